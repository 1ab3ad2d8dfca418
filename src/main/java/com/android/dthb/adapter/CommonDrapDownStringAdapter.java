/*
 * Backs a drop-down list of maps. Each row shows one text taken from the map key chosen by flag,
 * plus divider lines whose visibility depends on type and position. getView inflates
 * option_list_item for new rows, caches the row's views in a Hodler tag, and then sets the lines
 * and text.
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

public class CommonDrapDownStringAdapter extends BaseAdapter {
    private Context context;
    /**
     * For the keys read below, each map's values must be Strings or absent. Absent values show as
     * empty text, and other types fail the cast.
     */
    List<Map<String, Object>> mapdata = null;
    String type;
    String flag;

    public CommonDrapDownStringAdapter(Context context, List<Map<String, Object>> mapdata, String type, String flag) {
        this.context = context;
        this.mapdata = mapdata;
        this.type = type;
        this.flag = flag;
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
        // The position doubles as the id.
        return arg0;
    }

    /**
     * Reassigned on every getView call, either from a new Hodler or from the recycled view's tag.
     */
    Hodler holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // When the list passes back a recycled view, the row and its cached views are reused,
        // which skips inflation and view lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.option_list_item, null);
            holder = new Hodler();

            holder.line_top = convertView.findViewById(R.id.line_top);
            holder.line_bottom = convertView.findViewById(R.id.line_bottom);
            holder.iv_text = (TextView) convertView.findViewById(R.id.iv_text);
            convertView.setTag(holder);

        } else {
            holder = (Hodler) convertView.getTag();
        }

        // With type "1", a single item shows only the top line, and the first of several shows
        // both lines. The last shows neither, and middle rows show only the bottom line. Any other
        // type shows only the bottom line on every row.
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

        // flag names the key to display. NAME_DEPT_NAME prefers WAREHOUSE_NAME and falls back to
        // DEPT_NAME when that key is absent, and any unlisted flag shows WAREHOUSE_NAME.
        if(flag.equals("NAME")){
            String name = mapdata.get(position).get("NAME")==null?"":(String)mapdata.get(position).get("NAME");
            holder.iv_text.setText(name);
        }else if(flag.equals("QNAME")){
            String name = mapdata.get(position).get("QNAME")==null?"":(String)mapdata.get(position).get("QNAME");
            holder.iv_text.setText(name);
        }else if(flag.equals("ADDR_NAME")){
            String name = mapdata.get(position).get("ADDR_NAME")==null?"":(String)mapdata.get(position).get("ADDR_NAME");
            holder.iv_text.setText(name);
        }else if(flag.equals("DEPT_NAME")){
            String name = mapdata.get(position).get("DEPT_NAME")==null?"":(String)mapdata.get(position).get("DEPT_NAME");
            holder.iv_text.setText(name);
        }else if(flag.equals("TEXT")){
            String name = mapdata.get(position).get("TEXT")==null?"":(String)mapdata.get(position).get("TEXT");
            holder.iv_text.setText(name);
        }else if(flag.equals("NAME_DEPT_NAME")){
            String name = "";
            if(mapdata.get(position).get("WAREHOUSE_NAME")!=null){
                name = mapdata.get(position).get("WAREHOUSE_NAME")==null?"":(String)mapdata.get(position).get("WAREHOUSE_NAME");
            }else{
                name = mapdata.get(position).get("DEPT_NAME")==null?"":(String)mapdata.get(position).get("DEPT_NAME");
            }
            holder.iv_text.setText(name);
        }else {
            String name = mapdata.get(position).get("WAREHOUSE_NAME") == null ? "" : (String) mapdata.get(position).get("WAREHOUSE_NAME");
            holder.iv_text.setText(name);
        }

        return convertView;
    }

    private class Hodler {
        TextView iv_text;
        View line_top, line_bottom;

    }

}
