/*
 * Composes and sends a short post with text, optional pictures, @-mentioned contacts, a public or
 * private flag and an optional location. Pictures can come from an intent extra, the camera or a
 * local image picker. Each picture is split by byte offset into chunk records, which are kept in
 * message. Sending first posts the text on a worker thread. The shared handler then takes the
 * returned out_id and uploads the chunks strictly one at a time, and each reply starts the next
 * chunk, a retry or the finish. Worker threads report back only through that handler, keyed by
 * arg1: 0 for the text reply, 1 for a chunk reply, 4 for location text and 7 for compressed picker
 * images.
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
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.lorroza.cus.client.pub.util.ExceptionUtil;
import com.lorroza.cus.client.pub.util.FileAccessI;
import com.lorroza.cus.client.pub.util.Files;
import com.lorroza.cus.client.pub.util.ImageUtil;
import com.lorroza.cus.client.pub.util.JsonTool;
import com.lorroza.cus.client.pub.util.MD5;
import com.lorroza.cus.client.pub.util.MediaCamera;
import com.lorroza.cus.client.pub.view.MyGridView;
import com.gyf.barlibrary.ImmersionBar;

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
 * Both implemented interfaces call back into the two recClick overloads near the end: one for the
 * delete-confirmation dialog and one for the face picker panel.
 */
public class WeiboShareActivity extends Activity implements MyDialog.Receive,FaceRelativeLayout.Rebackface{
	private ImageView image,delete;
	private TextView addr,open;
	private Button back,upload;
	private View mMidview;
	private TextView title_tv;
	/**
	 * Flat list of chunk records for every attached picture, in the order they were added. All
	 * records of one file share its path and picture name, and only its final record has islast
	 * "1". The pos values sent with each upload are indexes into this list, so it must not change
	 * while an upload is running.
	 */
	private List<Picture> message = new ArrayList<Picture>();
	private MyGridView gridView;
	private LinearLayout pic_linear,special_linear,emotion_linear,open_linear,pic_layout;
	private EditText msgView;
	private DatabaseHelper dbHelper;
	private String fileName;
	private static final int CONCATE_BACK = 33;
	private static final int GUIDE_IMAGE = 17;
	private ProgressBar progress;
	private static final int GUIDE_IMAGE_LOC = 113;
	private static final int GUIDE_CAPTURE = 0x0031;
	
	private View facelayout;
	
	private KeyboardListenRelativeLayout relativeLayout;
	private DisplayMetrics metrics;

