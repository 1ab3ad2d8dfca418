/*
 * Loads one hazard record and lets the user submit a handling note for it, with optional photos.
 * On start it calls a stored procedure for the record's details, handling history, server photos
 * and inspection results, and fills the screen from the reply. The user types or dictates a note,
 * picks up to nine local photos and submits. Both server calls go through
 * PubCommonServiceImpl.loadData with the shared handler, which tells the replies apart by what: 0
 * for the initial load and 1 for the submit. Dictation uses a started ItaService and a pair of
 * broadcasts tagged 118, and both are released in onDestroy. The adapters read the activity's list
 * fields directly, so each list is assigned before its adapter is set.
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
 * 描述：事故隐患 处理
 */
public class TempMonitorOverhaulActivity extends CommonActivity implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate, BGANinePhotoLayout.Delegate {

    private Button back;
    private Button upload;
    private TextView title_tv;
    private EditText problem_edit,deal_content_edit;
    private ImageView deal_image;
    private TextView date_text,security_text;
    private LinearLayout inspect_result_layout;
    private MyListViewForScorllView history_listview,inspect_result_listview;
    private Inspect_Result_List_Adapter inspect_result_adapter;
    private Process_List_Adapter process_adapter;
    /**
     * task_id and danger_id come from the launching intent, and only danger_id is sent to the
     * server. The other four are copied from the first row of DANGER_INFO_LIST, with null values
     * stored as empty strings.
     */
    private String task_id,danger_id,content,close_time,security,danger_loader_id;
    private Button upload_btn;

    /**
     * Read-only grid of photos already on the server, filled from FILE_LIST.
     */
    private BGANinePhotoLayout mPhotosSnpl;
    /**
     * Editable grid of local photos; its contents become mZipPicFromLocal and are uploaded after a
     * successful submit.
     */
    private BGASortableNinePhotoLayout locPhotosSnpl;
    /**
     * Request codes that onActivityResult uses to tell picker results from preview results.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;
    /**
     * Created once in initData and bound to mRootHandler, then handed to commitDocumentData.
     */
    private CommonUpLoadDocUtil mMyLoadPicUtil = null;
    private DatabaseHelper mDbHelper;
    //存放需压缩上传的图片
    private ArrayList<String> mZipPicFromLocal = new ArrayList<String>();
    /**
     * Passed to commitDocumentData together with the photo paths; this class never adds to it.
     */
    private List<Picture> message = new ArrayList<>();
    private List<Map<String, Object>> danger_info_list = new ArrayList<>();//隐患基本信息
    /**
     * Each row feeds one entry of the history list through Process_List_Adapter.
     */
    private List<Map<String, Object>> process_list = new ArrayList<>();//隐患处理流程清单
    private List<Map<String, Object>> file_list = new ArrayList<>();//隐患图片清单
    /**
     * Each row is one inspection, shown by Inspect_Result_List_Adapter, whose ORESULT string is
     * parsed into item rows.
     */
    private List<Map<String, Object>> inspect_result_list = new ArrayList<>();//检查结果
    @Override
    protected int getLayoutId() {
        return R.layout.tempmonitoroverhaul;
    }

