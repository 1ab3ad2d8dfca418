/*
 * Lists the current user's radioactive source daily inspection records, fetched page by page from
 * a backend procedure, and lets the user filter or cancel them. initData loads the user and
 * company IDs, binds the adapter to list and requests page one. GetData sends the filters and
 * current page through PubCommonServiceImpl, and the reply arrives in mHandler with what 0. The
 * search screen returns new filters that restart paging. The detail screen returns a record ID
 * that cancelData submits under what 1, and mHandler then drops the matching row. Every change to
 * list is followed by notifyDataSetChanged, because list backs the adapter.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.RadioactiveSourceInspectHistoryAdapter;
import com.android.dthb.base.CommonActivity;
import com.android.dxtk.view.XListView;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.DateStr;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function：放射源检查历史记录
 */
public class RadioactiveSourceInspectHistoryActivity extends CommonActivity implements View.OnClickListener, XListView.IXListViewListener {
	private XListView listview;
	private RadioactiveSourceInspectHistoryAdapter adapter;

    private Button back;
	private Handler handler;
	/**
	 * Backing data for adapter. Rows are appended per page and removed on cancel, and the field is
	 * never reassigned, so the adapter always sees the same instance.
	 */
	private List<Map<String,Object>> list = new ArrayList<>();
    private DatabaseHelper mDatabaseHelper;
    private String mUserId,mCompId;
	private ImageButton search_btn;
	/**	查询请求返回码 */
	private static final int SEARCH_CODE = 0X01;
	/**	撤销请求返回码 */
	private static final int CANCEL_CODE = 0X02;
	//起止日期
	private String QSTART_TIME = "20160101";
	/**
	 * Filter defaults are a fixed start string and an end value computed once at construction. A
	 * search result overwrites all five filter fields.
	 */
	private String QEND_TIME = DateStr.yyyymmddStr();
	private String DEPT_ID = "";
	private String addr_Id = "";
	private String in_position = "";
	private static final String DAY_CHECK = "AA";
	/**
	 * current is the 1-based page that GetData requests. total holds the server's totalCount,
	 * which is compared with current*100 to decide whether more pages exist.
	 */
	private int current = 1;//当前页
	private int total = 1;//总记录数
	/**
	 * Set by cancelData and read when the cancel reply arrives, so a second cancel sent before the
	 * first reply would overwrite it.
	 */
	private String cancelId;//撤销中的记录ID
    private TextView title_text;

    @Override
	protected int getLayoutId() {
		return R.layout.activity_radio_activesource_inspec_history;
	}

