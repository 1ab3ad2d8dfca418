/*
 * Lists reported acidic water delivery records in pages of 100 and opens a detail screen for a
 * tapped row. getRefreshData empties the list and requests page 1. onLoadMore requests the next
 * page after a delay, and mHandler appends each reply to the same list the adapter shows. The
 * search screen returns a unit id and a time range that replace the filter fields and start a
 * fresh load from page 1.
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
import com.android.dthb.adapter.WaterTransPortAdapter;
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
 * 酸性水输送量历史记录
 * 
 */
public class AcidWaterTransportCapacityHistoryActivity extends CommonActivity
		implements View.OnClickListener, XListView.IXListViewListener {
	private Button back;
	private TextView title_text;
	private XListView listview;
	private ImageButton search_btn;

	/**
	 * Backing list shared with the adapter. Only getRefreshData clears it; otherwise it grows as
	 * pages are appended.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private WaterTransPortAdapter adapter;

	/**
	 * Passed to the search screen as its FLAG extra; SEARCH_CODE matches that screen's result in
	 * onActivityResult.
	 */
	private static final String WATER_TRANSPORT = "AA";
	private static final int SEARCH_CODE = 1;

	private String mUserId, mCompId;
	private DatabaseHelper mDatabaseHelper;
	/**
	 * Plain handler used only to delay load-more requests.
	 */
	private Handler handler;
	/**
	 * current is the 1-based page number sent as QPAGENO. total holds the server's TOTALCOUNT and
	 * decides whether load-more stays enabled.
	 */
	private int current = 1;
	private int total = 1;

	private String DEPT_ID = "";
	private String qStart_Time = "20160101";
	private String qEnd_Time = DateStr.yyyymmddStr();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_acidwater_transport_capacityhistory;
	}

	@Override
	protected void initView() {
		title_text = bindViewId(R.id.title_text);
		search_btn = bindViewId(R.id.search_btn);
		search_btn.setVisibility(View.VISIBLE);
		title_text.setText("酸性水输送量记录");
		back = bindViewId(R.id.btn_back);
		listview = bindViewId(R.id.listview);

		// Load-more stays off until a reply shows more records than the pages loaded so far.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);// 禁用下拉刷新
		listview.setXListViewListener(this, listview.getId());

		search_btn.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mDatabaseHelper = new DatabaseHelper(this);
		mUserId = mDatabaseHelper.getUserInfo().getUserId();
		mCompId = mDatabaseHelper.getUserInfo().getCompId();
		handler = new Handler();
		adapter = new WaterTransPortAdapter(this, list);
		listview.setAdapter(adapter);

		getRefreshData();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AcidWaterTransportCapacityHistoryActivity.this,
						AcidWaterTransportHistoryDetailActivity.class);
				// The tapped position is reduced by one before indexing list, so row positions run
				// one past list indices. Each field is passed to the detail screen as a
				// Serializable extra.
				intent.putExtra("MONTH_NUM", (Serializable) list.get(position-1).get("MONTH_NUM"));

				intent.putExtra("YEAR_NUM", (Serializable) list.get(position-1).get("YEAR_NUM"));

				intent.putExtra("POINT_NAME", (Serializable) list.get(position-1).get("POINT_NAME"));

				intent.putExtra("YESTODAY_NUM", (Serializable) list.get(position-1).get("YESTODAY_NUM"));

				intent.putExtra("NUM", (Serializable) list.get(position-1).get("NUM"));

				intent.putExtra("QDAY", (Serializable) list.get(position-1).get("QDAY"));
				
				startActivity(intent);

			}
		});
	}

	private void getRefreshData() {
		showCustomDialog();
		// Clearing and notifying before the request keeps the list empty while the dialog shows.
		// Resetting current restarts paging at page 1.
		list.clear();
		adapter.notifyDataSetChanged();
		current = 1;
		total = 1;
		GetData();
	}

	private void GetData() {
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("QUSER_ID", mUserId);
		resMap.put("QCOM_ID", mCompId);
		resMap.put("QPOINT_ID", DEPT_ID);
		resMap.put("QSTART_TIME", qStart_Time);
		resMap.put("QEND_TIME", qEnd_Time);
		resMap.put("QVALUE", "");
		resMap.put("QPAGENO", current);
		// This page size must match the 100 used in mHandler's load-more check.
		resMap.put("QPAGERECORDNUM", "100"); // 用于数据分页的数量

		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "DTHB_ACIDIC_WATER_DELIVERY_PKS.GET_WATER_HISTORY");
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
			Intent intent = new Intent(this, WaterCommonSearchActivity.class);
			intent.putExtra("FLAG", WATER_TRANSPORT);
			startActivityForResult(intent, SEARCH_CODE);
			break;
		}
	}

	/**
	 * Only type "1" issues a request.
	 */
	private void geneItems(String type) {
		if ("1".equals(type)) {
			GetData();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dissCustomDialog();
				PubData data = (PubData) msg.obj;
				if (data != null && "00".equals(data.getCode()) && data.getData() != null) {
					List<Map<String, Object>> list_temp = (List<Map<String, Object>>) data
							.getData().get("LIST");
					if (list_temp != null) {
						list.addAll(list_temp);
					}
					
					if (list_temp != null && list_temp.size() > 0) {
						String totalcount = String.valueOf((Double) ((List<Map<String, Object>>)data
							.getData().get("LIST")).get(0).get("TOTALCOUNT"));
						// TOTALCOUNT arrives on the first row as a Double, e.g. 235.0. Its string
						// "235.0" loses ".0" and parses as 235.
						total = Integer.parseInt(totalcount.replace(".0", ""));
						// With current 1 and total 235, 100 < 235, so load-more is turned on.
						if ((current * 100) >= total) {
							listview.setPullLoadEnable(false);
						} else {
							listview.setPullLoadEnable(true);
						}
					}
				} else {
					showToast("网络异常,获取酸性水处理量记录失败！");
				}
				// A successful reply with an empty LIST turns load-more off and shows the
				// no-record message.
				if (data != null && "00".equals(data.getCode()) && data.getData() != null) {
					List<Map<String, Object>> list_temp = (List<Map<String, Object>>) data
							.getData().get("LIST");
					if (list_temp != null && list_temp.size() == 0) {
						listview.setPullLoadEnable(false);
						showToast("暂无历史记录！");
					}
				}
				// Runs on every reply, so appended rows appear even when the total check is
				// skipped.
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Stops both XListView indicators right after a load-more request is sent, not after its
	 * reply.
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
		// The 2000 ms delay runs before current is incremented, and the view id check limits the
		// request to this list.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (view_id == listview.getId()) {
					// With current 1 and 100 rows shown, this asks for page 2, and mHandler
					// appends its rows after the first 100.
					current++;
					geneItems("1");
					onLoad();
				}
			}
		}, 2000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply from the search screen changes the filters. Its values replace
		// the unit id and both times before the list reloads from page 1.
		if (requestCode == SEARCH_CODE && resultCode == RESULT_OK) {
			DEPT_ID = (String) data.getExtras().get("DEPT_ID");
			qStart_Time = (String) data.getExtras().get("QSTART_TIME");
			qEnd_Time = (String) data.getExtras().get("QEND_TIME");
			getRefreshData();
			return;
		}
	}

	
}
