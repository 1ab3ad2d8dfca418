/*
 * Records a hazardous-waste outbound transfer: it loads storage places with their stock rows, plus
 * receiving departments and recovery stations, lets the user pick through three dropdowns, and
 * submits the transfer to a stored procedure. initData fires two loads whose replies arrive in
 * mHandler under codes 0 and 1. Picking a place filters the stock rows into parallel lists that
 * feed the waste-code dropdown. Picking a receiver sets qType and out_dept_id and may narrow the
 * place list. upLoadData validates the form and sends code 2; on success, attached photos go to
 * commitDocumentData, otherwise the screen closes after 700 ms.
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.lorroza.cus.client.pub.util.Log;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 危废出库转移
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class HazardousWasteMoveActivity extends CommonActivity implements View.OnClickListener,
        BGASortableNinePhotoLayout.Delegate {
    // Request codes that let onActivityResult tell a photo-picker result from a preview result.
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1; // 上传所需变量
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;
    // qType is set only by the receiver dropdown, "10" for a department and "20" for a recovery
    // station, and stays null until a receiver is picked.
    private String compId, userId, qType;
    // waste_id, save_id and out_dept_id hold the ID of the current pick in the waste-code,
    // storage-place and receiver dropdowns; upLoadData sends them as qWaste_id, qWarehouse_id and
    // out_dept_id.
    private String waste_id;
    private String save_id;
    private String out_dept_id;
    private BGASortableNinePhotoLayout mPhotosSnpl;
    private EditText et_num_bytime, et_out_num, et_out_num2;
    private Button btn_next, btn_upload, back;
    private TextView title_tv, tv_provetry, tv_unit, tv_code, tv_have_num, tv_depaetment, tv_sure_code, tv_city, tv_have_num2;
    private RelativeLayout rv_use_unit, rv_wasate_code, rv_city, rv_sure_code, rv_man, rv_handle;
    MyListViewForScorllView listview_unit, listview_code, listview_department, listview_provetry;
    private LinearLayout rv_use_department;
    private ImageView iv_unit, iv_code, iv_department, iv_methoud;
    private DatabaseHelper mDbHelper;
    private ScrollView scrollview;
    private CommonDrapDownStringAdapter mAdapterSave;
    private CommonUpLoadDocUtil mMyLoadPicUtil = null;
    /**
     * 标识暂存库 = false,true=回收站
     */
    private boolean FLAG_RECYCLE = false;
    // Set true on the first storage-place pick and not reset anywhere here; the waste-code click
    // only warns while it is false.
    private boolean FLAG_UNIT_PICKED = false;
    // Paths of the photos now in mPhotosSnpl, refreshed on every activity result; a non-empty list
    // makes a successful submit hand the photos to the upload helper instead of closing.
    private ArrayList<String> mZipPicFromLocal = new ArrayList<>();
    // Departments and recovery stations from reply 1; the field is replaced by the lists in that
    // reply.
    private List<Map<String, Object>> mOut_dept = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> mRecovery_List = new ArrayList<Map<String, Object>>();
    // Storage places shown by mAdapterSave. notifySaveListChange edits this list in place, so the
    // adapter, built on this object, sees each change after notifyDataSetChanged.
    private List<Map<String, Object>> mList_saveUnit = new ArrayList<Map<String, Object>>();
    // Stock rows of every place; each row names its place by WAREHOUSE_ID and carries WASTE_ID,
    // WASTE_NAME, INVENTORY and HEAVY.
    private List<Map<String, Object>> mList_code = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> mListDeptAndRec = new ArrayList<Map<String, Object>>();
    // Passed to commitDocumentData together with the photos; nothing in this class adds to it.
    private List<Picture> message = new ArrayList<Picture>();
    // Separate list of all storage places from reply 0, untouched by the receiver filter, so
    // notifySaveListChange("B") can restore every place after "A" removed some.
    List<Map<String, Object>> listSave_unit = new ArrayList<Map<String, Object>>();

    @Override
    protected int getLayoutId() {
        return R.layout.hazardouswastemove;
    }

    @Override
    protected void initView() {
        title_tv = bindViewId(R.id.title_text);
        title_tv.setText("危废出库转移");
        btn_next = bindViewId(R.id.btn_next);
        // The "记录" button opens the transfer history screen, as dispatched in onClick.
        btn_next.setVisibility(View.VISIBLE);
        btn_next.setText("记录");
        back = bindViewId(R.id.btn_back);
        btn_upload = bindViewId(R.id.btn_upload);

        tv_provetry = bindViewId(R.id.tv_provetry);
        et_out_num = bindViewId(R.id.et_out_num);
        et_num_bytime = bindViewId(R.id.et_num_bytime);
        et_out_num2 = bindViewId(R.id.et_out_num2);

        tv_unit = bindViewId(R.id.tv_unit);
        tv_have_num2 = bindViewId(R.id.tv_have_num2);
        tv_code = bindViewId(R.id.tv_code);
        tv_have_num = bindViewId(R.id.tv_have_num);
        tv_depaetment = bindViewId(R.id.tv_depaetment);
        tv_sure_code = bindViewId(R.id.tv_sure_code);
        tv_city = bindViewId(R.id.tv_city);

        rv_use_unit = bindViewId(R.id.rv_use_unit);
        rv_wasate_code = bindViewId(R.id.rv_wasate_code);
        rv_use_department = bindViewId(R.id.rv_use_department);
        rv_city = bindViewId(R.id.rv_city);
        rv_sure_code = bindViewId(R.id.rv_sure_code);

        listview_unit = bindViewId(R.id.listview_unit);
        listview_code = bindViewId(R.id.listview_code);
        listview_department = bindViewId(R.id.listview_department);
        listview_provetry = bindViewId(R.id.listview_provetry);

        iv_unit = bindViewId(R.id.iv_unit);
        iv_code = bindViewId(R.id.iv_code);
        iv_department = bindViewId(R.id.iv_department);

        scrollview = bindViewId(R.id.scrollview); // 设置滚动条到顶部
        mPhotosSnpl = bindViewId(R.id.snpl_moment_add_photos); // 拍照上传
        mPhotosSnpl.setMaxItemCount(9);// 设置拍照的最大张数
        mPhotosSnpl.setEditable(true);// 设置是否可以编辑
        mPhotosSnpl.setSortable(true);// 设置是否可以排序
        mPhotosSnpl.setPlusEnable(true);// 设置是否显示+号图标
        mPhotosSnpl.setDelegate(this);// 设置监听

        // Every clickable row and button routes through onClick, which dispatches on the view ID.
        btn_upload.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        back.setOnClickListener(this);
        rv_use_unit.setOnClickListener(this);
        rv_wasate_code.setOnClickListener(this);
        rv_use_department.setOnClickListener(this);
        // 滚动到顶部
        scrollview.post(new Runnable() {
            @Override
            public void run() {
                // Posting queues this behind initView, so the scroll runs after the current setup
                // finishes rather than on the view still being built.
                scrollview.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    @Override
    protected void initData() {
        mDbHelper = new DatabaseHelper(this);
        // userId comes from the locally stored user info and is sent with both the place query and
        // the submit.
        userId = mDbHelper.getUserInfo().getUserId();
        compId = mDbHelper.getUserInfo().getCompId();
        // The upload helper is created once and reused by commitDocumentData after a successful
        // submit.
        if (mMyLoadPicUtil == null) {
            mMyLoadPicUtil = CommonUpLoadDocUtil.getInstance(mRootHandler, this);
        }
        // The two loads are independent; their replies may arrive in either order and are handled
        // under codes 0 and 1 of mHandler.
        getSaveSceneData();
        getUseDepartmentAndWasateStationData();
    }

    // Asks the warehouse procedure for this user's storage places and stock rows. The 0 passed to
    // loadData matches case 0 of mHandler, which reads the reply and dismisses the dialog.
    private void getSaveSceneData() {
        showCustomDialog();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("qEmp_id", userId);
        map.put("sqlType", "proc");
        map.put("sqlKey", "DTHB_WASTE_PKS.get_warehouse_list");
        new PubCommonServiceImpl().loadData(map, mHandler, 0);
    }

    // Asks for receiving departments and recovery stations; the 1 matches case 1 of mHandler.
    private void getUseDepartmentAndWasateStationData() {
        showCustomDialog();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("sqlType", "proc");
        map.put("sqlKey", "DTHB_WASTE_PKS.get_transfer_dept");
        new PubCommonServiceImpl().loadData(map, mHandler, 1);
    }

    // Checks the form in a fixed order and stops at the first empty field with its own toast, so
    // one message shows per tap. Only when every check passes does it send the submit under code
    // 2.
    private void upLoadData() {
        // notifySaveListChange can clear tv_unit while save_id keeps its old value, so the text
        // and the ID are both tested.
        if (TextUtils.isEmpty(save_id) || TextUtils.isEmpty(tv_unit.getText().toString().trim())) {
            showToast("请先选择贮存场所!");
            return;
        }
        if (TextUtils.isEmpty(tv_provetry.getText())) {
            showToast("请输入即时库存重量！");
            return;
        }
        // waste_id is blanked when a newly picked place lacks that waste, so the name text and the
        // ID are checked together.
        if (TextUtils.isEmpty(tv_code.getText().toString().trim()) || TextUtils.isEmpty(waste_id)) {
            showToast("请选择危废代码！");
            return;
        }
        if (TextUtils.isEmpty(et_out_num.getText().toString().trim())) {
            showToast("请输入出库桶数");
            return;
        }
        if (TextUtils.isEmpty(et_out_num2.getText().toString().trim())) {
            showToast("请输入出库吨数");
            return;
        }
        if (TextUtils.isEmpty(et_num_bytime.getText().toString().trim())) {
            showToast("请输入即时库存！");
            return;
        }
        // Only the receiver's name text is checked; qType and out_dept_id are set in the same
        // click that fills it.
        if (TextUtils.isEmpty(tv_depaetment.getText().toString().trim())) {
            showToast("请选择利用处理部门！");
            return;
        }
        showCustomDialog();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("qEmp_id", userId);//qEmp_id    varchar2 当前登陆人ID
        map.put("qWarehouse_id", save_id);//qWarehouse_id    varchar2    贮存场所ID
        map.put("qWaste_id", waste_id);//qWaste_id    varchar2    危废ID
        map.put("qInventory_heavy", tv_provetry.getText().toString().trim());//qInventory_heavy    varchar2    即时库存重量
        map.put("out_num", et_out_num.getText().toString().trim());//out_num    varchar2    出库桶数
        map.put("out_num_ton", et_out_num2.getText().toString().trim());//out_num_ton    varchar2    出库吨数
        map.put("qInventory", et_num_bytime.getText().toString().trim());//qInventory    varchar2    即时库存
        map.put("qType", qType);//qType    varchar2    10内部暂转 , 20外部回收站
        map.put("out_dept_id", out_dept_id);//out_dept_id    varchar2    转入部门ID
        // The handling type, number and person are sent empty from this screen.
        map.put("qHandle_type", "");//qHandle_type    varchar2    处理途径
        map.put("qHandle_num", "");//qHandle_num    varchar2    处理商编号
        map.put("qHandle_man", "");
        map.put("sqlType", "proc");
        map.put("sqlKey", "DTHB_WASTE_PKS.WASTE_OUT_TRANSFERV2");
        new PubCommonServiceImpl().loadData(map, mHandler, 2);
    }

    // Receives the replies of the three requests, told apart by msg.what. Each case dismisses the
    // loading dialog first; a null reply or a code other than "00" skips the body, and only case 2
    // tells the user it failed.
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PubData pubData;
            switch (msg.what) {
                case 0:// 获取贮存场所
                    HazardousWasteMoveActivity.this.dissCustomDialog();
                    pubData = (PubData) msg.obj;
                    if (pubData != null && "00".equals(pubData.getCode())) {
                        // mList_saveUnit is the reply list itself, while listSave_unit gets its
                        // own references to the same rows for restoring later.
                        mList_saveUnit = (List<Map<String, Object>>) pubData.getData().get("list");
                        listSave_unit.addAll((List<Map<String, Object>>) pubData.getData().get("list"));
                        mList_code = (List<Map<String, Object>>) pubData.getData().get("inventory_list");// 按 WAREHOUSE_ID 关联贮存场所
                        // With no places the case returns before the dropdown is built; with
                        // places but no stock rows it only warns, and every place pick then yields
                        // empty lists.
                        if (mList_saveUnit.size() <= 0) {
                            showToast("网络异常，获取贮存单位列表失败！");
                            return;
                        }
                        if (mList_code.size() <= 0) {
                            showToast("网络异常,获取危废代码列表失败!");
                        }
                        printToList_Save();
                    }
                    break;
                case 1: // 获取转移接收部门及回收站
                    HazardousWasteMoveActivity.this.dissCustomDialog();
                    pubData = (PubData) msg.obj;
                    if (pubData != null && "00".equals(pubData.getCode())) {
                        mOut_dept = (List<Map<String, Object>>) pubData.getData().get("out_dept_list");
                        mRecovery_List = (List<Map<String, Object>>) pubData.getData().get("recovery_list");
                        // The combined list holds every department first and then every recovery
                        // station. Positions clicked in the non-FLAG_RECYCLE dropdown index into this
                        // order.
                        mListDeptAndRec.addAll(mOut_dept);
                        mListDeptAndRec.addAll(mRecovery_List);
                        // The warning comes after the merge, so mListDeptAndRec still holds any
                        // recovery stations when no departments came back.
                        if (mOut_dept.size() <= 0) {
                            showToast("网络异常,获取外单位列表失败！");
                            return;
                        }
                    }
                    break;
                case 2: // 点击上传结果
                    HazardousWasteMoveActivity.this.dissCustomDialog();
                    pubData = (PubData) msg.obj;
                    if (pubData != null && "00".equals(pubData.getCode())) {
                        String mProjectid = (String) pubData.getData().get("project_id");
                        String registration_id = (String) pubData.getData().get("registration_id");
                        // Success needs both IDs; a "00" reply lacking either leaves the screen
                        // open with no toast.
                        if (!TextUtils.isEmpty(mProjectid) && !TextUtils.isEmpty(registration_id)) {
                            showToast("转移确认成功!");
                            // With photos chosen, the upload helper receives them with the new
                            // project ID; without photos the screen closes after 700 ms, leaving
                            // the toast time to show.
                            if (mZipPicFromLocal.size() > 0) {
                                commitDocumentData(mMyLoadPicUtil, mZipPicFromLocal, mProjectid, message, mDbHelper);
                            } else {
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        finish();
                                    }
                                }, 700);
                            }
                        }
                    } else {
                        showToast("转移确认失败!");
                    }
                    break;
            }
        }
    };

    // Builds the storage-place dropdown. The four parallel lists are made once here and captured
    // by the click listener, which clears and refills them on each pick; printToList_Code binds to
    // the same objects, so index i in each list describes one stock row.
    private void printToList_Save() {
        List<String> matchIdData = new ArrayList<String>(); // 危废ID
        List<String> matchNameData = new ArrayList<String>(); // 危废名称
        List<String> matchNumData = new ArrayList<String>(); // 即时库存
        List<String> data = new ArrayList<String>(); // 即时库存重量
        mAdapterSave = new CommonDrapDownStringAdapter(this, mList_saveUnit, "0", "WAREHOUSE_NAME");
        listview_unit.setAdapter(mAdapterSave);
        listview_unit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                FLAG_UNIT_PICKED = true;
                save_id = (String) mList_saveUnit.get(position).get("ID");
                tv_unit.setText((String) mList_saveUnit.get(position).get("WAREHOUSE_NAME"));
                String ss = (String) mList_saveUnit.get(position).get("WAREHOUSE_TYPE");
                // WAREHOUSE_TYPE "1" sets FLAG_RECYCLE to false and "2" sets it to true. Any other
                // value keeps the flag from the previous pick.
                if (ss.equals("1")) {
                    FLAG_RECYCLE = false;
                    Log.e("标识暂存库", "" + FLAG_RECYCLE);
                } else if (ss.equals("2")) {
                    FLAG_RECYCLE = true;
                    Log.e("表示回收站", "" + FLAG_RECYCLE);
                }
                listview_unit.setVisibility(View.GONE);
                iv_unit.setImageResource(R.drawable.icon_arrow_down);
                String ids = (String) mList_saveUnit.get(position).get("ID");
                matchNameData.clear();
                matchIdData.clear();
                matchNumData.clear();
                data.clear();
                // Example: picking place ID "7" with stock rows whose WAREHOUSE_ID are "7", "3",
                // "7" adds the first and third rows, in that order, at indexes 0 and 1 of all four
                // lists.
                for (int i = 0; i < mList_code.size(); i++) {
                    String warehouse_id = (String) mList_code.get(i).get("WAREHOUSE_ID");
                    if (ids.equals(warehouse_id)) {
                        matchNameData.add(mList_code.get(i).get("WASTE_NAME").toString().trim());
                        matchIdData.add((String) mList_code.get(i).get("WASTE_ID"));
                        // String.valueOf gives the text "null" for a missing INVENTORY, while a
                        // missing HEAVY becomes an empty string.
                        matchNumData.add(String.valueOf(mList_code.get(i).get("INVENTORY")));
                        data.add(mList_code.get(i).get("HEAVY") == null ? ""
                                : String.valueOf(mList_code.get(i).get("HEAVY")));
                    }
                }
                // 判断如果选择库存地点不含已选危废ID则清除危废名称
                int k = TextUtils.isEmpty(waste_id) ? -1 : matchIdData.indexOf(waste_id);
                // Example: if the earlier waste_id sits at index 1 of the new matches, it stays
                // chosen and the INVENTORY and HEAVY at index 1 fill the two stock fields;
                // otherwise the name, ID and both stock fields are cleared.
                if (k < 0) {
                    tv_code.setText("");
                    waste_id = "";
                    tv_have_num.setText("");
                    tv_have_num2.setText("");
                } else {
                    tv_have_num.setText(matchNumData.get(k));
                    tv_have_num2.setText(data.get(k));
                }
                // Rebinding on every pick keeps listview_code showing only the current place's
                // stock.
                printToList_Code(matchIdData, matchNameData, matchNumData, data);
            }
        });
    }

    /**
     * 危废代码
     */
    private void printToList_Code(final List<String> idList, final List<String> nameList, final List<String> numData,
                                  final List<String> data) {
        // When nothing matches, the previous adapter and listener are taken off listview_code. They
        // were built on these same list objects, which are now empty.
        if (idList.size() == 0 && nameList.size() == 0) {
            listview_code.setAdapter(null);
            listview_code.setOnItemClickListener(null);
            return;
        }
        // Adapter positions line up with idList, numData and data because the adapter is built on
        // nameList, which is filled in the same loop.
        HazardousWasateMatchAdapter adapterCode = new HazardousWasateMatchAdapter(this, nameList, "0");
        listview_code.setAdapter(adapterCode);
        listview_code.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                waste_id = idList.get(position);
                tv_code.setText(nameList.get(position));
                tv_have_num.setText(numData.get(position));
                tv_have_num2.setText(data.get(position));
                listview_code.setVisibility(View.GONE);
                iv_code.setImageResource(R.drawable.icon_arrow_down);
            }
        });
    }

    // Rebuilds the receiver dropdown from the current FLAG_RECYCLE and sets a new click listener,
    // replacing the one from any earlier call.
    private void printToList_DeptAndRecovery() {
        // FLAG_RECYCLE true means the chosen storage place has WAREHOUSE_TYPE "2". In that case only
        // departments are offered, so qType can only become 10.
        if (FLAG_RECYCLE) {
            CommonDrapDownStringAdapter adapterCode = new CommonDrapDownStringAdapter(this, mOut_dept, "0", "DEPT_NAME");
            listview_department.setAdapter(adapterCode);
            listview_department.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    out_dept_id = (String) mOut_dept.get(position).get("ID");
                    tv_depaetment.setText((String) mOut_dept.get(position).get("DEPT_NAME"));
                    qType = "10";
                    // Code and address rows are filled and shown only when a department is picked.
                    tv_sure_code.setText((String) mOut_dept.get(position).get("DEPT_CODE"));
                    tv_city.setText((String) mOut_dept.get(position).get("DEPT_ADDR"));
                    dismissSomeThingVisiblity(true);
                    listview_department.setVisibility(View.GONE);
                    iv_department.setImageResource(R.drawable.icon_arrow_down);
                }
            });
        } else {
            CommonDrapDownStringAdapter adapterCode = new CommonDrapDownStringAdapter(this, mListDeptAndRec,
                    "0", "NAME_DEPT_NAME");
            listview_department.setAdapter(adapterCode);
            listview_department.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    out_dept_id = (String) mListDeptAndRec.get(position).get("ID");
                    // Rows from recovery_list are recognised by a non-null WAREHOUSE_NAME;
                    // department rows fall to the else branch.
                    if (mListDeptAndRec.get(position).get("WAREHOUSE_NAME") != null) {
                        tv_depaetment.setText((String) mListDeptAndRec.get(position).get("WAREHOUSE_NAME"));
                        qType = "20";
                        // Choosing a recovery station removes type-2 places, and clears tv_unit
                        // while the storage place is itself a recovery station. The check in
                        // upLoadData then forces a new storage pick.
                        notifySaveListChange("A");
                        // A recovery station gets no code or address here, so those rows are
                        // hidden.
                        dismissSomeThingVisiblity(false);
                    } else {
                        tv_depaetment.setText((String) mListDeptAndRec.get(position).get("DEPT_NAME"));
                        qType = "10";
                        tv_sure_code.setText((String) mListDeptAndRec.get(position).get("DEPT_CODE"));
                        tv_city.setText((String) mListDeptAndRec.get(position).get("DEPT_ADDR"));
                        // Picking a department puts back every storage place removed by an earlier
                        // recovery-station pick.
                        notifySaveListChange("B");
                        dismissSomeThingVisiblity(true);
                    }
                    listview_department.setVisibility(View.GONE);
                    iv_department.setImageResource(R.drawable.icon_arrow_down);
                }
            });
        }
    }


    // true shows and false hides the code row and the address row together.
    private void dismissSomeThingVisiblity(boolean show) {
        if (show) {
            rv_city.setVisibility(View.VISIBLE);
            rv_sure_code.setVisibility(View.VISIBLE);
        } else {
            rv_city.setVisibility(View.GONE);
            rv_sure_code.setVisibility(View.GONE);
        }

    }

    /**
     * 对选择的部门监听事件
     */
    private void notifySaveListChange(String flag) {
        // Flag "A" drops type-2 places from the shown list, walking from the end so a removal does
        // not shift rows still to be checked. Flag "B" refills the list from listSave_unit. Any
        // other flag does nothing.
        if (flag.equals("A")) {
            for (int i = mList_saveUnit.size() - 1; i >= 0; i--) {
                if ("2".equals((String) mList_saveUnit.get(i).get("WAREHOUSE_TYPE"))) {
                    mList_saveUnit.remove(i);
                }
            }
            if (mAdapterSave != null) {
                mAdapterSave.notifyDataSetChanged();
            }
            if (FLAG_RECYCLE) {
                tv_unit.setText("");
                showToast("请重新选择贮存单位!");
            }
        } else if (flag.equals("B")) {
            // clear and addAll keep the same list object the adapter was built on; assigning a new
            // list would leave the adapter showing the old one.
            mList_saveUnit.clear();
            mList_saveUnit.addAll(listSave_unit);
            if (mAdapterSave != null) {
                mAdapterSave.notifyDataSetChanged();
            }
        }
    }

    // When called, drops the chosen photo paths and their views, then closes the screen after 500
    // ms.
    @Override
    protected void clearData() {
        // 清空上传图片数据
        if (mZipPicFromLocal != null && mZipPicFromLocal.size() > 0) {
            mZipPicFromLocal.clear();
            mPhotosSnpl.removeAllViews();
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                HazardousWasteMoveActivity.this.finish();
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_next:
                startActivity(new Intent(this, HazardousWasateMoveHistoryActivity.class));
                break;
            case R.id.btn_upload:
                upLoadData();
                break;
            case R.id.rv_use_department:// 转移接收部门
                // The dropdown adapter is rebuilt on every click from the current FLAG_RECYCLE, so a
                // change of storage place takes effect the next time this opens.
                printToList_DeptAndRecovery();
                showPrintToListViewVisibilty("USE_DEPARTMENT");
                break;

            case R.id.rv_use_unit:// 选择暂存场所
                showPrintToListViewVisibilty("UNIT");
                break;

            case R.id.rv_wasate_code:// 选择危废名称
                // The warning does not return, so the code list still toggles; before any place
                // pick, listview_code has no adapter set by this class.
                if (!FLAG_UNIT_PICKED) {
                    showToast("请先选择贮存单位!");
                }
                showPrintToListViewVisibilty("CODE");
                break;
        }
    }

    // Toggles one dropdown by name: an open list closes with a down arrow, a closed one opens with
    // an up arrow. The other dropdowns stay as they are, and an unknown name does nothing.
    private void showPrintToListViewVisibilty(String flag) {
        switch (flag) {
            case "UNIT"://暂存场所
                if (listview_unit.getVisibility() == View.VISIBLE) {
                    listview_unit.setVisibility(View.GONE);
                    iv_unit.setImageResource(R.drawable.icon_arrow_down);
                } else {
                    listview_unit.setVisibility(View.VISIBLE);
                    iv_unit.setImageResource(R.drawable.icon_arrow_up);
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
            case "USE_DEPARTMENT"://转移接收部门
                if (listview_department.getVisibility() == View.VISIBLE) {
                    listview_department.setVisibility(View.GONE);
                    iv_department.setImageResource(R.drawable.icon_arrow_down);
                } else {
                    listview_department.setVisibility(View.VISIBLE);
                    iv_department.setImageResource(R.drawable.icon_arrow_up);
                }
                break;
        }
    }

    /**
     * 下面步骤是处理所选择的图片/上传Data/回调结果
     **/
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                                        ArrayList<String> models) {
        // The plus tile opens the picker, limited to the slots still free.
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                                           String model, ArrayList<String> models) {
        mPhotosSnpl.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                                     String model, ArrayList<String> models) {
        // The preview gets the photo list as both its full and its selected set, opened at the
        // tapped position; its result returns under REQUEST_CODE_PHOTO_PREVIEW.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, mPhotosSnpl.getMaxItemCount(), models,
                models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker result is used only with RESULT_OK and is appended to the grid; a preview
        // result replaces the whole set whatever its result code.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            mPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));
        } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
            mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        }
        // Runs for every result, so mZipPicFromLocal follows what the grid now holds, and case 2
        // of mHandler decides on photo upload from it.
        ArrayList<String> mPicListFromLocal = mPhotosSnpl.getData(); // 上传Data
        mZipPicFromLocal = mPicListFromLocal;
    }

    private void choicePhotoWrapper() {
        // Passed to the picker as the directory for photos taken with the camera.
        File takePhotoDir = new File(Config.FILEPATH);
        // Example: with 4 of the 9 slots filled, the picker allows 5 more.
        startActivityForResult(BGAPhotoPickerActivity.newIntent(this, takePhotoDir, mPhotosSnpl.getMaxItemCount()
                - mPhotosSnpl.getItemCount(), null, false), REQUEST_CODE_CHOOSE_PHOTO);
    }
}
