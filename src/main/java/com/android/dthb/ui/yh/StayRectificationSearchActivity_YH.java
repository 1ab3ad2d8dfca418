/*
 * Presents a record search form, loads the pick lists for department, hazard type, hazard level
 * and inspection type from a server procedure, and hands the chosen filters back to the calling
 * activity as Intent extras. onCreate binds the views, wires the expand/collapse toggles and the
 * selection listeners, then calls getData. The reply arrives through handler, which stores the
 * four lists and calls printlistview to bind them to the list views. Picks from those lists stay
 * in fields until the search button gathers them with the follow-level radio buttons, the status
 * check boxes, the sort radio buttons and the two date fields. The back button and the back key
 * both finish with RESULT_OK and no data, so a caller tells a search from a cancel by whether the
 * result Intent is null.
 */
package com.android.dthb.ui.yh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dtaq.utils.LogUtils;
import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DateStr;
import com.lorroza.cus.client.pub.view.DateTimePickerDialog;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 记录查询条件选择，结果通过 setResult 返回
 */

public class StayRectificationSearchActivity_YH extends Activity {

       /**
        * Title bar container; the title text, the next button and the back button are looked up
        * inside it rather than in the whole layout.
        */
       private View mMidview;
       /**标题*/
       private TextView title_tv;
        /**
         * Hidden in onCreate; this screen uses only the title and the back button of the shared
         * title bar.
         */
        private Button upload;
        /**返回*/
		private Button back;
        /**查询*/
		private Button search_button;
		
   	  	/**
   	  	 * Tapping this text clears all four follow-level radio buttons and collapses their panel.
   	  	 */
   	  	private TextView follow_text;

   	  	/**
   	  	 * Expands or collapses follow_layout and swaps its arrow icon.
   	  	 */
   	  	private ImageView follow_image;
   	  	
   	  	private TextView stage_text;

   	  	private ImageView stage_image;
   	  	
   	  	private ImageView time_image;
   	  	
   	  	private LinearLayout follow_layout;
   	  	
   	  	private LinearLayout stage_layout;
   	  	
   	  	private LinearLayout time_layout;
   	  	
   	  	private EditText starttime_edit;
   	  	
   	  	private EditText endtime_edit;
   	  	
   	  	private RadioButton follow_button_first;
   	  	
   	  	private RadioButton follow_button_second;
   	  	
   	  	private RadioButton follow_button_third;
   	  	
   	  	private RadioButton follow_button_forth;
   	  	
   	  	private CheckBox daipifu_check_box;
   	  	
   	  	private CheckBox daichuli_check_box;
   	  	
   	  	private CheckBox yiguaqi_check_box;
   	  	
   	  	private CheckBox yicaoshi_check_box;
   	  	
   	  	private CheckBox daiyanzheng_check_box;
   	  	
   	  	private CheckBox zhengchang_check_box;
   	  	
   	  	private CheckBox yiyanzheng_check_box;
   	  	
		private RadioButton time_radiobutton1;
  		
		private RadioButton  time_radiobutton2;
  		
		private RadioButton time_radiobutton3;

		private RadioButton time_radiobutton4;
		
		/**责任单位*/
		private TextView dept_name_text;
		
		/**隐患类型*/
		private TextView danger_type_text;
		
		/**危险等级*/
		private TextView danger_level_text;
		
		/**检查类型*/
		private TextView inspect_type_text;
		
		/**责任单位*/
		private ImageView dept_image;
		
		/**隐患类型*/
		private ImageView danger_type_image;
		
		/**危险等级*/
		private ImageView danger_level_image;
		
		/**检查类型*/
		private ImageView inspect_type_image;
   	  	
		/**责任单位*/
		private MyListViewForScorllView dept_listview;
		
		/**隐患类型*/
		private MyListViewForScorllView danger_type_listview;
		
		/**危险等级*/
		private MyListViewForScorllView danger_level_listview;
		
		/**检查类型*/
		private MyListViewForScorllView inspect_type_listview;
		
