/*
 * Records a new-oil requisition: the user picks a date, enters a weight and a count, and the form
 * is sent to a server procedure through PubCommonServiceImpl. The upload button checks the three
 * fields in order, shows a progress dialog and calls upload. The reply reaches the handler as
 * message code 1, which dismisses the dialog, clears the form on code "01" and otherwise shows a
 * failure toast. The title bar's right button opens New_Oil_ListActivity to show the records.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dxtk.view.CustomProgressDialog;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.gyf.barlibrary.ImmersionBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class New_Oil_Activity extends Activity {

    private TextView title_tv;
    private Button upload;
    private Button back;
    private View mMidview;
    private RelativeLayout time_layout;
    private TextView time_text;
    private EditText heavy_edit, count_edit;
    private Button upload_btn;
    private TimePickerView timePicker = null;
    /**
     * A new dialog is created for each valid submit and dismissed by the handler; it is null until
     * the first valid submit.
     */
    private CustomProgressDialog Dialog = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_oil);

        ImmersionBar.with(this).fitsSystemWindows(true, R.color.dthb_blue).init();

        mMidview = findViewById(R.id.title_view);

        title_tv = (TextView) mMidview.findViewById(R.id.title_text);
        upload = (Button) mMidview.findViewById(R.id.btn_next);
        // On this screen the right title button is shown and relabelled, and it opens the record
        // list without finishing this form.
        upload.setVisibility(View.VISIBLE);
        upload.setText("记录");
        upload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(New_Oil_Activity.this, New_Oil_ListActivity.class);
                startActivity(i);
            }
        });
        back = (Button) mMidview.findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title_tv.setText("新油领用");

        time_layout = (RelativeLayout) findViewById(R.id.time_layout);
        heavy_edit = (EditText) findViewById(R.id.heavy_edit);
        count_edit = (EditText) findViewById(R.id.count_edit);
        time_text = (TextView) findViewById(R.id.time_text);
        upload_btn = (Button) findViewById(R.id.upload_btn);

        time_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });

        upload_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks stop at the first empty field, so each tap shows at most one toast,
                // and the progress dialog appears only when all three fields are filled.
                if ("".equals(time_text.getText().toString().trim())) {
                    Toast toast = Toast.makeText(New_Oil_Activity.this, "请选择领用日期！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if ("".equals(heavy_edit.getText().toString().trim())) {
                    Toast toast = Toast.makeText(New_Oil_Activity.this, "请输入重量！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if ("".equals(count_edit.getText().toString().trim())) {
                    Toast toast = Toast.makeText(New_Oil_Activity.this, "请输入数量！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    Dialog = CustomProgressDialog.createDialog(New_Oil_Activity.this);
                    Dialog.show();
                    upload();
                }
            }
        });
    }


    /**
     * Weight and count are sent as trimmed strings with no number parsing, and the date goes from
     * yyyy-MM-dd to yyyyMMdd. Request code 1 must match the handler's what check.
     */
    private void upload() {
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QHEAVY", heavy_edit.getText().toString().trim());
        resMap.put("QCOUNT", count_edit.getText().toString().trim());
        resMap.put("QDATE", time_text.getText().toString().trim().replace("-",""));
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_WASTE_PKS.NEW_OID_ADD");
        new PubCommonServiceImpl().loadData(resMap, handler, 1);
    }

    /**
     * The handler is an inner anonymous class that uses the activity's views; the annotation
     * silences the lint warning about this.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (Dialog != null) {
                    Dialog.dismiss();
                }
                PubData pubData = (PubData) msg.obj;
                // Here success is code "01". A null reply or any other code is shown as a network
                // failure and the fields are kept, while success clears all three so a new entry
                // can be made.
                if (pubData != null && "01".equals(pubData.getCode())) {
                    Toast toast = Toast.makeText(New_Oil_Activity.this, "上报成功！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    time_text.setText("");
                    count_edit.setText("");
                    heavy_edit.setText("");


                } else {
                    Toast toast = Toast.makeText(New_Oil_Activity.this, "网络异常，上报失败！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        }
    };


    /**
     * Unlike the search screen's picker, the upper bound is the moment of opening, so future dates
     * cannot be picked.
     */
    private void showTimePicker() {
        // 时间选择器 ，自定义布局
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2016, 6, 6);
        Calendar endDate = Calendar.getInstance();
        endDate.setTime(new Date(System.currentTimeMillis()));
        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String time_begin = getTime(date);
                time_text.setText(time_begin);

            }
        }).setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, endDate)// 起始终止年月日设定
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tv_finish = (TextView) v
                                .findViewById(R.id.tv_finish);
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        tv_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData fires onTimeSelect, which writes the chosen day as
                                // yyyy-MM-dd into time_text; cancel only closes the picker.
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
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .isCenterLabel(false)// 是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(getResources().getColor(R.color.bule_defult))// 分隔线的颜色
                .build();
        timePicker.show();
    }

    /**
     * The output must stay yyyy-MM-dd, because upload only strips dashes to make the QDATE value.
     */
    protected String getTime(Date date) {// 可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
}
