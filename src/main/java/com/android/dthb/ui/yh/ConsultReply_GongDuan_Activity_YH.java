/*
 * Shows one hidden-danger task and lets the user either reply to it or escalate it, then moves on
 * to the next task after each successful submission. onCreate reads the task and danger ids from
 * the Intent and calls getnexttask_id. Its answer (message 10) sets the next-task id, the status
 * and the handling flag, decides which controls can be used, and then calls getData. That answer
 * (message 0) fills the texts, the level and type pickers, the history list and the attachment
 * sections. Reply and apply both pick a person in PersonChooseActivity_YH first and submit in
 * onActivityResult, with results arriving as messages 1 and 2. Every server call passes handler
 * and a what code to PubCommonServiceImpl.loadData, while attachment downloads run on plain
 * threads and report back through mhandler or message().
 */
package com.android.dthb.ui.yh;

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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dthb.service.ItaService;
import com.android.dthb.ui.ImagePhotoViewActivity;
import com.android.dxtk.entity.Picture;
import com.android.dxtk.view.CustomProgressDialog;
import com.android.dxtk.view.SlipButton;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.CommUtil;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.ImageLoader;
import com.lorroza.cus.client.pub.util.ImageUtil;
import com.lorroza.cus.client.pub.util.NetworkTool;
import com.lorroza.cus.client.pub.util.OpenFile;
import com.lorroza.cus.client.pub.view.DateTimePickerDialog;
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

/**
 * Request codes used with startActivityForResult: 10 for the handling screen, 20 for reply and 30
 * for apply. Handler what codes: 0 details, 1 reply result, 2 apply result, 10 next-task lookup,
 * 11 open a downloaded file, 12 show a text.
 */
public class ConsultReply_GongDuan_Activity_YH extends Activity {
	
