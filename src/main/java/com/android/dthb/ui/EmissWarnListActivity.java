/*
 * Loads rows from a server procedure when the screen opens, groups adjacent rows that share an ID
 * into one entry each, and shows the entries in a list whose items expand to reveal their detail
 * rows. onCreate shows a progress dialog and calls getInitData, which hands the handler and
 * message code 0 to the service; the handler dismisses the dialog, fills mapList and attaches a
 * MyAdapter. MyAdapter keeps each entry's expanded state in that entry's own "isvisible" key,
 * toggled by the arrow, and binds a MyNextAdapter over the entry's "detail_list" for the nested
 * list.
 */
package com.android.dthb.ui;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.CommUtil;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmissWarnListActivity extends Activity{

	private TextView title_tv;
	private Button back;
	private Button btn_next;
	private MyListViewForScorllView exceed_list;

	/**
	 * Filled only by the handler, which appends to it; each entry holds ID, SERIA (1-based group
	 * number), POINT_NAME, CREATE_DATE, NUM (detail count as a string), detail_list and, once its
	 * arrow is tapped, isvisible.
	 */
	private List<Map<String, Object>> mapList = new ArrayList<Map<String,Object>>();
	private CustomProgressDialog customProgressDialog;
	/**
	 * Created during field initialisation with no Looper argument, so it is bound to the thread
	 * that builds the activity, and the views it touches are updated there.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Code 0 is the one getInitData passes to the service, so only that reply is
			// processed.
			if (msg.what == 0)
			{
				if(customProgressDialog!=null){
					customProgressDialog.dismiss();
				}
				PubData pub = (PubData) msg.obj;
				// Only code "00" is read as success; any other code gives the same no-data toast
				// as an empty LIST.
				if (pub.getCode().equals("00"))
				{
					List<Map<String, Object>> map = (List<Map<String, Object>>) pub.getData().get("LIST");
					if(map!= null&&map.size()>0){
						// Rows sharing the same ID are grouped into one entry with a detail list
						int num = 0;
						String parent_id = "";
						int j=1;
						Map<String, Object> tmp = new HashMap<String, Object>();
						List<Map<String, Object>> map_tmp = new ArrayList<Map<String,Object>>();
						// Grouping merges only consecutive rows: IDs A,A,B,A give three entries, A
						// with NUM "2" and SERIA 1, B with NUM "1" and SERIA 2, then A again with
						// NUM "1" and SERIA 3.
						for(int i=0;i<map.size();i++){
							// The first row seeds the first header and parent_id, then falls
							// through to the equality check below, which matches and counts it as
							// that group's first detail.
							if(i==0){
								parent_id=map.get(i).get("ID")+"";
								tmp.put("ID", map.get(i).get("ID")+"");
								tmp.put("SERIA", j);
								tmp.put("POINT_NAME", map.get(i).get("POINT_NAME")+"");
								tmp.put("CREATE_DATE",map.get(i).get("CREATE_DATE")+"");
							}
							// IDs are compared as strings built with +"", so a null ID becomes
							// "null" and groups with adjacent null IDs.
							if(parent_id.equals(map.get(i).get("ID")+"")){
								num++;
								Map<String, Object> tmp1 = new HashMap<String, Object>();
								tmp1.put("TERM_STR", map.get(i).get("TERM_STR")+"");
								tmp1.put("TERM_VALUE", map.get(i).get("TERM_VALUE")+"");
								tmp1.put("TERM_STANDARD", map.get(i).get("TERM_STANDARD")+"");
								tmp1.put("PERCENT", map.get(i).get("PERCENT")+"");
								map_tmp.add(tmp1);
							}else{
								tmp.put("NUM", num+"");
								tmp.put("detail_list", map_tmp);
								mapList.add(tmp);
								num=1;
								j++;
								
								parent_id=map.get(i).get("ID")+"";
								tmp = new HashMap<String, Object>();
								map_tmp = new ArrayList<Map<String,Object>>();
								
								tmp.put("ID", map.get(i).get("ID")+"");
								tmp.put("SERIA", j);
								tmp.put("POINT_NAME", map.get(i).get("POINT_NAME")+"");
								tmp.put("CREATE_DATE",map.get(i).get("CREATE_DATE")+"");
								
								Map<String, Object> tmp1 = new HashMap<String, Object>();
								tmp1.put("TERM_STR", map.get(i).get("TERM_STR")+"");
								tmp1.put("TERM_VALUE", map.get(i).get("TERM_VALUE")+"");
								tmp1.put("TERM_STANDARD", map.get(i).get("TERM_STANDARD")+"");
								tmp1.put("PERCENT", map.get(i).get("PERCENT")+"");
								map_tmp.add(tmp1);
							}
							// The last row flushes whichever group is still open; a one-row LIST
							// yields a single entry with NUM "1".
							if(i==map.size()-1){
								tmp.put("NUM", num+"");
								tmp.put("detail_list", map_tmp);
								mapList.add(tmp);
							}
						}
						MyAdapter adapter = new MyAdapter();
						exceed_list.setAdapter(adapter);
					}else{
						Toast.makeText(EmissWarnListActivity.this, "未获取到数据", Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					Toast.makeText(EmissWarnListActivity.this, "未获取到数据", Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emiss_exceed_list);

		title_tv = (TextView) this.findViewById(R.id.title_text);
		title_tv.setText("排放预警");

		back = (Button) this.findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EmissWarnListActivity.this.finish();
			}
		});

		btn_next = (Button) this.findViewById(R.id.btn_next);
		btn_next.setVisibility(View.INVISIBLE);

		exceed_list = (MyListViewForScorllView) this.findViewById(R.id.exceed_list);
		// The dialog is created only once and reused if onCreate runs again on this instance.
		if (customProgressDialog == null)
		{
			customProgressDialog = CustomProgressDialog.createDialog(this);
		}
		// The dialog is shown before the request so the handler can dismiss it when the reply
		// arrives.
		customProgressDialog.show();
		getInitData();
	}

	private void getInitData() {
	
		// The request names a procedure through sqlKey with sqlType "proc"; the handler expects
		// the reply's data map to carry the rows under "LIST".
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("QIN_TYPE", "1");
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "DTHB_ANDROID_MYWORK_PKS.GET_MONITOR_EXCEED_LIST");
		PubCommonServiceImpl service = new PubCommonServiceImpl();
		service.loadData(resMap, handler, 0);
	
	}

	/**
	 * Adapter for the grouped entries in mapList, one list row per ID group.
	 */
	class MyAdapter extends BaseAdapter {
		public MyAdapter() {
			
		}

		public int getCount() {
			if (mapList == null)
				return 0;
			else
				return mapList.size();
		}

		public Map<String, Object> getItem(int arg0) {
			return mapList.get(arg0);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflated rows are reused through the ViewHolder stored in the view's tag, so every field
		 * below must be set on each call to clear values from the previous position.
		 */
		public View getView(int position, View convertView,
                            ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(EmissWarnListActivity.this);
			ViewHolder vh = null;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = inflater.inflate(R.layout.emiss_exceed_item, null);
				vh.serial = (TextView) convertView.findViewById(R.id.serial);
				vh.name = (TextView) convertView.findViewById(R.id.name);
				vh.name_next = (TextView) convertView.findViewById(R.id.name_next);
				vh.number = (TextView) convertView.findViewById(R.id.number);
				vh.unit = (TextView) convertView.findViewById(R.id.unit);
				vh.detail_list = (ListView) convertView.findViewById(R.id.detail_list);
				vh.arrow = (ImageView) convertView.findViewById(R.id.arrow);
				vh.percet_title = (TextView) convertView.findViewById(R.id.percet_title);
				vh.item_title = (LinearLayout) convertView.findViewById(R.id.item_title);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder)convertView.getTag();
			}
			String POINT_NAME = mapList.get(position).get("POINT_NAME")==null?"":mapList.get(position).get("POINT_NAME").toString();
			String CREATE_DATE = mapList.get(position).get("CREATE_DATE")==null?"":mapList.get(position).get("CREATE_DATE").toString();
			String NUM = mapList.get(position).get("NUM")==null?"0":mapList.get(position).get("NUM").toString();
			String SERIA =mapList.get(position).get("SERIA")==null?"0":mapList.get(position).get("SERIA").toString();
			vh.serial.setText(SERIA);
			vh.name.setText(POINT_NAME);
			vh.name_next.setText("检测时间:"+CREATE_DATE);
			vh.number.setText(NUM);
			vh.unit.setText("预警数量");
			vh.percet_title.setText("预警比率");
			// A missing flag counts as "0", so every entry starts collapsed until its arrow is
			// tapped.
			String isvisible =  mapList.get(position).get("isvisible")==null?"0":mapList.get(position).get("isvisible").toString();
			if("0".equals(isvisible)){
				vh.detail_list.setVisibility(View.GONE);
				vh.item_title.setVisibility(View.GONE);
			}else{
				vh.detail_list.setVisibility(View.VISIBLE);
				vh.item_title.setVisibility(View.VISIBLE);
			}
			// The position is stored on the arrow and re-set on every bind, so a recycled row's
			// listener reads the entry it currently shows rather than the one it was first built
			// for.
			vh.arrow.setTag(position);
			vh.arrow.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());
					String isvisible =  mapList.get(pos).get("isvisible")==null?"0":mapList.get(pos).get("isvisible").toString();
					if("0".equals(isvisible)){
						mapList.get(pos).put("isvisible", "1");
					}else{
						mapList.get(pos).put("isvisible", "0");
					}
					// Redrawing runs getView again, which reapplies the detail list and header
					// visibility from the toggled flag.
					MyAdapter.this.notifyDataSetChanged();
				}
			});
			// A fresh MyNextAdapter is built on every bind; the cast relies on the handler having
			// stored a list of maps under "detail_list".
			MyNextAdapter nextAdapter = new MyNextAdapter((List<Map<String, Object>>) mapList.get(position).get("detail_list")); 
			vh.detail_list.setAdapter(nextAdapter);
			// Called after setAdapter so the nested list already holds this entry's detail rows.
			CommUtil.setListViewHeightBasedOnChildren(vh.detail_list);
			return convertView;
		}

		/**
		 * Caches the row's child views so findViewById runs only when a row is first inflated.
		 */
		private class ViewHolder {
			TextView serial;
			TextView name;
			TextView name_next;
			TextView number;
			TextView unit;
			TextView percet_title;
			ImageView arrow;
			ListView detail_list;
			LinearLayout item_title;
		}
	}
	
	/**
	 * Shows one group's detail rows: the term name, its value, its standard and its percentage.
	 */
	class MyNextAdapter extends BaseAdapter {
		private List<Map<String, Object>> data_detail = new ArrayList<Map<String,Object>>();
		
		public MyNextAdapter(List<Map<String, Object>> item){
			// Keeps the list it is given rather than a copy, so it reads the same maps that
			// mapList holds.
			this.data_detail = item;
		}
		public int getCount() {
			// A null detail list shows no rows instead of throwing.
			if (data_detail == null)
				return 0;
			else
				return data_detail.size();
		}

		public Map<String, Object> getItem(int arg0) {
			return data_detail.get(arg0);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView,
                            ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(EmissWarnListActivity.this);
			ViewHolder vh = null;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = inflater.inflate(R.layout.emiss_exceed_next_item, null);
				vh.item_num = (TextView) convertView.findViewById(R.id.item_num);
				vh.percet = (TextView) convertView.findViewById(R.id.percet);
				vh.item_name = (TextView) convertView.findViewById(R.id.item_name);
				vh.item_num_ref = (TextView) convertView.findViewById(R.id.item_num_ref);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder)convertView.getTag();
			}
			
			// Absent keys show as empty text; the handler always stores all four keys, so this
			// only covers lists built elsewhere.
			String TERM_STR = data_detail.get(position).get("TERM_STR")==null?"":data_detail.get(position).get("TERM_STR").toString();
			String TERM_VALUE = data_detail.get(position).get("TERM_VALUE")==null?"":data_detail.get(position).get("TERM_VALUE").toString();
			String TERM_STANDARD = data_detail.get(position).get("TERM_STANDARD")==null?"":data_detail.get(position).get("TERM_STANDARD").toString();
			String PERCENT = data_detail.get(position).get("PERCENT")==null?"":data_detail.get(position).get("PERCENT").toString();
			vh.item_num.setText(TERM_VALUE);
			vh.percet.setText(PERCENT);
			vh.item_name.setText(TERM_STR);
			vh.item_num_ref.setText(TERM_STANDARD);
			
			return convertView;
		}

		private class ViewHolder {
			TextView item_num;
			TextView percet;
			TextView item_name;
			TextView item_num_ref;
		}
	}
}
