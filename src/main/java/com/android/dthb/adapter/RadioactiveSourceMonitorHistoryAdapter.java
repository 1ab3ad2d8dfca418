/*
 * Lists radioactive source monitoring records as a date-grouped timeline, one map per row. For
 * each row CREATE_DATE is split into a year and a MM/dd day and checked against the previous row's
 * date, which decides whether the year header, the day header or only the detail block appears.
 * The detail block shows ADDR_NAME, the SOURCE_NAME text and a status badge taken from IS_OVER.
 * Only the immediately previous row is compared, so records of one date must be adjacent in the
 * list to share headers.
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

public class RadioactiveSourceMonitorHistoryAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> list;

	/**
	 * Holder for the row being bound; reassigned on every getView call, either to a new holder or
	 * to the recycled view's tag.
	 */
	ViewHodler holder = null;

	public RadioactiveSourceMonitorHistoryAdapter(Context context,
			List<Map<String, Object>> list) {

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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		// Views are inflated and looked up only for new rows; recycled rows reuse the holder in
		// their tag and keep their old visibility, so the branches below set the layout visibility
		// again on each bind.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_radioactive_sourcemoniotr_history, null);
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

			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		// CREATE_DATE is read in yyyy-MM-dd form from its first ten characters; a missing or
		// shorter date gives empty year and day parts. Example: "yyyy-MM-dd hh:mm" becomes
		// "yyyy,MM,dd", so year is "yyyy" and day is "MM/dd".
		String time = list.get(position).get("CREATE_DATE") == null ? ""
				: (String) list.get(position).get("CREATE_DATE");

		String[] splitTime = time.length() < 10 ? new String[] { "", "", "" }
				: time.replaceAll("-", ",").substring(0, 10).split(",");

		String year = splitTime[0];

		String day = splitTime[1] + "/" + splitTime[2];

		String point_name = list.get(position).get("ADDR_NAME") == null ? ""
				: (String) list.get(position).get("ADDR_NAME");
		// A missing IS_OVER defaults to "1", so a record without the field shows the red 超标 badge
		// rather than the normal one.
		String remark = list.get(position).get("IS_OVER") == null ? "1" : (String) list.get(position).get("IS_OVER");
		// A missing SOURCE_NAME is shown as the text "0"; a present value is shown as it stands.
		String value = list.get(position).get("SOURCE_NAME") == null ? "0" : ""
				+ (String) list.get(position).get("SOURCE_NAME");

		// The first row has no previous row to compare with, so it always shows the year header
		// without its divider line, then the day header and the details.
		if (position == 0) {
			holder.first_layout.setVisibility(View.VISIBLE);
			holder.first_laout_line.setVisibility(View.GONE);
			holder.year_text.setText(year);
			holder.second_layout.setVisibility(View.VISIBLE);
			holder.day_text.setText(day);
			holder.third_layout.setVisibility(View.VISIBLE);
			holder.point_text.setText(point_name);
			holder.value_text.setText(value);
			// Only IS_OVER "0" gives the green 正常 badge; every other value, including the default
			// "1", gives the red 超标 badge.
			if ("0".equals(remark)) {
				holder.state_text
						.setBackgroundResource(R.drawable.shape_all_corner_green);
				holder.state_text.setText("正常");
			} else {
				holder.state_text.setBackgroundResource(R.drawable.shape_all_corner_red);
				holder.state_text.setText("超标");
			}

		} else {
			if (position == 0) {

			} else {
				// Any row after the first means the list holds at least two entries, so this check
				// passes and the previous row's date is split the same way as the current one.
				if (list.size() > 1) {
					String time_last = list.get(position - 1).get(
							"CREATE_DATE") == null ? "" : (String) list.get(
							position - 1).get("CREATE_DATE");

					String[] splitTime_last = time_last.length() < 10 ? new String[] { "", "", "" }
							: time_last.replaceAll("-", ",").substring(0, 10)
							.split(",");

					String year_last = splitTime_last[0];

					String day_last = splitTime_last[1] + "/"
							+ splitTime_last[2];
					if (year_last.equals(year)) {
						// Same year and same day as the previous row: both headers are hidden so
						// this record sits under the group above it.
						if (day_last.equals(day)) {
							holder.first_layout.setVisibility(View.GONE);
							holder.second_layout.setVisibility(View.GONE);
							holder.third_layout.setVisibility(View.VISIBLE);
							holder.point_text.setText(point_name);
							holder.value_text.setText(value);
							if ("0".equals(remark)) {
								holder.state_text
										.setBackgroundResource(R.drawable.shape_all_corner_green);
								holder.state_text.setText("正常");
							} else {
								holder.state_text.setBackgroundResource(R.drawable.shape_all_corner_red);
								holder.state_text.setText("超标");
							}
						} else {
							// Same year but a new day: the year header is hidden and only the day
							// header is added above the details.
							holder.first_layout.setVisibility(View.GONE);
							holder.second_layout.setVisibility(View.VISIBLE);
							holder.day_text.setText(day);
							holder.third_layout.setVisibility(View.VISIBLE);
							holder.point_text.setText(point_name);
							holder.value_text.setText(value);
							if ("0".equals(remark)) {
								holder.state_text
								.setBackgroundResource(R.drawable.shape_all_corner_green);
								holder.state_text.setText("正常");
							} else {
								holder.state_text.setBackgroundResource(R.drawable.shape_all_corner_red);
								holder.state_text.setText("超标");
							}
						}
					} else {
						// A different year, including a change between a missing date and a
						// present one, starts a new year group with its divider line shown to
						// separate it from the earlier group.
						holder.first_layout.setVisibility(View.VISIBLE);
						holder.first_laout_line.setVisibility(View.VISIBLE);
						holder.year_text.setText(year);
						holder.second_layout.setVisibility(View.VISIBLE);
						holder.day_text.setText(day);
						holder.third_layout.setVisibility(View.VISIBLE);
						holder.point_text.setText(point_name);
						holder.value_text.setText(value);
						if ("0".equals(remark)) {
							holder.state_text
							.setBackgroundResource(R.drawable.shape_all_corner_green);
							holder.state_text.setText("正常");
						} else {
							holder.state_text.setBackgroundResource(R.drawable.shape_all_corner_red);
							holder.state_text.setText("超标");
						}
					}

				}

			}

		}

		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs only when that row is first inflated.
	 */
	private class ViewHodler {
		private LinearLayout first_layout, second_layout, third_layout;
		private View first_laout_line;
		private TextView year_text, first_layout_text, day_text, point_text,
				remark_text, state_text, value_text;

	}
}
