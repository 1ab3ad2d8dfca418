/*
 * Shows one supervision item in one of three modes chosen by the "page_type" extra: feedback, work
 * or approval. onCreate sets the header and button visibility, then starts one query through
 * PubCommonServiceImpl, passing mDataHandler and a message code. The handler reads the reply's
 * LIST, SUBLIST and related lists into fields, fills the title and requirement text, and installs
 * a row adapter for the mode. In approval mode, agree or disagree posts the result with the typed
 * explanation, and a success reply closes the screen two seconds later. The page id, page type and
 * user record read in onCreate are shared by every later request, handler branch and click route.
 */
package com.android.dtxz.ui.supervisions.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.dtaq.base.BaseParentActivity;
import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;
import com.android.dtaq.utils.ClearEditText;
import com.android.dtaq.utils.LogUtils;
import com.android.dtaq.utils.ToastUtils;
import com.android.dtxz.ui.supervisions.adapter.SuperviApprovalRecordAdapter;
import com.android.dtxz.ui.supervisions.adapter.SuperviApprovalWorkAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 督办反馈、工作及审批详情
 */
@Route(path = "/dcdb/FEEDBACK_AND_WORK_DETAIL")
public class SuperviDetailFeedWorkActivity extends BaseParentActivity {

    /**
     * Filled by the generated binder when ButterKnife.bind runs in onCreate; none of these may be
     * read before that call.
     */
    @Bind(R.id.tv_dtxz_common_head_title)
    TextView tvDtxzCommonHeadTitle;
    @Bind(R.id.ibtn_dtxz_common_head)
    ImageButton ibtnDtxzCommonHead;
    @Bind(R.id.tv_supervi_detail_title)
    TextView tvSuperviDetailTitle;
    @Bind(R.id.tv_supervi_detail_needs)
    TextView tvSuperviDetailNeeds;
    @Bind(R.id.rcv_supervi_detail_stages_goals)
    RecyclerView rcvSuperviDetailStagesGoals;
    @Bind(R.id.et_supervi_detail_approval_intro)
    ClearEditText etSuperviDetailApprovalIntro;
    @Bind(R.id.consl_area_supervi_detail_approval_intro)
    ConstraintLayout conslAreaSuperviDetailApprovalIntro;
    @Bind(R.id.rcv_supervi_detail_approval_delay_list)
    RecyclerView rcvSuperviDetailApprovalDelayList;
    @Bind(R.id.btn_area_supervi_disagree)
    Button btnAreaSuperviDisagree;
    @Bind(R.id.btn_area_supervi_agree)
    Button btnAreaSuperviAgree;
    @Bind(R.id.ll_btn_area_supervi_approval_detail)
    LinearLayout llBtnAreaSuperviApprovalDetail;
    /**
     * Page id from the "page_id" extra; sent as QID in every request and passed to every route
     * opened from this screen.
     */
    private String mQID = "";
    private String mPageType = "";
    /**
     * Message codes that tie each request to its branch in mDataHandler.handleMessage.
     */
    private static final int ARG_PARAM_GET_FEED_WORK = 10;
    private static final int ARG_PARAM_GET_APPROVAL = 11;
    private static final int ARG_PARAM3_POST_APPROVAL = 12;
    /**
     * Sent as QYEAR by both queries and passed to the basic-data route; nothing in this class
     * changes it.
     */
    private String mCurrentYear = "2020";
    /**
     * Holds the reply's OSFZRR value in feedback mode and is handed to the feedback adapter as its
     * flag.
     */
    private String mIsReponserFlagStr = "";
    /**
     * Both come from intent extras in onCreate; mApprovalType controls button visibility and picks
     * QSQLX when posting.
     */
    private String mApprovalType = "";
    private String mApprovalStatus = "";
    /**
     * User record read once in onCreate; its user id is compared with SP_MINISTER in work mode,
     * both when the adapter is built and again on each row click.
     */
    private DatabaseHelper sqlutil;
    private UserInfo mUserSqlData;
    //工作信息
    private List<Map<String, Object>> mRspList = new ArrayList<>();
    //反馈内容
    private List<Map<String, Object>> mFknrList = new ArrayList<>();
    //子项列表
    private List<Map<String, Object>> mSubList = new ArrayList<>();
    //评论列表
    private List<Map<String, Object>> mPllList = new ArrayList<>();
    //文件列表
    private List<Map<String, Object>> mFileList = new ArrayList<>();
    //回复列表
    private List<Map<String, Object>> mHfList = new ArrayList<>();
    //审批记录列表
    private List<Map<String, Object>> mSPJLLIST = new ArrayList<>();

