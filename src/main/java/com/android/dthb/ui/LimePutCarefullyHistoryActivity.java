/*
 * Lists the current user's lime emergency placement records page by page and opens a detail screen
 * for a tapped row. initData reads the user ID from DatabaseHelper and requests page 1.
 * LoadHistoryData sends the query with the user, department and date filters held in fields, and
 * mHandlder appends each successful reply to the adapter and turns load-more on or off.
 * Pull-to-refresh, load-more and a result from LimePutCarefullySearchActivity each reset or
 * advance current and call LoadHistoryData again, so current has to hold the page number of the
 * latest request.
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.LimePutCarefullyAdapter;
import com.android.dthb.base.CommonActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.DateStr;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 石灰应急投放历史界面
 */

public class LimePutCarefullyHistoryActivity extends CommonActivity implements View.OnClickListener, OnRefreshLoadmoreListener {

    private DatabaseHelper dbHelper;
    private ImageButton search_btn;
    private TextView title_text;
    private Button btn_back;
    private RecyclerView mRecyclerview;
    private RefreshLayout mRefreshLayout;
    /**
     * Starts as the adapter's backing list; after the first reply it refers to that reply's list
     * instead, and onRefresh and onActivityResult clear whichever list it holds at that moment.
     */
    private List<Map<String,Object>> mMapList = new ArrayList<>();

