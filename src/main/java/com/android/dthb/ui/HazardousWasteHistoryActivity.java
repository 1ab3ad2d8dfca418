/*
 * Lists the current user's hazardous-waste storage records page by page and opens a detail screen
 * for a tapped row. initData reads the user id from the local DatabaseHelper, attaches the adapter
 * to mMapList and fetches the first page. GetData sends the filter fields and the current page.
 * mHandler appends each reply to mMapList and switches pull-to-load on or off by comparing current
 * with the reported page count. A pull-up advances current and fetches the next page after a
 * delay, and the search button opens CommonSearchActivity, whose result replaces the filters and
 * restarts from page one.
 */
package com.android.dthb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.HazardousWasteHistoryAdapter;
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

public class HazardousWasteHistoryActivity extends CommonActivity implements
		View.OnClickListener,XListView.IXListViewListener {

	private XListView listview;
	private HazardousWasteHistoryAdapter adapter;
    private Handler handler;
	/**
	 * The adapter and the click handler share this list; pages are appended in order, so list rows
	 * follow mMapList.
	 */
	private List<Map<String, Object>> mMapList = new ArrayList<Map<String, Object>>();	
	private String mUserId;
    private DatabaseHelper dbHelper;
    private static final int SEARCH_CODE = 1;
    private ImageButton search_btn;

    //上一页
    private Button back;
	// 标题
	private TextView title_text;
	/**
	 * Default filter: a fixed start day through today, both as yyyymmdd strings, with DEPT_ID
	 * empty; onActivityResult overwrites all three.
	 */
	private String QSTART_TIME ="20160101";
	private String QEND_TIME =DateStr.yyyymmddStr();
	private String DEPT_ID="";
	/**
	 * current is the page last requested, starting at 1; total is the page count from the latest
	 * reply.
	 */
	private int current = 1;
	private int total = 1;
	
	@Override
	protected void initView() {
		title_text = (TextView)this.bindViewId(R.id.title_text);
		search_btn = (ImageButton)this.bindViewId(R.id.search_btn);
		search_btn.setVisibility(View.VISIBLE);
		title_text.setText("危废产生入库记录");
		back=(Button)bindViewId(R.id.btn_back);
		listview = (XListView) bindViewId(R.id.listview);
		// Both pulls start disabled; mHandler enables pull-up loading only when more pages remain,
		// and onRefresh does nothing.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		listview.setXListViewListener(this,listview.getId());
		search_btn.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		handler = new Handler();
        dbHelper = new DatabaseHelper(this);
        mUserId = dbHelper.getUserInfo().getUserId();
		adapter = new HazardousWasteHistoryAdapter(this,mMapList);
		listview.setAdapter(adapter);
		getRefreshData();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                Intent intent=new Intent(HazardousWasteHistoryActivity.this,HazardousWasteHistoryDetailActivity.class);
                // The row position is shifted down by one before indexing mMapList; each value is
                // passed as is, so a missing key puts a null extra.
                intent.putExtra("PRODUCT_DEPT", (Serializable) mMapList.get(position-1).get("PRODUCT_DEPT"));
                intent.putExtra("WAREHOUSE_NAME",  (Serializable) mMapList.get(position-1).get("WAREHOUSE_NAME"));
                intent.putExtra("OIN_DATE",  (Serializable) mMapList.get(position-1).get("OIN_DATE"));
                intent.putExtra("WASTE_NAME",  (Serializable) mMapList.get(position-1).get("WASTE_NAME"));
                intent.putExtra("NUM",  (Serializable) mMapList.get(position-1).get("NUM"));
                intent.putExtra("HEAVY",  (Serializable) mMapList.get(position-1).get("HEAVY"));
                intent.putExtra("ID",  (Serializable) mMapList.get(position-1).get("ID"));
                intent.putExtra("STORAGEOPERATOR",  (Serializable) mMapList.get(position-1).get("STORAGEOPERATOR"));
                intent.putExtra("PRODUCTOPERATOR",  (Serializable) mMapList.get(position-1).get("PRODUCTOPERATOR"));
                intent.putExtra("ID",  (Serializable) mMapList.get(position-1).get("ID"));

                startActivity(intent);
            }
        });

	}
	/**
	 * Clears the list and the view first so a new filter never mixes with earlier pages, then
	 * resets paging before fetching page 1.
	 */
	private void getRefreshData() {
		mMapList.clear();
		adapter.notifyDataSetChanged();
		current =1;
		total =1;
		GetData();
	}
    private void GetData(){
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<String, Object>();
    	resMap.put("QUSER_ID",mUserId);
    	resMap.put("QIN_DEPT_ID",DEPT_ID);
    	resMap.put("QSTART_TIME",QSTART_TIME);
    	resMap.put("QEND_TIME",QEND_TIME);
    	resMap.put("QPAGENO", current);
    	// Pages hold 100 rows; QPAGENO is the 1-based current page.
    	resMap.put("QPAGERECORDNUM","100");
 		resMap.put("sqlType", "proc");
 		resMap.put("sqlKey", "DTHB_WASTE_PKS.GET_WASTE_REGISTRATION_HISTORY");
 		PubCommonServiceImpl pubImpl = new PubCommonServiceImpl();
 		pubImpl.loadData(resMap, mHandler, 0);
    }

	private Handler mHandler = new Handler() {
		@Override	
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 0){
				dissCustomDialog();
				PubData data = (PubData)msg.obj;
				if(data!=null&&"00".equals(data.getCode())){
					// Rows come under uppercase "LIST". TOTALPAGE is read from the last row as a
					// Double and truncated; e.g. with TOTALPAGE 3.0, current 3 switches loading
					// off while current 1 keeps it on. An empty page also switches it off.
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.getData().get("LIST");
			          if(list!=null&&list.size()>0){
			        	  mMapList.addAll(list);
			              total = ((Double)list.get(list.size()-1).get("TOTALPAGE")).intValue();
			              if(current==total){
			            	  listview.setPullLoadEnable(false);
			        	  }else{
			        		  listview.setPullLoadEnable(true);
			        	  }
			          }else{
			        	  listview.setPullLoadEnable(false);
			          }
				    adapter.notifyDataSetChanged();
				    // Shows the no-records toast whenever a successful reply has no rows,
				    // including when a later page comes back empty.
				    if(data.getCode().equals("00")){
                        List<Map<String, Object>> mmList = (List<Map<String, Object>>) data.getData().get("LIST");
                        if(mmList == null || mmList.size() == 0){
                            showToast("暂无历史记录！");
                        }
                     }
					}else{
						// A null reply or a code other than "00" adds nothing and leaves pull-up
						// loading as it was.
						showToast("网络异常，获取危废产生登记记录失败！");
						return;
					}
				}
		};
	};
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_hazardouswaste_history;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();break;
		case R.id.search_btn:
			Intent intent = new Intent(this,CommonSearchActivity.class);
			startActivityForResult(intent, SEARCH_CODE);
			break;
		default:break;
		}
	}

	@Override
	public void onRefresh(int view_id) {

	}
	@Override
	public void onLoadMore(final int view_id) {
		// After a 2-second delay, and only for this list, the page counter moves on before GetData
		// reads it; the footer is reset right away, not when the reply arrives.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(view_id == listview.getId()){
			        current++;
			        geneItems("1");
			        onLoad();
				}
			}
		}, 2 * 1000);
	}
	private void geneItems(String type) {
		if("1".equals(type)){
			GetData();
		}
    }
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}
	
	@Override
	protected void clearData() {

	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
		// Only a RESULT_OK from the search request is applied; the three extras replace the
		// filters as given, so a missing one becomes null in the next request.
		if(requestCode == SEARCH_CODE&&resultCode==Activity.RESULT_OK){
	        DEPT_ID=(String) data.getExtras().get("OBJECT_DEPT_ID");
			QSTART_TIME=(String) data.getExtras().get("QSTART_TIME");
			QEND_TIME=(String) data.getExtras().get("QEND_TIME");
	        getRefreshData();
		}else{
			return;
		}
		
	}

}
