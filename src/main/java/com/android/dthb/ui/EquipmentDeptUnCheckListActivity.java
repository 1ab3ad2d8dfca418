/*
 * Lists one department's unchecked equipment, numbered in order, for the type, date and department
 * passed in by the calling screen. onCreate reads xj_type, date_id and search_dept_id from the
 * Intent, binds the ListView to the inner adapter and calls GetData. GetData shows a progress
 * dialog and hands a stored procedure request to the shared service. The handler later replaces
 * the shared list field with the returned LIST and refreshes the adapter, which reads that field
 * on every call. Rows are display-only, with no click handling.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class EquipmentDeptUnCheckListActivity extends Activity {

	private Button back;
	private TextView title_tv;
    private View mMidview;

    /**
     * Filters copied from the launching Intent and sent unchanged as QTYPE, QDATE_ID and
     * QSEARCH_DEPT_ID; each is null if the caller left it out.
     */
    private String xj_type;
    private String date_id;
    private String search_dept_id;

	private CustomProgressDialog Dialog = null;

	/**
	 * 数据
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	
	private ListView listview;
	private MyAdapter adapter;

	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only code 0 is handled, matching the code given to loadData; the dialog is dismissed
			// before the reply is checked, so it closes on failure too.
			if (msg.what == 0) {
				if (null != Dialog) {
					Dialog.dismiss();
				}
				PubData data = (PubData) msg.obj;
				// Anything other than a non-null reply with code "00" and a data map keeps the old
				// rows and shows the failure toast.
				if (data != null && "00".equals(data.getCode())&&data.getData()!=null) {
					// Replacing the field rather than filling it means each reply fully defines
					// what the adapter shows.
					list = (List<Map<String, Object>>)data.getData().get("LIST");
					if (list.size()==0){
						Toast.makeText(EquipmentDeptUnCheckListActivity.this, "没有数据！", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(EquipmentDeptUnCheckListActivity.this, "获取信息失败！", Toast.LENGTH_SHORT)
							.show();
				}
				// Called on both paths so the ListView re-reads getCount after the list field may
				// have changed.
				adapter.notifyDataSetChanged();
			}
			
		};
	};
	

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.equipmentdeptunchecklist);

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
		title_tv.setText("未检设施");

		//从页面传值
		getIntent();
		xj_type = getIntent().getStringExtra("xj_type");
		date_id = getIntent().getStringExtra("date_id");
		search_dept_id = getIntent().getStringExtra("search_dept_id");
		System.out.println("search_dept_id>>>>>>>>>>"+search_dept_id);

		listview = (ListView) findViewById(R.id.listview);
		adapter = new MyAdapter(EquipmentDeptUnCheckListActivity.this);
		listview.setAdapter(adapter);

		// Runs after the adapter is created, because the handler calls notifyDataSetChanged on it
		// when the reply comes back.
		GetData();
	}

	private void GetData() {
		Dialog = CustomProgressDialog.createDialog(this);

		Dialog.show();

		Map<String, Object> resMap = new HashMap<String, Object>();
		
		// 接口参数
		resMap.put("QDATE_ID", date_id);	
		resMap.put("QTYPE", xj_type);
		resMap.put("QSEARCH_DEPT_ID", search_dept_id);

		resMap.put("sqlType", "proc");
		// The three Q-prefixed entries are the procedure's inputs; the trailing 0 passed to
		// loadData is the code the handler matches.
		resMap.put("sqlKey", "DTHB_ANDROID_MYWORK_PKS.GET_EQUIPMENT_UNASSIGN_LIST");

		PubCommonServiceImpl PubService = new PubCommonServiceImpl();

		PubService.loadData(resMap, handler, 0);

	}

	class MyAdapter extends BaseAdapter {
		private Context context;
		/**
		 * Reassigned on every getView call before use, so sharing it across rows carries no state.
		 */
		ViewHodler holder = null;

		public MyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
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

			// Recycled views keep their holder in the tag, so the lookups run only once per
			// inflated row view.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.equipmentdeptunchecklist_item,
						null);// 通过加载layout下的布局文件XML来转换成View对象

				holder = new ViewHodler();

				//绑定参数
				holder.rank_text = (TextView) convertView
						.findViewById(R.id.rank_text);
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

			String equipment_name;
			// Missing names show as empty text rather than the string "null".
			if (list.get(position).get("EQUIPMENT_NAME")==null){
				equipment_name="";
			}else{
				equipment_name=(String)list.get(position).get("EQUIPMENT_NAME");
			}

			// The rank comes from the position, not the data, so the first row shows "1" and
			// numbering follows the order of the returned list.
			holder.rank_text.setText(""+(position+1));
			holder.dept_text.setText(dept_name);
			holder.equipment_text.setText(equipment_name);
			return convertView;
		}

		private class ViewHodler {
			TextView rank_text;
			TextView dept_text;
			TextView equipment_text;
		}

	}

}