    /**
     * Built in the constructor so it exists before any approval reply arrives; every approval
     * reply reuses it.
     */
    private SuperviApprovalRecordAdapter mRecordAdapter;

    /**
     * Only the adapter for the current mode is built, and it is built anew on each reply for that
     * mode.
     */
    private SuperviApprovalWorkAdapter mFeedWorkAdapter, mWorkAdapter, mApprovalAdapter;

    public SuperviDetailFeedWorkActivity() {
        mRecordAdapter = new SuperviApprovalRecordAdapter();
    }

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that builds the
     * activity, the main thread, which lets handleMessage update views directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each branch dismisses the progress dialog first, because each request opened it with
            // showCustomDialog.
            switch (msg.what) {
                //督办反馈或督办工作获取数据
                case ARG_PARAM_GET_FEED_WORK:
                    dissCustomDialog();
                    PubData dataPub = (PubData) msg.obj;
                    // A reply counts as data only when its code is "00" and its data map is
                    // present; anything else, including a null message object, shows the no-data
                    // toast.
                    if (dataPub != null && "00".equals(dataPub.getCode()) && dataPub.getData() != null) {
                        mRspList = (List<Map<String, Object>>) dataPub.getData().get("LIST");
                        // An empty or absent LIST breaks out of the whole switch, so the other
                        // list fields keep their previous contents and no adapter is set.
                        if (mRspList == null || mRspList.isEmpty()) {
                            ToastUtils.show(getApplicationContext(), "暂无数据！");
                            break;
                        }
                        // Only the first LIST row feeds the title and requirement; a missing value
                        // shows an empty string instead of the text "null".
                        tvSuperviDetailTitle.setText(mRspList.get(0).get("WORK_CONTENT") == null ? ""
                                : String.valueOf(mRspList.get(0).get("WORK_CONTENT")));
                        tvSuperviDetailNeeds.setText(mRspList.get(0).get("WORK_REQUIREMENT") == null ? ""
                                : String.valueOf(mRspList.get(0).get("WORK_REQUIREMENT")));

                        mFknrList = (List<Map<String, Object>>) dataPub.getData().get("FKNRLIST");
                        mSubList = (List<Map<String, Object>>) dataPub.getData().get("SUBLIST");
                        mFileList = (List<Map<String, Object>>) dataPub.getData().get("FILE_LIST");
                        mPllList = (List<Map<String, Object>>) dataPub.getData().get("PLLIST");
                        mHfList = (List<Map<String, Object>>) dataPub.getData().get("HFLIST");

                        // Approval mode never reaches this switch, because its reply arrives under
                        // ARG_PARAM_GET_APPROVAL.
                        switch (mPageType) {
                            case "feedback":
                                mIsReponserFlagStr = dataPub.getData().get("OSFZRR") == null ? ""
                                        : String.valueOf(dataPub.getData().get("OSFZRR"));
                                // The sub-item list becomes the rows, while the feedback, file and
                                // comment lists go in through the constructor. The flag is OSFZRR
                                // as text, or "" when absent.
                                mFeedWorkAdapter = new SuperviApprovalWorkAdapter(R.layout.app_dtxz_item_adapter_supervi_work_approv_list,
                                        "feedback", mIsReponserFlagStr, mFknrList, mFileList, mPllList);
                                rcvSuperviDetailStagesGoals.setAdapter(mFeedWorkAdapter);
                                mFeedWorkAdapter.setNewData(mSubList);
                                mFeedWorkAdapter.notifyDataSetChanged();

                                // Position indexes mSubList, which is the adapter's data set. The
                                // route gets type "1", the texts currently shown and that row's
                                // ID, or "" when the row has none.
                                mFeedWorkAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                    @Override
                                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                        PathRouter.route2SuperviPostData(mQID, "1",
                                                tvSuperviDetailTitle.getText().toString(),
                                                tvSuperviDetailNeeds.getText().toString(),
                                                mSubList.get(position).get("ID") == null ? ""
                                                        : mSubList.get(position).get("ID").toString());
                                    }
                                });
                                break;

