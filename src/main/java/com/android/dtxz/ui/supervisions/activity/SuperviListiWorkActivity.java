/*
 * Shows a paged list of supervision work items filtered by values from the launching intent. Each
 * resume or pull-to-refresh loads page 1, and each load-more asks for the next page. getListData
 * builds a request map from the locally stored user and the filters, then hands it to
 * PubCommonServiceImpl.loadData with mDataHandler. The handler gets the response with the page
 * number in what, then replaces or appends rows. mRspList is the list that item clicks index to
 * open the detail screen. The header buttons open the search screen or close the activity.
 */
package com.android.dtxz.ui.supervisions.activity;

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
import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;
import com.android.dtaq.utils.ToastUtils;
import com.android.dtxz.ui.supervisions.adapter.SuperviFeedbackWorkListAdapter;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/dcdb/WORK_DETAIL")
public class SuperviListiWorkActivity extends BaseParentActivity {


    @Bind(R.id.rcv_supervi_work_list)
    RecyclerView rcvSuperviWorkList;
    @Bind(R.id.srl_supervi_work_list)
    SmartRefreshLayout srlSuperviWorkList;
    @Bind(R.id.tv_dtxz_common_head_title)
    TextView tvDtxzCommonHeadTitle;
    @Bind(R.id.ibtn_dtxz_common_head)
    ImageButton ibtnDtxzCommonHead;

    private SuperviFeedbackWorkListAdapter mListAdapter;
    private List<Map<String,Object>> feedbackList;
    private List<Map<String,Object>> deptList;
    private String selectYear;
    private String type;
    /**
     * These initial filter values are overwritten in onCreate by intent extras, which can be null.
     * getListData puts back a default for any filter that is null.
     */
    private String mCurrentYear = "2020";
    private String mCurrentState = "1";
    private String mCurrentWorkType = "1";
    private String mCurrentCircle = "";
    private String mCurrentProcess = "0";
    /**
     * This is the 1-based page of the latest request. It is sent as PAGENO and compared against
     * msg.what to drop late responses.
     */
    private int mCurrentNum = 1;
    private int mTotalNum = 1;
    private int mPageSize = 20;

