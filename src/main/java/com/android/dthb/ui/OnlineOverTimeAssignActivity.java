/*
 * Lets a user reassign an overdue hazard task. It loads the hazard's details and processing
 * history for danger_id, lets the user pick a person and a date and type or dictate handling text,
 * then submits the assignment for task_id. Both server calls go through
 * PubCommonServiceImpl.loadData with a parameter map and hand their PubData reply to handler,
 * which tells them apart by the what value given to loadData: 0 for the load, 1 for the submit.
 * The load fills the form fields, odept_id and process_list, and Process_List_Adapter draws
 * process_list as the history list. The chosen person comes back through onActivityResult, and
 * voice text arrives by broadcast and is appended to the handling field.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.base.CommonActivity;
import com.android.dthb.service.ItaService;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineOverTimeAssignActivity extends CommonActivity implements View.OnClickListener{
	private TextView title_tv;
	private Button back;
	private Button upload;
	private EditText problem_edit;
	private EditText deal_edit;
	private TextView date_text;
	private TextView person_text;
	private ImageView deal_image;
	private RelativeLayout date_layout;
	private RelativeLayout person_layout;
	private MyListViewForScorllView history_listview;
	private TextView security_text;
	
	private Button upload_btn;
	
	/**
	 * Request code passed to startActivityForResult for the person picker and matched again in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE_PERSON_CHOOSE = 3;
	
	/**
	 * Kept in a field because the picker's custom finish and cancel buttons call returnData and
	 * dismiss on it.
	 */
	private TimePickerView timePicker;//时间选择器
	
	private String task_id;
	private String content;
	private String close_time;
	private String security;
	private String person_name;//人员姓名
	private String person_id;
	private String danger_id;
	private String danger_loader_id;
	/**
	 * Department id from the loaded data, passed to the person picker as dept_id; it is an empty
	 * string if the reply lacks it and null until the load returns.
	 */
	private String odept_id;
	
	private List<Map<String, Object>>  danger_info_list = new ArrayList<Map<String,Object>>();
	private List<Map<String, Object>>  process_list = new ArrayList<Map<String,Object>>();
	
	private Process_List_Adapter process_adapter;
	
	/**
	 * Receives the PubData replies posted for the two loadData calls, keyed by the what value each
	 * call passed.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
             switch (msg.what) {
            	 case 0:
            		dissCustomDialog();
					PubData  pubData0 = (PubData) msg.obj;
            		// Success needs code "00" and a non-empty data map. Only the first row of
            		// DANGER_INFO_LIST is read, and each missing field becomes an empty string so
            		// the text views never get null.
            		if(pubData0.getCode().equals("00")&& pubData0.getData().size() > 0){
        				odept_id = pubData0.getData().get("ODEPT_ID") == null ? "":(String)pubData0.getData().get("ODEPT_ID");
        				danger_info_list = (List<Map<String, Object>>) pubData0.getData().get("DANGER_INFO_LIST");
        				content = danger_info_list.get(0).get("OCONTENT") == null ? "":(String)danger_info_list.get(0).get("OCONTENT");
        				close_time = danger_info_list.get(0).get("OCLOSE_TIME") == null ? "":(String)danger_info_list.get(0).get("OCLOSE_TIME");
        				security = danger_info_list.get(0).get("OSECURITY") == null ? "":(String)danger_info_list.get(0).get("OSECURITY");
        				danger_loader_id = danger_info_list.get(0).get("ODANGER_LOADER_ID") == null ? "":(String)danger_info_list.get(0).get("ODANGER_LOADER_ID");
        				problem_edit.setText(content);
        				date_text.setText(close_time);
        				security_text.setText(security);
        				
        				// Replaces the history list, and printprocess then binds a fresh adapter
        				// over it.
        				process_list = (List<Map<String, Object>>) pubData0.getData().get("PROCESS_LIST");
        				//刷新界面
        				printprocess();
        			} else{
        				showToast("网络异常,获取初始数据失败！");
        				return;
        			}
            		break;
            	 case 1:
     				dissCustomDialog();
     				PubData pubData2 = (PubData) msg.obj;
     				// Submission counts as done only with code "01"; clearData then returns
     				// RESULT_OK to the caller and closes this screen, while on failure the user
     				// stays on the form.
     				if (pubData2 != null && "01".equals(pubData2.getCode())) {
             		showToast("指派提交成功!");
             		clearData();
         			} else {
         				showToast("指派提交失败!");
         				return;
         			}
         			break;
	        }
     }

 };
 
    
    //语音匹配
 	private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {
 		@Override
 		public void onReceive(Context context, Intent intent) {
 			if (intent.getAction().equals("action.voicesend")) {
 				// Only broadcasts tagged number 118 are taken, matching the request sent from
 				// deal_image; a missing extra defaults to 1 and is ignored. The recognised text is
 				// appended, so several dictations add up in the handling field.
 				int flag =  intent.getIntExtra("number", 1);
 				String msg = intent.getStringExtra("msg");
 				if(flag == 118){
 					deal_edit.setText(deal_edit.getText().toString() + msg);
 				}
 			}
 		}
 	};
	
 // 获取layout资源
 	@Override
 	protected int getLayoutId() {
 		return R.layout.onlineovertimeassign;
 	}

 	@Override
 	protected void initView() {
 		title_tv = (TextView) bindViewId(R.id.title_text);
 		title_tv.setText("超时指派");
 		back = (Button) bindViewId(R.id.btn_back);
 		upload = (Button) bindViewId(R.id.btn_next);
 		// The header button keeps its space and listener but cannot be seen;
 		// submitting goes through upload_btn.
 		upload.setVisibility(View.INVISIBLE);
 		problem_edit = (EditText) bindViewId(R.id.problem_edit);
 		deal_edit = (EditText) bindViewId(R.id.deal_edit);
 		date_text = (TextView) bindViewId(R.id.date_text);
 		person_text = (TextView) bindViewId(R.id.person_text);
 		deal_image = (ImageView) bindViewId(R.id.deal_image);
 		date_layout = (RelativeLayout) bindViewId(R.id.date_layout);
 		person_layout = (RelativeLayout) bindViewId(R.id.person_layout);
 		security_text = (TextView) bindViewId(R.id.security_text);
 		history_listview = (MyListViewForScorllView) bindViewId(R.id.history_listview);
 		
 		upload_btn = (Button) bindViewId(R.id.upload_btn);
 		
 		back.setOnClickListener(this);
 		upload.setOnClickListener(this);
 		deal_image.setOnClickListener(this);
 		date_layout.setOnClickListener(this);
 		person_layout.setOnClickListener(this);
 		upload_btn.setOnClickListener(this);
 		
 		// task_id is used later by upload and danger_id by getInitData; both come only from the
 		// starting intent.
 		Intent i = getIntent();
 		task_id = i.getStringExtra("task_id");
 		danger_id = i.getStringExtra("danger_id");
 		
 	}

 	/**
 	 * Calls the history stored procedure for this hazard; the reply arrives in handler as what 0,
 	 * which also closes the progress dialog.
 	 */
 	private void getInitData() {
 		showCustomDialog();
 		Map<String, Object> resMap = new HashMap<String, Object>();
 		resMap.put("QDANGER_ID", danger_id);
 		resMap.put("sqlType", "proc");
 		resMap.put("sqlKey", "HB_ONLINEMONITOR_PKS.GET_HISTORY_PROCESS");
 		new PubCommonServiceImpl().loadData(resMap, handler, 0);
 	}

 	/**
 	 * 上传
 	 */
 	private void upload() {
 		showCustomDialog();
 		Map<String, Object> resMap = new HashMap<String, Object>();
 		resMap.put("QTASK_ID", task_id);
 		// person_id is whatever onActivityResult last stored: null if no person was picked, empty
 		// if the picker returned none.
 		resMap.put("QPERSON_ID", person_id);
 		resMap.put("QCONTENT", deal_edit.getText().toString().trim());
 		// The date text, whether it came from the server's close time or from the picker, is sent
 		// with every dash and colon removed, so text shaped like yyyy-MM-dd goes as yyyyMMdd.
 		resMap.put("QTIME", date_text.getText().toString().replace("-", "").replace(":", ""));
 		resMap.put("sqlType", "proc");
 		resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.OVERTIME_UPLOAD");
 		new PubCommonServiceImpl().loadData(resMap, handler, 1);
 	}
 	@Override
 	protected void initData() {
 		//启用语音服务
 		Intent i = new Intent(OnlineOverTimeAssignActivity.this, ItaService.class);
		startService(i);
		//广播接受（语音）
		IntentFilter intentFilter = new IntentFilter();    
        intentFilter.addAction("action.voicesend"); 
        registerReceiver(voiceBroadcastReceiver, intentFilter);
 		
 		getInitData();
 	}

 	@Override
 	protected void clearData() {
 		setResult(RESULT_OK);
 		finish();
 	}

 	@Override
 	public void onClick(View v) {
 		switch (v.getId()) {
 		case R.id.btn_back:
 			finish();
 			break;
 		case R.id.date_layout:
 			showTimePicker();
 			break;
 		case R.id.person_layout:
 			Intent i = new Intent();
 			i.putExtra("dept_id", odept_id);
 			i.putExtra("type", "000");
 			i.putExtra("sqlKey", "DTHB_EQUIPMENT_PKS.GET_EQUIPMENT_PERSONLIST");
 			i.putExtra("sqlType", "proc");
 			i.setClass(OnlineOverTimeAssignActivity.this, PersonChooseActivity.class);
 			startActivityForResult(i, REQUEST_CODE_PERSON_CHOOSE);
 			break;
 		case R.id.upload_btn:
 			// Only empty handling text blocks submission; person and date are not checked here.
 			if("".equals(deal_edit.getText().toString().trim())){
 	 			showToast("请填写处理内容！");
 				break;
 			}
 			upload();
 			break;
 		case R.id.deal_image:
 			// Requests dictation by broadcasting number 118, the same tag the receiver filters on
 			// for the reply.
 			Intent intent2 = new Intent();
 			intent2.setAction("action.voiceReceive");
 			intent2.putExtra("number",118);
			sendBroadcast(intent2);
			break;
 		default:
 			break;
 		}
 	}

 	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switching on resultCode first means a cancelled picker leaves person_name and person_id
		// unchanged, and data is read only on RESULT_OK.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case REQUEST_CODE_PERSON_CHOOSE: // 人员选择
				person_name = data.getStringExtra("person_name") == null ? "" : data.getStringExtra("person_name");
				person_id = data.getStringExtra("person_id") == null ? "" : data.getStringExtra("person_id");
				person_text.setText(person_name);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Binding a fresh adapter makes the list redraw from the current process_list field, which the
	 * adapter reads directly.
	 */
	private void printprocess() {
		process_adapter = new Process_List_Adapter();
		history_listview.setAdapter(process_adapter);
	}
	
	//整体时间选择器
	private void showTimePicker(){
		Calendar selectedDate = Calendar.getInstance(); //系统当前时间
        Calendar startDate = Calendar.getInstance();
        // The range bounds are set with a fixed year, zero-based month and day; their time-of-day
        // fields keep the values of now.
        startDate.set(2016, 6, 6);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2027, 4, 1);
        // On confirm, the chosen date is formatted by getTime and shown in date_text, which upload
        // later reads.
        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                 String time_begin = getTime(date);
                 date_text.setText(time_begin);
            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        tv_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) { //确定点击事件回调
                               // returnData delivers the wheel selection to onTimeSelect; cancel
                               // only dismisses, leaving date_text unchanged.
                               timePicker.returnData();
                               timePicker.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {//取消点击事件回调
                                timePicker.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})//只显示年月日
                .isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.bule_defult))
                .build();
        timePicker.show();
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes initData: stops the voice service and unregisters the receiver registered there.
        Intent i = new Intent(OnlineOverTimeAssignActivity.this, ItaService.class);
		stopService(i);
		unregisterReceiver(voiceBroadcastReceiver);
    }
	
	class Process_List_Adapter extends BaseAdapter{

		@Override
		public int getCount() {
			// A null list counts as zero rows, which covers a reply without PROCESS_LIST.
			return process_list == null ? 0 : process_list.size();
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
			LayoutInflater inflater = LayoutInflater.from(OnlineOverTimeAssignActivity.this);
			ViewHolder vh;
			// Inflates the row and looks up its views only once; later reuse gets them back from
			// the tag.
			if (convertView == null) {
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
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			
			//根据listview的位置初始化值
			if(position == 0 && process_list.size() == 1){
				vh.line1.setVisibility(View.INVISIBLE);
				vh.line2.setVisibility(View.INVISIBLE);
			}else{
				vh.line1.setVisibility(View.VISIBLE);
				vh.line2.setVisibility(View.VISIBLE);
			}
			// Each field falls back to an empty string when absent, and toString also handles
			// values from the reply that are not strings.
			String itemname = process_list.get(position).get("OUSER_NAME") == null ? "" : process_list.get(position).get("OUSER_NAME").toString();
			String itemtime = process_list.get(position).get("OCREATE_DATE") == null ? "" : process_list.get(position).get("OCREATE_DATE").toString();
			String itemcontent = process_list.get(position).get("OCONTENT") == null ? "" : process_list.get(position).get("OCONTENT").toString();
			String user_role = process_list.get(position).get("USER_ROLE") == null ? "" : process_list.get(position).get("USER_ROLE").toString();
			String department_name = process_list.get(position).get("ODEPARTMENT_NAME") == null ? "" : process_list.get(position).get("ODEPARTMENT_NAME").toString();
				
			//处理身份
			if("40".equals(user_role)){
				vh.iv_text.setText("矿");
			}
			else if("30".equals(user_role)){
				vh.iv_text.setText("厂");
			}
			else if("20".equals(user_role)){
				vh.iv_text.setText("段");
			}
			else{
				vh.iv_text.setText("班");
			}
			vh.itemname.setText(itemname);
			vh.itemtime.setText(itemtime);
			vh.itemcontent.setText(itemcontent);
			vh.department_text.setText("部门："+department_name);
			return convertView;
		}
		
		/**
		 * Caches a row's views so getView does not search the layout again each time the row is
		 * reused.
		 */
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

}
