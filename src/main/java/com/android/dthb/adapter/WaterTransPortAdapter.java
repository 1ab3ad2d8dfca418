/*
 * Lists transport volume records grouped by year and day in the
 * item_water_transport_capacity_history layout. The year is the first four characters of
 * RECORD_DATE and the day is QDAY. getView compares both with the previous row to choose between
 * showing the year header, the day header, or only the point name and NUM value, so records of one
 * year and day must be adjacent. The status badge is hidden on every row, and the value column
 * caption is set on each bind.
 */
package com.android.dthb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;

import java.util.List;
import java.util.Map;

public class WaterTransPortAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;

	public WaterTransPortAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holder of the row currently being bound, reassigned on every getView call.
	 */
	ViewHodler holder = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_water_transport_capacity_history, null);
			holder = new ViewHodler();
			holder.first_layout = (LinearLayout) convertView
					.findViewById(R.id.first_layout);
			holder.second_layout = (LinearLayout) convertView
					.findViewById(R.id.second_layout);
			holder.third_layout = (LinearLayout) convertView
					.findViewById(R.id.third_layout);
			holder.first_laout_line = convertView
					.findViewById(R.id.first_laout_line);
			holder.year_text = (TextView) convertView
					.findViewById(R.id.year_text);
			holder.first_layout_text = (TextView) convertView
					.findViewById(R.id.first_layout_text);
			holder.day_text = (TextView) convertView
					.findViewById(R.id.day_text);
			holder.point_text = (TextView) convertView
					.findViewById(R.id.point_text);
			holder.remark_text = (TextView) convertView
					.findViewById(R.id.remark_text);
			holder.state_text = (TextView) convertView
					.findViewById(R.id.state_text);
			holder.value_text = (TextView) convertView
					.findViewById(R.id.value_text);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);

			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		// 填充数据
		String year = "", day = "", point_name = "", flag = "";
		String value = "0";

		// The year is the first four characters of RECORD_DATE; a null or shorter date leaves it
		// empty, which compares equal only to another empty year.
		String date = (String) list.get(position).get("RECORD_DATE") == null ? ""
				: (String) list.get(position).get("RECORD_DATE");
		if (date.length() >= 4) {
			year = date.substring(0, 4);
		}

		day = list.get(position).get("QDAY") == null ? "" : (String) list.get(
				position).get("QDAY");

		point_name = (String) list.get(position).get("POINT_NAME") == null ? ""
				: (String) list.get(position).get("POINT_NAME");

		flag = (String) list.get(position).get("FLAG") == null ? ""
				: (String) list.get(position).get("FLAG");

		// NUM is cast to String and shown as "0" when absent.
		value = (String) list.get(position).get("NUM") == null ? "0"
				: (String) list.get(position).get("NUM");
		// The value column caption is set on every bind, whether the row is freshly inflated or
		// recycled.
		holder.tv_num.setText("输送量(m³)");

		// The first row always opens a group with year, day and detail sections, and hides the
		// line above the year since nothing precedes it.
		if (position == 0) {
			// 需要分组--显示头、体、脚
			holder.first_layout.setVisibility(View.VISIBLE);
			holder.first_laout_line.setVisibility(View.GONE);
			holder.year_text.setText(year);
			holder.second_layout.setVisibility(View.VISIBLE);
			holder.day_text.setText(day);
			holder.third_layout.setVisibility(View.VISIBLE);
			holder.point_text.setText(point_name);
			holder.value_text.setText(value);
			// The badge is hidden in every branch, so no row in this list shows a status.
			holder.state_text.setVisibility(View.GONE);

		} else {
			if (position != 0 && list.size() > 1) {
				String last_date = (String) list.get(position - 1).get(
						"RECORD_DATE") == null ? "" : (String) list.get(
						position - 1).get("RECORD_DATE");

				String last_year = "", last_day = "";

				if (last_date.length() >= 4) {
					last_year = last_date.substring(0, 4);
				}
				last_day = list.get(position - 1).get("QDAY") == null ? ""
						: (String) list.get(position - 1).get("QDAY");

				// Previous and current (Y1, D1) show only point and volume; (Y1, D2) adds the day
				// header; a different year shows all three sections.
				if (last_year.equals(year)) {
					// 年份相同--不显示年份
					if (last_day.equals(day)) {
						// 年份相同，日期相同--仅显示监测点及输送量
						holder.first_layout.setVisibility(View.GONE);
						holder.second_layout.setVisibility(View.GONE);
						holder.third_layout.setVisibility(View.VISIBLE);
						holder.point_text.setText(point_name);
						holder.value_text.setText(value);
						holder.state_text.setVisibility(View.GONE);

					} else {
						// 年份相同仅显示日期到监测点及输送量
						holder.first_layout.setVisibility(View.GONE);
						holder.second_layout.setVisibility(View.VISIBLE);
						holder.day_text.setText(day);
						holder.third_layout.setVisibility(View.VISIBLE);
						holder.point_text.setText(point_name);
						holder.value_text.setText(value);
						holder.state_text.setVisibility(View.GONE);

					}

				} else {
					// 年份不同--显示头、体、脚
					holder.first_layout.setVisibility(View.VISIBLE);
					// A new year after earlier rows shows the separator line that the first row
					// hides.
					holder.first_laout_line.setVisibility(View.VISIBLE);
					holder.year_text.setText(year);
					holder.second_layout.setVisibility(View.VISIBLE);
					holder.day_text.setText(day);
					holder.third_layout.setVisibility(View.VISIBLE);
					holder.point_text.setText(point_name);
					holder.value_text.setText(value);
					holder.state_text.setVisibility(View.GONE);

				}
			}

		}

		return convertView;
	}

	private class ViewHodler {
		LinearLayout first_layout, second_layout, third_layout;
		TextView tv_num;
		TextView year_text, first_layout_text, day_text, point_text,
				remark_text, state_text, value_text;
		View first_laout_line;
	}

}
