/*
 * Shows one submitted electricity report read-only. onCreate reads the point name, last and
 * current readings, total, price, cost, and month and year figures from string extras of the
 * launching Intent and copies each into a TextView. Nothing is computed or sent, and the back
 * button finishes the activity.
 */
package com.android.dthb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.gyf.barlibrary.ImmersionBar;

/**
 * 用电量填报正本明细
 */
public class ElectricityReportDetailActivity extends Activity {

	private View mMidview;
	private TextView title_tv;
	private Button back, upload;
	private TextView point_text,tv_last,tv_current,total_text,price_text,cost_text,month_text,year_text;
	/**
	 * Filled only from Intent string extras; a key that is absent or was not put as a String comes
	 * back null.
	 */
	private String QPOINT_NAME,QLAST_VALUE,QCUR_VALUE,QTOTAL,QMONTH_NUM,QYEAR_NUM,QPRICE,QCOST;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electricityreportdetail);
		ImmersionBar.with(this).fitsSystemWindows(true, R.color.dthb_blue)
				.init();
		mMidview = findViewById(R.id.title_view);
		title_tv = (TextView) mMidview.findViewById(R.id.title_text);
		upload = (Button) mMidview.findViewById(R.id.btn_next);
		// INVISIBLE hides the action button but keeps its space in the title bar.
		upload.setVisibility(View.INVISIBLE);
		back = (Button) mMidview.findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title_tv.setText("用电量填报详情");
		point_text = (TextView) findViewById(R.id.point_text);
		tv_last = (TextView) findViewById(R.id.tv_last);
		tv_current = (TextView) findViewById(R.id.tv_current);
		total_text = (TextView) findViewById(R.id.total_text);
		price_text = (TextView) findViewById(R.id.price_text);
		cost_text = (TextView) findViewById(R.id.cost_text);
		month_text = (TextView) findViewById(R.id.month_text);
		year_text = (TextView) findViewById(R.id.year_text);
		// These extra keys must match the ones the launching screen puts into the Intent.
		Intent i = getIntent();
		QPOINT_NAME = i.getStringExtra("QPOINT_NAME");
		QLAST_VALUE = i.getStringExtra("QLAST_VALUE");
		QCUR_VALUE = i.getStringExtra("QCUR_VALUE");
		QTOTAL = i.getStringExtra("QTOTAL");
		QMONTH_NUM = i.getStringExtra("QMONTH_NUM");
		QYEAR_NUM = i.getStringExtra("QYEAR_NUM");
		QPRICE = i.getStringExtra("QPRICE");
		QCOST = i.getStringExtra("QCOST");
		point_text.setText(QPOINT_NAME);
		tv_last.setText(QLAST_VALUE);
		tv_current.setText(QCUR_VALUE);
		total_text.setText(QTOTAL);
	    price_text.setText(QPRICE);
		cost_text.setText(QCOST);
		month_text.setText(QMONTH_NUM);
		year_text.setText(QYEAR_NUM);
	}
}
