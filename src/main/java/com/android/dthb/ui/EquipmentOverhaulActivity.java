/*
 * Displays one equipment inspection danger record and collects a processing feedback for it. The
 * record is chosen by the danger_id extra. getInitData loads the record, its processing history
 * and its server photos through a stored procedure, and the handler fills the views. The user
 * types the feedback or adds to it by voice broadcast, and can attach up to nine local photos.
 * upload sends the feedback, and the handler then either uploads the local photos under the
 * returned PROJECTID or finishes with RESULT_OK. The voice service and receiver are started in
 * initData and released in onDestroy.
 */
package com.android.dthb.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.android.dtaq.ui.R;
import com.android.dthb.base.CommonActivity;
import com.android.dthb.service.ItaService;
import com.android.dthb.util.CommonUpLoadDocUtil;
import com.android.dxtk.entity.Picture;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for submitting equipment overhaul feedback; it receives clicks and the callbacks from
 * both photo grids.
 */
public class EquipmentOverhaulActivity extends CommonActivity implements
		View.OnClickListener, BGASortableNinePhotoLayout.Delegate, BGANinePhotoLayout.Delegate{
	private TextView title_tv;
	private Button back, btn_next, upload_btn;
	private ImageView deal_image;
	private EditText content_edit, deal_content_edit;
	private TextView type_text, dept_text, risk_text, person_text, date_text;
	private MyListViewForScorllView history_listview;
	private BGASortableNinePhotoLayout locPhotosSnpl;
	private BGANinePhotoLayout mPhotosSnpl;
	private Process_List_Adapter process_adapter;
	private DatabaseHelper mDbHelper;

	/**
	 * Upload helper, created once in initData with mRootHandler; the handler passes it to
	 * commitDocumentData after a successful submit.
	 */
	private CommonUpLoadDocUtil mMyLoadPicUtil = null;
	/**
	 * Local photo paths to upload; reassigned from the sortable layout after every activity
	 * result, and an upload happens only when it is non-empty.
	 */
	private ArrayList<String> mZipPicFromLocal = new ArrayList<>();

	/**
	 * Record fields copied from the response; any null value becomes an empty string before it is
	 * shown.
	 */
	private String odept_id, xj_type, xj_dept_name, equipment_name, content,
			close_time, task_id, danger_id, person_name, person_id;

	private List<Map<String, Object>> danger_info_list = new ArrayList<>();
	private List<Map<String, Object>> file_list = new ArrayList<>();
	private List<Map<String, Object>> process_list = new ArrayList<>();

	/**
	 * Passed to commitDocumentData together with the photo paths; nothing in this class adds to
	 * it.
	 */
	private List<Picture> message = new ArrayList<>();//发送图片集合

	/**
	 * Request codes that onActivityResult uses to tell the picker result from the preview result.
	 */
	private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
	private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;

	@Override
	protected int getLayoutId() {
		return R.layout.equipmentoverhaul;
	}

	@Override
	protected void initView() {
		title_tv = (TextView) bindViewId(R.id.title_text);
		title_tv.setText(R.string.equipment_checkout);
		back = (Button) bindViewId(R.id.btn_back);
		btn_next = (Button) bindViewId(R.id.btn_next);
		// Hidden, and its click case does nothing.
		btn_next.setVisibility(View.INVISIBLE);
		deal_image = (ImageView) bindViewId(R.id.deal_image);
		type_text = (TextView) bindViewId(R.id.type_text);
		dept_text = (TextView) bindViewId(R.id.dept_text);
		risk_text = (TextView) bindViewId(R.id.risk_text);
		person_text = (TextView) bindViewId(R.id.person_text);
		content_edit = (EditText) bindViewId(R.id.content_edit);
		deal_content_edit = (EditText) bindViewId(R.id.deal_content_edit);
		history_listview = (MyListViewForScorllView) bindViewId(R.id.history_listview);
		date_text = (TextView) bindViewId(R.id.date_text);
		upload_btn = (Button) bindViewId(R.id.upload_btn);
		mPhotosSnpl = (BGANinePhotoLayout) bindViewId(R.id.snpl_moment_photos);
		mPhotosSnpl.setDelegate(this);
		locPhotosSnpl = (BGASortableNinePhotoLayout) bindViewId(R.id.snpl_moment_add_photos);
		// Caps local photos at nine; choicePhotoWrapper asks the picker only for the remaining
		// free slots.
		locPhotosSnpl.setMaxItemCount(9);
		locPhotosSnpl.setEditable(true);
		locPhotosSnpl.setSortable(true);
		locPhotosSnpl.setPlusEnable(true);
		locPhotosSnpl.setDelegate(this);

		btn_next.setOnClickListener(this);
		back.setOnClickListener(this);
		deal_image.setOnClickListener(this);
		upload_btn.setOnClickListener(this);


		// getInitData and upload both send danger_id, so it must be read from the extras before
		// they run; a missing extra leaves it null.
		Intent i = getIntent();
		task_id = i.getStringExtra("task_id");
		danger_id = i.getStringExtra("danger_id");
	}

	@Override
	protected void initData() {
		// The service started here is stopped in onDestroy, and the receiver registered here is
		// unregistered there; the two calls must stay paired.
		Intent i = new Intent(this, ItaService.class);
		startService(i);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.voicesend");
		registerReceiver(voiceBroadcastReceiver, intentFilter);

		mDbHelper = new DatabaseHelper(this);
		//初始化上传文件工具类
		if (mMyLoadPicUtil == null) {
			// The null check keeps a single helper instance if initData runs again.
			mMyLoadPicUtil = CommonUpLoadDocUtil.getInstance(mRootHandler, this);
		}

		getInitData();

	}

	/**
	 * 设置提交内容
	 */
	private void upload(){
		// 显示加载动画
		showCustomDialog();
		// Stored procedure call that saves the trimmed feedback for this danger; the reply reaches
		// the handler with what = 2.
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("QDANGER_ID", danger_id);
		resMap.put("QDEAL_CONTENT", deal_content_edit.getText().toString().trim());
		resMap.put("sqlType", "proc");// proc表示储存过程
		resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.GJCL");
		PubCommonServiceImpl service = new PubCommonServiceImpl();
		service.loadData(resMap, handler, 2);
	}

	/**
	 * 接收初始数据
	 */
	private void getInitData() {
		// 显示加载动画
		showCustomDialog();
		// Stored procedure call that fetches the record, history and file list; the reply reaches
		// the handler with what = 0.
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("QDANGER_ID", danger_id);
		resMap.put("sqlType", "proc");// proc表示储存过程
		resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.GET_HISTORY_PROCESS");
		PubCommonServiceImpl service = new PubCommonServiceImpl();
		service.loadData(resMap, handler, 0);
	}

	/**
	 * Dispatches on msg.what, which is the last argument given to loadData: 0 is the initial load
	 * and 2 is the feedback submit.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0://获取初始数据
					dissCustomDialog();
					PubData pubData = (PubData) msg.obj;
					// Treated as success only when the code is "00" and the data map is non-empty;
					// otherwise an error toast is shown and the views stay empty.
					if (pubData.getCode().equals("00") && pubData.getData().size() > 0) {
						odept_id = pubData.getData().get("ODEPT_ID") == null ? "" : (String) pubData.getData().get("ODEPT_ID");
						danger_info_list = (List<Map<String, Object>>) pubData.getData().get("DANGER_INFO_LIST");
						// Only the first row of DANGER_INFO_LIST is used, so the response is
						// expected to hold at least one row.
						xj_type = danger_info_list.get(0).get("OXJ_TYPE") == null ? "" : (String) danger_info_list.get(0).get("OXJ_TYPE");
						xj_dept_name = danger_info_list.get(0).get("ODANGER_LOADER_DEPT") == null ? "" : (String) danger_info_list.get(0).get("ODANGER_LOADER_DEPT");
						equipment_name = danger_info_list.get(0).get("OEQUIPMENT_NAME") == null ? "" : (String) danger_info_list.get(0).get("OEQUIPMENT_NAME");
						content = danger_info_list.get(0).get("OCONTENT") == null ? "" : (String) danger_info_list.get(0).get("OCONTENT");
						close_time = danger_info_list.get(0).get("OCLOSE_TIME") == null ? "" : (String) danger_info_list.get(0).get("OCLOSE_TIME");
						type_text.setText(xj_type);
						dept_text.setText(xj_dept_name);
						risk_text.setText(equipment_name);
						content_edit.setText(content);
						date_text.setText(close_time);

						// Replaces the history list, and printprocess attaches a fresh adapter
						// that reads it.
						process_list = (List<Map<String, Object>>) pubData.getData().get("PROCESS_LIST");
						printprocess();
						file_list = (List<Map<String, Object>>) pubData.getData().get("FILE_LIST");
						if(file_list != null && file_list.size()>0){
							ArrayList<String> picPaths = new ArrayList<>();
							for(int i = 0;i < file_list.size();i++){
								String path;
								path = file_list.get(i).get("ATTACHMENTPATH") == null ? "" : (String) file_list.get(i).get("ATTACHMENTPATH");
								// Each stored relative path is prefixed with a fixed server base
								// address; a null path becomes "", so the result is the base
								// address alone.
								path="https://server.example/"+path;
								picPaths.add(path);
							}
							// Runs only when files exist; an empty or missing FILE_LIST leaves the
							// grid unchanged.
							mPhotosSnpl.setData(picPaths);
						}
					} else {
						showToast("\u7f51\u7edc\u5f02\u5e38,\u83b7\u53d6\u4fe1\u606f\u5931\u8d25\uff01");
					}
					break;
				case 1:
					dissCustomDialog();
					PubData pData = (PubData) msg.obj;
					if (pData.getCode().equals("00") && pData.getData().size() > 0) {

					} else {
						showToast("");
					}
					break;
				case 2://处理反馈提交
					dissCustomDialog();
					PubData pData2 = (PubData) msg.obj;
					// Unlike case 0, a null message or a non-"00" code takes the failure branch
					// here instead of throwing.
					if (pData2 != null && "00".equals(pData2.getCode())){
						String mProjectid = (String) pData2.getData().get("PROJECTID");
						// The photos are uploaded only when a PROJECTID came back and at least one
						// local photo is attached; in every other success case clearData closes
						// the screen at once.
						showToast("\u5904\u7406\u53cd\u9988\u63d0\u4ea4\u6210\u529f!");
						// 判断本地是否有存储图片或视频文件，若有则执行上传操作
						if (!TextUtils.isEmpty(mProjectid) && mZipPicFromLocal.size() > 0) {
							//上传文件
							commitDocumentData(mMyLoadPicUtil,
									mZipPicFromLocal, mProjectid, message, mDbHelper);
						} else {
							// 清空已输入的信息
							clearData();
						}

					}else{
						showToast("\u7f51\u7edc\u5f02\u5e38\uff0c\u56fe\u7247\u4e0a\u4f20\u5931\u8d25\uff01");
					}
					break;
				default:
					break;
			}
		}

		;
	};

	@Override
	protected void clearData() {
		// 清空已输入信息
		deal_content_edit.setText("");
		// Reports RESULT_OK to the activity that started this one, then closes the screen.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				//返回
				finish();
				break;
			case R.id.btn_next:
				break;
			case R.id.deal_image:
				//发送请求用语音实现处理反馈内容的录入
				Intent intent = new Intent();
				// Asks for voice input for the feedback field; the receiver appends only replies
				// that carry the same number, 115.
				intent.setAction("action.voiceReceive");
				intent.putExtra("number", 115);
				sendBroadcast(intent);
				break;
			case R.id.upload_btn:
				// Input made only of whitespace counts as empty once trimmed, so nothing is sent.
				if("".equals(deal_content_edit.getText().toString().trim())){
					showToast("\u8bf7\u586b\u5199\u5904\u7406\u53cd\u9988\uff01");
				}else{
					upload();
				}
				break;
		}
	}
//添加图片
	@Override
	public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
		choicePhotoWrapper();
	}
	//删除图片
	@Override
	public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
		// Deletes only from the local grid; the server photos in mPhotosSnpl are separate.
		locPhotosSnpl.removeItem(position);
	}
	//点击图片查看大图
	@Override
	public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
		// The current list is passed as both all and selected photos, so the preview's returned
		// selection replaces the grid contents in onActivityResult.
		startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, locPhotosSnpl.getMaxItemCount(), models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
	}
	//点击返回的list中的图片
	@Override
	public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
		// Any tap on a server photo opens the preview of the whole server grid, whatever the
		// position.
		photoPreView(mPhotosSnpl);
	}
	//拍照
	private void choicePhotoWrapper(){
		File takePhotoDir = new File(Config.FILEPATH);
		// Asks the picker only for the free slots: with 9 allowed and 4 already added, up to 5 can
		// be picked.
		startActivityForResult(BGAPhotoPickerActivity.newIntent(this, takePhotoDir, locPhotosSnpl.getMaxItemCount() - locPhotosSnpl.getItemCount(), null, false) ,REQUEST_CODE_CHOOSE_PHOTO);

	}

	/**
	 * 清单适配器
	 *
	 */
	class Process_List_Adapter extends BaseAdapter {
		public Process_List_Adapter() {

		}

		@Override
		public int getCount() {
			// A response without PROCESS_LIST leaves process_list null, so the list shows no rows.
			if (process_list == null) {
				return 0;
			}
			return process_list.size();
		}

		@Override
		public List<Map<String, Object>> getItem(int arg0) {

			return (List<Map<String, Object>>) (Object) process_list.get(arg0);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(EquipmentOverhaulActivity.this);
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				// Holder lookups happen only when a row is inflated; recycled rows reuse the
				// tagged holder.
				convertView = inflater.inflate(R.layout.process_list_item, null);
				vh.iv_text = (TextView) convertView.findViewById(R.id.iv_text);
				vh.itemname = (TextView) convertView.findViewById(R.id.itemname);
				vh.itemtime = (TextView) convertView.findViewById(R.id.itemtime);
				vh.itemcontent = (TextView) convertView.findViewById(R.id.itemcontent);
				vh.department_text = (TextView) convertView.findViewById(R.id.department_text);
				vh.line1 = (TextView) convertView.findViewById(R.id.line1);
				vh.line2 = (TextView) convertView.findViewById(R.id.line2);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// The connector lines are hidden only when the history has exactly one entry; for two
			// or more entries every row shows them.
			if(position == 0 && process_list.size() == 1){
				vh.line1.setVisibility(View.INVISIBLE);
				vh.line2.setVisibility(View.INVISIBLE);
			}else{
				vh.line1.setVisibility(View.VISIBLE);
				vh.line2.setVisibility(View.VISIBLE);
			}
			String itemname = process_list.get(position).get("OUSER_NAME") == null ? "" : process_list.get(position).get("OUSER_NAME").toString();
			String itemtime = process_list.get(position).get("OCREATE_DATE") == null ? "" : process_list.get(position).get("OCREATE_DATE").toString();
			String itemcontent = process_list.get(position).get("OCONTENT") == null ? "" : process_list.get(position).get("OCONTENT").toString();
			String user_role = process_list.get(position).get("USER_ROLE") == null ? "" : process_list.get(position).get("USER_ROLE").toString();
			String department_name = process_list.get(position).get("ODEPARTMENT_NAME") == null ? "" : process_list.get(position).get("ODEPARTMENT_NAME").toString();
			// Role codes "40", "30" and "20" each map to their own label; any other value,
			// including a missing one, gets the fourth label.
			if("40".equals(user_role)){
				vh.iv_text.setText("\u77ff");
			}else if("30".equals(user_role)){
				vh.iv_text.setText("\u5382");
			}else if("20".equals(user_role)){
				vh.iv_text.setText("\u6bb5");
			}else{
				vh.iv_text.setText("\u73ed");
			}

			vh.itemname.setText(itemname);
			vh.itemtime.setText(itemtime);
			vh.itemcontent.setText(itemcontent);
			vh.department_text.setText("\u90e8\u95e8\uff1a" + department_name);

			return convertView;
		}

		private class ViewHolder {
			TextView iv_text, itemname, itemtime, itemcontent, department_text,line1,line2;
		}
	}

	private void printprocess() {
		// A new adapter is built on each load rather than notifying the old one.
		process_adapter = new Process_List_Adapter();
		history_listview.setAdapter(process_adapter);
	}

	/**
	 * 图片录入
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker result is applied only with RESULT_OK, and its images are added to the existing
		// ones; the preview branch replaces the whole list and does not check resultCode.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
			locPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));

		} else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
			locPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));

		}
		// Whatever the request, the upload list is set to the grid's current paths.
		ArrayList<String> mPicListFromLocal = locPhotosSnpl.getData();
		mZipPicFromLocal =mPicListFromLocal;
	}

	/**
	 * 语音录入监听
	 */
	private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.voicesend")) {
				// The default of 1 matches no case, so broadcasts without a number are ignored.
				int flag = intent.getIntExtra("number", 1);
				String msg = intent.getStringExtra("msg");
				switch (flag) {
					//处理反馈语音
					case 115:
						// The text is appended, so several voice replies join onto whatever was
						// already typed.
						deal_content_edit.setText(deal_content_edit.getText().toString() + msg);
						break;
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes initData: stops the service and removes the receiver so no broadcast reaches this
		// destroyed activity.
		Intent i = new Intent(this, ItaService.class);
		stopService(i);
		unregisterReceiver(voiceBroadcastReceiver);
	}

}
