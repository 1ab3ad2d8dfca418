/*
 * Lets the user write a short post with text, @-mentioned contacts, emoji, a public or private
 * setting and attached pictures, then uploads it in two stages. Pressing send builds a request in
 * postShareInfoList, and uploadMessage posts it on a worker thread. The handler's case 0 reads the
 * returned id and starts sending picture chunks one at a time through cutFileUploaddetail and
 * upAttachment. Each chunk reply comes back as case 1, which sends the next chunk or retries.
 * Pictures enter through onActivityResult, where saveToList splits each file into chunk entries in
 * the shared message list, and MyGridViewAdapter shows one tile per picture plus an add-picture
 * tile.
 */
package com.android.dthb.ui;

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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.android.dxtk.entity.Picture;
import com.android.dxtk.view.CustomDialog;
import com.android.dxtk.view.CustomProgressDialog;
import com.android.dxtk.view.FaceRelativeLayout;
import com.android.dxtk.view.KeyboardListenRelativeLayout;
import com.android.dxtk.view.MyDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.CommUtil;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.FileAccessI;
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

public class WeiboDetailActivity extends Activity implements MyDialog.Receive, FaceRelativeLayout.Rebackface
{
    private Button back;
	private Button upload;
	private TextView messageDlg;   //dwonTipDlg
	private TextView title_tv;
	private LinearLayout pic_linear;
	private LinearLayout special_linear;
	private LinearLayout emotion_linear;
	private LinearLayout open_linear;//公开，私密切换
	private LinearLayout pic_layout;
	private EditText msgView;
	private ImageView delete;
	private MyGridView gridView;  //detail
	private ImageView image;
	private View MenuView = null;  //公开、私密选择菜单
	private int mpaddingLeft = 5;
	private TextView text_row1;
	private TextView text_row2;
	private TextView open;//切换成私密或公开
	private MyGridViewAdapter picAdapter;
	
	/**
	 * A flat list of upload chunks, not of pictures. Each picture adds one Picture entry per
	 * chunk, and all of them share the same path and name. Only the final chunk has islast "1".
	 * Handler case 1 uses the indexes in this list as the send order.
	 */
	private List<Picture> message = new ArrayList<Picture>();
	
	/**
	 * Set to true by the keyboard listener on state -3 and to false on -2. It is read before
	 * toggling the input method so that a click hides the keyboard only while it is considered
	 * shown.
	 */
	private Boolean keyboardState = true;
	private Boolean ispop = false;
	
	private UserInfo user; 
	private static final int GUIDE_IMAGE=0x11;  //进入相册标识
	private static final int GUIDE_IMAGE_LOC=0x71;  //进入本地设备相册标识
	private static final int GUIDE_CAPTURE=0x31;  //拍照标识
	private static final int CONCATE_BACK=0x21;  //选择联讯人标识
	/**
	 * The id the server returns for the text post in case 0. It is sent as UPLOADID with every
	 * picture chunk so the chunks are tied to that post.
	 */
	private String id;
	private String lat;
	private String lon;
	private TextView addr;
	private String addrs;
	private PopupWindow pop;
	private MediaCamera mediacamera;
	private CustomDialog dowmTipDlg;
	
	private View facelayout;
	private FaceRelativeLayout facerelativelayout;
	
	
	private KeyboardListenRelativeLayout relativeLayout;  //根布局

	private DisplayMetrics metrics;
	
	private int recordTime;
	private View mMidview;
	private DatabaseHelper dbHelper;

