/*
 * Lets the user pick a start and an end day for a query and hands both back to the calling screen.
 * initView wires the back button, the search button and the two time rows to onClick, which either
 * finishes, opens the date picker for one of the two fields, or validates and returns. Each picker
 * selection writes two things: the visible label and a hyphen-free copy in time_Begin or time_End.
 * The search step reads only those stored copies, so a value counts as chosen only once the picker
 * has delivered it.
 */
package com.android.dthb.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.base.CommonActivity;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;

import java.util.Calendar;
import java.util.Date;

/**
 * Both time fields start null and stay so until a picker selection sets them, which is what
 * checkTimeInfoAndSearch tests.
 */
public class InformationDaySearchActivity extends CommonActivity implements View.OnClickListener{
    private TextView title_text;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private Button back;
    private Button search_button;
    private RelativeLayout rv_time_begin;
    private RelativeLayout rv_time_finish;
    private String time_Begin ;
    private String time_End ;
    /**
     * Holds the picker most recently built; the custom layout's buttons reach it through this
     * field, since they are wired before build() returns.
     */
    private TimePickerView timePicker = null;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_information_day_search;
    }

    @Override
    protected void initView() {
        title_text=(TextView) bindViewId(R.id.title_text);
        title_text.setText("查询条件");
        back=(Button) bindViewId(R.id.btn_back);
        search_button=(Button) bindViewId(R.id.search_button);
        rv_time_begin=(RelativeLayout)bindViewId(R.id.rv_time_begin);
        rv_time_finish=(RelativeLayout)bindViewId(R.id.rv_time_finish);
        tv_start_time=(TextView) bindViewId(R.id.tv_start_time);
        tv_end_time=(TextView) bindViewId(R.id.tv_end_time);

        back.setOnClickListener(this);
        search_button.setOnClickListener(this);
        rv_time_begin.setOnClickListener(this);
        rv_time_finish.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void clearData() {

    }

    @Override
    public void onClick(View v) {
        // The "1" and "2" codes passed to showTimePicker decide which of the two fields a later
        // selection fills.
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.rv_time_begin:
                //开始时间处理
                showTimePicker("1");
                break;
            case R.id.rv_time_finish:
                //结束时间处理
                showTimePicker("2");
                break;
            case R.id.search_button:
                //判断是否选择查询条件，如果有，则执行回传，没有给出相应的提示
                //如果都未选择提示选择时间

                checkTimeInfoAndSearch();
                break;
        }


    }

    /**
     * 判断时间是否设置好
     */
    private void checkTimeInfoAndSearch() {
        // TextUtils.isEmpty treats both null and "" as unset, so a field never picked and one
        // picked but empty both stop the search here.
        if (TextUtils.isEmpty(time_Begin)){
            showToast("请选择开始时间！");
            return;
        }
        if (TextUtils.isEmpty(time_End)){
            showToast("请选择结束时间!");
            return;
        }
        // The extras carry the hyphen-free strings, not the label text, so the caller receives the
        // compact form.
        Intent intent = new Intent();
        intent.putExtra("QSTART_TIME", time_Begin);
        intent.putExtra("QEND_TIME", time_End);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 弹出时间选择器
     * @param time_type 要选择时间的类型1为开始时间，2为结束时间
     */
    private void showTimePicker(final String time_type) {
        // A new picker is built on every call, opening on today's date; Calendar months are
        // zero-based, so the month arguments here are one lower than the calendar month they
        // select.
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(2016, 6, 6);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2027, 4, 1);
        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Any type code other than "1" or "2" leaves both fields and labels untouched.
                if (time_type.equals("1")){
                    String time_begin = getTime(date);
                    // The label keeps getTime's text as is, while the stored value has every
                    // hyphen removed by replaceAll; an empty result is stored as "".
                    time_Begin=getTime(date).isEmpty()?"":getTime(date).replaceAll("-","");
                    tv_start_time.setText(time_begin);
                }else if (time_type.equals("2")){
                    String time_end = getTime(date);
                    time_End=getTime(date).isEmpty()?"":getTime(date).replaceAll("-","");
                    tv_end_time.setText(time_end);
                }

            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The custom layout replaces the picker's own buttons, so confirm must
                        // call returnData() itself to fire onTimeSelect before dismissing, whereas
                        // cancel only dismisses and nothing is stored.
                        TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                        ImageView ivCancel=(ImageView) v.findViewById(R.id.iv_cancel);
                        tv_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
                .setType(new boolean[]{true, true, true,false, false, false})
                .isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.bule_defult))
                .build();
        timePicker.show();
    }
}