    @Override
    protected void initView() {
        title_tv = (TextView)bindViewId(R.id.title_text);
        title_tv.setText("任务处理");
        back = (Button)bindViewId(R.id.btn_back);
        upload = (Button)bindViewId(R.id.btn_next);
        // The title-bar button is hidden, so submitting goes only through upload_btn.
        upload.setVisibility(View.INVISIBLE);
        problem_edit = (EditText)bindViewId(R.id.problem_edit);
        deal_content_edit = (EditText)bindViewId(R.id.deal_content_edit);
        deal_image = (ImageView)bindViewId(R.id.deal_image);
        date_text = (TextView)bindViewId(R.id.date_text);
        security_text = (TextView)bindViewId(R.id.security_text);
        inspect_result_layout = (LinearLayout)bindViewId(R.id.inspect_result_layout);
        history_listview = (MyListViewForScorllView)bindViewId(R.id.history_listview);
        inspect_result_listview = (MyListViewForScorllView)bindViewId(R.id.inspect_result_listview);
        upload_btn = (Button)bindViewId(R.id.upload_btn);
        mPhotosSnpl = (BGANinePhotoLayout) bindViewId(R.id.snpl_moment_photos);
        mPhotosSnpl.setDelegate(this);
        locPhotosSnpl = (BGASortableNinePhotoLayout) bindViewId(R.id.snpl_moment_add_photos);
        // The limit of nine also bounds how many images choicePhotoWrapper lets the picker return.
        locPhotosSnpl.setMaxItemCount(9);
        locPhotosSnpl.setEditable(true);
        locPhotosSnpl.setSortable(true);
        locPhotosSnpl.setPlusEnable(true);
        locPhotosSnpl.setDelegate(this);
        back.setOnClickListener(this);
        upload.setOnClickListener(this);
        deal_image.setOnClickListener(this);
        upload_btn.setOnClickListener(this);
        // getInitData sends danger_id, so if the extra is missing the request carries null.
        Intent i = getIntent();
        task_id = i.getStringExtra("task_id");
        danger_id = i.getStringExtra("danger_id");

    }

    /**
     * Shows the progress dialog that handler case 0 dismisses. The map holds the procedure's input
     * QDANGER_ID, while sqlType and sqlKey choose the stored procedure. The reply arrives on
     * handler with what 0.
     */
    private void getInitData(){
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QDANGER_ID", danger_id);
        resMap.put("sqlType", "proc");//调用存储过程
        resMap.put("sqlKey", "DTHB_TEMPMONITOR_PKS.GET_HISTORY_PROCESS");
        PubCommonServiceImpl mi = new PubCommonServiceImpl();
        mi.loadData(resMap, handler, 0);
    }

    /**
     * Sends the trimmed note text with the hazard id to a different procedure. The reply arrives
     * on handler with what 1, which dismisses the dialog and decides whether photos follow.
     */
    private void upload(){
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QDANGER_ID", danger_id);
        resMap.put("QDEAL_CONTENT", deal_content_edit.getText().toString().trim());
        resMap.put("sqlType", "proc");//调用存储过程
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.GJCL");
        PubCommonServiceImpl mi = new PubCommonServiceImpl();
        mi.loadData(resMap, handler, 1);
    }

    /**
     * Starts the voice service and registers the receiver before loading, so dictation works while
     * the record loads. The null check keeps a single upload helper if initData runs again.
     */
    @Override
    protected void initData() {
        //启动语音服务
        Intent i = new Intent(this,ItaService.class);
        this.startService(i);
        //注册广播接收
        IntentFilter intent_filter = new IntentFilter();
        intent_filter.addAction("action.voicesend");
        registerReceiver(voiceBroadcastReceiver, intent_filter);
        mDbHelper = new DatabaseHelper(this);
        if (mMyLoadPicUtil == null) {
            mMyLoadPicUtil = CommonUpLoadDocUtil.getInstance(mRootHandler,
                    this);//mRootHandler为处理消息的handler
        }
        getInitData();
    }

