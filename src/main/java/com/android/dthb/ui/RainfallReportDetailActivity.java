/*
 * Read-only detail screen for one rainfall record: the point name, value, month total and year
 * total arrive as String intent extras and are copied straight into the fields, and the title
 * bar's right button is hidden.
 */
package com.android.dthb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dtaq.ui.R;

public class RainfallReportDetailActivity extends Activity {
	
	private View mMidview;
	/** 关闭按钮*/
	private Button back;
	/** 顶部文字*/
	private TextView title_tv;
	private Button upload;
	private EditText point_edit;
	private EditText current_edit;
	private TextView month_text;
	private TextView year_text;
	private String QPOINT_NAME;	// 测量点
	private String QVALUE; 		// 降雨量
	private String QMONTH_NUM;	// 当月累计值
	private String QYEAR_NUM;	// 年累计值
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rainfallreportdetail);
		
		mMidview = findViewById(R.id.title_view);
		title_tv = (TextView)mMidview.findViewById(R.id.title_text);
		upload = (Button)mMidview.findViewById(R.id.btn_next);
		// INVISIBLE rather than GONE keeps the button's space, so the title layout does not shift.
		upload.setVisibility(View.INVISIBLE);
		back = (Button) mMidview.findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_tv.setText("降雨量填报记录详情");
		
		point_edit = (EditText) findViewById(R.id.point_edit);
		current_edit = (EditText)findViewById(R.id.tv_yesterday);
		month_text = (TextView)findViewById(R.id.month_text);
		year_text = (TextView)findViewById(R.id.year_text);
		
		// getStringExtra yields null for a missing key or for an extra not stored as a String, so
		// callers must put all four values as Strings.
		Intent i = getIntent();
		QPOINT_NAME = i.getStringExtra("QPOINT_NAME");
		QVALUE = i.getStringExtra("QVALUE");
		QMONTH_NUM = i.getStringExtra("QMONTH_NUM");
		QYEAR_NUM = i.getStringExtra("QYEAR_NUM");
		
		point_edit.setText(QPOINT_NAME);
		current_edit.setText(QVALUE);
		month_text.setText(QMONTH_NUM);
		year_text.setText(QYEAR_NUM);
	}

}
