/*
 * Shows one hazardous-waste record read-only, filling its fields from Intent extras set by the
 * screen that opens it and showing its photos in a nine-photo grid. initView binds the views and
 * must run before initData. initData fills urlList from the comma-separated FORM_PIC extra, asks
 * the server for the record's attachments, and sets the text fields at once. The reply reaches
 * handler on the main thread, which appends each attachment path to urlList and only then gives
 * the whole list to the grid, so no photo appears before a successful reply. Tapping a photo opens
 * the preview, and the back button closes the screen.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.android.dtaq.ui.R;
import com.android.dthb.base.CommonActivity;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HazardousWasateRecordingHistoryDetailActivity extends CommonActivity
implements View.OnClickListener,
BGANinePhotoLayout.Delegate{
	 private TextView title_tv;
	 private Button back;
	 private TextView tv_time_begin;
	 private TextView tv_unit;
	 private TextView tv_wasate_code;
	 private TextView tv_save_unit;
	 private EditText et_container_propetry;
	 private EditText et_number;
	 private EditText et_count;
	 private TextView et_before;
	 private RelativeLayout rv_client_code;
	 private RelativeLayout rv_city;
	 private RelativeLayout rv_handler;
	 private RelativeLayout rv_use_num;
	 private RelativeLayout rv_handlerman;
	 private TextView tv_client_code;
	 private TextView tv_city;
	 private TextView tv_handler;
	 private TextView tv_use_num;
	 private TextView tv_handler_man;
	 
    /**
     * Grid that displays urlList; it is filled once, in handler, and a tap on any cell calls
     * onClickNinePhotoItem.
     */
    private BGANinePhotoLayout mPhotosSnpl;
    /**
     * Full image addresses: FORM_PIC entries first, then attachment paths in reply order; the grid
     * is given this same list.
     */
    private ArrayList<String> urlList=new ArrayList<String>();
    
	@Override
	protected int getLayoutId() {
		return R.layout.activity_hazardous_wasaterecording_history;
	}
	
	@Override
	protected void initView() {
		title_tv = (TextView)this.bindViewId(R.id.title_text);
		title_tv.setText("危废联单录入详情");
		back = (Button)this.bindViewId(R.id.btn_back);
        tv_unit = (TextView)bindViewId(R.id.tv_unit);
        tv_wasate_code = (TextView)bindViewId(R.id.tv_wasate_code);
        tv_time_begin = (TextView)bindViewId(R.id.tv_time_begin);
        tv_save_unit = (TextView)bindViewId(R.id.tv_save_unit);
        et_number = (EditText)bindViewId(R.id.et_number);
        et_container_propetry = (EditText)bindViewId(R.id.et_container_propetry);
        et_count = (EditText)bindViewId(R.id.et_count);
        et_before = (TextView)bindViewId(R.id.et_before);
        rv_client_code = (RelativeLayout)bindViewId(R.id.rv_client_code);
        rv_city = (RelativeLayout)bindViewId(R.id.rv_city);
        rv_handler = (RelativeLayout)bindViewId(R.id.rv_handler);
        rv_use_num = (RelativeLayout)bindViewId(R.id.rv_use_num);
        rv_handlerman = (RelativeLayout)bindViewId(R.id.rv_handlerman);
        tv_client_code = (TextView)bindViewId(R.id.tv_client_code);
        tv_city = (TextView)bindViewId(R.id.tv_city);
        tv_handler = (TextView)bindViewId(R.id.tv_handler);
        tv_use_num = (TextView)bindViewId(R.id.tv_use_num);
        tv_handler_man = (TextView)bindViewId(R.id.tv_handler_man);
        
        
        mPhotosSnpl = (BGANinePhotoLayout) bindViewId(R.id.snpl_moment_add_photos);
        mPhotosSnpl.setDelegate(this);
        
		back.setOnClickListener(this);
		}
	
	@Override
	protected void initData() {
		// A missing FORM_PIC becomes empty, and splitting that gives one empty piece, which the
		// isEmpty check drops; e.g. "a.jpg,,b.jpg" splits into three pieces but yields two
		// addresses, because the empty middle piece is skipped.
		String pic =getIntent().getSerializableExtra("FORM_PIC")==null?"":(String) getIntent().getSerializableExtra("FORM_PIC");
		String [] strs=pic.split(",");
		for(int i=0;i<strs.length;i++){
			if(!TextUtils.isEmpty(strs[i])){
				urlList.add("https://files.example/"+strs[i]);
			}
		}
		
			 // A missing ID is sent as an empty qId; the loading dialog opened here is closed by
			 // handler when message 0 arrives.
			 String id=getIntent().getSerializableExtra("ID")==null?"":(String) getIntent().getSerializableExtra("ID");
			 showCustomDialog();
	         Map<String, Object> map = new HashMap<String, Object>();
	         map.put("qId", id);
			 map.put("sqlType", "proc");
			 // Runs the stored procedure named by sqlKey; loadData delivers the reply to handler
			 // with what set to 0.
			 map.put("sqlKey", "DTHB_PLAN_WORK_PKS.get_attachment_info");
			 PubCommonServiceImpl pubImpl = new PubCommonServiceImpl();
			 pubImpl.loadData(map, handler, 0);
		
		String PRODUCT_DEPT =getIntent().getSerializableExtra("INDEPTNAME")==null?"":(String) getIntent().getSerializableExtra("INDEPTNAME");
		String WAREHOUSE_NAME =getIntent().getSerializableExtra("WAREHOUSE_NAME")==null?"":(String) getIntent().getSerializableExtra("WAREHOUSE_NAME");
		String CREATE_DATE = getIntent().getSerializableExtra("FORM_DATE")==null?"":(String) getIntent().getSerializableExtra("FORM_DATE");
		String WASTE_NAME =getIntent().getSerializableExtra("WASTE_NAME")==null?"":(String) getIntent().getSerializableExtra("WASTE_NAME");
		String NUM = getIntent().getSerializableExtra("NUM")==null?"":(String) getIntent().getSerializableExtra("NUM");
		String UNIT = getIntent().getSerializableExtra("UNIT")==null?"":(String) getIntent().getSerializableExtra("UNIT");
		// These two fall back to the placeholder text instead of an empty string, and use
		// String.valueOf so a non-String value such as a number still displays.
		String ORIGINAL_INVENTORY =getIntent().getSerializableExtra("ORIGINAL_INVENTORY")==null?"无":String.valueOf(getIntent().getSerializableExtra("ORIGINAL_INVENTORY"));
		String INVENTORY = getIntent().getSerializableExtra("INVENTORY")==null?"无":String.valueOf(getIntent().getSerializableExtra("INVENTORY"));
		
		tv_unit.setText(WAREHOUSE_NAME);
		tv_wasate_code.setText(WASTE_NAME);
		tv_time_begin.setText(CREATE_DATE);
		et_number.setText(NUM);
		et_container_propetry.setText(UNIT);
		tv_save_unit.setText(PRODUCT_DEPT);
		et_before.setText(ORIGINAL_INVENTORY);
		et_count.setText(INVENTORY);
		
		// Optional section: each row below is hidden when its value is missing or empty, so the
		// screen only shows the parts this record has. DEAL_NUM uses String.valueOf for the same
		// reason as the inventory fields.
		String DEPT_CODE =getIntent().getSerializableExtra("DEPT_CODE")==null?"":(String) getIntent().getSerializableExtra("DEPT_CODE");
		String DEPT_ADDR =getIntent().getSerializableExtra("DEPT_ADDR")==null?"":(String) getIntent().getSerializableExtra("DEPT_ADDR");
		String DEAL_TYPE =getIntent().getSerializableExtra("DEAL_TYPE")==null?"":(String) getIntent().getSerializableExtra("DEAL_TYPE");
		String DEAL_NUM =getIntent().getSerializableExtra("DEAL_NUM")==null?"":String.valueOf(getIntent().getSerializableExtra("DEAL_NUM"));
		String IN_HANDLE_MAN = getIntent().getSerializableExtra("IN_HANDLE_MAN")==null?"":(String) getIntent().getSerializableExtra("IN_HANDLE_MAN");
		
		rv_client_code.setVisibility(TextUtils.isEmpty(DEPT_CODE)?View.GONE:View.VISIBLE);
		rv_city.setVisibility(TextUtils.isEmpty(DEPT_ADDR)?View.GONE:View.VISIBLE);
		rv_handler.setVisibility(TextUtils.isEmpty(DEAL_TYPE)?View.GONE:View.VISIBLE);
		rv_use_num.setVisibility(TextUtils.isEmpty(DEAL_NUM)?View.GONE:View.VISIBLE);
		rv_handlerman.setVisibility(TextUtils.isEmpty(IN_HANDLE_MAN)?View.GONE:View.VISIBLE);
		tv_client_code.setText(DEPT_CODE);
		tv_city.setText(DEPT_ADDR);
		tv_use_num.setText(DEAL_NUM);
		tv_handler_man.setText(IN_HANDLE_MAN);
		
		// DEAL_TYPE "10" selects the first label; any other value, including the empty default for
		// a missing extra, selects the second, though the row stays hidden when the value is
		// empty.
		if(DEAL_TYPE.equals("10")){
			tv_handler.setText("利用");
		}else{
			tv_handler.setText("处置");
		}
	}
	
	@Override
	protected void clearData() {
		
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id)
		{
		case R.id.btn_back:
			finish();break;
		default:break;
		}
	}
	@Override
	public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model,
			List<String> models) {
        // Passes the whole grid to photoPreView; the tapped position and model are not used here.
        photoPreView(mPhotosSnpl);

	}
  
	  @SuppressLint("HandlerLeak")
	    private  Handler handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				// Only what 0 is handled, matching the request in initData. The dialog closes
				// whatever the outcome, but on a null reply or a code other than "00" the grid is
				// never filled, not even with the FORM_PIC entries.
				if(msg.what == 0){
				dissCustomDialog();
				PubData data = (PubData)msg.obj;
				if(data!=null&&"00".equals(data.getCode())){
					// This reply keys its rows under lowercase "list", unlike the history list
					// screen.
					List<Map<String, Object>> lists = (List<Map<String, Object>>) data.getData().get("list");
		        	  if(lists!=null&&lists.size()>0){
			        	  for(int i=0;i<lists.size();i++){
			        		  String ATTACHMENT_PATH= (String) lists.get(i).get("ATTACHMENT_PATH");
								urlList.add("https://files.example/"+ATTACHMENT_PATH);
			        	  }
		        	  }
		            // Set after the loop so the grid receives the FORM_PIC entries and the
		            // attachments in one call, even when the attachment list is empty.
		            mPhotosSnpl.setData(urlList);
				}
			}
		}
	}; 
}