	private View mMidview;
	private Button upload, back, reply_btn, apply_btn;
	private SlipButton follow_btn;
	private TextView title_tv, equipment_text, loader_department_text,danger_info_text,danger_loader_text,danger_time_text,danger_level_text,danger_type_text;
	private EditText  close_time_edit,content_edit;
	private ImageView calendar_image,voice_image,danger_level_image,danger_type_image;
	private RelativeLayout bottom_layout;
	private MyListViewForScorllView dangerlevel_listview,dangertype_listview,audit_material_file_listview,process_listview;
	private LinearLayout danger_pic_info_layout,danger_video_info_layout,audit_material_layout,process_layout;
	private MyGridView danger_info_picgridview,danger_info_videogridview;
	private FileAdapter fileadapter;
    private Process_List_Adapter process_adapter;
	private DangerPicGridViewAdapter danger_picAdapter;
	private DangerVideoGridViewAdapter danger_videoAdapter;
	/**
	 * Shared progress dialog. It is created by getnexttask_id, by onActivityResult before a
	 * submission and by a material-file tap, and dismissed by handler cases 0, 1, 2, 11 and 12 and
	 * by message(). Case 10 leaves it open so one dialog spans both load steps.
	 */
	private CustomProgressDialog Dialog = null;
	/**
	 * Set once a submission has moved the screen on to a following task; the back button and back
	 * key then return RESULT_OK.
	 */
	private boolean refresh = false;
	private String department_name,equipment_name,close_time,danger_loader_name,danger_create_time,danger_level_name,danger_type_name;
	/**
	 * Qtask_id is the task on screen and NextTask_id the one the lookup returns after it (empty
	 * when none). status comes from message 10 and gates which fields can be edited. Qdanger_id is
	 * only passed on to the handling screen.
	 */
	private String Qtask_id,NextTask_id,status,Qdanger_id,save_id;
	private String can_cl = "0";//是否可以处理，可以为1，否则为0
	private String follow_flag = "F";//是否关注 T为是  F 为否
	private String danger_level_id, danger_type_id;// 隐患等级ID，隐患类型ID
	/**
	 * These lists are replaced by the lists in the getData reply, so any of them becomes null when
	 * the reply lacks that key; the code that reads them later checks for null.
	 */
	private List<Map<String, Object>> danger_info_list = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> danger_level_list = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> danger_type_list = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> file_list = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> audit_material_file_list = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> head_list = new ArrayList<>();
	private List<Map<String, Object>> process_list = new ArrayList<>();
	private DatabaseHelper dbhelper;
	/**
	 * Main-thread callback for every server reply and download outcome; msg.what selects the step.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 判断标志位
			case 0:
				if (Dialog != null) {
					Dialog.dismiss();
				}
				// Code "00" marks a successful load; any other code, or a null result, leaves the
				// screen unchanged with the dialog already closed.
				PubData datas = (PubData) msg.obj;
				if (datas != null && "00".equals(datas.getCode())) {
					
					// Only the first row of DANGER_INFO_LIST is read, and each missing field
					// becomes an empty string so setText never receives null.
					danger_info_list = (List<Map<String, Object>>) datas.getData().get("DANGER_INFO_LIST");
					//先给公段四个字段赋值
					danger_info = danger_info_list.get(0).get("OCONTENT") == null ? "" : (String) danger_info_list.get(0).get("OCONTENT");
					department_name = danger_info_list.get(0).get("ODEPARTMENT_NAME") == null ? "" : (String) danger_info_list.get(0).get("ODEPARTMENT_NAME");
					equipment_name = danger_info_list.get(0).get("OEQUIPMENT_NAME") == null ? "" : (String) danger_info_list.get(0).get("OEQUIPMENT_NAME");
					danger_loader_name = danger_info_list.get(0).get("ODANGER_LOADER_NAME") == null ? "" : (String) danger_info_list.get(0).get("ODANGER_LOADER_NAME");
					
					danger_create_time = danger_info_list.get(0).get("ODANGER_CREATE_TIME") == null ? "" : (String) danger_info_list.get(0).get("ODANGER_CREATE_TIME");
					
					danger_level_name = danger_info_list.get(0).get("ODANGER_LEVEL_NAME") == null ? "" : (String) danger_info_list.get(0).get("ODANGER_LEVEL_NAME");
					danger_level_id = danger_info_list.get(0).get("ODANGER_LEVEL_ID") == null ? "" : (String) danger_info_list.get(0).get("ODANGER_LEVEL_ID");
					
					danger_type_name = danger_info_list.get(0).get("ODANGER_TYPE_NAME") == null ? "" : (String) danger_info_list.get(0).get("ODANGER_TYPE_NAME");
					danger_type_id = danger_info_list.get(0).get("ODANGER_TYPE_ID") == null ? "" : (String) danger_info_list.get(0).get("ODANGER_TYPE_ID");
					
					close_time = danger_info_list.get(0).get("OCLOSE_TIME") == null ? "" : (String) danger_info_list.get(0).get("OCLOSE_TIME");
					// A missing follow flag counts as not followed; any value other than F turns
					// the switch on.
					follow_flag = danger_info_list.get(0).get("OFOLLOW_FLAG") == null ? "F" : (String) danger_info_list.get(0).get("OFOLLOW_FLAG");
					
					danger_info_text.setText(danger_info);
					loader_department_text.setText(department_name);
					equipment_text.setText(equipment_name);
					danger_time_text.setText(danger_create_time);
					danger_loader_text.setText(danger_loader_name);
					danger_level_text.setText(danger_level_name);
					danger_type_text.setText(danger_type_name);
					close_time_edit.setText(close_time);
					
					if ("F".equals(follow_flag)) {
						follow_btn.setCheck(false);
					} else {
						follow_btn.setCheck(true);						
					}
					//添加其他数据
					
					danger_level_list = (List<Map<String, Object>>) datas.getData().get("DANGER_LEVEL_LIST");
					danger_type_list = (List<Map<String, Object>>) datas.getData().get("DANGER_TYPE_LIST");
					file_list = (List<Map<String, Object>>) datas.getData().get("FILE_LIST");
					audit_material_file_list = (List<Map<String, Object>>) datas.getData().get("AUDIT_MATERIAL_LIST");
					head_list = (List<Map<String, Object>>) datas.getData().get("HEAD_LIST");
					process_list = (List<Map<String, Object>>) datas.getData().get("PROCESS_LIST");
					// Pickers are rebuilt only when their list has rows; an empty or missing list
					// leaves the adapter already bound to the view.
					if (danger_level_list != null && danger_level_list.size() > 0) {
						printLevelList();
					}
					if(danger_type_list != null && danger_type_list.size() > 0) {
						printTypeList();
					}	
					// The history section is hidden when there is nothing to show; otherwise a new
					// adapter is bound over the new process_list.
					if(process_list == null || process_list.size() == 0){
						process_layout.setVisibility(View.GONE);
					}else{
						process_layout.setVisibility(View.VISIBLE);
						printprocess();
					}				
					if (file_list != null && !file_list.isEmpty()) {
						
						for (int i = 0; i < file_list.size(); i++) {
							
							// The extension is the text after the last dot, so a path ending in
							// photo.JPEG gives JPEG, which the next check rewrites to png. The
							// listed jpg, jpeg and upper-case PNG spellings all become png, so
							// pictures are grouped under png and videos under 3gp.
							String ext = ((String) file_list.get(i).get("ATTACHMENTPATH")).substring(((String) file_list.get(i).get("ATTACHMENTPATH")).lastIndexOf(".")+1);
							System.out.println(" ext==="+ext);
							if ("jpg".equals(ext) || "JPG".equals(ext) ||"jpeg".equals(ext)||"JPEG".equals(ext)||"PNG".equals(ext)) {
								ext = "png";
							}
							// The ext key is what getdangerfile filters on, so it must be written
							// before the grid adapters count their items.
							file_list.get(i).put("ext", ext);

							// A section becomes visible as soon as any file of its kind appears;
							// nothing here hides it again, and clearcontent does that for the next
							// task.
							if ("3gp".equals(file_list.get(i).get("ext"))) {
								danger_video_info_layout.setVisibility(View.VISIBLE);
							}
							if("png".equals(file_list.get(i).get("ext")) ||"jpg".equals(file_list.get(i).get("ext"))){
								danger_pic_info_layout.setVisibility(View.VISIBLE);
							}
							// Fresh adapters are attached on each pass. Their getCount rebuilds
							// the items from file_list, so they include every file tagged so far.
							danger_picAdapter = new DangerPicGridViewAdapter();
							danger_info_picgridview.setAdapter(danger_picAdapter);
							danger_videoAdapter = new DangerVideoGridViewAdapter();
							danger_info_videogridview.setAdapter(danger_videoAdapter);
						}
					}
					// Material files get their own plain list section, which is hidden when there
					// are none.
					if (audit_material_file_list != null && !audit_material_file_list.isEmpty()) {
						audit_material_layout.setVisibility(View.VISIBLE);
						fileadapter = new FileAdapter();
						audit_material_file_listview.setAdapter(fileadapter);
					}else{
						audit_material_layout.setVisibility(View.GONE);
					}
				}
				break;
			case 1:
				if (Dialog != null) {
					Dialog.dismiss();
				}
				PubData data1 = (PubData) msg.obj;
				// Submission results use "01" for success, while loads use "00".
				if (data1 != null && "01".equals(data1.getCode())) {
					Toast toast = Toast.makeText(ConsultReply_GongDuan_Activity_YH.this, "批复提交成功！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					// With no following task the screen closes with RESULT_OK; otherwise it
					// reloads itself for the next task.
					if (NextTask_id == null || "".equals(NextTask_id)) {
						setResult(Activity.RESULT_OK);
						finish();
					}else{
						// Qtask_id must take NextTask_id before clearcontent runs, because
						// clearcontent resets NextTask_id to empty. getnexttask_id then starts the
						// same two-step load as onCreate.
						Qtask_id  = NextTask_id;
						refresh = true;
						clearcontent();
						getnexttask_id();
					}

				} else {
					Toast toast = Toast.makeText(ConsultReply_GongDuan_Activity_YH.this, "网络异常，提交批复失败！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				break;
			case 2:
				if (Dialog != null) {
					Dialog.dismiss();
				}
				PubData data2 = (PubData) msg.obj;
				// Same flow as case 1, for the escalation sent by uploadApply.
				if (data2 != null && "01".equals(data2.getCode())) {
					Toast toast = Toast.makeText(ConsultReply_GongDuan_Activity_YH.this, "请示提交成功！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					if (NextTask_id == null || "".equals(NextTask_id)) {
						setResult(Activity.RESULT_OK);
						finish();
					}else{
						Qtask_id  = NextTask_id;
						refresh = true;
						clearcontent();
						getnexttask_id();
					}
				} else {
					Toast toast = Toast.makeText(ConsultReply_GongDuan_Activity_YH.this, "网络异常，提交请示失败！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				break;
			// Answer to getnexttask_id. The dialog is not dismissed here: getData is chained at
			// the end, and case 0 closes the dialog.
			case 10:
				PubData data3 = (PubData) msg.obj;
				if (data3 != null && "00".equals(data3.getCode())) {
					
					// Missing values default to empty, empty and 0, which means no next task, no
					// status and no right to handle.
					NextTask_id = data3.getData().get("ONEXTTASK_ID") == null ?"" :(String) data3.getData().get("ONEXTTASK_ID");
					status = data3.getData().get("OSTATUS") == null ?"" :(String) data3.getData().get("OSTATUS");
					can_cl = data3.getData().get("OCAN_CL") == null ?"0" :(String) data3.getData().get("OCAN_CL");
					// The reply/apply bar is shown only when a next-task id exists.
					if(NextTask_id != null && !"".equals(NextTask_id)){
						bottom_layout.setVisibility(View.VISIBLE);
					}else{
						bottom_layout.setVisibility(View.GONE);
					}
					// Status 100 is the only one that shows apply and enables editing of the
					// deadline, level and type. The same value is tested in the reply check and in
					// both upload methods.
					if ("100".equals(status)) {
						apply_btn.setVisibility(View.VISIBLE);
						calendar_image.setEnabled(true);
						danger_level_image.setEnabled(true);
						danger_type_image.setEnabled(true);
					} else {
						apply_btn.setVisibility(View.GONE);
						calendar_image.setEnabled(false);
						danger_level_image.setEnabled(false);
						danger_type_image.setEnabled(false);
					}
					// can_cl 1 reveals the header button that opens DealDangerActivity_YH;
					// INVISIBLE keeps the button's space in the title bar.
					if("1".equals(can_cl)){
						upload.setVisibility(View.VISIBLE);
					}else {
						upload.setVisibility(View.INVISIBLE);
					}
				}else{
					// On a failed lookup everything editable is locked, but NextTask_id keeps its
					// earlier value, so the bottom bar follows that value.
					can_cl = "0";
					upload.setVisibility(View.INVISIBLE);
					if(NextTask_id != null && !"".equals(NextTask_id)){
						bottom_layout.setVisibility(View.VISIBLE);
					} else {
						bottom_layout.setVisibility(View.GONE);
					}
					danger_level_image.setEnabled(false);
					danger_type_image.setEnabled(false);
                    apply_btn.setVisibility(View.GONE);
                    calendar_image.setEnabled(false);
				}
				// Details are loaded whether or not the lookup succeeded.
				getData();
				break;
			case 11:
				if (Dialog != null) {
					Dialog.dismiss();
				}
				// Path of a downloaded material file, posted by message() with flag 1;
				// OpenFile.openFile builds the Intent that is started.
				String path = (String) msg.obj;
				Intent intent = OpenFile.openFile(path);
				startActivity(intent);
				break;
			case 12:
				if (Dialog != null) {
					Dialog.dismiss();
				}
				// Error text posted by message() with flag 2.
				String item2 = (String) msg.obj;
				Toast toast2 = Toast.makeText(ConsultReply_GongDuan_Activity_YH.this, item2, Toast.LENGTH_SHORT);
				toast2.setGravity(Gravity.CENTER, 0, 0);
				toast2.show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Description text from the first detail row, set in case 0 and shown in danger_info_text.
	 */
	private String danger_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// InitView must run before the load starts, because the handler cases write into the views
		// it looks up.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.consultreply_gongduan);
		dbhelper = new DatabaseHelper(this);
		InitView();
		// Both ids come from the starting Intent; Qtask_id is later replaced whenever the screen
		// moves on to a following task.
		Qtask_id = getIntent().getStringExtra("Qtask_id");
		Qdanger_id = getIntent().getStringExtra("Qdanger_id");
		getnexttask_id();

	}
	/**
	 * First load step. It calls the proc named by sqlKey with Qtask_id and QSTATUS 100,500, and
	 * the answer arrives as message 10, which reads ONEXTTASK_ID, OSTATUS and OCAN_CL and then
	 * calls getData. The dialog opened here stays up until case 0.
	 */
	private void getnexttask_id() {
		Dialog = CustomProgressDialog.createDialog(ConsultReply_GongDuan_Activity_YH.this);
		Dialog.show();
		Map<String, Object> resMap = new HashMap<>();
		resMap.put("sqlType", "proc");
		resMap.put("QTASK_ID", Qtask_id);
		resMap.put("QSTATUS", "100,500");
		resMap.put("sqlKey", "ANDROID_CLIENT_NEW_PKS.nexttask_id");
		PubCommonServiceImpl service = new PubCommonServiceImpl();
		service.loadData(resMap, handler, 10);
	}

	/**
	 * Second load step, answered as message 0. It opens no dialog of its own and relies on the one
	 * from getnexttask_id.
	 */
	private void getData() {
		Map<String, Object> resMap = new HashMap<>();
		resMap.put("sqlType", "proc");
		resMap.put("QTASK_ID", Qtask_id);
		resMap.put("sqlKey", "ANDROID_CLIENT_PKS.get_history_process");
		PubCommonServiceImpl service = new PubCommonServiceImpl();
		service.loadData(resMap, handler, 0);
	}

	/**
	 * 批复
	 */
	private void uploadReply(String person_id) {
		// Builds the reply request with the id PersonChooseActivity_YH returned for request 20;
		// the result arrives as message 1.
		Map<String, Object> resMap = new HashMap<>();
		resMap.put("QCONTENT", content_edit.getText().toString().trim());
		resMap.put("QPERSON_ID", person_id);
		resMap.put("QTASK_ID", Qtask_id);
		// Level and type are sent only for status 100, where the user could change them; otherwise
		// empty strings are sent.
		if("100".equals(status)){
			resMap.put("QDANGER_LEVEL_ID", danger_level_id);
			resMap.put("QDANGER_TYPE_ID", danger_type_id);
		}else{
			resMap.put("QDANGER_LEVEL_ID", "");
			resMap.put("QDANGER_TYPE_ID", "");
		}
		// The deadline is always sent with dashes and colons stripped, so text shaped like
		// YYYY-MM-DD hh:mm becomes YYYYMMDD hhmm, with the space kept.
		resMap.put("QTIME", close_time_edit.getText().toString().replace("-", "").replace(":", ""));
		// The follow switch maps to T or F, the same codes read from OFOLLOW_FLAG.
		if(follow_btn.isChecked()){
			resMap.put("QFOLLOW", "T");
		}else{
			resMap.put("QFOLLOW", "F");
		}
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "ANDROID_CLIENT_NEW_PKS.REPLY_UPLOAD");
		PubCommonServiceImpl service = new PubCommonServiceImpl();
		service.loadData(resMap, handler, 1);
	}

	/**
	 * Escalation request, sent for request 30 with the chosen id under QHEADER_ID. Unlike
	 * uploadReply, it also blanks the deadline when status is not 100, and it calls
	 * CONSULT_UPLOAD. The result arrives as message 2.
	 */
	private void uploadApply(String QHEADER_ID) {
		Map<String, Object> resMap = new HashMap<>();
		resMap.put("QCONTENT", content_edit.getText().toString().trim());
		resMap.put("QHEADER_ID", QHEADER_ID);
		resMap.put("QTASK_ID", Qtask_id);
		if("100".equals(status)){
			resMap.put("QTIME", close_time_edit.getText().toString().replace("-", "").replace(":", ""));
			resMap.put("QDANGER_LEVEL_ID", danger_level_id);
			resMap.put("QDANGER_TYPE_ID", danger_type_id);
		}else{
			resMap.put("QTIME", "");
			resMap.put("QDANGER_LEVEL_ID", "");
			resMap.put("QDANGER_TYPE_ID", "");
		}
		if(follow_btn.isChecked()){
			resMap.put("QFOLLOW", "T");
		}else{
			resMap.put("QFOLLOW", "F");
		}
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "ANDROID_CLIENT_PKS.CONSULT_UPLOAD");
		PubCommonServiceImpl service = new PubCommonServiceImpl();
		service.loadData(resMap, handler, 2);
	}

	/**
	 * Registers the receiver for action.voicesend and starts ItaService before wiring the views;
	 * onDestroy stops the service and unregisters the receiver.
	 */
	private void InitView() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.voicesend");
	    registerReceiver(voiceBroadcastReceiver, intentFilter);
	    Intent i = new Intent(ConsultReply_GongDuan_Activity_YH.this,ItaService.class);
	    startService(i);
		mMidview = findViewById(R.id.title_view);
		title_tv = (TextView) mMidview.findViewById(R.id.title_text);
		upload = (Button) mMidview.findViewById(R.id.btn_next);
		// The header's right button becomes the handling button, hidden until message 10 reports
		// can_cl 1.
		upload.setText("处理");
		upload.setVisibility(View.INVISIBLE);
		back = (Button) mMidview.findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {             
				// RESULT_OK is returned only when a submission has moved the screen on to another
				// task.
				if(refresh){
					setResult(Activity.RESULT_OK);
				}
				finish();
			}
		});
		title_tv.setText("请示/批复");
		upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request 10: when the handling screen returns RESULT_OK, this screen also closes
				// with RESULT_OK.
				Intent i = new Intent();
				i.putExtra("Qtask_id", Qtask_id);
				i.putExtra("Qdanger_id", Qdanger_id);
				i.setClass(ConsultReply_GongDuan_Activity_YH.this,DealDangerActivity_YH.class);
				startActivityForResult(i,10);
			}
		});
		danger_info_text = (TextView) findViewById(R.id.danger_info_text);
		equipment_text = (TextView) findViewById(R.id.equipment_text);
		danger_time_text = (TextView) findViewById(R.id.danger_time_text);
		danger_loader_text = (TextView) findViewById(R.id.danger_loader_text);
		danger_level_text = (TextView) findViewById(R.id.danger_level_text);
		danger_type_text = (TextView) findViewById(R.id.danger_type_text);
		loader_department_text = (TextView)findViewById(R.id.loader_department_text);
		danger_pic_info_layout = (LinearLayout) findViewById(R.id.danger_pic_info_layout);
		danger_video_info_layout = (LinearLayout) findViewById(R.id.danger_video_info_layout);
		audit_material_layout = (LinearLayout) findViewById(R.id.audit_material_layout);
		process_layout = (LinearLayout) findViewById(R.id.process_layout);
		
		bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
		close_time_edit = (EditText) findViewById(R.id.close_time_edit);
		content_edit = (EditText) findViewById(R.id.content_edit);
		danger_level_image = (ImageView)findViewById(R.id.danger_level_image);
		danger_type_image = (ImageView) findViewById(R.id.danger_type_image);
		calendar_image = (ImageView) findViewById(R.id.calendar_image);
		voice_image = (ImageView) findViewById(R.id.voice_image);
		follow_btn = (SlipButton) findViewById(R.id.follow_btn);
		reply_btn = (Button) findViewById(R.id.reply_btn);
		apply_btn = (Button) findViewById(R.id.apply_btn);
		danger_info_picgridview = (MyGridView) findViewById(R.id.danger_info_picgridview);
		danger_info_videogridview = (MyGridView) findViewById(R.id.danger_info_videogridview);
		dangerlevel_listview = (MyListViewForScorllView) findViewById(R.id.dangerlevel_listview);
		dangertype_listview = (MyListViewForScorllView) findViewById(R.id.dangertype_listview);
		audit_material_file_listview = (MyListViewForScorllView) findViewById(R.id.audit_material_file_listview);
		process_listview = (MyListViewForScorllView) findViewById(R.id.process_listview);
		voice_image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {	
		        // Broadcasts action.voiceReceive with number 1. Any text that comes back as
		        // action.voicesend with number 1 is appended to content_edit by
		        // voiceBroadcastReceiver.
		        Intent intent = new Intent();  
		        intent.setAction("action.voiceReceive");  
		        intent.putExtra("number", 1);  
		        sendBroadcast(intent);     
			}
		});
		reply_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reply checks: content is always required, while deadline, level and type are
				// required only when status is 100. If all checks pass, the person picker opens
				// with type 2 under request 20.
				if ("".equals(content_edit.getText().toString().trim())) {
					Toast.makeText(ConsultReply_GongDuan_Activity_YH.this, "请填您的批复意见！", Toast.LENGTH_LONG).show();
				} else if ("100".equals(status)&& "".equals(close_time_edit.getText().toString().trim())) {
					Toast.makeText(ConsultReply_GongDuan_Activity_YH.this, "请选择处理时限！", Toast.LENGTH_LONG).show();
				} else if ("100".equals(status)&& "".equals(danger_level_id)) {
					Toast.makeText(ConsultReply_GongDuan_Activity_YH.this, "请选择隐患级别！", Toast.LENGTH_LONG).show();
				} else if ("100".equals(status)&& "".equals(danger_type_id)) {
					Toast.makeText(ConsultReply_GongDuan_Activity_YH.this, "请选择隐患类型！", Toast.LENGTH_LONG).show();
				} else {
					Intent i = new Intent();
					i.setClass(ConsultReply_GongDuan_Activity_YH.this, PersonChooseActivity_YH.class);
					i.putExtra("Qtask_id", Qtask_id);
					i.putExtra("type", "2");
					startActivityForResult(i, 20);
				}
			}
		});
		apply_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Apply checks all four fields whatever the status, although apply_btn is visible
				// only at status 100; the picker opens with type 1 under request 30.
				if ("".equals(content_edit.getText().toString().trim())) {
					Toast.makeText(ConsultReply_GongDuan_Activity_YH.this, "请填您的请示内容！", Toast.LENGTH_LONG).show();
				} else if ("".equals(close_time_edit.getText().toString().trim())) {
					Toast.makeText(ConsultReply_GongDuan_Activity_YH.this, "请选择处理时限！", Toast.LENGTH_LONG).show();
				} else if (danger_level_id == null || "".equals(danger_level_id)) {
					Toast.makeText(ConsultReply_GongDuan_Activity_YH.this, "请选择隐患级别！", Toast.LENGTH_LONG).show();
				} else if (danger_type_id == null || "".equals(danger_type_id)) {
					Toast.makeText(ConsultReply_GongDuan_Activity_YH.this, "请选择隐患类型！", Toast.LENGTH_LONG).show();
				} else {
					Intent i = new Intent();
					i.setClass(ConsultReply_GongDuan_Activity_YH.this, PersonChooseActivity_YH.class);
					i.putExtra("Qtask_id", Qtask_id);
					i.putExtra("type", "1");
					startActivityForResult(i, 30);
				}
			}
		});
		// The empty listener makes the bar clickable, so taps on its background are taken by the
		// bar instead of reaching views under it.
		bottom_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		danger_level_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrow toggles the inline level list, showing btn_up while open and btn_down
				// while closed. While status is not 100 the image is disabled, so taps do nothing.
				if (dangerlevel_listview.getVisibility() == View.VISIBLE) {
					dangerlevel_listview.setVisibility(View.GONE);
					danger_level_image.setImageResource(R.drawable.btn_down);
				} else {
					dangerlevel_listview.setVisibility(View.VISIBLE);
					danger_level_image.setImageResource(R.drawable.btn_up);
				}

			}
		});
		danger_type_image.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (dangertype_listview.getVisibility() == View.VISIBLE) {
					dangertype_listview.setVisibility(View.GONE);
					danger_type_image.setImageResource(R.drawable.btn_down);
				} else {
					dangertype_listview.setVisibility(View.VISIBLE);
					danger_type_image.setImageResource(R.drawable.btn_up);
				}

			}
		});
		calendar_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// DateTimePickerDialog writes the chosen value straight into close_time_edit.
				DateTimePickerDialog datetimepickerdialog = new DateTimePickerDialog(ConsultReply_GongDuan_Activity_YH.this);
				datetimepickerdialog.dateTimePicKDialog(close_time_edit, 1, 0);
			}
		});
		close_time_edit.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the field also opens the picker, only on finger lift, so one tap opens
				// one dialog. Returning false lets the EditText handle the touch as usual. The
				// field is not locked by status, unlike calendar_image.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					DateTimePickerDialog datetimepickerdialog = new DateTimePickerDialog(ConsultReply_GongDuan_Activity_YH.this);
					datetimepickerdialog.dateTimePicKDialog(close_time_edit, 1,0);
				}
				return false;
			}

		});

	}
	/**
	 * 数据清空
	 */
	private void clearcontent(){
		// Resets the screen before the next task loads. Level and type lists are emptied in place
		// and rebound to new adapters.
		danger_info_text.setText("");
		equipment_text.setText("");
		close_time_edit.setText("");
		danger_time_text.setText("");
		danger_loader_text.setText("");
		danger_level_text.setText("");
		danger_type_text.setText("");
		follow_btn.setCheck(false);
		if(danger_info_list != null){
			danger_info_list.clear();
		}
		if(danger_level_list != null){
			danger_level_list.clear();
			SimpleAdapter adapter5 = new SimpleAdapter(ConsultReply_GongDuan_Activity_YH.this, danger_level_list,R.layout.danger_level_list_item, new String[] { "QNAME" }, new int[] { R.id.it_name });
			dangerlevel_listview.setAdapter(adapter5);
		}
		if(danger_type_list != null){
			danger_type_list.clear();
			SimpleAdapter adapter5 = new SimpleAdapter(ConsultReply_GongDuan_Activity_YH.this, danger_type_list,R.layout.danger_level_list_item, new String[] { "QNAME" }, new int[] { R.id.it_name });
			dangertype_listview.setAdapter(adapter5);
		}
		if(file_list != null){
			// Emptying file_list and refreshing both grids makes their getCount return 0.
			file_list.clear();
			if(danger_picAdapter != null){
				danger_picAdapter.notifyDataSetChanged();
			}
			if(danger_videoAdapter != null){
				danger_videoAdapter.notifyDataSetChanged();
			}
		}
		if(head_list != null){
			head_list.clear();
		}
		if(process_list != null){
			// process_list is not emptied here; its adapter is only refreshed, and the section is
			// hidden further down until case 0 decides again.
			if(process_adapter != null){
				process_adapter.notifyDataSetChanged();	
			}
		}
		 // The caller has already copied NextTask_id into Qtask_id, so it can be cleared; message
		 // 10 sets it again.
		 NextTask_id = "";
		close_time = "";
		 equipment_name = "";
		danger_loader_name = "";
		danger_create_time = "";
		danger_level_name = "";
		danger_level_id = "";
		danger_type_name = "";
		danger_type_id = "";
		bottom_layout.setVisibility(View.GONE);
		process_layout.setVisibility(View.GONE);
		danger_pic_info_layout.setVisibility(View.GONE);
		danger_video_info_layout.setVisibility(View.GONE);
		content_edit.setText("");
		// apply_btn, the arrows and the inline lists go back to their starting state; message 10
		// shows apply again if status allows.
		apply_btn.setVisibility(View.GONE);
		danger_level_image.setImageResource(R.drawable.btn_down);
		danger_type_image.setImageResource(R.drawable.btn_down);
		dangerlevel_listview.setVisibility(View.GONE);
		dangertype_listview.setVisibility(View.GONE);
	}
	/**
	 * 隐患等级界面打印
	 */

	private void printLevelList() {
		System.out.println("aaaaaaaaaaaaaaaa");
		// Binds each row's QNAME to it_name. A tap stores that row's QID and QNAME as the chosen
		// level and folds the list.
		SimpleAdapter adapter5 = new SimpleAdapter(this, danger_level_list,R.layout.danger_level_list_item, new String[] { "QNAME" }, new int[] { R.id.it_name });
		dangerlevel_listview.setAdapter(adapter5);
		dangerlevel_listview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Missing QID or QNAME become empty strings, which the reply and apply checks
				// treat as not chosen.
				danger_level_id = danger_level_list.get(position).get("QID") == null ? "" : (String) danger_level_list.get(position).get("QID");
				danger_level_name = danger_level_list.get(position).get("QNAME") == null ? "" : (String) danger_level_list.get(position).get("QNAME");
				danger_level_text.setText(danger_level_name);
				dangerlevel_listview.setVisibility(View.GONE);
				danger_level_image.setImageResource(R.drawable.btn_down);
			}
		});
	}

	/**
	 * 隐患类型界面打印
	 */
	private void printTypeList() {
		System.out.println("aaaaaaaaaaaaaaaa");
		// Same as printLevelList for danger types, reusing the level row layout.
		SimpleAdapter adapter5 = new SimpleAdapter(this, danger_type_list,R.layout.danger_level_list_item, new String[] { "QNAME" }, new int[] { R.id.it_name });
		dangertype_listview.setAdapter(adapter5);
		dangertype_listview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				danger_type_id = danger_type_list.get(position).get("QID") == null ? "" : (String) danger_type_list.get(position).get("QID");
				danger_type_name = danger_type_list.get(position).get("QNAME") == null ? "" : (String) danger_type_list.get(position).get("QNAME");
				danger_type_text.setText(danger_type_name);
				dangertype_listview.setVisibility(View.GONE);
				danger_type_image.setImageResource(R.drawable.btn_down);
			}
		});
	}

	/**
	 * 处理思路界面打印
	 */
    private void printprocess(){
    	// A new adapter is made on each load; it reads the process_list field directly, so it
    	// follows whatever list that field holds.
    	process_adapter = new Process_List_Adapter();
    	process_listview.setAdapter(process_adapter);
    }	
	/**
	 * 隐患图片
	 *
	 */
	class DangerPicGridViewAdapter extends BaseAdapter {

		private DangerPic_Holder holder = null;
		/**
		 * Rebuilt on every getCount call from file_list, then read by getView and by the touch
		 * handler.
		 */
		private List<Map<String, Object>> pic = null;
		/**
		 * Loads thumbnails into Config.FILEPATH, with image_loading shown as placeholder.
		 */
		private ImageLoader imageloader = new ImageLoader(ConsultReply_GongDuan_Activity_YH.this,
				Config.FILEPATH, R.drawable.image_loading, true, false);

		public DangerPicGridViewAdapter() {
		}

		public int getCount() {
			// Picture items are the png entries followed by the jpg ones. Case 0 rewrites every
			// jpg spelling to png, so the jpg part is empty for files tagged there.
			pic = getdangerfile("png");
			pic.addAll(getdangerfile("jpg"));
			if (pic == null && pic.isEmpty()) {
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
			
			LayoutInflater inflater = LayoutInflater
					.from(ConsultReply_GongDuan_Activity_YH.this);
			// A fresh holder is made on each call but is replaced by the tagged one when a view is
			// reused.
			holder = new DangerPic_Holder();
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.gridview_image_item_yh, null);
				holder.iv_item = (ImageButton) convertView
						.findViewById(R.id.ItemImage);
				convertView.setTag(holder);
			} else {
				holder = (DangerPic_Holder) convertView.getTag();
			}
			String path = (String) pic.get(position).get("ATTACHMENTPATH");
			// The image URL is the file server's base address joined with ATTACHMENTPATH.
			imageloader.DisplayImage("https://files.example/" + path, holder.iv_item,ConsultReply_GongDuan_Activity_YH.this);

			holder.iv_item.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// On finger lift, opens ImagePhotoViewActivity with every picture's URL and
					// this position, so the viewer can page through all of them; false keeps the
					// default touch handling.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						
						List<Map<String, Object>> map = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < pic.size(); i++) {

							Map<String, Object> data = new HashMap<String, Object>();
							data.put("url", "https://files.example/"
									+ pic.get(i).get("ATTACHMENTPATH"));
							map.add(data);
						}

						Intent i = new Intent();
						i.setClass(ConsultReply_GongDuan_Activity_YH.this, ImagePhotoViewActivity.class);
						i.putExtra("data", (Serializable) map);
						i.putExtra("path", Config.FILEPATH);
						// The extra key is postion as written; any reader must use that exact
						// spelling.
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
	 * 隐患视频
	 *
	 */
	class DangerVideoGridViewAdapter extends BaseAdapter {

		private DangerPic_Holder holder = null;
		private List<Map<String, Object>> pic = null;
		/**
		 * Video thumbnails, keyed by absolute local file path.
		 */
		private LruCache<String, Bitmap> lruCache ;

		public DangerVideoGridViewAdapter() {
			// The cache budget is a quarter of the heap limit in bytes, with each bitmap measured
			// by getByteCount; for example, a 256 MB limit allows 64 MB of thumbnails.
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
			
			// Video items are the 3gp entries of file_list, recomputed on each call.
			pic = getdangerfile("3gp");

			if (pic == null && pic.isEmpty()) {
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
			LayoutInflater inflater = LayoutInflater.from(ConsultReply_GongDuan_Activity_YH.this);
			holder = new DangerPic_Holder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.gridview_image_item_yh, null);
				holder.iv_item = (ImageButton) convertView.findViewById(R.id.ItemImage);
				holder.video_play_image = (ImageView) convertView.findViewById(R.id.video_play_image);
				convertView.setTag(holder);
			} else {
				holder = (DangerPic_Holder) convertView.getTag();
			}

			// The play overlay is shown on every video cell.
			holder.video_play_image.setVisibility(View.VISIBLE);

			String path = (String) pic.get(position).get("ATTACHMENTPATH");
			// The local copy lives in Config.FILEPATH under the last path segment, so a/b/clip.3gp
			// is stored as clip.3gp, the same name downFile writes.
			String imagename = path.substring(path.lastIndexOf("/") + 1);
		
			File f = new File(Config.FILEPATH + "/" + imagename);

			// STORESNAME 1 means the local copy is complete. Otherwise put returns the earlier
			// DOWNLOADING value, so only the first getView for an entry starts downFile; later
			// redraws find 1 and skip it.
			if (!"1".equals(pic.get(position).get("STORESNAME"))) {
				if (pic.get(position).put("DOWNLOADING", "1") == null) {
					downFile("https://files.example/" + path, imagename, path);
				}
			} else {
				// A thumbnail is extracted from the local file once and then served from lruCache.
				// If extraction returns null, the cell's image is left unchanged.
				if (lruCache.get(f.getAbsolutePath()) == null) {
					Bitmap bitmap_temp = ImageUtil.getVideoThumbnail2(f.getAbsolutePath());
					if (bitmap_temp != null) {
						holder.iv_item.setImageBitmap(bitmap_temp);
						lruCache.put(f.getAbsolutePath(), bitmap_temp);
					}
				} else {
					Bitmap bitmap_temp = lruCache.get(f.getAbsolutePath());
					holder.iv_item.setImageBitmap(bitmap_temp);
				}
			}
			holder.iv_item.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A tap plays the local file only once the entry is marked downloaded and the
					// file exists; before that, a toast says the video is still downloading.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if ("1".equals(pic.get(position).get("STORESNAME"))) {
							
							if (f.exists()) {
								String path = f.getAbsolutePath();
								Intent intent = OpenFile.openFile(path);
								startActivity(intent);
							}
						} else {
							Toast toast = Toast.makeText(ConsultReply_GongDuan_Activity_YH.this,"当前正在努力下载视频。。。。 ",	Toast.LENGTH_SHORT);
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
	 * 隐患视频下载完成更新状态
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			String path = (String) msg.obj;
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
	 * 相关隐患文件
	 * 
	 */
	class FileAdapter extends BaseAdapter {

		private Holder holder = null;
		private List<Picture> pic = null;

		public FileAdapter() {
		}

		/**
		 * Rows come straight from audit_material_file_list, with no filtering by type.
		 */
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
			LayoutInflater inflater = LayoutInflater.from(ConsultReply_GongDuan_Activity_YH.this);
			holder = new Holder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.filelist_item, null);
				holder.txt_item = (TextView) convertView.findViewById(R.id.txt_item);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// A missing path or name falls back to an empty string; the local file name is the
			// last path segment.
			String path = audit_material_file_list.get(position).get("ATTACHMENTPATH") == null ? "": (String) audit_material_file_list.get(position).get("ATTACHMENTPATH");

			String name = audit_material_file_list.get(position).get("ATTACHMENTNAME") == null ? "": (String) audit_material_file_list.get(position).get("ATTACHMENTNAME");
		
			final String imagename = path.substring(path.lastIndexOf("/") + 1);
			// Underlined so the name reads as a link.
			holder.txt_item.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			holder.txt_item.setText(name);
			final String filePath = path;

			final String fileName = name;
			holder.txt_item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A file already in Config.FILEPATH opens at once. Otherwise the shared dialog
					// is shown and down_audit_material_File fetches the file, ending in message 11
					// to open it or message 12 to report failure.
					File f = new File(Config.FILEPATH + "/" + imagename);
					if (f.exists()) {
						Intent intent = OpenFile.openFile(f.getAbsolutePath());
						startActivity(intent);
					} else {
						Dialog = CustomProgressDialog.createDialog(ConsultReply_GongDuan_Activity_YH.this);
						Dialog.show();
						down_audit_material_File("https://files.example/" + filePath,imagename, fileName);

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
	 * 处理思路
	 *
	 */
	
	class Process_List_Adapter extends BaseAdapter {

		public Process_List_Adapter() {
		}

		public int getCount() {
			if (process_list == null) {
				return 0;
			}
			return process_list.size();
		}

		public List<Map<String, Object>> getItem(int position) {
			return (List) (Object) process_list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(ConsultReply_GongDuan_Activity_YH.this);
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = inflater.inflate(R.layout.process_list_item, null);
				vh.iv_text = (TextView) convertView.findViewById(R.id.iv_text);
				vh.itemname = (TextView) convertView.findViewById(R.id.itemname);
				vh.itemtime = (TextView) convertView.findViewById(R.id.itemtime);
				vh.itemcontent = (TextView) convertView.findViewById(R.id.itemcontent);
				vh.department_text = (TextView) convertView.findViewById(R.id.department_text);
				vh.line1 =(TextView) convertView.findViewById(R.id.line1);
				vh.line2 =(TextView) convertView.findViewById(R.id.line2);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// line1 is hidden for the first row and line2 for the last. With three rows, row 0
			// shows only line2, row 1 shows both and row 2 shows only line1; a single row shows
			// neither.
			if(position == 0 && process_list.size() == 1){//只有一条数据时
				vh.line1.setVisibility(View.INVISIBLE);
				vh.line2.setVisibility(View.INVISIBLE);
			}else if(position == 0 && process_list.size() >1){
				vh.line1.setVisibility(View.INVISIBLE);
				vh.line2.setVisibility(View.VISIBLE);
			}else if( position == process_list.size()-1){
				vh.line1.setVisibility(View.VISIBLE);
				vh.line2.setVisibility(View.INVISIBLE);
			}else{
				vh.line1.setVisibility(View.VISIBLE);
				vh.line2.setVisibility(View.VISIBLE);
			}
			String itemname = process_list.get(position).get("OUSER_NAME") == null ? ""
					: process_list.get(position).get("OUSER_NAME").toString();
			String itemtime = process_list.get(position).get("OCREATE_DATE") == null ? ""
					: process_list.get(position).get("OCREATE_DATE").toString();
			String itemcontent = process_list.get(position).get("OCONTENT") == null ? ""
					: process_list.get(position).get("OCONTENT").toString();
          
			String user_role = process_list.get(position).get("USER_ROLE") == null ? ""
					: process_list.get(position).get("USER_ROLE").toString();

			String department_name = process_list.get(position).get("ODEPARTMENT_NAME") == null ? ""
					: process_list.get(position).get("ODEPARTMENT_NAME").toString();
			// USER_ROLE 40, 30 and 20 each get their own one-character badge; any other value,
			// including a missing one, gets 班.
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

		}private class ViewHolder {
			TextView iv_text;
			TextView itemname;
			TextView itemtime;
			TextView itemcontent;
			TextView department_text;
			TextView line1;
			TextView line2;
			
		}

	}
	/**
	 * Returns the file_list entries whose ext equals type, as the same map objects, so flags
	 * written through the result, such as DOWNLOADING, land in file_list too. When nothing
	 * matches, the result is an empty list, not null.
	 */
	public List<Map<String, Object>> getdangerfile(String type) {
		List<Map<String, Object>> temp = new ArrayList<Map<String, Object>>();// 存放信息
		if (file_list != null && !file_list.isEmpty()) {
			for (int i = 0; i < file_list.size(); i++) {
				if (type.equals(file_list.get(i).get("ext"))) {
					temp.add(file_list.get(i));
				}
			}
		}
		return temp;
	}

	/**
	 * Streams url into Config.FILEPATH/name on a new thread, then posts path to mhandler to mark
	 * the entry downloaded. On a protocol or IO error it clears DOWNLOADING so a later getView
	 * starts the download again; the streams are closed in finally.
	 */
	void downFile(String url, final String name, final String path) {

		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				System.out.println(url);
				FileOutputStream fileOutputStream = null;
				InputStream is = null;
				try {
					HttpResponse response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					is = entity.getContent();
					if (is != null) {

						// The target folder is created if it does not exist.
						File destDir = new File(Config.FILEPATH);
						if (!destDir.exists()) {
							destDir.mkdirs();
						}
						File file = new File(Config.FILEPATH, name);
						fileOutputStream = new FileOutputStream(file);
						// Copies in 2048-byte chunks until read returns -1.
						byte[] b = new byte[2048];
						int j = 0;
						while ((j = is.read(b)) != -1) {
							fileOutputStream.write(b, 0, j);
							if (length < 0) {
								int process = 0;
							}
							if (length == 0) {
								int process = 0;
							} else {
								int process = (int) (j * 100 / length);
								
							}
						}
					}
					fileOutputStream.flush();
					// Success is signalled with the attachment path, not the local name, because
					// mhandler matches on ATTACHMENTPATH.
					Message msg = mhandler.obtainMessage();
					msg.obj = path;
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
					closeQuietly(fileOutputStream);
					closeQuietly(is);
				}
			}
		}.start();

	}

	/**
	 * Runs on mhandler's thread so file_list changes only there. Removing DOWNLOADING makes
	 * getView's put return null again, which restarts the download.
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

	/**
	 * Downloads a material file on a new thread, counting the bytes written. The file counts as
	 * complete only when the total equals Content-Length (or the length is unknown, -1), the file
	 * is a regular file, and NetworkTool.isUserable_URL does not return 01.
	 */
	void down_audit_material_File(String url, final String savename,final String filename) {

		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				System.out.println(url);
				FileOutputStream fileOutputStream = null;
				// Folder and target file are set up before the request so the catch blocks can
				// delete a partial file.
				File destDir = new File(Config.FILEPATH);
				if (!destDir.exists()) {
					destDir.mkdirs();
				}
				File file = new File(Config.FILEPATH, savename);
				InputStream is = null;
				try {
					HttpResponse response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					is = entity.getContent();
					if (is != null) {

						fileOutputStream = new FileOutputStream(file);
						byte[] b = new byte[2048];
						int j = 0;
						int count = 0;
						while ((j = is.read(b)) != -1) {
							fileOutputStream.write(b, 0, j);
							count += j;
						}
						// 已下载字节数等于内容长度才算下载完整
						if ((length < 0 || count == length) && file.isFile() && !"01".equals(NetworkTool.isUserable_URL(url))) {

							// Flag 1 becomes message 11, which opens the file.
							message(file.getAbsoluteFile().toString(), 1);

						} else {
							// For example, with Content-Length 5000 and only 4096 bytes read, the
							// file is deleted and filename followed by the failure text is shown.
							CommUtil.deleteFile(file);
							message(filename + "文件下载失败", 2);
						}
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				} catch (ClientProtocolException e) {
					// Every failure deletes the partial file, so the next tap downloads again
					// instead of opening a truncated copy.
					message("网络异常", 2);
					CommUtil.deleteFile(file);
					e.printStackTrace();
				} catch (IOException e) {
					message("sdcard不存在或数据读写异常", 2);
					CommUtil.deleteFile(file);
					e.printStackTrace();
				} finally {
					closeQuietly(fileOutputStream);
					closeQuietly(is);
				}
			}

		}.start();
	}

	/**
	 * Close errors are only printed, so cleanup in finally cannot throw over the outcome already
	 * reported.
	 */
	private void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Moves a download outcome to the main thread. It dismisses the shared dialog, then sends what
	 * 12 with flag as toast text when position is 2, and otherwise what 11 with flag as the file
	 * path to open.
	 */
	void message(final String flag, final int position) {
		handler.post(new Runnable() {
			@Override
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
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result, including a cancelled person picker, is ignored.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 30:// 向上级请示
			// The dialog is shown before the id check; the apply result, message 2, dismisses it.
			Dialog = CustomProgressDialog.createDialog(ConsultReply_GongDuan_Activity_YH.this);
			Dialog.show();
			// The picker returns its choice under person_id for both request codes.
			String person_id = data.getStringExtra("person_id");
			if (person_id != null && !"".equals(person_id)) {
				uploadApply(person_id);
			}
			break;
		case 20:// 批复
			Dialog = CustomProgressDialog.createDialog(ConsultReply_GongDuan_Activity_YH.this);
			Dialog.show();
			String QHEADER_ID = data.getStringExtra("person_id");
			if (QHEADER_ID != null && !"".equals(QHEADER_ID)) {
				uploadReply(QHEADER_ID);
			}
			break;
		case 10://处理隐患
			// The handling screen finished with OK, so this screen closes too and tells its caller
			// to refresh.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same rule as the header back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(refresh){
				setResult(Activity.RESULT_OK);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override 
	  protected void onDestroy() {  
		super.onDestroy(); 
		// Undoes InitView: stops ItaService and unregisters the voice receiver.
		Intent i = new Intent(ConsultReply_GongDuan_Activity_YH.this,ItaService.class);
	    stopService(i);
		unregisterReceiver(voiceBroadcastReceiver);  
	 
	} 
	/**
	 * Appends the msg text of action.voicesend broadcasts to content_edit when number is 1, which
	 * is also the default when that extra is absent.
	 */
	private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.voicesend")) {
				int flag = intent.getIntExtra("number", 1);// 用于标识
				String msg = intent.getStringExtra("msg");
				if (flag == 1) {
					content_edit.setText(content_edit.getText().toString()+ msg);
				}
			}
		}
	};

}
