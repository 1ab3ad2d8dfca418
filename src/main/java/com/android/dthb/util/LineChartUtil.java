/*
 * Sets up an MPAndroidChart LineChart through one shared instance. init binds a chart, host
 * activity and TYPE, and sets touch, zoom, empty-text and a MyMarkerView. setData turns rows with
 * QDATE and QVALUE into one line dataset. setLimitLine or setLimitLine2 adds a dashed limit line,
 * sets up the axes and starts the X animation. The instance keeps only the chart from the last
 * init call, so init must come before the other methods, and each new chart needs its own init.
 * Every configuring method returns this for chaining.
 */
package com.android.dthb.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.android.dtaq.ui.R;
import com.android.dthb.widget.MyMarkerView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * LINE CHART工具类
 */
public class LineChartUtil {

    private Activity activity;
    private LineChart mChart;
    private MyMarkerView mMv;
    /**
     * Set by init. The limit-line methods switch on it, so calling them before init throws a
     * NullPointerException.
     */
    private TYPE type;
    /**
     * Animation length in milliseconds for animateX. Because the instance is shared, a value set
     * by setAnimateTime stays for later charts.
     */
    private int time = 2000;

    //折线图数据
    List<Map<String, Object>> mapList;

    public static LineChartUtil getInstance() {
        return Holder.instance;
    }

    /**
     * Holder is loaded on the first getInstance call, so the instance is created lazily, and
     * class-initialization rules make that creation happen once.
     */
    private static class Holder {
        private static LineChartUtil instance = new LineChartUtil();
    }

    /**
     * 初始化线图
     *
     * @param mChart
     * @param activity
     * @param type
     */
    public LineChartUtil init(LineChart mChart, Activity activity, TYPE type) {
        this.mChart = mChart;
        this.activity = activity;
        this.type = type;

        mChart.setDrawGridBackground(false); //不显示背景

        // no description text
        mChart.getDescription().setEnabled(false);

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);


        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(true);

        mChart.setNoDataText("没有数据！");

        // A new marker is made on every init and takes the TYPE. setData later gives it the list
        // of dates.
        mMv = new MyMarkerView(activity, R.layout.custom_marker_view, type);
        // Set the marker to the chart
        mMv.setChartView(mChart); // For bounds control
        mChart.setMarker(mMv); // Set the marker to the chart

