/*
 * Lets the user report how much lime actually arrived at a use point. On start it loads the user's
 * point list through one stored procedure and shows it as a drop-down; picking a row fills the
 * form and sets mPoint_id and mQdate. Submitting sends the amount and remark through a second
 * procedure, and mHandler tells the two replies apart by message codes 0 and 1. After a successful
 * submit it reloads the list and hands any gridded photos to commitDocumentData when the reply
 * carries an OBJECT_ID; otherwise it clears the form. A broadcast pair tagged 116 appends returned
 * text to the remark field.
 */
package com.android.dthb.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.CommonDrapDownStringAdapter;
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
 * Description：石灰实到填报 <br>
 */
public class LimeGetActivity extends CommonActivity implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate {
    private TextView title_text;
    private TextView tv_month_get;
    private TextView tv_month_plan;
    private TextView text_put_unit;

    private Button mBtn_back;
    private Button btn_next;
    private Button btn_upload;

    private ImageView mProblem_image;
    private ImageView company1_arrow_image;
    /**
     * Read from the stored user info in initData and sent with every query and submit.
     */
    private String mUserId, mCompId;
    /**
     * ID of the point picked in the drop-down; it stays null until a row is chosen, and upLoadData
     * refuses to submit without it.
     */
    private String mPoint_id;
    /**
     * QDATE of the picked row, sent with the submit. The title code reads the month from
     * characters 4–5 and the day from 6–7.
     */
    private String mQdate;

    private EditText mProblem_Edit;
    private EditText ed_get;

    private MyListViewForScorllView listview_unit;
    /**
     * Rows from the point-list query, replaced on each successful reply; the item listener indexes
     * into this field by click position.
     */
    private List<Map<String, Object>> mMapList = new ArrayList<>();

    private RelativeLayout rv_use_unit;

    private DatabaseHelper mDatabaseHelper;
    private CommonUpLoadDocUtil mUpLoadDocUtil;
    /**
     * Photo paths from the grid, reset after every picker or preview result and passed to
     * commitDocumentData after a successful submit.
     */
    private ArrayList<String> mZipPicFromLocal = new ArrayList<>();
    private List<Picture> listPicture = new ArrayList<>();
    private BGASortableNinePhotoLayout mPhotosSnpl;
    /**
     * Request codes that onActivityResult uses to tell a picker result from a preview result.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_limeput_get;
    }

    @Override
    protected void initView() {
        rv_use_unit = (RelativeLayout) bindViewId(R.id.rv_use_unit);
        btn_next = (Button) bindViewId(R.id.btn_next);
        btn_next.setVisibility(View.VISIBLE);
        btn_next.setText("记录");
        mBtn_back = (Button) bindViewId(R.id.btn_back);
        mProblem_image = (ImageView) bindViewId(R.id.problem_image);
        mProblem_Edit = (EditText) bindViewId(R.id.problem_edit);

        title_text = (TextView) bindViewId(R.id.title_text);
        title_text.setText("石灰实到填报");
        ed_get = (EditText) bindViewId(R.id.ed_get);
        tv_month_get = (TextView) bindViewId(R.id.tv_month_get);
        tv_month_plan = (TextView) bindViewId(R.id.tv_month_plan);
        listview_unit = (MyListViewForScorllView) bindViewId(R.id.listview_unit);
        btn_upload = (Button) bindViewId(R.id.btn_upload);
        text_put_unit = (TextView) bindViewId(R.id.text_put_unit);
        company1_arrow_image = (ImageView) bindViewId(R.id.company1_arrow_image);

        btn_next.setOnClickListener(this);
        mBtn_back.setOnClickListener(this);
        mProblem_image.setOnClickListener(this);
        rv_use_unit.setOnClickListener(this);
        btn_upload.setOnClickListener(this);
        // ItaService is started and the receiver registered here; onDestroy stops and unregisters
        // both, so the two places must stay paired.
        Intent i = new Intent(this, ItaService.class);
        startService(i);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.voicesend");
        registerReceiver(voiceBroadcastReceiver, intentFilter);

        mPhotosSnpl = (BGASortableNinePhotoLayout) bindViewId(R.id.snpl_moment_add_photos);
        mPhotosSnpl = (BGASortableNinePhotoLayout) findViewById(R.id.snpl_moment_add_photos);
        // Caps the grid at nine photos; choicePhotoWrapper asks the picker only for the slots
        // still free.
        mPhotosSnpl.setMaxItemCount(9);
        mPhotosSnpl.setEditable(true);//可编辑
        mPhotosSnpl.setSortable(true);//是否可拖拽排序
        mPhotosSnpl.setPlusEnable(true);//是否显示加号
        mPhotosSnpl.setDelegate(this);
    }

    @Override
    protected void initData() {
        mDatabaseHelper = new DatabaseHelper(this);
        // User and company IDs must be set before getLimeLocationInfo runs, because the first
        // query sends them.
        mUserId = mDatabaseHelper.getUserInfo().getUserId();
        mCompId = mDatabaseHelper.getUserInfo().getCompId();
        // The upload helper is built only when not yet set, bound to mRootHandler and this
        // activity.
        if (null == mUpLoadDocUtil) {
            mUpLoadDocUtil = CommonUpLoadDocUtil.getInstance(mRootHandler, this);
        }
        getLimeLocationInfo();
    }

    /**
     * 查询石灰使用单位列表
     */
    private void getLimeLocationInfo() {
        // The dialog opened here is closed in mHandler's case 0 whether the reply succeeds or
        // fails.
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QUSER_ID", mUserId);
        resMap.put("QCOM_ID", mCompId);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_LIME_ARRIVAL_PKS.GET_LIME_ARRIVAL_POINT_LIST");
        // Code 0 routes the reply to the list branch of mHandler.
        new PubCommonServiceImpl().loadData(resMap, mHandler, 0);
    }

