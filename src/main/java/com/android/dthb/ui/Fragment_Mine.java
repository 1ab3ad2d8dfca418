/*
 * Shows a task dashboard: it requests one data set through PubCommonServiceImpl and fills a task
 * grid, a daily-message ticker, two warning lists and up to two quick-menu shortcuts from the
 * reply. The flow runs onResume or onHiddenChanged to lazyLoad, which shows a progress dialog and
 * calls getTaskPoint. The reply comes back to the handler as message 0, which closes the dialog,
 * replaces the shared list fields and updates the views. Click listeners read those same list
 * fields at click time to choose which activity to open, so they act on whatever the latest reply
 * stored.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.widget.FadingTextView;
import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.view.MyGridView;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的
 */
public class Fragment_Mine extends Fragment {
	/**
	 * Root view inflated in onCreateView; the handler later searches it for the fading ticker.
	 */
	private View view;
	private MyGridView gridview;
	private MyListViewForScorllView listview;
	private MyListViewForScorllView emiss_listview;
	private MyAdapter adapter;
	private MyAdapter emiss_adapter;
	private RelativeLayout daily_layout;
	private RelativeLayout finishtask_layout;
	private RelativeLayout hiddentrack_layout;
	private TextView count_text;	//代办任务的数量
	private TextView finishtask_count_text;	//已办任务的数量
	private TextView hiddentrack_count_text;//整改跟踪的数量
	private LinearLayout quick_menu_layout; //快捷菜单布局
	private LinearLayout first_menu_layout; //第一个功能
	private LinearLayout second_menu_layout;//第二个功能
	private LinearLayout work_warning_layout;//工作预警
	private LinearLayout emiss_warning_layout;//排放预警
	/**
	 * Parsed from ALLCOUNTS on each reply, then both displayed and broadcast.
	 */
	private int allcount=0;//代办任务的总数
	private int danger_count;
	private int finishtask_count;
	/**
	 * At most one progress dialog is kept: lazyLoad dismisses the old one before creating another,
	 * and the handler dismisses it when the reply arrives.
	 */
	private CustomProgressDialog Dialog = null;
	/**
	 * Grid data. GridAdapter reads this field directly rather than holding a copy, so assigning a
	 * new list and calling notifyDataSetChanged is enough to refresh the grid.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> message_list = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> warning_list = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> emiss_warning_list = new ArrayList<Map<String, Object>>();
	/**
	 * The shortcut click listeners read index 0 and 1 of this field when clicked, not when the
	 * shortcuts were drawn.
	 */
	private List<Map<String, Object>> quick_menu_list = new ArrayList<Map<String, Object>>();//快捷菜单数据
	private ImageView first_menu_image;
	private TextView first_menu_text;
	private ImageView second_menu_image;
	private TextView second_menu_text;
	/**
	 * Last value passed to onHiddenChanged; it starts false, so the first onResume loads data.
	 */
	private boolean hidden;
	private FadingTextView fadingtextview;//动态效果的text框
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only request 0 (getTaskPoint) is handled; the 1 used by clickMenu, or any other
			// value, does nothing here.
			if (msg.what == 0) {
				if (Dialog!=null) {
					Dialog.dismiss();
				}
				// The dialog is closed before this check so the spinner goes away even when the
				// fragment is detached; the rest needs an activity for broadcasts and resources.
				if (getActivity() == null) {
					return;
				}
				PubData data = (PubData) msg.obj;
				// Only a reply whose code is "00" is applied; any other reply, or none, sets the
				// count to "0" and hides the grid while leaving the other sections as they were.
				if (data!=null && "00".equals(data.getCode())) {
					list = (List<Map<String, Object>>) data.getData().get("LIST");
					message_list = (List<Map<String, Object>>) data.getData().get("MESSAGE_LIST");
					warning_list = (List<Map<String, Object>>) data.getData().get("WARNING_LIST");
					emiss_warning_list = (List<Map<String, Object>>) data.getData().get("EMISS_WARNING_LIST");
					quick_menu_list = (List<Map<String, Object>>) data.getData().get("QUICK_MENU_LIST");
					// The grid refreshes from the new list field. The warning lists get new
					// adapters further down because MyAdapter keeps its own reference.
					gridview_adapter.notifyDataSetChanged();
					gridview.setVisibility(View.VISIBLE);
					// Counts arrive as strings and are parsed, so "12" becomes 12; a missing key
					// gives 0.
					allcount = data.getData().get("ALLCOUNTS") == null ? 0
							: Integer.valueOf((String) data.getData().get("ALLCOUNTS"));
					 finishtask_count = data.getData().get("FINISHTASK_COUNT") == null ? 0
							: Integer.valueOf((String) data.getData().get("FINISHTASK_COUNT"));
					 danger_count = data.getData().get("DANGER_COUNT") == null ? 0
							: Integer.valueOf((String) data.getData().get("DANGER_COUNT"));
					finishtask_count_text.setText(finishtask_count+"");
					hiddentrack_count_text.setText(danger_count+"");
					System.out.println("allcount>>>>>>>"+ allcount);
					System.out.println("finishtask_count>>>>>>>"+ finishtask_count);
					System.out.println("danger_count>>>>>>>"+ danger_count);
					
					// Sends the pending total as extra "number" under action
					// "action.unreadcount.update", so receivers registered for that action can
					// show the same count.
					Intent intent=new Intent();
					intent.setAction("action.unreadcount.update");
					intent.putExtra("number", allcount); 
					getActivity().sendBroadcast(intent);
					
					count_text.setText(allcount+"");
					//显示每日任务的内容
					if (message_list!=null && message_list.size()!=0) {
						daily_layout.setVisibility(View.VISIBLE);
						// Builds one ticker string per message from QCONTENT, using "" when it is
						// missing. The two characters backslash and n are turned into a real line
						// break, so "a\nb" as sent shows on two lines.
						String str[]=new String[message_list.size()];
						for (int i = 0; i < message_list.size(); i++) {
							String temp_str=message_list.get(i).get("QCONTENT")==null?"":(String)message_list.get(i).get("QCONTENT");
							temp_str=temp_str.replace("\\n", "\n");
							str[i]=temp_str;
						}
						// The ticker is looked up and its texts and click handler are set again on
						// every reply; clicking opens DailyListActivity.
						fadingtextview = (FadingTextView) view.findViewById(R.id.fadingtextview);
						fadingtextview.setTexts(str);
						fadingtextview.setTimeout(2.0, 2);
						fadingtextview.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent i=new Intent();
								i.setClass(getActivity(), DailyListActivity.class);
								startActivity(i);
							}
						});
					}else{
						daily_layout.setVisibility(View.GONE);
					}
					
					//显示工作预警的内容
					if (warning_list!=null && warning_list.size()>0) {
						work_warning_layout.setVisibility(View.VISIBLE);
						// A fresh adapter is built for each reply because the adapter holds the
						// list it was given, and the field now points to a new list.
						adapter = new MyAdapter(warning_list);
						listview.setAdapter(adapter);
					}else{
						work_warning_layout.setVisibility(View.GONE);
					}
					//显示排放预警的内容
					if (emiss_warning_list!=null && emiss_warning_list.size()>0) {
						emiss_warning_layout.setVisibility(View.VISIBLE);
						emiss_adapter = new MyAdapter(emiss_warning_list);
						emiss_listview.setAdapter(emiss_adapter);
					}else{
						emiss_warning_layout.setVisibility(View.GONE);
					}
					
					//显示快捷菜单
					if (quick_menu_list!=null && quick_menu_list.size()!=0) {
						quick_menu_layout.setVisibility(View.VISIBLE);
						// With a single entry, only the first shortcut is filled; the second is
						// made INVISIBLE, so it keeps its space in the row.
						if(quick_menu_list.size()==1){
							String first_menu_name = quick_menu_list.get(0).get("MENUNAME") == null ? ""
									: (String) quick_menu_list.get(0).get("MENUNAME");//名称
							String first_menu_icon = quick_menu_list.get(0).get("ICON") == null ? ""
									: (String) quick_menu_list.get(0).get("ICON");//图标
						
							first_menu_text.setText(first_menu_name);
							int first_menu_iconid = Config.getContextId(getActivity(),
									first_menu_icon, "drawable");
							first_menu_image.setImageResource(first_menu_iconid);
							
							first_menu_layout.setVisibility(View.VISIBLE);
							second_menu_layout.setVisibility(View.INVISIBLE);
						}else{
							String first_menu_name = quick_menu_list.get(0).get("MENUNAME") == null ? ""
									: (String) quick_menu_list.get(0).get("MENUNAME");//名称
							String first_menu_icon = quick_menu_list.get(0).get("ICON") == null ? ""
									: (String) quick_menu_list.get(0).get("ICON");//图标
							
							first_menu_text.setText(first_menu_name);
							int first_menu_iconid = Config.getContextId(getActivity(),
									first_menu_icon, "drawable");
							first_menu_image.setImageResource(first_menu_iconid);
							
							String second_menu_name = quick_menu_list.get(1).get("MENUNAME") == null ? ""
									: (String) quick_menu_list.get(1).get("MENUNAME");//名称
							String second_menu_icon = quick_menu_list.get(1).get("ICON") == null ? ""
									: (String) quick_menu_list.get(1).get("ICON");//图标
							
							second_menu_text.setText(second_menu_name);
							int second_menu_iconid = Config.getContextId(getActivity(),
									second_menu_icon, "drawable");
							second_menu_image.setImageResource(second_menu_iconid);
							
							first_menu_layout.setVisibility(View.VISIBLE);
							second_menu_layout.setVisibility(View.VISIBLE);
						}
					}else{
						quick_menu_layout.setVisibility(View.GONE);
					}
				} else {
					count_text.setText("0");
					gridview.setVisibility(View.GONE);//隐藏gridview
				}
			}

		}
	};
	
	/**
	 * Binds every view and attaches all click listeners. No data is loaded here; the first reply
	 * arrives later through the handler after onResume calls lazyLoad.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{  
		view = inflater.inflate(R.layout.fragment_mine, container, false);
		
		gridview = (MyGridView) view.findViewById(R.id.gridview);
		listview = (MyListViewForScorllView) view.findViewById(R.id.listview);
		emiss_listview = (MyListViewForScorllView) view.findViewById(R.id.emiss_listview);
		count_text = (TextView) view.findViewById(R.id.count_text);
		finishtask_count_text = (TextView) view.findViewById(R.id.finishtask_count_text);
		hiddentrack_count_text = (TextView) view.findViewById(R.id.hiddentrack_count_text);
		
		daily_layout = (RelativeLayout) view.findViewById(R.id.daily_layout);
		finishtask_layout = (RelativeLayout) view.findViewById(R.id.finishtask_layout);
		hiddentrack_layout = (RelativeLayout) view.findViewById(R.id.hiddentrack_layout);
		quick_menu_layout = (LinearLayout) view.findViewById(R.id.quick_menu_layout);
		first_menu_layout = (LinearLayout) view.findViewById(R.id.first_menu_layout);
		second_menu_layout = (LinearLayout) view.findViewById(R.id.second_menu_layout);
		work_warning_layout = (LinearLayout) view.findViewById(R.id.work_warning_layout);
		emiss_warning_layout = (LinearLayout) view.findViewById(R.id.emiss_warning_layout);
		first_menu_image = (ImageView) view.findViewById(R.id.first_menu_image);
		second_menu_image = (ImageView) view.findViewById(R.id.second_menu_image);
		first_menu_text = (TextView) view.findViewById(R.id.first_menu_text);
		second_menu_text = (TextView) view.findViewById(R.id.second_menu_text);
		
		first_menu_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTNAME holds a full activity class name within this package; an empty or
				// missing name makes the click do nothing. Otherwise the click is recorded through
				// clickMenu with ID (default "0") before the activity starts.
				String activityname = quick_menu_list.get(0).get("ACTNAME") == null ? ""
						: (String) quick_menu_list.get(0).get("ACTNAME");//activity包的全路径名称
				System.out.println("activityname>>>>>>>>>>>>>>>>>"+activityname);
				if (!"".equals(activityname)) {
					String ID = quick_menu_list.get(0).get("ID") == null ? "0"
							: (String) quick_menu_list.get(0).get("ID");
					clickMenu(ID);
					Intent intent=new Intent();
					intent.setClassName(getActivity().getPackageName(), activityname);
					startActivity(intent);
				}
				
			}
		});
		second_menu_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same as the first shortcut, but it reads entry 1.
				String activityname = quick_menu_list.get(1).get("ACTNAME") == null ? ""
						: (String) quick_menu_list.get(1).get("ACTNAME");//activity包的全路径名称
				System.out.println("activityname>>>>>>>>>>>>>>>>>"+activityname);
				
				if (!"".equals(activityname)) {
					String ID = quick_menu_list.get(1).get("ID") == null ? "0"
							: (String) quick_menu_list.get(1).get("ID");
					clickMenu(ID);
					Intent intent=new Intent();
					intent.setClassName(getActivity().getPackageName(), activityname);
					startActivity(intent);
				}
			}
		});
		
		//已完成任务
		finishtask_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finished tasks and rectification tracking both open MyHiddenTrackActivity and
				// differ only in the title and sqlKey extras, which tell that screen which list to
				// show.
				Intent i=new Intent();
				i.setClass(getActivity(), MyHiddenTrackActivity.class);
				i.putExtra("title_name", "已办任务");		//标题
				i.putExtra("sqlKey", "DTHB_ANDROID_MYWORK_PKS.FINISHTASK_LIST");//sqlkey值
				startActivity(i);
				
			}
		});
		//整改跟踪
		hiddentrack_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent();
				i.setClass(getActivity(), MyHiddenTrackActivity.class);
				i.putExtra("title_name", "整改跟踪");		//标题
				i.putExtra("sqlKey", "DTHB_ANDROID_MYWORK_PKS.MYHIDDENTRACK_LIST");//sqlkey值
				startActivity(i);
			}
		});
		
		// The adapter is attached before any reply arrives; list starts as an empty ArrayList, so
		// the grid shows no cells until the handler fills it.
		gridview_adapter = new GridAdapter();
		gridview.setAdapter(gridview_adapter);

		 /**
		 * gridview的点击事件 
		 */
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Routes by OTYPE: "000" opens MessageListActivity, "900" and "901" open
				// WeiboActivity with entrance_type "1" and "2", and any other value, including a
				// missing one, opens StayRectificationActivity. The task_type extra is set in
				// every case.
				String type = list.get(position).get("OTYPE") == null ? ""
						: (String) list.get(position).get("OTYPE");//任务类型
				Intent i=new Intent();
				i.putExtra("task_type", type);//传到下个页面
				if ("000".equals(type) || "900".equals(type) || "901".equals(type)) {
					if ("000".equals(type)) {
						i.setClass(getActivity(), MessageListActivity.class);
						startActivity(i);
					}else if ("900".equals(type)) {
						i.setClass(getActivity(), WeiboActivity.class);
						i.putExtra("entrance_type", "1");//传到下个页面
						startActivity(i);
					}else if ("901".equals(type)) {
						i.setClass(getActivity(), WeiboActivity.class);
						i.putExtra("entrance_type", "2");//传到下个页面
						startActivity(i);
					}
				}else{
					i.setClass(getActivity(), StayRectificationActivity.class);
					startActivity(i);
				}
				
				
			}
		});
		//工作预警
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only types "500" and "600" open a screen; any other type ignores the click.
				String type = warning_list.get(position).get("OTYPE") == null ? ""
						: (String) warning_list.get(position).get("OTYPE");
				if ("500".equals(type)) {
					//进入待办超时列表界面
					Intent i=new Intent();
					i.setClass(getActivity(), UpComingTimeOutListActivity.class);
					startActivity(i);
				}else if ("600".equals(type)) {
					//进入执照到期列表界面
					Intent i=new Intent();
					i.setClass(getActivity(), LicenseWarningAcitvity.class);
					startActivity(i);
				}
			}
		});
		//排放预警
		emiss_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Types "100" to "400" each open their own list screen; any other type ignores the
				// click.
				String type = emiss_warning_list.get(position).get("OTYPE") == null ? ""
						: (String) emiss_warning_list.get(position).get("OTYPE");
				if ("100".equals(type)) {
					//进入排放点离线列表界面
					Intent i=new Intent();
					i.setClass(getActivity(), PointOfflineLIstActivity.class);
					startActivity(i);
				}else if ("200".equals(type)) {
					//进入排放预警列表界面
					Intent i=new Intent();
					i.setClass(getActivity(), EmissWarnListActivity.class);
					startActivity(i);
				}else if ("300".equals(type)) {
					//进入排放异常列表界面
					Intent i=new Intent();
					i.setClass(getActivity(), EmissRangListActivity.class);
					startActivity(i);
				}else if ("400".equals(type)) {
					//进入排放超标列表界面
					Intent i=new Intent();
					i.setClass(getActivity(), EmissExceedListActivity.class);
					startActivity(i);
				}
			}
		});
		
		return view;
	}
	/**
	 * Renders one warning row per map in the list it was built with; a null list gives zero rows.
	 */
	class MyAdapter extends BaseAdapter{
		private List<Map<String, Object>> list;
		Holder holder = null;
		
		public MyAdapter(List<Map<String, Object>> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			if (list!=null) {
				return list.size();
			}else{
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row is inflated and its Holder stored as the tag only when
			// convertView is null, otherwise the stored Holder is reused.
			LayoutInflater  inflater = LayoutInflater.from(getActivity());
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.fragment_mine_adapter2, null);
				holder = new Holder();
				holder.warning_image = (ImageView) convertView.findViewById(R.id.warning_image);
				holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
				holder.count_text = (TextView) convertView.findViewById(R.id.count_text);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			String type = list.get(position).get("OTYPE") == null ? ""
					: (String) list.get(position).get("OTYPE");//任务类型
			String name = list.get(position).get("TASK_NAME") == null ? ""
					: (String) list.get(position).get("TASK_NAME");//任务名称
			// OCOUNT arrives as a Double and is cut to an int, so 5.0 shows 5 and 2.7 shows 2; a
			// missing value shows 0.
			int number = list.get(position).get("OCOUNT") == null ? 0
					: ((Double) list.get(position).get("OCOUNT")).intValue();//任务数量
			String icon_name = list.get(position).get("ICON_NAME") == null ? ""
					: (String) list.get(position).get("ICON_NAME");//图标
			
			holder.name_text.setText(name);
			holder.count_text.setText(number+"");
			// The icon name and the "drawable" type are passed to Config.getContextId, and the id
			// it returns is set on the image.
			int iconid = Config.getContextId(getActivity(), icon_name, "drawable");
			holder.warning_image.setImageResource(iconid);
			System.out.println("icon_name>>>>>>>>"+icon_name);
			System.out.println("iconid>>>>>>>>"+iconid);
			
			return convertView;
		}
		
		private class Holder {
			ImageView warning_image;
			TextView name_text;
			TextView count_text;
		}
	}
	
	 /**
	 * 主页功能widget导航
	 */
	class GridAdapter extends BaseAdapter{
		Holder holder = null;

		/**
		 * Counts the fragment's current list field, so the count follows each reassignment done in
		 * the handler.
		 */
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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater  inflater = LayoutInflater.from(getActivity());
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.fragment_mine_adapter, null);
				holder = new Holder();
				holder.item_layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
				holder.iv_text = (TextView) convertView.findViewById(R.id.iv_text);
				holder.num_text = (TextView) convertView.findViewById(R.id.num_text);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			String type = list.get(position).get("OTYPE") == null ? ""
					: (String) list.get(position).get("OTYPE");//任务类型
			String task_name = list.get(position).get("TASK_NAME") == null ? ""
					: (String) list.get(position).get("TASK_NAME");//任务名称
			// Same conversion as the warning rows: a Double count cut to an int, with 0 when it is
			// missing.
			int number = list.get(position).get("OCOUNT") == null ? 0
					: ((Double) list.get(position).get("OCOUNT")).intValue();//任务数量
			
			holder.iv_text.setText(task_name);
			holder.num_text.setText(number+"");
			
			return convertView;
		}
		
		private class Holder {
			RelativeLayout item_layout;
			TextView iv_text;
			TextView num_text;
		}
	}
	
	/**
	 * Created in onCreateView and notified by the handler after list is replaced.
	 */
	private GridAdapter gridview_adapter;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
	}
	/**
	 * Reloads every time the fragment resumes while it is shown, so returning from a launched
	 * screen refreshes the counts.
	 */
	@Override
	public void onResume() {
		
		super.onResume();
		if (!hidden) {
			lazyLoad();
			
		}
		
	}
	
	/**
	 * Stores the flag so that onResume skips loading while hidden, and reloads as soon as the
	 * fragment is shown again.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if (!hidden) {
			
			lazyLoad();
		}
	}
	 
	/**
	 * Replaces any open dialog with a new one and sends the request; the handler closes the dialog
	 * when reply 0 arrives.
	 */
	private void lazyLoad() {
		
		if (Dialog != null) {
			Dialog.dismiss();
		}
		Dialog = CustomProgressDialog.createDialog(getActivity());
		Dialog.show();
		// 获取工作任务的数量
		getTaskPoint();
	}

	/**
	 * Asks for the dashboard data as a stored-procedure call; the reply is posted to handler with
	 * what 0.
	 */
	private void getTaskPoint() {//获取工作任务数据
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "DTHB_ANDROID_MYWORK_PKS.QUERY_LIST_MYWORK");
		new PubCommonServiceImpl().loadData(resMap, handler, 0);
	}
	/**
	 * Sends the clicked shortcut's menu id under QMENU_ID with request number 1, which the handler
	 * ignores, so the screen does not change.
	 */
	private void clickMenu(String menu_id) {//记录单击事件
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("QMENU_ID", menu_id);
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "DTHB_ANDROID_CLIENT_PKS.ADD_MENU_RECORD");
		new PubCommonServiceImpl().loadData(resMap, handler, 1);
	}
}
