/*
 * Hosts four statistics pages in a ViewPager under a sliding tab line, plus year, month, week and
 * department pickers shown as popup windows. Each picker updates the shared selection fields
 * (time_type, the year, month and week ids, start_time, end_time, dept_id, dept_type) and posts a
 * DataSynEvent on the default EventBus carrying the id that matches time_type. Whenever the
 * fragment becomes visible, a chained load runs through the handler: the department list, then the
 * server's date version code, then getDate, which either reloads the local date table or re-posts
 * the current selection. Year, month and week rows come from DatabaseHelper tables. The chosen
 * year and a week's parent month are also kept through SPUtils under q_year and q_month_id.
 */
package com.android.dthb.ui.yh;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.ui.yh.utils.MyFragmentPagerAdapter;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.PubDataList;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.ui.DataSynEvent;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.DateStr;
import com.lorroza.cus.client.pub.util.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class Fragment_Statistics_YH extends Fragment {
	private ViewPager mviewpager;
	private View viewbar;
	private ArrayList<Fragment> fragmentlist;
	private Fragment_Statistics_First fragment_statistics_first;
	private Fragment_Statistics_Second fragment_statistics_second;
	private Fragment_Statistics_third fragment_statistics_third;
	private Fragment_Statistics_forth fragment_statistics_forth;
	/**
	 * Page last reported by onPageSelected. onPageScrolled reads it to place the tab line.
	 */
	private int currIndex;
	/**
	 * Screen width captured in onCreateView. The date popups take a third of it and the department
	 * popup all of it.
	 */
	private int widthPixels;
	private RelativeLayout week_layout, month_layout, year_layout;
	private DatabaseHelper dbhelper;
	private LinearLayout dept_layout;
	/**
	 * "Y", "M" or "W". It decides which of the three ids a DataSynEvent carries, and it stays null
	 * until the first post.
	 */
	public String time_type;// 时间类型
	/**
	 * A null month or week id means no month or week is picked. Choosing a wider period sets them
	 * back to null.
	 */
	public String year_id;// 年id
	public String month_id;// 月id
	public String week_id;// 周id

	/**
	 * Range of the current period, copied from the START_DATE and END_DATE of whichever row was
	 * selected last.
	 */
	public String start_time;// 开始时间
	public String end_time;// 结束时间
	/**
	 * month_text and week_text show the placeholders "月" and "周" when nothing is picked. The
	 * pickers compare against these exact strings to decide whether a month or week is active.
	 */
	public TextView year_text, week_text, month_text, dept_id_text;// 年、周、月、单位文本
	/**
	 * Date rows use the keys ID, DATE_NAME, DATE_VALUE, START_DATE and END_DATE, and week rows
	 * also use PARENT_ID to point at their month.
	 */
	public List<Map<String, Object>> year_list = new ArrayList<>();// 年list
	public List<Map<String, Object>> month_list = new ArrayList<>();// 月list
	public List<Map<String, Object>> week_list = new ArrayList<>();// 周list
	/**
	 * Filled only by a successful reply to handler case 1. Its rows use ID, DEPT_NAME and
	 * DEPT_TYPE.
	 */
	private List<Map<String, Object>> dept_list = new ArrayList<>();// 单位list
	public String dept_id;// 单位id
	public String dept_type;// 单位类型
	/**
	 * Last value passed to onHiddenChanged. It starts false, so the first onResume loads data.
	 */
	private boolean hidden;
	/**
	 * Stays 0 until handler case 2 reads the server value. getDate compares it with the locally
	 * stored DATE_VERSION_CODE.
	 */
	private int target_date_version_code;// 远程的日期缓存版本

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DisplayMetrics displaysMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
		widthPixels = displaysMetrics.widthPixels;
		View view = inflater.inflate(R.layout.fragment_statistics2, container, false);
		// Every picker and handler branch reads the date tables through dbhelper, so it must exist
		// before any of them runs.
		dbhelper = new DatabaseHelper(getActivity());
		year_text = (TextView) view.findViewById(R.id.year_text);// 年
		month_text = (TextView) view.findViewById(R.id.month_text);// 月
		week_text = (TextView) view.findViewById(R.id.week_text);// 周
		dept_id_text = (TextView) view.findViewById(R.id.dept_id_text);

		year_layout = (RelativeLayout) view.findViewById(R.id.year_layout);// 年
		month_layout = (RelativeLayout) view.findViewById(R.id.month_layout);// 月
		week_layout = (RelativeLayout) view.findViewById(R.id.week_layout);// 周
		dept_layout = (LinearLayout) view.findViewById(R.id.dept_layout);// 单位

		// InitViewPager registers the scroll listener that moves viewbar, so initBar must already
		// have found and sized viewbar.
		initView(view);
		initBar(view);
		InitViewPager(view);

		year_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each click builds a fresh popup, so its adapter binds to whatever list year_list
				// holds at that moment. The 0.5 alpha dims the activity until the dismiss listener
				// restores it.
				Year_Popwindow year_popwindow = new Year_Popwindow();
				year_popwindow.showPopupWindow(year_layout);
				backgroundAlpha(0.5f);
				year_popwindow.setOnDismissListener(new poponDismissListener());
			}
		});

		month_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Month_Popwindow month_popwindow = new Month_Popwindow();
				month_popwindow.showPopupWindow(month_layout);
				backgroundAlpha(0.5f);
				month_popwindow.setOnDismissListener(new poponDismissListener());
			}
		});

		week_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Week_Popwindow week_popwindow = new Week_Popwindow();
				week_popwindow.showPopupWindow(week_layout);
				backgroundAlpha(0.5f);
				week_popwindow.setOnDismissListener(new poponDismissListener());
			}
		});

		dept_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the department request has failed or not yet replied, dept_list is empty and
				// the popup shows no rows.
				Dept_Popwindow dept_popwindow = new Dept_Popwindow();
				dept_popwindow.showPopupWindow(dept_layout);
				backgroundAlpha(0.5f);
				dept_popwindow.setOnDismissListener(new poponDismissListener());

			}
		});

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initView(View view) {
		// The four tab labels map to pager pages 0 to 3 through txListner.
		TextView pager1 = (TextView) view.findViewById(R.id.id_page1);
		TextView pager2 = (TextView) view.findViewById(R.id.id_page2);
		TextView pager3 = (TextView) view.findViewById(R.id.id_page3);
		TextView pager4 = (TextView) view.findViewById(R.id.id_page4);
		pager1.setOnClickListener(new txListner(0));
		pager2.setOnClickListener(new txListner(1));
		pager3.setOnClickListener(new txListner(2));
		pager4.setOnClickListener(new txListner(3));

	}

	public void initBar(View view) {
		viewbar = view.findViewById(R.id.id_bar);
		Display display = getActivity().getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// One tab line per page. On a 1080 px wide screen each line is 1080 / 4 = 270 px.
		int tabLineLength = metrics.widthPixels / 4;
		ViewGroup.LayoutParams lp = viewbar.getLayoutParams();
		lp.width = tabLineLength;
		viewbar.setLayoutParams(lp);
	}

	public void InitViewPager(View view) {
		mviewpager = (ViewPager) view.findViewById(R.id.id_viewpager);

		fragmentlist = new ArrayList<>();
		fragment_statistics_first = new Fragment_Statistics_First();
		fragment_statistics_second = new Fragment_Statistics_Second();
		fragment_statistics_third = new Fragment_Statistics_third();
		fragment_statistics_forth = new Fragment_Statistics_forth();
		fragmentlist.add(fragment_statistics_first);
		fragmentlist.add(fragment_statistics_second);
		fragmentlist.add(fragment_statistics_third);
		fragmentlist.add(fragment_statistics_forth);
		// The child fragment manager nests the pages inside this fragment.
		mviewpager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentlist));

		mviewpager.setCurrentItem(0);
		mviewpager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both onResume and onHiddenChanged call lazyLoad, so the whole load chain reruns each
		// time the fragment resumes while visible or is shown again.
		if (!hidden) {
			lazyLoad();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if (!hidden) {
			lazyLoad();
		}
	}

	private void lazyLoad() {
		// Starts the chain: department list, then date version, then getDate.
		getdeptData();
	}

	private void getdeptData() {
		Map<String, Object> resMap = new HashMap<String, Object>();

		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "ANDROID_CLIENT_V2_PKS.GET_DEPT_LIST");
		// The reply arrives as message 1, and handler case 1 then calls getDateVersion.
		new PubCommonServiceImpl().loadDataList(resMap, handler, 1);
	}

	/**
	 * 获取服务器缓存版本
	 */
	private void getDateVersion() {
		Map<String, Object> resMap = new HashMap<String, Object>();

		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "DATE_SET_PKS.GET_DATE_VERSION_CODE");
		// loadData returns a single PubData rather than a list. The reply arrives as message 2,
		// and handler case 2 then calls getDate.
		new PubCommonServiceImpl().loadData(resMap, handler, 2);
	}

	private void getDate() {
		// The local version lives in the "option" preferences and reads as 0 when it has never
		// been stored.
		int LOC_DATE_VERSION_CODE=getActivity().getSharedPreferences("option", Context.MODE_PRIVATE).getInt("DATE_VERSION_CODE", 0);
		// For example, with local 3 and remote 5 the table is reloaded, while with remote 3 the
		// cache is used. If the version request failed, target stays 0, so only a missing local
		// version forces a reload.
		if(LOC_DATE_VERSION_CODE==0 || target_date_version_code > LOC_DATE_VERSION_CODE){
			Map<String, Object> resMap = new HashMap<String, Object>();
			resMap.put("sqlType", "sql");
			resMap.put("sqlKey", "sql_get_query_date_client");
			// The reply comes back as message 0, which replaces the local table and posts the
			// current year.
			new PubCommonServiceImpl().loadDataList(resMap, handler, 0);
		}else{
			// Without a reload, the narrowest existing selection is re-posted: week first, then
			// month, then year. start_time and end_time still hold the range of that selection.
			if (week_id != null) {
				System.out.println("cccccccc");
				time_type = "W";
				DataSynEvent DataSynEvent = new DataSynEvent(time_type, week_id, start_time, end_time, dept_id, dept_type);
				EventBus.getDefault().post(DataSynEvent);
			} else if (month_id != null) {
				System.out.println("ddddddddddddddd");
				time_type = "M";
				DataSynEvent DataSynEvent = new DataSynEvent(time_type, month_id, start_time, end_time, dept_id, dept_type);
				EventBus.getDefault().post(DataSynEvent);
			} else if (year_id == null) {
				System.out.println("ffffffffffffffff");
				year_list = dbhelper.getdate_list("Y");
				for (int i = 0; i < year_list.size(); i++) {
					String value = year_list.get(i).get("DATE_VALUE") == null ? "" : (String) year_list.get(i).get("DATE_VALUE");
					if (value.equals(SPUtils.contains(getActivity(), "q_year") ? SPUtils.get(getActivity(), "q_year", DateStr.yyyy()).toString() : DateStr.yyyy())) {
						String name = year_list.get(i).get("DATE_NAME") == null ? "" : (String) year_list.get(i).get("DATE_NAME");
						start_time = year_list.get(i).get("START_DATE") == null ? "" : (String) year_list.get(i).get("START_DATE");
						end_time = year_list.get(i).get("END_DATE") == null ? "" : (String) year_list.get(i).get("END_DATE");
						year_id = year_list.get(i).get("ID") == null ? "" : (String) year_list.get(i).get("ID");

						year_text.setText(name);
						break;
					}
				}
				// The month list holds the year's child rows, and the week list is taken by the
				// year's date range.
				month_list = dbhelper.get_Child_date_list(year_id, "M");
				week_list = dbhelper.get_week_date_list(start_time, end_time);
				System.out.println("year_id" + year_id);
				System.out.println("start_time" + start_time);
				System.out.println("end_time" + end_time);
				time_type = "Y";
					DataSynEvent DataSynEvent = new DataSynEvent(time_type, year_id, start_time, end_time, dept_id, dept_type);
					EventBus.getDefault().post(DataSynEvent);
					System.out.println("post>>>>>>>>>>>>>>>");
			} else {
				System.out.println("eeeeeeeeeee");
				time_type = "Y";
					DataSynEvent DataSynEvent = new DataSynEvent(time_type, year_id, start_time, end_time, dept_id, dept_type);
					EventBus.getDefault().post(DataSynEvent);
			}
		}
	}

	// 设置popupwindow背景半透明
	public void backgroundAlpha(float bgAlpha) {
		// The alpha applies to the whole activity window, not just this fragment.
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getActivity().getWindow().setAttributes(lp);
	}

	// 给popupwindow增加关闭监听
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1.0f);
		}
	}

	class Year_Popwindow extends PopupWindow {
		/**
		 * Inflated during field initialisation, before the constructor body, and it needs
		 * getActivity(), so the fragment must be attached.
		 */
		private View contentView = ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.date_popwindow, null);
		private ListView listview;

		public Year_Popwindow() {

			setContentView(contentView);
			setWidth(widthPixels / 3);
			setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			setFocusable(true);
			setOutsideTouchable(true);
			update();
			// 0000 is an octal literal equal to 0, which gives a fully transparent color.
			ColorDrawable dw = new ColorDrawable(0000);
			setBackgroundDrawable(dw);
			listview = (ListView) contentView.findViewById(R.id.listview);
			// Rows show DATE_NAME. The click handler indexes year_list by the same position.
			SimpleAdapter adapter = new SimpleAdapter(getActivity(), year_list, R.layout.date_popwindow_item, new String[] { "DATE_NAME" }, new int[] { R.id.it_name });
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					String name = year_list.get(arg2).get("DATE_NAME") == null ? "" : (String) year_list.get(arg2).get("DATE_NAME");
					String value = year_list.get(arg2).get("DATE_VALUE") == null ? "" : (String) year_list.get(arg2).get("DATE_VALUE");
					// q_year is saved before any branch, so even reselecting the shown year
					// updates it. getDate prefers this value on the next load from the cache.
					SPUtils.put(getActivity(), "q_year", value);
					// Case 1: a new year while neither month nor week is picked. It switches the
					// year, reloads both lists, clears month and week, and posts a year event.
					if (!name.equals(year_text.getText().toString()) && ("月".equals(month_text.getText().toString())) && ("周".equals(week_text.getText().toString()))) {
						year_text.setText(name);
						year_id = year_list.get(arg2).get("ID") == null ? "" : (String) year_list.get(arg2).get("ID");
						start_time = year_list.get(arg2).get("START_DATE") == null ? "" : (String) year_list.get(arg2).get("START_DATE");
						end_time = year_list.get(arg2).get("END_DATE") == null ? "" : (String) year_list.get(arg2).get("END_DATE");
						month_list = dbhelper.get_Child_date_list(year_id, "M");
						week_list = dbhelper.get_week_date_list(start_time, end_time);
						month_id = null;
						week_id = null;
						month_text.setText("月");
						week_text.setText("周");

						time_type = "Y";

						DataSynEvent DataSynEvent = new DataSynEvent(time_type, year_id, start_time, end_time, dept_id, dept_type);
						EventBus.getDefault().post(DataSynEvent);

					} else if (!name.equals(year_text.getText().toString()) && (value.equals(DateStr.yyyy()))) {
						year_text.setText(name);
						year_id = year_list.get(arg2).get("ID") == null ? "" : (String) year_list.get(arg2).get("ID");
						start_time = year_list.get(arg2).get("START_DATE") == null ? "" : (String) year_list.get(arg2).get("START_DATE");
						end_time = year_list.get(arg2).get("END_DATE") == null ? "" : (String) year_list.get(arg2).get("END_DATE");
						month_list = dbhelper.get_Child_date_list(year_id, "M");
						week_list = dbhelper.get_week_date_list(start_time, end_time);
						month_id = null;
						week_id = null;
						month_text.setText("月");
						week_text.setText("周");

						time_type = "Y";

						DataSynEvent DataSynEvent = new DataSynEvent(time_type, year_id, start_time, end_time, dept_id, dept_type);
						EventBus.getDefault().post(DataSynEvent);

					} else if (!name.equals(year_text.getText().toString())) {
						year_text.setText(name);
						year_id = year_list.get(arg2).get("ID") == null ? "" : (String) year_list.get(arg2).get("ID");
						start_time = year_list.get(arg2).get("START_DATE") == null ? "" : (String) year_list.get(arg2).get("START_DATE");
						end_time = year_list.get(arg2).get("END_DATE") == null ? "" : (String) year_list.get(arg2).get("END_DATE");
						System.out.println("start_time>>>>>>>>>>" + start_time);
						System.out.println("end_time>>>>>>>>>>" + end_time);
						month_list = dbhelper.get_Child_date_list(year_id, "M");
						week_list = dbhelper.get_week_date_list(start_time, end_time);

						// A week is shown, so the code looks for a week row with the same
						// DATE_NAME among the new year's weeks.
						if (!("周".equals(week_text.getText().toString()))) {
							String week_name = "";
							String parent_id = "";
							boolean flag = false;
							for (int i = 0; i < week_list.size(); i++) {
								week_name = week_list.get(i).get("DATE_NAME") == null ? "" : (String) week_list.get(i).get("DATE_NAME");
								parent_id = week_list.get(i).get("PARENT_ID") == null ? "" : (String) week_list.get(i).get("PARENT_ID");
								if (week_name.equals(week_text.getText().toString())) {
									flag = true;
									week_id = week_list.get(i).get("ID") == null ? "" : (String) week_list.get(i).get("ID");
									start_time = week_list.get(i).get("START_DATE") == null ? "" : (String) week_list.get(i).get("START_DATE");
									end_time = week_list.get(i).get("END_DATE") == null ? "" : (String) week_list.get(i).get("END_DATE");
									// The month label follows the matched week's PARENT_ID.
									for (int j = 0; j < month_list.size(); j++) {
										String month_id_temp = month_list.get(j).get("ID") == null ? "" : (String) month_list.get(j).get("ID");
										if (parent_id.equals(month_id_temp)) {
											String month_name = month_list.get(j).get("DATE_NAME") == null ? "" : (String) month_list.get(j).get("DATE_NAME");
											month_text.setText(month_name);
											// month_id is replaced only when it was already set,
											// so a week chosen without a month keeps month_id
											// null.
											if (month_id != null) {
												month_id = month_id_temp;
											}

											break;
										}
									}
									break;
								}
							}
							if (flag) {
								time_type = "W";
								DataSynEvent DataSynEvent = new DataSynEvent(time_type, week_id, start_time, end_time, dept_id, dept_type);
								EventBus.getDefault().post(DataSynEvent);
							} else {
								for (int i = 0; i < month_list.size(); i++) {
									String month_name = month_list.get(i).get("DATE_NAME") == null ? "" : (String) month_list.get(i).get("DATE_NAME");
									if (month_name.equals(month_text.getText().toString())) {
										String month_id_temp = month_list.get(i).get("ID") == null ? "" : (String) month_list.get(i).get("ID");
										if (month_id != null) {
											month_id = month_id_temp;
										}

										for (int j = 0; j < week_list.size(); j++) {
											parent_id = week_list.get(j).get("PARENT_ID") == null ? "" : (String) week_list.get(j).get("PARENT_ID");
											if (parent_id.equals(month_id_temp)) {
												week_name = week_list.get(j).get("DATE_NAME") == null ? "" : (String) week_list.get(j).get("DATE_NAME");
												week_id = week_list.get(j).get("ID") == null ? "" : (String) week_list.get(j).get("ID");
												start_time = week_list.get(j).get("START_DATE") == null ? "" : (String) week_list.get(j).get("START_DATE");
												end_time = week_list.get(j).get("END_DATE") == null ? "" : (String) week_list.get(j).get("END_DATE");
												week_text.setText(week_name);
												break;
											}
										}
									}
								}

								// A week event is posted in this path as well. When no row
								// matched, week_id and the range keep the values they had.
								time_type = "W";
								DataSynEvent DataSynEvent = new DataSynEvent(time_type, week_id, start_time, end_time, dept_id, dept_type);
								EventBus.getDefault().post(DataSynEvent);

							}

						} else {
							// Only a month is shown: adopt the same-named month's id and range,
							// and narrow week_list to that month's child weeks.
							for (int i = 0; i < month_list.size(); i++) {
								String month_name = month_list.get(i).get("DATE_NAME") == null ? "" : (String) month_list.get(i).get("DATE_NAME");
								if (month_name.equals(month_text.getText().toString())) {
									month_id = month_list.get(i).get("ID") == null ? "" : (String) month_list.get(i).get("ID");
									start_time = month_list.get(i).get("START_DATE") == null ? "" : (String) month_list.get(i).get("START_DATE");
									end_time = month_list.get(i).get("END_DATE") == null ? "" : (String) month_list.get(i).get("END_DATE");
									week_list = dbhelper.get_Child_date_list(month_id, "W");

									break;
								}
							}
							time_type = "M";
							DataSynEvent DataSynEvent = new DataSynEvent(time_type, month_id, start_time, end_time, dept_id, dept_type);
							EventBus.getDefault().post(DataSynEvent);
						}

					}
					// Reselecting the shown year reaches here with only q_year changed.
					Year_Popwindow.this.dismiss();
				}
			});
		}

		/**
		 * Toggles the popup, dropping it 20 px right and 10 px below the anchor.
		 */
		public void showPopupWindow(View parent) {
			if (!this.isShowing()) {
				this.showAsDropDown(parent, 20, 10);
			} else {
				this.dismiss();
			}
		}
	}

	class Month_Popwindow extends PopupWindow {

		private View contentView = ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.date_popwindow, null);
		private ListView listview;

		public Month_Popwindow() {
			setContentView(contentView);
			setWidth(widthPixels / 3);
			setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			setFocusable(true);
			setOutsideTouchable(true);
			update();
			ColorDrawable dw = new ColorDrawable(0000);
			setBackgroundDrawable(dw);

			listview = (ListView) contentView.findViewById(R.id.listview);
			SimpleAdapter adapter = new SimpleAdapter(getActivity(), month_list, R.layout.date_popwindow_item, new String[] { "DATE_NAME" }, new int[] { R.id.it_name });
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					String name = month_list.get(arg2).get("DATE_NAME") == null ? "" : (String) month_list.get(arg2).get("DATE_NAME");
					String month_id_temp = month_list.get(arg2).get("ID") == null ? "" : (String) month_list.get(arg2).get("ID");
					// The range is taken from the clicked row before branching. The first branch
					// then overwrites it with the year's range.
					start_time = month_list.get(arg2).get("START_DATE") == null ? "" : (String) month_list.get(arg2).get("START_DATE");
					end_time = month_list.get(arg2).get("END_DATE") == null ? "" : (String) month_list.get(arg2).get("END_DATE");
					// A row named "月" acts as "no month". It returns to the whole year's range
					// from gettimeframebyid(year_id) and clears both month and week.
					if (("月".equals(name)) && !(month_id_temp.equals(month_id))) {
						Map<String, Object> map = dbhelper.gettimeframebyid(year_id);
						start_time = map.get("START_DATE") == null ? "" : (String) map.get("START_DATE");
						end_time = map.get("END_DATE") == null ? "" : (String) map.get("END_DATE");
						month_text.setText(name);
						month_id = null;
						week_id = null;
						month_text.setText("月");
						week_text.setText("周");

						time_type = "Y";
						DataSynEvent DataSynEvent = new DataSynEvent(time_type, year_id, start_time, end_time, dept_id, dept_type);
						EventBus.getDefault().post(DataSynEvent);

						// The week list is rebuilt from the year's range after posting, so the
						// week picker spans the whole year again.
						week_list = dbhelper.get_week_date_list(start_time, end_time);

					} else if (!(month_id_temp.equals(month_id))) {
						month_text.setText(name);
						month_id = month_list.get(arg2).get("ID") == null ? "" : (String) month_list.get(arg2).get("ID");

						week_list = dbhelper.get_Child_date_list(month_id, "W");
						week_id = null;
						week_text.setText("周");

						time_type = "M";
						DataSynEvent DataSynEvent = new DataSynEvent(time_type, month_id, start_time, end_time, dept_id, dept_type);
						EventBus.getDefault().post(DataSynEvent);
					}
					// Reselecting the current month posts nothing.
					Month_Popwindow.this.dismiss();

				}
			});

		}

		public void showPopupWindow(View parent) {
			if (!this.isShowing()) {
				this.showAsDropDown(parent, 0, 10);
			} else {
				this.dismiss();
			}
		}
	}

	class Week_Popwindow extends PopupWindow {
		private View contentView = ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.date_popwindow, null);
		private ListView listview;

		public Week_Popwindow() {
			setContentView(contentView);
			setWidth(widthPixels / 3);
			setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			setFocusable(true);
			setOutsideTouchable(true);
			update();
			ColorDrawable dw = new ColorDrawable(0000);
			setBackgroundDrawable(dw);

			listview = (ListView) contentView.findViewById(R.id.listview);
			final SimpleAdapter adapter = new SimpleAdapter(getActivity(), week_list, R.layout.date_popwindow_item, new String[] { "DATE_NAME" }, new int[] { R.id.it_name });
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					String name = week_list.get(arg2).get("DATE_NAME") == null ? "" : (String) week_list.get(arg2).get("DATE_NAME");
					start_time = week_list.get(arg2).get("START_DATE") == null ? "" : (String) week_list.get(arg2).get("START_DATE");
					end_time = week_list.get(arg2).get("END_DATE") == null ? "" : (String) week_list.get(arg2).get("END_DATE");
					// A row named "周" acts as "no week". It is skipped when no week is shown.
					if (("周".equals(name)) && !(name.equals(week_text.getText().toString()))) {
						week_text.setText(name);
						week_id = null;
						// With a month selected, the code falls back to that month's range.
						if(month_id!=null){
							Map<String, Object> map = dbhelper.gettimeframebyid(month_id);
							start_time = map.get("START_DATE") == null ? "" : (String) map.get("START_DATE");
							end_time = map.get("END_DATE") == null ? "" : (String) map.get("END_DATE");
							time_type = "M";
							DataSynEvent DataSynEvent = new DataSynEvent(time_type, month_id, start_time, end_time, dept_id, dept_type);
							EventBus.getDefault().post(DataSynEvent);
						}else if(("".equals(month_id = (String) SPUtils.get(getActivity(), "q_month_id", "")))){
							// Nothing stored, so it falls back to the whole year.
							month_text.setText("月");
							Map<String, Object> map = dbhelper.gettimeframebyid(year_id);
							start_time = map.get("START_DATE") == null ? "" : (String) map.get("START_DATE");
							end_time = map.get("END_DATE") == null ? "" : (String) map.get("END_DATE");
							time_type = "Y";
							DataSynEvent DataSynEvent = new DataSynEvent(time_type, year_id, start_time, end_time, dept_id, dept_type);
							EventBus.getDefault().post(DataSynEvent);
						}else{
							// A stored month exists, so it falls back to that month's range.
							Map<String, Object> map = dbhelper.gettimeframebyid(month_id);
							start_time = map.get("START_DATE") == null ? "" : (String) map.get("START_DATE");
							end_time = map.get("END_DATE") == null ? "" : (String) map.get("END_DATE");
							time_type = "M";
							DataSynEvent DataSynEvent = new DataSynEvent(time_type, month_id, start_time, end_time, dept_id, dept_type);
							EventBus.getDefault().post(DataSynEvent);
						}
						

					} else if (!(name.equals(week_text.getText().toString()))) {
						week_text.setText(name);
						week_id = week_list.get(arg2).get("ID") == null ? "" : (String) week_list.get(arg2).get("ID");
						// No month is picked, so the week's parent month is shown and its id
						// stored as q_month_id. month_id itself stays null, and a later "周" click
						// goes through the stored id.
						if (month_id == null) {
							String parent_id = week_list.get(arg2).get("PARENT_ID") == null ? "" : (String) week_list.get(arg2).get("PARENT_ID");
							for (int i = 0; i < month_list.size(); i++) {
								String month_id_temp = month_list.get(i).get("ID") == null ? "" : (String) month_list.get(i).get("ID");
								if (month_id_temp.equals(parent_id)) {
									String month_name = month_list.get(i).get("DATE_NAME") == null ? "" : (String) month_list.get(i).get("DATE_NAME");
									SPUtils.put(getActivity(), "q_month_id", month_list.get(i).get("ID") == null ? "" : (String) month_list.get(i).get("ID"));
									month_text.setText(month_name);
									break;
								}
							}

						}

						time_type = "W";
						DataSynEvent DataSynEvent = new DataSynEvent(time_type, week_id, start_time, end_time, dept_id, dept_type);
						EventBus.getDefault().post(DataSynEvent);
					}
					Week_Popwindow.this.dismiss();

				}
			});
		}

		public void showPopupWindow(View parent) {
			if (!this.isShowing()) {
				this.showAsDropDown(parent, -20, 10);
			} else {
				this.dismiss();
			}
		}
	}

	class Dept_Popwindow extends PopupWindow {
		private View contentView = ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.date_popwindow, null);
		private ListView listview;

		public Dept_Popwindow() {

			setContentView(contentView);
			// The department popup spans the full screen width, while the date popups use a third.
			setWidth(widthPixels);
			setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			setFocusable(true);
			setOutsideTouchable(true);
			update();
			ColorDrawable dw = new ColorDrawable(0000);
			setBackgroundDrawable(dw);
			listview = (ListView) contentView.findViewById(R.id.listview);
			// Rows show DEPT_NAME.
			SimpleAdapter adapter = new SimpleAdapter(getActivity(), dept_list, R.layout.date_popwindow_item, new String[] { "DEPT_NAME" }, new int[] { R.id.it_name });
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					dept_id = dept_list.get(arg2).get("ID") == null ? "" : (String) dept_list.get(arg2).get("ID");
					dept_type = dept_list.get(arg2).get("DEPT_TYPE") == null ? "" : (String) dept_list.get(arg2).get("DEPT_TYPE");
					String dept_name = dept_list.get(arg2).get("DEPT_NAME") == null ? "" : (String) dept_list.get(arg2).get("DEPT_NAME");
					dept_id_text.setText(dept_name);
					DataSynEvent DataSynEvent = null;
					// A department change re-posts the current period with the new department. The
					// id sent is the one matching time_type, which is left as it was.
					if ("Y".equals(time_type) && year_id != null) {
						DataSynEvent = new DataSynEvent(time_type, year_id, start_time, end_time, dept_id, dept_type);
					} else if ("M".equals(time_type) && month_id != null) {
						DataSynEvent = new DataSynEvent(time_type, month_id, start_time, end_time, dept_id, dept_type);
					} else if ("W".equals(time_type) && week_id != null) {
						DataSynEvent = new DataSynEvent(time_type, week_id, start_time, end_time, dept_id, dept_type);
					}
					// Nothing is posted while time_type is null or its matching id is null, such
					// as before any date has loaded. The new department still goes into the next
					// event.
					if (DataSynEvent != null) {
						EventBus.getDefault().post(DataSynEvent);
					}
					Dept_Popwindow.this.dismiss();
				}
			});
		}

		public void showPopupWindow(View parent) {
			if (!this.isShowing()) {
				this.showAsDropDown(parent, -20, 10);
			} else {
				this.dismiss();
			}
		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// The cast assumes viewbar sits inside a LinearLayout.
			LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) viewbar.getLayoutParams();
			if (currIndex == arg0) {
				// The line follows the drag: with currIndex 1, offset 0.5 and a 270 px line,
				// leftMargin = 270 + 135 = 405.
				ll.leftMargin = (int) (currIndex * viewbar.getWidth() + viewbar.getWidth() * arg1);
			} else {
				// Otherwise arg0 is the page at the left of the scroll. With arg0 0, arg1 0.25 and a
				// 270 px bar, leftMargin = 0 + 0.25 * 270 = 67.
				ll.leftMargin = (int) (arg0 * viewbar.getWidth() + arg1 * viewbar.getWidth());
			}
			viewbar.setLayoutParams(ll);

		}

		@Override
		public void onPageSelected(int arg0) {
			// Only the settled page is stored here. Intermediate positions come through
			// onPageScrolled.
			currIndex = arg0;
		}

	}

	private class txListner implements View.OnClickListener {
		private int index = 0;

		public txListner(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			System.out.println("index>>>>>>>>>>>>>>>>" + index);
			// Jumps to page 0 to 3 as given to the constructor in initView.
			mviewpager.setCurrentItem(index);

		}

	}

	/**
	 * Receives every PubCommonServiceImpl reply: 0 for the date table, 1 for departments and 2 for
	 * the version code. It is bound to the looper of the thread that creates the fragment.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// A reply after the fragment is detached is dropped, and the load chain stops there.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				PubDataList data0 = (PubDataList) msg.obj;
				if (data0 != null) {
					String code = data0.getCode();
					// Only a "00" code with at least one row replaces the cache. Otherwise the
					// table and stored version are left alone and no event is posted.
					if ("00".equals(code) && !data0.getData().isEmpty()) {
						List<Map<String, Object>> temp_list = data0.getData();
						// The old rows are deleted before inserting, so the table holds only the
						// new set.
						dbhelper.delDate();
						dbhelper.insert_date(temp_list);
						SharedPreferences pre = getActivity().getSharedPreferences("option", getActivity().MODE_PRIVATE);
						SharedPreferences.Editor editor = pre.edit();
						// The version is stored only after the insert. A reply that is not used
						// leaves the old version, so the reload is tried again on the next load.
						editor.putInt("DATE_VERSION_CODE", target_date_version_code);
						editor.commit();
						year_list = dbhelper.getdate_list("Y");
						for (int i = 0; i < year_list.size(); i++) {
							String value = year_list.get(i).get("DATE_VALUE") == null ? "" : (String) year_list.get(i).get("DATE_VALUE");
							// After a reload the current calendar year is chosen, and q_year is
							// not consulted here.
							if (value.equals(DateStr.yyyy())) {
								String name = year_list.get(i).get("DATE_NAME") == null ? "" : (String) year_list.get(i).get("DATE_NAME");
								start_time = year_list.get(i).get("START_DATE") == null ? "" : (String) year_list.get(i).get("START_DATE");
								end_time = year_list.get(i).get("END_DATE") == null ? "" : (String) year_list.get(i).get("END_DATE");
								year_id = year_list.get(i).get("ID") == null ? "" : (String) year_list.get(i).get("ID");
								year_text.setText(name);
								break;
							}
						}
						month_list = dbhelper.get_Child_date_list(year_id, "M");
						week_list = dbhelper.get_week_date_list(start_time, end_time);
						time_type = "Y";
						DataSynEvent DataSynEvent = new DataSynEvent(time_type, year_id, start_time, end_time, dept_id, dept_type);
						EventBus.getDefault().post(DataSynEvent);

					}
				}
				break;
			case 1:
				PubDataList data1 = (PubDataList) msg.obj;
				if (data1 != null) {
					String code = data1.getCode();
					if ("00".equals(code) && !data1.getData().isEmpty()) {
						// On failure the previous dept_list is kept.
						dept_list = data1.getData();
					}
				}
				//获取缓存版本
				getDateVersion();
				break;
				case 2:
					PubData data2 = (PubData) msg.obj;
					if(data2 != null) {
						if ("00".equals(data2.getCode())) {
							// The version sits in the DATE_VERSION_CODE column of the first row
							// under "LIST".
							List<Map<String, Object>> temp_list=(List<Map<String, Object>>) data2.getData().get("LIST");
							if(temp_list!=null && temp_list.size()>0){
								// The value is cast to Double and truncated, so 5.0 becomes 5. A
								// missing value gives 0.
								target_date_version_code=temp_list.get(0).get("DATE_VERSION_CODE")==null?0:((Double) temp_list.get(0).get("DATE_VERSION_CODE")).intValue();
							}
						}
					}
					// Runs even when the version request failed. In that case target keeps its
					// previous value and getDate uses the cache unless no local version exists.
					getDate();
					break;
			}
		}
	};

}
