/*
 * Shows a numbered list of radioactive sources in a ListView, where the flag passed to the
 * constructor decides which fields fill each row. With "USE_NOW" a row shows the source name, the
 * address and a trimmed use date. With "HAVE_NUM" it shows the name, the source code and a state
 * label. The type value controls which connector lines are drawn. Rows reuse inflated views
 * through a tag-stored holder. Each getView call fills the holder from the map at that position.
 */
package com.android.dthb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dtaq.ui.R;

import java.util.List;
import java.util.Map;

/**
 * 放射源查询
 */
public class RadioactiveSourceQueryAdapter extends BaseAdapter {
    private Context context;
    /**
     * One map per row, read by position, so getCount and getView depend on its size and order.
     */
    List<Map<String, Object>> mapdata = null;
    String type;
    String flag;

    /**
     * The type and flag strings are fixed for the adapter's lifetime and are compared on every row
     * bind.
     */
    public RadioactiveSourceQueryAdapter(Context context, List<Map<String, Object>> mapdata, String type, String flag) {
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
        // A fresh row is inflated and its views are looked up once. A recycled row gets the holder
        // back from its tag, which skips the findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_radioactive_source_query, null);
            holder = new Hodler();
            holder.line_top = convertView.findViewById(R.id.line_top);
            holder.line_bottom = convertView.findViewById(R.id.line_bottom);
            holder.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (Hodler) convertView.getTag();
        }

        // For type "1" the lines depend on the row's place in the list. With three rows, row 0
        // shows both lines, row 1 shows only the bottom line and row 2 shows neither. A single row
        // shows only the top line. Any other type shows only the bottom line.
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
            holder.line_top.setVisibility(View.GONE);
            holder.line_bottom.setVisibility(View.VISIBLE);
        }

        // Adds the numbers before concatenating, so position 0 shows "1".
        holder.tv_code.setText(position + 1 + "");
        if (flag.equals("USE_NOW")) {
            holder.tv_name.setText((String) mapdata.get(position).get("SOURCE_NAME"));
            holder.tv_location.setText((CharSequence) mapdata.get(position).get("ADDR_NAME"));
            // A missing USE_DATE becomes "" and is shown as empty text.
            String use_date = (String) mapdata.get(position).get("USE_DATE")==null?"":(String) mapdata.get(position).get("USE_DATE");
            if (!TextUtils.isEmpty(use_date)) {
                // Keeps the first 11 characters, so the value must be at least that long. For
                // example, "yyyy-MM-dd hh:mm" becomes "yyyy.MM.dd " after the dashes are replaced.
                String subDate = use_date.substring(0, 11);
                holder.tv_time.setText(subDate.replaceAll("-", "."));
            } else {
                holder.tv_time.setText(use_date);
            }
        } else if (flag.equals("HAVE_NUM")) {
            holder.tv_name.setText((CharSequence) mapdata.get(position).get("SOURCE_NAME"));
            holder.tv_location.setText((CharSequence) mapdata.get(position).get("SOURCE_CODE"));
            // Maps STATE code 30 to 报废, 10 to 在用 and 20 to 闲置. Any other value, including a
            // missing one, falls through to 已转移.
            String state = mapdata.get(position).get("STATE") == null ? "" : (String) mapdata.get(position).get("STATE");
            if (state.equals("30")) {
                state = "报废";
            } else if (state.equals("10")) {
                state = "在用";
            } else if (state.equals("20")) {
                state = "闲置";
            } else {
                state = "已转移";
            }
            holder.tv_time.setText(state);
        }
        return convertView;
    }

    private class Hodler {
        private TextView tv_code;
        private TextView tv_name;
        private TextView tv_location;
        private TextView tv_time;
        private View line_top;
        private View line_bottom;
    }

    /**
     * Shared by all getView calls; it only refers to the row currently being bound.
     */
    Hodler holder;
}
