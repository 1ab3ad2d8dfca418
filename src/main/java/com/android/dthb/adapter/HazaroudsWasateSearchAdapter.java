/*
 * Lists warehouse names from a list of maps as plain text rows, each with divider lines above and
 * below that are chosen by position. When type is "1", the first and last rows get special
 * dividers; any other type gives every row only a bottom line. getItem returns null, so callers
 * read the selected record from their own list by position.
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

public class HazaroudsWasateSearchAdapter extends BaseAdapter {

    private Context context;
    /**
     * Records shown by the list; only WAREHOUSE_NAME is read from each one.
     */
    List<Map<String, Object>> mapdata = null;
    Hodler holder;
    /**
     * Divider style switch: only "1" turns on the position-dependent dividers.
     */
    String type;

    public HazaroudsWasateSearchAdapter(Context context, List<Map<String, Object>> data, String type) {
        this.context = context;
        this.mapdata = data;
        this.type = type;
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A new Hodler is inflated and tagged when no recycled row is passed in; otherwise the
        // tagged one is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.option_list_item, null);
            holder = new Hodler();
            holder.line_top = convertView.findViewById(R.id.line_top);
            holder.line_bottom = convertView.findViewById(R.id.line_bottom);
            holder.iv_text = convertView.findViewById(R.id.iv_text);
            convertView.setTag(holder);

        } else {
            holder = (Hodler) convertView.getTag();
        }

        // Both lines are set in every branch, so a recycled row never keeps an earlier row's
        // dividers. With three items, row 0 shows both lines, row 1 only the bottom line and row 2
        // none. With one item, row 0 shows only the top line.
        if ("1".equals(type)) {
            if (position == 0 && mapdata.size() > 1) { //第一条数据需要上下划线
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
            holder.line_top.setVisibility(View.GONE);
            holder.line_bottom.setVisibility(View.VISIBLE);
        }


        // A missing name gives empty text; a present one is cast to String.
        String locationName = "";
        if (mapdata.get(position).get("WAREHOUSE_NAME") == null) {
            locationName = "";
        } else {
            locationName = (String) mapdata.get(position).get("WAREHOUSE_NAME");
        }


        holder.iv_text.setText(locationName);


        return convertView;
    }

    private class Hodler {
        View line_top;
        View line_bottom;
        TextView iv_text;
    }
}