                            case "work":
                                // SP_MINISTER from the first LIST row decides whether this user
                                // may post in work mode; a missing value becomes "" and therefore
                                // matches no user id.
                                String SP_MINISTER = "";
                                if (mRspList.get(0).get("SP_MINISTER") == null) {
                                    SP_MINISTER = "";
                                } else {
                                    SP_MINISTER = String.valueOf(mRspList.get(0).get("SP_MINISTER"));
                                }
                                // For example, with SP_MINISTER "u7" and logged-in user "u7" the
                                // adapter flag is "1"; any other user gets "0".
                                String isPostData = "0";
                                if (SP_MINISTER.equals(mUserSqlData.getUserId())) {
                                    isPostData = "1";
                                } else {
                                    isPostData = "0";
                                }
                                mWorkAdapter = new SuperviApprovalWorkAdapter(R.layout.app_dtxz_item_adapter_supervi_work_approv_list,
                                        "work", isPostData, mFknrList, mFileList, mPllList);
                                rcvSuperviDetailStagesGoals.setAdapter(mWorkAdapter);
                                mWorkAdapter.setNewData(mSubList);
                                mWorkAdapter.notifyDataSetChanged();
                                // Effectively final copy so the anonymous click listener can
                                // capture the value.
                                String finalSP_MINISTER = SP_MINISTER;
                                mWorkAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                    @Override
                                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                        LogUtils.i("SP_MINISTER", "" + finalSP_MINISTER);
                                        // Checked again at click time: a matching user is routed
                                        // with type "2", and any other user gets a toast instead
                                        // of navigation.
                                        if (finalSP_MINISTER.equals(mUserSqlData.getUserId())) {
                                            PathRouter.route2SuperviPostData(mQID, "2",
                                                    tvSuperviDetailTitle.getText().toString(),
                                                    tvSuperviDetailNeeds.getText().toString(),
                                                    mSubList.get(position).get("ID") == null ? ""
                                                            : mSubList.get(position).get("ID").toString());
                                        } else {
                                            ToastUtils.show(getApplicationContext(), "该功能仅开放给部长！");
                                        }
                                    }
                                });

                                break;
                        }

                    } else {
                        ToastUtils.show(getApplicationContext(), "暂无数据！");
                    }
                    break;


                case ARG_PARAM_GET_APPROVAL:
                    dissCustomDialog();
                    PubData pubDataApprov = (PubData) msg.obj;
                    // Same success rule and LIST handling as the feed/work branch, and this branch
                    // also reads the SPJLLIST approval records.
                    if (pubDataApprov != null && "00".equals(pubDataApprov.getCode()) && pubDataApprov.getData() != null) {
                        mRspList = (List<Map<String, Object>>) pubDataApprov.getData().get("LIST");
                        if (mRspList == null || mRspList.isEmpty()) {
                            ToastUtils.show(getApplicationContext(), "暂无数据！");
                            break;
                        }
                        tvSuperviDetailTitle.setText(mRspList.get(0).get("WORK_CONTENT") == null ? ""
                                : String.valueOf(mRspList.get(0).get("WORK_CONTENT")));
                        tvSuperviDetailNeeds.setText(mRspList.get(0).get("WORK_REQUIREMENT") == null ? ""
                                : String.valueOf(mRspList.get(0).get("WORK_REQUIREMENT")));

                        mSPJLLIST = (List<Map<String, Object>>) pubDataApprov.getData().get("SPJLLIST");
                        mFknrList = (List<Map<String, Object>>) pubDataApprov.getData().get("FKNRLIST");
                        mSubList = (List<Map<String, Object>>) pubDataApprov.getData().get("SUBLIST");
                        mPllList = (List<Map<String, Object>>) pubDataApprov.getData().get("PLLIST");
                        mFileList = (List<Map<String, Object>>) pubDataApprov.getData().get("FILE_LIST");
                        mHfList = (List<Map<String, Object>>) pubDataApprov.getData().get("HFLIST");


                        // The record list's layout manager is set here, on each approval reply,
                        // rather than in onCreate.
                        rcvSuperviDetailApprovalDelayList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                        rcvSuperviDetailApprovalDelayList.setAdapter(mRecordAdapter);
                        mRecordAdapter.setNewData(mSPJLLIST);
                        mRecordAdapter.notifyDataSetChanged();

                        mRecordAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                            @Override
                            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                // Builds the record's ID as text, or "" when absent, and opens the
                                // apply-book screen for it.
                                String id = "";
                                if (mSPJLLIST.get(position).get("ID") == null) {
                                    id = "";
                                } else {
                                    id = String.valueOf(mSPJLLIST.get(position).get("ID"));
                                }
                                LogUtils.i("id", "" + id);
                                PathRouter.route2ApprovalApplyBook(id);
                            }
                        });

                        // The approval adapter gets an empty flag and no child click listener, so
                        // its rows open nothing in this mode.
                        mApprovalAdapter = new SuperviApprovalWorkAdapter(R.layout.app_dtxz_item_adapter_supervi_work_approv_list,
                                "approval", "", mFknrList, mFileList, mPllList);
                        rcvSuperviDetailStagesGoals.setAdapter(mApprovalAdapter);
                        mApprovalAdapter.setNewData(mSubList);
                        mApprovalAdapter.notifyDataSetChanged();

                    } else {
                        ToastUtils.show(getApplicationContext(), "暂无数据！");
                    }
                    break;

                case ARG_PARAM3_POST_APPROVAL:
                    dissCustomDialog();
                    PubData pubData = (PubData) msg.obj;
                    // Only code "01" counts as success here, unlike the "00" used by the queries.
                    // A non-null reply with any other code shows no message, and a null reply asks
                    // the user to retry.
                    if (pubData != null) {
                        if ("01".equals(pubData.getCode())) {
                            ToastUtils.show(getApplicationContext(), "审批成功！");
                            // The delay lets the success toast be seen before finish closes the
                            // screen 2000 ms later.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 2000);
                        }
                    } else {
                        ToastUtils.show(getApplicationContext(), "请重试！");
                    }
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before ButterKnife.bind so the bound views exist, and binding
        // must finish before the switch below touches them.
        setContentView(R.layout.app_activity_supervi_feed_work_detail);
        ButterKnife.bind(this);
        sqlutil = new DatabaseHelper(getApplicationContext());
        // Loaded before any request starts, so the user id is ready when a work reply compares it
        // with SP_MINISTER.
        mUserSqlData = sqlutil.getUserInfo();
        mQID = getIntent().getStringExtra("page_id");
        mPageType = getIntent().getStringExtra("page_type");

        mApprovalType = getIntent().getStringExtra("approvalType");
        mApprovalStatus = getIntent().getStringExtra("status");
        LogUtils.i("mApprovalType", "" + mApprovalType);
        LogUtils.i("status", "" + mApprovalStatus);

        // The stages list gets its layout manager once; each reply only swaps its adapter.
        rcvSuperviDetailStagesGoals.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

        LogUtils.i("mPageType", mPageType);
        // A page type other than the three cases gets no header text, no visibility change and no
        // request.
        switch (mPageType) {

            case "feedback":
                tvDtxzCommonHeadTitle.setText("督办反馈详情");
                llBtnAreaSuperviApprovalDetail.setVisibility(View.GONE);
                conslAreaSuperviDetailApprovalIntro.setVisibility(View.GONE);
                getFeedEWorkData();
                break;

            case "work":
                tvDtxzCommonHeadTitle.setText("督办工作详情");
                llBtnAreaSuperviApprovalDetail.setVisibility(View.GONE);
                conslAreaSuperviDetailApprovalIntro.setVisibility(View.GONE);
                rcvSuperviDetailStagesGoals.setAdapter(mWorkAdapter);
                getFeedEWorkData();
                break;

            case "approval":
                tvDtxzCommonHeadTitle.setText("督办审批详情");
                // The query is only started here; its reply is handled later in mDataHandler, so
                // the visibility checks below run before any data arrives.
                getApprovalData();

                //已审批时隐藏审批按钮
                if (mApprovalType != null && !"".equals(mApprovalType)) {
                    if ("已审批".equals(mApprovalType)) {
                        llBtnAreaSuperviApprovalDetail.setVisibility(View.GONE);
                    }
                }

                //状态为100时隐藏审批按钮，否则未审批时显示
                if (mApprovalStatus != null) {
                    if (mApprovalStatus.equals("100") || mApprovalStatus.equals("100.0")) {
                        llBtnAreaSuperviApprovalDetail.setVisibility(View.GONE);
                    } else if (!"已审批".equals(mApprovalType)) {
                        llBtnAreaSuperviApprovalDetail.setVisibility(View.VISIBLE);
                    }
                }


                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns the same layout that onCreate passes to setContentView.
     */
    @Override
    protected int provideContentViewId() {
        return R.layout.app_activity_supervi_feed_work_detail;
    }

    @Override
    protected void clearData() {

    }

    /**
     * Reads the user afresh from the database rather than using mUserSqlData. It sends the
     * feed/work procedure key with the company, user and department ids, year and page id. The
     * reply reaches handleMessage under ARG_PARAM_GET_FEED_WORK.
     */
    private void getFeedEWorkData() {
        showCustomDialog();
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        UserInfo user = sqlutil.getUserInfo();

        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "YPTK_DBGZ_ANDROID.SINGLE_QUARY_WORK_XZ");
        resMap.put("sqlType", "proc");

        resMap.put("COM_ID", user.getCompId());
        resMap.put("USER_ID", user.getUserId());
        resMap.put("DEPT_ID", user.getDeptId());
        resMap.put("QYEAR", mCurrentYear);
        resMap.put("QID", mQID);

        PubCommonServiceImpl psi = new PubCommonServiceImpl();
        psi.loadData(resMap, mDataHandler, ARG_PARAM_GET_FEED_WORK);
    }


    /**
     * 督办审批数据
     */
    private void getApprovalData() {
        // Same parameters as getFeedEWorkData but a different procedure key, and the reply is
        // tagged ARG_PARAM_GET_APPROVAL.
        showCustomDialog();
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        UserInfo user = sqlutil.getUserInfo();

        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "ANDROID_DCDB_SP.QUERY_SINGLE_DBGZ");
        resMap.put("sqlType", "proc");

        resMap.put("COM_ID", user.getCompId());
        resMap.put("USER_ID", user.getUserId());
        resMap.put("DEPT_ID", user.getDeptId());
        resMap.put("QYEAR", mCurrentYear);
        resMap.put("QID", mQID);

        PubCommonServiceImpl psi = new PubCommonServiceImpl();
        psi.loadData(resMap, mDataHandler, ARG_PARAM_GET_APPROVAL);
    }

    /**
     * 提交某条工作的审批数据
     *
     * @param flag    审批结果,1为同意，0为不同意
     * @param content 审批说明
     */
    private void postApprovalData(String flag, String content) {
        // The dialog opened here is closed in the ARG_PARAM3_POST_APPROVAL branch of the handler.
        showCustomDialog();
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        UserInfo user = sqlutil.getUserInfo();

        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "ANDROID_DCDB_SP.DBGZ_SP");
        resMap.put("sqlType", "proc");

        resMap.put("QID", mQID);
        resMap.put("USER_ID", user.getUserId());
        resMap.put("QSPSM", content);
        resMap.put("QSPJG", flag);
        // Maps the approval type text to QSQLX: "延期申请" 1, "免办申请" 2, "办结申请" 3; any other type sends
        // no QSQLX. For example, agreeing on "免办申请" sends QSPJG "1" and QSQLX "2".
        switch (mApprovalType) {
            case "延期申请":
                resMap.put("QSQLX", "1");
                break;
            case "免办申请":
                resMap.put("QSQLX", "2");
                break;
            case "办结申请":
                resMap.put("QSQLX", "3");
                break;
        }

        PubCommonServiceImpl psi = new PubCommonServiceImpl();
        psi.loadData(resMap, mDataHandler, ARG_PARAM3_POST_APPROVAL);
    }

    /**
     * One handler for the four bound buttons, told apart by view id: the header button opens the
     * basic-data route with the page id and year, exit finishes, and agree or disagree post the
     * approval.
     */
    @OnClick({R.id.ibtn_dtxz_common_head, R.id.ibtn_dtxz_common_head_exit, R.id.btn_area_supervi_agree,
            R.id.btn_area_supervi_disagree})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ibtn_dtxz_common_head:
                PathRouter.route2SuperviFeedWorkBasicData(mQID, mCurrentYear);
                break;
            case R.id.ibtn_dtxz_common_head_exit:
                finish();
                break;
            case R.id.btn_area_supervi_agree:
                // Only an empty explanation is refused; text of spaces alone counts as filled and
                // is posted as typed.
                if (!"".equals(etSuperviDetailApprovalIntro.getText().toString())) {
                    postApprovalData("1", etSuperviDetailApprovalIntro.getText().toString());
                } else {
                    ToastUtils.show(getApplicationContext(), "请填写审批说明！");
                }
                break;
            case R.id.btn_area_supervi_disagree:
                if (!"".equals(etSuperviDetailApprovalIntro.getText().toString())) {
                    postApprovalData("0", etSuperviDetailApprovalIntro.getText().toString());
                } else {
                    ToastUtils.show(getApplicationContext(), "请填写审批说明！");
                }
                break;
        }
    }
}
