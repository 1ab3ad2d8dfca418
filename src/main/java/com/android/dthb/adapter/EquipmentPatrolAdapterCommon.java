/*
 * Backs a drop-down list of maps with divider lines chosen by type and position. Each row shows
 * its NAME or DEPT_NAME value, or WAREHOUSE_NAME for any other flag. getView inflates
 * option_list_item for new rows, keeps the row's views in a Hodler stored as the view's tag, and
 * reads that tag back for recycled rows.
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

public class EquipmentPatrolAdapterCommon extends BaseAdapter {
    private Context context;
    /**
     * Values under the displayed key must be Strings or absent; absent ones show as empty text.
     */
    List<Map<String, Object>> mapdata = null;
    String type;
    String flag;

    public EquipmentPatrolAdapterCommon(Context context, List<Map<String, Object>> mapdata, String type,String flag) {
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
        // The position serves as the id.
        return arg0;
    }

    /**
     * Shared field, overwritten on each getView call before use.
     */
    Hodler holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(context);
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

        // With type "1" and three items, row 0 shows both lines, row 1 only the bottom line and
        // row 2 neither. A single item shows only its top line. Other types always show just the
        // bottom line.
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

        // flag is compared with equals, so it must be non-null; unmatched flags fall through to
        // WAREHOUSE_NAME.
        if(flag.equals("NAME")){
            String name = mapdata.get(position).get("NAME")==null?"":(String)mapdata.get(position).get("NAME");
            holder.iv_text.setText(name);
        }else if(flag.equals("DEPT_NAME")){
            String name = mapdata.get(position).get("DEPT_NAME")==null?"":(String)mapdata.get(position).get("DEPT_NAME");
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
