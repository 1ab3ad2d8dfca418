/*
 * Records one equipment inspection: it loads the equipment list, lets the user pick one item,
 * write notes, attach photos and report the item as normal. Both server requests go through
 * `PubCommonServiceImpl.loadData` with the same `handler`, and the third argument becomes
 * `msg.what`. Code 0 fills the list and code 2 handles the report result. `initData` starts
 * `ItaService` and registers the voice receiver, and `onDestroy` stops and unregisters them, so
 * the two must stay paired. Voice text arrives by broadcast and is appended to the notes field.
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
import com.android.dthb.adapter.OptionAdapter;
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
 * 设备巡检
 */
public class EquipmentPatrolActivity extends CommonActivity implements
        View.OnClickListener, BGASortableNinePhotoLayout.Delegate {

    private Button back;
    private EditText content_edit;
    private RelativeLayout risk_layout;
    private ImageView content_image;

    private MyListViewForScorllView listview_risk; // 风险点

    private Button normal_btn; // 设备正常按钮

    private Button unnormal_btn; // 设备异常按钮
    private TextView risk_text;
    /**
     * Taken from the chosen item's XJ_TYPE and sent as QTYPE_ID; it stays null until an item is
     * selected.
     */
    private String xj_type; //巡检类型
    /**
     * Taken from the chosen item's QID; the normal button refuses to upload while this is null or
     * empty.
     */
    private String equipment_id; // 选择的设备id
    private TextView title_tv;
    private Button btn_next;

    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;
    private BGASortableNinePhotoLayout mPhotosSnpl;
    private CommonUpLoadDocUtil mMyLoadPicUtil = null;
    /**
     * Photo paths sent after a successful report; after each picker or preview result it is
     * replaced by the layout's current data, and `clearData` empties it.
     */
    private ArrayList<String> mZipPicFromLocal = new ArrayList<>();
    private DatabaseHelper mDbHelper;
    private List<Map<String, Object>> mList_Equipment = new ArrayList<>();
    /**
     * Passed to `commitDocumentData` together with the photo paths, and emptied by `clearData`.
     */
    private List<Picture> message = new ArrayList<>();

    /**
     * Runs the results posted by `loadData`; `msg.what` matches the code given to each request,
     * and every case first closes the dialog opened before the request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    dissCustomDialog();
                    PubData mPubData = (PubData) msg.obj;

                    // Needs code "00" and a non-empty data map; any other reply shows the network
                    // error toast.
                    if (mPubData.getCode().equals("00") && mPubData.getData().size() > 0) {
                        mList_Equipment = (List<Map<String, Object>>) mPubData.getData().get("EQUIPMENT_LIST");
                        // An empty list leaves `equipment_id` null, so the normal button keeps
                        // asking for a selection.
                        if (mList_Equipment.size() > 0) {
                            printToList_Equipment();
                        }
                    } else {
                        showToast("网络异常,获取巡检风险点失败！");
                    }
                    break;
                case 2:
                    dissCustomDialog();
                    PubData pubData = (PubData) msg.obj;
                    // 接口返回成功且数据的集合>0
                    if (pubData.getCode().equals("00")
                            && pubData.getData().size() > 0) {

                        String mProjectid = (String) pubData.getData().get(
                                "PROJECTID");

                        // A missing PROJECTID is reported as a failure, and the form keeps its
                        // input.
                        showToast(mProjectid == null ? "上报失败" : "上报成功!");

                        // Example: PROJECTID "P1" with two photos sends them through
                        // `commitDocumentData` and leaves the form as is; "P1" with no photos
                        // clears the form; an empty string shows success and clears the form
                        // without sending photos.
                        if (!TextUtils.isEmpty(mProjectid)
                                && mZipPicFromLocal.size() > 0) {
                            commitDocumentData(mMyLoadPicUtil,
                                    mZipPicFromLocal, mProjectid, message, mDbHelper);
                        } else if (mProjectid != null) {
                            clearData();
                        }
                    } else {
                        showToast("网络异常，图片上传失败！");
                    }
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.equipmentpatrol;
    }

    @Override
    protected void initView() {
        title_tv = (TextView) bindViewId(R.id.title_text);
        title_tv.setText(R.string.equipment_checkout);
        back = (Button) bindViewId(R.id.btn_back);
        btn_next = (Button) bindViewId(R.id.btn_next);
        btn_next.setText("记录");
        btn_next.setVisibility(View.INVISIBLE);
        risk_layout = (RelativeLayout) bindViewId(R.id.risk_layout);
        content_image = (ImageView) bindViewId(R.id.content_image);
        risk_text = (TextView) bindViewId(R.id.risk_text);
        content_edit = (EditText) bindViewId(R.id.content_edit);
        listview_risk = (MyListViewForScorllView) bindViewId(R.id.listview_risk);
        normal_btn = (Button) bindViewId(R.id.normal_btn);
        unnormal_btn = (Button) bindViewId(R.id.unnormal_btn);
        mPhotosSnpl = (BGASortableNinePhotoLayout) bindViewId(R.id.snpl_moment_add_photos);
        //限制图片的最大张数
        mPhotosSnpl.setMaxItemCount(9);
        mPhotosSnpl.setEditable(true);
        mPhotosSnpl.setSortable(true);
        mPhotosSnpl.setPlusEnable(true);
        //设置回调监听
        mPhotosSnpl.setDelegate(this);
        btn_next.setOnClickListener(this);
        back.setOnClickListener(this);
        risk_layout.setOnClickListener(this);
        content_image.setOnClickListener(this);
        normal_btn.setOnClickListener(this);
        unnormal_btn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent i = new Intent(EquipmentPatrolActivity.this, ItaService.class);
        startService(i);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.voicesend");
        // Registered here and unregistered in `onDestroy`; each is needed for the other to work.
        registerReceiver(voiceBroadcastReceiver, intentFilter);

        mDbHelper = new DatabaseHelper(this);
        // 初始化上报工具类
        if (mMyLoadPicUtil == null) {
            // Created only once, bound to the inherited `mRootHandler`, and reused for every photo
            // upload.
            mMyLoadPicUtil = CommonUpLoadDocUtil.getInstance(mRootHandler,
                    this);
        }
        //获取检查类型
        getpatroltype();

    }

    /**
     * 上传数据
     */
    private void upload() {
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QTYPE_ID", xj_type);
        resMap.put("QEQUIPMENT_ID", equipment_id);
        resMap.put("QCONTENT", content_edit.getText().toString().trim());
        // `sqlType` and `sqlKey` pick the stored procedure, and the Q-prefixed keys are its
        // inputs; the reply comes back to `handler` as what 2.
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey",
                "DTHB_EQUIPMENT_PKS.INSERT_EQUIPMENT_PATROL_NORMAL");

        PubCommonServiceImpl mPubCommonServiceImpl = new PubCommonServiceImpl();
        mPubCommonServiceImpl.loadData(resMap, handler, 2);
    }

    /**
     * 检索检查类型
     */
    private void getpatroltype() {
        showCustomDialog();
        //创建一个map集合
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.XJ_TYPE_LIST2");
        //定义一个service层的接口实现类
        PubCommonServiceImpl mPubCommonServiceImpl = new PubCommonServiceImpl();
        // The reply comes back to `handler` as what 0 and fills the equipment list.
        mPubCommonServiceImpl.loadData(resMap, handler, 0);
    }

    @Override
    protected void clearData() {
        content_edit.setText("");
        // The photo views are removed only when there are paths to clear.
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
            case R.id.btn_back:
                finish();
                break;
            case R.id.dept_layout: // 区域
                // 显示区域检查点list
                showPrintToListViewVisibilty("DEPT");
                break;
            case R.id.risk_layout: // 风险点
                // 显示风险点检查点list
                showPrintToListViewVisibilty("RISK");
                break;
            case R.id.type_layout: // 类型
                // 显示类型检查点list
                showPrintToListViewVisibilty("TYPE");
                break;
            case R.id.normal_btn: // 设备正常按钮
                // An item is normally preselected once the list loads, so this only blocks while
                // the list is missing or empty.
                if (equipment_id == null || "".equals(equipment_id)) {
                    showToast("请选择风险点！");
                } else {
                    upload();
                }
                break;
            case R.id.unnormal_btn: // 设备异常按钮
                Intent i = new Intent();
                i.setClass(EquipmentPatrolActivity.this,
                        EquipmentPatrolAssignActivity.class);
                startActivity(i);
                break;
            case R.id.content_image: // 语音
                Intent intent = new Intent();
                intent.setAction("action.voiceReceive");
                // 114 is the tag the voice receiver checks before appending text, so both sides
                // must use the same number.
                intent.putExtra("number", 114);
                sendBroadcast(intent);
                break;
        }
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Removes the photo from the layout by its tapped position.
        mPhotosSnpl.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Opens preview with `models` as both the full list and the selected list, starting at the
        // tapped photo; the result returns through `REQUEST_CODE_PHOTO_PREVIEW`.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, mPhotosSnpl.getMaxItemCount(), models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // New picks are added only on RESULT_OK; a preview result replaces the layout data
        // whatever the result code is.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            mPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));
        } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
            mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        }
        // After any result, the upload list is taken from the layout, so it always matches what is
        // shown.
        ArrayList<String> mPicListFromLocal = mPhotosSnpl.getData();
        mZipPicFromLocal = mPicListFromLocal;

    }

    private void choicePhotoWrapper() {
        File takePhotoDir = new File(Config.FILEPATH);
        // The picker may return only the free slots: with 3 photos shown it allows 9 − 3 = 6 more.
        startActivityForResult(BGAPhotoPickerActivity.newIntent(this, takePhotoDir, mPhotosSnpl.getMaxItemCount() - mPhotosSnpl.getItemCount(), null, false), REQUEST_CODE_CHOOSE_PHOTO);
    }

    /**
     * 填充风险点
     */
    private void printToList_Equipment() {
        // Preselects the first item so a normal report can be sent without opening the list.
        String name = (String) mList_Equipment.get(0).get("QNAME");
        equipment_id = (String) mList_Equipment.get(0).get("QID");
        xj_type = (String) mList_Equipment.get(0).get("XJ_TYPE");
        risk_text.setText(name);
        OptionAdapter adapterRisk = new OptionAdapter(this, mList_Equipment, "0");
        listview_risk.setAdapter(adapterRisk);

        listview_risk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped position indexes `mList_Equipment` directly, so the adapter must show
                // the items in the same order.
                risk_text.setText((String) mList_Equipment.get(position).get("QNAME"));
                equipment_id = (String) mList_Equipment.get(position).get("QID");
                xj_type = (String) mList_Equipment.get(position).get("XJ_TYPE");
                // The list closes after a pick; tapping `risk_layout` opens it again.
                listview_risk.setVisibility(View.GONE);
            }
        });

    }

    private void showPrintToListViewVisibilty(String flag) {
        // Only "RISK" has a case, so the "DEPT" and "TYPE" flags change nothing.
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


    @Override
    protected void onDestroy() {
        // Stops the service started in `initData` and releases the receiver registered there.
        super.onDestroy();
        Intent i = new Intent(this, ItaService.class);
        stopService(i);
        unregisterReceiver(voiceBroadcastReceiver);
    }

    private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.voicesend")) {
                // Defaults to 1, so a broadcast without a number extra is ignored.
                int flag = intent.getIntExtra("number", 1);
                String msg = intent.getStringExtra("msg");
                if (flag == 114) {
                    // Appends rather than replaces: with "pump" already typed and msg " ok", the
                    // field becomes "pump ok".
                    content_edit.setText(content_edit.getText().toString() + msg);
                }
            }
        }
    };

}
