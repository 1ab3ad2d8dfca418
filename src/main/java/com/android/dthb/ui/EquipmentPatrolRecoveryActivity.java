/*
 * Shows one hung-up equipment patrol task so it can be resumed. It loads the danger record, its
 * processing history and attached pictures, plus the task's hang time and reason, and lets the
 * user either open a processing screen or send a reply to a chosen person. initView reads task_id
 * and danger_id from the launching Intent; initData then fires two server requests whose results
 * come back to one Handler under message codes 0 and 3, and submitting a reply uses code 2.
 * Locally picked photos are held in mZipPicFromLocal and are uploaded only after the reply call
 * succeeds. A voice service and a broadcast receiver started in initData are released in
 * onDestroy, and dictated text is appended to the reply field.
 */
package com.android.dthb.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.android.dtaq.ui.R;
import com.android.dthb.base.CommonActivity;
import com.android.dthb.service.ItaService;
import com.android.dthb.util.CommonUpLoadDocUtil;
import com.android.dxtk.entity.Picture;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.PubDataList;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as delegate for two photo walls: nPhotosSnpl is the editable wall for new local pictures,
 * and mPhotosSnpl is the read-only wall filled with pictures already stored on the server.
 */
public class EquipmentPatrolRecoveryActivity extends CommonActivity implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate, BGANinePhotoLayout.Delegate{
    private TextView title_tv;
    private Button btn_next;
    private RelativeLayout person_layout;
    private ImageView reply_image;
    private Button back, upload_btn;
    private EditText content_edit,reply_edit,handle_reason_edit;
    private TextView type_text, dept_text,risk_text,person_text,date_text,handle_time_text;
    /**
     * Local paths of pictures to upload after the reply. onActivityResult replaces it with the
     * editable wall's current data list, and a non-empty list in case 2 triggers
     * commitDocumentData instead of closing the screen at once.
     */
    private ArrayList<String> mZipPicFromLocal = new ArrayList<>();
    /**
     * Filled from the code 0 response; only its first row is read.
     */
    private List<Map<String, Object>> danger_info_list = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> file_list = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> process_list = new ArrayList<Map<String, Object>>();
    private DatabaseHelper mDbHelper;
    private CommonUpLoadDocUtil mMyLoadPicUtil = null;
    private List<Picture> message = new ArrayList<>();
    /**
     * The xj_type through danger_loader_id values come from the first row of DANGER_INFO_LIST.
     * person_id and person_name are set only by the person picker result, and person_id must be
     * non-empty before uploadReply can run.
     */
    private String task_id,danger_id,xj_type,xj_dept_name,equipment_name,content,close_time,person_id,person_name,danger_loader_id;
    /**
     * Department id taken from the code 0 response and passed to the person picker as dept_id; it
     * stays null if the picker is opened before that response arrives.
     */
    private String odept_id;
    private MyListViewForScorllView history_listview;
    /**
     * Request codes that route results in onActivityResult; each branch there checks one of these
     * values.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;
    private static final int REQUEST_CODE_PERSON_CHOOSE = 3;
    private static final int REQUEST_CODE_DEAL = 5;
    private Process_List_Adapter process_adapter;
    private BGASortableNinePhotoLayout nPhotosSnpl;
    private BGANinePhotoLayout mPhotosSnpl;
    @Override
    protected int getLayoutId() {
        return R.layout.equipmentpatrolrecovery;
    }

    @Override
    protected void initView() {
        title_tv = bindViewId(R.id.title_text);
        title_tv.setText("挂起恢复");
        back = bindViewId(R.id.btn_back);
        btn_next = bindViewId(R.id.btn_next);
        btn_next.setVisibility(View.VISIBLE);
        btn_next.setText("处理");
        person_layout = bindViewId(R.id.person_layout);
        reply_image = bindViewId(R.id.reply_image);
        type_text = bindViewId(R.id.type_text);
        dept_text = bindViewId(R.id.dept_text);
        risk_text = bindViewId(R.id.risk_text);
        person_text = bindViewId(R.id.person_text);
        content_edit = bindViewId(R.id.content_edit);
        reply_edit = bindViewId(R.id.reply_edit);
        handle_reason_edit = bindViewId(R.id.handle_reason_edit);
        history_listview = bindViewId(R.id.history_listview);
        date_text = bindViewId(R.id.date_text);
        handle_time_text = bindViewId(R.id.handle_time_text);
        upload_btn = bindViewId(R.id.upload_btn);
        mPhotosSnpl = bindViewId(R.id.snpl_moment_photos);
        mPhotosSnpl.setDelegate(this);
        nPhotosSnpl = bindViewId(R.id.snpl_moment_add_photos);

        /*--------------------------设置照片墙参数------------------*/
        nPhotosSnpl.setMaxItemCount(9);
        nPhotosSnpl.setEditable(true);
        nPhotosSnpl.setSortable(true);
        nPhotosSnpl.setPlusEnable(true);
        nPhotosSnpl.setDelegate(this);
        btn_next.setOnClickListener(this);
        back.setOnClickListener(this);
        person_layout.setOnClickListener(this);
        reply_image.setOnClickListener(this);
        upload_btn.setOnClickListener(this);
        Intent i = getIntent();
        task_id = i.getStringExtra("task_id");
        danger_id = i.getStringExtra("danger_id");
    }

    @Override
    protected void initData() {
        Intent i = new Intent(this, ItaService.class);
        startService(i);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.voicesend");
        registerReceiver(voiceBroadcastReceiver, intentFilter);
        mDbHelper = new DatabaseHelper(this);
        // The null check keeps a single upload helper, bound to mRootHandler, for this activity.
        if (mMyLoadPicUtil == null) {
            mMyLoadPicUtil = CommonUpLoadDocUtil.getInstance(mRootHandler, EquipmentPatrolRecoveryActivity.this);
        }
        getInitData();
        gethanginfo();
    }

    /**
     * Sends the task id, the chosen person and the trimmed reply text to a stored procedure, with
     * the result delivered as message code 2. onClick calls it only after both inputs have passed
     * validation.
     */
    private void uploadReply(){
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QTASK_ID",task_id);
        resMap.put("QPERSON_ID",person_id);
        resMap.put("QCONTENT",reply_edit.getText().toString().trim());
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.HANGRECOVERY");
        PubCommonServiceImpl pubservice = new PubCommonServiceImpl();
        pubservice.loadData(resMap, handler, 2);
    }

    /**
     * Shows the progress dialog, which case 0 dismisses. The result arrives as a PubData map under
     * code 0.
     */
    private void getInitData() {
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QDANGER_ID", danger_id);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.GET_HISTORY_PROCESS");
        PubCommonServiceImpl pubservice = new PubCommonServiceImpl();
        pubservice.loadData(resMap, handler, 0);
    }

    /**
     * Uses loadDataList, so the result arrives as a PubDataList of rows under code 3; no dialog is
     * shown for this request.
     */
    private void gethanginfo() {
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QTASK_ID", task_id);
        resMap.put("sqlType", "sql");
        resMap.put("sqlKey", "sql_get_taskinfo_client");
        PubCommonServiceImpl pubservice = new PubCommonServiceImpl();
        pubservice.loadDataList(resMap, handler, 3);
    }

    @Override
    protected void clearData() {
        person_id = "";
        person_text.setText("");
        reply_edit.setText("");
        if (mZipPicFromLocal != null && mZipPicFromLocal.size() > 0) {
            mZipPicFromLocal.clear();
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Dispatches on msg.what, which matches the last argument passed to loadData or loadDataList
     * in the request methods above.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    dissCustomDialog();
                    PubData returnData = (PubData) msg.obj;
                    // The screen is filled only when the code is "00" and the data map is
                    // non-empty; otherwise only a toast is shown.
                    if (returnData.getCode().equals("00") && returnData.getData().size() > 0) {
                        odept_id = returnData.getData().get("ODEPT_ID") == null ? "" : (String) returnData.getData().get("ODEPT_ID") ;
                        //返回事件基本信息
                        danger_info_list = (List<Map<String, Object>>) returnData.getData().get("DANGER_INFO_LIST");
                        xj_type = danger_info_list.get(0).get("OXJ_TYPE") == null ? "" : (String) danger_info_list.get(0).get(
                                "OXJ_TYPE");
                        xj_dept_name = danger_info_list.get(0).get("ODANGER_LOADER_DEPT") == null ? "" : (String) danger_info_list.get(
                                0).get("ODANGER_LOADER_DEPT");
                        equipment_name = danger_info_list.get(0).get("OEQUIPMENT_NAME") == null ? "" : (String) danger_info_list.get(
                                0).get("OEQUIPMENT_NAME");
                        content = danger_info_list.get(0).get("OCONTENT") == null ? "" : (String) danger_info_list.get(
                                0).get("OCONTENT");
                        close_time = danger_info_list.get(0).get("OCLOSE_TIME") == null ? "" : (String) danger_info_list.get(
                                0).get("OCLOSE_TIME");
                        danger_loader_id = danger_info_list.get(0).get("ODANGER_LOADER_ID") == null ? "" : (String) danger_info_list.get(
                                0).get("ODANGER_LOADER_ID");
                        type_text.setText(xj_type);
                        dept_text.setText(xj_dept_name);
                        risk_text.setText(equipment_name);
                        content_edit.setText(content);
                        date_text.setText(close_time);
                        // process_list must be reassigned before printprocess, because the new
                        // adapter reads the field directly rather than taking a copy.
                        process_list = (List<Map<String, Object>>) returnData.getData().get("PROCESS_LIST");
                        printprocess();
                        file_list = (List<Map<String, Object>>) returnData.getData().get("FILE_LIST");
                        // Each ATTACHMENTPATH is appended to a fixed base address, so a path
                        // "a/b.jpg" becomes that base plus "a/b.jpg". A null path leaves just the
                        // base. The resulting URLs go to the read-only wall.
                        if (file_list != null && file_list.size() > 0) {
                            ArrayList<String> pic_list = new ArrayList<String>();
                            for (int i = 0; i < file_list.size(); i++) {
                            String file_name = file_list.get(i).get("ATTACHMENTPATH") == null ? ""
                                    : (String) file_list.get(i).get("ATTACHMENTPATH");
                            file_name = "https://files.example/" + file_name;
                                pic_list.add(file_name);
                            }
                            mPhotosSnpl.setData(pic_list);
                        }
                    } else {
                        showToast("网络异常,获取信息失败！");
                    }
                    break;
                case 2:
                    dissCustomDialog();
                    PubData returnData1 = (PubData) msg.obj;
                    // This reply call counts as successful only on code "01", whereas the two load
                    // calls expect "00".
                    if (returnData1 != null && "01".equals(returnData1.getCode())) {
                        showToast("提交成功!");
                        // Pictures are uploaded only after the reply has been accepted, and the
                        // task id links them to it. With no pictures the screen closes straight
                        // away through clearData.
                        if (mZipPicFromLocal.size() > 0) {
                            commitDocumentData(mMyLoadPicUtil, mZipPicFromLocal,
                                    task_id, message, mDbHelper);

                        } else {
                            clearData();
                        }
                    } else {
                        showToast("提交失败!");
                       // Returning keeps the activity open with its inputs intact, so the user can
                       // retry.
                       return;
                    }
                    break;
                case 3:
                    PubDataList returnData3 = (PubDataList) msg.obj;
                    // Only the first row is used. A failed call, a null response or an empty list
                    // clears both the hang time and the reason fields.
                    if (returnData3 != null && "00".equals(returnData3.getCode())) {
                        if (returnData3.getData() != null && !returnData3.getData().isEmpty()) {
                            String handle_time = ((Map) returnData3.getData().get(0)).get("OCEATE_TIME") == null ? "" : (String) ((Map) returnData3.getData().get(0)).get("OCEATE_TIME");
                            String handle_reason = ((Map) returnData3.getData().get(0)).get("TASK_DESC") == null ? "" : (String) ((Map) returnData3.getData().get(0)).get("TASK_DESC");
                            handle_time_text.setText(handle_time);
                            handle_reason_edit.setText(handle_reason);
                        }  else {
                            handle_time_text.setText("");
                            handle_reason_edit.setText("");
                        }
                    }  else {
                        handle_time_text.setText("");
                        handle_reason_edit.setText("");
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_next:
                // Opens the processing screen for the same danger. A RESULT_OK from that screen
                // also closes this one, as handled in onActivityResult.
                Intent ii = new Intent();
                ii.putExtra("danger_id", danger_id);
                ii.setClass(EquipmentPatrolRecoveryActivity.this, EquipmentOverhaulActivity.class);
                startActivityForResult(ii, REQUEST_CODE_DEAL);
                break;
            case R.id.person_layout:
                Intent i = new Intent();
                // Passes the department id from the code 0 response and fixed query parameters to
                // the person picker, whose result fills person_id and person_name.
                i.putExtra("dept_id", odept_id);
                i.putExtra("type", "000");
                i.putExtra("sqlKey", "DTHB_EQUIPMENT_PKS.GET_EQUIPMENT_PERSONLIST");
                i.putExtra("sqlType", "proc");
                i.setClass(EquipmentPatrolRecoveryActivity.this, PersonChooseActivity.class);
                startActivityForResult(i, REQUEST_CODE_PERSON_CHOOSE);
                break;
            case R.id.reply_image:
                // Asks the voice service to start dictation, tagged with number 115. The receiver
                // appends incoming text only when the reply carries the same number.
                Intent intent = new Intent();
                intent.setAction("action.voiceReceive");
                intent.putExtra("number", 115);
                sendBroadcast(intent);
                break;
            case R.id.upload_btn:
                // Validation order: the reply text is checked first, then the chosen person, and
                // only one toast is shown per tap.
                if ("".equals(reply_edit.getText().toString().trim())){
                    showToast("请填写批复内容！");
                } else if (person_id == null || "".equals(person_id)) {
                    showToast("请选择批复人员！");
                } else {
                    uploadReply();
                }
                break;
        }
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // Tapping the plus tile opens the local photo picker.
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        nPhotosSnpl.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Passes the wall's list as both the full set and the selected set, starting at the tapped
        // position. The preview's selection later replaces the wall's contents.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, nPhotosSnpl.getMaxItemCount(), models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // Tapping any server picture previews the whole read-only wall through photoPreView.
        photoPreView(mPhotosSnpl);
    }

    private void choicePhotoWrapper() {
        // Photos taken with the camera are written under Config.FILEPATH.
        File takePhotoDir = new File(Config.FILEPATH);

        // Requests only the remaining capacity. For example, with three pictures already shown, 9
        // - 3 = 6 more may be chosen.
        startActivityForResult(BGAPhotoPickerActivity.newIntent(this, takePhotoDir, nPhotosSnpl.getMaxItemCount() - nPhotosSnpl.getItemCount(), null, false), REQUEST_CODE_CHOOSE_PHOTO);

    }

    private void printprocess() {
        // A fresh adapter is built on every call, so the history list always reflects the current
        // process_list.
        process_adapter = new Process_List_Adapter();
        history_listview.setAdapter(process_adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            nPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));
            ArrayList<String> mPicListFromLocal = nPhotosSnpl.getData();
            mZipPicFromLocal = mPicListFromLocal;
        } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
            nPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
            ArrayList<String> mPicListFromLocal = nPhotosSnpl.getData();
            mZipPicFromLocal = mPicListFromLocal;
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PERSON_CHOOSE) {
            // Missing extras become empty strings, and an empty person_id then fails the upload
            // validation in onClick.
            person_name = data.getStringExtra("person_name") == null ? "" : data.getStringExtra("person_name");
            person_id = data.getStringExtra("person_id") == null ? "" : data.getStringExtra("person_id");
            person_text.setText(person_name);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_DEAL) {
            // Passes RESULT_OK on to this screen's caller once processing finishes.
            setResult(RESULT_OK);
            finish();

        }
    }

    @Override
    protected void onDestroy() {
        // Stops the service and removes the receiver that initData set up, pairing each start with
        // its release.
        super.onDestroy();
        Intent i = new Intent(this, ItaService.class);
        stopService(i);
        unregisterReceiver(voiceBroadcastReceiver);
    }

    /**
     * List adapter for the processing history. It reads process_list live, so a reassigned list is
     * used on the next layout pass.
     */
    class Process_List_Adapter extends BaseAdapter {

        public Process_List_Adapter() {
            super();
        }

        @Override
        public int getCount() {
            // A null history list shows no rows.
            return (process_list == null) ? 0 : process_list
                    .size();
        }

        @Override
        public List<Map<String, Object>> getItem(int position) {
            return (List<Map<String, Object>>) (Object) process_list
                    .get(position);

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Rows are reused: a new view gets its child views looked up once and stored as its
            // tag, and a recycled view takes them back from the tag.
            ViewHolder vh = null;
            LayoutInflater inflater = LayoutInflater
                    .from(EquipmentPatrolRecoveryActivity.this);
            if (view == null) {
                vh = new ViewHolder();
                view = inflater.inflate(R.layout.process_list_item,
                        null);
                vh.iv_text = (TextView) view.findViewById(R.id.iv_text);
                vh.itemname = (TextView) view.findViewById(R.id.itemname);
                vh.itemtime = (TextView) view
                        .findViewById(R.id.itemtime);
                vh.itemcontent = (TextView) view
                        .findViewById(R.id.itemcontent);
                vh.department_text = (TextView) view
                        .findViewById(R.id.department_text);
                vh.line1 = (TextView) view
                        .findViewById(com.qmuiteam.qmui.R.id.line1);
                vh.line2 = (TextView) view
                        .findViewById(R.id.line2);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            // The timeline connector lines are hidden only when the history has exactly one entry;
            // any longer list shows them on every row.
            if (position == 0 && process_list.size() == 1) {
                vh.line1.setVisibility(View.INVISIBLE);
                vh.line2.setVisibility(View.INVISIBLE);
            } else {
                vh.line1.setVisibility(View.VISIBLE);
                vh.line2.setVisibility(View.VISIBLE);
            }
            // Each missing column becomes an empty string instead of "null" text.
            String itemname = process_list.get(position)
                    .get("OUSER_NAME") == null ? "" : process_list.get(position)
                    .get("OUSER_NAME").toString();
            String itemtime = process_list.get(position)
                    .get("OCREATE_DATE") == null ? "" : process_list.get(position)
                    .get("OCREATE_DATE").toString();
            String itemcontent = process_list.get(position)
                    .get("OCONTENT") == null ? "" : process_list.get(position)
                    .get("OCONTENT").toString();
            String user_role = process_list.get(position)
                    .get("USER_ROLE") == null ? "" : process_list.get(position)
                    .get("USER_ROLE").toString();
            String department_name = process_list.get(position)
                    .get("ODEPARTMENT_NAME") == null ? "" : process_list.get(position)
                    .get("ODEPARTMENT_NAME").toString();
            // Maps the USER_ROLE code to a one-character badge. Any other value, including an
            // empty one, falls through to the last badge.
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
            return view;
        }

        /**
         * Holds one row's child views so getView avoids repeated findViewById lookups.
         */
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
     * Appends text dictated by the voice service to the reply field.
     */
    private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.voicesend")) {
                // A missing number defaults to 1, which never matches 115, so such broadcasts are
                // ignored.
                int flag = intent.getIntExtra("number", 1);
                String msg = intent.getStringExtra("msg");
                if (flag == 115) {
                    // Appends rather than replaces, so several dictation rounds add up in the
                    // reply text.
                    reply_edit.setText(reply_edit.getText().toString() + msg);
                }
            }
        }
    };
}
