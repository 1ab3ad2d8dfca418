/*
 * Shows one accident-analysis record in two tabs and lets the user toggle whether they follow it.
 * initData reads the record id from the launching intent and starts a detail request. initView
 * builds the basic-info and process fragments for that id and ties them to the tab strip through
 * the pager. The detail request and the follow request both answer through the same Handler, keyed
 * by message type, which sets the head image button from the shared GZFLAG string and closes the
 * loading dialog. Clicking the head button is refused until a detail reply has filled GZFLAG.
 */
package com.android.dtaq.ui.faultmanage.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.dtaq.base.BaseParentActivity;
import com.android.dtaq.ui.R;
import com.android.dtaq.ui.faultmanage.FaultAnalysisAdapter;
import com.android.dtaq.ui.faultmanage.FaultAnalysisFragment;
import com.android.dtaq.ui.faultmanage.FaultAnalysisProcessFragment;
import com.android.dtaq.utils.LogUtils;
import com.android.dtaq.utils.ToastUtils;
import com.androidkun.xtablayout.XTabLayout;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事故分析 页面
 */
@Route(path = "/trouble/analysis")
public class FaultAnalysisActivity extends BaseParentActivity {

    //定义变量
    private static final int HTTP_TYPE_POST_CONCERN_STATUS = 0; //关注状态
    /**
     * These two constants are passed to loadData and come back as Message.what, which is how
     * handler tells a detail reply from a follow reply.
     */
    private static final int HTTP_TYPE_GET_DETAIL = 1; //查询详情
    @Bind(R.id.ibtn_common_head_exit)
    ImageButton ibtnCommonHeadExit;
    @Bind(R.id.tv_common_head_title)
    TextView tvCommonHeadTitle;
    @Bind(R.id.tv_common_head_btn)
    TextView tvCommonHeadBtn;
    @Bind(R.id.ibtn_common_head)
    ImageButton ibtnCommonHead;
    @Bind(R.id.xtl_fault_analysis)
    XTabLayout xtlFaultAnalysis;
    @Bind(R.id.vp_fault_analysis_container)
    QMUIViewPager vpFaultAnalysisContainer;
    /**
     * Tab titles, listed in the same order as the fragments added in initView.
     */
    private String[] mTitleList = new String[]{"基本信息","处理过程"};
    private ArrayList<Fragment> mListFragment;
    private FaultAnalysisAdapter mFaultAnalysisAdapter;
    private String mPageContentId = "";
    /**
     * Follow state for this record. It is empty until a detail reply fills it, and
     * postConcernStatus overwrites it before its own reply arrives. "1" or "1.0" shows the
     * concerned icon; "0", "2" or their decimal forms show the unconcerned icon; any other value
     * leaves the icon unchanged.
     */
    String GZFLAG="";

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * the view updates below run on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HTTP_TYPE_GET_DETAIL:
                    PubData data = (PubData) msg.obj;
                    // Only code "00" with a non-empty LIST is used, and only the first row's
                    // GZFLAG is read. Any other reply leaves GZFLAG empty, which later blocks the
                    // follow button.
                    if (data != null && "00".equals(data.getCode())) {
                        List<Map<String, Object>> list = (List<Map<String, Object>>) data.getData().get("LIST");
                        if (list != null && !list.isEmpty()) {
                            if (list.get(0).get("GZFLAG") != null) {
                                // toString keeps a numeric value's decimal form, which is why each
                                // case also matches "1.0", "0.0" and "2.0".
                                GZFLAG = list.get(0).get("GZFLAG")!= null ? list.get(0).get("GZFLAG").toString() : "";
                                switch (GZFLAG){
                                    case "1":
                                    case "1.0":
                                        ibtnCommonHead.setImageResource(R.drawable.app_ic_work_concerned);
                                        break;
                                    case "0":
                                    case "2":
                                    case "0.0":
                                    case "2.0":
                                        ibtnCommonHead.setImageResource(R.drawable.app_ic_word_unconcern);
                                        break;
                                }
                            }
                        }
                    }
                    break;
                case HTTP_TYPE_POST_CONCERN_STATUS:
                    PubData data33 = (PubData) msg.obj;
                    // A follow request counts as successful on code "01". Example: with GZFLAG at
                    // "1", postConcernStatus sent "00X" and stored "0", so a "01" reply lands in
                    // the unconcerned case and shows that icon and toast.
                    if (data33 != null && "01".equals(data33.getCode())) {
                        LogUtils.i("data33",data33.getCode()+"");
                        LogUtils.i("GZFLAG",GZFLAG);
                        switch (GZFLAG){
                            case "1":
                            case "1.0":
                                ibtnCommonHead.setImageResource(R.drawable.app_ic_work_concerned);
                                ToastUtils.show(getApplicationContext(), "已关注");
                                break;
                            case "0":
                            case "2":
                            case "0.0":
                            case "2.0":
                                ibtnCommonHead.setImageResource(R.drawable.app_ic_word_unconcern);
                                ToastUtils.show(getApplicationContext(), "取消关注");
                                break;
                        }
                    } else {
                        // The request did not succeed, so restore the flag that postConcernStatus switched.
                        GZFLAG = "1".equals(GZFLAG) ? "0" : ("0".equals(GZFLAG) ? "1" : GZFLAG);
                    }
                    break;
                default:
                    ;
            }
            // This runs for every message, including unmatched types, so the dialog opened by
            // getHttpData closes whatever reply arrives.
            dissCustomDialog();
        }
    };

    @Override
    protected int provideContentViewId() {
        return R.layout.app_activity_fault_analysis;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        // getStringExtra returns null when the intent lacks "page_id", replacing the empty
        // default; that null then goes into QID and the fragment arguments.
        mPageContentId = this.getIntent().getStringExtra("page_id");
        getHttpData();
    }

    @Override
    public void initView() {
        ibtnCommonHead.setVisibility(View.VISIBLE);
        tvCommonHeadTitle.setText("事故分析详情");
        mListFragment = new ArrayList<>();
        mListFragment.clear();
        // The fragments take mPageContentId as it stands when initView runs, so they carry the
        // page id only if initData has already set it.
        mListFragment.add(FaultAnalysisFragment.newInstance(mPageContentId,""));
        mListFragment.add(FaultAnalysisProcessFragment.newInstance(mPageContentId,""));
        mFaultAnalysisAdapter = new FaultAnalysisAdapter(getSupportFragmentManager(), mListFragment);
        mFaultAnalysisAdapter.setTitles(mTitleList);
        vpFaultAnalysisContainer.setAdapter(mFaultAnalysisAdapter);
        xtlFaultAnalysis.setupWithViewPager(vpFaultAnalysisContainer);
        mFaultAnalysisAdapter.notifyDataSetChanged();
        // The first tab is selected 200 ms after setup rather than at once.
        xtlFaultAnalysis.postDelayed(new Runnable() {
            @Override
            public void run() {
                XTabLayout.Tab tab = xtlFaultAnalysis.getTabAt(0);
                tab.select();
            }
        }, 200);
    }

    @Override
    protected void clearData() {

    }

    @OnClick({R.id.ibtn_common_head_exit, R.id.ibtn_common_head})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ibtn_common_head_exit:
                FaultAnalysisActivity.this.finish();
                break;
            case R.id.ibtn_common_head:
                // An empty GZFLAG means no usable detail reply yet: a failed request, a bad code,
                // an empty list or a missing flag. In that case a toast replaces the request.
                if (!GZFLAG.equals("")){
                    postConcernStatus();
                }else {
                    ToastUtils.show(getApplicationContext(), "获取信息出错");
                }
                break;
        }
    }

    /**
     * 请求数据
     */
    private void getHttpData() {
        showCustomDialog();
        //本地数据库获取userid
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        UserInfo user = sqlutil.getUserInfo();
        //查询详细信息
        Map<String, Object> resMap = new HashMap<>();
        // The service runs the named procedure with the user id and the record id; its reply
        // reaches handler as HTTP_TYPE_GET_DETAIL.
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.SGFX_SINGLE"); //过程
        resMap.put("sqlType", "proc");
        resMap.put("USER_ID", user.getUserId());
        resMap.put("QID", mPageContentId);
        PubCommonServiceImpl pubCommonService = new PubCommonServiceImpl();
        pubCommonService.loadData(resMap, handler, HTTP_TYPE_GET_DETAIL);
    }

    /**
     * Sends the opposite of the current follow state for this record. Unlike getHttpData it opens
     * no dialog, though handler still calls dissCustomDialog when the reply comes.
     */
    private void postConcernStatus() {
        //本地数据库获取userid
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.GZ");
        resMap.put("USER_ID", user.getUserId());
        resMap.put("QDATA_TYPE", "02"); //关注点类型：事故分析
        resMap.put("QOBJECT_ID", mPageContentId);
        // GZFLAG is flipped before the reply arrives. Followed values send "00X" and become "0";
        // unfollowed values send "00A" and become "1". On failure handler swaps 0 and 1 back. Any
        // other value adds no QSTATE and leaves GZFLAG as it was.
        switch (GZFLAG){
            case "1":
            case "1.0":
                resMap.put("QSTATE", "00X"); //状态：取消关注（关注、变更、取消关注）
                GZFLAG = "0";
                break;
            case "0":
            case "2":
            case "0.0":
            case "2.0":
                GZFLAG = "1";
                resMap.put("QSTATE", "00A"); //状态：关注（关注、变更、取消关注）
                break;
        }
        PubCommonServiceImpl pubCommonService = new PubCommonServiceImpl();
        pubCommonService.loadData(resMap, handler, HTTP_TYPE_POST_CONCERN_STATUS);
    }
}
