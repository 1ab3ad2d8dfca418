/*
 * An Android screen where the user records a pass or fail verification result for one hazard task,
 * identified by the intent extra Qtask_id. Loading runs as a chain of server requests that all
 * reply to one Handler: the next-task lookup (what 10) calls getData (what 0), which calls
 * getDealinfo (what 1), and only that last step dismisses the progress dialog. Submitting through
 * upload replies as what 2; on success the screen either finishes or, when a next task id was
 * found, switches Qtask_id, clears the views and restarts the chain. Attachments are sorted by
 * extension into picture and video grids, and videos and audit files are downloaded on worker
 * threads that report back through mhandler or handler codes 11 and 12. A broadcast receiver
 * appends text to the content field, and ItaService runs from InitView until onDestroy.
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
import com.lorroza.cus.client.pub.view.DateTimePickerDialog;
import com.lorroza.cus.client.pub.view.MyGridView;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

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

public class ResultVerificationActivity_YH extends Activity{
	private CustomProgressDialog Dialog = null;
	private View mMidview;
	private TextView title_tv;
	private Button back;
	private Button upload;
	private TextView danger_info_text;
	private TextView danger_deal_text;
	/**
	 * Becomes true once a verification has moved the screen on to a following task; the back
	 * button and back key then return RESULT_OK instead of no result.
	 */
	private boolean refresh = false;
	/**
	 * The lists below are replaced as a whole by the lists in each server reply, not filled in
	 * place. Entries of file_list and deal_file_list also gain the keys "ext", "STORESNAME" and
	 * "DOWNLOADING" while the screen runs.
	 */
	private List<Map<String, Object>> deal_info_list = new ArrayList<Map<String,Object>>();
	private List<Map<String, Object>> deal_file_list = new ArrayList<Map<String,Object>>();
	private List<Map<String, Object>> danger_info_list = new ArrayList<Map<String,Object>>();
	private List<Map<String, Object>> file_list = new ArrayList<Map<String,Object>>();
	private List<Map<String, Object>> audit_material_file_list = new ArrayList<Map<String,Object>>();
	private FileAdapter fileadapter;
	private List<Map<String, Object>> head_list = new ArrayList<Map<String,Object>>();
	private List<Map<String, Object>> process_list = new ArrayList<Map<String,Object>>();
	private Process_List_Adapter process_adapter;
	private DangerPicGridViewAdapter danger_picAdapter;
	private DangerVideoGridViewAdapter danger_videoAdapter;
	private Danger_Deal_PicGridViewAdapter deal_picAadpter;
	private Danger_Deal_VideoGridViewAdapter deal_videoAdapter;
	private ImageView voice_image;
	private TextView loader_department_text;
	private TextView equipment_text;
	private String danger_info;
	private String department_name;
	private String equipment_name;
	private EditText deal_time_edit;
	private EditText close_time_edit;
	private EditText content_edit;
	private String deal_info;
	private String deal_time;
	private String close_time;
	private LinearLayout danger_pic_info_layout;
	private LinearLayout danger_video_info_layout;
	private LinearLayout danger_deal_pic_info_layout;
	private LinearLayout danger_deal_video_info_layout;
	
	private LinearLayout audit_material_layout;
	private LinearLayout process_layout;
	private RelativeLayout bottom_layout;
	private MyGridView danger_info_picgridview;
	private MyGridView danger_info_videogridview;
	private MyGridView danger_deal_info_picgridview;
	private MyGridView danger_deal_info_videogridview;
	private MyListViewForScorllView audit_material_file_listview;
	private MyListViewForScorllView process_listview;
	private Button pass_btn;
	private Button unpass_btn;
	/**
	 * The task now on screen. Every request sends it, and after a successful verification it is
	 * replaced by NextTask_id.
	 */
	private String Qtask_id;
	private String save_id;
	/**
	 * Set by reply 10; an empty or null value means there is no following task. It decides whether
	 * bottom_layout is shown and whether a successful verification finishes the screen.
	 */
	private String NextTask_id;
	private DatabaseHelper dbhelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// InitView must run before getnexttask_id, because the handler writes into the views it
		// looks up. Qtask_id must also be read before the first request is built from it.
		this.setContentView(R.layout.resultverification);
		dbhelper = new DatabaseHelper(this);
	    InitView();
	    Qtask_id = this.getIntent().getStringExtra("Qtask_id");
	    getnexttask_id();
	}
	
	/**
	 * 获取下一节点id
	 */
	private void getnexttask_id(){
		// The dialog shown here stays up through replies 10 and 0, and it is dismissed in case 1
		// at the end of the chain.
		Dialog = CustomProgressDialog.createDialog(ResultVerificationActivity_YH.this);
		Dialog.show();
		Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("sqlType", "proc");
        resMap.put("QTASK_ID", Qtask_id);
        // The status list is sent as one comma-separated string exactly as written.
        resMap.put("QSTATUS", "100,500");
        resMap.put("sqlKey", "ANDROID_CLIENT_PKS.nexttask_id");
		 // The reply arrives as what 10. That case sets NextTask_id and then always calls getData,
		 // so the chain goes on even when this lookup fails.
		 new PubCommonServiceImpl().loadData(resMap, handler, 10); 
	}
	
	/**
	 * 获取当前节点流转信息
	 */
	private void getData(){

        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("sqlType", "proc");
        resMap.put("QTASK_ID",Qtask_id);
        resMap.put("sqlKey", "ANDROID_CLIENT_PKS.get_history_process");
		 // The reply arrives as what 0, which fills the hazard text, attachments, audit files and
		 // history, and then always calls getDealinfo.
		 new PubCommonServiceImpl().loadData(resMap, handler, 0); 
	}
	
	/**
	 * 获取隐患处理信息
	 */
	private void getDealinfo(){
		Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("sqlType", "proc");
        resMap.put("QTASK_ID",Qtask_id);
        resMap.put("sqlKey", "ANDROID_CLIENT_PKS.GET_DEAL_INFO");
		 // The reply arrives as what 1, the last step of the loading chain, which dismisses the
		 // progress dialog.
		 new PubCommonServiceImpl().loadData(resMap, handler, 1); 
	}
	
	/**
	 * 结果验证
	 */
	private void upload(String state){
		Map<String, Object> resMap = new HashMap<String, Object>();
		String content ;
		content = content_edit.getText().toString().trim();
		
		// A pass with blank text sends the default pass text instead. For example, "" with state
		// "100" sends "验证通过", while "  ok " sends "ok". A fail never reaches here with blank text,
		// because the fail button checks for it first.
		if("100".equals(state)&&"".equals(content)){
			
			content = "验证通过";
		}
        
        resMap.put("QCONTENT", content);
        resMap.put("QTASK_ID",Qtask_id);
        resMap.put("QSTATE", state);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "ANDROID_CLIENT_PKS.VERIFICATION");
		 // The reply is handled as what 2, where code "01" counts as success.
		 new PubCommonServiceImpl().loadData(resMap, handler, 2); 
    }
	
	
	private void InitView(){
		// The receiver registered here is unregistered in onDestroy, and the service started here
		// is stopped there, so both live exactly as long as the activity.
		IntentFilter intentFilter = new IntentFilter();
    	intentFilter.addAction("action.voicesend");
    	this.registerReceiver(voiceBroadcastReceiver, intentFilter);
		Intent i = new Intent(ResultVerificationActivity_YH.this, ItaService.class);
		ResultVerificationActivity_YH.this.startService(i);
		mMidview = findViewById(R.id.title_view);
		title_tv = (TextView) mMidview.findViewById(R.id.title_text);
		upload = (Button) mMidview.findViewById(R.id.btn_next);
		// The title bar's next button is hidden; the decision is made with pass_btn and unpass_btn
		// instead.
		upload.setVisibility(View.INVISIBLE);
	    back = (Button) mMidview.findViewById(R.id.btn_back);
	    back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// The caller gets RESULT_OK only if at least one task was verified and the screen
				// moved on; otherwise it closes with no result set.
				if(refresh){
					setResult(RESULT_OK);
				}
				ResultVerificationActivity_YH.this.finish();
			}
	    	
	    });
	    title_tv.setText("结果验证");
	    danger_info_text = (TextView) this.findViewById(R.id.danger_info_text);
	    equipment_text = (TextView) this.findViewById(R.id.equipment_text);
	    danger_deal_text = (TextView) this.findViewById(R.id.danger_deal_text);
	    loader_department_text = (TextView) this.findViewById(R.id.loader_department_text);
	    danger_pic_info_layout = (LinearLayout) this.findViewById(R.id.danger_pic_info_layout);
	    danger_video_info_layout = (LinearLayout) this.findViewById(R.id.danger_video_info_layout);
	    danger_deal_pic_info_layout = (LinearLayout) this.findViewById(R.id.danger_deal_pic_info_layout);
	    danger_deal_video_info_layout = (LinearLayout) this.findViewById(R.id.danger_deal_video_info_layout);
	    audit_material_layout = (LinearLayout) this.findViewById(R.id.audit_material_layout);
	    process_layout = (LinearLayout) this.findViewById(R.id.process_layout);
	    bottom_layout = (RelativeLayout) this.findViewById(R.id.bottom_layout);
	    close_time_edit = (EditText) this.findViewById(R.id.close_time_edit);
	    deal_time_edit = (EditText) this.findViewById(R.id.deal_time_edit);
	    content_edit = (EditText) this.findViewById(R.id.content_edit);
	    voice_image = (ImageView) this.findViewById(R.id.voice_image);
	    pass_btn = (Button) this.findViewById(R.id.pass_btn);
	    unpass_btn = (Button) this.findViewById(R.id.unpass_btn);
	    danger_info_picgridview = (MyGridView) this.findViewById(R.id.danger_info_picgridview);
	    danger_info_videogridview = (MyGridView) this.findViewById(R.id.danger_info_videogridview);
	    danger_deal_info_picgridview = (MyGridView) this.findViewById(R.id.danger_deal_info_picgridview);
	    danger_deal_info_videogridview = (MyGridView) this.findViewById(R.id.danger_deal_info_videogridview);
	    audit_material_file_listview = (MyListViewForScorllView) this.findViewById(R.id.audit_material_file_listview);
	    process_listview = (MyListViewForScorllView) this.findViewById(R.id.process_listview);
	    
	    voice_image.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				// Asks for voice text by broadcast. The number 1 extra matches the check in
				// voiceBroadcastReceiver, which only writes replies flagged 1 into content_edit.
				Intent intent = new Intent();
		        intent.setAction("action.voiceReceive");
		        intent.putExtra("number",1);
		        ResultVerificationActivity_YH.this.sendBroadcast(intent);
			}
	    	
	    });
	    pass_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				Dialog = CustomProgressDialog.createDialog(ResultVerificationActivity_YH.this);
				Dialog.show();
				upload("100");
			}
	    	
	    });
	    unpass_btn.setOnClickListener(new View.OnClickListener(){
	    
				@Override
				public void onClick(View arg0) {
					// A fail needs a reason, so empty or whitespace-only text shows a toast and
					// sends nothing.
					if("".equals(content_edit.getText().toString().trim())){
						Toast.makeText(ResultVerificationActivity_YH.this, "请填写不通过原因！", Toast.LENGTH_LONG).show();
					}else{
						Dialog = CustomProgressDialog.createDialog(ResultVerificationActivity_YH.this);
						Dialog.show();
						upload("000");
					}
				}
		    	
		    });
	    // 拦截底部区域的点击
	    bottom_layout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				
			}
	    	
	    });
	    close_time_edit.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// The picker opens when the finger lifts. Returning false still passes the touch
				// on to the EditText's normal handling.
				if(event.getAction()==MotionEvent.ACTION_UP){
					DateTimePickerDialog  datetimepickerdialog = new DateTimePickerDialog (ResultVerificationActivity_YH.this);
					datetimepickerdialog.dateTimePicKDialog(close_time_edit,1,0);
					
				}
				return false;
			}
	    	
	    });
	}
	
	/**
	 * 清除内容
	 */
	private void clearcontent(){
		danger_info_text.setText("");
		equipment_text.setText("");
		danger_deal_text.setText("");
		deal_time_edit.setText("");
		
		close_time_edit.setText("");
		file_list.clear();
		head_list.clear();
		process_list.clear();
		if(file_list!=null){
			 file_list.clear();
			if(danger_picAdapter!=null){
				danger_picAdapter.notifyDataSetChanged();
			}
			if(danger_videoAdapter!=null){
				danger_videoAdapter.notifyDataSetChanged();
			}
		}
		if(head_list!=null){
			head_list.clear();
		}
		if(process_list!=null){
			if(process_adapter!=null){
				process_adapter.notifyDataSetChanged();
			}
		}
		// NextTask_id is blanked so that the coming reply 10 alone decides whether bottom_layout
		// is shown.
		NextTask_id="";
		close_time = "";
		bottom_layout.setVisibility(View.GONE);
		process_layout.setVisibility(View.GONE);
	    danger_pic_info_layout.setVisibility(View.GONE);
	    danger_video_info_layout.setVisibility(View.GONE);
	    danger_deal_pic_info_layout.setVisibility(View.GONE);
	    danger_deal_video_info_layout.setVisibility(View.GONE);
	    if(deal_file_list!=null){
	    	deal_file_list.clear();
	    	if(deal_picAadpter!=null){
	    		deal_picAadpter.notifyDataSetChanged();
	    	}
	    	if(deal_videoAdapter!=null){
	    		deal_videoAdapter.notifyDataSetChanged();
	    	}
	    }
	    content_edit.setText("");
	}
	
	/**
	 * A fresh adapter is bound each time, because it reads process_list, whose reference the
	 * handler replaces on each reply.
	 */
	private void printprocess(){
		process_adapter = new Process_List_Adapter();
		process_listview.setAdapter(process_adapter);
	}
	
	/**
	 * Returns a new list of the file_list entries whose "ext" value, written in handler case 0,
	 * equals type, so type must not be null. For example, entries with ext png, 3gp and pdf give
	 * one entry for "png" and none for "mp4". An empty or null file_list gives an empty list.
	 */
	public List<Map<String, Object>> getdangerfile(String type){
		List<Map<String, Object>> temp = new ArrayList<Map<String,Object>>();
		if(file_list!=null&&!file_list.isEmpty()){
			for(int i=0;i<file_list.size();i++){
				if(type.equals((String)file_list.get(i).get("ext"))){
					temp.add(file_list.get(i));
				}
			}
		}
		return temp;
	}
	
	/**
	 * The same filter as getdangerfile, applied to deal_file_list, whose "ext" values are written
	 * in handler case 1.
	 */
	public List<Map<String, Object>> getdangerdealfile(String type){
		List<Map<String, Object>> temp = new ArrayList<Map<String,Object>>();
		if(deal_file_list!=null&&!deal_file_list.isEmpty()){
			for(int i=0;i<deal_file_list.size();i++){
				if(type.equals((String)deal_file_list.get(i).get("ext"))){
					temp.add(deal_file_list.get(i));
				}
			}
		}
		return temp;
	}
	
	/**
	 * Created as a field, so it is bound to the thread that builds the activity. Every reply and
	 * every posted message below therefore runs on the UI thread and may touch views and the
	 * shared lists.
	 */
	private Handler handler = new Handler(){

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://获取当前流程
				PubData data = (PubData) msg.obj;
				if (data != null) {
					if ("00".equals(data.getCode())) {
						// Only the first row of DANGER_INFO_LIST is read, so a successful reply
						// must hold at least one row. Null columns become empty strings.
						danger_info_list = (List<Map<String, Object>>) data.getData().get("DANGER_INFO_LIST");
						danger_info = danger_info_list.get(0).get("OCONTENT")==null?"":(String)danger_info_list.get(0).get("OCONTENT") ;
						department_name = danger_info_list.get(0).get("ODEPARTMENT_NAME")==null?"":(String)danger_info_list.get(0).get("ODEPARTMENT_NAME") ;
						equipment_name = danger_info_list.get(0).get("OEQUIPMENT_NAME")==null?"":(String)danger_info_list.get(0).get("OEQUIPMENT_NAME") ;
						close_time = danger_info_list.get(0).get("OCLOSE_TIME")==null?"":(String)danger_info_list.get(0).get("OCLOSE_TIME") ;
						danger_info_text.setText(danger_info);
						loader_department_text.setText(department_name);
						equipment_text.setText(equipment_name);
						close_time_edit.setText(close_time);
						file_list = (List<Map<String, Object>>) data.getData().get("FILE_LIST");
						audit_material_file_list = (List<Map<String, Object>>) data.getData().get("AUDIT_MATERIAL_LIST");
						head_list = (List<Map<String, Object>>) data.getData().get("HEAD_LIST");
						process_list = (List<Map<String, Object>>) data.getData().get("PROCESS_LIST");
						// The history section appears only when there is at least one process row.
						if(process_list==null||process_list.size()==0){
							process_layout.setVisibility(View.GONE);
						}else{
							process_layout.setVisibility(View.VISIBLE);
							printprocess();
						}
						if(file_list!=null&&!file_list.isEmpty()){
							for(int i=0;i<file_list.size();i++){
								// The extension is the text after the last dot in the path, and if
								// there is no dot the whole path is used. For example,
								// "docs/photo.JPEG" gives "JPEG", which becomes "png"; "clip.3gp"
								// stays "3gp"; "a.pdf" stays "pdf" and appears in neither grid.
								String ext = ((String) file_list.get(i).get("ATTACHMENTPATH")).substring(((String) file_list.get(i).get("ATTACHMENTPATH")).lastIndexOf(".") + 1);
								System.out.println(" ext===" + ext);
								if ("jpg".equals(ext) || "JPG".equals(ext) || "jpeg".equals(ext) || "JPEG".equals(ext) || "PNG".equals(ext)) {
									ext = "png";
								}
								file_list.get(i).put("ext", ext);
								if("3gp".equals((String)file_list.get(i).get("ext"))){
									danger_video_info_layout.setVisibility(View.VISIBLE);
								}
								if("png".equals((String)file_list.get(i).get("ext"))){
									danger_pic_info_layout.setVisibility(View.VISIBLE);
								}
								// Each adapter takes its rows from file_list through getdangerfile
								// when it counts, so the adapter bound on the last pass sees every
								// entry.
								danger_picAdapter = new DangerPicGridViewAdapter();
								danger_info_picgridview.setAdapter(danger_picAdapter);
								danger_videoAdapter = new DangerVideoGridViewAdapter();
								danger_info_videogridview.setAdapter(danger_videoAdapter);
							}
						}
						
						if(audit_material_file_list!=null&&!audit_material_file_list.isEmpty()){
							audit_material_layout.setVisibility(View.VISIBLE);
							fileadapter = new FileAdapter();
							audit_material_file_listview.setAdapter(fileadapter);
						}else{
							audit_material_layout.setVisibility(View.GONE);
						}
					} 
				}
				// Called whatever the reply was, so the chain always reaches case 1 and the
				// progress dialog is always dismissed.
				getDealinfo();
				break;
			case 1: //获取隐患处理信息
				if (Dialog != null) {
					Dialog.dismiss();
				}
				PubData datadealinfo = (PubData) msg.obj;
				if (datadealinfo != null) {
					if ("00".equals(datadealinfo.getCode())) {
						// As in case 0, only row 0 of DANGER_DEAL_INFO_LIST is read; the deal text
						// and time come from it, with null shown as empty.
						deal_info_list = (List<Map<String, Object>>) datadealinfo.getData().get("DANGER_DEAL_INFO_LIST");
						deal_info = deal_info_list.get(0).get("OCONTENT")==null?"":(String)deal_info_list.get(0).get("OCONTENT") ;
						deal_time = deal_info_list.get(0).get("OCREATE_TIME")==null?"":(String)deal_info_list.get(0).get("OCREATE_TIME") ;
						danger_deal_text.setText(deal_info);
						deal_time_edit.setText(deal_time);
						deal_file_list = (List<Map<String, Object>>) datadealinfo.getData().get("DEAL_FILE_LIST");
						if(deal_file_list!=null&&!deal_file_list.isEmpty()){
							for(int i=0;i<deal_file_list.size();i++){
								// The extension rule is the same as in case 0: jpg, JPG, jpeg,
								// JPEG and PNG all become "png", and "3gp" entries show the deal
								// video section.
								String ext = ((String) deal_file_list.get(i).get("ATTACHMENTPATH")).substring(((String) deal_file_list.get(i).get("ATTACHMENTPATH")).lastIndexOf(".") + 1);
								System.out.println(" ext===" + ext);
								if ("jpg".equals(ext) || "JPG".equals(ext) || "jpeg".equals(ext) || "JPEG".equals(ext) || "PNG".equals(ext)) {
									ext = "png";
								}
								deal_file_list.get(i).put("ext", ext);
								if("3gp".equals((String)deal_file_list.get(i).get("ext"))){
									danger_deal_video_info_layout.setVisibility(View.VISIBLE);
								}
								if("png".equals((String)deal_file_list.get(i).get("ext"))){
									danger_deal_pic_info_layout.setVisibility(View.VISIBLE);
								}
								deal_picAadpter = new Danger_Deal_PicGridViewAdapter();
								danger_deal_info_picgridview.setAdapter(deal_picAadpter);
								deal_videoAdapter = new Danger_Deal_VideoGridViewAdapter();
								danger_deal_info_videogridview.setAdapter(deal_videoAdapter);
							}
						}
						
					} 
				}
				break;
			case 2://结果验证
				if (Dialog != null) {
					Dialog.dismiss();
				}
				PubData temp = (PubData) msg.obj;
				// Verification success is code "01", unlike the "00" that the load replies check.
				// A null reply or any other code shows the failure toast and keeps the screen as
				// it is.
				if (temp != null && "01".equals(temp.getCode())) {
					Toast toast = Toast.makeText(ResultVerificationActivity_YH.this, "提交验证结果成功！",Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					// With no following task the screen closes with RESULT_OK. Otherwise it stays
					// open and reloads for NextTask_id.
					if(NextTask_id==null||"".equals(NextTask_id)){
						setResult(RESULT_OK);
						finish();
					}else{
						// Qtask_id must be switched before clearcontent and getnexttask_id, so
						// that the new request chain is built for the following task.
						Qtask_id = NextTask_id;
						refresh = true;
						clearcontent();
						getnexttask_id();
					}
				}else{
					Toast toast = Toast.makeText(ResultVerificationActivity_YH.this, "网络异常，提交验证失败！",Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				break;
			case 10:
				PubData nextdata = (PubData) msg.obj;
				if (nextdata != null) {
					if ("00".equals(nextdata.getCode())) {
						// A missing ONEXTTASK_ID becomes "", which hides bottom_layout below.
						NextTask_id = nextdata.getData().get("ONEXTTASK_ID")==null?"":(String)nextdata.getData().get("ONEXTTASK_ID") ;
						if(NextTask_id!=null&&!"".equals(NextTask_id)){
							bottom_layout.setVisibility(View.VISIBLE);
						}else{
							bottom_layout.setVisibility(View.GONE);
						}
					} else {
						// On a failed or null reply NextTask_id keeps its earlier value. Because
						// clearcontent blanked it, a failed lookup after a task switch hides the
						// bottom area.
						if(NextTask_id!=null&&!"".equals(NextTask_id)){
							bottom_layout.setVisibility(View.VISIBLE);
						}else{
							bottom_layout.setVisibility(View.GONE);
						}
					}
				} else{
					if(NextTask_id!=null&&!"".equals(NextTask_id)){
						bottom_layout.setVisibility(View.VISIBLE);
					}else{
						bottom_layout.setVisibility(View.GONE);
					}
				}
				// Always called, so the page loads even when the next-task lookup fails.
				getData();
				break;
			case 11:
				if (Dialog != null) {
					Dialog.dismiss();
				}
				// Code 11 comes from message for an audit file that downloaded completely; obj is
				// the local absolute path handed to OpenFile.
				String path = (String) msg.obj;
				Intent intent = OpenFile.openFile(path);
				startActivity(intent);
				break;
			case 12:
				if (Dialog != null) {
					Dialog.dismiss();
				}
				// Code 12 carries a ready-made error text from message, shown as a centered toast.
				String item = (String) msg.obj;
				Toast toast = Toast.makeText(ResultVerificationActivity_YH.this,item,Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			}
		}
		
	};
	
	/**
	 * Receives the download results of downFile: what 1 refers to file_list and what 2 to
	 * deal_file_list, and obj is the server ATTACHMENTPATH. The matching entry is marked
	 * STORESNAME "1", which makes the video adapters show a thumbnail and open the file on tap;
	 * only the first match is updated.
	 */
	private Handler mhandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			String path = (String)msg.obj;
			int type = msg.what;
			if(type == 1){
				for(int i=0;file_list!=null&&i<file_list.size();i++){
					String path_temp = (String) file_list.get(i).get("ATTACHMENTPATH");
					if(path.equals(path_temp)){
						file_list.get(i).put("STORESNAME", "1");
						danger_videoAdapter.notifyDataSetChanged();
						return;
					}
				}
			}else if(type == 2){
				for(int i=0;deal_file_list!=null&&i<deal_file_list.size();i++){
					String path_temp = (String) deal_file_list.get(i).get("ATTACHMENTPATH");
					if(path.equals(path_temp)){
						deal_file_list.get(i).put("STORESNAME", "1");
						deal_videoAdapter.notifyDataSetChanged();
						return;
					}
				}
			}
		}
		
	};
	
	private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only messages flagged 1 are appended, and the new text is added after what is
			// already typed. If the msg extra is missing, string concatenation appends the text
			// "null".
			if(intent.getAction().equals("action.voicesend")){
				int flag = intent.getIntExtra("number", 1);
				String msg = intent.getStringExtra("msg");
				if(flag ==1){
					content_edit.setText(content_edit.getText().toString()+msg);
				}
			}
		}
		
	};
	
	
