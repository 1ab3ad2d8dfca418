/*
 * Binds a list of key-value maps, one per warehouse move record, into ListView rows of a shared
 * item layout. Each row shows a thumbnail that Glide loads from the PIC path, plus six text fields
 * read from fixed keys; a missing key shows as empty text. Rows are recycled through the Holder
 * stored as the view's tag, so getView looks up child views only when it has to inflate a new row.
 * The adapter keeps the caller's list reference and reads it on every call.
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

/**
 * 最近移库记录
 */
public class HazardousWasteMoveHistoryAdapter extends BaseAdapter {
    private Context mContext;
    private List<Map<String, Object>> mMapList;
    /**
     * Holder of the row being bound. It is reassigned on every getView call and carries no state
     * from one row to the next.
     */
    private Holder mHolder;

    public HazardousWasteMoveHistoryAdapter(Context context, List<Map<String, Object>> mapList) {
        this.mContext = context;
        this.mMapList = mapList;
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
        // The position doubles as the id, so an id does not follow its record when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available, so a row is inflated and its
        // child views are cached in a new Holder tagged on it. Otherwise the tagged Holder is
        // reused.
        if (convertView == null) {
            mHolder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hazarouds_wasate_history, null);
            mHolder.iv_left = convertView.findViewById(R.id.iv_left);
            mHolder.tv_location_name = convertView.findViewById(R.id.tv_location_name);
            mHolder.tv_save_name = convertView.findViewById(R.id.tv_save_name);
            mHolder.tv_time = convertView.findViewById(R.id.tv_time);
            mHolder.tv_code = convertView.findViewById(R.id.tv_code);
            mHolder.tv_num = convertView.findViewById(R.id.tv_num);
            mHolder.tv_provetry = convertView.findViewById(R.id.tv_provetry);

            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }

        // The PIC value is appended to a fixed server prefix. The placeholder shows until the
        // image arrives, and the image is decoded at 100 by 100 pixels and center-cropped to fill
        // the thumbnail.
        Glide.with(mContext)
                .load("https://app-server.example/" + (String) mMapList.get(position).get("PIC"))
                .placeholder(R.drawable.ic_defult)
                .override(100, 100)
                .centerCrop()
                .into(mHolder.iv_left);
        // Each field is read by key and cast to String, so a stored value must be a String or
        // absent. An absent key gives empty text, which also clears any text left over from the
        // recycled row.
        String locationName = "";
        if (mMapList.get(position).get("WAREHOUSE_NAME") == null) {
            locationName = "";
        } else {
            locationName = (String) mMapList.get(position).get("WAREHOUSE_NAME");
        }
        String outPutDeptName = "";
        if (mMapList.get(position).get("OUT_DEPT_NAME") == null) {
            outPutDeptName = "";
        } else {
            outPutDeptName = (String) mMapList.get(position).get("OUT_DEPT_NAME");
        }
        String time = "";
        if (mMapList.get(position).get("CREATE_DATE") == null) {
            time = "";
        } else {
            time = (String) mMapList.get(position).get("CREATE_DATE");
        }
        String code = "";
        if (mMapList.get(position).get("WASTE_NAME") == null) {
            code = "";
        } else {
            code = (String) mMapList.get(position).get("WASTE_NAME");
        }
        String num = "";
        if (mMapList.get(position).get("OUT_NUM") == null) {
            num = "";
        } else {
            num = (String) mMapList.get(position).get("OUT_NUM");
        }
        String provetry = "";
        if (mMapList.get(position).get("UNIT") == null) {
            provetry = "";
        } else {
            provetry = (String) mMapList.get(position).get("UNIT");
        }
        // Every text view is set on each bind, even to empty text, so no value from an earlier row
        // survives recycling.
        mHolder.tv_location_name.setText(locationName);
        mHolder.tv_save_name.setText(outPutDeptName);
        mHolder.tv_time.setText(time);
        mHolder.tv_code.setText(code);
        mHolder.tv_num.setText(num);
        mHolder.tv_provetry.setText(provetry);

        return convertView;
    }

    /**
     * Child views of one inflated row, cached as that row's tag.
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
