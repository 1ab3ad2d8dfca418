package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.TableWasateAdapter;
import com.android.dthb.base.CommonActivity;
import com.android.dthb.bean.WasateBeanData;
import com.android.dthb.clicklistener.OnMagicIndicatorSelectedListener;
import com.android.dthb.clicklistener.OnPopCancelListener;
import com.android.dthb.clicklistener.OnPopClickListener;
import com.android.dthb.util.IndicatorType;
import com.android.dthb.util.MagicIndicatorHelper;
import com.android.dthb.util.PopUtils;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.DateStr;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Acts as the click listener for the three picker rows and the back button, and as the
 * tab-selection listener passed to MagicIndicatorHelper.
 */
public class WasateStatementActivity extends CommonActivity implements View.OnClickListener, OnMagicIndicatorSelectedListener {

    private RelativeLayout rv_year;
    private RelativeLayout rv_month;
    private RelativeLayout rv_week;
    private TextView tv_year;
    private TextView tv_month;
    private TextView tv_week;
    private TextView title_text;
    private TextView btn_back;
    /**
     * mTitleLists and idList are filled together from the same reply, so index i of one matches
     * index i of the other; the tab position indexes both.
     */
    private List<String> mTitleLists = new ArrayList<>();
    private MagicIndicator mMagicIndicator;
    private ListView mListView;
    private TableWasateAdapter mAdapter;
    /**
     * The same list instance is handed to the adapter, so it is only cleared or refilled and never
     * reassigned; a new list would leave the adapter showing stale rows.
     */
    List<WasateBeanData> listData = new ArrayList<>();
    private List<String> idList = new ArrayList<>();
    private LinearLayout ll_total;

    private TextView tv_produce_total;
    private TextView tv_produce2_total;
    private TextView tv_out_total;
    private TextView tv_out2_total;

