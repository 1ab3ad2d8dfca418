/*
 * Shows one shared post from the map passed in the intent extra "name": author, text with
 * highlighted names, pictures, any quoted original post, and counters. It also lets the user
 * comment, like, follow, delete or review it. Each network action builds a JSON request with
 * JsonTool, sends it from a new thread through PubCommonServiceImpl, and posts the result to the
 * single Handler under a fixed what code (0 list, 1 comment, 2 follow, 3 like, 4 delete, 5
 * review). The Handler updates the views on the main thread. The map, storeListData, list_tmp and
 * in_object_id are shared by the listeners, the Handler and the two adapters. The arrow icons mark
 * the current tab, and several code paths read them to decide what to draw.
 */
package com.android.dthb.ui.yh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dthb.service.ItaService;
import com.android.dthb.ui.ImagePhotoViewActivity;
import com.android.dthb.ui.WeiboAtClickSpan;
import com.android.dxtk.util.FaceConversionUtil;
import com.android.dxtk.view.CustomProgressDialog;
import com.android.dxtk.view.FaceRelativeLayout;
import com.android.dxtk.view.KeyboardListenRelativeLayout;
import com.android.dxtk.view.KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener;
import com.android.dxtk.view.MyDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.PubDataList;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.CrashApplication;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.DateStr;
import com.lorroza.cus.client.pub.util.ImageLoader;
import com.lorroza.cus.client.pub.util.JsonTool;
import com.lorroza.cus.client.pub.view.MyGridView;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 详情评论
 */
