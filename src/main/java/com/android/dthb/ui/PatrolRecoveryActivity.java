/*
 * Shows a suspended task that is waiting to be resumed, and lets the user either send a reply to a
 * chosen person or request an inspection of selected check terms. initData starts a voice service,
 * registers a receiver and sends two asynchronous server queries. Their results come back on the
 * shared handler as message codes 0 and 3, and fill the problem details, the history timeline, the
 * evidence photos, the check-term grid, the inspection results and the suspension time and reason.
 * The upload button runs one of two submissions, chosen by the checkbox; they come back as codes 1
 * and 2, and on success clearData ends the screen with RESULT_OK. Photo picks, the person chooser
 * and the "处理" flow all return through onActivityResult, and dictated text comes in through
 * voiceBroadcastReceiver.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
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
 * 挂起任务待恢复
 */
public class PatrolRecoveryActivity extends CommonActivity implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate, BGANinePhotoLayout.Delegate {
    
    /**
     * Grid of check terms, filled by MyAdapter from the shared list field and toggled by its item
     * click listener.
     */
    private MyGridView gridview;
    private MyAdapter adapter;
    /**
     * handle_time_text and handle_reason_edit are filled only by the code 3 reply; the other texts
     * come from the code 0 reply.
     */
    private TextView title_tv, person_text, date_text, security_text, handle_time_text;
    /**
     * reply_edit and inspect_edit also receive dictated text appended by voiceBroadcastReceiver.
     */
    private EditText reply_edit, inspect_edit, problem_edit, handle_reason_edit;
    private Button back, upload, upload_btn;
    private RelativeLayout person_layout,leader_layout,security_layout;
    private ImageView reply_image, inspect_image;
    private CheckBox check_box;
    /**
     * Set only by the person chooser result. The checkbox and clearData reset it to empty, and
     * uploadReply is blocked while it is null or empty.
     */
    private String person_id, person_name;
    //取证功能图片
    private BGANinePhotoLayout mPhotosSnpl;
    /**
     * Editable, sortable grid of local photos to attach, capped at nine in initView.
     */
    private BGASortableNinePhotoLayout locPhotosSnpl;
    /**
     * Created once in initData from the root handler, then used after a reply succeeds to upload
     * the local photos.
     */
    private CommonUpLoadDocUtil mMyLoadPicUtil = null;
    /**
     * Holds the list returned by locPhotosSnpl.getData() after each pick or preview. If it is
     * non-empty when a reply is accepted, these paths are uploaded under task_id.
     */
    private ArrayList<String> mZipPicFromLocal = new ArrayList<>();
    /**
     * Passed through to commitDocumentData together with the photo paths.
     */
    private List<Picture> message = new ArrayList<>();
    private DatabaseHelper mDbHelper;

    /**
     * Request codes that onActivityResult uses to tell the returning screens apart: photo picker,
     * photo preview, person chooser and overhaul handling.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;
    private static final int REQUEST_CODE_PERSON_CHOOSE = 3;
    private static final int REQUEST_CODE_DEAL=5;

    /**
     * Check-term rows, each a map with QID, QTYPE and is_choose. The grid click listener,
     * MyAdapter and the upload button's selection loop all read and write it in place.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    /**
     * Only the first row is read, for the problem content, close time, security text and loader
     * id.
     */
    private List<Map<String, Object>> danger_info_list = new ArrayList<>();
    /**
     * History entries shown by Process_List_Adapter, which reads this field whenever it draws.
     */
    private List<Map<String, Object>> process_list = new ArrayList<>();
    private List<Map<String, Object>> file_list = new ArrayList<>();
    /**
     * One row per inspection; each row's ORESULT string is split into result cells by
     * Inspect_Result_List_Adapter.
     */
    private List<Map<String, Object>> inspect_result_list = new ArrayList<>();
    private MyListViewForScorllView history_listview, inspect_result_listview;
    private Process_List_Adapter process_adapter;
    private Inspect_Result_List_Adapter inspect_result_adapter;
    /**
     * task_id and danger_id come from the launching intent and key every server call. odept_id
     * comes from the code 0 reply and scopes the person chooser.
     */
    private String task_id,danger_id,odept_id,content,close_time,security,danger_loader_id;
    private LinearLayout inspect_result_layout,reply_layout,deal_layout,inspect_layout;

