/*
 * Drives a screen where a user acts on a task linked to a danger record: it loads that record's
 * details, handling history, photo attachments, check terms and inspection results, then submits
 * one of several responses. getInitData posts a stored-procedure request whose answer comes back
 * through handler with what 0 and fills the form and the three adapters. The radio group sets
 * state, and upload_btn reads state and check_box to pick uploadReply, uploadInspect, uploadApply
 * or uploadHandle. Each upload answers through the same handler with what 1 to 4. A success code
 * calls clearData, which returns RESULT_OK and closes the screen. The microphone icons broadcast a
 * numbered request to ItaService, and voiceBroadcastReceiver appends the recognized text to the
 * EditText that has the same number.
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
import com.android.dthb.base.CommonActivity;
import com.android.dthb.service.ItaService;
import com.android.dthb.util.CheckTerm;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.view.MyGridView;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener, radio-group listener and photo-layout delegate, so onClick,
 * onCheckedChanged and onClickNinePhotoItem receive every event from the views wired in initView.
 */
public class TempMonitorReplyActivity extends CommonActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener
        ,BGANinePhotoLayout.Delegate{
    private TextView title_tv;
    private Button back,upload,upload_btn;
    private DatabaseHelper mDbHelper;
    private RadioButton reply_radio_btn,apply_radio_btn,handle_radio_btn;
    /**
     * Holds the active response mode: "100" for reply or inspect, "200" for apply, "300" for
     * handle. It starts at "100" to match the reply radio button that initView checks, and onClick
     * branches on it when upload_btn is pressed.
     */
    private String state = "100";
    private BGANinePhotoLayout mPhotosSnpl;
    private LinearLayout reply_layout,apply_layout,handle_layout,inspect_layout,inspect_result_layout,deal_layout;
    private ImageView reply_image,apply_image,inspect_image,handle_image;
    private CheckBox check_box;
    private TextView security_text,date_text,person_text,leader_text;
    /**
     * Both adapters are rebuilt by printprocess and printinspectresult each time data arrives, not
     * reused.
     */
    private Process_List_Adapter process_adapter;
    private Inspect_Result_List_Adapter inspect_result_adapter;
    private MyListViewForScorllView history_listview,inspect_result_listview;
    /**
     * Check-term entries from CHECK_TERM_LIST, each a map with string values under QID, QTYPE and
     * is_choose. The field is replaced as a whole by the load handler and may become null, and
     * MyAdapter, the grid click listener and the upload loop all read it directly.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    //检查项选择适配器
    private MyAdapter adapter;
    private MyGridView gridview;
    /**
     * person_id and leader_id are filled by onActivityResult and cleared by clearData, and
     * person_id is also cleared when check_box is checked. odept_id comes from the load response
     * and is passed to the approver chooser, while task_id and danger_id come from the launching
     * intent.
     */
    private String task_id,person_id,leader_id,security,close_time,content,person_name,leader_name,odept_id,danger_id,danger_loader_id;
    private List<Map<String, Object>> danger_info_list = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> process_list = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> file_list = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> inspect_result_list = new ArrayList<Map<String, Object>>();
    private RadioGroup radio_group;

    //回复
    private EditText reply_edit,problem_edit,apply_edit,inspect_edit,handle_edit;
    private RelativeLayout person_layout,leader_layout,security_layout;

    //拍照
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;//选择照片
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;//预览照片
    /**
     * Both chooser codes open PersonChooseActivity, which returns the same extras, so the request
     * code is the only thing onActivityResult can use to tell an approver result from a leader
     * result.
     */
    private static final int REQUEST_CODE_PERSON_CHOOSE = 3;//选择批复人
    private static final int REQUEST_CODE_PERSON_CHOOSE2 = 4;//选择请示人员
    /**
     * Marks the return from TempMonitorOverhaulActivity. A RESULT_OK under this code also closes
     * this screen.
     */
    private static final int REQUEST_CODE_DEAL = 5;//处理

    @Override
    protected int getLayoutId() {
        return R.layout.tempmonitorreply;
    }

    @Override
    protected void initView() {
        title_tv = (TextView) bindViewId(R.id.title_text);
        title_tv.setText("请示任务");
        back = (Button) bindViewId(R.id.btn_back);
        upload = (Button) bindViewId(R.id.btn_next);
        // The title bar's right button is shown and relabelled here, and its R.id.btn_next click
        // opens the handling screen instead of submitting anything.
        upload.setVisibility(View.VISIBLE);
        upload.setText("处理");
        problem_edit = (EditText) bindViewId(R.id.problem_edit);
        reply_edit = (EditText) bindViewId(R.id.reply_edit);
        apply_edit = (EditText) bindViewId(R.id.apply_edit);
        inspect_edit = (EditText) bindViewId(R.id.inspect_edit);
        handle_edit = (EditText) bindViewId(R.id.handle_edit);
        person_text = (TextView) bindViewId(R.id.person_text);
        leader_text = (TextView) bindViewId(R.id.leader_text);
        date_text = (TextView) bindViewId(R.id.date_text);
        security_text = (TextView) bindViewId(R.id.security_text);
        reply_image = (ImageView) bindViewId(R.id.reply_image);
        apply_image = (ImageView) bindViewId(R.id.apply_image);
        inspect_image = (ImageView) bindViewId(R.id.inspect_image);
        handle_image = (ImageView) bindViewId(R.id.handle_image);
        check_box = (CheckBox) bindViewId(R.id.check_box);
        radio_group = (RadioGroup) bindViewId(R.id.radio_group);
        reply_radio_btn = (RadioButton) bindViewId(R.id.reply_radio_btn);
        apply_radio_btn = (RadioButton) bindViewId(R.id.apply_radio_btn);
        handle_radio_btn = (RadioButton) bindViewId(R.id.handle_radio_btn);
        inspect_result_layout = (LinearLayout) bindViewId(R.id.inspect_result_layout);
        reply_layout = (LinearLayout) bindViewId(R.id.reply_layout);
        apply_layout = (LinearLayout) bindViewId(R.id.apply_layout);
        handle_layout = (LinearLayout) bindViewId(R.id.handle_layout);
        deal_layout = (LinearLayout) bindViewId(R.id.deal_layout);
        inspect_layout = (LinearLayout) bindViewId(R.id.inspect_layout);
        person_layout = (RelativeLayout) bindViewId(R.id.person_layout);
        leader_layout = (RelativeLayout) bindViewId(R.id.leader_layout);
        security_layout = (RelativeLayout) bindViewId(R.id.security_layout);
        history_listview = (MyListViewForScorllView) bindViewId(R.id.history_listview);
        inspect_result_listview = (MyListViewForScorllView) bindViewId(R.id.inspect_result_listview);
        upload_btn = (Button) bindViewId(R.id.upload_btn);
        mPhotosSnpl = (BGANinePhotoLayout) bindViewId(R.id.snpl_moment_add_photos);
        // Without this delegate, taps on attachment thumbnails would never reach
        // onClickNinePhotoItem.
        mPhotosSnpl.setDelegate(this);
        gridview = (MyGridView) bindViewId(R.id.gridview);
        adapter = new MyAdapter();
        // The adapter is attached before any data exists, and its getCount returns 0 until the
        // load handler replaces list and notifies it.
        gridview.setAdapter(adapter);

        // Handles a tap on a check-term cell in one of two ways, chosen by the entry's QTYPE. A
        // QTYPE of "1" or "2" toggles a group action over the other entries. Any other QTYPE, or
        // none, toggles only the tapped entry's is_choose.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
                // A missing is_choose or QTYPE is read as "0", so entries sent without these keys
                // act as unselected ordinary items.
                String is_choose = "0";
                if (list.get(arg2).get("is_choose") == null) {
                    is_choose = "0";
                } else {
                    is_choose = (String) list.get(arg2).get("is_choose");
                }
                String type = "0";
                if (list.get(arg2).get("QTYPE") == null) {
                    type = "0";
                } else {
                    type = (String) list.get(arg2).get("QTYPE");
                }

                // If the tapped entry has QTYPE "1", it becomes "2" and every entry from index 1
                // to the end gets is_choose "1". Tapping it again turns it back to "1" and sets
                // them all to "0". With four entries, one tap marks indexes 1, 2 and 3. Index 0 is
                // never changed by these loops.
                if ("1".equals(type)) {
                    list.get(arg2).put("QTYPE", "2");
                    for (int k = 1; k < list.size(); k++) {
                        list.get(k).put("is_choose", "1");
                    }
                } else if ("2".equals(type)) {
                    list.get(arg2).put("QTYPE", "1");
                    for (int k = 1; k < list.size(); k++) {
                        list.get(k).put("is_choose", "0");
                    }
                } else {
                    // For an ordinary entry, is_choose flips between "0" and "1". The value stays
                    // a String because the rendering code and the upload loop compare it with "1".
                    if ("1".equals(is_choose)) {
                        list.get(arg2).put("is_choose", "0");
                    } else {
                        list.get(arg2).put("is_choose", "1");
                    }
                }
                // The whole grid is redrawn because a single tap on a group entry can change every
                // other cell.
                adapter.notifyDataSetChanged();
            }
        });

        back.setOnClickListener(this);
        upload.setOnClickListener(this);
        reply_image.setOnClickListener(this);
        apply_image.setOnClickListener(this);
        inspect_image.setOnClickListener(this);
        handle_image.setOnClickListener(this);
        person_layout.setOnClickListener(this);
        leader_layout.setOnClickListener(this);
        security_layout.setOnClickListener(this);
        date_text.setOnClickListener(this);
        check_box.setOnClickListener(this);
        upload_btn.setOnClickListener(this);

        // The listener is registered before setChecked(true). Checking the button inside the group
        // then fires onCheckedChanged, which sets state to "100" and shows only the reply panel at
        // startup.
        radio_group.setOnCheckedChangeListener(this);
        reply_radio_btn.setChecked(true);

        // Both ids are read from the launching intent and are null if the caller did not supply
        // them. getInitData sends danger_id as-is.
        Intent i = getIntent();
        task_id = i.getStringExtra("task_id");
        danger_id = i.getStringExtra("danger_id");
    }

    /**
     * Created as a field on the activity's thread, so the replies from PubCommonServiceImpl are
     * handled where views can be updated. msg.what is the code passed as the last argument to
     * loadData, and msg.obj is the PubData result. Every case first dismisses the progress dialog
     * opened by the matching request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    dissCustomDialog();
                    PubData pubData = (PubData) msg.obj;
                    // The initial load counts as successful only with code "00" and a non-empty
                    // data map. The uploads below instead test for "01".
                    if(pubData.getCode().equals("00") && pubData.getData().size() > 0){
                        odept_id = pubData.getData().get("ODEPT_ID") == null?"":(String) pubData.getData().get("ODEPT_ID");
                        danger_info_list = (List<Map<String, Object>>) pubData.getData().get("DANGER_INFO_LIST");
                        // Only the first row of DANGER_INFO_LIST is used, and a null field becomes
                        // an empty string before it is shown.
                        content = danger_info_list.get(0).get("OCONTENT") == null?"":(String) danger_info_list.get(0).get("OCONTENT");
                        close_time = danger_info_list.get(0).get("OCLOSE_TIME") == null?"":(String) danger_info_list.get(0).get("OCLOSE_TIME");
                        security = danger_info_list.get(0).get("OSECURITY") == null?"":(String) danger_info_list.get(0).get("OSECURITY");
                        danger_loader_id = danger_info_list.get(0).get("ODANGER_LOADER_ID") == null?"":(String) danger_info_list.get(0).get("ODANGER_LOADER_ID");
                        problem_edit.setText(content);
                        date_text.setText(close_time);
                        security_text.setText(security);
                        //处置历史
                        process_list = (List<Map<String, Object>>) pubData.getData().get("PROCESS_LIST");
                        printprocess();
                        //附件
                        file_list = (List<Map<String, Object>>) pubData.getData().get("FILE_LIST");
                        // Each attachment path is appended to a fixed server prefix to form an
                        // image URL, so "a/b.jpg" becomes prefix plus "a/b.jpg". A null path
                        // yields the bare prefix. The photo layout is left unchanged when there
                        // are no attachments.
                        if(file_list != null && file_list.size() > 0){
                            String filepath = "";
                            // This local list shadows the check-term field of the same name, so
                            // building the URL list does not touch the grid's data.
                            ArrayList<String> list = new ArrayList<>();
                            for(int i=0; i<file_list.size(); i++){
                                filepath = file_list.get(i).get("ATTACHMENTPATH") == null?"":(String) file_list.get(i).get("ATTACHMENTPATH");
                                filepath = "https://files.example/" + filepath;
                                list.add(filepath);
                            }
                            mPhotosSnpl.setData(list);
                        }
                        //抽查项
                        list = (List<Map<String, Object>>) pubData.getData().get("CHECK_TERM_LIST");
                        odept_id = pubData.getData().get("ODEPT_ID") == null?"":(String) pubData.getData().get("ODEPT_ID");
                        if (list != null && list.size() > 0) {
                            adapter.notifyDataSetChanged();
                        }
                        inspect_result_list = (List<Map<String, Object>>) pubData.getData().get("INSPECT_RESULT_LIST");
                        System.out.println("inspect_result_list.size>>>>>>>>>>"+(inspect_result_list == null ? 0 : inspect_result_list.size()));
                        // The inspection-results section is shown only when at least one result
                        // row came back, and only then is its adapter created.
                        if(inspect_result_list == null || inspect_result_list.size() == 0){
                            inspect_result_layout.setVisibility(View.GONE);
                        }else{
                            inspect_result_layout.setVisibility(View.VISIBLE);
                            printinspectresult();
                        }
                    }else {
                        showToast("网络异常,获取初始数据失败！");
                    }
                    break;
                // Cases 1 to 4 answer uploadReply, uploadApply, uploadInspect and uploadHandle in
                // that order. On code "01", clearData closes the screen with RESULT_OK. Any other
                // code shows a failure toast and leaves the typed input in place, so the user can
                // submit again.
                case 1:
                    dissCustomDialog();
                    PubData pubData2 = (PubData) msg.obj;
                    if(pubData2.getCode().equals("01")){
                        showToast("提交成功!");
                        clearData();
                    }else{
                        showToast("网络异常，上传失败！");
                    }
                    break;
                case 2:
                    dissCustomDialog();
                    PubData pubData3 = (PubData) msg.obj;
                    if(pubData3.getCode().equals("01")){
                        showToast("提交成功!");
                        clearData();
                    }else{
                        showToast("网络异常，上传失败！");
                    }
                    break;
                case 3:
                    dissCustomDialog();
                    PubData pubData4 = (PubData) msg.obj;
                    if(pubData4.getCode().equals("01")){
                        showToast("提交成功!");
                        clearData();
                    }else{
                        showToast("网络异常，上传失败！");
                    }
                    break;
                case 4:
                    dissCustomDialog();
                    PubData pubData5 = (PubData) msg.obj;
                    if(pubData5.getCode().equals("01")){
                        showToast("提交成功!");
                        clearData();
                    }else{
                        showToast("网络异常，上传失败！");
                    }
                    break;
            }
        }
    };
    
    /**
     * Requests the danger's details, history, attachments, check terms and inspection results by
     * danger_id. The progress dialog stays open until handler case 0 runs.
     */
    private void getInitData() {
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QDANGER_ID", danger_id);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_TEMPMONITOR_PKS.GET_HISTORY_PROCESS");//请示任务初始化
        new PubCommonServiceImpl().loadData(resMap, handler, 0);
    }

    /**
     * onClick calls this only after checking that the reply text is non-empty and an approver was
     * chosen. The reply goes to the task with the chosen person_id, and the answer arrives as what
     * 1.
     */
    private void uploadReply(){
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QTASK_ID", task_id);
        resMap.put("QPERSON_ID", person_id);
        resMap.put("QCONTENT", reply_edit.getText().toString().trim());
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.REPLY_UPLOAD");//批复
        new PubCommonServiceImpl().loadData(resMap, handler, 1);
    }

    /**
     * onClick calls this only after checking for apply text and a chosen leader. leader_id is sent
     * as QHEADER_ID, and the answer arrives as what 2.
     */
    private void uploadApply(){
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QTASK_ID", task_id);
        resMap.put("QTASK_DESC", apply_edit.getText().toString().trim());
        resMap.put("QHEADER_ID", leader_id);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_TEMPMONITOR_PKS.ASSIGN_APPLY");//请示任务上传
        new PubCommonServiceImpl().loadData(resMap, handler, 2);
    }

    /**
     * inspect_term is the comma-joined QID list built in onClick, for example "A,C" when the first
     * and third terms are selected. The answer arrives as what 3.
     */
    private void uploadInspect(String inspect_term){
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QTASK_ID", task_id);
        resMap.put("QINSPECTION_DEMAND", inspect_edit.getText().toString().trim());
        resMap.put("QINSPECTION_TERM", inspect_term);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_TEMPMONITOR_PKS.ASSIGN_TASK_INSPECT_UPLOAD");//指派检化
        new PubCommonServiceImpl().loadData(resMap, handler, 3);
    }

    /**
     * The only check before this call is that handle_edit is not empty. The answer arrives as what
     * 4.
     */
    private void uploadHandle(){
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QTASK_ID", task_id);
        resMap.put("QCONTENT", handle_edit.getText().toString().trim());
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.HANDLE_UPLOAD");//处理
        new PubCommonServiceImpl().loadData(resMap, handler, 4);
    }

    /**
     * Starts the voice service and registers its result receiver before loading data. onDestroy
     * stops the service and unregisters the receiver, so these two steps must stay paired with it.
     */
    @Override
    protected void initData() {
        //语音服务
        Intent i = new Intent(this, ItaService.class);
        startService(i);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.voicesend");//语音识别结果
        registerReceiver(voiceBroadcastReceiver, intentFilter);
        mDbHelper = new DatabaseHelper(this);
        getInitData();
        // The stored user's role type decides whether the handle option is offered. Only role type
        // "40" sees the handle radio button, so for other users state can never become "300" from
        // this screen.
        if("40".equals(mDbHelper.getUserInfo().getRoletype())){
            handle_radio_btn.setVisibility(View.VISIBLE);
        }else{
            handle_radio_btn.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only after a successful upload. It empties the inputs and selections, then sets
     * RESULT_OK so the caller can refresh, and closes the activity.
     */
    @Override
    protected void clearData() {
        reply_edit.setText("");
        apply_edit.setText("");
        inspect_edit.setText("");
        person_id = "";
        person_text.setText("");
        leader_id = "";
        leader_text.setText("");
        handle_edit.setText("");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Each microphone icon broadcasts a request carrying a number, and
            // voiceBroadcastReceiver routes the recognized text by the same number: 118 to reply,
            // 116 to apply, 119 to inspect and 200 to handle. A number changed here must be
            // changed in the receiver too.
            case R.id.reply_image:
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
            case R.id.handle_image:
                Intent intent5 = new Intent();
                intent5.setAction("action.voiceReceive");
                intent5.putExtra("number", 200);
                sendBroadcast(intent5);
                break;
            case R.id.btn_back:
                finish();
                break;
            // The approver chooser is limited to odept_id from the load response. If this is
            // tapped before the load finishes, the extra is null.
            case R.id.person_layout:
                Intent i = new Intent();
                i.putExtra("dept_id", odept_id);
                i.putExtra("type", "000");
                i.putExtra("sqlKey", "DTHB_EQUIPMENT_PKS.GET_EQUIPMENT_PERSONLIST");
                i.putExtra("sqlType", "proc");
                i.setClass(this, PersonChooseActivity.class);
                startActivityForResult(i, REQUEST_CODE_PERSON_CHOOSE);
                break;
            // The leader chooser gets no department, only its own type and procedure key.
            case R.id.leader_layout:
                Intent ii = new Intent();
                ii.putExtra("type", "100");
                ii.putExtra("sqlKey", "DTHB_EQUIPMENT_PKS.GET_CONSULT_PERSONLIST");
                ii.putExtra("sqlType", "proc");
                ii.setClass(this, PersonChooseActivity.class);
                startActivityForResult(ii, REQUEST_CODE_PERSON_CHOOSE2);
                break;
            // Opens the separate handling screen for the same danger. When it returns RESULT_OK,
            // onActivityResult closes this screen as well.
            case R.id.btn_next:
                Intent in = new Intent();
                in.putExtra("danger_id", danger_id);
                in.setClass(this, TempMonitorOverhaulActivity.class);
                startActivityForResult(in, REQUEST_CODE_DEAL);
                break;
            // Switches the reply mode between a plain reply, which needs an approver, and an
            // inspection assignment, which needs check terms. Checking it clears any chosen
            // approver so a stale person_id cannot be submitted. Unchecking keeps the inspection
            // text and term selections.
            case R.id.check_box:
                if(check_box.isChecked()){
                    gridview.setVisibility(View.VISIBLE);
                    person_id = "";
                    person_text.setText("");
                    person_layout.setVisibility(View.GONE);
                    deal_layout.setVisibility(View.GONE);
                    inspect_layout.setVisibility(View.VISIBLE);
                }else{
                    gridview.setVisibility(View.GONE);
                    person_layout.setVisibility(View.VISIBLE);
                    deal_layout.setVisibility(View.VISIBLE);
                    inspect_layout.setVisibility(View.GONE);
                }
                break;
            // The checks run in a fixed order and stop at the first toast: text first, then the
            // person or the selection. Only a fully valid form starts an upload.
            case R.id.upload_btn:
                if("100".equals(state)){
                    if(check_box.isChecked()){
                        // Joins the QIDs of entries whose is_choose is "1", in list order,
                        // skipping the rest. With A chosen, B not chosen and C chosen, the result
                        // is "A,C". QTYPE is not consulted here, and a null list gives an empty
                        // string.
                        String inspect_value = "";
                        for(int j=0; list != null && j<list.size(); j++){
                            String is_choose = "0";
                            if (list.get(j).get("is_choose") == null) {
                                is_choose = "0";
                            } else {
                                is_choose = (String) list.get(j).get("is_choose");
                            }
                            if ("1".equals(is_choose)) {
                                String QID = "";
                                if (list.get(j).get("QID") == null) {
                                    QID = "";
                                } else {
                                    QID = (String) list.get(j).get("QID");
                                }
                                // A comma is added only before the second and later ids. A null
                                // QID adds an empty segment, which still makes the string
                                // non-empty.
                                if(inspect_value.length() > 0){
                                    inspect_value = inspect_value + "," + QID;
                                }else{
                                    inspect_value = QID;
                                }
                            }
                        }
                        // Inspection needs both a requirement text and at least one selected term,
                        // and the text is checked first.
                        if("".equals(inspect_edit.getText().toString().trim())){
                            showToast("请填写检化要求！");
                        }else{
                            if(inspect_value.length() == 0){
                                showToast("请选择检化项！");
                            }else {
                                uploadInspect(inspect_value);
                            }
                        }
                    }else{
                        // A plain reply needs reply text and an approver chosen through the person
                        // chooser.
                        if("".equals(reply_edit.getText().toString().trim())){
                            showToast("请填写批复内容！");
                        }else{
                            if(person_id == null || "".equals(person_id)){
                                showToast("请选择批复人！");
                            }else{
                                uploadReply();
                            }
                        }
                    }
                }else if("200".equals(state)) {
                    // Apply mode needs request text and a leader chosen through the second
                    // chooser.
                    if ("".equals(apply_edit.getText().toString().trim())) {
                        showToast("请填写请示内容！");
                    } else {
                        if (leader_id == null || "".equals(leader_id)) {
                            showToast("请选择请示人员！");
                        } else {
                            uploadApply();
                        }
                    }
                }else{
                    // Any state other than "100" or "200", which in practice means "300", is
                    // treated as handle mode. Only the reason text is required.
                    if("".equals(handle_edit.getText().toString().trim())){
                        showToast("请填写挂起原因！");
                    }else{
                        uploadHandle();
                    }

                }
                break;

        }
    }

    /**
     * Keeps state and the three panels in step, so the panel on screen is always the one
     * upload_btn will validate. check_box and the inspection panel are left as they are.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId){
            case R.id.reply_radio_btn:
                state = "100";
                reply_layout.setVisibility(View.VISIBLE);
                apply_layout.setVisibility(View.GONE);
                handle_layout.setVisibility(View.GONE);
                break;
            case R.id.apply_radio_btn:
                state = "200";
                reply_layout.setVisibility(View.GONE);
                apply_layout.setVisibility(View.VISIBLE);
                handle_layout.setVisibility(View.GONE);
                break;
            case R.id.handle_radio_btn:
                reply_layout.setVisibility(View.GONE);
                apply_layout.setVisibility(View.GONE);
                handle_layout.setVisibility(View.VISIBLE);
                state = "300";
                break;
        }
    }

    /**
     * 点击图片的回调
     */
    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // Any thumbnail tap hands the whole photo layout to photoPreView. The tapped position and
        // model are not used here.
        photoPreView(mPhotosSnpl);
    }

    /**
     * Results other than RESULT_OK are ignored, so backing out of a chooser keeps the earlier
     * selection. A missing name or id extra is stored as an empty string, which the upload checks
     * then treat as not chosen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_PERSON_CHOOSE){
            person_name = data.getStringExtra("person_name") == null?"":data.getStringExtra("person_name");
            person_id = data.getStringExtra("person_id") == null?"":data.getStringExtra("person_id");
            person_text.setText(person_name);
        }else if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_PERSON_CHOOSE2){
            leader_name = data.getStringExtra("person_name") == null?"":data.getStringExtra("person_name");
            leader_id = data.getStringExtra("person_id") == null?"":data.getStringExtra("person_id");
            leader_text.setText(leader_name);
        }else if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_DEAL){
            // Passes the handling screen's success on to this screen's caller and closes this
            // screen too.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Renders the handling history from the activity's process_list field, reading the field on
     * every call, so a replaced list shows after the adapter is set or notified.
     */
    class Process_List_Adapter extends BaseAdapter{

        @Override
        public int getCount() {
            if(process_list == null){
                return 0;
            }else{
                return process_list.size();
            }
        }

        @Override
        public List<Map<String, Object>> getItem(int arg0) {
            return (List) TempMonitorReplyActivity.this.process_list.get(arg0);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(TempMonitorReplyActivity.this);
            ViewHolder vh = null;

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
            // The connector lines of the timeline are hidden only when the history has exactly one
            // entry. Every other row shows both lines.
            if(position == 0){
                if(TempMonitorReplyActivity.this.process_list.size() == 1){
                    vh.line1.setVisibility(View.INVISIBLE);
                    vh.line2.setVisibility(View.INVISIBLE);
                }else{
                    vh.line1.setVisibility(View.VISIBLE);
                    vh.line2.setVisibility(View.VISIBLE);
                }
            }else{
                vh.line1.setVisibility(View.VISIBLE);
                vh.line2.setVisibility(View.VISIBLE);
            }
            // Each field defaults to an empty string when its key is missing or null, so a partial
            // history row still renders.
            String itemname = "";
            String itemtime = "";
            String itemcontent = "";
            String user_role = "";
            String department_name = "";
            if(TempMonitorReplyActivity.this.process_list.get(position).get("OUSER_NAME") == null){
                itemname = "";
            }else{
                itemname = TempMonitorReplyActivity.this.process_list.get(position).get("OUSER_NAME").toString();
            }
            if(TempMonitorReplyActivity.this.process_list.get(position).get("OCREATE_DATE") == null){
                itemtime = "";
            }else{
                itemtime = TempMonitorReplyActivity.this.process_list.get(position).get("OCREATE_DATE").toString();
            }
            if(TempMonitorReplyActivity.this.process_list.get(position).get("OCONTENT") == null){
                itemcontent = "";
            }else{
                itemcontent = TempMonitorReplyActivity.this.process_list.get(position).get("OCONTENT").toString();
            }
            if(TempMonitorReplyActivity.this.process_list.get(position).get("USER_ROLE") == null){
                user_role = "";
            }else{
                user_role = TempMonitorReplyActivity.this.process_list.get(position).get("USER_ROLE").toString();
            }
            if(TempMonitorReplyActivity.this.process_list.get(position).get("ODEPARTMENT_NAME") == null){
                department_name = "";
            }else{
                department_name = TempMonitorReplyActivity.this.process_list.get(position).get("ODEPARTMENT_NAME").toString();
            }

            // The user-role code picks a one-character badge: "40", "30" and "20" each have their
            // own label. Any other code, including an empty one, falls back to the last label.
            if("40".equals(user_role)){
                vh.iv_text.setText("矿");
            }else if("30".equals(user_role)){
                vh.iv_text.setText("厂");
            }else if("20".equals(user_role)){
                vh.iv_text.setText("段");
            }else{
                vh.iv_text.setText("班");
            }
            vh.itemname.setText(itemname);
            vh.itemtime.setText(itemtime);
            vh.itemcontent.setText(itemcontent);
            vh.department_text.setText("部门："+department_name);
            return convertView;
        }
        private class ViewHolder {
            TextView iv_text;
            TextView itemname;
            TextView itemtime;
            TextView itemcontent;
            TextView department_text;
            TextView line1;
            TextView line2;
        }
    }

    /**
     * Builds a fresh adapter each time history arrives, so the list view always reads the current
     * process_list.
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
     * Shows one row per inspection result, each with the inspector, the finish time and a nested
     * grid of measured values.
     */
    class Inspect_Result_List_Adapter extends BaseAdapter{

        @Override
        public int getCount() {
            if(inspect_result_list == null || inspect_result_list.size() == 0){
                return 0;
            }else{
                return inspect_result_list.size();
            }
        }

        @Override
        public List<Map<String, Object>> getItem(int arg0) {
            return (List) inspect_result_list.get(arg0);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(TempMonitorReplyActivity.this);
            Holder vh = null;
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

            String name = "";
            String time = "";
            String result = "";
            if(inspect_result_list.get(position).get("OUSER_NAME") == null){
                name = "";
            }else{
                name = (String) inspect_result_list.get(position).get("OUSER_NAME");
            }
            if(inspect_result_list.get(position).get("OFINISH_TIME") == null){
                time = "";
            }else{
                time = (String) inspect_result_list.get(position).get("OFINISH_TIME");
            }
            if(inspect_result_list.get(position).get("ORESULT") == null){
                result = "";
            }else{
                result = (String) inspect_result_list.get(position).get("ORESULT");
            }
            // ORESULT holds records separated by "#", each as QID, value and state separated by
            // commas. "A,1.2,100#B,3.4,200" gives two entries. A record with fewer than three
            // parts is skipped, and parts after the third are ignored. An empty result splits to
            // one empty record, which is skipped, so the nested grid is empty.
            String[] result_array = result.split("#");
            List<Map<String, Object>> list_temp = new ArrayList<Map<String, Object>>();
            for (String aResult_array : result_array) {
                Map<String, Object> map = new HashMap<>();
                String[] temp = aResult_array.split(",");
                if (temp.length < 3) {
                    continue;
                }
                map.put("QID", temp[0]);
                map.put("QVALUE", temp[1]);
                map.put("QSTATE", temp[2]);
                list_temp.add(map);
            }
            vh.name_text.setText("检化员：" + name);
            vh.time_text.setText("检化时间：" + time);
            // A new ResultAdapter is built on every bind because each row has its own parsed list,
            // and a recycled row view must not keep the previous row's values.
            ResultAdapter resultadapter = new ResultAdapter(list_temp);
            vh.gridview.setAdapter(resultadapter);

            return convertView;
        }

        private class Holder {
            TextView name_text;
            TextView time_text;
            MyGridView gridview;
        }
    }
    
    /**
     * Draws the check-term grid from the activity's list field. The cell's look depends on the
     * entry's QTYPE and is_choose.
     */
    class MyAdapter extends BaseAdapter {
        Holder holder = null;

        @Override
        public int getCount() {
            if (list == null || list.size() == 0) {
                return 0;
            } else {
                return list.size();
            }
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
            LayoutInflater inflater = LayoutInflater.from(TempMonitorReplyActivity.this);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.sampling_item,
                        null);
                holder = new Holder();
                holder.sampling_text = (TextView) convertView
                        .findViewById(R.id.sampling_text);
                holder.choose_image = (ImageView) convertView
                        .findViewById(R.id.choose_image);
                holder.layout = (RelativeLayout) convertView
                        .findViewById(R.id.layout);
                holder.left_line = convertView
                        .findViewById(R.id.left_line);
                holder.right_line = convertView
                        .findViewById(R.id.right_line);
                holder.top_line = convertView
                        .findViewById(R.id.top_line);
                holder.bottom_line = convertView
                        .findViewById(R.id.bottom_line);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            String is_choose = "0";
            if (list.get(position).get("is_choose") == null) {
                is_choose = "0";
            } else {
                is_choose = (String) list.get(position).get("is_choose");
            }
            String QID = "";
            if (list.get(position).get("QID") == null) {
                QID = "";
            } else {
                QID = (String) list.get(position).get("QID");
            }
            // Cells show the term name looked up from QID through CheckTerm, not the raw id.
            String QName = CheckTerm.GetTermName(QID);
            String type = "0";
            if (list.get(position).get("QTYPE") == null) {
                type = "0";
            } else {
                type = (String) list.get(position).get("QTYPE");
            }

            holder.sampling_text.setText(QName);
            // QTYPE takes precedence over is_choose. A "1" entry is drawn as a bordered white
            // cell, a "2" entry as highlighted and borderless, a chosen ordinary entry as
            // highlighted with the check image, and any other entry as a plain bordered cell.
            if ("1".equals(type)) {
                holder.choose_image.setVisibility(View.GONE);
                holder.sampling_text.setTextColor(Color.parseColor("#666666"));
                holder.layout.setBackgroundColor(getResources().getColor(
                        R.color.white));
                holder.left_line.setVisibility(View.VISIBLE);
                holder.top_line.setVisibility(View.VISIBLE);
                holder.bottom_line.setVisibility(View.VISIBLE);
                // A QTYPE "1" entry gets a right border only when it is the sole entry, so the
                // grid's outer edge is closed.
                if (list.size() == 1) {
                    holder.right_line.setVisibility(View.VISIBLE);
                } else {
                    holder.right_line.setVisibility(View.GONE);
                }
            } else if ("2".equals(type)) {
                holder.choose_image.setVisibility(View.GONE);
                holder.sampling_text.setTextColor(Color.parseColor("#1e96f2"));
                holder.layout
                        .setBackgroundResource(R.drawable.shape_white_nocorner);
                holder.left_line.setVisibility(View.GONE);
                holder.right_line.setVisibility(View.GONE);
                holder.top_line.setVisibility(View.GONE);
                holder.bottom_line.setVisibility(View.GONE);
            } else if ("1".equals(is_choose)) {
                holder.choose_image.setVisibility(View.VISIBLE);
                holder.sampling_text.setTextColor(Color.parseColor("#1e96f2"));
                holder.layout
                        .setBackgroundResource(R.drawable.shape_white_nocorner);
                holder.left_line.setVisibility(View.GONE);
                holder.right_line.setVisibility(View.GONE);
                holder.top_line.setVisibility(View.GONE);
                holder.bottom_line.setVisibility(View.GONE);
            } else {
                holder.choose_image.setVisibility(View.GONE);
                holder.sampling_text.setTextColor(Color.parseColor("#000000"));
                holder.layout.setBackgroundColor(getResources().getColor(
                        R.color.white));
                holder.left_line.setVisibility(View.VISIBLE);
                holder.right_line.setVisibility(View.GONE);
                holder.top_line.setVisibility(View.VISIBLE);
                holder.bottom_line.setVisibility(View.VISIBLE);
                // Plain cells draw a right border at every sixth position (0-based 5, 11, 17 and
                // so on) and at the last position. In a list of eight, positions 5 and 7 get it.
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
            View left_line;
            View right_line;
            View top_line;
            View bottom_line;
        }

    }

    /**
     * Shows the value entries parsed from one ORESULT string, with each term name next to its
     * measured value.
     */
    class ResultAdapter extends BaseAdapter {
        private List<Map<String, Object>> list;
        public ResultAdapter(List<Map<String, Object>> list) {
            this.list = list;
        }
        @Override
        public int getCount(){
            System.out.println("size>>>>>>>>>>"+list.size());
            if(list == null || list.size() == 0){
                return 0;
            }else{
                return list.size();
            }
        }

        @Override
        public Object getItem(int position){
            return null;
        }

        @Override
        public long getItemId(int position){
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            LayoutInflater inflater = LayoutInflater.from(TempMonitorReplyActivity.this);
            Result_Holder vh = null;
            if (convertView == null)
            {
                vh = new Result_Holder();
                convertView = inflater.inflate(R.layout.inspect_result_item2, null);
                vh.name_text = (TextView) convertView.findViewById(R.id.name_text);
                vh.value_text = (TextView) convertView.findViewById(R.id.value_text);
                convertView.setTag(vh);
            }
            else
            {
                vh = (Result_Holder) convertView.getTag();
            }

            String value = "";
            String name = "";
            String state = "";
            if(list.get(position).get("QVALUE") == null){
                value = "";
            }else{
                value = (String) list.get(position).get("QVALUE");
            }
            if(list.get(position).get("QID") == null){
                name = "";
            }else{
                name = (String) list.get(position).get("QID");
            }
            if(list.get(position).get("QSTATE") == null){
                state = "";
            }else{
                state = (String) list.get(position).get("QSTATE");
            }
            // The stored QID is swapped for its display name before binding. The parsed QSTATE
            // decides the value's color.
            name = CheckTerm.GetTermName(name);

            vh.name_text.setText(name);
            vh.value_text.setText(value);

            // A state of "200" shows the value in opaque red, and any other state, including an
            // empty one, shows it in opaque green.
            if("200".equals(state)){
                vh.value_text.setTextColor(0xffff0000);
            }else {
                vh.value_text.setTextColor(0xff00ff00);
            }
            return convertView;
        }

        class Result_Holder
        {
            private TextView name_text,value_text;
        }
    }

    /**
     * Undoes what initData set up: the voice service is stopped and the receiver registered there
     * is unregistered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //停止语音服务
        Intent i = new Intent(this, ItaService.class);
        stopService(i);
        unregisterReceiver(voiceBroadcastReceiver);
    }

    /**
     * Appends recognized speech to the field whose number matches the one sent by the microphone
     * icons, so repeated dictation builds up text rather than replacing it. A missing number
     * defaults to 1, which matches no field, and the broadcast is ignored.
     */
    private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.voicesend")){
                int flag = intent.getIntExtra("number", 1);
                String msg = intent.getStringExtra("msg");
                if(flag == 118){
                    reply_edit.setText(reply_edit.getText().toString()+msg);
                }else if(flag == 116){
                    apply_edit.setText(apply_edit.getText().toString()+msg);
                }else if(flag == 119){
                    inspect_edit.setText(inspect_edit.getText().toString()+msg);
                }else if(flag == 200){
                    handle_edit.setText(handle_edit.getText().toString()+msg);
                }
            }
        }
    };
}
