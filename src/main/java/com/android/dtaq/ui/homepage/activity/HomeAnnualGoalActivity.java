/*
 * Shows a vertical list of annual goals for the signed-in user's company. initView sets the header
 * title and installs an empty adapter, and initData starts a request built from the user record in
 * the local database. The handler runs on the thread that created it and fills the adapter when
 * the response arrives as message 0, so the adapter must exist before a response is handled. The
 * header's back button finishes the activity.
 */
package com.android.dtaq.ui.homepage.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.dtaq.base.BaseParentActivity;
import com.android.dtaq.ui.R;
import com.android.dtaq.ui.homepage.adapter.HomeAnnualGoalAdapter;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页 安全成果 安全投入 年度计划
 */
@Route(path = "/statics/goals")
public class HomeAnnualGoalActivity extends BaseParentActivity {
    //渲染数据
    private HomeAnnualGoalAdapter mHomeAnnualGoalAdapter;
    @Bind(R.id.tv_common_head_title)
    TextView tvCommonHeadTitle;
    @Bind(R.id.rcv_annual_goal)
    RecyclerView rcvAnnualGoalList;
    @Bind(R.id.srl_annual_goal)
    SmartRefreshLayout srlAnnualGoal;

    @Override
    protected int provideContentViewId() {
        return R.layout.app_activity_home_annual_goal;
    }

    @Override
    public void initData() {
        getHttpData();
    }

    @Override
    public void initView() {
        tvCommonHeadTitle.setText("年度进展目标");
        rcvAnnualGoalList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mHomeAnnualGoalAdapter = new HomeAnnualGoalAdapter();
        rcvAnnualGoalList.setAdapter(mHomeAnnualGoalAdapter);
    }

    @Override
    protected void clearData() {

    }

    @OnClick({R.id.ibtn_common_head_exit, R.id.tv_common_head_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ibtn_common_head_exit:
                //返回页面 销毁activity
                finish();
                break;
        }
    }

    /**
     * 请求列表的数据
     */
    private void getHttpData() {
        // The loading dialog opened here is closed only when the handler sees message 0, which is
        // the what code passed to loadData below.
        showCustomDialog();
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        // The user record supplies the company and user ids that are sent as query parameters.
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.NDMB_LIST");
        resMap.put("COM_ID", user.getCompId());
        resMap.put("USER_ID", user.getUserId());
        // loadData reports its result through this handler with what code 0, so the switch in
        // mDataHandler must keep a case 0.
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, 0);
    }

    /**
     * 网络数据处理的handle
     */
    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The dialog is dismissed before any check, so a failed or empty response also
                    // closes it.
                    dissCustomDialog();
                    PubData pubData = (PubData) msg.obj;
                    // The list is replaced only for a response with code "00" and non-null data;
                    // any other response leaves the previous rows in place and shows no message.
                    if (pubData != null && "00".equals(pubData.getCode())) {
                        if (pubData.getData() != null) {
                            List<Map<String, Object>> tempList = (List<Map<String, Object>>) pubData.getData().get("NDBM_LIST");
                            mHomeAnnualGoalAdapter.setNewData(tempList);
                            mHomeAnnualGoalAdapter.notifyDataSetChanged();

                        }
                    }

                    // 数据为空时提示
                    if (pubData != null && "00".equals(pubData.getCode()) && pubData.getData() != null) {
                        List<Map<String, Object>> list_temp = (List<Map<String, Object>>) pubData.getData().get("NDBM_LIST");
                        if (list_temp == null || list_temp.size() == 0) showToast("暂无数据！");
                    }
                    break;
            }
        }
    };
}
