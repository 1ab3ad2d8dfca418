/*
 * Shows a paged history of radioactive source monitoring records for the logged-in user, and lets
 * the user filter the list or cancel a record. Queries go through PubCommonServiceImpl.loadData
 * and come back to mHandler. There, case 0 appends a page of rows to list and case 1 applies a
 * cancel reply, and both close the progress dialog that getRefreshData or cancelData opened.
 * GetData reads the filter fields and the current page as shared state, so a search result first
 * overwrites the filters and then getRefreshData restarts at page 1. Tapping a row opens the
 * detail screen, and its RESULT_OK reply triggers the cancel request.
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
import com.android.dthb.adapter.RadioactiveSourceMonitorHistoryAdapter;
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

@SuppressLint("HandlerLeak")
public class RadioactiveSourceMonitorHistoryActivity extends CommonActivity implements View.OnClickListener, XListView.IXListViewListener {
    private TextView title_text;
    private ImageButton search_btn;
    private Button back;

    private XListView listview;
    /**
     * Backing rows for the adapter, which holds this same list object, so it is changed in place
     * with clear, addAll and remove, each followed by notifyDataSetChanged, and is never
     * reassigned.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    private String mUserId;  //当前登录人
    private String mCompId;
    private DatabaseHelper mDatabaseHelper;

    private RadioactiveSourceMonitorHistoryAdapter adapter;
    private Handler handler;
    /**
     * Default query window; the end is DateStr.yyyymmddStr() taken when the activity is
     * constructed, and both ends are replaced by a search result.
     */
    private String QSTART_TIME = "20160101";
    private String QEND_TIME = DateStr.yyyymmddStr();
    /**
     * The department, address and is_over filters start empty and are sent as empty strings until
     * a search sets them.
     */
    private String DEPT_ID = "";
    private String addr_Id = "";
    private String in_position = "";

    private int current = 1; //第几页
    private int total = 1;//总记录数

    private String is_over = "";
    private String cancelId = "";//撤销中的记录ID

    private static final int SEARCH_CODE=1;
    private static final int CANCEL_CODE=2;
    private static final String OBSERR_CHECK="BB"; //传给搜索页面的标识

    @Override
    protected int getLayoutId() {
        return R.layout.activity_radioactivesource_monitor_history;
    }

    @Override
    protected void initView() {
        title_text = (TextView) bindViewId(R.id.title_text);
        search_btn = (ImageButton) bindViewId(R.id.search_btn);
        search_btn.setVisibility(View.VISIBLE);
        title_text.setText("放射源监测记录");
        back = (Button) bindViewId(R.id.btn_back);
        listview = (XListView) bindViewId(R.id.listview);
        // Both pull gestures start disabled; mHandler turns on load-more only after a page shows
        // that more rows remain.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(false);
        listview.setXListViewListener(this,listview.getId());
        search_btn.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mDatabaseHelper = new DatabaseHelper(this);
        mUserId = mDatabaseHelper.getUserInfo().getUserId();
        mCompId = mDatabaseHelper.getUserInfo().getCompId();
        handler = new Handler();

        adapter = new RadioactiveSourceMonitorHistoryAdapter(RadioactiveSourceMonitorHistoryActivity.this, list);
        listview.setAdapter(adapter);
        // The adapter must be attached before getRefreshData, which calls
        // adapter.notifyDataSetChanged.
        getRefreshData();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position 从 1 开始，0 为列表头
                Intent intent=new Intent(RadioactiveSourceMonitorHistoryActivity.this,RadioactiveSourceMonitorHistoryDetailActivity.class);
                // Row fields are copied one by one into extras; the ID extra is what the detail
                // screen returns to request a cancel.
                intent.putExtra("DEPT_NAME",(Serializable) list.get(position - 1).get("DEPT_NAME"));
                intent.putExtra("HUNDRED_CM",(Serializable) list.get(position - 1).get("HUNDRED_CM"));
                intent.putExtra("SOURCE_NAME",(Serializable) list.get(position - 1).get("SOURCE_NAME"));
                intent.putExtra("SOURCE_CODE",(Serializable) list.get(position - 1).get("SOURCE_CODE"));
                intent.putExtra("FIVE_CM",(Serializable) list.get(position - 1).get("FIVE_CM"));
                intent.putExtra("ADDR_NAME",(Serializable) list.get(position - 1).get("ADDR_NAME"));
                intent.putExtra("XJ_TYPE",(Serializable) list.get(position - 1).get("XJ_TYPE"));
                intent.putExtra("ID",(Serializable) list.get(position - 1).get("ID"));
                startActivityForResult(intent,CANCEL_CODE);
            }
        });
    }

    /**
     * 重新获取第一页数据
     */
    private void getRefreshData() {
        // The dialog opened here is closed in mHandler case 0 when the page reply arrives.
        showCustomDialog();
        list.clear();
        adapter.notifyDataSetChanged();
        current = 1;
        total = 1;
        GetData();
    }

    /**
     * 获取数据
     */
    private void GetData() {
        // The page size of 100 sent here matches the current*100 test in mHandler, so the two must
        // change together.
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("qEmp_id", mUserId);
        resMap.put("qList_type", "1");
        resMap.put("qis_over", is_over);
        resMap.put("search_dept_id", DEPT_ID);
        resMap.put("search_addr_id", addr_Id);
        resMap.put("in_posion", "");
        resMap.put("qStart_time", QSTART_TIME);
        resMap.put("qEnd_time", QEND_TIME);
        resMap.put("qPage_no", current);
        resMap.put("qPage_num", 100);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_CLINET_RADIOACTIVE_PKS.get_radioactive_history");
        // The 0 passed here pairs with case 0 of mHandler, which appends the returned page.
        new PubCommonServiceImpl().loadData(resMap, mHandler, 0);
    }

    @Override
    protected void clearData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.search_btn:
                // The search screen's RESULT_OK reply is handled in onActivityResult under
                // SEARCH_CODE.
                Intent intent = new Intent(RadioactiveSourceMonitorHistoryActivity.this, RadioactiveSourceInspectHistorySearchActivity.class);
                intent.putExtra("FLAG",OBSERR_CHECK);
                startActivityForResult(intent, SEARCH_CODE);
                break;
        }
    }

    @Override
    public void onRefresh(int view_id) {

    }

    @Override
    public void onLoadMore(final int view_id) {
        // After a 2 s delay this advances current and requests that page. The reply appends rows,
        // so page 2 follows page 1, and onLoad stops the footer animation before that reply
        // arrives.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(view_id==listview.getId()){
                    current++;
                    geneItems("1");
                    onLoad();
                }
            }
        }, 2000);
    }

    /**
     * Only type "1" starts a fetch; any other value does nothing.
     */
    private void geneItems(String type){
        if ("1".equals(type)) {
            GetData();
        }
    }

    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime("刚刚");
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    dissCustomDialog();
                    PubData data = (PubData) msg.obj;
                    // A reply counts only with code "00" and non-null data; anything else turns
                    // load-more off and leaves the rows already shown.
                    if (data != null && "00".equals(data.getCode()) && data.getData() != null) {
                        List<Map<String, Object>> list_temp = (List<Map<String, Object>>) data.getData().get("list");
                        if (list_temp != null) {
                            list.addAll(list_temp);
                        }
                        if(list_temp != null && list_temp.size() > 0){
                            // totalCount arrives as a String and is parsed into total; it is read
                            // only when the page holds at least one row.
                            String totalcount = (String) data.getData().get("totalCount");
                            total = Integer.parseInt(totalcount);
                            // Load-more stays on while current*100 < total. For example, on page 2
                            // with total 350, 200 < 350 keeps it enabled. On page 4, 400 >= 350 turns
                            // it off.
                            if (current * 100 >= total) {
                                listview.setPullLoadEnable(false);
                            } else {
                                listview.setPullLoadEnable(true);
                            }
                        }
                    } else {
                        listview.setPullLoadEnable(false);
                    }

                    // The empty-result toast appears on any successful reply with no rows,
                    // including a load-more page past the last record.
                    if (data!= null&&"00".equals(data.getCode())){
                        List<Map<String, Object>> list_temp = (List<Map<String, Object>>) data.getData().get("list");
                        if (list_temp == null || list_temp.size()==0){
                            showToast("暂无历史记录！");
                        }
                    }

                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    dissCustomDialog();
                    PubData pubData= (PubData) msg.obj;
                    // The cancel reply counts as success on code "01", unlike the "00" used by the
                    // list query; other codes show a failure toast.
                    if (pubData!=null&&"01".equals(pubData.getCode())){
                        // cancelId was set in cancelData before the request, so the reply is
                        // matched to the row whose ID equals it.
                        for (int i=0;i<list.size();i++){
                            if (cancelId.equals(list.get(i).get("ID"))){
                                list.remove(i);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        showToast("撤销成功！");
                    } else {
                        showToast("撤销失败！");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==SEARCH_CODE&&resultCode==RESULT_OK){
            // The search extras replace all five filter fields before the refresh, so a key the
            // search screen leaves out becomes null in later queries.
            DEPT_ID=(String) data.getExtras().get("OBJECT_DEPT_ID");
            addr_Id=(String) data.getExtras().get("ADDR_ID");
            is_over=(String) data.getExtras().get("IS_OVER");
            QSTART_TIME=(String) data.getExtras().get("QSTART_TIME");
            QEND_TIME=(String) data.getExtras().get("QEND_TIME");
            getRefreshData();
        }else if(requestCode==CANCEL_CODE&&resultCode==RESULT_OK){
            // Sends the cancel request; the record is removed locally once case 1 of mHandler
            // reports success.
            String id= (String) data.getExtras().get("ID");
            cancelData(id);
        }
    }

    private void cancelData(String id) {
        // cancelId is stored so mHandler case 1 knows which row to drop; a second cancel sent
        // before the first reply overwrites it.
        cancelId = id;
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("record_id",id);
        map.put("sqlType","proc");
        map.put("sqlKey","DTHB_CLINET_RADIOACTIVE_PKS.cancel_radioactive_inspection");
        // The 1 passed here pairs with case 1 of mHandler, which handles the cancel reply.
        new PubCommonServiceImpl().loadData(map,mHandler,1);
    }

}
