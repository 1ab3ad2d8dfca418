/*
 * Shows inspection statistics in a lazily loaded child fragment: planned, actual and missed counts
 * per quarter, month and week, plus a day count, all fetched through one stored-procedure request.
 * Query parameters come from the parent Fragment_Statistics_YH on the first load, or from
 * DataSynEvent messages posted on the EventBus, and both paths end in LazyLoad. LazyLoad calls
 * getData, which hands the Handler to PubCommonServiceImpl; a reply with what 0 carries a PubData
 * whose first LIST row setData turns into text. The three level rows are shown or hidden by the
 * user's role when the view is built, and later by the event's department type. Tapping a row
 * opens a list activity with the current time range and department.
 */
package com.android.dthb.ui.yh;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.ui.DataSynEvent;
import com.lorroza.cus.client.pub.ui.LazyFragment;
import com.lorroza.cus.client.pub.util.DatabaseHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Fragment_Statistics_third extends LazyFragment{

    /**
     * Text views filled by setData; they stay null until onCreateView runs.
     */
    private TextView quarter_plan_count_text,quarter_actul_count_text,quarter_miss_count_text,
            month_plan_count_text,month_actul_count_text,month_miss_count_text,
            week_plan_count_text,week_actul_count_text,week_miss_count_text,
            day_count_text;

    private LinearLayout kuang_layout,chang_layout,gongduan_layout;
    private LinearLayout kuang_actual_layout,kuang_miss_layout,
            chang_actual_layout,chang_miss_layout,gongduan_actual_layout,gongduan_miss_layout;

    private RelativeLayout day_inspect_layout;

    /**
     * Counts kept as decimal strings so they can be passed straight to setText; each miss count is
     * parsed back from the plan and actual strings.
     */
    private String quarter_plan_count,quarter_actul_count,quarter_miss_count,month_plan_count,month_actul_count,month_miss_count,
            week_plan_count,week_actul_count,week_miss_count,day_count;

    /**
     * Query state shared by LazyLoad, onDataSynEvent, getData and the click listener; whichever of
     * LazyLoad or onDataSynEvent ran last decides what the next request and the next opened
     * activity use.
     */
    private String start_time,end_time,dept_id,time_type,date_id,user_role,dept_type;

    private DatabaseHelper dbHelper;

    private EventBus eventbus;

    /**
     * Result rows from the last successful reply; setData only ever reads the first row.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册eventbus
        eventbus = EventBus.getDefault();
        // Registration lets onDataSynEvent receive events; it is paired with unregister in
        // onDestroy so the bus drops its reference to this fragment.
        eventbus.register(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        dbHelper = new DatabaseHelper(getActivity());
        // The role type is read from the locally stored user info and only decides the initial
        // visibility below.
        user_role = dbHelper.getUserInfo().getRoletype();
        View v = inflater.inflate(R.layout.fragment_statistics_third, container, false);

        quarter_plan_count_text = (TextView) v.findViewById(R.id.quarter_plan_count_text);
        quarter_actul_count_text = (TextView) v.findViewById(R.id.quarter_actul_count_text);
        quarter_miss_count_text = (TextView) v.findViewById(R.id.quarter_miss_count_text);
        month_plan_count_text = (TextView) v.findViewById(R.id.month_plan_count_text);
        month_actul_count_text = (TextView) v.findViewById(R.id.month_actul_count_text);
        month_miss_count_text = (TextView) v.findViewById(R.id.month_miss_count_text);
        week_plan_count_text = (TextView) v.findViewById(R.id.week_plan_count_text);
        week_actul_count_text = (TextView) v.findViewById(R.id.week_actul_count_text);
        week_miss_count_text = (TextView) v.findViewById(R.id.week_miss_count_text);
        day_count_text = (TextView) v.findViewById(R.id.day_count_text);

        kuang_layout = (LinearLayout) v.findViewById(R.id.kuang_layout);
        chang_layout = (LinearLayout) v.findViewById(R.id.chang_layout);
        gongduan_layout = (LinearLayout) v.findViewById(R.id.gongduan_layout);

        //按用户角色隐藏矿级、厂级、工段级布局
        if("30".equals(user_role))
        {
            // Role "30" hides only the mine row, "20" also hides the factory row, and "10" hides
            // all three; any other role, null included, leaves every row visible.
            kuang_layout.setVisibility(View.GONE);
        }
        else if ("20".equals(user_role))
        {
            kuang_layout.setVisibility(View.GONE);
            chang_layout.setVisibility(View.GONE);
        } else if ("10".equals(user_role)) {
            kuang_layout.setVisibility(View.GONE);
            chang_layout.setVisibility(View.GONE);
            gongduan_layout.setVisibility(View.GONE);
        }

        kuang_actual_layout = (LinearLayout) v.findViewById(R.id.kuang_actual_layout);
        kuang_miss_layout = (LinearLayout) v.findViewById(R.id.kuang_miss_layout);
        chang_actual_layout = (LinearLayout) v.findViewById(R.id.chang_actual_layout);
        chang_miss_layout = (LinearLayout) v.findViewById(R.id.chang_miss_layout);
        gongduan_actual_layout = (LinearLayout) v.findViewById(R.id.gongduan_actual_layout);
        gongduan_miss_layout = (LinearLayout) v.findViewById(R.id.gongduan_miss_layout);

        day_inspect_layout = (RelativeLayout) v.findViewById(R.id.day_inspect_layout);

        // Every clickable row gets its own listener instance, but all of them branch on the
        // clicked view's id, so one class serves every row.
        kuang_actual_layout.setOnClickListener(new MyOnclickListener());
        kuang_miss_layout.setOnClickListener(new MyOnclickListener());
        chang_actual_layout.setOnClickListener(new MyOnclickListener());
        chang_miss_layout.setOnClickListener(new MyOnclickListener());
        gongduan_actual_layout.setOnClickListener(new MyOnclickListener());
        gongduan_miss_layout.setOnClickListener(new MyOnclickListener());
        day_inspect_layout.setOnClickListener(new MyOnclickListener());
        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Nothing extra happens here; loading is driven by LazyLoad instead.
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void LazyLoad() {
        // isPrepared and isVisible are inherited from LazyFragment; no request is made unless both
        // are true, so hidden or unbuilt pages cost no network call.
        if(!isPrepared||!isVisible){
            return;
        }

        System.out.println("third>>>>>>>>>>>>>>>>");
        System.out.println("start_time>>>>>>>>>>>>>>>>"+start_time);
        // A null or empty start_time means no parameters have been stored yet, so they are copied
        // from the parent; once onDataSynEvent or this branch has set a non-empty start_time,
        // later calls reuse the stored values.
        if(start_time==null||"".equals(start_time))
        {
            // Each cast requires the parent fragment to be a Fragment_Statistics_YH; any other
            // parent throws ClassCastException, and no parent throws NullPointerException.
            start_time = ((Fragment_Statistics_YH)(getParentFragment())).start_time;
            end_time = ((Fragment_Statistics_YH)(getParentFragment())).end_time;
            // A null department id is turned into an empty string so the request always carries a
            // string.
            dept_id = ((Fragment_Statistics_YH)(getParentFragment())).dept_id==null?
                    "":((Fragment_Statistics_YH)(getParentFragment())).dept_id;
            dept_type = ((Fragment_Statistics_YH)(getParentFragment())).dept_type;

            // The date id is picked by precedence: year, then month, then week, and week is taken
            // even when it is null. For example, year null and month "M" give date_id "M".
            if(((Fragment_Statistics_YH)(getParentFragment())).year_id != null){
                date_id = ((Fragment_Statistics_YH)(getParentFragment())).year_id;
            }
            else if (((Fragment_Statistics_YH)(getParentFragment())).month_id != null) {
                date_id = ((Fragment_Statistics_YH)(getParentFragment())).month_id;
            }else
            {
                date_id = ((Fragment_Statistics_YH)(getParentFragment())).week_id;
            }

            time_type = ((Fragment_Statistics_YH)(getParentFragment())).time_type;

            getData();
        }else
        {
            getData();
        }
    }

    /**
     * The handler is bound to the looper of the thread that builds the fragment, so handleMessage
     * runs there and may touch the views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    PubData event1 = (PubData)msg.obj;
                    // Only a non-null reply with code "00" updates the screen; any other reply is
                    // ignored and the previous numbers stay.
                    if(event1 != null && "00".equals(event1.getCode())){
                        Map<String,Object> data = event1.getData();
                        // The reply's LIST entry replaces the stored rows before setData reads
                        // them.
                        list = (List<Map<String, Object>>) data.get("LIST");
                        setData();
                    }
            }
        }};

    //动态获取传递的参数值 然后请求数据
    private void getData()
    {
        // Keys prefixed with Q are the procedure's inputs; sqlType "proc" with sqlKey names the
        // stored procedure to run, and the reply comes back to the handler as message 0.
        Map<String, Object> reqmap = new HashMap<String, Object>();
        reqmap.put("SEARCH_DEPTID",dept_id);
        reqmap.put("QTIME_TYPE",time_type);
        reqmap.put("QSTARTTIME",start_time);
        reqmap.put("QTIME_ID", date_id);
        reqmap.put("QENDTIME",end_time);
        reqmap.put("sqlType", "proc");
        reqmap.put("sqlKey", "ANDROID_CLIENT_V2_PKS.ASSIGN_DATA");
        PubCommonServiceImpl pubCommonServiceImpl = new PubCommonServiceImpl();
        pubCommonServiceImpl.loadData(reqmap, handler, 0);
    }

    //更新界面
    private void setData()
    {
        // Numbers arrive as Double and are truncated by intValue; a missing key becomes "0".
        // Reading row 0 means an empty list throws IndexOutOfBoundsException, and a non-Double
        // value throws ClassCastException.
        quarter_plan_count = list.get(0).get("QUARTERPLANTIMES")==null?
                "0":(((Double)list.get(0).get("QUARTERPLANTIMES")).intValue()+"");
        quarter_actul_count = list.get(0).get("QUARTERTIMES")==null?
                "0":(((Double)list.get(0).get("QUARTERTIMES")).intValue()+"");
        // Missed equals planned minus actual. For example, QUARTERPLANTIMES 12.0 and QUARTERTIMES
        // 9.0 give "12", "9" and "3"; if actual exceeds plan, the result is negative.
        quarter_miss_count = (Integer.valueOf(quarter_plan_count).intValue()-Integer.valueOf(quarter_actul_count).intValue())+"";
        month_plan_count = list.get(0).get("MYMONTHPLANTIMES")==null?
                "0":(((Double)list.get(0).get("MYMONTHPLANTIMES")).intValue()+"");
        month_actul_count = list.get(0).get("MYMONTHTIMES")==null?
                "0":(((Double)list.get(0).get("MYMONTHTIMES")).intValue()+"");
        month_miss_count = (Integer.valueOf(month_plan_count).intValue()-Integer.valueOf(month_actul_count).intValue())+"";
        week_plan_count = list.get(0).get("MYWEEKPLANTIMES")==null?
                "0":(((Double)list.get(0).get("MYWEEKPLANTIMES")).intValue()+"");
        week_actul_count = list.get(0).get("MYWEEKTIMES")==null?
                "0":(((Double)list.get(0).get("MYWEEKTIMES")).intValue()+"");
        week_miss_count = (Integer.valueOf(week_plan_count).intValue()-Integer.valueOf(week_actul_count).intValue())+"";
        // The day count has no plan or miss partner, so it is shown as is.
        day_count = list.get(0).get("MYDAYNUMS")==null?
                "0":(((Double)list.get(0).get("MYDAYNUMS")).intValue()+"");

        quarter_plan_count_text.setText(quarter_plan_count);
        quarter_actul_count_text.setText(quarter_actul_count);
        quarter_miss_count_text.setText(quarter_miss_count);
        month_plan_count_text.setText(month_plan_count);
        month_actul_count_text.setText(month_actul_count);
        month_miss_count_text.setText(month_miss_count);
        week_plan_count_text.setText(week_plan_count);
        week_actul_count_text.setText(week_actul_count);
        week_miss_count_text.setText(week_miss_count);
        day_count_text.setText(day_count);
    }

    /**
     * MAIN thread mode runs this on the UI thread, so the layouts can be changed directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(DataSynEvent event) {
        // All query fields are overwritten together; a non-empty start_time then makes LazyLoad
        // skip the copy from the parent.
        dept_id = event.getDept_id()==null?"":event.getDept_id();
        start_time = event.getStart_time();
        end_time = event.getEnd_time();
        time_type = event.getTime_type();
        date_id = event.getDate_id();
        dept_type = event.getDept_type();
        System.out.println("dept_id"+dept_id);
        System.out.println("start_time"+start_time);
        System.out.println("end_time"+end_time);
        System.out.println("time_type"+time_type);
        System.out.println("date_id"+date_id);
        //隐藏矿级，厂级，工段级 选择的是哪个，就显示哪个
        //如果选择的是煤矿级，则要显示 矿级，厂级，工段级的信息
        if ("40".equals(dept_type)) {
            // Department type "40" shows all three rows, "30" hides the mine row, "20" leaves only
            // the section row and "10" hides all three; any other value keeps the current
            // visibility.
            kuang_layout.setVisibility(View.VISIBLE);
            chang_layout.setVisibility(View.VISIBLE);
            gongduan_layout.setVisibility(View.VISIBLE);

        }else if("30".equals(dept_type))
        {
            kuang_layout.setVisibility(View.GONE);
            chang_layout.setVisibility(View.VISIBLE);
            gongduan_layout.setVisibility(View.VISIBLE);
        }else if ("20".equals(dept_type))
        {
            kuang_layout.setVisibility(View.GONE);
            chang_layout.setVisibility(View.GONE);
            gongduan_layout.setVisibility(View.VISIBLE);
        } else if ("10".equals(dept_type)) {
            kuang_layout.setVisibility(View.GONE);
            chang_layout.setVisibility(View.GONE);
            gongduan_layout.setVisibility(View.GONE);
        }
        // If the page is not prepared and visible, LazyLoad returns at once and the stored
        // parameters wait for the next LazyLoad call.
        LazyLoad();
    }

    /**
     * Actual rows open StatisticTimeListActivity and missed rows open MissInspectActivity; the day
     * row opens StatisticRecordListActivity_V2.
     */
    class MyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                // Mine level pairs time_action "quarter" with date type "40"; factory uses "month"
                // with "30" and section uses "week" with "20".
                case R.id.kuang_actual_layout:
                    Intent intent1 = new Intent();
                    intent1.setClass(getActivity(), StatisticTimeListActivity.class);
                    intent1.putExtra("time_action","quarter");
                    intent1.putExtra("start_time",start_time);
                    intent1.putExtra("end_time",end_time);
                    System.out.println("start_time>>>>>"+start_time);
                    System.out.println("end_time>>>>>"+end_time);
                    intent1.putExtra("from_type","2");
                    intent1.putExtra("date_type","40");//时间类型 日10 周20 月30 季40
                    Map<String, Object> actual_map = new HashMap<String, Object>();
                    actual_map.put("QDATETYPE","40");//切记，传递时间类型的值
                    actual_map.put("sqlType", "proc");
                    actual_map.put("sqlKey", "INDEX_PKS.XCJL_LIST_CLIENT");
                    // The cast selects the Serializable overload of putExtra, so the whole request
                    // map travels to the next activity, which issues the query.
                    intent1.putExtra("map",(Serializable)actual_map);
                    startActivity(intent1);
                    break;
                // Missed rows pass the time range, department and a QXJTYPE level code that
                // matches the date type of the row's actual counterpart.
                case R.id.kuang_miss_layout:

                    Intent intent8 = new Intent();
                    intent8.setClass(getActivity(), MissInspectActivity.class);
                    intent8.putExtra("start_time", start_time);
                    intent8.putExtra("end_time",end_time);
                    intent8.putExtra("dept_id",dept_id);
                    intent8.putExtra("QXJTYPE", "40");
                    startActivity(intent8);
                    break;
                case R.id.chang_actual_layout:

                    Intent intent2 = new Intent();
                    intent2.setClass(getActivity(), StatisticTimeListActivity.class);
                    intent2.putExtra("time_action","month");
                    intent2.putExtra("start_time", start_time);
                    intent2.putExtra("end_time",end_time);
                    intent2.putExtra("dept_id",dept_id);
                    intent2.putExtra("from_type","2");
                    intent2.putExtra("date_type","30");
                    Map<String, Object> actual_map_chang = new HashMap<String, Object>();
                    actual_map_chang.put("QDATETYPE","30");//切记，传递时间类型的值
                    actual_map_chang.put("sqlType", "proc");
                    actual_map_chang.put("sqlKey", "INDEX_PKS.XCJL_LIST_SC_CLIENT");
                    intent2.putExtra("map",(Serializable)actual_map_chang);
                    startActivity(intent2);
                    break;
                case R.id.chang_miss_layout:

                    Intent intent7 = new Intent();
                    intent7.setClass(getActivity(), MissInspectActivity.class);
                    intent7.putExtra("start_time", start_time);
                    intent7.putExtra("end_time",end_time);
                    intent7.putExtra("dept_id",dept_id);
                    intent7.putExtra("QXJTYPE", "30");
                    startActivity(intent7);
                    break;
                case R.id.gongduan_actual_layout:

                    Intent intent3 = new Intent();
                    intent3.setClass(getActivity(), StatisticTimeListActivity.class);
                    intent3.putExtra("time_action","week");
                    intent3.putExtra("start_time", start_time);
                    intent3.putExtra("end_time",end_time);
                    intent3.putExtra("dept_id",dept_id);
                    intent3.putExtra("from_type","2");
                    intent3.putExtra("date_type","20");
                    Map<String, Object> actual_map_gongduan = new HashMap<String, Object>();
                    actual_map_gongduan.put("QDATETYPE","20");//切记，传递时间类型的值
                    actual_map_gongduan.put("sqlType", "proc");
                    actual_map_gongduan.put("sqlKey", "INDEX_PKS.XCJL_LIST_SC_CLIENT");
                    intent3.putExtra("map",(Serializable)actual_map_gongduan);
                    startActivity(intent3);
                    break;
                case R.id.gongduan_miss_layout:

                    Intent intent9 = new Intent();
                    intent9.setClass(getActivity(), MissInspectActivity.class);
                    intent9.putExtra("start_time", start_time);
                    intent9.putExtra("end_time",end_time);
                    intent9.putExtra("dept_id",dept_id);
                    intent9.putExtra("QXJTYPE", "20");
                    startActivity(intent9);
                    break;
                // The day list receives only the map extra, with the department under
                // QSEARCH_DEPT_ID and the fixed day date type "10".
                case R.id.day_inspect_layout:

                    Intent intent10 = new Intent();
                    intent10.setClass(getActivity(), StatisticRecordListActivity_V2.class);
                    Map<String, Object> dayMap = new HashMap<String, Object>();
                    dayMap.put("QSTARTTIME",start_time);
                    dayMap.put("QENDTIME", end_time);
                    dayMap.put("QSEARCH_DEPT_ID",dept_id);
                    dayMap.put("QDATETYPE", "10");
                    dayMap.put("sqlType", "proc");
                    dayMap.put("sqlKey", "INDEX_SC_PKSV2.DAY_INSPECT_LIST");
                    intent10.putExtra("map",(Serializable)dayMap);
                    startActivity(intent10);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onDestroy() {
        // Unregistering here matches the register call in onCreate, so no further events reach
        // this fragment.
        super.onDestroy();
        //解除注册
        eventbus.unregister(this);
    }
}
