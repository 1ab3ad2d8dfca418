/*
 * Shows one hazard-handling task: it loads the hazard's details and its handling history, lets the
 * user write a handling note (typed or dictated) and attach photos, then submits the note.
 * initView reads task_id and danger_id from the launching intent. initData starts the voice
 * service, registers the dictation receiver, prepares the database helper and upload utility, and
 * requests the initial data. Both server replies come back on the handler: what 0 fills the form
 * and history list, and what 1 handles the submission result. After a successful submit, photos
 * are passed to commitDocumentData only when a PROJECTID came back and the grid holds photos;
 * otherwise clearData returns RESULT_OK and closes the screen.
 */
package com.android.dthb.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.android.dtaq.ui.R;
import com.android.dthb.base.CommonActivity;
import com.android.dthb.service.ItaService;
import com.android.dthb.util.CommonUpLoadDocUtil;
import com.android.dxtk.entity.Picture;
import com.lorroza.cus.client.pub.entity.PubData;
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
 * The handler, the receiver, the photo callbacks and the inner adapter all read and write the same
 * fields, so process_list and mZipPicFromLocal stand for what is currently on screen.
 */
public class OnlineOverhaulActivity extends CommonActivity implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate{

    /**
     * 照片处理
     */
    private BGASortableNinePhotoLayout locPhotosSnpl;
    /**
     * Request codes let onActivityResult tell a picker result (1) from a preview result (2).
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;

    private EditText problem_edit,deal_content_edit;
    private ImageView deal_image;
    private TextView date_text,security_text;
    private Button upload_btn;
    private Button back,upload;
    private TextView title_tv;
    /**
     * danger_id comes from the intent and is sent as QDANGER_ID in both requests; the other
     * strings are filled from the first row of DANGER_INFO_LIST.
     */
    private String danger_id,task_id,content,close_time,security,danger_loader_id;
    private MyListViewForScorllView history_listview;
    private Process_List_Adapter process_adapter;

    /**
     * Created once in initData, bound to mRootHandler, and then passed to commitDocumentData.
     */
    private CommonUpLoadDocUtil mMyLoadPicUtil = null ;
    /**
     * Paths of the photos in the grid, reassigned in onActivityResult; its size decides whether
     * photos are uploaded after a submit.
     */
    private ArrayList<String> mZipPicFromLocal = new ArrayList();
    private List<Picture> message = new ArrayList();

    private DatabaseHelper mDbHelper;

    private List<Map<String, Object>> danger_info_list = new ArrayList<Map<String,Object>>();
    /**
     * Replaced by the PROCESS_LIST reply, which may be null; the adapter's getCount treats null as
     * zero rows.
     */
    private List<Map<String, Object>> process_list = new ArrayList<Map<String,Object>>();

    @Override
    protected int getLayoutId() {
        return R.layout.onlineoverhaul;
    }

    @Override
    protected void initView() {
        title_tv = (TextView) bindViewId(R.id.title_text);
        title_tv.setText("任务处理");

        back = (Button)bindViewId(R.id.btn_back);
        upload = (Button)bindViewId(R.id.btn_next);
        // The title-bar button is hidden, so submission goes through upload_btn.
        upload.setVisibility(View.INVISIBLE);

        problem_edit = (EditText) bindViewId(R.id.problem_edit);
        deal_content_edit = (EditText) bindViewId(R.id.deal_content_edit);
        deal_image = (ImageView) bindViewId(R.id.deal_image);
        date_text = (TextView) bindViewId(R.id.date_text);
        security_text = (TextView) bindViewId(R.id.security_text);
        history_listview = (MyListViewForScorllView) bindViewId(R.id.history_listview);
        upload_btn = (Button) bindViewId(R.id.upload_btn);
        locPhotosSnpl = (BGASortableNinePhotoLayout) bindViewId(R.id.snpl_moment_add_photos);
        // Caps the grid at nine photos; choicePhotoWrapper subtracts the current count from this
        // cap.
        locPhotosSnpl.setMaxItemCount(9);
        locPhotosSnpl.setEditable(true);
        locPhotosSnpl.setSortable(true);
        locPhotosSnpl.setPlusEnable(true);
        locPhotosSnpl.setDelegate(this);

        back.setOnClickListener(this);
        upload.setOnClickListener(this);
        deal_image.setOnClickListener(this);
        upload_btn.setOnClickListener(this);

        Intent i = getIntent();
        // These extras must be read before getInitData runs, because danger_id is the only key
        // sent with the request.
        task_id = i.getStringExtra("task_id");
        danger_id = i.getStringExtra("danger_id");
    }

