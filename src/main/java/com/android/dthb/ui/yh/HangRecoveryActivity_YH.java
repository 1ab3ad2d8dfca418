/*
 * Shows a suspended hazard task, collects a reply text plus attached photos and documents, and
 * submits them to a server. Loading runs as a chain on the main-thread handler: the next-task
 * query (what 10) triggers the history query (what 0), which triggers the task-info query (what
 * 9). Submitting sends the reply first (what 1), then uploads every attachment in slices of about
 * 100 KB, one at a time, where each slice's result (what 2) starts the next one. The shared
 * message list holds every slice in send order and is read by the file list, the upload chain and
 * the final photo cleanup. After a full success the screen either finishes or reloads itself with
 * the next task id.
 */
package com.android.dthb.ui.yh;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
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
import com.android.dthb.ui.ImagePhotoViewActivity;
import com.android.dthb.ui.yh.utils.OpenFileDialog;
import com.android.dxtk.entity.Picture;
import com.android.dxtk.view.CustomDialog;
import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.PubDataList;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.FileAccessI;
import com.lorroza.cus.client.pub.util.Files;
import com.lorroza.cus.client.pub.util.ImageLoader;
import com.lorroza.cus.client.pub.util.ImageUtil;
import com.lorroza.cus.client.pub.util.MD5;
import com.lorroza.cus.client.pub.util.OpenFile;
import com.lorroza.cus.client.pub.util.XmlUtil;
import com.lorroza.cus.client.pub.view.MyGridView;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HangRecoveryActivity_YH extends Activity {
	private String danger_info, Qtask_id, equipment_name, close_time,Qdanger_id;
	/**
	 * NextTask_id comes from the what-10 reply. When it is non-empty the bottom bar shows, and a
	 * successful submit reloads this screen with it instead of finishing. can_cl is "1" only when
	 * that reply allows handling, which makes the title-bar button visible.
	 */
	private String save_id,NextTask_id,can_cl="0";
	private DatabaseHelper dbhelper;
	private TextView hang_info_text, hang_time_text,equipment_text,loader_department_text,close_time_text,danger_info_text,danger_level_text,danger_type_text;
	private EditText content_edit;
	private ImageView voice_image;
	private Button save_btn, upload_btn,upload,photo_btn, file_btn,back;
	private RelativeLayout  bottom_layout;
	private View mMidview;
	private TextView title_tv;
	/**
	 * Every pending upload slice, in the order it will be sent. Each file contributes one entry
	 * per slice, and only its last entry is flagged Islast "1". getFile filters this list down to
	 * one entry per file for display.
	 */
	private List<Picture> message = new ArrayList<Picture>();
	/**
	 * temp_list mirrors the photos picked in Take_Photo_Activity. The next pick uses it to remove
	 * the old slices of those photos from message before adding the new selection.
	 */
	private List<Map<String, Object>> temp_list = new ArrayList<Map<String, Object>>(),danger_info_list = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> process_list= new ArrayList<Map<String, Object>>(), file_list= new ArrayList<Map<String, Object>>();
	private String department_name,danger_level_name,danger_type_name;
	private FileAdapter adapter;
	private MyListViewForScorllView process_listview, file_listview;
	private LinearLayout process_layout,danger_pic_info_layout,danger_video_info_layout;
	private MyGridView danger_info_picgridview,danger_info_videogridview;
	private DangerPicGridViewAdapter danger_picAdapter;
	private DangerVideoGridViewAdapter danger_videoAdapter;
	private Process_List_Adapter process_adapter;
	private CustomDialog dowmTipDlg;
	/**
	 * Progress spinner for the load chain and the person-choice step. A new instance is created
	 * and shown each time, and the field always holds the latest one.
	 */
	private CustomProgressDialog Dialog = null;


	/**
	 * Message view inside dowmTipDlg. Its text is rewritten with the upload percentage as each
	 * slice finishes.
	 */
	private TextView messageDlg;
	/**
	 * failueNum counts consecutive failed sends of one slice and resets on any success. Num counts
	 * "04" restarts and is never reset here, so at most three such restarts happen during the
	 * activity's life.
	 */
	private int failueNum = 0, Num = 0;
	/**
	 * Set when the screen moves to another task or gives up on attachments. Leaving then reports
	 * RESULT_OK to the caller.
	 */
	private boolean refresh = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hangrecovery);
		dbhelper = new DatabaseHelper(this);
		// The upload dialog is built once and reused for every submit. With cancel disabled, back
		// presses do not dismiss it while slices are being sent.
		dowmTipDlg = new CustomDialog(
				HangRecoveryActivity_YH.this);
		dowmTipDlg.setCancelable(false);
		messageDlg = (TextView) dowmTipDlg.findViewById(com.qmuiteam.qmui.R.id.message);
		messageDlg.setText("正在上传数据...");
		// Restores the slice list from key "message" when the activity is recreated. A missing
		// list falls back to an empty one, so later size() calls still work.
		if (savedInstanceState != null) {
			message = savedInstanceState.getParcelableArrayList("message");
			if (message == null) {
				message = new ArrayList<Picture>();
			}
		}
		// Must run before the adapter is attached, because it binds file_listview.
		InitView();
		
		Qtask_id=this.getIntent().getStringExtra("Qtask_id");
		Qdanger_id=this.getIntent().getStringExtra("Qdanger_id");
		adapter = new FileAdapter();
		file_listview.setAdapter(adapter);
		// Starts the load chain; the later steps follow from the handler.
		getnexttask_id();
	}

	/**
	 * First step of the load chain: it asks for the next task id of Qtask_id, and the reply
	 * arrives as what 10, which then calls getData. The spinner shown here is dismissed when the
	 * chain reaches what 9.
	 */
	private void getnexttask_id() {
		Dialog = CustomProgressDialog.createDialog(HangRecoveryActivity_YH.this);
		Dialog.show();
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("sqlType", "proc");
		resMap.put("QTASK_ID", Qtask_id);
		resMap.put("QSTATUS", "100");
		resMap.put("sqlKey", "ANDROID_CLIENT_NEW_PKS.nexttask_id");
		new PubCommonServiceImpl().loadData(resMap, handler, 10);
	}

	/**
	 * Second step: fetches the hazard details, the process history and the attached files of the
	 * task. The reply arrives as what 0, which then calls gethanginfo.
	 */
	private void getData() {
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("sqlType", "proc");
		resMap.put("QTASK_ID", Qtask_id);
		resMap.put("sqlKey", "ANDROID_CLIENT_PKS.get_history_process");
		new PubCommonServiceImpl().loadData(resMap, handler, 0);
	}
	
	/**
	 * Last step: loads the suspension time and description as a list result, which is handled as
	 * what 9.
	 */
	private void gethanginfo() {
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("sqlType", "sql");
		resMap.put("QTASK_ID", Qtask_id);
		resMap.put("sqlKey", "sql_get_taskinfo_client");
		new PubCommonServiceImpl().loadDataList(resMap, handler, 9);
	}
	
	
	/**
	 * Sends the reply text with the chosen person for the task. The answer arrives as what 1,
	 * which starts the attachment upload when message holds slices. dowmTipDlg stays open until
	 * the upload chain ends.
	 */
	private void upload(String person_id) {
		dowmTipDlg.show();
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("QCONTENT", content_edit.getText().toString().trim());
		resMap.put("QTASK_ID", Qtask_id);
		resMap.put("QPERSON_ID", person_id);
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "ANDROID_CLIENT_NEW_PKS.HANGRECOVERY");
		new PubCommonServiceImpl().loadData(resMap, handler, 1);
	}
	
	/**
	 * Registers the voice receiver and starts ItaService, both of which onDestroy undoes. It then
	 * binds all views and wires the buttons that start the photo picker, the document picker, the
	 * person chooser and the handling screen.
	 */
	private void InitView() {
		
		// 动态注册广播接收器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.voicesend");
		registerReceiver(voiceBroadcastReceiver, intentFilter);
		Intent serviceIntent = new Intent(HangRecoveryActivity_YH.this, ItaService.class);
		startService(serviceIntent);
		
		danger_info_text=(TextView)findViewById(R.id.danger_info_text);
		equipment_text=(TextView)findViewById(R.id.equipment_text);
		bottom_layout=(RelativeLayout)findViewById(R.id.bottom_layout);
		close_time_text=(TextView)findViewById(R.id.close_time_text);
		danger_level_text=(TextView)findViewById(R.id.danger_level_text);
		danger_type_text=(TextView)findViewById(R.id.danger_type_text);
		hang_time_text = (TextView) findViewById(R.id.hang_time_text);
		hang_info_text = (TextView) findViewById(R.id.hang_info_text);
		loader_department_text = (TextView) findViewById(R.id.loader_department_text);
		content_edit = (EditText) findViewById(R.id.content_edit);
		voice_image = (ImageView) findViewById(R.id.voice_image);
		save_btn = (Button) findViewById(R.id.save_btn);
		upload_btn = (Button) findViewById(R.id.upload_btn);
		photo_btn = (Button) findViewById(R.id.photo_btn);
		file_btn = (Button) findViewById(R.id.file_btn);
		danger_pic_info_layout = (LinearLayout) findViewById(R.id.danger_pic_info_layout);
		danger_video_info_layout = (LinearLayout) findViewById(R.id.danger_video_info_layout);
		process_layout = (LinearLayout) findViewById(R.id.process_layout);
		danger_info_picgridview = (MyGridView) findViewById(R.id.danger_info_picgridview);
		danger_info_videogridview = (MyGridView) findViewById(R.id.danger_info_videogridview);
		process_listview = (MyListViewForScorllView) findViewById(R.id.process_listview);
		file_listview = (MyListViewForScorllView) findViewById(R.id.file_listview);
		
		mMidview = this.findViewById(R.id.title_view);
		title_tv=(TextView) mMidview.findViewById(R.id.title_text);
		upload=(Button)mMidview.findViewById(R.id.btn_next);
		// The title-bar button stays hidden until a what-10 reply sets can_cl to "1".
		upload.setText("处理");
		upload.setVisibility(View.INVISIBLE);
		
		back=(Button) mMidview.findViewById(R.id.btn_back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reports RESULT_OK only when refresh was set, so the caller reloads only after a
				// change.
				if(refresh){
					setResult(RESULT_OK);
				}
				HangRecoveryActivity_YH.this.finish();
			}
		});
		title_tv.setText("挂起资料补充");
		upload.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the handling screen with request 10. If that screen returns OK, this one
				// finishes with OK as well.
				Intent i = new Intent();
				i.putExtra("Qtask_id", Qtask_id);
				i.putExtra("Qdanger_id", Qdanger_id);
				i.setClass(HangRecoveryActivity_YH.this, DealDangerActivity_YH.class);
				startActivityForResult(i, 10);
			}
		});

		voice_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Asks the voice service by broadcast. The recognized text comes back through
				// voiceBroadcastReceiver.
				Intent intent = new Intent();
				intent.setAction("action.voiceReceive");
				intent.putExtra("number", 1);
				sendBroadcast(intent);
			}
		});
		photo_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(HangRecoveryActivity_YH.this, Take_Photo_Activity.class);
				// Passes the current selection so the picker starts from it; the result arrives
				// under request 0.
				i.putExtra("list", (Serializable) temp_list);
				startActivityForResult(i, 0);
			}
		});

		file_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Id 0 is built by onCreateDialog as the document picker.
				showDialog(openfileDialogId);
			}
		});
		
		save_btn.setVisibility(View.GONE);
		save_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

		upload_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty trimmed reply blocks submission. Otherwise the person chooser opens
				// with request 20, and its result calls upload.
				if ("".equals(content_edit.getText().toString().trim())) {
					Toast toast = Toast.makeText(
							HangRecoveryActivity_YH.this,
							"请填您的批复意见！", Toast.LENGTH_LONG);
					toast.show();
				} else {
					Intent i = new Intent();
					i.setClass(HangRecoveryActivity_YH.this,
							PersonChooseActivity_YH.class);
					i.putExtra("Qtask_id", Qtask_id);
					i.putExtra("type", "2");
					startActivityForResult(i, 20);
				}
			}
		});
		
		// The empty listener makes the bar clickable, so the bar takes taps on its empty area
		// itself.
		bottom_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		
	}
	
	/**
	 * Resets the screen before loading NextTask_id: it clears the shown fields, the pending slices
	 * and the photo selection. Emptying NextTask_id keeps the bottom bar hidden unless the new
	 * what-10 reply supplies another id.
	 */
	private void clearcontent() {
		danger_info_text.setText("");
        equipment_text.setText("");
        close_time_text.setText("");
        hang_time_text.setText("");
        hang_info_text.setText("");
        if(danger_info_list!=null){
			danger_info_list.clear();
		}
		if(message!=null){
			message.clear();
			adapter.notifyDataSetChanged();
		}
		NextTask_id="";
		close_time="";
        bottom_layout.setVisibility(View.GONE);
	    content_edit.setText("");
	    temp_list.clear();
	}

	/** 获取上传对象 */
	public List<Picture> getFile() {
		List<Picture> temp = new ArrayList<Picture>();
		for (int i = 0; i < message.size(); i++) {
			if ("1".equals(message.get(i).getIslast())) {
				temp.add(message.get(i));
			}
		}
		return temp;
	}

	/** 文件切片·封装成对象 */
	public void saveToList(String path, String name, String ext, String type,String time) {

		long[] array = cutFileUploadNum(path);
		if (array != null && array.length > 0) {
			int length = array.length;
			for (int i = 0; i < length; i++) {
				Picture pic = new Picture();
				if (i == length - 1) {
					pic.setPicturePath(path);
					pic.setState("0");
					pic.setType(type);
					pic.setExt(ext);
					pic.setStartPos(array[i]);
					pic.setIslast("1");
					pic.setSize(time);
					if("3gp".equals(ext)){
						pic.setPicturename(name);
					}else{
						pic.setPicturename(name);
					}
				} else {
					pic.setPicturePath(path);
					pic.setState("0");
					pic.setType(type);
					pic.setExt(ext);
					pic.setStartPos(array[i]);
					pic.setIslast("0");
					pic.setSize(time);
					if("3gp".equals(ext)){
						pic.setPicturename(name);
					}else{
						pic.setPicturename(name);
					}
				}
				message.add(pic);
			}

		}
		
	}

	/** 计算文件切片总数 */
	public long[] cutFileUploadNum(String filePath) {

		FileAccessI fileAccessI = null;
		// 开始位置
		Long nStartPos;
		long[] arrayStr = null;
		try {
			fileAccessI = new FileAccessI(filePath, 0);
			// 开始位置
			nStartPos = 0l;
			// 一共要发送的字节数
			Long length = fileAccessI.getFileLength();

			// 字节缓冲区大小
			int mBufferSize = 1024 * 100;
			// Ceiling division. A 250,000-byte file with a 102,400-byte buffer gives
			// (250000+102399)/102400 = 3 slices. A 0-byte file gives 0 slices, and the loop below
			// never runs.
			int lens = (int) ((length + mBufferSize - 1) / mBufferSize);
			arrayStr = new long[lens];

			long nStart = nStartPos;
			// Each offset advances by the bytes actually read. When every read fills the buffer,
			// the example above yields the offsets 0, 102400 and 204800.
			for (int i = 0; nStart < length; i++) {
				arrayStr[i] = nStart;

				FileAccessI.Detail detail = fileAccessI.getContent(nStart);
				// detail.length为实际读取的字节数
				long nRead = detail.length;

				nStart += nRead;
			}
		} catch (Exception e) {
			arrayStr = null;
			Toast.makeText(HangRecoveryActivity_YH.this, "文件读取失败！", Toast.LENGTH_SHORT).show();
		}
		return arrayStr;
	}

	/** 文件切片·上传 */
	public void cutFileUploaddetail(String fileType, String filePath, String vedioFileName, String id,
			int pos,long startpos,String islast,String times) {

		String imagepath;
		FileAccessI fileAccessI = null;
		// 缓冲区
		FileAccessI.Detail detail;
		try {
			fileAccessI = new FileAccessI(filePath, 0);
			// 一共要发送的字节数
			Long length = fileAccessI.getFileLength();
			// 开始位置
			long nStart = startpos;

			System.out.println("filePath》》》》》》》》》》》》》》"+ filePath);
			System.out.println("islast》》》》》》》》》》》》》》"+ islast);
			// When startpos is not below the file length, nothing is sent and no message is
			// posted.
			if (nStart < length) {
				// The server folder is built as year/month/day from the calendar fields, where
				// Calendar.MONTH counts from zero.
				Calendar calendar = Calendar.getInstance(Locale.CHINA);
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DATE);
				Map<String, Object> resMap = new HashMap<String, Object>();
				String lastValidate = null;
				long nRead;
				// Non-final slices are read with getContent and the flagged final slice with
				// getContent_last.
				if("0".equals(islast)){
					detail = fileAccessI.getContent(nStart);
					// detail.length为实际读取的字节数
					nRead = detail.length;
				}else{
					detail = fileAccessI.getContent_last(nStart);
					// detail.length为实际读取的字节数
					nRead = detail.length;
				}

				// The last flag sent to the server is decided from the bytes read, not from
				// islast. Only then is the MD5 of the whole file included. Earlier slices send a
				// null MD5Str.
				if (nStart + nRead >= length) {
					resMap.put("islast", "1");
					lastValidate = MD5.getFileMD5String(new File(filePath));
					resMap.put("MD5Str", lastValidate);
				} else {
					resMap.put("islast", "0");
					resMap.put("MD5Str", lastValidate);
				}
				resMap.put("start", nStart);
				
				// The slice bytes travel as Base64 text inside the JSON.
				resMap.put("VEDIO", new String(Base64.encodeBase64(detail.b)));
				resMap.put("FileName", vedioFileName);
				resMap.put("ext", fileType);
				resMap.put("TIMES", times);
				resMap.put("OPTTYPE", "A");
				imagepath = "/images/attachment/" + year + "/" + month + "/"
						+ day;
				resMap.put("path", imagepath);
				resMap.put("UPLOADID", id);
				resMap.put("sqlType", "sql");
				resMap.put("sqlKey", "sql_upload_picorvideo_client");
				String xml = XmlUtil.obj2JSON(resMap);
				// Returns at once; the result arrives later as what 2.
				upAttachment(xml, pos);
			
			}
		} catch (Exception e) {
			handler.sendMessage(handler.obtainMessage(2, pos, 0, "99"));
		}
	}

	/** 上传附件切片 */
	public void upAttachment(final String xml, final int pos) {
		new Thread() {
			@Override
			public void run() {
				String item = new PubCommonServiceImpl().updateInfoAttachment(xml);
				Message msg = handler.obtainMessage();
				msg.obj = item;
				msg.what = 2;
				msg.arg1 = pos;
				handler.sendMessage(msg);

			}

		}.start();
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results that are not OK are ignored for every request code.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 0:
			// Take_Photo_Activity returns either one new photo path or, when that path is empty,
			// the whole updated selection list.
			String take_path=data.getStringExtra("take_path")==null?"":data.getStringExtra("take_path");
			if(!"".equals(take_path)){
				// The name is a fresh UUID ending in .png. The last argument is the file name
				// taken from the path.
				saveToList(take_path, UUID.randomUUID().toString() + ".png", "png", "0", take_path.substring(take_path.lastIndexOf("/") + 1));	
			}else{
			// Removes every slice of the previously selected photos, so the returned list replaces
			// the selection instead of adding to it.
			for (int i = 0; i < temp_list.size(); i++) {
				String path_i = temp_list.get(i).get("path")==null?"":(String) temp_list.get(i).get("path");
				Iterator<Picture> iter = message.iterator();
				while (iter.hasNext()) {
					Picture pic = iter.next();
					String path = pic.getPicturePath()==null?"":pic.getPicturePath();
					if (path_i.equals(path)) {
						iter.remove();
					}
				}
			}
			// A missing list becomes empty, so the next pick and the removal loop above still
			// work.
			temp_list = (List<Map<String, Object>>) data.getSerializableExtra("list");
			if (temp_list == null) {
				temp_list = new ArrayList<Map<String, Object>>();
			}
			System.out.println("temp_list.size()>>>>"+temp_list.size());
			if(temp_list!=null&&temp_list.size()>0){
			for (int i = 0; i < temp_list.size(); i++) {
				String path = temp_list.get(i).get("path")==null?"":(String) temp_list.get(i).get("path");
				saveToList(path, UUID.randomUUID().toString() + ".png", "png",
						"0", path.substring(path.lastIndexOf("/") + 1));
			}
			}
			}
			// Redraws the file list, which calls getFile again through getCount.
			adapter.notifyDataSetChanged();
			break;
	// The handling screen finished with OK, so this screen closes with OK too.
	case 10:
			setResult(RESULT_OK);
			finish();
			break;
	// Shows the spinner and submits with the chosen person. A null or empty id only dismisses the
	// spinner.
	case 20:
		Dialog = CustomProgressDialog.createDialog(HangRecoveryActivity_YH.this);
		Dialog.show();
		String person_id=data.getStringExtra("person_id");
		if (person_id!=null && !"".equals(person_id)) {
			upload(person_id);} else {
			Dialog.dismiss();
		}
			break;
		}
	}

	/**
	 * Id passed to showDialog for the document picker.
	 */
	private static int openfileDialogId = 0;
	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds the document picker. The images map assigns icons by extension and for the root,
		// parent and folder entries.
		if (id == openfileDialogId) {
			Map<String, Integer> images = new HashMap<String, Integer>();
			images.put("/", R.drawable.filedialog_root);
			images.put("..",
					R.drawable.filedialog_folder_up);
			images.put(".",
					R.drawable.filedialog_folder);
			images.put("wav", R.drawable.filedialog_wavfile);
			images.put("doc", R.drawable.icon_word);
			images.put("xls", R.drawable.icon_xls);
			images.put("ppt", R.drawable.icon_ppt);
			images.put("txt", R.drawable.icon_txt);
			images.put("xlsx", R.drawable.icon_xls);
			images.put("pptx", R.drawable.icon_ppt);
			images.put("docx", R.drawable.icon_word);
			images.put("", R.drawable.filedialog_root);
			Dialog dialog = OpenFileDialog.createDialog(id, this,
					"打开文件", new OpenFileDialog.CallbackBundle() {
						@Override
						public void callback(Bundle bundle) {
							// The extension is the text after the last dot. A path already present
							// in message is skipped, so one file is never queued twice.
							String filepath = bundle.getString("path")==null?"":bundle.getString("path");
							String ext = filepath.substring(filepath.lastIndexOf(".") + 1);
							boolean flag = true;
							for (int i = 0; i < message.size(); i++) {
								String path_temp = message.get(i).getPicturePath();
								if (filepath.equals(path_temp)) {
									flag = false;
									break;
								}
							}
							if (flag) {
								saveToList(filepath, UUID.randomUUID().toString() + "." + ext, ext, "0", filepath.substring(filepath.lastIndexOf("/") + 1));
								adapter.notifyDataSetChanged();
							}
						}
					},
					".doc;.docx;.xls;.xlsx;.txt;.ppt;.pptx;", images);
			return dialog;
		}
		return null;
	}

	/**
	 * Main-thread dispatcher for all server replies. Codes 10, 0 and 9 form the load chain, 1 is
	 * the reply submit and 2 is each slice result.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				PubData data = (PubData) msg.obj;
				// Code "00" marks success for the load calls.
				if (data != null && "00".equals(data.getCode())) {
					
					
					danger_info_list=(data.getData().get("DANGER_INFO_LIST") == null ? null
							: (List<Map<String, Object>>) data.getData().get("DANGER_INFO_LIST"));
					// Only the first row of DANGER_INFO_LIST is shown; missing columns become
					// empty text.
					danger_info = danger_info_list.get(0).get("OCONTENT") == null ? "": (String) danger_info_list.get(0).get("OCONTENT");
					department_name = danger_info_list.get(0).get("ODEPARTMENT_NAME") == null ? "": (String) danger_info_list.get(0).get("ODEPARTMENT_NAME");//单位
					equipment_name = danger_info_list.get(0).get("OEQUIPMENT_NAME") == null ? "": (String) danger_info_list.get(0).get("OEQUIPMENT_NAME");
					danger_level_name = danger_info_list.get(0).get("ODANGER_LEVEL_NAME") == null ? "": (String) danger_info_list.get(0).get("ODANGER_LEVEL_NAME");
					danger_type_name = danger_info_list.get(0).get("ODANGER_TYPE_NAME") == null ? "": (String) danger_info_list.get(0).get("ODANGER_TYPE_NAME");
					close_time = danger_info_list.get(0).get("OCLOSE_TIME") == null ? "": (String) danger_info_list.get(0).get("OCLOSE_TIME");//时间
					
					danger_info_text.setText(danger_info);
					loader_department_text.setText(department_name);
					equipment_text.setText(equipment_name);
					close_time_text.setText(close_time);
					danger_level_text.setText(danger_level_name);
					danger_type_text.setText(danger_type_name);
					
					file_list = data.getData().get("FILE_LIST") == null ? null
									: (List<Map<String, Object>>) data.getData().get("FILE_LIST");
					process_list = data.getData().get("PROCESS_LIST") == null ? null: (List<Map<String, Object>>) data .getData().get("PROCESS_LIST");
				
					// The history section is shown only when the list has rows.
					if (process_list != null && process_list.size() != 0) {
						process_layout.setVisibility(View.VISIBLE);
						printprocess();
						} else {
							process_layout.setVisibility(View.GONE);
						}
					if (file_list == null || file_list.isEmpty()) {
					    
					} else {
						for (int i = 0; i < file_list.size(); i++) {
							// The extension is taken from ATTACHMENTPATH. jpg, JPG, jpeg, JPEG and
							// PNG are stored as "png", so getdangerfile("png") finds all of these
							// photos. "3gp" entries feed the video grid.
							String ext = ((String) file_list.get(i).get("ATTACHMENTPATH")).substring(((String) file_list.get(i).get("ATTACHMENTPATH")).lastIndexOf(".") + 1);
							System.out.println(" ext===" + ext);
                            if("jpg".equals(ext)||"JPG".equals(ext)||"jpeg".equals(ext)||"JPEG".equals(ext)||"PNG".equals(ext)){
                            	ext="png";
                            }
							file_list.get(i).put("ext", ext);
							if("3gp".equals(file_list.get(i).get("ext"))){
								danger_video_info_layout.setVisibility(View.VISIBLE);
							}
							if("png".equals(file_list.get(i).get("ext"))||
									"jpg".equals(file_list.get(i).get("ext"))){
								danger_pic_info_layout.setVisibility(View.VISIBLE);
							}
							// Fresh adapters make both grids recount from the updated file_list.
							danger_picAdapter = new DangerPicGridViewAdapter();
							danger_info_picgridview.setAdapter(danger_picAdapter);
							danger_videoAdapter = new DangerVideoGridViewAdapter();
							danger_info_videogridview.setAdapter(danger_videoAdapter);
						}
						
					}
				}
				// Runs whether or not this reply succeeded, so the chain always reaches what 9,
				// which dismisses the spinner.
				gethanginfo();
				break;
			case 1:
				if (Dialog != null) {
					Dialog.dismiss();
				}
				PubData data1 = (PubData) msg.obj;
				// This call reports success as "01". When slices are pending, the upload starts at
				// index 0 with that slice's own offset and flag. Otherwise the submit is complete.
				if (data1 != null && "01".equals(data1.getCode())) {
					if (message.size() > 0) {
						System.out.println("message。size（）》》》》》》》》》》》》》》"+ message.size());
						cutFileUploaddetail(message.get(0).getExt(), message.get(0).getPicturePath(),message.get(0).getPicturename()  ,Qtask_id, 0,message.get(0).getStartPos(),message.get(0).getIslast(),message.get(0).getSize());
					} else {
						dowmTipDlg.dismiss();
						Toast toast = Toast.makeText(
								HangRecoveryActivity_YH.this,
								"数据上报成功！", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						// With no next task the screen finishes with OK. Otherwise it loads the
						// next task in place and sets refresh.
						if(NextTask_id==null||"".equals(NextTask_id)){
							setResult(RESULT_OK);
							HangRecoveryActivity_YH.this.finish();
						}else{
							Qtask_id=NextTask_id;
							refresh=true;
							clearcontent();
							getnexttask_id();
						}
					}
				} else {
					dowmTipDlg.dismiss();
					Toast toast = Toast.makeText(
							HangRecoveryActivity_YH.this,
							"网络异常，提交失败！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				break;
			case 2:
				String item = (String) msg.obj;
				int pos = msg.arg1;
				// Any result other than "99" or "04" counts as success for slice pos.
				if (!"99".equals(item) && !"04".equals(item)) {
					// Progress is slices done over the total. Finishing index 2 of 5 slices shows
					// (2+1)*100/5 = 60%.
					messageDlg.setText("已上传"+ (pos + 1) * 100 / message.size() + "%");
					failueNum = 0;
					// After a file's last slice succeeds, every slice with the same name is marked
					// state "1". The "04" restart and the cleanup below rely on this marking.
					if ("1".equals(message.get(pos).getIslast())) {
						
						// 将状态赋为1
						for (int i = 0; i < message.size(); i++) {
							if (message.get(i).getPicturename().equals(message.get(pos).getPicturename())) {
								message.get(i).setState("1");
							}
						}
					}
					// The final index means every slice has been sent.
					if (pos == message.size() - 1) {
						
						dowmTipDlg.dismiss();
						Toast.makeText(HangRecoveryActivity_YH.this,
								"数据上报成功！", Toast.LENGTH_LONG).show();
						
						// Uploaded photos (ext "png") are deleted from disk and from the database
						// only when query_other_relation_image returns 0. When save_id is null,
						// the query uses an empty string.
						for (int i = 0; i < message.size(); i++) {
							if ("1".equals(message.get(i).getState()) && "1".equals(message.get(i).getIslast())) {
								File img2 = new File(message.get(i).getPicturePath());
								int count;
								if(save_id==null){
									count = dbhelper.query_other_relation_image("",message.get(i).getPicturePath());
								}else{
									count = dbhelper.query_other_relation_image(save_id, message.get(i).getPicturePath());
								}
								System.out.println("count>>>>>>>>>>"+count);
								System.out.println("img2>>>>>>>>>>"+message.get(i).getPicturePath());
								if (count == 0&&"png".equals(message.get(i).getExt())) {//删除照片
									Files.deleteFile(img2);
									dbhelper.dbDelFile(message.get(i).getPicturePath());
								}
							}
						}
						
						if(NextTask_id==null||"".equals(NextTask_id)){
							setResult(RESULT_OK);
							HangRecoveryActivity_YH.this.finish();
						}else{
							Qtask_id=NextTask_id;
							refresh=true;
							clearcontent();
							getnexttask_id();
						}
					} else {
						// Sends the next slice with its own offset and flag.
						cutFileUploaddetail(message.get(pos + 1).getExt(), message.get(pos + 1).getPicturePath(),message.get(pos + 1).getPicturename(),Qtask_id,pos + 1,message.get(pos + 1).getStartPos(),message.get(pos + 1).getIslast(),message.get(pos + 1).getSize());
					}
				} else if ("04".equals(item)) {
					// On "04", sending restarts from the first slice whose state is still "0",
					// which is the first slice of the first file not fully sent. This happens up
					// to three times; after that the upload stops and refresh is set.
					if (Num < 3) {
						Num++;
						for (int i = 0; i < message.size(); i++) {
							if ("0".equals(message.get(i).getState())) {
								cutFileUploaddetail(message.get(i).getExt(),message.get(i).getPicturePath(),message.get(i).getPicturename(),Qtask_id,i,message.get(i).getStartPos(),message.get(i).getIslast(),message.get(i).getSize());
								break;
							}
						}
					} else {
						dowmTipDlg.dismiss();
						Toast toast = Toast.makeText(
								HangRecoveryActivity_YH.this,
								"网络异常，附件提交失败！", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						refresh = true;
					}

				} else {
					// On "99" or any other failure, the same slice is retried. The third
					// consecutive failure (failueNum 3) ends the upload and sets refresh.
					failueNum++;
					if (failueNum > 2) {
						dowmTipDlg.dismiss();
						Toast toast = Toast.makeText(
								HangRecoveryActivity_YH.this,
								"网络异常，附件提交失败！", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						refresh = true;
					} else {
						cutFileUploaddetail(message.get(pos).getExt(),message.get(pos).getPicturePath(),message.get(pos).getPicturename(),Qtask_id,pos,message.get(pos).getStartPos(),message.get(pos).getIslast(),message.get(pos).getSize());
					}
				}
				break;
			// End of the load chain: the spinner is dismissed. The suspension fields are cleared
			// when the reply failed or had no rows.
			case 9:
				if (Dialog != null) {
					Dialog.dismiss();
				}
				PubDataList data9 = (PubDataList) msg.obj;
				if (data9 != null && "00".equals(data9.getCode()) && data9.getData() != null && !data9.getData().isEmpty()) {
					String create_time = data9.getData().get(0).get("OCEATE_TIME") == null ? ""
							: (String) data9.getData().get(0).get("OCEATE_TIME");
					String task_desc = data9.getData().get(0).get("TASK_DESC") == null ? ""
							: (String) data9.getData().get(0).get("TASK_DESC");
					hang_time_text.setText(create_time);
					hang_info_text.setText(task_desc);
				} else {
					hang_time_text.setText("");
					hang_info_text.setText("");
				}
				break;
	case 10:
		PubData data10 = (PubData) msg.obj;
		// Stores the next task id and the handling permission, then shows or hides the bottom bar
		// and the title-bar button.
		if (data10 != null && "00".equals(data10.getCode())) {
			NextTask_id = data10.getData().get("ONEXTTASK_ID") == null ? ""
					: (String) data10.getData().get("ONEXTTASK_ID");
			can_cl = data10.getData().get("OCAN_CL") == null ? "0"
					: (String) data10.getData().get("OCAN_CL");
			if(NextTask_id!=null&&!"".equals(NextTask_id)){
				bottom_layout.setVisibility(View.VISIBLE);
			}else{
				bottom_layout.setVisibility(View.GONE);
			}
			if("1".equals(can_cl)){
				upload.setVisibility(View.VISIBLE);
			}else{
				upload.setVisibility(View.INVISIBLE);
			}
		}else{
			// On failure the title-bar button is hidden, and the bottom bar follows whatever
			// NextTask_id already holds.
			can_cl="0";
			upload.setVisibility(View.INVISIBLE);
			if(NextTask_id!=null&&!"".equals(NextTask_id)){
				bottom_layout.setVisibility(View.VISIBLE);
			}else{
				bottom_layout.setVisibility(View.GONE);
			}
		}
		// Runs in both branches, so the history still loads after a failed next-task query.
		getData();
		break;
			}
		}
	};

	/**
	 * Attaches a new adapter, which rebuilds the rows from the current process_list.
	 */
	private void printprocess() {
		process_adapter = new Process_List_Adapter();
		process_listview.setAdapter(process_adapter);
	}
	
	/**
	 * Lists the process history rows from process_list and reuses row views through ViewHolder.
	 */
	class Process_List_Adapter extends BaseAdapter {

		public Process_List_Adapter() {
			super();
		}
		@Override
		public int getCount() {
			if(process_list==null){
				return 0;
			}else{
				return process_list.size();
			}
		}
		@Override
		public List<Map<String, Object>> getItem(int arg0) {
			return (List<Map<String, Object>>) (Object) process_list.get(arg0);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(HangRecoveryActivity_YH.this);
			ViewHolder vh= null;

			if (convertView == null) {
				vh= new ViewHolder();
				convertView = inflater.inflate(R.layout.process_list_item, null);
				vh.iv_text=(TextView) convertView.findViewById(R.id.iv_text);
				vh.itemname=(TextView) convertView.findViewById(R.id.itemname);
				vh.itemtime=(TextView) convertView.findViewById(R.id.itemtime);
				vh.itemcontent=(TextView) convertView.findViewById(R.id.itemcontent);
				vh.department_text=(TextView) convertView.findViewById(R.id.department_text);
	            vh.line1=(TextView) convertView.findViewById(com.qmuiteam.qmui.R.id.line1);
	            vh.line2=(TextView) convertView.findViewById(R.id.line2);
	            
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			
			// line1 is hidden on the first row and line2 on the last row. A single row hides both
			// lines.
			if((position == 0)&&(process_list.size()==1)) {
	            vh.line1.setVisibility(View.INVISIBLE);
	            vh.line2.setVisibility(View.INVISIBLE);
            }else if((position == 0)&&(process_list.size()>1)) {
	            vh.line1.setVisibility(View.INVISIBLE);
	            vh.line2.setVisibility(View.VISIBLE);
	        }
	        else if(position == process_list.size() - 1) {
	            vh.line1.setVisibility(View.VISIBLE);
	            vh.line2.setVisibility(View.INVISIBLE);
	        }else { 
	            vh.line1.setVisibility(View.VISIBLE);
	            vh.line2.setVisibility(View.VISIBLE);
	        }

			String itemname = process_list.get(position).get("OUSER_NAME") == null ? "" : process_list.get(position).get("OUSER_NAME").toString();
			String itemtime = process_list.get(position).get("OCREATE_DATE") == null ? "" : process_list.get(position).get("OCREATE_DATE").toString();
			String itemcontent = process_list.get(position).get("OCONTENT") == null ? "" : process_list.get(position).get("OCONTENT").toString();
			String user_role = process_list.get(position).get("USER_ROLE") == null ? "" : process_list.get(position).get("USER_ROLE").toString();
			String department_name = process_list.get(position).get("ODEPARTMENT_NAME") == null ? "" : process_list.get(position).get("ODEPARTMENT_NAME").toString();
			
            // USER_ROLE selects the one-character badge. "40", "30" and "20" each map to their own
            // character, and any other value, including empty, uses the fourth one.
            if("40".equals(user_role)){
            	vh.iv_text.setText("矿");
            }else if("30".equals(user_role)){
            	vh.iv_text.setText("厂");
            }else if("20".equals(user_role)){
            	vh.iv_text.setText("段");
            }else{
            	vh.iv_text.setText("班");
            }
			vh.itemname.setText(itemname);
			vh.itemtime.setText(itemtime);
			vh.itemcontent.setText(itemcontent);
			vh.department_text.setText("部门："+department_name);
			return convertView;
		}
		private class ViewHolder {
			TextView iv_text,itemname,itemtime,itemcontent,department_text;
			TextView line1,line2;
		}
	}
	
	/**
	 * Returns the file_list rows whose "ext" (added in what 0) equals type. It returns an empty
	 * list when file_list is null or empty.
	 */
	public List<Map<String, Object>> getdangerfile(String type){
		List<Map<String, Object>> temp = new ArrayList<Map<String, Object>>();
		if(file_list!=null&&!file_list.isEmpty()){
			for(int i=0;i<file_list.size();i++){
				if(type.equals(file_list.get(i).get("ext"))){
					temp.add(file_list.get(i));
				}
			}
			
		}
		return temp;
	}
	
	/**
	 * Grid of the server photos. Tapping a photo opens the full-screen viewer.
	 */
	class DangerPicGridViewAdapter extends BaseAdapter {
		private DangerPic_Holder holder = null;
		private List<Map<String, Object>> pic = null;
		private ImageLoader imageloader = new ImageLoader(HangRecoveryActivity_YH.this, Config.FILEPATH, R.drawable.image_loading, true,false);

		public DangerPicGridViewAdapter() {
			super();
		}
		
		@Override
		public int getCount() {
			// The photo list is rebuilt on every count, and getView reads the list from the latest
			// count.
			pic = getdangerfile("png");
			if (pic == null && pic.isEmpty()) {
				return 0;
			} else {
				return pic.size();
			}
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(HangRecoveryActivity_YH.this);
			holder = new DangerPic_Holder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.gridview_image_item_yh, null);
				holder.iv_item = (ImageButton) convertView.findViewById(R.id.ItemImage);
				convertView.setTag(holder);
			} else {
				holder = (DangerPic_Holder) convertView.getTag();
			}
			
			String path=(String) pic.get(position).get("ATTACHMENTPATH");
			// ImageLoader loads the image from the server path and caches it under
			// Config.FILEPATH.
			imageloader.DisplayImage("https://files.example/"+ path, holder.iv_item,HangRecoveryActivity_YH.this);
			
			// When the finger lifts, ImagePhotoViewActivity opens with the URLs of all photos and
			// the tapped index under the key "postion". Returning false leaves the touch to the
			// button's own handling.
			holder.iv_item.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					if (arg1.getAction() == MotionEvent.ACTION_UP) {
						List<Map<String, Object>> map = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < pic.size(); i++) {
							Map<String, Object> data = new HashMap<String, Object>();
							data.put("url", "https://files.example/"+ (String) pic.get(i).get("ATTACHMENTPATH"));
							map.add(data);
						}
						Intent i = new Intent();
						i.setClass(HangRecoveryActivity_YH.this,
								ImagePhotoViewActivity.class);
						i.putExtra("data", (Serializable) map);
						i.putExtra("path", Config.FILEPATH);
						i.putExtra("postion", position);
						startActivity(i);
					}
					return false;
				}
			});
			return convertView;
		}
		private class DangerPic_Holder {
			ImageButton iv_item;
		}
	}
	
	/**
	 * Grid of the server videos. A video is downloaded into Config.FILEPATH on first display, and
	 * its thumbnail is shown once the file is stored locally.
	 */
	class DangerVideoGridViewAdapter extends BaseAdapter {
		private DangerPic_Holder holder = null;
		private List<Map<String, Object>> pic = null;
		private LruCache<String, Bitmap> lruCache;
		public DangerVideoGridViewAdapter() {
			super();
			// The thumbnail cache gets a quarter of the maximum heap, measured in bitmap bytes.
			// For example, a 256 MB heap gives 64 MB.
			int maxMemory = (int) Runtime.getRuntime().maxMemory();
			int maxSize = maxMemory / 4;

			lruCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};
		}

		@Override
		public int getCount() {
			pic = getdangerfile("3gp");
			if (pic == null && pic.isEmpty()) {
				return 0;
			} else {
				return pic.size();
			}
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(HangRecoveryActivity_YH.this);
			holder = new DangerPic_Holder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.gridview_image_item_yh, null);
				holder.iv_item = (ImageButton) convertView.findViewById(R.id.ItemImage);
				holder.video_play_image=(ImageView) convertView.findViewById(R.id.video_play_image);
				convertView.setTag(holder);
			} else {
				holder = (DangerPic_Holder) convertView.getTag();
			}
			holder.video_play_image.setVisibility(View.VISIBLE);
			String path=(String) pic.get(position).get("ATTACHMENTPATH");
			// The local copy uses the last segment of the server path as its file name inside
			// Config.FILEPATH.
			String imagename=((String) pic.get(position).get("ATTACHMENTPATH")).substring(((String) pic.get(position).get("ATTACHMENTPATH")).lastIndexOf("/") + 1);
			final File f = new File(Config.FILEPATH + "/" + imagename);
			
			// STORESNAME "1" means the download finished. The thumbnail then comes from the cache,
			// or is extracted from the file and cached under its absolute path.
			if("1".equals((String) pic.get(position).get("STORESNAME"))){
			Bitmap bitmap_temp = null;
			if (lruCache.get(f.getAbsolutePath()) == null) {
				bitmap_temp = ImageUtil.getVideoThumbnail2(f.getAbsolutePath());
				if (bitmap_temp != null) {
					holder.iv_item.setImageBitmap(bitmap_temp);
				    lruCache.put(f.getAbsolutePath(), bitmap_temp);
				}
			} else {
				bitmap_temp = lruCache.get(f.getAbsolutePath());
				holder.iv_item.setImageBitmap(bitmap_temp);
			}
			}else if(pic.get(position).put("DOWNLOADING", "1") == null){
				 downFile("https://files.example/"+ path,imagename,path,1);
			}
			holder.iv_item.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					
					// A tap on a downloaded video that still exists on disk opens it through
					// OpenFile. A video that is not yet downloaded shows a toast instead.
					if (arg1.getAction() == MotionEvent.ACTION_UP) {
						if("1".equals((String) pic.get(position).get("STORESNAME"))){
							if(f.exists()){
								String path_temp = f.getAbsolutePath();
								Intent intent = OpenFile.openFile(path_temp);
								startActivity(intent);
								}
							}else{
								 Toast toast = Toast.makeText(HangRecoveryActivity_YH.this,"当前正在努力下载视频。。。。 ", Toast.LENGTH_SHORT);
								 toast.setGravity(Gravity.CENTER, 0, 0);
								 toast.show();
							}
						}
					return false;
				}
			});
			return convertView;
		}
		private class DangerPic_Holder {
			ImageButton iv_item;
			ImageView video_play_image;

		}
	}
	
	/**
	 * Lists one row per queued local file, taken from getFile. Tapping the underlined name opens
	 * that file.
	 */
	class FileAdapter extends BaseAdapter {
		private Holder holder = null;
		private List<Picture> pic = null;
		public FileAdapter() {
			super();
		}

		@Override
		public int getCount() {
			pic = getFile();
			if (pic == null || pic.isEmpty()) {
				return 0;
			} else {
				return pic.size();
			}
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
			LayoutInflater inflater = LayoutInflater.from(HangRecoveryActivity_YH.this);
			holder = new Holder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.filelist_item, null);
				holder.txt_item = (TextView) convertView.findViewById(R.id.txt_item);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final String path = pic.get(position).getPicturePath();
			String name = path.substring(path.lastIndexOf("/") + 1);
			holder.txt_item.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			holder.txt_item.setText(name);
			holder.txt_item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = OpenFile.openFile(path);
					startActivity(intent);
				}
			});
			return convertView;
		}
		private class Holder {
			TextView txt_item;
		}
	}
	
	/**
	 * Receives download completions, where what 1 carries the server path. The matching file_list
	 * row is marked STORESNAME "1" and the video grid is redrawn to show its thumbnail.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String path = (String) msg.obj;
			if(msg.what==1){
			for (int i = 0; file_list != null && i < file_list.size(); i++) {
				String path_temp = (String) file_list.get(i).get("ATTACHMENTPATH");
				if (path.equals(path_temp)) {
					file_list.get(i).put("STORESNAME", "1");
					danger_videoAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
		};
	};
	
	/**
	 * HTTP GET on a new thread that streams the body in 2 KB blocks to Config.FILEPATH/name and
	 * creates the folder when missing. When done, it posts path to mhandler with what set to type.
	 * A protocol or IO failure clears the DOWNLOADING mark instead.
	 */
	void downFile(final String url, final String name,final String path,final int type) {
		new Thread() {
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(url);
				System.out.println(url);
				FileOutputStream fileOutputStream = null;
				InputStream is = null;
				try {
					HttpResponse httpResponse = httpClient.execute(httpGet);
					HttpEntity entity = httpResponse.getEntity();
					long length = entity.getContentLength();
					is = entity.getContent();
					if (is != null) {
						File rootFile = new File(Config.FILEPATH);
						if (!rootFile.exists()) {
							rootFile.mkdirs();
						}
						File file = new File(Config.FILEPATH,name);
						fileOutputStream = new FileOutputStream(file);

						byte[] b = new byte[2048];
						int j = 0;
						while ((j = is.read(b)) != -1) {
							fileOutputStream.write(b, 0, j);
						}
					}
					// The file is flushed before the completion message, so the video adapter
					// reads the written bytes.
					fileOutputStream.flush();
					
					Message msg=mhandler.obtainMessage();
					msg.obj=path;
					msg.what=type;
					mhandler.sendMessage(msg);
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					clearDownloading(path);
				} catch (IOException e) {
					e.printStackTrace();
					clearDownloading(path);
				} finally {
					try {
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Posted to the main thread, because the grid adapters read file_list there.
	 */
	private void clearDownloading(final String path) {
		mhandler.post(new Runnable() {
			public void run() {
				for (int i = 0; file_list != null && i < file_list.size(); i++) {
					if (path.equals(file_list.get(i).get("ATTACHMENTPATH"))) {
						file_list.get(i).remove("DOWNLOADING");
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // The back key follows the same rule as the title-bar back button.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			 if(refresh){
					setResult(RESULT_OK);
				}
         	HangRecoveryActivity_YH.this.finish();
             return true;
		 }
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// Stops the service and unregisters the receiver that InitView started and registered.
		super.onDestroy();
		Intent i = new Intent(HangRecoveryActivity_YH.this,
				ItaService.class);
		stopService(i);
		unregisterReceiver(voiceBroadcastReceiver);
	}
	
	/**
	 * Appends recognized speech to the reply text when the broadcast's number is 1, which is also
	 * the default when the extra is missing.
	 */
	private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.voicesend")) {
				int flag = intent.getIntExtra("number", 1);
				String msg = intent.getStringExtra("msg");
				if (flag == 1) {
					content_edit.setText(content_edit.getText().toString() + msg);
				}
			}
		}
	};

}
