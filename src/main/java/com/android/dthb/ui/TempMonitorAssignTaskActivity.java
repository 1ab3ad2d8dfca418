/*
 * Shows one hazard's history, photos, check items and earlier inspection results, and lets the
 * user submit an assignment, an escalation request, an inspection request or a send-back for the
 * task. initView binds the widgets and reads task_id and danger_id from the launching Intent;
 * initData starts the voice service, registers the voice receiver and calls getInitData, whose
 * reply fills the fields and lists. The four upload methods and getInitData each pass a call map
 * and a distinct what code to PubCommonServiceImpl.loadData, and the shared handler switches on
 * that code. Field state ("100" or "200"), kept by the radio group, and the check box together
 * decide which upload the process button sends.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.android.dtaq.ui.R;
import com.android.dthb.base.CommonActivity;
import com.android.dthb.service.ItaService;
import com.android.dthb.util.CheckTerm;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.view.MyGridView;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 指派任务界面
 * 
 */
public class TempMonitorAssignTaskActivity extends CommonActivity implements View.OnClickListener, 
                 RadioGroup.OnCheckedChangeListener, BGANinePhotoLayout.Delegate {
	private TextView title_tv;
	private Button back,upload;
	private EditText problem_edit,handle_edit,apply_edit,inspect_edit; // 隐患内容
	private TextView person_text,leader_text,date_text,security_text; //责任人姓名，请示人员姓名，停工时间,安全包保人
	private ImageView handle_image,apply_image,inspect_image; // 处理要求,请示内容,检化要求语音
	private CheckBox check_box; //要求检化复选框
	private RadioGroup radio_group; // 处理类型
	private RadioButton assign_radio_btn,apply_radio_btn;
	private LinearLayout radio_layout,inspect_result_layout,assign_layout,apply_layout,deal_layout,inspect_layout; // (处理类型)所在布局，(下面界面处理)所在布局
	private RelativeLayout person_layout,leader_layout,security_layout;
	private MyListViewForScorllView history_listview,inspect_result_listview; // 任务处理过程listview
	
	/**
	 * task_id keys every upload and danger_id keys the initial load; both come from the launching
	 * Intent. leader_id and person_id stay null until a chooser returns or clearData blanks them.
	 */
	private String task_id,danger_id,leader_id,person_id,security; // 任务id，隐患id
	private String person_name,leader_name; // 责任人姓名,请示人员姓名
	/**
	 * state starts at "100", the assign branch of the process button; onCheckedChanged switches it
	 * between "100" and "200".
	 */
	private String state = "100",content,close_time,danger_loader_id; // 处理类型，隐患内容,隐患定级时间,隐患定级人id
	
	/**
	 * Check-item rows for the grid. Each map carries QID and QTYPE, and the activity adds
	 * is_choose. The whole list is replaced by CHECK_TERM_LIST when the initial data arrives.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> danger_info_list = new ArrayList<Map<String, Object>>();
	private DatabaseHelper mDbHelper;
	
	private MyGridView gridview;
	private MyAdapter adapter;
	
	/**
	 * History entries from PROCESS_LIST. Besides the history view, its size decides whether the
	 * loader sees the radio group (at most one entry).
	 */
	private List<Map<String, Object>> process_list = new ArrayList<Map<String, Object>>();
	private Process_List_Adapter process_adapter;
	
	private List<Map<String, Object>> file_list = new ArrayList<Map<String, Object>>();
	private BGANinePhotoLayout mPhotosSnpl;
	
	private Button back_btn,upload_btn; // 退回按钮,处理按钮
	
	private String odept_id; // 部门ID
	
	/**
	 * Rows of INSPECT_RESULT_LIST. Each row's ORESULT string is split into item rows by
	 * Inspect_Result_List_Adapter.
	 */
	private List<Map<String,Object>> inspect_result_list = new ArrayList<Map<String,Object>>(); // 检化信息
	private Inspect_Result_List_Adapter inspect_result_adapter;
	
	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell which child
	 * screen returned.
	 */
	private static final int REQUEST_CODE_CHOOSE_PHOTO = 1; // 拍照
	private static final int REQUEST_CODE_PHOTO_PREVIEW = 2; // 图片预览
	private static final int REQUEST_CODE_PERSON_CHOOSE = 3; // 责任人选择
	private static final int REQUEST_CODE_PERSON_CHOOSE2 = 4; // 请示人选择
	private static final int  REQUEST_CODE_DEAL = 5; // 处理页面
	
	@Override
	protected int getLayoutId() {
		return R.layout.tempmonitorassigntask;
	}

	/**
	 * Binds every widget, wires listeners and reads the task and hazard ids. Nothing is loaded
	 * here; the fields get filled later from getInitData's reply.
	 */
	@Override
	protected void initView() {
		title_tv = (TextView) bindViewId(R.id.title_text);
		title_tv.setText("指派任务");
		back = (Button) bindViewId(R.id.btn_back);
		upload = (Button) bindViewId(R.id.btn_next);
		upload.setVisibility(View.VISIBLE);
		upload.setText("处理");
		problem_edit = (EditText) bindViewId(R.id.problem_edit);
		handle_edit  = (EditText) bindViewId(R.id.handle_edit);
		apply_edit   = (EditText) bindViewId(R.id.apply_edit);
		inspect_edit = (EditText) bindViewId(R.id.inspect_edit);
		person_text  = (TextView) bindViewId(R.id.person_text);
		leader_text  = (TextView) bindViewId(R.id.leader_text);
		date_text    = (TextView) bindViewId(R.id.date_text);
		security_text= (TextView) bindViewId(R.id.security_text);
		handle_image = (ImageView) bindViewId(R.id.handle_image);
		apply_image  = (ImageView) bindViewId(R.id.apply_image);
		inspect_image  = (ImageView) bindViewId(R.id.inspect_image);
		check_box = (CheckBox) bindViewId(R.id.check_box);
		radio_group  = (RadioGroup) bindViewId(R.id.radio_group);
		assign_radio_btn = (RadioButton) bindViewId(R.id.assign_radio_btn);
		apply_radio_btn  = (RadioButton) bindViewId(R.id.apply_radio_btn);
		radio_layout     = (LinearLayout) bindViewId(R.id.radio_layout);
		inspect_result_layout = (LinearLayout) bindViewId(R.id.inspect_result_layout);
		assign_layout    = (LinearLayout) bindViewId(R.id.assign_layout);
		apply_layout     = (LinearLayout) bindViewId(R.id.apply_layout);
		deal_layout      = (LinearLayout) bindViewId(R.id.deal_layout);
		inspect_layout      = (LinearLayout) bindViewId(R.id.inspect_layout);
		person_layout    = (RelativeLayout) bindViewId(R.id.person_layout);
		leader_layout    = (RelativeLayout) bindViewId(R.id.leader_layout);
		security_layout    = (RelativeLayout) bindViewId(R.id.security_layout);
		history_listview = (MyListViewForScorllView) bindViewId(R.id.history_listview);
		inspect_result_listview = (MyListViewForScorllView) bindViewId(R.id.inspect_result_listview);
		upload_btn  = (Button) bindViewId(R.id.upload_btn);
		back_btn    = (Button) bindViewId(R.id.back_btn);
		mPhotosSnpl = (BGANinePhotoLayout) bindViewId(R.id.snpl_moment_add_photos);
		mPhotosSnpl.setDelegate(this);
		gridview    = (MyGridView) bindViewId(R.id.gridview);
		adapter   = new MyAdapter();
		gridview.setAdapter(adapter);
		// Grid taps only rewrite the flags in list and redraw; nothing is sent until the process
		// button collects the chosen QIDs.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String is_choose = "",type = "";
				is_choose = list.get(position).get("is_choose") == null ? "0" : (String)list.get(position).get("is_choose");
				// A QTYPE of "1" or "2" marks an item that selects or clears the whole set; any
				// other or missing QTYPE toggles only that item.
				type = list.get(position).get("QTYPE") == null ? "0" : (String)list.get(position).get("QTYPE");
				if("1".equals(type)){
		    		list.get(position).put("QTYPE", "2");
		    		// Starts at index 1, so the item at index 0 is never marked chosen. Example:
		    		// tapping a QTYPE "1" item in a 4-item list sets it to "2" and sets is_choose
		    		// "1" on items 1 to 3; tapping it again sets it to "1" and clears them.
		    		for(int i=1;i<list.size();i++){
		    			list.get(i).put("is_choose", "1");
		    		}
		    	}else if("2".equals(type)){
		    		list.get(position).put("QTYPE", "1");
		    		for(int i=1;i<list.size();i++){
		    			list.get(i).put("is_choose", "0");
		    		}
		    	}else{
		    		if("1".equals(is_choose)){
		    			list.get(position).put("is_choose", "0");
		    		}else{
		    			list.get(position).put("is_choose", "1");
		    		}
		    	}
				adapter.notifyDataSetChanged();
			}
		
		});
		
		// Gives access to the signed-in user; its user id is compared with danger_loader_id to
		// choose which controls show.
		mDbHelper = new DatabaseHelper(this);
		
		back.setOnClickListener(this);
		upload.setOnClickListener(this);
		handle_image.setOnClickListener(this);
		apply_image.setOnClickListener(this);
		inspect_image.setOnClickListener(this);
		person_layout.setOnClickListener(this);
		leader_layout.setOnClickListener(this);
		security_layout.setOnClickListener(this);
		date_text.setOnClickListener(this);
		check_box.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		upload_btn.setOnClickListener(this);
		// The listener is attached before the next line checks the assign button, so
		// onCheckedChanged runs right away with state "100". Because danger_loader_id is still
		// null at that point, the id check fails, hiding radio_layout and showing back_btn until
		// the loaded data recomputes both.
		radio_group.setOnCheckedChangeListener(this);
		
		assign_radio_btn.setChecked(true);
		
		Intent intent = getIntent();
		task_id  = intent.getStringExtra("task_id");
		danger_id = intent.getStringExtra("danger_id");
		
	}

	/**
	 * Single callback for all five service calls; msg.what is the code passed to loadData and
	 * msg.obj is the PubData reply. Each case first dismisses the progress dialog opened by the
	 * call.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

		@SuppressWarnings("unchecked")
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: //加载任务需要的初始信息
				dissCustomDialog();
				PubData pubData0 = (PubData) msg.obj;
				// The load counts as successful only with code "00" and a non-empty data map; the
				// upload cases below expect "01" instead.
				if(pubData0.getCode().equals("00") && pubData0.getData().size() > 0){
						odept_id = pubData0.getData().get("ODEPT_ID") == null ? ""
								: (String)pubData0.getData().get("ODEPT_ID");
						// Only the first row of DANGER_INFO_LIST is read, for the content, close
						// time, security person and loader id.
						danger_info_list = (List<Map<String, Object>>)pubData0.getData().get("DANGER_INFO_LIST");
						content    = danger_info_list.get(0).get("OCONTENT") == null ? ""
								: (String)danger_info_list.get(0).get("OCONTENT");
						close_time = danger_info_list.get(0).get("OCLOSE_TIME") == null ? ""
								: (String)danger_info_list.get(0).get("OCLOSE_TIME");
						security = danger_info_list.get(0).get("OSECURITY") == null ? ""
								: (String)danger_info_list.get(0).get("OSECURITY");
						danger_loader_id = danger_info_list.get(0).get("ODANGER_LOADER_ID") == null ? ""
								: (String)danger_info_list.get(0).get("ODANGER_LOADER_ID");
						problem_edit.setText(content); // 隐患内容
						date_text.setText(close_time); // 隐患定级时间
						security_text.setText(security); //隐患安全包保人
						
						process_list = (List<Map<String,Object>>)pubData0.getData().get("PROCESS_LIST");
						// Builds a new history adapter over the process_list just assigned.
						printprocess(); // 打印历史处理信息
						
						file_list = (List<Map<String,Object>>)pubData0.getData().get("FILE_LIST");
						if(file_list != null && file_list.size() > 0){
							ArrayList<String> photoPaths = new ArrayList<String>();
							for(int i=0;i<file_list.size();i++){
								String path = "";
								path = file_list.get(i).get("ATTACHMENTPATH") == null ? ""
										: (String)file_list.get(i).get("ATTACHMENTPATH");
								// Stored paths are relative; a fixed base URL is prepended before
								// the photo layout shows them. The layout is left unchanged when
								// FILE_LIST is null or empty.
								path = "https://files.example/" + path;
								photoPaths.add(path);
							}
							mPhotosSnpl.setData(photoPaths);
						}
						
						// Same rule as in onCheckedChanged. The user whose id equals
						// danger_loader_id gets no send-back button and sees the assign/request
						// choice only while the history has at most one entry. Every other user
						// gets the send-back button and no choice.
						if(mDbHelper.getUserInfo().getUserId().equals(danger_loader_id)){
							if(process_list.size() <= 1){
								radio_layout.setVisibility(View.VISIBLE);
							}else{
								radio_layout.setVisibility(View.GONE);
							}
							back_btn.setVisibility(View.GONE);
						}else{
							radio_layout.setVisibility(View.GONE);
							back_btn.setVisibility(View.VISIBLE);
						}
						
						// Replaces the list the grid adapter reads through the outer field. The
						// adapter is only notified when the new list has rows; getCount covers a
						// null list.
						list = (List<Map<String, Object>>)pubData0.getData().get("CHECK_TERM_LIST"); // 检查项列表
						odept_id = pubData0.getData().get("ODEPT_ID") == null ? ""
								: (String)pubData0.getData().get("ODEPT_ID"); // 部门ID
						if(list != null && list.size() > 0){
							adapter.notifyDataSetChanged();
						}
						
						// The result section shows only when rows exist. A new adapter is created
						// each time through printinspectresult.
						inspect_result_list = (List<Map<String,Object>>)pubData0.getData().get("INSPECT_RESULT_LIST"); // 检化信息
				    	System.out.println("inspect_result_list.size>>>>>>>>>>"+(inspect_result_list == null ? 0 : inspect_result_list.size()));
				    	if(inspect_result_list != null && inspect_result_list.size() != 0){
				    		inspect_result_layout.setVisibility(View.VISIBLE);
				    		printinspectresult();
				    	}else{
				    		inspect_result_layout.setVisibility(View.GONE);
				    	}
				}else{
					showToast("网络异常,获取初始数据失败！");
				}
				break;
			// Cases 1 to 4 handle the four uploads alike: on code "01" clearData closes the screen
			// with RESULT_OK, otherwise a toast reports failure and the input stays.
			case 1: //上传指派任务
				dissCustomDialog();
				PubData pubData1 = (PubData) msg.obj;
				if(pubData1.getCode().equals("01")){
					showToast("提交成功!");
					clearData();
				}else{
					showToast("网络异常，上传失败！");
				}
				break;
			case 2: //上传请示任务
				dissCustomDialog();
				PubData pubData2 = (PubData) msg.obj;
				if(pubData2.getCode().equals("01")){
					showToast("提交成功!");
					clearData();
				}else{
					showToast("网络异常，上传失败！");
				}
				break;
			case 3: //上传检化任务
				dissCustomDialog();
				PubData pubData3 = (PubData) msg.obj;
				if(pubData3.getCode().equals("01")){
					showToast("提交成功!");
					clearData();
				}else{
					showToast("网络异常，上传失败！");
				}
				break;
			case 4: //退回上一步
				dissCustomDialog();
				PubData pubData4 = (PubData) msg.obj;
				if(pubData4.getCode().equals("01")){
					showToast("提交成功!");
					clearData();
				}else{
					showToast("网络异常，上传失败！");
				}
				break;
			}
		}

	};
	
    /**
     * Requests all initial data for the hazard in one stored-procedure call; the reply comes back
     * to the handler with what code 0.
     */
    private void getInitData(){
		showCustomDialog();
		Map<String, Object> resMap = new HashMap<String,Object>();
		resMap.put("QDANGER_ID", danger_id);
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "DTHB_TEMPMONITOR_PKS.GET_HISTORY_PROCESS");
		PubCommonServiceImpl pubCommon = new PubCommonServiceImpl();
		pubCommon.loadData(resMap, handler, 0);
    }
     
    /**
     * Sends the chosen responsible person and the handling text; reply code 1.
     */
    private void uploadAssign(){
    	showCustomDialog();
    	Map<String, Object> resMap = new HashMap<String,Object>();
		resMap.put("QTASK_ID", task_id);
		resMap.put("QPERSON_ID", person_id);
		resMap.put("QCONTENT", handle_edit.getText().toString().trim());
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "DTHB_TEMPMONITOR_PKS.ASSIGN_TASK_UPLOAD");
		PubCommonServiceImpl pubCommon = new PubCommonServiceImpl();
		pubCommon.loadData(resMap, handler, 1);
    }
    
    /**
     * Sends the request text and the chosen leader as QHEADER_ID; reply code 2.
     */
    private void uploadApply(){
    	showCustomDialog();
    	Map<String, Object> resMap = new HashMap<String,Object>();
		resMap.put("QTASK_ID", task_id);
		resMap.put("QTASK_DESC", apply_edit.getText().toString().trim());
		resMap.put("QHEADER_ID", leader_id);
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "DTHB_TEMPMONITOR_PKS.ASSIGN_APPLY");
		PubCommonServiceImpl pubCommon = new PubCommonServiceImpl();
		pubCommon.loadData(resMap, handler, 2);
    }
    
    /**
     * inspect_term is the comma-joined QID list built in onClick. The inspection demand text goes
     * with it; reply code 3.
     */
    private void uploadInspect(String inspect_term){
    	showCustomDialog();
    	Map<String, Object> resMap = new HashMap<String,Object>();
		resMap.put("QTASK_ID", task_id);
		resMap.put("QINSPECTION_DEMAND", inspect_edit.getText().toString().trim());
		resMap.put("QINSPECTION_TERM", inspect_term);
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "DTHB_TEMPMONITOR_PKS.ASSIGN_TASK_INSPECT_UPLOAD");
		PubCommonServiceImpl pubCommon = new PubCommonServiceImpl();
		pubCommon.loadData(resMap, handler, 3);
    }

    /**
     * Reuses handle_edit as the send-back reason, the same field the assign path sends as content;
     * reply code 4.
     */
    private void upload_fallback(){
    	showCustomDialog();
    	Map<String, Object> resMap = new HashMap<String,Object>();
		resMap.put("QTASK_ID", task_id);
		resMap.put("QBACK_REASON", handle_edit.getText().toString().trim());
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "DTHB_TEMPMONITOR_PKS.ASSIGN_FALLBACK");
		PubCommonServiceImpl pubCommon = new PubCommonServiceImpl();
		pubCommon.loadData(resMap, handler, 4);
    }
    
	/**
	 * The voice service and this receiver must be running before a microphone tap in onClick
	 * broadcasts action.voiceReceive. onDestroy stops and unregisters both.
	 */
	@Override
	protected void initData() {
		Intent voiceintent = new Intent(this,ItaService.class);
		startService(voiceintent);
		
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.voicesend");
        this.registerReceiver(voiceBroadcastReceiver, intentFilter);
        
		getInitData();
	}

	/**
	 * Appends recognized text to the field whose number matches the one onClick sent: 118 to
	 * handle_edit, 116 to apply_edit, 119 to inspect_edit.
	 */
	private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("action.voicesend")){
				// A missing number defaults to 1, which matches no branch, so the text is dropped.
				int flag = intent.getIntExtra("number", 1);
				String msg = intent.getStringExtra("msg");
				if(flag == 118){
					handle_edit.setText(handle_edit.getText().toString() + msg);
				}else if(flag == 116){
					apply_edit.setText(apply_edit.getText().toString() + msg);
				}else if(flag == 119){
					inspect_edit.setText(inspect_edit.getText().toString() + msg);
				}
			}
		}
		
	};
	
	/**
	 * Runs only after a successful upload. Besides blanking the inputs and the chosen ids, it
	 * returns RESULT_OK and closes the screen.
	 */
	@Override
	protected void clearData() {
		handle_edit.setText(""); // 处理要求内容
		apply_edit.setText(""); // 请示内容
		inspect_edit.setText(""); // 检化要求内容
		person_id = ""; // 责任人id
		person_text.setText(""); // 责任人名字
		leader_id = "";
		leader_text.setText("");
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.handle_image: // 处理要求语音
			intent = new Intent();
			intent.setAction("action.voiceReceive");
			intent.putExtra("number", 118);
			sendBroadcast(intent);
			break;
		case R.id.apply_image: // 请示语音
			intent = new Intent();
			intent.setAction("action.voiceReceive");
			intent.putExtra("number", 116);
			sendBroadcast(intent);
			break;
		case R.id.inspect_image: // 检化语音
			intent = new Intent();
			intent.setAction("action.voiceReceive");
			intent.putExtra("number", 119);
			sendBroadcast(intent);
			break;
		// The responsible-person chooser is given odept_id from the loaded data. It is blank until
		// getInitData succeeds.
		case R.id.person_layout: 
			intent = new Intent();
			intent.putExtra("dept_id", odept_id);
			intent.putExtra("type", "000");
			intent.putExtra("sqlKey", "DTHB_EQUIPMENT_PKS.GET_EQUIPMENT_PERSONLIST");
			intent.putExtra("sqlType", "proc"); 
			intent.setClass(this, PersonChooseActivity.class);
			startActivityForResult(intent,REQUEST_CODE_PERSON_CHOOSE);
			break;
		// The leader chooser gets no department. Its result returns under
		// REQUEST_CODE_PERSON_CHOOSE2 and fills leader_id.
		case R.id.leader_layout: //获取请示人员
			intent = new Intent();
			intent.putExtra("type", "100");
			intent.putExtra("sqlKey", "DTHB_EQUIPMENT_PKS.GET_CONSULT_PERSONLIST");
			intent.putExtra("sqlType", "proc"); 
			intent.setClass(this, PersonChooseActivity.class);
			startActivityForResult(intent,REQUEST_CODE_PERSON_CHOOSE2);
			break;
		case R.id.security_layout:
			
			break;
		case R.id.date_text:
			
			break;
		// Checking switches the form to inspection: the grid and inspection inputs appear and any
		// chosen responsible person is cleared, so uploadAssign cannot send a stale one.
		// Unchecking restores the person and handling views but leaves the check flags as they
		// are.
		case R.id.check_box: // 是否需要检化，切换检化项与责任人、处理要求的显示
			if(check_box.isChecked()){
				gridview.setVisibility(View.VISIBLE);
				person_id = "";
				person_text.setText("");
				person_layout.setVisibility(View.GONE);
				deal_layout.setVisibility(View.GONE);
				inspect_layout.setVisibility(View.VISIBLE);
			}else{
				gridview.setVisibility(View.GONE);
				person_layout.setVisibility(View.VISIBLE);
				deal_layout.setVisibility(View.VISIBLE);
				inspect_layout.setVisibility(View.GONE);
			}
			break;
		// A send-back needs only a non-blank reason in handle_edit.
		case R.id.back_btn: //退回上一步
			if("".equals(handle_edit.getText().toString().trim())){
				showToast("请填写回退原因！");
			}else{
				upload_fallback(); // 上传退回信息
			}
			break;
		// In assign state, the check box chooses an inspection or an assignment upload; in request
		// state it is ignored.
		case R.id.upload_btn: //处理按钮，分指派和请示两种
			if("100".equals(state)){
				if(check_box.isChecked()){
					String inspect_value = "";
					// Joins the QIDs of chosen items in list order. Example: items with QIDs A, B,
					// C where only A and C have is_choose "1" give "A,C". A chosen item with no
					// QID adds an empty entry.
					for(int i=0;list != null && i<list.size();i++){
						String choose = "";
						choose = list.get(i).get("is_choose") == null ? "0"
								: (String)list.get(i).get("is_choose");
						if("1".equals(choose)){
							if(inspect_value.length() > 0){
								String id = list.get(i).get("QID") == null ? ""
										: (String)list.get(i).get("QID");
							    inspect_value = inspect_value + "," + id;
							}else{
								inspect_value = list.get(i).get("QID") == null ? ""
										: (String)list.get(i).get("QID");
							}
						}
					}
					// The inspection text is checked before the chosen items, so with both missing
					// only the text toast shows.
					if("".equals(inspect_edit.getText().toString().trim())){
						showToast("请填写检化要求！");
					}else{
						if(inspect_value.length() == 0){
							showToast("请选择检化项！");
						}else{
							uploadInspect(inspect_value);
						}
					}
				}else{
					if("".equals(handle_edit.getText().toString().trim())){
						showToast("请填写处理要求！");
					}else{
						// person_id is null before any choice and "" after clearing, so both count
						// as unset.
						if(person_id == null || "".equals(person_id)){
							showToast("请选择责任人！");
						}else{
							uploadAssign();
						}
					}
				}
			}else{
				if("".equals(apply_edit.getText().toString().trim())){
					showToast("请填写请示内容！");
				}else{
					if(leader_id == null || "".equals(leader_id)){
						showToast("请选择请示人员！");
					}else{
						uploadApply();
					}
				}
			}
			break;
		// The title-bar button opens the handling screen for the hazard; a RESULT_OK from it
		// closes this screen too.
		case R.id.btn_next: // 跳转到处理页面
			intent = new Intent();
			intent.putExtra("danger_id", danger_id);
			intent.setClass(this, TempMonitorOverhaulActivity.class);
			startActivityForResult(intent,REQUEST_CODE_DEAL);
			break;
		}
	}
	
	/**
	 * Keeps state and the visible panel in step with the radio group. Choosing assign reapplies
	 * the loader rule for radio_layout and back_btn; choosing request always hides back_btn.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
		switch (checkedId) {
		case R.id.assign_radio_btn: // 指派按钮
			state = "100"; //处理状态为"指派"
			assign_layout.setVisibility(View.VISIBLE);
			apply_layout.setVisibility(View.GONE);
			if(mDbHelper.getUserInfo().getUserId().equals(danger_loader_id)){
				if(process_list.size() <= 1){
					radio_layout.setVisibility(View.VISIBLE);
				}else{
					radio_layout.setVisibility(View.GONE);
				}
				back_btn.setVisibility(View.GONE);
			}else{
				radio_layout.setVisibility(View.GONE);
				back_btn.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.apply_radio_btn: // 请示按钮
			state = "200"; //处理状态为"请示"
			assign_layout.setVisibility(View.GONE);
			apply_layout.setVisibility(View.VISIBLE);
			back_btn.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * 预览大图
	 */
	@Override
	public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout,
			View view, int position, String model, List<String> models) {
		// Previews the whole photo layout, whatever item was tapped.
		photoPreView(mPhotosSnpl);
	}
	  
	/**
	 * Only RESULT_OK replies are used, so a cancelled chooser leaves the earlier choice. A missing
	 * name or id becomes "", which the process button treats as unset.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((resultCode == RESULT_OK) && (requestCode == REQUEST_CODE_PERSON_CHOOSE)) {
			person_name = data.getStringExtra("person_name") == null ? ""
					: data.getStringExtra("person_name");
			person_id = data.getStringExtra("person_id") == null ? ""
					: data.getStringExtra("person_id");
			person_text.setText(person_name);
		} else if((resultCode == RESULT_OK) && (requestCode == REQUEST_CODE_PERSON_CHOOSE2)){
			leader_name = data.getStringExtra("person_name") == null ? ""
					: data.getStringExtra("person_name");
			leader_id = data.getStringExtra("person_id") == null ? ""
					: data.getStringExtra("person_id");
			leader_text.setText(leader_name);
		} else if((resultCode == RESULT_OK) && (requestCode == REQUEST_CODE_DEAL)){
			setResult(RESULT_OK);
			finish();
		}
	}
	
	/**
	 * Girdview 适配器
	 */
	class MyAdapter extends BaseAdapter{
		
		/**
		 * One holder field shared by all rows; getView reassigns it before each use.
		 */
		Holder holder = null;
	
		public MyAdapter(){
			
		}
	
		@Override
		public int getCount() {
			// A null or empty list gives 0, so the grid draws nothing before data arrives.
			return list == null || list.size() == 0 ? 0 : list.size();
		}
	
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
	
		/**
		 * Chooses the row style from QTYPE first, then is_choose.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(TempMonitorAssignTaskActivity.this);
			if(convertView == null){
				convertView = inflater.inflate(R.layout.sampling_item, null);
				holder = new Holder();
				
				holder.sampling_text = (TextView) convertView.findViewById(R.id.sampling_text);
				holder.choose_image = (ImageView) convertView.findViewById(R.id.choose_image);
				holder.layout       = (RelativeLayout)convertView.findViewById(R.id.layout);
				holder.left_line = convertView.findViewById(R.id.left_line);
				holder.right_line = convertView.findViewById(R.id.right_line);
				holder.top_line   = convertView.findViewById(R.id.top_line);
				holder.bottom_line = convertView.findViewById(R.id.bottom_line);
				convertView.setTag(holder);
			}else{
				holder = (Holder)convertView.getTag();
			}
			String is_choose = "",qid = "",qname = "",type = "";
			is_choose = list.get(position).get("is_choose") == null ? "0"
					: (String)list.get(position).get("is_choose");
			qid       = list.get(position).get("QID") == null ? ""
					: (String)list.get(position).get("QID");
			qname     = CheckTerm.GetTermName(qid);
			type      = list.get(position).get("QTYPE") == null ? "0"
					: (String)list.get(position).get("QTYPE");
			
			holder.sampling_text.setText(qname);
			if("1".equals(type)){
				holder.choose_image.setVisibility(View.GONE);
				holder.sampling_text.setTextColor(android.graphics.Color.parseColor("#666666"));
				holder.layout.setBackgroundColor(getResources().getColor(R.color.white));
				holder.left_line.setVisibility(View.VISIBLE);
				holder.top_line.setVisibility(View.VISIBLE);
				holder.bottom_line.setVisibility(View.VISIBLE);
				// A QTYPE "1" item shows its right border only when it is the sole item.
				if(list.size() == 1){
					holder.right_line.setVisibility(View.VISIBLE);
				}else{
					holder.right_line.setVisibility(View.GONE);
				}
			}else if("2".equals(type)){
				holder.choose_image.setVisibility(View.GONE);
				holder.sampling_text.setTextColor(android.graphics.Color.parseColor("#1e96f2"));
				holder.layout.setBackgroundResource(R.drawable.shape_white_nocorner);
				holder.left_line.setVisibility(View.GONE);
				holder.right_line.setVisibility(View.GONE);
				holder.top_line.setVisibility(View.GONE);
				holder.bottom_line.setVisibility(View.GONE);
			}else{
				if("1".equals(is_choose)){
					holder.choose_image.setVisibility(View.VISIBLE);
					holder.sampling_text.setTextColor(android.graphics.Color.parseColor("#1e96f2"));
					holder.layout.setBackgroundResource(R.drawable.shape_white_nocorner);
					holder.left_line.setVisibility(View.GONE);
					holder.right_line.setVisibility(View.GONE);
					holder.top_line.setVisibility(View.GONE);
					holder.bottom_line.setVisibility(View.GONE);
				}else{
					holder.choose_image.setVisibility(View.GONE);
					holder.sampling_text.setTextColor(android.graphics.Color.parseColor("#000000"));
					holder.layout.setBackgroundColor(getResources().getColor(R.color.white));
					holder.left_line.setVisibility(View.VISIBLE);
					holder.right_line.setVisibility(View.GONE);
					holder.top_line.setVisibility(View.VISIBLE);
					holder.bottom_line.setVisibility(View.VISIBLE);
					// An unchosen item shows a right border at the end of each group of six and on
					// the last item. Example: with 8 items, positions 5 and 7 get it.
					if((position+1)%6 == 0){
						holder.right_line.setVisibility(View.VISIBLE);
					}
					if(position == (list.size()-1)){
						holder.right_line.setVisibility(View.VISIBLE);
					}
				}
			}
			return convertView;
		}
	
		private class Holder {
			RelativeLayout layout;
			TextView sampling_text;
			ImageView choose_image;
			View left_line,right_line,top_line,bottom_line;
		}
	}
	
	/**
	 * Lists the items parsed from one inspection result string, with each value colored by its
	 * state.
	 */
	class ResultAdapter extends BaseAdapter{
		private List<Map<String,Object>> list; // 检化结果
	
		public ResultAdapter(List<Map<String,Object>> list){
			this.list = list;
		}
		
		@Override
		public int getCount() {
			System.out.println("size>>>>>>>>>>"+list.size());
			return list == null || list.size() == 0 ? 0 : list.size();
		}
	
		@Override
		public Object getItem(int position) {
			return null;
		}
	
		@Override
		public long getItemId(int position) {
			return 0;
		}
	
		/**
		 * A QSTATE of "200" paints the value red; any other state, including blank, paints it
		 * green.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(TempMonitorAssignTaskActivity.this);
			Result_Holder vh;
			if(convertView == null){
				vh = new Result_Holder();
				convertView = inflater.inflate(R.layout.inspect_result_item2, null);
				vh.name_text  = (TextView) convertView.findViewById(R.id.name_text);
				vh.value_text = (TextView) convertView.findViewById(R.id.value_text);
				convertView.setTag(vh);
			}else{
				vh = (Result_Holder)convertView.getTag();
			}
			
	        String value = "",qid = "",name = "",type = "";
	        value = list.get(position).get("QVALUE") == null ? ""
	     		   : (String)list.get(position).get("QVALUE");
	        qid = list.get(position).get("QID") == null ? ""
	        	  : (String)list.get(position).get("QID");
	        type = list.get(position).get("QSTATE") == null ? ""
	        	   : (String)list.get(position).get("QSTATE");
	        name = CheckTerm.GetTermName(qid);
	        vh.name_text.setText(name);
	        vh.value_text.setText(value);
	        if("200".equals(type)){
	        	vh.value_text.setTextColor(Color.RED);
	        }else{
	        	vh.value_text.setTextColor(Color.GREEN);
	        }
			return convertView;
		}
		
		class Result_Holder{
			private TextView name_text,value_text;
		}
	
	}
	
	/**
	 * One row per inspector result, giving name, finish time and a nested grid of that result's
	 * items.
	 */
	class Inspect_Result_List_Adapter extends BaseAdapter{
	
		public Inspect_Result_List_Adapter(){
			
		}
		
		@Override
		public int getCount() {
			return inspect_result_list == null || inspect_result_list.size() == 0 ? 0 : inspect_result_list.size(); 
		}
	
		@Override
		public List<Map<String, Object>> getItem(int arg0) {
			return (List) inspect_result_list.get(arg0);
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		/**
		 * Each call parses ORESULT again and sets a new ResultAdapter on the row's grid.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(TempMonitorAssignTaskActivity.this);
			Holder vh;
			if(convertView == null){
				vh = new Holder();
				convertView = inflater.inflate(R.layout.inspect_result_item, null);
				vh.name_text = (TextView) convertView.findViewById(R.id.name_text);
				vh.time_text  = (TextView) convertView.findViewById(R.id.time_text);
				vh.gridview = (MyGridView) convertView.findViewById(R.id.gridview);
				convertView.setTag(vh);
			}else{
				vh = (Holder)convertView.getTag();
			}
			
    		String name = "",time = "",value = "";
    		name = inspect_result_list.get(position).get("OUSER_NAME") == null ? ""
    			 : (String)inspect_result_list.get(position).get("OUSER_NAME");
    		time = inspect_result_list.get(position).get("OFINISH_TIME") == null ? ""
       			 : (String)inspect_result_list.get(position).get("OFINISH_TIME");
    		value = inspect_result_list.get(position).get("ORESULT") == null ? ""
       			 : (String)inspect_result_list.get(position).get("ORESULT");
    		// 结果格式: 检化项ID,值,状态#检化项ID,值,状态...
    		String result[] = value.split("#");
    		// Each "#" piece becomes one row, with missing value or state set to "". Example:
    		// "7,12.5,200#8,3" gives rows (7, 12.5, 200) and (8, 3, ""). An empty ORESULT still
    		// gives one row with an empty QID.
    		List<Map<String,Object>> list_temp = new ArrayList<Map<String,Object>>();
    		for(String str : result){
    			Map<String,Object> map = new HashMap<String,Object>();
    			String parts[] = str.split(",");
    			map.put("QID", parts[0]);
    			map.put("QVALUE", parts.length > 1 ? parts[1] : "");
    			map.put("QSTATE", parts.length > 2 ? parts[2] : "");
    			list_temp.add(map);
    		}
			vh.name_text.setText("检化员："+name);
			vh.time_text.setText("检化时间："+time);
			ResultAdapter resultadapter = new ResultAdapter(list_temp);
			vh.gridview.setAdapter(resultadapter);
			return convertView;
		}
		
		private class Holder{
			TextView name_text,time_text;
			MyGridView gridview;
		}
		
	}
	
	/**
	 * 打印历史处理信息
	 */
	
	private void printprocess(){
		// A new adapter reads the process_list field directly, so it shows whatever list is
		// assigned when it draws.
		process_adapter = new Process_List_Adapter();
		history_listview.setAdapter(process_adapter);
	}
	
	/**
	 * Called only when inspect_result_list has rows; otherwise the section stays hidden.
	 */
	private void printinspectresult(){
		inspect_result_adapter = new Inspect_Result_List_Adapter();
		inspect_result_listview.setAdapter(inspect_result_adapter);
	}
	
	/**
	 *  打印详情
	 *
	 */
	class Process_List_Adapter extends BaseAdapter{
	
		public Process_List_Adapter(){
			
		}
		
		@Override
		public int getCount() {
			return process_list == null ? 0 : process_list.size(); 
		}
	
		@Override
		public List<Map<String, Object>> getItem(int arg0) {
			return (List) process_list.get(arg0);
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		/**
		 * Fills one history entry, with a one-character badge from USER_ROLE and the name, time,
		 * content and department.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(TempMonitorAssignTaskActivity.this);
			ViewHolder vh;
			if(convertView == null){
				vh = new ViewHolder();
				convertView = inflater.inflate(R.layout.process_list_item, null);
				vh.iv_text =(TextView) convertView.findViewById(R.id.iv_text);
				vh.itemname = (TextView) convertView.findViewById(R.id.itemname);
				vh.itemtime = (TextView) convertView.findViewById(R.id.itemtime);
				vh.itemcontent = (TextView) convertView.findViewById(R.id.itemcontent);
				vh.department_text = (TextView) convertView.findViewById(R.id.department_text);
				vh.line1 = (TextView) convertView.findViewById(com.qmuiteam.qmui.R.id.line1);
				vh.line2 = (TextView) convertView.findViewById(R.id.line2);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder)convertView.getTag();
			}
			
			// Both connector lines are hidden only when the history has exactly one entry.
			if(position == 0 && process_list.size() == 1){
				vh.line1.setVisibility(View.INVISIBLE);
				vh.line2.setVisibility(View.INVISIBLE);
			}else{
				vh.line1.setVisibility(View.VISIBLE);
				vh.line2.setVisibility(View.VISIBLE);
			}
			
			String itemname = "",itemtime = "",itemcontent = "",user_role = "",department_name = "";
			itemname    = null == process_list.get(position).get("OUSER_NAME") ? "" : 
						      process_list.get(position).get("OUSER_NAME").toString();
			itemtime    = null == process_list.get(position).get("OCREATE_DATE") ? "" : 
						      process_list.get(position).get("OCREATE_DATE").toString();
			itemcontent = null == process_list.get(position).get("OCONTENT") ? "" : 
						      process_list.get(position).get("OCONTENT").toString();
			user_role   = null == process_list.get(position).get("USER_ROLE") ? "" : 
						      process_list.get(position).get("USER_ROLE").toString();
			department_name = null == process_list.get(position).get("ODEPARTMENT_NAME") ? "" : 
						      process_list.get(position).get("ODEPARTMENT_NAME").toString();
			// Roles "40", "30" and "20" each get their own character; any other or missing role
			// gets the last one.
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
		
		private class ViewHolder{
			private TextView iv_text,itemname,itemtime,itemcontent,line1,line2,department_text;
		}
		
	}
	
	/**
	 * Undoes initData: stops the voice service and unregisters the receiver registered there.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Intent voiceintent = new Intent(this,ItaService.class);
		stopService(voiceintent);
		this.unregisterReceiver(voiceBroadcastReceiver);
	}

}
