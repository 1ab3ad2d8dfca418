/*
 * Screen for forwarding a shared work post: it shows the post passed in through the intent, lets
 * the user write a comment, tag contacts and set visibility, then submits it. The intent map
 * decides which fields are shown. Typing "@" or tapping the tag area opens a contact picker, and
 * each returned contact is added to list_tmp. On send, the tagged ids, visibility flag and
 * optional location are serialized and posted on a background thread. The reply comes back through
 * the Handler, which closes the screen only on success.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dxtk.util.FaceConversionUtil;
import com.android.dxtk.view.CustomProgressDialog;
import com.android.dxtk.view.FaceRelativeLayout;
import com.android.dxtk.view.KeyboardListenRelativeLayout;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.CrashApplication;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.ImageLoader;
import com.lorroza.cus.client.pub.util.JsonTool;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 转发工作分享
 */
public class WeiBoTranslateActivity extends Activity implements FaceRelativeLayout.Rebackface {
	/** 头部标题栏 */
	private View mMidview;
	/** 返回按钮 */
	private Button back;
	/** 标题text */
	private TextView title_tv;
	/** 登陆用户信息 */
	private UserInfo user;
	private DatabaseHelper dbHelper;
	/**
	 * Post data from the intent extra "name"; onCreate replaces this empty map with it before
	 * initComponent reads it.
	 */
	private Map<String,Object> map=new HashMap<String, Object>();
	/** 发送按钮 */
	private Button upload;
	/**
	 * Comment input; its text is read at send time, so anything written into it before
	 * postShareInfoList becomes the submitted content.
	 */
	private EditText msgView;
	/** 底部功能区 */
	private View facelayout;
	private FaceRelativeLayout facerelativelayout;
	private ImageView image;
	private ImageView image_bg;
	private TextView tips;
	private LinearLayout message;
	/** 底端判断软件盘 */
	private KeyboardListenRelativeLayout relativeLayout;
	private LinearLayout special_linear,emotion_linear,open_linear;
	private TextView addr,open;
	private DisplayMetrics metrics;
	private String picname;
	/**
	 * Every contact picked during this screen's life, appended in pick order. A contact picked
	 * twice appears twice.
	 */
	private List<Map<String, Object>> list_tmp = new ArrayList<Map<String,Object>>();
	private PopupWindow pop;
	/**
	 * Screen x/y of the visibility button, filled by getLocationOnScreen before the popup is
	 * placed.
	 */
	private int[] mviewpos = new int[2];
	private int popWidth = 480;
	private View MenuView = null; 
	private TextView text_row1, text_row2;
	private int mpaddingLeft = 5;
	/** 键盘状态 true 隐藏状态 */
	private Boolean keyboardState = true;
	private Boolean ispop = false;
	private CustomProgressDialog Dialog = null;
	private ImageLoader asyncImageLoader ;
	/**
	 * Visibility flag sent as is_open: "00" for public, "01" for private. The popup rows set it.
	 */
	private String isopen="00";
	/**
	 * Request code that routes the contact picker's result into onActivityResult.
	 */
	private final static int CONCATE_BACK = 0x00000021;
	 //项目在外部存储卡上的存储路径
    private String path = Environment.getExternalStorageDirectory()+"/wqsa/weibopic";
    /**
     * Location fields are filled only by Handler case 4 and are sent only while addr shows
     * something other than the placeholder.
     */
    private String lat;
    private String lon;
    private String addrs;
	private TextView name_text ;
	private TextView content_text;
	private ProgressBar progress;
	private ImageView delete;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.weibo_translate);

		mMidview = findViewById(R.id.title_view);
		upload = (Button) mMidview.findViewById(R.id.btn_next);
		back = (Button) mMidview.findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The caller gets RESULT_OK on back as well as after a successful send.
				WeiBoTranslateActivity.this.setResult(Activity.RESULT_OK);
				WeiBoTranslateActivity.this.finish();
			}
		});
		title_tv = (TextView) mMidview.findViewById(R.id.title_text);
		title_tv.setText("转发工作分享");
		
		 // mkdirs creates any missing parent folders too; its result is not checked.
		 File PHOTO_DIR = new File(path);
		 if(!PHOTO_DIR.exists()){
			 PHOTO_DIR.mkdirs();
		}
		 
		// Must run before initComponent, which reads many keys from this map.
		map = (Map<String, Object>) this.getIntent().getSerializableExtra("name");
		asyncImageLoader = new ImageLoader(this, path, 0, true,false);
		
		upload.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ShowToast")
			@Override
			public void onClick(View v) {
				System.out.println("jjjjjjjjj==");
				String ids = "";
				String content = msgView.getText().toString();
				System.out.println("content=="+content);
				// Builds "#"-joined ids of picked contacts whose "@name" still appears in the
				// text. For example, picks A(id 7) and B(id 9) with text "hi @B" give "9", and
				// both tagged give "7#9". Names the user deleted from the text are dropped.
				for(int i = 0 ;i < list_tmp.size() ;i++ ){
					if(content.indexOf("@"+(String) list_tmp.get(i).get("name")) > -1){
						if("".equals(ids)){
							ids = (String) list_tmp.get(i).get("id");
						}else{
							ids = ids + "#" + (String) list_tmp.get(i).get("id");
						}
					}
				}
				// A private post with no tagged contact is blocked with a toast and nothing is
				// sent.
				if("01".equals(isopen) && "".equals(ids)){
					Toast.makeText(WeiBoTranslateActivity.this, "发私有广播必须@用户哦~", 1000).show();
				}else{
					// Empty text is replaced by the default phrase, so the request never carries
					// empty content.
					if(content.length() <= 0){
						msgView.setText("转发工作分享");
					}
					System.out.println("ids=="+ids);
					postShareInfoList(ids);
				}
			}
		});
		upload.setText("发送");
		upload.setVisibility(View.VISIBLE);
		dbHelper = new DatabaseHelper(WeiBoTranslateActivity.this);
		user = dbHelper.getUserInfo();

		relativeLayout = (KeyboardListenRelativeLayout) findViewById(R.id.keyboardRelativeLayout);
		image_bg = (ImageView) findViewById(R.id.image_bg);
		name_text = (TextView) findViewById(R.id.weibo_name);
		content_text = (TextView) findViewById(R.id.weibo_comment);
        progress = (ProgressBar) findViewById(R.id.progressbar);
        image = (ImageView) findViewById(R.id.image_id);
        // The id comes from the QMUI library's R class, not the app's own.
        message = (LinearLayout) findViewById(com.qmuiteam.qmui.R.id.message);
        tips = (TextView) findViewById(R.id.tips);
		metrics = new DisplayMetrics();

		// 底端判断软件盘
		relativeLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {

			@Override
			public void onKeyboardStateChanged(int state) {
				switch (state) {
				case -3:
					keyboardState = true;
					facelayout.setVisibility(View.GONE);
					break;
				case -2:
                     keyboardState = false;
					break;
				}
			}
		});

		initComponent();
	}

	/**
	 * 方法描述:控件初始化加载
	 */
	@SuppressWarnings("static-access")
	private void initComponent() {
		
		special_linear = (LinearLayout) findViewById(R.id.special_linear);
		emotion_linear = (LinearLayout) findViewById(R.id.emotion_linear);
		open_linear = (LinearLayout) findViewById(R.id.open_linear);
		msgView = (EditText) findViewById(R.id.msgview);
		facelayout = findViewById(R.id.facechoose);
		facerelativelayout = (FaceRelativeLayout) facelayout.findViewById(R.id.FaceRelativeLayout);
		facerelativelayout.setChgLsn(this);
		addr = (TextView) findViewById(R.id.addr);
		delete = (ImageView) findViewById(R.id.delete);
		open = (TextView) findViewById(R.id.open);
		String is_original = "";
		// When IS_ORIGINAL is "00", the header shows PHOTOPIC, EMPLOYEE_NAME and CONTENT. Any
		// other value, including a missing key, takes the ORGIN_* branch. Each missing key becomes
		// an empty string.
		if(map.get("IS_ORIGINAL") == null){
			is_original = "";
		}else{
			is_original = map.get("IS_ORIGINAL").toString();
		}
		if("00".equals(is_original)){
			String photoPic = "";
			if(map.get("PHOTOPIC") == null){
				photoPic = "";
			}else{
				photoPic = map.get("PHOTOPIC").toString();
			}
			
			asyncImageLoader.DisplayImage(CrashApplication.getUrl()+photoPic, image_bg, this);

			String weibo_name = "";
			if(map.get("EMPLOYEE_NAME") == null){
				weibo_name = "";
			}else{
				weibo_name = map.get("EMPLOYEE_NAME").toString();
			}
			
			String weibo_content = "";
			if(map.get("CONTENT") == null){
				weibo_content = "";
			}else{
				weibo_content = map.get("CONTENT").toString();
			}
			
			String objectName = "";
			if(map.get("OBJECTNAME") == null){
				objectName = "";
			}else{
				objectName = map.get("OBJECTNAME").toString();
			}
			SpannableString content = new SpannableString(FaceConversionUtil.getInstace().getExpressionString(this, weibo_content));
			// Each comma-separated name in OBJECTNAME gets a click span over its first occurrence.
			// Offsets come from the raw weibo_content, not from the expression-converted text.
			if(!objectName.equals("")){
				String[] pic = objectName.split(",");
				for(int i = 0 ;i < pic.length ;i++ ){
					content.setSpan(new WeiboAtClickSpan(), weibo_content.indexOf(pic[i]), weibo_content.indexOf(pic[i]) + pic[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			
			name_text.setText(weibo_name);
			content_text.setText(content);
		}else{
			String photoPic = "";
			if(map.get("ORGIN_PHOTOPIC") == null){
				photoPic = "";
			}else{
				photoPic = map.get("ORGIN_PHOTOPIC").toString();
			}
			
			asyncImageLoader.DisplayImage(CrashApplication.getUrl()+photoPic, image_bg, this);

			String weibo_name = "";
			if(map.get("ORGIN_NAME") == null){
				weibo_name = "";
			}else{
				weibo_name = map.get("ORGIN_NAME").toString();
			}
			
			String weibo_content = "";
			if(map.get("ORGIN_CONTENT") == null){
				weibo_content = "";
			}else{
				weibo_content = map.get("ORGIN_CONTENT").toString();
			}
			
			// An empty quoted text shows the tips view and hides the message block and picture.
			if("".equals(weibo_content)){
				tips.setVisibility(View.VISIBLE);
				message.setVisibility(View.GONE);
				image_bg.setVisibility(View.GONE);
			}else{
				tips.setVisibility(View.GONE);
				message.setVisibility(View.VISIBLE);
				image_bg.setVisibility(View.VISIBLE);
			}
			
			String objectName = "";
			if(map.get("ORGIN_OBJECTNAME") == null){
				objectName = "";
			}else{
				objectName = map.get("ORGIN_OBJECTNAME").toString();
			}
			SpannableString content = new SpannableString(FaceConversionUtil.getInstace().getExpressionString(this, weibo_content));
			if(!objectName.equals("")){
				String[] pic = objectName.split(",");
				for(int i = 0 ;i < pic.length ;i++ ){
					content.setSpan(new WeiboAtClickSpan(), weibo_content.indexOf(pic[i]), weibo_content.indexOf(pic[i]) + pic[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			
			name_text.setText(weibo_name);
			content_text.setText(content);
			
			String msg = "";
			if(map.get("PRAISE_INFO") == null){
				msg = "";
			}else{
				msg = map.get("PRAISE_INFO").toString();
			}
			// This branch prefills the comment box with PRAISE_INFO. The "00" branch leaves it
			// empty.
			msgView.setText(msg);
		}
	    
		msgView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Checks only the character just before the cursor, so "@" typed anywhere opens
				// the picker. It is deleted first, so the picker's " @name" text replaces it.
				if(s.toString().length() >= 1){
				int index = msgView.getSelectionStart();
				// 光标在开头时前面没有字符可检查
				if(index < 1){
					return;
				}
				String str_temp = s.toString().substring(index-1,index);
				if("@".equals(str_temp)){
					msgView.getText().delete(index - 1, index);
					if(keyboardState ){
						 ((InputMethodManager)getSystemService(WeiBoTranslateActivity.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
					facelayout.setVisibility(View.GONE);
					Intent i=new Intent(WeiBoTranslateActivity.this,WeiboContactActivy.class);
					// The current pick list is passed to the picker under "name".
					i.putExtra("name",(Serializable)list_tmp);
					WeiBoTranslateActivity.this.startActivityForResult(i,CONCATE_BACK);
					System.out.println("aaaaaaaaaaaaa");
				}
			  }
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		 });
		
		
		special_linear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(keyboardState ){
					 ((InputMethodManager)getSystemService(WeiBoTranslateActivity.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				facelayout.setVisibility(View.GONE);
				Intent i=new Intent(WeiBoTranslateActivity.this,WeiboContactActivy.class);
				i.putExtra("name",(Serializable)list_tmp);
				WeiBoTranslateActivity.this.startActivityForResult(i,CONCATE_BACK);
			}
		});
		
		emotion_linear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the emoji panel. Opening it first toggles the keyboard when
				// keyboardState is true.
				if (facelayout.getVisibility() == View.GONE) {
					if(keyboardState ){
						 ((InputMethodManager)getSystemService(WeiBoTranslateActivity.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
					facelayout.setVisibility(View.VISIBLE);
				}else{
					facelayout.setVisibility(View.GONE);
				}
			}
		});
		
		open_linear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				facelayout.setVisibility(View.GONE);
				// A menu that is already showing is closed first. pop is cleared so popMenu
				// creates a fresh one.
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
					pop = null;
				}
				if(keyboardState ){
					 ((InputMethodManager)getSystemService(WeiBoTranslateActivity.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				 // This check reads keyboardState at this moment. The popup is built only when it
				 // is false here.
				 if (!keyboardState) {
					 v.getLocationOnScreen(mviewpos);
						// Shifts the left padding when the popup would pass the right edge. For
						// example, x=400, popWidth=480 and width=720 give 880>=720, so padding is
						// 400-240=160.
						if (mviewpos[0]  + popWidth >= metrics.widthPixels) {
							mpaddingLeft = mviewpos[0] - (metrics.widthPixels - popWidth);
						}
						MenuView = getLayoutInflater().inflate(R.layout.weibo_detail_pop, null); 
						initLayout();
						popMenu(MenuView,v) ;
				 }
			}
		});
		
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		addr.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Resetting to the placeholder text makes postShareInfoList send blank lat, lon
				// and addr.
				addr.setText("显示位置");
			}
		});
	}

	/**
	 * Wires the two visibility rows of MenuView, so MenuView must be inflated first. The handlers
	 * use pop, which is set while the menu is on screen.
	 */
	public void initLayout() {  
		text_row1 = (TextView) MenuView.findViewById(R.id.all);  
		text_row2 = (TextView) MenuView.findViewById(R.id.special);  
		text_row1.setOnClickListener(new View.OnClickListener() {  
			
			@Override  
			public void onClick(View v) {  
				open.setText("公开");
				isopen = "00";
				if(pop.isShowing()){
					pop.dismiss();
					pop = null;
				}
			}  
		});  
		text_row2.setOnClickListener(new View.OnClickListener() {  
			
			@Override  
			public void onClick(View v) {  
				open.setText("私密");
				if(pop.isShowing()){
					pop.dismiss();
					pop = null;
				}
				isopen = "01";
			}  
		});  
	}  

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode != Activity.RESULT_OK)
        {
          return;
        }
        switch (requestCode)
        {
        case CONCATE_BACK:
        	// Each picked contact becomes " @name" with a click span over exactly that chunk.
        	// Picks A and B give " @A @B".
        	List<Map<String, Object>> list = (List<Map<String, Object>>) data.getSerializableExtra("data");
    		SpannableStringBuilder content = new SpannableStringBuilder();
        	for(int i = 0 ;i < list.size() ;i++ ){
        		int sourceEnd = content.length();
        		content.append(" @" + list.get(i).get("name"));
        		content.setSpan(new WeiboAtClickSpan(), sourceEnd, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        		
        	}
        	
        	int index = msgView.getSelectionStart();
        	Editable edit = msgView.getEditableText();//获取EditText的文字
        	// A cursor at or past the end, or a negative one, appends. Otherwise the text is
        	// inserted at the cursor.
        	if (index < 0 || index >= edit.length()) 
        	{
        		edit.append(content);//追加到末尾
        	}
        	else
        	{
        		edit.insert(index, content);//光标所在位置插入文字
        	}
        	
        	// The picks are kept so the send step can map "@name" back to ids.
        	list_tmp.addAll(list);
        	
        	break;
      }
	}
	
	/**
	 * @Description:提交转发工作分享
	 */
	private void postShareInfoList(String ids) {
		// Request map for the stored procedure named in sqlKey. It is serialized with JsonTool and
		// then cleared, since only the string is passed on.
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("compId", user.getCompId());
		resMap.put("empId", user.getUserId());
		resMap.put("content", msgView.getText().toString());
		resMap.put("ids", ids);
		resMap.put("weibo_id", (String) map.get("ID"));
		resMap.put("orginal_weibo_id", (String) map.get("LAST_ORIGINAL_ID"));
		resMap.put("is_open", isopen);
		// The placeholder text in addr means no location was chosen, so empty strings are sent
		// instead of lat, lon and addrs.
		if("显示位置".equals(addr.getText().toString())){
			resMap.put("lat", "");
			resMap.put("lon", "");
			resMap.put("addr", "");
		}else{
			resMap.put("lat", lat);
			resMap.put("lon", lon);
			resMap.put("addr", addrs);
		}
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "proc_weibo_write_trans_client");
		String xml = JsonTool.maptojson(resMap);
		resMap.clear();
		uploadMessage(xml);

	}
	
	/**
	 * 处理转发结果(arg1 为 0)和定位信息(arg1 为 4)
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 0:
				PubData data = (PubData) msg.obj;
				// A null result or code "99" counts as failure. The screen stays open so the user
				// can retry.
				if (data == null || "99".equals(data.getCode())) {
					Toast.makeText(WeiBoTranslateActivity.this, "工作分享转发失败", 1000).show();
					return;
				}
				Toast.makeText(WeiBoTranslateActivity.this, "工作分享转发成功", 1000).show();
				WeiBoTranslateActivity.this.setResult(Activity.RESULT_OK);
				WeiBoTranslateActivity.this.finish();
				break;
			case 4:
				String loc_info_tmp = (String) msg.obj;
				if (loc_info_tmp != null && !loc_info_tmp.equals("")) {
					image.setVisibility(View.VISIBLE);
					progress.setVisibility(View.GONE);
					addr.setEnabled(true);
					System.out.println("loc_info_tmp=="+loc_info_tmp);
					// Expects "lat;lon;address", and fewer than three parts are ignored. Text from
					// the first "(" is cut, so "1;2;Main St(near)" gives addrs "Main St".
					String[] locs = loc_info_tmp.split(";");
					if (locs.length > 2) {
						if(locs[2].indexOf("(")>-1)
						{
							addrs = locs[2].substring(0,	locs[2].indexOf("("));
						}
						else
							addrs = locs[2];
						lat = locs[0];
						lon = locs[1];
						addr.setText(addrs);
					}
				}
				break;
			}
		}
	};


	/**
	 * @Description:在后台线程提交请求
	 */
	private void uploadMessage(final String reqxml) {
		// The service call runs off the main thread. Its PubData, which may be null, is sent back
		// with arg1 0 to match the Handler's result case.
		new Thread() {
			public void run() {
				PubCommonServiceImpl service = new PubCommonServiceImpl();
				PubData pubdatalist = service.loadData(reqxml);
				Message msg = handler.obtainMessage();
				msg.obj = pubdatalist;
				msg.arg1 = 0;
				handler.sendMessage(msg);
			}
		}.start();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void recClick(String type, SpannableString expression) {
		// Type "1" appends the chosen expression. Type "2" deletes backwards from the cursor. A
		// cursor at 0, or any other type, changes nothing.
		if("1".equals(type)){
			msgView.append(expression);
			Log.e("arg2>>>>>>>>>>>>>>>>>", expression + "");
		}else if("2".equals(type)){
			int selection = msgView.getSelectionStart();
			String text = msgView.getText().toString();
			if(selection > 0){
			  String text2 = text.substring(selection - 1, selection);
			  // When the character before the cursor is "]", everything from the last "[" before
			  // the cursor is removed, e.g. "hi[x]" becomes "hi".
			  if("]".equals(text2) && text.lastIndexOf("[", selection - 1) > -1){
				  int start = text.lastIndexOf("[", selection - 1);
				  msgView.getText().delete(start, selection);
				  return;
			  }
			  // Otherwise exactly one character before the cursor is removed.
			  msgView.getText().delete(selection - 1, selection);
			}
		}
	}

	/** 打开菜单 */
	public void popMenu(View menuview, View view) {
		// Three cases: no popup builds and shows one with outside touches allowed; a showing popup
		// is dismissed and cleared, which acts as a toggle; a hidden leftover is replaced by a new
		// popup with outside touches off.
		if (pop == null) {
			// The true argument makes the popup focusable, so it takes input while shown.
			pop = new PopupWindow(menuview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);  
			// A transparent background, which PopupWindow needs before outside touches and back
			// can dismiss it.
			pop.setBackgroundDrawable(new ColorDrawable(0));
			pop.setAnimationStyle(R.style.PopupAnimation); // 选择预定义的进入退出动画
			
			pop.setOutsideTouchable(true);

			// 显示PopupWindow
			pop.showAsDropDown(view, 1, 10);
			pop.update();
		} else if (pop.isShowing()) {
			
			pop.dismiss();
			pop = null;
		} else {
			pop = null;
			pop = new PopupWindow(menuview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);  
			pop.setBackgroundDrawable(new ColorDrawable(0));
			pop.setAnimationStyle(R.style.PopupAnimation); // 选择预定义的进入退出动画
			
			pop.setOutsideTouchable(false);

			// 显示PopupWindow
			pop.showAsDropDown(view, 1, 10);
			pop.update();
		}
	}

}
