/*
 * Shows a list of option names, read from each map's QNAME entry, with a top and a bottom divider
 * per row whose visibility depends on the type given at construction and on the row's position in
 * the list.
 */
package com.android.dthb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dtaq.ui.R;

import java.util.List;
import java.util.Map;

public class OptionAdapter extends BaseAdapter {
	private Context context;
	List<Map<String, Object>> mapdata = null;
	Hodler holder;
	String type;

	public OptionAdapter(Context context, List<Map<String, Object>> data,
			String type) {
		this.context = context;
		this.mapdata = data;
		this.type = type;
	}

	@Override
	public int getCount() {
		return mapdata.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	// 填充listview
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// A new row is inflated only when no recycled view is passed; its child views are cached
		// in a holder kept as the view's tag, and the shared holder field is reassigned to that
		// row's holder on every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.option_list_item, null);
			holder = new Hodler();
			holder.line_top = convertView.findViewById(R.id.line_top);
			holder.line_bottom = convertView
					.findViewById(R.id.line_bottom);
			holder.iv_text = (TextView) convertView.findViewById(R.id.iv_text);
			convertView.setTag(holder);
		} else {
			holder = (Hodler) convertView.getTag();
		}
		// With type "1": the first row shows both dividers when more rows follow, or only the top
		// one when it is alone; the last row shows neither; middle rows show only the bottom one.
		// Example with three items: rows 0, 1 and 2 get both, bottom only, and none.
		if ("1".equals(type)) {
			if (position == 0 && mapdata.size() > 1) {
				holder.line_top.setVisibility(View.VISIBLE);
				holder.line_bottom.setVisibility(View.VISIBLE);
			} else if (position == 0 && mapdata.size() == 1) {
				holder.line_top.setVisibility(View.VISIBLE);
				holder.line_bottom.setVisibility(View.GONE);
			} else if (position == mapdata.size() - 1) {
				holder.line_top.setVisibility(View.GONE);
				holder.line_bottom.setVisibility(View.GONE);
			} else {
				holder.line_top.setVisibility(View.GONE);
				holder.line_bottom.setVisibility(View.VISIBLE);
			}
		} else {
			// Any other type gives every row just the bottom divider.
			holder.line_top.setVisibility(View.GONE);
			holder.line_bottom.setVisibility(View.VISIBLE);
		}

		// A missing QNAME shows as empty text; a present value is cast to String.
		String name = mapdata.get(position).get("QNAME") == null ? ""
				: (String) mapdata.get(position).get("QNAME");
		holder.iv_text.setText(name);
		return convertView;
	}

	private class Hodler {
		private View line_top;
		private View line_bottom;
		private TextView iv_text;
	}
}
