/*
 * Collects search conditions and hands them back to the calling activity as an activity result;
 * this screen does not run the search itself. onCreate binds the title bar and form views, wires
 * the expand/collapse toggles, the date pickers and the search button, then calls getData. getData
 * shows a progress dialog and asks PubCommonServiceImpl for inspection types. The handler gets the
 * reply as message code 0, puts an entry labelled 全部 in front and calls printlistview, which binds
 * the list and stores the tapped item's ID in inspect_id. On search, the two date fields, the five
 * check boxes and inspect_id are packed into an Intent returned with RESULT_OK.
 */
package com.android.dthb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.OptionAdapter;
import com.android.dxtk.view.CustomProgressDialog;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DateStr;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;
import com.gyf.barlibrary.ImmersionBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyHiddenTrackSearchActivity extends Activity {

    private TextView title_tv;
    private Button upload;
    private Button back;
    //标题栏
    private View mMidview;

    private TextView stage_text;
    private ImageView stage_image;
    /**
     * Each box adds one fixed task-type code in the search click handler, always in the same box
     * order.
     */
    private CheckBox daipifu_check_box, daichuli_check_box, yiguaqi_check_box, daiyanzheng_check_box, yiyanzheng_check_box;
    private LinearLayout stage_layout;
    private MyListViewForScorllView inspect_type_listview;
    private ImageView inspect_arrow_image;
    private TextView inspect_text;
    private RelativeLayout inspect_layout;

    private EditText start_time_edit, end_time_edit;
    private Button search_button;
    private TimePickerView timePicker = null;
    /**
     * Set only by tapping an inspection list item, so it stays null if nothing was picked, and it
     * becomes "" for the 全部 entry because that map has no ID key.
     */
    private String inspect_id;
    private String inspect_name;
    /**
     * Comma-joined code list; the search click overwrites it either with the codes of the checked
     * boxes or, when none is checked, with this same full list.
     */
    private String task_type = "100,200,400,500,600";

    private String start_time;
    private String end_time;

    /**
     * Filled by the handler: index 0 is the local 全部 entry and the server rows follow, so list
     * positions match the adapter positions used in onItemClick.
     */
    private List<Map<String, Object>> inspect_type_list = new ArrayList<Map<String, Object>>();
    private CustomProgressDialog Dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myhiddentracksearch);


        // Leaves room for the status bar and tints it with the app blue.
        ImmersionBar.with(this).fitsSystemWindows(true, R.color.dthb_blue).init();

        mMidview = findViewById(R.id.title_view);

        title_tv = (TextView) mMidview.findViewById(R.id.title_text);
        upload = (Button) mMidview.findViewById(R.id.btn_next);
        // The right title button has no use here; INVISIBLE rather than GONE keeps its space in
        // the title bar layout.
        upload.setVisibility(View.INVISIBLE);
        back = (Button) mMidview.findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title_tv.setText("查询条件");
        //业务代码
        stage_text = (TextView) findViewById(R.id.stage_text);
        stage_image = (ImageView) findViewById(R.id.stage_image);
        stage_layout = (LinearLayout) findViewById(R.id.stage_layout);
        daipifu_check_box = (CheckBox) findViewById(R.id.daipifu_check_box);
        daichuli_check_box = (CheckBox) findViewById(R.id.daichuli_check_box);
        yiguaqi_check_box = (CheckBox) findViewById(R.id.yiguaqi_check_box);
        daiyanzheng_check_box = (CheckBox) findViewById(R.id.daiyanzheng_check_box);
        yiyanzheng_check_box = (CheckBox) findViewById(R.id.yiyanzheng_check_box);
        inspect_type_listview = (MyListViewForScorllView) findViewById(R.id.inspect_listview);
        inspect_arrow_image = (ImageView) findViewById(R.id.inspect_arrow_image);
        inspect_text = (TextView) findViewById(R.id.inspect_text);
        inspect_layout = (RelativeLayout) findViewById(R.id.inspect_layout);
        start_time_edit = (EditText) findViewById(R.id.start_time_edit);
        end_time_edit = (EditText) findViewById(R.id.end_time_edit);
        search_button = (Button) findViewById(com.qmuiteam.qmui.R.id.search_button);

        //展开阶段
        stage_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The toggle is decided by the current visibility, and the arrow icon follows it,
                // with up meaning expanded.
                if (stage_layout.getVisibility() == View.GONE) {
                    stage_layout.setVisibility(View.VISIBLE);
                    stage_image.setImageResource(R.drawable.icon_arrow_up);
                } else {
                    stage_layout.setVisibility(View.GONE);
                    stage_image.setImageResource(R.drawable.icon_arrow_down);
                }
            }
        });

        //展开检查方式
        inspect_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inspect_type_listview.getVisibility() == View.GONE) {
                    inspect_type_listview.setVisibility(View.VISIBLE);
                    inspect_arrow_image.setImageResource(R.drawable.icon_arrow_up);
                } else {
                    inspect_type_listview.setVisibility(View.GONE);
                    inspect_arrow_image.setImageResource(R.drawable.icon_arrow_down);
                }
            }
        });

        //查询
        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty start field falls back to a fixed default string; otherwise the
                // picker's yyyy-MM-dd text has its dashes stripped to give yyyyMMdd.
                if ("".equals(start_time_edit.getText().toString().trim())) {
                    start_time = "20160101";
                } else {
                    start_time = start_time_edit.getText().toString().trim().replace("-", "");
                }

                if ("".equals(end_time_edit.getText().toString().trim())) {
                    // An empty end field means today, as formatted by DateStr.yyyymmddStr.
                    end_time = DateStr.yyyymmddStr();
                } else {
                    end_time = end_time_edit.getText().toString().trim().replace("-", "");
                }

                // If at least one box is checked, the code list is rebuilt from empty; if none is
                // checked, it falls back to all five codes.
                if (daipifu_check_box.isChecked() || daichuli_check_box.isChecked() || yiguaqi_check_box.isChecked() || daiyanzheng_check_box.isChecked() || yiyanzheng_check_box.isChecked()) {
                    task_type = "";
                    if (daipifu_check_box.isChecked()) {
                        // length > 1 tells whether a code is already present, so a comma is added
                        // only from the second code on; checking the second and fourth boxes gives
                        // "100,400".
                        if (task_type.length() > 1) {
                            task_type = task_type + ",200";
                        } else {
                            task_type = "200";
                        }
                    }
                    if (daichuli_check_box.isChecked()) {
                        if (task_type.length() > 1) {
                            task_type = task_type + ",100";
                        } else {
                            task_type = "100";
                        }
                    }
                    if (yiguaqi_check_box.isChecked()) {
                        if (task_type.length() > 1) {
                            task_type = task_type + ",500";
                        } else {
                            task_type = "500";
                        }
                    }
                    if (daiyanzheng_check_box.isChecked()) {
                        if (task_type.length() > 1) {
                            task_type = task_type + ",400";
                        } else {
                            task_type = "400";
                        }
                    }
                    if (yiyanzheng_check_box.isChecked()) {
                        if (task_type.length() > 1) {
                            task_type = task_type + ",600";
                        } else {
                            task_type = "600";
                        }
                    }
                } else {
                    task_type = "100,200,400,500,600";
                }


                // No inspection name is returned, and inspect_id may be null when no list item was
                // tapped.
                Intent i = new Intent();
                i.putExtra("starttime", start_time);
                i.putExtra("endtime", end_time);
                i.putExtra("inspect_id", inspect_id);
                i.putExtra("task_type", task_type);
                // The caller reads these extras in onActivityResult; the keys "starttime",
                // "endtime", "inspect_id" and "task_type" must match what it expects.
                setResult(RESULT_OK, i);
                finish();


            }
        });

        //时间控件
        start_time_edit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acting only on ACTION_UP opens one picker per tap rather than one per touch
                // event, and returning false lets the EditText still handle the touch.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // "1" makes the picker callback write into the start field, and "2" makes it
                    // write into the end field.
                    String time_type = "1";
                    showTimePicker(time_type);
                }
                return false;
            }
        });

        //时间控件
        end_time_edit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    String time_type = "2";
                    showTimePicker(time_type);
                }
                return false;
            }
        });


        getData();

    }

    /**
     * The dialog is shown before the async request and dismissed by the handler when message code
     * 0 arrives; the request names a server procedure through sqlType and sqlKey.
     */
    private void getData() {
        Dialog = CustomProgressDialog.createDialog(MyHiddenTrackSearchActivity.this);
        Dialog.show();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.GET_SEARCH_DATA_LIST");
        new PubCommonServiceImpl().loadData(resMap, handler, 0);
    }

    /**
     * Only message code 0 is handled. A null reply or a code other than "00" only closes the
     * dialog, which leaves the inspection list empty.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings({"unchecked", "unused"})
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (Dialog != null) {
                    Dialog.dismiss();
                }
                PubData pubData = (PubData) msg.obj;
                if (pubData != null && "00".equals(pubData.getCode())) {
                    Map<String, Object> map = new HashMap<>();
                    // A local entry with no ID goes first, so picking it sends an empty
                    // inspect_id.
                    map.put("QNAME", "全部");
                    List<Map<String, Object>> temp_list = new ArrayList<>();
                    temp_list = (List<Map<String, Object>>) pubData
                            .getData().get(
                                    "INSPECT_TYPE_LIST");
                    inspect_type_list.add(map);
                    inspect_type_list.addAll(temp_list);
                    printlistview();
                }
            }
        }
    };


    /**
     * Binds the shared list to a new adapter and sets the item listener; it is called from the
     * handler once the data has arrived.
     */
    private void printlistview() {

        OptionAdapter inspect_adapter = new OptionAdapter(this, inspect_type_list, "0");
        inspect_type_listview.setAdapter(inspect_adapter);

        inspect_type_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Missing keys become empty strings. The name is shown in the header, and the list
                // collapses the same way it does after a header tap.
                inspect_id = inspect_type_list.get(position).get("ID") == null ? "" : (String) inspect_type_list.get(position).get("ID");
                inspect_name = inspect_type_list.get(position).get("QNAME") == null ? "" : (String) inspect_type_list.get(position).get("QNAME");
                inspect_text.setText(inspect_name);
                inspect_type_listview.setVisibility(View.GONE);
                inspect_arrow_image.setImageResource(R.drawable.icon_arrow_down);
            }
        });
    }

    /**
     * Builds a new picker on each call and stores it in timePicker so the buttons in the custom
     * layout can reach it; time_type is captured for the selection callback, and the range bounds
     * are fixed.
     */
    private void showTimePicker(final String time_type) {
        // 时间选择器 ，自定义布局
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2016, 6, 6);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2027, 4, 1);

        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                if (time_type.equals("1")) {
                    String time_begin = getTime(date);
                    start_time_edit.setText(time_begin);
                } else if (time_type.equals("2")) {
                    String time_end = getTime(date);
                    end_time_edit.setText(time_end);

                }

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
                                // returnData fires onTimeSelect with the current wheel values
                                // before the picker closes, while cancel only dismisses it, so the
                                // field keeps its old text.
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
     * The yyyy-MM-dd output is what the search click strips of dashes to get yyyyMMdd; a new
     * formatter is made on every call.
     */
    private String getTime(Date date) {// 可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


}