		String SORT_TYPE = "";
        
		/**
		 * Read from the launching Intent and may be null; the search handler sends it back only
		 * when it is non-null and non-empty.
		 */
		private String QMY_FLAG = "";
        
        /**
         * Seeds the start date field. The date picker writes into the EditText, not into this
         * field, and the search handler reads the EditText.
         */
        private String starttime = DateStr.lastfirstday();
        
        private String endtime = DateStr.dayStr();
        
        /**
         * Stays null until a department row is tapped; a null value is sent back as "".
         */
        private String dept_id;
        
        private String dept_name;
        
        /**
         * Either "0,1,2,3,4" (no level chosen) or a single "1" to "4", set by the search handler
         * from the radio buttons.
         */
        private String intrest_num = "0,1,2,3,4";
        
        /**
         * Comma-separated status codes. The search handler rebuilds it from the check boxes on
         * every search.
         */
        private String task_type = "000,100,200,400,500,600,700,900";
        
        /**
         * One of "001" to "004", taken from the time radio buttons when searching.
         */
        private String sort_type = "001";
        
        private String danger_type;
        
        private String danger_type_name;
        
        private String danger_level;
        
        private String danger_level_name;
        
        private String inspect_type;
        
        private String inspect_type_name;
		
		/**
		 * Created in getData and dismissed when handler receives the reply.
		 */
		private CustomProgressDialog Dialog = null;
		
		/**
		 * Empty until a successful reply replaces it. Each row map supplies a display key and a
		 * code key that printlistview reads.
		 */
		private List<Map <String,Object>> dept_list = new ArrayList< Map<String,Object>>();
		
		private List<Map <String,Object>> inspect_type_list = new ArrayList< Map<String,Object>>();
		
		private List<Map <String,Object>> type_list = new ArrayList< Map<String,Object>>();
		
		private List<Map <String,Object>> level_list = new ArrayList< Map<String,Object>>();
		

