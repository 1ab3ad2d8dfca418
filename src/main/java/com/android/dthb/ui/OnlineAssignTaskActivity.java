/*
 * Shows one hazard task and lets the current user assign it to a responsible person, send a
 * request to a leader, or, if they are not the hazard's loader, send it back with a reason.
 * initData starts the voice service, registers the voice receiver and calls getInitData. Its reply
 * arrives on the handler as message 0, which fills the problem text, deadline, security level and
 * process history, and decides whether the radio row and the return button are shown. The submit
 * and return buttons validate the form and call one of three upload methods, whose replies return
 * as messages 1 to 3; on code "01", clearData sets RESULT_OK and finishes. Person pickers and the
 * "处理" screen are opened for a result, and voice input comes back as broadcasts that append text
 * to the matching edit box.
 */
package com.android.dthb.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.OptionAdapter;
import com.android.dthb.base.CommonActivity;
import com.android.dthb.service.ItaService;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineAssignTaskActivity extends CommonActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private RelativeLayout person_layout, leader_layout, security_layout;
	private ImageView handle_image, apply_image, security_arrow_image;
	private TextView person_text, leader_text, date_text, security_text;
	private LinearLayout assign_layout, apply_layout, radio_layout,
			inspect_result_layout, deal_layout;
	private MyListViewForScorllView history_listview,listview_security;
	private TimePickerView timePicker;
	// Handler 0:初始化数据 1：指派后确定提交 2：申请 3：回退

	private EditText problem_edit, handle_edit, apply_edit;
	private Process_List_Adapter process_adapter;
	private DatabaseHelper mDbHelper;

	private RadioGroup radio_group;
	private RadioButton assign_radio_btn, apply_radio_btn;

	// 标题
	private Button back, upload, upload_btn, back_btn;
	private TextView title_tv;

	// 请求码
	private static final int REQUEST_CODE_PERSON_CHOOSE = 3;
	private static final int REQUEST_CODE_PERSON_CHOOSE2 = 4;
	private static final int REQUEST_CODE_DEAL = 5;

	/**
	 * Written only by onCheckedChanged and read by the submit branch in onClick to choose between
	 * the assign checks and the apply checks.
	 */
	private String state = "100"; // 100表示指派 200 表示申请
	/**
	 * task_id and danger_id come from the launching intent. person_id and leader_id come from the
	 * person pickers. danger_loader_id comes from the initial reply and is compared with the
	 * logged-in user's id. security_id is either preset by the server or picked from
	 * security_list.
	 */
	private String task_id, person_id, leader_id, person_name, leader_name,
			danger_loader_id, content, close_time, security_id, security,
			danger_id,odept_id;

	/**
	 * Replaced wholesale by the initial reply; only its first row is read.
	 */
	private List<Map<String, Object>> danger_info_list = new ArrayList<Map<String, Object>>();
	/**
	 * The history adapter reads this field directly on every call, so it must be reassigned before
	 * printprocess attaches the adapter.
	 */
	private List<Map<String, Object>> process_list = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> security_list = new ArrayList<Map<String, Object>>();

	/**
	 * msg.what equals the last argument each request passes to loadData: 0 initial load, 1 assign,
	 * 2 apply, 3 return.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			PubData pd = null;
			switch (msg.what) {
			case 0:
				dissCustomDialog();
				pd = (PubData) msg.obj;
				// The initial load treats code "00" as success, while the three uploads below
				// expect "01".
				if (pd.getCode().equals("00")) {
					if (pd.getData().size() > 0) {
						odept_id = pd.getData().get("ODEPT_ID") == null ? "" : (String)pd.getData().get("ODEPT_ID");

						danger_info_list = (List<Map<String, Object>>) pd
								.getData().get("DANGER_INFO_LIST");
						// Each value is read from the first row only, and a null value becomes an
						// empty string so the text views never receive null.
						content = danger_info_list.get(0).get("OCONTENT") == null ? ""
								: (String) danger_info_list.get(0).get(
								"OCONTENT");
						close_time = danger_info_list.get(0).get("OCLOSE_TIME") == null ? ""
								: (String) danger_info_list.get(0).get(
								"OCLOSE_TIME");
						security_id = danger_info_list.get(0).get("OSECURITY_ID") == null ? ""
								: (String) danger_info_list.get(0).get(
								"OSECURITY_ID");
						security = danger_info_list.get(0).get("OSECURITY") == null ? ""
								: (String) danger_info_list.get(0).get(
								"OSECURITY");
						danger_loader_id = danger_info_list.get(0).get(
								"ODANGER_LOADER_ID") == null ? ""
								: (String) danger_info_list.get(0).get(
								"ODANGER_LOADER_ID");
						problem_edit.setText(content);
						date_text.setText(close_time);
						security_text.setText(security);
						process_list = (List<Map<String, Object>>) pd
								.getData().get("PROCESS_LIST");
						printprocess();
						// 如果是隐患人员则显示激活指派与申请，如果不是隐患人员激活回退

						if (mDbHelper.getUserInfo().getUserId()
								.equals(danger_loader_id)) {
							if (process_list.size() <= 1) {
								radio_layout.setVisibility(View.VISIBLE);
							} else {
								radio_layout.setVisibility(View.GONE);
							}
							back_btn.setVisibility(View.GONE);
						} else {
							radio_layout.setVisibility(View.GONE);
							back_btn.setVisibility(View.VISIBLE);
						}
						// An empty security level means none is set yet: the server's choices are
						// offered with the first one preselected, and the deadline and level stay
						// editable. A preset level locks both.
						if (security == null || "".equals(security)) {
							security_list = (List<Map<String, Object>>) pd
									.getData().get("SECURITY_LIST");
							if (security_list != null && security_list.size() > 0) {
								printToList_Security();
							}
							date_text.setEnabled(true);
							security_layout.setEnabled(true);
						} else {
							date_text.setEnabled(false);
							security_layout.setEnabled(false);
						}
					} else {
						showToast("网络异常,获取初始数据失败！");
					}
				} else {
					showToast("网络异常,获取初始数据失败！");
				}

				break;
			case 1:
				dissCustomDialog();
				pd = (PubData) msg.obj;

				// On success clearData finishes the screen. On failure the early return leaves the
				// form filled in so the user can retry.
				if (pd.getCode().equals("01")) {
					showToast("提交成功!");
					clearData();
				} else {
					showToast("网络异常，上传失败！");
					return;
				}
				break;
			case 2:
				dissCustomDialog();
				pd = (PubData) msg.obj;
				if (pd.getCode().equals("01")) {
					showToast("提交成功!");
					clearData();
				} else {
					showToast("网络异常，上传失败！");
					return;
				}
				break;
			case 3:
				dissCustomDialog();
				pd = (PubData) msg.obj;
				if (pd.getCode().equals("01")) {
					showToast("提交成功!");
					clearData();
				} else {
					showToast("网络异常，上传失败！");
					return;
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.onlineassigntask;
	}

	@Override
	protected void initView() {
		// Binds every view and wires the click listeners. The radio listener is attached before
		// setChecked, so the assign branch of onCheckedChanged runs at once. danger_loader_id is
		// still null then, so the non-loader visibility applies until the initial reply recomputes
		// it.
		title_tv = (TextView) bindViewId(R.id.title_text);
		title_tv.setText("指派任务");
		back = (Button) bindViewId(R.id.btn_back);
		upload = (Button) bindViewId(R.id.btn_next);
		upload.setVisibility(View.VISIBLE);
		upload.setText("处理");

		problem_edit = (EditText) bindViewId(R.id.problem_edit);
		handle_edit = (EditText) bindViewId(R.id.handle_edit);
		apply_edit = (EditText) bindViewId(R.id.apply_edit);

		person_text = (TextView) bindViewId(R.id.person_text);
		leader_text = (TextView) bindViewId(R.id.leader_text);
		date_text = (TextView) bindViewId(R.id.date_text);
		security_text = (TextView) bindViewId(R.id.security_text);
		handle_image = (ImageView) bindViewId(R.id.handle_image);
		apply_image = (ImageView) bindViewId(R.id.apply_image);
		security_arrow_image = (ImageView) bindViewId(R.id.security_arrow_image);

		radio_group = (RadioGroup) bindViewId(R.id.radio_group);
		assign_radio_btn = (RadioButton) bindViewId(R.id.assign_radio_btn);
		apply_radio_btn = (RadioButton) bindViewId(R.id.apply_radio_btn);
		radio_layout = (LinearLayout) bindViewId(R.id.radio_layout);
		inspect_result_layout = (LinearLayout) bindViewId(R.id.inspect_result_layout);
		assign_layout = (LinearLayout) bindViewId(R.id.assign_layout);
		apply_layout = (LinearLayout) bindViewId(R.id.apply_layout);
		deal_layout = (LinearLayout) bindViewId(R.id.deal_layout);

		person_layout = (RelativeLayout) bindViewId(R.id.person_layout);
		leader_layout = (RelativeLayout) bindViewId(R.id.leader_layout);
		security_layout = (RelativeLayout) bindViewId(R.id.security_layout);
		listview_security = (MyListViewForScorllView) bindViewId(R.id.listview_security);

		history_listview = (MyListViewForScorllView) bindViewId(R.id.history_listview);
		upload_btn = (Button) bindViewId(R.id.upload_btn);
		back_btn = (Button) bindViewId(R.id.back_btn);


		mDbHelper = new DatabaseHelper(this);

		back.setOnClickListener(this);
		upload.setOnClickListener(this);
		handle_image.setOnClickListener(this);
		apply_image.setOnClickListener(this);
		person_layout.setOnClickListener(this);
		leader_layout.setOnClickListener(this);
		security_layout.setOnClickListener(this);
		date_text.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		upload_btn.setOnClickListener(this);

		radio_group.setOnCheckedChangeListener(this);
		assign_radio_btn.setChecked(true);

		// danger_id keys the initial load and the "处理" screen; task_id keys all three uploads.
		Intent i = getIntent();
		task_id = i.getStringExtra("task_id");
		danger_id = i.getStringExtra("danger_id");

	}

	// 获取初始数据
	private void getInitData() {
		// Requests the hazard's data and history through a named stored procedure; the reply is
		// handled as message 0.
		showCustomDialog();
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("QDANGER_ID", danger_id);
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "HB_ONLINEMONITOR_PKS.GET_HISTORY_PROCESS");
		PubCommonServiceImpl pc = new PubCommonServiceImpl();
		pc.loadData(resMap, handler, 0);
	}

	private void uploadAssign() {
		showCustomDialog();
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("QTASK_ID", task_id);
		resMap.put("QPERSON_ID", person_id);
		resMap.put("QCONTENT", handle_edit.getText().toString().trim());
		// Hyphens are stripped from the displayed deadline, so a value shaped like YYYY-MM-DD is
		// sent as YYYYMMDD.
		resMap.put("QCLOSE_TIME", date_text.getText().toString().trim().replace("-", ""));
		// Either the server-preset level or the one preselected or tapped in the security list.
		resMap.put("QSECURITY_LEVEL", security_id);
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "HB_ONLINEMONITOR_PKS.ASSIGN_TASK_UPLOAD");
		PubCommonServiceImpl pc = new PubCommonServiceImpl();
		// The reply is handled as message 1.
		pc.loadData(resMap, handler, 1);
	}

	private void uploadApply() {
		showCustomDialog();
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("QTASK_ID", task_id);
		resMap.put("QTASK_DESC", apply_edit.getText().toString().trim());
		// leader_id is set only by the second person picker; the submit checks stop the request
		// while it is null or empty.
		resMap.put("QHEADER_ID", leader_id);
		resMap.put("QCLOSE_TIME", date_text.getText().toString().trim().replace("-", ""));
		resMap.put("QSECURITY_LEVEL", security_id);
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "HB_ONLINEMONITOR_PKS.ASSIGN_APPLY");
		PubCommonServiceImpl pc = new PubCommonServiceImpl();
		// The reply is handled as message 2.
		pc.loadData(resMap, handler, 2);
	}

	private void upload_fallback() {
		showCustomDialog();
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("QTASK_ID", task_id);
		// The return reason is taken from the same handle_edit box that holds the assign
		// requirement.
		resMap.put("QBACK_REASON", handle_edit.getText().toString().trim());
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "DTHB_TEMPMONITOR_PKS.ASSIGN_FALLBACK");
		PubCommonServiceImpl psi = new PubCommonServiceImpl();
		// The reply is handled as message 3.
		psi.loadData(resMap, handler, 3);
	}

	@Override
	protected void initData() {
		// 动态注册广播接受者  语音识别用
		Intent i = new Intent(this, ItaService.class);
		// The service started here and the receiver registered here are stopped and unregistered
		// in onDestroy, so the two calls must stay paired.
		startService(i);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.voicesend");
		registerReceiver(voiceBroadcastReceiver, intentFilter);
		// Loads last, after the receiver is in place.
		getInitData();
	}

	@Override
	protected void clearData() {
		// Resets the form, then reports RESULT_OK to the caller and closes this screen.
		handle_edit.setText("");
		apply_edit.setText("");
		person_id = "";
		person_text.setText("");
		leader_id = "";
		leader_text.setText("");
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View v) {
		Intent ii;
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_next:
			// Opens the handling screen; if it returns RESULT_OK, onActivityResult closes this
			// screen as well.
			Intent in = new Intent();
			in.putExtra("danger_id", danger_id);
			in.setClass(this, OnlineOverhaulActivity.class);
			startActivityForResult(in, REQUEST_CODE_DEAL);

			break; 
		case R.id.person_layout:
			Intent i = new Intent();
			// Passes the department id from the initial reply; the chosen person returns under
			// REQUEST_CODE_PERSON_CHOOSE.
			i.putExtra("dept_id", odept_id);
			i.putExtra("type", "000");
			i.putExtra("sqlKey", "DTHB_EQUIPMENT_PKS.GET_EQUIPMENT_PERSONLIST");
			i.putExtra("sqlType", "proc");
			i.setClass(this, PersonChooseActivity.class);
			startActivityForResult(i, REQUEST_CODE_PERSON_CHOOSE);
			break;
		case R.id.leader_layout:
			ii = new Intent();
			// The picker's chosen person returns under REQUEST_CODE_PERSON_CHOOSE2 and becomes the
			// leader.
			ii.putExtra("type", "100");
			ii.putExtra("sqlKey", "DTHB_EQUIPMENT_PKS.GET_CONSULT_PERSONLIST");
			ii.putExtra("sqlType", "proc");
			ii.setClass(this, PersonChooseActivity.class);
			startActivityForResult(ii, REQUEST_CODE_PERSON_CHOOSE2);
			break;
		case R.id.security_layout:
			// Toggles the security dropdown and flips the arrow to match. The layout is disabled
			// when the level was preset, so the list cannot open then.
			if (listview_security.getVisibility() == View.VISIBLE) {
				listview_security.setVisibility(View.GONE);
				security_arrow_image.setImageResource(R.drawable.icon_arrow_down);
			}else{
				listview_security.setVisibility(View.VISIBLE);
				security_arrow_image.setImageResource(R.drawable.icon_arrow_up);
			}
			break;
		case R.id.upload_btn:      // 提交按钮
			// Checks run in order and the first missing field shows its toast and breaks out of
			// the switch without uploading. With an empty requirement and no person, only the
			// requirement toast appears.
			if ("100".equals(state)) {     // 指派

				if ("".equals(handle_edit.getText().toString().trim())) {
					showToast("请填写处理要求！");
					break;
				}
				if (person_id == null || "".equals(person_id)) {
					showToast("请选择责任人！");
					break;
				}
				if (security_id == null || "".equals(security_id)) {
					showToast("请选择密级！");
					break;
				}
				if ("".equals(date_text.getText().toString().trim())) {
					showToast("请选择处理时限！");
					break;
				}
				uploadAssign();
			} else {                      // 申请

				if ("".equals(apply_edit.getText().toString().trim())) {
					showToast("请填写请示内容！");
					break;
				}
				if (leader_id == null || "".equals(leader_id)) {
					showToast("请选择请示人员！");
					break;
				}
				if (security_id == null || "".equals(security_id)) {
					showToast("请选择密级！");
					break;
				}
				if ("".equals(date_text.getText().toString().trim())) {
					showToast("请选择处理时限！");
					break;
				}
				uploadApply();
			}
			break;

		case R.id.back_btn:
			// A return is never sent without a reason in handle_edit.
			if("".equals(handle_edit.getText().toString().trim())){
				showToast("请填写回退原因！");
				break;
			}else{
				upload_fallback();
			}
			break;
		case R.id.date_text:
			showTimePicker();
			break;
		case R.id.handle_image:
			Intent intent2 = new Intent(); 
			intent2.setAction("action.voiceReceive");
			// The number tags which box should receive the recognized text: the receiver sends 118
			// to handle_edit and 116 to apply_edit.
			intent2.putExtra("number", 118);
			sendBroadcast(intent2);
			break;
		case R.id.apply_image:
			Intent intent3 = new Intent(); 
			intent3.setAction("action.voiceReceive");
			intent3.putExtra("number", 116);
			sendBroadcast(intent3);
			break;
		}

	}


	@Override
	public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
		switch (checkedId) {
		case R.id.assign_radio_btn:
			// Switching back to assign repeats the handler's visibility rule so the radio row and
			// return button stay consistent with the user's role.
			state = "100";

			assign_layout.setVisibility(View.VISIBLE);
			apply_layout.setVisibility(View.GONE);
			// 如果是隐患人员则显示激活指派与申请，如果不是隐患人员激活回退
			if (mDbHelper.getUserInfo().getUserId()
					.equals(danger_loader_id)) {
				if (process_list.size() <= 1) {
					radio_layout.setVisibility(View.VISIBLE);
				} else {
					radio_layout.setVisibility(View.GONE);
				}
				back_btn.setVisibility(View.GONE);
			} else {
				radio_layout.setVisibility(View.GONE);
				back_btn.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.apply_radio_btn:
			// Apply mode hides the return button whatever the user's role.
			state = "200";
			assign_layout.setVisibility(View.GONE);
			apply_layout.setVisibility(View.VISIBLE);
			back_btn.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch needs RESULT_OK; a cancelled picker leaves the previous choice. Missing
		// extras become empty strings, which the submit checks reject.
		if (resultCode == RESULT_OK
				&& requestCode == REQUEST_CODE_PERSON_CHOOSE) {
			person_name = data.getStringExtra("person_name") == null ? ""
					: data.getStringExtra("person_name");
			person_id = data.getStringExtra("person_id") == null ? ""
					: data.getStringExtra("person_id");
			person_text.setText(person_name);
		} else if (resultCode == RESULT_OK
				&& requestCode == REQUEST_CODE_PERSON_CHOOSE2) {
			leader_name = data.getStringExtra("person_name") == null ? ""
					: data.getStringExtra("person_name");
			leader_id = data.getStringExtra("person_id") == null ? ""
					: data.getStringExtra("person_id");
			leader_text.setText(leader_name);
		} else if (resultCode == RESULT_OK
				&& requestCode == REQUEST_CODE_DEAL) {
			// Propagates the handling screen's success to this screen's caller.
			setResult(RESULT_OK);
			finish();

		}

	}

	/**
	 * Renders the process history straight from the activity's process_list field without a copy.
	 */
	class Process_List_Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as empty, so the list view shows no rows.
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
			Process_List_Adapter.ViewHolder vh;
			// Inflates a row only when no recycled view is given; otherwise the holder stored in
			// the tag is reused.
			if (convertView == null) {
				vh = new Process_List_Adapter.ViewHolder();
				LayoutInflater inflater = LayoutInflater
						.from(OnlineAssignTaskActivity.this);
				convertView = inflater.inflate(R.layout.process_list_item, null);
				vh.iv_text = (TextView) convertView.findViewById(R.id.iv_text);
				vh.itemname = (TextView) convertView.findViewById(R.id.itemname);
				vh.itemtime = (TextView) convertView.findViewById(R.id.itemtime);
				vh.itemcontent = (TextView) convertView
						.findViewById(R.id.itemcontent);
				vh.department_text = (TextView) convertView.findViewById(R.id.department_text);
				vh.line1 = (TextView) convertView.findViewById(com.qmuiteam.qmui.R.id.line1);
				vh.line2 = (TextView) convertView.findViewById(R.id.line2);

				convertView.setTag(vh);
			} else {
				vh = (Process_List_Adapter.ViewHolder) convertView.getTag();
			}
			// With a single entry, both connector lines are hidden; with two or more entries,
			// every row shows both lines.
			if(position == 0&&process_list.size() == 1){
				vh.line1.setVisibility(View.INVISIBLE);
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
			// Role codes 40, 30 and 20 each get their own one-character label; any other value,
			// including an empty one, gets the fourth label.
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
			TextView iv_text, itemname, itemtime, itemcontent,department_text,line1,line2;
		}
	}
	private void printprocess() {
		// A new adapter is created and attached on each call, so the list reflects the current
		// process_list.
		process_adapter = new Process_List_Adapter();
		history_listview.setAdapter(process_adapter);
	}
	private void showTimePicker() {

		// The picker opens on the current date and is bounded by two fixed calendars; Calendar
		// months passed to set are zero-based.
		Calendar selectedDate = Calendar.getInstance();
		Calendar startDate = Calendar.getInstance();
		startDate.set(2016, 6, 6);
		Calendar endDate = Calendar.getInstance();
		endDate.set(2027, 4, 1);

		// 时间选择器
		timePicker = new TimePickerView.Builder(
				OnlineAssignTaskActivity.this,
				new TimePickerView.OnTimeSelectListener() {
					@Override
					public void onTimeSelect(Date date, View v) {
						// getTime formats the chosen date, and that text later has its hyphens
						// removed by the upload methods.
						String time_begin = getTime(date);
						date_text.setText(time_begin);
					}
				}).setDate(selectedDate).setRangDate(startDate, endDate)
				.setLayoutRes(R.layout.pickerview_custom_time,
						new CustomListener() {

							@Override
							public void customLayout(View v) {
								final TextView tv_finish = (TextView) v
										.findViewById(R.id.tv_finish);
								final ImageView ivCancel = (ImageView) v
										.findViewById(R.id.iv_cancel);
								tv_finish
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// returnData fires onTimeSelect, which writes the
												// date into date_text before the picker closes.
												timePicker.returnData();
												timePicker.dismiss();
											}
										});
								ivCancel.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Cancel closes without calling returnData, so date_text
										// keeps its previous value.
										timePicker.dismiss();
									}
								});

							}
						}).setType(new boolean[] { true, true, true, false, false, false })
				.isCenterLabel(false)
				.setDividerColor(getResources().getColor(R.color.bule_defult))
				.build();

		// The setType flags keep only the year, month and day columns, so the result is a date
		// with no time part.
		timePicker.show();
	}

	// 填充密级list
	private void printToList_Security() {
		// The first server option is preselected so that security_id is set even if the user never
		// opens the list.
		String name = (String)security_list.get(0).get("QNAME");
		security_id = (String)security_list.get(0).get("QID");
		security_text.setText(name);

		OptionAdapter adapterType = new OptionAdapter(OnlineAssignTaskActivity.this, security_list,
				"0");
		listview_security.setAdapter(adapterType);
		listview_security.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap updates both the shown name and security_id, then collapses the list and
				// resets the arrow.
				security_text.setText((String)security_list.get(position).get("QNAME"));
				security_id = (String)security_list.get(position).get("QID");
				listview_security.setVisibility(View.GONE);
				security_arrow_image.setImageResource(R.drawable.icon_arrow_down);
			}
		});
	}

	// 接广播 语音识别接收
	private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("action.voicesend")) {
				// The default of 1 matches neither tag, so a broadcast without a number changes
				// nothing.
				int flag = intent.getIntExtra("number", 1);
				String msg = intent.getStringExtra("msg");

				if(flag == 118){
					// Recognized text is appended, so several voice inputs accumulate in the box.
					handle_edit.setText( handle_edit.getText().toString()
							+ msg);


				}else if(flag == 116){

					apply_edit.setText( apply_edit.getText().toString()
							+ msg);
				}
			}

		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Intent i = new Intent(this,ItaService.class);
		// Undoes initData by stopping the voice service and unregistering the receiver.
		stopService(i);
		unregisterReceiver(voiceBroadcastReceiver);
	}
}
