/*
 * Shows one task's hazard details and history, and lets the user submit a reply, a request to a
 * leader, or a suspension for it. The initial load and each submission call
 * PubCommonServiceImpl.loadData with an integer tag, and the inner handler switches on that same
 * tag to render or report the result. The radio group sets the state string, which decides the
 * upload path that the upload button takes. Voice input is sent as a broadcast to ItaService, and
 * the recognised text comes back through voiceBroadcastReceiver and is appended to the field whose
 * number matches.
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
import com.android.dthb.base.CommonActivity;
import com.android.dthb.service.ItaService;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在线上报处理界面
 */
public class OnlineReplyActivity extends CommonActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{
	
	/**
	 * Holds "100" for reply, "200" for request and "300" for suspend. Only onCheckedChanged writes
	 * it, and the upload_btn branch of onClick reads it to pick which checks and which upload run.
	 */
	private String state = "100";//页面处理状态-方便处理不同的请示
	private TextView title_tv;
	private Button back;
	private Button upload;
	private EditText problem_edit;
	private EditText reply_edit;
	private EditText apply_edit;
	private EditText handle_edit;
	private TextView person_text;
	private TextView leader_text;
	private TextView date_text;
	private TextView security_text;
	private ImageView reply_image;
	private ImageView apply_image;
	private ImageView handle_image;
	private RadioGroup radio_group;
	private RadioButton reply_radio_btn;
	private RadioButton apply_radio_btn;
	private RadioButton handle_radio_btn;
	private LinearLayout reply_layout;
	private LinearLayout apply_layout;
	private LinearLayout handle_layout;
	private LinearLayout deal_layout;
	private RelativeLayout person_layout;
	private RelativeLayout leader_layout;
	private RelativeLayout security_layout;
	private MyListViewForScorllView history_listview;
	private Button upload_btn;
	//私人DB
    private DatabaseHelper mDbHelper;
	//页面间数据传递
	private String person_name;
	/**
	 * Filled from the PersonChooseActivity result. While it is null or empty, the reply upload is
	 * refused with a toast.
	 */
	private String person_id;
	private String leader_name;
	/**
	 * Filled from the second person chooser. It is sent as QHEADER_ID and must be non-empty before
	 * a request can be uploaded.
	 */
	private String leader_id;
	private String task_id;//任务ID
	private String danger_id;//隐患编号
	private String content;//隐患内容
	private String close_time;//处理时间
	private String security;//整改安全措施
	private String danger_loader_id;//隐患负责人
	/**
	 * Filled only from the case 0 response and passed to the person chooser as dept_id, so it is
	 * still null if the chooser opens before that response arrives.
	 */
	private String odept_id;//流程发起部门IDs
	
	//History List Data
	private List<Map<String, Object>> danger_info_list = new ArrayList<Map<String, Object>>();
	/**
	 * Replaced by the PROCESS_LIST from the response. The adapter reads this field directly on
	 * every call instead of keeping a copy.
	 */
	private List<Map<String, Object>> process_list  = new ArrayList<Map<String, Object>>();
	private Process_List_Adapter process_adapter;
	
	/**
	 * Each code lets onActivityResult tell apart the reply-person chooser, the leader chooser and
	 * the processing screen.
	 */
	private static final int REQUEST_CODE_PERSON_CHOOSE = 3;
	private static final int REQUEST_CODE_PERSON_CHOOSE2 = 4;
	private static final int REQUEST_CODE_DEAL = 5;
	
