/*
 * Shows one shared post passed in the launching Intent as a serializable map, with its author,
 * text, pictures, an optional reposted original and three tabbed lists of comments, reposts and
 * likes loaded from the server. Each server call builds a key/value map, turns it into JSON with
 * JsonTool and runs PubCommonServiceImpl on a new background Thread. The result goes to the shared
 * `handler` with a `what` code: 0 list load, 1 comment post, 2 follow, 3 like, 4 delete, 5 review.
 * The handler learns the active tab only from which arrow image is visible, so callers set the
 * arrows before `senMessage`. Leaving by back, delete or review returns `pos`, the post ID and a
 * type code to the caller.
 */
package com.android.dthb.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dthb.service.ItaService;
import com.android.dxtk.util.FaceConversionUtil;
import com.android.dxtk.view.CustomProgressDialog;
import com.android.dxtk.view.FaceRelativeLayout;
import com.android.dxtk.view.KeyboardListenRelativeLayout;
import com.android.dxtk.view.MyDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.PubDataList;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.CrashApplication;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.DateStr;
import com.lorroza.cus.client.pub.util.ImageLoader;
import com.lorroza.cus.client.pub.util.JsonTool;
import com.lorroza.cus.client.pub.view.MyGridView;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeiboCommentActivity extends Activity  implements MyDialog.Receive, FaceRelativeLayout.Rebackface{
	
	/**
	 * Logged-in user read from the local database in onCreate; its company and user IDs go into
	 * the list, comment, like and follow requests.
	 */
	private UserInfo user;
	private Button back;
	private TextView title_tv;
	private Button upload;
	private View mMidview;
	private ImageLoader asyncImageLoader;
	private ImageView image_bg,orginal_image_bg,comment_arrow,trans_arrow,zan_arrow;
	private TextView weibo_name,weibo_time,weibo_content,zansText,tips,weibo_addr,orginal_weibo_name,orginal_weibo_time,orginal_weibo_content;
	private LinearLayout orignal,linear_transmit,linear_addr,linear_send,linear_zan,message,linear_comment;
	private TextView comment,trans,zan,comment_text,transmit_text,zan_text;
	private ImageButton voice,emotion;
	private Button sendreivew_btn,fouse;
	private MyListViewForScorllView task_list;
	private MyAdapter myAdapter;
	private DatabaseHelper dbHelper;
	private View facelayout;
	/**
	 * Local image cache directory given to every ImageLoader here and passed on to the photo
	 * viewer.
	 */
	private String path = Environment.getExternalStorageDirectory() + "/wqsa/weibopic";
	/**
	 * Progress dialog shown before each request. Each request replaces it, and the handler
	 * dismisses only whichever dialog the field holds at that moment.
	 */
	private CustomProgressDialog Dialog = null;
	/**
	 * Rows of the tab now shown. The handler replaces the reference on each successful load, and
	 * MyAdapter reads through this field rather than keeping its own copy.
	 */
	private List<Map<String, Object>> storeListData = new ArrayList<Map<String, Object>>();
	/**
	 * People picked on the @-contact screen, each map holding "name" and "id". Picks are only
	 * added, never removed, and later picks keep the earlier ones.
	 */
	private List<Map<String, Object>> list_tmp = new ArrayList<Map<String, Object>>();
	/**
	 * true while the soft keyboard is hidden: the listener below sets false on state -2 and true
	 * on state -3.
	 */
	private Boolean keyboardState = true;//软键盘收缩状态
    private MyGridViewAdapter gridviewadapter;
    private MyGridViewAdapter detailgridviewadapter;
	private FaceRelativeLayout facerelativelayout;
	private Boolean isfirst = true;
	/**
	 * The post shown; onCreate replaces this empty map with the Intent's "name" extra. Numeric
	 * fields such as ISPRAISE, FOCUS, AGAIN, PRAISE and ZAN are cast to Double when read.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	private RelativeLayout pic_layout_detail,pic_layout;
	private MyGridView picgridview,picgridview_detail;
	/**
	 * Target of the comment being written, sent as in_object_id: the post ID when replying to the
	 * post, or a row's USER_ID when replying to a comment.
	 */
	private String in_object_id = "";
	private EditText reviewcontent_edit;
	private KeyboardListenRelativeLayout relativeLayout;
	/**
	 * `item` comes from the Intent and picks one of two title-button layouts; QSTATUS "00" and
	 * DELETE_FLAG "T" decide whether that button deletes or reviews.
	 */
	private String item = "0",QSTATUS="00",DELETE_FLAG="F";
	/**
	 * Caller's list position, returned unchanged in every result Intent.
	 */
	private int pos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_comments);
		
		mMidview = findViewById(R.id.title_view);
		upload = (Button)mMidview.findViewById(R.id.btn_next);
		back = (Button)mMidview.findViewById(R.id.btn_back);
		// Returns type 0 with pos and the post ID, the same result the back key gives once the
		// comment bar is hidden.
		back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.putExtra("pos", pos);
				i.putExtra("weibo_id", (String)map.get("ID"));
				i.putExtra("type", 0);
				setResult(RESULT_OK, i);
				finish();
			}
			
		});
		upload.setVisibility(View.GONE);
		// The action follows the button's current label, set near the end of onCreate. The delete
		// label opens a confirm dialog and the review label a pass/fail dialog. recClick(String,
		// int, Map) tells them apart by the dialog title.
		upload.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if("删除".equals(upload.getText().toString().trim())){
				MyDialog dialog = new MyDialog(WeiboCommentActivity.this, R.style.Theme_dialog, "删除提示", "你确定要删除当前分享？",
						"确定", "取消", map);
				dialog.setCallfuc(WeiboCommentActivity.this);
				dialog.show();
				}else if("审核".equals(upload.getText().toString().trim())){
					MyDialog dialog = new MyDialog(WeiboCommentActivity.this, R.style.Theme_dialog, "审核确认", "请选择审核结果？",
								"通过", "不通过", map);
						dialog.setCallfuc(WeiboCommentActivity.this);
						dialog.show();
				}
			}
        	
        });
		title_tv = (TextView)mMidview.findViewById(R.id.title_text);
		title_tv.setText("评论");
		dbHelper = new DatabaseHelper(WeiboCommentActivity.this);
		user = dbHelper.getUserInfo();
		// The click listeners registered above read `map` only when clicked, so they see this
		// Intent map and not the empty initial one.
		map = (Map<String, Object>)getIntent().getSerializableExtra("name");
		// A missing STATUS counts as "00" and a missing DELETE_FLAG as "F".
		QSTATUS = map.get("STATUS")==null?"00":(String)map.get("STATUS");
		DELETE_FLAG = map.get("DELETE_FLAG")==null?"F":(String)map.get("DELETE_FLAG");
		// getStringExtra gives null when "item" is absent; "0".equals(null) is false, so such a
		// launch takes the second button layout below.
		item = getIntent().getStringExtra("item");
		pos = getIntent().getIntExtra("pos", 0);
		asyncImageLoader = new ImageLoader(WeiboCommentActivity.this, path, 0, true, false);
		relativeLayout = (KeyboardListenRelativeLayout) findViewById(R.id.keyboardRelativeLayout);
		relativeLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
			@Override
			public void onKeyboardStateChanged(int state) {
				switch (state) {
				case -2:
					// 软键盘打开状态
					keyboardState = false;
					break;
				case -3:
					// 软件盘隐藏状态
					keyboardState = true;
					break;
				}
			}
		});
		image_bg = (ImageView)findViewById(R.id.image_bg);
		this.facelayout = findViewById(R.id.facechoose);
		this.facerelativelayout = ((FaceRelativeLayout) this.facelayout.findViewById(R.id.FaceRelativeLayout));
		this.facerelativelayout.setChgLsn(this);
		orginal_image_bg = (ImageView)findViewById(R.id.orginal_image_bg);
		comment_arrow = (ImageView)findViewById(R.id.comment_arrow);
		trans_arrow = (ImageView)findViewById(R.id.trans_arrow);
		zan_arrow = (ImageView)findViewById(R.id.zan_arrow);
		weibo_name = (TextView)findViewById(R.id.weibo_name);
		weibo_time = (TextView)findViewById(R.id.weibo_time);
		zansText = (TextView)findViewById(R.id.zansText);
		tips = (TextView)findViewById(R.id.tips);
		message = (LinearLayout)findViewById(com.qmuiteam.qmui.R.id.message);
		weibo_content = (TextView)findViewById(R.id.weibo_content);
		orginal_weibo_name = (TextView)findViewById(R.id.orginal_weibo_name);
		orginal_weibo_time = (TextView)findViewById(R.id.orginal_weibo_time);
		orginal_weibo_content = (TextView)findViewById(R.id.orginal_weibo_content);
		comment = (TextView)findViewById(R.id.comment);
		trans = (TextView)findViewById(R.id.trans);
		zan = (TextView)findViewById(R.id.zan);
		transmit_text = (TextView)findViewById(R.id.transmit_text);
		comment_text = (TextView)findViewById(R.id.comment_text);
		zan_text = (TextView)findViewById(R.id.zan_text);
		orignal = (LinearLayout)findViewById(R.id.orignal);
		linear_addr = (LinearLayout)findViewById(R.id.linear_addr);
		linear_transmit = (LinearLayout)findViewById(R.id.linear_transmit);
		linear_comment = (LinearLayout)findViewById(R.id.linear_comment);
		linear_zan = (LinearLayout)findViewById(R.id.linear_zan);
		linear_send = (LinearLayout)findViewById(R.id.sendmessage);
		fouse = (Button)findViewById(R.id.fouse);
		pic_layout_detail = (RelativeLayout)findViewById(R.id.pic_layout_detail);
		pic_layout = (RelativeLayout)findViewById(R.id.pic_layout);
		picgridview = (MyGridView)findViewById(R.id.rcv_supervi_adapter_photo_list);
		picgridview_detail = (MyGridView)findViewById(R.id.picgridview_detail);
		task_list = (MyListViewForScorllView)findViewById(R.id.task_list);
		weibo_addr = (TextView)findViewById(R.id.weibo_addr);
		voice = (ImageButton)findViewById(R.id.voice);
		emotion = (ImageButton)findViewById(R.id.emotion);		
		sendreivew_btn = (Button)findViewById(R.id.sendreivew_btn);
		reviewcontent_edit = (EditText)findViewById(R.id.reviewcontent_edit);
		linear_send = (LinearLayout)findViewById(R.id.sendmessage);
		linear_send.setVisibility(View.GONE);
		reviewcontent_edit = (EditText)findViewById(R.id.reviewcontent_edit);
		reviewcontent_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				System.out.println("start="+start+" before"+before+" ");
				// substring(start) is the text from the insertion point to the end. It equals "@"
				// only when a single "@" is typed at the very end. Example: "hi" plus "@" gives
				// start=2 and substring "@", so the contact picker opens with request code 0. The
				// same key typed mid-text gives "@..." and opens nothing.
				if("@".equals(s.toString().substring(start))){
					Intent i = new Intent(WeiboCommentActivity.this,WeiboContactActivy.class);
					i.putExtra("name",(Serializable)list_tmp);
					startActivityForResult(i, 0);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				System.out.println("beforeTextChanged=="+s);
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				System.out.println("afterTextChanged=="+s);
				if("@".equals(s)){
					Intent i = new Intent(WeiboCommentActivity.this,WeiboContactActivy.class);
					startActivityForResult(i, 0);
				}
			}
		});
		sendreivew_btn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				facelayout.setVisibility(View.GONE);
				System.out.println("jjjjjjjjj=="); 
				String ids = "";
				String content = reviewcontent_edit.getText().toString();
				System.out.println("content=="+content);
				// Joins with "#" the IDs of picked people whose " @name" still appears in the
				// text. Example: picks Li (id 7) and Wu (id 9), text "ok @Wu", so ids = "9". Names
				// the user erased are left out.
				for(int i=0;i<list_tmp.size();i++){
					if(content.indexOf(" @"+list_tmp.get(i).get("name"))>-1){
						if("".equals(ids)){
							ids = (String)list_tmp.get(i).get("id");
						}else {
							ids = ids + "#" + (String)list_tmp.get(i).get("id");
						}
					}
				}
				// Empty text stops here with a toast. A text of only spaces has positive length
				// and is still sent.
				if(content.length()<=0){
					Toast.makeText(WeiboCommentActivity.this,"请输入内容！", Toast.LENGTH_SHORT).show();
					return ;
				}
				// The reply target is whatever in_object_id was set by the last comment toggle or
				// row reply button; the post ID is always the post's own ID.
				postShareInfoList(ids, (String)map.get("ID"));
			}
			
		});
		emotion.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// 隐藏软键盘
				if (keyboardState) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				
				// 切换软键盘与表情键盘
				System.out.println("sssss"+(facelayout.getVisibility() == View.GONE ));
				// Flips the face panel between shown and hidden; the send button also hides it.
				if(facelayout.getVisibility() == View.GONE ){
					facelayout.setVisibility(View.VISIBLE); 
				}else {
					facelayout.setVisibility(View.GONE);
				}
			}
			
		});
    	// Voice input round trip: the voice button broadcasts "action.voiceReceive" with number 5,
    	// and the receiver appends the returned "msg" when the reply also carries 5. onDestroy
    	// stops the service and unregisters the receiver.
    	Intent i = new Intent(WeiboCommentActivity.this,ItaService.class);
    	startService(i);
    	IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.voicesend");
        registerReceiver(voiceBroadcastReceiver, intentFilter);
		voice.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("action.voiceReceive");
				intent.putExtra("number", 5);
				sendBroadcast(intent);
			}
			
		});
		
		
		
		// Each tab sets its arrow and the list or name-strip visibility before loading, because
		// the handler chooses how to draw the result from the visible arrow. Comments send in_type
		// "00" with the praise-list key. Likes send "01" with the same key. Reposts use the
		// translate-list key.
		comment.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				comment_arrow.setVisibility(View.VISIBLE);
				trans_arrow.setVisibility(View.GONE);
				zan_arrow.setVisibility(View.GONE);
				task_list.setVisibility(View.VISIBLE);
				zansText.setVisibility(View.GONE);
				senMessage("00","sql_weibo_praise_list_client");
			}
			
		});

		trans.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				comment_arrow.setVisibility(View.GONE);
				trans_arrow.setVisibility(View.VISIBLE);
				zan_arrow.setVisibility(View.GONE);
				task_list.setVisibility(View.VISIBLE);
				zansText.setVisibility(View.GONE);
				senMessage("00","sql_weibo_translate_list_client");
			}
			
		});

		zan.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				comment_arrow.setVisibility(View.GONE);
				trans_arrow.setVisibility(View.GONE);
				zan_arrow.setVisibility(View.VISIBLE);
				task_list.setVisibility(View.GONE);
				zansText.setVisibility(View.VISIBLE);
				senMessage("01","sql_weibo_praise_list_client");
			}
			
		});

		// Request code 1: when the repost screen returns OK, onActivityResult switches to the
		// reposts tab and reloads it.
		transmit_text.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(WeiboCommentActivity.this,WeiBoTranslateActivity.class);
				i.putExtra("name",(Serializable)map);
				startActivityForResult(i, 1);
			}
			
		});
		
		// Toggles the comment bar and makes the post itself the reply target, overriding any row
		// target chosen earlier.
		comment_text.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				if(linear_send.getVisibility() == View.VISIBLE){
					linear_send.setVisibility(View.GONE);
				}else{
					linear_send.setVisibility(View.VISIBLE);
				}
				
				in_object_id = (String)map.get("ID");
			}
			
		});
		// ISPRAISE arrives as a Double, for example 1.0 becomes 1. Any positive value shows the
		// pressed like icon and color; missing or 0 shows the plain one.
		int zan = 0;
		if(map.get("ISPRAISE")==null){
			zan=0;
		}else {
			zan = ((Double)map.get("ISPRAISE")).intValue();
		}
		if(zan>0){
			Drawable nav_up = getResources().getDrawable(R.drawable.weibo_icon_like_press);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
			zan_text.setCompoundDrawables(nav_up, null, null, null);
			zan_text.setTextColor(0xFF288CDC);
		}else {
			Drawable nav_up = getResources().getDrawable(R.drawable.weibo_icon_like);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
			zan_text.setCompoundDrawables(nav_up, null, null, null);
			zan_text.setTextColor(0xFF666666);
		}
		// ISPRAISE is read at click time. After a successful toggle the handler's case 3 flips it,
		// so the next click sends the opposite key: 0 sends the like key, anything else sends the
		// cancel key.
		zan_text.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				int praise = 0;
				if(map.get("ISPRAISE")==null){
					praise=0;
				}else {
					praise = ((Double)map.get("ISPRAISE")).intValue();
				}
				Map<String,Object> resMap = new HashMap<String,Object>();
				resMap.put("compId", user.getCompId());
				resMap.put("empId", user.getUserId());
				resMap.put("weibo_id", map.get("ID"));
				resMap.put("in_type", "01");
				resMap.put("praise", "");
				resMap.put("sqlType", "sql");
				if(praise==0){
					resMap.put("sqlKey", "sql_weibo_zan_client");
				}else{
					resMap.put("sqlKey", "sql_weibo_cancel_zan_client");
				}
				String xml = JsonTool.maptojson(resMap);
				resMap.clear();
				Dialog =CustomProgressDialog.createDialog(WeiboCommentActivity.this);
				Dialog.show();
				Zan(xml);
			}
			
		});
		
		
		// With item "0" the comment bar stays hidden. If QSTATUS is "00", the delete button shows
		// only for the author or when DELETE_FLAG is "T". For any other status, "T" shows review
		// and otherwise delete.
		if("0".equals(item)){
			linear_send.setVisibility(View.GONE);
			if("00".equals(QSTATUS)){
				// EMPLOYEE_ID must be present and a String here, because equals is called on it
				// directly.
				if(((String)map.get("EMPLOYEE_ID")).equals(user.getUserId()) || "T".equals(DELETE_FLAG)){
					upload.setText("删除");
					upload.setVisibility(View.VISIBLE);
				}else {
					upload.setVisibility(View.GONE);
				}
			}else {
				if("T".equals(DELETE_FLAG)){
					upload.setText("审核");
					upload.setVisibility(View.VISIBLE);
				}else {
					upload.setText("删除");
					upload.setVisibility(View.VISIBLE);
				}
			}
		}else {
			// Other item values differ only for status "00": a viewer who is neither the author
			// nor flagged gets the comment bar opened, aimed at the post, instead of a button.
			if("00".equals(QSTATUS)){
				if(((String)map.get("EMPLOYEE_ID")).equals(user.getUserId()) || "T".equals(DELETE_FLAG)){
					linear_send.setVisibility(View.GONE);
					upload.setVisibility(View.VISIBLE);
					upload.setText("删除");
				}else {
					linear_send.setVisibility(View.VISIBLE);
					in_object_id = (String)map.get("ID");
					upload.setVisibility(View.GONE);
				}
			}else {
				if("T".equals(DELETE_FLAG)){
					upload.setText("审核");
					upload.setVisibility(View.VISIBLE);
				}else {
					upload.setText("删除");
					upload.setVisibility(View.VISIBLE);
				}
			}
		}
