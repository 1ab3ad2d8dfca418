/*
 * Shows one inspection defect so it can be handled, and submits the handling result. After start,
 * the defect description, deadline, responsible person, history, remote photos and inspection
 * results are loaded in one call; the reply reaches handler as what 0. Submitting sends the typed
 * handling content as what 1; on success, locally picked photos go to commitDocumentData,
 * otherwise the activity finishes with RESULT_OK. Voice input is a broadcast round trip with
 * ItaService, which lives from initData until onDestroy. Three adapters render the history, the
 * inspection records and each record's parsed values.
 */
package com.android.dthb.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * 巡检处理
 */
public class PatorlOverhaulActivity extends CommonActivity implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate, BGANinePhotoLayout.Delegate {
    private TextView title_tv; //标题
    private Button back, upload; //返回，提交
    private EditText problem_edit, //问题描述框
            deal_content_edit; //处理意见框
    private ImageView deal_image; //语音输入按钮
    private TextView date_text, //日期文本
            security_text; //责任人文本
    private LinearLayout inspect_result_layout; //容器布局
    private MyListViewForScorllView history_listview, //历史任务列表
            inspect_result_listview;   //检化结果列表
    private Inspect_Result_List_Adapter inspect_result_adapter;  //检化结果列表适配器
    private Process_List_Adapter process_adapter;  // 任务列表适配器
    private BGASortableNinePhotoLayout locPhotosSnpl; //本地发送照片
    private BGANinePhotoLayout mPhotosSnpl;//网络接收照片
    /**
     * Request codes that route picker and preview results in onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;
    /**
     * task_id and danger_id come from the launching intent; danger_id keys both the initial load
     * and the submission.
     */
    private String task_id, danger_id, danger_loader_id;
    private CommonUpLoadDocUtil mMyLoadPicUtil = null;  //公用上传
    /**
     * Paths of local photos to upload after a successful submit. It is replaced by the grid's list
     * on each picker or preview result; while empty, a successful submit finishes the activity
     * directly.
     */
    private ArrayList<String> mZipPicFromLocal = new ArrayList<>();
    private List<Picture> message = new ArrayList<>();
    private DatabaseHelper mDbHelper;
    /**
     * Filled from the first DANGER_INFO_LIST row, with null fields turned into empty strings.
     */
    private String content, close_time, security;

    private Button upload_btn; //提交按钮
    /**
     * These lists are replaced wholesale from the server reply. The adapters read the fields
     * directly, so a list must be assigned before its adapter is set.
     */
    private List<Map<String, Object>> danger_info_list = new ArrayList<>(); //缺陷数据
    private List<Map<String, Object>> process_list = new ArrayList<>();//过程数据
    private List<Map<String, Object>> file_list = new ArrayList<>();//文件图片数据
    private List<Map<String, Object>> inspect_result_list = new ArrayList<>();//检化结果数据

    @Override
    protected int getLayoutId() {
        return R.layout.tempmonitoroverhaul;
    }

    @Override
    protected void initView() {

        title_tv = bindViewId(R.id.title_text);
        title_tv.setText("任务处理");
        back = bindViewId(R.id.btn_back);
        upload = bindViewId(R.id.btn_next);
        upload.setVisibility(View.INVISIBLE);
        problem_edit = bindViewId(R.id.problem_edit);
        deal_content_edit = bindViewId(R.id.deal_content_edit);
        deal_image = bindViewId(R.id.deal_image);
        date_text = bindViewId(R.id.date_text);
        security_text = bindViewId(R.id.security_text);
        inspect_result_layout = bindViewId(R.id.inspect_result_layout);
        history_listview = bindViewId(R.id.history_listview);
        inspect_result_listview = bindViewId(R.id.inspect_result_listview);
        upload_btn = bindViewId(R.id.upload_btn);
        mPhotosSnpl = bindViewId(R.id.snpl_moment_photos);
        mPhotosSnpl.setDelegate(this);
        locPhotosSnpl = bindViewId(R.id.snpl_moment_add_photos);
        // Caps the local grid at 9 photos; choicePhotoWrapper asks the picker only for the slots
        // still free.
        locPhotosSnpl.setMaxItemCount(9);
        locPhotosSnpl.setEditable(true);
        locPhotosSnpl.setSortable(true);
        locPhotosSnpl.setPlusEnable(true);
        locPhotosSnpl.setDelegate(this);
        back.setOnClickListener(this);
        upload.setOnClickListener(this);
        deal_image.setOnClickListener(this);
        upload_btn.setOnClickListener(this);
        // danger_id must be read here before getInitData runs, since the load request is keyed by
        // it.
        Intent i = getIntent();
        task_id = i.getStringExtra("task_id");
        danger_id = i.getStringExtra("danger_id");

    }

