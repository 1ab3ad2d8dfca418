/*
 * A search-criteria screen that loads monitoring points from a server procedure, lets the user
 * pick a point, a status filter and a start and end time, and returns those choices to the caller
 * as an activity result. onCreate wires the views, shows a progress dialog and calls GetData. The
 * handler closes the dialog, and when the reply has code "00" and a non-empty LIST it calls
 * printPointList to preselect the first point and fill the dropdown. QPOINT_ID and STATE are
 * shared by the list click, the radio group callback and the search button, and search does
 * nothing until a load has set QPOINT_ID.
 */
package com.android.dthb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.OptionAdapter;
import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.view.DateTimePickerDialog;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaterQualityReportListSearchActivity extends Activity implements RadioGroup.OnCheckedChangeListener{
		
	/**
	 * Progress dialog shown in onCreate just before the request and dismissed by the handler when
	 * the what==0 reply arrives, whether it succeeded or not.
	 */
	private CustomProgressDialog Dialog=null;
	//监测点信息list
	private List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
	
	/**
	 * Stays null until printPointList runs, so a failed load leaves the search button inert;
	 * becomes an empty string if the chosen row has no ID.
	 */
	private String QPOINT_ID;
	/**
	 * Status filter returned as QSTATE: "0" for all_btn (the default), "1" for normal_btn, "2" for
	 * unnormal_btn.
	 */
	private String STATE = "0";
	
	private View mMidview;
	private TextView title_tv;
	private Button back;
	
	private RadioGroup radiogroup;
	private Button search_button;
	private EditText start_time_edit;
	private EditText end_time_edit;
	private EditText point_edit;
	private ImageView point_arrow_image;
	private MyListViewForScorllView point_listview;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waterqualityreportlistsearch);
				
		ImmersionBar.with(this)
		  .fitsSystemWindows(true, R.color.dthb_blue)
		  .init();
	
		mMidview=findViewById(R.id.title_view);
		title_tv=(TextView)mMidview.findViewById(R.id.title_text);
		back=(Button)mMidview.findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WaterQualityReportListSearchActivity.this.finish();		
			}
		});

		title_tv.setText("查询条件");
		
		radiogroup=(RadioGroup)findViewById(R.id.radiogroup);
		radiogroup.setOnCheckedChangeListener(this);
		search_button=(Button)findViewById(R.id.search_button);
		start_time_edit=(EditText)findViewById(R.id.start_time_edit);
		end_time_edit=(EditText)findViewById(R.id.end_time_edit);
		point_edit=(EditText)findViewById(R.id.point_edit);
		point_arrow_image=(ImageView)findViewById(R.id.point_arrow_image);
		point_listview=(MyListViewForScorllView)findViewById(R.id.point_listview);
				
		
		
		//开始时间
		start_time_edit.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Only ACTION_UP opens the picker, so one tap opens one dialog rather than one for
				// the press and one for the release; returning false lets the EditText still
				// handle the touch.
				if(arg1.getAction()==MotionEvent.ACTION_UP){
					DateTimePickerDialog datetimepickerdialog=new DateTimePickerDialog(WaterQualityReportListSearchActivity.this);
					datetimepickerdialog.setFlag(false);
					datetimepickerdialog.dateTimePicKDialog(start_time_edit, 1, 0);
				}
				return false;
			}
		});
		//结束时间
		end_time_edit.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction()==MotionEvent.ACTION_UP){
					DateTimePickerDialog datetimepickerdialog=new DateTimePickerDialog(WaterQualityReportListSearchActivity.this);
					datetimepickerdialog.setFlag(false);
					datetimepickerdialog.dateTimePicKDialog(end_time_edit, 1, 0);
				}
				return false;
			}
		});
		
		//监测点
		point_arrow_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Toggles the dropdown; the arrow points up while the list is open and down while
				// it is hidden.
				if(point_listview.getVisibility()==View.VISIBLE){
					point_listview.setVisibility(View.GONE);
					point_arrow_image.setImageResource(R.drawable.icon_arrow_down);
				}else{
					point_listview.setVisibility(View.VISIBLE);
					point_arrow_image.setImageResource(R.drawable.icon_arrow_up);
				}
			}
		});
		
		//查询监测点数据
				search_button.setOnClickListener(new View.OnClickListener() { 
		            @Override 
		            public void onClick(View v) { 
		            		// Guards against returning before any point is known; an empty-string
		            		// ID from a row without ID still passes.
		            		if(QPOINT_ID!=null){
		            			// Reuses the launching Intent as the result, so any extras the
		            			// caller put in it go back together with the four query extras.
		            			Intent i = getIntent();
		            			i.putExtra("QPOINT_ID", QPOINT_ID);
			            		i.putExtra("QSTATE", STATE);
			            		// Sends the trimmed text with every '-' removed; an empty field is
			            		// sent as an empty string, not null.
			            		i.putExtra("QSTART_TIME", start_time_edit.getText().toString().trim().replace("-",""));
			            		i.putExtra("QEND_TIME", end_time_edit.getText().toString().trim().replace("-",""));
			            		setResult(RESULT_OK,i);
			            		WaterQualityReportListSearchActivity.this.finish();
		            		}
		            }
				});

		
		
		// The dialog is shown before the request so it covers the whole load; the handler is the
		// only place that dismisses it.
		Dialog=CustomProgressDialog.createDialog(this);
		Dialog.show();
		GetData();
	}
	
	 /**
	  * 获取数据
	  */
	private void GetData(){
		
		Map<String, Object> resMap = new HashMap<String, Object>();
		// Asks for a stored procedure by name; the handler acts only on what==0, matching the 0
		// passed to loadData.
		resMap.put("sqlType","proc");
		resMap.put("sqlKey","DTHB_EFFLUX_PKS.GET_EFFLUX_POTIN_LIST");
		
		PubCommonServiceImpl pcsIMPL=new PubCommonServiceImpl();
		pcsIMPL.loadData(resMap,handler, 0);

	}
	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
			
				// Dismissed before the result is checked, so the dialog closes on both the success
				// and the failure paths.
				if(Dialog!=null){Dialog.dismiss();}
				PubData pd = (PubData)msg.obj;
				// Success needs a non-null PubData with code "00"; anything else shows the second
				// toast, while a "00" reply without rows shows the first.
				if(pd!=null&&"00".equals(pd.getCode())){
					// Replaces the field; if LIST is absent, list becomes null and the empty
					// branch shows a toast.
					list = (List<Map<String, Object>>) pd.getData().get("LIST");
					if(list!=null&&list.size()>0){
						
						printPointList();
						
					}else{
						Toast toast=Toast.makeText(WaterQualityReportListSearchActivity.this, "网络异常，获取测量点信息失败！", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}else{
					Toast toast=Toast.makeText(WaterQualityReportListSearchActivity.this, "网络异常，获取监测点信息失败！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
			
		}
		
	};
	
       /**
       * 测量点信息
       */
      private void printPointList(){
    	  
    	 	// Preselects the first row so search works without opening the list; a null ID or
    	 	// QNAME becomes "".
    	 	QPOINT_ID=list.get(0).get("ID")==null?"":(String)list.get(0).get("ID");
    	 	String QNAME=list.get(0).get("QNAME")==null?"":(String)list.get(0).get("QNAME");
    	 	point_edit.setText(QNAME);
    	  
    		// The adapter and the click listener read the same list field, so a clicked position
    		// maps straight to the row it shows.
    		OptionAdapter dangerlevel_adapter=new OptionAdapter(this,list,"0");
            point_listview.setAdapter(dangerlevel_adapter);
            point_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
            	
						// A selection overwrites QPOINT_ID, shows the name, then closes the list
						// and resets the arrow to the same state the arrow toggle uses when
						// closing.
						QPOINT_ID=list.get(position).get("ID")==null?"":
		    				 (String)list.get(position).get("ID");
						String QNAME=list.get(position).get("QNAME")==null?"":
		    			   (String)list.get(position).get("QNAME");
						point_edit.setText(QNAME);
						point_listview.setVisibility(View.GONE);
						point_arrow_image.setImageResource(R.drawable.icon_arrow_down);
							
						}
        		});
        }


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An id matching none of the three buttons leaves STATE unchanged.
		switch (checkedId) {
		case R.id.all_btn:
			STATE="0";
			break;
		case R.id.normal_btn:
			STATE="1";
			break;
		case R.id.unnormal_btn:
			STATE="2";
			break;
		}
	}
     
}
