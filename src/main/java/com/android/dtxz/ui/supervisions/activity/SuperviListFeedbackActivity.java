/*
 * Shows a paged, refreshable list of supervision work feedback, filtered by values passed in the
 * intent. getListData builds a query from the stored user and the filters and hands it to
 * PubCommonServiceImpl.loadData, tagging it with the page number. The reply comes back through
 * mDataHandler, which replaces the rows for page 1 and appends them for later pages.
 * Pull-to-refresh, load-more and onResume move mCurrentNum before each request. A tapped row opens
 * its detail by ID, and the header search button opens the feedback filter screen.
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

/**
 * page:督查督办反馈列表界面
 */
@Route(path = "/dcdb/FEEDBACK_LIST")
public class SuperviListFeedbackActivity extends BaseParentActivity {

    @Bind(R.id.tv_dtxz_common_head_title)
    TextView tvDtxzCommonHeadTitle;
    @Bind(R.id.ibtn_dtxz_common_head)
    ImageButton ibtnDtxzCommonHead;
    @Bind(R.id.srl_supervi_work_feedback_list)
    SmartRefreshLayout srlSuperviWorkFeedbackList;
    @Bind(R.id.rcv_supervi_work_feedback_list)
    RecyclerView rcvSuperviWorkFeedbackList;

    private String closeYear;
    private List<Map<String, Object>> deptList;
    private List<Map<String, Object>> feedbackList;
    private String id;
    private String selectYear;
    private String type;

    private SuperviFeedbackWorkListAdapter mListAdapter;
    /**
     * mCurrentNum is the 1-based page last requested and the value the handler checks replies
     * against; mPageSize is sent as PAGERECORDNUM, so each request asks for 20 rows.
     */
    private int mCurrentNum = 1, mTotalNum = 1, mPageSize = 20;
    /**
     * Always the adapter's current list, because the item click reads rows from it by position.
     */
    private List<Map<String, Object>> mRspList = new ArrayList<>();

    // 传递过来的需要加载的数据条件值
    private String mCurrentYear = "2020";//当前需要加载的工作反馈年份，默认2020
    private String mCurrentState = "1";//当前需要加载的工作反馈状态
    private String mCurrentWorkType = "1";//当前需要加载的工作类别
    private String mCurrentCircle = "";//当前需要加载的圈子
    private String mCurrentProcess = "";//当前需要加载的进展


