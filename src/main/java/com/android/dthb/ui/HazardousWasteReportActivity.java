/*
 * Drives a form that registers hazardous waste produced and moved into storage, then submits it as
 * one stored-procedure call. On start it asks the shared service for three dropdown sources:
 * producing units, waste codes and storage sites. The service answers through mHandler, and each
 * request uses its own message code. Picking a unit or a storage site clears that field's operator
 * and loads its operator list (codes 5 and 6). The chosen ids live in fields that uploadData
 * checks and sends (code 3). Once the server returns a record id, any photos from the picker are
 * uploaded against it; otherwise the form is cleared.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.CommonDrapDownStringAdapter;
import com.android.dthb.base.CommonActivity;
import com.android.dthb.util.CommonUpLoadDocUtil;
import com.android.dxtk.entity.Picture;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.PubDataList;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 危险废物入库主页面
 */
public class HazardousWasteReportActivity extends CommonActivity implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate {

    private TextView title_tv, tv_time_begin, tv_unit, tv_produce, tv_save_man, tv_save_unit, tv_wasate_code, tv_comtunt;
    private EditText tv_provetry, et_number, et_container_propetry;
    private Button back, btn_next, btn_upload;
    private RelativeLayout rv_use_unit, rv_time_begin, rv_wasate_code, rv_save_unit, rv_produce_man, rv_save_man;
    private BGASortableNinePhotoLayout mPhotosSnpl;
    private TimePickerView timePicker;//时间选择器
    private ImageView iv_unit, iv_code, iv_time, iv_save, iv_provetry, iv_produce, iv_save_man;
    /**
     * Each of these lists is an inline dropdown that stays hidden until
     * showPrintToListViewVisibilty shows it; the ImageView with the matching name on the line
     * above shows its up or down arrow.
     */
    private MyListViewForScorllView listview_unit, listview_provetry, listview_code, listview_save, listview_produce_man, listview_save_man;

    /**
     * Ids taken from the selected dropdown rows: qDept_id is the producing unit, waste_id the
     * waste code, save_id the storage site, qProductId and qStoragId the two operators' VALUE
     * entries. userId and compId come from the locally stored user record and are sent with the
     * lookup requests.
     */
    private String time_Begin, qDept_id, qStoragId, qProductId, waste_id, save_id, userId, compId;

    /**
     * Passed to commitDocumentData together with the photo paths once the registration returns an
     * id.
     */
    private List<Picture> message = new ArrayList(); //上传照片列表
    /**
     * Rows from the server, each a column-name to value map; the click listeners read these fields
     * at click time, so a row position always resolves against the list the adapter was built
     * from.
     */
    private List<Map<String, Object>> mList_Unit = new ArrayList<>();
    private List<Map<String, Object>> mList_code = new ArrayList<>();
    private List<Map<String, Object>> mList_save = new ArrayList<>();

