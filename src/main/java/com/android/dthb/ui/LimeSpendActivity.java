/*
 * Records lime consumption for a usage point. On start it reads the user and company IDs from the
 * local database and calls a stored procedure for the list of points; the handler's what-0 branch
 * fills a drop-down, and picking a row loads its month figures, date, amount, price and cost into
 * the form and keeps its ID and date. Submitting checks the point, amount and price, then sends
 * them with the shown cost and remark to another procedure. On a what-1 success it reloads the
 * list and either passes picked photos with the returned object ID to commitDocumentData or clears
 * the form. A voice service runs while the screen lives, and its broadcasts append dictated text
 * to the remark.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

/** 石灰消耗填报  */
public class LimeSpendActivity extends CommonActivity implements View.OnClickListener,BGASortableNinePhotoLayout.Delegate{

    private Button btn_next,btn_upload;
    private Button mBtn_back;
    private ImageView mProblem_image;
    private EditText mProblem_Edit;
    private TextView title_text;
    private EditText  ed_yesetrday_spent;
    private TextView  tv_month_spent;
    private TextView  tv_month_plan;

    /**
     * Rows from the point-list procedure, replaced whole on each successful what-0 reply; the item
     * click reads rows by list position, so the adapter must be built over this same list.
     */
    private List<Map<String, Object>> mMapList = new ArrayList<>();

    private MyListViewForScorllView listview_unit;

    private ImageView company1_arrow_image;

    private TextView  text_put_unit;

    private BGASortableNinePhotoLayout mPhotosSnpl;

    /**
     * Request codes that let onActivityResult tell a picker result from a preview result.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;

    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;

    /**
     * Photo paths to upload; onActivityResult points it at the grid's current data, so reordering
     * and preview removals show up here.
     */
    private ArrayList<String> mZipPicFromLocal = new ArrayList<>();
    /**
     * Passed to commitDocumentData together with the paths.
     */
    private List<Picture> listPicture = new ArrayList<>();

    private CommonUpLoadDocUtil mUpLoadDocUtil;


    private DatabaseHelper mDatabaseHelper;
    private String mUserId;
    private String mCompId;
    private EditText price_edit;
    private TextView ed_money;
    private RelativeLayout rv_use_unit;

