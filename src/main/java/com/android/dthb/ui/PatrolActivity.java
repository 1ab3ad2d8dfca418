/*
 * Collects a patrol report (problem text, photos, and, depending on the mode, a deadline, a
 * responsible person, a leader, a transfer person, a security level or inspection items) and
 * submits it through PubCommonServiceImpl. initView binds the widgets. initData uses the user's
 * role type to decide which modes and sections show, then fetches the inspection items and
 * security levels, which the handler loads into the grid and the drop-down list. The upload button
 * checks the fields for the current state and calls one of five request methods, each tagging its
 * reply with its own message code. On a good reply the handler either passes the returned project
 * id and photo paths to commitDocumentData or resets the form. Voice input goes out as an
 * action.voiceReceive broadcast and comes back on action.voicesend; initData registers that
 * receiver and onDestroy unregisters it.
 */
package com.android.dthb.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.text.TextUtils;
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

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.OptionAdapter;
import com.android.dthb.base.CommonActivity;
import com.android.dthb.service.ItaService;
import com.android.dthb.util.CheckTerm;
import com.android.dthb.util.CommonUpLoadDocUtil;
import com.android.dxtk.entity.Picture;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.view.MyGridView;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as click listener for its own views, as listener for the mode radio group, and as
 * delegate of the nine-photo grid.
 */
public class PatrolActivity extends CommonActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,BGASortableNinePhotoLayout.Delegate{

	private EditText problem_edit,handle_edit,apply_edit,inspect_edit;
	private Button back,upload,upload_btn;

	// 从相册中选择图片
	private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
	// 图片预览
	private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;
	/**
	 * Holds the chosen photo paths; initView allows up to nine, editable and sortable, with a plus
	 * cell that opens the photo picker.
	 */
	private BGASortableNinePhotoLayout mPhotosSnpl;

	private String leader_name,person_name,transfer_name;//人员姓名
	/**
	 * person_id, leader_id and transfer_id come back from PersonChooseActivity, and security_id
	 * comes from the security list. The upload button checks the first three, and clearData resets
	 * person_id and leader_id.
	 */
	private String leader_id,person_id,transfer_id,security_id;//人员id
	private static final int REQUEST_CODE_PERSON_CHOOSE = 3;
	private static final int REQUEST_CODE_PERSON_CHOOSE2 = 4;
	private static final int REQUEST_CODE_PERSON_CHOOSE3 = 5;

	private RadioGroup radio_group;
	private CheckBox check_box;
	private RadioButton assign_radio_btn,apply_radio_btn,transfer_radio_btn;

	private TimePickerView timePicker;
	private LinearLayout assign_layout,apply_layout,inspect_layout,transfer_layout,radio_layout,deal_layout,option_layout;
	private RelativeLayout person_layout,leader_layout,security_layout,transfer_person_layout;
	private TextView date_text,person_text,leader_text,security_text,transfer_person_text;
	private ImageView problem_image,handle_image,apply_image,inspect_image,security_arrow_image;

	private UserInfo user;
	private String odept_id;
	/**
	 * Handed to commitDocumentData together with the photo paths, and emptied by clearData.
	 */
	private List<Picture> message = new ArrayList<Picture>();
	private CommonUpLoadDocUtil mMyLoadPicUtil = null;
	private DatabaseHelper mDbHelper;
	/**
	 * Photo paths to send after a report succeeds. It is reassigned from the grid's data after
	 * each picker or preview result and emptied by clearData.
	 */
	private ArrayList<String> mZipPicFromLocal = new ArrayList<String>();

	/**
	 * Submission mode read by the upload button: "100" is assign (or inspect when the check box is
	 * ticked), "200" is apply and "300" is transfer. Any other value, such as the "400" that
	 * initData sets for role types 10 and 20, falls through to the plain upload.
	 */
	private String state="100";

	private MyGridView gridview;
	private MyAdapter adapter;
	private TextView title_tv;
	/**
	 * Inspection item rows from the init reply. Each map may carry QID, QTYPE and an is_choose
	 * flag ("1" means chosen); the grid click changes these, and MyAdapter and the upload button
	 * read them.
	 */
	private List<Map<String,Object>> list = new ArrayList<Map<String, Object>>();
	private View mMidview;
	/**
	 * Security level rows with QID and QNAME from the init reply, shown in listview_security.
	 */
	private List<Map<String,Object>> security_list = new ArrayList<Map<String, Object>>();
	private MyListViewForScorllView listview_security;

