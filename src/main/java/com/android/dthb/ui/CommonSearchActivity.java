/*
 * Collects search conditions (a date range, a unit and, in one mode, a waste code) and hands them
 * back to the calling screen as a result Intent. initData reads the FLAG, FLAG_2 and FLAG_3 extras
 * to pick one of four modes, then asks PubCommonServiceImpl for the matching unit list, and in one
 * mode also for waste types. Replies arrive in mHandler, which fills a drop-down list whose item
 * clicks record the chosen ID. The date rows open a picker that writes time_Begin and time_End.
 * The search button validates that range and finishes with RESULT_OK, reading OBJECT_DEPT_ID,
 * time_Begin, time_End and waste_id as the shared state built up by the steps before it.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.CommonDrapDownStringAdapter;
import com.android.dthb.adapter.HazaroudsWasateSearchAdapter;
import com.android.dthb.base.CommonActivity;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.DateStr;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 危废转移列表查询搜索界面
 */
public class CommonSearchActivity extends CommonActivity implements
		View.OnClickListener {

	/**
	 * 开始时间选择的布局
	 */
	private RelativeLayout rv_time_begin;
	/**
	 * 结束时间选择的布局
	 */
	private RelativeLayout rv_time_finish;
	/**
	 * 开始结束的时间和使用单位下拉选择
	 */
	private TextView tv_start_time, tv_end_time, tv_use_unit;
	/**
	 * 下拉选择的箭头
	 */
	private ImageView point_arrow_image, iv_code;
	/**
	 * point_listview is the unit drop-down and listview_code the waste-code drop-down; onClick and
	 * the item listeners show and hide them, keeping the matching arrow icon in step.
	 */
	private MyListViewForScorllView point_listview,listview_code;
	private Button  back;
	/**
	 * 使用单位布局
	 */
	private RelativeLayout rv_use_unit,rv_cde;
	private Button search_button;
	/**
	 * 时间选择控件
	 */
	private TimePickerView timePicker = null;
	/**
	 * Row lists from the service, one per mode: list for the default mode, mList_Unit for AA,
	 * mOut_Dept for BB, and mOut_dept plus mRecovery_List for CC.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> mList_Unit = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> mOut_Dept = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> mOut_dept = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> mRecovery_List = new ArrayList<Map<String, Object>>();
	/**
	 * The CC mode shows these merged rows, so drop-down positions index into this list rather than
	 * into either source list.
	 */
	private List<Map<String, Object>> mListDeptAndRec = new ArrayList<Map<String, Object>>();
	/**
	 * //使用单位的ID，开始结束时间 waste_id 危废代码id
	 */
	private String OBJECT_DEPT_ID,userId, time_Begin, time_End,waste_id = "";

	private TextView tv_usename;
	/**
	 * 界面标题
	 */
	private TextView title_text;
	/**
	 * 危废代码
	 */
	private TextView tv_wasate_code;
	/**
	 * 一个标志
	 * CC:查询选择的是利用处置单位，使用的是FLAG_3
	 */
	private String  mFlag3 = "";
	/**
	 * Used only in initData to read the logged-in user's ID.
	 */
	private DatabaseHelper mDbHelper;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_hazarouds_wasate_search;
	}

	@Override
	protected void initView() {
		rv_time_begin = (RelativeLayout) bindViewId(R.id.rv_time_begin);
		rv_time_finish = (RelativeLayout) bindViewId(R.id.rv_time_finish);
		rv_use_unit = (RelativeLayout) bindViewId(R.id.rv_use_unit);

		tv_start_time = (TextView) bindViewId(R.id.tv_start_time);
		tv_end_time = (TextView) bindViewId(R.id.tv_end_time);
		tv_use_unit = (TextView) bindViewId(R.id.tv_use_unit);
		point_arrow_image = (ImageView) bindViewId(R.id.point_arrow_image);
		point_listview = (MyListViewForScorllView) bindViewId(R.id.point_listview);
		listview_code = (MyListViewForScorllView) bindViewId(R.id.listview_code);

		tv_usename = (TextView) bindViewId(R.id.tv_usename);
		rv_cde = (RelativeLayout) bindViewId(R.id.rv_cde);
		tv_wasate_code = (TextView) bindViewId(R.id.tv_wasate_code);
		iv_code = (ImageView) bindViewId(R.id.iv_code);

		title_text = (TextView) bindViewId(R.id.title_text);
		title_text.setText("查询条件");
		back = (Button) bindViewId(R.id.btn_back);
		// This id comes from the qmui library's R class, not the app's, so the matching case in
		// onClick must use the same qualified id.
		search_button = (Button) bindViewId(com.qmuiteam.qmui.R.id.search_button);
		rv_time_begin.setOnClickListener(this);
		rv_time_finish.setOnClickListener(this);
		rv_use_unit.setOnClickListener(this);
		search_button.setOnClickListener(this);
		back.setOnClickListener(this);
		rv_cde.setOnClickListener(this);
	}

	@Override
	protected void initData() {
        // userId is sent as a query parameter only in the default mode below.
        mDbHelper = new DatabaseHelper(this);
        userId = mDbHelper.getUserInfo().getUserId();
        String FLAG = "", FLAG_2 = "";
        // Missing extras become "", so the equals checks that follow cannot throw on a null flag.
        FLAG = getIntent().getStringExtra("FLAG") == null ? "" : getIntent().getStringExtra("FLAG");
        FLAG_2 = getIntent().getStringExtra("FLAG_2") == null ? "" : getIntent().getStringExtra("FLAG_2");
        mFlag3 = getIntent().getStringExtra("FLAG_3") == null ? "" : getIntent().getStringExtra("FLAG_3");
		 // The flags are tested in order, so AA wins over BB and BB over CC; with none of them
		 // set, the default branch lists units for the current user.
		 if (FLAG.equals("AA")) {//FLAG=="AA"表示查询单位是产生单位
			tv_usename.setText("使用单位");
			showCustomDialog();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("sqlType", "proc");
			map.put("sqlKey", "DTHB_WASTE_PKS.get_produce_waste_depts");
			PubCommonServiceImpl mPubService = new PubCommonServiceImpl();
			// The last loadData argument matches the case number in mHandler that handles the
			// reply, here case 1.
			mPubService.loadData(map, mHandler, 1);

		}else if (FLAG_2.equals("BB")){//FLAG_2.equals("BB")表示获取单位列表使用的是转移单位
			tv_usename.setText("外单位名称");
			showCustomDialog();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("sqlType", "proc");
            map.put("sqlKey", "DTHB_WASTE_PKS.get_transfer_dept");
            PubCommonServiceImpl mPubService = new PubCommonServiceImpl();
            mPubService.loadData(map, mHandler, 2);
        }else if (mFlag3.equals("CC")){//mFlag3.equals("CC")表示获取单位列表使用的转移利用处置单位
           // Only the CC mode shows the waste-code row, so only here can waste_id be set to
           // anything other than "".
           rv_cde.setVisibility(View.VISIBLE);
		 	tv_usename.setText("利用处置单位");
		 	showCustomDialog();
            Map<String, Object> map = new HashMap<String, Object>();
		 	map.put("sqlType", "proc");
		 	map.put("sqlKey", "DTHB_WASTE_PKS.get_waste_type");
		 	PubCommonServiceImpl mPubService = new PubCommonServiceImpl();
		 	// Two separate requests are sent, and each reply is handled by its own case (3 for
		 	// waste types, 4 for units). Each case closes the progress dialog on its own.
		 	mPubService.loadData(map, mHandler, 3);

		 	Map<String, Object> map2 = new HashMap<String, Object>();
		 	map2.put("sqlType", "proc");
		 	map2.put("sqlKey", "DTHB_WASTE_PKS.get_transfer_dept");
		 	PubCommonServiceImpl mPubService2 = new PubCommonServiceImpl();
		 	mPubService2.loadData(map2, mHandler, 4);
		 }else{
            tv_usename.setText("产生单位");
            showCustomDialog();
            Map<String, Object> map = new HashMap<String, Object>();
            // Only this mode sends qEmp_id, so the returned warehouses are those tied to the
            // logged-in user.
            map.put("qEmp_id", userId);
            map.put("sqlType", "proc");
            map.put("sqlKey", "DTHB_WASTE_PKS.get_warehouse_list");
            PubCommonServiceImpl mPubService = new PubCommonServiceImpl();
            mPubService.loadData(map, mHandler, 0);
		 }
	}

	@Override
	protected void clearData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			CommonSearchActivity.this.finish();
			break;
		case R.id.rv_cde:
			// Tapping the code row toggles its list open or closed and flips the arrow to match.
			if(listview_code.getVisibility()== View.VISIBLE){
				listview_code.setVisibility(View.GONE);
				iv_code.setImageResource(R.drawable.icon_arrow_down);
			}else{
			listview_code.setVisibility(View.VISIBLE);
			iv_code.setImageResource(R.drawable.icon_arrow_up);}
			break;
		case R.id.rv_time_begin:
			showTimePicker("1");
			break;
		case R.id.rv_time_finish:
			showTimePicker("2");
			break;
		case R.id.rv_use_unit:
			// The unit row toggles the same way; an item click also closes the list and resets the
			// arrow.
			if(point_listview.getVisibility()== View.VISIBLE){
				point_listview.setVisibility(View.GONE);
				point_arrow_image.setImageResource(R.drawable.icon_arrow_down);
			}else{
				point_listview.setVisibility(View.VISIBLE);
				point_arrow_image.setImageResource(R.drawable.icon_arrow_up);
			}
			break;
		case com.qmuiteam.qmui.R.id.search_button:
			CheckTimeAndSearch();
			break;
		}
	}
	
	/**
	 * time_type "1" writes the begin date and "2" the end date. A new picker is built on each tap,
	 * starting at the current time.
	 */
	private void showTimePicker(final String time_type) {
		Calendar selectedDate = Calendar.getInstance();// 系统当前时间
		Calendar startDate = Calendar.getInstance();
		// Calendar months count from zero, so each month argument is one below the calendar month
		// it names; startDate and endDate bound the range the picker allows.
		startDate.set(2016, 6, 6);
		Calendar endDate = Calendar.getInstance();
		endDate.set(2027, 4, 1);
		// The builder chain limits the picker to its year, month and day columns (setType) and
		// swaps in a custom layout with its own confirm and cancel controls.
		timePicker = new TimePickerView.Builder(this,
				new TimePickerView.OnTimeSelectListener() {
					@Override
					public void onTimeSelect(Date date, View v) {
						if (time_type.equals("1")) {
							String time_begin = getTime(date);
							// The dashed text is what the user sees, while the stored value has
							// the dashes stripped so that CheckTimeAndSearch can compare the two
							// dates as integers.
							time_Begin =  getTime(date).isEmpty()?"":getTime(date).replaceAll("-","");
							tv_start_time.setText(time_begin);
						} else if (time_type.equals("2")) {
							String time_end = getTime(date);
							time_End =  getTime(date).isEmpty()?"":getTime(date).replaceAll("-","");
							tv_end_time.setText(time_end);
						}
					}
				}).setDate(selectedDate).setRangDate(startDate, endDate)
				.setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

					@Override
					public void customLayout(View v) {

						final TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
						ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
						tv_finish.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Confirming passes the picked date to the select listener above
								// before closing. The cancel icon only dismisses, so any earlier
								// time_Begin or time_End stays unchanged.
								timePicker.returnData();
								timePicker.dismiss();
							}
						});
						ivCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								timePicker.dismiss();
							}
						});

					}
				})
				.setType(new boolean[]{true, true, true, false, false, false})
				.isCenterLabel(false)
				.setDividerColor(getResources().getColor(R.color.bule_defult))
				.build();
		// The timePicker field must be assigned before the user can click, because the
		// custom-layout listeners reach the picker through this field.
		timePicker.show();
	}

	/**
	 * 检查查询是的条件是否符合规定
	 */
	private void CheckTimeAndSearch() {
		/**
		 * 判断查询的开始时间不能大于结束时间
		 */
		if (!TextUtils.isEmpty(time_Begin) && !TextUtils.isEmpty(time_End)) {
			// The check runs only when both dates were picked. It relies on both stripped strings
			// being digits of the same width: if the begin value parses larger than the end value,
			// the difference is positive, the toast shows and the screen stays open.
			if (Integer.parseInt(time_Begin) - Integer.parseInt(time_End) > 0) {
				showToast("开始时间不能大于结束时间!");
				return;
			}
		}
		Intent intent = new Intent();
		// Only waste_id is given "" in its declaration; OBJECT_DEPT_ID, time_Begin and time_End
		// start as null, and the null checks here replace them with defaults. The default end time
		// comes from DateStr.yyyymmddStr().
		intent.putExtra("OBJECT_DEPT_ID",OBJECT_DEPT_ID ==null?"":OBJECT_DEPT_ID);
		intent.putExtra("QSTART_TIME", time_Begin ==null?"20160101":time_Begin);
		intent.putExtra("QEND_TIME", time_End ==null? DateStr.yyyymmddStr():time_End);
		//这个waste_id只针对危废的转移列表
		intent.putExtra("search_waste_id",waste_id ==null?"":waste_id);
		// The caller reads OBJECT_DEPT_ID, QSTART_TIME, QEND_TIME and search_waste_id from this
		// Intent in its result callback.
		this.setResult(RESULT_OK, intent);//intent为返回给上一级页面的Intent
		this.finish();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each case first closes the progress dialog. Only a reply whose code is "00" is read;
			// a null reply or any other code shows a failure toast.
			switch (msg.what) {
			case 0:
				//获取产生单位或者仓库
				dissCustomDialog();
				PubData pubData= (PubData) msg.obj;
				if (pubData!=null && "00".equals(pubData.getCode())) {
					list = (List<Map<String, Object>>) pubData.getData().get("list");
					// Returning here leaves the drop-down empty and OBJECT_DEPT_ID null, so a
					// search then sends "" for the unit.
					if (list.size() == 0) {
						showToast("没有数据！");
						return;
					}
					// Fills the drop-down and preselects the first row.
					printToList_Use();
				} else {
					showToast("网络异常，获取使用单位列表失败");
				}
				break;
			case 1://获取产生单位列表使用FLAG ，成功的回调信息
				dissCustomDialog();
				PubData pubData1  = (PubData) msg.obj;
				if (pubData1 == null || !"00".equals(pubData1.getCode())) {
					showToast("网络异常,获取产生单位列表失败");
					return;
				}
				mList_Unit = (List<Map<String, Object>>) pubData1.getData().get("list");
				if (mList_Unit.size() == 0) {
					showToast("没有数据！");
					return;
				}
				// As with case 0, success preselects the first unit, while an empty list returns
				// before any adapter is set.
				printToList_Unit();
				break;

			case 2://获取外单位列表使用FLAG_2 ，成功的回调信息
				dissCustomDialog();
				PubData pubData2  = (PubData) msg.obj;
				if (pubData2 == null || !"00".equals(pubData2.getCode())) {
					showToast("网络异常,获取外单位列表失败！");
					return;
				}
				mOut_Dept = (List<Map<String, Object>>) pubData2.getData().get("out_dept_list");
				if (mOut_Dept.size() == 0) {
					showToast("没有数据");
					return;
				}
				// The BB reply puts the units under the key out_dept_list, not list.
				printToList_Dept();
				break;

			case 3://获取危废类型列表，成功的回调信息
				dissCustomDialog();
				PubData pubData3  = (PubData) msg.obj;
				if (pubData3 == null || !"00".equals(pubData3.getCode())) {
					showToast("网络异常,获取危废代码列表失败");
					return;
				}
				List<Map<String, Object>> mListcoDe = new ArrayList<Map<String, Object>>();
				// The waste-type rows are kept only in the adapter and in the listener's captured
				// parameter, not in a field.
				mListcoDe = (List<Map<String, Object>>) pubData3.getData().get("list");
				if (mListcoDe.size() == 0) {
					showToast("没有数据！");
					return;
				}
				printToList_Code(mListcoDe);
				break;
			case 4://获取外单位列表和利用处置单位列表，合并后显示
				dissCustomDialog();
				PubData pubData4 = (PubData) msg.obj;
				if (pubData4 == null || !"00".equals(pubData4.getCode())) {
					showToast("网络异常,获取外单位列表失败");
					return;
				}
				mOut_dept = (List<Map<String, Object>>) pubData4.getData().get("out_dept_list");
				mRecovery_List = (List<Map<String, Object>>) pubData4.getData().get("recovery_list");
				// Both lists are appended to the field, with the out-unit rows first. For example,
				// 3 out rows and 2 recovery rows give positions 0–2 for out units and 3–4 for
				// recovery units.
				mListDeptAndRec.addAll(mOut_dept);
				mListDeptAndRec.addAll(mRecovery_List);
				printToDepart_List();
				// The toast depends only on the out-unit list being empty and comes after the
				// merged list is already shown, so recovery units can still be picked.
				if (mOut_dept.size()==0){
					showToast("没有数据！");
				}
				break;
			default:
				break;
			}

		}

	};

	/**
	 * 打印外2单位列表和利用处置单位
	 */
	private void printToDepart_List() {
		// Unlike the other fill methods, this one does not preselect a row, so OBJECT_DEPT_ID
		// stays null, and is sent as "", until the user picks an item.
		CommonDrapDownStringAdapter adapterCode = new CommonDrapDownStringAdapter(CommonSearchActivity.this,mListDeptAndRec,"0","NAME_DEPT_NAME");
		point_listview.setAdapter(adapterCode);
		point_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OBJECT_DEPT_ID = (String) mListDeptAndRec.get(position).get("ID") ;
				// Rows carrying WAREHOUSE_NAME show that name; all other rows fall back to
				// DEPT_NAME.
				if (mListDeptAndRec.get(position).get("WAREHOUSE_NAME") != null){
					tv_use_unit.setText((String) mListDeptAndRec.get(position).get("WAREHOUSE_NAME"));
				}
				else{
					tv_use_unit.setText((String) mListDeptAndRec.get(position).get("DEPT_NAME"));
				}
				point_listview.setVisibility(View.GONE);
				point_arrow_image.setImageResource(R.drawable.icon_arrow_down);
			}
		});
	}

	/**
	 * 打印产生单位
	 */
	private void printToList_Use() {
	    // Preselecting the first row means a search run without opening the drop-down still sends
	    // the first unit's ID. Missing ID or WAREHOUSE_NAME values become "".
	    OBJECT_DEPT_ID = list.get(0).get("ID") == null ? "" : (String) list.get(0).get("ID");
        String dept_name;
        if (list.get(0).get("WAREHOUSE_NAME") == null) dept_name = "";
        else dept_name = (String) list.get(0).get("WAREHOUSE_NAME");
        tv_use_unit.setText(dept_name);
        HazaroudsWasateSearchAdapter adapter = new HazaroudsWasateSearchAdapter(
                CommonSearchActivity.this, list, "0");
        // Unlike the other modes, this one uses HazaroudsWasateSearchAdapter; the item listener
        // reads from the same list field, so positions line up with the adapter rows.
        point_listview.setAdapter(adapter);

        point_listview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
						//获取id值和展开的列表视图名称
						OBJECT_DEPT_ID = list.get(position).get("ID") ==null?"":(String) list
								.get(position).get("ID");
						String warehouse_name;
						if(list.get(position).get("WAREHOUSE_NAME") ==null){
							warehouse_name ="";
						}else{
						 warehouse_name= (String) list.get(position).get("WAREHOUSE_NAME");}
						tv_use_unit.setText(warehouse_name);
						point_listview.setVisibility(View.GONE);
						point_arrow_image.setImageResource(R.drawable.icon_arrow_down);
                    }
                });
    }

    /**
     * 打印产生单位列表
	 */
	private void printToList_Unit() {
        // Same preselect-first-row pattern as printToList_Use, but for AA rows, which are shown by
        // DEPT_NAME.
        OBJECT_DEPT_ID = mList_Unit.get(0).get("ID") ==null?"":(String) mList_Unit.get(0).get("ID");
        String dept_name = (String) mList_Unit.get(0).get("DEPT_NAME");
        tv_use_unit.setText(dept_name);
        CommonDrapDownStringAdapter adapterUnit = new CommonDrapDownStringAdapter(CommonSearchActivity.this,mList_Unit,"0","DEPT_NAME");
        point_listview.setAdapter(adapterUnit);
        point_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//获取id值和展开的列表视图名称
				OBJECT_DEPT_ID = (String) mList_Unit
						.get(position).get("ID");
				tv_use_unit.setText((String) mList_Unit.get(position).get("DEPT_NAME"));
				point_listview.setVisibility(View.GONE);
				point_arrow_image.setImageResource(R.drawable.icon_arrow_down);
			}
		});
    }

    /**
     * 打印外2单位列表
	 */
	private void printToList_Dept() {
        // Mirrors printToList_Unit for the BB rows in mOut_Dept.
        OBJECT_DEPT_ID = mOut_Dept.get(0).get("ID") ==null?"":(String) mOut_Dept.get(0).get("ID");
        String dept_name = (String) mOut_Dept.get(0).get("DEPT_NAME");
        tv_use_unit.setText(dept_name);
        CommonDrapDownStringAdapter adapterUnit = new CommonDrapDownStringAdapter(CommonSearchActivity.this,mOut_Dept,"0","DEPT_NAME");
        point_listview.setAdapter(adapterUnit);
        point_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//获取id值和展开的列表视图名称
				OBJECT_DEPT_ID = (String) mOut_Dept
						.get(position).get("ID");
				tv_use_unit.setText((String) mOut_Dept.get(position).get("DEPT_NAME"));
				point_listview.setVisibility(View.GONE);
				point_arrow_image.setImageResource(R.drawable.icon_arrow_down);
			}
		});
    }
    
    /**
     * 打印危废代码列表
	 */
	private void printToList_Code(final List<Map<String, Object>> mListcoDe) {
        CommonDrapDownStringAdapter adapterCode = new CommonDrapDownStringAdapter(CommonSearchActivity.this,mListcoDe,"0","NAME");
        listview_code.setAdapter(adapterCode);
        listview_code.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This item click is the only place waste_id changes, and the value stays until
				// another code is picked.
				waste_id = (String) mListcoDe.get(position).get("ID") ;
				tv_wasate_code.setText((String) mListcoDe.get(position).get("NAME"));
				listview_code.setVisibility(View.GONE);
				iv_code.setImageResource(R.drawable.icon_arrow_down);
			}
		});
    }

}