    /**
     * Receives replies from PubCommonServiceImpl.loadData: what 0 is the point list asked for by
     * getData, what 1 is the submit result from upLoadData. Each branch first dismisses the
     * progress dialog the request opened.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    dissCustomDialog();
                    PubData pubData0 = (PubData) msg.obj;
                    // "00" is the only success code; a null reply or any other code shows the
                    // network-failure toast.
                    if(pubData0 != null  && "00".equals(pubData0.getCode())){

                        // The rows sit under key LIST of the reply data. An empty list toasts and
                        // returns before a new adapter is built, so the drop-down keeps its old
                        // rows.
                        mMapList = (List<Map<String, Object>>) pubData0.getData().get("LIST");
                        if (mMapList.size()==0){
                            showToast("使用单位信息为空!");
                            return;
                        }
                        printTolList_Location();
                    }  else{
                        showToast("网络异常，获取单位信息失败");
                    }
                    break;

                case 1:
                    dissCustomDialog();
                    PubData pubData1 = (PubData) msg.obj;

                    if (pubData1 != null && "00".equals(pubData1.getCode())) {
                        showToast("上报成功!");
                        // Reloads the point list so the submitted row's values and flag come back
                        // updated; this opens the dialog again, and the next what-0 reply closes
                        // it.
                        getData();

                        String object_id = (String) pubData1.getData().get("OBJECT_ID");

                        // Photos go up only when some were picked and the save returned an object
                        // ID to attach them to; otherwise the form is cleared here.
                        if (mZipPicFromLocal.size() > 0 && !TextUtils.isEmpty(object_id)){
                            commitDocumentData(mUpLoadDocUtil,mZipPicFromLocal,object_id, listPicture,mDatabaseHelper);

                        } else {
                            clearData();
                        }
                    } else{
                        showToast( "上报失败！");
                    }
                    break;

            }
        }
    };
    /**
     * Set only when a drop-down row is picked; upLoadData refuses to submit while mPoint_id is
     * empty, and mQdate is sent as QDATE.
     */
    private String mPoint_id;
    private String mQdate;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lime_spend;
    }

    @Override
    protected void initView() {
        rv_use_unit = bindViewId(R.id.rv_use_unit);
        btn_next = bindViewId(R.id.btn_next);
        // The top-right button is relabelled as the record button and opens the history screen in
        // onClick.
        btn_next.setVisibility(View.VISIBLE);
        btn_next.setText("记录");
        mBtn_back = bindViewId(R.id.btn_back);
        mProblem_image = bindViewId(R.id.problem_image);
        mProblem_Edit = bindViewId(R.id.problem_edit);
        title_text = bindViewId(R.id.title_text);
        title_text.setText("石灰消耗填报");

        ed_yesetrday_spent = bindViewId(R.id.ed_yesetrday_spent);

        tv_month_spent = bindViewId(R.id.tv_month_spend);
        tv_month_plan = bindViewId(R.id.tv_month_plan);

        listview_unit = bindViewId(R.id.listview_unit);

        btn_upload = bindViewId(R.id.btn_upload);
        price_edit = bindViewId(R.id.price_edit);
        ed_money = bindViewId(R.id.ed_money);

        text_put_unit = bindViewId(R.id.text_put_unit);

        company1_arrow_image = bindViewId(R.id.company1_arrow_image);

        btn_next.setOnClickListener(this);
        mBtn_back.setOnClickListener(this);
        mProblem_image.setOnClickListener(this);
        rv_use_unit.setOnClickListener(this);
        btn_upload.setOnClickListener(this);

        // The voice service and the receiver started here are stopped and unregistered in
        // onDestroy; the two steps must stay paired or the receiver leaks.
        Intent i = new Intent(LimeSpendActivity.this, ItaService.class);
        startService(i);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.voicesend");
        registerReceiver(voiceBroadcastReceiver, intentFilter);
        mPhotosSnpl = bindViewId(R.id.snpl_moment_add_photos);

        mPhotosSnpl = (BGASortableNinePhotoLayout) findViewById(R.id.snpl_moment_add_photos);
        // Caps the grid at nine photos; choicePhotoWrapper asks the picker only for the slots
        // still free.
        mPhotosSnpl.setMaxItemCount(9);
        mPhotosSnpl.setEditable(true);
        mPhotosSnpl.setSortable(true);
        mPhotosSnpl.setPlusEnable(true);
        mPhotosSnpl.setDelegate(this);
        ed_yesetrday_spent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires for every edit, and the price watcher below does the same, so changing
                // either field updates the cost. Non-empty text is parsed with Double.valueOf, and
                // text that is not a number leaves the cost empty. Example: 12.5 × 300 shows "3750.00".
                if (!"".equals(ed_yesetrday_spent.getText().toString().trim()) && !"".equals(price_edit.getText().toString().trim())){
                    try {
                        double money_double = Double.valueOf(ed_yesetrday_spent.getText().toString().trim()) * Double.valueOf(price_edit.getText().toString().trim());
                        ed_money.setText(String.format("%.2f",money_double));
                    } catch (NumberFormatException e) {
                        ed_money.setText("");
                    }
                }else {
                    ed_money.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        price_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!"".equals(ed_yesetrday_spent.getText().toString().trim()) && !"".equals(price_edit.getText().toString().trim())){
                    try {
                        double v = Double.valueOf(ed_yesetrday_spent.getText().toString().trim()) * Double.valueOf(price_edit.getText().toString().trim());
                        ed_money.setText(String.format("%.2f", v));
                    } catch (NumberFormatException e) {
                        ed_money.setText("");
                    }
                }else {
                    ed_money.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {
        // User and company IDs are read once here and sent with every request this screen makes.
        mDatabaseHelper = new DatabaseHelper(this);
        mUserId = mDatabaseHelper.getUserInfo().getUserId();
        mCompId = mDatabaseHelper.getUserInfo().getCompId();

        // The upload helper is built once and reports through mRootHandler.
        if (mUpLoadDocUtil == null) {
            mUpLoadDocUtil = CommonUpLoadDocUtil.getInstance(mRootHandler,
                    this);
        }

        getData();

    }

    /**
     * Asks the GET_LIME_POINT_LIST procedure for this user's and company's points; the reply
     * arrives at mHandler as what 0.
     */
    private void getData() {
        showCustomDialog();

        Map<String, Object> map = new HashMap<>();
        map.put("QUSER_ID",mUserId);
        map.put("QCOM_ID",mCompId);
        map.put("sqlType","proc");
        map.put("sqlKey","DTHB_LIME_PKS.GET_LIME_POINT_LIST");

        PubCommonServiceImpl pubService = new PubCommonServiceImpl();

        pubService.loadData(map, mHandler, 0);
    }

    /**
     * Checks run in order point, amount, price; the first missing one toasts and returns before
     * any dialog is shown. The remark may be empty.
     */
    private void upLoadData() {

        if (TextUtils.isEmpty(mPoint_id)){
            showToast("请选择使用单位!");
            return;
        }
        if (TextUtils.isEmpty(ed_yesetrday_spent.getText().toString().trim())){
            showToast("请输入消耗量!");
            return;
        }
        if (TextUtils.isEmpty(price_edit.getText().toString().trim())){
            showToast("请输入单价!");
            return;
        }

        showCustomDialog();

        Map<String, Object> map = new HashMap<>();
        map.put("QUSER_ID",mUserId);
        map.put("QCOM_ID",mCompId);
        map.put("QPOINT_ID",mPoint_id);
        map.put("QVALUE",ed_yesetrday_spent.getText().toString().trim());
        map.put("QPRICE",price_edit.getText().toString().trim());
        // Cost is sent as the displayed text, so it is the two-decimal figure the watchers
        // computed (amount 2, price 3.5 gives "7.00"), or empty when either input is not a number.
        map.put("QCOST",ed_money.getText().toString().trim());
        map.put("QDATE",mQdate);
        map.put("QREMARK",mProblem_Edit.getText().toString().trim());

        map.put("sqlType","proc");
        map.put("sqlKey","DTHB_LIME_PKS.INSERT_LIME_USE");

        PubCommonServiceImpl pubService = new PubCommonServiceImpl();
        pubService.loadData(map, mHandler, 1);
    }



    /**
     * Builds the drop-down over mMapList, showing each row's QNAME.
     */
    private void printTolList_Location() {
        CommonDrapDownStringAdapter adapterCode = new CommonDrapDownStringAdapter(this,
                mMapList, "0", "QNAME");

        listview_unit.setAdapter(adapterCode);

        listview_unit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // QMONTH_NUM is read as a Double and MONTH_PLAN as a String; a row holding another
                // type there throws ClassCastException.
                tv_month_spent.setText(String.valueOf((Double)mMapList.get(i).get("QMONTH_NUM")));
                tv_month_plan.setText((String) mMapList.get(i).get("MONTH_PLAN"));

                text_put_unit.setText((String) mMapList.get(i).get("QNAME"));

                mPoint_id = (String) mMapList.get(i).get("ID");
                mQdate = (String) mMapList.get(i).get("QDATE");

                // The chosen row's date is shown in the title so the user sees which day is being
                // filled in.
                title_text.setText("石灰消耗填报("+ mQdate+")");

                // QFLAG "1" labels the submit button 修改, any other value 上报; both labels lead to
                // the same upLoadData call.
                if (mMapList.get(i).get("QFLAG").equals("1")){
                    btn_upload.setText("修改");
                }else{
                    btn_upload.setText("上报");
                }

                // A null value becomes an empty field, anything else goes through String.valueOf,
                // so 12.5 shows as "12.5". Setting this text and the price fires the watchers,
                // which recompute the cost from the new values.
                String yestiday_number = "";
                if (mMapList.get(i).get("QVALUE") ==null){
                    yestiday_number = "";
                }else {
                    yestiday_number = String.valueOf(mMapList.get(i).get("QVALUE"));
                }
                ed_yesetrday_spent.setText(yestiday_number);

                String price_text = "";
                if (mMapList.get(i).get("QPRICE") ==null){
                    price_text = "";
                }else {
                    price_text = String.valueOf(mMapList.get(i).get("QPRICE"));
                }
                price_edit.setText(price_text);

                String money_double_s = "";
                if (mMapList.get(i).get("QCOST") ==null){
                    money_double_s = "";
                }else {
                    money_double_s = String.valueOf(mMapList.get(i).get("QCOST"));
                }
                // The stored QCOST is set after amount and price, so it replaces what the watchers
                // just computed; setting it earlier would let them overwrite it.
                ed_money.setText(money_double_s);

                // Collapses the drop-down after a pick and resets the arrow to match.
                listview_unit.setVisibility(View.GONE);
                company1_arrow_image.setImageResource(R.drawable.icon_arrow_down);

            }

        });
    }

    /**
     * 清除数据
     */
    @Override
    protected void clearData() {
        // Resets the form after a save; the photo list and grid are emptied only when photos were
        // picked.
        tv_month_spent.setText("");
        tv_month_plan.setText("");
        text_put_unit.setText("");
        ed_yesetrday_spent.setText("");
        mProblem_Edit.setText("");
        ed_money.setText("");
        if (mZipPicFromLocal != null && mZipPicFromLocal.size() > 0) {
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

                Intent i5 = new Intent(this,LimeSpendHistoryActivity.class);
                startActivity(i5);
                break;
            case R.id.btn_upload:
                upLoadData();
                break;
            case R.id.problem_image:
                Intent intent13 = new Intent();
                // Asks the voice service, by broadcast, for dictation tagged 116; the receiver
                // below appends replies with that tag to the remark.
                intent13.setAction("action.voiceReceive");
                intent13.putExtra("number", 116);
                sendBroadcast(intent13);
                break;
                case R.id.rv_use_unit:
                    // Toggles the drop-down and flips the arrow to show its state.
                    if (listview_unit.getVisibility()==View.VISIBLE){
                        listview_unit.setVisibility(View.GONE);
                        company1_arrow_image.setImageResource(R.drawable.icon_arrow_down);
                    }else{
                        listview_unit.setVisibility(View.VISIBLE);
                        company1_arrow_image.setImageResource(R.drawable.icon_arrow_up);
                    }
            default:
                break;
        }
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // Tapping the plus cell opens the photo picker.
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Removes the photo from the grid only; mZipPicFromLocal is reassigned on the next
        // activity result.
        mPhotosSnpl.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Opens a preview of all grid photos, each marked selected, starting at the tapped one;
        // its result replaces the grid data.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, mPhotosSnpl.getMaxItemCount(), models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
    }

    private void choicePhotoWrapper() {
        File takePhotoDir = new File(Config.FILEPATH);

        // Asks for at most the free slots: with nine allowed and four shown, up to five more.
        // Photos taken in the picker are stored under Config.FILEPATH.
        startActivityForResult(BGAPhotoPickerActivity.newIntent(this, takePhotoDir, mPhotosSnpl.getMaxItemCount() - mPhotosSnpl.getItemCount(), null, false), REQUEST_CODE_CHOOSE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Picker results are appended only on RESULT_OK; a preview result replaces the grid's
        // data.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            mPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));
        } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
            mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        }
        // After any result the upload list becomes the grid's current data.
        ArrayList<String> picList = mPhotosSnpl.getData();
        mZipPicFromLocal = picList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the voice service and unregisters the receiver registered in initView.
        Intent i1 = new Intent(this, ItaService.class);
        stopService(i1);

        unregisterReceiver(voiceBroadcastReceiver);
    }

    private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing number defaults to 1, which does not match 116, so such broadcasts are
            // ignored; a matching message is appended to the remark's current text.
            if (intent.getAction().equals("action.voicesend")) {
                int number = intent.getIntExtra("number", 1);
                String msg = intent.getStringExtra("msg");

                if (number == 116) {
                    mProblem_Edit.setText(mProblem_Edit.getText().toString() + msg);
                }
            }
        }
    };

}
