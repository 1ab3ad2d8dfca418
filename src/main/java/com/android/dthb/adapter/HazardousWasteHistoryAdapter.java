/*
 * A ListView adapter for history records held as maps. Each row loads a picture from the PIC path
 * and fills six text fields: department, warehouse, date, waste name, number and unit. A text
 * field shows "无" when its key is missing. Each inflated row stores its view references in a
 * holder as its tag, and recycled rows reuse them.
 */
package com.android.dthb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

public class HazardousWasteHistoryAdapter extends BaseAdapter {
    private Context mContext;
    private List<Map<String, Object>> mMapList;
    /**
     * One holder field is shared across calls. It is reassigned on each getView, so it is valid
     * only for the row being bound.
     */
    private Holder mHolder;

    public HazardousWasteHistoryAdapter(Context context, List<Map<String, Object>> mapList) {
        mContext = context;
        mMapList = mapList;
    }

    @Override
    public int getCount() {
        return mMapList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMapList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The views are looked up only when a fresh row is inflated. A recycled convertView brings
        // its holder back through getTag.
        if (convertView == null) {
            mHolder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hazarouds_wasate_history, null);
            mHolder.iv_left = (ImageView) convertView.findViewById(R.id.iv_left);

            mHolder.tv_location_name = (TextView) convertView.findViewById(R.id.tv_location_name);
            mHolder.tv_save_name = (TextView) convertView.findViewById(R.id.tv_save_name);
            mHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            mHolder.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
            mHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            mHolder.tv_provetry = (TextView) convertView.findViewById(R.id.tv_provetry);
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }

        // String concatenation turns a missing PIC into the text "null" on the end of the base
        // address.
        Glide.with(mContext).load("https://files.example/" + (String) mMapList.get(position).get("PIC"))
                .placeholder(R.drawable.ic_defult)
                .override(100, 100)
                .centerCrop()
                .into(mHolder.iv_left);

        // The time text is set back to 14 sp on every bind, so a recycled row always gets the same
        // size.
        mHolder.tv_time.setTextSize(14);
        String location_name;
        // Each present value is cast, not converted, so it must already be a String. A number
        // stored under NUM, for example, would throw here.
        if (mMapList.get(position).get("PRODUCT_DEPT") == null) {
            location_name = "无";
        } else {
            location_name = (String) mMapList.get(position).get("PRODUCT_DEPT");
        }

        String save_name;
        if (mMapList.get(position).get("WAREHOUSE_NAME") == null) {
            save_name = "无";
        } else {
            save_name = (String) mMapList.get(position).get("WAREHOUSE_NAME");
        }

        String creat_time;
        if (mMapList.get(position).get("OIN_DATE") == null) {
            creat_time = "无";
        } else {
            creat_time = (String) mMapList.get(position).get("OIN_DATE");
        }

        String creat_code;
        if (mMapList.get(position).get("WASTE_NAME") == null) {
            creat_code = "无";
        } else {
            creat_code = (String) mMapList.get(position).get("WASTE_NAME");
        }

        String creat_num;
        if (mMapList.get(position).get("NUM") == null) {
            creat_num = "无";
        } else {
            creat_num = (String) mMapList.get(position).get("NUM");
        }

        String creat_prov;
        if (mMapList.get(position).get("UNIT") == null) {
            creat_prov = "无";
        } else {
            creat_prov = (String) mMapList.get(position).get("UNIT");
        }

        mHolder.tv_location_name.setText(location_name);
        mHolder.tv_save_name.setText(save_name);
        // The "时间" label is joined to the date with no separator, and a missing date gives "时间无".
        mHolder.tv_time.setText("时间" + creat_time);
        mHolder.tv_code.setText(creat_code);
        mHolder.tv_num.setText(creat_num);
        mHolder.tv_provetry.setText(creat_prov);
        return convertView;
    }

    /**
     * Holds the views found once per inflated row, so binding does not repeat findViewById.
     */
    private class Holder {
        ImageView iv_left;
        TextView tv_location_name;
        TextView tv_save_name;
        TextView tv_time;
        TextView tv_code;
        TextView tv_num;
        TextView tv_provetry;
    }
}
