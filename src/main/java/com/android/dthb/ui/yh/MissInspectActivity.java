/*
 * Shows, per department, how many missed inspections fall in a date range and inspection type
 * passed in by the launching Intent. onCreate reads those extras and calls getData, which shows a
 * progress dialog and asks PubCommonServiceImpl to run a stored procedure, with the reply
 * delivered to handler as message 0. The handler dismisses the dialog, swaps in the returned rows
 * when the reply code is "00", and refreshes MyAdapter. Each row keeps its own expand/collapse
 * flag inside its map, and an expanded row shows a grid of names rendered by GridViewAdapter.
 */
package com.android.dthb.ui.yh;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.view.MyGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 漏检统计明细
 * */

public class MissInspectActivity extends Activity {

	private View mMidview;
	private TextView title_tv;
	private Button upload;
	private Button back;
	private ListView listview;
	private MyAdapter adapter;
	private CustomProgressDialog Dialog = null;
	/**
	 * Rows from the service, one map per department; it starts empty so getCount returns 0 until
	 * the reply arrives, and it is replaced as a whole on success.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private String start_time;
	private String end_time;
	private String QXJTYPE;
	private String dept_id;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.missinspect);
		mMidview = findViewById(R.id.title_view);
		title_tv = (TextView) mMidview.findViewById(R.id.title_text);
		upload = (Button) mMidview.findViewById(R.id.btn_next);
		// The title bar's right-hand button exists in the shared layout but is hidden on this
		// screen.
		upload.setVisibility(View.INVISIBLE);
		upload.setBackgroundResource(R.drawable.icon_select);
		back = (Button) mMidview.findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		title_tv.setText("漏检统计");
		listview = (ListView) findViewById(R.id.listview);
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		
		
		Intent i = getIntent();
		start_time = i.getStringExtra("start_time");  //开始日期
		end_time = i.getStringExtra("end_time");      //结束日期		
		QXJTYPE = i.getStringExtra("QXJTYPE");        //类型   
		// A missing department extra becomes an empty string, while the start time, end time and
		// type extras are passed on as-is, possibly null.
		dept_id=i.getStringExtra("dept_id")==null?"":i.getStringExtra("dept_id");   //传入单位
		getData();  

	}

	/**
	 * The map keys are the procedure's parameter names, and "sqlType" set to "proc" with "sqlKey"
	 * selects the stored procedure; the trailing 0 is the message code the handler switches on.
	 */
	private void getData() {
		Dialog = CustomProgressDialog.createDialog(this);
		Dialog.show();
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("QSTARTTIME", start_time);
		resMap.put("QENDTIME", end_time);
		resMap.put("QSEARCH_DEPT_ID",dept_id);
		resMap.put("QXJTYPE", QXJTYPE);
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "INDEX_SC_PKSV2.MISS_INSPECT_LIST");
		new PubCommonServiceImpl().loadData(resMap, handler, 0);
	}

	/**
	 * Built as a field during activity construction on the main thread, so replies are handled
	 * there and can touch views directly.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (Dialog != null)  Dialog.dismiss();
				PubData data = (PubData) msg.obj;
				// On a non-"00" code or a null payload the previous rows stay in place, but the
				// adapter is still refreshed below.
				if (data != null && "00".equals(data.getCode()))
					// 成功
					if (data.getData() != null) {
						list = (List<Map<String, Object>>) data.getData().get("LIST");
					}
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
	
	
	class MyAdapter extends BaseAdapter {
		/**
		 * Shared across calls and reassigned on every getView, so it only describes the row
		 * currently being bound.
		 */
		Hodler  holder;

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(MissInspectActivity.this);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.missinspect_item, null);
				holder = new Hodler();
				holder.dept_name_text = (TextView) convertView.findViewById(R.id.dept_name_text);
				holder.miss_counts_text = (TextView) convertView.findViewById(R.id.miss_counts_text);
				holder.arrow_image = (ImageView) convertView.findViewById(R.id.arrow_image);
				holder.gridview = (MyGridView) convertView.findViewById(R.id.gridview);
				convertView.setTag(holder);
			} else {
				holder = (Hodler) convertView.getTag();
			}
			
			
			String dept_name = (list.get(position).get("DEPT_NAME") == null) ? "" : (String) list.get(position).get("DEPT_NAME") ;
			// The count arrives as a Double and is truncated for display, e.g. 3.0 shows as "3";
			// an absent count shows "0".
			String miss_counts = (list.get(position).get("MISSCOUNTS") == null) ? "0" : ((Double)list.get(position).get("MISSCOUNTS")).intValue()+"" ;
			// Rows never toggled have no "isshow" key and are treated as collapsed ("0").
			String isshow = (list.get(position).get("isshow") == null) ? "0" : (String) list.get(position).get("isshow") ;
			String miss_names = (list.get(position).get("MISSNAMES") == null) ? "" : (String) list.get(position).get("MISSNAMES") ;
		    // For example "A,B" yields ["A", "B"]; an empty string still yields one empty element,
		    // so the grid shows a single blank cell.
		    String []  names = miss_names.split(",");
		    List<String> names_list = Arrays.asList(names);
			
			holder.dept_name_text.setText(dept_name);
			holder.miss_counts_text.setText(miss_counts);
			// A fresh grid adapter is built on every bind, so a recycled row never keeps the
			// previous row's names.
			GridViewAdapter gridviewadapter = new GridViewAdapter(names_list);
			holder.gridview.setAdapter(gridviewadapter);
			
			if ("0".equals(isshow)) {
				holder.gridview.setVisibility(View.GONE);
				holder.arrow_image.setImageResource(R.drawable.icon_arrow_down);
			}else{
				holder.gridview.setVisibility(View.VISIBLE);
				holder.arrow_image.setImageResource(R.drawable.icon_arrow_up);
			}
			// The position is stored on the view so the click handler acts on the row currently
			// bound, not the one this view first showed.
			holder.arrow_image.setTag(position);
			holder.arrow_image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Flips the row's flag between "0" and "1" in the shared list, then redraws so
					// getView applies the new visibility and arrow icon.
					int pos = (Integer) v.getTag();
					String isshow = (list.get(pos).get("isshow") == null) ? "0" : (String) list.get(pos).get("isshow") ;
					if("0".equals(isshow)){
						list.get(pos).put("isshow", "1");
						notifyDataSetChanged();
					}else{
						list.get(pos).put("isshow", "0");
						notifyDataSetChanged();
					}
				}
			});

			return convertView;
		}

		private class Hodler {
			TextView dept_name_text;    //单位
			TextView miss_counts_text;  //漏检数
			ImageView arrow_image;      //展开/收起箭头
			MyGridView gridview;  //表格
		}
	}

	/**
	 * Lays out one department's missed-inspection names inside the expanded grid, one cell per
	 * name.
	 */
	class GridViewAdapter extends BaseAdapter {
		GridViewHolder holder = null;
		private List<String> list = new ArrayList<String>();

		public GridViewAdapter(List<String> list) {
			this.list = list;
		}

		public int getCount() {
			System.out.println("list.size()>>>>>>>>"+list.size());
			return list.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(MissInspectActivity.this);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.missinspect_item2, null);
				holder = new GridViewHolder();
				holder.iv_text = (TextView) convertView.findViewById(R.id.iv_text);
				convertView.setTag(holder);
			} else {
				holder = (GridViewHolder) convertView.getTag();
			}
			// A null entry is shown as an empty cell.
			String carnamber = (list.get(position) == null) ? ""
					: list.get(position);
			 SpannableStringBuilder style=new SpannableStringBuilder(carnamber);  
			 // Colours the inner characters: a 3-character name such as "ABC" gets "B" coloured
			 // (span 1 to 2), and a 4-character name such as "ABCD" gets "BC" coloured (span 1 to
			 // 3); other lengths stay plain.
			 if(carnamber.length()==3 ){
				 style.setSpan(new ForegroundColorSpan(Color.parseColor("#e27509")),1,2,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			 }else if(carnamber.length()==4){
				 style.setSpan(new ForegroundColorSpan(Color.parseColor("#e27509")),1,3,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			 }
			holder.iv_text.setText(style);
			return convertView;
		}
		private class GridViewHolder {
			TextView iv_text;
		}
	}

}
