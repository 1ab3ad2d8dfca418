/*
 * Shows one of four row lists, chosen by the integer "flag" extra, and opens
 * ErrorWorkStatementActivity for a tapped row. initData reads the intent extras, builds the
 * RecyclerView with the mode's adapter and list, then asks PubCommonServiceImpl.loadData to run a
 * stored procedure, handing it mHandler and a message code from 0 to 3. mHandler gets the PubData
 * result under that code, closes the loading dialog and appends the returned rows to the mode's
 * list. initData writes to views and mRecyclerView, so it relies on initView having bound them,
 * and the adapter must exist before the reply arrives because the handler calls setNewData on it.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.FixWorkNumAdapter;
import com.android.dthb.adapter.FixWorkNumAdapter2;
import com.android.dthb.adapter.FixWorkNumAdapter3;
import com.android.dthb.base.CommonActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FixWorkNumActivity extends CommonActivity implements View.OnClickListener {
	private Button btn_back;
	private TextView tv_error_num;
	private RecyclerView mRecyclerView;
	private TextView title_text;
	private FixWorkNumAdapter mAdapter;
	private FixWorkNumAdapter2 mAdapter2;
	private FixWorkNumAdapter3 mAdapter3;
	/**
	 * Each list backs one mode: mList for the default mode (code 0), mList2 for flag 111 (code 1),
	 * mList3 for 110 (code 2) and mList4 for 113 (code 3).
	 */
	private List<Map<String, Object>> mList = new ArrayList<>();
	private List<Map<String, Object>> mList2 = new ArrayList<>();
	private List<Map<String, Object>> mList3 = new ArrayList<>();
	private List<Map<String, Object>> mList4 = new ArrayList<>();
	/**
	 * Built without a Looper argument, this Handler runs handleMessage on the thread that creates
	 * the activity, so the adapters are updated from that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// All four cases dismiss the dialog first, so it closes on success and on failure alike.
		// Only a non-null PubData whose code is "00" counts as success. Any other result shows the
		// network-error toast and leaves the list untouched.
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
				case 0:
					dissCustomDialog();
					PubData mData = (PubData) msg.obj;
					if (mData != null && "00".equals(mData.getCode())) {
						//所有数据
						List<Map<String, Object>> list = (List<Map<String, Object>>) mData.getData().get("LIST");
						// The "LIST" entry is read with no null check, so a successful reply has
						// to contain it. An empty list shows the "no data" toast. Otherwise the
						// rows are appended with addAll rather than replacing what the list
						// already holds.
						if (list.size() == 0) {
							showToast("没有数据");
						} else {
							mList.addAll(list);
							mAdapter.setNewData(mList);
						}
					} else {
						showToast("网络异常，获取信息失败！");
					}
					break;
				case 1:
					dissCustomDialog();

					PubData mData2 = (PubData) msg.obj;
					if (mData2 != null && "00".equals(mData2.getCode())) {
						//所有数据
						List<Map<String, Object>> list = (List<Map<String, Object>>) mData2.getData().get("LIST");
						if (list.size() == 0) {
							showToast("没有数据");
						} else {
							mList2.addAll(list);
							mAdapter2.setNewData(mList2);
						}
					} else {
						showToast("网络异常，获取信息失败！");
					}
					break;
				case 2:
					dissCustomDialog();

					PubData mData3 = (PubData) msg.obj;
					if (mData3 != null && "00".equals(mData3.getCode())) {
						//所有数据
						List<Map<String, Object>> list = (List<Map<String, Object>>) mData3.getData().get("LIST");
						if (list.size() == 0) {
							showToast("没有数据");
						} else {
							mList3.addAll(list);
							mAdapter3.setNewData(mList3);
						}
					} else {
						showToast("网络异常，获取信息失败！");
					}
					break;
				// Code 3 refreshes mAdapter3 with mList4 because initRecyclerview4 creates
				// mAdapter3 over mList4. Modes 110 and 113 never run in the same launch, so the
				// shared field does not conflict.
				case 3:
					dissCustomDialog();
					PubData mData4 = (PubData) msg.obj;
					if (mData4 != null && "00".equals(mData4.getCode())) {
						//所有数据
						List<Map<String, Object>> list = (List<Map<String, Object>>) mData4.getData().get("LIST");
						if (list.size() == 0) {
							showToast("没有数据");
						} else {
							mList4.addAll(list);
							mAdapter3.setNewData(mList4);
						}
					} else {
						showToast("网络异常，获取信息失败！");
					}
					break;

				default:
					break;
			}
		}

		;
	};
	/**
	 * These values go out as the "flag" extra to ErrorWorkStatementActivity: 222 from rows of mode
	 * 111, 333 from mode 110 and 444 from mode 113. Default-mode rows send no flag.
	 */
	public static final int flag = 222;
	public static final int flag_2 = 333;
	public static final int flag_3 = 444;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fix_work_num;
	}

	@Override
	protected void initView() {
		mRecyclerView = (RecyclerView) bindViewId(R.id.recyclerview);
		title_text = (TextView) bindViewId(R.id.title_text);
		tv_error_num = (TextView) bindViewId(R.id.tv_error_num);
		title_text.setText("异常条数");
		btn_back = (Button) bindViewId(R.id.btn_back);
		btn_back.setOnClickListener(this);
	}

	@Override
	protected void clearData() {

	}

	@Override
	protected void initData() {
		// The extra is cast to Integer, so it must have been stored as an int. A missing extra
		// gives 0, which matches none of 111, 110 or 113 and selects the default branch.
		int f;
		if (getIntent().getSerializableExtra("flag") == null) {
			f = 0;
		} else {
			f = (Integer) (getIntent().getSerializableExtra("flag"));
		}
		// Mode 111 reads lowercase keys and turns each missing extra into "". initRecyclerview2
		// comes before getData, so mAdapter2 exists when code 1 arrives.
		if (f == 111) {
            /*总条数详细信息*/
			String name;
			if (getIntent().getSerializableExtra("name") == null) {
				name = "";
			} else {
				name = (String) getIntent().getSerializableExtra("name");
			}
			String startDate;
			if (getIntent().getSerializableExtra("startDate") == null) {
				startDate = "";
			} else {
				startDate = (String) getIntent().getSerializableExtra("startDate");
			}
			String endDate;
			if (getIntent().getSerializableExtra("endDate") == null) {
				endDate = "";
			} else {
				endDate = (String) getIntent().getSerializableExtra("endDate");
			}
			String type;
			if (getIntent().getSerializableExtra("type") == null) {
				type = "";
			} else {
				type = (String) getIntent().getSerializableExtra("type");
			}
			String id;
			if (getIntent().getSerializableExtra("id") == null) {
				id = "";
			} else {
				id = (String) getIntent().getSerializableExtra("id");
			}
			initRecyclerview2(name, id);
			tv_error_num.setText(name);
			getData(startDate, endDate, id, type);
		}else if (f == 110){
			String name;
			if (getIntent().getSerializableExtra("name") == null) {
				name = "";
			} else {
				name = (String) getIntent().getSerializableExtra("name");
			}
			String startDate = getIntent().getSerializableExtra("startDate") == null ? "" : (String) getIntent().getSerializableExtra("startDate");
			String endDate = getIntent().getSerializableExtra("endDate") == null ? "" : (String) getIntent().getSerializableExtra("endDate");
			// The department type is read under the key "depTtype" exactly as written here, so the
			// caller must use the same spelling.
			String deptType = getIntent().getSerializableExtra("depTtype") == null ? "" : (String) getIntent().getSerializableExtra("depTtype");
			String id = getIntent().getSerializableExtra("id") == null ? "" : (String) getIntent().getSerializableExtra("id");
			String qState = getIntent().getSerializableExtra("qState") == null ? "" : (String) getIntent().getSerializableExtra("qState");
			title_text.setText("统计列表");
			tv_error_num.setText(name);
			initRecyclerview3(id, name);
			LoadWorkStatementData(startDate, endDate, deptType, id, qState);
		}else if (f == 113){
             /*统计——加班统计*/
			String name;
			if (getIntent().getSerializableExtra("name") == null) {
				name = "";
			} else {
				name = (String) getIntent().getSerializableExtra("name");
			}
			String startDate = getIntent().getSerializableExtra("startDate") == null ? "" : (String) getIntent().getSerializableExtra("startDate");
			String endDate = getIntent().getSerializableExtra("endDate") == null ? "" : (String) getIntent().getSerializableExtra("endDate");
			String deptType = getIntent().getSerializableExtra("depTtype") == null ? "" : (String) getIntent().getSerializableExtra("depTtype");
			String id = getIntent().getSerializableExtra("id") == null ? "" : (String) getIntent().getSerializableExtra("id");
			String qState = getIntent().getSerializableExtra("qState") == null ? "" : (String) getIntent().getSerializableExtra("qState");
			String qType = getIntent().getSerializableExtra("qType") == null ? "" : (String) getIntent().getSerializableExtra("qType");

			title_text.setText("统计列表");
			tv_error_num.setText(name);
			// qState and qType are handed to the row listener as well as to the query, so the next
			// screen gets the same filters.
			initRecyclerview4(id, name, qState, qType);
			LoadOverTimeData(startDate, endDate, deptType, id, qState, qType);
		} else {
            /*异常条数*/
			String id;
			// The default mode uses uppercase keys "ID" and "TITLE". The title replaces the text
			// set in initView only when it is non-empty.
			if (getIntent().getSerializableExtra("ID") == null) {
				id = "";
			} else {
				id = (String) getIntent().getSerializableExtra("ID");
			}
			String title;
			if (getIntent().getSerializableExtra("TITLE") == null) {
				title = "";
			} else {
				title = (String) getIntent().getSerializableExtra("TITLE");
			}
			if (!TextUtils.isEmpty(title)) {
				title_text.setText(title);
			}
			initRecyclerview(id);
			LoadData(id);
		}
	}

	/**
	 * Sends the overtime query with reply code 3. Every parameter except QYEAR is the raw extra,
	 * with "" when the extra was missing.
	 */
	private void LoadOverTimeData(String startDate, String endDate, String deptType, String id, String qState, String qType) {
		showCustomDialog();
		String strYear = "";
		// QYEAR is the first four characters of startDate. A startDate shorter than four
		// characters, including the "" default, sends an empty year.
		if (startDate.length() >= 4) {
			strYear = startDate.substring(0, 4);
		}
		Map<String, Object> map = new HashMap<>();
		map.put("QYEAR", strYear);
		map.put("QSTARTDATE", startDate);
		map.put("QENDDATE", endDate);
		map.put("QDEPT_ID", id);
		map.put("QDEPTTYPE", deptType);
		map.put("QSTATE", qState);
		map.put("QTYPE", qType);
		// "proc" with sqlKey names the stored procedure that loadData runs. The third argument is
		// the msg.what the handler switches on.
		map.put("sqlType", "proc");
		map.put("sqlKey", "HB_STATISTICS_PKS.OVERTIME_MONTH_STATE_LIST");
		new PubCommonServiceImpl().loadData(map, mHandler, 3);
	}


	/**
	 * Same parameters as LoadOverTimeData without QTYPE, against a different procedure, with reply
	 * code 2 filling mList3.
	 */
	private void LoadWorkStatementData(String startDate, String endDate, String type, String id, String qState) {
		showCustomDialog();
		String strYear = "";
		if (startDate.length() >= 4) {
			strYear = startDate.substring(0, 4);
		}
		Map<String, Object> map = new HashMap<>();
		map.put("QYEAR", strYear);
		map.put("QSTARTDATE", startDate);
		map.put("QENDDATE", endDate);
		map.put("QDEPT_ID", id);
		map.put("QDEPTTYPE", type);
		map.put("QSTATE", qState);
		map.put("sqlType", "proc");
		map.put("sqlKey", "HB_STATISTICS_PKS.DAGER_MONTH_STATE_LIST");
		new PubCommonServiceImpl().loadData(map, mHandler, 2);
	}

	/**
	 * 异常条数
	 */
	private void getData(String startDate, String endDate, String id, String type) {
		showCustomDialog();
		String strYear = "";
		if (startDate.length() >= 4) {
			strYear = startDate.substring(0, 4);
		}
		Map<String, Object> map = new HashMap<>();
		map.put("QYEAR", strYear);
		map.put("QSTARTDATE", startDate);
		map.put("QENDDATE", endDate);
		map.put("QDEPT_ID", id);
		map.put("QDEPTTYPE", type);
		map.put("sqlType", "proc");
		map.put("sqlKey", "HB_STATISTICS_PKS.DAGER_MONTH_LIST");
		// Code 1 routes the reply to mList2 and mAdapter2, which initRecyclerview2 set up just
		// before this call.
		new PubCommonServiceImpl().loadData(map, mHandler, 1);
	}

	/**
	 * Reply code 0 fills mList. Unlike the other three requests, this one sends no dates and
	 * passes the id under "QDETP_ID" rather than "QDEPT_ID".
	 */
	private void LoadData(String id) {
		showCustomDialog();
		Map<String, Object> map = new HashMap<>();
		map.put("QDETP_ID", id);
		map.put("sqlType", "proc");
		map.put("sqlKey", "HB_STATISTICS_PKS.GET_RADIO_ABNORMAL_BYMONTH");
		new PubCommonServiceImpl().loadData(map, mHandler, 0);
	}

	@Override
	public void onClick(View v) {
		// Only btn_back has this listener, so it is the only id handled; it closes the screen.
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
		}
	}

	/**
	 * 异常条数
	 */
	private void initRecyclerview2(final String name, final String id) {
		// The listener captures name and id, so every tapped row forwards the same department and
		// label along with its own dates.
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mAdapter2 = new FixWorkNumAdapter2(this, R.layout.item_fix_work_num, mList2, name);
		mRecyclerView.setAdapter(mAdapter2);
		mAdapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

				// Both values are cast to String and then lose every "-", so dash-separated digit
				// groups arrive as one digit string. A row missing START_DATE or END_DATE would
				// throw here.
				String startTime = ((String) mList2.get(position).get("START_DATE")).replaceAll("-", "");
				String endTime = ((String) mList2.get(position).get("END_DATE")).replaceAll("-", "");

				Intent intent = new Intent(FixWorkNumActivity.this, ErrorWorkStatementActivity.class);
				intent.putExtra("flag", flag);
				intent.putExtra("name", name);
				intent.putExtra("ID", id);
				intent.putExtra("STARTTIME", startTime);
				intent.putExtra("ENDTIME", endTime);
				startActivity(intent);
			}
		});
	}


	private void initRecyclerview(String id) {
		//创建默认的线性LayoutManager
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		// This adapter takes the list first and the context second, unlike FixWorkNumAdapter2 and
		// FixWorkNumAdapter3.
		mAdapter = new FixWorkNumAdapter(this.mList, this);
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				Intent intent = new Intent(FixWorkNumActivity.this, ErrorWorkStatementActivity.class);
				intent.putExtra("ID", id);
				// The default mode forwards QSTART_TIME and QEND_TIME as they are, with no dashes
				// removed, and sets no flag extra.
				intent.putExtra("STARTTIME", (Serializable) mList.get(position).get("QSTART_TIME"));
				intent.putExtra("ENDTIME", (Serializable) mList.get(position).get("QEND_TIME"));
				startActivity(intent);
			}
		});
	}

	private void initRecyclerview3(String id, String name) {
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mAdapter3 = new FixWorkNumAdapter3(this, R.layout.item_fix_work_num, mList3);
		mRecyclerView.setAdapter(mAdapter3);
		mAdapter3.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

				String startTime = ((String) mList3.get(position).get("START_DATE")).replaceAll("-", "");
				String endTime = ((String) mList3.get(position).get("END_DATE")).replaceAll("-", "");

				Intent intent = new Intent(FixWorkNumActivity.this, ErrorWorkStatementActivity.class);
				intent.putExtra("flag", flag_2);
				intent.putExtra("name", name);
				intent.putExtra("ID", id);
				intent.putExtra("STARTTIME", startTime);
				intent.putExtra("ENDTIME", endTime);
				startActivity(intent);
			}
		});
	}

	private void initRecyclerview4(String id, String name, String qState, String qType) {
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		// This replaces mAdapter3 with one bound to mList4, which is what makes handler case 3
		// update the list shown here.
		mAdapter3 = new FixWorkNumAdapter3(this, R.layout.item_fix_work_num, mList4);
		mRecyclerView.setAdapter(mAdapter3);
		mAdapter3.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

				String startTime = ((String) mList4.get(position).get("START_DATE")).replaceAll("-", "");
				String endTime = ((String) mList4.get(position).get("END_DATE")).replaceAll("-", "");

				Intent intent = new Intent(FixWorkNumActivity.this, ErrorWorkStatementActivity.class);
				intent.putExtra("flag", flag_3);
				intent.putExtra("name", name);
				intent.putExtra("ID", id);
				intent.putExtra("STARTTIME", startTime);
				intent.putExtra("ENDTIME", endTime);
				// Only mode 113 adds QSTATE and QTYPE, so the next screen can repeat the same
				// state and type filter.
				intent.putExtra("QSTATE", qState);
				intent.putExtra("QTYPE", qType);
				startActivity(intent);
			}
		});
	}
}
