/*
 * Lists the user's past work items and opens the matching record screen when an item is tapped.
 * initData sends a query with the stored user's company and user ids, and mDataHandler puts the
 * LSGZ_LIST reply into tempList and the adapter. The item click listener reads TASK_NAME from
 * tempList at the tapped position to pick a target. tempList is shared between the handler and the
 * listener, and the adapter made in initView has to exist before the reply reaches the handler.
 */
package com.android.dtaq.ui.homepage.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.dtaq.base.BaseParentActivity;
import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;
import com.android.dtaq.ui.homepage.adapter.MyHistoryListAdapter;
import com.android.dthb.ui.RecordQueryActivity;
import com.android.dthb.ui.yh.RecordQueryActivity_YH;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/statics/history")
public class HomeUserHistoryActivity extends BaseParentActivity {
    @Bind(R.id.tv_common_head_title)
    TextView tvCommonHeadTitle;
    @Bind(R.id.ibtn_common_head)
    ImageButton ibtnCommonHead;
    @Bind(R.id.rcv_history_list)
    RecyclerView rcvHistoryList;
    private MyHistoryListAdapter mMyHistoryListAdapter;

    @Override
    public void initView() {
        tvCommonHeadTitle.setText("历史工作");

        rcvHistoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mMyHistoryListAdapter = new MyHistoryListAdapter();
        rcvHistoryList.setAdapter(mMyHistoryListAdapter);

        // Taps on an item's child views trigger this listener. position indexes tempList directly,
        // because the adapter holds the same list that was passed to setNewData.
        mMyHistoryListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A missing TASK_NAME leaves the empty string, which matches no case, so the tap
                // does nothing; the default also keeps the string switch from receiving null.
                String taskName = "";
                if (tempList.get(position).get("TASK_NAME") != null) {
                    taskName = tempList.get(position).get("TASK_NAME").toString();
                }
                // Four task names open a record query screen with identical task_type and QMY_FLAG
                // extras, differing only in the screen class and inspect_type. The fifth routes to
                // the common list search with "SGKB", and any other name is ignored.
                switch (taskName) {
                    case "环保巡检上报":

                        Intent intent = new Intent();
                        // This first case alone uses RecordQueryActivity; the other three cases
                        // use RecordQueryActivity_YH.
                        intent.setClass(getApplicationContext(), RecordQueryActivity.class);

                        intent.putExtra("task_type", "000,100,200,400,500,700,600,900");
                        intent.putExtra("QMY_FLAG", "1");
                        intent.putExtra("inspect_type", "00");
                        startActivity(intent);

                        break;
                    case "季度巡检上报":
                        Intent intent_yh = new Intent();
                        intent_yh.setClass(getApplicationContext(), RecordQueryActivity_YH.class);

                        intent_yh.putExtra("task_type", "000,100,200,400,500,700,600,900");
                        intent_yh.putExtra("QMY_FLAG", "1");
                        intent_yh.putExtra("inspect_type", "40");
                        startActivity(intent_yh);
                        break;
                    case "专项检查上报":
                        Intent intent_yh2 = new Intent();
                        intent_yh2.setClass(getApplicationContext(), RecordQueryActivity_YH.class);

                        intent_yh2.putExtra("task_type", "000,100,200,400,500,700,600,900");
                        intent_yh2.putExtra("QMY_FLAG", "1");
                        intent_yh2.putExtra("inspect_type", "50");
                        startActivity(intent_yh2);
                        break;
                    case "安全巡检上报":
                        Intent intent_yh1 = new Intent();
                        intent_yh1.setClass(getApplicationContext(), RecordQueryActivity_YH.class);

                        intent_yh1.putExtra("task_type", "000,100,200,400,500,700,600,900");
                        intent_yh1.putExtra("QMY_FLAG", "1");
                        // Unlike the other cases, this passes several comma-separated inspect
                        // types in one extra.
                        intent_yh1.putExtra("inspect_type", "00,10,20,30");


                        startActivity(intent_yh1);


                        break;

                    case "事故快报上报":
                        PathRouter.route2CommonListSearch("SGKB");
                        break;
                }

            }
        });

    }

    @Override
    public void initData() {
        super.initData();
        getHttpData();
    }

    //数据接口
    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    PubData pubData = (PubData) msg.obj;
                    if (pubData != null && "00".equals(pubData.getCode())) {
                        if (pubData.getData() != null) {
                            // Each successful reply replaces the whole list rather than appending
                            // to it.
                            tempList = (List<Map<String, Object>>) pubData.getData().get("LSGZ_LIST");
                            mMyHistoryListAdapter.setNewData(tempList);
                        }
                    }
                    // Runs even for a failed reply, in which case the list keeps whatever it
                    // showed before.
                    mMyHistoryListAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            // Dismissed after every message, closing the dialog that getHttpData showed.
            dissCustomDialog();
        }
    };

    /**
     * Written by mDataHandler and read by the click listener; null until the first successful
     * reply arrives.
     */
    List<Map<String, Object>> tempList;

    @Override
    protected int provideContentViewId() {
        return R.layout.app_activity_home_user_history;
    }

    @OnClick({R.id.ibtn_common_head_exit, R.id.ibtn_common_head})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ibtn_common_head_exit:
                finish();
                break;

            case R.id.ibtn_common_head:
                break;
        }
    }

    @Override
    protected void clearData() {

    }

    /**
     * Shows the loading dialog, then sends the query with the logged-in user's company and user
     * ids; the reply comes to mDataHandler as message 0.
     */
    private void getHttpData() {
        showCustomDialog();
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        UserInfo user = sqlutil.getUserInfo();

        Map<String, Object> resMap = new HashMap<>();

        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.MY_LSGZ");
        resMap.put("sqlType", "proc");
        resMap.put("COM_ID", user.getCompId());
        resMap.put("USER_ID", user.getUserId());

        new PubCommonServiceImpl().loadData(resMap, mDataHandler, 0);

    }
}
