/*
 * Shows the current user's task list and, when a child view inside a row is clicked, opens a
 * screen picked from that row's OTYPE and SYS_FLAG. onCreate binds the views, sets up the
 * RecyclerView and adapter, registers the click routing and then calls getHttpData. getHttpData
 * shows a progress dialog and sends the task request with the stored user's company and user id.
 * The reply arrives on mDataHandler with what 0, which stores the rows in tempList, hands the same
 * list to the adapter and hides the dialog. The click handler reads tempList by adapter position,
 * so the adapter's data and tempList must stay the same list.
 */
package com.android.dtaq.ui.common.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.android.dtaq.ui.common.adapter.MissionListAdapter;
import com.android.dthb.ui.MessageListActivity;
import com.android.dthb.ui.StayRectificationActivity;
import com.android.dthb.ui.WeiboActivity;
import com.android.dthb.ui.yh.MessageListActivity_YH;
import com.android.dthb.ui.yh.StayRectificationActivity_YH;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务列表界面
 */
@Route(path = "/statics/mission")
public class MissionListActivity extends BaseParentActivity {
    @Bind(R.id.tv_common_head_title)
    TextView tvCommonHeadTitle;
    @Bind(R.id.ibtn_common_head)
    ImageButton ibtnCommonHead;
    @Bind(R.id.rcv_mission_list)
    RecyclerView rcvMissionList;
    private MissionListAdapter mMissionListAdapter;
    /**
     * Null until the first successful reply; afterwards it is the exact list the adapter displays,
     * which keeps click positions aligned with its rows.
     */
    List<Map<String,Object>> tempList;

