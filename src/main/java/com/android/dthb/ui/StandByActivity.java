/*
 * Shows a list of pending or overtime work records filtered by date range, department and state,
 * all taken from the starting intent. The TYPE extra selects the path: 1 calls the state-list
 * procedure with result code 0, and any other value calls the overtime procedure with result code
 * 1 and a QTYPE derived from the FLAG text. Both results land in `mHandler`, which replaces the
 * adapter data the same way for either code. Tapping a row opens `FixWorkNumActivity` with the
 * row's ID and department type, the same filters, and flag 110 or 113 depending on the path. The
 * adapter must exist before a load starts, because the handler writes into it.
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
import com.android.dthb.adapter.StandByAdapter;
import com.android.dthb.base.CommonActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待办类
 */

public class StandByActivity extends CommonActivity implements View.OnClickListener{
    /**
     * Kind tags passed to `initWorkRecyclerview`; the tag picks which flag a tapped row sends.
     */
    private static final String kindWork = "WORK";
    private static final String kindOverTime = "OVERTIME";
    /**
     * Flag sent for the work path; `flag_2` is sent for the overtime path.
     */
    public static final int flag = 110;
    public static final int flag_2 = 113;
    private RecyclerView mRecyclerView;
    /**
     * Starts empty and is handed to the adapter; each load replaces the adapter data through
     * `setNewData`.
     */
    private List<Map<String, Object>> mMapList = new ArrayList<>();
    private StandByAdapter mAdapter;
    private TextView title_text, tv_standy;
    private int mType;
    private String mStarttime_w, mEndtime_w, mSearchid_w, mState_w, mExtra, mQtype;
    private Button btn_back;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dissCustomDialog();
                    PubData pubData = (PubData) msg.obj;
                    if (pubData!=null && "00".equals(pubData.getCode())) {
                        List<Map<String, Object>> list = (List<Map<String, Object>>) pubData.getData().get("LIST");
                        // An empty list still reaches `setNewData`, so old rows are cleared while
                        // the toast reports no data.
                        if (list.size()==0){
                            showToast("没有数据!");
                        }
                        mAdapter.setNewData(list);
                    } else {
                        showToast("网络异常，获取数据失败！");
                    }
                    break;
                case 1:
                    dissCustomDialog();
                    PubData pubData1 = (PubData) msg.obj;
                    if (pubData1!=null && "00".equals(pubData1.getCode())) {
                        List<Map<String, Object>> list = (List<Map<String, Object>>) pubData1.getData().get("LIST");
                        if (list.size()==0){
                            showToast("没有数据!");
                        }
                        mAdapter.setNewData(list);
                    } else {
                        showToast("网络异常，获取数据失败！");
                    }
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_standby;
    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) bindViewId(R.id.recyclerview);
        title_text = (TextView) bindViewId(R.id.title_text);
        tv_standy = (TextView) bindViewId(R.id.tv_standy);
        // Unboxed straight from the intent, so the caller must always supply TYPE.
        mType = (Integer) getIntent().getSerializableExtra("TYPE");
        btn_back = (Button) bindViewId(R.id.btn_back);
        btn_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (mType == 1) {
            title_text.setText("处理阶段");
        } else {
            title_text.setText("超时工作");
        }
        mState_w = (String) getIntent().getSerializableExtra("STATE");
        mExtra = (String) getIntent().getSerializableExtra("FLAG");
        // The FLAG text is displayed and also decides QTYPE on the overtime path.
        tv_standy.setText(mExtra);
        initDataExtra();
    }

    private void initDataExtra() {
        if (mType == 1) {
            mStarttime_w = (String) getIntent().getSerializableExtra("STARTTIME");
            mEndtime_w = (String) getIntent().getSerializableExtra("ENDTIME");
            mSearchid_w = (String) getIntent().getSerializableExtra("SEARCHID");
            // The adapter is created before the request goes out, so the handler always has
            // `mAdapter` to fill.
            initWorkRecyclerview(kindWork);
            LoadData(mStarttime_w, mEndtime_w, mSearchid_w, mState_w);
        } else {
            // "处理中" and "已验证" map to QTYPE "1"; any other FLAG text maps to "2".
            if (mExtra.equals("处理中") || mExtra.equals("已验证")) {
                mQtype = "1";
            } else {
                mQtype = "2";
            }
            mStarttime_w = (String) getIntent().getSerializableExtra("STARTTIME");
            mEndtime_w = (String) getIntent().getSerializableExtra("ENDTIME");
            mSearchid_w = (String) getIntent().getSerializableExtra("SEARCHID");
            initWorkRecyclerview(kindOverTime);
            getData(mStarttime_w, mEndtime_w, mSearchid_w, mState_w, mQtype);
        }
    }

    /**
     * Loads overtime records; the result arrives at `mHandler` with what 1.
     */
    private void getData(String startTime, String endTime, String searchId, String state, String qtype) {
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("QSTARTDATE", startTime);
        map.put("QENDDATE", endTime);
        map.put("QSEARCH_DEPT_ID", searchId);
        map.put("QSTATE", state);
        map.put("QTYPE", qtype);
        map.put("sqlType", "proc");
        map.put("sqlKey", "HB_STATISTICS_PKS.DAGER_DEPT_OVERTIME_LIST");
        new PubCommonServiceImpl().loadData(map, mHandler, 1);
    }

    /**
     * Loads records by state; the result arrives at `mHandler` with what 0.
     */
    private void LoadData(String startTime, String endTime, String searchId, String state) {
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("QSTARTDATE", startTime);
        map.put("QENDDATE", endTime);
        map.put("QSEARCH_DEPT_ID", searchId);
        map.put("QSTATE", state);
        map.put("sqlType", "proc");
        map.put("sqlKey", "HB_STATISTICS_PKS.DAGER_DEPT_STATE_LIST");
        new PubCommonServiceImpl().loadData(map, mHandler, 0);
    }

    private void initWorkRecyclerview(final String kind) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new StandByAdapter(this, R.layout.item_standby_step, mMapList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads ID and DEPT_TYPE from the adapter's current data at the tapped position.
                String id = (String) mAdapter.getData().get(position).get("ID");
                String depTtype = (String) mAdapter.getData().get(position).get("DEPT_TYPE");
                Intent intent = new Intent(StandByActivity.this, FixWorkNumActivity.class);
                intent.putExtra("flag", kind.equals(kindWork) ? flag : flag_2);
                intent.putExtra("name", mExtra);
                intent.putExtra("startDate", mStarttime_w);
                intent.putExtra("endDate", mEndtime_w);
                intent.putExtra("depTtype", depTtype);
                intent.putExtra("id", id);
                intent.putExtra("qState", mState_w);
                // `mQtype` is only set on the overtime path, so on the TYPE 1 path this extra is
                // null.
                intent.putExtra("qType", mQtype);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void clearData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
