/*
 * Shows a paged list of the user's hazardous-waste storage confirmation records, filtered by
 * department and date range. getRefreshData clears the list and resets to page 1, then GetData
 * sends the filters and page number to the service, and mHandler appends each returned page to
 * mMapList, which the adapter displays. onLoadMore fetches later pages by raising the page number.
 * The search screen's result replaces the filters and starts again from page 1. Tapping a row
 * passes that row's fields to the detail screen.
 */
package com.android.dthb.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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

/**
 * 
 * @description 类的功能描述：危废入库确认记录列表
 **/
public class ConfirmStorageWasateHistoryActivity extends CommonActivity implements View.OnClickListener,
		XListView.IXListViewListener {
	/**
	 * SEARCH_CODE is matched against requestCode in onActivityResult; SIGN is sent to the search
	 * screen as its FLAG extra.
	 */
	private static final int SEARCH_CODE = 1;
	private static final String SIGN = "AA";
	private TextView title_text;
	private Button back;
	private ImageButton search_btn;
	/**
	 * Shared by the adapter, the item click listener and mHandler; pages are appended to it, and
	 * it is emptied only in getRefreshData.
	 */
	private List<Map<String, Object>> mMapList = new ArrayList<Map<String, Object>>();
	private HazardousWasteHistoryAdapter adapter;
	private XListView listview;
	private Handler handler;

	private DatabaseHelper dbHelper;
	private String mUserId;

	// 开始时间默认为2016年1月1号
	private String QSTART_TIME = "20160101";
	/**
	 * Holds the value DateStr.yyyymmddStr() returns when the activity is created, not when a
	 * request is sent.
	 */
	private String QEND_TIME = DateStr.yyyymmddStr();
	private String DEPT_ID = "";

	/**
	 * Sent as qPage_no; onLoadMore raises it and getRefreshData resets it to 1.
	 */
	private int current = 1;// 当前页码
	private int total = 1;// 总页数

	@Override
	protected int getLayoutId() {
		return R.layout.activity_confirm_storage_wasate_history;
	}

	@Override
	protected void initView() {
		title_text = bindViewId(R.id.title_text);
		search_btn = bindViewId(R.id.search_btn);
		search_btn.setVisibility(View.VISIBLE);
		title_text.setText("危废入库确认记录");
		back = bindViewId(R.id.btn_back);
		listview = bindViewId(R.id.listview);
		// Loading more stays off until mHandler finds that more records remain beyond the rows
		// loaded so far.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		listview.setXListViewListener(ConfirmStorageWasateHistoryActivity.this, listview.getId());
		// 监听
		search_btn.setOnClickListener(this);
		back.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		handler = new Handler();
		dbHelper = new DatabaseHelper(this);
		// The logged-in user's id, read from the local database and sent as qEmp_id.
		mUserId = dbHelper.getUserInfo().getUserId();
		adapter = new HazardousWasteHistoryAdapter(ConfirmStorageWasateHistoryActivity.this, mMapList);
		listview.setAdapter(adapter);
		// This must run after the adapter is created, because getRefreshData calls
		// adapter.notifyDataSetChanged.
		getRefreshData();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent(ConfirmStorageWasateHistoryActivity.this, ConfirmStorageWasateHistoryDetailActivity.class);
				// The list position is one ahead of the mMapList index, so the row at position i
				// reads entry i-1.
				intent.putExtra("PRODUCT_DEPT", (Serializable)mMapList.get(i-1).get("PRODUCT_DEPT"));
				intent.putExtra("WAREHOUSE_NAME", (Serializable)mMapList.get(i-1).get("WAREHOUSE_NAME"));
				intent.putExtra("CREATE_DATE", (Serializable)mMapList.get(i-1).get("CREATE_DATE"));
				intent.putExtra("WASTE_NAME", (Serializable)mMapList.get(i-1).get("WASTE_NAME"));
				intent.putExtra("NUM", (Serializable)mMapList.get(i-1).get("NUM"));
				intent.putExtra("UNIT", (Serializable)mMapList.get(i-1).get("UNIT"));
				intent.putExtra("ID", (Serializable)mMapList.get(i-1).get("ID"));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void clearData() {

	}

	/**
	 * @discription 拉取刷新数据
	 */
	private void getRefreshData() {
		// Clearing here makes a new search replace the old rows instead of being appended after
		// them.
		mMapList.clear();
		adapter.notifyDataSetChanged();
		current = 1;
		total = 1;
		GetData();
	}

	/**
	 * @discription 接口数据管理
	 */
	private void GetData() {
		showCustomDialog();
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("qEmp_id", mUserId);// 操作员编码
		resMap.put("search_dept_id", DEPT_ID);// 查询部门编码
		resMap.put("qStart_time", QSTART_TIME);// 起始时间
		resMap.put("qEnd_time", QEND_TIME);// 结束时间
		resMap.put("qPage_no", current);// 页码
		// The page size 100 must match the 100 used in mHandler to decide whether more pages
		// exist.
		resMap.put("qPage_num", "100");// 每页数量

		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "DTHB_WASTE_PKS.get_waste_in_history");// 获取危废入库确认记录列表
		// The reply arrives on mHandler as a message with what set to 0.
		new PubCommonServiceImpl().loadData(resMap, mHandler, 0);
	}

	/**
	 * 
	 * @discription 处理接口返回的记录列表
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (0 == msg.what) {
				dissCustomDialog();

				PubData res = (PubData) msg.obj;
				// On a null reply or a code other than "00", the method returns without changing
				// the list or the pull-load setting.
				if (res == null || !"00".equals(res.getCode())) {
					showToast("网络异常，获取危废产生登记记录失败！");
					return;
				}
				Map<String, Object> resMap = res.getData();
				List<Map<String, Object>> list = (List<Map<String, Object>>) resMap.get("list");
				String totalCount = (String) resMap.get("totalCount");// 获取总条数

				// totalCount arrives as a String and is parsed to compare with the rows requested
				// so far.
				int totalnum = Integer.parseInt(totalCount);

				if (list != null && list.size() > 0) {
					// Each page is added after the earlier ones, so loading page 2 keeps page 1's
					// rows above it.
					mMapList.addAll(list);
					// Compares the current page times 100 with the total. For example, page 2 with
					// 250 records gives 200 < 250, so loading stays enabled.
					if (current * 100 >= totalnum) {
						// 已无更多数据，关闭上拉加载
						listview.setPullLoadEnable(false);
					} else {
						listview.setPullLoadEnable(true);
					}
				} else {
					// An empty page turns off loading more, whatever totalCount says.
					listview.setPullLoadEnable(false);
				}
				adapter.notifyDataSetChanged();
				if (res.getCode().equals("00")) {
					List<Map<String, Object>> plistMap = (List<Map<String, Object>>) res.getData().get("list");
					// The toast shows only when this page is empty and no earlier page added rows.
					if (plistMap.size() == 0 && mMapList.isEmpty()) {
						showToast("暂无历史记录！");
					}
				}
			}
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.search_btn:
				// 查询
				Intent intent = new Intent(ConfirmStorageWasateHistoryActivity.this, CommonSearchActivity.class);
				intent.putExtra("FLAG", SIGN);
				// The chosen filters come back through onActivityResult.
				startActivityForResult(intent, SEARCH_CODE);
				break;
			case R.id.btn_back:
				// 返回
				finish();
				break;
		}
	}

	@Override
	public void onRefresh(int id) {

	}

	@Override
	public void onLoadMore(final int view_id) {
		// After a 2 second delay the next page is requested; onLoad then stops the loading
		// indicators right after the request is sent.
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

	/**
	 * @discription 按类型加载数据
	 */
	private void geneItems(String flag) {
		if ("1".equals(flag)) {
			GetData();
		}

	}

	/**
	 * @discription 停止下拉刷新和上拉加载功能
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as a cancelled search, leaves the filters and the list as they
		// are.
		if (requestCode == SEARCH_CODE && resultCode == RESULT_OK) {
			// 接收搜索的条件进行数据搜索，并将数据刷新
			DEPT_ID = (String) data.getExtras().get("OBJECT_DEPT_ID");
			QSTART_TIME = (String) data.getExtras().get("QSTART_TIME");
			QEND_TIME = (String) data.getExtras().get("QEND_TIME");
			getRefreshData();
		}
	}
}