    @Override
    protected void initView() {
        title_text = (TextView) bindViewId(R.id.title_text);
        search_btn = (ImageButton) bindViewId(R.id.search_btn);
        search_btn.setVisibility(View.VISIBLE);
        title_text.setText("放射源日巡记录");
        back = (Button) bindViewId(R.id.btn_back);

        listview = (XListView) bindViewId(R.id.listview);

        // Pull-to-load stays off until a reply shows more rows than current*100 covers.
        // Pull-to-refresh is never enabled.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(false);

        listview.setXListViewListener(this, listview.getId());

        search_btn.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
	protected void initData() {
        mDatabaseHelper = new DatabaseHelper(this);
        mUserId = mDatabaseHelper.getUserInfo().getUserId();
        mCompId = mDatabaseHelper.getUserInfo().getCompId();
		handler = new Handler();

	    adapter = new RadioactiveSourceInspectHistoryAdapter(this, list);
	    listview.setAdapter(adapter);

		getRefreshData();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(RadioactiveSourceInspectHistoryActivity.this,RadioactiveSourceInspectHistoryDetailActivity.class);
	        	// position is reduced by one before indexing list, so position 1 reads
	        	// list.get(0). The six fields go out as Serializable extras, which the detail
	        	// screen reads back with getSerializableExtra.
	        	intent.putExtra("DEPT_NAME",(Serializable)list.get(position-1).get("DEPT_NAME"));
	        	intent.putExtra("SOURCE_NAME",(Serializable)list.get(position-1).get("SOURCE_NAME"));
	        	intent.putExtra("SOURCE_CODE",(Serializable)list.get(position-1).get("SOURCE_CODE"));
				intent.putExtra("ADDR_NAME",(Serializable)list.get(position-1).get("ADDR_NAME"));
				intent.putExtra("IS_EXIST",(Serializable)list.get(position-1).get("IS_EXIST"));
				intent.putExtra("ID",(Serializable)list.get(position-1).get("ID"));
				startActivityForResult(intent,CANCEL_CODE);

	        }
		});
	}

	/** 刷新数据 */
	private void getRefreshData(){
		showCustomDialog();
		// Clearing and notifying empties the screen at once. Resetting current to 1 makes the new
		// filters start from the first page.
		list.clear();
		adapter.notifyDataSetChanged();
		current = 1;
		total = 1;
		GetData();
	}
	/**
	 * Builds the procedure parameters from the current filters and page. The page size is fixed at
	 * 100, which the current*100 check in mHandler relies on.
	 */
	private void GetData(){
		// 进行后台数据访问
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("qEmp_id", mUserId);
		resMap.put("qList_type", "0");
		resMap.put("is_over", "");
		resMap.put("search_dept_id", DEPT_ID);
		resMap.put("search_addr_id", addr_Id);
		resMap.put("in_posion", in_position);
		resMap.put("qStart_time", QSTART_TIME);
		resMap.put("qEnd_time", QEND_TIME);
		resMap.put("qPage_no", current);
		resMap.put("qPage_num",100);//每页显示数量
		//调用执行后台
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "DTHB_CLINET_RADIOACTIVE_PKS.get_radioactive_history");
		PubCommonServiceImpl service = new PubCommonServiceImpl();
		service.loadData(resMap, mHandler, 0);
	}
    @Override
    protected void clearData() {

    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.search_btn://查询
			Intent intent_search = new Intent(this,RadioactiveSourceInspectHistorySearchActivity.class);
			intent_search.putExtra("FLAG",DAY_CHECK);
			startActivityForResult(intent_search, SEARCH_CODE);
			break;
		default:
			break;
		}
	}
	
	/** 加载数据方法 */
	private void geneItems(String type) {
		// Only type "1" triggers a fetch; any other value does nothing.
		if ("1".equals(type)) {
			GetData();
		}
	}

	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh(int id) {
	}

	@Override
	public void onLoadMore(final int id) {
		// After two seconds, advances current and requests that page. onLoad stops the list
		// indicators right after the request is sent, before the reply arrives.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (id == listview.getId()) {
					current++;
					geneItems("1");
					onLoad();
				}
			}
		}, 2000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A search replaces all five filters with the returned extras, then reloads from page one.
		if (requestCode == SEARCH_CODE && resultCode == RESULT_OK)
		{
			DEPT_ID = (String)data.getExtras().get("OBJECT_DEPT_ID");//查询的公司ID
			addr_Id  = (String)data.getExtras().get("ADDR_ID");
			in_position = (String)data.getExtras().get("IN_POSITION");
			QSTART_TIME = (String)data.getExtras().get("QSTART_TIME");//起始日期
			QEND_TIME = (String)data.getExtras().get("QEND_TIME");//结束日期
			getRefreshData();//查询刷新
		}else if (requestCode == CANCEL_CODE && resultCode == RESULT_OK){
			//确认撤销
			String id = (String)data.getExtras().get("ID");
			// The row is removed locally only once case 1 of mHandler reports success.
			cancelData(id);
		}

	}
	//撤销
	private void cancelData(String rec_id){
		cancelId = rec_id;
		showCustomDialog();
		Map<String, Object> map= new HashMap<String,Object>();
		map.put("record_id", rec_id);
		map.put("sqlType", "proc");
		map.put("sqlKey", "DTHB_CLINET_RADIOACTIVE_PKS.cancel_radioactive_inspection");
		//调用执行后台
		PubCommonServiceImpl service = new PubCommonServiceImpl();
		service.loadData(map, mHandler, 1);
	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				dissCustomDialog();
				PubData data = (PubData)msg.obj;
				// A successful reply has code "00" and non-null data, and its rows are appended
				// after those already shown. Any other reply disables load-more and keeps the
				// existing rows.
				if(data!=null&&"00".equals(data.getCode())&&data.getData()!=null){
					List<Map<String,Object>> list_temp = (List<Map<String, Object>>)data.getData().get("list");
					if(list_temp!=null){
						list.addAll(list_temp);
					}
					if(list_temp!=null&&list_temp.size()>0){
						// With total 250, page 1 gives 100 < 250 and enables load-more, while page
						// 3 gives 300 >= 250 and disables it. An empty page leaves total and the
						// pull state unchanged.
						String totalcount = (String) data.getData().get("totalCount");
						total = Integer.parseInt(totalcount);
						if(current*100>=total){
							listview.setPullLoadEnable(false);
						}else{
							listview.setPullLoadEnable(true);
						}
					}
				}else{
					listview.setPullLoadEnable(false);
				}
				if (data != null&&"00".equals(data.getCode())&&data.getData()!=null) {
					List<Map<String,Object>> list_temp = (List<Map<String, Object>>)data.getData().get("list");
					// The toast appears for any successful reply with no rows, including a later
					// page.
					if(list_temp==null||list_temp.size()==0){
						showToast("暂无历史记录！");
					}
				}
				adapter.notifyDataSetChanged();
				break;
			case 1:
				dissCustomDialog();
				PubData pubData = (PubData) msg.obj;
				// Cancel uses "01" as its success code, unlike "00" for the query; other codes
				// show a failure toast.
				if (pubData != null && "01".equals(pubData.getCode())) {
					// Removes rows whose ID equals cancelId. If the list was reloaded without that
					// record, nothing matches.
					for(int i=0;i<list.size();i++){
						if(cancelId != null && cancelId.equals(list.get(i).get("ID"))){
							list.remove(i);
						}
					}
					adapter.notifyDataSetChanged();
					showToast("撤销成功！");
				} else {
					showToast("撤销失败！");
				}
				break;
			default:
				break;
			}
		}
	};


}
