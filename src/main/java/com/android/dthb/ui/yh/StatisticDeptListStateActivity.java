/*
 * Shows a per-department hazard count list whose query was built entirely by the caller. The
 * launching Intent carries three serializable maps: map1 goes unchanged to loadData, while map2
 * and map3 are kept to seed the next screen. handler adds the returned LIST rows to list and
 * MyAdapter shows each department with its ALL_INFO count. nextpage_flag decides what a row tap
 * does: "1" opens StatisticMonthListStateActivity with this row's department written into map2 and
 * map3; any other value opens StatisticRecordListActivity_V2 with map3 alone.
 */
package com.android.dthb.ui.yh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticDeptListStateActivity extends Activity {
     private View mMidview;
     private Button back,upload;
     private TextView title_tv,state_text;
     private MyAdapter adapter;
     private ListView listview;
     /**
      * nextpage_flag is "1" unless the caller sends something else, and any other value sends row
      * taps to the record list.
      */
     private String state_name,nextpage_flag = "1";
     private List   <Map<String,Object>> list = new ArrayList<Map<String,Object>>();
     /**
      * These empty maps are replaced in onCreate by whatever the Intent holds, so each one is null
      * if its extra is absent.
      */
     private Map<String,Object> map1=new HashMap<String,Object>();
     private Map<String,Object> map2=new HashMap<String,Object>();
     private Map<String,Object> map3=new HashMap<String,Object>();
     private CustomProgressDialog Dialog = null;

     @Override
     protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.statisticdeptliststate);
	  mMidview=findViewById(R.id.title_view);
	  title_tv= (TextView) mMidview.findViewById(R.id.title_text);
	  upload = (Button) mMidview.findViewById(R.id.btn_next);
	  upload.setVisibility(View.INVISIBLE);
	  upload.setBackgroundResource(R.drawable.icon_select);
	  back = (Button) mMidview.findViewById(R.id.btn_back);
	  back.setOnClickListener(new View.OnClickListener() {

	       @Override
	       public void onClick(View view) {

		    finish();
	       }
	  });
	  title_tv.setText("隐患列表");
	  Intent  i = getIntent();
	  // The unchecked casts require each extra to be a serializable Map from String to Object.
	  map1 =(Map<String, Object>) i.getSerializableExtra("map1");
	  map2 =(Map<String, Object>) i.getSerializableExtra("map2");
	  map3 =(Map<String, Object>) i.getSerializableExtra("map3");
	  // A missing state_name becomes "", and a missing nextpage_flag falls back to "1".
	  state_name = i.getStringExtra("state_name")==null?"":i.getStringExtra("state_name");
	  nextpage_flag = i.getStringExtra("nextpage_flag")==null?"1":i.getStringExtra("nextpage_flag");
	  state_text = (TextView) findViewById(R.id.state_text);
	  state_text.setText(state_name);
	  listview = (ListView) findViewById(R.id.listview);
	  adapter = new MyAdapter();
	  listview.setAdapter(adapter);
	  Dialog = CustomProgressDialog.createDialog(this);
	  Dialog.show();
	  getData();
     }
     private void getData(){
	  PubCommonServiceImpl bll = new PubCommonServiceImpl();
	  // map1 is sent as-is, so the caller's map decides the sqlKey, the sqlType and every filter.
	  bll.loadData(map1, handler, 0);
     }
     /**
      * Only messages with what 0 are handled, and each one dismisses the dialog. A "00" response
      * with data adds its LIST rows to those already in list; anything else clears list before the
      * adapter is refreshed.
      */
     private Handler handler = new Handler() {
	  @Override
	  public void handleMessage(Message msg) {
	       if (msg.what == 0) {
		    if(Dialog != null) {  Dialog.dismiss();  }
		    PubData rd = (PubData) msg.obj;
		    if (rd != null && "00".equals(rd.getCode())
			 && rd.getData() != null) {
			 List<Map<String, Object>> list_temp = (List<Map<String, Object>>) rd.getData()
			      .get("LIST");
			 list.addAll(list_temp);
		    } else {
			 list.clear();
		    }
		    adapter.notifyDataSetChanged();
	       }
	  }

     };

     /**
      * Each row shows only the department name and its ALL_INFO count; getItem returns null, so
      * rows are read from list directly.
      */
     class MyAdapter extends BaseAdapter
     {
	  private class Hodler{
	       TextView dept_name_tv,un_ip_tv;
	       LinearLayout linear_view;
	       RelativeLayout un_ip_vw;
	       ImageView un_ip_image;

	  };
	  /**
	   * One holder field is reused by every getView call and refers only to the row being bound.
	   */
	  Hodler holder = null;
	  @Override
	  public int getCount()
	  {
	       return list.size();
	  }

	  @Override
	  public Object getItem(int position)
	  {
	       return null;
	  }

	  @Override
	  public long getItemId(int position)
	  {
	       return position;
	  }

	  @Override
	  public View getView(final int position, View convertView, ViewGroup parent)
	  {
	       LayoutInflater inflater = LayoutInflater.from(StatisticDeptListStateActivity.this);
	       if (convertView == null)
	       {
		    convertView = inflater.inflate(R.layout.statistic_dept_state_list_item,null);
		    holder = new Hodler();
		    holder.dept_name_tv = (TextView) convertView.findViewById(R.id.dept_name_tv);
		    holder.un_ip_tv = (TextView) convertView.findViewById(R.id.un_ip_tv);
		    holder.linear_view = (LinearLayout) convertView.findViewById(R.id.linear_view);
		    holder.un_ip_vw = (RelativeLayout) convertView.findViewById(R.id.un_ip_vw);
		    holder.un_ip_image = (ImageView)convertView.findViewById(R.id.un_ip_image);
		    convertView.setTag(holder);
	       } else
	       {
		    holder = (Hodler) convertView.getTag();
	       }

	       // Even positions are white and odd positions are gray_item, giving alternating stripes.
	       if(position == 0 || position % 2 == 0) {
		    holder.linear_view.setBackgroundColor(getResources().getColor(R.color.white));
	       }else{
		    holder.linear_view.setBackgroundColor(getResources().getColor(R.color.gray_item));
	       }
	       String fc="";
	       if(list.get(position).get("DEPT_NAME") != null){
		    fc = list.get(position).get("DEPT_NAME").toString();
	       }
	       // ALL_INFO is parsed as a double and truncated, so "12.0" shows "12" and a missing
	       // value shows "0".
	       double tcDou =0.00;
	       if(list.get(position).get("ALL_INFO") != null){
		    tcDou = Double.valueOf(list.get(position).get("ALL_INFO").toString());
	       }
	       String tc = "" + (int) tcDou;
	       holder.dept_name_tv.setText(fc);
	       holder.un_ip_tv.setText(tc);
	       // The image is shown only when a tap leads to the month list, keeping the visual cue in
	       // step with the click handler below.
	       if("1".equals(nextpage_flag)){
		    holder.un_ip_image.setVisibility(View.VISIBLE);
	       }else{
		    holder.un_ip_image.setVisibility(View.GONE);
	       }
	       holder.un_ip_vw.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
			 if("1".equals(nextpage_flag)){
			      Intent intent = new Intent();
			      intent.setClass(StatisticDeptListStateActivity.this, StatisticMonthListStateActivity.class);
			      String dept_id = "";
			      if(list.get(position).get("ID") != null){
				   dept_id = (String) list.get(position).get("ID");
			      }
			      String dept_type = "";
			      if(list.get(position).get("DEPT_TYPE") != null){
				   dept_type = (String) list.get(position).get("DEPT_TYPE");
			      }
			      // The tapped row's department is written into the map2 and map3 fields
			      // themselves, so each tap overwrites what an earlier tap stored. map2 becomes
			      // the next screen's query (its map1) and map3 becomes its map2.
			      map2.put("QDEPTTYPE",dept_type);
			      map2.put("QDEPTID",dept_id);
			      map3.put("QDEPTID",dept_id);//根据部门取数据
			      map3.put("qdeptids",dept_id);//根据部门取数据
			      map3.put("QDANGERTYPE","");//展开部门时对隐患类型不做筛选
			      intent.putExtra("map1", (Serializable) map2);
			      intent.putExtra("map2", (Serializable) map3);
			      intent.putExtra("state_name", state_name);
			      startActivity(intent);
			 }else{
//			      隐患列表
			      Intent i = new Intent();
			      // The record list receives only map3, with this row's ID in both QDEPTID and
			      // qdeptids and "" when the row has no ID.
			      i.setClass(StatisticDeptListStateActivity.this,StatisticRecordListActivity_V2.class);
			      String dept_id = "";
			      if(list.get(position).get("ID") != null){
				   dept_id = (String) list.get(position).get("ID");
			      }
			      map3.put("QDEPTID",dept_id);//根据部门取数据
			      map3.put("qdeptids",dept_id);//根据部门取数据
			      map3.put("QDANGERTYPE","");//展开部门时对隐患类型不做筛选
			      i.putExtra("map", (Serializable) map3);
			      startActivity(i);
			 }
		    }
	       });
	       return convertView;
	  }
     }

}