	/* 
	 * 返回布局ID
	 * @see com.android.dthb.base.CommonActivity#getLayoutId()
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.onlinereply;
	}
	
	/* 
	 * 初始化视图
	 * @see com.android.dthb.base.CommonActivity#initView()
	 */
	@Override
	protected void initView() {
		
		title_tv = bindViewId(R.id.title_text);
		title_tv.setText("请示任务");
		back = bindViewId(R.id.btn_back);
		upload = bindViewId(R.id.btn_next);
		// The title-bar button is reused here to open OnlineOverhaulActivity for the same hazard.
		upload.setVisibility(View.VISIBLE);
		upload.setText("处理");
		
		problem_edit = bindViewId(R.id.problem_edit);
		reply_edit = bindViewId(R.id.reply_edit);
		apply_edit = bindViewId(R.id.apply_edit);
		handle_edit = bindViewId(R.id.handle_edit);
		person_text = bindViewId(R.id.person_text);
		leader_text = bindViewId(R.id.leader_text);
		date_text = bindViewId(R.id.date_text);
		security_text = bindViewId(R.id.security_text);
		reply_image = bindViewId(R.id.reply_image);
		apply_image = bindViewId(R.id.apply_image);
		handle_image = bindViewId(R.id.handle_image);
		radio_group =  bindViewId(R.id.radio_group);
		reply_radio_btn = bindViewId(R.id.reply_radio_btn);
		apply_radio_btn = bindViewId(R.id.apply_radio_btn);
		handle_radio_btn = bindViewId(R.id.handle_radio_btn);
		reply_layout = bindViewId(R.id.reply_layout);
		apply_layout = bindViewId(R.id.apply_layout);
		handle_layout = bindViewId(R.id.handle_layout);
		deal_layout = bindViewId(R.id.deal_layout);
		person_layout = bindViewId(R.id.person_layout);
		leader_layout = bindViewId(R.id.leader_layout);
		security_layout = bindViewId(R.id.security_layout);
		history_listview = bindViewId(R.id.history_listview);
		upload_btn = bindViewId(R.id.upload_btn);
		
		back.setOnClickListener(this);
		upload.setOnClickListener(this);
		reply_image.setOnClickListener(this);
		apply_image.setOnClickListener(this);
		handle_image.setOnClickListener(this);
		person_layout.setOnClickListener(this);
		leader_layout.setOnClickListener(this);
		upload_btn.setOnClickListener(this);
		// The listener is attached before the default check on the next line, so that check can
		// run onCheckedChanged and match the layouts to state "100".
		radio_group.setOnCheckedChangeListener(this);
		
		reply_radio_btn.setChecked(true); // 默认选中批复
		Intent i = getIntent();
		// task_id goes with all three uploads, while danger_id drives the initial history load and
		// is handed on to the processing screen.
		task_id = i.getStringExtra("task_id"); // 获取到前一个页面的任务ID
		danger_id = i.getStringExtra("danger_id"); // 获取到前一个页面的隐患ID
	}
	
