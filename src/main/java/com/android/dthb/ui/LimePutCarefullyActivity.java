/*
 * Records an emergency lime placement: the user picks a placement unit, enters a place, an amount
 * and a remark, attaches photos and submits. initData loads the unit list through the common
 * service, and message 0 on mHandler fills the drop-down whose rows set mPoint_id. upLoadData
 * checks the fields and sends the insert procedure as message 1. On success the unit list is
 * reloaded; if there are photos and an OBJECT_ID came back, the photo paths go to
 * commitDocumentData, otherwise the form is cleared. Voice input goes by broadcast to ItaService
 * and back, tagged with number 116, while photos move through the nine-photo grid and picker
 * activities into mZipPicFromLocal.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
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
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 石灰应急投放
 */

public class LimePutCarefullyActivity extends CommonActivity implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate {

    private RelativeLayout rv_use_unit;                             //投放单位控件
    private TextView mTextPutUnit;                                  //投放单位文本
    private EditText mTextPutLocation;                              //投放地点
    private EditText mEditTextPutAll;                               //投放量
    private EditText mProblem_Edit;                                 //问题输入框
    private ImageView mProblem_image;                               //语音输入图标
    private ImageView company1_arrow_image;                         //箭头图标
    private TextView title_text;                                    //标题
    private Button btn_next;                                        //跳转记录按钮
    private Button mBtn_back;                                       //返回按钮
    private Button btn_upload;                                      //上传按钮
    private MyListViewForScorllView listview_unit;                  //投放单位listview


    private BGASortableNinePhotoLayout mPhotosSnpl;//照片框


