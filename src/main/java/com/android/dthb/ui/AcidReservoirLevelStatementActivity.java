/*
 * Shows a water-level line chart for acidic reservoirs, one reservoir per tab, over a time range
 * picked by year, month or week. initData loads the local date lists first, then requests the
 * reservoir list. mHandler receives that reply (what 0), fills the parallel title, id and
 * warning-line lists, builds the tabs and requests the level series (what 1). The series reply
 * draws the same data into two charts and shows only one of them. The popups and tab switches
 * share the per-granularity start/end fields and pos, and each re-requests the series with the
 * narrowest range that is set.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.base.CommonActivity;
import com.android.dthb.clicklistener.OnMagicIndicatorSelectedListener;
import com.android.dthb.clicklistener.OnPopCancelListener;
import com.android.dthb.clicklistener.OnPopClickListener;
import com.android.dthb.util.IndicatorType;
import com.android.dthb.util.LineChartUtil;
import com.android.dthb.util.MagicIndicatorHelper;
import com.android.dthb.util.PopUtils;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.DateStr;
import com.lorroza.cus.client.pub.util.Log;
import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 酸性水库水位
 */
public class AcidReservoirLevelStatementActivity extends CommonActivity implements View.OnClickListener, OnMagicIndicatorSelectedListener {
    private TextView btn_back, title_text, tv_name, tv_water_level;
    private MagicIndicator mMagicIndicator;
    private List<String> mTitleLists = new ArrayList<String>();
    private TextView tv_year, tv_month, tv_week;                  //上方年月周的选择栏
    private RelativeLayout rv_year, rv_month, rv_week;             //上方年月周的选择器
    /**
     * Year rows from the local database; each row carries ID, START_DATE, END_DATE and DATE_VALUE,
     * which the year popup reads.
     */
    private List<Map<String,Object>> mYearList;
    private List<Map<String,Object>> mMonthList = new ArrayList<>();
    private List<Map<String,Object>> mWeekList = new ArrayList<>();
    /**
     * Default range runs from January 1 of the current year (DateStr.yyyy() + "0101") to today's
     * yyyyMMdd string; it is only assigned when the local year list is non-empty.
     */
    private String mDefultBeginTime;
    private String mDefultEndTime;
    private DatabaseHelper mDatabaseHelper;
    /**
     * Id of the reservoir whose series the popup handlers request; it is set on the first load and
     * on every tab selection.
     */
    private String mId;
    /**
     * Kept index-aligned with mTitleLists and warmingLineList: entry i of each belongs to the same
     * reservoir, and the tab position indexes all three.
     */
    private List<String> idList = new ArrayList<>();
    /**
     * Start/end pairs for year, month and week; an empty string means that granularity has no
     * active choice, and the request paths prefer week, then month, then year, then the default
     * range.
     */
    private String mStartTime_y="";
    private String mEndTime_y="";
    private String mStartTime_m="";
    private String mEndTime_m="";
    private String mStartTime_w="";
    private String mEndTime_w="";
    /**
     * Read by handler case 1 to pick the warning line, so it must match the tab whose series is
     * being drawn.
     */
    private int pos=0;                                             //标识被选中的水库。
    /**
     * Decides whether the first reservoir list reply requests data for index 0 or for the
     * remembered pos.
     */
    private boolean isFirstIn=true;
    private List<String> warmingLineList = new ArrayList<>();
    /**
     * Both charts get identical data; exactly one is made visible after a successful series load,
     * chosen by comparing the series maximum with the warning line.
     */
    private LineChart mChart;      //用于初始化图表
    private LineChart temp_chart;     //折线图（Y最大值低于警戒水位时显示）

    @Override
    protected int getLayoutId() {
        return R.layout.activity_acid_reservoirlevel_statement;
    }

