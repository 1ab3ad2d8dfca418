/*
 * Collects search filters for the supervision work and feedback lists and hands them to the chosen
 * list screen. onCreate fills fixed status and progress labels, then requests year, cycle and
 * classification options, whose replies arrive on mDataHandler keyed by request code. The handler
 * stores each reply's rows after a leading 未选择 entry and builds a parallel label list, so one
 * picker index selects both the shown text and that row's VALUE. Each picker writes its choice
 * into an mCur field, and the search button copies those fields into extras for the list screen
 * named by page_type, then finishes.
 */
package com.android.dtxz.ui.supervisions.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.bigkoo.pickerview.OptionsPickerView;
import com.lorroza.cus.client.pub.entity.PubDataList;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 督办工作 、反馈 筛选条件 搜索框
@Route(path = "/dcdb/FEEDBACK_AND_WORK_SEARCH")
public class SuperviSearchFeedWorkActivity extends BaseParentActivity {

    /**
     * These fields are injected by ButterKnife.bind in onCreate. They are null before that call
     * and after the binder's unbind.
     */
    @Bind(R.id.tv_dtxz_common_head_title)
    TextView tvDtxzCommonHeadTitle;
    @Bind(R.id.ibtn_dtxz_common_head)
    ImageButton ibtnDtxzCommonHead;
    @Bind(R.id.tv_supervi_search_year)
    TextView tvSuperviSearchYear;
    @Bind(R.id.tv_supervi_search_circle)
    TextView tvSuperviSearchCircle;
    @Bind(R.id.tv_supervi_search_classify)
    TextView tvSuperviSearchClassify;
    @Bind(R.id.tv_supervi_search_status)
    TextView tvSuperviSearchStatus;
    @Bind(R.id.tv_supervi_search_progress)
    TextView tvSuperviSearchProgress;

    // RequestCode
    private static final int ARG_PARAM1_YEARS = 10;
    /**
     * Request codes are passed to loadDataList and matched against msg.what in mDataHandler, one
     * per condition attribute. They must stay distinct so each reply lands in its own list.
     */
    private static final int ARG_PARAM1_CIRCLE = 11;
    private static final int ARG_PARAM1_CLASSIFY = 12;

    /**
     * Read from the "page_type" extra; startSearchList opens a list only for "feedback" or "work"
     * and does nothing for any other value.
     */
    private String mPageType = "";
    // 选中的年份、周期、分类、状态、进度
    private String mCurYears = "",
            mCurCircle = "",
            mCurClassify = "",
            mCurStatus  = "1",
            mCurProgrsss = "";

    /**
     * Server rows for each attribute. After a reply, index 0 is the inserted 未选择 row with an empty
     * VALUE, and index i lines up with index i of the matching string list. They stay empty until
     * a reply arrives.
     */
    private List<Map<String,Object>> mYearsList = new ArrayList<>(),
            mCircleList = new ArrayList<>(),
            mClassifyList = new ArrayList<>();

    /**
     * Picker labels. mStatusStrList and mProcessStrList are filled once in onCreate; the other
     * three are appended to by mDataHandler.
     */
    private List<String> mYearStrList = new ArrayList<>(),
            mCircleStrList = new ArrayList<>(),
            mClassifyStrList = new ArrayList<>(),
            mStatusStrList = new ArrayList<>(),
            mProcessStrList = new ArrayList<>();

