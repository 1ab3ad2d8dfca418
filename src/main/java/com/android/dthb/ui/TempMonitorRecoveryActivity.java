/*
 * Shows a suspended task that is waiting to be resumed and lets the user either send a reply to a
 * chosen person or request an inspection on selected check items. initData starts a service,
 * registers a voice-text receiver and fires two queries: the hazard history and the suspended-task
 * details. Their results, and those of the two submit calls, come back through the handler's what
 * codes 0 to 3 and fill the fields and lists that the inner adapters read. The adapters keep no
 * data of their own and read the activity's lists directly. A successful submit, or a successful
 * result from the overhaul screen, finishes with RESULT_OK.
 */
package com.android.dthb.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.android.dtaq.ui.R;
import com.android.dthb.base.CommonActivity;
import com.android.dthb.service.ItaService;
import com.android.dthb.util.CheckTerm;
import com.android.dthb.util.CommonUpLoadDocUtil;
import com.android.dxtk.entity.Picture;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.PubDataList;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.view.MyGridView;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for every button and layout bound in initView. It is also the
 * delegate for both photo grids: the sortable grid for local photos the user adds, and the
 * read-only grid for photos already stored with the task.
 */
public class TempMonitorRecoveryActivity extends CommonActivity implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate, BGANinePhotoLayout.Delegate{
    private Button back;
    private TextView title_tv;
    private Button upload;
    private EditText problem_edit;
    private EditText reply_edit;
    private EditText inspect_edit;
    private TextView person_text;
    private TextView date_text;
    private EditText handle_reason_edit;
    private TextView security_text;
    private TextView handle_time_text;
    private ImageView reply_image;
    private ImageView inspect_image;
    private CheckBox check_box;
    private LinearLayout inspect_result_layout;
    private LinearLayout reply_layout;   //批复布局
    private LinearLayout deal_layout;   //处理布局
    private LinearLayout inspect_layout;
    private MyGridView gridview;
    private RelativeLayout person_layout;
    private RelativeLayout leader_layout;
    private RelativeLayout security_layout;
    private Button upload_btn;
    private MyAdapter adapter;
    //选择相片
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    //相片预览
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;
    //选人控件
    private static final int REQUEST_CODE_PERSON_CHOOSE = 3;
    //处理返回值
    private static final int REQUEST_CODE_DEAL = 5;

    //照片九宫格控件
    private BGANinePhotoLayout mPhotosSnpl;
    /**
     * Editable grid of local photos, capped at nine items in initView; the picker is only allowed
     * to fill the slots that are still free.
     */
    private BGASortableNinePhotoLayout locPhotosSnpl;
    /**
     * Created once in initData from the inherited mRootHandler. After a successful reply it is
     * handed to commitDocumentData, together with the local photo paths.
     */
    private CommonUpLoadDocUtil mMyLoadPicUtil = null;
    /**
     * After each pick or preview, this points at the list returned by locPhotosSnpl.getData(). A
     * non-empty list is what makes the reply success path upload photos before the screen closes.
     */
    private ArrayList<String> mZipPicFromLocal = new ArrayList<>();
    /**
     * 相片压缩包
     */
    private List<Picture> message = new ArrayList<>();

    /**
     * Check-term items shown in the selection grid. Each map carries QID, an optional QTYPE ("1"
     * or "2" marks the select-all item) and an is_choose flag of "1" or "0" that only this screen
     * writes.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    private List<Map<String, Object>> danger_info_list = new ArrayList<>();
    /**
     * History entries for the process list. They are replaced on every successful initial load and
     * read by Process_List_Adapter at render time.
     */
    private List<Map<String, Object>> process_list = new ArrayList<>();
    private List<Map<String, Object>> file_list = new ArrayList<>();
    private List<Map<String, Object>> inspect_result_list = new ArrayList<>();

    private MyListViewForScorllView history_listview;
    private MyListViewForScorllView inspect_result_listview;
    private String content;
    private String close_time;
    private String security;
    private String person_name;
    /**
     * Id of the reply recipient, set from the person picker. It is cleared when inspection mode is
     * switched on and again in clearData; uploadReply refuses to run while it is null or empty.
     */
    private String person_id;
    private String task_id;
    private String danger_id;   //危险项id
    /**
     * Department id from the initial load, passed to the person picker. It stays null until a what
     * 0 result with code "00" has arrived.
     */
    private String odept_id;
    private String danger_loader_id;   //限期整改负责人id

