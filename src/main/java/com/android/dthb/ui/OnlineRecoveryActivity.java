/*
 * Shows a suspended task waiting to be resumed and lets the user either open the handling screen
 * or send a reply with a chosen approver and optional photos. initView binds the widgets and reads
 * task_id and danger_id from the launching intent. initData starts the voice service, registers
 * the voice receiver and sends two requests: the danger details with the processing history, and
 * the hang info. Their results come back on the shared handler as what 0 and 3. A reply is sent as
 * what 1; on success any picked photos go through commitDocumentData, otherwise clearData returns
 * RESULT_OK. Picker, approver and handling-screen results arrive in onActivityResult, keyed by
 * request code, and onDestroy undoes the service start and receiver registration.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout.Delegate;

import com.android.dtaq.ui.R;
import com.android.dthb.base.CommonActivity;
import com.android.dthb.service.ItaService;
import com.android.dthb.util.CommonUpLoadDocUtil;
import com.android.dxtk.entity.Picture;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.PubDataList;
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
 * Acts as the click listener for every bound button and layout, and as the delegate of the
 * nine-photo grid, so all taps and grid callbacks are routed through this one instance.
 */
public class OnlineRecoveryActivity extends CommonActivity implements OnClickListener, Delegate {
    private TextView title_tv;
    private Button back = null;
    private Button upload = null;
    private EditText problem_edit = null;
    private EditText reply_edit = null;
    private TextView person_text = null;
    private EditText handle_reason_edit = null;
    private TextView date_text = null;
    private TextView security_text = null;
    private TextView handle_time_text = null;
    private ImageView reply_image = null;
    private LinearLayout reply_layout = null;
    private LinearLayout deal_layout = null;
    private RelativeLayout person_layout = null;
    private Button upload_btn = null;
    /**
     * Created in initData and passed to commitDocumentData when photos are uploaded after a
     * successful reply.
     */
    private DatabaseHelper mDbHelper;
    /**
     * Set only from the person chooser result, where a missing extra becomes an empty string; the
     * upload button refuses to send while it is null or empty.
     */
    private String person_id;
    private String person_name;
    private String task_id;
    private String danger_id;
    /**
     * Filled from the what 0 response, defaulting to an empty string, and passed as dept_id to the
     * person chooser; it is still null if the person layout is tapped before that response
     * arrives.
     */
    private String odept_id;
    private String content;
    private String close_time;
    private String security;
    private String danger_loader_id;
    /**
     * Replaced wholesale by the list in the what 0 response; only its first row is read.
     */
    private List<Map<String, Object>> danger_info_list = new ArrayList<Map<String, Object>>();
    /**
     * Request code for OnlineOverhaulActivity; a RESULT_OK from it also finishes this screen.
     */
    private final static int REQUEST_CODE_DEAL = 5;
    private RelativeLayout leader_layout = null;
    private RelativeLayout security_layout = null;// 安全等级

    private CommonUpLoadDocUtil mMyLoadPicUtil = null;//上传图片帮助类
    /**
     * After each pick or preview this refers to the grid's current data list; a non-empty list
     * makes a successful reply go on to upload the photos instead of closing at once.
     */
    private ArrayList<String> mZipPicFromLocal = new ArrayList<String>();//选择的图片
    private List<Picture> message = new ArrayList<Picture>();
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;

