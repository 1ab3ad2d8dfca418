/*
 * Lets the user write a short post with @-mentions, emoticons, a public or private setting and
 * attached pictures, then uploads it in two stages. The text, mention ids and location go first as
 * one JSON request; the out_id in the reply then tags every picture chunk. Pictures from the
 * camera or a local picker are cut into chunk records in the shared message list, and the handler
 * sends those chunks one at a time, moving on after each reply and retrying on the "04" and "99"
 * codes. The grid adapter shows one cell per picture from that list plus an add cell, and a
 * confirmed delete removes every chunk of that picture. Network calls and image compression run on
 * plain threads that report back through handler messages chosen by arg1, so list and view changes
 * happen on the UI thread.
 */
package com.android.dthb.ui.yh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dthb.ui.ImagePhotoViewActivity;
import com.android.dthb.ui.LocImageListActivity;
import com.android.dthb.ui.WeiboAtClickSpan;
import com.android.dxtk.entity.Picture;
import com.android.dxtk.view.CustomDialog;
import com.android.dxtk.view.CustomProgressDialog;
import com.android.dxtk.view.FaceRelativeLayout;
import com.android.dxtk.view.KeyboardListenRelativeLayout;
import com.android.dxtk.view.KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener;
import com.android.dxtk.view.MyDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.CommUtil;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.FileAccessI;
import com.lorroza.cus.client.pub.util.FileAccessI.Detail;
import com.lorroza.cus.client.pub.util.Files;
import com.lorroza.cus.client.pub.util.ImageUtil;
import com.lorroza.cus.client.pub.util.JsonTool;
import com.lorroza.cus.client.pub.util.MD5;
import com.lorroza.cus.client.pub.util.MediaCamera;
import com.lorroza.cus.client.pub.view.MyGridView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;

/**
 * Is the callback target for MyDialog (set in dialog()) and for FaceRelativeLayout (set in
 * onCreate); the recClick overload taking a name, type and map handles the delete confirmation,
 * and the one taking a code and a span handles the emoticon panel.
 */
