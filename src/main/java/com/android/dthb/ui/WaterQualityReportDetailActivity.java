/*
 * A read-only detail screen for one saved pH report: it takes the point name, today's pH,
 * yesterday's pH and the remark from the launching Intent and puts them in the form, and nothing
 * is sent back.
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
import com.gyf.barlibrary.ImmersionBar;

public class WaterQualityReportDetailActivity extends Activity {
    private View mMidview;
    private TextView title_tv;
    private EditText point_edit,remark_edit,current_edit;
    private Button back, upload;
    private TextView yesterday_text;
    private String QPOINT_NAME,QPH,QYESTERDAY_PH,QREMARK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waterqualityreportdetail);
        ImmersionBar.with(this).fitsSystemWindows(true, R.color.dthb_blue).init();//沉浸式任务栏
        mMidview = this.findViewById(R.id.title_view);
        title_tv = (TextView) mMidview.findViewById(R.id.title_text);
        upload = (Button) mMidview.findViewById(R.id.btn_next);
        // INVISIBLE hides the header button while keeping its layout space, unlike GONE.
        upload.setVisibility(View.INVISIBLE);
        back = (Button) mMidview.findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_tv.setText("外排水质日报详情");

        remark_edit = (EditText) findViewById(R.id.remark_edit);
        point_edit = (EditText) findViewById(R.id.point_edit);
        current_edit = (EditText) findViewById(R.id.tv_today);
        yesterday_text = (TextView) findViewById(R.id.tv_yesterday);

        Intent i = getIntent();
        // A missing extra gives null, and setText shows null as empty text.
        QPOINT_NAME = i.getStringExtra("QPOINT_NAME");
        QPH = i.getStringExtra("QPH");
        QYESTERDAY_PH = i.getStringExtra("QYESTERDAY_PH");
        // The remark is read as a Serializable and cast to String, and null becomes empty text.
        QREMARK = i.getSerializableExtra("QREMARK")==null?"":(String)i.getSerializableExtra("QREMARK");

        point_edit.setText(QPOINT_NAME);
        current_edit.setText(QPH);
        yesterday_text.setText(QYESTERDAY_PH);
        remark_edit.setText(QREMARK);
    }
}
