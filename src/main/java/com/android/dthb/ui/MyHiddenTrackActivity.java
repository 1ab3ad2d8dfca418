/*
 * Shows a paged list of environmental tasks from the stored procedure named by the "sqlKey" extra,
 * filtered by a date range, a list of task-type codes and an inspector. onCreate sets up the title
 * bar, the search button and the XListView, then refreshdata resets the paging and getData sends
 * the page request. The reply comes back to handler, which appends the rows, updates the total
 * count and turns load-more on while pages remain. A filter from the search screen restarts at
 * page 1, and load-more fetches the next page into the same list. Each row is a Map from the
 * reply, read by key in MyAdapter and in the click listener.
 */
package com.android.dthb.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dxtk.view.CustomProgressDialog;
import com.android.dxtk.view.XListView;
import com.gyf.barlibrary.ImmersionBar;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.DateStr;
import com.lorroza.cus.client.pub.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已办任务 / 整改跟踪 of the environmental system, opened from Fragment_Mine with the title_name and
 * the sqlKey of the list to show. Environmental twin of com.android.dthb.ui.yh.MyHiddenTrackActivity_YH:
 * the filter comes from MyHiddenTrackSearchActivity (dates, task states and inspector), and a row
 * opens the detail screen that its INFO_TYPE names.
 */
