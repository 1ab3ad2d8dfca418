/*
 * Collects an accident report, sends it to the server, and then uploads the attached photos and
 * videos in base64 chunks of 102400 bytes. onCreate chooses between a new report (empty page_id)
 * and a saved one that getDetailData loads; both paths also fetch the unit list, and mDataHandler
 * receives every server reply, keyed by msg.what. Attachments are held in mMessage as Picture
 * entries. Indexes 0 and 1 are the photo and video add tiles, and each file after them adds one
 * entry per chunk. Submitting posts the form first, and its returned SGID then drives the upload
 * chain, which sends one chunk per reply starting at index 2.
 */
package com.android.dtaq.ui.faultmanage.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.dtaq.base.BaseParentActivity;
import com.android.dtaq.ui.R;
import com.android.dtaq.ui.common.adapter.FilesAdditionalAdapter;
import com.android.dtaq.utils.DateUtil;
import com.android.dtaq.utils.LogUtils;
import com.android.dtaq.utils.ToastUtils;
import com.android.dthb.service.ItaService;
import com.android.dthb.ui.ImagePhotoViewActivity;
import com.android.dthb.ui.yh.Take_Photo_Activity;
import com.android.dthb.util.CommonUpLoadDocUtil;
import com.android.dxtk.entity.Picture;
import com.android.dxtk.mvp.presenter.OpenFilePresenter;
import com.android.dxtk.view.CustomDialog;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.FileAccessI;
import com.lorroza.cus.client.pub.util.Files;
import com.lorroza.cus.client.pub.util.ImageUtil;
import com.lorroza.cus.client.pub.util.MD5;
import com.lorroza.cus.client.pub.util.OpenFile;
import com.lorroza.cus.client.pub.util.XmlUtil;
import com.lorroza.cus.client.pub.view.MyGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 类说明：该类是事故主动上报界面
 */
@Route(path = "/trouble/UPLOAD")
public class FaultUploadActivity extends BaseParentActivity {
    /**
     * The generated binder fills these fields during ButterKnife.bind. They are package-private so
     * the binder can assign them, and they are null before bind and after unbind.
     */
    @Bind(R.id.ibtn_common_head_exit)
    ImageButton ibtnCommonHeadExit;
    @Bind(R.id.tv_common_head_title)
    TextView tvCommonHeadTitle;
    @Bind(R.id.acbtn_fault_chooser_unit)
    AppCompatButton acbtnFaultChooserUnit;
    @Bind(R.id.tv_func_fault_title)
    EditText tvFuncFaultTitle;
    @Bind(R.id.acbtn_fault_chooser_type)
    TextView acbtnFaultChooserType;
    @Bind(R.id.acbtn_func_spec_chooser_time)
    AppCompatButton acbtnFuncSpecChooserTime;
    @Bind(R.id.et_fault_location)
    EditText etFaultLocation;
    @Bind(R.id.et_fault_dead_intro)
    EditText etFaultDeadIntro;
    @Bind(R.id.et_func_fault_more_disposer)
    EditText etFuncFaultMoreDisposer;
    @Bind(R.id.et_func_fault_disposer_phone)
    EditText etFuncFaultDisposerPhone;
    @Bind(R.id.et_fault_upload_condition_intro)
    EditText etFaultUploadConditionIntro;
    @Bind(R.id.rcv_fault_victim_list)
    RecyclerView rcvFaultVictimList;
    @Bind(R.id.ll_fault_upload_more_content)
    LinearLayout llFaultUploadMoreContent;
    @Bind(R.id.btn_spec_upload_submit)
    Button btnSpecUploadSubmit;
    @Bind(R.id.ibtn_common_head)
    ImageButton ibtnCommonHead;
    @Bind(R.id.rcv_supervi_adapter_photo_list)
    MyGridView picGridview;
    @Bind(R.id.videogridview)
    MyGridView vidGridview;
    @Bind(R.id.rcv_fault_upload_plugin_list)
    RecyclerView rcvFuncReguPluginList;
    /**
     * ID of the unit picked in the chooser, or resolved on submit from the loaded unit name. It is
     * sent as QSGDW_ID, and whether it is empty selects the branch in onClickSubmit.
     */
    private String mCurrentChooseUnit = "";
    /**
     * Unit name taken from a loaded report's SGDEPTNAME. It is empty for a new report, and on
     * submit it is matched against DEPT_NAME in mChooseUnitList to find the ID.
     */
    private String mHttpFeedbackChoosedUnit = "";
    /**
     * Date text set by the picker through DateUtil.birthdaytime, or copied from SGDATE in the
     * detail reply. It is sent as QSFSJ, and while it is empty the report cannot be submitted.
     */
    private String selectedBeginTime = "";

    /**
     * State of the show-more section: 0 means hidden and 1 means visible. onViewClicked sets only
     * these two values.
     */
    private int mIsClickUploadMore = 0;

    /**
     * Value of the page_id extra. An empty value means a new report; any other value is sent as
     * QID both to load the report and when resubmitting it.
     */
    private String mPageID = "";

    /**
     * These are the msg.what values handled in mDataHandler and must stay distinct. 2 is also
     * posted by upAttachment.
     */
    private static final int HTTP_TYPE_POST_SUBMIT_DATA = 10;          // 提交数据上报类型
    private static final int HTTP_TYPE_GET_DETAIL_DATA = 11;          // 数据返回类型
    /**
     * cutFileUploaddetail also posts this what, with obj "99", when it hits an exception, so local
     * read errors take the same retry path as server failures.
     */
    private static final int HTTP_TYPE_POST_FILE_UPLOAD = 2;       // 进行文件上传
    private static final int HTTP_TYPE_GET_UNIT_LIST_DATA = 111;       // 单位列表上报类型

    /**
     * Shows the RYLIST rows from the detail reply. It stays empty for a new report.
     */
    private FaultUploadVictimListAdapter mVictimListAdapter = new FaultUploadVictimListAdapter();

    /**
     * SGID from a successful submit reply. It is sent as UPLOADID with every chunk, and the chunk
     * chain starts only after it has been set.
     */
    private String code;//事故ID
    private DatabaseHelper dbhelper;

