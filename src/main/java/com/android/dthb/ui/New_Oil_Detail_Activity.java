/*
 * Shows one new-oil requisition record by reading the date, count and weight strings passed as the
 * QDATE, QCOUNT and QHEAVY intent extras and putting them into three text views, with a back
 * button that closes the screen.
 */
package com.android.dthb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.gyf.barlibrary.ImmersionBar;

/**
 * 新油领用记录详情
 */


public class New_Oil_Detail_Activity extends Activity {

    private Button back, upload;
    private TextView title_tv, time_text, count_text, heavy_text;
    private View mMidview;
    private RelativeLayout time_layout;
    private String time, count, heavy;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_oil_detail);
        ImmersionBar.with(this).fitsSystemWindows(true, R.color.dthb_blue).init();
        mMidview = findViewById(R.id.title_view);
        title_tv = mMidview.findViewById(R.id.title_text);
        upload = mMidview.findViewById(R.id.btn_next);
        // The shared title bar's right-hand button has no role on this read-only screen, so it is
        // hidden.
        upload.setVisibility(View.INVISIBLE);
        back = mMidview.findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_tv.setText("新油领用详情");
        time_layout = (RelativeLayout) findViewById(R.id.time_layout);

        heavy_text = (TextView) findViewById(R.id.heavy_text);
        count_text = (TextView) findViewById(R.id.count_text);
        time_text = (TextView) findViewById(R.id.time_text);

        Intent i = getIntent();
        time = i.getStringExtra("QDATE");
        count = i.getStringExtra("QCOUNT");
        heavy = i.getStringExtra("QHEAVY");

        // A missing extra gives null, which a TextView shows as empty text. The list screen always
        // sends a string, which is empty when the field was null.
        time_text.setText(time);
        count_text.setText(count);
        heavy_text.setText(heavy);

    }
}