public class WeiboDetailActivity_YH extends Activity implements MyDialog.Receive,FaceRelativeLayout.Rebackface{
	private Button back, upload;
	private TextView title_tv;
	private ImageView image, delete;
	private EditText msgView;
	private MediaCamera mediacamera;
	private TextView messageDlg;
	private CustomDialog dowmTipDlg;
	private MyGridView gridView;
	private MyGridViewAdapter picAdapter;
	private LinearLayout pic_linear, special_linear, emotion_linear, pic_layout, open_linear;
	private View facelayout;
	private FaceRelativeLayout facerelativelayout;
	private TextView text_row1, text_row2, addr, open;
    private KeyboardListenRelativeLayout relativeLayout;
    private DatabaseHelper dbHelper;
    private DisplayMetrics metrics;
    private UserInfo user;
    /**
     * A flat list of upload chunks, not of pictures: saveToList adds one Picture per chunk, all
     * sharing path and name, and marks only the final one islast "1". The handler walks it by
     * index during upload, and getFile filters it to one entry per picture for the grid.
     */
    private List<Picture> message = new ArrayList<Picture>();
    private PopupWindow pop;
    private View mMidview;
    /**
     * Filled by getLocationOnScreen in the open_linear handler; index 0 is the tapped view's left
     * edge on screen.
     */
    private int[] mviewpos = new int[2];
    private int popWidth = 480, recordTime, mpaddingLeft = 5;
    private View MenuView = null;
    private static final int GUIDE_IMAGE = 0x11;
    private static final int GUIDE_IMAGE_LOC = 0x71;
    private static final int GUIDE_CAPTURE = 0x31;
    private static final int CONCATE_BACK = 0x21;
    /**
     * lat, lon and addrs are set only by handler message 0x04; id holds the out_id returned for
     * the text post and is sent with every chunk.
     */
    private String lat, lon , addrs, fileName, id;
	/**
	 * Set by the keyboard listener: -2 makes it false, -3 makes it true. While it is true, the
	 * panel buttons toggle the soft input before showing their own view.
	 */
	private Boolean keyboardState = true, ispop = false;
	private ProgressBar progress;
	private CustomProgressDialog Dialog= null; 
	/**
	 * Every contact map returned by the picker, read by its "name" and "id" keys when sending;
	 * entries are only ever added, and the list is handed back to the picker as the "name" extra.
	 */
	private List<Map<String, Object>> list_tmp = new ArrayList<Map<String, Object>>();
	/**
	 * "00" when the public row is chosen, "01" for the private row; "01" makes sending require at
	 * least one mention.
	 */
	private String isopen = "00";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_detail_yh);
		mMidview = findViewById(R.id.title_view);
	    upload=(Button)mMidview.findViewById(R.id.btn_next);
		back = (Button) mMidview.findViewById(R.id.btn_back);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				setResult(RESULT_OK);
				finish();
			}
		});
		title_tv = (TextView)mMidview.findViewById(R.id.title_text);
	    title_tv.setText("工作分享");
		upload.setOnClickListener(new OnClickListener() {
			
			@SuppressLint("ShowToast")
			public void onClick(View v) {
				System.out.println("jjjjjjjjj==");
				String ids = "";
				// Collects the id of each picked contact whose "@name" still appears in the text,
				// joined with "#". For example, contacts with ids 7 and 9 both mentioned give
				// "7#9", and deleting the second mention leaves "7". A contact picked twice sits
				// twice in list_tmp, so its id is then added twice.
				String content = msgView.getText().toString();
				System.out.println("content=="+content);
				for (int i=0; i<list_tmp.size(); i++) {					
				
					if (content.indexOf("@"+(String)list_tmp.get(i).get("name")) > -1) {
						if ("".equals(ids)) {
							ids = (String)list_tmp.get(i).get("id");
						} else {
							ids = ids + "#" +(String)list_tmp.get(i).get("id");
						}
					}
				}
				// Empty text blocks sending, and a private post with no matched mention blocks it
				// too. Otherwise the non-cancelable progress dialog opens and stays up until the
				// handler ends the text post or the whole chunk chain.
				if (content.length() <= 0) {
					Toast.makeText(WeiboDetailActivity_YH.this, "请输入内容！", Toast.LENGTH_SHORT).show();
				}else if ("01".equals(isopen)&& "".equals(ids)) {
					Toast.makeText(WeiboDetailActivity_YH.this, "发私有广播必须@用户哦~", Toast.LENGTH_SHORT).show();
				} else {
					if (!dowmTipDlg.isShowing()) {
	                    dowmTipDlg.show();
					}
					System.out.println("ids=="+ids);
					postShareInfoList(ids);
				}
			}
		});
		upload.setText("发送");
		upload.setVisibility(View.VISIBLE);
		dbHelper = new DatabaseHelper(this);
		mediacamera = new MediaCamera(this, Config.FILEPATH);
		// The user row is read once here; postShareInfoList later takes compId and userId from it.
		user = dbHelper.getUserInfo();
    	relativeLayout = (KeyboardListenRelativeLayout)findViewById(R.id.keyboardRelativeLayout);
    	metrics = new DisplayMetrics();
    	relativeLayout.setOnKeyboardStateChangedListener(new IOnKeyboardStateChangedListener(){			
    		public void onKeyboardStateChanged(int state) {
    			switch (state) {
    			case -2:
    				keyboardState = false;
    				break;
    			case -3:
    				keyboardState = true;
    				// A -3 state also hides the emoticon panel if it is showing.
    				if (facelayout.getVisibility() == View.VISIBLE) {
    					facelayout.setVisibility(View.GONE);
					}
    				break;	
    			}
    		}
    	});
		progress = (ProgressBar) findViewById(R.id.progressbar);
		image = (ImageView) findViewById(R.id.image_id);
		
		pic_linear = (LinearLayout) findViewById(R.id.pic_linear);
		special_linear = (LinearLayout) findViewById(R.id.special_linear);
		emotion_linear = (LinearLayout) findViewById(R.id.emotion_linear);
		open_linear = (LinearLayout) findViewById(R.id.open_linear);
		
		pic_layout = (LinearLayout) findViewById(R.id.pic_layout_detail);
		pic_layout.setVisibility(View.GONE);

		gridView = (MyGridView) findViewById(R.id.picgridview_detail);
		msgView = (EditText) findViewById(R.id.msgview);
		facelayout = findViewById(R.id.facechoose);
		facerelativelayout = (FaceRelativeLayout) facelayout.findViewById(R.id.FaceRelativeLayout);
		facerelativelayout.setChgLsn(this);
		addr = (TextView) findViewById(R.id.addr);
		delete = (ImageView) findViewById(R.id.delete);
		open = (TextView) findViewById(R.id.open);
		dowmTipDlg = new CustomDialog(this);
		// Not cancelable, so the back key cannot close it mid-upload; only the handler dismisses
		// it.
		dowmTipDlg.setCancelable(false);
		messageDlg = (TextView) dowmTipDlg.findViewById(com.qmuiteam.qmui.R.id.message);
		messageDlg.setText("正在上传数据...");
		msgView.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Checks the character just before the cursor after each edit. Typing "@" deletes
				// that character, hides the keyboard and emoticon panel, and opens the contact
				// picker, whose result comes back as CONCATE_BACK.
				if(arg0.toString().length() >=1){
					int index =  msgView.getSelectionStart();
					// Typing "@" opens the contact picker instead of inserting the character
					String str_temp = index > 0 ? arg0.toString().substring(index-1, index) : "";
					if ("@".equals(str_temp)) {
						msgView.getText().delete(index-1, index);
						if(keyboardState){
						((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
					facelayout.setVisibility(View.GONE);
					Intent i = new Intent(WeiboDetailActivity_YH.this, WeiboContactActivy_YH.class);
					i.putExtra("name", (Serializable)list_tmp);
					startActivityForResult(i, CONCATE_BACK);
					System.out.println("aaaaaaaaaaaaa");
					}
				}
			}
			
			
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		pic_linear.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// The picture button hides the keyboard and emoticon panel before opening the
				// chooser dialog.
				if (keyboardState) {
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				facelayout.setVisibility(View.GONE);
				ShowPickDialog();	
			}
		});
		special_linear.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if (keyboardState) {
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				facelayout.setVisibility(View.GONE);
				Intent i = new Intent(WeiboDetailActivity_YH.this, WeiboContactActivy_YH.class);
				i.putExtra("name", (Serializable)list_tmp);
				startActivityForResult(i, CONCATE_BACK);
			}
		});
		emotion_linear.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Toggles the emoticon panel, hiding the soft input first when opening it.
				if (facelayout.getVisibility() == View.GONE) {
					if (keyboardState) {
						((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
					facelayout.setVisibility(View.VISIBLE);
				} else {
					facelayout.setVisibility(View.GONE);
				}
			}
		});
		open_linear.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// The popup is only built when keyboardState is false at tap time. A tap while it
				// is true only toggles the soft input, so the menu appears on a later tap, after
				// the listener has reported -2.
				facelayout.setVisibility(View.GONE);
				if (pop != null && pop.isShowing()) {
    				pop.dismiss();
    				pop = null;
				}
				if (keyboardState) {
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				if (!keyboardState) {
					v.getLocationOnScreen(mviewpos);
            		// When the view's left edge plus popWidth reaches the screen width,
            		// mpaddingLeft becomes the overflow. For example, x = 400 on a 720-pixel-wide
            		// screen: 400 + 480 >= 720, so 400 - (720 - 480) = 160.
            		if (mviewpos[0] + popWidth >= metrics.widthPixels) {
						mpaddingLeft = mviewpos[0] - (metrics.widthPixels - popWidth);
					}
	            	// A fresh menu view is inflated for each tap, and initLayout must run before
	            	// popMenu because it reads both rows from MenuView.
	            	MenuView = getLayoutInflater().inflate(R.layout.weibo_detail_pop, null);
            		initLayout();
            		popMenu(MenuView,v);
				}
			}
		});
		image.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
			}
		});
		// The delete icon stays hidden until message 0x04 fills the location. Tapping it puts the
		// label back to "显示位置", which makes postShareInfoList send blank location fields.
		delete.setVisibility(View.GONE);
		addr.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {				
			}
		});
	    delete.setOnClickListener(new OnClickListener() {
	        public void onClick(View arg0) {
	        	addr.setText("显示位置");
	        	delete.setVisibility(View.GONE);
	        }
	    });
	}
	
	public void initLayout() {
		text_row1 = (TextView) MenuView.findViewById(R.id.all);
		text_row2 = (TextView) MenuView.findViewById(R.id.special);	
		// The row that matches the current isopen gets the first color and the other row the
		// second, so reopening the menu shows the current choice.
		if ("00".equals(isopen)) {
			text_row1.setBackgroundColor(0xFF5E6473);
	        text_row2.setBackgroundColor(0xFF767C87);
		} else {
			text_row2.setBackgroundColor(0xFF5E6473);
	        text_row1.setBackgroundColor(0xFF767C87);
		}
        text_row1.setOnClickListener(new OnClickListener() {
        	
            public void onClick(View v) {
            	open.setText("公开");
            	// Choosing a row updates the label, isopen and both row colors, then closes the
            	// popup; pop is non-null here because popMenu created it just before these rows
            	// could be tapped.
            	isopen = "00";
            	text_row1.setBackgroundColor(0xFF5E6473);
                text_row2.setBackgroundColor(0xFF767C87);
		        if (pop.isShowing()) {
		        	pop.dismiss();
		        	pop = null;
		        }
            }
        });
        text_row2.setOnClickListener(new OnClickListener() {
        	
            public void onClick(View v) {
            	open.setText("私密");
            	text_row2.setBackgroundColor(0xFF5E6473);
            	text_row1.setBackgroundColor(0xFF767C87);
		        if (pop.isShowing()) {
		        	pop.dismiss();
		        	pop = null;
		        }
		        isopen = "01";
            }
        }); 
	}
	
	/**
	 * Builds a full-width chooser dialog with three actions. The camera result returns as
	 * GUIDE_CAPTURE and the local image list as GUIDE_IMAGE_LOC, both handled in onActivityResult.
	 * The grid's add cell opens this same dialog.
	 */
	private void ShowPickDialog() {
		View view = getLayoutInflater().inflate(R.layout.photo_choose, null);
		final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.FILL_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;

		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
		Button take_pic = (Button) view.findViewById(R.id.take_pic);
		Button loc_pic = (Button) view.findViewById(R.id.loc_pic);
		Button cancle = (Button) view.findViewById(R.id.cancle);
		take_pic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				mediacamera.takephoto(GUIDE_CAPTURE);
				dialog.cancel();
			}
		});
		loc_pic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// isFastDoubleClick drops a rapid second tap on the list and cancel buttons; the
				// camera button has no such check.
				if(CommUtil.isFastDoubleClick()){
					return;
				}
				Intent i = new Intent();
				i.setClass(WeiboDetailActivity_YH.this, LocImageListActivity.class);
				startActivityForResult(i, GUIDE_IMAGE_LOC);
				dialog.cancel();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(CommUtil.isFastDoubleClick()){
					return;
				}
				dialog.cancel();
			}
		});
	}

	@SuppressLint("ShowToast")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored, so a cancelled picker or camera leaves
		// list_tmp and message unchanged.
		if (resultCode != RESULT_OK) {return;}
		
		switch (requestCode) {
		case CONCATE_BACK:
			List<Map<String, Object>> list1 =  (List<Map<String, Object>>) data.getSerializableExtra("data");
			SpannableStringBuilder content = new SpannableStringBuilder();
			// Each picked contact becomes "@name" with its own WeiboAtClickSpan. For example,
			// picking Li and Wang gives "@Li@Wang" with two spans covering 0–3 and 3–8.
			for(int i=0;i<list1.size();i++){
				int size = content.length();
				content.append("@"+list1.get(i).get("name"));
				content.setSpan(new WeiboAtClickSpan(), size, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			int index = msgView.getSelectionStart();
			Editable edit = msgView.getEditableText();
			// Inserts at the cursor; when the cursor is at the end (index equals the length) or is
			// -1, appending has the same result.
			if (index >=0 && index<edit.length()) {
				edit.insert(index, content);
			} else {
				edit.append(content);
			}
			// Kept so the send handler can map the "@name" text back to ids.
			list_tmp.addAll(list1);
			break;
		case GUIDE_CAPTURE:
			String msg = mediacamera.onActivityResult_takephoto(720, 1080, 100, "");
			// A null path from the camera helper adds nothing. Otherwise the file's chunks are
			// stored under a random UUID name ending in ".png" with type "A", which is the type
			// getFile and the grid select.
			if (msg != null) {
                saveToList(msg, UUID.randomUUID().toString()+".png", "png", "A");
    			pic_layout.setVisibility(View.VISIBLE);
    			// The adapter is created when the first picture arrives; later pictures only
    			// refresh it.
    			if (picAdapter == null) {
    				picAdapter = new MyGridViewAdapter(WeiboDetailActivity_YH.this);
    				gridView.setAdapter(picAdapter);
    			} else {
    				picAdapter.notifyDataSetChanged();
    			}
			}
			break;
		// The bundle's list replaces listfile. Compression runs off the UI thread, and message
		// 0x07 adds the pictures and refreshes the grid on the UI thread.
		case GUIDE_IMAGE_LOC:
			Bundle bundles = data.getExtras();
			listfile.clear();
			// When the bundle has no "files" list, listfile stays the just-cleared list and the
			// size check below skips the work.
			if(bundles != null && bundles.getStringArrayList("files") != null){
				listfile = bundles.getStringArrayList("files");
			}
			if (listfile != null && listfile.size()>0){
				System.out.println("listfile.size()"+listfile.size());
				Dialog = CustomProgressDialog.createDialog(WeiboDetailActivity_YH.this);
				Dialog.show();
				new Thread() {
					public void run() {
						// Runs each selected file through the camera helper off the UI thread and
						// keeps the returned paths in selection order.
						final List<String> picpaths = new ArrayList<String>();
						for(int i=0; i < listfile.size(); i++){
							System.out.println("filename["+i+"]>>>>>>"+listfile.get(i));
							Uri originalUri = Uri.fromFile(new File(listfile.get(i)));
						    String  picpath = mediacamera.onActivityResult_takephoto(originalUri.getPath(),720,1080,100,"");
						    picpaths.add(picpath);
						}
						// This pass over message only logs the paths of last chunks; it changes
						// nothing.
						for (int i=0;i<message.size();i++) {
							String islast = message.get(i).getIslast();
							if ("1".equals(islast)) {
								String temp_path = message.get(i).getPicturePath();
								System.out.println("temp_path>>>>>>"+temp_path);
							}
						}
						// The paths go back as message 0x07 so that saveToList and the adapter run
						// on the UI thread.
						Message msg = handler.obtainMessage();	
		                msg.arg1 = 0x07;
		                msg.obj = picpaths;
						handler.sendMessage(msg);
					}
				}.start();				
			}
		}
	}
	
	// arg1: 0 = text posted, 1 = chunk upload result, 7 = local images loaded, 4 = location info
    @SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			// Dispatches on arg1; the what field is not consulted.
			switch (msg.arg1) {
			case 0:
				PubData data = (PubData) msg.obj;
				// Code "00" means the text post was stored: its out_id becomes the upload id, and
				// chunk 0 starts the chain when pictures are queued; otherwise the activity
				// finishes with RESULT_OK. Null data or any other code closes the dialog and
				// leaves the screen open so the user can send again.
				if (data != null && "00".equals(data.getCode())) {
					id = (String)data.getData().get("out_id");
					System.out.println("id=="+id);
					if (message.size()>0) {
						messageDlg.setText("已上传文本信息");
						cutFileUploaddetail(message.get(0).getExt(),message.get(0).getPicturePath(),message.get(0).getPicturename(), id,0,message.get(0).getStartPos(),message.get(0).getIslast(), message.get(0).getSize());
					} else {
						dowmTipDlg.dismiss();
						Toast.makeText(WeiboDetailActivity_YH.this, "分享成功", Toast.LENGTH_LONG).show();
						setResult(RESULT_OK);
						finish();
					}
				} else {
					dowmTipDlg.dismiss();
					Toast.makeText(WeiboDetailActivity_YH.this, "分享失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 0x01:
				// obj is the server's reply string for one chunk and arg2 is the index of that
				// chunk in message.
				String item =(String)msg.obj;
                int pos = msg.arg2;
                if ("99".equals(item) || "04".equals(item)) {
                	// On "04" the upload restarts from the first entry still in state "0", that is
                	// the first chunk of the earliest picture not fully sent. Num allows three
                	// restarts (0→1, 1→2, 2→3); a fourth "04" fails the share. Num goes back to 0
                	// whenever a picture's last chunk succeeds.
                	if ("04".equals(item)) {
						if (Num < 3){
							Num++;
							for (int i=0; i<message.size();i++) {
								if ("0".equals(message.get(i).getState())) {
			                    	cutFileUploaddetail(message.get(i).getExt(),message.get(i).getPicturePath(),message.get(i).getPicturename(), id,i,message.get(i).getStartPos(),message.get(i).getIslast(),message.get(i).getSize());
                                    break;
								}
							}
		                } else {
		                	dowmTipDlg.dismiss();
							Toast.makeText(WeiboDetailActivity_YH.this, "当前网络不稳定,分享失败", Toast.LENGTH_SHORT).show();
		                }
					} else {
						// On "99" the same index is resent. failueNum counts consecutive "99"
						// replies: the first and second retry, and the third (3 > 2) fails the
						// share. Any successful chunk resets it to 0.
						failueNum++;
						if (failueNum > 2) {
							dowmTipDlg.dismiss();
							Toast.makeText(WeiboDetailActivity_YH.this, "当前网络不稳定,分享失败", Toast.LENGTH_SHORT).show();
	                    } else {
	    					if (message.size() == 0) {
	    						dowmTipDlg.dismiss();
	    						picAdapter.notifyDataSetChanged();
	    						Toast.makeText(WeiboDetailActivity_YH.this, "因手机内存不足，拍照上传失败，请重新拍！", Toast.LENGTH_LONG).show();	
	    					} else {
	    						cutFileUploaddetail(message.get(pos).getExt(),message.get(pos).getPicturePath(),message.get(pos).getPicturename(), id,pos,message.get(pos).getStartPos(),message.get(pos).getIslast(),message.get(pos).getSize());
	    					}
	                    }
	                }
                } else {
                	// Progress counts chunks, not bytes: after index 2 of 5 entries it shows
                	// (2+1)*100/5 = 60%.
                	messageDlg.setText("已上传"+(pos+1)*100/message.size()+"%");
                	failueNum = 0;
                	// When a picture's last chunk succeeds, every entry with that picture name
                	// becomes state "1"; the "04" restart uses this to skip finished pictures, and
                	// the final cleanup uses it to pick files to delete.
                	if ("1".equals(message.get(pos).getIslast())) {
                		Num = 0;
                		for(int i=0; i<message.size();i++){
                			if (message.get(i).getPicturename().equals(message.get(pos).getPicturename())){
                				message.get(i).setState("1");
                    		}
                		}
                	}
                	int length =message.size();
                	Log.e("pos>>>>>>>>>>>>>>", pos+"");
					// After the last index succeeds, the local files of completed pictures are
					// deleted and the activity finishes; before that, the next index is sent, so
					// each reply starts exactly one further request.
					if (pos == length-1) {
						dowmTipDlg.dismiss();
						System.out.println("jjjjjjjjjjjjjjjjjjjjj");
						Toast.makeText(WeiboDetailActivity_YH.this, "分享成功！", Toast.LENGTH_LONG).show();
						for (int i=0; i<message.size();i++) {
							if ("1".equals(message.get(i).getState()) &&  "1".equals(message.get(i).getIslast())) {
								File img2 = new File(message.get(i).getPicturePath());
								Files.deleteFile(img2);
							}
						}
						setResult(RESULT_OK);
						finish();
					} else {
						cutFileUploaddetail(message.get(pos+1).getExt(),message.get(pos+1).getPicturePath(),message.get(pos+1).getPicturename(), id,pos+1,message.get(pos+1).getStartPos(),message.get(pos+1).getIslast(),message.get(pos+1).getSize());
					}
                }
				break;	
			case 0x07:
				// Closes the compression progress dialog, stores each returned path as chunks,
				// then shows or refreshes the grid.
				if (Dialog != null) { Dialog.dismiss(); }
				List<String> paths = (List<String>) msg.obj;
				if (paths != null) {
					for (int i=0; i<paths.size(); i++) {
						saveToList(paths.get(i), UUID.randomUUID().toString()+".png", "png", "A");
					}
				}
				pic_layout.setVisibility(View.VISIBLE);
				if (picAdapter == null) {
					picAdapter = new MyGridViewAdapter(WeiboDetailActivity_YH.this);
					gridView.setAdapter(picAdapter);
				} else {
					picAdapter.notifyDataSetChanged();
				}
				break;
			case 0x04:
				String loc_info_tmp = (String)msg.obj;
				// An empty or null location string returns at once, leaving the label and spinner
				// unchanged.
				if (loc_info_tmp==null || loc_info_tmp.equals("")){
					return;
				} else {
					image.setVisibility(View.VISIBLE);
					progress.setVisibility(View.GONE);
					addr.setEnabled(true);
					System.out.println("loc_info_tmp=="+loc_info_tmp);
					// Expects "lat;lon;address", with anything from "(" on cut from the address.
					// For example, "30.1;120.2;Some Road(near gate)" gives lat "30.1", lon "120.2"
					// and addrs "Some Road". With fewer than three parts the image and spinner
					// still switch, but the location fields and label keep their old values.
					String[] locs = loc_info_tmp.split(";");
					if (locs.length>2) {
						if (locs[2].indexOf("(") > -1) {
							addrs = locs[2].substring(0, locs[2].indexOf("("));
						} else {
							addrs = locs[2];
						}
						lat = locs[0];
						lon = locs[1];
					    addr.setText(addrs);
					    delete.setVisibility(View.VISIBLE);
					    addr.setTextSize(14);
					}
				}
				break;				
			}
		}
	};
    /**
     * Builds the text-post request from the user, the current text, the mention ids and isopen,
     * converts it to JSON with JsonTool.maptojson, and passes it to uploadMessage; the map is
     * cleared once converted.
     */
    private void postShareInfoList(String ids) {
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("compId", user.getCompId());
		resMap.put("empId", user.getUserId());
		resMap.put("content", msgView.getText().toString());
		resMap.put("ids", ids);
		resMap.put("is_open", isopen);
		// Location fields are sent blank while the addr label reads "显示位置". Otherwise they use
		// lat, lon and addrs as last set by message 0x04.
		if ("显示位置".equals(addr.getText().toString())) {
			resMap.put("lat", "");
	        resMap.put("lon", "");
	        resMap.put("addr", "");
		} else {
	        resMap.put("lat", lat);
	        resMap.put("lon", lon);
	        resMap.put("addr", addrs);
		}
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "proc_write_blog_client");
		String xml = JsonTool.maptojson(resMap);
		resMap.clear();
		uploadMessage(xml);
	}
	/**
	 * Calls PubCommonServiceImpl.loadData off the UI thread and posts the PubData (possibly null)
	 * as message 0, where a null is treated like a failure code.
	 */
	private void uploadMessage(final String reqxml) {  
		new Thread(){
			public void run() {
				PubData pubdatalist = new PubCommonServiceImpl().loadData(reqxml);
				Message msg = handler.obtainMessage();	
				msg.obj = pubdatalist;
				msg.arg1 = 0;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Deletes the file and removes every chunk entry whose path matches, so all chunks of one
	 * picture go together; pos is not used. The list is refilled in place, so the same message
	 * object stays shared.
	 */
	public void deleteFile(int pos, String path) {
	    File img2 = new File(path);
	    Files.deleteFile(img2);
	    List<Picture> temp = new ArrayList<Picture>();
	    for(int i=0; i<message.size();i++){
	    	if(!path.equals(message.get(i).getPicturePath())){
	    		temp.add(message.get(i));
	    	}
	    }
	    message.clear();
	    for (int j=0; j<temp.size();j++) {
	    	message.add(temp.get(j));
	    }
	}
	private int failueNum = 0,Num = 0;
	private ArrayList<String> listfile = new ArrayList<String>();
	/**
	 * Returns one entry per picture, its last chunk, limited to the given type and kept in list
	 * order.
	 */
	public List<Picture> getFile(String type) {
	    List<Picture> temp = new ArrayList<Picture>();
	    for(int i=0; i<message.size();i++){
	    	if (type.equals(message.get(i).getType())&&"1".equals(message.get(i).getIslast())) {
	    		temp.add(message.get(i));
	    	}
	    }
	    return temp;
	}
	/**
	 * Adds one Picture per chunk offset, all sharing path, name, ext and type, with state "0";
	 * only the final offset is marked islast "1". A null or empty offset array, as for a zero-byte
	 * file, adds nothing.
	 */
	public void saveToList(String path, String name, String ext, String type){
		long[] array = cutFileUploadNum(path);
		if (array != null && array.length > 0){
			int length = array.length;
			for (int i = 0;i < length; i++){
				Picture pic = new Picture();
				if (i == length-1){
					pic.setPicturePath(path);
					pic.setState("0");
					pic.setExt(ext);
					pic.setStartPos(array[i]);
					pic.setIslast("1");
					pic.setPicturename(name);
					pic.setType(type);
				} else {
					pic.setPicturePath(path);
					pic.setState("0");
					pic.setExt(ext);
					pic.setStartPos(array[i]);
					pic.setIslast("0");
					pic.setPicturename(name);
					pic.setType(type);
				}
				message.add(pic);
			}
		}
	}
	// Returns the start offset of every 100 KB chunk of the file
	public long[] cutFileUploadNum(String filePath) {
		// Exceptions are swallowed: one thrown before the array is allocated returns null, which
		// saveToList treats as nothing to add.
		long[] arrayStr = null;
		try {
			FileAccessI fileAccessI = new FileAccessI(filePath,0);			
			Long nStartPos = 0L;
			Long length = fileAccessI.getFileLength();	
			int mBufferSize = 1024*100;	
			// Rounds up to whole 100 KB slots; a 250000-byte file gives (250000 + 102399) / 102400
			// = 3 slots, with offsets 0, 102400 and 204800 when each read returns a full buffer.
			int lens = (int) ((length+mBufferSize-1)/mBufferSize);
			arrayStr = new long[lens];
			long nStart = nStartPos;
			// Each next offset is advanced by the length getContent actually returned, not by a
			// fixed step.
			for (int i = 0;nStart < length;i++) {
				arrayStr[i] = nStart;
				Detail detail = fileAccessI.getContent(nStart);
				long nRead = detail.length;
				nStart+=nRead;
			}
		} catch (Exception e) {
		}
		return arrayStr;
	}
    /**
     * Builds and sends exactly one chunk. The next chunk goes out only after the handler receives
     * this chunk's reply, so uploads are strictly sequential. Nothing is sent when startpos is at
     * or past the file length; when reading throws, a "99" reply is posted.
     */
    public void cutFileUploaddetail(String fileType,String filePath,final String vedioFileName,String id, final int pos,long startpos,String islast, String times) {
		try {
			final FileAccessI fileAccessI = new FileAccessI(filePath,0);			
			final Long length = fileAccessI.getFileLength();
			final long nStart = startpos;
			if(nStart < length){
				Calendar cale = Calendar.getInstance(Locale.CHINA);
				int year = cale.get(Calendar.YEAR);
				// Calendar.MONTH counts from 0, so a March upload puts 2 in the month segment of
				// the path.
				int month = cale.get(Calendar.MONTH);
				int day = cale.get(Calendar.DAY_OF_MONTH);
				String lastValidate = null;
				long nRead = 0L;
				Detail detail = null;
				// The entry's islast flag chooses between getContent and getContent_last for the
				// read, while the request's own "islast" is recomputed below from the position
				// reached.
				if ("0".equals(islast)) {
					detail = fileAccessI.getContent(nStart);
				    nRead = detail.length;
				} else {
					detail = fileAccessI.getContent_last(nStart);
					nRead = detail.length;
				}
				Map<String, Object> resMap = new HashMap<String, Object>();
				resMap.put("FileName", vedioFileName);
				// The chunk bytes travel Base64-encoded under the "VEDIO" key.
				resMap.put("VEDIO",new String(Base64.encodeBase64(detail.b)));
				resMap.put("start", nStart);
				resMap.put("ext", fileType);
				// Only the chunk that reaches the end of the file carries an MD5 of the whole
				// file; earlier chunks send a null MD5Str.
				if (nStart+nRead >= length) {
					resMap.put("islast", "1");
					System.out.println("1  "+islast);
					lastValidate = MD5.getFileMD5String(new File(filePath));
					resMap.put("MD5Str", lastValidate);
				} else {
					resMap.put("islast", "0");
					System.out.println("0  "+islast);
					resMap.put("MD5Str", lastValidate);
				}
				resMap.put("TIMES", times);
				resMap.put("OPTTYPE", "W");
				String imagepath = "/images/attachment/"+year+"/"+month+"/"+day;
				resMap.put("path", imagepath);
				resMap.put("UPLOADID", id);
				resMap.put("sqlType", "sql");
				resMap.put("sqlKey", "sql_upload_picorvideo_client");
				String xml = JsonTool.maptojson(resMap);
				upAttachment(xml, pos);
			}
		} catch (Exception e) {
			// Builds a message with arg1 0x01, arg2 pos and obj "99", so a read failure follows
			// the same "99" retry path as a server reply.
			handler.sendMessage(handler.obtainMessage(0, 0x01, pos, "99"));
		}
	}
    /**
     * Sends one chunk through updateInfoAttachment_MD5 on a new thread and posts the reply string
     * with its index as message 0x01.
     */
    public void upAttachment(final String xml, final int pos) {  
		new Thread(){
			public void run() {
				String item = new PubCommonServiceImpl().updateInfoAttachment_MD5(xml);
				Message msg = handler.obtainMessage();	
			    msg.obj = item;
			    msg.arg1 = 0x01;
			    msg.arg2 = pos;
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * The position and picture path travel in the dialog's map and come back to recClick, which
	 * deletes by path.
	 */
	public void dialog(int position, List<Picture> pic) {
		Map<String, Object> msg = new HashMap<String, Object>();
		msg.put("position", position);
		msg.put("pic", pic.get(position).getPicturePath());
		MyDialog dialogdelete = new MyDialog(this, R.style.Theme_dialog, "删除提示", "确认删除吗？", "确认", "取消", msg);
		dialogdelete.setCallfuc(this);
		dialogdelete.show();
	}
	
	/**
	 * Shows the pictures in message as cells and appends an add cell; getView relies on the pic
	 * list built by the latest getCount.
	 */
	class MyGridViewAdapter extends BaseAdapter {
		private Context context;
		private Holder holder = null;
        private List<Picture> pic = null;
		
		public MyGridViewAdapter(Context context) {
			this.context = context;
		}
		
		public int getCount() {
			// Rebuilds pic on every call from getFile("A") and appends a placeholder with islast
			// "2" as the add cell. With no pictures the list stays empty and 0 is returned, so no
			// add cell appears. For example, two pictures of three chunks each give a count of 3.
			pic = getFile("A");
			if(pic != null && !pic.isEmpty()){
				Picture pic_temp = new Picture();
				pic_temp.setIslast("2");
				pic.add(pic_temp);
			}
			return pic.size();
		}
		
		public Object getItem(int arg0) {
			return arg0;
		}
		
		public long getItemId(int arg0) {
			return arg0;
		}
		
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// A new holder is made every time but is replaced by the tagged one when a view is
			// recycled.
			holder = new Holder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.weibo_image_item, null);
				holder.imageView = (ImageButton) convertView.findViewById(R.id.ItemImage);
				holder.deleteBtn = (ImageButton) convertView.findViewById(R.id.deletebtn);
				holder.pic_linear = (LinearLayout) convertView.findViewById(R.id.pic_linear);
				holder.take_pic = (ImageButton) convertView.findViewById(R.id.take_pic);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Cells marked "1" show the rounded picture and its delete button; the "2" placeholder
			// shows only the take-picture button.
			if ("1".equals(pic.get(position).getIslast())) {
				String imagePath = pic.get(position).getPicturePath();
				if(imagePath != null && !"".equals(imagePath)){
					Drawable drawable = new BitmapDrawable(ImageUtil.roundCorners(ImageUtil.getbitmap(WeiboDetailActivity_YH.this, imagePath), 5f));
					holder.imageView.setBackgroundDrawable(drawable);
				}
				holder.pic_linear.setVisibility(View.VISIBLE);
				holder.take_pic.setVisibility(View.GONE);
			} else if ("2".equals(pic.get(position).getIslast())) {
				holder.pic_linear.setVisibility(View.GONE);
				holder.take_pic.setVisibility(View.VISIBLE);
			}
			// The cell position is kept in the tag so the click reads the position of the
			// currently bound item.
			holder.deleteBtn.setTag(position);
			holder.deleteBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());
					System.out.println(pos+"  jj  "+pic.size());
					dialog(pos, pic);
				}
			});
			holder.take_pic.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					ShowPickDialog();	
				}
			});
			holder.imageView.setTag(position);
			holder.imageView.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View arg0, MotionEvent arg1) {
					// On ACTION_UP it opens the viewer with the paths of all real pictures; the
					// grid position equals the viewer index because the placeholder is always
					// last. Returning false leaves the event unconsumed.
					if (arg1.getAction() == MotionEvent.ACTION_UP) {
						int pos = Integer.parseInt(arg0.getTag().toString());
						List<Map<String, Object>> map = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < pic.size(); i++) {
							if ("1".equals(pic.get(i).getIslast())) {
								Map<String, Object> data = new HashMap<String, Object>();
								data.put("url", pic.get(i).getPicturePath());
								map.add(data);
							}
						}
						Intent i = new Intent();
						i.setClass(WeiboDetailActivity_YH.this, ImagePhotoViewActivity.class);
						i.putExtra("data", (Serializable) map);
						i.putExtra("path", Config.FILEPATH);
						i.putExtra("postion", pos);
						startActivity(i);
					}
					return false;
				}
			});
			return convertView;
		}
		
		private class Holder {
			ImageButton imageView;
			ImageButton deleteBtn, take_pic;
			LinearLayout pic_linear;
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void recClick(String name, int type, Map<String, Object> msg) {
		// Acts only when the name equals the delete dialog's title and type is 0, then removes
		// that picture's chunks and refreshes the grid.
		if ("删除提示".equals(name) && type == 0) {
			int position = Integer.parseInt(msg.get("position").toString());
			String pic = msg.get("pic").toString();
			deleteFile(position, pic);
			picAdapter.notifyDataSetChanged();
		}
	}
	
	public void recClick(String arg1, SpannableString arg2) {
		// Code "1" appends the emoticon span at the end of the text, not at the cursor; code "2"
		// acts as backspace.
		if ("1".equals(arg1)) {
			msgView.append(arg2);
			Log.e("arg2>>>>>>>>>>>>>>>>>", ""+arg2);
		} else if ("2".equals(arg1)) {
			int selection = msgView.getSelectionStart();
			String text = msgView.getText().toString();
		    if (selection > 0) {
		        String text2 = text.substring(selection - 1, selection);
		        // When the character before the cursor is "]", the whole "[...]" code is removed,
		        // starting from the last "[" before the cursor. Otherwise a single character before
		        // the cursor is deleted.
		        if ("]".equals(text2) && text.lastIndexOf("[", selection - 1) > -1) {
		            int start = text.lastIndexOf("[", selection - 1);
		            int end = selection;
		            msgView.getText().delete(start, end);
		            return;
		        }
		        msgView.getText().delete(selection - 1, selection);
		    }
		}
	}
	
	public void popMenu(View menuview,View view){
        // With no popup a new one opens (outside-touchable); a showing popup is dismissed and
        // cleared; a popup that exists but is hidden is replaced by a new one that is not
        // outside-touchable.
        if (pop == null) {
		    pop = new PopupWindow(menuview, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);
		    pop.setBackgroundDrawable(new ColorDrawable(0)); 
		    pop.setAnimationStyle(R.style.PopupAnimation);
		    pop.setOutsideTouchable(true);					 	
		    pop.showAsDropDown(view,1,10);
		    pop.update();
	    } else {
            if (pop.isShowing()) {
				pop.dismiss();
				pop = null;
            } else {
            	pop = null;
			    pop = new PopupWindow(menuview, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);
			    pop.setBackgroundDrawable(new ColorDrawable(0));
			    pop.setAnimationStyle(R.style.PopupAnimation);
			    pop.setOutsideTouchable(false);					 	
			    pop.showAsDropDown(view,1,10);
			    pop.update();
            }
        }
       
    }
	
}
