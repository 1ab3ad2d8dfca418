/*
 * Shows one equipment patrol hazard and lets the user reply to it, escalate it to a leader, or put
 * it on hold, and sends the chosen action to a server procedure. On start it loads the hazard
 * details, the processing history and the attached photos by danger_id, and the handler fills the
 * header fields, the history list and the photo grid from that answer. A radio group sets the
 * state string, which decides the visible form and the upload that runs on submit. Each upload
 * reports back through the same handler under its own message code and closes the screen with
 * RESULT_OK on success. Voice input uses a started service and broadcasts, and a number tag routes
 * the recognised text back into the matching edit box.
 */
package com.android.dthb.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.android.dthb.util.CommonUpLoadDocUtil;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EquipmentPatrolReplyActivity extends CommonActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, BGANinePhotoLayout.Delegate {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult: 3 for the
     * reply person chooser, 4 for the leader chooser, 5 for the overhaul screen.
     */
    private static final int REQUEST_CODE_PERSON_CHOOSE = 3;
    private static final int REQUEST_CODE_PERSON_CHOOSE2 = 4;
    private static final int REQUEST_CODE_DEAL = 5;
    private DatabaseHelper mDbHelper;
    private TextView title_tv, type_text, dept_text, risk_text,
            person_text, leader_text, date_text;
    private EditText reply_edit, apply_edit, handle_edit, content_edit;
    private Button back, btn_next;
    private RadioGroup radio_group;
    private RadioButton reply_radio_btn, apply_radio_btn, handle_radio_btn;
    private LinearLayout reply_layout, apply_layout, handle_layout;
    private RelativeLayout person_layout, leader_layout;
    private ImageView reply_image, apply_image, handle_image;
    private Process_List_Adapter process_adapter;
    private MyListViewForScorllView history_listview;
    /**
     * person_id and leader_id come only from the chooser results and must be non-empty before a
     * reply or an apply can be uploaded; task_id comes from the launching intent and is sent with
     * every upload.
     */
    private String leader_id, person_id, person_name, leader_name, task_id;
    private Button upload_btn;//上传

    private CommonUpLoadDocUtil mMyLoadPicUtil = null;
    private BGANinePhotoLayout mPhotosSnpl;
    private String xj_type, xj_dept_name, equipment_name, content, close_time;
    /**
     * odept_id is filled from the initial load and passed to the person chooser as dept_id;
     * danger_id comes from the launching intent and keys the initial load and the overhaul screen.
     */
    private String odept_id, danger_id;
    /**
     * Holds "100" for reply, "200" for apply or "300" for hold; only onCheckedChanged sets it, and
     * the submit branch in onClick reads it.
     */
    private String state = "100";//默认是批复
    /**
     * These three lists are replaced by the initial load answer; the history adapter reads
     * process_list directly each time it draws.
     */
    private List<Map<String, Object>> danger_info_list = new ArrayList<>();//隐患基本信息
    private List<Map<String, Object>> file_list = new ArrayList<>();
    private List<Map<String, Object>> process_list = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.equipmentpatrolreply;
    }

    @Override
    protected void initView() {

        title_tv = bindViewId(R.id.title_text);
        title_tv.setText(R.string.equipment_checkout);
        back = bindViewId(R.id.btn_back);
        btn_next = bindViewId(R.id.btn_next);
        // The next button is shown and relabelled here; onClick uses it to open the overhaul
        // screen.
        btn_next.setVisibility(View.VISIBLE);
        btn_next.setText("处理");
        radio_group = bindViewId(R.id.radio_group);
        reply_radio_btn = bindViewId(R.id.reply_radio_btn);
        apply_radio_btn = bindViewId(R.id.apply_radio_btn);
        handle_radio_btn = bindViewId(R.id.handle_radio_btn);
        reply_layout = bindViewId(R.id.reply_layout);
        apply_layout = bindViewId(R.id.apply_layout);
        handle_layout = bindViewId(R.id.handle_layout);
        person_layout = bindViewId(R.id.person_layout);
        leader_layout = bindViewId(R.id.leader_layout);
        reply_image = bindViewId(R.id.reply_image);
        apply_image = bindViewId(R.id.apply_image);
        handle_image = bindViewId(R.id.handle_image);
        type_text = bindViewId(R.id.type_text);
        dept_text = bindViewId(R.id.dept_text);
        risk_text = bindViewId(R.id.risk_text);
        person_text = bindViewId(R.id.person_text);
        leader_text = bindViewId(R.id.leader_text);
        content_edit = bindViewId(R.id.content_edit);
        reply_edit = bindViewId(R.id.reply_edit);
        apply_edit = bindViewId(R.id.apply_edit);
        handle_edit = bindViewId(R.id.handle_edit);
        history_listview = bindViewId(R.id.history_listview);
        date_text = bindViewId(R.id.date_text);
        upload_btn = bindViewId(R.id.upload_btn);
        mPhotosSnpl = bindViewId(R.id.snpl_moment_add_photos);
        // Registering the delegate makes taps on a photo reach onClickNinePhotoItem.
        mPhotosSnpl.setDelegate(this);

        back.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        person_layout.setOnClickListener(this);
        leader_layout.setOnClickListener(this);
        reply_image.setOnClickListener(this);
        apply_image.setOnClickListener(this);
        handle_image.setOnClickListener(this);
        radio_group.setOnCheckedChangeListener(this);
        // Checking the button after the listener is set makes onCheckedChanged run once, so state
        // becomes "100" and only the reply layout is visible; if this moved above the listener
        // line, the layouts would keep whatever visibility the layout file gives them.
        reply_radio_btn.setChecked(true);
        upload_btn.setOnClickListener(this);

        // getInitData sends danger_id, so it depends on this extra having been read before
        // initData runs.
        Intent i = getIntent();
        task_id = i.getStringExtra("task_id");
        danger_id = i.getStringExtra("danger_id");
    }

    @Override
    protected void initData() {

        // The voice service started here is stopped again in onDestroy.
        Intent i = new Intent(this, ItaService.class);
        startService(i); //启动语音服务
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.voicesend");
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(voiceBroadcastReceiver, intentFilter);

        mDbHelper = new DatabaseHelper(this);
        // The null check means the upload helper is fetched at most once per activity instance.
        if (mMyLoadPicUtil == null) {
            mMyLoadPicUtil = CommonUpLoadDocUtil.getInstance(mRootHandler, this);
        }
        // The load runs asynchronously; its answer arrives in the handler as message 0 and fills
        // the views there.
        getInitData();
        String role_type = mDbHelper.getUserInfo().getRoletype();
        // Only role type "40" sees the hold option; for any other role the button is GONE, so
        // state "300" cannot be chosen through the screen.
        if ("40".equals(role_type)) {
            handle_radio_btn.setVisibility(View.VISIBLE);
        } else {
            handle_radio_btn.setVisibility(View.GONE);
        }
    }

    //上传批复
    private void uploadReply() {
        // Sends the task id, the trimmed reply text and the chosen person id to the reply
        // procedure; the answer arrives as message 2, where the dialog opened here is dismissed.
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QTASK_ID", task_id);
        resMap.put("QCONTENT", reply_edit.getText().toString().trim());
        resMap.put("QPERSON_ID", person_id);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.REPLY_UPLOAD");
        PubCommonServiceImpl mLoadService = new PubCommonServiceImpl();
        mLoadService.loadData(resMap, handler, 2);
    }

    //上传请示
    private void uploadApply() {
        // Sends the trimmed request text with leader_id as QHEADER_ID; the answer arrives as
        // message 1.
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QTASK_ID", task_id);
        resMap.put("QCONTENT", apply_edit.getText().toString().trim());
        resMap.put("QHEADER_ID", leader_id);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.APPLY_UPLOAD");
        PubCommonServiceImpl mLoadService = new PubCommonServiceImpl();
        mLoadService.loadData(resMap, handler, 1);
    }

    //上传挂起
    private void uploadHandle() {
        // Hold needs no person, only the task id and the trimmed reason; the answer arrives as
        // message 3.
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QTASK_ID", task_id);
        resMap.put("QCONTENT", handle_edit.getText().toString().trim());
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.HANDLE_UPLOAD");
        PubCommonServiceImpl mLoadService = new PubCommonServiceImpl();
        mLoadService.loadData(resMap, handler, 3);
    }

    //获取初始化数据
    private void getInitData() {
        // Loads the hazard, its history and its files by danger_id; the answer arrives as message
        // 0.
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QDANGER_ID", danger_id);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.GET_HISTORY_PROCESS");
        PubCommonServiceImpl mLoadService = new PubCommonServiceImpl();
        mLoadService.loadData(resMap, handler, 0);
    }


    @Override
    protected void clearData() {
        // Resets both chosen people and the reply and request texts; handle_edit and state are not
        // changed here.
        person_id = "";
        person_text.setText("");
        leader_id = "";
        leader_text.setText("");
        reply_edit.setText("");
        apply_edit.setText("");
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_next:
                // The overhaul screen gets the same danger_id; if it returns RESULT_OK,
                // onActivityResult closes this screen too.
                intent = new Intent();
                intent.putExtra("danger_id", danger_id);
                intent.setClass(this, EquipmentOverhaulActivity.class);
                startActivityForResult(intent, REQUEST_CODE_DEAL);
                break;

            case R.id.upload_btn:
                // Checks run in order, person first and text second, so only the first missing
                // item is reported. Example: with state "100", a person chosen and a reply of only
                // spaces, trim gives "" and the toast appears with no upload.
                if ("100".equals(state)) {
                    //批复
                    //批复人
                    if (person_id == null || "".equals(person_id)) {
                        showToast("请选择批复人！");
                    } else {
                        if ("".equals(reply_edit.getText().toString().trim())) {
                            showToast("请填写批复意见！");
                        } else {
                            uploadReply();
                        }
                    }
                } else if ("200".equals(state)) {
                    //请示
                    //请示人
                    if (leader_id == null || "".equals(leader_id)) {
                        showToast("请选择请示人！");
                    } else {
                        //请示内容
                        if ("".equals(apply_edit.getText().toString().trim())) {
                            showToast("请填写请示内容！");
                        } else {
                            uploadApply();
                        }
                    }
                } else if ("300".equals(state)) {
                    //挂起
                    //挂起原因
                    if ("".equals(handle_edit.getText().toString().trim())) {
                        showToast("请填写挂起原因！");
                    } else {
                        uploadHandle();
                    }
                }

                break;
            case R.id.person_layout:
                // The department id comes from the initial load; if that answer has not arrived
                // yet, odept_id is still null and is sent as such.
                intent = new Intent();
                intent.putExtra("dept_id", odept_id);
                intent.putExtra("type", "000");
                intent.putExtra("sqlKey", "DTHB_EQUIPMENT_PKS.GET_EQUIPMENT_PERSONLIST");
                intent.putExtra("sqlType", "proc");
                intent.setClass(this, PersonChooseActivity.class);
                startActivityForResult(intent, REQUEST_CODE_PERSON_CHOOSE);
                break;

            case R.id.leader_layout:
                // The leader chooser gets no department filter, only its own type code and
                // procedure key.
                intent = new Intent();
                intent.putExtra("type", "100");
                intent.putExtra("sqlKey", "DTHB_EQUIPMENT_PKS.GET_CONSULT_PERSONLIST");
                intent.putExtra("sqlType", "proc");
                intent.setClass(this, PersonChooseActivity.class);
                startActivityForResult(intent, REQUEST_CODE_PERSON_CHOOSE2);
                break;
            case R.id.reply_image:
                // Each mic icon broadcasts a request tagged 115, 116 or 117;
                // voiceBroadcastReceiver uses the same tag to choose reply_edit, apply_edit or
                // handle_edit, so these numbers must match there.
                intent = new Intent();
                intent.setAction("action.voiceReceive");
                intent.putExtra("number", 115);
                sendBroadcast(intent);
                break;
            case R.id.apply_image:
                intent = new Intent();
                intent.setAction("action.voiceReceive");
                intent.putExtra("number", 116);
                sendBroadcast(intent);
                break;
            case R.id.handle_image:
                intent = new Intent();
                intent.setAction("action.voiceReceive");
                intent.putExtra("number", 117);
                sendBroadcast(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

        // Switching only changes visibility and state; text typed into a hidden box stays, but
        // submit reads only the box that belongs to the current state.
        switch (checkedId) {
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
            default:
                break;
        }
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // The preview is built from the whole photo layout, so the tapped position and model are
        // not used.
        photoPreView(mPhotosSnpl);
    }

    /**
     * A new adapter is set each time; it holds no copy and reads the process_list field whenever
     * it draws.
     */
    private void printprocess() {
        process_adapter = new Process_List_Adapter();
        history_listview.setAdapter(process_adapter);
    }

    /**
     * Built by the no-argument constructor while the activity is constructed, so messages are
     * handled on the UI thread and can update views directly. The message code tells which request
     * answered: 0 load, 1 apply, 2 reply, 3 hold.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    /*
                     * 初始化加载基本数据
                     */
                    dissCustomDialog();
                    PubData data = (PubData) msg.obj;
                    // The initial load counts as successful only with code "00" and a non-empty
                    // data map, while the uploads below look for "01".
                    if (data.getCode().equals("00") && data.getData().size() > 0) {
                        // Header fields are taken from the first row of DANGER_INFO_LIST, and
                        // every null value becomes an empty string before it is shown.
                        odept_id = data.getData().get("ODEPT_ID") == null ? "" : (String) data.getData().get("ODEPT_ID");//部门ID
                        danger_info_list = (List<Map<String, Object>>) data.getData().get("DANGER_INFO_LIST");
                        xj_type = danger_info_list.get(0).get("OXJ_TYPE") == null ? "" : (String) danger_info_list.get(0).get("OXJ_TYPE");//巡检类型
                        xj_dept_name = danger_info_list.get(0).get("ODANGER_LOADER_DEPT") == null ? "" : (String) danger_info_list.get(0).get("ODANGER_LOADER_DEPT");//巡检部门
                        equipment_name = danger_info_list.get(0).get("OEQUIPMENT_NAME") == null ? "" : (String) danger_info_list.get(0).get("OEQUIPMENT_NAME");//设备名称
                        content = danger_info_list.get(0).get("OCONTENT") == null ? "" : (String) danger_info_list.get(0).get("OCONTENT");//巡检内容
                        close_time = danger_info_list.get(0).get("OCLOSE_TIME") == null ? "" : (String) danger_info_list.get(0).get("OCLOSE_TIME");//截止时间
                        type_text.setText(xj_type);
                        dept_text.setText(xj_dept_name);
                        risk_text.setText(equipment_name);
                        content_edit.setText(content);
                        date_text.setText(close_time);
                        // process_list must be assigned before printprocess, because the adapter
                        // reads the field rather than a copy.
                        process_list = (List<Map<String, Object>>) data.getData().get("PROCESS_LIST");
                        printprocess();
                        file_list = (List<Map<String, Object>>) data.getData().get("FILE_LIST");
                        // Each ATTACHMENTPATH is joined to a fixed base address to make the image
                        // path, and a null path gives the base alone. With no files the photo grid
                        // is not set at all.
                        if (file_list != null && file_list.size() > 0) {
                            ArrayList<String> pathList = new ArrayList<>();
                            for (int i = 0; i < file_list.size(); i++) {
                                String path = "";
                                path = file_list.get(i).get("ATTACHMENTPATH") == null ? "" : (String) file_list.get(i).get("ATTACHMENTPATH");
                                path = "https://files.example/" + path;
                                pathList.add(path);
                            }
                            mPhotosSnpl.setData(pathList);
                        }
                    } else {
                        showToast("网络异常,获取信息失败！");
                    }
                    break;
                case 1:
                    //请示
                    dissCustomDialog();
                    data = (PubData) msg.obj;
                    if (data != null) {
                        // Code "01" means success: the screen returns RESULT_OK to its caller and
                        // closes. Any other code or a null answer shows a failure toast and keeps
                        // the screen open so the user can try again.
                        if ("01".equals(data.getCode())) {
                            showToast("请示成功!");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showToast("请示失败");
                        }
                    } else {
                        showToast("请示失败");
                    }
                    break;
                case 2:
                    //批复
                    dissCustomDialog();
                    data = (PubData) msg.obj;
                    if (data != null) {
                        if ("01".equals(data.getCode())) {
                            showToast("批复成功!");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showToast("批复失败!");
                        }
                    } else {
                        showToast("批复失败!");
                    }
                    break;
                case 3:
                    //挂起
                    dissCustomDialog();
                    data = (PubData) msg.obj;
                    if (data != null) {
                        if ("01".equals(data.getCode())) {
                            showToast("挂起成功!");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showToast("挂起失败!");
                        }
                    } else {
                        showToast("挂起失败!");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch requires RESULT_OK, so a cancelled chooser leaves the earlier choice in
        // place; null extras become empty strings, which the submit checks then treat as not
        // chosen.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PERSON_CHOOSE) {
            person_name = data.getStringExtra("person_name") == null ? "" : data.getStringExtra("person_name");
            person_id = data.getStringExtra("person_id") == null ? "" : data.getStringExtra("person_id");
            person_text.setText(person_name);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PERSON_CHOOSE2) {
            leader_name = data.getStringExtra("person_name") == null ? "" : data.getStringExtra("person_name");
            leader_id = data.getStringExtra("person_id") == null ? "" : data.getStringExtra("person_id");
            leader_text.setText(leader_name);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_DEAL) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 适配器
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
        public List<Map<String, Object>> getItem(int position) {
            return (List<Map<String, Object>>) (Object) process_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String itemname, itemtime, itemcontent, user_role, department_name;
            LayoutInflater inflater = LayoutInflater.from(EquipmentPatrolReplyActivity.this);
            ViewHolder vh;
            // Rows are inflated only when no recycled view is offered; the holder stored as the
            // tag saves the view lookups on reuse.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = inflater.inflate(R.layout.process_list_item, null);
                vh.iv_text = convertView.findViewById(R.id.iv_text);
                vh.itemname = convertView.findViewById(R.id.itemname);
                vh.itemtime = convertView.findViewById(R.id.itemtime);
                vh.itemcontent = convertView.findViewById(R.id.itemcontent);
                vh.department_text = convertView.findViewById(R.id.department_text);
                vh.line1 = convertView.findViewById(R.id.line1);
                vh.line2 = convertView.findViewById(R.id.line2);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // Connector lines are hidden only when the history has exactly one entry; with two or
            // more entries every row shows both lines.
            if (position == 0 && process_list.size() == 1) {
                vh.line1.setVisibility(View.INVISIBLE);
                vh.line2.setVisibility(View.INVISIBLE);
            } else {
                vh.line1.setVisibility(View.VISIBLE);
                vh.line2.setVisibility(View.VISIBLE);
            }

            // Each value is read from the row map with null turned into an empty string, and
            // toString also accepts non-string values.
            itemname = process_list.get(position).get("OUSER_NAME") == null ? "" : process_list.get(position).get("OUSER_NAME").toString();
            itemtime = process_list.get(position).get("OCREATE_DATE") == null ? "" : process_list.get(position).get("OCREATE_DATE").toString();
            itemcontent = process_list.get(position).get("OCONTENT") == null ? "" : process_list.get(position).get("OCONTENT").toString();
            user_role = process_list.get(position).get("USER_ROLE") == null ? "" : process_list.get(position).get("USER_ROLE").toString();
            department_name = process_list.get(position).get("ODEPARTMENT_NAME") == null ? "" : process_list.get(position).get("ODEPARTMENT_NAME").toString();
            // The role code selects a one-character badge; "40", "30" and "20" get their own
            // character, and any other or empty code falls through to the last one.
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

    private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The recognised text is appended to the box chosen by the tag, never replacing what
            // is already there. A missing tag defaults to 1, which matches no branch, so the text
            // is ignored.
            if (intent.getAction().equals("action.voicesend")) {
                //接收返回的语音文字，并追加到对应的文本编辑框
                int flag = intent.getIntExtra("number", 1);
                String msg = intent.getStringExtra("msg");
                if (flag == 115) {
                    reply_edit.setText(reply_edit.getText().toString() + msg);
                } else if (flag == 116) {
                    apply_edit.setText(apply_edit.getText().toString() + msg);
                } else if (flag == 117) {
                    handle_edit.setText(handle_edit.getText().toString() + msg);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Undoes initData: stops the voice service and unregisters the receiver that initData
        // registered.
        super.onDestroy();
        Intent i = new Intent(this, ItaService.class);
        stopService(i); //停止服务
        unregisterReceiver(voiceBroadcastReceiver); //广播注销
    }
}
