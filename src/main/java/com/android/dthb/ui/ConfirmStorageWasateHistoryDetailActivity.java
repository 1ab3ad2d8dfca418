/*
 * Shows one storage confirmation record from the Intent extras filled in by the list screen, and
 * loads that record's photo attachments. The record ID is sent to the service first. The text
 * fields are then filled from the other extras while the reply is pending. When the reply arrives,
 * handler turns each attachment path into an address on a fixed server prefix and shows them in a
 * read-only photo grid. Tapping a photo opens a full-screen preview.
 */
package com.android.dthb.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.android.dtaq.ui.R;
import com.android.dthb.base.CommonActivity;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @description 类的功能描述：危废入库确认记录详情
 **/
public class ConfirmStorageWasateHistoryDetailActivity extends CommonActivity implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate {
	private TextView title_tv;
	private Button back;
    private TextView tv_unit;
	private TextView tv_wasate_code;
	private TextView tv_time_begin;
	private TextView tv_save_unit;
	private EditText et_number;
	private EditText et_container_propetry;
	private EditText et_count;
	private BGASortableNinePhotoLayout mPhotosSnpl;

	// 图片地址
	private ArrayList<String> urlList = new ArrayList<String>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_confirm_storage_wasate_history_detail;
	}

	@Override
	protected void initView() {
		title_tv = bindViewId(R.id.title_text);
		title_tv.setText("危废入库确认记录详情");
		back = bindViewId(R.id.btn_back);
		tv_unit = bindViewId(R.id.tv_unit);
		tv_wasate_code = bindViewId(R.id.tv_wasate_code);
		tv_time_begin = bindViewId(R.id.tv_time_begin);
		tv_save_unit = bindViewId(R.id.tv_save_unit);
		et_number = bindViewId(R.id.et_number);
		et_container_propetry = bindViewId(R.id.et_container_propetry);
		et_count = bindViewId(R.id.et_count);

		mPhotosSnpl = bindViewId(R.id.snpl_moment_add_photos);
		// The grid shows up to 12 photos, and with editing and the add button turned off it is
		// view-only.
		mPhotosSnpl.setMaxItemCount(12);// 照片的最大数量
		mPhotosSnpl.setEditable(false);
		mPhotosSnpl.setSortable(true);// 可排序
		mPhotosSnpl.setPlusEnable(false);// 不显示添加按钮
		// 照片状态的回调
		mPhotosSnpl.setDelegate(this);

		// 监听
		back.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		String id;
		String PRODUCT_DEPT;
		String WAREHOUSE_NAME;
		String CREATE_DATE;
		String WASTE_NAME;
		String NUM;
		String UNIT;

		// Each extra is read as a String, and a missing one becomes "" so the request and setText
		// never receive null.
		if((String) getIntent().getSerializableExtra("ID") == null){
			id="";
		}else {
			id = (String) getIntent().getSerializableExtra("ID");
		}

		// 获取服务图片
		showCustomDialog();
		// The record ID is sent as qId to fetch its attachments; the dialog shown above is closed
		// in handler.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("qId", id);
		map.put("sqlType", "proc");
		map.put("sqlKey", "DTHB_PLAN_WORK_PKS.get_attachment_info");
		// The request runs in the background, so the fields below are filled before the photos
		// arrive.
		new PubCommonServiceImpl().loadData(map, handler, 0);


		if((String) getIntent().getSerializableExtra("PRODUCT_DEPT") == null){
			PRODUCT_DEPT="";
		}else{
			PRODUCT_DEPT = (String)getIntent().getSerializableExtra("PRODUCT_DEPT");
		}
		if((String) getIntent().getSerializableExtra("WAREHOUSE_NAME") == null){
			WAREHOUSE_NAME="";
		}else {
			WAREHOUSE_NAME = (String)getIntent().getSerializableExtra("WAREHOUSE_NAME");
		}
		if((String) getIntent().getSerializableExtra("CREATE_DATE") == null){
			CREATE_DATE="";
		}else {
			CREATE_DATE = (String)getIntent().getSerializableExtra("CREATE_DATE");
		}
		if((String) getIntent().getSerializableExtra("WASTE_NAME") == null){
			WASTE_NAME="";
		}else {
			WASTE_NAME = (String)getIntent().getSerializableExtra("WASTE_NAME");
		}
		if((String) getIntent().getSerializableExtra("NUM") == null){
			NUM="";
		}else {
			NUM = (String)getIntent().getSerializableExtra("NUM");
		}
		if((String) getIntent().getSerializableExtra("UNIT") == null){
			UNIT="";
		}else {
			UNIT = (String)getIntent().getSerializableExtra("UNIT");
		}


		// The extras are not shown in fields with matching names: PRODUCT_DEPT goes to tv_unit and
		// UNIT goes to et_container_propetry.
		tv_unit.setText(PRODUCT_DEPT);
		tv_wasate_code.setText(WASTE_NAME);
		tv_time_begin.setText(CREATE_DATE);
		et_number.setText(NUM);
		et_container_propetry.setText(UNIT);
		tv_save_unit.setText(WAREHOUSE_NAME);
		// No extra supplies this field, so it always starts blank.
		et_count.setText("");

	}

	@Override
	protected void clearData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:// 返回按钮
				finish();
				break;
		}
	}

	@Override
	public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
	}

	@Override
	public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
	}

	@Override
	public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
		// The same photo list is passed twice, and the preview opens at the tapped position.
		startActivity(BGAPhotoPickerPreviewActivity.newIntent(this, mPhotosSnpl.getMaxItemCount(),
				models, models, position, false));
	}

	// 处理图片附件的返回数据
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String ATTACHMENT_PATH_ITEM;
			if (0 == msg.what) {
				dissCustomDialog();
				PubData result = (PubData) msg.obj;
				// A failed or null reply returns without a toast and leaves the grid empty.
				if (result == null || !"00".equals(result.getCode())) {
					return;
				}

				List<Map<String, Object>> TaskInfo = (List<Map<String, Object>>) result.getData().get("list");
				if (TaskInfo.size() > 0) {
					for (int i = 0; i < TaskInfo.size(); i++) {
						// Each ATTACHMENT_PATH is appended to the fixed server prefix; one row
						// gives one photo address.
						ATTACHMENT_PATH_ITEM = (String) TaskInfo.get(i).get("ATTACHMENT_PATH");
						urlList.add("https://server.example/" + ATTACHMENT_PATH_ITEM);
					}
					// urlList holds every address added so far, and the grid is given all of them
					// at once.
					mPhotosSnpl.setData(urlList);
				} else {
					// This toast shows only when the request succeeded but returned no
					// attachments.
					showToast("暂无图片附件！");
				}

			}
		}
	};

}
