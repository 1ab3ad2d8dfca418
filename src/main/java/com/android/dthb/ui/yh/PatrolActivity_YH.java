/*
 * Builds and submits a patrol report. The user types or dictates a description, picks a patrol
 * category from a server list cached in the local database, and attaches photos and videos.
 * Attachments live in mMessage: the first two entries are the photo and video add-button
 * placeholders, and each file after them is split into 100 KB chunk entries. Submitting first
 * posts the text and receives a project id, then sends the chunks one at a time; each reply
 * reaches the main-thread handler, which sends the next chunk, retries, or offers to save a draft
 * or queue the files offline. A draft id in the intent preloads text, category and files, and that
 * draft is removed once the report is sent.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.OptionAdapter;
import com.android.dthb.service.ItaService;
import com.android.dthb.ui.ImagePhotoViewActivity;
import com.android.dxtk.entity.Picture;
import com.android.dxtk.view.CustomDialog;
import com.android.dxtk.view.CustomProgressDialog;
import com.android.dxtk.view.MyDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.FileAccessI;
import com.lorroza.cus.client.pub.util.Files;
import com.lorroza.cus.client.pub.util.ImageUtil;
import com.lorroza.cus.client.pub.util.MD5;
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
 * 功    能：巡视上报界面
 */
public class PatrolActivity_YH extends Activity implements MyDialog.Receive{
	private TextView title_tv;// 顶部名称
	private Button back;//返回按钮
	private Button upload;//上传按钮
	private View mMidview;//顶部button
	private DatabaseHelper dbhelper;//数据库实例
	
	/**
	 * Set to false only when leaving for the assign screen, so onDestroy keeps the voice
	 * recognition service running for that screen.
	 */
	private boolean flag = true;// 跳转另外一个界面，全局变量
	
	private MyGridView picgridview;
	private MyGridView videogridview;
	private EditText content_edit;
	private ImageView voice_image;
	private TextView patrol_type_text;
	private ImageView patrol_pull_image;
	private MyListViewForScorllView patrol_listview;
	private Button upload_btn;
	private Button zhipai_btn;
	
	private PicGridViewAdapter picadapter;
	private VideoGridViewAdapter videoadapter;
	
	/**
	 * Upload queue and grid data. Index 0 and 1 are the photo and video placeholders. Each
	 * attached file follows as one entry per 100 KB chunk; all its chunks share its path and name,
	 * and only the final chunk has Islast "1". State turns "1" for all of a file's chunks once its
	 * final chunk is accepted.
	 */
	private List<Picture> mMessage = new ArrayList<>();
	
	/**
	 * Maps with a "path" key for the photos last picked in the photo screen; they are sent back to
	 * that screen and used to swap the old picks out of mMessage when it returns.
	 */
	private List<Map<String, Object>> temp_list = new ArrayList<>();
	private List<Map<String, Object>> patrol_type_list = new ArrayList<>();
	
	/**
	 * Draft id from the intent, or "" when the screen is not opened from a draft.
	 */
	private String save_id;
	private String patrol_type_id;
	private String patrol_type_name;
	/**
	 * Project id returned by the report request; each chunk carries it as UPLOADID, and offline
	 * queuing stores it.
	 */
	private String code;
	
	private CustomDialog dowmTipDlg;
	private CustomProgressDialog Dialog = null;
	private TextView messageDlg;
	/**
	 * True once a report has been fully sent, so back navigation returns RESULT_OK.
	 */
	private boolean refresh = false;
	/**
	 * Counts consecutive "99" chunk failures and is reset on each accepted chunk; the first two
	 * failures retry, and the third gives up.
	 */
	private int failueNum=0;
	/**
	 * Counts "04" restarts and is not reset anywhere here, so only three restarts are made over
	 * the life of the screen before giving up.
	 */
	private int Num=0;
	