/*审核材料附件列表*/
	class FileAdapter extends BaseAdapter{
		/**
		 * Lists the audit material attachments as underlined names; tapping one opens a local copy
		 * or downloads it first.
		 */
		private Holder holder = null;
		private List<Picture> pic = null;
		
		@Override
		public int getCount() {
			// A null list, which the server reply can give, counts as zero rows.
			if(audit_material_file_list==null){
				return 	0;	
			}
			return audit_material_file_list.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself rather than a row; the rows are read directly from
			// audit_material_file_list.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewgroup) {
			LayoutInflater inflater = LayoutInflater.from(ResultVerificationActivity_YH.this);
			holder = new Holder();
			if (view == null) {
				view = inflater.inflate(R.layout.filelist_item, null);
				holder.txt_item = (TextView) view.findViewById(R.id.txt_item);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			final String path = audit_material_file_list.get(position).get("ATTACHMENTPATH")==null?"":(String) audit_material_file_list.get(position).get("ATTACHMENTPATH");
			final String name = audit_material_file_list.get(position).get("ATTACHMENTNAME")==null?"":(String) audit_material_file_list.get(position).get("ATTACHMENTNAME");
			// The file is saved under its last path segment. For example, "docs/report.pdf" is
			// stored as Config.FILEPATH + "/report.pdf", so two attachments with the same file
			// name share one local file.
			final String imagename = path.substring(path.lastIndexOf("/") + 1);
			holder.txt_item.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			holder.txt_item.setText(name);
			
			holder.txt_item.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View arg0) {
					File f = new File(Config.FILEPATH + "/"+imagename);
					// A file already on disk opens at once. Otherwise a dialog is shown and
					// down_audit_material_File later reports through message as code 11 (open) or
					// 12 (toast).
					if(f.exists()){
						Intent intent = OpenFile.openFile(f.getAbsolutePath());
							startActivity(intent);
					}else{
						Dialog = CustomProgressDialog.createDialog(ResultVerificationActivity_YH.this);
						Dialog.show();
						down_audit_material_File("https://files.example/"+path,imagename,name);
					}
				}
			});
			
			return view;
		}
		
		private class Holder {
			private  TextView  txt_item;
			
		}
	};
	
	/**
	 * Shows the hazard pictures (ext "png") through ImageLoader, which loads them from the server
	 * path and caches them under Config.FILEPATH.
	 */
	class DangerPicGridViewAdapter extends BaseAdapter{
		private DangerPic_Holder holder = null;
		private List<Map<String, Object>> pic = null;
		private ImageLoader imageloader = new ImageLoader(ResultVerificationActivity_YH.this,Config.FILEPATH,R.drawable.image_loading,true,false);
		public DangerPicGridViewAdapter(){
			
		}
		
		@Override
		public int getCount() {
			// pic is rebuilt on every count, so notifyDataSetChanged picks up changes to
			// file_list. getView reads the same pic, so it relies on getCount having run first.
			pic = getdangerfile("png");
			if(pic==null&&pic.isEmpty()){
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
		public View getView(final int position, View view, ViewGroup viewgroup) {
			LayoutInflater inflater = LayoutInflater.from(ResultVerificationActivity_YH.this);
			holder = new DangerPic_Holder();
			if(view==null){
				view = inflater.inflate(R.layout.gridview_image_item,null);
				holder.iv_item = (ImageButton) view.findViewById(R.id.ItemImage);
				view.setTag(holder);
			}else{
				holder = (DangerPic_Holder) view.getTag();
			}
			String path = (String)pic.get(position).get("ATTACHMENTPATH");
		imageloader.DisplayImage("https://files.example/" + path, holder.iv_item, ResultVerificationActivity_YH.this);
			holder.iv_item.setOnTouchListener(new View.OnTouchListener(){

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					// On finger up, every picture URL is collected in order and the viewer is
					// opened at the tapped index. The index extra is written under the key
					// "postion", spelled that way, so the viewer must read that key.
					if(arg1.getAction()==MotionEvent.ACTION_UP){
						List<Map<String,Object>> map = new ArrayList<Map<String,Object>>();
						for(int i=0;i<pic.size();i++){
							Map<String,Object> data = new HashMap<String,Object>();
							data.put("url","https://files.example/"+(String)pic.get(i).get("ATTACHMENTPATH"));
							map.add(data);
						}
						Intent i = new Intent();
			            i.setClass(ResultVerificationActivity_YH.this, ImagePhotoViewActivity.class);
			            i.putExtra("data", (Serializable) map);
			            i.putExtra("path", Config.FILEPATH);
						i.putExtra("postion", position);
						startActivity(i);
					}
					return false;
				}
				
			});
			return view;
		}
		
		private class DangerPic_Holder {
			private  ImageButton   iv_item;
			
		}
	}
	
	/**
	 * Shows the hazard videos (ext "3gp") and makes thumbnails only after the file has been
	 * downloaded.
	 */
	class DangerVideoGridViewAdapter extends BaseAdapter{
		private DangerPic_Holder holder = null;
		private List<Map<String, Object>> pic = null;
		private LruCache<String, Bitmap> lruCache;
		
		public DangerVideoGridViewAdapter(){
			// The cache limit is a quarter of the maximum heap in bytes, and each entry is weighed
			// by its bitmap byte count. For example, a 256 MB heap gives a 64 MB cache, with older
			// thumbnails evicted first.
			int maxMemory =(int) Runtime.getRuntime().maxMemory();
			int maxSize = maxMemory / 4;
			lruCache = new LruCache<String, Bitmap>(maxSize){
				
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
				
			};
		}
		
		@Override
		public int getCount() {
			pic = getdangerfile("3gp");
			if(pic==null&&pic.isEmpty()){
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
		public View getView(final int position, View view, ViewGroup viewgroup) {
			LayoutInflater inflater = LayoutInflater.from(ResultVerificationActivity_YH.this);
			holder = new DangerPic_Holder();
			if(view==null){
				view = inflater.inflate(R.layout.gridview_image_item,null);
				holder.iv_item = (ImageButton) view.findViewById(R.id.ItemImage);
				holder.video_play_image = (ImageView) view.findViewById(R.id.video_play_image);
				view.setTag(holder);
			}else{
				holder = (DangerPic_Holder) view.getTag();
			}
			final String path = (String)pic.get(position).get("ATTACHMENTPATH");
			final String imagename = ((String)pic.get(position).get("ATTACHMENTPATH")).substring(((String)pic.get(position).get("ATTACHMENTPATH")).lastIndexOf("/")+1);
			final File f = new File(Config.FILEPATH + "/"+imagename);
			// An entry without STORESNAME "1" is not downloaded yet. put returns the earlier
			// DOWNLOADING value, so only the first getView for an entry starts a download, even
			// though getView runs many times. clearDownloading removes the flag on failure, so a
			// later getView tries again.
			if(!"1".equals(pic.get(position).get("STORESNAME"))){
				if(pic.get(position).put("DOWNLOADING", "1")==null){
					downFile("https://files.example/"+path,imagename,path,1);
				}
			}else{
				// Thumbnails are keyed by local absolute path, so each video is decoded once and
				// later rows reuse the bitmap.
				if(lruCache.get(f.getAbsolutePath())==null){
					Bitmap bitmap_temp = ImageUtil.getVideoThumbnail2(f.getAbsolutePath());
					if (bitmap_temp != null) {
						holder.iv_item.setImageBitmap(bitmap_temp);
						lruCache.put(f.getAbsolutePath(), bitmap_temp);
					}
				}else{
					Bitmap bitmap_temp = lruCache.get(f.getAbsolutePath());
					holder.iv_item.setImageBitmap(bitmap_temp);
				}
			}
			holder.iv_item.setOnTouchListener(new View.OnTouchListener(){

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					if(arg1.getAction()==MotionEvent.ACTION_UP){
						// A tap opens the video only when it is marked downloaded and the file
						// exists; before that it shows a "downloading" toast.
						if("1".equals(pic.get(position).get("STORESNAME"))){
							if (f.exists()) {
								String path = f.getAbsolutePath();
								Intent intent = OpenFile.openFile(path);
								startActivity(intent);
							}
						}else{
							Toast toast = Toast.makeText(ResultVerificationActivity_YH.this, "当前正在努力下载视频。。。。 ",Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
					return false;
				}
				
			});
			return view;
		}
		
		private class DangerPic_Holder {
			private  ImageButton   iv_item;
			private ImageView video_play_image;
			
		}
	}
	
	/**
	 * Same as DangerPicGridViewAdapter but for the deal pictures, from deal_file_list, using the
	 * gridview_image_item_yh row layout.
	 */
	class Danger_Deal_PicGridViewAdapter extends BaseAdapter{
		private DangerPic_Holder holder = null;
		private List<Map<String, Object>> pic = null;
		private ImageLoader imageloader = new ImageLoader(ResultVerificationActivity_YH.this,Config.FILEPATH,R.drawable.image_loading,true,false);
		public Danger_Deal_PicGridViewAdapter(){
			
		}
		
		@Override
		public int getCount() {
			// Like the hazard grids, the rows are taken again from deal_file_list on every count.
			pic = getdangerdealfile("png");
			if(pic==null&&pic.isEmpty()){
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
		public View getView(final int position, View view, ViewGroup viewgroup) {
			LayoutInflater inflater = LayoutInflater.from(ResultVerificationActivity_YH.this);
			holder = new DangerPic_Holder();
			if(view==null){
				view = inflater.inflate(R.layout.gridview_image_item_yh,null);
				holder.iv_item = (ImageButton) view.findViewById(R.id.ItemImage);
				view.setTag(holder);
			}else{
				holder = (DangerPic_Holder) view.getTag();
			}
			String path = (String)pic.get(position).get("ATTACHMENTPATH");
			imageloader.DisplayImage("https://files.example/" + path, holder.iv_item, ResultVerificationActivity_YH.this);
			holder.iv_item.setOnTouchListener(new View.OnTouchListener(){

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					if(arg1.getAction()==MotionEvent.ACTION_UP){
						List<Map<String,Object>> map = new ArrayList<Map<String,Object>>();
						for(int i=0;i<pic.size();i++){
							Map<String,Object> data = new HashMap<String,Object>();
							data.put("url","https://files.example/"+(String)pic.get(i).get("ATTACHMENTPATH"));
							map.add(data);
						}
						Intent i = new Intent();
			            i.setClass(ResultVerificationActivity_YH.this, ImagePhotoViewActivity.class);
			            i.putExtra("data", (Serializable) map);
			            i.putExtra("path", Config.FILEPATH);
						i.putExtra("postion", position);
						startActivity(i);
					}
					return false;
				}
				
			});
			return view;
		}
		
		private class DangerPic_Holder {
			private  ImageButton   iv_item;
			
		}
	}
	
	/**
	 * Same download-then-thumbnail flow as DangerVideoGridViewAdapter, for deal_file_list with
	 * download type 2, but without a cache: the thumbnail is decoded again on every getView.
	 */
	class Danger_Deal_VideoGridViewAdapter extends BaseAdapter{
		private DangerPic_Holder holder = null;
		private List<Map<String, Object>> pic = null;
		private ImageLoader imageloader ;
		
		public Danger_Deal_VideoGridViewAdapter(){
			
		}
		
		@Override
		public int getCount() {
			pic = getdangerdealfile("3gp");
			if(pic==null&&pic.isEmpty()){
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
		public View getView(final int position, View view, ViewGroup viewgroup) {
			LayoutInflater inflater = LayoutInflater.from(ResultVerificationActivity_YH.this);
			holder = new DangerPic_Holder();
			if(view==null){
				view = inflater.inflate(R.layout.gridview_image_item_yh,null);
				holder.iv_item = (ImageButton) view.findViewById(R.id.ItemImage);
				holder.video_play_image = (ImageView) view.findViewById(R.id.video_play_image);
				view.setTag(holder);
			}else{
				holder = (DangerPic_Holder) view.getTag();
			}
			// The play marker is made visible on every deal video cell.
			holder.video_play_image.setVisibility(View.VISIBLE);
			final String path = (String)pic.get(position).get("ATTACHMENTPATH");
			final String imagename = ((String)pic.get(position).get("ATTACHMENTPATH")).substring(((String)pic.get(position).get("ATTACHMENTPATH")).lastIndexOf("/")+1);
			final File f = new File(Config.FILEPATH + "/"+imagename);
			if(!"1".equals(pic.get(position).get("STORESNAME"))){
				System.out.println("path>>>>>>>>>>"+"https://files.example/"+path);
				System.out.println("imagename>>>>>>>>>>"+imagename);
				if(pic.get(position).put("DOWNLOADING", "1")==null){
					downFile("https://files.example/"+path,imagename,path,2);
				}
			}else{
				System.out.println("f.path>>>>>>>>>>>>>>>>>>>>"+f.getAbsolutePath());
				Bitmap bitmap_temp = ImageUtil.getVideoThumbnail2(f.getAbsolutePath());
				if (bitmap_temp != null) {
					holder.iv_item.setImageBitmap(bitmap_temp);
				}
			}
			holder.iv_item.setOnTouchListener(new View.OnTouchListener(){

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					if(arg1.getAction()==MotionEvent.ACTION_UP){
						if("1".equals(pic.get(position).get("STORESNAME"))){
							if (f.exists()) {
								String path = f.getAbsolutePath();
								Intent intent = OpenFile.openFile(path);
								startActivity(intent);
							}
						}else{
							Toast toast = Toast.makeText(ResultVerificationActivity_YH.this, "当前正在努力下载视频。。。。 ",Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
					return false;
				}
				
			});
			return view;
		}
		
		private class DangerPic_Holder {
			private  ImageButton   iv_item;
			private ImageView video_play_image;
			
		}
	}
	
	/**
	 * Draws the task history as a vertical timeline: one row per process_list entry, with
	 * connector lines above and below the badge.
	 */
	class Process_List_Adapter extends BaseAdapter{

		@Override
		public int getCount() {
			if(process_list==null){
				return 0;
			}
			return process_list.size();
		}

		@Override
		public List<Map<String, Object>> getItem(int arg0) {
			return (List) process_list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewgroup) {
			 LayoutInflater inflater = LayoutInflater.from(ResultVerificationActivity_YH.this);
			 ViewHolder vh ;
			 if(view==null){
				 vh = new ViewHolder();
				 view = inflater.inflate(R.layout.process_list_item, null);
				 vh.iv_text = (TextView) view.findViewById(R.id.iv_text);
				 vh.itemname = (TextView) view.findViewById(R.id.itemname);
				 vh.itemtime = (TextView) view.findViewById(R.id.itemtime);
				 vh.itemcontent = (TextView) view.findViewById(R.id.itemcontent);
				 vh.department_text = (TextView) view.findViewById(R.id.department_text);
				 vh.line1 = (TextView) view.findViewById(com.qmuiteam.qmui.R.id.line1);
				 vh.line2 = (TextView) view.findViewById(R.id.line2);
				 view.setTag(vh);

			 }else{
				 vh = (ViewHolder) view.getTag();
			 }
			 // line1 connects to the row above and line2 to the row below. For three rows: row 0
			 // shows only line2, row 1 shows both, and row 2 shows only line1; a single row shows
			 // neither.
			 if(position==0&&process_list.size()==1){
				 vh.line1.setVisibility(View.INVISIBLE);
				 vh.line2.setVisibility(View.INVISIBLE);
			 }else if(position==0&&process_list.size()>1){
				 vh.line1.setVisibility(View.INVISIBLE);
				 vh.line2.setVisibility(View.VISIBLE);
			 }else if(position==process_list.size()-1){
				 vh.line1.setVisibility(View.VISIBLE);
				 vh.line2.setVisibility(View.INVISIBLE);
			 }else{
				 vh.line1.setVisibility(View.VISIBLE);
				 vh.line2.setVisibility(View.VISIBLE);
			 }
			 final String itemname = process_list.get(position).get("OUSER_NAME")==null?"":process_list.get(position).get("OUSER_NAME").toString();
			 final String itemtime = process_list.get(position).get("OCREATE_DATE")==null?"":process_list.get(position).get("OCREATE_DATE").toString();
			 final String itemcontent = process_list.get(position).get("OCONTENT")==null?"":process_list.get(position).get("OCONTENT").toString();
			 final String user_role = process_list.get(position).get("USER_ROLE")==null?"":process_list.get(position).get("USER_ROLE").toString();
			 final String department_name =process_list.get(position).get("ODEPARTMENT_NAME")==null?"":process_list.get(position).get("ODEPARTMENT_NAME").toString(); 
			 // USER_ROLE codes 40, 30 and 20 each get their own one-character badge. Any other
			 // value, including a missing one, gets the last badge.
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
			return view;
		}
		
		private class ViewHolder{
			private TextView iv_text;
			private TextView itemname;
			private TextView itemtime;
			private TextView itemcontent;
			private TextView department_text;
			private TextView line1;
			private TextView line2;
			
		}
	}
	
	/**
	 * 下载文件
	 */
	void downFile(final String url, final String name,final String path,final int type) {
		 new Thread() {
			 public void run() {
				 HttpClient client = new DefaultHttpClient();
				 HttpGet get = new HttpGet(url);
				 System.out.println(url);
				 HttpResponse response;
				 try {
					 response = client.execute(get);
					 HttpEntity entity = response.getEntity();
					 long length = entity.getContentLength();
					 InputStream is = entity.getContent();
					 FileOutputStream fileOutputStream = null;
					 try {
					 if (is != null) {
						 File destDire = new File(Config.FILEPATH);
						 if (!destDire.exists()) {
							 destDire.mkdirs();
						 }
						 File file = new File(Config.FILEPATH, name);
						 fileOutputStream = new FileOutputStream(file);
						 byte[] buf = new byte[2048];
						 int ch = -1;
						 int count = 0;
						 while ((ch = is.read(buf)) != -1) {
							 fileOutputStream.write(buf, 0, ch);
							 count += ch;
							 if (length > 0) {
							}
						 }
					 }
					 fileOutputStream.flush();
					 // The completion message is sent after the data is flushed, so the main
					 // thread sees a fully written file when it marks the entry and decodes the
					 // thumbnail.
					 Message msg = mhandler.obtainMessage();
					 msg.obj = path;
					 msg.what = type;
					 mhandler.sendMessage(msg);
					 if (fileOutputStream != null) {
						 fileOutputStream.close();
					 }
					 } finally {
						 try {
							 if (fileOutputStream != null) {
								 fileOutputStream.close();
							 }
						 } finally {
							 if (is != null) {
								 is.close();
							 }
						 }
					 }
				 } catch (ClientProtocolException e) {
					 e.printStackTrace();
					 clearDownloading(path, type);
				 } catch (IOException e) {
					 e.printStackTrace();
					 clearDownloading(path, type);
				 }
			 }

		 }.start();
	}

	/**
	 * Removes the DOWNLOADING flag from every entry with this path in the list chosen by type (1
	 * is file_list, anything else deal_file_list). It is posted to mhandler so the shared lists
	 * change only on the UI thread, where the adapters read them.
	 */
	private void clearDownloading(final String path, final int type) {
		mhandler.post(new Runnable() {
			public void run() {
				List<Map<String, Object>> list = type == 1 ? file_list : deal_file_list;
				for(int i=0;list!=null&&i<list.size();i++){
					if(path.equals(list.get(i).get("ATTACHMENTPATH"))){
						list.get(i).remove("DOWNLOADING");
					}
				}
			}
		});
	}
	
	/**
	 * 下载文件
	 */
	void down_audit_material_File(final String url, final String savename,final String filename) {
		 new Thread() {
			 public void run() {
				 HttpClient client = new DefaultHttpClient();
				 HttpGet get = new HttpGet(url);
				 System.out.println(url);
				 HttpResponse response;
				 File destDire = new File(Config.FILEPATH);
				 if (!destDire.exists()) {
						 destDire.mkdirs();
				 }
				 // The file is built before the try so the catch blocks can delete a partial
				 // download.
				 File file = new File(Config.FILEPATH, savename);
				 try {
					 response = client.execute(get);
					 HttpEntity entity = response.getEntity();
					 long length = entity.getContentLength();
					 InputStream is = entity.getContent();
					 FileOutputStream fileOutputStream = null;
					 try {
					 if (is != null) {
						 
						 fileOutputStream = new FileOutputStream(file);
						 byte[] buf = new byte[2048];
						 int ch = -1;
						 int count = 0;
						 while ((ch = is.read(buf)) != -1) {
							 fileOutputStream.write(buf, 0, ch);
							 count += ch;
							 if (length > 0) {
							}
						 }
						 // An unknown length (0 or less) is accepted as it is. Otherwise
						 // count/length is integer division: for length 5000, a count of 5000
						 // gives 1 and passes, while 4999 gives 0 and the file is deleted.
						 if((length <= 0 || count/length==1)&&file.isFile()){
							if(!"01".equals(NetworkTool.isUserable_URL(url))){
								message(file.getAbsoluteFile().toString(), 1);
							}else{
								CommUtil.deleteFile(file);
								message(filename+"文件下载失败", 2);
							}
						 }else{
							 CommUtil.deleteFile(file);
							 message(filename+"文件下载失败", 2);
						 }
					 }
					 fileOutputStream.flush();
					 if (fileOutputStream != null) {
						 fileOutputStream.close();
					 }
					 } finally {
						 try {
							 if (fileOutputStream != null) {
								 fileOutputStream.close();
							 }
						 } finally {
							 if (is != null) {
								 is.close();
							 }
						 }
					 }
				 } catch (ClientProtocolException e) {
					 // Request errors and I/O errors both delete the partial file and end in a
					 // code-12 toast, so the dialog is always dismissed.
					 message("网络异常", 2);
					 CommUtil.deleteFile(file);
					 e.printStackTrace();
				 } catch (IOException e) {
					 message("sdcard不存在或数据读写异常", 2);
					 CommUtil.deleteFile(file);
					 e.printStackTrace();
				 }
			 }

		 }.start();
	}
	
	/**
	 * Called from download threads, so the work is posted to the UI thread. It dismisses the
	 * dialog, then sends code 12 (toast the text) for position 2 and code 11 (open the path) for
	 * any other value.
	 */
	void message(final String flag,final int position){
		handler.post(new Runnable() {
		    public void run() {
		    	if (Dialog != null) {
					Dialog.dismiss();
				}
		    	Message msg = handler.obtainMessage();
				msg.obj = flag;
				if(position==2){
					msg.what =12;
				}else{
					msg.what =11;
				}
				handler.sendMessage(msg);
		        }
		    });
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The back key behaves like the title back button: RESULT_OK only after moving on to a
	    // following task, then close.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	if(refresh){
				setResult(RESULT_OK);
			}
	        finish();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Stops the service and unregisters the receiver that InitView started and registered, so
		// neither outlives the screen.
		Intent i = new Intent(ResultVerificationActivity_YH.this, ItaService.class);
		ResultVerificationActivity_YH.this.stopService(i);
		unregisterReceiver(voiceBroadcastReceiver);
	}
}