    /**
     * The photo selection passed to Take_Photo_Activity and returned from it. Its old paths are
     * used to remove the earlier entries from mMessage before the new selection is queued.
     */
    private List<Map<String, Object>> temp_list = new ArrayList<Map<String, Object>>();//通用性图片
    /**
     * Attachment rows from the detail reply. Each row is downloaded and then queued again for
     * upload; mRefreshAdapterHandler checks that this list is non-empty before it refreshes the
     * photo grid.
     */
    private List<Map<String, Object>> FILELIST = new ArrayList<Map<String, Object>>(); // 图片
    /**
     * Second attachment list from the detail reply, handled like FILELIST. mRefreshAdapterHandler
     * checks that it is non-empty before it refreshes the video grid.
     */
    private List<Map<String, Object>> SP_LIST = new ArrayList<Map<String, Object>>(); // 视频
    /**
     * Progress dialog for the upload chain. It is not cancelable, it shows its percent text
     * through messageDlg, and it is dismissed when the chain finishes or gives up.
     */
    private CustomDialog dowmTipDlg;
    private boolean refresh = false;
    private PicGridViewAdapter picadapter;
    private VideoGridViewAdapter videoadapter;
    /**
     * Unit rows from the SELECT_DEPT_LIST reply, each with DEPT_NAME and ID. The list is empty
     * until that reply arrives, so before then the chooser shows no options and a loaded unit name
     * cannot be resolved.
     */
    private List<Map<String, Object>> mChooseUnitList = new ArrayList<>();
    private CommonUpLoadDocUtil mUpLoadDocUtil;//音频视频上报类
    /**
     * Upload queue and the data source for both grids. Entries 0 and 1 are the photo (type "0")
     * and video (type "1") add tiles, with isupload "1". Each real file then adds contiguous chunk
     * entries; state "0" means pending and "1" means uploaded.
     */
    private List<Picture> mMessage = new ArrayList<Picture>();
    private ArrayList<String> mZipPicFromLocal = new ArrayList<>();//压缩的文件
    private List<Picture> listPicture = new ArrayList<Picture>();
    private TextView messageDlg;
    /**
     * XGFIELLIST rows from the detail reply, which are also given to mFilesListAdapter. It is null
     * until that reply arrives, and the item click handler in initView indexes into it.
     */
    private List<Map<String, Object>> fileList;
    private FilesAdditionalAdapter mFilesListAdapter = new FilesAdditionalAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything below touches a bound view, such as the grids, the title or the
        // submit button.
        ButterKnife.bind(this);
        mPageID = this.getIntent().getStringExtra("page_id");
        LogUtils.w("mPageID", mPageID);
        dbhelper = new DatabaseHelper(this);
        dowmTipDlg = new CustomDialog(this);
        dowmTipDlg.setCancelable(false);
        dowmTipDlg = new CustomDialog(this);
        dowmTipDlg.setCancelable(false);
        // The message view inside the progress dialog. The upload case in mDataHandler rewrites it
        // with the percent done.
        messageDlg = (TextView) dowmTipDlg.findViewById(R.id.message);
        messageDlg.setText("正在上传数据...");
        // Restores the queue that onSaveInstanceState kept. Only new reports save it, so a
        // recreated saved report starts empty here and is filled again by its downloads.
        if (savedInstanceState != null) {
            mMessage = savedInstanceState.getParcelableArrayList("message");
            if (mMessage == null) {
                mMessage = new ArrayList<>();
            }
        }
        picadapter = new PicGridViewAdapter(this);
        videoadapter = new VideoGridViewAdapter(this);
        picGridview.setAdapter(picadapter);
        vidGridview.setAdapter(videoadapter);
        // A new report keeps the default title and the submit label. A saved report switches both
        // labels and requests its detail.
        if (mPageID.equals("")) {
            tvCommonHeadTitle.setText("事故上报");
            btnSpecUploadSubmit.setText("提交");
        } else {
            tvCommonHeadTitle.setText("事故上报详情");
            btnSpecUploadSubmit.setText("完善");
            getDetailData();
        }
        // Runs in both modes, because onClickSubmit needs this list to turn a loaded unit name
        // into its ID.
        getUnitListData();
        // Seeds the two add tiles only when the queue is empty. A restored queue already holds
        // them at 0 and 1, and the chunk loops skip them by starting at index 2.
        if (mMessage.size() == 0) {
            Picture pic = new Picture();
            pic.setType("0");
            pic.setIslast("1");
            pic.setIsupload("1");//==1：点击拍照
            pic.setState("0");
            pic.setPicturename("");
            pic.setPicturePath("");
            mMessage.add(pic);
            Picture pic2 = new Picture();
            pic2.setType("1");
            pic2.setIslast("1");
            pic2.setIsupload("1");//==1：点击拍照
            pic2.setState("0");
            pic2.setPicturename("");
            pic2.setPicturePath("");
            mMessage.add(pic2);
        }
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        // Registered here and unregistered in onDestroy, so the two calls stay paired over the
        // activity's life.
        intentFilter.addAction("action.voicesend");
        registerReceiver(voiceBroadcastReceiver, intentFilter);
        //创建服务，监听
        Intent i = new Intent(this, ItaService.class);
        startService(i);
        // Both grids count their items from mMessage, so they are refreshed once the add tiles
        // have been seeded.
        videoadapter.notifyDataSetChanged();
        picadapter.notifyDataSetChanged();
    }

    /**
     * 方法说明：初始化UI控件
     */
    @Override
    public void initView() {
        // Both lists stack vertically. The victim list gets its rows later, from RYLIST in the
        // detail reply.
        rcvFaultVictimList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rcvFaultVictimList.setAdapter(mVictimListAdapter);

        rcvFuncReguPluginList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rcvFuncReguPluginList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        rcvFuncReguPluginList.setAdapter(mFilesListAdapter);
        // position indexes fileList, which is the same list given to mFilesListAdapter. A missing
        // DESC_INFO or ATTACHMENT_PATH becomes an empty string before OpenFilePresenter opens the
        // attachment.
        mFilesListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String attName = "";
                String attPath = "";
                if (fileList.get(position).get("DESC_INFO") != null) {
                    attName = fileList.get(position).get("DESC_INFO").toString();
                }
                if (fileList.get(position).get("ATTACHMENT_PATH") != null) {
                    attPath = fileList.get(position).get("ATTACHMENT_PATH").toString();
                }
                LogUtils.i("attName:" + attName + "; attPath:" + attPath);
                OpenFilePresenter pre = new OpenFilePresenter(FaultUploadActivity.this);
                pre.openFile(attPath, attName);
            }
        });
    }

    /**
     * 方法说明：初始化数据控件
     */
    @Override
    public void initData() {
        super.initData();
    }

    @Override
    protected void onResume() {
        // Refreshes both grids whenever the screen returns. onActivityResult also refreshes them,
        // but it returns early when the result is cancelled.
        super.onResume();
        if (videoadapter != null) {
            videoadapter.notifyDataSetChanged();
        }
        if (picadapter != null) {
            picadapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.app_activity_fault_upload;
    }

    @OnClick({R.id.ibtn_common_head_exit, R.id.tv_common_head_title, R.id.acbtn_fault_chooser_unit,
            R.id.acbtn_func_spec_chooser_time, R.id.tv_btn_fault_upload_show_more,
            R.id.btn_spec_upload_submit, R.id.ibtn_common_head})
    public void onViewClicked(View view) {
        // One handler serves every bound click. ibtn_common_head has a case with no action, and
        // tv_common_head_title has no case at all, so tapping either does nothing.
        switch (view.getId()) {
            case R.id.ibtn_common_head_exit:
                finish();
                break;
            case R.id.ibtn_common_head:
                break;
            case R.id.acbtn_fault_chooser_unit:
                onClickTypeChooser();
                break;
            case R.id.acbtn_func_spec_chooser_time:
                onClickDateChooser();
                break;
            case R.id.tv_btn_fault_upload_show_more:
                // Each tap flips between the two states, for example 0 → visible and 1, then 1 →
                // gone and 0.
                if (mIsClickUploadMore == 0) {
                    llFaultUploadMoreContent.setVisibility(View.VISIBLE);
                    mIsClickUploadMore = 1;
                } else if (mIsClickUploadMore == 1) {
                    llFaultUploadMoreContent.setVisibility(View.GONE);
                    mIsClickUploadMore = 0;
                }
                break;
            case R.id.btn_spec_upload_submit:
                onClickSubmit();
                break;
        }
    }

    /**
     * 方法说明：日期选择器
     */
    private void onClickDateChooser() {
        // 时间选择器
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The formatted date becomes both the button text and selectedBeginTime, which is
                // the value checked on submit and sent as QSFSJ.
                selectedBeginTime = DateUtil.birthdaytime(date);
                acbtnFuncSpecChooserTime.setText(selectedBeginTime);
                LogUtils.i("selectedYear", selectedBeginTime);
            }
        }).setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setTitleText("日期选择")
                .setContentSize(18)
                .setLabel("年", "", "", "", "", "")
                .isCenterLabel(false)
                .isDialog(false)//是否显示为对话框样式
                .build();
        // The picker opens on the current date.
        pvTime.setDate(Calendar.getInstance());
        pvTime.show();
    }

    /**
     * 方法说明：点击提交按钮
     */
    private void onClickSubmit() {
        // Branches on which unit fields are set. With neither set the user is prompted; with only
        // the picked ID, the form is checked; with only the loaded name, the ID is looked up
        // first; with both, the picked ID is sent. The four field checks run in the same order in
        // each branch, and only the first empty one is reported.
        if (mCurrentChooseUnit.equals("") && mHttpFeedbackChoosedUnit.equals("")) {
            ToastUtils.show(getApplicationContext(), "请选择 事故单位");
        } else if (!mCurrentChooseUnit.equals("") && mHttpFeedbackChoosedUnit.equals("")) {
            if (tvFuncFaultTitle.getText().toString().equals("")) {
                ToastUtils.show(getApplicationContext(), "请填写 事故名称");
            } else if (selectedBeginTime.equals("")) {
                ToastUtils.show(getApplicationContext(), "请选择 事发时间");
            } else if (etFaultLocation.getText().toString().equals("")) {
                ToastUtils.show(getApplicationContext(), "请填写 事发地点");
            } else if (etFaultDeadIntro.getText().toString().equals("")) {
                ToastUtils.show(getApplicationContext(), "请填写 伤亡描述");
            } else {
                // The report is posted only after the user confirms this dialog.
                showAlertDialog("确定提交？", "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        postSubmitData();
                    }
                });
            }
        } else if (mCurrentChooseUnit.equals("") && !mHttpFeedbackChoosedUnit.equals("")) {
            // 根据服务器返回的单位名称查找单位ID
            for (int i = 0; i < mChooseUnitList.size(); i++) {
                // The scan covers the whole list, so if names repeat the last match wins; if
                // nothing matches, mCurrentChooseUnit stays empty. Once resolved, a later submit
                // takes the branch where both values are set.
                if (mHttpFeedbackChoosedUnit.equals(mChooseUnitList.get(i).get("DEPT_NAME") != null ? mChooseUnitList.get(i).get("DEPT_NAME").toString() : "")) {
                    mCurrentChooseUnit = mChooseUnitList.get(i).get("ID") != null ? mChooseUnitList.get(i).get("ID").toString() : "";
                }
            }
            if (tvFuncFaultTitle.getText().toString().equals("")) {
                ToastUtils.show(getApplicationContext(), "请填写 事故名称");
            } else if (selectedBeginTime.equals("")) {
                ToastUtils.show(getApplicationContext(), "请选择 事发时间");
            } else if (etFaultLocation.getText().toString().equals("")) {
                ToastUtils.show(getApplicationContext(), "请填写 事发地点");
            } else if (etFaultDeadIntro.getText().toString().equals("")) {
                ToastUtils.show(getApplicationContext(), "请填写 伤亡描述");
            } else {
                showAlertDialog("确定提交？", "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        postSubmitData();
                    }
                });
            }
        } else if (!mCurrentChooseUnit.equals("") && !mHttpFeedbackChoosedUnit.equals("")) {
            if (tvFuncFaultTitle.getText().toString().equals("")) {
                ToastUtils.show(getApplicationContext(), "请填写 事故名称");
            } else if (selectedBeginTime.equals("")) {
                ToastUtils.show(getApplicationContext(), "请选择 事发时间");
            } else if (etFaultLocation.getText().toString().equals("")) {
                ToastUtils.show(getApplicationContext(), "请填写 事发地点");
            } else if (etFaultDeadIntro.getText().toString().equals("")) {
                ToastUtils.show(getApplicationContext(), "请填写 伤亡描述");
            } else {
                showAlertDialog("确定提交？", "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        postSubmitData();
                    }
                });
            }
        }
    }

    /**
     * 获取上报部门列表
     */
    private void getUnitListData() {
        // Shows the base loading dialog. The HTTP_TYPE_GET_UNIT_LIST_DATA case in mDataHandler
        // closes it.
        showCustomDialog();
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        UserInfo userInfo = sqlutil.getUserInfo();

        Map<String, Object> resMap = new HashMap<>();
        // sqlKey selects the server query. COM_ID and USER_ID come from the user stored in the
        // local database.
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.SELECT_DEPT_LIST");
        resMap.put("COM_ID", userInfo.getCompId());
        resMap.put("USER_ID", userInfo.getUserId());
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, HTTP_TYPE_GET_UNIT_LIST_DATA);
    }

    /**
     * 方法说明：提交数据给后台
     */
    private void postSubmitData() {
        // The loading dialog stays up through the submit and the upload chain. The success paths
        // in mDataHandler close it just before finishing.
        showCustomDialog();

        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.SGSB");
        resMap.put("COM_ID", user.getCompId());
        resMap.put("USER_ID", user.getUserId());
        resMap.put("DEPT_ID", user.getDeptId());
        resMap.put("USER_ROLE", user.getRoletype());
        // QID is sent only when a saved report is open. A new report sends no QID.
        if (!mPageID.equals("")) {
            resMap.put("QID", mPageID);
        }
        // 事故名称
        resMap.put("QSGNAME", tvFuncFaultTitle.getText().toString());
        // 事故单位
        resMap.put("QSGDW_ID", mCurrentChooseUnit);
        // 事发时间
        resMap.put("QSFSJ", selectedBeginTime);
        // 事发地点
        resMap.put("QSFDD", etFaultLocation.getText().toString());
        // 伤亡描述
        resMap.put("QSWQK", etFaultDeadIntro.getText().toString());
        // The optional show-more fields are always sent, even when they are empty.
        resMap.put("QDWJBR", etFuncFaultMoreDisposer.getText().toString());
        resMap.put("QLXDH", etFuncFaultDisposerPhone.getText().toString());
        resMap.put("QSGJG", etFaultUploadConditionIntro.getText().toString());

        new PubCommonServiceImpl().loadData(resMap, mDataHandler, HTTP_TYPE_POST_SUBMIT_DATA);
    }

    private void getDetailData() {
        // The reply to this request fills the form, starts the attachment downloads and loads the
        // victim and file lists.
        showCustomDialog();

        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.SGKB_SINGLE");
        resMap.put("USER_ID", user.getUserId());
        resMap.put("QID", mPageID);

        new PubCommonServiceImpl().loadData(resMap, mDataHandler, HTTP_TYPE_GET_DETAIL_DATA);
    }

    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HTTP_TYPE_POST_SUBMIT_DATA:
                    PubData data = (PubData) msg.obj;
                    // "00" means success. SGID from the reply becomes code, which every chunk then
                    // carries.
                    if (data != null && "00".equals(data.getCode())) {
                        code = (String) data.getData().get("SGID");
                        // More than two entries means at least one attachment chunk is queued. The
                        // chain starts at index 2, and the upload case handles the dialog and
                        // finish from here on.
                        if (mMessage.size() > 2) {
                            cutFileUploaddetail(mMessage.get(2).getExt(), mMessage.get(2).getPicturePath(), mMessage.get(2).getPicturename(), code,
                                    2, mMessage.get(2).getStartPos(), mMessage.get(2).getIslast(), mMessage.get(2).getSize());
                        } else {
                            dowmTipDlg.dismiss();
                            Toast tMsg = Toast.makeText(FaultUploadActivity.this, "数据上报成功！",
                                    Toast.LENGTH_SHORT);
                            tMsg.setGravity(Gravity.CENTER, 0, 0);
                            tMsg.show();
                            if (!"".equals(save_id)) {
                                dbhelper.deletepatrol_draft(save_id);
                            }
                            picadapter.notifyDataSetChanged();
                            videoadapter.notifyDataSetChanged();
                            refresh = true;
                            dissCustomDialog();
                            finish();
                        }
                    } else if (data == null || "99".equals(data.getCode())) {
                        ToastUtils.show(getApplicationContext(), "请求出错,请重试");
                    }
                    break;
                case HTTP_TYPE_GET_DETAIL_DATA:
                    PubData data5 = (PubData) msg.obj;
                    // Only row 0 of LIST is read, and null columns become empty strings. Filling
                    // mHttpFeedbackChoosedUnit and selectedBeginTime here lets a loaded report
                    // pass the submit checks without picking the unit or date again.
                    if (data5 != null && "00".equals(data5.getCode()) && data5.getData() != null) {
                        List<Map<String, Object>> tempList = (List<Map<String, Object>>) data5.getData().get("LIST");
                        tvFuncFaultTitle.setText(tempList.get(0).get("ACCIDENT_NAME") != null ? tempList.get(0).get("ACCIDENT_NAME").toString() : "");
                        acbtnFaultChooserUnit.setText(tempList.get(0).get("SGDEPTNAME") != null ? tempList.get(0).get("SGDEPTNAME").toString() : "");
                        mHttpFeedbackChoosedUnit = tempList.get(0).get("SGDEPTNAME") != null ? tempList.get(0).get("SGDEPTNAME").toString() : "";
                        acbtnFuncSpecChooserTime.setText(tempList.get(0).get("SGDATE") != null ? tempList.get(0).get("SGDATE").toString() : "");
                        selectedBeginTime = tempList.get(0).get("SGDATE") != null ? tempList.get(0).get("SGDATE").toString() : "";
                        etFaultLocation.setText(tempList.get(0).get("SG_DD") != null ? tempList.get(0).get("SG_DD").toString() : "");
                        etFaultDeadIntro.setText(tempList.get(0).get("ACCIDENT_LOSS") != null ? tempList.get(0).get("ACCIDENT_LOSS").toString() : "");

                        etFuncFaultMoreDisposer.setText(tempList.get(0).get("SG_JBR") != null ? tempList.get(0).get("SG_JBR").toString() : "");
                        etFuncFaultDisposerPhone.setText(tempList.get(0).get("SG_LXDH") != null ? tempList.get(0).get("SG_LXDH").toString() : "");
                        etFaultUploadConditionIntro.setText(tempList.get(0).get("ACCIDENT_DESC") != null ? tempList.get(0).get("ACCIDENT_DESC").toString() : "");

                        FILELIST = (List<Map<String, Object>>) data5.getData().get("FILELIST");
                        // 下载文件
                        if (FILELIST != null && !FILELIST.isEmpty()) {
                            for (int i = 0; i < FILELIST.size(); i++) {
                                String type = "";
                                if (FILELIST.get(i).get("FTYPE") != null) {
                                    type = FILELIST.get(i).get("FTYPE").toString();
                                }
                                // Appends ATTACHMENT_PATH to the file server base; when
                                // ATTACHMENT_PATH is missing, only the base is used.
                                String path = "https://files.example/" +
                                        (FILELIST.get(i).get("ATTACHMENT_PATH") != null ? FILELIST.get(i).get("ATTACHMENT_PATH").toString() : "").toString();
                                switch (type) {
                                    case "mp4":
                                        downFile(path, "video" + i, Config.FILEPATH, 6);
                                        break;
                                    case "3gp":
                                        downFile(path, "video" + i, Config.FILEPATH, 6);
                                        break;
                                    case "png": {
                                        downFile(path, "photo" + i, Config.FILEPATH, 1);
                                        break;
                                    }
                                    case "jpg": {
                                        downFile(path, "photo" + i, Config.FILEPATH, 1);
                                        break;
                                    }
                                    case "jpeg": {
                                        downFile(path, "photo" + i, Config.FILEPATH, 1);
                                        break;
                                    }
                                    case "PNG": {
                                        downFile(path, "photo" + i, Config.FILEPATH, 1);
                                        break;
                                    }
                                    case "JPG": {
                                        downFile(path, "photo" + i, Config.FILEPATH, 1);
                                        break;
                                    }
                                    default:
                                        break;
                                }
                                // This refresh runs before the downloads finish. The files appear
                                // in the grids later, after saveToList runs on the main thread.
                                if (videoadapter != null) {
                                    videoadapter.notifyDataSetChanged();
                                }
                                if (picadapter != null) {
                                    picadapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // Handled like FILELIST, except that this switch also accepts JPEG.
                        SP_LIST = (List<Map<String, Object>>) data5.getData().get("SP_LIST");
                        // 下载文件
                        if (SP_LIST != null && !SP_LIST.isEmpty()) {
                            for (int i = 0; i < SP_LIST.size(); i++) {
                                String type = "";
                                if (SP_LIST.get(i).get("FTYPE") != null) {
                                    type = SP_LIST.get(i).get("FTYPE").toString();
                                }
                                String path = "https://files.example/" +
                                        (SP_LIST.get(i).get("ATTACHMENT_PATH") != null ? SP_LIST.get(i).get("ATTACHMENT_PATH").toString() : "").toString();
                                switch (type) {
                                    case "mp4":
                                        downFile(path, "video" + i, Config.FILEPATH, 6);
                                        break;
                                    case "3gp":
                                        downFile(path, "video" + i, Config.FILEPATH, 6);
                                        break;
                                    case "png": {
                                        downFile(path, "photo" + i, Config.FILEPATH, 1);
                                        break;
                                    }
                                    case "jpg": {
                                        downFile(path, "photo" + i, Config.FILEPATH, 1);
                                        break;
                                    }
                                    case "jpeg": {
                                        downFile(path, "photo" + i, Config.FILEPATH, 1);
                                        break;
                                    }
                                    case "JPEG": {
                                        downFile(path, "photo" + i, Config.FILEPATH, 1);
                                        break;
                                    }
                                    case "PNG": {
                                        downFile(path, "photo" + i, Config.FILEPATH, 1);
                                        break;
                                    }
                                    case "JPG": {
                                        downFile(path, "photo" + i, Config.FILEPATH, 1);
                                        break;
                                    }
                                    default:
                                        break;
                                }
                                if (videoadapter != null) {
                                    videoadapter.notifyDataSetChanged();
                                }
                                if (picadapter != null) {
                                    picadapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else {
                        ToastUtils.show(getApplicationContext(), "请求出错，请重试");
                        // The case ends only when there is no data map to read.
                        if (data5 == null || data5.getData() == null) {
                            break;
                        }
                    }
                    // RYLIST and XGFIELLIST are read from any reply that holds data, whatever its
                    // result code. XGFIELLIST becomes fileList, which the attachment click handler
                    // in initView indexes.
                    List<Map<String, Object>> RYLIST = (List<Map<String, Object>>) data5.getData().get("RYLIST");
                    // Replaces the victim rows, then refreshes every list on the screen.
                    mVictimListAdapter.setNewData(RYLIST);
                    mVictimListAdapter.notifyDataSetChanged();
                    videoadapter.notifyDataSetChanged();
                    picadapter.notifyDataSetChanged();

                    fileList = (List<Map<String, Object>>) data5.getData().get("XGFIELLIST");
                    mFilesListAdapter.setNewData(fileList);
                    mFilesListAdapter.notifyDataSetChanged();
                    break;
                // Result of one chunk upload, posted by upAttachment with what 2 and arg1 set to
                // the mMessage index. "99"
                // and "04" are failures; any other reply counts as success and moves on to pos +
                // 1.
                case HTTP_TYPE_POST_FILE_UPLOAD:
                    String mess = (String) msg.obj;
                    // arg1 is the mMessage index of the chunk this reply belongs to.
                    int pos = msg.arg1;
                    if ("99".equals(mess) || "04".equals(mess)) {
                        if ("04".equals(mess)) {//中断处理
                            // Interrupted upload. Num starts at 1, so this resumes at most twice
                            // (1 to 2, then 2 to 3) before the dialog is dismissed. It resumes at
                            // the first entry still in state "0", scanning from index 2, after the
                            // two placeholders.
                            if (Num < 3) {
                                Num++;
                                for (int i = 2; i < mMessage.size(); i++) {
                                    if ("0".equals(mMessage.get(i).getState())) {
                                        cutFileUploaddetail(mMessage.get(i).getExt(),
                                                mMessage.get(i).getPicturePath(),
                                                mMessage.get(i).getPicturename(), code,
                                                i, mMessage.get(i).getStartPos(),
                                                mMessage.get(i).getIslast(),
                                                mMessage.get(i).getSize());
                                        break;
                                    }
                                }
                            } else {
                                dowmTipDlg.dismiss();
                            }
                        } else {//连续请求3次
                            // failueNum counts consecutive "99" replies and is reset by any
                            // success. The first two retry the same chunk, and the third gives up;
                            // for example 99, 99 gives two retries, and a third 99 makes 3 > 2.
                            failueNum++;
                            if (failueNum > 2) {
                                dowmTipDlg.dismiss();
                                ToastUtils.show(getApplicationContext(), "传输失败，请稍后重试");
                            } else {
                                cutFileUploaddetail(mMessage.get(pos).getExt(),
                                        mMessage.get(pos).getPicturePath(),
                                        mMessage.get(pos).getPicturename(), code,
                                        pos, mMessage.get(pos).getStartPos(), mMessage
                                                .get(pos).getIslast(), mMessage.get(pos)
                                                .getSize());
                            }
                        }
                    } else {//ok
                        // The percent uses the index just finished, with integer division. For
                        // example, pos 3 in a 6-entry queue shows 4*100/6 = 66%. The two add tiles
                        // count in both pos and size.
                        messageDlg.setText("已上传"
                                + (pos + 1) * 100 / mMessage.size() + "%");
                        failueNum = 0;
                        // When a file's last chunk succeeds, every entry with that name is marked
                        // "1". getFile then drops the file, so it leaves its grid.
                        if ("1".equals(mMessage.get(pos).getIslast())) {//==1：更新表中的该数据状态
                            for (int j = 2; j < mMessage.size(); j++) {
                                if (mMessage.get(j).getPicturename()
                                        .equals(mMessage.get(pos).getPicturename())) {
                                    mMessage.get(j).setState("1");
                                }
                            }
                        }
                        int length = mMessage.size();
                        // The chain is strictly sequential, with one chunk in flight, so a reply
                        // for the last index means everything has been sent.
                        if (pos == length - 1) {//上传完成
                            dowmTipDlg.dismiss();
                            Toast.makeText(FaultUploadActivity.this, "数据上报成功！", Toast.LENGTH_LONG).show();
                            for (int j = 2; j < mMessage.size(); j++) {
                                // Cleans up each uploaded file. query_other_relation_image returns
                                // a count: zero deletes the local file and both database rows, and
                                // any other value deletes only the draft row.
                                if ("1".equals(mMessage.get(j).getState()) && "1".equals(mMessage.get(j).getIslast())) {
                                    File img2 = new File(mMessage.get(j).getPicturePath());
                                    int count = 1;//尝试删除部分上传图片
                                    if (save_id == null) {
                                        count = dbhelper.query_other_relation_image("", mMessage.get(j).getPicturePath());
                                    } else {
                                        count = dbhelper.query_other_relation_image(save_id, mMessage.get(j).getPicturePath());
                                    }
                                    System.out.println("count>>>>>>>>>>" + count);
                                    System.out.println("img2>>>>>>>>>>" + mMessage.get(j).getPicturePath());
                                    if (count == 0) {
                                        Files.deleteFile(img2);
                                        dbhelper.dbDelDraftFile(mMessage.get(j).getPicturePath());
                                        dbhelper.dbDelFile(mMessage.get(j).getPicturePath());
                                    } else {
                                        dbhelper.dbDelDraftFile(mMessage.get(j).getPicturePath());
                                    }
                                }
                            }
                            if (save_id != null && !"".equals(save_id)) {
                                dbhelper.deletepatrol_draft(save_id);
                            }
                            refresh = true;
                            dissCustomDialog();
                            finish();
                        } else {
                            // Sends the next entry. This works because saveToList appends a file's
                            // chunks contiguously and in offset order.
                            cutFileUploaddetail(mMessage.get(pos + 1).getExt(), mMessage.get(pos + 1).getPicturePath(),
                                    mMessage.get(pos + 1).getPicturename(), code, pos + 1, mMessage.get(pos + 1).getStartPos(), mMessage.get(pos + 1).getIslast(), mMessage.get(pos + 1).getSize());
                        }
                    }
                    break;
                case HTTP_TYPE_GET_UNIT_LIST_DATA:
                    // Closes the dialog opened by getUnitListData. On a failed reply the unit list
                    // keeps its earlier contents.
                    dissCustomDialog();
                    PubData data11 = (PubData) msg.obj;
                    if (data11 != null && "00".equals(data11.getCode())) {
                        mChooseUnitList = (List<Map<String, Object>>) data11.getData().get("LIST");
                    }
                    break;
            }
        }

    };

    /**
     * Starts at 1 and is only ever incremented, so each activity gets at most two interrupt
     * resumes.
     */
    private int Num = 1;//中断重传次数
    private String save_id;//上报草稿箱ID
    private int failueNum = 0;

    private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.voicesend")) {
                intent.getIntExtra("number", 1);
                intent.getStringExtra("msg");
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(voiceBroadcastReceiver);
    }

    /**
     * Keeps mMessage for onCreate when the system recreates the activity. A saved report downloads
     * its attachments into the list again there, so only a new report's list is kept.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if ("".equals(mPageID)) {
            // The cast holds because mMessage is always assigned an ArrayList in this class.
            outState.putParcelableArrayList("message", (ArrayList<Picture>) mMessage);
        }
    }


    /**
     * 获取指定类型中未上传的文件
     */
    public List<Picture> getFile(String type) {
        // Returns the final chunks of the given type that are still pending. That is one entry per
        // file not yet uploaded, plus the add tile, which also has islast "1" and state "0". For
        // example, after one photo of 3 chunks is queued, getFile("0") returns [add tile, third
        // chunk].
        List<Picture> temp = new ArrayList<>();
        for (int i = 0; i < mMessage.size(); i++) {
            if (type.equals(mMessage.get(i).getType())) {
                if ("1".equals(mMessage.get(i).getIslast()) && "0".equals(mMessage.get(i).getState())) {
                    temp.add(mMessage.get(i));
                }
            }
        }
        return temp;
    }


    /**
     * 事故单位选择
     * 方法说明：使用第三方库，显示列表框
     */
    private void onClickTypeChooser() {
        // Hides the keyboard so it does not cover the picker.
        hideKeyboard();
        List<String> typeList = new ArrayList<>();
        // Labels are added in list order, so the picked index maps straight back to the same row
        // of mChooseUnitList. Rows without a name show as empty labels.
        for (int i = 0; i < mChooseUnitList.size(); i++) {
            typeList.add(mChooseUnitList.get(i).get("DEPT_NAME") != null ? mChooseUnitList.get(i).get("DEPT_NAME").toString() : "");
        }
        // 非联动
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Ignores an index past the end of the list, which includes any selection made
                // from an empty list.
                if (options1 >= mChooseUnitList.size()) {
                    return;
                }
                // The button shows the name, and the ID is what gets submitted as QSGDW_ID.
                acbtnFaultChooserUnit.setText(mChooseUnitList.get(options1).get("DEPT_NAME").toString());
                mCurrentChooseUnit = mChooseUnitList.get(options1).get("ID").toString();
            }
        }).setTitleText("请选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(18)
                .isDialog(false)
                .setOutSideCancelable(true)
                .build();
        pvOptions.setPicker(typeList);
        pvOptions.show();
    }


    public void saveToList(String path, String name, String ext, String type, String time) {
        // Adds one Picture per chunk offset, and all of them share the path, name, type, ext and
        // size. Only the last one gets islast "1". For example, a 250,000-byte photo adds offsets
        // 0, 102400 and 204800, and the third is marked final. A null or empty offset array adds
        // nothing.
        long[] array = cutFileUploadNum(path);
        if (array != null && array.length > 0) {
            int length = array.length;

            for (int i = 0; i < length; i++) {
                Picture pic = new Picture();
                if (i == length - 1) {
                    pic.setPicturePath(path);
                    pic.setState("0");
                    pic.setType(type);
                    pic.setExt(ext);
                    pic.setStartPos(array[i]);
                    pic.setIslast("1");
                    // time is stored as the size and later sent as TIMES with each chunk.
                    pic.setSize(time);
                    if ("3gp".equals(ext)) {
                        pic.setPicturename(name);
                    } else {
                        pic.setPicturename(name);
                    }
                } else {
                    pic.setPicturePath(path);
                    pic.setState("0");
                    pic.setType(type);
                    pic.setExt(ext);
                    pic.setStartPos(array[i]);
                    pic.setIslast("0");
                    pic.setSize(time);
                    if ("3gp".equals(ext)) {
                        pic.setPicturename(name);
                    } else {
                        pic.setPicturename(name);
                    }
                }
                mMessage.add(pic);
            }
        }
    }


    /**
     * Splits a file into start offsets, one per slice the reader returns. The array has one slot
     * per 102400 bytes, rounded up, e.g. 250,000 bytes gives 3. On any exception null is returned.
     */
    public long[] cutFileUploadNum(String filePath) {
        long[] arrayStr = null;//各分片的起始位置
        FileAccessI fileAccessI = null;//创建随机访问管理器类对象
        try {
            fileAccessI = new FileAccessI(filePath, 0L);//初始化随机访问管理器类对象
            Long nStartPos = 0l;//定义初始截取字符串的开始地址
            Long length = fileAccessI.getFileLength();//获取文件的长度
            int mBufferSize = 1024 * 100;//每片大小
            int lens = (int) ((length + mBufferSize - 1) / mBufferSize);
            // An empty file gives lens 0, so the array is empty and saveToList queues nothing.
            arrayStr = new long[lens];
            long nStart = nStartPos;
            // The offset advances by the bytes getContent actually read, while the array size
            // assumes every read returns a full 102400-byte slice.
            for (int i = 0; nStart < length; i++) {
                arrayStr[i] = nStart;//获取每个剪切字符串片段的开始地址
                FileAccessI.Detail detail = fileAccessI.getContent(nStart);
                long nRead = detail.length;
                nStart += nRead;//将结束位置向前移动
            }
        } catch (Exception e) {//处理异常
            return null;
        }
        return arrayStr;
    }

    /**
     * 上传分片文件
     */
    public void cutFileUploaddetail(String fileType, String filePath, String vedioFileName, String id, int pos, long startpos, String islast, String times) {
        // Sends one chunk for queue entry pos. It reads the slice at startpos, base64-encodes it
        // into a request map and hands the map to upAttachment, whose reply drives the next step
        // in mDataHandler.
        FileAccessI fileAccessI = null;//创建随机访问管理器类对象
        try {
            fileAccessI = new FileAccessI(filePath, 0L);//初始化随机访问管理器类对象
            Long length = fileAccessI.getFileLength();//获取文件的长度
            long nStart = startpos;
            System.out.println("filePath》》》》》》》》》》》》》》" + filePath);
            System.out.println("islast》》》》》》》》》》》》》》" + islast);
            // When startpos is at or past the end of the file, nothing is sent and no reply is
            // posted, so the chain stops at this entry.
            if (nStart < length) {//起始位置小于文件长度时上传该片段
                //上传文件路径，年月日
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                int year = calendar.get(Calendar.YEAR);//获取年份
                // Calendar.MONTH is zero-based, so January puts 0 into the server path.
                int month = calendar.get(Calendar.MONTH);//获取月份
                int day = calendar.get(Calendar.DAY_OF_MONTH);//获取日
                Map<String, Object> resMap = new HashMap<String, Object>();//创建Map集合用来封装上传调用函数的参数
                String lastValidate = null;//设置最后片段标记
                FileAccessI.Detail detail = null;
                long nRead = 0;
                // Non-final chunks are read with getContent, and the chunk marked final is read
                // with getContent_last.
                if ("0".equals(islast)) {//读入剪切字符串的下一个片段
                    detail = fileAccessI.getContent(nStart);
                    nRead = detail.length;//获取上次字符串剪切片段的长度
                } else {//读入剪切字符串的最后一个片段
                    detail = fileAccessI.getContent_last(nStart);
                    nRead = detail.length;//获取上次字符串剪切片段的长度
                }
                // The whole-file MD5 is computed only for the chunk that reaches the end of the
                // file. Earlier chunks send MD5Str as null.
                if (nStart + nRead >= length) {//当字符串结束位置超过文件总长度的时候标记为最后一个剪切片段
                    resMap.put("islast", "1");//设置最后片段标记
                    File file1 = new File(filePath);//计算MD5的文件
                    lastValidate = MD5.getFileMD5String(file1);//保存MD5值
                    resMap.put("MD5Str", lastValidate);//保存MD5值到集合中
                } else {
                    resMap.put("islast", "0");//不是最后一个片段
                    resMap.put("MD5Str", lastValidate);
                }
                resMap.put("start", nStart);//被剪切片段的起始位置
                resMap.put("VEDIO", new String(Base64.encodeBase64(detail.b)));
                resMap.put("FileName", vedioFileName);
                resMap.put("ext", fileType);
                resMap.put("TIMES", times);
                String type = "";
                // OPTTYPE is 6 only for 3gp. mp4 and png both send 1.
                if ("3gp".equals(fileType)) {
                    type = "6";
                } else {
                    type = "1";
                }
                resMap.put("OPTTYPE", type);
                //上传文件到服务器的路劲
                String imagepath = "/images/attachment/" + year + "/" + month + "/" + day;
                resMap.put("path", imagepath);
                resMap.put("UPLOADID", id);
                resMap.put("sqlType", "sql");//sql
                resMap.put("sqlKey", "sql_upload_picorvideo_client");//sql
                // The map is serialized to JSON and sent as the request body.
                String xml = XmlUtil.obj2JSON(resMap);
                upAttachment(xml, pos);
            }
        } catch (Exception e) {//处理异常
            // Any exception, such as an unreadable file, is reported as a "99" reply for the same
            // pos, so it counts toward the three-failure limit.
            Message msg = mDataHandler.obtainMessage();
            msg.obj = "99";
            msg.what = HTTP_TYPE_POST_FILE_UPLOAD;
            msg.arg1 = pos;
            mDataHandler.sendMessage(msg);
        }
    }

    /**
     * 下载视频、图片
     */
    private void downFile(final String url, final String name, final String path, final int type) {
        // Runs on a new thread. It sends a GET for url, streams the body into Config.FILEPATH/name
        // in 2048-byte reads, and then posts back to the main thread to queue the file and refresh
        // the grids. The path argument is used only in the refresh message.
        new Thread() {
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                System.out.println(url);
                HttpResponse response = null;
                try {
                    response = client.execute(get);
                    // 获取数据返回实体
                    HttpEntity entity = response.getEntity();
                    long length = entity.getContentLength();
                    InputStream is = entity.getContent();
                    FileOutputStream fileOutputStream = null;
                    if (is != null) {
                        File destDir = new File(Config.FILEPATH);
                        // Creates the download folder on first use.
                        if (!destDir.exists()) {// 文件夹不存在就创建.
                            destDir.mkdirs();
                        }
                        File file = new File(Config.FILEPATH, name);// savepath
                        fileOutputStream = new FileOutputStream(file);
                        byte[] buf = new byte[2048];
                        int ch = -1;
                        int count = 0;
                        while ((ch = is.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, ch);
                            count += ch;
                        }
                    }
                    fileOutputStream.flush();
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    // Downloaded files are queued for upload like new ones. Each gets a random
                    // name and is split into chunks: photos as png type "0", videos as mp4 type
                    // "1". This runs on the main thread, which reads mMessage, before the refresh
                    // message is handled.
                    mRefreshAdapterHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (type == 1) {
                                saveToList(Config.FILEPATH + "/" + name, UUID.randomUUID().toString() + ".png", "png", "0", "0");
                            } else if (type == 6) {
                                saveToList(Config.FILEPATH + "/" + name, UUID.randomUUID().toString() + ".mp4", "mp4", "1", "0");
                            }
                        }
                    });
                    // Obtained from mDataHandler, but sendMessage on mRefreshAdapterHandler makes
                    // that handler the target. Because it is posted after the Runnable on the same
                    // handler, the file is already queued when the refresh runs; what carries 1
                    // for a photo or 6 for a video.
                    Message msg = mDataHandler.obtainMessage();
                    msg.obj = path;
                    msg.what = type;
                    mRefreshAdapterHandler.sendMessage(msg);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            ;
        }.start();

    }

    /**
     * 上报文件分片到服务器
     */
    public void upAttachment(final String xml, final int pos) {
        // Each chunk gets its own thread. The service reply, such as "99" or "04", comes back to
        // mDataHandler with what 2 and arg1 = pos, and the handler decides whether to retry,
        // resume or send the next chunk.
        new Thread() {

            public void run() {
                //掉接口数据类
                PubCommonServiceImpl pubCommonServiceImpl = new PubCommonServiceImpl();
                //调用接口方法
                String mess = pubCommonServiceImpl.updateInfoAttachment(xml);
                //创建一个新的消息
                Message msg = mDataHandler.obtainMessage();
                //将获取的参数封装到消息中
                msg.obj = mess;
                msg.what = HTTP_TYPE_POST_FILE_UPLOAD;
                msg.arg1 = pos;
                //发送消息
                mDataHandler.sendMessage(msg);
            }

            ;
        }.start();
    }

    private Handler mRefreshAdapterHandler = new Handler() {
        public void handleMessage(Message message) {
            String path = (String) message.obj;
            int type = message.what;
            // Refreshes the photo grid for type 1 and the video grid for type 6. Each loop returns
            // on its first pass, so it only checks that the list is non-empty and that path
            // contains Config.FILEPATH, which downFile always sends.
            if (type == 1) {
                for (int i = 0; i < FILELIST.size(); i++) {
                    if (path.contains(Config.FILEPATH)) {
                        picadapter.notifyDataSetChanged();
                        break;
                    }
                }
            } else if (type == 6) {
                for (int i = 0; i < SP_LIST.size(); i++) {
                    if (path.contains(Config.FILEPATH)) {
                        videoadapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

        }

        ;
    };

    /**
     * 将输入法收起
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        // Acts only when a view has focus, because the window token comes from that view.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void clearData() {

    }


    /**
     * 方法说明：适配音频视频
     */
    class VideoGridViewAdapter extends BaseAdapter {
        /**
         * Grid for video entries. getCount reloads pic from getFile("1") each time it is called,
         * and getView reads from that list by position.
         */
        private Holder holder = null;
        private Context context;
        private List<Picture> pic = null;

        public VideoGridViewAdapter(Context context) {
            this.context = context;


        }

        @Override
        public int getCount() {
            pic = getFile("1");
            return pic == null || pic.isEmpty() ? 0 : pic.size();
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {

            LayoutInflater inflater = null;
            holder = null;

            inflater = LayoutInflater.from(context);


            holder = new Holder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gridview_image_item_yh, null);

                holder.imageView = (ImageButton) convertView.findViewById(R.id.ItemImage);
                holder.video_play_image = (ImageView) convertView.findViewById(R.id.video_play_image);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final String isupload = pic.get(position).getIsupload();
            // A real file shows a thumbnail made from its path plus the play overlay. The add tile
            // (isupload "1") shows the video icon with no overlay.
            if ((!"1".equals(isupload))) {


                Bitmap bitmap_temp = ImageUtil.getVideoThumbnail2(pic.get(position).getPicturePath());
                if (bitmap_temp != null) {
                    holder.imageView.setImageBitmap(bitmap_temp);
                }
                holder.video_play_image.setVisibility(View.VISIBLE);
            } else {

                holder.video_play_image.setVisibility(View.GONE);

                holder.imageView.setImageResource(R.drawable.icon_vedio);
            }
            holder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // The add tile starts system video capture at low quality (EXTRA_VIDEO_QUALITY
                    // 0) with request code 1. Any other tile opens its file through OpenFile.
                    if ("1".equals(isupload)) {
                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                        startActivityForResult(intent, REQUEST_CODE_CHOOSE_PHOTO);
                    } else {
                        String path = pic.get(position).getPicturePath();
                        Intent intent = OpenFile.openFile(path);
                        startActivity(intent);
                    }
                }

            });

            return convertView;
        }

        private class Holder {

            ImageButton imageView;
            ImageView video_play_image;
        }
    }

    /**
     * 方法说明：适配图片
     */
    class PicGridViewAdapter extends BaseAdapter {
        private Holder holder = null;
        private Context context;
        private List<Picture> pic = null;

        public PicGridViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Grid for photo entries, reloaded from getFile("0") on every count, so position 0 is
            // the add tile.
            pic = getFile("0");
            return pic == null || pic.isEmpty() ? 0 : pic.size();
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            LayoutInflater inflater = null;
            holder = null;
            inflater = LayoutInflater.from(context);
            holder = new Holder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gridview_image_item, null);
                holder.imageView = (ImageButton) convertView.findViewById(R.id.ItemImage);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final String isupload = pic.get(position).getIsupload();
            if (!"1".equals(isupload)) {
                String imagePath = pic.get(position).getPicturePath();
                // An empty path leaves the image that the recycled view already showed.
                if (imagePath == null || "".equals(imagePath)) {

                } else {
                    Drawable drawable = new BitmapDrawable(ImageUtil.roundCorners(ImageUtil.getbitmap(FaultUploadActivity.this, imagePath), 5));
                    holder.imageView.setImageDrawable(drawable);
                }

            } else {
                holder.imageView.setImageResource(R.drawable.icon_camera);
            }
            holder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The add tile opens Take_Photo_Activity with the current selection, and its
                    // result comes back as request code 0.
                    if ("1".equals(isupload)) {
                        Intent i = new Intent();
                        i.setClass(FaultUploadActivity.this, Take_Photo_Activity.class);
                        i.putExtra("list", (Serializable) temp_list);
                        startActivityForResult(i, 0);
                    } else {
                        List<Map<String, Object>> map = new ArrayList<Map<String, Object>>();
                        // Builds the viewer list from index 1, so the add tile at index 0 is
                        // skipped, and position - 1 gives the same tile's index in that list. For
                        // example, tapping grid position 2 opens viewer item 1.
                        for (int i = 1; i < pic.size(); i++) {
                            String type = pic.get(i).getIsupload();
                            if (!"1".equals(type)) {
                                Map<String, Object> data = new HashMap<String, Object>();
                                data.put("url", pic.get(i).getPicturePath());
                                map.add(data);
                            }
                        }
                        Intent i = new Intent();
                        i.setClass(FaultUploadActivity.this, ImagePhotoViewActivity.class);
                        i.putExtra("data", (Serializable) map);
                        i.putExtra("path", Config.FILEPATH);
                        i.putExtra("postion", position - 1);
                        startActivity(i);
                    }
                }


            });
            return convertView;
        }

        private class Holder {
            ImageButton imageView;
        }
    }


    /**
     * Used as the request code for video capture from the video grid.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result leaves the queue and grids unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0:
                String take_path = "";
                if (data.getStringExtra("take_path") == null) {
                    take_path = "";
                } else {
                    take_path = data.getStringExtra("take_path");
                }
                // A single take_path adds one photo. Otherwise the returned list replaces the
                // previous selection.
                if (!"".equals(take_path)) {
                    saveToList(take_path, UUID.randomUUID().toString() + ".png", "png", "0", "0");
                } else {
                    // Removes every chunk entry whose path was in the old selection before the new
                    // list is read, so photos that are picked again are not queued twice.
                    for (int i = 0; i < temp_list.size(); i++) {
                        String path_i;
                        if (temp_list.get(i).get("path") == null) {
                            path_i = "";
                        } else {
                            path_i = (String) temp_list.get(i).get("path");
                        }
                        for (Iterator<Picture> iter = mMessage.iterator();
                             iter.hasNext(); ) {
                            Picture pic = iter.next();
                            String path = "";
                            if (pic.getPicturePath() == null) {
                                path = "";
                            } else {
                                path = pic.getPicturePath();
                            }
                            if (path_i.equals(path)) {
                                iter.remove();
                            }
                        }
                    }
                    // A missing list becomes empty, which leaves only the removals.
                    temp_list = (List<Map<String, Object>>) data.getSerializableExtra("list");
                    if (temp_list == null) {
                        temp_list = new ArrayList<Map<String, Object>>();
                    }
                    System.out.println("temp_list.size()>>>>" + temp_list.size());
                    if (temp_list != null && temp_list.size() > 0) {
                        for (int i = 0; i < temp_list.size(); i++) {
                            String path = "";
                            if (temp_list.get(i).get("path") == null) {
                                path = "";
                            } else {
                                path = (String) temp_list.get(i).get("path");
                            }
                            saveToList(path, UUID.randomUUID().toString() + ".png", "png", "0", "0");
                        }
                    }
                }
                picadapter.notifyDataSetChanged();
                break;
            case REQUEST_CODE_CHOOSE_PHOTO:
                // Resolves the content URI to a file path through the _data column and queues it
                // as a 3gp video of type "1". Only the first row is read, and an empty cursor adds
                // nothing.
                Uri uriVideo = data.getData();
                Cursor cursor = this.getContentResolver().query(uriVideo, null, null, null, null);
                if (cursor.moveToNext()) {
                    String strVideoPath = cursor.getString(cursor.getColumnIndex("_data"));
                    saveToList(strVideoPath, UUID.randomUUID().toString() + ".3gp", "3gp", "1", "0");
                    videoadapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }
}
