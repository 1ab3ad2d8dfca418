/*
 * Runs a safety-inspection report screen. The user picks an equipment item and a danger type, sets
 * the hazard and follow switches, types or dictates text, and adds photos and videos. Equipment
 * and danger-type lists load from the server in a chain (handler cases 0 then 3), and each falls
 * back to the local cache when the reply is empty. Submitting first sends the form (case 1), which
 * returns a PROJECTID. After that, each queued attachment chunk in message from index 2 is sent
 * one at a time, and each case 2 reply triggers the next chunk. Drafts can be saved locally and
 * reopened through the save_id extra. Failed transfers end in a dialog whose answer arrives in
 * recClick.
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
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.OptionAdapter;
import com.android.dthb.service.ItaService;
import com.android.dthb.ui.ImagePhotoViewActivity;
import com.android.dthb.ui.yh.utils.SlipButton;
import com.android.dthb.ui.yh.utils.SlipButton.OnChangedListener;
import com.android.dxtk.entity.Picture;
import com.android.dxtk.view.CustomDialog;
import com.android.dxtk.view.CustomProgressDialog;
import com.android.dxtk.view.MyDialog;
import com.android.dxtk.view.MyDialog.Receive;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.PubDataList;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.FileAccessI;
import com.lorroza.cus.client.pub.util.Files;
import com.lorroza.cus.client.pub.util.ImageUtil;
import com.lorroza.cus.client.pub.util.MD5;
import com.lorroza.cus.client.pub.util.MediaCamera;
import com.lorroza.cus.client.pub.util.OpenFile;
import com.lorroza.cus.client.pub.util.XmlUtil;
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
 * Implements OnChangedListener for the follow SlipButton and Receive for the MyDialog answers
 * handled in recClick.
 */
