/*
 * Shows online monitoring data for four monitoring types, chosen by the water, gas, pH and kz
 * tabs, with qInType "1" to "4" and qInElemt carried into every query. Loading runs as a chain
 * through mHandler. initData asks for the edit permission (what 2), and that reply stores it and
 * requests the point list (what 0). The point-list reply builds the indicator of points and
 * requests live and exception rows for the first point (what 1). Tapping a point re-queries that
 * point, and a search result narrows state, element and dates, then reloads the remembered point.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.LiveCodAdapter;
import com.android.dthb.adapter.LiveMonitorAirAdapter;
import com.android.dthb.adapter.LiveMonitorPhAdapter;
import com.android.dthb.adapter.LiveMonitorWaterAdapter;
import com.android.dthb.base.BaseMagicIndicatorActivity;
import com.android.dthb.util.IndicatorType;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DateStr;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * initView registers the activity as click listener for the tabs, the back button and the search
 * button, and it receives indicator taps through BadgeViewListener.
 */
public class LiveMonitorActivity extends BaseMagicIndicatorActivity implements View.OnClickListener, BaseMagicIndicatorActivity.BadgeViewListener {
    private MagicIndicator indicator_2;
    private TextView title_text;
    private Button btn_back;
    private ImageView search_btn;
    private TextView tv_inside_name;
    private TextView tv_second_name;
    /**
     * The upper list shows live rows (MESSAGE_LIST); recyclerview2 shows exception rows
     * (EXCEPT_LIST).
     */
    private RecyclerView recyclerView;
    private RecyclerView recyclerview2;
    private TextView tv_live;
    private TextView tv_live_error;
    private RefreshLayout refreshlayout;
    private View guideview;

    private View head_1;
    private View head_1_second;

    private View head_3;
    private View head_3_second;

    private View head_4;
    private View head_4_second;
    private RelativeLayout water_layout;
    private TextView water_text;
    private ImageView water_dot_image;
    private RelativeLayout gas_layout;
    private ImageView gas_dot_image;
    private TextView gas_text;
    private RelativeLayout ph_layout;
    private ImageView ph_dot_image;
    private TextView ph_text;
    private RelativeLayout kz_layout;
    private TextView kz_text;
    private ImageView kz_dot_image;

    /**
     * After initAdapter or a search result, only one of the four adapter pairs is non-null. The
     * what-1 handler binds rows to the first non-null adapter in the order water, air, cod, then
     * pH, so a new type must also be nulled and checked in both places.
     */
    private LiveMonitorWaterAdapter water_adapter;
    private LiveMonitorWaterAdapter water_adapter2;

    private LiveMonitorAirAdapter air_adapter;
    private LiveMonitorAirAdapter air_adapter2;

    private LiveMonitorPhAdapter ph_adapter;
    private LiveMonitorPhAdapter ph_adapter2;

    private LiveCodAdapter codAdapter;
    private LiveCodAdapter codAdapter2;
    private String edit_permision;
    private List<String> numList = new ArrayList<>();

    /**
     * These are the backing lists handed to the adapters built in initRecyclerview and
     * initAdapter: listFirst feeds the upper live list and listSecond the exception list.
     */
    private List<Map<String, Object>> listFirst = new ArrayList<>();
    private List<Map<String, Object>> listSecond = new ArrayList<>();
    /**
     * Holds the point rows from the last non-empty point-list reply. BadgeViewListener indexes it
     * by indicator position and onActivityResult by pos, so its order must match the indicator
     * titles.
     */
    private List<Map<String, Object>> listID = new ArrayList<>();

    /**
     * State list from the permission reply, passed to the indicator each time the handler rebuilds
     * it.
     */
    private List<Map<String, Object>> liststate = new ArrayList<>();


    private String[] topTitle = {"废水监测", "废气监测", "pH监测"};
    private List<String> listTitle = Arrays.asList(topTitle);
    /**
     * Point names and states for the indicator. Each point-list reply appends to them, so callers
     * clear them before getData; otherwise titles from earlier replies would repeat.
     */
    private List<String> listSubTitle = new ArrayList<>();
    private List<String> listSubState = new ArrayList<>();

    /**
     * An empty value means today: both queries substitute DateStr.dayStr() until a search result
     * sets a range.
     */
    private String beginTime = "";
    private String endTime = "";