    private DatabaseHelper mDbHelper;

    private Process_List_Adapter process_adapter;
    private Inspect_Result_List_Adapter inspect_result_adapter;


    /**
     * One handler serves all four requests. The tag passed to loadData or loadDataList picks the
     * branch: 0 for the history load, 1 for the reply, 2 for the inspection, 3 for the
     * suspended-task info.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // History load result. Code "00" with a non-empty data map fills the text fields
                // from the first DANGER_INFO_LIST entry, then fills the process list, the stored
                // photos, the check terms and the inspection results, in that order.
                case 0: {
                    dissCustomDialog();
                    PubData pubData = (PubData) msg.obj;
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
                        //处理过程列表
                        process_list = (List<Map<String, Object>>) pubData.getData().get("PROCESS_LIST");
                        printprocess();
                        //处理过程文档列表
                        file_list = (List<Map<String, Object>>) pubData.getData().get("FILE_LIST");
                        // Stored attachments are only pushed to the read-only grid when at least
                        // one exists; otherwise the grid keeps whatever it held before.
                        if (file_list != null && file_list.size() > 0) {
                            ArrayList<String> picPaths = new ArrayList<>();
                            String path;
                            for (int i = 0; i < file_list.size(); i++) {
                                if (file_list.get(i).get("ATTACHMENTPATH") == null) {
                                    path = "";
                                } else {
                                    path = (String) file_list.get(i).get("ATTACHMENTPATH");
                                }
                                // Every ATTACHMENTPATH is turned into a full URL by prefixing a
                                // fixed base. A null path becomes the base alone, so there is
                                // still one grid entry per file row.
                                path = "https://pictures.example/" + path;
                                picPaths.add(path);
                            }
                            mPhotosSnpl.setData(picPaths);
                        }
                        //检化项列表
                        list = (List<Map<String, Object>>) pubData.getData().get("CHECK_TERM_LIST");
                        odept_id = pubData.getData().get("ODEPT_ID") == null ? "" : (String) pubData.getData().get("ODEPT_ID");
                        // MyAdapter reads the list field itself, so reassigning the field is
                        // enough to change its data source. The refresh is only requested when the
                        // new list has items.
                        if (list != null && list.size() > 0) {
                            adapter.notifyDataSetChanged();
                        }
                        //检化结果列表
                        inspect_result_list = (List<Map<String, Object>>) pubData.getData().get("INSPECT_RESULT_LIST");
                        System.out.println("inspect_result_list.size>>>>>>>>>>" + (inspect_result_list == null ? 0 : inspect_result_list.size()));
                        // The whole inspection-result section is hidden when the list is null or
                        // empty. The adapter is only built and attached when there is something to
                        // show.
                        if (inspect_result_list == null || inspect_result_list.size() == 0) {
                            inspect_result_layout.setVisibility(View.GONE);
                        } else {
                            inspect_result_layout.setVisibility(View.VISIBLE);
                            printinspectresult();
                        }

                    } else {
                        showToast("网络异常,获取初始数据失败！");
                    }

                    break;
                }

                // Reply result, where code "01" means success. If local photos were picked, they
                // are uploaded against task_id through commitDocumentData. Otherwise clearData
                // runs at once, which also finishes the activity.
                case 1: {
                    dissCustomDialog();
                    PubData pubData = (PubData) msg.obj;
                    if (pubData.getCode().equals("01")) {
                        showToast("提交成功!");
                        // Photos are only sent after the reply itself has been accepted, so a
                        // failed reply never uploads orphan files.
                        if (mZipPicFromLocal.size() > 0) {

                            commitDocumentData(mMyLoadPicUtil, mZipPicFromLocal, task_id, message, mDbHelper);

                        } else {
                            clearData();
                        }
                    } else {
                        showToast("网络异常，上传失败！");
                        return;
                    }
                    break;
                }

                // Inspection result. Unlike the reply branch, a success goes straight to
                // clearData; picked photos are not uploaded on this path.
                case 2: {
                    dissCustomDialog();
                    PubData pubData = (PubData) msg.obj;
                    if (pubData.getCode().equals("01")) {
                        showToast("提交成功!");
                        clearData();
                    } else {
                        showToast("网络异常，上传失败！");
                        return;
                    }
                    break;
                }

                // Suspended-task info. Only the first row is used, for the creation time and the
                // task description. A null result, a code other than "00" or an empty row list
                // blanks both fields.
                case 3: {
                    PubDataList pubData = (PubDataList) msg.obj;
                    if (pubData != null && "00".equals(pubData.getCode())) {
                        if (pubData.getData() != null && !pubData.getData().isEmpty()) {
                            String create_time, task_desc;
                            create_time = pubData.getData().get(0).get("OCEATE_TIME") == null ? "" : (String) pubData.getData().get(0).get("OCEATE_TIME");
                            task_desc = pubData.getData().get(0).get("TASK_DESC") == null ? "" : (String) pubData.getData().get(0).get("TASK_DESC");
                            handle_time_text.setText(create_time);
                            handle_reason_edit.setText(task_desc);

                        } else {
                            handle_time_text.setText("");
                            handle_reason_edit.setText("");
                        }
                    } else {
                        handle_time_text.setText("");
                        handle_reason_edit.setText("");
                    }
                    break;
                }

            }

        }
    };



    /**
     * Receives text from the voice broadcasts. The number extra, which defaults to 1, must be 118
     * or 119 to match one of the request codes sent from onClick; any other value is ignored.
     */
    private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.voicesend")) {
                int flag = intent.getIntExtra("number", 1);
                String msg = intent.getStringExtra("msg");
                // 118 appends to the reply text and 119 appends to the inspection text. The new
                // text is added after what is already there, so several dictations build up in one
                // field.
                if (flag == 118) {
                    reply_edit.setText(reply_edit.getText().toString() + msg);
                } else if (flag == 119) {
                    inspect_edit.setText(inspect_edit.getText().toString() + msg);
                }
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.tempmonitorrecovery;
    }

    /**
     * Binds the views and sets up the two photo grids: one in view mode and one in sortable add
     * mode with a nine-item cap. It also wires the check-term grid and reads task_id and danger_id
     * from the launching intent, which the later requests depend on.
     */
    @Override
    protected void initView() {
        title_tv = (TextView) bindViewId(R.id.title_text);
        title_tv.setText("挂起任务待恢复");
        back = (Button) bindViewId(R.id.btn_back);
        upload = (Button) bindViewId(R.id.btn_next);
        upload.setVisibility(View.VISIBLE);
        upload.setText("处理");
        problem_edit = (EditText) bindViewId(R.id.problem_edit);
        reply_edit = (EditText) bindViewId(R.id.reply_edit);
        inspect_edit = (EditText) bindViewId(R.id.inspect_edit);
        person_text = (TextView) bindViewId(R.id.person_text);
        date_text = (TextView) bindViewId(R.id.date_text);
        handle_reason_edit = (EditText) bindViewId(R.id.handle_reason_edit);
        security_text = (TextView) bindViewId(R.id.security_text);
        handle_time_text = (TextView) bindViewId(R.id.handle_time_text);
        reply_image = (ImageView) bindViewId(R.id.reply_image);
        inspect_image = (ImageView) bindViewId(R.id.inspect_image);
        check_box = (CheckBox) bindViewId(R.id.check_box);
        inspect_result_layout = (LinearLayout) bindViewId(R.id.inspect_result_layout);
        reply_layout = (LinearLayout) bindViewId(R.id.reply_layout);
        deal_layout = (LinearLayout) bindViewId(R.id.deal_layout);
        inspect_layout = (LinearLayout) bindViewId(R.id.inspect_layout);
        person_layout = (RelativeLayout) bindViewId(R.id.person_layout);
        leader_layout = (RelativeLayout) bindViewId(R.id.leader_layout);
        security_layout = (RelativeLayout) bindViewId(R.id.security_layout);
        history_listview = (MyListViewForScorllView) bindViewId(R.id.history_listview);
        inspect_result_listview = (MyListViewForScorllView) bindViewId(R.id.inspect_result_listview);
        upload_btn = (Button) bindViewId(R.id.upload_btn);
        //查看模式
        mPhotosSnpl = (BGANinePhotoLayout) bindViewId(R.id.snpl_moment_photos);
        mPhotosSnpl.setDelegate(this);
        //照片选择模式
        locPhotosSnpl = (BGASortableNinePhotoLayout) bindViewId(R.id.snpl_moment_add_photos);
        locPhotosSnpl.setMaxItemCount(9);
        locPhotosSnpl.setEditable(true);
        locPhotosSnpl.setSortable(true);
        locPhotosSnpl.setPlusEnable(true);
        locPhotosSnpl.setDelegate(this);
        gridview = (MyGridView) bindViewId(R.id.gridview);
        adapter = new MyAdapter();
        gridview.setAdapter(adapter);
        // Toggles selection in the check-term grid and then redraws it. The select-all item flips
        // its QTYPE between "1" and "2" and sets is_choose on every item from index 1 onward, so
        // it is expected to sit at index 0.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String is_choose = list.get(position).get("is_choose") == null ? "0" : (String) list.get(position).get("is_choose");
                String type = list.get(position).get("QTYPE") == null ? "0" : (String) list.get(position).get("QTYPE");
                // Example with four items, where item 0 has QTYPE "1": tapping it sets QTYPE to
                // "2" and items 1 to 3 to is_choose "1". Tapping it again sets QTYPE back to "1"
                // and clears those three.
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
                    // A plain item only flips its own flag. The select-all item's QTYPE is not
                    // updated here, so it can read "2" while some items are unselected.
                    if ("1".equals(is_choose)) {  //选中切换为未选中状态
                        list.get(position).put("is_choose", "0");
                    } else {   //未选中切换为选中状态

                        list.get(position).put("is_choose", "1");
                    }
                }


                adapter.notifyDataSetChanged();
            }
        });
        back.setOnClickListener(this);
        upload.setOnClickListener(this);
        reply_image.setOnClickListener(this);
        inspect_image.setOnClickListener(this);
        person_layout.setOnClickListener(this);
        leader_layout.setOnClickListener(this);
        security_layout.setOnClickListener(this);
        date_text.setOnClickListener(this);
        check_box.setOnClickListener(this);
        upload_btn.setOnClickListener(this);
        // task_id keys the suspended-task query and both submits; danger_id keys the history query
        // and is passed on to the overhaul screen.
        Intent i = getIntent();
        task_id = i.getStringExtra("task_id");
        danger_id = i.getStringExtra("danger_id");

    }

    //获取数据
    private void getInitData() {
        // Shows the progress dialog, which the what 0 branch dismisses. The procedure is looked up
        // by sqlKey, with QDANGER_ID as its only parameter.
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QDANGER_ID", danger_id);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_TEMPMONITOR_PKS.GET_HISTORY_PROCESS");
        new PubCommonServiceImpl().loadData(resMap, handler, 0);
    }

    //挂起任务信息
    private void gethanginfo() {
        // Runs without a progress dialog, and the what 3 branch does not dismiss one. It returns a
        // row list rather than a single data map.
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QTASK_ID", task_id);
        resMap.put("sqlType", "sql");
        resMap.put("sqlKey", "sql_get_taskinfo_client");
        new PubCommonServiceImpl().loadDataList(resMap, handler, 3);

    }

    //批复
    private void uploadReply() {
        // Sends the trimmed reply text and the chosen person for this task. onClick has already
        // checked that both are present.
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QTASK_ID", task_id);
        resMap.put("QPERSON_ID", person_id);
        resMap.put("QCONTENT", reply_edit.getText().toString().trim());
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.HANGRECOVERY");
        new PubCommonServiceImpl().loadData(resMap, handler, 1);
    }

    //检化
    private void uploadInspect(String inspect_term) {
        // inspect_term is the comma-joined QID string built in onClick. The trimmed requirement
        // text goes in QINSPECTION_DEMAND.
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QTASK_ID", task_id);
        resMap.put("QINSPECTION_DEMAND", inspect_edit.getText().toString().trim());
        resMap.put("QINSPECTION_TERM", inspect_term);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_TEMPMONITOR_PKS.ASSIGN_TASK_INSPECT_UPLOAD");
        new PubCommonServiceImpl().loadData(resMap, handler, 2);

    }


    /**
     * The service start and the receiver registration here are undone in onDestroy. Both network
     * queries are launched together, and their replies may arrive in either order.
     */
    @Override
    protected void initData() {
        //启动录音service
        Intent i = new Intent(this, ItaService.class);
        startService(i);
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.voicesend");
        // Only action.voicesend is listened for. The image buttons send the other action,
        // action.voiceReceive, to start a dictation.
        registerReceiver(voiceBroadcastReceiver, intentFilter);

        mDbHelper = new DatabaseHelper(this);
        // Kept across calls: the utility is only fetched the first time.
        if (mMyLoadPicUtil == null) {
            mMyLoadPicUtil = CommonUpLoadDocUtil.getInstance(mRootHandler, this);
        }
        getInitData();
        gethanginfo();
    }

    /**
     * 清除数据
     */
    @Override
    protected void clearData() {
        // Resets the reply inputs and then closes the screen with RESULT_OK. Both submit success
        // paths end here, unless the reply path goes to the photo upload first.
        reply_edit.setText("");
        inspect_edit.setText("");
        person_id = "";
        person_text.setText("");
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Handles back, the overhaul screen, the mode switch, the two dictation buttons, the person
     * picker and the submit button. The leader_layout, security_layout and date_text views are
     * also registered as listeners but have no case of their own.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:  //返回到主页面
                finish();
                break;
            // Opens the overhaul screen for this hazard. A RESULT_OK from it, seen in
            // onActivityResult, finishes this screen as well.
            case R.id.btn_next:  //处理
                Intent nextIntent = new Intent();
                nextIntent.putExtra("danger_id", danger_id);
                nextIntent.setClass(this, TempMonitorOverhaulActivity.class);
                startActivityForResult(nextIntent, REQUEST_CODE_DEAL);
                break;
            case R.id.check_box:  //是否检化

                // Checked means inspection mode: the check-term grid and the inspection inputs are
                // shown, and the reply person is cleared. Unchecking restores the reply inputs but
                // does not bring back the cleared person, so a new one must be picked.
                if (check_box.isChecked()) {  //检化
                    gridview.setVisibility(View.VISIBLE);
                    person_id = "";
                    person_text.setText("");
                    person_layout.setVisibility(View.GONE);
                    deal_layout.setVisibility(View.GONE);
                    inspect_layout.setVisibility(View.VISIBLE);
                } else {    //不检化
                    gridview.setVisibility(View.GONE);
                    person_layout.setVisibility(View.VISIBLE);
                    deal_layout.setVisibility(View.VISIBLE);
                    inspect_layout.setVisibility(View.GONE);
                }
                break;
            // Asks for dictation with number 119, so returned text lands in the inspection field;
            // reply_image does the same with 118 for the reply field.
            case R.id.inspect_image:   //检化要求语音
                Intent voiceIntent = new Intent();
                voiceIntent.setAction("action.voiceReceive");
                voiceIntent.putExtra("number", 119);
                sendBroadcast(voiceIntent);
                break;

            case R.id.person_layout:
                //批复人
                Intent i = new Intent();
                // Scopes the person list to the department from the initial load, through the proc
                // named in sqlKey.
                i.putExtra("dept_id", odept_id);
                i.putExtra("type", "000");
                i.putExtra("sqlKey", "DTHB_EQUIPMENT_PKS.GET_EQUIPMENT_PERSONLIST");
                i.putExtra("sqlType", "proc");
                i.setClass(this, PersonChooseActivity.class);
                startActivityForResult(i, REQUEST_CODE_PERSON_CHOOSE);
                break;
            case R.id.reply_image:  //批复录音
                Intent voiceIntent2 = new Intent();
                voiceIntent2.setAction("action.voiceReceive");
                voiceIntent2.putExtra("number", 118);
                sendBroadcast(voiceIntent2);
                break;
            case R.id.upload_btn://上报
                // The submit path follows the checkbox: checked validates and sends an inspection,
                // unchecked validates and sends a reply.
                if (check_box.isChecked()) {    //检化
                    //检化上传
                    String inspect_value = "";

                    // Joins the QIDs of all items flagged "1" with commas, in list order. For
                    // example, if items with QIDs 7 and 9 are chosen the result is "7,9"; a chosen
                    // item with no QID adds an empty entry.
                    for (int j = 0; j < list.size(); j++) {
                        String choose = list.get(j).get("is_choose") == null ? "0" : (String) list.get(j).get("is_choose");//1为选中
                        if ("1".equals(choose)) {
                            String id = list.get(j).get("QID") == null ? "" : (String) list.get(j).get("QID");
                            if (inspect_value.length() > 0) {
                                inspect_value = inspect_value + "," + id;//用,拼接数据
                            } else {
                                inspect_value = id;//第一次拼接数据
                            }
                        }
                    }
                    // The requirement text is checked before the selection, so with both missing
                    // the user is only told about the text.
                    if ("".equals(inspect_edit.getText().toString().trim())) {
                        showToast("请填写检化要求！");
                        return;
                    }
                    if (inspect_value.length() == 0) {
                        showToast("请选择检化项！");
                        return;
                    }
                    uploadInspect(inspect_value);

                } else {   //批复
                    //批复上传
                    if ("".equals(reply_edit.getText().toString().trim())) {
                        showToast("请填写批复内容！");
                        return;
                    }
                    // A reply needs non-empty text and a picked person. Either being missing shows
                    // a toast and sends nothing.
                    if (person_id == null || "".equals(person_id)) {
                        showToast("请选择批复人！");
                        return;
                    }
                    uploadReply();
                }

                break;

        }
    }


    /**
     * 照片回调
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // The plus cell of the editable grid opens the picker for the remaining slots.
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        locPhotosSnpl.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Previews the editable grid's photos starting at the tapped one. The preview's selection
        // comes back under REQUEST_CODE_PHOTO_PREVIEW and replaces the grid data.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, locPhotosSnpl.getMaxItemCount(), models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // Taps on stored photos open the inherited preview for the read-only grid.
        photoPreView(mPhotosSnpl);
    }

    //选择照片(先拍照再选取)
    private void choicePhotoWrapper() {
        // Passes the free slot count as the picker's limit. For example, with three photos already
        // added, 9 minus 3 leaves six more allowed.
        File takePhotoDir = new File(Config.FILEPATH);

        startActivityForResult(BGAPhotoPickerActivity.newIntent(this, takePhotoDir, locPhotosSnpl.getMaxItemCount() - locPhotosSnpl.getItemCount(), null, false), REQUEST_CODE_CHOOSE_PHOTO);

    }

    /**
     * Routes each returning screen by its request code. The person, pick and overhaul branches act
     * only on RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {    //拍照返回
            locPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));
            ArrayList<String> mPicListFromLocal = locPhotosSnpl.getData();
            // Points the upload list at the grid's current data, so later edits through the grid
            // are reflected when a reply succeeds.
            mZipPicFromLocal = mPicListFromLocal;

        } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {    //图片预览返回
            // Replaces the grid with whatever the preview screen reports as selected, which may
            // drop photos the user deselected there.
            locPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
            ArrayList<String> mPicListFromLocal = locPhotosSnpl.getData();
            mZipPicFromLocal = mPicListFromLocal;
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PERSON_CHOOSE) {  //选人控件返回
            // A missing name or id becomes an empty string, which makes the reply validation ask
            // for a person again.
            person_name = data.getStringExtra("person_name") == null ? "" : data.getStringExtra("person_name");
            person_id = data.getStringExtra("person_id") == null ? "" : data.getStringExtra("person_id");
            person_text.setText(person_name);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_DEAL) {
            // Passes the overhaul screen's success back to this screen's caller and closes.
            setResult(RESULT_OK);
            finish();
        }
    }


    /**
     * A fresh adapter is set on every successful load; it reads process_list directly.
     */
    private void printprocess() {
        process_adapter = new Process_List_Adapter();
        history_listview.setAdapter(process_adapter);
    }


    private void printinspectresult() {
        inspect_result_adapter = new Inspect_Result_List_Adapter();
        inspect_result_listview.setAdapter(inspect_result_adapter);
    }


    //处理过程列表适配器
    class Process_List_Adapter extends BaseAdapter {
        /**
         * Renders one history entry per process_list row, with user name, time, content,
         * department and a one-character role badge.
         */
        public Process_List_Adapter() {
        }

        @Override
        public int getCount() {
            if (process_list == null) {
                return 0;
            } else {
                return process_list.size();
            }
        }

        @Override
        public List<Map<String, Object>> getItem(int position) {
            return (List) process_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            LayoutInflater inflater = LayoutInflater.from(TempMonitorRecoveryActivity.this);
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = inflater.inflate(R.layout.process_list_item, null);
                vh.iv_text = (TextView) convertView.findViewById(R.id.iv_text);
                vh.itemname = (TextView) convertView.findViewById(R.id.itemname);
                vh.itemtime = (TextView) convertView.findViewById(R.id.itemtime);
                vh.itemcontent = (TextView) convertView.findViewById(R.id.itemcontent);
                vh.department_text = (TextView) convertView.findViewById(R.id.department_text);
                vh.line1 = (TextView) convertView.findViewById(com.qmuiteam.qmui.R.id.line1);
                vh.line2 = (TextView) convertView.findViewById(R.id.line2);
                convertView.setTag(vh);

            } else {
                vh = (ViewHolder) convertView.getTag();

            }
            // The connector lines are hidden only when the history has exactly one entry; with two
            // or more entries every row shows both lines.
            if (position == 0 && process_list.size() == 1) {
                vh.line1.setVisibility(View.INVISIBLE);
                vh.line2.setVisibility(View.INVISIBLE);
            } else {
                vh.line1.setVisibility(View.VISIBLE);
                vh.line2.setVisibility(View.VISIBLE);
            }
            String itemname, itemtime, itemcontent, user_role, department_name;
            itemname = process_list.get(position).get("OUSER_NAME") == null ? "" : process_list.get(position).get("OUSER_NAME").toString();
            itemtime = process_list.get(position).get("OCREATE_DATE") == null ? "" : process_list.get(position).get("OCREATE_DATE").toString();
            itemcontent = process_list.get(position).get("OCONTENT") == null ? "" : process_list.get(position).get("OCONTENT").toString();
            user_role = process_list.get(position).get("USER_ROLE") == null ? "" : process_list.get(position).get("USER_ROLE").toString();
            department_name = process_list.get(position).get("ODEPARTMENT_NAME") == null ? "" : process_list.get(position).get("ODEPARTMENT_NAME").toString();
            // Role codes 40, 30 and 20 each get their own badge character, and any other code,
            // including a missing one, falls through to a fourth.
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
            TextView itemname, itemtime, itemcontent, iv_text, department_text;
            TextView line1, line2;
        }

    }

    //检化结果列表适配器
    class Inspect_Result_List_Adapter extends BaseAdapter {
        public Inspect_Result_List_Adapter() {
        }

        /**
         * Renders one block per inspection result: inspector name, finish time and a nested grid
         * of measured values.
         */
        @Override
        public int getCount() {
            if (inspect_result_list == null || inspect_result_list.size() == 0) {
                return 0;
            } else {
                return inspect_result_list.size();
            }
        }

        @Override
        public List<Map<String, Object>> getItem(int position) {
            return (List) inspect_result_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder vh;
            LayoutInflater inflater = LayoutInflater.from(TempMonitorRecoveryActivity.this);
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
            String name, time, value;
            name = inspect_result_list.get(position).get("OUSER_NAME") == null ? "" : (String) inspect_result_list.get(position).get("OUSER_NAME");
            time = inspect_result_list.get(position).get("OFINISH_TIME") == null ? "" : (String) inspect_result_list.get(position).get("OFINISH_TIME");
            value = inspect_result_list.get(position).get("ORESULT") == null ? "" : (String) inspect_result_list.get(position).get("ORESULT");
            // ORESULT holds records separated by "#", each record being "QID,value,state". For
            // example "1,5.2,200#2,3" yields one map, {QID 1, QVALUE 5.2, QSTATE 200}, because the
            // second record has only two parts.
            String[] result = value.split("#");
            List<Map<String, Object>> list_temp = new ArrayList<>();
            Map<String, Object> map ;
            String[] parts ;
            for (String item : result) {
                map = new HashMap<>();
                parts = item.split(",");
                // Records with fewer than three comma parts, including the single empty piece
                // produced by an empty ORESULT, are skipped. Parts beyond the third are ignored.
                if (parts.length < 3) {
                    continue;
                }
                map.put("QID", parts[0]);
                map.put("QVALUE", parts[1]);
                map.put("QSTATE", parts[2]);
                list_temp.add(map);

            }

            vh.name_text.setText("检化员：" + name);
            vh.time_text.setText("检化时间：" + time);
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

    //检化结果适配器
    class ResultAdapter extends BaseAdapter {
        private List<Map<String, Object>> list;

        /**
         * Holds the parsed records for a single result block. A new instance is built each time
         * that row is drawn.
         */
        public ResultAdapter(List<Map<String, Object>> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            System.out.println("size>>>>>>>>>>" + list.size());
            if (list == null || list.size() == 0) {
                return 0;
            } else {
                return list.size();
            }
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Result_Holder vh;
            LayoutInflater inflater = LayoutInflater.from(TempMonitorRecoveryActivity.this);
            if (convertView == null) {
                vh = new Result_Holder();
                convertView = inflater.inflate(R.layout.inspect_result_item2, null);
                vh.name_text = (TextView) convertView.findViewById(R.id.name_text);
                vh.value_text = (TextView) convertView.findViewById(R.id.value_text);
                convertView.setTag(vh);
            } else {
                vh = (Result_Holder) convertView.getTag();
            }
            String name, value, state;
            value = list.get(position).get("QVALUE") == null ? "" : (String) list.get(position).get("QVALUE");
            name = list.get(position).get("QID") == null ? "" : (String) list.get(position).get("QID");
            state = list.get(position).get("QSTATE") == null ? "" : (String) list.get(position).get("QSTATE");
            // The displayed name comes from CheckTerm.GetTermName applied to the record's QID.
            name = CheckTerm.GetTermName(name);
            vh.name_text.setText(name);
            vh.value_text.setText(value);
            // State "200" colours the value red and every other state colours it green.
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
     * Drives the check-term selection grid from the activity's list field. getItem and getItemId
     * are not used to supply data; each cell reads its map by position.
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
            LayoutInflater inflater = LayoutInflater.from(TempMonitorRecoveryActivity.this);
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
            String choose, id, qname, type;
            // Missing flags default to "0", so an item with no is_choose and no QTYPE is drawn as
            // an unselected plain cell.
            choose = list.get(position).get("is_choose") == null ? "0" : (String) list.get(position).get("is_choose");
            id = list.get(position).get("QID") == null ? "" : (String) list.get(position).get("QID");
            qname = CheckTerm.GetTermName(id);
            type = list.get(position).get("QTYPE") == null ? "0" : (String) list.get(position).get("QTYPE");
            holder.sampling_text.setText(qname);
            // The select-all item is drawn with borders while QTYPE is "1" and highlighted without
            // borders once it is "2". Its right border appears only when it is the sole item.
            if ("1".equals(type)) {   //全选项，未全选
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

            } else if ("2".equals(type)) {   //全选项，已全选
                holder.choose_image.setVisibility(View.GONE);
                holder.sampling_text.setTextColor(Color.parseColor("#1e96f2"));
                holder.layout.setBackgroundResource(R.drawable.shape_white_nocorner);
                holder.left_line.setVisibility(View.GONE);
                holder.right_line.setVisibility(View.GONE);
                holder.top_line.setVisibility(View.GONE);
                holder.bottom_line.setVisibility(View.GONE);
            } else {
                if ("1".equals(choose)) {   //选中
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
                    // Unselected plain cells draw a right border on every sixth position and on
                    // the last one. For example, with eight items that is positions 5 and 7.
                    if (((position + 1) % 6) == 0) {
                        holder.right_line.setVisibility(View.VISIBLE);
                    }
                    if (position == list.size() - 1) {
                        holder.right_line.setVisibility(View.VISIBLE);
                    }
                }
            }

            return convertView;
        }

        private class Holder {
            private TextView sampling_text;
            private ImageView choose_image;
            private RelativeLayout layout;
            private View left_line, right_line, top_line, bottom_line;
        }

    }

    /**
     * Stops the service started in initData and unregisters the receiver registered there.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        //停止录音service
        Intent i = new Intent(this, ItaService.class);
        stopService(i);
        unregisterReceiver(voiceBroadcastReceiver);
    }
}
