/*
 * Shows a paged feed of shared posts for the logged-in user. The posts come from a remote service
 * that is queried by SQL key, and the inner list adapter renders them. At startup the screen first
 * asks for the user's delete permission; that reply picks the starting filter and starts the first
 * page load. Every network call runs on a new thread and posts a Message to one main-thread
 * Handler, whose what code (1 to 7) decides how storeListData, the shared list of row maps,
 * changes. Popup filter rows reset paging and reload; pull-to-refresh prepends rows, load-more
 * appends the next page, and listGen drops replies meant for a filter that has since been
 * replaced.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dxtk.util.FaceConversionUtil;
import com.android.dxtk.view.CustomProgressDialog;
import com.android.dxtk.view.XListView;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.PubDataList;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.DateStr;
import com.lorroza.cus.client.pub.util.ImageLoader;
import com.lorroza.cus.client.pub.util.JsonTool;
import com.lorroza.cus.client.pub.view.MyGridView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the XListView listener so that pull-down and pull-up gestures on the list arrive in
 * onRefresh and onLoadMore below.
 */
public class WeiboActivity extends Activity implements XListView.IXListViewListener {
	private DatabaseHelper dbHelper;
	private UserInfo user;
	private XListView list;
	private Handler mHandler;
	private Button back,write,search,upload;
	private TextView title_tv;
	private PopupWindow pop;
	private MyAdapter adapter;
	/**
	 * LISTSTATE is sent as in_search_key and also marks the selected popup row: "0" row1, "01"
	 * row2, "02" row3, "4" row4, "03" row5, "6" row6, "7" row7. QSTATUS goes with it: "00" for
	 * rows 1 to 5, "02" for row 6, "01" for row 7. DELETE_PERMISION is "T" or "F" from the
	 * permission reply. entrance_type comes from the starting Intent and defaults to "0".
	 */
	private String LISTSTATE="0",QSTATUS="00",DELETE_PERMISION="F",entrance_type="0";
	/**
	 * Backing list of the feed, one map per post with its time fields already relabelled. The
	 * adapter reads it by position, so each change here must be followed by notifyDataSetChanged
	 * on the main thread.
	 */
	List<Map<String, Object>> storeListData = new ArrayList<Map<String,Object>>();
	/**
	 * Holds only the rows of the latest case 1 reply, before they are appended to storeListData.
	 */
	private List<Map<String, Object>> messageInfos = new ArrayList<Map<String, Object>>();
	/**
	 * 1-based page number sent as currentPage. It is reset to 1 on every filter change and
	 * incremented by onLoadMore.
	 */
	private int current=1;
	/**
	 * Page count from the last case 1 reply. Load-more stays enabled only while total > current:
	 * total 4 with current 2 keeps it on, and current 4 turns it off.
	 */
	private int total=1;
	/**
	 * Generation counter, bumped on each full list load. Refresh and load-more replies carry the
	 * value current when they started, and case 6 drops any reply whose value no longer matches.
	 */
	private int listGen=0;
	/**
	 * True until the first successful case 1 reply after a reset. That reply seeds both time
	 * bounds from its first row.
	 */
	private boolean isfirst = true;
	/**
	 * Time bounds sent as in_datetime and in_max_time with every list request. Both are compared
	 * and assigned as raw service strings, before the today and yesterday relabelling.
	 */
	private String MIN_CREATE_TIME="",MAX_CREATE_TIME="";
	/**
	 * Single shared progress dialog. Each request may replace it, and every Handler message
	 * dismisses whichever instance is current.
	 */
	private CustomProgressDialog Dialog = null;
	/**
	 * Directory on external storage that both image loaders use as their cache. It is also passed
	 * to the photo viewer.
	 */
	private String path=Environment.getExternalStorageDirectory()+"/wqsa/weibopic";
	private DisplayMetrics metrics;// 屏幕宽高
	/**
	 * Filled by getLocationOnScreen with the search button's x and y screen coordinates.
	 */
	private int[] mviewpos = new int[2];
	private View MenuView = null;
	private View mMidview = null;
	private int mpaddingLeft = 5;
	private TextView text_row1,text_row2,text_row3,text_row4,text_row5,text_row6,text_row7;
	/**
	 * Width assumed for the popup, in pixels, when checking whether it would run past the right
	 * screen edge.
	 */
	private int popWidth = 480;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_list);
		mMidview = findViewById(R.id.title_view);
		upload = (Button) mMidview.findViewById(R.id.btn_next);
		back = (Button) mMidview.findViewById(R.id.btn_back);
		// Back only closes this screen and returns no result.
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The title bar's next button is not used on this screen.
		upload.setVisibility(View.GONE);
		title_tv = (TextView) mMidview.findViewById(R.id.title_text);
		title_tv.setText(R.string.work_share);
		write=(Button)findViewById(R.id.write);
		search=(Button)findViewById(R.id.search);
		list=(XListView)findViewById(R.id.weibolists);
		// The user record loaded here supplies the employee and company ids for every request. It
		// must be non-null before any list request is built.
		dbHelper = new DatabaseHelper(this);
		user = dbHelper.getUserInfo();
		mHandler=new Handler();
		// Initial lower bound is the end of today: today's date string with 235959 appended. Every
		// filter reset restores this same value.
		MIN_CREATE_TIME=DateStr.yyyymmddStr()+"235959";
		// Defaults to "0" when the Intent has no entrance_type. Only "2" changes behaviour, in
		// case 7.
		entrance_type = getIntent().getStringExtra("entrance_type") == null ? "0" : getIntent().getStringExtra("entrance_type");
        // Registers this activity for the list's refresh and load-more callbacks, passing the
        // list's id.
        list.setXListViewListener(WeiboActivity.this, list.getId());
        // Creates the image cache directory, with parents, before any loader writes to it.
        File destDir = new File(path);
    	if (!destDir.exists()) {
			destDir.mkdirs();
		}
        metrics = new DisplayMetrics();
        write.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the post editor with request code 1. A RESULT_OK return triggers a refresh
				// in onActivityResult.
				Intent i=new Intent(WeiboActivity.this, WeiboDetailActivity.class);
				startActivityForResult(i, 1);
			}
		});
        search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example: button x 300 on a 720-pixel-wide screen with popWidth 480 gives 300+480
				// ≥ 720, so mpaddingLeft becomes 300-(720-480) = 60.
				v.getLocationOnScreen(mviewpos);
				
				if(mviewpos[0]+popWidth>=metrics.widthPixels)
				{
					mpaddingLeft = mviewpos[0]-(metrics.widthPixels-popWidth);
				}
				popMenu(MenuView,v);
			}
		});
		// Inflated once and reused by every PopupWindow that popMenu creates. The row views and
		// the listeners set in initLayout therefore survive each dismissal.
		MenuView =  getLayoutInflater().inflate(R.layout.weibo_pop, null);
		// Must run after MenuView is inflated and before text_row6 is used below, because it is
		// what assigns the row fields.
		initLayout();
        // Users whose role type is "40" do not get row 6 in the filter menu.
        if("40".equals(dbHelper.getUserInfo().getRoletype())){
        	text_row6.setVisibility(View.GONE);
        }else{
        	text_row6.setVisibility(View.VISIBLE);
        }
        // The permission reply (case 7) starts the first list load, so the feed appears only after
        // that reply arrives. The reader update runs at the same time, and its reply arrives as
        // case 4.
        getDeletePermision();
        update();
	}
	/**
	 * Binds the seven popup rows, paints the row that matches LISTSTATE, and installs one click
	 * handler per row. Every handler runs the same reset-and-reload sequence, differing only in
	 * LISTSTATE, QSTATUS and the label.
	 */
	public void initLayout()
	{ 
		text_row1 = (TextView)MenuView.findViewById(R.id.all);
		text_row2 = (TextView)MenuView.findViewById(R.id.special);
		text_row3 = (TextView)MenuView.findViewById(R.id.focus);
		text_row4 = (TextView)MenuView.findViewById(R.id.except);
		text_row5 = (TextView)MenuView.findViewById(R.id.contain);
		text_row6 = (TextView)MenuView.findViewById(R.id.un_approval);
		text_row7 = (TextView)MenuView.findViewById(R.id.need_approval);
		
		// The first color marks the selected row and the second is used for all the others. If
		// LISTSTATE matches no branch, the rows keep their layout colors.
		if("0".equals(LISTSTATE))
		{
			text_row1.setBackgroundColor(0xff5E6473);
			text_row2.setBackgroundColor(0xff767C87);
			text_row3.setBackgroundColor(0xff767C87);
			text_row4.setBackgroundColor(0xff767C87);
			text_row5.setBackgroundColor(0xff767C87);
			text_row6.setBackgroundColor(0xff767C87);
			text_row7.setBackgroundColor(0xff767C87);
		}
		else if("01".equals(LISTSTATE))
		{
			text_row2.setBackgroundColor(0xff5E6473);
			text_row1.setBackgroundColor(0xff767C87);
			text_row3.setBackgroundColor(0xff767C87);
			text_row4.setBackgroundColor(0xff767C87);
			text_row5.setBackgroundColor(0xff767C87);
			text_row6.setBackgroundColor(0xff767C87);
			text_row7.setBackgroundColor(0xff767C87);
		}
		else if("02".equals(LISTSTATE))
		{
			text_row3.setBackgroundColor(0xff5E6473);
			text_row2.setBackgroundColor(0xff767C87);
			text_row1.setBackgroundColor(0xff767C87);
			text_row4.setBackgroundColor(0xff767C87);
			text_row5.setBackgroundColor(0xff767C87);
			text_row6.setBackgroundColor(0xff767C87);
			text_row7.setBackgroundColor(0xff767C87);
		}
		else if("03".equals(LISTSTATE))
		{
			text_row5.setBackgroundColor(0xff5E6473);
			text_row2.setBackgroundColor(0xff767C87);
			text_row3.setBackgroundColor(0xff767C87);
			text_row4.setBackgroundColor(0xff767C87);
			text_row1.setBackgroundColor(0xff767C87);
			text_row6.setBackgroundColor(0xff767C87);
			text_row7.setBackgroundColor(0xff767C87);
		}
		else if("4".equals(LISTSTATE))
		{
			text_row4.setBackgroundColor(0xff5E6473);
			text_row2.setBackgroundColor(0xff767C87);
			text_row3.setBackgroundColor(0xff767C87);
			text_row1.setBackgroundColor(0xff767C87);
			text_row5.setBackgroundColor(0xff767C87);
			text_row6.setBackgroundColor(0xff767C87);
			text_row7.setBackgroundColor(0xff767C87);
		}else if("6".equals(LISTSTATE))
		{
			text_row4.setBackgroundColor(0xff767C87);
			text_row2.setBackgroundColor(0xff767C87);
			text_row3.setBackgroundColor(0xff767C87);
			text_row1.setBackgroundColor(0xff767C87);
			text_row5.setBackgroundColor(0xff767C87);
			text_row6.setBackgroundColor(0xff5E6473);
			text_row7.setBackgroundColor(0xff767C87);
		}else if("7".equals(LISTSTATE))
		{
			text_row4.setBackgroundColor(0xff767C87);
			text_row2.setBackgroundColor(0xff767C87);
			text_row3.setBackgroundColor(0xff767C87);
			text_row1.setBackgroundColor(0xff767C87);
			text_row5.setBackgroundColor(0xff767C87);
			text_row6.setBackgroundColor(0xff767C87);
			text_row7.setBackgroundColor(0xff5E6473);
		}
		// Row 1 handler. This reset sequence is shared by all seven rows.
		text_row1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LISTSTATE="0";
				QSTATUS="00";
				text_row1.setBackgroundColor(0xff5E6473);
				text_row2.setBackgroundColor(0xff767C87);
				text_row3.setBackgroundColor(0xff767C87);
				text_row4.setBackgroundColor(0xff767C87);
				text_row5.setBackgroundColor(0xff767C87);
				text_row6.setBackgroundColor(0xff767C87);
				text_row7.setBackgroundColor(0xff767C87);
				// Resets the lower time bound, the page counters and both pull directions so the
				// new filter starts from page 1.
				MIN_CREATE_TIME=DateStr.yyyymmddStr()+"235959";
				current=1;
				total=1;
				list.setPullLoadEnable(true);
				list.setPullRefreshEnable(true);
				// The list is cleared and the adapter notified before it is dropped, so the view
				// shows nothing while the new request runs. The next case 1 reply then builds a
				// fresh adapter.
				storeListData.clear();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				adapter=null;
				// Lets the next case 1 reply seed MIN_CREATE_TIME and MAX_CREATE_TIME for the new
				// filter.
				isfirst=true;
				search.setText("全部");
				// postShareInfoList bumps listGen, so any refresh or load-more reply still pending
				// for the old filter is dropped in case 6.
				postShareInfoList(user.getUserId(),user.getCompId(),LISTSTATE);
				// Rows can only be tapped while the popup shows them, so pop is set here. Setting
				// it to null makes the next search tap build a new window.
				if(pop.isShowing())
				{
					pop.dismiss();
					pop = null;
				}
			}
		});
		text_row2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same sequence as row 1, selecting row 2 with QSTATUS "00".
				LISTSTATE="01";
				QSTATUS="00";
				text_row2.setBackgroundColor(0xff5E6473);
				text_row1.setBackgroundColor(0xff767C87);
				text_row3.setBackgroundColor(0xff767C87);
				text_row4.setBackgroundColor(0xff767C87);
				text_row5.setBackgroundColor(0xff767C87);
				text_row6.setBackgroundColor(0xff767C87);
				text_row7.setBackgroundColor(0xff767C87);
				MIN_CREATE_TIME=DateStr.yyyymmddStr()+"235959";
				current=1;
				total=1;
				list.setPullLoadEnable(true);
				list.setPullRefreshEnable(true);
				storeListData.clear();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				adapter=null;
				isfirst=true;
				search.setText("提到我的");
				postShareInfoList(user.getUserId(),user.getCompId(),LISTSTATE);
				
				if(pop.isShowing())
				{
					pop.dismiss();
					pop = null;
				}
			}
		});
		text_row3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same sequence, selecting row 3.
				LISTSTATE="02";
				QSTATUS="00";
				text_row3.setBackgroundColor(0xff5E6473);
				text_row2.setBackgroundColor(0xff767C87);
				text_row1.setBackgroundColor(0xff767C87);
				text_row4.setBackgroundColor(0xff767C87);
				text_row5.setBackgroundColor(0xff767C87);
				text_row6.setBackgroundColor(0xff767C87);
				text_row7.setBackgroundColor(0xff767C87);
				MIN_CREATE_TIME=DateStr.yyyymmddStr()+"235959";
				current=1;
				total=1;
				list.setPullLoadEnable(true);
				list.setPullRefreshEnable(true);
				storeListData.clear();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				adapter=null;
				isfirst=true;
				search.setText("特别关注");
				postShareInfoList(user.getUserId(),user.getCompId(),LISTSTATE);
				if(pop.isShowing())
				{
					pop.dismiss();
					pop = null;
				}
			}
		});
		text_row4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Row 4 sends search key "4"; row 5 below sends "03".
				LISTSTATE="4";
				QSTATUS="00";
				text_row4.setBackgroundColor(0xff5E6473);
				text_row2.setBackgroundColor(0xff767C87);
				text_row3.setBackgroundColor(0xff767C87);
				text_row1.setBackgroundColor(0xff767C87);
				text_row5.setBackgroundColor(0xff767C87);
				text_row6.setBackgroundColor(0xff767C87);
				text_row7.setBackgroundColor(0xff767C87);
				MIN_CREATE_TIME=DateStr.yyyymmddStr()+"235959";
				current=1;
				total=1;
				list.setPullLoadEnable(true);
				list.setPullRefreshEnable(true);
				storeListData.clear();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				adapter=null;
				isfirst=true;
				search.setText("只看别人");
				postShareInfoList(user.getUserId(),user.getCompId(),LISTSTATE);
				if(pop.isShowing())
				{
					pop.dismiss();
					pop = null;
				}
			}
		});
		text_row5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Row 5 handler. Its key "03" is not in order with the row number, which matters
				// when adding rows.
				LISTSTATE="03";
				QSTATUS="00";
				text_row5.setBackgroundColor(0xff5E6473);
				text_row2.setBackgroundColor(0xff767C87);
				text_row3.setBackgroundColor(0xff767C87);
				text_row4.setBackgroundColor(0xff767C87);
				text_row1.setBackgroundColor(0xff767C87);
				text_row6.setBackgroundColor(0xff767C87);
				text_row7.setBackgroundColor(0xff767C87);
				MIN_CREATE_TIME=DateStr.yyyymmddStr()+"235959";
				current=1;
				total=1;
				list.setPullLoadEnable(true);
				list.setPullRefreshEnable(true);
				storeListData.clear();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				adapter=null;
				isfirst=true;
				search.setText("只看自己");
				postShareInfoList(user.getUserId(),user.getCompId(),LISTSTATE);
				if(pop.isShowing())
				{
					pop.dismiss();
					pop = null;
				}
			}
		});
		text_row6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Row 6 is the only filter that sends QSTATUS "02".
				LISTSTATE="6";
				QSTATUS="02";
				text_row6.setBackgroundColor(0xff5E6473);
				text_row2.setBackgroundColor(0xff767C87);
				text_row3.setBackgroundColor(0xff767C87);
				text_row4.setBackgroundColor(0xff767C87);
				text_row1.setBackgroundColor(0xff767C87);
				text_row5.setBackgroundColor(0xff767C87);
				text_row7.setBackgroundColor(0xff767C87);
				MIN_CREATE_TIME=DateStr.yyyymmddStr()+"235959";
				current=1;
				total=1;
				list.setPullLoadEnable(true);
				list.setPullRefreshEnable(true);
				storeListData.clear();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				adapter=null;
				isfirst=true;
				search.setText("待审批");
				postShareInfoList(user.getUserId(),user.getCompId(),LISTSTATE);
				if(pop.isShowing())
				{
					pop.dismiss();
					pop = null;
				}
			}
		});
		text_row7.setOnClickListener(new OnClickListener() {			
			
			@Override
			public void onClick(View v) {
				// Row 7 sends QSTATUS "01". Case 7 selects this same state directly when
				// entrance_type is "2".
				LISTSTATE="7";
				QSTATUS="01";
				text_row5.setBackgroundColor(0xff767C87);
				text_row2.setBackgroundColor(0xff767C87);
				text_row3.setBackgroundColor(0xff767C87);
				text_row4.setBackgroundColor(0xff767C87);
				text_row1.setBackgroundColor(0xff767C87);
				text_row6.setBackgroundColor(0xff767C87);
				text_row7.setBackgroundColor(0xff5E6473);
				MIN_CREATE_TIME=DateStr.yyyymmddStr()+"235959";
				current=1;
				total=1;
				list.setPullLoadEnable(true);
				list.setPullRefreshEnable(true);
				storeListData.clear();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				adapter=null;
				isfirst=true;
				search.setText("审批列表");
				postShareInfoList(user.getUserId(),user.getCompId(),LISTSTATE);
				if(pop.isShowing())
				{
					pop.dismiss();
					pop = null;
				}
			}
		});
		
	} 
	
	/**
	 * Requests the delete-permission row through the service's handler-based loadDataList, which
	 * answers as what code 7. The dialog opened here is dismissed when that message, or any other
	 * message, arrives.
	 */
	private void getDeletePermision(){
		Dialog = CustomProgressDialog.createDialog(this);
		Dialog.show();
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("sqlType", "sql");
		resMap.put("sqlKey", "sql_get_weibo_delete_permission");
		new PubCommonServiceImpl().loadDataList(resMap,handler, 7);
	}
	/**
	 * Main-thread dispatcher for every background result. msg.what picks the branch, arg1 carries
	 * a row position or a load-more/refresh flag, and arg2 carries the listGen value for case 6.
	 */
	private Handler handler = new Handler(){

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Closes the progress dialog for every message type, including the reader update in
			// case 4.
			if(Dialog!=null){
				Dialog.dismiss();
			}
			switch (msg.what) {
			// Case 1 handles a full page from postShareInfoList. On success the rows are appended
			// and the load-more state is set from the new page count.
			case 1:
				PubDataList pubdatalist=(PubDataList)msg.obj;
				if (null!=pubdatalist
						&&"00".equals(pubdatalist.getCode())) {
					messageInfos = pubdatalist.getData();
					total=Integer.parseInt(pubdatalist.getPage().getPageCount());
					// The first row's raw DATE_TIME is read before the loop below relabels it, so
					// the time bounds stay in the service's own format.
					String create_time=(String) messageInfos.get(0).get("DATE_TIME");
					if(isfirst){
						MIN_CREATE_TIME=create_time;
						MAX_CREATE_TIME=create_time;
						isfirst=false;
					}
					for(int i=0;i<messageInfos.size();i++){
						String time=(String) messageInfos.get(i).get("DATE_TIME");
						// A DATE_TIME that contains today's or yesterday's date string has that
						// part replaced by a relative label, and the rest of the string stays as
						// it is. ORGIN_TIME gets the same treatment, with null turned into an
						// empty string.
						time=time.replace(DateStr.dayStr(), "今天").replace(DateStr.yesterdayStr(), "昨天");
						String orgin_time=(((messageInfos.get(i).get("ORGIN_TIME")==null)
								?"":messageInfos.get(i).get("ORGIN_TIME").toString())).replace(DateStr.dayStr(), "今天").replace(DateStr.yesterdayStr(), "昨天");
						messageInfos.get(i).put("DATE_TIME", time);
						messageInfos.get(i).put("ORGIN_TIME", orgin_time);
					}
					storeListData.addAll(messageInfos);
					// After a filter reset the adapter is null, so a new one is made and attached;
					// otherwise only a redraw is requested.
					if(adapter==null){
						adapter=new MyAdapter(WeiboActivity.this);
						list.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
					if(total>current){
						list.setPullLoadEnable(true);
					}else{
						list.setPullLoadEnable(false);
					}
				}else{
					// A failed or non-"00" reply disables load-more. The empty-feed text is set
					// only when storeListData has no rows.
					String str = "";
					if(storeListData.size()<=0)
			        	str = "没有新的分享~";
					list.setPullLoadEnable(false);
					Toast toast = Toast.makeText(WeiboActivity.this, str, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				break;
			// Case 2 is the reply to a follow or unfollow request. arg1 is the tapped row
			// position.
			case 2:
				PubData pubdata=(PubData)msg.obj;
				if (null!=pubdata
						&&"00".equals(pubdata.getCode())) {
					int pos = msg.arg1;
					String employee_id=(String) storeListData.get(pos).get("EMPLOYEE_ID");
					// FOCUS is cast to Double, so the row map must hold a Double or null. Writing
					// 1.0 and 0.0 keeps that type for later casts.
					int fouse=storeListData.get(pos).get("FOCUS")==null?0:((Double) storeListData.get(pos).get("FOCUS")).intValue();
					// Every row by the same EMPLOYEE_ID is flipped, all based on the tapped row's
					// old value. For example, if the tapped row had FOCUS 0, all of that author's
					// rows become 1.0.
					for(int i=0;i<storeListData.size();i++){
						if(employee_id.equals((String)storeListData.get(i).get("EMPLOYEE_ID"))){
							//是未关注状态
							if(fouse==0){
								storeListData.get(i).put("FOCUS", 1.0); 
							}else{
								storeListData.get(i).put("FOCUS", 0.0);
							}
						}
					}
					adapter.notifyDataSetChanged();
					}
				break;
			// Case 3 is the reply to a like or unlike request for the row at arg1.
			case 3:
				PubData pubdata1=(PubData)msg.obj;
				if (null!=pubdata1
						&&"00".equals(pubdata1.getCode())) {
					int pos = msg.arg1;
					int ispraise= storeListData.get(pos).get("ISPRAISE")==null?0:((Double) storeListData.get(pos).get("ISPRAISE")).intValue();
					double zan=storeListData.get(pos).get("ZAN")==null?0:((Double)storeListData.get(pos).get("ZAN"));
					// Flips ISPRAISE and moves the ZAN count by one: ISPRAISE 0 with ZAN 4.0
					// becomes ISPRAISE 1.0 with ZAN 5.0, and the reverse takes it from 5.0 back to
					// 4.0.
					if(ispraise==0){
						storeListData.get(pos).put("ISPRAISE",1.0); 
						storeListData.get(pos).put("ZAN", 1+zan); 
					}else{
						storeListData.get(pos).put("ISPRAISE",0.0); 
						storeListData.get(pos).put("ZAN", zan-1);
					}
					adapter.notifyDataSetChanged();
					}
				break;
			// Case 4 is the reader-update reply from update(). No branch changes any state.
			case 4:
				PubData pubdata2=(PubData)msg.obj;
				if (null!=pubdata2){
					if("99".equals(pubdata2.getCode())){
						//不变逻辑 更新失败  读取状态无法改变
						}
					}
				break;
			// Case 5 replaces the row at arg1 with the freshly loaded copy of one post, after
			// applying the same time relabelling as the list pages.
			case 5:
				PubDataList pubdatalist4=(PubDataList)msg.obj;
				if (null!=pubdatalist4
						&&"00".equals(pubdatalist4.getCode())) {
					Map<String, Object> tmp = pubdatalist4.getData().get(0);
					int  pos = msg.arg1;
					String time=(String) tmp.get("DATE_TIME");
					time=time.replace(DateStr.dayStr(), "今天").replace(DateStr.yesterdayStr(), "昨天");
					String orgin_time=(tmp.get("ORGIN_TIME")==null?"":tmp.get("ORGIN_TIME").toString()).replace(DateStr.dayStr(), "今天").replace(DateStr.yesterdayStr(), "昨天");
					tmp.put("DATE_TIME", time);
					tmp.put("ORGIN_TIME", orgin_time);     
					storeListData.set(pos, tmp);
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
				}
				break;
			// Case 6 handles refresh and load-more results from geneItems. A reply started under
			// an older listGen is ignored, so rows from a previous filter never mix into the
			// current list.
			case 6:
				if(msg.arg2!=listGen){
					break;
				}
				List<Map<String, Object>> messageInfos_tmp = new ArrayList<Map<String, Object>>();
				PubDataList pubdatalist2=(PubDataList)msg.obj;
				int myflag =msg.arg1;
				// geneItems only posts a non-null list object, so getData is the only value that
				// can be null here.
				messageInfos_tmp = pubdatalist2.getData();
				if (null!=messageInfos_tmp){  
					// Flag 0 is load-more: the relabelled rows are appended and the list scrolls
					// to the last row.
					if(myflag == 0){
						for(int i=0;i<messageInfos_tmp.size();i++){
							String time=(String) messageInfos_tmp.get(i).get("DATE_TIME");
							time=time.replace(DateStr.dayStr(), "今天").replace(DateStr.yesterdayStr(), "昨天");
							messageInfos_tmp.get(i).put("DATE_TIME", time);
							String orgin_time=(String.valueOf((messageInfos_tmp.get(i).get("ORGIN_TIME")==null?"":messageInfos_tmp.get(i).get("ORGIN_TIME").toString()))).replace(DateStr.dayStr(), "今天").replace(DateStr.yesterdayStr(), "昨天");
							messageInfos_tmp.get(i).put("ORGIN_TIME", orgin_time);

							
						}
						storeListData.addAll(messageInfos_tmp);
						// The temporary list is cleared only after its rows have been copied into
						// storeListData.
						if(null!=messageInfos_tmp){
							messageInfos_tmp.clear();}
						list.setSelection(storeListData.size()-1);
					}else if(myflag == 1){ 
						String create_time=messageInfos_tmp.isEmpty()?MAX_CREATE_TIME:(String) messageInfos_tmp.get(messageInfos_tmp.size()-1).get("DATE_TIME");
						MAX_CREATE_TIME=create_time;
						for(int i=0;i<messageInfos_tmp.size();i++){
							String time=(String) messageInfos_tmp.get(i).get("DATE_TIME");
							time=time.replace(DateStr.dayStr(), "今天").replace(DateStr.yesterdayStr(), "昨天");
							messageInfos_tmp.get(i).put("DATE_TIME", time);
							String orgin_time=(String.valueOf((messageInfos_tmp.get(i).get("ORGIN_TIME")==null?"":messageInfos_tmp.get(i).get("ORGIN_TIME").toString()))).replace(DateStr.dayStr(), "今天").replace(DateStr.yesterdayStr(), "昨天");
							messageInfos_tmp.get(i).put("ORGIN_TIME", orgin_time);
						} 
						// Prepends the refresh rows: the old rows go after the new ones in the
						// temporary list, which then replaces the contents of storeListData. The
						// list scrolls to the top.
						messageInfos_tmp.addAll(storeListData);
						if(null!=storeListData)
						storeListData.clear();
						storeListData.addAll(messageInfos_tmp);
					    list.setSelection(0);
					}
					if(adapter==null){
						adapter=new MyAdapter(WeiboActivity.this);
						list.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
					System.out.println("jjjjjjjjjjjjjj+"+total);
					System.out.println("jjjjjjjjjjjjjj+"+current);
					// total is not changed by this case, so paging still follows the page count
					// from the last case 1 reply. The last-page toast is shown only for load-more.
					if(total>current){
						list.setPullLoadEnable(true);
					}else{
						if(myflag==0){
							Toast.makeText(WeiboActivity.this, "已经是最后一页哦~ " , Toast.LENGTH_SHORT).show();
						}
						list.setPullLoadEnable(false);
					}					
				}
				break;	
			// Case 7 handles the delete-permission reply, which also sets the starting filter and
			// starts the first page load.
			case 7:
				PubDataList pubdatalist3=(PubDataList)msg.obj;
				
				if (null!=pubdatalist3&&pubdatalist3.getData()!=null&&pubdatalist3.getData().size()>0) {
					List<Map<String, Object>> temp_List = new ArrayList<Map<String,Object>>();
					temp_List = pubdatalist3.getData();
					// A missing SHARE_DELETE counts as "F". Only "T" shows row 7.
					DELETE_PERMISION = (temp_List.get(0).get("SHARE_DELETE")==null?"F":(String) temp_List.get(0).get("SHARE_DELETE"));
					if("T".equals(DELETE_PERMISION)){
						text_row7.setVisibility(View.VISIBLE);
					}else{
						text_row7.setVisibility(View.GONE);
					}
					// entrance_type "2" opens directly on the row 7 filter. Any other value opens
					// on row 1 with QSTATUS "00".
					if("2".equals(entrance_type)){
						QSTATUS="01";
						LISTSTATE="7";
						search.setText("审批列表");
						text_row5.setBackgroundColor(0xff767C87);
						text_row2.setBackgroundColor(0xff767C87);
						text_row3.setBackgroundColor(0xff767C87);
						text_row4.setBackgroundColor(0xff767C87);
						text_row1.setBackgroundColor(0xff767C87);
						text_row6.setBackgroundColor(0xff767C87);
						text_row7.setBackgroundColor(0xff5E6473);
					}else{
						QSTATUS="00";
						LISTSTATE="0";
						search.setText("全部");
						text_row5.setBackgroundColor(0xff767C87);
						text_row2.setBackgroundColor(0xff767C87);
						text_row3.setBackgroundColor(0xff767C87);
						text_row4.setBackgroundColor(0xff767C87);
						text_row1.setBackgroundColor(0xff5E6473);
						text_row6.setBackgroundColor(0xff767C87);
						text_row7.setBackgroundColor(0xff767C87);
					}
					postShareInfoList(user.getUserId(),user.getCompId(),LISTSTATE);
				}else{
					Toast.makeText(WeiboActivity.this, "网络异常，获取数据失败~ " , Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	
	/**
	 * Sends the first-page request for the current filter. The parameter LISTSTATE shadows the
	 * field, and QSTATUS is read from the field. The reply arrives as case 1 with arg1 0.
	 */
	private void postShareInfoList(String EMPLOYEE_ID,String COMPANY_ID,String LISTSTATE)
	{
		Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("compId", COMPANY_ID);
        resMap.put("empId", EMPLOYEE_ID);
        resMap.put("in_datetime", MIN_CREATE_TIME);
        resMap.put("in_max_time", MAX_CREATE_TIME);
        resMap.put("in_search_key", LISTSTATE);
        resMap.put("QSTATUS", QSTATUS);
        resMap.put("sqlType", "sql");
        resMap.put("sqlKey", "sql_weibo_list_client_new");
        String xml = JsonTool.maptojson(resMap);
        // Bumped before the request so that every pending refresh or load-more reply becomes stale
        // for case 6.
        listGen++;
        System.out.println("current1>>>>>>>>>>>"+ String.valueOf(current));
        // Drops the closing brace of the JSON text and appends a page object. For example,
        // {"a":"b"} with current 1 becomes
        // {"a":"b","page":{"currentPage":"1","pageRecordCount":"3"}}. This relies on the
        // serialized map ending with that single brace.
        xml=xml.substring(0,xml.length()-1)+",\"page\":"+"{\""+"currentPage"+"\":\""+current+"\",\""+"pageRecordCount"+"\":\""+3+"\"}}";
        resMap.clear();
        System.out.println("current2>>>>>>>>>>>"+String.valueOf(current));
		// Reuses a dialog that is already showing instead of stacking a second one.
		if(Dialog==null||!Dialog.isShowing())
		{
			Dialog = CustomProgressDialog.createDialog(this);
			Dialog.show();
		}
		getBlogInfoList(xml,1,0);
	}
	
	/**
	 * Loads one post by weibo_id with the current filter and time bounds. The reply, case 5,
	 * replaces the row at pos.
	 */
	private void postsignalList(String EMPLOYEE_ID,String COMPANY_ID,String LISTSTATE,String weibo_id,int pos)
	{
		Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("compId", COMPANY_ID);
        resMap.put("empId", EMPLOYEE_ID);
        resMap.put("in_datetime", MIN_CREATE_TIME);
        resMap.put("in_max_time", MAX_CREATE_TIME);
        resMap.put("in_search_key", LISTSTATE);
        resMap.put("weibo_id", weibo_id);
        resMap.put("sqlType", "sql");
        resMap.put("sqlKey", "sql_weibo_signal_client");
        String xml = JsonTool.maptojson(resMap);
        xml=xml.substring(0,xml.length()-1)+",\"page\":"+"{\""+"currentPage"+"\":\""+current+"\",\""+"pageRecordCount"+"\":\""+3+"\"}}";
        resMap.clear();
		Dialog = CustomProgressDialog.createDialog(this);
		Dialog.show();
		getBlogInfoList(xml,5,pos);
	}
	/**
	 * Sends the reader update for this user. Its reply is case 4.
	 */
	private void update(){
		Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("empId", user.getUserId());
        resMap.put("sqlType", "sql");
        resMap.put("sqlKey", "sql_update_weibo_reader");
        String xml = JsonTool.maptojson(resMap);
        resMap.clear();
        updateReader(xml);
	}
	
	
	/**
	 * Runs the blocking loadDataList on a new thread and posts the result with what=type and
	 * arg1=pos. arg2 is left at 0, and cases 1 and 5 do not check it.
	 */
	private void getBlogInfoList(String reqxml,int type,int pos) {
		final int type_tmp=type;
		final int pos_tmp=pos;
		new Thread() {
			@Override
			public void run() {
				PubDataList pubdatalist=new PubCommonServiceImpl().loadDataList(reqxml);
				Message msg =handler.obtainMessage(); 
				msg.obj=pubdatalist;
				msg.what=type_tmp;
				msg.arg1 = pos_tmp;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	
	/**
	 * Same thread-and-post pattern as getBlogInfoList, using updateData and always what code 4.
	 */
	public void updateReader(String xml) {
		new Thread() {
			@Override
			public void run() {
				PubData pubdatalist=new PubCommonServiceImpl().updateData(xml);
				Message msg =handler.obtainMessage();
				msg.obj=pubdatalist;
				msg.what=4;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Sends a follow or unfollow update. The reply is case 2, with the row position in arg1.
	 */
	private void Fouse(String reqxml,int pos) {
		final int position=pos;
		new Thread() {
			@Override
			public void run() {
				PubData pubdatalist=new PubCommonServiceImpl().updateData(reqxml);
				Message msg =handler.obtainMessage();
				msg.obj=pubdatalist;
				msg.what=2;
				msg.arg1 = position;
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Sends a like or unlike update. The reply is case 3, with the row position in arg1.
	 */
	private void Zan(String reqxml,int pos) {
		final int position=pos;
		new Thread() {
			@Override
			public void run() {
				PubData pubdatalist=new PubCommonServiceImpl().updateData(reqxml);
				Message msg =handler.obtainMessage();
				msg.obj=pubdatalist;
				msg.what=3;
				msg.arg1 = position;
				handler.sendMessage(msg);
			}
		}.start();
	}
    
	/**
	 * Runs a refresh ("onRefresh") or the next page ("onLoadMore") on a new thread. The reply is
	 * case 6, with arg1 0 for load-more and 1 for refresh.
	 */
	private void geneItems(String type)
	{   Log.e("type>>>>>>>>>>>>>>>>>>", type);
		// Captures the generation before the thread starts. Case 6 compares this value with
		// listGen to spot a filter change made while the request was running.
		final int gen=listGen;
		new Thread() {
			
	      public void run() {
			// The field values are read on the worker thread, so they are whatever the main thread
			// holds at that moment.
			Map<String, Object> resMap = new HashMap<String, Object>();
	        resMap.put("compId", user.getCompId());
	        resMap.put("empId", user.getUserId());
	        resMap.put("in_datetime", MIN_CREATE_TIME);
	        resMap.put("in_max_time", MAX_CREATE_TIME);
	        resMap.put("QSTATUS", QSTATUS);
	        resMap.put("in_search_key", LISTSTATE);
	        resMap.put("sqlType", "sql");
	        String xml = "";
	        // Load-more uses the list key with page data; refresh uses the refresh key and sends
	        // no page object. Any other type value leaves the request text empty.
	        if(type.equals("onLoadMore"))
	        {
	        	 resMap.put("sqlKey", "sql_weibo_list_client_new");
	        	 xml = JsonTool.maptojson(resMap);
	        	 xml = xml.substring(0,xml.length()-1)+",\"page\":"+"{\""+"currentPage"+"\":\""+current+"\",\""+"pageRecordCount"+"\":\""+3+"\"}}";
	        }else if(type.equals("onRefresh")){
	        	 resMap.put("sqlKey", "sql_weibo_refresh_client_new");
	        	 xml = JsonTool.maptojson(resMap);
	        }
	        resMap.clear();
				List<Map<String, Object>> messageInfos_tmp = new ArrayList<Map<String, Object>>();
				PubDataList pubdatalist=new PubCommonServiceImpl().loadDataList(xml);
				// A null reply is not posted. For load-more it disables further paging on the UI
				// thread; for refresh nothing happens.
				if (null!=pubdatalist)
				{ 
					Message msg =handler.obtainMessage();
					msg.obj=pubdatalist;
					msg.what=6;
					msg.arg2=gen;
					if("onLoadMore".equals(type)){
						msg.arg1 = 0;
				     }else if("onRefresh".equals(type)){
				    	msg.arg1 =1;
				     }
					handler.sendMessage(msg);

				}else { 
					if(type.equals("onLoadMore")){
						//界面操作需在主线程执行
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								list.setPullLoadEnable(false);
								Toast.makeText(WeiboActivity.this, "已经是最后一页哦~ " , Toast.LENGTH_SHORT).show();
							}
						});
					}else if(type.equals("onRefresh")){
						
					}
				}
			}

		}.start();
	}
	
    /**
     * Request code 0 comes from the comment screen and 1 from the post editor or the share screen.
     * Only RESULT_OK is acted on.
     */
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				// The comment screen returns the row position and the post id. type 0 reloads that
				// one row, type 1 removes it, and any other value reloads the whole list.
				int pos=data.getIntExtra("pos", 0);
				String weibo_id=data.getStringExtra("weibo_id");
				int type = data.getIntExtra("type", 0);
				System.out.println("type>>>>>>>>"+type);
				if(type==0){
					postsignalList(user.getUserId(),user.getCompId(),LISTSTATE,weibo_id,pos);
				}else if(type==1){
					// Removing shifts every later row up by one, so positions that pending
					// requests captured for rows after pos now point one row further on.
					storeListData.remove(pos);
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
				}else{
					// Same reset as a filter tap, but it keeps the current filter and leaves
					// isfirst unchanged.
					MIN_CREATE_TIME=DateStr.yyyymmddStr()+"235959";
					current=1;
					total=1;
					list.setPullLoadEnable(true);
					list.setPullRefreshEnable(true);
					storeListData.clear();
					adapter.notifyDataSetChanged();
					adapter=null;
					postShareInfoList(user.getUserId(),user.getCompId(),LISTSTATE);
				}
			}
			break;
		case 1:
			if (resultCode == RESULT_OK) {
				// A post or share made elsewhere is picked up with a refresh, which prepends rows.
				geneItems("onRefresh");
			}
			break;
		}
	}
	
    /**
     * Stops both list animations and sets the refresh-time label. Callers run it right after
     * starting a request, not when its reply comes back.
     */
    private void onLoad() {
        list.stopRefresh();
        list.stopLoadMore();
        list.setRefreshTime("刚刚");
    }
    
    /**
     * Waits 2000 ms, then starts a refresh. A refresh does not change current or listGen.
     */
    @Override
	public void onRefresh(int view_id) {
    	mHandler.postDelayed(new Runnable() {
            @Override
            public void run() { 
       	      list.setPullRefreshEnable(true); 
                geneItems("onRefresh");
                onLoad();
            }
        }, 2000); 
	}
	@Override
	public void onLoadMore(int view_id) {
		// Captures the generation so that a filter tap made during the 2000 ms delay cancels this
		// load.
		final int gen=listGen;
		 mHandler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	if(gen!=listGen){
	            		onLoad();
	            		return;
	            	}
	            	// The page number is advanced before the request is built, so page 2 is asked
	            	// for when current was 1.
	            	current++;  
	                geneItems("onLoadMore");
	                onLoad();
	            }
	        }, 2000); 
	}
	
	//设置弹出菜单
	public void popMenu(View menuview,View view)
	{
		
		// The first tap creates and shows the popup below the button. A tap while it shows
		// dismisses it, and a tap after it closed builds a new window. Every window wraps the same
		// MenuView.
		if(pop==null)
		{
			pop = new PopupWindow(menuview,LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT,  true); 
			pop.setBackgroundDrawable(new ColorDrawable(0));
			pop.setAnimationStyle(R.style.PopupAnimation);
			pop.setOutsideTouchable(true);
			pop.showAsDropDown(view,1,10);
			pop.update();
		}else {
			if(pop.isShowing())
			{
				pop.dismiss();
				pop = null;
			}else
			{
				pop = null;
				pop = new PopupWindow(menuview,LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT,  true);
				pop.setBackgroundDrawable(new ColorDrawable(0));
				pop.setAnimationStyle(R.style.PopupAnimation);
				pop.setOutsideTouchable(false);
				pop.showAsDropDown(view,1,10);
				pop.update();
			}
		}

	}
    
	/**
	 * List adapter over storeListData. Each row shows either a plain post or a share with its
	 * original post nested inside, and has tap targets for sharing, comments, likes and following.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;
		private ImageLoader asyncImageLoader;

		private String TAG = "MyAdapter";
		private MyGridViewAdapter gridviewadapter;
		private MyGridViewAdapter detailgridviewadapter;

	    
		public MyAdapter(Context context) {
			this.context = context;
			// The avatar loader caches in path and uses the default avatar drawable as the
			// placeholder.
			asyncImageLoader = new ImageLoader(WeiboActivity.this, path, R.drawable.weibo_icon_avatar,true,false);
		}

		@Override
		public int getCount() {
			// Reads the shared list directly, so the count is always the current storeListData
			// size.
			return storeListData.size();
		}

		@Override
		public List<Map<String, Object>> getItem(int arg0) {
			return (List) storeListData.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			ViewHolder vh = null;
			if(convertView == null) {
				vh = new ViewHolder();
				convertView = inflater.inflate(R.layout.weibo_list_item, null);
				 
				vh.comment = (TextView)convertView.findViewById(R.id.comment);
				vh.fouse = (Button)convertView.findViewById(R.id.fouse);
				vh.image_bg = (ImageView)convertView.findViewById(R.id.image_bg);
				vh.linear_addr = (LinearLayout)convertView.findViewById(R.id.linear_addr);
				vh.linear_arrow = (LinearLayout)convertView.findViewById(R.id.linear_arrow);
				vh.linear_comment = (LinearLayout)convertView.findViewById(R.id.linear_comment);
				vh.linear_praise = (LinearLayout)convertView.findViewById(R.id.linear_praise);
				vh.linear_transmit= (LinearLayout)convertView.findViewById(R.id.linear_transmit);
				vh.linear_zan = (LinearLayout)convertView.findViewById(R.id.linear_zan);
				vh.orginal_image_bg = (ImageView)convertView.findViewById(R.id.orginal_image_bg);
				vh.orginal_weibo_content = (TextView)convertView.findViewById(R.id.orginal_weibo_content);
				vh.orginal_weibo_name = (TextView)convertView.findViewById(R.id.orginal_weibo_name);
				vh.orginal_weibo_time = (TextView)convertView.findViewById(R.id.orginal_weibo_time);
				vh.orignal = (LinearLayout)convertView.findViewById(R.id.orignal);
				vh.pic_layout = (RelativeLayout)convertView.findViewById(R.id.pic_layout);
				vh.pic_layout_detail = (RelativeLayout)convertView.findViewById(R.id.pic_layout_detail);
				vh.picgridview = (MyGridView)convertView.findViewById(R.id.rcv_supervi_adapter_photo_list);
				vh.picgridview_detail = (MyGridView)convertView.findViewById(R.id.picgridview_detail);
				vh.praise_line1 = convertView.findViewById(R.id.praise_line1);
				vh.praise_line2 = convertView.findViewById(R.id.praise_line2);
				vh.praise_line3 = convertView.findViewById(R.id.praise_line3);
				vh.praise_more = (TextView)convertView.findViewById(R.id.praise_more);
				vh.praise_text1 = (TextView)convertView.findViewById(R.id.praise_text1);
				vh.praise_text2 = (TextView)convertView.findViewById(R.id.praise_text2);
				vh.praise_text3 = (TextView)convertView.findViewById(R.id.praise_text3);
				vh.transmit = (TextView)convertView.findViewById(R.id.transmit);
				vh.weibo_addr = (TextView)convertView.findViewById(R.id.weibo_addr);
				vh.weibo_content = (TextView)convertView.findViewById(R.id.weibo_content);
				vh.weibo_time = (TextView)convertView.findViewById(R.id.weibo_time);
				vh.zan= (TextView)convertView.findViewById(R.id.zan);
				vh.weibo_name = (TextView)convertView.findViewById(R.id.weibo_name);
				vh.first = convertView.findViewById(R.id.first);
				vh.next= convertView.findViewById(R.id.next);
				vh.arrow = (ImageView)convertView.findViewById(R.id.arrow);
				vh.linear = (LinearLayout)convertView.findViewById(R.id.linear);
				vh.message= (LinearLayout)convertView.findViewById(com.qmuiteam.qmui.R.id.message);
				vh.tips =(TextView)convertView.findViewById(R.id.tips);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Only the first row shows the first view; every other row shows the next view.
			if(position==0)
			{
				vh.first.setVisibility(View.VISIBLE);
				vh.next.setVisibility(View.GONE);
			}else {
				vh.first.setVisibility(View.GONE);
				vh.next.setVisibility(View.VISIBLE);
			}
			String weibo_name=storeListData.get(position).get("EMPLOYEE_NAME")==null?"":storeListData.get(position).get("EMPLOYEE_NAME").toString();
			String weibo_time=storeListData.get(position).get("DATE_TIME")==null?"":storeListData.get(position).get("DATE_TIME").toString();
			String weibo_content=storeListData.get(position).get("CONTENT")==null?"":storeListData.get(position).get("CONTENT").toString();
			
			String is_original=storeListData.get(position).get("IS_ORIGINAL")==null?"":storeListData.get(position).get("IS_ORIGINAL").toString();
			// IS_ORIGINAL "00" is a plain post, and the nested original block and arrow are
			// hidden. Any other value shows them and takes the row's own text from PRAISE_INFO.
			if("00".equals(is_original))
			{
				vh.orignal.setVisibility(View.GONE);
				vh.arrow.setVisibility(View.GONE);
			}else {
				vh.orignal.setVisibility(View.VISIBLE);
				vh.arrow.setVisibility(View.VISIBLE);
				weibo_content=storeListData.get(position).get("PRAISE_INFO")==null?"":storeListData.get(position).get("PRAISE_INFO").toString();
				String orginalphotoPic=storeListData.get(position).get("ORGIN_PHOTOPIC")==null?"":storeListData.get(position).get("ORGIN_PHOTOPIC").toString();
				String orgin_objectName=storeListData.get(position).get("ORGIN_OBJECTNAME")==null?"":storeListData.get(position).get("ORGIN_OBJECTNAME").toString();
				System.out.println("ORGIN_OBJECTNAME>>>>>>>>>>>>>" + "https://img.example/"+orginalphotoPic);
				asyncImageLoader.DisplayImage("https://img.example/"+orginalphotoPic, vh.orginal_image_bg,WeiboActivity.this);
				String orgin_name=storeListData.get(position).get("ORGIN_NAME")==null?"":storeListData.get(position).get("ORGIN_NAME").toString();
				String orgin_time=storeListData.get(position).get("ORGIN_TIME")==null?"":storeListData.get(position).get("ORGIN_TIME").toString();
				String orgin_content=storeListData.get(position).get("ORGIN_CONTENT")==null?"":storeListData.get(position).get("ORGIN_CONTENT").toString();
				// IS_ORIGINAL "01" with empty original content shows the tips view in place of the
				// original message.
				if("01".equals(is_original)&&"".equals(orgin_content))
				{
					vh.message.setVisibility(View.GONE);
					vh.tips.setVisibility(View.VISIBLE);
				}else {
					vh.message.setVisibility(View.VISIBLE);
					vh.tips.setVisibility(View.GONE);
				}
				
				// Converts expression codes in the content into images. Name offsets are then
				// found in the unconverted text and applied to this spannable string.
				SpannableString last_content = new SpannableString(FaceConversionUtil.getInstace().getExpressionString(WeiboActivity.this, orgin_content));
				if(!orgin_objectName.equals(""))//名字高亮
				{
					// ORGIN_OBJECTNAME is a comma-separated name list. Only the first occurrence
					// of each name in the content gets a click span.
					String[] pic = orgin_objectName.split(",");
					for(int i=0;i<pic.length;i++)
					{
						if(orgin_content.indexOf(pic[i])>-1)
							last_content.setSpan(new WeiboAtClickSpan(), orgin_content.indexOf(pic[i]), orgin_content.indexOf(pic[i])+pic[i].length(),
									SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				vh.orginal_weibo_name.setText(orgin_name);
				vh.orginal_weibo_time.setText(orgin_time);
				vh.orginal_weibo_content.setText(last_content);
				String orgin_objectPic=storeListData.get(position).get("ORGIN_OBJECTPIC")==null?"":storeListData.get(position).get("ORGIN_OBJECTPIC").toString();
				if(!orgin_objectPic.equals(""))
				{
					// String.split drops trailing empty strings, so a value made only of commas
					// yields zero names and the grid stays hidden.
					String[] pic = orgin_objectPic.split(",");
					if(pic.length > 0)
					{
						 detailgridviewadapter = new MyGridViewAdapter(WeiboActivity.this,pic);
						vh.picgridview_detail.setAdapter(detailgridviewadapter);
						vh.pic_layout_detail.setVisibility(View.VISIBLE);
					}
					else {
						vh.pic_layout_detail.setVisibility(View.GONE);
					}
				}else {
					vh.pic_layout_detail.setVisibility(View.GONE);
				}
			}
			// A row with no ADDRESS hides the whole address line.
			String addr=storeListData.get(position).get("ADDRESS")==null?"":storeListData.get(position).get("ADDRESS").toString();
			if(!"".equals(addr))
			{
				vh.weibo_addr.setText(addr);
				vh.linear_addr.setVisibility(View.VISIBLE);
			}else {
				vh.linear_addr.setVisibility(View.GONE);
			}
			// AGAIN is the share count. Zero shows the share label, and any other value shows the
			// number after two spaces.
			int again= storeListData.get(position).get("AGAIN")==null?0:((Double) storeListData.get(position).get("AGAIN")).intValue();
			if(again==0)
			vh.transmit.setText(R.string.share);
				else
			vh.transmit.setText("  "+again);
			
			
			// Opens the share screen with this row's map. It returns with request code 1, which
			// triggers a refresh.
			vh.linear_transmit.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i=new Intent(WeiboActivity.this, WeiBoTranslateActivity.class);
						i.putExtra("name", (Serializable)storeListData.get(position));
						startActivityForResult(i, 1);
					}
				});
				String photoPic=storeListData.get(position).get("PHOTOPIC")==null?"":storeListData.get(position).get("PHOTOPIC").toString();
				asyncImageLoader.DisplayImage("https://img.example/"+photoPic, vh.image_bg,WeiboActivity.this);

				// Tapping the row body opens the comment screen with item "0", while the comment
				// button below sends "1". Both use request code 0 and pass the position that
				// onActivityResult uses.
				vh.linear.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i=new Intent(WeiboActivity.this, WeiboCommentActivity.class);
						i.putExtra("name", (Serializable)storeListData.get(position));
						i.putExtra("pos", position);
						i.putExtra("item", "0");
						startActivityForResult(i, 0);
					}
				});
				// The comment count is read from PRAISE; zero shows the default label.
				int praise= storeListData.get(position).get("PRAISE")==null?0:((Double) storeListData.get(position).get("PRAISE")).intValue();
				if(praise==0)
					vh.comment.setText(R.string.say);
					else
				vh.comment.setText("  "+praise);
				vh.linear_comment.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i=new Intent(WeiboActivity.this, WeiboCommentActivity.class);
						i.putExtra("name", (Serializable)storeListData.get(position));
						i.putExtra("item", "1");
						i.putExtra("pos", position);
						startActivityForResult(i, 0);
					}
				});
				
				int zan= storeListData.get(position).get("ZAN")==null?0:((Double) storeListData.get(position).get("ZAN")).intValue();
				if(zan==0)
					vh.zan.setText(R.string.good);
					else
				vh.zan.setText("  "+zan);
				// ISPRAISE above zero shows the pressed like icon and highlight color. setBounds
				// is needed because setCompoundDrawables draws nothing for a drawable with empty
				// bounds.
				int ispraise= storeListData.get(position).get("ISPRAISE")==null?0:((Double) storeListData.get(position).get("ISPRAISE")).intValue();
				if(ispraise>0){
					Drawable nav_up=getResources().getDrawable(R.drawable.weibo_icon_like_press);
					nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());  
					vh.zan.setCompoundDrawables(nav_up, null, null, null);
					vh.zan.setTextColor(0xff288CDC);
				}
					else{
						Drawable nav_up=getResources().getDrawable(R.drawable.weibo_icon_like);
						nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());  
						vh.zan.setCompoundDrawables(nav_up, null, null, null);
						vh.zan.setTextColor(0xff666666);
					}
						
				vh.linear_zan.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Reads ISPRAISE again at tap time, since a case 3 reply may have changed
						// it after this row was bound.
						int ispraise = WeiboActivity.this.storeListData.get(position).get("ISPRAISE")==null?0:((Double)WeiboActivity.this.storeListData.get(position).get("ISPRAISE")).intValue();
						Map<String, Object> resMap = new HashMap<String, Object>();
				        resMap.put("compId", user.getCompId());
				        resMap.put("empId", user.getUserId());
				        resMap.put("weibo_id", WeiboActivity.this.storeListData.get(position).get("ID"));
				        resMap.put("in_type", "01");
				        resMap.put("praise", "");
				        resMap.put("sqlType", "sql");
				        // Not yet liked sends the like key; already liked sends the cancel key.
				        // Case 3 then flips the local state.
				        if(ispraise == 0)
				        	resMap.put("sqlKey", "sql_weibo_zan_client");
				        else
				        	resMap.put("sqlKey", "sql_weibo_cancel_zan_client");
				        String xml = JsonTool.maptojson(resMap);
						resMap.clear();
						Dialog = CustomProgressDialog.createDialog(WeiboActivity.this);
						Dialog.show();
						Zan(xml,position);
					}
				});
				int fouse=storeListData.get(position).get("FOCUS")==null?0:((Double) storeListData.get(position).get("FOCUS")).intValue();
				// The follow button shows only when CONTAIN is "0" or missing.
				String contain=storeListData.get(position).get("CONTAIN")==null?"0":(String) storeListData.get(position).get("CONTAIN");
				if("0".equals(contain))
				{
					vh.fouse.setVisibility(View.VISIBLE);
					if(fouse==0){
						vh.fouse.setText(R.string.no_care_about);
						vh.fouse.setTextColor(0xffC3C3C3);}
					else{
						vh.fouse.setText(R.string.care_about);
						vh.fouse.setTextColor(0xffFF9C32);
					}
				}
				else
				{
					vh.fouse.setVisibility(View.GONE);
				}
					
				// Sends follow or unfollow for the row's author, chosen by FOCUS read at tap time.
				// Case 2 then updates every row by that author.
				vh.fouse.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int fouse = WeiboActivity.this.storeListData.get(position).get("FOCUS")==null?0:((Double)WeiboActivity.this.storeListData.get(position).get("FOCUS")).intValue();
						Map<String, Object> resMap = new HashMap<String, Object>();
				        resMap.put("comId", user.getCompId());
				        resMap.put("user_id", user.getUserId());
				        resMap.put("in_target_id", WeiboActivity.this.storeListData.get(position).get("EMPLOYEE_ID"));
				        resMap.put("sqlType", "sql");
				        if(fouse == 0)
				        	resMap.put("sqlKey", "sql_weibo_fouse_client");
				        else
				        	resMap.put("sqlKey", "sql_weibo_unfouse_client");
				        String xml = JsonTool.maptojson(resMap);
						resMap.clear();
						Dialog = CustomProgressDialog.createDialog(WeiboActivity.this);
						Dialog.show();
						Fouse(xml,position);
					}
				});
				String objectPic=storeListData.get(position).get("OBJECTPIC")==null?"":storeListData.get(position).get("OBJECTPIC").toString();
				if(!objectPic.equals(""))
				{
					// Same split rule as the nested images: a value of only commas hides the image
					// grid.
					String[] pic = objectPic.split(",");
					if(pic.length > 0)
					{
						 gridviewadapter = new MyGridViewAdapter(WeiboActivity.this,pic);
							vh.picgridview.setAdapter(gridviewadapter);
							vh.pic_layout.setVisibility(View.VISIBLE);
					}else {
						vh.pic_layout.setVisibility(View.GONE);
					}
				}else {
					vh.pic_layout.setVisibility(View.GONE);
				}
				String objectName=storeListData.get(position).get("OBJECTNAME")==null?"":storeListData.get(position).get("OBJECTNAME").toString();
				// Highlights names from OBJECTNAME in the row's own text, using the same
				// first-occurrence rule as the original block.
				SpannableString content = new SpannableString(FaceConversionUtil.getInstace().getExpressionString(WeiboActivity.this, weibo_content));
				if(!objectName.equals(""))//名字高亮
				{
					String[] pic = objectName.split(",");
					for(int i=0;i<pic.length;i++)
					{
						if(weibo_content.indexOf(pic[i])>-1)
							content.setSpan(new WeiboAtClickSpan(), weibo_content.indexOf(pic[i]), weibo_content.indexOf(pic[i])+pic[i].length(),
								SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				System.out.println("weibo_content="+weibo_content);
				System.out.println("content="+content);
				vh.weibo_name.setText(weibo_name);
				vh.weibo_time.setText(weibo_time);
				vh.weibo_content.setText(content);
			return convertView;
		}
	
	
		/**
		 * Caches the row's child views so that recycled rows skip findViewById.
		 */
		private class ViewHolder {
				private TextView weibo_name,weibo_time,weibo_addr,weibo_content,orginal_weibo_content,orginal_weibo_name,orginal_weibo_time,zan,comment,transmit,tips;
				private ImageView image_bg,arrow,orginal_image_bg;
				private Button fouse;
				private View praise_line1,praise_line2,praise_line3,first,next;
				private LinearLayout orignal,linear_addr,linear_arrow,linear_praise,linear_comment,linear_transmit,linear_zan,linear,message;
				private MyGridView picgridview,picgridview_detail;
				private TextView praise_text1,praise_text2,praise_text3,praise_more;
				private RelativeLayout pic_layout,pic_layout_detail;
		    }

	}
	
	/**
	 * Grid adapter over one post's image names. Tapping an image opens the full-screen viewer on
	 * that index.
	 */
	class MyGridViewAdapter extends BaseAdapter {

		private Context context;
		private Holder holder = null;
		private String[] pic;
		private ImageLoader asyncImageLoader;
		
		public MyGridViewAdapter(Context context,String[] pic) {
			this.context = context;
			// This loader uses the no-picture drawable as its placeholder and caches in the same
			// directory as the avatars.
			asyncImageLoader = new ImageLoader(WeiboActivity.this, path, R.drawable.nopic,true,false);
			this.pic = pic;
		}

		public int getCount() {
			return pic.length;
		}

		public Object getItem(int arg0) {
			return arg0;
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// Reused grid cells take the Holder from their tag, and only new cells keep the Holder
			// made here.
			holder = new Holder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.pic_gridview_item,null);
				//根据自定义的Item布局加载布局
				holder.imageView = (ImageView) convertView.findViewById(R.id.ItemImage);
				convertView.setTag(holder);
		
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The position is stored on the image view, because the click handler reads the index
			// back from the tag.
			holder.imageView.setTag(position);
			holder.imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int pos = Integer.valueOf(v.getTag().toString());
					System.out.println("pos=="+pos);
		        	List<Map<String, Object>> map = new ArrayList<Map<String, Object>>();
		        	// Builds one map with a url entry for every image of the post, prefixing each
		        	// name with the image host. The viewer gets the whole set plus the tapped
		        	// index under the "postion" key.
		        	for(int i=0;i<pic.length;i++){
		        		Map<String, Object> data = new HashMap<String, Object>();
		        		data.put("url", "https://img.example/"+pic[i]);
		        		map.add(data);
		        	}
		        	Intent i = new Intent();
		        	i.setClass(WeiboActivity.this, ImagePhotoViewActivity.class);
					i.putExtra("data", (Serializable)map);
					i.putExtra("path",  path);
					i.putExtra("postion",  pos);
					startActivity(i);

				}
			});
			// Loads the image for this cell, with the cell's ImageView as the target.
			asyncImageLoader.DisplayImage("https://img.example/"+pic[position], holder.imageView,WeiboActivity.this);
			
			return convertView;
		}

		private class Holder {
			ImageView imageView;
		}
	}
	
}