    /**
     * Current monitoring type, "1" to "4". The tabs and initAdapter set it; it is sent as QIN_TYPE
     * in both queries and passed to the search screen.
     */
    private String qInType = "1";
    /**
     * qInState feeds the per-point query in getLiveMonitorData, and qInState2 feeds the point-list
     * query in getData. They start with different values, and a search result sets both to the
     * same value.
     */
    private String qInState = "2";
    /**
     * Element filter: "3" for type "4" and "0" for the other types, until a search replaces it. It
     * is also passed to the water and air adapters when they are constructed.
     */
    private String qInElemt="0";
    private String qInState2 = "0";

    /**
     * Request code that routes the search screen's result to onActivityResult.
     */
    private static final int SEARCH_CODE = 11;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_monitor;

    }

    @Override
    protected void initView() {
        indicator_2 = (MagicIndicator) bindVieWId(R.id.indicator_2);

        title_text = (TextView) bindVieWId(R.id.title_text);
        title_text.setText("在线监测");

        btn_back = (Button) bindVieWId(R.id.btn_back);
        search_btn = (ImageView) bindVieWId(R.id.search_btn);
        tv_inside_name = (TextView) bindVieWId(R.id.tv_inside_name);
        recyclerView = (RecyclerView) bindVieWId(R.id.recyclerview);
        recyclerview2 = (RecyclerView) bindVieWId(R.id.recyclerview2);
        tv_live = (TextView) bindVieWId(R.id.tv_live);
        tv_live_error = (TextView) bindVieWId(R.id.tv_live_error);

        search_btn.setVisibility(View.VISIBLE);


        tv_second_name = (TextView) bindVieWId(R.id.tv_second_name);
        refreshlayout = (RefreshLayout) bindVieWId(R.id.refreshlayout);
        guideview = bindVieWId(R.id.guideview);

        head_1 = bindVieWId(R.id.head_1);
        head_3 = bindVieWId(R.id.head_3);
        head_4 = bindVieWId(R.id.head_4);

        head_4_second = bindVieWId(R.id.head_4_second);
        head_1_second = bindVieWId(R.id.head_1_second);
        head_3_second = bindVieWId(R.id.head_3_second);

        water_layout = (RelativeLayout) bindVieWId(R.id.water_layout);
        gas_layout = (RelativeLayout) bindVieWId(R.id.gas_layout);
        ph_layout = (RelativeLayout) bindVieWId(R.id.ph_layout);
        water_text = (TextView) bindVieWId(R.id.water_text);
        gas_text = (TextView) bindVieWId(R.id.gas_text);
        ph_text = (TextView) bindVieWId(R.id.ph_text);
        water_dot_image = (ImageView) bindVieWId(R.id.water_dot_image);
        gas_dot_image = (ImageView) bindVieWId(R.id.gas_dot_image);
        ph_dot_image = (ImageView) bindVieWId(R.id.ph_dot_image);
        kz_dot_image = (ImageView) bindVieWId(R.id.kz_dot_image);

        kz_layout = (RelativeLayout) bindVieWId(R.id.kz_layout);
        kz_text = (TextView) bindVieWId(R.id.kz_text);

        // All six clickable views go to onClick, which switches on the view id.
        water_layout.setOnClickListener(this);
        gas_layout.setOnClickListener(this);
        ph_layout.setOnClickListener(this);
        kz_layout.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        search_btn.setOnClickListener(this);


    }

    /**
     * Adapters are created before the first request, because the replies bind rows to whichever
     * adapter is non-null. Only the permission request starts here; the point list and the point
     * data follow from the handler.
     */
    @Override
    protected void initData() {
        initRecyclerview();
        getEditPermision();
    }

    /**
     * The reply is handled as what 2, which stores the permission and state list and then calls
     * getData. Without this first step, the point list is never loaded on start.
     */
    private void getEditPermision() {
        Map<String, Object> map = new HashMap<>();
        map.put("sqlType", "proc");
        map.put("sqlKey", "DTHB_ANDROID_ONLINE_PKS.GET_PERMISSION_EQUIPMENT_LIST");
        new PubCommonServiceImpl().loadData(map, mHandler, 2);
    }

    /**
     * Requests the point list for the current type, state, element and dates; the reply comes back
     * as what 0. On success the dialog shown here stays open until the what-1 reply dismisses it.
     */
    private void getData() {
        showCustomDialog();
        /**** monitor point list ****/
        Map<String, Object> map = new HashMap<>();
        map.put("QIN_TYPE", qInType);
        // An empty begin or end time falls back to DateStr.dayStr(), trimmed.
        map.put("QSTTART_TIME", TextUtils.isEmpty(beginTime) ? DateStr.dayStr().trim() : beginTime);
        map.put("QEND_TIME", TextUtils.isEmpty(endTime) ? DateStr.dayStr().trim() : endTime);
        map.put("QIN_STATE", qInState2);
        map.put("QIN_ELEMT", qInElemt);
        map.put("sqlType", "proc");
        map.put("sqlKey", "DTHB_ANDROID_ONLINE_PKS.QUERY_ONLINE_MONITOR_LIST");
        new PubCommonServiceImpl().loadData(map, mHandler, 0);
    }

    /**
     * Starts on the water adapters to match the default qInType "1" and qInElemt "0"; both lists
     * use the water item layout.
     */
    private void initRecyclerview() {
        water_adapter = new LiveMonitorWaterAdapter(this,qInElemt, R.layout.item_live_monitor_water, listFirst);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(water_adapter);

        recyclerview2.setLayoutManager(new LinearLayoutManager(this));
        water_adapter2 = new LiveMonitorWaterAdapter(this, qInElemt,R.layout.item_live_monitor_water, listSecond);
        recyclerview2.setAdapter(water_adapter2);


    }

    /**
     * The handler runs on the thread that created the activity. Cases 0, 1 and 2 match the what
     * codes passed by getData, getLiveMonitorData and getEditPermision.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                /****** monitor point list ******/
                case 0:
                    PubData pubData = (PubData) msg.obj;
                    // "00" is the only code treated as success. Any other code, or no reply,
                    // closes the dialog and shows a failure toast.
                    if (pubData != null && "00".equals(pubData.getCode())) {
                        List<Map<String, Object>> list = (List<Map<String, Object>>) pubData
                                .getData().get("LIST");


                        // Each count falls back to "0" when its key is absent, which hides its
                        // dot. For example, WATER_NUM 3 becomes "3", which parses to 3.0, and 3.0
                        // > 0 makes the water dot visible.
                        String waternum = pubData
                                .getData().get("WATER_NUM") == null ? "0" : String.valueOf(pubData
                                .getData().get("WATER_NUM"));

                        String gasnum = pubData
                                .getData().get("GAS_NUM") == null ? "0" : String.valueOf(pubData
                                .getData().get("GAS_NUM"));

                        String phnum = pubData
                                .getData().get("PH_NUM") == null ? "0" : String.valueOf(pubData
                                .getData().get("PH_NUM"));

                        String kzNum = pubData
                                .getData().get("KZ_NUM") == null ? "0" : String.valueOf(pubData
                                .getData().get("KZ_NUM"));


                        // When no points come back, the indicator is rebuilt with null titles,
                        // states and rows. listID is emptied so a later search skips the reload,
                        // and the point data is still queried with an empty ID so both lists
                        // refresh.
                        if (list.size() == 0) {
                            dissCustomDialog();
                            showToast("监测点数据为空！");
                            getLiveMonitorData("");
                            initTopWithBadgeviewMagicindicator2(indicator_2, LiveMonitorActivity.this, IndicatorType.BOTTOM_LINE_TYPE_WITH_BADGEVIEW, null, null, null, edit_permision, liststate);
                            listID.clear();
                        } else {
                            // listID takes the reply list itself. The loop appends titles and
                            // states in the same order, so indicator position i maps to
                            // listID.get(i).
                            listID = list;
                            for (int i = 0; i < list.size(); i++) {
                                listSubTitle.add((String) list.get(i).get("POINT_NAME"));
                                listSubState.add((String) list.get(i).get("POINT_STATE"));
                            }


                            // A dot is shown for any count above zero. A count that is not a
                            // number would make Double.valueOf throw.
                            if(Double.valueOf(waternum)>0){
                                water_dot_image.setVisibility(View.VISIBLE);
                            }else{
                                water_dot_image.setVisibility(View.GONE);
                            }

                            if(Double.valueOf(gasnum)>0){
                                gas_dot_image.setVisibility(View.VISIBLE);
                            }else{
                                gas_dot_image.setVisibility(View.GONE);
                            }

                            if(Double.valueOf(phnum)>0){
                                ph_dot_image.setVisibility(View.VISIBLE);
                            }else{
                                ph_dot_image.setVisibility(View.GONE);
                            }

                            if(Double.valueOf(kzNum)>0){
                                kz_dot_image.setVisibility(View.VISIBLE);
                            }else{
                                kz_dot_image.setVisibility(View.GONE);
                            }

                            System.out.println("waternum>>>>>>>>"+waternum);
                            System.out.println("gasnum>>>>>>>>"+gasnum);
                            System.out.println("phnum>>>>>>>>"+phnum);

                            // The indicator is rebuilt from the whole list, and then the first
                            // point, index 0, is loaded; pos is not changed here.
                            initTopWithBadgeviewMagicindicator2(indicator_2, LiveMonitorActivity.this, IndicatorType.BOTTOM_LINE_TYPE_WITH_BADGEVIEW, listSubTitle, listSubState, list, edit_permision, liststate);

                            getLiveMonitorData((String) list.get(0).get("ID"));

                        }

                    } else {
                        dissCustomDialog();
                        showToast("获取监测点数据失败！");
                    }
                    break;
                /****** live and exception data of one monitor point ******/
                case 1:
                    // The dialog is dismissed before anything else, so every outcome of this reply
                    // closes it.
                    dissCustomDialog();
                    PubData pubData2 = (PubData) msg.obj;
                    if (pubData2 != null && "00".equals(pubData2.getCode())) {

                        List<Map<String, Object>> messageList = (List<Map<String, Object>>) pubData2
                                .getData().get("MESSAGE_LIST");

                        List<Map<String, Object>> exceptList = (List<Map<String, Object>>) pubData2
                                .getData().get("EXCEPT_LIST");


                        // The base-class showVisible receives the type, the element, the six
                        // header views, both name views and both lists before any rows are bound.
                        showVisible(qInType,qInElemt, head_1, head_3, head_4, head_1_second, head_3_second, head_4_second,
                                tv_inside_name, tv_second_name, messageList, exceptList);
                        // Live rows go to the first non-null upper adapter. If the water, air and
                        // cod adapters are all null, the pH adapter is used, so some pair must
                        // have been created beforehand.
                        if (messageList.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            tv_live.setText("实时数据:"+messageList.size()+"条");
                            if (water_adapter != null) {
                                water_adapter.setNewData(messageList);
                            } else if (air_adapter != null) {
                                air_adapter.setNewData(messageList);
                            } else if (codAdapter != null) {
                                codAdapter.setNewData(messageList);
                            } else {
                                ph_adapter.setNewData(messageList);
                            }

                        } else {
                            // No new rows are bound for an empty list; the view is only hidden and
                            // the counter set to zero.
                            tv_live.setText("实时数据:"+0+"条");
                            recyclerView.setVisibility(View.GONE);
                        }

                        if (exceptList.size() > 0) {
                            recyclerview2.setVisibility(View.VISIBLE);
                            tv_live_error.setText("数据:"+exceptList.size()+"条");
                            if (water_adapter2 != null) {
                                water_adapter2.setNewData(exceptList);

                            } else if (air_adapter2 != null) {
                                air_adapter2.setNewData(exceptList);
                            } else if (codAdapter2 != null) {
                                codAdapter2.setNewData(exceptList);
                            } else {
                                ph_adapter2.setNewData(exceptList);
                            }
                        } else {
                            recyclerview2.setVisibility(View.GONE);
                            tv_live_error.setText("异常数据:"+0+"条");
                        }

                        // after a search only the exception data is shown, except for type "4"
                        if(showOnly){
                            // showOnly stays true after the first search, so this branch applies
                            // to every later what-1 reply as well.
                            if(!"4".equals(qInType)){
                                recyclerView.setVisibility(View.GONE);
                                tv_live.setVisibility(View.GONE);
                                head_1.setVisibility(View.GONE);
                                head_3.setVisibility(View.GONE);
                                head_4.setVisibility(View.GONE);
                                tv_live_error.setVisibility(View.GONE);
                            } else {
                                // Type "4" keeps both counter labels visible; the list and header
                                // visibility set earlier in this reply is left unchanged.
                                tv_live.setVisibility(View.VISIBLE);
                                tv_live_error.setVisibility(View.VISIBLE);
                            }
                        }

                    } else {
                        showToast("获取在线监测数据失败!");
                    }
                    break;
                /****** edit permission and state list ******/
                case 2:
                    PubData pubData4 = (PubData) msg.obj;
                    // Unlike cases 0 and 1, this case does not check the reply code; any reply
                    // with data proceeds.
                    if (pubData4 != null && pubData4.getData() != null) {
                        // An absent QSECTION_CHIEF becomes "0". The value is handed to the
                        // indicator on every rebuild.
                        edit_permision = pubData4
                                .getData().get("QSECTION_CHIEF") == null ? "0" : (String) pubData4
                                .getData().get("QSECTION_CHIEF");

                        liststate = (List<Map<String, Object>>) pubData4.getData().get("LIST");
                        // getData is called only after the permission and state list are stored,
                        // so the first indicator build sees them.
                        getData();

                    } else {
                        showToast("获取在线监测数据失败!");

                    }
                    break;
            }

        }
    };

    /**
     * Loads live (MESSAGE_LIST) and exception (EXCEPT_LIST) rows for one point; the reply comes
     * back as what 1. It sends qInState rather than qInState2, and an empty ID when the point list
     * came back empty.
     */
    private void getLiveMonitorData(String monitorID) {
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("QSTTART_TIME", TextUtils.isEmpty(beginTime) ? DateStr.dayStr().trim() : beginTime);
        map.put("QEND_TIME", TextUtils.isEmpty(endTime) ? DateStr.dayStr().trim() : endTime);
        map.put("QIN_TYPE", qInType);
        map.put("QMONITOR_ID", monitorID);
        map.put("QIN_STATE", qInState);
        map.put("QIN_ELEMT",qInElemt);
        map.put("sqlType", "proc");
        map.put("sqlKey", "DTHB_ANDROID_ONLINE_PKS.QUERY_ONLINE_MONITOR_DEFAULT");
        new PubCommonServiceImpl().loadData(map, mHandler, 1);

    }

    /**
     * Each tab click gives only the tapped tab the checked shape and white text. It then swaps the
     * adapter pair through initAdapter, clears the titles and states, and reloads the point list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // The water tab leaves qInType and qInElemt to initAdapter(0), which sets "1" and "0".
            // The other tabs set the same values both here and in initAdapter.
            case R.id.water_layout: {
                water_layout.setBackgroundResource(R.drawable.shape_tab_left_ckecked);
                gas_layout.setBackgroundResource(R.drawable.shape_tab_mid_unckeck);
                ph_layout.setBackgroundResource(R.drawable.shape_tab_mid_unckeck);
                kz_layout.setBackgroundResource(R.drawable.shape_tab_right_unckeck);

                kz_text.setTextColor(getResources().getColor(R.color.dthb_blue));
                water_text.setTextColor(getResources().getColor(R.color.white));
                gas_text.setTextColor(getResources().getColor(R.color.dthb_blue));
                ph_text.setTextColor(getResources().getColor(R.color.dthb_blue));

                initAdapter(0);
                listSubTitle.clear();
                listSubState.clear();
                getData();
                break;
            }
            case R.id.gas_layout: {
                qInType = "2";
                qInElemt="0";
                water_layout.setBackgroundResource(R.drawable.shape_tab_left_unckeck);
                gas_layout.setBackgroundResource(R.drawable.shape_tab_mid_ckecked);
                ph_layout.setBackgroundResource(R.drawable.shape_tab_mid_unckeck);
                kz_layout.setBackgroundResource(R.drawable.shape_tab_right_unckeck);
                kz_text.setTextColor(getResources().getColor(R.color.dthb_blue));
                water_text.setTextColor(getResources().getColor(R.color.dthb_blue));
                gas_text.setTextColor(getResources().getColor(R.color.white));
                ph_text.setTextColor(getResources().getColor(R.color.dthb_blue));
                initAdapter(1);
                listSubTitle.clear();
                listSubState.clear();
                getData();
                break;
            }
            case R.id.ph_layout: {
                qInType = "3";
                qInElemt="0";
                kz_layout.setBackgroundResource(R.drawable.shape_tab_right_unckeck);
                kz_text.setTextColor(getResources().getColor(R.color.dthb_blue));
                water_layout.setBackgroundResource(R.drawable.shape_tab_left_unckeck);
                gas_layout.setBackgroundResource(R.drawable.shape_tab_mid_unckeck);
                ph_layout.setBackgroundResource(R.drawable.shape_tab_mid_ckecked);
                water_text.setTextColor(getResources().getColor(R.color.dthb_blue));
                gas_text.setTextColor(getResources().getColor(R.color.dthb_blue));
                ph_text.setTextColor(getResources().getColor(R.color.white));
                initAdapter(2);
                listSubTitle.clear();
                listSubState.clear();
                getData();
                break;
            }
            case R.id.kz_layout: {
                qInType = "4";
                qInElemt="3";
                kz_layout.setBackgroundResource(R.drawable.shape_tab_right_ckecked);
                kz_text.setTextColor(getResources().getColor(R.color.white));
                water_layout.setBackgroundResource(R.drawable.shape_tab_left_unckeck);
                gas_layout.setBackgroundResource(R.drawable.shape_tab_mid_unckeck);
                ph_layout.setBackgroundResource(R.drawable.shape_tab_mid_unckeck);
                water_text.setTextColor(getResources().getColor(R.color.dthb_blue));
                gas_text.setTextColor(getResources().getColor(R.color.dthb_blue));
                ph_text.setTextColor(getResources().getColor(R.color.dthb_blue));
                initAdapter(3);
                listSubTitle.clear();
                listSubState.clear();
                getData();
                break;
            }
            // Passes the current type to the search screen; its result returns to onActivityResult
            // under SEARCH_CODE.
            case R.id.search_btn: {
                Intent mIntent = new Intent(LiveMonitorActivity.this, LiveMonitorSearchActivity.class);
                mIntent.putExtra("QINTYPE",qInType);
                startActivityForResult(mIntent, SEARCH_CODE);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Index of the point last picked in the indicator. initAdapter resets it to 0, and
     * onActivityResult uses it to re-query the same point after a search.
     */
    private int pos;

    /**
     * A bottom-line tap selects a point: its ID is read from listID at the tapped position, so
     * listID and the indicator order must match. A wrap-shape tap switches the type through
     * initAdapter and reloads the list; that branch clears only listSubTitle.
     */
    @Override
    public void BadgeViewListener(View badgeView, IndicatorType badgeViewType, int position) {
        switch (badgeViewType) {
            case BOTTOM_LINE_TYPE_WITH_BADGEVIEW:
                getLiveMonitorData((String) listID.get(position).get("ID"));
                pos = position;
                break;
            case WRAP_SHAPE_WITH_BADGEVIEW:
                initAdapter(position);
                listSubTitle.clear();
                getData();
                break;
            default:
                break;
        }
    }

    /**
     * Nulls all eight adapters first so the what-1 handler finds only the new pair. Positions 0, 1
     * and 2 select water, air and pH; any other value, such as 3 or 7, selects type "4" with
     * element "3". Each pair is bound to listFirst and listSecond.
     */
    private void initAdapter(int position) {
        air_adapter = null;
        air_adapter2 = null;
        water_adapter = null;
        water_adapter2 = null;
        ph_adapter = null;
        ph_adapter2 = null;
        codAdapter = null;
        codAdapter2 = null;
        if (position == 0) {
            pos = 0;
            qInType = "1";
            qInElemt="0";
            water_adapter = new LiveMonitorWaterAdapter(this, qInElemt,R.layout.item_live_monitor_water, listFirst);
            water_adapter2 = new LiveMonitorWaterAdapter(this,qInElemt, R.layout.item_live_monitor_water, listSecond);
            recyclerView.setAdapter(water_adapter);
            recyclerview2.setAdapter(water_adapter2);
        } else if (position == 1) {
            pos = 0;
            qInType = "2";
            qInElemt="0";
            air_adapter = new LiveMonitorAirAdapter(this, qInElemt, R.layout.item_live_monitor_air, listFirst);
            air_adapter2 = new LiveMonitorAirAdapter(this, qInElemt, R.layout.item_live_monitor_air, listSecond);
            recyclerView.setAdapter(air_adapter);
            recyclerview2.setAdapter(air_adapter2);
        } else if (position == 2) {
            pos = 0;
            qInType = "3";
            qInElemt="0";
            ph_adapter = new LiveMonitorPhAdapter(this, R.layout.item_live_monitor_ph, listFirst);
            ph_adapter2 = new LiveMonitorPhAdapter(this, R.layout.item_live_monitor_ph, listSecond);
            recyclerView.setAdapter(ph_adapter);
            recyclerview2.setAdapter(ph_adapter2);
        } else {
            pos = 0;
            qInType = "4";
            qInElemt="3";
            codAdapter = new LiveCodAdapter(this,  listFirst);
            codAdapter2 = new LiveCodAdapter(this, listSecond);
            recyclerView.setAdapter(codAdapter);
            recyclerview2.setAdapter(codAdapter2);
        }
    }

    /**
     * Set by the first search result and not reset afterwards. From then on, the what-1 handler
     * hides the live section for every type except "4".
     */
    private boolean showOnly;
    /**
     * Applies the search filters and rebuilds the current type's adapter pair around a fresh empty
     * list, then reloads the point at pos. getData is not called, so the indicator keeps its
     * points.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SEARCH_CODE: {
                    showOnly = true;
                    // The same state value goes to the per-point query field and to the point-list
                    // query field.
                    qInState = (String) data.getExtras().get("state");
                    qInState2 = (String) data.getExtras().get("state");

                    qInElemt =(String)data.getExtras().get("elemt");
                    // An empty returned date becomes DateStr.dayStr(); unlike the query methods,
                    // this path does not trim it.
                    beginTime = TextUtils.isEmpty((String)data.getExtras().get("beginTime"))?DateStr.dayStr():(String)data.getExtras().get("beginTime");
                    endTime = TextUtils.isEmpty((String)data.getExtras().get("endTime"))?DateStr.dayStr():(String)data.getExtras().get("endTime");

                    // Both new adapters of the pair are constructed with this one list.
                    List<Map<String, Object>> tempList = new ArrayList<>();
                    water_adapter = null;
                    water_adapter2 = null;
                    ph_adapter = null;
                    ph_adapter2 = null;
                    air_adapter = null;
                    air_adapter2 = null;
                    codAdapter = null;
                    codAdapter2 = null;



                    // The search does not change the type. A qInType outside "1" to "4" leaves all
                    // eight adapters null.
                    switch (qInType) {
                        case "1":
                            water_adapter = null;
                            water_adapter2=null;
                            water_adapter = new LiveMonitorWaterAdapter(this, qInElemt, R.layout.item_live_monitor_water, tempList);
                            water_adapter2 = new LiveMonitorWaterAdapter(this, qInElemt, R.layout.item_live_monitor_water, tempList);
                            recyclerView.setAdapter(water_adapter);
                            recyclerview2.setAdapter(water_adapter2);
                            break;
                        case "2":
                            air_adapter = null;
                            air_adapter2 = null;
                            air_adapter = new LiveMonitorAirAdapter(this, qInElemt, R.layout.item_live_monitor_air, tempList);
                            air_adapter2 = new LiveMonitorAirAdapter(this, qInElemt, R.layout.item_live_monitor_air, tempList);
                            recyclerView.setAdapter(air_adapter);
                            recyclerview2.setAdapter(air_adapter2);
                            break;
                        case "3":
                            ph_adapter = null;
                            ph_adapter2 = null;
                            ph_adapter = new LiveMonitorPhAdapter(this, R.layout.item_live_monitor_ph, tempList);
                            ph_adapter2 = new LiveMonitorPhAdapter(this, R.layout.item_live_monitor_ph, tempList);
                            recyclerView.setAdapter(ph_adapter);
                            recyclerview2.setAdapter(ph_adapter2);
                            break;
                        case "4":
                            codAdapter = null;
                            codAdapter2 = null;
                            codAdapter = new LiveCodAdapter(this,  tempList);
                            codAdapter2 = new LiveCodAdapter(this, tempList);
                            recyclerView.setAdapter(codAdapter);
                            recyclerview2.setAdapter(codAdapter2);
                            break;
                        default:
                            break;
                    }
                    // With no points loaded, nothing is requested and both lists keep the empty
                    // tempList. Otherwise pos picks the point last tapped, which is 0 after any
                    // type change.
                    if (listID.size() > 0) {
                        getLiveMonitorData((String) listID.get(pos).get("ID"));
                    }
                }
            }
        }
    }
}
