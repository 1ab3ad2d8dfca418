/*
 * Shows one acid-water handling record passed in as Intent extras, and loads its attached photos
 * into a nine-photo grid. initData first requests the attachments for the ID extra, then fills the
 * text views, putting empty text or a placeholder where an extra is missing. The attachment reply
 * arrives in handler, which builds a full URL from each ATTACHMENT_PATH into urlList and hands the
 * list to mPhotosSnpl. Tapping any photo opens a preview of the whole grid.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.android.dtaq.ui.R;
import com.android.dthb.base.CommonActivity;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AcidWaterCapacityHistoryDetailActivity extends CommonActivity implements View.OnClickListener, BGANinePhotoLayout.Delegate {

	private TextView tv_unit, tv_yesterday, tv_today, tv_month, tv_year;
	private TextView tv_problem;
	private TextView title_text;
	/**
	 * Image URLs collect here; the list is created in initData before the request is sent, so
	 * handler always has a list to append to.
	 */
	private ArrayList<String> urlList = null;

	private Button back;
	private BGANinePhotoLayout mPhotosSnpl;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_acid_watercapcity_history_detail;
	}

	@Override
	protected void initView() {
		tv_unit = (TextView) bindViewId(R.id.tv_unit);
		tv_yesterday = (TextView) bindViewId(R.id.tv_yesterday);
		tv_today = (TextView) bindViewId(R.id.tv_today);
		tv_month = (TextView) bindViewId(R.id.tv_month);
		tv_year = (TextView) bindViewId(R.id.tv_year);
		tv_problem = (TextView) bindViewId(R.id.tv_problem);
		title_text = (TextView) bindViewId(R.id.title_text);
		back = (Button) bindViewId(R.id.btn_back);
		back.setOnClickListener(this);
		title_text.setText("酸性水处理量记录详情");

		mPhotosSnpl = (BGANinePhotoLayout) bindViewId(R.id.snpl_moment_add_photos);
		// Registering this activity as the delegate routes photo taps to onClickNinePhotoItem.
		mPhotosSnpl.setDelegate(this);

	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			default:
				break;
		}
	}


	@Override
	protected void initData() {
		String id = (String) getIntent().getSerializableExtra("ID");
		if (urlList == null) {
			urlList = new ArrayList<>();
		}
		// The attachment request goes out before the text fields are filled, and the loading
		// dialog stays open until handler gets the reply.
		getImageData(id);
		// Missing numeric extras show as blank text, while a missing remark or point name shows
		// placeholder text.
		String today_handle = "", month_handle = "", year_handle = "", remark = "", point_name = "", yestoday_handle = "", QDAY = "";
		if (getIntent().getSerializableExtra("TODAY_HANDLE") == null) {
			today_handle = "";
		} else {
			today_handle = (String) getIntent().getSerializableExtra("TODAY_HANDLE");
		}
		if (getIntent().getSerializableExtra("MONTH_HANDLE") == null) {
			month_handle = "";
		} else {
			month_handle = (String) getIntent().getSerializableExtra("MONTH_HANDLE");
		}
		if (getIntent().getSerializableExtra("YEAR_HANDLE") == null) {
			year_handle = "";
		} else {
			year_handle = (String) getIntent().getSerializableExtra("YEAR_HANDLE");
		}
		if (getIntent().getSerializableExtra("REMARK") == null) {
			remark = "无";
		} else {
			remark = (String) getIntent().getSerializableExtra("REMARK");
		}
		if (getIntent().getSerializableExtra("POINT_NAME") == null) {
			point_name = "无";
		} else {
			point_name = (String) getIntent().getSerializableExtra("POINT_NAME");
		}
		// For yesterday's value, the literal string "null" also counts as missing. The value is
		// converted with String.valueOf instead of a cast, so values that are not strings are
		// accepted.
		if (getIntent().getSerializableExtra("YESTODAY_HANDLE") == null || "null".equals(getIntent().getSerializableExtra("YESTODAY_HANDLE"))) {
			yestoday_handle = "无";
		} else {
			yestoday_handle = String.valueOf(getIntent().getSerializableExtra("YESTODAY_HANDLE"));
		}
		if (getIntent().getSerializableExtra("QDAY") == null) {
			QDAY = "";
		} else {
			QDAY = (String) getIntent().getSerializableExtra("QDAY");
		}
		// Each slash in QDAY is replaced by a month character and a day character follows, so
		// "03/15" becomes the month, then 15, then the day suffix in the title. Without a slash,
		// the title set in initView stays.
		if (QDAY.contains("/")) {
			String month = QDAY.replace("/", "月");
			title_text.setText( month + "日酸性水处理量记录详情");
		}
		tv_unit.setText(point_name);
		tv_yesterday.setText(yestoday_handle);
		tv_today.setText(today_handle);
		tv_month.setText(month_handle);
		tv_year.setText(year_handle);
		tv_problem.setText(remark);
	}

	/**
	 * The parameter holds the record ID from initData, sent as qId to the attachment procedure;
	 * the reply goes to handler with what 0.
	 */
	private void getImageData(String dept_id) {
		showCustomDialog();
		Map<String, Object> map = new HashMap<>();
		map.put("qId", dept_id);
		map.put("sqlType", "proc");
		map.put("sqlKey", "DTHB_PLAN_WORK_PKS.get_attachment_info");
		PubCommonServiceImpl pubCommonService = new PubCommonServiceImpl();
		pubCommonService.loadData(map, handler, 0);
	}


	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				dissCustomDialog();
				PubData pubData = (PubData) msg.obj;
				if (pubData != null && "00".equals(pubData.getCode())) {
					List<Map<String, Object>> list = (List<Map<String, Object>>) pubData.getData().get("list");
					if (list.size() == 0) {
						return;
					}
					for (int i = 0; i < list.size(); i++) {
						String attachment_path = (String) list.get(i).get("ATTACHMENT_PATH");
						String new_attachment_path = "https://files.example/" + attachment_path;
						urlList.add(new_attachment_path);
					}
					mPhotosSnpl.setData(urlList);

				} else {
					showToast("网络异常，获取图片失败!");
				}
			}
		}
	};

	@Override
	protected void clearData() {

	}

	@Override
	public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
		// The tapped position is ignored, and the preview opens from the whole grid.
		photoPreView(mPhotosSnpl);
	}
}
