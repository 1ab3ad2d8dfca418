/*
 * Shows inspection totals for a time range as date rows, each with a nested list of per-department
 * counts, and opens a follow-up screen when a department is tapped. onCreate reads the range,
 * check type and state from the launching Intent, attaches an empty MyAdapter and calls GetData,
 * whose reply reaches the handler under code 0. The handler replaces first_list and second_list
 * and refreshes the list. getView pairs each date row with the second_list rows whose QDATE_ID
 * matches its ID, and the state extra decides which count is shown and which screen a tap opens.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EquipmentDeptCheckCountActivity extends Activity{

	private View mMidview;
	/**
	 * 进度圈
	 */
	private CustomProgressDialog Dialog = null;

	private Button back;
	private TextView title_tv;

	private ListView listview;
	private MyAdapter adapter;
	/**
	 * Filled once in onCreate from Intent extras. start_time, end_time and xj_type are sent as
	 * query inputs and passed on when a row is tapped, while state only switches what is displayed
	 * and how taps behave.
	 */
	private String start_time,end_time,xj_type,state;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.equipmentdeptcheckcount);

		//透明状态栏
		ImmersionBar.with(this)
		.fitsSystemWindows(true, R.color.dthb_blue)
		.init();

		mMidview = findViewById(R.id.title_view);
		title_tv = (TextView) mMidview.findViewById(R.id.title_text);
		back = (Button) mMidview.findViewById(R.id.btn_back);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		Intent i = getIntent();
		start_time = i.getStringExtra("start_time");
		end_time = i.getStringExtra("end_time");
		xj_type = getIntent().getStringExtra("xj_type");
		state = getIntent().getStringExtra("state");
		
		// Only the exact value M picks the first title; any other value, null included, picks the
		// second.
		if("M".equals(xj_type)){
			title_tv.setText("月检");
		}else{
			title_tv.setText("周检");
		}
		
		
		listview = (ListView) findViewById(R.id.listview);
		adapter = new MyAdapter(this);
		listview.setAdapter(adapter);

		// Called after the adapter is attached, so getCount sees the empty initial list until the
		// handler replaces it and refreshes.
		GetData();
	}

	/**
	 * Date rows (FIRST_LIST) and department rows (SECOND_LIST) from the last accepted reply, read
	 * by both adapters; they start empty so the list shows nothing before a reply.
	 */
	private List<Map<String,Object>> first_list = new ArrayList<Map<String,Object>>();
	private List<Map<String,Object>> second_list = new ArrayList<Map<String,Object>>();
	
	/**
	 * Built with no looper argument, so it runs on the thread that constructed the activity; case
	 * 0 is the only message handled, matching the code GetData passes to loadData.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (Dialog != null) {
					Dialog.dismiss();
				}
				// A reply is accepted only when it is non-null, its code is "00" and it carries a
				// data map; otherwise both lists keep their previous contents and a failure
				// message is shown.
				PubData pd = (PubData) msg.obj;
				if (pd != null && "00".equals(pd.getCode())
						&& pd.getData() != null) {
					
					// Either key may be missing. getCount tolerates a null first_list, but
					// second_list is swapped for an empty list because getView loops over it with
					// no null check.
					first_list = (List<Map<String, Object>>) pd.getData().get("FIRST_LIST");
					second_list = (List<Map<String, Object>>) pd.getData().get("SECOND_LIST");
					if(second_list == null){
						second_list = new ArrayList<Map<String,Object>>();
					}
					
					// An empty or missing FIRST_LIST still counts as success; only a message is
					// shown and the list ends up empty.
					if(first_list == null || first_list.size() == 0){
						Toast.makeText(EquipmentDeptCheckCountActivity.this,"没有数据！", Toast.LENGTH_SHORT).show();
					}
					
				} else {
					Toast.makeText(EquipmentDeptCheckCountActivity.this,"获取信息失败！", Toast.LENGTH_SHORT).show();
				}
				// Runs on both success and failure so the list is redrawn from whatever first_list
				// now holds.
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};


	/**
	 * Shows the progress dialog that the handler later dismisses, then builds the request: sqlType
	 * proc with sqlKey names the stored procedure, and the Q-prefixed keys are its inputs.
	 */
	private void GetData() {
		Dialog = CustomProgressDialog.createDialog(this);
		Dialog.show();
		Map<String,Object> resMap = new HashMap<String,Object>();
		resMap.put("QSTART_TIME",start_time);
		resMap.put("QEND_TIME",end_time);
		resMap.put("QTYPE",xj_type);
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "DTHB_ANDROID_MYWORK_PKS.ASSIGN_DATA_NEXT");
		PubCommonServiceImpl pcs = new PubCommonServiceImpl();
		pcs.loadData(resMap, handler, 0);
	}



	/**
	 * Outer adapter with one row per first_list entry; each bind reads first_list, second_list and
	 * state straight from the activity.
	 */
	class MyAdapter extends BaseAdapter{
		private Context context;
		public MyAdapter(Context context){
			this.context = context;
		}
		@Override
		public int getCount() {
			// first_list becomes null after an accepted reply that lacks FIRST_LIST, and the list
			// then shows no rows.
			if(first_list == null){
				return 0;
			}else{
				return first_list.size();
			}	
		}

		@Override
		public Object getItem(int position) {
			// Rows are read from first_list by position, so nothing is exposed through getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Shared by all calls and reassigned in every getView, so it only holds meaning within a
		 * single call.
		 */
		ViewHodler holder = null;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.equipmentdeptcheckcount_item, null);
				holder = new ViewHodler();
				holder.date_text = (TextView) convertView.findViewById(R.id.date_text);
				holder.content_text = (TextView) convertView.findViewById(R.id.content_text);
				holder.allcount_text = (TextView) convertView.findViewById(R.id.allcount_text);
				holder.second_listview = (MyListViewForScorllView) convertView.findViewById(R.id.second_listview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHodler) convertView.getTag();
			}
			String date = "";
			if(first_list.get(position).get("DATE_NAME") == null){
				date = "";
			}else{
				date = (String) first_list.get(position).get("DATE_NAME");
			}
			String all_no_count = "",all_actual_count = "";
			// Counts arrive as Double and intValue truncates them: 12.0 shows as 12, 3.7 as 3, and
			// a missing value as 0. A value of another type would fail the cast.
			if(first_list.get(position).get("NO_COUNT") == null){
				all_no_count = "0";
			}else{
				all_no_count = ""+((Double) first_list.get(position).get("NO_COUNT")).intValue();
			}
			if(first_list.get(position).get("ACTUAL_COUNT") == null){
				all_actual_count = "0";
			}else{
				all_actual_count = ""+((Double) first_list.get(position).get("ACTUAL_COUNT")).intValue();
			}
			
			holder.date_text.setText(date);
			
			// State "0" shows the NO_COUNT total in orange; any other state shows the ACTUAL_COUNT
			// total in blue.
			if("0".equals(state)){
				//未检设备数
				holder.content_text.setText("未检设备总数");
				holder.allcount_text.setText(all_no_count);
				holder.allcount_text.setTextColor(Color.parseColor("#f19a00"));//橙色
			}else{
				//已检设备数
				holder.content_text.setText("已检设备总数");
				holder.allcount_text.setText(all_actual_count);
				holder.allcount_text.setTextColor(Color.parseColor("#1f97f1"));
			}
			
			
			// Rebuilt on each bind by scanning all of second_list and keeping rows whose QDATE_ID
			// equals this row's ID, with null on either side read as an empty string. For example,
			// ID "5" collects only rows with QDATE_ID "5", while a row with no ID collects every
			// row lacking QDATE_ID.
			List<Map<String, Object>> temp_list = new ArrayList<Map<String, Object>>();
			String date_id = "",temp_date_id = "";
			if(first_list.get(position).get("ID") == null){
				date_id = "";
			}else{
				date_id = (String) first_list.get(position).get("ID");
			}
			for(int i = 0;i < second_list.size();i++){
				if(second_list.get(i).get("QDATE_ID") == null){
					temp_date_id = "";
				}else{
					temp_date_id = (String) second_list.get(i).get("QDATE_ID");
				}
				if(date_id.equals(temp_date_id)){
					temp_list.add(second_list.get(i));
				}
			} 
			// A new adapter and click listener replace any left on a recycled view, so a tap
			// always refers to this row's temp_list.
			SecondAdapter secondadapter = new SecondAdapter(temp_list);
			holder.second_listview.setAdapter(secondadapter);
			holder.second_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos,long id) {
					
					// State "0" opens the unchecked-equipment list for the tapped department and
					// date; missing IDs are passed as empty strings.
					if("0".equals(state)){
						String date_id = "",dept_id = "";
						if(temp_list.get(pos).get("QDATE_ID") == null){
							date_id = "";
						}else{
							date_id = (String) temp_list.get(pos).get("QDATE_ID");
						}
						if(temp_list.get(pos).get("QDEPT_ID") == null){
							dept_id = "";
						}else{
							dept_id = (String) temp_list.get(pos).get("QDEPT_ID");
						}
						Intent i = new Intent();
						i.putExtra("date_id",date_id);
						i.putExtra("xj_type",xj_type);
						i.putExtra("search_dept_id",dept_id);
						i.setClass(EquipmentDeptCheckCountActivity.this,EquipmentDeptUnCheckListActivity.class);
						startActivity(i);
					}else{
						// Otherwise a tap navigates only when that department's ACTUAL_COUNT is
						// above zero; a missing or zero count makes it do nothing.
						int actual_count = 0;//已检数量
						if(temp_list.get(pos).get("ACTUAL_COUNT") == null){
							actual_count = 0;
						}else{
							actual_count = ((Double) temp_list.get(pos).get("ACTUAL_COUNT")).intValue();
						}
						if(actual_count > 0){
							//跳转路径规划列表
							String dept_id = "";
							if(temp_list.get(pos).get("QDEPT_ID") == null){
								dept_id = "";
							}else{
								dept_id = (String) temp_list.get(pos).get("QDEPT_ID");
							}
							// The routing screen receives the original range and type under its
							// own key names, with the department ID under ID.
							Intent j = new Intent();
							j.putExtra("QSTARTTIME",start_time);
							j.putExtra("QENDDATE",end_time);
							j.putExtra("QTYPE",xj_type);
							j.putExtra("ID",dept_id);
							j.setClass(EquipmentDeptCheckCountActivity.this,EquipmentRoutingActivity.class);
							startActivity(j);
						}
					}
							
				}
			});
			
			
			return convertView;
		}
		private class ViewHodler {
			TextView date_text,content_text,allcount_text;//每一天
			MyListViewForScorllView second_listview;
		}
	}
	
	
	/**
	 * Inner adapter over one date's filtered department rows; it keeps the list it was given and
	 * reads the activity's state to choose which count to show and its colour.
	 */
	class SecondAdapter extends BaseAdapter{
		List<Map<String,Object>> list;
		public SecondAdapter(List<Map<String,Object>> list){
			this.list = list;
		}
		@Override
		public int getCount() {
			if(list == null){
				return 0;
			}else{
				return list.size();
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		Hodler holder=null;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	        LayoutInflater inflater=LayoutInflater.from(EquipmentDeptCheckCountActivity.this);
	        if(convertView == null) {
	        	   convertView=inflater.inflate(R.layout.equipmentdeptcheckcount_item2, null);
	                holder=new Hodler();
	                holder.dept_text = (TextView) convertView.findViewById(R.id.dept_text);
	                holder.count_text = (TextView) convertView.findViewById(R.id.count_text);
	                
	                convertView.setTag(holder);
	        }else{
	            holder=(Hodler) convertView.getTag();
	        }
	        String dept_name="",no_count = "",actual_count = "";
	        if(list.get(position).get("DEPT_NAME") == null){
	        	dept_name = "";
	        }else{
	        	dept_name = (String) list.get(position).get("DEPT_NAME");
	        }
	        // Same Double-to-int rule as the outer rows: 7.0 shows as 7, and a missing value as 0.
	        if(list.get(position).get("NO_COUNT") == null){
	        	no_count = "0";
	        }else{
	        	no_count = "" + ((Double) list.get(position).get("NO_COUNT")).intValue();
	        }
	        if(list.get(position).get("ACTUAL_COUNT") == null){
	        	actual_count = "0";
	        }else{
	        	actual_count = "" + ((Double) list.get(position).get("ACTUAL_COUNT")).intValue();
	        }
	        
	        holder.dept_text.setText(dept_name);
	        // Mirrors the outer row: state "0" shows NO_COUNT in orange, otherwise ACTUAL_COUNT in
	        // blue.
	        if ("0".equals(state)) {
				//未检设备数
				holder.count_text.setText(no_count);
				holder.count_text.setTextColor(Color.parseColor("#f19a00"));//橙色
			} else {
				// 已检设备数
				holder.count_text.setText(actual_count);
				holder.count_text.setTextColor(Color.parseColor("#1f97f1"));
			}
			return convertView;
		}
		
		private class Hodler{
	        TextView dept_text,count_text;
	    }
	}
}