@SuppressLint("InflateParams")
public class WeiboCommentActivity_YH extends Activity implements MyDialog.Receive,
		FaceRelativeLayout.Rebackface {
	
	private ImageButton emotion, voice;
	private EditText reviewcontent_edit;
	private Button sendreivew_btn;
	private TextView weibo_addr;
	private View mMidview;
	private Button back, upload,fouse;
	private TextView title_tv;
	private TextView weibo_name, weibo_time, weibo_content, transmit_text,
			comment_text, comment, trans, zan, tips;
	private TextView orginal_weibo_name, orginal_weibo_time, orginal_weibo_content;
	private TextView zansText;
	private ImageView image_bg, comment_arrow, trans_arrow, zan_arrow,orginal_image_bg;
	private ImageLoader asyncImageLoader;
	private LinearLayout orignal, linear_addr, linear_transmit, linear_comment, linear_zan;
	private LinearLayout linear_send,message;
	private RelativeLayout pic_layout_detail, pic_layout;
	private MyGridView picgridview,picgridview_detail;
	private MyGridViewAdapter gridviewadapter,detailgridviewadapter;
	/**
	 * The post being shown; onCreate replaces this empty map with the intent extra. Numeric
	 * entries such as FOCUS, ISPRAISE, ZAN and AGAIN are read with a Double cast, so anything
	 * written back must also be a Double.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	private String path = Environment.getExternalStorageDirectory() + "/wqsa/weibopic";
	private CustomProgressDialog Dialog = null;
	/**
	 * Rows of the current tab's list; the Handler swaps in a new list on every successful query,
	 * and MyAdapter always reads this field rather than keeping its own copy.
	 */
	private List<Map<String, Object>> storeListData = new ArrayList<Map<String, Object>>();
	private View facelayout;
	private FaceRelativeLayout facerelativelayout;
	private MyAdapter myAdapter;
	private DatabaseHelper dbHelper;
	private UserInfo user;
	private MyListViewForScorllView task_list;
	/**
	 * keyboardState is true after the keyboard listener reports -3 and false after -2; it starts
	 * true.
	 */
	private Boolean keyboardState = true, isfirst = true;
	
	private KeyboardListenRelativeLayout relativeLayout;
	/**
	 * Target of the next comment: the post ID when replying to the post, or a row's USER_ID when
	 * replying to a comment.
	 */
	private String in_object_id = "";
	/**
	 * item "0" selects review mode in onCreate, and any other value, including a missing extra,
	 * selects detail mode; QSTATUS and DELETE_FLAG come from the map and fall back to "00" and
	 * "F".
	 */
	private String item = "0", QSTATUS = "00", DELETE_FLAG = "F";
	/**
	 * 列表位置
	 */
	private int pos = 0;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every reply first closes the progress dialog that the last request opened, whatever
			// its what code.
			if (Dialog != null) {
				Dialog.dismiss();
			}
			switch (msg.what) {
			case 0:// 评论列表查询
				PubDataList pubdata = (PubDataList) msg.obj;
				// Only code "00" counts as success here; any other code, or a null result, empties
				// the list through the else branch.
				if (pubdata != null && "00".equals(pubdata.getCode())) {
					// Clearing and notifying first makes the existing adapter show no rows; the
					// field is then pointed at the new list, and a new adapter is created only for
					// a list tab.
					storeListData.clear();
					if (myAdapter != null) {
						myAdapter.notifyDataSetChanged();
					}
					storeListData = pubdata.getData();
					myAdapter = null;
					// The visible arrow tells which query this result belongs to, so the same
					// reply can relabel the comment tab, the forward tab or the like tab.
					if (comment_arrow.getVisibility() == View.VISIBLE) {
						if (storeListData.size() > 0) {
							comment.setText("评论" + storeListData.size());
						} else {
							comment.setText("评论");
						}
						myAdapter = new MyAdapter(
								WeiboCommentActivity_YH.this);
						task_list.setAdapter(myAdapter);
					}
					if (trans_arrow.getVisibility() == View.VISIBLE) {
						if (storeListData.size() > 0) {
							trans.setText("转发" + storeListData.size());
						} else {
							trans.setText("转发");
						}
						myAdapter = new MyAdapter(
								WeiboCommentActivity_YH.this);
						task_list.setAdapter(myAdapter);
					}
					if (zan_arrow.getVisibility() == View.VISIBLE) {
						if (storeListData.size() > 0) {
							zansText.setText("");
							zan.setText("赞" + storeListData.size());
							// Joins the names of all likers with commas: rows named "Wang" and
							// "Li" give "Wang,Li", with no comma before the first name because the
							// text is empty then.
							for (int i = 0; i < storeListData.size(); i++) {
								if (zansText.getText().length() <= 0) {
									zansText.setText(zansText.getText()
											.toString()
											+ (String) storeListData.get(i).get(
													"EMPLOYEE_NAME"));
								} else {
									zansText.setText(zansText.getText()
											.toString()
											+ ","
											+ (String) storeListData.get(i).get(
													"EMPLOYEE_NAME"));
								}
							}
						} else {
							zan.setText("赞");
							zansText.setText("");
						}
					}
				} else {
					// A failed or null reply empties the list; the like labels are reset only when
					// the like tab is showing.
					storeListData.clear();
					if (myAdapter != null) {
						myAdapter.notifyDataSetChanged();
					}
					if (zan_arrow.getVisibility() == View.VISIBLE) {
						zan.setText("赞");
						zansText.setText("");
					}
				
				}
				break;

			case 1:// 发表评论
				PubData data1 = (PubData) msg.obj;
				// Any result other than null or code "99" counts as posted, which is looser than
				// the "00" check the list query uses.
				if (data1 != null && !"99".equals(data1.getCode())) {
					Toast.makeText(WeiboCommentActivity_YH.this, "发表评论成功哦",
							Toast.LENGTH_SHORT).show();
					linear_send.setVisibility(View.GONE);
					reviewcontent_edit.setText("");
					// Switches to the comment tab and reloads it, so the new comment appears and
					// the count label is refreshed.
					comment_arrow.setVisibility(View.VISIBLE);
					trans_arrow.setVisibility(View.GONE);
					zan_arrow.setVisibility(View.GONE);
					task_list.setVisibility(View.VISIBLE);
					zansText.setVisibility(View.GONE);
					senMessage("00", "sql_weibo_praise_list_client");
				} else {
					Toast.makeText(WeiboCommentActivity_YH.this, "网络不稳定,请稍后发表哦",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:// 关注与取消关注
				PubData data = (PubData) msg.obj;
				if (data != null && "00".equals(data.getCode())) {
					int fouse1 = 0;
					// FOCUS holds the state before the request, so a success flips it: 1 becomes
					// 0.0 with the grey "未关注" label, and anything else becomes 1.0 with the orange
					// "已关注" label.
					if (map.get("FOCUS") != null) {
						fouse1 = ((Double) map.get("FOCUS")).intValue();
					}
					if (fouse1 == 1) {
						fouse.setText("未关注");
						fouse.setTextColor(0xFFC3C3C3);
						map.put("FOCUS", 0.0);
					} else {
						fouse.setText("已关注");
						fouse.setTextColor(0xFFFF9C32);
						map.put("FOCUS", 1.0);
					}
				}
				break;
			case 3:// 赞与取消赞
				PubData data2 = (PubData) msg.obj;
				if (data2 != null && "00".equals(data2.getCode())) {
					int ispraise = msg.arg1;
					// The stored ISPRAISE value is the state before the request; 0 means the user
					// has just liked the post, so the pressed icon is shown and 1.0 is stored.
					if (map.get("ISPRAISE") == null) {
						ispraise = 0;
					} else {
						ispraise = ((Double) map.get("ISPRAISE")).intValue();
					}
					if (ispraise == 0) {
						map.put("ISPRAISE", 1.0);
						Drawable nav_up = getResources().getDrawable(
								R.drawable.weibo_icon_like_press);
						nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
								nav_up.getMinimumHeight());
						zan_text.setCompoundDrawables(nav_up, null, null, null);
						zan_text.setTextColor(0xFF288CDC);
					} else {
						map.put("ISPRAISE", 0.0);
						Drawable nav_up = getResources().getDrawable(
								R.drawable.weibo_icon_like);
						nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
								nav_up.getMinimumHeight());
						zan_text.setCompoundDrawables(nav_up, null, null, null);
						zan_text.setTextColor(0xFF666666);
					}
					// After a like change, the like tab is opened and reloaded with in_type "01"
					// so the list of likers matches the new state.
					comment_arrow.setVisibility(View.GONE);
					trans_arrow.setVisibility(View.GONE);
					zan_arrow.setVisibility(View.VISIBLE);
					task_list.setVisibility(View.GONE);
					zansText.setVisibility(View.VISIBLE);
					senMessage("01", "sql_weibo_praise_list_client");
				}

				break;
			case 4:// 删除
				PubData data4 = (PubData) msg.obj;
				if (data4 != null && !"99".equals(data4.getCode())) {
					Toast.makeText(WeiboCommentActivity_YH.this, "分享删除成功",
							Toast.LENGTH_SHORT).show();
					// The result intent always carries pos, weibo_id and type; type 2 tells the
					// caller the post was deleted, while 3 means reviewed and 0 means a plain
					// return.
					Intent i = new Intent();
					i.putExtra("pos", pos);
					i.putExtra("weibo_id", (String) map.get("ID"));
					i.putExtra("type", 2);
					setResult(RESULT_OK, i);
					finish();
				} else {
					Toast.makeText(WeiboCommentActivity_YH.this, "分享删除失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 5:// 审核
				PubData data5 = (PubData) msg.obj;
				if (data5 != null && !"99".equals(data5.getCode())) {
					Toast.makeText(WeiboCommentActivity_YH.this, "审核结果提交成功",
							Toast.LENGTH_SHORT).show();
					Intent i1 = new Intent();
					i1.putExtra("pos", pos);
					i1.putExtra("weibo_id", (String) map.get("ID"));
					i1.putExtra("type", 3);
					setResult(RESULT_OK, i1);
					finish();
				} else {
					Toast.makeText(WeiboCommentActivity_YH.this, "审核结果提交失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_comments);
		mMidview = WeiboCommentActivity_YH.this.findViewById(R.id.title_view);
		// The title bar's right button starts hidden; the mode logic near the end of onCreate
		// decides whether it reads "删除" or "审核".
		upload = (Button) mMidview.findViewById(R.id.btn_next);
		back = (Button) mMidview.findViewById(R.id.btn_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("pos", pos);
				i.putExtra("weibo_id", (String) map.get("ID"));
				i.putExtra("type", 0);
				setResult(RESULT_OK, i);
				finish();
			}
		});
		upload.setVisibility(View.GONE);
		upload.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's own label picks the dialog, and the dialog title is later matched
				// in recClick(String, int, Map) to run delete or approval.
				if ("删除".equals(upload.getText().toString().trim())) {
					MyDialog dialog = new MyDialog(WeiboCommentActivity_YH.this,
							R.style.Theme_dialog, "删除提示", "你确定要删除当前分享？",
							"确定", "取消", map);
					dialog.setCallfuc(WeiboCommentActivity_YH.this);
					dialog.show();
				} else if ("审核".equals(upload.getText().toString().trim())) {
					MyDialog dialog = new MyDialog(WeiboCommentActivity_YH.this,
							R.style.Theme_dialog, "审核确认", "请选择审核结果？",
							"通过", "不通过", map);
					dialog.setCallfuc(WeiboCommentActivity_YH.this);
					dialog.show();
				}
			}
		});
		title_tv = (TextView) mMidview.findViewById(R.id.title_text);
		title_tv.setText("评论");
		dbHelper = new DatabaseHelper(this);
		user = dbHelper.getUserInfo();
		// Everything below reads this map, so the extra must be present; STATUS and DELETE_FLAG
		// are cast to String when present.
		map = (Map<String, Object>) getIntent().getSerializableExtra("name");
		QSTATUS = map.get("STATUS") == null ? "00" : (String) map
				.get("STATUS");
		DELETE_FLAG = map.get("DELETE_FLAG") == null ? "F" : (String) map
				.get("DELETE_FLAG");
		item = getIntent().getStringExtra("item");
		pos = getIntent().getIntExtra("pos", 0);
		// Loads avatars and pictures into views, using the external-storage folder in path as its
		// cache directory.
		asyncImageLoader = new ImageLoader(this, path, 0, true, false);
		relativeLayout = (KeyboardListenRelativeLayout) findViewById(R.id.keyboardRelativeLayout);
		relativeLayout
				.setOnKeyboardStateChangedListener(new IOnKeyboardStateChangedListener() {
					public void onKeyboardStateChanged(int state) {
						switch (state) {
						// The listener reports -3 when the keyboard is hidden and -2 when it is
						// shown; other states leave keyboardState unchanged.
						case -3:// 键盘隐藏
							keyboardState = true;
							break;
						case -2:// 键盘显示
							keyboardState = false;
							break;
						default:
							break;
						}
					}
				});
		image_bg = (ImageView) findViewById(R.id.image_bg);
		facelayout = findViewById(R.id.facechoose);
		facerelativelayout = (FaceRelativeLayout) facelayout
				.findViewById(R.id.FaceRelativeLayout);
		// Registers this activity as the face panel's callback, so choosing or deleting a face
		// arrives in recClick(String, SpannableString).
		facerelativelayout.setChgLsn(this);
		orginal_image_bg=(ImageView) findViewById(R.id.orginal_image_bg);
		comment_arrow = (ImageView) findViewById(R.id.comment_arrow);
		trans_arrow = (ImageView) findViewById(R.id.trans_arrow);
		zan_arrow = (ImageView) findViewById(R.id.zan_arrow);
		weibo_name = (TextView) findViewById(R.id.weibo_name);
		weibo_time = (TextView) findViewById(R.id.weibo_time);
		zansText = (TextView) findViewById(R.id.zansText);
		tips=(TextView) findViewById(R.id.tips);
		message=(LinearLayout) findViewById(com.qmuiteam.qmui.R.id.message);
		weibo_content = (TextView) findViewById(R.id.weibo_content);
		orginal_weibo_name=(TextView) findViewById(R.id.orginal_weibo_name);
		orginal_weibo_time=(TextView) findViewById(R.id.orginal_weibo_time);
		orginal_weibo_content=(TextView) findViewById(R.id.orginal_weibo_content);
		comment = (TextView) findViewById(R.id.comment);
		trans = (TextView) findViewById(R.id.trans);
		zan = (TextView) findViewById(R.id.zan);
		transmit_text = (TextView) findViewById(R.id.transmit_text);
		comment_text = (TextView) findViewById(R.id.comment_text);
		zan_text = (TextView) findViewById(R.id.zan_text);
		orignal = (LinearLayout) findViewById(R.id.orignal);
		linear_addr = (LinearLayout) findViewById(R.id.linear_addr);
		linear_transmit = (LinearLayout) findViewById(R.id.linear_transmit);
		linear_comment = (LinearLayout) findViewById(R.id.linear_comment);
		linear_zan = (LinearLayout) findViewById(R.id.linear_zan);
		linear_send = (LinearLayout) findViewById(R.id.sendmessage);
		fouse=(Button) findViewById(R.id.fouse);
		pic_layout_detail=(RelativeLayout) findViewById(R.id.pic_layout_detail);
		pic_layout = (RelativeLayout) findViewById(R.id.pic_layout);
		picgridview = (MyGridView) findViewById(R.id.rcv_supervi_adapter_photo_list);
		picgridview_detail = (MyGridView) findViewById(R.id.picgridview_detail);
		task_list = (MyListViewForScorllView) findViewById(R.id.task_list);
		weibo_addr = (TextView) findViewById(R.id.weibo_addr);
		voice = (ImageButton) findViewById(R.id.voice);
		emotion = (ImageButton) findViewById(R.id.emotion);
		sendreivew_btn = (Button) findViewById(R.id.sendreivew_btn);
		reviewcontent_edit = (EditText) findViewById(R.id.reviewcontent_edit);
		linear_send = (LinearLayout) findViewById(R.id.sendmessage);
		linear_send.setVisibility(View.GONE);
		reviewcontent_edit = (EditText) findViewById(R.id.reviewcontent_edit);
		reviewcontent_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				System.out.println("start=" + start + " before" + before + " ");
				// The text from the change start to the end equals "@" only when a single "@" was
				// just typed at the end. In that case the contact picker opens with the names
				// already picked, and its result comes back as request 0.
				if ("@".equals(s.toString().substring(start))) {
					Intent i = new Intent(WeiboCommentActivity_YH.this,
							WeiboContactActivy_YH.class);
					i.putExtra("name", (Serializable) list_tmp);
					WeiboCommentActivity_YH.this.startActivityForResult(i, 0);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				System.out.println("beforeTextChanged==" + s);
			}

			@Override
			public void afterTextChanged(Editable s) {
				System.out.println("afterTextChanged==" + s);
				if ("@".equals(s)) {
					Intent i = new Intent(WeiboCommentActivity_YH.this,
							WeiboContactActivy_YH.class);
					WeiboCommentActivity_YH.this.startActivityForResult(i, 0);
				}
			}
		});
		sendreivew_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				facelayout.setVisibility(View.GONE);
				System.out.println("jjjjjjjjj==");
				String ids = "";
				String content = reviewcontent_edit.getText().toString();
				System.out.println("content==" + content);
				// Collects the IDs of the picked contacts whose " @name" still appears in the
				// text, joined with "#". With picks {7, Li} and {9, Wang} and the text "hi @Li
				// @Wang", ids becomes "7#9"; a contact picked twice adds its ID twice.
				for (int i = 0; i < list_tmp.size(); i++) {
					if (content.indexOf(" @"
							+ (String) list_tmp.get(i).get("name")) > -1) {
						if ("".equals(ids)) {
							ids = (String) list_tmp.get(i).get("id");
						} else {
							ids = ids + "#"
									+ (String) list_tmp.get(i).get("id");
						}
					}
				}
				// An empty text only shows a toast; otherwise the comment goes to in_object_id and
				// is linked to the post ID.
				if (content.length() <= 0) {
					Toast.makeText(WeiboCommentActivity_YH.this, "请输入内容！", Toast.LENGTH_SHORT)
							.show();
				} else {
					postShareInfoList(ids, (String) map.get("ID"));
				}
			}
		});
		emotion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When keyboardState is true, the soft input is toggled before the face panel's
				// visibility is flipped.
				if (keyboardState) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				System.out.println("sssss" + (facelayout.getVisibility() == View.GONE));
				if (facelayout.getVisibility() == View.GONE) {
					facelayout.setVisibility(View.VISIBLE);
				} else {
					facelayout.setVisibility(View.GONE);
				}
			}
		});
		// The service is started here and stopped in onDestroy; the receiver registered next is
		// unregistered there too.
		Intent i = new Intent(this, ItaService.class);
		startService(i);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.voicesend");
		registerReceiver(voiceBroadcastReceiver, intentFilter);
		voice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks the service for voice input by broadcasting "action.voiceReceive" with
				// number 5; the recognised text returns as "action.voicesend" to
				// voiceBroadcastReceiver.
				Intent intent = new Intent();
				intent.setAction("action.voiceReceive");
				intent.putExtra("number", 5);
				WeiboCommentActivity_YH.this.sendBroadcast(intent);
			}
		});
		comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tab shows its own arrow and hides the others before querying, because the
				// Handler and MyAdapter read the arrows to know which tab the data is for.
				comment_arrow.setVisibility(View.VISIBLE);
				trans_arrow.setVisibility(View.GONE);
				zan_arrow.setVisibility(View.GONE);
				task_list.setVisibility(View.VISIBLE);
				zansText.setVisibility(View.GONE);
				// The comment and like tabs use the same query key and differ only by in_type:
				// "00" for comments, "01" for likes.
				senMessage("00", "sql_weibo_praise_list_client");
			}

		});
		trans.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				comment_arrow.setVisibility(View.GONE);
				trans_arrow.setVisibility(View.VISIBLE);
				zan_arrow.setVisibility(View.GONE);
				task_list.setVisibility(View.VISIBLE);
				zansText.setVisibility(View.GONE);
				senMessage("00", "sql_weibo_translate_list_client");
			}
		});
		zan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				comment_arrow.setVisibility(View.GONE);
				trans_arrow.setVisibility(View.GONE);
				zan_arrow.setVisibility(View.VISIBLE);
				task_list.setVisibility(View.GONE);
				zansText.setVisibility(View.VISIBLE);
				senMessage("01", "sql_weibo_praise_list_client");
			}
		});
		transmit_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(WeiboCommentActivity_YH.this,
						WeiBoTranslateActivity_YH.class);
				i.putExtra("name", (Serializable) map);
				// Request code 1 lets onActivityResult switch to the forward tab and reload it
				// once a forward succeeds.
				startActivityForResult(i, 1);

			}
		});
		comment_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (linear_send.getVisibility() == View.VISIBLE) {
					linear_send.setVisibility(View.GONE);
				} else {
					linear_send.setVisibility(View.VISIBLE);
				}
				// Replying from the action bar targets the post itself, overwriting any row target
				// set by a list item's reply button.
				in_object_id = (String) map.get("ID");
			}
		});
		// Sets the initial like icon from ISPRAISE: any value above 0 shows the pressed icon in
		// blue, and missing or 0 shows the plain icon in grey.
		int ispraise = 0;
		if (map.get("ISPRAISE") == null) {
			ispraise = 0;
		} else {
			ispraise = ((Double) map.get("ISPRAISE")).intValue();
		}
		if (ispraise > 0) {
			Drawable nav_up = getResources().getDrawable(
					R.drawable.weibo_icon_like_press);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			zan_text.setCompoundDrawables(nav_up, null, null, null);
			zan_text.setTextColor(0xFF288CDC);
		} else {
			Drawable nav_up = getResources().getDrawable(
					R.drawable.weibo_icon_like);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			zan_text.setCompoundDrawables(nav_up, null, null, null);
			zan_text.setTextColor(0xFF666666);
		}
		zan_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int i = 0;
				// The request is chosen from the state before the click: 0 likes the post and
				// anything else cancels the like. The map is updated only when the Handler
				// receives a success.
				if (map.get("ISPRAISE") == null) {
					i = 0;
				} else {
					i = ((Double) map.get("ISPRAISE")).intValue();
				}
				Map<String, Object> resMap = new HashMap<String, Object>();
				resMap.put("compId", user.getCompId());
				resMap.put("empId", user.getUserId());
				resMap.put("weibo_id", map.get("ID"));
				resMap.put("in_type", "01");
				resMap.put("praise", "");
				resMap.put("sqlType", "sql");
				if (i == 0) {
					resMap.put("sqlKey", "sql_weibo_zan_client");
				} else {
					resMap.put("sqlKey", "sql_weibo_cancel_zan_client");
				}
				String xml = JsonTool.maptojson(resMap);
				resMap.clear();
				Dialog = CustomProgressDialog
						.createDialog(WeiboCommentActivity_YH.this);
				Dialog.show();
				Zan(xml);
			}
		});
		// In review mode the comment bar stays hidden. A post with status "00" shows "删除" only to
		// its author or when DELETE_FLAG is "T". Any other status shows "审核" when the flag is "T"
		// and "删除" otherwise.
		if ("0".equals(item)) {// 分享审核
			linear_send.setVisibility(View.GONE);
			if ("00".equals(QSTATUS)) {
				if (((String) map.get("EMPLOYEE_ID")).equals(user.getUserId())
						|| "T".equals(DELETE_FLAG)) {
					upload.setText("删除");
					upload.setVisibility(View.VISIBLE);
				} else {
					upload.setVisibility(View.GONE);
				}
			} else {
				if ("T".equals(DELETE_FLAG)) {
					upload.setText("审核");
					upload.setVisibility(View.VISIBLE);
				} else {
					upload.setText("删除");
					upload.setVisibility(View.VISIBLE);
				}
			}
		} else {// 分享详情
			// In detail mode a status-"00" post shows "删除" and no comment bar to its author or
			// when DELETE_FLAG is "T". Others get the comment bar, aimed at the post. Other
			// statuses get the same buttons as review mode.
			if ("00".equals(QSTATUS)) {
				if (((String) map.get("EMPLOYEE_ID")).equals(user.getUserId())
						|| "T".equals(DELETE_FLAG)) {
					linear_send.setVisibility(View.GONE);
					upload.setVisibility(View.VISIBLE);
					upload.setText("删除");
				} else {
					linear_send.setVisibility(View.VISIBLE);
					in_object_id = (String) map.get("ID");
					upload.setVisibility(View.GONE);
				}

			} else {
				if ("T".equals(DELETE_FLAG)) {
					upload.setText("审核");
					upload.setVisibility(View.VISIBLE);
				} else {
					upload.setText("删除");
					upload.setVisibility(View.VISIBLE);
				}
			}
		}
		// The header is filled before the first query, and the comment tab is then selected and
		// loaded.
		putMessage();
		comment_arrow.setVisibility(View.VISIBLE);
		trans_arrow.setVisibility(View.GONE);
		zan_arrow.setVisibility(View.GONE);
		senMessage("00", "sql_weibo_praise_list_client");
	}

	/***********************************
	 * 初始化标题的数据
	 ***************************************/
	@SuppressLint({ "SetTextI18n", "CutPasteId" })
	public void putMessage() {
		// Each missing field becomes an empty string, so the labels show blank text instead of
		// failing.
		String weibo_name_str = "", weibo_time_str = "", weibo_content_str = "";
		if (map.get("EMPLOYEE_NAME") == null) {
			weibo_name_str = "";
		} else {
			weibo_name_str = map.get("EMPLOYEE_NAME").toString();
		}
		if (map.get("DATE_TIME") == null) {
			weibo_time_str = "";
		} else {
			weibo_time_str = map.get("DATE_TIME").toString();
		}
		if (map.get("CONTENT") == null) {
			weibo_content_str = "";
		} else {
			weibo_content_str = map.get("CONTENT").toString();
		}
		String is_original="";
		
		if(map.get("IS_ORIGINAL") == null){
			is_original="";
		}else{
			is_original=map.get("IS_ORIGINAL").toString();
		}
		
		String orgin_name="",orgin_time="",orgin_content="",orgin_objectPic="";
		// IS_ORIGINAL "00" marks an original post, and its quoted block is hidden. Any other
		// value, or none, shows the quoted block and takes this post's own text from PRAISE_INFO
		// instead of CONTENT.
		if("00".equals(is_original)){//原创分享
			orignal.setVisibility(View.GONE);
		}else{//转发分享
			orignal.setVisibility(View.VISIBLE);
			
			if (map.get("PRAISE_INFO") == null) {
				weibo_content_str = "";
			} else {
				weibo_content_str = map.get("PRAISE_INFO").toString();
			}
			String orginalphotoPic="";
			if (map.get("ORGIN_PHOTOPIC") == null) {
				orginalphotoPic = "";
			} else {
				orginalphotoPic = map.get("ORGIN_PHOTOPIC").toString();
			}
			asyncImageLoader.DisplayImage(
					CrashApplication.getUrl() + orginalphotoPic,
					orginal_image_bg, WeiboCommentActivity_YH.this);
			
			
			if (map.get("ORGIN_NAME") == null) {
				orgin_name = "";
			} else {
				orgin_name = map.get("ORGIN_NAME").toString();
			}
			
			if (map.get("ORGIN_TIME") == null) {
				orgin_time = "";
			} else {
				orgin_time = map.get("ORGIN_TIME").toString();
			}
			
			if (map.get("ORGIN_CONTENT") == null) {
				orgin_content = "";
			} else {
				orgin_content = map.get("ORGIN_CONTENT").toString();
			}
			
			String objectName;
			if (map.get("ORGIN_OBJECTNAME") == null) {
				objectName = "";
			} else {
				objectName = map.get("ORGIN_OBJECTNAME").toString();
			}
			// Only IS_ORIGINAL "01" with empty original content counts as a deleted original: the
			// quoted message is hidden and the tips view is shown.
			if("01".equals(is_original)&&"".equals(orgin_content)){//原分享被删除
				message.setVisibility(View.GONE);
				tips.setVisibility(View.VISIBLE);
			}else{
				message.setVisibility(View.VISIBLE);
				tips.setVisibility(View.GONE);
			}
			SpannableString content1 = new SpannableString(FaceConversionUtil
					.getInstace().getExpressionString(this, orgin_content));
			// ORGIN_OBJECTNAME is a comma list of names. Each name gets a clickable span over its
			// first occurrence in the original text, ending at that index plus the name's length.
			if (!objectName.equals("")) {
				String[] pic = objectName.split(",");
				for (int i = 0; i < pic.length; i++) {
					content1.setSpan(new WeiboAtClickSpan(), orgin_content
							.indexOf(pic[i]), orgin_content.indexOf(pic[i])
							+ pic[i].length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}}
			orginal_weibo_name.setText(orgin_name);
			orginal_weibo_time.setText(orgin_time);
			orginal_weibo_content.setText(content1);
			
			if (map.get("ORGIN_OBJECTPIC") == null) {
				orgin_objectPic  = "";
			} else {
				orgin_objectPic  = map.get("ORGIN_OBJECTPIC") .toString();
			}
			// Splitting a non-empty string always gives at least one entry, so the grid is shown
			// whenever ORGIN_OBJECTPIC is non-empty.
			if (!orgin_objectPic .equals("")) {
				String[] pic = orgin_objectPic .split(",");
				if (pic.length > 0) {
					detailgridviewadapter = new MyGridViewAdapter(
							WeiboCommentActivity_YH.this, pic);
					picgridview_detail.setAdapter(detailgridviewadapter);
					pic_layout_detail.setVisibility(View.VISIBLE);
				} else {
					pic_layout_detail.setVisibility(View.GONE);
				}
			} else {
				pic_layout_detail.setVisibility(View.GONE);
			}
		}
		
		String addr;
		if (map.get("ADDRESS") == null) {
			addr = "";
		} else {
			addr = map.get("ADDRESS").toString();
		}
		if (!"".equals(addr)) {
			weibo_addr.setText(addr);
			linear_addr.setVisibility(View.VISIBLE);
		} else {
			linear_addr.setVisibility(View.GONE);
		}
		// AGAIN is the forward count: 0 or missing gives "转发", and 4.0 gives "转发4".
		int again = 0;
		if (map.get("AGAIN") == null) {
			again = 0;
		} else {
			again = ((Double) map.get("AGAIN")).intValue();
		}
		if (again == 0) {
			trans.setText("转发");
		} else {
			trans.setText("转发" + again);
		}
		String photoPic="";
		if (map.get("PHOTOPIC") == null) {
			photoPic = "";
		} else {
			photoPic = map.get("PHOTOPIC").toString();
		}
		asyncImageLoader.DisplayImage(
				CrashApplication.getUrl() + photoPic,
				image_bg, WeiboCommentActivity_YH.this);
		// PRAISE drives the comment label here: 0 or missing gives " 评论", and 3.0 gives " 3".
		int praise = 0;
		if (map.get("PRAISE") == null) {
			praise = 0;
		} else {
			praise = ((Double) map.get("PRAISE")).intValue();
		}
		if (praise == 0) {
			comment.setText(" 评论");
		} else {
			comment.setText(" " + praise);
		}
		int zan = 0;
		if (map.get("ZAN") == null) {
			zan = 0;
		} else {
			zan = ((Double) map.get("ZAN")).intValue();
		}
		if (zan == 0) {
			this.zan.setText("赞");
		} else {
			this.zan.setText("赞" + zan);
		}
		zan_arrow.setVisibility(View.GONE);
		trans_arrow.setVisibility(View.GONE);
		comment_arrow.setVisibility(View.VISIBLE);
		int fouse=0;
		if(map.get("FOCUS") == null){
			fouse=0;
		}else{
			fouse=((Double) map.get("FOCUS")).intValue();
		}
		String contain="0" ;
		if(map.get("CONTAIN") == null){
			contain="0";
		}else{
			contain=(String) map.get("CONTAIN");
		}
		// The follow button is shown only when CONTAIN is "0" or missing; FOCUS 0 shows "未关注" in
		// grey and any other value shows "已关注" in orange.
		if("0".equals(contain)){
		this.fouse.setVisibility(View.VISIBLE);
		if(fouse==0){
			this.fouse.setText("未关注");
			this.fouse.setTextColor(0xFFC3C3C3);
		}else{
			this.fouse.setText("已关注");
			this.fouse.setTextColor(0xFFFF9C32);
		}}else{
			this.fouse.setVisibility(View.GONE);
		}
		this.fouse.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// As with likes, the current FOCUS chooses follow or unfollow for the author in
				// EMPLOYEE_ID, and only the Handler's success branch flips the stored value.
				int fouse=0;
				if(map.get("FOCUS")==null){
					fouse=0;
				}else{
					fouse=((Double) map.get("FOCUS")).intValue();
				}
				Map<String, Object> resMap = new HashMap<String, Object>();
				resMap.put("comId", user.getCompId());
				resMap.put("user_id", user.getUserId());
				resMap.put("in_target_id", map.get("EMPLOYEE_ID"));
				resMap.put("sqlType", "sql");
				if(fouse==0){
					resMap.put("sqlKey", "sql_weibo_fouse_client");
				}else{
					resMap.put("sqlKey", "sql_weibo_unfouse_client");
				}
				String xml = JsonTool.maptojson(resMap);
				resMap.clear();
				Dialog = CustomProgressDialog
						.createDialog(WeiboCommentActivity_YH.this);
				Dialog.show();
				Fouse(xml);
			}
		});
		String objectPic = "";
		if (map.get("OBJECTPIC") == null) {
			objectPic = "";
		} else {
			objectPic = map.get("OBJECTPIC").toString();
		}
		// OBJECTPIC is a comma list of image paths, each shown as one grid cell; the server URL
		// from CrashApplication is prefixed when loading.
		if (!objectPic.equals("")) {
			String[] pic = objectPic.split(",");
			if (pic.length > 0) {
				gridviewadapter = new MyGridViewAdapter(
						WeiboCommentActivity_YH.this, pic);
				picgridview.setAdapter(gridviewadapter);
				pic_layout.setVisibility(View.VISIBLE);
			} else {
				pic_layout.setVisibility(View.GONE);
			}
		} else {
			pic_layout.setVisibility(View.GONE);
		}
		String objectName;
		if (map.get("OBJECTNAME") == null) {
			objectName = "";
		} else {
			objectName = map.get("OBJECTNAME").toString();
		}
		SpannableString content = new SpannableString(FaceConversionUtil
				.getInstace().getExpressionString(this, weibo_content_str));
		// Same span rule as the quoted post: each name in OBJECTNAME is linked at its first
		// occurrence in this post's text.
		if (!objectName.equals("")) {
			String[] pic = objectName.split(",");
			for (int i = 0; i < pic.length; i++) {
				content.setSpan(new WeiboAtClickSpan(), weibo_content_str
						.indexOf(pic[i]), weibo_content_str
						.indexOf(pic[i])
						+ pic[i].length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		weibo_name.setText(weibo_name_str);
		weibo_time.setText(weibo_time_str);
		weibo_content.setText(content);
	}

	/**
	 * Runs the follow or unfollow update off the main thread; the reply is handled as what 2.
	 */
	private void Fouse(final String reqxml) {
		new Thread() {

			@SuppressWarnings("static-access")
			public void run() {
				PubData pubdatalist = new PubCommonServiceImpl()
						.updateData(reqxml);
				Message msg = handler.obtainMessage();
				msg.obj = pubdatalist;
				msg.what = 2;
				handler.sendMessage(msg);
			};
		}.start();
	}
	/**
	 * Starts one list query for this post. in_type and sqlkey pick comments, likes or forwards,
	 * and the rows arrive in the Handler as what 0.
	 */
	public void senMessage(String in_type, String sqlkey) {
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("comp_id", user.getCompId());
		resMap.put("in_type", in_type);
		resMap.put("in_blog_id", map.get("ID"));
		resMap.put("sqlType", "sql");
		resMap.put("sqlKey", sqlkey);
		String xml = JsonTool.maptojson(resMap);
		// The Dialog field is replaced by each request, and the Handler dismisses whichever dialog
		// it refers to when a reply arrives.
		Dialog = CustomProgressDialog.createDialog(this);
		Dialog.show();
		getData(xml);
	}
	/**
	 * loadDataList may return null; the Handler treats null the same as a failed code.
	 */
	private void getData(final String reqxml) {
		new Thread() {

			@SuppressWarnings("static-access")
			public void run() {
				PubDataList pubdatalist = new PubCommonServiceImpl()
						.loadDataList(reqxml);
				Message msg = handler.obtainMessage();
				msg.obj = pubdatalist;
				msg.what = 0;
				handler.sendMessage(msg);
			};
		}.start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers and forwards change nothing.
		if (resultCode != RESULT_OK)
			return;// RESULT_OK=-1
		switch (requestCode) {
		case 0:
			List<Map<String, Object>> list = (List<Map<String, Object>>) data
					.getSerializableExtra("data");
			// The new picks are added to list_tmp, so earlier picks stay available for the ID
			// collection and the highlighting.
			list_tmp.addAll(list);
			// Removes the last character, which is the "@" that opened the picker, then appends "
			// @name" for each picked contact.
			String msg1 = reviewcontent_edit.getText().toString()
					.substring(0, reviewcontent_edit.length() - 1);
			reviewcontent_edit.setText(msg1);
			for (int i = 0; i < list.size(); i++) {
				reviewcontent_edit.append(" @" + list.get(i).get("name"));
			}
			msg1 = reviewcontent_edit.getText().toString();
			SpannableStringBuilder last = new SpannableStringBuilder(
					FaceConversionUtil.getInstace().getExpressionString(this,
							msg1));
			// Each picked name is linked over its first " @name" occurrence. For "Li" the span
			// starts at the space and ends 4 characters later, since " Li" has length 3 and 1 more
			// covers the "@".
			for (int i = 0; i < list_tmp.size(); i++) {
				if (msg1.indexOf(" @" + (String) list_tmp.get(i).get("name")) > -1) {
					last.setSpan(new WeiboAtClickSpan(), msg1.indexOf(" @"
							+ (String) list_tmp.get(i).get("name")), msg1.indexOf(" @"
							+ (String) list_tmp.get(i).get("name"))
							+ (" " + (String) list_tmp.get(i).get("name")).length() + 1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			reviewcontent_edit.setText(last);
			CharSequence text = reviewcontent_edit.getText();
			// Moves the cursor to the end, because setText put it back at the start.
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}
			break;
		// Returns from the forward screen with OK: the forward tab is opened and its list
		// reloaded.
		case 1:
			comment_arrow.setVisibility(View.GONE);
			trans_arrow.setVisibility(View.VISIBLE);
			zan_arrow.setVisibility(View.GONE);
			task_list.setVisibility(View.VISIBLE);
			zansText.setVisibility(View.GONE);
			senMessage("00", "sql_weibo_translate_list_client");
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the edited text as a comment, with the "#"-joined mention IDs and the current
	 * in_object_id; the reply is handled as what 1.
	 */
	private void postShareInfoList(String ids, String weibo_id) {
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("compId", user.getCompId());
		resMap.put("empId", user.getUserId());
		resMap.put("content", reviewcontent_edit.getText().toString());
		resMap.put("ids", ids);
		resMap.put("in_object_id", in_object_id);
		resMap.put("weibo_id", weibo_id);
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "proc_weibo_write_praise_client");
		String xml = JsonTool.maptojson(resMap);
		resMap.clear();
		Dialog = CustomProgressDialog
				.createDialog(WeiboCommentActivity_YH.this);
		Dialog.show();
		uploadMessage(xml);
	}

	/**
	 * Runs the like or unlike update off the main thread; the reply is handled as what 3.
	 */
	private void Zan(final String reqxml) {
		new Thread() {

			@SuppressWarnings("static-access")
			public void run() {
				PubData pubdatalist = new PubCommonServiceImpl()
						.updateData(reqxml);
				Message msg = handler.obtainMessage();
				msg.obj = pubdatalist;
				msg.what = 3;
				handler.sendMessage(msg);
			};
		}.start();
	}
	/**
	 * 删除分享
	 * @param weiboId
	 */
	private void delete(final String weiboId) {
		
		// The progress dialog is created on the calling thread, which is the main thread in
		// recClick; only the request runs in the new thread.
		Dialog = CustomProgressDialog.createDialog(this);
		Dialog.show();
		new Thread() {

			@SuppressWarnings("static-access")
			public void run() {
				Map<String, Object> resMap = new HashMap<String, Object>();
				resMap.put("weibo_id", weiboId);
				resMap.put("sqlType", "proc");
				resMap.put("sqlKey", "proc_delete_blog_client");
				String xml = JsonTool.maptojson(resMap);
				PubData pubdatalist = new PubCommonServiceImpl()
						.loadData(xml);
				Message msg = handler.obtainMessage();
				msg.obj = pubdatalist;
				msg.what = 4;
				handler.sendMessage(msg);
			};
		}.start();
	}
	/**
	 * 审核
	 * @param weiboId
	 * @param status 00-通过 01-不通过
	 */
	private void approval(final String weiboId,final String status) {
		
		// status is "00" to pass and "01" to reject, and the reply comes back as what 5.
		Dialog = CustomProgressDialog.createDialog(this);
		Dialog.show();
		new Thread() {

			@SuppressWarnings("static-access")
			public void run() {
				Map<String, Object> resMap = new HashMap<String, Object>();
				resMap.put("weibo_id", weiboId);
				resMap.put("QSTATUS", status);
				resMap.put("sqlType", "proc");
				resMap.put("sqlKey", "ZJWQ_CLIENT_PKS.APPROVAL_BLOG");
				String xml = JsonTool.maptojson(resMap);
				PubData pubdatalist = new PubCommonServiceImpl()
						.loadData(xml);
				Message msg = handler.obtainMessage();
				msg.obj = pubdatalist;
				msg.what = 5;
				handler.sendMessage(msg);
			};
		}.start();
	}
	/**
	 * Sends the comment built in postShareInfoList and posts the result as what 1.
	 */
	private void uploadMessage(final String reqxml) {
		new Thread() {

			@SuppressWarnings("static-access")
			public void run() {
				PubData pubdatalist = new PubCommonServiceImpl()
						.loadData(reqxml);
				Message msg = handler.obtainMessage();
				msg.obj = pubdatalist;
				msg.what = 1;
				handler.sendMessage(msg);
			};
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(voiceBroadcastReceiver);
		Intent i = new Intent(this, ItaService.class);
		stopService(i);
	}

	private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (intent.getAction().equals("action.voicesend")) {
				// Voice text is appended only for number 5, which is also the default when the
				// extra is missing, matching the number the voice button sends.
				int flag = intent.getIntExtra("number", 5);
				String msg1 = intent.getStringExtra("msg");
				if (flag == 5) {
					reviewcontent_edit.append(msg1);
				}
			}
		}
	};

	private TextView zan_text;
	/**
	 * Contacts picked through "@", each a map with "name" and "id"; it only grows while the screen
	 * is open.
	 */
	private List<Map<String, Object>> list_tmp = new ArrayList<Map<String, Object>>();

	@Override
	public void recClick(String arg1, SpannableString arg2) {
		// The face panel sends "1" with a face to append, or "2" to delete backwards from the
		// cursor.
		if ("1".equals(arg1)) {
			reviewcontent_edit.append(arg2);
			Log.e("arg2>>>>>>>>>>>>>>>>>", "" + arg2);
		} else if ("2".equals(arg1)) {
			int selection = reviewcontent_edit.getSelectionStart();
			String text = reviewcontent_edit.getText().toString();
			if (selection > 0) {
				// When the character before the cursor is "]", the whole face code from the
				// last "[" before the cursor is removed, so "hi[smile]" becomes "hi". Otherwise one
				// character before the cursor is removed, and at position 0 nothing happens.
				String text2 = text.substring(selection - 1, selection);
				if ("]".equals(text2) && text.lastIndexOf("[", selection - 1) > -1) {
					int start = text.lastIndexOf("[", selection - 1);
					int end = selection;
					reviewcontent_edit.getText().delete(start, end);
					return;
				}
				reviewcontent_edit.getText().delete(selection - 1, selection);
			}
		}
	}

	/**
	 * Draws rows from the outer storeListData each time, so the Handler can swap the list and then
	 * notify or replace this adapter.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;
		@SuppressWarnings("unused")
		private String TAG = "MyAdapter";

		public MyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return storeListData.size();
		}

		@Override
		public List<Map<String, Object>> getItem(int arg0) {
			return (List<Map<String, Object>>) (Object) storeListData.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			ViewHolder vh = null;
			// New row views are inflated once and their children cached in a ViewHolder on the
			// tag; recycled views reuse those holders.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.weibo_comment_item, null);
				vh.comments = (TextView) convertView
						.findViewById(R.id.comments);
				vh.weibo_name = (TextView) convertView
						.findViewById(R.id.weibo_name);
				vh.weibo_time = (TextView) convertView
						.findViewById(R.id.weibo_time);
				vh.image_bg = (ImageView) convertView
						.findViewById(R.id.image_bg);
				vh.image_comment = (ImageButton) convertView
						.findViewById(R.id.image_comment);
				vh.line = convertView.findViewById(R.id.line);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			String praise_info = "", weibo_name = "", object_name = "0", weibo_time = "", objectName = "";
			if (storeListData.get(position).get("PRAISE_INFO") == null) {
				praise_info = "";
			} else {
				praise_info = storeListData.get(position).get("PRAISE_INFO")
						.toString();
			}
			if (storeListData.get(position).get("EMPLOYEE_NAME") == null) {
				weibo_name = "";
			} else {
				weibo_name = storeListData.get(position).get("EMPLOYEE_NAME")
						.toString();
			}
			if (storeListData.get(position).get("OBJECT_NAME") == null) {
				object_name = "0";
			} else {
				object_name = storeListData.get(position).get("OBJECT_NAME")
						.toString();
			}
			if (storeListData.get(position).get("CREATE_TIME") == null) {
				weibo_time = "";
			} else {
				weibo_time = storeListData.get(position).get("CREATE_TIME")
						.toString();
			}
			if (storeListData.get(position).get("OBJECT") == null) {
				objectName = "";
			} else {
				objectName = storeListData.get(position).get("OBJECT")
						.toString();
			}
			// OBJECT_NAME defaults to "0", meaning a reply to the post; any other name is shown as
			// a prefix, so "Li" with "ok" becomes "回复Li:ok".
			if (!"0".equals(object_name)) {
				praise_info = "回复" + object_name + ":" + praise_info;
			}
			SpannableString content = new SpannableString(FaceConversionUtil
					.getInstace().getExpressionString(
							WeiboCommentActivity_YH.this, praise_info));
			// OBJECT is a comma list of mentioned names, each linked at its first occurrence in
			// the unprefixed praise_info.
			if (!objectName.equals("")) {
				String[] pic = objectName.split(",");
				for (int i = 0; i < pic.length; i++) {
					content.setSpan(new WeiboAtClickSpan(), praise_info
							.indexOf(pic[i]), praise_info.indexOf(pic[i])
							+ pic[i].length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			// Forward rows have no reply button; the comment tab shows one on every row.
			if (trans_arrow.getVisibility() == View.VISIBLE) {
				vh.image_comment.setVisibility(View.GONE);
			} else {
				vh.image_comment.setVisibility(View.VISIBLE);
			}
			// The divider is hidden only on the last row.
			if (position == storeListData.size() - 1)
				vh.line.setVisibility(View.GONE);
			else
				vh.line.setVisibility(View.VISIBLE);
			// Replaces the date strings for today and yesterday from DateStr with "今天" and "昨天"
			// wherever they occur in the time text.
			weibo_time = weibo_time.replace(DateStr.dayStr(), "今天");
			weibo_time = weibo_time.replace(DateStr.yesterdayStr(), "昨天");
			vh.weibo_name.setText(weibo_name);
			vh.weibo_time.setText(weibo_time);
			vh.comments.setText(content);
			String photoPic = "";
			if (storeListData.get(position).get("PHOTOPIC") == null) {
				photoPic = "";
			} else {
				photoPic = storeListData.get(position).get("PHOTOPIC")
						.toString();
			}
			asyncImageLoader.DisplayImage(
					CrashApplication.getUrl() + photoPic, vh.image_bg,
					WeiboCommentActivity_YH.this);
			vh.image_comment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println("oooooooo");
					if (linear_send.getVisibility() == View.GONE) {
						linear_send.setVisibility(View.VISIBLE);
					} else {
						linear_send.setVisibility(View.GONE);
					}
					// Replying from a row targets that row's USER_ID and toggles the comment bar.
					in_object_id = (String) storeListData.get(position).get(
							"USER_ID");
				}
			});
			return convertView;
		}

		private class ViewHolder {
			ImageView image_bg;
			TextView weibo_name, weibo_time, comments;
			ImageButton image_comment;
			View line;
		}
	}

	/**
	 * Shows one post's pictures from a comma-split path list. Each adapter has its own ImageLoader
	 * with the same cache folder.
	 */
	class MyGridViewAdapter extends BaseAdapter {
		private ImageLoader asyncImageLoader;
		private Context context;
		private Holder holder = null;
		private String[] pic;

		public MyGridViewAdapter(Context context, String[] pic) {
			this.context = context;
			this.asyncImageLoader = new ImageLoader(WeiboCommentActivity_YH.this,
					path, 0, true, false);
			this.pic = pic;
		}

		@Override
		public int getCount() {
			return pic.length;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// A new holder is made on every call, but a recycled view replaces it with the one
			// stored on its tag.
			holder = new Holder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.pic_gridview_item, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.ItemImage);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The position is stored on the image view so the click handler can read which picture
			// was tapped.
			holder.imageView.setTag(position);
			holder.imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					System.out.println("pos==" + pos);
					List<Map<String, Object>> map = new ArrayList<Map<String, Object>>();
					// Passes every picture as a full URL so the viewer can page through all of
					// them, starting at the tapped one under the extra key "postion".
					for (int i = 0; i < pic.length; i++) {
						Map<String, Object> data = new HashMap<String, Object>();
						data.put("url", CrashApplication.getUrl() + pic[i]);
						map.add(data);
					}
					Intent i = new Intent();
					i.setClass(WeiboCommentActivity_YH.this,
							ImagePhotoViewActivity.class);
					i.putExtra("data", (Serializable) map);
					i.putExtra("path", path);
					i.putExtra("postion", pos);
					startActivity(i);
				}
			});
			asyncImageLoader.DisplayImage(CrashApplication.getUrl() + pic[position],
					holder.imageView, WeiboCommentActivity_YH.this);
			return convertView;
		}

		private class Holder {
			ImageView imageView;
		}
	}

	/**
	 * 点击手机返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes an open comment bar first; only a second press finishes the screen with
			// result type 0.
			if (linear_send.getVisibility() == View.VISIBLE) {
				linear_send.setVisibility(View.GONE);
			} else {
				Intent i = new Intent();
				i.putExtra("pos", pos);
				i.putExtra("weibo_id", (String) map.get("ID"));
				i.putExtra("type", 0);
				setResult(RESULT_OK, i);
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void recClick(String name, int type, Map<String, Object> msg) {
		// Runs the confirmation dialogs' results, matched by dialog title: type 0 confirms delete,
		// and for review type 0 sends "00" (pass) while any other type sends "01".
		if ("删除提示".equals(name)) {
			if (type == 0) {
				delete((String)map.get("ID"));
			}
		} else if ("审核确认".equals(name)) {
			if (type == 0) {
				approval((String)map.get("ID"),"00");
			} else {
				approval((String)map.get("ID"),"01");
			}
		}
	}

}
