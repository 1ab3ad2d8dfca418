/*
 * Lets the user pick a measurement point and submit a rainfall value for it. On create it shows a
 * progress dialog and calls GetData, whose server reply arrives on the handler with what 0. The
 * handler stores the returned LIST, and printPointList fills the form from the row at index pos
 * and wires up the dropdown. Submitting calls Upload with the selected point's ID and date. A
 * reply with what 1 and code "01" calls GetData again, so the form refreshes and the dialog is
 * dismissed only when that reload arrives. The fields list, pos, QPOINT_ID and QDATE are shared by
 * the handler, the dropdown listener and Upload.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.OptionAdapter;
import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RainfallReportActivity extends Activity {
	
	private View mMidview;
	/** 关闭按钮*/
	private Button back;
	/** 顶部文字*/
	private TextView title_tv;
	private Button upload;
	
	private RelativeLayout rl_point;
	private TextView point_edit;
	private ImageView point_arrow_image;
	private MyListViewForScorllView point_listview;
	
	private EditText current_edit;
	private TextView month_text;
	private TextView year_text;
	
	/**
	 * QPOINT_ID and QDATE are set from the selected row by printPointList or the item listener and
	 * read by Upload, so they stay null until a point list has loaded.
	 */
	private String QPOINT_ID;	// 测量点ID
	private String QVALUE; 		// 降雨量
	private String QDATE;		// 日期
	/**
	 * A new dialog is created before each request; each handler path that ends a request dismisses
	 * it.
	 */
	private CustomProgressDialog Dialog = null;
	
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private Button upload_btn;
	/**
	 * Index of the selected row; it starts at 0 so the first load shows the first row, and it
	 * survives reloads so the refresh after an upload shows the same point.
	 */
	int pos;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (Dialog != null) {
					Dialog.dismiss();
				}
				// 测量点
				PubData pdata = (PubData)msg.obj;
				// A null reply, any code but "00", and an empty or missing LIST all end in the
				// same error toast, but list is replaced even when the result is null or empty.
				if(pdata!=null && "00".equals(pdata.getCode())){
					list = (List<Map<String, Object>>)pdata.getData().get("LIST");
					if (list != null && list.size()>0) {
						printPointList();
					} else {
						Toast toast = Toast.makeText(RainfallReportActivity.this,
								"网络异常，获取测量点信息失败！", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}else{
					Toast toast = Toast.makeText(RainfallReportActivity.this,
							"网络异常，获取测量点信息失败！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				break;
			case 1:
				// 上报结果
				PubData pdata1 = (PubData)msg.obj;
				// Upload success is signalled by "01", unlike the "00" checked for the list load.
				if(pdata1!=null && "01".equals(pdata1.getCode())){
					Toast toast = Toast.makeText(RainfallReportActivity.this, "上报成功！",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					// The dialog is left showing here; the what-0 reply to this reload dismisses
					// it and refills the form with the new value and flag.
					GetData();
				}else{
					if (Dialog != null) {
						Dialog.dismiss();
					}
					Toast toast = Toast.makeText(RainfallReportActivity.this,
							"网络异常，上报失败！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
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
		setContentView(R.layout.rainfallreport);
		ImmersionBar.with(this).fitsSystemWindows(true, R.color.dthb_blue).init();
		mMidview = findViewById(R.id.title_view);
		title_tv = (TextView)mMidview.findViewById(R.id.title_text);
		upload = (Button)mMidview.findViewById(R.id.btn_next);
		rl_point = (RelativeLayout)findViewById(R.id.rl_point);
		// The title bar's right button is reused to open the record list screen.
		upload.setVisibility(View.VISIBLE);
		upload.setText("记录");
		upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent();
				i.setClass(RainfallReportActivity.this,
						RainfallReportListActivity.class);
				startActivity(i);
			}
		});
		back = (Button) mMidview.findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_tv.setText("降雨量填报");
		
		point_edit = (TextView) findViewById(R.id.point_edit);
		point_arrow_image = (ImageView)findViewById(R.id.point_arrow_image);
		point_listview = (MyListViewForScorllView)findViewById(R.id.point_listview);
		current_edit = (EditText)findViewById(R.id.tv_yesterday);
		month_text = (TextView)findViewById(R.id.month_text);
		year_text = (TextView)findViewById(R.id.year_text);
		upload_btn = (Button) findViewById(R.id.upload_btn);
		
		// Tapping the point row toggles the dropdown and swaps the arrow icon to match.
		rl_point.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 下拉列表项
				if(point_listview.getVisibility() == View.VISIBLE ){
					point_listview.setVisibility(View.GONE);
					point_arrow_image.setImageResource(R.drawable.icon_arrow_down);
				}else{
					point_listview.setVisibility(View.VISIBLE);
					point_arrow_image.setImageResource(R.drawable.icon_arrow_up);
				}
			}
		});
		
		upload_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Whitespace-only input counts as empty, so nothing is sent.
				if ("".equals(current_edit.getText().toString().trim())) {
					Toast toast = Toast.makeText(RainfallReportActivity.this, "请填写降雨量！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					// 显示正在加载
					Dialog = CustomProgressDialog.createDialog(RainfallReportActivity.this);
					Dialog.show();
					Upload();
				}
			}
		});
		
		// 显示正在加载
		Dialog = CustomProgressDialog.createDialog(RainfallReportActivity.this);
		Dialog.show();
		GetData();
	}
	
	/**
	 * Sends the current point ID, the trimmed input and the row's date as a stored-procedure call;
	 * the reply comes back as what 1.
	 */
	private void Upload() {
		Map<String,Object> resMap = new HashMap<String,Object>();
		resMap.put("QPOINT_ID", QPOINT_ID);
		resMap.put("QVALUE", current_edit.getText().toString().trim());
		resMap.put("QDATE", QDATE);
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "DTHB_RAINFALL_PKS.INSERT_RAINFALL");
		PubCommonServiceImpl pubCom = new PubCommonServiceImpl();
		pubCom.loadData(resMap,handler,1);
	}

	private void GetData() {
		Map<String,Object> resMap = new HashMap<String,Object>();
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "DTHB_RAINFALL_PKS.GET_RAINFALL_POTIN_LIST");
		PubCommonServiceImpl pubCom = new PubCommonServiceImpl();
		pubCom.loadData(resMap,handler,0);
	}
	
	/**
	 * Fills the form from list[pos], then rebuilds the dropdown adapter and its listener; it runs
	 * after every successful load.
	 */
	private void printPointList(){
		QPOINT_ID = list.get(pos).get("ID")==null?"":(String)list.get(pos).get("ID");
		String name = list.get(pos).get("QNAME")==null?"":(String)list.get(pos).get("QNAME");
		point_edit.setText(name);

		// A missing QFLAG is treated as "0", which labels the button for a first report; any other
		// value labels it for editing.
		String flag = list.get(pos).get("QFLAG")==null?"0":(String)list.get(pos).get("QFLAG");
		if ("0".equals(flag)) {
			upload_btn.setText("上报");
		} else {
			upload_btn.setText("修改");
		}
		
		QDATE = list.get(pos).get("QDATE")==null?"":(String)list.get(pos).get("QDATE");
		// QDATE is read as yyyyMMdd: characters 4–5 become the month and 6–7 the day in the title;
		// shorter values keep the plain title.
		if (QDATE.length() >= 8) {
			title_tv.setText(QDATE.substring(4, 6) + "月" + QDATE.substring(6, 8) + "日降雨量填报");
		} else {
			title_tv.setText("降雨量填报");
		}
		
		// String.valueOf is used because these values need not be Strings; a stored value of "0"
		// shows as an empty field rather than zero.
		String sq = list.get(pos).get("QVALUE")==null?"":String.valueOf(list.get(pos).get("QVALUE"));
		String sy =  list.get(pos).get("QMONTH_NUM")==null?"0":String.valueOf(list.get(pos).get("QMONTH_NUM"));
		String sn =  list.get(pos).get("QYEAR_NUM")==null?"0":String.valueOf(list.get(pos).get("QYEAR_NUM"));
		
		if ("0".equals(sq)) {
			current_edit.setText("");
		} else {
			current_edit.setText(sq);
		}
		month_text.setText(sy);
		year_text.setText(sn);

		// 列表初始化
		OptionAdapter dangerlevel_adapter = new OptionAdapter(this, list, "0");
		point_listview.setAdapter(dangerlevel_adapter);
		// 给下拉列表项加监听
		point_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pos = position;
				QPOINT_ID = list.get(position).get("ID")==null?"":(String)list.get(position).get("ID");
				String name = list.get(position).get("QNAME")==null?"":(String)list.get(position).get("QNAME");
				point_edit.setText(name);
		
				String flag = list.get(position).get("QFLAG")==null?"0":(String)list.get(position).get("QFLAG");
				if ("0".equals(flag)) {
					upload_btn.setText("上报");
				} else {
					upload_btn.setText("修改");
				}
				
				QDATE = list.get(position).get("QDATE")==null?"":(String)list.get(position).get("QDATE");
				if (QDATE.length() >= 8) {
					title_tv.setText(QDATE.substring(4, 6) + "月" + QDATE.substring(6, 8) + "日降雨量填报");
				} else {
					title_tv.setText("降雨量填报");
				}
				
				String sq = list.get(position).get("QVALUE")==null?"":String.valueOf(list.get(position).get("QVALUE"));
				String sy =  list.get(position).get("QMONTH_NUM")==null?"0":String.valueOf(list.get(position).get("QMONTH_NUM"));
				String sn =  list.get(position).get("QYEAR_NUM")==null?"0":String.valueOf(list.get(position).get("QYEAR_NUM"));
				
				if ("0".equals(sq)) {
					current_edit.setText("");
				} else {
					current_edit.setText(sq);
				}
				month_text.setText(sy);
				year_text.setText(sn);
				point_listview.setVisibility(View.GONE);
				point_arrow_image.setImageResource(R.drawable.icon_arrow_down);
			}
		});
	}

}
