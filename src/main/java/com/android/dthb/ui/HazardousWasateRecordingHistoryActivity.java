/*
 * Lists the user's waste-form history, queried with DTHB_WASTE_PKS.waste_out_form_history using
 * department, start and end time filters and pages of 100 rows. GetData sends the filters and the
 * current page; mHandler appends each page to mMapList and enables load-more only while totalCount
 * exceeds the rows fetched so far. The search button opens CommonSearchActivity, whose result
 * replaces the three filters and restarts from page 1. Tapping a row opens
 * HazardousWasateRecordingHistoryDetailActivity with that row's fields.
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
import com.android.dthb.adapter.HazaroudsWasateRecordingHistoryAdapter;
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
 * 危废联单录入历史记录届面
 */
public class HazardousWasateRecordingHistoryActivity extends CommonActivity implements View.OnClickListener, XListView.IXListViewListener {

    private ImageButton search_btn;
    private TextView title_text;
    private Button back;
    private XListView listview;
    private DatabaseHelper dbHelper;
    private Handler handler;
    private HazaroudsWasateRecordingHistoryAdapter adapter;
    private List<Map<String, Object>> mMapList = new ArrayList<>();
    private static final int SEARCH_CODE = 1;
    /**
     * Sent to CommonSearchActivity as the FLAG_2 extra.
     */
    private static final String SIGN = "BB";
    private String mUserId;
    /**
     * Default filters in yyyymmdd form; all three are overwritten by the search screen's result in
     * onActivityResult.
     */
    private String QSTART_TIME = "20160101";
    private String QEND_TIME = DateStr.yyyymmddStr();
    private String DEPT_ID = "";
    /**
     * Sent as qPage_no; must start at 1 for the paging test in mHandler, which multiplies it by
     * the page size.
     */
    private int current = 1;
    private int total = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hazardous_wasate_recording_history;
    }

    @Override
    protected void initView() {
        title_text = bindViewId(R.id.title_text);
        search_btn = bindViewId(R.id.search_btn);
        search_btn.setVisibility(View.VISIBLE);
        title_text.setText("危废联单录入记录");
        back = bindViewId(R.id.btn_back);
        listview = bindViewId(R.id.listview);
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(false);
        listview.setXListViewListener(this, listview.getId());
        search_btn.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // TODO 初始化界面数据
        handler = new Handler();
        dbHelper = new DatabaseHelper(this);
        mUserId = dbHelper.getUserInfo().getUserId();
        adapter = new HazaroudsWasateRecordingHistoryAdapter(this, mMapList);
        listview.setAdapter(adapter);
        getRefreshData();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(HazardousWasateRecordingHistoryActivity.this, HazardousWasateRecordingHistoryDetailActivity.class);
                // The list position is offset by one from the index into mMapList; values are
                // forwarded as stored, including null.
                intent.putExtra("INDEPTNAME", (Serializable) mMapList.get(position - 1).get("INDEPTNAME"));
                intent.putExtra("WAREHOUSE_NAME", (Serializable) mMapList.get(position - 1).get("WAREHOUSE_NAME"));
                intent.putExtra("CREATE_DATE", (Serializable) mMapList.get(position - 1).get("CREATE_DATE"));
                intent.putExtra("WASTE_NAME", (Serializable) mMapList.get(position - 1).get("WASTE_NAME"));
                // The row's OUT_NUM is passed under the key NUM.
                intent.putExtra("NUM", (Serializable) mMapList.get(position - 1).get("OUT_NUM"));
                intent.putExtra("UNIT", (Serializable) mMapList.get(position - 1).get("UNIT"));
                intent.putExtra("ID", (Serializable) mMapList.get(position - 1).get("ID"));
                intent.putExtra("ORIGINAL_INVENTORY", (Serializable) mMapList.get(position - 1).get("ORIGINAL_INVENTORY"));
                intent.putExtra("INVENTORY", (Serializable) mMapList.get(position - 1).get("INVENTORY"));
                intent.putExtra("FORM_PIC", (Serializable) mMapList.get(position - 1).get("FORM_PIC"));
                intent.putExtra("DEPT_CODE", (Serializable) mMapList.get(position - 1).get("DEPT_CODE"));
                intent.putExtra("DEPT_ADDR", (Serializable) mMapList.get(position - 1).get("DEPT_ADDR"));
                intent.putExtra("DEAL_TYPE", (Serializable) mMapList.get(position - 1).get("DEAL_TYPE"));
                intent.putExtra("DEAL_NUM", (Serializable) mMapList.get(position - 1).get("DEAL_NUM"));
                intent.putExtra("IN_HANDLE_MAN", (Serializable) mMapList.get(position - 1).get("IN_HANDLE_MAN"));
                intent.putExtra("FORM_DATE", (Serializable) mMapList.get(position - 1).get("FORM_DATE"));
                startActivity(intent);
            }
        });
    }

    /**
     * Clears rows and restarts paging at page 1, so a new search never mixes with earlier pages.
     */
    private void getRefreshData() {
        mMapList.clear();
        adapter.notifyDataSetChanged();
        current = 1;
        total = 1;
        GetData();
    }

    /**
     * 获取历史记录数据
     */
    private void GetData() {
        // The dialog is shown here rather than in getRefreshData, so load-more requests show it
        // too.
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("qEmp_id", mUserId);
        resMap.put("search_dept_id", DEPT_ID);
        resMap.put("qStart_time", QSTART_TIME);
        resMap.put("qEnd_time", QEND_TIME);
        resMap.put("qPage_no", current);
        // Page size sent as a string; the value 100 is also used in the load-more test in
        // mHandler, and the two must match.
        resMap.put("qPage_num", "100");
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_WASTE_PKS.waste_out_form_history");
        new PubCommonServiceImpl().loadData(resMap, mHandler, 0);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dissCustomDialog();
                    PubData res1 = (PubData) msg.obj;
                    // The dialog is already dismissed, so on failure the list keeps its current
                    // rows and paging state.
                    if (res1 == null || !"00".equals(res1.getCode())) {
                        showToast("网络异常，获取危废产生登记记录失败！");
                        return;
                    }
                    // The local variable shadows the field, so the field is reached through the
                    // outer-class reference below.
                    List<Map<String, Object>> mMapList = (List<Map<String, Object>>) res1.getData().get("list");
                    String count = (String) res1.getData().get("totalCount");
                    // totalCount must be a numeric string, or parseInt throws.
                    int totalnum = Integer.parseInt(count);
                    if (mMapList != null && mMapList.size() > 0) {
                        HazardousWasateRecordingHistoryActivity.this.mMapList.addAll(mMapList);
                        //判断all是否等于total，如果等于，则不出现加载按钮
                        if (current * 100 >= totalnum) {
                            listview.setPullLoadEnable(false);
                        } else {
                            listview.setPullLoadEnable(true);
                        }
                    } else {
                        // An empty page turns load-more off whatever totalCount says.
                        listview.setPullLoadEnable(false);
                    }
                    adapter.notifyDataSetChanged();

                    // Runs for every page, so an empty later page also shows this notice.
                    if (res1.getCode().equals("00") && res1 != null) {
                        List<Map<String, Object>> list = (List<Map<String, Object>>) res1.getData().get("list");
                        if (list.size() == 0) {
                            showToast("暂无历史记录！");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void clearData() {
    }

    @Override
    public void onClick(View v) {
        // TODO 后退和下一部操作
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.search_btn:
                Intent intent1 = new Intent(HazardousWasateRecordingHistoryActivity.this, CommonSearchActivity.class);
                intent1.putExtra("FLAG_2", SIGN);
                // The chosen filters come back through onActivityResult under SEARCH_CODE.
                startActivityForResult(intent1, SEARCH_CODE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(int view_id) {
    }

    @Override
    public void onLoadMore(final int view_id) {
        // TODO 等待两秒更新数据
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (view_id == listview.getId()) {
                    current = current + 1;
                    geneItems("1");
                    onLoad();
                }
            }
        }, 2000);
    }

    private void geneItems(String flag) {
        if ("1".equals(flag)) {
            GetData();
        }
    }

    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime("刚刚");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SEARCH_CODE && resultCode == RESULT_OK) {
            // All three extras replace the current filters, then getRefreshData reloads from the
            // first page.
            DEPT_ID = (String) data.getExtras().get("OBJECT_DEPT_ID");
            QSTART_TIME = (String) data.getExtras().get("QSTART_TIME");
            QEND_TIME = (String) data.getExtras().get("QEND_TIME");
            getRefreshData();
        }
    }
}
