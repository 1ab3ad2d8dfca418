/*
 * A ListView adapter that shows a list of strings, one per row, with top and bottom divider lines.
 * The constructor's type string decides which dividers show. For type "1" the lines depend on the
 * row's place in the list. Any other type shows only the bottom line on every row. Inflated rows
 * keep their view references in a holder stored as the view's tag, so recycled rows skip the
 * lookups.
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

public class HazardousWasateMatchAdapter  extends BaseAdapter {
	private Context context;
	/**
	 * This holder is reassigned on every getView call and refers to the row currently being bound.
	 */
	Hodler holder;
	List<String> mapdata = null;
	String type ;
	String flag;
	public HazardousWasateMatchAdapter(Context context,List<String> mapdata,String type) {
		super();
		this.context = context;
		this.mapdata = mapdata;
		this.type=type;
	}

	@Override
	public int getCount() {
		return mapdata.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Callers that need a row's string read it from the list by position, since this returns
		// null.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (convertView == null) {
			// The inflated row is stored with its holder as the tag. Later calls with a recycled
			// view then take the else branch and reuse the references.
			convertView = inflater.inflate(R.layout.option_list_item, null);
			holder = new Hodler();

			holder.line_top=convertView.findViewById(R.id.line_top);
			holder.line_bottom=convertView.findViewById(R.id.line_bottom);
			holder.iv_text=((TextView) convertView.findViewById(R.id.iv_text));
			//在view 视图的 setTag() 方法中保存一些信息
			convertView.setTag(holder);
		} else {
			//例如使用 getTag() 方法获取数据
			holder = (Hodler) convertView.getTag();
		}

		if ("1".equals(type)) {
			// With three rows, row 0 shows both lines, row 1 only the bottom line, and row 2
			// neither. A single row shows only the top line.
			if (position == 0 && mapdata.size() > 1) {
				holder.line_top.setVisibility(View.VISIBLE);
				holder.line_bottom.setVisibility(View.VISIBLE);
			} else if (position == 0 && mapdata.size() == 1) {
				holder.line_top.setVisibility(View.VISIBLE);
				holder.line_bottom.setVisibility(View.GONE);
			} else if(position==mapdata.size()-1){
				holder.line_top.setVisibility(View.GONE);
				holder.line_bottom.setVisibility(View.GONE);
			}else {
				holder.line_top.setVisibility(View.GONE);
				holder.line_bottom.setVisibility(View.VISIBLE);
			}
		}else {
			holder.line_top.setVisibility(View.GONE);
			holder.line_bottom.setVisibility(View.VISIBLE);
		}
		String iv_text1;
		// Null entries show as empty text, so a recycled row does not keep the previous string.
		if(mapdata.get(position)==null){
			iv_text1="";
		}else{
			iv_text1=mapdata.get(position);
		}
		holder.iv_text.setText(iv_text1);
		return convertView;
	}
	private class Hodler {
		View line_top;
		View line_bottom;
		TextView iv_text;
	}

}
