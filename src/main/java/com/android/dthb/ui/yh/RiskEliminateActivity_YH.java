/*
 * Screen for recording how one hazard task was handled: it loads the task's details, history and
 * attachments from a server, then lets the user write a note (typed, or appended from a voice
 * service broadcast), add photos and videos, and then submit, save a local draft, or send a
 * request to a chosen leader. Every server reply arrives on `handler`, keyed by `what`: 10 gets
 * the next task id and button state and then starts 0, which loads the task data; 1 is the main
 * submit, 2 each attachment chunk, 3 the leader request, and 11 and 12 the audit-file download
 * outcomes. Attachments live in `message`: two placeholder tiles at indexes 0 and 1, then one
 * entry per 100 KB chunk of each file, and these chunks are sent one by one after the submit
 * succeeds. After a success, when a next task id exists, the screen clears itself and reloads for
 * that task instead of closing.
 */
package com.android.dthb.ui.yh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import com.android.dxtk.entity.Picture;
import com.android.dxtk.view.CustomDialog;
import com.android.dxtk.view.CustomProgressDialog;
import com.android.dxtk.view.MyDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.CommUtil;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.FileAccessI;
import com.lorroza.cus.client.pub.util.FileAccessI.Detail;
import com.lorroza.cus.client.pub.util.Files;
import com.lorroza.cus.client.pub.util.ImageLoader;
import com.lorroza.cus.client.pub.util.ImageUtil;
import com.lorroza.cus.client.pub.util.MD5;
import com.lorroza.cus.client.pub.util.MediaCamera;
import com.lorroza.cus.client.pub.util.NetworkTool;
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

/**
 * Implements MyDialog.Receive so that recClick gets the button the user picked in the two prompt
 * dialogs this screen shows.
 */
public class RiskEliminateActivity_YH extends Activity implements MyDialog.Receive{
	
	private ImageView voice_image;
	private TextView equipment_text,danger_info_text,close_time_text;
	private EditText content_edit;
	private Button apply_btn,save_btn,upload_btn,back,upload;
	/**
	 * Paths, as maps with a "path" key, of the photos last chosen in Take_Photo_Activity. The list
	 * is passed back to that screen so earlier picks stay selected, and its paths decide which
	 * `message` entries are replaced when the picker returns.
	 */
	private List<Map<String, Object>> temp_list =new ArrayList<Map<String,Object>>();
	private List<Map<String, Object>> danger_info_list =new ArrayList<Map<String,Object>>();
	private MyGridView picgridview,videogridview;
	
