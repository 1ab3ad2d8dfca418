/*
 * Shows and reports the day's acidic water delivery amount for each unit. initData reads the user
 * and company ids and asks the server procedure for the unit list. mHandler receives that reply as
 * message 0 and fills the drop-down. Picking a row copies its name, id, date and totals into the
 * fields, and the upload button sends the typed value for that row, whose reply comes back as
 * message 1. A successful upload reloads the list and resets the form, so a unit must be picked
 * again before the next upload.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.CommonDrapDownStringAdapter;
import com.android.dthb.base.CommonActivity;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 酸性水输送量上报界面
 *
 */
public class AcidWaterTransportCapacityActivity extends CommonActivity implements
		View.OnClickListener {
	private Button btn_next, back, btn_upload;
	private TextView title_tv;

	private MyListViewForScorllView listview_unit;
	private RelativeLayout rv_unit;
	private TextView company1_text, yesterday_text, month_text, year_text;
	private EditText today_edit;
	private ImageView company1_arrow_image;

	private DatabaseHelper mHelper;
	private String mUserId, mCompId;

	/**
	 * Rows from the last successful load, which the drop-down adapter and the item clicks index
	 * into. It is replaced only by a non-empty reply.
	 */
	private List<Map<String, Object>> mList = new ArrayList<>();
	/**
	 * Selection state written only by a drop-down click and reset by clearData. mQname gates the
	 * upload, and mDept_id and mQdate are sent with it.
	 */
	private String mQname, mQdate, mDept_id = "";
	private String mQValue;

	@Override
	protected int getLayoutId() {
		return R.layout.acidwatertransportcapacity;
	}

	@Override
	protected void initView() {
		title_tv = bindViewId(R.id.title_text);
		title_tv.setText("酸性水输送量");

		btn_next = bindViewId(R.id.btn_next);
		back = bindViewId(R.id.btn_back);
		rv_unit = bindViewId(R.id.rv_unit);
		listview_unit = bindViewId(R.id.listview_unit);
		btn_upload = bindViewId(R.id.btn_upload);
		company1_text = bindViewId(R.id.company1_text);
		yesterday_text = bindViewId(R.id.tv_yesterday);
		month_text = bindViewId(R.id.month_text);
		year_text = bindViewId(R.id.year_text);
		today_edit = bindViewId(R.id.today_edit);
		company1_arrow_image = bindViewId(R.id.company1_arrow_image);

		btn_next.setVisibility(View.VISIBLE);
		btn_next.setText("记录");

		btn_upload.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		back.setOnClickListener(this);
		rv_unit.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		// User and company ids are read once here and reused for the list load and for every
		// upload.
		mHelper = new DatabaseHelper(this);
		mUserId = mHelper.getUserInfo().getUserId();
		mCompId = mHelper.getUserInfo().getCompId();

		getWaterTransportData(mUserId, mCompId);
	}

	/**
	 * 获取酸性水输送量数据
	 *
	 * @param useId
	 * @param comId
	 */
	private void getWaterTransportData(String useId, String comId) {
		// The dialog is dismissed in mHandler when message 0 arrives, whether the load succeeds or
		// not.
		showCustomDialog();
		Map<String, Object> map = new HashMap<>();
		map.put("QUSER_ID", useId);
		map.put("QCOM_ID", comId);
		map.put("sqlType", "proc");
		map.put("sqlKey", "DTHB_ACIDIC_WATER_DELIVERY_PKS.GET_WATER_INFO_LIST");
		new PubCommonServiceImpl().loadData(map, mHandler, 0);

	}

	@Override
	protected void clearData() {
		// Resets the title that was set from QDATE, and the selection state, so upLoadData refuses
		// to send until a unit is chosen again.
		title_tv.setText("酸性水输送量");
		yesterday_text.setText("");
		month_text.setText("");
		year_text.setText("");
		company1_text.setText("");
		today_edit.setText("");
		mQname = null;
		mDept_id = "";
		mQdate = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_next:
			Intent intent = new Intent(this,
					AcidWaterTransportCapacityHistoryActivity.class);
			startActivity(intent);

			break;
		case R.id.rv_unit:
			if (listview_unit.getVisibility() == View.VISIBLE) {
				listview_unit.setVisibility(View.GONE);
				company1_arrow_image.setImageResource(R.drawable.icon_arrow_down);
			} else {
				listview_unit.setVisibility(View.VISIBLE);
				company1_arrow_image.setImageResource(R.drawable.icon_arrow_up);
			}
			break;
		case R.id.btn_upload:
			upLoadData();
			break;
		default:
			break;
		}
	}

	/*
	 * 上报酸性水输送量的数据
	 */
	private void upLoadData() {
		// mQname is set only by choosing a row, so this blocks an upload before any unit is
		// picked.
		if (TextUtils.isEmpty(mQname)) {
			showToast("请选择输送单位!");
			return;
		}
		if (TextUtils.isEmpty(today_edit.getText().toString().trim())) {
			showToast("请输入输送量!");
			return;
		}
		showCustomDialog();

		Map<String, Object> map = new HashMap<>();
		map.put("QUSER_ID", mUserId);
		map.put("QCOM_ID", mCompId);
		map.put("QPOINT_ID", mDept_id);
		// The trimmed text is sent as entered; this method checks only that it is not empty.
		map.put("QVALUE", today_edit.getText().toString().trim());
		map.put("QDATE", mQdate);
		map.put("sqlType", "proc");
		map.put("sqlKey", "DTHB_ACIDIC_WATER_DELIVERY_PKS.INSERT_WATER_INFO");
		new PubCommonServiceImpl().loadData(map, mHandler, 1);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 获取酸性水输送的数据
				dissCustomDialog();
				PubData pubData = (PubData) msg.obj;
				// A load succeeds only on code "00". An empty LIST leaves the previous rows and
				// adapter untouched.
				if (pubData != null && "00".equals(pubData.getCode())) {
					List<Map<String, Object>> list = (List<Map<String, Object>>) pubData.getData().get(
							"LIST");

					if (list.size() == 0) {
						showToast("无数据！");
						return;
					}
					mList = list;

					printToUnit_List();
				} else {
					showToast("网络异常,获取数据失败!");
				}

				break;
			case 1:
				dissCustomDialog();
				PubData data = (PubData) msg.obj;
				// An upload reports success on code "01", a different code from the load. The
				// reload is asynchronous, so clearData runs first and the later load reply sets
				// the title again from the new first row.
				if (data != null && "01".equals(data.getCode())) {
					showToast("上报成功!");
					getWaterTransportData(mUserId, mCompId);
					clearData();

				} else {
					showToast("上报失败！");
				}
				break;
			default:
				break;
			}
		};
	};

	private void printToUnit_List() {
		// The title takes characters 4–5 of QDATE as the month and 6–7 as the day, so a yyyyMMdd
		// value becomes MM月DD日酸性水输送量. It shows the first row's date until a row is picked.
		String qdate = (String) mList.get(0).get("QDATE");
		title_tv.setText(qdate.substring(4, 6) + "月" + qdate.substring(6, 8)
				+ "日酸性水输送量");

		// A new adapter over mList is built on every load, so a reload replaces the drop-down
		// contents.
		CommonDrapDownStringAdapter adapterCode = new CommonDrapDownStringAdapter(
				this, mList, "0", "QNAME");
		listview_unit.setAdapter(adapterCode);

		listview_unit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mQname = (String) mList.get(position).get("QNAME");
				company1_text.setText(mQname);
				mDept_id = (String) mList.get(position).get("ID");
				// QYEAR_NUM and QMONTH_NUM are cast to Double, so String.valueOf shows them with a
				// decimal part, e.g. 12.0.
				year_text.setText(String.valueOf((Double) mList.get(position)
						.get("QYEAR_NUM")));

				String yesterday_num;
				if (mList.get(position).get("QYESTODAY_VALUE") == null) {
					yesterday_num = "";
				} else {
					yesterday_num = String.valueOf(mList.get(position).get(
							"QYESTODAY_VALUE"));
				}

				yesterday_text.setText(yesterday_num);

				mQdate = (String) mList.get(position).get("QDATE");
				title_tv.setText(mQdate.substring(4, 6) + "月"
						+ mQdate.substring(6, 8) + "日酸性水输送量");

				// QFLAG "1" marks a row that was already reported: the button becomes 修改 and its
				// QVALUE is prefilled. Otherwise the button reads 上报, and a null QVALUE leaves the
				// field empty.
				if (mList.get(position).get("QFLAG").equals("1")) {
					btn_upload.setText("修改");
					today_edit.setText(String.valueOf(mList.get(position).get(
							"QVALUE")));
				} else {
					btn_upload.setText("上报");
					String num;
					if (mList.get(position).get("QVALUE") == null) {
						num = "";
					} else {
						num = String
								.valueOf(mList.get(position).get("QVALUE"));
					}
					today_edit.setText(num);
				}

				month_text.setText(String.valueOf((Double) mList.get(position)
						.get("QMONTH_NUM")));
				// Choosing a row collapses the list the same way a second tap on rv_unit does.
				listview_unit.setVisibility(View.GONE);
				company1_arrow_image
						.setImageResource(R.drawable.icon_arrow_down);
			}
		});

	}

}