    //初始化数据
    private void getInitData() {
        // The dialog opened here is dismissed in the what 0 branch of handler.
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QDANGER_ID", danger_id);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_TEMPMONITOR_PKS.GET_HISTORY_PROCESS");
        // Message code 0 routes the reply to the initial-data branch of handler.
        new PubCommonServiceImpl().loadData(resMap, handler, 0);
    }

    /**
     * 上传
     */
    private void upload() {

        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QDANGER_ID", danger_id);
        // The handling content is trimmed before sending; an empty field is sent as an empty
        // string.
        resMap.put("QDEAL_CONTENT", deal_content_edit.getText().toString().trim());
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.GJCL");
        // Message code 1 routes the reply to the submission branch of handler.
        new PubCommonServiceImpl().loadData(resMap, handler, 1);
    }

    @Override
    protected void initData() {
        // The service started and the receiver registered here are stopped and unregistered in
        // onDestroy; the two places must stay paired.
        Intent i = new Intent(this, ItaService.class);
        startService(i);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.voicesend");
        registerReceiver(voiceBroadcastReceiver, intentFilter);
        mDbHelper = new DatabaseHelper(this);
        // The upload helper is created once and reports through mRootHandler, not through handler.
        if (mMyLoadPicUtil == null) {
            mMyLoadPicUtil = CommonUpLoadDocUtil.getInstance(mRootHandler, this);
        }
        // The load comes last, so the database helper and upload helper already exist when its
        // reply arrives.
        getInitData();
    }

    @Override
    protected void clearData() {
        // RESULT_OK tells the caller that handling was submitted before this screen closes.
        setResult(RESULT_OK);
        finish();
    }

    //处理消息
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://获取初始数据
                    dissCustomDialog();
                    PubData pda = (PubData) msg.obj;
                    // Success needs code "00" and a non-empty data map. Only the first defect row
                    // fills the header fields.
                    if (pda.getCode().equals("00") && pda.getData().size() > 0) {
                        danger_info_list = (List<Map<String, Object>>) pda.getData().get("DANGER_INFO_LIST");
                        content = danger_info_list.get(0).get("OCONTENT") == null ? "" : (String) danger_info_list.get(0).get("OCONTENT");
                        close_time = danger_info_list.get(0).get("OCLOSE_TIME") == null ? "" : (String) danger_info_list.get(0).get("OCLOSE_TIME");
                        security = danger_info_list.get(0).get("OSECURITY") == null ? "" : (String) danger_info_list.get(0).get("OSECURITY");
                        danger_loader_id = danger_info_list.get(0).get("ODANGER_LOADER_ID") == null ? "" : (String) danger_info_list.get(0).get("ODANGER_LOADER_ID");
                        problem_edit.setText(content);
                        date_text.setText(close_time);
                        security_text.setText(security);
                        // Assigned before printprocess, because the new adapter reads process_list
                        // when the list view asks for rows.
                        process_list = (List<Map<String, Object>>) pda.getData().get("PROCESS_LIST");
                        printprocess();
                        //图片地址集合
                        file_list = (List<Map<String, Object>>) pda.getData().get("FILE_LIST");
                        // Each ATTACHMENTPATH is put after a fixed base address. For example,
                        // "a/b.jpg" becomes the base followed by "a/b.jpg". A null path yields the
                        // base alone. Without files, the remote grid keeps its previous data.
                        if (file_list != null && file_list.size() > 0) {
                            ArrayList<String> add_file_arraylist = new ArrayList<>();
                            for (int i = 0; i < file_list.size(); i++) {
                                String img_url = file_list.get(i).get("ATTACHMENTPATH") == null ? "" : (String) file_list.get(i).get("ATTACHMENTPATH");
                                img_url = "https://files.example/" + img_url;
                                add_file_arraylist.add(img_url);
                            }
                            mPhotosSnpl.setData(add_file_arraylist);
                        }
                        //检化结果数据集合
                        inspect_result_list = (List<Map<String, Object>>) pda.getData().get("INSPECT_RESULT_LIST");
                        System.out.println("inspect_result_list.size>>>>>>>>>>" + (inspect_result_list == null ? 0 : inspect_result_list.size()));
                        //检化结果显示与否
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
                case 1://上传
                    dissCustomDialog();
                    PubData pd = (PubData) msg.obj;
                    // A null reply or any code other than "00" counts as failure. It returns
                    // without finishing, so the user can submit again.
                    if (null == pd || !"00".equals(pd.getCode())) {
                        showToast("网络异常，处理反馈提交失败！");
                        return;
                    } else {
                        String mProjectid = (String) pd.getData().get("PROJECTID");
                        showToast("处理反馈提交成功!");
                        // Photos are uploaded only when the server returned a non-empty PROJECTID
                        // and at least one local photo is present. On that path this branch does
                        // not finish the activity; otherwise it finishes at once.
                        if (!TextUtils.isEmpty(mProjectid) && mZipPicFromLocal.size() > 0) {
                            commitDocumentData(mMyLoadPicUtil, mZipPicFromLocal, mProjectid, message, mDbHelper);
                        } else {
                            clearData();
                        }
                    }
                    break;


            }

        }

    };

    //语音广播接收者
    private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("action.voicesend")) {
                int flag = intent.getIntExtra("number", 1);
                String msg = intent.getStringExtra("msg");
                // Only broadcasts carrying number 118, the value that onClick sends with its voice
                // request, are accepted; a missing extra defaults to 1 and is ignored. Recognized
                // text is appended, so several dictations add up.
                if (flag == 118) {
                    deal_content_edit.setText(deal_content_edit.getText().toString() + msg);
                }
            }

        }

    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.deal_image://语音输入按钮
                // Asks ItaService for voice input. The answer comes back through
                // voiceBroadcastReceiver under action.voicesend.
                Intent intent2 = new Intent();
                intent2.setAction("action.voiceReceive");
                intent2.putExtra("number", 118);
                sendBroadcast(intent2);
                break;
            case R.id.upload_btn://提交按钮  上传
                upload();
                break;
        }
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                                        ArrayList<String> models) {
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                                           String model, ArrayList<String> models) {
        locPhotosSnpl.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                                     String model, ArrayList<String> models) {
        // The current photos are passed as both the full and the selected list, so the preview
        // result at REQUEST_CODE_PHOTO_PREVIEW replaces the grid with what stays selected.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, locPhotosSnpl.getMaxItemCount(), models,
                models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model,
                                     List<String> models) {
        // Any tap on a remote photo opens the preview for the whole remote grid; position and
        // model are not used.
        photoPreView(mPhotosSnpl);
    }

    private void choicePhotoWrapper() {

        File takePhotoDir = new File(Config.FILEPATH);
        // The picker limit is the number of free slots: with 9 allowed and 4 present, up to 5 may
        // be chosen. The literal 1 equals REQUEST_CODE_CHOOSE_PHOTO, so the result reaches the
        // first branch of onActivityResult.
        startActivityForResult(BGAPhotoPickerActivity.newIntent(this, takePhotoDir,
                locPhotosSnpl.getMaxItemCount() - locPhotosSnpl.getItemCount(), null, false), 1);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            // New picks are appended after the existing ones. The upload list then points at the
            // grid's own list, so it follows the grid's current order.
            locPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));
            ArrayList<String> mPicListFromLocal = locPhotosSnpl.getData();
            mZipPicFromLocal = mPicListFromLocal;
        } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
            locPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
            ArrayList<String> mPicListFromLocal = locPhotosSnpl.getData();
            mZipPicFromLocal = mPicListFromLocal;
        }
    }

    //历史任务列表打印
    private void printprocess() {

        // A new adapter per load. It holds no copy and always reads the current process_list.
        process_adapter = new Process_List_Adapter();
        history_listview.setAdapter(process_adapter);
    }

    //检化结果打印
    private void printinspectresult() {

        inspect_result_adapter = new Inspect_Result_List_Adapter();
        inspect_result_listview.setAdapter(inspect_result_adapter);

    }

    //历史任务适配器
    class Process_List_Adapter extends BaseAdapter {

        /**
         * Caches the row's views, so recycled rows skip findViewById.
         */
        private class ViewHolder {
            TextView iv_text;
            TextView itemname;
            TextView itemtime;
            TextView itemcontent, department_text;
            TextView line1;
            TextView line2;
        }

        /**
         * A missing PROCESS_LIST gives an empty history instead of a crash.
         */
        public int getCount() {
            if (process_list == null) {
                return 0;
            }
            return process_list.size();
        }

        public List<Map<String, Object>> getItem(int position) {
            return (List) process_list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = LayoutInflater.from(PatorlOverhaulActivity.this);
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.process_list_item, null);
                holder.iv_text = (TextView) convertView.findViewById(R.id.iv_text);
                holder.itemname = (TextView) convertView.findViewById(R.id.itemname);
                holder.itemtime = (TextView) convertView.findViewById(R.id.itemtime);
                holder.itemcontent = (TextView) convertView.findViewById(R.id.itemcontent);
                holder.department_text = (TextView) convertView.findViewById(R.id.department_text);
                holder.line1 = (TextView) convertView.findViewById(com.qmuiteam.qmui.R.id.line1);
                holder.line2 = (TextView) convertView.findViewById(R.id.line2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The timeline connector lines are hidden only when the history has exactly one entry;
            // with two or more, every row shows both.
            if (position == 0 && process_list.size() == 1) {
                holder.line1.setVisibility(View.INVISIBLE);
                holder.line2.setVisibility(View.INVISIBLE);
            } else {
                holder.line1.setVisibility(View.VISIBLE);
                holder.line2.setVisibility(View.VISIBLE);
            }
            // 获取姓名
            String itemname = process_list.get(position).get("OUSER_NAME") == null ? "" : process_list.get(position).get("OUSER_NAME").toString();
            // 获取时间
            String itemtime = process_list.get(position).get("OCREATE_DATE") == null ? "" : process_list.get(position).get("OCREATE_DATE").toString();
            // 获取内容
            String itemcontent = process_list.get(position).get("OCONTENT") == null ? "" : process_list.get(position).get("OCONTENT").toString();
            //获取岗位
            String user_role = process_list.get(position).get("USER_ROLE") == null ? "" : process_list.get(position).get("USER_ROLE").toString();
            //获取部门
            String department_name = process_list.get(position).get("ODEPARTMENT_NAME") == null ? "" : process_list.get(position).get("ODEPARTMENT_NAME").toString();
            //岗位字转换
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

    }

    //检化结果列表
    class Inspect_Result_List_Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (inspect_result_list == null || inspect_result_list.size() == 0) {
                return 0;
            }
            return inspect_result_list.size();
        }

        @Override
        public List<Map<String, Object>> getItem(int position) {
            return (List) inspect_result_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = LayoutInflater.from(PatorlOverhaulActivity.this);
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = mInflater.inflate(R.layout.inspect_result_item, null);
                holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
                holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
                holder.gridview = (MyGridView) convertView.findViewById(R.id.gridview);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            //名字
            String name_str = inspect_result_list.get(position).get("OUSER_NAME") == null ? "" : (String) inspect_result_list.get(position).get("OUSER_NAME");
            //时间
            String time_str = inspect_result_list.get(position).get("OFINISH_TIME") == null ? "" : (String) inspect_result_list.get(position).get("OFINISH_TIME");
            //具体值集合
            String value_str = inspect_result_list.get(position).get("ORESULT") == null ? "" : (String) inspect_result_list.get(position).get("ORESULT");
            //拆分成具体值列表，每项为 编号,值,状态
            String[] each_value = value_str.split("#");
            List<Map<String, Object>> list_temp = new ArrayList<Map<String, Object>>();
            for (String str_each : each_value) {
                Map<String, Object> map = new HashMap<String, Object>();
                String[] result_str = str_each.split(",");
                if (result_str.length < 3) {
                    continue;
                }
                map.put("QID", result_str[0]);
                map.put("QVALUE", result_str[1]);
                map.put("QSTATE", result_str[2]);
                list_temp.add(map);
            }
            holder.name_text.setText("检化员：" + name_str);
            holder.time_text.setText("检化时间：" + time_str);
            // A fresh value adapter is built on every getView call, so recycled rows always show
            // the grid for their own position.
            ResultAdapter resultadapter = new ResultAdapter(list_temp);
            holder.gridview.setAdapter(resultadapter);


            return convertView;
        }

        private class Holder {
            private TextView name_text;
            private TextView time_text;
            private MyGridView gridview;
        }

    }

    //检化结果具体值适配器
    class ResultAdapter extends BaseAdapter {

        //item中的控件
        class Result_Holder {
            private TextView name_text;
            private TextView value_text;
        }

        /**
         * Parsed values of one inspection record, each a map with QID, QVALUE and QSTATE keys.
         */
        private List<Map<String, Object>> list;

        public ResultAdapter(List<Map<String, Object>> list) {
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
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = LayoutInflater.from(PatorlOverhaulActivity.this);
            Result_Holder holder = null;
            if (convertView == null) {
                holder = new Result_Holder();
                //装载自定义布局
                convertView = mInflater.inflate(R.layout.inspect_result_item2, null);
                holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
                holder.value_text = (TextView) convertView.findViewById(R.id.value_text);
                convertView.setTag(holder);
            } else {
                holder = (Result_Holder) convertView.getTag();
            }
            // Missing keys fall back to empty strings before display.
            String value_str = list.get(position).get("QVALUE") == null ? "" : (String) list.get(position).get("QVALUE");
            String name_str = list.get(position).get("QID") == null ? "" : (String) list.get(position).get("QID");
            String state_str = list.get(position).get("QSTATE") == null ? "" : (String) list.get(position).get("QSTATE");
            //检验id，转为文字
            name_str = CheckTerm.GetTermName(name_str);
            holder.name_text.setText(name_str);
            holder.value_text.setText(value_str);
            // State "200" shows the value in red. Every other state, including an empty one, shows
            // it in green.
            if ("200".equals(state_str)) {
                holder.value_text.setTextColor(Color.RED);
            } else {
                holder.value_text.setTextColor(Color.GREEN);
            }
            return convertView;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the service and unregisters the receiver that initData set up, so no voice
        // broadcast reaches a destroyed screen.
        Intent i = new Intent(this, ItaService.class);
        stopService(i);
        unregisterReceiver(voiceBroadcastReceiver);

    }
}
