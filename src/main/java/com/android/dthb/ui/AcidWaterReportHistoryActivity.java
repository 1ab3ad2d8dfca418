/*
 * Shows the acid-water reservoir level history as a paged list and opens a detail screen for a
 * tapped row. initView wires the back button, the search button and the list. initData then builds
 * the adapter over mList and calls getRefreshData, which clears the rows, resets paging and calls
 * GetData. GetData asks a stored procedure for page current at 100 rows per page, and the reply
 * reaches mHandler, which appends the rows and decides whether load-more stays on. A search result
 * replaces the filter fields and restarts from page one, while onLoadMore moves current forward
 * after a delay and fetches the next page.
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
import com.android.dthb.adapter.WaterStationAdapter;
import com.android.dthb.base.CommonActivity;
import com.android.dxtk.view.XListView;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DateStr;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 酸性水库水位历史记录
 */

public class AcidWaterReportHistoryActivity extends CommonActivity implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * Request code sent with startActivityForResult; onActivityResult only accepts a result that
     * carries this code.
     */
    private static final int SEARCH_CODE = 1;
    private XListView listview;

    private int current = 1;//当前页
    /**
     * Overwritten from the TOTALCOUNT of each successful reply, and compared with current to
     * decide whether another page exists.
     */
    private int total = 1;//总条数

    private Handler handler;
    private Button back;
    private ImageButton search_btn;

    /**
     * Shared by the adapter and the item click handler; rows build up across pages and are cleared
     * only in getRefreshData.
     */
    private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
    private WaterStationAdapter adapter;

    /**
     * 接收页面传送参数
     */
    private String pointId = "";
    /**
     * Default filter until a search result arrives: state "0", a fixed start string and today's
     * date from DateStr as the end.
     */
    private String qState = "0";
    private String qStart_Time = "20160101";
    private String qEnd_Time = DateStr.yyyymmddStr();
    private TextView title_text;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_acidwater_history;
    }

    @Override
    protected void initView() {
        title_text = (TextView) bindViewId(R.id.title_text);
        search_btn = (ImageButton) bindViewId(R.id.search_btn);
        search_btn.setVisibility(View.VISIBLE);
        title_text.setText("酸性水库水位记录");
        back = (Button) bindViewId(R.id.btn_back);
        listview = (XListView) bindViewId(R.id.listview);
        // Both pull gestures start off; only mHandler turns load-more on, and only when more pages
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
        adapter = new WaterStationAdapter(AcidWaterReportHistoryActivity.this, mList);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AcidWaterReportHistoryActivity.this, AcidWaterReportHistoryDetailActivity.class);
                // Each extra is read at position - 1, so list position 0 is a header row ahead of
                // the data rows.
                intent.putExtra("YESTERDAY_LEVEL", (Serializable) mList.get(position - 1).get("YESTERDAY_LEVEL"));
                intent.putExtra("TODAY_LEVEL", (Serializable) mList.get(position - 1).get("TODAY_LEVEL"));
                intent.putExtra("YEAR_LEVEL", (Serializable) mList.get(position - 1).get("YEAR_LEVEL"));
                intent.putExtra("OLENGTH", (Serializable) mList.get(position - 1).get("OLENGTH"));
                intent.putExtra("YEAR_DIFFERENCE", (Serializable) mList.get(position - 1).get("YEAR_DIFFERENCE"));
                intent.putExtra("POINT_NAME", (Serializable) mList.get(position - 1).get("POINT_NAME"));
                intent.putExtra("DAY_DIFFERENCE", (Serializable) mList.get(position - 1).get("DAY_DIFFERENCE"));
                startActivity(intent);
            }
        });
        getRefreshData();
    }

    /**
     * The progress dialog is shown here and dismissed in mHandler. Clearing and notifying before
     * the request removes old rows at once, and current goes back to page 1.
     */
    private void getRefreshData() {
        showCustomDialog();
        mList.clear();
        adapter.notifyDataSetChanged();
        current = 1;
        total = 1;
        GetData();
    }

    private void GetData() {
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QPOINT_ID", pointId);
        resMap.put("QSTATE", qState);
        resMap.put("QSTART_TIME", qStart_Time);
        resMap.put("QEND_TIME", qEnd_Time);
        resMap.put("QPAGENO", current);
        // Page size of 100; mHandler's load-more check multiplies by the same 100.
        resMap.put("QPAGERECORDNUM", "100");
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_ACIDIC_WATER_LEVEL_PKS.GETRECORDLIST");
        // The reply is posted to mHandler with what 0, the only case it handles.
        new PubCommonServiceImpl().loadData(resMap, mHandler, 0);
    }

    @Override
    protected void clearData() {

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dissCustomDialog();
                    PubData pubData = (PubData) msg.obj;
                    if (null != pubData && "00".equals(pubData.getCode())) {
                        List<Map<String, Object>> list_temp = (List<Map<String, Object>>) pubData.getData().get("LIST");
                        // Rows are appended before the empty check, so an empty page keeps earlier
                        // pages on screen. The early return turns load-more off.
                        mList.addAll(list_temp);
                        if (list_temp.size() == 0) {
                            listview.setPullLoadEnable(false);
                            showToast("暂无历史记录!");
                            return;
                        }

                        // TOTALCOUNT is read from the first row as a Double, so 250 arrives as
                        // "250.0", the ".0" is removed, and parseInt gives 250.
                        String totalcount = String.valueOf((Double) ((List<Map<String, Object>>) pubData.getData().get("LIST")).get(0).get("TOTALCOUNT"));
                        total = Integer.parseInt(totalcount.replace(".0", ""));
                        // Load-more stays on while current * 100 is below total. For example, page
                        // 2 with total 250 gives 200 < 250, so another page can be requested.
                        if (current * 100 >= total) {
                            listview.setPullLoadEnable(false);
                        } else {
                            listview.setPullLoadEnable(true);
                        }
                    } else {
                        listview.setPullLoadEnable(false);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.search_btn:
                Intent intent1 = new Intent(this, WaterCommonSearchActivity.class);
                startActivityForResult(intent1, SEARCH_CODE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SEARCH_CODE && resultCode == RESULT_OK) {
            pointId = (String) data.getExtras().get("DEPT_ID");
            qStart_Time = (String) data.getExtras().get("QSTART_TIME");
            qEnd_Time = (String) data.getExtras().get("QEND_TIME");
            // A missing TYPE becomes an empty string, not the default "0".
            qState = data.getExtras().get("TYPE") == null ? "" : (String) data.getExtras().get("TYPE");
            getRefreshData();
        } else {
            return;
        }
    }

    /**
     * Only type "1" triggers a fetch; any other value does nothing.
     */
    private void geneItems(String type) {
        if ("1".equals(type)) {
            GetData();
        }
    }

    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh(int view_id) {

    }

    @Override
    public void onLoadMore(final int view_id) {
        // After a 2000 ms delay the next page is requested. onLoad stops the load-more indicator
        // right after the request is sent, not when the reply arrives. The view_id check ignores
        // callbacks for any other list.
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
}
