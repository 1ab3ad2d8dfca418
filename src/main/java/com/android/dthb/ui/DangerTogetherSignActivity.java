/*
 * Records how one hazardous-waste manifest is handled. The screen shows stock details passed in
 * the launching Intent. The user picks a handling method, picks a receiving department (except for
 * role "40"), enters the handler and quantity, and may attach photos. initData reads the user from
 * the local database, fills the method list and reads the Intent extras. For other roles it also
 * requests the department list, whose reply lands in mHandler under what 2 and fills mOut_dept.
 * upLoad validates the fields and sends the record under what 1. When a project_id comes back, any
 * picked photos are uploaded and the activity finishes with qID as its result.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.CommonDrapDownStringAdapter;
import com.android.dthb.adapter.HazardousWasateMatchAdapter;
import com.android.dthb.base.CommonActivity;
import com.android.dthb.util.CommonUpLoadDocUtil;
import com.android.dxtk.entity.Picture;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for its own views and as the delegate for the nine-photo layout's
 * add, delete and tap events.
 */
public class DangerTogetherSignActivity extends CommonActivity implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate{
    private TextView title_text;
    private Button back,btnUpload;
    private EditText et_people,et_num;
    private TextView tv_handle;
    private ImageView iv_handle;
    private MyListViewForScorllView listview_handle;
    private LinearLayout ll_hanler,ll_use;
    private TextView tv_location,tv_code,tv_unit,tv_num,tv_before_num,tv_linstance_num,tv_use;
    private MyListViewForScorllView listview_use;
    private ImageView iv_use;
    /**
     * The two request codes let onActivityResult tell a picker result, which appends photos, from
     * a preview result, which replaces them.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;
    private BGASortableNinePhotoLayout mPhotosSnpl;
    /**
     * Holds the paths currently in the photo layout and is reassigned after every activity result.
     * Its size decides whether commitDocumentData runs after a successful submit.
     */
    private ArrayList<String> mZipPicFromLocal = new ArrayList<>();
    private CommonUpLoadDocUtil mMyLoadPicUtil = null;
    /**
     * Passed to commitDocumentData along with the photo paths; nothing in this class adds to it.
     */
    private List<Picture> message = new ArrayList<>();
    private DatabaseHelper mDbHelper;
    private String userId,qID;

