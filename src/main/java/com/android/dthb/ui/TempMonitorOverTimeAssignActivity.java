/*
 * Shows one overdue hazard record and lets the user reassign it: it loads the record by the
 * danger_id extra, fills the form, history list, photo grid and inspection results, and then
 * submits a new assignee, deadline and handling text under the task_id extra. Both server calls go
 * through PubCommonServiceImpl.loadData, and their replies return to one shared Handler, which
 * tells them apart by message code 0 (load) or 1 (submit). The assignee comes back from
 * PersonChooseActivity through onActivityResult. The deadline comes from a date picker, and
 * handling text can be typed or appended from a voice broadcast. The assignee chooser uses the
 * department id set by a successful load, so it depends on the load having finished first.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.android.dtaq.ui.R;
import com.android.dthb.base.CommonActivity;
import com.android.dthb.service.ItaService;
import com.android.dthb.util.CheckTerm;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.view.MyGridView;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as both the click listener for its own views and the delegate of the nine-photo grid, so
 * every registered tap and photo tap comes back into this instance.
 */
public class TempMonitorOverTimeAssignActivity  extends CommonActivity implements
View.OnClickListener, BGANinePhotoLayout.Delegate {

    private TextView title_tv;
    private Button back, upload;
    private ImageView deal_image;
    private EditText problem_edit, deal_edit;
    private TextView security_text;
    private Button upload_btn;
    private BGANinePhotoLayout mPhotosSnpl;
    /**
     * Passed to startActivityForResult for the assignee chooser and checked again in
     * onActivityResult; results with any other request code are ignored there.
     */
    private static final int REQUEST_CODE_PERSON_CHOOSE = 3;
    private RelativeLayout date_layout, person_layout;
    private TextView date_text, person_text;
    private TimePickerView timePicker;
    /**
     * Filled only in onActivityResult, where a missing extra becomes an empty string; until then
     * person_id is null.
     */
    private String person_name, person_id;//指派人的名字，id；
    private MyListViewForScorllView history_listview, inspect_result_listview;//展示流程进度的listview,展示巡检结果的listview
    /**
     * Replaced by the server's list on load; only its first row is read.
     */
    private List<Map<String, Object>> danger_info_list = new ArrayList<>();// 隐患基本信息集合
    /**
     * Read live by Process_List_Adapter, so the adapter shows whatever list this field holds when
     * it draws.
     */
    private List<Map<String, Object>> process_list = new ArrayList<>();// 隐患处理进度集合
    private List<Map<String, Object>> file_list = new ArrayList<>();// 隐患图片集合
    /**
     * Read live by Inspect_Result_List_Adapter; each row's ORESULT string is split into a small
     * grid of its own.
     */
    private List<Map<String, Object>> inspect_result_list = new ArrayList<>();// 巡检结果集合
    private Inspect_Result_List_Adapter inspect_result_adapter;
    private Process_List_Adapter process_adapter;
    /**
     * Taken from the launching Intent and sent as QDANGER_ID by the load request.
     */
    private String danger_id;
    /**
     * Taken from the launching Intent and sent as QTASK_ID by the submit request.
     */
    private String task_id;// 任务号
    /**
     * All are set from the load reply, with null replaced by an empty string; odept_id is later
     * passed to the assignee chooser as dept_id.
     */
    private String odept_id, content, close_time, security, danger_loader_id;
    private LinearLayout inspect_result_layout;

    @Override
    protected int getLayoutId() {
        return R.layout.tempmonitorovertimeassign;
    }

    @Override
    protected void initView() {
        title_tv = (TextView) bindViewId(R.id.title_text);
        title_tv.setText("超时指派");
        back = (Button) bindViewId(R.id.btn_back);
        upload = (Button) bindViewId(R.id.btn_next);
        // The header's right button is hidden; submission goes through upload_btn instead.
        upload.setVisibility(View.INVISIBLE);
        problem_edit = (EditText) bindViewId(R.id.problem_edit);
        deal_edit = (EditText) bindViewId(R.id.deal_edit);
        date_text = (TextView) bindViewId(R.id.date_text);
        person_text = (TextView) bindViewId(R.id.person_text);
        deal_image = (ImageView) bindViewId(R.id.deal_image);
        date_layout = (RelativeLayout) bindViewId(R.id.date_layout);
        person_layout = (RelativeLayout) bindViewId(R.id.person_layout);
        security_text = (TextView) bindViewId(R.id.security_text);
        inspect_result_layout = (LinearLayout) bindViewId(R.id.inspect_result_layout);
        history_listview = (MyListViewForScorllView) bindViewId(R.id.history_listview);
        inspect_result_listview = (MyListViewForScorllView) bindViewId(R.id.inspect_result_listview);
        upload_btn = (Button) bindViewId(R.id.upload_btn);
        mPhotosSnpl = (BGANinePhotoLayout) bindViewId(R.id.snpl_moment_photos);
        // Without this delegate, onClickNinePhotoItem would never be called for photo taps.
        mPhotosSnpl.setDelegate(this);

        back.setOnClickListener(this);
        upload.setOnClickListener(this);
        deal_image.setOnClickListener(this);
        date_layout.setOnClickListener(this);
        person_layout.setOnClickListener(this);
        upload_btn.setOnClickListener(this);

        // If either extra is missing, the matching request sends null for its id.
        Intent i = getIntent();
        task_id = i.getStringExtra("task_id");
        danger_id = i.getStringExtra("danger_id");

    }

    /**
     * Built as a field on the main thread, so replies are handled on the UI thread, where widgets
     * can be touched. The switch value matches the last argument given to loadData: 0 from
     * getInitData, 1 from upload. Each case first closes the progress dialog that its request
     * opened.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:// 加载页面初始数据
                    dissCustomDialog();
                    PubData pubData = (PubData) msg.obj;
                    // A load counts as successful only with code "00" and a non-empty data map;
                    // otherwise a toast is shown and the form keeps its current contents.
                    if (pubData.getCode().equals("00")
                            && pubData.getData().size() > 0) {
                        odept_id = pubData.getData().get("ODEPT_ID") == null ? ""
                                : (String) pubData.getData().get("ODEPT_ID");
                        // Only the first hazard row is read, and each null column becomes an empty
                        // string before it is shown.
                        danger_info_list = (List<Map<String, Object>>) pubData
                                .getData().get("DANGER_INFO_LIST");
                        content = danger_info_list.get(0).get("OCONTENT") == null ? ""
                                : (String) danger_info_list.get(0)
                                .get("OCONTENT");
                        close_time = danger_info_list.get(0).get("OCLOSE_TIME") == null ? ""
                                : (String) danger_info_list.get(0).get(
                                "OCLOSE_TIME");
                        security = danger_info_list.get(0).get("OSECURITY") == null ? ""
                                : (String) danger_info_list.get(0).get(
                                "OSECURITY");
                        danger_loader_id = danger_info_list.get(0).get("ODANGER_LOADER_ID") == null ? ""
                                : (String) danger_info_list.get(0).get(
                                "ODANGER_LOADER_ID");
                        problem_edit.setText(content);
                        date_text.setText(close_time);
                        security_text.setText(security);
                        // Assigned before printprocess, because the new adapter reads process_list
                        // directly.
                        process_list = (List<Map<String, Object>>) pubData
                                .getData().get("PROCESS_LIST");
                        printprocess();

                        file_list = (List<Map<String, Object>>) pubData.getData().get("FILE_LIST");
                        // Paths keep their server order. A null path adds only the fixed base
                        // address. When FILE_LIST is absent or empty, the grid is left untouched.
                        if (file_list != null && file_list.size() > 0) {
                            String path = "";
                            ArrayList<String> photoPaths = new ArrayList<>();
                            for (int i = 0; i < file_list.size(); i++) {
                                if (file_list.get(i).get("ATTACHMENTPATH") == null) {
                                    path = "";
                                } else {
                                    path = (String) file_list.get(i).get("ATTACHMENTPATH");
                                }
                                path = "https://dtaq.example/" + path;
                                photoPaths.add(path);
                            }
                            mPhotosSnpl.setData(photoPaths);
                        }

                        inspect_result_list = (List<Map<String, Object>>) pubData
                                .getData().get("INSPECT_RESULT_LIST");
                        System.out.println("inspect_result_list.size>>>>>>>>>>"
                                + (inspect_result_list == null ? 0 : inspect_result_list.size()));
                        // The whole inspection section is hidden when the list is absent or empty;
                        // the adapter is attached only when there are rows.
                        if (inspect_result_list == null
                                || inspect_result_list.size() == 0) {
                            inspect_result_layout.setVisibility(View.GONE);
                        } else {
                            inspect_result_layout.setVisibility(View.VISIBLE);
                            printinspectresult();
                        }
                    } else {
                        showToast("网络异常,获取初始数据失败！");
                    }
                    break;
                case 1:// 2.提交
                    dissCustomDialog();
                    PubData data1 = (PubData) msg.obj;
                    // Submission needs code "01", which is not the "00" the load checks for, and a
                    // null reply counts as a failure. On success, clearData sets RESULT_OK and
                    // closes the screen.
                    if (data1 == null || !"01".equals(data1.getCode())) {
                        showToast("指派提交失败!");
                        return;
                    } else {
                        showToast("指派提交成功!");
                        clearData();
                    }
                    break;
            }
        }
    };

    /**
     * Shows the progress dialog and requests the hazard details, history, files and inspection
     * results; the reply arrives in the handler as message 0.
     */
    private void getInitData() {
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QDANGER_ID", danger_id);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_TEMPMONITOR_PKS.GET_HISTORY_PROCESS");
        PubCommonServiceImpl pubCommonService = new PubCommonServiceImpl();
        // 执行查询与回调
        pubCommonService.loadData(resMap, handler, 0);
    }

    /**
     * Sends the chosen assignee, the trimmed handling text and the deadline; the reply arrives in
     * the handler as message 1.
     */
    private void upload() {
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QTASK_ID", task_id);
        resMap.put("QPERSON_ID", person_id);
        resMap.put("QCONTENT", deal_edit.getText().toString().trim());
        // The deadline is sent with dashes and colons removed, so a text such as "12-34:56" is
        // sent as "123456". date_text holds either the loaded close time or the date picked last.
        resMap.put("QTIME", date_text.getText().toString().replace("-", "").replace(":", ""));
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.OVERTIME_UPLOAD");
        PubCommonServiceImpl pubCommonService = new PubCommonServiceImpl();
        // 执行查询与回调
        pubCommonService.loadData(resMap, handler, 1);
    }

    @Override
    protected void initData() {
        // The service start and receiver registration here are undone in onDestroy; the receiver
        // must be registered before any voice reply can reach deal_edit.
        Intent i = new Intent(this, ItaService.class);
        startService(i);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.voicesend");
        registerReceiver(voiceBroadcastReceiver, intentFilter);
        getInitData();
    }

    @Override
    protected void clearData() {
        // Reached only from a successful submission, so the calling screen gets RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.date_layout://选择处理时限
                showTimePicker();
                break;
            // Asks for voice input with code 118 on action "action.voiceReceive"; the reply comes
            // back on "action.voicesend" with the same code and is handled by
            // voiceBroadcastReceiver.
            case R.id.deal_image:
                Intent intent = new Intent();
                intent.setAction("action.voiceReceive");
                intent.putExtra("number", 118);
                sendBroadcast(intent);
                break;
            // Opens the assignee chooser with the department from the load reply; if the load has
            // not succeeded yet, odept_id is still null.
            case R.id.person_layout://选择指派人
                Intent i = new Intent();
                i.putExtra("dept_id", odept_id);
                i.putExtra("type", "000");
                i.putExtra("sqlKey", "DTHB_EQUIPMENT_PKS.GET_EQUIPMENT_PERSONLIST");
                i.putExtra("sqlType", "proc");
                i.setClass(this, PersonChooseActivity.class);
                startActivityForResult(i, REQUEST_CODE_PERSON_CHOOSE);
                break;
            case R.id.upload_btn://提交
                // Blank or whitespace-only handling text blocks the submission; the assignee and
                // the deadline are not checked here.
                if("".equals(deal_edit.getText().toString().trim())){
                    showToast("请填写处理内容！");
                    return;
                }
                upload();
                break;

        }
    }

    /**
     * 照片预览
     * @param ninePhotoLayout 被点击的ninePhotoLayout
     * @param view            点击的ImageView
     * @param position        ImageView的索引位置
     * @param model           图片地址
     * @param models          所有的图片地址
     */
    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // Ignores which photo was tapped and hands the whole grid to photoPreView.
        photoPreView(mPhotosSnpl);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // Both the result code and the request code must match; a cancelled chooser leaves the
            // previous assignee in place.
            if (resultCode == Activity.RESULT_OK
                    && requestCode == REQUEST_CODE_PERSON_CHOOSE) {
                person_name = data.getStringExtra("person_name") == null ? ""
                        : data.getStringExtra("person_name");
                person_id = data.getStringExtra("person_id") == null ? ""
                        : data.getStringExtra("person_id");
                person_text.setText(person_name);
            }
    }

    /**
     * A new adapter is made and attached on each load, so the list redraws from the current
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

    // 展示处理进度的适配器类
    class Process_List_Adapter extends BaseAdapter {

        public Process_List_Adapter() {
            super();
        }

        @Override
        public int getCount() {
            // A null list is shown as zero rows.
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

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final LayoutInflater inflater = LayoutInflater.from(TempMonitorOverTimeAssignActivity.this);
            ViewHolder vh = null;
            // Standard holder pattern: a row is inflated only when no recycled view exists, and
            // its child views are looked up once and cached in the tag.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = inflater.inflate(R.layout.process_list_item, null);
                vh.iv_text = (TextView) convertView
                        .findViewById(R.id.iv_text);
                vh.itemname = (TextView) convertView
                        .findViewById(R.id.itemname);
                vh.itemtime = (TextView) convertView
                        .findViewById(R.id.itemtime);
                vh.itemcontent = (TextView) convertView
                        .findViewById(R.id.itemcontent);
                vh.department_text = (TextView) convertView
                        .findViewById(R.id.department_text);
                vh.line1 = (TextView) convertView
                        .findViewById(R.id.line1);
                vh.line2 = (TextView) convertView
                        .findViewById(R.id.line2);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // The connecting lines are hidden only when the list has exactly one entry; with two
            // or more entries every row shows both lines.
            if (position == 0 && process_list.size() == 1) {
                vh.line1.setVisibility(View.INVISIBLE);
                vh.line2.setVisibility(View.INVISIBLE);
            } else {
                vh.line1.setVisibility(View.VISIBLE);
                vh.line2.setVisibility(View.VISIBLE);
            }
            String itemname = "";
            String itemtime = "";
            String itemcontent = "";
            String user_role = "";
            String department_name = "";
            // Each missing column becomes an empty string, so a null never reaches setText.
            if (process_list.get(position).get("OUSER_NAME") == null) {
                itemname = "";
            } else {
                itemname = process_list.get(position).get("OUSER_NAME")
                        .toString();
            }
            if (process_list.get(position).get("OCREATE_DATE") == null) {
                itemtime = "";
            } else {
                itemtime = process_list.get(position).get("OCREATE_DATE")
                        .toString();
            }
            if (process_list.get(position).get("OCONTENT") == null) {
                itemcontent = "";
            } else {
                itemcontent = process_list.get(position).get("OCONTENT")
                        .toString();
            }
            if (process_list.get(position).get("USER_ROLE") == null) {
                user_role = "";
            } else {
                user_role = process_list.get(position).get("USER_ROLE")
                        .toString();
            }
            if (process_list.get(position).get("ODEPARTMENT_NAME") == null) {
                department_name = "";
            } else {
                department_name = process_list.get(position).get("ODEPARTMENT_NAME")
                        .toString();
            }

            // Roles "40", "30" and "20" each get their own one-character badge; any other value,
            // such as "10" or a missing role, falls to the last badge.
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
            TextView iv_text,itemname, itemtime, itemcontent, department_text, line1, line2;
        }
    }

    // 展示巡检结果的适配器类
    class Inspect_Result_List_Adapter extends BaseAdapter {

        public Inspect_Result_List_Adapter() {
            super();
        }

        @Override
        public int getCount() {
            // A null or empty list yields zero rows.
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

        @SuppressLint({"InflateParams", "UseSparseArrays"})
        @SuppressWarnings("unchecked")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final LayoutInflater inflater = LayoutInflater
                    .from(TempMonitorOverTimeAssignActivity.this);
            Holder vh = null;
            if (convertView == null) {
                vh = new Holder();
                convertView = inflater.inflate(R.layout.inspect_result_item,
                        null);
                vh.name_text = (TextView) convertView
                        .findViewById(R.id.name_text);
                vh.time_text = (TextView) convertView
                        .findViewById(R.id.time_text);
                vh.gridview = (MyGridView) convertView
                        .findViewById(R.id.gridview);
                convertView.setTag(vh);
            } else {
                vh = (Holder) convertView.getTag();
            }
            String name = "";
            String time = "";
            String value = "";
            // The columns are cast to String, so they must be text or null.
            if (inspect_result_list.get(position).get("OUSER_NAME") == null) {
                name = "";
            } else {
                name = (String) inspect_result_list.get(position).get(
                        "OUSER_NAME");
            }
            if (inspect_result_list.get(position).get("OFINISH_TIME") == null) {
                time = "";
            } else {
                time = (String) inspect_result_list.get(position).get(
                        "OFINISH_TIME");
            }
            if (inspect_result_list.get(position).get("ORESULT") == null) {
                value = "";
            } else {
                value = (String) inspect_result_list.get(position)
                        .get("ORESULT");
            }
            // ORESULT holds entries separated by '#', each made of id, value and state separated
            // by commas. For example, "A1,12,200#B2,5" gives one cell {QID=A1, QVALUE=12,
            // QSTATE=200}, and the second entry is dropped.
            String[] result = value.split("#");
            String[] result_item;
            List<Map<String, Object>> list_temp = new ArrayList<Map<String, Object>>();
            for (String s : result) {
                Map<String, Object> map = new HashMap<String, Object>();
                result_item = s.split(",");
                // Entries with fewer than three fields are skipped. This includes an empty ORESULT
                // and an entry such as "A1,12,", because String.split drops trailing empty strings
                // and leaves only two parts.
                if (result_item.length < 3) {
                    continue;
                }
                map.put("QID", result_item[0]);
                map.put("QVALUE", result_item[1]);
                map.put("QSTATE", result_item[2]);
                list_temp.add(map);
            }

            vh.name_text.setText("检化员：" + name);
            vh.time_text.setText("检化时间：" + time);
            // A new grid adapter is made on every getView, so a recycled row always shows the
            // current position's results.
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

    // 巡检结果gridview的适配器
    class ResultAdapter extends BaseAdapter {

        /**
         * Holds the parsed cells for one inspection row; each map carries the keys QID, QVALUE and
         * QSTATE.
         */
        private List<Map<String, Object>> list;

        @SuppressWarnings("unchecked")
        public ResultAdapter(List<Map<String, Object>> list) {
            super();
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
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Same holder pattern as the outer adapters, using the single-cell layout.
            final LayoutInflater inflater = LayoutInflater
                    .from(TempMonitorOverTimeAssignActivity.this);
            Result_Holder vh = null;
            if (convertView == null) {
                vh = new Result_Holder();
                convertView = inflater.inflate(R.layout.inspect_result_item2,
                        null);
                vh.name_text = (TextView) convertView
                        .findViewById(R.id.name_text);
                vh.value_text = (TextView) convertView
                        .findViewById(R.id.value_text);
                convertView.setTag(vh);
            } else {
                vh = (Result_Holder) convertView.getTag();
            }
            String value = "";
            String name = "";
            String state = "";
            // Missing keys become empty strings before they are displayed.
            if (list.get(position).get("QVALUE") == null) {
                value = "";
            } else {
                value = (String) list.get(position).get("QVALUE");
            }
            if (list.get(position).get("QID") == null) {
                name = "";
            } else {
                name = (String) list.get(position).get("QID");
            }
            if (list.get(position).get("QSTATE") == null) {
                state = "";
            } else {
                state = (String) list.get(position).get("QSTATE");
            }
            // The cell id is turned into a display name by CheckTerm.GetTermName; the value is
            // shown unchanged.
            name = CheckTerm.GetTermName(name);
            vh.name_text.setText(name);
            vh.value_text.setText(value);
            // State "200" colours the value red, and any other state, including an empty one,
            // colours it green.
            if ("200".equals(state)) {
                vh.value_text.setTextColor(Color.RED);
            } else {
                vh.value_text.setTextColor(Color.GREEN);
            }
            return convertView;
        }

        class Result_Holder {
            private TextView name_text;
            private TextView value_text;
        }

    }

    /**
     * Builds a fresh picker on every tap. The picker starts at the current time, is limited to the
     * range between the two calendars (Calendar months count from zero), and shows only year,
     * month and day.
     */
    private void showTimePicker() {

        // 系统当前时间
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2016, 6, 6);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2027, 4, 1);
        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // getTime formats the picked date; the result overwrites date_text, which upload
                // later turns into QTIME.
                String time_begin = getTime(date);
                date_text.setText(time_begin);
            }
        }).setDate(selectedDate)
                .setRangDate(startDate, endDate)//控制时间范围
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

                    // The custom layout supplies its own buttons. Finish calls returnData, which
                    // fires onTimeSelect, and then dismisses the picker. Cancel only dismisses it,
                    // so date_text keeps its old value. timePicker is already assigned by the time
                    // either button can be tapped.
                    @Override
                    public void customLayout(View v) {
                        final TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        tv_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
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
                }).setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.bule_defult))
                .build();
        timePicker.show();
    }

    /**
     * Reverses initData by stopping the service and unregistering the receiver that initData
     * registered.
     */
    protected void onDestroy() {
        super.onDestroy();
        Intent i = new Intent(this, ItaService.class);
        stopService(i);
        unregisterReceiver(voiceBroadcastReceiver);
    }

    /**
     * Handles voice replies: only action "action.voicesend" with code 118 is used, and everything
     * else is ignored.
     */
    private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.voicesend")) {
                // A missing code defaults to 1, which falls through to the ignored default case.
                int flag = intent.getIntExtra("number", 1);
                String msg = intent.getStringExtra("msg");
                switch (flag) {
                    case 118:
                        // Appends to the existing text instead of replacing it, so several voice
                        // results build up in order.
                        deal_edit.setText(deal_edit.getText().toString() + msg);
                        break;
                    default:
                        break;
                }

            }
        }

    };
}
