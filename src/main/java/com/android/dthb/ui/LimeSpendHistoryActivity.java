/*
 * Shows the current user's lime consumption history as a paged list and lets the user filter it or
 * open a record's details. Each page is requested from a stored procedure through
 * PubCommonServiceImpl.loadData, and the reply arrives in mHandler with what 0. The handler
 * appends rows to mMapList, which is the adapter's backing list, and turns load-more on only while
 * more rows remain. getRefreshData resets the paging state and asks for page 1, and onLoadMore
 * asks for the next page after a delay. A search result from LimeSpendSearchActivity replaces the
 * filter fields and triggers a fresh reload.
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
import com.android.dthb.adapter.LimeSpendHistoryAdapter;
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

public class LimeSpendHistoryActivity extends CommonActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private Button back;
	private XListView listview;
	private ImageButton search_btn;
	private TextView title_text;

	private String mCompId, mUserId;
	/**
	 * Shared with the adapter built in initData, so it is cleared and appended in place and never
	 * reassigned; the adapter would keep showing a replaced list.
	 */
	private List<Map<String, Object>> mMapList = new ArrayList<Map<String, Object>>();
	private LimeSpendHistoryAdapter adapter;
	private Handler handler;
	/**
	 * current is the 1-based page number sent as QPAGENO, and total is the row count read from
	 * TOTALCOUNT; getRefreshData resets both to 1.
	 */
	private int current = 1, total = 1;
	private DatabaseHelper dbHelper;
	//搜索CODE
	private static final int SEARCH_CODE = 1;
	//开始时间,结束时间,使用单位
	private String  qStart_Time = "20160101", qEnd_Time = DateStr.yyyymmddStr(),DEPT_ID ="";
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// what 0 matches the request code that GetData passes to loadData.
			if (msg.what == 0) {
				dissCustomDialog();
				PubData resultData = (PubData) msg.obj;
				if(resultData !=null && "00".equals(resultData.getCode())
						&& resultData.getData()!= null) {
					List<Map<String, Object>> list_temp = (List<Map<String, Object>>) resultData.getData().get("LIST");
					// Rows are appended, so each load-more page adds to the pages already shown.
					if(list_temp!=null) mMapList.addAll(list_temp);
					/**根据TOTALCOUNT判断是否还能加载更多*/
					if(list_temp!=null&&list_temp.size()>0){
						// TOTALCOUNT is read from the first row as a Double, so String.valueOf
						// gives text such as "25.0", and removing ".0" leaves "25" for parseInt.
						String totalcount = String.valueOf((Double)((List<Map<String, Object>>)resultData.getData().get("LIST")).get(0).get("TOTALCOUNT"));
						total =  Integer.parseInt(totalcount.replace(".0", ""));
						// Load-more stays on only while pages of 100 have not covered total. For
						// example, current 1 and total 25 give 100 >= 25, which turns it off.
						if (current * 100 >= total) {
							listview.setPullLoadEnable(false);
						} else {
							listview.setPullLoadEnable(true);
						}
					}
				}else{
					showToast("网络异常,获取石灰消耗记录失败！");
				}
				// A separate check so the empty-list toast appears only when the request succeeded
				// with no rows, not on top of the failure toast.
				if(resultData!=null && "00".equals(resultData.getCode()) && resultData.getData()!=null){
					List<Map<String, Object>> list_temp = (List<Map<String, Object>>) resultData.getData().get("LIST");
	                if(list_temp!=null && list_temp.size()==0){
	                	showToast("暂无历史记录！");
	                }
				}
				// Runs on every outcome, so a list that getRefreshData just cleared is redrawn
				// even when the request fails.
				adapter.notifyDataSetChanged();
			}
		}	
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_lime_spent_history;
	}

	@Override
	protected void initView() {
		title_text = bindViewId(R.id.title_text);
		search_btn = bindViewId(R.id.search_btn);
		search_btn.setVisibility(View.VISIBLE);
		title_text.setText("石灰消耗填报记录");
		back = bindViewId(R.id.btn_back);
		listview = bindViewId(R.id.listview);
		// Load-more starts off and is enabled only by mHandler once a page shows that rows remain;
		// pull-to-refresh stays off because onRefresh does nothing.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		// The listview id registered here is compared in onLoadMore before a page is fetched.
		listview.setXListViewListener(this, listview.getId());
		search_btn.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		//获取handler
		handler = new Handler();
		//获取数据库内容
		dbHelper = new DatabaseHelper(this);
		// The user and company ids must be set before getRefreshData runs, because GetData puts
		// them into the query.
		mUserId = dbHelper.getUserInfo().getUserId();
		mCompId = dbHelper.getUserInfo().getCompId();
		//创建填报记录的适配器
		adapter = new LimeSpendHistoryAdapter(this, mMapList);
		//适配ListView
		listview.setAdapter(adapter);
		//设置监听事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(LimeSpendHistoryActivity.this,LimeSpendHistoryDetailActivity.class);
				// List positions are one higher than mMapList indices, so row i of mMapList is at
				// position i + 1.
				intent.putExtra("NUM", (Serializable)mMapList.get(position - 1).get("NUM"));
				intent.putExtra("MONTH_NUM", (Serializable)mMapList.get(position - 1).get("MONTH_NUM"));
				intent.putExtra("MONTH_PLAN", (Serializable)mMapList.get(position - 1).get("MONTH_PLAN"));
				intent.putExtra("POINT_NAME", (Serializable)mMapList.get(position - 1).get("POINT_NAME"));
				intent.putExtra("REMARK", (Serializable)mMapList.get(position - 1).get("REMARK"));
				intent.putExtra("ID", (Serializable)mMapList.get(position - 1).get("ID"));
				// The row's PRICE value is sent under the key QPRICE, which is the key the detail
				// screen reads.
				intent.putExtra("QPRICE", (Serializable)mMapList.get(position - 1).get("PRICE"));
				intent.putExtra("QCOST", (Serializable)mMapList.get(position - 1).get("QCOST"));
				
			    startActivity(intent);
			}
		});
		//执行填充ListView操作
		getRefreshData();
	}

	
	//获取数据并更新到 mMapList中
    private void getRefreshData(){
    	// The dialog is dismissed in mHandler; the list is emptied and redrawn before the request
    	// so rows from the old filter do not stay visible.
    	showCustomDialog();
    	mMapList.clear();
    	adapter.notifyDataSetChanged();
    	current = 1;
    	total = 1;
		GetData();
	 }

	@Override
	protected void clearData() {
	}

	/**
	 * Builds the query from the user, company and current filter fields; pages hold 100 rows, the
	 * same figure mHandler multiplies current by.
	 */
	private void GetData() {
		Map<String, Object> resMap = new HashMap<String, Object>();
		//设置条件值
		resMap.put("QUSER_ID",mUserId);
		resMap.put("QCOM_ID", mCompId);
		resMap.put("QPOINT_ID", DEPT_ID);
		resMap.put("QSTART_TIME",qStart_Time);
		resMap.put("QEND_TIME", qEnd_Time);
		resMap.put("QVALUE", "");
		resMap.put("QPAGENO",current);
		resMap.put("QPAGERECORDNUM", "100");
		resMap.put("sqlType","proc");
		resMap.put("sqlKey","DTHB_LIME_PKS.GET_LIME_USE_HISTORY");
		//获取值
		new PubCommonServiceImpl().loadData(resMap, mHandler, 0);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:// 返回
			finish();
			break;
		case R.id.search_btn://携带查询条件查询
			Intent intent = new Intent(this,LimeSpendSearchActivity.class);
			startActivityForResult(intent, SEARCH_CODE);
			break;
		}
	}

	/**
	 * Only type "1" fetches data; any other value does nothing.
	 */
	private void geneItems(String type) {
		if ("1".equals(type)) {
			GetData();
		}
	}

	/**
	 * Called right after the request is sent, so the footer stops before the new page has arrived.
	 */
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
		// After a 2000 ms delay, current is raised before GetData reads it, so the request asks
		// for the next page; no loading dialog is shown for these pages.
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
		  // Only an OK result for SEARCH_CODE replaces the filters; a cancelled search keeps the
		  // old filters and the rows already loaded.
		  if(requestCode ==SEARCH_CODE&&resultCode == RESULT_OK){
			    //获取参数值
				DEPT_ID = (String) data.getExtras().get("DEPT_ID");
				qStart_Time = (String) data.getExtras().get("QSTART_TIME");
				qEnd_Time = (String) data.getExtras().get("QEND_TIME");
				getRefreshData();
			}
	}
}