	/**
	 * 获取页面初始数据
	 */
	private void getInitData() {
		// 打开进度窗口
		showCustomDialog();//提交信息----页面不能点击
		// 提交信息中
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("QDANGER_ID", danger_id);
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "HB_ONLINEMONITOR_PKS.GET_HISTORY_PROCESS");
		// The tag 0 matches case 0 in handler, which fills the hazard fields and the history list.
		// This call needs danger_id, which initView must already have read from the intent.
		new PubCommonServiceImpl().loadData(resMap, handler, 0);
	}
	
	/**
	 * 批复提交-数据层
	 */
	private void uploadReply() {
		// 打开进度窗口
		showCustomDialog();
		// 提交信息中
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("QTASK_ID", task_id);
		resMap.put("QPERSON_ID", person_id);
		// The text is trimmed before it is sent, the same way the empty check in onClick trims it.
		resMap.put("QCONTENT", reply_edit.getText().toString().trim());
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.REPLY_UPLOAD");
		// Tag 1 sends the reply result to case 1 of handler.
		new PubCommonServiceImpl().loadData(resMap, handler, 1);
	}
	
	
	/**
	 * 请示提交-数据层
	 */
	private void uploadApply() {
		// 打开进度窗口
		showCustomDialog();//提交信息----页面不能点击
		// 提交信息中
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("QTASK_ID", task_id);
		resMap.put("QTASK_DESC", apply_edit.getText().toString().trim());
		resMap.put("QHEADER_ID", leader_id);
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "DTHB_TEMPMONITOR_PKS.ASSIGN_APPLY");
		// Tag 2 sends the request result to case 2 of handler.
		new PubCommonServiceImpl().loadData(resMap, handler, 2);
	}
	
	/**
	 * 挂起提交-数据层
	 */
	private void uploadHandle() {
		// 打开进度窗口
		showCustomDialog();//提交挂起----页面不能点击
		// 提交信息中
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("QTASK_ID", task_id);
		resMap.put("QCONTENT", handle_edit.getText().toString().trim());
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.HANDLE_UPLOAD");
		// Tag 3 sends the suspend result to case 3 of handler. This upload sends no person ID.
		new PubCommonServiceImpl().loadData(resMap, handler, 3);
	}
	
	/* 
	 * 接收返回数据
	 */ 
	private Handler handler = new Handler() {
		// Every case first closes the progress dialog that the matching request opened, so the
		// page can be clicked again.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				//关闭进度窗口
				dissCustomDialog();
				PubData pubData0 = (PubData) msg.obj;
				//返回结果
				if (pubData0.getCode().equals("00")	&& pubData0.getData().size() >0) {
					// 存储页面初始参数
					odept_id = pubData0.getData().get("ODEPT_ID") == null ? "" : (String) pubData0.getData().get("ODEPT_ID");
					// Only the first entry of DANGER_INFO_LIST is read, and each missing value
					// becomes "" before it is shown.
					danger_info_list = (List<Map<String, Object>>) pubData0.getData().get("DANGER_INFO_LIST");
					content = danger_info_list.get(0).get("OCONTENT") == null ? "" : (String) danger_info_list.get(0).get("OCONTENT");
					close_time = danger_info_list.get(0).get("OCLOSE_TIME") == null ? "" : (String) danger_info_list.get(0).get("OCLOSE_TIME");
					security = danger_info_list.get(0).get("OSECURITY") == null ? "" : (String) danger_info_list.get(0).get("OSECURITY");
					danger_loader_id = danger_info_list.get(0).get("ODANGER_LOADER_ID") == null ? "" : (String) danger_info_list.get(0).get("ODANGER_LOADER_ID");
					// 页面渲染
					problem_edit.setText(content);
					date_text.setText(close_time);
					security_text.setText(security);
					process_list = (List<Map<String, Object>>) pubData0
							.getData().get("PROCESS_LIST");
					// The adapter is built only after process_list has been reassigned, so the
					// first draw uses the new list.
					printprocess();
				} else {
					//网络异常
					showToast("网络异常,获取初始数据失败！");
				}
				break;
			case 1:
				// 关闭进度窗口
				dissCustomDialog();
				// 获取服务器端的返回参数-程序返回参数
				PubData pubData1 = (PubData) msg.obj;
				// Uploads count as successful only on code "01". clearData then closes the screen
				// with RESULT_OK, while a failure leaves the input in place for a retry.
				if (pubData1.getCode().equals("01")) {
					showToast("提交成功!");
					clearData();
				} else {
					showToast("网络异常，上传失败！");
				}
				break;
			case 2:
				// 关闭进度窗口
				dissCustomDialog();
				// 获取服务器端的返回参数-程序返回参数
				PubData pubData2 = (PubData) msg.obj;
				if (pubData2.getCode().equals("01")) {
					showToast("提交成功!");
					clearData();
				} else {
					showToast("网络异常，上传失败！");
				}
				
				break;
			case 3:
				// 关闭进度窗口
				dissCustomDialog();
				// 获取服务器端的返回参数-程序返回参数
				PubData pubData3 = (PubData) msg.obj;
				if (pubData3.getCode().equals("01")) {
					showToast("提交成功!");
					clearData();
				} else {
					showToast("网络异常，上传失败！");
				}
				
				break;
			default:
				break;
			}
		}
	};
	
	/* 
	 * 初始化数据
	 * @see com.android.dthb.base.CommonActivity#initData()
	 */
	@Override
	protected void initData() {
		// The voice service started here is stopped again in onDestroy.
		Intent i = new Intent(this,ItaService.class);
        this.startService(i);
        
        IntentFilter intentFilter = new IntentFilter();     
        intentFilter.addAction("action.voicesend");
        // The receiver registered here must be unregistered once in onDestroy, or the registration
        // outlives the activity.
        this.registerReceiver(voiceBroadcastReceiver, intentFilter); 
		
		mDbHelper = new DatabaseHelper(this);// 私人数据库
		//获取页面初始数据
        getInitData();
        
        // The suspend option shows only for role type "40". For any other role the button is gone,
        // so state "300" cannot be reached.
        if("40".equals(mDbHelper.getUserInfo().getRoletype())){
            handle_radio_btn.setVisibility(View.VISIBLE);
        }else{
        	handle_radio_btn.setVisibility(View.GONE);
        }
	}
	
	/* 
	 * 清理页面参数
	 * @see com.android.dthb.base.CommonActivity#clearData()
	 */
	@Override
	protected void clearData() {
		// Resetting the inputs is followed by setResult and finish, so each call here ends the
		// screen. It runs only after an upload succeeds.
		reply_edit.setText("");
		apply_edit.setText("");
		person_id = "";
		person_text.setText("");
		leader_id = "";
		leader_text.setText("");
		handle_edit.setText("");
		setResult(RESULT_OK);
		finish();
	}
	
	/* 
	 * 页面点击事件
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_layout:
			//批复人员选择
			Intent i = new Intent();
			// 业务参数
			i.putExtra("dept_id", odept_id);// 科室人员
			// The chooser gets the type code, the stored procedure key and the query type, and it
			// returns person_name and person_id.
			i.putExtra("type", "000");
			i.putExtra("sqlKey", "DTHB_EQUIPMENT_PKS.GET_EQUIPMENT_PERSONLIST");// 数据查询
			i.putExtra("sqlType", "proc");// 数据查询
			i.setClass(this, PersonChooseActivity.class);
			startActivityForResult(i, REQUEST_CODE_PERSON_CHOOSE);
			break;
		case R.id.leader_layout:
			//请示人员选择
			Intent ii = new Intent();
			// 业务参数
			ii.putExtra("type", "100");
			// The leader chooser gets no dept_id, unlike the reply-person chooser.
			ii.putExtra("sqlKey", "DTHB_EQUIPMENT_PKS.GET_CONSULT_PERSONLIST");// 数据查询
			ii.putExtra("sqlType", "proc");// 数据查询
			ii.setClass(this, PersonChooseActivity.class);
			startActivityForResult(ii, REQUEST_CODE_PERSON_CHOOSE2);
			break;
		case R.id.reply_image:
			//批复语音录入
			Intent a = new Intent();  
            // The number tags which field receives the text: 118 for reply, 116 for request, 200
            // for suspend. voiceBroadcastReceiver checks the same numbers.
            a.setAction("action.voiceReceive");  
            a.putExtra("number", 118);  
            sendBroadcast(a);
			break;
		case R.id.apply_image:
			//请示语音录入
			Intent b = new Intent();  
            b.setAction("action.voiceReceive");  
            b.putExtra("number", 116);  
            sendBroadcast(b);
			break;
		case R.id.handle_image:
			//挂起语音录入
			Intent c = new Intent();  
            c.setAction("action.voiceReceive");  
            c.putExtra("number", 200);  
            sendBroadcast(c);
			break;
		case R.id.btn_back:
			//finish当前界面
			finish();
			break;
		case R.id.btn_next:
			// 处理任务
			Intent in = new Intent();
			//传递业务参数
			in.putExtra("danger_id",danger_id);
			// 跳转页面
			in.setClass(this, OnlineOverhaulActivity.class);
			// The result is handled under REQUEST_CODE_DEAL, where an OK result also closes this
			// screen.
			startActivityForResult(in, REQUEST_CODE_DEAL);
			break;
		case R.id.upload_btn:
			// 判定页面状态-提交不同任务
			if("100".equals(state)){
				//批复
				//批复信息检验
				if("".equals(reply_edit.getText().toString().trim())){
					showToast("请填写批复内容！");
				}else{
					//判定人员选择
					if(person_id == null || "".equals(person_id)){
						showToast("请选择批复人！");
					}else{
						uploadReply();	
					}					
				}
			}else if("200".equals(state)){
				//请示
				//请示信息检验
				if("".equals(apply_edit.getText().toString().trim())){
					showToast("请填写请示内容！");
				}else{
					//判定人员选择
					if(leader_id == null || "".equals(leader_id)){
						showToast("请选择请示人员！");
					}else{
						uploadApply();//提交请示
					}
				}
			}else{
				//挂起提交
				//挂起原因检验
				if("".equals(handle_edit.getText().toString().trim())){
					showToast("请填写挂起原因！");
				}else{
					uploadHandle();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/* 
	 * RadioGroup的选中监听器
	 * @see android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged(android.widget.RadioGroup, int)
	 */
	@Override
	public void onCheckedChanged(RadioGroup group,@IdRes int checkedId) {
		switch (checkedId) {
		case R.id.reply_radio_btn:
			//批复
			state = "100";
			reply_layout.setVisibility(View.VISIBLE);
			apply_layout.setVisibility(View.GONE);
			handle_layout.setVisibility(View.GONE);
			break;
		case R.id.apply_radio_btn:
			//请示
			state = "200";
			reply_layout.setVisibility(View.GONE);
			apply_layout.setVisibility(View.VISIBLE);
			handle_layout.setVisibility(View.GONE);
			break;
			
		case R.id.handle_radio_btn:
			//挂起
			reply_layout.setVisibility(View.GONE);
			apply_layout.setVisibility(View.GONE);
			handle_layout.setVisibility(View.VISIBLE);
			// Here state is set after the layout changes, while the other branches set it first.
			// The final result is the same.
			state = "300";
			break;

		default:
			break;
		}
	}
	
	/* 
	 * 页面之间返回值数据传递
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled chooser, or any other result code, leaves the stored person and leader
		// unchanged.
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK	&& requestCode == REQUEST_CODE_PERSON_CHOOSE) {
			// 数据回显
			person_name = data.getStringExtra("person_name") == null ? "" : data.getStringExtra("person_name");
			person_id = data.getStringExtra("person_id") == null ? "" : data.getStringExtra("person_id");
			person_text.setText(person_name);
		}else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PERSON_CHOOSE2) {
			// 数据回显
			leader_name = data.getStringExtra("person_name") == null ? "" : data.getStringExtra("person_name");
			leader_id = data.getStringExtra("person_id") == null ? "" : data.getStringExtra("person_id");
			leader_text.setText(leader_name);
		}else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_DEAL) {
			// When the processing screen reports OK, this screen passes RESULT_OK on to its own
			// caller and closes.
			setResult(RESULT_OK);
			finish();
		}
	}
	
	/**
	 * 页面历史处理记录
	 */
	private void printprocess(){
        // A new adapter is built on every load rather than notifying an old one.
        process_adapter = new Process_List_Adapter();
        history_listview.setAdapter(process_adapter);
	}
	
	/**
	 * 视图历史
	 */
	class Process_List_Adapter extends BaseAdapter{
		private class ViewHolder
		{
			TextView iv_text;
			TextView itemname;
			TextView itemtime;
			TextView itemcontent;
			TextView line1;
			TextView line2;
			TextView department_text;
		}
		public Process_List_Adapter()
		{
		}
		@Override
		public int getCount() {
			// This guard covers a response whose PROCESS_LIST is absent, because the cast in case
			// 0 then leaves the field null.
			if(process_list==null)
			{
				return 0;
			}
			return process_list.size();
		}
		@Override
		public List<Map<String, Object>> getItem(int position) {
			return (List<Map<String, Object>>) (Object) process_list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			LayoutInflater inflater = LayoutInflater.from(OnlineReplyActivity.this);
			String itemname,itemtime,itemcontent,user_role,department_name; 
			// Rows are inflated once and then reused with the holder kept in the tag, so every
			// later call only rebinds text and visibility.
			if(convertView == null)
			{
				vh = new ViewHolder();
				convertView = inflater.inflate(R.layout.process_list_item, null);
				vh.iv_text = (TextView) convertView.findViewById(R.id.iv_text);
				vh.itemname = (TextView) convertView.findViewById(R.id.itemname);
				vh.itemtime = (TextView) convertView.findViewById(R.id.itemtime);
				vh.itemcontent = (TextView) convertView.findViewById(R.id.itemcontent);
				vh.department_text = (TextView) convertView.findViewById(R.id.department_text);
				vh.line1 = (TextView) convertView.findViewById(com.qmuiteam.qmui.R.id.line1);
				vh.line2 = (TextView) convertView.findViewById(R.id.line2);
				convertView.setTag(vh);
			}
			else
			{
				vh = (ViewHolder) convertView.getTag();
			}
			// The connector lines are hidden only when the list has exactly one entry. With three
			// entries every row shows both lines.
			if( position == 0 && process_list.size()==1){
				vh.line1.setVisibility(View.INVISIBLE);
				vh.line2.setVisibility(View.INVISIBLE);
			}else
			{
				vh.line1.setVisibility(View.VISIBLE);
				vh.line2.setVisibility(View.VISIBLE);
			}
			// 档案姓名
			if(process_list.get(position).get("OUSER_NAME") == null){
				itemname = "";	
			}else{
				itemname = process_list.get(position).get("OUSER_NAME").toString();
			}
			// 档案时间
			if(process_list.get(position).get("OCREATE_DATE") == null){
				itemtime = "";	
			}else{
				itemtime = process_list.get(position).get("OCREATE_DATE").toString();
			}
			// 生成内容
			if(process_list.get(position).get("OCONTENT") == null){
				itemcontent = "";	
			}else{
				itemcontent = process_list.get(position).get("OCONTENT").toString();
			}
			
			// 职权类型
			if(process_list.get(position).get("USER_ROLE") == null){
				user_role = "";	
			}else{
				user_role = process_list.get(position).get("USER_ROLE").toString();
			}
			
			// 科室类型
			if(process_list.get(position).get("ODEPARTMENT_NAME") == null){
				department_name = "";	
			}else{
				department_name = process_list.get(position).get("ODEPARTMENT_NAME").toString();
			}
			// 流程参与类型
			if("40".equals(user_role)){
			   vh.iv_text.setText("矿");
			}else if("30".equals(user_role)){
				vh.iv_text.setText("厂");
			}else if("20".equals(user_role)){
				vh.iv_text.setText("段");
			}else{
			   vh.iv_text.setText("班");
			}
			//页面数据渲染
			vh.itemname.setText(itemname);
			vh.itemtime.setText(itemtime);
			vh.itemcontent.setText(itemcontent);
			// The department label is prefixed even when the name is empty.
			vh.department_text.setText("部门："+department_name);
			return convertView;
		}
	}

    /*
    销毁时停止语音服务
	 */
	@Override
	protected void onDestroy() {
		// Stopping the service and unregistering here pairs with the start and register calls in
		// initData.
		super.onDestroy();
		
		Intent i = new Intent(this,ItaService.class);
        this.stopService(i);
        this.unregisterReceiver(voiceBroadcastReceiver);
	}
    
    /*
    接收语音识别结果
	 */
	private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {
		 @Override  
	       public void onReceive(Context context, Intent intent) {  
	            String action = intent.getAction();    
	            // Other actions are ignored, even though only "action.voicesend" is registered.
	            if(action.equals("action.voicesend")){
	            	// When no number is sent, the default 1 matches no branch, so the text is
	            	// dropped. Matching text is appended to what is already in the field, so
	            	// several recognitions build on each other.
	            	int flag = intent.getIntExtra("number", 1);
	            	String msg = intent.getStringExtra("msg");
	            	if(flag ==116)
	            	{
	            		apply_edit.setText(apply_edit.getText().toString()+msg);
	            	}
	            	else if(flag ==118)
	            	{
	            		reply_edit.setText(reply_edit.getText().toString()+msg);
	            	}else if(flag ==200)
	            	{
	            		handle_edit.setText(handle_edit.getText().toString()+msg);
	            	}	            	
	            }	            
	        }
		};
}
