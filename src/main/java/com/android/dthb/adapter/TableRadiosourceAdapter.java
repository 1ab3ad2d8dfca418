/*
 * Shows a table of departments in a ListView. Each row has the department's radioactive-source
 * count and abnormal count, and the row backgrounds alternate. Tapping the abnormal count opens
 * FixWorkNumActivity with that row's ID and the title 统计数量. Rows reuse inflated views through a
 * tag-stored ViewHolder.
 */
package com.android.dthb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.ui.FixWorkNumActivity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TableRadiosourceAdapter extends BaseAdapter {

	private List<Map<String, Object>> list;
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * The field named white holds the transparent colour, not white.
	 */
	private int blue;
	private int white;


	public TableRadiosourceAdapter(Context context, List<Map<String, Object>> list) {
		this.list = list;
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		blue = context.getResources().getColor(R.color.light_blue);
		white = context.getResources().getColor(R.color.transparent);
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows, so the ListView binds nothing.
		int ret = 0;
		if (list != null) {
			ret = list.size();
		}
		return ret;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_radiosource_watch_item,null);

			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_co_name);
			viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			viewHolder.tv_unusual_num = (TextView) convertView.findViewById(R.id.tv_unusual_num);
			viewHolder.bottom_line = convertView.findViewById(R.id.bottom_line);
			viewHolder.ll_content = convertView.findViewById(R.id.ll_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Sizes and colours are set again on every bind, so recycled rows always end up with the
		// same styling.
		viewHolder.tv_name.setTextSize(14);
		viewHolder.tv_num.setTextSize(14);
		viewHolder.tv_unusual_num.setTextSize(14);
		viewHolder.tv_num.setTextColor(mContext.getResources().getColor(R.color.black));

		// The abnormal count uses a fixed blue that sets it apart from the black total.
		viewHolder.tv_unusual_num.setTextColor(Color.parseColor("#1f97f1"));

		viewHolder.tv_name.setText((String) list.get(position).get("DEPT_NAME"));
		// Both counts must be Double values, as the casts require, and are truncated. For example,
		// 3.0 shows "3". A missing key shows "0".
		int radioactive_num = list.get(position).get("RADIOACTIVE_NUM") == null ? 0 : ((Double) list.get(position).get("RADIOACTIVE_NUM")).intValue();
		int unusual_num = list.get(position).get("ABNORMAL_NUM") == null ? 0 : ((Double) list.get(position).get("ABNORMAL_NUM")).intValue();
		viewHolder.tv_num.setText(String.valueOf(radioactive_num));
		viewHolder.tv_unusual_num.setText(String.valueOf(unusual_num));
		// A new listener is attached on every bind and captures the final position. Tapping
		// therefore reads the ID of the row currently shown, even in a recycled view.
		viewHolder.tv_unusual_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, FixWorkNumActivity.class);
				// The cast is needed to pick putExtra's Serializable overload for a value stored
				// as Object.
				intent.putExtra("ID", (Serializable) list.get(position).get("ID"));
				intent.putExtra("TITLE", "统计数量");
				mContext.startActivity(intent);
			}
		});

		// Even positions get the transparent colour and odd positions get light blue. For example,
		// row 0 is transparent and row 1 is blue.
		viewHolder.ll_content.setBackgroundColor(position%2==0 ? white: blue);
		return convertView;
	}

	public static class ViewHolder {
		TextView tv_name;
		TextView tv_num;
		TextView tv_unusual_num;
		LinearLayout ll_content;
		View bottom_line;

	}

}