    private static final int REQUEST_CODE_PERSON_CHOOSE = 3;//处理人特征码
    private BGASortableNinePhotoLayout locPhotosSnpl;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;//图片特征码
    /**
     * Can be set to null by a response without a PROCESS_LIST entry; the adapter's getCount treats
     * null as zero rows.
     */
    private List<Map<String, Object>> process_list = new ArrayList<Map<String, Object>>();
    private MyListViewForScorllView history_listview = null;
    private Process_List_Adapter process_adapter;
    @Override
    protected int getLayoutId() {
        return R.layout.onlinerecovery;
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void initView() {
        title_tv = (TextView) bindViewId(R.id.title_text);
        title_tv.setText("挂起任务待恢复");
        back = (Button) bindViewId(R.id.btn_back);
        upload = (Button) bindViewId(R.id.btn_next);
        upload.setVisibility(View.VISIBLE);
        upload.setText("处理");
        problem_edit = (EditText) bindViewId(R.id.problem_edit);
        reply_edit = (EditText) bindViewId(R.id.reply_edit);
        person_text = (TextView) bindViewId(R.id.person_text);
        date_text = (TextView) bindViewId(R.id.date_text);
        handle_reason_edit = (EditText) bindViewId(R.id.handle_reason_edit);
        security_text = (TextView) bindViewId(R.id.security_text);
        handle_time_text = (TextView) bindViewId(R.id.handle_time_text);
        reply_image = (ImageView) bindViewId(R.id.reply_image);
        reply_layout = (LinearLayout) bindViewId(R.id.reply_layout);
        deal_layout = (LinearLayout) bindViewId(R.id.deal_layout);
        person_layout = (RelativeLayout) bindViewId(R.id.person_layout);
        leader_layout = (RelativeLayout) bindViewId(R.id.leader_layout);
        security_layout = (RelativeLayout) bindViewId(R.id.security_layout);
        history_listview = (MyListViewForScorllView) bindViewId(R.id.history_listview);
        upload_btn = (Button) bindViewId(R.id.upload_btn);
        locPhotosSnpl = (BGASortableNinePhotoLayout) bindViewId(R.id.snpl_moment_add_photos);
        // The limit of 9 is also used by choicePhotoWrapper to work out how many more photos the
        // picker may return.
        locPhotosSnpl.setMaxItemCount(9);//设置最多显示9个图片
        locPhotosSnpl.setEditable(true);//设置图片可以被编辑
        locPhotosSnpl.setSortable(true);
        locPhotosSnpl.setPlusEnable(true);//设置加号可以被点击
        locPhotosSnpl.setDelegate(this);//设置点击事件的监听器为当前类

        back.setOnClickListener(this);
        upload.setOnClickListener(this);
        reply_image.setOnClickListener(this);
        person_layout.setOnClickListener(this);
        leader_layout.setOnClickListener(this);
        security_layout.setOnClickListener(this);
        date_text.setOnClickListener(this);
        upload_btn.setOnClickListener(this);
        // task_id and danger_id are sent by gethanginfo, uploadReply and getInitData, so they must
        // be read here before those requests run.
        Intent i = getIntent();
        task_id = i.getStringExtra("task_id");
        danger_id  =i.getStringExtra("danger_id");
    }

    // 获取初始化数据
    private void getInitData() {
        // The dialog is dismissed in handler case 0, the code passed as the last argument below.
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QDANGER_ID", danger_id);
        // sqlType proc with this sqlKey selects a stored procedure; its single PubData result
        // carries ODEPT_ID, DANGER_INFO_LIST and PROCESS_LIST.
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "HB_ONLINEMONITOR_PKS.GET_HISTORY_PROCESS");
        PubCommonServiceImpl myLoadData = new PubCommonServiceImpl();
        myLoadData.loadData(resMap, handler, 0);
    }

    // 获取挂起信息数据
    private void gethanginfo() {
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QTASK_ID", task_id);
        // Uses a plain SQL key and loadDataList, so the result is a PubDataList of rows handled in
        // case 3; no dialog is shown, which is why case 3 dismisses none.
        resMap.put("sqlType", "sql");
        resMap.put("sqlKey", "sql_get_taskinfo_client");
        PubCommonServiceImpl myLoadData = new PubCommonServiceImpl();
        myLoadData.loadDataList(resMap, handler, 3);
    }

    // 回复
    private void uploadReply() {
        // Only reached after onClick has checked that the trimmed reply is non-empty and person_id
        // is set; the result comes back as what 1.
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QTASK_ID", task_id);
        resMap.put("QPERSON_ID", person_id);
        resMap.put("QCONTENT", reply_edit.getText().toString().trim());
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.HANGRECOVERY");
        PubCommonServiceImpl myLoadData = new PubCommonServiceImpl();
        myLoadData.loadData(resMap, handler, 1);
    }

