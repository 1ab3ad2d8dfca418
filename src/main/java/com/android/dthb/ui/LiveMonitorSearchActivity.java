/*
 * Collects filter choices for a live-monitoring query and hands them back to the launching
 * activity as a result. The "QINTYPE" extra read in initData decides which element buttons in the
 * second radio group are shown and how they are labelled. onCheckedChanged turns checked buttons
 * into the codes qInState and qInElemt, and reads qintype to do so. A date picker fills
 * time_begin, and search returns state, element and that one date as both begin and end time with
 * RESULT_OK, then closes.
 */
package com.android.dthb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.base.CommonActivity;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;

import java.util.Calendar;
import java.util.Date;

public class LiveMonitorSearchActivity extends CommonActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private TextView title_text;
    private Button btn_back;
    private Button btn_search;
    private RadioGroup radiogroup1;
    private RadioButton ck_all;
    private RadioButton ck_normal;
    private RadioButton ck_error;

    private RadioGroup radiogroup2;
    private RadioButton ck_0;
    private RadioButton ck_1;
    private RadioButton ck_2;
    private RadioButton ck_3;
    private RadioButton ck_4;

    private RelativeLayout rl_second;
    private RelativeLayout rv_time_begin;
    private TextView tv_start_time;

    private TimePickerView timePicker = null;

    /**
     * Stays empty until a date is picked, so an unpicked search sends an empty string for both
     * times.
     */
    private String time_begin = "";
    /**
     * State code set in onCheckedChanged: "0" for ck_all, "1" for ck_normal, "2" for ck_error.
     */
    private String qInState = "0";
    /**
     * Element code: "0" means all elements, and any other value depends on qintype as mapped in
     * onCheckedChanged.
     */
    private String qInElemt = "0";
    private String qintype;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_monitor_search;
    }

    @Override
    protected void initView() {
        title_text = (TextView) bindViewId(R.id.title_text);
        title_text.setText("查询条件");
        btn_back = (Button) bindViewId(R.id.btn_back);
        btn_search = (Button) bindViewId(com.qmuiteam.qmui.R.id.search_button);
        rl_second = (RelativeLayout) bindViewId(R.id.rl_second);
        rv_time_begin = (RelativeLayout) bindViewId(R.id.rv_time_begin);
        tv_start_time = (TextView) bindViewId(R.id.tv_start_time);
        // The element group stays hidden until the error state is chosen.
        rl_second.setVisibility(View.GONE);

        radiogroup1 = (RadioGroup) bindViewId(R.id.radiogroup1);
        radiogroup2 = (RadioGroup) bindViewId(R.id.radiogroup2);
        // Both groups share one listener, and their button ids differ, so onCheckedChanged can
        // switch on the checked id alone.
        radiogroup1.setOnCheckedChangeListener(this);
        radiogroup2.setOnCheckedChangeListener(this);

        ck_all = (RadioButton) bindViewId(R.id.ck_all);
        ck_normal = (RadioButton) bindViewId(R.id.ck_normal);
        ck_error = (RadioButton) bindViewId(R.id.ck_error);
        ck_0 = (RadioButton) bindViewId(R.id.ck_0);
        ck_1 = (RadioButton) bindViewId(R.id.ck_1);
        ck_2 = (RadioButton) bindViewId(R.id.ck_2);
        ck_3 = (RadioButton) bindViewId(R.id.ck_3);
        ck_4 = (RadioButton) bindViewId(R.id.ck_4);


        btn_back.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        rv_time_begin.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        qintype = (String) bundle.get("QINTYPE");
        // Type "1" shows five buttons (all, pH, flow, COD, ammonia nitrogen), type "2" four (all,
        // SO₂, NOx, smoke dust), type "4" two (all, COD), and any other value two (all, pH).
        if ("1".equals(qintype)) {
            ck_0.setVisibility(View.VISIBLE);
            ck_1.setVisibility(View.VISIBLE);
            ck_2.setVisibility(View.VISIBLE);
            ck_3.setVisibility(View.VISIBLE);
            ck_4.setVisibility(View.VISIBLE);
            ck_0.setText("全部");
            ck_1.setText("PH");
            ck_2.setText("流量");
            ck_3.setText("COD");
            ck_4.setText("氨氮");
        } else if ("2".equals(qintype)) {
            ck_0.setVisibility(View.VISIBLE);
            ck_1.setVisibility(View.VISIBLE);
            ck_2.setVisibility(View.VISIBLE);
            ck_3.setVisibility(View.VISIBLE);
            ck_4.setVisibility(View.GONE);
            ck_0.setText("全部");
            ck_1.setText("SO₂");
            ck_2.setText("NOx");
            ck_3.setText("烟尘");
        } else  if("4".equals(qintype)){
            ck_0.setVisibility(View.VISIBLE);
            // With ck_1 and ck_2 hidden, a type "4" search can only carry element "0" or "9".
            ck_1.setVisibility(View.GONE);
            ck_2.setVisibility(View.GONE);
            ck_3.setVisibility(View.VISIBLE);
            ck_4.setVisibility(View.GONE);
            ck_0.setText("全部");
            ck_3.setText("COD");
        }else {
            ck_0.setVisibility(View.VISIBLE);
            ck_1.setVisibility(View.VISIBLE);
            ck_2.setVisibility(View.GONE);
            ck_3.setVisibility(View.GONE);
            ck_4.setVisibility(View.GONE);
            ck_0.setText("全部");
            ck_1.setText("PH");
        }
    }

    @Override
    protected void clearData() {

    }

    public void onClick(View v) {
        int id = v.getId();
        // The search button id comes from the QMUI library's R class, not the app's.
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.rv_time_begin) {
            // "1" selects the begin time; showTimePicker also accepts "2", which changes nothing.
            showTimePicker("1");
        } else if (id == com.qmuiteam.qmui.R.id.search_button) {
            search();
        }
    }

    private void search() {
        Intent intent = new Intent();
        intent.putExtra("beginTime", time_begin);
        // Begin and end carry the same picked date string.
        intent.putExtra("endTime", time_begin);
        intent.putExtra("state", qInState);
        intent.putExtra("elemt", qInElemt);
        // The result is set before finish so the caller receives it when this activity closes.
        this.setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Choosing all or normal resets the element to "0" and checks ck_0. That check fires this
        // listener again for radiogroup2 and reaches case ck_0, which sets "0" once more.
        switch (checkedId) {
            case R.id.ck_all:
                rl_second.setVisibility(View.GONE);
                qInState = "0";
                qInElemt="0";
                radiogroup2.check(R.id.ck_0);
                break;
            case R.id.ck_normal:
                qInState = "1";
                qInElemt="0";
                radiogroup2.check(R.id.ck_0);
                rl_second.setVisibility(View.GONE);
                break;
            case R.id.ck_error:
                // Error keeps the current element code, so a choice made earlier still applies.
                qInState = "2";
                rl_second.setVisibility(View.VISIBLE);
                break;
            case R.id.ck_0:
                qInElemt="0";
                break;
            case R.id.ck_1:
                // Element codes: type "1" maps pH, flow, COD and ammonia to 1–4, type "2" maps
                // SO₂, NOx and smoke dust to 5–7, and every other type maps this button to "8".
                if ("1".equals(qintype)) {
                    qInElemt="1";
                } else if ("2".equals(qintype)) {
                    qInElemt="5";
                }else {
                    qInElemt="8";
                }
                break;
            case R.id.ck_2:
                // For types other than "1" and "2" this button is hidden, and with no branch
                // qInElemt keeps its earlier value.
                if ("1".equals(qintype)) {
                    qInElemt="2";
                } else if ("2".equals(qintype)) {
                    qInElemt="6";
                }
                break;
            // Type "4" shows this button as COD, the element after type "3"'s pH ("8").
            case R.id.ck_3:
                if ("1".equals(qintype)) {
                    qInElemt="3";
                } else if ("2".equals(qintype)) {
                    qInElemt="7";
                } else if ("4".equals(qintype)) {
                    qInElemt="9";
                }
                break;
            case R.id.ck_4:
                    // This button is visible only for type "1", so the code is set without
                    // checking the type.
                    qInElemt="4";
                break;
        }
    }

    private void showTimePicker(final String time_type) {
        // A new picker is built on each call and starts on the current date. Calendar months are
        // zero-based, so each month argument is one less than the calendar month it names.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2016, 6, 6);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2027, 4, 1);
        timePicker = new TimePickerView.Builder(LiveMonitorSearchActivity.this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Only the begin-time branch stores anything: the date is formatted by getTime,
                // kept in time_begin and shown in tv_start_time.
                if (time_type.equals("1")) {
                    time_begin = getTime(date);
                    tv_start_time.setText(time_begin);
                } else if (time_type.equals("2")) {

                }
            }
        }).setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                        final ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        tv_finish.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // returnData delivers the wheels' current date to onTimeSelect
                                // before the dialog closes; the cancel icon only dismisses, so
                                // time_begin keeps its previous value.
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
                .setDividerColor(getResources().getColor(R.color.bule_defult))
                .build();
        timePicker.show();
    }

}
