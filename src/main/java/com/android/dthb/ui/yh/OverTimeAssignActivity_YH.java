/*
 * Lets a user reassign a task: it loads the task's details, attachments and history, lets the user
 * pick a department and optionally a person, a new deadline and a remark, and submits them. Every
 * server call goes through PubCommonServiceImpl and answers on the single handler, keyed by
 * message code. These replies chain the loads in order: next-task id (10), task details (0), then
 * department list (2). Person list (21) and submit result (1) follow on demand. After a successful
 * submit the screen either closes or reloads itself with the next queued task id. Attachments
 * download on worker threads and report back through the handlers.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.PubDataList;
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
 * Fields are written by handler callbacks and read by later requests, so request order matters;
 * for example equipment_id must be set by the details reply before getpersonlist sends it.
 */
public class OverTimeAssignActivity_YH extends Activity {

	// 表头公用布局相关
	private View mMidview;
	private Button back, upload;
	private TextView title_tv;
	/**
	 * Shared progress dialog. Each request path creates and shows a fresh one, and the last step
	 * of that path (handler case 2, 1, 21, 11 or 12) dismisses it.
	 */
	private CustomProgressDialog Dialog = null; // 全局提示框
	/**
	 * Set once a submit has moved on to a further task, so leaving by the header button or the
	 * back key then reports RESULT_OK to the caller.
	 */
	private boolean refresh = false;
	private DatabaseHelper dbhelper;

	/**
	 * Qtask_id is the task currently shown and is sent with every task request; NextTask_id,
	 * filled by handler case 10, decides whether the bottom form shows and where a successful
	 * submit goes next.
	 */
	private String NextTask_id, status, Qtask_id;
	
	private TextView danger_info_text, equipment_text, danger_time_text, danger_loader_text, danger_level_text,
			danger_type_text, close_time_text, deal_person_text,deal_person_text1, loader_department_text;

	private LinearLayout danger_pic_info_layout, danger_video_info_layout, audit_material_layout, process_layout,
			choose_layout;
	private RelativeLayout bottom_layout;
	private EditText close_time_edit, content_edit;
	private ImageView calendar_image, deal_person_image, deal_person_image1, voice_image;
	private Button upload_btn;
	private CheckBox choose_checkbox;
	private MyGridView danger_info_picgridview, danger_info_videogridview;
	private MyListViewForScorllView listview, audit_material_file_listview, process_listview, person_listview, person_listview1;

	/**
	 * Falls back to "F" whenever the details row has no OFOLLOW_FLAG.
	 */
	private String follow_flag = "F";
	/**
	 * Set by the two picker lists; choose_dept_id feeds the person query, and choose_person_id is
	 * submitted only while the checkbox is ticked.
	 */
	private String choose_dept_id = "",choose_person_id = "";

	/**
	 * Row lists from the server. In handler case 0 each file_list entry gains an "ext" key, and
	 * video rows later gain DOWNLOADING and STORESNAME flags as downloads start and finish.
	 */
	private List<Map<String, Object>> danger_info_list = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> file_list = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> audit_material_file_list = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> head_list = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> process_list = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> person_list = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> person_list1 = new ArrayList<Map<String, Object>>();

	private String danger_info, equipment_id, equipment_name, danger_create_time, danger_loader_name, save_id,
			danger_level_id, danger_level_name, danger_type_id, danger_type_name, department_name, close_time;