    /**
     * 展示使用单位下拉列表数据
     */
    private void printTolList_Location() {
        // Only called after mHandler has checked that the list is non-empty, so row 0 exists. A
        // QDATE whose characters 4–7 are 0315 gives the title 03月15日石灰实到填报.
        String qdate = (String) mMapList.get(0).get("QDATE");
        title_text.setText(qdate.substring(4, 6) + "月" + qdate.substring(6, 8) + "日" + "石灰实到填报");
        // Each drop-down row shows the QNAME field of its map.
        CommonDrapDownStringAdapter adapterCode = new CommonDrapDownStringAdapter(this, mMapList, "0", "QNAME");
        listview_unit.setAdapter(adapterCode);
        listview_unit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // QMONTH_NUM is cast to Double, while MONTH_PLAN, QNAME, ID and QDATE are cast to
                // String, so the reply rows must carry those types.
                tv_month_get.setText(String.valueOf((Double) mMapList.get(position).get("QMONTH_NUM")));
                tv_month_plan.setText((String) mMapList.get(position).get("MONTH_PLAN"));
                text_put_unit.setText((String) mMapList.get(position).get("QNAME"));
                mPoint_id = (String) mMapList.get(position).get("ID");
                mQdate = (String) mMapList.get(position).get("QDATE");
                title_text.setText(mQdate.substring(4, 6) + "月" + mQdate.substring(6, 8) + "日" + "石灰实到填报");
                // A QFLAG of "1" labels the button 修改; any other value labels it 上报. Both branches
                // prefill the amount from QVALUE, or with an empty string when QVALUE is null.
                if (mMapList.get(position).get("QFLAG").equals("1")) {
                    String num;
                    btn_upload.setText("修改");
                    if (mMapList.get(position).get("QVALUE") == null) {
                        num = "";
                    } else {
                        num = String.valueOf(mMapList.get(position).get("QVALUE"));
                    }
                    ed_get.setText(num);
                } else {
                    String num;
                    btn_upload.setText("上报");
                    if (mMapList.get(position).get("QVALUE") == null) {
                        num = "";
                    } else {
                        num = String.valueOf(mMapList.get(position).get("QVALUE"));
                    }
                    ed_get.setText(num);
                }
                // Choosing a row also collapses the list and resets the arrow, matching the toggle
                // in onClick.
                listview_unit.setVisibility(View.GONE);
                company1_arrow_image.setImageResource(R.drawable.icon_arrow_down);
            }
        });
    }

    @Override
    protected void clearData() {
        tv_month_get.setText("");
        tv_month_plan.setText("");
        text_put_unit.setText("");
        ed_get.setText("");
        mProblem_Edit.setText("");
        title_text.setText("石灰实到填报");
        // The photo list and the grid views are cleared only when at least one path is held.
        if (null != mZipPicFromLocal && mZipPicFromLocal.size() > 0) {
            mZipPicFromLocal.clear();
            mPhotosSnpl.removeAllViews();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_next:
                startActivity(new Intent(LimeGetActivity.this, LimeGetHistoryActivity.class));
                break;
            case R.id.btn_upload:
                upLoadData();
                break;
            case R.id.problem_image:
                // 问题描述语音输入
                Intent intent = new Intent();
                // The tag 116 must match the check in voiceBroadcastReceiver, which only appends
                // replies carrying the same number.
                intent.setAction("action.voiceReceive");
                intent.putExtra("number", 116);
                sendBroadcast(intent);
                break;
            case R.id.rv_use_unit:
                // Tapping the unit row toggles the drop-down and swaps the arrow icon to match.
                if (listview_unit.getVisibility() == View.VISIBLE) {
                    listview_unit.setVisibility(View.GONE);
                    company1_arrow_image.setImageResource(R.drawable.icon_arrow_down);
                } else {
                    listview_unit.setVisibility(View.VISIBLE);
                    company1_arrow_image.setImageResource(R.drawable.icon_arrow_up);
                }
                break;
        }
    }

    /**
     * 上报的数据
     */
    private void upLoadData() {
        // Both checks return before any dialog or request: a point must be picked, and the trimmed
        // amount must be non-empty.
        if (TextUtils.isEmpty(mPoint_id)) {
            showToast("请选择使用单位!");
            return;
        }
        if (TextUtils.isEmpty(ed_get.getText().toString().trim())) {
            showToast("请输入实到量!");
            return;
        }
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QUSER_ID", mUserId);
        resMap.put("QCOM_ID", mCompId);
        resMap.put("QPOINT_ID", mPoint_id);
        // The amount is sent as trimmed text and is not parsed as a number here.
        resMap.put("QVALUE", ed_get.getText().toString().trim());
        resMap.put("QDATE", mQdate);
        resMap.put("QREMARK", mProblem_Edit.getText().toString().trim());
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_LIME_ARRIVAL_PKS.INSERT_LIME_ARRIVAL");
        // Code 1 routes the reply to the submit branch of mHandler.
        new PubCommonServiceImpl().loadData(resMap, mHandler, 1);
    }

    /**
     * Handles both replies on the thread that created the activity. A code of "00" means success;
     * a null reply or any other code shows a failure toast.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dissCustomDialog();
                    PubData data = (PubData) msg.obj;
                    if (data != null && "00".equals(data.getCode())) {
                        // An empty LIST returns early with a toast, so printTolList_Location never
                        // reads row 0 of an empty list.
                        mMapList = (List<Map<String, Object>>) data.getData().get("LIST");
                        if (mMapList.size() == 0) {
                            showToast("使用单位信息为空!");
                            return;
                        }
                        printTolList_Location();
                    } else {
                        showToast("网络异常，获取单位信息失败");
                    }
                    break;
                case 1:
                    dissCustomDialog();
                    PubData isSuccess = (PubData) msg.obj;
                    if (isSuccess != null && "00".equals(isSuccess.getCode())) {
                        showToast("上报成功!");
                        //2.刷新下拉
                        getLimeLocationInfo();
                        //4.上传附件
                        String OBJECT_ID = (String) isSuccess.getData().get("OBJECT_ID");
                        // Photos are uploaded only when some are held and the reply has a
                        // non-empty OBJECT_ID; in every other case the form is cleared at once.
                        if (mZipPicFromLocal.size() > 0 && !TextUtils.isEmpty(OBJECT_ID)) {
                            commitDocumentData(mUpLoadDocUtil, mZipPicFromLocal, OBJECT_ID, listPicture, mDatabaseHelper);
                        } else {
                            clearData();
                        }
                    } else {
                        showToast("上报失败！");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Removes the tapped photo from the grid.
        mPhotosSnpl.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Opens the preview on the tapped photo, passing the grid's list both as all photos and as
        // the selected ones. The result comes back under REQUEST_CODE_PHOTO_PREVIEW.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, mPhotosSnpl.getMaxItemCount(), models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);

    }

    private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a tag of 116 appends the message to the remark. Any other tag is ignored, and a
            // missing tag defaults to 1, so it is ignored too.
            if (intent.getAction().equals("action.voicesend")) {
                int flag = intent.getIntExtra("number", 1);
                String msg = intent.getStringExtra("msg");
                if (flag == 116) {
                    mProblem_Edit.setText(mProblem_Edit.getText().toString() + msg);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Undoes the service start and receiver registration made in initView.
        super.onDestroy();
        Intent i = new Intent(this, ItaService.class);
        stopService(i);
        unregisterReceiver(voiceBroadcastReceiver);
    }

    private void choicePhotoWrapper() {
        // 拍照后照片的存放目录
        File takePhotoDir = new File(Config.FILEPATH);

        // Photos taken with the camera go to Config.FILEPATH. The picker allows only the free
        // slots: with 9 allowed and 4 in the grid, up to 5 can be picked.
        startActivityForResult(BGAPhotoPickerActivity.newIntent(this, takePhotoDir, mPhotosSnpl.getMaxItemCount() - mPhotosSnpl.getItemCount(), null, false), REQUEST_CODE_CHOOSE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A picked batch is appended to the grid, while a preview result replaces the grid's whole
        // list.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            mPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));
        } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
            mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        }
        // mZipPicFromLocal is reset from the grid after every activity result, whatever the result
        // code.
        ArrayList<String> picList = mPhotosSnpl.getData();
        mZipPicFromLocal = picList;

    }
}
