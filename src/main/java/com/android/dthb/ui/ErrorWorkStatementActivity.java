/*
 * Shows a paged list of exception records in one of four modes chosen by the integer "flag" extra
 * (222, 333, 444, or anything else), and each mode has its own adapter setup, query builder and
 * stored-procedure key. initData reads the launch extras into fields, builds the list and requests
 * page 1 through PubCommonServiceImpl.loadData. That service replies to mHandler with message code
 * 0, 2, 3 or 1 for those modes in that order. The handler appends the returned rows to the adapter
 * and uses the TOTALPAGE value of the first row to decide whether load-more stays enabled.
 * Pull-to-refresh resets pageNo to 1 and clears the rows, load-more increments pageNo, and tapping
 * a row opens a detail screen chosen by the row's INFO_TYPE.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.ErrorWorkStatementAdapter;
import com.android.dthb.base.CommonActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 异常工作页
 */

public class ErrorWorkStatementActivity extends CommonActivity implements View.OnClickListener, OnRefreshLoadmoreListener {

    private RecyclerView mRecyclerView;
    private TextView title_text;
    private Button btn_back;
    /**
     * Holds the rows of the most recent response; the handler replaces this reference with each
     * page's LIST, and the adapter is first built around the initial empty list.
     */
    private List<Map<String, Object>> mList = new ArrayList<>();
    private ErrorWorkStatementAdapter mAdapter;
    /**
     * Mode chosen in initData: 222, 333 and 444 each select their own query and adapter setup, and
     * any other value (0 when the extra is absent) selects the task-list mode built by
     * initRadioRecyclerview.
     */
    private int mFlag;
    /**
     * 1-based page currently requested; load-more increments it before the request, refresh resets
     * it to 1, and a failed response steps it back by one but never below 1.
     */
    private int pageNo = 1;
    /**
     * Filter values for the default mode only, read in initData and sent by LoadData.
     */
    private String mId;
    private String mStart_time;
    private String mEnd_time;
    private RefreshLayout mRefreshLayout;
    /**
     * Page count taken from the TOTALPAGE column of the first row of the last non-empty response;
     * it keeps its previous value (0 at start) when a page comes back empty.
     */
    private int mTOTALPAGE;
    /**
     * Department id, name and date range shared by the 222, 333 and 444 modes; mName also picks
     * QDANGERTYPE in mode 222 and the state list in mode 333.
     */
    private String mName;
    private String mID_w;
    private String mStartDate_w;
    private String mEndDate_w;
    /**
     * Comma-separated state codes sent as QSTATE in mode 333, derived from mName in initData.
     */
    private String state;
    /**
     * Copied from the QSTATE and QTYPE extras for mode 444 and resent unchanged with every page.
     */
    private String mQState;
    private String mQType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_error_work_statement;
    }

    @Override
    protected void initView() {
        // Binds the list, title, back button and refresh layout, and registers this activity for
        // back clicks and refresh/load-more callbacks; the adapter is not created here because its
        // setup depends on the mode read in initData.
        mRecyclerView = (RecyclerView) bindViewId(R.id.recyclerview);
        title_text = (TextView) bindViewId(R.id.title_text);
        title_text.setText("异常工作列表");
        btn_back = (Button) bindViewId(R.id.btn_back);
        mRefreshLayout = (RefreshLayout) bindViewId(R.id.refreshlayout);
        btn_back.setOnClickListener(this);
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        mRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    protected void initData() {
        // The flag extra is fetched as a Serializable and unboxed to int; an absent extra yields 0
        // and so falls through to the last branch.
        mFlag = getIntent().getSerializableExtra("flag") == null ? 0 : (int) getIntent().getSerializableExtra("flag");
        if (mFlag == 222) {
            // Each branch builds its adapter before reading its extras; missing string extras
            // become empty strings, so the query maps never hold null for these keys.
            initWorkRecyclerview();
            mName = getIntent().getSerializableExtra("name") == null ? "" : (String) getIntent().getSerializableExtra("name");
            mID_w = getIntent().getSerializableExtra("ID") == null ? "" : (String) getIntent().getSerializableExtra("ID");
            mStartDate_w = getIntent().getSerializableExtra("STARTTIME") == null ? "" : (String) getIntent().getSerializableExtra("STARTTIME");
            mEndDate_w = getIntent().getSerializableExtra("ENDTIME") == null ? "" : (String) getIntent().getSerializableExtra("ENDTIME");
            LoadWorkStatementData(pageNo);
        } else if (mFlag == 333) {
            initWorkStandByRecyclerview();
            mName = getIntent().getSerializableExtra("name") == null ? "" : (String) getIntent().getSerializableExtra("name");
            mID_w = getIntent().getSerializableExtra("ID") == null ? "" : (String) getIntent().getSerializableExtra("ID");
            mStartDate_w = getIntent().getSerializableExtra("STARTTIME") == null ? "" : (String) getIntent().getSerializableExtra("STARTTIME");
            mEndDate_w = getIntent().getSerializableExtra("ENDTIME") == null ? "" : (String) getIntent().getSerializableExtra("ENDTIME");
            // Maps the tapped category name to the states requested: for example, the name "待验证"
            // gives "400", and any unmatched name, including an empty one, gives "600".
            if (mName.equals("待批复")) {
                state = "200,500";
            } else if (mName.equals("待处理")) {
                state = "100,300";
            } else if (mName.equals("待验证")) {
                state = "400";
            } else {
                state = "600";
            }
            LoadWorkStandByStatementData(pageNo);
        } else if (mFlag == 444) {
            initOverTimeRecyclerview();
            mName = getIntent().getSerializableExtra("name") == null ? "" : (String) getIntent().getSerializableExtra("name");
            mID_w = getIntent().getSerializableExtra("ID") == null ? "" : (String) getIntent().getSerializableExtra("ID");
            mStartDate_w = getIntent().getSerializableExtra("STARTTIME") == null ? "" : (String) getIntent().getSerializableExtra("STARTTIME");
            mEndDate_w = getIntent().getSerializableExtra("ENDTIME") == null ? "" : (String) getIntent().getSerializableExtra("ENDTIME");
            mQState = getIntent().getSerializableExtra("QSTATE") == null ? "" : (String) getIntent().getSerializableExtra("QSTATE");
            mQType = getIntent().getSerializableExtra("QTYPE") == null ? "" : (String) getIntent().getSerializableExtra("QTYPE");
            LoadOverTimeData(mQState, mQType, pageNo);
        } else {
            initRadioRecyclerview();
            // Unlike the other modes, the ID here is read with getStringExtra rather than
            // getSerializableExtra; a missing ID becomes an empty string.
            mId = getIntent().getStringExtra("ID") == null ? "" : getIntent().getStringExtra("ID");
            mStart_time = getIntent().getSerializableExtra("STARTTIME") == null ? "" : (String) getIntent().getSerializableExtra("STARTTIME");
            mEnd_time = getIntent().getSerializableExtra("ENDTIME") == null ? "" : (String) getIntent().getSerializableExtra("ENDTIME");
            LoadData(pageNo);
        }
    }

    /**
     * Requests one page of mode-444 rows from the OVERTIME_LIST procedure, with the page number
     * from the parameter and the filters from fields set in initData; the reply arrives in
     * mHandler as message 3, where the dialog opened here is dismissed.
     */
    private void LoadOverTimeData(String QState, String QType, int pageNo) {
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("QDEPT_ID", mID_w);
        map.put("QSTARTDATE", mStartDate_w);
        map.put("QENDDATE", mEndDate_w);
        map.put("QSTATE", QState);
        map.put("QTYPE", QType);
        map.put("QPAGENO", pageNo);
        // Page size is fixed at 8 rows and sent as a string, while QPAGENO is sent as an int; all
        // four loaders use the same pairing.
        map.put("QPAGERECORDNUM", "8");
        map.put("sqlType", "proc");
        map.put("sqlKey", "HB_STATISTICS_PKS.OVERTIME_LIST");
        new PubCommonServiceImpl().loadData(map, mHandler, 3);
    }

    private void LoadWorkStatementData(int pageNo) {
        showCustomDialog();
        String type;
        // mName chooses QDANGERTYPE: "发现异常" sends "1" and any other name sends "2", while QSTATE
        // is sent empty.
        if (mName.equals("发现异常")) {
            type = "1";
        } else {
            type = "2";
        }
        Map<String, Object> map = new HashMap<>();
        map.put("QDEPT_ID", mID_w);
        map.put("QSTARTDATE", mStartDate_w);
        map.put("QENDDATE", mEndDate_w);
        map.put("QDANGERTYPE", type);
        map.put("QSTATE", "");
        map.put("QPAGENO", pageNo);
        map.put("QPAGERECORDNUM", "8");
        map.put("sqlType", "proc");
        map.put("sqlKey", "HB_STATISTICS_PKS.DAGER_LIST");
        // The reply is delivered to mHandler as message 0.
        new PubCommonServiceImpl().loadData(map, mHandler, 0);
    }

    /**
     * Uses the same DAGER_LIST procedure as mode 222 but the opposite way round: QDANGERTYPE is
     * empty and QSTATE carries the state list chosen in initData; the reply comes back as message
     * 2.
     */
    private void LoadWorkStandByStatementData(int pageNo) {
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("QDEPT_ID", mID_w);
        map.put("QSTARTDATE", mStartDate_w);
        map.put("QENDDATE", mEndDate_w);
        map.put("QDANGERTYPE", "");
        map.put("QSTATE", state);
        map.put("QPAGENO", pageNo);
        map.put("QPAGERECORDNUM", "8");
        map.put("sqlType", "proc");
        map.put("sqlKey", "HB_STATISTICS_PKS.DAGER_LIST");
        new PubCommonServiceImpl().loadData(map, mHandler, 2);
    }

    /**
     * Loads the default mode from RADIOACTIVE_TASK_LIST; its date keys are QSTART_TIME/QEND_TIME
     * rather than the QSTARTDATE/QENDDATE used by the other loaders, and the reply comes back as
     * message 1.
     */
    private void LoadData(int pageNo) {
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("QDEPT_ID", mId);
        map.put("QSTART_TIME", mStart_time);
        map.put("QEND_TIME", mEnd_time);
        map.put("QPAGENO", pageNo);
        map.put("QPAGERECORDNUM", "8");
        map.put("sqlType", "proc");
        map.put("sqlKey", "HB_STATISTICS_PKS.RADIOACTIVE_TASK_LIST");
        new PubCommonServiceImpl().loadData(map, mHandler, 1);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //异常工作详情返回
                case 0:
                    dissCustomDialog();
                    PubData pub0 = (PubData) msg.obj;
                    // A null result or any code other than "00" returns early, leaving the rows
                    // as they were and stepping pageNo back so the same page is requested again.
                    if (pub0 == null || !"00".equals(pub0.getCode())) {
                        if (pageNo > 1) pageNo -= 1;
                        showToast("网络异常，获取信息失败！");
                        return;
                    }
                    // The rows come from the LIST entry of the response data and become the new
                    // mList.
                    mList = (List<Map<String, Object>>) pub0.getData().get("LIST");
                    if (mList.size() == 0) {
                        showToast("没有数据！");
                    } else {
                        // TOTALPAGE is read as a Double and truncated, so 3.0 gives 3; only the
                        // first row is consulted.
                        mTOTALPAGE = ((Double) mList.get(0).get("TOTALPAGE")).intValue();
                    }
                    // Example: with mTOTALPAGE 3, page 2 leaves load-more enabled and page 3
                    // disables it; an empty first page leaves mTOTALPAGE at 0, so 1 >= 0 disables
                    // it at once.
                    mRefreshLayout.setLoadmoreFinished(pageNo >= mTOTALPAGE);
                    // Appends rather than replaces, so each load-more page accumulates below the
                    // rows already shown; refresh empties the adapter before its request.
                    mAdapter.addData(mList);
                    break;
                //放射人员任务列表(异常)
                case 1:
                    dissCustomDialog();
                    PubData pub1 = (PubData) msg.obj;
                    if (pub1 == null || !"00".equals(pub1.getCode())) {
                        if (pageNo > 1) pageNo -= 1;
                        showToast("网络异常，获取信息失败！");
                        return;
                    }
                    // Same handling as message 0, here for the default-mode task list.
                    mList = (List<Map<String, Object>>) pub1.getData().get("LIST");
                    if (mList.size() == 0) {
                        showToast("没有数据！");
                    } else {
                        mTOTALPAGE = ((Double) mList.get(0).get("TOTALPAGE")).intValue();
                    }
                    mRefreshLayout.setLoadmoreFinished(pageNo >= mTOTALPAGE);
                    mAdapter.addData(mList);
                    break;
                //异常待处理详情返回
                case 2:
                    dissCustomDialog();
                    PubData pub2 = (PubData) msg.obj;
                    if (pub2 == null || !"00".equals(pub2.getCode())) {
                        if (pageNo > 1) pageNo -= 1;
                        showToast("网络异常，获取信息失败！");
                        return;
                    }
                    // Same handling as message 0, here for the mode-333 state-filtered list.
                    mList = (List<Map<String, Object>>) pub2.getData().get("LIST");
                    if (mList.size() == 0) {
                        showToast("没有数据！");
                    } else {
                        mTOTALPAGE = ((Double) mList.get(0).get("TOTALPAGE")).intValue();
                    }
                    mRefreshLayout.setLoadmoreFinished(pageNo >= mTOTALPAGE);
                    mAdapter.addData(mList);
                    break;
                //超时流程详情返回
                case 3:
                    dissCustomDialog();
                    PubData pub3 = (PubData) msg.obj;
                    if (pub3 == null || !"00".equals(pub3.getCode())) {
                        if (pageNo > 1) pageNo -= 1;
                        showToast("网络异常，获取信息失败！");
                        return;
                    }
                    // Same handling as message 0, here for the mode-444 overtime list.
                    mList = (List<Map<String, Object>>) pub3.getData().get("LIST");
                    if (mList.size() == 0) {
                        showToast("没有数据！");
                    } else {
                        mTOTALPAGE = ((Double) mList.get(0).get("TOTALPAGE")).intValue();
                    }
                    mRefreshLayout.setLoadmoreFinished(pageNo >= mTOTALPAGE);
                    mAdapter.addData(mList);
                    break;
                default:
                    break;

            }
        }
    };


    @Override
    protected void clearData() {
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, and it closes the activity.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Default-mode list: the adapter receives mode value 1, and a tapped row is identified by its
     * DANGER_ID column.
     */
    private void initRadioRecyclerview() {
        //使用线性布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        //适配器
        mAdapter = new ErrorWorkStatementAdapter(R.layout.item_error_work_statement, mList, 1);
        //设置动画(加载的动画样式)
        mAdapter.openLoadAnimation(1);
        //绑定适配器
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows are read from the adapter's own data, which holds every appended page, so
                // position indexes the full list on screen.
                String danger_id = (String) mAdapter.getData().get(position).get("DANGER_ID");
                String type = (String) mAdapter.getData().get(position).get("INFO_TYPE");
                jumpToActivityByType(type, danger_id);
            }
        });
    }

    /**
     * Mode-222 list: the adapter receives mode value 2, and a tapped row is identified by DID
     * instead of DANGER_ID.
     */
    private void initWorkRecyclerview() {
        //使用线性布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        //适配器
        mAdapter = new ErrorWorkStatementAdapter(R.layout.item_error_work_statement, mList, 2);
        //设置动画(加载的动画样式)
        mAdapter.openLoadAnimation(1);
        //绑定适配器
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String danger_id = (String) mAdapter.getData().get(position).get("DID");
                String type = (String) mAdapter.getData().get(position).get("INFO_TYPE");
                jumpToActivityByType(type, danger_id);
            }
        });
    }

    /**
     * Mode 333 uses the same setup as mode 222, including the DID lookup.
     */
    private void initWorkStandByRecyclerview() {
        //使用线性布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        //适配器
        mAdapter = new ErrorWorkStatementAdapter(R.layout.item_error_work_statement, mList, 2);
        //设置动画(加载的动画样式)
        mAdapter.openLoadAnimation(1);
        //绑定适配器
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String danger_id = (String) mAdapter.getData().get(position).get("DID");
                String type = (String) mAdapter.getData().get(position).get("INFO_TYPE");
                jumpToActivityByType(type, danger_id);
            }
        });
    }

    /**
     * Mode 444 uses the same setup as modes 222 and 333, including the DID lookup.
     */
    private void initOverTimeRecyclerview() {
        //使用线性布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        //适配器
        mAdapter = new ErrorWorkStatementAdapter(R.layout.item_error_work_statement, mList, 2);
        //设置动画(加载的动画样式)
        mAdapter.openLoadAnimation(1);
        //绑定适配器
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String danger_id = (String) mAdapter.getData().get(position).get("DID");
                String type = (String) mAdapter.getData().get(position).get("INFO_TYPE");
                jumpToActivityByType(type, danger_id);
            }
        });
    }

    /**
     * Opens a detail screen chosen by INFO_TYPE and passes the row id as "danger_id": "100" opens
     * EquipmentPatroDetailActivity, "400" opens TempMonitorDetailActivity, and any other value,
     * including a null type, opens OnlineDetailActivity.
     */
    private void jumpToActivityByType(String type, String danger_id) {
        Intent intent = new Intent();
        intent.putExtra("danger_id", danger_id);
        if ("100".equals(type)) {
            intent.setClass(this, EquipmentPatroDetailActivity.class);
            startActivity(intent);
        } else if ("400".equals(type)) {
            intent.setClass(this, TempMonitorDetailActivity.class);
            startActivity(intent);
        } else {
            intent.setClass(this, OnlineDetailActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Advances to the next page and requests it with the loader for the current mode. The footer
     * is closed right away, while the rows arrive later in mHandler, which also rolls pageNo back
     * if that request fails.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        if (mFlag == 222) {
            pageNo += 1;
            //加载数据
            LoadWorkStatementData(pageNo);
            //完成刷新
            mRefreshLayout.finishLoadmore();
        } else if (mFlag == 333) {
            pageNo += 1;
            //加载数据
            LoadWorkStandByStatementData(pageNo);
            //完成刷新
            mRefreshLayout.finishLoadmore();
        }else if(mFlag==444){
            pageNo+=1;
            LoadOverTimeData(mQState,mQType,pageNo);
            mRefreshLayout.finishLoadmore();
        } else {
            pageNo += 1;
            //加载数据
            LoadData(pageNo);
            //完成刷新
            mRefreshLayout.finishLoadmore();
        }

    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        if (mFlag == 222) {
            pageNo = 1;
            //清空数据
            mList.clear();
            mAdapter.setNewData(mList);
            //加载数据
            LoadWorkStatementData(pageNo);
            //完成刷新
            mRefreshLayout.finishRefresh();
            // Re-enabled here; mHandler disables it again once the new page count shows that page
            // 1 is the last.
            mRefreshLayout.setLoadmoreFinished(false);
        } else if (mFlag == 333) {
            pageNo = 1;
            //清空数据
            mList.clear();
            mAdapter.setNewData(mList);
            //加载数据
            LoadWorkStandByStatementData(pageNo);
            //完成刷新
            mRefreshLayout.finishRefresh();
            mRefreshLayout.setLoadmoreFinished(false);
        }else if (mFlag==444){
            pageNo=1;
            //清空数据
            mList.clear();
            mAdapter.setNewData(mList);
            LoadOverTimeData(mQState,mQType,pageNo);
            //完成刷新
            mRefreshLayout.finishRefresh();
            mRefreshLayout.setLoadmoreFinished(false);
        } else {
            pageNo = 1;
            //清空数据
            mList.clear();
            mAdapter.setNewData(mList);
            //加载数据
            LoadData(pageNo);
            //完成刷新
            mRefreshLayout.finishRefresh();
            mRefreshLayout.setLoadmoreFinished(false);
        }
    }
}