    /**
     * Request codes that onActivityResult uses to tell a fresh photo pick from a return from the
     * preview screen.
     */
    private final static int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private final static int REQUEST_CODE_PHOTO_PREVIEW = 2;
    /**
     * Local paths of the photos currently in the nine-photo layout; onActivityResult refreshes it
     * after every picker or preview result, and the handler uploads these files after a successful
     * registration.
     */
    private ArrayList<String> mZipPicFromLocal = new ArrayList<>();
    private String provetry = "";
    /**
     * Created lazily in initData on mRootHandler, so upload progress is reported there and not
     * through mHandler.
     */
    private CommonUpLoadDocUtil mMyLoadPicUtil = null;
    private DatabaseHelper mDbHelper;
    /**
     * Every lookup and the submit post their result here with a distinct what code. Each case
     * first dismisses the progress dialog opened by the matching request method, then checks for a
     * non-null result whose code is "00" before it reads any data.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {//繼承Handler，創建一個內部類
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    dissCustomDialog();
                    PubData data_Unit = (PubData) msg.obj;
                    if (null != data_Unit && "00".equals(data_Unit.getCode())) {
                        // The service wraps the rows in a map under the key "list"; the field is
                        // replaced before the adapter is built, so the click listener and the
                        // adapter share one list.
                        mList_Unit = (List<Map<String, Object>>) data_Unit.getData().get("list");
                        // An empty result stops here without building an adapter, so the dropdown
                        // keeps whatever adapter it already had.
                        if (mList_Unit.size() == 0) {
                            showToast("没有数据！");
                            return;
                        }
                        printToList_Unit();
                    } else {
                        showToast("网络异常,获取产生单位列表失败！");
                    }
                    break;
                case 1:
                    dissCustomDialog();
                    PubData data_code = (PubData) msg.obj;
                    if (null != data_code && "00".equals(data_code.getCode())) {
                        mList_code = (List<Map<String, Object>>) data_code.getData().get("list");
                        if (mList_code.size() == 0) {
                            showToast("没有数据！");
                            return;
                        }
                        printToList_Code();
                    } else {
                        showToast("网络异常,获取危废代码列表失败！");
                    }
                    break;
                case 2:
                    dissCustomDialog();
                    PubData data_save = (PubData) msg.obj;
                    if (null != data_save && "00".equals(data_save.getCode())) {
                        mList_save = (List<Map<String, Object>>) data_save.getData().get("list");
                        // Here an empty list returns before any adapter is built, and a result
                        // whose code is not "00" shows nothing at all.
                        if (mList_save.size() <= 0) {
                            showToast("网络异常，获取贮存单位列表失败！");
                            return;
                        }
                        printToList_Save();
                    }
                    break;
                case 3:
                    dissCustomDialog();
                    PubData list_data = (PubData) msg.obj;
                    if (null != list_data && "00".equals(list_data.getCode())) {
                        // The procedure returns the new record's id as object_id; a null id is
                        // reported as a failed registration even when the code is "00".
                        String mProjectid = (String) list_data.getData().get("object_id");
                        showToast(mProjectid == null ? "登记失败" : "登记成功!");
                        // Photos are uploaded only when there is both a non-empty record id and at
                        // least one picked path; in every other successful case the form is reset
                        // at once.
                        if (!TextUtils.isEmpty(mProjectid) && mZipPicFromLocal.size() > 0) {
                            commitDocumentData(mMyLoadPicUtil, mZipPicFromLocal, mProjectid, message, mDbHelper);
                        } else {
                            clearData();
                        }
                    } else {
                        showToast("网络异常，登记失败！");
                    }
                    break;
                case 5://获取产生单位经办人
                    dissCustomDialog();
                    // Operator lookups go through loadDataList, so the payload is already the row
                    // list and is not wrapped under "list" as in cases 0 to 2.
                    PubDataList mMakePlanList_data = (PubDataList) msg.obj;
                    if (null != mMakePlanList_data && "00".equals(mMakePlanList_data.getCode())) {
                        List<Map<String, Object>> list = mMakePlanList_data.getData();
                        if (list.size() == 0) {
                            showToast("没有找到匹配的产生单位经办人！");
                            return;
                        }
                        printToList_ProduceMan(list);
                    } else {
                        showToast("获取产生单位经办人失败!");
                    }
                    break;
                case 6://获取贮存场所经办人
                    dissCustomDialog();
                    PubDataList data_save_man = (PubDataList) msg.obj;
                    if (null != data_save_man && "00".equals(data_save_man.getCode())) {
                        List<Map<String, Object>> list = data_save_man.getData();
                        if (list.size() == 0) {
                            showToast("没有找到匹配的贮存场所经办人！");
                            return;
                        }
                        printToList_SAVEMAN(list);
                    } else {
                        showToast("获取贮存场所经办人失败!");
                    }
                    break;
            }
        }
    };

    /**
     * Binds the storage-operator rows to their dropdown. A click stores the row's VALUE as
     * qStoragId, shows its TEXT and collapses the list. The final list parameter is captured so
     * that every click reads this response even after a later lookup.
     */
    private void printToList_SAVEMAN(final List<Map<String, Object>> data) {
        CommonDrapDownStringAdapter adapter = new CommonDrapDownStringAdapter(HazardousWasteReportActivity.this, data, "0", "TEXT");
        listview_save_man.setAdapter(adapter);
        listview_save_man.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                qStoragId = (String) data.get(position).get("VALUE");
                tv_save_man.setText((String) data.get(position).get("TEXT"));
                listview_save_man.setVisibility(View.GONE);
                iv_save_man.setImageResource(R.drawable.icon_arrow_down);
            }
        });
    }

    /**
     * Binds the producing-unit operator rows in the same way; the selected VALUE becomes
     * qProductId, which uploadData requires.
     */
    private void printToList_ProduceMan(final List<Map<String, Object>> data) {
        CommonDrapDownStringAdapter adapter = new CommonDrapDownStringAdapter(HazardousWasteReportActivity.this, data, "0", "TEXT");
        listview_produce_man.setAdapter(adapter);
        listview_produce_man.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                qProductId = (String) data.get(position).get("VALUE");
                tv_produce.setText((String) data.get(position).get("TEXT"));
                listview_produce_man.setVisibility(View.GONE);
                iv_produce.setImageResource(R.drawable.icon_arrow_down);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hazardouswaterreport;
    }

    /**
     * Looks up every view the form uses, sets up the photo grid and routes all clickable rows and
     * buttons to onClick. The handler callbacks and clearData later write to these fields.
     */
    @Override
    protected void initView() {
        title_tv = (TextView) bindViewId(R.id.title_text);
        rv_time_begin = (RelativeLayout) bindViewId(R.id.rv_time_begin);
        title_tv.setText("危废产生入库");
        btn_next = (Button) bindViewId(R.id.btn_next);
        btn_next.setText("记录");
        btn_next.setVisibility(View.VISIBLE);

        back = (Button) bindViewId(R.id.btn_back);
        rv_use_unit = (RelativeLayout) bindViewId(R.id.rv_use_unit);
        tv_unit = (TextView) bindViewId(R.id.tv_unit);
        tv_wasate_code = (TextView) bindViewId(R.id.tv_wasate_code);
        tv_comtunt = (TextView) bindViewId(R.id.tv_comtunt);
        tv_time_begin = (TextView) bindViewId(R.id.tv_time_begin);
        tv_save_unit = (TextView) bindViewId(R.id.tv_save_unit);
        tv_provetry = (EditText) bindViewId(R.id.tv_provetry);

        rv_wasate_code = (RelativeLayout) bindViewId(R.id.rv_wasate_code);
        rv_save_unit = (RelativeLayout) bindViewId(R.id.rv_save_unit);

        et_number = (EditText) bindViewId(R.id.et_number);
        et_container_propetry = (EditText) bindViewId(R.id.et_container_propetry);

        btn_upload = (Button) bindViewId(R.id.btn_upload);

        listview_unit = (MyListViewForScorllView) bindViewId(R.id.listview_unit);
        listview_code = (MyListViewForScorllView) bindViewId(R.id.listview_code);
        listview_save = (MyListViewForScorllView) bindViewId(R.id.listview_save);
        listview_provetry = (MyListViewForScorllView) bindViewId(R.id.listview_provetry);

        rv_produce_man = (RelativeLayout) bindViewId(R.id.rv_produce_man);
        rv_save_man = (RelativeLayout) bindViewId(R.id.rv_save_man);

        iv_unit = (ImageView) bindViewId(R.id.iv_unit);
        iv_code = (ImageView) bindViewId(R.id.iv_code);
        iv_time = (ImageView) bindViewId(R.id.iv_time);
        iv_save = (ImageView) bindViewId(R.id.iv_save);
        iv_provetry = (ImageView) bindViewId(R.id.iv_provetry);
        iv_produce = (ImageView) bindViewId(R.id.iv_produce);
        iv_save_man = (ImageView) bindViewId(R.id.iv_save_man);

        tv_produce = (TextView) bindViewId(R.id.tv_produce);
        tv_save_man = (TextView) bindViewId(R.id.tv_save_man);
        listview_produce_man = (MyListViewForScorllView) bindViewId(R.id.listview_produce_man);
        listview_save_man = (MyListViewForScorllView) bindViewId(R.id.listview_save_man);

        mPhotosSnpl = (BGASortableNinePhotoLayout) bindViewId(R.id.snpl_moment_add_photos);// 图片选择控件
        // Caps the grid at twelve photos; choicePhotoWrapper uses this cap to work out how many
        // more may be picked.
        mPhotosSnpl.setMaxItemCount(12);
        mPhotosSnpl.setEditable(true);
        mPhotosSnpl.setSortable(true);
        mPhotosSnpl.setPlusEnable(true);
        mPhotosSnpl.setDelegate(this);

        // This one listener serves all rows and buttons, and onClick tells them apart by view id.
        btn_next.setOnClickListener(this);
        rv_wasate_code.setOnClickListener(this);
        rv_save_unit.setOnClickListener(this);
        back.setOnClickListener(this);
        rv_time_begin.setOnClickListener(this);
        rv_use_unit.setOnClickListener(this);
        btn_upload.setOnClickListener(this);
        rv_produce_man.setOnClickListener(this);
        rv_save_man.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The user and company ids are read once here and reused by getSaveSceneData and
        // getUnitManData.
        mDbHelper = new DatabaseHelper(this);
        userId = mDbHelper.getUserInfo().getUserId();
        compId = mDbHelper.getUserInfo().getCompId();
        if (null == mMyLoadPicUtil) {
            mMyLoadPicUtil = CommonUpLoadDocUtil.getInstance(mRootHandler, this);
        }
        // The three lookups each open the progress dialog and use separate what codes (0, 1, 2),
        // so each response fills only its own dropdown.
        getUnitData();
        getWasateCodeData();
        getSaveSceneData();
    }

    /**
     * 获取产生单位
     */
    private void getUnitData() {
        // The dialog opened here is closed in handler case 0 on both success and failure.
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("sqlType", "proc");
        map.put("sqlKey", "DTHB_WASTE_PKS.get_produce_waste_depts");

        PubCommonServiceImpl pcs = new PubCommonServiceImpl();
        // what code 0 routes the response to the producing-unit branch of mHandler.
        pcs.loadData(map, mHandler, 0);
    }

    /**
     * 获取产生单位经办人
     */
    private void getUnitManData(String id) {
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        // The operator query is narrowed by both the company id and the chosen unit's id, passed
        // as CLBM.
        map.put("COM_ID", compId);
        map.put("CLBM", id);
        map.put("sqlType", "sql");
        map.put("sqlKey", "SQL_USER_BY_DEPT_LISTV1");

        PubCommonServiceImpl pcs = new PubCommonServiceImpl();
        // loadDataList returns a PubDataList, which handler case 5 expects.
        pcs.loadDataList(map, mHandler, 5);
    }

    /**
     * 获取危废代码
     */
    private void getWasateCodeData() {
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("sqlType", "proc");
        map.put("sqlKey", "DTHB_WASTE_PKS.get_waste_type");

        PubCommonServiceImpl pcs = new PubCommonServiceImpl();
        pcs.loadData(map, mHandler, 1);
    }

    /**
     * 获取贮存单位列表
     */
    private void getSaveSceneData() {
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        // The storage-site list is requested for the logged-in user's id, so different users can
        // see different sites.
        map.put("qEmp_id", userId);
        map.put("sqlType", "proc");
        map.put("sqlKey", "DTHB_WASTE_PKS.get_warehouse_list");

        PubCommonServiceImpl pcs = new PubCommonServiceImpl();
        pcs.loadData(map, mHandler, 2);
    }

    /**
     * 获取贮存单位经办人
     */
    private void getSaveSceneManData(String id) {
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        // Operators are looked up by the storage site the user just picked.
        map.put("QWAREHOUSEID", id);
        map.put("sqlType", "sql");
        map.put("sqlKey", "SELECT_WF_EMP_LIST");

        PubCommonServiceImpl pcs = new PubCommonServiceImpl();
        pcs.loadDataList(map, mHandler, 6);
    }

    @Override
    protected void clearData() {
        // Resets the selections and visible fields after a registration. waste_id and save_id are
        // not touched here, so they keep their last values.
        time_Begin = "";
        qDept_id = "";
        qStoragId = "";
        qProductId = "";

        tv_time_begin.setText("");
        et_number.setText("");
        tv_provetry.setText("");
        tv_save_unit.setText("");
        tv_unit.setText("");
        tv_save_man.setText("");
        tv_produce.setText("");
        tv_wasate_code.setText("");

        // The photo views are removed only when paths were recorded, which keeps the grid and
        // mZipPicFromLocal in step.
        if (mZipPicFromLocal != null && mZipPicFromLocal.size() > 0) {
            mZipPicFromLocal.clear();
            mPhotosSnpl.removeAllViews();
        }
    }

    @Override
    public void onClick(View v) {
        // Dropdown rows only toggle their list. The lists are filled by the handler, so a row
        // whose lookup failed opens an empty or stale list.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_upload:
                uploadData();
                break;
            case R.id.rv_save_unit:
                showPrintToListViewVisibilty("SAVE");
                break;
            case R.id.rv_use_unit:
                showPrintToListViewVisibilty("UNIT");
                break;
            case R.id.rv_wasate_code:
                showPrintToListViewVisibilty("CODE");
                break;
            case R.id.rv_time_begin:
                showTimePicker();
                break;
            case R.id.btn_next:
                Intent intent_report = new Intent(HazardousWasteReportActivity.this, HazardousWasteHistoryActivity.class);
                startActivity(intent_report);
                break;
            case R.id.rv_produce_man://产生单位经办人
                // An operator list only makes sense for a chosen unit, and the operator rows are
                // loaded only after a unit is picked in printToList_Unit.
                if (TextUtils.isEmpty(tv_unit.getText().toString().trim())) {
                    showToast("请先选择产生单位！");
                    return;
                }
                showPrintToListViewVisibilty("PRODUCEMAN");
                break;
            case R.id.rv_save_man://贮存场所经办人
                if (TextUtils.isEmpty(tv_save_unit.getText().toString().trim())) {
                    showToast("请先选择贮存单位！");
                    return;
                }
                showPrintToListViewVisibilty("SAVEMAN");
                break;

        }
    }

    /**
     * 提交危废产生入库登记
     */
    private void uploadData() {
        // Checks run in the order the form shows them and stop at the first missing field with its
        // own toast, so at most one message appears per tap.
        if (TextUtils.isEmpty(tv_unit.getText().toString().trim())) {
            showToast("请输入产生单位！");
            return;
        }
        // The id is checked instead of the field's text because picking a new unit clears
        // qProductId, forcing a fresh operator choice.
        if (TextUtils.isEmpty(qProductId)) {
            showToast("请输入产生单位经办人！");
            return;
        }
        if (TextUtils.isEmpty(tv_wasate_code.getText().toString().trim())) {
            showToast("请输入危废代码");
            return;
        }
        // time_Begin is set only by the date picker's callback and is cleared by clearData.
        if (TextUtils.isEmpty(time_Begin)) {
            showToast("请选择产生日期!");
            return;
        }
        if (TextUtils.isEmpty(et_number.getText().toString().trim())) {
            showToast("请输入数量！");
            return;
        }
        if (TextUtils.isEmpty(tv_provetry.getText().toString().trim())) {
            showToast("请输入产生重量!");
            return;
        }
        if (TextUtils.isEmpty(save_id)) {
            showToast("请输入贮存场所!");
            return;
        }
        if (TextUtils.isEmpty(qStoragId)) {
            showToast("请输入贮存场所经办人!");
            return;
        }
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("qIn_date", time_Begin);
        // If no code row has been clicked, the ID of the first row from the waste-code lookup is
        // sent.
        map.put("qWaste_id", waste_id != null ? waste_id : mList_code.get(0).get("ID"));
        map.put("qHeavy", tv_provetry.getText().toString().trim());
        map.put("qNum", et_number.getText().toString().trim());
        map.put("qWarehouse_id", save_id != null ? save_id : mList_save.get(0).get("ID"));
        map.put("qProduct_operator", qProductId);
        map.put("qStorage_operator", qStoragId);
        map.put("sqlType", "proc");
        // All fields travel as one map to the registration procedure; the result arrives in
        // handler case 3.
        map.put("sqlKey", "DTHB_WASTE_PKS.WASTE_REGISTRATIONV2");

        PubCommonServiceImpl pcs = new PubCommonServiceImpl();
        pcs.loadData(map, mHandler, 3);
    }

    /**
     * 显示时间选择器
     */
    private void showTimePicker() {
        //控制时间范围
        //因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
        Calendar selectedDate = Calendar.getInstance();
        // Calendar months are zero-based, so the range bounds below are one month later than their
        // raw numbers suggest.
        Calendar startDate = Calendar.getInstance();
        startDate.set(2016, 6, 6);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2027, 4, 1);

        //时间选择器构造器
        timePicker = new TimePickerView.Builder(HazardousWasteReportActivity.this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String time = getTime(date);
                // Keeps the formatted text for display and stores it with every hyphen removed for
                // the request, so a hyphenated date string becomes a plain run of digits.
                time_Begin = getTime(date).isEmpty() ? "" : getTime(date).replaceAll("-", "");
                tv_time_begin.setText(time);
            }
        })
                .setDate(selectedDate)// 初始选中当前时间
                .setRangDate(startDate, endDate)// 起始终止年月日设定
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The custom layout supplies its own confirm and cancel controls in place
                        // of the library's default header.
                        TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        tv_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData fires onTimeSelect with the wheel's current value
                                // before the picker closes; cancel only dismisses it, so
                                // time_Begin keeps its earlier value.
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
                })// 自定义布局
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.bule_defult))
                .build();
        // A new picker is built on every tap, so the range and the initial selection of the
        // current time are set up fresh each time.
        timePicker.show();
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // Tapping the plus cell opens the photo picker.
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Deletion changes only the grid; mZipPicFromLocal is refreshed the next time
        // onActivityResult runs.
        mPhotosSnpl.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Opens the preview with the whole current list as both the items and the selection,
        // starting at the tapped position; the result comes back as REQUEST_CODE_PHOTO_PREVIEW.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(HazardousWasteReportActivity.this,
                mPhotosSnpl.getMaxItemCount(), models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // New picks are appended only when the picker returned OK.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            mPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));
        } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
            // The preview result replaces the grid's data whatever the result code.
            mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        }
        // After any result the upload list is taken from the grid, so it matches what the grid
        // shows.
        ArrayList<String> mPicListFromLocal = mPhotosSnpl.getData();
        mZipPicFromLocal = mPicListFromLocal;
    }

    /**
     * 选择照片
     */
    private void choicePhotoWrapper() {
        // Photos taken with the camera from inside the picker are saved under this directory.
        File takePhotoDir = new File(Config.FILEPATH);
        // Passes the room left in the grid, so with 5 photos already present the picker allows 12
        // − 5 = 7 more.
        startActivityForResult(BGAPhotoPickerActivity.newIntent(HazardousWasteReportActivity.this, takePhotoDir,
                mPhotosSnpl.getMaxItemCount() - mPhotosSnpl.getItemCount(), null, false), REQUEST_CODE_CHOOSE_PHOTO);
    }

    /**
     * 显示产生单位列表
     */
    private void printToList_Unit() {
        // The adapter shows each row's DEPT_NAME; a click then records the unit and starts its
        // operator lookup.
        final CommonDrapDownStringAdapter adapterUnit = new CommonDrapDownStringAdapter(HazardousWasteReportActivity.this, mList_Unit, "0", "DEPT_NAME");
        listview_unit.setAdapter(adapterUnit);
        listview_unit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The unit's ID is kept in qDept_id and passed straight to getUnitManData below.
                qDept_id = (String) mList_Unit.get(position).get("ID");
                // The previous operator belonged to the old unit, so both the id and the shown
                // name are cleared before the new list loads.
                qProductId = "";
                tv_produce.setText("");
                tv_unit.setText((String) mList_Unit.get(position).get("DEPT_NAME"));
                listview_unit.setVisibility(View.GONE);
                iv_unit.setImageResource(R.drawable.icon_arrow_down);
                getUnitManData(qDept_id);
            }
        });

    }

    /**
     * 显示危废代码列表
     */
    private void printToList_Code() {
        final CommonDrapDownStringAdapter adapterCode = new CommonDrapDownStringAdapter(HazardousWasteReportActivity.this, mList_code, "0", "NAME");
        listview_code.setAdapter(adapterCode);
        listview_code.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                waste_id = (String) mList_code.get(position).get("ID");
                tv_wasate_code.setText((String) mList_code.get(position).get("NAME"));
                // The quantity label shows the chosen code's UNIT in brackets, so a UNIT of "kg"
                // gives the label 产生数量(kg).
                tv_comtunt.setText("产生数量(" + (String) mList_code.get(position).get("UNIT") + ")");
                listview_code.setVisibility(View.GONE);
                iv_code.setImageResource(R.drawable.icon_arrow_down);
            }
        });

    }

    /**
     * 显示贮存单位列表
     */
    private void printToList_Save() {
        // Shows each row's WAREHOUSE_NAME; a click records the site and loads its operators.
        final CommonDrapDownStringAdapter adapterSave = new CommonDrapDownStringAdapter(HazardousWasteReportActivity.this, mList_save, "0", "WAREHOUSE_NAME");
        listview_save.setAdapter(adapterSave);
        listview_save.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The site's ID is kept as save_id, which uploadData requires, and is then used to
                // load that site's operators.
                save_id = (String) mList_save.get(position).get("ID");
                qStoragId = "";
                tv_save_man.setText("");
                tv_save_unit.setText((String) mList_save.get(position).get("WAREHOUSE_NAME"));
                listview_save.setVisibility(View.GONE);
                iv_save.setImageResource(R.drawable.icon_arrow_down);
                getSaveSceneManData(save_id);
            }
        });

    }

    /**
     * 控制对应的listView的显示和隐藏
     */
    private void showPrintToListViewVisibilty(String flag) {
        // Each flag toggles one dropdown and swaps its arrow: a visible list is hidden with a down
        // arrow, otherwise it is shown with an up arrow. An unknown flag does nothing.
        switch (flag) {
            case "UNIT"://产生单位
                if (listview_unit.getVisibility() == View.VISIBLE) {
                    listview_unit.setVisibility(View.GONE);
                    iv_unit.setImageResource(R.drawable.icon_arrow_down);
                } else {
                    listview_unit.setVisibility(View.VISIBLE);
                    iv_unit.setImageResource(R.drawable.icon_arrow_up);
                }
                break;
            case "PRODUCEMAN"://产生单位经办人
                if (listview_produce_man.getVisibility() == View.VISIBLE) {
                    listview_produce_man.setVisibility(View.GONE);
                    iv_produce.setImageResource(R.drawable.icon_arrow_down);
                } else {
                    listview_produce_man.setVisibility(View.VISIBLE);
                    iv_produce.setImageResource(R.drawable.icon_arrow_up);
                }
                break;
            case "CODE"://危废代码
                if (listview_code.getVisibility() == View.VISIBLE) {
                    listview_code.setVisibility(View.GONE);
                    iv_code.setImageResource(R.drawable.icon_arrow_down);
                } else {
                    listview_code.setVisibility(View.VISIBLE);
                    iv_code.setImageResource(R.drawable.icon_arrow_up);
                }
                break;
            case "SAVE"://贮存单位
                if (listview_save.getVisibility() == View.VISIBLE) {
                    listview_save.setVisibility(View.GONE);
                    iv_save.setImageResource(R.drawable.icon_arrow_down);
                } else {
                    listview_save.setVisibility(View.VISIBLE);
                    iv_save.setImageResource(R.drawable.icon_arrow_up);
                }
                break;
            case "PROVETRY":
                if (listview_provetry.getVisibility() == View.VISIBLE) {
                    listview_provetry.setVisibility(View.GONE);
                    iv_provetry.setImageResource(R.drawable.icon_arrow_down);
                } else {
                    listview_provetry.setVisibility(View.VISIBLE);
                    iv_provetry.setImageResource(R.drawable.icon_arrow_up);
                }
                break;
            case "SAVEMAN"://贮存场所经办人
                if (listview_save_man.getVisibility() == View.VISIBLE) {
                    listview_save_man.setVisibility(View.GONE);
                    iv_save_man.setImageResource(R.drawable.icon_arrow_down);
                } else {
                    listview_save_man.setVisibility(View.VISIBLE);
                    iv_save_man.setImageResource(R.drawable.icon_arrow_up);
                }
                break;

        }
    }

}