	/**
	 * Requests the category list on a worker thread; the reply arrives as handler message 0.
	 */
	private void getPatrol_type() {
		new Thread() {
			public void run() {
				Map<String, Object> resMap = new HashMap<String, Object>();
				resMap.put("sqlType", "proc");
				resMap.put("sqlKey", "DJZP_PKS.XJ_TYPE_LIST");
				PubCommonServiceImpl pubService = new PubCommonServiceImpl();
				pubService.loadData(resMap, handler, 0);
			}
		}.start();
	};
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
    	public void handleMessage(android.os.Message msg) {
    		switch (msg.what) {
    		case 0:
    			if(Dialog!=null){
    				Dialog.dismiss();
    			}
				PubData result = (PubData) msg.obj;
				// On a "00" reply the server list replaces the cached categories. Any other reply,
				// or none, falls back to the cached copy so the picker still works offline.
				if (result != null && "00".equals(result.getCode())) {
					patrol_type_list = (List<Map<String, Object>>) result.getData().get("LIST");
					dbhelper.delPatrolType();
					dbhelper.insert_PatrolType(patrol_type_list);  
					printPatrolTypeList();
				}else{
					patrol_type_list = dbhelper.getPatrolType_list();
					System.out.println("size>>>>>>>>>>"+patrol_type_list.size());
					printPatrolTypeList();
				}
    			break;
    		case 1:
				PubData result1 = (PubData) msg.obj;
                if (result1 != null && "00".equals(result1.getCode())) {
                	// Chunks start at index 2, past the two placeholders; with no attachments the
                	// report is already complete.
                	code = (String)result1.getData().get("PROJECTID");
					if(mMessage.size()>2){
						cutFileUploaddetail(mMessage.get(2).getExt(),mMessage.get(2).getPicturePath(),
								mMessage.get(2).getPicturename(),code,2,
								mMessage.get(2).getStartPos(),mMessage.get(2).getIslast(),mMessage.get(2).getSize());
					}else{
						dowmTipDlg.dismiss();
						Toast toast = Toast.makeText(PatrolActivity_YH.this,  
				                   "数据上报成功！",   Toast.LENGTH_SHORT);  
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						
						// The report text alone completes the report here, so the draft it came
						// from is removed.
						if(!"".equals(save_id))  dbhelper.deletepatrol_draft(save_id);
						cleardata();
						refresh = true;
					}
               }
                else{
					// The text itself failed to send; the "温馨提示" dialog lets recClick save
					// everything as a local draft.
					dowmTipDlg.dismiss();
					MyDialog myDlg = new MyDialog(PatrolActivity_YH.this, R.style.Theme_dialog,"温馨提示",
							"网络异常，提交失败，需要保存吗？", "确定", "取消", null);
					myDlg.setCallfuc(PatrolActivity_YH.this);  
					myDlg.show();
				}
    			break;
    		case 2:
    			String result2 = (String)msg.obj;
    			int postion = msg.arg1;
    			// "99" comes from a read failure or a failed request and retries the same chunk.
    			// "04" restarts from the first chunk of the first file not yet fully accepted.
    			if("99".equals(result2) || "04".equals(result2)){
    				if("04".equals(result2)){
    					if(Num<3){
    						Num++;
    						//前两项为添加按钮占位，从实际文件开始重传
    						for(int j=2;j<mMessage.size();j++){
	    	    	    		// State only changes when a file's last chunk is accepted, so a
	    	    	    		// partly sent file restarts from its first chunk.
	    	    	    		if("0".equals(mMessage.get(j).getState())){
	    	    	    			cutFileUploaddetail(mMessage.get(j).getExt(),mMessage.get(j).getPicturePath(),
		    	    						mMessage.get(j).getPicturename(),code,j,mMessage.get(j).getStartPos(),
		    	    						mMessage.get(j).getIslast(),mMessage.get(j).getSize());
	    	    	    			break;
	    	    	    		}
	    	    	    	}
    					}else{
    						// After three restarts, the "传输失败提示" dialog offers to queue the
    						// remaining files for background upload.
    						dowmTipDlg.dismiss();
        					MyDialog myDlg = new MyDialog(PatrolActivity_YH.this, R.style.Theme_dialog,"传输失败提示",
        							"当前网络不稳定，数据传输失败，是否转为后台，待网络稳定后自动上传？", "确定", "取消", null);
        					myDlg.setCallfuc(PatrolActivity_YH.this);  
        					myDlg.show();
    					}
    				}else{
    					failueNum++;
    					if(failueNum>2){
    						dowmTipDlg.dismiss();
        					MyDialog myDlg = new MyDialog(PatrolActivity_YH.this, R.style.Theme_dialog,"传输失败提示",
        							"当前网络不稳定，数据传输失败，是否转为后台，待网络稳定后自动上传？", "确定", "取消", null);
        					myDlg.setCallfuc(PatrolActivity_YH.this);  
        					myDlg.show();
    					}else{
    						cutFileUploaddetail(mMessage.get(postion).getExt(),mMessage.get(postion).getPicturePath(),
    								mMessage.get(postion).getPicturename(),code,postion,mMessage.get(postion).getStartPos(),
    								mMessage.get(postion).getIslast(),mMessage.get(postion).getSize());
    					}
    				}
    			}else{
    				// The total includes the placeholders. With 7 entries (2 placeholders and 5
    				// chunks), accepting index 2 shows 300/7 = 42%, and accepting index 6 shows
    				// 100%.
    				messageDlg.setText("已上传"+(((postion+1)*100)/mMessage.size())+"%");
    				failueNum=0;
    				// Once a file's final chunk is accepted, every entry with the same file name
    				// is marked sent.
    				if("1".equals(mMessage.get(postion).getIslast())){
    					for(int j=2;j<mMessage.size();j++){
	    					if(mMessage.get(j).getPicturename().equals(mMessage.get(postion).getPicturename())){
	    						mMessage.get(j).setState("1");
	    					}
	    				}
    				}
    				int length = mMessage.size();
    				// Chunks go strictly in list order, so accepting the last index means every
    				// chunk has been sent.
    				if(postion==length-1){
    					dowmTipDlg.dismiss();
    					Toast.makeText(PatrolActivity_YH.this, "数据上报成功！", Toast.LENGTH_LONG).show();
    					
    					// For each sent file, the local file and its image record are deleted only
    					// when query_other_relation_image reports zero other references to the
    					// path; otherwise only the draft file record is removed.
    					for(int j=2;j<mMessage.size();j++){
    						if("1".equals(mMessage.get(j).getState())){
    	    					if("1".equals(mMessage.get(j).getIslast())){
    	    						File imgfile = new File(mMessage.get(j).getPicturePath());
    	    						int count;
    	    						// An empty id is passed to the reference query when there is
    	    						// no draft id.
    	    						if(save_id==null){
    	    							count = dbhelper.query_other_relation_image("",mMessage.get(j).getPicturePath());
    	    						}else{
    	    							count = dbhelper.query_other_relation_image(save_id,mMessage.get(j).getPicturePath());
    	    						}
    	    						System.out.println("count>>>>>>>>>>"+count);
    	    						System.out.println("img2>>>>>>>>>>"+mMessage.get(j).getPicturePath());
        							if(count==0){
        								Files.deleteFile(imgfile);
        								dbhelper.dbDelDraftFile(mMessage.get(j).getPicturePath());
        								dbhelper.dbDelFile(mMessage.get(j).getPicturePath());
        							}else{
        								dbhelper.dbDelDraftFile(mMessage.get(j).getPicturePath());
        							}
            					}
    	    				}
    	    			}
    					//若是从草稿箱进入，删除对应草稿
    					if(save_id != null && !"".equals(save_id)){
    						dbhelper.deletepatrol_draft(save_id);
    					}
    					
    					cleardata();
    					refresh = true;
    				}else{
    					// Otherwise the next entry is sent, using the offset and last-chunk flag
    					// that saveToList stored in its Picture.
    					cutFileUploaddetail(mMessage.get(postion+1).getExt(),mMessage.get(postion+1).getPicturePath(),
        						mMessage.get(postion+1).getPicturename(),code,postion+1,mMessage.get(postion+1).getStartPos(),
        						mMessage.get(postion+1).getIslast(),mMessage.get(postion+1).getSize());
    				}
    			}
    			break;
    		}
    	};
    };
   
	/**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the database helper, the upload dialog and both adapters must exist
        // before InitView, because InitView's draft loading reads the database and notifies the
        // adapters.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patrol_yh);
        
        dbhelper = new DatabaseHelper(PatrolActivity_YH.this);
        
        dowmTipDlg = new CustomDialog(PatrolActivity_YH.this);  
        dowmTipDlg.setCancelable(false);
        // Upload progress text is written into this message view while chunks are sent.
        messageDlg = (TextView) dowmTipDlg.findViewById(com.qmuiteam.qmui.R.id.message);
        messageDlg.setText("正在上传数据...");
        
        // A list saved under "message" is reused. Otherwise the two placeholders are built below;
        // they must stay at index 0 and 1, because the upload loops start at 2 and cleardata keeps
        // the first two.
        if(savedInstanceState !=null){
			mMessage = savedInstanceState.getParcelableArrayList("message");
			if(mMessage==null){
				mMessage=new ArrayList<>();
			}
        }
    	
		if(mMessage.size()==0){
    		Picture pic = new Picture();
            pic.setType("0");//0--图片 1--视频
            pic.setIslast("1");
            pic.setIsupload("1"); //1--添加按钮占位
            pic.setState("0"); //0 --未上传 1-- 已上传
            pic.setPicturename("");
            pic.setPicturePath("");
            mMessage.add(pic);
            
            Picture pic1 = new Picture();
            pic1.setType("1");//0--图片 1--视频
            pic1.setIslast("1");
            pic1.setIsupload("1");//1--添加按钮占位
            pic1.setState("0"); //0 --未上传 1-- 已上传
            pic1.setPicturename("");
            pic1.setPicturePath("");
            mMessage.add(pic1);
    	}
        
        picadapter = new PicGridViewAdapter(PatrolActivity_YH.this);
        videoadapter = new VideoGridViewAdapter(PatrolActivity_YH.this);
        InitView();
        picgridview.setAdapter(picadapter);
        videogridview.setAdapter(videoadapter);
        // This loading dialog is closed by handler case 0 when the category reply arrives.
        Dialog = CustomProgressDialog.createDialog(PatrolActivity_YH.this);
        Dialog.show();
        getPatrol_type();
    }
    
    /**
     * Wires the voice service, title bar and form controls, then fills the form from a draft if
     * one was passed.
     */
    private void InitView(){
    	//注册获取识别的内容   
        IntentFilter intentFilter = new IntentFilter();   
        // Recognized text comes back through this action; onDestroy unregisters the receiver.
        intentFilter.addAction("action.voicesend");   
        registerReceiver(voiceBroadcastReceiver, intentFilter);  
        //启动语音识别服务
        Intent i = new Intent(PatrolActivity_YH.this, ItaService.class);  
        startService(i);  
		
    	mMidview = findViewById(R.id.title_view);
    	title_tv = (TextView) mMidview.findViewById(R.id.title_text);
    	upload = (Button) mMidview.findViewById(R.id.btn_next);
    	upload.setVisibility(View.INVISIBLE);
    	back = (Button) mMidview.findViewById(R.id.btn_back);
    	back.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			if(refresh) PatrolActivity_YH.this.setResult(RESULT_OK);
        		finish();
    		}
    	});
    	title_tv.setText("巡视上报");
    	
    	picgridview = (MyGridView) findViewById(R.id.rcv_supervi_adapter_photo_list);
    	videogridview = (MyGridView) findViewById(R.id.videogridview);
    	voice_image = (ImageView) findViewById(R.id.voice_image);
    	content_edit = (EditText) findViewById(R.id.content_edit);
    	patrol_type_text = (TextView) findViewById(R.id.patrol_type_text);
    	patrol_pull_image = (ImageView) findViewById(R.id.patrol_pull_image);
    	patrol_listview = (MyListViewForScorllView) findViewById(R.id.patrol_listview);
    	upload_btn = (Button) findViewById(R.id.upload_btn);
    	zhipai_btn = (Button) findViewById(R.id.zhipai_btn);
    	
    	voice_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();  
				// Asks the voice service to start recognizing; number 1 tags the text for the
				// content field.
				intent.setAction("action.voiceReceive");  
				intent.putExtra("number", 1);
				PatrolActivity_YH.this.sendBroadcast(intent);  
			}
		});
    	
    	patrol_pull_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(patrol_listview.getVisibility()==View.VISIBLE){
					patrol_listview.setVisibility(View.GONE);
					patrol_pull_image.setImageResource(R.drawable.btn_down);
				}else{
					patrol_listview.setVisibility(View.VISIBLE);
					patrol_pull_image.setImageResource(R.drawable.btn_up);
				}
			}
		});
    	
    	upload_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Upload requires non-blank content and a chosen category; otherwise a toast names
				// the missing one.
				if("".equals(content_edit.getText().toString().trim())){
					Toast.makeText(PatrolActivity_YH.this, "请填写巡视情况！", Toast.LENGTH_LONG).show();
				}else{
					if(patrol_type_id!=null && !"".equals(patrol_type_id))  upload();
					else Toast.makeText(PatrolActivity_YH.this, "请选择检查类别！", Toast.LENGTH_LONG).show();
				}
			}
		});
    	
    	zhipai_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.setClass(PatrolActivity_YH.this, AssignActivity_YH.class);
				startActivity(i);
				// Setting flag to false keeps the voice service alive for the assign screen when
				// onDestroy runs.
				flag = false;
				finish();
			}
		});
    	printDraftData();
    }
    
    //数据上报后清空界面
    private void cleardata(){
    	// Resets the text to the default "normal, no hazards" wording and drops every attachment
    	// chunk, keeping the two placeholders.
    	content_edit.setText("正常，无隐患");
    	
    	while(mMessage.size()>2){
    		mMessage.remove(2);
    	}
    	picadapter.notifyDataSetChanged();
    	videoadapter.notifyDataSetChanged();
    }
    
    //界面展示从草稿箱中保存上来的数据
    private void printDraftData() {
    	Intent intent = getIntent();
    	// A missing extra reads as "", so save_id is not null after this.
    	save_id = intent.getStringExtra("save_id")==null?"":intent.getStringExtra("save_id");
    	if(!"".equals(save_id)){
    		String content = intent.getStringExtra("content")==null?"":intent.getStringExtra("content");
    		patrol_type_name = intent.getStringExtra("PATROL_TYPE_NAME")==null?"":intent.getStringExtra("PATROL_TYPE_NAME");
    		patrol_type_id = intent.getStringExtra("PATROL_TYPE_ID")==null?"":intent.getStringExtra("PATROL_TYPE_ID");
    		
    		content_edit.setText(content);
    		patrol_type_text.setText(patrol_type_name);
    		
			// Draft chunks are appended after the placeholders, with the state and last-chunk
			// flags stored in the database.
			final List<Picture> list_temp = dbhelper.getDraftImageList(save_id);
			if(list_temp!=null && list_temp.size()>0){
				
				//将草稿中的文件加入列表
				mMessage.addAll(list_temp);
				picadapter.notifyDataSetChanged();
				videoadapter.notifyDataSetChanged();
				
				//还原草稿中拍照的图片到temp_list
				new Thread(){
					public void run() {
						// On a worker thread, collapses runs of the same path, since a file's
						// chunks are consecutive (paths A, A, B give A, B). It then copies the
						// matching rows from dbGetImageList into temp_list, so the photo screen
						// shows them as already picked.
						List<Map<String, Object>> list_draft = new ArrayList<Map<String,Object>>();
						for(int i=0;i<list_temp.size();i++){
							if(i==0) {
								String path = list_temp.get(i).getPicturePath()==null?"":list_temp.get(i).getPicturePath();
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("path", path);
								list_draft.add(map);
							}
							else{
								String path = list_temp.get(i).getPicturePath()==null?"":list_temp.get(i).getPicturePath();
			    				String path_last = list_temp.get(i-1).getPicturePath()==null?"":list_temp.get(i-1).getPicturePath();
			    				if(!path_last.equals(path)){
			    					Map<String, Object> map = new HashMap<String, Object>();
			    					map.put("path", path);
			    					list_draft.add(map);
			    				}
			    				
			    			}
						}
						
						List<Map<String, Object>> list_loc = dbhelper.dbGetImageList();
						for(int i=0;i<list_draft.size();i++){
							String path_i = list_draft.get(i).get("path")==null?"":(String)list_draft.get(i).get("path");
							for(int j=0;j<list_loc.size();j++){
								String path_j = list_loc.get(j).get("path")==null?"":(String)list_loc.get(j).get("path");
								if(path_i.equals(path_j)){
									temp_list.add(list_loc.get(j));
								}
							}
						}
					};
				}.start();
    		}
    	}
	}
    
    private void printPatrolTypeList() {
    	// The picker lists patrol_type_list as loaded or cached. A tap stores QID and QNAME,
    	// reading a missing value as "", and collapses the list.
    	OptionAdapter dept_adapter = new OptionAdapter(PatrolActivity_YH.this, patrol_type_list, "1");
		patrol_listview.setAdapter(dept_adapter);
		patrol_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				patrol_type_id = patrol_type_list.get(arg2).get("QID")==null?"":(String)patrol_type_list.get(arg2).get("QID");
				patrol_type_name = patrol_type_list.get(arg2).get("QNAME")==null?"":(String)patrol_type_list.get(arg2).get("QNAME");
				patrol_type_text.setText(patrol_type_name);
				patrol_listview.setVisibility(View.GONE);
				patrol_pull_image.setImageResource(R.drawable.btn_down);
			}
		});;
	}
    
    private void upload() {
    	// The dialog stays up through all chunk uploads and is closed by the handler on success or
    	// failure.
    	dowmTipDlg.show();
    	
    	Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("QCONTENT",content_edit.getText().toString().trim());//巡视内容
		resMap.put("QPATROL_TYPE",patrol_type_id);//巡视类型ID
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "ANDROID_CLIENT_NEW_PKS.UPLOAD_PATROL");
		
		PubCommonServiceImpl pubService = new PubCommonServiceImpl();
		// The reply arrives as handler message 1, which starts the chunk uploads.
		pubService.loadData(resMap, handler, 1);
	}
    
    //获取图片或者视频
    public List<Picture> getFile(String type){
    	// Keeps only entries with Islast "1" and State "0": one per unsent file, plus the
    	// placeholder. A file therefore shows once however many chunks it has, and it drops out of
    	// the grid once sent.
    	List<Picture> temp = new ArrayList<Picture>();
    	for(int i=0;i<mMessage.size();i++){
    		if(type.equals(mMessage.get(i).getType())){
    			if("1".equals(mMessage.get(i).getIslast()) && "0".equals(mMessage.get(i).getState()))  temp.add(mMessage.get(i));
    		}
    	}
    	return temp;
    }
    
    public void saveToList(String path,String name,String ext,String type,String time){
    	// Each offset becomes one entry sharing the path, name, type and the time value stored as
    	// size. Only the final offset is marked Islast "1", so getFile and the upload loop treat
    	// that entry as the file's representative.
    	long[] array = cutFileUploadNum(path);
    	if(array!=null && array.length>0){
    		for(int i=0,length=array.length; i<length; i++){
    			Picture pic = new Picture();
    			if(i == length-1){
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
    			}else{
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
    			
    			mMessage.add(pic);
    		}
    	}
    }
    
    /**
     * Returns the start offset of each chunk, or null if the file cannot be read, in which case
     * saveToList adds nothing. The array has one slot per 102400 bytes, rounded up. For a
     * 250000-byte file that is 3 slots: 0, 102400 and 204800.
     */
    public long[] cutFileUploadNum(String filePath) {
    	long[] arrayStr = null;
    	try {
    		FileAccessI fileAccessI = new FileAccessI(filePath, 0);
            Long nStartPos = (long) 0;//开始位置
            Long length = fileAccessI.getFileLength();//文件长度
            int mBufferSize = 100*1024;
            int lens = (int) ((length + mBufferSize - 1)/mBufferSize);
            
            arrayStr = new long[lens];
            
            long nStart = nStartPos;
            int i=0;
            // Each step advances by the number of bytes getContent actually returned, not by a
            // fixed size.
            while (nStart < length) {
            	arrayStr[i] = nStart;
               FileAccessI.Detail detail = fileAccessI.getContent(nStart);//读取文件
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
     * Sends one chunk, starting at startpos, as a Base64 string inside a JSON request. The reply
     * comes back through handler case 2 with pos in arg1. If startpos is not below the file
     * length, no request is sent. A read failure comes back as a "99" reply.
     */
    public void cutFileUploaddetail(final String fileType, final String filePath,final String vedioFileName,final String id,
    		final int pos,final long startpos,final String islast, final String times) {
    	try {
    		FileAccessI fileAccessI = new FileAccessI(filePath, 0);
    		Long length = fileAccessI.getFileLength();//文件长度
    		long nStart = startpos;//开始位置
    		System.out.println("filePath》》》》》》》》》》》》》》"+filePath);
    		System.out.println("islast》》》》》》》》》》》》》》"+islast);
         
         // When this test fails, the handler gets no message for this position, so the upload
         // chain stops there.
         if (nStart < length) {
    		 //上传附件名称 视频以及图片
        	 Calendar calendar = Calendar.getInstance(Locale.CHINA); 
    		 int year = calendar.get(Calendar.YEAR);
    		 // Calendar.MONTH counts from 0, so the month segment of the folder is one below the
    		 // usual month number.
    		 int month = calendar.get(Calendar.MONTH);
    		 int day = calendar.get(Calendar.DAY_OF_MONTH);
    		 Map<String, Object> resMap = new HashMap<String, Object>();
    		 String lastValidate = null;
    		 FileAccessI.Detail detail = null;
    		 long nRead;
    		 // Entries marked last are read with getContent_last; others are read with getContent.
    		 if("0".equals(islast)){
    			 detail = fileAccessI.getContent(nStart);//读取文件
    			 nRead = detail.length;
    		 }else{
    			 detail = fileAccessI.getContent_last(nStart);//读取文件
    			 nRead = detail.length;
    		 }
           // Only a request that reaches the end of the file carries islast "1" and the MD5 of the
           // whole file; earlier requests send a null MD5Str.
           if (nStart + nRead >= length) { 
        	   resMap.put("islast","1");
        	   lastValidate = MD5.getFileMD5String(new File(filePath));
        	   resMap.put("MD5Str", lastValidate);
           }else{
        	   resMap.put("islast","0");
        	   resMap.put("MD5Str", lastValidate);
           }
        	   resMap.put("start",nStart);
              
            resMap.put("VEDIO", new String(Base64.encodeBase64(detail.b)));//Base64编码的文件片段
            resMap.put("FileName",vedioFileName); 
            resMap.put("ext", fileType);
            resMap.put("TIMES", times);
            resMap.put("OPTTYPE", "A");
            String imagepath = "/images/attachment/" + year + "/" + month + "/"+ day;
            resMap.put("path", imagepath);
            resMap.put("UPLOADID", id);
            resMap.put("sqlType", "sql");
        	resMap.put("sqlKey", "sql_upload_picorvideo_client");
        	
	        // The map is serialized to JSON and posted on a worker thread.
	        String xml = XmlUtil.obj2JSON(resMap);
	        upAttachment(xml,pos);
	      }
        } catch (Exception e) {
        	// Any exception here reports "99" for this position, which the handler retries up to
        	// twice.
        	handler.sendMessage(handler.obtainMessage(2, pos, 0, "99"));
      }
    }
    
    public void upAttachment(final String xml,final int pos) {
    	// Sends on a worker thread and passes the raw reply string to handler case 2, with pos in
    	// arg1. Any reply other than "99" or "04" counts as accepted.
    	new Thread() {
    	public void run() {
    	    PubCommonServiceImpl pubService = new PubCommonServiceImpl();//上传文件接口
    		String res = pubService.updateInfoAttachment(xml);//上传文件（附件）
			Message msg = handler.obtainMessage();
    		msg.obj = res;
    		msg.what = 2;
    		msg.arg1 = pos;
    		handler.sendMessage(msg);
    	};
    	}.start();;
    }
    
    @Override
   	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
   		super.onActivityResult(requestCode, resultCode, data);
   		
   		// Only RESULT_OK results are handled. Request 1 is the video recorder, and request 0 is
   		// the photo screen.
   		switch(resultCode){
   		case RESULT_OK:
   			switch(requestCode){
				case 1: //录制视频
					Uri uriVideo = data.getData();
	    			// The recorded video's file path is read from the _data column of its content
	    			// URI.
	    			Cursor cursor = getContentResolver().query(uriVideo, null,null,null, null);
	    			if (cursor.moveToNext()) {
	    				String strVideoPath = cursor.getString(cursor.getColumnIndex("_data"));
	    				System.out.println("aaaaaaaaaaaa");
	    				// Videos are added as type "1" with extension 3gp and a random UUID name.
	    				saveToList(strVideoPath, UUID.randomUUID().toString()+".3gp","3gp","1","0");
	    				videoadapter.notifyDataSetChanged();
	    			}
	    			break;
				case 0://相机拍照
					// A take_path extra means a single camera shot, which is added on its own;
					// otherwise the photo screen returned its whole selection.
					String take_path = data.getStringExtra("take_path")==null?"":data.getStringExtra("take_path");
					if(!"".equals(take_path)){
						saveToList(take_path, UUID.randomUUID().toString()+".png","png","0","0");
					}else{
						// Every chunk of the previously picked photos is removed before the new
						// selection is added, so reopening the picker replaces the picks rather
						// than duplicating them.
						for(int i=0;i<temp_list.size();i++){
							String path_i = temp_list.get(i).get("path")==null?"":(String)temp_list.get(i).get("path");
							Iterator<Picture> iter = mMessage.iterator();
							while(iter.hasNext()){
								Picture pic = iter.next();
								String path = pic.getPicturePath()==null?"":pic.getPicturePath();
								if(path_i.equals(path)){
									iter.remove();
								}
							}
						}
						// A missing list becomes empty, leaving no picked photos.
						temp_list = (List) data.getSerializableExtra("list");
						if (temp_list == null) {
							temp_list = new ArrayList<Map<String, Object>>();
						}
						System.out.println("temp_list.size()>>>>"+temp_list.size());
						if(temp_list!= null && temp_list.size()>0){
							for(int i=0;i<temp_list.size();i++){
								String path = temp_list.get(i).get("path")==null?"":(String)temp_list.get(i).get("path");
								saveToList(path, UUID.randomUUID().toString()+".png","png","0","0");
							}
						}
					}
					
					
    				picadapter.notifyDataSetChanged();
				   	break;
   			}
   			break;
   		}
   	}
    
    @Override
    protected void onDestroy() {
      super.onDestroy();
      
      //未跳转到指派界面时停止语音识别服务
      if(flag){
    	  Intent i = new Intent(PatrolActivity_YH.this, ItaService.class);  
          stopService(i);
      }
      // Pairs with the registration in InitView.
      unregisterReceiver(voiceBroadcastReceiver); 
    } 

    //广播接收对象，用于接收语音识别的文本   
    private BroadcastReceiver voiceBroadcastReceiver= new BroadcastReceiver() {   
        @Override   
        public void onReceive(Context context, Intent intent) {   
        	//动作检测   
            if(intent.getAction().equals("action.voicesend")){   
                //关键字标识   
            	int flag = intent.getIntExtra("number", 1);  
                //识别得到的文本   
                String msg = intent.getStringExtra("msg"); 
                // Only text tagged number 1 (the default when the extra is absent) is appended to
                // the content field.
                if(flag==1){
                	content_edit.setText(content_edit.getText().toString() + msg);
                }
            }  
        }   
    };

	@Override
	public void recClick(String str, int num, Map<String, Object> map) {
		 // Handles the two MyDialog prompts; num 0 is the confirm button.
		 if("温馨提示".equals(str)){
			 if(num==0){
				 patrol_type_name = patrol_type_text.getText().toString().trim();
				 patrol_type_id = patrol_type_id==null?"":patrol_type_id;
				
 				 // Saves the text, category and every mMessage entry as a new draft; a draft this
 				 // screen came from is then removed along with its files.
 				 dbhelper.insertpatrol_info(content_edit.getText().toString().trim(), "100", patrol_type_name,
 						 patrol_type_id, mMessage);
				Toast toast = Toast.makeText(PatrolActivity_YH.this,  "保存成功！",   Toast.LENGTH_SHORT);  
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				//若是从草稿箱进入，删除对应草稿
				if(save_id != null && !"".equals(save_id)){ 
					dbhelper.deletepatrol_draft_and_file(save_id);
				}
				
	 			PatrolActivity_YH.this.setResult(RESULT_OK);
	 			finish();
			 }
		 }else if("传输失败提示".equals(str)){
			 if(num==0){
				 	// Queues the chunk list under the project id for later background upload.
				 	// Either button closes the screen with RESULT_OK.
				 	dbhelper.insert_Offline_Files(code, mMessage);
					//若是从草稿箱进入，删除对应草稿
					if(save_id != null && !"".equals(save_id)){
						dbhelper.deletepatrol_draft(save_id);
					}
					setResult(RESULT_OK);
					finish();
			 }else{
				 setResult(RESULT_OK);
				 finish();
			 }
		 }
	}
   
	//返回键监听事件
	@Override
  	public boolean onKeyDown(int keyCode, KeyEvent event) {
  		// Back finishes the screen directly, reporting RESULT_OK only after a successful report.
  		if(keyCode==KeyEvent.KEYCODE_BACK){
  			if(refresh) PatrolActivity_YH.this.setResult(RESULT_OK);
  			finish();
  			return true;
  		}
  		return super.onKeyDown(keyCode, event);
  	}
    
	/**
	 * Photo grid over getFile("0"); position 0 is the camera placeholder.
	 */
	class PicGridViewAdapter extends BaseAdapter {

		private List<Picture> pic = null;//保存照片类
		private Context context = null;
		private Holder holder = null;

		public PicGridViewAdapter(Context context) {
			this.context = context;
		}
		
		@Override
		public int getCount() {
			// getCount refreshes pic from mMessage and getView reads that snapshot, so list
			// changes appear only after notifyDataSetChanged.
			pic = getFile("0");
			if (null == pic || pic.isEmpty()) 	return 0;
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
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			holder = new Holder();
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.gridview_image_item_yh,null);
				holder.imageView = (ImageButton) convertView.findViewById(R.id.ItemImage);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			final String isupload = pic.get(position).getIsupload();
			// Placeholders (Isupload "1") show the camera icon; real photos get a rounded-corner
			// thumbnail.
			if(!"1".equals(isupload)){
				String imagePath = pic.get(position).getPicturePath();
				if(imagePath != null && !"".equals(imagePath)){
					Drawable img;
					img = new BitmapDrawable(ImageUtil.roundCorners(ImageUtil.getbitmap(PatrolActivity_YH.this, imagePath), 5));
					holder.imageView.setImageDrawable(img);
				}
			}else{
				holder.imageView.setImageResource(R.drawable.icon_camera);
			}
			
			holder.imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if("1".equals(isupload)){
						// The placeholder opens the photo screen with the current picks; request
						// code 0 brings the result back to onActivityResult.
						Intent i = new Intent();
						i.setClass(PatrolActivity_YH.this, Take_Photo_Activity.class);
						i.putExtra("list", (Serializable) temp_list);
						startActivityForResult(i, 0);
					}else{
						List<Map<String, Object>> map = new ArrayList<Map<String, Object>>();
						// Starts at 1 to skip the placeholder, so the viewer's index is position -
						// 1.
						for(int i=1;i<pic.size();i++){
							String type = pic.get(i).getIsupload();
							if(!"1".equals(type)){
								Map<String, Object> data = new HashMap<String, Object>();
								data.put("url", pic.get(i).getPicturePath());
								map.add(data);
							}
						}
						Intent i = new Intent();
						i.setClass(PatrolActivity_YH.this, ImagePhotoViewActivity.class);
						i.putExtra("data", (Serializable) map);
						i.putExtra("path", Config.FILEPATH);
						i.putExtra("postion", position-1);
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
	
	
	/**
	 * Video grid over getFile("1"), with the video placeholder first; real videos show a thumbnail
	 * and a play overlay.
	 */
	class VideoGridViewAdapter extends BaseAdapter {

		private List<Picture> pic = null;//保存照片类
		private Context context = null;
		private Holder holder = null;

		public VideoGridViewAdapter(Context context) {
			this.context = context;
		}
		
		@Override
		public int getCount() {
			pic = getFile("1");
			if (null == pic || pic.isEmpty()) 	return 0;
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
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			holder = new Holder();
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.gridview_image_item_yh,null);
				holder.imageView = (ImageButton) convertView.findViewById(R.id.ItemImage);
				holder.video_play_image = (ImageView) convertView.findViewById(R.id.video_play_image);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			final String isupload = pic.get(position).getIsupload();
			if(!"1".equals(isupload)){
				Bitmap bitmap_temp = ImageUtil.getVideoThumbnail2(pic.get(position).getPicturePath());
				if(bitmap_temp != null)  holder.imageView.setImageBitmap(bitmap_temp);

				holder.video_play_image.setVisibility(View.VISIBLE);
			}else{
				holder.video_play_image.setVisibility(View.GONE);
				holder.imageView.setImageResource(R.drawable.icon_vedio);
			}
			
			holder.imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if("1".equals(isupload)){
						// EXTRA_VIDEO_QUALITY 0 asks the recorder for low quality; request code 1
						// routes the result to the video branch of onActivityResult.
						Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
						intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
						startActivityForResult(intent, 1);
					}else{
						String path = pic.get(position).getPicturePath();
						// Other entries open the file with an intent built by OpenFile.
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
}
