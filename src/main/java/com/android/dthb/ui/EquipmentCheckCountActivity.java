/*
 * Shows facility inspection statistics for a chosen date range and lets the user narrow that range
 * with year, month and week pickers. Dates from the local database fill the pickers. Each
 * selection sets qStartDate/qEndDate, calls the backend procedure through getData, and the handler
 * turns the reply into month, week and day rows for the adapter. Per-level start/end strings
 * record which picker currently has a selection, with an empty string meaning none; the cancel
 * callbacks use them to fall back to the next wider range. Tapping a count cell opens a detail
 * screen with the current query range.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.EquipmentCheckAdapter;
import com.android.dthb.base.CommonActivity;
import com.android.dthb.bean.EquipmentData;
import com.android.dthb.clicklistener.OnPopCancelListener;
import com.android.dthb.clicklistener.OnPopClickListener;
import com.android.dthb.util.PopUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.DateStr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *设施巡检统计
 */
public class EquipmentCheckCountActivity extends CommonActivity implements View.OnClickListener,BaseQuickAdapter.OnItemChildClickListener {
    private TextView title_text;
    private Button btn_back;
    private RecyclerView recyclerView;
    /**
     * Backing list for the adapter; the handler replaces it with a freshly built list on each
     * successful load, not by editing it in place.
     */
    private List<EquipmentData> data = new ArrayList<>();
    private EquipmentCheckAdapter checkAdapter;
    private TextView tv_year, tv_month, tv_week;
    private RelativeLayout rv_year, rv_month, rv_week;
    /**
     * Picker entries read from the local database; callbacks read their START_DATE, END_DATE,
     * DATE_VALUE and ID keys. mMonthList stays null until initLocalDateList gets past its
     * year-list check, and showPopAndLoadData returns early on null or empty lists.
     */
    private List<Map<String, Object>> mMonthList;
    private List<Map<String, Object>> mYearList;
    private List<Map<String, Object>> mWeekList = new ArrayList<>();

