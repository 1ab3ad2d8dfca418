/*
 * Shows one detected danger's details, its process history and the recorded handling with photos,
 * and lets the user submit a pass or fail verification for the task. initView binds the views and
 * reads task_id and danger_id from the launching intent. initData starts the voice service,
 * registers the voice receiver and fires two queries keyed by danger_id. The shared handler fills
 * the views from each reply and handles the submit result. The voice receiver appends recognized
 * text to the opinion field, and onDestroy stops the service and unregisters the receiver.
 */
package com.android.dthb.ui;

import android.app.Activity;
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

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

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
 * 在线监控 - 结果验证界面
 */
public class OnlineResultVerificationActivity extends CommonActivity implements View.OnClickListener, BGANinePhotoLayout.Delegate {

    private Button back;
    /**
     * Made invisible in initView, so only the pass and fail buttons submit a result.
     */
    private Button upload;
    private EditText problem_edit, deal_content_edit, opinion_edit;
    private ImageView opinion_image;
    private TextView title_tv, date_text, security_text, deal_time_text;
    /**
     * Both come from intent extras and are null if the extras are absent; danger_id keys both
     * queries and task_id is sent only on submit.
     */
    private String task_id, danger_id;
    //危险源基础信息
    private List<Map<String, Object>> danger_info_list = new ArrayList<>();
    //隐患内容，关闭时间，安全措施
    private String content, close_time, security, danger_loader_id;

