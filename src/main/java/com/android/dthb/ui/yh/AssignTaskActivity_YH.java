/*
 * Shows one assigned hazard task and lets the user either assign it or send it back. An assignment
 * goes to a department member with a level, type, equipment, close time and follow flag; sending
 * it back needs a reason. After either, the screen moves on to the next queued task. Every server
 * call goes through PubCommonServiceImpl with a map of "sqlKey"/"sqlType" parameters and a message
 * code, and handler fills the views and chains the next request: code 10 (next task id) leads to
 * code 0 (task details), and picking a department leads to code 8 (people) and, for role "20",
 * code 9 (equipment). Video and audit files are downloaded on plain threads into Config.FILEPATH,
 * and their results come back to the main thread through mhandler or message().
 */
package com.android.dthb.ui.yh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.OptionAdapter;
import com.android.dthb.service.ItaService;
import com.android.dthb.ui.ImagePhotoViewActivity;
import com.android.dthb.ui.yh.utils.SlipButton;
import com.android.dxtk.entity.Picture;
import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.PubDataList;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.CommUtil;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.ImageLoader;
import com.lorroza.cus.client.pub.util.ImageUtil;
import com.lorroza.cus.client.pub.util.NetworkTool;
import com.lorroza.cus.client.pub.util.OpenFile;
import com.lorroza.cus.client.pub.view.MyGridView;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * State lives in fields shared by handler, the click listeners and the four inner adapters; those
 * adapters read the current list fields when the view asks for counts and rows, so replacing a
 * list field only shows after an adapter is created or notified.
 */
public class AssignTaskActivity_YH extends Activity {
    private Button back;
    private Button upload;
    private Button assign_btn;
    private Button fallback_btn;
    /**
     * Task whose details are shown and submitted; after a successful assign or fallback it is
     * replaced by NextTask_id, so the same screen walks through the queue.
     */
    private String Qtask_id;// 发送的待处理id
    /**
     * Only forwarded to DealDangerActivity_YH; none of the requests built here sends it.
     */
    private String Qdanger_id;// 隐患id
    private DatabaseHelper dbhelper;
    /**
     * Shared progress dialog; each request that shows one stores a fresh dialog here, and the
     * matching handler case dismisses whichever dialog the field holds at that moment.
     */
    private CustomProgressDialog Dialog = null;
    /**
     * Becomes true once the screen has moved on to a following task; the back button and back key
     * then return RESULT_OK so the caller can tell its list changed.
     */
    private boolean refresh = false;
    private View mMidview;// 标题view
    private TextView title_tv, department_text, person_text, equipment_text, danger_info_text, danger_level_text, danger_type_text;// 标题
    private EditText task_desc_edit, close_time_edit;// 隐患描述
    private List<Map<String, Object>> danger_info_list = new ArrayList<Map<String, Object>>();
    /**
     * 隐患信息
     **/
    private String danger_info, danger_upload_user_id, equipment_name, equipment_id,
            danger_level_id, danger_level_name, danger_type_id, danger_type_name, NextTask_id,
            status, can_cl = "0", follow_flag, dept_name, dept_id, person_name,
            close_time, person_id, user_role, dept_type;
    private List<Map<String, Object>> dept_list = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> danger_level_list = new ArrayList<Map<String, Object>>();// 隐患级别集合
    private List<Map<String, Object>> danger_type_list = new ArrayList<Map<String, Object>>();// 隐患类型集合
    private List<Map<String, Object>> equipment_list = new ArrayList<Map<String, Object>>();// 设备集合
    private List<Map<String, Object>> person_list = new ArrayList<Map<String, Object>>();// 人员集合

    /**
     * Attachment rows from FILE_LIST; case 0 adds an "ext" key, and the video adapter adds
     * "DOWNLOADING" and "STORESNAME" keys to the same maps to track downloads.
     */
    private List<Map<String, Object>> file_list = new ArrayList<Map<String, Object>>();// 隐患附件集合
    private List<Map<String, Object>> process_list = new ArrayList<Map<String, Object>>();// 隐患处理过程
    private List<Map<String, Object>> audit_material_file_list = new ArrayList<Map<String, Object>>();// 审核资料集合

    private MyGridView danger_info_videogridview, danger_info_picgridview;// 处理隐患附件
    private ImageView voice_image, department_pull_image, person_pull_image, pull_image, danger_level_image,
            danger_type_image;
    private SlipButton follow_btn;
    private LinearLayout danger_pic_info_layout, danger_video_info_layout, process_layout, equipment_layout, audit_material_layout;
    private RelativeLayout bottom_layout;
    private MyListViewForScorllView process_listview, dangerlevel_listview, dangertype_listview, dept_listview,
            person_listview, equipment_listview, audit_material_file_listview;

