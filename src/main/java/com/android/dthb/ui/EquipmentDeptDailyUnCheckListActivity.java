/*
 * Shows one row per department with its equipment count and unchecked count, for a time range
 * handed in by the calling screen. onCreate reads start_time and end_time from the Intent, binds
 * the ListView to the inner adapter and then calls GetData. GetData shows a progress dialog and
 * asks the shared service to run a stored procedure with those bounds. The reply reaches the
 * handler, which replaces the shared list field with the returned LIST and refreshes the adapter.
 * Tapping a row opens the department detail screen with the same time range.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EquipmentDeptDailyUnCheckListActivity extends Activity {

	private Button back;
	private TextView title_tv;
    private View mMidview;

    /**
     * Time bounds copied as-is from the launching Intent; they are sent as query inputs and
     * forwarded unchanged to the detail screen, so either is null if the caller left it out.
     */
    private String start_time;
    private String end_time;

	/**
	 * A new dialog is created on every GetData call and dismissed by the handler when the what-0
	 * message arrives.
	 */
	private CustomProgressDialog Dialog = null;

	/**
	 * 数据
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	
	private ListView listview;
	/**
	 * The adapter reads the outer list field directly instead of keeping its own copy, so
	 * replacing list and calling notifyDataSetChanged is enough to redraw.
	 */
	private MyAdapter adapter;

	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only code 0 is handled, matching the code passed to loadData in GetData; any other
			// message is ignored and leaves the dialog showing.
			if (msg.what == 0) {
				if (null != Dialog) {
					Dialog.dismiss();
				}
				PubData data = (PubData) msg.obj;
				// Success needs a non-null reply whose code is "00" and whose data map exists;
				// anything else keeps the previous rows and shows the failure toast.
				if (data != null && "00".equals(data.getCode())&&data.getData()!=null) {
					// The field is replaced, not appended to, so each reply fully defines the rows
					// the adapter shows.
					list = (List<Map<String, Object>>)data.getData().get("LIST");
					if (list.size()==0){
						Toast.makeText(EquipmentDeptDailyUnCheckListActivity.this, "没有数据！", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(EquipmentDeptDailyUnCheckListActivity.this, "获取信息失败！", Toast.LENGTH_SHORT)
							.show();
				}
				// Runs on both success and failure so the ListView asks getCount again after the
				// list field may have changed.
				adapter.notifyDataSetChanged();
			}
			
		};
	};
	

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.equipmentdeptdailyunchecklist);

        //沉浸式状态栏
		ImmersionBar.with(this).fitsSystemWindows(true,R.color.dthb_blue).init();
		mMidview = this.findViewById(R.id.title_view);
		title_tv = (TextView) mMidview.findViewById(R.id.title_text);
		back = (Button) mMidview.findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		title_tv.setText("日检");

        //从页面传值
        Intent intent = getIntent();
        start_time = getIntent().getStringExtra("start_time");
        end_time = getIntent().getStringExtra("end_time");

		listview = (ListView) findViewById(R.id.listview);
		adapter = new MyAdapter(EquipmentDeptDailyUnCheckListActivity.this);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				String dept_id;
				// A row with no ID still opens the detail screen, passing an empty search_dept_id
				// rather than null.
				if (list.get(position).get("ID")==null){
					dept_id="";
				}else{
					dept_id=(String)list.get(position).get("ID");
				}

				// 跳转部门未检明细列表
				Intent intent = new Intent();
				intent.putExtra("start_time", start_time);
				intent.putExtra("end_time", end_time);
				intent.putExtra("search_dept_id",dept_id);
				intent.setClass(EquipmentDeptDailyUnCheckListActivity.this,EquipmentDeptDailyUnCheckDetailListActivity.class);
				EquipmentDeptDailyUnCheckListActivity.this.startActivity(intent);
			}
		});

		// Called last so the adapter already exists when the reply reaches the handler and calls
		// notifyDataSetChanged on it.
		GetData();
	}

	private void GetData() {

		Dialog = CustomProgressDialog.createDialog(this);

		Dialog.show();

		Map<String, Object> resMap = new HashMap<String, Object>();
		
		// 接口参数
		resMap.put("QSTART_TIME",start_time);
		resMap.put("QEND_TIME",end_time);

		resMap.put("sqlType", "proc");
		// The request map holds the procedure key plus its QSTART_TIME and QEND_TIME inputs; the
		// handler expects the rows back under LIST.
		resMap.put("sqlKey", "DTHB_ANDROID_MYWORK_PKS.ASSIGN_DATA_DAILY");

		PubCommonServiceImpl PubService = new PubCommonServiceImpl();

		// The trailing 0 is the message code the handler checks for.
		PubService.loadData(resMap, handler, 0);

	}

	class MyAdapter extends BaseAdapter {
		private Context context;
		/**
		 * Shared across getView calls but reassigned on every call before use, so nothing carries
		 * over between rows.
		 */
		ViewHodler holder = null;

		public MyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Returns 0 while the list field is null so the ListView simply shows no rows.
			if (list==null){
				return 0;
			}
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
		public View getView(int position, View convertView, ViewGroup parent) {

			// 获取LayoutInflater
			LayoutInflater inflater = LayoutInflater.from(context);

			// Recycled views carry their holder in the tag, so findViewById runs only when a row
			// view is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.equipmentdeptdailyunchecklist_item,
						null);// 通过加载layout下的布局文件XML来转换成View对象

				holder = new ViewHodler();

				//绑定参数
				holder.uncheck_count_text = (TextView) convertView
						.findViewById(R.id.uncheck_count_text);
				holder.equipment_text = (TextView) convertView
						.findViewById(R.id.equipment_text);
				holder.dept_text = (TextView) convertView.findViewById(R.id.dept_text);


				convertView.setTag(holder);// 给View添加一个格外的数据
			} else {
				holder = (ViewHodler) convertView.getTag();// 把数据取出来
			}

			String dept_name;
			if (list.get(position).get("DEPT_NAME")==null){
				dept_name="";
			}else{
				dept_name=(String)list.get(position).get("DEPT_NAME");
			}

			String equipment_count;
			// Counts arrive as Double and are truncated for display, so 4.0 shows as "4"; a
			// missing count shows "0".
			if (list.get(position).get("EQUIPMENT_COUNT")==null){
				equipment_count="0";
			}else{
				equipment_count=""+((Double) list.get(position).get("EQUIPMENT_COUNT")).intValue();
			}

			String no_count;
			if (list.get(position).get("NO_COUNT")==null){
				no_count="0";
			}else{
				no_count=""+((Double) list.get(position).get("NO_COUNT")).intValue();
			}

			holder.uncheck_count_text.setText(""+no_count);
			holder.dept_text.setText(dept_name);
			holder.equipment_text.setText(equipment_count);

			return convertView;
		}

		private class ViewHodler {
			TextView uncheck_count_text;
			TextView dept_text;
			TextView equipment_text;
		}

	}

}
