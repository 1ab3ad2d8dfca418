/*
 * Shows one equipment patrol hazard task and lets the user assign it to a responsible person, send
 * it back, or pass it to a processing screen. On start it requests the hazard's details, history
 * and attachments by danger_id, and the shared handler fills the text views, the history list
 * adapter and the photo grid from the reply. Assign and send-back each submit a stored-procedure
 * request whose reply returns to the same handler under its own message code, and a success closes
 * the screen with RESULT_OK. Person choice and processing run in child activities whose results
 * come back through onActivityResult, and voice dictation arrives by broadcast from a service this
 * screen starts and stops.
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

public class EquipmentPatrolAssignTaskActivity extends CommonActivity implements View.OnClickListener,
        BGANinePhotoLayout.Delegate {

    /**
     * onActivityResult uses these request codes to tell the two child activities apart, so the two
     * values must stay distinct.
     */
    private static final int REQUEST_CODE_PERSON_CHOOSE = 3;
    private static final int REQUEST_CODE_DEAL = 4;

    private DatabaseHelper mDbHelper;
    private TextView title_tv;
    private Button back, btn_next;
    private RelativeLayout person_layout;
    private ImageView rectification_image;
    private TextView type_text;
    private TextView dept_text;
    private TextView risk_text;
    private TextView person_text;
    private EditText content_edit, rectification_edit;
    private MyListViewForScorllView history_listview;
    private TextView date_text;
    private Button assign_btn, back_btn;
    private String person_name;
    private Process_List_Adapter process_adapter;
    private BGANinePhotoLayout mPhotosSnpl;
    private CommonUpLoadDocUtil mMyLoadPicUtil = null;

    /**
     * Filled from the load reply; only the first row of danger_info_list is ever read.
     */
    private List<Map<String, Object>> danger_info_list = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> file_list = new ArrayList<Map<String, Object>>();
    /**
     * The adapter reads this field on every getCount and getView call, so after the reference is
     * replaced the list only shows the new rows once printprocess attaches a new adapter.
     */
    private List<Map<String, Object>> process_list = new ArrayList<Map<String, Object>>();
    /**
     * task_id and danger_id come from the launching intent, person_id from the person chooser
     * (clearData resets it), and the rest from the load reply.
     */
    private String task_id, person_id, danger_id, xj_type, xj_dept_name, equipment_name, content, close_time, odept_id,
            danger_loader_id;

    @Override
    protected int getLayoutId() {
        return R.layout.equipmentpatrolassigntask;
    }

    @Override
    protected void initView() {
        title_tv = (TextView) bindViewId(R.id.title_text);
        title_tv.setText(R.string.equipment_checkout);
        back = (Button) bindViewId(R.id.btn_back);
        btn_next = (Button) bindViewId(R.id.btn_next);
        btn_next.setVisibility(View.VISIBLE);
        // This header button opens the processing screen rather than moving to a next page.
        btn_next.setText("处理");
        person_layout = (RelativeLayout) bindViewId(R.id.person_layout);
        rectification_image = (ImageView) bindViewId(R.id.rectification_image);

        type_text = (TextView) bindViewId(R.id.type_text);
        dept_text = (TextView) bindViewId(R.id.dept_text);
        risk_text = (TextView) bindViewId(R.id.risk_text);
        person_text = (TextView) bindViewId(R.id.person_text);

        content_edit = (EditText) bindViewId(R.id.content_edit);
        rectification_edit = (EditText) bindViewId(R.id.rectification_edit);
        history_listview = (MyListViewForScorllView) bindViewId(R.id.history_listview);
        date_text = (TextView) bindViewId(R.id.date_text);
        assign_btn = (Button) bindViewId(R.id.assign_btn);
        back_btn = (Button) bindViewId(R.id.back_btn);

        mPhotosSnpl = (BGANinePhotoLayout) bindViewId(R.id.snpl_moment_add_photos);
        mPhotosSnpl.setDelegate(this);

        btn_next.setOnClickListener(this);
        back.setOnClickListener(this);
        person_layout.setOnClickListener(this);
        rectification_image.setOnClickListener(this);
        assign_btn.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        // task_id keys the assign and send-back requests, while danger_id keys the load request
        // and is forwarded to the processing screen; either is null if its extra is missing.
        Intent i = getIntent();
        task_id = i.getStringExtra("task_id");
        danger_id = i.getStringExtra("danger_id");
    }

    /**
     * Receives the replies to three requests: what 0 from getInitData, 1 from upload_fallback and
     * 2 from uploadAssign, matching the third argument each passes to loadData. Each case first
     * dismisses the progress dialog shown before its request.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    dissCustomDialog();
                    PubData pubData1 = (PubData) msg.obj;
                    // The load reply is accepted only with code "00" and a non-empty data map; any
                    // other reply shows a failure toast and leaves the fields blank. Each field
                    // read turns null into "" so setText never receives null.
                    if (pubData1.getCode().equals("00") && pubData1.getData().size() > 0) {
                        odept_id = pubData1.getData().get("ODEPT_ID") == null ? "" : (String) pubData1.getData().get("ODEPT_ID");
                        danger_info_list = (List<Map<String, Object>>) pubData1.getData().get("DANGER_INFO_LIST");
                        xj_type = danger_info_list.get(0).get("OXJ_TYPE") == null ? "" : (String) danger_info_list.get(0).get("OXJ_TYPE");
                        xj_dept_name = danger_info_list.get(0).get("ODANGER_LOADER_DEPT") == null ? ""
                                : (String) danger_info_list.get(0).get("ODANGER_LOADER_DEPT");
                        equipment_name = danger_info_list.get(0).get("OEQUIPMENT_NAME") == null ? ""
                                : (String) danger_info_list.get(0).get("OEQUIPMENT_NAME");
                        content = danger_info_list.get(0).get("OCONTENT") == null ? ""
                                : (String) danger_info_list.get(0).get("OCONTENT");
                        close_time = danger_info_list.get(0).get("OCLOSE_TIME") == null ? ""
                                : (String) danger_info_list.get(0).get("OCLOSE_TIME");
                        danger_loader_id = danger_info_list.get(0).get("ODANGER_LOADER_ID") == null ? ""
                                : (String) danger_info_list.get(0).get("ODANGER_LOADER_ID");

                        // 网络获取的基础数据
                        type_text.setText(xj_type);
                        dept_text.setText(xj_dept_name);
                        risk_text.setText(equipment_name);
                        content_edit.setText(content);
                        date_text.setText(close_time);

                        // 整改过程展示列表
                        process_list = (List<Map<String, Object>>) pubData1.getData().get("PROCESS_LIST");
                        printprocess();

                        //附件回显
                        file_list = (List<Map<String, Object>>) pubData1.getData().get("FILE_LIST");
                        // Each ATTACHMENTPATH is appended to a fixed base URL, so two file rows
                        // give two URLs in the grid; a row without a path yields the bare base.
                        // When FILE_LIST is absent or empty the grid is left untouched.
                        if (file_list != null && file_list.size() > 0) {
                            ArrayList<String> pics = new ArrayList<String>();
                            for (int i = 0; i < file_list.size(); i++) {
                                String pic = "";
                                pic = file_list.get(i).get("ATTACHMENTPATH") == null
                                        ? "" : (String) file_list.get(i).get("ATTACHMENTPATH");
                                pic = "https://files.example/" + pic;
                                pics.add(pic);
                            }
                            mPhotosSnpl.setData(pics);
                        }
                        // 上报人本人不能回退
                        if (danger_loader_id.equals(mDbHelper.getUserInfo().getUserId())) {
                            back_btn.setVisibility(View.GONE);
                        }
                    } else {
                        showToast("网络异常,获取信息失败！");
                    }
                    break;
                case 1:
                    // 回退
                    dissCustomDialog();
                    PubData pubData2 = (PubData) msg.obj;
                    // Send-back and assign count as successful only on code "01", unlike the "00"
                    // the load reply needs, and a null reply counts as a failure. On success
                    // RESULT_OK is returned to the caller before closing.
                    if (pubData2 != null && "01".equals(pubData2.getCode())) {
                        showToast("回退成功!");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToast("回退失败");

                    }
                    break;
                case 2:
                    // 指派
                    dissCustomDialog();
                    PubData pubData3 = (PubData) msg.obj;
                    if (pubData3 != null && "01".equals(pubData3.getCode())) {
                        showToast("指派成功!");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToast("指派失败!");
                    }
                    break;
            }
        }
    };

    @Override
    protected void initData() {
        // The service start and the receiver registration here are paired with stopService and
        // unregisterReceiver in onDestroy.
        Intent i = new Intent(this, ItaService.class);
        startService(i);
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("action.voicesend");
        registerReceiver(voiceBroadcastReceiver, intentfilter);
        mDbHelper = new DatabaseHelper(this);
        // The upload helper is fetched only once, given mRootHandler and this activity.
        if (null == mMyLoadPicUtil) {
            mMyLoadPicUtil = CommonUpLoadDocUtil.getInstance(mRootHandler, this);
        }
        // The load request sends danger_id, so initView must already have read it from the intent.
        getInitData();
    }

    /**
     * Sends the task id, the chosen person and the trimmed explanation; onClick only calls this
     * after both the text and person checks pass, and the reply arrives as what 2.
     */
    private void uploadAssign() {
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QTASK_ID", task_id);
        resMap.put("QPERSON_ID", person_id);
        resMap.put("QRECTIFICATION", rectification_edit.getText().toString().trim());
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.ASSIGN_TASK_UPLOAD");
        PubCommonServiceImpl psi = new PubCommonServiceImpl();
        psi.loadData(resMap, handler, 2);
    }

    /**
     * The same explanation field is reused as the send-back reason; the reply arrives as what 1.
     */
    private void upload_fallback() {
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QTASK_ID", task_id);
        resMap.put("QBACK_REASON", rectification_edit.getText().toString().trim());
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.ASSIGN_FALLBACK");
        PubCommonServiceImpl psi = new PubCommonServiceImpl();
        psi.loadData(resMap, handler, 1);
    }

    /**
     * The dialog shown here is dismissed in handler case 0 whether the load succeeds or fails.
     */
    private void getInitData() {
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QDANGER_ID", danger_id);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.GET_HISTORY_PROCESS");
        PubCommonServiceImpl psi = new PubCommonServiceImpl();
        psi.loadData(resMap, handler, 0);
    }

    @Override
    protected void clearData() {
        // Resetting person_id makes the assign check fail until a person is chosen again.
        person_id = "";
        person_text.setText("");
        rectification_edit.setText("");
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // The processing screen receives only danger_id; if it returns RESULT_OK,
            // onActivityResult closes this screen too.
            case R.id.btn_next:
                // 处理
                final Intent ii = new Intent();
                ii.putExtra("danger_id", danger_id);
                ii.setClass(EquipmentPatrolAssignTaskActivity.this, EquipmentOverhaulActivity.class);
                startActivityForResult(ii, REQUEST_CODE_DEAL);
                break;
            case R.id.assign_btn:
                // 指派
                if ("".equals(rectification_edit.getText().toString().trim())) {
                    showToast("请填写指派说明！");
                } else if (null == person_id || "".equals(person_id)) {
                    showToast("请选择责任人！");
                } else {
                    uploadAssign();
                }

                break;
            case R.id.back_btn:
                // 回退
                if ("".equals(rectification_edit.getText().toString().trim())) {
                    showToast("请填写指派回退说明！");
                } else {
                    upload_fallback();
                }
                break;
            case R.id.person_layout:
                // 选择责任人
                i = new Intent();
                // The chooser is scoped by odept_id from the load reply, which is still null
                // before that reply arrives.
                i.putExtra("dept_id", odept_id);
                i.putExtra("type", "000");
                i.putExtra("sqlKey", "DTHB_EQUIPMENT_PKS.GET_EQUIPMENT_PERSONLIST");
                i.putExtra("sqlType", "proc");
                i.setClass(EquipmentPatrolAssignTaskActivity.this, PersonChooseActivity.class);
                startActivityForResult(i, REQUEST_CODE_PERSON_CHOOSE);
                break;
            case R.id.rectification_image:
                // 请求语音输入
                Intent intent1 = new Intent();
                intent1.setAction("action.voiceReceive");
                intent1.putExtra("number", 115);
                sendBroadcast(intent1);
                break;
            default:
                break;
        }
    }

    private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing number extra defaults to 1, which never equals 115, so untagged results
            // are dropped. Accepted text is appended to what is already in the field rather than
            // replacing it.
            if (intent.getAction().equals("action.voicesend")) {
                int flag = intent.getIntExtra("number", 1);
                String sen = intent.getStringExtra("msg");
                if (flag == 115) {
                    rectification_edit.setText(rectification_edit.getText().toString() + sen);
                }
            }
        }
    };

    /**
     * A fresh adapter is attached on each call, so the list re-reads process_list from its first
     * row.
     */
    private void printprocess() {
        process_adapter = new Process_List_Adapter();
        history_listview.setAdapter(process_adapter);
    }

    class Process_List_Adapter extends BaseAdapter {
        public Process_List_Adapter() {
            super();
        }

        @Override
        public int getCount() {
            // A reply without PROCESS_LIST leaves process_list null, and this check then shows an
            // empty list instead of failing.
            if (process_list == null) {
                return 0;
            }
            return process_list.size();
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
            // Rows are inflated only when no recycled view is passed in; otherwise the ViewHolder
            // stored in the tag is reused.
            LayoutInflater inflater = LayoutInflater.from(EquipmentPatrolAssignTaskActivity.this);
            ViewHolder vh;
            if (convertView == null) {// 判断是否已经实例化过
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

            // With exactly one entry both connector lines are hidden; for any other count every
            // row shows both, e.g. three entries show lines on rows 0, 1 and 2. Both branches set
            // visibility because a recycled row keeps whatever its previous position set.
            if (position == 0 && process_list.size() == 1) {
                vh.line1.setVisibility(View.INVISIBLE);
                vh.line2.setVisibility(View.INVISIBLE);

            } else {
                vh.line1.setVisibility(View.VISIBLE);
                vh.line2.setVisibility(View.VISIBLE);
            }

            String user_name = process_list.get(position).get("OUSER_NAME") == null
                    ? "" : process_list.get(position).get("OUSER_NAME").toString();
            String create_date = process_list.get(position).get("OCREATE_DATE") == null
                    ? "" : process_list.get(position).get("OCREATE_DATE").toString();
            String onotes = process_list.get(position).get("OCONTENT") == null
                    ? "" : process_list.get(position).get("OCONTENT").toString();
            String user_role = process_list.get(position).get("USER_ROLE") == null
                    ? "" : process_list.get(position).get("USER_ROLE").toString();
            String department = process_list.get(position).get("ODEPARTMENT_NAME") == null
                    ? "" : process_list.get(position).get("ODEPARTMENT_NAME").toString();

            // USER_ROLE picks a one-character badge: "40", "30" and "20" each have their own, and
            // any other value, including the empty string from a missing role, falls to the last
            // one.
            if ("40".equals(user_role)) {
                vh.iv_text.setText("矿");
            } else if ("30".equals(user_role)) {
                vh.iv_text.setText("厂");
            } else if ("20".equals(user_role)) {
                vh.iv_text.setText("段");
            } else {
                vh.iv_text.setText("班");
            }
            vh.itemname.setText(user_name);
            vh.itemtime.setText(create_date);
            vh.itemcontent.setText(onotes);
            vh.department_text.setText("部门：" + department);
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
     * A tap on any photo opens a preview of the whole grid; the tapped position is not used.
     */
    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        photoPreView(mPhotosSnpl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches require RESULT_OK, so a cancelled chooser keeps the previous person.
        // Missing extras become "", which the assign check then rejects as no person chosen.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PERSON_CHOOSE) {
            // 选择责任人回调
            person_name = data.getStringExtra("person_name") == null ? "" : data.getStringExtra("person_name");
            person_id = data.getStringExtra("person_id") == null ? "" : data.getStringExtra("person_id");
            person_text.setText(person_name);

        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_DEAL) {

            // A successful processing result is passed up to this screen's caller and this screen
            // closes.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the service start and receiver registration done in initData; unregisterReceiver
        // throws IllegalArgumentException if the receiver was never registered.
        Intent i = new Intent(EquipmentPatrolAssignTaskActivity.this, ItaService.class);
        stopService(i);
        unregisterReceiver(voiceBroadcastReceiver);
    }

}