    private DangerPicGridViewAdapter danger_picAdapter;
    private DangerVideoGridViewAdapter danger_videoAdapter;
    private Process_List_Adapter process_adapter;
    private AUDIT_MATERIAL_FileAdapter audit_material_file_adapter;
    /**
     * Main-thread dispatcher keyed by msg.what: 0 task details, 1 fallback result, 2 assignment
     * result, 8 people list, 9 equipment list, 10 next-task lookup, 11 open a downloaded file, 12
     * show a text toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (Dialog != null) {
                        Dialog.dismiss();
                    }
                    PubData pub_data = (PubData) msg.obj;
                    if (pub_data != null && "00".equals(pub_data.getCode())) {
                        // Only the first row of DANGER_INFO_LIST is read; each missing column
                        // becomes an empty string, so the level, type and equipment ids hold ""
                        // rather than null until the user picks a value.
                        danger_info_list = (List<Map<String, Object>>) pub_data.getData().get("DANGER_INFO_LIST");
                        danger_info = (String) danger_info_list.get(0).get("OCONTENT") == null ? ""
                                : (String) danger_info_list.get(0).get("OCONTENT");
                        String task_desc = danger_info_list.get(0).get("OTASK_DESC") == null ? ""
                                : (String) danger_info_list.get(0).get("OTASK_DESC");

                        danger_upload_user_id = (String) danger_info_list.get(0).get("ODANGER_LOADER_ID") == null ? ""
                                : (String) danger_info_list.get(0).get("ODANGER_LOADER_ID");

                        equipment_name = (String) danger_info_list.get(0).get("OEQUIPMENT_NAME") == null ? ""
                                : (String) danger_info_list.get(0).get("OEQUIPMENT_NAME");
                        equipment_id = (String) danger_info_list.get(0).get("OEQUIPMENT_ID") == null ? ""
                                : (String) danger_info_list.get(0).get("OEQUIPMENT_ID");
                        danger_level_name = (String) danger_info_list.get(0).get("ODANGER_LEVEL_NAME") == null ? ""
                                : (String) danger_info_list.get(0).get("ODANGER_LEVEL_NAME");
                        danger_level_id = (String) danger_info_list.get(0).get("ODANGER_LEVEL_ID") == null ? ""
                                : (String) danger_info_list.get(0).get("ODANGER_LEVEL_ID");
                        danger_type_name = (String) danger_info_list.get(0).get("ODANGER_TYPE_NAME") == null ? ""
                                : (String) danger_info_list.get(0).get("ODANGER_TYPE_NAME");
                        danger_type_id = (String) danger_info_list.get(0).get("ODANGER_TYPE_ID") == null ? ""
                                : (String) danger_info_list.get(0).get("ODANGER_TYPE_ID");
                        close_time = (String) danger_info_list.get(0).get("OCLOSE_TIME") == null ? ""
                                : (String) danger_info_list.get(0).get("OCLOSE_TIME");
                        // A missing follow flag defaults to "F", which leaves the slip button
                        // unchecked; any other value checks it, so upload() sends "T" back unless
                        // the user switches it off.
                        follow_flag = (String) danger_info_list.get(0).get("OFOLLOW_FLAG") == null ? "F"
                                : (String) danger_info_list.get(0).get("OFOLLOW_FLAG");
                        danger_info_text.setText(danger_info);
                        equipment_text.setText(equipment_name);
                        danger_level_text.setText(danger_level_name);
                        danger_type_text.setText(danger_type_name);
                        close_time_edit.setText(close_time);
                        if ("F".equals(follow_flag)) {
                            follow_btn.setCheck(false);
                        } else {
                            follow_btn.setCheck(true);
                        }

                        // These assignments replace the list fields with the server's lists, which
                        // may be null; the readers in this class check for null before using them.
                        file_list = (List<Map<String, Object>>) pub_data.getData().get("FILE_LIST");
                        audit_material_file_list = (List<Map<String, Object>>) pub_data.getData().get("AUDIT_MATERIAL_LIST");

                        process_list = (List<Map<String, Object>>) pub_data.getData().get("PROCESS_LIST");
                        // The process section is hidden when there is no history, and its adapter
                        // is only created when there is, so process_adapter can stay null until a
                        // task with history is loaded.
                        if (process_list == null || process_list.size() == 0) {
                            process_layout.setVisibility(View.GONE);
                        } else {
                            process_layout.setVisibility(View.VISIBLE);
                            printprocess();
                        }

                        danger_level_list = (List<Map<String, Object>>) pub_data.getData().get("DANGER_LEVEL_LIST");
                        danger_type_list = (List<Map<String, Object>>) pub_data.getData().get("DANGER_TYPE_LIST");

                        dept_list = (List<Map<String, Object>>) pub_data.getData().get("DEPT_LIST");
                        // Option lists are only rebound when non-empty; an empty server list
                        // leaves the empty adapter that clearcontent installed, so the list shows
                        // nothing.
                        if (danger_level_list != null && danger_level_list.size() > 0) {
                            printLevelList();
                        }
                        if (danger_type_list != null && danger_type_list.size() > 0) {
                            printTypeList();
                        }

                        if (dept_list != null && dept_list.size() > 0) {
                            printDeptList();
                        }

                        /** 处理隐患附件、现场照片 **/
                        if (file_list != null && !file_list.isEmpty()) {

                            // The extension is the text after the last dot, for example
                            // "dir/photo.new.jpg" gives "jpg"; a path with no dot yields the whole
                            // path, because lastIndexOf returns -1 and the substring starts at 0.
                            // Pictures (png, jpg) and videos (3gp) are later filtered by this
                            // "ext" value.
                            for (int i = 0; i < file_list.size(); i++) {
                                String ext = ((String) file_list.get(i).get("ATTACHMENTPATH"))
                                        .substring(((String) file_list.get(i).get("ATTACHMENTPATH")).lastIndexOf(".") + 1);
                                System.out.println(" ext===" + ext);
                                file_list.get(i).put("ext", ext);

                                // A section becomes visible as soon as one attachment of its kind
                                // is seen; clearcontent hides both again before the next task
                                // loads.
                                if ("3gp".equals(file_list.get(i).get("ext"))) {
                                    danger_video_info_layout.setVisibility(View.VISIBLE);
                                }
                                if ("png".equals(file_list.get(i).get("ext"))
                                        || "jpg".equals(file_list.get(i).get("ext"))) {
                                    danger_pic_info_layout.setVisibility(View.VISIBLE);
                                }
                                // The grid adapters filter file_list themselves through
                                // getdangerfile, so binding them while the full list is in place
                                // is enough; each one lists only its own extensions.
                                danger_picAdapter = new DangerPicGridViewAdapter();
                                danger_info_picgridview.setAdapter(danger_picAdapter);

                                danger_videoAdapter = new DangerVideoGridViewAdapter();
                                danger_info_videogridview.setAdapter(danger_videoAdapter);

                            }
                        }
                        // Audit material uses a plain file list rather than a grid; the section is
                        // hidden when the list is null or empty.
                        if (audit_material_file_list != null && !audit_material_file_list.isEmpty()) {
                            audit_material_layout.setVisibility(View.VISIBLE);
                            audit_material_file_adapter = new AUDIT_MATERIAL_FileAdapter();
                            audit_material_file_listview.setAdapter(audit_material_file_adapter);
                        } else {
                            audit_material_layout.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Fallback result: code "01" counts as success here, while data loads check "00".
                // With no next task the screen closes with RESULT_OK; otherwise the form is
                // cleared and the lookup chain (10, then 0) starts again for the next task.
                case 1:
                    if (Dialog != null) {
                        Dialog.dismiss();
                    }
                    PubData pubdata = (PubData) msg.obj;
                    if (pubdata != null && "01".equals(pubdata.getCode())) {
                        Toast toast = Toast.makeText(AssignTaskActivity_YH.this, "任务回退成功！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // clearcontent resets NextTask_id to "", so Qtask_id must take its value
                        // before clearcontent runs, as done in the else branch.
                        if (NextTask_id == null || "".equals(NextTask_id)) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Qtask_id = NextTask_id;
                            refresh = true;
                            clearcontent();
                            getnexttask_id();
                        }

                    } else {
                        Toast toast = Toast.makeText(AssignTaskActivity_YH.this, "网络异常，任务回退失败！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    break;
                // Assignment result, handled like case 1: success on code "01", then either finish
                // with RESULT_OK or load the next task in place.
                case 2:
                    if (Dialog != null) {
                        Dialog.dismiss();
                    }
                    PubData mpubdata = (PubData) msg.obj;
                    if (mpubdata != null && "01".equals(mpubdata.getCode())) {
                        Toast toast = Toast.makeText(AssignTaskActivity_YH.this, "指派提交成功！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        if (NextTask_id == null || "".equals(NextTask_id)) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Qtask_id = NextTask_id;
                            refresh = true;
                            clearcontent();
                            getnexttask_id();
                        }
                    } else {
                        Toast toast = Toast.makeText(AssignTaskActivity_YH.this, "网络异常，指派提交失败！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    break;
                // People list for the chosen department; on failure an empty list is still bound
                // so the previous department's people disappear.
                case 8:
                    PubDataList pub_1 = (PubDataList) msg.obj;
                    if (pub_1 != null && "00".equals(pub_1.getCode())) {
                        person_list = pub_1.getData();
                        printPersonList();
                    } else {
                        person_list = new ArrayList<Map<String, Object>>();
                        printPersonList();
                    }
                    // For role "20" the dialog from the department tap stays open, because the
                    // chained equipment request dismisses it in case 9; other roles end the chain
                    // here.
                    if (user_role.equals("20")) {
                        getequipment();
                    } else {
                        if (Dialog != null) {
                            Dialog.dismiss();
                        }
                    }
                    break;
                // Equipment list, requested only after the people list and only for role "20"; a
                // failed load binds an empty list.
                case 9:
                    if (Dialog != null) {
                        Dialog.dismiss();
                    }
                    PubDataList pub_2 = (PubDataList) msg.obj;
                    if (pub_2 != null && "00".equals(pub_2.getCode())) {
                        equipment_list = pub_2.getData();

                        printEquipmentList();
                    } else {
                        equipment_list = new ArrayList<Map<String, Object>>();
                        printEquipmentList();
                    }
                    break;
                // Next-task lookup. Status "100" shows the fallback button and OCAN_CL "1" shows
                // the title-bar button that opens DealDangerActivity_YH. On a failed lookup can_cl
                // falls back to "0" and the fallback button is hidden, while NextTask_id keeps
                // whatever value it had. clearcontent sets that value to "" before every later
                // lookup, and it is null before the first one.
                case 10:
                    PubData pub_3 = (PubData) msg.obj;
                    if (pub_3 != null && "00".equals(pub_3.getCode())) {
                        NextTask_id = pub_3.getData().get("ONEXTTASK_ID") == null ? ""
                                : (String) pub_3.getData().get("ONEXTTASK_ID");
                        status = pub_3.getData().get("OSTATUS") == null ? "" : (String) pub_3.getData().get("OSTATUS");
                        can_cl = pub_3.getData().get("OCAN_CL") == null ? "0"
                                : (String) pub_3.getData().get("OCAN_CL");
                        if (NextTask_id == null || "".equals(NextTask_id)) {
                            bottom_layout.setVisibility(View.GONE);
                        } else {
                            bottom_layout.setVisibility(View.VISIBLE);
                        }

                        if ("100".equals(status)) {
                            fallback_btn.setVisibility(View.VISIBLE);
                        } else {
                            fallback_btn.setVisibility(View.GONE);
                        }
                        if ("1".equals(can_cl)) {
                            upload.setVisibility(View.VISIBLE);
                        } else {
                            upload.setVisibility(View.INVISIBLE);
                        }

                    } else {
                        can_cl = "0";
                        upload.setVisibility(View.INVISIBLE);
                        if (NextTask_id == null || "".equals(NextTask_id)) {
                            bottom_layout.setVisibility(View.GONE);
                        } else {
                            bottom_layout.setVisibility(View.VISIBLE);
                        }
                        fallback_btn.setVisibility(View.GONE);

                    }
                    // getData runs after both branches, so the details load even when the lookup
                    // fails; case 0 then dismisses the dialog that getnexttask_id opened.
                    getData();
                    break;
                // Sent by message() after an audit download succeeds; msg.obj is the saved file's
                // absolute path, which OpenFile turns into a viewing intent.
                case 11:
                    if (Dialog != null) {
                        Dialog.dismiss();
                    }
                    String path = (String) msg.obj;
                    Intent intent = OpenFile.openFile(path);
                    startActivity(intent);
                    break;
                // Sent by message() for a failed download; msg.obj carries the text for the toast.
                case 12:
                    if (Dialog != null) {
                        Dialog.dismiss();
                    }
                    String item = (String) msg.obj;
                    Toast toast = Toast.makeText(AssignTaskActivity_YH.this, item, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The role is read from the local database before InitView because InitView hides the
        // equipment row for every role but "20". InitView must also run before the first request,
        // since the handler writes into the views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assigntask);
        dbhelper = new DatabaseHelper(AssignTaskActivity_YH.this);
        user_role = dbhelper.getUserInfo().getRoletype();
        InitView();
        // Qtask_id from the launching intent is the only input the first lookup needs.
        Qtask_id = getIntent().getStringExtra("Qtask_id");
        Qdanger_id = getIntent().getStringExtra("Qdanger_id");
        getnexttask_id();

    }

    /**
     * Starts every load cycle: shows the dialog and asks the next_assigntask_id procedure for the
     * task after Qtask_id. The answer arrives in case 10, which then calls getData.
     */
    private void getnexttask_id() {
        Dialog = CustomProgressDialog.createDialog(AssignTaskActivity_YH.this);
        Dialog.show();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("sqlType", "proc");
        resMap.put("QTASK_ID", Qtask_id);
        resMap.put("sqlKey", "ANDROID_CLIENT_NEW_PKS.next_assigntask_id");
        PubCommonServiceImpl service = new PubCommonServiceImpl();
        service.loadData(resMap, handler, 10);
    }

    /**
     * Fetches details and option lists for Qtask_id, answered in case 0; it opens no dialog of its
     * own and relies on the one from getnexttask_id.
     */
    private void getData() {
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("sqlType", "proc");
        resMap.put("QTASK_ID", Qtask_id);
        resMap.put("sqlKey", "ANDROID_CLIENT_PKS.GET_ASSIGN_TASK_INFO");
        PubCommonServiceImpl service = new PubCommonServiceImpl();
        service.loadData(resMap, handler, 0);
    }

    /**
     * Loads the people of dept_id as a list result (loadDataList rather than loadData), answered
     * in case 8; the caller shows the dialog first.
     */
    private void getperson() {
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QDEPT_ID", dept_id);
        resMap.put("sqlType", "sql");
        resMap.put("sqlKey", "sql_getperson_list_client");
        PubCommonServiceImpl service = new PubCommonServiceImpl();
        service.loadDataList(resMap, handler, 8);
    }

    /**
     * Same query shape as getperson but for equipment, answered in case 9; only case 8 calls it,
     * and only for role "20".
     */
    private void getequipment() {
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QDEPT_ID", dept_id);
        resMap.put("sqlType", "sql");
        resMap.put("sqlKey", "sql_getequipment_list_client");
        PubCommonServiceImpl service = new PubCommonServiceImpl();
        service.loadDataList(resMap, handler, 9);
    }


    /**
     * Sends the task back with the trimmed description as the reason; the click handler has
     * already checked that the reason is not empty and has shown the dialog. Answered in case 1.
     */
    private void upload_fallback() {
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QTASK_ID", Qtask_id);
        resMap.put("QBACK_REASON", task_desc_edit.getText().toString().trim());
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "ANDROID_CLIENT_NEW_PKS.ASSIGN_FALLBACK");
        PubCommonServiceImpl service = new PubCommonServiceImpl();
        service.loadData(resMap, handler, 1);

    }


    /**
     * Submits the assignment from the current field values, answered in case 2; the click handler
     * checks person, level and type before this runs.
     */
    private void upload() {
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QTASK_ID", Qtask_id);
        resMap.put("QCONTENT", task_desc_edit.getText().toString().trim());
        resMap.put("QPERSON_ID", person_id);
        // Null ids fall back to "0" for level and type and to "" for equipment; equipment is set
        // to null when a role other than "20" picks a department.
        resMap.put("QDANGER_LEVEL_ID", danger_level_id == null ? "0" : danger_level_id);
        resMap.put("QDANGER_TYPE_ID", danger_type_id == null ? "0" : danger_type_id);
        resMap.put("QEQUIPMENT_ID", equipment_id == null ? "" : equipment_id);
        // The close time goes out without separators: a box reading "1-2 3:4" is sent as "12 34",
        // since only "-" and ":" are removed and spaces stay.
        resMap.put("QCLOSE_TIME", close_time_edit.getText().toString().replace("-", "").replace(":", ""));

        // The slip button state maps to "T" or "F", the same values case 0 reads back from
        // OFOLLOW_FLAG.
        if (follow_btn.isChecked()) {
            resMap.put("QFOLLOW_FLAG", "T");
        } else {
            resMap.put("QFOLLOW_FLAG", "F");
        }
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "ANDROID_CLIENT_NEW_PKS.ASSIGN_TASK_UPLOAD");
        PubCommonServiceImpl service = new PubCommonServiceImpl();
        service.loadData(resMap, handler, 2);
    }


    /**
     * Sets up the screen once: registers the voice receiver and starts ItaService (onDestroy
     * undoes both), finds the views and attaches listeners. The upload button stays invisible
     * until case 10 allows it.
     */
    private void InitView() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.voicesend");
        registerReceiver(voiceBroadcastReceiver, intentFilter);
        Intent i = new Intent(AssignTaskActivity_YH.this, ItaService.class);
        startService(i);

        mMidview = findViewById(R.id.title_view);
        title_tv = (TextView) mMidview.findViewById(R.id.title_text);
        upload = (Button) mMidview.findViewById(R.id.btn_next);
        upload.setText("处理");
        upload.setVisibility(View.INVISIBLE);
        back = (Button) mMidview.findViewById(R.id.btn_back);
        // Closing through here or the back key sets RESULT_OK only when refresh is true, that is
        // after at least one task has been submitted on this screen.
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AssignTaskActivity_YH.this.refresh) {
                    AssignTaskActivity_YH.this.setResult(RESULT_OK);
                }
                AssignTaskActivity_YH.this.finish();
            }

        });

        title_tv.setText("指派待处理");


        // Opens DealDangerActivity_YH for the same task with request code 10; onActivityResult
        // closes this screen too when that activity returns RESULT_OK.
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent i = new Intent();
                i.putExtra("Qtask_id", Qtask_id);
                i.putExtra("Qdanger_id", Qdanger_id);
                i.setClass(AssignTaskActivity_YH.this, DealDangerActivity_YH.class);
                startActivityForResult(i, 10);
            }
        });


        danger_info_text = (TextView) findViewById(R.id.danger_info_text);
        department_text = (TextView) findViewById(R.id.department_text);
        person_text = (TextView) findViewById(R.id.person_text);
        equipment_text = (TextView) findViewById(R.id.equipment_text);
        task_desc_edit = (EditText) findViewById(R.id.task_desc_edit);
        danger_level_text = (TextView) findViewById(R.id.danger_level_text);
        danger_type_text = (TextView) findViewById(R.id.danger_type_text);
        danger_pic_info_layout = (LinearLayout) findViewById(R.id.danger_pic_info_layout);
        danger_video_info_layout = (LinearLayout) findViewById(R.id.danger_video_info_layout);
        audit_material_layout = (LinearLayout) findViewById(R.id.audit_material_layout);
        process_layout = (LinearLayout) findViewById(R.id.process_layout);
        bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
        close_time_edit = (EditText) findViewById(R.id.close_time_edit);
        voice_image = (ImageView) findViewById(R.id.voice_image);
        department_pull_image = (ImageView) findViewById(R.id.department_pull_image);
        person_pull_image = (ImageView) findViewById(R.id.person_pull_image);
        pull_image = (ImageView) findViewById(R.id.pull_image);
        danger_level_image = (ImageView) findViewById(R.id.danger_level_image);
        danger_type_image = (ImageView) findViewById(R.id.danger_type_image);
        follow_btn = (SlipButton) findViewById(R.id.follow_btn);
        fallback_btn = (Button) findViewById(R.id.fallback_btn);
        assign_btn = (Button) findViewById(R.id.assign_btn);
        danger_info_picgridview = (MyGridView) findViewById(R.id.danger_info_picgridview);
        danger_info_videogridview = (MyGridView) findViewById(R.id.danger_info_videogridview);
        process_listview = (MyListViewForScorllView) findViewById(R.id.process_listview);
        dangerlevel_listview = (MyListViewForScorllView) findViewById(R.id.dangerlevel_listview);
        dangertype_listview = (MyListViewForScorllView) findViewById(R.id.dangertype_listview);
        dept_listview = (MyListViewForScorllView) findViewById(R.id.dept_listview);
        person_listview = (MyListViewForScorllView) findViewById(R.id.person_listview);
        equipment_listview = (MyListViewForScorllView) findViewById(R.id.equipment_listview);
        audit_material_file_listview = (MyListViewForScorllView) findViewById(R.id.audit_material_file_listview);


        equipment_layout = (LinearLayout) findViewById(R.id.equipment_layout);
        // Sends an "action.voiceReceive" broadcast with "number" 1; text that later arrives on
        // "action.voicesend" with the same number is appended to the description by
        // voiceBroadcastReceiver.
        voice_image.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setAction("action.voiceReceive");
                intent.putExtra("number", 1);
                sendBroadcast(intent);
            }
        });

        // Each pull image toggles its drop-down list and flips its arrow between btn_down and
        // btn_up. Picking an item closes the list and resets the arrow in the print* listeners,
        // and clearcontent resets all of them.
        department_pull_image.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (dept_listview.getVisibility() == View.VISIBLE) {
                    dept_listview.setVisibility(View.GONE);
                    department_pull_image.setImageResource(R.drawable.btn_down);
                } else {
                    dept_listview.setVisibility(View.VISIBLE);
                    department_pull_image.setImageResource(R.drawable.btn_up);
                }
            }
        });

        person_pull_image.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (person_listview.getVisibility() == View.VISIBLE) {
                    person_listview.setVisibility(View.GONE);
                    person_pull_image.setImageResource(R.drawable.btn_down);
                } else {
                    person_listview.setVisibility(View.VISIBLE);
                    person_pull_image.setImageResource(R.drawable.btn_up);
                }
            }
        });
        pull_image.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (equipment_listview.getVisibility() == View.VISIBLE) {
                    equipment_listview.setVisibility(View.GONE);
                    pull_image.setImageResource(R.drawable.btn_down);
                } else {
                    equipment_listview.setVisibility(View.VISIBLE);
                    pull_image.setImageResource(R.drawable.btn_up);
                }
            }
        });

        danger_level_image.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (dangerlevel_listview.getVisibility() == View.VISIBLE) {
                    dangerlevel_listview.setVisibility(View.GONE);
                    danger_level_image.setImageResource(R.drawable.btn_down);
                } else {
                    dangerlevel_listview.setVisibility(View.VISIBLE);
                    danger_level_image.setImageResource(R.drawable.btn_up);
                }
            }
        });

        danger_type_image.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (dangertype_listview.getVisibility() == View.VISIBLE) {
                    dangertype_listview.setVisibility(View.GONE);
                    danger_type_image.setImageResource(R.drawable.btn_down);
                } else {
                    dangertype_listview.setVisibility(View.VISIBLE);
                    danger_type_image.setImageResource(R.drawable.btn_up);
                }
            }
        });

        // With an empty trimmed description only a toast appears. Otherwise the dialog opens
        // before upload_fallback, so case 1 has a dialog to dismiss.
        fallback_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if ("".equals(task_desc_edit.getText().toString().trim())) {
                    Toast toast = Toast.makeText(AssignTaskActivity_YH.this, "请填写回退原因！",
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                } else {
                    Dialog = CustomProgressDialog
                            .createDialog(AssignTaskActivity_YH.this);

                    Dialog.show();
                    upload_fallback();
                }
            }
        });

        // Validation runs in a fixed order and stops at the first gap with a toast: person,
        // description, equipment (only for department type "10" or "20" with role "20"), level,
        // then type. Only when all pass is the dialog shown and upload() called.
        assign_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (person_id == null || "".equals(person_id)) {
                    Toast.makeText(AssignTaskActivity_YH.this, "请选择责任人！", Toast.LENGTH_LONG).show();
                } else {
                    if ("".equals(task_desc_edit.getText().toString().trim())) {
                        Toast.makeText(AssignTaskActivity_YH.this, "请填写指派内容！", Toast.LENGTH_LONG).show();
                    } else {
                        if (("10".equals(dept_type) || "20".equals(dept_type)) && "20".equals(user_role)) {
                            if (equipment_id == null || "".equals(equipment_id)) {
                                Toast.makeText(AssignTaskActivity_YH.this, "请选择安检事项！", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        if (danger_level_id == null || "".equals(danger_level_id)) {
                            Toast.makeText(AssignTaskActivity_YH.this, "请选择隐患级别！", Toast.LENGTH_LONG).show();
                        } else {
                            if (danger_type_id == null || "".equals(danger_type_id)) {
                                Toast.makeText(AssignTaskActivity_YH.this, "请选择隐患类型！", Toast.LENGTH_LONG).show();
                            } else {
                                Dialog = CustomProgressDialog.createDialog(AssignTaskActivity_YH.this);
                                Dialog.show();
                                upload();
                            }
                        }
                    }

                }

            }
        });
        System.out.println("user_role>>>>>>>>>>" + user_role);
        // Roles other than "20" never see the equipment row or the separator under the person row;
        // printDeptList likewise clears equipment for them.
        if (!user_role.equals("20")) {
            equipment_layout.setVisibility(View.GONE);
            View person_line = findViewById(R.id.person_line);
            person_line.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the form between tasks so nothing from the finished task carries into the next one:
     * texts, ids, names, drop-down visibility and arrows. The level and type lists get new
     * SimpleAdapters over the now empty lists, so those views show nothing until case 0 rebinds
     * them.
     */
    private void clearcontent() {
        danger_info_text.setText("");
        department_text.setText("");
        person_text.setText("");

        equipment_text.setText("");
        close_time_edit.setText("");
        danger_level_text.setText("");
        danger_type_text.setText("");
        task_desc_edit.setText("");
        follow_btn.setCheck(false);
        // These lists came from the previous PubData and are cleared in place, which also empties
        // them for anything still bound to them, such as the grid adapters that read file_list.
        if (danger_info_list != null) {
            danger_info_list.clear();
        }
        if (danger_level_list != null) {
            danger_level_list.clear();
            SimpleAdapter dangerlevel_adapter = new SimpleAdapter(AssignTaskActivity_YH.this, danger_level_list,
                    R.layout.danger_level_list_item,
                    new String[]{"QNAME"}, new int[]{
                    R.id.it_name});
            dangerlevel_listview.setAdapter(dangerlevel_adapter);
        }
        if (danger_type_list != null) {
            danger_type_list.clear();
            SimpleAdapter dangertype_adapter = new SimpleAdapter(AssignTaskActivity_YH.this, danger_type_list,
                    R.layout.danger_level_list_item,
                    new String[]{"QNAME"}, new int[]{
                    R.id.it_name});
            dangertype_listview.setAdapter(dangertype_adapter);
        }
        if (file_list != null) {
            file_list.clear();
            if (danger_picAdapter != null) {
                danger_picAdapter.notifyDataSetChanged();
            }
            if (danger_videoAdapter != null) {
                danger_videoAdapter.notifyDataSetChanged();
            }
        }
        if (process_list != null) {
            if (process_adapter != null) {
                process_adapter.notifyDataSetChanged();
            }
        }
        // Empty ids make the assign checks fail until new choices are made, and an empty
        // NextTask_id keeps the bottom layout hidden if the next lookup fails.
        NextTask_id = "";
        close_time = "";
        equipment_name = "";
        equipment_id = "";
        danger_level_name = "";
        danger_level_id = "";
        danger_type_name = "";
        danger_type_id = "";
        person_name = "";
        person_id = "";
        dept_name = "";
        dept_id = "";
        bottom_layout.setVisibility(View.GONE);
        process_layout.setVisibility(View.GONE);
        danger_pic_info_layout.setVisibility(View.GONE);
        danger_video_info_layout.setVisibility(View.GONE);
        fallback_btn.setVisibility(View.GONE);
        department_pull_image.setImageResource(R.drawable.btn_down);
        person_pull_image.setImageResource(R.drawable.btn_down);
        pull_image.setImageResource(R.drawable.btn_down);
        danger_level_image.setImageResource(R.drawable.btn_down);
        danger_type_image.setImageResource(R.drawable.btn_down);

        dept_listview.setVisibility(View.GONE);
        person_listview.setVisibility(View.GONE);
        equipment_listview.setVisibility(View.GONE);
        dangerlevel_listview.setVisibility(View.GONE);
        dangertype_listview.setVisibility(View.GONE);

    }


    /**
     * Binds the level options; a tap stores the QID and QNAME of the tapped row, with missing
     * values becoming "", shows the name and collapses the list.
     */
    private void printLevelList() {
        OptionAdapter dangerlevel_adapter = new OptionAdapter(
                AssignTaskActivity_YH.this, danger_level_list, "0");
        dangerlevel_listview.setAdapter(dangerlevel_adapter);
        dangerlevel_listview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                danger_level_id = danger_level_list.get(arg2).get("QID") == null ? ""
                        : (String) danger_level_list.get(arg2).get("QID");
                danger_level_name = danger_level_list.get(arg2).get("QNAME") == null ? ""
                        : (String) danger_level_list.get(arg2).get("QNAME");
                danger_level_text.setText(danger_level_name);
                dangerlevel_listview.setVisibility(View.GONE);
                danger_level_image.setImageResource(R.drawable.btn_down);
            }
        });
    }

    /**
     * Same as the level list but for the danger type, writing danger_type_id and danger_type_name.
     */
    private void printTypeList() {
        OptionAdapter dangertype_adapter = new OptionAdapter(
                AssignTaskActivity_YH.this, danger_type_list, "1");
        dangertype_listview.setAdapter(dangertype_adapter);
        dangertype_listview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                danger_type_id = danger_type_list.get(arg2).get("QID") == null ? ""
                        : (String) danger_type_list.get(arg2).get("QID");
                danger_type_name = danger_type_list.get(arg2).get("QNAME") == null ? ""
                        : (String) danger_type_list.get(arg2).get("QNAME");
                danger_type_text.setText(danger_type_name);
                dangertype_listview.setVisibility(View.GONE);
                danger_type_image.setImageResource(R.drawable.btn_down);
            }
        });
    }

    /**
     * People options use OptionAdapter flag "0" for role "20" and "1" otherwise; the tap listener
     * reads person_list at tap time, so it sees the list case 8 stored last.
     */
    private void printPersonList() {
        OptionAdapter person_adapter;
        if (user_role.equals("20")) {
            person_adapter = new OptionAdapter(AssignTaskActivity_YH.this, person_list, "0");
        } else {
            person_adapter = new OptionAdapter(AssignTaskActivity_YH.this, person_list, "1");
        }
        person_listview.setAdapter(person_adapter);
        person_listview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                person_id = person_list.get(arg2).get("QID") == null ? ""
                        : (String) person_list.get(arg2).get("QID");
                person_name = person_list.get(arg2).get("QNAME") == null ? ""
                        : (String) person_list.get(arg2).get("QNAME");
                person_text.setText(person_name);
                person_listview.setVisibility(View.GONE);
                person_pull_image.setImageResource(R.drawable.btn_down);
            }
        });
    }

    /**
     * Picking equipment stores equipment_id, which the assign checks require only for role "20"
     * with department type "10" or "20".
     */
    private void printEquipmentList() {
        OptionAdapter equipment_adapter = new OptionAdapter(
                AssignTaskActivity_YH.this, equipment_list, "1");
        equipment_listview.setAdapter(equipment_adapter);
        equipment_listview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                equipment_id = equipment_list.get(arg2).get("QID") == null ? ""
                        : (String) equipment_list.get(arg2).get("QID");
                equipment_name = equipment_list.get(arg2).get("QNAME") == null ? ""
                        : (String) equipment_list.get(arg2).get("QNAME");
                equipment_text.setText(equipment_name);
                equipment_listview.setVisibility(View.GONE);
                pull_image.setImageResource(R.drawable.btn_down);
            }
        });

    }

    /**
     * A department pick also records its DEPT_TYPE for the assign checks. If the name differs from
     * the one shown, person and equipment choices are dropped and the new department's people load
     * behind a dialog. Picking the department already shown leaves the list open and keeps the
     * current choices.
     */
    private void printDeptList() {
        OptionAdapter dept_adapter = new OptionAdapter(
                AssignTaskActivity_YH.this, dept_list, "0");
        dept_listview.setAdapter(dept_adapter);
        dept_listview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                dept_id = dept_list.get(arg2).get("QID") == null ? ""
                        : (String) dept_list.get(arg2).get("QID");
                dept_name = dept_list.get(arg2).get("QNAME") == null ? ""
                        : (String) dept_list.get(arg2).get("QNAME");
                dept_type = dept_list.get(arg2).get("DEPT_TYPE") == null ? ""
                        : (String) dept_list.get(arg2).get("DEPT_TYPE");
                // For other roles equipment is cleared on each pick, so upload() sends "" for it.
                if (!"20".equals(user_role)) {
                    System.out.println("aaaaaaaaaaaaaaa");
                    equipment_layout.setVisibility(View.GONE);
                    equipment_id = null;
                    equipment_name = null;
                } else {
                    System.out.println("bbbbbbbbbbbbbb");
                    equipment_layout.setVisibility(View.VISIBLE);
                }
                // The comparison uses department_text, which only this listener sets and
                // clearcontent empties; after clearcontent, the first pick compares a name with ""
                // and so always reloads.
                if (!dept_name.equals(department_text.getText().toString().trim())) {
                    person_id = null;
                    person_name = null;
                    equipment_id = null;
                    equipment_name = null;
                    person_text.setText("");
                    equipment_text.setText("");
                    equipment_listview.setVisibility(View.GONE);
                    pull_image.setImageResource(R.drawable.btn_down);
                    person_listview.setVisibility(View.GONE);
                    person_pull_image.setImageResource(R.drawable.btn_down);

                    department_text.setText(dept_name);
                    dept_listview.setVisibility(View.GONE);
                    department_pull_image.setImageResource(R.drawable.btn_down);
                    Dialog = CustomProgressDialog.createDialog(AssignTaskActivity_YH.this);
                    Dialog.show();
                    getperson();
                }


            }
        });
    }

    /**
     * A new adapter over process_list is created each time case 0 finds history; the adapter reads
     * process_list directly.
     */
    private void printprocess() {
        process_adapter = new Process_List_Adapter();
        process_listview.setAdapter(process_adapter);
    }

    /**
     * Picture grid: png and jpg attachments are loaded through ImageLoader, and releasing a finger
     * on one opens the full-screen viewer.
     */
    class DangerPicGridViewAdapter extends BaseAdapter {
        private DangerPic_Holder holder = null;
        private List<Map<String, Object>> pic = null;
        private ImageLoader imageloader = new ImageLoader(
                AssignTaskActivity_YH.this, Config.FILEPATH,
                R.drawable.image_loading, true, false);

        public DangerPicGridViewAdapter() {

        }

        /**
         * The picture list is rebuilt from file_list on every count call, png entries first and
         * jpg after, so positions in getView follow that order.
         */
        @Override
        public int getCount() {
            // 得到图片集合数据
            pic = getdangerfile("png");
            pic.addAll(getdangerfile("jpg"));
            if (pic == null && pic.isEmpty()) {
                return 0;
            } else {
                return pic.size();
            }

        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(AssignTaskActivity_YH.this);
            holder = new DangerPic_Holder();

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gridview_image_item_yh, null);
                holder.iv_item = (ImageButton) convertView.findViewById(R.id.ItemImage);
                convertView.setTag(holder);
            } else {
                holder = (DangerPic_Holder) convertView.getTag();
            }
            final int pos = position;
            // pic is the list last rebuilt in getCount, which the grid calls before it asks for
            // views.
            String path = (String) pic.get(position).get("ATTACHMENTPATH");
            imageloader.DisplayImage("https://files.example/" + path, holder.iv_item, AssignTaskActivity_YH.this);

            holder.iv_item.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {

                    // On release, every picture becomes a "url" map and is sent along with the
                    // tapped position under the extra "postion", so the viewer can page through
                    // all pictures; returning false leaves the touch unconsumed.
                    if (arg1.getAction() == MotionEvent.ACTION_UP) {
                        List<Map<String, Object>> map = new ArrayList<Map<String, Object>>();
                        for (int i = 0; i < pic.size(); i++) {
                            Map<String, Object> data = new HashMap<String, Object>();
                            data.put("url", "https://files.example/" + (String) pic.get(i).get("ATTACHMENTPATH"));
                            map.add(data);
                        }
                        Intent i = new Intent();
                        i.setClass(AssignTaskActivity_YH.this, ImagePhotoViewActivity.class);
                        i.putExtra("data", (Serializable) map);
                        i.putExtra("path", Config.FILEPATH);
                        i.putExtra("postion", pos);
                        startActivity(i);
                    }
                    return false;
                }
            });
            return convertView;
        }

        private class DangerPic_Holder {
            ImageButton iv_item;
        }
    }

    /**
     * Video grid: each 3gp attachment is downloaded into Config.FILEPATH, then shown as a
     * thumbnail kept in an LruCache keyed by absolute path, and a tap opens the local file.
     */
    class DangerVideoGridViewAdapter extends BaseAdapter {
        private DangerPic_Holder holder = null;
        private List<Map<String, Object>> pic = null;
        private LruCache<String, Bitmap> lruCache;

        public DangerVideoGridViewAdapter() {
            // The cache is capped at a quarter of the heap limit in bytes, since sizeOf returns
            // each bitmap's byte count; a 256 MB limit allows 64 MB of thumbnails.
            int maxMemory = (int) Runtime.getRuntime().maxMemory();
            int maxSize = maxMemory / 4;
            lruCache = new LruCache<String, Bitmap>(maxSize) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
        }

        @Override
        public int getCount() {
            // 得到视频集合数据
            pic = getdangerfile("3gp");
            if (pic == null && pic.isEmpty()) {
                return 0;
            } else {
                return pic.size();
            }

        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(AssignTaskActivity_YH.this);
            holder = new DangerPic_Holder();

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gridview_image_item_yh, null);
                holder.iv_item = (ImageButton) convertView.findViewById(R.id.ItemImage);
                holder.video_play_image = (ImageView) convertView.findViewById(R.id.video_play_image);
                convertView.setTag(holder);
            } else {
                holder = (DangerPic_Holder) convertView.getTag();
            }
            final File f;
            holder.video_play_image.setVisibility(View.VISIBLE);

            final String path = (String) pic.get(position).get("ATTACHMENTPATH");
            // The local name is the last path segment, e.g. "a/b/clip.3gp" is stored as
            // Config.FILEPATH + "/clip.3gp", the same name downFile writes.
            String imagename = path.substring(path.lastIndexOf("/") + 1);

            f = new File(Config.FILEPATH + "/" + imagename);
            // STORESNAME "1" is set by mhandler once the download has finished; until then no
            // thumbnail is drawn.
            if (!"1".equals(pic.get(position).get("STORESNAME"))) {

                // put returns the previous value, which is null only the first time, so each entry
                // starts one download; clearDownloading removes the marker after an error so a
                // later bind tries again.
                if (pic.get(position).put("DOWNLOADING", "1") == null) {
                    downFile("https://files.example/" + path, imagename, path);
                }
            } else {
                // A thumbnail is built from the local file only on a cache miss; a null result is
                // not cached, so it is tried again on the next bind.
                if (lruCache.get(f.getAbsolutePath()) == null) {

                    Bitmap bitmap_temp = ImageUtil.getVideoThumbnail2(f
                            .getAbsolutePath());
                    if (bitmap_temp != null) {
                        holder.iv_item.setImageBitmap(bitmap_temp);
                        lruCache.put(f.getAbsolutePath(), bitmap_temp);
                    }
                } else {
                    Bitmap bitmap_temp = lruCache.get(f.getAbsolutePath());
                    holder.iv_item.setImageBitmap(bitmap_temp);
                }
            }

            holder.iv_item.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {

                    // Releasing on an entry that is not yet stored only shows a toast saying the
                    // download is in progress; a stored entry opens only if its file still exists.
                    if (arg1.getAction() == MotionEvent.ACTION_UP) {
                        if ("1".equals((String) pic.get(position).get("STORESNAME"))) {
                            if (f.exists()) {
                                String path = f.getAbsolutePath();

                                Intent intent = OpenFile.openFile(path);
                                startActivity(intent);
                            }
                        } else {
                            Toast toast = Toast.makeText(
                                    AssignTaskActivity_YH.this,
                                    "当前正在努力下载视频。。。。 ", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                    return false;
                }
            });
            return convertView;
        }

        private class DangerPic_Holder {
            ImageButton iv_item;
            ImageView video_play_image;
        }
    }

    /**
     * Timeline of earlier handling steps, one row per PROCESS_LIST entry, with connector lines
     * above and below each badge.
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
        public List<Map<String, Object>> getItem(int arg0) {
            return (List) process_list.get(arg0);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(AssignTaskActivity_YH.this);
            Process_List_Adapter.ViewHolder holder;
            if (convertView == null) {
                holder = new Process_List_Adapter.ViewHolder();
                convertView = inflater.inflate(R.layout.process_list_item, null);
                holder.iv_text = (TextView) convertView.findViewById(R.id.iv_text);
                holder.itemname = (TextView) convertView.findViewById(R.id.itemname);
                holder.itemtime = (TextView) convertView.findViewById(R.id.itemtime);
                holder.itemcontent = (TextView) convertView.findViewById(R.id.itemcontent);
                holder.department_text = (TextView) convertView.findViewById(R.id.department_text);
                holder.line1 = (TextView) convertView.findViewById(R.id.line1);
                holder.line2 = (TextView) convertView.findViewById(R.id.line2);
                convertView.setTag(holder);

            } else {
                holder = (Process_List_Adapter.ViewHolder) convertView.getTag();
            }

            // Connectors only join neighbours: with 3 entries row 0 hides line1, row 2 hides line2
            // and row 1 shows both; a single entry hides both.
            if (position == 0 && process_list.size() == 1) {
                holder.line1.setVisibility(View.INVISIBLE);
                holder.line2.setVisibility(View.INVISIBLE);
            } else if (position == 0 && process_list.size() > 1) {
                holder.line1.setVisibility(View.INVISIBLE);
                holder.line2.setVisibility(View.VISIBLE);
            } else if (position == (process_list.size() - 1)) {
                holder.line1.setVisibility(View.VISIBLE);
                holder.line2.setVisibility(View.INVISIBLE);
            } else {
                holder.line1.setVisibility(View.VISIBLE);
                holder.line2.setVisibility(View.VISIBLE);
            }
            String itemname = process_list.get(position).get("OUSER_NAME") == null ? ""
                    : process_list.get(position).get("OUSER_NAME").toString();
            String itemtime = process_list.get(position).get("OCREATE_DATE") == null ? ""
                    : process_list.get(position).get("OCREATE_DATE").toString();
            String itemcontent = process_list.get(position).get("OCONTENT") == null ? ""
                    : process_list.get(position).get("OCONTENT").toString();
            String user_role = process_list.get(position).get("USER_ROLE") == null ? ""
                    : process_list.get(position).get("USER_ROLE").toString();
            String department_name = process_list.get(position).get("ODEPARTMENT_NAME") == null ? ""
                    : process_list.get(position).get("ODEPARTMENT_NAME").toString();
            // USER_ROLE "40", "30" and "20" each pick a one-character badge, and any other or
            // missing value gets the fourth.
            if ("40".equals(user_role)) {
                holder.iv_text.setText("矿");
            } else if ("30".equals(user_role)) {
                holder.iv_text.setText("厂");
            } else if ("20".equals(user_role)) {
                holder.iv_text.setText("段");
            } else {
                holder.iv_text.setText("班");
            }
            holder.itemname.setText(itemname);
            holder.itemtime.setText(itemtime);
            holder.itemcontent.setText(itemcontent);


            holder.department_text.setText("部门：" + department_name);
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
     * Audit material list: each name is shown as underlined text; a tap opens the local copy when
     * it exists and otherwise downloads it first.
     */
    class AUDIT_MATERIAL_FileAdapter extends BaseAdapter {
        private Holder holder = null;
        private List<Picture> pic = null;

        public AUDIT_MATERIAL_FileAdapter() {

        }

        @Override
        public int getCount() {
            if (audit_material_file_list == null) {
                return 0;
            } else {
                return audit_material_file_list.size();
            }
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(AssignTaskActivity_YH.this);
            holder = new Holder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.filelist_item, null);
                holder.txt_item = (TextView) convertView.findViewById(R.id.txt_item);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            String path, name;
            if (audit_material_file_list.get(position).get("ATTACHMENTPATH") == null) {
                path = "";
            } else {
                path = (String) audit_material_file_list.get(position).get("ATTACHMENTPATH");
            }
            if (audit_material_file_list.get(position).get("ATTACHMENTNAME") == null) {
                name = "";
            } else {
                name = (String) audit_material_file_list.get(position).get("ATTACHMENTNAME");
            }
            final String filePath = path;
            final String fileName = name;
            final String imagename = path.substring(path.lastIndexOf("/") + 1);
            holder.txt_item.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            holder.txt_item.setText(name);
            holder.txt_item.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View v) {
                    // Existence is checked on each tap, so a file downloaded earlier opens without
                    // a network call.
                    File f = new File(Config.FILEPATH + "/" + imagename);
                    if (f.exists()) {
                        Intent intent = OpenFile.openFile(f.getAbsolutePath());
                        startActivity(intent);
                    } else {
                        Dialog = CustomProgressDialog.createDialog(AssignTaskActivity_YH.this);
                        Dialog.show();
                        // The dialog shown here is dismissed by message() when the download
                        // reports its result.
                        down_audit_material_File("https://files.example/" + filePath, imagename, fileName);

                    }
                }
            });
            return convertView;
        }

        private class Holder {
            TextView txt_item;

        }
    }

    /**
     * Returns, in a new list, the file_list entries whose "ext" equals type. These are the same
     * map objects, so keys the adapters put into an entry also appear in file_list. The result is
     * empty when file_list is null or empty.
     */
    public List<Map<String, Object>> getdangerfile(String type) {
        List<Map<String, Object>> temp = new ArrayList<Map<String, Object>>();
        if (file_list != null && !file_list.isEmpty()) {
            for (int i = 0; i < file_list.size(); i++) {
                if (type.equals((String) file_list.get(i).get("ext"))) {
                    temp.add(file_list.get(i));
                }
            }
        }
        return temp;
    }

    /**
     * 隐患图片、视频下载
     *
     * @param url
     * @param name
     * @param path
     */
    void downFile(final String url, final String name, final String path) {
        // Downloads one video on a new thread into Config.FILEPATH under name, then reports path
        // to mhandler so the main thread marks the entry stored.
        new Thread() {
            FileOutputStream fileOutputStream = null;
            InputStream is = null;

            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                System.out.println(url);
                HttpResponse response;
                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    long length = entity.getContentLength();
                    is = entity.getContent();
                    File file = null;

                    if (is != null) {
                        File destDir = new File(Config.FILEPATH);
                        if (!destDir.exists()) {
                            destDir.mkdirs();
                        }
                        file = new File(Config.FILEPATH, name);
                        fileOutputStream = new FileOutputStream(file);

                        byte[] b = new byte[2048];
                        int ch, count = 0;
                        // Copies in 2048-byte chunks until read returns -1.
                        while ((ch = is.read(b)) != -1) {
                            fileOutputStream.write(b, 0, ch);
                            count += ch;
                            if (length > 0) {
                            }
                        }
                    }
                    fileOutputStream.flush();

                    // The path rather than the file name is sent, because mhandler and
                    // clearDownloading match entries on ATTACHMENTPATH.
                    Message msg = mhandler.obtainMessage();

                    msg.obj = path;
                    mhandler.sendMessage(msg);
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    // A protocol or I/O error drops the "DOWNLOADING" marker so the next bind of
                    // this entry starts a new download.
                    clearDownloading(path);
                } catch (IOException e) {
                    e.printStackTrace();
                    clearDownloading(path);
                } finally {
                    // closeStream skips null, so both streams are handled here whether or not the
                    // copy began.
                    closeStream(fileOutputStream);
                    closeStream(is);
                }
            }
        }.start();
    }

    /**
     * 审核意见附件下载
     *
     * @param url  下载地址
     * @param savename  保存文件名
     * @param filename  文件名
     */

    void down_audit_material_File(final String url, final String savename, final String filename) {
        // Downloads an audit attachment on a new thread to Config.FILEPATH/savename and reports
        // through message(): code 1 with the absolute path on success, or code 2 with a toast text
        // on failure after deleting the file.
        new Thread() {


            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                System.out.println(url);

                File destDir = new File(Config.FILEPATH);
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }
                File file = new File(Config.FILEPATH, savename);
                HttpResponse response;
                InputStream is = null;
                FileOutputStream fileOutputStream = null;
                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    long length = entity.getContentLength();
                    is = entity.getContent();
                    if (is != null) {
                        fileOutputStream = new FileOutputStream(file);
                        byte[] b = new byte[2048];
                        int ch, count = 0;
                        while ((ch = is.read(b)) != -1) {
                            fileOutputStream.write(b, 0, ch);
                            count += ch;
                            if (length > 0) {

                            }
                        }
                        // With a known length, the long division count / length must be exactly 1:
                        // 4096 of 4096 bytes gives 1, while 2048 of 4096 gives 0. A length of 0 or
                        // below skips that test. The file must also be a regular file, and
                        // NetworkTool.isUserable_URL must return anything but "01".
                        if ((length <= 0 || (count / length) == 1) && file.isFile() && !"01".equals(NetworkTool.isUserable_URL(url))) {
                            message(file.getAbsoluteFile().toString(), 1);
                        } else {
                            CommUtil.deleteFile(file);
                            message(filename + "文件下载失败", 2);
                        }
                    }
                    fileOutputStream.flush();
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }

                } catch (ClientProtocolException e) {
                    // Both error branches report a text toast through code 2 and delete the file,
                    // so a later tap downloads again instead of opening a partial copy.
                    message("网络异常", 2);
                    CommUtil.deleteFile(file);
                    e.printStackTrace();
                } catch (IOException e) {
                    message("sdcard不存在或数据读写异常", 2);
                    CommUtil.deleteFile(file);
                    e.printStackTrace();
                } finally {
                    closeStream(fileOutputStream);
                    closeStream(is);
                }
            }
        }.start();
    }

    /**
     * Moves a worker-thread result onto the main thread: the posted runnable dismisses the dialog
     * and resends the value to handler, as what 12 when position is 2 and as what 11 for any other
     * value.
     */
    void message(final String flag, final int position) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (Dialog != null) {
                    Dialog.dismiss();
                }
                Message msg = handler.obtainMessage();
                msg.obj = flag;
                if (position == 2) {
                    msg.what = 12;
                } else {
                    msg.what = 11;
                }
                handler.sendMessage(msg);
            }
        });

    }

    /**
     * Null is skipped, and an IOException from close is only printed.
     */
    private void closeStream(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the main thread, where mhandler was created, so file_list changes on the same thread
     * the adapters read it; the "DOWNLOADING" marker is removed from every entry with this path.
     */
    private void clearDownloading(final String path) {
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; file_list != null && i < file_list.size(); i++) {
                    if (path.equals(file_list.get(i).get("ATTACHMENTPATH"))) {
                        file_list.get(i).remove("DOWNLOADING");
                    }
                }
            }
        });
    }

    /**
     * Takes finished video downloads: marks the first entry whose ATTACHMENTPATH matches as stored
     * ("STORESNAME" "1") and refreshes the video grid, whose getView then builds the thumbnail.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String path = (String) msg.obj;
            for (int i = 0; file_list != null && i < file_list.size(); i++) {
                String path1 = (String) file_list.get(i).get("ATTACHMENTPATH");
                if (path.equals(path1)) {
                    file_list.get(i).put("STORESNAME", "1");
                    danger_videoAdapter.notifyDataSetChanged();
                    break;
                }

            }
        }
    };

    /**
     * The back key works like the title-bar back button: it sets RESULT_OK only after refresh,
     * finishes, and consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (AssignTaskActivity_YH.this.refresh) {
                AssignTaskActivity_YH.this.setResult(RESULT_OK);
            }
            AssignTaskActivity_YH.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 语音广播
     */
    private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Appends the "msg" extra to the description when "number" is 1, which is also the
            // default when the extra is missing; the description later serves as assignment
            // content or fallback reason.
            if (intent.getAction().equals("action.voicesend")) {
                int flag = intent.getIntExtra("number", 1);
                String msg = intent.getStringExtra("msg");
                if (flag == 1) {
                    task_desc_edit.setText(task_desc_edit.getText()
                            .toString() + msg);
                }
            }
        }
    };

    /**
     * Only request 10 from the upload button is acted on: when DealDangerActivity_YH returns
     * RESULT_OK, this screen also returns RESULT_OK and closes; other results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) { // 此处的 RESULT_OK 是系统自定义得一个常量
            return;
        } else {
            if (requestCode == 10) {
                setResult(RESULT_OK);
                AssignTaskActivity_YH.this.finish();
            }
        }
    }

    /**
     * Undoes InitView's setup: stops ItaService and unregisters the receiver registered there.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent i = new Intent(AssignTaskActivity_YH.this, ItaService.class);
        stopService(i);
        unregisterReceiver(voiceBroadcastReceiver);
    }
}