    /**
     * Rows come from process_list through Process_List_Adapter, which reads the field each time it
     * is asked, not a copy.
     */
    private MyListViewForScorllView history_listview;
    private List<Map<String, Object>> process_list = new ArrayList<>();
    private Process_List_Adapter process_adapter;
    private BGANinePhotoLayout locPhotosSnpl;//处理图片展示
    private Button normal_btn, error_btn;
    //处理信息
    private List<Map<String,Object>> deal_info_list = new ArrayList<>();
    //处理措施，处理时间
    private String deal_info, deal_time;
    /**
     * Attachment rows whose ATTACHMENTPATH values become photo URLs for locPhotosSnpl.
     */
    private List<Map<String, Object>> deal_file_list = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.onlineresultverification;
    }

    @Override
    protected void initView() {
        title_tv = (TextView) bindViewId(R.id.title_text);
        title_tv.setText("结果验证");
        back = (Button) bindViewId(R.id.btn_back);
        upload = (Button) bindViewId(R.id.btn_next);
        // INVISIBLE rather than GONE, so the title bar keeps its space for the hidden button.
        upload.setVisibility(View.INVISIBLE);
        problem_edit = (EditText) bindViewId(R.id.problem_edit);
        deal_content_edit = (EditText) bindViewId(R.id.deal_content_edit);
        opinion_edit = (EditText) bindViewId(R.id.opinion_edit);
        opinion_image = (ImageView) bindViewId(R.id.opinion_image);
        date_text = (TextView) bindViewId(R.id.date_text);
        security_text = (TextView) bindViewId(R.id.security_text);
        deal_time_text = (TextView) bindViewId(R.id.deal_time_text);
        history_listview = (MyListViewForScorllView) bindViewId(R.id.history_listview);
        normal_btn = (Button) bindViewId(R.id.normal_btn);
        error_btn = (Button) bindViewId(R.id.error_btn);

        locPhotosSnpl = (BGANinePhotoLayout) bindViewId(R.id.snpl_moment_add_photos);
        // Lets a tap on any photo reach onClickNinePhotoItem.
        locPhotosSnpl.setDelegate(this);

        back.setOnClickListener(this);
        upload.setOnClickListener(this);
        opinion_image.setOnClickListener(this);
        normal_btn.setOnClickListener(this);
        error_btn.setOnClickListener(this);

        Intent i = getIntent();
        task_id = i.getStringExtra("task_id");
        danger_id = i.getStringExtra("danger_id");
    }

    /**
     * Created as a field on the main thread, so replies are handled there and may touch views;
     * each case dismisses the dialog shown by the request it answers, and msg.obj carries the
     * PubData reply.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch(msg.what){
                case 0:
                    dissCustomDialog();
                    PubData pubDatas = (PubData) msg.obj;
                    // Only the first DANGER_INFO_LIST row is shown, and each null field becomes an
                    // empty string before it reaches a view.
                    if (pubDatas.getCode().equals("00") && pubDatas.getData() != null) {
                        danger_info_list = (List<Map<String,Object>>)pubDatas.getData().get("DANGER_INFO_LIST");
                        content = danger_info_list.get(0).get("OCONTENT") == null ? "" : (String)danger_info_list.get(0).get("OCONTENT");
                        close_time = danger_info_list.get(0).get("OCLOSE_TIME") == null ? "" : (String)danger_info_list.get(0).get("OCLOSE_TIME");
                        security = danger_info_list.get(0).get("OSECURITY") == null ? "" : (String)danger_info_list.get(0).get("OSECURITY");
                        danger_loader_id = danger_info_list.get(0).get("ODANGER_LOADER_ID") == null ? "" : (String)danger_info_list.get(0).get("ODANGER_LOADER_ID");
                        problem_edit.setText(content);
                        date_text.setText(close_time);
                        security_text.setText(security);

                        // A new adapter is bound after the list is replaced, so the history shows
                        // the reply's rows.
                        process_list = (List<Map<String, Object>>) pubDatas.getData().get("PROCESS_LIST");
                        printprocess();
                    } else {
                        showToast("网络异常,获取初始数据失败！");
                    }
                    break;
                case 1:
                    dissCustomDialog();
                    PubData pubData = (PubData) msg.obj;
                    // A reply counts as good only with code "00" and a non-null data map.
                    if (pubData.getCode().equals("00") && pubData.getData() != null) {
                        deal_info_list = (List<Map<String, Object>>) pubData.getData().get("DANGER_DEAL_INFO_LIST");
                        deal_info = deal_info_list.get(0).get("OCONTENT") == null ? "" : (String) deal_info_list.get(0).get("OCONTENT");//处理内容
                        deal_time = deal_info_list.get(0).get("OCREATE_TIME") == null ? "" : (String) deal_info_list.get(0).get("OCREATE_TIME");//处理时间
                        deal_content_edit.setText(deal_info);
                        deal_time_text.setText(deal_time);
                        deal_file_list = (List<Map<String, Object>>) pubData.getData().get("DEAL_FILE_LIST");

                        // For example, paths "a.jpg" and null give two URLs, the fixed prefix plus
                        // "a.jpg" and the prefix alone; a missing or empty list hides the photo
                        // grid instead.
                        if(deal_file_list != null  && deal_file_list.size()>0){
                            ArrayList<String> fileUrls = new ArrayList<>();
                            for(int i = 0; i < deal_file_list.size();i++){
                                String path = "";
                                if(deal_file_list.get(i).get("ATTACHMENTPATH") == null){
                                    path = "";
                                } else {
                                    path = (String) deal_file_list.get(i).get("ATTACHMENTPATH");
                                }
                                path = "https://safety.example/" + path;
                                fileUrls.add(path);
                            }
                            locPhotosSnpl.setData(fileUrls);
                        } else {
                            locPhotosSnpl.setVisibility(View.GONE);
                        }
                    } else {
                        showToast("获取处理信息失败！");
                    }
                    break;
                case 2:
                    dissCustomDialog();
                    PubData data = (PubData) msg.obj;
                    // Submission success is code "01", not the "00" the two queries use; a null
                    // reply counts as failure. On success the caller gets RESULT_OK and the screen
                    // closes.
                    if (data != null && "01".equals(data.getCode())) {
                        showToast("验证结果提交成功!");
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        showToast("验证结果提交失败!");
                    }
                    break;
            }
        }
    };
    //获取进度信息
    private void getInitData() {
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QDANGER_ID", danger_id);//危险发现id
        // Every request sends sqlType "proc" with an sqlKey naming the procedure to run; the last
        // loadData argument selects the handler case for the reply.
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "HB_ONLINEMONITOR_PKS.GET_HISTORY_PROCESS");
        // Reply is handled under case 0, which fills the danger details and the history list.
        new PubCommonServiceImpl().loadData(resMap, handler, 0);
    }

    //获取处理信息
    private void getdealinfo(){
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QDANGER_ID", danger_id);//危险发现id
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.GET_DEAL_INFO_BYDANGERID");
        // Reply is handled under case 1, which fills the handling text, time and photos.
        new PubCommonServiceImpl().loadData(resMap, handler, 1);
    }
    //验证结果提交
    private void upload(String state){
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QTASK_ID", task_id);
        resMap.put("QSTATE", state);//验证状态
        // A blank opinion is sent as "通过"; for example, pressing pass with an empty field submits
        // "通过".
        resMap.put("QOPINION", "".equals(opinion_edit.getText().toString().trim())?"通过":opinion_edit.getText().toString().trim());//验证意见
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.VERIFICATION");
        new PubCommonServiceImpl().loadData(resMap, handler, 2);
    }

    @Override
    protected void initData() {
        // The service is started and the receiver registered before the queries, so voice input
        // works while data loads; onDestroy undoes both.
        Intent i = new Intent(this, ItaService.class);
        startService(i);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.voicesend");
        registerReceiver(voiceBroadcastReceiver, intentFilter);
        // Both queries run at once and reply in either order, since each fills its own views.
        getInitData();
        getdealinfo();
    }

    @Override
    protected void clearData() {
        // Closing through clearData also reports RESULT_OK to the caller.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back://返回键
                finish();
                break;
            case R.id.normal_btn://验证通过
                // Pass needs no opinion, since upload fills in the default text.
                upload("100");
                break;
            case R.id.error_btn://验证不通过
                // Fail requires typed or spoken text, so the default opinion is never sent with
                // state "000".
                if("".equals(opinion_edit.getText().toString().trim())){
                    showToast("请填写验证意见！");
                } else {
                    upload("000");
                }
                break;
            case R.id.opinion_image://验证意见语音
                // Asks the voice service to listen, tagging the request with 118; the receiver
                // only accepts results carrying the same tag.
                Intent intent2 = new Intent();
                intent2.setAction("action.voiceReceive");
                intent2.putExtra("number", 118);
                sendBroadcast(intent2);
                break;
        }
    }

    /**
     * 图片预览
     */
    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // The whole layout is previewed whatever photo was tapped, so position and model are not
        // used.
        photoPreView(locPhotosSnpl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 打印历史列表信息
     */
    private void printprocess(){
        // A fresh adapter is made each time instead of notifying the old one.
        process_adapter = new Process_List_Adapter();
        history_listview.setAdapter(process_adapter);
    }
    /**
     * 历史数据表适配器
     */
    class Process_List_Adapter extends BaseAdapter {

        public Process_List_Adapter() {

        }

        @Override
        public int getCount() {
            // A reply without PROCESS_LIST leaves the field null, and the list then shows no rows.
            if (process_list == null) {
                return 0;
            } else {
                return process_list.size();
            }
        }

        @Override
        public List<Map<String, Object>> getItem(int arg0) {
            return java.util.Collections.singletonList(process_list.get(arg0));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            LayoutInflater inflater = LayoutInflater.from(OnlineResultVerificationActivity.this);
            // Views are inflated only when the list has none to reuse; reused rows get their
            // holder back from the tag.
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
            // Connector lines are hidden only when the history has exactly one entry; with two or
            // more every row shows them.
            if(position == 0 && process_list.size() == 1){
                vh.line1.setVisibility(View.INVISIBLE);
                vh.line2.setVisibility(View.INVISIBLE);
            } else {
                vh.line1.setVisibility(View.VISIBLE);
                vh.line2.setVisibility(View.VISIBLE);
            }
            // Each missing field shows as an empty string rather than "null".
            String itemname = process_list.get(position).get("OUSER_NAME") == null ? "" : process_list.get(position).get("OUSER_NAME").toString();
            String itemtime = process_list.get(position).get("OCREATE_DATE") == null ? "" :  process_list.get(position).get("OCREATE_DATE").toString();
            String itemcontent = process_list.get(position).get("OCONTENT") == null ? "" :  process_list.get(position).get("OCONTENT").toString();
            String user_role = process_list.get(position).get("USER_ROLE") == null ? "" :  process_list.get(position).get("USER_ROLE").toString();
            String department_name = process_list.get(position).get("ODEPARTMENT_NAME") == null ? "" :  process_list.get(position).get("ODEPARTMENT_NAME").toString();
            //按用户角色显示：40 矿，30 厂，20 段，其余 班
            if("40".equals(user_role)){
                vh.iv_text.setText("矿");
            } else if("30".equals(user_role)){
                vh.iv_text.setText("厂");
            } else if("20".equals(user_role)){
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

    //停止语音服务并注销广播
    @Override
    protected void onDestroy() {
        // The receiver is registered in initData, and unregisterReceiver throws
        // IllegalArgumentException if it was never registered.
        super.onDestroy();
        Intent i = new Intent(this, ItaService.class);
        stopService(i);
        unregisterReceiver(voiceBroadcastReceiver);
    }
    /*
        语音识别广播接收
     */
    private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.voicesend")) {
                // A result without a number extra defaults to 1 and is ignored.
                int flag = intent.getIntExtra("number", 1);
                String msg = intent.getStringExtra("msg");
                if (flag == 118) {
                    // Text is appended, not replaced, so "abc" followed by a result of "def"
                    // leaves "abcdef".
                    opinion_edit.setText(opinion_edit.getText().toString() + msg);
                }
            }
        }
    };
}
