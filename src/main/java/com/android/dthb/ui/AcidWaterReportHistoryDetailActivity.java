/*
 * Shows a single acid-water level record that the history list passes in as Intent extras.
 * initView binds the text views and sizes the up and down arrow icons, and initData fills each
 * view, turning a missing extra into an empty string. Each of the two difference values sets its
 * view's visibility, arrow icon and unsigned text, so the sign is shown by the icon rather than by
 * a minus.
 */
package com.android.dthb.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.base.CommonActivity;

public class AcidWaterReportHistoryDetailActivity extends CommonActivity implements View.OnClickListener{
    private Drawable mDrawable_red;
    private Drawable mDrawable_green;
    private TextView loc_text;
    private TextView year_text;
    private TextView tv_today;
    private TextView tv_yesterday;
    private TextView tv_distance;

    private TextView mom_text;
    private TextView difference_text;
    private Button btn_back;
    private TextView tv_title;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_acid_water_history_detail;
    }

    @Override
    protected void initView() {
        loc_text = (TextView) bindViewId(R.id.loc_text);
        year_text = (TextView) bindViewId(R.id.year_text);
        tv_today = (TextView) bindViewId(R.id.tv_today);
        tv_yesterday = (TextView) bindViewId(R.id.tv_yesterday);
        tv_distance = (TextView) bindViewId(R.id.tv_distance);

        mom_text = (TextView) bindViewId(R.id.mom_text);
        difference_text = (TextView) bindViewId(R.id.difference_text);
        tv_title = (TextView) bindViewId(R.id.title_text);
        tv_title.setText("酸性水库水位记录详情");
        btn_back = (Button) bindViewId(R.id.btn_back);
        btn_back.setOnClickListener(this);
        // setCompoundDrawables draws with the drawable's current bounds, so each icon gets bounds
        // equal to its minimum size here; without this the arrows would not show.
        mDrawable_red = getResources().getDrawable(R.drawable.up_ic);
        mDrawable_red.setBounds(0, 0, mDrawable_red.getMinimumWidth(), mDrawable_red.getMinimumHeight());
        mDrawable_green = getResources().getDrawable(R.drawable.down_ic);
        mDrawable_green.setBounds(0, 0, mDrawable_green.getMinimumWidth(), mDrawable_green.getMinimumHeight());

    }

    @Override
    protected void initData() {
        // Extras that may be numbers go through String.valueOf. TODAY_LEVEL, OLENGTH and
        // POINT_NAME are cast instead, so they must arrive as String.
        String yesterdayy;//上个监测日水位
        if (getIntent().getSerializableExtra("YESTERDAY_LEVEL") == null){
            yesterdayy = "";
        }else {
            yesterdayy = String.valueOf(getIntent().getSerializableExtra("YESTERDAY_LEVEL"));
        }

        String today;//本日监测水位
        if (getIntent().getSerializableExtra("TODAY_LEVEL") == null){
            today = "";
        }else {
            today = (String)getIntent().getSerializableExtra("TODAY_LEVEL");
        }

        String yearlevel;//上年同期水位
        if (getIntent().getSerializableExtra("YEAR_LEVEL") == null){
            yearlevel = "";
        }else {
            yearlevel = String.valueOf(getIntent().getSerializableExtra("YEAR_LEVEL"));
        }

        String length;//与汛限水位距离
        if (getIntent().getSerializableExtra("OLENGTH") == null){
            length ="";
        }else {
            length = (String)getIntent().getSerializableExtra("OLENGTH");
        }
        String year_difference;//本日/上年同期
        if (getIntent().getSerializableExtra("YEAR_DIFFERENCE") == null){
            year_difference ="";
        }else {
            year_difference = String.valueOf(getIntent().getSerializableExtra("YEAR_DIFFERENCE"));
        }
        String name;//名称
        if (getIntent().getSerializableExtra("POINT_NAME") == null){
            name ="";
        }else {
            name = (String)getIntent().getSerializableExtra("POINT_NAME");
        }

        String day_difference;//本日减上个监测日差值
        if (getIntent().getSerializableExtra("DAY_DIFFERENCE") == null){
            day_difference ="";
        }else {
            day_difference = String.valueOf(getIntent().getSerializableExtra("DAY_DIFFERENCE"));
        }

        loc_text.setText(name);
        year_text.setText(yearlevel);
        tv_today.setText(today);
        tv_yesterday.setText(yesterdayy);
        tv_distance.setText(length);
        // 缺少差值时按 0 处理，隐藏对应控件
        if (year_difference.isEmpty() || Double.valueOf(year_difference)==0.0){
            difference_text.setVisibility(View.GONE);
        }else {
            difference_text.setVisibility(View.VISIBLE);
            if (Double.valueOf(year_difference)>0){
                difference_text.setCompoundDrawables(mDrawable_red,null,null,null);
            }else {
                difference_text.setCompoundDrawables(mDrawable_green,null,null,null);
            }
            if (year_difference.contains("-")){
                difference_text.setText(year_difference.replace("-",""));
            }else {
                difference_text.setText(year_difference);
            }

        }
        // Same rule for the day-to-day difference: "2.3" shows the up icon with "2.3", and a
        // negative value shows the down icon with the minus removed.
        if (day_difference.isEmpty() || Double.valueOf(day_difference) ==0.0){
            mom_text.setVisibility(View.GONE);
        }else {
            mom_text.setVisibility(View.VISIBLE);
            if (Double.valueOf(day_difference)>0){
                mom_text.setCompoundDrawables(mDrawable_red,null,null,null);
            }else {
                mom_text.setCompoundDrawables(mDrawable_green,null,null,null);
            }
            if (day_difference.contains("-")){
                mom_text.setText(day_difference.replace("-",""));
            }else {
                mom_text.setText(day_difference);
            }
        }

    }

    @Override
    protected void clearData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