	private FileAdapter fileadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.overtimeassign);
		dbhelper = new DatabaseHelper(OverTimeAssignActivity_YH.this);

		// InitView must run before the first request so the views the handler writes to already
		// exist.
		InitView();

		Qtask_id = getIntent().getStringExtra("Qtask_id");
		// Starts the load chain; the details load runs only after the next-task reply arrives in
		// case 10.
		getnexttask_id();

	}

	/**
	 * Shows the dialog that stays up across cases 10, 0 and 2, then asks the procedure for the id
	 * of the following task; the reply comes back as what 10.
	 */
	private void getnexttask_id() {
		Dialog = CustomProgressDialog.createDialog(OverTimeAssignActivity_YH.this);
		Dialog.show();
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("sqlType", "proc");
		resMap.put("QTASK_ID", Qtask_id);
		resMap.put("sqlKey", "ANDROID_CLIENT_PKS.GET_NEXT_ASSIGNTASK_ID");
		PubCommonServiceImpl pubser = new PubCommonServiceImpl();
		// The third argument becomes msg.what of the reply, which picks the handler case.
		pubser.loadData(resMap, handler, 10);
	}

	/**
	 * Loads details, attachments and history for Qtask_id; the reply, what 0, fills the screen and
	 * then triggers the department load.
	 */
	private void getData() {
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("sqlType", "proc");
		resMap.put("QTASK_ID", Qtask_id);
		resMap.put("sqlKey", "ANDROID_CLIENT_PKS.get_history_process");
		PubCommonServiceImpl pubser = new PubCommonServiceImpl();
		pubser.loadData(resMap, handler, 0);
	}

	/**
	 * Sends the equipment_id taken from the details reply; rows come back as what 2 under
	 * DEPT_LIST.
	 */
	private void getpersonlist() {
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("sqlType", "proc");
		resMap.put("QEQUIPMENT_ID", equipment_id);
		resMap.put("sqlKey", "ANDROID_CLIENT_PKS.ASSIGN_DEPT_LIST");
		PubCommonServiceImpl pubser = new PubCommonServiceImpl();
		pubser.loadData(resMap, handler, 2);
	}

	/**
	 * The click handler has already validated the inputs and shown the dialog; the result arrives
	 * as what 1.
	 */
	private void upload() {
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("sqlType", "proc");
		resMap.put("QTASK_ID", Qtask_id);
		// An empty QPERSON_ID is sent when the checkbox is off, even if a person was picked
		// earlier.
		resMap.put("QPERSON_ID", choose_checkbox.isChecked() ? choose_person_id : "");
		resMap.put("QCONTENT", content_edit.getText().toString().trim());
		// Only hyphens and colons are removed from the picker text, so "12-34 56:78" becomes "1234
		// 5678"; spaces are kept.
		resMap.put("QTIME", close_time_edit.getText().toString().replace("-", "").replace(":", ""));
		resMap.put("sqlKey", "ANDROID_CLIENT_PKS.ASSIGN_UPLOAD");
		PubCommonServiceImpl pubser = new PubCommonServiceImpl();
		pubser.loadData(resMap, handler, 1);
	}

	/**
	 * Registers the voice receiver and starts ItaService; both are undone in onDestroy, so this
	 * runs once per activity instance.
	 */
	private void InitView() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.voicesend");
		registerReceiver(voiceBroadcastReceiver, intentFilter);
		Intent i = new Intent(this, ItaService.class);
		startService(i);

		mMidview = findViewById(R.id.title_view);
		title_tv = (TextView) mMidview.findViewById(R.id.title_text);
		upload = (Button) mMidview.findViewById(R.id.btn_next);
		// The header's right-hand button stays hidden here; submitting is done by upload_btn
		// instead.
		upload.setVisibility(View.INVISIBLE);
		back = (Button) mMidview.findViewById(R.id.btn_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (refresh) {
					setResult(RESULT_OK);
				}
				finish();
			}
		});
		title_tv.setText("超时指派");

		danger_info_text = (TextView) findViewById(R.id.danger_info_text);
		equipment_text = (TextView) findViewById(R.id.equipment_text);
		danger_time_text = (TextView) findViewById(R.id.danger_time_text);
		danger_loader_text = (TextView) findViewById(R.id.danger_loader_text);
		danger_level_text = (TextView) findViewById(R.id.danger_level_text);
		danger_type_text = (TextView) findViewById(R.id.danger_type_text);
		close_time_text = (TextView) findViewById(R.id.close_time_text);
		deal_person_text = (TextView) findViewById(R.id.deal_person_text);
		deal_person_text1 = (TextView) findViewById(R.id.deal_person_text1);
		loader_department_text = (TextView) findViewById(R.id.loader_department_text);

		danger_pic_info_layout = (LinearLayout) findViewById(R.id.danger_pic_info_layout);
		danger_video_info_layout = (LinearLayout) findViewById(R.id.danger_video_info_layout);
		audit_material_layout = (LinearLayout) findViewById(R.id.audit_material_layout);
		process_layout = (LinearLayout) findViewById(R.id.process_layout);
		choose_layout = (LinearLayout) findViewById(R.id.choose_layout);
		bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
		
		close_time_edit = (EditText) findViewById(R.id.close_time_edit);
		content_edit = (EditText) findViewById(R.id.content_edit);
		
		calendar_image = (ImageView) findViewById(R.id.calendar_image);
		deal_person_image = (ImageView) findViewById(R.id.deal_person_image);
		deal_person_image1 = (ImageView) findViewById(R.id.deal_person_image1);
		voice_image = (ImageView) findViewById(R.id.voice_image);
	
		choose_checkbox = (CheckBox) findViewById(R.id.choose_checkbox);

		upload_btn = (Button) findViewById(R.id.upload_btn);
		danger_info_picgridview = (MyGridView) findViewById(R.id.danger_info_picgridview);
		danger_info_videogridview = (MyGridView) findViewById(R.id.danger_info_videogridview);
		audit_material_file_listview = (MyListViewForScorllView) findViewById(R.id.audit_material_file_listview);
		process_listview = (MyListViewForScorllView) findViewById(R.id.process_listview);

		person_listview = (MyListViewForScorllView) findViewById(R.id.person_listview);
		person_listview1 = (MyListViewForScorllView) findViewById(R.id.person_listview1);

		voice_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction("action.voiceReceive");
				// Tags the voice request with 1; the receiver below only appends replies whose
				// number is 1.
				intent.putExtra("number", 1);
				sendBroadcast(intent);
			}

		});

		upload_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checks run in order and stop at the first failure: a person when reassigning,
				// then a non-blank remark, then a deadline. Only when all pass is the dialog shown
				// and the request sent.
				if (choose_checkbox.isChecked() && (choose_person_id == null || "".equals(choose_person_id))) {
					Toast toast = Toast.makeText(OverTimeAssignActivity_YH.this, "请选择重新指派人员！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				else if ("".equals(content_edit.getText().toString().trim())) {
					Toast toast = Toast.makeText(OverTimeAssignActivity_YH.this, "请填写指派意见！！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if ("".equals(close_time_edit.getText().toString().trim())) {
					Toast toast = Toast.makeText(OverTimeAssignActivity_YH.this, "请选择新的处理时限！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					Dialog = CustomProgressDialog.createDialog(OverTimeAssignActivity_YH.this);
					Dialog.show();
					upload();
				}
			}
		});
		// An empty listener makes the bottom panel clickable, so taps on it are consumed there
		// instead of reaching views behind it.
		bottom_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}
		});
		calendar_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DateTimePickerDialog datetimepickerdialog = new DateTimePickerDialog(OverTimeAssignActivity_YH.this);
				datetimepickerdialog.dateTimePicKDialog(close_time_edit, 1, 0);
			}
		});
		close_time_edit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Opens the picker on finger lift only, and returns false so the edit text still
				// handles the touch itself.
				if (arg1.getAction() == MotionEvent.ACTION_UP) {
					DateTimePickerDialog datetimepickerdialog = new DateTimePickerDialog(
							OverTimeAssignActivity_YH.this);
					datetimepickerdialog.dateTimePicKDialog(close_time_edit, 1, 0);
				}
				return false;
			}
		});
		deal_person_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each arrow toggles its list open or shut and swaps its icon to match.
				if (person_listview.getVisibility() == View.VISIBLE) {
					person_listview.setVisibility(View.GONE);
					deal_person_image.setImageResource(R.drawable.btn_down);
				} else {
					person_listview.setVisibility(View.VISIBLE);
					deal_person_image.setImageResource(R.drawable.btn_up);
				}
			}
		});

		deal_person_image1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (person_listview1.getVisibility() == View.VISIBLE) {
					person_listview1.setVisibility(View.GONE);
					deal_person_image1.setImageResource(R.drawable.btn_down);
				} else {
					person_listview1.setVisibility(View.VISIBLE);
					deal_person_image1.setImageResource(R.drawable.btn_up);
				}
			}
		});

		choose_checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// The picker area shows only while reassignment is ticked; choices made there
				// survive unticking, but upload ignores the person then.
				if (arg1) {
					choose_layout.setVisibility(View.VISIBLE);
				} else {
					choose_layout.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Resets the form between tasks after a successful submit, so values from the finished task do
	 * not carry into the next one. Fields read by later requests, such as equipment_id and
	 * NextTask_id, are blanked so the new chain starts from empty values.
	 */
	private void clearcontent() {
		danger_info_text.setText("");
		equipment_text.setText("");
		close_time_text.setText("");
		close_time_edit.setText("");
		danger_time_text.setText("");
		danger_loader_text.setText("");
		danger_level_text.setText("");
		danger_type_text.setText("");
		deal_person_text.setText("");
		deal_person_text1.setText("");
		choose_checkbox.setChecked(false);
		
		if (danger_info_list != null) {
			danger_info_list.clear();
		}
		// Both grids read file_list through getdangerfile, so clearing it and notifying empties
		// them.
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
		if (process_list != null && process_adapter != null) {
			process_adapter.notifyDataSetChanged();
		}

		// A blank NextTask_id keeps the bottom form hidden if the following next-task lookup
		// fails, since case 10 falls back on this value.
		NextTask_id = "";
		close_time = "";
		equipment_name = "";
		equipment_id = "";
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
		choose_layout.setVisibility(View.GONE);
		person_listview.setVisibility(View.GONE);
		deal_person_image.setImageResource(R.drawable.btn_down);

		content_edit.setText("");
	}

	@Override
	protected void onDestroy() {
		// Stops the service and drops the receiver registered in InitView, so the registration
		// does not outlive the activity.
		super.onDestroy();
		Intent i = new Intent(this, ItaService.class);
		stopService(i);
		unregisterReceiver(voiceBroadcastReceiver);
	}

	/**
	 * Runs on the main thread and drives the load chain by message code. Each case casts msg.obj
	 * to what the matching call posts: PubData for 0, 1, 2 and 10, a String for 11 and 12, and a
	 * PubDataList for 21.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				PubData res = (PubData) msg.obj;
				// Code "00" marks a successful load; on any other reply the screen keeps its
				// content, but the department load below still runs.
				if (res != null && "00".equals(res.getCode())) {
					// Only the first row is read, so a successful reply must hold at least one
					// details row.
					danger_info_list = (List<Map<String, Object>>) res.getData().get("DANGER_INFO_LIST");
					danger_info = danger_info_list.get(0).get("OCONTENT") == null ? ""
							: (String) danger_info_list.get(0).get("OCONTENT");
					department_name = danger_info_list.get(0).get("ODEPARTMENT_NAME") == null ? ""
							: (String) danger_info_list.get(0).get("ODEPARTMENT_NAME");
					equipment_name = danger_info_list.get(0).get("OEQUIPMENT_NAME") == null ? ""
							: (String) danger_info_list.get(0).get("OEQUIPMENT_NAME");
					equipment_id = danger_info_list.get(0).get("OEQUIPMENT_ID") == null ? ""
							: (String) danger_info_list.get(0).get("OEQUIPMENT_ID");

					danger_loader_name = danger_info_list.get(0).get("ODANGER_LOADER_NAME") == null ? ""
							: (String) danger_info_list.get(0).get("ODANGER_LOADER_NAME");
					danger_create_time = danger_info_list.get(0).get("ODANGER_CREATE_TIME") == null ? ""
							: (String) danger_info_list.get(0).get("ODANGER_CREATE_TIME");

					danger_level_name = danger_info_list.get(0).get("ODANGER_LEVEL_NAME") == null ? ""
							: (String) danger_info_list.get(0).get("ODANGER_LEVEL_NAME");
					danger_level_id = danger_info_list.get(0).get("ODANGER_LEVEL_ID") == null ? ""
							: (String) danger_info_list.get(0).get("ODANGER_LEVEL_ID");

					danger_type_name = danger_info_list.get(0).get("ODANGER_TYPE_NAME") == null ? ""
							: (String) danger_info_list.get(0).get("ODANGER_TYPE_NAME");
					danger_type_id = danger_info_list.get(0).get("ODANGER_TYPE_ID") == null ? ""
							: (String) danger_info_list.get(0).get("ODANGER_TYPE_ID");

					close_time = danger_info_list.get(0).get("OCLOSE_TIME") == null ? ""
							: (String) danger_info_list.get(0).get("OCLOSE_TIME");

					// A missing flag falls back to "F" rather than to an empty string.
					follow_flag = danger_info_list.get(0).get("OFOLLOW_FLAG") == null ? "F"
							: (String) danger_info_list.get(0).get("OFOLLOW_FLAG");

					danger_info_text.setText(danger_info);
					loader_department_text.setText(department_name);
					equipment_text.setText(equipment_name);
					danger_time_text.setText(danger_create_time);
					danger_loader_text.setText(danger_loader_name);
					danger_level_text.setText(danger_level_name);
					danger_type_text.setText(danger_type_name);
					close_time_text.setText(close_time);

					file_list = (List<Map<String, Object>>) res.getData().get("FILE_LIST");
					audit_material_file_list = (List<Map<String, Object>>) res.getData().get("AUDIT_MATERIAL_LIST");
					head_list = (List<Map<String, Object>>) res.getData().get("HEAD_LIST");
					process_list = (List<Map<String, Object>>) res.getData().get("PROCESS_LIST");

					// The history section shows only when there is at least one entry.
					if (process_list == null || process_list.size() == 0) {
						process_layout.setVisibility(View.GONE);
					} else {
						process_layout.setVisibility(View.VISIBLE);
						printprocess();

					}
					if (file_list != null && !file_list.isEmpty()) {
						for (int i = 0; i < file_list.size(); i++) {
							// The extension is the text after the last dot. Upper- and lower-case
							// JPEG variants and "PNG" fold to "png", so "a/b/photo.JPEG" gives
							// "png", while "clip.3gp" stays "3gp".
							String ext = ((String) file_list.get(i).get("ATTACHMENTPATH")).substring(
									((String) file_list.get(i).get("ATTACHMENTPATH")).lastIndexOf(".") + 1);
							System.out.println(" ext===" + ext);
							if ("jpg".equals(ext) || "JPG".equals(ext) || "jpeg".equals(ext) || "JPEG".equals(ext)
									|| "PNG".equals(ext)) {
								ext = "png";
							}
							file_list.get(i).put("ext", ext);
							// A section is revealed as soon as one file of its kind is seen;
							// nothing here hides it again, which clearcontent does.
							if ("3gp".equals(file_list.get(i).get("ext") + "")) {
								danger_video_info_layout.setVisibility(View.VISIBLE);
							}
							if ("png".equals(file_list.get(i).get("ext") + "")
									|| "jpg".equals(file_list.get(i).get("ext") + "")) {
								danger_pic_info_layout.setVisibility(View.VISIBLE);
							}
							// Both grid adapters select their rows from file_list by ext, so they
							// are attached whenever there is at least one file.
							danger_picAdapter = new DangerPicGridViewAdapter();
							danger_info_picgridview.setAdapter(danger_picAdapter);

							danger_videoAdapter = new DangerVideoGridViewAdapter();
							danger_info_videogridview.setAdapter(danger_videoAdapter);
						}

					}
					if (audit_material_file_list != null && !audit_material_file_list.isEmpty()) {
						audit_material_layout.setVisibility(View.VISIBLE);
						fileadapter = new FileAdapter();
						audit_material_file_listview.setAdapter(fileadapter);
					} else {
						audit_material_layout.setVisibility(View.GONE);
					}
				}
				// Called on success and failure alike, so the chain always reaches case 2, which
				// dismisses the dialog.
				getpersonlist();
				break;
			case 1:
				// 上传流转
				if (Dialog != null) {
					Dialog.dismiss();
				}

				PubData rs7 = (PubData) msg.obj;
				// Submit success is code "01", unlike the "00" used by the loads.
				if (rs7 != null && "01".equals(rs7.getCode())) {
					Toast toast = Toast.makeText(OverTimeAssignActivity_YH.this, "指派提交成功！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

					// With no queued task the screen closes with RESULT_OK. Otherwise it switches
					// Qtask_id, sets refresh, clears the form and restarts the chain for the new
					// task.
					if (NextTask_id == null || "".equals(NextTask_id)) {
						setResult(RESULT_OK);
						finish();
					} else {
						Qtask_id = NextTask_id;
						refresh = true;
						clearcontent();
						getnexttask_id();
					}

				} else {
					Toast toast = Toast.makeText(OverTimeAssignActivity_YH.this, "网络异常，提交失败！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				break;
			case 2:
				// 指派班 班组 人员
				if (Dialog != null) {
					Dialog.dismiss();
				}
				PubData rs5 = (PubData) msg.obj;
				if (rs5 != null && "00".equals(rs5.getCode())) {
					person_list = (List<Map<String, Object>>) rs5.getData().get("DEPT_LIST");
					printPersonList();
				}
				break;
			case 10:
				PubData rs1 = (PubData) msg.obj;
				// On failure the bottom form keeps the visibility implied by the current
				// NextTask_id; the details load runs either way.
				if (rs1 != null && "00".equals(rs1.getCode())) {
					NextTask_id = rs1.getData().get("ONEXTTASK_ID") == null ? ""
							: (String) rs1.getData().get("ONEXTTASK_ID");
					status = rs1.getData().get("OSTATUS") == null ? "" : (String) rs1.getData().get("OSTATUS");
					if (NextTask_id == null || "".equals(NextTask_id)) {
						bottom_layout.setVisibility(View.GONE);
					} else {
						bottom_layout.setVisibility(View.VISIBLE);
					}

				} else {
					if (NextTask_id == null || "".equals(NextTask_id)) {
						bottom_layout.setVisibility(View.GONE);
					} else {
						bottom_layout.setVisibility(View.VISIBLE);
					}
				}
				getData();
				break;
			case 11:
				if (Dialog != null) {
					Dialog.dismiss();
				}
				String path = (String) msg.obj;
				// Message 11 carries the local path of a finished download, and the intent built
				// by OpenFile.openFile is started for it.
				Intent intent = OpenFile.openFile(path);
				startActivity(intent);
				break;
			case 12:
				if (Dialog != null) {
					Dialog.dismiss();
				}
				String item2 = (String) msg.obj;
				Toast toast3 = Toast.makeText(OverTimeAssignActivity_YH.this, item2, Toast.LENGTH_SHORT);
				toast3.setGravity(Gravity.CENTER, 0, 0);
				toast3.show();
				break;
			case 21:
				// 重新指派人员
				if (Dialog != null) {
					Dialog.dismiss();
				}
				PubDataList rs21 = (PubDataList) msg.obj;
				if (rs21 != null && "00".equals(rs21.getCode())) {
					// Person rows arrive as a plain list keyed QID and QNAME.
					person_list1 = rs21.getData();
					printPersonList1();
				}
				break;
			}
		};
	};
	
	//指派人员
	private void printPersonList() {
		// Binds each department's DEPT_NAME into the list. Picking a department other than the one
		// shown stores its ID, clears any earlier person choice and the person list, and fetches
		// that department's people. Picking the same name again does nothing.
		System.out.println("aaaaaaaaaaaaaaaa");
		SimpleAdapter adapter = new SimpleAdapter(this, person_list, R.layout.danger_level_list_item,
				new String[] { "DEPT_NAME" }, new int[] { R.id.it_name });
		person_listview.setAdapter(adapter);
		person_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				String per = person_list.get(arg2).get("DEPT_NAME") == null ? ""
						: (String) person_list.get(arg2).get("DEPT_NAME");
				if (!per.equals(deal_person_text.getText().toString().trim())) {
					choose_dept_id = person_list.get(arg2).get("ID") == null ? ""
							: (String) person_list.get(arg2).get("ID");
					equipment_id = null;equipment_name = null;
					deal_person_text.setText(per);
					person_listview.setVisibility(View.GONE);
					deal_person_image.setImageResource(R.drawable.btn_down);
					
					choose_person_id = "";
					deal_person_text1.setText("");
					person_listview1.setVisibility(View.GONE);
					deal_person_image1.setImageResource(R.drawable.btn_down);
					person_listview1.setAdapter(null);//清空
					Dialog = CustomProgressDialog.createDialog(OverTimeAssignActivity_YH.this);
					Dialog.show();
					getperson();
				}
			}
		});
	}

	/**
	 * A plain SQL query keyed by department. It uses loadDataList, so the reply is a PubDataList
	 * handled as what 21.
	 */
	private void getperson() {
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("QDEPT_ID", choose_dept_id);
		resMap.put("sqlType", "sql");
		resMap.put("sqlKey", "sql_getperson_list_client");
		PubCommonServiceImpl pubser = new PubCommonServiceImpl();
		pubser.loadDataList(resMap, handler, 21);
	}
	
	//重新指派
	private void printPersonList1() {
		// The adapter is attached only when the list is non-null. A click stores QID as the person
		// to submit, shows QNAME and folds the list.
		System.out.println("bbbbbbbbbbbbbbb");
		SimpleAdapter adapter = new SimpleAdapter(this, person_list1, R.layout.danger_level_list_item,
				new String[] { "QNAME" }, new int[] { R.id.it_name });
		if (person_list1 != null) {
			person_listview1.setAdapter(adapter);
			person_listview1.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					choose_person_id = person_list1.get(arg2).get("QID") == null ? ""
							: (String) person_list1.get(arg2).get("QID");
					String per = person_list1.get(arg2).get("QNAME") == null ? ""
							: (String) person_list1.get(arg2).get("QNAME");
					deal_person_text1.setText(per);
					person_listview1.setVisibility(View.GONE);
					deal_person_image1.setImageResource(R.drawable.btn_down);
				}
			});

		}
	}
	
	private Process_List_Adapter process_adapter;

	/**
	 * Draws history rows as a timeline. iv_text gets a one-character badge from USER_ROLE; line1
	 * is hidden on the first row and line2 on the last.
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
			return (List<Map<String, Object>>) (Object) process_list.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			LayoutInflater inflater = LayoutInflater.from(OverTimeAssignActivity_YH.this);
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = inflater.inflate(R.layout.process_list_item, null);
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
			// For three entries, row 0 shows only line2, row 1 shows both and row 2 shows only
			// line1; a single entry shows neither.
			if (position == 0 && process_list.size() == 1) {
				vh.line1.setVisibility(View.INVISIBLE);
				vh.line2.setVisibility(View.INVISIBLE);
			} else if (position == 0 && process_list.size() > 1) {
				vh.line1.setVisibility(View.INVISIBLE);
				vh.line2.setVisibility(View.VISIBLE);
			} else if (position == process_list.size() - 1) {
				vh.line1.setVisibility(View.VISIBLE);
				vh.line2.setVisibility(View.INVISIBLE);
			} else {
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
			// Roles "40", "30" and "20" each get their own badge; any other value, including
			// empty, gets the fourth.
			if ("40".equals(user_role)) {
				vh.iv_text.setText("矿");
			} else if ("30".equals(user_role)) {
				vh.iv_text.setText("厂");
			} else if ("20".equals(user_role)) {
				vh.iv_text.setText("段");
			} else {
				vh.iv_text.setText("班");
			}
			vh.itemname.setText(itemname);
			vh.itemtime.setText(itemtime);
			vh.itemcontent.setText(itemcontent);
			vh.department_text.setText("部门：" + department_name);
			return convertView;
		}

		private class ViewHolder {
			TextView iv_text, itemname, itemtime, line1, line2, itemcontent, department_text;
		}
	}

	/**
	 * Called from case 0 after process_list is replaced, since the adapter reads that field
	 * directly on each draw.
	 */
	private void printprocess() {
		process_adapter = new Process_List_Adapter();
		process_listview.setAdapter(process_adapter);
	}

	private DangerVideoGridViewAdapter danger_videoAdapter;

	/**
	 * Grid of video attachments, those with ext "3gp". A thumbnail appears only once a row is
	 * marked downloaded; until then getView starts one background download per row, and mhandler
	 * redraws when it finishes.
	 */
	class DangerVideoGridViewAdapter extends BaseAdapter {

		private DangerPic_Holder holder = null;

		private List<Map<String, Object>> pic = null;
		private LruCache<String, Bitmap> lruCache;

		public DangerVideoGridViewAdapter() {
			// The cache budget is a quarter of the heap limit in bytes, so 268435456 gives
			// 67108864, and sizeOf charges each bitmap its byte count.
			int maxMemory = (int) Runtime.getRuntime().maxMemory();
			// 取1/4作为缓存空间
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
			// The row list is rebuilt from file_list on every count, so getView and the touch
			// handler use the list from the latest getCount call.
			pic = getdangerfile("3gp");
			if (pic == null && pic.isEmpty()) {
				return 0;
			}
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

			LayoutInflater inflater = LayoutInflater.from(OverTimeAssignActivity_YH.this);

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
			String path = (String) pic.get(position).get("ATTACHMENTPATH");
			final String imagename = ((String) pic.get(position).get("ATTACHMENTPATH"))
					.substring(((String) pic.get(position).get("ATTACHMENTPATH")).lastIndexOf("/") + 1);
			// The local copy is named after the last path segment, inside Config.FILEPATH;
			// downFile writes to that same name.
			final File f = new File(Config.FILEPATH + "/" + imagename);

			// mhandler sets STORESNAME to "1" after a finished download. DOWNLOADING marks a fetch
			// in flight so repeated draws do not start a second one, and videoDownFailed removes
			// it so a later redraw retries.
			if (!"1".equals(pic.get(position).get("STORESNAME") + "")) {// 视频未下载成功
				if (pic.get(position).get("DOWNLOADING") == null) {
					pic.get(position).put("DOWNLOADING", "1");
					// The server path is appended to the file server prefix; the raw path is
					// passed along so mhandler can find the row again.
					downFile("https://files.example/" + path, imagename, path);
				}
			} else {
				// Thumbnails are keyed by absolute file path; a null thumbnail is not cached, so
				// it is tried again on the next draw.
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

			// Returning false keeps the button's own touch handling. A lift opens the video if it
			// is downloaded and present on disk, or shows a still-downloading notice.
			holder.iv_item.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					if (arg1.getAction() == MotionEvent.ACTION_UP) {
						if ("1".equals(pic.get(position).get("STORESNAME") + "")) {
							if (f.exists()) {
								Intent intent;
								String path = f.getAbsolutePath();

								intent = OpenFile.openFile(path);
								startActivity(intent);

							}
						} else {
							Toast toast = Toast.makeText(OverTimeAssignActivity_YH.this, "当前正在努力下载视频。。。。 ",
									Toast.LENGTH_SHORT);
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

	private DangerPicGridViewAdapter danger_picAdapter;

	/**
	 * Grid of image attachments, shown through ImageLoader from the file server with
	 * Config.FILEPATH as its local folder.
	 */
	class DangerPicGridViewAdapter extends BaseAdapter {

		private DangerPic_Holder holder = null;

		private List<Map<String, Object>> pic = null;

		private ImageLoader imageloader;

		public DangerPicGridViewAdapter() {
			imageloader = new ImageLoader(OverTimeAssignActivity_YH.this, Config.FILEPATH, R.drawable.image_loading, true, false);
		}

		@Override
		public int getCount() {
			// getdangerfile returns a fresh list each time, so addAll joins the "png" and "jpg"
			// rows without changing file_list.
			pic = getdangerfile("png");
			pic.addAll(getdangerfile("jpg"));
			if (pic == null && pic.isEmpty()) {
				return 0;
			}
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

			LayoutInflater inflater = LayoutInflater.from(OverTimeAssignActivity_YH.this);

			holder = new DangerPic_Holder();

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.gridview_image_item_yh, null);

				holder.iv_item = (ImageButton) convertView.findViewById(R.id.ItemImage);

				convertView.setTag(holder);
			} else {
				holder = (DangerPic_Holder) convertView.getTag();
			}
			String path = (String) pic.get(position).get("ATTACHMENTPATH");
			imageloader.DisplayImage("https://files.example/" + path, holder.iv_item, OverTimeAssignActivity_YH.this);

			holder.iv_item.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					if (arg1.getAction() == MotionEvent.ACTION_UP) {

						// Passes every image URL plus the tapped position, so the viewer can page
						// through all of them starting from this one.
						List<Map<String, Object>> map = new ArrayList<Map<String, Object>>();
						Map<String, Object> data;
						for (int i = 0; i < pic.size(); i++) {
							data = new HashMap<String, Object>();
							data.put("url", "https://files.example/" + (String) pic.get(i).get("ATTACHMENTPATH"));
							map.add(data);
						}
						Intent i = new Intent();
						i.setClass(OverTimeAssignActivity_YH.this, ImagePhotoViewActivity.class);
						i.putExtra("data", (Serializable) map);
						i.putExtra("path", Config.FILEPATH);
						i.putExtra("postion", position);
						OverTimeAssignActivity_YH.this.startActivity(i);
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
	 * Lists review attachments by name. A tap opens the local copy if present; otherwise it
	 * downloads the file, and handler case 11 opens it afterwards.
	 */
	class FileAdapter extends BaseAdapter {
		private Holder holder = null;

		private List<Picture> pic = null;

		public FileAdapter() {
		}

		public int getCount() {
			if (audit_material_file_list == null) {
				return 0;
			}
			return audit_material_file_list.size();
		}

		public Object getItem(int arg0) {

			return arg0;
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = LayoutInflater.from(OverTimeAssignActivity_YH.this);

			holder = new Holder();

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.filelist_item, null);

				holder.txt_item = (TextView) convertView.findViewById(R.id.txt_item);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			final String path = audit_material_file_list.get(position).get("ATTACHMENTPATH") == null ? ""
					: (String) audit_material_file_list.get(position).get("ATTACHMENTPATH");
			final String name = audit_material_file_list.get(position).get("ATTACHMENTNAME") == null ? ""
					: (String) audit_material_file_list.get(position).get("ATTACHMENTNAME");

			// A row without ATTACHMENTPATH gives an empty path, and so an empty local name.
			final String imagename = path.substring(path.lastIndexOf("/") + 1);
			holder.txt_item.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			holder.txt_item.setText(name);
			holder.txt_item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					File f = new File(Config.FILEPATH + "/" + imagename);
					if (f.exists()) {
						Intent intent = OpenFile.openFile(f.getAbsolutePath());
						OverTimeAssignActivity_YH.this.startActivity(intent);
					} else {
						Dialog = CustomProgressDialog.createDialog(OverTimeAssignActivity_YH.this);
						Dialog.show();
						down_audit_material_File("https://files.example/" + path, imagename, name);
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
	 * Filters file_list by the "ext" set in case 0; returns a new, possibly empty list and never
	 * null.
	 */
	public List<Map<String, Object>> getdangerfile(String type) {
		List<Map<String, Object>> temp = new ArrayList<Map<String, Object>>();
		if (file_list != null && !file_list.isEmpty()) {
			for (int i = 0; i < file_list.size(); i++) {
				if (type.equals(file_list.get(i).get("ext") + "")) {
					temp.add(file_list.get(i));
				}
			}
		}
		return temp;
	}
	/**
	 * 下载附件
	 * */
	void down_audit_material_File(final String url, final String savename, final String filename) {
		// Downloads on a worker thread and reports through message(), which dismisses the dialog
		// and routes to handler case 11 to open the file or case 12 to show a toast.
		new Thread() {
			@Override
			public void run() {
				HttpGet get;
				HttpResponse response;
				HttpEntity entity;
				InputStream is = null;
				FileOutputStream fileOutputStream = null;
				long count = 0;
				HttpClient client = new DefaultHttpClient();
				get = new HttpGet(url);
				System.out.println(url);
				File destDir = new File(Config.FILEPATH);
				if (!destDir.exists()) {
					destDir.mkdirs();
				}
				File file = new File(Config.FILEPATH, savename);
				try {

					response = client.execute(get);
					entity = response.getEntity();
					long length = entity.getContentLength();
					is = entity.getContent();
					fileOutputStream = null;
					if (is != null) {
						fileOutputStream = new FileOutputStream(file);
						byte[] bs = new byte[2048];
						int ch = -1;
						// Copies in 2048-byte chunks, counting bytes for the completeness check
						// below.
						while ((ch = is.read(bs)) != -1) {
							fileOutputStream.write(bs, 0, ch);
							count += ch;
							if (length > 0) {
							}
						}
						// The file is kept only if the count reaches the declared length (or the
						// length is unknown, -1), it exists as a file, and
						// NetworkTool.isUserable_URL does not return "01". For example, a declared
						// 5000 bytes with 4096 read leads to deletion and a failure toast.
						if ((length < 0 || count >= length) && file.isFile() && !"01".equals(NetworkTool.isUserable_URL(url))) {
							message(file.getAbsoluteFile().toString(), 1);
						} else {
							CommUtil.deleteFile(file);
							message(filename + "文件下载失败", 2);
						}
					}
					if (fileOutputStream != null) {
						fileOutputStream.flush();
						fileOutputStream.close();
					}
				} catch (ClientProtocolException e) {
					// Both failure paths post a toast through case 12 and delete the partial file.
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


	/**
	 * Video download worker. It writes the body to Config.FILEPATH/name and, once the stream is
	 * closed, posts the server path to mhandler; any failure goes to videoDownFailed. It does not
	 * compare the byte count with the declared length.
	 */
	void downFile(final String url, final String name, final String path) {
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

						File destDir = new File(Config.FILEPATH);
						if (!destDir.exists()) {
							destDir.mkdirs();
						}

						File file = new File(Config.FILEPATH, name);

						fileOutputStream = new FileOutputStream(file);

						byte[] b = new byte[2048];
						int ch = -1;
						int count = 0;
						while ((ch = is.read(b)) != -1) {
							fileOutputStream.write(b, 0, ch);
							count += ch;
							if (length > 0) {
							}
						}

					}
					// fileOutputStream stays null only when the entity had no content stream,
					// which is treated as a failure.
					if (fileOutputStream != null) {
						fileOutputStream.flush();
						fileOutputStream.close();
						Message msg = mhandler.obtainMessage();
						msg.obj = path;
						mhandler.sendMessage(msg);
					} else {
						videoDownFailed(name, path);
					}

				} catch (ClientProtocolException e) {
					videoDownFailed(name, path);
					e.printStackTrace();
				} catch (IOException e) {
					videoDownFailed(name, path);
					e.printStackTrace();
				} finally {
					closeQuietly(is);
					closeQuietly(fileOutputStream);
				}
			};
		}.start();
	}

	/**
	 * Deletes the partial file on the worker thread. Then, on the main thread, it clears
	 * DOWNLOADING for matching rows so the next draw retries, and shows a toast.
	 */
	private void videoDownFailed(final String name, final String path) {
		CommUtil.deleteFile(new File(Config.FILEPATH, name));
		handler.post(new Runnable() {
			public void run() {
				for (int i = 0; file_list != null && i < file_list.size(); i++) {
					if (path.equals(file_list.get(i).get("ATTACHMENTPATH"))) {
						file_list.get(i).remove("DOWNLOADING");
					}
				}
				Toast.makeText(OverTimeAssignActivity_YH.this, "视频下载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Close errors are swallowed. The finally blocks call this after the explicit close as well,
	 * and closing an already closed stream again does nothing.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Main-thread receiver for finished video downloads: marks the first row with that
	 * ATTACHMENTPATH as stored and redraws the video grid, which then builds the thumbnail.
	 */
	private Handler mhandler = new Handler() {
		@Override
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
		}
	};

	

	/**
	 * flag is either a file path or a message text. Position 2 selects toast case 12 and any other
	 * value selects case 11; posting keeps the dialog dismissal on the main thread.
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

	private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent1) {
			// Appends recognised text from "action.voicesend" broadcasts to the remark when tagged
			// 1; a missing number counts as 1.
			if (intent1.getAction().equals("action.voicesend")) {
				int flag = intent1.getIntExtra("number", 1);
				String msg = intent1.getStringExtra("msg");
				if (flag == 1) {
					content_edit.setText(content_edit.getText().toString() + msg);
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key mirrors the header back button, reporting RESULT_OK after any completed
		// reassignment and consuming the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (refresh) {
				setResult(RESULT_OK);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
