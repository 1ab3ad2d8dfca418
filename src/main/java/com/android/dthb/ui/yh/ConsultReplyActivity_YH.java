/*
 * Shows one task's details, attachments and process history, and lets the user reply, suspend or
 * consult on it, then moves to the next task when the server names one. onCreate reads Qtask_id
 * and Qdanger_id and calls getnexttask_id. Its reply arrives on handler as what 10, which sets
 * button visibility and calls getData; that reply arrives as what 0 and fills the screen and
 * adapters. Reply and consult first pick a person in PersonChooseActivity_YH and submit from
 * onActivityResult, while suspend submits directly; each submit result (what 1, 2 or 3) either
 * loads the next task or finishes with RESULT_OK. Attachments download on background threads that
 * report through handler and mhandler, and the adapters read the shared list fields directly.
 */
package com.android.dthb.ui.yh;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.android.dthb.ui.yh.utils.SlipButton;
import com.android.dxtk.entity.Picture;
import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.CommUtil;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.ImageLoader;
import com.lorroza.cus.client.pub.util.ImageUtil;
import com.lorroza.cus.client.pub.util.NetworkTool;
import com.lorroza.cus.client.pub.util.OpenFile;
import com.lorroza.cus.client.pub.view.MyGridView;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/*
 * 请示批复处理
 */
