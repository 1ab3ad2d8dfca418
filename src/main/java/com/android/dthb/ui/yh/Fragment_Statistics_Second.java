/*
 * Shows overtime statistics for one department and time range, and opens drill-down pages from
 * them. An EventBus DataSynEvent stores the department, start time and end time, then calls
 * LazyLoad. Once the inherited isPrepared and isVisible flags are set and a start time exists,
 * getData asks PubCommonServiceImpl to run a stored procedure. The reply reaches the handler,
 * which stores the LIST and NODE_LIST rows and calls setData to fill the count views. Each
 * clickable block opens StatisticDeptListStateActivity with query maps built from the same three
 * stored fields. Registration in onCreate is paired with unregistration in onDestroy.
 */
package com.android.dthb.ui.yh;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.ui.DataSynEvent;
import com.lorroza.cus.client.pub.ui.LazyFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Fragment_Statistics_Second extends LazyFragment {
	/**
	 * Written only by onDataSynEvent. start_time stays null until the first event, and LazyLoad
	 * makes no request while it is null or empty.
	 */
	private String dept_id, start_time, end_time;
	private EventBus eventbus;

	/**
	 * Display strings taken from the first LIST row, each defaulting to "0" when its column is
	 * null.
	 */
	private String all_count, percent, undeal_danger_count, deal_danger_count,
			overtime_count;
	private TextView all_count_text, percent_text, undeal_danger_count_text,
			deal_danger_count_text, overtime_count_text;

	private LinearLayout overtime_allcount_layout, overtime_undeal_layout,
			overtime_deal_layout, overtimes_layout;

	/**
	 * setData resets these to "0" before reading NODE_LIST, so a type missing from a reply shows 0
	 * rather than the previous range's count.
	 */
	private String stay_reply_count = "0", stay_deal_count = "0",
			stay_verification_count = "0";
	private TextView stay_reply_count_text, stay_deal_count_text,
			stay_verification_count_text;

	private RelativeLayout stay_reply_layout, stay_deal_layout,
			stay_verification_layout;

	/**
	 * Both lists are replaced whole by the handler on each successful reply; the empty initial
	 * lists are never read before that.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> node_list = new ArrayList<Map<String, Object>>();

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The 0 matches the code getData passes to loadData. Any reply whose code is not "00"
			// is dropped silently and the views keep their old values.
			if (msg.what == 0) {
				PubData data = (PubData) msg.obj;
				if (data != null && "00".equals(data.getCode())) {
					// setData reads list.get(0), so a successful reply must carry at least one
					// LIST row.
					list = (List<Map<String, Object>>) data.getData().get(
							"LIST");
					node_list = (List<Map<String, Object>>) data.getData()
							.get("NODE_LIST");
					setData();
				}

			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here, before the view exists, lets an early event still store the query
		// fields; LazyLoad then returns until the view is prepared.
		eventbus = EventBus.getDefault();
		eventbus.register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_statistics_second,
				container, false);

		all_count_text = (TextView) view.findViewById(R.id.all_count_text);
		percent_text = (TextView) view.findViewById(R.id.percent_text);
		undeal_danger_count_text = (TextView) view
				.findViewById(R.id.undeal_danger_count_text);
		deal_danger_count_text = (TextView) view
				.findViewById(R.id.deal_danger_count_text);
		overtime_count_text = (TextView) view
				.findViewById(R.id.overtime_count_text);
		overtime_allcount_layout = (LinearLayout) view
				.findViewById(R.id.overtime_allcount_layout);
		overtime_undeal_layout = (LinearLayout) view
				.findViewById(R.id.overtime_undeal_layout);
		overtime_deal_layout = (LinearLayout) view
				.findViewById(R.id.overtime_deal_layout);
		overtimes_layout = (LinearLayout) view
				.findViewById(R.id.overtimes_layout);
		// Each view gets its own listener instance, but every instance uses the same onClick,
		// which switches on the clicked view's id.
		overtime_allcount_layout.setOnClickListener(new MyOnclickListener());
		overtime_undeal_layout.setOnClickListener(new MyOnclickListener());
		overtime_deal_layout.setOnClickListener(new MyOnclickListener());
		overtimes_layout.setOnClickListener(new MyOnclickListener());

		stay_reply_count_text = (TextView) view
				.findViewById(R.id.stay_reply_count_text);
		stay_deal_count_text = (TextView) view
				.findViewById(R.id.stay_deal_count_text);
		stay_verification_count_text = (TextView) view
				.findViewById(R.id.stay_verification_count_text);
		stay_reply_layout = (RelativeLayout) view
				.findViewById(R.id.stay_reply_layout);
		stay_deal_layout = (RelativeLayout) view
				.findViewById(R.id.stay_deal_layout);
		stay_verification_layout = (RelativeLayout) view
				.findViewById(R.id.stay_verification_layout);

		stay_reply_layout.setOnClickListener(new MyOnclickListener());
		stay_deal_layout.setOnClickListener(new MyOnclickListener());
		stay_verification_layout.setOnClickListener(new MyOnclickListener());

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void LazyLoad() {
		// onDataSynEvent also calls this method, so a new range only triggers a reload while the
		// page is prepared and visible.
		if (!isPrepared || !isVisible) {
			return;
		} else {
			// 填充各控件的数据
			System.out.println("second>>>>>>>>>>>>>>>>");
			System.out.println("start_time>>>>>>>>>>>>>>>>" + start_time);
			if (start_time != null && !"".equals(start_time)) {
				getData();
			}

		}
	}

	/**
	 * Sends the department and range as named parameters. sqlType "proc" with sqlKey selects the
	 * stored procedure, and the handler plus code 0 receive the result.
	 */
	private void getData() {
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("SEARCH_DEPTID", dept_id);
		resMap.put("QSTARTTIME", start_time);
		resMap.put("QENDTIME", end_time);
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "ANDROID_CLIENT_V2_PKS.OVERTIME_DATA");
		PubCommonServiceImpl impl = new PubCommonServiceImpl();
		impl.loadData(resMap, handler, 0);
	}

	private void setData() {
		// Numeric columns arrive as Double and are cut to int before formatting: 12.0 gives "12",
		// and 3.7 gives "3". OVERTIME_PERCENT is cast straight to String, so the reply must send
		// it as text.
		all_count = list.get(0).get("OVERTIME_DANGER_COUNT") == null ? "0"
				: (((Double) list.get(0).get("OVERTIME_DANGER_COUNT"))
						.intValue() + "");
		percent = list.get(0).get("OVERTIME_PERCENT") == null ? "0"
				: (String) list.get(0).get("OVERTIME_PERCENT");
		undeal_danger_count = list.get(0).get("OVERTIME_UNDEAL_NUMS") == null ? "0"
				: (((Double) list.get(0).get("OVERTIME_UNDEAL_NUMS"))
						.intValue() + "");
		deal_danger_count = list.get(0).get("OVERTIME_DEAL_NUMS") == null ? "0"
				: (((Double) list.get(0).get("OVERTIME_DEAL_NUMS")).intValue() + "");
		overtime_count = list.get(0).get("OVERTIME_MANYTIMES_NUMS") == null ? "0"
				: (((Double) list.get(0).get("OVERTIME_MANYTIMES_NUMS"))
						.intValue() + "");

		all_count_text.setText(all_count);
		percent_text.setText(percent);
		undeal_danger_count_text.setText(undeal_danger_count);
		deal_danger_count_text.setText(deal_danger_count);
		overtime_count_text.setText(overtime_count);

		// This reset must come before the loop, otherwise counts from an earlier reply would
		// survive for types absent from this one.
		stay_reply_count = "0";
		stay_deal_count = "0";
		stay_verification_count = "0";
		// OVERTIME_TYPE "1", "2" and "3" feed the reply, deal and verification counts. Other types
		// are ignored, and a later row with a repeated type overwrites an earlier one. Example: a
		// single row {OVERTIME_TYPE "2", QCOUNT 5.0} gives reply "0", deal "5", verification "0".
		for (int i = 0; i < node_list.size(); i++) {
			String overtime_type = "";
			String count = "";
			overtime_type = node_list.get(i).get("OVERTIME_TYPE") == null ? ""
					: (String) node_list.get(i).get("OVERTIME_TYPE");
			count = node_list.get(i).get("QCOUNT") == null ? "0" : ((Double) node_list
					.get(i).get("QCOUNT")).intValue()
					+ "";

			if ("1".equals(overtime_type)) {
				stay_reply_count = count;
			} else if ("2".equals(overtime_type)) {
				stay_deal_count = count;
			} else if ("3".equals(overtime_type)) {
				stay_verification_count = count;
			}
		}

		stay_reply_count_text.setText(stay_reply_count);
		stay_deal_count_text.setText(stay_deal_count);
		stay_verification_count_text.setText(stay_verification_count);

	}

	/**
	 * Delivered on the main thread, so LazyLoad, and any view updates that follow, run on the UI
	 * thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(DataSynEvent event) {
		// A null department becomes "". The start and end times are stored as given, and a null
		// start time blocks loading in LazyLoad.
		dept_id = event.getDept_id() == null ? "" : event.getDept_id();
		start_time = event.getStart_time();
		end_time = event.getEnd_time();

		LazyLoad();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate so the bus no longer holds this fragment after
		// destruction.
		eventbus.unregister(this);
	}

	/**
	 * Each summary case sends three query maps and a title. map1 is the per-department list, map2
	 * is the monthly list with nextsqlKey naming the detail procedure, and map3 is the detail
	 * list. The node cases send map1 and map3 plus a page flag. All values come from the stored
	 * dept_id, start_time and end_time at click time.
	 */
	class MyOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.overtime_allcount_layout:// 超时总数

				// 指标列表
				intent = new Intent();
				intent.setClass(getActivity(),
						StatisticDeptListStateActivity.class);
				Map<String, Object> resMap1 = new HashMap<String, Object>();
				resMap1.put("QSEARCH_DEPT_ID", dept_id);
				resMap1.put("QSTARTTIME", start_time);
				resMap1.put("QENDTIME", end_time);
				// The four summary cases differ only in QSTATE and QTYPE: this one uses every
				// state code with QTYPE "1". The unprocessed case drops "600", the processed case
				// keeps only "600", and the many-times case uses every code with QTYPE "2".
				resMap1.put("QSTATE", "100,200,300,400,500,600");
				resMap1.put("QTYPE", "1");
				resMap1.put("sqlType", "proc");
				resMap1.put("sqlKey", "INDEX_SC_PKSV2.DAGER_DEPT_OVERTIME_LIST");
				intent.putExtra("map1", (Serializable) resMap1);

				// 列表
				Map<String, Object> Map1 = new HashMap<String, Object>();
				// QYEAR is the first four characters of start_time. start_time must therefore be
				// non-null and at least four characters long, which holds only after a
				// DataSynEvent with a start time has arrived.
				String qYear1 = start_time.substring(0, 4);
				Map1.put("QYEAR", qYear1);
				Map1.put("QSTARTTIME", start_time);
				Map1.put("QENDTIME", end_time);
				Map1.put("QSTATE", "100,200,300,400,500,600");
				Map1.put("QTYPE", "1");
				Map1.put("sqlType", "proc");
				Map1.put("sqlKey",
						"INDEX_SC_PKSV2.OVERTIME_MONTH_STATE_LIST");
				Map1.put("nextsqlKey", "INDEX_SC_PKSV2.OVERTIME_LIST");
				intent.putExtra("map2", (Serializable) Map1);
				// 整改单明细
				Map<String, Object> QMap1 = new HashMap<String, Object>();
				// The detail query names its range QSTARTDATE and QENDDATE rather than QSTARTTIME
				// and QENDTIME, and carries no department id.
				QMap1.put("QSTARTDATE", start_time);
				QMap1.put("QENDDATE", end_time);
				QMap1.put("QSTATE", "100,200,300,400,500,600");
				QMap1.put("QTYPE", "1");
				QMap1.put("sqlType", "proc");
				QMap1.put("sqlKey", "INDEX_SC_PKSV2.OVERTIME_LIST");
				intent.putExtra("map3", (Serializable) QMap1);

				// 页面
				intent.putExtra("state_name", "超时总数");
				startActivity(intent);
				break;

			case R.id.overtime_undeal_layout:// 未处理超时
				// 指标列表
				intent = new Intent();
				intent.setClass(getActivity(),
						StatisticDeptListStateActivity.class);
				Map<String, Object> resMap2 = new HashMap<String, Object>();
				resMap2.put("QSEARCH_DEPT_ID", dept_id);
				resMap2.put("QSTARTTIME", start_time);
				resMap2.put("QENDTIME", end_time);
				// Same as the total case except that state "600" is left out.
				resMap2.put("QSTATE", "100,200,300,400,500");
				resMap2.put("QTYPE", "1");
				resMap2.put("sqlType", "proc");
				resMap2.put("sqlKey", "INDEX_SC_PKSV2.DAGER_DEPT_OVERTIME_LIST");
				intent.putExtra("map1", (Serializable) resMap2);

				// 列表
				Map<String, Object> Map2 = new HashMap<String, Object>();
				// Same four-character precondition on start_time as the total case.
				String qYear2 = start_time.substring(0, 4);
				Map2.put("QYEAR", qYear2);
				Map2.put("QSTARTTIME", start_time);
				Map2.put("QENDTIME", end_time);
				Map2.put("QSTATE", "100,200,300,400,500");
				Map2.put("QTYPE", "1");
				Map2.put("sqlType", "proc");
				Map2.put("sqlKey",
						"INDEX_SC_PKSV2.OVERTIME_MONTH_STATE_LIST");
				Map2.put("nextsqlKey", "INDEX_SC_PKSV2.OVERTIME_LIST");
				intent.putExtra("map2", (Serializable) Map2);
				// 整改单明细
				Map<String, Object> QMap2 = new HashMap<String, Object>();
				QMap2.put("QSTARTDATE", start_time);
				QMap2.put("QENDDATE", end_time);
				QMap2.put("QSTATE", "100,200,300,400,500");
				QMap2.put("QTYPE", "1");
				QMap2.put("sqlType", "proc");
				QMap2.put("sqlKey", "INDEX_SC_PKSV2.OVERTIME_LIST");
				intent.putExtra("map3", (Serializable) QMap2);

				// 页面
				intent.putExtra("state_name", "处理中");
				startActivity(intent);
				break;
			case R.id.overtime_deal_layout:// 已处理超时
				// 指标列表
				intent = new Intent();
				intent.setClass(getActivity(),
						StatisticDeptListStateActivity.class);
				Map<String, Object> resMap3 = new HashMap<String, Object>();
				resMap3.put("QSEARCH_DEPT_ID", dept_id);
				resMap3.put("QSTARTTIME", start_time);
				resMap3.put("QENDTIME", end_time);
				// Only state "600" is queried here; every other parameter matches the total case.
				resMap3.put("QSTATE", "600");
				resMap3.put("QTYPE", "1");
				resMap3.put("sqlType", "proc");
				resMap3.put("sqlKey", "INDEX_SC_PKSV2.DAGER_DEPT_OVERTIME_LIST");
				intent.putExtra("map1", (Serializable) resMap3);

				// 列表
				Map<String, Object> Map3 = new HashMap<String, Object>();
				String qYear3 = start_time.substring(0, 4);
				Map3.put("QYEAR", qYear3);
				Map3.put("QSTARTTIME", start_time);
				Map3.put("QENDTIME", end_time);
				Map3.put("QSTATE", "600");
				Map3.put("QTYPE", "1");
				Map3.put("sqlType", "proc");
				Map3.put("sqlKey",
						"INDEX_SC_PKSV2.OVERTIME_MONTH_STATE_LIST");
				Map3.put("nextsqlKey", "INDEX_SC_PKSV2.OVERTIME_LIST");
				intent.putExtra("map2", (Serializable) Map3);
				// 整改单明细
				Map<String, Object> QMap3 = new HashMap<String, Object>();
				QMap3.put("QSTARTDATE", start_time);
				QMap3.put("QENDDATE", end_time);
				QMap3.put("QSTATE", "600");
				QMap3.put("QTYPE", "1");
				QMap3.put("sqlType", "proc");
				QMap3.put("sqlKey", "INDEX_SC_PKSV2.OVERTIME_LIST");
				intent.putExtra("map3", (Serializable) QMap3);

				// 页面
				intent.putExtra("state_name", "已验证");
				startActivity(intent);
				break;
			case R.id.overtimes_layout:// 多次超时
				// 指标列表
				intent = new Intent();
				intent.setClass(getActivity(),
						StatisticDeptListStateActivity.class);
				Map<String, Object> resMap4 = new HashMap<String, Object>();
				resMap4.put("QSEARCH_DEPT_ID", dept_id);
				resMap4.put("QSTARTTIME", start_time);
				resMap4.put("QENDTIME", end_time);
				resMap4.put("QSTATE", "100,200,300,400,500,600");
				// QTYPE "2" is what separates this case from the total case, which sends the same
				// state list with QTYPE "1".
				resMap4.put("QTYPE", "2");
				resMap4.put("sqlType", "proc");
				resMap4.put("sqlKey", "INDEX_SC_PKSV2.DAGER_DEPT_OVERTIME_LIST");
				intent.putExtra("map1", (Serializable) resMap4);

				// 列表
				Map<String, Object> Map4 = new HashMap<String, Object>();
				String qYear4 = start_time.substring(0, 4);
				Map4.put("QYEAR", qYear4);
				Map4.put("QSTARTTIME", start_time);
				Map4.put("QENDTIME", end_time);
				Map4.put("QSTATE", "100,200,300,400,500,600");
				Map4.put("QTYPE", "2");
				Map4.put("sqlType", "proc");
				Map4.put("sqlKey",
						"INDEX_SC_PKSV2.OVERTIME_MONTH_STATE_LIST");
				Map4.put("nextsqlKey", "INDEX_SC_PKSV2.OVERTIME_LIST");
				intent.putExtra("map2", (Serializable) Map4);
				// 整改单明细
				Map<String, Object> QMap4 = new HashMap<String, Object>();
				QMap4.put("QSTARTDATE", start_time);
				QMap4.put("QENDDATE", end_time);
				QMap4.put("QSTATE", "100,200,300,400,500,600");
				QMap4.put("QTYPE", "2");
				QMap4.put("sqlType", "proc");
				QMap4.put("sqlKey", "INDEX_SC_PKSV2.OVERTIME_LIST");
				intent.putExtra("map3", (Serializable) QMap4);

				// 页面
				intent.putExtra("state_name", "多次超时");
				startActivity(intent);
				break;

			// Node cases filter on QOVERTIME_TYPE, using the same "1", "2" and "3" codes setData
			// reads from NODE_LIST. They use the node-list procedures and send no map2.
			case R.id.stay_reply_layout:// 待批复节点超时
				// 指标列表及整改单明细
				intent = new Intent();
				intent.setClass(getActivity(),
						StatisticDeptListStateActivity.class);
				Map<String, Object> resMap5 = new HashMap<String, Object>();
				resMap5.put("QSEARCH_DEPT_ID", dept_id);
				resMap5.put("QSTARTTIME", start_time);
				resMap5.put("QENDTIME", end_time);
				resMap5.put("QOVERTIME_TYPE", "1");
				resMap5.put("sqlType", "proc");
				resMap5.put("sqlKey",
						"INDEX_SC_PKSV2.DAGER_DEPT_OVERTIME_NODE_LIST");
				intent.putExtra("map1", (Serializable) resMap5);
				// 整改单明细
				Map<String, Object> QMap5 = new HashMap<String, Object>();
				QMap5.put("QSTARTDATE", start_time);
				QMap5.put("QENDDATE", end_time);
				QMap5.put("QOVERTIME_TYPE", "1");
				QMap5.put("sqlType", "proc");
				QMap5.put("sqlKey", "INDEX_SC_PKSV2.OVERTIME_NODE_LIST");
				intent.putExtra("map3", (Serializable) QMap5);

				// 页面
				intent.putExtra("state_name", "待批复节点超时数");
				// nextpage_flag "2" is sent only by the three node cases; the four summary cases
				// omit it.
				intent.putExtra("nextpage_flag", "2");
				startActivity(intent);
				break;
			case R.id.stay_deal_layout:// 待处理节点超时
				// 指标列表及整改单明细
				intent = new Intent();
				intent.setClass(getActivity(),
						StatisticDeptListStateActivity.class);
				Map<String, Object> resMap6 = new HashMap<String, Object>();
				resMap6.put("QSEARCH_DEPT_ID", dept_id);
				resMap6.put("QSTARTTIME", start_time);
				resMap6.put("QENDTIME", end_time);
				// Type "2" matches the stay_deal_count row in setData.
				resMap6.put("QOVERTIME_TYPE", "2");
				resMap6.put("sqlType", "proc");
				resMap6.put("sqlKey",
						"INDEX_SC_PKSV2.DAGER_DEPT_OVERTIME_NODE_LIST");
				intent.putExtra("map1", (Serializable) resMap6);
				// 整改单明细
				Map<String, Object> QMap6 = new HashMap<String, Object>();
				QMap6.put("QSTARTDATE", start_time);
				QMap6.put("QENDDATE", end_time);
				QMap6.put("QOVERTIME_TYPE", "2");
				QMap6.put("sqlType", "proc");
				QMap6.put("sqlKey", "INDEX_SC_PKSV2.OVERTIME_NODE_LIST");
				intent.putExtra("map3", (Serializable) QMap6);

				// 页面
				intent.putExtra("state_name", "待处理节点超时数");
				intent.putExtra("nextpage_flag", "2");
				startActivity(intent);
				break;
			case R.id.stay_verification_layout:// 待验证节点超时
				// 指标列表及整改单明细
				intent = new Intent();
				intent.setClass(getActivity(),
						StatisticDeptListStateActivity.class);
				Map<String, Object> resMap7 = new HashMap<String, Object>();
				resMap7.put("QSEARCH_DEPT_ID", dept_id);
				resMap7.put("QSTARTTIME", start_time);
				resMap7.put("QENDTIME", end_time);
				// Type "3" matches the stay_verification_count row in setData.
				resMap7.put("QOVERTIME_TYPE", "3");
				resMap7.put("sqlType", "proc");
				resMap7.put("sqlKey",
						"INDEX_SC_PKSV2.DAGER_DEPT_OVERTIME_NODE_LIST");
				intent.putExtra("map1", (Serializable) resMap7);
				// 整改单明细
				Map<String, Object> QMap7 = new HashMap<String, Object>();
				QMap7.put("QSTARTDATE", start_time);
				QMap7.put("QENDDATE", end_time);
				QMap7.put("QOVERTIME_TYPE", "3");
				QMap7.put("sqlType", "proc");
				QMap7.put("sqlKey", "INDEX_SC_PKSV2.OVERTIME_NODE_LIST");
				intent.putExtra("map3", (Serializable) QMap7);

				// 页面
				intent.putExtra("state_name", "待验证节点超时数");
				intent.putExtra("nextpage_flag", "2");
				startActivity(intent);
				break;
			}
		}

	}

}