	private MediaCamera mediacamera;
	private PicGridViewAdapter picadapter;
	private VideoGridViewAdapter videoadapter;
	/**
	 * Attachment state shared by the grids, the uploader and the draft store. Indexes 0 and 1 hold
	 * the photo and video placeholder tiles (isupload "1"); later entries are file chunks whose
	 * state changes from "0" to "1" once their file is fully sent. The upload code reads entries
	 * from index 2 onward.
	 */
	private List<Picture> message =new ArrayList<Picture>();
	/**
	 * Shared progress spinner. Each request that shows it creates a new one, and the reply handler
	 * that arrives closes it.
	 */
	private CustomProgressDialog Dialog=null;
	private DatabaseHelper dbhelper;
	private CustomDialog dowmTipDlg;
	private TextView messageDlg;
	/**
	 * failueNum counts consecutive "99" chunk failures and is reset by each chunk success. Num
	 * counts "04" restarts and is not reset anywhere in the shown code.
	 */
	private int failueNum=0,Num=0;
	private String danger_info,equipment_name,close_time ,Qtask_id,NextTask_id,status;
	/**
	 * Set once the screen has moved on to a next task; the back paths then return RESULT_OK so the
	 * caller can refresh.
	 */
	private boolean refresh=false ;
	private DangerPicGridViewAdapter danger_picAdapter;
	private DangerVideoGridViewAdapter danger_videoAdapter;
	private List<Map<String, Object>> file_list =new ArrayList<Map<String,Object>>();
	private LinearLayout danger_pic_info_layout,danger_video_info_layout,audit_material_layout;
	private MyGridView danger_info_picgridview,danger_info_videogridview;
	private FileAdapter fileadapter;
	private MyListViewForScorllView listview,audit_material_file_listview;
	private RelativeLayout close_time_layout;
	private List<Map<String,Object>> audit_material_file_list =new ArrayList<Map<String,Object>>();
	private List<Map<String,Object>> head_list =new ArrayList<Map<String,Object>>();
	private List<Map<String, Object>> process_list=new ArrayList<Map<String, Object>>();
	private MyListViewForScorllView process_listview;
	private Process_List_Adapter process_adapter;
	private LinearLayout process_layout;
	private RelativeLayout bottom_layout;
	/**
	 * True when a saved draft was loaded for the current task; a successful submit then deletes
	 * that draft.
	 */
	private boolean isdraft =false;
	private View mMidview;
	private TextView title_tv;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.riskeliminate);
		dbhelper = new DatabaseHelper(this);
		mediacamera = new MediaCamera(this, Config.FILEPATH);
		dowmTipDlg =  new CustomDialog(this);
		dowmTipDlg.setCancelable(false);
		messageDlg = (TextView) dowmTipDlg.findViewById(R.id.message);
		messageDlg.setText("正在上传数据...");
		
		// A recreated activity restores its attachment list; a missing list falls back to an empty
		// one, so the placeholders below get added.
		if (savedInstanceState!=null) {
			message = savedInstanceState.getParcelableArrayList("message");
			if (message == null) {
				message = new ArrayList<Picture>();
			}
		}
		// Adds the two placeholder tiles: type "0" for photos and type "1" for videos. islast "1"
		// and state "0" make getFile include them, and isupload "1" makes the adapters draw them
		// as add buttons.
		if (message.size() == 0) {
			Picture pic = new Picture();
			pic.setType("0");
			pic.setIslast("1");
			pic.setIsupload("1");
			pic.setState("0");
			pic.setPicturename("");
			pic.setPicturePath("");
			message.add(pic);
			Picture pic2 = new Picture();
			pic2.setType("1");
			pic2.setIslast("1");
			pic2.setIsupload("1");
			pic2.setState("0");
			pic2.setPicturename("");
			pic2.setPicturePath("");
			message.add(pic2);
		}	
		
		
		// The task id must be read before InitView and the requests below, because all of them use
		// it.
		Qtask_id = getIntent().getStringExtra("Qtask_id");
	     InitView();
	     picadapter = new PicGridViewAdapter(this);
		videoadapter  = new VideoGridViewAdapter(this);
		picgridview.setAdapter(picadapter);
		videogridview.setAdapter(videoadapter);
		// Starts the 10 then 0 reply chain. printDraftData reads the local draft separately from
		// those replies.
		getnexttask_id();
	     printDraftData();
	     
	}
	
	/**
	 * Asks the server for the task that follows this one and for its status, passing the status
	 * list "100,500". The reply is case 10, which sets the bottom buttons and calls getData; the
	 * spinner shown here stays open through case 10 and is closed in case 0.
	 */
	private void getnexttask_id() {
		this.Dialog=CustomProgressDialog.createDialog(RiskEliminateActivity_YH.this);
		this.Dialog.show();
		Map<String,Object> resMap=new HashMap<String, Object>();
		resMap.put("sqlType", "proc");
		resMap.put("QTASK_ID", Qtask_id);
		resMap.put("QSTATUS", "100,500");
		resMap.put("sqlKey", "ANDROID_CLIENT_NEW_PKS.nexttask_id");
		new PubCommonServiceImpl().loadData(resMap, handler, 10);
	}
	
	/**
	 * Loads the task's details, attachment list, audit materials, leader list and process history
	 * in one procedure call; the reply is case 0.
	 */
	private void getData() {
		Map<String,Object> resMap=new HashMap<String, Object>();
		resMap.put("sqlType", "proc");
		resMap.put("QTASK_ID", Qtask_id);
		resMap.put("sqlKey", "ANDROID_CLIENT_PKS.get_history_process");
		new PubCommonServiceImpl().loadData(resMap, handler, 0);
	}
	
	/**
	 * Main submit: sends the trimmed note for the task, and the reply is case 1. Attachments go
	 * out only after that reply succeeds, so the upload dialog stays up through the whole
	 * sequence.
	 */
	private void upload() {
		
	    this.dowmTipDlg.show();
		Map<String,Object> resMap=new HashMap<String, Object>();
		resMap.put("QCONTENT", content_edit.getText().toString().trim());
		resMap.put("QTASK_ID", Qtask_id);
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "ANDROID_CLIENT_PKS.DANGER_UPLOAD");
		new PubCommonServiceImpl().loadData(resMap, handler, 1);
	}
	
	/**
	 * Sends the note as a request to the leader whose id is given, with the time, level, type and
	 * follow fields sent empty. The reply is case 3.
	 */
	private void uploadApply(String QHEADER_ID) {
		Map<String,Object> resMap=new HashMap<String, Object>();
		resMap.put("QCONTENT", content_edit.getText().toString().trim());
		resMap.put("QTASK_ID", Qtask_id);
		resMap.put("QTIME", "");
		resMap.put("QDANGER_LEVEL_ID", "");
		resMap.put("QDANGER_TYPE_ID", "");
		resMap.put("QFOLLOW", "");
		resMap.put("QHEADER_ID", QHEADER_ID);
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "ANDROID_CLIENT_PKS.CONSULT_UPLOAD");
		new PubCommonServiceImpl().loadData(resMap, handler, 3);
	}
	
	
	private void InitView() {
		
		// The receiver registered here is unregistered in onDestroy, and the voice service started
		// here is stopped there; the two must stay paired.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.voicesend");
		registerReceiver(voiceBroadcastReceiver, intentFilter);
		
		Intent i=new Intent(this,ItaService.class);
		startService(i);
		
		
		mMidview = findViewById(R.id.title_view);
		title_tv = (TextView) mMidview.findViewById(R.id.title_text);
		upload = (Button) mMidview.findViewById(R.id.btn_next);
		// The title bar's right button is hidden; submitting goes through upload_btn.
		upload.setVisibility(View.INVISIBLE);
		back = (Button)mMidview.findViewById(R.id.btn_back);
		back.setOnClickListener( new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// When the screen has moved on to another task, report RESULT_OK so the caller
				// knows data changed; otherwise no result is set.
				if (refresh) {
					RiskEliminateActivity_YH.this.setResult(RESULT_OK );
				}
				  finish();
				
			}
			
		});
		title_tv.setText("隐患排除");
		danger_info_text = (TextView) findViewById(R.id.danger_info_text);
		equipment_text = (TextView) findViewById(R.id.equipment_text);
		danger_pic_info_layout = (LinearLayout) findViewById(R.id.danger_pic_info_layout);
		danger_video_info_layout = (LinearLayout) findViewById(R.id.danger_video_info_layout);
		audit_material_layout = (LinearLayout) findViewById(R.id.audit_material_layout);
		process_layout = (LinearLayout) findViewById(R.id.process_layout);
		close_time_layout = (RelativeLayout) findViewById(R.id.close_time_layout);
		bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
		close_time_text = (TextView) findViewById(R.id.close_time_text);
		content_edit = (EditText) findViewById(R.id.content_edit);
		voice_image = (ImageView) findViewById(R.id.voice_image);
		save_btn = (Button) findViewById(R.id.save_btn);
		upload_btn = (Button) findViewById(R.id.upload_btn);
		apply_btn = (Button) findViewById(R.id.apply_btn);
		picgridview = (MyGridView) findViewById(R.id.rcv_supervi_adapter_photo_list);
		videogridview = (MyGridView) findViewById(R.id.videogridview);
		danger_info_picgridview = (MyGridView) findViewById(R.id.danger_info_picgridview);
		danger_info_videogridview = (MyGridView) findViewById(R.id.danger_info_videogridview);
		audit_material_file_listview = (MyListViewForScorllView) findViewById(R.id.audit_material_file_listview);
		process_listview = (MyListViewForScorllView) findViewById(R.id.process_listview);
		
		
		// Asks the voice service, by broadcast with number 1, to start listening. Recognized text
		// comes back through voiceBroadcastReceiver and is appended to the note.
		voice_image.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
            	Intent intent=new Intent();
		  		intent.setAction("action.voiceReceive");
		  		intent.putExtra("number", 1);
		  		sendBroadcast(intent);
            }
		});
		save_btn.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
				if ("".equals(content_edit.getText().toString().trim())) {
					Toast toast = Toast.makeText(RiskEliminateActivity_YH.this, "请填写处理内容！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else {
					// Any earlier draft and its file rows for this task are deleted first, so
					// saving twice leaves a single draft; then the note and the message list are
					// written.
					dbhelper.deleteriskeliminate_and_file(Qtask_id);
					
					dbhelper.insertriskeliminate_info(Qtask_id,content_edit.getText().toString().trim(), message);
					
					Toast toast = Toast.makeText(RiskEliminateActivity_YH.this, "保存成功！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					RiskEliminateActivity_YH.this.setResult(RESULT_OK);
					finish();

				}
				
				
			}
		});
		
		upload_btn.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
            	
            	if ("".equals(content_edit.getText().toString().trim())) {
        			Toast.makeText(RiskEliminateActivity_YH.this, "请填您的处理内容！", Toast.LENGTH_LONG).show();
        		}else {
        			upload();
        		}
            	
			}
		});
		
		apply_btn.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
            	
            	if ("".equals(content_edit.getText().toString().trim())) {
        			Toast.makeText(RiskEliminateActivity_YH.this, "请填您的请示内容！", Toast.LENGTH_LONG).show();
        		}else {
        			 // Builds the choice list from head_list, showing a missing name as empty
        			 // text. If head_list has no rows yet, the dialog shows no entries.
        			 String[] names = new String[head_list.size()];
        			 for (int i = 0; i < head_list.size(); i++) {
        				 names[i]= head_list.get(i).get("USER_NAME")==null?"":(String)head_list.get(i).get("USER_NAME");
					}
        			new AlertDialog.Builder(RiskEliminateActivity_YH.this)
					.setTitle("请选择需要请示的领导")
					.setSingleChoiceItems(names, 0,
							new DialogInterface.OnClickListener()
					{
								// Tapping an entry submits at once: the position picks the leader
								// id, a missing id is sent as empty, and the reply is case 3.
								// Entry 0 is preselected, but nothing is sent until the user taps.
								public void onClick(DialogInterface dialog,int which){
									Dialog = CustomProgressDialog.createDialog(RiskEliminateActivity_YH.this);
									Dialog.show();
									String head_id = head_list.get(which).get("ID")==null?"":(String)head_list.get(which).get("ID");
									uploadApply(head_id);
									dialog.dismiss();
								}
							}
					).setNegativeButton("取消", null).show();
        			
        		}
            	
			}
		});
		
		// The empty listener makes the bar clickable, so touches on it are used up instead of
		// reaching the views beneath.
		bottom_layout.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
			}
		});
	}
	
	
	
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Task data reply. Only code "00" fills the screen; any other code, or a null reply,
			// leaves the screen as it was, with the spinner closed.
			case 0:
				if (Dialog!=null) {
					Dialog.dismiss();
				}
				
				PubData obj = (PubData) msg.obj;
				if (obj != null) {
					if ("00".equals(obj.getCode())) {
						
						// Only the first row of DANGER_INFO_LIST is used, and null fields become
						// empty text.
						danger_info_list = (List<Map<String, Object>>) obj.getData().get("DANGER_INFO_LIST");
						danger_info = danger_info_list.get(0).get("OCONTENT")==null?"":(String)danger_info_list.get(0).get("OCONTENT");
						equipment_name = danger_info_list.get(0).get("OEQUIPMENT_NAME")==null?"":(String)danger_info_list.get(0).get("OEQUIPMENT_NAME");
						close_time = danger_info_list.get(0).get("OCLOSE_TIME")==null?"":(String)danger_info_list.get(0).get("OCLOSE_TIME");
						danger_info_text.setText(danger_info);
						equipment_text.setText(equipment_name);
						close_time_text.setText(close_time);
						// The close-time row shows only when the server sent a non-empty value.
						if (close_time != null && !"".equals(close_time)) {
							close_time_layout.setVisibility(View.VISIBLE);
						}else {
							close_time_layout.setVisibility(View.GONE);
						}
						
						file_list = (List<Map<String, Object>>) obj.getData().get("FILE_LIST");
						audit_material_file_list= (List<Map<String, Object>>) obj.getData().get("AUDIT_MATERIAL_LIST");
						head_list = (List<Map<String, Object>>) obj.getData().get("HEAD_LIST");
						process_list= (List<Map<String, Object>>) obj.getData().get("PROCESS_LIST");
						if (process_list == null || process_list.size() ==0) {
							process_layout.setVisibility(View.GONE);
						}else {
							process_layout.setVisibility(View.VISIBLE);
							printprocess();
						}
						
						// Each server file gets a normalized "ext" key that getdangerfile filters
						// on. jpg, JPG, jpeg, JPEG and PNG all become "png": for "a/b.JPEG" the
						// text after the last dot is "JPEG", which is stored as "png". Other
						// extensions such as "3gp" stay as they are, and the photo or video
						// section is shown once a matching file is seen.
						if (file_list != null && !file_list.isEmpty()) {
							
							for (int i = 0; i < file_list.size(); i++) {
								String ext = ((String) file_list.get(i).get("ATTACHMENTPATH")).substring(((String) file_list.get(i).get("ATTACHMENTPATH")).lastIndexOf(".")+1);
								System.out.println(" ext==="+ext);
								if ("jpg".equals(ext) || "JPG".equals(ext) || "jpeg".equals(ext) || "JPEG".equals(ext) || "PNG".equals(ext)) {
									ext = "png";
								}
								file_list.get(i).put("ext", ext);
								
								if ("3gp".equals(file_list.get(i).get("ext"))) {
									danger_video_info_layout.setVisibility(View.VISIBLE);
								}
								if ("png".equals(file_list.get(i).get("ext")) || "jpg".equals(file_list.get(i).get("ext")) ) {
									danger_pic_info_layout.setVisibility(View.VISIBLE);
								}
								danger_picAdapter = new DangerPicGridViewAdapter();
								danger_info_picgridview.setAdapter(danger_picAdapter);
								
								danger_videoAdapter = new DangerVideoGridViewAdapter();
								danger_info_videogridview.setAdapter(danger_videoAdapter);
							}
						}
						
						// Audit materials show as a list of named links only when the list has
						// rows.
						if (audit_material_file_list != null && !audit_material_file_list.isEmpty()) {
							audit_material_layout.setVisibility(View.VISIBLE);
							fileadapter = new FileAdapter();
							audit_material_file_listview.setAdapter(fileadapter);
						}else {
							audit_material_layout.setVisibility(View.GONE);
						}
						
					}
				}
				break;
				
			// Main submit reply. Code "01" means accepted: if chunk entries exist (size over 2),
			// the chunk upload starts at index 2; otherwise the submit is complete. Any other
			// result offers to save the note locally, and the choice comes back through recClick
			// under this dialog's title.
			case 1:
				PubData obj2 = (PubData) msg.obj;
				if (obj2 != null && "01".equals(obj2.getCode())) {
						if (message.size()>2) {
							System.out.println("message。size（）》》》》》》》》》》》》》》》》"+message.size());
							cutFileUploaddetail(message.get(2).getExt(),message.get(2).getPicturePath(),
									message.get(2).getPicturename(),Qtask_id,2,message.get(2).getStartPos(),
									message.get(2).getIslast(),message.get(2).getSize());
						}else {
							dowmTipDlg.dismiss();
							Toast toast = Toast.makeText(RiskEliminateActivity_YH.this, "数据上报成功！", Toast.LENGTH_SHORT);
			    		    toast.setGravity(Gravity.CENTER, 0, 0);
			    	 		toast.show(); 
			    	 		
			    	 		// With no attachments, acceptance of the note alone completes the
			    	 		// draft, so the draft is removed here.
			    	 		if (isdraft) {
								dbhelper.deleteriskeliminate_draft(Qtask_id);
							}
			    	 		
			    	 		// When a next task exists, the screen reuses itself. Qtask_id is
			    	 		// switched before clearcontent and getnexttask_id, so the reload
			    	 		// fetches the new task.
			    	 		if (NextTask_id !=null && !"".equals(NextTask_id)) {
				    			Qtask_id = NextTask_id;
				    			refresh = true;
				    			clearcontent();
								getnexttask_id();
							}else {
								RiskEliminateActivity_YH.this.setResult(RESULT_OK );
								finish();
							}
			    	 		
						}
						
				}else {
					dowmTipDlg.dismiss();
					MyDialog dialog = new MyDialog(RiskEliminateActivity_YH.this, R.style.Theme_dialog, "温馨提示", "网络异常，提交失败，需要保存吗？","确定","取消", null);
					dialog.setCallfuc(RiskEliminateActivity_YH.this);
					dialog.show();
				}
				break;
				
			// Chunk reply, from upAttachment or from a read failure in cutFileUploaddetail. arg1
			// is the index in message of the chunk just tried, and obj is the server's result
			// string.
			case 2:
				String item = (String) msg.obj;
				final int pos = msg.arg1;
				// "04" restarts from the first chunk entry whose state is still "0", at most three times
				// per screen. "99" retries the same chunk until failueNum passes 2, so the third
				// consecutive failure offers background upload.
				if ("99".equals(item) || "04".equals(item)) {	
					if ("04".equals(item)) {
						
						if (Num<3) {
							Num++;
							for(int i=2;i<message.size();i++){
								if("0".equals(message.get(i).getState())){
									cutFileUploaddetail(message.get(i).getExt(),message.get(i).getPicturePath(),
											message.get(i).getPicturename(),Qtask_id,i,message.get(i).getStartPos(),
											message.get(i).getIslast(),message.get(i).getSize());
									break;
								}
							}
						}else {
							dowmTipDlg.dismiss();
							MyDialog dialog = new MyDialog(RiskEliminateActivity_YH.this, R.style.Theme_dialog, "传输失败提示",
									"当前网络不稳定，数据传输失败，是否转为后台，待网络稳定后自动上传？", "确定", "取消", null);
							dialog.setCallfuc(RiskEliminateActivity_YH.this);
							dialog.show();
						}
					}else {
						
						failueNum++;
						if (failueNum > 2) {
							dowmTipDlg.dismiss();
							MyDialog dialog = new MyDialog(RiskEliminateActivity_YH.this, R.style.Theme_dialog, "传输失败提示",
									"当前网络不稳定，数据传输失败，是否转为后台，待网络稳定后自动上传？", "确定", "取消", null);
							dialog.setCallfuc(RiskEliminateActivity_YH.this);
							dialog.show();
						} else {
							// 当前网络异常，重新上传
							cutFileUploaddetail(message.get(pos).getExt(),message.get(pos).getPicturePath(),
									message.get(pos).getPicturename(),Qtask_id,pos,message.get(pos).getStartPos(),
									message.get(pos).getIslast(),message.get(pos).getSize());
						}
					}
				} else {//成功
				    // Progress counts entries, placeholders included. With 7 entries and pos 4 the
				    // text shows (5*100)/7 = 71%, and the last index shows 100%.
				    messageDlg.setText("已上传"+((pos+1)*100)/message.size()+"%");
				  failueNum=0;
				  // After a file's last chunk succeeds, every entry with the same generated name
				  // is marked as sent, which drops the file from the grids through getFile.
				  if("1".equals(message.get(pos).getIslast())){
					  for(int j=2;j<message.size();j++){
						  if(message.get(j).getPicturename().equals(message.get(pos).getPicturename())){
					          message.get(j).setState("1");
						  }
					  }
				  }
				int length=message.size();
				// Reaching the last index ends the submission. The local cleanup, draft removal
				// and move to the next task below mirror the no-attachment path in case 1.
				if (pos == length-1) {//最后一个文件上传成功				
					dowmTipDlg.dismiss();
					Toast.makeText(RiskEliminateActivity_YH.this, "数据上报成功！", Toast.LENGTH_LONG).show();
					// For each fully sent file, its last-chunk entry drives the cleanup. When no
					// other record refers to the path (count 0, queried with an empty task id for
					// non-drafts and with this task id for drafts), the local file and its file
					// and draft rows are deleted; otherwise only the draft row is removed.
					for (int j =2; j < message.size(); j++) {
						if ("1".equals(message.get(j).getState()) && "1".equals(message.get(j).getIslast())) {
							File imgFile = new File(message.get(j).getPicturePath());
							int count =0;
							if (!isdraft) {
								count = dbhelper.query_other_relation_image("",message.get(j).getPicturePath());
							}else {
								count = dbhelper.query_other_relation_image(Qtask_id,message.get(j).getPicturePath());
							}
							System.out.println("count>>>>>>>>>>"+count);
							System.out.println("img2>>>>>>>>>>"+message.get(j).getPicturePath());
							if (count==0) {
								Files.deleteFile(imgFile);
								dbhelper.dbDelDraftFile(message.get(j).getPicturePath());
								dbhelper.dbDelFile(message.get(j).getPicturePath());
							}else {
								dbhelper.dbDelDraftFile(message.get(j).getPicturePath());
							}
							
						}
					}
					
					if (isdraft) {
						dbhelper.deleteriskeliminate_draft(Qtask_id);
					}
					
					if (NextTask_id !=null && !"".equals(NextTask_id)) {
		    			Qtask_id = NextTask_id;
		    			refresh = true;
		    			clearcontent();
						getnexttask_id();
					}else {
						RiskEliminateActivity_YH.this.setResult(RESULT_OK );
						finish();
					}
    	 		
				}else {	
					// Otherwise the next entry is sent. The chain moves one chunk per reply, so
					// only one chunk is in flight at a time.
					cutFileUploaddetail(message.get(pos+1).getExt(),message.get(pos+1).getPicturePath(),
							message.get(pos+1).getPicturename(),Qtask_id,pos+1,message.get(pos+1).getStartPos(),
							message.get(pos+1).getIslast(),message.get(pos+1).getSize());
				}
				}
				break;
				
			// Leader request reply. Code "01" moves to the next task the same way a submit does;
			// any other result only shows a toast and keeps the note.
			case 3:
				if (Dialog!=null) {
					Dialog.dismiss();
				}
				
				PubData obj3 = (PubData) msg.obj;
				if (obj3 != null && "01".equals(obj3.getCode())) {
						Toast toast = Toast.makeText(RiskEliminateActivity_YH.this, "请示提交成功！", Toast.LENGTH_SHORT);
		    		    toast.setGravity(Gravity.CENTER, 0, 0);
		    	 		toast.show(); 
		    	 		if (NextTask_id !=null && !"".equals(NextTask_id)) {
			    			Qtask_id = NextTask_id;
			    			refresh = true;
			    			clearcontent();
							// Reload through getnexttask_id so the buttons match the new task.
							getnexttask_id();
						}else {
							RiskEliminateActivity_YH.this.setResult(RESULT_OK );
							finish();
						}
	    	 		
				}else {
					
					Toast toast = Toast.makeText(RiskEliminateActivity_YH.this, "网络异常，提交请示失败！", Toast.LENGTH_SHORT);
	    		    toast.setGravity(Gravity.CENTER, 0, 0);
	    	 		toast.show(); 
				}
				break;
				
			// Next-task reply. A non-empty next id shows the bottom buttons, and status "100"
			// shows the request button. On a failed reply the request button is hidden and the bar
			// follows the previously known next id. getData runs in either case, so the task still
			// loads.
			case 10:
				PubData obj9 = (PubData) msg.obj;
				if (obj9 != null && "00".equals(obj9.getCode())) {
						NextTask_id = obj9.getData().get("ONEXTTASK_ID")==null?"":(String)obj9.getData().get("ONEXTTASK_ID");
						status = obj9.getData().get("OSTATUS")==null?"":(String)obj9.getData().get("OSTATUS");
						 
						if (NextTask_id == null || "".equals(NextTask_id)) {
							bottom_layout.setVisibility(View.GONE);
						}else {
							bottom_layout.setVisibility(View.VISIBLE);
						}
						if ("100".equals(status)){
							apply_btn.setVisibility(View.VISIBLE);
						}else {
							apply_btn.setVisibility(View.GONE);
						}
				}else {
					if (NextTask_id == null || "".equals(NextTask_id)) {
						bottom_layout.setVisibility(View.GONE);
					}else {
						bottom_layout.setVisibility(View.VISIBLE);
					}
					apply_btn.setVisibility(View.GONE);
				}
				getData();
				break;
				
				
			// Audit file ready: obj is the local path, opened through the intent that OpenFile
			// builds for it.
			case 11:
				if (Dialog != null) {
					Dialog.dismiss();
				}
				
				String path = (String) msg.obj;
				Intent intent = OpenFile.openFile(path);
				startActivity(intent);
				
				break;
				

			// Audit file download failed: obj is the text to show.
			case 12:
				if (Dialog != null) {
					Dialog.dismiss();
				}
				String toastText = (String) msg.obj;
				Toast toastMsg = Toast.makeText(RiskEliminateActivity_YH.this, toastText, Toast.LENGTH_SHORT);
				toastMsg.setGravity(Gravity.CENTER, 0, 0);
				toastMsg.show();

				break;
			}
		}
	};
	
	/**
	 * Runs on the main thread when downFile finishes. obj is the server path, and the matching
	 * entry gets STORESNAME "1", so the video grid draws its thumbnail and opens the file on tap.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mhandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			String path=(String) msg.obj;
			for (int i = 0; file_list != null && i < file_list.size(); i++) {
				String path_temp = (String) file_list.get(i).get("ATTACHMENTPATH");
				if (path.equals(path_temp)) {
					file_list.get(i).put("STORESNAME", "1");
					danger_videoAdapter.notifyDataSetChanged();
					break;
				}
			}
		};
	};
	
	/**
	 * Resets the screen before the next task loads. Lists are emptied and adapters notified so the
	 * old task's rows disappear, and NextTask_id is emptied so the next case 10 reply sets it
	 * again. Removing every entry whose isupload is not "1" leaves only the two placeholder tiles
	 * in message.
	 */
	private void clearcontent(){
		danger_info_text.setText("");
		equipment_text.setText("");
		close_time_text.setText("");
		if (danger_info_list != null) {
			danger_info_list.clear();
		}
		if (file_list != null) {
			file_list.clear();
			if (danger_picAdapter != null) {
				danger_picAdapter.notifyDataSetChanged();
			}
			if (danger_videoAdapter != null) {
				danger_videoAdapter.notifyDataSetChanged();
			}
			
		}
		if (head_list != null) {
			head_list.clear();
		}
		
		if (process_list != null) {
			if (process_adapter != null) {
				process_adapter.notifyDataSetChanged();
			}
		}
		
		NextTask_id = "";
		close_time = "";
		bottom_layout.setVisibility(View.GONE);
		close_time_layout.setVisibility(View.GONE);
		process_layout.setVisibility(View.GONE);
		danger_pic_info_layout.setVisibility(View.GONE);
		danger_video_info_layout.setVisibility(View.GONE);
		
		content_edit.setText("");
		
		apply_btn.setVisibility(View.GONE);
		
		for (Iterator<Picture> iterator = message.iterator(); iterator.hasNext();) {
			Picture picture = iterator.next();
			String isupload = picture.getIsupload();
			if (!"1".equals(isupload)) {
				iterator.remove();
			}
		}
		picadapter.notifyDataSetChanged();
		videoadapter.notifyDataSetChanged();
		temp_list.clear();
	}
	
	/**
	 * A new adapter is set each time the history loads, because the reply replaced process_list
	 * with a new list.
	 */
	private void printprocess() {
		process_adapter = new Process_List_Adapter();
		process_listview.setAdapter(process_adapter);
	}
	
	
	/**
	 * Photo grid. getCount calls getFile("0") again on every call, so the grid follows message
	 * after any notifyDataSetChanged. Position 0 is the photo placeholder, because that
	 * placeholder sits at index 0 of message.
	 */
	class PicGridViewAdapter extends BaseAdapter{
		private Context context;
		 private Holder holder = null;
		 private List<Picture> pic=null;
		    public PicGridViewAdapter(Context context) {
			this.context = context;
		}
		public int getCount() {
			pic = getFile("0");
			if ( pic==null ||  pic.isEmpty()) {
				return 0;
			}
			return pic.size();
		}
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			holder = new Holder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.gridview_image_item, null);
				holder.imageView = (ImageButton) convertView
						.findViewById(R.id.ItemImage);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// isupload "1" marks the placeholder, which is drawn as a camera icon; other entries
			// show their picture with rounded corners.
			final String isupload = pic.get(position).getIsupload();
			if (!"1".equals(isupload)) {
				String imagePath = pic.get(position).getPicturePath();
				if (imagePath != null && !"".equals(imagePath)) {
					
					Bitmap bitmap = ImageUtil.getbitmap(RiskEliminateActivity_YH.this,
							imagePath);
					Drawable drawable = new BitmapDrawable(
							ImageUtil.roundCorners(bitmap, 5.0F));
					holder.imageView.setImageDrawable(drawable);
				}				
			}else{
				holder.imageView.setImageResource(R.drawable.icon_camera);
			}
			holder.imageView.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                	// The placeholder opens Take_Photo_Activity (request 0) with the current
                	// selection. A photo opens the viewer on every photo except the placeholder,
                	// which is why the viewer index is position - 1.
                	if ("1".equals(isupload)){
                		Intent i = new Intent();
            			i.setClass (RiskEliminateActivity_YH.this, Take_Photo_Activity.class);
            			i.putExtra("list", (Serializable) temp_list);
            			startActivityForResult(i, 0);
                	}else{
                		List<Map<String, Object>> map = new ArrayList<Map<String, Object>>();
                    	for (int i = 1; i <pic.size(); i++) {
                    		String type = pic.get(i).getIsupload();
                    		if (!"1".equals(type)) {
                    			Map<String, Object> data = new HashMap<String, Object>();
	                    		data.put("url", pic.get(i).getPicturePath());
	                    		map.add(data);
							}                 		
						}
                    	Intent i = new Intent();
 	                    i.setClass(RiskEliminateActivity_YH.this, ImagePhotoViewActivity.class);
 	                    i.putExtra("data", (Serializable) map);
 	                    i.putExtra("path", Config.FILEPATH);
 	                    i.putExtra("postion", position-1);
 	                    startActivity(i);
                	}
    			}
    		});
			return convertView;
		}
		private class Holder {
			ImageButton imageView;
		}	
	}
	
	/**
	 * Video grid, built like the photo grid but over getFile("1"). Position 0 is the video
	 * placeholder, the first type "1" entry in message.
	 */
	class VideoGridViewAdapter extends BaseAdapter{
		private Context context;
		 private Holder holder = null;
		 private List<Picture> pic=null;
		    public VideoGridViewAdapter(Context context) {
			this.context = context;
		}
		public int getCount() {
			pic = getFile("1");
			if ( pic==null ||  pic.isEmpty()) {
				return 0;
			}
			return pic.size();
		}
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			holder = new Holder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.gridview_image_item, null);
				holder.imageView = (ImageButton) convertView
						.findViewById(R.id.ItemImage);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final String isupload = pic.get(position).getIsupload();
			if (!"1".equals(isupload)) {
				final Bitmap bitmap_temp = ImageUtil.getVideoThumbnail2(pic.get(position).getPicturePath());
				if (bitmap_temp != null) {
					holder.imageView.setImageBitmap(bitmap_temp);
				}
			}else{
				holder.imageView.setImageResource(R.drawable.icon_vedio);
			}
			holder.imageView.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                	// The placeholder starts the system camera for video at quality 0, with the
                	// result returned as request 1; a recorded video opens through OpenFile.
                	if ("1".equals(isupload)){
                		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);  
                		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);  
                		startActivityForResult(intent, 1);
                	}else{
                		String path = pic.get(position).getPicturePath();
				    	Intent intent = OpenFile.openFile(path);
						startActivity(intent);
                	}
    			} 			
    		});
			return convertView;
		}
		private class Holder {
			ImageButton imageView;
			ImageView video_play_image;
		}	
	}
	
	/**
	 * Returns each unsent file once, along with the placeholder of the given type: only last
	 * chunks (islast "1") that are still unsent (state "0") pass. For a three-chunk photo only its
	 * third entry is returned, and none once that photo is marked as sent.
	 */
	public List<Picture> getFile(String type){
		List<Picture> temp=new ArrayList<Picture>();
		
		for (int i = 0; i < message.size(); i++) {
			if (type.equals(message.get(i).getType()) && "1".equals(message.get(i).getIslast()) && "0".equals(message.get(i).getState())) {
				temp.add(message.get(i));
			}
		}
			
		return temp;
	}
	
	/**
	 * Appends one message entry per chunk of the file at path. All entries share the path, type,
	 * ext, name and size, and only the final one has islast "1". A 250,000 byte photo adds three
	 * entries starting at 0, 102400 and 204800; a null or empty offset array adds nothing.
	 */
	public void saveToList(String path,String name,String ext,String type,String time){
		
		long[] array = cutFileUploadNum(path); 		
		if (array != null && array.length > 0) {
			int length = array.length;
			for(int i=0;i<length;i++){			    
				Picture pic=new Picture();
				if (i == length-1) {
					pic.setPicturePath(path);
					pic.setState("0");
					pic.setType(type);
					pic.setExt(ext);
					pic.setStartPos(array[i]);
					pic.setIslast("1");
					pic.setSize(time);
					if ("3gp".equals(ext)) {
						pic.setPicturename(name);
					}else {
						pic.setPicturename(name);
					}
				}else {
					pic.setPicturePath(path);
					pic.setState("0");
					pic.setType(type);
					pic.setExt(ext);
					pic.setStartPos(array[i]);
					pic.setIslast("0");
					pic.setSize(time);
					if ("3gp".equals(ext)) {
						pic.setPicturename(name);
					}else {
						pic.setPicturename(name);
					}
				}
				
				message.add(pic);			
			}
		}
	}
	
	/**
	 * Returns the start offset of each 100 KB chunk. A 250,000 byte file gives 3 slots
	 * (250000/102400 rounded up) with starts 0, 102400 and 204800. A read error returns null, or
	 * an array filled only up to the failing read.
	 */
	public long[] cutFileUploadNum( String filePath){	
		long[] result = null;
		try{
			FileAccessI fileAccessI = new FileAccessI(filePath, 0);
			Long nStartPos=Long.valueOf(0);
			final Long length=fileAccessI.getFileLength();
			int mBufferSize = 100 * 1024;
			int lens=(int) ((length+mBufferSize-1)/mBufferSize);
			result = new long[lens];
			long nStart=nStartPos;
			for(int i=0;nStart<length;i++){
				result[i]=nStart;
				Detail detail = fileAccessI.getContent(nStart);
				long nRead= detail.length;
				nStart=nStart+nRead;			
			}
		}catch(Exception e){
		}
		return result;
	}
	
	/**
	 * Sends the chunk at startpos of one file. Nothing is sent, and so no reply reaches the
	 * handler, when startpos is at or past the file length. An exception is passed to the
	 * handler as a "99" reply for this entry.
	 */
	public void cutFileUploaddetail( String  fileType, String filePath,String vedioFileName,String id,final int pos,long startpos,String islast,String times){
		try{	
			FileAccessI fileAccessI = new FileAccessI(filePath, 0);
			Long length=fileAccessI.getFileLength();
			long nStart=startpos;
			System.out.println("filePath》》》》》》》》》》》》》》"+filePath);
			System.out.println("islast》》》》》》》》》》》》》》"+islast);
			if(nStart<length){																						
				Calendar calendar = Calendar.getInstance(Locale.CHINA);
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				String MD5Str=null;
				Detail detail = null;
				long nRead=0;
				Map<String,Object> resMap=new HashMap<String, Object>();
				// The entry's islast picks which read method is used. The islast sent to the
				// server is decided separately, by whether this read reaches the end of the file.
				if ("0".equals(islast)) {
					detail = fileAccessI.getContent(nStart);
					nRead= detail.length;
				}else {
					detail = fileAccessI.getContent_last(nStart);
					nRead= detail.length;
				}	
					// Only the final piece carries the MD5 of the whole file; earlier pieces send
					// MD5Str as null.
					if(nStart+nRead>=length){ //最后一次上传
						resMap.put("islast", "1");
						MD5Str  = MD5.getFileMD5String(new File(filePath));
						resMap.put("MD5Str", MD5Str);
					}else{
						resMap.put("islast", "0");
						resMap.put("MD5Str", MD5Str);
					}
					resMap.put("start", nStart);
					resMap.put("VEDIO",new String(Base64.encodeBase64(detail.b)));	
					resMap.put("FileName", vedioFileName);
					resMap.put("ext", fileType);
					resMap.put("TIMES", times);
					resMap.put("OPTTYPE", "A");
					// Calendar.MONTH counts from 0, so the first month of the year gives 0 in this
					// server path.
					String imagepath="/images/attachment/"+year+"/"+month+"/"+day;
					resMap.put("path", imagepath);
					resMap.put("UPLOADID", id);
					resMap.put("sqlType", "sql");
					resMap.put("sqlKey", "sql_upload_picorvideo_client");
					// The map is serialized with XmlUtil.obj2JSON and posted from a background
					// thread by upAttachment.
					String xml=XmlUtil.obj2JSON(resMap);	
					upAttachment(xml,pos);		
			}
		}catch(Exception e){
			handler.sendMessage(handler.obtainMessage(2, pos, 0, "99"));
	    	
		}	
	}
	
	/**
	 * Posts one serialized chunk on a new thread and passes the server's result to handler as what
	 * 2 with arg1 = pos, so the reply is handled on the main thread in case 2.
	 */
	public void upAttachment(final String xml,final int pos){
			new Thread(){
				public void run(){
					String item = new PubCommonServiceImpl().updateInfoAttachment(xml);
					Message msg = handler.obtainMessage();
					msg.obj = item;
					msg.what = 2;
					msg.arg1 = pos;
					handler.sendMessage(msg);
				};
		}.start();
	}
	
	
	/**
	 * Only RESULT_OK is handled; a cancelled pick or recording changes nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) {
		case RESULT_OK:
			
			switch (requestCode) {
			case 0:

				  // A single take_path means one new photo was taken, and it is appended.
				  // Otherwise the picker returned its whole selection: entries for all paths in
				  // the old temp_list are removed from message, and each path in the new list is
				  // added again under a new name, so a photo that stays selected gets fresh chunk
				  // entries.
				  String take_path=data.getStringExtra("take_path")==null?"":data.getStringExtra("take_path");
				  if (!"".equals(take_path)) {
					  saveToList(take_path, UUID.randomUUID().toString() + ".png", "png", "0", "0");
				  }else {
					for (int i = 0; i < temp_list.size(); i++) {
						String path_i = temp_list.get(i).get("path")==null?"":(String) temp_list.get(i).get("path");
						for (Iterator<Picture> iterator = message.iterator(); iterator.hasNext();) {
							Picture pic = iterator.next();
							String path = pic.getPicturePath()==null?"":pic.getPicturePath();
							if (path_i.equals(path)){
								iterator.remove();
							}
						}
					}
					  
					  // A null list from the picker becomes an empty one, which clears the
					  // selection.
					  temp_list=(List<Map<String, Object>>) data.getSerializableExtra("list");
					  if (temp_list == null) {
						  temp_list = new ArrayList<Map<String, Object>>();
					  }
					  System.out.println("temp_list.size()>>>>"+temp_list.size());
					  if (temp_list != null && temp_list.size() > 0) {
						  for (int i = 0; i < temp_list.size(); i++) {
							  String path = temp_list.get(i).get("path")==null?"":(String) temp_list.get(i).get("path");
							  saveToList(path, UUID.randomUUID().toString() + ".png", "png", "0", "0");
						  }
					  }
				  }
				  picadapter.notifyDataSetChanged();

				

				break;
				
			case 1:
				// The recorded video's file path is read from the _data column of the returned
				// content URI, and the video gets a random name ending in .3gp.
				Uri uriVideo = data.getData();  
              Cursor cursor = this.getContentResolver().query(uriVideo,
                                                              null, null, null, null);  
              if (cursor.moveToNext()) {  
                  /** 
                   * _data：文件的绝对路径 
                   */  
                  String strVideoPath = cursor.getString(cursor 
                                          .getColumnIndex("_data")); 
                  System.out.println("aaaaaaaaaaaa");
                  saveToList(strVideoPath, UUID.randomUUID().toString() + ".3gp", "3gp", "1", "0");
  				videoadapter.notifyDataSetChanged();
              }
              cursor.close();
				
				break;
			}
			
			break;
			
		}
		
		
	}
	
	/**
	 * Appends recognized text from the voice service to the note. Only broadcasts with number 1
	 * are used, and 1 is also the default when that extra is missing.
	 */
	private BroadcastReceiver voiceBroadcastReceiver=new BroadcastReceiver() {
	  	public void onReceive(Context context, Intent intent) {
	  		if (intent.getAction().equals("action.voicesend")) {
	  			int flag=intent.getIntExtra("number", 1);
	  			String msg=intent.getStringExtra("msg");
	  			if (flag==1) {
	  				content_edit.setText(content_edit.getText().toString()+msg);
				}
			}
	  	};
	};
	
	/**
	 * Audit material list: each row is an underlined link named by ATTACHMENTNAME. A tap opens the
	 * cached copy under Config.FILEPATH, named by the last path segment, or downloads it first;
	 * "docs/plan.pdf" is cached as "plan.pdf".
	 */
	class FileAdapter extends BaseAdapter{
		
		 private Holder holder = null;
		 private List<Picture> pic=null;
		  public FileAdapter() {
			
		}
		public int getCount() {
			if (audit_material_file_list == null) {
				return 0;
			}
			return audit_material_file_list.size();
		}
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(RiskEliminateActivity_YH.this);
			holder = new Holder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.filelist_item, null);
				holder.txt_item = (TextView) convertView
						.findViewById(R.id.txt_item);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
	 
			final String path = audit_material_file_list.get((position)).get("ATTACHMENTPATH")==null?"":(String) audit_material_file_list.get((position)).get("ATTACHMENTPATH");
			final String name = audit_material_file_list.get((position)).get("ATTACHMENTNAME")==null?"":(String) audit_material_file_list.get((position)).get("ATTACHMENTNAME");
			final String imagename=path.substring(path.lastIndexOf("/")+1);
			holder.txt_item.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
			holder.txt_item.setText(name);
			holder.txt_item.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
					File f = new File(Config.FILEPATH+"/"+imagename);
				    if (f.exists()) {
                    	
    				    Intent intent = OpenFile.openFile(f.getAbsolutePath());
						startActivity(intent);
					}else{
						Dialog = CustomProgressDialog.createDialog(RiskEliminateActivity_YH.this);
						Dialog.show();
		                // The server path is appended to the fixed file base URL. The outcome
		                // comes back as case 11 or 12, and both close the spinner.
		                down_audit_material_File("https://hazard-files.example/" + path, imagename,name); 
		            }	    	
    			}
    		});
			return convertView;
		}
		private class Holder {
			TextView txt_item;
		}	
	}
	
	/**
	 * Process history list; each row is one step from PROCESS_LIST.
	 */
	class Process_List_Adapter extends BaseAdapter{
		

		public Process_List_Adapter() {
		}
		
		@Override
		public int getCount() {
			if(process_list == null){
				return 0;
			}
			return process_list.size();
		}
		
		@Override
		public List<Map<String, Object>> getItem(int position) {
			
			return (List) process_list.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(RiskEliminateActivity_YH.this);
			final ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = inflater.inflate(R.layout.process_list_item,null);
				vh.iv_text = (TextView) convertView.findViewById(R.id.iv_text);
				vh.itemname = (TextView) convertView.findViewById(R.id.itemname);
				vh.itemtime = (TextView) convertView.findViewById(R.id.itemtime);
				vh.itemcontent = (TextView) convertView.findViewById(R.id.itemcontent);
				vh.department_text = (TextView) convertView.findViewById(R.id.department_text);
				vh.line1 = (TextView) convertView.findViewById(R.id.line1);
				vh.line2 = (TextView) convertView.findViewById(R.id.line2);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// The connector lines above (line1) and below (line2) the badge are hidden at the ends
			// of the list. A single row shows neither line, the first row shows only the lower
			// one, and the last row shows only the upper one.
			if (position == 0 && process_list.size() ==1) {
				vh.line1.setVisibility(View.INVISIBLE);
				vh.line2.setVisibility(View.INVISIBLE);
			}else if (position == 0 && process_list.size() >1 ) {
				vh.line1.setVisibility(View.INVISIBLE);
				vh.line2.setVisibility(View.VISIBLE);
			}else if (position == process_list.size()-1) {
				vh.line1.setVisibility(View.VISIBLE);
				vh.line2.setVisibility(View.INVISIBLE);
			}else {
				vh.line1.setVisibility(View.VISIBLE);
				vh.line2.setVisibility(View.VISIBLE);
			}
			
			String itemname = process_list.get(position).get("OUSER_NAME")==null?"":process_list.get(position).get("OUSER_NAME").toString(); //当前审批人名字
			String itemtime = process_list.get(position).get("OCREATE_DATE")==null?"":process_list.get(position).get("OCREATE_DATE").toString();//创建日期
			String itemcontent = process_list.get(position).get("OCONTENT")==null?"":process_list.get(position).get("OCONTENT").toString();//处理内容
			String user_role = process_list.get(position).get("USER_ROLE")==null?"":process_list.get(position).get("USER_ROLE").toString();//用户角色
			String department_name = process_list.get(position).get("ODEPARTMENT_NAME")==null?"":process_list.get(position).get("ODEPARTMENT_NAME").toString();//部门名称
			
			// Role codes 40, 30 and 20 each get their own one-character badge; any other or
			// missing role gets the fourth.
			if ("40".equals(user_role)){
				vh.iv_text.setText("矿");
			}else if ("30".equals(user_role)){
				vh.iv_text.setText("厂");
			}else if ("20".equals(user_role)){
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
			TextView itemname,itemtime,itemcontent,line1,line2,iv_text,department_text;
		}
	
	}
	
	
	
	/**
	 * Grid of the hazard's server photos, loaded by URL through ImageLoader with Config.FILEPATH
	 * as its folder. getCount rebuilds pic as png entries followed by jpg entries, and the viewer
	 * receives the photos in that same order.
	 */
	class DangerPicGridViewAdapter extends BaseAdapter{
		
		 private DangerPic_Holder holder = null;
		 private List<Map<String, Object>> pic=null;
		 private ImageLoader imageloader=new ImageLoader(RiskEliminateActivity_YH.this, Config.FILEPATH, R.drawable.image_loading, true, false);
		  public DangerPicGridViewAdapter() {
			
		}
		public int getCount() {
			this.pic = getdangerfile("png");
			this.pic.addAll(getdangerfile("jpg"));
			if ( pic==null &&  pic.isEmpty()) {
				return 0;
			}
			return pic.size();
		}
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(RiskEliminateActivity_YH.this);
			holder = new DangerPic_Holder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.gridview_image_item_yh, null);
				holder.iv_item = (ImageButton) convertView
						.findViewById(R.id.ItemImage);
				convertView.setTag(holder);
			} else {
				holder = (DangerPic_Holder) convertView.getTag();
			}
	 
			final String path = (String) pic.get((position)).get("ATTACHMENTPATH");
			
			imageloader.DisplayImage("https://hazard-files.example/"+path, holder.iv_item, RiskEliminateActivity_YH.this);
			holder.iv_item.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View arg0, MotionEvent arg1) {
					 // On ACTION_UP, opens the full-screen viewer with all photo URLs and the
					 // tapped position. Returning false lets the touch carry on to other handling.
					 if (arg1.getAction()== MotionEvent.ACTION_UP) {
						 List<Map<String, Object>> map=new ArrayList<Map<String, Object>>();
						 for (int i = 0; i < pic.size(); i++) {
							 Map<String, Object> data=new HashMap<String, Object>();
					         data.put("url", "https://hazard-files.example/"+(String)pic.get(i).get("ATTACHMENTPATH"));
					         map.add(data);
						}
						 
						 Intent i = new Intent();
                         i.setClass(RiskEliminateActivity_YH.this, ImagePhotoViewActivity.class);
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
	 * Grid of the hazard's server videos. Each video is first downloaded into Config.FILEPATH, and
	 * its thumbnail appears only after mhandler marks it as stored.
	 */
	class DangerVideoGridViewAdapter extends BaseAdapter{
		
		 private DangerPic_Holder holder = null;
		 private List<Map<String, Object>> pic=null;
		 private LruCache<String, Bitmap> lruCache;
		  public DangerVideoGridViewAdapter() {
			  // The thumbnail cache may hold up to a quarter of the app's maximum heap, measured
			  // in bitmap bytes; with a 256 MB limit that is 64 MB.
			  int maxMemory = (int) Runtime.getRuntime().maxMemory();
			  int maxSize = maxMemory / 4;
			  lruCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};		
		}
		public int getCount() {
			this.pic = getdangerfile("3gp");
			if ( pic==null &&  pic.isEmpty()) {
				return 0;
			}
			return pic.size();
		}
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(RiskEliminateActivity_YH.this);
			holder = new DangerPic_Holder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.gridview_image_item_yh, null);
				holder.iv_item = (ImageButton) convertView
						.findViewById(R.id.ItemImage);
				convertView.setTag(holder);
			} else {
				holder = (DangerPic_Holder) convertView.getTag();
			}
	 
			final String path = (String) pic.get((position)).get("ATTACHMENTPATH");
			final String imagename=((String) pic.get((position)).get("ATTACHMENTPATH")).substring(((String) pic.get((position)).get("ATTACHMENTPATH")).lastIndexOf("/")+1);
			final File f = new File(Config.FILEPATH+"/"+imagename);
			
			// Map.put returns the previous value, so only the first getView for an entry starts a
			// download, and later calls find "1" already set. clearDownloading removes the flag on
			// failure, so the next redraw tries again.
			if (!"1".equals(pic.get((position)).get("STORESNAME"))) {
				if (pic.get((position)).put("DOWNLOADING", "1") == null) {
					downFile("https://hazard-files.example/"+path, imagename,path);
				}
			}else {
				// Thumbnails are keyed by the local file path and are extracted only on a cache
				// miss.
				if (lruCache.get(f.getAbsolutePath()) == null) {
					Bitmap bitmap_temp = ImageUtil.getVideoThumbnail2(f.getAbsolutePath());
					if (bitmap_temp != null) {
						holder.iv_item.setImageBitmap(bitmap_temp);
						lruCache.put(f.getAbsolutePath(), bitmap_temp);
					}
				}else {
					final Bitmap bitmap_temp = lruCache.get(f.getAbsolutePath());
					holder.iv_item.setImageBitmap(bitmap_temp);
					
				}
				
			}
			
			holder.iv_item.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View arg0, MotionEvent arg1) {    
					 if (arg1.getAction()== MotionEvent.ACTION_UP) {
						 // A stored video opens only if the file still exists; until it is stored,
						 // a tap shows a downloading toast.
						 String flag = (String) pic.get((position)).get("STORESNAME");
						 if ("1".equals(flag)) {
							 if (f.exists()) {
								 String path = f.getAbsolutePath();
								 Intent intent = OpenFile.openFile(path);
								 startActivity(intent);
							 }
						 }else {
							 Toast toast = Toast.makeText(RiskEliminateActivity_YH.this, "当前正在努力下载视频。。。。 ", Toast.LENGTH_SHORT);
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
	 * Returns the server files whose normalized "ext" equals type, in file_list order; a missing
	 * or empty list gives an empty result.
	 */
	public List<Map<String, Object>> getdangerfile(String type) {
		List<Map<String, Object>> temp=new ArrayList<Map<String,Object>>();
		
		if (file_list != null && !file_list.isEmpty()) {
			
			for (int i = 0; i < file_list.size(); i++) {
				if (type.equals((String) file_list.get(i).get("ext"))) {
					temp.add(file_list.get(i));
				}
			}
		}
			
		return temp;
		
	}
	
	/**
	 * Downloads one video on a background thread into Config.FILEPATH under name, then sends the
	 * server path to mhandler so the grid can update. On network or I/O errors it clears the
	 * DOWNLOADING flag instead.
	 */
	void downFile(final String url, final String name,final String path) {
		
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				System.out.println(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					final long length = entity.getContentLength();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;

					try {
					if (is != null) {
						File destDir = new File(Config.FILEPATH);
						if (!destDir.exists()) {
							destDir.mkdirs();
						}
						File file = new File(Config.FILEPATH, name);
						fileOutputStream = new FileOutputStream(file);
						byte[] buf = new byte[2048];
						int ch = -1;
						int count = 0;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
							if (length > 0) {
								
							}
						}
					}
					fileOutputStream.flush();
					
					Message msg = mhandler.obtainMessage();
					msg.obj = path;
					mhandler.sendMessage(msg);
					} finally {
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
						if (is != null) {
							is.close();
						}
					}
					
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}

				} catch (ClientProtocolException e) {
					e.printStackTrace();
					clearDownloading(path);
				} catch (IOException e) {
					e.printStackTrace();
					clearDownloading(path);
				}

			}
		}.start();

	}

	/**
	 * Runs on the main thread through mhandler, so this change to file_list happens on the same
	 * thread as the adapters.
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
	protected void onDestroy() {
		super.onDestroy();
		Intent i=new Intent(this,ItaService.class);
		stopService(i);
		unregisterReceiver(voiceBroadcastReceiver);
	}
	/**
	 * Receives the chosen button from the two prompts, with type 0 taken as confirm. The name
	 * compared here is the title passed when each dialog was built, so the titles here and in
	 * handler must stay identical. Declining the save prompt leaves the screen open, while either
	 * choice on the transfer-failure prompt closes it.
	 */
	@Override
	public void recClick(String name, int type, Map<String, Object> responseData) {
		if ("温馨提示".equals(name)) {
			if (type==0) {
				
				dbhelper.deleteriskeliminate_and_file(Qtask_id);
				
				dbhelper.insertriskeliminate_info(Qtask_id,content_edit.getText().toString().trim(), message);
				Toast toast = Toast.makeText(RiskEliminateActivity_YH.this, "保存成功！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				RiskEliminateActivity_YH.this.setResult(RESULT_OK );
				finish();
				
			}
		}else if ("传输失败提示".equals(name)) {
			if (type==0) {
				// Confirming stores the message entries as offline files and removes any draft for
				// this task.
				dbhelper.insert_Offline_Files(Qtask_id,message);
				if (isdraft) {
					dbhelper.deleteriskeliminate_draft(Qtask_id);
				}
				RiskEliminateActivity_YH.this.setResult(RESULT_OK );
				finish();
			}else {
				RiskEliminateActivity_YH.this.setResult(RESULT_OK );
				finish();
			}
		}
	}
	/**
	 * The back key acts like the title back button: RESULT_OK is set only after moving to another
	 * task, and the screen then finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (refresh) {
				RiskEliminateActivity_YH.this.setResult(RESULT_OK );
			}
			finish();
			return true;
			
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Restores a saved draft for this task. A non-empty note sets isdraft, and the saved chunk
	 * entries are appended to message after the placeholders.
	 */
	private void printDraftData() {
		String content = dbhelper.getriskeliminate_draft_content(Qtask_id);
		
		if (content != null && !"".equals(content)) {
			isdraft = true;
			content_edit.setText(content);
			
			final List<Picture> list_temp= dbhelper.getDraftImageList(Qtask_id);
			if (list_temp != null && list_temp.size()>0) {
				message.addAll(list_temp);
				picadapter.notifyDataSetChanged();
				videoadapter.notifyDataSetChanged();
				// On a background thread, draft entries are reduced to one path per file: only a
				// path that differs from the one before adds a row, so consecutive chunks of one
				// file count once. Those paths are then matched against local image rows, and the
				// matches are added to temp_list on the main thread so the photo picker opens with
				// them selected.
				new Thread(){
					public void run() {
						List<Map<String, Object>> list_draft=new ArrayList<Map<String, Object>>();
						for (int i = 0; i < list_temp.size(); i++) {
							if (i == 0) {
								String path = list_temp.get(i).getPicturePath() == null?"":list_temp.get(i).getPicturePath();
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("path", path);
								list_draft.add(map);
							}else {
								String path = list_temp.get(i).getPicturePath() == null?"":list_temp.get(i).getPicturePath();
								String path_last = list_temp.get(i-1).getPicturePath() == null?"":list_temp.get(i-1).getPicturePath();
								if (!path_last.equals(path)) {
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("path", path);
									list_draft.add(map);
								}
							}
						}
						
						List<Map<String, Object>> list_loc = dbhelper.dbGetImageList();
						final List<Map<String, Object>> list_sel = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < list_draft.size(); i++) {
							String path_i = list_draft.get(i).get("path")==null?"":(String) list_draft.get(i).get("path");
							for (int j = 0; j < list_loc.size(); j++) {
								String path_j = list_loc.get(j).get("path")==null?"":(String) list_loc.get(j).get("path");
								if (path_i.equals(path_j)) {
									list_sel.add(list_loc.get(j));
								}
							}
						}
						handler.post(new Runnable() {
							public void run() {
								temp_list.addAll(list_sel);
							}
						});
					};
					
				}.start();
				
			}		
		
		}
		
	}
	
	
	/**
	 * Downloads an audit file on a background thread into Config.FILEPATH under savename and
	 * reports through message(). It sends type 1 with the saved path when the download passes the
	 * check below, or type 2 with an error text otherwise, deleting the partial file.
	 */
	void down_audit_material_File(final String url, final String savename,final String filename) {
		
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				System.out.println(url);
				HttpResponse response;
				File destDir = new File(Config.FILEPATH);
				if (!destDir.exists()) {
					destDir.mkdirs();
				}
				File file = new File(Config.FILEPATH, savename);
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					final long length = entity.getContentLength();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;

					if (is != null) {
						
						fileOutputStream = new FileOutputStream(file);
						byte[] buf = new byte[2048];
						int ch = -1;
						int count = 0;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
							if (length > 0) {
								
							}
						}
						// The download is accepted when the server gave no length or the byte
						// count divided by it is 1, the file exists, and
						// NetworkTool.isUserable_URL does not return "01". The division is
						// integer, so with length 5000 a count of 5000 passes, while 4999 gives 0
						// and fails.
						if ((length <= 0 || count/length == 1) && file.isFile() && !"01".equals(NetworkTool.isUserable_URL(url))) {
							message(file.getAbsoluteFile()+"",1);
						}else {
							CommUtil.deleteFile(file);
							message(filename+"文件下载失败",2);
						}
					}
					fileOutputStream.flush();
					
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}

				} catch (ClientProtocolException e) {
					message("网络异常",2);
					CommUtil.deleteFile(file);
					e.printStackTrace();
				} catch (IOException e) {
					message("sdcard不存在或数据读写异常",2);
					CommUtil.deleteFile(file);
					e.printStackTrace();
				}

			}
		}.start();

	}
	
	/**
	 * Switches to the main thread, closes the spinner and sends the text on as a handler message:
	 * position 2 becomes case 12 (toast), and any other value becomes case 11 (open file).
	 */
	void message(final String flag, final int position) {
		handler.post(new Runnable() {
			public void run() {
				if (Dialog != null) {
					Dialog.dismiss();
				}

				Message msg = handler.obtainMessage();
				msg.obj = flag;

				if (position == 2) {
					msg.what = 12;
				} else {
					msg.what = 11;
				}
				handler.sendMessage(msg);

			}
		});
	}

}
