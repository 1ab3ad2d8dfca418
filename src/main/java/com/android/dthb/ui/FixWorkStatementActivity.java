/*
 * An Android screen that shows rectification-work statistics for one department and one date
 * range, which can be a year, a month or a week. On start it reads year, month and week period
 * lists from a local database. It then requests year-to-date statistics and the department list
 * from the server through PubCommonServiceImpl. Both replies come back on mHandler, told apart by
 * msg.what. Each popup choice or cancel rewrites the shared fields qStartDate, qEndDate and
 * search_Id, caps the end date at today and queries again. Tapping a statistic opens a detail
 * screen with the current range and department.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.FixWorkStatementAdapter;
import com.android.dthb.base.CommonActivity;
import com.android.dthb.bean.FixWorkMulipleItem;
import com.android.dthb.clicklistener.OnPopCancelListener;
import com.android.dthb.clicklistener.OnPopClickListener;
import com.android.dthb.util.PopUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.DateStr;
import com.lorroza.cus.client.pub.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles its own clicks for the back button and the year, month, week and department selectors,
 * and also child-view clicks inside the statistics list.
 */
public class FixWorkStatementActivity extends CommonActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private RecyclerView mRecyclerView;
    private TextView title_text;
    private Button btn_back;
    /**
     * Backing list for mAdapter. After each statistics reply it is cleared and refilled on the UI
     * thread only.
     */
    private List<FixWorkMulipleItem> data = new ArrayList<>();
    private FixWorkStatementAdapter mAdapter;
    /**
     * Used as msg.what for department-list replies; statistics replies use 0, so the two must stay
     * different.
     */
    public static final int HANDLERTYPE = 1;
    public static final int OVERTIME = 2;

    /**
     * Sent as SEARCH_DEPTID with every statistics request. It is empty on first load and again
     * after the department popup is cancelled.
     */
    private String search_Id = "";  //查询部门等的ID
    private TextView tv_month;
    private TextView tv_year;
    private TextView tv_week;
    private RelativeLayout rv_week;
    private RelativeLayout rv_year;
    private RelativeLayout rv_month;
    private DatabaseHelper mDatabaseHelper;
    private List<Map<String, Object>> mMonthList;
    /**
     * Filled from the database helper for a date range or a month ID, then replaced each time the
     * year or month selection changes.
     */
    private List<Map<String, Object>> mWeekList = new ArrayList<>(); //根据起始时间计算出来周列表 应为没有保存到数据库
    private List<Map<String, Object>> mYearList;
    /**
     * The range actually queried, as eight-digit yyyymmdd strings. adjustTime parses them as
     * integers, and jumpToActivity passes them on to detail screens.
     */
    private String qStartDate = "";
    private String qEndDate = "";
    /**
     * The *_y, *_m and *_w pairs record the chosen year, month and week. An empty string means
     * that level is not chosen, and the cancel handlers use this to pick a fallback range.
     */
    private String mStartTime_y = "";//当前年份开始时间
    private String mEndTime_y = "";//当前年份结束时间

    private String mStartTime_m = "";//当前月份开始时间
    private String mEndTime_m = "";//当前月份结束时间

    private String mStartTime_w = "";//当前周开始时间
    private String mEndTime_w = "";//当前周结束时间
    private LinearLayout ll_department;
    private TextView tv_department;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fix_work_statement;
    }

    /**
     * Binds views and registers click listeners. It also builds the adapter, which must exist
     * before any handler reply calls setNewData.
     */
    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) bindViewId(R.id.recyclerview);
        title_text = (TextView) bindViewId(R.id.title_text);
        title_text.setText("整改工作");
        btn_back = (Button) bindViewId(R.id.btn_back);
        tv_year = (TextView) bindViewId(R.id.tv_year);
        tv_month = (TextView) bindViewId(R.id.tv_month);
        tv_week = (TextView) bindViewId(R.id.tv_week);

        rv_year = (RelativeLayout) bindViewId(R.id.rv_year);
        rv_month = (RelativeLayout) bindViewId(R.id.rv_month);
        rv_week = (RelativeLayout) bindViewId(R.id.rv_week);

        ll_department = (LinearLayout) bindViewId(R.id.ll_department);
        tv_department = (TextView) bindViewId(R.id.tv_department);
        btn_back.setOnClickListener(this);
        rv_year.setOnClickListener(this);
        rv_month.setOnClickListener(this);
        rv_week.setOnClickListener(this);
        ll_department.setOnClickListener(this);
        initRecyclerview();
    }

    /**
     * Order matters here: initLocalDateList sets mDefultBeginTime and mDefultEndTime before
     * getData reads them. If the year list is empty it returns early, and both defaults stay null
     * for the first request.
     */
    @Override
    protected void initData() {
        initLocalDateList();
        getData(search_Id, mDefultBeginTime, mDefultEndTime);
        getDepaetmerntListData();
    }

    /**
     * Shows the loading dialog; the HANDLERTYPE branch of mHandler dismisses it and stores the
     * list.
     */
    private void getDepaetmerntListData() {
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("sqlType", "proc");
        map.put("sqlKey", "HB_STATISTICS_PKS.GET_DEPT_LIST");
        new PubCommonServiceImpl().loadData(map, mHandler, HANDLERTYPE);
    }

    /**
     * Set to the current year plus "0101" and to today's yyyymmdd, so the default range runs from
     * the start of this year through today.
     */
    private String mDefultBeginTime; //默认起始时间
    private String mDefultEndTime; // 默认结束时间

    /**
     * Finds the year entry whose START_DATE starts with the current year and loads its months by
     * that entry's ID. If no entry matches, id stays empty and the month query gets an empty ID.
     * Weeks are computed for the default range rather than read per month.
     */
    private void initLocalDateList() {
        mDatabaseHelper = new DatabaseHelper(this);
        mYearList = mDatabaseHelper.getdate_list("Y");
        if (mYearList.size() <= 0 || mYearList==null) {
            return;
        }
        mDefultBeginTime = DateStr.yyyy() + "0101";
        mDefultEndTime = DateStr.yyyymmddStr();
        qStartDate = mDefultBeginTime;
        qEndDate = mDefultEndTime;
        String id = "";
        for (int i = 0; i < mYearList.size(); i++) {
            String start_date = (String) mYearList.get(i).get("START_DATE");

            if (DateStr.yyyy().equals(start_date.substring(0, 4))) {
                id = (String) mYearList.get(i).get("ID");
                break;
            }
        }
        mMonthList = mDatabaseHelper.get_Child_date_list(id, "M");
        mWeekList = mDatabaseHelper.get_week_date_list(mDefultBeginTime, mDefultEndTime);
        // Guards against a value shorter than four characters before taking the year prefix for
        // the label.
        String year = mDefultBeginTime.length() < 4 ? "" : mDefultBeginTime.substring(0, 4);

        tv_year.setText(year + "年");
        tv_month.setText("月");
        tv_week.setText("周");

    }

    private List<Map<String, Object>> depaetmentList = new ArrayList<>();

    /**
     * @param id        部门ID
     * @param startTime 查询起始时间
     * @param endTime   查询结束时间
     */
    private void getData(String id, String startTime, String endTime) {
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("SEARCH_DEPTID", id);
        map.put("QSTARTTIME", startTime);
        map.put("QENDTIME", endTime);
        map.put("sqlType", "proc");
        map.put("sqlKey", "HB_STATISTICS_PKS.RECTIFICATION_STATISTICS");
        new PubCommonServiceImpl().loadData(map, mHandler, 0);

    }

    /**
     * The adapter shares the data list, so any change to data must be followed by setNewData on
     * the UI thread.
     */
    private void initRecyclerview() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(FixWorkStatementActivity.this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new FixWorkStatementAdapter(data);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
    }


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    PubData pubData = (PubData) msg.obj;
                    dissCustomDialog();
                    // Only code "00" counts as success. A null PubData or any other code shows the
                    // network-error toast.
                    if (pubData != null && "00".equals(pubData.getCode())) {
                        // LIST is assumed present on success; a missing key would make the size
                        // check below throw.
                        final List<Map<String, Object>> list = (List<Map<String, Object>>) pubData.getData().get("LIST");

                        if (list.size() == 0) {
                            showToast("没有更多数据!");
                        }
                        // Empties the screen right away so the old figures do not stay visible
                        // while the new ones are converted.
                        if (data.size() > 0) {
                            data.clear();
                            mAdapter.setNewData(data);
                        }
                        // Turns the rows into adapter items off the main thread. Each row gives
                        // three items, of view types 1, 2 and 3, so n rows give 3n items in that
                        // repeating order.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final List<FixWorkMulipleItem> items = new ArrayList<>();
                                for (int i = 0; i < list.size(); i++) {
                                    // Numbers come back as Double and are cut down by intValue;
                                    // for example 3.0 becomes 3 and then the text "3". A missing
                                    // key or a non-Double value throws inside this thread.
                                    int VERIFICATIONNUMS = ((Double) list.get(i).get("STAYVERIFICATIONNUMS")).intValue();
                                    int OVERTIMENUMS = ((Double) list.get(i).get("OVERTIMENUMS")).intValue();
                                    int STAYDEALNUMS = ((Double) list.get(i).get("STAYDEALNUMS")).intValue();
                                    int DANGERFINDNUM = ((Double) list.get(i).get("DANGERFINDNUM")).intValue();
                                    int OVERTIME_MANYTIMES_NUMS = ((Double) list.get(i).get("OVERTIME_MANYTIMES_NUMS")).intValue();
                                    int OVERTIME_UNDEAL_NUMS = ((Double) list.get(i).get("OVERTIME_UNDEAL_NUMS")).intValue();
                                    int STAYREPLYNUMS = ((Double) list.get(i).get("STAYREPLYNUMS")).intValue();
                                    // Reads OVERTIME_DEAL_NUMS and puts it as the second value of
                                    // the type-3 item.
                                    int DEALING_NUMS = ((Double) list.get(i).get("OVERTIME_DEAL_NUMS")).intValue();
                                    int DANGERFINISHNUM = ((Double) list.get(i).get("DANGERFINISHNUM")).intValue();
                                    int VERIFICATION_NUMS = ((Double) list.get(i).get("VERIFICATIONNUMS")).intValue();
                                    items.add(new FixWorkMulipleItem("" + DANGERFINDNUM, "" + DANGERFINISHNUM, "" + OVERTIMENUMS, 1));
                                    items.add(new FixWorkMulipleItem("" + STAYREPLYNUMS, "" + STAYDEALNUMS, "" + VERIFICATIONNUMS, "" + VERIFICATION_NUMS, 2));
                                    items.add(new FixWorkMulipleItem("" + (OVERTIME_UNDEAL_NUMS), "" + DEALING_NUMS, "" + OVERTIME_MANYTIMES_NUMS, 3));
                                }
                                // The shared list is changed only inside this UI-thread callback,
                                // so the adapter never sees it change from the worker thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        data.clear();
                                        data.addAll(items);
                                        mAdapter.setNewData(data);
                                    }
                                });
                            }
                        }).start();

                    } else {
                        showToast("网络异常，获取信息失败!");
                    }

                    break;
                case HANDLERTYPE:
                    PubData pubData1 = (PubData) msg.obj;
                    dissCustomDialog();
                    if (pubData1 != null && "00".equals(pubData1.getCode())) {
                        // Replaces the list used by the department popup and by the department
                        // cancel handler.
                        depaetmentList = (List<Map<String, Object>>) pubData1.getData().get("LIST");

                    } else {
                        showToast("获取部门列表失败！");
                    }
                    break;

            }
        }
    };


    @Override
    protected void clearData() {

    }

    /**
     * The popup type codes are 1 for year, 2 for month, 3 for week and 4 for department.
     * showPopAndLoadData switches on the same numbers.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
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
            case R.id.ll_department:
                showPopAndLoadData(4, depaetmentList);
                break;
            default:
                break;
        }
    }

    /**
     * Returns without showing anything when the list is null or empty. For example, tapping the
     * department selector before its reply arrives does nothing.
     */
    private void showPopAndLoadData(final int type, @NonNull final List<Map<String, Object>> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        PopUtils.getInstance().init(this, type).setData(list)
                .setOnLickListener(new OnPopClickListener() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onPopClickListener(View v, int pos) {
                        switch (type) {
                            case 1:
                                // A past year uses the entry's own END_DATE. The current year ends
                                // today (mDefultEndTime), so the query never runs past the
                                // present. If END_DATE has fewer than four characters, mEndTime_y
                                // keeps its earlier value.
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
                                // A new year makes any chosen month or week meaningless, so their
                                // labels and stored ranges are reset.
                                tv_month.setText(" 月");
                                tv_week.setText(" 周");
                                mStartTime_m = "";
                                mEndTime_m = "";
                                mStartTime_w = "";
                                mEndTime_w = "";
                                tv_year.setText(list.get(pos).get("DATE_VALUE") + "年");
                                String idY = (String) list.get(pos).get("ID");
                                // Months come from the chosen year's ID, while weeks are computed
                                // from the year's date range.
                                mMonthList = mDatabaseHelper.get_Child_date_list(idY, "M");
                                //根据年的时间计算周
                                mWeekList = mDatabaseHelper.get_week_date_list(qStartDate, qEndDate);
                                // adjustTime may lower qEndDate to today before the request; the
                                // start date is passed from mStartTime_y.
                                adjustTime(qEndDate);
                                getData(search_Id, mStartTime_y, qEndDate);
                                break;
                            case 2:
                                mStartTime_m = String.valueOf(list.get(pos).get("START_DATE"));
                                mEndTime_m = String.valueOf(list.get(pos).get("END_DATE"));
                                qStartDate = mStartTime_m;
                                qEndDate = mEndTime_m;
                                tv_month.setText(list.get(pos).get("DATE_VALUE") + "月");
                                String id = String.valueOf(list.get(pos).get("ID"));

                                //月份起始时间为空时按年份范围计算周列表，否则取该月下的周
                                if (TextUtils.isEmpty(mStartTime_m) && TextUtils.isEmpty(mStartTime_m)) {
                                    String temp_startTime = TextUtils.isEmpty(mStartTime_y)?mDefultBeginTime:mStartTime_y;
                                    String temp_endTime = TextUtils.isEmpty(mEndTime_y)?mDefultEndTime:mEndTime_y;
                                    mWeekList = mDatabaseHelper.get_week_date_list(temp_startTime, temp_endTime);
                                } else {
                                    mWeekList = mDatabaseHelper.get_Child_date_list(id, "W");
                                }


                                // A chosen week shows as "第N周", at least three characters, while
                                // the reset labels "周" and " 周" are shorter. So only a real week
                                // selection is cleared here. Both branches then query the whole
                                // month.
                                if (tv_week.getText().toString().length() > 2) {
                                    tv_week.setText("周");
                                    mStartTime_w = "";
                                    mEndTime_w = "";
                                    mStartTime_m = String.valueOf(list.get(pos).get("START_DATE"));
                                    mEndTime_m = String.valueOf(list.get(pos).get("END_DATE"));
                                    qStartDate = mStartTime_m;
                                    qEndDate = mEndTime_m;
                                    adjustTime(qEndDate);
                                    getData(search_Id, mStartTime_m, qEndDate);
                                } else {
                                    adjustTime(qEndDate);
                                    getData(search_Id, mStartTime_m, qEndDate);
                                }

                                break;
                            case 3:
                                // A week narrows the query to that week's START_DATE and END_DATE
                                // and leaves the year and month selections in place.
                                mStartTime_w = String.valueOf(list.get(pos).get("START_DATE"));
                                mEndTime_w = String.valueOf(list.get(pos).get("END_DATE"));
                                qStartDate = mStartTime_w;
                                qEndDate = mEndTime_w;
                                tv_week.setText("第" + list.get(pos).get("DATE_VALUE") + "周");
                                adjustTime(qEndDate);
                                getData(search_Id, mStartTime_w, qEndDate);
                                break;
                            case 4:
                                // Switching department keeps the current range and only changes
                                // the ID sent with the query.
                                search_Id = String.valueOf(list.get(pos).get("ID"));
                                tv_department.setText(String.valueOf(list.get(pos).get("DEPT_NAME")));
                                getData(search_Id,qStartDate, qEndDate);

                                break;
                        }
                    }
                })
                .setOnPopCancelListener(new OnPopCancelListener() {
                    @Override
                    public void onCancelClick(View view) {
                        // Cancelling the year popup changes nothing.
                        switch (type) {
                            case 1:
                                break;
                            // Falls back from a chosen week, to a chosen year, to the default
                            // range, in that order. The week list is rebuilt from the year range,
                            // or from the defaults if no year is chosen.
                            case 2:  //取消月份选择重新获取周
                                mStartTime_m = "";
                                mEndTime_m = "";
                                tv_month.setText("月");
                                //之前选择了年份 则根据年份日期更新周
                                if (!TextUtils.isEmpty(mEndTime_y) && !TextUtils.isEmpty(mStartTime_y)) {
                                    mWeekList = mDatabaseHelper.get_week_date_list(mStartTime_y, mEndTime_y);
                                } else {
                                    mWeekList = mDatabaseHelper.get_week_date_list(mDefultBeginTime, mDefultEndTime);
                                }

                                if (!TextUtils.isEmpty(mStartTime_w) && !TextUtils.isEmpty(mEndTime_w)) {
                                    qStartDate = mStartTime_w;
                                    qEndDate = mEndTime_w;
                                } else if (!TextUtils.isEmpty(mStartTime_y) && !TextUtils.isEmpty(mEndTime_y)) {
                                    qStartDate = mStartTime_y;
                                    qEndDate = mEndTime_y;
                                } else {
                                    qStartDate = mDefultBeginTime;
                                    qEndDate = mDefultEndTime;
                                }
                                adjustTime(qEndDate);
                                getData(search_Id, qStartDate, qEndDate);
                                break;
                            case 3: //取消周的选择
                                mStartTime_w = "";
                                mEndTime_w = "";
                                tv_week.setText("周");
                                // Falls back from a chosen month, to a chosen year, to the default
                                // range. The week list is left as it is.
                                if (!TextUtils.isEmpty(mStartTime_m) && !TextUtils.isEmpty(mEndTime_m)) {
                                    qStartDate = mStartTime_m;
                                    qEndDate = mEndTime_m;
                                } else if (TextUtils.isEmpty(mStartTime_m) && TextUtils.isEmpty(mEndTime_m) && !TextUtils.isEmpty(mStartTime_y) && !TextUtils.isEmpty(mEndTime_y)) {
                                    qStartDate = mStartTime_y;
                                    qEndDate = mEndTime_y;
                                } else {
                                    qStartDate = mDefultBeginTime;
                                    qEndDate = mDefultEndTime;
                                }
                                adjustTime(qEndDate);
                                getData(search_Id, qStartDate, qEndDate);
                                break;
                            case 4:
                                search_Id = "";
                                //第一条数据
                                String deptName;
                                // Shows the first department entry's name, or a fixed label when
                                // that name is null. This relies on the list having at least one
                                // entry.
                                if (depaetmentList.get(0).get("DEPT_NAME") == null) {
                                    deptName = "全部部门";
                                } else {
                                    deptName = String.valueOf(depaetmentList.get(0).get("DEPT_NAME"));
                                }
                                tv_department.setText(deptName);
                                getData(search_Id,qStartDate,qEndDate);
                                break;
                        }

                    }
                })
                .bulid();
    }

    //跳转到列表界面
    private void jumpToActivity(Activity activity, Class<?> clazz, int type, String flag, String state) {
        Intent intent = new Intent(activity, clazz);
        intent.putExtra("TYPE", type);
        intent.putExtra("FLAG", flag);
        intent.putExtra("STARTTIME", qStartDate);
        intent.putExtra("ENDTIME", qEndDate);
        intent.putExtra("SEARCHID", search_Id);
        intent.putExtra("STATE", state);
        startActivity(intent);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        adapter.getItem(position);
        switch (adapter.getItemViewType(position)) {
            case 1: //隐患整改
                switch (view.getId()) {
                    case R.id.found_layout://隐患整改 新增
                        // Both type-1 cells open the same screen with the same range and
                        // department extras.
                        Intent intent = new Intent(this, ErrorStatementActivity.class);
                        intent.putExtra("StartDate", qStartDate);
                        intent.putExtra("EndDate", qEndDate);
                        intent.putExtra("Id", search_Id);
                        startActivity(intent);
                        break;
                    case R.id.dealed_layout: //隐患整改 完成
                        Intent intent2 = new Intent(this, ErrorStatementActivity.class);
                        intent2.putExtra("StartDate", qStartDate);
                        intent2.putExtra("EndDate", qEndDate);
                        intent2.putExtra("Id", search_Id);
                        startActivity(intent2);
                        break;
                }
                break;
            case 2:
                switch (view.getId()) {
                    case R.id.ll_1: //待批复
                        // Type-2 cells open StandByActivity with TYPE 1, and type-3 cells open it
                        // with TYPE 2. Each passes its own label and status codes.
                        jumpToActivity(this, StandByActivity.class, 1, "待批复", "200,500");
                        break;
                    case R.id.ll_2: //待处理
                        jumpToActivity(this, StandByActivity.class, 1, "待处理", "100,300");
                        break;
                    case R.id.ll_3: //待验证
                        jumpToActivity(this, StandByActivity.class, 1, "待验证", "400");
                        break;
                    case R.id.ll_4: //已验证
                        jumpToActivity(this, StandByActivity.class, 1, "已验证", "600");
                        break;
                }
            case 3:
                switch (view.getId()) {
                    case R.id.ll_overtime://多次超时
                        jumpToActivity(this, StandByActivity.class, 2, "多次超时", "100,200,300,400,500,600");
                        break;
                    case R.id.ll_handler://处理中
                        jumpToActivity(this, StandByActivity.class, 2, "处理中", "100,200,300,400,500");
                        break;
                    case R.id.ll_check://已验证
                        jumpToActivity(this, StandByActivity.class, 2, "已验证", "600");
                        break;
                }
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }


    /**
     * Compares eight-digit yyyymmdd strings as integers, which orders them the same as the dates,
     * and lowers qEndDate to today when the end is later. Only the field changes, whatever string
     * was passed in. A non-numeric value such as "null" makes parseInt throw
     * NumberFormatException.
     */
    private void adjustTime(String endTime) {
        String localTime = DateStr.yyyymmddStr();
        Log.e("endtime", endTime + "localtime" + localTime);
        if (Integer.parseInt(endTime) > Integer.parseInt(localTime)) {
            qEndDate = localTime;
        }
    }

    private boolean isSHow = false;
}
