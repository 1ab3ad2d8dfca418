/*
 * Shows a paged, filterable feed of work-sharing posts: requests run on worker threads, and their
 * results come back to the main thread through one Handler that switches on the message code.
 * onCreate builds the views and asks for the delete permission (code 7). That reply sets the
 * starting filter and loads the first page (code 1). Pull-to-refresh and load-more go through
 * geneItems (code 6), tagged with the generation counter listGen, so a reply from before a filter
 * switch is dropped. Focus and like toggles (codes 2, 3) and single-post reloads (code 5) edit
 * rows of storeListData in place; that list is read by MyAdapter and written by the handler and by
 * the menu listeners.
 */
package com.android.dthb.ui.yh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dthb.ui.ImagePhotoViewActivity;
import com.android.dthb.ui.WeiboAtClickSpan;
import com.android.dxtk.util.FaceConversionUtil;
import com.android.dxtk.view.CustomProgressDialog;
import com.android.dxtk.view.XListView;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.PubDataList;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.DateStr;
import com.lorroza.cus.client.pub.util.ImageLoader;
import com.lorroza.cus.client.pub.util.JsonTool;
import com.lorroza.cus.client.pub.view.MyGridView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeiboActivity_YH extends Activity implements XListView.IXListViewListener {
	/**
	 * Sent as in_search_key by every list request. Only the popup row listeners and the code 7
	 * reply change it, and each time they also set QSTATUS.
	 */
	private String LISTSTATE = "0";// 0：全部 01：提到我的 02：特别关注 03：只看自己 4：只看别人 6：待审批 7：审批列表
	/**
	 * Sent as QSTATUS by postShareInfoList and geneItems. The popup rows 1 to 5 set "00", row 6
	 * sets "02", and row 7 sets "01"; the code 7 reply sets "01" or "00" depending on
	 * entrance_type.
	 */
	private String QSTATUS = "00";
	/**
	 * Written only by the code 7 reply, defaulting to "F" when SHARE_DELETE is null; only "T"
	 * makes text_row7 visible.
	 */
	private String DELETE_PERMISION = "F";// 是否可以删除 T：可以 F：不可以
	
	/**
	 * Read from the launching intent in onCreate, with "0" when the extra is absent. The value "2"
	 * makes the code 7 reply open the list as state "7" instead of "0".
	 */
	private String entrance_type = "0";
	/**
	 * Created when the first page of data arrives and set to null by every full reset. The next
	 * reply then builds a new adapter and attaches it to the list.
	 */
	private MyAdapter adapter;
	private DatabaseHelper dbHelper;
	private UserInfo user;
	private TextView title_tv, text_row1, text_row2, text_row3, text_row4, text_row5, text_row6, text_row7;
	private View mMidview;
	private Button write, search, back, upload;
	private XListView list;
	/**
	 * Rows currently shown, one map per post, with numeric fields read back as Double. Handler
	 * cases 2, 3 and 5 address rows here by the position carried in Message.arg1.
	 */
	List<Map<String, Object>> storeListData = new ArrayList<Map<String, Object>>();
	/**
	 * Holds the page from the latest code 1 reply; its rows are rewritten for display and then
	 * appended to storeListData.
	 */
	private List<Map<String, Object>> messageInfos = new ArrayList<Map<String, Object>>();
	/**
	 * Page number sent as currentPage. Resets to 1 on every full reset, and onLoadMore increments
	 * it before geneItems builds the request.
	 */
	private int current = 1;
	/**
	 * Page count from the latest code 1 reply. Load-more stays enabled only while total is greater
	 * than current.
	 */
	private int total = 1;
	/**
	 * Generation counter, incremented by each postShareInfoList call. geneItems and onLoadMore
	 * capture it, and the handler drops code 6 replies whose arg2 differs, so a late refresh
	 * cannot merge into a list that was reset after it started.
	 */
	private int listGen = 0;
	/**
	 * True until the first code 1 reply after a reset; that reply seeds both time bounds and then
	 * clears the flag.
	 */
	private boolean isfirst = true;
	/**
	 * Sent as in_datetime. Set to DateStr.yyyymmddStr() followed by "235959" in onCreate and on
	 * every full reset, then overwritten by the first code 1 reply.
	 */
	private String MIN_CREATE_TIME = "";
	/**
	 * Sent as in_max_time. Seeded by the first code 1 reply and moved forward by each refresh
	 * reply to the DATE_TIME of that reply's last row.
	 */
	private String MAX_CREATE_TIME = "";
	/**
	 * One shared progress dialog. Each request path replaces it, and the handler dismisses it at
	 * the start of every message, whatever the code.
	 */
	private CustomProgressDialog Dialog = null;// 加载提示
	/**
	 * Folder under external storage, created in onCreate if missing; it is passed to every
	 * ImageLoader and to the photo viewer.
	 */
	private String path = Environment.getExternalStorageDirectory() + "/wqsa/weibopic";// 微博图片文件夹
	/**
	 * Created in onCreate on the main thread and used only to delay refresh and load-more by 2000
	 * ms, so those runnables run on the main thread.
	 */
	private Handler mHandler;
	/**
	 * Filter menu popup. It is null whenever it was dismissed through popMenu or a row listener,
	 * and the next tap then builds a new one.
	 */
	private PopupWindow pop;
	private DisplayMetrics metrics;
	/**
	 * Screen position of the search button, filled on each tap and compared with popWidth against
	 * metrics.widthPixels.
	 */
	private int[] mviewpos = new int[2];
	private int popWidth = 480;
	/**
	 * Inflated once in onCreate; every PopupWindow built by popMenu wraps this same view, so the
	 * row listeners set in initLayout persist.
	 */
	private View MenuView = null;
	private int mpaddingLeft = 5;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@SuppressWarnings({ "unchecked" })
		@Override
		public void handleMessage(Message msg)
		{
			// Dismissing first hides the spinner for any reply, including failures and codes that
			// change nothing else.
			if (Dialog != null) {
				Dialog.dismiss();
			}
			switch (msg.what)
			{
				// First page of a list requested by postShareInfoList. A reply code of "00" means
				// success. The rows are appended, which relies on every reset path clearing
				// storeListData before requesting.
				case 1:
					PubDataList pubdatalist = (PubDataList) msg.obj;
					if (pubdatalist != null && "00".equals(pubdatalist.getCode()))
					{
						messageInfos = pubdatalist.getData();
						// The page count arrives as a string and is parsed into total for the
						// load-more check below.
						total = Integer.parseInt(pubdatalist.getPage().getPageCount());
						// Taken from the first row before the display rewrite below, so the stored
						// time bounds keep the server's format.
						String create_time = (String) messageInfos.get(0).get(
								"DATE_TIME");
						if (isfirst) {
							MIN_CREATE_TIME = create_time;
							MAX_CREATE_TIME = create_time;
							isfirst = false;
						}
						
						// For each row, any occurrence of DateStr.dayStr() in DATE_TIME and
						// ORGIN_TIME becomes 今天, and any occurrence of DateStr.yesterdayStr()
						// becomes 昨天. A null ORGIN_TIME is stored as "".
						for (int i = 0; i < messageInfos.size(); i++) {
							String time = (String) messageInfos.get(i).get(
									"DATE_TIME");
							time = time.replace(DateStr.dayStr(), "今天");
							time = time.replace(DateStr.yesterdayStr(), "昨天");
							
							String orgin_time = messageInfos.get(i).get(
									"ORGIN_TIME") == null ? "" : messageInfos
									.get(i).get("ORGIN_TIME").toString();
							orgin_time = orgin_time.replace(DateStr.dayStr(),
									"今天");
							orgin_time = orgin_time.replace(
									DateStr.yesterdayStr(), "昨天");
							
							messageInfos.get(i).put("DATE_TIME", time);
							messageInfos.get(i)
									.put("ORGIN_TIME", orgin_time);
						}
						
						storeListData.addAll(messageInfos);// 获取数据信息
						// After a reset the adapter is null, so the first data builds and attaches
						// a new one; later pages only notify.
						if (adapter == null)
						{
							adapter = new MyAdapter(WeiboActivity_YH.this);
							list.setAdapter(adapter);
						}
						else
						{
							adapter.notifyDataSetChanged();
						}
						// For example, with total 3 and current 1 load-more is enabled; with total
						// 1 and current 1 it is disabled.
						if (total > current)
							list.setPullLoadEnable(true);
						else
							list.setPullLoadEnable(false);
					}
					else
					{
						// On a null reply or a code other than "00", load-more is switched off.
						// The text is set only when no rows exist, so with rows already shown the
						// toast text stays empty.
						String str = "";
						if (storeListData.size() <= 0)
							str = "没有新的分享~";
						list.setPullLoadEnable(false);
						Toast toast = Toast.makeText(WeiboActivity_YH.this, str,
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
					break;
				// Reply to Fouse. arg1 is the row that was clicked. The new state is the opposite
				// of that row's FOCUS, and it is written to every row with the same EMPLOYEE_ID.
				// For example, clicking a row whose author is E with FOCUS 0 sets FOCUS to 1.0 on
				// all of E's rows.
				case 2:// 关注
					PubData pd_focus = (PubData) msg.obj;
					if (pd_focus != null && "00".equals(pd_focus.getCode()))
					{
						int i = msg.arg1;
						String employee_id = (String) storeListData.get(i).get("EMPLOYEE_ID");
						// FOCUS is read back with a Double cast here and in getView, so the new
						// values below are written as double to keep that cast valid.
						int focus = storeListData.get(i).get("FOCUS") == null ? 0
								: ((Double) storeListData.get(i).get("FOCUS"))
								.intValue();
						for (int j = 0; j < storeListData.size(); j++) {
							String e_id = (String) storeListData.get(j).get("EMPLOYEE_ID");
							if (employee_id.equals(e_id)) {
								if (focus == 0) {
									storeListData.get(j).put("FOCUS", (double) 1);
								}
								else {
									storeListData.get(j).put("FOCUS", (double) 0);
								}
							}
						}
						adapter.notifyDataSetChanged();
					}
					break;
				// Reply to Zan. It flips ISPRAISE on row arg1 and moves ZAN by one, but only for a
				// "00" reply. For example, ISPRAISE 0 with ZAN 4 becomes 1 and 5, and a second
				// toggle returns it to 0 and 4.
				case 3:// 点赞
					PubData pd_zan = (PubData) msg.obj;
					if (pd_zan != null)
						if ("00".equals(pd_zan.getCode()))
						{
							int i = msg.arg1;
							int ispraise = storeListData.get(i).get("ISPRAISE") == null ? 0
									: ((Double) storeListData.get(i).get("ISPRAISE"))
									.intValue();
							double zan = storeListData.get(i).get("ZAN") == null ? 0
									: (Double) storeListData.get(i).get("ZAN");
							if (ispraise == 0) {
								storeListData.get(i).put("ISPRAISE", (double) 1);
								storeListData.get(i).put("ZAN", (double) 1 + zan);
							}
							else {
								storeListData.get(i).put("ISPRAISE", (double) 0);
								storeListData.get(i).put("ZAN", (double) -1 + zan);
							}
							adapter.notifyDataSetChanged();
						}
					break;
				// Reply to update(). No branch changes any state, so the only visible effect is
				// the dialog dismissal above.
				case 4:// 更新查看人信息
					PubData pd_read = (PubData) msg.obj;
					if (pd_read != null) {
						if ("99".equals(pd_read.getCode())) {
						}
					}
					break;
				// Reply to postsignalList, sent after a comment screen returns type 0. The first
				// returned row gets the same time rewrite as a page and replaces row arg1.
				case 5:// 更新单条微博
					PubDataList pubdatalist_signal = (PubDataList) msg.obj;
					if (pubdatalist_signal != null && "00".equals(pubdatalist_signal.getCode())) {
						Map<String, Object> tmp = pubdatalist_signal.getData().get(0);
						int pos = msg.arg1;
						
						String time = (String) tmp.get("DATE_TIME");
						time = time.replace(DateStr.dayStr(), "今天");
						time = time.replace(DateStr.yesterdayStr(), "昨天");
						
						String orgin_time = tmp.get("ORGIN_TIME") == null ? "" : tmp.get("ORGIN_TIME").toString();
						orgin_time = orgin_time.replace(DateStr.dayStr(), "今天");
						orgin_time = orgin_time.replace(DateStr.yesterdayStr(), "昨天");
						
						tmp.put("DATE_TIME", time);
						tmp.put("ORGIN_TIME", orgin_time);
						
						// set keeps the list length, so the positions of the other rows, and the
						// click listeners bound to them, stay valid.
						storeListData.set(pos, tmp);// 获取数据信息
						
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
					break;
				// Reply to geneItems. arg1 is 0 for load-more and 1 for refresh, and arg2 is the
				// generation captured when the request was made.
				case 6:
					// A reply from an earlier generation belongs to a list that has since been
					// reset, so it is ignored.
					if (msg.arg2 != listGen) {
						break;
					}
					List<Map<String, Object>> messageInfos_tmp = new ArrayList<Map<String, Object>>();
					PubDataList pubdatalist6 = (PubDataList) msg.obj;
					int type = msg.arg1;
					messageInfos_tmp = pubdatalist6.getData();
					
					if (messageInfos_tmp != null) {
						// Load-more appends the rows and scrolls to the last one.
						if (type == 0) {// 加载更多
							for (int i = 0; i < messageInfos_tmp.size(); i++) {
								String time = (String) messageInfos_tmp.get(i).get("DATE_TIME");
								time = time.replace(DateStr.dayStr(), "今天");
								time = time.replace(DateStr.yesterdayStr(), "昨天");
								messageInfos_tmp.get(i).put("DATE_TIME", time);
								
								String orgin_time = messageInfos_tmp.get(i).get("ORGIN_TIME") == null ? ""
										: messageInfos_tmp
										.get(i).get("ORGIN_TIME")
										.toString();
								orgin_time = orgin_time.replace(DateStr.dayStr(), "今天");
								orgin_time = orgin_time.replace(DateStr.yesterdayStr(), "昨天");
								messageInfos_tmp.get(i).put("ORGIN_TIME", orgin_time);
							}
							
							storeListData.addAll(messageInfos_tmp);
							if (messageInfos_tmp != null)
								messageInfos_tmp.clear();
							
							/**
							 * 加载更多 显示当前位置
							 */
							list.setSelection(storeListData.size() - 1);
						}
						else if (type == 1) {
							// The newest bound is the DATE_TIME of the reply's last row, read
							// before the display rewrite. An empty reply keeps the previous
							// MAX_CREATE_TIME.
							String create_time = messageInfos_tmp.isEmpty() ? MAX_CREATE_TIME
									: (String) messageInfos_tmp.get(messageInfos_tmp.size() - 1)
									.get("DATE_TIME");
							MAX_CREATE_TIME = create_time;
							for (int i = 0; i < messageInfos_tmp.size(); i++) {
								String time = (String) messageInfos_tmp.get(i).get("DATE_TIME");
								time = time.replace(DateStr.dayStr(), "今天");
								time = time.replace(DateStr.yesterdayStr(), "昨天");
								messageInfos_tmp.get(i).put("DATE_TIME", time);
								
								String orgin_time = messageInfos_tmp.get(i).get("ORGIN_TIME") == null ? ""
										: messageInfos_tmp
										.get(i).get("ORGIN_TIME").toString();
								orgin_time = orgin_time.replace(DateStr.dayStr(), "今天");
								orgin_time = orgin_time.replace(DateStr.yesterdayStr(), "昨天");
								messageInfos_tmp.get(i)
										.put("ORGIN_TIME", orgin_time);
							}
							
							// New rows go in front of the existing ones. For example, existing [A,
							// B] with reply [N1, N2] becomes [N1, N2, A, B]. The copy must happen
							// before the clear, and refilling the same list object keeps the
							// adapter pointed at it.
							messageInfos_tmp.addAll(storeListData);
							if (storeListData != null)
								storeListData.clear();
							storeListData.addAll(messageInfos_tmp);
							
							/**
							 * 刷新 显示当前位置
							 */
							list.setSelection(0);
						}
						if (adapter == null) {
							adapter = new MyAdapter(WeiboActivity_YH.this);
							list.setAdapter(adapter);
						}
						else {
							adapter.notifyDataSetChanged();
						}
						System.out.println("jjjjjjjjjjjjjj+" + String.valueOf(total));
						System.out.println("jjjjjjjjjjjjjj+" + String.valueOf(current));
						// Code 6 replies never update total, so this compares against the page
						// count from the last code 1 reply. Only load-more shows the last-page
						// toast.
						if (total > current)
							list.setPullLoadEnable(true);
						else {
							if (type == 0) {
								Toast.makeText(WeiboActivity_YH.this, "已经是最后一页哦~ ",
										Toast.LENGTH_SHORT).show();
							}
							list.setPullLoadEnable(false);
						}
					}
					break;
				// Reply to getDeletePermision. SHARE_DELETE comes from the first row.
				// entrance_type then chooses the starting filter and its highlight, and the first
				// page is requested. A null or empty reply shows a toast and loads no list.
				case 7:
					PubDataList pdl_list = (PubDataList) msg.obj;
					if (pdl_list != null && pdl_list.getData() != null && pdl_list.getData().size() > 0) {
						List<Map<String, Object>> temp_List = pdl_list.getData();
						DELETE_PERMISION = temp_List.get(0)
								.get("SHARE_DELETE") == null ? "F" : (String) temp_List.get(0).get("SHARE_DELETE");
						if ("T".equals(DELETE_PERMISION)) {
							text_row7.setVisibility(View.VISIBLE);
						}
						else {
							text_row7.setVisibility(View.GONE);
						}
						
						if ("2".equals(entrance_type)) {
							QSTATUS = "01";
							LISTSTATE = "7";
							search.setText("审批列表");
							text_row5.setBackgroundColor(0xFF767C87);
							text_row2.setBackgroundColor(0xFF767C87);
							text_row3.setBackgroundColor(0xFF767C87);
							text_row4.setBackgroundColor(0xFF767C87);
							text_row1.setBackgroundColor(0xFF767C87);
							text_row6.setBackgroundColor(0xFF767C87);
							text_row7.setBackgroundColor(0xFF5E6473);
						}
						else {
							QSTATUS = "00";
							LISTSTATE = "0";
							search.setText("全部");
							text_row5.setBackgroundColor(0xFF767C87);
							text_row2.setBackgroundColor(0xFF767C87);
							text_row3.setBackgroundColor(0xFF767C87);
							text_row4.setBackgroundColor(0xFF767C87);
							text_row1.setBackgroundColor(0xFF5E6473);
							text_row6.setBackgroundColor(0xFF767C87);
							text_row7.setBackgroundColor(0xFF767C87);
						}
						// The first list request of the screen is made only here, so the feed
						// appears only after the permission query returns rows.
						postShareInfoList(user.getUserId(), user.getCompId(),LISTSTATE);
					}
					else {
						Toast.makeText(WeiboActivity_YH.this, "网络异常，获取数据失败~ ", Toast.LENGTH_SHORT).show();
					}
					break;
			}
		}
	};
	
	/**
	 * The order matters: the views and the user record come first, then MenuView and initLayout,
	 * because the role check reads text_row6. The permission request comes last and starts the
	 * chain that loads the list.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_list_yh);
		mMidview = findViewById(R.id.title_view);
		upload = (Button) mMidview.findViewById(R.id.btn_next);
		back = (Button) mMidview.findViewById(R.id.btn_back);
		back.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WeiboActivity_YH.this.finish();
			}
		});
		upload.setVisibility(View.GONE);
		title_tv = (TextView) mMidview.findViewById(R.id.title_text);
		title_tv.setText("工作分享");
		
		write = (Button) findViewById(R.id.write);
		search = (Button) findViewById(R.id.search);
		
		list = (XListView) findViewById(R.id.weibolists);
		dbHelper = new DatabaseHelper(this);
		// The logged-in user read from the local database supplies the user id and company id for
		// every request in this class.
		user = dbHelper.getUserInfo();
		
		mHandler = new Handler();
		
		// End-of-day bound for the first request. The first code 1 reply overwrites it.
		MIN_CREATE_TIME = DateStr.yyyymmddStr() + "235959";
		entrance_type = getIntent().getStringExtra("entrance_type") == null ? "0"
				: getIntent().getStringExtra("entrance_type");
		
		// Registers this activity for the list's pull callbacks, onRefresh and onLoadMore.
		list.setXListViewListener(this, list.getId());
		
		File destDir = new File(path);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		metrics = new DisplayMetrics();
		
		// Opens the post editor with request code 1; onActivityResult answers a RESULT_OK with a
		// refresh.
		write.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(WeiboActivity_YH.this,
						WeiboDetailActivity_YH.class);
				startActivityForResult(i, 1);
			}
		});
		
		search.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				v.getLocationOnScreen(mviewpos);
				
				// Overflow of the popup past the right edge. For example, with the button at x
				// 400, a screen width of 720 and popWidth 480, 880 >= 720 gives mpaddingLeft = 400
				// - 240 = 160.
				if (mviewpos[0] + popWidth >= metrics.widthPixels) {
					mpaddingLeft = mviewpos[0]-(metrics.widthPixels - popWidth);					
				}
				popMenu(MenuView, v);
				
			}
		});
		// Must be inflated before initLayout, which looks up the menu rows inside this view.
		MenuView = getLayoutInflater().inflate(R.layout.weibo_pop, null);
		initLayout();
		
		// Users whose role type is "40" do not get the 待审批 row.
		if ("40".equals(dbHelper.getUserInfo().getRoletype())) {
			text_row6.setVisibility(View.GONE);
		}
		else {
			text_row6.setVisibility(View.VISIBLE);
		}
		
		// The permission query shows the dialog and leads to the first list load. update() then
		// records the reader on a separate thread, and its code 4 reply only dismisses the dialog.
		getDeletePermision();
		update();
	}
	
	/**
	 * 初始化下拉界面
	 */
	public void initLayout() {
		
		text_row1 = (TextView) MenuView.findViewById(R.id.all);
		text_row2 = (TextView) MenuView.findViewById(R.id.special);
		text_row3 = (TextView) MenuView.findViewById(R.id.focus);
		text_row4 = (TextView) MenuView.findViewById(R.id.except);
		text_row5 = (TextView) MenuView.findViewById(R.id.contain);
		text_row6 = (TextView) MenuView.findViewById(R.id.un_approval); // 待审批
		text_row7 = (TextView) MenuView.findViewById(R.id.need_approval); // 审批列表
		// Highlights the row that matches LISTSTATE, using 0xFF5E6473 for the selected row and
		// 0xFF767C87 for the rest. In onCreate LISTSTATE is still "0", so row 1 is selected.
		if ("0".equals(LISTSTATE)) {
			text_row1.setBackgroundColor(0xFF5E6473);
			text_row2.setBackgroundColor(0xFF767C87);
			text_row3.setBackgroundColor(0xFF767C87);
			text_row4.setBackgroundColor(0xFF767C87);
			text_row5.setBackgroundColor(0xFF767C87);
			text_row6.setBackgroundColor(0xFF767C87);
			text_row7.setBackgroundColor(0xFF767C87);
		}
		else if ("01".equals(LISTSTATE)) {
			text_row2.setBackgroundColor(0xFF5E6473);
			text_row1.setBackgroundColor(0xFF767C87);
			text_row3.setBackgroundColor(0xFF767C87);
			text_row4.setBackgroundColor(0xFF767C87);
			text_row5.setBackgroundColor(0xFF767C87);
			text_row6.setBackgroundColor(0xFF767C87);
			text_row7.setBackgroundColor(0xFF767C87);
		}
		else if ("02".equals(LISTSTATE)) {
			text_row3.setBackgroundColor(0xFF5E6473);
			text_row2.setBackgroundColor(0xFF767C87);
			text_row1.setBackgroundColor(0xFF767C87);
			text_row4.setBackgroundColor(0xFF767C87);
			text_row5.setBackgroundColor(0xFF767C87);
			text_row6.setBackgroundColor(0xFF767C87);
			text_row7.setBackgroundColor(0xFF767C87);
		}
		else if ("03".equals(LISTSTATE)) {
			text_row5.setBackgroundColor(0xFF5E6473);
			text_row2.setBackgroundColor(0xFF767C87);
			text_row3.setBackgroundColor(0xFF767C87);
			text_row4.setBackgroundColor(0xFF767C87);
			text_row1.setBackgroundColor(0xFF767C87);
			text_row6.setBackgroundColor(0xFF767C87);
			text_row7.setBackgroundColor(0xFF767C87);
		}
		else if ("4".equals(LISTSTATE)) {
			text_row4.setBackgroundColor(0xFF5E6473);
			text_row2.setBackgroundColor(0xFF767C87);
			text_row3.setBackgroundColor(0xFF767C87);
			text_row1.setBackgroundColor(0xFF767C87);
			text_row5.setBackgroundColor(0xFF767C87);
			text_row6.setBackgroundColor(0xFF767C87);
			text_row7.setBackgroundColor(0xFF767C87);
		}
		else if ("6".equals(LISTSTATE)) {
			text_row4.setBackgroundColor(0xFF767C87);
			text_row2.setBackgroundColor(0xFF767C87);
			text_row3.setBackgroundColor(0xFF767C87);
			text_row1.setBackgroundColor(0xFF767C87);
			text_row5.setBackgroundColor(0xFF767C87);
			text_row6.setBackgroundColor(0xFF5E6473);
			text_row7.setBackgroundColor(0xFF767C87);
		}
		else if ("7".equals(LISTSTATE)) {
			text_row4.setBackgroundColor(0xFF767C87);
			text_row2.setBackgroundColor(0xFF767C87);
			text_row3.setBackgroundColor(0xFF767C87);
			text_row1.setBackgroundColor(0xFF767C87);
			text_row5.setBackgroundColor(0xFF767C87);
			text_row6.setBackgroundColor(0xFF767C87);
			text_row7.setBackgroundColor(0xFF5E6473);
		}
		// Every row listener does the same full reset: set the filter, highlight the row, return
		// MIN_CREATE_TIME to end of day, set page 1 and total 1, re-enable both pulls, empty the
		// rows, drop the adapter, set isfirst, relabel the button, request page one and close the
		// popup.
		text_row1.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				/*
				 * 全部 0
				 */
				LISTSTATE = "0";
				QSTATUS = "00";
				text_row1.setBackgroundColor(0xFF5E6473);
				text_row2.setBackgroundColor(0xFF767C87);
				text_row3.setBackgroundColor(0xFF767C87);
				text_row4.setBackgroundColor(0xFF767C87);
				text_row5.setBackgroundColor(0xFF767C87);
				MIN_CREATE_TIME = DateStr.yyyymmddStr()
						+ "235959";
				current = 1;
				total = 1;
				list.setPullLoadEnable(true);
				list.setPullRefreshEnable(true);
				storeListData.clear();
				// The old adapter is notified while the list still holds it, so the list shows
				// zero rows until the new reply builds a fresh adapter.
				if (adapter != null)
					adapter.notifyDataSetChanged();
				adapter = null;
				// isfirst makes the next code 1 reply reseed both time bounds from its first row.
				isfirst = true;
				search.setText("全部");
				
				postShareInfoList(user.getUserId(), user.getCompId(),LISTSTATE);
				// The popup is nulled after dismissal so the next popMenu call builds a new one.
				if (pop.isShowing()) {
					pop.dismiss();
					pop = null;
				}
			}
		});
		
		// Same reset as row 1, for state "01" with QSTATUS "00".
		text_row2.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/*
				 * 提到我的 01
				 */
				LISTSTATE = "01";
				QSTATUS = "00";
				text_row2.setBackgroundColor(0xFF5E6473);
				text_row1.setBackgroundColor(0xFF767C87);
				text_row3.setBackgroundColor(0xFF767C87);
				text_row4.setBackgroundColor(0xFF767C87);
				text_row5.setBackgroundColor(0xFF767C87);
				MIN_CREATE_TIME = DateStr.yyyymmddStr()
						+ "235959";
				current = 1;
				total = 1;
				list.setPullLoadEnable(true);
				list.setPullRefreshEnable(true);
				storeListData.clear();
				if (adapter != null)
					adapter.notifyDataSetChanged();
				adapter = null;
				isfirst = true;
				search.setText("提到我的");
				
				postShareInfoList(user.getUserId(), user.getCompId(),LISTSTATE);
				if (pop.isShowing()) {
					pop.dismiss();
					pop = null;
				}
			}
		});
		
		// Same reset, for state "02" with QSTATUS "00".
		text_row3.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/*
				 * 特别关注 02 只筛选特别关注人的微博
				 */
				LISTSTATE = "02";
				QSTATUS = "00";
				text_row3.setBackgroundColor(0xFF5E6473);
				text_row2.setBackgroundColor(0xFF767C87);
				text_row1.setBackgroundColor(0xFF767C87);
				text_row4.setBackgroundColor(0xFF767C87);
				text_row5.setBackgroundColor(0xFF767C87);
				MIN_CREATE_TIME = DateStr.yyyymmddStr()
						+ "235959";
				current = 1;
				total = 1;
				list.setPullLoadEnable(true);
				list.setPullRefreshEnable(true);
				storeListData.clear();
				if (adapter != null)
					adapter.notifyDataSetChanged();
				adapter = null;
				isfirst = true;
				search.setText("特别关注");
				
				postShareInfoList(user.getUserId(), user.getCompId(),LISTSTATE);
				if (pop.isShowing()) {
					pop.dismiss();
					pop = null;
				}
			}
		});
		
		// Same reset, for state "4" with QSTATUS "00".
		text_row4.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/*
				 * 4| 只看别人的
				 */
				LISTSTATE = "4";
				QSTATUS = "00";
				text_row4.setBackgroundColor(0xFF5E6473);
				text_row2.setBackgroundColor(0xFF767C87);
				text_row3.setBackgroundColor(0xFF767C87);
				text_row1.setBackgroundColor(0xFF767C87);
				text_row5.setBackgroundColor(0xFF767C87);
				MIN_CREATE_TIME = DateStr.yyyymmddStr()
						+ "235959";
				current = 1;
				total = 1;
				list.setPullLoadEnable(true);
				list.setPullRefreshEnable(true);
				storeListData.clear();
				if (adapter != null)
					adapter.notifyDataSetChanged();
				adapter = null;
				isfirst = true;
				search.setText("只看别人");
				
				postShareInfoList(user.getUserId(), user.getCompId(),LISTSTATE);
				if (pop.isShowing()) {
					pop.dismiss();
					pop = null;
				}
			}
		});
		
		// Same reset, for state "03" with QSTATUS "00".
		text_row5.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/*
				 * 只看自己的 03 只筛选自己的微博
				 */
				LISTSTATE = "03";
				QSTATUS = "00";
				text_row5.setBackgroundColor(0xFF5E6473);
				text_row2.setBackgroundColor(0xFF767C87);
				text_row3.setBackgroundColor(0xFF767C87);
				text_row4.setBackgroundColor(0xFF767C87);
				text_row1.setBackgroundColor(0xFF767C87);
				MIN_CREATE_TIME = DateStr.yyyymmddStr()
						+ "235959";
				current = 1;
				total = 1;
				list.setPullLoadEnable(true);
				list.setPullRefreshEnable(true);
				storeListData.clear();
				if (adapter != null)
					adapter.notifyDataSetChanged();
				adapter = null;
				isfirst = true;
				search.setText("只看自己");
				
				postShareInfoList(user.getUserId(), user.getCompId(),LISTSTATE);
				if (pop.isShowing()) {
					pop.dismiss();
					pop = null;
				}
			}
		});
		
		text_row6.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/*
				 * 待审批 6
				 */
				LISTSTATE = "6";
				// This is the only filter that sends QSTATUS "02".
				QSTATUS = "02";
				text_row6.setBackgroundColor(0xFF5E6473);
				text_row2.setBackgroundColor(0xFF767C87);
				text_row3.setBackgroundColor(0xFF767C87);
				text_row4.setBackgroundColor(0xFF767C87);
				text_row1.setBackgroundColor(0xFF767C87);
				text_row5.setBackgroundColor(0xFF767C87);
				text_row7.setBackgroundColor(0xFF767C87);
				MIN_CREATE_TIME = DateStr.yyyymmddStr()
						+ "235959";
				current = 1;
				total = 1;
				list.setPullLoadEnable(true);
				list.setPullRefreshEnable(true);
				storeListData.clear();
				if (adapter != null)
					adapter.notifyDataSetChanged();
				adapter = null;
				isfirst = true;
				search.setText("待审批");
				
				postShareInfoList(user.getUserId(), user.getCompId(),LISTSTATE);
				if (pop.isShowing()) {
					pop.dismiss();
					pop = null;
				}
			}
		});
		
		text_row7.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/*
				 * 审批列表 7
				 */
				LISTSTATE = "7";
				// Uses QSTATUS "01", the same state the code 7 reply picks when entrance_type is
				// "2".
				QSTATUS = "01";
				text_row5.setBackgroundColor(0xFF767C87);
				text_row2.setBackgroundColor(0xFF767C87);
				text_row3.setBackgroundColor(0xFF767C87);
				text_row4.setBackgroundColor(0xFF767C87);
				text_row1.setBackgroundColor(0xFF767C87);
				text_row6.setBackgroundColor(0xFF767C87);
				text_row7.setBackgroundColor(0xFF5E6473);
				MIN_CREATE_TIME = DateStr.yyyymmddStr()
						+ "235959";
				current = 1;
				total = 1;
				list.setPullLoadEnable(true);
				list.setPullRefreshEnable(true);
				storeListData.clear();
				if (adapter != null)
					adapter.notifyDataSetChanged();
				adapter = null;
				isfirst = true;
				search.setText("审批列表");
				
				postShareInfoList(user.getUserId(), user.getCompId(),LISTSTATE);
				if (pop.isShowing()) {
					pop.dismiss();
					pop = null;
				}
			}
		});
		
	}
	
	
	// 获取删除权限
	private void getDeletePermision() {
		// Shows the dialog and hands the service the handler and code 7, which matches the
		// handler's case 7. No user fields are sent, only the query key.
		Dialog = CustomProgressDialog.createDialog(WeiboActivity_YH.this);
		Dialog.show();
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("sqlType", "sql");
		resMap.put("sqlKey", "sql_get_weibo_delete_permission");
		new PubCommonServiceImpl().loadDataList(resMap, handler, 7);
	}
	
	/**
	 * 获取微博列表
	 */
	private void postShareInfoList(String t_id, String t_comp, String liststate) {
		
		// Serializes the filter and time bounds, then splices in a page object by dropping the
		// last character of the JSON. For example, {"a":"b"} becomes
		// {"a":"b","page":{"currentPage":"1","pageRecordCount":"3"}}. This relies on maptojson
		// ending with the object's closing brace. The page size is fixed at 3.
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("compId", t_comp);// 公司ID
		resMap.put("empId", t_id); // USERID
		resMap.put("in_datetime", MIN_CREATE_TIME); // 最小时间
		resMap.put("in_max_time", MAX_CREATE_TIME); // 最大时间
		resMap.put("in_search_key", liststate); // 不同条件
		resMap.put("QSTATUS", QSTATUS);
		resMap.put("sqlType", "sql");
		resMap.put("sqlKey", "sql_weibo_list_client_new");
		String reqxml = JsonTool.maptojson(resMap);
		// Every full-list request starts a new generation, so older geneItems replies are dropped.
		listGen++;
		System.out.println("current1>>>>>>>>>>>" + String.valueOf(current));
		reqxml = reqxml.substring(0, reqxml.length() - 1);
		reqxml += ",\"page\":{\"currentPage\":\"" + String.valueOf(current)
				+ "\",\"pageRecordCount\":\"" + 3 + "\"}}";
		resMap.clear();
		System.out.println("current2>>>>>>>>>>>" + String.valueOf(current));
		// A new dialog is made only when none is showing, so an already visible spinner is reused.
		if (Dialog == null || !Dialog.isShowing()) {
			Dialog = CustomProgressDialog.createDialog(WeiboActivity_YH.this);
			Dialog.show();
		}
		// The reply comes back as code 1, with arg1 0.
		getBlogInfoList(reqxml, 1, 0);
	}
	
	/**
	 * Builds the same request for a single post with the sql_weibo_signal_client key and weibo_id
	 * added. It leaves listGen unchanged, and its code 5 reply carries pos so the handler replaces
	 * that row.
	 */
	private void postsignalList(String t_id, String t_comp, String liststate, String weibo_id, int pos) {
		
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("compId", t_comp);// 公司ID
		resMap.put("empId", t_id); // USERID
		resMap.put("in_datetime", MIN_CREATE_TIME); // 最小时间
		resMap.put("in_max_time", MAX_CREATE_TIME); // 最大时间
		resMap.put("in_search_key", liststate); // 不同条件
		resMap.put("weibo_id", weibo_id);
		resMap.put("sqlType", "sql");
		resMap.put("sqlKey", "sql_weibo_signal_client");
		String reqxml = JsonTool.maptojson(resMap);
		reqxml = reqxml.substring(0, reqxml.length() - 1);
		reqxml += ",\"page\":{\"currentPage\":\"" + String.valueOf(current) + "\",\"pageRecordCount\":\"" + 3 + "\"}}";
		resMap.clear();
		Dialog = CustomProgressDialog.createDialog(WeiboActivity_YH.this);
		Dialog.show();
		getBlogInfoList(reqxml, 5, pos);
	}
	
	/**
	 * 更新查看人 信息
	 */
	private void update() {
		
		// The request carries only the current user id. Its code 4 reply changes nothing but the
		// dialog.
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("empId", user.getUserId());
		resMap.put("sqlType", "sql");
		resMap.put("sqlKey", "sql_update_weibo_reader");
		String xml2 = JsonTool.maptojson(resMap);
		resMap.clear();
		updateReader(xml2);
	}
	
	/**
	 * 获取微博列表
	 */
	private void getBlogInfoList(final String reqxml, final int type, final int pos)
	{
		// Runs the blocking loadDataList off the main thread and posts the result with what set to
		// type and arg1 set to pos. The result may be null, which the code 1 and code 5 cases
		// check before use.
		new Thread()
		{
			public void run()
			{
				PubDataList pubdatalist = new PubCommonServiceImpl()
						.loadDataList(reqxml);
				Message msg = handler.obtainMessage();
				msg.obj = pubdatalist;
				msg.what = type;
				msg.arg1 = pos;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	
	/**
	 * 查看微博人更新
	 */
	public void updateReader(final String xml)
	{
		// Posts the update result as code 4, with no position.
		new Thread()
		{
			public void run()
			{
				PubData pubdatalist = new PubCommonServiceImpl().updateData(xml);
				Message msg = handler.obtainMessage();
				msg.obj = pubdatalist;
				msg.what = 4;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * 关注人 / 取消关注人
	 */
	private void Fouse(final String reqxml, final int type)
	{
		// Posts the follow or unfollow result as code 2, with the clicked row position in arg1;
		// case 2 reads the author id from that row.
		new Thread()
		{
			public void run()
			{
				PubData pubdatalist = new PubCommonServiceImpl().updateData(reqxml);
				Message msg = handler.obtainMessage();
				msg.obj = pubdatalist;
				msg.what = 2;
				msg.arg1 = type;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	
	/**
	 * 点赞 或取消点赞
	 */
	private void Zan(final String reqxml, final int type)
	{
		// Posts the like or unlike result as code 3, with the row position in arg1.
		new Thread()
		{
			public void run()
			{
				PubData pubdatalist = new PubCommonServiceImpl().updateData(reqxml);
				Message msg = handler.obtainMessage();
				msg.obj = pubdatalist;
				msg.what = 3;
				msg.arg1 = type;
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Builds and sends a refresh or load-more request on a worker thread. The type string must be
	 * "onLoadMore" or "onRefresh". Load-more sends the list key with a page object; refresh sends
	 * the refresh key with no page object, bounded only by the two times.
	 */
	private void geneItems(final String type) {
		// Captured on the calling thread before the worker starts, so a reset made while the
		// request is in flight makes this reply stale.
		final int gen = listGen;
		Log.e("type>>>>>>>>>>>>>>>>>>", type);
		new Thread() {
			@Override
			public void run() {
				
				String reqxml_list = "";
				String reqxml_refresh = "";
				
				Map<String, Object> resMap = new HashMap<String, Object>();
				resMap.put("compId", user.getCompId());// 公司ID
				resMap.put("empId", user.getUserId()); // USERID
				// The fields are read on the worker thread when it runs, so they reflect the state
				// at that moment, not at call time.
				resMap.put("in_datetime", MIN_CREATE_TIME); // 最小时间
				resMap.put("in_max_time", MAX_CREATE_TIME); // 最大时间
				resMap.put("QSTATUS", QSTATUS);
				resMap.put("in_search_key", LISTSTATE); // 不同条件
				resMap.put("sqlType", "sql");
				String reqxml = "";
				if (type.equals("onLoadMore")) {// 加载更多
					resMap.put("sqlKey", "sql_weibo_list_client_new");
					reqxml_list = JsonTool.maptojson(resMap);
					reqxml_list = reqxml_list.substring(0,
							reqxml_list.length() - 1);
					reqxml_list += ",\"page\":{\"currentPage\":\"" + String.valueOf(current)
							+ "\",\"pageRecordCount\":\"" + 3 + "\"}}";
					
					reqxml = reqxml_list;
				}
				else if (type.equals("onRefresh")) {// 刷新
					resMap.put("sqlKey", "sql_weibo_refresh_client_new");
					reqxml_refresh = JsonTool.maptojson(resMap);
					
					reqxml = reqxml_refresh;
				}
				resMap.clear();
				List<Map<String, Object>> messageInfos_tmp1 = new ArrayList<Map<String, Object>>();
				PubDataList pubdatalist = new PubCommonServiceImpl()
						.loadDataList(reqxml);
				// A non-null result goes to handler case 6 with the generation in arg2 and the
				// direction in arg1.
				if (pubdatalist != null) {
					Message msg = handler.obtainMessage();
					msg.obj = pubdatalist;
					msg.what = 6;
					msg.arg2 = gen;
					if ("onLoadMore".equals(type)) {
						msg.arg1 = 0;
					}
					else if ("onRefresh".equals(type)) {
						msg.arg1 = 1;
					}
					handler.sendMessage(msg);
				}
				else {
					// A null load-more result is treated as the end of the list. The view and
					// toast calls are posted to the UI thread; a null refresh result does nothing.
					if (type.equals("onLoadMore")) {
						// 界面操作须在主线程执行
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								list.setPullLoadEnable(false);
								Toast.makeText(WeiboActivity_YH.this, "已经是最后一页哦~ ",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
					else if (type.equals("onRefresh")) {
					}
				}
			}
		}.start();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 comes from the editor and the forward screen; a RESULT_OK answer triggers
		// a refresh.
		switch (requestCode) {
			case 0:
				// Request code 0 comes from the comment screens, which
				// pass back the row position, the post id and a type.
				if (resultCode == RESULT_OK) {
					int pos = data.getIntExtra("pos", 0);
					String weibo_id = data.getStringExtra("weibo_id");
					int type = data.getIntExtra("type", 0);
					System.out.println("type>>>>>>>>" + String.valueOf(type));
					// Type 0 reloads one row, type 1 removes it, and any other type rebuilds the
					// whole list from page one.
					if (type == 0) {// 更新单条微博
						postsignalList(user.getUserId(),
								user.getCompId(), LISTSTATE, weibo_id, pos);
					}
					else if (type == 1) {// 删除微博
						// Removing shifts later rows down by one. The row listeners read
						// storeListData at click time, and getView rebinds them after the notify.
						storeListData.remove(pos);
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}
					else {// 回传全部刷新
						// Same reset as the filter rows, except that isfirst is left as it is, and
						// adapter.notifyDataSetChanged() is called without a null check.
						MIN_CREATE_TIME = DateStr.yyyymmddStr()
								+ "235959";
						current = 1;
						total = 1;
						list.setPullLoadEnable(true);
						list.setPullRefreshEnable(true);
						storeListData.clear();
						adapter.notifyDataSetChanged();
						adapter = null;
						
						postShareInfoList(user.getUserId(),
								user.getCompId(), LISTSTATE);
					}
				}
				break;
			case 1:
				if (resultCode == RESULT_OK)
					geneItems("onRefresh");
				break;
			default:
				break;
		}
		
	}
	
	/**
	 * 完成拉动刷新
	 */
	private void onLoad()
	{
		// Called right after geneItems starts, so the indicators stop before the reply arrives.
		list.stopRefresh();
		list.stopLoadMore();
		list.setRefreshTime("刚刚");
	}
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh(int view_id)
	{
		// Waits 2000 ms on the main thread before requesting, then stops the indicators.
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				list.setPullRefreshEnable(true);
				geneItems("onRefresh");
				onLoad();
			}
		}, 2000);
	}
	
	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore(int view_id)
	{
		// The generation is captured when the pull starts. If a reset happens during the 2000 ms
		// delay, the runnable only stops the indicators and the page number is left unchanged.
		final int gen = listGen;
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (gen != listGen) {
					onLoad();
					return;
				}
				// Moves to the next page before building the request. For example, current 1
				// becomes 2, and geneItems asks for page 2.
				current++;
				geneItems("onLoadMore");
				onLoad();
			}
		}, 2000);
	}
	

	/**
	 * Binds each storeListData row to a weibo_list_item view. It reads every field by key with an
	 * empty or zero default, and sets click listeners that open other screens or send focus and
	 * like requests.
	 */
	class MyAdapter extends BaseAdapter
	{
		private String TAG = "MyAdapter";
		private Context context;
		private MyGridViewAdapter gridviewadapter;
		private MyGridViewAdapter detailgridviewadapter;
		private ImageLoader asyncImageLoader;
		
		public MyAdapter(Context context)
		{
			this.context = context;
			// Each new adapter builds its own avatar loader, using the folder at path and the
			// default avatar drawable.
			asyncImageLoader = new ImageLoader(WeiboActivity_YH.this, path,
					R.drawable.weibo_icon_avatar, true, false);
		}
		
		@Override
		public int getCount()
		{
			return storeListData.size();
		}
		
		@Override
		public List<Map<String, Object>> getItem(int arg0)
		{
			return (List) storeListData.get(arg0);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			LayoutInflater inflater = LayoutInflater.from(context);
			// Child views are looked up once per inflated row and kept in the tag; recycled rows
			// reuse the holder.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = inflater.inflate(R.layout.weibo_list_item, null);
				vh.comment = (TextView) convertView
						.findViewById(R.id.comment);
				vh.fouse = (Button) convertView.findViewById(R.id.fouse);
				vh.image_bg = (ImageView) convertView
						.findViewById(R.id.image_bg);
				vh.linear_addr = (LinearLayout) convertView
						.findViewById(R.id.linear_addr);
				vh.linear_arrow = (LinearLayout) convertView
						.findViewById(R.id.linear_arrow);
				vh.linear_comment = (LinearLayout) convertView
						.findViewById(R.id.linear_comment);
				vh.linear_praise = (LinearLayout) convertView
						.findViewById(R.id.linear_praise);
				vh.linear_transmit = (LinearLayout) convertView
						.findViewById(R.id.linear_transmit);
				vh.linear_zan = (LinearLayout) convertView
						.findViewById(R.id.linear_zan);
				vh.orginal_image_bg = (ImageView) convertView
						.findViewById(R.id.orginal_image_bg);
				vh.orginal_weibo_content = (TextView) convertView
						.findViewById(R.id.orginal_weibo_content);
				vh.orginal_weibo_name = (TextView) convertView
						.findViewById(R.id.orginal_weibo_name);
				vh.orginal_weibo_time = (TextView) convertView
						.findViewById(R.id.orginal_weibo_time);
				vh.orignal = (LinearLayout) convertView
						.findViewById(R.id.orignal);
				vh.pic_layout = (RelativeLayout) convertView
						.findViewById(R.id.pic_layout);
				vh.pic_layout_detail = (RelativeLayout) convertView
						.findViewById(R.id.pic_layout_detail);
				vh.picgridview = (MyGridView) convertView
						.findViewById(R.id.rcv_supervi_adapter_photo_list);
				vh.picgridview_detail = (MyGridView) convertView
						.findViewById(R.id.picgridview_detail);
				vh.praise_line1 = convertView
						.findViewById(R.id.praise_line1);
				vh.praise_line2 = convertView
						.findViewById(R.id.praise_line2);
				vh.praise_line3 = convertView
						.findViewById(R.id.praise_line3);
				vh.praise_more = (TextView) convertView
						.findViewById(R.id.praise_more);
				vh.praise_text1 = (TextView) convertView
						.findViewById(R.id.praise_text1);
				vh.praise_text2 = (TextView) convertView
						.findViewById(R.id.praise_text2);
				vh.praise_text3 = (TextView) convertView
						.findViewById(R.id.praise_text3);
				vh.transmit = (TextView) convertView
						.findViewById(R.id.transmit);
				vh.weibo_addr = (TextView) convertView
						.findViewById(R.id.weibo_addr);
				vh.weibo_content = (TextView) convertView
						.findViewById(R.id.weibo_content);
				vh.weibo_time = (TextView) convertView
						.findViewById(R.id.weibo_time);
				vh.zan = (TextView) convertView
						.findViewById(R.id.zan);
				vh.weibo_name = (TextView) convertView
						.findViewById(R.id.weibo_name);
				vh.first = convertView.findViewById(R.id.first);
				vh.next = convertView.findViewById(R.id.next);
				vh.arrow = (ImageView) convertView.findViewById(R.id.arrow);
				vh.linear = (LinearLayout) convertView.findViewById(R.id.linear);
				vh.message = (LinearLayout) convertView.findViewById(com.qmuiteam.qmui.R.id.message);
				vh.tips = (TextView) convertView.findViewById(R.id.tips);
				convertView.setTag(vh);
			}
			else {
				vh = (ViewHolder) convertView.getTag(); // 获取缓存数据存到holder中
			}
			
			// The first row shows the first view and every later row shows next.
			if (position == 0) {
				vh.first.setVisibility(View.VISIBLE);
				vh.next.setVisibility(View.GONE);
			}
			else {
				vh.first.setVisibility(View.GONE);
				vh.next.setVisibility(View.VISIBLE);
			}
			
			String weibo_name = storeListData.get(position).get(
					"EMPLOYEE_NAME") == null ? "" : storeListData
					.get(position).get("EMPLOYEE_NAME").toString();
			String weibo_time = storeListData.get(position).get("DATE_TIME") == null ? ""
					: storeListData.get(position)
					.get("DATE_TIME").toString();
			String weibo_content = storeListData.get(position).get("CONTENT") == null ? ""
					: storeListData
					.get(position).get("CONTENT")
					.toString();
			String is_original = storeListData.get(position).get(
					"IS_ORIGINAL") == null ? "" : storeListData
					.get(position).get("IS_ORIGINAL").toString();
			
			// 转发
			if ("00".equals(is_original)) {
				vh.orignal.setVisibility(View.GONE);
				vh.arrow.setVisibility(View.GONE);
			}
			else {
				vh.orignal.setVisibility(View.VISIBLE);
				vh.arrow.setVisibility(View.VISIBLE);
				weibo_content = storeListData.get(position).get(
						"PRAISE_INFO") == null ? "" : storeListData
						.get(position).get("PRAISE_INFO").toString();
				String orgin_photopic = storeListData.get(position)
						.get("ORGIN_PHOTOPIC") == null ? "" : storeListData
						.get(position).get("ORGIN_PHOTOPIC").toString();
				String orgin_objectname = storeListData.get(position)
						.get("ORGIN_OBJECTNAME") == null ? "" : storeListData
						.get(position).get("ORGIN_OBJECTNAME")
						.toString();
				System.out
						.println("ORGIN_OBJECTNAME>>>>>>>>>>>>>https://media.example/"
								+ orgin_photopic);
				asyncImageLoader.DisplayImage("https://media.example/"
						+ orgin_photopic, vh.orginal_image_bg,
						WeiboActivity_YH.this);
				
				String orgin_name = storeListData.get(position).get(
						"ORGIN_NAME") == null ? "" : storeListData.get(
						position).get("ORGIN_NAME").toString();
				String orgin_time = storeListData.get(position).get(
						"ORGIN_TIME") == null ? "" : storeListData.get(
						position).get("ORGIN_TIME").toString();
				String orgin_content = storeListData.get(position).get(
						"ORGIN_CONTENT") == null ? "" : storeListData.get(
						position).get("ORGIN_CONTENT").toString();
				
				// A value of "01" with empty original content shows the tips view in place of the
				// message block.
				if ("01".equals(is_original) && "".equals(orgin_content)) {
					vh.message.setVisibility(View.GONE);
					vh.tips.setVisibility(View.VISIBLE);
				}
				else {
					vh.message.setVisibility(View.VISIBLE);
					vh.tips.setVisibility(View.GONE);
				}
				
				SpannableString last_content = new SpannableString(
						FaceConversionUtil.getInstace().getExpressionString(
								WeiboActivity_YH.this, orgin_content));
				// Each comma-separated name in ORGIN_OBJECTNAME that appears in the original
				// content gets a WeiboAtClickSpan on its first occurrence only. For example, in
				// "hi @A @A" with the name "@A", only characters 3 to 5 are spanned.
				if (!orgin_objectname.equals("")) {
					String[] pic = orgin_objectname.split(",");
					for (int i = 0; i < pic.length; i++) {
						if (orgin_content.indexOf(pic[i]) > -1) {
							last_content.setSpan(
									new WeiboAtClickSpan(),
									orgin_content.indexOf(pic[i]),
									orgin_content.indexOf(pic[i]) + pic[i].length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
					vh.orginal_weibo_name.setText(orgin_name);
					vh.orginal_weibo_time.setText(orgin_time);
					vh.orginal_weibo_content.setText(last_content);
					
					// 转发原文 图片
					String orgin_objectpic = storeListData.get(position)
							.get("ORGIN_OBJECTPIC") == null ? "" : storeListData
							.get(position).get("ORGIN_OBJECTPIC")
							.toString();
					// A non-empty picture list gets a fresh grid adapter. A value made only of
					// commas, such as ",", splits to an empty array and takes the else branch.
					if (!orgin_objectpic.equals("")) {
						String[] pic = orgin_objectpic.split(",");
						if (pic.length > 0) {
							detailgridviewadapter = new MyGridViewAdapter(
									WeiboActivity_YH.this, pic);
							vh.picgridview_detail
									.setAdapter(detailgridviewadapter);
							vh.pic_layout_detail
									.setVisibility(View.VISIBLE);
						}
						else {
							vh.pic_layout_detail.setVisibility(View.GONE);
						}
				}
				else {
						vh.pic_layout_detail.setVisibility(View.GONE);
				}
			}
			
			// 地理位置
			String address = storeListData.get(position).get("ADDRESS") == null ? ""
					: storeListData.get(position).get("ADDRESS").toString();
			if (!"".equals(address)) {
				vh.weibo_addr.setText(address);
				vh.linear_addr.setVisibility(View.VISIBLE);
			}
			else {
				vh.linear_addr.setVisibility(View.GONE);
			}
			
			// 转发
			int again = storeListData.get(position).get("AGAIN") == null ? 0
					: ((Double) storeListData.get(position).get("AGAIN"))
					.intValue();
			if (again == 0) {
				vh.transmit.setText(" 转发");
			}
			else
				vh.transmit.setText("  " + again);
			
			// Opens the forward screen with the whole row map as "name" and request code 1, so a
			// RESULT_OK answer refreshes the list.
			vh.linear_transmit
					.setOnClickListener(new android.view.View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							Intent i = new Intent(WeiboActivity_YH.this,
									WeiBoTranslateActivity_YH.class);
							i.putExtra("name",
									(Serializable) storeListData.get(position));
							WeiboActivity_YH.this.startActivityForResult(i, 1);
						}
					});
			
			// 头像
			String photopic = storeListData.get(position).get("PHOTOPIC") == null ? ""
					: storeListData.get(position).get("PHOTOPIC").toString();
			asyncImageLoader.DisplayImage("https://media.example/" + photopic, vh.image_bg,
					WeiboActivity_YH.this);
			
			// *****************评论**************
			vh.linear.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(WeiboActivity_YH.this,
							WeiboCommentActivity_YH.class);
					i.putExtra("name", (Serializable) storeListData.get(position));
					i.putExtra("pos", position);
					i.putExtra("item", "0");
					startActivityForResult(i, 0);
				}
			});
			
			// *******************评赞********************//
			int praise = storeListData.get(position).get("PRAISE") == null ? 0
					: ((Double) storeListData.get(position)
					.get("PRAISE")).intValue();
			if (praise == 0)
				vh.comment.setText(" 评论");
			else
				vh.comment.setText("  " + praise);
			
			vh.linear_comment
					.setOnClickListener(new android.view.View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							Intent i = new Intent(WeiboActivity_YH.this,
									WeiboCommentActivity_YH.class);
							i.putExtra("name",
									(Serializable) storeListData.get(position));
							i.putExtra("item", "1");
							i.putExtra("pos", position);
							startActivityForResult(i, 0);
						}
					});
			
			// ****************************赞**************************//
			int zan = storeListData.get(position).get("ZAN") == null ? 0
					: ((Double) storeListData.get(position).get("ZAN")).intValue();
			if (zan == 0)
				vh.zan.setText(" 赞");
			else
				vh.zan.setText("  " + zan);
			
			int ispraise = storeListData.get(position).get("ISPRAISE") == null ? 0
					: ((Double) storeListData.get(position).get("ISPRAISE"))
					.intValue();
			// A positive ISPRAISE shows the pressed like icon in the highlight colour; otherwise
			// the plain icon is shown in grey.
			if (ispraise > 0) {
				Drawable nav_up =
						WeiboActivity_YH.this.getResources().getDrawable(R.drawable.weibo_icon_like_press);
				nav_up.setBounds(0, 0,
						nav_up.getMinimumWidth(),
						nav_up.getMinimumHeight());
				vh.zan.setCompoundDrawables(nav_up, null, null, null);
				vh.zan.setTextColor(0xFF288CDC);
			}
			else {
				Drawable nav_up =
						WeiboActivity_YH.this.getResources().getDrawable(R.drawable.weibo_icon_like);
				nav_up.setBounds(0, 0,
						nav_up.getMinimumWidth(),
						nav_up.getMinimumHeight());
				vh.zan.setCompoundDrawables(nav_up, null, null, null);
				vh.zan.setTextColor(0xFF666666);
			}
			vh.linear_zan.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ISPRAISE is read again at click time, so the choice between like and unlike
					// follows the row as updated by handler case 3.
					int ispraise = storeListData.get(position).get("ISPRAISE") == null ? 0
							: ((Double) storeListData.get(position).get("ISPRAISE")).intValue();
					Map<String, Object> resMap = new HashMap<String, Object>();
					resMap.put("compId", user.getCompId());
					resMap.put("empId", user.getUserId());
					resMap.put("weibo_id", storeListData.get(position).get("ID"));
					resMap.put("in_type", "01");
					resMap.put("praise", "");
					resMap.put("sqlType", "sql");
					if (ispraise == 0)
						resMap.put("sqlKey", "sql_weibo_zan_client");
					else
						resMap.put("sqlKey", "sql_weibo_cancel_zan_client");
					String reqxml = JsonTool.maptojson(resMap);
					resMap.clear();
					Dialog = CustomProgressDialog
							.createDialog(WeiboActivity_YH.this);
					Dialog.show();
					// Passes the row position so the code 3 reply updates this row.
					Zan(reqxml, position);
				}
			});
			
			// ***********************关注********************//
			int fouse = storeListData.get(position).get("FOCUS") == null ? 0
					: ((Double) storeListData.get(position).get("FOCUS"))
					.intValue();
			// The focus button is shown only when CONTAIN is "0" or missing; its label follows the
			// FOCUS value.
			String contain = storeListData.get(position).get("CONTAIN") == null ? "0"
					: (String) storeListData.get(position).get("CONTAIN");
			if ("0".equals(contain)) {
				vh.fouse.setVisibility(View.VISIBLE);
				if (fouse == 0) {
					vh.fouse.setText("未关注");
					vh.fouse.setTextColor(0xFFC3C3C3);
				}
				else {
					vh.fouse.setText("已关注");
					vh.fouse.setTextColor(0xFFFF9C32);
				}
			}
			else {
				vh.fouse.setVisibility(View.GONE);
			}
			
			vh.fouse.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// FOCUS is read at click time, so after case 2 flips it the next click sends
					// the opposite request.
					int fouse = storeListData.get(position).get("FOCUS") == null ? 0
							: ((Double) storeListData.get(position).get("FOCUS"))
							.intValue();
					Map<String, Object> resMap = new HashMap<String, Object>();
					resMap.put("comId", user.getCompId()); // 公司ID
					resMap.put("user_id", user.getUserId());// 当前用户
					resMap.put("in_target_id", storeListData.get(position).get("EMPLOYEE_ID"));// 被关注人
					resMap.put("sqlType", "sql");
					if (fouse == 0)
						resMap.put("sqlKey", "sql_weibo_fouse_client");
					else
						resMap.put("sqlKey", "sql_weibo_unfouse_client");
					
					String reqxml = JsonTool.maptojson(resMap);
					resMap.clear();
					Dialog = CustomProgressDialog
							.createDialog(WeiboActivity_YH.this);
					Dialog.show();
					Fouse(reqxml, position);
				}
			});
			
			/*
			 * 最下面照片
			 */
			String objectpic = storeListData.get(position).get("OBJECTPIC") == null ? ""
					: storeListData.get(position).get("OBJECTPIC").toString();
			// Main post pictures use the same split-and-grid rule as the original post's pictures.
			if (!objectpic.equals("")) {
				String[] pic = objectpic.split(",");
				if (pic.length > 0) {
					gridviewadapter = new MyGridViewAdapter(
							WeiboActivity_YH.this, pic);
					vh.picgridview.setAdapter(gridviewadapter);
					vh.pic_layout.setVisibility(View.VISIBLE);
				}
				else {
					vh.pic_layout.setVisibility(View.GONE);
				}
			}
			else {
				vh.pic_layout.setVisibility(View.GONE);
			}
			
			String objectname = storeListData.get(position).get("OBJECTNAME") == null ? ""
					: storeListData.get(position).get("OBJECTNAME")
					.toString();
			SpannableString content = new SpannableString(FaceConversionUtil
					.getInstace().getExpressionString(WeiboActivity_YH.this,
							weibo_content));
			// Same first-occurrence span rule as for the original content, applied to
			// weibo_content, which is PRAISE_INFO for reposts.
			if (!objectname.equals("")) {
				String[] pic = objectname.split(",");
				for (int i = 0; i < pic.length; i++) {
					if (weibo_content.indexOf(pic[i]) > -1)
						content.setSpan(new WeiboAtClickSpan(),
								weibo_content.indexOf(pic[i]),
								weibo_content.indexOf(pic[i]) + pic[i].length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			
			System.out.println("weibo_content=" + weibo_content);
			System.out.println("content=" + content);
			
			vh.weibo_name.setText(weibo_name);
			vh.weibo_time.setText(weibo_time);
			vh.weibo_content.setText(content);
			
				return convertView;
			
		}
		
		private class ViewHolder
		{
			ImageView orginal_image_bg, image_bg, arrow;
			TextView orginal_weibo_name, orginal_weibo_time,
					orginal_weibo_content, weibo_name, weibo_time,
					weibo_content, weibo_addr, transmit, comment, praise_more,
					praise_text1, praise_text2, praise_text3, zan,tips;
			LinearLayout linear_addr, linear_transmit,
					linear_comment, linear_zan, linear_praise, orignal,linear_arrow,message,linear;
			RelativeLayout pic_layout, pic_layout_detail;
			MyGridView picgridview, picgridview_detail;
			Button fouse;
			View first, next, praise_line1, praise_line2, praise_line3;
		}
	}
	
	/**
	 * Grid adapter over one post's comma-split picture names. Each cell loads its image with the
	 * nopic placeholder, and a tap opens the photo viewer with every picture of the post and the
	 * index of the one tapped.
	 */
	class MyGridViewAdapter extends BaseAdapter
	{
		
		private String[] pic;
		private Context context;
		private ImageLoader asyncImageLoader;
		private Holder holder = null;
		
		public MyGridViewAdapter(Context context, String[] pic)
		{
			this.context = context;
			asyncImageLoader = new ImageLoader(WeiboActivity_YH.this, path,
					R.drawable.nopic, true, false);
			this.pic = pic;
		}
		
		@Override
		public int getCount()
		{
			return pic.length;
		}
		
		@Override
		public Object getItem(int arg0)
		{
			return arg0;
		}
		
		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			LayoutInflater inflater = LayoutInflater.from(context);
			// A new holder is made on each call, but for a recycled view it is replaced by the one
			// stored in the tag.
			holder = new Holder();
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.pic_gridview_item,
						null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.ItemImage);
				convertView.setTag(holder);
			}
			else
			{
				holder = (Holder) convertView.getTag();
			}
			
			// The cell's position is stored on the image view so the shared listener reads the
			// tapped index from the view.
			holder.imageView.setTag(position);
			
			holder.imageView.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					System.out.println("pos==" + pos);
					List<Map<String, Object>> map = new ArrayList<Map<String, Object>>();
					// Builds one map per picture, with the name under "url" after a fixed base
					// string, and passes the list as "data" with the index under "postion".
					for (int i = 0; i < pic.length; i++) {
						Map<String, Object> data = new HashMap<String, Object>();
						data.put("url", "https://media.example/" + pic[i]);
						map.add(data);
					}
					Intent i = new Intent();
					i.setClass(WeiboActivity_YH.this, ImagePhotoViewActivity.class);
					i.putExtra("data", (Serializable) map);
					i.putExtra("path", path);
					i.putExtra("postion", pos);
					WeiboActivity_YH.this.startActivity(i);
				}
			});
			asyncImageLoader.DisplayImage("https://media.example/" + pic[position],
					holder.imageView, WeiboActivity_YH.this);
			return convertView;
		}
		
		private class Holder
		{
			ImageView imageView;
		}
		
	}
	
	/**
	 * Toggles the filter menu. With no popup it builds and shows one that closes on outside
	 * touches. A showing popup is dismissed and dropped. A popup that exists but is no longer
	 * showing is rebuilt, this time with outside touch turned off. Every build wraps the same
	 * menuview.
	 */
	public void popMenu(View menuview, View v) {

		if (pop == null) {
			pop = new PopupWindow(menuview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
			pop.setAnimationStyle(R.style.PopupAnimation);
			pop.setOutsideTouchable(true);
			pop.showAsDropDown(v, 1, 10);
			pop.update();
		}
		else {
			if (pop.isShowing()) {
				pop.dismiss();
				pop = null;
			}
			else {
				pop = null;
				pop = new PopupWindow(menuview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
				pop.setAnimationStyle(R.style.PopupAnimation);
				pop.setOutsideTouchable(false);
				pop.showAsDropDown(v, 1, 10);
				pop.update();
			}
		}
	}
	
}