	private List<Map<String, Object>> list_tmp = new ArrayList<Map<String, Object>>();
	/**
	 * Holds "00" after the first menu row is chosen and "01" after the second. It is sent as
	 * is_open, and "01" requires at least one mentioned contact before sending.
	 */
	private String isopen="00";  
	/**
	 * All worker threads report here, dispatched on arg1. 0 is the text post result, 1 is a chunk
	 * upload result with the chunk index in arg2, 4 is a location string, and 7 is the list of
	 * compressed album paths.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.arg1){
			case 0:
				//解析上传个人说说
				PubData pubData = (PubData)msg.obj;
				if(pubData != null){
					if("00".equals(pubData.getCode())){
						//上传成功
						id = (String) pubData.getData().get("out_id");
						System.out.println("id=="+id);
						// The first chunk of the list is sent here. From then on, each case 1
						// reply sends the next index, so only one chunk request runs at a time.
						if(message.size()>0){
							//需要上传附件
							messageDlg.setText("\u5df2\u4e0a\u4f20\u6587\u672c\u4fe1\u606f");
							cutFileUploaddetail(message.get(0).getExt(), message.get(0).getPicturePath(), message.get(0).getPicturename(), id, 0, message.get(0).getStartPos(), message.get(0).getIslast(),message.get(0).getSize());						
						}else{
							dowmTipDlg.dismiss();
							Toast.makeText(WeiboDetailActivity.this, "分享成功",Toast.LENGTH_LONG).show();
							setResult(RESULT_OK);
							finish();
						}
					}
				}
				// Covers both a null result and any code other than "00". The success path has
				// already finished the activity, so this only closes the dialog and reports
				// failure.
				if(pubData == null || !"00".equals(pubData.getCode())){
					dowmTipDlg.dismiss();
					Toast.makeText(WeiboDetailActivity.this, "分享失败",Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				//处理上传附件返回结果
				String item=(String)msg.obj;
				int arg2 = msg.arg2;
				if("99".equals(item) || "04".equals(item)){
					// A "04" reply is retried up to three times in total across the upload, since
					// Num resets only after a picture's last chunk succeeds. The resend picks the
					// first entry whose state is still "0". That entry is the first chunk of the
					// earliest picture not yet fully sent, so that picture restarts from its
					// beginning.
					if("04".equals(item)){
						if(Num < 3){
							Num++;
							for(int i=0;i<message.size();i++){
								if("0".equals(message.get(i).getState())){
									cutFileUploaddetail(message.get(i).getExt(), message.get(i).getPicturePath(), message.get(i).getPicturename(), id, i, message.get(i).getStartPos(), message.get(i).getIslast(),message.get(i).getSize());
									break;
								}
							}
						}else{
							dowmTipDlg.dismiss();
							Toast.makeText(WeiboDetailActivity.this, "当前网络不稳定,分享失败",Toast.LENGTH_SHORT).show();
						}
					}else{
						// A "99" reply, also produced by cutFileUploaddetail when it throws,
						// resends the same chunk arg2. The first and second consecutive failures
						// bring failueNum to 1 and 2 and retry; the third makes it 3 and gives up.
						failueNum++;
						if(failueNum>2) {
							dowmTipDlg.dismiss();
							Toast.makeText(WeiboDetailActivity.this, "当前网络不稳定,分享失败",Toast.LENGTH_SHORT).show();
						}else{
							if (message.size() == 0) {
								dowmTipDlg.dismiss();
								picAdapter.notifyDataSetChanged();
								Toast.makeText(WeiboDetailActivity.this, "因手机内存不足，拍照上传失败，请重新拍！", Toast.LENGTH_LONG).show();
							}else{
								cutFileUploaddetail(message.get(arg2).getExt(), message.get(arg2).getPicturePath(), message.get(arg2).getPicturename(), id, arg2, message.get(arg2).getStartPos(), message.get(arg2).getIslast(),message.get(arg2).getSize());
							}
						}
					}
					return;
				}
				// Progress counts chunks, not bytes. With 3 chunks, index 0 shows 33% and index 2
				// shows 100%.
				messageDlg.setText("已上传"+((arg2+1)*100/message.size())+"%");
				failueNum = 0;
				// When a picture's last chunk is accepted, every chunk with the same name is
				// marked "1". Names are random UUIDs from saveToList, so only that picture's
				// entries match.
				if("1".equals(message.get(arg2).getIslast())){
					Num = 0; //每一张图片最后一片的状态
					for(int i=0;i<message.size();i++){
						if(message.get(i).getPicturename().equals(message.get(arg2).getPicturename())){
							message.get(i).setState("1");
						}
					}
				}
				
				int length = message.size();
				Log.e("pos>>>>>>>>>>>>>>", arg2+"");
				// The last index means every chunk has been accepted. The local file of each fully
				// sent picture is then deleted, and RESULT_OK is returned to the caller.
				if (arg2 == length -1) {
					
					dowmTipDlg.dismiss();
					System.out.println("jjjjjjjjjjjjjjjjjjjjj");
					Toast.makeText(WeiboDetailActivity.this, "分享成功！", Toast.LENGTH_LONG).show();
					for(int i=0;i<message.size();i++){
						if("1".equals(message.get(i).getState()) && "1".equals(message.get(i).getIslast())){
							File f = new File(message.get(i).getPicturePath());
							Files.deleteFile(f);
						}
					}
					setResult(RESULT_OK);  //修改通知 、成功后通知上级页面更新数据												
					finish();
				}else{
					cutFileUploaddetail(message.get(arg2+1).getExt(), message.get(arg2+1).getPicturePath(), message.get(arg2+1).getPicturename(), id, arg2+1, message.get(arg2+1).getStartPos(), message.get(arg2+1).getIslast(),message.get(arg2+1).getSize());
				}
				break;
			case 4:
				//处理返回的地址信息
				String loc_info_tmp=(String)msg.obj;//"lat;lon;地址"
				if(loc_info_tmp==null||loc_info_tmp.equals("")){
				}else{
					image.setVisibility(View.VISIBLE);
					progress.setVisibility(View.GONE);
					addr.setEnabled(true);
					System.out.println("loc_info_tmp=="+loc_info_tmp);
					String[] locs = loc_info_tmp.split(";");
					// With fewer than three fields, lat, lon and addrs keep their old values,
					// although the icon is still shown and addr is enabled.
					if(locs.length > 2){
						if(locs[2].indexOf("(")>-1){
							addrs = locs[2].substring(0,locs[2].indexOf("("));
						}else{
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
			case 7:
                // Closes the progress dialog shown before album compression started. Each returned
                // path is stored as a png under a new UUID name with type "A", and the grid
                // adapter is created on first use.
                if (Dialog!=null){
                    Dialog.dismiss();
                }
                List<String> paths = (List<String>) msg.obj;
                for (int i = 0; paths != null && i < paths.size(); i++) {
                    saveToList(paths.get(i), UUID.randomUUID().toString() + ".png", "png", "A");
                }
    			pic_layout.setVisibility(View.VISIBLE);
    			if (picAdapter == null) {
    				picAdapter = new MyGridViewAdapter(WeiboDetailActivity.this);
    				gridView.setAdapter(picAdapter);
    			}else{
    				picAdapter.notifyDataSetChanged();    						
    			}
				break;
			}
		}
	};
	private ProgressBar progress;
	private int[] mviewpos = new int[2];
	private int popWidth = 480;
	private String fileName;
	private ArrayList<String> listfile = new ArrayList<String>();
	/**
	 * Progress dialog shown while album pictures are compressed off the main thread. Handler case
	 * 7 dismisses it.
	 */
	private CustomProgressDialog Dialog=null;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_detail);
		mMidview = findViewById(R.id.title_view);
		upload = (Button) mMidview.findViewById(R.id.btn_next);
		back = (Button) mMidview.findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);  //修改通知 、成功后通知上级页面更新数据
				finish();
			}
		});
		
		title_tv = (TextView) mMidview.findViewById(R.id.title_text);
		title_tv.setText(R.string.work_share);
		upload.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ShowToast")
			@Override
			public void onClick(View v) {
				System.out.println("jjjjjjjjj==");
				
				String ids = "";

				String content = msgView.getText().toString();
				System.out.println("content=="+content);
				// Builds ids from every stored contact whose "@name" still appears in the text,
				// joined with "#". For example, contacts 5 and 9 both present give "5#9". A
				// contact picked twice is listed twice.
				for(int i=0;i<list_tmp.size();i++){
					if(content.indexOf("@" + (String) list_tmp.get(i).get("name"))>-1){
						if("".equals(ids)){
							ids = (String) list_tmp.get(i).get("id");
						}else{
							ids += "#"+(String) list_tmp.get(i).get("id");
						}
					}
				}

				
				// Empty text is rejected first, then private mode without any mentioned contact.
				// Only then does the dialog open and the post start.
				if(content.length()<=0){
					Toast.makeText(WeiboDetailActivity.this, "请输入内容！", Toast.LENGTH_SHORT).show();
				}else if("01".equals(isopen) && "".equals(ids)){
					Toast.makeText(WeiboDetailActivity.this, "发私有广播必须@用户哦~", Toast.LENGTH_SHORT).show();
				}else{
					if (!dowmTipDlg.isShowing()) {  //loading..
						dowmTipDlg.show();
					}
					System.out.println("ids=="+ids);
					postShareInfoList(ids);  //提交分享编辑的信息
				}
			}
		});
		upload.setText(R.string.send);
		upload.setVisibility(View.VISIBLE);
		dbHelper = new DatabaseHelper(this);		
		mediacamera = new MediaCamera(this, Config.FILEPATH);
		user = dbHelper.getUserInfo();
		relativeLayout = (KeyboardListenRelativeLayout)findViewById(R.id.keyboardRelativeLayout);
		metrics = new DisplayMetrics();
		// A keyboard-shown state also hides the emoji panel, so the two never overlap.
		relativeLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
			public void onKeyboardStateChanged(int state) {
				switch (state) {
				case -3:
					keyboardState = true;
					if(facelayout.getVisibility()==View.VISIBLE){
						facelayout.setVisibility(View.GONE);
					}
					break;
				case -2:
					keyboardState = false;
					break;
				}
			}
		});
		progress = (ProgressBar)findViewById(R.id.progressbar);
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
	    facerelativelayout = (FaceRelativeLayout)facelayout.findViewById(R.id.FaceRelativeLayout);
	    facerelativelayout.setChgLsn(this);//回调---
	    
		addr = (TextView) findViewById(R.id.addr);
		delete = (ImageView) findViewById(R.id.delete);
		open = (TextView) findViewById(R.id.open);
		dowmTipDlg = new CustomDialog(this);
		dowmTipDlg.setCancelable(false);
		messageDlg = (TextView) dowmTipDlg.findViewById(com.qmuiteam.qmui.R.id.message);
		messageDlg.setText("正在上传数据...");
		
		// Typing "@" removes that character and opens the contact picker. The picked names come
		// back in onActivityResult as "@name" spans inserted at the cursor.
		msgView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//判断输入值中插入的字符是否为@符
				if(s.toString().length()>=1){
					int index = msgView.getSelectionStart();
					// Takes the character just before the cursor. The index > 0 guard avoids
					// substring(-1) when the cursor is at the start.
					String str_temp = index > 0 ? s.toString().substring(index-1, index) : "";		
					if ("@".equals(str_temp)) {//输入@符跳转到联系人界面
						msgView.getText().delete(index-1,index);
						if (keyboardState){
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						}
						facelayout.setVisibility(View.GONE);
						Intent i =new Intent(WeiboDetailActivity.this,WeiboContactActivy.class);
						i.putExtra("name", (Serializable)list_tmp);
						startActivityForResult(i,CONCATE_BACK);
						System.out.println("aaaaaaaaaaaaa");
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// Hides the keyboard and the emoji panel before the picture chooser opens, so the bottom
		// dialog is not covered.
		pic_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (keyboardState){
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				facelayout.setVisibility(View.GONE);
				ShowPickDialog();
			}
		});
		special_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (keyboardState){
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			    facelayout.setVisibility(View.GONE);
				Intent i =new Intent(WeiboDetailActivity.this,WeiboContactActivy.class);
				i.putExtra("name", (Serializable)list_tmp);
				startActivityForResult(i,CONCATE_BACK);
			}
		});
		emotion_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(facelayout.getVisibility() == View.GONE){
					if (keyboardState){
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}

					facelayout.setVisibility(View.VISIBLE);

				}else{
			       facelayout.setVisibility(View.GONE);
				}
			}
		});
		// Any open menu is closed first. When keyboardState is still true, this click only toggles
		// the keyboard, because the flag changes later through the listener; the menu opens only
		// on a click made while the flag is false.
		open_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				facelayout.setVisibility(View.GONE);

				if(pop!=null){
					if (pop.isShowing()) {
						pop.dismiss();
						pop=null;
					}
				}
				
				if (keyboardState){
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				if (!keyboardState) {
					v.getLocationOnScreen(mviewpos);
					if(mviewpos[0]+popWidth>=metrics.widthPixels){
						mpaddingLeft = mviewpos[0]-(metrics.widthPixels-popWidth);
					}
					MenuView = getLayoutInflater().inflate(R.layout.weibo_detail_pop, null);
					initLayout();
					popMenu(MenuView,v);
				}
			}
		});
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		delete.setVisibility(View.GONE);
		addr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addr.setText("显示位置");
				delete.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Highlights the current choice with the darker color. Each row sets the label, sets isopen
	 * and closes the popup, so the next open_linear click builds a fresh one.
	 */
	public void initLayout() {
		text_row1 = (TextView) MenuView.findViewById(R.id.all);
		text_row2 = (TextView) MenuView.findViewById(R.id.special);
		if("00".equals(isopen)){
			text_row1.setBackgroundColor(0xff5e6473);
			text_row2.setBackgroundColor(0xff767c87);
		}else{
			text_row2.setBackgroundColor(0xff5e6473);
			text_row1.setBackgroundColor(0xff767c87);
		}
		text_row1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				open.setText("公开");
				isopen = "00";
				text_row1.setBackgroundColor(0xff5e6473);
				text_row2.setBackgroundColor(0xff767c87);
				if(pop.isShowing()){
					pop.dismiss();
					pop = null;
				}
			}
		});

		text_row2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				open.setText("私密");
				text_row2.setBackgroundColor(0xff5e6473);
				text_row1.setBackgroundColor(0xff767c87);
				if(pop.isShowing()){
					pop.dismiss();
					pop=null;
				}
				isopen = "01";
			}
		});
	}
	
	/**
	 * Builds a full-width bottom dialog. Setting y to the screen height pushes it to the bottom
	 * edge. Its buttons start the camera (GUIDE_CAPTURE) or the local album (GUIDE_IMAGE_LOC), and
	 * both results are handled in onActivityResult.
	 */
	private void ShowPickDialog() {
		View view = getLayoutInflater().inflate(R.layout.photo_choose, null);
		final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
		// 拍照
		Button take_pic = (Button) view.findViewById(R.id.take_pic);
		// 本地相册选择图片
		Button loc_pic = (Button) view.findViewById(R.id.loc_pic);
		// 取消按钮
		Button cancle = (Button) view.findViewById(R.id.cancle);//退出
		take_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mediacamera.takephoto(GUIDE_CAPTURE);
				dialog.cancel();
			}
		});
		loc_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores rapid repeat taps, so the album screen is not started twice.
				if(CommUtil.isFastDoubleClick()){
					return;
				}
				Intent i=new Intent();
		        i.setClass(WeiboDetailActivity.this, LocImageListActivity.class);
		        startActivityForResult(i, GUIDE_IMAGE_LOC) ;      
				dialog.cancel();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CommUtil.isFastDoubleClick()){
					return;
				}
				dialog.cancel();
			}
		});
	}
	
	//图片返回
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, and GUIDE_IMAGE does nothing here.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case GUIDE_IMAGE:
				break;
			case GUIDE_IMAGE_LOC:
				// The album screen returns its paths as a "files" list. Compressing runs on a worker
				// thread, and message 7 adds the pictures on the main thread.
				Bundle bundles = data.getExtras();
				//相册多选
			    listfile.clear();
			    // When the bundle has no "files" list, listfile stays the cleared list and nothing
			    // is started.
			    if (bundles!=null&&bundles.getStringArrayList("files")!=null){
			    	listfile=bundles.getStringArrayList("files");
			    }
			    if (listfile!=null&&listfile.size()>0){
			    	System.out.println("listfile.size()"+listfile.size());


			    	Dialog=CustomProgressDialog.createDialog(WeiboDetailActivity.this);
		    		Dialog.show();
	    			
			    	//开线程处理
					new Thread() {
						@Override
						public void run() {
							// Each album file goes through the same
							// mediacamera.onActivityResult_takephoto call with 720, 1080 and 100
							// that camera shots use. The paths are collected in order and handed
							// to case 7.
							final List<String> picpaths = new ArrayList<String>();
							for(int i=0;i<listfile.size();i++){
								
								System.out.println("filename["+i+"]>>>>>>"+listfile.get(i));
								Uri originalUri = Uri.fromFile(new File(listfile.get(i)));
								String picpath = mediacamera.onActivityResult_takephoto(originalUri.getPath(),720, 1080, //压缩图片 
										100, "");
								picpaths.add(picpath);
							}
							Message msg = handler.obtainMessage();
							msg.arg1 = 7;
							msg.obj = picpaths;
							handler.sendMessage(msg);
          			
						}
					}.start();
				}
				break;
			case GUIDE_CAPTURE:
				// A null result from the camera helper adds nothing and leaves the grid as it was.
				String msg = mediacamera.onActivityResult_takephoto(720, 1080, 100, "");
				if(msg != null){
					saveToList(msg, UUID.randomUUID().toString() + ".png", "png", "A");
					pic_layout.setVisibility(View.VISIBLE);
					if (picAdapter == null) {
						picAdapter = new MyGridViewAdapter(WeiboDetailActivity.this);
						gridView.setAdapter(picAdapter);
					}else{
						picAdapter.notifyDataSetChanged();						
					}
				}	
				break;
			case CONCATE_BACK:
				// Each picked contact becomes an "@name" span with no separator, so picks A and B
				// insert "@A@B". The text goes at the cursor, or is appended when the cursor is
				// missing or at the end. The contacts are then added to list_tmp for the id scan
				// on send.
				List<Map<String,Object>> list = (List<Map<String, Object>>) data.getSerializableExtra("data");
				SpannableStringBuilder content = new SpannableStringBuilder();
				for(int i=0;i<list.size();i++){
					int size = content.length();
                    content.append("@"+list.get(i).get("name"));
                    content.setSpan(new WeiboAtClickSpan(),size,content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				int index=msgView.getSelectionStart();
				Editable edit = msgView.getEditableText();
				if (index < 0 || index >= edit.length()){
					edit.append(content);
				}else{
				    edit.insert(index, content);
				}
				list_tmp.addAll(list);
				break;
			}
		}
	}
	
	/**
	 * 提交分享编辑的数据
	 */
	private void postShareInfoList(String ids){		
		// Builds the post request from the current user, the text, the mention ids and isopen.
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("compId", user.getCompId());
		resMap.put("empId", user.getUserId());
		resMap.put("content", msgView.getText().toString());
		resMap.put("ids", ids);
		
		resMap.put("is_open", isopen);
		// When the open label equals the literal compared here, the location fields are sent
		// empty. Otherwise lat, lon and addrs are sent as last set by handler case 4, which are
		// null if case 4 never filled them.
		if("\ufffd\ufffd\u02be\u03bb\ufffd\ufffd".equals(open.getText().toString())){
			resMap.put("lat", "");
			resMap.put("lon", "");
			resMap.put("addr", "");
		}else{
			resMap.put("lat", lat);
			resMap.put("lon", lon);
			resMap.put("addr", addrs);
		}
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "proc_write_blog_client");
		
		// The map is turned into JSON before it is cleared, and uploadMessage's reply lands in
		// handler case 0.
		String xml = JsonTool.maptojson(resMap);
		resMap.clear();
		uploadMessage(xml);
	}

	/**
	 * Runs the network call off the main thread and posts the PubData, possibly null, as arg1 0.
	 * Case 0 treats null as failure.
	 */
	private void uploadMessage(final String reqxml) {
		new Thread() {
			@Override
			public void run() {
				PubData pubdatalist = new PubCommonServiceImpl().loadData(reqxml);
				Message msg = handler.obtainMessage();
				msg.obj = pubdatalist;
				msg.arg1 = 0;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	//删除照片
	public void deleteFile(int pos, String path){
		File f = new File(path);
		Files.deleteFile(f);
		List<Picture> temp = new ArrayList<Picture>();
		for(int i=0;i<message.size();i++){
			if(!path.equals(message.get(i).getPicturePath())){
				temp.add(message.get(i));
			}
		}
		message.clear();
		for(int j=0;j<temp.size();j++){
			message.add(temp.get(j));
		}
	}
	
	/**
	 * Returns one entry per picture of the given type by keeping only final chunks (islast "1").
	 */
	public List<Picture> getFile(String type){
		List<Picture> temp = new ArrayList<Picture>();
		for(int i=0;i<message.size();i++){
			if(type.equals(message.get(i).getType()) && "1".equals(message.get(i).getIslast())){
				temp.add(message.get(i));
			}
		}
		return temp;
	}
	/**
	 * Adds one entry per chunk start from cutFileUploadNum. A 250000-byte file gives starts 0,
	 * 102400 and 204800, and only the third is marked islast "1". A null array adds nothing.
	 */
	public void saveToList(String path, String name, String ext, String type){
		long[] array = cutFileUploadNum(path);
		if(array!=null && array.length > 0){
			for (int i = 0,length = array.length; i< length; i++) {
				Picture pic = new Picture();
				if (i == length - 1) {
					pic.setPicturePath(path);
					pic.setState("0");    //是否上传完毕
					pic.setExt(ext);
					pic.setStartPos(array[i]);
					pic.setIslast("1");  //是否最后一片
					pic.setPicturename(name);
					pic.setType(type);
				}else {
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
	
	/**
	 * 分割文件，返回各分片的起始位置
	 * 
	 * @param filePath
	 */
	public  long[] cutFileUploadNum(String filePath)
    {
        long[] arrayStr = null;
        try
        {
        	FileAccessI fileAccessI = new FileAccessI(filePath, 0L);
        	
        	 Long nStartPos = 0L;
             Long length=fileAccessI.getFileLength();
             int mBufferSize = 1024*100;
             
             // Ceiling division: 250000 bytes gives (250000 + 102399) / 102400 = 3 chunks, and an
             // empty file gives 0.
             int lens = (int)((length+mBufferSize-1)/mBufferSize);
             arrayStr = new long[lens];
             long nStart = nStartPos;
             int i = 0;
             // Advances by the bytes getContent actually returned, so the stored offsets match
             // what cutFileUploaddetail later reads.
             while (nStart < length)
             {
            		arrayStr[i] = nStart;
					FileAccessI.Detail detail = fileAccessI.getContent(nStart);
					long nRead = detail.length;
					nStart += nRead;
					i++;
             }
             
           
        }
        catch (Exception e)
        {
          
        }
        return arrayStr;
    }
	
	/**
	 * 分割文件
	 * 
	 * @param fileType
	 * @param filePath
	 * @param vedioFileName
	 */
	public void cutFileUploaddetail(String fileType, String filePath, String vedioFileName, String id, int pos, long startpos, String islast,String times) {
		String strvideoFileLength = null;
		try {
			FileAccessI fileAccessI = new FileAccessI(filePath, 0L);
			Long length = fileAccessI.getFileLength();
			if (startpos < length) {

                Calendar calendar = Calendar.getInstance(Locale.CHINA);
				int year = calendar.get(Calendar.YEAR);
				// Calendar.MONTH is zero-based, so January appears as 0 in the upload path.
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DATE);

				Map<String, Object> resMap = new HashMap<String, Object>();
				long nRead = 0L;
				long nStart = startpos;
				FileAccessI.Detail detail;
				// 防止一次上传断层出现，如果大于1则以当前文件读取最后的位置为起点，需要（md5判断）
				if ("0".equals(islast)) {
					detail = fileAccessI.getContent(nStart);
					nRead = detail.length;
					
				} else {
					detail = fileAccessI.getContent_last(nStart);
					nRead = detail.length;
					
				}

				// 上传base64文件
				resMap.put("FileName", vedioFileName);
				resMap.put("VEDIO", new String(Base64.encodeBase64(detail.b)));
				resMap.put("start", nStart);
				resMap.put("ext", fileType);
				// Only the request that reaches the end of the file carries the whole-file MD5 and
				// islast "1". For example, the chunk at 204800 reading 45200 bytes of a
				// 250000-byte file does. Earlier chunks send a null MD5Str.
				if (nStart + nRead >= length) {
					resMap.put("islast", "1");
					System.out.println("1  " +islast);
					String vname = MD5.getFileMD5String(new File(filePath));
					resMap.put("MD5Str", vname);
				} else {
					resMap.put("islast", "0");
					System.out.println("0  " +islast);
					resMap.put("MD5Str", strvideoFileLength);
				}
				resMap.put("TIMES", times);
				resMap.put("OPTTYPE", "W");  // W--微播上传
				String imagepath = "/images/attachment/" + year + "/" + month + "/" + day;
				resMap.put("path", imagepath);
				resMap.put("UPLOADID", id);
				resMap.put("sqlType", "sql");
				resMap.put("sqlKey", "sql_upload_picorvideo_client");
				String xml = JsonTool.maptojson(resMap);
				upAttachment(xml, pos);
			}
		} catch (Exception e) {
			// Any failure reading or encoding is reported as a "99" result for this chunk (arg1 1,
			// arg2 pos), so the handler's retry path treats it like a server failure.
			handler.sendMessage(handler.obtainMessage(0, 1, pos, "99"));
		}
	}

	/**
	 * 上传分享附件
	 * @param xml
	 */
	public void upAttachment(final String xml, final int pos) {
		new Thread() {
			@Override
			public void run() {
				String item = new PubCommonServiceImpl().updateInfoAttachment_MD5(xml);
				Message msg = handler.obtainMessage();
				msg.obj = item;
				msg.arg1 = 1;
				msg.arg2 = pos;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Shows a delete confirmation carrying the position and file path. Confirming arrives in
	 * recClick with type 0.
	 */
	public void dialog(int position, List<Picture> pic) {
		Map<String,Object> msg = new HashMap<String, Object>();
		msg.put("position", position);
		msg.put("pic", pic.get(position).getPicturePath());
		MyDialog dialogdelete = new MyDialog(WeiboDetailActivity.this, R.style.Theme_dialog,  "删除提示",  "确认删除吗？", "确认", "取消", msg);
		dialogdelete.setCallfuc(WeiboDetailActivity.this);
		dialogdelete.show();
	}
	
	/**
	 * failueNum counts consecutive "99" replies and resets on any success. Num counts "04" retries
	 * and resets only after a picture's last chunk is accepted.
	 */
	private int failueNum = 0;
	private int Num = 0;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void recClick(String name, int type, Map<String, Object> msg) {
		if ("删除提示".equals(name) && type ==0) {
			int position = Integer.parseInt(msg.get("position").toString());
			String pic = msg.get("pic").toString();
			deleteFile(position, pic);
			picAdapter.notifyDataSetChanged();
		}
	}

    @Override
    public void recClick(String imagetype, SpannableString spanned) {
        if("1".equals(imagetype)){
            msgView.append(spanned);
            Log.e("arg2>>>>>>>>>>>>>>>>>",spanned+"");
        }else if("2".equals(imagetype)){//back
            int selection = msgView.getSelectionStart();
            String text = msgView.getText().toString();
            if(selection > 0){
                // A whole code is removed when the cursor sits right after a "]". The "[" used is
                // the last one before the cursor.
                String text2 = text.substring(selection - 1, selection);
                if(text2.equals("]") && text.lastIndexOf("[", selection - 1) > -1)
                {
                    int start = text.lastIndexOf("[", selection - 1);
                    msgView.getText().delete(start, selection);
                    return;
                }

                msgView.getText().delete(selection - 1, selection);
            }
        }
    }
	
	/**
	 * 显示公开/私密选择菜单
	 * @param menuview
	 * @param view
	 */
	public void popMenu(View menuview, View view){
		if (pop == null) {
			pop = new PopupWindow(menuview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);						
			pop.setBackgroundDrawable(new ColorDrawable(0));
			pop.setAnimationStyle(R.style.PopupAnimation);
			pop.setOutsideTouchable(true);
			pop.showAtLocation(view, Gravity.RIGHT|Gravity.BOTTOM, 0, -200);
			pop.update();

		}else {
			if (pop.isShowing()){
				pop.dismiss();
				pop = null;
				return;
			}else {
				pop = null;
				pop = new PopupWindow(menuview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				pop.setBackgroundDrawable(new ColorDrawable(0));
				pop.setAnimationStyle(R.style.PopupAnimation);
				pop.setOutsideTouchable(false);
				pop.showAtLocation(view, Gravity.RIGHT|Gravity.BOTTOM, 0, -200);
				pop.update();
			}
		}
	}
	/**
	 * getCount rebuilds pic from getFile("A") on every call and adds an islast "2" entry, drawn as
	 * the add-picture tile. With no pictures the count is 0, so no tile shows. getView relies on
	 * getCount having refreshed pic first.
	 */
	class MyGridViewAdapter extends BaseAdapter {
		private Context context;
		private Holder holder = null;
		private List<Picture> pic = null;
		public MyGridViewAdapter(Context c) {
			context = c;
		}
		
		@Override
		public int getCount() {
			pic = getFile("A");
			if (pic != null && !pic.isEmpty()) {
				Picture pic_temp = new Picture();
				pic_temp.setIslast("2");
				pic.add(pic_temp);
			}
			return pic.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			holder = new Holder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.weibo_image_item, null);
				holder.imageView = (ImageButton) convertView.findViewById(R.id.ItemImage);
				holder.deleteBtn = (ImageButton) convertView.findViewById(R.id.deletebtn);
				holder.pic_linear  = (LinearLayout) convertView.findViewById(R.id.pic_linear);
				holder.take_pic = (ImageButton) convertView.findViewById(R.id.take_pic);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			if ("1".equals(pic.get(position).getIslast())) {
				String imagePath = pic.get(position).getPicturePath();
				if(imagePath != null && !"".equals(imagePath)){
					// Only final-chunk entries have a path to show. They get a rounded thumbnail
					// and hide the add tile.
					Drawable drawable = new BitmapDrawable(ImageUtil.roundCorners(ImageUtil.getbitmap(WeiboDetailActivity.this, imagePath), 5));
					holder.imageView.setBackgroundDrawable(drawable);					
				}
				holder.pic_linear.setVisibility(View.VISIBLE);
				holder.take_pic.setVisibility(View.GONE);
			}else if ("2".equals(pic.get(position).getIslast())) {
				holder.pic_linear.setVisibility(View.GONE);
				holder.take_pic.setVisibility(View.VISIBLE);
			}
			holder.deleteBtn.setTag(position);
			// The position is read back from the tag at click time, so a recycled row deletes the
			// picture it currently shows.
			holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos=Integer.parseInt(v.getTag().toString());
					System.out.println(pos +"  jj  "+pic.size());
					dialog(pos, pic);
				}
			});
			holder.take_pic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ShowPickDialog();
				}
			});
			holder.imageView.setTag(position);
			// On finger up, opens the viewer with every picture path and the touched position.
			// Returning false lets the touch continue to other handlers.
			holder.imageView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					if (action == MotionEvent.ACTION_UP) {
						int pos = Integer.parseInt(v.getTag().toString());
						List<Map<String,Object>> map = new ArrayList<Map<String,Object>>();
						for (int i = 0; i < pic.size(); i++) {
							if ("1".equals(pic.get(i).getIslast())) {
								Map<String,Object> data = new HashMap<String, Object>();
								data.put("url", pic.get(i).getPicturePath());
								map.add(data);
							}
						}
						Intent i = new Intent();
						i.setClass(WeiboDetailActivity.this, ImagePhotoViewActivity.class);
						i.putExtra("data", (Serializable)map);
						i.putExtra("path", Config.FILEPATH);
						i.putExtra("postion", pos);
						startActivity(i);
					}
					return false;
				}
			});
			return convertView;
		}
		private class Holder{
			ImageButton imageView,deleteBtn,take_pic;
			LinearLayout pic_linear;
		}
		
	}
	
}
