/*
 * Binds each row of the real-time air monitoring list, reading a monitor time, four pollutant
 * values and their four quality flags from a map. The flag string given to the constructor chooses
 * which cells show: "0" shows all four values; "5", "6" and "7" show only SO2, NOX or SMOKE; any
 * other flag shows only ZSSO2. Each shown value is colored from its own quality flag. Rows
 * alternate their background color by position. The colors are resolved once in the constructor
 * and reused on every bind.
 */
package com.android.dthb.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

//实时监控   加载SO2 no2 空气质量、zsso2 的ui效果的适配器
public class LiveMonitorAirAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    /**
     * Color ints resolved once in the constructor; grey holds the black resource and yellow holds
     * the orange one.
     */
    private  int orange;
    private int grey;
    private int yellow;
    private int lightBlue;
    private int white;
    private Context context;
    private List<Map<String, Object>> data;
    private String flag;
    public LiveMonitorAirAdapter(Context context,String flag,int layoutResId, @Nullable List<Map<String, Object>> data) {
        super(layoutResId, data);
        this.context=context;
        this.data=data;
        this.flag=flag;
        orange = context.getResources().getColor(R.color.light_orange);
        grey = context.getResources().getColor(R.color.black);
        yellow = context.getResources().getColor(R.color.orange);
        lightBlue = context.getResources().getColor(R.color.light_blue);
        white = context.getResources().getColor(R.color.white);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Map<String, Object> item) {
        // Any missing value is shown as empty text rather than "null"; a missing quality code counts as 0.
        final String time;
        if (item.get("MONITOR_TIME")==null){
            time="";
        }else {
            time = String.valueOf(item.get("MONITOR_TIME"));
        }

        final String so2;
        if (item.get("SO2")==null){
            so2="";
        }else {
            so2 = String.valueOf(item.get("SO2"));
        }

        final String zsso2;
        if (item.get("ZSSO2")==null){
            zsso2="";
        }else {
            zsso2 = String.valueOf(item.get("ZSSO2"));
        }

        final String nox;
        if (item.get("NOX")==null){
            nox="";
        }else {
            nox = String.valueOf(item.get("NOX"));
        }
        final String smoke;
        if (item.get("SMOKE")==null){
            smoke="";
        }else {
            smoke = String.valueOf(item.get("SMOKE"));
        }

        // A quality flag that is present must be an integer string, otherwise the Integer.valueOf
        // calls below throw NumberFormatException.
        final String qso2;
        if (item.get("Q_SO2")==null){
            qso2="0";
        }else {
            qso2 = String.valueOf(item.get("Q_SO2"));
        }

        final String qnox;
        if (item.get("Q_NOX")==null){
            qnox="0";
        }else {
            qnox = String.valueOf(item.get("Q_NOX"));
        }

        final String qsmoke;
        if (item.get("Q_SMOKE")==null){
            qsmoke="0";
        }else {
            qsmoke = String.valueOf(item.get("Q_SMOKE"));
        }

        final String qzsso2;
        if (item.get("Q_ZSSO2")==null){
            qzsso2="0";
        }else {
            qzsso2 = String.valueOf(item.get("Q_ZSSO2"));
        }

        int pos = baseViewHolder.getLayoutPosition();

       // Time and row striping are set for every flag; only the pollutant cells depend on flag.
       // Even positions are light blue and odd ones white.
       baseViewHolder.setText(R.id.tv_air_time,time)
                .setBackgroundColor(R.id.llAir, pos%2==0?lightBlue:white);
                // "0".equals(flag) is used so that a null flag never throws; a null flag falls
                // through to the final branch and shows ZSSO2.
                if ("0".equals(flag)){
                    // Every branch sets all four visibilities, so which cells show depends only on
                    // flag.
                    baseViewHolder.setText(R.id.tv_so2,so2)
                            .setText(R.id.tv_no2,nox)
                            .setText(R.id.tv_air,smoke)
                            .setText(R.id.tv_zsso2,zsso2)
                            .setVisible(R.id.tv_so2,true)
                            .setVisible(R.id.tv_no2,true)
                            .setVisible(R.id.tv_air,true)
                            .setVisible(R.id.tv_zsso2,true);
                    // Quality flag to color: 0 is black, 1 is light orange and any other number is
                    // orange, so a Q_SO2 of 2 gives orange. The same mapping is repeated for each
                    // pollutant below.
                    if (Integer.valueOf(qso2)==0){
                        baseViewHolder.setTextColor(R.id.tv_so2,grey);
                    }else if (Integer.valueOf(qso2)==1){
                        baseViewHolder. setTextColor(R.id.tv_so2,orange);
                    }else {
                        baseViewHolder. setTextColor(R.id.tv_so2,yellow);
                    }

                    if (Integer.valueOf(qnox)==0){
                        baseViewHolder.setTextColor(R.id.tv_no2,grey);
                    }else if (Integer.valueOf(qnox)==1){
                        baseViewHolder. setTextColor(R.id.tv_no2,orange);
                    }else {
                        baseViewHolder. setTextColor(R.id.tv_no2,yellow);
                    }
                    if (Integer.valueOf(qsmoke)==0){
                        baseViewHolder.setTextColor(R.id.tv_air,grey);
                    }else if (Integer.valueOf(qsmoke)==1){
                        baseViewHolder. setTextColor(R.id.tv_air,orange);
                    }else {
                        baseViewHolder. setTextColor(R.id.tv_air,yellow);
                    }
                    if (Integer.valueOf(qzsso2)==0){
                        baseViewHolder.setTextColor(R.id.tv_zsso2,grey);
                    }else if (Integer.valueOf(qzsso2)==1){
                        baseViewHolder. setTextColor(R.id.tv_zsso2,orange);
                    }else {
                        baseViewHolder. setTextColor(R.id.tv_zsso2,yellow);
                    }

                }else if ("5".equals(flag)){ //只显示SO2
                    // Only the SO2 text is filled in; the hidden cells keep whatever text they
                    // already had, since they are not shown.
                    baseViewHolder.setText(R.id.tv_so2,so2)
                            .setVisible(R.id.tv_so2,true)
                            .setVisible(R.id.tv_no2,false)
                            .setVisible(R.id.tv_air,false)
                            .setVisible(R.id.tv_zsso2,false);
                    if (Integer.valueOf(qso2)==0){
                        baseViewHolder.setTextColor(R.id.tv_so2,grey);
                    }else if (Integer.valueOf(qso2)==1){
                        baseViewHolder. setTextColor(R.id.tv_so2,orange);
                    }else {
                        baseViewHolder. setTextColor(R.id.tv_so2,yellow);
                    }
                }else if ("6".equals(flag)){//只显示NO2
                    // Same pattern for NOX, which is shown in the tv_no2 cell and colored by
                    // Q_NOX.
                    baseViewHolder.setText(R.id.tv_no2,nox)
                            .setVisible(R.id.tv_so2,false)
                            .setVisible(R.id.tv_no2,true)
                            .setVisible(R.id.tv_air,false)
                            .setVisible(R.id.tv_zsso2,false);
                    if (Integer.valueOf(qnox)==0){
                        baseViewHolder.setTextColor(R.id.tv_no2,grey);
                    }else if (Integer.valueOf(qnox)==1){
                        baseViewHolder. setTextColor(R.id.tv_no2,orange);
                    }else {
                        baseViewHolder. setTextColor(R.id.tv_no2,yellow);
                    }

                }else  if ("7".equals(flag)){//只显示空气质量
                    // Same pattern for SMOKE, which is shown in the tv_air cell and colored by
                    // Q_SMOKE.
                    baseViewHolder.setText(R.id.tv_air,smoke)
                            .setVisible(R.id.tv_so2,false)
                            .setVisible(R.id.tv_no2,false)
                            .setVisible(R.id.tv_air,true)
                            .setVisible(R.id.tv_zsso2,false);
                    if (Integer.valueOf(qsmoke)==0){
                        baseViewHolder.setTextColor(R.id.tv_air,grey);
                    }else if (Integer.valueOf(qsmoke)==1){
                        baseViewHolder. setTextColor(R.id.tv_air,orange);
                    }else {
                        baseViewHolder. setTextColor(R.id.tv_air,yellow);
                    }

                }else {//只显示zsso2
                    // Reached for any flag other than "0", "5", "6" and "7", including null.
                    baseViewHolder.setText(R.id.tv_zsso2,zsso2)
                            .setVisible(R.id.tv_so2,false)
                            .setVisible(R.id.tv_no2,false)
                            .setVisible(R.id.tv_air,false)
                            .setVisible(R.id.tv_zsso2,true);
                    if (Integer.valueOf(qzsso2)==0){
                        baseViewHolder.setTextColor(R.id.tv_zsso2,grey);
                    }else if (Integer.valueOf(qzsso2)==1){
                        baseViewHolder. setTextColor(R.id.tv_zsso2,orange);
                    }else {
                        baseViewHolder. setTextColor(R.id.tv_zsso2,yellow);
                    }
                }
    }
}
