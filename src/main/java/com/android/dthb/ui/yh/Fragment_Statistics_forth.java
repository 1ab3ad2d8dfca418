/*
 * Shows a list of inspection and hazard counts per department for a date range and an optional
 * department filter, and opens a detail list when a count is tapped. The filter comes from the
 * parent Fragment_Statistics_YH on the first lazy load, or from a DataSynEvent posted on the
 * EventBus. Both paths end in getData, which queues a stored-procedure query whose reply arrives
 * on the handler as message 0. The handler swaps in the returned LIST and refreshes MyAdapter,
 * which binds each row map and builds its detail query from the fragment's current start and end
 * times.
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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.ui.DataSynEvent;
import com.lorroza.cus.client.pub.ui.LazyFragment;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 性质：重点检查统计
 */
public class Fragment_Statistics_forth extends LazyFragment{
	private EventBus eventbus;
	private MyListViewForScorllView listview;
	private MyAdapter adapter;
	/**
	 * The handler replaces this list outright on each successful reply, and the adapter always
	 * reads it through this field, so it sees the newest list.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * These filter values are shared by getData and the row click listeners. dept_id is set to ""
	 * when no department is given, while the times are kept exactly as received.
	 */
	private String start_time, end_time, dept_id;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				PubData dataResult = (PubData) msg.obj;
				if (null != dataResult) {
					if ("00".equals(dataResult.getCode())) {// 执行成功
						list = (List<Map<String, Object>>) dataResult.getData().get("LIST");
						// This must follow the reassignment so that getCount and getView pick up
						// the new list and its size.
						adapter.notifyDataSetChanged();
					}
					return;
				} else {
					return;
				}
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册事件
		eventbus = EventBus.getDefault();
		// Registering here pairs with unregister in onDestroy, so events reach this fragment from
		// creation until it is destroyed.
		eventbus.register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View root = inflater.inflate(R.layout.fragment_statistics_forth, container,false);

