/*
 * Shows water level records grouped by year and day, using the same three-section row layout as
 * the handling history list. Each map is read for QYEAR, QDAY, POINT_NAME, FLAG, TODAY_LEVEL and,
 * for alarm rows, OLENGTH. getView compares QYEAR and QDAY with the previous row to decide which
 * headers appear, so records of the same year and day must be adjacent. A FLAG other than "1"
 * turns the status badge red and fills the remark line from OLENGTH.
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

public class WaterStationAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;

	public WaterStationAdapter(Context context, List<Map<String, Object>> list) {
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
					R.layout.item_water_handler_capacity_history, null);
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
			holder.tv_statement = (TextView) convertView
					.findViewById(R.id.tv_statement);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		// 填充数据
		holder.tv_statement.setText("今日水库水位(m)");
		// The remark is cleared on every bind because only alarm rows write it; a recycled row
		// from an alarm record would otherwise keep showing its text. The column caption above is
		// likewise set on each bind.
		holder.remark_text.setText("");
		String year = "", day = "", point_name = "", flag = "";
		String remark = "";
		String value = "0";
		// Here the year is taken directly from QYEAR instead of from a date prefix.
		year = list.get(position).get("QYEAR") == null ? ""
				: (String) list.get(position).get("QYEAR");
		day = list.get(position).get("QDAY") == null ? "" : (String) list.get(
				position).get("QDAY");
		point_name = list.get(position).get("POINT_NAME") == null ? ""
				: (String) list.get(position).get("POINT_NAME");
		// A missing FLAG defaults to "1", so a record without a flag is shown as normal.
		flag = list.get(position).get("FLAG") == null ? "1" : (String) list.get(
				position).get("FLAG");

	    // TODAY_LEVEL goes through String.valueOf, so a non-String value is also displayed; a
	    // missing one shows "0".
	    value= list.get(position).get("TODAY_LEVEL") == null ? "0" : String.valueOf(list.get(
                position).get("TODAY_LEVEL"));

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
			// FLAG "1" gives the green "正常" badge; any other value gives the red "告警" badge plus a
			// remark of the prefix followed by OLENGTH, e.g. an OLENGTH of "1.2" shows the prefix
			// then 1.2.
			if ("1".equals(flag)) {
				holder.state_text.setBackgroundResource(R.drawable.shape_all_corner_green);
				holder.state_text.setText("正常");
			} else {
				holder.state_text.setBackgroundResource(R.drawable.shape_all_corner_red);
				holder.state_text.setText("告警");
				remark="距溢流口高度:"+(String) list.get(position).get("OLENGTH");
				holder.remark_text.setText(remark);
			}

		} else {
			if (position != 0 && list.size() > 1) {
				String last_year = "", last_day = "";
				last_year = list.get(position - 1).get("QYEAR") == null ? ""
						: (String) list.get(position - 1).get("QYEAR");

				last_day = list.get(position - 1).get("QDAY") == null ? ""
						: (String) list.get(position - 1).get("QDAY");

				// Same grouping as the handling list: matching year and day show only the detail
				// line, matching year with a new day adds the day header, and a new year shows all
				// sections.
				if (last_year.equals(year)) {
					// 年份相同--不显示年份
					if (last_day.equals(day)) {
						// 年份相同，日期相同--仅显示水位-Q值
						holder.first_layout.setVisibility(View.GONE);
						holder.second_layout.setVisibility(View.GONE);
						holder.third_layout.setVisibility(View.VISIBLE);
						holder.point_text.setText(point_name);
						holder.value_text.setText(value);
						if ("1".equals(flag)) {
							holder.state_text.setBackgroundResource(R.drawable.shape_all_corner_green);
							holder.state_text.setText("正常");
						} else {
							holder.state_text.setBackgroundResource(R.drawable.shape_all_corner_red);
							holder.state_text.setText("告警");
							remark="距溢流口高度:"+(String) list.get(position).get("OLENGTH");
							holder.remark_text.setText(remark);
						}
					} else {
						// 年份相同仅显示日期到水位-Q值
						holder.first_layout.setVisibility(View.GONE);
						holder.second_layout.setVisibility(View.VISIBLE);
						holder.day_text.setText(day);
						holder.third_layout.setVisibility(View.VISIBLE);
						holder.point_text.setText(point_name);
						holder.value_text.setText(value);
						if ("1".equals(flag)) {
							holder.state_text.setBackgroundResource(R.drawable.shape_all_corner_green);
							holder.state_text.setText("正常");
						} else {
							holder.state_text.setBackgroundResource(R.drawable.shape_all_corner_red);
							holder.state_text.setText("告警");
							remark="距溢流口高度:"+(String) list.get(position).get("OLENGTH");
							holder.remark_text.setText(remark);
						}

					}

				} else {
					// 年份不同--显示头、体、脚
					holder.first_layout.setVisibility(View.VISIBLE);
					// A new year group after earlier rows shows the separator line above the year,
					// which the first row hides.
					holder.first_laout_line.setVisibility(View.VISIBLE);
					holder.year_text.setText(year);
					holder.second_layout.setVisibility(View.VISIBLE);
					holder.day_text.setText(day);
					holder.third_layout.setVisibility(View.VISIBLE);
					holder.point_text.setText(point_name);
					holder.value_text.setText(value);
					if ("1".equals(flag)) {
						holder.state_text.setBackgroundResource(R.drawable.shape_all_corner_green);
						holder.state_text.setText("正常");
					} else {
						holder.state_text.setBackgroundResource(R.drawable.shape_all_corner_red);
						holder.state_text.setText("告警");
						remark="距溢流口高度:"+(String) list.get(position).get("OLENGTH");
						holder.remark_text.setText(remark);
					}

				}
			}

		}

		return convertView;
	}

	/**
	 * View references for one inflated row, filled once when the row is inflated and reused
	 * through the view tag.
	 */
	private class ViewHodler {
		LinearLayout first_layout, second_layout, third_layout;
		TextView tv_statement;
		TextView year_text, first_layout_text, day_text, point_text,
				remark_text, state_text, value_text;
		View first_laout_line;
	}

}
