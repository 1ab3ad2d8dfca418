/*
 * Shows registration history records from a list of maps, using the same row layout as the
 * move-history list: a Glide thumbnail and six text fields. Rows are recycled through a tagged
 * Holder. Unlike the move-history list, values are set without null checks, the department and
 * warehouse names sit in swapped text views, and the time view is resized and prefixed with a
 * label.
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

public class HazaroudsWasateRecordingHistoryAdapter extends BaseAdapter {
    private Context mContext;
    private List<Map<String, Object>> mMapList;
    /**
     * Holder for the row being bound, replaced on each getView call.
     */
    private Holder mHolder;

    public HazaroudsWasateRecordingHistoryAdapter(Context context, List<Map<String, Object>> mapList) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Child views are inflated and cached only when no recycled row is passed in; otherwise
        // the Holder is taken from the row's tag.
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

        // Thumbnail loading matches the move-history list: the PIC path after a fixed server
        // prefix, 100 by 100 pixels, center-cropped, with a placeholder during the load.
        Glide.with(mContext)
                .load("https://app-server.example/" + (String) mMapList.get(position).get("PIC"))
                .placeholder(R.drawable.ic_defult)
                .override(100, 100)
                .centerCrop()
                .into(mHolder.iv_left);

        // The text size is applied on every bind, so in this list it always overrides the size set
        // in the shared layout.
        mHolder.tv_time.setTextSize(14);
        // Each value is cast to String, so a stored value of another type fails here. The
        // department goes in the first text view and the warehouse in the second.
        mHolder.tv_location_name.setText((String) mMapList.get(position).get("OUT_DEPT_NAME"));
        mHolder.tv_save_name.setText((String) mMapList.get(position).get("WAREHOUSE_NAME"));
        // The registration time from FORM_DATE follows a fixed label in the same view.
        mHolder.tv_time.setText("登记时间" + (String) mMapList.get(position).get("FORM_DATE"));
        mHolder.tv_code.setText((String) mMapList.get(position).get("WASTE_NAME"));
        mHolder.tv_num.setText((String) mMapList.get(position).get("OUT_NUM"));
        mHolder.tv_provetry.setText((String) mMapList.get(position).get("UNIT"));

        return convertView;
    }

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
