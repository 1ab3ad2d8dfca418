/*
 * Shows the details of one radioactive source. The source's basic fields are read from the
 * launching Intent into labelled text views. Two service requests keyed by the Intent's ID are
 * then sent: one for inspection records and one for attachment images. Both replies arrive on
 * mHandler, with what codes 0 and 2. The inspection reply gives four record lists, and their sizes
 * become the counts in a top tab indicator; picking a tab swaps that tab's list into the
 * RecyclerView adapter. Attachment paths become URLs for the nine-photo grid, and tapping a photo
 * opens a preview.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.RadioactiveSourceQueryDetailAdapter;
import com.android.dthb.base.CommonActivity;
import com.android.dthb.clicklistener.OnMagicIndicatorSelectedListener;
import com.android.dthb.util.IndicatorType;
import com.android.dthb.util.MagicIndicatorHelper;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * @description: 放射源查询详情页面
 */
public class RadioactiveSourceQueryDetailActivity extends CommonActivity implements View.OnClickListener, BGANinePhotoLayout.Delegate, OnMagicIndicatorSelectedListener {
    private TextView title_tv, tv_nucle_name, tv_code_name, tv_state, tv_location, tv_type, tv_check_back, tv_out_date, tv_lively_degree, tv_start_date, tv_use_unit;
    private Button back;
    private String mId;
    /**
     * The tab order here matches the order in which counts go into numList and lists go into
     * ALL_LIST, so tab index i always maps to ALL_LIST.get(i).
     */
    private static final String[] TITLES = new String[]{"监测次数", "超标次数", "整改次数", "超时次数"};
    private List<String> titleList = Arrays.asList(TITLES);
    /**
     * Created lazily in LoadRadioactiveData. It holds the per-tab record counts as strings, in
     * TITLES order.
     */
    private List<String> numList;
    private BGANinePhotoLayout mPhotosSnpl;
    /**
     * Created lazily in getImageData. It holds the full image URLs handed to the photo grid.
     */
    private ArrayList<String> urlList = null;
    /**
     * The adapter starts on this empty list. Real rows arrive later through replaceData.
     */
    private List<Map<String, Object>> mMapList = new ArrayList<>();
    private List<Map<String, Object>> RECORED_LIST = new ArrayList<>();
    private List<Map<String, Object>> EXC_LIST = new ArrayList<>();
    private List<Map<String, Object>> RECTIFICATION_LIST = new ArrayList<>();
    private List<Map<String, Object>> OVERTIME_LIST = new ArrayList<>();
    /**
     * Indexed by tab position. It is filled in the handler when an inspection reply succeeds.
     */
    private List<List<Map<String, Object>>> ALL_LIST = new ArrayList<>();
    private RadioactiveSourceQueryDetailAdapter mAdapter;
    private MagicIndicator mIndicator;
    private RecyclerView mRecyclerView;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PubData pubData;
            switch (msg.what) {
                case 0:
                    pubData = (PubData) msg.obj;
                    dissCustomDialog();
                    // A code of "00" is treated as success. Anything else, or no reply object,
                    // falls to the failure toast.
                    if (pubData != null && "00".equals(pubData.getCode())) {
                        // The server key "ALL_LIST" fills RECORED_LIST, the monitoring records. It
                        // is not the tab-indexed ALL_LIST field.
                        RECORED_LIST = (List<Map<String, Object>>) pubData.getData().get("ALL_LIST");
                        EXC_LIST = (List<Map<String, Object>>) pubData.getData().get("EXC_LIST");
                        RECTIFICATION_LIST = (List<Map<String, Object>>) pubData.getData().get("RECTIFICATION_LIST");
                        OVERTIME_LIST = (List<Map<String, Object>>) pubData.getData().get("OVERTIME_LIST");

                        // Counts are appended in title order. For example, 5 records, 1
                        // exceedance, 0 rectifications and 2 timeouts give numList
                        // ["5","1","0","2"], so the tabs read 5/1/0/2.
                        numList.add(RECORED_LIST.size() + "");
                        numList.add(EXC_LIST.size() + "");
                        numList.add(RECTIFICATION_LIST.size() + "");
                        numList.add(OVERTIME_LIST.size() + "");

                        ALL_LIST.add(RECORED_LIST);
                        ALL_LIST.add(EXC_LIST);
                        ALL_LIST.add(RECTIFICATION_LIST);
                        ALL_LIST.add(OVERTIME_LIST);

                        // The indicator can only be built once the counts are known. The first
                        // tab's list is then shown as the default view.
                        initMagigIndicator(titleList, numList);
                        mAdapter.replaceData(ALL_LIST.get(0));
                    } else {
                        showToast("加载数据失败!");
                    }
                    break;
                case 2:
                    dissCustomDialog();
                    pubData = (PubData) msg.obj;
                    if (pubData == null || !"00".equals(pubData.getCode())) {
                        showToast("网络异常，获取图片失败!");
                        return;
                    } else {
                        List<Map<String, Object>> list = (List<Map<String, Object>>) pubData.getData().get("list");
                        // An empty attachment list leaves the photo grid unchanged.
                        if (list.size() == 0) {
                            return;
                        }
                        for (int i = 0; i < list.size(); i++) {
                            // Each row's ATTACHMENT_PATH is appended to a fixed base address. The
                            // grid then receives the whole accumulated URL list.
                            String attachment_path = (String) list.get(i).get("ATTACHMENT_PATH");
                            urlList.add("https://files.example/" + attachment_path);
                        }
                        mPhotosSnpl.setData(urlList);
                        break;
                    }
                default:
                    break;
            }

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_radioactive_source_query_detail;
    }

    @Override
    protected void initView() {
        title_tv = (TextView) bindViewId(R.id.title_text);
        mRecyclerView = (RecyclerView) bindViewId(R.id.recyclerview);
        title_tv.setText("放射源查询详情");
        back = (Button) bindViewId(R.id.btn_back);
        mIndicator = (MagicIndicator) bindViewId(R.id.magic_indicator);

        tv_nucle_name = (TextView) bindViewId(R.id.tv_nucle_name);
        tv_code_name = (TextView) bindViewId(R.id.tv_code_name);
        tv_state = (TextView) bindViewId(R.id.tv_state);
        tv_location = (TextView) bindViewId(R.id.tv_location);
        tv_type = (TextView) bindViewId(R.id.tv_type);
        tv_check_back = (TextView) bindViewId(R.id.tv_check_back);
        tv_out_date = (TextView) bindViewId(R.id.tv_out_date);
        tv_lively_degree = (TextView) bindViewId(R.id.tv_lively_degree);
        tv_start_date = (TextView) bindViewId(R.id.tv_start_date);
        tv_use_unit = (TextView) bindViewId(R.id.tv_use_unit);

        mPhotosSnpl = (BGANinePhotoLayout) bindViewId(R.id.snpl_moment_add_photos);
        mPhotosSnpl.setDelegate(this);
        back.setOnClickListener(this);
        initRecyclerview();
    }

    private void initRecyclerview() {
        // The adapter is created once over the shared empty list. Tab switches replace its data
        // rather than creating a new adapter.
        mAdapter = new RadioactiveSourceQueryDetailAdapter(this, R.layout.item_radioactive_query_detail, mMapList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // This must run first, because it sets mId, which both requests below send as their key.
        initIntentExtras();
        LoadRadioactiveData();
        getImageData(mId);
    }


    private void LoadRadioactiveData() {
        if (numList == null)
            numList = new ArrayList<>();
        // Each request shows the dialog, and its own handler branch dismisses it.
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("QRADIOACTIVE_ID", mId);
        map.put("sqlType", "proc");
        map.put("sqlKey", "DTHB_CLINET_RADIOACTIVE_PKS.GET_RADIOACTIVE_INSPECTION");
        // Reply code 0 routes the result to the inspection branch of mHandler.
        new PubCommonServiceImpl().loadData(map, mHandler, 0);
    }

    /**
     * @param dept_id 图片请求参数
     * @description: 获取图片的的url
     */
    private void getImageData(String dept_id) {
        if (urlList == null)
            urlList = new ArrayList<>();
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("qId", dept_id);
        map.put("sqlType", "proc");
        map.put("sqlKey", "DTHB_PLAN_WORK_PKS.get_attachment_info");
        new PubCommonServiceImpl().loadData(map, mHandler, 2);
    }


    @Override
    protected void clearData() {

    }

    /**
     * @description: 截取放射源基本信息
     */
    private void initIntentExtras() {
        // Every field below follows one rule: a missing extra shows "无". Non-null values are
        // turned into text with String.valueOf, so non-String extras still display.
        mId = (String) getIntent().getSerializableExtra("ID");
        String sourecName;
        if (getIntent().getSerializableExtra("SOURCE_NAME") == null) {
            sourecName = "无";
        } else {
            sourecName = (String) getIntent().getSerializableExtra("SOURCE_NAME");
        }
        // Only the nuclide line uses HTML, to colour its caption. The other lines are plain text.
        String sourceName = "<font color='#404040' >核素名称:</font>" + sourecName;
        tv_nucle_name.setText(Html.fromHtml(sourceName));

        String sourceCode;
        if (getIntent().getSerializableExtra("SOURCE_CODE") == null) {
            sourceCode = "无";
        } else {
            sourceCode = (String) getIntent().getSerializableExtra("SOURCE_CODE");
        }
        tv_code_name.setText("编码:" + sourceCode);

        String state;
        if (getIntent().getSerializableExtra("STATE") == null) {
            state = "无";
        } else {
            // STATE may arrive as a number. String.valueOf turns it into text before the code
            // lookup below.
            state = String.valueOf(getIntent().getSerializableExtra("STATE"));
        }
        String stateName;
        // Maps 10/20/30/40 to in use, idle, scrapped and transferred. For example, a STATE extra
        // of 20 becomes "20", which shows "闲置". Any other value, including the "无" default, shows
        // "不详".
        if ("10".equals(state)) {
            stateName = "在用";
        } else if ("20".equals(state)) {
            stateName = "闲置";
        } else if ("30".equals(state)) {
            stateName = "报废";
        } else if ("40".equals(state)) {
            stateName = "已转移";
        } else {
            stateName = "不详";
        }
        tv_state.setText("当前状态:" + stateName);

        String addrName;
        if (getIntent().getSerializableExtra("ADDR_NAME") == null) {
            addrName = "无";
        } else {
            addrName = String.valueOf(getIntent().getSerializableExtra("ADDR_NAME"));
        }
        tv_location.setText("使用位置:" + addrName);

        String SourceType;
        if (getIntent().getSerializableExtra("SOURCE_TYPE") == null) {
            SourceType = "无";
        } else {
            SourceType = String.valueOf(getIntent().getSerializableExtra("SOURCE_TYPE"));
        }
        tv_type.setText("类别:" + SourceType);

        String checktime;
        if (getIntent().getSerializableExtra("QCHECK_DATE") == null) {
            checktime = "无";
        } else {
            checktime = String.valueOf(getIntent().getSerializableExtra("QCHECK_DATE"));
        }
        tv_check_back.setText("购买批复时间:" + checktime);

        String factoryDate;
        if (getIntent().getSerializableExtra("FACTORY_DATE") == null) {
            factoryDate = "无";
        } else {
            factoryDate = String.valueOf(getIntent().getSerializableExtra("FACTORY_DATE"));
        }
        tv_out_date.setText("出厂日期:" + factoryDate);

        String liveDegreey;
        if (getIntent().getSerializableExtra("FACTORY_ACTIVITY") == null) {
            liveDegreey = "无";
        } else {
            liveDegreey = String.valueOf(getIntent().getSerializableExtra("FACTORY_ACTIVITY"));
        }
        tv_lively_degree.setText("出厂活度/Bq:" + liveDegreey);

        String useDate;
        if (getIntent().getSerializableExtra("USE_DATE") == null) {
            useDate = "无";
        } else {
            useDate = String.valueOf(getIntent().getSerializableExtra("USE_DATE"));
        }
        tv_start_date.setText("启用日期:" + useDate);

        String useDepartmentName;
        if (getIntent().getSerializableExtra("QUSE_DEPT_NAME") == null) {
            useDepartmentName = "无";
        } else {
            useDepartmentName = String.valueOf(getIntent().getSerializableExtra("QUSE_DEPT_NAME"));
        }
        tv_use_unit.setText("使用单位:" + useDepartmentName);
    }

    /**
     * @description: 初始化顶部MagicIndicator
     */
    private void initMagigIndicator(List<String> titleList, List<String> numList) {
        // Builds a top/bottom-text indicator, with each title paired with its count from numList.
        // This activity is registered to receive tab selections.
        MagicIndicatorHelper.getInstance(this, mIndicator).setType(IndicatorType.TOP_BOTTOM_TEXT)
                .setTitleList(titleList, numList).setTextNormalColor(getResources().getColor(R.color.grey))
                .setTextSelectedColor(getResources().getColor(R.color.dthb_blue))
                .setOnMagicIndicatorSelectedListener(this).build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * @description: 图片预览
     */
    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // The tapped position and models are not used. The preview is driven from the whole photo
        // layout.
        photoPreView(mPhotosSnpl);
    }

    @Override
    public void OnMagicIndicatorSelected(View view, int pos) {
        // pos indexes the tab lists built in the handler. The adapter's isShow flag is true only
        // for the first tab, the monitoring records.
        List<Map<String, Object>> maps = ALL_LIST.get(pos);
        if (pos == 0) {
            mAdapter.isShow = true;
        } else {
            mAdapter.isShow = false;
        }
        mAdapter.replaceData(maps);
        // The empty list is still swapped in first, so the view clears before the no-data toast
        // appears.
        if (maps.size() == 0) {
            showToast("没有数据！");
        }
    }
}
