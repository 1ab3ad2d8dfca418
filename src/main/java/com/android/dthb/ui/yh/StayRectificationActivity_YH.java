/*
 * Shows a paged list of rectification tasks fetched from the server and routes each tapped row to
 * the screen that handles its task kind. The filter fields are packed into a request map by
 * getData, which PubCommonServiceImpl loads asynchronously and posts back to handler with what=0.
 * handler appends each page to the shared list, adds local draft rows on the first page when the
 * task-type filter contains "000", and turns paging on or off. Search results (request 0) replace
 * the filters, and a RESULT_OK from any detail screen (request 1) reloads from page one through
 * refreshdata.
 */
package com.android.dthb.ui.yh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dxtk.view.CustomProgressDialog;
import com.android.dxtk.view.XListView;
import com.bumptech.glide.Glide;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.DateStr;
import com.lorroza.cus.client.pub.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StayRectificationActivity_YH extends Activity implements
		XListView.IXListViewListener {
	/**
	 * Title bar views are found inside the included title_view layout, not at the top level of the
	 * activity layout.
	 */
	private TextView title_tv;
	private Button back, upload;
	private View mMidview;
    private ImageButton search_btn;
	private XListView listview;
	private MyAdapter adapter;
	private Handler mHandler;
	/**
	 * Default date range runs from a fixed start day up to today, both as yyyymmdd strings sent as
	 * QSTARTTIME and QENDTIME.
	 */
	private String starttime="20150101",endtime=DateStr.yyyymmddStr();
	private String intrest_num="0,1,2,3,4",sort_type="001";
	/**
	 * task_type is a comma-separated list of codes; handler tests it with indexOf("000"), so any
	 * filter that contains "000" brings in local drafts on the first page.
	 */
	private String task_type="000,100,200,400,500,700",danger_type="",danger_level="",
			inspect_type="";
	private CustomProgressDialog Dialog = null;
	/**
	 * Single backing list for MyAdapter and the click handler; handler may replace this reference,
	 * and the adapter always reads the field, so it picks up the new object.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private DatabaseHelper dbHelper;
	private LinearLayout empty_layout;
	/**
	 * current is the 1-based page number sent as QPAGENO; total is taken from the TOTALPAGE of the
	 * last loaded row and decides whether pull-to-load stays enabled.
	 */
	private int current=1,total=1;
	/**
	 * Role type is read once from the local user record; item clicks use "10" and "20" to choose
	 * between alternate screens.
	 */
	private String user_role;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stayrectification);
		mMidview = this.findViewById(R.id.title_view);
		title_tv = (TextView) mMidview.findViewById(R.id.title_text);
		upload = (Button) mMidview.findViewById(R.id.btn_next);
		// The right title button is hidden with INVISIBLE, so it keeps its layout space and gets
		// no click listener here.
		upload.setVisibility(View.INVISIBLE);
		upload.setBackgroundResource(R.drawable.icon_select);	
		back = (Button) mMidview.findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StayRectificationActivity_YH.this.finish();
			}
		});
		title_tv.setText("整改处理");
		search_btn=(ImageButton) findViewById(R.id.search_btn);
		// The search button is hidden but still wired; if shown, it opens the search screen with
		// request code 0, whose result replaces every filter field.
		search_btn.setVisibility(View.INVISIBLE);
		search_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i=new Intent();
				i.setClass(StayRectificationActivity_YH.this, StayRectificationSearchActivity_YH.class);
				startActivityForResult(i, 0);
			}
		});
		empty_layout=(LinearLayout) findViewById(R.id.empty_layout);
		mHandler = new Handler();
		dbHelper=new DatabaseHelper(this);
		user_role=dbHelper.getUserInfo().getRoletype();
		listview = (XListView) findViewById(R.id.listview);
		// The list's own id is passed so onLoadMore can tell that the callback belongs to this
		// list.
		listview.setXListViewListener(this,listview.getId());
		// Both pull gestures start off; handler turns load-more on only when more pages remain
		// after a successful fetch.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		adapter = new MyAdapter(this);
		listview.setAdapter(adapter);
		// XListView puts a header row at position 0, so each lookup uses arg2-1 to index the data
		// list.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String task_type="";
				// Every field read below maps a null value to a default (mostly "") before the
				// string cast, so the extras passed on are never null.
				if(list.get(arg2-1).get("TASK_TYPE")==null){
					task_type="";
				}else{
					task_type=(String) list.get(arg2-1).get("TASK_TYPE");
				}
				String mytask_type="1";
				if(list.get(arg2-1).get("MYTASK")==null){
					mytask_type="1";
				}else{
					mytask_type=(String) list.get(arg2-1).get("MYTASK");
				}
				String task_status="";
				if(list.get(arg2-1).get("DEALSTATUS")==null){
					task_status="";
				}else{
					task_status=(String) list.get(arg2-1).get("DEALSTATUS");
				}
				// Checks run in a fixed order: a row with MYTASK "0" or DEALSTATUS "100" opens the
				// read-only detail view whatever its task type; only other rows are sent on by
				// TASK_TYPE. A missing MYTASK counts as "1".
				if("0".equals(mytask_type)){
					Intent i=new Intent();
					String Id="";
				    if(list.get(arg2-1).get("DANGER_ID")==null){
				    	Id="";
				    }else{
				    	Id=(String) list.get(arg2-1).get("DANGER_ID");
				    }
				    String status="";
				    if(list.get(arg2-1).get("STATUS")==null){
				    	status="";
				    }else{
				    	status=(String) list.get(arg2-1).get("STATUS");
				    }
				    i.setClass(StayRectificationActivity_YH.this,DangerInfoDetailActivity_YH.class);
					i.putExtra("Qdanger_id", Id);
					i.putExtra("Qstatus", status);
					startActivity(i);
				}else if("100".equals(task_status)){
					Intent i=new Intent();
					String Id="";
				    if(list.get(arg2-1).get("DANGER_ID")==null){
				    	Id="";
				    }else{
				    	Id=(String) list.get(arg2-1).get("DANGER_ID");
				    }
				    String status="";
				    if(list.get(arg2-1).get("STATUS")==null){
				    	status="";
				    }else{
				    	status=(String) list.get(arg2-1).get("STATUS");
				    }
				    i.setClass(StayRectificationActivity_YH.this,DangerInfoDetailActivity_YH.class);
					i.putExtra("Qdanger_id", Id);
					i.putExtra("Qstatus", status);
					startActivity(i);
				}else if("000".equals(task_type)){
					String info_type="";
					if(list.get(arg2-1).get("INFO_TYPE")==null){
						info_type="";
					}else{
						info_type=(String) list.get(arg2-1).get("INFO_TYPE");
					}
					if("".equals(info_type)){
						String Id="";
					    if(list.get(arg2-1).get("ID")==null){
					    	Id="";
					    }else{
					    	Id=(String) list.get(arg2-1).get("ID");
					    }
					    String EQUIPMENT_NAME="";
					    if(list.get(arg2-1).get("EQUIPMENT_NAME")==null){
					    	EQUIPMENT_NAME="";
					    }else{
					    	EQUIPMENT_NAME=(String) list.get(arg2-1).get("EQUIPMENT_NAME");
					    }
					    String EQUIPMENT_ID="";
					    if(list.get(arg2-1).get("EQUIPMENT_ID")==null){
					    	EQUIPMENT_ID="";
					    }else{
					    	EQUIPMENT_ID=(String) list.get(arg2-1).get("EQUIPMENT_ID");
					    }
					    String DANGER_TYPE_NAME="";
					    if(list.get(arg2-1).get("DANGER_TYPE_NAME")==null){
					    	DANGER_TYPE_NAME="";
					    }else{
					    	DANGER_TYPE_NAME=(String) list.get(arg2-1).get("DANGER_TYPE_NAME");
					    }
					    String DANGER_TYPE_ID="";
					    if(list.get(arg2-1).get("DANGER_TYPE_ID")==null){
					    	DANGER_TYPE_ID="";
					    }else{
					    	DANGER_TYPE_ID=(String) list.get(arg2-1).get("DANGER_TYPE_ID");
					    }
					    String DANGER_FLAG="";
						if(list.get(arg2-1).get("DANGER_FLAG")==null){
							DANGER_FLAG="";
						}else{
							DANGER_FLAG=(String) list.get(arg2-1).get("DANGER_FLAG");
						}
						// FOLLOW_FLAG must be stored as an Integer in the row map, since it is
						// cast directly and sent as an int extra.
						int follow_flag=0;
						if(list.get(arg2-1).get("FOLLOW_FLAG")==null){
							follow_flag=0;
						}else{
							follow_flag=(Integer) list.get(arg2-1).get("FOLLOW_FLAG");
						}
					    String CONTENT="";
					    if(list.get(arg2-1).get("TASK_DESC")==null){
					    	CONTENT="";
					    }else{
					    	CONTENT=(String) list.get(arg2-1).get("TASK_DESC");
					    }
					    Intent i=new Intent();
					    i.putExtra("save_id", Id);
					    i.putExtra("equipment_name", EQUIPMENT_NAME);
					    i.putExtra("equipment_id", EQUIPMENT_ID);
					    i.putExtra("danger_type_name", DANGER_TYPE_NAME);
					    i.putExtra("danger_type_id", DANGER_TYPE_ID);
					    i.putExtra("danger_flag", DANGER_FLAG);
					    i.putExtra("follow_flag", follow_flag);
					    i.putExtra("content", CONTENT);
					    // Request code 1 makes onActivityResult reload the list once this screen
					    // returns RESULT_OK.
					    i.setClass(StayRectificationActivity_YH.this, SecurityInspectActivity_YH.class);
					    startActivityForResult(i, 1);
					}else if("200".equals(info_type)){
						String Id="";
					    if(list.get(arg2-1).get("ID")==null){
					    	Id="";
					    }else{
					    	Id=(String) list.get(arg2-1).get("ID");
					    }
					    String CONTENT="";
					    if(list.get(arg2-1).get("TASK_DESC")==null){
					    	CONTENT="";
					    }else{
					    	CONTENT=(String) list.get(arg2-1).get("TASK_DESC");
					    }
					    String EQUIPMENT_NAME="";
					    if(list.get(arg2-1).get("EQUIPMENT_NAME")==null){
					    	EQUIPMENT_NAME="";
					    }else{
					    	EQUIPMENT_NAME=(String) list.get(arg2-1).get("EQUIPMENT_NAME");
					    }
					    String EQUIPMENT_ID="";
					    if(list.get(arg2-1).get("EQUIPMENT_ID")==null){
					    	EQUIPMENT_ID="";
					    }else{
					    	EQUIPMENT_ID=(String) list.get(arg2-1).get("EQUIPMENT_ID");
					    }
					    String DEPARTMENT_NAME="";
					    if(list.get(arg2-1).get("DEPARTMENT_NAME")==null){
					    	DEPARTMENT_NAME="";
					    }else{
					    	DEPARTMENT_NAME=(String) list.get(arg2-1).get("DEPARTMENT_NAME");
					    }
					    String DEPARTMENT_ID="";
					    if(list.get(arg2-1).get("DEPARTMENT_ID")==null){
					    	DEPARTMENT_ID="";
					    }else{
					    	DEPARTMENT_ID=(String) list.get(arg2-1).get("DEPARTMENT_ID");
					    }
					    String PERSON_NAME="";
					    if(list.get(arg2-1).get("PERSON_NAME")==null){
					    	PERSON_NAME="";
					    }else{
					    	PERSON_NAME=(String) list.get(arg2-1).get("PERSON_NAME");
					    }
					    String PERSON_ID="";
					    if(list.get(arg2-1).get("PERSON_ID")==null){
					    	PERSON_ID="";
					    }else{
					    	PERSON_ID=(String) list.get(arg2-1).get("PERSON_ID");
					    }
					    String DANGER_LEVEL_NAME="";
					    if(list.get(arg2-1).get("DANGER_LEVEL_NAME")==null){
					    	DANGER_LEVEL_NAME="";
					    }else{
					    	DANGER_LEVEL_NAME=(String) list.get(arg2-1).get("DANGER_LEVEL_NAME");
					    }
					    String DANGER_LEVEL_ID="";
					    if(list.get(arg2-1).get("DANGER_LEVEL_ID")==null){
					    	DANGER_LEVEL_ID="";
					    }else{
					    	DANGER_LEVEL_ID=(String) list.get(arg2-1).get("DANGER_LEVEL_ID");
					    }
					    String DANGER_TYPE_NAME="";
					    if(list.get(arg2-1).get("DANGER_TYPE_NAME")==null){
					    	DANGER_TYPE_NAME="";
					    }else{
					    	DANGER_TYPE_NAME=(String) list.get(arg2-1).get("DANGER_TYPE_NAME");
					    }
					    String DANGER_TYPE_ID="";
					    if(list.get(arg2-1).get("DANGER_TYPE_ID")==null){
					    	DANGER_TYPE_ID="";
					    }else{
					    	DANGER_TYPE_ID=(String) list.get(arg2-1).get("DANGER_TYPE_ID");
					    }
					    String CLOSE_TIME="";//时限
					    if(list.get(arg2-1).get("CLOSE_TIME")==null){
					    	CLOSE_TIME="";
					    }else{
					    	CLOSE_TIME=(String) list.get(arg2-1).get("CLOSE_TIME");
					    }
					    int FOLLOW_FLAG=0;
						if(list.get(arg2-1).get("FOLLOW_FLAG")==null){
							FOLLOW_FLAG=0;
						}else{
							FOLLOW_FLAG=(Integer) list.get(arg2-1).get("FOLLOW_FLAG");
						}
						String PATROL_TYPE_NAME="";
					    if(list.get(arg2-1).get("PATROL_TYPE_NAME")==null){
					    	PATROL_TYPE_NAME="";
					    }else{
					    	PATROL_TYPE_NAME=(String) list.get(arg2-1).get("PATROL_TYPE_NAME");
					    }
					    String PATROL_TYPE_ID="";
					    if(list.get(arg2-1).get("PATROL_TYPE_ID")==null){
					    	PATROL_TYPE_ID="";
					    }else{
					    	PATROL_TYPE_ID=(String) list.get(arg2-1).get("PATROL_TYPE_ID");
					    }
					   
						Intent i=new Intent();
						i.putExtra("save_id", Id);
						i.putExtra("content", CONTENT);
						i.putExtra("EQUIPMENT_NAME", EQUIPMENT_NAME);
						i.putExtra("EQUIPMENT_ID", EQUIPMENT_ID);
						i.putExtra("DEPARTMENT_NAME", DEPARTMENT_NAME);
						i.putExtra("DEPARTMENT_ID", DEPARTMENT_ID);
						i.putExtra("PERSON_NAME", PERSON_NAME);
						i.putExtra("PERSON_ID", PERSON_ID);
						i.putExtra("DANGER_LEVEL_NAME", DANGER_LEVEL_NAME);
						i.putExtra("DANGER_LEVEL_ID", DANGER_LEVEL_ID);
						i.putExtra("DANGER_TYPE_NAME", DANGER_TYPE_NAME);
						i.putExtra("DANGER_TYPE_ID", DANGER_TYPE_ID);
						i.putExtra("CLOSE_TIME", CLOSE_TIME);
						i.putExtra("FOLLOW_FLAG", FOLLOW_FLAG);
						i.putExtra("PATROL_TYPE_NAME", PATROL_TYPE_NAME);
						i.putExtra("PATROL_TYPE_ID", PATROL_TYPE_ID);
						i.setClass(StayRectificationActivity_YH.this,AssignActivity_YH.class);
						startActivityForResult(i, 1);
					}else{
						String Id="";
					    if(list.get(arg2-1).get("ID")==null){
					    	Id="";
					    }else{
					    	Id=(String) list.get(arg2-1).get("ID");
					    }
					    String CONTENT="";
					    if(list.get(arg2-1).get("TASK_DESC")==null){
					    	CONTENT="";
					    }else{
					    	CONTENT=(String) list.get(arg2-1).get("TASK_DESC");
					    }
					    String PATROL_TYPE_NAME="";
					    if(list.get(arg2-1).get("PATROL_TYPE_NAME")==null){
					    	PATROL_TYPE_NAME="";
					    }else{
					    	PATROL_TYPE_NAME=(String) list.get(arg2-1).get("PATROL_TYPE_NAME");
					    }
					    String PATROL_TYPE_ID="";
					    if(list.get(arg2-1).get("PATROL_TYPE_ID")==null){
					    	PATROL_TYPE_ID="";
					    }else{
					    	PATROL_TYPE_ID=(String) list.get(arg2-1).get("PATROL_TYPE_ID");
					    }
						Intent i=new Intent();
						i.putExtra("save_id", Id);
						i.putExtra("content", CONTENT);
						i.putExtra("PATROL_TYPE_NAME", PATROL_TYPE_NAME);
						i.putExtra("PATROL_TYPE_ID", PATROL_TYPE_ID);
						i.setClass(StayRectificationActivity_YH.this, PatrolActivity_YH.class);
						startActivityForResult(i, 1);
					}
				}else if("200".equals(task_type)){
					if("10".equals(user_role)){
						String Id="";
					    if(list.get(arg2-1).get("ID")==null){
					    	Id="";
					    }else{
					    	Id=(String) list.get(arg2-1).get("ID");
					    }
						Intent i=new Intent();
						i.putExtra("Qtask_id", Id);
						i.setClass(StayRectificationActivity_YH.this, RiskEliminateActivity_YH.class);
						startActivityForResult(i, 1);	
					}else{
						String Id="";
					    if(list.get(arg2-1).get("ID")==null){
					    	Id="";
					    }else{
					    	Id=(String) list.get(arg2-1).get("ID");
					    }
					    String Danger_Id="";
					    if(list.get(arg2-1).get("DANGER_ID")==null){
					    	Danger_Id="";
					    }else{
					    	Danger_Id=(String) list.get(arg2-1).get("DANGER_ID");
					    }
						Intent i=new Intent();
						i.putExtra("Qtask_id", Id);
						i.putExtra("Qdanger_id", Danger_Id);
						i.setClass(StayRectificationActivity_YH.this, DealDangerActivity_YH.class);
						startActivityForResult(i, 1);
					}
				}else if("100".equals(task_type)){
					String Id="";
				    if(list.get(arg2-1).get("ID")==null){
				    	Id="";
				    }else{
				    	Id=(String) list.get(arg2-1).get("ID");
				    }
				    String danger_id="";
				    if(list.get(arg2-1).get("DANGER_ID")==null){
				    	danger_id="";
				    }else{
				    	danger_id=(String) list.get(arg2-1).get("DANGER_ID");
				    }
					Intent i=new Intent();
					i.putExtra("Qtask_id", Id);
					i.putExtra("Qdanger_id", danger_id);
					// Task type "100" opens one of two reply screens by role: "20" picks the
					// alternate one. Both get the same task and hazard ids.
					if("20".equals(user_role)){
						i.setClass(StayRectificationActivity_YH.this, ConsultReply_GongDuan_Activity_YH.class);
					}else{
						i.setClass(StayRectificationActivity_YH.this, ConsultReplyActivity_YH.class);
					}
					startActivityForResult(i, 1);
				}else if("400".equals(task_type)){
					String Id="";
				    if(list.get(arg2-1).get("ID")==null){
				    	Id="";
				    }else{
				    	Id=(String) list.get(arg2-1).get("ID");
				    }
					Intent i=new Intent();
					i.putExtra("Qtask_id", Id);
					i.setClass(StayRectificationActivity_YH.this, ResultVerificationActivity_YH.class);
					startActivityForResult(i, 1);
				}else if("700".equals(task_type)){
					String Id="";
				    if(list.get(arg2-1).get("ID")==null){
				    	Id="";
				    }else{
				    	Id=(String) list.get(arg2-1).get("ID");
				    }
					Intent i=new Intent();
					i.putExtra("Qtask_id", Id);
					i.setClass(StayRectificationActivity_YH.this, OverTimeAssignActivity_YH.class);
					startActivityForResult(i, 1);
				}else if("500".equals(task_type)){
					String Id="";
				    if(list.get(arg2-1).get("ID")==null){
				    	Id="";
				    }else{
				    	Id=(String) list.get(arg2-1).get("ID");
				    }
				    String danger_id="";
				    if(list.get(arg2-1).get("DANGER_ID")==null){
				    	danger_id="";
				    }else{
				    	danger_id=(String) list.get(arg2-1).get("DANGER_ID");
				    }
					Intent i=new Intent();
					i.putExtra("Qtask_id", Id);
					i.putExtra("Qdanger_id", danger_id);
					i.setClass(StayRectificationActivity_YH.this, HangRecoveryActivity_YH.class);
					startActivityForResult(i, 1);
				}else if("300".equals(task_type)){
					String Id="";
				    if(list.get(arg2-1).get("ID")==null){
				    	Id="";
				    }else{
				    	Id=(String) list.get(arg2-1).get("ID");
				    }
				    String danger_id="";
				    if(list.get(arg2-1).get("DANGER_ID")==null){
				    	danger_id="";
				    }else{
				    	danger_id=(String) list.get(arg2-1).get("DANGER_ID");
				    }
					Intent i=new Intent();
					i.putExtra("Qtask_id", Id);
					i.putExtra("Qdanger_id", danger_id);
					i.setClass(StayRectificationActivity_YH.this, AssignTaskActivity_YH.class);
					startActivityForResult(i, 1);
				}
			}
		});
		// An optional "task_type" extra from the caller replaces the default code list; an empty
		// or missing extra keeps the default. Either way the first page is loaded.
		String task_type_temp=this.getIntent().getStringExtra("task_type");
		if(task_type_temp!=null&&!"".equals(task_type_temp)){
			this.task_type=task_type_temp;
			refreshdata();
		}else{
			refreshdata();
		}
	}
	/**
	 * Starts a fresh load: shows the progress dialog, empties the list at once so stale rows
	 * vanish, and resets paging to page 1 before fetching. handler dismisses the dialog when the
	 * reply arrives.
	 */
	private void refreshdata(){
		Dialog = CustomProgressDialog.createDialog(this);
		Dialog.show();
		list.clear();
		adapter.notifyDataSetChanged();
		current = 1;total = 1;
		getData();
	}
	/**
	 * Builds the request for one page from the current filter fields; each call fetches the page
	 * in current, so callers set current first.
	 */
	private void getData(){
		Map<String,Object> resMap=new HashMap<String,Object>();
		resMap.put("QSTARTTIME", this.starttime);
		resMap.put("QENDTIME", this.endtime);
		resMap.put("QINTEREST_NUM", this.intrest_num);//重要程度
		resMap.put("QTAKS_TYPE", this.task_type);//任务状态
		resMap.put("SORT_TYPE", this.sort_type);//排序
		resMap.put("QDANGER_TYPE", this.danger_type);//隐患类别
		resMap.put("QDANGER_LEVEL", this.danger_level);//隐患等级
		resMap.put("QINSPECT_TYPE", this.inspect_type);//巡检类别
		resMap.put("QPAGENO", this.current);
		// Page size is fixed at ten records per request.
		resMap.put("QPAGERECORDNUM", "10");
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "ANDROID_CLIENT_V2_PKS.TRACKING_LIST");
		// The reply is delivered to handler with what=0; no result is returned here.
		new PubCommonServiceImpl().loadData(resMap, handler, 0);
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(msg.what==0){
				if (Dialog != null) {
					Dialog.dismiss();
				}
				PubData data = (PubData) msg.obj;
				// A reply counts as successful only when it is non-null, has code "00" and carries
				// a data map; the rows are read from its "LIST" entry.
				if (data != null && "00".equals(data.getCode())&&data.getData()!=null) {
					List<Map<String, Object>> list_temp=(List<Map<String, Object>>) data.getData().get("LIST");
					// On page 1 with a filter that includes "000", local inspection drafts and
					// then patrol drafts are added before the server rows, so drafts always head
					// the list.
					if(StayRectificationActivity_YH.this.task_type.indexOf("000")>-1&&current==1){
						StayRectificationActivity_YH.this.list.addAll(dbHelper.getSecurityInspectDraftList());
						StayRectificationActivity_YH.this.list.addAll(dbHelper.getPatrolDraftList());
					}
					if(list_temp!=null){
						StayRectificationActivity_YH.this.list.addAll(list_temp);
					}
					if(list_temp!=null&&list_temp.size()>0){
						// Each server row carries TOTALPAGE as a Double; the last row's value is
						// used. With current=2 and TOTALPAGE 3.0, total becomes 3 and load-more
						// stays on; once current reaches 3 it is switched off.
						total=((Double)list_temp.get(list_temp.size()-1).get("TOTALPAGE")).intValue();
						if(current==total){
							listview.setPullLoadEnable(false);
						}else{
							listview.setPullLoadEnable(true);
						}
					}
				} else {
					// On failure, page 1 with a "000" filter still shows the local drafts: the
					// list field is replaced by the inspection draft list, or by the patrol draft
					// list when that is empty, otherwise the patrol drafts are appended.
					if(StayRectificationActivity_YH.this.task_type.indexOf("000")>-1&&current==1){
						StayRectificationActivity_YH.this.list=dbHelper.getSecurityInspectDraftList();
						if(StayRectificationActivity_YH.this.list==null||StayRectificationActivity_YH.this.list.size()==0){
							StayRectificationActivity_YH.this.list=dbHelper.getPatrolDraftList();
						}else{
							StayRectificationActivity_YH.this.list.addAll(dbHelper.getPatrolDraftList());
						}
					}
					// Any failure stops further paging, so a failed page is not retried by
					// pulling.
					listview.setPullLoadEnable(false);
				}
				// The empty layout replaces the list view whenever no rows remain, including when
				// only drafts were expected but none exist.
				if(StayRectificationActivity_YH.this.list.size()==0){
					empty_layout.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				}else{
					empty_layout.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
			}
		};
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed child screens leave the list and filters unchanged.
		if(resultCode!=RESULT_OK){
			return;
		}
		switch (requestCode) {
		// Request 0 comes from the search screen: every filter is replaced by the returned extras,
		// so a missing extra becomes null in the next request.
		case 0:
		    list.clear();
		    adapter.notifyDataSetChanged();
			starttime=data.getStringExtra("starttime");
			endtime=data.getStringExtra("endtime");
			task_type=data.getStringExtra("task_type");
			intrest_num=data.getStringExtra("intrest_num");
			sort_type=data.getStringExtra("sort_type");
			danger_type=data.getStringExtra("danger_type");
			danger_level=data.getStringExtra("danger_level");
			inspect_type=data.getStringExtra("inspect_type");
			refreshdata();
			break;
		// Request 1 comes from any task screen opened by an item click: the list is reloaded from
		// page 1 with the current filters.
		case 1:
			list.clear();
			adapter.notifyDataSetChanged();
			refreshdata();
			break;
		default:
			break;
		}
	}
	/**
	 * Only type "1" triggers a fetch; other values do nothing.
	 */
	private void geneItems(String type) {
		if("1".equals(type)){
			getData();
		}
	}
	/**
	 * Ends the header and footer animations and sets the label shown as the last refresh time.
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
		// The next page is requested two seconds after the pull gesture, not immediately.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if(view_id==listview.getId()){
					// current is advanced before getData, which reads it; onLoad ends the footer
					// animation right away, without waiting for handler to receive the page.
					current++;
					geneItems("1");
					onLoad();
				}
			}
		}, 2000);
	}
	/**
	 * Binds each map in the activity's list to a row view; the rows are read directly from the
	 * outer list field, so getCount tracks any replacement of it.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;
		private ImageLoader imageloader;
		/**
		 * A single holder field is reused across calls; it is reassigned on every getView, either
		 * freshly built or taken from the recycled view's tag.
		 */
		ViewHodler_SearchResult holder = null;
		/**
		 * The ImageLoader is created with the app's file path and a no-picture drawable; row
		 * images below are loaded through Glide.
		 */
		public MyAdapter(Context context) {
			this.context = context;	
			imageloader = new ImageLoader(StayRectificationActivity_YH.this,
					Config.FILEPATH, R.drawable.nopic, false, false);
		}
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
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// Views are looked up only when a row is first inflated; recycled rows reuse the
			// holder stored in their tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.recordlist_item_yh, null);
				holder = new ViewHodler_SearchResult();
				holder.line1 = convertView.findViewById(R.id.line1);
				holder.line2 = convertView.findViewById(R.id.line2);
				holder.iv_item=(ImageView) convertView.findViewById(R.id.iv_item);
				holder.xjtype_text=(TextView) convertView.findViewById(R.id.xjtype_text);
				holder.content_text=(TextView) convertView.findViewById(R.id.content_text);
				holder.type_text=(TextView) convertView.findViewById(R.id.type_text);
				holder.time_text=(TextView) convertView.findViewById(R.id.time_text);
				holder.closetime_text=(TextView) convertView.findViewById(R.id.closetime_text);
				holder.bar=(RatingBar) convertView.findViewById(R.id.intrest_bar);
				holder.department_text=(TextView) convertView.findViewById(R.id.department_text);
				holder.dangerlevel_text=(TextView) convertView.findViewById(R.id.dangerlevel_text);
				holder.danger_flag_image=(ImageView) convertView.findViewById(R.id.danger_flag_image);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHodler_SearchResult) convertView.getTag();
			}
			// Each display field falls back to a default when absent, so rows loaded from local
			// drafts and rows from the server bind the same way.
			String danger_flag="0";
			if(list.get(position).get("ISDANGER")==null){
				danger_flag="0";
			}else{
				danger_flag=(String) list.get(position).get("ISDANGER");
			}
			String task_type="";
			if(list.get(position).get("TASK_TYPE")==null){
				task_type="";
			}else{
				task_type=(String) list.get(position).get("TASK_TYPE");
			}
			String task_type_name="";
			if(list.get(position).get("TASK_TYPE_NAME")==null){
				// A missing TASK_TYPE_NAME is shown as the draft label rather than blank.
				task_type_name="草稿";
			}else{
				task_type_name=(String) list.get(position).get("TASK_TYPE_NAME");
			}
			String danger_level="";
			if(list.get(position).get("DANGER_GRADE")==null){
				danger_level="";
			}else{
				danger_level=(String) list.get(position).get("DANGER_GRADE");
			}
			String department_name="";
			if(list.get(position).get("QDEPARTMENT_NAME")==null){
				department_name="";
			}else{
				department_name=(String) list.get(position).get("QDEPARTMENT_NAME");
			}
			String time="";
			if(list.get(position).get("UPLOAD_TIME")==null){
				time="";
			}else{
				time=(String) list.get(position).get("UPLOAD_TIME");
			}
			String closetime="";
			if(list.get(position).get("OCLOSE_TIME")==null){
				closetime="";
			}else{
				closetime=(String) list.get(position).get("OCLOSE_TIME");
			}
			String content="";
			if(list.get(position).get("TASK_DESC")==null){
				content="";
			}else{
				content=(String) list.get(position).get("TASK_DESC");
			}
			String xjtype="";
			if(list.get(position).get("XJTYPE")==null){
				xjtype="";
			}else{
				xjtype=(String) list.get(position).get("XJTYPE");
			}
			// INTEREST_NUM arrives as a Double and is turned into a float rating; a missing value
			// shows zero stars.
			Float intrest_num;
			if(list.get(position).get("INTEREST_NUM")==null){
				intrest_num=(float) 0;
			}else{
				intrest_num=((Double) list.get(position).get("INTEREST_NUM")).floatValue();
			}
			String path="";
			if(list.get(position).get("FILEPATH")==null){
				path="";
			}else{
				path=(String) list.get(position).get("FILEPATH");
			}
			// FILEPATH is appended to a fixed base address; an empty path requests the base
			// address alone, and the placeholder shows until Glide finishes.
			Glide.with(context).load("https://files.example/"+path).placeholder(R.drawable.ic_defult).into(holder.iv_item);
			holder.xjtype_text.setText(xjtype);
			holder.content_text.setText(content);
			holder.bar.setRating(intrest_num);
			holder.type_text.setText(task_type_name);
			// The level label appears only when DANGER_GRADE is non-empty, and is cleared
			// otherwise so a recycled row does not keep an old value.
			if(!"".equals(danger_level)){
				holder.dangerlevel_text.setText("级别："+danger_level);
			}else{
				holder.dangerlevel_text.setText("");
			}
			holder.department_text.setText(department_name);
			// The hazard marker shows only when ISDANGER is exactly "1"; any other value, or none,
			// hides it.
			if("1".equals(danger_flag)){
				holder.danger_flag_image.setVisibility(View.VISIBLE);
			}else{
				holder.danger_flag_image.setVisibility(View.GONE);
			}
			// Only the first row shows the top divider, so the list gets a single top border;
			// every row shows the bottom one.
			if(position==0){
				holder.line1.setVisibility(View.VISIBLE);
				holder.line2.setVisibility(View.VISIBLE);
			}else{
				holder.line1.setVisibility(View.GONE);
				holder.line2.setVisibility(View.VISIBLE);
			}
			// Type "000" rows show the saved time and hide the deadline with INVISIBLE, keeping
			// the row height stable; other rows show report time and deadline.
			if("000".equals(task_type)){
				holder.time_text.setText("保存："+time);
				holder.closetime_text.setText("");
				holder.closetime_text.setVisibility(View.INVISIBLE);
			}else{
				holder.time_text.setText("上报："+time);
				holder.closetime_text.setText("时限："+closetime);
				holder.closetime_text.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		/**
		 * Holds the looked-up views of one inflated row so recycling can skip repeated
		 * findViewById calls.
		 */
		private class ViewHodler_SearchResult {
			ImageView iv_item;
			View line1;
			View line2;
			TextView xjtype_text;//巡检类别
			TextView time_text;//上报
			TextView closetime_text;//时限
			TextView content_text;//内容
			TextView department_text;
			TextView type_text;
			RatingBar bar;
			ImageView danger_flag_image;//是否是隐患
			TextView dangerlevel_text;//隐患级别
		}
	}
}