    @Override
    protected int provideContentViewId() {
        return R.layout.app_activity_supervi_feed_work_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // ButterKnife.bind needs the content view in place, because the binder looks each id up in
        // the activity's view tree. The title and head button are used right after binding.
        setContentView(R.layout.app_activity_supervi_feed_work_search);
        ButterKnife.bind(this);

        mPageType = getIntent().getStringExtra("page_type");

        tvDtxzCommonHeadTitle.setText("筛选条件");
        ibtnDtxzCommonHead.setVisibility(View.GONE);

        // Status labels. The picker maps each label back to a code, so this label text and the
        // switch cases in the status listener must match exactly.
        mStatusStrList.add("未选择");
        mStatusStrList.add("在办");
        mStatusStrList.add("超时");
        mStatusStrList.add("延期");
        mStatusStrList.add("办结");
        mStatusStrList.add("免办");

        // Progress labels. The listener strips the percent sign, e.g. "75%" gives "75", and 未选择
        // gives an empty string.
        mProcessStrList.add("未选择");
        mProcessStrList.add("0%");
        mProcessStrList.add("15%");
        mProcessStrList.add("30%");
        mProcessStrList.add("50%");
        mProcessStrList.add("75%");
        mProcessStrList.add("100%");

        // 获取年份 、周期 、分类数据
        getConditionData("PAR_YEAR");
        // The three requests are sent back to back without waiting for one another. Each reply is
        // routed by its own code, so the handler does not depend on their order.
        getConditionData("PAR_GZLX");
        getConditionData("WORK_TAGCODE");

    }

    @Override
    protected void clearData() {

    }

    // 根据传入的属性编码获取不同的筛选数据
    private void getConditionData(String conditionStr) {
        // getCompId is called on the user record stored in the local database, so a stored user is
        // a precondition for every request.
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        UserInfo user = sqlutil.getUserInfo();

        Map<String, Object> resMap = new HashMap<String, Object>();
        // The parameters name a server-side SQL key and scope it to the company and attribute
        // code, e.g. attrCode "PAR_YEAR" asks for that company's year options.
        resMap.put("sqlKey","selected_attr_valueByComID");
        resMap.put("sqlType", "sql");
        resMap.put("COM_ID", user.getCompId());
        resMap.put("attrCode", conditionStr);
        // 请求当前机构的属性数据
        int httpType = 0;
        // Maps the attribute code to its request code. An unknown code leaves httpType at 0, which
        // no handler case matches, so its reply is ignored.
        switch (conditionStr) {
            case "PAR_YEAR":
                httpType = ARG_PARAM1_YEARS;
                break;
            case "PAR_GZLX":
                httpType = ARG_PARAM1_CIRCLE;
                break;
            case "WORK_TAGCODE":
                httpType = ARG_PARAM1_CLASSIFY;
                break;
        }

        // mDataHandler is a field initializer, so it already exists when onCreate reaches this
        // call.
        new PubCommonServiceImpl().loadDataList(resMap, mDataHandler, httpType);

    }