    /**
     * Stays empty for role "40" and is sent that way. For other roles it is filled from the "ID"
     * of the picked department row, and upLoad refuses to submit while it is empty.
     */
    private String roletype, deptID;//部门ID
    /**
     * Replaced by the server's "out_dept_list" on a successful department reply; while it is empty
     * the department dropdown does not open.
     */
    private List<Map<String, Object>> mOut_dept = new ArrayList<>();
    private List<Map<String, Object>> mListDeptAndRec = new ArrayList<>();
    /**
     * Set alongside tv_handle when a method is picked: "10" for the first entry, "20" for the
     * other. It stays "" until then.
     */
    private String handleType="";//利用处置方式
    private String[] Strings={"利用","处置"};
    /**
     * Arrays.asList gives a fixed-size list over the array, so the array order fixes the dropdown
     * positions that printToList_Methoud maps to codes.
     */
    private List<String> mListStringMethoud = Arrays.asList(Strings);


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dissCustomDialog();
                    PubData pubData = (PubData) msg.obj;
                    // Only a non-null reply with code "00" is processed. Any other reply in case 1
                    // just closes the dialog with no toast.
                    if (pubData != null && "00".equals(pubData.getCode())) {
                        String project_id = (String) pubData.getData().get("project_id");
                        // The toast only checks for null. An empty project_id therefore reports
                        // success and still sets the result, but photo upload is skipped because
                        // TextUtils.isEmpty is true.
                        showToast(project_id==null? "上报失败!" : "上报成功！");
                        // Photos are sent only when a project_id came back and at least one photo
                        // was picked. The screen then returns its result only if a project_id came back.
                        if (!TextUtils.isEmpty(project_id) && mZipPicFromLocal.size()>0) {
                            commitDocumentData(mMyLoadPicUtil,mZipPicFromLocal,project_id,message,mDbHelper);
                            setResult();
                        }else if (project_id != null) {
                            //没有上传图片
                            setResult();
                        }
                    }
                    break;
                case 2:
                    dissCustomDialog();
                    PubData pubData2 = (PubData) msg.obj;
                    if (pubData2 != null && "00".equals(pubData2.getCode())) {
                        // The list reference is replaced, so the dropdown built later in
                        // showUseListVieility uses this reply's rows.
                        mOut_dept = (List<Map<String, Object>>) pubData2.getData().get("out_dept_list");
                        mListDeptAndRec.addAll(mOut_dept);
                        if(mOut_dept.size() == 0){
                            return;
                        }
                    }else{
                        // Shown when the reply is null or its code is not "00", which leaves
                        // mOut_dept as it was.
                        showToast("网络异常,获取外单位列表失败！");
                    }

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_danger_together_sign;
    }

    @Override
    protected void initView() {
        title_text = (TextView) bindViewId(R.id.title_text);
        back = (Button) bindViewId(R.id.btn_back);
        btnUpload = (Button) bindViewId(R.id.btn_upload);
        et_people = (EditText) bindViewId(R.id.ed_people);
        tv_handle=(TextView)bindViewId(R.id.tv_handle);
        et_num = (EditText) bindViewId(R.id.ed_num);
        iv_handle = (ImageView) bindViewId(R.id.iv_handle);
        listview_handle = (MyListViewForScorllView) bindViewId(R.id.listview_handle);
        ll_hanler = (LinearLayout) bindViewId(R.id.ll_hanler);
        ll_use = (LinearLayout) bindViewId(R.id.ll_use);
        tv_use=(TextView)bindViewId(R.id.tv_use);
        iv_use=(ImageView)bindViewId(R.id.iv_use);
        listview_use=(MyListViewForScorllView)bindViewId(R.id.listview_use);
        tv_location=(TextView)bindViewId(R.id.tv_location);
        tv_code=(TextView)bindViewId(R.id.tv_code);
        tv_unit=(TextView)bindViewId(R.id.tv_unit);
        tv_num=(TextView)bindViewId(R.id.tv_num);
        tv_before_num=(TextView)bindViewId(R.id.tv_before_num);
        tv_linstance_num=(TextView)bindViewId(R.id.tv_linstance_num);

        title_text.setText("危废联单录入");
        mPhotosSnpl = (BGASortableNinePhotoLayout) bindViewId(R.id.snpl_up_photo);
        mPhotosSnpl.setMaxItemCount(12);
        mPhotosSnpl.setEditable(true);
        mPhotosSnpl.setSortable(true);
        mPhotosSnpl.setPlusEnable(true);
        mPhotosSnpl.setDelegate(this);
        back.setOnClickListener(this);
        ll_hanler.setOnClickListener(this);
        btnUpload.setOnClickListener(this);
        ll_use.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (mMyLoadPicUtil == null) {
            // Gets the upload helper only once, bound to mRootHandler, so repeated initData calls
            // reuse the same instance.
            mMyLoadPicUtil = CommonUpLoadDocUtil.getInstance(mRootHandler, this);
        }
        mDbHelper = new DatabaseHelper(this);
        // roletype must be loaded before initExtraData runs, because that method branches on it to
        // choose between a fixed department and the dropdown.
        userId=mDbHelper.getUserInfo().getUserId();
        roletype = mDbHelper.getUserInfo().getRoletype();
        printToList_Methoud();
        initExtraData();
    }

    private void initExtraData() {
        // The string extras are cast and may be null. The three numeric ones go through
        // String.valueOf, so a missing extra is shown as the text "null".
        String warehouse_name = (String) getIntent().getSerializableExtra("WAREHOUSE_NAME");
        String WASTE_NAME = (String) getIntent().getSerializableExtra("WASTE_NAME");
        String UNIT = (String) getIntent().getSerializableExtra("UNIT");
        String OUT_NUM = String.valueOf(getIntent().getSerializableExtra("OUT_NUM"));
        String ORIGINAL_INVENTORY = String.valueOf(getIntent().getSerializableExtra("ORIGINAL_INVENTORY"));
        String INVENTORY = String.valueOf(getIntent().getSerializableExtra("INVENTORY"));

        tv_location.setText(warehouse_name);
        tv_code.setText(WASTE_NAME);
        tv_unit.setText(UNIT);
        tv_num.setText(OUT_NUM);
        tv_before_num.setText(ORIGINAL_INVENTORY);
        tv_linstance_num.setText(INVENTORY);
        // Defaults to "" when absent. It is sent as "qId" and later returned as the "ID" result
        // extra.
        qID = getIntent().getSerializableExtra("qID")==null? "":(String) getIntent().getSerializableExtra("qID") ;
        String DEPTNAME=(String) getIntent().getSerializableExtra("DEPTNAME");
        // Role "40" shows the DEPTNAME extra with no dropdown arrow and makes no department
        // request. Every other role must pick a department from the server list.
        if ("40".equals(roletype)) {
            deptID = "";
            tv_use.setText(DEPTNAME);
            iv_use.setVisibility(View.GONE);
        } else {
            tv_use.setHint("请输入利用处置部门(必填)");
            iv_use.setVisibility(View.VISIBLE);
            getUseDepartmentAndWasateStationData();
        }
    }

    /**
     * 获取利用部门的列表
     */
    private void getUseDepartmentAndWasateStationData() {
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("sqlType", "proc");
        map.put("sqlKey", "DTHB_WASTE_PKS.get_transfer_dept");
        // The reply is delivered to mHandler as what 2, where the dialog opened above is
        // dismissed.
        new PubCommonServiceImpl().loadData(map, mHandler, 2);

    }
    @Override
    protected void clearData() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_upload) {
            upLoad();
        } else if (id == R.id.ll_hanler) {
            showListviewVisiblity();
        } else if (id == R.id.ll_use) {
            showUseListVieility();
        }
    }

    private void showUseListVieility() {
        if(mOut_dept.size()==0){
            return;
        }
        // The adapter and item listener are rebuilt on each tap, so they always reflect the
        // current mOut_dept. Picking a row stores its "ID" and name and closes the list.
        CommonDrapDownStringAdapter adapterCode = new CommonDrapDownStringAdapter(this, mOut_dept, "0", "DEPT_NAME");
        listview_use.setAdapter(adapterCode);
        listview_use.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                deptID=(String) mOut_dept.get(position).get("ID");
                tv_use.setText((String) mOut_dept.get(position).get("DEPT_NAME"));
                listview_use.setVisibility(View.GONE);
                iv_use.setImageResource(R.drawable.icon_arrow_down);
            }
        });
        // Toggles the list and flips the arrow icon: a visible list closes and a hidden one opens.
        if(listview_use.getVisibility()==View.VISIBLE){
            listview_use.setVisibility(View.GONE);
            iv_use.setImageResource(R.drawable.icon_arrow_down);
        }else{
            listview_use.setVisibility(View.VISIBLE);
            iv_use.setImageResource(R.drawable.icon_arrow_up);
        }
    }

    private void upLoad() {

        // The checks run in order, and the first failing one shows its toast and stops the submit.
        // The method is checked through tv_handle's text, which is set together with handleType.
        if(!"40".equals(roletype) && TextUtils.isEmpty(deptID)){
            showToast("请选择利用处置部门！");
            return;
        }
        if(TextUtils.isEmpty(et_people.getText().toString().trim())){
            showToast("请输入经办人!");
            return;
        }
        if(TextUtils.isEmpty(tv_handle.getText().toString().trim())){
            showToast("请输入利用处置方式！");
            return;
        }
        if(TextUtils.isEmpty(et_num.getText().toString().trim())){
            showToast("请输入处置量！");
            return;
        }

        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("qId",qID);
        map.put("qEmpt_id",userId);
        map.put("OUT_DEPT_ID",deptID);
        map.put("QHANDLE_TYPE",handleType);
        // The quantity is sent as trimmed text without parsing, so no numeric range is enforced
        // here.
        map.put("QHANDLE_NUM",et_num.getText().toString().trim());
        map.put("QHANDLE_MAN",et_people.getText().toString().trim());
        map.put("sqlType", "proc");
        map.put("sqlKey", "DTHB_WASTE_PKS.WASTE_FORM_HANDLEV1");
        // The reply is handled in mHandler case 1, which closes the dialog opened above.
        new PubCommonServiceImpl().loadData(map, mHandler, 1);
    }

    private void printToList_Methoud() {
        HazardousWasateMatchAdapter adapterCode = new HazardousWasateMatchAdapter(this, mListStringMethoud, "0");
        listview_handle.setAdapter(adapterCode);
        listview_handle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps the picked label to a code: "利用" gives "10" and anything else gives "20".
                // The label is then shown and the list collapses.
                if(mListStringMethoud.get(position).equals("利用")){
                    handleType="10";
                }else{
                    handleType="20";
                }
                tv_handle.setText(mListStringMethoud.get(position));
                listview_handle.setVisibility(View.GONE);
                iv_handle.setImageResource(R.drawable.icon_arrow_down);
            }
        });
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
        // The same list is passed as both the full set and the selected set, and the preview opens
        // at the tapped position.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, mPhotosSnpl.getMaxItemCount(), models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Picker results are appended only when resultCode is RESULT_OK. Preview results replace
        // the whole layout data without checking resultCode.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            mPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));
        } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
            mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        }
        // Runs after every result, so mZipPicFromLocal always mirrors what the layout holds when
        // the user submits.
        ArrayList<String> mPicListFromLocal = mPhotosSnpl.getData();
        mZipPicFromLocal = mPicListFromLocal;
    }

    private void choicePhotoWrapper() {
        // New photos are taken into Config.FILEPATH. The pick limit is the remaining capacity; for
        // example, 12 max with 5 shown allows 7 more.
        File takePhotoDir = new File(Config.FILEPATH);
        startActivityForResult(BGAPhotoPickerActivity.newIntent(this, takePhotoDir,
                mPhotosSnpl.getMaxItemCount() - mPhotosSnpl.getItemCount(), null, false), REQUEST_CODE_CHOOSE_PHOTO);
    }

    private void showListviewVisiblity() {
        if(listview_handle.getVisibility()==View.VISIBLE){
            listview_handle.setVisibility(View.GONE);
            iv_handle.setImageResource(R.drawable.icon_arrow_down);
        }else{
            listview_handle.setVisibility(View.VISIBLE);
            iv_handle.setImageResource(R.drawable.icon_arrow_up);
        }
    }


    /**
     * This no-argument helper is private. The setResult(RESULT_OK, intent) call inside resolves to
     * the Activity overload, not to this method.
     */
    private void setResult() {
        // Finishing waits 800 ms after the toast from handler case 1. The caller then receives
        // RESULT_OK with qID under "ID".
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("ID", qID);
                setResult(RESULT_OK, intent);
                finish();
            }
        },800);
    }
}
