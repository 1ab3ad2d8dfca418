/*
 * Collects search filters, a date range and a set of status codes chosen with five checkboxes, and
 * hands them back to the calling activity as result extras. onCreate binds the views, fills both
 * date fields and registers every listener. Touching a date field opens a picker dialog, and the
 * arrow image shows or hides the panel of status checkboxes. The search button turns the checked
 * boxes into a comma-separated code string, removes the dashes from both dates, returns all three
 * values and closes the screen.
 */
package com.android.dthb.ui.yh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.lorroza.cus.client.pub.util.DateStr;
import com.lorroza.cus.client.pub.view.DateTimePickerDialog;

public class MyHiddenTrackSearchActivity_YH extends Activity {

	private Button back;
	private Button search_button;
	private Button upload;
	private TextView title_tv;

	private EditText starttime_edit;
	private EditText endtime_edit;
	private TextView stage_text;
	private ImageView stage_image;
	private LinearLayout stage_layout;
	
	private CheckBox daipifu_check_box;
	private CheckBox daichuli_check_box;
	private CheckBox yiguaqi_check_box;
	private CheckBox daiyanzheng_check_box;
	private CheckBox yiyanzheng_check_box;
	
	private View mMidview;

	/**
	 * Initial text of the start-date field; the end-date field starts with whatever
	 * DateStr.dayStr() returns when the activity is constructed.
	 */
	private String starttime = "2016-01-01";
	private String endtime = DateStr.dayStr();
	/**
	 * Comma-separated status codes sent back to the caller; this default lists all five codes and
	 * is also restored when no box is checked.
	 */
	private String task_type = "100,200,400,500,600";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.myhiddentracksearch_yh);
		mMidview = findViewById(R.id.title_view);
		title_tv = (TextView) mMidview.findViewById(R.id.title_text);
		upload = (Button) mMidview.findViewById(R.id.btn_next);
		// The shared title bar's right-hand button has no role on this screen, so it is hidden.
		upload.setVisibility(View.INVISIBLE);
		back = (Button) mMidview.findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back reports RESULT_OK with no Intent, so the caller receives no extras and must
				// tell this apart from a real search result.
				MyHiddenTrackSearchActivity_YH.this.setResult(RESULT_OK);
				MyHiddenTrackSearchActivity_YH.this.finish();
			}
		});
		title_tv.setText("\u00b2\u946f\u0335\u00bc\u00fe");
		search_button = (Button) findViewById(com.qmuiteam.qmui.R.id.search_button);
		starttime_edit = (EditText) findViewById(R.id.starttime_edit);
		endtime_edit = (EditText) findViewById(R.id.endtime_edit);
		stage_text = (TextView) findViewById(R.id.stage_text);
		stage_image = (ImageView) findViewById(R.id.stage_image);
		stage_layout = (LinearLayout) findViewById(R.id.stage_layout);
		daipifu_check_box = (CheckBox) findViewById(R.id.daipifu_check_box);
		daichuli_check_box = (CheckBox) findViewById(R.id.daichuli_check_box);
		yiguaqi_check_box = (CheckBox) findViewById(R.id.yiguaqi_check_box);
		daiyanzheng_check_box = (CheckBox) findViewById(R.id.daiyanzheng_check_box);
		yiyanzheng_check_box = (CheckBox) findViewById(R.id.yiyanzheng_check_box);
		starttime_edit.setText(starttime);
		endtime_edit.setText(endtime);
		starttime_edit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The picker opens only on finger-up, so one tap opens one dialog; returning false
				// leaves the event to the EditText's own handling.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					DateTimePickerDialog dialog = new DateTimePickerDialog(
							MyHiddenTrackSearchActivity_YH.this);
					dialog.setFlag(false);
					dialog.dateTimePicKDialog(starttime_edit, 1, 0);
				}
				return false;
			}
		});
		endtime_edit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					DateTimePickerDialog dialog = new DateTimePickerDialog(
							MyHiddenTrackSearchActivity_YH.this);
					dialog.setFlag(false);
					dialog.dateTimePicKDialog(endtime_edit, 1, 0);
				}
				return false;
			}
		});
		stage_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same image both toggles the status panel and shows its state: an up arrow
				// while the panel is open, a down arrow while it is closed.
				if (stage_layout.getVisibility() == View.GONE) {
					stage_layout.setVisibility(View.VISIBLE);
					stage_image.setImageResource(R.drawable.btn_up);
				} else {
					stage_layout.setVisibility(View.GONE);
					stage_image.setImageResource(R.drawable.btn_down);
				}
			}
		});
		search_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Codes are appended in checkbox order, not numeric order: with the first and
				// third boxes checked the result is "200,500".
				if (daipifu_check_box.isChecked() || daichuli_check_box.isChecked() || yiguaqi_check_box.isChecked()
							 || daiyanzheng_check_box.isChecked() || yiyanzheng_check_box.isChecked()) {
					task_type = "";
					if(daipifu_check_box.isChecked()){
						// A length above 1 means a code is already present. An empty string takes
						// the bare code, while after one code (length 3) a leading comma is added.
						if(task_type.length()>1){
							task_type += ",200";
						}else{
							task_type = "200";
						}
					}
					if(daichuli_check_box.isChecked()){
						if(task_type.length()>1){
							task_type += ",100";
						}else{
							task_type = "100";
						}
					}
					if(yiguaqi_check_box.isChecked()){
						if(task_type.length()>1){
							task_type += ",500";
						}else{
							task_type = "500";
						}
					}
					if(daiyanzheng_check_box.isChecked()){
						if(task_type.length()>1){
							task_type += ",400";
						}else{
							task_type = "400";
						}
					}
					if(yiyanzheng_check_box.isChecked()){
						if(task_type.length()>1){
							task_type += ",600";
						}else{
							task_type = "600";
						}
					}
				}else{
					// With no box checked the search falls back to every status, so it is never
					// sent with an empty code list.
					task_type = "100,200,400,500,600";
				}
				Intent i = new Intent();
				// Dates are read from the fields, which the picker may have changed, and sent
				// without dashes: 2016-01-01 becomes 20160101.
				i.putExtra("starttime", starttime_edit.getText().toString().replace("-", ""));
				i.putExtra("endtime", endtime_edit.getText().toString().replace("-", ""));
				i.putExtra("task_type", task_type);
				System.out.println("starttime>>>>>>>>>>>>"+starttime);
				System.out.println("endtime>>>>>>>>>>>>"+endtime);
				System.out.println("task_type>>>>>>>>>>>>"+task_type);
				setResult(RESULT_OK, i);
				finish();
			}
		});
		
	}
}