public class SecurityInspectActivity_YH extends Activity implements
		OnChangedListener, Receive {

	private View mMidview;
	private TextView title_tv;
	private Button back;
	private Button upload;
	private DatabaseHelper dbhelper;
	private TextView event_text;
	private ImageView pull_image;
	private MyListViewForScorllView listview;
	private MyListViewForScorllView dangertype_listview;
	private LinearLayout listview_layout;
	private TextView danger_type_text;
	private ImageView danger_type_image;
	private CheckBox danger_checkbox;
	private SlipButton follow_btn;
	private LinearLayout follow_layout;
	private MyGridView picgridview;
	private ImageView voice_image;
	private EditText content_edit;
	private Button save_btn;
	private Button upload_btn;
	private MyGridView videogridview;
	private PicGridViewAdapter picadapter;
	private VideoGridViewAdapter videoadapter;
	private String equipment_id;
	private String danger_type_id;
	private MediaCamera mediacamera;
	/**
	 * Shared queue for the adapters and the upload chain. Index 0 is a photo placeholder and index
	 * 1 a video placeholder, both with isupload "1". Every later entry is one chunk of a file: it
	 * holds its start offset, islast "1" on the file's final chunk, and state "0" until the whole
	 * file is acknowledged, then "1".
	 */
	private List<Picture> message = new ArrayList<Picture>();
	private TextView messageDlg;
	private CustomDialog dowmTipDlg;
	/**
	 * PROJECTID from the form reply, sent as UPLOADID with every chunk and stored with offline
	 * files in recClick.
	 */
	private String code;
	private String danger_type_name;
	/**
	 * Draft key taken from the intent in printDraftData, where a missing extra becomes "". When
	 * non-empty, it names the draft to delete after a save or a successful upload.
	 */
	private String save_id;
	/**
	 * Maps keyed by "path" that mirror the photos picked in Take_Photo_Activity. The list is
	 * passed back to that screen, and in onActivityResult it is used to drop the previous
	 * selection from message.
	 */
	private List<Map<String, Object>> temp_list = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> equipment_list = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> dangertype_list = new ArrayList<Map<String, Object>>();
	/**
	 * Set after a successful upload so that leaving by the back button or back key reports
	 * RESULT_OK.
	 */
	private boolean refresh = false;
	/**
	 * Progress dialog shown in onCreate and dismissed only in handler case 3, after both list
	 * requests have answered.
	 */
	private CustomProgressDialog Dialog = null;
	/**
	 * Consecutive "99" chunk replies. It is reset on any successful chunk, so the first and second
	 * failures retry and the third shows the transfer-failure dialog.
	 */
	private int failueNum = 0;
	/**
	 * Counts "04" restarts across the whole activity and is never reset. Up to three restarts
	 * happen, and the fourth "04" shows the transfer-failure dialog.
	 */
	private int Num = 0;
	
    
	/**
	 * Builds the upload dialog, seeds the placeholders, and wires the views. It then starts the
	 * equipment request, which in turn chains to the danger-type request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.securityinspect);
		dbhelper = new DatabaseHelper(this);
		mediacamera = new MediaCamera(this, Config.FILEPATH);
		dowmTipDlg = new CustomDialog(SecurityInspectActivity_YH.this);
		dowmTipDlg.setCancelable(false);
		messageDlg = (TextView) dowmTipDlg.findViewById(com.qmuiteam.qmui.R.id.message);
		messageDlg.setText("正在上传数据...");
		
		// A restored bundle may supply the queue. A missing list is replaced with an empty one so
		// the placeholder check below still runs.
		if(savedInstanceState != null){
			message = savedInstanceState.getParcelableArrayList("message");
			if(message == null) message = new ArrayList<Picture>();
		}
		// Seeds the two add-button entries. Type "0" is photo and "1" is video. islast "1" and
		// state "0" let getFile include them, so each grid shows its add button first.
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
		// The adapters must exist before InitView, because InitView ends in printDraftData, which
		// calls notifyDataSetChanged on both.
		picadapter = new PicGridViewAdapter(SecurityInspectActivity_YH.this);
		videoadapter = new VideoGridViewAdapter(SecurityInspectActivity_YH.this);
		InitView();
		picgridview.setAdapter(picadapter);
		videogridview.setAdapter(videoadapter);
		
		Dialog=CustomProgressDialog.createDialog(SecurityInspectActivity_YH.this);
		Dialog.show();
		getData();
	}

	/**
	 * The reply arrives in handler case 0.
	 */
	private void getData(){
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("sqlType", "sql");
		resMap.put("sqlKey","client_get_equimentlist_by_manager");
		new PubCommonServiceImpl().loadDataList(resMap, handler, 0);
	}
	
	/**
	 * The reply arrives in handler case 3. This request is made only from case 0, so the two lists
	 * always load in that order.
	 */
	private void getdangertype(){
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey","ANDROID_CLIENT_PKS.DANGER_LEVEL_TYPE_LIST");
		new PubCommonServiceImpl().loadData(resMap, handler, 3);
	}

	/**
	 * Created during field initialisation on the main thread, so every case runs there and may
	 * touch views directly. Worker threads reach the UI only through this handler.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			// A null or empty server list falls back to the cached equipment table. A non-empty
			// list replaces the cache first. Either way the danger types are requested next.
			case 0:
				PubDataList data0 = (PubDataList)msg.obj;
				if(data0 == null || data0.getData() == null || data0.getData().isEmpty()){
					equipment_list = dbhelper.getEquipment_list();
					printEquipmentList();
				}else{
					equipment_list = data0.getData();
					dbhelper.delEquipment();
					dbhelper.insert_equipment(equipment_list);
					printEquipmentList();
				}
				
				getdangertype();
				break;
				
			// Reply to the form upload from upload().
			case 1:
				PubData data = (PubData) msg.obj;
				if (data != null && "00".equals(data.getCode())) {
					code = (String) data.getData().get("PROJECTID");
					
					// More than the two placeholders means attachments are queued. The chain
					// starts at index 2 and advances through case 2.
					if(message.size() > 2){
						System.out.println("message。size（）》》》》》》》》》》》》》》"+message.size());
						cutFileUploaddetail(message.get(2).getExt(),
								message.get(2).getPicturePath(), message
								.get(2).getPicturename(), code, 2,
								message.get(2).getStartPos(), message
										.get(2).getIslast(), message.get(2)
										.getSize());
					}else{
						// With no attachments, the report is complete here: the draft is removed,
						// the form is reset, and refresh is set.
						dowmTipDlg.dismiss();
						Toast toast = Toast.makeText(SecurityInspectActivity_YH.this, "数据上报成功！", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						
						if(!"".equals(save_id)){
							dbhelper.deleteSecurityInspect_draft(save_id);
						}
						
						cleardata();
						refresh = true;
					}
					
				} else {
					// On a missing reply or a code other than "00", a dialog titled "温馨提示" offers
					// to save a draft; recClick handles the answer.
					dowmTipDlg.dismiss();
					MyDialog dialog = new MyDialog(SecurityInspectActivity_YH.this, R.style.Theme_dialog, "温馨提示", "网络异常，提交失败，需要保存吗？", "确定", "取消", null);
					dialog.setCallfuc(SecurityInspectActivity_YH.this);
					dialog.show();
					
				}
				break;
			// Reply for one chunk. msg.obj is the status string and arg1 is the message index that
			// was sent. "99" comes from the server or from an exception in cutFileUploaddetail.
			// "04" restarts the transfer. Any other value counts as success.
			case 2:
				String item = (String) msg.obj;
				int pos = msg.arg1;
				if ("99".equals(item) || "04".equals(item)) {
					if("04".equals(item)){
						 if(Num < 3){
							 Num ++;
							 // Restarts at the first entry from index 2 whose state is still "0".
							 // Because state flips only when a whole file finishes, this is the
							 // first chunk of the first unfinished file.
							 for(int i = 2;i < message.size();i++){
								 if("0".equals(message.get(i).getState())){
									 cutFileUploaddetail(message.get(i).getExt(),
											 message.get(i).getPicturePath(), message
											 .get(i).getPicturename(), code, i,
											 message.get(i).getStartPos(), message
											 .get(i).getIslast(), message.get(i)
											 .getSize()); 
									 break;
								 }
							 }
						 }else{
							 dowmTipDlg.dismiss();
							 MyDialog dialog = new MyDialog(SecurityInspectActivity_YH.this, R.style.Theme_dialog, "传输失败提示", "当前网络不稳定，数据传输失败，是否转为后台，待网络稳定后自动上传？", "确定", "取消", null);
							 dialog.setCallfuc(SecurityInspectActivity_YH.this);
							 dialog.show();
						 }
					}else{
						failueNum++;
						if(failueNum > 2){
							dowmTipDlg.dismiss();
							MyDialog dialog = new MyDialog(SecurityInspectActivity_YH.this, R.style.Theme_dialog, "传输失败提示", "当前网络不稳定，数据传输失败，是否转为后台，待网络稳定后自动上传？", "确定", "取消", null);
							dialog.setCallfuc(SecurityInspectActivity_YH.this);
							dialog.show();
						}else{
							// On a "99", the same chunk at pos is resent unchanged.
							cutFileUploaddetail(message.get(pos).getExt(),
									message.get(pos).getPicturePath(), message
									.get(pos).getPicturename(), code, pos,
									message.get(pos).getStartPos(), message
											.get(pos).getIslast(), message.get(pos)
											.getSize());
						}
					}
					
				} else {
					// Progress counts the placeholders in the total. For example, with 6 entries
					// and pos 2, the label shows 3*100/6 = 50%.
					messageDlg.setText("已上传" + ((pos + 1) * 100 / message.size()) + "%");
					failueNum = 0;
					
					// Once a file's final chunk is acknowledged, every chunk sharing its
					// picturename is marked done. This is what getFile and the "04" restart rely
					// on.
					if ("1".equals(message.get(pos).getIslast())) {
						for (int i = 2; i < message.size(); i++) {
							if (message.get(i).getPicturename().equals(message.get(pos).getPicturename())) {
								message.get(i).setState("1");
							}
						}
					}
					if (pos == (message.size() - 1)) {
						dowmTipDlg.dismiss();
						Toast.makeText(SecurityInspectActivity_YH.this, "数据上报成功！", Toast.LENGTH_LONG).show();
						
						// After the last chunk, each finished file is visited once through its
						// islast entry. A file that no other record references is deleted from
						// disk and from both file tables. Otherwise only its draft record is
						// removed.
						for(int i = 2;i < message.size();i++){
							if("1".equals(message.get(i).getState()) && "1".equals(message.get(i).getIslast())){
								File img2 = new File(message.get(i).getPicturePath());
								int count = 0;
								if(save_id == null){
									count = dbhelper.query_other_relation_image("", message.get(i).getPicturePath());
								}else{
									count = dbhelper.query_other_relation_image(save_id, message.get(i).getPicturePath());
								}
								
								System.out.println("count>>>>>>>>>>"+count);
								System.out.println("img2>>>>>>>>>>"+message.get(i).getPicturePath());
								if(count == 0){
									Files.deleteFile(img2);
									dbhelper.dbDelDraftFile(message.get(i).getPicturePath());
									dbhelper.dbDelFile(message.get(i).getPicturePath());
								}else{
									dbhelper.dbDelDraftFile(message.get(i).getPicturePath());
								}
								
							}
						}
						
						if(save_id != null && !"".equals(save_id)){
							dbhelper.deleteSecurityInspect_draft(save_id);
						}
						
						cleardata();
						refresh = true;
					} else {
						// Sends the next entry. This is the only way the chain advances, so a lost
						// reply stalls the upload.
						cutFileUploaddetail(message.get(pos + 1).getExt(),
								message.get(pos + 1).getPicturePath(), message
										.get(pos + 1).getPicturename(), code,
								pos + 1, message.get(pos + 1).getStartPos(),
								message.get(pos + 1).getIslast(),
								message.get(pos + 1).getSize());
					}
				}
				break;
				
			// Danger-type reply, the last step of the startup chain, so the progress dialog closes
			// here. A failed reply loads the cached list; a good one replaces the cache with
			// DANGER_TYPE_LIST.
			case 3:
				if(Dialog != null){
					Dialog.dismiss();
				}
				
				PubData data3 = (PubData)msg.obj;
				if(data3 == null || !"00".equals(data3.getCode())){
					dangertype_list = dbhelper.getDengerType_list();
					printTypeList();
				}else{
					dangertype_list = (List<Map<String, Object>>)data3.getData().get("DANGER_TYPE_LIST");
					dbhelper.delDangerType();
					dbhelper.insert_DangerType(dangertype_list);
					printTypeList();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Resets the form for another report. Removing from index 2 until only two entries remain
	 * keeps the placeholders. The hazard checkbox is cleared, and the default text "正常，无隐患" is
	 * restored.
	 */
	private void cleardata() {
		content_edit.setText("正常，无隐患");
		while(message.size() > 2){
			message.remove(2);
		}
		
		picadapter.notifyDataSetChanged();
		videoadapter.notifyDataSetChanged();
		temp_list.clear();
		danger_checkbox.setChecked(false);
		follow_layout.setVisibility(View.GONE);
		follow_btn.setCheck(false);
		equipment_id = "";
		danger_type_id = "";
		event_text.setText("");
		danger_type_text.setText("");
	}

	/**
	 * Sends the form fields. The upload dialog is shown first and is dismissed only by case 1 or
	 * case 2.
	 */
	private void upload() {
		dowmTipDlg.show();
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("QCONTENT", content_edit.getText().toString().trim());
		resMap.put("QEQUIPMENT_ID", equipment_id);
		resMap.put("QDANGER_TYPE_ID", danger_type_id);
		
		// "200" marks a hazard and "100" a normal result, the same codes used for drafts.
		if (danger_checkbox.isChecked()) {
			resMap.put("QDANGER_FLAG", "200");
		} else {
			resMap.put("QDANGER_FLAG", "100");
		}
		
		// Follow flag comes from the user's role type: "10" to "40" map to "1" to "4", any other
		// role maps to "1", and an unchecked switch sends "0". For example, a role type of "30"
		// with follow on sends "3".
		if (follow_btn.isChecked()) {
			String role_type = dbhelper.getUserInfo().getRoletype();
			if("10".equals(role_type)){
				resMap.put("QFOLLOW_FLAG", "1");
			}else if("20".equals(role_type)){
				resMap.put("QFOLLOW_FLAG", "2");
			}else if("30".equals(role_type)){
				resMap.put("QFOLLOW_FLAG", "3");
			}else if("40".equals(role_type)){
				resMap.put("QFOLLOW_FLAG", "4");
			}else{
				resMap.put("QFOLLOW_FLAG", "1");
			}
		}else{
			resMap.put("QFOLLOW_FLAG", "0");
		}

		resMap.put("sqlType", "proc");
		resMap.put("sqlKey",
				"SECURITY_CLIENT_PKS.upload_SECURITY_NEW");
		// The reply comes back as handler case 1.
		new PubCommonServiceImpl().loadData(resMap, handler, 1);
	}

	/**
	 * Binds the equipment list. A tap stores the row's ID (null becomes "") and shows its name,
	 * then collapses the drop-down.
	 */
	private void printEquipmentList(){
		SimpleAdapter adapter = new SimpleAdapter(SecurityInspectActivity_YH.this, equipment_list, R.layout.equipmentlist_item, 
				new String[]{"EQUIPMENT_NAME", "EQUIPMENTTYPE"}, 
				new int[]{R.id.equipment_name, R.id.equipment_type});
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								equipment_id = equipment_list.get(arg2).get("ID") == null?"":(String)equipment_list.get(arg2).get("ID");
								
								String equipment_name = equipment_list.get(arg2).get("EQUIPMENT_NAME") == null?"":(String)equipment_list.get(arg2).get("EQUIPMENT_NAME");
								event_text.setText(equipment_name);
								
								listview_layout.setVisibility(View.GONE);
								pull_image.setImageResource(R.drawable.btn_down);
							}
						});
	}
	
	/**
	 * Restores a draft when the intent carries a non-empty save_id. The form fields are copied
	 * from extras, and follow is set only when the saved danger flag is "200".
	 */
	private void printDraftData(){
		Intent intent = getIntent();
		save_id = intent.getStringExtra("save_id") == null?"":intent.getStringExtra("save_id");
		if(!"".equals(save_id)){
			String equipment_name = intent.getStringExtra("equipment_name") == null?"":intent.getStringExtra("equipment_name");
			equipment_id = intent.getStringExtra("equipment_id") == null?"":intent.getStringExtra("equipment_id");
			String danger_type_name = intent.getStringExtra("danger_type_name") == null?"":intent.getStringExtra("danger_type_name");
			danger_type_id = intent.getStringExtra("danger_type_id") == null?"":intent.getStringExtra("danger_type_id");
			String danger_flag = intent.getStringExtra("danger_flag") == null?"":intent.getStringExtra("danger_flag");
			int follow_flag = intent.getIntExtra("follow_flag", 0);
			String content = intent.getStringExtra("content") == null?"":intent.getStringExtra("content");
			
			event_text.setText(equipment_name);
			danger_type_text.setText(danger_type_name);
			if("200".equals(danger_flag)){
				danger_checkbox.setChecked(true);
				follow_layout.setVisibility(View.VISIBLE);
				if(follow_flag > 0){
					follow_btn.setCheck(true);
				}else{
					follow_btn.setCheck(false);
				}
				
			}else{
				follow_layout.setVisibility(View.GONE);
				follow_btn.setCheck(false);
			}
			content_edit.setText(content);
			
			// Draft chunk entries are appended after the placeholders, so the grids show them at
			// once.
			final List<Picture> list_temp = dbhelper.getDraftImageList(save_id);
			
			if(list_temp != null && list_temp.size() > 0){
				message.addAll(list_temp);
				picadapter.notifyDataSetChanged();
				videoadapter.notifyDataSetChanged();
				
				// On a background thread, rebuilds temp_list from the draft so that a later photo
				// pick can replace these images.
				new Thread(){
					@Override
					public void run(){
						List<Map<String, Object>> list_draft = new ArrayList<Map<String,Object>>();
						for(int i = 0;i < list_temp.size();i++){
							// Collapses runs of entries with the same path, because chunks of one
							// file are adjacent. For example, paths A,A,B,A give A,B,A.
							if(i == 0){
								String path = list_temp.get(i).getPicturePath() == null ? "":list_temp.get(i).getPicturePath();
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("path", path);
								list_draft.add(map);
							}else{
								String path = list_temp.get(i).getPicturePath() == null ? "":list_temp.get(i).getPicturePath();
								String path_last = list_temp.get(i - 1).getPicturePath() == null ? "":list_temp.get(i - 1).getPicturePath();
								if(!path_last.equals(path)){
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("path", path);
									list_draft.add(map);
								}
							}
						}
						
						List<Map<String, Object>> list_loc = dbhelper.dbGetImageList();
						for(int i = 0;i < list_draft.size();i++){
							String path_i = list_draft.get(i).get("path") == null ? "":(String)list_draft.get(i).get("path");
							
							// Keeps the local image rows whose path matches a draft file, so
							// temp_list uses the same map shape the photo picker returns.
							for(int j = 0;j < list_loc.size();j++){
								String path_j = list_loc.get(j).get("path") == null ? "":(String)list_loc.get(j).get("path");
								
								if(path_i.equals(path_j)){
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
	 * Binds the danger-type list. A tap stores QID and QNAME, with null becoming "", then hides
	 * the list.
	 */
	private void printTypeList(){
		OptionAdapter dangertype_adapter = new OptionAdapter(SecurityInspectActivity_YH.this, dangertype_list, "1");
		dangertype_listview.setAdapter(dangertype_adapter);
		dangertype_listview.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								danger_type_id = dangertype_list.get(arg2).get("QID") == null?"":(String)dangertype_list.get(arg2).get("QID");
								danger_type_name = dangertype_list.get(arg2).get("QNAME") == null?"":(String)dangertype_list.get(arg2).get("QNAME");
								danger_type_text.setText(danger_type_name);
								
								dangertype_listview.setVisibility(View.GONE);
								danger_type_image.setImageResource(R.drawable.btn_down);
							}
						});
	}
	
	/**
	 * Registers the voice receiver and starts ItaService; onDestroy undoes both. It finds the
	 * views and sets their listeners, and it must end with printDraftData, which needs the views
	 * in place.
	 */
	private void InitView() {
		IntentFilter intentFilter = new IntentFilter();
    	intentFilter.addAction("action.voicesend");
    	registerReceiver(voiceBroadcastReceiver, intentFilter);
		Intent i= new Intent(SecurityInspectActivity_YH.this,ItaService.class);
		startService(i);
		
		mMidview = findViewById(R.id.title_view);
		title_tv = (TextView) mMidview.findViewById(R.id.title_text);
		upload = (Button) mMidview.findViewById(R.id.btn_next);
		upload.setVisibility(View.INVISIBLE);
		back = (Button) mMidview.findViewById(R.id.btn_back);

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(refresh){
					setResult(RESULT_OK);
				}
				finish();
			}
		});

		title_tv.setText("安检上报");

		event_text = (TextView) findViewById(R.id.event_text);
		pull_image = (ImageView) findViewById(R.id.pull_image);
		listview_layout = (LinearLayout) findViewById(R.id.listview_layout);
		listview = (MyListViewForScorllView) findViewById(R.id.listview);
		dangertype_listview = (MyListViewForScorllView) findViewById(R.id.dangertype_listview);
		danger_type_text = (TextView) findViewById(R.id.danger_type_text);
		danger_type_image = (ImageView) findViewById(R.id.danger_type_image);
		danger_checkbox = (CheckBox) findViewById(R.id.danger_checkbox);
		follow_btn = (SlipButton) findViewById(R.id.follow_btn);
		follow_layout = (LinearLayout) findViewById(R.id.follow_layout);
		picgridview = (MyGridView) findViewById(R.id.rcv_supervi_adapter_photo_list);
		videogridview = (MyGridView) findViewById(R.id.videogridview);
		voice_image = (ImageView) findViewById(R.id.voice_image);
		content_edit = (EditText) findViewById(R.id.content_edit);
		save_btn = (Button) findViewById(R.id.save_btn);
		upload_btn = (Button) findViewById(R.id.upload_btn);

		// The name "1" is passed back to OnChanged to identify this switch.
		follow_btn.SetOnChangedListener("1", this);

		// Checking hazard shows the follow option and clears the default text for a description.
		// Unchecking hides it, turns follow off, and restores "正常，无隐患".
		danger_checkbox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (danger_checkbox.isChecked()) {
					follow_layout.setVisibility(View.VISIBLE);
					content_edit.setText("");
				} else {
					follow_layout.setVisibility(View.GONE);
					follow_btn.setCheck(false);
					content_edit.setText("正常，无隐患");
				}
			}
		});
		
		// Asks the speech side, through action.voiceReceive, for dictation. The text comes back as
		// action.voicesend to voiceBroadcastReceiver, which appends it when number is 1.
		voice_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction("action.voiceReceive");
				intent.putExtra("number", 1);
				sendBroadcast(intent);
			}
		});

		pull_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (listview_layout.getVisibility() == View.VISIBLE) {
					listview_layout.setVisibility(View.GONE);
					pull_image.setImageResource(R.drawable.btn_down);
				} else {
					listview_layout.setVisibility(View.VISIBLE);
					pull_image.setImageResource(R.drawable.btn_up);
				}
			}
		});
		
		danger_type_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (dangertype_listview.getVisibility() == View.VISIBLE) {
					dangertype_listview.setVisibility(View.GONE);
					danger_type_image.setImageResource(R.drawable.btn_down);
				} else {
					dangertype_listview.setVisibility(View.VISIBLE);
					danger_type_image.setImageResource(R.drawable.btn_up);
				}
			}
		});

		// Saves the form and the whole message queue as a new local draft, then finishes with
		// RESULT_OK. An existing draft is removed both before the insert and, through
		// deleteSecurityInspect_draft_and_file, after it.
		save_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String equipment_name = event_text.getText().toString().trim();
				String danger_type_name = danger_type_text.getText().toString().trim();
				String danger_flag = "";
				int follow_flag = 0;

				if (danger_checkbox.isChecked()) {
					danger_flag = "200";
				} else {
					danger_flag = "100";
				}
				if (follow_btn.isChecked()) {
					follow_flag = 1;
				} else {
					follow_flag = 0;
				}
				
				if(!"".equals(save_id)){
					dbhelper.deleteSecurityInspect_draft(save_id);
				}
				System.out.println("follow_flag》》》》》》》"+follow_flag);
				dbhelper.insertsecurityinspect_info(equipment_name,
						equipment_id, danger_type_name, danger_type_id,
						danger_flag, follow_flag, content_edit.getText()
								.toString().trim(), message);
				
				if(save_id != null && !"".equals(save_id)){
					dbhelper.deleteSecurityInspect_draft_and_file(save_id);
				}
				setResult(RESULT_OK);
				finish();
			}
		});

		// Validates before uploading. Equipment is always required, a danger type only when hazard
		// is checked, and the content must be non-blank.
		upload_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (equipment_id == null || "".equals(equipment_id)) {
					Toast.makeText(SecurityInspectActivity_YH.this, "请选择安检事项！", Toast.LENGTH_LONG).show();
				} else if (("".equals(danger_type_id) || danger_type_id == null) && danger_checkbox.isChecked()) {
					Toast.makeText(SecurityInspectActivity_YH.this, "请选择隐患类型！", Toast.LENGTH_LONG).show();
				} else if ("".equals(content_edit.getText().toString().trim())) {
					Toast.makeText(SecurityInspectActivity_YH.this, "请填写安检内容！", Toast.LENGTH_LONG).show();
				} else {
					upload();
				}
			}
		});
		
		printDraftData();

	}

	/**
	 * Returns one entry per pending file of the given type, using the islast chunk with state "0",
	 * plus that type's placeholder, which comes first because it sits at the front of message.
	 */
	public List<Picture> getFile(String type) {
		List<Picture> temp = new ArrayList<Picture>();
		for (int i = 0; i < message.size(); i++) {
			if (type.equals(message.get(i).getType()) && "1".equals(message.get(i).getIslast()) && "0".equals(message.get(i).getState())) {
				temp.add(message.get(i));
			}
		}
		return temp;
	}

	/**
	 * Queues a file as one Picture per chunk using the offsets from cutFileUploadNum, with islast
	 * "1" only on the final one. For example, a 250000-byte file gives three entries flagged 0, 0,
	 * 1. A null or empty offset array adds nothing.
	 */
	public void saveToList(String path, String name, String ext, String type,
			String time) {

		long array[] = cutFileUploadNum(path);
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
					if("3gp".equals(ext)){
						pic.setPicturename(name);
					}else{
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
					if("3gp".equals(ext)){
						pic.setPicturename(name);
					}else{
						pic.setPicturename(name);
					}
					

				}
				message.add(pic);
			}
		}
	}

	/**
	 * Returns the start offset of each read of the file. The slot count is length / 102400, rounded
	 * up; for example, 250000 bytes gives 3 slots. A zero-length file gives no slot. On any
	 * exception the result is null.
	 */
	public long[] cutFileUploadNum(final String filePath) {
		long[] arrayStr = null;
		try {
			FileAccessI fileAccessI = new FileAccessI(filePath, 0L);
			// 每次截取的长度
			Long nStartPos = 0L;
			Long length = fileAccessI.getFileLength();
			int lens = 0;
			int mBufferSize = 1024 * 100;
			lens = (int) ((length + mBufferSize - 1) / mBufferSize);
			arrayStr = new long[lens];
			long nStart = nStartPos;
			int i = 0;
			while (nStart < length) {
				arrayStr[i] = nStart;
				FileAccessI.Detail detail = fileAccessI.getContent(nStart);
				long nRead = detail.length;
				nStart = nStart + nRead;
				i++;
			}
		} catch (Exception e) {
			arrayStr = null;
		}
		return arrayStr;
	}

	/**
	 * Reads and sends one chunk starting at startpos, and the result reaches handler case 2 with
	 * pos in arg1. If startpos is not below the file length, nothing is sent and no reply follows;
	 * if anything throws, a "99" reply follows.
	 */
	public void cutFileUploaddetail(final String fileType,
			final String filePath, final String vedioFileName,
			final String id, final int pos, long startpos, String islast,
			String times) {
		try {
			FileAccessI fileAccessI = new FileAccessI(filePath, 0L);
			Long length = fileAccessI.getFileLength();
			long nStart = startpos;
			System.out.println("filePath》》》》》》》》》》》》》》"+filePath);
			System.out.println("islast》》》》》》》》》》》》》》"+islast);
			if (nStart < length) {
				Calendar calendar = Calendar.getInstance(Locale.CHINA);
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				Map<String, Object> resMap = new HashMap<String, Object>();
				String lastValidate = null;
				FileAccessI.Detail detail;
				long nRead;
				// Non-final chunks are read with getContent. The final chunk, or the
				// placeholder-style default, is read with getContent_last.
				if ("0".equals(islast)) {
					detail = fileAccessI.getContent(nStart);
					nRead = detail.length;
				} else {
					detail = fileAccessI.getContent_last(nStart);
					nRead = detail.length;
				}

				// When this chunk reaches the end of the file, it is flagged last and carries the
				// MD5 of the whole file. Earlier chunks send a null MD5Str.
				if (nStart + nRead >= length) {
					resMap.put("islast", "1");
					File inPutFile = new File(filePath);
					lastValidate = MD5.getFileMD5String(inPutFile);
					resMap.put("MD5Str", lastValidate);
				} else {
					resMap.put("islast", "0");
					resMap.put("MD5Str", lastValidate);
				}
				resMap.put("start", nStart);
				resMap.put("VEDIO", new String(Base64.encodeBase64(detail.b)));

				
				resMap.put("FileName", vedioFileName);
				resMap.put("ext", fileType);
				resMap.put("TIMES", times);
				resMap.put("OPTTYPE", "A");
				// Calendar.MONTH is zero-based, so an upload in March builds a path ending in /2/
				// followed by the day.
				String imagepath = "/images/attachment/" + year + "/" + month
						+ "/" + day;
				resMap.put("path", imagepath);
				resMap.put("UPLOADID", id);

				resMap.put("sqlType", "sql");
				resMap.put("sqlKey", "sql_upload_picorvideo_client");
				String xml = XmlUtil.obj2JSON(resMap);
				// The JSON goes out on a worker thread, and its reply returns to handler case 2
				// with the same pos.
				upAttachment(xml, pos);

			}
		} catch (Exception e) {
			// Any exception while reading or encoding is reported as a "99" so the retry logic in
			// case 2 runs.
			handler.sendMessage(handler.obtainMessage(2, pos, 0, "99"));
		}
	}

	/**
	 * Runs the blocking attachment call off the main thread and posts the server's status string
	 * as what 2, with pos in arg1.
	 */
	public void upAttachment(final String xml, final int pos) {
		new Thread() {
			public void run() {

				String item = new PubCommonServiceImpl()
						.updateInfoAttachment(xml);
				Message msg = handler.obtainMessage();
				msg.obj = item;
				msg.what = 2;
				msg.arg1 = pos;
				handler.sendMessage(msg);

			}
		}.start();

	}

	/**
	 * Handles a finished photo pick or capture (request 0) and video capture (request 1). Only
	 * RESULT_OK is processed.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 拍照
			case 0:
				// A single take_path is one new capture and is appended. Without it, the result is
				// a full replacement selection in "list".
				String take_path = data.getStringExtra("take_path") == null?"":data.getStringExtra("take_path");
				if(!"".equals(take_path)){
					saveToList(take_path, UUID.randomUUID().toString() + ".png", "png", "0","0");
				}else{
					// Removes every queued chunk whose path belongs to the previous selection,
					// using the iterator to avoid modifying message while looping over it.
					for(int i = 0;i < temp_list.size();i++){
						String path_i = temp_list.get(i).get("path") == null?"":(String)temp_list.get(i).get("path");
						Iterator<Picture> iter = message.iterator();
						
						while(iter.hasNext()){
							Picture pic = iter.next();
							String path = pic.getPicturePath() == null?"":pic.getPicturePath();
							if(path_i.equals(path)){
								iter.remove();
							}
						}
					}
					
					// A missing list becomes empty so temp_list is never left null.
					temp_list = (List<Map<String, Object>>) data.getSerializableExtra("list");
					if (temp_list == null) {
						temp_list = new ArrayList<Map<String, Object>>();
					}
					
					System.out.println("temp_list.size()>>>>"+temp_list.size());
					if(temp_list != null && temp_list.size() > 0){
						for(int i = 0;i < temp_list.size();i++){
							String path = temp_list.get(i).get("path") == null?"":(String)temp_list.get(i).get("path");
							saveToList(path, UUID.randomUUID().toString() + ".png", "png", "0","0");
						}
					}
				}
				
				picadapter.notifyDataSetChanged();
				break;
			case 1:
				// Resolves the captured video's file path from the MediaStore DATA column and
				// queues it as type "1" with a 3gp name.
				Uri uriVideo = data.getData();
				Cursor cursor = this.getContentResolver().query(uriVideo, null,
						null, null, null);
				if (cursor.moveToNext()) {
					/** 视频文件路径 **/
					String strVideoPath = cursor.getString(cursor
							.getColumnIndex(MediaStore.Video.Media.DATA));
					System.out.println("aaaaaaaaaaaa");
					saveToList(strVideoPath, UUID.randomUUID().toString()
							+ ".3gp", "3gp", "1", "0");
					videoadapter.notifyDataSetChanged();

				}
				break;

			}
		}

	}

	/**
	 * Photo grid backed by getFile("0"). getCount refreshes pic, and getView reads that cached
	 * list, so getView depends on getCount having run first.
	 */
	class PicGridViewAdapter extends BaseAdapter {

		private Context context;
		private Holder holder = null;
		private List<Picture> pic = null;

		public PicGridViewAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			pic = getFile("0");
			if (pic == null || pic.isEmpty()) {
				return 0;
			} else {
				return pic.size();
			}
		}

		public Object getItem(int arg0) {
			return arg0;
		}

		public long getItemId(int arg0) {
			return arg0;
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
			// isupload "1" marks the placeholder, shown as a camera icon. Other entries show a
			// rounded thumbnail of the file.
			final String isupload = pic.get(position).getIsupload();
			if (!"1".equals(isupload)) {
				String imagePath = pic.get(position).getPicturePath();
				if (imagePath != null && !"".equals(imagePath)) {
					Drawable drawable = new BitmapDrawable(
							ImageUtil.roundCorners(ImageUtil.getbitmap(
									SecurityInspectActivity_YH.this, imagePath),
									5.0F));
					holder.imageView.setImageDrawable(drawable);
				}

			} else {
				holder.imageView.setImageResource(R.drawable.icon_camera);
			}

			holder.imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The placeholder opens Take_Photo_Activity with the current selection. Its
					// result arrives as request 0.
					if ("1".equals(isupload)) {
						Intent i = new Intent();
						i.setClass(SecurityInspectActivity_YH.this, Take_Photo_Activity.class);
						i.putExtra("list", (Serializable)temp_list);
						startActivityForResult(i, 0);

					} else {
						List<Map<String, Object>> map = new ArrayList<Map<String, Object>>();
						// Starts at 1 to skip the placeholder at position 0, and position - 1 is
						// passed for the same reason. For example, tapping the second photo at
						// position 2 opens the viewer at index 1.
						for (int i = 1; i < pic.size(); i++) {
							String type = pic.get(i).getIsupload();
							if (!"1".equals(type)) {
								Map<String, Object> data = new HashMap<String, Object>();
								data.put("url", pic.get(i).getPicturePath());
								map.add(data);
							}
						}
						Intent i = new Intent();
						i.setClass(SecurityInspectActivity_YH.this, ImagePhotoViewActivity.class);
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
			private ImageButton imageView;
		}
	}

	/**
	 * Video grid backed by getFile("1"), with the same getCount-before-getView dependency as the
	 * photo grid.
	 */
	class VideoGridViewAdapter extends BaseAdapter {

		private Context context;
		private Holder holder = null;
		private List<Picture> pic = null;

		public VideoGridViewAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			pic = getFile("1");
			if (pic == null || pic.isEmpty()) {
				return 0;
			} else {
				return pic.size();
			}
		}

		public Object getItem(int arg0) {
			return arg0;
		}

		public long getItemId(int arg0) {
			return arg0;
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
				holder.video_play_image = (ImageView) convertView
						.findViewById(R.id.video_play_image);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			final String isupload = pic.get(position).getIsupload();

			// Real videos show a thumbnail when one can be made, plus a play overlay. The
			// placeholder shows the video icon with no overlay.
			if(!"1".equals(isupload)){
				Bitmap bitmap_temp = ImageUtil.getVideoThumbnail2(pic.get(position).getPicturePath());
				if(bitmap_temp != null){
					holder.imageView.setImageBitmap(bitmap_temp);
				}
				holder.video_play_image.setVisibility(View.VISIBLE);
			}else{
				holder.video_play_image.setVisibility(View.GONE);
				holder.imageView.setImageResource(R.drawable.icon_vedio);
			}
			
			
			// 条目的点击事件
			holder.imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// The placeholder starts the system camera in low quality (EXTRA_VIDEO_QUALITY
					// 0) as request 1. Other cells open the file with OpenFile.
					if ("1".equals(isupload)) {
						Intent intent = new Intent(
								MediaStore.ACTION_VIDEO_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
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
			private ImageButton imageView;
			private ImageView video_play_image;
		}
	}

	/**
	 * Stops ItaService and unregisters the receiver registered in InitView.
	 */
	@Override
	protected void onDestroy(){
		super.onDestroy();
		Intent i= new Intent(SecurityInspectActivity_YH.this,ItaService.class);
		stopService(i);	
		unregisterReceiver(voiceBroadcastReceiver);
	}

	/**
	 * Fires for the follow switch. It only logs the state; upload and save read follow_btn
	 * directly.
	 */
	@Override
	public void OnChanged(String strName, boolean CheckState) {
		if ("1".equals(strName)) {
			System.out.println("follow_flag>>>>>>>" + follow_btn.isChecked());
		}
	}

	/**
	 * Handles both failure dialogs by their titles. Under "温馨提示", type 0 saves a draft exactly as
	 * the save button does. Under "传输失败提示", type 0 stores the queue with code as offline files and
	 * drops the draft, and any other type just closes; both finish with RESULT_OK.
	 */
	@Override
	public void recClick(String name, int type, Map<String, Object> msg) {
		if("温馨提示".equals(name)){
			if(type == 0){
				String equipment_name = event_text.getText().toString().trim();
				String danger_type_name = danger_type_text.getText().toString().trim();
				String danger_flag = "";
				int follow_flag = 0;

				if (danger_checkbox.isChecked()) {
					danger_flag = "200";
				} else {
					danger_flag = "100";
				}
				if (follow_btn.isChecked()) {
					follow_flag = 1;
				} else {
					follow_flag = 0;
				}
				
				if(!"".equals(save_id)){
					dbhelper.deleteSecurityInspect_draft(save_id);
				}
				System.out.println("follow_flag》》》》》》》"+follow_flag);
				dbhelper.insertsecurityinspect_info(equipment_name,
						equipment_id, danger_type_name, danger_type_id,
						danger_flag, follow_flag, content_edit.getText()
								.toString().trim(), message);
				
				if(save_id != null && !"".equals(save_id)){
					dbhelper.deleteSecurityInspect_draft_and_file(save_id);
				}
				setResult(RESULT_OK);
				finish();
			}
			
		}else if("传输失败提示".equals(name)){
			if(type == 0){
				dbhelper.insert_Offline_Files(code, message);
				if(save_id != null && !"".equals(save_id)){
					dbhelper.deleteSecurityInspect_draft(save_id);
				}
				setResult(RESULT_OK);
				finish();
			}else{
				setResult(RESULT_OK);
				finish();
			}
		}
	}//处理dialog回调
	
	/**
	 * Appends dictated text from action.voicesend to the content field when its number extra is 1,
	 * which is also the default.
	 */
	private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("action.voicesend")){
				int flag = intent.getIntExtra("number", 1);
				String msg = intent.getStringExtra("msg");
				if(flag == 1){
					content_edit.setText(content_edit.getText().toString()+msg);
				}
			}
			
		}
		
	};
	
	/**
	 * The back key behaves like the title back button: RESULT_OK only after a successful upload,
	 * then finish.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			if(refresh){
				setResult(RESULT_OK);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
}