	/**
	 * Dispatches on msg.what, which is the code each loadData call passes: 0 init data, 1 assign,
	 * 2 apply, 3 inspect, 4 transfer, 5 plain upload. Every branch first dismisses the progress
	 * dialog that the request method opened.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					dissCustomDialog();
					// A reply counts as good only when it is non-null, its code is "00" and its
					// data map has entries; otherwise a toast is shown and the lists keep their
					// previous contents.
					PubData data1 = (PubData)msg.obj;
					if(null == data1 || !data1.getCode().equals("00") || data1.getData().size() <= 0){
						showToast("\u7f51\u7edc\u5f02\u5e38,\u83b7\u53d6\u521d\u59cb\u6570\u636e\u5931\u8d25\uff01");
					}else{
						// Replaces the list reference rather than its contents. The grid still
						// sees the new rows because MyAdapter reads the outer list field on every
						// getCount and getView call.
						list = data1.getData().get("LIST") == null ? new ArrayList<Map<String, Object>>() : (List<Map<String,Object>>)data1.getData().get("LIST");
						security_list = (List<Map<String,Object>>)data1.getData().get("SECURITY_LIST");
						odept_id = data1.getData().get("ODEPT_ID") == null?"":(String)data1.getData().get("ODEPT_ID");
						if(list != null && list.size() > 0){
							adapter.notifyDataSetChanged();
						}
						// printToList_Security reads element 0, so it runs only when at least one
						// security level came back.
						if(security_list != null && security_list.size() > 0){
							printToList_Security();
						}
					}
					break;
				case 1: // 下达任务上传
					dissCustomDialog();
					PubData assignData = (PubData)msg.obj;
					// The five upload branches follow one pattern: show a toast and stop on a bad
					// code or empty data, otherwise read PROJECTID from the reply.
					if(!assignData.getCode().equals("00") || assignData.getData().size() <= 0){
						showToast("\u7f51\u7edc\u5f02\u5e38\uff0c\u4e0a\u4f20\u5931\u8d25\uff01");
						return;
					}
					String mProjectid = (String)assignData.getData().get("PROJECTID");
					// The toast differs depending on whether PROJECTID is present, but both cases
					// go on to the check below.
					showToast(mProjectid == null?"\u63d0\u4ea4\u5931\u8d25":"\u63d0\u4ea4\u6210\u529f!");
					// With no project id or no chosen photos there is nothing to attach, so the
					// form is reset here.
					if(TextUtils.isEmpty(mProjectid) || mZipPicFromLocal.size() <= 0){
						clearData();
						return;
					}
					// Attaches the chosen photos to the record the server just created, using its
					// PROJECTID.
					commitDocumentData(mMyLoadPicUtil, mZipPicFromLocal, mProjectid, message, mDbHelper);
					break;
				case 2:  // 请示上传
					dissCustomDialog();
					PubData applyData = (PubData)msg.obj;
					if(!applyData.getCode().equals("00") || applyData.getData().size() <= 0){
						showToast("\u7f51\u7edc\u5f02\u5e38\uff0c\u4e0a\u4f20\u5931\u8d25\uff01");
						return;
					}
					String mProjectid2 = (String)applyData.getData().get("PROJECTID");
					showToast(mProjectid2 == null ? "\u4e0a\u62a5\u5931\u8d25" :"\u4e0a\u62a5\u6210\u529f!");
					if(TextUtils.isEmpty(mProjectid2) || mZipPicFromLocal.size() <= 0){
						clearData();
						return;
					}
					commitDocumentData(mMyLoadPicUtil, mZipPicFromLocal, mProjectid2, message, mDbHelper);
					break;
				case 3: // 检查上传
					dissCustomDialog();
					PubData inspectData = (PubData)msg.obj;
					if(!inspectData.getCode().equals("00") || inspectData.getData().size() <= 0){
						showToast("\u7f51\u7edc\u5f02\u5e38\uff0c\u4e0a\u4f20\u5931\u8d25\uff01");
						return;
					}
					String inspectProid = (String)inspectData.getData().get("PROJECTID");
					showToast(inspectProid == null ? "\u4e0a\u62a5\u5931\u8d25" :"\u4e0a\u62a5\u6210\u529f!");
					if(TextUtils.isEmpty(inspectProid) || mZipPicFromLocal.size() <= 0){
						clearData();
						return;
					}
					commitDocumentData(mMyLoadPicUtil, mZipPicFromLocal, inspectProid, message, mDbHelper);
					break;
				case 4: // 移交上传
					dissCustomDialog();
					PubData transferData = (PubData)msg.obj;
					if(!transferData.getCode().equals("00") || transferData.getData().size() <= 0){
						showToast("\u7f51\u7edc\u5f02\u5e38\uff0c\u4e0a\u4f20\u5931\u8d25\uff01");
						return;
					}
					String transferProid = (String)transferData.getData().get("PROJECTID");
					showToast(transferProid == null ? "\u63d0\u4ea4\u5931\u8d25" :"\u63d0\u4ea4\u6210\u529f!");
					if(TextUtils.isEmpty(transferProid) || mZipPicFromLocal.size() <= 0){
						clearData();
						return;
					}
					commitDocumentData(mMyLoadPicUtil, mZipPicFromLocal, transferProid, message, mDbHelper);
					break;
				case 5: // 无任务上传
					dissCustomDialog();
					PubData patrolData = (PubData)msg.obj;
					if(!patrolData.getCode().equals("00") || patrolData.getData().size() <= 0){
						showToast("\u7f51\u7edc\u5f02\u5e38\uff0c\u4e0a\u4f20\u5931\u8d25\uff01");
						return;
					}
					String proid = (String)patrolData.getData().get("PROJECTID");
					showToast(proid == null ?"\u63d0\u4ea4\u5931\u8d25" : "\u63d0\u4ea4\u6210\u529f!");
					if(TextUtils.isEmpty(proid) || mZipPicFromLocal.size() <= 0){
						clearData();
						return;
					}
					commitDocumentData(mMyLoadPicUtil, mZipPicFromLocal, proid, message, mDbHelper);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.patrol;
	}

	@Override
	protected void initView() {
		title_tv = (TextView) bindViewId(R.id.title_text);
		title_tv.setText("\u5de1\u89c6\u4e0a\u62a5");
		back = (Button) bindViewId(R.id.btn_back);
		upload = (Button)bindViewId(R.id.btn_next);
		// The title bar's right button is hidden; submission goes through upload_btn.
		upload.setVisibility(View.INVISIBLE);

		problem_edit = (EditText) bindViewId(R.id.problem_edit);
		handle_edit = (EditText) bindViewId(R.id.handle_edit);
		apply_edit  = (EditText) bindViewId(R.id.apply_edit);
		inspect_edit = (EditText)bindViewId(R.id.inspect_edit);

		person_text = (TextView)bindViewId(R.id.person_text);
		leader_text = (TextView)bindViewId(R.id.leader_text);
		date_text = (TextView)bindViewId(R.id.date_text);
		security_text = (TextView)bindViewId(R.id.security_text);
		transfer_person_text = (TextView)bindViewId(R.id.transfer_person_text);

		problem_image        = (ImageView)bindViewId(R.id.problem_image);
		handle_image         = (ImageView)bindViewId(R.id.handle_image);
		apply_image          = (ImageView)bindViewId(R.id.apply_image);
		inspect_image        = (ImageView)bindViewId(R.id.inspect_image);
		security_arrow_image = (ImageView)bindViewId(R.id.security_arrow_image);

		listview_security = (MyListViewForScorllView)bindViewId(R.id.listview_security);
		check_box = (CheckBox)bindViewId(R.id.check_box);
		radio_group = (RadioGroup)bindViewId(R.id.radio_group);
		assign_radio_btn = (RadioButton)bindViewId(R.id.assign_radio_btn);
		apply_radio_btn  = (RadioButton)bindViewId(R.id.apply_radio_btn);
		transfer_radio_btn = (RadioButton)bindViewId(R.id.transfer_radio_btn);

		radio_layout           = (LinearLayout)bindViewId(R.id.radio_layout);
		option_layout          = (LinearLayout)bindViewId(R.id.option_layout);
		assign_layout          = (LinearLayout)bindViewId(R.id.assign_layout);
		apply_layout           = (LinearLayout)bindViewId(R.id.apply_layout);
		transfer_layout        = (LinearLayout)bindViewId(R.id.transfer_layout);
		deal_layout            = (LinearLayout)bindViewId(R.id.deal_layout);
		inspect_layout         = (LinearLayout)bindViewId(R.id.inspect_layout);

		person_layout          = (RelativeLayout)bindViewId(R.id.person_layout);
		leader_layout          = (RelativeLayout)bindViewId(R.id.leader_layout);
		security_layout        = (RelativeLayout)bindViewId(R.id.security_layout);
		transfer_person_layout = (RelativeLayout)bindViewId(R.id.transfer_person_layout);

		upload_btn = (Button) bindViewId(R.id.upload_btn);

		// The grid calls back into the three Delegate methods below for add, delete and preview
		// taps.
		mPhotosSnpl = (BGASortableNinePhotoLayout)bindViewId(R.id.snpl_moment_add_photos);
		// 设置拖拽排序控件的参数和代理
		mPhotosSnpl.setMaxItemCount(9);
		mPhotosSnpl.setEditable(true);
		mPhotosSnpl.setSortable(true);
		mPhotosSnpl.setPlusEnable(true);
		mPhotosSnpl.setDelegate(this);

		gridview = (MyGridView)bindViewId(R.id.gridview);
		adapter = new MyAdapter();
		gridview.setAdapter(adapter);
		// Clicking a row whose QTYPE is "1" switches it to "2" and marks every row from index 1
		// onward as chosen. Clicking it again (now "2") switches it back and unmarks those rows.
		// Any other row toggles only its own is_choose. Row 0 is never changed by the two loops,
		// so with three rows, clicking a QTYPE 1 row marks rows 1 and 2.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Missing flags count as "0", so a row never clicked reads as unchosen and as a
				// plain item.
				String choose = list.get(i).get("is_choose") == null?"0":(String)list.get(i).get("is_choose");
				String qtype = list.get(i).get("QTYPE") == null?"0":(String)list.get(i).get("QTYPE");
				if("1".equals(qtype)){
					list.get(i).put("QTYPE","2");
					for (int j=1;j<list.size();j++){
						list.get(j).put("is_choose","1");

					}
				}else if("2".equals(qtype)){
					list.get(i).put("QTYPE","1");
					for(int k=1;k<list.size();k++){
						list.get(k).put("is_choose","0");
					}
				}else{
					if("1".equals(choose)){
						list.get(i).put("is_choose","0");
					}else{
						list.get(i).put("is_choose","1");
					}
				}
				// Redraws the grid so MyAdapter restyles every row from the updated flags.
				adapter.notifyDataSetChanged();
			}
		});
		
		back.setOnClickListener(this);

		problem_image.setOnClickListener(this);
		handle_image.setOnClickListener(this);
		apply_image.setOnClickListener(this);
		inspect_image.setOnClickListener(this);

		person_layout.setOnClickListener(this);
		leader_layout.setOnClickListener(this);
		security_layout.setOnClickListener(this);
		transfer_person_layout.setOnClickListener(this);
		date_text.setOnClickListener(this);

		check_box.setOnClickListener(this);

		upload_btn.setOnClickListener(this);

		radio_group.setOnCheckedChangeListener(this);
	}

	/**
	 * Asks the stored procedure for the inspection items, security levels and department id; the
	 * reply reaches the handler as what 0.
	 */
	private void getInitData(){
		showCustomDialog();
		Map<String, Object> resMap = new HashMap<String,Object>();
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "DTHB_PATROL_PKS.GET_PATROL_INIT_DATA");
		new PubCommonServiceImpl().loadData(resMap, handler, 0);
	}
	/**
	 * Sends the assign form (problem text, responsible person, handling requirement, deadline and
	 * security level); the reply comes back as what 1.
	 */
	private void uploadAssign(){
		showCustomDialog();
		Map<String,Object> resMap = new HashMap<String,Object>();
		resMap.put("QCONTENT",problem_edit.getText().toString().trim());
		resMap.put("QPERSON_ID",person_id);
		resMap.put("QRECTIFICATION",handle_edit.getText().toString().trim());
		// Hyphens are removed from the deadline text, so "x-y-z" is sent as "xyz".
		resMap.put("QCLOSE_TIME",date_text.getText().toString().replace("-",""));
		resMap.put("QSECURITY_LEVEL",security_id);
		resMap.put("sqlType","proc");
		resMap.put("sqlKey","DTHB_PATROL_PKS.ASSIGN_UPLOAD");

		new PubCommonServiceImpl().loadData(resMap,handler,1);
	}
	/**
	 * Sends the apply form with the chosen leader as QHEADER_ID; the reply comes back as what 2.
	 */
	private void uploadApply(){
		showCustomDialog();
		Map<String,Object> resMap = new HashMap<String, Object>();
		resMap.put("QCONTENT",problem_edit.getText().toString().trim());
		resMap.put("QCLOSE_TIME",date_text.getText().toString().replace("-",""));
		resMap.put("QTASK_DESC",apply_edit.getText().toString().trim());
		resMap.put("QHEADER_ID",leader_id);
		resMap.put("QSECURITY_LEVEL",security_id);
		resMap.put("sqlType","proc");
		resMap.put("sqlKey","DTHB_PATROL_PKS.ASSIGN_APPLY");
		new PubCommonServiceImpl().loadData(resMap,handler,2);
	}
	/**
	 * A transfer sends only the problem text and the transfer person; the reply comes back as what
	 * 4.
	 */
	private void uploadTransfer(){
		showCustomDialog();
		Map<String,Object> resMap = new HashMap<String,Object>();
		resMap.put("QCONTENT",problem_edit.getText().toString().trim());
		resMap.put("QPERSON_ID",transfer_id);
		resMap.put("sqlType","proc");
		resMap.put("sqlKey","DTHB_PATROL_PKS.ASSIGN_TRANSFER");
		new PubCommonServiceImpl().loadData(resMap,handler,4);
	}
	/**
	 * inspect_term is the comma-joined QID list built by the upload button; the reply comes back
	 * as what 3.
	 */
	private void uploadInspect(String inspect_term){
		showCustomDialog();
		Map<String,Object> resMap = new HashMap<String,Object>();
		resMap.put("QCONTENT",problem_edit.getText().toString().trim());
		resMap.put("QCLOSE_TIME",date_text.getText().toString().replace("-",""));
		resMap.put("QSECURITY_LEVEL",security_id);
		resMap.put("QINSPECTION_DEMAND",inspect_edit.getText().toString().trim());
		resMap.put("QINSPECTION_TERM",inspect_term);
		resMap.put("sqlType","proc");
		resMap.put("sqlKey","DTHB_PATROL_PKS.ASSIGN_INSPECT_UPLOAD");
		new PubCommonServiceImpl().loadData(resMap,handler,3);
	}
	/**
	 * The plain report carries only the problem text; the reply comes back as what 5.
	 */
	private void upload(){
		showCustomDialog();
		Map<String, Object> resMap = new HashMap<String,Object>();
		resMap.put("QCONTENT",problem_edit.getText().toString().trim());
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "DTHB_PATROL_PKS.ASSIGN");

		new PubCommonServiceImpl().loadData(resMap, handler, 5);
	}
	@Override
	protected void initData() {

		// Started here and stopped in onDestroy.
		Intent i = new Intent(this,ItaService.class);
		PatrolActivity.this.startService(i);

		IntentFilter intentFilter = new IntentFilter();
		// Receives the voice results; it must stay paired with the unregisterReceiver call in
		// onDestroy.
		intentFilter.addAction("action.voicesend");
		registerReceiver(voiceBroadcastReceiver, intentFilter);

		mDbHelper = new DatabaseHelper(PatrolActivity.this);
		user = mDbHelper.getUserInfo();
		if(mMyLoadPicUtil == null){
			// Created once per activity instance and driven by mRootHandler, not by this class's
			// handler.
			mMyLoadPicUtil = CommonUpLoadDocUtil.getInstance(mRootHandler, PatrolActivity.this);
		}
		// Role types 10 and 20 get state "400" and none of the mode, option, assign, apply or
		// transfer sections, so upload_btn only sends the plain report. Role 40 gets assign and
		// apply but not transfer, and every other role gets all three. Checking assign_radio_btn
		// matches the default state "100".
		if("10".equals(user.getRoletype()) || "20".equals(user.getRoletype())){
			state="400";
			radio_layout.setVisibility(View.GONE);
			option_layout.setVisibility(View.GONE);
			assign_layout.setVisibility(View.GONE);
			apply_layout.setVisibility(View.GONE);
			transfer_layout.setVisibility(View.GONE);
		}else if("40".equals(user.getRoletype())){
			radio_layout.setVisibility(View.VISIBLE);
			transfer_radio_btn.setVisibility(View.GONE);
			option_layout.setVisibility(View.VISIBLE);
			assign_radio_btn.setChecked(true);
			transfer_layout.setVisibility(View.GONE);
		}else{
			radio_layout.setVisibility(View.VISIBLE);
			option_layout.setVisibility(View.VISIBLE);
			assign_radio_btn.setChecked(true);
		}

		// Runs last so that every view configured above exists when the reply fills the lists.
		getInitData();
	}

	/**
	 * Resets the text fields, the deadline, and the person and leader choices; transfer_id and
	 * security_id keep their values. The photo grid and path list are emptied only when there are
	 * paths.
	 */
	@Override
	protected void clearData() {
		problem_edit.setText("");
		handle_edit.setText("");
		apply_edit.setText("");
		inspect_edit.setText("");

		date_text.setText("");
		person_id = "";
		person_text.setText("");
		leader_id  = "";
		leader_text.setText("");

		if(mZipPicFromLocal != null && mZipPicFromLocal.size() > 0){
			mZipPicFromLocal.clear();
			mPhotosSnpl.removeAllViews();
		}
		if(message != null && message.size() > 0){
			message.clear();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				PatrolActivity.this.finish();
				break;
			// Each of the four microphone images broadcasts a number (117 problem, 118 handling,
			// 116 apply, 119 inspect). voiceBroadcastReceiver matches the same numbers on the
			// reply to pick which field receives the text.
			case R.id.problem_image:
				Intent intent7 = new Intent();
				intent7.setAction("action.voiceReceive");
				intent7.putExtra("number",117);
				sendBroadcast(intent7);
				break;
			case R.id.handle_image:
				Intent intent = new Intent();
				intent.setAction("action.voiceReceive");
				intent.putExtra("number",118);
				sendBroadcast(intent);
				break;
			case R.id.apply_image:
				Intent intent6 = new Intent();
				intent6.setAction("action.voiceReceive");
				intent6.putExtra("number",116);
				sendBroadcast(intent6);
				break;
			case R.id.inspect_image:
				Intent intent8 = new Intent();
				intent8.setAction("action.voiceReceive");
				intent8.putExtra("number",119);
				sendBroadcast(intent8);
				break;
			// The person list is filtered by the department id from the init reply; until that
			// reply arrives, odept_id is still null.
			case R.id.person_layout:
				Intent i = new Intent();
				i.putExtra("dept_id",odept_id);
				i.putExtra("type","000");
				i.putExtra("sqlKey","DTHB_EQUIPMENT_PKS.GET_EQUIPMENT_PERSONLIST");
				i.putExtra("sqlType","proc");
				i.setClass(this, PersonChooseActivity.class);
				startActivityForResult(i, REQUEST_CODE_PERSON_CHOOSE);
				break;
			// Opens or closes the security level drop-down and flips its arrow icon to match.
			case R.id.security_layout:
				if(listview_security.getVisibility() == View.VISIBLE){
					listview_security.setVisibility(View.GONE);
					security_arrow_image.setImageResource(R.drawable.icon_arrow_down);
				}else{
					listview_security.setVisibility(View.VISIBLE);
					security_arrow_image.setImageResource(R.drawable.icon_arrow_up);
				}
				break;
			case R.id.leader_layout:
				// 跳转到选择领导人页面
				Intent intent2 = new Intent();
				intent2.putExtra("type","100");
				intent2.putExtra("sqlKey","DTHB_EQUIPMENT_PKS.GET_CONSULT_PERSONLIST");
				intent2.putExtra("sqlType", "proc");
				intent2.setClass(this, PersonChooseActivity.class);
				startActivityForResult(intent2, REQUEST_CODE_PERSON_CHOOSE2);
				break;
			case R.id.transfer_person_layout:
				Intent intent3 = new Intent();
				intent3.putExtra("type","200");
				intent3.putExtra("sqlKey","DTHB_PATROL_PKS.GET_TRANSFER_PERSONLIST");
				intent3.putExtra("sqlType", "proc");
				intent3.setClass(this, PersonChooseActivity.class);
				startActivityForResult(intent3, REQUEST_CODE_PERSON_CHOOSE3);
				break;
			case R.id.date_text:
				showTimePicker();
				break;
			// Ticking the box switches assign mode to inspection: the grid and the inspection
			// section appear, and the responsible person is cleared and hidden along with the
			// handling section. Unticking restores those sections but keeps the grid selections.
			case R.id.check_box:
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
			case R.id.upload_btn:  // 上传文字，图片
				if("100".equals(state)){//下达任务

					if(check_box.isChecked()){ // 检查上传

						// Joins the QIDs of every chosen row with commas, so chosen QIDs 3 and 7
						// give "3,7". A chosen row without a QID adds an empty entry.
						String inspect_value = "";
						for(int i1=0;i1<list.size();i1++){
							String choose = list.get(i1).get("is_choose") == null?"0":(String)list.get(i1).get("is_choose");
							if("1".equals(choose)){
								String qid = list.get(i1).get("QID") == null?"":(String)list.get(i1).get("QID");
								if(inspect_value.length() > 0){
									inspect_value = inspect_value + "," +qid;
								}else{
									inspect_value = qid;
								}
							}
						}
						// The checks run in order and only the first missing item is reported; the
						// request is sent only when every check passes.
						if("".equals(problem_edit.getText().toString().trim())){
							showToast("\u8bf7\u586b\u5199\u95ee\u9898\u63cf\u8ff0\uff01");
						}else if("".equals(inspect_edit.getText().toString().trim())){
							showToast("\u8bf7\u586b\u5199\u68c0\u5316\u8981\u6c42\uff01");
						}else if("".equals(date_text.getText().toString().trim())){
							showToast("\u8bf7\u9009\u62e9\u5904\u7406\u65f6\u9650\uff01");
						}else if (inspect_value.length() == 0){
							showToast("\u8bf7\u9009\u62e9\u68c0\u5316\u9879\uff01");
						} else{
							uploadInspect(inspect_value);
						}
					}else{
						if("".equals(problem_edit.getText().toString().trim())){
							showToast("\u8bf7\u586b\u5199\u95ee\u9898\u63cf\u8ff0\uff01");
						}else if("".equals(handle_edit.getText().toString().trim())){
							showToast("\u8bf7\u586b\u5199\u5904\u7406\u8981\u6c42\uff01");
						}else if(person_id == null || "".equals(person_id)){
							showToast("\u8bf7\u9009\u62e9\u8d23\u4efb\u4eba\uff01");
						}else if("".equals(date_text.getText().toString().trim())){
							showToast("\u8bf7\u9009\u62e9\u5904\u7406\u65f6\u9650\uff01");
						}else{
							uploadAssign();
						}
					}
				}else if("200".equals(state)){//请示
					if("".equals(problem_edit.getText().toString().trim())){
						showToast("\u8bf7\u586b\u5199\u95ee\u9898\u63cf\u8ff0\uff01");
					}else if("".equals(apply_edit.getText().toString().trim())){
						showToast("\u8bf7\u586b\u5199\u8bf7\u793a\u5185\u5bb9\uff01");
					}else if(leader_id == null || "".equals(leader_id)){
						showToast("\u8bf7\u9009\u62e9\u8bf7\u793a\u4eba\u5458\uff01");
					}else if("".equals(date_text.getText().toString().trim())){
						showToast("\u8bf7\u9009\u62e9\u5904\u7406\u65f6\u9650\uff01");
					}else{
						uploadApply();
					}
				}else if("300".equals(state)){//移交
					if("".equals(problem_edit.getText().toString().trim())){
						showToast("\u8bf7\u586b\u5199\u95ee\u9898\u63cf\u8ff0\uff01");
					}else if(transfer_id == null || "".equals(transfer_id)){
						showToast("\u8bf7\u9009\u62e9\u79fb\u4ea4\u4eba\u5458\uff01");
					}else{
						uploadTransfer();
					}
				}else{
					// States other than 100, 200 and 300 need only the problem text.
					if("".equals(problem_edit.getText().toString().trim())){
						showToast("\u8bf7\u586b\u5199\u95ee\u9898\u63cf\u8ff0\uff01");
					}else{
						upload();
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Each choice sets state and shows only its own section. Transfer also hides option_layout,
	 * which the other two modes show.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
		switch (checkedId){
			case R.id.assign_radio_btn:
				state = "100";
				assign_layout.setVisibility(View.VISIBLE);
				apply_layout.setVisibility(View.GONE);
				transfer_layout.setVisibility(View.GONE);
				option_layout.setVisibility(View.VISIBLE);
				break;
			case R.id.apply_radio_btn:
				state="200";
				assign_layout.setVisibility(View.GONE);
				apply_layout.setVisibility(View.VISIBLE);
				transfer_layout.setVisibility(View.GONE);
				option_layout.setVisibility(View.VISIBLE);
				break;
			case R.id.transfer_radio_btn:
				state = "300";
				assign_layout.setVisibility(View.GONE);
				apply_layout.setVisibility(View.GONE);
				transfer_layout.setVisibility(View.VISIBLE);
				option_layout.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
		// Opens the photo picker for the slots that are still free.
		choicePhotoWrapper();
	}

	@Override
	public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
		// Removes the tapped photo from the grid.
		mPhotosSnpl.removeItem(position);
	}

	@Override
	public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
		// Previews the current paths starting at the tapped one; the result comes back under
		// REQUEST_CODE_PHOTO_PREVIEW.
		startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, mPhotosSnpl.getMaxItemCount(), models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
	}
	private void choicePhotoWrapper() {
		File takePhotoDir = new File(Config.FILEPATH);
		// The picker offers only the free slots: with nine allowed and four already chosen, it
		// allows five more. Config.FILEPATH is the directory for photos taken with the camera.
		startActivityForResult(BGAPhotoPickerActivity.newIntent(this, takePhotoDir, mPhotosSnpl.getMaxItemCount() - mPhotosSnpl.getItemCount(), null, false), REQUEST_CODE_CHOOSE_PHOTO);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a picker or preview result, mZipPicFromLocal is reassigned from the grid so that
		// later uploads use the current paths.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
			mPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));
			ArrayList<String> mPicListFromLocal = mPhotosSnpl.getData();
			mZipPicFromLocal = mPicListFromLocal;
		} else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
			mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
			ArrayList<String> mPicListFromLocal = mPhotosSnpl.getData();
			mZipPicFromLocal = mPicListFromLocal;
		}else if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_PERSON_CHOOSE){
			// The three person selectors each store a name and an id, using "" when an extra is
			// missing, and show the name.
			person_name = data.getStringExtra("person_name") == null?"":data.getStringExtra("person_name");
			person_id = data.getStringExtra("person_id") == null?"":data.getStringExtra("person_id");
			person_text.setText(person_name);
		}else if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_PERSON_CHOOSE2){
			leader_name = data.getStringExtra("person_name") == null?"":data.getStringExtra("person_name");
			leader_id = data.getStringExtra("person_id") == null?"":data.getStringExtra("person_id");
			leader_text.setText(leader_name);
		}else if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_PERSON_CHOOSE3){
			transfer_name = data.getStringExtra("person_name") == null?"":data.getStringExtra("person_name");
			transfer_id = data.getStringExtra("person_id") == null?"":data.getStringExtra("person_id");
			transfer_person_text.setText(transfer_name);
		}
	}
	/**
	 * Builds a picker showing only year, month and day, starting at today and bounded by fixed
	 * start and end dates. The chosen date is formatted by getTime into date_text.
	 */
	private void showTimePicker() {
		Calendar selectedDate = Calendar.getInstance();
		Calendar startDate = Calendar.getInstance();
		// Calendar months are zero-based, so the month arguments here are one less than the
		// calendar month.
		startDate.set(2016, 6, 6);
		Calendar endDate = Calendar.getInstance();
		endDate.set(2027, 4, 1);
		timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v){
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
						final ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
						tv_finish.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// returnData passes the current wheel value to onTimeSelect before
								// the dialog closes; the cancel icon only closes it.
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
				})
				.setType(new boolean[]{true, true, true, false, false, false})
				.isCenterLabel(false)
				.setDividerColor(getResources().getColor(R.color.bule_defult))
				.build();
		timePicker.show();
	}

	/**
	 * Selects the first security level by default, then lets a tap on any row replace the choice
	 * and collapse the list. It requires a non-empty security_list.
	 */
	private void printToList_Security(){
		String name = (String)security_list.get(0).get("QNAME");
		security_id = (String)security_list.get(0).get("QID");
		security_text.setText(name);
		OptionAdapter adapterType = new OptionAdapter(PatrolActivity.this,security_list,"0");
		listview_security.setAdapter(adapterType);
		listview_security.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				security_text.setText((String)security_list.get(position).get("QNAME"));
				security_id = (String)security_list.get(position).get("QID");
				listview_security.setVisibility(View.GONE);
				security_arrow_image.setImageResource(R.drawable.icon_arrow_down);
			}
		});
	}
	/**
	 * Undoes the setup from initData by stopping the service and unregistering the receiver.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		Intent i = new Intent(this,ItaService.class);
		PatrolActivity.this.stopService(i);

		unregisterReceiver(voiceBroadcastReceiver);
	}

	private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 语音识别结果追加到对应输入框
			if(intent.getAction().equals("action.voicesend")){
				// Appends rather than replaces, so successive voice results build up the text. A
				// number outside 116 to 119, including the default 1, changes no field.
				int flag = intent.getIntExtra("number",1);
				String msg = intent.getStringExtra("msg");
				if(flag == 117){
					problem_edit.setText(problem_edit.getText().toString() + msg);
				}else if(flag == 118){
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
	 * Renders the inspection item grid directly from the outer list field and keeps no copy of its
	 * own.
	 */
	class MyAdapter extends BaseAdapter {

		MyAdapter.Holder holder = null;
		@Override
		public int getCount() {
			return list.size();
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
		 * Sets every style attribute of the cell from its flags on each call, because a recycled
		 * view still carries the previous row's look.
		 */
		@Override
		public View getView(int position,View convertView,ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(PatrolActivity.this);
			if(null == convertView){
				convertView = inflater.inflate(R.layout.sampling_item,null);
				holder = new Holder();
				holder.sampling_text = (TextView)convertView.findViewById(R.id.sampling_text);
				holder.choose_image  = (ImageView)convertView.findViewById(R.id.choose_image);
				holder.layout        = (RelativeLayout)convertView.findViewById(R.id.layout);

				holder.left_line     = convertView.findViewById(R.id.left_line);
				holder.right_line    = convertView.findViewById(R.id.right_line);
				holder.top_line      = convertView.findViewById(R.id.top_line);
				holder.bottom_line   = convertView.findViewById(R.id.bottom_line);
				convertView.setTag(holder);
			}else{
				holder = (Holder)convertView.getTag();
			}
			String choose        = list.get(position).get("is_choose") == null?"0":(String)list.get(position).get("is_choose");
			String qid           = list.get(position).get("QID") == null?"":(String)list.get(position).get("QID");
			// The label comes from CheckTerm.GetTermName applied to the QID, not from a name
			// stored in the row.
			String qname         = CheckTerm.GetTermName(qid);
			String qtype			= list.get(position).get("QTYPE") == null?"0":(String)list.get(position).get("QTYPE");

			holder.sampling_text.setText(qname);
			if("1".equals(qtype)){ // 分类
				holder.choose_image.setVisibility(View.GONE);
				holder.sampling_text.setTextColor(Color.parseColor("#666666"));
				holder.layout.setBackgroundColor(getResources().getColor(R.color.white));

				holder.left_line.setVisibility(View.VISIBLE);
				holder.top_line.setVisibility(View.VISIBLE);
				holder.bottom_line.setVisibility(View.VISIBLE);
				// A QTYPE 1 row draws its right border only when it is the only row.
				if(list.size() == 1){
					holder.right_line.setVisibility(View.VISIBLE);
				}else{
					holder.right_line.setVisibility(View.GONE);
				}
			}else if("2".equals(qtype)){  // 全部

				holder.choose_image.setVisibility(View.GONE);
				holder.sampling_text.setTextColor(Color.parseColor("#1e96f2"));
				holder.layout.setBackgroundResource(R.drawable.shape_white_nocorner);

				holder.left_line.setVisibility(View.GONE);
				holder.right_line.setVisibility(View.GONE);
				holder.top_line.setVisibility(View.GONE);
				holder.bottom_line.setVisibility(View.GONE);
			}else{
				if("1".equals(choose)){ // 选中
					holder.choose_image.setVisibility(View.VISIBLE);
					holder.sampling_text.setTextColor(Color.parseColor("#1e96f2"));
					holder.layout.setBackgroundResource(R.drawable.shape_white_nocorner);

					holder.left_line.setVisibility(View.GONE);
					holder.right_line.setVisibility(View.GONE);
					holder.top_line.setVisibility(View.GONE);
					holder.bottom_line.setVisibility(View.GONE);
				}else{ // 未选中
					holder.choose_image.setVisibility(View.GONE);
					holder.sampling_text.setTextColor(Color.parseColor("#000000"));
					holder.layout.setBackgroundColor(getResources().getColor(R.color.white));

					holder.left_line.setVisibility(View.VISIBLE);
					holder.right_line.setVisibility(View.GONE);
					holder.top_line.setVisibility(View.VISIBLE);
					holder.bottom_line.setVisibility(View.VISIBLE);
					// Unchosen cells draw a right border on every sixth position and on the last
					// one; with 14 rows that is positions 5, 11 and 13.
					if((position + 1) % 6 == 0){
						holder.right_line.setVisibility(View.VISIBLE);
					}
					if(position == list.size() - 1){
						holder.right_line.setVisibility(View.VISIBLE);
					}
				}
			}
			return convertView;
		}

		/**
		 * Caches the cell's child views in the convertView tag so that recycled cells skip
		 * findViewById.
		 */
		private class Holder{
			TextView  sampling_text;
			ImageView choose_image;
			RelativeLayout layout;
			View left_line, right_line, top_line, bottom_line;
		}
	}
}