public class MyHiddenTrackActivity extends Activity implements
		XListView.IXListViewListener {
	private Button back, upload;
	private TextView title_tv, count_text;
	private ImageButton search_btn;
	private XListView listview;
	private Handler mHandler;
	private View mMidview;
	private DatabaseHelper dbHelper;
	private MyAdapter adapter;
	private CustomProgressDialog Dialog = null;
	/**
	 * The dates are sent as they are, as QSTARTTIME and QENDTIME; the search screen replaces both.
	 */
	private String starttime = "20160101";
	private String endtime = DateStr.yyyymmddStr();
	/**
	 * Comma-separated type codes sent as QTASK_TYPE; the search screen replaces the whole list.
	 */
	private String task_type = "100,200,400,500,600";
	// 检查人，由查询页返回
	private String inspect_id = "";
	private String sqlkey;

	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	/**
	 * current is the 1-based page sent as QPAGENO; total is the page count taken from the last
	 * reply's TOTALPAGE, and load-more stays on only while they differ.
	 */
	private int current = 1;
	private int total = 1;

	/**
	 * Shown in count_text; taken from the TOTALCOUNT of the last row of a successful reply and
	 * kept when a reply fails.
	 */
	private int totalcount = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myhiddentrack_yh);
		ImmersionBar.with(this).fitsSystemWindows(true, R.color.dthb_blue).init();
		mHandler = new Handler();
		dbHelper = new DatabaseHelper(this);
		mMidview = findViewById(R.id.title_view);
		title_tv = (TextView) mMidview.findViewById(R.id.title_text);
		upload = (Button) mMidview.findViewById(R.id.btn_next);
		// INVISIBLE rather than GONE, so the button still takes its place in the title bar.
		upload.setVisibility(View.INVISIBLE);
		upload.setBackgroundResource(R.drawable.icon_select);
		back = (Button) mMidview.findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyHiddenTrackActivity.this.finish();
			}
		});
		search_btn = (ImageButton) this.findViewById(R.id.search_btn);
		search_btn.setVisibility(View.VISIBLE);
		search_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.setClass(MyHiddenTrackActivity.this, MyHiddenTrackSearchActivity.class);
				// Request code 0 is the one onActivityResult checks for the filter.
				startActivityForResult(i, 0);
			}
		});
		Intent i = this.getIntent();
		sqlkey = i.getStringExtra("sqlKey");
		String title_name = i.getStringExtra("title_name");
		title_tv.setText(title_name);
		count_text = (TextView) this.findViewById(R.id.count_text);
		listview = (XListView) findViewById(R.id.listview);
		// Both pull gestures start off; handler turns load-more on once a reply shows more pages,
		// and pull-to-refresh stays off, which leaves onRefresh empty.
		listview.setXListViewListener(this, listview.getId());
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);

		adapter = new MyAdapter(this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				// The click position runs one ahead of the list index, so position 1 maps to
				// list.get(0). INFO_TYPE picks the detail screen: 100 equipment patrol, 400
				// temperature monitoring, 200/300/500 online monitoring, 600 patrol; any other code
				// opens nothing.
				Map<String, Object> row = list.get(arg2 - 1);
				String info_type = row.get("INFO_TYPE") == null ? "" : (String) row.get("INFO_TYPE");
				String Id = row.get("ID") == null ? "" : (String) row.get("ID");
				String danger_id = row.get("DANGER_ID") == null ? "" : (String) row.get("DANGER_ID");
				Intent i = new Intent();
				if ("100".equals(info_type)) {
					i.setClass(MyHiddenTrackActivity.this, EquipmentPatroDetailActivity.class);
				} else if ("400".equals(info_type)) {
					i.setClass(MyHiddenTrackActivity.this, TempMonitorDetailActivity.class);
				} else if ("200".equals(info_type) || "300".equals(info_type)
						|| "500".equals(info_type)) {
					i.setClass(MyHiddenTrackActivity.this, OnlineDetailActivity.class);
				} else if ("600".equals(info_type)) {
					i.setClass(MyHiddenTrackActivity.this, PatrolDetailActivity.class);
				} else {
					return;
				}
				i.putExtra("task_id", Id);
				i.putExtra("danger_id", danger_id);
				startActivity(i);
			}
		});

		// The first load runs at once with the default filter.
		refreshdata();
	}

	/**
	 * Clears the rows and restarts at page 1 before the request, so rows of an old filter never
	 * mix with the new ones; a new progress dialog is created on each call, and handler dismisses
	 * the one in Dialog.
	 */
	private void refreshdata() {
		Dialog = CustomProgressDialog.createDialog(this);
		Dialog.show();
		list.clear();
		adapter.notifyDataSetChanged();
		current = 1;
		total = 1;
		totalcount = 0;
		count_text.setText("0");
		getData();
	}

	private void getData() {
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("QSTARTTIME", starttime);
		resMap.put("QENDTIME", endtime);
		resMap.put("QTASK_TYPE", task_type);
		resMap.put("INSPECT_ID", inspect_id);
		resMap.put("QPAGENO", current);
		// Ten rows per page; sqlType "proc" runs sqlKey as a procedure with the Q-prefixed
		// parameters.
		resMap.put("QPAGERECORDNUM", "10");
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", sqlkey);
		PubCommonServiceImpl server = new PubCommonServiceImpl();
		// what 0 is the only message handler acts on.
		server.loadData(resMap, handler, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Leaving the search screen without a result keeps the current filter and list.
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == 0) {
			if (data != null) {
				starttime = data.getStringExtra("starttime");
				endtime = data.getStringExtra("endtime");
				task_type = data.getStringExtra("task_type");
				// A missing inspector becomes "", so the request always carries INSPECT_ID.
				inspect_id = data.getStringExtra("inspect_id") == null ? ""
						: data.getStringExtra("inspect_id");
				refreshdata();
			} else if (data == null&&list.size()==0) {
				this.finish();
			}
		}
	}

	/**
	 * Sums the measured height of every row plus one divider between each pair and sets it as the
	 * list's height, so the list can show all rows inside a scrolling parent; e.g. 3 rows of 100
	 * px with 2 px dividers give 300 + 2 × 2 = 304.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		if (listView == null) {
			return;
		}
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight()
				* (listAdapter.getCount() - 1);

		listView.setLayoutParams(params);

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (Dialog != null) {
					Dialog.dismiss();
				}
				// The dialog is closed first, whatever the reply holds.
				PubData data = (PubData) msg.obj;
				if (data != null) {
					// Code "00" is success; the rows under "LIST" are appended because each page
					// adds to the pages already shown.
					if ("00".equals(data.getCode()) && data.getData() != null) {
						List<Map<String, Object>> list_temp = (List<Map<String, Object>>) data
								.getData().get("LIST");

						if (list_temp != null) {
							list.addAll(list_temp);
						}
						if (list_temp != null && list_temp.size() > 0) {
							// The totals are read from the last row of the page and arrive as
							// Double. E.g. a reply to page 2 with TOTALPAGE 2 makes current equal
							// total, so load-more turns off.
							totalcount = ((Double) list_temp.get(
									list_temp.size() - 1).get("TOTALCOUNT"))
									.intValue();
							total = ((Double) list_temp.get(
									list_temp.size() - 1).get("TOTALPAGE"))
									.intValue();
							if (current == total) {
								listview.setPullLoadEnable(false);
							} else {
								listview.setPullLoadEnable(true);
							}
						}
						count_text.setText(totalcount + "");
					} else {

						// An error code or a missing reply keeps the last count and turns
						// load-more off, so paging stops after a failed page.
						count_text.setText(totalcount + "");
						listview.setPullLoadEnable(false);
					}

					adapter.notifyDataSetChanged();
				} else {

					count_text.setText(totalcount + "");
					listview.setPullLoadEnable(false);

					adapter.notifyDataSetChanged();
				}

			}
		}
	};

	/**
	 * Only type "1" fetches; the page number must already have been advanced by the caller.
	 */
	private void geneItems(String type) {
		if ("1".equals(type)) {
			getData();
		}
	}

	/**
	 * Ends the list's refresh and load-more animations and labels the refresh time "刚刚".
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}

	class MyAdapter extends BaseAdapter {
		private Context context;
		/**
		 * One holder field is shared by all getView calls and is reassigned on each, from the new
		 * view or from the recycled view's tag.
		 */
		ViewHodler_SearchResult holder = null;
		private ImageLoader imageloader;

		public MyAdapter(Context context) {
			super();
			this.context = context;
			imageloader = new ImageLoader(MyHiddenTrackActivity.this,
					Config.FILEPATH, R.drawable.nopic, false, false);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			final LayoutInflater inflater = LayoutInflater.from(context);
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.recordlist_item, null);
				holder = new ViewHodler_SearchResult();
				holder.line1 = convertView
						.findViewById(com.qmuiteam.qmui.R.id.line1);
				holder.line2 = convertView.findViewById(R.id.line2);
				holder.iv_item = (ImageView) convertView
						.findViewById(R.id.iv_item);
				holder.xjtype_text = (TextView) convertView
						.findViewById(R.id.xjtype_text);
				holder.content_text = (TextView) convertView
						.findViewById(R.id.content_text);
				holder.type_text = (TextView) convertView
						.findViewById(R.id.type_text);
				holder.time_text = (TextView) convertView
						.findViewById(R.id.time_text);
				holder.closetime_text = (TextView) convertView
						.findViewById(R.id.closetime_text);
				holder.bar = (RatingBar) convertView
						.findViewById(R.id.intrest_bar);
				holder.department_text = (TextView) convertView
						.findViewById(R.id.department_text);
				holder.dangerlevel_text = (TextView) convertView
						.findViewById(R.id.dangerlevel_text);
				holder.danger_flag_image = (ImageView) convertView
						.findViewById(R.id.danger_flag_image);
				holder.info_type_text = (TextView) convertView
						.findViewById(R.id.info_type_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHodler_SearchResult) convertView.getTag();
			}
			// Every missing field falls back to a default: ISDANGER to "0", TASK_TYPE_NAME to
			// "草稿", the texts to "".
			String danger_flag = "0";
			if (list.get(position).get("ISDANGER") == null) {
				danger_flag = "0";
			} else {
				danger_flag = (String) list.get(position).get("ISDANGER");
			}
			String task_type = "";
			if (list.get(position).get("TASK_TYPE") == null) {
				task_type = "";
			} else {
				task_type = (String) list.get(position).get("TASK_TYPE");

			}
			String task_type_name = "草稿";
			if (list.get(position).get("TASK_TYPE_NAME") == null) {
				task_type_name = "草稿";
			} else {
				task_type_name = (String) list.get(position).get(
						"TASK_TYPE_NAME");

			}
			String danger_level = "";
			if (list.get(position).get("DANGER_GRADE") == null) {
				danger_level = "";
			} else {
				danger_level = (String) list.get(position).get(
						"DANGER_GRADE");

			}
			String department_name = "";
			if (list.get(position).get("QDEPARTMENT_NAME") == null) {
				department_name = "";
			} else {
				department_name = (String) list.get(position).get(
						"QDEPARTMENT_NAME");

			}
			String time = "";
			if (list.get(position).get("UPLOAD_TIME") == null) {
				time = "";
			} else {
				time = (String) list.get(position).get("UPLOAD_TIME");

			}
			String closetime = "";
			if (list.get(position).get("OCLOSE_TIME") == null) {
				closetime = "";
			} else {
				closetime = (String) list.get(position).get(
						"OCLOSE_TIME");

			}
			String content = "";
			if (list.get(position).get("TASK_DESC") == null) {
				content = "";
			} else {
				content = (String) list.get(position).get("TASK_DESC");

			}
			String xjtype = "";
			if (list.get(position).get("XJTYPE") == null) {
				xjtype = "";
			} else {
				xjtype = (String) list.get(position).get("XJTYPE");

			}

			Float intrest_num = 0f;
			if (list.get(position).get("INTEREST_NUM") == null) {
				intrest_num = 0f;
			} else {
				// INTEREST_NUM arrives as Double and becomes a float for the rating bar.
				intrest_num =  ((Double) list.get(position)
						.get("INTEREST_NUM")).floatValue();

			}

			String path = "";
			if ((String) list.get(position).get("FILEPATH") == null) {
				path = "";
			} else {
				path = (String) list.get(position).get("FILEPATH");
			}
			// The image address is the fixed prefix followed by the row's FILEPATH.
			imageloader.DisplayImage(
					"https://files.example/" + path,
					holder.iv_item, MyHiddenTrackActivity.this);
			holder.xjtype_text.setText(xjtype);
			// The row's monitoring family (设备巡检, 在线监测 ...), as in StayRectificationActivity.
			holder.info_type_text.setText(list.get(position).get("INFO_TYPE_NAME") == null ? ""
					: (String) list.get(position).get("INFO_TYPE_NAME"));
			holder.content_text.setText(content);
			holder.bar.setRating(intrest_num);
			holder.type_text.setText(task_type_name);
			if (!"".equals(danger_level)) {
				holder.dangerlevel_text.setText("级别：" + danger_level);
			} else {
				holder.dangerlevel_text.setText("");
			}
			holder.department_text.setText(department_name);
			// Only ISDANGER "1" shows the danger mark; both branches set the visibility because a
			// recycled view keeps the last row's state.
			if ("1".equals(danger_flag)) {
				holder.danger_flag_image.setVisibility(View.VISIBLE);
			} else {
				holder.danger_flag_image.setVisibility(View.GONE);
			}
			// line1 is shown on the first row alone, as the list's top border; line2 is shown on
			// every row.
			if (position == 0) {
				holder.line1.setVisibility(View.VISIBLE);
				holder.line2.setVisibility(View.VISIBLE);
			} else {
				holder.line1.setVisibility(View.GONE);
				holder.line2.setVisibility(View.VISIBLE);
			}
			// TASK_TYPE "000" is a draft: it shows the save time and hides the time limit but
			// keeps its space; any other type shows the report time and the time limit.
			if ("000".equals(task_type)) {
				holder.time_text.setText("保存：" + time);
				holder.closetime_text.setText("");
				holder.closetime_text.setVisibility(View.INVISIBLE);
			} else {

				holder.time_text.setText("上报：" + time);
				holder.closetime_text.setText("时限：" + closetime);
				holder.closetime_text.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		private class ViewHodler_SearchResult {
			ImageView iv_item, danger_flag_image;
			TextView type_text, closetime_text, time_text, content_text,
					dangerlevel_text, department_text, xjtype_text, info_type_text;
			View line1, line2;
			RatingBar bar;
		}
	}

	@Override
	public void onRefresh(int view_id) {

	}

	/**
	 * After 2000 ms, and only for this list, current is advanced before the request; onLoad stops
	 * the footer right away, before the reply arrives, and a failed request leaves current
	 * advanced.
	 */
	@Override
	public void onLoadMore(final int view_id) {
		// load the next page after a short delay
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				if (view_id == listview.getId()) {
					current++;
					geneItems("1");
					onLoad();
				}

			}
		}, 2000);
	}
}