    /**
     * Receives the replies of the asynchronous service calls; msg.what is the code each call
     * passed to loadData or loadDataList. 0 is the initial data, 1 the reply submission, 2 the
     * inspection submission and 3 the suspension info.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    dissCustomDialog();
                    PubData pubData0 = (PubData) msg.obj;
                    // Queries count as successful on code "00", submissions on "01". Here the
                    // reply map must also be non-empty, or only a network error toast is shown.
                    if (pubData0.getCode().equals("00") && pubData0.getData().size() > 0) {
                        odept_id=pubData0.getData().get("ODEPT_ID")==null? "":(String)pubData0.getData().get("ODEPT_ID");
                        danger_info_list = (List<Map<String, Object>>) (pubData0.getData().get("DANGER_INFO_LIST"));
                        // Takes the first row of DANGER_INFO_LIST, so that list must have at least
                        // one row whenever the code is "00".
                        content = danger_info_list.get(0).get("OCONTENT") == null ? "" : (String) danger_info_list.get(0).get("OCONTENT");
                        close_time = danger_info_list.get(0).get("OCLOSE_TIME") == null ? "" : (String) danger_info_list.get(0).get("OCLOSE_TIME");
                        security = danger_info_list.get(0).get("OSECURITY") == null ? "" : (String) danger_info_list.get(0).get("OSECURITY");
                        danger_loader_id = danger_info_list.get(0).get("ODANGER_LOADER_ID") == null ? "" : (String) danger_info_list.get(0).get("ODANGER_LOADER_ID");
                        problem_edit.setText(content);
                        date_text.setText(close_time);
                        security_text.setText(security);
                        process_list = (List<Map<String, Object>>) (pubData0.getData().get("PROCESS_LIST"));
                        // Rebinds the history list to the process_list just assigned.
                        printprocess();
                        file_list = (List<Map<String, Object>>) (pubData0.getData().get("FILE_LIST"));
                        // Each ATTACHMENTPATH is prefixed with the file server base to form a
                        // remote address; a null path becomes the bare base. The grid is left as
                        // it was when the list is empty.
                        if (file_list != null && file_list.size() > 0) {
                             String pic;
                            ArrayList<String> paths = new ArrayList<>();
                            for (int in = 0; in < file_list.size(); in++) {
                                pic = file_list.get(in).get("ATTACHMENTPATH") == null ? "" : (String) file_list.get(in).get("ATTACHMENTPATH");
                                pic = "https://files.example/" + pic;
                                paths.add(pic);
                            }
                            mPhotosSnpl.setData(paths);
                        }
                        list = (List<Map<String, Object>>) (pubData0.getData().get("CHECK_TERM_LIST"));
                        // A null term list is swapped for an empty one, so that
                        // MyAdapter.getCount, the grid click handler and the upload loop never see
                        // null.
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        odept_id=pubData0.getData().get("ODEPT_ID")==null? "":(String)pubData0.getData().get("ODEPT_ID");
                        if (list != null && list.size() > 0) {
                            // MyAdapter is already bound in initView and reads the list field
                            // live, so a notify is enough to redraw it.
                            adapter.notifyDataSetChanged();
                        }
                        inspect_result_list = (List<Map<String, Object>>) (pubData0.getData().get("INSPECT_RESULT_LIST"));
                        System.out.println("inspect_result_list.size>>>>>>>>>>" + (inspect_result_list == null ? 0 : inspect_result_list.size()));
                        // The results section is shown only when at least one inspection result
                        // exists; otherwise it is hidden.
                        if (inspect_result_list != null && inspect_result_list.size() != 0) {
                            inspect_result_layout.setVisibility(View.VISIBLE);
                            printinspectresult();
                        } else {
                            inspect_result_layout.setVisibility(View.GONE);
                        }

                    } else {
                        showToast("网络异常,获取初始数据失败！");
                    }
                    break;
                case 1:
                    dissCustomDialog();
                    PubData pubData1 = (PubData) msg.obj;
                    if (pubData1.getCode().equals("01")) {
                        showToast("提交成功!");
                        // When local photos were picked, they are uploaded under task_id before
                        // anything else happens. Without photos, clearData resets the form and
                        // finishes with RESULT_OK.
                        if (mZipPicFromLocal.size()>0){
                            commitDocumentData(mMyLoadPicUtil,mZipPicFromLocal,task_id,message,mDbHelper);
                        }else{
                            clearData();
                        }

                    } else {
                        showToast("网络异常，上传失败！");
                    }
                    break;
                case 2:
                    dissCustomDialog();
                    PubData pubData2 = (PubData) msg.obj;
                    // An accepted inspection request has no photo step and goes straight to
                    // clearData.
                    if (pubData2.getCode().equals("01")) {
                        showToast("提交成功!");
                        clearData();
                    } else {
                        showToast("网络异常，上传失败！");
                    }
                    break;
                case 3:
                    // No dialog is dismissed here because gethanginfo never shows one. A failed or
                    // empty reply blanks both fields.
                    PubDataList pubData = (PubDataList) msg.obj;
                    if (pubData != null && "00".equals(pubData.getCode()) && pubData.getData() != null && !pubData.getData().isEmpty()) {
                        // Only the first returned row is used. The key is spelled OCEATE_TIME
                        // exactly as read.
                        String create_time=pubData.getData().get(0).get("OCEATE_TIME")==null? "":(String)pubData.getData().get(0).get("OCEATE_TIME");
                        String task_desc=pubData.getData().get(0).get("TASK_DESC")==null? "":(String)pubData.getData().get(0).get("TASK_DESC");
                        handle_time_text.setText(create_time);
                        handle_reason_edit.setText(task_desc);
                    }else{
                        handle_time_text.setText("");
                        handle_reason_edit.setText("");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        // Layout resource that the base activity inflates for this screen.
        return R.layout.tempmonitorrecovery;
    }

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
        mPhotosSnpl = (BGANinePhotoLayout) bindViewId(R.id.snpl_moment_photos);
        mPhotosSnpl.setDelegate(this);
        locPhotosSnpl = (BGASortableNinePhotoLayout) bindViewId(R.id.snpl_moment_add_photos);
        // The local photo grid allows at most nine items, can be edited and reordered, and shows a
        // plus tile whose click calls onClickAddNinePhotoItem.
        locPhotosSnpl.setMaxItemCount(9);
        locPhotosSnpl.setEditable(true);
        locPhotosSnpl.setSortable(true);
        locPhotosSnpl.setPlusEnable(true);
        locPhotosSnpl.setDelegate(this);

        gridview = (MyGridView) bindViewId(R.id.gridview);
        adapter = new MyAdapter();
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // A row whose QTYPE is "1" or "2" works as a select-all header; clicking it flips its
            // QTYPE and sets is_choose on every row from index 1 on. Example: with four rows where
            // row 0 has QTYPE "1", a click on row 0 gives it QTYPE "2" and sets rows 1 to 3 to
            // "1". A second click sets them back to "0". Any other row just toggles its own
            // is_choose.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String is_choose = list.get(position).get("is_choose") == null ? "0" : (String) list.get(position).get("is_choose");
                String type = list.get(position).get("QTYPE") == null ? "0" : (String) list.get(position).get("QTYPE");
                if ("1".equals(type)) {
                    list.get(position).put("QTYPE", "2");
                    // The loop starts at index 1 whichever row was clicked, so it relies on the
                    // header being the first row.
                    for (int i = 1; i < list.size(); i++) {
                        list.get(i).put("is_choose", "1");
                    }
                } else if ("2".equals(type)) {
                    list.get(position).put("QTYPE", "1");
                    for (int i = 1; i < list.size(); i++) {
                         list.get(i).put("is_choose", "0");
                    }
                } else if ("1".equals(is_choose)) {
                    list.get(position).put("is_choose", "0");
                } else {
                    list.get(position).put("is_choose", "1");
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
        // The intent extras must be present before initData runs its queries, because both queries
        // send these ids.
        Intent i = getIntent();
        task_id = i.getStringExtra("task_id");
        danger_id = i.getStringExtra("danger_id");
    }

    /**
     * 获取初始数据
     */
    private void getInitData(){
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QDANGER_ID", danger_id);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_TEMPMONITOR_PKS.GET_HISTORY_PROCESS");
        PubCommonServiceImpl pcs = new PubCommonServiceImpl();
        pcs.loadData(resMap, handler, 0);
    }
    /**
     * Runs a plain SQL query by task id and returns a list of rows to handler case 3, without any
     * progress dialog.
     */
    private void gethanginfo(){
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QTASK_ID", task_id);
        resMap.put("sqlType", "sql");
        resMap.put("sqlKey", "sql_get_taskinfo_client");
        PubCommonServiceImpl pcs = new PubCommonServiceImpl();
        pcs.loadDataList(resMap, handler, 3);
    }
    /**
     * 提交数据
     */
    private void uploadReply(){
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QTASK_ID", task_id);
        resMap.put("QPERSON_ID", person_id);
        resMap.put("QCONTENT", reply_edit.getText().toString().trim());
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.HANGRECOVERY");
        PubCommonServiceImpl pcs = new PubCommonServiceImpl();
        pcs.loadData(resMap, handler, 1);
    }

    /**
     * inspect_term is the comma-joined QIDs of the selected rows built in onClick, e.g. "A,C". The
     * trimmed demand text goes with it, and the result arrives as handler case 2.
     */
    private void uploadInspect(String inspect_term){
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QTASK_ID", task_id);
        resMap.put("QINSPECTION_DEMAND", inspect_edit.getText().toString().trim());
        resMap.put("QINSPECTION_TERM", inspect_term);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_TEMPMONITOR_PKS.ASSIGN_TASK_INSPECT_UPLOAD");
        PubCommonServiceImpl pcs = new PubCommonServiceImpl();
        pcs.loadData(resMap, handler, 2);
    }



    @Override
    protected void initData() {
        Intent i=new Intent(this, ItaService.class);
        startService(i);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.voicesend");
        registerReceiver(voiceBroadcastReceiver, intentFilter);
        mDbHelper = new DatabaseHelper(this);
        if (mMyLoadPicUtil == null) {
            mMyLoadPicUtil = CommonUpLoadDocUtil.getInstance(mRootHandler,this);
        }
        getInitData();
        gethanginfo();
    }


    @Override
    protected void clearData() {
        reply_edit.setText("");
        inspect_edit.setText("");
        this.person_id = "";
        person_text.setText("");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // The "处理" button opens the overhaul screen for this danger id; when it returns
            // RESULT_OK this screen also finishes with RESULT_OK.
            case R.id.btn_next:
                Intent dealIntent = new Intent();
                dealIntent.putExtra("danger_id", danger_id);
                dealIntent.setClass(this, PatorlOverhaulActivity.class);
                startActivityForResult(dealIntent, REQUEST_CODE_DEAL);
                break;
            // The checkbox switches between two modes. Ticked shows the term grid and the
            // inspection input, and clears any chosen person so no earlier choice stays behind the
            // hidden field. Unticked shows the person picker and the reply input again, without
            // restoring the earlier person.
            case R.id.check_box:
                if (check_box.isChecked()) {
                    gridview.setVisibility(View.VISIBLE);
                    this.person_id = "";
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
            // Asks for voice input tagged 119; the receiver appends text that comes back with the
            // same number to inspect_edit.
            case R.id.inspect_image:
                Intent inspectIntent=new Intent();
                inspectIntent.setAction("action.voiceReceive");
                inspectIntent.putExtra("number", 119);
                sendBroadcast(inspectIntent);
                break;
            case R.id.person_layout:
                // The chooser is limited to odept_id, which is still null until the initial data
                // has arrived. The type, sqlKey and sqlType extras tell the chooser which query to
                // run.
                Intent i=new Intent();
                i.putExtra("dept_id", odept_id);
                i.putExtra("type", "000");
			/*
			 * 1.填写实现类名
			 * 2.sql/pricedure
			 * 3.存储过程时填写完整
			 */
                i.putExtra("sqlKey", "DTHB_EQUIPMENT_PKS.GET_EQUIPMENT_PERSONLIST");
                i.putExtra("sqlType", "proc");
                i.setClass(PatrolRecoveryActivity.this, PersonChooseActivity.class);
                startActivityForResult(i, REQUEST_CODE_PERSON_CHOOSE);
                break;
            // Voice input tagged 118, whose text the receiver appends to reply_edit.
            case R.id.reply_image:
                Intent replyIntent=new Intent();
                replyIntent.setAction("action.voiceReceive");
                replyIntent.putExtra("number", 118);
                sendBroadcast(replyIntent);
                break;
            case R.id.upload_btn:
                // In inspection mode, the QIDs of rows whose is_choose is "1" are joined with
                // commas, e.g. rows with QIDs A and C selected give "A,C". The demand text is
                // checked first and the selection second. In reply mode the reply text is checked
                // first and the chosen person second.
                if (check_box.isChecked()) {
                    String inspect_value = "";
                    for (int j = 0; j < list.size(); j++) {
                        String choose = list.get(j).get("is_choose") == null ? "0" : (String) list.get(j).get("is_choose");
                        if ("1".equals(choose)) {
                            String id = list.get(j).get("QID") == null ? "" : (String) list.get(j).get("QID");
                            if (inspect_value.length() > 0) {
                                inspect_value = inspect_value + "," + id;
                            } else {
                                inspect_value = id;
                            }
                        }
                    }
                    if ("".equals(inspect_edit.getText().toString().trim())) {
                        showToast("请填写检化要求！");
                    } else if (inspect_value.length() == 0) {
                        showToast("请选择检化项！");
                    } else {
                        uploadInspect(inspect_value);
                    }
                } else {
                    if ("".equals(reply_edit.getText().toString().trim())) {
                        showToast("请填写批复内容！");
                    } else if (person_id==null||"".equals(person_id)) {
                        showToast("请选择批复人！");
                    } else {
                        uploadReply();
                    }
                }
                break;
        }
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Removes the photo from the editable grid.
        locPhotosSnpl.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Opens a preview of the local photos with all of them pre-selected, starting at the
        // tapped one; the kept set comes back under REQUEST_CODE_PHOTO_PREVIEW.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, locPhotosSnpl.getMaxItemCount(), models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // Tapping a server photo previews the whole server photo grid through the inherited
        // photoPreView.
        photoPreView(mPhotosSnpl);
    }

    /**
     * The picker may return only as many photos as there are free slots. Example: with 4 of 9
     * already chosen, at most 5 more. Photos taken with the camera are saved under
     * Config.FILEPATH.
     */
    private void choicePhotoWrapper() {
        File takePhotoDir = new File(Config.FILEPATH);
        startActivityForResult(BGAPhotoPickerActivity.newIntent(this, takePhotoDir, locPhotosSnpl.getMaxItemCount() - locPhotosSnpl.getItemCount(), null, false), REQUEST_CODE_CHOOSE_PHOTO);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            locPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));
            ArrayList<String> mPicListFromLocal = locPhotosSnpl.getData();
            mZipPicFromLocal=mPicListFromLocal;
        } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
                locPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
                ArrayList<String> mPicListFromLocal = locPhotosSnpl.getData();
                mZipPicFromLocal=mPicListFromLocal;
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PERSON_CHOOSE) {
            // Missing extras become empty strings, and an empty person_id still blocks
            // uploadReply.
            this.person_name = data.getStringExtra("person_name") == null ? "" : data.getStringExtra("person_name");
            this.person_id = data.getStringExtra("person_id") == null ? "" : data.getStringExtra("person_id");
            person_text.setText(person_name);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_DEAL) {
            setResult(RESULT_OK);
            finish();
        }
    }
    /**
     * Binds a new history adapter, which always reads the current process_list field.
     */
    private void printprocess() {
        process_adapter = new Process_List_Adapter();
        history_listview.setAdapter(process_adapter);
    }

    /**
     * Binds a new results adapter over the current inspect_result_list.
     */
    private void printinspectresult() {
        inspect_result_adapter = new Inspect_Result_List_Adapter();
        inspect_result_listview.setAdapter(inspect_result_adapter);
    }

    /**
     * Draws the check-term grid from the shared list. getItem and getItemId return placeholders,
     * so the click listener and the upload loop index list by position directly.
     */
    class MyAdapter extends BaseAdapter {
        /**
         * A single holder field that each getView call reassigns to the holder of the view it is
         * drawing.
         */
        Holder holder = null;

        @Override
        public int getCount() {
            return (list == null || list.size() == 0) ? 0 : list.size();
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
            LayoutInflater inflater = LayoutInflater.from(PatrolRecoveryActivity.this);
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
            // The cell style is chosen in this order. QTYPE "1" is an unselected header in grey
            // with borders, and QTYPE "2" is a selected header in blue without borders. For other
            // rows, is_choose "1" shows blue with a check mark, and anything else shows black with
            // borders.
            String choose = list.get(position).get("is_choose") == null ? "0" : (String) list.get(position).get("is_choose");
            String id = list.get(position).get("QID") == null ? "" : (String) list.get(position).get("QID");
            // The QID is turned into a display name by CheckTerm.GetTermName.
            String qname = CheckTerm.GetTermName(id);
            String type = list.get(position).get("QTYPE") == null ? "0" : (String) list.get(position).get("QTYPE");
            holder.sampling_text.setText(qname);
            if ("1".equals(type)) {
                holder.choose_image.setVisibility(View.GONE);
                holder.sampling_text.setTextColor(Color.parseColor("#666666"));
                holder.layout.setBackgroundColor(getResources().getColor(R.color.white));
                holder.left_line.setVisibility(View.VISIBLE);
                holder.top_line.setVisibility(View.VISIBLE);
                holder.bottom_line.setVisibility(View.VISIBLE);
                // The header draws its own right border only when it is the only row; otherwise
                // the next cell's left border closes it.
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
                // A plain cell draws a right border only at every sixth position and at the last
                // one, e.g. positions 5 and 11, or position 7 when there are 8 rows.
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
     * Draws the history timeline from process_list, one row per entry, with its user, time,
     * content and department.
     */
    class Process_List_Adapter extends BaseAdapter {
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
        public List<Map<String, Object>> getItem(int item) {
            return (List) process_list.get(item);
        }

        @Override
        public long getItemId(int id) {
            // The position itself is used as the row id.
            return id;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(PatrolRecoveryActivity.this);
            ViewHolder vh;
            if (view == null) {
                vh = new ViewHolder();
                view = inflater.inflate(R.layout.process_list_item, null);
                vh.iv_text = (TextView) view.findViewById(R.id.iv_text);
                vh.itemname = (TextView) view.findViewById(R.id.itemname);
                vh.itemtime = (TextView) view.findViewById(R.id.itemtime);
                vh.itemcontent = (TextView) view.findViewById(R.id.itemcontent);
                vh.department_text = (TextView) view.findViewById(R.id.department_text);
                vh.line1 = (TextView) view.findViewById(com.qmuiteam.qmui.R.id.line1);
                vh.line2 = (TextView) view.findViewById(R.id.line2);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            // When there is exactly one entry, its connector lines are hidden, since there is
            // nothing to join it to.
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
            // USER_ROLE 40, 30 and 20 get the badges 矿, 厂 and 段. Any other value, or a missing
            // one, gets 班.
            if ("40".equals(user_role)) {
                vh.iv_text.setText("矿");
            } else if ("30".equals(user_role)) {
                vh.iv_text.setText("厂");
            } else if ("20".equals(user_role)) {
                vh.iv_text.setText("段");
            } else  {
                vh.iv_text.setText("班");
            }
            vh.itemname.setText(itemname);
            vh.itemtime.setText(itemtime);
            vh.itemcontent.setText(itemcontent);
            vh.department_text.setText("部门：" + department_name);
            return view;
        }

        private class ViewHolder {
            TextView itemname, itemtime, iv_text, itemcontent, department_text, line1, line2;
        }
    }

    /**
     * Draws one row per inspection, with its inspector, its finish time and a nested grid of
     * result cells parsed from ORESULT.
     */
    class Inspect_Result_List_Adapter extends BaseAdapter {
        public Inspect_Result_List_Adapter() {
        }

        @Override
        public int getCount() {
            return (inspect_result_list == null || inspect_result_list.size() == 0) ? 0 : inspect_result_list.size();
        }

        @Override
        public List<Map<String, Object>> getItem(int item) {
            return (List) inspect_result_list.get(item);
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(PatrolRecoveryActivity.this);
            Holder vh;
            if (view == null) {
                vh = new Holder();
                view = inflater.inflate(R.layout.inspect_result_item, null);
                vh.name_text = (TextView) view.findViewById(R.id.name_text);
                vh.time_text = (TextView) view.findViewById(R.id.time_text);
                vh.gridview = (MyGridView) view.findViewById(R.id.gridview);
                view.setTag(vh);
            } else {
                vh = (Holder) view.getTag();
            }
            String name = inspect_result_list.get(position).get("OUSER_NAME") == null ? "" : (String) inspect_result_list.get(position).get("OUSER_NAME");
            String time = inspect_result_list.get(position).get("OFINISH_TIME") == null ? "" : (String) inspect_result_list.get(position).get("OFINISH_TIME");
            String value = inspect_result_list.get(position).get("ORESULT") == null ? "" : (String) inspect_result_list.get(position).get("ORESULT");
            // ORESULT packs one result cell per "#"-separated entry, each written as
            // "QID,QVALUE,QSTATE". For example, "A,1.5,200#B,0.3,100" yields two cells. An entry
            // with fewer than three comma fields is skipped.
            String[] result = value.split("#");
            List<Map<String, Object>> list_temp = new ArrayList<>();
            for (String str : result) {
                Map<String, Object> map = new HashMap<>();
                // The -1 limit keeps trailing empty fields, so "A,1.5," still gives three fields
                // with an empty state. An empty ORESULT gives a single blank entry, which is
                // skipped, so the nested grid is left empty.
                String[] s = str.split(",", -1);
                if (s.length < 3) {
                    continue;
                }
                map.put("QID", s[0]);
                map.put("QVALUE", s[1]);
                map.put("QSTATE", s[2]);
                list_temp.add(map);
            }
            vh.name_text.setText("检化员：" + name);
            vh.time_text.setText("检化时间：" + time);
            // A new cell adapter is built on every bind, so a recycled row always shows the cells
            // of its current position.
            ResultAdapter resultadapter = new ResultAdapter(list_temp);
            vh.gridview.setAdapter(resultadapter);
            return view;
        }

        private class Holder {
            TextView name_text, time_text;
            MyGridView gridview;
        }
    }

    /**
     * Draws the result cells for one inspection from the list given to its constructor. Each cell
     * shows the term name looked up by QID and the measured value.
     */
    class ResultAdapter extends BaseAdapter {
        private List<Map<String, Object>> list;

        public ResultAdapter(List<Map<String, Object>> list) {
            this.list = list;

        }

        @Override
        public int getCount() {
            System.out.println("size>>>>>>>>>>" + list.size());
            return (list == null || list.size() == 0) ? 0 : list.size();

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
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(PatrolRecoveryActivity.this);
            Result_Holder vh;
            if (view == null) {
                vh = new Result_Holder();
                view = inflater.inflate(R.layout.inspect_result_item2, null);
                vh.name_text = (TextView) view.findViewById(R.id.name_text);
                vh.value_text = (TextView) view.findViewById(R.id.value_text);
                view.setTag(vh);
            } else {
                vh = (Result_Holder) view.getTag();
            }
            String value = list.get(position).get("QVALUE") == null ? "" : (String) list.get(position).get("QVALUE");
            String name = list.get(position).get("QID") == null ? "" : (String) list.get(position).get("QID");
            String state = list.get(position).get("QSTATE") == null ? "" : (String) list.get(position).get("QSTATE");
            name = CheckTerm.GetTermName(name);
            vh.name_text.setText(name);
            vh.value_text.setText(value);
            // Only a state of "200" colours the value red; every other state, including an empty
            // one, shows it green.
            if ("200".equals(state)) {
                vh.value_text.setTextColor(Color.RED);
            } else {
                vh.value_text.setTextColor(Color.GREEN);
            }
            return view;
        }

        class Result_Holder {
            private TextView name_text, value_text;
        }
    }

    /**
     * Handles "action.voicesend" broadcasts. number 118 appends msg to the reply text and 119
     * appends it to the inspection demand; the default of 1 and any other value are ignored.
     */
    private BroadcastReceiver voiceBroadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("action.voicesend")){
                int flag=intent.getIntExtra("number", 1);
                String msg=intent.getStringExtra("msg");
                if(flag==118){
                    reply_edit.setText(reply_edit.getText().toString() + msg);
                }else if (flag==119){
                    inspect_edit.setText(inspect_edit.getText().toString() + msg);
                }

            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent i=new Intent(this, ItaService.class);
        stopService(i);
        unregisterReceiver(voiceBroadcastReceiver);
    }

}
