/*
 * Binds each entry of the real-time pH monitoring list, showing the pH value and the monitor time
 * from a map, with rows striped by position. The Q_PH quality flag picks the value's text color,
 * using colors resolved once in the constructor. The layout id is passed in, so it must contain
 * tv_ph_name, tv_ph_time and llPh.
 */
package com.android.dthb.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

//Ph的实时监测列表的适配器
public class LiveMonitorPhAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    /**
     * Color ints resolved once; grey holds the black resource and yellow holds the orange one.
     */
    private  int orange;
    private int grey;
    private int yellow;
    private int lightBlue;
    private int white;
    private Context context;
    private List<Map<String, Object>> data;
    public LiveMonitorPhAdapter(Context context,int layoutResId, @Nullable List<Map<String, Object>> data) {
        super(layoutResId, data);
        this.context=context;
        this.data=data;
        orange = context.getResources().getColor(R.color.light_orange);
        grey = context.getResources().getColor(R.color.black);
        yellow = context.getResources().getColor(R.color.orange);
        lightBlue = context.getResources().getColor(R.color.light_blue);
        white = context.getResources().getColor(R.color.white);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Map<String, Object> item) {
        // A missing value becomes an empty string, so the row shows blank text instead of "null".
        final String ph;
        if (item.get("PH")==null){
            ph="";
        }else {
             ph = String.valueOf(item.get("PH"));
        }


        // A missing Q_PH stays empty, and the color check below treats it as 0; a present value
        // must parse as an integer or Integer.valueOf throws.
        final String qPH;
        if (item.get("Q_PH")==null){
            qPH="";
        }else {
             qPH = String.valueOf(item.get("Q_PH"));
        }

        final String time;
        if (item.get("MONITOR_TIME")==null){
            time="";
        }else {
            time = String.valueOf(item.get("MONITOR_TIME"));
        }

        int pos = baseViewHolder.getLayoutPosition();

        // Even positions get light blue and odd ones white, so neighbouring rows alternate.
        baseViewHolder.setText(R.id.tv_ph_name,ph)
                .setText(R.id.tv_ph_time,time)
                .setBackgroundColor(R.id.llPh, pos%2==0?lightBlue:white);

        // Q_PH picks the value color: 0 or missing is black, 1 is light orange and any other number is
        // orange. The color is set on every bind, because a recycled row keeps its last color.
        if (qPH.isEmpty() || Integer.valueOf(qPH)==0){
            baseViewHolder.setTextColor(R.id.tv_ph_name,grey);
        }else if (Integer.valueOf(qPH)==1){
            baseViewHolder.setTextColor(R.id.tv_ph_name,orange);
        }else {
            baseViewHolder.setTextColor(R.id.tv_ph_name,yellow);
        }
    }
}
