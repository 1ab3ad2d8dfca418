/*
 * Shows one hazard record for result verification and lets the user submit a pass or fail verdict
 * for the task. initData starts ItaService and registers a receiver for dictated text. It then
 * sends two stored-procedure requests through PubCommonServiceImpl, whose replies reach the shared
 * handler as message codes 0 and 1. The handler fills the text fields, the two photo grids and the
 * two lists from those replies. The lists are activity fields that the inner adapters read
 * directly, so each field is replaced before its adapter is attached. A verdict button sends
 * request 2, and a success reply ends the screen with RESULT_OK.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.android.dtaq.ui.R;
import com.android.dthb.base.CommonActivity;
import com.android.dthb.service.ItaService;
import com.android.dthb.util.CheckTerm;
import com.android.dthb.util.CommonUpLoadDocUtil;
import com.android.dxtk.entity.Picture;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.view.MyGridView;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：结果验证界面
 *
 */
public class TempMonitorResultVerificationActivity extends CommonActivity implements View.OnClickListener, BGANinePhotoLayout.Delegate {
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    /**
     * Created lazily in initData from the CommonActivity root handler, so repeated initData calls
     * reuse the first instance.
     */
    private CommonUpLoadDocUtil mMyLoadPicUtil = null;
    private ArrayList<String> mZipPicFromLocal = new ArrayList<>();
    private List<Picture> message = new ArrayList<>();
    private BGANinePhotoLayout mPhotosSnpl;
    private BGANinePhotoLayout locPhotosSnpl;
    /**
     * task_id and danger_id come from the launching intent. The other strings are copied from the
     * first row of a server reply and hold an empty string when that column is null.
     */
    private String task_id, danger_id, content, close_time, security, danger_loader_id, deal_info, deal_time;
    private DatabaseHelper mDbHelper;
    private LinearLayout inspect_result_layout;
    /**
     * Rebuilt by printinspectresult each time the initial data arrives; it reads
     * inspect_result_list through the outer field.
     */
    private Inspect_Result_List_Adapter inspect_result_adapter;

    //控件
    private TextView title_tv;
    private Button back, upload, normal_btn, error_btn;
    private EditText problem_edit, opinion_edit, deal_content_edit;
    private TextView date_text, security_text, deal_time_text;
    private ImageView opinion_image;
    private MyListViewForScorllView history_listview, inspect_result_listview;
    /**
     * Rebuilt by printprocess on each initial-data reply; it reads process_list through the outer
     * field rather than a copy.
     */
    private Process_List_Adapter process_adapter;

