/*
 * Binds monitoring records to a RecyclerView through BaseQuickAdapter, one map per row. Each row
 * shows a numbered time, the responsible person, the 5cm and 100cm readings, a remark and a pass
 * or exceed badge. A missing field is shown as "无". The badge's text and colour come from QFLAG,
 * and the public isShow field controls whether it is visible.
 */
package com.android.dthb.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class RadioactiveSourceQueryDetailAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    /**
     * Read on every bind. Callers that change it must refresh the list for rows already shown.
     */
    public boolean isShow = true;
    private Context mContext;

    private int greenColor;
    private int redColor;

    public RadioactiveSourceQueryDetailAdapter(Context context, int layoutResId, @Nullable List<Map<String, Object>> data) {
        super(layoutResId, data);
        mContext = context;
        // Both colours are resolved once here, not on each bind.
        greenColor = mContext.getResources().getColor(R.color.green_m);
        redColor = mContext.getResources().getColor(R.color.red_m);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        int position = helper.getLayoutPosition();

        String time = item.get("QCREATE_TIME") == null ? "无" : (String) item.get("QCREATE_TIME");
        String userName = item.get("QUSER_NAME") == null ? "无" : (String) item.get("QUSER_NAME");
        // String.valueOf is used because the readings may not be String instances, unlike the time
        // and user name, which are cast.
        String five_value = item.get("QFIVE_VALUE") == null ? "无" : String.valueOf(item.get("QFIVE_VALUE"));
        String hundred_value = item.get("QHUNDRED_VALUE") == null ? "无" : String.valueOf(item.get("QHUNDRED_VALUE"));
        String remark = item.get("QREMARK") == null ? "无" : String.valueOf(item.get("QREMARK"));
        // A missing QFLAG counts as "1". The badge then reads 合格 in green; any other value reads
        // 超标 in red.
        String flag = item.get("QFLAG") == null ? "1" : String.valueOf(item.get("QFLAG"));

        helper.setText(R.id.tv_watch_time, position + 1 + " 监测时间:" + time)
                .setText(R.id.tv_watch_people_name, "责任人:" + userName)
                .setText(R.id.tv_five_meter_watch, " 5cm监测:" + five_value)
                .setText(R.id.tv_hundred_meter_watch, "100cm监测:" + hundred_value)
                .setText(R.id.tv_watch_recored, " 监测记录:" + remark)
                .setText(R.id.tv_isdanger, flag.equals("1") ? "合格" : "超标")
                .setVisible(R.id.tv_isdanger, isShow)
                .setTextColor(R.id.tv_isdanger, flag.equals("1") ? greenColor : redColor);
    }

}
