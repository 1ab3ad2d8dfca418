/*
 * Lists unchecked equipment for one department over a time range as ranked rows that expand into a
 * grid of dates. onCreate reads the range and department from the Intent, attaches MyAdapter and
 * calls GetData. The handler takes the reply under code 0, stores FIRST_LIST as equipment rows and
 * SECOND_LIST as date entries, and refreshes the list. Each row keeps its expanded state in its
 * own map under is_show, and tapping the row header toggles it. An expanded row shows the
 * SECOND_LIST entries whose QEQUIPMENT_ID matches its ID.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.view.MyGridView;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EquipmentDeptDailyUnCheckDetailListActivity extends Activity{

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
	 * Read from Intent extras in onCreate and sent unchanged as query inputs; a missing extra is
	 * put into the request as null.
	 */
	private String start_time,end_time,search_dept_id;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.equipmentdeptdailyuncheckdetaillist);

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

		title_tv.setText("未检设备");


		getIntent();
		start_time = getIntent().getStringExtra("start_time");
		end_time = getIntent().getStringExtra("end_time");
		search_dept_id = getIntent().getStringExtra("search_dept_id");

		listview = (ListView) findViewById(R.id.listview);
		adapter = new MyAdapter(this);
		listview.setAdapter(adapter);
		
		// Called after the adapter is attached, so the list starts empty and is redrawn when the
		// handler receives the reply.
		GetData();
	}

	/**
	 * Equipment rows and date entries from the last accepted reply. Each reply replaces them
	 * whole, which also drops any expanded state stored in the old row maps.
	 */
	private List<Map<String,Object>> first_list = new ArrayList<Map<String,Object>>();
	private List<Map<String,Object>> second_list = new ArrayList<Map<String,Object>>();
	
	/**
	 * Runs on the thread that built the activity and handles only code 0, the code GetData passes
	 * to loadData.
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
				PubData pd = (PubData) msg.obj;
				// A reply is accepted only with a non-null result, code "00" and a data map;
				// otherwise the old lists stay and a failure message is shown.
				if (pd != null && "00".equals(pd.getCode())
						&& pd.getData() != null) {
					
					first_list = (List<Map<String, Object>>) pd.getData().get("FIRST_LIST");
					// Replaced when missing because getView loops over second_list whenever a row
					// is expanded.
					second_list = (List<Map<String, Object>>) pd.getData().get("SECOND_LIST");
					if(second_list == null){
						second_list = new ArrayList<Map<String,Object>>();
					}
					
					if(first_list == null || first_list.size() == 0){
						Toast.makeText(EquipmentDeptDailyUnCheckDetailListActivity.this,"没有数据！", Toast.LENGTH_SHORT).show();
					}
					
				} else {
					Toast.makeText(EquipmentDeptDailyUnCheckDetailListActivity.this,"获取信息失败！", Toast.LENGTH_SHORT).show();
				}
				// Called on every outcome so the list is redrawn from the current first_list.
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};


	/**
	 * Same request shape as the count screen, but it filters by department ID instead of check
	 * type and calls a different procedure key.
	 */
	private void GetData() {
		Dialog = CustomProgressDialog.createDialog(this);
		Dialog.show();
		Map<String,Object> resMap = new HashMap<String,Object>();
		resMap.put("QSTART_TIME",start_time);
		resMap.put("QEND_TIME",end_time);
		resMap.put("QSEARCH_DEPT_ID",search_dept_id);
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "DTHB_ANDROID_MYWORK_PKS.ASSIGN_DATA_DAILY_NEXT");
		PubCommonServiceImpl pcs = new PubCommonServiceImpl();
		pcs.loadData(resMap, handler, 0);
	}



	/**
	 * Outer adapter with one expandable row per equipment entry in first_list.
	 */
	class MyAdapter extends BaseAdapter{
		private Context context;
		public MyAdapter(Context context){
			this.context = context;
		}
		@Override
		public int getCount() {
			if(first_list == null){
				return 0;
			}else{
				return first_list.size();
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
		/**
		 * Shared by all calls and reassigned in each getView, so it only holds meaning within one
		 * call.
		 */
		ViewHodler holder = null;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.equipmentdeptdailyuncheckdetailcount_item, null);
				holder = new ViewHodler();
				holder.rank_text = (TextView) convertView.findViewById(R.id.rank_text);
				holder.equipment_text = (TextView) convertView.findViewById(R.id.equipment_text);
				holder.count_text = (TextView) convertView.findViewById(R.id.count_text);
				holder.arrow_image = (ImageView) convertView.findViewById(R.id.arrow_image);
				holder.second_listview = (MyGridView) convertView.findViewById(R.id.gridview);
				holder.top_layout = (RelativeLayout) convertView.findViewById(R.id.top_layout);
				holder.line = convertView.findViewById(R.id.line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHodler) convertView.getTag();
			}
			String equipment_name = "";
			if(first_list.get(position).get("EQUIPMENT_NAME") == null){
				equipment_name = "";
			}else{
				equipment_name = (String) first_list.get(position).get("EQUIPMENT_NAME");
			}
			String count = "";
			// NO_COUNT arrives as Double and is truncated for display: 4.0 shows as 4, and a
			// missing value as 0.
			if(first_list.get(position).get("NO_COUNT") == null){
				count = "0";
			}else{
				count = ""+((Double) first_list.get(position).get("NO_COUNT")).intValue();
			}
			// A missing flag counts as "0", so every row starts collapsed; any stored value other
			// than "0" means expanded.
			String is_show = "";
			if(first_list.get(position).get("is_show") == null){
				is_show = "0";
			}else{
				is_show = (String) first_list.get(position).get("is_show");
			}
			
			// The rank is simply the list position plus one, so the first row shows 1.
			holder.rank_text.setText(""+(position+1));
			holder.equipment_text.setText(equipment_name);
			holder.count_text.setText(count);
			
			// The flag captured at bind time decides the new value: "0" becomes "1" and anything
			// else becomes "0". Writing it into the row map and refreshing rebinds the row, so the
			// next tap reads the updated flag.
			final String show_flag = is_show;
			holder.top_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {		
					System.out.println("aaaaaaaaaa");
					if("0".equals(show_flag)){
						first_list.get(position).put("is_show","1");
					}else{
						first_list.get(position).put("is_show","0");
					}
					adapter.notifyDataSetChanged();
				}
			});
			
			// Collapsed rows hide the grid and the divider and show the down arrow; the grid
			// adapter is not rebuilt for them.
			if("0".equals(is_show)){
				holder.second_listview.setVisibility(View.GONE);
				holder.arrow_image.setImageResource(R.drawable.icon_arrow_down);//展开箭头
				holder.line.setVisibility(View.GONE);
			}else{
				holder.second_listview.setVisibility(View.VISIBLE);
				
				// Keeps the second_list entries whose QEQUIPMENT_ID equals this row's ID, with
				// null read as an empty string. For example, ID "E1" collects only entries tagged
				// "E1", while a row with no ID collects every entry with no equipment ID.
				List<Map<String, Object>> temp_list = new ArrayList<Map<String, Object>>();
				String equipment_id = "",temp_equipment_id = "";
				if(first_list.get(position).get("ID") == null){
					equipment_id = "";
				}else{
					equipment_id = (String) first_list.get(position).get("ID");
				}
				for(int i = 0;i < second_list.size();i++){
					if(second_list.get(i).get("QEQUIPMENT_ID") == null){
						temp_equipment_id = "";
					}else{
						temp_equipment_id = (String) second_list.get(i).get("QEQUIPMENT_ID");
					}
					if(equipment_id.equals(temp_equipment_id)){
						temp_list.add(second_list.get(i));
					}
				} 
				SecondAdapter secondadapter = new SecondAdapter(temp_list);
				holder.second_listview.setAdapter(secondadapter);
				holder.arrow_image.setImageResource(R.drawable.icon_arrow_up);//收缩箭头
				holder.line.setVisibility(View.VISIBLE);
			}
			
			return convertView;
		}
		
		private class ViewHodler {
			TextView rank_text,equipment_text,count_text;
			ImageView arrow_image;
			RelativeLayout top_layout;
			MyGridView second_listview;
			View line;
		}
	}
	
	
	/**
	 * Grid adapter over one equipment row's matching entries, with one cell per entry showing its
	 * QDATE.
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
	        LayoutInflater inflater=LayoutInflater.from(EquipmentDeptDailyUnCheckDetailListActivity.this);
	        if(convertView == null) {
	        	   convertView=inflater.inflate(R.layout.equipmentdeptdailyuncheckdetailcount_item2, null);
	                holder=new Hodler();
	                holder.content_text = (TextView) convertView.findViewById(R.id.content_text);
	                convertView.setTag(holder);
	        }else{
	            holder=(Hodler) convertView.getTag();
	        }
	        String date_name = "";
	        // An entry with no QDATE shows a blank cell rather than being skipped.
	        if(list.get(position).get("QDATE") == null){
	        	date_name = "";
	        }else{
	        	date_name = (String) list.get(position).get("QDATE");
	        }

	        holder.content_text.setText(date_name);
			return convertView;
		}
		
		private class Hodler{
	        TextView content_text;
	    }
	}
}
