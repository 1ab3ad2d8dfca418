/*
 * Shows one patrol task for a danger record and lets the user act on it: assign it to a
 * responsible person, request inspection of chosen check terms, ask a leader, transfer it, or send
 * it back. Loading runs as a chain: the record's details, history, photos, check terms and
 * inspection results come first, then the task's permission flags, and only when the apply flag is
 * T the urgency levels; one Handler receives every reply, keyed by request code. The radio group
 * sets a shared state string that the submit button reads to choose which upload to send. Voice
 * input travels by broadcast to a started service and back into the matching text box, and each
 * successful submit finishes the activity with RESULT_OK.
 */
package com.android.dthb.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.OptionAdapter;
import com.android.dthb.base.CommonActivity;
import com.android.dthb.service.ItaService;
import com.android.dthb.util.CheckTerm;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.view.MyGridView;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds all views and request state in one activity; the Handler replies fill fields such as
 * odept_id, qapply_flag, security_id and the lists, and onClick reads them when it validates a
 * submit, so each value is set only once its matching reply has arrived.
 */
public class PatrolAssignTaskActivity extends CommonActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,BGANinePhotoLayout.Delegate {
    private LinearLayout radio_layout,inspect_result_layout;
    private RadioButton apply_radio_btn, assign_radio_btn,transfer_radio_btn;
    private RadioGroup radio_group;
    private LinearLayout assign_layout, apply_layout,transfer_layout;
    private Button back, upload, upload_btn, back_btn;
    /**
     * person_id, leader_id and transfer_id come back from the person picker and are sent by the
     * assign, apply and transfer uploads; the submit checks treat null and empty the same way, as
     * no choice.
     */
    private String task_id, person_id, person_name, leader_id, leader_name, odept_id;
    private LinearLayout option_layout,deal_layout,inspect_layout;
    private RelativeLayout person_layout,leader_layout,security_layout,transfer_person_layout;
    private TextView person_text, leader_text, date_text, security_text, title_tv,transfer_person_text;
    private Inspect_Result_List_Adapter inspect_result_adapter;
    /**
     * Current action mode, set by onCheckedChanged: 100 is assign (the default), 200 is apply to a
     * leader, 300 is transfer; the submit branch treats any value other than 100 or 200 as
     * transfer.
     */
    private String state = "100",transfer_name,transfer_id,danger_id;
    private String content, close_time, security,security_id,danger_loader_id;
    private EditText problem_edit, handle_edit, apply_edit,inspect_edit;
    private ImageView handle_image,apply_image,inspect_image,date_image,security_arrow_image;
    private CheckBox check_box;
    /**
     * list holds the check-term grid rows. Each map carries QID, an optional QTYPE (1 or 2 marks
     * the select-all cell) and an is_choose flag (1 selected; anything else or missing is
     * unselected) that the grid click handler writes and the submit step reads. CHECK_TERM_LIST
     * replaces it whole when the initial data arrives.
     */
    private List<Map<String, Object>> list = new ArrayList<>(),danger_info_list = new ArrayList<>(),
            process_list = new ArrayList<>(),file_list = new ArrayList<>(),inspect_result_list = new ArrayList<>();
    private List<Map<String, Object>> security_list = new ArrayList<>();
    private MyListViewForScorllView history_listview,inspect_result_listview,listview_security;
    private Process_List_Adapter process_adapter;
    private BGANinePhotoLayout mPhotosSnpl;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; each person picker
     * has its own code, so its result is written to the right field.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;
    private static final int REQUEST_CODE_PERSON_CHOOSE = 3;
    private static final int REQUEST_CODE_PERSON_CHOOSE2 = 4;
    private static final int REQUEST_CODE_DEAL = 5;
    private static final int REQUEST_CODE_PERSON_CHOOSE3 = 6;
    /**
     * Permission flags from GET_APPLY_FALLBACK_FLAG, compared against T and F; qcallback_flag
     * starts as F, so the fallback button stays hidden if onCheckedChanged runs before the flags
     * arrive.
     */
    private String qcallback_flag = "F",qapply_flag,qtransfer_flag;
    private MyAdapter adapter;
    private UserInfo user;
    private DatabaseHelper mDbHelper;
    private TimePickerView timePicker;
    private MyGridView gridview;

    @Override
    protected int getLayoutId() {
        return R.layout.patrolassigntask;
    }