public class ConsultReplyActivity_YH extends Activity {
	private TextView title_tv;
	private Button back,upload;
	private TextView danger_info_text,equipment_text,danger_level_text,loader_department_text,danger_type_text;
	private LinearLayout danger_video_info_layout,danger_pic_info_layout,audit_material_layout;
	private TextView upload_time_text,upload_dept_text,close_time_text;
	private EditText content_edit;
	private Button reply_btn,guaqi_btn,apply_btn;
	private ImageView voice_image;
	private RelativeLayout bottom_layout;
	private LinearLayout process_layout;
	private View mMidview;
	private SlipButton follow_btn;
	private MyListViewForScorllView listview,audit_material_file_listview,process_listview;
	private Process_List_Adapter process_adapter;
	private FileAdapter fileadapter;
	private MyGridView danger_info_picgridview,danger_info_videogridview;
	private DatabaseHelper dbhelper;
	private String danger_info,equipment_name,danger_level_name,department_name,danger_level_id,danger_type_name,danger_type_id;
	/**
	 * NextTask_id, status and can_cl are set by the next-task lookup reply (what 10); user_role is
	 * read from the local database in onCreate.
	 */
	private String NextTask_id,status,follow_flag,user_role,can_cl;
	/**
	 * Qtask_id is the task every request sends; it starts from the intent and is replaced by
	 * NextTask_id after each successful submit.
	 */
	private String save_id,upload_time,upload_dept,close_time,Qtask_id,Qdanger_id;
	/**
	 * Shared progress dialog: each request path replaces it with a new one and the handler
	 * branches dismiss whichever is current. Branch 10 does not dismiss it, so the dialog from
	 * getnexttask_id stays up until branch 0 closes it after getData answers.
	 */
	private CustomProgressDialog Dialog = null;
	/**
	 * Set once a submit succeeds and the screen moves on to a next task, so leaving through the
	 * back button or back key still reports RESULT_OK to the caller.
	 */
	private boolean refresh=false;
	private DangerPicGridViewAdapter danger_picAdapter;
	private DangerVideoGridViewAdapter danger_videoAdapter;
	{
		// can_cl starts as "0", so the process button stays hidden until a lookup reports "1".
		can_cl="0";
	}
	private List<Map<String, Object>> danger_info_list = new ArrayList<Map<String,Object>>();
	/**
	 * file_list is read by both grid adapters and by the download callbacks; its rows gain the
	 * client-side keys ext, STORESNAME and DOWNLOADING.
	 */
	private List<Map<String, Object>> file_list = new ArrayList<Map<String,Object>>();
	private List<Map<String, Object>> audit_material_file_list = new ArrayList<Map<String,Object>>();
	private List<Map<String, Object>> head_list = new ArrayList<Map<String,Object>>();
	private List<Map<String, Object>> process_list = new ArrayList<Map<String,Object>>();
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(Dialog!=null)
				Dialog.dismiss();
				// The screen is filled only when the response code is "00"; on any other code or
				// null data the dialog is closed and the screen is left as it was.
				PubData data1 = (PubData) msg.obj;
				if (data1!=null&&"00".equals(data1.getCode())) {
					danger_info_list=(List<Map<String, Object>>) data1.getData().get("DANGER_INFO_LIST");
					// Only the first row of DANGER_INFO_LIST is read; each absent field becomes an
					// empty string, except the follow flag, which defaults to "F".
					danger_info = danger_info_list.get(0).get("OCONTENT") == null ? "" : (String) danger_info_list.get(0).get("OCONTENT");
					department_name = danger_info_list.get(0).get("ODEPARTMENT_NAME") == null ? "" : (String) danger_info_list.get(0).get("ODEPARTMENT_NAME");
					equipment_name = danger_info_list.get(0).get("OEQUIPMENT_NAME") == null ? "" : (String) danger_info_list.get(0).get("OEQUIPMENT_NAME");
					danger_level_name = danger_info_list.get(0).get("ODANGER_LEVEL_NAME") == null ? "" : (String) danger_info_list.get(0).get("ODANGER_LEVEL_NAME");
					danger_level_id = danger_info_list.get(0).get("ODANGER_LEVEL_ID") == null ? "" : (String) danger_info_list.get(0).get("ODANGER_LEVEL_ID");
					danger_type_name = danger_info_list.get(0).get("ODANGER_TYPE_NAME") == null ? "" : (String) danger_info_list.get(0).get("ODANGER_TYPE_NAME");
					danger_type_id = danger_info_list.get(0).get("ODANGER_TYPE_ID") == null ? "" : (String) danger_info_list.get(0).get("ODANGER_TYPE_ID");
					upload_time =  danger_info_list.get(0).get("ODANGER_CREATE_TIME") == null ? "" : (String) danger_info_list.get(0).get("ODANGER_CREATE_TIME");
					upload_dept =  danger_info_list.get(0).get("ODANGER_LOADER_DEPT") == null ? "" : (String) danger_info_list.get(0).get("ODANGER_LOADER_DEPT");
					close_time =  danger_info_list.get(0).get("OCLOSE_TIME") == null ? "" : (String) danger_info_list.get(0).get("OCLOSE_TIME");
					follow_flag=danger_info_list.get(0).get("OFOLLOW_FLAG") == null ? "F" : (String) danger_info_list.get(0).get("OFOLLOW_FLAG");	
					
					danger_info_text.setText(danger_info);
					loader_department_text.setText(department_name);
					equipment_text.setText(equipment_name);
					danger_level_text.setText(danger_level_name);
					danger_type_text.setText(danger_type_name);
					upload_time_text.setText(upload_time);
					upload_dept_text.setText(upload_dept);
					close_time_text.setText(close_time);	
					
					// Any flag other than "F" turns the follow switch on; an absent flag was
					// already mapped to "F", so it stays off.
					if("F".equals(follow_flag))
						follow_btn.setCheck(false);
					else
						follow_btn.setCheck(true);
					// Each list is null when its key is absent from the response; file_list, the
					// audit material list and process_list are checked for null before use below.
					file_list = (List<Map<String, Object>>) data1.getData().get("FILE_LIST");
					audit_material_file_list = (List<Map<String, Object>>) data1.getData().get("AUDIT_MATERIAL_LIST");
					head_list = (List<Map<String, Object>>) data1.getData().get("HEAD_LIST");
					process_list = (List<Map<String, Object>>) data1.getData().get("PROCESS_LIST");
					// The history section is hidden when there are no process rows; otherwise
					// printprocess binds a fresh adapter over the new list.
					if(process_list==null||process_list.size()==0)
						process_layout.setVisibility(View.GONE);
					else{
						process_layout.setVisibility(View.VISIBLE);
						printprocess();
					}
        			if (file_list != null && !file_list.isEmpty()) {
        				for(int i=0;i<file_list.size();i++){
        					// The extension is everything after the last dot of ATTACHMENTPATH,
        					// e.g. "a/b/photo.JPG" gives "JPG", which the next test maps to "png";
        					// a path with no dot yields the whole path, because lastIndexOf
        					// returns -1 and substring starts at 0.
        					String ext = ((String) file_list.get(i).get("ATTACHMENTPATH")).substring(((String) file_list.get(i).get("ATTACHMENTPATH")).lastIndexOf(".")+1);
        					System.out.println(" ext==="+ext);
        					// 图片扩展名统一按png处理
        					if("jpg".equals(ext)||"JPG".equals(ext)||"jpeg".equals(ext)||"JPEG".equals(ext)||"PNG".equals(ext)){
        						ext="png";
        					}
        					// The normalized extension is written back into the row, which is what
        					// getdangerfile later filters on.
        					file_list.get(i).put("ext", ext);
        					// Only "3gp" rows reveal the video section and only "png" or "jpg"
        					// rows reveal the picture section; other extensions reveal neither, so
        					// sections hidden by clearcontent stay hidden.
        					if("3gp".equals(file_list.get(i).get("ext"))){
        						danger_video_info_layout.setVisibility(View.VISIBLE);
        					}
        					if("png".equals(file_list.get(i).get("ext"))||"jpg".equals(file_list.get(i).get("ext"))){
        						danger_pic_info_layout.setVisibility(View.VISIBLE);
        					}
        					// Both grid adapters are rebuilt and rebound on each pass of the loop;
        					// the pair from the last pass stays bound, and each counts its items
        					// from file_list when the grid asks.
        					danger_picAdapter = new DangerPicGridViewAdapter();
        					danger_info_picgridview.setAdapter(danger_picAdapter);
        					danger_videoAdapter = new DangerVideoGridViewAdapter();
        					danger_info_videogridview.setAdapter(danger_videoAdapter);
        					
        				}
        			}
        			// The audit material section is shown with a new FileAdapter only when rows
        			// exist; otherwise it is hidden.
        			if (audit_material_file_list != null && !audit_material_file_list.isEmpty()) {
        				audit_material_layout.setVisibility(View.VISIBLE);
        				fileadapter = new FileAdapter();
        				audit_material_file_listview.setAdapter(fileadapter);
        			}else
        				audit_material_layout.setVisibility(View.GONE);
				}
				break;
			case 1:
				if(Dialog!=null)
					Dialog.dismiss();
				// Submit replies count code "01" as success, while the two loads expect "00".
				PubData data2= (PubData) msg.obj;
				if (data2!=null&&"01".equals(data2.getCode())) {		
					Toast toast = Toast.makeText(ConsultReplyActivity_YH.this, "批复提交成功！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();				
					// With a next task id from the last lookup, that id becomes the current task,
					// refresh is set so the caller later gets RESULT_OK, and clearcontent empties
					// the screen before the new lookup. With none, the activity returns RESULT_OK
					// and closes at once.
					if(NextTask_id!=null&&!"".equals(NextTask_id)){	
						Qtask_id=NextTask_id;
						refresh=true;
						clearcontent();
						getnexttask_id();	
						
					}
					else{
						setResult(RESULT_OK); 
						finish();
					}
				}else{
					// Any other code, or no data at all, is shown as a network failure and the
					// screen stays on the same task with its text kept.
					Toast toast = Toast.makeText(ConsultReplyActivity_YH.this, "网络异常，提交批复失败！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}		
				break;
			case 2:
				if(Dialog!=null)
					Dialog.dismiss();
				PubData data3= (PubData) msg.obj;
				// Suspend replies follow the same flow as reply results; only the toast texts
				// differ.
				if (data3!=null&&"01".equals(data3.getCode())) {		
					Toast toast = Toast.makeText(ConsultReplyActivity_YH.this, "提交挂起成功！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();				
					if(NextTask_id!=null&&!"".equals(NextTask_id)){	
						Qtask_id=NextTask_id;
						refresh=true;
						clearcontent();
						getnexttask_id();	
					}
					else{
						setResult(RESULT_OK); 
						finish();
					}
				}else{
					Toast toast = Toast.makeText(ConsultReplyActivity_YH.this, "网络异常，提交挂起失败！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}		
				break;
			case 3:
				if(Dialog!=null)
					Dialog.dismiss();
				PubData data6= (PubData) msg.obj;
				// Consult replies also count "01" as success.
				if (data6!=null&&"01".equals(data6.getCode())) {		
					Toast toast = Toast.makeText(ConsultReplyActivity_YH.this, "请示提交成功！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();				
					// Like cases 1 and 2, this runs the next-task lookup, which reloads details
					// through case 10.
					if(NextTask_id!=null&&!"".equals(NextTask_id)){	
						Qtask_id=NextTask_id;
						refresh=true;
						clearcontent();
						getnexttask_id();	
					}
					else{
						setResult(RESULT_OK); 
						finish();
					}
				}else{
					Toast toast = Toast.makeText(ConsultReplyActivity_YH.this, "网络异常，提交请示失败！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}		
				break;
			case 10:
				// Branch 10 copies NextTask_id, status and can_cl from the lookup, then calls
				// getData whether or not the lookup succeeded, so details are loaded in both
				// cases.
				PubData data8= (PubData) msg.obj;
				if (data8!=null&&"00".equals(data8.getCode())) {
					NextTask_id = data8.getData().get("ONEXTTASK_ID") == null ? "" : (String) data8.getData().get("ONEXTTASK_ID");
					status = data8.getData().get("OSTATUS") == null ? "" : (String) data8.getData().get("OSTATUS");
					can_cl = data8.getData().get("OCAN_CL") == null ? "0" : (String) data8.getData().get("OCAN_CL");
					// The reply, suspend and consult bar is shown only while a next task id
					// exists.
					if(NextTask_id!=null&&!"".equals(NextTask_id))	
					bottom_layout.setVisibility(View.VISIBLE);
				else
					bottom_layout.setVisibility(View.GONE);
					
					// The consult button appears only when status is "100" and the user role is
					// not "40"; every other combination hides it.
					if("100".equals(status)){
						if("40".equals(user_role))
							apply_btn.setVisibility(View.GONE);
						else
							apply_btn.setVisibility(View.VISIBLE);
					}
					else{
						apply_btn.setVisibility(View.GONE);
					}	
					
					// The title-bar process button is visible only for can_cl "1"; INVISIBLE keeps
					// its space in the title layout.
					if("1".equals(can_cl))
						upload.setVisibility(View.VISIBLE);
					else
						upload.setVisibility(View.INVISIBLE);
				}else{
					// On a failed lookup can_cl is reset and the process and consult buttons are
					// hidden; NextTask_id keeps its earlier value, so the bottom bar follows
					// whatever id was last known.
					can_cl = "0";
					upload.setVisibility(View.INVISIBLE);
					if(NextTask_id!=null&&!"".equals(NextTask_id))	
					bottom_layout.setVisibility(View.VISIBLE);
				else
					bottom_layout.setVisibility(View.GONE);
					apply_btn.setVisibility(View.GONE);
				}		
				getData();
				break;
			case 11:
				if(Dialog!=null)
					Dialog.dismiss();
				// Branch 11 carries the local path of a finished audit material download and hands
				// it to OpenFile to build a viewing intent.
				String path=(String) msg.obj;
				Intent intent = OpenFile.openFile(path);
				startActivity(intent);
				break;
			case 12:
				if(Dialog!=null)
					Dialog.dismiss();
				// Branch 12 carries ready message text from message and only shows it.
				String item2 = (String) msg.obj;
				Toast toast3 = Toast.makeText(ConsultReplyActivity_YH.this, item2, Toast.LENGTH_SHORT);
				toast3.setGravity(Gravity.CENTER, 0, 0);
				toast3.show();
				break;
			}
		}
	};
	
	/**
	 * Runs on the main thread after each finished video download: the first file_list row whose
	 * ATTACHMENTPATH equals the path gets STORESNAME "1", and the video adapter redraws so that
	 * row shows its thumbnail.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			String path=(String)msg.obj;
			for(int i=0;file_list!=null&&i<file_list.size();i++){
				String path_temp=(String) file_list.get(i).get("ATTACHMENTPATH");
				if(path.equals(path_temp)){
					file_list.get(i).put("STORESNAME", "1");
					danger_videoAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.consultreply);	
		dbhelper=new DatabaseHelper(this);
		// user_role is read before InitView because InitView chooses the suspend button's
		// visibility from it; Qtask_id must be set before getnexttask_id, which sends it.
		user_role=dbhelper.getUserInfo().getRoletype();
		InitView();
		Qtask_id=getIntent().getStringExtra("Qtask_id");
		Qdanger_id=getIntent().getStringExtra("Qdanger_id");
		getnexttask_id();
	
		
	}
	
	private void getnexttask_id(){
		// Starts each load cycle: shows the dialog and asks for the next task of Qtask_id among
		// statuses "100,500"; the reply comes back as what 10.
		Dialog = CustomProgressDialog.createDialog(this);
		Dialog.show();
		Map<String, Object> resMap = new HashMap<String, Object>();//存放参数
		resMap.put("sqlType", "proc");
		resMap.put("QTASK_ID", Qtask_id);
		resMap.put("QSTATUS", "100,500");
		resMap.put("sqlKey", "ANDROID_CLIENT_NEW_PKS.nexttask_id");
		PubCommonServiceImpl pub = new PubCommonServiceImpl();
		pub.loadData(resMap, handler, 10);
	}

	private void getData() {	
		// Loads details, attachments, audit materials and process history for Qtask_id; the reply
		// arrives as what 0. No dialog is opened here because the one from getnexttask_id is still
		// showing.
		Map<String, Object> resMap = new HashMap<String, Object>();//存放参数
		resMap.put("sqlType", "proc");
		resMap.put("QTASK_ID", Qtask_id);
		resMap.put("sqlKey", "ANDROID_CLIENT_PKS.get_history_process");
		PubCommonServiceImpl pub = new PubCommonServiceImpl();
		pub.loadData(resMap, handler, 0);
	}
	/*
	 * 上传批复
	 */
	private void uploadReply(String person_id) {	
		// Sends the reply text, the chosen person and the follow state, with time, level and type
		// as empty strings; the dialog was already shown by onActivityResult and the result
		// arrives as what 1.
		Map<String, Object> resMap = new HashMap<String, Object>();//存放参数
		resMap.put("QCONTENT", content_edit.getText().toString().trim());
		resMap.put("QPERSON_ID", person_id);
		resMap.put("QTASK_ID", Qtask_id);
		resMap.put("QTIME", "");
		resMap.put("QDANGER_LEVEL_ID", "");
		resMap.put("QDANGER_TYPE_ID", "");
		// QFOLLOW is "T" or "F" from the switch, the same two values branch 0 reads back from
		// OFOLLOW_FLAG.
		if(follow_btn.isChecked()){
			resMap.put("QFOLLOW", "T");
		}	
		else{
			resMap.put("QFOLLOW", "F");
		}
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "ANDROID_CLIENT_NEW_PKS.REPLY_UPLOAD");
		PubCommonServiceImpl pub = new PubCommonServiceImpl();
		pub.loadData(resMap, handler, 1);
	}
	
	/*
	 * 上传挂起
	 */
	private void uploadGuaqi() {	
		// Suspend sends only the text, the task id and the follow state; the result arrives as
		// what 2.
		Map<String, Object> resMap = new HashMap<String, Object>();//存放参数
		resMap.put("QCONTENT", content_edit.getText().toString().trim());
		resMap.put("QTASK_ID", Qtask_id);
		if(follow_btn.isChecked())
			resMap.put("QFOLLOW", "T");
		else
			resMap.put("QFOLLOW", "F");
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "ANDROID_CLIENT_PKS.GUAQI_UPLOAD");
		PubCommonServiceImpl pub = new PubCommonServiceImpl();
		pub.loadData(resMap, handler, 2);
	}
	
	/*
	 * 上传请示
	 */
	private void uploadApply(String QHEADER_ID) {	
		// QHEADER_ID is the person id returned by the picker for request code 30; the result
		// arrives as what 3.
		Map<String, Object> resMap = new HashMap<String, Object>();//存放参数
		resMap.put("QCONTENT", content_edit.getText().toString().trim());
		resMap.put("QHEADER_ID", QHEADER_ID);
		resMap.put("QTASK_ID", Qtask_id);
		resMap.put("QTIME", "");
		resMap.put("QDANGER_LEVEL_ID", "");
		resMap.put("QDANGER_TYPE_ID", "");
		if(follow_btn.isChecked()){
			resMap.put("QFOLLOW", "T");
		}	
		else{
			resMap.put("QFOLLOW", "F");
		}
		
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "ANDROID_CLIENT_PKS.CONSULT_UPLOAD");
		PubCommonServiceImpl pub = new PubCommonServiceImpl();
		pub.loadData(resMap, handler, 3);
	}
	/**
	 * 初始化
	 */
	private void InitView() {
		// The voice receiver and ItaService are both started here and both released in onDestroy,
		// so each pair follows the activity's lifetime.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.voicesend");
        registerReceiver(voiceBroadcastReceiver, intentFilter);
        
        Intent i = new Intent(this, ItaService.class);
		startService(i);
		mMidview = findViewById(R.id.title_view);
		title_tv=(TextView) mMidview.findViewById(R.id.title_text);
		// The shared title bar's next button serves as the process button; it starts hidden and
		// only branch 10 can show it.
		upload=(Button) mMidview.findViewById(R.id.btn_next);
		upload.setText("处理");
		upload.setVisibility(View.INVISIBLE);
		back=(Button) mMidview.findViewById(R.id.btn_back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The caller gets RESULT_OK only after a submit has moved this screen on to
				// another task; otherwise the default result is returned.
				if(refresh)
					setResult(RESULT_OK); 
				finish();
			}
		});
		title_tv.setText("请示/批复");
		upload.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Opens DealDangerActivity_YH for the current task; a RESULT_OK back under request
				// code 10 closes this screen too.
				Intent i=new Intent();
				i.putExtra("Qtask_id", Qtask_id);
				i.putExtra("Qdanger_id", Qdanger_id);
				i.setClass(ConsultReplyActivity_YH.this, DealDangerActivity_YH.class);
				startActivityForResult(i,10);
			}
		});
		
		danger_info_text=(TextView) findViewById(R.id.danger_info_text);
		equipment_text=(TextView) findViewById(R.id.equipment_text);
		danger_level_text=(TextView) findViewById(R.id.danger_level_text);
		danger_type_text=(TextView) findViewById(R.id.danger_type_text);
		loader_department_text=(TextView) findViewById(R.id.loader_department_text);
		danger_pic_info_layout=(LinearLayout) findViewById(R.id.danger_pic_info_layout);
		danger_video_info_layout=(LinearLayout) findViewById(R.id.danger_video_info_layout);
		audit_material_layout=(LinearLayout) findViewById(R.id.audit_material_layout);
		process_layout=(LinearLayout) findViewById(R.id.process_layout);
		bottom_layout=(RelativeLayout) findViewById(R.id.bottom_layout);
		upload_time_text=(TextView) findViewById(R.id.upload_time_text);
		upload_dept_text=(TextView) findViewById(R.id.upload_dept_text);
		close_time_text=(TextView) findViewById(R.id.close_time_text);
		content_edit=(EditText) findViewById(R.id.content_edit);
		voice_image=(ImageView) findViewById(R.id.voice_image);
		follow_btn=(SlipButton) findViewById(R.id.follow_btn);
		reply_btn=(Button) findViewById(R.id.reply_btn);
		guaqi_btn=(Button) findViewById(R.id.guaqi_btn);
		apply_btn=(Button) findViewById(R.id.apply_btn);
		danger_info_picgridview=(MyGridView) findViewById(R.id.danger_info_picgridview);
		danger_info_videogridview=(MyGridView) findViewById(R.id.danger_info_videogridview);
		audit_material_file_listview=(MyListViewForScorllView) findViewById(R.id.audit_material_file_listview);
		process_listview=(MyListViewForScorllView) findViewById(R.id.process_listview);
		// Only role "40" sees the suspend button; "30", "20" and any other value, null included,
		// hide it.
		if("40".equals(user_role)){
			guaqi_btn.setVisibility(View.VISIBLE);
		}
		else if("30".equals(user_role)){
			guaqi_btn.setVisibility(View.GONE);
		}
		else if("20".equals(user_role)){
			guaqi_btn.setVisibility(View.GONE);
		}
		else{
			guaqi_btn.setVisibility(View.GONE);
		}
		voice_image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Asks the voice side by broadcast to start listening; recognized text returns as
				// "action.voicesend" to voiceBroadcastReceiver, which appends it to the edit box.
				Intent intent = new Intent();
				intent.setAction("action.voiceReceive");
				intent.putExtra("number", 1);
				sendBroadcast(intent);
			}
		});
		reply_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Reply needs non-blank text first; a person is then chosen in the picker with
				// type "2", and the submit happens in onActivityResult under request code 20.
				if("".equals(content_edit.getText().toString().trim())){
					Toast.makeText(ConsultReplyActivity_YH.this, "请填您的批复意见！", Toast.LENGTH_LONG).show();
				}else{
					Intent i = new Intent();
					i.setClass(ConsultReplyActivity_YH.this, PersonChooseActivity_YH.class);
					i.putExtra("Qtask_id", Qtask_id);
					i.putExtra("type", "2");
					startActivityForResult(i,20);
				}			
			}
		});
		guaqi_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Suspend needs non-blank text and submits directly, without choosing a person.
				if("".equals(content_edit.getText().toString().trim())){
					Toast.makeText(ConsultReplyActivity_YH.this, "请填您的挂起原因！", Toast.LENGTH_LONG).show();
				}else{
					Dialog = CustomProgressDialog.createDialog(ConsultReplyActivity_YH.this);
					Dialog.show();
					uploadGuaqi();
				}			
			}
		});
		apply_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Consult uses the same picker with type "1" and request code 30.
				if("".equals(content_edit.getText().toString().trim())){
					Toast.makeText(ConsultReplyActivity_YH.this, "请填您的请示内容！", Toast.LENGTH_LONG).show();
				}else{
					Intent i = new Intent();
					i.setClass(ConsultReplyActivity_YH.this, PersonChooseActivity_YH.class);
					i.putExtra("Qtask_id", Qtask_id);
					i.putExtra("type", "1");
					startActivityForResult(i,30);
				}			
			}
		});
		// The empty listener makes the bottom bar clickable, so taps on it are consumed there
		// rather than reaching views behind it.
		bottom_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});
	}
	
	private void clearcontent(){
		// Resets the screen before the next task loads. file_list is emptied in place so both
		// grids show nothing, while process_list is only redrawn here and branch 0 later replaces
		// it with the new task's rows.
		danger_info_text.setText("");
		equipment_text.setText("");
		upload_time_text.setText("");
		close_time_text.setText("");
		upload_dept_text.setText("");
		danger_level_text.setText("");
		danger_type_text.setText("");
		follow_btn.setCheck(false);
		if(file_list!=null){
			file_list.clear();
			if(danger_picAdapter!=null)
				danger_picAdapter.notifyDataSetChanged();
			if(danger_videoAdapter!=null)
				danger_videoAdapter.notifyDataSetChanged();
		}
		if(head_list!=null)
			head_list.clear();
		if(process_list!=null){
			if(process_adapter!=null)
				process_adapter.notifyDataSetChanged();
		}
		
		// NextTask_id is emptied so the bottom bar stays hidden until the new lookup sets it
		// again.
		NextTask_id="";
		upload_time="";
		close_time="";
		upload_dept="";
		bottom_layout.setVisibility(View.GONE);
		process_layout.setVisibility(View.GONE);
		danger_pic_info_layout.setVisibility(View.GONE);
		danger_video_info_layout.setVisibility(View.GONE);
		content_edit.setText("");
		apply_btn.setVisibility(View.GONE);
	}

     private void printprocess() {
    	 // Binds a new adapter over process_list each time details load.
    	 process_adapter = new Process_List_Adapter();
    	 process_listview.setAdapter(process_adapter);
	}
     // 根据某一类型从file_list中选择出部分内容（如3gp video）
     public  List<Map<String, Object>> getdangerfile(String type){
         // Returns a new list holding the file_list rows whose ext equals type; the rows
         // themselves are shared, so marks set on them are seen in file_list. A null or empty
         // file_list gives an empty list.
         List<Map<String, Object>> temp=new ArrayList<Map<String,Object>>();
         if(file_list!=null&&!file_list.isEmpty()){
             for(int i=0;i<file_list.size();i++){
                 if(type.equals(file_list.get(i).get("ext"))){
                     temp.add(file_list.get(i));
                 }
             }
         }
         return temp;	
     } 
 	/*
 	 * 下载文件
 	 */
 	void downFile(final String url, final String name, final String path) {
 		// Downloads one video on a new thread into Config.FILEPATH under name, creating the folder
 		// if needed. On success mhandler marks the row whose ATTACHMENTPATH equals path; on a
 		// protocol or I/O error clearDownloading removes that row's DOWNLOADING mark so a later
 		// redraw can start the download again.
 		new Thread() {
 			public void run() {
 				HttpClient client = new DefaultHttpClient();
 				HttpGet get = new HttpGet(url);
 				System.out.println(url);			
 				HttpResponse response;
 				InputStream is = null;
 				FileOutputStream fileOutputStream = null;
 				try {
 					response = client.execute(get);
 					HttpEntity entity = response.getEntity();
 					long length = entity.getContentLength();
 					is = entity.getContent();
 					if (is != null) {	
 			            File file2 = new File(Config.FILEPATH); // 建立一个该下载文件要放置的文件夹
 			            if (!file2.exists()) {
 			            	file2.mkdirs();
 			            } 	            
 						File file = null;
 						file = new File(Config.FILEPATH, name);
 						fileOutputStream = new FileOutputStream(file);
 						
 						byte[] bs = new byte[2048];
 						int count = 0,ch=0;
 						// Copies in 2048-byte blocks until read returns -1.
 						while ((ch = is.read(bs)) != -1) {
 							fileOutputStream.write(bs, 0, ch);
 							count += ch;
 							if(length < 0){
                             }else if (length == 0) {
                             } else {
                             }
 						}
 					}
 					fileOutputStream.flush();	
 					// mhandler gets the attachment path, not the local file name, because rows are
 					// matched on ATTACHMENTPATH.
 					Message msg=mhandler.obtainMessage();
 					msg.obj=path;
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
 					// closeQuietly skips nulls and swallows close errors, so streams left open by
 					// an exception are still released.
 					closeQuietly(is);
 					closeQuietly(fileOutputStream);
 				}
 			}
 		}.start();

 	}

	private void clearDownloading(final String path) {
		// Posted to the main thread so file_list is only changed there; every row with that path
		// loses its DOWNLOADING key.
		mhandler.post(new Runnable() {
			public void run() {
				for(int i=0;file_list!=null&&i<file_list.size();i++){
					if(path.equals(file_list.get(i).get("ATTACHMENTPATH"))){
						file_list.get(i).remove("DOWNLOADING");
					}
				}
			}
		});
	}
     
 	/*
 	 * 下载文件
 	 */
 	void down_audit_material_File(final String url, final String savename,final String filename) {
 		// Downloads one audit material file on a new thread to Config.FILEPATH under savename;
 		// filename appears only in the failure text. Results go through message, which opens the
 		// file on success or shows a toast otherwise.
 		new Thread() {
 			public void run() {
 				HttpClient client = new DefaultHttpClient();
 				HttpGet get = new HttpGet(url);
 				System.out.println(url);			
 				HttpResponse response;
 				File file2 = new File(Config.FILEPATH); // 建立一个该下载文件要放置的文件夹
 	            if (!file2.exists()) {
 	            	file2.mkdirs();
 	            }            
 				File file = new File(Config.FILEPATH, savename);
 				InputStream is = null;
 				FileOutputStream fileOutputStream = null;
 				try {
 					response = client.execute(get);
 					HttpEntity entity = response.getEntity();
 					long length = entity.getContentLength();
 					is = entity.getContent();
 					if (is != null) {
 						fileOutputStream = new FileOutputStream(file);	
 						byte[] bs = new byte[2048];
 						int count = 0,ch=0;
 						while ((ch = is.read(bs)) != -1) {
 							fileOutputStream.write(bs, 0, ch);
 							count += ch;
 							if(length < 0){
 								
                             }else if (length == 0) {
                             } else {
                             }
 						}
 						// With length unknown or zero the size test is skipped. Otherwise
 						// count/length is long integer division, so it equals 1 only when count is
 						// at least length and below twice length. For length 1000, 1000 bytes pass
 						// and 999 fail. The check also requires a regular file on disk and a
 						// NetworkTool.isUserable_URL result other than "01". On any other outcome
 						// the partial file is deleted and a failure toast is queued.
 						if((length <= 0 || count/length==1)&&file.isFile()&&!"01".equals(NetworkTool.isUserable_URL(url))){
 							message(file.getAbsoluteFile().toString(), 1);
 						}else{	
 							CommUtil.deleteFile(file);
 							message(filename+"文件下载失败", 2);
 						}
 					}
 					fileOutputStream.flush();
 					if (fileOutputStream != null) {
 						fileOutputStream.close();
 					}
 				} catch (ClientProtocolException e) {
 					message("网络异常", 2);
 					CommUtil.deleteFile(file);
 					e.printStackTrace();
 				} catch (IOException e) {
 					message("sdcard不存在或数据读写异常", 2);
 					CommUtil.deleteFile(file);		
 					e.printStackTrace();
 				} finally {
 					closeQuietly(is);
 					closeQuietly(fileOutputStream);
 				}
 			}
 		}.start();

 	}

 	
 	void message(final String flag,final int position){
 		// Posts to handler so the dialog is dismissed on the main thread, then queues what 12 for
 		// position 2 and what 11 for any other value; flag is the file path for 11 and the toast
 		// text for 12.
 		handler.post(new Runnable() {
 			public void run() {
 				if(Dialog!=null)
 				Dialog.dismiss();
 				Message msg=handler.obtainMessage();
 				msg.obj=flag;
 				if(position==2)
 					msg.what=12;
 				else
 					msg.what = 11;			
 				handler.sendMessage(msg);
 			}
 		});
 
 	}
 	
 	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Anything but RESULT_OK is ignored. Code 10 means the task was processed elsewhere, so
		// this screen closes with RESULT_OK; 20 and 30 carry the chosen person_id into the reply
		// or consult submit.
		if (resultCode != RESULT_OK) { 
            return; 
         } 
		switch(requestCode){
		case 10:
			setResult(RESULT_OK); 
			finish(); 
			break;
		case 20:
			Dialog = CustomProgressDialog.createDialog(this);
			Dialog.show();
			String person_id=data.getStringExtra("person_id");
			if(person_id!=null&&!"".equals(person_id)){
				uploadReply(person_id);
			}
			break;
		case 30:
			Dialog = CustomProgressDialog.createDialog(this);
			Dialog.show();
			String person_id2=data.getStringExtra("person_id");
			if(person_id2!=null&&!"".equals(person_id2)){
				uploadApply(person_id2);
			}
			break;
		}
	}
	
 		
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key acts like the title-bar back button and consumes the event; other
		// keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(refresh)
				setResult(RESULT_OK); 
			finish();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	private void closeQuietly(Closeable c) {
		// Closes c when not null and logs a close failure instead of throwing, so finally blocks
		// can call it on streams that never opened.
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops ItaService and unregisters the receiver that InitView registered, which is why
		// InitView must have run before this.
		super.onDestroy();
		Intent i = new Intent(this, ItaService.class);
		stopService(i);
		unregisterReceiver(voiceBroadcastReceiver);
	}
	
	/**
	 * Draws the process history as one row per step, reading process_list on each call so a
	 * replaced list shows after setAdapter or notify.
	 */
	class Process_List_Adapter extends BaseAdapter {

		public Process_List_Adapter() {
		}

		@Override
		public int getCount() {
			if (process_list == null) {
				return 0;
			}
			return process_list.size();
		}

		@Override
		public List<Map<String, Object>> getItem(int arg0) {
			return (List) process_list.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			String itemname;
			String itemtime;
			String itemcontent;
			String user_role;
			String department_name;
			LayoutInflater inflater = LayoutInflater.from(ConsultReplyActivity_YH.this);

			// Rows are recycled through a ViewHolder stored as the view's tag.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = inflater.inflate(R.layout.process_list_item, null);
				vh.iv_text = (TextView) convertView.findViewById(R.id.iv_text);
				vh.itemname = (TextView) convertView.findViewById(R.id.itemname);
				vh.itemtime = (TextView) convertView.findViewById(R.id.itemtime);
				vh.itemcontent = (TextView) convertView.findViewById(R.id.itemcontent);
				vh.department_text=(TextView) convertView.findViewById(R.id.department_text);
				vh.line1=(TextView) convertView.findViewById(R.id.line1);
				vh.line2=(TextView) convertView.findViewById(R.id.line2);
				convertView.setTag(vh);
			}

			else {
				vh = (ViewHolder) convertView.getTag();
			}
			// line1 and line2 are two connector views: a single step shows neither, the first of
			// several hides only line1, the last hides only line2, and middle steps show both. For
			// three steps, positions 0, 1 and 2 get line1/line2 as hidden/shown, shown/shown and
			// shown/hidden.
			if(position==0&&process_list.size()==1){
				vh.line1.setVisibility(View.INVISIBLE);
				vh.line2.setVisibility(View.INVISIBLE);
			}
			else if(position==0&&process_list.size()>1){
				vh.line1.setVisibility(View.INVISIBLE);
				vh.line2.setVisibility(View.VISIBLE);
			}else if(position==process_list.size()-1){
				vh.line1.setVisibility(View.VISIBLE);
				vh.line2.setVisibility(View.INVISIBLE);
			}
			else{
				vh.line1.setVisibility(View.VISIBLE);
				vh.line2.setVisibility(View.VISIBLE);
			}
			// Absent fields show as empty strings; toString lets non-string values through.
			itemname = process_list.get(position).get("OUSER_NAME") == null ? "" : process_list.get(position).get("OUSER_NAME").toString();
			itemtime = process_list.get(position).get("OCREATE_DATE") == null ? "" : process_list.get(position).get("OCREATE_DATE").toString();
			itemcontent = process_list.get(position).get("OCONTENT") == null ? "" : process_list.get(position).get("OCONTENT").toString();
			user_role = process_list.get(position).get("USER_ROLE") == null ? "" : process_list.get(position).get("USER_ROLE").toString();
			department_name = process_list.get(position).get("ODEPARTMENT_NAME") == null ? "" : process_list.get(position).get("ODEPARTMENT_NAME").toString();
			// The role code picks the one-character badge: "40", "30" and "20" each have their
			// own, and any other value, empty included, falls to the fourth.
			if("40".equals(user_role))
				vh.iv_text.setText("矿");
			else if("30".equals(user_role))
				vh.iv_text.setText("厂");
			else if("20".equals(user_role))
				vh.iv_text.setText("段");
			else
				vh.iv_text.setText("班");

			vh.itemname.setText(itemname);
			vh.itemtime.setText(itemtime);
			vh.itemcontent.setText(itemcontent);
			vh.department_text.setText("部门："+department_name);
			return convertView;
		}

		private class ViewHolder {
			TextView iv_text, itemname, itemtime,itemcontent,department_text,line1,line2;
		}
	}
	
	 /**
	  * Appends recognized voice text to the edit box; only "action.voicesend" broadcasts whose
	  * number extra is 1, the default when absent, change the text.
	  */
	 private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("action.voicesend")) {
					int flag = intent.getIntExtra("number", 1);
					String msg = intent.getStringExtra("msg");
					if(flag == 1){
						content_edit.setText(content_edit.getText().toString()+msg);
					}
				}
			}
		};
		/**
		 * Lists audit material files as underlined names; tapping one opens the local copy in
		 * Config.FILEPATH when it exists, otherwise downloads it first and opens it through
		 * handler branch 11.
		 */
		class FileAdapter extends BaseAdapter {
			private Holder holder = null;
			private List<Picture> pic = null;

			public FileAdapter() {
			}

			@Override
			public int getCount() {
				if (audit_material_file_list == null) {
					return 0;
				}
				return audit_material_file_list.size();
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
				String path,name;
				LayoutInflater inflater = LayoutInflater.from(ConsultReplyActivity_YH.this);

				holder = new Holder();
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.filelist_item, null);
					holder.txt_item = (TextView) convertView.findViewById(R.id.txt_item);
					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}
				path = audit_material_file_list.get(position).get("ATTACHMENTPATH") == null ? "" : (String)audit_material_file_list.get(position).get("ATTACHMENTPATH");	
				name = audit_material_file_list.get(position).get("ATTACHMENTNAME") == null ? "" : (String)audit_material_file_list.get(position).get("ATTACHMENTNAME");	
				// The local name is the path after the last slash, e.g. "docs/plan.pdf" gives
				// "plan.pdf"; the same name is checked before downloading and used when saving.
				final String imagename = path.substring(path.lastIndexOf("/") + 1);
				holder.txt_item.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				holder.txt_item.setText(name);
				final String filePath=path;
				final String fileName=name;
				holder.txt_item.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
			        	File f = new File(Config.FILEPATH+"/"+imagename);
			        	if(f.exists()){
			        		Intent intent = OpenFile.openFile(f.getAbsolutePath());
							startActivity(intent);
			        	}else{
			        		Dialog = CustomProgressDialog.createDialog(ConsultReplyActivity_YH.this);
			        		Dialog.show();
			        		// The download URL is the fixed server prefix followed by the stored
			        		// attachment path.
			        		down_audit_material_File("https://dtaq.example/"+filePath, imagename,fileName);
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
     * Shows video attachments (ext "3gp") as thumbnails; each video is downloaded once, then its
     * thumbnail is built from the local file and kept in a memory cache.
     */
    class DangerVideoGridViewAdapter extends BaseAdapter {
        private DangerPic_Holder holder = null;
        private List<Map<String, Object>> pic = null;
        private  LruCache<String , Bitmap> lruCache;
        public DangerVideoGridViewAdapter() {
        	// The cache may hold up to a quarter of the app's maximum heap, counted in bitmap
        	// bytes through getByteCount; with a 256 MB heap that is 64 MB of thumbnails.
        	final int maxMemory = (int) Runtime.getRuntime().maxMemory();
        	final int maxSize = maxMemory/4;
        	lruCache = new LruCache<String, Bitmap>(maxSize){
        		@Override
        		protected int sizeOf(String key, Bitmap value) {
        			return value.getByteCount();
        		}
        	};
        	
        }

        @Override
        public int getCount() {
        	// Each count rebuilds pic from file_list, so getView reads positions from the list
        	// built by the latest getCount call.
        	pic=getdangerfile("3gp");
            if (pic == null && pic.isEmpty())
                return 0;
            return pic.size();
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
            LayoutInflater inflater = LayoutInflater.from(ConsultReplyActivity_YH.this);
            holder = new DangerPic_Holder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gridview_image_item_yh, null);
                holder.iv_item = (ImageButton) convertView.findViewById(R.id.ItemImage);
                holder.video_play_image = (ImageView) convertView.findViewById(R.id.video_play_image);
                convertView.setTag(holder);
            } else {
                holder = (DangerPic_Holder) convertView.getTag();
            }
            holder.video_play_image.setVisibility(View.VISIBLE);
            final String path = (String) pic.get(position).get("ATTACHMENTPATH");
            Bitmap bitmap_temp;
            String imagename=path.substring(path.lastIndexOf("/") + 1);
            // The local copy is Config.FILEPATH plus the name after the last slash, the same name
            // downFile saves under.
            final File f = new File(Config.FILEPATH+"/"+imagename);
            
            // STORESNAME "1" is set by mhandler once the download finishes; the thumbnail then
            // comes from the cache, or is built from the file and cached under its absolute path.
            if("1".equals(pic.get(position).get("STORESNAME"))){
            	if(lruCache.get(f.getAbsolutePath())==null){
            		bitmap_temp = ImageUtil.getVideoThumbnail2(f.getAbsolutePath());
            		if(bitmap_temp!=null){
                		holder.iv_item.setImageBitmap(bitmap_temp);
                		lruCache.put(f.getAbsolutePath(), bitmap_temp);
                	} 
            	}else{
            		bitmap_temp = lruCache.get(f.getAbsolutePath());
            		holder.iv_item.setImageBitmap(bitmap_temp);
            	}
            	
            }else if(pic.get(position).put("DOWNLOADING", "1")==null){
            	downFile("https://dtaq.example/"+path, imagename, path);
            }
            holder.iv_item.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    // On touch up a downloaded video is opened from its local file, otherwise a
                    // still-downloading toast appears; returning false leaves the event to the
                    // button's own handling.
                    if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    	
                        if("1".equals(pic.get(position).get("STORESNAME"))){
                        	if(f.exists()){
                        		String path = f.getAbsolutePath();
                        		Intent intent = OpenFile.openFile(path);
        						startActivity(intent);
                        	}	
                        }else{
                        	Toast toast = Toast.makeText(ConsultReplyActivity_YH.this, "当前正在努力下载视频。。。。 ", Toast.LENGTH_SHORT);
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
     * Shows image attachments (ext "png" or "jpg") through ImageLoader, which caches under
     * Config.FILEPATH and shows a loading placeholder until the image arrives.
     */
    class DangerPicGridViewAdapter extends BaseAdapter {
        private DangerPic_Holder holder = null;
        private List<Map<String, Object>> pic = null;
        private ImageLoader imageloader = new ImageLoader(ConsultReplyActivity_YH.this, Config.FILEPATH,
				R.drawable.image_loading, true, false);
        public DangerPicGridViewAdapter() {
        	
        }

        @Override
        public int getCount() {
        	// pic is rebuilt from file_list on each count, png rows first and jpg rows after them.
        	pic=getdangerfile("png");
        	pic.addAll(getdangerfile("jpg"));
            if (pic == null && pic.isEmpty())
                return 0;
            return pic.size();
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
            LayoutInflater inflater = LayoutInflater.from(ConsultReplyActivity_YH.this);
            holder = new DangerPic_Holder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gridview_image_item_yh, null);
                holder.iv_item = (ImageButton) convertView.findViewById(R.id.ItemImage);
                convertView.setTag(holder);
            } else {
                holder = (DangerPic_Holder) convertView.getTag();
            }
            String path = (String) pic.get(position).get("ATTACHMENTPATH");
            // The loader gets the full URL; since the view may be recycled, each call rebinds the
            // image for this position.
            imageloader.DisplayImage("https://dtaq.example/" + path, holder.iv_item, ConsultReplyActivity_YH.this);
            holder.iv_item.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    if (arg1.getAction() == MotionEvent.ACTION_UP) {
                        // On touch up, the full URL of every picture is collected in grid order
                        // and ImagePhotoViewActivity opens at the touched position; it receives
                        // the list as "data", the cache folder as "path" and the start index as
                        // "postion".
                        List<Map<String, Object>> map = new ArrayList<Map<String, Object>>();
                        for (int i = 0; i < pic.size(); i++) {
                            Map<String, Object> data = new HashMap<String, Object>();
                            data.put("url", "https://dtaq.example/" + (String) pic.get(i).get("ATTACHMENTPATH"));
                            map.add(data);
                        }
                        Intent i = new Intent();
                        i.setClass(ConsultReplyActivity_YH.this, ImagePhotoViewActivity.class);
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

}