    @OnClick({R.id.ibtn_dtxz_common_head_exit, R.id.login_btn, R.id.ll_btn_supervi_search_year, R.id.ll_btn_supervi_search_circle,
            R.id.ll_btn_supervi_search_classify, R.id.ll_btn_supervi_search_status, R.id.ll_btn_supervi_search_progress})
    public void onViewClicked(View view) {
        // Every case is a view id also listed in @OnClick; any other id does nothing.
        switch (view.getId()) {
            case R.id.ibtn_dtxz_common_head_exit:
                finish();
                break;
            case R.id.ll_btn_supervi_search_year:
                // 选择年份
                OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // options1 indexes both lists at once. With two server years, choosing
                        // index 2 shows the second year's TEXT and stores its VALUE, while index 0
                        // stores the empty VALUE of 未选择.
                        tvSuperviSearchYear.setText(mYearStrList.get(options1));
                        mCurYears = mYearsList.get(options1).get("VALUE").toString();
                    }
                })
                        .setTitleText("年份选择")
                        .setDividerColor(Color.BLACK)
                        .setTextColorCenter(Color.BLACK)
                        .setContentTextSize(18)
                        .isDialog(false)
                        .setOutSideCancelable(true)
                        .build();
                // The picker shows whatever mYearStrList holds when tapped, so it has no entries
                // before the year reply arrives or after a failed one.
                pvOptions.setPicker(mYearStrList);
                pvOptions.show();
                break;
            case R.id.ll_btn_supervi_search_circle:
                // 选择周期
                OptionsPickerView pvOptions1 = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        tvSuperviSearchCircle.setText(mCircleStrList.get(options1));
                        // This uses the same index pairing as the year picker; mCurCircle later
                        // travels as the "mCurCircle" extra.
                        mCurCircle = mCircleList.get(options1).get("VALUE").toString();
                    }
                })
                        .setTitleText("周期选择")
                        .setDividerColor(Color.BLACK)
                        .setTextColorCenter(Color.BLACK)
                        .setContentTextSize(18)
                        .isDialog(false)
                        .setOutSideCancelable(true)
                        .build();
                pvOptions1.setPicker(mCircleStrList);
                pvOptions1.show();
                break;
            case R.id.ll_btn_supervi_search_classify:
                // 选择分类
                OptionsPickerView pvOptions2 = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        tvSuperviSearchClassify.setText(mClassifyStrList.get(options1));
                        // mCurClassify is sent under the "mCurWorkType" extra by startSearchList.
                        mCurClassify = mClassifyList.get(options1).get("VALUE").toString();
                    }
                })
                        .setTitleText("分类选择")
                        .setDividerColor(Color.BLACK)
                        .setTextColorCenter(Color.BLACK)
                        .setContentTextSize(18)
                        .isDialog(false)
                        .setOutSideCancelable(true)
                        .build();
                pvOptions2.setPicker(mClassifyStrList);
                pvOptions2.show();
                break;
            case R.id.ll_btn_supervi_search_status:
                // 选择状态
                OptionsPickerView pvOptions3 = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        tvSuperviSearchStatus.setText(mStatusStrList.get(options1));
                        // Codes are fixed per label: 在办 100, 延期 200, 超时 300, 免办 400, 办结 500. Until
                        // a status is picked, or after 未选择 is picked, mCurStatus holds "1".
                        switch (mStatusStrList.get(options1)) {
                            case "未选择":
                                mCurStatus = "1";
                                break;
                            case "在办":
                                mCurStatus = "100";
                                break;
                            case "办结":
                                mCurStatus = "500";
                                break;
                            case "延期":
                                mCurStatus = "200";
                                break;
                            case "超时":
                                mCurStatus = "300";
                                break;
                            case "免办":
                                mCurStatus = "400";
                                break;
                        }
                    }
                })
                        .setTitleText("周期选择")
                        .setDividerColor(Color.BLACK)
                        .setTextColorCenter(Color.BLACK)
                        .setContentTextSize(18)
                        .isDialog(false)
                        .setOutSideCancelable(true)
                        .build();
                pvOptions3.setPicker(mStatusStrList);
                pvOptions3.show();
                break;
            case R.id.ll_btn_supervi_search_progress:
                // 选择进度
                OptionsPickerView pvOptions4 = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        tvSuperviSearchProgress.setText(mProcessStrList.get(options1));
                        // A label with no case leaves mCurProgrsss unchanged, but every label
                        // built in onCreate has a case.
                        switch (mProcessStrList.get(options1)) {
                            case "未选择":
                                mCurProgrsss = "";
                                break;
                            case "0%":
                                mCurProgrsss = "0";
                                break;
                            case "15%":
                                mCurProgrsss = "15";
                                break;
                            case "30%":
                                mCurProgrsss = "30";
                                break;
                            case "50%":
                                mCurProgrsss = "50";
                                break;
                            case "75%":
                                mCurProgrsss = "75";
                                break;
                            case "100%":
                                mCurProgrsss = "100";
                                break;
                        }
                    }
                })
                        .setTitleText("周期选择")
                        .setDividerColor(Color.BLACK)
                        .setTextColorCenter(Color.BLACK)
                        .setContentTextSize(18)
                        .isDialog(false)
                        .setOutSideCancelable(true)
                        .build();
                pvOptions4.setPicker(mProcessStrList);
                pvOptions4.show();
                break;
            case R.id.login_btn:
                // 开始搜索
                startSearchList();
                break;
        }
    }

    // 开始搜索
    private void startSearchList() {
        // Both branches put the same five extras. Status defaults to "1" and the others to an
        // empty string when nothing was picked. Each branch then finishes, so going back from the
        // list does not return here.
        switch (mPageType) {
            case "feedback":
                // 反馈
                Intent feedbackIntent = new Intent();
                feedbackIntent.putExtra("mCurYears", mCurYears);
                feedbackIntent.putExtra("mCurStatus", mCurStatus);
                feedbackIntent.putExtra("mCurWorkType", mCurClassify);
                feedbackIntent.putExtra("mCurCircle", mCurCircle);
                feedbackIntent.putExtra("mCurrentProcess", mCurProgrsss);
                feedbackIntent.setClass(this, SuperviListFeedbackActivity.class);
                startActivity(feedbackIntent);
                finish();
                break;
            case "work":
                // 督办
                Intent workIntent = new Intent();
                workIntent.putExtra("mCurYears", mCurYears);
                workIntent.putExtra("mCurStatus", mCurStatus);
                // Both lists receive the classification under "mCurWorkType", the key they read.
                workIntent.putExtra("mCurWorkType", mCurClassify);
                workIntent.putExtra("mCurrentProcess", mCurProgrsss);
                workIntent.putExtra("mCurCircle", mCurCircle);
                workIntent.setClass(this, SuperviListiWorkActivity.class);
                startActivity(workIntent);
                finish();
                break;
        }
    }

    /**
     * A no-argument Handler created as an activity field is tied to the main thread's looper. It
     * can therefore update the lists the pickers read without extra locking.
     */
    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PubDataList res;
            switch(msg.what) {
                case ARG_PARAM1_YEARS:
                    // 年份数据
                    res = (PubDataList) msg.obj;
                    // A reply is used only when it is non-null, has code "00" and carries data.
                    // Anything else shows the no-data toast and leaves the lists as they were.
                    if (res ==null || !"00".equals(res.getCode()) || res.getData() == null) {
                        ToastUtils.show(getApplicationContext(), " 暂无数据！");
                    } else {
                       mYearsList = res.getData();
                        Map<String,Object> flagMap = new HashMap<String, Object>();
                        flagMap.put("TEXT", "未选择");
                        flagMap.put("VALUE", "");
                        // The 未选择 row is inserted at index 0 of the returned list itself, which
                        // lets the picker clear the filter back to an empty VALUE.
                        mYearsList.add(0, flagMap);
                       for (int i=0; i < mYearsList.size(); i++) {
                           // Each row's TEXT becomes the label at the same index, which the picker
                           // listener relies on when it reads VALUE from mYearsList. Every row
                           // must carry a TEXT value.
                           mYearStrList.add(mYearsList.get(i).get("TEXT").toString());
                       }
                    }
                    break;
                case ARG_PARAM1_CIRCLE:
                    // 周期数据
                    res = (PubDataList) msg.obj;
                    if (res ==null || !"00".equals(res.getCode()) || res.getData() == null) {
                        ToastUtils.show(getApplicationContext(), "暂无数据！");
                    } else {
                        // Same handling as the year reply, feeding the cycle picker.
                        mCircleList = res.getData();
                        Map<String,Object> flagMap = new HashMap<String, Object>();
                        flagMap.put("TEXT", "未选择");
                        flagMap.put("VALUE", "");
                        mCircleList.add(0, flagMap);
                        for (int i=0; i < mCircleList.size(); i++) {
                            mCircleStrList.add(mCircleList.get(i).get("TEXT").toString());
                        }
                    }
                    break;
                case ARG_PARAM1_CLASSIFY:
                    // 分类数据
                    res = (PubDataList) msg.obj;
                    if (res ==null || !"00".equals(res.getCode()) || res.getData() == null) {
                        ToastUtils.show(getApplicationContext(), "暂无数据！");
                    } else {
                        // Same handling again, feeding the classification picker, whose VALUE
                        // becomes the work type extra.
                        mClassifyList = res.getData();
                        Map<String,Object> flagMap = new HashMap<String, Object>();
                        flagMap.put("TEXT", "未选择");
                        flagMap.put("VALUE", "");
                        mClassifyList.add(0, flagMap);
                        for (int i=0; i < mClassifyList.size(); i++) {
                            mClassifyStrList.add(mClassifyList.get(i).get("TEXT").toString());
                        }
                    }
                    break;
            }
        }
    };
}
