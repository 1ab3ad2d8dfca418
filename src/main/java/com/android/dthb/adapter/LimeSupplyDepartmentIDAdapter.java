/*
 * Binds option rows that show each map's QNAME, empty when missing, and sets two divider lines per
 * row. With type "1" the lines depend on where the row sits in mapdata; with any other type every
 * row hides the top line and shows the bottom one. Views are reused through a holder kept in the
 * view's tag.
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

public class LimeSupplyDepartmentIDAdapter extends BaseAdapter {

    private Context context;
    /**
     * Reassigned on every getView call to the holder of the row being bound.
     */
    Hodler holder;
    List<Map<String, Object>> mapdata = null;
    String type;

    public LimeSupplyDepartmentIDAdapter(Context context, List<Map<String, Object>> mapdata, String type) {
        this.context = context;
        this.mapdata = mapdata;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.option_list_item, null);
            holder = new Hodler();
            holder.line_top = convertView.findViewById(R.id.line_top);
            holder.line_bottom = convertView.findViewById(R.id.line_bottom);
            holder.iv_text = (TextView) convertView.findViewById(R.id.iv_text);

            // 设置Tag
            convertView.setTag(holder);
            // 有convertView，按之前的进行处理
        } else {
            holder = (Hodler) convertView.getTag();
        }

        // Trace for three rows: row 0 shows both lines, row 1 shows only the bottom line, and row
        // 2, the last, shows neither. A single row shows only the top line.
        if ("1".equals(type)) {
            if (position == 0 && mapdata.size() > 1) {
                holder.line_top.setVisibility(View.VISIBLE);
                holder.line_bottom.setVisibility(View.VISIBLE);
            } else if (position == 0 && mapdata.size() == 1) {
                holder.line_top.setVisibility(View.VISIBLE);
                holder.line_bottom.setVisibility(View.GONE);
            } else if (position == (mapdata.size() - 1)) {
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

        // 设置资源
        String name = mapdata.get(position).get("QNAME") == null ? "" : (String) mapdata.get(position).get("QNAME");
        holder.iv_text.setText(name);
        return convertView;
    }

    /**
     * Holds the views found once at inflation, so recycled rows skip the lookups.
     */
    private class Hodler {
        View line_top;
        View line_bottom;
        TextView iv_text;
    }

}