    private String closeYear;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_supervi_wok_list);
        ButterKnife.bind(this);
        // getStringExtra returns null for an extra that was not passed. Those nulls are handled in
        // getListData, not here.
        mCurrentYear = getIntent().getStringExtra("mCurYears");
        mCurrentState = getIntent().getStringExtra("mCurStatus");
        mCurrentWorkType = getIntent().getStringExtra("mCurWorkType");
        mCurrentCircle = getIntent().getStringExtra("mCurCircle");
        mCurrentProcess = getIntent().getStringExtra("mCurrentProcess");
        tvDtxzCommonHeadTitle.setText("督办工作列表");
        ibtnDtxzCommonHead.setImageResource(R.drawable.app_ic_dtxz_head_bar_btn_search);
        rcvSuperviWorkList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        mListAdapter = new SuperviFeedbackWorkListAdapter(R.layout.app_dtxz_item_adapter_supervi_feedback_and_work, "feedwork");
        rcvSuperviWorkList.setAdapter(mListAdapter);
        mListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is looked up in mRspList, so that list must match what the adapter
                // shows. If a row has no ID, an empty string is routed instead. For example,
                // tapping row 0 with ID 42 opens the "work" detail for "42".
                PathRouter.route2SuperviFeedbackAndWorkDetail(mRspList.get(position).get("ID")!=null?mRspList.get(position).get("ID").toString():"", "work", "", "");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the search or detail screen, from page 1.
        mCurrentNum = 1;
        getListData();
    }


    @Override
    protected int provideContentViewId() {
        return R.layout.app_activity_supervi_wok_list;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        ibtnDtxzCommonHead.setVisibility(View.VISIBLE);
        ibtnDtxzCommonHead.setImageResource(R.drawable.app_ic_dtxz_head_bar_btn_search);

        // The header and footer are attached here, in initView, not in onCreate.
        srlSuperviWorkList.setRefreshHeader(new ClassicsHeader(getApplicationContext()));
        srlSuperviWorkList.setRefreshFooter(new ClassicsFooter(getApplicationContext()));
        srlSuperviWorkList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mCurrentNum = 1;
                getListData();
                // The indicator closes after a fixed 1000 ms, not when the data arrives.
                srlSuperviWorkList.finishRefresh(1000);
            }
        });
        srlSuperviWorkList.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request. For example, after page 1 is shown, a
                // load-more sets mCurrentNum to 2 and asks for page 2.
                mCurrentNum += 1;
                getListData();
                srlSuperviWorkList.finishLoadmore(1000);
            }
        });
    }

    @Override
    protected void clearData() {

    }

    /**
     * This holds the rows shown. It is replaced whenever page 1 arrives.
     */
    List<Map<String,Object>> mRspList = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {
        // For example, a load-more asks for page 2 and a pull-to-refresh then resets mCurrentNum
        // to 1. The page-2 response then fails 2 <= 1 and is ignored, and the refresh's own
        // response closes the dialog.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // what carries the page number passed to loadData in getListData; a response for a
            // page past the current one is stale (a refresh came after its load-more) and is
            // dropped.
            if (msg.what <= mCurrentNum) {
                // The loading dialog opened in getListData is closed here, before the result is
                // checked.
                dissCustomDialog();
                PubData resData = (PubData) msg.obj;
                //接口数据处理
                if (resData != null && "00".equals(resData.getCode()) && resData.getData() != null) {
                    // Page 1 replaces the rows; a load-more page is added after them, into
                    // mRspList (the adapter's list, which item clicks index).
                    if (msg.what == 1) {
                        // The LIST value is cast to a raw List with no check. A non-list value
                        // would throw ClassCastException here.
                        mRspList = (List) resData.getData().get("LIST");
                        mListAdapter.setNewData(mRspList);
                    } else {
                        mListAdapter.addData((List) resData.getData().get("LIST"));
                    }
                }else {
                    ToastUtils.show(getApplicationContext(), "暂无数据！");
                }
            }

        }

    };

    /**
     * This shows the loading dialog, reads the current user from the local database, and builds
     * the query map. Every call sends the current filters and mCurrentNum.
     */
    private void getListData() {
        showCustomDialog();
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<>();
        // sqlKey and sqlType name the server-side procedure that loadData runs with the remaining
        // keys as its parameters.
        resMap.put("sqlKey", "YPTK_DBGZ_ANDROID.QUARY_WORK_LIST_V1");
        resMap.put("sqlType", "proc");
        resMap.put("COM_ID", user.getCompId());
        resMap.put("USER_ID", user.getUserId());
        resMap.put("DEPT_ID", user.getDeptId());
        // Each null filter gets its default written back to the field, so later pages and
        // refreshes send the same value.
        if (mCurrentYear != null) {
            resMap.put("QYEAR", mCurrentYear);
        } else {
            mCurrentYear = "2020";
            resMap.put("QYEAR", mCurrentYear);
        }
        if (mCurrentState != null) {
            resMap.put("QSTATE", mCurrentState);
        } else {
            mCurrentState = "1";
            resMap.put("QSTATE", mCurrentState);
        }
        if (mCurrentWorkType != null) {
            resMap.put("QGZLB", mCurrentWorkType);
        } else {
            mCurrentWorkType = "1";
            resMap.put("QGZLB", mCurrentWorkType);
        }
        if (mCurrentCircle != null) {
            resMap.put("QWORK_TAG", mCurrentCircle);
        } else {
            mCurrentCircle = "";
            resMap.put("QWORK_TAG", mCurrentCircle);
        }
        if (mCurrentProcess != null) {
            resMap.put("QJDFLAG", mCurrentProcess);
        } else {
            // A null process flag falls back to an empty string here, not to the field's initial
            // "0".
            mCurrentProcess = "";
            resMap.put("QJDFLAG", mCurrentProcess);
        }
        // The page number is 1-based and the page size is mPageSize (20). For example, page 3
        // covers records 41 to 60.
        resMap.put("PAGENO", mCurrentNum);
        resMap.put("PAGERECORDNUM", mPageSize);
        // Asynchronous. The result arrives on mDataHandler with the requested page number as what.
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, mCurrentNum);
    }

    /**
     * The id decides the action. The search button opens the work search screen, and the exit
     * button closes this activity.
     */
    @OnClick({R.id.ibtn_dtxz_common_head, R.id.ibtn_dtxz_common_head_exit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ibtn_dtxz_common_head:
                // 跳转到工作列表检索
                PathRouter.route2SuperviFeedbackAndWorkSearch("work");
                break;
            case R.id.ibtn_dtxz_common_head_exit:
                // 返回
                finish();
                break;
        }
    }
}
