/*
 * Lets the user forward a shared work post. It shows the forwarded post from the intent's "name"
 * map, takes a message with emoticons and @mentions, and sends it with a chosen visibility.
 * Mentions picked in the contact screen accumulate in list_tmp. On send, only those whose "@name"
 * still appears in the text are turned into an id list. postShareInfoList builds a JSON request
 * and uploadMessage runs it on a worker thread. The result comes back through handler, which
 * finishes the activity with RESULT_OK on success. keyboardState, isopen and pop are shared by the
 * click listeners and decide whether the keyboard is toggled, what visibility is sent and whether
 * the popup is shown.
 */
package com.android.dthb.ui.yh;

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
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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
import com.android.dthb.ui.WeiboAtClickSpan;
import com.android.dxtk.util.FaceConversionUtil;
import com.android.dxtk.view.CustomProgressDialog;
import com.android.dxtk.view.FaceRelativeLayout;
import com.android.dxtk.view.KeyboardListenRelativeLayout;
import com.android.dxtk.view.KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener;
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
 * Implementing Rebackface lets the emoticon panel deliver insert and delete events to recClick.
 */
public class WeiBoTranslateActivity_YH extends Activity implements FaceRelativeLayout.Rebackface {
	private KeyboardListenRelativeLayout relativeLayout;
	private Button upload,back;
	private EditText msgView;
	private View facelayout;
	private LinearLayout emotion_linear;
	private LinearLayout special_linear;
	private LinearLayout open_linear;
	private LinearLayout message;
	private View mMidview;
	private DisplayMetrics metrics;
	private FaceRelativeLayout facerelativelayout;
	/**
	 * Filled by getLocationOnScreen with the x and y of the clicked view.
	 */
	private int[] mviewpos = new int[2];
	private TextView addr;
	private TextView open;
	private ImageView delete;
	private PopupWindow pop;
	private int popWidth = 480;
	private View MenuView = null;
	private TextView text_row1,text_row2;
	private int mpaddingLeft = 5;
	private DatabaseHelper dbHelper;
	/**
	 * Set to true on keyboard state -3 and false on -2. Because toggleSoftInput flips the
	 * keyboard, it is only called while this is true.
	 */
	private Boolean keyboardState=true;
	private Boolean ispop=false;
	private CustomProgressDialog Dialog = null;
	private UserInfo user;
	/**
	 * Each picked contact is a map with "name" and "id". Entries are only ever added, so removing
	 * a mention from the text is handled on send by searching the text again.
	 */
	private List<Map<String, Object>> list_tmp = new ArrayList<>();
	private String addrs;
	/**
	 * "00" pairs with the "公开" label and "01" with "私密". A "01" post is refused unless at least
	 * one mention is present.
	 */
	private String isopen = "00";
	private static final int CONCATE_BACK=33;
    private Map<String,Object> map = new HashMap<String, Object>();
    private TextView name_text;
    private TextView content_text;
    private ImageView image_bg;
    private ProgressBar progress;
    private ImageView image;
    private TextView title_tv;
    private ImageLoader asyncImageLoader;
    /**
     * Created in onCreate if absent, and passed to ImageLoader as its storage directory.
     */
    private String path = Environment.getExternalStorageDirectory() + "/wqsa/weibopic";
    private TextView tips;
    /**
     * lat, lon and addrs are assigned only by handler messages with arg1 4.
     */
    private String lat;
    private String lon;
    private String picname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_translate_yh);
		mMidview = findViewById(R.id.title_view);
		upload = (Button) mMidview.findViewById(R.id.btn_next);
		back=(Button) mMidview.findViewById(R.id.btn_back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				WeiBoTranslateActivity_YH.this.setResult(RESULT_OK);
				WeiBoTranslateActivity_YH.this.finish();
			}
		});
		title_tv = (TextView) mMidview.findViewById(R.id.title_text);
		title_tv.setText("转发工作分享");
		 File PHOTO_DIR = new File(path);
		 if (!PHOTO_DIR.exists()) {
			  PHOTO_DIR.mkdirs();
		 }
		// The map is dereferenced below without a null check, so the starting intent must carry
		// it.
		map = (Map<String, Object>) getIntent().getSerializableExtra("name");
		asyncImageLoader = new ImageLoader(this,path,0,true,false);
		upload.setOnClickListener(new OnClickListener() {
			@SuppressLint("ShowToast") 
			@Override
			public void onClick(View arg0) {
				System.out.println("jjjjjjjjj==");
				String ids = "";
				String content = msgView.getText().toString();
				System.out.println("content=="+content);
				// Example: list_tmp holds {name A, id 1} and {name B, id 2}. Text "hi @B" gives
				// ids "2", and text containing both gives "1#2". A contact picked twice adds its
				// id twice.
				for(int i = 0;i<list_tmp.size();i++){
					if(content.indexOf("@"+(String) list_tmp.get(i).get("name")) > -1){
						if("".equals(ids)){
							ids = (String) list_tmp.get(i).get("id");
						}else{
							ids += "#"+(String) list_tmp.get(i).get("id");
						}
						
					}
				}
				if("01".equals(isopen) && "".equals(ids)){
					Toast.makeText(WeiBoTranslateActivity_YH.this, "发私有广播必须@用户哦~", Toast.LENGTH_SHORT).show();
					return;
				}
				// postShareInfoList reads msgView itself, so an empty message is sent as this
				// default text.
				if(content.length()<=0){
					msgView.setText("转发工作分享");
				}
				System.out.println("ids=="+ids);
				postShareInfoList(ids);
			}
		});
		upload.setText("发送");
		upload.setVisibility(View.VISIBLE);
		dbHelper = new DatabaseHelper(WeiBoTranslateActivity_YH.this);
		user = dbHelper.getUserInfo();
		relativeLayout=(KeyboardListenRelativeLayout) findViewById(R.id.keyboardRelativeLayout);
		image_bg = (ImageView) findViewById(R.id.image_bg);
		name_text = (TextView) findViewById(R.id.weibo_name);
		content_text = (TextView) findViewById(R.id.weibo_comment);
		progress = (ProgressBar) findViewById(R.id.progressbar);
		image = (ImageView) findViewById(R.id.image_id);
		message = (LinearLayout) findViewById(com.qmuiteam.qmui.R.id.message);
		tips = (TextView) findViewById(R.id.tips);
		metrics = new DisplayMetrics();
	       
		// State codes other than -3 and -2 are ignored. -3 also hides the emoticon panel.
		relativeLayout.setOnKeyboardStateChangedListener(new IOnKeyboardStateChangedListener(){
			@Override
			public void onKeyboardStateChanged(int state) {
				switch(state){
				case -3:
					keyboardState=true;
					facelayout.setVisibility(View.GONE);
						break;
				case -2:
					keyboardState=false;
				
					break;
				}
			}
			
		});
		special_linear=(LinearLayout) findViewById(R.id.special_linear);
		emotion_linear=(LinearLayout) findViewById(R.id.emotion_linear);
		open_linear=(LinearLayout) findViewById(R.id.open_linear);
		msgView=(EditText) findViewById(R.id.msgview);
		facelayout=findViewById(R.id.facechoose);
		facerelativelayout = (FaceRelativeLayout) facelayout
				.findViewById(R.id.FaceRelativeLayout);
		facerelativelayout.setChgLsn(this);
		
		addr=(TextView) findViewById(R.id.addr);
		delete=(ImageView) findViewById(R.id.delete);
		open=(TextView) findViewById(R.id.open);
		//获取转发数据
		String is_original = map.get("IS_ORIGINAL")==null?"":map.get("IS_ORIGINAL").toString();
		if("00".equals(is_original)){
			String photoPic = map.get("PHOTOPIC")==null?"":map.get("PHOTOPIC").toString();
			asyncImageLoader.DisplayImage(CrashApplication.getUrl()+photoPic, image_bg, this);
			String weibo_name = map.get("EMPLOYEE_NAME")==null?"":map.get("EMPLOYEE_NAME").toString();
			String weibo_content = map.get("CONTENT")==null?"":map.get("CONTENT").toString();
			String objectName = map.get("OBJECTNAME")==null?"":map.get("OBJECTNAME").toString();
			SpannableString content = new SpannableString(
					FaceConversionUtil.getInstace().getExpressionString(this,
							weibo_content));
			// Each comma-separated name gets a clickable span at its first occurrence in the raw
			// content. Example: names "tom,ann" in "hi tom and ann" give spans 3..6 and 11..14.
			if(!objectName.equals("")){
				String[] pic = objectName.split(",");
				for(int i = 0; i<pic.length; i++){
					content.setSpan(new WeiboAtClickSpan(), weibo_content.indexOf(pic[i]),weibo_content.indexOf(pic[i])+pic[i].length(), 
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			name_text.setText(weibo_name);
			content_text.setText(content);
		}else{
			String photoPic = map.get("ORGIN_PHOTOPIC")==null?"":map.get("ORGIN_PHOTOPIC").toString();
			asyncImageLoader.DisplayImage(CrashApplication.getUrl()+photoPic, image_bg, this);
			String weibo_name = map.get("ORGIN_NAME")==null?"":map.get("ORGIN_NAME").toString();
			String weibo_content = map.get("ORGIN_CONTENT")==null?"":map.get("ORGIN_CONTENT").toString();
			// An empty original content shows the tips view instead of the message block and the
			// avatar.
			if("".equals(weibo_content)){
				tips.setVisibility(View.VISIBLE);
				message.setVisibility(View.GONE);
				image_bg.setVisibility(View.GONE);
			}else{
				tips.setVisibility(View.GONE);
				message.setVisibility(View.VISIBLE);
				image_bg.setVisibility(View.VISIBLE);
			}
			String objectName = map.get("ORGIN_OBJECTNAME")==null?"":map.get("ORGIN_OBJECTNAME").toString();
			SpannableString content = new SpannableString(
					FaceConversionUtil.getInstace().getExpressionString(this,
							weibo_content));
			if(!objectName.equals("")){
				String[] pic = objectName.split(",");
				for(int i = 0; i<pic.length; i++){
					content.setSpan(new WeiboAtClickSpan(), weibo_content.indexOf(pic[i]),weibo_content.indexOf(pic[i])+pic[i].length(), 
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			name_text.setText(weibo_name);
			content_text.setText(content);
			String msg = map.get("PRAISE_INFO")==null?"":map.get("PRAISE_INFO").toString();
			msgView.setText(msg);
		}
		// Typing "@" removes it and opens the contact picker, so mentions are only ever inserted
		// through onActivityResult.
		msgView.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				if (arg0.toString().length() >= 1) {
					int index = msgView.getSelectionStart();
					// nothing precedes the cursor, so there is no character to check
					if (index < 1) {
						return;
					}
					// This is the character just before the cursor, which is usually the one just
					// typed.
					String str_temp = arg0.toString().substring(index-1,index);
					if ("@".equals(str_temp)) {
						// The delete fires this watcher again. The picker opens a second time only
						// if the new character before the cursor is also "@".
						msgView.getText().delete(index-1,index);
						if (keyboardState) {
							((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)) .toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
						}
						facelayout.setVisibility(View.GONE);
						Intent i = new Intent(WeiBoTranslateActivity_YH.this,WeiboContactActivy_YH.class);
						i.putExtra("name", (Serializable)list_tmp);
						startActivityForResult(i, CONCATE_BACK);
						System.out.println("aaaaaaaaaaaaa");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			
			}
			
		});
		special_linear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (keyboardState) {
					((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)) .toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
				}
				facelayout.setVisibility(View.GONE);
				Intent i = new Intent(WeiBoTranslateActivity_YH.this,WeiboContactActivy_YH.class);
				i.putExtra("name", (Serializable) list_tmp);
				startActivityForResult(i, CONCATE_BACK);
			}
		});
		emotion_linear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opening the panel first hides a keyboard that is showing, so both are never open
				// at once. A second click hides the panel.
				if(facelayout.getVisibility()==View.GONE){
					if (keyboardState) {
						((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)) .toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
					}
					facelayout.setVisibility(View.VISIBLE);
				}else{
					facelayout.setVisibility(View.GONE);	
				}
			}
		});
		open_linear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				facelayout.setVisibility(View.GONE);
				// Any popup that is showing is closed and cleared, so popMenu below always builds
				// a fresh one.
				if (pop != null) {
					if (pop.isShowing()) {
						pop.dismiss();
						pop = null;
					}
				}
				if (keyboardState) {
					((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)) .toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// keyboardState only changes through the listener, so if the keyboard was showing,
				// this click just hides it and the menu needs another click.
				if (!keyboardState) {
					v.getLocationOnScreen(mviewpos);
					// Example: x 100, popWidth 480 and widthPixels 540 give 100+480 >= 540, so
					// mpaddingLeft becomes 100-(540-480) = 40.
					if (mviewpos[0] + popWidth >= metrics.widthPixels) {
						mpaddingLeft = mviewpos[0]
								- (metrics.widthPixels - popWidth);
					}
					// A new menu view is inflated each time, and initLayout must bind its rows
					// before popMenu shows it.
					MenuView = getLayoutInflater().inflate(
							R.layout.weibo_detail_pop, null);
					initLayout();
					popMenu(MenuView, v);
				}
			}
		});
		image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		addr.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Resetting the text to this value makes postShareInfoList send empty lat, lon and
				// addr.
				addr.setText("显示位置");
			}
		});
		
	}
	
	/**
	 * Must run after MenuView is inflated. Both rows call pop.isShowing(), so they rely on pop
	 * still being set when tapped.
	 */
	public void initLayout(){
		text_row1 = (TextView) MenuView.findViewById(R.id.all);
		text_row2 = (TextView) MenuView.findViewById(R.id.special);
		text_row1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				open.setText("公开");
				isopen = "00";
				if (pop.isShowing()) {
					pop.dismiss();
					pop = null;
				}

			}
		});
		text_row2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				open.setText("私密");
				if (pop.isShowing()) {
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
		// A cancelled contact picker changes nothing, including list_tmp.
		if (resultCode != RESULT_OK) { //此处的 RESULT_OK 是系统自定义得一个常量
			return;
		}
		if(requestCode == CONCATE_BACK){
			List<Map<String, Object>> list = (List<Map<String, Object>>) data.getSerializableExtra("data");
			SpannableStringBuilder content = new SpannableStringBuilder();
			// Each contact becomes " @name" with its own span. Example: A and B give " @A @B" with
			// spans 0..3 and 3..6.
			for (int i = 0; i < list.size(); i++) {
				int size = content.length();
				content.append(" @" + list.get(i).get("name"));
				content.setSpan(new WeiboAtClickSpan(), size, content.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			int index = msgView.getSelectionStart();// 获取光标所在位置
			Editable edit = msgView.getEditableText();// 获取EditText的文字
			// When the cursor is at the very end, index equals the length, so the text is appended
			// rather than inserted.
			if (index >= 0 && index < edit.length()) {
				edit.insert(index, content);// 光标所在位置插入文字
			} else {
				edit.append(content);// 将要插入的文字追加在原有内容的后面
			}
			list_tmp.addAll(list);
		}
		
	}
	
	/**
	 * Builds the forward request from the user record, the message text, the mention ids and the
	 * source map's ID and LAST_ORIGINAL_ID. It is sent as a stored-procedure call named by sqlKey.
	 */
	private void postShareInfoList(String ids){
		Map<String,Object> resMap = new HashMap<String,Object>();
		resMap.put("compId", user.getCompId());
		resMap.put("empId", user.getUserId());
		resMap.put("content", msgView.getText().toString());
		resMap.put("ids", ids);
		resMap.put("weibo_id", (String)map.get("ID"));
		resMap.put("orginal_weibo_id", (String)map.get("LAST_ORIGINAL_ID"));
		resMap.put("is_open", isopen);
		// While addr shows "显示位置", empty location fields are sent. Otherwise lat, lon and addrs
		// from the type-4 message are sent, and they stay null if no such message arrived.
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
		// Clearing is done only after the map has been turned into the JSON string, so it does not
		// affect the request.
		resMap.clear();
		uploadMessage(xml);
	}
	/**
	 * loadData runs off the main thread. Its result, which may be null, is passed to handler with
	 * arg1 0.
	 */
	private void uploadMessage(final String reqxml) {
		new Thread() {
			@Override
			public void run() {
				PubCommonServiceImpl impl = new PubCommonServiceImpl();
				PubData pubdatalist = impl.loadData(reqxml);

				Message msg = handler.obtainMessage();
				msg.obj = pubdatalist;
				msg.arg1 = 0;
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and can
	 * touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 0:
				PubData data = (PubData) msg.obj;
				// A null result or code "99" counts as failure. The activity then stays open so
				// the user can send again.
				if(data != null && !"99".equals(data.getCode())){
					Toast.makeText(WeiBoTranslateActivity_YH.this, "工作分享转发成功", Toast.LENGTH_SHORT).show();
					WeiBoTranslateActivity_YH.this.setResult(RESULT_OK);
					WeiBoTranslateActivity_YH.this.finish();
				}else{
					Toast.makeText(WeiBoTranslateActivity_YH.this, "工作分享转发失败", Toast.LENGTH_SHORT).show();
				}
			break;
			case 4:
				String loc_info_tmp = (String)msg.obj;
				if(loc_info_tmp != null && !loc_info_tmp.equals("")){
					image.setVisibility(View.VISIBLE);
					progress.setVisibility(View.GONE);
					addr.setEnabled(true);
					System.out.println("loc_info_tmp=="+loc_info_tmp);
					// Expects "lat;lon;address", with at least three parts. The address is cut at
					// its first "(". Example: "30.1;120.2;Main St(near park)" sets addrs to "Main
					// St", lat to "30.1" and lon to "120.2".
					String[] locs = loc_info_tmp.split(";");
					if(locs.length > 2){
						if(locs[2].indexOf("(") > -1){
							addrs = locs[2].substring(0,locs[2].indexOf("("));
						}else{
							addrs = locs[2];
						}
						lat = locs[0];
						lon = locs[1];
						addr.setText(addrs);
					}
					
				}
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	@Override
	public void recClick(String arg1, SpannableString arg2) {
		if ("1".equals(arg1)) {
			msgView.append(arg2);
			Log.e("arg2>>>>>>>>>>>>>>>>>",arg2+"");
		} else if ("2".equals(arg1)) {
			int i = msgView.getSelectionStart();
			String text = msgView.getText().toString();
			if (i > 0) {
				String str = text.substring(i - 1, i);
				// A "]" before the cursor with an earlier "[" removes the whole bracketed token.
				// Example: "ab[smile]" with the cursor at 9 finds "[" at 2, deletes 2..9 and
				// leaves "ab". Otherwise one character is removed.
				if ("]".equals(str) && text.lastIndexOf("[", i - 1) > -1) {
					int j = text.lastIndexOf("[", i - 1);
					msgView.getText().delete(j, i);
				} else {
					msgView.getText().delete(i - 1, i);
				}
			}
		}
	}
	
	/**
	 * Acts as a toggle. A missing popup is created, focusable and touchable outside, and dropped
	 * below the view at offset (1, 10). A showing one is dismissed. A hidden one is rebuilt with
	 * outside touches turned off.
	 */
	public void popMenu(View menuview, View view) {

		if (pop == null) {
			pop = new PopupWindow(menuview, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			pop.setBackgroundDrawable(new ColorDrawable(0));
			pop.setAnimationStyle(R.style.PopupAnimation);
			pop.setOutsideTouchable(true);
			pop.showAsDropDown(view, 1, 10);
			pop.update();
		} else {
			if (pop.isShowing()) {
				pop.dismiss();
				pop = null;
			} else {
				pop = null;
				pop = new PopupWindow(menuview, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, true);
				pop.setBackgroundDrawable(new ColorDrawable(0));
				pop.setAnimationStyle(R.style.PopupAnimation);
				pop.setOutsideTouchable(false);
				pop.showAsDropDown(view, 1, 10);
				pop.update();
			}
		}
	}
	
}
