/*
 * Screen for recording a hazard and then doing one of three things with it: assigning it to a
 * responsible person, sending it as a request to a person picked in PersonChooseActivity_YH, or
 * saving it locally as a draft. On creation it asks the server for option lists through
 * PubCommonServiceImpl and fills drop-down lists with them. Every reply comes back to one Handler
 * keyed by message number, and several replies start the next request. Photos and videos sit in
 * the message list as 100 KB segments, behind two placeholder entries that the grid adapters show
 * as capture buttons. Once the assign or apply record is accepted, its project id drives an upload
 * chain through cutFileUploaddetail, upAttachment and handler case 2. That chain sends one segment
 * at a time, retries on failure and can fall back to offline storage.
 */
package com.android.dthb.ui.yh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.OptionAdapter;
import com.android.dthb.service.ItaService;
import com.android.dthb.ui.ImagePhotoViewActivity;
import com.android.dthb.ui.yh.utils.SlipButton;
import com.android.dxtk.entity.Picture;
import com.android.dxtk.view.CustomDialog;
import com.android.dxtk.view.CustomProgressDialog;
import com.android.dxtk.view.MyDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.PubDataList;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.FileAccessI;
import com.lorroza.cus.client.pub.util.Files;
import com.lorroza.cus.client.pub.util.ImageUtil;
import com.lorroza.cus.client.pub.util.MD5;
import com.lorroza.cus.client.pub.util.OpenFile;
import com.lorroza.cus.client.pub.util.XmlUtil;
import com.lorroza.cus.client.pub.view.DateTimePickerDialog;
import com.lorroza.cus.client.pub.view.MyGridView;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.io.File;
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

/**
 * Implements MyDialog.Receive so that recClick gets the button choice from the two MyDialog
 * prompts this screen opens: the save prompt after a failed record upload, and the transfer prompt
 * after repeated segment failures.
 */
public class AssignActivity_YH extends Activity implements MyDialog.Receive {
	/**
	 * 界面部分
	 */
	private MyGridView picgridview;
	private MyGridView videogridview;
	private ImageView voice_image;
	private ImageView task_voice_image;
	private ImageView department_pull_image;
	private ImageView person_pull_image;
	private ImageView pull_image;
	private ImageView calendar_image;
	private EditText content_edit;
	private EditText task_desc_edit;
	private EditText close_time_edit;
	private Button save_btn;
	private Button apply_btn;
	private Button assign_btn;
	private TextView department_text;
	private TextView person_text;
	private TextView event_text;
	private Button upload;
	private Button back;

	private PicGridViewAdapter picadapter;
	private VideoGridViewAdapter videoadapter;
	/**
	 * Shared list behind both grids and the upload chain. Index 0 is the photo placeholder and
	 * index 1 the video placeholder, both created in onCreate. Each attached file adds one entry
	 * per 100 KB segment from index 2 on; these entries share the file's path and name, and only
	 * the final one is marked islast "1". State "1" marks a file whose final segment the server
	 * accepted.
	 */
	private List<Picture> message = new ArrayList<Picture>();

	
	/**
	 * Selection last returned by Take_Photo_Activity, or rebuilt from a draft's images by
	 * printDraftData. It is passed back to the picker so earlier choices can be shown there. On
	 * the next pick, every message entry with one of these paths is removed before the new
	 * selection is added.
	 */
	private List<Map<String, Object>> temp_list = new ArrayList<Map<String, Object>>();// 选择图片后缓存数据

	private List<Map<String, Object>> danger_level_list = new ArrayList<Map<String, Object>>();// 危险等级
	private List<Map<String, Object>> danger_type_list = new ArrayList<Map<String, Object>>();// 危险类别
	private List<Map<String, Object>> dept_list = new ArrayList<Map<String, Object>>();// 部门列表
	private List<Map<String, Object>> head_list = new ArrayList<Map<String, Object>>();// 负责人list
	private List<Map<String, Object>> person_list = new ArrayList<Map<String, Object>>(); // 人员列表
	private List<Map<String, Object>> equipment_list = new ArrayList<Map<String, Object>>();// 事项
	private List<Map<String, Object>> patrol_type_list = new ArrayList<Map<String, Object>>();// 检查类别

	private DatabaseHelper dbhelper;
	private View mMidview;
	private TextView title_tv;
	/**
	 * User row read once from the local database in onCreate; its role code drives which fields
	 * are shown and which follow flag is sent.
	 */
	private UserInfo user;
	private String dept_id; // 选中的部门id
	private String dept_name; // 选中的部门名字
	private String dept_type;// 部门类型
	private String person_id; // 选中的人id
	private String person_name; // 选中的人名字
	private String equipment_name; // 选中的事项名字
	private String equipment_id; // 选中的事项id
	/**
	 * PROJECTID taken from the assign or apply reply. Every segment upload sends it as UPLOADID,
	 * and recClick stores it with offline files.
	 */
	private String code;
	private String danger_level_id; // 选中隐患级别id
	private String danger_level_name; // 选中隐患级别名称
	private String danger_type_id; // 选中隐患类型id
	private String danger_type_name; // 选中隐患类型名字
	private String patrol_type_name; // 检查名称
	private String patrol_type_id; // 检查id

	private LinearLayout equipment_layout;
	private SlipButton follow_btn;

	/**
	 * Role code compared with "20" (equipment field, person adapter mode, equipment fetch) and
	 * "40" (apply button hidden); "10" to "40" also decide follow flags.
	 */
	private String user_role;

	/**
	 * Id of the draft being edited, read from the launching intent by printDraftData and set to an
	 * empty string when no draft was passed. After a successful save or upload the draft is
	 * deleted, so the new record is not left beside its old draft.
	 */
	private String save_id; // 草稿id

	private MyListViewForScorllView dangerlevel_listview;
	private MyListViewForScorllView dangertype_listview;
	private MyListViewForScorllView dept_listview;
	private MyListViewForScorllView person_listview;
	private MyListViewForScorllView equipment_listview;
	private MyListViewForScorllView patrol_listview;

	private TextView danger_level_text;
	private TextView danger_type_text;
	private TextView patrol_type_text;

	private ImageView danger_level_image;
	private ImageView danger_type_image;
	private ImageView patrol_pull_image;

	/**
	 * Blocking progress dialog shown while option lists load. A department change replaces it with
	 * a new instance before fetching people, and handler case 4, 9 or 10 dismisses it, depending
	 * on which request ends the chain.
	 */
	private CustomProgressDialog Dialog = null;

	private String patrol_save_id; // 点检任务缓存的隐患id

	/**
	 * Consecutive failures of the current segment; reset to 0 each time a segment is accepted. The
	 * third failure brings up the transfer prompt.
	 */
	private int failueNum = 0;// 文件传输重试次数
	/**
	 * Restarts after a "04" reply, counted for the life of the screen; after three, the transfer
	 * prompt is shown instead of another restart.
	 */
	private int Num = 0;// 整个任务失败重试次数
	/**
	 * Non-cancelable upload prompt; its text view is rewritten with a percentage as segments
	 * finish. It is shown before the assign or apply request and dismissed on success or final
	 * failure.
	 */
	private CustomDialog dowmTipDlg; // 上传提示框
	private TextView messageDlg;// 提示文本

