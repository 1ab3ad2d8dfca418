/*
 * Lets the user pick a department and then a person in it, and returns the chosen person's id to
 * the caller. On start, type "1" requests a plain department list (handler case 1); any other type
 * sends Qtask_id and gets back the department list plus a preselected department and person (case
 * 0), which then triggers the person query (case 2). Each service call reports back through the
 * shared handler, keyed by msg.what, and the handler fills dept_list and person_list and rebuilds
 * the matching list view. Choosing a different department clears the current person and reloads
 * the people. Confirm returns only person_id, and only when it is non-empty.
 */
package com.android.dthb.ui.yh;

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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.OptionAdapter;
import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.PubDataList;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class PersonChooseActivity_YH extends Activity {

	private MyListViewForScorllView dept_listview, person_listview;

	private Button back, upload;
	private TextView title_tv,department_text,person_text;
	private ImageView department_pull_image,person_pull_image;
	private View mMidview;
	
	/**
	 * Both lists are replaced as a whole by handler responses; the adapters are built from the
	 * list current at that moment, so the list views are rebuilt after each replacement.
	 */
	private List<Map<String,Object>> dept_list = new ArrayList<Map<String,Object>>();
	private List<Map<String,Object>> person_list = new ArrayList<Map<String,Object>>();

	/**
	 * Stays null until the user picks a department, which is why every dismiss in the handler
	 * checks for null first.
	 */
	private CustomProgressDialog Dialog = null;
	private String Qtask_id;
	private String dept_id;
	private String dept_name;
	private String person_id;
	private String person_name;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.personchoose);

		mMidview = findViewById(R.id.title_view);
		title_tv = (TextView) mMidview.findViewById(R.id.title_text);
		upload = (Button) mMidview.findViewById(R.id.btn_next);
		upload.setText("确定");
		upload.setVisibility(View.VISIBLE);
		back = (Button) mMidview.findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonChooseActivity_YH.this.finish();
			}
		});
		title_tv.setText("人员选择");
		upload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm succeeds only with a non-empty person_id, whether it was preselected by
				// the server or tapped; otherwise a centred toast asks the user to choose.
				if(person_id!=null&&!"".equals(person_id)){
					Intent i = new Intent();
					i.putExtra("person_id", person_id);
					setResult(RESULT_OK, i);
					finish();
				}else{
					Toast toast = Toast.makeText(PersonChooseActivity_YH.this, "请选择人员！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});

		/** 获取控制页面元素 */
		department_text = (TextView) findViewById(R.id.department_text);
		person_text = (TextView) findViewById(R.id.person_text);
		department_pull_image = (ImageView) findViewById(R.id.department_pull_image);
		person_pull_image = (ImageView) findViewById(R.id.person_pull_image);
		dept_listview = (MyListViewForScorllView) findViewById(R.id.dept_listview);
		person_listview = (MyListViewForScorllView) findViewById(R.id.person_listview);

		Intent i = getIntent();
		// A missing task id is sent as an empty string rather than null.
		Qtask_id = i.getStringExtra("Qtask_id") == null ? "" : i.getStringExtra("Qtask_id");
		type = i.getStringExtra("type");
		
		// The branch decides which handler case answers: getdeptv2 answers in case 1, getdeptv1 in
		// case 0.
		if("1".equals(type)){
			getdeptv2();
		}else{
			getdeptv1();
		}
		
		department_pull_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dept_listview.getVisibility() == View.VISIBLE){
					dept_listview.setVisibility(View.GONE);
					department_pull_image.setImageResource(R.drawable.btn_down);
				}else{
					dept_listview.setVisibility(View.VISIBLE);
					department_pull_image.setImageResource(R.drawable.btn_up);
				}
			}
		});
		
		person_pull_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(person_listview.getVisibility() == View.VISIBLE){
					person_listview.setVisibility(View.GONE);
					person_pull_image.setImageResource(R.drawable.btn_down);
				}else{
					person_listview.setVisibility(View.VISIBLE);
					person_pull_image.setImageResource(R.drawable.btn_up);
				}
			}
		});
	}
	
	private void printDeptList() {
		// Builds a fresh adapter over the current dept_list and registers the click listener
		// again, so it must run after dept_list has been reassigned.
		OptionAdapter dept_adapter = new OptionAdapter(PersonChooseActivity_YH.this, dept_list,"0");
		
		dept_listview.setAdapter(dept_adapter);
		dept_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Missing QID or QNAME values become "", and any value present is cast to String.
				dept_id = dept_list.get(position).get("QID") == null ? "" :(String)dept_list.get(position).get("QID"); 
				dept_name = dept_list.get(position).get("QNAME") == null ? "" :(String)dept_list.get(position).get("QNAME"); 
				// Tapping the department already shown changes nothing, so the current person
				// choice is kept.
				if(!dept_name.equals(department_text.getText().toString().trim())){
					// The old person is cleared first so that Confirm cannot return someone from
					// the previous department while the new list loads.
					person_id = null;
					person_name = null;
					person_text.setText("");
					person_listview.setVisibility(View.GONE);
					person_pull_image.setImageResource(R.drawable.btn_down);
					department_text.setText(dept_name);
					dept_listview.setVisibility(View.GONE);
					department_pull_image.setImageResource(R.drawable.btn_down);
					// The progress dialog shown here is dismissed by handler case 2 when the
					// person query returns.
					Dialog = CustomProgressDialog.createDialog(PersonChooseActivity_YH.this);
					Dialog.show();
					getperson();
				}
			}
		});
	}
	
	private void printPersonList(){
		OptionAdapter person_adapter = new OptionAdapter(PersonChooseActivity_YH.this, person_list,"1");
		
		person_listview.setAdapter(person_adapter);
		person_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Selecting a person only records the id and name and closes the list; the result
				// is returned only when Confirm is pressed.
				person_id = person_list.get(position).get("QID") == null ? "" :(String)person_list.get(position).get("QID"); 
				person_name = person_list.get(position).get("QNAME") == null ? "" :(String)person_list.get(position).get("QNAME"); 
				person_text.setText(person_name);
				person_listview.setVisibility(View.GONE);
				person_pull_image.setImageResource(R.drawable.btn_down);
			}
		});
	}

	private void getdeptv1() {
		Map<String,Object> resMap = new HashMap<String, Object>();
		resMap.put("QTASK_ID", Qtask_id);
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "ANDROID_CLIENT_NEW_PKS.DEPT_SON_LIST");
		// Request code 0 routes this response to handler case 0, which also fills the preselected
		// department and person.
		new PubCommonServiceImpl().loadData(resMap, handler, 0);
	}
	
	private void getdeptv2() {
		Map<String,Object> resMap = new HashMap<String, Object>();
		resMap.put("sqlType", "proc");
		resMap.put("sqlKey", "ANDROID_CLIENT_NEW_PKS.DEPT_SJ_PJ_LIST");
		new PubCommonServiceImpl().loadData(resMap, handler, 1);
	}
	
	private void getperson() {
		Map<String,Object> resMap = new HashMap<String, Object>();
		// dept_id may be "" if the case-0 response had no OAPPLYDEPT_ID.
		resMap.put("QDEPT_ID", dept_id);
		resMap.put("sqlType", "sql");
		resMap.put("sqlKey", "sql_getperson_list_client");
		// loadDataList answers with a PubDataList rather than a PubData, which case 2 casts to
		// accordingly.
		new PubCommonServiceImpl().loadDataList(resMap, handler, 2);
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			PubData data;
			PubDataList dataList;
			switch (msg.what) {
				case 0:
					data = (PubData) msg.obj;
					// "00" marks a successful response; anything else, or no data at all, only
					// closes the progress dialog.
					if (data != null && "00".equals(data.getCode())) {
						dept_list = (List<Map<String,Object>>)data.getData().get("LIST");
						// The response fields preselect an applicant person and department, each
						// defaulting to "" when absent.
						person_id = data.getData().get("OAPPLYER_ID") == null ? "" : (String)data.getData().get("OAPPLYER_ID");
						person_name = data.getData().get("OAPPLYER_NAME") == null ? "" : (String)data.getData().get("OAPPLYER_NAME");
						dept_id = data.getData().get("OAPPLYDEPT_ID") == null ? "" : (String)data.getData().get("OAPPLYDEPT_ID");
						dept_name = data.getData().get("OAPPLYDEPT_NAME") == null ? "" : (String)data.getData().get("OAPPLYDEPT_NAME");
						if(dept_list!=null&&dept_list.size()>0){
							printDeptList();
						}
						// Both labels are set even when the department list is empty, so the
						// preselected names still appear.
						department_text.setText(dept_name);
						person_text.setText(person_name);
						// Case 0 chains straight into the person query, leaving the progress
						// dialog for case 2 to close.
						getperson();
					} else {
						if(Dialog!=null){
							Dialog.dismiss();
						}
					}
					break;
				// The case-1 path loads no people; the user must tap a department before a person
				// list appears.
				case 1:
					if(Dialog!=null){
						Dialog.dismiss();
					}
					data = (PubData) msg.obj;
					if (data != null && "00".equals(data.getCode())) {
						dept_list = (List<Map<String,Object>>)data.getData().get("LIST");
						if(dept_list!=null&&dept_list.size()>0){
							printDeptList();
						}
					} 
					break;
				case 2:
					if(Dialog!=null){
						Dialog.dismiss();
					}
					dataList = (PubDataList) msg.obj;
					if (dataList != null && "00".equals(dataList.getCode())) {
						person_list = dataList.getData();
						printPersonList();
					} else {
						// A failed person query shows an empty list, so people from the previously
						// chosen department can no longer be selected.
						person_list = new ArrayList<Map<String,Object>>();
						printPersonList();
					}
					break;
			}
		}
	};

	

}
