/*
 * Shows respiratory-dust statistics for the user's company as a fixed list of six rows, filtered
 * by year, quarter and department. initData sends four service requests, and their replies come
 * back through mDataHandler with tags 0 to 3: three fill the picker option lists and one fills the
 * statistics. Each chooser builds a single-wheel picker from its option list. A pick stores that
 * row's code in one of the mCurrent fields and calls getDustListData again, which sends only the
 * filters that are not empty. setListData maps the first row of a reply onto the six beans the
 * adapter shows, or blanks the values when it gets null.
 */
package com.android.dtaq.ui.analysis.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.dtaq.base.BaseParentActivity;
import com.android.dtaq.ui.R;
import com.android.dtaq.ui.analysis.StaticsCommonBean;
import com.android.dtaq.ui.analysis.adapter.StaticsCommonAdapter;
import com.android.dtaq.utils.ToastUtils;
import com.bigkoo.pickerview.OptionsPickerView;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.PubDataList;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 呼吸性粉尘进行统计
 * 详细情况统计---粉尘浓度合格率
 */
public class DustStaticsActivity extends BaseParentActivity {

    @Bind(R.id.ibtn_common_head_exit)
    ImageButton ibtnCommonHeadExit;  //返回按钮
    @Bind(R.id.tv_common_head_title)
    TextView tvCommonHeadTitle;      //标题
    @Bind(R.id.tv_common_head_btn)
    TextView tvCommonHeadBtn;
    @Bind(R.id.ibtn_common_head)
    ImageButton ibtnCommonHead;
    @Bind(R.id.abtn_dust_static_choose_year)
    AppCompatButton abtnDustStaticChooseYear;  //年度选择按钮
    /**
     * Shows the chosen quarter. The VALUE of the picked row is sent as QJD.
     */
    @Bind(R.id.abtn_dust_static_choose_month)
    AppCompatButton abtnDustStaticChooseMonth; //季度选择按钮
    @Bind(R.id.abtn_dust_static_choose_unit)
    AppCompatButton abtnDustStaticChooseUnit;  //单位选择按钮
    /**
     * Clickable wrapper that takes the taps for the unit chooser. The inner button only displays
     * the chosen DEPTNAME.
     */
    @Bind(R.id.ll_btn_dust_static_choose_unit)
    LinearLayout llBtnDustStaticChooseUnit; //单位选择按钮外围
    @Bind(R.id.rcv_dust_statis)
    RecyclerView rcvDustStatis; //列表

    /**
     * Resource
     **/
    private String mCurrentChooseMonth = ""; //当前选择的季度
    /**
     * An empty string means no filter: getDustListData then leaves the matching key out of the
     * request. initData sets the year to 2020, while the quarter and unit stay empty until the
     * user picks them.
     */
    private String mCurrentChooseYear = ""; //当前选择的年份
    private String mCurrentChooseUnit = ""; //当前选择的单位 默认全部

    /**
     * Data
     **/
    private StaticsCommonAdapter mCommonAdapter;
    /**
     * Option rows from the server, one map per row. Year and quarter rows are read by TEXT for the
     * label and by VALUE for the filter. Department rows are read by DEPTNAME and DEPTID. All
     * three lists start empty and are replaced when replies 1 to 3 arrive, so a chooser opened
     * before its reply shows an empty wheel.
     */
    private List<Map<String, Object>> mChooseYearList = new ArrayList<>();  //选择的年份
    private List<Map<String, Object>> mChooseMonthList = new ArrayList<>(); //选择的季度
    private List<Map<String, Object>> mChooseUnitList = new ArrayList<>();  //选择的单位
    /**
     * Backing list for the adapter. setListData clears and refills this same instance on every
     * call.
     */
    private List<StaticsCommonBean> staticsCommonList = new ArrayList<>();  //通用的数据

    @Override
    protected int provideContentViewId() {
        return R.layout.app_activity_dust_statics;
    }

    @Override
    public void initData() {
        tvCommonHeadTitle.setText("呼吸性粉尘统计");
        // The three option requests run asynchronously. Each chooser only offers rows after its
        // reply has filled the matching list.
        getYearData();
        getMonthData();
        getDeptData();
        // Each of these calls shows the custom dialog, and the matching reply case in mDataHandler
        // dismisses it again.
        // The default year is set before the first list request, so that request carries it as
        // QYEAR and matches the button.
        mCurrentChooseYear = "2020"; //默认选择2020年
        abtnDustStaticChooseYear.setText(mCurrentChooseYear);
        // First statistics load, with the default year and no quarter or department filter.
        getDustListData();
    }