    @Override
    protected void initView() {
        rv_year = bindViewId(R.id.rv_year);
        rv_month = bindViewId(R.id.rv_month);
        rv_week = bindViewId(R.id.rv_week);
        tv_year = bindViewId(R.id.tv_year);
        tv_month = bindViewId(R.id.tv_month);
        title_text = bindViewId(R.id.title_text);
        title_text.setText("酸性水库水位图表");
        btn_back = bindViewId(R.id.btn_back);
        mMagicIndicator=bindViewId(R.id.magic_indicator);
        tv_name = bindViewId(R.id.tv_name);
        tv_week = bindViewId(R.id.tv_week);
        tv_water_level = bindViewId(R.id.tv_water_level);
        tv_name.setText("酸性水库水位趋势图");
        tv_water_level.setText("水位(m)");
        mChart=(LineChart)bindViewId(R.id.line_chart);
        temp_chart=(LineChart)bindViewId(R.id.temp_chart);
        rv_year.setOnClickListener(this);
        rv_month.setOnClickListener(this);
        rv_week.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Must run before the request so the default begin/end times exist when the reservoir list
        // reply uses them.
        initLocalDateList();
        getAcidWaterData();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    PubData data = (PubData) msg.obj;
                    dissCustomDialog();
                    // A code of "00" marks success; any other code or a null reply shows the
                    // failure toast and leaves the tabs unbuilt.
                    if (data != null && "00".equals(data.getCode())) {
                        List<Map<String, Object>> list = (List<Map<String, Object>>) data.getData().get("LIST");
                        if (list.size()==0){
                            showToast("没有数据!");
                            return;
                        }
                        for (int i=0;i<list.size();i++){
                            String qname=(String)list.get(i).get("QNAME");
                            mTitleLists.add(qname);
                            idList.add((String)list.get(i).get("ID"));
                            // A missing WARNING_LINE is stored as "" rather than skipped, so the
                            // list stays aligned with idList.
                            warmingLineList.add(list.get(i).get("WARNING_LINE")==null?"":String.valueOf(list.get(i).get("WARNING_LINE")));
                        }
                        initMagicIndicator(mTitleLists);
                        // On the first reply the first reservoir becomes mId; later replies reuse
                        // the tab index held in pos.
                        if (isFirstIn){
                            mId=idList.size()>0?idList.get(0):"";
                            changeStatementData(mId,mDefultBeginTime,mDefultEndTime);
                        }else {
                            changeStatementData(idList.size()>0?idList.get(pos):"",mDefultBeginTime,mDefultEndTime);
                        }
                        isFirstIn=false;
                    }else {
                        showToast("获取数据失败!");
                    }
                    break;
                case 1:
                    PubData statementData = (PubData) msg.obj;
                    dissCustomDialog();
                    if (statementData != null && "00".equals(statementData.getCode())) {
                        List<Map<String, Object>> lineDataList = (List<Map<String, Object>>) statementData.getData().get("LIST");
                        // An empty series clears both charts to the no-data state; the visibility of
                        // both charts is left as it was.
                        if (lineDataList.size()==0){                            // 处理未拿到数据的情况(X轴数据为空)
                            showToast("没有更多数据!");
                            LineChartUtil.getInstance().init(mChart,AcidReservoirLevelStatementActivity.this,LineChartUtil.TYPE.WATERLEVEL).setNoData();
                            LineChartUtil.getInstance().init(temp_chart,AcidReservoirLevelStatementActivity.this,LineChartUtil.TYPE.WATERLEVEL).setNoData();
                            return;
                        }
                        String warmingLine="";
                        // Warning line of the currently selected tab; an empty value leaves the
                        // limit at 0.
                        if (warmingLineList.get(pos)==null){
                            warmingLine="";
                        }else {
                            warmingLine=warmingLineList.get(pos);
                        }
                        float warmingLimit=0;
                        if (!TextUtils.isEmpty(warmingLine)){
                            warmingLimit=Float.valueOf(warmingLine);
                        }
                        // Animation length grows with the point count, e.g. 8 points give 400, 20
                        // give 1200 and 50 give 2000.
                        int time=0;
                        if (lineDataList.size()<=10){       //10条数据及以内
                             time=400;
                        }else if (lineDataList.size()<=35){
                             time=1200;
                        }else{
                             time=2000;
                        }
                        // Clearing first drops the previous series so each chart shows only the
                        // newly loaded points.
                        mChart.clear();
                        temp_chart.clear();
                        // The maximum Y value of the drawn series is taken from this chart only;
                        // temp_chart gets the same data and limit line, e.g. a warning line "12.5"
                        // gives limit 12.5 and label "警戒水位：12.5米".
                        float max=LineChartUtil.getInstance().init(mChart,AcidReservoirLevelStatementActivity.this, LineChartUtil.TYPE.WATERLEVEL).setAnimateTime(time).setLimitLine( warmingLimit,"警戒水位："+ warmingLimit+"米").setData(lineDataList, "水库水位").getYmaxValue();
                        LineChartUtil.getInstance().init(temp_chart,AcidReservoirLevelStatementActivity.this, LineChartUtil.TYPE.WATERLEVEL).setAnimateTime(time).setLimitLine( warmingLimit,"警戒水位："+ warmingLimit+"米").setData(lineDataList, "水库水位");
                        Log.e("值-->","max:"+max+"warmingLine："+warmingLine);
                        if (Double.valueOf(String.valueOf(max))>= (TextUtils.isEmpty(warmingLine) ? 0 : Double.valueOf(warmingLine))){      //当Y最大值不小于预警线时
                            mChart.setVisibility(View.VISIBLE);
                            temp_chart.setVisibility(View.GONE);
                            Log.e("1111111","--");
                        }else {
                            mChart.setVisibility(View.GONE);
                            temp_chart.setVisibility(View.VISIBLE);
                            Log.e("2222222","--");
                        }
                        Log.e("可见性","mchart:"+mChart.getVisibility()+"tempchart:"+temp_chart.getVisibility());
                    }else {
                        showToast("获取数据失败！");
                        LineChartUtil.getInstance().init(mChart,AcidReservoirLevelStatementActivity.this, LineChartUtil.TYPE.WATERLEVEL).setNoData();
                        LineChartUtil.getInstance().init(temp_chart,AcidReservoirLevelStatementActivity.this, LineChartUtil.TYPE.WATERLEVEL).setNoData();
                    }
                    break;
            }
        }
    };

    /**
     * Requests the reservoir list procedure; the reply arrives as what 0, where the loading dialog
     * is dismissed.
     */
    private void getAcidWaterData() {
        showCustomDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("sqlType", "proc");
        params.put("sqlKey", "HB_STATISTICS_PKS.GET_ACIDIC_POTIN_LIST");
        new PubCommonServiceImpl().loadData(params, mHandler, 0);
    }

    /**
     * The start and end strings are sent exactly as given; the reply arrives as what 1, and the
     * dialog shown here is dismissed in the handler.
     */
    private void changeStatementData(String QPOINNT_ID,String startTime, String endTime) {
        showCustomDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("QPOINT_ID", QPOINNT_ID);
        params.put("QSTART_TIME", startTime);
        params.put("QEND_TIME", endTime);
        params.put("sqlType", "proc");
        params.put("sqlKey", "HB_STATISTICS_PKS.GET_ACIDIC_LEVEL_LIST");
        new PubCommonServiceImpl().loadData(params, mHandler,1);
    }

    private void initMagicIndicator(List<String> titleLists) {
        // Tab clicks call back into OnMagicIndicatorSelected with the tab index.
        MagicIndicatorHelper.getInstance(this, mMagicIndicator)
                .setType(IndicatorType.BOTTOM_LINE_TYPE)
                .setTitleList(titleLists)
                .setTextNormalColor(getResources().getColor(R.color.grey))
                .setTextSelectedColor( getResources().getColor(R.color.dthb_blue))
                .setOnMagicIndicatorSelectedListener(this)
                .build();
    }

    @Override
    protected void clearData() {

    }

    //初始化时加载本地创建的日期列表
    private void initLocalDateList() {
        // Loads year rows, finds the row whose START_DATE begins with the current year, and loads
        // that year's months plus the weeks within the default range; if no row matches, an empty
        // id is passed for the months.
        mDatabaseHelper = new DatabaseHelper(AcidReservoirLevelStatementActivity.this);
        mYearList = mDatabaseHelper.getdate_list("Y");    //初始化加载获取到的年数据
        if (mYearList != null && mYearList.size() > 0) {        //设置默认值

            mDefultBeginTime = DateStr.yyyy() + "0101";
            mDefultEndTime = DateStr.yyyymmddStr();

            String id = "";
            for (int i = 0; i < mYearList.size(); i++) {
                String startTime = (String) mYearList.get(i).get("START_DATE");
                String y = DateStr.yyyy();
                // START_DATE must hold at least four characters, because only its leading year
                // digits are compared.
                if (y.equals(startTime.substring(0, 4))) {
                    id = (String) mYearList.get(i).get("ID");
                    break;
                }
            }
            mMonthList= mDatabaseHelper.get_Child_date_list(id, "M");

            String y="";

            if (mDefultBeginTime.length() >= 4) {
                y = mDefultBeginTime.substring(0, 4);
            }

            mWeekList= mDatabaseHelper.get_week_date_list(mDefultBeginTime, mDefultEndTime);
            tv_year.setText(y + "年");
            tv_month.setText("月");
            tv_week.setText("周");
        }
    }

    /**
     * Type 1 is year, 2 is month and 3 is week; an empty list opens no popup at all.
     */
    private void showPopAndLoadData(final int type,@NonNull final List<Map<String, Object>> list) {
        if (list.size()<1){
            return;
        }
        PopUtils.getInstance().init(this, type).setData(list).setOnLickListener(new OnPopClickListener() {
            @Override
            public void onPopClickListener(View v, int pos) {

                switch (type) {

                    case 1:

                        // Picking a year sets the year range, rebuilds the month and week lists
                        // for it, and discards any month or week choice before reloading.
                        mStartTime_y = String.valueOf(list.get(pos).get("START_DATE"));
                        String temp_end_date=String.valueOf(list.get(pos).get("END_DATE"));


                        if(temp_end_date.length()>=4){
                            String substringDate = temp_end_date.substring(0, 4);
                            // A past year keeps its own END_DATE; the current year is cut off at
                            // today's date (mDefultEndTime).
                            if (!DateStr.yyyy().equals(substringDate)){      //判断结束日期是否在今年。
                                mEndTime_y=temp_end_date;
                            }else {
                                mEndTime_y =mDefultEndTime;                  //设置结束时间(年)
                            }
                        }

                        tv_year.setText(list.get(pos).get("DATE_VALUE")+"年");   //更新年的选择值
                        String id = (String) list.get(pos).get("ID");
                        mMonthList=mDatabaseHelper.get_Child_date_list(id,"M");   //更新月份的选择值

                        mWeekList=mDatabaseHelper.get_week_date_list(mStartTime_y, mEndTime_y);        //更新周的选择值

                        tv_month.setText("月");     //重置月选择
                        tv_week.setText("周");      //重置周选择
                        // Clearing these makes later tab switches and cancels fall back to the new
                        // year range.
                        mStartTime_m="";
                        mEndTime_m="";
                        mStartTime_w="";
                        mEndTime_w="";
                        //清空后获取新得到的数据(根据水位站ID和新的时间组合)
                        changeStatementData(mId,mStartTime_y, mEndTime_y);       //重新加载图表数据
                        break;
                    case 2:

                        mStartTime_m = String.valueOf(list.get(pos).get("START_DATE"));  //设置开始时间(月)
                        mEndTime_m = String.valueOf(list.get(pos).get("END_DATE"));    //设置结束时间(月)

                        tv_month.setText(list.get(pos).get("DATE_VALUE")+"月");    // 更新月的选择值
                        String ID = String.valueOf(list.get(pos).get("ID"));       //获取选中月份的ID

                        // The first branch rebuilds weeks from the year or default range; the
                        // second loads the child weeks of the picked month.
                        if ((TextUtils.isEmpty(mStartTime_m))&&(TextUtils.isEmpty(mStartTime_m))){      //当月份为空时(在月的筛选中没有进行过选择)

                            mWeekList=mDatabaseHelper.get_week_date_list(TextUtils.isEmpty(mStartTime_y)?mDefultBeginTime:mStartTime_y,TextUtils.isEmpty(mEndTime_y)?mDefultEndTime:mEndTime_y); //更新周的选择值

                        }else {                                        //当月份不为空时(在月的筛选中有进行过选择)
                            //如果在月的选择中进行过选择,则也进行周的选择
                            mWeekList = mDatabaseHelper.get_Child_date_list(ID, "W");     //更新周的选择值
                        }

                        // The default week label "周" has length 1, while a picked week reads
                        // "第N周", with length of at least 3, so a length above 2 means a week is
                        // active and must be dropped when the month changes.
                        if (tv_week.getText().toString().length()>2){      //当周已经有过确定的选择时候(选中的那一项与默认不同)
                            tv_week.setText("周");            //重置周选择(即周应该重置成默认并且参与展示数据)
                            mStartTime_w="";
                            mEndTime_w="";

                            mStartTime_m = String.valueOf(list.get(pos).get("START_DATE"));    //设置开始时间(月)
                            mEndTime_m = String.valueOf(list.get(pos).get("END_DATE"));    //设置结束时间(月)

                            // Both branches request the month range; the first also clears the
                            // week choice.
                            changeStatementData( mId,mStartTime_m, mEndTime_m);       //重新加载图表数据
                            Log.e("first","this way");

                        }else {                                                                  //当周还没有选择过时(选中的那一项与默认相同)
                            changeStatementData( mId,mStartTime_m, mEndTime_m);       //重新加载图表数据
                            Log.e("second","that way");

                        }
                        break;

                    case 3:

                        // A picked week is the narrowest range and is used directly.
                        mStartTime_w = String.valueOf(list.get(pos).get("START_DATE"));  //设置开始时间(周)
                        mEndTime_w = String.valueOf(list.get(pos).get("END_DATE"));  //设置结束时间（周）
                        tv_week.setText("第" + list.get(pos).get("DATE_VALUE") + "周");  //更新周的选择值
                        changeStatementData(mId,mStartTime_w, mEndTime_w);       //重新加载图表数据
                        break;
                }
            }
        }).setOnPopCancelListener(new OnPopCancelListener() {
            @Override
            public void onCancelClick(View v) {

                switch (type) {
                    case 1:
                        // Cancelling the year popup changes no state and reloads nothing.
                        break;

                    case 2:
                        // Cancelling the month clears it, restores the weeks for the year or
                        // default range, then reloads with the week, else the year, else the
                        // default range.
                        mStartTime_m="";              //重置月开始时间参数
                        mEndTime_m="";                //重置月结束时间参数

                        tv_month.setText("月");       //重置月选择

                        //重置周的选择数据集
                        if (!TextUtils.isEmpty(mEndTime_y) && !TextUtils.isEmpty(mStartTime_y)) {     //当年的选择没有被重置时
                            mWeekList = mDatabaseHelper.get_week_date_list(mStartTime_y, mEndTime_y);
                        } else {
                            mWeekList = mDatabaseHelper.get_week_date_list(mDefultBeginTime, mDefultEndTime);
                        }
                        if (!TextUtils.isEmpty(mStartTime_w)&& !TextUtils.isEmpty(mEndTime_w)){      //当周的选择没有被重置时(使用周上一次选择的时间)

                            changeStatementData(mId,mStartTime_w, mEndTime_w);

                        }else if (!TextUtils.isEmpty(mStartTime_y)&& !TextUtils.isEmpty(mEndTime_y)){  //当年的选择没有被重置时（使用年上一次选择的时间）

                            changeStatementData(mId,mStartTime_y, mEndTime_y);

                        }else {

                            changeStatementData(mId,mDefultBeginTime, mDefultEndTime);       //使用默认时间获取数据
                        }
                        break;
                    case 3:
                        // Cancelling the week clears it and reloads with the month, else the year,
                        // else the default range.
                        mStartTime_w="";
                        mEndTime_w="";
                        tv_week.setText("周");

                        if (!TextUtils.isEmpty(mStartTime_m)&& !TextUtils.isEmpty(mEndTime_m)){      //当月的选择没有被重置时(使用月上一次选择的时间)

                            changeStatementData(mId,mStartTime_m, mEndTime_m);

                        }else if ((TextUtils.isEmpty(mStartTime_m))&&(TextUtils.isEmpty(mEndTime_m))
                                &&!TextUtils.isEmpty(mStartTime_y)&& !TextUtils.isEmpty(mEndTime_y)){  //当月都没进行选择过并且年上一次的选择没有被重置

                            changeStatementData(mId,mStartTime_y, mEndTime_y);
                        }
                        else {                                       //当月周都没选择过时

                            changeStatementData(mId,mDefultBeginTime, mDefultEndTime);
                        }
                        break;
                }
            }
        }).bulid();
    }

    @Override
    public void onClick(View v) {
        // Each selector opens its popup with the list current at click time, so a year choice made
        // earlier is reflected in the month and week lists.
        switch (v.getId()){
            case  R.id.btn_back:
                finish();
                break;
            case R.id.rv_month:
                showPopAndLoadData(2, mMonthList);
                break;
            case R.id.rv_week:
                showPopAndLoadData(3, mWeekList);
                break;
            case R.id.rv_year:
                showPopAndLoadData(1, mYearList);
                break;
        }
    }

    @Override
    public void OnMagicIndicatorSelected(View v, int pos) {
        // The series is re-requested with the narrowest active range, week before month before
        // year before default; pos is stored for handler case 1, which reads it when the series
        // reply is drawn.
        mId=idList.get(pos)==null?"":idList.get(pos);    //改变水库的id
        if (!TextUtils.isEmpty(mStartTime_w) && !TextUtils.isEmpty(mEndTime_w)) {
            changeStatementData(mId,mStartTime_w, mEndTime_w);
        } else if (!TextUtils.isEmpty(mStartTime_m)&& !TextUtils.isEmpty(mEndTime_m)){
            changeStatementData(mId,mStartTime_m, mEndTime_m);
        }else if (!TextUtils.isEmpty(mStartTime_y)&& !TextUtils.isEmpty(mEndTime_y)&&TextUtils.isEmpty(mStartTime_w)&&TextUtils.isEmpty(mStartTime_m)){
            changeStatementData(mId,mStartTime_y, mEndTime_y);
        }else{
            changeStatementData(mId,mDefultBeginTime, mDefultEndTime);
        }
        this.pos=pos;                            //改变被选中的元素的位置标识
    }
}
