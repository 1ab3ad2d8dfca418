/*
 * Lists the current user's job-responsibility cards and opens the detail screen for a tapped row.
 * initView sets up the adapter and click handling, then getHttpDataYHPCBZ sends the user,
 * department and role with the GW_INFO_LIST query through PubCommonServiceImpl. mDataHandler
 * receives the reply, adds its LIST rows to mRspList and gives them to JobRspsbAdapter. Tapping a
 * row routes with that row's "ID" value.
 */
package com.android.dtaq.ui.jobresponsibility.activity;

import android.annotation.SuppressLint;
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
import com.android.dtaq.ui.jobresponsibility.adapter.JobRspsbAdapter;
import com.android.dtaq.utils.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/job_rspsb/list")
public class JobRspsbListActivity extends BaseParentActivity {
    @Bind(R.id.ibtn_common_head_exit)
    ImageButton ibtnCommonHeadExit;
    @Bind(R.id.tv_common_head_title)
    TextView tvCommonHeadTitle;
    @Bind(R.id.rcv_job_rspsb_list)
    RecyclerView rcvJobRspsbList;

    private JobRspsbAdapter mJobRspsbAdapter;
    private int mCurrent = 1;
    private int mTotal = 1;
    /**
     * Rows received so far; each successful reply appends to it and nothing in this class clears
     * it.
     */
    private List<Map<String, Object>> mRspList = new ArrayList<Map<String, Object>>();

    @Override
    protected int provideContentViewId() {
        return R.layout.app_activity_job_rspsb;
    }

    @Override
    public void initData() {

    }

    @Override
    protected void clearData() {

    }

    @Override
    public void initView() {
        tvCommonHeadTitle.setText("岗位告知卡");

        mJobRspsbAdapter = new JobRspsbAdapter();
        rcvJobRspsbList.setLayoutManager(new LinearLayoutManager(JobRspsbListActivity.this, LinearLayoutManager.VERTICAL, false));
        rcvJobRspsbList.setAdapter(mJobRspsbAdapter);

        mJobRspsbAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PathRouter.route2JobRspsbDetail(position + "");
            }
        });

        getHttpDataYHPCBZ();//查询岗位列表
        // Passes the tapped row's ID to the detail route, or "0" when the row has no ID; position
        // indexes mRspList, so the adapter must show rows in the same order.
        mJobRspsbAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PathRouter.route2JobRspsbDetail(mRspList.get(position).get("ID") != null ? mRspList.get(position).get("ID").toString() : "0");
            }
        });
    }

    // 查询当前用户的岗位列表
    private void getHttpDataYHPCBZ() {
        showCustomDialog();
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        // The request is built from the stored user, so a user must have been saved before this
        // screen opens.
        UserInfo user = sqlutil.getUserInfo();

        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.GW_INFO_LIST");
        // sqlType "proc" is sent alongside the query name, unlike the detail query.
        resMap.put("sqlType", "proc");

        resMap.put("USER_ID", user.getUserId());//当前用户ID
        resMap.put("DEPT_ID", user.getDeptId());//部门ID
        resMap.put("USER_ROLE", user.getRoletype());//用户角色

        // Fixed at page 1 with 10 records per page; no other page is requested in this class.
        resMap.put("QPAGENO", 1);//第几页
        resMap.put("QPAGERECORDNUM", 10);//每页记录数
        PubCommonServiceImpl pcs = new PubCommonServiceImpl();
        pcs.loadData(resMap, mDataHandler, 0);


    }

    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            List<Map<String, Object>> list_temp;
            switch (msg.what) {
                case 0:
                    dissCustomDialog();
                    PubData pubData = (PubData) msg.obj;
                    // Success is code "00"; a null reply or any other code skips to dismissing the
                    // dialog and redrawing.
                    if (pubData != null && "00".equals(pubData.getCode())) {
                        if (pubData.getData() != null) {
                            List<Map<String, Object>> tempList = (List<Map<String, Object>>) pubData.getData().get("LIST");
                            if (tempList != null) {
                                // Rows are appended, so a reply with an empty or missing LIST
                                // leaves earlier rows in place.
                                mRspList.addAll(tempList);
                            }
                            mJobRspsbAdapter.setNewData(mRspList);

                            if (tempList != null && tempList.size() > 0) {
                                String s = (String) pubData.getData().get("totalCount");
                            }
                            LogUtils.i("handleMessage", "已执行");
                        }
                    }

                    // Checked separately so an empty or missing LIST on a successful reply shows
                    // the "no history" toast.
                    if (pubData != null && "00".equals(pubData.getCode()) && pubData.getData() != null) {
                        list_temp = (List<Map<String, Object>>) pubData.getData().get("LIST");
                        if (list_temp == null || list_temp.size() == 0) {
                            showToast("暂无历史记录！");
                        }
                    }

                    // Redraws after every what-0 message, whether or not the reply succeeded.
                    mJobRspsbAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    dissCustomDialog();
                    PubData pubData1 = (PubData) msg.obj;
                    if (pubData1 != null && "01".equals(pubData1.getCode())) {
                        // A what-1 message with code "01" is reported as a successful revocation
                        // and changes no rows.
                        showToast("撤销成功！");
                    }
                    break;
            }
        }
    };


    @OnClick(R.id.ibtn_common_head_exit)
    public void onViewClicked() {
        finish();
    }
}