    /**
     * Calls the history stored procedure for this hazard; the reply arrives as what 0 on the
     * handler, which also dismisses the progress dialog shown here.
     */
    private void getInitData(){
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QDANGER_ID", danger_id);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "HB_ONLINEMONITOR_PKS.GET_HISTORY_PROCESS");
        PubCommonServiceImpl comm = new PubCommonServiceImpl();
        comm.loadData(resMap, handler, 0);
    }

    /**
     * Sends the trimmed handling note for this hazard; the reply arrives as what 1. An empty note
     * is not blocked here.
     */
    private void upload() {
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QDANGER_ID", danger_id);
        resMap.put("QDEAL_CONTENT", deal_content_edit.getText().toString().trim());
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.GJCL");
        PubCommonServiceImpl comm = new PubCommonServiceImpl();
        comm.loadData(resMap, handler, 1);
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Both branches dismiss the dialog first, so it closes whether the reply
                    // succeeded or failed.
                    dissCustomDialog();
                    PubData pubData = (PubData) msg.obj;
                    // The reply is accepted only with code "00", non-empty data, and a
                    // DANGER_INFO_LIST that is a non-empty List. For example, an empty list shows
                    // the failure toast and leaves the form blank.
                    if (pubData != null && "00".equals(pubData.getCode()) && pubData.getData() != null
                            && pubData.getData().size() > 0
                            && pubData.getData().get("DANGER_INFO_LIST") instanceof List
                            && !((List<?>) pubData.getData().get("DANGER_INFO_LIST")).isEmpty()) {
                        danger_info_list = (List<Map<String, Object>>) pubData.getData().get("DANGER_INFO_LIST");
                        // Missing fields become empty strings, so the text views show nothing
                        // rather than null.
                        content = danger_info_list.get(0).get("OCONTENT")==null?"":(String) danger_info_list.get(0).get("OCONTENT");
                        close_time = danger_info_list.get(0).get("OCLOSE_TIME") == null?"":(String) danger_info_list.get(0).get("OCLOSE_TIME");
                        security = danger_info_list.get(0).get("OSECURITY") == null?"":(String) danger_info_list.get(0).get("OSECURITY");
                        danger_loader_id = danger_info_list.get(0).get("ODANGER_LOADER_ID") == null?"":(String) danger_info_list.get(0).get("ODANGER_LOADER_ID");
                        problem_edit.setText(content);
                        date_text.setText(close_time);
                        security_text.setText(security);

                        // PROCESS_LIST is not checked here; if it is absent, the history list
                        // shows zero rows.
                        process_list = (List<Map<String, Object>>) pubData.getData().get("PROCESS_LIST");
                        printprocess();
                    }else{
                        showToast("网络异常,获取初始数据失败！");
                    }
                    break;
                case 1:
                    dissCustomDialog();
                    PubData pd = (PubData) msg.obj;
                    // Returning here keeps the screen open with the note intact, so the user can
                    // submit again.
                    if (pd == null || !"00".equals(pd.getCode())) {
                        showToast("网络异常，处理反馈提交失败！");
                        return;
                    }
                    // PROJECTID is the record the photos are attached to in commitDocumentData.
                    String mProjectid = (String) pd.getData().get("PROJECTID");
                    showToast("处理反馈提交成功!");
                    // Example: a PROJECTID of "" or an empty photo list skips the upload and goes
                    // straight to clearData, which finishes the screen with RESULT_OK.
                    if (!TextUtils.isEmpty(mProjectid) && mZipPicFromLocal.size() > 0) {
                        commitDocumentData(mMyLoadPicUtil, mZipPicFromLocal, mProjectid,
                                message,mDbHelper);
                    } else {
                        clearData();
                    }
                    break;
            }
        }
    };

    /**
     * Appends dictated text to the handling note. Only broadcasts tagged 118 are used; a missing
     * "number" extra defaults to 1 and is ignored.
     */
    private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.voicesend")) {
                int flag = intent.getIntExtra("number", 1);
                String msg = intent.getStringExtra("msg");
                if (flag == 118) {
                    deal_content_edit.setText(deal_content_edit.getText().toString() + msg);
                }
            }
        }
    };

    @Override
    protected void initData() {
        //监听语音按钮
        Intent i = new Intent(this, ItaService.class);
        startService(i);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.voicesend");
        registerReceiver(voiceBroadcastReceiver, intentFilter);

        mDbHelper = new DatabaseHelper(this);
        // The null check keeps a single upload utility even if initData runs again.
        if (mMyLoadPicUtil == null) {
            mMyLoadPicUtil = CommonUpLoadDocUtil.getInstance(mRootHandler, this);
        }
        getInitData();

    }

    @Override
    protected void clearData() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.upload_btn:
                upload();
                break;
            case R.id.deal_image:
                // Sends the listen request tagged 118, the same number the receiver checks before
                // it appends the dictated text.
                Intent intent=new Intent();
                intent.setAction("action.voiceReceive");
                intent.putExtra("number",118);
                sendBroadcast(intent);
                break;
        }
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // The plus cell opens the picker for the slots still free.
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Only the grid's item is removed here; mZipPicFromLocal is reassigned only in
        // onActivityResult.
        locPhotosSnpl.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // The preview opens with the grid's list as both the full set and the selected set,
        // starting at the tapped photo, under request code 2.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, locPhotosSnpl.getMaxItemCount(), models, models,
                position, false), REQUEST_CODE_PHOTO_PREVIEW);
    }

    /**
     * 拍照或者选择照片的处理
     */
    private void choicePhotoWrapper() {
        // 拍照后存放照片的地址
        File takePhotoDir = new File(Config.FILEPATH);
        // Photos taken with the camera are stored under Config.FILEPATH. The picker limit is the
        // remaining capacity: with 9 allowed and 4 already shown, the user can pick 5 more.
        startActivityForResult(BGAPhotoPickerActivity.newIntent(this, takePhotoDir, locPhotosSnpl.getMaxItemCount() - locPhotosSnpl.getItemCount(), null, false), REQUEST_CODE_CHOOSE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> mPicListFromLocal;
        // New picks are appended to the grid, and the grid's full list then becomes the upload
        // list.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            locPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));
            mPicListFromLocal = locPhotosSnpl.getData();
            mZipPicFromLocal = mPicListFromLocal;
            System.out.println("aaaaaaaaaaaaaaa");
            System.out.println("sizea>>>>" + mZipPicFromLocal.size());
        } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
            // A preview result replaces the grid's whole list, so photos deselected in the preview
            // disappear from the grid and from the upload list.
            locPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
            mPicListFromLocal = locPhotosSnpl.getData();
            mZipPicFromLocal = mPicListFromLocal;
            System.out.println("bbbbbbbbbbbbbb");
            System.out.println("sizeb>>>>" + mZipPicFromLocal.size());
        }
    }
    private void printprocess(){
        // A new adapter is built over process_list each time the history is loaded.
        process_adapter = new Process_List_Adapter();
        history_listview.setAdapter(process_adapter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the service and unregisters the receiver that initData started and registered.
        Intent i = new Intent(this, ItaService.class);
        stopService(i);
        unregisterReceiver(voiceBroadcastReceiver);
    }

    /**
     * Builds one history row per entry in process_list, reading its fields by key.
     */
    class Process_List_Adapter extends BaseAdapter {

        public Process_List_Adapter() {
        }

        @Override
        public int getCount() {
            return process_list == null ? 0 : process_list.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(OnlineOverhaulActivity.this);
            ViewHolder vh;
            // Row views are inflated once and cached in a ViewHolder through setTag; recycled rows
            // reuse those views.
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
            }else{
                vh = (ViewHolder) convertView.getTag();
            }
            // The connector lines are hidden only when the history has exactly one entry.
            // Visibility is set in both branches, so a recycled row never keeps a stale state.
            if(position == 0 && process_list.size() == 1){
                vh.line1.setVisibility(View.INVISIBLE);
                vh.line2.setVisibility(View.INVISIBLE);
            }else{
                vh.line1.setVisibility(View.VISIBLE);
                vh.line2.setVisibility(View.VISIBLE);
            }
            // Missing values become empty strings so that toString is never called on null.
            String itemname = process_list.get(position).get("OUSER_NAME")==null?"":process_list.get(position).get("OUSER_NAME").toString();
            String itemtime = process_list.get(position).get("OCREATE_DATE")==null?"":process_list.get(position).get("OCREATE_DATE").toString();
            String itemcontent = process_list.get(position).get("OCONTENT")==null?"":process_list.get(position).get("OCONTENT").toString();

            String user_role = process_list.get(position).get("USER_ROLE")==null?"":process_list.get(position).get("USER_ROLE").toString();
            String department_name = process_list.get(position).get("ODEPARTMENT_NAME")==null?"":process_list.get(position).get("ODEPARTMENT_NAME").toString();

            // The role code picks the badge character: 40, 30 and 20 each have their own, and any
            // other value, including an empty one, falls back to the last.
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
            // The department label is always shown with its prefix, even when the name is empty.
            vh.department_text.setText("部门："+department_name);

            return convertView;
        }

        /**
         * Holds the seven views of a row so getView can fill them without looking them up again.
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
}
