/*
 * Shows one history record read-only, filled from the extras the history list puts in its intent.
 * Missing extras fall back to fixed defaults before the bound views are set.
 */
package com.android.dthb.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.base.CommonActivity;

/**
 * 酸性水输送量记录详情
 * 
 */
public class AcidWaterTransportHistoryDetailActivity extends CommonActivity {
	private Button back;
	private TextView title_tv;

	private TextView company1_text, yesterday_text, month_text, year_text,
			today_edit;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_acidwater_transport_history_detail;
	}

	@Override
	protected void initView() {
		title_tv = bindViewId(R.id.title_text);
		title_tv.setText("酸性水输送量记录详情");
		back = bindViewId(R.id.btn_back);
		company1_text = bindViewId(R.id.company1_text);
		yesterday_text = bindViewId(R.id.tv_yesterday);
		month_text = bindViewId(R.id.month_text);
		year_text = bindViewId(R.id.year_text);
		today_edit = bindViewId(R.id.today_edit);

		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initData() {

		// Month and year totals default to "0.0" when missing. Present values go through
		// String.valueOf, so a Double appears with its decimal part.
		String month_num;
		if (this.getIntent().getSerializableExtra("MONTH_NUM") == null) {
			month_num = "0.0";
		} else {
			month_num = String.valueOf(this.getIntent().getSerializableExtra(
					"MONTH_NUM"));
		}
		String year_num;
		if (this.getIntent().getSerializableExtra("YEAR_NUM") == null) {
			year_num = "0.0";
		} else {
			year_num = String.valueOf(this.getIntent().getSerializableExtra(
					"YEAR_NUM"));
		}
		String ponit_name;
		if (this.getIntent().getSerializableExtra("POINT_NAME") == null) {
			ponit_name = "";
		} else {
			// POINT_NAME, NUM and QDAY are cast to String, while the other extras go through
			// String.valueOf.
			ponit_name = (String) this.getIntent().getSerializableExtra(
					"POINT_NAME");
		}
		String qyestoday_value;
		if (this.getIntent().getSerializableExtra("YESTODAY_NUM") == null) {
			// A missing yesterday value shows 无 rather than an empty field.
			qyestoday_value = "无";
		} else {
			qyestoday_value = String.valueOf(this.getIntent()
					.getSerializableExtra("YESTODAY_NUM"));
		}
		String today_num;
		if (this.getIntent().getSerializableExtra("NUM") == null) {
			today_num = "";
		} else {
			today_num = (String) this.getIntent().getSerializableExtra("NUM");
		}
		String QDAY;
		if (this.getIntent().getSerializableExtra("QDAY") == null) {
			QDAY = "";
		} else {
			QDAY = (String) this.getIntent().getSerializableExtra("QDAY");
		}

		// A QDAY in MM/DD form becomes MM月DD followed by 日酸性水输送量记录详情 in the title. Without a
		// slash, the title set in initView stays.
		if (QDAY.contains("/")) {
			String month = QDAY.replace("/", "月");
			title_tv.setText(month + "日酸性水输送量记录详情");
		}

		month_text.setText(month_num);
		year_text.setText(year_num);
		company1_text.setText(ponit_name);
		yesterday_text.setText(qyestoday_value);
		today_edit.setText(today_num);
	}

	@Override
	protected void clearData() {

	}

}
