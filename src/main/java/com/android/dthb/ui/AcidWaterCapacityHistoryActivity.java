/*
 * Shows a paged list of acid-water handling records loaded through PubCommonServiceImpl, and opens
 * a detail screen for a tapped record. initData reads the user and company ids, binds the adapter
 * to mList and starts the first load. getRefreshData resets paging and calls GetData, whose reply
 * arrives in mHandler; mHandler appends the rows to mList and decides whether load-more stays on.
 * The search screen returns department, date-range and abnormality filters through
 * onActivityResult, which replace the query fields and restart from page one. onLoadMore advances
 * current and requests the next page after a two-second delay.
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
import com.android.dthb.adapter.WaterHandlerAdapter;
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

public class AcidWaterCapacityHistoryActivity extends CommonActivity implements View.OnClickListener, XListView.IXListViewListener {

	private XListView listview;
	private Button back;
	private WaterHandlerAdapter adapter;
	/**
	 * current is the 1-based page number sent as QPAGENO, and total is the record count reported
	 * by the server; getRefreshData sets both back to 1.
	 */
	private int current = 1;
	private int total = 1;
	private DatabaseHelper mDatabaseHelper;
	private String mUserId;
	private String mCompId;
	private Handler handler;
	private ImageButton search_btn;
	private TextView title_text;
	private static final int SEARCH_CODE = 1;
	/**
	 * The adapter holds this same list instance, so rows added here appear on screen only after
	 * notifyDataSetChanged.
	 */
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	private static final String FLAG = "BB";
	/**
	 * The default query window runs from a fixed start date to today as given by
	 * DateStr.yyyymmddStr(), both in yyyymmdd form; a search result replaces both values.
	 */
	private String qStart_Time = "20160101";
	private String qEnd_Time = DateStr.yyyymmddStr();
	/**
	 * dept_Id and isError stay empty until a search returns, so the first load is sent with empty
	 * point and abnormality filters.
	 */
	private String dept_Id = "";

	private String isError = "";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_acid_watercapacity_history;
	}

    @Override
    protected void initView() {
		title_text = (TextView) bindViewId(R.id.title_text);
		search_btn = (ImageButton) bindViewId(R.id.search_btn);
		search_btn.setVisibility(View.VISIBLE);
		title_text.setText("酸性水处理量记录");
		back = (Button) bindViewId(R.id.btn_back);
		listview = (XListView) bindViewId(R.id.listview);
		// Both pull gestures start off; only mHandler turns load-more on, when more pages remain.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		// The list's own id is registered with the listener so onLoadMore can check which view
		// fired.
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
		adapter = new WaterHandlerAdapter(this, mList);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AcidWaterCapacityHistoryActivity.this, AcidWaterCapacityHistoryDetailActivity.class);
				// Each tap position is offset by one before indexing mList, so position 1 reads
				// mList index 0. A key missing from the row puts null into the extra, and the
				// detail screen replaces null with a default.
				intent.putExtra("TODAY_HANDLE", (Serializable)mList.get(position -1).get("TODAY_HANDLE"));
				intent.putExtra("MONTH_HANDLE", (Serializable)mList.get(position -1).get("MONTH_HANDLE"));
				intent.putExtra("YEAR_HANDLE", (Serializable)mList.get(position -1).get("YEAR_HANDLE"));
				intent.putExtra("REMARK", (Serializable)mList.get(position - 1).get("REMARK"));
				intent.putExtra("YESTODAY_HANDLE", (Serializable)mList.get(position - 1).get("YESTODAY_HANDLE"));
				intent.putExtra("POINT_NAME", (Serializable)mList.get(position - 1).get("POINT_NAME"));
				intent.putExtra("ID", (Serializable)mList.get(position - 1).get("ID"));
				intent.putExtra("QDAY", (Serializable)mList.get(position - 1).get("QDAY"));
				startActivity(intent);
			}
		});

		getRefreshData();
    }

	/**
	 * Clears the rows on screen first so results for new filters do not append to old ones, and
	 * resets paging so GetData asks for page 1. The dialog opened here is closed in mHandler when
	 * the reply arrives.
	 */
	private void getRefreshData() {
		showCustomDialog();
		mList.clear();
		adapter.notifyDataSetChanged();
		current = 1;
		total = 1;
		GetData();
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
			intent.putExtra("FLAG", FLAG);
			startActivityForResult(intent, SEARCH_CODE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == SEARCH_CODE) {
			// When the search screen does not return RESULT_OK, the filters and the current list
			// stay unchanged.
			if (resultCode == RESULT_OK) {
				dept_Id = (String) data.getExtras().get("DEPT_ID");
				qStart_Time = (String) data.getExtras().get("QSTART_TIME");
				qEnd_Time = (String) data.getExtras().get("QEND_TIME");
				isError = (String) data.getExtras().get("isError");
				getRefreshData();
			}
		}

	}

	/**
	 * Builds the query map for the stored procedure: user, company, point and date filters,
	 * abnormality flag, page number and a page size of 100. That page size must match the 100 in
	 * mHandler's last-page check. The reply is delivered to mHandler with what 0.
	 */
	private void GetData() {
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("QUSER_ID", mUserId);
		resMap.put("QCOM_ID", mCompId);
		resMap.put("QPOINT_ID", dept_Id);
		resMap.put("QSTART_TIME", qStart_Time);
		resMap.put("QEND_TIME", qEnd_Time);
		resMap.put("QVALUE", "");
		resMap.put("IS_ABNORMALITY", isError);

		resMap.put("QPAGENO", current);
		resMap.put("QPAGERECORDNUM", "100");
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "DTHB_ACIDIC_WATER_HANDLE_PKS.GET_WATER_HANDLE_HISTORY");
		PubCommonServiceImpl pub = new PubCommonServiceImpl();
		pub.loadData(resMap, mHandler, 0);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				dissCustomDialog();
				PubData pubData = (PubData) msg.obj;
				if (pubData != null && "00".equals(pubData.getCode())) {
					List<Map<String, Object>> list_temp = (List<Map<String, Object>>) pubData.getData().get("LIST");
					// On an empty page the return below turns load-more off and skips the total
					// and adapter updates.
					mList.addAll(list_temp);
					if (list_temp.size() == 0) {
						listview.setPullLoadEnable(false);
						showToast("暂无历史记录!");
						return;
					}
					String totalcount = String.valueOf(((List<Map<String, Object>>) pubData.getData().get("LIST")).get(0).get("TOTALCOUNT"));
					// The count comes from the first row of the page and may arrive as decimal
					// text; for example "25.0" becomes "25" and parses to 25.
					total = Integer.parseInt(totalcount.replace(".0", ""));
					// For example, page 1 with total 25 gives 100 >= 25, so load-more turns off.
					if (current * 100 >= total) {
						listview.setPullLoadEnable(false);
					} else {
						listview.setPullLoadEnable(true);
					}
				} else {
					listview.setPullLoadEnable(false);
				}
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Only type "1" fetches; any other value does nothing.
	 */
	private void geneItems(String type) {
		if ("1".equals(type)) {
			GetData();
		}
	}

	/**
	 * Stops the refresh and load-more indicators. It runs right after GetData is issued, not when
	 * the reply arrives.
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
		// Waits 2000 ms, and ignores calls from any other list id. current is raised before the
		// fetch, so the next page is requested, and its rows append to mList because it is not
		// cleared.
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
