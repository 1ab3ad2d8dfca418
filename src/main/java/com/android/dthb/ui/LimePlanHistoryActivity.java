/*
 * Lists plan reports page by page. getRefreshData clears the list and page counters and calls
 * GetData, which sends the current filters and page number to the server. The handler appends each
 * reply's rows to mMapList, reads the total from the first row and turns pull-to-load on or off.
 * Pulling up waits two seconds, raises the page number and fetches the next page into the same
 * list. A search result replaces the unit and time filters and restarts from page one.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.LimeSupplyHistoryAdapter;
import com.android.dthb.base.CommonActivity;
import com.android.dxtk.view.XListView;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.DateStr;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 石灰计划填报记录
 * Opened by the "记录" button of LimePlanReportActivity. The search button opens
 * LimePlanSearchActivity, a row opens LimePlanHistoryDetailActivity.
 */
public class LimePlanHistoryActivity extends CommonActivity implements View.OnClickListener, XListView.IXListViewListener {
    private TextView title_text;
    private ImageButton search_btn;
    private Button back;
    private XListView listview;
    private List<Map<String, Object>> mMapList = new ArrayList<Map<String, Object>>();
    private LimeSupplyHistoryAdapter adapter;
    /**
     * A plain handler used only to delay the load-more fetch; server replies go to mHandler
     * instead.
     */
    private Handler handler;

    private DatabaseHelper dbHelper;
    private String mUserId;
    private String mCompId;
    /**
     * current is the page last requested, starting at 1; total is the record count reported by the
     * server.
     */
    private int current = 1;
    private int total = 1;
    private static final int SEARCH_CODE = 1;

    //开始时间,结束时间,使用单位(空为全部)
    private String qStart_Time = "20160101";
    private String qEnd_Time = DateStr.yyyymmddStr();
    private String DEPT_ID = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lime_get_history;
    }

    @Override
    protected void initView() {
        title_text = (TextView) bindViewId(R.id.title_text);
        search_btn = (ImageButton) bindViewId(R.id.search_btn);
        search_btn.setVisibility(View.VISIBLE);
        title_text.setText("石灰计划填报记录");
        back = (Button) bindViewId(R.id.btn_back);
        listview = (XListView) bindViewId(R.id.listview);
        // Both pull gestures start disabled; the handler enables load-more only when more pages
        // remain.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(false);
        listview.setXListViewListener(this, listview.getId());

        search_btn.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        handler = new Handler();
        dbHelper = new DatabaseHelper(this);
        mUserId = dbHelper.getUserInfo().getUserId();
        mCompId = dbHelper.getUserInfo().getCompId();
        // The adapter shares mMapList, so appending to the list and calling notifyDataSetChanged
        // is enough to show new rows.
        adapter = new LimeSupplyHistoryAdapter(this, mMapList);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list header takes position 0, so position 1 is mMapList index 0.
                Map<String, Object> map = mMapList.get(position - 1);
                Intent intent = new Intent(LimePlanHistoryActivity.this, LimePlanHistoryDetailActivity.class);
                // The detail loads its photos with DEPT_ID as the record id.
                intent.putExtra("DEPT_ID", (Serializable) map.get("ID"));
                // The detail screen receives the row's values under its own extra names, for
                // example POINT_NAME as DEPT_NAME and NUM as TODAY_VALUE.
                intent.putExtra("DEPT_NAME", (Serializable) map.get("POINT_NAME"));
                intent.putExtra("TODAY_VALUE", (Serializable) map.get("NUM"));
                intent.putExtra("MONTH_PLAN", (Serializable) map.get("MONTH_PLAN"));
                startActivity(intent);
            }
        });
        getRefreshData();
    }

    @Override
    protected void clearData() {

    }

    /**
     * 从第一页重新查询
     */
    private void getRefreshData() {
        // Only full refreshes open the loading dialog; load-more fetches do not.
        showCustomDialog();
        // Clearing the list and resetting the counters before the request keeps a new search from
        // appending to old rows.
        mMapList.clear();
        adapter.notifyDataSetChanged();
        current = 1;
        total = 1;
        GetData();
    }

    private void GetData() {
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QUSER_ID", mUserId);
        resMap.put("QCOM_ID", mCompId);
        resMap.put("QPOINT_ID", DEPT_ID);//使用单位Id
        resMap.put("QSTART_TIME", qStart_Time);
        resMap.put("QEND_TIME", qEnd_Time);
        resMap.put("QVALUE", "");
        // QPAGENO is the one-based page; QPAGERECORDNUM 100 must match the 100 used in the
        // handler's last-page test.
        resMap.put("QPAGENO", current);
        resMap.put("QPAGERECORDNUM", "100");
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_LIME_PLAN_PKS.GET_LIME_PLAN_HISTORY");
        new PubCommonServiceImpl().loadData(resMap, mHandler, 0);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                dissCustomDialog();
                PubData data = (PubData) msg.obj;
                if (data != null && "00".equals(data.getCode()) && null != data.getData()) {
                    List<Map<String, Object>> list_temp = (List<Map<String, Object>>) data.getData().get("LIST");
                    if (null != list_temp && list_temp.size() > 0) {
                        // Rows are appended, so the list grows by one page per successful
                        // load-more.
                        mMapList.addAll(list_temp);
                        // TOTALCOUNT comes as a Double on the first row, e.g. 37.0 -> 37.
                        String totalcount = String.valueOf((Double) list_temp.get(0).get("TOTALCOUNT"));
                        total = Integer.parseInt(totalcount.replace(".0", ""));
                        // With a page size of 100 and a total of 237, page 2 covers 200 and keeps
                        // load-more on, while page 3 covers 300 and turns it off.
                        if (current * 100 >= total)
                            listview.setPullLoadEnable(false);
                        else
                            listview.setPullLoadEnable(true);
                    } else if (current == 1) {
                        showToast("暂无历史记录！");
                    }
                } else {
                    showToast("网络异常,获取石灰计划记录失败！");
                }
                // Runs on every reply tagged 0, failures included, so the adapter redraws from
                // mMapList.
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.search_btn:
                startActivityForResult(new Intent(LimePlanHistoryActivity.this, LimePlanSearchActivity.class), SEARCH_CODE);
                break;
        }
    }

    // 加载下一页数据
    private void geneItems(String state) {
        // Only state 1 fetches, and onLoadMore passes 1.
        if ("1".equals(state))
            GetData();
    }

    /**
     * Ends the header and footer animations once a fetch has been started.
     */
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime("刚刚");
    }

    public void onRefresh(int view_id) {

    }

    public void onLoadMore(final int view_id) {
        // The delayed fetch runs two seconds after the pull; the page number is raised before
        // GetData, so it asks for the next page.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Ignores callbacks for any list other than this one, matching the id given to
                // setXListViewListener.
                if (view_id == listview.getId()) {
                    current++;
                    geneItems("1");
                    onLoad();
                }
            }
        }, 2000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled search, or one without data, keeps the current filters and list.
        if (requestCode == SEARCH_CODE && resultCode == RESULT_OK && data != null) {
            // LimePlanSearchActivity returns the unit as OBJECT_DEPT_ID; its TYPE is always empty.
            DEPT_ID = (String) data.getExtras().get("OBJECT_DEPT_ID");
            qStart_Time = (String) data.getExtras().get("QSTART_TIME");
            qEnd_Time = (String) data.getExtras().get("QEND_TIME");
            // Restarts from page one with the new filters.
            getRefreshData();
        }
    }

}