    /**
     * Request codes that onActivityResult uses to tell a picker result from a preview result.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;//选择相册图片
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;//预览相册图片


    private CommonUpLoadDocUtil mUpLoadDocUtil;                     //上传文档工具类
    private DatabaseHelper mDatabaseHelper;
    /**
     * Empty until a row is tapped; upLoadData refuses to submit while it is empty, and clearData
     * resets it to null.
     */
    private String mPoint_id;                                       //投放单位id
    private String mUserId;                                         // 用户Id
    /**
     * Photo paths to upload once the record is saved; onActivityResult reassigns it from the
     * grid's data and mHandler case 1 reads it.
     */
    private ArrayList<String> mZipPicFromLocal = new ArrayList<>();
    /**
     * Passed to commitDocumentData together with the photo paths; nothing in this class adds to
     * it.
     */
    private List<Picture> listPicture = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_limeput_carefully;
    }

    @Override
    protected void initView() {
        mTextPutUnit = (TextView) bindViewId(R.id.text_put_unit);
        mTextPutLocation = (EditText) bindViewId(R.id.text_put_location);
        mEditTextPutAll = (EditText) bindViewId(R.id.ed_put_all);
        rv_use_unit = (RelativeLayout) bindViewId(R.id.rv_use_unit);
        btn_next = (Button) bindViewId(R.id.btn_next);
        btn_next.setVisibility(View.VISIBLE);
        btn_next.setText("记录");
        mBtn_back = (Button) bindViewId(R.id.btn_back);
        mProblem_image = (ImageView) bindViewId(R.id.problem_image);
        mProblem_Edit = (EditText) bindViewId(R.id.problem_edit);
        company1_arrow_image = (ImageView) bindViewId(R.id.company1_arrow_image);
        btn_upload = (Button) bindViewId(R.id.btn_upload);
        title_text = (TextView) bindViewId(R.id.title_text);
        listview_unit = (MyListViewForScorllView) bindViewId(R.id.listview_unit);
        title_text.setText("石灰应急投放");
        btn_next.setOnClickListener(this);
        mBtn_back.setOnClickListener(this);
        mProblem_image.setOnClickListener(this);
        rv_use_unit.setOnClickListener(this);
        btn_upload.setOnClickListener(this);
        // The recognition service is started and the voicesend receiver registered here; onDestroy
        // stops and unregisters both, so the two places must stay paired.
        Intent i = new Intent(this, ItaService.class);
        startService(i);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.voicesend");
        registerReceiver(voiceBroadcastReceiver, intentFilter);
        mPhotosSnpl = (BGASortableNinePhotoLayout) bindViewId(R.id.snpl_moment_add_photos);

        mPhotosSnpl = (BGASortableNinePhotoLayout) findViewById(R.id.snpl_moment_add_photos);
        // Caps the photo grid at 12; choicePhotoWrapper works out the picker's limit from this
        // cap.
        mPhotosSnpl.setMaxItemCount(12);
        mPhotosSnpl.setEditable(true); // 设置图片可编辑
        mPhotosSnpl.setSortable(true); // 设置图片可拖拽排序
        mPhotosSnpl.setPlusEnable(true); // 设置显示➕图片按钮
        mPhotosSnpl.setDelegate(this);
    }


    @Override
    protected void initData() {
        mDatabaseHelper = new DatabaseHelper(this);
        mUserId = mDatabaseHelper.getUserInfo().getUserId(); // 获取本地保存的用户Id
        if (mUpLoadDocUtil == null)
            mUpLoadDocUtil = CommonUpLoadDocUtil.getInstance(mRootHandler, this);
        LoadDepartmentData();
    }


    /**
     * 加载投放单位数据
     */
    private void LoadDepartmentData() {
        // The loading dialog is closed in mHandler case 0.
        showCustomDialog();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("sqlType", "proc");
        map.put("sqlKey", "DTHB_LIME_EMERGENCY_PKS.GET_LIME_EMERGENCY_DEPT");
        PubCommonServiceImpl pub = new PubCommonServiceImpl();
        // The reply comes back as msg.what 0.
        pub.loadData(map, mHandler, 0);

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            PubData data;
            switch (msg.what) {
                case 0://获取部门数据
                    dissCustomDialog();
                    data = (PubData) msg.obj;
                    // A null message object or a code other than "00" is reported as a network
                    // failure.
                    if (data != null && "00".equals(data.getCode())) {
                        List<Map<String, Object>> list = (List<Map<String, Object>>) data.getData().get("LIST");
                        // An empty list shows a toast and leaves the drop-down as it was.
                        if (list.size() == 0) {
                            showToast("没有数据");
                            break;
                        }
                        printToList(list);
                    } else {
                        showToast("网络异常，获取投放单位信息失败！");
                    }
                    break;
                case 1://录入信息
                    dissCustomDialog();
                    data = (PubData) msg.obj;
                    if (data != null && "00".equals(data.getCode())) {
                        showToast("上报成功!");
                        // Reloading the units opens the loading dialog again, and the next case 0
                        // closes it.
                        LoadDepartmentData();
                        String object_id = (String) data.getData().get("OBJECT_ID");
                        // Photos are committed only when local paths exist and the server returned
                        // a non-empty OBJECT_ID to attach them to; in that branch the form is not
                        // cleared here.
                        if (mZipPicFromLocal.size() > 0 && !TextUtils.isEmpty(object_id)) {
                            commitDocumentData(mUpLoadDocUtil, mZipPicFromLocal, object_id, listPicture, mDatabaseHelper);
                        } else {
                            clearData(); // 清空数据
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
    protected void clearData() {
        mProblem_Edit.setText("");
        mEditTextPutAll.setText("");
        mTextPutLocation.setText("");
        mTextPutUnit.setText("");
        // Clearing the id forces a new unit choice, because upLoadData rejects an empty mPoint_id.
        mPoint_id = null;
        // The photo list and grid are emptied only when paths were recorded.
        if (mZipPicFromLocal != null && mZipPicFromLocal.size() > 0) {
            mZipPicFromLocal.clear();
            mPhotosSnpl.removeAllViews();
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back://返回主页面
                finish();
                break;
            case R.id.btn_next://跳转投放记录页面
                startActivity(new Intent(LimePutCarefullyActivity.this, LimePutCarefullyHistoryActivity.class));
                break;
            case R.id.btn_upload://上传数据
                upLoadData();
                break;
            case R.id.problem_image://语音输入
                Intent intent = new Intent();
                intent.setAction("action.voiceReceive");
                // 116 tags this request; the receiver appends text only when the reply carries the
                // same number.
                intent.putExtra("number", 116);
                sendBroadcast(intent);
                break;
            case R.id.rv_use_unit://选择部门
                if (listview_unit.getVisibility() == View.VISIBLE) {
                    listview_unit.setVisibility(View.GONE);
                    company1_arrow_image.setImageResource(R.drawable.icon_arrow_down);
                } else {
                    listview_unit.setVisibility(View.VISIBLE);
                    company1_arrow_image.setImageResource(R.drawable.icon_arrow_up);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 上报整条信息
     */
    private void upLoadData() {
        // The checks run in order: unit, place, amount. The first missing one shows its toast and
        // nothing is sent; the remark may be empty.
        if (TextUtils.isEmpty(mPoint_id)) {
            showToast("请选择投放单位!");
            return;
        }
        if (TextUtils.isEmpty(mTextPutLocation.getText().toString().trim())) {
            showToast("请输入投放地点!");
            return;
        }
        if (TextUtils.isEmpty(mEditTextPutAll.getText().toString().trim())) {
            showToast("请输入量!");
            return;
        }
        showCustomDialog();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("QUSER_ID", mUserId);
        map.put("QIN_DEPT_ID", mPoint_id);
        map.put("QPOINT_NAME", mTextPutLocation.getText().toString().trim());
        map.put("QNUM", mEditTextPutAll.getText().toString().trim());
        map.put("QREMARK", mProblem_Edit.getText().toString().trim());
        map.put("sqlType", "proc");
        map.put("sqlKey", "DTHB_LIME_EMERGENCY_PKS.INSERT_LIME_EMERGENCY");
        PubCommonServiceImpl pub = new PubCommonServiceImpl();
        // msg.what 1 routes the reply to the insert-result case in mHandler.
        pub.loadData(map, mHandler, 1);
    }

    /**
     * 展示投放单位列表
     */

    private void printToList(final List<Map<String, Object>> mMapList) {

        // The adapter shows the DEPT_NAME column of each row.
        final CommonDrapDownStringAdapter adapterCode = new CommonDrapDownStringAdapter(this, mMapList, "0", "DEPT_NAME");
        listview_unit.setAdapter(adapterCode);
        listview_unit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap copies the row's DEPT_NAME into the label and its ID into mPoint_id, then
                // collapses the list and resets the arrow.
                mTextPutUnit.setText((String) mMapList.get(position).get("DEPT_NAME"));
                mPoint_id = (String) mMapList.get(position).get("ID");
                listview_unit.setVisibility(View.GONE);
                company1_arrow_image.setImageResource(R.drawable.icon_arrow_down);
            }
        });

    }


    /**
     * 点击添加图片
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // Opens the photo picker with the room left in the grid.
        choicePhotoWrapper();
    }

    /**
     * 删除图片
     */
    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Removes the tapped photo from the grid by its position.
        mPhotosSnpl.removeItem(position);
    }

    /**
     * 预览图片
     */
    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // The grid's current paths are passed as both the full and the selected sets, and the
        // preview opens at the tapped position; its result returns under
        // REQUEST_CODE_PHOTO_PREVIEW.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, mPhotosSnpl.getMaxItemCount(), models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
    }


    /**
     * 语音听写监听器
     */
    private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.voicesend")) {
                // A missing number defaults to 1, which matches no case, so that message is
                // ignored.
                int flag = intent.getIntExtra("number", 1);
                String msg = intent.getStringExtra("msg");  //识别出的文字
                switch (flag) {
                    case 116:
                        // Recognised text is appended to what is already typed, so repeated
                        // dictations add up.
                        mProblem_Edit.setText(mProblem_Edit.getText().toString() + msg);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 界面销毁时，关闭识别服务
     */
    @Override
    protected void onDestroy() {
        // Stops the service and unregisters the receiver that initView set up.
        super.onDestroy();
        Intent i = new Intent(this, ItaService.class);
        stopService(i);
        unregisterReceiver(voiceBroadcastReceiver);
    }

    /***
     * 选择照片
     */
    private void choicePhotoWrapper() {
        // 拍照目录位于 sd 卡根目录下
        File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "DTHB_DIR");

        // The picker may add only the room left in the grid: with the cap of 12 and 5 photos
        // shown, it allows 7 more.
        Intent photoPickerIntent = BGAPhotoPickerActivity.newIntent(this, takePhotoDir, mPhotosSnpl.getMaxItemCount() - mPhotosSnpl.getItemCount(), null, false);
        startActivityForResult(photoPickerIntent, REQUEST_CODE_CHOOSE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picked images are appended only on RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            mPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));
        } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
            mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        }
        // After any activity result the upload list is taken from the grid, so it follows
        // additions, reordering and removals made in the preview.
        ArrayList<String> Pic = mPhotosSnpl.getData();
        mZipPicFromLocal = Pic;
    }
}
