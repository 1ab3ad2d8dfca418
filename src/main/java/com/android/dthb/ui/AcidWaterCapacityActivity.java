/*
 * Android screen for reporting a daily acidic-water treatment quantity for one handling point. On
 * start it loads the point list through PubCommonServiceImpl with request code 0. Picking a row
 * fills the yesterday, month, year and current fields and stores the point id, date and name that
 * a submit needs. A submit is sent with code 1; on a "00" reply it reloads the list, then hands
 * any picked photos to commitDocumentData under the returned OBJECT_ID, or clears the form. A
 * voice-input service is started, and broadcasts tagged 116 append recognised text to the remark
 * field.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.CommonDrapDownStringAdapter;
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

public class AcidWaterCapacityActivity extends CommonActivity implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate{

	private TextView title_tv, company1_text, yesterday_text,month_text, year_text;
	private EditText	today_edit, problem_edit;
	private Button btn_back, btn_next, btn_upload;
	private ImageView company1_arrow_image, problem_image;
	private LinearLayout ll_handle;
	private MyListViewForScorllView listview_handle;
	private List<Map<String, Object>> mList;
	private String compId, userId, qDate, qDept_id, mQname;
	private BGASortableNinePhotoLayout mPhotosSnpl;
	private static final int RC_CHOOSE_PHOTO = 1;  // 选择照片
	private static final int RC_PHOTO_PREVIEW = 2;  // 图片预览
	private CommonUpLoadDocUtil mMyLoadPicUtil = null;
	private DatabaseHelper mDbHelper;
	private ArrayList<String> mZipPicFromLocal = new ArrayList<String>();// 待上传的图片
	private List<Picture> message = new ArrayList<Picture>();
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 获取处理点
				dissCustomDialog();
				PubData mPubData =(PubData)msg.obj;
				if(mPubData!=null&&"00".equals(mPubData.getCode())){
					// The unchecked cast expects row maps; the click listener in printToUnit_List
					// reads them by keys such as QNAME, QFLAG, QVALUE and QDATE.
					mList =  (List<Map<String, Object>>) mPubData.getData().get("LIST");
					// On an empty list the adapter is rebuilt empty, so the drop-down no longer
					// shows earlier rows.
					if(mList.size()==0){
						printToUnit_List();
						showToast("无数据!");
						return;
					}
					printToUnit_List();
				}else{
					showToast("网络异常,获取处理单位列表失败！");
				}
				break;
			case 1:// 登记
				dissCustomDialog();
				PubData AddData = (PubData) msg.obj;
				if (AddData != null && "00".equals(AddData.getCode())) {
					String mObject_id = (String)AddData
							.getData().get("OBJECT_ID");

					// The toast checks OBJECT_ID for null, but the photo step below uses isEmpty,
					// so an empty id shows success and still goes to clearData.
					showToast(mObject_id != null ? "登记成功!" : "登记失败");
					// The point list is fetched again after every successful submit, before the
					// photo upload or form clear below.
					getWaterTransportInfo();
					//上传图片
					if (!TextUtils.isEmpty(mObject_id)&& mZipPicFromLocal.size() > 0) {
						// clearData is not called in this branch, so the selected point, values
						// and photo list stay in place here.
						commitDocumentData(mMyLoadPicUtil, mZipPicFromLocal, mObject_id, message, mDbHelper);
					} else {
						clearData();
					}
				} else {
					showToast("网络异常，上报失败！");
				}
				break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.acidwatercapacity;
	}

	@Override
	protected void initView() {
		title_tv = bindViewId(R.id.title_text);
		today_edit = bindViewId(R.id.today_edit);
		btn_next = bindViewId(R.id.btn_next);
		yesterday_text = bindViewId(R.id.tv_yesterday);
		year_text = bindViewId(R.id.year_text);
		month_text = bindViewId(R.id.month_text);
		btn_next.setVisibility(View.VISIBLE);
		btn_next.setText("记录");
		title_tv.setText("酸性水处理量");
		btn_upload = bindViewId(R.id.btn_upload);
		company1_text = bindViewId(R.id.company1_text);
		company1_arrow_image = bindViewId(R.id.company1_arrow_image);
		problem_edit = bindViewId(R.id.problem_edit);
		problem_image = bindViewId(R.id.problem_image);
		listview_handle = bindViewId(R.id.listview_handle);
		ll_handle = bindViewId(R.id.ll_handle);
		btn_back = bindViewId(R.id.btn_back);
		problem_image.setOnClickListener(this);
		btn_upload.setOnClickListener(this);
		ll_handle.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		mPhotosSnpl = bindViewId(R.id.snpl_moment_add_photos);
		// The twelve-photo limit also bounds the picker: choicePhotoWrapper asks for only the free
		// slots.
		mPhotosSnpl.setMaxItemCount(12);
		mPhotosSnpl.setEditable(true);
		mPhotosSnpl.setSortable(true);
		mPhotosSnpl.setPlusEnable(true);//设置第一个图标可点，
		mPhotosSnpl.setDelegate(this);

		//开启service
		Intent serviceIntent = new Intent(AcidWaterCapacityActivity.this, ItaService.class);
		startService(serviceIntent);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.voicesend");
		//注册广播
		registerReceiver(voiceBroadcastReceiver, intentFilter);
	}

	@Override
	protected void initData() {
		mDbHelper = new DatabaseHelper(this);
		userId = mDbHelper.getUserInfo().getUserId();
		compId = mDbHelper.getUserInfo().getCompId();
		if(mMyLoadPicUtil==null){
			// mRootHandler comes from CommonActivity and is passed to the upload utility, which is
			// created only once per activity.
			mMyLoadPicUtil=CommonUpLoadDocUtil.getInstance(mRootHandler, this);
		}
		// The list request sends userId and compId, so it must run after both are read from
		// DatabaseHelper.
		getWaterTransportInfo();
	}
	private void getWaterTransportInfo() {
		showCustomDialog();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("QUSER_ID", userId);
		map.put("QCOM_ID", compId);
		map.put("sqlType", "proc");
		map.put("sqlKey", "DTHB_ACIDIC_WATER_HANDLE_PKS.GET_WATER_HANDLE_POINT_LIST");
		PubCommonServiceImpl mPubCommonServiceImpl = new PubCommonServiceImpl();
		// Code 0 routes the reply to the list case of mHandler, which closes the dialog opened
		// above.
		mPubCommonServiceImpl.loadData(map, mHandler, 0);
	}
	private void printToUnit_List() {
		// The adapter is rebuilt from the current mList on each load, showing the QNAME of each
		// row.
		CommonDrapDownStringAdapter adapterUnit = new CommonDrapDownStringAdapter(this, mList, "0", "QNAME");
		listview_handle.setAdapter(adapterUnit);
		listview_handle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				String yesterday_num = "";
				String namehandle = "";
				// QFLAG "1" labels the submit button 修改 (modify); anything else labels it 上报
				// (report). Both branches fill today_edit from QVALUE, with null shown as empty
				// text.
				if("1".equals(mList.get(position).get("QFLAG"))) {
					btn_upload.setText("修改");
					if(mList.get(position).get("QVALUE") == null) {
						namehandle = "";
					}else {
						namehandle = String.valueOf(mList.get(position).get("QVALUE"));
					}
					today_edit.setText(namehandle);
				}else {
					btn_upload.setText("上报");
					if(mList.get(position).get("QVALUE") == null) {
						namehandle = "";
					}else {
						namehandle = String.valueOf(mList.get(position).get("QVALUE"));
					}
					today_edit.setText(namehandle);
				}
				if(mList.get(position).get("QYESTODAY_VALUE") == null) {
					yesterday_num = "";
				}else {
					yesterday_num = String.valueOf(mList.get(position).get("QYESTODAY_VALUE"));
				}
				yesterday_text.setText(yesterday_num);
				// These casts need QMONTH_NUM and QYEAR_NUM to be Double or null. A null passes
				// through String.valueOf(Object) and shows the text "null"; another type throws
				// ClassCastException.
				month_text.setText(String.valueOf((Double)mList.get(position).get("QMONTH_NUM")));
				year_text.setText(String.valueOf((Double)mList.get(position).get("QYEAR_NUM")));
				// These three values and mQname are what upLoadData sends. ID becomes QPOINT_ID
				// and QDATE is sent back unchanged.
				qDept_id = (String)mList.get(position).get("ID");
				qDate = (String)mList.get(position).get("QDATE");
				title_tv.setText("酸性水处理量(" + qDate+")");
				mQname = (String)mList.get(position).get("QNAME");
				company1_text.setText(mQname);
				listview_handle.setVisibility(View.GONE);
				company1_arrow_image.setImageResource(R.drawable.icon_arrow_down);
			}
		});
	}
	@Override
	protected void clearData() {
		company1_text.setText("");
		yesterday_text.setText("");
		month_text.setText("");
		year_text.setText("");
		today_edit.setText("");
		problem_edit.setText("");
		title_tv.setText("酸性水处理量");
		mQname = null;
		qDept_id = null;
		qDate = null;
		//清空图片
		if(mZipPicFromLocal!=null&&mZipPicFromLocal.size()>0) {
			mZipPicFromLocal.clear();
			mPhotosSnpl.removeAllViews();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_next://记录
			startActivity(new Intent(AcidWaterCapacityActivity.this,AcidWaterCapacityHistoryActivity.class));
			break;
		case R.id.btn_upload:
			upLoadData();
			break;
		case R.id.ll_handle:
			// Tapping the header toggles the drop-down list and switches the arrow icon to match.
			if(listview_handle.getVisibility()==View.VISIBLE){
				listview_handle.setVisibility(View.GONE);
				company1_arrow_image.setImageResource(R.drawable.icon_arrow_down);
			}else{
				listview_handle.setVisibility(View.VISIBLE);
				company1_arrow_image.setImageResource(R.drawable.icon_arrow_up);
			}
			break;
		case R.id.problem_image:
			//请求语音输入
			Intent intent = new Intent();
			intent.setAction("action.voiceReceive");
			intent.putExtra("number", 116);
			sendBroadcast(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * A submit needs a selected point (mQname) and a non-blank value. The trimmed text is sent as
	 * a string, and code 1 routes the reply to the submit case.
	 */
	private void upLoadData() {
		if(TextUtils.isEmpty(mQname)){
			showToast("请选择处理单位!");
			return;
		}
		if(TextUtils.isEmpty(today_edit.getText().toString().trim())) {
			showToast("请输入昨日处理量!");
			return;
		}
		showCustomDialog();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("QUSER_ID", userId);
		map.put("QCOM_ID", compId);
		map.put("QPOINT_ID", qDept_id);
		map.put("QVALUE", today_edit.getText().toString().trim());
		map.put("QDATE", qDate);
		map.put("QREMARK", problem_edit.getText().toString().trim());
		map.put("sqlType", "proc");
		map.put("sqlKey", "DTHB_ACIDIC_WATER_HANDLE_PKS.INSERT_WATER_HANDLE");
		PubCommonServiceImpl mPubCommonServiceImpl = new PubCommonServiceImpl();
		mPubCommonServiceImpl.loadData(map, mHandler, 1);
	}
	//-----------九宫格图片添加------------//
	@Override
	public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
		choicePhotoWrapper();
	}

	@Override
	public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model,
			ArrayList<String> models) {
		mPhotosSnpl.removeItem(position);
	}

	@Override
	public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model,
			ArrayList<String> models) {
		// The current list is passed as both the full and the selected images, starting at the
		// tapped position; the result replaces the layout's data in onActivityResult.
		startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, mPhotosSnpl.getMaxItemCount(), models, models,	position, false), RC_PHOTO_PREVIEW);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择照片
		if (resultCode == RESULT_OK && requestCode == RC_CHOOSE_PHOTO) {
			mPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));
		} else if (requestCode == RC_PHOTO_PREVIEW) {// 图片预览
			mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
		}
		// After each picker or preview result, mZipPicFromLocal points to the layout's current
		// photo list, which the submit case uploads.
		ArrayList<String> mPicListFromLocal = mPhotosSnpl.getData();
		mZipPicFromLocal = mPicListFromLocal;
	}

	/**
	 *  关闭service
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Intent serviceIntent = new Intent(AcidWaterCapacityActivity.this, ItaService.class);
		stopService(serviceIntent);
		unregisterReceiver(voiceBroadcastReceiver);
	}

	/**
	 * 广播接收语音输入
	 */
	private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.voicesend")) {
				// The default of 1 means a broadcast without a number extra is ignored.
				int flag = intent.getIntExtra("number",1);
				String msg = intent.getStringExtra("msg");
				if(flag == 116){
					// Recognised text is appended to what is already typed, not written over it.
					problem_edit.setText(problem_edit.getText().toString() + msg);
				}
			}
		}
	};

	//-----------选择相册------------//
	private void choicePhotoWrapper() {
		File takePhotoDir = new File(Config.FILEPATH);// 图片路径
		// Only the free slots can be chosen: with 12 allowed and 5 present, the picker lets the
		// user pick 7. Config.FILEPATH is passed as the picker's photo directory.
		startActivityForResult(BGAPhotoPickerActivity.newIntent(this, takePhotoDir, mPhotosSnpl.getMaxItemCount() - mPhotosSnpl.getItemCount(), null,
						false), RC_CHOOSE_PHOTO);
	}

}
