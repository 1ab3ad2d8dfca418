/*
 * Binds each entry of a real-time COD monitoring list, showing the COD value and the monitor time
 * from a map and striping the rows by position. The Q_COD quality flag in the same map picks the
 * value's text color. The colors are resolved once from the context in the constructor and reused
 * on every bind.
 */
package com.android.dthb.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

//Cod的实时监测列表的适配器
public class LiveCodAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    /**
     * Color ints resolved in the constructor; note that grey holds the black resource and yellow
     * holds the orange one.
     */
    private  int orange;
    private int grey;
    private int yellow;
    private int lightBlue;
    private int white;

    public LiveCodAdapter(Context context, @Nullable List<Map<String, Object>> data) {
        super(R.layout.item_cod, data);
        orange = context.getResources().getColor(R.color.light_orange);
        grey = context.getResources().getColor(R.color.black);
        yellow = context.getResources().getColor(R.color.orange);
        lightBlue = context.getResources().getColor(R.color.light_blue);
        white = context.getResources().getColor(R.color.white);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Map<String, Object> item) {
        // A missing value becomes an empty string, so the row shows blank text instead of "null".
        final String cod;
        if (item.get("COD")==null){
            cod="";
        }else {
            cod = String.valueOf(item.get("COD"));
        }
        final String qcod;
        if (item.get("Q_COD")==null){
            qcod="";
        }else {
            qcod = String.valueOf(item.get("Q_COD"));
        }

        final String time;
        if (item.get("MONITOR_TIME")==null){
            time="";
        }else {
            time = String.valueOf(item.get("MONITOR_TIME"));
        }

        // Even positions get light blue and odd ones white, so neighbouring rows alternate.
        int pos = baseViewHolder.getLayoutPosition();

        // Q_COD must be empty or an integer string, otherwise the Integer.valueOf calls below
        // throw NumberFormatException.
        baseViewHolder.setText(R.id.tv_ph_name,cod)
                .setText(R.id.tv_ph_time,time)
                .setBackgroundColor(R.id.llCod, pos%2==0?lightBlue:white);

        // Q_COD picks the value color: 0 or missing is black, 1 is light orange and any other number is
        // orange. The color is set on every bind, because a recycled row keeps its last color.
        if (qcod.isEmpty() || Integer.valueOf(qcod)==0){
            baseViewHolder.setTextColor(R.id.tv_ph_name,grey);
        }else if (Integer.valueOf(qcod)==1){
            baseViewHolder.setTextColor(R.id.tv_ph_name,orange);
        }else {
            baseViewHolder.setTextColor(R.id.tv_ph_name,yellow);
        }
    }


}