    // 任务数据返回
    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:// 任务数据返回
                    PubData pubData = (PubData) msg.obj;
                    // A reply counts as success only when its code is "00"; on a null reply or any
                    // other code the adapter keeps whatever rows it already had.
                    if (pubData != null && "00".equals(pubData.getCode())) {
                        if (pubData.getData() != null) {
                             tempList = (List<Map<String, Object>>) pubData.getData()
                                    .get("TASK_LIST");
                            mMissionListAdapter.setNewData(tempList);
                        }
                    }
                    // Runs even when no new data arrived, so a failed reply still leaves the list
                    // consistent with the adapter's current data.
                    mMissionListAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            // The dialog opened in getHttpData is closed for every message, whatever its what
            // value.
            dissCustomDialog();
        }
    };

    @Override
    protected int provideContentViewId() {
        return R.layout.app_activity_mission_list;
    }

    @Override
    protected void clearData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        tvCommonHeadTitle.setText("我的任务");
        rcvMissionList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mMissionListAdapter = new MissionListAdapter();
        rcvMissionList.setAdapter(mMissionListAdapter);
        // Item-child clicks come from views inside a row rather than the row itself, and position
        // indexes into tempList.
        mMissionListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                String otype;
                // A missing OTYPE becomes "", which matches no case below, so the click does
                // nothing.
                if (tempList.get(position).get("OTYPE") != null) {
                    otype = tempList.get(position).get("OTYPE").toString();
                } else {
                    otype = "";
                }
                // OTYPE 决定目标界面，SYS_FLAG 决定使用 _YH 版本("1")还是普通版本("2")
                switch (otype) {
                    // For OTYPE "100", SYS_FLAG "1" opens StayRectificationActivity_YH and "2"
                    // opens StayRectificationActivity; any other or missing SYS_FLAG opens
                    // nothing.
                    case "100":
                        String sysFlag;
                        if (tempList.get(position).get("SYS_FLAG") != null) {
                            sysFlag = tempList.get(position).get("SYS_FLAG").toString();
                        } else {
                            sysFlag = "";
                        }
                        switch (sysFlag) {
                            case "1":
                                Intent intent = new Intent();
                                // OTYPE is known to be non-null in this branch, so task_type is
                                // always "100" here.
                                intent.putExtra("task_type", tempList.get(position).get("OTYPE") != null ? tempList.get(position).get("OTYPE").toString() : "");
                                intent.setClass(getApplicationContext(), StayRectificationActivity_YH.class);
                                startActivity(intent);
                                break;
                            case "2":
                                Intent intent1 = new Intent();
                                intent1.putExtra("task_type", tempList.get(position).get("OTYPE") != null ? tempList.get(position).get("OTYPE").toString() : "");
                                intent1.setClass(getApplicationContext(), StayRectificationActivity.class);
                                startActivity(intent1);
                                break;

                        }
                        break;

                    // These four codes route exactly like "100" and differ only in the task_type
                    // extra; for example OTYPE "500" with SYS_FLAG "2" opens
                    // StayRectificationActivity with task_type "500".
                    case "200":
                    case "500":
                    case "400":
                    case "700":
                        String sysFlag2;
                        if (tempList.get(position).get("SYS_FLAG") != null) {
                            sysFlag2 = tempList.get(position).get("SYS_FLAG").toString();
                        } else {
                            sysFlag2 = "";
                        }
                        switch (sysFlag2) {
                            case "1":
                                Intent intent = new Intent();
                                intent.putExtra("task_type", tempList.get(position).get("OTYPE") != null ? tempList.get(position).get("OTYPE").toString() : "");
                                intent.setClass(getApplicationContext(), StayRectificationActivity_YH.class);
                                startActivity(intent);
                                break;
                            case "2":
                                Intent intent1 = new Intent();
                                intent1.putExtra("task_type", tempList.get(position).get("OTYPE") != null ? tempList.get(position).get("OTYPE").toString() : "");
                                intent1.setClass(getApplicationContext(), StayRectificationActivity.class);
                                startActivity(intent1);
                                break;

                        }
                        break;
                    // For "000" the message list screens are opened with no extras, again chosen
                    // by SYS_FLAG "1" or "2".
                    case "000":
                        String sysFlag3;
                        if (tempList.get(position).get("SYS_FLAG") != null) {
                            sysFlag3 = tempList.get(position).get("SYS_FLAG").toString();
                        } else {
                            sysFlag3 = "";
                        }
                        switch (sysFlag3) {
                            case "1":
                                Intent intent = new Intent();
                                intent.setClass(getApplicationContext(), MessageListActivity_YH.class);
                                startActivity(intent);
                                break;
                            case "2":
                                Intent intent1 = new Intent();
                                intent1.setClass(getApplicationContext(), MessageListActivity.class);
                                startActivity(intent1);
                                break;
                        }
                        break;
                    // "900" and "901" open WeiboActivity without looking at SYS_FLAG.
                    case "900":
                    case "901":
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), WeiboActivity.class);
                        startActivity(intent);
                        break;

                }
            }
        });
        // The request is sent only after the adapter exists, because the handler calls setNewData
        // on it.
        getHttpData();
    }

    /**
     * The exit button finishes the activity.
     */
    @OnClick({R.id.ibtn_common_head_exit, R.id.ibtn_common_head})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ibtn_common_head_exit:
                this.finish();
                break;
        }
    }

    /**
     * Shows the progress dialog that mDataHandler dismisses when the reply comes back with what 0.
     */
    private void getHttpData() {
        showCustomDialog();
        // 1.获取本地数据 user 及 租户信息
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        // The stored user record is dereferenced without a check, so a user must already be saved
        // locally before this screen opens.
        UserInfo user = sqlutil.getUserInfo();
        // 2.请求数据
        Map<String, Object> resMap = new HashMap<>();
        // The request names a stored procedure; the reply's data map is expected to carry the rows
        // under "TASK_LIST".
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.MY_TASK");
        resMap.put("sqlType", "proc");
        resMap.put("COM_ID", user.getCompId());
        resMap.put("USER_ID", user.getUserId());
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, 0);
    }
}