	/**
	 * When true, leaving through either back path sets RESULT_OK before finishing.
	 */
	private boolean refresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.assign);
		dbhelper = new DatabaseHelper(this);

		// The role code read here is kept in user_role and used by InitView, the adapters and the
		// handler.
		user = dbhelper.getUserInfo();

		user_role = user.getRoletype();

		dowmTipDlg = new CustomDialog(this);
		dowmTipDlg.setCancelable(false);
		// Keeps the prompt's message view so handler case 2 can replace the text with upload
		// progress.
		messageDlg = (TextView) dowmTipDlg.findViewById(com.qmuiteam.qmui.R.id.message);
		messageDlg.setText("正在上传数据...");

		// After recreation, the attachment list saved under "message" is restored; a null result
		// is replaced with an empty list so the size check below still works.
		if (savedInstanceState != null) {
			message = savedInstanceState.getParcelableArrayList("message");
			if (message == null) {
				message = new ArrayList<Picture>();
			}
		}

		// A fresh list gets the two placeholders in fixed order: type "0" for photos at index 0
		// and type "1" for videos at index 1. isupload "1" makes the adapters draw a capture icon,
		// and islast "1" with state "0" lets getFile return them. The upload chain starts at index
		// 2, so this order must stay as it is.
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

		picadapter = new PicGridViewAdapter(this);
		videoadapter = new VideoGridViewAdapter(this);

		// InitView must run before setAdapter because it looks up the two grids; it also loads any
		// draft, which may append files to message.
		InitView();
		picgridview.setAdapter(picadapter);
		videogridview.setAdapter(videoadapter);

		// This progress dialog stays up through getData and getpatroltype; handler case 4
		// dismisses it once patrol types arrive or fail.
		Dialog = CustomProgressDialog.createDialog(this);
		Dialog.show();
		getData(); // 获取危险级别 危险类型
	}

	/**
	 * 获取隐患级别、 类型、 部门列表、 负责人列表
	 */
	private void getData() {
		// The reply, with level, type, department and head lists, is delivered to handler with
		// what 0.
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "ANDROID_CLIENT_PKS.ASSIGN_INITIALIZE_INFO");
		PubCommonServiceImpl service = new PubCommonServiceImpl();

		service.loadData(resMap, handler, 0);
	}

	/**
	 * 获取检查类别
	 */
	private void getpatroltype() {
		// Runs the request on its own thread; the reply goes to handler with what 4.
		new Thread() {
			public void run() {
				Map<String, Object> resMap = new HashMap<String, Object>();
				resMap.put("sqlType", "proc");
				resMap.put("sqlKey", "DJZP_PKS.XJ_TYPE_LIST");
				PubCommonServiceImpl service = new PubCommonServiceImpl();
				service.loadData(resMap, handler, 4);
			}
		}.start();
	}

	/**
	 * 获取部门人员列表
	 */
	private void getperson() {
		// Uses the department currently held in dept_id. The list returns as handler message 9,
		// which for role "20" then chains getequipment.
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("QDEPT_ID", dept_id);
		resMap.put("sqlType", "sql");
		resMap.put("sqlKey", "sql_getperson_list_client");
		PubCommonServiceImpl service = new PubCommonServiceImpl();
		service.loadDataList(resMap, handler, 9);
	}

	// 获取安检事项
	private void getequipment() {
		// Same department filter as getperson; the reply arrives as handler message 10, which
		// dismisses the progress dialog.
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("QDEPT_ID", dept_id);
		resMap.put("sqlType", "sql");
		resMap.put("sqlKey", "sql_getequipment_list_client");
		PubCommonServiceImpl service = new PubCommonServiceImpl();
		service.loadDataList(resMap, handler, 10);
	}

	private void InitView() {
		// Registers the voice receiver and starts ItaService; onDestroy stops the service and
		// unregisters the receiver, so the two must stay paired.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.voicesend");
		registerReceiver(voiceBroadcastReceiver, intentFilter);// 注册语音识别广播
		Intent i = new Intent(AssignActivity_YH.this, ItaService.class);
		startService(i);
		mMidview = this.findViewById(R.id.title_view);

		title_tv = (TextView) mMidview.findViewById(R.id.title_text);
		upload = (Button) mMidview.findViewById(R.id.btn_next);
		// The title bar's right button is not used on this screen.
		upload.setVisibility(View.INVISIBLE);

		back = (Button) mMidview.findViewById(R.id.btn_back);
		// Finishes without a result unless refresh is set; onKeyDown does the same for the
		// hardware back key.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (refresh) {
					setResult(RESULT_OK);
				}
				finish();
			}
		});
		title_tv.setText("隐患指派");
		picgridview = (MyGridView) findViewById(R.id.rcv_supervi_adapter_photo_list);
		videogridview = (MyGridView) findViewById(R.id.videogridview);
		voice_image = (ImageView) findViewById(R.id.voice_image);
		task_voice_image = (ImageView) findViewById(R.id.task_voice_image);
		department_pull_image = (ImageView) findViewById(R.id.department_pull_image);
		person_pull_image = (ImageView) findViewById(R.id.person_pull_image);
		pull_image = (ImageView) findViewById(R.id.pull_image);
		calendar_image = (ImageView) findViewById(R.id.calendar_image);
		content_edit = (EditText) findViewById(R.id.content_edit);
		task_desc_edit = (EditText) findViewById(R.id.task_desc_edit);
		close_time_edit = (EditText) findViewById(R.id.close_time_edit);
		follow_btn = (SlipButton) findViewById(R.id.follow_btn);
		save_btn = (Button) findViewById(R.id.save_btn);
		apply_btn = (Button) findViewById(R.id.apply_btn);
		assign_btn = (Button) findViewById(R.id.assign_btn);
		department_text = (TextView) findViewById(R.id.department_text);
		person_text = (TextView) findViewById(R.id.person_text);
		event_text = (TextView) findViewById(R.id.event_text);
		danger_level_text = (TextView) findViewById(R.id.danger_level_text);
		danger_type_text = (TextView) findViewById(R.id.danger_type_text);
		patrol_type_text = (TextView) findViewById(R.id.patrol_type_text);
		danger_level_image = (ImageView) findViewById(R.id.danger_level_image);
		danger_type_image = (ImageView) findViewById(R.id.danger_type_image);
		patrol_pull_image = (ImageView) findViewById(R.id.patrol_pull_image);
		dangerlevel_listview = (MyListViewForScorllView) findViewById(R.id.dangerlevel_listview);
		dangertype_listview = (MyListViewForScorllView) findViewById(R.id.dangertype_listview);
		patrol_listview = (MyListViewForScorllView) findViewById(R.id.patrol_listview);
		dept_listview = (MyListViewForScorllView) findViewById(R.id.dept_listview);
		person_listview = (MyListViewForScorllView) findViewById(R.id.person_listview);
		equipment_listview = (MyListViewForScorllView) findViewById(R.id.equipment_listview);
		equipment_layout = (LinearLayout) findViewById(R.id.equipment_layout);
		// 语音输入查询
		voice_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks the voice service to recognize speech. Number 1 routes the recognized text
				// to content_edit and number 2 to task_desc_edit, as voiceBroadcastReceiver reads
				// it back.
				Intent intent = new Intent();
				intent.setAction("action.voiceReceive");
				intent.putExtra("number", 1);
				sendBroadcast(intent);
			}
		});
		task_voice_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("action.voiceReceive");
				intent.putExtra("number", 2);
				sendBroadcast(intent);
			}
		});

		department_pull_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each pull image toggles its list between visible and gone and swaps the arrow
				// icon. Picking an item in a list hides it again through that list's item
				// listener.
				if (dept_listview.getVisibility() == View.VISIBLE) {
					dept_listview.setVisibility(View.GONE);
					department_pull_image.setImageResource(R.drawable.btn_down);
				} else {
					dept_listview.setVisibility(View.VISIBLE);
					department_pull_image.setImageResource(R.drawable.btn_up);
				}
			}
		});
		person_pull_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (person_listview.getVisibility() == View.VISIBLE) {
					person_listview.setVisibility(View.GONE);
					person_pull_image.setImageResource(R.drawable.btn_down);
				} else {
					person_listview.setVisibility(View.VISIBLE);
					person_pull_image.setImageResource(R.drawable.btn_up);
				}
			}
		});

		pull_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (equipment_listview.getVisibility() == View.VISIBLE) {
					equipment_listview.setVisibility(View.GONE);
					pull_image.setImageResource(R.drawable.btn_down);
				} else {
					equipment_listview.setVisibility(View.VISIBLE);
					pull_image.setImageResource(R.drawable.btn_up);
				}
			}
		});

		danger_level_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dangerlevel_listview.getVisibility() == View.VISIBLE) {
					dangerlevel_listview.setVisibility(View.GONE);
					danger_level_image.setImageResource(R.drawable.btn_down);
				} else {
					dangerlevel_listview.setVisibility(View.VISIBLE);
					danger_level_image.setImageResource(R.drawable.btn_up);
				}
			}
		});

		danger_type_image.setOnClickListener(new View.OnClickListener() {

			@Override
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

		patrol_pull_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (patrol_listview.getVisibility() == View.VISIBLE) {
					patrol_listview.setVisibility(View.GONE);
					patrol_pull_image.setImageResource(R.drawable.btn_down);
				} else {
					patrol_listview.setVisibility(View.VISIBLE);
					patrol_pull_image.setImageResource(R.drawable.btn_up);
				}
			}
		});

		calendar_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DateTimePickerDialog datetimepickerdialog = new DateTimePickerDialog(
						AssignActivity_YH.this);
				// The picker writes the chosen value straight into close_time_edit; the buttons
				// later require it to be non-empty and upload() strips its separators.
				datetimepickerdialog.dateTimePicKDialog(close_time_edit, 1, 0);
			}
		});

		System.out.println("user_role>>>>>>>>>>" + user_role);
		// The equipment field is shown only for role "20", and only that role must pick an item
		// before assigning.
		if (!user_role.equals("20")) {
			equipment_layout.setVisibility(View.GONE);
		}

		// Role "40" cannot send an apply request from this screen.
		if (user_role.equals("40")) {
			apply_btn.setVisibility(View.GONE);
		}

		save_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saving a draft needs only the hazard content; every other field may be empty or
				// null and is stored as it is.
				if ("".equals(content_edit.getText().toString().trim())) {
					Toast toast = Toast.makeText(AssignActivity_YH.this,
							"请填写隐患内容！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					// With the switch on, roles "10", "20", "30" and "40" give 1 to 4; any other
					// role, or the switch off, leaves 0.
					int follow_flag = 0;// 是否关注 0不关注，关注时按角色取值
					if (follow_btn.isChecked()) { // 关注
						if ("10".equals(dbhelper.getUserInfo().getRoletype())) {
							follow_flag = 1;
						} else if ("20".equals(dbhelper.getUserInfo()
								.getRoletype())) {
							follow_flag = 2;
						} else if ("30".equals(dbhelper.getUserInfo()
								.getRoletype())) {
							follow_flag = 3;
						} else if ("40".equals(dbhelper.getUserInfo()
								.getRoletype())) {
							follow_flag = 4;
						}
					}
					patrol_type_name = patrol_type_text.getText().toString()
							.trim();

					// A missing patrol type id is stored as an empty string.
					if (patrol_type_id == null) {
						patrol_type_id = "";
					}

					// Stores the draft together with the whole message list, placeholders
					// included; "200" is passed as given.
					dbhelper.insertpatrol_info(content_edit.getText()
							.toString().trim(), "200", patrol_type_name,
							patrol_type_id, dept_name, dept_id, person_name,
							person_id, equipment_name, equipment_id,
							danger_level_name, danger_level_id,
							danger_type_name, danger_type_id, follow_flag,
							close_time_edit.getText().toString().trim(),
							message);

					Toast toast = Toast.makeText(AssignActivity_YH.this, "保存成功！",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

					// When an existing draft is being edited, the new row is inserted first and
					// the old draft is then removed through deletepatrol_draft_and_file.
					if (save_id != null && !"".equals(save_id)) {
						dbhelper.deletepatrol_draft_and_file(save_id);
					}

					setResult(RESULT_OK);
					finish();
				}

			}
		});

		apply_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first gap: content, time limit, request
				// text, patrol type, then hazard type. The recipient is then picked in
				// PersonChooseActivity_YH, and the choice comes back under request code 30.
				if ("".equals(content_edit.getText().toString().trim())) {
					Toast.makeText(AssignActivity_YH.this, "请填写隐患内容！",
							Toast.LENGTH_LONG).show();
				} else if ("".equals(close_time_edit.getText().toString()
						.trim())) {
					Toast.makeText(AssignActivity_YH.this, "请选择处理时限！",
							Toast.LENGTH_LONG).show();
				} else if ("".equals(task_desc_edit.getText().toString().trim())) {
					Toast.makeText(AssignActivity_YH.this, "请填写请示内容！",
							Toast.LENGTH_LONG).show();
				} else if (patrol_type_id == null
						|| "".equals(patrol_type_id)) {
					Toast.makeText(AssignActivity_YH.this, "请选择检查类别！",
							Toast.LENGTH_LONG).show();
				} else if (danger_type_id == null
						|| "".equals(danger_type_id)) {
					Toast.makeText(AssignActivity_YH.this, "请选择隐患类型！",
							Toast.LENGTH_LONG).show();
				} else {
					Intent i = new Intent();
					i.setClass(AssignActivity_YH.this,
							PersonChooseActivity_YH.class);
					i.putExtra("type", "1");
					startActivityForResult(i, 30);
				}
			}
		});

		assign_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first gap: content, person, time limit, task
				// text, equipment (role "20" only), level, type, then patrol type.
				if ("".equals(content_edit.getText().toString().trim())) {
					Toast.makeText(AssignActivity_YH.this, "请填写隐患内容！",
							Toast.LENGTH_LONG).show();
				} else if (person_id == null || "".equals(person_id)) {
					Toast.makeText(AssignActivity_YH.this, "请选择责任人！",
							Toast.LENGTH_LONG).show();

				} else if ("".equals(close_time_edit.getText().toString()
						.trim())) {
					Toast.makeText(AssignActivity_YH.this, "请选择处理时限！",
							Toast.LENGTH_LONG).show();
				} else if ("".equals(task_desc_edit.getText().toString().trim())) {
					Toast.makeText(AssignActivity_YH.this, "请填写指派内容！",
							Toast.LENGTH_LONG).show();
				} else if ("20".equals(user_role)
						&& (equipment_id == null || ""
								.equals(equipment_id))) {
					Toast.makeText(AssignActivity_YH.this, "请选择安检事项！",
							Toast.LENGTH_LONG).show();
				} else if (danger_level_id == null
						|| "".equals(danger_level_id)) {
					Toast.makeText(AssignActivity_YH.this, "请选择隐患级别！",
							Toast.LENGTH_LONG).show();
				} else if (danger_type_id == null
						|| "".equals(danger_type_id)) {
					Toast.makeText(AssignActivity_YH.this, "请选择隐患类型！",
							Toast.LENGTH_LONG).show();
				} else if (patrol_type_id == null
						|| "".equals(patrol_type_id)) {
					Toast.makeText(AssignActivity_YH.this, "请选择检查类别！",
							Toast.LENGTH_LONG).show();
				} else {
					// 确认指派 ===上传数据
					dowmTipDlg.show();

					// The prompt shown just before this call is closed by handler case 1 on
					// failure or when there are no files, or by case 2 when the upload ends.
					upload();

				}
			}
		});
		// Called last because it fills the views looked up above and notifies the adapters.
		printDraftData();
	}

	/**
	 * 打印草稿数据
	 */
	private void printDraftData() {
		Intent intent = getIntent();
		// Every extra defaults to an empty string, so an absent extra leaves the matching field
		// empty rather than null.
		save_id = intent.getStringExtra("save_id") == null ? "" : intent
				.getStringExtra("save_id"); // 草稿id
		if (!"".equals(save_id)) { // 草稿不为空
			String content = intent.getStringExtra("content") == null ? ""
					: intent.getStringExtra("content");
			dept_name = intent.getStringExtra("DEPARTMENT_NAME") == null ? ""
					: intent.getStringExtra("DEPARTMENT_NAME");
			dept_id = intent.getStringExtra("DEPARTMENT_ID") == null ? ""
					: intent.getStringExtra("DEPARTMENT_ID");
			person_name = intent.getStringExtra("PERSON_NAME") == null ? ""
					: intent.getStringExtra("PERSON_NAME");
			person_id = intent.getStringExtra("PERSON_ID") == null ? ""
					: intent.getStringExtra("PERSON_ID");
			equipment_name = intent.getStringExtra("EQUIPMENT_NAME") == null ? ""
					: intent.getStringExtra("EQUIPMENT_NAME");
			equipment_id = intent.getStringExtra("EQUIPMENT_ID") == null ? ""
					: intent.getStringExtra("EQUIPMENT_ID");
			danger_level_name = intent.getStringExtra("DANGER_LEVEL_NAME") == null ? ""
					: intent.getStringExtra("DANGER_LEVEL_NAME");
			danger_level_id = intent.getStringExtra("DANGER_LEVEL_ID") == null ? ""
					: intent.getStringExtra("DANGER_LEVEL_ID");
			danger_type_name = intent.getStringExtra("DANGER_TYPE_NAME") == null ? ""
					: intent.getStringExtra("DANGER_TYPE_NAME");
			danger_type_id = intent.getStringExtra("DANGER_TYPE_ID") == null ? ""
					: intent.getStringExtra("DANGER_TYPE_ID");
			String close_time = intent.getStringExtra("CLOSE_TIME") == null ? ""
					: intent.getStringExtra("CLOSE_TIME");

			// Any positive FOLLOW_FLAG turns the switch on; the role-based value is computed again
			// when the form is saved or uploaded.
			int follow_flag = intent.getIntExtra("FOLLOW_FLAG", 0);
			patrol_type_name = intent.getStringExtra("PATROL_TYPE_NAME") == null ? ""
					: intent.getStringExtra("PATROL_TYPE_NAME");
			patrol_type_id = intent.getStringExtra("PATROL_TYPE_ID") == null ? ""
					: intent.getStringExtra("PATROL_TYPE_ID");

			content_edit.setText(content);
			department_text.setText(dept_name);
			person_text.setText(person_name);
			event_text.setText(equipment_name);
			danger_level_text.setText(danger_level_name);
			danger_type_text.setText(danger_type_name);
			close_time_edit.setText(close_time);
			patrol_type_text.setText(patrol_type_name);
			if (follow_flag > 0) {
				follow_btn.setCheck(true);
			}
			// Draft images are appended after the placeholders, so their segments keep index 2
			// onward as the upload chain expects.
			final List<Picture> list_temp = dbhelper.getDraftImageList(save_id);// 取出拍摄的图片
			if (list_temp != null && list_temp.size() > 0) {
				message.addAll(list_temp);
				picadapter.notifyDataSetChanged();
				videoadapter.notifyDataSetChanged();
				// Background pass that rebuilds temp_list for the picker. Segments of one file sit
				// next to each other with the same path, so comparing each entry with the one
				// before keeps one path per file: paths A, A, A, B give A, B. Each kept path is
				// then matched against the local image list.
				new Thread() {
					public void run() {
						List<Map<String, Object>> list_draft = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < list_temp.size(); i++) {
							if (i == 0) {
								String path = list_temp.get(i).getPicturePath() == null ? ""
										: list_temp.get(i).getPicturePath();
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("path", path);
								list_draft.add(map);
							} else {
								String path = list_temp.get(i)
										.getPicturePath() == null ? "" : list_temp
										.get(i).getPicturePath();
								String path_last = list_temp.get(i - 1)
										.getPicturePath() == null ? "" : list_temp
										.get(i - 1).getPicturePath();
								if (!path_last.equals(path)) {
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("path", path);
									list_draft.add(map);
								}
							}
						}

						List<Map<String, Object>> list_loc = dbhelper
								.dbGetImageList(); // 本地图片
						// A kept path that matches several local rows adds each of those rows to
						// temp_list.
						for (int i = 0; i < list_draft.size(); i++) {
							String path_i = list_draft.get(i).get("path")==null?"":(String)list_draft.get(i).get("path");
							for (int j = 0; j < list_loc.size(); j++) {
								String path_j =list_loc.get(j).get("path")==null?"":(String) list_loc.get(j).get("path");
								if (path_i.equals(path_j)) {
									temp_list.add(list_loc.get(j));
								}
							}
						}

					}
				}.start();
			}

		}
	}

	/**
	 * 提交指派数据
	 */
	private void upload() {
		// Sends the assign record; the reply, carrying PROJECTID on success, arrives as handler
		// message 1.
		Map<String, Object> resMap = new HashMap<String, Object>();

		resMap.put("QCONTENT", content_edit.getText().toString().trim()); // 隐患内容

		resMap.put("QPERSON_ID", person_id); // 责任人id

		resMap.put("QTASK_DESC", task_desc_edit.getText().toString().trim()); // 指派任务内容

		// Removes every '-' and ':' from the picker text before sending.
		resMap.put("QCLOSE_TIME", close_time_edit.getText().toString()
				.replace("-", "").replace(":", "")); // 处理时限

		// A null level or type is sent as "0" and a null equipment id as an empty string.
		// patrol_type_id is sent unchanged, since the assign button has already required it.
		resMap.put("QDANGER_LEVEL_ID", danger_level_id == null ? "0"
				: danger_level_id); // 隐患级别

		resMap.put("QDANGER_TYPE_ID", danger_type_id == null ? "0"
				: danger_type_id); // 隐患类型

		resMap.put("QEQUIPMENT_ID", equipment_id == null ? "" : equipment_id); // 设备

		resMap.put("QPATROL_TYPE", patrol_type_id); // 检查类别

		// Switch on: roles "10" to "40" send "1" to "4", and any other role sends "1". Switch off:
		// "0".
		if (follow_btn.isChecked()) {
			String role_type = dbhelper.getUserInfo().getRoletype();
			if ("10".equals(role_type)) {
				resMap.put("QFOLLOW_FLAG", "1");// 是否关注
			} else if ("20".equals(role_type)) {
				resMap.put("QFOLLOW_FLAG", "2");// 是否关注
			} else if ("30".equals(role_type)) {
				resMap.put("QFOLLOW_FLAG", "3");// 是否关注
			} else if ("40".equals(role_type)) {
				resMap.put("QFOLLOW_FLAG", "4");// 是否关注
			} else {
				resMap.put("QFOLLOW_FLAG", "1");// 是否关注
			}
		} else {
			resMap.put("QFOLLOW_FLAG", "0");// 是否关注
		}

		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "ANDROID_CLIENT_NEW_PKS.DANGER_ASSIGN_UPLOAD_NEW");

		PubCommonServiceImpl service = new PubCommonServiceImpl();
		service.loadData(resMap, handler, 1);
	}

	/**
	 * 提交请示数据
	 * 
	 * @param QHEADER_ID
	 *            选中的负责人id
	 */
	private void uploadApply(String QHEADER_ID) {
		// Same fields as upload(), except that QHEADER_ID takes the place of QPERSON_ID and a
		// different procedure is called. The reply arrives as handler message 3, which starts the
		// same file chain.
		Map<String, Object> resMap = new HashMap<String, Object>();

		resMap.put("QCONTENT", content_edit.getText().toString().trim()); // 隐患内容

		resMap.put("QHEADER_ID", QHEADER_ID); // 负责人id

		resMap.put("QTASK_DESC", task_desc_edit.getText().toString().trim()); // 请示内容

		resMap.put("QCLOSE_TIME", close_time_edit.getText().toString()
				.replace("-", "").replace(":", "")); // 处理时限

		resMap.put("QDANGER_LEVEL_ID", danger_level_id == null ? "0"
				: danger_level_id); // 隐患级别

		resMap.put("QDANGER_TYPE_ID", danger_type_id == null ? "0"
				: danger_type_id); // 隐患类型

		resMap.put("QEQUIPMENT_ID", equipment_id == null ? "" : equipment_id); // 设备

		resMap.put("QPATROL_TYPE", patrol_type_id); // 检查类别

		if (follow_btn.isChecked()) {
			String role_type = dbhelper.getUserInfo().getRoletype();
			if ("10".equals(role_type)) {
				resMap.put("QFOLLOW_FLAG", "1");// 是否关注
			} else if ("20".equals(role_type)) {
				resMap.put("QFOLLOW_FLAG", "2");// 是否关注
			} else if ("30".equals(role_type)) {
				resMap.put("QFOLLOW_FLAG", "3");// 是否关注
			} else if ("40".equals(role_type)) {
				resMap.put("QFOLLOW_FLAG", "4");// 是否关注
			} else {
				resMap.put("QFOLLOW_FLAG", "1");// 是否关注
			}
		} else {
			resMap.put("QFOLLOW_FLAG", "0");// 是否关注
		}

		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "ANDROID_CLIENT_NEW_PKS.ASSIGN_APPLY");

		PubCommonServiceImpl service = new PubCommonServiceImpl();
		service.loadData(resMap, handler, 3);
	}

	// 处理回调函数
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Server replies and upload failures all land here on the main thread, told apart by what:
		// 0 option lists, 1 assign result, 2 one segment's result, 3 apply result, 4 patrol types,
		// 9 people, 10 equipment.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				PubData dataResu = (PubData) msg.obj;
				// A list missing from a successful reply becomes null and is not drawn; a failed
				// reply leaves the earlier lists unchanged.
				if (dataResu != null && "00".equals(dataResu.getCode())) {
					danger_level_list = (List<Map<String, Object>>) dataResu
							.getData().get("DANGER_LEVEL_LIST");
					danger_type_list = (List<Map<String, Object>>) dataResu
							.getData().get("DANGER_TYPE_LIST");
					dept_list = (List<Map<String, Object>>) dataResu.getData()
							.get("DEPT_LIST");
					head_list = (List<Map<String, Object>>) dataResu.getData()
							.get("HEAD_lIST");
					if (danger_level_list != null && danger_level_list.size() > 0) {
						printLevelList();
					}
					if (danger_type_list != null && danger_type_list.size() > 0) {
						printTypeList();
					}

					if (dept_list != null && dept_list.size() > 0) {
						printDeptList();
					}

				}
				// Runs whether or not this reply succeeded, so the chain goes on to case 4, which
				// dismisses the progress dialog.
				getpatroltype();

				break;
			case 1:
				PubData data = (PubData) msg.obj;
				if (data != null && "00".equals(data.getCode())) {
					// PROJECTID names the server folder that every segment upload then sends as
					// UPLOADID.
					code = (String) data.getData().get("PROJECTID");// 获取文件夹名称
					// More than two entries means at least one file segment beyond the
					// placeholders, so the chain starts at index 2. Otherwise the record alone
					// completes the task and the draft, if any, is deleted.
					if (message.size() > 2) { // 文件
						System.out
								.println("message。size（）》》》》》》》》》》》》》》"
										+ message.size());
						cutFileUploaddetail(message.get(2).getExt(), message
								.get(2).getPicturePath(), message.get(2)
								.getPicturename(), code, 2, message.get(2)
								.getStartPos(), message.get(2).getIslast(),
								message.get(2).getSize()); // 开始上传文件
					} else { // 数据上报成功
						dowmTipDlg.dismiss();
						Toast toast = Toast.makeText(AssignActivity_YH.this,
								"数据上报成功！", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						if (!"".equals(save_id)) {
							dbhelper.deletepatrol_draft(save_id);
						}
						setResult(RESULT_OK);
						finish();

					}
				} else {
					// On failure the user is asked whether to keep the data locally; recClick
					// handles this dialog by its title.
					dowmTipDlg.dismiss();
					MyDialog mydialog = new MyDialog(AssignActivity_YH.this,
							R.style.Theme_dialog, "温馨提示",
							"网络异常，提交失败，需要保存吗？", "确定", "取消", null);
					mydialog.setCallfuc(AssignActivity_YH.this);
					mydialog.show();

				}
				break;
			case 2:
				// obj is the reply string from upAttachment, or "99" from cutFileUploaddetail on
				// an exception; arg1 is the message index of that segment.
				String state = (String) msg.obj;
				int itemposition = msg.arg1;
				// Any reply other than "99" or "04" counts as an accepted segment.
				if (!"99".equals(state) && !"04".equals(state)) {
					// Progress counts entries, placeholders included: with 5 entries, finishing
					// index 2 shows 3*100/5 = 60%, and the last index shows 100%.
					messageDlg.setText("已上传"
							+ ((itemposition + 1) * 100 / message.size())
							+ "%");
					failueNum = 0;
					// When a file's final segment is accepted, every entry with that file name
					// gets state "1". This removes the file from the grids through getFile and
					// marks it for the cleanup below.
					if ("1".equals(message.get(itemposition).getIslast())) { // 最后一次上传
						for (int i = 2; i < message.size(); i++) {
							if (message.get(i).getPicturename()
									.equals(message.get(itemposition)
											.getPicturename())) {
								message.get(i).setState("1"); // 设置文件上传成功标志
							}
						}

					}
					// After the last entry, uploaded files are cleaned up locally. The disk copy
					// and offline record go only when query_other_relation_image returns 0, so a
					// photo also used by another hazard keeps its file. The draft-file row is
					// removed in both cases.
					if (itemposition == message.size() - 1) {// 全部上传成功
						dowmTipDlg.dismiss();
						Toast.makeText(AssignActivity_YH.this,
								"数据上报成功！", Toast.LENGTH_LONG).show();

						for (int i = 2; i < message.size(); i++) {
							if ("1".equals(message.get(i).getState())
									&& "1".equals(message.get(i)
											.getIslast())) {// 已上传文件
								File img2 = new File(message.get(i)
										.getPicturePath());
								int count;
								// With no draft id the lookup is made with an empty id.
								if (save_id == null) {
									count = dbhelper
											.query_other_relation_image(
													"",
													message.get(i)
															.getPicturePath());
								} else {
									count = dbhelper
											.query_other_relation_image(
													save_id,
													message.get(i)
															.getPicturePath()); // 查询是否属于其他隐患拍摄图片
								}
								System.out.println("count>>>>>>>>>>" + count);
								System.out.println("img2>>>>>>>>>>"
										+ message.get(i).getPicturePath());
								if (count == 0) { // 不属于其他隐患拍摄图片

									Files.deleteFile(img2); // 删除本地缓存

									dbhelper.dbDelDraftFile(message.get(i)
											.getPicturePath());// 删除草稿文件

									dbhelper.dbDelFile(message.get(i)
											.getPicturePath());// 删除离线文件

								} else { // 属于其他隐患拍摄图片

									dbhelper.dbDelDraftFile(message.get(i)
											.getPicturePath());// 删除草稿文件

								}
							}

						}
						if (save_id != null
								&& !"".equals(save_id)) {
							dbhelper.deletepatrol_draft(save_id);
						}
						setResult(RESULT_OK);
						finish();
					} else {
						// Otherwise the next entry is sent; segments go strictly one after
						// another, each waiting for the previous reply.
						cutFileUploaddetail(
								message.get(itemposition + 1).getExt(),
								message.get(itemposition + 1).getPicturePath(),
								message.get(itemposition + 1).getPicturename(),
								code, itemposition + 1,
								message.get(itemposition + 1).getStartPos(),
								message.get(itemposition + 1).getIslast(),
								message.get(itemposition + 1).getSize());

					}

				} else {
					// On "04" the remaining upload restarts, up to three times, from the first
					// entry at index 2 or later whose state is still "0". Every segment of a
					// finished file was set to "1", so this finds the first segment of the first
					// unfinished file.
					if ("04".equals(state)) {
						if (Num < 3) {
							Num++;
							for (int i = 2; i < message.size(); i++) {
								if ("0".equals(message.get(i).getState())) {
									cutFileUploaddetail(message.get(i).getExt(), message
											.get(i).getPicturePath(),
											message.get(i).getPicturename(),
											code, i, message.get(i)
													.getStartPos(), message
													.get(i).getIslast(),
											message.get(i).getSize());
									break;
								}
							}
						} else {
							dowmTipDlg.dismiss();
							MyDialog mydialog = new MyDialog(
									AssignActivity_YH.this,
									R.style.Theme_dialog, "传输失败提示",
									"当前网络不稳定，数据传输失败，是否转为后台，待网络稳定后自动上传？", "确定",
									"取消", null);
							mydialog.setCallfuc(AssignActivity_YH.this);
							mydialog.show();
						}
					} else {
						// Other failures resend the same segment. failueNum goes 1, then 2, with a
						// resend each time, and at 3 the transfer prompt appears.
						failueNum++;
						if (failueNum > 2) {
							dowmTipDlg.dismiss();
							MyDialog mydialog = new MyDialog(
									AssignActivity_YH.this,
									R.style.Theme_dialog, "传输失败提示",
									"当前网络不稳定，数据传输失败，是否转为后台，待网络稳定后自动上传？", "确定",
									"取消", null);
							mydialog.setCallfuc(AssignActivity_YH.this);
							mydialog.show();
						} else {
							cutFileUploaddetail(
									message.get(itemposition).getExt(),
									message.get(itemposition).getPicturePath(),
									message.get(itemposition).getPicturename(),
									code, itemposition,
									message.get(itemposition).getStartPos(),
									message.get(itemposition).getIslast(),
									message.get(itemposition).getSize());
						}

					}

				}

				break;

			case 3:
				// Same flow as case 1 for the apply request, except that success does not set
				// RESULT_OK and failure shows only a toast, with no save prompt.
				PubData data3 = (PubData) msg.obj;
				if (data3 != null && "00".equals(data3.getCode())) {
					code = (String) data3.getData().get("PROJECTID");// 获取文件夹名称
					if (message.size() > 2) { // 文件
						System.out
								.println("message。size（）》》》》》》》》》》》》》》"
										+ message.size());
						cutFileUploaddetail(message.get(2).getExt(), message
								.get(2).getPicturePath(), message.get(2)
								.getPicturename(), code, 2, message.get(2)
								.getStartPos(), message.get(2).getIslast(),
								message.get(2).getSize()); // 开始上传文件
					} else { // 数据上报成功
						dowmTipDlg.dismiss();
						Toast toast = Toast.makeText(AssignActivity_YH.this,
								"数据上报成功！", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						if (!"".equals(save_id)) {
							dbhelper.deletepatrol_draft(save_id);
						}
						finish();

					}
				} else {
					dowmTipDlg.dismiss();
					Toast toast = Toast.makeText(AssignActivity_YH.this,
							"网络异常，提交失败！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

				}
				break;

			case 4:
				// Ends the loading chain started in onCreate.
				if (Dialog != null) {
					Dialog.dismiss();
				}
				if (Dialog != null) {
					Dialog.dismiss();
				}
				PubData data4 = (PubData) msg.obj;
				// Fresh patrol types replace the local copy. If the request failed, the last
				// stored copy is shown instead, so the list still fills without a connection.
				if (data4 != null && "00".equals(data4.getCode())) {
					patrol_type_list = (List<Map<String, Object>>) data4
							.getData().get("LIST");
					dbhelper.delPatrolType();
					dbhelper.insert_PatrolType(patrol_type_list);
					printPatrolTypeList();
				} else {
					patrol_type_list = dbhelper.getPatrolType_list();
					printPatrolTypeList();

				}

				break;

			case 9:
				PubDataList dataList = (PubDataList) msg.obj;
				// A failed reply shows an empty list instead of keeping people from the previous
				// department.
				if (dataList != null && "00".equals(dataList.getCode())) {
					person_list = dataList.getData();
					printPersonList();

				} else {
					person_list = new ArrayList<Map<String, Object>>();
					printPersonList();
				}
				// Role "20" goes on to the equipment fetch and leaves the progress dialog for case
				// 10 to close.
				if (user_role.equals("20")) {
					getequipment();
				} else {
					if (Dialog != null) {
						Dialog.dismiss();
					}

				}

				break;
			case 10:
				if (Dialog != null) {
					Dialog.dismiss();
				}
				PubDataList dataList10 = (PubDataList) msg.obj;
				if (dataList10 != null && "00".equals(dataList10.getCode())) {
					equipment_list = dataList10.getData();
					printEquipmentList();

				} else {
					equipment_list = new ArrayList<Map<String, Object>>();
					printEquipmentList();
				}

				break;
			}
		}
	};

	private void printLevelList() {
		// Picking a row copies its QID and QNAME into the level fields, shows the name and
		// collapses the list. A missing value becomes an empty string, which the assign button
		// treats as not chosen.
		OptionAdapter dangerlevel_adapter = new OptionAdapter(
				AssignActivity_YH.this, danger_level_list, "0");
		dangerlevel_listview.setAdapter(dangerlevel_adapter);
		dangerlevel_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				danger_level_id = danger_level_list.get(position).get("QID") == null ? ""
						: (String) danger_level_list.get(position).get("QID");
				danger_level_name = danger_level_list.get(position).get("QNAME") == null ? ""
						: (String) danger_level_list.get(position).get("QNAME");
				danger_level_text.setText(danger_level_name);
				dangerlevel_listview.setVisibility(View.GONE);
				danger_level_image.setImageResource(R.drawable.btn_down);

			}
		});
	}

	private void printTypeList() {
		// Same pattern as printLevelList for hazard type; both buttons require danger_type_id.
		OptionAdapter dangertype_adapter = new OptionAdapter(
				AssignActivity_YH.this, danger_type_list, "1");
		dangertype_listview.setAdapter(dangertype_adapter);
		dangertype_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				danger_type_id = danger_type_list.get(position).get("QID") == null ? ""
						: (String) danger_type_list.get(position).get("QID");
				danger_type_name = danger_type_list.get(position).get("QNAME") == null ? ""
						: (String) danger_type_list.get(position).get("QNAME");
				danger_type_text.setText(danger_type_name);
				dangertype_listview.setVisibility(View.GONE);
				danger_type_image.setImageResource(R.drawable.btn_down);

			}
		});
	}

	/**
	 * 设置责任人adapter
	 */
	private void printPersonList() {
		OptionAdapter person_adapter;
		// Role "20" builds the adapter with mode "0" and other roles with "1"; the choice sets
		// person_id, which the assign button requires.
		if (user_role.equals("20")) {
			person_adapter = new OptionAdapter(AssignActivity_YH.this,
					person_list, "0");
		} else {
			person_adapter = new OptionAdapter(AssignActivity_YH.this,
					person_list, "1");
		}
		person_listview.setAdapter(person_adapter);
		person_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				person_id = person_list.get(position).get("QID") == null ? ""
						: (String) person_list.get(position).get("QID");
				person_name = person_list.get(position).get("QNAME") == null ? ""
						: (String) person_list.get(position).get("QNAME");
				person_text.setText(person_name);
				person_listview.setVisibility(View.GONE);
				person_pull_image.setImageResource(R.drawable.btn_down);

			}
		});
	}

	private void printEquipmentList() {
		// Picking a row sets equipment_id, which role "20" must have before assigning.
		OptionAdapter equipment_adapter = new OptionAdapter(
				AssignActivity_YH.this, equipment_list, "1");
		equipment_listview.setAdapter(equipment_adapter);
		equipment_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				equipment_id = equipment_list.get(position).get("QID") == null ? ""
						: (String) equipment_list.get(position).get("QID");
				equipment_name = equipment_list.get(position).get("QNAME") == null ? ""
						: (String) equipment_list.get(position).get("QNAME");
				event_text.setText(equipment_name);
				equipment_listview.setVisibility(View.GONE);
				pull_image.setImageResource(R.drawable.btn_down);

			}
		});
	}

	private void printDeptList() {
		OptionAdapter dept_adapter = new OptionAdapter(AssignActivity_YH.this,
				dept_list, "0");
		dept_listview.setAdapter(dept_adapter);
		dept_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Department rows also carry DEPT_TYPE, copied here alongside id and name.
				dept_id = dept_list.get(position).get("QID") == null ? ""
						: (String) dept_list.get(position).get("QID");
				dept_name = dept_list.get(position).get("QNAME") == null ? ""
						: (String) dept_list.get(position).get("QNAME");
				dept_type = dept_list.get(position).get("DEPT_TYPE") == null ? ""
						: (String) dept_list.get(position).get("DEPT_TYPE");
				// Roles other than "20" never keep an equipment choice.
				if (!("20").equals(user_role)) {
					equipment_layout.setVisibility(View.GONE);
					equipment_id = null;
					equipment_name = null;
				} else {
					equipment_layout.setVisibility(View.VISIBLE);
				}

				// Only a change of department resets person and equipment and loads the new people
				// list. Picking the department already shown sets the fields above and leaves the
				// list open.
				if (!dept_name.equals(department_text.getText().toString()
						.trim())) {
					person_id = null;
					person_name = null;
					equipment_id = null;
					equipment_name = null;
					person_text.setText("");
					event_text.setText("");

					equipment_listview.setVisibility(View.GONE);
					pull_image.setImageResource(R.drawable.btn_down);
					person_listview.setVisibility(View.GONE);
					person_pull_image.setImageResource(R.drawable.btn_down);

					department_text.setText(dept_name);
					dept_listview.setVisibility(View.GONE);
					department_pull_image.setImageResource(R.drawable.btn_down);

					// A new progress dialog replaces the field; case 9 or case 10 dismisses it.
					Dialog = CustomProgressDialog
							.createDialog(AssignActivity_YH.this);
					Dialog.show();
					getperson();
				}

			}
		});
	}

	private void printPatrolTypeList() {
		OptionAdapter dept_adapter = new OptionAdapter(AssignActivity_YH.this,
				patrol_type_list, "1");
		patrol_listview.setAdapter(dept_adapter);
		patrol_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				patrol_type_id = patrol_type_list.get(position).get("QID") == null ? ""
						: (String) patrol_type_list.get(position).get("QID");
				patrol_type_name = patrol_type_list.get(position).get("QNAME") == null ? ""
						: (String) patrol_type_list.get(position).get("QNAME");
				patrol_type_text.setText(patrol_type_name);
				patrol_listview.setVisibility(View.GONE);
				patrol_pull_image.setImageResource(R.drawable.btn_down);

			}
		});
	}

	/**
	 * 
	 * @param type
	 *            0图片1视频
	 * @return 未上传的该类文件
	 */
	public List<Picture> getFile(String type) {
		// Returns one entry per file of the given type: the final segment (islast "1") of each
		// file not yet uploaded (state "0"). That type's placeholder also qualifies and comes
		// first, since it sits before all files in message.
		List<Picture> temp = new ArrayList<Picture>();
		for (int i = 0; i < message.size(); i++) {
			if (type.equals(message.get(i).getType())
					&& "1".equals(message.get(i).getIslast())
					&& "0".equals(message.get(i).getState())) {
				temp.add(message.get(i));
			}
		}
		return temp;
	}

	/**
	 * 
	 * @param path
	 * @param name
	 * @param ext
	 * @param type
	 *            0图片1视频
	 * @param time
	 */
	public void saveToList(String path, String name, String ext, String type,
			String time) {
		// Adds one Picture per segment; all of them share path, name, type, ext and time, and each
		// has its own start offset. Only the last is flagged islast "1". A 250000-byte file gives
		// three entries at 0, 102400 and 204800. An empty file gives a zero-length array, and an
		// unreadable one null, so neither adds anything.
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
					if ("3gp".equals(ext)) {
						pic.setPicturename(name);
					} else {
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
					if ("3gp".equals(ext)) {
						pic.setPicturename(name);
					} else {
						pic.setPicturename(name);
					}
				}
				message.add(pic);
			}
		}
	}

	/**
	 * 计算文件分段的起始位置
	 * 
	 * @param filePath
	 *            本地文件地址
	 * 
	 * @return 各分段的起始位置
	 */
	public long[] cutFileUploadNum(String filePath) {
		long[] arrayStr = null;
		try {
			FileAccessI fileAccessI = new FileAccessI(filePath, 0);
			// 开始传值的位置
			Long nStartPos = (long) 0;
			// 开始位置
			long nStart = nStartPos;
			// 结束位置
			long length = fileAccessI.getFileLength();
			// 分段读取文件的大小100k
			int mBufferSize = 102400;
			int i = 0;
			// One slot per 102400-byte segment, rounded up. For a 250000-byte file, lens = 3, and if
			// each read returns a full buffer the starts are 0, 102400 and 204800. Any exception
			// gives null.
			int lens = (int) ((length + mBufferSize - 1) / mBufferSize);
			arrayStr = new long[lens];
			// Each start is advanced by the bytes that read actually returned.
			while (nStart < length) {
				arrayStr[i] = nStart;
				FileAccessI.Detail detail = fileAccessI.getContent(nStart);
				long nRead = detail.length;
				nStart += nRead;
				i++;
			}

		} catch (Exception e) {
			arrayStr = null;
		}

		return arrayStr;
	}

	/**
	 * 分段上传文件
	 * 
	 * @param filePath
	 *            本地文件地址
	 * @param vedioFileName
	 *            录像文件名称
	 */
	public void cutFileUploaddetail(String fileType, String filePath,
			String vedioFileName, String id, int pos, long startpos,
			String islast, String times) {
		try {

			// Reads one segment from startpos, Base64-encodes it and sends it as JSON through
			// upAttachment, which reports back to handler case 2 with pos. Any exception posts
			// "99" for pos, which case 2 counts as a failure.
			FileAccessI fileAccessI = new FileAccessI(filePath, 0);
			// 开始读取的位置
			Long nStartPos = startpos;
			// 开始位置
			long nStart = nStartPos;
			// 结束位置
			Long length = fileAccessI.getFileLength();

			System.out.println("filePath》》》》》》》》》》》》》》" + filePath);
			System.out.println("islast》》》》》》》》》》》》》》" + islast);

			// When startpos is not before the end of the file, no request is sent and no message
			// is posted.
			if (nStart < length) {
				Calendar calendar = Calendar.getInstance(Locale.CHINA);
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				Map<String, Object> resMap = new HashMap<String, Object>();

				// 开始读取文件
				FileAccessI.Detail detail = null;
				long nRead = 0L;
				// 文件的md5值
				String MD5Str = null;
				// Entries marked "0" are read with getContent and the final entry with
				// getContent_last.
				if ("0".equals(islast)) { // 不是最后一次上传
					detail = fileAccessI.getContent(nStart);
					nRead = detail.length;
				} else {
					detail = fileAccessI.getContent_last(nStart);
					nRead = detail.length;
				}
				// 判断是否是最后一段文件
				if (nStart + nRead >= length) {
					resMap.put("islast", "1");// 是否最后一次上传
					File file = new File(filePath);
					MD5Str = MD5.getFileMD5String(file);
					resMap.put("MD5Str", MD5Str);// 文件md5值
				} else {
					resMap.put("islast", "0");// 是否最后一次上传

					resMap.put("MD5Str", MD5Str);// 文件md5值
				}
				resMap.put("start", nStart);// 开始位置
				resMap.put("VEDIO", new String(Base64.encodeBase64(detail.b)));
				resMap.put("FileName", vedioFileName);// 文件名
				resMap.put("ext", fileType);
				resMap.put("TIMES", times);
				resMap.put("OPTTYPE", "A");
				// Folder path from today's year, the Calendar.MONTH value (0 for January) and the
				// day of month.
				String imagepath = "/images/attachment/" + year + "/" + month
						+ "/" + day;
				resMap.put("path", imagepath);
				resMap.put("UPLOADID", id);
				resMap.put("sqlType", "sql");
				resMap.put("sqlKey", "sql_upload_picorvideo_client");// 上传隐患图片或视频

				// The request map, file data included, is serialized to one string for
				// upAttachment.
				String xml = XmlUtil.obj2JSON(resMap);
				upAttachment(xml, pos);
			}
		} catch (Exception e) {
			handler.sendMessage(handler.obtainMessage(2, pos, 0, "99"));
		}
	}

	/**
	 * 上传附件
	 * 
	 * @param xml
	 * @param pos
	 *            当前上传的分段位置
	 */
	public void upAttachment(final String xml, final int pos) {
		// Runs the upload off the main thread, then posts the reply string with what 2 and the
		// entry index in arg1, so handler case 2 decides the next step.
		new Thread() {
			public void run() {
				PubCommonServiceImpl service = new PubCommonServiceImpl();
				String item = service.updateInfoAttachment(xml);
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
		// Cancelled or failed results are ignored for every request code.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 0:// 图片
			// Take_Photo_Activity returns either a new shot as take_path or a full selection list
			// under "list".
			final String take_path = data.getStringExtra("take_path") == null ? ""
					: data.getStringExtra("take_path");
			if (!"".equals(take_path)) { // 拍照合成
				saveToList(take_path, UUID.randomUUID().toString() + ".png",
						"png", "0", "0");
			} else {// 图片选择

				// The new selection replaces the old one. Every message entry whose path matches a
				// previously selected file is removed, all segments included, and each newly
				// selected path is then added again under a fresh random name.
				for (int i = 0; i < temp_list.size(); i++) {
					String path_i = temp_list.get(i).get("path")==null?"":(String) temp_list.get(i).get("path");
					for (Iterator<Picture> iter = message.iterator(); iter.hasNext();) {
						Picture pic = iter.next();
						String path = pic.getPicturePath()==null?"":pic.getPicturePath();
						if (path_i.equals(path)) {
							iter.remove();
						}
					}
				}
				temp_list = (List<Map<String, Object>>) data
						.getSerializableExtra("list"); // 选中的图片
				if (temp_list == null) {
					temp_list = new ArrayList<Map<String, Object>>();
				}
				System.out.println("temp_list.size()>>>>" + temp_list.size());

				if (temp_list != null && temp_list.size() > 0) {
					for (int i = 0; i < temp_list.size(); i++) {
						String path = (String) temp_list.get(i).get("path") == null ? ""
								: (String) temp_list.get(i).get("path");
						saveToList(path, UUID.randomUUID().toString() + ".png",
								"png", "0", "0");
					}
				}
			}
			picadapter.notifyDataSetChanged();
			break;
		case 1:// 视频
			// The capture Uri is resolved through the content resolver to the file path in the
			// _data column; that .3gp file is split into segments and added.
			Uri uriVideo = data.getData();
			Cursor cursor = this.getContentResolver().query(uriVideo, null,
					null, null, null);
			if (cursor.moveToNext()) {
				/**
				 * _data：文件的绝对路径 ，_display_name：文件名
				 */
				String strVideoPath = cursor.getString(cursor
						.getColumnIndex("_data"));
				System.out.println("aaaaaaaaaaaa");
				saveToList(strVideoPath, UUID.randomUUID().toString() + ".3gp",
						"3gp", "1", "0");
				videoadapter.notifyDataSetChanged();
			}
			break;
		case 30:// 隐患
			// Reached after PersonChooseActivity_YH returns with RESULT_OK. The apply request is
			// sent only when a person id came back, with the upload dialog that case 3 and the
			// file upload close, as for the assign button.
			String person_id = data.getStringExtra("person_id");
			if (person_id != null && !"".equals(person_id)) {
				dowmTipDlg.show();
				uploadApply(person_id); // 提交申请
			}

			break;
		}
	}

	// 界面销毁
	@Override
	protected void onDestroy() {
		// Undoes what InitView set up: the voice service and the receiver registration.
		super.onDestroy();
		Intent i = new Intent(AssignActivity_YH.this, ItaService.class);
		stopService(i);
		unregisterReceiver(voiceBroadcastReceiver);
	}

	private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// number defaults to 1, so a result without it goes to content_edit; the recognized
			// text is appended to what is already typed.
			if (intent.getAction().equals("action.voicesend")) {
				int flag = intent.getIntExtra("number", 1);
				String msg = intent.getStringExtra("msg");
				if (flag == 1) {
					content_edit.setText(content_edit.getText().toString()
							+ msg);
				} else if (flag == 2) {
					task_desc_edit.setText(task_desc_edit.getText().toString()
							+ msg);
				}

			}
		}
	};

	/**
	 * 展示视频数据的adapter
	 * 
	 */
	class VideoGridViewAdapter extends BaseAdapter {

		private Context context = null;
		private Holder holder = null;
		private List<Picture> pic = null;

		public VideoGridViewAdapter(Context c) {
			this.context = c;
		}

		@Override
		public int getCount() {
			// pic is refreshed from getFile("1") on every count, so notifyDataSetChanged picks up
			// changes to message; getView reads the same list.
			pic = getFile("1");
			if (pic == null || pic.isEmpty()) {
				return 0;
			} else {
				return pic.size();
			}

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);

			// A new holder is made on each call but replaced by the stored one when a view is
			// reused.
			holder = new Holder();
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.gridview_image_item_yh, null);
				holder.imageView = (ImageButton) convertView
						.findViewById(R.id.ItemImage);
				holder.video_play_image = (ImageView) convertView
						.findViewById(R.id.video_play_image);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// isupload "1" marks the placeholder, which shows the video icon and opens the camera
			// under request code 1. Any other entry shows a thumbnail and opens the file through
			// OpenFile.
			final String isupload = pic.get(position).getIsupload();
			if (!"1".equals(isupload)) {
				Bitmap bitmap_temp = ImageUtil.getVideoThumbnail2(pic.get(
						position).getPicturePath());
				if (bitmap_temp != null) {
					holder.imageView.setImageBitmap(bitmap_temp);
				}
				holder.video_play_image.setVisibility(View.VISIBLE);
			} else {
				holder.video_play_image.setVisibility(View.GONE);
				holder.imageView.setImageResource(R.drawable.icon_vedio);

			}

			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("1".equals(isupload)) {
						Intent intent = new Intent(
								"android.media.action.VIDEO_CAPTURE");
						intent.putExtra("android.intent.extra.videoQuality", 0);
						startActivityForResult(intent, 1);
					} else {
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
	 * 展示图片数据的adapter
	 * 
	 */
	class PicGridViewAdapter extends BaseAdapter {

		private Context context = null;
		private Holder holder = null;
		private List<Picture> pic = null;

		public PicGridViewAdapter(Context c) {
			this.context = c;
		}

		@Override
		public int getCount() {
			// pic is rebuilt from getFile("0") on each count, so the photo placeholder is at
			// position 0.
			pic = getFile("0");
			if (pic == null || pic.isEmpty()) {
				return 0;
			} else {
				return pic.size();
			}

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);

			holder = new Holder();
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.gridview_image_item_yh, null);
				holder.imageView = (ImageButton) convertView
						.findViewById(R.id.ItemImage);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The placeholder shows the camera icon and opens Take_Photo_Activity with the current
			// temp_list under request code 0. Other entries show a rounded thumbnail of the file.
			final String isupload = pic.get(position).getIsupload();
			if (!"1".equals(isupload)) {
				String imagePath = pic.get(position).getPicturePath();
				if (imagePath != null && !"".equals(imagePath)) {
					Drawable drawable = new BitmapDrawable(
							ImageUtil.roundCorners(ImageUtil.getbitmap(
									AssignActivity_YH.this, imagePath), 5.0F));
					holder.imageView.setImageDrawable(drawable);
				}
			} else {
				holder.imageView.setImageResource(R.drawable.icon_camera);
			}

			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("1".equals(isupload)) {
						Intent i = new Intent();
						i.setClass(AssignActivity_YH.this,
								Take_Photo_Activity.class);
						i.putExtra("list", (Serializable) temp_list);
						startActivityForResult(i, 0);
					} else {
						List<Map<String, Object>> map = new ArrayList<Map<String, Object>>();
						// The viewer list skips index 0, the placeholder, so the clicked photo
						// sits at position - 1 in it.
						for (int i = 1; i < pic.size(); i++) { // 第一个为拍照
							String type = pic.get(i).getIsupload();
							if (!"1".equals(type)) {
								Map<String, Object> data = new HashMap<String, Object>();
								data.put("url", pic.get(i).getPicturePath());
								map.add(data);
							}
						}
						Intent i = new Intent();
						i.setClass(AssignActivity_YH.this,
								ImagePhotoViewActivity.class);
						i.putExtra("data", (Serializable) map);
						i.putExtra("path", Config.FILEPATH);
						i.putExtra("postion", position - 1);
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

	// 对话框回调
	@Override
	public void recClick(String name, int type, Map<String, Object> msg) {
		// Both MyDialog prompts call back here and the title picks the branch. For the save prompt
		// only type 0 acts; any other value leaves the screen open.
		if ("温馨提示".equals(name)) {
			if (type == 0) {
				if (follow_btn.isChecked()) { // 关注
					if ("10".equals(dbhelper.getUserInfo().getRoletype())) {
					} else if ("20".equals(dbhelper.getUserInfo().getRoletype())) {
					} else if ("30".equals(dbhelper.getUserInfo().getRoletype())) {
					} else if ("40".equals(dbhelper.getUserInfo().getRoletype())) {
					}
				}
				// Saves a draft as the save button does, but with follow flag 4 whatever the
				// switch shows.
				patrol_type_name = patrol_type_text.getText().toString().trim();

				if (patrol_type_id == null) {
					patrol_type_id = "";
				}
				dbhelper.insertpatrol_info(content_edit.getText().toString()
						.trim(), "200", patrol_type_name, patrol_type_id,
						dept_name, dept_id, person_name, person_id,
						equipment_name, equipment_id, danger_level_name,
						danger_level_id, danger_type_name, danger_type_id, 4,
						close_time_edit.getText().toString().trim(), message);

				Toast toast = Toast.makeText(AssignActivity_YH.this, "保存成功！",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

				if (save_id != null && !"".equals(save_id)) {
					dbhelper.deletepatrol_draft_and_file(save_id);
				}

				setResult(RESULT_OK);
				finish();
			}
		} else if ("传输失败提示".equals(name)) {
			if (type == 0) {
				// Type 0 stores the project id and all entries, with their states, for a later
				// offline upload and removes the draft. Either choice closes the screen with
				// RESULT_OK.
				dbhelper.insert_Offline_Files(code, message);
				if (save_id != null && !"".equals(save_id)) {
					dbhelper.deletepatrol_draft(save_id);
				}
				setResult(RESULT_OK);
				finish();
			} else {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	/**
	 * 返回键关闭界面
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here and behaves like the title bar back button.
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
