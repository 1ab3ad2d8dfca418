/*
 * Lets the user pick an acidic-water reservoir from a drop-down list, see its year, yesterday and
 * today water levels with day-on-day and year-on-year changes, and report or edit today's level.
 * initData requests the reservoir list through PubCommonServiceImpl, which answers on mHandler
 * with what 0. The handler stores the rows in mList and calls printToList_Location, which fills
 * the fields for the row at posFlag and wires the list's item clicks. The upload button runs
 * upLoadData, which checks the input and posts the reading with what 1. On success the handler
 * clears the page and reloads the list, so the fields are refilled for the last chosen reservoir.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.CommonDrapDownStringAdapter;
import com.android.dthb.base.CommonActivity;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AcidWaterReportActivity extends CommonActivity implements
		View.OnClickListener {

	private TextView title_tv;
	private Button back,btn_next;
	private Button btn_upload;
	private MyListViewForScorllView listview_location;

	private RelativeLayout rv_location;

	private ImageView loc_arrow_image;
	private TextView loc_text,year_text,yesterday_text,mom_text,difference_text;
	private EditText current_edit,ed_distance;

	/**
	 * One map per reservoir, keyed by column names such as QNAME, ID, OLENGTH, YEAR_LEVEL,
	 * YESTERDAY_LEVEL, TODAY_LEVEL, DAY_DIFFERENCE and YEAR_DIFFERENCE. Each successful load
	 * replaces the whole list, and both posFlag and the item-click position index into it.
	 */
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

	/**
	 * mLoc_id is the ID of the reservoir now shown and is sent as QPOINT_ID on upload. It is set
	 * both when the list loads and on each item click.
	 */
	private String mQname, mLoc_id,mLength,mQDate;
	/**
	 * Red marks a rise and green a fall. Both are set as the left compound drawable of mom_text
	 * and difference_text.
	 */
	private Drawable mDrawable_red;
	private Drawable mDrawable_green;
	
	@Override
	protected int getLayoutId() {
		return R.layout.acidwaterreport;
	}

	/**
	 * Index into mList of the last reservoir picked, 0 until a pick is made. It outlives reloads,
	 * so it must still be a valid index into the reloaded list.
	 */
	private int posFlag;

	@Override
	protected void initView() {

		title_tv = (TextView) bindViewId(R.id.title_text);
		title_tv.setText("酸性水库水位");

		btn_next = (Button) bindViewId(R.id.btn_next);
		btn_next.setVisibility(View.VISIBLE);
		btn_next.setText("记录");
		
		back = (Button) bindViewId(R.id.btn_back);
		btn_upload = (Button) bindViewId(R.id.btn_upload);		

		listview_location = (MyListViewForScorllView) bindViewId(R.id.listview_location);

		loc_arrow_image = (ImageView) bindViewId(R.id.loc_arrow_image);

		loc_text = (TextView) bindViewId(R.id.loc_text);
		year_text = (TextView) bindViewId(R.id.year_text);
		yesterday_text = (TextView) bindViewId(R.id.tv_before_yesterday);
		current_edit = (EditText) bindViewId(R.id.tv_yesterday);
		mom_text = (TextView) bindViewId(R.id.mom_text);
		difference_text = (TextView) bindViewId(R.id.difference_text);
		rv_location = (RelativeLayout) bindViewId(R.id.rv_location);		
		ed_distance = (EditText) bindViewId(R.id.ed_distance);

		btn_next.setOnClickListener(this);
		back.setOnClickListener(this);
		btn_upload.setOnClickListener(this);
		rv_location.setOnClickListener(this);
		
		// setCompoundDrawables draws nothing for a drawable without bounds, so bounds are set once
		// here to the drawable's own minimum size.
		mDrawable_red = getResources().getDrawable(R.drawable.up_ic);//上升
		mDrawable_red.setBounds(0, 0, mDrawable_red.getMinimumWidth(), mDrawable_red.getMinimumHeight());
		mDrawable_green = getResources().getDrawable(R.drawable.down_ic);//下降
		mDrawable_green.setBounds(0, 0, mDrawable_green.getMinimumWidth(), mDrawable_green.getMinimumHeight());

	}

	@Override
	protected void initData() {
		getAcidWaterData();
	}
	
	//获取各酸性水库的具体水位信息
	private void getAcidWaterData(){
		// The dialog is dismissed in case 0 of mHandler, whether the load succeeds or fails.
		showCustomDialog();
		Map<String, Object> params1 = new HashMap<String, Object>();
		params1.put("sqlType", "proc");
		params1.put("sqlKey", "DTHB_ACIDIC_WATER_LEVEL_PKS.GET_ACIDIC_POTIN_LIST");
		// The 0 passed here comes back as msg.what and selects the list-loading branch of
		// mHandler.
		new PubCommonServiceImpl().loadData(params1, mHandler, 0);		
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			PubData mPubData;
			switch (msg.what) {
			case 0:
				dissCustomDialog();
				mPubData = (PubData) msg.obj;
				// A list load counts as successful only with code "00". The upload branch below
				// checks for "01" instead.
				if (mPubData != null && "00".equals(mPubData.getCode())) {					
					mList = (List<Map<String, Object>>)mPubData.getData().get("LIST");
					// On an empty list it returns before printToList_Location, so the fields and
					// the drop-down keep their earlier contents.
					if(mList.size()==0){
						showToast("没有信息！");
						return;
					}else{
						printToList_Location();//加载酸性水库
					}
				} else {
					showToast("网络异常,获取酸性水库水位信息失败!");
				}
				break;
			case 1://上报结果的返回
				dissCustomDialog();
				mPubData = (PubData) msg.obj;			
				if (mPubData != null && "01".equals(mPubData.getCode())) {
					showToast("上报成功");
					// 清空页面
					clearData();
					// posFlag is left unchanged, so the reload shows the same reservoir again with
					// its new today level.
					getAcidWaterData();//上报成功后重新加载酸性水库水位数据
				} else {
					showToast("上报失败");
				}
				break;
			default:
				break;
			}
		}
	};
	

	// 加载酸性水库信息
	private void printToList_Location() {

		// posFlag is 0 both when nothing was picked and when the first row was picked. Either way
		// the else branch shows row 0, so both cases look the same.
		title_tv.setText("酸性水库水位");

		// 先默认加载第一条数据
		if (posFlag > 0 ) {//如果选择了酸性水库
			
			ed_distance.setText((String)mList.get(posFlag).get("OLENGTH"));
			year_text.setText(String.valueOf((Double)mList.get(posFlag).get("YEAR_LEVEL")));			
			String yesterday_num;
			if(mList.get(posFlag).get("YESTERDAY_LEVEL")==null){
				yesterday_num = "";
			}else{
				yesterday_num = String.valueOf(mList.get(posFlag).get("YESTERDAY_LEVEL"));
			}
			yesterday_text.setText(yesterday_num);

			String day_difference;
			// A missing difference counts as "0", which hides the change label instead of showing
			// an empty one.
			if(mList.get(posFlag).get("DAY_DIFFERENCE")==null){
				day_difference = "0";
			}else{
				day_difference = String.valueOf(mList.get(posFlag).get("DAY_DIFFERENCE"));
			}			
			if(Double.valueOf(day_difference)==0){
				mom_text.setVisibility(View.GONE);
			}else{
				mom_text.setVisibility(View.VISIBLE);
				// A positive change gets the red up icon and a negative one the green down icon.
				if ( Double.valueOf(day_difference)>0){//负数代表下降
					mom_text.setCompoundDrawables(mDrawable_red, null, null, null);
				}else{
					mom_text.setCompoundDrawables(mDrawable_green, null, null, null);
				}
				// The icon already shows the direction, so the minus sign is dropped. For example,
				// "-1.5" shows as "1.5" with the down icon.
				if(day_difference.contains("-")){
					mom_text.setText(day_difference.replace("-", ""));
				}else{
					mom_text.setText(day_difference);
				}				
			}
						
			String year_difference;
			if(mList.get(posFlag).get("YEAR_DIFFERENCE")==null){
				year_difference = "0";
			}else{
				year_difference = String.valueOf(mList.get(posFlag).get("YEAR_DIFFERENCE"));
			}				
			if(Double.valueOf(year_difference)==0){
				difference_text.setVisibility(View.GONE);
			}else{
				difference_text.setVisibility(View.VISIBLE);
				if ( Double.valueOf(year_difference)>0){//负数代表下降
					difference_text.setCompoundDrawables(mDrawable_red, null, null, null);
				}else{
					difference_text.setCompoundDrawables(mDrawable_green, null, null, null);
				}
				if(year_difference.contains("-")){
					difference_text.setText(year_difference.replace("-", ""));
				}else{
					difference_text.setText(year_difference);
				}				
			}
			
			loc_text.setText((String) mList.get(posFlag).get("QNAME"));
			mLoc_id = (String) mList.get(posFlag).get("ID");	
			
			//当日水位判断
			String today;
			// A null or zero TODAY_LEVEL means nothing was reported today, so the edit box is left
			// empty.
			if(mList.get(posFlag).get("TODAY_LEVEL")==null||(Double)mList.get(posFlag).get("TODAY_LEVEL")==0){
				today = "";
			}else{
				today = String.valueOf(mList.get(posFlag).get("TODAY_LEVEL"));
			}
			current_edit.setText(today);
			if (TextUtils.isEmpty(today)) { // 判断是否为空
			} else {
				// With a value present, the box gets focus and the cursor moves to the end so the
				// value can be edited.
				current_edit.requestFocus();//获取EdittText焦点
				current_edit.setSelection(today.length());
			}
			
	    	// The button reads 修改 (edit) when today already has a level above 0, and 上报 (report)
	    	// otherwise.
	    	if(!"".equals(today)&&Double.valueOf(today)>0){
	    		btn_upload.setText("修改");
	    	}else{
	    		btn_upload.setText("上报");
	    	}
			
		} else {//默认加载第一个酸性水库
			
			// Same display rules as the branch above, applied to the first reservoir.
			ed_distance.setText((String)mList.get(0).get("OLENGTH"));
			year_text.setText(String.valueOf((Double)mList.get(0).get("YEAR_LEVEL")));			
			String yesterday_num;
			if(mList.get(0).get("YESTERDAY_LEVEL")==null){
				yesterday_num = "";
			}else{
				yesterday_num = String.valueOf(mList.get(0).get("YESTERDAY_LEVEL"));
			}
			yesterday_text.setText(yesterday_num);

			String day_difference;
			if(mList.get(0).get("DAY_DIFFERENCE")==null){
				day_difference = "0";
			}else{
				day_difference = String.valueOf(mList.get(0).get("DAY_DIFFERENCE"));
			}			
			if(Double.valueOf(day_difference)==0){
				mom_text.setVisibility(View.GONE);
			}else{
				mom_text.setVisibility(View.VISIBLE);
				if ( Double.valueOf(day_difference)>0){//负数代表下降
					mom_text.setCompoundDrawables(mDrawable_red, null, null, null);
				}else{
					mom_text.setCompoundDrawables(mDrawable_green, null, null, null);
				}
				if(day_difference.contains("-")){
					mom_text.setText(day_difference.replace("-", ""));
				}else{
					mom_text.setText(day_difference);
				}				
			}
						
			String year_difference;
			if(mList.get(0).get("YEAR_DIFFERENCE")==null){
				year_difference = "0";
			}else{
				year_difference = String.valueOf(mList.get(0).get("YEAR_DIFFERENCE"));
			}
			
			if(Double.valueOf(year_difference)==0){
				difference_text.setVisibility(View.GONE);
			}else{
				difference_text.setVisibility(View.VISIBLE);
				if ( Double.valueOf(year_difference)>0){//负数代表下降
					difference_text.setCompoundDrawables(mDrawable_red, null, null, null);
				}else{
					difference_text.setCompoundDrawables(mDrawable_green, null, null, null);
				}
				if(year_difference.contains("-")){
					difference_text.setText(year_difference.replace("-", ""));
				}else{
					difference_text.setText(year_difference);
				}				
			}
			
			loc_text.setText((String) mList.get(0).get("QNAME"));
			mLoc_id = (String) mList.get(0).get("ID");
			
			//当日水位判断
			String today;
			if(mList.get(0).get("TODAY_LEVEL")==null||(Double)mList.get(0).get("TODAY_LEVEL")==0){
				today = "";
			}else{
				today = String.valueOf(mList.get(0).get("TODAY_LEVEL"));
			}
			
			current_edit.setText(today);
			if (TextUtils.isEmpty(today)) { // 判断是否为空
			} else {
				current_edit.requestFocus();//获取EdittText焦点
				current_edit.setSelection(today.length());
			}
						
	    	if(!"".equals(today)&&Double.valueOf(today)>0){
	    		btn_upload.setText("修改");
	    	}else{
	    		btn_upload.setText("上报");
			}
			

		}
				
		// A new adapter is built on every load so the drop-down lists the QNAME of each row in the
		// new mList.
		CommonDrapDownStringAdapter adapterUnit = new CommonDrapDownStringAdapter(
				AcidWaterReportActivity.this, mList, "0", "QNAME");
		listview_location.setAdapter(adapterUnit);
		
		// This listener is set again on every load and reads mList at click time, so it always
		// sees the latest rows.
		listview_location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Copies the clicked row into the fields with the same null, sign and today-level
				// rules used when the list loads.
				mQname = (String) mList.get(position).get("QNAME");
				mLoc_id = (String) mList.get(position).get("ID");
				mLength = (String) mList.get(position).get("OLENGTH");//溢流口长度
				ed_distance.setText(mLength);
								
				year_text.setText(String.valueOf(mList.get(position).get("YEAR_LEVEL")));				
				yesterday_text.setText(mList.get(position).get("YESTERDAY_LEVEL")==null?"":String.valueOf(mList.get(position).get("YESTERDAY_LEVEL")));
				
				String day_difference;
				if(mList.get(position).get("DAY_DIFFERENCE")==null){
					day_difference = "0";
				}else{
					day_difference = String.valueOf(mList.get(position).get("DAY_DIFFERENCE"));
				}
				
				if(Double.valueOf(day_difference)==0){
					mom_text.setVisibility(View.GONE);
				}else{
					mom_text.setVisibility(View.VISIBLE);
					if ( Double.valueOf(day_difference)>0){//负数代表下降
						mom_text.setCompoundDrawables(mDrawable_red, null, null, null);
					}else{
						mom_text.setCompoundDrawables(mDrawable_green, null, null, null);
					}
					if(day_difference.contains("-")){
						mom_text.setText(day_difference.replace("-", ""));
					}else{
						mom_text.setText(day_difference);
					}				
				}
							
				String year_difference;
				if(mList.get(position).get("YEAR_DIFFERENCE")==null){
					year_difference = "0";
				}else{
					year_difference = String.valueOf(mList.get(position).get("YEAR_DIFFERENCE"));
				}
				
				if(Double.valueOf(year_difference)==0){
					difference_text.setVisibility(View.GONE);
				}else{
					difference_text.setVisibility(View.VISIBLE);
					if ( Double.valueOf(year_difference)>0){//负数代表下降
						difference_text.setCompoundDrawables(mDrawable_red, null, null, null);
					}else{
						difference_text.setCompoundDrawables(mDrawable_green, null, null, null);
					}
					if(year_difference.contains("-")){
						difference_text.setText(year_difference.replace("-", ""));
					}else{
						difference_text.setText(year_difference);
					}				
				}
				
				//当日水位判断
				String today;

				if(mList.get(position).get("TODAY_LEVEL")==null||(Double)mList.get(position).get("TODAY_LEVEL")==0){
					today = "";
				}else{					
					today = String.valueOf(mList.get(position).get("TODAY_LEVEL"));
				}
				current_edit.setText(today);
				if (TextUtils.isEmpty(today)) { // 判断是否为空
				} else {
					current_edit.requestFocus();//获取EdittText焦点
					current_edit.setSelection(today.length());
				}
				
            	if(!"".equals(today)&&Double.valueOf(today)>0){
            		btn_upload.setText("修改");
            	}else{
            		btn_upload.setText("上报");
        		}
				
				loc_text.setText(mQname);
				// Closes the drop-down after a pick and restores the down arrow, matching the
				// collapsed state set in onClick.
				listview_location.setVisibility(View.GONE);
				loc_arrow_image.setImageResource(R.drawable.icon_arrow_down);
				// Remembering the position lets a reload after an upload show this reservoir again
				// instead of the first one.
				posFlag = position;

			}
		});
	}
	
	// 上报成功后清空页面
	@Override
	protected void clearData() {
		// Clears only the displayed values. ed_distance, mLoc_id and posFlag are kept. Because
		// loc_text is emptied, upLoadData rejects any upload until the reload refills it.
		current_edit.setText("");
		year_text.setText("");
		yesterday_text.setText("");
		mom_text.setText("");
		difference_text.setText("");
		loc_text.setText("");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.btn_next) {// 加载历史记录页面
			// Opens the history screen. This page stays on the back stack below it.
			startActivity(new Intent(AcidWaterReportActivity.this,AcidWaterReportHistoryActivity.class));
		} else if (id == R.id.btn_upload) {// 上报
			upLoadData();
		} else if (id == R.id.rv_location) {// 选择酸性水库
			// Toggles the drop-down and flips the arrow icon so it matches whether the list is
			// open.
			if (listview_location.getVisibility() == View.VISIBLE) {
				listview_location.setVisibility(View.GONE);
				loc_arrow_image.setImageResource(R.drawable.icon_arrow_down);
			} else {
				listview_location.setVisibility(View.VISIBLE);
				loc_arrow_image.setImageResource(R.drawable.icon_arrow_up);
			}
		}
	}
	
	//上报数据
	private void upLoadData() {
		// The checks run in order and stop at the first failure: reservoir chosen, today level
		// entered, overflow height entered, level numeric, then level within range.
		if(TextUtils.isEmpty(loc_text.getText().toString().trim())){
			showToast("请选择酸性水库！");
			return;
		}
		
		if(TextUtils.isEmpty(current_edit.getText().toString().trim())){
			showToast("请输入今日水位！");
			return;
		}
		
		if(TextUtils.isEmpty(ed_distance.getText().toString().trim())){
			showToast("请输输入溢流口高度！");
			return;
		}
		
		// Parsing once here turns non-numeric text into a message. Without it, the Double.valueOf
		// calls below would throw on such text.
		try{
			Double.valueOf(current_edit.getText().toString().trim());
		}catch(NumberFormatException e){
			showToast("请输入今日水位！");
			return;
		}
		// Accepted range is 100 up to but not including 200. For example, 150.2 passes, while 200
		// and 99.9 are both rejected.
		if(Double.valueOf(current_edit.getText().toString().trim())>=200){
			showToast("水位超过限制200米");
			return;
		}
		
		if(Double.valueOf(current_edit.getText().toString().trim())<100){
			showToast("水位不能小于100米");
			return;
		}
		
		showCustomDialog();
		Map<String, Object> params = new HashMap<String, Object>();	
		// QVALUE and QLENGTH are sent as trimmed text, not as numbers.
		params.put("QPOINT_ID",mLoc_id);
		params.put("QVALUE", current_edit.getText().toString().trim());
		params.put("QLENGTH", ed_distance.getText().toString().trim());		
		params.put("sqlType", "proc");
		params.put("sqlKey", "DTHB_ACIDIC_WATER_LEVEL_PKS.INSERT_WATER_LEVEL");
		// The 1 routes the reply to case 1 of mHandler, which treats code "01" as success.
		new PubCommonServiceImpl().loadData(params, mHandler, 1);
	}

}
