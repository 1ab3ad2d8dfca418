/*
 * Shows a line chart of rainfall for one monitoring point over a chosen year, month or week, with
 * tabs to switch between points. At startup, initLocalDateList reads year, month and week periods
 * from the local DatabaseHelper and sets a default range. Then getOutPutWaterData asks the service
 * for the point list. mHandler turns that reply into tabs and requests chart data for a point, and
 * a second reply draws the chart. Period picks, cancellations and tab switches all end in
 * changeStatementData, called with the current point mId and the narrowest range still set; empty
 * start and end strings mark a level as not chosen.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.base.CommonActivity;
import com.android.dthb.clicklistener.OnMagicIndicatorSelectedListener;
import com.android.dthb.clicklistener.OnPopCancelListener;
import com.android.dthb.clicklistener.OnPopClickListener;
import com.android.dthb.util.IndicatorType;
import com.android.dthb.util.LineChartUtil;
import com.android.dthb.util.MagicIndicatorHelper;
import com.android.dthb.util.PopUtils;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.DateStr;
import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 降雨量图表界面
 */


public class RainWaterStatementActivity extends CommonActivity implements View.OnClickListener
        , OnMagicIndicatorSelectedListener {

    private RelativeLayout rv_year;
    private RelativeLayout rv_month;
    private TextView tv_year;
    private TextView tv_month;
    private TextView title_text;
    private TextView btn_back;
    private MagicIndicator mMagicIndicator;
    private List<String> mTitleLists = new ArrayList<>();
    /**
     * Point IDs, index-aligned with mTitleLists, so a tab position maps straight to an ID.
     */
    private List<String> idList = new ArrayList<>();
    /**
     * Period rows read from the local database, used through their START_DATE, END_DATE,
     * DATE_VALUE and ID keys; the month and week lists are rebuilt whenever a wider period
     * changes.
     */
    private List<Map<String, Object>> mYearList, mMonthList, mWeekList;
    private TextView tv_name;
    private TextView tv_week;
    private TextView tv_water_level;
    /**
     * ID of the point whose curve is shown; every chart request sends it as QPOINT_ID.
     */
    private String mId;
    private RelativeLayout rv_week;
    /**
     * Index of the last tab picked by the user, used when the point list reply is handled after
     * the first load.
     */
    private int pos = 0;
    private LineChart mChart;
    /**
     * Chosen year range, empty when no year is picked; the month and week pairs below follow the
     * same rule, and the narrowest non-empty pair wins when a request is built.
     */
    private String mStartTime_y = "";
    private String mEndTime_y = "";
    private String mStartTime_m = "";
    private String mEndTime_m = "";
    private String mStartTime_w = "";
    private String mEndTime_w = "";
    /**
     * Fallback range from the value of DateStr.yyyy() followed by 0101 up to
     * DateStr.yyyymmddStr(); both stay null if the local year list is empty.
     */
    private String mDefultBeginTime;
    private String mDefultEndTime;
    //数据库相关
    private DatabaseHelper mDatabaseHelper;
    private boolean isExchange;
    /**
     * 第一次进入界面标志
     */
    private boolean isFirstIn = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rain_water_statement;
    }

    @Override
    protected void initView() {
        rv_year = (RelativeLayout) bindViewId(R.id.rv_year);
        rv_month = (RelativeLayout) bindViewId(R.id.rv_month);
        tv_year = (TextView) bindViewId(R.id.tv_year);
        tv_month = (TextView) bindViewId(R.id.tv_month);

        title_text = (TextView) bindViewId(R.id.title_text);
        title_text.setText("降雨量图表");
        btn_back = (TextView) bindViewId(R.id.btn_back);
        mMagicIndicator = (MagicIndicator) bindViewId(R.id.magic_indicator);
        tv_name = (TextView) bindViewId(R.id.tv_name);
        tv_week = (TextView) bindViewId(R.id.tv_week);
        tv_water_level = (TextView) bindViewId(R.id.tv_water_level);
        tv_name.setText("降雨量趋势图");
        tv_water_level.setText("降雨量值");
        rv_week = (RelativeLayout) bindViewId(R.id.rv_week);
        mChart = (LineChart) bindViewId(R.id.line_chart);

        // The three period rows and the back button all go to onClick, which dispatches by view
        // ID.
        rv_year.setOnClickListener(this);
        rv_month.setOnClickListener(this);
        rv_week.setOnClickListener(this);
        btn_back.setOnClickListener(this);

    }


    @Override
    protected void initData() {
        // Order matters: the default range is set synchronously here before the point list
        // request, whose reply immediately asks for chart data using mDefultBeginTime and
        // mDefultEndTime.
        initLocalDateList();
        getOutPutWaterData();


    }

    /**
     * 降雨量值曲线图
     *
     * @param ID
     */
    private void changeStatementData(String ID, String startTime, String endTime) {
        // Shows the progress dialog, which both handler cases dismiss; request code 1 routes the
        // reply to case 1 of mHandler.
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("QPOINT_ID", ID);
        map.put("QSTART_TIME", startTime);
        map.put("QEND_TIME", endTime);
        // The range strings are passed through unchanged from the fields, to the stored procedure
        // named by sqlKey.
        map.put("sqlType", "proc");
        //图表接口
        map.put("sqlKey", "HB_STATISTICS_PKS.GET_RAIN_WATER_LIST");

        new PubCommonServiceImpl().loadData(map, mHandler, 1);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what matches the request code given to loadData: 0 for the point list, 1 for the
            // chart series.
            switch (msg.what) {
                //降雨标题
                case 0:
                    PubData pd = (PubData) msg.obj;
                    // The dialog is dismissed before any check, so it also closes on failure and
                    // on empty results.
                    dissCustomDialog();
                    // A reply counts as success only when it is non-null and its code equals "00";
                    // anything else shows a failure toast.
                    if (pd != null && "00".equals(pd.getCode())) {
                        List<Map<String, Object>> list = (List<Map<String, Object>>) pd.getData().get("LIST");
                        if (list.size() == 0) {
                            showToast("没有数据!");
                            return;
                        }

                        // Each row supplies a tab title (QNAME) and the matching ID, keeping both
                        // lists the same length and order.
                        for (int i = 0; i < list.size(); i++) {
                            String qname = (String) list.get(i).get("QNAME");
                            mTitleLists.add(qname);
                            String id = (String) list.get(i).get("ID");
                            idList.add(id);
                        }
                        initMagicIndicator(mTitleLists);
                        // On first load the first point is shown; on later replies the point at
                        // pos is requested.
                        if (isFirstIn) {
                            mId = idList.size() > 0 ? idList.get(0) : "";
                            changeStatementData(mId, mDefultBeginTime, mDefultEndTime);
                        } else {
                            changeStatementData(idList.size() > 0 ? idList.get(pos) : "", mDefultBeginTime, mDefultEndTime);
                        }

                        isFirstIn = false;
                    } else {
                        showToast("获取数据失败!");
                    }
                    break;
                //曲线数据
                case 1:
                    PubData pd2 = (PubData) msg.obj;
                    dissCustomDialog();
                    if (pd2 != null && "00".equals(pd2.getCode())) {
                        List<Map<String, Object>> listD2 = (List<Map<String, Object>>) pd2.getData().get("LIST");
                        // An empty series resets the chart to its no-data state instead of leaving
                        // the previous curve on screen.
                        if (listD2.size() == 0) {
                            showToast("没有更多数据!");
                            LineChartUtil.getInstance().init(mChart, RainWaterStatementActivity.this, LineChartUtil.TYPE.RAIN).setNoData();
                            return;
                        }
                        // Animation time grows with row count: up to 10 rows gives 400, 11 to 35
                        // gives 1200, more gives 2000; for example, 20 rows animate with 1200.
                        int time;
                        if (listD2.size() <= 10 && listD2.size() >= 0) {
                            time = 400;
                        } else if (listD2.size() > 10 && listD2.size() <= 35) {
                            time = 1200;
                        } else {
                            time = 2000;
                        }
                        // Draws the series and adds five horizontal reference lines at 10, 25, 50,
                        // 100 and 250, labelled from light rain up to heavy rainstorm, each in its
                        // own colour.
                        LineChartUtil.getInstance().init(mChart, RainWaterStatementActivity.this, LineChartUtil.TYPE.RAIN).setAnimateTime(time).setData(listD2, "降雨量")
                                .setLimitLine2(10, "小雨：10", Color.parseColor("#a5f38f"))
                                .setLimitLine2(25, "中雨：25", Color.parseColor("#3cb93e"))
                                .setLimitLine2(50, "大雨：50", Color.parseColor("#62b9f9"))
                                .setLimitLine2(100, "暴雨：100", Color.parseColor("#0000ff"))
                                .setLimitLine2(250, "大暴雨：250", Color.parseColor("#f304ef"));

                    } else {
                        // On failure the chart is also reset to no-data, so a stale curve is not
                        // shown for the new point or range.
                        showToast("获取数据失败！");
                        LineChartUtil.getInstance().init(mChart, RainWaterStatementActivity.this, LineChartUtil.TYPE.RAIN).setNoData();
                    }
            }
        }
    };

    /**
     * 初始化时间列表 [ M W YEAR 表对应的LIST]
     */
    private void initLocalDateList() {
        // Year rows come from the database under type Y. With none, the method returns before
        // setting the defaults and the month and week lists, so those stay null and their rows
        // ignore clicks.
        mDatabaseHelper = new DatabaseHelper(this);
        mYearList = mDatabaseHelper.getdate_list("Y");
        if (mYearList == null || mYearList.size() <= 0) {
            return;
        }
        mDefultBeginTime = DateStr.yyyy() + "0101";
        mDefultEndTime = DateStr.yyyymmddStr();
        String year_id = "";
        // Picks the year row whose START_DATE begins with the current year; each START_DATE needs
        // at least four characters. If none matches, year_id stays empty and the month list is
        // queried with it.
        for (int i = 0; i < mYearList.size(); i++) {
            String start_date = (String) mYearList.get(i).get("START_DATE");
            if (DateStr.yyyy().equals(start_date.substring(0, 4))) {
                year_id = (String) mYearList.get(i).get("ID");
                break;
            }
        }
        mMonthList = mDatabaseHelper.get_Child_date_list(year_id, "M");
        String substring = "";
        // The year row starts labelled with the year prefix of the default begin time.
        if (mDefultBeginTime.length() >= 4) {
            substring = mDefultBeginTime.substring(0, 4);
        }
        mWeekList = mDatabaseHelper.get_week_date_list(mDefultBeginTime, mDefultEndTime);
        tv_year.setText(substring + "年");
        // Month and week start unselected, shown by their bare unit labels.
        tv_month.setText("月");
        tv_week.setText("周");
    }


    private void initMagicIndicator(List<String> mTitleLists) {

        // Tabs show the point names; picking one calls OnMagicIndicatorSelected on this activity.
        MagicIndicatorHelper.getInstance(this, mMagicIndicator).setType(IndicatorType.BOTTOM_LINE_TYPE).setTitleList(mTitleLists)
                .setTextNormalColor(getResources().getColor(R.color.grey))
                .setTextSelectedColor(getResources().getColor(R.color.dthb_blue))
                .setOnMagicIndicatorSelectedListener(this).build();
    }


    private void getOutPutWaterData() {
        // Requests the point list; the reply is handled by case 0 of mHandler.
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("sqlType", "proc");
        map.put("sqlKey", "HB_STATISTICS_PKS.GET_RAIN_POTIN_LIST");
        new PubCommonServiceImpl().loadData(map, mHandler, 0);
    }


    @Override
    protected void clearData() {

    }

    @Override
    public void onClick(View v) {
        // Each period row opens a picker for its level (1 year, 2 month, 3 week), filled with the
        // list last built for that level.
        switch (v.getId()) {
            case R.id.btn_back:
                RainWaterStatementActivity.this.finish();
                break;
            case R.id.rv_year:
                showPopAndLoadData(1, mYearList);
                break;
            case R.id.rv_month:
                showPopAndLoadData(2, mMonthList);
                break;
            case R.id.rv_week:
                showPopAndLoadData(3, mWeekList);
                break;
            default:
                break;
        }
    }

    /**
     * 弹出时间选择框并加载图表数据（1 年，2 月，3 周）
     */
    private void showPopAndLoadData(final int type, @NonNull final List<Map<String, Object>> list) {
        // A null or empty list, for example when the local year table was empty, shows no picker.
        if (list == null || list.size() < 1) return;

        PopUtils.getInstance().init(this, type).setData(list).setOnLickListener(new OnPopClickListener() {

            @Override
            @SuppressLint("SetTextI18n")
            public void onPopClickListener(View v, final int pos) {
                // type is fixed for this picker; pos is the tapped row in list.
                switch (type) {
                    case 1:
                        mStartTime_y = String.valueOf(list.get(pos).get("START_DATE"));
                        mEndTime_y = String.valueOf(list.get(pos).get("END_DATE"));
                        tv_year.setText(list.get(pos).get("DATE_VALUE") + "年");
                        // For a past year the range ends at the row's END_DATE; for the current
                        // year it ends at mDefultEndTime.
                        String temp_end_date = String.valueOf(list.get(pos).get("END_DATE"));
                        if (temp_end_date.length() >= 4) {
                            String substringDate = temp_end_date.substring(0, 4);
                            if (!DateStr.yyyy().equals(substringDate)) {
                                mEndTime_y = temp_end_date;
                            } else {
                                mEndTime_y = mDefultEndTime;
                            }
                        }
                        // A new year invalidates any month or week choice, so both are cleared and
                        // their lists rebuilt from the year's ID and range before the chart
                        // reloads.
                        tv_month.setText("月");
                        tv_week.setText("周");
                        mStartTime_m = "";
                        mEndTime_m = "";
                        mStartTime_w = "";
                        mEndTime_w = "";
                        String idY = (String) list.get(pos).get("ID");
                        mMonthList = mDatabaseHelper.get_Child_date_list(idY, "M");
                        mWeekList = mDatabaseHelper.get_week_date_list(mStartTime_y, mEndTime_y);
                        changeStatementData(mId, mStartTime_y, mEndTime_y);
                        break;
                    case 2:
                        mStartTime_m = String.valueOf(list.get(pos).get("START_DATE"));
                        mEndTime_m = String.valueOf(list.get(pos).get("END_DATE"));
                        tv_month.setText(list.get(pos).get("DATE_VALUE") + "月");
                        String id = String.valueOf(list.get(pos).get("ID"));
                        // When the month's start is empty, the week list falls back to the year
                        // range, or to the default range if no year is set; otherwise it holds the
                        // month's child weeks of type W.
                        if (TextUtils.isEmpty(mStartTime_m) && TextUtils.isEmpty(mStartTime_m)) {
                            mWeekList = mDatabaseHelper.get_week_date_list(TextUtils.isEmpty(mStartTime_y) ? mDefultBeginTime : mStartTime_y,
                                    TextUtils.isEmpty(mEndTime_y) ? mDefultEndTime : mEndTime_y);
                        } else {
                            mWeekList = mDatabaseHelper.get_Child_date_list(id, "W");
                        }
                        // The unselected week label is one character and a chosen one such as 第3周
                        // is longer, so a length above two means a week was chosen earlier; that
                        // choice is cleared before the month range loads.
                        if (tv_week.getText().toString().length() > 2) {
                            tv_week.setText("周");
                            mStartTime_w = "";
                            mEndTime_w = "";
                            mStartTime_m = String.valueOf(list.get(pos).get("START_DATE"));
                            mEndTime_m = String.valueOf(list.get(pos).get("END_DATE"));
                            changeStatementData(mId, mStartTime_m, mEndTime_m);
                            return;
                        }
                        changeStatementData(mId, mStartTime_m, mEndTime_m);
                        break;
                    case 3:
                        // The week range drives the chart directly; the month and year values are
                        // kept so cancelling the week can fall back to them.
                        mStartTime_w = String.valueOf(list.get(pos).get("START_DATE"));
                        mEndTime_w = String.valueOf(list.get(pos).get("END_DATE"));
                        tv_week.setText("第" + list.get(pos).get("DATE_VALUE") + "周");
                        changeStatementData(mId, mStartTime_w, mEndTime_w);
                        break;
                }

            }

        }).setOnPopCancelListener(new OnPopCancelListener() {
            @Override
            public void onCancelClick(View view) {
                // Cancelling clears only the level being cancelled and reloads with the next wider
                // range still set; cancelling the year picker (type 1) matches no case and changes
                // nothing.
                switch (type) {
                    case 3:
                        mStartTime_w = "";
                        mEndTime_w = "";
                        tv_week.setText("周");
                        // Week fallback order: month range if both ends are set, then the year
                        // range when no month is set, then the default range.
                        if (!(TextUtils.isEmpty(mStartTime_m) || TextUtils.isEmpty(mEndTime_m))) {
                            changeStatementData(mId, mStartTime_m, mEndTime_m);
                            return;
                        }
                        if (TextUtils.isEmpty(mStartTime_m) && TextUtils.isEmpty(mEndTime_m)
                                && !(TextUtils.isEmpty(mStartTime_y) || TextUtils.isEmpty(mEndTime_y))) {
                            changeStatementData(mId, mStartTime_y, mEndTime_y);
                            return;
                        }
                        changeStatementData(mId, mDefultBeginTime, mDefultEndTime);
                        break;
                    case 2:
                        mStartTime_m = "";
                        mEndTime_m = "";
                        tv_month.setText("月");

                        // With the month cleared, the week list is rebuilt for the year range, or
                        // for the default range when no year is chosen.
                        if (TextUtils.isEmpty(mEndTime_y) || TextUtils.isEmpty(mStartTime_y)) {
                            mWeekList = mDatabaseHelper.get_week_date_list(mDefultBeginTime, mDefultEndTime);
                        } else {
                            mWeekList = mDatabaseHelper.get_week_date_list(mStartTime_y, mEndTime_y);
                        }
                        // The chart then uses a still-set week range, else the year range, else
                        // the default range.
                        if (!(TextUtils.isEmpty(mStartTime_w) || TextUtils.isEmpty(mEndTime_w))) {
                            changeStatementData(mId, mStartTime_w, mEndTime_w);
                            return;
                        }
                        if (!(TextUtils.isEmpty(mStartTime_y) || TextUtils.isEmpty(mEndTime_y))) {
                            changeStatementData(mId, mStartTime_y, mEndTime_y);
                            return;
                        }
                        changeStatementData(mId, mDefultBeginTime, mDefultEndTime);
                        break;
                }
            }
        }).bulid();
    }

    @Override
    public void OnMagicIndicatorSelected(View v, int pos) {
        // A null ID becomes empty. The new point is loaded with the narrowest range set: week,
        // then month, then year, then the default.
        mId = idList.get(pos) == null ? "" : idList.get(pos);
        if (!TextUtils.isEmpty(mStartTime_w) && !TextUtils.isEmpty(mEndTime_w)) {
            changeStatementData(mId, mStartTime_w, mEndTime_w);
        } else if (!TextUtils.isEmpty(mStartTime_m) && !TextUtils.isEmpty(mEndTime_m)) {
            changeStatementData(mId, mStartTime_m, mEndTime_m);
        } else if (!(TextUtils.isEmpty(mStartTime_y) || TextUtils.isEmpty(mEndTime_y)) && TextUtils.isEmpty(mStartTime_w) && TextUtils.isEmpty(mStartTime_m)) {
            changeStatementData(mId, mStartTime_y, mEndTime_y);
        } else {
            changeStatementData(mId, mDefultBeginTime, mDefultEndTime);
        }
        // Stored so that a later point list reply requests this tab's ID.
        this.pos = pos;
    }
}
