/*
 * Records an equipment check for a chosen risk point, either as an assignment to a responsible
 * person with rectification demands or as a request to a superior, switched by the radio group
 * through the state field. On start it launches the voice service, registers the voice receiver
 * and asks the server for type, department and risk-point lists; handler message 0 fills those
 * lists and preselects the first risk point. The upload button validates the active mode's fields
 * and calls a stored procedure whose reply comes back on handler message 2 (assign) or 1 (apply).
 * A reply carrying PROJECTID either hands the queued photos to commitDocumentData or clears the
 * form. Person choosers, the photo picker and the voice service feed their results back through
 * onActivityResult and the broadcast receiver.
 */
package com.android.dthb.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.OptionAdapter;
import com.android.dthb.base.CommonActivity;
import com.android.dthb.service.ItaService;
import com.android.dthb.util.CommonUpLoadDocUtil;
import com.android.dxtk.entity.Picture;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.Log;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description :装备检查分配指派
 */
public class EquipmentPatrolAssignActivity extends CommonActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,BGASortableNinePhotoLayout.Delegate {
    /**
     * Created in initData and passed to commitDocumentData along with the photo paths.
     */
    private DatabaseHelper mDbHelper;
    private TextView title_tv,risk_text,person_text,date_text,leader_text;
    private Button back,btn_next,upload_btn;
    private EditText content_edit,rectification_edit,apply_edit;
    private ImageView content_image,rectification_image,apply_image;
    private RadioGroup radio_group;
    private RadioButton assign_radio_btn,apply_radio_btn;
    private LinearLayout assign_layout,apply_layout;
    private MyListViewForScorllView listview_risk;
    private RelativeLayout risk_layout,person_layout,leader_layout;
    private TimePickerView timePicker;
    /**
     * Created once in initData through getInstance with mRootHandler; it is the uploader used for
     * photos after a successful submit.
     */
    private CommonUpLoadDocUtil mMyLoadPicUtil = null;
    private ArrayList<String> mZipPicFromLocal = new ArrayList<String>(); // 要上传的图片路径
    private BGASortableNinePhotoLayout mPhotosSnpl;
    /**
     * Request codes that onActivityResult uses to tell apart photo picking, photo preview, the
     * responsible-person chooser and the superior (leader) chooser.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;
    private static final int REQUEST_CODE_PERSON_CHOOSE = 3;
    private static final int REQUEST_CODE_PERSON_CHOOSE2 = 4;
    private String state = "100";   //100:分配指派；200：检查申请
    /**
     * Filled from the LIST, DEPT_LIST and EQUIPMENT_LIST entries of the message 0 reply; only
     * mList_Equipment is shown to the user, as the risk-point list.
     */
    private List<Map<String, Object>> mList_Type = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> mList_Dept = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> mList_Equipment = new ArrayList<Map<String, Object>>();
    /**
     * The risk-point id and its XJ_TYPE come from the chosen mList_Equipment row; person_id and
     * leader_id come from PersonChooseActivity; odept_id comes from the first server reply and
     * scopes the responsible-person search.
     */
    private String equipment_id,person_id,leader_id,xj_type,leader_name,person_name,odept_id;
    /**
     * Passed together with mZipPicFromLocal to commitDocumentData; clearData empties it after a
     * submit that sends no photos.
     */
    private List<Picture> message = new ArrayList();

    @Override
    protected int getLayoutId() {
        return R.layout.equipmentpatrolassign;
    }

