/*
 * Shows one hazard record so that a user can verify how it was handled, then submits a pass or
 * fail verdict. Two stored-procedure requests load the hazard details, process history, photos and
 * inspection results, plus the handling record. A third request posts the verdict. All three
 * replies come back through one Handler, which tells them apart by msg.what 0, 1 and 2 and fills
 * the fields, photo grids and list adapters. Voice input works through broadcasts: the opinion
 * icon sends a request tagged 118, and the receiver appends any "action.voicesend" text that
 * carries the same tag to the opinion box.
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
 * The activity is both the click listener for its buttons and the tap delegate for both photo
 * grids, so the callbacks below serve every registered view.
 */
public class PatrolResultVerificationActivity extends CommonActivity implements View.OnClickListener,BGANinePhotoLayout.Delegate {
    private TextView title_tv,date_text,security_text,deal_time_text;
    private Button back;
    private Button upload;
    private EditText opinion_edit,problem_edit,deal_content_edit;

    private ImageView opinion_image;
    private Process_List_Adapter process_adapter;
    private CommonUpLoadDocUtil mMyLoadPicUtil = null;
    private ArrayList<String> mZipPicFromLocal = new ArrayList<String>();
    private List<Picture> message = new ArrayList<Picture>();
    private Inspect_Result_List_Adapter inspect_result_adapter;
    private MyListViewForScorllView history_listview,inspect_result_listview;
    /**
     * These lists are replaced wholesale by the Handler, and the adapters read the fields directly
     * instead of holding copies, so a new list only shows once an adapter is set again.
     */
    private List<Map<String, Object>> danger_info_list = new ArrayList<Map<String,Object>>();
    private List<Map<String, Object>> process_list = new ArrayList<Map<String,Object>>();
    private List<Map<String, Object>> file_list = new ArrayList<Map<String,Object>>();
    private List<Map<String, Object>> inspect_result_list = new ArrayList<Map<String,Object>>();
    private BGANinePhotoLayout mPhotosSnpl,locPhotosSnpl;

    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;
    /**
     * Filled from the first row of each reply, with every absent column turned into an empty
     * string; task_id and danger_id come from the launching Intent instead.
     */
    private String task_id,danger_id,danger_loader_id,content,close_time,security,deal_time,deal_info;
    private DatabaseHelper mDbHelper;
    private List<Map<String, Object>> deal_info_list = new ArrayList<Map<String,Object>>();
    private List<Map<String, Object>> deal_file_list = new ArrayList<Map<String,Object>>();
    private Button normal_btn,error_btn;
    private LinearLayout inspect_result_layout;
    @Override
    protected int getLayoutId() {
        return R.layout.tempmonitorresultverification;
    }

