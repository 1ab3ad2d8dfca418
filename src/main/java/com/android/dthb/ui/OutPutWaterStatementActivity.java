/*
 * Shows a pH line chart for discharged-water monitoring points, with tabs for the points and
 * year/month/week pickers for the time range. initData first builds the local year, month and week
 * lists from DatabaseHelper and sets a default range from January 1 of the current year to today.
 * It then requests the point list (handler message 0). That reply fills the tabs and requests
 * chart data (message 1) for the first point. Later tab, pick or cancel actions update the shared
 * mId and the start/end strings, then reload the chart using the narrowest range chosen.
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
 * 外排水质图表
 */
public class OutPutWaterStatementActivity extends CommonActivity implements View.OnClickListener , OnMagicIndicatorSelectedListener {

    private TextView title_text;
    private TextView btn_back;
    private RelativeLayout rv_year;
    private RelativeLayout rv_month;
    private RelativeLayout rv_week;
    private TextView tv_year;
    private TextView tv_month;
    private TextView tv_week;
    private TextView tv_name;
    private TextView tv_water_level;
    private LineChart mChart;
    /**
     * Parallel to idList: index i of each list holds the tab title and the ID of the same point,
     * so a tab position indexes idList directly.
     */
    private List<String> mTitleLists = new ArrayList<>();
    private List<String> idList = new ArrayList<>();
    private List<Map<String, Object>> mYearList;
    private List<Map<String, Object>> mMonthList = new ArrayList<>();
    private List<Map<String, Object>> mWeekList = new ArrayList<>();
    private MagicIndicator mMagicIndicator;
    /**
     * Last tab position picked in OnMagicIndicatorSelected; used instead of index 0 when the point
     * list is handled after the first time.
     */
    private int pos = 0;
    private DatabaseHelper mDatabaseHelper;
    /**
     * Default range start, current year + "0101"; together with mDefultEndTime (today from
     * DateStr) it is the fallback whenever no year, month or week is chosen.
     */
    private String mDefultBeginTime;
    private String mDefultEndTime;
    private String mId;
    /**
     * An empty string in these six fields means that period is not chosen; every reload checks
     * week first, then month, then year, then the default range.
     */
    private String mStartTime_y = "";
    private String mEndTime_y = "";
    private String mStartTime_m = "";
    private String mEndTime_m = "";
    private String mStartTime_w = "";
    private String mEndTime_w = "";
    /**
     * Stays true until the first successful point-list reply, which then picks index 0 and stores
     * it in mId.
     */
    private boolean isFirstIn =true;
    private boolean isExchange;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_output_water_statement;
    }

    @Override
    protected void initView() {
        rv_year = (RelativeLayout) bindViewId(R.id.rv_year);
        rv_month = (RelativeLayout) bindViewId(R.id.rv_month);
        tv_year = (TextView) bindViewId(R.id.tv_year);
        tv_month = (TextView) bindViewId(R.id.tv_month);
        title_text = (TextView) bindViewId(R.id.title_text);
        title_text.setText("外排水质图表");
        btn_back = (TextView) bindViewId(R.id.btn_back);
        mMagicIndicator = (MagicIndicator) bindViewId(R.id.magic_indicator);
        tv_name = (TextView) bindViewId(R.id.tv_name);
        tv_week = (TextView) bindViewId(R.id.tv_week);
        tv_water_level = (TextView) bindViewId(R.id.tv_water_level);
        tv_name.setText("外排水质趋势图");
        tv_water_level.setText("pH值");
        rv_week = (RelativeLayout) bindViewId(R.id.rv_week);
        mChart = (LineChart) bindViewId(R.id.line_chart);
        rv_year.setOnClickListener(this);
        rv_month.setOnClickListener(this);
        rv_week.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        // Order matters: the date lists and default range must exist before the point-list reply
        // calls changeStatementData with mDefultBeginTime and mDefultEndTime.
        initLocalDateList();
        getOutPutWaterData();
    }

    /**
     * Shows the loading dialog and calls the pH list procedure for one point and range; the reply
     * arrives in mHandler as message 1, which dismisses the dialog and redraws the chart.
     */
    private void changeStatementData(String ID,String startTime,String endTime ){
        showCustomDialog();
        Map map = new HashMap();
        map.put("QPOINT_ID",ID);
        map.put("QSTART_TIME",startTime);
        map.put("QEND_TIME",endTime);
        map.put("sqlType","proc");
        map.put("sqlKey","HB_STATISTICS_PKS.GET_EFFLUX_PH_LIST");
        new PubCommonServiceImpl().loadData(map,mHandler,1);
    }

    /**
     * Reads the local year list. It finds the year row whose START_DATE starts with the current
     * year and loads that row's months by its ID. It loads weeks for the default range and resets
     * the three picker labels. With an empty year list the defaults stay unset.
     */
    private void initLocalDateList() {
        mDatabaseHelper = new DatabaseHelper(this);
        mYearList = mDatabaseHelper.getdate_list("Y");
        if (mYearList.size() > 0 && null!=mYearList ){
            mDefultBeginTime = DateStr.yyyy() + "0101";
            mDefultEndTime = DateStr.yyyymmddStr();
            String id = "";
            for (int i = 0; i < mYearList.size(); i++) {
                String start_date = (String) mYearList.get(i).get("START_DATE");
                // Compares only the first four characters; for example, a START_DATE of "20240101"
                // matches when DateStr.yyyy() returns "2024".
                if (DateStr.yyyy().equals(start_date.substring(0, 4))) {
                    id = (String) mYearList.get(i).get("ID");
                    break;
                }
            }
            mMonthList = mDatabaseHelper.get_Child_date_list(id, "M");

            String year = "";//年
            // The year label comes from the first four characters of the default start, that is,
            // the current year.
            if (mDefultBeginTime.length() >= 4) {
                year = mDefultBeginTime.substring(0, 4);
            }
            mWeekList = mDatabaseHelper.get_week_date_list(mDefultBeginTime, mDefultEndTime);
            tv_year.setText(year + "年");
            tv_month.setText("月");
            tv_week.setText("周");
        }
    }

    /**
     * Builds the bottom-line tab bar from the point titles and registers this activity, so a tab
     * tap reaches OnMagicIndicatorSelected.
     */
    private void initMagicIndicator(List<String> list) {
        MagicIndicatorHelper.getInstance(this, mMagicIndicator)
                .setType(IndicatorType.BOTTOM_LINE_TYPE)
                .setTitleList(list)
                .setTextNormalColor(getResources().getColor(R.color.grey))
                .setTextSelectedColor(getResources().getColor(R.color.dthb_blue))
                .setOnMagicIndicatorSelectedListener(this)
                .build();
    }

    //获取外排水数据
    private void getOutPutWaterData() {
        // Requests the point list; the reply is handled as message 0 in mHandler.
        showCustomDialog();
        Map map = new HashMap();
        map.put("sqlType","proc");
        map.put("sqlKey","HB_STATISTICS_PKS.GET_EFFLUX_POTIN_LIST");
        new PubCommonServiceImpl().loadData(map,mHandler,0);
    }

    @Override
    protected void clearData() {
    }

    @Override
    public void onClick(View v) {
        // The year, month and week rows open a picker with their own list; the type codes 1, 2 and
        // 3 choose the branch in the picker callbacks.
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.rv_year:
                showPopAndLoadData(1, mYearList);
                break;
            case R.id.rv_month:
                showPopAndLoadData(2,mMonthList);
                break;
            case R.id.rv_week:
                showPopAndLoadData(3,mWeekList);
                break;
        }
    }

    /**
     * Message 0 carries the point list and message 1 the chart series. Each dismisses the loading
     * dialog first and treats code "00" as success; any other code, or a null result, shows a
     * failure toast.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PubData pubData;
            List<Map<String,Object>> list;
            switch (msg.what) {
                case 0://获取外排水数据
                      pubData = (PubData) msg.obj;
                      dissCustomDialog();
                    if (null!=pubData && "00".equals(pubData.getCode())){
                        // Each row is expected to carry QNAME for the tab title and ID for the
                        // point.
                        list = (List<Map<String,Object>>)pubData.getData().get("LIST");
                        if (list.size() ==0)
                        {
                            showToast("没有数据!");
                            return;
                        }
                        for (int i=0;i<list.size();i++){
                            String qname = (String) list.get(i).get("QNAME");
                            mTitleLists.add(qname);
                            idList.add((String)list.get(i).get("ID"));
                        }
                        initMagicIndicator(mTitleLists);
                        // The first load stores index 0 in mId; later loads query idList[pos]
                        // directly without changing mId.
                        if (isFirstIn) {
                            mId = idList.size() > 0 ? idList.get(0) : "";
                            changeStatementData(mId,mDefultBeginTime,mDefultEndTime);
                        }else {
                            changeStatementData(idList.size() > 0 ? idList.get(pos) : "",mDefultBeginTime,mDefultEndTime);
                        }
                        isFirstIn = false;
                    }else {
                        showToast("获取数据失败!");
                    }
                    break;
                case 1: //更改图表数据
                     dissCustomDialog();
                     pubData = (PubData) msg.obj;
                    if (null!=pubData && "00".equals(pubData.getCode())){
                        list = (List<Map<String,Object>>)pubData.getData().get("LIST");
                        if (list.size() ==0)
                        {
                            showToast("没有更多数据!");
                            // An empty series resets the chart to its no-data state so the
                            // previous curve is not left on screen.
                            LineChartUtil.getInstance().init(mChart, OutPutWaterStatementActivity.this, LineChartUtil.TYPE.PH).setNoData();
                            return;
                        }
                        int time;
                        // Animation time grows with the point count: 0–10 points give 400, 11–35
                        // give 1200, more give 2000; for example, 20 points take the middle branch
                        // and give 1200.
                        if (list.size()<=10 &&list.size()>=0){
                            time =400;
                        }else if (list.size()>10 && list.size()<=35){
                            time =1200;
                        }else {
                            time =2000;
                        }
                        // Two red limit lines at pH 6 and pH 9 mark the allowed range around the
                        // plotted curve.
                        LineChartUtil.getInstance().init(mChart, OutPutWaterStatementActivity.this, LineChartUtil.TYPE.PH).setAnimateTime(time)
                                .setData(list,"外排水质pH")
                                .setLimitLine2(6,"外排水质pH范围：6", Color.parseColor("#FF0000"))
                                .setLimitLine2(9,"外排水质pH范围：9",Color.parseColor("#FF0000"));
                    }else {
                        showToast("获取数据失败！");
                        LineChartUtil.getInstance().init(mChart, OutPutWaterStatementActivity.this, LineChartUtil.TYPE.PH).setNoData();
                    }
                    break;
            }
        }
    };
    /**
     * Opens a picker for type 1 (year), 2 (month) or 3 (week) over the given rows. An empty list
     * opens nothing. Picking updates the range fields and reloads. Cancelling clears that level
     * and falls back to a wider range.
     */
    private void showPopAndLoadData(final int type, @NonNull final List<Map<String, Object>> list) {
        if (list.size() <1 )return;
        PopUtils.getInstance().init(this,type).setData(list).setOnLickListener(new OnPopClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onPopClickListener(View v, int pos) {
                switch (type){
                    case 1://年
                        // The year's start comes from the row. If the row's END_DATE is in the
                        // current year, the end is cut to today (mDefultEndTime); otherwise the
                        // row's own END_DATE is kept.
                        mStartTime_y = String.valueOf(list.get(pos).get("START_DATE"));
                        mEndTime_y = String.valueOf(list.get(pos).get("END_DATE"));
                        tv_year.setText(list.get(pos).get("DATE_VALUE") +"年");
                        String temp_end_date = String.valueOf(list.get(pos).get("END_DATE"));
                        String temp = "";
                        if (temp_end_date.length() >=4){//如果当前结束日期是今年的话，结束日期短-》年月日
                            temp = temp_end_date.substring(0,4);
                            if (!DateStr.yyyy().equals(temp)){
                                mEndTime_y = temp_end_date;
                            }else {
                                mEndTime_y = mDefultEndTime;
                            }
                        }
                        // A new year invalidates any chosen month and week, so both are cleared.
                        // Months are reloaded by the year row's ID and weeks by the year range
                        // before the chart reloads.
                        tv_month.setText("月");
                        tv_week.setText("周");
                        mStartTime_m = "";
                        mEndTime_m = "";
                        mStartTime_w = "";
                        mEndTime_w = "";
                        String idY = (String) list.get(pos).get("ID");
                        mMonthList = mDatabaseHelper.get_Child_date_list(idY, "M");
                        mWeekList = mDatabaseHelper.get_week_date_list(mStartTime_y, mEndTime_y);
                        changeStatementData(mId,mStartTime_y,mEndTime_y);
                        break;
                    case 2://月
                        mStartTime_m = String.valueOf(list.get(pos).get("START_DATE"));
                        mEndTime_m = String.valueOf(list.get(pos).get("END_DATE"));
                        tv_month.setText(list.get(pos).get("DATE_VALUE") +"月");
                        String idM = String.valueOf(list.get(pos).get("ID"));
                        // Weeks come from the year range, or the default range, only when the
                        // month start is empty. Otherwise the month row's child "W" rows are used.
                        if (TextUtils.isEmpty(mStartTime_m) && TextUtils.isEmpty(mStartTime_m)) {
                            // 还没有选年，没有选月
                            mWeekList = mDatabaseHelper.get_week_date_list(TextUtils.isEmpty(mStartTime_y) ? mDefultBeginTime : mStartTime_y,
                                    TextUtils.isEmpty(mEndTime_y) ? mDefultEndTime : mEndTime_y);
                        }else {
                            mWeekList = mDatabaseHelper.get_Child_date_list(idM, "W");

                        }
                        // A label longer than two characters means a week was chosen ("第N周" versus
                        // "周"). The week is then cleared so the chart shows the whole new month.
                        // Both branches reload with the month range.
                        if (tv_week.getText().toString().length()>2){
                            tv_week.setText("周");
                            mStartTime_w = "";
                            mEndTime_w = "";
                            mStartTime_m = String.valueOf(list.get(pos).get("START_DATE"));
                            mEndTime_m = String.valueOf(list.get(pos).get("END_DATE"));
                            changeStatementData(mId,mStartTime_m,mEndTime_m);
                        }else {
                            changeStatementData(mId,mStartTime_m,mEndTime_m);

                        }
                        break;
                    case 3://周

                        mStartTime_w = String.valueOf(list.get(pos).get("START_DATE"));
                        mEndTime_w = String.valueOf(list.get(pos).get("END_DATE"));
                        // The week label reads "第" + DATE_VALUE + "周", which is what the length
                        // check on month pick relies on.
                        tv_week.setText("第"+list.get(pos).get("DATE_VALUE") +"周");
                        changeStatementData(mId,mStartTime_w,mEndTime_w);
                        break;
                }
            }
        }).setOnPopCancelListener(new OnPopCancelListener() {
            @Override
            public void onCancelClick(View view) {
                // Only month and week cancels are handled; cancelling the year picker changes
                // nothing.
                switch (type) {
                    case 2:
                        // Cancelling the month rebuilds weeks from the chosen year range, or the
                        // default range. It then reloads with the week if one is still set, else
                        // the year, else the default.
                        mStartTime_m = "";
                        mEndTime_m = "";
                        tv_month.setText("月");
                        //如果是月根据年来取周区间
                        if (!TextUtils.isEmpty(mEndTime_y) && !TextUtils.isEmpty(mStartTime_y)) {
                            mWeekList = mDatabaseHelper.get_week_date_list(mStartTime_y, mEndTime_y);
                        } else {
                            mWeekList = mDatabaseHelper.get_week_date_list(mDefultBeginTime, mDefultEndTime);
                        }
                        if (!TextUtils.isEmpty(mStartTime_w) && !TextUtils.isEmpty(mEndTime_w)) {
                            changeStatementData(mId,mStartTime_w,mEndTime_w);
                        } else {
                            if (!TextUtils.isEmpty(mStartTime_y) && !TextUtils.isEmpty(mEndTime_y)) {
                                changeStatementData(mId,mStartTime_y,mEndTime_y);
                            } else {
                                changeStatementData(mId,mDefultBeginTime, mDefultEndTime);
                            }
                        }
                        break;
                    case 3:
                        // Cancelling the week reloads with the month if chosen, else the year,
                        // else the default range.
                        mStartTime_w = "";
                        mEndTime_w = "";
                        tv_week.setText("周");
                        //如果有月
                        if (!TextUtils.isEmpty(mStartTime_m) && !TextUtils.isEmpty(mEndTime_m)) {
                            changeStatementData(mId,mStartTime_m, mEndTime_m);
                        }else if (TextUtils.isEmpty(mStartTime_m) && TextUtils.isEmpty(mEndTime_m) && !TextUtils.isEmpty(mStartTime_y) && !TextUtils.isEmpty(mEndTime_y)) {
                            //如果以选择年
                            changeStatementData(mId,mStartTime_y, mEndTime_y);
                        } else {
                            changeStatementData(mId,mDefultBeginTime, mDefultEndTime);
                        }
                        break;
                }
            }
        }).bulid();
    }

    @Override
    public void OnMagicIndicatorSelected(View view, int pos) {
        // A null ID becomes an empty string. The new point is then queried with the narrowest
        // chosen range, checked in the order week, month, year, default.
        this.mId = idList.get(pos)==null?"":idList.get(pos);
        if (!TextUtils.isEmpty(mStartTime_w) && !TextUtils.isEmpty(mEndTime_w)){
            changeStatementData(mId,mStartTime_w, mEndTime_w);
        }else if(!TextUtils.isEmpty(mStartTime_m) && !TextUtils.isEmpty(mEndTime_m)){
            //已选中月
            changeStatementData(mId,mStartTime_m, mEndTime_m);
        } else if (!TextUtils.isEmpty(mStartTime_y) && !TextUtils.isEmpty(mEndTime_y) &&
                TextUtils.isEmpty(mStartTime_w) && TextUtils.isEmpty(mStartTime_m)) {
            //如果以选择年
            changeStatementData(mId,mStartTime_y, mEndTime_y);
        } else {
            //未选择时间段时取默认区间
            changeStatementData(mId,mDefultBeginTime, mDefultEndTime);
        }
        // Stored after the request so a later point-list reply queries the same tab.
        this.pos = pos;
    }
}