    @Override
    protected void initView() {
        // Binds every view and sets this activity as the click, radio and photo-layout delegate.
        title_tv = (TextView) bindViewId(R.id.title_text);
        title_tv.setText(R.string.equipment_checkout);
        back = (Button) bindViewId(R.id.btn_back);
        btn_next = (Button) bindViewId(R.id.btn_next);
        // The header's next button is kept invisible; its click case in onClick has no branch.
        btn_next.setVisibility(View.INVISIBLE);
        radio_group = (RadioGroup) bindViewId(R.id.radio_group);
        assign_radio_btn = (RadioButton) bindViewId(R.id.assign_radio_btn);
        apply_radio_btn = (RadioButton) bindViewId(R.id.apply_radio_btn);
        assign_layout = (LinearLayout) bindViewId(R.id.assign_layout);
        apply_layout = (LinearLayout) bindViewId(R.id.apply_layout);
        risk_layout = (RelativeLayout) bindViewId(R.id.risk_layout);
        person_layout = (RelativeLayout) bindViewId(R.id.person_layout);
        leader_layout = (RelativeLayout) bindViewId(R.id.leader_layout);
        content_image = (ImageView) bindViewId(R.id.content_image);
        rectification_image = (ImageView) bindViewId(R.id.rectification_image);
        apply_image = (ImageView) bindViewId(R.id.apply_image);
        risk_text = (TextView) bindViewId(R.id.risk_text);
        person_text = (TextView) bindViewId(R.id.person_text);
        content_edit = (EditText) bindViewId(R.id.content_edit);
        rectification_edit = (EditText) bindViewId(R.id.rectification_edit);
        apply_edit = (EditText) bindViewId(R.id.apply_edit);
        date_text = (TextView) bindViewId(R.id.date_text);
        leader_text = (TextView) bindViewId(R.id.leader_text);
        listview_risk = (MyListViewForScorllView) bindViewId(R.id.listview_risk);
        upload_btn = (Button) bindViewId(R.id.upload_btn);
        mPhotosSnpl = (BGASortableNinePhotoLayout) bindViewId(R.id.snpl_moment_add_photos);
        // The photo grid takes at most 9 pictures and can be edited, sorted and extended with a
        // plus cell, whose taps reach the Delegate methods below.
        mPhotosSnpl.setMaxItemCount(9);
        mPhotosSnpl.setEditable(true);
        mPhotosSnpl.setSortable(true);
        mPhotosSnpl.setPlusEnable(true);
        mPhotosSnpl.setDelegate(this);
        btn_next.setOnClickListener(this);
        back.setOnClickListener(this);
        risk_layout.setOnClickListener(this);
        person_layout.setOnClickListener(this);
        leader_layout.setOnClickListener(this);
        content_image.setOnClickListener(this);
        rectification_image.setOnClickListener(this);
        apply_image.setOnClickListener(this);
        upload_btn.setOnClickListener(this);
        date_text.setOnClickListener(this);
        // The listener is set before the default button is checked, so checking it runs
        // onCheckedChanged and shows the assign panel with state "100".
        radio_group.setOnCheckedChangeListener(this);
        assign_radio_btn.setChecked(true);
    }

