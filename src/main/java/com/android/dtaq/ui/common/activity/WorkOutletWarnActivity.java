/*
 * Shows the signed-in user's warning list and opens a matching screen when a row's child view is
 * tapped. initData calls getHttpData, which shows a progress dialog, reads the company and user
 * ids from the local database and asks PubCommonServiceImpl to run the MY_WARNING procedure,
 * handing it mDataHandler with message code 0. The handler stores the returned WARNING_LIST in
 * tempList, gives it to the adapter and closes the dialog. Child-view clicks read OTYPE from
 * tempList at the tapped position and start the screen for that type.
 */
package com.android.dtaq.ui.common.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.android.dtaq.ui.homepage.adapter.WorkOutletWarnListAdapter;
import com.android.dthb.ui.LicenseWarningAcitvity;
import com.android.dthb.ui.PointOfflineLIstActivity;
import com.android.dthb.ui.StayRectificationActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：排口预警系统
 */
@Route(path = "/statics/my_warning")
public class WorkOutletWarnActivity extends BaseParentActivity {

    @Bind(R.id.rcv_outlet_warn_list)
    RecyclerView rcvOutletWarnList;
    @Bind(R.id.srl_refresh_list)
    SmartRefreshLayout srlRefreshList;
    @Bind(R.id.tv_common_head_title)
    TextView tvCommonHeadTitle;

    /**
     * 定义本页面Adapter
     */
    private WorkOutletWarnListAdapter mAdapter = new WorkOutletWarnListAdapter();
    /**
     * 定义适配器数据
     */
    List<Map<String, Object>> tempList;
    /**
     * 定义本页面handler
     */
    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is cast to PubData in both branches, and every message, even one with an
            // unmatched what value, still reaches dissCustomDialog below.
            switch (msg.what) {
//                本页面查询我的预警信息
                case 0:
                    PubData warningData = (PubData) msg.obj;
                    // The list is replaced only for a non-null response with code "00" and a data
                    // map; otherwise the previous data stays.
                    if (warningData != null && "00".equals(warningData.getCode())) {
                        if (warningData.getData() != null) {
                            // tempList and the adapter hold this same list, which lets the click
                            // listener index tempList by adapter position.
                            tempList = (List<Map<String, Object>>) warningData.getData().get("WARNING_LIST");
                            mAdapter.setNewData(tempList);
                        }
                    }
                    // This also runs when the request failed, so the list is redrawn from whatever
                    // data the adapter already holds.
                    mAdapter.notifyDataSetChanged();
                    break;

                case 1:
                    PubData cancelData = (PubData) msg.obj;
                    if (cancelData != null) {
                        // A toast appears only for code "01"; any other code is silent.
                        if ("01".equals(cancelData.getCode())) {
                            showToast("撤销成功！");
                        }
                    }
                    break;
            }
            // This closes the dialog opened in getHttpData, whichever branch ran.
            dissCustomDialog();
        }
    };

    @Override
    protected int provideContentViewId() {
        return R.layout.app_activity_work_outlet_warn;
    }

    @Override
    public void initData() {

        getHttpData();

    }

    @Override
    public void initView() {
        tvCommonHeadTitle.setText("排口预警系统");

        rcvOutletWarnList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // This instance replaces the one from the field initializer. The handler reads mAdapter
        // when a message arrives, so it fills this attached adapter.
        mAdapter = new WorkOutletWarnListAdapter();
        rcvOutletWarnList.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                String otype = "";
                // A missing OTYPE leaves otype empty, which matches no case, so the tap does
                // nothing.
                if (tempList.get(position).get("OTYPE") != null) {
                    otype = tempList.get(position).get("OTYPE").toString();
                }

                switch (otype) {
                    //                排口离线
                    case "100":
                        Intent pointIntent = new Intent();
                        pointIntent.setClass(getApplicationContext(), PointOfflineLIstActivity.class);
                        startActivity(pointIntent);
                        break;
                    case "500":
                        Intent penaltyIntent = new Intent();
                        // Only this route passes an extra: task_type carries the same "500" code
                        // to the target screen.
                        penaltyIntent.putExtra("task_type", "500");
                        penaltyIntent.setClass(getApplicationContext(), StayRectificationActivity.class);
                        startActivity(penaltyIntent);
                        break;
//                执照逾期预警
                    case "600":
                        Intent licenseWarningIntent = new Intent();
                        licenseWarningIntent.setClass(getApplicationContext(), LicenseWarningAcitvity.class);
                        startActivity(licenseWarningIntent);
                        break;
                }
            }
        });
    }


    /**
     * 描述：访问网络获取预警数据
     */
    private void getHttpData() {

        showCustomDialog();
        // 获取用户信息
        DatabaseHelper sqlUtils = new DatabaseHelper(getApplicationContext());
        UserInfo userInfo = sqlUtils.getUserInfo();

        // 访问网络查询本页面的所有列表数据
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("sqlKey", "DTAQ_CLIENT_PKS.MY_WARNING");
        paramMap.put("sqlType", "proc");
        // The company and user ids come from the user record stored in the local database.
        paramMap.put("COM_ID", userInfo.getCompId());
        paramMap.put("USER_ID", userInfo.getUserId());

        // The 0 passed with the handler is the message code that the case 0 branch handles.
        new PubCommonServiceImpl().loadData(paramMap, mDataHandler, 0);

    }

    @Override
    protected void clearData() {

    }

    @OnClick({R.id.ibtn_common_head_exit})
    public void onViewClicked() {
        finish();
    }

}
