/*
 * Shows one equipment patrol hazard for verification and sends the verifier's pass or fail
 * decision back to the server. initView reads task_id and danger_id from the launching Intent, and
 * initData starts ItaService, registers the voice receiver and fires two stored-procedure loads
 * whose replies reach the shared handler as what 0 (hazard details, history and photos) and what 1
 * (handling details and photos). The pass and fail buttons call upload, whose reply arrives as
 * what 2 and, on success, returns RESULT_OK and closes the screen. The microphone icon broadcasts
 * a request tagged 115, and the receiver appends the returned text to the opinion field until
 * onDestroy stops the service and unregisters the receiver.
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
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.android.dtaq.ui.R;
import com.android.dthb.base.CommonActivity;
import com.android.dthb.service.ItaService;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备定期巡检 结果验证
 */

public class EquipmentPatroResultVerificationActivity extends CommonActivity implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate {
    private Button back, btn_next, normal_btn, error_btn;
    private TextView type_text, dept_text, risk_text, date_text, title_tv, deal_time_text;
    private EditText content_edit, opinion_edit, deal_content_edit;
    private BGASortableNinePhotoLayout mPhotosSnpl, nPhotosSnpl;
    /**
     * Only task_id and danger_id come from the Intent; the rest are filled from the first row of
     * the server replies in the handler, with a null column stored as an empty string.
     */
    private String danger_id, task_id, xj_type, xj_dept_name, equipment_name, content, close_time, odept_id, deal_info, deal_time;
    /**
     * These four lists are replaced wholesale by the handler with whatever the reply holds, so
     * they become null when the reply lacks the key.
     */
    private List<Map<String, Object>> danger_info_list = new ArrayList<>();
    private List<Map<String, Object>> deal_info_list = new ArrayList<>();
    private List<Map<String, Object>> file_list = new ArrayList<>();
    private List<Map<String, Object>> deal_file_list = new ArrayList<>();
    private ImageView opinion_image;
    private MyListViewForScorllView history_listview;
    /**
     * Backing data for Process_List_Adapter; the adapter reads this field directly, so assigning a
     * new list needs a new adapter or a notify call to show up.
     */
    private List<Map<String, Object>> process_list = new ArrayList<>();
    private EquipmentPatroResultVerificationActivity.Process_List_Adapter process_adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.equipmentpatrolresultverification;
    }

    /**
     * Both photo grids are set read-only, with editing and the plus tile turned off, so the add
     * and delete delegate callbacks below have nothing to handle.
     */
    @Override
    protected void initView() {
        title_tv = (TextView) bindViewId(R.id.title_text);
        title_tv.setText(R.string.equipment_verification);
        back = (Button) bindViewId(R.id.btn_back);
        btn_next = (Button) bindViewId(R.id.btn_next);
        // The next button is hidden but still gets a click listener; onClick has no case for its
        // id, so a click on it does nothing.
        btn_next.setVisibility(View.INVISIBLE);

        type_text = (TextView) bindViewId(R.id.type_text);
        dept_text = (TextView) bindViewId(R.id.dept_text);
        risk_text = (TextView) bindViewId(R.id.risk_text);
        content_edit = (EditText) bindViewId(R.id.content_edit);
        deal_content_edit = (EditText) bindViewId(R.id.deal_content_edit);
        opinion_edit = (EditText) bindViewId(R.id.opinion_edit);
        history_listview = (MyListViewForScorllView) bindViewId(R.id.history_listview);
        date_text = (TextView) bindViewId(R.id.date_text);

        deal_time_text = (TextView) bindViewId(R.id.deal_time_text);
        opinion_image = (ImageView) bindViewId(R.id.opinion_image);
        normal_btn = (Button) this.bindViewId(R.id.normal_btn);
        error_btn = (Button) this.bindViewId(R.id.error_btn);

        mPhotosSnpl = (BGASortableNinePhotoLayout) this.bindViewId(R.id.snpl_moment_photos);
        mPhotosSnpl.setMaxItemCount(9);
        mPhotosSnpl.setEditable(false);
        mPhotosSnpl.setSortable(true);
        mPhotosSnpl.setPlusEnable(false);
        mPhotosSnpl.setDelegate(this);

        nPhotosSnpl = (BGASortableNinePhotoLayout) this.bindViewId(R.id.snpl_moment_add_photos);
        nPhotosSnpl.setMaxItemCount(9);
        nPhotosSnpl.setEditable(false);
        nPhotosSnpl.setSortable(true);
        nPhotosSnpl.setPlusEnable(false);
        nPhotosSnpl.setDelegate(this);


        btn_next.setOnClickListener(this);
        back.setOnClickListener(this);
        opinion_image.setOnClickListener(this);
        normal_btn.setOnClickListener(this);
        error_btn.setOnClickListener(this);
        // getInitData, getdealinfo and upload all send these ids, so they must be set before any
        // of those requests go out.
        Intent i = getIntent();
        task_id = i.getStringExtra("task_id");
        danger_id = i.getStringExtra("danger_id");
    }

    @Override
    protected void initData() {
        // The service is started here and stopped in onDestroy, and the receiver is registered
        // here and unregistered there; both halves of each pair must stay in step.
        Intent i = new Intent(this, ItaService.class);
        this.startService(i);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.voicesend");
        this.registerReceiver(voiceBroadcastReceiver, intentFilter);
        // The two loads run side by side and each shows the progress dialog; each handler branch
        // dismisses it on its own reply.
        getInitData();
        getdealinfo();
    }

    /**
     * The state code is sent as given ("100" from the normal button, "000" from the error button),
     * and the reply is routed to handler case 2.
     */
    private void upload(String state) {
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QTASK_ID", task_id);
        resMap.put("QSTATE", state);
        // The opinion is trimmed first, so "  " is sent as "通过" and " ok " as "ok".
        resMap.put("QOPINION", "".equals(opinion_edit.getText().toString().trim()) ? "通过" : opinion_edit.getText().toString().trim());
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.VERIFICATION");
        new PubCommonServiceImpl().loadData(resMap, handler, 2);
    }

    /**
     * Requests the hazard record, its history and its photos for danger_id; the reply is handled
     * as what 0.
     */
    private void getInitData() {
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QDANGER_ID", danger_id);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.GET_HISTORY_PROCESS");
        new PubCommonServiceImpl().loadData(resMap, handler, 0);
    }

    /**
     * Requests the handling record and its photos for the same danger_id; the reply is handled as
     * what 1.
     */
    private void getdealinfo() {
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QDANGER_ID", danger_id);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.GET_DEAL_INFO_BYDANGERID");
        new PubCommonServiceImpl().loadData(resMap, handler, 1);
    }

    /**
     * Only the opinion field is reset; the loaded hazard and handling details stay on screen.
     */
    @Override
    protected void clearData() {
        opinion_edit.setText("");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.opinion_image:
                Intent intent = new Intent();
                intent.setAction("action.voiceReceive");
                // The value 115 must match the case in voiceBroadcastReceiver, or the recognised
                // text is never appended to the opinion field.
                intent.putExtra("number", 115);
                sendBroadcast(intent);
                break;
            case R.id.normal_btn:
                upload("100");//通过
                break;
            // A failing verification needs a written opinion, so the default text from upload only
            // ever goes out with the pass state.
            case R.id.error_btn:
                if ("".equals(opinion_edit.getText().toString().trim())) {
                    showToast("请填写验证意见！");
                } else {
                    upload("000");
                }
                break;
        }
    }


    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

    }

    /**
     * A Handler made with no arguments runs handleMessage on the looper of the thread that built
     * it, here the activity's thread, so the view updates below happen on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    dissCustomDialog();
                    PubData data = (PubData) msg.obj;
                    // A load counts as successful only when the code is "00" and the data map is
                    // not empty; otherwise one failure toast is shown and every view keeps its
                    // layout values.
                    if (data != null && "00".equals(data.getCode()) && data.getData().size() > 0) {
                        odept_id = data.getData().get("ODEPT_ID") == null ? "" : (String) data.getData().get("ODEPT_ID");
                        // Only the first row of DANGER_INFO_LIST is shown; extra rows are ignored.
                        danger_info_list = (List<Map<String, Object>>) data.getData().get("DANGER_INFO_LIST");
                        if (danger_info_list != null && danger_info_list.size() > 0) {
                            xj_type = danger_info_list.get(0).get("OXJ_TYPE") == null ? "" : (String) danger_info_list.get(0).get("OXJ_TYPE");
                            xj_dept_name = danger_info_list.get(0).get("ODANGER_LOADER_DEPT") == null ? "" : (String) danger_info_list.get(0).get("ODANGER_LOADER_DEPT");
                            equipment_name = danger_info_list.get(0).get("OEQUIPMENT_NAME") == null ? "" : (String) danger_info_list.get(0).get("OEQUIPMENT_NAME");
                            content = danger_info_list.get(0).get("OCONTENT") == null ? "" : (String) danger_info_list.get(0).get("OCONTENT");
                            close_time = danger_info_list.get(0).get("OCLOSE_TIME") == null ? "" : (String) danger_info_list.get(0).get("OCLOSE_TIME");

                            type_text.setText(xj_type);
                            dept_text.setText(xj_dept_name);
                            risk_text.setText(equipment_name);
                            content_edit.setText(content);
                            date_text.setText(close_time);
                        }

                        // printprocess is called even when PROCESS_LIST is missing; getCount then
                        // returns 0 and the history list shows no rows.
                        process_list = (List<Map<String, Object>>) data.getData().get("PROCESS_LIST");
                        printprocess();

                        // Each ATTACHMENTPATH is put after a fixed base address to form the image
                        // address; a missing path leaves just the base address in the list.
                        file_list = (List<Map<String, Object>>) data.getData().get("FILE_LIST");
                        if (file_list != null && file_list.size() > 0) {
                            ArrayList<String> path_list = new ArrayList<>();
                            for (int i = 0; i < file_list.size(); i++) {
                                String filepaths = file_list.get(i).get("ATTACHMENTPATH") == null ? "" : (String) file_list.get(i).get("ATTACHMENTPATH");
                                filepaths = "https://files.example/" + filepaths;

                                path_list.add(filepaths);
                            }
                            mPhotosSnpl.setData(path_list);
                        } else {
                            // With no files, the grid is hidden rather than shown empty.
                            mPhotosSnpl.setVisibility(View.GONE);
                        }
                    } else showToast("网络异常,获取信息失败！");
                    break;
                case 1:
                    dissCustomDialog();
                    PubData data2 = (PubData) msg.obj;
                    if (data2 != null && "00".equals(data2.getCode()) && data2.getData().size() > 0) {
                        // As in case 0, only the first handling row fills the content and time
                        // fields.
                        deal_info_list = (List<Map<String, Object>>) data2.getData().get("DANGER_DEAL_INFO_LIST");
                        if (deal_info_list != null && deal_info_list.size() > 0) {
                            deal_info = deal_info_list.get(0).get("OCONTENT") == null ? "" : (String) deal_info_list.get(0).get("OCONTENT");
                            deal_time = deal_info_list.get(0).get("OCREATE_TIME") == null ? "" : (String) deal_info_list.get(0).get("OCREATE_TIME");

                            deal_content_edit.setText(deal_info);
                            deal_time_text.setText(deal_time);
                        }

                        deal_file_list = (List<Map<String, Object>>) data2.getData().get("DEAL_FILE_LIST");
                        if (deal_file_list != null && deal_file_list.size() > 0) {
                            ArrayList<String> path_list = new ArrayList<>();
                            for (int i = 0; i < deal_file_list.size(); i++) {
                                String filepaths = deal_file_list.get(i).get("ATTACHMENTPATH") == null ? "" : (String) deal_file_list.get(i).get("ATTACHMENTPATH");
                                filepaths = "https://files.example/" + filepaths;
                                path_list.add(filepaths);
                            }
                            nPhotosSnpl.setData(path_list);
                        } else {
                            // With no handling photos, the second grid is hidden.
                            nPhotosSnpl.setVisibility(View.GONE);
                        }
                    } else showToast("获取处理信息失败！");
                    break;
                case 2:
                    dissCustomDialog();
                    PubData data3 = (PubData) msg.obj;
                    // Submission success is checked against code "01", not the "00" used by the
                    // two loads.
                    if (data3 != null && "01".equals(data3.getCode())) {
                        showToast("验证结果提交成功!");
                        // RESULT_OK tells the launching screen that the verification was stored
                        // before this screen closes.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToast("验证结果提交失败!");
                    }
                    break;
            }
        }
    };

    /**
     * Builds a new adapter on each call, so it always reads the current process_list field.
     */
    private void printprocess() {
        process_adapter = new EquipmentPatroResultVerificationActivity.Process_List_Adapter();
        history_listview.setAdapter(process_adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the service started in initData; the receiver must be unregistered here too,
        // because leaving it registered after destruction leaks it.
        Intent i = new Intent(this, ItaService.class);
        this.stopService(i);
        this.unregisterReceiver(voiceBroadcastReceiver); // 注销广播 
    }

    /**
     * Only number 115 is handled; a missing extra defaults to 1, which matches no case, so that
     * broadcast is ignored.
     */
    private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.voicesend")) {
                int flag = intent.getIntExtra("number", 1);
                String msg = intent.getStringExtra("msg");
                switch (flag) {
                    case 115:
                        // Recognised text is appended to what is already typed, so several voice
                        // inputs build up one opinion.
                        opinion_edit.setText(opinion_edit.getText().toString() + msg);
                        break;
                }
            }
        }
    };

    /**
     * Draws the history rows from process_list, one row per map, with a role badge, name, time,
     * content and department.
     */
    class Process_List_Adapter extends BaseAdapter {

        public Process_List_Adapter() {
            super();
        }

        @Override
        public int getCount() {
            // A missing PROCESS_LIST leaves the field null, and returning 0 here keeps getView
            // from being called.
            if (process_list == null) {
                return 0;
            }
            return process_list.size();
        }

        @Override
        public List<Map<String, Object>> getItem(int position) {
            return (List<Map<String, Object>>) (Object) process_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are reused through the ViewHolder kept in the view's tag, so every field set below
         * must be set on every call, or a reused row shows stale values.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(EquipmentPatroResultVerificationActivity.this);
            EquipmentPatroResultVerificationActivity.Process_List_Adapter.ViewHolder vh = null;
            if (convertView == null) {
                vh = new EquipmentPatroResultVerificationActivity.Process_List_Adapter.ViewHolder();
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
                vh = (EquipmentPatroResultVerificationActivity.Process_List_Adapter.ViewHolder) convertView.getTag();
            }

            // The connector lines are hidden only when the history has exactly one entry; with two
            // or more, every row, the first and last included, shows both lines.
            if (position == 0 && process_list.size() == 1) {
                vh.line1.setVisibility(View.INVISIBLE);
                vh.line2.setVisibility(View.INVISIBLE);
            } else {
                vh.line1.setVisibility(View.VISIBLE);
                vh.line2.setVisibility(View.VISIBLE);
            }

            // A null column becomes an empty string; any other value is shown through toString, so
            // non-string values from the server still display.
            String itemname = process_list.get(position).get("OUSER_NAME") == null ? "" : process_list.get(position).get("OUSER_NAME").toString();
            String itemtime = process_list.get(position).get("OCREATE_DATE") == null ? "" : process_list.get(position).get("OCREATE_DATE").toString();
            String itemcontent = process_list.get(position).get("OCONTENT") == null ? "" : process_list.get(position).get("OCONTENT").toString();
            String user_role = process_list.get(position).get("USER_ROLE") == null ? "" : process_list.get(position).get("USER_ROLE").toString();
            String department_name = process_list.get(position).get("ODEPARTMENT_NAME") == null ? "" : process_list.get(position).get("ODEPARTMENT_NAME").toString();

            // Role "40" shows 矿, "30" shows 厂, "20" shows 段, and any other value, including an
            // empty or missing role, falls through to 班.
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
            // The department text always has the 部门： prefix, so a missing department shows the
            // prefix alone.
            vh.department_text.setText("部门：" + department_name);
            return convertView;
        }

        /**
         * Holds the row's views after the first findViewById lookups, so reused rows skip the
         * lookups.
         */
        private class ViewHolder {
            TextView itemname;
            TextView itemtime;
            TextView itemcontent;
            TextView department_text;
            TextView iv_text;
            TextView line1;
            TextView line2;

        }
    }
}
