/*
 * Shows a chart marker: for a candle entry it shows the high value; for any other entry it shows a
 * date label and a value with a prefix chosen by the chart type. The date labels come from
 * setDateList, and the entry's x value is used as an index into them, so the list must be filled
 * before the marker is first refreshed. getOffset places the popup centred above the touched
 * point.
 */
package com.android.dthb.widget;

import android.content.Context;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.util.LineChartUtil;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyMarkerView extends MarkerView {

    /**
     * Only ever appended to by setDateList and never cleared, so repeated calls keep adding labels
     * after the earlier ones.
     */
    private List<String> dateList=new ArrayList<>();
    private TextView tvContent;
    private TextView tv_value;
    /**
     * Chooses the value prefix in refreshContent; a type other than PH, WATERLEVEL or RAIN leaves
     * both text views unchanged for line entries.
     */
    private LineChartUtil.TYPE type;

    public MyMarkerView(Context context, int layoutResource, LineChartUtil.TYPE type) {
        super(context, layoutResource);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tv_value=(TextView) findViewById(R.id.tv_value);
        this.type=type;
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {


        if(e instanceof CandleEntry) {

            CandleEntry ce = (CandleEntry) e;

            // Formatted with zero decimal places, so a high of 12.6 is shown with no fraction.
            tvContent.setText("" + Utils.formatNumber(ce.getHigh(), 0, true));
        } else {

            float x=e.getX();
            float y=e.getY();
            DecimalFormat decimalFormat=new DecimalFormat("0.00");
            String value=decimalFormat.format(y);
            // "0.00" keeps a leading zero for values below 1, so 0.5 becomes "0.50". An
            // exact zero gives "0.00", which is shown as "0".
            if (value.equals("0.00")){
                value="0";
            }
            // With no labels yet, nothing is written and the views keep their previous text.
            if(dateList.size()>0){
                switch (type){
                    case PH:
                        // x 值是日期列表中的下标
                        String replacePh=String.valueOf(x).replace(".0","");
                        tvContent.setText(dateList.get(Integer.parseInt(String.valueOf(replacePh))));
                        tv_value.setText("pH:"+value);
                        break;
                    case WATERLEVEL:
                        String replaceWaterLevel=String.valueOf(x).replace(".0","");
                        tvContent.setText(dateList.get(Integer.parseInt(String.valueOf(replaceWaterLevel))));
                        tv_value.setText("水位:"+value);
                        break;
                    case RAIN:
                        String replacerainLevel=String.valueOf(x).replace(".0","");
                        tvContent.setText(dateList.get(Integer.parseInt(String.valueOf(replacerainLevel))));
                        tv_value.setText("降雨量:"+value);
                        break;
                }
            }
        }
        // Called last so the base MarkerView can measure and lay out the updated text.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Negative offsets move the marker left by half its width, so it is centred on the point,
        // and up by its full height plus 100 pixels, so it sits above the point.
        return new MPPointF(-(getWidth() / 2), -getHeight()-100);
    }

    public void setDateList(List<String> dateList){
        // An empty list is ignored, so the earlier labels stay.
        if (dateList.size()>0){
            this.dateList.addAll(dateList);
        }
    }
}
