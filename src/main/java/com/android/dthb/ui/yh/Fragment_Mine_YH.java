/*
 * Shows the signed-in user's task summary screen. On each resume while visible, and each time it
 * is unhidden, it shows a progress dialog and asks PubCommonServiceImpl to run the TASK_POINT
 * procedure. The result comes back to the handler as message 0, which fills the shared list field,
 * refreshes the grid adapter that reads that same field, and writes the total, soon-timeout,
 * finished-task and danger counts. Taps on grid cells or the fixed rows open activities, chosen
 * either by the cell's OTYPE or by a fixed title and sqlKey. The handler relies on the views and
 * adapter that onCreateView creates.
 */
package com.android.dthb.ui.yh;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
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
import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_Mine_YH extends Fragment {
	/**
	 * Progress dialog for the load in flight; lazyLoad dismisses any earlier one before making a
	 * new one, and the handler dismisses it when a result arrives.
	 */
	private CustomProgressDialog Dialog = null;
	private MyGridView gridview;
	/**
	 * Grid rows; the handler replaces the whole reference, and MyAdapter reads this field
	 * directly, so the new rows show after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();;
	private DatabaseHelper dbhelper;
	private UserInfo user;
	private LinearLayout soon_timeout_layout;
	private RelativeLayout patrol_layout;
	private RelativeLayout security_layout;
	private TextView soon_timeout_text;
	private TextView count_text;
	private TextView patrol_text;
	private TextView security_text;
	private int allcount;
	private int soon_timeout_count;
	private TextView finishtask_count_text;
	private TextView hiddentrack_count_text;
	private ImageView finishtask_next_image;
	private ImageView hiddentrack_next_image;
	private int finishtask_count;
	private int danger_count;
	private RelativeLayout finishtask_layout;
	private RelativeLayout hiddentrack_layout;
	private MyAdapter adapter;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				if (Dialog != null)
					Dialog.dismiss();
				// The result is asynchronous, so the fragment may have left its activity by now;
				// returning here avoids touching views or broadcasting without a context.
				if (getActivity() == null)
					return;
				PubData data = (PubData) msg.obj;
				// Code "00" means success; a null payload or any other code hides the grid and
				// resets the total to "0".
				if (data != null&&"00".equals(data.getCode())) {
					
					// The list is reassigned before notifyDataSetChanged so that getCount sees the
					// new size.
					list = (List<Map<String, Object>>) data.getData().get("LIST");
					
					adapter.notifyDataSetChanged();
					gridview.setVisibility(View.VISIBLE);
					
					// Counts arrive as strings and a missing key counts as 0, e.g. ALLCOUNTS "12"
					// gives 12 and no key gives 0; a non-numeric string makes Integer.valueOf
					// throw NumberFormatException.
					allcount =(data.getData().get("ALLCOUNTS")==null?0:Integer.valueOf((String) data.getData().get("ALLCOUNTS")));
					soon_timeout_count =(data.getData().get("SOON_TIMEOUT_COUNT")==null?0:Integer.valueOf((String) data.getData().get("SOON_TIMEOUT_COUNT")));
					finishtask_count=(data.getData().get("FINISHTASK_COUNT")==null?0:Integer.valueOf((String) data.getData().get("FINISHTASK_COUNT")));
					danger_count=(data.getData().get("DANGER_COUNT")==null?0:Integer.valueOf((String) data.getData().get("DANGER_COUNT")));
					finishtask_count_text.setText(""+finishtask_count);
					hiddentrack_count_text.setText(""+danger_count);
					// The soon-timeout row shows only when at least one item is about to time out.
					if(soon_timeout_count>0){
						soon_timeout_layout.setVisibility(View.VISIBLE);
						soon_timeout_text.setText(""+soon_timeout_count);
					}else{
						soon_timeout_layout.setVisibility(View.GONE);
					}
					
					// With allcount 0, neither count_text nor the broadcast is updated, so the
					// number from an earlier load stays on screen.
					if(allcount>0){
						count_text.setText(""+allcount);	
						
						// Any receiver registered for this action gets the total in the "number"
						// extra.
						Intent intent = new Intent();
						intent.setAction("action.unreadcount.update");
						intent.putExtra("number",allcount);
						getActivity().sendBroadcast(intent);
					}	
					
				}else{
					count_text.setText("0");
					gridview.setVisibility(View.GONE);
					
				}
			
			}		
		}		
	};
	
	/**
	 * Last value from onHiddenChanged; onResume skips the load while this is true, and the load
	 * happens when the fragment is shown again.
	 */
	private boolean hidden;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine_yh, container, false);
		dbhelper = new DatabaseHelper(getActivity());
		// The user is read once per view creation; its role type decides below which of the patrol
		// and security entries is visible.
		user = dbhelper.getUserInfo();
		gridview = (MyGridView) view.findViewById(R.id.gridview);
		soon_timeout_layout = (LinearLayout) view.findViewById(R.id.soon_timeout_layout);
		patrol_layout=(RelativeLayout) view.findViewById(R.id.patrol_layout);
		security_layout=(RelativeLayout) view.findViewById(R.id.security_layout);
		soon_timeout_text=(TextView) view.findViewById(R.id.soon_timeout_text);
		count_text=(TextView) view.findViewById(R.id.count_text);
		patrol_text=(TextView) view.findViewById(R.id.patrol_text);	
		security_text=(TextView) view.findViewById(R.id.security_text);	
		finishtask_count_text=(TextView) view.findViewById(R.id.finishtask_count_text);
		hiddentrack_count_text=(TextView) view.findViewById(R.id.hiddentrack_count_text);
		
		finishtask_next_image=(ImageView) view.findViewById(R.id.finishtask_next_image);
		hiddentrack_next_image=(ImageView) view.findViewById(R.id.hiddentrack_next_image);
		finishtask_layout=(RelativeLayout) view.findViewById(R.id.finishtask_layout);
		hiddentrack_layout=(RelativeLayout) view.findViewById(R.id.hiddentrack_layout);
		// role type "10" sees the security entry, all others the patrol entry
		if("10".equals(user.getRoletype())){
			patrol_layout.setVisibility(View.GONE);
			security_layout.setVisibility(View.VISIBLE);
			
		}else{
			patrol_layout.setVisibility(View.VISIBLE);
			security_layout.setVisibility(View.GONE);
		}
		
		

		patrol_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(getActivity(), PatrolActivity_YH.class);
				startActivity(i);

			}
		});
		
		security_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(getActivity(), SecurityInspectActivity_YH.class);
				startActivity(i);

			}
		});
		finishtask_next_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		hiddentrack_next_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		// This row and hiddentrack_layout open the same activity; only the title_name and sqlKey
		// extras differ between them.
		finishtask_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(getActivity(), MyHiddenTrackActivity_YH.class);
				i.putExtra("title_name", "已办任务");
				i.putExtra("sqlKey", "ANDROID_CLIENT_V2_PKS.FINISHTASK_LIST");
				startActivity(i);
			}
		});
		hiddentrack_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(getActivity(), MyHiddenTrackActivity_YH.class);
				i.putExtra("title_name", "隐患跟踪");
				i.putExtra("sqlKey", "ANDROID_CLIENT_V2_PKS.MYHIDDENTRACK_LIST");
				startActivity(i);
			}
		});
		soon_timeout_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(getActivity(), SoonTimeOutActivity_YH.class);
				startActivity(i);

			}
		});
		
		adapter = new MyAdapter();
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// OTYPE picks the target: "000" opens the message list, "900" the Weibo activity,
				// "901" the same activity with entrance_type "2", and anything else, including a
				// missing type read as "", opens the rectification screen. In every case task_type
				// carries the OTYPE.
				String type=list.get(position).get("OTYPE")==null?"":(String)list.get(position).get("OTYPE");
				Intent i = new Intent();
				i.putExtra("task_type", type);
				if("000".equals(type)||"900".equals(type)||"901".equals(type)){
					if("000".equals(type)){//消息
						i.setClass(getActivity(), MessageListActivity_YH.class);
						startActivity(i);
					}else if("900".equals(type)){
						i.setClass(getActivity(), WeiboActivity_YH.class);
						startActivity(i);
					}else if("901".equals(type)){
						i.setClass(getActivity(), WeiboActivity_YH.class);
						i.putExtra("entrance_type", "2");
						startActivity(i);
					}
				}else{				
					i.setClass(getActivity(), StayRectificationActivity_YH.class);
					startActivity(i);
				}
			}
		});
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	/**
	 * Builds a procedure request (sqlType "proc", key TASK_POINT); loadData later posts the result
	 * to handler with what 0.
	 */
	private void getTaskPoint() {
		
		Map<String,Object> resMap = new HashMap<String, Object>();
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "ANDROID_CLIENT_V2_PKS.TASK_POINT");
		PubCommonServiceImpl service = new PubCommonServiceImpl();
		service.loadData(resMap, handler, 0);	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(!hidden){
			lazyLoad();
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden=hidden;
		if(!hidden){
			lazyLoad();
		}
	}
	
	/**
	 * Each call replaces the dialog and sends a new request, so a resume followed by an unhide
	 * sends two requests, and whichever response arrives dismisses the current dialog.
	 */
	private void lazyLoad() {
		
		if (Dialog != null)
			Dialog.dismiss();
		Dialog = CustomProgressDialog.createDialog(getActivity());
		Dialog.show();
		getTaskPoint();
	}
	/**
	 * Reads the outer list field on every call, so it always reflects the latest handler result;
	 * the click listener indexes list itself rather than using getItem.
	 */
	class MyAdapter extends BaseAdapter{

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
			Holder holder = null;				
			LayoutInflater inflater = LayoutInflater
					.from(getActivity());
			// A new cell is inflated only when there is no recycled view; the Holder in the tag
			// saves repeating the findViewById lookups on reuse.
			if (convertView == null) {					
				convertView = inflater.inflate(
						R.layout.fragment_mine_adapter,null);
				holder = new Holder();
				holder.item_layout = (RelativeLayout) convertView
						.findViewById(R.id.item_layout);
				holder.iv_text = (TextView) convertView
						.findViewById(R.id.iv_text);
				holder.num_text = (TextView) convertView
						.findViewById(R.id.num_text);
				
				
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			String typeText="";
			if(list.get(position).get("OTYPE")!=null){
				typeText = (String)list.get(position).get("OTYPE");
			}
			
			String nameText="";
        	if(list.get(position).get("TASK_NAME")!=null){
        		nameText = (String)list.get(position).get("TASK_NAME");			
			}
        	
        	int countText=0;
        	if(list.get(position).get("OCOUNT")!=null){
        		// OCOUNT is read as a Double and truncated, e.g. 3.0 shows "3"; a value of any
        		// other type throws ClassCastException.
        		countText = ((Double)list.get(position).get("OCOUNT")).intValue();			
			}
        	holder.iv_text.setText(nameText);
        	holder.num_text.setText(""+countText);
        	
        	// background shade by position
        	switch (position) {
        	case 0:
        		holder.item_layout.setBackgroundColor(Color.parseColor("#fc5106"));
				break;
        	case 1:
        		holder.item_layout.setBackgroundColor(Color.parseColor("#fc6306"));
				break;
        	case 2:
        		holder.item_layout.setBackgroundColor(Color.parseColor("#fc8006"));
				break;
        	case 3:
        		holder.item_layout.setBackgroundColor(Color.parseColor("#fc9707"));
				break;
        	case 4:
        		holder.item_layout.setBackgroundColor(Color.parseColor("#fcae06"));
				break;
        	case 5:
        		holder.item_layout.setBackgroundColor(Color.parseColor("#fcbf06"));
				break;
        	case 6:
        		holder.item_layout.setBackgroundColor(Color.parseColor("#fdc147"));
				break;
			}
			// Positions past 6 get no colour here, so they keep the background from the layout or
			// the colour left on a recycled cell.
			return convertView;
		}
		private class Holder {

			RelativeLayout item_layout;
			TextView iv_text;
			TextView num_text;
		}
	}
	
}
