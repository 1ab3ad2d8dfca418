/*
 * Shows one inspection record passed in as intent extras and, after confirmation in a MyDialog,
 * returns that record's ID to the caller as a cancel request. initData reads the six extras that
 * the history list sends. btn_next opens the dialog, and recClick finishes with RESULT_OK carrying
 * id, which the list screen turns into the backend cancel call. Nothing is sent to the backend
 * from here.
 */
package com.android.dthb.ui;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.base.CommonActivity;
import com.android.dxtk.view.MyDialog;

import java.util.Map;

public class RadioactiveSourceInspectHistoryDetailActivity extends CommonActivity implements View.OnClickListener, MyDialog.Receive {
	private Button back;
	private TextView title_text;
	private Button btn_next;
	private TextView company_text;
	private TextView nucleus_text;
	private TextView name_text;
	private TextView number_text;
	/**
	 * Empty until initData copies the ID extra; recClick returns whatever it holds.
	 */
	private String id = "";
    @Override
	protected int getLayoutId() {
		return R.layout.activity_radioadtoive_source_history_detail;
	}
    @Override
    protected void initView() {
        title_text = (TextView) bindViewId(R.id.title_text);
        btn_next = (Button) bindViewId(R.id.btn_next);
        company_text = (TextView) bindViewId(R.id.company_text);
        nucleus_text = (TextView) bindViewId(R.id.nucleus_text);
        name_text = (TextView) bindViewId(R.id.name_text);
        number_text = (TextView) bindViewId(R.id.number_text);
        btn_next.setVisibility(View.VISIBLE);
        btn_next.setText("撤销");
        back = (Button) bindViewId(R.id.btn_back);
        title_text.setText("放射源日巡记录");

        back.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
	protected void initData() {
		String DEPT_NAME = (String)getIntent().getSerializableExtra("DEPT_NAME");
		String SOURCE_NAME = (String)getIntent().getSerializableExtra("SOURCE_NAME");
		String SOURCE_CODE = (String)getIntent().getSerializableExtra("SOURCE_CODE");
		String ADDR_NAME = (String)getIntent().getSerializableExtra("ADDR_NAME");
		// A missing IS_EXIST becomes an empty string, so the equals check below cannot throw. Only
		// "0" gets the red not-present prefix; any other value, including empty, shows the green
		// present prefix.
		String IS_EXIST = getIntent().getSerializableExtra("IS_EXIST") == null ? "" : (String)getIntent().getSerializableExtra("IS_EXIST");
		id = (String)getIntent().getSerializableExtra("ID");
        if(IS_EXIST.equals("0")) {
			String radName = "<font color='#FF0000' >(不在位)</font>" + SOURCE_NAME;
			name_text.setText(Html.fromHtml(radName));
		}else{
			String radName = "<font color='#33C269' >(在位)</font>" + SOURCE_NAME;
			name_text.setText(Html.fromHtml(radName));
		}
		company_text.setText(DEPT_NAME);
		nucleus_text.setText(ADDR_NAME);
		number_text.setText(SOURCE_CODE);
	}
    @Override
    protected void clearData() {

    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_next:
			// The dialog calls back into recClick through setCallfuc. Leaving with the back button
			// sets no RESULT_OK, so the list screen makes no change.
			MyDialog dialog = new MyDialog(this, R.style.Theme_dialog,"温馨提示", "你确定要撤销吗？",
					"确定", "取消",null);
			dialog.setCallfuc(RadioactiveSourceInspectHistoryDetailActivity.this);
			dialog.show();
			break;
		default:
			break;
		}
	}
	@Override
	public void recClick(String clickType,int clickId,Map<String, Object> recMap) {
		// Any clickId other than 0 leaves the screen open with no result set.
		if (clickId==0) {//确定撤销
			Intent intent = new Intent();
			intent.putExtra("ID", id);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