    //搜索需要传递的参数
    private int current = 1;
    /**
     * Default filters used until the search screen returns: a fixed earliest start, today's date
     * from DateStr as the end, and an empty department ID.
     */
    private String qStart_Time = "20160101";
    private String qEnd_Time = DateStr.yyyymmddStr();
    private String DEPT_ID = "";
    /**
     * Total page count reported by the last reply; it is compared with current to decide whether
     * load-more stays available.
     */
    private int mTotalPage;
    private LimePutCarefullyAdapter mAdapter;
    private String mUserId;
    /**
     * Request code for the search screen; onActivityResult acts only on results that carry it.
     */
    private static final int CODE = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_limeputcarrefully_history;
    }

    @Override
    protected void initView() {
        //绑定控件
        mRefreshLayout = (RefreshLayout) bindViewId(R.id.smart_refreshlayout);
        mRecyclerview = (RecyclerView) bindViewId(R.id.recyclerview);
        title_text = (TextView) bindViewId(R.id.title_text);
        title_text.setText("石灰应急投放记录");
        btn_back = (Button) bindViewId(R.id.btn_back);
        search_btn = (ImageButton) bindViewId(R.id.search_btn);
        search_btn.setVisibility(View.VISIBLE);

        //点击事件
        btn_back.setOnClickListener(this);
        search_btn.setOnClickListener(this);

        initRecyclerview();

        initSmartRefreshlayout();
    }

    @Override
    protected void initData() {
        //获取用户ID
        dbHelper = new DatabaseHelper(this);
        // Must run before LoadHistoryData, which puts mUserId into the query as QUSER_ID.
        mUserId = dbHelper.getUserInfo().getUserId();

        //上传参数
        LoadHistoryData(current);

    }

    /**
     * Sends one page request asynchronously, so callers get nothing back on return; the reply
     * arrives later in mHandlder with what 0. Each page is fixed at 100 rows, and the call runs
     * the stored procedure named by sqlKey, as sqlType proc indicates.
     */
    private void LoadHistoryData(int mCurrent) {
        //显示提示框
        showCustomDialog();
        //上传参数
        Map<String, Object> map = new HashMap<>();
        map.put("QUSER_ID", mUserId);
        map.put("QIN_DEPT_ID", DEPT_ID);
        map.put("QSTART_TIME", qStart_Time);
        map.put("QEND_TIME", qEnd_Time);
        map.put("QPAGENO", mCurrent);
        map.put("QPAGERECORDNUM", "100");
        map.put("sqlType", "proc");
        map.put("sqlKey", "DTHB_LIME_EMERGENCY_PKS.GET_LIME_EMERGENCY_HISTORY");
        new PubCommonServiceImpl().loadData(map, mHandlder, 0);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                dissCustomDialog();
                PubData mPubData = (PubData) msg.obj;
                // A null reply or any code other than "00" counts as a failure, and the page
                // counter steps back so the next load-more asks for the same page again: a failed
                // page 3 leaves current at 2. Page 1 is never decremented.
                if (mPubData == null || !"00".equals(mPubData.getCode())) {
                    showToast("网络异常，获取石灰应急投放记录失败！");
                    if (current > 1) {
                        current--;
                    }
                    return;
                }else {
                    // mMapList is replaced by this reply's list and its rows are appended to the
                    // adapter. An empty page sets mTotalPage to 0.
                    mMapList = (List<Map<String, Object>>) mPubData.getData().get("LIST");
                    int size = mMapList.size();
                    if (size == 0){
                        //没有数据了 提示数据为空
                        showToast("没有数据");
                        mTotalPage = 0;
                    }else {
                        // The first row's TOTALPAGE value is read as a Double and truncated to
                        // int, so 4.0 gives 4.
                        mTotalPage = ((Double) mMapList.get(0).get("TOTALPAGE")).intValue();
                    }
                    mAdapter.addData(mMapList);
                    // Load-more switches off once the page just loaded reaches the total: with
                    // mTotalPage 4, current 3 leaves it on and current 4 ends it. An empty reply,
                    // with a total of 0, always ends it.
                    mRefreshLayout.setLoadmoreFinished(current >= mTotalPage);
                }
            }
        }
    };

    @Override
    protected void clearData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.search_btn:
                Intent intent = new Intent(this, LimePutCarefullySearchActivity.class);
                // The search screen hands its filters back through onActivityResult under request
                // code CODE.
                startActivityForResult(intent,CODE);
                break;
        }
        
    }

    /**
     * 初始化Smartfresh控件
     */
    private void initSmartRefreshlayout() {
        mRefreshLayout.setOnRefreshLoadmoreListener(this);
        
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerview() {
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        //创建适配器
        mAdapter = new LimePutCarefullyAdapter(R.layout.item_put_carefully, mMapList);
        //参数代表：动画
        mAdapter.openLoadAnimation(1);
        //调用添加适配器
        mRecyclerview.setAdapter(mAdapter);
        
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the adapter's own data, so the position matches the row on screen
                // even after pages have been appended.
                Map<String, Object> map = mAdapter.getData().get(position);
                //跳转详情界面，携带该条记录的信息
                Intent intent = new Intent(LimePutCarefullyHistoryActivity.this, LimePutCarefullyHistoryDetailActivity.class);
                // Each value is passed as a Serializable; the detail screen reads them back with
                // getSerializableExtra and supplies a default when one is null.
                intent.putExtra("REMARK",(Serializable) map.get("REMARK"));
                intent.putExtra("IN_DEPT_NAME",(Serializable) map.get("IN_DEPT_NAME"));
                intent.putExtra("NUM",(Serializable) map.get("NUM"));
                intent.putExtra("PLACE_NAME",(Serializable) map.get("PLACE_NAME"));
                intent.putExtra("ID",(Serializable) map.get("ID"));
                startActivity(intent);
                
            }
        });
        
        
    }

    /**
     * finishLoadmore runs right after the request is sent, not when the reply arrives; the
     * footer's final state is set later by setLoadmoreFinished in mHandlder.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        //添加当前页签数
        current++;
        //加载新的数据
        LoadHistoryData(current);
        //结束加载更多
        mRefreshLayout.finishLoadmore();
    }

    /**
     * Restarts from page 1 with an empty adapter and turns load-more back on, since an earlier
     * last page may have switched it off.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        //刷新一般数据为新的数据  所以初始化页面为1
        current = 1;
        //清空集合的数据
        mMapList.clear();
        //将空集合设置为新的数据
        mAdapter.setNewData(mMapList);
        //加载刷新后的数据
        LoadHistoryData(current);
        //结束刷新
        mRefreshLayout.finishRefresh();
        //恢复上拉的状态
        mRefreshLayout.setLoadmoreFinished(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CODE && resultCode == RESULT_OK){
            // The search screen puts all three extras before it returns RESULT_OK, so these reads
            // replace every filter at once.
            DEPT_ID = (String) data.getExtras().get("DEPT_ID");
            qStart_Time = (String) data.getExtras().get("QSTART_TIME");
            qEnd_Time = (String) data.getExtras().get("QEND_TIME");

            //新的查询条件从第一页开始
            current = 1;
            // Emptying the adapter before the page-1 request keeps earlier results from mixing
            // with the rows for the new filters.
            mMapList.clear();
            //将空集合设置为新的数据
            mAdapter.setNewData(mMapList);
            //加载刷新后的数据
            LoadHistoryData(current);
        }
    }
}
