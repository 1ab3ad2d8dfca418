/*
 * Lets the user pick a monitoring point and a date range, then hands them back to the calling
 * screen as the activity result. On create it shows a progress dialog and asks the common service
 * for the point list. The handler receives the reply, fills a drop-down list and preselects its
 * first entry. Two rows open a date-only picker that stores the chosen start or end day as
 * yyyyMMdd digits. The search button returns the point id, both days and a typed value, but only
 * once a point id is set and both days are chosen.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.OptionAdapter;
import com.android.dxtk.view.CustomProgressDialog;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;
import com.gyf.barlibrary.ImmersionBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RainfallReportListSearchActivity extends AppCompatActivity implements
		View.OnClickListener {
	private Button search_button;
	private RelativeLayout rv_time_begin;
	private RelativeLayout rv_time_finish;
	private TextView start_time_edit;
	private TextView end_time_edit;
	private EditText point_edit;
	private EditText current_edit;
	private ImageView point_arrow_image;
	/**
	 * Start and end days as yyyyMMdd digits without dashes; they stay null until the picker sets
	 * them.
	 */
	private String time_Begin;
	private String time_End;
	/**
	 * Selected point id. It stays null until a non-empty point list arrives, and the search button
	 * does nothing while it is null.
	 */
	private String QPOINT_ID;
	private MyListViewForScorllView point_listview;
	/**
	 * Rebuilt on each showTimePicker call; the custom layout's buttons reach the picker through
	 * this field.
	 */
	private TimePickerView timePicker = null;
	private CustomProgressDialog Dialog = null;
	/**
	 * Point rows from the service, each a map read by its ID and QNAME keys; the handler replaces
	 * the whole list.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	// 标题
	private View mMidview;
	private TextView title_tv;
	private Button back;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (Dialog != null) {
					Dialog.dismiss();
				}
				PubData data = (PubData) msg.obj;
				// Only result code "00" counts as success, and its LIST entry becomes the point
				// list. An empty or missing list is reported with the same toast as a failed
				// request.
				if (data != null && "00".equals(data.getCode())) {
					list = (List<Map<String, Object>>) data.getData().get("LIST");
					if (list != null && list.size() > 0) {
						printPointList();
					} else {
						Toast toast = Toast.makeText(
								RainfallReportListSearchActivity.this,
								"网络异常，获取监测点信息失败！", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				} else {
					Toast toast = Toast.makeText(
							RainfallReportListSearchActivity.this, "网络异常，获取监测点信息失败！",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rainfallreportlistsearch);
		ImmersionBar.with(this)
				.fitsSystemWindows(true, R.color.dthb_blue)
				.init();
		mMidview = findViewById(R.id.title_view);
		title_tv = (TextView) mMidview.findViewById(R.id.title_text);
		back = (Button) mMidview.findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_tv.setText("查询条件");

		search_button = (Button) findViewById(com.qmuiteam.qmui.R.id.search_button);
		rv_time_finish = (RelativeLayout) findViewById(R.id.rv_time_finish);
		rv_time_begin = (RelativeLayout) findViewById(R.id.rv_time_begin);
		start_time_edit = (TextView) findViewById(R.id.start_time_edit);
		end_time_edit = (TextView) findViewById(R.id.end_time_edit);
		point_edit = (EditText) findViewById(R.id.point_edit);
		current_edit = (EditText) findViewById(R.id.tv_yesterday);
		point_arrow_image = (ImageView) findViewById(R.id.point_arrow_image);
		point_listview = (MyListViewForScorllView) findViewById(R.id.point_listview);

		rv_time_begin.setOnClickListener(this);
		rv_time_finish.setOnClickListener(this);
		// 监测点单击事件
		point_arrow_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Toggles the point drop-down and keeps the arrow icon in step with its
				// visibility.
				if (point_listview.getVisibility() == View.VISIBLE) {
					point_listview.setVisibility(View.GONE);
					point_arrow_image.setImageResource(R.drawable.icon_arrow_down);
				} else {
					point_listview.setVisibility(View.VISIBLE);
					point_arrow_image.setImageResource(R.drawable.icon_arrow_up);
				}
			}
		});

		// 查询按钮单击事件
		search_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// QPOINT_ID is set only by printPointList, so before a non-empty point list has
				// loaded the button silently does nothing. After that it may be an empty string if
				// the row had no ID.
				if (QPOINT_ID != null) {
					if (TextUtils.isEmpty(time_Begin)) {
						Toast toast = Toast.makeText(
								RainfallReportListSearchActivity.this, "请选择开始时间！", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					}
					if (TextUtils.isEmpty(time_End)) {
						Toast toast = Toast.makeText(
								RainfallReportListSearchActivity.this, "请选择结束时间！", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					}
					// Reuses the launching intent as the result, so any extras it was started with
					// go back alongside the query fields.
					Intent i = getIntent();
					i.putExtra("QPOINT_ID", QPOINT_ID);
					i.putExtra("QSTART_TIME", time_Begin);
					i.putExtra("QEND_TIME", time_End);
					// Trims the typed value and strips every dash, so " -5 " is returned as "5".
					i.putExtra("QVALUE", current_edit.getText().toString().trim().replace("-", ""));
					setResult(RESULT_OK, i);
					finish();
				}
			}
		});

		// The dialog is created before GetData so the handler has something to dismiss when the
		// reply arrives.
		Dialog = CustomProgressDialog.createDialog(this);
		Dialog.show();
		GetData();
	}

	/**
	 * Builds a stored-procedure request with no query parameters; the reply comes back
	 * asynchronously through handler.
	 */
	private void GetData() {
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "DTHB_RAINFALL_PKS.GET_RAINFALL_POTIN_LIST");
		PubCommonServiceImpl loadMore = new PubCommonServiceImpl();
		loadMore.loadData(resMap, handler, 0);
	}

	/**
	 * Preselects the first point so a search is possible without opening the list, then binds the
	 * adapter. A null ID or QNAME becomes an empty string rather than null. It reads index 0, so
	 * it must only run with a non-empty list.
	 */
	private void printPointList() {
		QPOINT_ID = list.get(0).get("ID") == null ? ""
				: (String) list.get(0).get("ID");
		String name;
		if(list.get(0).get("QNAME") == null) {
			name = "";
		} else {
			name = (String) list.get(0).get("QNAME");
		}
		point_edit.setText(name);
		OptionAdapter dangerlevel_adapter = new OptionAdapter(this, list, "0");
		point_listview.setAdapter(dangerlevel_adapter);
		// Tapping a row replaces the selected id and name the same way, then collapses the list.
		point_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				QPOINT_ID = list.get(position).get("ID") == null ? ""
						: (String) list.get(position).get("ID");
				String name;
				if(list.get(position).get("QNAME") == null) {
					name = "";
				} else {
					name = (String) list.get(position).get("QNAME");
				}
				point_edit.setText(name);
				point_listview.setVisibility(View.GONE);
				point_arrow_image.setImageResource(R.drawable.icon_arrow_down);
			}
		});
	}

	/**
	 * time_type "1" fills the start day and "2" the end day; any other value leaves both
	 * untouched. Calendar months are zero-based, so each month argument below is one less than the
	 * calendar month it selects.
	 */
	private void showTimePicker(final String time_type) {
		Calendar selectedDate = Calendar.getInstance();
		Calendar startDate = Calendar.getInstance();
		startDate.set(2016, 6, 6);
		Calendar endDate = Calendar.getInstance();
		endDate.set(2027, 4, 1);
		timePicker = new TimePickerView.Builder(this,
				new TimePickerView.OnTimeSelectListener() {
					@Override
					public void onTimeSelect(Date date, View v) {
						// The text box shows yyyy-MM-dd with dashes, while the stored value drops
						// them and keeps eight digits in yyyyMMdd order.
						if (time_type.equals("1")) {
							String time_begin = getTime(date);
							time_Begin = getTime(date).isEmpty() ? ""
									: getTime(date).replaceAll("-", "");
							start_time_edit.setText(time_begin);
						} else if (time_type.equals("2")) {
							String time_end = getTime(date);
							time_End = getTime(date).isEmpty() ? ""
									: getTime(date).replaceAll("-", "");
							end_time_edit.setText(time_end);
						}
					}
				})
				.setDate(selectedDate)
				.setRangDate(startDate, endDate)
				.setLayoutRes(R.layout.pickerview_custom_time,
						new CustomListener() {
							@Override
							public void customLayout(View v) {
								final TextView tv_finish = (TextView) v
										.findViewById(R.id.tv_finish);
								ImageView ivCancel = (ImageView) v
										.findViewById(R.id.iv_cancel);
								tv_finish
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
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
						}).setType(new boolean[] { true, true, true, false, false, false })
				.isCenterLabel(false)
				.setDividerColor(getResources().getColor(R.color.bule_defult))
				.build();
		timePicker.show();
	}

	/**
	 * Routes each of the two date rows to the picker with the type code it expects.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rv_time_begin:
				showTimePicker("1");
				break;
			case R.id.rv_time_finish:
				showTimePicker("2");
				break;
		}
	}

	/**
	 * Formats with the default locale and time zone into yyyy-MM-dd.
	 */
	protected String getTime(Date date) {// 可根据需要自行截取数据显示
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

}
