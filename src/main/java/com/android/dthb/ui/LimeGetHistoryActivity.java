/*
 * Shows the user's lime-arrival history as a paged list. initData builds the adapter over mMapList
 * and calls getRefreshData, which empties the list, resets paging to page 1 and sends the history
 * query. mHandler appends each reply's rows, reads TOTALCOUNT from the first row and turns
 * load-more on or off. onLoadMore waits two seconds, advances current and requests the next page.
 * A search result resets the filter and restarts from page 1, and tapping a row opens the detail
 * screen with that row's fields.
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
import com.android.dthb.adapter.LimeGetHistoryAdapter;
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
 * 查询石灰实到历史记录
 */

public class LimeGetHistoryActivity extends CommonActivity implements View.OnClickListener, XListView.IXListViewListener {
    private TextView title_text;
    private ImageButton search_btn;
    private Button back;
    private XListView listview;
    private List<Map<String, Object>> mMapList = new ArrayList<Map<String, Object>>();
    private LimeGetHistoryAdapter adapter;
    private Handler handler;

    private DatabaseHelper dbHelper;
    private String mUserId;
    private String mCompId;
    /**
     * Page number sent as both QPAGENO and qPage_no. It starts at 1, and only onLoadMore advances
     * it.
     */
    private int current = 1;
    /**
     * Record count read from the most recent non-empty reply.
     */
    private int total = 1;
    private static final int SEARCH_CODE = 1;

    /**
     * The default query window runs from this string to the one returned by DateStr.yyyymmddStr();
     * a search result replaces both ends.
     */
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
        title_text.setText("石灰实到记录");
        back = (Button) bindViewId(R.id.btn_back);
        listview = (XListView) bindViewId(R.id.listview);
        // Both pull gestures start off. mHandler turns load-more on only while records remain, and
        // onRefresh does nothing.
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
        // The adapter holds mMapList itself, so notifyDataSetChanged shows rows appended in place.
        adapter = new LimeGetHistoryAdapter(this, mMapList);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LimeGetHistoryActivity.this, LimeGetHistoryDetailActivity.class);
                // Subtracting one from the click position gives the mMapList index, since the list
                // view's positions run one ahead of the data.
                intent.putExtra("NUM", (Serializable) mMapList.get(position - 1).get("NUM"));
                intent.putExtra("MONTH_NUM", (Serializable) mMapList.get(position - 1).get("MONTH_NUM"));
                intent.putExtra("MONTH_PLAN", (Serializable) mMapList.get(position - 1).get("MONTH_PLAN"));
                intent.putExtra("POINT_NAME", (Serializable) mMapList.get(position - 1).get("POINT_NAME"));
                intent.putExtra("REMARK", (Serializable) mMapList.get(position - 1).get("REMARK"));
                intent.putExtra("ID", (Serializable) mMapList.get(position - 1).get("ID"));
                startActivity(intent);
            }
        });
        getRefreshData();

    }

    @Override
    protected void clearData() {

    }

    /**
     * 分页查询历史
     */
    private void getRefreshData() {
        showCustomDialog();
        // Clearing the rows and resetting paging first keeps a new search from appending to old
        // results.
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
        resMap.put("QPOINT_ID", DEPT_ID);//单位Id
        resMap.put("QSTART_TIME", qStart_Time);
        resMap.put("QEND_TIME", qEnd_Time);
        resMap.put("QVALUE", "");
        resMap.put("QPAGENO", current);
        // Page size is 100, the same figure mHandler multiplies current by when deciding on
        // load-more.
        resMap.put("QPAGERECORDNUM", "100");
        resMap.put("qPage_no", current);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_LIME_ARRIVAL_PKS.GET_LIME_ARRIVAL_HISTORY");
        new PubCommonServiceImpl().loadData(resMap, mHandler, 0);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                dissCustomDialog();
                PubData data = (PubData) msg.obj;

                // Rows are appended rather than replaced, so each later page extends the list.
                if (data != null && "00".equals(data.getCode()) && null != data.getData()) {
                    List<Map<String, Object>> list_temp = (List<Map<String, Object>>) data.getData().get("LIST");
                    mMapList.addAll(list_temp);

                    if (null != list_temp && list_temp.size() > 0) {
                        String totalcount = String
                                .valueOf((Double) ((List<Map<String, Object>>) data.getData().get("LIST")).get(0)
                                        .get("TOTALCOUNT"));
                        // TOTALCOUNT arrives as a Double, so its text ends in ".0"; stripping that
                        // gives an integer, e.g. 237.0 becomes 237.
                        total = Integer.parseInt(totalcount.replace(".0", ""));
                        // Load-more is enabled while current × 100 is below total. For example,
                        // page 1 with a total of 237 gives 100 < 237, so it stays enabled.
                        if (current * 100 >= total)
                            listview.setPullLoadEnable(false);
                        else
                            listview.setPullLoadEnable(true);
                    }
                } else {
                    showToast("网络异常,获取石灰实到记录失败！");
                }
                // This check runs apart from the branch above, so any successful reply with an
                // empty LIST shows the no-history toast, even on a later page.
                if (data != null && "00".equals(data.getCode())) {
                    List<Map<String, Object>> list_temp = (List<Map<String, Object>>) data.getData().get("LIST");
                    if (list_temp.size() == 0) {
                        showToast("暂无历史记录！");
                    }
                }
                // Refreshes the list on every code-0 reply, whether it succeeded or failed.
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
                startActivityForResult(new Intent(LimeGetHistoryActivity.this, LimeGetSearchActivity.class), SEARCH_CODE);
                break;

        }

    }

    // 加载下一页数据
    private void geneItems(String state) {
        // Only the state "1" requests a page.
        if ("1".equals(state))
            GetData();
    }

    /**
     * Ends the list's pull state and sets its refresh label.
     */
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime("刚刚");
    }

    public void onRefresh(int view_id) {

    }

    public void onLoadMore(int view_id) {
        // The next page is requested after 2000 ms. current is raised before GetData reads it, so
        // page 1 is followed by page 2. onLoad runs right after the request is sent, not when the
        // reply arrives.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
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
        // Only a search returned with RESULT_OK replaces the point ID and time window and reloads
        // from page 1; a cancelled search leaves the list unchanged.
        if (requestCode == SEARCH_CODE && resultCode == RESULT_OK) {
            DEPT_ID = (String) data.getExtras().get("DEPT_ID");
            qStart_Time = (String) data.getExtras().get("QSTART_TIME");
            qEnd_Time = (String) data.getExtras().get("QEND_TIME");
            getRefreshData();
        }
    }

}
