/*
 * Shows a paged list of inspection records for the date range, department and type passed in the
 * launching Intent, ten rows per page, and opens a detail screen when a row is tapped. initData
 * reads the filters and requests page 1. getData sends the query through PubCommonServiceImpl, and
 * the Handler receives the reply, appends the rows to the adapter and decides from TOTALPAGE
 * whether more pages can load. Pull-to-refresh and load-more both change pageNo and call getData
 * again, so pageNo, list and mTOTALPAGE are shared between the request side and the Handler.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.EquipmentRoutingAdapter;
import com.android.dthb.base.CommonActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//设施巡检列表页面

public class EquipmentRoutingActivity extends CommonActivity implements View.OnClickListener, OnRefreshLoadmoreListener {
    private TextView title_text;
    private Button btn_back;
    private EquipmentRoutingAdapter routingAdapter;
    private RecyclerView mRecyclerView;
    private RefreshLayout mRefreshLayout;

    /**
     * Holds the rows of the latest reply; the Handler replaces this reference on every successful
     * response, while the adapter keeps the rows gathered so far.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    /**
     * Page numbers start at 1. Load-more increases it, refresh resets it, and the Handler reads
     * this field, not getData's parameter, to decide whether more pages remain.
     */
    private int pageNo = 1;
    private String qStartTime, qEndTime, id, qtype;
    /**
     * Stays 0 until a non-empty page arrives, and keeps its last value when a later page comes
     * back empty.
     */
    private int mTOTALPAGE;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_equipment_routing;
    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) bindViewId(R.id.recyclerview);
        title_text = (TextView) bindViewId(R.id.title_text);
        title_text.setText("设施巡检列表");
        btn_back = (Button) bindViewId(R.id.btn_back);
        mRefreshLayout = (RefreshLayout) bindViewId(R.id.refreshlayout);


        btn_back.setOnClickListener(this);

        // Both setup calls use views found above, so they must run after the bindViewId calls.
        initRefreshLayout();
        initRecyclerview();
    }

    private void initRecyclerview() {
        routingAdapter = new EquipmentRoutingAdapter(this, list);
        routingAdapter.openLoadAnimation(1);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(routingAdapter);

        routingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String danger_id;
                // A row without DID still opens the detail screen, with an empty danger_id.
                danger_id = routingAdapter.getData().get(position).get("DID") == null ? "" : (String) routingAdapter.getData().get(position).get("DID");

                Intent i = new Intent();
                i.putExtra("danger_id", danger_id);
                i.setClass(EquipmentRoutingActivity.this, EquipmentPatroDetailActivity.class);
                startActivity(i);
            }
        });
    }

    @Override
    protected void initData() {

        // Appending "" turns any Serializable extra into its text, so non-String values are
        // accepted; a missing extra becomes "".
        qStartTime = getIntent().getSerializableExtra("QSTARTTIME") == null ? "" : getIntent().getSerializableExtra("QSTARTTIME") + "";
        qEndTime = getIntent().getSerializableExtra("QENDDATE") == null ? "" : getIntent().getSerializableExtra("QENDDATE") + "";
        id = getIntent().getSerializableExtra("ID") == null ? "" : getIntent().getSerializableExtra("ID") + "";
        qtype = getIntent().getSerializableExtra("QTYPE") == null ? "" : getIntent().getSerializableExtra("QTYPE") + "";
        getData(pageNo);
    }

    private void getData(int pageNo) {
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("QSTARTDATE", qStartTime);
        map.put("QENDDATE", qEndTime);
        map.put("QSEARCH_DEPT_ID", id);
        map.put("QTYPE", qtype);
        map.put("QPAGENO", pageNo + "");
        // Page size is fixed here; the server's TOTALPAGE is assumed to be counted in pages of
        // this size.
        map.put("QPAGERECORDNUM", "10");
        map.put("sqlType", "proc");
        map.put("sqlKey", "DTHB_ANDROID_MYWORK_PKS.DAGER_LIST");
        // Request code 0 is the msg.what value the Handler checks for.
        new PubCommonServiceImpl().loadData(map, handler, 0);

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                dissCustomDialog();
                PubData pd = (PubData) msg.obj;

                if (pd != null && "00".equals(pd.getCode())) {
                    list = (List<Map<String, Object>>) pd.getData().get("LIST");
                    if (list.size() == 0) {
                        showToast("没有数据！");
                    } else {
                        // Numeric values in the reply arrive as Double, so the cast expects that
                        // type. Every row carries the total, so the first row is enough.
                        mTOTALPAGE = ((Double) list.get(0).get("TOTALPAGE")).intValue();
                    }
                    // Example: with TOTALPAGE 3, page 2 leaves load-more enabled (2 < 3), and page
                    // 3 disables it. With an empty first page, mTOTALPAGE is 0, so 1 >= 0 also
                    // disables it.
                    mRefreshLayout.setLoadmoreFinished(pageNo >= mTOTALPAGE ? true : false);
                    // addData appends, so each new page is added below the earlier ones.
                    routingAdapter.addData(list);
                } else {
                    showToast("网络异常，获取信息失败！");
                }
            }
        }
    };

    @Override
    protected void clearData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    private void initRefreshLayout() {
        mRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        pageNo++;
        getData(pageNo);
        // Ends the load-more animation at once; the loading dialog covers the wait for the reply.
        mRefreshLayout.finishLoadmore();

    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {

        //初始化adapter
        pageNo = 1;
        // The old rows are cleared and the adapter is emptied before page 1 is requested, so the
        // fresh page is not appended to the previous results.
        list.clear();
        routingAdapter.setNewData(list);
        getData(pageNo);
        mRefreshLayout.finishRefresh();
        // Re-enables load-more, which the Handler may have turned off on the last page.
        mRefreshLayout.setLoadmoreFinished(false);
    }

}
