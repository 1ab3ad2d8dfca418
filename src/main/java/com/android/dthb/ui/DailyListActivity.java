/*
 * Shows a scrollable board of dated messages fetched from a server procedure for one chosen day.
 * onCreate wires up the title bar and the list, then calls refreshdata. refreshdata shows a
 * progress dialog, empties the list and calls GetData, which sends search_date and the procedure
 * key through PubCommonServiceImpl along with the activity's handler. The handler dismisses the
 * dialog, replaces mList with the returned MESSAGE_LIST and tells MyAdapter to redraw. MyAdapter
 * reads the mList field on every call, so that field is the state the handler and adapter share.
 * The search button opens a year-month-day picker whose choice updates search_date and repeats the
 * refresh.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.dtaq.ui.R;
import com.android.dtaq.utils.LogUtils;
import com.android.dxtk.view.CustomProgressDialog;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DateStr;
import com.gyf.barlibrary.ImmersionBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 信息展板
 * 
 */
@SuppressWarnings("rawtypes")
@Route(path = "/statics/message")
public class DailyListActivity extends Activity {
	/**
	 * Progress dialog for the current request; refreshdata creates a new one each time, and the
	 * handler dismisses whichever one is current.
	 */
	private CustomProgressDialog Dialog = null;
	private TimePickerView timePicker = null;
	/**
	 * Rows from the server, each a map keyed by QDATE, QHOUR, QCONTENT and SYS_FLAG; the handler
	 * replaces the whole list rather than filling it.
	 */
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	private ListView listview;
	private MyAdapter adapter;
	private View mMidview;
	private TextView title_tv;
	private Button back;
	private ImageButton search_btn;

