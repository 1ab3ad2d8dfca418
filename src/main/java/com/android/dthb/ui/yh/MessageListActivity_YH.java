/*
 * Shows a paged, searchable list of notice records for the signed-in user, split by three tabs
 * into list states "0", "1" and "2" that are sent to a server procedure. Each request is a
 * key/value map serialized with JsonTool and fetched on a background thread. A first-page reply
 * comes back through handler, while pull-to-refresh and load-more replies come back through
 * mHandler in geneItems. Raw server rows are kept in messageInfos, and listViewPrint2 turns them
 * into display rows in storeListData, the same list object the inner adapter reads. Starting up,
 * searching or switching tabs resets the page counter and time bounds, clears both lists and
 * requests page 1; tapping a row opens a detail screen whose result patches that row.
 */
package com.android.dthb.ui.yh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dxtk.view.CustomProgressDialog;
import com.android.dxtk.view.XListView;
import com.lorroza.cus.client.pub.entity.PubDataList;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.DateStr;
import com.lorroza.cus.client.pub.util.JsonTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

 /**
  * Serves as its own listener for XListView pull actions and for tab changes in the radio group.
  */
 public class MessageListActivity_YH extends Activity implements XListView.IXListViewListener ,RadioGroup.OnCheckedChangeListener{
	//定义成员变量
	private String userId;
	private String compId;
	private Intent intent;
	private String keyword;
	/**
	 * Starts as "1", the same value the middle tab sets; it is sent as LISTSTATE with every
	 * request, and the adapter shows unread icons only when it is "0".
	 */
	private String LISTSTATE="1";
	private Button back;
	/**
	 * Stays true until listViewPrint2 handles the first row of a fresh query, which then copies
	 * that row's creatTime into MIN_CREATE_TIME once.
	 */
	private boolean isfirst=true;
	private View mMidview;
	private TextView title_tv;
	private EditText editText_key;
	private ImageButton searchbtn;
    private RadioGroup radiogroup;
	private String TAG = "MessageInfoListActivity";
	/**
	 * Created with the activity on the main thread, so it can touch views. On code "00" it
	 * replaces messageInfos with the returned rows, reads the page count from the first row and
	 * appends display rows. Any other reply, including null, turns off pull-load and shows a
	 * toast.
	 */
	private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
        	if (Dialog != null) {
				Dialog.dismiss();
			}
        	PubDataList pubdatalist = (PubDataList) msg.obj;
        	if(pubdatalist != null && "00".equals(pubdatalist.getCode())){
        		messageInfos = pubdatalist.getData();
        		// The cast requires TOTALPAGE to arrive as a Double; intValue truncates it, so 3.0
        		// becomes 3 pages.
        		total = ((Double) messageInfos.get(0).get("TOTALPAGE")).intValue();
				listViewPrint2(messageInfos);
        	}else{
        		String msgstr = "";
        		// If nothing is shown yet, the adapter is still attached, created empty if needed,
        		// so the list renders an empty state; when rows already exist, a failed reply is
        		// treated as the end of paging.
        		if(storeListData.size()<=0){
        			if("1".equals(LISTSTATE)){
        				msgstr = "未获取到数据";
        			}else{
        				msgstr = "未获取到数据";
        			}
        			if(mAdapter == null){
        				mAdapter = new Message_List_Adapter(MessageListActivity_YH.this, storeListData);
        				listView.setAdapter(mAdapter);
        			}else{
        				mAdapter.notifyDataSetChanged();
        			}
         			listView.setXListViewListener(MessageListActivity_YH.this, listView.getId());
        		}else{
        			msgstr = "已到最后一页了哦~";
        		}
        		listView.setPullLoadEnable(false);
        		Toast toast = Toast.makeText(MessageListActivity_YH.this, msgstr, Toast.LENGTH_SHORT);             
        	    toast.setGravity(Gravity.CENTER, 0, 0);   
        	    toast.show();
        	}
        }
	};
	/**
	 * Shown by postShareInfoList and dismissed in handler; geneItems never uses it.
	 */
	private CustomProgressDialog Dialog = null;
	private List<Map<String, Object>> messageInfos = new ArrayList<Map<String, Object>>();
	Message_List_Adapter mAdapter;
	private XListView listView = null;
	private Handler mHandler;
	
	// 当前页
 	private int current = 1;
 	/**
 	 * Page count taken from TOTALPAGE; listViewPrint2 allows pull-load only while total > current,
 	 * so total 3 with current 2 allows it and current 3 does not.
 	 */
 	private int total = 1;
 	/**
 	 * The adapter holds this same list object, so clearing or adding here and then calling
 	 * notifyDataSetChanged updates the view; the field is never reassigned.
 	 */
 	List<Map<String, Object>> storeListData = new ArrayList<Map<String, Object>>();
 	private DatabaseHelper dbHelper;
	/**
	 * Sent as LASTCREATTIME for paging: set to the current time when a query starts, then replaced
	 * by the first row's creatTime of that query's first page.
	 */
	private String MIN_CREATE_TIME="";
	/**
	 * Sent as FIRSTCREATTIME on refresh; every listViewPrint2 call overwrites it with the
	 * creatTime of row 0.
	 */
	private String MAX_CREATE_TIME=DateStr.yyyyMMddHHmmssStr();
    private String create_time;
       
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		setContentView(R.layout.messageinfolist_new_yh);
		
		mMidview = findViewById(R.id.title_view);
		title_tv = (TextView) mMidview.findViewById(R.id.title_text);
		back = (Button) mMidview.findViewById(R.id.btn_back);

		title_tv.setText("通知公告");

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MessageListActivity_YH.this.finish();
			}
		});
		
		radiogroup=(RadioGroup)findViewById(R.id.radiogroup);
		radiogroup.setOnCheckedChangeListener(this);

		editText_key = (EditText) this.findViewById(R.id.editText_key);
		searchbtn = (ImageButton) this.findViewById(R.id.searchbtn);
		
		//初始化
		mHandler = new Handler();
		// User and company ids are read from the local database and passed in every request.
		dbHelper = new DatabaseHelper(MessageListActivity_YH.this);	
		userId = dbHelper.getUserInfo().getUserId();
		compId = dbHelper.getUserInfo().getCompId();
		
		//加载listView
		listView=(XListView)findViewById(R.id.sharelists);
				
		keyword = editText_key.getText().toString();
		if("".equals(keyword) || keyword == null){
			keyword = "";
		}
		
		// A fresh lower time bound goes with the first page request.
		MIN_CREATE_TIME=DateStr.yyyyMMddHHmmssStr();
		postShareInfoList(userId, compId ,keyword,1,LISTSTATE);

		searchbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyword = editText_key.getText().toString();
				if("".equals(keyword) || keyword == null){
					keyword = "";
				}
					// A search resets paging and both time-related flags exactly as a tab change
					// does; clearing storeListData and notifying the adapter empties the visible
					// list before the reply arrives.
					current = 1;
					total = 1;			
					MIN_CREATE_TIME=DateStr.yyyyMMddHHmmssStr();
					isfirst=true;
                 if(messageInfos != null){
                	 messageInfos.clear();
                 }      
                 
                 storeListData.clear();
                 if(mAdapter != null){
                	 mAdapter.notifyDataSetChanged();
                 }
                 listView.setPullLoadEnable(true);
				postShareInfoList(userId, compId ,keyword,1,LISTSTATE);	
			}
		});
	}

	//查询
	private void postShareInfoList(final String userId, final String compId, String keyword,int currentPage ,String liststate) {
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("IN_COMPANYID", compId);
		resMap.put("IN_EMPLOYEEID", userId);
		resMap.put("INFOTITLE", keyword);
		resMap.put("LISTSTATE", liststate);
		resMap.put("LASTCREATTIME", MIN_CREATE_TIME);
		// QPAGENO comes from the field current, not from currentPage; every caller resets current
		// to 1 and passes 1, so the two agree.
		resMap.put("QPAGENO", current);
		// Asks for 10 records per page.
		resMap.put("QPAGERECORDNUM", "10");
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "proc_getmessage_list_client_aq");
		String xml = JsonTool.maptojson(resMap);
		// Only the serialized string is sent, so the map can be cleared at once.
		resMap.clear();
		Dialog = CustomProgressDialog.createDialog(this);
		Dialog.show();
		// Returns immediately; the reply and the dialog's dismissal come through handler.
		getShareInfoList(xml);
	}
	
	/**
	 * Appends one display row per server row to storeListData without clearing it, so callers
	 * clear storeListData first when they pass the whole list. It also refreshes the time bounds,
	 * the pull-load switch and the row click listener on every call.
	 */
	private void listViewPrint2(List<Map<String, Object>> messageInfos) {
        if (messageInfos != null) {
        	int listLen = messageInfos.size();
        	for (int i = 0; i < listLen; i++) {
     			HashMap<String, Object> map = new HashMap<String, Object>();
     			create_time = (String)messageInfos.get(i).get("creatTime");
     			if(i==0){
     				MAX_CREATE_TIME = create_time;
     				if(isfirst){
     					MIN_CREATE_TIME = create_time;
     					isfirst=false;
     				}
     			}
     			// A 14-character yyyyMMddHHmmss value is shown as yyyy-MM-dd HH:mm:ss; null or any
     			// other length shows an empty time.
     			if(create_time!=null && create_time.length()==14){
     				create_time = create_time.substring(0, 4)+"-"+create_time.substring(4, 6)+"-"
						   + create_time.substring(6, 8)+" "+create_time.substring(8, 10)+":"
						   + create_time.substring(10,12)+":"+create_time.substring(12, 14);
     			}else{
     				create_time = "";
     			}
				map.put("info_id", (String)messageInfos.get(i).get("id"));
         		map.put("itemname", (String)messageInfos.get(i).get("title"));
         		map.put("itemtype", (String)messageInfos.get(i).get("type"));
         		map.put("itemtime", create_time);
         		map.put("downimg", R.drawable.ico_more);   
         		map.put("isHaveAttach", (String)messageInfos.get(i).get("isHaveAttach"));
         		map.put("isreaded", (String)messageInfos.get(i).get("isreaded"));
         		storeListData.add(map);
        	}
			if(mAdapter == null){
				mAdapter = new Message_List_Adapter(MessageListActivity_YH.this, storeListData);
				listView.setAdapter(mAdapter);
			}else{
				mAdapter.notifyDataSetChanged();
			}

			// Registered again on each call; the id passed is the list's own view id.
			listView.setXListViewListener(MessageListActivity_YH.this, listView.getId());
			//判断是否需要上拉加载
			if( total > current){
				listView.setPullLoadEnable(true);
			}else{
				listView.setPullLoadEnable(false);
			}
			//将ListView里面的每一行设置成可实现点击事件
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {					
					Log.d(TAG,"listView.setOnItemClickListener"+"第"+(position-1)+"行");
					intent = new Intent(MessageListActivity_YH.this, MessageInfoActivity_YH.class);
					intent.putExtra("compId", compId);
					intent.putExtra("userId", userId);
					intent.putExtra("shareId", (String)messageInfos.get(position-1).get("id"));
					intent.putExtra("title", (String)messageInfos.get(position-1).get("title"));
					
					String creattime_tmp = (String)messageInfos.get(position-1).get("creatTime");
					if(creattime_tmp!=null && creattime_tmp.length()==14){
						creattime_tmp = creattime_tmp.substring(0, 4)+"-"+creattime_tmp.substring(4, 6)+"-"
								   + creattime_tmp.substring(6, 8)+" "+creattime_tmp.substring(8, 10)+":"
								   + creattime_tmp.substring(10,12)+":"+creattime_tmp.substring(12, 14);
					}else{
						creattime_tmp = "";
					}
					Log.d(TAG,"listView.setOnItemClickListener creattime_tmp=["+creattime_tmp+"]");
					intent.putExtra("creattime", creattime_tmp);
					intent.putExtra("author", (String)messageInfos.get(position-1).get("author"));
					intent.putExtra("content", (String)messageInfos.get(position-1).get("content"));
					// An 8-character yyyyMMdd expiry is passed as yyyy-MM-dd; anything else is
					// passed as an empty string.
					String exp_date = (String)messageInfos.get(position-1).get("expTime");
					String exp_date1 = "";
					if(exp_date!=null && exp_date.length()==8){
						exp_date1 = exp_date.substring(0, 4)+"-"+exp_date.substring(4, 6)+"-"
								   + exp_date.substring(6, 8);
					}else{
						exp_date1 = "";
					}
					intent.putExtra("exptime", exp_date1);
					intent.putExtra("type", (String)messageInfos.get(position-1).get("type"));
					intent.putExtra("isreaded", (String)messageInfos.get(position-1).get("isreaded"));
					intent.putExtra("is_feedback", (String)messageInfos.get(position-1).get("is_feedback"));
					intent.putExtra("feedback", (String)messageInfos.get(position-1).get("feedback"));
					intent.putExtra("not_feedback_remark", (String)messageInfos.get(position-1).get("not_feedback_remark"));
					intent.putExtra("Exp_Flag1", (String)messageInfos.get(position-1).get("Exp_Flag1"));
					intent.putExtra("Exp_Flag2", (String)messageInfos.get(position-1).get("Exp_Flag2"));
					// Request code 2 is handled in onActivityResult to update this row after the
					// detail screen closes.
					MessageListActivity_YH.this.startActivityForResult(intent, 2);
				}
			});
		}
	}
	/**
	 * 使用线程获取list
	 * @param reqxml
	 */
	private void getShareInfoList(final String reqxml){
		// The service call runs off the main thread; its result, possibly null, is handed to
		// handler as msg.obj so the UI is touched only on the main thread.
		new Thread(){
			public void run(){
				PubCommonServiceImpl pubservice = new PubCommonServiceImpl();
				PubDataList pubdatalist = pubservice.loadDataList(reqxml);
				Message msg = handler.obtainMessage();
				msg.obj = pubdatalist;
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request code 1 replaces the user and company ids used by later queries.
		case 1:
			if (resultCode == RESULT_OK) {
				compId = data.getStringExtra("compId");
				userId = data.getStringExtra("userId");
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				String shareId = data.getStringExtra("shareId");
				String feedback = data.getStringExtra("feedback");
				String no_feedback =  data.getStringExtra("no_feed_reason");
				// Finds the row whose info_id equals the returned shareId and copies feedback and
				// the no-feedback reason into both lists at the same index.
				if(storeListData != null && shareId != null && !shareId.equals("")){
					Log.d(TAG,"详情返回的编号为"+shareId);
					int len = storeListData.size();
					for(int i=0;i<len;i++){
						if(storeListData.get(i).get("info_id") != null &&
							shareId.equals(storeListData.get(i).get("info_id"))){
							Log.d(TAG,"找到相同的"+shareId);
							//数据和ListView同时更新
							storeListData.get(i).put("feedback", feedback);
							messageInfos.get(i).put("feedback", feedback);
							storeListData.get(i).put("not_feedback_remark", no_feedback);
							messageInfos.get(i).put("not_feedback_remark", no_feedback);
							// In state "1" an unread ("F") row is dropped from both lists; in
							// state "0" it is marked "T", which hides its unread icon when
							// redrawn. Either case stops the search.
							if("F".equals(storeListData.get(i).get("isreaded")) && LISTSTATE=="1"){
								storeListData.remove(i);
								messageInfos.remove(i);
								break;
							}else if("F".equals(storeListData.get(i).get("isreaded")) && LISTSTATE=="0"){
								storeListData.get(i).put("isreaded", "T");
								messageInfos.get(i).put("isreaded", "T");
								break;
							}
						}else{
							Log.d(TAG,"没有找到相同的"+shareId);
						}
					}
					// One notify after the loop redraws whatever changed, or nothing if no row
					// matched.
					if(mAdapter != null){
						mAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		}
	}
	/**
	 * Runs the request on a worker thread and handles its reply on the main thread through
	 * mHandler. Load-more appends the new page to messageInfos;
	 * refresh puts new rows ahead of the existing ones. Either way, storeListData is rebuilt from
	 * the whole list. Any other type leaves the request empty.
	 */
	private void geneItems(final String type) {
		Log.e("type>>>>>>>>>>>>>>>>>>", type);
	   Map<String, Object> resMap = new HashMap<String, Object>();
		 resMap.put("IN_COMPANYID", compId);
		 resMap.put("IN_EMPLOYEEID", userId);
		 resMap.put("INFOTITLE", keyword);
		 resMap.put("LISTSTATE", LISTSTATE);
		 String xml = "";
		 // Load-more pages with current and MIN_CREATE_TIME through the paging procedure; refresh
		 // calls a separate procedure with MAX_CREATE_TIME and sends no page number or page size.
		 if(type.equals("onLoadMore")){
			 resMap.put("QPAGENO", current);
			 resMap.put("QPAGERECORDNUM", "10");
			 resMap.put("LASTCREATTIME", MIN_CREATE_TIME);
			 resMap.put("sqlType", "proc");
			 resMap.put("sqlKey", "proc_getmessage_list_client_aq");
		     xml = JsonTool.maptojson(resMap);
		 }else if(type.equals("onRefresh")){
			 resMap.put("FIRSTCREATTIME", MAX_CREATE_TIME);
			 resMap.put("sqlType", "proc");
			 resMap.put("sqlKey", "proc_refreshmessage_list_client");
		     xml = JsonTool.maptojson(resMap);
		 }
	 resMap.clear();
	 // A final copy is needed so the anonymous thread can capture the request string.
	 final String reqxml = xml;
	 new Thread(){
		public void run(){
	  PubCommonServiceImpl pubservice = new PubCommonServiceImpl();
	  final PubDataList pubdatalist = pubservice.loadDataList(reqxml);
	  // mHandler was created in onCreate on the main thread, so this Runnable runs there. Unlike
	  // handler, it checks only that data is present and ignores the reply code.
	  mHandler.post(new Runnable(){
		public void run(){
	  List<Map<String, Object>> messageInfos_tmp = new ArrayList<Map<String,Object>>();
	  if(pubdatalist != null){
      	messageInfos_tmp = pubdatalist.getData();
      	if(messageInfos_tmp != null){
      		int jj = messageInfos_tmp.size();
  			if(type.equals("onLoadMore")){
  				messageInfos.addAll(messageInfos_tmp);
  				if(messageInfos_tmp != null){
  					messageInfos_tmp.clear();
  				}
  				if(storeListData != null){
  					storeListData.clear();
  				}
  				listViewPrint2(messageInfos);
  				// After appending, the list scrolls to the last display row.
  				listView.setSelection(storeListData.size() -1);
      		}else if(type.equals("onRefresh")){
      			// New rows are put ahead of the old ones: 2 new rows plus 10 shown give 12, with
      			// the new ones at indexes 0 and 1, and listViewPrint2 then takes MAX_CREATE_TIME
      			// from the first new row.
      			messageInfos_tmp.addAll(messageInfos);
      			if(messageInfos != null){
      				messageInfos.clear();
      			}
      			messageInfos.addAll(messageInfos_tmp);
      			if(storeListData != null){
      				storeListData.clear();
      			}
      			listViewPrint2(messageInfos);
      			listView.setSelection(0);
      		}
      	}
	  }else{
      	// A null reply ends paging for load-more; a null refresh reply changes nothing.
      	if(type.equals("onLoadMore")){
      		listView.setPullLoadEnable(false);
          	Toast.makeText(MessageListActivity_YH.this, "已经是最后一页！ ", Toast.LENGTH_SHORT).show();
      	}else if(type.equals("onRefresh")){
      	}
      }
		}
	  });
		}
	 }.start();
	}
	/**
	 * Hides the header and footer progress indicators. Callers invoke it right after geneItems
	 * starts its thread, so it runs before the reply arrives.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
	
	

	@Override
	public void onRefresh(int view_id) {
		// The 2000 ms delay runs on mHandler's main-thread queue; geneItems then fetches on a
		// worker thread.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.setPullRefreshEnable(true);
    			geneItems("onRefresh");
    			onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore(int view_id) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page number goes up before the request is sent and is not lowered if the
				// reply is empty.
				current = current + 1;
    			geneItems("onLoadMore");
    			onLoad();
			}
		}, 2000);
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each tab sets its state, resets paging, the time bound and isfirst, clears both lists
		// and requests page 1 again.
		switch (checkedId) {
		case R.id.tab_left:
			LISTSTATE="0";
				
			    current = 1;
				total = 1;			
				MIN_CREATE_TIME=DateStr.yyyyMMddHHmmssStr();
				isfirst=true;
			if(messageInfos != null){
				messageInfos.clear();
			}
			storeListData.clear();
			if(mAdapter != null){
				mAdapter.notifyDataSetChanged();
			}
			listView.setPullLoadEnable(true);
			postShareInfoList(userId, compId ,keyword,1,LISTSTATE);
			break;
		case R.id.tab_mid:
			LISTSTATE="1";
			
			current = 1;
			total = 1;			
			MIN_CREATE_TIME=DateStr.yyyyMMddHHmmssStr();
			isfirst=true;
		    if(messageInfos != null){
		    	messageInfos.clear();
		    	}      
		    storeListData.clear();
		    if(mAdapter != null){
		    	mAdapter.notifyDataSetChanged();
		    }
			listView.setPullLoadEnable(true);
			postShareInfoList(userId, compId ,keyword,1,LISTSTATE);
			break;
		case R.id.tab_right:
			LISTSTATE="2";
			
			current = 1;
			total = 1;			
			MIN_CREATE_TIME=DateStr.yyyyMMddHHmmssStr();
			isfirst=true;
		    if(messageInfos != null){
		    	messageInfos.clear();
		    	}      
		    storeListData.clear();
		    if(mAdapter != null){
		    	mAdapter.notifyDataSetChanged();
		    }
			listView.setPullLoadEnable(true);
			postShareInfoList(userId, compId ,keyword,1,LISTSTATE);
			break;
		}
	}
	/**
	 * Reads the activity's storeListData through its own field, which points to the same list
	 * object, so changes made by the activity appear after notifyDataSetChanged.
	 */
	class Message_List_Adapter extends BaseAdapter{

		private Context context;
		private String TAG = "Message_List_Adapter";
		private List<Map<String, Object>> storeListData = new ArrayList<Map<String, Object>>();

		public Message_List_Adapter(Context context, List<Map<String, Object>> storeListData) {
			this.context = context;
			this.storeListData = storeListData;
		}

		private class ViewHolder {
			ImageView info_img;
			TextView itemname;
			TextView itemtime;
			ImageView readstateimg;
  			RelativeLayout rightlayout;
  			TextView line1,line2;
		}

		@Override
		public int getCount() {
			return storeListData.size();
		}

		@Override
		public List<Map<String, Object>> getItem(int position) {
			return (List) storeListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is simply the position in storeListData.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			ViewHolder vh = null;
			// New rows inflate the layout and cache their child views in a ViewHolder stored as
			// the tag; recycled rows take the holder back from the tag.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = inflater.inflate(R.layout.shareinfolistitem_new2,null);
				vh.rightlayout = (RelativeLayout) convertView.findViewById(R.id.rightlayout);
				vh.info_img = (ImageView)convertView.findViewById(R.id.info_img);
				vh.itemname = (TextView)convertView.findViewById(R.id.itemname);
				vh.itemtime = (TextView)convertView.findViewById(R.id.itemtime);
				vh.readstateimg=(ImageView) convertView.findViewById(R.id.imageView_flag);
  				// line1 is looked up with an id from the com.qmuiteam.qmui R class, while line2
  				// uses this app's R.
  				vh.line1 = (TextView)convertView.findViewById(com.qmuiteam.qmui.R.id.line1);
  				vh.line2 = (TextView)convertView.findViewById(R.id.line2);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.rightlayout.setBackgroundResource(R.drawable.list_bg_selector);
			// Connector lines depend on position: with 3 rows, position 0 shows only line2,
			// position 1 shows both, position 2 shows only line1; a single row shows neither.
			if(position ==0&&storeListData.size() ==1){
				vh.line1.setVisibility(View.INVISIBLE);
				vh.line2.setVisibility(View.INVISIBLE);
			}else if(position ==0&&storeListData.size() >1){
				vh.line1.setVisibility(View.INVISIBLE);
				vh.line2.setVisibility(View.VISIBLE);
			}else if (position ==storeListData.size()-1){
				vh.line1.setVisibility(View.VISIBLE);
				vh.line2.setVisibility(View.INVISIBLE);
			}else{
	   			vh.line1.setVisibility(View.VISIBLE);
				vh.line2.setVisibility(View.VISIBLE);
				
			}
			
   			//如果有内容，则随便赋值，否则赋值为""
          	String isHavaAttach = "";
			if(storeListData.get(position).get("isHaveAttach") == null){
				isHavaAttach="";
          	}else{
        	  isHavaAttach= storeListData.get(position).get("isHaveAttach").toString().trim();
          	}        	  
			
			String itemname = "";
			if(storeListData.get(position).get("itemname") == null){
				itemname="";
          	}else{
          		itemname= storeListData.get(position).get("itemname").toString();
          	}
			
			String itemtime = "";
			if(storeListData.get(position).get("itemtime") == null){
				itemtime="";
          	}else{
          		itemtime= storeListData.get(position).get("itemtime").toString();
          	}

			vh.itemname.setText(itemname);
			vh.itemtime.setText(itemtime);
			// Any value other than "T", including a missing value, gets the no-attachment icon;
			// the icon stays visible either way.
			if(isHavaAttach.equals("T")){
				vh.info_img.setVisibility(View.VISIBLE);
				vh.info_img.setImageResource(R.drawable.icon_notice_attachment);
			}else{
	            vh.info_img.setImageResource(R.drawable.icon_notice_no_attachment);
	            vh.info_img.setVisibility(View.VISIBLE);
			}
			// The unread icon appears only in state "0" for rows marked "F"; every other case sets
			// it to GONE explicitly, because a recycled view may still show it.
			if(LISTSTATE=="0" && "F".equals(storeListData.get(position).get("isreaded"))){
				vh.readstateimg.setVisibility(View.VISIBLE);
				vh.readstateimg.setImageResource(R.drawable.icon_unread);
			}else if(LISTSTATE=="0" && "T".equals(storeListData.get(position).get("isreaded"))){
			    vh.readstateimg.setVisibility(View.GONE);
	            
			}else{
				vh.readstateimg.setVisibility(View.GONE);
			}
			
			return convertView;
		}
	}

}