    @Override
    protected void initData() {
        //开启语音识别服务
        Intent serviceIntent = new Intent(this, ItaService.class);
        startService(serviceIntent);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.voicesend");
        registerReceiver(voiceBroadcastReceiver, intentFilter);
        mDbHelper = new DatabaseHelper(this);
        // Created only if not yet set, so repeated initData calls reuse the same uploader.
        if (mMyLoadPicUtil == null) {
            mMyLoadPicUtil = CommonUpLoadDocUtil.getInstance(mRootHandler, this);
        }
        // Starts the first server call; the progress dialog opened there is dismissed in handler
        // case 0.
        getpatroltype();
    }
/**
 * Runs on the main thread and receives every server reply; msg.what is the code passed to
 * loadData: 0 from getpatroltype, 1 from uploadApply, 2 from uploadAssign.
 */
private Handler handler = new Handler(){
    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0: // 巡检类型及风险点列表
                dissCustomDialog();
                PubData pubData = (PubData) msg.obj;
                Log.e("巡检类型列表", pubData.getCode());
                // A reply counts only when its code is "00" and its data map is not empty;
                // anything else shows a network error toast.
                if (pubData.getCode().equals("00") && pubData.getData().size() > 0) {
                    mList_Type = (List<Map<String, Object>>) pubData.getData().get("LIST");
                    mList_Dept = (List<Map<String, Object>>) pubData.getData().get("DEPT_LIST");
                    mList_Equipment = (List<Map<String, Object>>) pubData.getData().get("EQUIPMENT_LIST");
                    // A missing ODEPT_ID becomes an empty string; it is later sent as dept_id to
                    // the responsible-person chooser.
                    odept_id = pubData.getData().get("ODEPT_ID")==null?"":(String) pubData.getData().get("ODEPT_ID");
                    // The risk-point list is bound and its first entry preselected only when the
                    // server returned at least one row.
                    if(mList_Equipment.size()>0){
                        printToList_Equipment();
                    }
                } else {
                    showToast("网络异常,"+"获取风险点失败！");
                }
                break;
            case 1: // 执行结果
                dissCustomDialog();
                PubData pubData1 = (PubData) msg.obj;
                if (pubData1.getCode().equals("00") && pubData1.getData().size() > 0) {
                    String mProjectid = (String) pubData1.getData().get("PROJECTID");
                    // A success reply without PROJECTID still toasts a failure message and leaves
                    // the form as it is.
                    showToast(mProjectid == null ? "提交失败" : "提交成功!");
                    // Photos are sent only when the server returned a non-empty PROJECTID and at
                    // least one photo is queued. Otherwise a submit with a PROJECTID clears the
                    // form at once. When photos are sent, clearData is not called here.
                    if (!TextUtils.isEmpty(mProjectid) && mZipPicFromLocal.size() > 0) {
                        commitDocumentData(mMyLoadPicUtil, mZipPicFromLocal, mProjectid, message, mDbHelper);
                    } else if (mProjectid != null) {
                        clearData();
                    }
                } else {
                    showToast("网络异常，上传失败！");
                }
                break;
            // Reply to uploadAssign; same branching as case 1, with report-style toast texts.
            case 2: // 执行结果
                dissCustomDialog();
                PubData pubData2 = (PubData) msg.obj;
                if (pubData2.getCode().equals("00") && pubData2.getData().size() > 0) {
                    String mProjectid = (String) pubData2.getData().get("PROJECTID");
                    showToast(mProjectid == null ? "上报失败" : "上报成功!");
                    if (!TextUtils.isEmpty(mProjectid) && mZipPicFromLocal.size() > 0) {
                        commitDocumentData(mMyLoadPicUtil, mZipPicFromLocal, mProjectid, message, mDbHelper);
                    } else if (mProjectid != null) {
                        clearData();
                    }
                } else {
                    showToast("网络异常，上传失败！");
                }
                break;
        }
    }
};
    /**
     * Sends the assignment fields to the server procedure; the server's reply arrives as handler
     * message 2.
     */
    private void uploadAssign() {
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QTYPE_ID", xj_type);
        resMap.put("QEQUIPMENT_ID", equipment_id);
        resMap.put("QCONTENT", content_edit.getText().toString().trim());
        resMap.put("QPERSON_ID", person_id);
        resMap.put("QRECTIFICATION", rectification_edit.getText().toString().trim());
        // Hyphens are removed from the displayed deadline, so text of the form yyyy-MM-dd is sent
        // as yyyyMMdd.
        resMap.put("QCLOSING_TIME", date_text.getText().toString().trim().replace("-",""));
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.EQUIPMENT_ASSIGN_UPLOAD");
        new PubCommonServiceImpl().loadData(resMap, handler, 2);
    }
    /**
     * Sends the request fields, with leader and request text in place of person and rectification,
     * and the server's reply arrives as handler message 1.
     */
    private void uploadApply() {
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QTYPE_ID", xj_type);
        resMap.put("QEQUIPMENT_ID", equipment_id);
        resMap.put("QCONTENT", content_edit.getText().toString().trim());
        resMap.put("QLEADER_ID", leader_id);
        resMap.put("QAPPLY_DESC", apply_edit.getText().toString().trim());
        resMap.put("QCLOSING_TIME", date_text.getText().toString().trim().replace("-",""));
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.ASSIGN_APPLY");
        new PubCommonServiceImpl().loadData(resMap, handler, 1);
    }
    /**
     * Needs no parameters; the reply fills the type, department and risk-point lists in handler
     * case 0.
     */
    private void getpatroltype() {
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.XJ_TYPE_LIST2");
        new PubCommonServiceImpl().loadData(resMap, handler, 0);
    }
    /*
     *清空界面
     */
    @Override
    protected void clearData() {
        content_edit.setText("");
        person_id = "";
        person_text.setText("");
        rectification_edit.setText("");
        date_text.setText("");
        leader_id = "";
        leader_text.setText("");
        apply_edit.setText("");
        // The grid views are removed only when photos were queued, so an empty form is left as it
        // is.
        if (mZipPicFromLocal != null) {
            if (mZipPicFromLocal.size() > 0) {
                mZipPicFromLocal.clear();
                mPhotosSnpl.removeAllViews();
            }
        }
        if (message != null) {
            if (message.size() > 0) {
                message.clear();
            }
        }
    }
    /**
     * Dispatches clicks for navigation, validation and upload, the risk list toggle, the two
     * person choosers, the date picker and the three voice-input icons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.upload_btn:
                // Checks stop at the first missing field and show one toast for it, so at most one
                // message appears per tap; upload runs only when all five checks pass.
                if("100".equals(state)){
                    if(equipment_id==null||"".equals(equipment_id)){
                        showToast("请选择风险点！");
                    }else if("".equals(content_edit.getText().toString().trim())){
                        showToast("请填写巡检描述！");
                    }else if("".equals(rectification_edit.getText().toString().trim())){
                        showToast("请填写整改要求！");
                    }else if(person_id==null||"".equals(person_id)){
                        showToast("请选择责任人！");
                    }else if("".equals(date_text.getText().toString().trim())){
                        showToast("请选择处理时限！");
                    }else{
                        uploadAssign();
                    }
                }else{
                    if(equipment_id==null||"".equals(equipment_id)){
                        showToast("请选择风险点！");
                    }else if("".equals(content_edit.getText().toString().trim())){
                        showToast("请填写巡检描述！");
                    }else if(leader_id==null||"".equals(leader_id)){
                        showToast("请选择请示人！");
                    }else if("".equals(apply_edit.getText().toString().trim())){
                        showToast("请填写请示内容！");
                    }else if("".equals(date_text.getText().toString().trim())){
                        showToast("请选择处理时限！");
                    }else{
                        uploadApply();
                    }
                }
                break;
            case R.id.type_layout:
                showPrintToListViewVisibilty("TYPE");
                break;
            case R.id.dept_layout:
                showPrintToListViewVisibilty("DEPT");
                break;
            case R.id.risk_layout:
                showPrintToListViewVisibilty("RISK");
                break;
            case R.id.leader_layout:
                System.out.println("bbbbbbbbbbbbbb");
                // Opens PersonChooseActivity with type "100" and the consult-person procedure; the
                // result returns under REQUEST_CODE_PERSON_CHOOSE2 and fills leader_id.
                Intent leaderIntent = new Intent();
                leaderIntent.putExtra("type","100");
                leaderIntent.putExtra("sqlKey","DTHB_EQUIPMENT_PKS.GET_CONSULT_PERSONLIST");
                leaderIntent.putExtra("sqlType","proc");
                leaderIntent.setClass(this, PersonChooseActivity.class);
                startActivityForResult(leaderIntent, REQUEST_CODE_PERSON_CHOOSE2);
                break;
            case R.id.person_layout:
                System.out.println("aaaaaaaaaaaaaaaaaa");
                // Opens PersonChooseActivity with type "000" and the department id from the first
                // server reply; the result returns under REQUEST_CODE_PERSON_CHOOSE and fills
                // person_id.
                Intent personIntent = new Intent();
                personIntent.putExtra("dept_id",odept_id);
                personIntent.putExtra("type","000");
                personIntent.putExtra("sqlKey","DTHB_EQUIPMENT_PKS.GET_EQUIPMENT_PERSONLIST");
                personIntent.putExtra("sqlType","proc");
                personIntent.setClass(this, PersonChooseActivity.class);
                startActivityForResult(personIntent, REQUEST_CODE_PERSON_CHOOSE);
                break;
            case R.id.date_text:
                showTimePicker();
                break;
            case R.id.content_image:
                // The number extra tags the voice request; the receiver's reply carries it back so
                // 114 goes to the description, 115 to rectification and 116 to the request text.
                Intent intent1 = new Intent();
                intent1.setAction("action.voiceReceive");
                intent1.putExtra("number", 114);
                sendBroadcast(intent1); //请求语音输入
                break;
            case R.id.rectification_image:
                Intent intent2 = new Intent();
                intent2.setAction("action.voiceReceive");
                intent2.putExtra("number", 115);
                sendBroadcast(intent2); //请求语音输入
                break;
            case R.id.apply_image:
                Intent intent3 = new Intent();
                intent3.setAction("action.voiceReceive");
                intent3.putExtra("number", 116);
                sendBroadcast(intent3); //请求语音输入
                break;
        }
    }
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId){
            case R.id.assign_radio_btn:
                state = "100";
                assign_layout.setVisibility(View.VISIBLE);
                apply_layout.setVisibility(View.GONE);
                break;
            case R.id.apply_radio_btn:
                state = "200";
                assign_layout.setVisibility(View.GONE);
                apply_layout.setVisibility(View.VISIBLE);
                break;
        }
    }
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        choicePhotoWrapper();
    }
    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        mPhotosSnpl.removeItem(position);
    }
    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, mPhotosSnpl.getMaxItemCount(), models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            mPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));
            ArrayList<String> mPicListFromLocal = mPhotosSnpl.getData();
            mZipPicFromLocal = mPicListFromLocal;
        }else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW ) {
            mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
            ArrayList<String> mPicListFromLocal = mPhotosSnpl.getData();
            mZipPicFromLocal = mPicListFromLocal;
        }else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PERSON_CHOOSE) {
            // A missing name or id becomes an empty string, which the upload checks treat as not
            // chosen.
            person_name = data.getStringExtra("person_name") == null ? "" : data.getStringExtra("person_name");
            person_id = data.getStringExtra("person_id") == null ? "" : data.getStringExtra("person_id");
            person_text.setText(person_name);
        }else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PERSON_CHOOSE2) {
            leader_name = data.getStringExtra("person_name") == null ? "" : data.getStringExtra("person_name");
            leader_id = data.getStringExtra("person_id") == null ? "" : data.getStringExtra("person_id");
            leader_text.setText(leader_name);
        }
    }
    /**
     * The picker is limited to the free slots left in the grid: with 9 allowed and 3 already
     * added, at most 6 more can be picked.
     */
    private void choicePhotoWrapper() {
        // Config.FILEPATH is passed as the directory for photos taken with the camera.
        File takePhotoDir = new File(Config.FILEPATH);
        startActivityForResult(BGAPhotoPickerActivity.newIntent(this, takePhotoDir, mPhotosSnpl.getMaxItemCount() - mPhotosSnpl.getItemCount(), null, false), REQUEST_CODE_CHOOSE_PHOTO);
    }
    /**
     * Preselects the first risk point (its name, id and XJ_TYPE), then binds the whole list and
     * lets a tap on a row replace that choice.
     */
    private void printToList_Equipment() {
        String name = (String) mList_Equipment.get(0).get("QNAME");
        equipment_id = (String) mList_Equipment.get(0).get("QID");
        xj_type = (String) mList_Equipment.get(0).get("XJ_TYPE");
        risk_text.setText(name);
        OptionAdapter adapterRisk = new OptionAdapter(this, mList_Equipment,
                "0");
        listview_risk.setAdapter(adapterRisk);
        listview_risk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped position indexes mList_Equipment directly, which relies on the
                // adapter showing rows in list order; the list hides after a choice.
                risk_text.setText((String) mList_Equipment.get(position).get("QNAME"));
                equipment_id = (String) mList_Equipment.get(position).get("QID");
                xj_type = (String) mList_Equipment.get(position).get("XJ_TYPE");
                listview_risk.setVisibility(View.GONE);

            }
        });
    }
    /**
     * Toggles the risk-point list between visible and gone; other flags fall through with no
     * effect.
     */
    private void showPrintToListViewVisibilty(String flag) {
        switch (flag) {
            case "RISK":
                if (listview_risk.getVisibility() == View.VISIBLE) {
                    listview_risk.setVisibility(View.GONE);
                } else {
                    listview_risk.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
    /**
     * Builds a fresh year-month-day picker on each tap, starting at the current date, and writes
     * the chosen date into date_text through getTime.
     */
    private void showTimePicker() {
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        // Calendar.set uses zero-based months, so the month arguments are one less than the
        // calendar month they stand for.
        startDate.set(2016, 6, 6);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2027, 4, 1);
        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String time_begin = getTime(date);
                date_text.setText(time_begin);
            }
        }).setDate(selectedDate)//系统当前时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        // The custom layout replaces the default buttons: the finish text commits
                        // the choice, the cancel icon closes without changing date_text.
                        final TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        tv_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData delivers the current wheel value to onTimeSelect
                                // before the dialog closes.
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
                })
                .setType(new boolean[]{true, true, true, false, false, false})//显示的内容
                .isCenterLabel(false)//是否显示标签
                .setDividerColor(getResources().getColor(R.color.bule_defult))
                .build();
        timePicker.show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent serviceIntent = new Intent(this, ItaService.class);
        stopService(serviceIntent);
        unregisterReceiver(voiceBroadcastReceiver);
    }
    /**
     * Receives recognized speech from the voice service and appends it to the field whose tag
     * matches the request sent from onClick.
     */
    private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //获取广播
            if (intent.getAction().equals("action.voicesend")) {
                // The default of 1 matches no branch, so a reply without a number extra changes no
                // field.
                int flag = intent.getIntExtra("number",1);
                String msg =intent.getStringExtra("msg");
                if(flag ==114 ){
                    // Text is appended, not replaced, so several dictations build up in the same
                    // field.
                    content_edit.setText(content_edit.getText().toString()+msg);
                }else if(flag ==115 ){
                    rectification_edit.setText(rectification_edit.getText().toString()+msg);
                }else if(flag ==116 ){
                    apply_edit.setText(apply_edit.getText().toString()+msg);
                }
            }
        }

    };
}