    @Override
    public void initView() {
        rcvDustStatis.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        // setListData uses mCommonAdapter, so the adapter must exist before the first call,
        // including the one on the next line and any list reply.
        mCommonAdapter = new StaticsCommonAdapter(R.layout.app_item_adapter_statics_dust, StaticsCommonAdapter.KEY_DUST);
        rcvDustStatis.setAdapter(mCommonAdapter);
        // Passing null shows the six row titles with blank values until data arrives.
        setListData(null);
    }

    @Override
    protected void clearData() {

    }

    @OnClick({R.id.ibtn_common_head_exit, R.id.abtn_dust_static_choose_year, R.id.abtn_dust_static_choose_month, R.id.ll_btn_dust_static_choose_unit})
    public void onViewClicked(View view) {
        // Chooses the action by view id. The cases match the four views the binder attaches
        // listeners to.
        switch (view.getId()) {
            case R.id.ibtn_common_head_exit:
                finish();
                break;
            case R.id.abtn_dust_static_choose_year:
                onClickYearChooser();
                break;
            case R.id.abtn_dust_static_choose_month:
                onClickMonthChooser();
                break;
            case R.id.ll_btn_dust_static_choose_unit:
                onClickUnitChooser();
                break;
            default:
                break;
        }
    }

    private void onClickYearChooser() {
        // Hides the soft keyboard first so it does not cover the picker.
        hideKeyboard();
        // Labels are built in the same order as mChooseYearList, so the picker's options1 index
        // points at the matching map. A missing TEXT shows as an empty entry.
        List<String> typeList = new ArrayList<>();
        for (int i = 0; i < mChooseYearList.size(); i++) {
            typeList.add(mChooseYearList.get(i).get("TEXT") != null ? mChooseYearList.get(i).get("TEXT").toString() : "");
        }
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            //返回的分别是三个级别的选中位置
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Stops on an index past the end of the list, for example when the list is still
                // empty.
                if (options1 >= mChooseYearList.size()) {
                    return;
                }
                // Example: with rows for 2019 and 2020, options1 = 1 puts the 2020 row's TEXT on
                // the button and its VALUE into mCurrentChooseYear. The list is then reloaded with
                // QYEAR set to that value.
                String tx = mChooseYearList.get(options1).get("TEXT").toString();
                abtnDustStaticChooseYear.setText(tx);
                mCurrentChooseYear = mChooseYearList.get(options1).get("VALUE").toString();
                getDustListData();
            }
        })
                .setTitleText("年份选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(18)//设置滚轮文字大小
                .isDialog(false)
                .setOutSideCancelable(true)
                .build();
        // A single-level picker, so only options1 carries a choice in the callback.
        pvOptions.setPicker(typeList);
        pvOptions.show();
    }

    private void onClickMonthChooser() {
        hideKeyboard();
        List<String> typeList = new ArrayList<>();
        for (int i = 0; i < mChooseMonthList.size(); i++) {
            // Same label building as the year chooser, applied to the quarter rows.
            typeList.add(mChooseMonthList.get(i).get("TEXT") != null ? mChooseMonthList.get(i).get("TEXT").toString() : "");
        }
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            //返回的分别是三个级别的选中位置
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if (options1 >= mChooseMonthList.size()) {
                    return;
                }
                String tx = mChooseMonthList.get(options1).get("TEXT").toString();
                abtnDustStaticChooseMonth.setText(tx);
                // The quarter's VALUE becomes QJD in the next list request.
                mCurrentChooseMonth = mChooseMonthList.get(options1).get("VALUE").toString();
                getDustListData();
            }
        })
                .setTitleText("季度选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(18)//设置滚轮文字大小
                .isDialog(false)
                .setOutSideCancelable(true)
                .build();
        pvOptions.setPicker(typeList);
        pvOptions.show();
    }

    private void onClickUnitChooser() {
        hideKeyboard();
        List<String> typeList = new ArrayList<>();
        for (int i = 0; i < mChooseUnitList.size(); i++) {
            // Department labels come from DEPTNAME instead of TEXT, because these rows come from a
            // different query than years and quarters.
            typeList.add(mChooseUnitList.get(i).get("DEPTNAME") != null ? mChooseUnitList.get(i).get("DEPTNAME").toString() : "");
        }
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            //返回的分别是三个级别的选中位置
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if (options1 >= mChooseUnitList.size()) {
                    return;
                }
                String tx = mChooseUnitList.get(options1).get("DEPTNAME").toString();
                abtnDustStaticChooseUnit.setText(tx);
                // DEPTID becomes QDEPTID in the reloaded list request.
                mCurrentChooseUnit = mChooseUnitList.get(options1).get("DEPTID").toString();
                getDustListData();
            }
        })
                .setTitleText("年份选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(18)//设置滚轮文字大小
                .isDialog(false)
                .setOutSideCancelable(true)
                .build();
        pvOptions.setPicker(typeList);
        pvOptions.show();
    }


    /**
     * Asks for the PAR_YEAR attribute values of the user's company; the reply arrives as message
     * 1. User info is read from the local database on every call.
     */
    private void getYearData() {
        showCustomDialog();
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "selected_attr_valueByComID");
        resMap.put("sqlType", "sql");
        resMap.put("attrCode", "PAR_YEAR");
        resMap.put("COM_ID", user.getCompId());
        PubCommonServiceImpl personService = new PubCommonServiceImpl();
        // loadDataList replies with a PubDataList whose data is the row list itself. loadData,
        // used for departments and statistics, replies with a PubData whose rows sit under LIST.
        // mDataHandler casts msg.obj according to the tag.
        personService.loadDataList(resMap, mDataHandler, 1);
    }

    private void getMonthData() {
        showCustomDialog();
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "selected_attr_valueByComID");
        resMap.put("sqlType", "sql");
        // Same query as getYearData, differing only in attrCode and in reply tag 2.
        resMap.put("attrCode", "PAR_JD_CODE");
        resMap.put("COM_ID", user.getCompId());
        PubCommonServiceImpl personService = new PubCommonServiceImpl();
        personService.loadDataList(resMap, mDataHandler, 2);
    }


    /**
     * 获取部门数据
     */
    private void getDeptData() {
        showCustomDialog();
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DTAQ_ZYWSGL_WH_PKS.QUERY_JCBG_DEPT");
        resMap.put("USER_ID", user.getUserId());
        resMap.put("COM_ID", user.getCompId());
        PubCommonServiceImpl personService = new PubCommonServiceImpl();
        // Reply tag 3. The department rows come back inside a PubData under the key LIST.
        personService.loadData(resMap, mDataHandler, 3);
    }

    private void getDustListData() {
        // Every call shows the dialog and sends a new request. After several quick picks, the
        // reply that mDataHandler handles last decides what the list shows.
        showCustomDialog();
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.HXXFC_TJ");
        resMap.put("COM_ID", user.getCompId());
        resMap.put("USER_ID", user.getUserId());
        resMap.put("USER_ROLE", user.getRoletype());
        // Example: unit "", year "2020", quarter "" sends COM_ID, USER_ID, USER_ROLE and
        // QYEAR=2020 only.
        if (!mCurrentChooseUnit.equals("")) {
            resMap.put("QDEPTID", mCurrentChooseUnit);
        }
        if (!mCurrentChooseYear.equals("")) {
            resMap.put("QYEAR", mCurrentChooseYear);
        }
        if (!mCurrentChooseMonth.equals("")) {
            resMap.put("QJD", mCurrentChooseMonth);
        }
        PubCommonServiceImpl service = new PubCommonServiceImpl();
        service.loadData(resMap, mDataHandler, 0);
    }


    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    // The dialog is dismissed before any check, so a failed reply still closes it.
                    dissCustomDialog();
                    PubData data = (PubData) msg.obj;
                    // "00" counts as success. With any other code, or null data, the list keeps
                    // what it last showed and no message appears.
                    if (data != null && "00".equals(data.getCode()) && null != data.getData()) {
                        List<Map<String, Object>> tempList = (List<Map<String, Object>>) data.getData().get("LIST");
                        // A missing or empty LIST shows a toast and blanks the rows, so numbers
                        // from an earlier filter do not stay on screen.
                        if (tempList != null && tempList.size() > 0) {
                            setListData(tempList);
                        } else {
                            ToastUtils.show(getApplicationContext(), "暂无数据！");
                            setListData(null);
                        }
                    }
                    break;
                }
                case 1: {
                    // 年份
                    dissCustomDialog();
                    PubDataList result = (PubDataList) msg.obj;
                    if (result != null && "00".equals(result.getCode()) && null != result.getData()) {
                        // Replaces the list reference. The next time the year chooser opens, it
                        // builds its wheel from these rows.
                        mChooseYearList = result.getData();
                    }
                    break;
                }
                case 2: {
                    //季度
                    dissCustomDialog();
                    PubDataList result = (PubDataList) msg.obj;
                    if (result != null && "00".equals(result.getCode()) && null != result.getData()) {
                        mChooseMonthList = result.getData();
                    }
                    break;
                }
                case 3: {
                    // 部门
                    dissCustomDialog();
                    PubData massData = (PubData) msg.obj;
                    if (massData != null && "00".equals(massData.getCode()) && null != massData.getData()) {
                        // Department rows are taken from LIST in the reply map, unlike the year
                        // and quarter rows, which arrive directly as the data.
                        mChooseUnitList = (List<Map<String, Object>>) massData.getData().get("LIST");
                    }
                    break;
                }
                default: {
                    break;
                }
            }

        }
    };


    /**
     * 隐藏事件的键盘
     */
    private void hideKeyboard() {
        View viewFocus = getCurrentFocus();
        // Acts only when some view has focus, since hiding the keyboard needs that view's window
        // token.
        if (viewFocus != null) {
            InputMethodManager imManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imManager.hideSoftInputFromWindow(viewFocus.getWindowToken(), 0);
        }
    }

    /**
     * 数据设置
     */
    private void setListData(List<Map<String, Object>> tempList) {
        // Clearing first makes each load replace the rows instead of adding to them.
        staticsCommonList.clear();
        // Only indices 0 to 5 have cases; 6 to 12 fall to default and add nothing, so the list
        // always holds six rows in this order.
        for (int i = 0; i < 13; i++) {
            switch (i) {
                case 0: {
                    //应测点
                    StaticsCommonBean staticsCommonBean = new StaticsCommonBean();
                    staticsCommonBean.setDustItemTitle("应测点");
                    staticsCommonBean.setDustCurrnetTitle("当季");
                    staticsCommonBean.setDustWholeTitle("累计");
                    // Each row gets its own R.color resource id.
                    staticsCommonBean.setDustColorInt(R.color.dust_item_color_blue_ycd); //依次赋值
                    // Only the first map of tempList is read, and a null value shows as empty
                    // text. Rows 0 to 3 pair a current-quarter key with its cumulative _S key, for
                    // example YCD and YCD_S.
                    if (tempList != null) {
                        staticsCommonBean.setDustCurrnetValue(tempList.get(0).get("YCD") != null ? tempList.get(0).get("YCD").toString() : "");  //当季
                        staticsCommonBean.setDustWholeValue(tempList.get(0).get("YCD_S") != null ? tempList.get(0).get("YCD_S").toString() : ""); //累计
                    } else {
                        staticsCommonBean.setDustCurrnetValue("");
                        staticsCommonBean.setDustWholeValue("");
                    }
                    staticsCommonList.add(staticsCommonBean);
                    break;
                }
                case 1: {
                    //实测点
                    StaticsCommonBean staticsCommonBean1 = new StaticsCommonBean();
                    staticsCommonBean1.setDustItemTitle("实测点");
                    staticsCommonBean1.setDustColorInt(R.color.dust_item_color_blue_scd); //依次赋值
                    staticsCommonBean1.setDustCurrnetTitle("当季");
                    staticsCommonBean1.setDustWholeTitle("累计");
                    if (tempList != null) {
                        staticsCommonBean1.setDustCurrnetValue(tempList.get(0).get("SCD") != null ? tempList.get(0).get("SCD").toString() : "");  //当季
                        staticsCommonBean1.setDustWholeValue(tempList.get(0).get("SCD_S") != null ? tempList.get(0).get("SCD_S").toString() : ""); //累计
                    } else {
                        staticsCommonBean1.setDustCurrnetValue("");
                        staticsCommonBean1.setDustWholeValue("");
                    }
                    staticsCommonList.add(staticsCommonBean1);
                    break;
                }
                case 2: {
                    //合格点
                    StaticsCommonBean staticsCommonBean2 = new StaticsCommonBean();
                    staticsCommonBean2.setDustItemTitle("合格点");
                    staticsCommonBean2.setDustCurrnetTitle("当季");
                    staticsCommonBean2.setDustColorInt(R.color.dust_item_color_blue_hgd); //依次赋值
                    staticsCommonBean2.setDustWholeTitle("累计");
                    if (tempList != null) {
                        staticsCommonBean2.setDustCurrnetValue(tempList.get(0).get("HGD") != null ? tempList.get(0).get("HGD").toString() : "");  //当季
                        staticsCommonBean2.setDustWholeValue(tempList.get(0).get("HGD_S") != null ? tempList.get(0).get("HGD_S").toString() : ""); //累计
                    } else {
                        staticsCommonBean2.setDustCurrnetValue("");
                        staticsCommonBean2.setDustWholeValue("");
                    }
                    staticsCommonList.add(staticsCommonBean2);
                    break;
                }
                case 3: {
                    //合格率
                    StaticsCommonBean staticsCommonBean3 = new StaticsCommonBean();
                    staticsCommonBean3.setDustItemTitle("合格率");
                    // Rate titles carry a percent unit. The HEL and HEL_S values are shown exactly
                    // as received.
                    staticsCommonBean3.setDustCurrnetTitle("当季（%）");
                    staticsCommonBean3.setDustColorInt(R.color.dust_item_color_blue_hgl); //依次赋值
                    staticsCommonBean3.setDustWholeTitle("累计（%）");
                    if (tempList != null) {
                        staticsCommonBean3.setDustCurrnetValue(tempList.get(0).get("HEL") != null ? tempList.get(0).get("HEL").toString() : "");  //当季
                        staticsCommonBean3.setDustWholeValue(tempList.get(0).get("HEL_S") != null ? tempList.get(0).get("HEL_S").toString() : ""); //累计
                    } else {
                        staticsCommonBean3.setDustCurrnetValue("");
                        staticsCommonBean3.setDustWholeValue("");
                    }
                    staticsCommonList.add(staticsCommonBean3);
                    break;
                }
                case 4: {
                    //季度粉尘浓度
                    StaticsCommonBean staticsCommonBean = new StaticsCommonBean();
                    staticsCommonBean.setDustItemTitle("季度粉尘浓度");
                    staticsCommonBean.setDustColorInt(R.color.dust_item_color_blue_jdfcnd); //依次赋值
                    staticsCommonBean.setDustCurrnetTitle("当季最大值（mg/m³）");
                    staticsCommonBean.setDustWholeTitle("当季最小值（mg/m³）");
                    if (tempList != null) {
                        // Rows 4 and 5 use the two value slots for the maximum and minimum
                        // concentration, instead of the current and cumulative figures.
                        staticsCommonBean.setDustCurrnetValue(tempList.get(0).get("MAX_ND") != null ? tempList.get(0).get("MAX_ND").toString() : "");  //当季最大值
                        staticsCommonBean.setDustWholeValue(tempList.get(0).get("MIN_ND") != null ? tempList.get(0).get("MIN_ND").toString() : ""); //当季最小值
                    } else {
                        staticsCommonBean.setDustCurrnetValue("");
                        staticsCommonBean.setDustWholeValue("");
                    }
                    staticsCommonList.add(staticsCommonBean);
                    break;
                }
                case 5: {
                    //年度粉尘浓度
                    StaticsCommonBean staticsCommonBean1 = new StaticsCommonBean();
                    staticsCommonBean1.setDustItemTitle("年度粉尘浓度");
                    staticsCommonBean1.setDustColorInt(R.color.dust_item_color_blue_ndfcnd); //依次赋值
                    staticsCommonBean1.setDustCurrnetTitle("本年最大值（mg/m³）");
                    staticsCommonBean1.setDustWholeTitle("本年最小值（mg/m³）");
                    if (tempList != null) {
                        // The _S keys here hold the yearly extremes, in contrast to the quarterly
                        // MAX_ND and MIN_ND in row 4.
                        staticsCommonBean1.setDustCurrnetValue(tempList.get(0).get("MAX_ND_S") != null ? tempList.get(0).get("MAX_ND_S").toString() : "");  //本年最大值
                        staticsCommonBean1.setDustWholeValue(tempList.get(0).get("MIN_ND_S") != null ? tempList.get(0).get("MIN_ND_S").toString() : ""); //本年最小值
                    } else {
                        staticsCommonBean1.setDustCurrnetValue("");
                        staticsCommonBean1.setDustWholeValue("");
                    }
                    staticsCommonList.add(staticsCommonBean1);
                    break;
                }
                default: {
                    break;
                }
            }
        }
        // The adapter gets the same staticsCommonList instance every time, followed by a full
        // refresh of the RecyclerView.
        mCommonAdapter.setNewData(staticsCommonList);
        mCommonAdapter.notifyDataSetChanged();
    }
}
