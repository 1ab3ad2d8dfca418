/*
 * Shows per-department hazard counts for a filter that the launching Intent supplies, and lets the
 * user drill into a month breakdown. onCreate reads the time range, department, type and level,
 * shows a progress dialog, then calls getData. getData hands a stored-procedure query to
 * PubCommonServiceImpl.loadData together with handler and the code 0. handler appends the returned
 * LIST rows to the shared list and refreshes MyAdapter, which shows each row's name and two
 * counts. Tapping either count area opens StatisticMonthListActivity_V2 with the same filter plus
 * the row's department; TYPE is "1" or "2" depending on the area tapped.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticDeptListActivity_V2 extends Activity {
     private View mMidview;
     private Button back,upload;
     private TextView title_tv;
     /**
      * These filter values are forwarded unchanged both to the query and to the drill-down
      * Intents. Missing dept_id, danger_type and danger_level become "", while start_time and
      * end_time may stay null.
      */
     private String danger_level,danger_type,start_time,end_time,dept_id;
     private MyAdapter adapter;
     private ListView listview;
     /**
      * Rows from the server, each a map with keys such as DEPT_NAME, IS_HANDLE, ALL_INFO, ID and
      * DEPT_TYPE. handler fills this list and the adapter reads it by position.
      */
     private List   <Map<String,Object>> list = new ArrayList<Map<String,Object>>();
     private CustomProgressDialog Dialog = null;

     @Override
     protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.statistic_dept_list_v2);
	  mMidview=findViewById(R.id.title_view);
	  title_tv= (TextView) mMidview.findViewById(R.id.title_text);
	  upload = (Button) mMidview.findViewById(R.id.btn_next);
	  // The right-hand title button keeps its icon but is hidden on this screen.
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
	  start_time = i.getStringExtra("start_time");
	  end_time = i.getStringExtra("end_time");
	  // A missing extra becomes "", so the query map and the drill-down Intents get an empty
	  // string instead of null.
	  dept_id = i.getStringExtra("dept_id")==null?"":i.getStringExtra("dept_id");
	  danger_type = i.getStringExtra("danger_type") ==null?"":i.getStringExtra("danger_type");
	  danger_level = i.getStringExtra("danger_level") ==null?"":i.getStringExtra("danger_level");
	  listview = (ListView) findViewById(R.id.listview);
	  adapter = new MyAdapter();
	  listview.setAdapter(adapter);
	  // The dialog is created and shown before getData, so handler has something to dismiss when
	  // the result arrives.
	  Dialog = CustomProgressDialog.createDialog(this);
	  Dialog.show();
	  getData();

     }
     /**
      * Builds the query map from the five filter values under Q-prefixed keys, plus sqlType "proc"
      * and the sqlKey naming the procedure. It then passes the map and handler to loadData with
      * request code 0.
      */
     private void getData(){
	  Map<String, Object> resMap = new HashMap<String, Object>();
	  resMap.put("QSEARCH_DEPT_ID", dept_id);
	  resMap.put("QDANGER_TYPE", danger_type);
	  resMap.put("QDANGER_LEVEL", danger_level);
	  resMap.put("QSTARTTIME", start_time);
	  resMap.put("QENDTIME", end_time);
	  resMap.put("sqlType", "proc");
	  resMap.put("sqlKey", "INDEX_SC_PKSV2.DAGER_DEPT_LIST");
	  PubCommonServiceImpl bll = new PubCommonServiceImpl();
	  bll.loadData(resMap, handler, 0);
     }

     /**
      * Acts only on messages whose what is 0 and dismisses the dialog in every such case. A
      * response with code "00" and non-null data adds its LIST rows; any other response empties
      * list. The adapter is redrawn either way.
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
			 // Rows are appended to whatever list already holds rather than replacing it.
			 list.addAll(list_temp);

		    } else {
			 list.clear();

		    }
		    adapter.notifyDataSetChanged();
	       }
	  }

     };

     /**
      * getItem returns null, so getView reads each row straight from list by position.
      */
     class MyAdapter extends BaseAdapter
     {
	  private class Hodler{
	       TextView dept_name_tv,ip_tv,un_ip_tv;
	       LinearLayout linear_view;
	       RelativeLayout ip_vw,un_ip_vw;

	  };
	  /**
	   * A single holder field is shared by all getView calls; it only points at the holder of the
	   * row currently being bound.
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
	       LayoutInflater inflater = LayoutInflater.from(StatisticDeptListActivity_V2.this);
	       // A new row view is inflated once and its child views are cached in the tag. A recycled
	       // view reuses that cached holder instead of looking the views up again.
	       if (convertView == null)
	       {
		    convertView = inflater.inflate(R.layout.statistic_dept_list_item,null);
		    holder = new Hodler();
		    holder.dept_name_tv = (TextView) convertView.findViewById(R.id.dept_name_tv);
		    holder.ip_tv = (TextView) convertView.findViewById(R.id.ip_tv);
		    holder.un_ip_tv = (TextView) convertView.findViewById(R.id.un_ip_tv);
		    holder.linear_view = (LinearLayout) convertView.findViewById(R.id.linear_view);
		    holder.ip_vw = (RelativeLayout) convertView.findViewById(R.id.ip_vw);
		    holder.un_ip_vw = (RelativeLayout) convertView.findViewById(R.id.un_ip_vw);
		    convertView.setTag(holder);
	       } else
	       {
		    holder = (Hodler) convertView.getTag();
	       }

	       // Rows are striped: even positions (0, 2, 4…) are white and odd positions are
	       // gray_item.
	       if(position == 0 || position % 2 == 0) {
		    holder.linear_view.setBackgroundColor(getResources().getColor(R.color.white));
	       }else{
		    holder.linear_view.setBackgroundColor(getResources().getColor(R.color.gray_item));
	       }
	       String fc="";
	       if(list.get(position).get("DEPT_NAME") != null){
		    fc = list.get(position).get("DEPT_NAME").toString();
	       }
	       // Counts may arrive as numeric strings such as "7.0". They are parsed as double and
	       // truncated to int, so "7.0" shows as "7" and a missing value shows "0". A value that
	       // does not parse as a number cannot be shown.
	       double scDou = 0.00;
	       if(list.get(position).get("IS_HANDLE") != null){
		    scDou = Double.valueOf(list.get(position).get("IS_HANDLE").toString());
	       }
	       String sc = "" + (int) scDou;
	       double tcDou =0.00;
	       if(list.get(position).get("ALL_INFO") != null){
		    tcDou = Double.valueOf(list.get(position).get("ALL_INFO").toString());
	       }
	       String tc = "" + (int) tcDou;
	       holder.dept_name_tv.setText(fc);
	       holder.ip_tv.setText(sc);
	       holder.un_ip_tv.setText(tc);
	       // Both click areas open the month list with the current filter and this row's ID and
	       // DEPT_TYPE, using "" when either is absent. The casts expect both values to be
	       // Strings. The un_ip_vw area sends TYPE "1" and the ip_vw area sends TYPE "2".
	       holder.un_ip_vw.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
			 Intent intent = new Intent();
			 intent.setClass(StatisticDeptListActivity_V2.this, StatisticMonthListActivity_V2.class);
				  // This local dept_id shadows the field, so the Intent carries the tapped row's
				  // ID rather than the department from the original filter.
				  String dept_id = "";
				  if(list.get(position).get("ID") != null){
				       dept_id = (String) list.get(position).get("ID");
				  }

				  String dept_type = "";
				  if(list.get(position).get("DEPT_TYPE") != null){
				       dept_type = (String) list.get(position).get("DEPT_TYPE");
				  }
			 intent.putExtra("dept_id", dept_id);
			 intent.putExtra("start_time", start_time);
			 intent.putExtra("end_time", end_time);
			 intent.putExtra("danger_type", danger_type);
			 intent.putExtra("danger_level", danger_level);
			 intent.putExtra("DEPT_TYPE", dept_type);
			 intent.putExtra("TYPE", "1");
			 startActivity(intent);
		    }
	       });
	       holder.ip_vw.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
			 Intent intent = new Intent();
			 intent.setClass(StatisticDeptListActivity_V2.this, StatisticMonthListActivity_V2.class);
			 String dept_id = "";
			 if(list.get(position).get("ID") != null){
			      dept_id = (String) list.get(position).get("ID");
			 }
			 String dept_type = "";
			 if(list.get(position).get("DEPT_TYPE") != null){
			      dept_type = (String) list.get(position).get("DEPT_TYPE");
			 }
			 intent.putExtra("dept_id", dept_id);
			 intent.putExtra("start_time", start_time);
			 intent.putExtra("end_time", end_time);
			 intent.putExtra("danger_type", danger_type);
			 intent.putExtra("danger_level", danger_level);
			 intent.putExtra("DEPT_TYPE", dept_type);
			 intent.putExtra("TYPE", "2");
			 startActivity(intent);
		    }
	       });
	       return convertView;
	  }
     }

}