    @Override
    protected void initView() {
        title_tv = (TextView) bindViewId(R.id.title_text);
        title_tv.setText("指派任务");
        back = (Button) bindViewId(R.id.btn_back);
        // The header's next button is reused as the 处理 action, which opens the overhaul screen
        // instead of uploading (see onClick).
        upload = (Button) bindViewId(R.id.btn_next);
        upload.setVisibility(View.VISIBLE);
        upload.setText("处理");
        problem_edit = (EditText) bindViewId(R.id.problem_edit);
        handle_edit = (EditText) bindViewId(R.id.handle_edit);
        apply_edit = (EditText) bindViewId(R.id.apply_edit);
        inspect_edit = (EditText) bindViewId(R.id.inspect_edit);
        person_text = (TextView) bindViewId(R.id.person_text);
        leader_text = (TextView) bindViewId(R.id.leader_text);
        date_text = (TextView) bindViewId(R.id.date_text);
        security_text = (TextView) bindViewId(R.id.security_text);
        transfer_person_text = (TextView) bindViewId(R.id.transfer_person_text);
        handle_image = (ImageView) bindViewId(R.id.handle_image);
        apply_image = (ImageView) bindViewId(R.id.apply_image);
        inspect_image = (ImageView) bindViewId(R.id.inspect_image);
        date_image = (ImageView) bindViewId(R.id.date_image);
        security_arrow_image = (ImageView) bindViewId(R.id.security_arrow_image);
        check_box = (CheckBox) bindViewId(R.id.check_box);
        radio_group = (RadioGroup) bindViewId(R.id.radio_group);
        assign_radio_btn = (RadioButton) bindViewId(R.id.assign_radio_btn);
        apply_radio_btn = (RadioButton) bindViewId(R.id.apply_radio_btn);
        transfer_radio_btn = (RadioButton) bindViewId(R.id.transfer_radio_btn);
        radio_layout = (LinearLayout) bindViewId(R.id.radio_layout);
        inspect_result_layout = (LinearLayout) bindViewId(R.id.inspect_result_layout);
        assign_layout = (LinearLayout) bindViewId(R.id.assign_layout);
        apply_layout = (LinearLayout) bindViewId(R.id.apply_layout);
        transfer_layout = (LinearLayout) bindViewId(R.id.transfer_layout);
        option_layout = (LinearLayout) bindViewId(R.id.option_layout);
        deal_layout = (LinearLayout) bindViewId(R.id.deal_layout);
        inspect_layout = (LinearLayout) bindViewId(R.id.inspect_layout);
        person_layout = (RelativeLayout) bindViewId(R.id.person_layout);
        leader_layout = (RelativeLayout) bindViewId(R.id.leader_layout);
        transfer_person_layout = (RelativeLayout) bindViewId(R.id.transfer_person_layout);
        security_layout = (RelativeLayout) bindViewId(R.id.security_layout);
        history_listview = (MyListViewForScorllView) bindViewId(R.id.history_listview);
        inspect_result_listview = (MyListViewForScorllView) bindViewId(R.id.inspect_result_listview);
        upload_btn = (Button) bindViewId(R.id.upload_btn);
        back_btn = (Button) bindViewId(R.id.back_btn);
        listview_security = (MyListViewForScorllView) bindViewId(R.id.listview_security);
        mPhotosSnpl = (BGANinePhotoLayout) bindViewId(R.id.snpl_moment_add_photos);
        // Registers this activity as the photo delegate, so tapping a photo reaches
        // onClickNinePhotoItem.
        mPhotosSnpl.setDelegate(this);
        gridview = (MyGridView) bindViewId(R.id.gridview);
        adapter = new MyAdapter();
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Missing keys default to 0, so a new row counts as unselected and as an ordinary
                // term.
                String is_choose = list.get(position).get("is_choose") == null ? "0" : (String) list.get(position).get("is_choose");
                String type = list.get(position).get("QTYPE") == null ? "0" : (String) list.get(position).get("QTYPE");
                // QTYPE为1/2的项作为其余检化项的全选开关
                if ("1".equals(type)) {
                    list.get(position).put("QTYPE", "2");
                    for (int i = 1; i < list.size(); i++) {
                        list.get(i).put("is_choose", "1");
                    }
                } else if ("2".equals(type)) {
                    list.get(position).put("QTYPE", "1");
                    for (int i = 1; i < list.size(); i++) {
                        list.get(i).put("is_choose", "0");
                    }
                } else {
                    if ("1".equals(is_choose)) {
                        list.get(position).put("is_choose", "0");
                    } else {
                        list.get(position).put("is_choose", "1");
                    }
                }
                // MyAdapter reads list on every getView, so a refresh is enough to redraw the
                // changed flags.
                adapter.notifyDataSetChanged();
            }
        });
        // The database helper must exist before initData, which reads the logged-in user from it.
        mDbHelper = new DatabaseHelper(this);
        back.setOnClickListener(this);
        upload.setOnClickListener(this);
        handle_image.setOnClickListener(this);
        apply_image.setOnClickListener(this);
        inspect_image.setOnClickListener(this);
        person_layout.setOnClickListener(this);
        leader_layout.setOnClickListener(this);
        transfer_person_layout.setOnClickListener(this);
        security_layout.setOnClickListener(this);
        date_text.setOnClickListener(this);
        check_box.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        upload_btn.setOnClickListener(this);
        radio_group.setOnCheckedChangeListener(this);
        // task_id and danger_id come from the launching intent and key every request this screen
        // sends.
        Intent i = getIntent();
        task_id = i.getStringExtra("task_id");
        danger_id = i.getStringExtra("danger_id");

    }

    // 初始化页面数据
    private void getInitData() {
        // First step of the load chain. The progress dialog shown here stays up until the flag or
        // urgency reply closes it, or until a failure does; GET_HISTORY_PROCESS returns everything
        // about the danger record, handled as case 0.
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QDANGER_ID", danger_id);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_TEMPMONITOR_PKS.GET_HISTORY_PROCESS");
        new PubCommonServiceImpl().loadData(resMap, handler, 0);
    }

    // 获取是否可以指派申请或转派标志
    private void getFlag() {
        // Second step, run from case 0 only after the initial data succeeded; the reply in case 7
        // decides which action modes and buttons appear.
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QTASK_ID", task_id);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_PATROL_PKS.GET_APPLY_FALLBACK_FLAG");
        new PubCommonServiceImpl().loadData(resMap, handler, 7);
    }

    // 获取紧急程度信息
    private void getSecurity() {
        // Third step, requested from case 7 only when the apply flag is T; case 8 fills the
        // urgency dropdown and closes the dialog.
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_PATROL_PKS.GET_PATROL_INIT_DATA");
        new PubCommonServiceImpl().loadData(resMap, handler, 8);
    }

    /**
     * Receives every server reply on the thread that created the activity. Each request passes its
     * own integer to loadData (0 initial data, 7 flags, 8 urgency levels, 1 to 5 submissions), and
     * the switch below dispatches on msg.what with the same numbers.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PubData pubData;
            switch (msg.what) {
                case 0:
                    pubData = (PubData) msg.obj;
                    // 返回结果成功
                    if (pubData.getCode().equals("00") && pubData.getData().size() > 0) {
                        odept_id = pubData.getData().get("ODEPT_ID") == null ? "" : (String) pubData.getData().get("ODEPT_ID");
                        danger_info_list = (List<Map<String, Object>>) pubData.getData().get("DANGER_INFO_LIST");
                        content = danger_info_list.get(0).get("OCONTENT") == null ? "" : (String) danger_info_list.get(0).get("OCONTENT");
                        close_time = danger_info_list.get(0).get("OCLOSE_TIME") == null ? "" : (String) danger_info_list.get(0).get("OCLOSE_TIME");
                        security = danger_info_list.get(0).get("OSECURITY") == null ? "" : (String) danger_info_list.get(0).get("OSECURITY");
                        danger_loader_id = danger_info_list.get(0).get("ODANGER_LOADER_ID") == null ? "" : (String) danger_info_list.get(0).get("ODANGER_LOADER_ID");
                        problem_edit.setText(content);
                        date_text.setText(close_time);
                        security_text.setText(security);
                        // printprocess installs an adapter that reads process_list directly, so
                        // the field has to be assigned before the call.
                        process_list = (List<Map<String, Object>>) pubData.getData().get("PROCESS_LIST");
                        printprocess();
                        file_list = (List<Map<String, Object>>) pubData.getData().get("FILE_LIST");
                        // Each attachment path gets a fixed base address in front of it, and the
                        // resulting URL list goes to the nine-photo layout; when FILE_LIST is null
                        // or empty, the layout is left as it was.
                        if (file_list != null && file_list.size() > 0) {
                            ArrayList<String> list = new ArrayList<String>();
                            for (int i = 0; i < file_list.size(); i++) {
                                String path = file_list.get(i).get("ATTACHMENTPATH") == null ? "" : (String) file_list.get(i).get("ATTACHMENTPATH");
                                path = "https://files.example/" + path;
                                list.add(path);
                            }
                            mPhotosSnpl.setData(list);
                        }
                        // This assigns the list field, because the local list above is out of
                        // scope here, so the check-term grid now reads CHECK_TERM_LIST; the
                        // refresh is skipped when that list is null or empty.
                        list = (List<Map<String, Object>>) pubData.getData().get("CHECK_TERM_LIST");
                        odept_id = pubData.getData().get("ODEPT_ID") == null ? "" : (String) pubData.getData().get("ODEPT_ID");
                        if (list != null && list.size() > 0) {
                            adapter.notifyDataSetChanged();
                        }
                        inspect_result_list = (List<Map<String, Object>>) pubData.getData().get("INSPECT_RESULT_LIST");
                        System.out.println("inspect_result_list.size>>>>>>>>>>" + (inspect_result_list == null ? 0 : inspect_result_list.size()));
                        // The results section is shown only when INSPECT_RESULT_LIST has entries;
                        // otherwise it is removed from the layout.
                        if (inspect_result_list == null || inspect_result_list.size() == 0) {
                            inspect_result_layout.setVisibility(View.GONE);
                        } else {
                            inspect_result_layout.setVisibility(View.VISIBLE);
                            printinspectresult();
                        }

                    } else {
                        // On failure the dialog closes and the chain stops, so getFlag never runs
                        // and the mode controls keep the visibility initData gave them.
                        dissCustomDialog();
                        showToast("网络异常,获取初始数据失败！");
                        return;
                    }
                    // The dialog stays open on success because getFlag carries on the same load
                    // sequence.
                    getFlag();
                    break;
                // Cases 1 to 5 are the assign, apply, inspection, fallback and transfer
                // submissions. Each treats code 01 as success and calls clearData, which closes
                // the screen with RESULT_OK; any other code only shows a failure toast and keeps
                // the form as typed.
                case 1:
                    //隐藏加载框
                    dissCustomDialog();
                    pubData = (PubData) msg.obj;
                    // 返回结果
                    if (pubData.getCode().equals("01")) {
                        showToast("提交成功!");
                        clearData();
                    } else {
                        showToast("网络异常，上传失败！");
                        return;
                    }
                    break;
                case 2:
                    //隐藏加载框
                    dissCustomDialog();
                    pubData = (PubData) msg.obj;
                    // 返回结果
                    if (pubData.getCode().equals("01")) {
                        showToast("提交成功!");
                        clearData();
                    } else {
                        showToast("网络异常，上传失败！");
                        return;
                    }
                    break;
                case 3:
                    //隐藏加载框
                    dissCustomDialog();
                    pubData = (PubData) msg.obj;
                    // 返回结果
                    if (pubData.getCode().equals("01")) {
                        showToast("提交成功!");
                        clearData();
                    } else {
                        showToast("网络异常，上传失败！");
                        return;
                    }
                    break;
                case 4:
                    //隐藏加载框
                    dissCustomDialog();
                    pubData = (PubData) msg.obj;
                    // 返回结果
                    if (pubData.getCode().equals("01")) {
                        showToast("提交成功!");
                        clearData();
                    } else {
                        showToast("网络异常，上传失败！");
                        return;
                    }
                    break;
                case 5:
                    //隐藏加载框
                    dissCustomDialog();
                    pubData = (PubData) msg.obj;
                    // 返回结果
                    if (pubData.getCode().equals("01")) {
                        showToast("提交成功!");
                        clearData();
                    } else {
                        showToast("网络异常，上传失败！");
                        return;
                    }
                    break;
                // Reads the three flags; a missing flag becomes an empty string, which matches
                // neither T nor F in the checks below.
                case 7:
                    pubData = (PubData) msg.obj;
                    // 返回结果
                    if (pubData != null && pubData.getCode().equals("00")) {
                        qapply_flag = pubData.getData().get("QAPPLY_FLAG") == null ? "" : (String) pubData.getData().get("QAPPLY_FLAG");
                        qtransfer_flag = pubData.getData().get("QTRANSFER_FLAG") == null ? "" : (String) pubData.getData().get("QTRANSFER_FLAG");
                        qcallback_flag = pubData.getData().get("QFALLBACK_FLAG") == null ? "" : (String) pubData.getData().get("QFALLBACK_FLAG");
                        // When applying is allowed, the deadline and urgency fields become
                        // editable and the apply option appears, and the dialog stays open until
                        // the urgency list arrives in case 8. Otherwise the dialog closes here and
                        // those fields are locked and shown without their arrows.
                        if ("T".equals(qapply_flag)) {
                            date_image.setVisibility(View.VISIBLE);
                            security_arrow_image.setVisibility(View.VISIBLE);
                            date_text.setEnabled(true);
                            security_layout.setEnabled(true);
                            radio_layout.setVisibility(View.VISIBLE);
                            apply_radio_btn.setVisibility(View.VISIBLE);
                            getSecurity();
                        } else {
                            dissCustomDialog();
                            apply_radio_btn.setVisibility(View.GONE);
                            date_image.setVisibility(View.INVISIBLE);
                            security_arrow_image.setVisibility(View.INVISIBLE);
                            date_text.setEnabled(false);
                            security_layout.setEnabled(false);
                        }
                        if ("T".equals(qtransfer_flag)) {
                            radio_layout.setVisibility(View.VISIBLE);
                            transfer_radio_btn.setVisibility(View.VISIBLE);
                        } else {
                            transfer_radio_btn.setVisibility(View.GONE);
                        }
                        // Only when both flags are exactly F are the radio row hidden and the
                        // assign form forced visible. In any other combination, empty flags
                        // included, the assign button is checked, which through the group's
                        // listener runs onCheckedChanged for the assign case.
                        if ("F".equals(qapply_flag) && "F".equals(qtransfer_flag)) {
                            radio_layout.setVisibility(View.GONE);
                            apply_layout.setVisibility(View.GONE);
                            transfer_layout.setVisibility(View.GONE);
                            assign_layout.setVisibility(View.VISIBLE);
                        } else {
                            assign_radio_btn.setChecked(true);
                        }
                        // The fallback button follows QFALLBACK_FLAG; onCheckedChanged reads
                        // qcallback_flag again whenever the user switches back to assign.
                        if ("T".equals(qcallback_flag)) {
                            back_btn.setVisibility(View.VISIBLE);
                        } else {
                            back_btn.setVisibility(View.GONE);
                        }
                    } else {
                        dissCustomDialog();
                        showToast("网络异常，获取信息失败！");
                        return;
                    }
                    break;
                // An empty or missing SECURITY_LIST leaves the urgency text as loaded from the
                // danger record and security_id unset; either way the dialog has already closed.
                case 8:
                    //隐藏加载框
                    dissCustomDialog();
                    pubData = (PubData) msg.obj;
                    // 返回结果
                    if (pubData != null && pubData.getCode().equals("00")) {
                        security_list = (List<Map<String, Object>>) pubData.getData().get("SECURITY_LIST");
                        if (security_list != null && security_list.size() > 0) {
                            printToList_Security();
                        }
                    } else {
                        showToast("网络异常，获取信息失败！");
                        return;
                    }
                    break;
            }
        }
    };

    /**
     * Preselects the first urgency entry, replacing the urgency text from the danger record, and
     * binds the dropdown; the caller calls this only with at least one entry. Picking a row sets
     * security_id, collapses the list and resets the arrow to point down.
     */
    private void printToList_Security() {
        String name = (String) security_list.get(0).get("QNAME");
        security_id = (String) security_list.get(0).get("QID");
        security_text.setText(name);
        OptionAdapter adapterType = new OptionAdapter(this, security_list, "0");
        listview_security.setAdapter(adapterType);
        listview_security.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                security_text.setText((String) security_list.get(position).get("QNAME"));
                security_id = (String) security_list.get(position).get("QID");
                listview_security.setVisibility(View.GONE);
                security_arrow_image.setImageResource(R.drawable.icon_arrow_down);
            }
        });

    }

    /**
     * Sends the assignment, with the responsible person, the deadline, the urgency and handle_edit
     * as the instruction text; the reply is case 1.
     */
    private void uploadAssign() {
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QTASK_ID", task_id);
        resMap.put("QPERSON_ID", person_id);
        // Dashes are stripped from the deadline text, so a dash-separated date goes out as digits
        // only. security_id is set only from the urgency list, which is loaded only when the apply
        // flag is T.
        resMap.put("QCLOSE_TIME", date_text.getText().toString().trim().replace("-",""));
        resMap.put("QSECURITY_LEVEL", security_id);
        resMap.put("QCONTENT", handle_edit.getText().toString().trim());
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_PATROL_PKS.ASSIGN_TASK_UPLOAD");
        new PubCommonServiceImpl().loadData(resMap, handler, 1);
    }

    /**
     * Sends the request to the chosen leader (leader_id), with apply_edit as the request text and
     * the same deadline and urgency handling as uploadAssign; the reply is case 2.
     */
    private void uploadApply() {
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QTASK_ID", task_id);
        resMap.put("QTASK_DESC", apply_edit.getText().toString().trim());
        resMap.put("QHEADER_ID", leader_id);
        resMap.put("QCLOSE_TIME", date_text.getText().toString().trim().replace("-",""));
        resMap.put("QSECURITY_LEVEL", security_id);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_PATROL_PKS.ASSIGN_TASK_APPLY");
        new PubCommonServiceImpl().loadData(resMap, handler, 2);
    }

    /**
     * Sends the inspection requirement together with the comma-joined check-term ids built in
     * onClick; the reply is case 3.
     */
    private void uploadInspect(String inspect_term) {
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QTASK_ID", task_id);
        resMap.put("QINSPECTION_DEMAND", inspect_edit.getText().toString().trim());
        resMap.put("QINSPECTION_TERM", inspect_term);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_PATROL_PKS.ASSIGN_TASK_INSPECT_UPLOAD");
        new PubCommonServiceImpl().loadData(resMap, handler, 3);
    }

    /**
     * 回退
     */
    private void upload_fallback() {
        // Sends the task back with the handle_edit text as the reason, the same box the assign
        // instruction uses; the reply is case 4.
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QTASK_ID", task_id);
        resMap.put("QBACK_REASON", handle_edit.getText().toString().trim());
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_PATROL_PKS.ASSIGN_FALLBACK");
        new PubCommonServiceImpl().loadData(resMap, handler, 4);
    }

    /**
     * Transfers the task to transfer_id alone, with no text, deadline or urgency; the reply is
     * case 5.
     */
    private void uploadTransfer() {
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QTASK_ID", task_id);
        resMap.put("QPERSON_ID", transfer_id);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_PATROL_PKS.ASSIGN_TASK_TRANSFER");
        new PubCommonServiceImpl().loadData(resMap, handler, 5);
    }

    /**
     * Starts the voice service and registers the receiver for its replies; onDestroy undoes both,
     * so the two places must stay paired.
     */
    @Override
    protected void initData() {
        Intent i = new Intent(this, ItaService.class);
        startService(i);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.voicesend");
        registerReceiver(voiceBroadcastReceiver, intentFilter);
        user = mDbHelper.getUserInfo();
        // Role types 20 and 40 get only the assign form, with the radio row hidden; every other
        // role gets all sections. Case 7 runs later and can change these again, for example by
        // showing the radio row when a flag is T.
        if("20".equals(user.getRoletype())){
            radio_layout.setVisibility(View.GONE);
            assign_layout.setVisibility(View.VISIBLE);
            apply_layout.setVisibility(View.GONE);
            transfer_layout.setVisibility(View.GONE);
        }else if("40".equals(user.getRoletype())){
            radio_layout.setVisibility(View.GONE);
            assign_layout.setVisibility(View.VISIBLE);
            apply_layout.setVisibility(View.GONE);
            transfer_layout.setVisibility(View.GONE);
        }else{
            radio_layout.setVisibility(View.VISIBLE);
            assign_layout.setVisibility(View.VISIBLE);
            apply_layout.setVisibility(View.VISIBLE);
            transfer_layout.setVisibility(View.VISIBLE);
        }
        // The load chain starts only after the user is read and the initial visibility is set.
        getInitData();
    }

    /**
     * The handler calls this after each successful submit: it resets the typed text and the chosen
     * responsible person and leader, then reports RESULT_OK and finishes.
     */
    @Override
    protected void clearData() {
        handle_edit.setText("");
        apply_edit.setText("");
        inspect_edit.setText("");
        person_id = "";
        person_text.setText("");
        leader_id = "";
        leader_text.setText("");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // Hands the same danger record to the overhaul screen; its RESULT_OK comes back as
            // REQUEST_CODE_DEAL and closes this screen as well.
            case R.id.btn_next:
                Intent in = new Intent();
                in.putExtra("danger_id", danger_id);
                in.setClass(PatrolAssignTaskActivity.this, PatorlOverhaulActivity.class);
                startActivityForResult(in, REQUEST_CODE_DEAL);
                break;
            // Checking the box turns the assign form into inspection mode: the check-term grid and
            // inspection box appear, and the responsible person is cleared and hidden because the
            // inspection upload sends none. Unchecking brings back the person and handling parts
            // but keeps the grid selections.
            case R.id.check_box:
                if (check_box.isChecked()) {
                    gridview.setVisibility(View.VISIBLE);
                    person_id = "";
                    person_text.setText("");
                    person_layout.setVisibility(View.GONE);
                    deal_layout.setVisibility(View.GONE);
                    inspect_layout.setVisibility(View.VISIBLE);
                } else {
                    gridview.setVisibility(View.GONE);
                    person_layout.setVisibility(View.VISIBLE);
                    deal_layout.setVisibility(View.VISIBLE);
                    inspect_layout.setVisibility(View.GONE);
                }
                break;
            // Asks the voice service to listen. Number 118 tags the request, so the reply handled
            // by voiceBroadcastReceiver lands in handle_edit; 116 and 119 below pair the same way
            // with apply_edit and inspect_edit.
            case R.id.handle_image:
                Intent intent2 = new Intent();
                intent2.setAction("action.voiceReceive");
                intent2.putExtra("number", 118);
                sendBroadcast(intent2);
                break;
            case R.id.apply_image:
                Intent intent3 = new Intent();
                intent3.setAction("action.voiceReceive");
                intent3.putExtra("number", 116);
                sendBroadcast(intent3);
                break;
            case R.id.inspect_image:
                Intent intent4 = new Intent();
                intent4.setAction("action.voiceReceive");
                intent4.putExtra("number", 119);
                sendBroadcast(intent4);
                break;
            case R.id.date_text:
                showTimePicker();
                break;
            // The responsible-person picker is filtered by the department from the initial data
            // and uses type 000 with its own query key.
            case R.id.person_layout:

                Intent i = new Intent();
                i.putExtra("dept_id", odept_id);
                i.putExtra("type", "000");
                i.putExtra("sqlKey", "DTHB_EQUIPMENT_PKS.GET_EQUIPMENT_PERSONLIST");
                i.putExtra("sqlType", "proc");
                i.setClass(PatrolAssignTaskActivity.this, PersonChooseActivity.class);
                startActivityForResult(i, REQUEST_CODE_PERSON_CHOOSE);
                break;
            // The leader and transfer pickers pass no department, only their own type and query
            // key.
            case R.id.leader_layout:
                Intent ii = new Intent();
                ii.putExtra("type", "100");
                ii.putExtra("sqlKey", "DTHB_EQUIPMENT_PKS.GET_CONSULT_PERSONLIST");
                ii.putExtra("sqlType", "proc");
                ii.setClass(PatrolAssignTaskActivity.this, PersonChooseActivity.class);
                startActivityForResult(ii, REQUEST_CODE_PERSON_CHOOSE2);
                break;
            case R.id.transfer_person_layout:
                Intent iii = new Intent();
                iii.putExtra("type", "200");
                iii.putExtra("sqlKey", "DTHB_PATROL_PKS.GET_TRANSFER_PERSONLIST");
                iii.putExtra("sqlType", "proc");
                iii.setClass(PatrolAssignTaskActivity.this, PersonChooseActivity.class);
                startActivityForResult(iii, REQUEST_CODE_PERSON_CHOOSE3);
                break;
            // Toggles the urgency dropdown and swaps the arrow icon; case 7 disables
            // security_layout unless applying is allowed.
            case R.id.security_layout:
                if (listview_security.getVisibility() == View.VISIBLE) {
                    listview_security.setVisibility(View.GONE);
                    security_arrow_image.setImageResource(R.drawable.icon_arrow_down);
                } else {
                    listview_security.setVisibility(View.VISIBLE);
                    security_arrow_image.setImageResource(R.drawable.icon_arrow_up);
                }
                break;
            case R.id.upload_btn:
                // Submit validates by mode and stops at the first problem with a toast, so nothing
                // is sent until every check for that mode passes.
                if ("100".equals(state)) {
                    if (check_box.isChecked()) {
                        String inspect_value = "";
                        // Joins the QIDs of the selected rows with commas; for example, selected
                        // ids 11 and 13 give 11,13, and a selected row with no QID adds an empty
                        // id.
                        for (int j = 0; j < list.size(); j++) {
                            String choose = list.get(j).get("is_choose") == null ? "0" : (String) list.get(j).get("is_choose");
                            if ("1".equals(choose)) {
                                String id = list.get(j).get("QID") == null ? "" : (String) list.get(j).get("QID");
                                if (inspect_value.length() > 0) {
                                    inspect_value += "," + id;
                                } else {
                                    inspect_value = id;
                                }
                            }
                        }
                        // The requirement text is checked before the selection, so when both are
                        // missing only the text prompt appears.
                        if ("".equals(inspect_edit.getText().toString().trim())) {
                            showToast("请填写检化要求！");
                            break;
                        }
                        if (inspect_value.length() == 0) {
                            showToast("请选择检化项！");
                            break;
                        }
                        //上传检化请求
                        uploadInspect(inspect_value);
                    } else {
                        if ("".equals(handle_edit.getText().toString().trim())) {
                            showToast("请填写处理要求！");
                            break;
                        }
                        if (person_id == null || "".equals(person_id)) {
                            showToast("请选择责任人！");
                            break;
                        }
                        // The deadline is required only when the apply flag is T, which is also
                        // the only case in which the date field can be edited.
                        if("T".equals(qapply_flag)){
                            if(("").equals(date_text.getText().toString().trim())){
                                showToast("请选择处理时限！");
                                break;
                            }
                        }
                        //上传指派任务
                        uploadAssign();
                    }
                } else if ("200".equals(state)) {
                    if ("".equals(apply_edit.getText().toString().trim())) {
                        showToast("请填写请示内容！");
                        break;
                    }
                    if (leader_id == null || "".equals(leader_id)) {
                        showToast("请选择请示人员！");
                        break;
                    }
                    if("T".equals(qapply_flag)){
                        if(("").equals(date_text.getText().toString().trim())){
                            showToast("请选择处理时限！");
                            break;
                        }
                    }
                    //上传请示任务
                    uploadApply();
                } else {
                    // Any state other than 100 or 200 is handled as transfer, which needs only a
                    // chosen recipient.
                    if (transfer_id == null || "".equals(transfer_id)) {
                        showToast("请选择移交人员！");
                        break;
                    }
                    //上传移交任务
                    uploadTransfer();
                }
                break;
            // Fallback takes its reason from handle_edit and needs no person or deadline.
            case R.id.back_btn:
                if ("".equals(handle_edit.getText().toString().trim())) {
                    showToast("请填写回退原因！");
                    break;
                }
                //上传回退任务
                upload_fallback();
                break;
        }
    }

    /**
     * Builds a new picker on every tap, with the current date preselected and fixed lower and
     * upper bounds; note that Calendar.set takes a zero-based month.
     */
    private void showTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2016, 6, 6);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2027, 4, 1);
        // The picker uses a custom layout with only the year, month and day wheels shown.
        // timePicker is kept in a field because the finish and cancel listeners inside that layout
        // reach it after build.
        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The chosen date is shown as text and later sent with any dashes removed.
                String time_begin = getTime(date);
                date_text.setText(time_begin);
            }
        }).setDate(selectedDate).setRangDate(startDate,endDate).setLayoutRes(R.layout.pickerview_custom_time,
                new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                        final ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        tv_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData passes the current wheel selection to onTimeSelect
                                // before the dialog closes; cancel skips it, so the earlier date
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
                }).setType(new boolean[]{true, true, true, false, false, false})
                .setDividerColor(getResources().getColor(R.color.bule_defult))
                .isCenterLabel(false)
                .build();
        timePicker.show();
    }

    /**
     * Keeps state in step with the chosen radio button for upload_btn to read. Only the assign
     * mode can show the fallback button, and it does so only when qcallback_flag is T; transfer
     * also hides option_layout.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId){
            case R.id.assign_radio_btn:
                state = "100";
                assign_layout.setVisibility(View.VISIBLE);
                apply_layout.setVisibility(View.GONE);
                transfer_layout.setVisibility(View.GONE);
                option_layout.setVisibility(View.VISIBLE);
                if("T".equals(qcallback_flag)){
                    back_btn.setVisibility(View.VISIBLE);
                }else{
                    back_btn.setVisibility(View.GONE);
                }
                break;
            case R.id.apply_radio_btn:
                state = "200";
                assign_layout.setVisibility(View.GONE);
                apply_layout.setVisibility(View.VISIBLE);
                transfer_layout.setVisibility(View.GONE);
                back_btn.setVisibility(View.GONE);
                option_layout.setVisibility(View.VISIBLE);
                break;
            case R.id.transfer_radio_btn:
                state = "300";
                assign_layout.setVisibility(View.GONE);
                apply_layout.setVisibility(View.GONE);
                transfer_layout.setVisibility(View.VISIBLE);
                back_btn.setVisibility(View.GONE);
                option_layout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // Passes the whole photo layout to photoPreView; the tapped position and model are not
        // used here.
        photoPreView(mPhotosSnpl);
    }

    /**
     * Picker results are applied only with RESULT_OK, so a cancelled pick keeps the earlier
     * choice; missing extras become empty strings, which the submit checks treat as no choice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PERSON_CHOOSE) {
            person_name = data.getStringExtra("person_name") == null ? "" : data.getStringExtra("person_name");
            person_id = data.getStringExtra("person_id") == null ? "" : data.getStringExtra("person_id");
            person_text.setText(person_name);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PERSON_CHOOSE2) {
            leader_name = data.getStringExtra("person_name") == null ? "" : data.getStringExtra("person_name");
            leader_id = data.getStringExtra("person_id") == null ? "" : data.getStringExtra("person_id");
            leader_text.setText(leader_name);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_DEAL) {
            // When the overhaul screen reports success, this screen also returns RESULT_OK and
            // closes.
            setResult(RESULT_OK);
            finish();
        }
        else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PERSON_CHOOSE3) {
            transfer_name = data.getStringExtra("person_name") == null ? "" : data.getStringExtra("person_name");
            transfer_id = data.getStringExtra("person_id") == null ? "" : data.getStringExtra("person_id");
            transfer_person_text.setText(transfer_name);
        }
    }

    /**
     * Each call installs a fresh adapter that reads process_list.
     */
    private void printprocess() {
        process_adapter = new Process_List_Adapter();
        history_listview.setAdapter(process_adapter);
    }

    private void printinspectresult() {
        inspect_result_adapter = new Inspect_Result_List_Adapter();
        inspect_result_listview.setAdapter(inspect_result_adapter);
    }

    /**
     * Draws the processing history from process_list, one row per step with a role badge, name,
     * time, content and department; a null list counts as empty.
     */
    class Process_List_Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (process_list == null) {
                return 0;
            }
            return process_list.size();
        }

        public Process_List_Adapter() {
            super();
        }

        @Override
        public List<Map<String, Object>> getItem(int arg0) {
            return (List) process_list.get(arg0);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows reuse the holder stored in the view tag, so findViewById runs only when a
         * row view is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(PatrolAssignTaskActivity.this);
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = inflater.inflate(R.layout.process_list_item, null);
                vh.iv_text = (TextView) convertView.findViewById(R.id.iv_text);
                vh.itemname = (TextView) convertView.findViewById(R.id.itemname);
                vh.itemtime = (TextView) convertView.findViewById(R.id.itemtime);
                vh.itemcontent = (TextView) convertView.findViewById(R.id.itemcontent);
                vh.department_text = (TextView) convertView.findViewById(R.id.department_text);
                vh.line1 = (TextView) convertView.findViewById(R.id.line1);
                vh.line2 = (TextView) convertView.findViewById(R.id.line2);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // With a single history entry both connector lines are hidden; with two or more, every
            // row shows them.
            if (position == 0 && process_list.size() == 1) {
                vh.line1.setVisibility(View.INVISIBLE);
                vh.line2.setVisibility(View.INVISIBLE);
            } else {
                vh.line1.setVisibility(View.VISIBLE);
                vh.line2.setVisibility(View.VISIBLE);
            }
            String itemname = process_list.get(position).get("OUSER_NAME") == null ? "" : process_list.get(position).get("OUSER_NAME").toString();
            String itemtime = process_list.get(position).get("OCREATE_DATE") == null ? "" : process_list.get(position).get("OCREATE_DATE").toString();
            String itemcontent = process_list.get(position).get("OCONTENT") == null ? "" : process_list.get(position).get("OCONTENT").toString();
            String user_role = process_list.get(position).get("USER_ROLE") == null ? "" : process_list.get(position).get("USER_ROLE").toString();
            String department_name = process_list.get(position).get("ODEPARTMENT_NAME") == null ? "" : process_list.get(position).get("ODEPARTMENT_NAME").toString();
            // USER_ROLE 40, 30 and 20 map to the badges 矿, 厂 and 段; any other or missing role
            // shows 班.
            if ("40".equals(user_role)) {
                vh.iv_text.setText("矿");
            } else if ("30".equals(user_role)) {
                vh.iv_text.setText("厂");
            } else if ("20".equals(user_role)) {
                vh.iv_text.setText("段");
            } else {
                vh.iv_text.setText("班");
            }

            vh.itemname.setText(itemname);
            vh.itemtime.setText(itemtime);
            vh.itemcontent.setText(itemcontent);
            vh.department_text.setText("部门：" + department_name);

            return convertView;
        }

        private class ViewHolder {
            TextView iv_text, itemname, itemtime, itemcontent, department_text, line1, line2;
        }
    }

    /**
     * One row per inspection result, each with the inspector, the finish time and its own nested
     * grid of parsed term values.
     */
    class Inspect_Result_List_Adapter extends BaseAdapter {

        public Inspect_Result_List_Adapter() {
            super();
        }

        @Override
        public int getCount() {
            if (inspect_result_list == null || inspect_result_list.size() == 0) {
                return 0;
            }
            return inspect_result_list.size();
        }

        @Override
        public List<Map<String, Object>> getItem(int arg0) {
            return (List) inspect_result_list.get(arg0);
        }

        //返回视图位置
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(PatrolAssignTaskActivity.this);
            Holder vh;
            if (convertView == null) {
                vh = new Holder();
                convertView = inflater.inflate(R.layout.inspect_result_item, null);
                vh.name_text = (TextView) convertView.findViewById(R.id.name_text);
                vh.time_text = (TextView) convertView.findViewById(R.id.time_text);
                vh.gridview = (MyGridView) convertView.findViewById(R.id.gridview);
                convertView.setTag(vh);
            } else {
                vh = (Holder) convertView.getTag();
            }
            String name = inspect_result_list.get(position).get("OUSER_NAME") == null ? "" : (String) inspect_result_list.get(position).get("OUSER_NAME");
            String time = inspect_result_list.get(position).get("OFINISH_TIME") == null ? "" : (String) inspect_result_list.get(position).get("OFINISH_TIME");
            String value = inspect_result_list.get(position).get("ORESULT") == null ? "" : (String) inspect_result_list.get(position).get("ORESULT");
            // 结果格式：项目ID,值,状态#项目ID,值,状态...
            String[] result = value.split("#");
            // Worked example: ORESULT a,1.5,100#b,,200 yields two maps, the second with an empty
            // QVALUE because split with limit -1 keeps empty fields; a piece like a,1 has fewer
            // than three fields and is skipped, and an empty ORESULT gives an empty grid.
            List<Map<String, Object>> list_temp = new ArrayList<Map<String, Object>>();
            for (String str : result) {
                Map<String, Object> map = new HashMap<String, Object>();
                String[] s = str.split(",", -1);
                if (s.length < 3) {
                    continue;
                }
                map.put("QID", s[0]);
                map.put("QVALUE", s[1]);
                map.put("QSTATE", s[2]);
                list_temp.add(map);
            }
            // 设置数据
            vh.name_text.setText("检化员：" + name);
            vh.time_text.setText("检化时间：" + time);
            // A new ResultAdapter is built on every bind, so a recycled row never keeps the
            // previous row's terms.
            ResultAdapter resultadapter = new ResultAdapter(list_temp);
            vh.gridview.setAdapter(resultadapter);
            return convertView;
        }

        private class Holder {
            TextView name_text, time_text;
            MyGridView gridview;
        }
    }

    /**
     * Shows one parsed term per cell: the term name that CheckTerm looks up from its id, and the
     * measured value.
     */
    class ResultAdapter extends BaseAdapter {
        private List<Map<String, Object>> list;

        public ResultAdapter(List<Map<String, Object>> list) {
            super();
            this.list = list;
        }

        @Override
        public int getCount() {
            System.out.println("size>>>>>>>>>>" + list.size());
            if (list == null || list.size() == 0) {
                return 0;
            }
            return list.size();
        }

        @Override
        public Object getItem(int arg0) {

            return null;
        }

        @Override
        public long getItemId(int arg0) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(PatrolAssignTaskActivity.this);
            Result_Holder vh;
            if (convertView == null) {
                vh = new Result_Holder();
                convertView = inflater.inflate(R.layout.inspect_result_item2, null);
                vh.name_text = (TextView) convertView.findViewById(R.id.name_text);
                vh.value_text = (TextView) convertView.findViewById(R.id.value_text);
                convertView.setTag(vh);
            } else {
                vh = (Result_Holder) convertView.getTag();
            }
            String value = list.get(position).get("QVALUE") == null ? "" : (String) list.get(position).get("QVALUE");
            String name = list.get(position).get("QID") == null ? "" : (String) list.get(position).get("QID");
            String state = list.get(position).get("QSTATE") == null ? "" : (String) list.get(position).get("QSTATE");
            name = CheckTerm.GetTermName(name);
            vh.name_text.setText(name);
            vh.value_text.setText(value);
            // QSTATE 200 paints the value red; any other state, empty included, paints it green.
            if ("200".equals(state)) {
                vh.value_text.setTextColor(Color.RED);
            } else {
                vh.value_text.setTextColor(Color.GREEN);
            }
            return convertView;
        }

        class Result_Holder {
            private TextView name_text, value_text;
        }

    }

    /**
     * Renders the check-term grid from the list field, which is read at call time, so reassigning
     * it in case 0 and refreshing is enough. Styling depends on QTYPE first and then on is_choose.
     */
    class MyAdapter extends BaseAdapter {
        Holder holder = null;

        @Override
        public int getCount() {
            if (list == null || list.size() == 0) {
                return 0;
            }
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(PatrolAssignTaskActivity.this);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.sampling_item, null);
                holder = new Holder();
                holder.sampling_text = (TextView) convertView.findViewById(R.id.sampling_text);
                holder.choose_image = (ImageView) convertView.findViewById(R.id.choose_image);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
                holder.left_line = convertView.findViewById(R.id.left_line);
                holder.right_line = convertView.findViewById(R.id.right_line);
                holder.top_line = convertView.findViewById(R.id.top_line);
                holder.bottom_line = convertView.findViewById(R.id.bottom_line);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // A missing is_choose or QTYPE counts as 0, which falls through to the unselected
            // style.
            String choose = list.get(position).get("is_choose") == null ? "0" : (String) list.get(position).get("is_choose");
            String id = list.get(position).get("QID") == null ? "" : (String) list.get(position).get("QID");
            String qname = CheckTerm.GetTermName(id);
            String type = list.get(position).get("QTYPE") == null ? "0" : (String) list.get(position).get("QTYPE");
            holder.sampling_text.setText(qname);
            // QTYPE 1 is the select-all cell in its off state: plain white with borders, plus a
            // right border only when it is the grid's sole cell. QTYPE 2 (all selected) and
            // selected terms share the highlighted borderless style, and only selected terms show
            // the check image.
            if ("1".equals(type)) {
                holder.choose_image.setVisibility(View.GONE);
                holder.sampling_text.setTextColor(Color.parseColor("#666666"));
                holder.layout.setBackgroundColor(getResources().getColor(R.color.white));
                holder.left_line.setVisibility(View.VISIBLE);
                holder.top_line.setVisibility(View.VISIBLE);
                holder.bottom_line.setVisibility(View.VISIBLE);
                if (list.size() == 1) {
                    holder.right_line.setVisibility(View.VISIBLE);
                } else {
                    holder.right_line.setVisibility(View.GONE);
                }
            } else if ("2".equals(type)) {
                holder.choose_image.setVisibility(View.GONE);
                holder.sampling_text.setTextColor(Color.parseColor("#1e96f2"));
                holder.layout.setBackgroundResource(R.drawable.shape_white_nocorner);
                holder.left_line.setVisibility(View.GONE);
                holder.right_line.setVisibility(View.GONE);
                holder.top_line.setVisibility(View.GONE);
                holder.bottom_line.setVisibility(View.GONE);
            } else if ("1".equals(choose)) {
                holder.choose_image.setVisibility(View.VISIBLE);
                holder.sampling_text.setTextColor(Color.parseColor("#1e96f2"));
                holder.layout.setBackgroundResource(R.drawable.shape_white_nocorner);
                holder.left_line.setVisibility(View.GONE);
                holder.right_line.setVisibility(View.GONE);
                holder.top_line.setVisibility(View.GONE);
                holder.bottom_line.setVisibility(View.GONE);
            } else {
                holder.choose_image.setVisibility(View.GONE);
                holder.sampling_text.setTextColor(Color.parseColor("#000000"));
                holder.layout.setBackgroundColor(getResources().getColor(R.color.white));
                holder.left_line.setVisibility(View.VISIBLE);
                holder.right_line.setVisibility(View.GONE);
                holder.top_line.setVisibility(View.VISIBLE);
                holder.bottom_line.setVisibility(View.VISIBLE);
                // Unselected terms draw left, top and bottom borders, and add a right border on
                // every sixth cell (positions 5, 11, and so on) and on the last cell, closing each
                // row and the end of the grid.
                if ((position + 1) % 6 == 0) {
                    holder.right_line.setVisibility(View.VISIBLE);
                }
                if (position == list.size() - 1) {
                    holder.right_line.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }

        private class Holder {
            TextView sampling_text;
            ImageView choose_image;
            RelativeLayout layout;
            View left_line, right_line, top_line, bottom_line;
        }
    }

    /**
     * Stops the voice service and unregisters the receiver that initData registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent i = new Intent(this, ItaService.class);
        stopService(i);
        unregisterReceiver(voiceBroadcastReceiver);
    }

    /**
     * Handles replies on action.voicesend and appends the recognised text to whatever is already
     * typed, never replacing it.
     */
    private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.voicesend")) {

                int flag = intent.getIntExtra("number", 1);
                String msg = intent.getStringExtra("msg");
                // The number extra picks the target box: 118 handle_edit, 116 apply_edit, 119
                // inspect_edit. A missing number defaults to 1, which matches no box, so the
                // message is ignored.
                if (flag == 118) {
                    handle_edit.setText(handle_edit.getText().toString() + msg);
                } else if (flag == 116) {
                    apply_edit.setText(apply_edit.getText().toString() + msg);
                } else if (flag == 119) {
                    inspect_edit.setText(inspect_edit.getText().toString()+msg);
                }
            }
        }
    };

}
