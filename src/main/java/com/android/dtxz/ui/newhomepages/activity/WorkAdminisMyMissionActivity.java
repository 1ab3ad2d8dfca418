/*
 * Lists one category of the user's unfinished work: feedback reminders, items waiting for
 * approval, or requests to close. The category is chosen by the "page_type" intent extra. onCreate
 * sets the title and adapter for that category and starts a fetch. getListData sends a
 * stored-procedure request with the current year and the logged-in user's ids, and the reply
 * arrives in mDataHandler with message code 0. The handler takes the list stored under the
 * category's key and gives it to the adapter. Pull-to-refresh and load-more both run the same full
 * fetch again.
 */
package com.android.dtxz.ui.newhomepages.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.dtaq.base.BaseParentActivity;
import com.android.dtaq.ui.R;
import com.android.dtaq.utils.ToastUtils;
import com.android.dtxz.ui.newhomepages.adapter.WorkAdminisMyMissionAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 我的工作-未完成的工作
 * </p>
 */
@Route(path = "/dcdb/WORK_FEEDBACK_LIST")
public class WorkAdminisMyMissionActivity extends BaseParentActivity {
    /**
     * These values are matched against the "page_type" extra. The adapter and the response lookup
     * use the key names FKTXLIST, DSPTXLIST and SQBJLIST instead.
     */
    public static final String FKTXLIST = "param1";//反馈提醒工作
    public static final String DSPTXLIST = "param2";//待审批工作
    public static final String SQBJLIST = "param3";//申请办结工作
    @Bind(R.id.ibtn_dtxz_common_head)
    ImageButton ibtnDtxzCommonHead;
    @Bind(R.id.tv_dtxz_common_head_title)
    TextView tvDtxzCommonHeadTitle;
    @Bind(R.id.rcv_work_feedback_list)
    RecyclerView rcvWorkFeedbackList;
    @Bind(R.id.srl_work_feedback_list)
    SmartRefreshLayout srlWorkFeedbackList;

    /**
     * Set once in onCreate and read again by mDataHandler to pick which list in the response to
     * show.
     */
    private String mPageType = "";// 页面标识

    private WorkAdminisMyMissionAdapter mAdapter;
    /**
     * Replaced by the response list on each successful load, not merged with it.
     */
    private List<Map<String, Object>> mRspList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_work_feedback_list);
        ButterKnife.bind(this);

        ibtnDtxzCommonHead.setVisibility(View.GONE);
        // page_type must be one of the three constants: mAdapter is created only in those cases,
        // and it is used just below.
        mPageType = getIntent().getStringExtra("page_type");

        switch (mPageType) {
            case FKTXLIST:
                tvDtxzCommonHeadTitle.setText("反馈提醒工作");
                mAdapter = new WorkAdminisMyMissionAdapter("FKTXLIST");
                break;
            case DSPTXLIST:
                tvDtxzCommonHeadTitle.setText("待审批工作");
                mAdapter = new WorkAdminisMyMissionAdapter("DSPTXLIST");
                break;
            case SQBJLIST:
                tvDtxzCommonHeadTitle.setText("申请办结工作");
                mAdapter = new WorkAdminisMyMissionAdapter("SQBJLIST");
                break;
        }

        // The request is asynchronous, so the adapter can be attached to the RecyclerView after
        // this call and before the reply arrives.
        getListData();

        rcvWorkFeedbackList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        rcvWorkFeedbackList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        //刷新
        srlWorkFeedbackList.setRefreshHeader(new ClassicsHeader(getApplicationContext()));
        srlWorkFeedbackList.setRefreshFooter(new ClassicsFooter(getApplicationContext()));

        srlWorkFeedbackList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                getListData();
                // The header is closed 1000 ms later whether or not the reply has come back.
                srlWorkFeedbackList.finishRefresh(1000);
            }
        });

        // Load-more is marked finished before its listener is set. If it fires anyway, it reloads
        // the whole list instead of fetching a next page.
        srlWorkFeedbackList.setLoadmoreFinished(true);
        srlWorkFeedbackList.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

                getListData();
                srlWorkFeedbackList.finishLoadmore(1000);
            }
        });
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.app_activity_work_feedback_list;
    }

    private void getListData() {
        // The dialog is dismissed only in mDataHandler's what == 0 branch, which matches the 0
        // passed to loadData below.
        showCustomDialog();
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        // The user is read from the local database; its user and department ids identify whose
        // work is listed.
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("sqlKey", "DCDB_KHD_GZ.DB_WORK_LIST");
        resMap.put("sqlType", "proc");
        // Only work for the current calendar year is requested.
        resMap.put("QYEAR", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        resMap.put("USER_ID", user.getUserId());
        resMap.put("DEPT_ID", user.getDeptId());
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, 0);
    }

    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                dissCustomDialog();
                PubData pubData = (PubData) msg.obj;
                // A reply counts as success only when it is non-null, has code "00", and has a
                // data map. Any other reply shows the no-data toast and leaves the current list on
                // screen.
                if (pubData != null && "00".equals(pubData.getCode()) && pubData.getData() != null) {
                    switch (mPageType) {
                        case FKTXLIST:
                            // If the key is absent, the lookup returns null and that null is
                            // passed to setNewData.
                            mRspList = (List<Map<String, Object>>) pubData.getData().get("FKTXLIST");
                            mAdapter.setNewData(mRspList);
                            break;

                        case DSPTXLIST:
                            mRspList = (List<Map<String, Object>>) pubData.getData().get("DSPTXLIST");
                            mAdapter.setNewData(mRspList);
                            break;

                        case SQBJLIST:
                            mRspList = (List<Map<String, Object>>) pubData.getData().get("SQBJLIST");
                            mAdapter.setNewData(mRspList);
                            break;
                    }
                    // Forces a full redraw after the list has been swapped.
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.show(getApplicationContext(), "暂无数据！");
                }
            }
        }
    };

    @Override
    protected void clearData() {

    }

    /**
     * Bound to the exit button by the generated ViewBinder, which calls this method from its click
     * listener.
     */
    @OnClick(R.id.ibtn_dtxz_common_head_exit)
    public void onViewClicked() {
        finish();
    }
}
