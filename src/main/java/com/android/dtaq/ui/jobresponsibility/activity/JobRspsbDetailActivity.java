/*
 * Shows one job-responsibility entry, reached through the "/job_rspsb/detail" route with the
 * entry's key in the "page_id" extra. getHttpData sends that key with the GET_GW_INFO query
 * through PubCommonServiceImpl, and the reply comes back to mDataHandler, which fills the title
 * from the first row and hands every row to JobRspsbDetailAdapter. The handler relies on initView
 * having created the adapter and bound the views before a reply is handled.
 */
package com.android.dtaq.ui.jobresponsibility.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.dtaq.base.BaseParentActivity;
import com.android.dtaq.ui.R;
import com.android.dtaq.ui.jobresponsibility.adapter.JobRspsbDetailAdapter;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/job_rspsb/detail")
public class JobRspsbDetailActivity extends BaseParentActivity {

    @Bind(R.id.ibtn_common_head_exit)
    ImageButton ibtnCommonHeadExit;
    @Bind(R.id.tv_common_head_title)
    TextView tvCommonHeadTitle;
    @Bind(R.id.rcv_job_rspsb_content)
    RecyclerView rcvJobRspsbContent;
    @Bind(R.id.tv_job_rspsb_detail_title)//岗位职责标题
            TextView tvJobRspsbDetailTitle;

    private JobRspsbDetailAdapter mJobRspsbDetailAdapter;
    /**
     * Key of the entry to show; sent as QID and replaced by the "page_id" extra in initData.
     */
    private String mParentId = "0";
    /**
     * Rows from the latest reply; cleared and refilled on each successful reply rather than
     * appended to.
     */
    private List<Map<String, Object>> mRspList = new ArrayList<>();//岗位职责列表

    @Override
    protected int provideContentViewId() {
        return R.layout.app_activity_job_rspsb_detail;
    }

    @Override
    public void initData() {
        // Must run before getHttpData so the request carries the key from the intent instead of
        // the "0" default.
        mParentId = getIntent().getStringExtra("page_id");
        getHttpData();
    }

    @Override
    protected void clearData() {

    }

    @Override
    public void initView() {
        tvCommonHeadTitle.setText("岗位职责");

        mJobRspsbDetailAdapter = new JobRspsbDetailAdapter();
        rcvJobRspsbContent.setLayoutManager(new LinearLayoutManager(this));
        rcvJobRspsbContent.setAdapter(mJobRspsbDetailAdapter);

        getHttpData();


    }


    // 查询岗位职责
    private void getHttpData() {
        showCustomDialog();
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        sqlutil.getUserInfo();

        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.GET_GW_INFO");

        resMap.put("QID", mParentId);//主键ID
        // loadData is handed mDataHandler, so the result is handled there rather than returned to
        // this method.
        PubCommonServiceImpl pcs = new PubCommonServiceImpl();
        pcs.loadData(resMap, mDataHandler, 0);
    }

    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            List<Map<String, Object>> list_temp;

            List<Map<String, Object>> tempList;
            switch (msg.what) {
                // Reply to the query: code "00" means success; on any other code or a null reply
                // only the dialog is dismissed and the list is redrawn unchanged.
                case 0:
                    dissCustomDialog();
                    PubData pubData = (PubData) msg.obj;
                    if (pubData != null && "00".equals(pubData.getCode())) {
                        if (pubData.getData() != null && pubData.getData().get("LIST") != null) {
                            // Rows are read only when data holds a "LIST" entry. The title falls
                            // back to empty when the list is empty or the first row has no "GW".
                            tempList = (List) pubData.getData().get("LIST");
                            tvJobRspsbDetailTitle.setText(!tempList.isEmpty() && tempList.get(0).get("GW")!=null ? tempList.get(0).get("GW").toString() : "");
                            mRspList.clear();
                            mRspList.addAll(tempList);

                            mJobRspsbDetailAdapter.setNewData(mRspList);

                        }
                    }

                    // A separate check so an empty or missing LIST on a successful reply gives the
                    // "no data" toast, even though the block above skipped a missing LIST.
                    if (pubData != null && "00".equals(pubData.getCode()) && pubData.getData() != null) {
                        list_temp = (List) pubData.getData().get("LIST");
                        if (list_temp == null || list_temp.size() == 0) {
                            showToast("暂无数据！");
                        }
                    }

                    // Redraws in every outcome, including failure, so the list matches mRspList.
                    mJobRspsbDetailAdapter.notifyDataSetChanged();
                    break;
                // Code "01" on a what-1 message is shown as a successful revocation; nothing else
                // changes.
                case 1:
                    dissCustomDialog();
                    PubData pubData1 = (PubData) msg.obj;
                    if (pubData1 != null && "01".equals(pubData1.getCode())) {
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