//		判断分享发送还是转发分享
		putMessage();
		
		
		// Starts on the comments tab. The arrows are set before senMessage so the handler draws
		// the first result as the comment list.
		comment_arrow.setVisibility(View.VISIBLE);
		trans_arrow.setVisibility(View.GONE);
		zan_arrow.setVisibility(View.GONE);
		senMessage("00","sql_weibo_praise_list_client");
	}
	/**
	 * Fills the header and the reposted-original box from `map`. Each text field falls back to ""
	 * when missing, and each count falls back to 0.
	 */
	public void putMessage() {
		String weibo_name_str = "";
		if(map.get("EMPLOYEE_NAME") == null){
			weibo_name_str = "";
		}else {
			weibo_name_str = map.get("EMPLOYEE_NAME").toString();
		}
		
		String weibo_time_str = "";
		if(map.get("DATE_TIME") == null){
			weibo_time_str = "";
		}else {
			weibo_time_str = map.get("DATE_TIME").toString();
		}
		String weibo_content_str = "";
		if(map.get("CONTENT") == null){
			weibo_content_str = "";
		}else {
			weibo_content_str = map.get("CONTENT").toString();
		}
		
		String is_original = "";
		int zan = 0;
		int trans = 0;
		int comment = 0;
		int fouse = 0;
		String contain = "0";
		if(map.get("IS_ORIGINAL") == null){
			is_original = "";
		}else {
			is_original = map.get("IS_ORIGINAL").toString();
		}
		// IS_ORIGINAL "00" marks an original post and hides the box. Any other value, including a
		// missing one, is treated as a repost: the post's own text then comes from PRAISE_INFO
		// instead of CONTENT, and the ORGIN_* fields fill the box.
		if("00".equals(is_original)){
			orignal.setVisibility(View.GONE);
		}else {
			orignal.setVisibility(View.VISIBLE);
			if(map.get("PRAISE_INFO")==null){
				weibo_content_str = "";
			}else {
				weibo_content_str = map.get("PRAISE_INFO").toString();
			}
			String orginalphotoPic = "";
			if(map.get("ORGIN_PHOTOPIC")==null){
				orginalphotoPic = "";
			}else {
				orginalphotoPic = map.get("ORGIN_PHOTOPIC").toString();
			}
			asyncImageLoader.DisplayImage(CrashApplication.getUrl() + orginalphotoPic, orginal_image_bg,WeiboCommentActivity.this);	
			String orgin_name = "";
			if(map.get("ORGIN_NAME")==null){
				orgin_name = "";
			}else {
				orgin_name = map.get("ORGIN_NAME").toString();
			}
			String orgin_time = "";
			if(map.get("ORGIN_TIME")==null){
				orgin_time = "";
			}else {
				orgin_time = map.get("ORGIN_TIME").toString();
			}
			String orgin_content = "";
			if(map.get("ORGIN_CONTENT")==null){
				orgin_content = "";
			}else {
				orgin_content = map.get("ORGIN_CONTENT").toString();
			}
			String objectName = "";
			if(map.get("ORGIN_OBJECTNAME")==null){
				objectName = "";
			}else {
				objectName = map.get("ORGIN_OBJECTNAME").toString();
			}
			// A repost marked "01" whose original content is empty hides the message box and shows
			// the tips text instead.
			if("01".equals(is_original)&&"".equals(orgin_content)){
				message.setVisibility(View.GONE);
				tips.setVisibility(View.VISIBLE);
			}else {
				message.setVisibility(View.VISIBLE);
				tips.setVisibility(View.GONE);
			}
			// ORGIN_OBJECTNAME is a comma list of mentioned names, and each name's first
			// occurrence gets a WeiboAtClickSpan. Example: text "hi @Li ok" and name "@Li" give
			// indexOf 3 and a span over 3..6. Every listed name must occur in the text. Offsets
			// come from the raw string, so they match the converted text only where face
			// conversion keeps positions unchanged.
			SpannableString content1 = new SpannableString(FaceConversionUtil.getInstace().getExpressionString(this, orgin_content));
			if(!objectName.equals("")){
	    		String[] pic = objectName.split(",");
	    		for(int i=0;i<pic.length;i++){
			    	content1.setSpan(new WeiboAtClickSpan(),orgin_content.indexOf(pic[i]),orgin_content.indexOf(pic[i])+pic[i].length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		    		}
	    	}
			orginal_weibo_name.setText(orgin_name);
			orginal_weibo_time.setText(orgin_time);
			orginal_weibo_content.setText(content1);
			
			String orgin_objectPic = "";
			if(map.get("ORGIN_OBJECTPIC")==null){
				orgin_objectPic = "";
			}else {
				orgin_objectPic = map.get("ORGIN_OBJECTPIC").toString();
			}
			// ORGIN_OBJECTPIC is a comma list of picture paths. The length check matters because a
			// string like "," splits into zero elements and hides the grid.
			if(!orgin_objectPic.equals("")){
	    		String[] pic = orgin_objectPic.split(",");
	    		if(pic.length>0){
	            	detailgridviewadapter = new MyGridViewAdapter(WeiboCommentActivity.this,pic);
	            	picgridview_detail.setAdapter(detailgridviewadapter);
	            	pic_layout_detail.setVisibility(View.VISIBLE);
	    		}else {
	    			pic_layout_detail.setVisibility(View.GONE);
	    		}
			}else {
				pic_layout_detail.setVisibility(View.GONE);
			}
		}
    	String addr = "";
		if(map.get("ADDRESS") == null){
			addr = "";
		}else {
			addr = map.get("ADDRESS").toString();
		}
		if(!"".equals(addr)){
			weibo_addr.setText(addr);
			linear_addr.setVisibility(View.VISIBLE);
		}else {
			linear_addr.setVisibility(View.GONE);
		}
		
		// AGAIN is the repost count; for example 3.0 makes the label "转发3", and 0 leaves the bare
		// label.
		if(map.get("AGAIN") == null){
			trans = 0;
		}else {
			trans = ((Double)map.get("AGAIN")).intValue();
		}
		if(trans==0){
			this.trans.setText("转发");
		}else {
			this.trans.setText("转发" + trans);
		}
		
		
		String photoPic = "";
		if(map.get("PHOTOPIC")==null){
			photoPic = "";
		}else {
			photoPic = map.get("PHOTOPIC").toString();
		}
		asyncImageLoader.DisplayImage(CrashApplication.getUrl() + photoPic, image_bg,WeiboCommentActivity.this);
		
		// PRAISE holds the comment count here, shown after a leading space.
		if(map.get("PRAISE") == null){
			comment = 0;
		}else {
			comment = ((Double)map.get("PRAISE")).intValue();
		}
		if(comment==0){
			this.comment.setText(" 评论");
		}else {
			this.comment.setText(" " + comment);
		}
		
		if(map.get("ZAN") == null){
			zan = 0;
		}else {
			zan = ((Double)map.get("ZAN")).intValue();
		}
		if(zan==0){
			this.zan.setText("赞");
		}else {
			this.zan.setText("赞" + zan);
		}
		// Resets the arrows to the comments tab, matching the load onCreate starts after this
		// method returns.
		zan_arrow.setVisibility(View.GONE);
		trans_arrow.setVisibility(View.GONE);
		comment_arrow.setVisibility(View.VISIBLE);
		
		if(map.get("FOCUS") == null){
			fouse = 0;
		}else {
			fouse = ((Double)map.get("FOCUS")).intValue();
		}
		
		// CONTAIN "0", or missing, shows the follow button colored by FOCUS. Any other value hides
		// it. The value is cast to String.
		if(map.get("CONTAIN") == null){
			contain = "0";
		}else {
			contain = (String)map.get("CONTAIN");
		}
		if("0".equals(contain)){
			this.fouse.setVisibility(View.VISIBLE);
			if(fouse == 0){
				this.fouse.setText("未关注");
				this.fouse.setTextColor(0xFFc3c3c3);
			}else {
				this.fouse.setText("已关注");
				this.fouse.setTextColor(0xFFFF9C32);
			}
		}else {
			this.fouse.setVisibility(View.GONE);
		}
		// FOCUS is read at click time. Handler case 2 flips it on success, so the next click sends
		// the other key: 0 sends follow, anything else sends unfollow.
		this.fouse.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				int fouse = 0;

				if(map.get("FOCUS") == null){
					fouse = 0;
				}else {
					fouse = ((Double)map.get("FOCUS")).intValue();
				}
				Map<String,Object> resMap = new HashMap<String,Object>();
				resMap.put("comId", user.getCompId());
				resMap.put("user_id", user.getUserId());
				resMap.put("in_target_id", map.get("EMPLOYEE_ID"));
				resMap.put("sqlType", "sql");
				if(fouse==0){
					resMap.put("sqlKey", "sql_weibo_fouse_client");
				}else{
					resMap.put("sqlKey", "sql_weibo_unfouse_client");
				}
				String xml = JsonTool.maptojson(resMap);
				resMap.clear();
				Dialog =CustomProgressDialog.createDialog(WeiboCommentActivity.this);
				Dialog.show();
				Fouse(xml);
			}
			
		});
		
		String objectPic = "";
		if(map.get("OBJECTPIC")==null){
			objectPic = "";
		}else {
			objectPic = map.get("OBJECTPIC").toString();
		}
		// Same picture-grid rule as the original box, using OBJECTPIC for the post's own pictures.
		if(!objectPic.equals("")){
    		String[] pic = objectPic.split(",");
    		if(pic.length>0){
            	gridviewadapter = new MyGridViewAdapter(WeiboCommentActivity.this,pic);
    			picgridview.setAdapter(gridviewadapter);
    			pic_layout.setVisibility(View.VISIBLE);
    		}else {
    			pic_layout.setVisibility(View.GONE);
    		}
		}else {
			pic_layout.setVisibility(View.GONE);
		}
		
		String objectName = "";
		if(map.get("OBJECTNAME")==null){
			objectName = "";
		}else {
			objectName = map.get("OBJECTNAME").toString();
		}
			// Applies mention spans to the post text with the same rules as the original box. For
			// a repost this text is PRAISE_INFO.
			SpannableString content = new SpannableString(FaceConversionUtil.getInstace().getExpressionString(WeiboCommentActivity.this, weibo_content_str));
		   if(!objectName.equals("")){
    		   String[] pic = objectName.split(",");
    		   for(int i=0;i<pic.length;i++){
	    		   content.setSpan(new WeiboAtClickSpan(),weibo_content_str.indexOf(pic[i]),weibo_content_str.indexOf(pic[i])+pic[i].length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    		   }
           }
		    weibo_name.setText(weibo_name_str);
			weibo_time.setText(weibo_time_str);
			weibo_content.setText(content);
	}
	/**
	 * Sends the follow or unfollow request off the main thread; the handler gets the PubData as
	 * what 2.
	 */
	private void Fouse(final String reqxml) {
		new Thread() {
			@Override
			public void run() {
				//网络请求
				PubData pubdatalist = new PubCommonServiceImpl().updateData(reqxml);
	    		Message msg = handler.obtainMessage();
				msg.obj = pubdatalist;
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}.start();

	}
	/**
	 * Loads the list for the current tab and shows a new progress dialog; getData delivers the
	 * result as what 0. Callers must set the arrow visibility first so the handler knows which tab
	 * it belongs to.
	 */
	public void senMessage(String in_type,String sqlkey){
		Map<String,Object> resMap = new HashMap<String,Object>();
		resMap.put("comp_id", user.getCompId());
		resMap.put("in_type", in_type);
		resMap.put("in_blog_id", map.get("ID"));
		resMap.put("sqlType", "sql");
		resMap.put("sqlKey", sqlkey);
		String xml = JsonTool.maptojson(resMap);
		Dialog =CustomProgressDialog.createDialog(WeiboCommentActivity.this);
		Dialog.show();
		getData(xml);
	}

	/**
	 * Runs loadDataList off the main thread and posts the PubDataList, which may be null, to the
	 * handler.
	 */
	private void getData(final String reqxml) {
		new Thread() {
			@Override
			public void run() {
				//网络请求
				PubDataList pubdatalist = new PubCommonServiceImpl().loadDataList(reqxml);
	    		Message msg = handler.obtainMessage();
				msg.obj = pubdatalist;
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}.start();

	}
	/**
	 * Request 0 returns from the @-contact picker, and request 1 from the repost screen. Any
	 * result other than RESULT_OK is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case 0:
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			 // The chosen people are added to list_tmp, so mentions from earlier picks stay known
			 // for styling and the ids string.
			 list = (List<Map<String, Object>>)data.getSerializableExtra("data");
			 list_tmp.addAll(list);
			 // Drops the last character, the "@" that opened the picker, then appends " @name" for
			 // each pick. Example: "hi@" plus pick Li gives "hi", then "hi @Li".
			 String msg = reviewcontent_edit.getText().toString().substring(0, reviewcontent_edit.length()-1);
			 reviewcontent_edit.setText(msg);
			 for(int i=0;i<list.size();i++){
				 reviewcontent_edit.append(" @" + list.get(i).get("name"));
			 }
			 msg = reviewcontent_edit.getText().toString();
			 // Rebuilds the text with face images and spans the first " @name" for every known
			 // pick. The span length is (" " + name).length() + 1, the length of " @name": for Li,
			 // " Li" is 3 plus 1 gives 4, covering " @Li".
			 SpannableStringBuilder last = new SpannableStringBuilder(FaceConversionUtil.getInstace().getExpressionString(WeiboCommentActivity.this, msg));
			 for(int i=0;i<list_tmp.size();i++){
				 if(msg.indexOf(" @"+list_tmp.get(i).get("name"))>-1){
					 last.setSpan(new WeiboAtClickSpan(), msg.indexOf(" @"+list_tmp.get(i).get("name")), msg.indexOf(" @"+list_tmp.get(i).get("name")) + 
							 (" "+ list_tmp.get(i).get("name")).length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				 }
			 }
			 // setText moves the cursor to the start, so it is put back at the end to keep typing
			 // after the mentions.
			 reviewcontent_edit.setText(last);
				 CharSequence text = reviewcontent_edit.getText();
	                if (text instanceof Spannable) {
	                    Spannable spanText = (Spannable) text;
	                    Selection.setSelection(spanText, text.length());
	                
			 }
			break;
		// Back from a repost: switches to the reposts tab and reloads it so the new repost shows
		// up.
		case 1:
				comment_arrow.setVisibility(View.GONE);
				trans_arrow.setVisibility(View.VISIBLE);
				zan_arrow.setVisibility(View.GONE);
				task_list.setVisibility(View.VISIBLE);
				zansText.setVisibility(View.GONE);
				senMessage("00","sql_weibo_translate_list_client");
			break;
		}
	}
	/**
	 * Sends the comment through the proc_weibo_write_praise_client procedure. It includes the
	 * mention ids and in_object_id, and uploadMessage delivers the result as what 1.
	 */
	private void postShareInfoList(String ids, String weibo_id) {
		Map<String,Object> resMap = new HashMap<String,Object>();
		resMap.put("compId", user.getCompId());
		resMap.put("empId", user.getUserId());
		resMap.put("content", reviewcontent_edit.getText().toString());
		resMap.put("ids", ids);
		resMap.put("in_object_id", in_object_id);
		resMap.put("weibo_id", weibo_id);
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "proc_weibo_write_praise_client");
		String resXml = JsonTool.maptojson(resMap);
		resMap.clear();
		Dialog =CustomProgressDialog.createDialog(WeiboCommentActivity.this);
		Dialog.show();
		uploadMessage(resXml);
	}
	/**
	 * Sends the like or unlike request off the main thread; the handler gets it as what 3.
	 */
	private void Zan(final String reqxml) {
		new Thread() {
			@Override
			public void run() {
				//网络请求
				PubData pubdatalist = new PubCommonServiceImpl().updateData(reqxml);
	    		Message msg = handler.obtainMessage();
				msg.obj = pubdatalist;
				msg.what = 3;
				handler.sendMessage(msg);
			}
		}.start();

	}
	/**
	 * Deletes the post via a procedure call. The request is built inside the thread, and the
	 * result arrives as what 4.
	 */
	private void delete(String weiboId){
		Dialog =CustomProgressDialog.createDialog(WeiboCommentActivity.this);
		Dialog.show();
		final String weiboId2 = weiboId;
		new Thread() {
			@Override
			public void run() {
				Map<String,Object> resMap = new HashMap<String,Object>();
				resMap.put("weibo_id", weiboId2);
				resMap.put("sqlType", "proc");
				resMap.put("sqlKey", "proc_delete_blog_client");
				String xml = JsonTool.maptojson(resMap);
				PubData pubdatalist = new PubCommonServiceImpl().loadData(xml);
	    		Message msg = handler.obtainMessage();
				msg.obj = pubdatalist;
				msg.what = 4;
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Submits a review verdict, "00" for pass or "01" for fail as recClick chooses. The result
	 * arrives as what 5.
	 */
	private void approval(String weiboId,String status){
		Dialog =CustomProgressDialog.createDialog(WeiboCommentActivity.this);
		Dialog.show();
		final String weiboId2 = weiboId;
		final String status2 = status;
		new Thread() {
			@Override
			public void run() {
				Map<String,Object> resMap = new HashMap<String,Object>();
				resMap.put("weibo_id", weiboId2);
				resMap.put("QSTATUS", status2);
				resMap.put("sqlType", "proc");
				resMap.put("sqlKey", "ZJWQ_CLIENT_PKS.APPROVAL_BLOG");
				String xml = JsonTool.maptojson(resMap);
				PubData pubdatalist = new PubCommonServiceImpl().loadData(xml);
	    		Message msg = handler.obtainMessage();
				msg.obj = pubdatalist;
				msg.what = 5;
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Runs the comment post off the main thread and hands the PubData to the handler as what 1.
	 */
	private void uploadMessage(final String reqxml) {
		new Thread() {
			@Override
			public void run() {
				//网络请求
				PubData pubdatalist = new PubCommonServiceImpl().loadData(reqxml);
	    		Message msg = handler.obtainMessage();
				msg.obj = pubdatalist;
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}.start();

	}
	/**
	 * Draws storeListData rows for the comments and reposts tabs. It keeps no copy, so it always
	 * shows the list the field points to when getView runs.
	 */
	class MyAdapter extends BaseAdapter {
		private String TAG = "MyAdapter";
		private Context context;
		public MyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return storeListData.size();
		}

		@Override
		public List<Map<String, Object>> getItem(int arg0) {
			return (List<Map<String, Object>>) storeListData.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			ViewHolder vh = null;
			// The row views are found once per inflated view and then reused from the ViewHolder
			// tag.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = inflater.inflate(R.layout.weibo_comment_item, null);
				vh.comments = (TextView)convertView.findViewById(R.id.comments);
				vh.weibo_name = (TextView)convertView.findViewById(R.id.weibo_name);
				vh.weibo_time = (TextView)convertView.findViewById(R.id.weibo_time);
				vh.image_bg = (ImageView)convertView.findViewById(R.id.image_bg);
				vh.image_comment = (ImageButton)convertView.findViewById(R.id.image_comment);
				vh.line = convertView.findViewById(R.id.line);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			String praise_info = "";
			if(storeListData.get(position).get("PRAISE_INFO") == null){
				praise_info = "";
			}else {
				praise_info = storeListData.get(position).get("PRAISE_INFO").toString();
			}
			String weibo_name = "";
			if(storeListData.get(position).get("EMPLOYEE_NAME") == null){
				weibo_name = "";
			}else {
				weibo_name = storeListData.get(position).get("EMPLOYEE_NAME").toString();
			}
			// A missing OBJECT_NAME is treated as "0", meaning the row is not a reply to anyone.
			String object_name = "0";
			if(storeListData.get(position).get("OBJECT_NAME") == null){
				object_name = "0";
			}else {
				object_name = storeListData.get(position).get("OBJECT_NAME").toString();
			}
			String weibo_time = "";
			if(storeListData.get(position).get("CREATE_TIME") == null){
				weibo_time = "";
			}else {
				weibo_time = storeListData.get(position).get("CREATE_TIME").toString();
			}
			String objectName = "";
			if(storeListData.get(position).get("OBJECT")==null){
				objectName = "";
			}else {
				objectName = storeListData.get(position).get("OBJECT").toString();
			}
			// A reply row gets the prefix "回复<name>:". For example, OBJECT_NAME "Li" with text
			// "ok" gives "回复Li:ok". Mention spans from OBJECT are then found in this prefixed
			// text.
			if(!("0".equals(object_name))){
				praise_info = "回复" + object_name + ":" + praise_info;
			}
			SpannableString content = new SpannableString(FaceConversionUtil.getInstace().getExpressionString(WeiboCommentActivity.this, praise_info));
		           if(!objectName.equals("")){
		    		   String[] pic = objectName.split(",");
		    		   for(int i=0;i<pic.length;i++){
		    			   content.setSpan(new WeiboAtClickSpan(), praise_info.indexOf(pic[i]),praise_info.indexOf(pic[i])+pic[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		    		   		}
		           }
		           // The reply button shows only outside the reposts tab, which is judged by the
		           // reposts arrow.
		           if(trans_arrow.getVisibility() == View.VISIBLE){
		        	   vh.image_comment.setVisibility(View.GONE);
		           }else {
		        	   vh.image_comment.setVisibility(View.VISIBLE);
		           }
		          // The last row hides its divider line.
		          if(position == storeListData.size() -1){
		        	  vh.line.setVisibility(View.GONE);
		           }else {
		        	   vh.line.setVisibility(View.VISIBLE);
		           }
			// Swaps today's and yesterday's date text from DateStr for "今天" and "昨天" inside the
			// time string.
			weibo_time = weibo_time.replace(DateStr.dayStr(), "今天");
			weibo_time = weibo_time.replace(DateStr.yesterdayStr(), "昨天");
			vh.weibo_name.setText(weibo_name);			
			vh.weibo_time.setText(weibo_time);
			vh.comments.setText(content);
			
			String photoPic = "";
			if(storeListData.get(position).get("PHOTOPIC")==null){
				photoPic = "";
			}else {
				photoPic = storeListData.get(position).get("PHOTOPIC").toString();
			}
			asyncImageLoader.DisplayImage(CrashApplication.getUrl() + photoPic, vh.image_bg,WeiboCommentActivity.this);
			// A new listener is set on every bind so `position` refers to the row now shown. A
			// click toggles the comment bar and makes this row's USER_ID the reply target.
			vh.image_comment.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					System.out.println("oooooooo");
					if(linear_send.getVisibility() == View.GONE){
				
						linear_send.setVisibility(View.VISIBLE);
						}else{
						linear_send.setVisibility(View.GONE);
						}
					in_object_id = (String) storeListData.get(position).get("USER_ID");
				}
				
			});
			return convertView;
		}
		 private class ViewHolder {
				ImageView image_bg;
				TextView weibo_name,weibo_time,comments;
				ImageButton image_comment;
				View line;
			}
	}
	
	/**
	 * Appends recognized voice text to the comment box when the broadcast carries number 5, or
	 * carries no number at all, since 5 is also the default.
	 */
	private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context,Intent intent){
			if(intent.getAction().equals("action.voicesend")){
				int flag = intent.getIntExtra("number", 5);
				String msg =intent.getStringExtra("msg");
				if(flag == 5){
					reviewcontent_edit.append(msg);
				}
			}
		}
	};
	/**
	 * Shows one post's picture paths in a grid. Tapping any picture opens the photo viewer with
	 * the full URL list and the tapped index.
	 */
	class MyGridViewAdapter extends BaseAdapter {
	    private Context context;
	    private Holder holder = null;
	    private ImageLoader asyncImageLoader;
	    private String[] pic;
	    
	    public MyGridViewAdapter(Context context,String[] pic) {
	    	this.context = context;
	    	// Each grid adapter builds its own ImageLoader over the same cache directory as the
	    	// activity's loader.
	    	asyncImageLoader = new ImageLoader(WeiboCommentActivity.this, path, 0, true, false);
	    	this.pic = pic;
	    }
	 
	    @Override
	    public int getCount() {
	        return pic.length;
	    }
	 
	    @Override
	    public Object getItem(int arg0) {
	    	return arg0;
	    }
	 
	    @Override
	    public long getItemId(int arg0) {
	    	return arg0;
	    }
	 
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        LayoutInflater inflater = LayoutInflater.from(context);
	        holder = new Holder();
	        if (convertView == null) {
	            convertView = inflater.inflate(R.layout.pic_gridview_item,  null);
	            holder.imageView = (ImageView) convertView
	                    .findViewById(R.id.ItemImage);
	            convertView.setTag(holder);
	        } else {
	            holder = (Holder) convertView.getTag();
	        }
	        // The position is stored on the image view so the shared click code reads the tapped
	        // index from the view.
	        holder.imageView.setTag(position);
	        holder.imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int pos = (int)v.getTag();
					System.out.println("pos=="+pos);
					List<Map<String,Object>> map = new ArrayList<Map<String,Object>>();
					// Builds the whole URL list, not just the tapped one, so the viewer can page
					// from "postion" through all pictures.
					for(int i=0;i<pic.length;i++){
						Map<String,Object> data = new HashMap<String,Object>();
						data.put("url", CrashApplication.getUrl() + pic[i]);
						map.add(data);
					}
				 	Intent i=new Intent();
                	i.setClass(WeiboCommentActivity.this,ImagePhotoViewActivity.class);
                	i.putExtra("data", (Serializable)map);
                	i.putExtra("path", path);
                	i.putExtra("postion", pos);
                	startActivity(i);
				}
			});
	        asyncImageLoader.DisplayImage(CrashApplication.getUrl() + pic[position], holder.imageView,WeiboCommentActivity.this);	
	        return convertView;
	    }
	 
	    private class Holder {
	        ImageView imageView;
	    }
	}
  /**
   * Runs on the main thread. For every `what` code it first dismisses the current progress dialog
   * and then updates the UI.
   */
  private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (Dialog != null) {
				Dialog.dismiss();
			}
			switch (msg.what) {			
			case 0:
				PubDataList pubdatalist = (PubDataList) msg.obj;
				// Code "00" means success. The old list is cleared and the old adapter notified
				// before the reference is swapped; a new adapter is then attached only for the
				// comments or reposts tab.
				if (pubdatalist != null && ("00").equals(pubdatalist.getCode())) {
					storeListData.clear();
                       if(myAdapter != null){
						myAdapter.notifyDataSetChanged();
                       }
					storeListData = pubdatalist.getData();
						myAdapter = null;
			           if(comment_arrow.getVisibility()==View.VISIBLE){
			        	   if(storeListData.size()>0){
			        		   comment.setText("评论" + storeListData.size());
			        	   }else {
			        		   comment.setText("评论");
			        	   }
			        	myAdapter = new MyAdapter(WeiboCommentActivity.this);
			        	task_list.setAdapter(myAdapter);
			           }
			           if(trans_arrow.getVisibility() == View.VISIBLE){
			        	   if(storeListData.size()>0){
			        		   trans.setText("转发" + storeListData.size());
			        	   }else {
			        		   trans.setText("转发");
			        	   }
			        	myAdapter = new MyAdapter(WeiboCommentActivity.this);
			        	task_list.setAdapter(myAdapter);
			           }
			           // Likes tab: the names are joined with commas, for example rows A and B
			           // give "A,B", and the label becomes "赞2".
			           if(zan_arrow.getVisibility() == View.VISIBLE){
			        	   if(storeListData.size()>0){
			        		   zansText.setText("");
			        		   zan.setText("赞" + storeListData.size());
			        		   for(int i=0;i<storeListData.size();i++){
			        			   if(zansText.getText().length()<=0){
			        					   zansText.setText(zansText.getText().toString() + (String)(storeListData.get(i).get("EMPLOYEE_NAME")));
			        			   }else{
			        				   zansText.setText(zansText.getText().toString() + "," +(String)(storeListData.get(i).get("EMPLOYEE_NAME")));
			        			   }
			        		   }
			        	   }else {
			        		   zan.setText("赞");
			        		   zansText.setText("");
			        	   }
			           }
				}else {
					// Failure or a null result empties the current list. Only the likes tab also
					// resets its label and name strip.
					storeListData.clear();
					if(myAdapter != null){
						myAdapter.notifyDataSetChanged();
                       }
			           if(zan_arrow.getVisibility() == View.VISIBLE){
			        		   zan.setText("赞");
			        		   zansText.setText("");
			           }
				}
				break;
			case 1:
				PubData pubdata = (PubData) msg.obj;
				//判断结果显示
				if (pubdata != null && !"99".equals(pubdata.getCode())) {
					Toast.makeText(WeiboCommentActivity.this, "发表评论成功哦", Toast.LENGTH_SHORT).show();
					linear_send.setVisibility(View.GONE);
					reviewcontent_edit.setText("");
					comment_arrow.setVisibility(View.VISIBLE);
					trans_arrow.setVisibility(View.GONE);
					zan_arrow.setVisibility(View.GONE);
					task_list.setVisibility(View.VISIBLE);
					zansText.setVisibility(View.GONE);
					senMessage("00","sql_weibo_praise_list_client");
				}else {
					Toast.makeText(WeiboCommentActivity.this, "网络不稳定,请稍后发表哦", Toast.LENGTH_SHORT).show();
				}
				
				break;
				case 2:
					PubData fouse = (PubData) msg.obj;
					if(fouse != null && "00".equals(fouse.getCode())){
						int Fouse = 0;
						if(map.get("FOCUS") == null){
							Fouse = 0;
						}else {
							Fouse = ((Double)map.get("FOCUS")).intValue();
						}
		    			// Flips FOCUS locally after success: 1 becomes 0, and any other value
		    			// becomes 1. The labels and colors change with it.
		    			if(Fouse==1){
		    				map.put("FOCUS", (double)0);
		    				WeiboCommentActivity.this.fouse.setText("未关注");
		    				WeiboCommentActivity.this.fouse.setTextColor(0xFFc3c3c3);
		    			}else {
		    				map.put("FOCUS", (double)1);
		    				WeiboCommentActivity.this.fouse.setText("已关注");
		    				WeiboCommentActivity.this.fouse.setTextColor(0xFFFF9C32);
		    			}
						
					}
					break;
			case 3:
				PubData zan = (PubData) msg.obj;
				if(zan != null && "00".equals(zan.getCode())){
					int pos = msg.arg1;
					int Zan = 0;
					if(map.get("ISPRAISE") == null){
						Zan = 0;
					}else {
						Zan = ((Double)map.get("ISPRAISE")).intValue();
					}
					// Flips ISPRAISE and the icon, then switches to the likes tab and reloads it
					// so the name list shows the change.
					if(Zan==0){
						map.put("ISPRAISE", (double)1);
						Drawable nav_up = getResources().getDrawable(R.drawable.weibo_icon_like_press);
						nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
						zan_text.setCompoundDrawables(nav_up, null, null, null);
						zan_text.setTextColor(0xFF288CDC);
					}else {
						map.put("ISPRAISE", (double)0);
						Drawable nav_up = getResources().getDrawable(R.drawable.weibo_icon_like);
						nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
						zan_text.setCompoundDrawables(nav_up, null, null, null);
						zan_text.setTextColor(0xFF666666);
					}
					comment_arrow.setVisibility(View.GONE);
					trans_arrow.setVisibility(View.GONE);
					zan_arrow.setVisibility(View.VISIBLE);
					task_list.setVisibility(View.GONE);
					zansText.setVisibility(View.VISIBLE);
					senMessage("01","sql_weibo_praise_list_client");
				}
				break;
			case 4:
				PubData delete = (PubData) msg.obj;
				if(delete != null && !"99".equals(delete.getCode())){
					Toast.makeText(WeiboCommentActivity.this, "分享删除成功", Toast.LENGTH_SHORT).show();
					Intent i = new Intent();
					i.putExtra("pos", pos);
					i.putExtra("weibo_id", (String)map.get("ID"));
					// Type 2 tells the caller the post at `pos` was deleted.
					i.putExtra("type", 2);
					setResult(RESULT_OK, i);
					finish();
				}else{
					Toast.makeText(WeiboCommentActivity.this, "分享删除失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 5:
				PubData approval = (PubData) msg.obj;
				if(approval != null && !"99".equals(approval.getCode())){
					Toast.makeText(WeiboCommentActivity.this, "审核结果提交成功", Toast.LENGTH_SHORT).show();
					Intent i = new Intent();
					i.putExtra("pos", pos);
					i.putExtra("weibo_id", (String)map.get("ID"));
					// Type 3 tells the caller a review verdict was submitted for the post at
					// `pos`.
					i.putExtra("type", 3);
					setResult(RESULT_OK, i);
					finish();
				}else{
					Toast.makeText(WeiboCommentActivity.this, "审核结果提交失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver and startService calls in onCreate.
		unregisterReceiver(voiceBroadcastReceiver);
    	Intent i = new Intent(WeiboCommentActivity.this,ItaService.class);
    	stopService(i);
	}

	@Override
	public void recClick(String arg1, SpannableString arg2) {
		if("1".equals(arg1)){
			reviewcontent_edit.append(arg2);
			Log.e("arg2>>>>>>>>>>>>>>>>>", arg2+"");
		}else if("2".equals(arg1)){
			int selection = reviewcontent_edit.getSelectionStart();  
			String text = reviewcontent_edit.getText().toString();
			if (selection > 0) {  
			        // This substring is the char before the cursor. When it is "]", everything
			        // from the last "[" before the cursor is removed as one face code; otherwise a
			        // single char is removed.
			        String text2 = text.substring(selection - 1, selection);  
			        if ("]".equals(text2) && text.lastIndexOf("[", selection - 1) > -1) {  
			            int start = text.lastIndexOf("[", selection - 1);  
			            reviewcontent_edit.getText().delete(start, selection);  
			            return;  
			        }  
			        reviewcontent_edit.getText().delete(  
			                selection - 1, selection);  
			    }  
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first closes an open comment bar. Only when the bar is hidden does it
		// return type 0 and finish. Either way the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
	       
	        if(linear_send.getVisibility() == View.VISIBLE){
				linear_send.setVisibility(View.GONE);
				}else{
	        Intent i = new Intent();
			i.putExtra("pos", pos);
			i.putExtra("weibo_id", (String)map.get("ID"));
			i.putExtra("type", 0);
			setResult(RESULT_OK, i);
			finish();
				}
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void recClick(String name, int type, Map<String, Object> msg) {
		if("删除提示".equals(name)){
			if(type==0){
				delete((String)map.get("ID"));
			}
		}else if("审核确认".equals(name)){
			if(type==0){
				approval((String)map.get("ID"), "00");
			}else {
				approval((String)map.get("ID"), "01");
			}
		}
	}

}