    private DatabaseHelper mDatabaseHelper;
    /**
     * Dates are yyyyMMdd strings (the default start is the current year plus "0101").
     * qStartDate/qEndDate hold the range last queried, which is also what the detail screens
     * receive. The _y, _m and _w pairs are empty when that level has no selection.
     */
    private String qStartDate = "", qEndDate = "", mDefultBeginTime, mDefultEndTime, mStartTime_y = "",
            mEndTime_y = "", mStartTime_m = "", mEndTime_m = "", mStartTime_w = "", mEndTime_w = "", roletype;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_equipment_check_count;
    }

    @Override
    protected void initView() {
        recyclerView = bindViewId(R.id.recyclerview);
        title_text = bindViewId(R.id.title_text);
        title_text.setText("设施巡检统计");

        btn_back = bindViewId(R.id.btn_back);
        tv_year = bindViewId(R.id.tv_year);
        tv_month = bindViewId(R.id.tv_month);
        tv_week = bindViewId(R.id.tv_week);
        rv_year = bindViewId(R.id.rv_year);
        rv_month = bindViewId(R.id.rv_month);
        rv_week = bindViewId(R.id.rv_week);
        btn_back.setOnClickListener(this);
        rv_year.setOnClickListener(this);
        rv_month.setOnClickListener(this);
        rv_week.setOnClickListener(this);

        initRecyclerview();
    }

    private void initRecyclerview() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        checkAdapter = new EquipmentCheckAdapter(data);
        recyclerView.setAdapter(checkAdapter);
        checkAdapter.setOnItemChildClickListener(this);
    }

    @Override
    protected void initData() {
        // Must run before the first fetch, because it sets the default range and roletype that the
        // handler uses.
        initLocalDateList();
        getData(mDefultBeginTime, mDefultEndTime);
    }

    /**
     * Shows the progress dialog, then asks the named stored procedure for counts in the given
     * range; the reply arrives in handler as message 1, which dismisses the dialog.
     */
    private void getData(String timeBegin, String timeEnd) {
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("QSTART_TIME", timeBegin);
        map.put("QEND_TIME", timeEnd);
        map.put("sqlType", "proc");
        map.put("sqlKey", "DTHB_ANDROID_MYWORK_PKS.ASSIGN_DATA");
        new PubCommonServiceImpl().loadData(map, handler, 1);
    }

    @Override
    protected void clearData() {

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dissCustomDialog();
                    PubData pubData = (PubData) msg.obj;
                    if(pubData == null || !"00".equals(pubData.getCode())){
                        showToast("获取设施巡检统计信息失败!");
                        return;
                    }
                    final List<Map<String,Object>> list = (List<Map<String, Object>>)pubData.getData().get("LIST");
                    // An empty result leaves the previously shown rows in place and only shows a
                    // toast.
                    if(list.size() == 0){
                        showToast("没有更多数据!");
                        return;
                    }
                    // Builds the rows off the main thread, then swaps them in through
                    // runOnUiThread, because the adapter and RecyclerView may only be changed on
                    // the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final List<EquipmentData> newData = new ArrayList<>();
                            for(int i = 0;i < list.size(); i++){
                                // Each server row yields three adapter items, in month, week, day
                                // order, so n rows become 3n items. A missing count becomes an
                                // empty string rather than "null".
                                String monthIsCheck = list.get(i).get("CHANG_ACTUAL_COUNT") == null ? "" :
                                        String.valueOf(list.get(i).get("CHANG_ACTUAL_COUNT")),
                                        monthNoCheck = list.get(i).get("CHANG_NO_COUNT") == null ? "" :
                                                String.valueOf(list.get(i).get("CHANG_NO_COUNT")),
                                        weekIsCheck = list.get(i).get("DUAN_ACTUAL_COUNT") == null ? "" :
                                                String.valueOf(list.get(i).get("DUAN_ACTUAL_COUNT")),
                                        weekNoCheck = list.get(i).get("DUAN_NO_COUNT") == null ? "" :
                                                String.valueOf(list.get(i).get("DUAN_NO_COUNT")),
                                        dayIsCheck = list.get(i).get("BAN_ACTUAL_COUNT") == null ? "" :
                                                String.valueOf(list.get(i).get("BAN_ACTUAL_COUNT")),
                                        dayNoCheck = list.get(i).get("BAN_NO_COUNT") == null ? "" :
                                                String.valueOf(list.get(i).get("BAN_NO_COUNT"));
                                newData.add(new EquipmentData(monthIsCheck, monthNoCheck,EquipmentData.TYPE_MONTH));
                                newData.add(new EquipmentData(weekIsCheck, weekNoCheck,EquipmentData.TYPE_WEEK));
                                newData.add(new EquipmentData(dayIsCheck, dayNoCheck,EquipmentData.TYPE_DAY));
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    data = newData;
                                    checkAdapter.setNewData(data);
                                    // Applies the role read in initLocalDateList to the freshly
                                    // set rows.
                                    checkAdapter.changeVisible(roletype);
                                }
                            });
                        }
                    }).start();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The numbers passed to showPopAndLoadData are the picker type (1 year, 2 month, 3 week);
        // both PopUtils.init and the click and cancel callbacks switch on them.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.rv_month:
                showPopAndLoadData(2, mMonthList);
                break;
            case R.id.rv_week:
                showPopAndLoadData(3, mWeekList);
                break;
            case R.id.rv_year:
                showPopAndLoadData(1, mYearList);
                break;
        }
    }
    private void initLocalDateList() {
        //获取本地时间数据
        mDatabaseHelper = new DatabaseHelper(this);
        // Reads the user's role type and the year list from the local database; if there are no
        // years, the defaults stay null and the month and week lists are not loaded.
        roletype = mDatabaseHelper.getUserInfo().getRoletype();
        mYearList = mDatabaseHelper.getdate_list("Y");
        if (mYearList.size() <= 0 || mYearList == null) {
            return;
        }
        //本地默认取的是1月1号至当天
        mDefultBeginTime = DateStr.yyyy() + "0101";
        mDefultEndTime = DateStr.yyyymmddStr();
        qStartDate = mDefultBeginTime;
        qEndDate = mDefultEndTime;
        String id = "";
        // Finds the year entry whose START_DATE begins with the current year, to take its ID. If
        // none matches, id stays "" and the month query uses that.
        for (int i = 0; i < mYearList.size(); i++) {
            String start_date = (String) mYearList.get(i).get("START_DATE");
            if (DateStr.yyyy().equals(start_date.substring(0, 4))) {
                id = (String) mYearList.get(i).get("ID");
                break;
            }
        }
        mMonthList = mDatabaseHelper.get_Child_date_list(id, "M");
        // Weeks are loaded by date range here (start of the year to today), not by a parent ID as
        // months are.
        mWeekList = mDatabaseHelper.get_week_date_list(mDefultBeginTime, mDefultEndTime);

        String year ="";
        if (mDefultBeginTime.length()>=4){
            year = mDefultBeginTime.substring(0, 4);
        }
        tv_year.setText(year + "年");
        tv_month.setText("月");
        tv_week.setText("周");
    }

    /**
     * The list is captured by the callbacks, and pos indexes into it, so it must be the same list
     * the popup shows. Cancel handling exists for months and weeks only; cancelling the year
     * picker changes nothing.
     */
    private void showPopAndLoadData(final int type, @NonNull final List<Map<String, Object>> list) {
        if(list == null || list.size() == 0){
            return;
        }
        PopUtils.getInstance()
                .init(this, type)
                .setData(list)
                .setOnLickListener(new OnPopClickListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onPopClickListener(View v, int pos) {
                        switch (type) {
                            case 1:
                                // When the chosen year is the current year, the end becomes today
                                // instead of the year's END_DATE, so the query never runs past
                                // today. If END_DATE is shorter than four characters, mEndTime_y
                                // keeps its previous value.
                                mStartTime_y = String.valueOf(list.get(pos).get("START_DATE"));
                                String temp_end_date = String.valueOf(list.get(pos).get("END_DATE"));
                                if (temp_end_date.length() >= 4) {
                                    String substringDate = temp_end_date.substring(0, 4);
                                    if (!DateStr.yyyy().equals(substringDate)) {
                                        mEndTime_y = temp_end_date;
                                    } else {
                                        mEndTime_y = mDefultEndTime;
                                    }
                                }
                                qStartDate = mStartTime_y;
                                qEndDate = mEndTime_y;
                                // A new year invalidates any month or week choice, so both are
                                // cleared. Their labels are two characters long (" 月", " 周"),
                                // which keeps the week check in case 2 reading them as unselected.
                                mStartTime_m = "";
                                mEndTime_m = "";
                                mStartTime_w = "";
                                mEndTime_w = "";
                                tv_month.setText(" 月");
                                tv_week.setText(" 周");
                                tv_year.setText(list.get(pos).get("DATE_VALUE") + "年");

                                String idY = (String) list.get(pos).get("ID");
                                // Reloads the month list for the chosen year's ID and the week
                                // list for the year's range, so the other pickers only offer dates
                                // inside the chosen year.
                                mMonthList = mDatabaseHelper.get_Child_date_list(idY, "M");
                                mWeekList = mDatabaseHelper.get_week_date_list(qStartDate, qEndDate);
                                adjustTime(mEndTime_y);
                                getData(qStartDate, qEndDate);
                                break;
                            case 2:
                                mStartTime_m = String.valueOf(list.get(pos).get("START_DATE"));
                                mEndTime_m = String.valueOf(list.get(pos).get("END_DATE"));
                                qStartDate = mStartTime_m;
                                qEndDate = mEndTime_m;
                                tv_month.setText(list.get(pos).get("DATE_VALUE") + "月");
                                String id = String.valueOf(list.get(pos).get("ID"));
                                // The week list falls back to the year or default range only when
                                // the month's START_DATE is empty. Otherwise it becomes the chosen
                                // month's child weeks.
                                if (TextUtils.isEmpty(mStartTime_m) && TextUtils.isEmpty(mStartTime_m)) {
                                    mWeekList = mDatabaseHelper.get_week_date_list(TextUtils.isEmpty(mStartTime_y) ? mDefultBeginTime : mStartTime_y
                                            , TextUtils.isEmpty(mEndTime_y) ? mDefultEndTime : mEndTime_y);
                                } else {
                                    mWeekList = mDatabaseHelper.get_Child_date_list(id, "W");
                                }
                                // A chosen week shows as "第" + number + "周", for example "第3周"
                                // with length 3. The unselected labels "周" and " 周" have length 1
                                // or 2, so length > 2 means a week was chosen and must be cleared,
                                // because the month now defines the range.
                                if (tv_week.getText().toString().length() > 2) {
                                    tv_week.setText("周");
                                    mStartTime_w = "";
                                    mEndTime_w = "";
                                    //如果已经选择周了，那么先切换成月，再根据月份来进行筛选请求数据
                                    mStartTime_m = String.valueOf(list.get(pos).get("START_DATE"));
                                    mEndTime_m = String.valueOf(list.get(pos).get("END_DATE"));
                                    qStartDate = mStartTime_m;
                                    qEndDate = mEndTime_m;
                                    adjustTime(mEndTime_m);
                                    getData(qStartDate, qEndDate);
                                } else {
                                    // Both branches end with the query using the month's range,
                                    // clamped to today.
                                    adjustTime(mEndTime_m);
                                    getData(qStartDate, qEndDate);
                                }
                                break;
                            case 3:
                                mStartTime_w = String.valueOf(list.get(pos).get("START_DATE"));
                                mEndTime_w = String.valueOf(list.get(pos).get("END_DATE"));
                                qStartDate = mStartTime_w;
                                qEndDate = mEndTime_w;
                                // A week choice keeps the month and year fields, so cancelling the
                                // week picker can fall back to them.
                                tv_week.setText("第" + list.get(pos).get("DATE_VALUE") + "周");
                                adjustTime(mEndTime_w);
                                getData(qStartDate, qEndDate);
                                break;
                        }
                    }
                }).setOnPopCancelListener(new OnPopCancelListener() {
            @Override
            public void onCancelClick(View view) {
                // After a month is cleared, the week list covers the chosen year, or the default
                // range when no year was picked. The query then uses a still-chosen week first,
                // else the year, else the defaults.
                switch (type) {
                    case 2:
                        mStartTime_m = "";
                        mEndTime_m = "";
                        tv_month.setText("月");
                        if (TextUtils.isEmpty(mEndTime_y) || TextUtils.isEmpty(mStartTime_y)) {
                            mWeekList = mDatabaseHelper.get_week_date_list(mDefultBeginTime, mDefultEndTime);
                        } else {
                            mWeekList = mDatabaseHelper.get_week_date_list(mStartTime_y, mEndTime_y);
                        }

                        if (TextUtils.isEmpty(mStartTime_w) || TextUtils.isEmpty(mEndTime_w)) {
                            if (TextUtils.isEmpty(mStartTime_y) || TextUtils.isEmpty(mEndTime_y)) {
                                qStartDate = mDefultBeginTime;
                                qEndDate = mDefultEndTime;
                                getData(mDefultBeginTime, mDefultEndTime);
                            } else {
                                qStartDate = mStartTime_y;
                                qEndDate = mEndTime_y;
                                getData(mStartTime_y, mEndTime_y);
                            }
                        } else {
                            qStartDate = mStartTime_w;
                            qEndDate = mEndTime_w;
                            adjustTime(mEndTime_w);
                            getData(qStartDate, qEndDate);
                        }
                        break;
                    case 3:
                        mStartTime_w = "";
                        mEndTime_w = "";
                        tv_week.setText("周");
                        // Falls back to the month range when both month fields are set. Otherwise
                        // it uses the year range only if no month is set and the year is fully
                        // set, and the default range in every other case.
                        if (TextUtils.isEmpty(mStartTime_m) || TextUtils.isEmpty(mEndTime_m)) {
                            if (TextUtils.isEmpty(mStartTime_m) && TextUtils.isEmpty(mEndTime_m) && !TextUtils.isEmpty(mStartTime_y) && !TextUtils.isEmpty(mEndTime_y)) {
                                qStartDate = mStartTime_y;
                                qEndDate = mEndTime_y;
                                getData(mStartTime_y, mEndTime_y);
                            } else {
                                qStartDate = mDefultBeginTime;
                                qEndDate = mDefultEndTime;
                                getData(mDefultBeginTime, mDefultEndTime);
                            }
                        } else {
                            qStartDate = mStartTime_m;
                            qEndDate = mEndTime_m;
                            adjustTime(mEndTime_m);
                            getData(qStartDate, qEndDate);
                        }
                        break;
                }
            }
        })
                .bulid();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        checkAdapter.getData().get(position);
       Intent intent;

        // Month and week cells open the department screen with xj_type "M" or "W" and state "1"
        // for the checked count or "0" for the unchecked count. The day cells open different
        // screens, and the checked-day screen expects differently named extras plus QTYPE "D".
        switch (view.getId()) {
            case R.id.ll_month_ischeck:
                intent = new Intent();
                intent.putExtra("start_time", qStartDate);
                intent.putExtra("end_time", qEndDate);
                intent.putExtra("xj_type", "M");
                intent.putExtra("state", "1");
                intent.setClass(this, EquipmentDeptCheckCountActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_month_nocheck:
                intent = new Intent();
                intent.putExtra("start_time", qStartDate);
                intent.putExtra("end_time", qEndDate);
                intent.putExtra("xj_type", "M");
                intent.putExtra("state", "0");
                intent.setClass(this, EquipmentDeptCheckCountActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_week_ischeck:
                intent = new Intent();
                intent.putExtra("start_time", qStartDate);
                intent.putExtra("end_time", qEndDate);
                intent.putExtra("xj_type", "W");
                intent.putExtra("state", "1");
                intent.setClass(this, EquipmentDeptCheckCountActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_week_nocheck:
                intent = new Intent();
                intent.putExtra("start_time", qStartDate);
                intent.putExtra("end_time", qEndDate);
                intent.putExtra("xj_type", "W");
                intent.putExtra("state", "0");
                intent.setClass(this, EquipmentDeptCheckCountActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_day_ischeck:
                intent = new Intent();
                intent.putExtra("QSTARTTIME", qStartDate);
                intent.putExtra("QENDDATE", qEndDate);
                intent.putExtra("QTYPE", "D");
                intent.setClass(this, EquipmentRoutingActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_day_nocheck:
                intent = new Intent();
                intent.putExtra("start_time", qStartDate);
                intent.putExtra("end_time", qEndDate);
                intent.setClass(this, EquipmentDeptDailyUnCheckListActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Clamps only the end of the query range to today; qStartDate is untouched. endTime must be an
     * all-digit yyyyMMdd string, since Integer.parseInt throws NumberFormatException otherwise.
     */
    private void adjustTime(String endTime) {
        String localTime = DateStr.yyyymmddStr();
        // For fixed-length yyyyMMdd strings, integer order matches date order. So a month whose
        // END_DATE falls after today compares larger than today's value, and qEndDate becomes
        // today.
        if (Integer.parseInt(endTime) > Integer.parseInt(localTime)) {
            qEndDate = localTime;
        }
    }
}
