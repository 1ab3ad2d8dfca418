/*
 * Shows one flocculant record read-only: onCreate reads six string extras from the launching
 * Intent and puts each into its own TextView. Nothing is fetched from the network and nothing can
 * be edited.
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

//絮凝剂详情
public class FlocculantReportDetailActivity extends Activity {

    private View mMidview;
    private TextView title_tv;
    private Button back;

    private TextView point_text;
    private TextView tv_yesterday;
    private TextView price_text;
    private TextView tv_cost;
    private TextView month_text;
    private TextView year_text;

    private Button upload;

    /**
     * Copies of the Intent extras, set once in onCreate and used only to fill the views.
     */
    private String QPOINT_NAME;
    private String QVALUE;
    private String QPRICE;
    private String QCOST;
    private String QMONTH_NUM;
    private String QYEAR_NUM;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flocculantreportdetail);
        ImmersionBar.with(this)
                .fitsSystemWindows(true, R.color.dthb_blue)
                .init();
        mMidview = findViewById(R.id.title_view);
        title_tv = (TextView) mMidview.findViewById(R.id.title_text);
        upload = (Button) mMidview.findViewById(R.id.btn_next);

        // INVISIBLE rather than GONE hides the header's right-hand button but keeps its space in
        // the layout.
        upload.setVisibility(View.INVISIBLE);

        // 返回按钮
        back = (Button) mMidview.findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title_tv.setText("絮凝剂填报详情");

        point_text = findViewById(R.id.point_text);
        tv_yesterday = findViewById(R.id.tv_yesterday);
        price_text = findViewById(R.id.price_text);
        tv_cost = findViewById(R.id.tv_cost);
        month_text = findViewById(R.id.month_text);
        year_text = findViewById(R.id.year_text);

        // Each value is read by its key; getStringExtra returns null for a missing extra, and that
        // null is passed straight to setText.
        Intent i = getIntent();
        this.QPOINT_NAME = i.getStringExtra("QPOINT_NAME");
        this.QVALUE = i.getStringExtra("QVALUE");
        this.QMONTH_NUM = i.getStringExtra("QMONTH_NUM");
        this.QYEAR_NUM = i.getStringExtra("QYEAR_NUM");
        this.QPRICE = i.getStringExtra("QPRICE");
        this.QCOST = i.getStringExtra("QCOST");

        point_text.setText(QPOINT_NAME);
        tv_yesterday.setText(QVALUE);
        price_text.setText(QPRICE);
        tv_cost.setText(QCOST);
        month_text.setText(QMONTH_NUM);
        year_text.setText(QYEAR_NUM);
    }

}