    @Override
    protected void initData() {
        // The service and the receiver registered here are stopped and unregistered in onDestroy,
        // so each start needs its matching teardown.
        Intent i = new Intent(this, ItaService.class);
        this.startService(i);
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.voicesend");
        registerReceiver(voiceBroadcastReceiver, intentFilter);
        mDbHelper = new DatabaseHelper(this);
        // Obtained once and kept; the helper reports on mRootHandler rather than the local
        // handler.
        if (mMyLoadPicUtil == null) {
            mMyLoadPicUtil = CommonUpLoadDocUtil.getInstance(mRootHandler, this);
        }
        // Both requests report to the same handler, under codes 0 and 3, and can return in either
        // order because they fill different fields.
        getInitData();
        gethanginfo();
    }

    @Override
    protected void clearData() {
        // Resets the reply and approver, then returns RESULT_OK so the caller can refresh, and
        // closes the screen.
        reply_edit.setText("");
        person_id = "";
        person_text.setText("");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back://返回按钮
                finish();
                break;
            // Opens the handling screen with danger_id; its RESULT_OK is handled in
            // onActivityResult by finishing this screen too.
            case R.id.btn_next://处理按钮
                Intent ii = new Intent();
                ii.putExtra("danger_id", danger_id);
                ii.setClass(OnlineRecoveryActivity.this, OnlineOverhaulActivity.class);
                startActivityForResult(ii, REQUEST_CODE_DEAL);
                break;
            // The chooser is given the department from the initial load plus a fixed type and
            // procedure key; its result returns under REQUEST_CODE_PERSON_CHOOSE.
            case R.id.person_layout://点击处理人弹窗
                Intent i = new Intent();
                i.putExtra("dept_id", odept_id);
                i.putExtra("type", "000");
                i.putExtra("sqlKey", "DTHB_EQUIPMENT_PKS.GET_EQUIPMENT_PERSONLIST");
                i.putExtra("sqlType", "proc");
                i.setClass(OnlineRecoveryActivity.this, PersonChooseActivity.class);
                startActivityForResult(i, REQUEST_CODE_PERSON_CHOOSE);
                break;
            case R.id.reply_image:
                Intent intent2 = new Intent();
                // Asks the voice service for input tagged 118; the recognised text returns as
                // action.voicesend with the same number and is appended to the reply field by
                // voiceBroadcastReceiver.
                intent2.setAction("action.voiceReceive");// 设置action
                intent2.putExtra("number", 118); // 设置广播类型
                sendBroadcast(intent2);
                break;
            case R.id.upload_btn:
                // The reply text is checked before the approver, so with both missing only the
                // reply toast shows.
                if ("".equals(reply_edit.getText().toString().trim())) {
                    showToast("请填写批复内容！");
                    return;
                }
                if(person_id == null || "".equals(person_id)) {
                    showToast("请选择批复人！");
                    return;
                }
                uploadReply();
                break;

            default:
                break;
        }
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                                        ArrayList<String> models) {
        // Tapping the plus cell opens the picker for the remaining free slots.
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                                           String model, ArrayList<String> models) {
        // Deleting only removes the item from the grid; mZipPicFromLocal is updated the next time
        // a pick or preview result arrives.
        locPhotosSnpl.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                                     String model, ArrayList<String> models) {
        // The tapped grid's id is compared so that only this grid opens the preview, with the
        // current list passed as both the full and the selected set, starting at the tapped
        // position.
        if (sortableNinePhotoLayout.getId() == locPhotosSnpl.getId()) {
            startActivityForResult(
                    BGAPhotoPickerPreviewActivity.newIntent(this, locPhotosSnpl.getMaxItemCount(), models, models, position, false),
                    REQUEST_CODE_PHOTO_PREVIEW);
        }
    }

    private void choicePhotoWrapper() {
        File takePhotoDir = new File(Config.FILEPATH);
        // Asks for the free slots only: with the limit of 9 and 4 photos already in the grid, the
        // picker may return at most 5 more, saved under Config.FILEPATH.
        startActivityForResult(BGAPhotoPickerActivity.newIntent(this, takePhotoDir, locPhotosSnpl.getMaxItemCount() - locPhotosSnpl.getItemCount(), null, false), REQUEST_CODE_CHOOSE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // New picks are appended to the grid, and the grid's full list becomes the upload list.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            locPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));
            ArrayList<String> mPicListFromLocal = locPhotosSnpl.getData();
            mZipPicFromLocal = mPicListFromLocal;
        } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
            locPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
            ArrayList<String> mPicListFromLocal = locPhotosSnpl.getData();
            mZipPicFromLocal = mPicListFromLocal;
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PERSON_CHOOSE) {
            // Null extras become empty strings; an empty person_id then fails the approver check
            // in onClick.
            person_name = data.getStringExtra("person_name") == null ? "" : data.getStringExtra("person_name");
            person_id = data.getStringExtra("person_id") == null ? "" : data.getStringExtra("person_id");
            person_text.setText(person_name);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_DEAL) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // For the initial load, "00" means success and the data map must also be
                // non-empty; any other outcome shows the same network-failure toast.
                case 0:
                    dissCustomDialog();
                    PubData pubData = (PubData) msg.obj;
                    if (pubData.getCode().equals("00")) {
                        if (pubData.getData().size() > 0) {
                            // A missing value becomes an empty string rather than null.
                            odept_id = pubData.getData().get("ODEPT_ID") == null ? "" : (String) pubData.getData().get("ODEPT_ID");
                            danger_info_list = pubData.getData().get("DANGER_INFO_LIST") == null ? null : (List<Map<String, Object>>) pubData.getData().get("DANGER_INFO_LIST");
                            // Only the first danger row fills the problem text, deadline and
                            // security level; an empty or missing list leaves those fields
                            // unchanged.
                            if (danger_info_list != null && !danger_info_list.isEmpty()) {
                                content = danger_info_list.get(0).get("OCONTENT") == null ? "" : (String) danger_info_list.get(0).get("OCONTENT");
                                close_time = danger_info_list.get(0).get("OCLOSE_TIME") == null ? "" : (String) danger_info_list.get(0).get("OCLOSE_TIME");
                                security = danger_info_list.get(0).get("OSECURITY") == null ? "" : (String) danger_info_list.get(0).get("OSECURITY");
                                danger_loader_id = danger_info_list.get(0).get("ODANGER_LOADER_ID") == null ? "" : (String) danger_info_list.get(0).get("ODANGER_LOADER_ID");
                                problem_edit.setText(content);
                                date_text.setText(close_time);
                                security_text.setText(security);
                            }
                            // printprocess builds a new adapter over this list each time the load
                            // returns.
                            process_list = pubData.getData().get("PROCESS_LIST") == null ? null : (List<Map<String, Object>>) pubData.getData().get("PROCESS_LIST");
                            printprocess();
                        } else {
                            showToast("网络异常,获取初始数据失败！");
                        }
                    } else {
                        showToast("网络异常,获取初始数据失败！");
                    }
                    break;
                // For submissions the success code is "01", not the "00" used by the loads.
                case 1:
                    dissCustomDialog();
                    PubData pubData1 = (PubData) msg.obj;
                    if (pubData1.getCode().equals("01")) {
                        showToast("提交成功!");
                        // With photos picked, the screen stays open while they are uploaded
                        // against task_id; without photos it closes at once through clearData.
                        if (mZipPicFromLocal.size() > 0) {
                            commitDocumentData(mMyLoadPicUtil, mZipPicFromLocal, task_id, message, mDbHelper);
                        } else {
                            clearData();
                        }
                    } else {
                        showToast("网络异常，上传失败！");
                        return;
                    }
                    break;
                // Handles a what 2 result, with the same "01" success code, by closing the screen
                // through clearData.
                case 2:
                    dissCustomDialog();
                    PubData pubData2 = (PubData) msg.obj;
                    if (pubData2.getCode().equals("01")) {
                        showToast("提交成功!");
                        clearData();
                    } else {
                        showToast("网络异常，上传失败！");
                        return;
                    }
                    break;
                // A null result, a non-"00" code or an empty row list clears the hang time and
                // reason fields instead of showing a toast.
                case 3: {
                    PubDataList pubDataList = (PubDataList) msg.obj;
                    if (pubDataList != null && "00".equals(pubDataList.getCode())
                            && (pubDataList.getData() != null) && (!pubDataList.getData().isEmpty())) {
                        // The key is read as OCEATE_TIME, so the server row must use that spelling
                        // for the time to appear.
                        String create_time = pubDataList.getData().get(0).get("OCEATE_TIME") == null ? "" : (String) pubDataList.getData().get(0).get("OCEATE_TIME");
                        String task_desc = pubDataList.getData().get(0).get("TASK_DESC") == null ? "" : (String) pubDataList.getData().get(0).get("TASK_DESC");
                        handle_time_text.setText(create_time);
                        handle_reason_edit.setText(task_desc);
                    } else {
                        handle_time_text.setText("");
                        handle_reason_edit.setText("");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Registered in initData for action.voicesend only, and unregistered in onDestroy.
     */
    private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.voicesend")) {
                // A missing number defaults to 1, which hits the default branch and is ignored;
                // only 118, the tag sent by the reply image, is handled.
                int flag = intent.getIntExtra("number", 1);
                String msg = intent.getStringExtra("msg");
                switch (flag) {
                    case 118:
                        // The recognised text is appended, so several voice inputs build up one
                        // reply.
                        reply_edit.setText(reply_edit.getText().toString() + msg);
                        break;
                    default:
                        break;
                }

            }
        }
    };

    /**
     * A new adapter is attached instead of notifying the old one, so the list always reflects the
     * current process_list.
     */
    private void printprocess() {
        process_adapter = new Process_List_Adapter();
        history_listview.setAdapter(process_adapter);
    }

    class Process_List_Adapter extends BaseAdapter {

        public Process_List_Adapter() {
        }

        @Override
        public int getCount() {
            // A null list from the response shows no rows instead of throwing.
            if (process_list == null) {
                return 0;
            } else {
                return process_list.size();
            }
        }

        @Override
        public List<Map<String, Object>> getItem(int arg0) {
            return (List) process_list.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // The position doubles as the row id, since rows carry no id of their own.
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater Inflater = LayoutInflater.from(OnlineRecoveryActivity.this);
            ViewHolder vh = null;
            // A new row is inflated only when no recycled view is passed in; recycled rows reuse
            // the ViewHolder stored in their tag.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = Inflater.inflate(R.layout.process_list_item, null);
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
            // The connector lines are hidden only when the history has a single entry; every row
            // of a longer history shows both.
            if (position == 0 && process_list.size() == 1) {
                vh.line1.setVisibility(View.INVISIBLE);
                vh.line2.setVisibility(View.INVISIBLE);
            } else {
                vh.line1.setVisibility(View.VISIBLE);
                vh.line2.setVisibility(View.VISIBLE);
            }
            // Each missing column becomes an empty string, so rows with partial data still
            // display.
            String itemname = process_list.get(position).get("OUSER_NAME") == null ? "" : process_list.get(position).get("OUSER_NAME").toString();
            String itemtime = process_list.get(position).get("OCREATE_DATE") == null ? "" : process_list.get(position).get("OCREATE_DATE").toString();
            String itemcontent = process_list.get(position).get("OCONTENT") == null ? "" : process_list.get(position).get("OCONTENT").toString();
            String user_role = process_list.get(position).get("USER_ROLE") == null ? "" : process_list.get(position).get("USER_ROLE").toString();
            String department_name = process_list.get(position).get("ODEPARTMENT_NAME") == null ? "" : process_list.get(position).get("ODEPARTMENT_NAME").toString();
            // Maps the role code to a one-character badge: 40 gives 矿, 30 gives 厂, 20 gives 段, and
            // anything else, an empty role included, gives 班.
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

        /**
         * Caches the row's text views so recycled rows skip the findViewById lookups.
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

    @Override
    protected void onDestroy() {
        // Reverses initData: stops the service it started and unregisters its receiver.
        super.onDestroy();
        Intent i = new Intent(this, ItaService.class);
        this.stopService(i);
        unregisterReceiver(voiceBroadcastReceiver);
    }

}