        return this;
    }

    /**
     * mapList must be non-null. Each row's position is its x value, so a row whose QVALUE is null
     * or empty leaves a gap instead of shifting later points. For example, QVALUE 1.5, null, 3
     * gives entries (0, 1.5) and (2, 3), while the marker gets all three dates. A non-numeric
     * QVALUE makes parseFloat throw.
     */
    public LineChartUtil setData(List<Map<String, Object>> mapList, String label) {

        this.mapList = mapList;


        ArrayList<Entry> values = new ArrayList<Entry>();
        List<String> listDate = new ArrayList<String>();
        if (mapList.size() > 0) {
            for (int i = 0; i < mapList.size(); i++) {
                String date = (String) mapList.get(i).get("QDATE");
                listDate.add(date);
            }
            // The dates are replaced only for a non-empty list, so an empty list leaves the
            // previous dates on the marker.
            mMv.setDateList(listDate);
        }

        float val = 0f;
        String values1 = "";
        if (mapList.size() > 0) {

            for (int i = 0; i < mapList.size(); i++) {

                if (mapList.get(i).get("QVALUE") == null) {
                    values1 = "";
                } else {
                    values1 = String.valueOf(mapList.get(i).get("QVALUE"));
                }
                if (!TextUtils.isEmpty(values1)) {
                    val = Float.parseFloat(values1);
                    values.add(new Entry(i, val));
                }

            }
        }

        LineDataSet set1;

        // If the chart already has a dataset, only its values and circle flag change; the label
        // argument and the styling from the first call stay. After setNoData clears the chart,
        // this branch is skipped and a new styled dataset is built.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            // Circles are hidden for more than 35 rows. The count uses mapList, not the entries,
            // so 36 rows with one null value still hide them.
            set1.setDrawCircles(mapList.size() > 35 ? false : true);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            set1 = new LineDataSet(values, label);
            set1.setDrawIcons(false);
            set1.setDrawCircles(false);

            // line thickness and point size
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            set1.setColor(ColorTemplate.getHoloBlue());
            set1.setCircleColor(ColorTemplate.getHoloBlue());
            set1.setLineWidth(2f);
            set1.setCircleRadius(3f);

            // set the filled area

            set1.setFillAlpha(65);
            set1.setDrawFilled(true);
            set1.setFillColor(ColorTemplate.getHoloBlue());
            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            set1.setDrawHorizontalHighlightIndicator(false);
            set1.setDrawVerticalHighlightIndicator(true);
            set1.setHighLightColor(activity.getResources().getColor(R.color.darkgoldenrod));

            set1.setDrawCircleHole(true);
            set1.setDrawValues(false);
            //设置是否显示折点圆圈
            set1.setDrawCircles(mapList.size() > 35 ? false : true);
            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.fade_blue);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(activity.getResources().getColor(R.color.bbblue));
            }
            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the datasets
            // create a data object with the datasets
            LineData data = new LineData(dataSets);
            // set data
            mChart.setData(data);
        }

        return this;
    }

    /**
     * 没有数据
     *
     * @return
     */
    public LineChartUtil setNoData() {
        // Guards against a call made before any init.
        if (mChart != null) {
            mChart.clear();
        }
        return this;
    }

    /**
     * 设置动画执行时间
     *
     * @param timeMillis
     * @return
     */
    public LineChartUtil setAnimateTime(int timeMillis) {
        time = timeMillis;
        return this;
    }

    /**
     * 设置限制线
     *
     * @param limit
     * @param limitName
     * @return
     */
    public LineChartUtil setLimitLine(float limit, String limitName) {
        // Existing limit lines are cleared first, so after this call at most one line remains. A
        // limit of 0 draws none.
        LimitLine ll1 = new LimitLine(limit, limitName);
        ll1.setLineWidth(1.8f);
        ll1.enableDashedLine(10f, 10f, 0f);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        ll1.setTextSize(12f);

        XAxis xl = mChart.getXAxis();//x轴
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setTextSize(10f);

        YAxis leftAxis = mChart.getAxisLeft();//y轴（注意：这里是是获取左侧的那条轴）
        leftAxis.getLimitLines().clear();
        if (limit != 0) {
            leftAxis.addLimitLine(ll1);//添加限制线
        }
        // Each TYPE resets the maximum, so the axis fits the data again after setLimitLine2 may
        // have capped it.
        switch (type) {
            case PH:
                leftAxis.resetAxisMaximum();
                break;
            case WATERLEVEL:
                leftAxis.resetAxisMaximum();
                break;
            case RAIN:
                leftAxis.resetAxisMaximum();
                break;
        }

        leftAxis.resetAxisMinimum();

        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawLimitLinesBehindData(true);
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        // Restarts the X animation with the current time value on every call.
        mChart.animateX(time);

        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);

        return this;
    }

    /**
     * 设置限制线
     *
     * @param limit
     * @param limitName
     * @return
     */
    public LineChartUtil setLimitLine2(float limit, String limitName, int color) {
        {
            // Unlike setLimitLine, existing limit lines are kept, so repeated calls add several
            // lines, each in its own color.
            LimitLine ll1 = new LimitLine(limit, limitName);
            ll1.setLineWidth(1.8f);
            ll1.enableDashedLine(10f, 10f, 0f);
            ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
            ll1.setTextSize(12f);
            ll1.setLineColor(color);

            XAxis xl = mChart.getXAxis();//x轴
            xl.setPosition(XAxis.XAxisPosition.BOTTOM);
            xl.setTextSize(10f);

            YAxis leftAxis = mChart.getAxisLeft();//y轴
            if (limit != 0) {
                leftAxis.addLimitLine(ll1);//添加限制线
            }


            switch (type) {
                case PH:
                    leftAxis.resetAxisMaximum();
                    break;
                case WATERLEVEL:
                    // For WATERLEVEL the top of the axis is pinned at the limit. A limit of 12.5
                    // makes 12.5 the highest value shown, and a limit of 0 pins it at 0 even
                    // though no line is drawn.
                    leftAxis.setAxisMaximum(limit);
                    break;
                case RAIN:
                    leftAxis.resetAxisMaximum();
                    break;
            }

            leftAxis.resetAxisMinimum();

            leftAxis.enableGridDashedLine(10f, 10f, 0f);
            leftAxis.setDrawLimitLinesBehindData(true);
            YAxis rightAxis = mChart.getAxisRight();
            rightAxis.setEnabled(false);

            mChart.animateX(time);

            Legend l = mChart.getLegend();
            l.setForm(Legend.LegendForm.LINE);
        }

        return this;
    }


    /**
     * Reads the largest y of the chart's current data and is valid only after init.
     */
    public float getYmaxValue() {
        return mChart.getYMax();
    }


    /**
     * Given to the marker by init and used by the limit-line methods to choose how the left axis
     * maximum is set.
     */
    public enum TYPE {
        PH,//酸碱
        WATERLEVEL,//水位
        RAIN //雨量
    }
}
