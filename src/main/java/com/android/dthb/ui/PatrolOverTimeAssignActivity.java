/*
 * Lets a user reassign an overdue task: it loads a hazard's details, handling history, attached
 * photos and inspection results by the danger id passed in, then submits a chosen responsible
 * person, handling text and date for the task id passed in. Both server calls go through the same
 * Handler, told apart by message what 0 (load) and 1 (submit). The load result fills shared fields
 * such as odept_id, which the person picker later receives, and the lists that two of the inner
 * adapters read directly. A speech-to-text service and a broadcast receiver, set up in initData
 * and released in onDestroy, append dictated text to the handling field.
 */
package com.android.dthb.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.android.dtaq.ui.R;
import com.android.dthb.base.CommonActivity;
import com.android.dthb.service.ItaService;
import com.android.dthb.util.CheckTerm;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.view.MyGridView;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as click listener for its own views and as delegate of the nine-photo layout, so one
 * onClick switch routes every registered view by id.
 */
public class PatrolOverTimeAssignActivity extends CommonActivity implements
		View.OnClickListener, BGANinePhotoLayout.Delegate {

	private Button back;// 返回
	private Button upload;// 提交
	private TextView title_tv;// 标题
	private String content;//问题描述
	private EditText problem_edit;//问题描述输入框
	private EditText deal_edit;//处理内容输入框
	private TextView date_text;//时间
	private RelativeLayout date_layout;//时间布局
	private TextView person_text;//人员
	private RelativeLayout person_layout;//人员布局
	/**
	 * Hazard rows from the load response; only the first row is read to fill the description,
	 * close time and level.
	 */
	private List<Map<String, Object>> danger_info_list = new ArrayList<>();
	/**
	 * Read live by Process_List_Adapter; replaced wholesale on load, so printprocess builds a new
	 * adapter instead of notifying the old one.
	 */
	private List<Map<String, Object>> process_list = new ArrayList<>();
	/**
	 * Attachment rows whose ATTACHMENTPATH values become photo URLs.
	 */
	private List<Map<String, Object>> file_list = new ArrayList<>();
	/**
	 * Inspection rows read live by Inspect_Result_List_Adapter; when null or empty the whole
	 * result section is hidden.
	 */
	private List<Map<String, Object>> inspect_result_list = new ArrayList<>();
	private MyListViewForScorllView history_listview;//历史记录列表
	private Process_List_Adapter process_adapter;//历史记录适配器
	private ImageView deal_image;//语音输入
	private TimePickerView timePicker;// 时间选择器
	private String security;//隐患等级
	private TextView security_text;//隐患等级
	/**
	 * Filled from the load response and passed as dept_id to the person picker; it stays null if
	 * the picker is opened before loading finishes.
	 */
	private String odept_id;//部门ID
	private String close_time;//反馈时间
	private Button upload_btn;//确认指派按钮
	private LinearLayout inspect_result_layout;
	private MyListViewForScorllView inspect_result_listview;
	private String danger_id;//隐患id
	private String task_id;
	private String person_name;//人员名
	/**
	 * Must be non-empty before submit; set only from the picker result.
	 */
	private String person_id;//人员id
	private String danger_loader_id;//隐患上报人id
	/**
	 * Request code matched in onActivityResult to recognise the person picker reply.
	 */
	private static final int REQUEST_CODE_PERSON_CHOOSE = 3;
	private BGANinePhotoLayout mPhotosSnpl;// 图片布局管理器
	private Inspect_Result_List_Adapter inspect_result_adapter;
	@Override
	protected int getLayoutId() {
		return com.android.dtaq.ui.R.layout.tempmonitorovertimeassign;
	}

	@Override
	protected void initView() {
		title_tv = ((TextView) bindViewId(com.android.dtaq.ui.R.id.title_text));
		title_tv.setText("超时指派");
		back = ((Button) bindViewId(com.android.dtaq.ui.R.id.btn_back));
		upload = ((Button) bindViewId(com.android.dtaq.ui.R.id.btn_next));
		upload.setVisibility(View.INVISIBLE);
		problem_edit = ((EditText) bindViewId(com.android.dtaq.ui.R.id.problem_edit));
		deal_edit = ((EditText) bindViewId(com.android.dtaq.ui.R.id.deal_edit));
		date_text =  ((TextView) bindViewId(com.android.dtaq.ui.R.id.date_text));
		person_text = ((TextView) bindViewId(com.android.dtaq.ui.R.id.person_text));
		deal_image =  ((ImageView) bindViewId(com.android.dtaq.ui.R.id.deal_image));
		date_layout = ((RelativeLayout) bindViewId(com.android.dtaq.ui.R.id.date_layout));
		person_layout = ((RelativeLayout) bindViewId(com.android.dtaq.ui.R.id.person_layout));
		security_text = ((TextView) bindViewId(com.android.dtaq.ui.R.id.security_text));
		inspect_result_layout = ((LinearLayout) bindViewId(com.android.dtaq.ui.R.id.inspect_result_layout));
		history_listview = ((MyListViewForScorllView) bindViewId(com.android.dtaq.ui.R.id.history_listview));
		inspect_result_listview = ((MyListViewForScorllView) bindViewId(com.android.dtaq.ui.R.id.inspect_result_listview));
		upload_btn = ((Button) bindViewId(com.android.dtaq.ui.R.id.upload_btn));
		mPhotosSnpl = ((BGANinePhotoLayout) bindViewId(com.android.dtaq.ui.R.id.snpl_moment_photos));

		mPhotosSnpl.setDelegate(this);
		back.setOnClickListener(this);
		upload.setOnClickListener(this);
		deal_image.setOnClickListener(this);
		date_layout.setOnClickListener(this);
		person_layout.setOnClickListener(this);
		upload_btn.setOnClickListener(this);
		// task_id is used only by the submit call and danger_id only by the load call; both come
		// from the launching Intent.
		Intent i =getIntent();
		task_id = i.getStringExtra("task_id");
		danger_id = i.getStringExtra("danger_id");
	}


	/**
	 * Sends the danger id to the history procedure; the reply arrives on handler as what 0, where
	 * the progress dialog is closed.
	 */
	private void getInitData(){
		showCustomDialog();
		Map<String, Object> resMap = new HashMap<>();
		resMap.put("QDANGER_ID",danger_id);//隐患Id
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "DTHB_TEMPMONITOR_PKS.GET_HISTORY_PROCESS");
		PubCommonServiceImpl pubserver = new PubCommonServiceImpl();
		pubserver.loadData(resMap, handler, 0);
	}

	/**
	 * Posts the assignment; onClick checks the handling text and person first, so this runs only
	 * with both present.
	 */
	private void upload(){
		showCustomDialog();
		Map<String, Object> resMap = new HashMap<>();
		resMap.put("QTASK_ID", task_id);
		resMap.put("QPERSON_ID",person_id);
		resMap.put("QCONTENT",deal_edit.getText().toString().trim());
		// The date text is sent with dashes and colons removed, so a value shaped like aaaa-bb-cc
		// is sent as aaaabbcc.
		resMap.put("QTIME",date_text.getText().toString().replace("-","").replace(":",""));//时间戳
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.OVERTIME_UPLOAD");
		PubCommonServiceImpl pubserver = new PubCommonServiceImpl();
		// The reply arrives on handler as what 1.
		pubserver.loadData(resMap, handler, 1);
	}
	@Override
	protected void initData() {
		//语句转文字
		Intent i = new Intent(this, ItaService.class);
		// The service start and receiver registration here are undone in onDestroy, so the two
		// places must stay paired.
		startService(i);
		// 动态注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.voicesend");
		registerReceiver(voiceBroadcastReceiver, intentFilter);
		// The initial load uses danger_id, which initView reads from the Intent.
		getInitData();
	}

	@Override
	protected void clearData() {
		// Reports RESULT_OK to the caller before closing; called only after a successful submit.
		setResult(RESULT_OK);
		finish();
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case com.android.dtaq.ui.R.id.btn_back:// 返回
				finish();
				break;
			case com.android.dtaq.ui.R.id.date_layout://时间
				showTimePicker();
				break;
			case com.android.dtaq.ui.R.id.deal_image://语音输入
				// Broadcasts a listen request tagged with number 118; the receiver only appends
				// text from replies carrying the same number.
				Intent intent = new Intent();
				intent.setAction("action.voiceReceive");
				intent.putExtra("number", 118);
				sendBroadcast(intent);
				break;
			case com.android.dtaq.ui.R.id.person_layout://人员选择
				// The picker gets the department, a type code and the procedure key and type used
				// to list people; its reply returns to onActivityResult under
				// REQUEST_CODE_PERSON_CHOOSE.
				Intent i = new Intent();
				i.putExtra("dept_id", odept_id);
				i.putExtra("type", "000");
				i.putExtra("sqlKey", "DTHB_EQUIPMENT_PKS.GET_EQUIPMENT_PERSONLIST");
				i.putExtra("sqlType", "proc");
				i.setClass(this, PersonChooseActivity.class);
				startActivityForResult(i, REQUEST_CODE_PERSON_CHOOSE);
				break;
			case com.android.dtaq.ui.R.id.upload_btn://确认指派
				// An empty or whitespace-only handling text is reported before a missing person;
				// each failure returns without submitting.
				if ("".equals(deal_edit.getText().toString().trim())) {
					showToast("请填写处理内容！");
					return;
				}
				if (person_id == null || "".equals(person_id)) {
					showToast("请选择责任人！");
					return;
				}
				upload();
				break;
			default:
				break;
		}
	}
	/**
	 * 图片预览
	 */
	@Override
	public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view,
									 int position, String model, List<String> models) {
		// Any tapped photo opens the preview of the whole layout; the position and model arguments
		// are not used.
		photoPreView(mPhotosSnpl);
	}


	/**
	 * 人员选择返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and other request codes leave the previous person unchanged.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PERSON_CHOOSE) {
			// Missing extras become empty strings, so person_id is never null after a pick, and an
			// empty id still fails the submit check.
			person_name = data.getStringExtra("person_name")==null?"":data.getStringExtra("person_name");
			person_id = data.getStringExtra("person_id")==null?"":data.getStringExtra("person_id");
			person_text.setText(person_name);
		}
	}
	/**
	 * 处理初始数据加载(0)和指派提交(1)的结果
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 0 is the load reply and what 1 the submit reply; other codes are ignored.
			switch (msg.what) {
				case 0:
					dissCustomDialog();
					PubData res = (PubData) msg.obj;
					// Load success needs code "00" and a non-empty data map; anything else,
					// including a null reply, shows the load-failure toast.
					if (res != null && res.getCode().equals("00") && res.getData().size()>0) {
						odept_id = res.getData().get("ODEPT_ID")==null? "" : (String) res
								.getData().get("ODEPT_ID");
						// Only row 0 of the hazard list is used, and each null field in it is
						// shown as empty.
						danger_info_list = (List<Map<String, Object>>) res.getData().get("DANGER_INFO_LIST");
						content = danger_info_list.get(0).get("OCONTENT") == null ? "" : (String)danger_info_list.get(0).get("OCONTENT");
						close_time = danger_info_list.get(0).get("OCLOSE_TIME") == null ? "" : (String)danger_info_list.get(0).get("OCLOSE_TIME");
						security = danger_info_list.get(0).get("OSECURITY") == null ? "" : (String)danger_info_list.get(0).get("OSECURITY");
						danger_loader_id = danger_info_list.get(0).get("ODANGER_LOADER_ID") == null ? "" : (String)danger_info_list.get(0).get("ODANGER_LOADER_ID");
						problem_edit.setText(content);
						date_text.setText(close_time);
						security_text.setText(security);

						process_list = (List<Map<String, Object>>) res
								.getData().get("PROCESS_LIST");
						printprocess();

						file_list = (List<Map<String, Object>>) res
								.getData().get("FILE_LIST");
						// Photos are set only when attachments exist; an empty list leaves the
						// layout as it was.
						if (file_list != null && file_list.size() > 0) {
							List<String> urlList = new ArrayList<String>();
							// Each attachment URL is this fixed prefix plus the stored relative
							// path; a null path yields just the prefix.
							String terminalIP = "https://dtaq.example/";
							for (int i = 0; i < file_list.size(); i++) {
								String attach_path = file_list.get(i).get("ATTACHMENTPATH")==null?"":(String)file_list.get(i).get("ATTACHMENTPATH");
								String imgUrl = terminalIP + attach_path;
								urlList.add(imgUrl);
							}
							mPhotosSnpl.setData(urlList);
						}
						inspect_result_list = (List<Map<String, Object>>) res
								.getData().get("INSPECT_RESULT_LIST");
						System.out.println("inspect_result_list.size>>>>>>>>>>"+(inspect_result_list == null ? 0 : inspect_result_list.size()));
						// The inspection section is shown and its adapter built only when rows
						// exist.
						if(inspect_result_list==null||inspect_result_list.size()==0){
							inspect_result_layout.setVisibility(View.GONE);
						}else{
							inspect_result_layout.setVisibility(View.VISIBLE);
							printinspectresult();
						}
						break;
					} else {
						showToast("网络异常,获取初始数据失败！");
					}
					break;
				case 1:
					dissCustomDialog();
					res = (PubData) msg.obj;
					// Submit success is code "01", not "00" as for loading; on success clearData
					// returns RESULT_OK and closes the screen.
					if (res != null && "01".equals(res.getCode())) {
						showToast("指派提交成功!");
						clearData();
						break;
					} else {
						showToast("指派提交失败!");
						break;
					}
			}
		}
	};

	/**
	 * One row per inspection record: inspector name, finish time and a grid of measured items
	 * parsed from the record's ORESULT string.
	 */
	class Inspect_Result_List_Adapter extends BaseAdapter {

		public Inspect_Result_List_Adapter() {

		}

		/**
		 * Reads the shared inspect_result_list on each call, so the count follows whatever the
		 * last load stored.
		 */
		public int getCount() {
			return inspect_result_list == null || inspect_result_list.size() == 0 ? 0 : inspect_result_list.size();
		}

		public List<Map<String, Object>> getItem(int position) {
			return (List) inspect_result_list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Uses the holder pattern: a recycled view keeps its child references in its tag, so only
		 * new views are inflated and looked up.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater
					.from(PatrolOverTimeAssignActivity.this);
			Holder vh = null;
			if (convertView == null) {
				vh = new Holder();
				convertView = inflater.inflate(
						com.android.dtaq.ui.R.layout.inspect_result_item, null);
				vh.name_text = (TextView) convertView
						.findViewById(com.android.dtaq.ui.R.id.name_text);
				vh.time_text = (TextView) convertView
						.findViewById(com.android.dtaq.ui.R.id.time_text);
				vh.gridview = (MyGridView) convertView
						.findViewById(com.android.dtaq.ui.R.id.gridview);
				convertView.setTag(vh);
			} else {
				vh = (Holder) convertView.getTag();
			}

			String name = inspect_result_list.get(position).get("OUSER_NAME") == null ? "" : (String) inspect_result_list.get(position).get("OUSER_NAME");
			String time = inspect_result_list.get(position).get("OFINISH_TIME")==null? "" : (String) inspect_result_list.get(position).get("OFINISH_TIME");
			String value = inspect_result_list.get(position).get("ORESULT") == null ? "" : (String) inspect_result_list.get(position).get("ORESULT");
			// ORESULT holds items separated by "#", each item "id,value,state". For
			// "a,1.5,200#b,3" the first item becomes {QID a, QVALUE 1.5, QSTATE 200} and "b,3" is
			// skipped for having fewer than three parts; parts beyond the third are ignored. An
			// empty ORESULT yields an empty grid.
			String[] result = value.split("#");
			List<Map<String, Object>> list_temp = new ArrayList<>();
			for(String str : result){
				Map<String, Object> map = new HashMap<>();
				String[] s = str.split(",");
				if (s.length < 3) {
					continue;
				}
				map.put("QID",s[0]);
				map.put("QVALUE",s[1]);
				map.put("QSTATE",s[2]);
				list_temp.add(map);
			}
			vh.name_text.setText("检化员："+name);
			vh.time_text.setText("检化时间："+time);
			// A new grid adapter is built on every bind, so a recycled row never shows the
			// previous record's items.
			ResultAdapter resultadapter = new ResultAdapter(list_temp);
			vh.gridview.setAdapter(resultadapter);

			return convertView;
		}

		private class Holder {
			private TextView name_text;
			private TextView time_text;
			private MyGridView gridview;
		}
	}



	/**
	 * Grid adapter for the parsed items of one inspection record, holding the list it is given.
	 */
	class ResultAdapter extends BaseAdapter {
		private List<Map<String, Object>> list;
		public ResultAdapter(List<Map<String, Object>> list) {
			this.list = list;
		}
		@Override
		public int getCount() {
			System.out.println("size>>>>>>>>>>"+list.size());
			return  list == null || list.size() == 0 ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater
					.from(PatrolOverTimeAssignActivity.this);
			Result_Holder vh = null;
			if (convertView == null) {
				vh = new Result_Holder();
				convertView = inflater.inflate(
						com.android.dtaq.ui.R.layout.inspect_result_item2, null);
				vh.name_text = (TextView) convertView
						.findViewById(com.android.dtaq.ui.R.id.name_text);
				vh.value_text = (TextView) convertView
						.findViewById(com.android.dtaq.ui.R.id.value_text);
				convertView.setTag(vh);
			} else {
				vh = (Result_Holder) convertView.getTag();
			}

			String value = list.get(position).get("QVALUE") == null ? "" : (String) list.get(position).get("QVALUE");
			String name = list.get(position).get("QID")==null? "" : (String) list.get(position).get("QID");
			String state = list.get(position).get("QSTATE")==null? "" : (String) list.get(position).get("QSTATE");

			// The item id is turned into a display name through CheckTerm before it is shown.
			name = CheckTerm.GetTermName(name);
			vh.name_text.setText(name);
			vh.value_text.setText(value);
			// State "200" colours the value opaque red; any other state, including empty, colours
			// it opaque green. Both branches set the colour so a recycled view does not keep the
			// old one.
			if("200".equals(state)){
				vh.value_text.setTextColor(0xffff0000);
			}else{
				vh.value_text.setTextColor(0xff00ff00);
			}
			return convertView;
		}

		class Result_Holder {
			private TextView name_text;
			private TextView value_text;
		}
	}

	/**
	 * 历史处理记录
	 */
	class Process_List_Adapter extends BaseAdapter {
		public Process_List_Adapter() {

		}

		/**
		 * A null list counts as zero rows.
		 */
		public int getCount() {
			if (process_list == null)
				return 0;
			else
				return process_list.size();
		}

		public List<Map<String, Object>> getItem(int position) {
			return (List) process_list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater
					.from(PatrolOverTimeAssignActivity.this);
			ViewHolder vh = null;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = inflater.inflate(
						com.android.dtaq.ui.R.layout.process_list_item, null);
				vh.iv_text = (TextView) convertView.findViewById(com.android.dtaq.ui.R.id.iv_text);
				vh.itemname = (TextView) convertView
						.findViewById(com.android.dtaq.ui.R.id.itemname);
				vh.itemtime = (TextView) convertView
						.findViewById(com.android.dtaq.ui.R.id.itemtime);
				vh.itemcontent = (TextView) convertView
						.findViewById(com.android.dtaq.ui.R.id.itemcontent);
				vh.department_text = (TextView) convertView
						.findViewById(com.android.dtaq.ui.R.id.department_text);
				vh.line1 = (TextView) convertView.findViewById(com.qmuiteam.qmui.R.id.line1);
				vh.line2 = (TextView) convertView.findViewById(R.id.line2);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Both line views are hidden only when the list has exactly one row; the else branch
			// restores them because views are recycled.
			if(position == 0 && process_list.size()== 1){
				vh.line1.setVisibility(View.INVISIBLE);
				vh.line2.setVisibility(View.INVISIBLE);
			}else{
				vh.line1.setVisibility(View.VISIBLE);
				vh.line2.setVisibility(View.VISIBLE);
			}

			String itemname = process_list.get(position).get("OUSER_NAME")==null? "" : process_list.get(position).get("OUSER_NAME").toString();
			String itemtime = process_list.get(position).get("OCREATE_DATE")==null? "" : process_list.get(position).get("OCREATE_DATE").toString();
			String itemcontent = process_list.get(position).get("OCONTENT")==null? "" : process_list.get(position).get("OCONTENT").toString();
			String user_role = process_list.get(position).get("USER_ROLE")==null? "" : process_list.get(position).get("USER_ROLE").toString();
			String department_name = process_list.get(position).get("ODEPARTMENT_NAME")==null? "" : process_list.get(position).get("ODEPARTMENT_NAME").toString();
			// Role codes 40, 30 and 20 pick three different one-character labels; any other role,
			// including empty, gets the fourth label.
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
	 * Builds a fresh adapter over the current process_list after each load.
	 */
	private void printprocess() {
		process_adapter = new Process_List_Adapter();
		history_listview.setAdapter(process_adapter);

	}

	private void printinspectresult() {
		inspect_result_adapter = new Inspect_Result_List_Adapter();
		inspect_result_listview.setAdapter(inspect_result_adapter);
	}

	/**
	 * Builds a new year-month-day picker on each tap, opening at the current date and limited to a
	 * fixed range; a confirmed pick is written to date_text through getTime.
	 */
	private void showTimePicker() {
		// 时间选择器
		Calendar selectedDate = Calendar.getInstance();
		Calendar startDate = Calendar.getInstance();
		// Calendar months are zero-based, so the month arguments of both range bounds are one less
		// than the calendar month they name.
		startDate.set(2016, 6, 6);
		Calendar endDate = Calendar.getInstance();
		endDate.set(2027, 4, 1);

		// 时间选择器
		timePicker = new TimePickerView.Builder(this,
				new TimePickerView.OnTimeSelectListener() {
					@Override
					public void onTimeSelect(Date date, View v) {//选中事件回调
						// getTime comes from the base activity; its output format decides what
						// upload later strips.
						String time_begin = getTime(date);
						date_text.setText(time_begin);
					}
				})
				.setDate(selectedDate).setRangDate(startDate, endDate)
				.setLayoutRes(com.android.dtaq.ui.R.layout.pickerview_custom_time, new CustomListener() {

					@Override
					public void customLayout(View v) {
						final TextView tv_finish = (TextView) v
								.findViewById(com.android.dtaq.ui.R.id.tv_finish);
						final ImageView ivCancel = (ImageView) v
								.findViewById(com.android.dtaq.ui.R.id.iv_cancel);
						tv_finish.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// returnData hands the wheel's current value to onTimeSelect;
								// dismiss alone, as on cancel, leaves date_text unchanged.
								timePicker.returnData();
								timePicker.dismiss();
							}
						});
						ivCancel.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								timePicker.dismiss();
							}
						});

					}
				}).setType(new boolean[] { true, true, true, false, false, false })// 只显示年月日
				.isCenterLabel(false)
				.setDividerColor(getResources().getColor(
						com.android.dtaq.ui.R.color.bule_defult)).build();
		timePicker.show();
	}
	// 语句转文字
	private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the voicesend action is registered here, and the action is still checked before
			// reading extras.
			if (intent.getAction().equals("action.voicesend")) {
				int flag = intent.getIntExtra("number", 1);
				String msg = intent.getStringExtra("msg");
				// Text is appended only for replies tagged 118, matching the request sent from
				// deal_image; a missing number defaults to 1 and is ignored.
				if (flag == 118) {
					deal_edit.setText(deal_edit.getText().toString() + msg);
				}
			}
		}
	};
	/**
	 * Releases what initData set up: stops the speech service and unregisters the receiver.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Intent i = new Intent(this, ItaService.class);
		stopService(i);
		unregisterReceiver(voiceBroadcastReceiver);
	}
}