    @Override
    protected void initView() {
        title_tv = (TextView) bindViewId(R.id.title_text);
        title_tv.setText("结果验证");
        back = (Button) bindViewId(R.id.btn_back);
        upload = (Button) bindViewId(R.id.btn_next);
        // Kept invisible; verdicts are sent only through normal_btn and error_btn, which call
        // upload with a fixed state.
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
        // Both grids route taps to onClickNinePhotoItem, which passes along the grid that was
        // tapped.
        mPhotosSnpl.setDelegate(this);
        locPhotosSnpl = (BGANinePhotoLayout) bindViewId(R.id.snpl_moment_add_photos);
        locPhotosSnpl.setDelegate(this);
        back.setOnClickListener(this);
        upload.setOnClickListener(this);
        opinion_image.setOnClickListener(this);
        normal_btn.setOnClickListener(this);
        error_btn.setOnClickListener(this);
        // danger_id keys both load requests and task_id keys the verdict. A missing extra leaves
        // the field null, and that null goes into the request map unchanged.
        Intent i = getIntent();
        task_id = i.getStringExtra("task_id");
        danger_id = i.getStringExtra("danger_id");
    }
    /**
     * Loads the hazard details, process history, hazard photos and inspection results in one call;
     * the reply arrives as msg.what 0, where the progress dialog is dismissed.
     */
    private void getInitData(){
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QDANGER_ID", danger_id);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_TEMPMONITOR_PKS.GET_HISTORY_PROCESS");
        new PubCommonServiceImpl().loadData(resMap, handler, 0);
    }
    /**
     * Loads the handling content, handling time and handling photos for the same hazard; the reply
     * arrives as msg.what 1.
     */
    private void getdealinfo(){
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QDANGER_ID", danger_id);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.GET_DEAL_INFO_BYDANGERID");
        new PubCommonServiceImpl().loadData(resMap, handler, 1);
    }
    /**
     * Posts the verdict for task_id with the given state: "100" from the normal button, "000" from
     * the error button. The reply arrives as msg.what 2.
     */
    private void upload(String state){
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QTASK_ID", task_id);
        resMap.put("QSTATE", state);
        // A blank opinion is replaced with a fixed default text. Because error_btn refuses a blank
        // opinion, only the "100" path can ever send that default.
        resMap.put("QOPINION", "".equals(opinion_edit.getText().toString().trim()) ? "通过" : opinion_edit.getText().toString().trim());
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.VERIFICATION");
        new PubCommonServiceImpl().loadData(resMap, handler, 2);
    }
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:// 获取初始化数据
                    dissCustomDialog();
                    PubData pubData = (PubData) msg.obj;
                    // A load counts as successful only when the code is "00" and the data map is
                    // not empty; any other reply, including one with no rows, shows the failure
                    // toast.
                    if (pubData.getCode().equals("00") && pubData.getData().size() > 0) {
                        // Only row 0 of the list is read, so the code expects the list to hold at
                        // least one row.
                        danger_info_list = (List<Map<String,Object>>)pubData.getData().get("DANGER_INFO_LIST");
                        content = danger_info_list.get(0).get("OCONTENT") == null ? "" : (String)danger_info_list.get(0).get("OCONTENT");
                        close_time = danger_info_list.get(0).get("OCLOSE_TIME") == null ? "" : (String)danger_info_list.get(0).get("OCLOSE_TIME");
                        security = danger_info_list.get(0).get("OSECURITY") == null ? "" : (String)danger_info_list.get(0).get("OSECURITY");
                        danger_loader_id = danger_info_list.get(0).get("ODANGER_LOADER_ID") == null ? "" : (String)danger_info_list.get(0).get("ODANGER_LOADER_ID");
                        problem_edit.setText(content);
                        date_text.setText(close_time);
                        security_text.setText(security);
                        // The new list is assigned before printprocess builds its adapter, so the
                        // history view shows these rows.
                        process_list = (List<Map<String,Object>>)pubData.getData().get("PROCESS_LIST");
                        printprocess();
                        file_list = (List<Map<String,Object>>)pubData.getData().get("FILE_LIST");
                        // The hazard photo grid is filled only when files exist. Otherwise it
                        // keeps its previous contents, unlike the handling grid below, which is
                        // hidden.
                        if(file_list!= null && file_list.size()>0){
                            ArrayList<String> picList = new ArrayList<>();
                            for (int i=0 ; i<file_list.size(); i++){
                                String path = file_list.get(i).get("ATTACHMENTPATH") == null ? "" : (String)file_list.get(i).get("ATTACHMENTPATH");
                                // Each stored relative path is joined to a fixed base address; a
                                // null path gives the base address alone.
                                path = "https://files.example/"  + path;
                                picList.add(path);
                            }
                            mPhotosSnpl.setData(picList);
                        }
                        inspect_result_list = (List<Map<String,Object>>)pubData.getData().get("INSPECT_RESULT_LIST");
                        System.out.println("inspect_result_list.size>>>>>>>>>>"+(inspect_result_list == null ? 0 : inspect_result_list.size()));
                        // The whole inspection section is hidden when the list is null or empty,
                        // and its adapter is only attached when there are rows.
                        if(inspect_result_list == null || inspect_result_list.size() == 0){
                            inspect_result_layout.setVisibility(View.GONE);
                        }else{
                            inspect_result_layout.setVisibility(View.VISIBLE);
                            printinspectresult();
                        }
                    } else {
                        showToast("网络异常,获取初始数据失败！");
                    }
                    break;
                case 1:// 获取处理信息
                    dissCustomDialog();
                    PubData pubData1 = (PubData) msg.obj;
                    // Uses the same success rule as case 0: code "00" with a non-empty data map.
                    if (pubData1.getCode().equals("00") && pubData1.getData().size() > 0) {
                        deal_info_list = (List<Map<String,Object>>)pubData1.getData().get("DANGER_DEAL_INFO_LIST");
                        // Only the first handling record is shown: its content goes in the
                        // read-only field and its creation time in the label.
                        deal_info = deal_info_list.get(0).get("OCONTENT") == null ? "" : (String)deal_info_list.get(0).get("OCONTENT");
                        deal_time = deal_info_list.get(0).get("OCREATE_TIME") == null ? "" : (String)deal_info_list.get(0).get("OCREATE_TIME");
                        deal_content_edit.setText(deal_info);
                        deal_time_text.setText(deal_time);
                        deal_file_list = (List<Map<String,Object>>)pubData1.getData().get("DEAL_FILE_LIST");
                        if(deal_file_list!= null && deal_file_list.size()>0){
                            ArrayList<String> dealPicList = new ArrayList<>();
                            for (int i=0 ; i<deal_file_list.size(); i++){
                                String path = deal_file_list.get(i).get("ATTACHMENTPATH") == null ? "" : (String)deal_file_list.get(i).get("ATTACHMENTPATH");
                                path = "https://files.example/"  + path;
                                dealPicList.add(path);
                            }
                            locPhotosSnpl.setData(dealPicList);
                        }else{
                            locPhotosSnpl.setVisibility(View.GONE);
                        }
                    } else {
                        showToast("获取处理信息失败！");
                    }
                    break;
                case 2:
                    dissCustomDialog();
                    PubData pubData2 = (PubData) msg.obj;
                    // The submission checks for code "01", not the "00" used by the loads, and a
                    // null reply counts as failure instead of throwing.
                    if (pubData2 != null &&"01".equals(pubData2.getCode())){
                        showToast("验证结果提交成功!");
                        // RESULT_OK tells the calling screen the verdict was saved before this
                        // screen closes; a failed submission keeps the screen open for another
                        // try.
                        setResult(RESULT_OK);
                        finish();
                    }else {
                        showToast("验证结果提交失败!");
                    }
                    break;
            }
        }
    };
    /**
     * Starts the voice service and registers the receiver before either load, so results can
     * arrive as soon as the opinion icon is tapped; onDestroy undoes both.
     */
    @Override
    protected void initData() {
        //注册广播，监听语音识别结果
        // 服务
        Intent i = new Intent(this, ItaService.class);
        startService(i);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.voicesend");
        registerReceiver(voiceBroadcastReceiver, intentFilter);
        mDbHelper = new DatabaseHelper(this);
        // The upload helper is fetched only once per activity instance and is bound to the base
        // class's mRootHandler.
        if (mMyLoadPicUtil == null) {
            mMyLoadPicUtil = CommonUpLoadDocUtil.getInstance(mRootHandler,this);
        }
        // The two loads run one after the other without waiting, and each reply is handled on its
        // own case whatever order they arrive in.
        getInitData();
        getdealinfo();
    }

    @Override
    protected void clearData() {
        // Closes with RESULT_OK whenever the base class calls clearData, just as after a
        // successful submission.
        setResult(RESULT_OK);
        PatrolResultVerificationActivity.this.finish();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            // A normal verdict needs no opinion, because upload supplies the default text.
            case R.id.normal_btn:
                upload("100");
                break;

            // A fail verdict is blocked until the trimmed opinion is non-empty, so this path
            // always sends the user's own text.
            case R.id.error_btn:
                if("".equals(opinion_edit.getText().toString().trim())){
                    showToast("请填写验证意见！");
                }else {
                    upload("000");
                }
                break;

            case R.id.opinion_image:
                // Asks the voice service for speech input. The tag 118 is the same value the
                // receiver checks, so only replies meant for this opinion box are accepted.
                Intent intent2 = new Intent();
                intent2.setAction("action.voiceReceive");
                intent2.putExtra("number", 118);
                sendBroadcast(intent2);
                break;
        }

    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // Preview is invoked only for the grid that holds the tapped photo.
        photoPreView(ninePhotoLayout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the result to the base class; this screen handles no request codes of its
        // own.
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Builds a new adapter each time it is called, so the list view reflects whatever process_list
     * holds at that moment.
     */
    private void printprocess(){
        process_adapter = new Process_List_Adapter();
        //为查看历史过程的listview绑定适配器
        history_listview.setAdapter(process_adapter);
    }
    private void printinspectresult(){
        inspect_result_adapter = new Inspect_Result_List_Adapter();
        //为检化验结果的listview绑定适配器
        inspect_result_listview.setAdapter(inspect_result_adapter);
    }
    /**
     * 查看历史过程的listview adapter
     *
     */
    class Process_List_Adapter extends BaseAdapter {

        public Process_List_Adapter() {
        }

        @Override
        public int getCount() {
            if (process_list == null)
                return 0;
            return process_list.size();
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
            LayoutInflater inflater = LayoutInflater.from(PatrolResultVerificationActivity.this);
            PatrolResultVerificationActivity.Process_List_Adapter.ViewHolder vh = null;
            // A new row view is inflated only when none can be reused; reused views carry their
            // ViewHolder in the tag, so findViewById runs once per view.
            if (convertView == null) {
                vh = new  PatrolResultVerificationActivity.Process_List_Adapter.ViewHolder();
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
                vh = ( PatrolResultVerificationActivity.Process_List_Adapter.ViewHolder) convertView.getTag();
            }
            //只有一条记录时隐藏连接线
            if(position == 0 && process_list.size() == 1){
                vh.line1.setVisibility(View.INVISIBLE);
                vh.line2.setVisibility(View.INVISIBLE);
            }else{
                vh.line1.setVisibility(View.VISIBLE);
                vh.line2.setVisibility(View.VISIBLE);
            }
            String itemname = process_list.get(position).get("OUSER_NAME") == null ? "" :process_list.get(position).get("OUSER_NAME").toString();
            String itemtime = process_list.get(position).get("OCREATE_DATE") == null ? "" :process_list.get(position).get("OCREATE_DATE").toString();
            String itemcontent = process_list.get(position).get("OCONTENT") == null ? "" :process_list.get(position).get("OCONTENT").toString();
            String user_role =process_list.get(position).get("USER_ROLE") == null ? "" : process_list.get(position).get("USER_ROLE").toString();
            String department_name = process_list.get(position).get("ODEPARTMENT_NAME") == null ? "" : process_list.get(position).get("ODEPARTMENT_NAME").toString();

            // User roles "40", "30" and "20" each get their own one-character badge. Any other
            // value, including an empty or missing role, falls back to a fourth badge.
            if("40".equals(user_role)){
                vh.iv_text.setText("矿");
            }else if("30".equals(user_role)){
                vh.iv_text.setText("厂");
            }else if("20".equals(user_role)){
                vh.iv_text.setText("段");
            }else {
                vh.iv_text.setText("班");
            }
            vh.itemname.setText(itemname);
            vh.itemtime.setText(itemtime);
            vh.itemcontent.setText(itemcontent);
            // The department name always gets a fixed label prefix, so a missing name still shows
            // the label.
            vh.department_text.setText("部门："+department_name);

            return convertView;
        }

        /**
         * listview的viewholder
         *
         */
        private class ViewHolder {
            TextView iv_text,department_text,itemtime, itemname,itemcontent, line1, line2;
        }

    }
    /**
     * Builds one row per inspection record; each row holds a small grid of the measured values
     * parsed from that record's ORESULT string.
     */
    class Inspect_Result_List_Adapter extends BaseAdapter {

        public Inspect_Result_List_Adapter() {
        }

        @Override
        public int getCount() {
            if (inspect_result_list == null || inspect_result_list.size() == 0)
                return 0;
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(PatrolResultVerificationActivity.this);
            Holder vh = null;
            if (convertView == null) {
                vh = new Holder();
                convertView = inflater.inflate(R.layout.inspect_result_item, null);
                vh.name_text = (TextView) convertView.findViewById(R.id.name_text);
                vh.time_text = (TextView) convertView.findViewById(R.id.time_text);
                vh.gridview = (MyGridView) convertView.findViewById(R.id.gridview);
                convertView.setTag(vh);
            } else {
                vh = (Holder) convertView.getTag();
            }
            // Missing columns become empty strings; an empty ORESULT parses into no cells, so the
            // grid shows nothing.
            String name = inspect_result_list.get(position).get("OUSER_NAME") == null ? "" : (String)inspect_result_list.get(position).get("OUSER_NAME");
            String time = inspect_result_list.get(position).get("OFINISH_TIME") == null ? "" : (String)inspect_result_list.get(position).get("OFINISH_TIME");
            String value = inspect_result_list.get(position).get("ORESULT") == null ? "" : (String)inspect_result_list.get(position).get("ORESULT");
            // ORESULT holds entries separated by '#', each written as "id,value,state". For
            // example, "A,12.5,200#B,3,100" gives two grid cells, and only the first is drawn red.
            // Entries with fewer than three comma-separated parts, such as an empty result, are
            // skipped.
            String[] result = value.split("#");
            // The parse runs on every bind, so a scrolled-back row is rebuilt from its own record
            // rather than from a reused view's old data.
            List<Map<String, Object>> list_temp = new ArrayList<Map<String, Object>>();
            for (String s : result) {
                Map<String, Object> map = new HashMap<>();
                String[] temp = s.split(",");
                if (temp.length < 3) {
                    continue;
                }
                map.put("QID",temp[0]);
                map.put("QVALUE",temp[1]);
                map.put("QSTATE",temp[2]);
                list_temp.add(map);
            }
            vh.name_text.setText("检化员："+name);
            vh.time_text.setText("检化时间："+time);
            // Each bind attaches a fresh ResultAdapter, so a recycled row view never shows another
            // record's values.
            ResultAdapter resultAdapter = new  ResultAdapter(list_temp);
            vh.gridview.setAdapter(resultAdapter);
            return convertView;
        }

        /**
         * listview的viewholder
         *
         */
        private class Holder {
            TextView name_text,time_text;
            MyGridView gridview;
        }
    }
    /**
     * Shows the parsed entries of one inspection record. getView reads the list by position, so
     * getItem and getItemId are not used to render cells.
     */
    class ResultAdapter extends BaseAdapter {
        /**
         * A single holder field is reassigned on every getView call and is only valid inside that
         * call.
         */
        private Result_Holder vh = null;
        private List<Map<String, Object>> list;
        public ResultAdapter(List<Map<String, Object>> list) {
            this.list = list;
        }
        @Override
        public int getCount() {
            System.out.println("size>>>>>>>>>>"+list.size());
            if (list == null || list.size() == 0)
                return 0;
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
        public View getView(int position, View convertView, ViewGroup arg2) {
            LayoutInflater inflater = LayoutInflater.from(PatrolResultVerificationActivity.this);
            if (convertView == null) {
                vh = new Result_Holder();
                convertView = inflater.inflate(R.layout.inspect_result_item2, null);
                vh.name_text = (TextView) convertView.findViewById(R.id.name_text);
                vh.value_text = (TextView) convertView.findViewById(R.id.value_text);
                convertView.setTag(vh);
            } else {
                vh = (Result_Holder) convertView.getTag();
            }
            String value = list.get(position).get("QVALUE") == null ? "" : (String)list.get(position).get("QVALUE");
            String name = list.get(position).get("QID") == null ? "" : (String)list.get(position).get("QID");
            String state = list.get(position).get("QSTATE") == null ? "" : (String)list.get(position).get("QSTATE");
            // The raw id is passed through CheckTerm.GetTermName, and that result is shown as the
            // cell's label.
            name = CheckTerm.GetTermName(name);
            vh.name_text.setText(name);
            vh.value_text.setText(value);
            // Only the exact state "200" draws the value in red. "100", an empty state or any
            // other value draws it in green, and the colour is reset on every bind so reused cells
            // do not keep a stale colour.
            if ("200".equals(state)){
                vh.value_text.setTextColor(Color.RED);
            }else{
                vh.value_text.setTextColor(Color.GREEN);
            }
            return convertView;
        }
        /**
         * viewHolder
         *
         */
        class Result_Holder {
           private TextView name_text,value_text;
        }
    }
    /**
     * Fed by the voice service's "action.voicesend" broadcasts and registered in initData.
     */
    private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.voicesend")) {
                // A missing tag defaults to 1, which never matches 118, so untagged broadcasts are
                // ignored.
                int flag = intent.getIntExtra("number", 1);
                String msg = intent.getStringExtra("msg");
                if (flag == 118) {
                    // Appends rather than replaces, so several dictated phrases add up in the
                    // opinion box after any typed text.
                    opinion_edit.setText(opinion_edit.getText().toString() + msg);
                }
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the service and unregisters the receiver that initData started and registered, so
        // neither outlives the screen.
        Intent i = new Intent(this, ItaService.class);
        stopService(i);
        unregisterReceiver(voiceBroadcastReceiver);
    }
}
