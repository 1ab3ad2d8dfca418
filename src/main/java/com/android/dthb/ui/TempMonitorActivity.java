/*
 * Serves a form for reporting a temporary monitoring problem in one of three ways: an assignment
 * to a responsible person, a request to a leader, or an inspection assignment with chosen
 * inspection items. At startup, PubCommonServiceImpl loads the inspection items, the security
 * levels and a department id, and the reply reaches the handler as what 0. The upload button
 * checks the fields for the current mode and sends one of three stored procedure calls. Their
 * replies arrive as what 1, 2 or 3, and each may be followed by a picture upload keyed on the
 * returned project id. Voice input is a broadcast round trip while ItaService runs, and person and
 * photo choices come back through onActivityResult into shared fields that are read at upload
 * time.
 */
package com.android.dthb.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.android.dthb.util.CheckTerm;
import com.android.dthb.util.CommonUpLoadDocUtil;
import com.android.dxtk.entity.Picture;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.view.MyGridView;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TempMonitorActivity extends CommonActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, BGASortableNinePhotoLayout.Delegate {
  private TextView title_tv;
  private Button back;
  /**
   * problem_edit is sent by every mode, handle_edit only by assignment, apply_edit only by
   * requests and inspect_edit only by inspection uploads. The voice receiver can append text to
   * each of them.
   */
  private EditText problem_edit, handle_edit, apply_edit, inspect_edit;
  private Button upload;
  private TextView person_text, leader_text, date_text, security_text;
  private ImageView problem_image, handle_image, apply_image, inspect_image, security_arrow_image;
  private MyListViewForScorllView listview_security;
  private MyGridView gridview;
  private CheckBox check_box;
  private Button upload_btn;
  private RadioGroup radio_group;
  private RadioButton assign_radio_btn, apply_radio_btn;
  private LinearLayout assign_layout, apply_layout, deal_layout, inspect_layout;
  private RelativeLayout person_layout, leader_layout, security_layout;
  /**
   * person and leader values are set from PersonChooseActivity results. clearData resets both ids
   * to empty, and person_id is also reset when the inspection box is checked. odept_id comes from
   * the init reply and is passed to the person chooser.
   */
  private String person_name, person_id, leader_name, leader_id, odept_id;
  private BGASortableNinePhotoLayout mPhotosSnpl;
  private DatabaseHelper mDbHelper;
  /**
   * Passed to commitDocumentData together with the picture paths, and emptied by clearData.
   */
  private List<Picture> message = new ArrayList<>();
  private CommonUpLoadDocUtil mMyLoadPicUtil = null;//处理上传图片的工具类
  /**
   * Reassigned to mPhotosSnpl.getData() after each pick or preview result. Its size decides
   * whether an upload reply goes on to send pictures.
   */
  private ArrayList<String> mZipPicFromLocal = new ArrayList<>();//需要上次的压缩后的图片集合
  /**
   * QID of the chosen security level, sent as QSECURITY_LEVEL by all three uploads.
   * printToList_Security preselects the first entry, so this stays null only when the init reply
   * has no security levels.
   */
  private String security_id;
  private final static int REQUEST_CODE_CHOOSE_PHOTO = 1;// 相册选取
  private final static int REQUEST_CODE_PHOTO_PREVIEW = 2;//预览图片
  /**
   * Request codes 3 and 4 tell the two PersonChooseActivity launches apart, so a result fills
   * either the responsible person or the leader.
   */
  private final static int REQUEST_CODE_PERSON_CHOOSE = 3;
  private final static int REQUEST_CODE_PERSON_CHOOSE2 = 4;
  private String state = "100";//状态，100：指派，200：请示区队
  private TimePickerView timePicker;
  private View mMidview;
  private MyAdapter adapter;
  /**
   * Inspection grid items, as maps with QID, QTYPE and is_choose. The handler replaces the whole
   * reference, but MyAdapter reads this field on every call, so notifying the adapter is enough to
   * show the new data.
   */
  private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
  /**
   * Security level options as maps with QID and QNAME, fed to OptionAdapter and to the list click
   * handler.
   */
  private List<Map<String, Object>> security_list = new ArrayList<Map<String, Object>>();
  /**
   * Created during field initialisation on the UI thread, so replies posted here can touch views.
   * The what values must match the ids passed to loadData: 0 for init, 1 for assign, 2 for request
   * and 3 for inspection.
   */
  private Handler handler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        //初始化数据加载
        case 0:
          dissCustomDialog();
          PubData pubData = (PubData) msg.obj;
          // A reply counts as good only with code 00 and a non-empty data map. Even then, an
          // absent or empty item list leaves the adapter un-notified, and an absent or empty
          // security list skips the security setup.
          if (pubData.getCode().equals("00") && pubData.getData().size() > 0) {
            list = (List<Map<String, Object>>) pubData.getData().get("LIST");
            security_list = (List<Map<String, Object>>) pubData.getData().get("SECURITY_LIST");
            // A missing ODEPT_ID becomes an empty string, which is what the person chooser then
            // receives.
            odept_id = pubData.getData().get("ODEPT_ID") == null ? "" : (String) pubData.getData().get("ODEPT_ID");
            if (list != null && list.size() > 0) {
              adapter.notifyDataSetChanged();
            }
            if (security_list != null && security_list.size() > 0) {
              printToList_Security();
            }

          } else {
            showToast("网络异常,获取初始数据失败！");
          }
          break;
        case 1://指派上报
          dissCustomDialog();
          PubData data = (PubData) msg.obj;
          if (data.getCode().equals("00") && data.getData().size() > 0) {
            String mProjectid;
            mProjectid = (String) data.getData().get("PROJECTID");
            // A good reply without PROJECTID still shows failure and changes nothing else. With a
            // non-empty id and photos selected, the pictures are sent under that id and the form
            // is not cleared here. Without photos, the form is cleared at once.
            showToast(mProjectid == null ? "提交失败" : "提交成功!");
            if (!TextUtils.isEmpty(mProjectid) && mZipPicFromLocal.size() > 0) {
              commitDocumentData(mMyLoadPicUtil, mZipPicFromLocal, mProjectid, message, mDbHelper);
            }else if (mProjectid != null) {
              clearData();
            }
          } else {
            showToast("网络异常，上传失败！");
            // Nothing follows the switch, so this return has the same effect as break.
            return;
          }
          break;
        case 2://请示上报
          dissCustomDialog();
          PubData data2 = (PubData) msg.obj;
          // Handled like the assignment reply, only with report wording in the toasts.
          if (data2.getCode().equals("00") && data2.getData().size() > 0) {
            String mProjectid;
            mProjectid = (String) data2.getData().get("PROJECTID");
            showToast(mProjectid == null ? "上报失败" : "上报成功!");
            if (!TextUtils.isEmpty(mProjectid) && mZipPicFromLocal.size() > 0) {
              commitDocumentData(mMyLoadPicUtil, mZipPicFromLocal, mProjectid, message, mDbHelper);
            }else if (mProjectid != null) {
              clearData();
            }
          } else {
            showToast("网络异常，上传失败！");
            return;
          }
          break;
        //检化指派
        case 3:
          dissCustomDialog();
          PubData data3 = (PubData) msg.obj;
          // Inspection reply, handled the same way as the other two uploads.
          if (data3.getCode().equals("00") && data3.getData().size() > 0) {
            String mProjectid;
            mProjectid = (String) data3.getData().get("PROJECTID");
            showToast(mProjectid == null ? "上报失败" : "上报成功!");
            if (!TextUtils.isEmpty(mProjectid) && mZipPicFromLocal.size() > 0) {
              commitDocumentData(mMyLoadPicUtil, mZipPicFromLocal, mProjectid, message, mDbHelper);
            }else if (mProjectid != null) {
              clearData();
            }
          } else {
            showToast("网络异常，上传失败！");
            return;
          }
          break;
      }
    }
  };

  /**
   * The reply fills list, security_list and odept_id through handler case 0.
   */
  private void getInitData() {
    showCustomDialog();
    Map<String, Object> resMap = new HashMap<String, Object>();
    resMap.put("sqlType", "proc");//默认传proc，如果前端批量提交了都改成sql了，在这里给sqlType改下
    resMap.put("sqlKey", "DTHB_TEMPMONITOR_PKS.GET_TEMPMONITOR_INIT_DATA");//根据格式写，不能写错
    PubCommonServiceImpl serviceImpl = new PubCommonServiceImpl();
    serviceImpl.loadData(resMap, handler, 0);//注意handler的id
  }

  private void uploadAssign() {
    showCustomDialog();
    Map<String, Object> resMap = new HashMap<String, Object>();
    resMap.put("QCONTENT", problem_edit.getText().toString().trim());//问题详情
    // person_id is known to be non-empty only because onClick checks it before calling this
    // method.
    resMap.put("QPERSON_ID", person_id);//责任人id
    resMap.put("QRECTIFICATION", handle_edit.getText().toString().trim());//异常分析内容
    // Any dashes are removed from the chosen date text before it is sent as the deadline.
    resMap.put("QCLOSE_TIME", date_text.getText().toString().replace("-", ""));//整改期限
    resMap.put("QSECURITY_LEVEL", security_id);//密级id

    resMap.put("sqlType", "proc");//默认传proc，如果前端批量提交了都改成sql了，在这里给sqlType改下
    resMap.put("sqlKey", "DTHB_TEMPMONITOR_PKS.ASSIGN_UPLOAD");//根据格式写，不能写错
    PubCommonServiceImpl serviceImpl = new PubCommonServiceImpl();
    serviceImpl.loadData(resMap, handler, 1);//注意handler的id
  }

  /**
   * The request payload carries no person or handling text; it sends the request content and the
   * leader id instead.
   */
  private void uploadApply() {
    showCustomDialog();
    Map<String, Object> resMap = new HashMap<String, Object>();
    resMap.put("QCONTENT", problem_edit.getText().toString().trim());//问题内容
    resMap.put("QCLOSE_TIME", date_text.getText().toString().replace("-", ""));//要求区队处理时间
    resMap.put("QTASK_DESC", apply_edit.getText().toString().trim());//请示内容
    resMap.put("QHEADER_ID", leader_id);//请示领导id
    resMap.put("QSECURITY_LEVEL", security_id);//密级id

    resMap.put("sqlType", "proc");//默认传proc，如果前端批量提交了都改成sql了，在这里给sqlType改下
    resMap.put("sqlKey", "DTHB_TEMPMONITOR_PKS.PATROL_APPLY");//根据格式写，不能写错
    PubCommonServiceImpl serviceImpl = new PubCommonServiceImpl();
    serviceImpl.loadData(resMap, handler, 2);//注意handler的id
  }

  /**
   * inspect_term is the comma-joined list of QIDs built in onClick. No person id is sent in this
   * mode.
   */
  private void uploadInspect(String inspect_term) {
    showCustomDialog();
    Map<String, Object> resMap = new HashMap<String, Object>();
    resMap.put("QCONTENT", problem_edit.getText().toString().trim());//问题内容
    resMap.put("QCLOSE_TIME", date_text.getText().toString().replace("-", ""));//要求区队处理时间
    resMap.put("QSECURITY_LEVEL", security_id);//密级
    resMap.put("QINSPECTION_DEMAND", inspect_edit.getText().toString().trim());//检化要求
    resMap.put("QINSPECTION_TERM", inspect_term);//检化项

    resMap.put("sqlType", "proc");//默认传proc，如果前端批量提交了都改成sql了，在这里给sqlType改下
    resMap.put("sqlKey", "DTHB_TEMPMONITOR_PKS.ASSIGN_INSPECT_UPLOAD");//根据格式写，不能写错
    PubCommonServiceImpl serviceImpl = new PubCommonServiceImpl();
    serviceImpl.loadData(resMap, handler, 3);//注意handler的id
  }

  @Override
  protected int getLayoutId() {
    return R.layout.tempmonitor;
  }

  @Override
  protected void initView() {
    title_tv = (TextView) bindViewId(R.id.title_text);
    title_tv.setText("临时监测");
    back = (Button) bindViewId(R.id.btn_back);
    upload = (Button) bindViewId(R.id.btn_next);
    // The title bar's next button is hidden; uploads go through upload_btn instead.
    upload.setVisibility(View.INVISIBLE);

    problem_edit = (EditText) bindViewId(R.id.problem_edit);
    handle_edit = (EditText) bindViewId(R.id.handle_edit);
    apply_edit = (EditText) bindViewId(R.id.apply_edit);
    inspect_edit = (EditText) bindViewId(R.id.inspect_edit);

    person_text = (TextView) bindViewId(R.id.person_text);
    leader_text = (TextView) bindViewId(R.id.leader_text);
    date_text = (TextView) bindViewId(R.id.date_text);
    security_text = (TextView) bindViewId(R.id.security_text);

    problem_image = (ImageView) bindViewId(R.id.problem_image);
    handle_image = (ImageView) bindViewId(R.id.handle_image);
    apply_image = (ImageView) bindViewId(R.id.apply_image);
    inspect_image = (ImageView) bindViewId(R.id.inspect_image);
    security_arrow_image = (ImageView) bindViewId(R.id.security_arrow_image);

    listview_security = (MyListViewForScorllView) bindViewId(R.id.listview_security);

    check_box = (CheckBox) bindViewId(R.id.check_box);
    radio_group = (RadioGroup) bindViewId(R.id.radio_group);
    assign_radio_btn = (RadioButton) bindViewId(R.id.assign_radio_btn);
    apply_radio_btn = (RadioButton) bindViewId(R.id.apply_radio_btn);

    assign_layout = (LinearLayout) bindViewId(R.id.assign_layout);
    apply_layout = (LinearLayout) bindViewId(R.id.apply_layout);
    deal_layout = (LinearLayout) bindViewId(R.id.deal_layout);
    inspect_layout = (LinearLayout) bindViewId(R.id.inspect_layout);
    person_layout = (RelativeLayout) bindViewId(R.id.person_layout);
    leader_layout = (RelativeLayout) bindViewId(R.id.leader_layout);
    security_layout = (RelativeLayout) bindViewId(R.id.security_layout);
    upload_btn = (Button) bindViewId(R.id.upload_btn);
    mPhotosSnpl = (BGASortableNinePhotoLayout) bindViewId(R.id.snpl_moment_add_photos);
    // Allows up to nine photos, with an editable, sortable layout and a plus cell. Plus, delete
    // and item taps come back through the Delegate methods below.
    mPhotosSnpl.setMaxItemCount(9);
    mPhotosSnpl.setEditable(true);
    mPhotosSnpl.setSortable(true);
    mPhotosSnpl.setPlusEnable(true);
    mPhotosSnpl.setDelegate(this);

    gridview = (MyGridView) bindViewId(R.id.gridview);
    adapter = new MyAdapter();
    gridview.setAdapter(adapter);
    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Missing keys default to is_choose 0 and QTYPE 0, so an item without QTYPE acts as a
        // plain on/off toggle.
        String is_choose = list.get(position).get("is_choose") == null ? "0" : (String) list.get(position).get("is_choose");
        String type = list.get(position).get("QTYPE") == null ? "0" : (String) list.get(position).get("QTYPE");

        // A category row flips between QTYPE 1 and 2 and sets is_choose on every item after index
        // 0 to match. For example, with five items, tapping a QTYPE 1 row marks items 1 to 4 as
        // chosen and makes the row 2; tapping it again clears them.
        if ("1".equals(type)) {//点击大类时，所有小类全选或者全取消
          list.get(position).put("QTYPE", "2");
          for (int i = 1; i < list.size(); i++) {
            list.get(i).put("is_choose", "1");
          }
        } else if ("2".equals(type)) {
          list.get(position).put("QTYPE", "1");
          for (int i = 1; i < list.size(); i++) {
            list.get(i).put("is_choose", "0");
          }
        } else {
          if ("1".equals(is_choose)) {
            list.get(position).put("is_choose", "0");
          } else {
            list.get(position).put("is_choose", "1");
          }
        }
        adapter.notifyDataSetChanged();

      }
    });

    back.setOnClickListener(this);
    problem_image.setOnClickListener(this);
    handle_image.setOnClickListener(this);
    apply_image.setOnClickListener(this);
    inspect_image.setOnClickListener(this);
    person_layout.setOnClickListener(this);
    leader_layout.setOnClickListener(this);
    security_layout.setOnClickListener(this);
    date_text.setOnClickListener(this);
    check_box.setOnClickListener(this);
    upload_btn.setOnClickListener(this);
    // The listener is set before the default check below, so setChecked fires onCheckedChanged and
    // sets state and the section visibility at start.
    radio_group.setOnCheckedChangeListener(this);

    assign_radio_btn.setChecked(true);//首次进来的时候默认为第一个radiobutton
  }

  @Override
  protected void initData() {
    //开启语音服务
    Intent i = new Intent(TempMonitorActivity.this, ItaService.class);
    // Starts the voice service and registers the receiver. onDestroy stops and unregisters both,
    // so the two steps must stay paired.
    startService(i);
    //接收器初始化
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("action.voicesend");
    registerReceiver(voiceBroadcastReceiver, intentFilter);

    mDbHelper = new DatabaseHelper(this);
    // The upload tool is obtained once, with mRootHandler and this activity, and is later handed
    // to commitDocumentData.
    if (mMyLoadPicUtil == null) {
      mMyLoadPicUtil = CommonUpLoadDocUtil.getInstance(mRootHandler, this);
    }
    // The initial data is requested last, after the database helper and the upload tool are set
    // up.
    getInitData();

  }

  /**
   * Resets the form after a successful upload without photos. The security level, the mode radio,
   * the inspection check box and the grid choices are kept.
   */
  @Override
  protected void clearData() {
    problem_edit.setText("");
    handle_edit.setText("");
    apply_edit.setText("");
    inspect_edit.setText("");
    date_text.setText("");
    person_id = "";
    person_text.setText("");
    leader_id = "";
    leader_text.setText("");
    // Photo views are removed only when the path list is non-empty. The list itself is emptied so
    // a later reply does not send old paths.
    if (mZipPicFromLocal != null && mZipPicFromLocal.size() > 0) {
      mZipPicFromLocal.clear();
      mPhotosSnpl.removeAllViews();
    }
    if (message != null && message.size() > 0) {
      message.clear();
    }

  }


  @Override
  public void onClick(View v) {
    switch (v.getId()) {

      // Voice buttons broadcast action.voiceReceive with a number. The receiver below appends the
      // text of an action.voicesend broadcast to the field paired with the same number: 117 for
      // problem, 118 for handling, 116 for request and 119 for inspection.
      case R.id.problem_image://问题语音
        Intent intent = new Intent();
        intent.setAction("action.voiceReceive");
        intent.putExtra("number", 117);
        sendBroadcast(intent);
        break;

      case R.id.handle_image://异常分析处理要求语音
        Intent intent2 = new Intent();
        intent2.setAction("action.voiceReceive");
        intent2.putExtra("number", 118);
        sendBroadcast(intent2);
        break;
      case R.id.apply_image://请示内容语音
        Intent intent4 = new Intent();
        intent4.setAction("action.voiceReceive");
        intent4.putExtra("number", 116);
        sendBroadcast(intent4);
        break;
      case R.id.inspect_image://检化要求语音
        Intent intent5 = new Intent();
        intent5.setAction("action.voiceReceive");
        intent5.putExtra("number", 119);
        sendBroadcast(intent5);
        break;

      case R.id.btn_back:
        finish();
        break;
      case R.id.date_text:
        showTimePicker();
        break;
      // The responsible-person chooser gets the department from the init reply and type 000. The
      // leader chooser below gets no department and type 100.
      case R.id.person_layout:
        Intent i = new Intent();
        i.putExtra("dept_id", odept_id);
        i.putExtra("type", "000");
        i.putExtra("sqlKey", "DTHB_EQUIPMENT_PKS.GET_EQUIPMENT_PERSONLIST");
        i.putExtra("sqlType", "proc");
        i.setClass(TempMonitorActivity.this, PersonChooseActivity.class);
        startActivityForResult(i, REQUEST_CODE_PERSON_CHOOSE);
        break;
      case R.id.leader_layout:
        Intent leaderIntent = new Intent();
        leaderIntent.putExtra("type", "100");
        leaderIntent.putExtra("sqlKey", "DTHB_EQUIPMENT_PKS.GET_CONSULT_PERSONLIST");
        leaderIntent.putExtra("sqlType", "proc");
        leaderIntent.setClass(TempMonitorActivity.this, PersonChooseActivity.class);
        startActivityForResult(leaderIntent, REQUEST_CODE_PERSON_CHOOSE2);
        break;
      case R.id.security_layout:
        // Toggles the security list and its arrow. Picking an entry in printToList_Security also
        // folds the list.
        if (listview_security.getVisibility() == View.VISIBLE) {
          listview_security.setVisibility(View.GONE);
          security_arrow_image.setImageResource(R.drawable.icon_arrow_down);
        } else {
          listview_security.setVisibility(View.VISIBLE);
          security_arrow_image.setImageResource(R.drawable.icon_arrow_up);
        }
        break;
      case R.id.check_box:
        if (check_box.isChecked()) {//如果勾选了检化，则显示检化的gridview
          gridview.setVisibility(View.VISIBLE);
          // Switching to inspection drops any chosen person, since the inspection upload sends
          // none. Unchecking does not clear the grid choices.
          person_id = "";
          person_text.setText("");
          person_layout.setVisibility(View.GONE);
          deal_layout.setVisibility(View.GONE);
          inspect_layout.setVisibility(View.VISIBLE);
        } else {
          gridview.setVisibility(View.GONE);
          person_layout.setVisibility(View.VISIBLE);
          deal_layout.setVisibility(View.VISIBLE);
          inspect_layout.setVisibility(View.GONE);
        }
        break;
      case R.id.upload_btn:
        // state picks the mode, and in assign mode the check box chooses between assignment and
        // inspection. Checks run in a fixed order, and the first missing field shows a toast and
        // stops the upload.
        if ("100".equals(state)) {//指派
          if (check_box.isChecked()) {//勾选了检化走检化接口

            String inspect_value = "";
            // Joins the QIDs of chosen items with commas. For example, chosen QIDs A and C give
            // A,C.
            for (int j = 0; j < list.size(); j++) {
              String choose = list.get(j).get("is_choose") == null ? "0" : (String) list.get(j).get("is_choose");
              if ("1".equals(choose)) {
                String id = list.get(j).get("QID") == null ? "" : (String) list.get(j).get("QID");
                if (inspect_value.length() > 0) {
                  inspect_value = inspect_value + "," + id;
                } else {
                  inspect_value = id;
                }
              }
            }
            if ("".equals(problem_edit.getText().toString().trim())) {
              showToast("请填写问题描述！");
              return;
            }
            if ("".equals(inspect_edit.getText().toString().trim())) {
              showToast("请填写检化要求！");
              return;
            }
            if ("".equals(date_text.getText().toString().trim())) {
              showToast("请选择处理时限！");
              return;
            }
            // The item check comes last, after the text and date checks have passed.
            if (inspect_value.length() == 0) {
              showToast("请选择检化项！");
              return;
            }
            uploadInspect(inspect_value);
          } else {//否则走指派接口
            if ("".equals(problem_edit.getText().toString().trim())) {
              showToast("请填写问题描述！");
              return;
            }
            if ("".equals(handle_edit.getText().toString().trim())) {
              showToast("请填写处理要求！");
              return;
            }
            if (person_id == null || "".equals(person_id)) {
              showToast("请选择责任人！");
              return;
            }
            if ("".equals(date_text.getText().toString().trim())) {
              showToast("请选择处理时限！");
              return;
            }
            uploadAssign();
          }

        } else {//申请
          if ("".equals(problem_edit.getText().toString().trim())) {
            showToast("请填写问题描述！");
            return;
          }
          if ("".equals(apply_edit.getText().toString().trim())) {
            showToast("请填写请示内容！");
            return;
          }
          if (leader_id == null || "".equals(leader_id)) {
            showToast("请选择请示人员！");
            return;
          }
          if ("".equals(date_text.getText().toString().trim())) {
            showToast("请选择处理时限！");
            return;
          }
          uploadApply();
        }
        break;
    }
  }

  /**
   * Stores the mode as 100 or 200 and shows the matching section. The upload code reads state, not
   * the radio itself.
   */
  @Override
  public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
    switch (checkedId) {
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
    // Previews all current photos, starting at the tapped one. The result replaces the layout's
    // data in onActivityResult.
    startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, mPhotosSnpl.getMaxItemCount(), models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
  }

  private void choicePhotoWrapper() {
    File takePhotoDir = new File(Config.FILEPATH);
    // Only the free slots can be filled: with four photos and a maximum of nine, the picker allows
    // five more. Config.FILEPATH is passed as the photo folder.
    startActivityForResult(BGAPhotoPickerActivity.newIntent(this, takePhotoDir, mPhotosSnpl.getMaxItemCount() - mPhotosSnpl.getItemCount(), null, false), REQUEST_CODE_CHOOSE_PHOTO);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Picked photos are appended to the layout, and the path list is then pointed at the layout's
    // full data.
    if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
      mPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));
      ArrayList<String> mPicListFromLocal = mPhotosSnpl.getData();
      mZipPicFromLocal = mPicListFromLocal;
    } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
      mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
      ArrayList<String> mPicListFromLocal = mPhotosSnpl.getData();
      mZipPicFromLocal = mPicListFromLocal;
    } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PERSON_CHOOSE) {
      // A missing extra becomes an empty string, which the upload checks treat as no person
      // chosen.
      person_name = data.getStringExtra("person_name") == null ? "" : data.getStringExtra("person_name");
      person_id = data.getStringExtra("person_id") == null ? "" : data.getStringExtra("person_id");
      person_text.setText(person_name);
    } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PERSON_CHOOSE2) {
      leader_name = data.getStringExtra("person_name") == null ? "" : data.getStringExtra("person_name");
      leader_id = data.getStringExtra("person_id") == null ? "" : data.getStringExtra("person_id");
      leader_text.setText(leader_name);
    }
  }

  private void showTimePicker() {
    // Builds a year, month and day picker that starts at the current time and is limited to a
    // fixed range. The chosen date goes through getTime into date_text.
    Calendar selectedDate = Calendar.getInstance();//系统当前时间
    Calendar startDate = Calendar.getInstance();
    startDate.set(2016, 6, 6);
    Calendar endDate = Calendar.getInstance();
    endDate.set(2027, 4, 1);
    //时间选择器
    timePicker = new TimePickerView.Builder(TempMonitorActivity.this, new TimePickerView.OnTimeSelectListener() {
      @Override
      public void onTimeSelect(Date date, View v) {//选中事件回调
        String time_begin = getTime(date);
        date_text.setText(time_begin);
      }
    })
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

              @Override
              public void customLayout(View v) {
                TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                tv_finish.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    // returnData passes the wheel value to onTimeSelect before the dialog closes.
                    // The cancel icon closes the dialog without setting a date.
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
            .setType(new boolean[]{true, true, true, false, false, false})
            .isCenterLabel(false)
            .setDividerColor(getResources().getColor(R.color.bule_defult))
            .build();
    timePicker.show();
  }

  /**
   * Shows the first security level as the default choice and lists all of them. It is called only
   * when the init reply has at least one entry, so index 0 exists.
   */
  private void printToList_Security() {

    String name = (String) security_list.get(0).get("QNAME");
    security_id = (String) security_list.get(0).get("QID");
    security_text.setText(name);

    OptionAdapter adapterType = new OptionAdapter(TempMonitorActivity.this, security_list, "0");
    listview_security.setAdapter(adapterType);

    listview_security.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap sets the shown name and security_id together, then folds the list.
        security_text.setText((String) security_list.get(position).get("QNAME"));
        security_id = (String) security_list.get(position).get("QID");
        listview_security.setVisibility(View.GONE);
        security_arrow_image.setImageResource(R.drawable.icon_arrow_down);

      }
    });
  }

  /**
   * Draws the inspection grid cells from list by position. A cell's look depends on its QTYPE and
   * is_choose values.
   */
  class MyAdapter extends BaseAdapter {
    /**
     * A single holder field is assigned in each getView call before it is used, so it carries no
     * state from one call to the next.
     */
    Holder holder = null;

    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
      LayoutInflater inflater = LayoutInflater.from(TempMonitorActivity.this);
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.sampling_item, null);
        holder = new Holder();
        holder.sampling_text = (TextView) convertView.findViewById(R.id.sampling_text);
        holder.choose_image = (ImageView) convertView.findViewById(R.id.choose_image);
        holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
        holder.left_line = convertView.findViewById(R.id.left_line);
        holder.right_line = convertView.findViewById(R.id.right_line);
        holder.top_line = convertView.findViewById(R.id.top_line);
        holder.bottom_line = convertView.findViewById(R.id.bottom_line);
        convertView.setTag(holder);
      } else {
        holder = (Holder) convertView.getTag();
      }
      String choose = list.get(position).get("is_choose") == null ? "0" : (String) list.get(position).get("is_choose");
      String id = list.get(position).get("QID") == null ? "" : (String) list.get(position).get("QID");
      // The label comes from CheckTerm.GetTermName on the QID, not from a name in the map.
      String qname = CheckTerm.GetTermName(id);
      String type = list.get(position).get("QTYPE") == null ? "0" : (String) list.get(position).get("QTYPE");

      holder.sampling_text.setText(qname);
      if ("1".equals(type)) {//大类1是有下属，2是展开状态
        holder.choose_image.setVisibility(View.GONE);
        holder.sampling_text.setTextColor(Color.parseColor("#666666"));
        holder.layout.setBackgroundColor(getResources().getColor(R.color.white));
        holder.left_line.setVisibility(View.VISIBLE);
        holder.top_line.setVisibility(View.VISIBLE);
        holder.bottom_line.setVisibility(View.VISIBLE);
        // A category row that is the only item in the list also gets a right border.
        if (list.size() == 1) {
          holder.right_line.setVisibility(View.VISIBLE);
        } else {
          holder.right_line.setVisibility(View.GONE);
        }
      } else if ("2".equals(type)) {
        holder.choose_image.setVisibility(View.GONE);
        holder.sampling_text.setTextColor(Color.parseColor("#1e96f2"));
        holder.layout.setBackgroundResource(R.drawable.shape_white_nocorner);
        holder.left_line.setVisibility(View.GONE);
        holder.right_line.setVisibility(View.GONE);
        holder.top_line.setVisibility(View.GONE);
        holder.bottom_line.setVisibility(View.GONE);
      } else {
        // A chosen item shows the tick and blue text with no borders. An unchosen one shows black
        // text with left, top and bottom lines.
        if ("1".equals(choose)) {
          holder.choose_image.setVisibility(View.VISIBLE);
          holder.sampling_text.setTextColor(Color.parseColor("#1e96f2"));
          holder.layout.setBackgroundResource(R.drawable.shape_white_nocorner);
          holder.left_line.setVisibility(View.GONE);
          holder.right_line.setVisibility(View.GONE);
          holder.top_line.setVisibility(View.GONE);
          holder.bottom_line.setVisibility(View.GONE);
        } else {
          holder.choose_image.setVisibility(View.GONE);
          holder.sampling_text.setTextColor(Color.parseColor("#000000"));
          holder.layout.setBackgroundColor(getResources().getColor(R.color.white));
          holder.left_line.setVisibility(View.VISIBLE);
          holder.right_line.setVisibility(View.GONE);
          holder.top_line.setVisibility(View.VISIBLE);
          holder.bottom_line.setVisibility(View.VISIBLE);
          // Adds a right border on every sixth cell and on the last one. For example, with
          // fourteen items the borders fall at positions 5, 11 and 13.
          if ((position + 1) % 6 == 0) {
            holder.right_line.setVisibility(View.VISIBLE);
          }
          if (position == list.size() - 1) {
            holder.right_line.setVisibility(View.VISIBLE);
          }
        }
      }


      return convertView;
    }

    private class Holder {
      TextView sampling_text;
      ImageView choose_image;
      RelativeLayout layout;
      View left_line, right_line, top_line, bottom_line;
    }
  }


  //语音接收器

  private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals("action.voicesend")) {
        // The number defaults to 1, which matches no field, so a broadcast without it changes
        // nothing. Matching text is appended rather than replacing what was typed.
        int flag = intent.getIntExtra("number", 1);
        String msg = intent.getStringExtra("msg");
        if (flag == 117) {
          problem_edit.setText(problem_edit.getText().toString() + msg);
        } else if (flag == 118) {
          handle_edit.setText(handle_edit.getText().toString() + msg);
        } else if (flag == 116) {
          apply_edit.setText(apply_edit.getText().toString() + msg);
        } else if (flag == 119) {
          inspect_edit.setText(inspect_edit.getText().toString() + msg);
        }
      }
    }
  };

  @Override
  protected void onDestroy() {
    super.onDestroy();
    //停止语音服务
    Intent i = new Intent(TempMonitorActivity.this, ItaService.class);
    // Stops the service and unregisters the receiver that initData registered.
    stopService(i);
    //解绑广播接收器
    unregisterReceiver(voiceBroadcastReceiver);

  }
}
