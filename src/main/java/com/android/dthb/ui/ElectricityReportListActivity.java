/*
 * Shows a paged list of electricity usage records, fetched through a stored-procedure request and
 * grouped on screen by year and day. onCreate wires up the title bar, the search screen and the
 * XListView, then calls refreshdata. refreshdata resets paging and calls GetData, whose
 * asynchronous result arrives as message 0 in handler. handler appends the rows to the shared list
 * and decides whether pull-to-load-more stays enabled. onLoadMore advances the page and fetches
 * again, onActivityResult applies the search filters and restarts from page 1, and MyAdapter
 * renders the shared list by comparing each row with the one before it.
 */
package com.android.dthb.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dxtk.view.CustomProgressDialog;
import com.android.dxtk.view.XListView;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DateStr;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as the XListView listener so the list can call onRefresh and onLoadMore; only
 * load-more does any work here.
 */
public class ElectricityReportListActivity extends Activity implements XListView.IXListViewListener{
	private Button back;
	private View mMidview;
	private ImageButton search_btn;
	private TextView title_tv;
	/**
	 * A new dialog is created on each refreshdata call and is dismissed when handler receives
	 * message 0, whether or not the request succeeded.
	 */
	private CustomProgressDialog Dialog = null;
	
	/**
	 * Rows accumulated across pages. refreshdata clears it, handler appends each page, and the
	 * adapter and the item click listener both read from it, so it is only changed on the main
	 * thread.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private MyAdapter adapter;
	private XListView listview;
	private Handler mHandler;
	/**
	 * current is the 1-based page number sent as QPAGENO; total is the page count taken from the
	 * last response and is compared with current to find the last page.
	 */
	private int current = 1;
	private int total = 1;
	/**
	 * Query filters sent with every request: all points, from the fixed start date up to today in
	 * yyyymmdd form, until onActivityResult replaces them.
	 */
	private String QPOINT_ID = "";
	private String QSTART_TIME = "20170101";
	private String QEND_TIME = DateStr.yyyymmddStr();
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electricityreportlist);
		ImmersionBar.with(this).fitsSystemWindows(true,R.color.dthb_blue).init();
		mMidview = findViewById(R.id.title_view);
		title_tv = (TextView) mMidview.findViewById(R.id.title_text);
		search_btn = (ImageButton) mMidview.findViewById(R.id.search_btn);
		// Tapping this button opens the search screen with request code 0, which onActivityResult
		// matches.
		search_btn.setVisibility(View.VISIBLE);
        search_btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
    			i.setClass(ElectricityReportListActivity.this, ElectricityReportListSearchActivity.class);
    			startActivityForResult(i, 0);
				
			}
		});		
		back = (Button) mMidview.findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title_tv.setText("用电量填报记录");
		
		// mHandler only delays the load-more work; the network result is delivered to the separate
		// handler field.
		mHandler = new Handler();
		listview = (XListView) findViewById(R.id.listview);
		listview.setXListViewListener(this,listview.getId());
		// Both pull gestures start disabled, and handler enables load-more only when a page shows
		// that more pages remain.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		adapter = new MyAdapter(this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// list positions are offset by the XListView header row
				String point_name = "";
				String last_value = "";
				String cur_value = "";
				String value = "";
				String price = "";
				String cost = "";
				String month_num = "";
				String year_num = "";
				// A missing field falls back to an empty string. String.valueOf covers numeric
				// values, while POINT_NAME is cast and must already be a String. For example, a
				// tap at position 1 reads list index 0.
				point_name = list.get(arg2 - 1).get("POINT_NAME") == null ? "": (String) list.get(arg2 - 1).get("POINT_NAME");
				last_value = list.get(arg2 - 1).get("QLAST_VALUE") == null ? "": String.valueOf(list.get(arg2 - 1).get("QLAST_VALUE"));
				cur_value = list.get(arg2 - 1).get("QCUR_VALUE") == null ? "" : String.valueOf(list.get(arg2 - 1).get("QCUR_VALUE"));
				value = list.get(arg2 - 1).get("NUM") == null ? "" : String.valueOf(list.get(arg2 - 1).get("NUM"));
				price = list.get(arg2 - 1).get("PRICE") == null ? "" : String.valueOf(list.get(arg2 - 1).get("PRICE"));
				cost = list.get(arg2 - 1).get("TOTAL") == null ? "" : String.valueOf(list.get(arg2 - 1).get("TOTAL"));
				month_num = list.get(arg2 - 1).get("MONTH_NUM") == null ? "": String.valueOf(list.get(arg2 - 1).get("MONTH_NUM"));
				year_num = list.get(arg2 - 1).get("YEAR_NUM") == null ? "" : String.valueOf(list.get(arg2 - 1).get("YEAR_NUM"));
				// The keys are renamed for the detail screen: NUM travels as QTOTAL and TOTAL as
				// QCOST.
				Intent i = new Intent();
    			i.setClass(ElectricityReportListActivity.this, ElectricityReportDetailActivity.class);
    			i.putExtra("QPOINT_NAME", point_name);
    			i.putExtra("QLAST_VALUE", last_value);
    			i.putExtra("QCUR_VALUE", cur_value);
    			i.putExtra("QTOTAL", value);
    			i.putExtra("QPRICE", price);
    			i.putExtra("QCOST", cost);
    			i.putExtra("QMONTH_NUM", month_num);
    			i.putExtra("QYEAR_NUM", year_num);
    			startActivity(i);
				
			}
		});
		refreshdata();
		
	}

	/**
	 * Clearing the rows and notifying the adapter before the request removes old rows from view at
	 * once; paging then restarts at page 1.
	 */
	private void refreshdata() {
		Dialog = CustomProgressDialog.createDialog(ElectricityReportListActivity.this);
		Dialog.show();
		list.clear();
		adapter.notifyDataSetChanged();
		current = 1;
		total = 1;
		GetData();
	}

	/**
	 * Built with no looper argument during field setup, so messages are handled on the main thread
	 * and the shared list and views can be touched directly.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			// Message code 0 matches the last argument that GetData passes to loadData.
			if (msg.what == 0) {				
				if (Dialog != null) {
					Dialog.dismiss();
				}
				
				PubData data = (PubData) msg.obj;				
				// Only the code "00" with a data map counts as success; any other response
				// disables load-more and leaves the rows already loaded.
				if (data != null && "00".equals(data.getCode())
						&& data.getData() != null) {
					
					List<Map<String, Object>> list_temp = (List<Map<String, Object>>) data
							.getData().get("LIST");
					if (list_temp != null) {
						list.addAll(list_temp);
					}
					// An empty or missing page shows a toast and leaves the earlier pages in
					// place.
					if(list_temp == null || list_temp.size()==0){
						Toast.makeText(ElectricityReportListActivity.this, "没有更多数据！", Toast.LENGTH_SHORT).show();	
					}
					if (list_temp != null && list_temp.size() > 0)
					{
						// The page count is read from TOTALPAGE on the last row and must be a
						// Double for the cast to succeed. For example, with current 2 and total 3
						// load-more stays on; once current reaches 3 it is turned off.
						total = ((Double)list_temp.get(list_temp.size() - 1).get("TOTALPAGE")).intValue();			
						if(current == total){
							listview.setPullLoadEnable(false);	
						}else{
							listview.setPullLoadEnable(true);	
						}
					}
				}else {
					listview.setPullLoadEnable(false);	
				}
				adapter.notifyDataSetChanged();
			}

		}
	};

	/**
	 * The page number is sent as an int and the page size as the string "100"; the result returns
	 * to handler as message 0.
	 */
	private void GetData() {
		Map<String, Object> resMap = new HashMap<String, Object>(); 
		resMap.put("QPOINT_ID", QPOINT_ID);
		resMap.put("QSTART_TIME", QSTART_TIME);
		resMap.put("QEND_TIME", QEND_TIME);
		resMap.put("QVALUE", "");
		resMap.put("QPAGENO", current);		
		resMap.put("QPAGERECORDNUM", "100");
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "DTHB_ANDROID_COST_PKS.GETELECTRICITYLIST");
		new PubCommonServiceImpl().loadData(resMap, handler, 0);
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only RESULT_OK with request code 0 changes anything; a cancelled search keeps the
    	// current filters and rows.
    	switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case 0:
				String starttime = data.getStringExtra("QSTART_TIME") == null ? "" : data.getStringExtra("QSTART_TIME");				
				if("".equals(starttime)){
					// An empty start date falls back to 20160101, not to the field's initial
					// 20170101.
					QSTART_TIME = "20160101";						
				}else{
					QSTART_TIME = starttime;	
				}

				String endtime = data.getStringExtra("QEND_TIME") == null ? "" : data.getStringExtra("QEND_TIME");				
				if("".equals(endtime)){
					// An empty end date means today.
					QEND_TIME = DateStr.yyyymmddStr();						
				}else{
					QEND_TIME = endtime;	
				}				
				// A missing point id becomes an empty string, which matches the initial unfiltered
				// value; refreshdata then reloads from page 1 with the new filters.
				QPOINT_ID = data.getStringExtra("QPOINT_ID") == null ? "" : data.getStringExtra("QPOINT_ID");
				refreshdata();
				break;
			}
			break;

		default:
			break;
		}

    }
    
	/**
	 * Only type "1" fetches; any other value does nothing.
	 */
	private void geneItems(String type) {
		if ("1".equals(type)) {
			GetData();
		}
	}

	/**
	 * Stops both loading animations and sets the refresh time label to a fixed string.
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
		// Waits 2000 ms before requesting the next page, and the id check ignores callbacks from
		// any other list. onLoad runs right after GetData starts the asynchronous request, so the
		// footer stops before the new rows arrive.
		mHandler.postDelayed(new Runnable() {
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
	 * The holder field is reassigned on every getView call and only holds the row currently being
	 * bound.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;
		
		ViewHodler holder = null;

		public MyAdapter(Context context) {
			this.context = context;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns null, so callers read rows straight from list.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {				
			// Rows reuse convertView and its tagged holder, so each branch below sets the
			// visibility of every section it relies on to avoid leftover state from a recycled
			// row.
			LayoutInflater inflater = LayoutInflater.from(context);
			
			if (convertView == null) {						
				convertView = inflater
						.inflate(R.layout.electricityreportlist_item, null);
				holder = new ViewHodler();
				holder.first_layout = (LinearLayout)convertView.findViewById(R.id.first_layout);
				holder.second_layout = (LinearLayout)convertView.findViewById(R.id.second_layout);
				holder.third_layout = (LinearLayout)convertView.findViewById(R.id.third_layout);
				holder.first_laout_line = convertView.findViewById(R.id.first_laout_line);
				holder.year_text = (TextView)convertView.findViewById(R.id.year_text);
				holder.first_layout_text = (TextView)convertView.findViewById(R.id.first_layout_text);
				holder.day_text = (TextView)convertView.findViewById(R.id.day_text);
				holder.point_text = (TextView)convertView.findViewById(R.id.point_text);
				holder.value_text = (TextView)convertView.findViewById(R.id.value_text);
				holder.cost_text = (TextView)convertView.findViewById(R.id.cost_text);				
				convertView.setTag(holder);
			} else {
				holder = (ViewHodler) convertView.getTag();
			}
			
			String year = "";
			String day = "";
			String point_name = "";
			String value = "";
			String cost = "";
			
			year = list.get(position).get("QYEAR") == null ? "" : (String) list.get(position).get("QYEAR");
			day = list.get(position).get("QDAY") == null ? "" : (String) list.get(position).get("QDAY");
			point_name = list.get(position).get("POINT_NAME") == null ? "" : (String) list.get(position).get("POINT_NAME");
			// NUM and TOTAL show "0" rather than blank when missing.
			value = list.get(position).get("NUM") == null ? "0" : String.valueOf(list.get(position).get("NUM"));
			cost = list.get(position).get("TOTAL") == null ? "0" : String.valueOf(list.get(position).get("TOTAL"));
			
			// The first row always shows the year, day and record sections, with the year divider
			// line hidden.
			if(position == 0){
				holder.first_layout.setVisibility(View.VISIBLE);
				holder.first_laout_line.setVisibility(View.GONE);
				holder.year_text.setText(year);   					          		  	           				
                holder.second_layout.setVisibility(View.VISIBLE);               					
                holder.day_text.setText(day);  	
				holder.third_layout.setVisibility(View.VISIBLE);
				holder.point_text.setText(point_name);
				holder.value_text.setText(value);
				holder.cost_text.setText(cost);
	
			}else if(position != 0 && list.size() > 1){
				String last_year = "";
				String last_day = "";
	
				
				last_year = list.get(position-1).get("QYEAR") == null ? "" : (String) list.get(position-1).get("QYEAR");
				last_day = list.get(position-1).get("QDAY") == null ? "" : (String) list.get(position-1).get("QDAY");				
				
				// Each row is compared with the previous one. Take rows with years Y1, Y1, Y2 that
				// all share day D: row 1 shows only the record section, and row 2 shows the
				// divider, year, day and record, because the year is checked before the day.
				if(last_year.equals(year)){
					if(last_day.equals(day)){
						holder.first_layout.setVisibility(View.GONE);
					
						holder.second_layout.setVisibility(View.GONE);
	
						holder.third_layout.setVisibility(View.VISIBLE);
						holder.point_text.setText(point_name);
						holder.value_text.setText(value);
						holder.cost_text.setText(cost);
						
					}else{
						holder.first_layout.setVisibility(View.GONE);

						holder.second_layout.setVisibility(View.VISIBLE);		
						holder.day_text.setText(day);   

						holder.third_layout.setVisibility(View.VISIBLE);
						holder.point_text.setText(point_name);
						holder.value_text.setText(value);
						holder.cost_text.setText(cost);
					}
				}else{

						holder.first_layout.setVisibility(View.VISIBLE);
						holder.first_laout_line.setVisibility(View.VISIBLE);
					    holder.year_text.setText(year);	

						holder.second_layout.setVisibility(View.VISIBLE);
						holder.day_text.setText(day);  	
						
						holder.third_layout.setVisibility(View.VISIBLE);
						holder.point_text.setText(point_name);
						holder.value_text.setText(value);
						holder.cost_text.setText(cost);					
				}
			}
			return convertView;
		}
		
		
		/**
		 * Caches each row's child views so findViewById runs only when a row is first inflated.
		 */
		private class ViewHodler{		
			LinearLayout first_layout;
			LinearLayout second_layout;
			LinearLayout third_layout;
			View first_laout_line;
			TextView year_text;
			TextView first_layout_text;
			TextView day_text;
			TextView point_text;
			TextView value_text;
			TextView cost_text;
		}
	}
}
