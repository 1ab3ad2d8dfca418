/*
 * Loads radioactive-source records from a server stored procedure, using three filter values held
 * in fields. It splits the records into an in-use list and a stored list, sorts each by numeric
 * type, and shows them in two lists with their counts. initData runs the first query, and mHandler
 * takes the reply as message 1. The filter button opens a search screen for a result, and that
 * result replaces the filters and runs the query again. Tapping a row opens a detail screen, with
 * the row's fields passed as extras.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.RadioactiveSourceQueryAdapter;
import com.android.dthb.base.CommonActivity;
import com.android.dxtk.view.XListView;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 放射源查询类
 */
public class RadioactiveSourceQueryActivity extends CommonActivity implements View.OnClickListener {
	private TextView title_tv,tv_use_num,tv_use_num2;
	private Button btn_next;
	private Button back;
	private XListView listview_use,listview_use2; //放射源在用列表、存放列表
	private List<Map<String, Object>> mUseList; //在用listview数据源
	private List<Map<String, Object>> mSaveList; //存放listview数据源
	private RadioactiveSourceQueryAdapter adapter,adapter2;
	/**
	 * These are sent unchanged on every query. They start empty and are replaced only by the
	 * search screen's result, where a missing extra becomes an empty string again.
	 */
	private String dept_Id="", qAddr_id="", qState="";//筛选用的单位ID  地址ID  状态
	/**
	 * Request code for the search screen, checked again in onActivityResult.
	 */
	private static final int SEARCHCODE = 1;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_radio_active_source_query;
	}

	@Override
	protected void initView() {
		title_tv = bindViewId(R.id.title_text);
		title_tv.setText("放射源查询");
		btn_next = bindViewId(R.id.btn_next);
		back = bindViewId(R.id.btn_back);
		btn_next.setVisibility(View.VISIBLE);
		btn_next.setText("筛选");

		//在用
		listview_use = bindViewId(R.id.listview_use);
		// Both lists are filled only from a single query result, so pull-to-load and
		// pull-to-refresh are off.
		listview_use.setPullLoadEnable(false);
		listview_use.setPullRefreshEnable(false);
		tv_use_num = bindViewId(R.id.tv_use_num);

		//存放
		tv_use_num2 = bindViewId(R.id.tv_use_num2);
		listview_use2 = bindViewId(R.id.listview_use2);
		listview_use2.setPullLoadEnable(false);
		listview_use2.setPullRefreshEnable(false);
		btn_next.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		getCoRadioactiveSourceData();
	}

	/**
	 * 查询所需的放射源数据信息
	 */
	private void getCoRadioactiveSourceData(){
		// The dialog shown here is dismissed only in mHandler when message 1 arrives.
		showCustomDialog();
		Map<String,Object> map = new HashMap<>();
		map.put("QSEARCH_DEPT_ID",dept_Id);
		map.put("QSEARCH_ADDR_ID",qAddr_id);
		map.put("QSTATE",qState);
		map.put("sqlType", "proc");
		map.put("sqlKey", "DTHB_CLINET_RADIOACTIVE_PKS.SEARCH_RADIOACTIVE_LIST");
		PubCommonServiceImpl service = new PubCommonServiceImpl();
		// The last argument 1 is the message code that mHandler checks for.
		service.loadData(map,mHandler, 1);
	}


	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages with any other code are ignored, and the progress dialog stays open.
			if (msg.what == 1) {
				dissCustomDialog();
				PubData pubData = (PubData) msg.obj;
				if (pubData != null && "00".equals(pubData.getCode())) {
					List<Map<String, Object>> source_list = (List<Map<String, Object>>) pubData.getData().get("LIST");
					// On an empty result only the counts are reset and the adapters are left as
					// they were. After a filter, onActivityResult has already cleared the lists,
					// so the views show nothing.
					if (source_list.size() == 0){
						showToast("无数据！");
						tv_use_num.setText("在用数量0");
						tv_use_num2.setText("存放数量0");
						return;
					}

					initUseListView(source_list);
				} else {
					showToast("网络异常，获取放射源查询信息失败");
				}
			}
		}
	};

	@Override
	protected void clearData() {

	}

	/**
	 * 按状态分拣数据并设置在用、存放列表适配器
	 * @param source_list
	 */
	private void initUseListView(List<Map<String, Object>> source_list) {
		//数据分拣
		mUseList = new ArrayList<>();
		mSaveList = new ArrayList<>();
		for (int i = 0; i < source_list.size(); i++) {
			// Only a STATE equal to the string "10" counts as in use. Any other value, including a
			// missing one, puts the record in the stored list.
			if ("10".equals(source_list.get(i).get("STATE"))){//在用
				mUseList.add(source_list.get(i));
			}else{//存放
				mSaveList.add(source_list.get(i));
			}
		}
		//按放射源类型排序
		Collections.sort(mUseList, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> o1, Map<String, Object> o2) {
				// The type is parsed as an integer so that, for example, "10" sorts after "9",
				// where string order would put it before "2". A value that does not parse throws
				// NumberFormatException.
				Integer name1 = Integer.valueOf(o1.get("RADIOACTIVE_TYPE").toString());
				Integer name2 = Integer.valueOf(o2.get("RADIOACTIVE_TYPE").toString());
				return name1.compareTo(name2);
			}
		});

		Collections.sort(mSaveList, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> o1, Map<String, Object> o2) {
				Integer name1 = Integer.valueOf(o1.get("RADIOACTIVE_TYPE").toString());
				Integer name2 = Integer.valueOf(o2.get("RADIOACTIVE_TYPE").toString());
				return name1.compareTo(name2);
			}
		});


		// The counts are the sizes of the sorted lists, so each count matches the rows its list
		// shows.
		tv_use_num.setText("在用数量 "+mUseList.size());
		tv_use_num2.setText("存放数量 "+mSaveList.size());

		//适配器
		adapter = new RadioactiveSourceQueryAdapter(this,mUseList,"0","USE_NOW");
		adapter2 = new RadioactiveSourceQueryAdapter(this,mSaveList,"0","HAVE_NUM");

		listview_use.setAdapter(adapter);
		listview_use2.setAdapter(adapter2);

		listview_use.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent(RadioactiveSourceQueryActivity.this,RadioactiveSourceQueryDetailActivity.class);
				// The click position is lowered by one before indexing mUseList, so position 3
				// reads element 2. Each extra is cast to Serializable as it is read from the map.
				intent.putExtra("FACTORY_DATE", (Serializable) mUseList.get(i - 1).get("FACTORY_DATE"));
				intent.putExtra("TUBE_VOLTAGE", (Serializable) mUseList.get(i-1).get("TUBE_VOLTAGE"));
				intent.putExtra("USE_DATE", (Serializable) mUseList.get(i-1).get("USE_DATE"));
				intent.putExtra("SOURCE_NAME", (Serializable) mUseList.get(i-1).get("SOURCE_NAME"));
				intent.putExtra("STATE", (Serializable) mUseList.get(i-1).get("STATE"));
				intent.putExtra("OUTPUT_CURRENT", (Serializable) mUseList.get(i-1).get("OUTPUT_CURRENT"));
				intent.putExtra("RADIOACTIVE_TYPE", (Serializable) mUseList.get(i-1).get("RADIOACTIVE_TYPE"));
				intent.putExtra("FACTORY_ACTIVITY", (Serializable) mUseList.get(i-1).get("FACTORY_ACTIVITY"));
				intent.putExtra("SOURCE_CODE", (Serializable) mUseList.get(i-1).get("SOURCE_CODE"));
				intent.putExtra("SOURCE_TYPE", (Serializable) mUseList.get(i-1).get("SOURCE_TYPE"));
				intent.putExtra("ADDR_NAME", (Serializable) mUseList.get(i-1).get("ADDR_NAME"));
				intent.putExtra("QUSE_DEPT_NAME", (Serializable) mUseList.get(i-1).get("QUSE_DEPT_NAME"));
				intent.putExtra("QCHECK_DATE", (Serializable) mUseList.get(i-1).get("QCHECK_DATE"));
				intent.putExtra("ID", (Serializable) mUseList.get(i-1).get("ID"));
				startActivity(intent);
			}
		});
		listview_use2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The stored list sends the same extras as the in-use list, except QUSE_DEPT_NAME
				// and QCHECK_DATE.
				Intent intent = new Intent(RadioactiveSourceQueryActivity.this,RadioactiveSourceQueryDetailActivity.class);
				intent.putExtra("FACTORY_DATE", (Serializable) mSaveList.get(i - 1).get("FACTORY_DATE"));
				intent.putExtra("TUBE_VOLTAGE", (Serializable) mSaveList.get(i - 1).get("TUBE_VOLTAGE"));
				intent.putExtra("USE_DATE", (Serializable) mSaveList.get(i - 1).get("USE_DATE"));
				intent.putExtra("SOURCE_NAME", (Serializable) mSaveList.get(i - 1).get("SOURCE_NAME"));
				intent.putExtra("STATE", (Serializable) mSaveList.get(i - 1).get("STATE"));
				intent.putExtra("OUTPUT_CURRENT", (Serializable) mSaveList.get(i - 1).get("OUTPUT_CURRENT"));
				intent.putExtra("RADIOACTIVE_TYPE", (Serializable) mSaveList.get(i - 1).get("RADIOACTIVE_TYPE"));
				intent.putExtra("FACTORY_ACTIVITY", (Serializable) mSaveList.get(i - 1).get("FACTORY_ACTIVITY"));
				intent.putExtra("SOURCE_CODE", (Serializable) mSaveList.get(i-1).get("SOURCE_CODE"));
				intent.putExtra("SOURCE_TYPE", (Serializable) mSaveList.get(i - 1).get("SOURCE_TYPE"));
				intent.putExtra("ADDR_NAME", (Serializable) mSaveList.get(i - 1).get("ADDR_NAME"));
				intent.putExtra("ID", (Serializable) mSaveList.get(i-1).get("ID"));
				startActivity(intent);

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_next:
				Intent intent = new Intent(RadioactiveSourceQueryActivity.this,RadioactiveSearchActivity.class);
				// The search screen's answer comes back to onActivityResult under SEARCHCODE.
				startActivityForResult(intent,SEARCHCODE);
				break;

		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result or another request code leaves the filters and lists unchanged.
		if (RESULT_OK == resultCode&&requestCode==SEARCHCODE){
			//首次查询无数据时列表与适配器尚未创建
			if (mSaveList != null && mUseList != null && adapter != null && adapter2 != null) {
				// Clearing and notifying blanks the old rows while the new query runs, so stale
				// records are not shown under the new filter.
				mSaveList.clear();
				mUseList.clear();
				adapter.notifyDataSetChanged();
				adapter2.notifyDataSetChanged();
			}
			// A missing extra becomes an empty string, and a present one is cast to String.
			dept_Id = data.getSerializableExtra("COMPANYID")==null?"":
					(String)data.getSerializableExtra("COMPANYID");
			qAddr_id = data.getSerializableExtra("ADDRESSID")==null?"":
					(String)data.getSerializableExtra("ADDRESSID");
			qState = data.getSerializableExtra("QSTATE")==null?"":
					(String)data.getSerializableExtra("QSTATE");
			// Runs the query again with the new filters. On success, initUseListView rebuilds both
			// lists and adapters.
			getCoRadioactiveSourceData();
		}

	}
}