    @Override
    protected void clearData() {
        // Reports RESULT_OK to the launching activity and closes. Handler case 1 calls this when
        // there is nothing to upload.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        // The deal_image case asks the recognition module for speech with number 118. The
        // recognised text comes back through voiceBroadcastReceiver under the same number.
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.upload_btn:
                upload();
                break;
            case R.id.deal_image:
                Intent voice_i = new Intent();
                voice_i.setAction("action.voiceReceive");
                voice_i.putExtra("number",118);
                sendBroadcast(voice_i);                     //发送给识别模块
                break;
        }
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        locPhotosSnpl.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Passes models both as the full list and as the selected list. The preview therefore
        // returns the set the user kept, and onActivityResult then replaces the grid with it.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, locPhotosSnpl.getMaxItemCount(), models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // Any tap on a server photo hands the whole grid to photoPreView.
        photoPreView(mPhotosSnpl);
    }
    /**
     *照相
     */
    private void choicePhotoWrapper() {
        // 拍照后照片的存放目录
        File takePhotoDir = new File(Config.FILEPATH);

        // Allows only the free slots: with a maximum of 9 and 4 photos already picked, the picker
        // may return 5. Camera shots are saved under Config.FILEPATH.
        startActivityForResult(BGAPhotoPickerActivity.newIntent(this, takePhotoDir, locPhotosSnpl.getMaxItemCount()
                - locPhotosSnpl.getItemCount(), null, false), REQUEST_CODE_CHOOSE_PHOTO);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker result is appended to the current photos. The preview branch runs whatever the
        // result code and replaces the whole list.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            locPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));
            ArrayList<String> mPicListFromLocal = locPhotosSnpl.getData();
            // mZipPicFromLocal is pointed at the grid's current list, which handler case 1 later
            // uploads.
            mZipPicFromLocal = mPicListFromLocal;
        } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
            locPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
            ArrayList<String> mPicListFromLocal = locPhotosSnpl.getData();
            mZipPicFromLocal = mPicListFromLocal;
        }
    }

    private void printprocess(){
        // A new adapter is built on each load, and it reads process_list at draw time.
        process_adapter = new Process_List_Adapter();
        history_listview.setAdapter(process_adapter);
    }
    private void printinspectresult(){
        inspect_result_adapter = new Inspect_Result_List_Adapter();
        inspect_result_listview.setAdapter(inspect_result_adapter);
    }
    @Override
    protected void onDestroy() {
        // Undoes initData: stops ItaService and unregisters the receiver registered there.
        super.onDestroy();
        Intent i = new Intent(this,ItaService.class);
        this.stopService(i);
        unregisterReceiver(voiceBroadcastReceiver);
    }
    /**
     * Created with no looper argument, so it runs on the thread that built the activity. UI
     * updates here are therefore made on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PubData pubData = null;
            switch (msg.what) {
                case 0:
                    dissCustomDialog();
                    pubData = (PubData) msg.obj;
                    // Success needs code "00" and a non-empty data map. Only the first row of
                    // DANGER_INFO_LIST is read.
                    if (pubData.getCode().equals("00") && pubData.getData().size()>0) {
                        danger_info_list = (List<Map<String, Object>>) pubData.getData().get("DANGER_INFO_LIST");
                        content = danger_info_list.get(0).get("OCONTENT")==null?"":(String) danger_info_list.get(0).get("OCONTENT");
                        close_time = danger_info_list.get(0).get("OCLOSE_TIME")==null?"":(String) danger_info_list.get(0).get("OCLOSE_TIME");
                        security = danger_info_list.get(0).get("OSECURITY")==null?"":(String)danger_info_list.get(0).get("OSECURITY");
                        danger_loader_id = danger_info_list.get(0).get("ODANGER_LOADER_ID")==null?"":(String)danger_info_list.get(0).get("ODANGER_LOADER_ID");
                        problem_edit.setText(content);
                        date_text.setText(close_time);
                        security_text.setText(security);
                        process_list = (List<Map<String, Object>>) pubData.getData().get("PROCESS_LIST");
                        printprocess();
                        file_list = (List<Map<String, Object>>) pubData.getData().get("FILE_LIST");
                        // Each ATTACHMENTPATH is appended to a fixed base address, and a null path
                        // gives the base alone. For example, "a/b.jpg" becomes the base followed
                        // by "a/b.jpg". With no files, the server grid keeps its earlier contents.
                        if(file_list!=null&&file_list.size()>0){
                            String connection;
                            ArrayList<String> picPaths = new ArrayList<String>();
                            for(int i = 0;i<file_list.size();i++){
                                connection = file_list.get(i).get("ATTACHMENTPATH")==null?"":(String)file_list.get(i).get("ATTACHMENTPATH");
                                connection = "https://files.example/"+connection;
                                picPaths.add(connection);
                            }
                            mPhotosSnpl.setData(picPaths);
                        }

                        inspect_result_list = (List<Map<String, Object>>) pubData.getData().get("INSPECT_RESULT_LIST");
                        System.out.println("inspect_result_list.size>>>>>>>>>>"+(inspect_result_list==null?0:inspect_result_list.size()));
                        // The inspection section is shown only when INSPECT_RESULT_LIST has at
                        // least one row; a null or empty list hides it.
                        if(inspect_result_list!=null&&inspect_result_list.size()!=0){
                            inspect_result_layout.setVisibility(View.VISIBLE);
                            printinspectresult();
                        }else{
                            inspect_result_layout.setVisibility(View.GONE);
                        }
                    } else {
                        showToast("网络异常,获取初始数据失败！");
                    }
                    break;
                case 1:
                    dissCustomDialog();
                    pubData = (PubData) msg.obj;
                    if (pubData != null && "00".equals(pubData.getCode())) {
                        // The procedure returns PROJECTID, which commitDocumentData uses to link
                        // the uploaded photos to this submission.
                        String mProjectid = (String) pubData.getData().get("PROJECTID");
                        showToast("处理反馈提交成功!");
                        // Photos are uploaded only when the id is non-empty and at least one local
                        // photo is selected. Otherwise the screen finishes at once through
                        // clearData. The upload path does not close the screen here.
                        if (!TextUtils.isEmpty(mProjectid) && mZipPicFromLocal.size() > 0) {//需上传图片
                            //开始上传弹出信息
                            commitDocumentData(mMyLoadPicUtil, mZipPicFromLocal, mProjectid, message, mDbHelper);
                        } else {
                            clearData();
                        }
                    } else {
                        showToast("网络异常，处理反馈提交失败！");
                    }
                    break;
                default:
                    break;

            }
        };

    };
    /**
     * Shows the parsed items of one inspection in a grid. Each item's QID is turned into a label
     * by CheckTerm.GetTermName, and its value is coloured by QSTATE.
     */
    class ResultAdapter extends BaseAdapter {

        private List<Map<String,Object>> list;
        public ResultAdapter(List<Map<String,Object>> list){
            this.list = list;
        }
        @Override
        public int getCount() {
            System.out.println("size>>>>>>>>>>"+list.size());
            if (list != null && list.size() != 0) {
                return list.size();
            } else {
                return 0;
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
            final Result_Holder vh;
            LayoutInflater inflater = LayoutInflater.from(TempMonitorOverhaulActivity.this);
            if (convertView == null) {
                vh = new Result_Holder();
                convertView = inflater.inflate(R.layout.inspect_result_item2, null);
                vh.name_text = (TextView) convertView.findViewById(R.id.name_text);
                vh.value_text = (TextView) convertView.findViewById(R.id.value_text);
                convertView.setTag(vh);
            } else {
                vh = (Result_Holder) convertView.getTag();
            }
            String name,value,state;
            value = list.get(position).get("QVALUE")==null?"":(String) list.get(position).get("QVALUE");
            name = list.get(position).get("QID")==null?"":(String) list.get(position).get("QID");
            state = list.get(position).get("QSTATE")==null?"":(String) list.get(position).get("QSTATE");
            name = CheckTerm.GetTermName(name);
            vh.name_text.setText(name);
            vh.value_text.setText(value);
            // A state of "200" shows red. Any other state, including an empty one, shows green.
            if("200".equals(state)){
                vh.value_text.setTextColor(Color.RED);
            }else{
                vh.value_text.setTextColor(Color.GREEN);
            }
            return convertView;
        }

        class Result_Holder{
            private TextView name_text,value_text;
        }
    }
    /**
     * Lists inspections as rows showing the inspector, the finish time and a nested grid of the
     * parsed result items.
     */
    class Inspect_Result_List_Adapter extends BaseAdapter{

        public Inspect_Result_List_Adapter(){
        }
        @Override
        public int getCount() {
            if (inspect_result_list != null && inspect_result_list.size() != 0) {
                return inspect_result_list.size();
            } else {
                return 0;
            }
        }
        @Override
        public List<Map<String,Object>> getItem(int position) {
            return (List) inspect_result_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Holder vh;
            LayoutInflater inflater = LayoutInflater.from(TempMonitorOverhaulActivity.this);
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
            String name,time,value;
            name = inspect_result_list.get(position).get("OUSER_NAME")==null?"":(String) inspect_result_list.get(position).get("OUSER_NAME");
            time = inspect_result_list.get(position).get("OFINISH_TIME")==null?"":(String) inspect_result_list.get(position).get("OFINISH_TIME");
            value = inspect_result_list.get(position).get("ORESULT")==null?"":(String) inspect_result_list.get(position).get("ORESULT");
            // Records are split on '#' and fields on ','. A record with fewer than three fields is
            // skipped, and fields after the third are ignored. For example, "A,1.5,200#B,2" yields
            // one item (QID A, QVALUE 1.5, QSTATE 200). An empty ORESULT splits to one empty
            // record, which is skipped.
            String result[] = value.split("#");
            List<Map<String,Object>> list_temp = new ArrayList<>();
            for(String str:result){
                Map<String,Object> map = new HashMap<>();
                String[] temp = str.split(",");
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
            // Each bind builds a fresh adapter, because a recycled row must show the list parsed
            // for its new position.
            ResultAdapter resultadapter = new ResultAdapter(list_temp);
            vh.gridview.setAdapter(resultadapter);
            return convertView;
        }
        private class Holder {
            TextView name_text,time_text;
            MyGridView gridview;
        }
    }
    /**
     * Renders the handling history as a timeline, with the user, time, content, department and a
     * role badge.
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
            return (List) process_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder vh;
            LayoutInflater inflater = LayoutInflater.from(TempMonitorOverhaulActivity.this);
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
            // The connector lines are hidden only when the history has exactly one entry. With two
            // or more entries, every row shows both lines.
            if(position==0&&process_list.size()==1){
                vh.line1.setVisibility(View.INVISIBLE);
                vh.line2.setVisibility(View.INVISIBLE);
            }else{
                vh.line1.setVisibility(View.VISIBLE);
                vh.line2.setVisibility(View.VISIBLE);
            }
            String itemname;
            String itemtime;
            String itemcontent;
            String department_name;
            String user_role;
            // Each field is read through toString, so non-string values also display, and a null
            // value becomes an empty string.
            if (process_list.get(position).get("OUSER_NAME") == null) {
                itemname = "";
            } else {
                itemname = process_list.get(position).get("OUSER_NAME").toString();
            }
            if (process_list.get(position).get("OCREATE_DATE") == null) {
                itemtime = "";
            } else {
                itemtime = process_list.get(position).get("OCREATE_DATE").toString();
            }
            if (process_list.get(position).get("OCONTENT") == null) {
                itemcontent = "";
            } else {
                itemcontent = process_list.get(position).get("OCONTENT").toString();
            }
            if (process_list.get(position).get("USER_ROLE") == null) {
                user_role = "";
            } else {
                user_role = process_list.get(position).get("USER_ROLE").toString();
            }
            if (process_list.get(position).get("ODEPARTMENT_NAME") == null) {
                department_name = "";
            } else {
                department_name = process_list.get(position).get("ODEPARTMENT_NAME").toString();
            }
            // USER_ROLE "40", "30" and "20" each get their own one-character badge. Any other
            // value, including an empty one, gets the fourth badge.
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
            vh.department_text.setText("部门："+department_name);
            return convertView;
        }

        private class ViewHolder {
            TextView iv_text,itemname, itemtime, itemcontent,department_text,line1,line2;
        }
    }

    /**
     * Appends recognised text to the handling note. Only broadcasts carrying number 118 are used,
     * and a missing number defaults to 1, so such broadcasts are ignored.
     */
    private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.voicesend")) {
                int flag = intent.getIntExtra("number",1);
                String msg = intent.getStringExtra("msg");
                if (flag == 118 ){    //接收到信号
                  deal_content_edit.setText(deal_content_edit.getText().toString() + msg);
                }
            }
        }
    };
}