    private DatabaseHelper mDatabaseHelper;
    /**
     * Each option list holds rows from DatabaseHelper; the picker code reads their START_DATE,
     * END_DATE, DATE_VALUE and ID keys.
     */
    private List<Map<String,Object>> mYearList;
    private List<Map<String,Object>> mMonthList;
    private List<Map<String,Object>> mWeekList;
    /**
     * The default range runs from the first day of the current year (year plus "0101") to
     * DateStr.yyyymmddStr(); both stay empty if the local year list is empty.
     */
    private String mDefultBeginTime = "";
    private String mDefultEndTime = "";
    /**
     * One start/end pair per picker level; an empty start means that level is not selected, and
     * the query logic falls back to the next wider level.
     */
    private  String mStartTime_y = "";
    private  String mEndTime_y = "";
    private  String mStartTime_m = "";
    private  String mEndTime_m = "";
    private  String mStartTime_w = "";
    private  String mEndTime_w = "";
    /**
     * Id of the currently selected waste type; every statistics request passes it as QWASTE_ID.
     */
    private String mId;
    /**
     * Index of the last selected tab; it is used when the type-list reply is handled after the
     * first time.
     */
    private int pos = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wasate_statement;
    }

    @Override
    protected void initView() {

        rv_year = bindViewId(R.id.rv_year);
        rv_month = bindViewId(R.id.rv_month);
        rv_week = bindViewId(R.id.rv_week);
        tv_year = bindViewId(R.id.tv_year);
        tv_month = bindViewId(R.id.tv_month);
        tv_week = bindViewId(R.id.tv_week);
        title_text = bindViewId(R.id.title_text);
        title_text.setText("危废报表");
        btn_back = bindViewId(R.id.btn_back);
        mMagicIndicator = bindViewId(R.id.magic_indicator);
        mListView = bindViewId(R.id.listview);
        ll_total = bindViewId(R.id.ll_total);
        tv_produce_total = bindViewId(R.id.tv_produce_total);
        tv_produce2_total = bindViewId(R.id.tv_produce2_total);
        tv_out_total = bindViewId(R.id.tv_out_total);
        tv_out2_total = bindViewId(R.id.tv_out2_total);

        rv_year.setOnClickListener(this);
        rv_month.setOnClickListener(this);
        rv_week.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        // The adapter must exist before any statistics reply arrives, because the UI-thread update
        // and the empty-result branch both call notifyDataSetChanged on it.
        mAdapter = new TableWasateAdapter(this, listData);
        mListView.setAdapter(mAdapter);

        // Runs before the type request, so the default range is already set when the type-list
        // reply uses it to start the first statistics query.
        initLocalDateList();

        getWasateList();

    }

    /**
     * Asks the server for the per-department statistics of one waste type between two dates; the
     * reply is handled by case 1 of mHandler, which also dismisses the dialog shown here.
     */
    private void changeStatementData(String ID, String startTime, String endTime) {

        showCustomDialog();
        Map<String, Object> parmMap = new HashMap<>();
        parmMap.put("QWASTE_ID", ID);
        parmMap.put("QSTART_TIME", startTime);
        parmMap.put("QEND_TIME", endTime);
        parmMap.put("sqlType", "proc");
        parmMap.put("sqlKey", "HB_STATISTICS_PKS.GET_WASTE_STATISTICS");
        PubCommonServiceImpl pubCommonService = new PubCommonServiceImpl();
        pubCommonService.loadData(parmMap, mHandler, 1);
    }

    /**
     * Requests the list of waste types; case 0 of mHandler turns the reply into tabs and then
     * starts the first statistics request.
     */
    private void getWasateList() {

        showCustomDialog();
        Map<String, Object> parmMap = new HashMap<>();
        parmMap.put("sqlType", "proc");
        parmMap.put("sqlKey", "HB_STATISTICS_PKS.GET_WASTE_TYPE_LIST");
        PubCommonServiceImpl pubCommonService = new PubCommonServiceImpl();
        pubCommonService.loadData(parmMap, mHandler, 0);
    }

    /**
     * Separates the first type-list reply, which selects index 0 and stores it in mId, from later
     * ones, which reuse the saved tab position.
     */
    private boolean isFirstIn = true;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:  // 危废品种
                    PubData pubData = (PubData) msg.obj;
                    dissCustomDialog();
                    // Only a non-null reply whose code is "00" counts as success; the rows are
                    // read from the "LIST" entry of its data map.
                    if (pubData != null && "00".equals(pubData.getCode())) {
                        List<Map<String, Object>> list = (List<Map<String, Object>>) pubData.getData().get("LIST");
                        if (list.size()==0){
                            showToast("没有数据!");
                            return;
                        }

                        for (int i = 0; i < list.size(); i++) {
                            String qname = (String) list.get(i).get("NAME");
                            mTitleLists.add(qname);
                            idList.add((String) list.get(i).get("ID"));
                        }

                        initMagicIndicator(mTitleLists);
                        // On the first load, the first type becomes the current one, so later
                        // picker and tab queries that use mId target it.
                        if (isFirstIn){
                            mId = idList.size() > 0 ? idList.get(0) : "";
                            changeStatementData(mId, mDefultBeginTime, mDefultEndTime);
                        }else {
                            changeStatementData(idList.size() > 0 ? idList.get(pos) : "", mDefultBeginTime, mDefultEndTime);
                        }
                        // Cleared after the first successful, non-empty reply; an empty list
                        // returns before this line and leaves the flag set.
                        isFirstIn = false;
                    }else {
                        showToast("获取数据失败!");
                    }
                    break;
                // Statistics reply: the rows become table lines and the four column sums become
                // the total labels.
                case 1:
                    PubData pubData1 = (PubData) msg.obj;
                    dissCustomDialog();
                    if (pubData1 != null) {
                        if ("00".equals(pubData1.getCode())) {

                            final List<Map<String,Object>> list = (List<Map<String,Object>>)pubData1.getData().get("LIST");
                            // An empty result clears the table and hides the totals row, so
                            // figures from the previous query are not left on screen.
                            if (list.size() == 0) {
                                listData.clear();
                                mAdapter.notifyDataSetChanged();
                                ll_total.setVisibility(View.GONE);
                                showToast("没有数据!");
                                return;
                            }
                            // Parsing and summing run on a separate thread; only the finished rows
                            // and sums are handed back to the UI thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    final List<WasateBeanData> rows = new ArrayList<>();
                                    double total1V = 0.00; double total2V =0.00 ;
                                    double total3V = 0.00; double total4V = 0.00 ;
                                    for (int i = 0; i < list.size(); i++) {
                                        String dept_name = String.valueOf(list.get(i).get("DEPT_NAME"));
                                        // A null field becomes "", so its cell shows blank and the
                                        // sum skips it; any other value goes through
                                        // String.valueOf and Double.valueOf. For example, QIN_NUM
                                        // values 2 and 3.5 over two rows give total1V = 5.5.
                                        String qin_num = list.get(i).get("QIN_NUM")==null?"":String.valueOf(list.get(i).get("QIN_NUM"));
                                        String qout_num = list.get(i).get("QOUT_NUM")==null?"":String.valueOf(list.get(i).get("QOUT_NUM"));
                                        String QIN_HEAVY_NUM = list.get(i).get("QIN_HEAVY_NUM")==null?"": String.valueOf(list.get(i).get("QIN_HEAVY_NUM"));
                                        String QOUT_HEAVY_NUM = list.get(i).get("QOUT_HEAVY_NUM")==null?"":String.valueOf(list.get(i).get("QOUT_HEAVY_NUM"));

                                        if(!TextUtils.isEmpty(qin_num)){
                                            total1V += Double.valueOf(qin_num);
                                        }
                                        if(!TextUtils.isEmpty(qout_num)){
                                            total2V += Double.valueOf(qout_num);
                                        }
                                        if(!TextUtils.isEmpty(QIN_HEAVY_NUM)){
                                            total3V += Double.valueOf(QIN_HEAVY_NUM);
                                        }
                                        if(!TextUtils.isEmpty(QOUT_HEAVY_NUM)){
                                            total4V += Double.valueOf(QOUT_HEAVY_NUM);
                                        }

                                        rows.add(new WasateBeanData(
                                                dept_name,
                                                qin_num,
                                                qout_num,
                                                QIN_HEAVY_NUM,
                                                QOUT_HEAVY_NUM
                                        ));
                                    }

                                    // The sums are copied into final locals so the inner Runnable
                                    // can capture them.
                                    final double finalTotal1V = total1V;
                                    final double finalTotal2V = total2V;
                                    final double finalTotal3V = total3V;
                                    final double finalTotal4V = total4V;
                                    // Views can only be touched on the UI thread. listData is
                                    // swapped there in one step, so the adapter never reads a
                                    // half-built list.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            listData.clear();
                                            listData.addAll(rows);
                                            ll_total.setVisibility(View.VISIBLE);
                                            // The totals are not shown in variable order: QIN_NUM
                                            // (total1V) and QIN_HEAVY_NUM (total3V) fill the two
                                            // produce labels, and QOUT_NUM (total2V) and
                                            // QOUT_HEAVY_NUM (total4V) fill the two out labels.
                                            tv_produce_total.setText(getString(finalTotal1V));
                                            tv_produce2_total.setText(getString(finalTotal3V));
                                            tv_out_total.setText(getString(finalTotal2V));
                                            tv_out2_total.setText(getString(finalTotal4V));

                                            if(mAdapter != null){
                                                mAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                }
                            }).start();

                        }
                    }
                    break;
            }
        }
    };

    /**
     * Builds bottom-line tabs from the type names with this activity as the selection listener, so
     * tapping a tab calls OnMagicIndicatorSelected with its index.
     */
    private void initMagicIndicator(List<String> titleLists) {

        MagicIndicatorHelper.getInstance(this, mMagicIndicator)
                .setType(IndicatorType.BOTTOM_LINE_TYPE)
                .setTitleList(titleLists)
                .setTextNormalColor(getResources().getColor(R.color.grey))
                .setTextSelectedColor(getResources().getColor(R.color.dthb_blue))
                .setOnMagicIndicatorSelectedListener(this)
                .build();
    }

    /**
     * Loads the local year list and sets the default range. It finds the year row whose START_DATE
     * begins with the current year, then loads that year's months and the weeks inside the default
     * range. If there are no year rows, it returns early, leaving the defaults empty and the month
     * and week lists null.
     */
    private void initLocalDateList() {

        mDatabaseHelper = new DatabaseHelper(this);
        mYearList = mDatabaseHelper.getdate_list("Y");
        if (mYearList==null||mYearList.size() <= 0){
            return;
        }

        mDefultBeginTime = DateStr.yyyy() + "0101";
        mDefultEndTime = DateStr.yyyymmddStr();

        // If no year row matches the current year, id stays empty and is passed as-is to the month
        // lookup.
        String id = "";
        for (int i = 0; i < mYearList.size(); i++) {
            String start_date = (String) mYearList.get(i).get("START_DATE");
            // Assumes every START_DATE has at least four characters, with the year first.
            String year = start_date.substring(0, 4);
            if(DateStr.yyyy().equals(year)){
                id = (String) mYearList.get(i).get("ID");
                break;
            }
        }

        mMonthList = mDatabaseHelper.get_Child_date_list(id,"M");
        String year = "";
        // Derives the year label from the default begin date, so "YYYY0101" shows as "YYYY年".
        if (mDefultBeginTime.length() >= 4) {
            year = mDefultBeginTime.substring(0,4);
        }
        // Weeks are taken for the default range (start of year to today), not for the whole year.
        mWeekList = mDatabaseHelper.get_week_date_list(mDefultBeginTime,mDefultEndTime);

        tv_year.setText(year+"年");
        tv_month.setText("月");
        tv_week.setText("周");
    }

    @Override
    protected void clearData() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Each picker row opens a popup of its own level's list; type 1 is year, 2 is month
            // and 3 is week.
            case R.id.rv_year:

                showPopAndLoadData(1, mYearList);
                break;

            case R.id.rv_month:
                showPopAndLoadData(2, mMonthList);
                break;

            case R.id.rv_week:
                showPopAndLoadData(3, mWeekList);
                break;
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Opens a picker popup for one level. Picking an item sets that level's range, resets narrower
     * levels as needed and reloads. Cancelling clears that level and reloads with the next wider
     * range. A null list throws NullPointerException on size(), which is caught and treated like
     * an empty list, so no popup opens.
     */
    private void showPopAndLoadData(int type, @NonNull List<Map<String, Object>> list) {

        try{
            if (list.size() < 1){
                return;
            }
        }catch(NullPointerException e){
            e.printStackTrace();
            return;
        }
        PopUtils.getInstance().init(WasateStatementActivity.this, type).setData(list)
                .setOnLickListener(new OnPopClickListener() {
                    @Override
                    public void onPopClickListener(View v, int pos) {
                        switch (type){


                            // The year's end is capped at today when the picked year is the
                            // current one; an earlier year uses its own END_DATE. An END_DATE
                            // shorter than four characters leaves mEndTime_y unchanged.
                            case 1: // 年
                                mStartTime_y = String.valueOf(list.get(pos).get("START_DATE"));
                                String temp_end_date = String.valueOf(list.get(pos).get("END_DATE"));
                                if (temp_end_date.length() >= 4) {
                                    String substringDate = temp_end_date.substring(0, 4);
                                    if (!DateStr.yyyy().equals(substringDate)){
                                        mEndTime_y = temp_end_date;
                                    }else {
                                        mEndTime_y = mDefultEndTime;
                                    }
                                }
                                tv_year.setText(list.get(pos).get("DATE_VALUE") + "年");
                                String idY = (String)list.get(pos).get("ID");
                                // Choosing a year rebuilds the month list from that year's id and
                                // the week list from its range; month and week choices are cleared
                                // so the year range alone drives the query.
                                mMonthList = mDatabaseHelper.get_Child_date_list(idY,"M");

                                mWeekList = mDatabaseHelper.get_week_date_list(mStartTime_y,mEndTime_y);

                                tv_month.setText("月");
                                tv_week.setText("周");
                                mStartTime_m = ""; mEndTime_m = "";
                                mStartTime_w = ""; mEndTime_w = "";
                                changeStatementData(mId,mStartTime_y,mEndTime_y);
                                break;
                            // Month pick: the range becomes the month's START_DATE to END_DATE,
                            // and the week list is rebuilt as that month's child weeks.
                            case 2: // 月
                                mStartTime_m = String.valueOf(list.get(pos).get("START_DATE"));
                                mEndTime_m = String.valueOf(list.get(pos).get("END_DATE"));
                                tv_month.setText(list.get(pos).get("DATE_VALUE") + "月");
                                String id = String.valueOf(list.get(pos).get("ID"));
                                // 重置 Wek
                                if (TextUtils.isEmpty(mStartTime_m)&&TextUtils.isEmpty(mStartTime_m)){
                                    mWeekList = mDatabaseHelper.get_week_date_list(TextUtils.isEmpty(mStartTime_y)?mDefultBeginTime:mStartTime_y,TextUtils.isEmpty(mEndTime_y)?mDefultEndTime:mEndTime_y);
                                }else {
                                    mWeekList = mDatabaseHelper.get_Child_date_list(id, "W");
                                }
                                // A week label longer than two characters (for example "第3周"
                                // against the plain "周") means a week was picked. It is cleared so
                                // the new month range applies; both branches then query the month
                                // range.
                                if (tv_week.getText().toString().length() > 2) {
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
                            // Week pick is the narrowest level, so its range is queried directly
                            // without touching the year or month choices.
                            case 3: // 周
                                mStartTime_w = String.valueOf(list.get(pos).get("START_DATE"));
                                mEndTime_w = String.valueOf(list.get(pos).get("END_DATE"));
                                tv_week.setText("第"+list.get(pos).get("DATE_VALUE") + "周");
                                changeStatementData(mId,mStartTime_w,mEndTime_w);
                                break;
                        }
                    }
                })
                .setOnPopCancelListener(new OnPopCancelListener() {
                    // Only the month and week pickers react to cancel; cancelling the year picker
                    // changes nothing.
                    @Override
                    public void onCancelClick(View v) {
                        switch (type){

                            // Cancelling the month rebuilds the week list over the picked year, or
                            // over the default range if no year is set. The query then uses the
                            // week range if one is still set, otherwise the year range, otherwise
                            // the defaults.
                            case 2: // 月
                                mStartTime_m = ""; mEndTime_m = "";
                                tv_month.setText("月");

                                if (!TextUtils.isEmpty(mEndTime_y)&&!TextUtils.isEmpty(mStartTime_y)){
                                    mWeekList = mDatabaseHelper.get_week_date_list(mStartTime_y,mEndTime_y);
                                }else {
                                    mWeekList = mDatabaseHelper.get_week_date_list(mDefultBeginTime,mDefultEndTime);
                                }
                                if (!TextUtils.isEmpty(mStartTime_w) && !TextUtils.isEmpty(mEndTime_w)){
                                    changeStatementData(mId,mStartTime_w,mEndTime_w);
                                }else if (!TextUtils.isEmpty(mStartTime_y)&&!TextUtils.isEmpty(mEndTime_y)){
                                    changeStatementData(mId,mStartTime_y,mEndTime_y);
                                }else {
                                    changeStatementData(mId,mDefultBeginTime,mDefultEndTime);
                                }

                                break;
                            // Cancelling the week falls back to the month range, then the year
                            // range, then the defaults.
                            case 3: // 周
                                mStartTime_w = ""; mEndTime_w = "";
                                tv_week.setText("周");

                                if (!TextUtils.isEmpty(mStartTime_m)&&!TextUtils.isEmpty(mEndTime_m)){
                                    changeStatementData(mId,mStartTime_m,mEndTime_m);
                                }else if(TextUtils.isEmpty(mStartTime_m)&&TextUtils.isEmpty(mEndTime_m) && !TextUtils.isEmpty(mStartTime_y)&&!TextUtils.isEmpty(mStartTime_y)){
                                    changeStatementData(mId,mStartTime_y,mEndTime_y);
                                }else {
                                    changeStatementData(mId,mDefultBeginTime,mDefultEndTime);
                                }
                                break;
                        }
                    }
                }).bulid();

    }


    /**
     * Switching tabs changes the waste type and keeps the date range: week wins over month, month
     * over year, and the default range is used when none is set. The index is saved after the
     * query so a later type-list reload can reuse it.
     */
    @Override
    public void OnMagicIndicatorSelected(View v, int pos) {
        mId = idList.get(pos) == null ? "" : idList.get(pos);
        if (!TextUtils.isEmpty(mStartTime_w) && !TextUtils.isEmpty(mEndTime_w)){
            changeStatementData(mId,mStartTime_w,mEndTime_w);
        }else if (!TextUtils.isEmpty(mStartTime_m) && !TextUtils.isEmpty(mEndTime_m)){
            changeStatementData(mId,mStartTime_m,mEndTime_m);
        }else if (!TextUtils.isEmpty(mStartTime_y) && !TextUtils.isEmpty(mEndTime_y) && TextUtils.isEmpty(mStartTime_w) && TextUtils.isEmpty(mStartTime_m)){
            changeStatementData(mId, mStartTime_y, mEndTime_y);
        }else {
            changeStatementData(mId,mDefultBeginTime,mDefultEndTime);
        }

        this.pos = pos;
    }

    /**
     * DecimalFormat("0.00") keeps a leading zero, so zero formats as "0.00" and is shown as "0";
     * other values keep two rounded decimals and no grouping, e.g. 1234.5 gives "1234.50" and
     * 0.456 gives "0.46".
     */
    private String getString(double d){
        DecimalFormat decimalFormat=new DecimalFormat("0.00");
        String value = decimalFormat.format(d);
        if("0.00".equals(value)){
            return "0";
        }
        return value;
    }
}
