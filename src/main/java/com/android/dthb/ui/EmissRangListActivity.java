/*
 * Shows over-range emission records grouped by monitoring point. onCreate shows a progress dialog
 * and asks PubCommonServiceImpl for rows. The handler closes the dialog, folds the flat reply into
 * one entry per ID and sets MyAdapter on the list. Each mapList entry holds its header fields, a
 * count NUM, a 1-based SERIA and a detail_list, which MyAdapter hands to a new MyNextAdapter for
 * the nested list. Tapping a row's arrow flips an isvisible flag kept in that entry, then redraws
 * to show or hide the details.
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

/**
 * 排放超量程界面列表显示
 */
public class EmissRangListActivity extends Activity {

	private TextView title_tv;
	private Button back, btn_next;
	private MyListViewForScorllView exceed_list;
	/**
	 * Filled once by the handler and read by MyAdapter. The arrow click also writes each entry's
	 * isvisible flag here, so the expanded state lives in the data rather than in recycled views.
	 */
	private List<Map<String,Object>> mapList = new ArrayList<Map<String,Object>>();
	/**
	 * Created only if absent and shown before the request. The handler dismisses it when the reply
	 * with code 0 arrives.
	 */
	private CustomProgressDialog customProgressDialog;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emiss_exceed_list);
		title_tv = (TextView)findViewById(R.id.title_text);
		title_tv.setText("排放超量程");
		back = (Button)findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_next = (Button)findViewById(R.id.btn_next);
		// INVISIBLE hides the button but keeps the space it takes in the layout.
		btn_next.setVisibility(View.INVISIBLE);
		exceed_list = (MyListViewForScorllView) findViewById(R.id.exceed_list);
		if (customProgressDialog == null) {
			customProgressDialog = CustomProgressDialog
					.createDialog(EmissRangListActivity.this);
		}
		customProgressDialog.show();
		getInitData();
	}

	/**
	 * The handler and code 0 go to loadData together. The handler reacts only to messages whose
	 * what is 0.
	 */
	private void getInitData(){
		Map<String,Object> resMap = new HashMap<String,Object>();
		resMap.put("QIN_TYPE", "3");
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "DTHB_ANDROID_MYWORK_PKS.GET_MONITOR_EXCEED_LIST");
		PubCommonServiceImpl service = new PubCommonServiceImpl();
		service.loadData(resMap, handler, 0);

	}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==0){
				if(customProgressDialog!=null){
					customProgressDialog.dismiss();
				}
				PubData pub = (PubData)msg.obj;
				// A code other than "00" and an empty or missing LIST both end in the same toast.
				// In both cases the list gets no adapter.
				if(pub.getCode().equals("00")){
					List<Map<String,Object>> map = (List<Map<String, Object>>)pub.getData().get("LIST");
					if(map!=null&&map.size()>0){
						// Rows are folded by runs of equal ID, so rows of one point must arrive
						// next to each other. A repeated ID that is not adjacent opens a new
						// entry. Example with IDs A, A, B: rows 0 and 1 give entry A with NUM "2"
						// and SERIA 1, and row 2 gives entry B with NUM "1" and SERIA 2.
						String parent_id = "";
						Map<String,Object> tmp = new HashMap<String,Object>();
						int num  = 0 ;
						// Serial shown in the first column. It starts at 1 and rises by one for
						// each new group.
						int j = 1;
						List<Map<String,Object>> map_tmp = new ArrayList<Map<String,Object>>();
						for(int i=0;i<map.size();i++){
							// The first row opens the first group. It also passes the equal-ID
							// test below, so it is counted and its detail kept.
							if(i==0){
								parent_id = map.get(i).get("ID")+"";
								tmp.put("ID",map.get(i).get("ID")+"");
								tmp.put("SERIA",j);
								tmp.put("POINT_NAME",map.get(i).get("POINT_NAME")+"");
								tmp.put("CREATE_DATE",map.get(i).get("CREATE_DATE")+"");
							}
							// IDs are compared as strings, because each ID is concatenated with ""
							// both when stored and when tested.
							if(parent_id.equals(map.get(i).get("ID")+"")){
								num++;
								Map<String,Object> tmp1 =new HashMap<String,Object>();
								tmp1.put("TERM_STR",map.get(i).get("TERM_STR")+"");
								tmp1.put("TERM_VALUE",map.get(i).get("TERM_VALUE")+"");
								tmp1.put("TERM_STANDARD",map.get(i).get("TERM_STANDARD")+"");
								tmp1.put("PERCENT",map.get(i).get("PERCENT")+"");
								map_tmp.add(tmp1);
							}else{
								// A new ID closes the open group: its count and details are saved
								// and it joins mapList. The new group then starts with this row as
								// its first detail, so num restarts at 1 rather than 0.
								tmp.put("NUM",num+"");
								tmp.put("detail_list",map_tmp);
								mapList.add(tmp);
								num=1;
								j++;
								parent_id=map.get(i).get("ID")+"";
                                tmp = new HashMap<String,Object>();
								map_tmp = new ArrayList<Map<String,Object>>();
								tmp.put("ID",map.get(i).get("ID")+"");
								tmp.put("SERIA",j);
								tmp.put("POINT_NAME",map.get(i).get("POINT_NAME")+"");
								tmp.put("CREATE_DATE",map.get(i).get("CREATE_DATE")+"");
								Map<String,Object> tmp1 =new HashMap<String,Object>();
								tmp1.put("TERM_STR",map.get(i).get("TERM_STR")+"");
								tmp1.put("TERM_VALUE",map.get(i).get("TERM_VALUE")+"");
								tmp1.put("TERM_STANDARD",map.get(i).get("TERM_STANDARD")+"");
								tmp1.put("PERCENT",map.get(i).get("PERCENT")+"");
								map_tmp.add(tmp1);
							}
							// No later ID change will flush the group that is still open, so the
							// last row does it. With a single row this yields one entry with NUM
							// "1".
							if(i == map.size()-1){
								tmp.put("NUM",num+"");
								tmp.put("detail_list",map_tmp);
								mapList.add(tmp);
							}
						}
						// The adapter is set only after mapList is complete, so the first layout
						// already sees every group.
						MyAdapter adapter = new MyAdapter();
						exceed_list.setAdapter(adapter);
					}else{
						Toast.makeText(EmissRangListActivity.this,"未获取到数据",Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(EmissRangListActivity.this,"未获取到数据",Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	//关于具体折叠功能主要是在这个Adapter中
	class MyAdapter extends BaseAdapter {

		public MyAdapter() {
		}

		@Override
		public int getCount() {
			if (mapList == null) {
				return 0;
			}
			return mapList.size();
		}

		@Override
		public Map<String,Object> getItem(int arg0) {
			return mapList.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			ViewHolder vh;
			LayoutInflater inflater = LayoutInflater
					.from(EmissRangListActivity.this);
			// New views are inflated and their children cached in a ViewHolder. Recycled views
			// reuse the holder stored as their tag.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = inflater.inflate(R.layout.emiss_exceed_item, null);

				vh.serial = (TextView) convertView
						.findViewById(R.id.serial);
				vh.name = (TextView) convertView
						.findViewById(R.id.name);
				vh.name_next = (TextView) convertView.findViewById(R.id.name_next);
				vh.number = (TextView) convertView.findViewById(R.id.number);
				vh.unit = (TextView) convertView.findViewById(R.id.unit);
				vh.detail_list = (ListView) convertView.findViewById(R.id.detail_list);
				vh.arrow =  (ImageView) convertView.findViewById(R.id.arrow);
				vh.percet_title =  (TextView) convertView.findViewById(R.id.percet_title);
				vh.item_title = (LinearLayout)convertView.findViewById(R.id.item_title);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// NUM：超量程数目；detail_list：超量程数据详情列表
			final String POINT_NAME = 	mapList.get(position).get("POINT_NAME")==null?"":mapList.get(position).get("POINT_NAME").toString();
			final String CREATE_DATE = 	mapList.get(position).get("CREATE_DATE")==null?"":mapList.get(position).get("CREATE_DATE").toString();
			final String NUM = 	mapList.get(position).get("NUM")==null?"0":mapList.get(position).get("NUM").toString();
			final String SERIA = 	mapList.get(position).get("SERIA")==null?"0":mapList.get(position).get("SERIA").toString();

			vh.serial.setText(SERIA);
			vh.name.setText(POINT_NAME);
			vh.name_next.setText("检测时间:"+CREATE_DATE);
			vh.number.setText(NUM);
			vh.unit.setText("超量程数量");
			vh.percet_title.setText("超量程比率");
			// A missing isvisible means collapsed. Every entry therefore starts with its details
			// and their title row hidden until its arrow is tapped.
			final String isvisible = mapList.get(position).get("isvisible")==null?"0":mapList.get(position).get("isvisible").toString();
			if("0".equals(isvisible)){
				vh.detail_list.setVisibility(View.GONE);
				vh.item_title.setVisibility(View.GONE);
			}else{
				vh.detail_list.setVisibility(View.VISIBLE);
				vh.item_title.setVisibility(View.VISIBLE);
			}
			// The position is read from the tag at click time. A recycled arrow gets a new tag and
			// listener on each bind, so the click always acts on the row now shown.
			vh.arrow.setTag(position);
			vh.arrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());
					final String isvisible = mapList.get(pos).get("isvisible")==null?"0":mapList.get(pos).get("isvisible").toString();
					if("0".equals(isvisible)){
						mapList.get(pos).put("isvisible","1");
					}else{
						mapList.get(pos).put("isvisible","0");
					}
					// Rebinds all visible rows so getView applies the new flag.
					notifyDataSetChanged();
				}
			});
			// A new detail adapter is built on every bind from this entry's detail_list. The
			// height helper runs after setAdapter, so it works on this entry's items.
			MyNextAdapter nextAdapter = new MyNextAdapter((List<Map<String,Object>>)mapList.get(position).get("detail_list"));
			vh.detail_list.setAdapter(nextAdapter);
			CommUtil.setListViewHeightBasedOnChildren(vh.detail_list);

			return convertView;
		}

		private class ViewHolder {
			TextView serial,name,name_next,number,unit,percet_title;
			ListView detail_list;
			ImageView arrow;
			LinearLayout item_title;
		}
	}

	// 超量程数据详情列表的Adapter
	class MyNextAdapter extends BaseAdapter {

		/**
		 * Replaced by the constructor argument. A null list gives a count of zero.
		 */
		private List<Map<String,Object>> data_detail = new ArrayList<Map<String,Object>>();
		public MyNextAdapter(List<Map<String,Object>> item){
			data_detail = item;
		}
		@Override
		public int getCount() {
			if(data_detail==null){
				return  0;
			}
			return data_detail.size();
		}

		@Override
		public Map<String,Object> getItem(int arg0) {
			return data_detail.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView,
							ViewGroup parent) {
			ViewHolder vh;
			LayoutInflater inflater = LayoutInflater
					.from(EmissRangListActivity.this);
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = inflater.inflate(R.layout.emiss_exceed_next_item, null);
				vh.item_num = (TextView) convertView
						.findViewById(R.id.item_num);
				vh.percet = (TextView) convertView
						.findViewById(R.id.percet);
				vh.item_name = (TextView) convertView
						.findViewById(R.id.item_name);
				vh.item_num_ref = (TextView) convertView.findViewById(R.id.item_num_ref);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// A missing field shows as empty text. Values concatenated with "" in the handler are
			// already strings here.
			final String TERM_STR = 	data_detail.get(position).get("TERM_STR")==null?"":data_detail.get(position).get("TERM_STR").toString();
			final String TERM_VALUE = 	data_detail.get(position).get("TERM_VALUE")==null?"":data_detail.get(position).get("TERM_VALUE").toString();
			final String TERM_STANDARD = 	data_detail.get(position).get("TERM_STANDARD")==null?"":data_detail.get(position).get("TERM_STANDARD").toString();
			final String PERCENT = 	data_detail.get(position).get("PERCENT")==null?"":data_detail.get(position).get("PERCENT").toString();

			vh.item_num.setText(TERM_VALUE);
			vh.percet.setText(PERCENT);
			vh.item_name.setText(TERM_STR);
			vh.item_num_ref.setText(TERM_STANDARD);
			return convertView;
		}

		private class ViewHolder {
			TextView item_name,item_num,item_num_ref,percet;
		}
	}
}
