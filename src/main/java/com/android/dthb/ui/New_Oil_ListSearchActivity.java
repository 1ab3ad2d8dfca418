/*
 * Collects a start and end date for the record list and returns them to the caller. Tapping either
 * time row opens a year-month-day picker; the chosen date is shown with dashes and kept without
 * them in time_Begin or time_End. The search button fills any unset bound with a default, puts
 * both on the result intent as QSTART_TIME and QEND_TIME, and finishes with RESULT_OK.
 */
package com.android.dthb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dxtk.view.CustomProgressDialog;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.lorroza.cus.client.pub.util.DateStr;
import com.gyf.barlibrary.ImmersionBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 新油领用记录查询条件
 */


public class New_Oil_ListSearchActivity extends AppCompatActivity implements View.OnClickListener {

    private Button back;
    private RelativeLayout rv_time_begin, rv_time_finish;
    private TextView title_tv, start_time_edit, end_time_edit;
    private View mMidview;
    private Button search_button;
    /**
     * Chosen bounds in yyyyMMdd form, null until picked.
     */
    private String time_Begin, time_End;
    /**
     * Kept in a field so the custom layout's buttons can reach the picker they belong to.
     */
    private TimePickerView timePicker = null;
    private CustomProgressDialog Dialog = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_oil_listsearch);
        ImmersionBar.with(this).fitsSystemWindows(true, R.color.dthb_blue).init();
        mMidview = findViewById(R.id.title_view);
        title_tv = mMidview.findViewById(R.id.title_text);
        back = mMidview.findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_tv.setText("查询条件");

        search_button = findViewById(com.qmuiteam.qmui.R.id.search_button);
        rv_time_finish = (RelativeLayout) findViewById(R.id.rv_time_finish);
        rv_time_begin = (RelativeLayout) findViewById(R.id.rv_time_begin);

        start_time_edit = (TextView) findViewById(R.id.start_time_edit);
        end_time_edit = (TextView) findViewById(R.id.end_time_edit);

        rv_time_begin.setOnClickListener(this);
        rv_time_finish.setOnClickListener(this);

        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If a bound was never picked, it gets a fixed default start or
                // DateStr.yyyymmddStr() as the end, so the caller always receives non-empty
                // values.
                if (TextUtils.isEmpty(time_Begin)) {
                    time_Begin = "20170101";
                }

                if (TextUtils.isEmpty(time_End)) {
                    time_End = DateStr.yyyymmddStr();
                }

                // The launching intent is reused to carry the result extras.
                Intent i = getIntent();
                i.putExtra("QSTART_TIME", time_Begin);
                i.putExtra("QEND_TIME", time_End);

                // The list screen reads these extras in onActivityResult for request code 0.
                setResult(RESULT_OK, i);//返回页面
                finish();

            }
        });

    }

    /**
     * time_type "1" writes the start bound and "2" the end. A new picker is built on every call,
     * opening at the current moment.
     */
    private void showTimePicker(final String time_type) {
        Calendar selectedDate = Calendar.getInstance();

        //起始时间
        Calendar startDate = Calendar.getInstance();
        // Calendar months count from 0, so each month argument is one less than the calendar
        // month.
        startDate.set(2016, 6, 6);
        //结束时间
        Calendar endDate = Calendar.getInstance();
        endDate.set(2027, 4, 1);

        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                if (time_type.equals("1")) {
                    String time_begin = getTime(date);
                    // getTime gives yyyy-MM-dd for display, and stripping the dashes yields the
                    // form the list query uses, e.g. "YYYY-MM-DD" becomes "YYYYMMDD".
                    time_Begin = getTime(date).isEmpty() ? "" : getTime(date).replaceAll("-", "");
                    start_time_edit.setText(time_begin);
                } else if (time_type.equals("2")) {
                    String time_end = getTime(date);
                    time_End = getTime(date).isEmpty() ? "" : getTime(date).replaceAll("-", "");
                    end_time_edit.setText(time_end);
                }
            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                        final ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        tv_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData passes the picked date to onTimeSelect before the
                                // picker closes. Cancel only closes it, so the earlier value
                                // stays.
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePicker.dismiss();
                            }
                        });

                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.bule_defult)).build();
        timePicker.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rv_time_begin:
                showTimePicker("1");
                break;
            case R.id.rv_time_finish:
                showTimePicker("2");
                break;
            default:
                break;
        }

    }

    protected String getTime(Date date) {
        // Formats in the default locale and time zone, giving the dashed form shown in the text
        // views.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
}