	   	@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Read before setContentView; the value is only kept here and used when the search
	        // button is pressed.
	        QMY_FLAG = getIntent().getStringExtra("QMY_FLAG");
	        setContentView(R.layout.stayrectificationsearch_yh);
	        mMidview = findViewById(R.id.title_view);
	        title_tv = (TextView) mMidview.findViewById(R.id.title_text);
	        upload = (Button) mMidview.findViewById(R.id.btn_next);
	        upload.setVisibility(View.INVISIBLE);
            back = (Button) mMidview.findViewById(R.id.btn_back);
	        back.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
		            // setResult without an Intent hands the caller RESULT_OK with null data.
		            setResult(RESULT_OK);
		            finish();
				}
			});
	        title_tv.setText("记录查询");
	        // This id comes from the library's R class, not the app's, so the inflated layout must
	        // contain a view with that library id.
	        search_button = (Button) findViewById(com.qmuiteam.qmui.R.id.search_button);
	        
	        follow_text = (TextView) findViewById(R.id.follow_text);
	        follow_image = (ImageView) findViewById(R.id.follow_image);
	        stage_text = (TextView) findViewById(R.id.stage_text);
	        stage_image = (ImageView ) findViewById(R.id.stage_image);
	        time_image = (ImageView ) findViewById(R.id.time_image);
	        follow_layout = (LinearLayout) findViewById(R.id.follow_layout);
	        stage_layout = (LinearLayout) findViewById(R.id.stage_layout);
	        time_layout = (LinearLayout) findViewById(R.id.time_layout);
	        starttime_edit = (EditText) findViewById(R.id.starttime_edit);
	        endtime_edit = (EditText) findViewById(R.id.endtime_edit);
	        
	        follow_button_first = (RadioButton) findViewById(R.id.follow_button_first);
	        follow_button_second = (RadioButton) findViewById(R.id.follow_button_second);
	        follow_button_third = (RadioButton) findViewById(R.id.follow_button_third);
	        follow_button_forth = (RadioButton) findViewById(R.id.follow_button_forth);
	        daipifu_check_box = (CheckBox) findViewById(R.id.daipifu_check_box);
	        daichuli_check_box = (CheckBox) findViewById(R.id.daichuli_check_box);
	        yiguaqi_check_box = (CheckBox) findViewById(R.id.yiguaqi_check_box);
	        yicaoshi_check_box = (CheckBox) findViewById(R.id.yicaoshi_check_box);
	        daiyanzheng_check_box = (CheckBox) findViewById(R.id.daiyanzheng_check_box);
	        zhengchang_check_box = (CheckBox) findViewById(R.id.zhengchang_check_box);
	        yiyanzheng_check_box = (CheckBox) findViewById(R.id.yiyanzheng_check_box);
	        time_radiobutton1 = (RadioButton) findViewById(R.id.time_radiobutton1);
	        time_radiobutton2 = (RadioButton) findViewById(R.id.time_radiobutton2);
	        time_radiobutton3 = (RadioButton) findViewById(R.id.time_radiobutton3);
	        time_radiobutton4 = (RadioButton) findViewById(R.id.time_radiobutton4);
	        
	        dept_name_text = (TextView) findViewById(R.id.dept_name_text);
	        danger_type_text = (TextView) findViewById(R.id.danger_type_text);
	        danger_level_text = (TextView) findViewById(R.id.danger_level_text);
	        inspect_type_text = (TextView) findViewById(R.id.inspect_type_text);
	        dept_image = (ImageView) findViewById(R.id.dept_image);
	        danger_type_image = (ImageView) findViewById(R.id.danger_type_image);
	        danger_level_image = (ImageView) findViewById(R.id.danger_level_image);
	        inspect_type_image = (ImageView) findViewById(R.id.inspect_type_image);
	        dept_listview = (MyListViewForScorllView) findViewById(R.id.dept_listview);
	        danger_type_listview = (MyListViewForScorllView) findViewById(R.id.danger_type_listview);
	        danger_level_listview = (MyListViewForScorllView) findViewById(R.id.danger_level_listview);
	        inspect_type_listview = (MyListViewForScorllView) findViewById(R.id.inspect_type_listview);
	        
	        // The date fields start from the initial starttime and endtime values.
	        starttime_edit.setText(starttime);
	        endtime_edit.setText(endtime);
	        
	        starttime_edit.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The picker opens only on ACTION_UP, so a tap opens one dialog instead of one
					// per down, move or up event. Returning false lets the EditText handle the
					// touch as well.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						DateTimePickerDialog datetimepickerdialog = new DateTimePickerDialog(StayRectificationSearchActivity_YH.this);
						datetimepickerdialog.setFlag(false);
						datetimepickerdialog.dateTimePicKDialog(starttime_edit, 1, 0);
					}
					return false;
				}
			});	    
	        
	        endtime_edit.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						DateTimePickerDialog datetimepickerdialog = new DateTimePickerDialog(StayRectificationSearchActivity_YH.this);
						datetimepickerdialog.setFlag(false);
						datetimepickerdialog.dateTimePicKDialog(endtime_edit, 1, 0);
					}
					return false;
				}
			});			
	        
	        // Toggle pattern repeated for every section below: a GONE panel becomes visible with
	        // the btn_up icon, otherwise it is hidden with btn_down.
	        follow_image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(follow_layout.getVisibility() == View.GONE){
						follow_layout.setVisibility(View.VISIBLE);
						follow_image.setImageResource(R.drawable.btn_up);
					}else{
						follow_layout.setVisibility(View.GONE);
						follow_image.setImageResource(R.drawable.btn_down);
					}
				}
			});
	        
	        stage_image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(stage_layout.getVisibility() == View.GONE){
						stage_layout.setVisibility(View.VISIBLE);
						stage_image.setImageResource(R.drawable.btn_up);
					}else{
						stage_layout.setVisibility(View.GONE);
						stage_image.setImageResource(R.drawable.btn_down);
					}
				}
			});
	        
	        time_image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(time_layout.getVisibility() == View.GONE){
						time_layout.setVisibility(View.VISIBLE);
						time_image.setImageResource(R.drawable.btn_up);
					}else{
						time_layout.setVisibility(View.GONE);
						time_image.setImageResource(R.drawable.btn_down);
					}
				}
			});
	        
	        
	        dept_image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(dept_listview.getVisibility() == View.GONE){
						dept_listview.setVisibility(View.VISIBLE);
						dept_image.setImageResource(R.drawable.btn_up);
					}else{
						dept_listview.setVisibility(View.GONE);
						dept_image.setImageResource(R.drawable.btn_down);
					}
				}
			});
	        
	        danger_type_image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(danger_type_listview.getVisibility() == View.GONE){
						danger_type_listview.setVisibility(View.VISIBLE);
						danger_type_image.setImageResource(R.drawable.btn_up);
					}else{
						danger_type_listview.setVisibility(View.GONE);
						danger_type_image.setImageResource(R.drawable.btn_down);
					}
				}
			});
	        
	        danger_level_image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(danger_level_listview.getVisibility() == View.GONE){
						danger_level_listview.setVisibility(View.VISIBLE);
						danger_level_image.setImageResource(R.drawable.btn_up);
					}else{
						danger_level_listview.setVisibility(View.GONE);
						danger_level_image.setImageResource(R.drawable.btn_down);
					}
				}
			});
	        
	        inspect_type_image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(inspect_type_listview.getVisibility() == View.GONE){
						inspect_type_listview.setVisibility(View.VISIBLE);
						inspect_type_image.setImageResource(R.drawable.btn_up);
					}else{
						inspect_type_listview.setVisibility(View.GONE);
						inspect_type_image.setImageResource(R.drawable.btn_down);
					}
				}
			});
	        
	        
	        follow_text.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// With all four unchecked, the next search sends "0,1,2,3,4".
					follow_button_first.setChecked(false);
					follow_button_second.setChecked(false);
					follow_button_third.setChecked(false);
					follow_button_forth.setChecked(false);
					follow_layout.setVisibility(View.GONE);
				}
			});
	        
	        // Restores the panel from intrest_num. At this point the field still holds its initial
	        // "0,1,2,3,4", so the else branch runs and the panel is hidden. Any value other than
	        // "1" to "3" checks the fourth button.
	        if(!"0,1,2,3,4".equals(intrest_num)){
	        	follow_layout.setVisibility(View.VISIBLE);
	        	if("1".equals(intrest_num)){
	        		follow_button_first.setChecked(true);
	        	}else if("2".equals(intrest_num)){
	        		follow_button_second.setChecked(true);
	        	}else if("3".equals(intrest_num)){
	        		follow_button_third.setChecked(true);
	        	}else{
	        		follow_button_forth.setChecked(true);
	        	}
	        }else{
	        	follow_layout.setVisibility(View.GONE);
	        }
	        

    	  	// Each of the four listeners unchecks the other three, so at most one follow-level
    	  	// button stays checked.
    	  	follow_button_first.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					follow_button_second.setChecked(false);
					follow_button_third.setChecked(false);
					follow_button_forth.setChecked(false);
				}
			});
    	  	
    	  	follow_button_second.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					follow_button_first.setChecked(false);
					follow_button_third.setChecked(false);
					follow_button_forth.setChecked(false);
				}
			});
    	  	
    	  	follow_button_third.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					follow_button_second.setChecked(false);
					follow_button_first.setChecked(false);
					follow_button_forth.setChecked(false);
				}
			});

    	  	follow_button_forth.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					follow_button_second.setChecked(false);
					follow_button_third.setChecked(false);
					follow_button_first.setChecked(false);
				}
			});
	        
	        // All seven status boxes are cleared, so the next search sends every status.
	        stage_text.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					stage_layout.setVisibility(View.GONE);
					daipifu_check_box.setChecked(false);
					daichuli_check_box.setChecked(false);
					yiguaqi_check_box.setChecked(false);
					yicaoshi_check_box.setChecked(false);
					daiyanzheng_check_box.setChecked(false);
					zhengchang_check_box.setChecked(false);
					yiyanzheng_check_box.setChecked(false);
				}
			});
	        
	        search_button.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The first checked button wins. For example, if the second is checked,
					// intrest_num becomes "2"; if none is checked, all levels are sent.
					if(follow_button_first.isChecked() || follow_button_second.isChecked() 
							|| follow_button_third.isChecked() || follow_button_forth.isChecked()){
						if(follow_button_first.isChecked()){
							intrest_num = "1";
						}else if(follow_button_second.isChecked()){
							intrest_num = "2";
						}else if(follow_button_third.isChecked()){
							intrest_num = "3";
						}else {
							intrest_num = "4";
						}
					}else{
						intrest_num = "0,1,2,3,4";
					}
					
					// If no time radio button is checked, the else branch still sets "004".
					if(time_radiobutton1.isChecked()){
						sort_type = "001";
					}else if(time_radiobutton2.isChecked()){
						sort_type = "002";
					}else if(time_radiobutton3.isChecked()){
						sort_type = "003";
					}else{
						sort_type = "004";
					}
					
					// 未勾选任何状态时查询全部状态
					if(daipifu_check_box.isChecked() || daichuli_check_box.isChecked() ||
							yiguaqi_check_box.isChecked() || yicaoshi_check_box.isChecked() || 
							daiyanzheng_check_box.isChecked() || zhengchang_check_box.isChecked() ||	
							yiyanzheng_check_box.isChecked()) {
						// The string is reset and then built by appending. Every code is three
						// characters, so a length above 1 means a code is already there and a
						// comma is needed. Example: daichuli and daiyanzheng checked gives "100",
						// then "100,400". The order follows these checks, not the order of the
						// taps.
						task_type = "";	
						if (daipifu_check_box.isChecked()) {
							if (task_type.length() > 1) {
								task_type = task_type + ",200";
							} else {
								task_type = "200";
							}
						}
						
						if (daichuli_check_box.isChecked()) {
							if (task_type.length() > 1) {
								task_type = task_type + ",100";
							} else {
								task_type = "100";
							}
						}
						if (yiguaqi_check_box.isChecked()) {
							if (task_type.length() > 1) {
								task_type = task_type + ",500";
							} else {
								task_type = "500";
							}
						}
						if (yicaoshi_check_box.isChecked()) {
							if (task_type.length() > 1) {
								task_type = task_type + ",700";
							} else {
								task_type = "700";
							}
						}
						if (daiyanzheng_check_box.isChecked()) {
							if (task_type.length() > 1) {
								task_type = task_type + ",400";
							} else {
								task_type = "400";
							}
						}
						if (zhengchang_check_box.isChecked()) {
							if (task_type.length() > 1) {
								task_type = task_type + ",900";
							} else {
								task_type = "900";
							}
						}
						if (yiyanzheng_check_box.isChecked()) {
							if (task_type.length() > 1) {
								task_type = task_type + ",600";
							} else {
								task_type = "600";
							}
						}
					} else {
						task_type = "000,100,200,400,500,700,600,900";
					}
			
					Intent intent = new Intent();
					// Unset selections go out as "", so the receiver gets a string for every key.
					intent.putExtra("dept_id", dept_id==null?"":dept_id);
					// Hyphens are stripped from the displayed date text, so a hyphen-separated
					// date is sent as digits only.
					intent.putExtra("starttime", starttime_edit.getText().toString().replace("-", ""));
					intent.putExtra("endtime", endtime_edit.getText().toString().replace("-", ""));
					intent.putExtra("intrest_num", intrest_num);
					intent.putExtra("task_type", task_type);
					intent.putExtra("sort_type", sort_type);
					intent.putExtra("danger_type", danger_type==null?"":danger_type);
					intent.putExtra("danger_level", danger_level==null?"":danger_level);
					intent.putExtra("inspect_type", inspect_type==null?"":inspect_type);
					if(QMY_FLAG !=null && !QMY_FLAG.equals("")){
						intent.putExtra("QMY_FLAG", QMY_FLAG);
					}
					
					// These lines print the starttime and endtime fields, which hold their initial
					// values, not the edited text that goes into the Intent.
					System.out.println("starttime>>>>>>>>>>>>"+starttime);
					System.out.println("endtime>>>>>>>>>>>>"+endtime);
					System.out.println("intrest_num>>>>>>>>>>>>"+intrest_num);
					System.out.println("task_type>>>>>>>>>>>>"+task_type);
					System.out.println("sort_type>>>>>>>>>>>>"+sort_type);
					System.out.println("danger_type>>>>>>>>>>>>"+danger_type);
					System.out.println("danger_level>>>>>>>>>>>>"+danger_level);
					System.out.println("inspect_type>>>>>>>>>>>>"+inspect_type);
					
					// This is the only path that returns a data Intent; the two back paths return
					// none.
					setResult(RESULT_OK, intent);
		            finish();
				}
			});
	        
	        // The fetch is started after every listener is wired. The four lists fill in later,
	        // when handler receives the reply.
	        getData();
	    }
	    	
	    	
			private void getData(){

				// The progress dialog stays up until handler's case 0 dismisses it.
				Dialog = CustomProgressDialog.createDialog(StayRectificationSearchActivity_YH.this);
				Dialog.show();
				HashMap <String,Object> resMap = new HashMap<String,Object>();
				
				// The request names a stored procedure through sqlType "proc" and sqlKey and
				// passes no other parameters.
				resMap.put("sqlType", "proc");
				resMap.put("sqlKey", "ANDROID_CLIENT_V2_PKS.GET_SEARCH_DATA_LIST");

				PubCommonServiceImpl impl = new PubCommonServiceImpl();
				
	 	 		// handler reacts only to message what 0, the same number passed as the third
	 	 		// argument here.
	 	 		impl.loadData(resMap, handler, 0);
			}
			
			
			/**
			 * Created in a field initializer during construction on the UI thread, so
			 * handleMessage runs there and may update views.
			 */
			private Handler handler = new Handler() {
			    public void handleMessage(Message msg) {
			    	switch(msg.what)         
			        {         
			        case 0:         
			        	// Dismissed before the result is checked, so a failed or null reply also
			        	// closes the dialog.
			        	if(Dialog != null){
			        		Dialog.dismiss();
						}
			        	PubData pubData=(PubData)msg.obj;
			        	// Only code "00" replaces the lists and binds adapters. Otherwise the
			        	// lists keep their earlier contents and no adapter is set.
			        	if(pubData != null && "00".equals(pubData.getCode())){
			        		// Unchecked casts: each key is expected to hold a list of row maps.
			        		dept_list = (List<Map<String,Object>>)pubData.getData().get("DEPT_LIST");
			        		inspect_type_list = (List<Map<String,Object>>)pubData.getData().get("INSPECT_TYPE_LIST");
			        		type_list = (List<Map<String,Object>>)pubData.getData().get("TYPE_LIST");
			        		level_list = (List<Map<String,Object>>)pubData.getData().get("LEVEL_LIST");
			        		printlistview();
			        	}
			        	break;  
			            
			        }  	
			        
			    }
			};   

			 /**
			  * Each adapter shows one name key in it_name. Each click handler reads the code from
			  * the same list at the same position, so a list field must not be swapped without
			  * calling this method again. A click stores the code and the name, shows the name,
			  * and collapses the list.
			  */
			 private void printlistview() {
				//责任单位
				 SimpleAdapter dept_adapter = new SimpleAdapter(
						 StayRectificationSearchActivity_YH.this, dept_list, R.layout.date_popwindow_item, new String[] { "DEPT_NAME" },
						new int[] { R.id.it_name });
				dept_listview.setAdapter(dept_adapter);			
				dept_listview.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View v,
							int position, long id) {
						// A missing ID or DEPT_NAME becomes "" instead of null.
						dept_id = dept_list.get(position).get("ID") == null ? "" : (String) dept_list.get(position).get("ID");
						dept_name = dept_list.get(position).get("DEPT_NAME") == null ? "" : (String) dept_list.get(position).get("DEPT_NAME");
						dept_name_text.setText(dept_name);
						dept_listview.setVisibility(View.GONE);
			        	dept_image.setImageResource(R.drawable.btn_down);
					}
				});
				
				//隐患类型
				 SimpleAdapter type_adapter = new SimpleAdapter(
						 StayRectificationSearchActivity_YH.this, type_list, R.layout.date_popwindow_item, new String[] { "ATTR_VALUE_NAME" },
						new int[] { R.id.it_name });
				 danger_type_listview.setAdapter(type_adapter);			
				 danger_type_listview.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View v,
							int position, long id) {
						// Hazard type rows use ATTR_VALUE as the code sent back and
						// ATTR_VALUE_NAME as the label.
						danger_type = type_list.get(position).get("ATTR_VALUE") == null ? "" : (String) type_list.get(position).get("ATTR_VALUE");
						danger_type_name = type_list.get(position).get("ATTR_VALUE_NAME") == null ? "" : (String) type_list.get(position).get("ATTR_VALUE_NAME");
						danger_type_text.setText(danger_type_name);
						danger_type_listview.setVisibility(View.GONE);
						danger_type_image.setImageResource(R.drawable.btn_down);
					}
				});
				
				//危险等级
				 SimpleAdapter level_adapter = new SimpleAdapter(
						 StayRectificationSearchActivity_YH.this, level_list, R.layout.date_popwindow_item, new String[] { "ATTR_VALUE_NAME" },
						new int[] { R.id.it_name });
				 danger_level_listview.setAdapter(level_adapter);			
				 danger_level_listview.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View v,
							int position, long id) {
						// The same key pattern as the hazard type list; the code goes into
						// danger_level.
						danger_level = level_list.get(position).get("ATTR_VALUE") == null ? "" : (String) level_list.get(position).get("ATTR_VALUE");
						danger_level_name = level_list.get(position).get("ATTR_VALUE_NAME") == null ? "" : (String) level_list.get(position).get("ATTR_VALUE_NAME");
						danger_level_text.setText(danger_level_name);
						danger_level_listview.setVisibility(View.GONE);
						danger_level_image.setImageResource(R.drawable.btn_down);
					}
				});
				
				//检查类型
				 SimpleAdapter inspect_type_adapter = new SimpleAdapter(
						 StayRectificationSearchActivity_YH.this, inspect_type_list, R.layout.date_popwindow_item, new String[] { "ATTR_VALUE_NAME" },
						new int[] { R.id.it_name });
				 inspect_type_listview.setAdapter(inspect_type_adapter);			
				 inspect_type_listview.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View v,
							int position, long id) {
						// The same key pattern; the chosen code is also logged on the next line.
						inspect_type = inspect_type_list.get(position).get("ATTR_VALUE") == null ? "" : (String) inspect_type_list.get(position).get("ATTR_VALUE");
						LogUtils.i("inspect_type_key", "" + inspect_type);
						inspect_type_name = inspect_type_list.get(position).get("ATTR_VALUE_NAME") == null ? "" : (String) inspect_type_list.get(position).get("ATTR_VALUE_NAME");
						inspect_type_text.setText(inspect_type_name);
						inspect_type_listview.setVisibility(View.GONE);
						inspect_type_image.setImageResource(R.drawable.btn_down);
					}
				});
				 
				
			}
			 

		    @Override
		    public boolean onKeyDown(int keyCode, KeyEvent event) {
		        // Same result as the title back button: RESULT_OK with no data. Returning true
		        // consumes the key, so the default back handling does not also run.
		        if (keyCode == KeyEvent.KEYCODE_BACK) {
		        	setResult(RESULT_OK);
		            finish();
		            return true;
		        } 
		        return super.onKeyDown(keyCode, event);
		    }
}