		listview = (MyListViewForScorllView)root.findViewById(R.id.listview);
		listview.setFocusable(false);
		// The adapter must exist before any reply reaches the handler, because the handler calls
		// notifyDataSetChanged on it.
		adapter=new MyAdapter();
		listview.setAdapter(adapter);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void LazyLoad() {
		// isPrepared and isVisible come from LazyFragment, and nothing loads until both are true.
		if (!isPrepared || !isVisible) {
			return;
		}
		System.out.println("forth>>>>>>>>>>>>>>>>");
		System.out.println("start_time>>>>>>>>>>>>>>>>"+start_time);
		// A non-empty start_time means the filters were already set, by an earlier load or by an
		// event, so they are reused as they are. Otherwise they are copied from the parent, which
		// must be a Fragment_Statistics_YH or the cast fails.
		if(start_time!=null&&!"".equals(start_time)){
			getData();
		}else{
			start_time=((Fragment_Statistics_YH) getParentFragment()).start_time;
			end_time=((Fragment_Statistics_YH) getParentFragment()).end_time;
			dept_id=((Fragment_Statistics_YH) getParentFragment()).dept_id==null?"":((Fragment_Statistics_YH) getParentFragment()).dept_id;
			getData();
		}
		
	}
	private void getData(){
		Map<String,Object> resMap = new HashMap<>();
		resMap.put("QSEARCH_DEPT_ID",dept_id);
		resMap.put("QSTARTDATE", start_time);
		resMap.put("QENDDATE", end_time);
		// sqlType "proc" together with sqlKey names the procedure to run. The reply is posted to
		// the handler with what 0, which matches the check in handleMessage.
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "INDEX_SC_PKSV2.SPECIAL_INSPECT_LIST");
		new PubCommonServiceImpl().loadData(resMap, handler, 0);
	}
	/** 注册事件 后续更新UI */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(DataSynEvent event) {
		// LazyLoad then queries right away if the fragment is prepared and visible. Otherwise it
		// returns at once and the new values are only stored.
		dept_id=event.getDept_id()==null?"":event.getDept_id();
		start_time=event.getStart_time();
		end_time=event.getEnd_time();
		System.out.println("dept_id" + dept_id);
		System.out.println("start_time" + start_time);
		System.out.println("end_time" + end_time);
		LazyLoad();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		eventbus.unregister(this);
	}
	
	/**
	 * Rows come straight from list. getItem and getItemId return fixed placeholders, so callers
	 * must not rely on them.
	 */
	class MyAdapter extends BaseAdapter{
		/**
		 * Holds the row currently being bound and is reassigned on every getView call.
		 */
		MyAdapter.Holder holder=null;
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = LayoutInflater.from(getActivity());
			// A recycled view carries its Holder as its tag, set when it was first inflated, so
			// findViewById runs once per row view.
			if (convertView != null) {
				holder = (MyAdapter.Holder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.fragment_statistics_forth_item, null);
				holder = new MyAdapter.Holder();
				holder.dept_name_text = (TextView)convertView.findViewById(R.id.dept_name_text);
				holder.inspect_count_text = (TextView)convertView.findViewById(R.id.inspect_count_text);
				holder.danger_count_text = (TextView)convertView.findViewById(R.id.danger_count_text);
				holder.inspect_count_layout = (LinearLayout)convertView.findViewById(R.id.inspect_count_layout);
				holder.danger_count_layout = (LinearLayout)convertView.findViewById(R.id.danger_count_layout);
				holder.line = convertView.findViewById(R.id.line);
				convertView.setTag(holder);
			}
			String id=list.get(position).get("ID")==null?"":(String)list.get(position).get("ID");
			String dept_type=list.get(position).get("DEPT_TYPE")==null?"":(String)list.get(position).get("DEPT_TYPE");
			String dept_name=list.get(position).get("DEPT_NAME")==null?"":(String)list.get(position).get("DEPT_NAME");
			// Counts arrive as Double and are cut to whole numbers, so 3.0 shows as "3". A missing
			// count shows an empty cell rather than 0.
			String inspect_count=list.get(position).get("INFO_COUNTS")==null?"":""+((Double)list.get(position).get("INFO_COUNTS")).intValue();
			String danger_count=list.get(position).get("INFO_DANGER_COUNTS")==null?"":""+((Double)list.get(position).get("INFO_DANGER_COUNTS")).intValue();
			holder.dept_name_text.setText(dept_name);
			holder.inspect_count_text.setText(inspect_count);
			holder.danger_count_text.setText(danger_count);
			//供匿名内部类使用的副本
			String deptId=id;
			String dateType=dept_type;
			// Listeners are set again on every bind, so a recycled row opens details for the
			// department it now shows. start_time and end_time are read at tap time, so a later
			// filter change applies to the detail query.
			holder.inspect_count_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(getActivity(), StatisticRecordListActivity_V2.class);
					Map<String,Object> resMap = new HashMap<>();
					resMap.put("QSTARTTIME", start_time);
					resMap.put("QENDTIME", end_time);
					resMap.put("QSEARCH_DEPT_ID",deptId==null?"":deptId);
					resMap.put("QDATETYPE", dateType==null?"":dateType);
					resMap.put("QINFO_TYPE", "100,200");
					resMap.put("sqlType", "proc");
					resMap.put("sqlKey", "INDEX_SC_PKSV2.SPECIAL_INSPECT_DETAILS_LIST");
					i.putExtra("map", (Serializable)resMap);
					startActivity(i);
				}
			});
			holder.danger_count_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(getActivity(), StatisticRecordListActivity_V2.class);
					Map<String,Object> resMap = new HashMap<>();
					resMap.put("QSTARTTIME", start_time);
					resMap.put("QENDTIME", end_time);
					resMap.put("QSEARCH_DEPT_ID",deptId==null?"":deptId);
					resMap.put("QDATETYPE", dateType==null?"":dateType);
					// This is the same detail query as the inspection link, except that QINFO_TYPE
					// is only "200" instead of "100,200".
					resMap.put("QINFO_TYPE", "200");
					resMap.put("sqlType", "proc");
					resMap.put("sqlKey", "INDEX_SC_PKSV2.SPECIAL_INSPECT_DETAILS_LIST");
					i.putExtra("map", (Serializable)resMap);
					startActivity(i);
				}
			});
			// The divider is hidden under the last row and shown on every other row. A recycled
			// view needs this reset because it may have been the last row before.
			if (position == list.size() - 1) {
				holder.line.setVisibility(View.GONE);
			}else{
				holder.line.setVisibility(View.VISIBLE);
			}
			
			return convertView;
		}
		private class Holder {
			TextView dept_name_text,inspect_count_text,danger_count_text;
			LinearLayout inspect_count_layout,danger_count_layout;
			View line;
		}
	}
	
}