    /**
     * Handled on the main thread; what is the page number passed to loadData in getListData.
     */
    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // what carries the page number passed to loadData in getListData; a response for a
            // page past the current one is stale (a refresh came after its load-more) and is
            // dropped.
            if (message.what > mCurrentNum) {
                return;
            }
            // The switch has only a default branch, so every message that passes the stale check
            // is handled the same way.
            switch (message.what) {
                default:
                    // Closes the progress dialog that getListData opened for this request.
                    dissCustomDialog();
                    PubData data = (PubData) message.obj;
                    // A reply counts as failed when it is missing, its code is not "00", or it has
                    // no data map. On failure a load-more steps back a page, so a failed request
                    // for page 3 leaves mCurrentNum at 2 and the next pull retries page 3; page 1
                    // stays at 1.
                    if (data == null || !"00".equals(data.getCode())
                            || data.getData()==null) {
                        if (mCurrentNum > 1) {
                            mCurrentNum--;
                        }
                        ToastUtils.show(getApplicationContext(), "暂无数据！");
                    } else {
                        // Page 1 replaces the shown rows; a load-more page is added after them,
                        // into mRspList (the adapter's list).
                        if (message.what == 1) {
                            // The list is reassigned before setNewData so the click handler and
                            // the adapter see the same rows.
                            mRspList = (List<Map<String, Object>>) data.getData().get("LIST");
                            mListAdapter.setNewData(mRspList);
                        } else {
                            List<Map<String, Object>> more = (List<Map<String, Object>>) data.getData().get("LIST");
                            if (more == null || more.isEmpty()) {
                                // Past the last page: stay on the last page that had rows.
                                mCurrentNum--;
                            } else {
                                // For example, with 20 rows shown, a page 2 reply of 20 rows grows
                                // the list to 40.
                                mListAdapter.addData(more);
                            }
                        }
                    }
                    break;
            }
        }
    };

   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.app_activity_supervi_work_feedback_list);
       ButterKnife.bind(this);
       // These extras replace the field defaults, and a missing extra gives null; getListData puts
       // the defaults back for any filter that is null.
       mCurrentYear = getIntent().getStringExtra("mCurYears");
       mCurrentState = getIntent().getStringExtra("mCurStatus");
       mCurrentWorkType = getIntent().getStringExtra("mCurWorkType");
       mCurrentCircle = getIntent().getStringExtra("mCurCircle");
       mCurrentProcess = getIntent().getStringExtra("mCurrentProcess");
       tvDtxzCommonHeadTitle.setText("督办反馈列表");
       ibtnDtxzCommonHead.setImageResource(R.drawable.app_ic_dtxz_head_bar_btn_search);

       //加载请求数据
       getListData();
       //初始化列表界面适配器
       rcvSuperviWorkFeedbackList.setLayoutManager(new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.VERTICAL, false));
       mListAdapter=new SuperviFeedbackWorkListAdapter(R.layout.app_dtxz_item_adapter_supervi_feedback_and_work,"feedwork");
       rcvSuperviWorkFeedbackList.setAdapter(mListAdapter);
       mListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
           // A row whose ID is null opens the detail with an empty ID instead of throwing on
           // toString.
           @Override
           public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
               //跳转至反馈工作详情界面
               PathRouter.route2SuperviFeedbackAndWorkDetail(mRspList.get(position).get("ID")==null?"":mRspList.get(position).get("ID").toString(),"feedback","","");
           }
       });

   }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 with the current filters whenever the screen comes to the front; on first
        // open this follows the load already started in onCreate.
        mCurrentNum = 1;
        // Resetting to page 1 makes the reply replace the rows rather than append to them.
        getListData();
    }

    @Override
    public void initView() {
        // The search icon is set here as well as in onCreate.
        super.initView();
        ibtnDtxzCommonHead.setVisibility(View.VISIBLE);
        ibtnDtxzCommonHead.setImageResource(R.drawable.app_ic_dtxz_head_bar_btn_search);

        //设置刷新和加载相关界面
        srlSuperviWorkFeedbackList.setRefreshHeader(new ClassicsHeader(getApplicationContext()));
        srlSuperviWorkFeedbackList.setRefreshFooter(new ClassicsFooter(getApplicationContext()));
        //下拉刷新，从第一页重新加载
        srlSuperviWorkFeedbackList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting first makes the reply go down the page-1 branch and marks any
                // load-more reply still pending as stale.
                mCurrentNum = 1;
                //重新加载查询数据并通过handler传递给界面进行设置
                getListData();
                //设置加载刷新完成
                srlSuperviWorkFeedbackList.finishRefresh(1000);
            }
        });

        srlSuperviWorkFeedbackList.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Asks for the next page; the handler adds it after the current rows.
                mCurrentNum++;
                //加载最新一页数据并通过handler传递给界面进行设置
                getListData();
                //设置加载刷新完成
                srlSuperviWorkFeedbackList.finishLoadmore(1000);
            }
        });



    }

    @Override
    protected int provideContentViewId() {
        return R.layout.app_activity_supervi_work_feedback_list;
    }

    /**
     * 根据筛选的条件进行查询工作反馈数据
     */
    private void getListData() {
        // The dialog is closed in mDataHandler when the reply for this request is handled.
        showCustomDialog();
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        // The company, user and department ids sent with every query come from the user stored in
        // the local database.
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<String, Object>();
        // These two entries name the server-side query and its type; the entries after them are
        // its parameters.
        resMap.put("sqlKey", "YPTK_DBGZ_ANDROID.QUARY_WORK_LIST");
        resMap.put("sqlType", "proc");
        resMap.put("COM_ID", user.getCompId());
        resMap.put("USER_ID", user.getUserId());
        resMap.put("DEPT_ID", user.getDeptId());
        // Each null filter falls back to the same value as its field initializer and is written
        // back, so later pages use that value too; a missing "mCurYears" extra, for example, sends
        // QYEAR "2020".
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
            mCurrentProcess = "";
            resMap.put("QJDFLAG", mCurrentProcess);
        }
        //分页参数
        resMap.put("PAGENO", mCurrentNum);
        resMap.put("PAGERECORDNUM", mPageSize);
        PubCommonServiceImpl service = new PubCommonServiceImpl();
        // The reply is delivered to mDataHandler with the requested page number as what.
        service.loadData(resMap, mDataHandler, mCurrentNum);
    }


    @Override
    protected void clearData() {

    }

    @OnClick({R.id.ibtn_dtxz_common_head_exit, R.id.ibtn_dtxz_common_head})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ibtn_dtxz_common_head_exit:
                this.finish();
                break;
            case R.id.ibtn_dtxz_common_head:
                //进入筛选界面，传入feedback以区分来源
                PathRouter.route2SuperviFeedbackAndWorkSearch("feedback");
                break;
        }
    }
}