	private int[] mviewpos = new int[2];
	private PopupWindow pop;
	private int popWidth = 480;
	private TextView text_row1,text_row2;
	private View MenuView = null;
	private int mpaddingLeft = 5;
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/wqsa/weibo");
	private FaceRelativeLayout facerelativelayout;
	private MediaCamera mediacamera;
	private MyGridViewAdapter picAdapter;
	private CustomDialog dowmTipDlg;
	private String path;
	private TextView messageDlg;
	/**
	 * id holds the out_id returned for the text post and is sent with every chunk. addrs, lat and
	 * lon are filled only by handler case 4.
	 */
	private String id,addrs,lat,lon;
	private UserInfo user;
	/**
	 * Changed only by the keyboard layout listener. It starts true, so the first tap on a toolbar
	 * row always calls toggleSoftInput.
	 */
	private Boolean keyboardState=true;
	private Boolean ispop=false;
	private CustomProgressDialog Dialog = null;
	private int recordTime;
	/**
	 * Contacts picked on the contact screen, each a map with "name" and "id" keys. Entries are
	 * only ever appended, so picking the same contact twice stores it twice.
	 */
	private List<Map<String, Object>> list_tmp = new ArrayList<Map<String,Object>>();
	/**
	 * Set to "00" or "01" by the two rows of the popup menu and sent to the server as is_open.
	 */
	private String isopen = "00";
	/**
	 * failueNum counts consecutive "99" chunk replies and is reset by any successful reply. Num
	 * counts "04" retries and is reset only when a file's final chunk is confirmed.
	 */
	private int failueNum = 0,Num = 0;
	/**
	 * Paths returned by the local image picker. They are read later by the compression thread.
	 */
	private ArrayList<String> listfile = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_detail);
		ImmersionBar
				.with(WeiboShareActivity.this)
				.fitsSystemWindows(true, R.color.dthb_blue)
				.init();
		mMidview = WeiboShareActivity.this.findViewById(R.id.title_view);
		upload = (Button) mMidview.findViewById(R.id.btn_next);
		back = (Button) mMidview.findViewById(R.id.btn_back);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving with back also reports success to the caller.
				setResult(RESULT_OK);
				finish();
			}
		});
		title_tv = (TextView) mMidview.findViewById(R.id.title_text);
		title_tv.setText("工作分享");
		upload.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ShowToast")
			@Override
			public void onClick(View v) {
				System.out.println("jjjjjjjjj==");
				// Only contacts whose "@name" still appears in the text are kept, joined by "#" in
				// list_tmp order. For example, list_tmp [{name A, id 1}, {name B, id 2}] with the
				// text "hi @B @A" gives "1#2".
				String ids = "";
				String content =  msgView.getText().toString();
				System.out.println("content=="+content);
				for (int i = 0; i < list_tmp.size(); i++) {
					if(content.indexOf("@"+(String) list_tmp.get(i).get("name"))>-1){
						if("".equals(ids)){
							ids = (String) list_tmp.get(i).get("id");
						} else {
							ids += "#"+(String) list_tmp.get(i).get("id");
						}
					}
				}
			    if(content.length()<=0){
					Toast.makeText(WeiboShareActivity.this, "请输入内容！", Toast.LENGTH_SHORT).show();
			    } else {
					// A private post ("01") with no remaining mention is refused before anything
					// is sent.
					if("01".equals(isopen)&&"".equals(ids)){
						Toast.makeText(WeiboShareActivity.this, "发私有广播必须@用户哦~", Toast.LENGTH_SHORT).show();
					} else {

						if(!dowmTipDlg.isShowing()){
							dowmTipDlg.show();
						}
						System.out.println("ids=="+ids);
						// The non-cancelable progress dialog stays up until a handler branch
						// dismisses it, which blocks a second send while the upload chain runs.
						postShareInfoList(ids);
					}
			    }
			}
		});
		upload.setText("发送");
		upload.setVisibility(View.VISIBLE);
		// PHOTO_DIR is created up front because its path is later handed to the image viewer.
		if (!PHOTO_DIR.exists()) {
			PHOTO_DIR.mkdirs();
		}
		dbHelper = new DatabaseHelper(this);
		mediacamera = new MediaCamera(this, Config.FILEPATH);
		user = dbHelper.getUserInfo();
		relativeLayout=(KeyboardListenRelativeLayout) findViewById(R.id.keyboardRelativeLayout);
		metrics = new DisplayMetrics();
		relativeLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
			
			@Override
			public void onKeyboardStateChanged(int state) {
				switch (state) {
				// keyboard shown
				case -3:
					// Showing the keyboard hides the face panel, so the two never share the
					// screen.
					keyboardState = true;
					if(facelayout.getVisibility() == View.VISIBLE){
						facelayout.setVisibility(View.GONE);
					}
					break;
				// keyboard hidden
				case -2:
					keyboardState = false;
					break;
				default:
					break;
				}
			}
		});
		progress = (ProgressBar) findViewById(R.id.progressbar);
		image = (ImageView) findViewById(R.id.image_id);
		pic_linear = (LinearLayout)findViewById(R.id.pic_linear);
		special_linear = (LinearLayout)findViewById(R.id.special_linear);
		emotion_linear = (LinearLayout)findViewById(R.id.emotion_linear);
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
		dowmTipDlg.setCancelable(false);
		// The dialog's message view is kept so the handler can show upload progress in it.
		messageDlg = (TextView) dowmTipDlg.findViewById(com.qmuiteam.qmui.R.id.message);
		messageDlg.setText("正在上传数据...");
		pic_linear.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// toggleSoftInput flips the keyboard, so it is called only when keyboardState says
				// the keyboard is up. Otherwise this call would open it instead.
				if(keyboardState){
					((InputMethodManager)WeiboShareActivity.this.getSystemService(WeiboShareActivity.this.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				facelayout.setVisibility(View.GONE);
				//拍照功能
				ShowPickDialog();
			}
		});
		special_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(keyboardState){
					((InputMethodManager)WeiboShareActivity.this.getSystemService(WeiboShareActivity.this.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				facelayout.setVisibility(View.GONE);
				Intent i = new Intent(WeiboShareActivity.this, WeiboContactActivy.class);
				// The current picks go out under "name". The chosen contacts come back in
				// onActivityResult as CONCATE_BACK.
				i.putExtra("name", (Serializable) list_tmp);
				startActivityForResult(i,CONCATE_BACK);
			}
		});
		emotion_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//表情页面
				if(facelayout.getVisibility()==View.GONE){
					if(keyboardState){
						((InputMethodManager)WeiboShareActivity.this.getSystemService(WeiboShareActivity.this.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
					facelayout.setVisibility(View.VISIBLE);
				} else {
					facelayout.setVisibility(View.GONE);
				}
			}
		});
		open_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				facelayout.setVisibility(View.GONE);
				// A menu that is already open is closed and dropped first, so popMenu below builds
				// a new one.
				if(pop!=null&&pop.isShowing()){
					pop.dismiss();
					pop=null;
				}
				if(keyboardState){
					((InputMethodManager)WeiboShareActivity.this.getSystemService(WeiboShareActivity.this.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// keyboardState is not updated by the toggle above; only the layout listener
				// changes it later. So while the keyboard is up, this tap only hides it, and the
				// menu needs a second tap.
				if(!keyboardState) { 
					v.getLocationOnScreen(mviewpos); 
					if (mviewpos[0] + popWidth >= metrics.widthPixels) {
						mpaddingLeft = mviewpos[0] - (metrics.widthPixels - popWidth); 
					}
					MenuView = getLayoutInflater().inflate(R.layout.weibo_detail_pop, null); 
					initLayout(); 
						popMenu(MenuView, v);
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
		//删除位置信息
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addr.setText("显示位置");
			}
		});
		// The "path" extra, if present and not "0", becomes the first attached picture. The
		// "content" extra pre-fills the text.
		path =  getIntent().getStringExtra("path");
		String content = getIntent().getStringExtra("content");
		msgView.setText(content);
		if(path != null&& !"0".equals(path)){
			String name = UUID.randomUUID().toString()+".png";
			saveToList(path,name,"png","A");
			pic_layout.setVisibility(View.VISIBLE);
			// The adapter is created on first use. Later additions only refresh it, because
			// getCount rebuilds its list from message each time.
			if(picAdapter == null) {
				picAdapter = new MyGridViewAdapter(this);
				gridView.setAdapter(picAdapter);
			} else {
				picAdapter.notifyDataSetChanged();
			}
		} else {
			Toast.makeText(WeiboShareActivity.this, "获取屏幕截图失败~", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Needs MenuView to be freshly inflated. Each row sets the label and isopen and then closes
	 * pop. This relies on pop having been set by popMenu before a row can be tapped.
	 */
	public void initLayout(){ 
		text_row1 = (TextView)MenuView.findViewById(R.id.all);
		text_row2 = (TextView)MenuView.findViewById(R.id.special);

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
	// 拍照界面
		private void ShowPickDialog() {
			// 拍照、本地、取消对话框
			View dialog_layout = getLayoutInflater().inflate(R.layout.photo_choose, null);
			// Builds a full-width dialog for the photo source choice: camera, local picker or
			// cancel.
			final Dialog dialog = new Dialog(WeiboShareActivity.this, R.style.transparentFrameWindowStyle);
			dialog.setContentView(dialog_layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			Window window = dialog.getWindow();
			// 设置窗口弹出动画
			window.setWindowAnimations(R.style.main_menu_animstyle);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			// Setting y to the display height pushes the window to the bottom of the screen.
			wl.y = getWindowManager().getDefaultDisplay().getHeight();
			wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
			wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			// 设置显示位置
			dialog.onWindowAttributesChanged(wl);

			dialog.setCanceledOnTouchOutside(true);
			dialog.show();


			Button take_pic = (Button) dialog_layout.findViewById(R.id.take_pic);

			Button loc_pic = (Button) dialog_layout.findViewById(R.id.loc_pic);
			
			Button cancle = (Button) dialog_layout.findViewById(R.id.cancle);

			take_pic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The captured picture comes back through onActivityResult with requestCode
					// GUIDE_CAPTURE.
					mediacamera.takephoto(GUIDE_CAPTURE);
					dialog.cancel();

				}
			});

			loc_pic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Taps that CommUtil counts as a fast double click are dropped, so the picker
					// is not started twice.
					if(CommUtil.isFastDoubleClick()){
						 return;  
					}
					Intent i = new Intent();
					i.setClass(WeiboShareActivity.this, LocImageListActivity.class);
					startActivityForResult(i, GUIDE_IMAGE_LOC);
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

@Override
public void onActivityResult(int requestCode,int resultCode,Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Cancelled or failed results are ignored, and so data is non-null in the
	// branches below.
	if(resultCode!=RESULT_OK){
		return;
	}

	// Requests are routed by the request codes this activity passes to startActivityForResult and
	// to mediacamera.takephoto.
	switch (requestCode) {
	case GUIDE_CAPTURE:
		String picname = null;
		// A null return means no usable picture, and nothing is attached.
		picname=mediacamera.onActivityResult_takephoto(720,1080,100,"");
		if(picname!=null){
			String name = UUID.randomUUID().toString()+".png";
			saveToList(picname, name,"png","A");
			pic_layout.setVisibility(View.VISIBLE);
			if(picAdapter == null){
				picAdapter = new MyGridViewAdapter(this);
				gridView.setAdapter(picAdapter);
			} else {
				picAdapter.notifyDataSetChanged();
			} 
		}
		break;
	case CONCATE_BACK:
		// Each picked contact is appended as "@name" with its own WeiboAtClickSpan. For example,
		// two contacts give "@A@B", with spans at 0..2 and 2..4 of the built text.
		List<Map<String, Object>> list1 = (List<Map<String, Object>>) data.getSerializableExtra("data");
		SpannableStringBuilder content = new SpannableStringBuilder();
		for (int i = 0; i < list1.size(); i++) {
			int selectionStart = content.length();
			content.append("@"+list1.get(i).get("name"));
			content.setSpan(new WeiboAtClickSpan(),selectionStart, content.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		msgView.append(content);

		// These entries are matched against the text when sending, so mentions the user later
		// deletes are simply left out of ids.
		list_tmp.addAll(list1);
		break;
	case GUIDE_IMAGE_LOC:
		Bundle bundles = data.getExtras();
		// The previous picker result is discarded. If the bundle has no "files" list, listfile
		// stays empty and nothing is started.
		listfile.clear();
		if(bundles!=null){
			if(bundles.getStringArrayList("files")!=null) {
				listfile = bundles.getStringArrayList("files");
			}
		}
		// Files are compressed on a worker thread; arg1 = 7 then chunks them and refreshes the
		// grid on the main thread, where the views belong.
		if(listfile!=null&&listfile.size()>0){
			System.out.println("listfile.size()"+listfile.size());
			Dialog = CustomProgressDialog.createDialog(this);
			Dialog.show();
			new Thread(){
				@Override
				public void run() {
					final List<String> picnames = new ArrayList<String>();
					String picname = null;
					for (int i = 0; i <listfile.size(); i++) {
						System.out.println("filename["+i+"]"+">>>>>>"+listfile.get(i));
						Uri originalUri = Uri.fromFile(new File(listfile.get(i)));
						// Each path returned here, in the order picked, is later chunked by
						// saveToList in case 7.
						picname=mediacamera.onActivityResult_takephoto(originalUri.getPath(),720,1080,100,"");
						picnames.add(picname);
					}
					Message msg = handler.obtainMessage();
					msg.arg1 = 7;
					msg.obj = picnames;
					handler.sendMessage(msg);
				};
			}.start();
		}
		break;
	default:
		break;
	}
}

    /**
     * Dispatch uses arg1, not what. This is why the error message in cutFileUploaddetail sets arg1
     * to 1 to reach the chunk-reply branch.
     */
    Handler handler = new Handler(){

	@Override
	public void handleMessage(android.os.Message msg) {
			int what = msg.arg1;
			switch (what) 
	   		{
			   case 0:PubData data = (PubData) msg.obj;
			          // Only a reply with code "00" counts as a successful text post. Any other
			          // reply, or null, ends the send with a failure toast and no picture upload.
			          if (data != null&& "00".equals(data.getCode())) {
								id = (String)data.getData().get("out_id");
							System.out.println("id=="+id);
							if(message.size()>0){
								messageDlg.setText("已上传文本信息");
								// The chunk chain always starts at index 0. Each successful reply
								// then sends pos + 1.
								cutFileUploaddetail(message.get(0).getExt(),message.get(0).getPicturePath(),message.get(0).getPicturename(),id,0,message.get(0).getStartPos(),message.get(0).getIslast(),message.get(0).getSize());
							} else {
								dowmTipDlg.dismiss();
								Toast.makeText(WeiboShareActivity.this, "分享成功", Toast.LENGTH_LONG).show();
								setResult(RESULT_OK);
								finish();
							}
			            } else {
							dowmTipDlg.dismiss();
							Toast.makeText(WeiboShareActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
			            }
			          break;
			case 1:String item = (String)msg.obj;
			int pos = msg.arg2;
			// "04" and "99" are treated as failures. Every other reply string, including null,
			// falls through to the success branch.
			if("99".equals(item)||"04".equals(item)){
				if("04".equals(item)){
					// Up to three "04" retries are allowed. Each one resends the first record
					// whose state is still "0", not necessarily pos.
					if(Num<3){
						Num++;
						// re-upload the first part not yet confirmed
						for (int i = 0; i < message.size(); i++) {
							if("0".equals(message.get(i).getState())){
								cutFileUploaddetail(message.get(i).getExt(),message.get(i).getPicturePath(),message.get(i).getPicturename(),id,i,message.get(i).getStartPos(),message.get(i).getIslast(),message.get(i).getSize());
								break;
							}
						}
					} else {
						dowmTipDlg.dismiss();
						Toast.makeText(WeiboShareActivity.this, "当前网络不稳定,分享失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					// A "99" resends the same pos. A third consecutive "99" gives up.
					failueNum++;
					if(failueNum>2){
						dowmTipDlg.dismiss();
						Toast.makeText(WeiboShareActivity.this, "当前网络不稳定,分享失败", Toast.LENGTH_SHORT).show();
					} else {
						// An empty message list here means there is nothing to retry, so the
						// upload is abandoned with a storage toast.
						if(message.size() == 0){
							dowmTipDlg.dismiss();
							picAdapter.notifyDataSetChanged();
							Toast.makeText(WeiboShareActivity.this, "因手机内存不足，拍照上传失败，请重新拍！", Toast.LENGTH_LONG).show();
						}else{
							cutFileUploaddetail(message.get(pos).getExt(),message.get(pos).getPicturePath(),message.get(pos).getPicturename(),id,pos,message.get(pos).getStartPos(),message.get(pos).getIslast(),message.get(pos).getSize());
						}
					}
				}
			}  else{
				// Progress is computed by chunk count, not bytes. For example, pos 2 of 5 records
				// gives (3*100)/5 = 60%.
				messageDlg.setText("已上传"+(pos+1)*100/message.size()+"%");
				failueNum = 0;
				// When a file's final chunk is confirmed, every record with that picture name is
				// marked "1", and the "04" retry budget resets.
				if("1".equals(message.get(pos).getIslast())) {
					Num = 0;
					for (int i = 0; i < message.size(); i++) {
						if(message.get(i).getPicturename().equals(message.get(pos).getPicturename())){
							message.get(i).setState("1");
						}
					}
				}
				int length = message.size();
				Log.e("messgesize>>>>>>>>>>>>", message.size()+"");
				Log.e("pos>>>>>>>>>>>>>>", pos+"");
			    // The last index in message means the whole chain has finished, in order.
			    if(pos == length -1){
					dowmTipDlg.dismiss();
			    	System.out.println("jjjjjjjjjjjjjjjjjjjjj");
					Toast.makeText(WeiboShareActivity.this, "分享成功！", Toast.LENGTH_LONG).show();
					// Local files are deleted only for pictures whose final record was confirmed.
					for (int i = 0; i <message.size(); i++) {
						if("1".equals(message.get(i).getState())&& "1".equals(message.get(i).getIslast())){
							File img = new File(message.get(i).getPicturePath());
							Files.deleteFile(img);
						}
					}
					setResult(RESULT_OK);
					finish();
				}else{
					// The next chunk is sent only after this reply, so at most one chunk request
					// is in flight.
					cutFileUploaddetail(message.get(pos+1).getExt(),message.get(pos+1).getPicturePath(),message.get(pos+1).getPicturename(),id,pos+1,message.get(pos+1).getStartPos(),message.get(pos+1).getIslast(),message.get(pos+1).getSize());
				}
			}
			break;
			case 4:String loc_info_tmp = (String) msg.obj;
		    if(loc_info_tmp!=null&&!loc_info_tmp.equals("")){
		    	image.setVisibility(View.VISIBLE);
		        progress.setVisibility(View.GONE);
		    	addr.setEnabled(true);
		    	System.out.println("loc_info_tmp=="+loc_info_tmp);
		        // The text is split into "lat;lon;address", and anything from "(" on is dropped
		        // from the address. For example, "30.1;120.2;Main St(north)" gives lat "30.1", lon
		        // "120.2" and addrs "Main St". Fewer than three parts leave the fields unchanged.
		        String[] locs = loc_info_tmp.split(";");
		        if(locs.length>2){
					if(locs[2].indexOf("(")>-1){
						addrs = locs[2].substring(0, locs[2].indexOf("("));
					} else {
						addrs = locs[2];
					}
					lat = locs[0];
					lon = locs[1];
		        	addr.setText(addrs);
		        }
		    }
			break;
			// Runs on the main thread after the compression thread finishes. Each returned path
			// gets a fresh random ".png" name before it is chunked.
			case 7:if(Dialog!=null){
				Dialog.dismiss();
			}
			List<String> picnames = (List<String>) msg.obj;
			for (int i = 0; picnames != null && i < picnames.size(); i++) {
				saveToList(picnames.get(i),UUID.randomUUID().toString()+".png","png","A");
			}
			pic_layout.setVisibility(View.VISIBLE);
			if(picAdapter == null){
			    picAdapter = new MyGridViewAdapter(WeiboShareActivity.this);
			    gridView.setAdapter(picAdapter);
			} else {
				picAdapter.notifyDataSetChanged();
			}
			break;
       }
	}
};


	private void postShareInfoList(String ids) {

		Map<String ,Object> resMap=new HashMap<String, Object>();
		resMap.put("compId",user.getCompId());
		resMap.put("empId", user.getUserId());
		resMap.put("content", msgView.getText().toString());
		resMap.put("ids", ids);
		resMap.put("is_open",isopen);
		// The location is sent blank while the label still shows the text the delete button sets.
		if("显示位置".equals(addr.getText().toString())){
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
		// The map is cleared after serializing, since only the JSON string goes to the worker
		// thread.
		String xml = JsonTool.maptojson(resMap);
		resMap.clear();
		uploadMessage(xml);

	}
	    
	/**
	 * The network call runs off the main thread. Its PubData reply reaches handler case 0, even
	 * when it is null.
	 */
	private void uploadMessage(final String reqxml) {
		
		new Thread(){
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
	
	/**
	 * Deletes the file on disk and removes every chunk record with that path. Records are matched
	 * by path, not by pos.
	 */
	public void deleteFile(int pos,String path){
		File img = new File(path);
		Files.deleteFile(img);
		List<Picture> temp = new ArrayList<Picture>();
		for(int i = 0; i < message.size(); i++) {
			if(!path.equals(message.get(i).getPicturePath())){
				temp.add(message.get(i));
			}
		}
		message.clear();
		for (int i = 0; i < temp.size(); i++) {
			message.add(temp.get(i));
		}
	}

	/**
	 * Returns one record per file of the given type, namely its final chunk, which carries the
	 * path the grid shows.
	 */
	public List<Picture> getFile(String type){
		List<Picture> temp = new ArrayList<Picture>();
		for(int i = 0; i < message.size(); i++) {
			if(type.equals(message.get(i).getType())&&"1".equals(message.get(i).getIslast())){
				temp.add(message.get(i));
			}
		}
		return temp;
	}

	/**
	 * Adds one record per chunk offset, all in state "0". Only the final one gets islast "1", so
	 * one file becomes several consecutive entries in message. If the offsets are null or empty,
	 * nothing is added.
	 */
	public void saveToList(String path,String name,String ext,String type){
		long[] array = cutFileUploadNum(path);
		if(array!=null&&array.length>0){
			int length = array.length;
			for (int i = 0; i < length; i++) {
				Picture pic = new Picture();
				if(i==length-1){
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

	/**获取文件上传次数*/   
	public long[] cutFileUploadNum(String filePath){
		long[] arrayStr = null;
		try {
			FileAccessI fileAccessI = new FileAccessI(filePath,0L);
			Long nStartPos=0l;
			Long length = fileAccessI.getFileLength();

			int mBufferSize = 1024 * 100;// 100k 上传一次 100kb
			FileAccessI.Detail detail=null;
			// The array is sized for 100 KB chunks, rounded up. For example, a 250,000-byte file
			// gives (250000 + 102399) / 102400 = 3 slots. Each offset comes from the length that
			// getContent actually returns. An empty file gives a zero-length array, and any
			// exception, including more reads than slots, returns null.
			int lens = (int) ((length + mBufferSize - 1) / mBufferSize);
			arrayStr = new long[lens];
			int i = 0;
			long nStart=nStartPos;
			while (nStart< length) {
				arrayStr[i] = nStart;
				detail = fileAccessI.getContent(nStart);
				long nRead=detail.length;
				nStart += nRead;
				i++;
			}
		} catch (Exception e) {
			return null;
		}
		return arrayStr;
	}


	/**
	 * Builds the request for one chunk starting at startpos and hands it to upAttachment. Nothing
	 * is sent when startpos is at or past the end of the file, or when reading or encoding throws;
	 * in the second case the exception is saved through ExceptionUtil and a "99" reply is posted.
	 */
	public void cutFileUploaddetail(String fileType, String filePath,String vedioFileName,String id,int pos,long startpos,String islast,String times) {

		try {
			FileAccessI fileAccessI=new FileAccessI(filePath,0L);
			Long length = fileAccessI.getFileLength();
			long nStart = startpos;
			if (nStart < length) {
				FileAccessI.Detail detail=null;
				long nRead;
				String lastValidate = null;
				Calendar calendar = Calendar.getInstance(Locale.CHINA);
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DATE);
				// The caller's islast picks the reader: getContent for a middle chunk,
				// getContent_last for a file's final chunk.
				if("0".equals(islast)){
					detail = fileAccessI.getContent(nStart);
					nRead=detail.length;
				}else{
					detail=fileAccessI.getContent_last(nStart);
					nRead=detail.length;				
				}
				
				Map<String , Object> resMap = new HashMap<String, Object>();
				resMap.put("FileName", vedioFileName);
				resMap.put("VEDIO", new String(Base64.encodeBase64(detail.b)));
				resMap.put("start", nStart);
				resMap.put("ext", fileType);
				// The islast sent to the server is recomputed from the bytes actually read. The
				// whole-file MD5 is sent only with the chunk that reaches the end, and middle
				// chunks send a null MD5Str.
				if(nStart+nRead >= length){
					resMap.put("islast", "1");
					System.out.println("1  "+islast);
					//传递MD5
					lastValidate = MD5.getFileMD5String(new File(filePath));
					resMap.put("MD5Str", lastValidate);
				}else{
					resMap.put("islast", "0");
					System.out.println("0  "+islast);
					resMap.put("MD5Str", lastValidate);
				}
				resMap.put("TIMES", times);
				resMap.put("OPTTYPE", "W");
				// Calendar.MONTH is zero-based, so a date in March puts 2 in this path.
				String imagepath="/images/attachment/"+year+"/"+month+"/"+day;
				resMap.put("path", imagepath);
				resMap.put("UPLOADID", id);
				resMap.put("sqlType", "sql");
				resMap.put("sqlKey", "sql_upload_picorvideo_client");
				String xml = JsonTool.maptojson(resMap);
				upAttachment(xml,pos);
			}
		} catch (Exception e) {
			ExceptionUtil expUtil = new ExceptionUtil(this);
			expUtil.saveException(e);
			// what = 0, arg1 = 1, arg2 = pos and obj "99", so the failure goes through the
			// chunk-reply retry logic as a "99" for this pos.
			handler.sendMessage(handler.obtainMessage(0, 1, pos, "99"));
		}
	}
	/**
	 * The reply string and pos are sent back as arg1 = 1. The handler decides whether to retry,
	 * continue or finish.
	 */
	public void upAttachment(final String xml,final int pos){
		new Thread(){
			
			@Override
			public void run() {
				
				String item = new PubCommonServiceImpl().updateInfoAttachment_MD5(xml);
				
				Message msg = handler.obtainMessage();
				msg.obj = item;
				msg.arg1 = 1;
				msg.arg2 = pos;
				handler.sendMessage(msg);
				
			};
			
		}.start();
	}
	/**
	 * The position and path travel in the dialog's map. On confirmation, recClick reads them back
	 * to delete the file.
	 */
	public void dialog(int position,List<Picture> pic){
		Map<String,Object> msg = new HashMap<String, Object>();
		msg.put("position", position);
		msg.put("pic", pic.get(position).getPicturePath());
		MyDialog dialogdelete = new MyDialog(WeiboShareActivity.this, R.style.Theme_dialog, "删除提示", "确认删除吗？", "确认", "取消", msg);
		dialogdelete.setCallfuc(this);
		dialogdelete.show();
	}
	/**
	 * Shows one tile per attached picture plus an "add" tile. Its list is rebuilt from message on
	 * every getCount call, so any change to message needs only notifyDataSetChanged.
	 */
	class MyGridViewAdapter extends BaseAdapter {
		private Context context;
		private Holder holder = null;
		private List<Picture> pic = null;
		public MyGridViewAdapter(Context context) {
			this.context = context;
		}
		@Override
		public int getCount() {
			// getCount replaces pic, so getView and the click handlers below see the list from the
			// latest count.
			pic = getFile("A");
			// trailing placeholder item for the "add picture" button
			if(pic!=null&&!pic.isEmpty()){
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
				holder.pic_linear = (LinearLayout) convertView.findViewById(R.id.pic_linear);
				holder.take_pic = (ImageButton) convertView.findViewById(R.id.take_pic);
	            convertView.setTag(holder);
	        }else {
	            holder = (Holder) convertView.getTag();
	        }
            // islast "1" marks a real picture and "2" marks the add tile. The two are told apart
            // by the same field that marks final chunks.
            if("1".equals(pic.get(position).getIslast())){
				String imagePath = pic.get(position).getPicturePath();
				if (imagePath!=null&&!"".equals(imagePath)) {
					Drawable drawable =new BitmapDrawable(ImageUtil.roundCorners(ImageUtil.getbitmap(WeiboShareActivity.this,imagePath), (float) 5.0)) ;
					holder.imageView.setBackgroundDrawable(drawable);
				}
				holder.pic_linear.setVisibility(View.VISIBLE);
				holder.take_pic.setVisibility(View.GONE);
			}else if("2".equals(pic.get(position).getIslast())){
				holder.pic_linear.setVisibility(View.GONE);
				holder.take_pic.setVisibility(View.VISIBLE);
			}
	        holder.deleteBtn.setTag(position);
	        holder.deleteBtn.setOnClickListener(new android.view.View.OnClickListener() {

	    		@Override
	    		public void onClick(View v) {
	    			// The tag holds the adapter position, which indexes pic, the per-file list,
	    			// not message.
	    			int pos = Integer.parseInt(v.getTag().toString());	
	    			System.out.println(pos+"  jj  "+pic.size());
	    			dialog(pos,pic);
	    		}
	    	});
	        holder.take_pic.setOnClickListener(new android.view.View.OnClickListener() {

	    		@Override
	    		public void onClick(View v) {
	    			ShowPickDialog();
	    		}
	    	});
	        holder.imageView.setTag(Integer.valueOf(position));
	        holder.imageView.setOnTouchListener(new android.view.View.OnTouchListener() {

	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
		          // Only the finger lift opens the viewer, with the URLs of the real pictures
		          // only. Returning false lets the touch continue to the view.
		          if(event.getAction() == MotionEvent.ACTION_UP) {
		        	 int pos = Integer.parseInt(v.getTag().toString());  
		        	 List<Map<String,Object>> map = new ArrayList<Map<String,Object>>();
		        	 for (int i = 0; i < pic.size(); i++) {
		        		 if("1".equals(pic.get(i).getIslast())){
			        		 Map<String,Object> data = new HashMap<String, Object>();
			        		 data.put("url", pic.get(i).getPicturePath());
			        		 map.add(data);
		        		 }
		        	 }
					Intent i = new Intent();
					i.setClass(WeiboShareActivity.this, ImagePhotoViewActivity.class);
					i.putExtra("data", (Serializable)map);
					i.putExtra("path", PHOTO_DIR.getPath());
					i.putExtra("postion", pos);
					WeiboShareActivity.this.startActivity(i);

		          }

		          return false;
		        }
	    	});
			return convertView;
		}
		
		private class Holder {
			ImageButton imageView;
			ImageButton deleteBtn;
			LinearLayout pic_linear;
			ImageButton take_pic;
		}

	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}

	@Override
	public void recClick(String name, int type,Map<String, Object> msg) {
		if("删除提示".equals(name)){
			System.out.println("type>>>>>>>>>>>>"+type);
			if(type ==0){
				int postion = Integer.parseInt(msg.get("position").toString());
				String pic = msg.get("pic").toString();
				deleteFile(postion,pic);
				picAdapter.notifyDataSetChanged();
			}
		}

	}
	

	@Override
	public void recClick(String key, SpannableString face) {
		// Key "1" appends a face at the end of the text. Key "2" acts as backspace at the cursor
		// and does nothing when the cursor is at position 0.
		if("1".equals(key)){
			msgView.append(face);
			Log.e("arg2>>>>>>>>>>>>>>>>>", face+"");
		}else if("2".equals(key)){
			int selection = msgView.getSelectionStart();
			String text = msgView.getText().toString();
			if (selection > 0) {
				String text2 = text.substring(selection - 1, selection);
				// text2 is the character before the cursor. When it is "]", the whole bracketed
				// face code from the last "[" before the cursor is removed. For example,
				// "hi[smile]" with the cursor at 9 deletes 2..9, leaving "hi".
				if ("]".equals(text2) && text.lastIndexOf("[", selection - 1) > -1) {
					int start = text.lastIndexOf("[", selection - 1);
					msgView.getText().delete(start, selection);
					return;
				}
				msgView.getText().delete(selection - 1, selection);
			}
			return;
		}
	}
	/**
	 * Works as a toggle on pop. A null pop is created and shown 200 px up. A showing pop is
	 * closed. A hidden but non-null pop is rebuilt and shown 100 px up, with outside touches
	 * turned off.
	 */
	public void popMenu(View mMenuView, View v) {
		if (pop == null) {
			pop = new PopupWindow(mMenuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			pop.setBackgroundDrawable(new ColorDrawable(0)); 
			pop.setAnimationStyle(R.style.PopupAnimation);
			pop.setOutsideTouchable(true); 
		pop.showAtLocation(v, Gravity.RIGHT| Gravity.BOTTOM, 0, -200);
		pop.update();
		} else if (pop.isShowing()) {
			pop.dismiss();
			pop=null;
		} else if (!pop.isShowing()) {
			pop = null;
			pop = new PopupWindow(mMenuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			pop.setBackgroundDrawable(new ColorDrawable(0)); 
			pop.setAnimationStyle(R.style.PopupAnimation);
			pop.setOutsideTouchable(false); 
			pop.showAtLocation(v, Gravity.RIGHT| Gravity.BOTTOM, 0, -100);
			pop.update();
		} 
	}
}