    /**
     * Each list holds reply rows as maps keyed by column names such as OCONTENT or ATTACHMENTPATH.
     * The handler replaces these lists whole instead of editing them.
     */
    private List<Map<String, Object>> danger_info_list = new ArrayList<>();
    private List<Map<String, Object>> process_list = new ArrayList<>();
    private List<Map<String, Object>> file_list = new ArrayList<>();
    private List<Map<String, Object>> inspect_result_list = new ArrayList<>();
    private List<Map<String, Object>> deal_info_list = new ArrayList<>();
    private List<Map<String, Object>> deal_file_list = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.tempmonitorresultverification;
    }

    @Override
    protected void initView() {
        // Binds every view and reads the two ids that getInitData, getdealinfo and upload send, so
        // this must have run before initData issues its requests.
        title_tv = (TextView) bindViewId(R.id.title_text);
        title_tv.setText("结果验证");
        back = (Button) bindViewId(R.id.btn_back);
        upload = (Button) bindViewId(R.id.btn_next);
        // The toolbar button is hidden; verdicts are sent only through normal_btn and error_btn.
        upload.setVisibility(View.INVISIBLE);
        problem_edit = (EditText) bindViewId(R.id.problem_edit);
        deal_content_edit = (EditText) bindViewId(R.id.deal_content_edit);
        opinion_edit = (EditText) bindViewId(R.id.opinion_edit);
        opinion_image = (ImageView) bindViewId(R.id.opinion_image);
        date_text = (TextView) bindViewId(R.id.date_text);
        security_text = (TextView) bindViewId(R.id.security_text);
        deal_time_text = (TextView) bindViewId(R.id.deal_time_text);
        inspect_result_layout = (LinearLayout) bindViewId(R.id.inspect_result_layout);
        history_listview = (MyListViewForScorllView) bindViewId(R.id.history_listview);
        inspect_result_listview = (MyListViewForScorllView) bindViewId(R.id.inspect_result_listview);
        normal_btn = (Button) bindViewId(R.id.normal_btn);
        error_btn = (Button) bindViewId(R.id.error_btn);

        mPhotosSnpl = (BGANinePhotoLayout) bindViewId(R.id.snpl_moment_photos);
        // Both photo grids report taps to this activity, which opens the preview for whichever
        // grid was tapped.
        mPhotosSnpl.setDelegate(this);
        locPhotosSnpl = (BGANinePhotoLayout) bindViewId(R.id.snpl_moment_add_photos);
        locPhotosSnpl.setDelegate(this);

        back.setOnClickListener(this);
        upload.setOnClickListener(this);
        opinion_image.setOnClickListener(this);
        normal_btn.setOnClickListener(this);
        error_btn.setOnClickListener(this);

        //获取传递的task_id和danger_id
        Intent intent = getIntent();
        // getStringExtra returns null when an extra is absent, and that null is passed straight
        // into the request maps.
        task_id = intent.getStringExtra("task_id");
        danger_id = intent.getStringExtra("danger_id");
    }

    /**
     * Asks for the hazard details, process history, photos and inspection results of danger_id.
     * Besides the query parameters, the map carries sqlType and sqlKey, which name the server
     * procedure. The reply comes back to handler with what 0, and that case dismisses the dialog
     * shown here.
     */
    private void getInitData() {
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QDANGER_ID", danger_id);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_TEMPMONITOR_PKS.GET_HISTORY_PROCESS");
        PubCommonServiceImpl pubService = new PubCommonServiceImpl();
        pubService.loadData(resMap, handler, 0);
    }

    /**
     * Asks for the handling record of the same danger_id. The reply arrives with what 1, where the
     * dialog is dismissed.
     */
    private void getdealinfo() {
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QDANGER_ID", danger_id);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.GET_DEAL_INFO_BYDANGERID");
        PubCommonServiceImpl pubService = new PubCommonServiceImpl();
        pubService.loadData(resMap, handler, 1);
    }

    /**
     * Sends the verdict for task_id, with state "100" from normal_btn or "000" from error_btn. The
     * reply arrives with what 2.
     */
    private void upload(String state) {
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QTASK_ID", task_id);
        resMap.put("QSTATE",state);
        // The opinion is trimmed before sending. Blank input such as "   " is replaced by a fixed
        // default text, while " ok " is sent as "ok".
        resMap.put("QOPINION","".equals(opinion_edit.getText().toString().trim()) ? "通过" : opinion_edit.getText().toString().trim());
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.VERIFICATION");
        PubCommonServiceImpl pubService = new PubCommonServiceImpl();
        pubService.loadData(resMap, handler, 2);
    }
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PubData pubData;
            // msg.what matches the last argument given to loadData: 0 for initial data, 1 for
            // handling info, 2 for the verdict submission.
            switch (msg.what) {
                case 0:
                    dissCustomDialog();
                    pubData = (PubData) msg.obj;
                    // The two load replies count as successful on code "00", whereas the
                    // submission in case 2 checks for "01".
                    if (pubData.getCode().equals("00")) {
                        // size() counts the keys in the reply map, not rows. A reply with no keys
                        // gets the same toast as a failed code.
                        if(pubData.getData().size() > 0){
                            // Only the first row of DANGER_INFO_LIST is shown. Null columns become
                            // empty text, so the fields are cleared rather than left stale.
                            danger_info_list = (List<Map<String, Object>>) pubData.getData().get("DANGER_INFO_LIST");
                            content = danger_info_list.get(0).get("OCONTENT") == null ? "" : (String) danger_info_list.get(0).get("OCONTENT");
                            close_time = danger_info_list.get(0).get("OCLOSE_TIME") == null ? "" : (String) danger_info_list.get(0).get("OCLOSE_TIME");
                            security = danger_info_list.get(0).get("OSECURITY") == null ? "" : (String) danger_info_list.get(0).get("OSECURITY");
                            danger_loader_id = danger_info_list.get(0).get("ODANGER_LOADER_ID") == null ? "" : (String) danger_info_list.get(0).get("ODANGER_LOADER_ID");
                            problem_edit.setText(content);
                            date_text.setText(close_time);
                            security_text.setText(security);

                            // The field is replaced before printprocess attaches a fresh adapter,
                            // because that adapter reads process_list when it counts and draws
                            // rows.
                            process_list = (List<Map<String, Object>>) pubData.getData().get("PROCESS_LIST");
                            printprocess();

                            file_list = (List<Map<String, Object>>) pubData.getData().get("FILE_LIST");
                            // With no files, mPhotosSnpl keeps whatever data it had before; unlike
                            // the handling grid in case 1, it is not hidden.
                            if (file_list == null || file_list.size() <= 0){
                            }else{
                                // Each ATTACHMENTPATH is appended to a fixed base address to form
                                // the image URL. A null path becomes empty, leaving just the base.
                                ArrayList<String> picPathList = new ArrayList<>();
                                for (int i = 0; i < file_list.size(); i++) {
                                    String s = file_list.get(i).get("ATTACHMENTPATH") == null ? "" : (String)file_list.get(i).get("ATTACHMENTPATH");
                                    s = "https://files.example/" + s;
                                    picPathList.add(s);
                                }
                                mPhotosSnpl.setData(picPathList);
                            }

                            // The inspection section is hidden when the list is null or empty, and
                            // shown again with a new adapter otherwise.
                            inspect_result_list = (List<Map<String, Object>>) pubData.getData().get("INSPECT_RESULT_LIST");
                            System.out.println("inspect_result_list.size>>>>>>>>>>"+(inspect_result_list == null ? 0 : inspect_result_list.size()));
                            if (inspect_result_list == null || inspect_result_list.size() == 0){
                                inspect_result_layout.setVisibility(View.GONE);
                            }else{
                                inspect_result_layout.setVisibility(View.VISIBLE);
                                printinspectresult();
                            }
                        }else{
                            showToast("网络异常,获取初始数据失败！");
                        }
                    }else{
                        showToast("网络异常,获取初始数据失败！");
                    }
                    break;
                case 1:
                    dissCustomDialog();
                    pubData = (PubData) msg.obj;
                    if(pubData.getCode().equals("00")){
                        if (pubData.getData().size() > 0){
                            // As in case 0, only the first handling row fills the content and time
                            // fields.
                            deal_info_list = (List<Map<String, Object>>) pubData.getData().get("DANGER_DEAL_INFO_LIST");
                            deal_info = deal_info_list.get(0).get("OCONTENT") == null ? "" : (String) deal_info_list.get(0).get("OCONTENT");
                            deal_time = deal_info_list.get(0).get("OCREATE_TIME") == null ? "" : (String) deal_info_list.get(0).get("OCREATE_TIME");
                            deal_content_edit.setText(deal_info);
                            deal_time_text.setText(deal_time);

                            deal_file_list = (List<Map<String, Object>>) pubData.getData().get("DEAL_FILE_LIST");
                            // Handling photos are built like the hazard photos. When none exist
                            // the whole grid is hidden instead of being left empty.
                            if (deal_file_list != null && deal_file_list.size() > 0){
                                ArrayList<String> picPathList = new ArrayList<>();
                                for (int i = 0; i < deal_file_list.size(); i++) {
                                    String s = deal_file_list.get(i).get("ATTACHMENTPATH") == null ? "" : (String)deal_file_list.get(i).get("ATTACHMENTPATH");
                                    s = "https://files.example/" + s;
                                    picPathList.add(s);
                                }
                                locPhotosSnpl.setData(picPathList);
                            }else{
                                locPhotosSnpl.setVisibility(View.GONE);
                            }
                        }
                        else{
                            showToast("获取处理信息失败！");
                        }
                    }else{
                        showToast("获取处理信息失败！");
                    }
                    break;
                case 2:
                    dissCustomDialog();
                    pubData = (PubData) msg.obj;
                    // A null reply or any code other than "01" keeps the screen open, so the user
                    // can press a verdict button again. Success returns RESULT_OK to the caller
                    // and closes.
                    if(pubData != null && "01".equals(pubData.getCode())){
                        showToast("验证结果提交成功!");
                        setResult(RESULT_OK);
                        finish();
                    }else{
                        showToast("验证结果提交失败!");
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void initData() {
        // The service start and receiver registration here are undone in onDestroy.
        // unregisterReceiver throws for a receiver that was never registered, so both calls must
        // stay paired.
        Intent serviceIntent = new Intent(this, ItaService.class);
        startService(serviceIntent);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.voicesend");
        registerReceiver(voiceBroadcastReceiver, intentFilter);
        mDbHelper = new DatabaseHelper(this);
        // The null check keeps a single upload helper for the life of the activity.
        if (mMyLoadPicUtil == null) {
            mMyLoadPicUtil = CommonUpLoadDocUtil.getInstance(mRootHandler, this);
        }
        //获取初始化数据
        getInitData();
        //获取处理信息
        getdealinfo();
    }

    @Override
    protected void clearData() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Routes clicks from the back button, the two verdict buttons and the microphone image;
        // the hidden upload button has no case.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.normal_btn:
                // A pass verdict is sent even with an empty opinion, which upload replaces with
                // the default text.
                upload("100");
                break;
            case R.id.error_btn:
                // A fail verdict is sent only when the trimmed opinion is non-empty; otherwise a
                // toast asks for it and nothing is sent.
                if("".equals(opinion_edit.getText().toString().trim())){
                    showToast("请填写验证意见！");
                }else{
                    upload("000");
                }
                break;
            case R.id.opinion_image:
                // Broadcasts action.voiceReceive tagged with number 118. voiceBroadcastReceiver
                // appends text only from action.voicesend broadcasts that carry this same number.
                Intent voiceintent = new Intent();
                voiceintent.setAction("action.voiceReceive");
                voiceintent.putExtra("number",118);
                sendBroadcast(voiceintent);
                break;
        }
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // Both grids share this handler; the tapped grid itself is handed to photoPreView.
        photoPreView(ninePhotoLayout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Creates a new adapter each time the initial data arrives, so the list always draws from the
     * current process_list.
     */
    private void printprocess(){
        process_adapter = new Process_List_Adapter();
        history_listview.setAdapter(process_adapter);
    }

    private void printinspectresult(){
        // Same pattern for the inspection list, which is called only when inspect_result_list has
        // at least one row.
        inspect_result_adapter = new Inspect_Result_List_Adapter();
        inspect_result_listview.setAdapter(inspect_result_adapter);
    }

    @Override
    protected void onDestroy() {
        // Stops ItaService and unregisters the receiver, undoing the registration made in
        // initData.
        super.onDestroy();
        Intent serviceIntent = new Intent(this, ItaService.class);
        stopService(serviceIntent);
        unregisterReceiver(voiceBroadcastReceiver);
    }

    /**
     * Appends dictated text to opinion_edit instead of replacing it, so repeated dictation builds
     * up the opinion. A missing number extra defaults to 1 and is ignored.
     */
    private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //此方法是广播中的广播接收方法
            // 当有广播来的时候此方法就会执行
            if (intent.getAction().equals("action.voicesend")){
                int flag = intent.getIntExtra("number",1);
                String msg = intent.getStringExtra("msg");
                if(flag == 118){
                    opinion_edit.setText(opinion_edit.getText().toString() + msg);
                }
            }
        }
    };

    /**
     * Draws one row per process_list entry and reads the outer field each time, so replacing the
     * field changes what later layouts show.
     */
    class Process_List_Adapter extends BaseAdapter {

        public Process_List_Adapter() {}

        @Override
        public int getCount() {
            // A reply without PROCESS_LIST leaves the field null, which is counted as zero rows.
            if(process_list == null){
                return 0;
            }else{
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
            // Inflates a row only when no recycled view is offered. The holder kept in the view's
            // tag avoids repeating the findViewById lookups.
            ViewHolder vh;
            LayoutInflater mInflater = LayoutInflater.from(TempMonitorResultVerificationActivity.this);
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = mInflater.inflate(R.layout.process_list_item, null);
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
            // Both connector lines are hidden only when the history has exactly one row. With two
            // or more rows, every row shows both lines, and recycled rows are reset each time.
            if(position == 0 && process_list.size() == 1){
                vh.line1.setVisibility(View.INVISIBLE);
                vh.line2.setVisibility(View.INVISIBLE);
            }
            else{
                vh.line1.setVisibility(View.VISIBLE);
                vh.line2.setVisibility(View.VISIBLE);
            }
            //当前处理用户名称
            String itemname = process_list.get(position).get("OUSER_NAME") == null ? "" : process_list.get(position).get("OUSER_NAME").toString();
            //历史处置日期
            String itemtime = process_list.get(position).get("OCREATE_DATE") == null ? "" : process_list.get(position).get("OCREATE_DATE").toString();
            //处置意见
            String itemcontent = process_list.get(position).get("OCONTENT") == null ? "" : process_list.get(position).get("OCONTENT").toString();
            //当前用户角色
            String user_role = process_list.get(position).get("USER_ROLE") == null ? "" : process_list.get(position).get("USER_ROLE").toString();
            //当前部门名称
            String department_name = process_list.get(position).get("ODEPARTMENT_NAME") == null ? "" : process_list.get(position).get("ODEPARTMENT_NAME").toString();

            // Maps USER_ROLE codes "40", "30" and "20" to three different badge characters; any
            // other value, including an empty one, gets the fourth.
            if("40".equals(user_role)){
                vh.iv_text.setText("矿");
            }else if("30".equals(user_role)){
                vh.iv_text.setText("厂");
            }else if("20".equals(user_role)){
                vh.iv_text.setText("段");
            }else{
                vh.iv_text.setText("班");
            }
            vh.itemname.setText(itemname);
            vh.itemtime.setText(itemtime);
            vh.itemcontent.setText(itemcontent);
            // The department name is shown after a fixed label, even when it is empty.
            vh.department_text.setText("部门：" + department_name);
            return convertView;
        }

        private class ViewHolder {
            TextView itemname;
            TextView itemtime;
            TextView itemcontent;
            TextView iv_text;
            TextView department_text;
            TextView line1;
            TextView line2;
        }
    }

    /**
     * Shows one card per inspection result. Each card parses its ORESULT text into entries and
     * displays them in its own grid.
     */
    class Inspect_Result_List_Adapter extends BaseAdapter{

        public Inspect_Result_List_Adapter() {}

        @Override
        public int getCount() {
            // Null and empty lists both give zero rows, which matches the handler hiding the whole
            // section in that case.
            if (inspect_result_list == null || inspect_result_list.size() == 0){
                return 0;
            }else{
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
            Inspect_Result_List_Adapter.Holder vh;
            LayoutInflater mInflater = LayoutInflater.from(TempMonitorResultVerificationActivity.this);
            if (convertView == null) {
                vh = new Inspect_Result_List_Adapter.Holder();
                convertView = mInflater.inflate(R.layout.inspect_result_item, null);
                vh.name_text = (TextView) convertView.findViewById(R.id.name_text);
                vh.time_text = (TextView) convertView.findViewById(R.id.time_text);
                vh.gridview = (MyGridView) convertView.findViewById(R.id.gridview);
                convertView.setTag(vh);
            } else {
                vh = (Inspect_Result_List_Adapter.Holder) convertView.getTag();
            }
            //检测人
            String inspect_name = inspect_result_list.get(position).get("OUSER_NAME") == null ? "" : (String) inspect_result_list.get(position).get("OUSER_NAME");
            //检测时间
            String inspect_time = inspect_result_list.get(position).get("OFINISH_TIME") == null ? "" : (String) inspect_result_list.get(position).get("OFINISH_TIME");
            //检测结果
            String inspect_result = inspect_result_list.get(position).get("ORESULT") == null ? "" : (String) inspect_result_list.get(position).get("ORESULT");
            // ORESULT holds entries separated by '#', each entry as "id,value,state". For example
            // "a,1.2,200#b,0.5,100" gives two maps: QID a, QVALUE 1.2, QSTATE 200, then QID b,
            // QVALUE 0.5, QSTATE 100. Entries with fewer than three comma fields are skipped, so
            // an empty ORESULT shows no items.
            String[] inspect_result_array = inspect_result.split("#");
            // The entry list is rebuilt on every bind, including for recycled views, so a card
            // never shows another row's entries.
            List<Map<String, Object>> list_temp = new ArrayList<Map<String, Object>>();
            for(String item : inspect_result_array){
                Map<String, Object> map = new HashMap<>();
                String result_item[] = item.split(",");
                // String.split drops trailing empty fields, so "a,1," yields only two fields and
                // is skipped. "a,,200" keeps an empty QVALUE, and any fields after the third are
                // ignored.
                if (result_item.length < 3) {
                    continue;
                }
                map.put("QID",result_item[0]);
                map.put("QVALUE",result_item[1]);
                map.put("QSTATE",result_item[2]);
                list_temp.add(map);
            }
            vh.name_text.setText("检化员：" + inspect_name);
            vh.time_text.setText("检化时间：" + inspect_time);
            // Each bind gives the grid a new ResultAdapter holding only this row's parsed entries.
            ResultAdapter resultadapter = new ResultAdapter(list_temp);
            vh.gridview.setAdapter(resultadapter);
            return convertView;
        }

        private class Holder {
            MyGridView gridview;
            TextView name_text;
            TextView time_text;
        }
    }
    /**
     * Shows one inspection row's parsed entries in a grid, each as an item name and a colored
     * value. The list is fixed when the adapter is built.
     */
    class ResultAdapter extends BaseAdapter{

        private List<Map<String, Object>> list;

        public ResultAdapter(List<Map<String, Object>> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            System.out.println("size>>>>>>>>>>"+list.size());
            if (list == null || list.size() == 0){
                return 0;
            }else{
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
            Result_Holder vh;
            LayoutInflater mInflater = LayoutInflater.from(TempMonitorResultVerificationActivity.this);
            if (convertView == null) {
                vh = new Result_Holder();
                convertView = mInflater.inflate(R.layout.inspect_result_item2, null);
                vh.name_text = (TextView) convertView.findViewById(R.id.name_text);
                vh.value_text = (TextView) convertView.findViewById(R.id.value_text);
                convertView.setTag(vh);
            } else {
                vh = (Result_Holder) convertView.getTag();
            }
            //值
            String value = list.get(position).get("QVALUE") == null ? "" : (String) list.get(position).get("QVALUE");
            //项
            String item = list.get(position).get("QID") == null ? "" : (String) list.get(position).get("QID");
            String qstate = list.get(position).get("QSTATE") == null ? "" : (String) list.get(position).get("QSTATE");
            // The grid shows the name that CheckTerm.GetTermName returns for the entry's QID,
            // while the value is shown as the raw text.
            String ichemistry_item = CheckTerm.GetTermName(item);
            vh.name_text.setText(ichemistry_item);
            vh.value_text.setText(value);
            // Only QSTATE "200" turns the value red. Every other state, including "100" and an
            // empty one, shows green, and the color is set on every bind so recycled cells don't
            // keep an old color.
            if("200".equals(qstate)){
                vh.value_text.setTextColor(Color.RED);
            }else{
                vh.value_text.setTextColor(Color.GREEN);
            }
            return convertView;
        }
        class Result_Holder {
            private TextView name_text;
            private TextView value_text;
        }
    }
}