	/**
	 * Default start of the range, restored by onActivityResult whenever the returned start is
	 * missing or empty.
	 */
	private String QSTART_TIME = "20160101";
	/**
	 * Default end of the range, taken from DateStr at construction and again when onActivityResult
	 * gets an empty end.
	 */
	private String QEND_TIME = DateStr.yyyymmddStr();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dailylist);
		// Sets up the status bar in the app blue and keeps the content clear of the system
		// windows.
		ImmersionBar.with(this).fitsSystemWindows(true, R.color.dthb_blue).init();
		mMidview = findViewById(R.id.title_view);
		title_tv = (TextView) mMidview.findViewById(R.id.title_text);
		search_btn = (ImageButton) mMidview.findViewById(R.id.search_btn);
		// The search button in the shared title view is made visible here because this screen uses
		// it to pick a date.
		search_btn.setVisibility(View.VISIBLE);
		search_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTimePicker();
			}
		});

		back = (Button) mMidview.findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DailyListActivity.this.finish();
			}
		});
		title_tv.setText("信息展板");

		listview = (ListView) findViewById(R.id.listview);
		adapter = new MyAdapter(this);
		listview.setAdapter(adapter);

		// The first load happens only after the adapter is attached, so the handler's
		// notifyDataSetChanged always has a list to refresh.
		refreshdata();
	}

	/**
	 * Clears the old rows and notifies the adapter before the request goes out, so stale messages
	 * are not shown while the dialog is up.
	 */
	private void refreshdata() {
		Dialog = CustomProgressDialog.createDialog(this);
		Dialog.show();
		mList.clear();
		adapter.notifyDataSetChanged();
		GetData();
	}

	private void GetData() {
		Map<String, Object> resMap = new HashMap<String, Object>();
		// search_date is the only filter sent; it starts as today's string and changes after each
		// picker selection.
		resMap.put("QSEARCH_DATE", search_date);
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "DTHB_ANDROID_MYWORK_PKS.GET_DAILYINFO_LIST");
		// Request code 0 matches the only msg.what value that handleMessage acts on.
		new PubCommonServiceImpl().loadData(resMap, handler, 0);
	}

	/**
	 * The anonymous Handler keeps a reference to the activity, and the lint warning is suppressed
	 * for that reason.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (Dialog != null) {
					// The dialog is dismissed before the reply is checked, so it closes on both
					// success and failure.
					Dialog.dismiss();
				}
				PubData pubData = (PubData) msg.obj;
				// A reply counts as success only when it is non-null, its code is "00" and it
				// carries a data map; any other reply shows a failure toast and leaves the list
				// empty as refreshdata left it.
				if (pubData != null && "00".equals(pubData.getCode()) && pubData.getData() != null) {
					// The field itself is reassigned, which is enough for the adapter because
					// getCount and getView read mList on each call.
					mList = (List) pubData.getData().get("MESSAGE_LIST");
					if (mList.size() == 0) {// list集合无数据
						Toast.makeText(DailyListActivity.this, "没有数据！", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(DailyListActivity.this, "获取信息失败！", Toast.LENGTH_SHORT).show();
				}
				// Runs on both branches so the list shows either the new rows or the cleared
				// state.
				adapter.notifyDataSetChanged();
			}
		}
	};

	class MyAdapter extends BaseAdapter {
		/**
		 * One holder field is reused by every getView call; each call overwrites it with the
		 * holder of the row being drawn.
		 */
		ViewHodler holder = null;
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			return mList.size();
		}

		/**
		 * Returns null, so callers of getItem get no row data; rows are read from mList by
		 * position instead.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("SetTextI18n")
		public View getView(final int position, View convertView, ViewGroup parent) {

			LayoutInflater layoutInflater = LayoutInflater.from(context);
			// A new row view is inflated only when the ListView has none to recycle; recycled
			// views bring their holder back through the tag.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.dailylist_item, null);

				holder = new ViewHodler();
				holder.first_layout = (LinearLayout) convertView.findViewById(R.id.first_layout);
				holder.first_laout_line = convertView.findViewById(R.id.first_laout_line);

				holder.date_text = (TextView) convertView.findViewById(R.id.date_text);
				holder.first_layout_text = (TextView) convertView.findViewById(R.id.first_layout_text);
				holder.hour_text = (TextView) convertView.findViewById(R.id.hour_text);
				holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);

				holder.tv_item_type_background = (TextView) convertView.findViewById(R.id.tv_item_type_background);
				convertView.setTag(holder);

			} else {
				holder = (ViewHodler) convertView.getTag();
			}
			String yyyymmDD = "";
			// Missing fields become empty strings, so the text views and the replace call below
			// never get null.
			if (mList.get(position).get("QDATE") != null) {
				yyyymmDD = (String) mList.get(position).get("QDATE");
			} else {
				yyyymmDD = "";
			}

			String hh24miss = "";
			if (mList.get(position).get("QHOUR") != null) {
				hh24miss = (String) mList.get(position).get("QHOUR");
			} else {
				hh24miss = "";
			}

			String remark = "";
			if (mList.get(position).get("QCONTENT") != null) {
				remark = (String) mList.get(position).get("QCONTENT");
			} else {
				remark = "";
			}
			// Turns the two characters backslash and n sent by the server into real line breaks;
			// for example, text a\nb is shown on two lines.
			remark = remark.replace("\\n", "\n");

			/**
			 * 第一条数据显示顶部布局并隐藏竖线
			 */
			if (position == 0) {
				holder.first_layout.setVisibility(View.VISIBLE);
				holder.first_laout_line.setVisibility(View.GONE);
				holder.date_text.setText(yyyymmDD);
				holder.hour_text.setText(hh24miss);
				holder.tv_text.setText(remark);

				if (mList.get(position).get("SYS_FLAG") != null) {
					// SYS_FLAG is compared as text, and a numeric value prints with a decimal
					// part, e.g. Double 1.0 gives "1.0". That is why each code appears both plain
					// and with .0.
					switch (mList.get(position).get("SYS_FLAG").toString()) {
					// Codes 1 and 1.0 give the safety badge; 2, 0 and their .0 forms give the
					// environment badge.
					case "1":
						holder.tv_item_type_background.setBackgroundResource(R.drawable.app_item_mission_list_type_safe);
						holder.tv_item_type_background.setText("安");
						break;
					case "1.0":
						holder.tv_item_type_background.setBackgroundResource(R.drawable.app_item_mission_list_type_safe);
						holder.tv_item_type_background.setText("安");
						break;
					case "2":
						holder.tv_item_type_background.setBackgroundResource(R.drawable.app_item_mission_list_type_envi);
						holder.tv_item_type_background.setText("环");

						break;
					case "2.0":
						holder.tv_item_type_background.setBackgroundResource(R.drawable.app_item_mission_list_type_envi);
						holder.tv_item_type_background.setText("环");

						break;
					case "0":
						holder.tv_item_type_background.setBackgroundResource(R.drawable.app_item_mission_list_type_envi);
						holder.tv_item_type_background.setText("环");

						break;
					case "0.0":
						holder.tv_item_type_background.setBackgroundResource(R.drawable.app_item_mission_list_type_envi);
						holder.tv_item_type_background.setText("环");

						// Any other code matches no case, so the badge keeps whatever a recycled
						// view last showed.
						break;

					}

				}

			} else {
				if (position != 0) {
					if (mList.size() > 1) {
						// Later rows hide the header layout and show the connector line, the
						// reverse of row 0.
						holder.first_layout.setVisibility(View.GONE);
						holder.first_laout_line.setVisibility(View.VISIBLE);
						holder.date_text.setText(yyyymmDD);
						holder.hour_text.setText(hh24miss);
						holder.tv_text.setText(remark);

						if (mList.get(position).get("SYS_FLAG") != null) {
							// Logs each row's raw flag under a tag that includes its position,
							// e.g. SYS_FLAG3 for the fourth row.
							LogUtils.i("SYS_FLAG" + position,
									"" + mList.get(position).get("SYS_FLAG").toString());
							switch (mList.get(position).get("SYS_FLAG").toString()) {
							case "1":
								holder.tv_item_type_background.setBackgroundResource(R.drawable.app_item_mission_list_type_safe);
								holder.tv_item_type_background.setText("安");
								break;
							case "1.0":
								holder.tv_item_type_background.setBackgroundResource(R.drawable.app_item_mission_list_type_safe);
								holder.tv_item_type_background.setText("安");
								break;
							case "2":
								holder.tv_item_type_background.setBackgroundResource(R.drawable.app_item_mission_list_type_envi);
								holder.tv_item_type_background.setText("环");

								break;
							case "2.0":
								holder.tv_item_type_background.setBackgroundResource(R.drawable.app_item_mission_list_type_envi);
								holder.tv_item_type_background.setText("环");

								break;
							case "0":
								holder.tv_item_type_background.setBackgroundResource(R.drawable.app_item_mission_list_type_envi);
								holder.tv_item_type_background.setText("环");

								break;
							case "0.0":
								holder.tv_item_type_background.setBackgroundResource(R.drawable.app_item_mission_list_type_envi);
								holder.tv_item_type_background.setText("环");

								break;

							}

						}

					}
				}

			}

			return convertView;

		}

		/**
		 * Caches the row's child views so that recycled rows skip the findViewById lookups.
		 */
		private class ViewHodler {
			TextView date_text;
			TextView hour_text;
			TextView tv_text;
			LinearLayout first_layout;
			View first_laout_line;
			TextView tv_item_type_background;
			TextView first_layout_text;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results leave the range and the list as they are.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 0:
			// A missing extra is treated like an empty one, so either case falls back to the
			// default start.
			String starttime = data.getStringExtra("QSTART_TIME") == null ? "" : data.getStringExtra("QSTART_TIME");
			if ("".equals(starttime)) {
				QSTART_TIME = "20160101";
			} else {
				QSTART_TIME = starttime;
			}

			String end = data.getStringExtra("QEND_TIME") == null ? "" : data.getStringExtra("QEND_TIME");
			if ("".equals(end)) {
				QEND_TIME = DateStr.yyyymmddStr();
			} else {
				QEND_TIME = end;
			}

			// Reloads the list after the range fields are updated.
			refreshdata();
			break;
		}
	}

	/**
	 * 选择时间
	 */
	private String search_date = DateStr.yyyymmddStr();

	private void showTimePicker() {

		Calendar selectedDate = Calendar.getInstance();// 系统当前时间
		Calendar startDate = Calendar.getInstance();
		// Calendar months start at zero, so 6 here is the seventh month; together with endDate it
		// limits the range the picker can scroll to.
		startDate.set(2016, 6, 6);
		Calendar endDate = Calendar.getInstance();
		endDate.set(2027, 4, 1);

		// The picker opens on the current time, and a confirmed choice triggers a fresh request
		// for that day.
		timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date, View v) {
				// getTime gives yyyy-MM-dd, and removing the dashes leaves the eight-digit
				// yyyyMMdd form used by the default value.
				search_date = getTime(date).isEmpty() ? "" : getTime(date).replaceAll("-", "");
				refreshdata();
			}
		}).setDate(selectedDate).setRangDate(startDate, endDate)
				.setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

					@Override
					public void customLayout(View v) {
						final TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
						ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
						tv_finish.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// returnData passes the wheel's current date to onTimeSelect
								// above, and only then is the dialog closed; the cancel icon only
								// closes it.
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
				}).setType(new boolean[] { true, true, true, false, false, false }) // 年月日 时分秒 中只选年月日
				.isCenterLabel(false).setDividerColor(getResources().getColor(R.color.bule_defult)).build();
		timePicker.show();
	}

	/**
	 * Builds a new formatter on each call in the default locale; onTimeSelect depends on this dash
	 * pattern when it strips the dashes.
	 */
	protected String getTime(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}
}
