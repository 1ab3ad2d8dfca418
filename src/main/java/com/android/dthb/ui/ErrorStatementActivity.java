/*
 * Shows a per-department list of anomaly counts for the date range and department given in the
 * launching Intent. initData reads the filters and calls LoadData, which sends a single unpaged
 * query through PubCommonServiceImpl. The Handler then replaces the whole adapter content with the
 * returned LIST. Tapping a row's error-count or handled-count cell opens FixWorkNumActivity for
 * that row. The dates kept in mStartDate and mEndDate are passed on to that screen.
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
import com.android.dthb.adapter.ErrorStatementAdapter;
import com.android.dthb.base.CommonActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 异常报表
 */

public class ErrorStatementActivity extends CommonActivity implements View.OnClickListener {

    private TextView title_text;
    private Button btn_back;
    private RecyclerView mRecyclerView;
    private ErrorStatementAdapter mAdapter;
    /**
     * Starts empty and is handed to the adapter at construction; later data replaces the adapter's
     * list through setNewData instead of going into this one.
     */
    private List<Map<String,Object>> mList = new ArrayList<>();
    private String mStartDate;
    private String mEndDate;
    /**
     * Sent unchanged as the "flag" extra with both click launches below.
     */
    public final static int flag = 0x6f;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_error_statement;
    }

    @Override
    protected void initView() {

        mRecyclerView = (RecyclerView) bindViewId(R.id.recyclerview);
        title_text = (TextView) bindViewId(R.id.title_text);
        title_text.setText("异常列表");
        btn_back = (Button) bindViewId(R.id.btn_back);
        btn_back.setOnClickListener(this);

        initRecyclerView();


    }

    @Override
    protected void initData() {
        // These extras are cast straight to String: a missing one becomes "", but a non-String
        // value throws ClassCastException.
        mStartDate = getIntent().getSerializableExtra("StartDate") == null ? "" : (String) getIntent().getSerializableExtra("StartDate");
        mEndDate = getIntent().getSerializableExtra("EndDate") == null ? "" : (String) getIntent().getSerializableExtra("EndDate");
        String id = getIntent().getSerializableExtra("Id") == null ? "" : (String) getIntent().getSerializableExtra("Id");
        LoadData(mStartDate, mEndDate,id);
    }

    @Override
    protected void clearData() {

    }

    private void LoadData(String mStartDate, String mEndDate, String id) {

        showCustomDialog();

        Map<String,Object> map = new HashMap<>();
        map.put("QSTARTDATE",mStartDate);
        map.put("QENDDATE",mEndDate);
        map.put("QSEARCH_DEPT_ID",id);
        map.put("sqlType", "proc");
        map.put("sqlKey", "HB_STATISTICS_PKS.DAGER_DEPT_LIST");

        // Request code 0 matches the msg.what check in mHandler.
        new PubCommonServiceImpl().loadData(map,mHandler,0);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_back){
            finish();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                // The dialog is dismissed before the code is checked, so it closes on failure as
                // well as on success.
                dissCustomDialog();
                PubData pubData = (PubData) msg.obj;
                if(pubData != null && "00".equals(pubData.getCode())){

                    List<Map<String,Object>> list = (List<Map<String, Object>>) pubData.getData().get("LIST");
                    // setNewData swaps in the whole returned list; there is no paging here, so
                    // every reply fully replaces what was shown.
                    mAdapter.setNewData(list);

                }else{
                    showToast("网络异常，获取信息失败！");
                }
            }
        }
    };

    private void initRecyclerView() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new ErrorStatementAdapter(mList);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // Both values are read from the tapped row before the switch because both branches
                // forward them. A missing key yields null, which is passed on as null.
                String type = (String) mAdapter.getData().get(position).get("DEPT_TYPE");
                String id = (String) mAdapter.getData().get(position).get("ID");
                switch (view.getId()){

                    // The two cells open the same screen with the same extras; only the "name"
                    // label differs, telling the target which count was tapped.
                    case R.id.tv_error_num:

                        Intent intent = new Intent(ErrorStatementActivity.this,FixWorkNumActivity.class);
                        intent.putExtra("flag",flag);
                        intent.putExtra("name","发现异常");
                        intent.putExtra("startDate",mStartDate);
                        intent.putExtra("endDate",mEndDate);
                        intent.putExtra("type",type);
                        intent.putExtra("id",id);
                        startActivity(intent);

                        break;
                    case R.id.tv_handler_num:
                        Intent intent2 = new Intent(ErrorStatementActivity.this,FixWorkNumActivity.class);
                        intent2.putExtra("name","已处理异常");
                        intent2.putExtra("flag",flag);
                        intent2.putExtra("startDate",mStartDate);
                        intent2.putExtra("endDate",mEndDate);
                        intent2.putExtra("type",type);
                        intent2.putExtra("id",id);
                        startActivity(intent2);
                        break;
                }
            }
        });

    }
}
