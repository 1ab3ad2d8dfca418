/*
 * Lists the current user's hazardous-waste out-transfer records, fetching them a page at a time
 * from a stored procedure, and opens a detail screen for a tapped row. initData reads the user ID,
 * attaches the adapter to the shared mMapList and starts the first fetch. GetData sends the query
 * with the current filters and page number, and mHandler appends the returned rows and decides
 * whether load-more stays on. onLoadMore moves to the next page after a delay. onActivityResult
 * takes new filters from the search screen and starts again from page one. The filter fields and
 * the page counter are the state these calls share.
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
import com.android.dthb.adapter.HazardousWasteMoveHistoryAdapter;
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

public class HazardousWasateMoveHistoryActivity extends CommonActivity implements View.OnClickListener,XListView.IXListViewListener{

    private XListView listview;
    /**
     * The activity owns this list and gives it to the adapter by reference, so rows appended here
     * appear after notifyDataSetChanged.
     */
    private List<Map<String, Object>> mMapList = new ArrayList<Map<String, Object>>();
    private HazardousWasteMoveHistoryAdapter adapter;
    private Button back;
    private Handler handler;
    private TextView title_text;
    private ImageButton search_btn;
    private DatabaseHelper dbHelper;
    private String mUserId;
    private static final int SEARCH_CODE = 1;
    /**
     * 搜索条件的接收字段
     */
    private String QSTART_TIME = "20160101";
    /**
     * The end date defaults to today's date from DateStr and, with the fixed start date above,
     * sets the first query's range; a search reply replaces both.
     */
    private String QEND_TIME = DateStr.yyyymmddStr();
    private String DEPT_ID = "";
    /**
     * Page number sent as qPage_no; it starts at 1, getRefreshData resets it and only onLoadMore
     * raises it.
     */
    private int current = 1;
    private int total = 1;
    private String search_waste_id = "";
    /**
     * Sent to the search screen under the key FLAG_3.
     */
    private static final String SIGN = "CC";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hazardous_wasatemove_history;
    }

    @Override
    protected void initView() {
        title_text = (TextView) bindViewId(R.id.title_text);
        search_btn = (ImageButton) bindViewId(R.id.search_btn);
        search_btn.setVisibility(View.VISIBLE);
        title_text.setText("危废出库转移记录");
        back = (Button) bindViewId(R.id.btn_back);
        listview = (XListView) bindViewId(R.id.listview);
        // Both pull gestures start off; mHandler turns load-more on once a page shows that more
        // rows remain, and refresh stays off, matching the empty onRefresh.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(false);
        listview.setXListViewListener(HazardousWasateMoveHistoryActivity.this,listview.getId());
        search_btn.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        handler = new Handler();
        dbHelper = new DatabaseHelper(HazardousWasateMoveHistoryActivity.this);
        // The user ID is read once from the local database and sent as qEmp_id with every page
        // request.
        mUserId = dbHelper.getUserInfo().getUserId();
        adapter = new HazardousWasteMoveHistoryAdapter(HazardousWasateMoveHistoryActivity.this, mMapList);
        listview.setAdapter(adapter);
        // Runs after the adapter is attached, so the cleared list and later rows are drawn through
        // it.
        getRefreshData();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position is shifted by one because the XListView header row sits at position 0;
                // OUT_DEPT_NAME and OUT_NUM are sent under the keys PRODUCT_DEPT and NUM, which
                // the detail screen reads.
                Intent intent = new Intent(HazardousWasateMoveHistoryActivity.this,HazardousWasateMoveHistoryDetailActivity.class);
                intent.putExtra("PRODUCT_DEPT",(Serializable) mMapList.get(position - 1).get("OUT_DEPT_NAME"));
                intent.putExtra("WAREHOUSE_NAME",(Serializable) mMapList.get(position - 1).get("WAREHOUSE_NAME"));
                intent.putExtra("CREATE_DATE",(Serializable) mMapList.get(position - 1).get("CREATE_DATE"));
                intent.putExtra("WASTE_NAME",(Serializable) mMapList.get(position - 1).get("WASTE_NAME"));
                intent.putExtra("NUM",(Serializable) mMapList.get(position - 1).get("OUT_NUM"));
                intent.putExtra("UNIT",(Serializable) mMapList.get(position - 1).get("UNIT"));
                intent.putExtra("ID",(Serializable) mMapList.get(position-1).get("ID"));
                intent.putExtra("INVENTORY",(Serializable) mMapList.get(position-1).get("INVENTORY"));
                intent.putExtra("DEPT_CODE",(Serializable) mMapList.get(position-1).get("DEPT_CODE"));
                intent.putExtra("DEPT_ADDR",(Serializable) mMapList.get(position-1).get("DEPT_ADDR"));
                intent.putExtra("DEAL_TYPE",(Serializable) mMapList.get(position-1).get("DEAL_TYPE"));
                intent.putExtra("DEAL_NUM",(Serializable) mMapList.get(position-1).get("DEAL_NUM"));
                intent.putExtra("IN_HANDLE_MAN",(Serializable) mMapList.get(position-1).get("IN_HANDLE_MAN"));
                intent.putExtra("OUT_NUM_TON",(Serializable) mMapList.get(position-1).get("OUT_NUM_TON"));
                intent.putExtra("INVENTORY_HEAVY",(Serializable) mMapList.get(position-1).get("INVENTORY_HEAVY"));
                intent.putExtra("ORIGINAL_INVENTORY_HEAVY",(Serializable) mMapList.get(position-1).get("ORIGINAL_INVENTORY_HEAVY"));
                intent.putExtra("ORIGINAL_INVENTORY",(Serializable) mMapList.get(position-1).get("ORIGINAL_INVENTORY"));
                startActivity(intent);
            }
        });
    }

    private void getRefreshData() {
        // Clearing and notifying before the fetch removes the previous filter's rows at once, and
        // resetting current to 1 makes the new query start from the first page.
        mMapList.clear();
        adapter.notifyDataSetChanged();
        current = 1;
        total = 1;
        GetData();
    }

    /**
     * 初始加载的数据
     */
    private void GetData() {
        // The dialog is closed in mHandler when the reply arrives, whether it succeeded or not.
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("qEmp_id", mUserId);
        resMap.put("search_dept_id", DEPT_ID);
        resMap.put("search_waste_id",search_waste_id);
        resMap.put("qStart_time", QSTART_TIME);
        resMap.put("qEnd_time", QEND_TIME);
        resMap.put("qPage_no", current);
        // Page size is 100, the same figure mHandler multiplies by current to tell whether more
        // pages remain.
        resMap.put("qPage_num", "100");
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_WASTE_PKS.get_waste_out_history");
        PubCommonServiceImpl service = new PubCommonServiceImpl();
        // The reply comes back to mHandler as message what 0, the only code it handles.
        service.loadData(resMap, mHandler, 0);
    }

    @SuppressLint("Handlerleak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0){
                dissCustomDialog();
                // A null reply, or any code other than "00", falls through to the failure toast.
                PubData pd = (PubData) msg.obj;

                if(pd!=null&&"00".equals(pd.getCode())){
                    List<Map<String,Object>> list = (List<Map<String, Object>>) pd.getData().get("list");
                    String totalCount = (String) pd.getData().get("totalCount");
                    // totalCount must be a numeric string, since Integer.parseInt throws on null
                    // or non-numeric text.
                    int totalnum = Integer.parseInt(totalCount);
                    if (list != null&&list.size()>0) {
                        // Rows are appended, not replaced, so each later page extends the list
                        // that page 1 began.
                        mMapList.addAll(list);
                        // For example, with current 2 and totalnum 350, 200 < 350, so load-more stays
                        // enabled.
                        if(current*100 >= totalnum){
                            listview.setPullLoadEnable(false);
                        }
                        else {
                            listview.setPullLoadEnable(true);//设置可以加载更多
                        }
                    }else{
                        // 数据加载完毕
                        listview.setPullLoadEnable(false);
                    }
                    // Runs even when the page was empty, so the adapter always matches the current
                    // list.
                    adapter.notifyDataSetChanged();
                }else{
                    showToast("网络异常，获取危废出库转移记录失败！");
                }

                // This check runs for every page, but the no-records toast shows only when no rows
                // have been loaded at all.
                if(pd!=null&&"00".equals(pd.getCode())){
                    List<Map<String,Object>> listData= (List<Map<String, Object>>) pd.getData().get("list");
                    if(mMapList.isEmpty()){
                        showToast("暂无历史记录！");
                    }
                }
            }
        }
    };

    @Override
    protected void clearData() {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.search_btn) {// 点击完进行搜索,跳转对应的界面
            Intent intent = new Intent(this, CommonSearchActivity.class);
            // The request code SEARCH_CODE lets onActivityResult recognise the search screen's
            // reply.
            intent.putExtra("FLAG_3", SIGN);
            startActivityForResult(intent, SEARCH_CODE);
        }
    }

    /**
     * Pull-to-refresh is disabled in initView, so this callback has nothing to do.
     */
    @Override
    public void onRefresh(int view_id) {
    }

    private void geneItems(String total) {
        // Only the argument "1" triggers a fetch; onLoadMore, its only caller here, always passes
        // it.
        if ("1".equals(total)) {
            GetData();
        }
    }

    private void onLoad() {
        // Stops both the header and the footer loading indicators and sets the refresh time text.
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime("刚刚");
    }

    @Override
    public void onLoadMore(final int view_id) {
        // The fetch runs 2000 ms later on the handler created in initData; the view_id check
        // limits it to this list. Example: after the first page of a 350-row result, current
        // becomes 2 and GetData asks for page 2. onLoad stops the indicator as soon as the request
        // is sent, not when the reply comes back.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view_id == listview.getId()) {
                    current += 1;
                    geneItems("1");
                    onLoad();
                }
            }
        }, 2000);
    }

    /**
     * 返回获取信息并重新查看
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as a cancelled search, keeps the current filters and list.
        if (requestCode == SEARCH_CODE && resultCode == RESULT_OK) {
            // Each extra replaces its filter as given, and getRefreshData then reloads from page 1
            // with them.
            DEPT_ID = (String) data.getExtras().get("OBJECT_DEPT_ID");
            QSTART_TIME = (String) data.getExtras().get("QSTART_TIME");
            QEND_TIME = (String) data.getExtras().get("QEND_TIME");
            search_waste_id = (String) data.getExtras().get("search_waste_id");
            getRefreshData();// 刷新页面
        }
    }
}
