/*
 * Lets a user pick an electricity metering point, enter last and current meter readings and a unit
 * price, and report them to the server. onCreate wires the views and calls GetData. Its reply
 * arrives on the handler as message 0 and fills the list and the form through printPointList.
 * Upload sends the form; its reply arrives as message 1, which on success calls GetData again.
 * Three TextWatchers derive the total and cost fields from the readings, the multiplier and the
 * price, while pos and MULTIPLE are shared by the form, the watchers and the reload path.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 用电量填报
 */
public class ElectricityReportActivity extends Activity {

	private View mMidview;
	private TextView title_tv;
	private Button back, upload;
	private RelativeLayout rl_point;
	private TextView point_text,total_text,month_text,year_text,cost_text;
	private ImageView point_arrow_image;
	private MyListViewForScorllView point_listview;
	/**
	 * Index of the selected point in list. It starts at 0, so the first load shows the first
	 * point, and it is kept across the reload after a report so the same point stays selected.
	 */
	int pos;
	private EditText tv_last, tv_current,price_edit;
	/**
	 * Set from the selected row's MULTIPLE value, or 1 when the row has none.
	 */
	double MULTIPLE = 1;// 倍率
	/**
	 * QPOINT_ID holds the selected point's ID that Upload sends, or an empty string when the row
	 * has none.
	 */
	private String QPOINT_ID,QDATE,QVALUE;
	private Button upload_btn;
	/**
	 * Shown before each request; the handler dismisses it when the point list arrives or a report
	 * fails.
	 */
	private CustomProgressDialog Dialog = null;
	/**
	 * One map per metering point; replaced only when the server returns a non-empty LIST.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					if (Dialog != null) {
						Dialog.dismiss();
					}
					PubData resultList = (PubData) msg.obj;
					// The load succeeds only with code 00. A null reply or any other code shows
					// the failure toast and leaves the old list and form unchanged.
					if (resultList != null
							&& "00".equals(resultList.getCode())) {
						List<Map<String, Object>> newList = (List<Map<String, Object>>) resultList.getData()
								.get("LIST");
						if (newList == null || newList.size() == 0) {
							Toast toast = Toast.makeText(
									ElectricityReportActivity.this,
									"网络异常，获取用电单位信息失败！", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						} else {
							list = newList;
							printPointList();
						}
					} else {
						Toast toast = Toast
								.makeText(ElectricityReportActivity.this,
										"网络异常，获取用电单位信息失败！", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
					break;
				case 1:
					PubData resultList1 = (PubData) msg.obj;
					// The report succeeds only with code 01, unlike the load's 00.
					if (resultList1 != null
							&& "01".equals(resultList1.getCode())) {
						Toast toast = Toast
								.makeText(ElectricityReportActivity.this,
										"上报成功！", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						// The dialog is left showing here. The reload reply in case 0 dismisses it
						// and refreshes the form with the stored values for the still-selected
						// pos.
						GetData();
					} else {
						if (Dialog != null) {
							Dialog.dismiss();
						}
						Toast toast = Toast
								.makeText(ElectricityReportActivity.this,
										"网络异常，上报失败！", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
					break;
			}
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electricityreport);
		ImmersionBar.with(this).fitsSystemWindows(true, R.color.dthb_blue)
				.init();
		mMidview = findViewById(R.id.title_view);
		title_tv = (TextView) mMidview.findViewById(R.id.title_text);
		upload = (Button) mMidview.findViewById(R.id.btn_next);
		rl_point = (RelativeLayout) findViewById(R.id.rl_point);
		upload.setVisibility(View.VISIBLE);
		upload.setText("记录");
		//跳转用电量正本
		upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent();
				i.setClass(ElectricityReportActivity.this, ElectricityReportListActivity.class);
				startActivity(i);
			}
		});
		back = (Button) mMidview.findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title_tv.setText("用电量填报");
		point_text = (TextView) findViewById(R.id.point_text);
		point_arrow_image = (ImageView) findViewById(R.id.point_arrow_image);
		point_listview = (MyListViewForScorllView) findViewById(R.id.point_listview);
		tv_last = (EditText) findViewById(R.id.tv_last);
		tv_current = (EditText) findViewById(R.id.tv_current);
		cost_text = (TextView) findViewById(R.id.cost_text);
		price_edit = (EditText) findViewById(R.id.price_edit);
		total_text = (TextView) findViewById(R.id.total_text);
		month_text = (TextView) findViewById(R.id.month_text);
		year_text = (TextView) findViewById(R.id.year_text);
		upload_btn = (Button) findViewById(R.id.upload_btn);
		//计量点选择
		rl_point.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (point_listview.getVisibility() == View.VISIBLE) {
					point_listview.setVisibility(View.GONE);
					point_arrow_image.setImageResource(R.drawable.icon_arrow_down);
				} else {
					point_listview.setVisibility(View.VISIBLE);
					point_arrow_image.setImageResource(R.drawable.icon_arrow_up);
				}
			}
		});
		//上报
		upload_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only checks that the three inputs are non-empty. The total and cost that get
				// sent are whatever the watchers last wrote.
				if ("".equals(tv_last.getText().toString().trim())) {
					Toast toast = Toast.makeText(ElectricityReportActivity.this,"请填写上次电表读数！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if ("".equals(tv_current.getText().toString().trim())) {
					Toast toast = Toast.makeText(ElectricityReportActivity.this,"请填写本次电表读数！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else if ("".equals(price_edit.getText().toString().trim())) {
					Toast toast = Toast.makeText(ElectricityReportActivity.this,"请填写单价！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					// A new dialog replaces the field, so the handler dismisses this one.
					Dialog = CustomProgressDialog.createDialog(ElectricityReportActivity.this);
					Dialog.show();
					Upload();
				}
			}
		});
		tv_last.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Recomputes total and cost on each change to either reading. The tv_current
				// watcher below repeats this logic, so a change must be made in both places.
				if ("".equals(tv_last.getText().toString().trim())
						|| "".equals(tv_current.getText().toString().trim())) {
					total_text.setText("");//总用电量
					cost_text.setText("");//用电费
				} else {
					try {
					// Cleared first so that, if a reading fails to parse, the total is left empty
					// rather than stale.
					total_text.setText("");
					// Example: last 100, current 150 and MULTIPLE 2 give (150 - 100) * 2 = 100.00.
					double QTOTAL = Double.valueOf(tv_current.getText()
							.toString().trim())
							- Double.valueOf(tv_last.getText().toString()
									.trim());// 当前读数-上次读数=最新用电量
					total_text.setText(String.format(Locale.US, "%.2f", QTOTAL
							* MULTIPLE));//总用电量=最新用电量*倍率
					if (!"".equals(price_edit.getText().toString().trim())) {
						// Cost is computed from the formatted total text, so it uses the total
						// rounded to two decimals; with a price of 0.5 the example gives 50.00.
						// With no price, the previous cost text stays.
						double cost = Double.valueOf(total_text.getText().toString().trim())*
								Double.valueOf(price_edit.getText().toString().trim());//用电费=总用电量*单价
						cost_text.setText(String.format(Locale.US, "%.2f", cost));
					}
					} catch (NumberFormatException e) {
						cost_text.setText("");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		tv_current.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if ("".equals(tv_last.getText().toString().trim())
						|| "".equals(tv_current.getText().toString().trim())) {
					total_text.setText("");
					cost_text.setText("");
				} else {
					try {
					total_text.setText("");
					double QTOTAL = Double.valueOf(tv_current.getText()
							.toString().trim())
							- Double.valueOf(tv_last.getText().toString()
							.trim());// 当前读数-上次读数=最新用电量
					total_text.setText(String.format(Locale.US, "%.2f", QTOTAL
							* MULTIPLE));//总用电量=最新用电量*倍率
					if (!"".equals(price_edit.getText().toString().trim())) {
						double cost = Double.valueOf(total_text.getText().toString().trim())*
								Double.valueOf(price_edit.getText().toString().trim());//用电费=总用电量*单价
						cost_text.setText(String.format(Locale.US, "%.2f", cost));
					}
					} catch (NumberFormatException e) {
						cost_text.setText("");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		price_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// A price change recomputes only the cost. The total is read back from total_text
				// rather than recomputed from the readings.
				if ("".equals(total_text.getText().toString().trim())
						|| "".equals(price_edit.getText().toString().trim())) {
					cost_text.setText("");
				} else {
					try {
					double QCOST = Double.valueOf(total_text.getText().toString().trim())
							*Double.valueOf(price_edit.getText().toString().trim());// 用电量*单价=用电费
					cost_text.setText(String.format(Locale.US, "%.2f", QCOST));
					} catch (NumberFormatException e) {
						cost_text.setText("");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		Dialog = CustomProgressDialog.createDialog(this);
		Dialog.show();
		// Loads the points at start; handler case 0 dismisses the dialog shown just before.
		GetData();
	}

	/**
	 * 获取计量点位
	 */
	private void GetData() {
		Map<String, Object> resMap = new HashMap<String, Object>();
		// sqlType proc together with sqlKey selects the server procedure that PubCommonServiceImpl
		// calls; the reply is posted to handler with what 0.
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "DTHB_ANDROID_COST_PKS.GET_ELECTRICITY_POTIN_LIST");
		PubCommonServiceImpl pcsi = new PubCommonServiceImpl();
		pcsi.loadData(resMap, handler, 0);
	}

	/**
	 * 上报
	 */
	private void Upload() {
		Map<String, Object> resMap = new HashMap<String, Object>();
		// Each value is sent as the trimmed text of its field, not as a number. QPOINT_ID is
		// whichever point printPointList or the list click last selected.
		resMap.put("QPOINT_ID", QPOINT_ID);
		resMap.put("QLAST_VALUE", tv_last.getText().toString().trim());//上次读数
		resMap.put("QCUR_VALUE", tv_current.getText().toString().trim());//本次读数
		resMap.put("QTOTAL", total_text.getText().toString().trim());//总用电量
		resMap.put("QPRICE", price_edit.getText().toString().trim());//单价
		resMap.put("QCOST", cost_text.getText().toString().trim());//用电费
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "DTHB_ANDROID_COST_PKS.INSERT_ELECTRICITY");
		PubCommonServiceImpl pcsi = new PubCommonServiceImpl();
		pcsi.loadData(resMap, handler, 1);
	}

	/**
	 * Fills the form from row pos, then installs the adapter and the click listener, which repeats
	 * the same field mapping for the tapped row. Missing strings become empty, and the MULTIPLE
	 * cast needs that value to arrive as a Double.
	 */
	private void printPointList() {
		MULTIPLE = (list.get(pos).get("MULTIPLE") == null ? 1
				: (Double) list.get(pos).get("MULTIPLE"));// 倍率
		QPOINT_ID = (list.get(pos).get("ID") == null ? ""
				: (String) list.get(pos).get("ID"));
		point_text
				.setText((list.get(pos).get("QNAME") == null ? ""
						: (String) list.get(pos).get("QNAME")));
		String current_value = (list.get(pos).get("QCUR_VALUE") == null ? ""
				: (String) list.get(pos).get("QCUR_VALUE"));
		// Setting the readings fires the TextWatchers, which compute total and cost from
		// half-filled fields. The later setText calls on total, price and cost overwrite those
		// results with the stored values, so this order must be kept.
		tv_current.setText(current_value);
		// The button label depends on whether the row already carries a current reading.
		if ("".equals(current_value)) {
			upload_btn.setText("上报");
		} else {
			upload_btn.setText("修改");
		}
		String last_value = (list.get(pos).get("QLAST_VALUE") == null ? ""
				: (String) list.get(pos).get("QLAST_VALUE"));
		if (!"".equals(last_value)) {//上次读数为空时可编辑
			// A stored last reading locks the field, so only the current reading can be typed.
			tv_last.setEnabled(false);
		} else {
			tv_last.setEnabled(true);
		}
		tv_last.setText(last_value);
		String total = (list.get(pos).get("QTOTAL") == null ? ""
				: (String) list.get(pos).get("QTOTAL"));
		total_text.setText(total);
		String price = (list.get(pos).get("QPRICE") == null ? ""
				: (String) list.get(pos).get("QPRICE"));
		price_edit.setText(price);
		String cost = (list.get(pos).get("QCOST") == null ? ""
						: (String) list.get(pos).get("QCOST"));
		cost_text.setText(cost);
		// String.valueOf accepts non-string values here; a missing month or year figure shows 0.
		String month_num = (list.get(pos).get("QMONTH_NUM") == null ? "0"
						: String.valueOf(list.get(pos).get("QMONTH_NUM")));
		String year_num = (list.get(pos).get("QYEAR_NUM") == null ? "0"
						: String.valueOf(list.get(
						pos).get("QYEAR_NUM")));
		month_text.setText(month_num);
		year_text.setText(year_num);

		// The adapter wraps the current list reference. A reload assigns a new list and calls this
		// method again, which replaces the adapter and the listener.
		OptionAdapter dangerlevel_adapter = new OptionAdapter(this, list, "0");
		point_listview.setAdapter(dangerlevel_adapter);
		point_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// Stored in pos so that a reload after a report reselects this point.
				pos = position;
				MULTIPLE = (list.get(position).get("MULTIPLE") == null ? 1
						: (Double) list.get(position).get("MULTIPLE"));// 倍率
				QPOINT_ID = (list.get(position).get("ID") == null ? ""
						: (String) list.get(position).get("ID"));
				point_text
						.setText((list.get(position).get("QNAME") == null ? ""
								: (String) list.get(position).get("QNAME")));
				String current_value = (list.get(position).get("QCUR_VALUE") == null ? ""
						: (String) list.get(position).get("QCUR_VALUE"));
				if ("".equals(current_value)) {
					upload_btn.setText("上报");
				} else {
					upload_btn.setText("修改");
				}
				tv_current.setText(current_value);
				String last_value = (list.get(position).get("QLAST_VALUE") == null ? ""
						: (String) list.get(position).get("QLAST_VALUE"));
				// As in printPointList, the readings are set before total, price and cost, so the
				// stored values win over what the watchers compute.
				tv_last.setText(last_value);
				if (!"".equals(last_value)) {
					tv_last.setEnabled(false);
				} else {
					tv_last.setEnabled(true);
				}
				String total = (list.get(position).get("QTOTAL") == null ? ""
						: (String) list.get(position).get("QTOTAL"));
				total_text.setText(total);

				String price = (list.get(position).get("QPRICE") == null ? ""
						: (String) list.get(position).get("QPRICE"));
				price_edit.setText(price);
				String cost = (list.get(position).get("QCOST") == null ? ""
						: (String) list.get(position).get("QCOST"));
				cost_text.setText(cost);
				String month_num = (list.get(position).get("QMONTH_NUM") == null ? "0"
						: String.valueOf(list.get(position).get("QMONTH_NUM")));
				String year_num = (list.get(position).get("QYEAR_NUM") == null ? "0"
						: String.valueOf(list.get(position).get("QYEAR_NUM")));
				month_text.setText(month_num);
				year_text.setText(year_num);

				// Collapses the list after a pick and resets the arrow, matching the state the
				// rl_point toggle expects.
				point_listview.setVisibility(View.GONE);
				point_arrow_image
						.setImageResource(R.drawable.icon_arrow_down);
			}
		});
	}
}
