/*
 * Shows a daily report made of eight tabular sections, such as rainfall, acid-water levels and
 * lime supply, for a chosen day. It defaults to today. Each section is a list of row maps, shown
 * through an InformationDayReportAdapter given that section's number. LoadInformationStatement
 * sends a single stored-procedure request for a date. The handler then appends each returned
 * section into its list, notifies that section's adapter, and shows or hides the section's
 * divider. The search button opens a date picker. Confirming a date updates the title, empties all
 * eight lists, and requests that day again.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.InformationDayReportAdapter;
import com.android.dthb.base.CommonActivity;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CommonActivity calls getLayoutId, initView and initData. Clicks on the back and search buttons
 * come back through onClick.
 */
public class InformationDayReportActivity extends CommonActivity implements View.OnClickListener {
    private TextView title_text;
    private Button back;
    private ImageButton search_btn;
    /**
     * Sections are paired by index: listviewN shows adapterN. adapterN is built over the Nth list
     * field below and is given N as its section number.
     */
    private MyListViewForScorllView listview1, listview2, listview3, listview4, listview5, listview6, listview7, listview8;
    private InformationDayReportAdapter adapter1, adapter2, adapter3, adapter4, adapter5, adapter6, adapter7, adapter8;
    private TimePickerView timePicker = null;
    /**
     * mTime_begin holds the picked date as shown in the title. mSelectTime is the same text with
     * every dash removed, and that form is sent as QSEARCH_DATE.
     */
    private String mTime_begin, mSelectTime;
    /**
     * These eight lists are the only data the adapters are built over. The handler appends to them
     * and clearDataAndNotify empties them, and each change is followed by notifyDataSetChanged.
     */
    private List<Map<String, Object>> rainFallList = new ArrayList<>();
    private List<Map<String, Object>> acidWaterLevelList = new ArrayList<>();
    private List<Map<String, Object>> acidWaterHandleList = new ArrayList<>();
    private List<Map<String, Object>> acidWaterTransportList = new ArrayList<>();
    private List<Map<String, Object>> limeGiveList = new ArrayList<>();
    private List<Map<String, Object>> limeDangerPutList = new ArrayList<>();
    private List<Map<String, Object>> outPutWaterList = new ArrayList<>();
    private List<Map<String, Object>> runErrorList = new ArrayList<>();
    /**
     * There are seven dividers, one for each of the first seven sections. The eighth,
     * running-exception section has no divider.
     */
    private View line_view1, line_view2, line_view3, line_view4, line_view5, line_view6, line_view7;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_information_day_report;
    }

    @Override
    protected void initView() {
        title_text = (TextView) bindViewId(R.id.title_text);
        search_btn = (ImageButton) bindViewId(R.id.search_btn);
        search_btn.setVisibility(View.VISIBLE);
        // On first load the title shows today's date in dashed form, while initData queries with
        // today's dash-free form.
        title_text.setText("信息日通报(" + getDateBefore(true) + ")");
        back = (Button) bindViewId(R.id.btn_back);
        listview1 = (MyListViewForScorllView) bindViewId(R.id.listview1);
        listview2 = (MyListViewForScorllView) bindViewId(R.id.listview2);
        listview3 = (MyListViewForScorllView) bindViewId(R.id.listview3);
        listview4 = (MyListViewForScorllView) bindViewId(R.id.listview4);
        listview5 = (MyListViewForScorllView) bindViewId(R.id.listview5);
        listview6 = (MyListViewForScorllView) bindViewId(R.id.listview6);
        listview7 = (MyListViewForScorllView) bindViewId(R.id.listview7);
        listview8 = (MyListViewForScorllView) bindViewId(R.id.listview8);
        line_view1 = bindViewId(R.id.line_view1);
        line_view2 = bindViewId(R.id.line_view2);
        line_view3 = bindViewId(R.id.line_view3);
        line_view4 = bindViewId(R.id.line_view4);
        line_view5 = bindViewId(R.id.line_view5);
        line_view6 = bindViewId(R.id.line_view6);
        line_view7 = bindViewId(R.id.line_view7);
        search_btn.setOnClickListener(this);
        back.setOnClickListener(this);

    }

    /**
     * The request is sent first, and the adapters are then attached over the still-empty lists.
     * The handler needs adapter1 to adapter8 to exist, so this method must run before any response
     * is processed.
     */
    @Override
    protected void initData() {
        LoadInformationStatement(getDateBefore(false));

        adapter1 = new InformationDayReportAdapter(this, rainFallList, 1);
        listview1.setAdapter(adapter1);
        adapter2 = new InformationDayReportAdapter(this, acidWaterLevelList, 2);
        listview2.setAdapter(adapter2);
        adapter3 = new InformationDayReportAdapter(this, acidWaterHandleList, 3);
        listview3.setAdapter(adapter3);
        adapter4 = new InformationDayReportAdapter(this, acidWaterTransportList, 4);
        listview4.setAdapter(adapter4);
        adapter5 = new InformationDayReportAdapter(this, limeGiveList, 5);
        listview5.setAdapter(adapter5);
        adapter6 = new InformationDayReportAdapter(this, limeDangerPutList, 6);
        listview6.setAdapter(adapter6);
        adapter7 = new InformationDayReportAdapter(this, outPutWaterList, 7);
        listview7.setAdapter(adapter7);
        adapter8 = new InformationDayReportAdapter(this, runErrorList, 8);
        listview8.setAdapter(adapter8);
    }

    @Override
    protected void clearData() {

    }

    /**
     * Processes the daily-report response. It dismisses the loading dialog for any message with
     * what 0. On a "00" code it reads the eight lists by their response keys. Any other code, or a
     * null PubData, shows a network-failure toast instead.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                dissCustomDialog();
                PubData pubData = (PubData) msg.obj;
                if (pubData != null && "00".equals(pubData.getCode())) {
                    Map<String, Object> map = pubData.getData();
                    List<Map<String, Object>> rainfall_list = (List<Map<String, Object>>) map.get("RAINFALL_LIST");//降雨量列表
                    List<Map<String, Object>> acd_water_levellist = (List<Map<String, Object>>) map.get("ACIDIC_WATER_LEVEL_LIST");//酸性废水处理池水位列表
                    List<Map<String, Object>> acid_water_handler_list = (List<Map<String, Object>>) map.get("ACIDIC_WATER_HANDLE_LIST");//酸性废水处理列表
                    List<Map<String, Object>> deliver_list = (List<Map<String, Object>>) map.get("ACIDIC_WATER_DELIVERY_LIST");//酸性废水运送列表
                    List<Map<String, Object>> lime_supply_list = (List<Map<String, Object>>) map.get("LIME_SUPPLY_LIST");//石灰浆供给列表
                    List<Map<String, Object>> lime_emergency = (List<Map<String, Object>>) map.get("LIME_EMERGENCY_LIST");//石灰应急储存列表
                    List<Map<String, Object>> efflux_list = (List<Map<String, Object>>) map.get("EFFLUX_LIST");//废水外排列表
                    List<Map<String, Object>> runing_exception_list = (List<Map<String, Object>>) map.get("RUNNING_EXCEPTION_LIST");//运行异常列表
                    if (rainfall_list == null) rainfall_list = new ArrayList<>();
                    if (acd_water_levellist == null) acd_water_levellist = new ArrayList<>();
                    if (acid_water_handler_list == null) acid_water_handler_list = new ArrayList<>();
                    if (deliver_list == null) deliver_list = new ArrayList<>();
                    if (lime_supply_list == null) lime_supply_list = new ArrayList<>();
                    if (lime_emergency == null) lime_emergency = new ArrayList<>();
                    if (efflux_list == null) efflux_list = new ArrayList<>();
                    if (runing_exception_list == null) runing_exception_list = new ArrayList<>();
                    // A missing key is treated as an empty list, so this check and the sections
                    // below see an empty section rather than null.
                    if (rainfall_list.size() == 0 && acd_water_levellist.size() == 0 && acid_water_handler_list.size() == 0 &&
                            deliver_list.size() == 0 && lime_supply_list.size() == 0 && lime_emergency.size() == 0 &&
                            efflux_list.size() == 0 && runing_exception_list.size() == 0) {
                        // The "no data" toast is extra information only. The section blocks below
                        // still run, so every divider ends up hidden.
                        showToast("没有数据！");
                    }
                    // Each section block appends rather than replaces. Without the
                    // clearDataAndNotify call before a new query, a second day's rows would be
                    // added after the first day's.
                    if (rainfall_list.size() > 0) {
                        rainFallList.addAll(rainfall_list);
                        adapter1.notifyDataSetChanged();
                        // A section's divider is visible only while that section received rows,
                        // and it is set to GONE otherwise. For example, a response with three
                        // rainfall rows and no level rows shows line_view1 and hides line_view2.
                        line_view1.setVisibility(View.VISIBLE);
                    } else {
                        line_view1.setVisibility(View.GONE);
                    }
                    if (acd_water_levellist.size() > 0) {
                        acidWaterLevelList.addAll(acd_water_levellist);
                        adapter2.notifyDataSetChanged();
                        line_view2.setVisibility(View.VISIBLE);
                    } else {
                        line_view2.setVisibility(View.GONE);
                    }
                    if (acid_water_handler_list.size() > 0) {
                        acidWaterHandleList.addAll(acid_water_handler_list);
                        adapter3.notifyDataSetChanged();
                        line_view3.setVisibility(View.VISIBLE);
                    } else {
                        line_view3.setVisibility(View.GONE);
                    }
                    if (deliver_list.size() > 0) {
                        acidWaterTransportList.addAll(deliver_list);
                        adapter4.notifyDataSetChanged();
                        line_view4.setVisibility(View.VISIBLE);
                    } else {
                        line_view4.setVisibility(View.GONE);
                    }
                    if (lime_supply_list.size() > 0) {
                        limeGiveList.addAll(lime_supply_list);
                        adapter5.notifyDataSetChanged();
                        line_view5.setVisibility(View.VISIBLE);
                    } else {
                        line_view5.setVisibility(View.GONE);
                    }
                    if (lime_emergency.size() > 0) {
                        limeDangerPutList.addAll(lime_emergency);
                        adapter6.notifyDataSetChanged();
                        line_view6.setVisibility(View.VISIBLE);
                    } else {
                        line_view6.setVisibility(View.GONE);
                    }
                    if (efflux_list.size() > 0) {
                        outPutWaterList.addAll(efflux_list);
                        adapter7.notifyDataSetChanged();
                        line_view7.setVisibility(View.VISIBLE);
                    } else {
                        line_view7.setVisibility(View.GONE);
                    }
                    // The running-exception section has no divider to toggle. Its list, which may
                    // be empty after the null defaulting above, is appended and its adapter
                    // notified directly.
                    if (runing_exception_list != null) {
                        runErrorList.addAll(runing_exception_list);
                        adapter8.notifyDataSetChanged();
                    }
                } else {
                    showToast("网络异常，获取信息日通报数据失败！");
                }
            }
        }
    };

    /**
     * Shows the loading dialog and sends the date together with the procedure key. The result is
     * delivered to mHandler, which acts on what 0. The caller decides the date format: initData
     * passes the dash-free form, and the picker passes mSelectTime.
     */
    private void LoadInformationStatement(String QSEARCH_DATE) {
        showCustomDialog();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("QSEARCH_DATE", QSEARCH_DATE);
        map.put("sqlType", "proc");
        map.put("sqlKey", "HB_STATISTICS_EXTEND_PKS.GET_INFO_DAILY");
        new PubCommonServiceImpl().loadData(map, mHandler, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // The search button does not query by itself. It only opens the picker, and the query
            // starts when the picker's finish button is pressed.
            case R.id.search_btn:
                showTimePicker();
                break;
        }

    }

    /**
     * A new picker is built on every press, opening on the current date. It shows only the year,
     * month and day wheels, and uses a custom layout whose finish and cancel controls replace the
     * picker's own buttons.
     */
    private void showTimePicker() {
        //时间选择器
        Calendar selectedDate = Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so the month argument here and in endDate is one less
        // than the calendar month it selects. The two calendars bound the range the wheels allow.
        startDate.set(2016, 6, 6);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2027, 04, 1);
        //时间选择器
        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Both fields are written together, so the title and the request always use the
                // same picked day.
                mTime_begin = getTime(date);
                mSelectTime = mTime_begin.replaceAll("-", "");
            }
        }).setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                        final ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        tv_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData passes the wheels' current date to onTimeSelect
                                // above. That sets mTime_begin and mSelectTime before the title is
                                // updated and the query is sent.
                                timePicker.returnData();
                                timePicker.dismiss();
                                title_text.setText("信息日通报(" + mTime_begin + ")");
                                // The old rows are cleared before the new request, because the
                                // handler only appends.
                                if (!TextUtils.isEmpty(mSelectTime)) {
                                    clearDataAndNotify();
                                }
                                LoadInformationStatement(mSelectTime);
                            }
                        });
                        // Cancel only closes the picker. The title, the lists and the last query
                        // stay as they were.
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePicker.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.bule_defult))
                .build();
        timePicker.show();
    }

    /**
     * Empties all eight section lists and notifies every adapter, so the screen shows no rows
     * until the next response arrives. The dividers are left as they were; the handler resets them
     * when data comes back.
     */
    private void clearDataAndNotify() {
        rainFallList.clear();
        acidWaterLevelList.clear();
        acidWaterHandleList.clear();
        acidWaterTransportList.clear();
        limeGiveList.clear();
        limeDangerPutList.clear();
        outPutWaterList.clear();
        runErrorList.clear();

        adapter1.notifyDataSetChanged();
        adapter2.notifyDataSetChanged();
        adapter3.notifyDataSetChanged();
        adapter4.notifyDataSetChanged();
        adapter5.notifyDataSetChanged();
        adapter6.notifyDataSetChanged();
        adapter7.notifyDataSetChanged();
        adapter8.notifyDataSetChanged();
    }

    /**
     * 获取当前日期
     * dateType为true，日期带横线；false，则相反
     */
    public String getDateBefore(boolean dateType) {
        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        date = calendar.getTime();
        SimpleDateFormat formatter;
        if (dateType) {
            formatter = new SimpleDateFormat("yyyy-MM-dd");
            date = calendar.getTime();
        } else {
            formatter = new SimpleDateFormat("yyyyMMdd");
            date = calendar.getTime();
        }
        String dateString = formatter.format(date);
        return dateString;
    }
}
