/*
 * Binds a list of department rows, each a map of fields, to list items whose visible section
 * depends on the row's DEPT_TYPE, and shows one statistic chosen by the type code and from_type
 * passed in. Tapping a row's first label flips the "show" flag on that row and on every row whose
 * PARENT_ID equals its ID, then refreshes the list, so the bottom section of "20" rows appears or
 * disappears. The adapter reads and writes the same maps it was given, so the expand state lives
 * in those maps.
 */
package com.android.dthb.ui.yh.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;

import java.util.List;
import java.util.Map;

public class AnalysisAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Compared with "001" and "002" in getView; together with from_type it picks how SBSL is
	 * formatted and which label text is shown.
	 */
	String type;
	int from_type;
	/**
	 * Reassigned on every getView call; it only holds the views of the row currently being bound.
	 */
	ViewHodler_SearchResult holder = null;
	/**
	 * The click handler also writes the "show" entries of these maps, so the caller's list carries
	 * the expand state.
	 */
	List<Map<String, Object>> mapdata = null;

	public AnalysisAdapter(Context context,List<Map<String, Object>> mapdata,String type,int from_type) {
		this.context = context;
		this.mapdata=mapdata;
		this.type=type;
		this.from_type=from_type;
	}

	@Override
	public int getCount() {
		// The list must be non-null; each entry becomes one row.
		return mapdata.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(context);

		// A recycled view already carries its ViewHodler_SearchResult as its tag, so the
		// findViewById lookups run only once per inflated view.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.analysis_item, null);
			holder = new ViewHodler_SearchResult();

			holder.line1 = convertView.findViewById(R.id.line1);
			holder.line2 = convertView.findViewById(R.id.line2);
			holder.line3 = convertView.findViewById(R.id.line3);
			holder.head = (LinearLayout) convertView.findViewById(R.id.head);
			holder.middle = (LinearLayout) convertView.findViewById(R.id.middle);
			holder.bottom = (RelativeLayout) convertView.findViewById(R.id.bottom);
			holder.kuang_item1 = (TextView) convertView.findViewById(R.id.kuang_item1);
			holder.kuang_item2 = (TextView) convertView.findViewById(R.id.kuang_item2);
			holder.kuang_item3 = (TextView) convertView.findViewById(R.id.kuang_item3);
			holder.duan_item1 = (TextView) convertView.findViewById(R.id.duan_item1);
			holder.duan_item2 = (TextView) convertView.findViewById(R.id.duan_item2);
			holder.duan_item3 = (TextView) convertView.findViewById(R.id.duan_item3);
			holder.quota_name_text = (TextView) convertView.findViewById(R.id.quota_name_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler_SearchResult) convertView.getTag();
		}
		// A missing DEPT_TYPE becomes an empty string, which matches none of the three branches
		// below.
		String dept_type = "";
		if (mapdata.get(position).get("DEPT_TYPE") == null) {
			dept_type = "";
		} else {
			dept_type = (String) mapdata.get(position).get("DEPT_TYPE");
		}
		System.out.println("dept_type======" + dept_type);
		System.out.println("position======" + position);
		holder.line1.setVisibility(View.GONE);
		// Only three codes are handled: "00" shows the head section, "30" shows the middle section
		// with line2, and "20" is decided by the show flag below.
		if ("00".equals(dept_type)) {
			holder.head.setVisibility(View.VISIBLE);
			holder.middle.setVisibility(View.GONE);
			holder.bottom.setVisibility(View.GONE);
			holder.line2.setVisibility(View.GONE);
			holder.line3.setVisibility(View.GONE);
		} else if ("30".equals(dept_type)) {
			holder.head.setVisibility(View.GONE);
			holder.middle.setVisibility(View.VISIBLE);
			holder.bottom.setVisibility(View.GONE);
			holder.line2.setVisibility(View.VISIBLE);
			holder.line3.setVisibility(View.GONE);
		} else if ("20".equals(dept_type)) {
			holder.head.setVisibility(View.GONE);
			holder.middle.setVisibility(View.GONE);
			holder.line2.setVisibility(View.GONE);
			holder.line3.setVisibility(View.GONE);
			String show = "";
			if (mapdata.get(position).get("show") == null) {
				show = "";
			} else {
				show = (String) mapdata.get(position).get("show");
			}
			// The show flag is set by the click handler on the parent row; a missing flag keeps
			// the bottom section hidden.
			if ("1".equals(show)) {
				holder.bottom.setVisibility(View.VISIBLE);
				holder.line3.setVisibility(View.VISIBLE);
			} else {
				holder.bottom.setVisibility(View.GONE);
			}
		}
		// The icon follows the same flag: "1" gets jianhao_zk, and any other value, including a
		// missing flag, gets jiahao.
		String show_icon = (String) mapdata.get(position).get("show");
		Drawable icon = context.getResources().getDrawable("1".equals(show_icon) ? R.drawable.jianhao_zk : R.drawable.jiahao);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so it is sized to its
		// minimum width and height first.
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		holder.kuang_item1.setCompoundDrawables(icon, null, null, null);
		// The click handler reads the row index back from this tag.
		holder.kuang_item1.setTag(position);
		holder.kuang_item1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example: tapping row 2 with ID "A" and show "0" sets show to "1" on row 2 and on
				// every row whose PARENT_ID is "A"; rows below those children keep their flags.
				int pos_int=Integer.parseInt(v.getTag().toString());
				String id="";
				id=(String) mapdata.get(pos_int).get("ID");
				String show="0";
				show = (String) mapdata.get(pos_int).get("show");
				// Only an exact "0" expands; any other value, including a missing flag, takes the
				// collapse branch.
				if("0".equals(show))
				{
					for (int i = 0; i < mapdata.size(); i++) {
						String parent_id = (String) mapdata.get(i).get("PARENT_ID");
						if (id.equals(parent_id)) {
							mapdata.get(i).put("show", "1");
						}
					}
					mapdata.get(pos_int).put("show", "1");
					Drawable drawable= context.getResources().getDrawable(R.drawable.jianhao_zk);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
					((TextView)v).setCompoundDrawables(drawable, null, null, null); 
				}else
				{
					for (int i = 0; i < mapdata.size(); i++) {
						String parent_id = (String) mapdata.get(i).get("PARENT_ID");
						if (id.equals(parent_id)) {
							mapdata.get(i).put("show", "0");
						}
					}
					mapdata.get(pos_int).put("show", "0");
					Drawable drawable= context.getResources().getDrawable(R.drawable.jiahao);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
					((TextView)v).setCompoundDrawables(drawable, null, null, null); 
				}
				// Rebinding runs getView again, so "20" rows pick up their new show flags.
				notifyDataSetChanged();
			}
		});
		
		String depName = "";
		if (mapdata.get(position).get("DEPT_NAME") == null) {
			depName = "";
		} else {
			depName = (String) mapdata.get(position).get("DEPT_NAME");
		}
		// num stays null when type and from_type match none of the branches.
		String num = null;
		if("001".equals(type))
		{
			if(from_type==1)
			{
				if (mapdata.get(position).get("SBSL") == null) {
					num = "0";
				} else {
					// SBSL is a Double here, shown truncated, e.g. 12.7 becomes "12"; a missing
					// value shows "0".
					num=""+(((Double)mapdata.get(position).get("SBSL")).intValue());
				}
				holder.quota_name_text.setText("上报总数");
			}else if(from_type==2)
			{
				if (mapdata.get(position).get("SBSL") == null) {
					num = "0%";
				} else {
					// With from_type 2 or 3, SBSL is already a String; a missing value shows "0%".
					num=(String)mapdata.get(position).get("SBSL");
				}
				holder.quota_name_text.setText("整改率");
			}else if(from_type==3)
			{
				if (mapdata.get(position).get("SBSL") == null) {
					num = "0%";
				} else {
					num=(String)mapdata.get(position).get("SBSL");
				}
				holder.quota_name_text.setText("图片率");
			}
		}else if("002".equals(type))
		{
			if(from_type==1)
			{
				if (mapdata.get(position).get("SBSL") == null) {
					num = "0";
				} else {
					// The Double is shown as is, e.g. 3.5 gives "3.5" and 4 gives "4.0".
					num=""+(Double)mapdata.get(position).get("SBSL");
				}
				holder.quota_name_text.setText("上报平均数");
			}
		}
		
		// pm must be stored as an Integer; 0 or missing shows blank, and any other value shows its
		// decimal text, e.g. 3 gives "3".
		int pm = 0;
		if (mapdata.get(position).get("pm") == null) {
			pm = 0;
		} else {
			pm = (Integer) mapdata.get(position).get("pm");
		}
		String pm_str = "";
		if(pm==0)
		{
			pm_str="";
		}else
		{
			if (mapdata.get(position).get("pm") == null) {
				pm_str = "";
			} else {
				pm_str = pm_str+(Integer) mapdata.get(position).get("pm");
			}
		}
		
		// Both the kuang_ and the duan_ views get the same name, value and pm texts, whichever
		// section is visible.
		holder.kuang_item1.setText(depName);
		holder.duan_item1.setText(depName);
		holder.kuang_item2.setText(num);
		holder.duan_item2.setText(num);
		holder.kuang_item3.setText(pm_str);
		holder.duan_item3.setText(pm_str);

		return convertView;
	}

	/**
	 * Cache of one row's views, stored as the tag of its convertView.
	 */
	private class ViewHodler_SearchResult {

		View line1;
		View line2;
		View line3;
		LinearLayout head;
		LinearLayout middle;
		RelativeLayout bottom;
		
		TextView kuang_item1;

		TextView kuang_item2;
		TextView kuang_item3;
		
		TextView duan_item1;

		TextView duan_item2;
		TextView duan_item3;
		
		TextView quota_name_text;
	}
}
