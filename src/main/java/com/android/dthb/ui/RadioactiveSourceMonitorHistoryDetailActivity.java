/*
 * Shows one monitoring record that the history list passes in as intent extras, and offers to
 * cancel it. initView binds and labels the fields, and initData fills them from the extras and
 * keeps the record ID. The cancel button opens a MyDialog confirmation whose callback is recClick.
 * Only a confirmed choice returns the ID with RESULT_OK. Leaving by the back button finishes
 * without setting a result, so the list sends no cancel request.
 */
package com.android.dthb.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.base.CommonActivity;
import com.android.dxtk.view.MyDialog;

import java.util.Map;

public class RadioactiveSourceMonitorHistoryDetailActivity extends CommonActivity implements View.OnClickListener, MyDialog.Receive {
    private TextView title_text;
    private Button btn_next;
    private Button back;
    private TextView company_text, nucleus_text, name_text, number_text, ten_centimeter_edit, hundred_centimeter_edit,tv_kind;
    private String id="";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_radioactive_source_monitor_detail;
    }

    @Override
    protected void initView() {
        title_text = (TextView) bindViewId(R.id.title_text);
        btn_next = (Button) bindViewId(R.id.btn_next);
        company_text = (TextView) bindViewId(R.id.company_text);
        nucleus_text = (TextView) bindViewId(R.id.nucleus_text);
        name_text = (TextView) bindViewId(R.id.name_text);
        number_text = (TextView) bindViewId(R.id.number_text);
        ten_centimeter_edit = (TextView) bindViewId(R.id.ten_centimeter_edit);
        hundred_centimeter_edit = (TextView) bindViewId(R.id.hundred_centimeter_edit);
        tv_kind= (TextView) bindViewId(R.id.tv_kind);

        btn_next.setVisibility(View.VISIBLE);
        btn_next.setText("撤销");
        back = (Button) bindViewId(R.id.btn_back);
        title_text.setText("放射源监测记录详情");
        back.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The list put these values as Serializable entries from its row map, so each is read back
        // with getSerializableExtra and cast to String.
        String dept_name = (String) getIntent().getSerializableExtra("DEPT_NAME");
        String source_name = (String) getIntent().getSerializableExtra("SOURCE_NAME");
        String source_code = (String) getIntent().getSerializableExtra("SOURCE_CODE");
        String addr_name = (String) getIntent().getSerializableExtra("ADDR_NAME");
        String five_cm = (String) getIntent().getSerializableExtra("FIVE_CM");
        String xj_type = (String) getIntent().getSerializableExtra("XJ_TYPE");
        String hundred_cm = (String) getIntent().getSerializableExtra("HUNDRED_CM");
        id= (String) getIntent().getSerializableExtra("ID");

        company_text.setText(dept_name);
        nucleus_text.setText(addr_name);
        name_text.setText(source_name);
        number_text.setText(source_code);
        ten_centimeter_edit.setText(five_cm);
        hundred_centimeter_edit.setText(hundred_cm);
        // Only XJ_TYPE values "20" and "30" have labels; any other value, null included, leaves
        // tv_kind as the layout set it.
        if ("20".equals(xj_type)){
            tv_kind.setText("月巡");
        }else if ("30".equals(xj_type)){
            tv_kind.setText("季巡");
        }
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
                MyDialog mydialog = new MyDialog(RadioactiveSourceMonitorHistoryDetailActivity.this, R.style.Theme_dialog, "温馨提示", "你确定要撤销吗？", "确定", "取消", null);
                // Registers this activity so the dialog's choice arrives in recClick.
                mydialog.setCallfuc(RadioactiveSourceMonitorHistoryDetailActivity.this);
                mydialog.show();
                break;
        }
    }

    @Override
    public void recClick(String obj, int typeid, Map<String, Object> map) {
        // 确认撤销后把记录 ID 交回列表页
        if(typeid ==0){
            Intent intent=new Intent();
            intent.putExtra("ID",id);
            setResult(RESULT_OK,intent);
            finish();
        }

    }
}
