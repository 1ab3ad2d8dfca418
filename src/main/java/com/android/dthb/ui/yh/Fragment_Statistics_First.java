/*
 * Shows one department's hidden-danger statistics for a time range: nine summary figures, a list
 * of counts by danger type and a grid of counts by danger level. A DataSynEvent posted on the
 * EventBus supplies dept_id, start_time and end_time. onDataSynEvent stores them and calls
 * LazyLoad, which calls getData only when the fragment is prepared and visible and start_time is
 * non-empty. getData sends one stored-procedure request, and its reply arrives in handler, which
 * replaces list, type_list and level_list, fills the summary texts through setData and attaches
 * fresh adapters. Taps open other activities, most of them carrying the stored filter values or
 * query maps built from them.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.ui.DataSynEvent;
import com.lorroza.cus.client.pub.ui.LazyFragment;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.view.MyGridView;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页 - 本月隐患查询
 */
public class Fragment_Statistics_First extends LazyFragment{
    /**
     * Filter values of the current query. Only onDataSynEvent assigns them, so they are null until
     * the first event arrives. getData and the click handlers read them at the moment they run.
     */
    private String dept_id;
    private String start_time;
    private String end_time;

    //本月发现隐患数
    private TextView find_danger_count_text;
    /**
     * Each of these strings holds the text that setData last wrote into the matching TextView. It
     * is rebuilt from the server row on every successful reply.
     */
    private String find_danger_count;
    private LinearLayout find_danger_layout;

    //本月排除隐患数
    private TextView deal_danger_count_text;
    private String deal_danger_count;
    private LinearLayout deal_danger_layout;

    //本月超期隐患数
    private TextView overtime_count_text;
    private String overtime_count;
    private LinearLayout overtime_layout;

    //本月待回复隐患数
    private TextView stay_reply_count_text;
    private String stay_reply_count;
    private LinearLayout stay_reply_layout;

    //本月待处理隐患数
    private TextView stay_deal_count_text;
    private String stay_deal_count;
    private LinearLayout stay_deal_layout;

    //本月待验证隐患数
    private TextView stay_verification_count_text;
    private String stay_verification_count;
    private LinearLayout stay_verification_layout;

    //本月已验证隐患数
    private TextView already_verification_count_text;
    private String already_verification_count;
    private LinearLayout already_verification_layout;

    //本月整改完成率
    private TextView rectification_rate_text;
    private String rectification_rate;
    private LinearLayout rectification_rate_layout;

    //本月隐患图片覆盖率
    private TextView pic_rate_text;
    private String pic_rate;
    private LinearLayout pic_rate_layout;


    //列表
    private MyListViewForScorllView listview;
    /**
     * Rows of the summary result under the key LIST. setData reads only its first row.
     */
    private List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
    /**
     * Rows under TYPE_LIST, one per danger type. TypeAdapter renders them, and the list click
     * handler reads QVALUE at the same index, so both rely on list positions matching adapter
     * positions.
     */
    private List<Map<String,Object>> type_list = new ArrayList<Map<String,Object>>();
    private TypeAdapter typeadapter;


    //表格
    private MyGridView gridview;
    /**
     * Rows under LEVEL_LIST, which LevelAdapter shows in the grid. The grid click handler reads
     * QVALUE at the same position.
     */
    private List<Map<String,Object>> level_list = new ArrayList<Map<String,Object>>();
    private LevelAdapter leveladapter;


    /**
     * Default EventBus instance, kept so that onDestroy unregisters from the same bus that
     * onCreate registered with.
     */
    private EventBus eventbus;

    private TextView more_text;

    /**
     * Registers for DataSynEvent here rather than in onCreateView, so the subscription lasts the
     * whole fragment lifetime and ends only in onDestroy. An event that arrives before the views
     * exist still stores the filters, and the checks in LazyLoad decide whether a request starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        eventbus = EventBus.getDefault();
        eventbus.register(this);
        System.out.println("register>>>>>>>>>>>>>>>");
    }

    /**
     * Inflates the layout and binds the nine figure texts, their nine clickable rows, the more
     * link, the type list and the level grid, then wires every click listener. It loads no data
     * itself; the request waits for the filters carried by a DataSynEvent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        super.onCreateView(inflater, container,savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_statistics_first_yh, container, false);
        find_danger_count_text = (TextView) rootView.findViewById(R.id.find_danger_count_text);
        deal_danger_count_text = (TextView) rootView.findViewById(R.id.deal_danger_count_text);
        overtime_count_text = (TextView) rootView.findViewById(R.id.overtime_count_text);
        stay_reply_count_text = (TextView) rootView.findViewById(R.id.stay_reply_count_text);
        stay_deal_count_text = (TextView) rootView.findViewById(R.id.stay_deal_count_text);
        stay_verification_count_text = (TextView) rootView.findViewById(R.id.stay_verification_count_text);
        already_verification_count_text = (TextView) rootView.findViewById(R.id.already_verification_count_text);
        rectification_rate_text = (TextView) rootView.findViewById(R.id.rectification_rate_text);
        pic_rate_text = (TextView) rootView.findViewById(R.id.pic_rate_text);

        find_danger_layout = (LinearLayout) rootView.findViewById(R.id.find_danger_layout);
        deal_danger_layout = (LinearLayout) rootView.findViewById(R.id.deal_danger_layout);
        overtime_layout = (LinearLayout) rootView.findViewById(R.id.overtime_layout);
        stay_reply_layout = (LinearLayout) rootView.findViewById(R.id.stay_reply_layout);
        stay_deal_layout = (LinearLayout) rootView.findViewById(R.id.stay_deal_layout);
        stay_verification_layout = (LinearLayout) rootView.findViewById(R.id.stay_verification_layout);
        already_verification_layout = (LinearLayout) rootView.findViewById(R.id.already_verification_layout);
        rectification_rate_layout = (LinearLayout) rootView.findViewById(R.id.rectification_rate_layout);
        pic_rate_layout = (LinearLayout) rootView.findViewById(R.id.pic_rate_layout);

        more_text = (TextView) rootView.findViewById(R.id.more_text);


        listview = (MyListViewForScorllView) rootView.findViewById(R.id.listview);
        listview.setFocusable(false);
        gridview = (MyGridView) rootView.findViewById(R.id.gridview);
        gridview.setFocusable(false);
        // Opens the full type list with whatever filters are stored at click time. Before any
        // DataSynEvent, all three extras are null.
        more_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(),DangerType_List_Activity_YH.class);
                intent.putExtra("dept_id",dept_id);
                intent.putExtra("start_time",start_time);
                intent.putExtra("end_time",end_time);
                startActivity(intent);
            }
        });
        // Opens the department list filtered by the tapped type. The position indexes type_list
        // directly, because the adapter's getItem returns null.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String danger_type = null;
                // A missing QVALUE is sent as an empty string rather than null, so the next
                // activity always receives a String extra.
                if(type_list.get(position).get("QVALUE") == null){
                    danger_type = "";
                }else{
                    danger_type = (String) type_list.get(position).get("QVALUE");
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(),StatisticDeptListActivity_V2.class);
                intent.putExtra("dept_id",dept_id);
                intent.putExtra("start_time",start_time);
                intent.putExtra("end_time",end_time);
                intent.putExtra("danger_type",danger_type);
                startActivity(intent);
            }
        });

        // Same flow as the type list, but it reads level_list and passes the value under
        // danger_level instead of danger_type.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String danger_level = null;
                if(level_list.get(position).get("QVALUE") == null){
                    danger_level = "";
                }else{
                    danger_level = (String) level_list.get(position).get("QVALUE");
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(),StatisticDeptListActivity_V2.class);
                intent.putExtra("dept_id",dept_id);
                intent.putExtra("start_time",start_time);
                intent.putExtra("end_time",end_time);
                intent.putExtra("danger_level",danger_level);
                startActivity(intent);
            }
        });



        // Each row gets its own listener instance. MyOnclickListener keeps no state and picks its
        // action from the clicked view's id, so one shared instance would behave the same.
        find_danger_layout.setOnClickListener(new MyOnclickListener());
        deal_danger_layout.setOnClickListener(new MyOnclickListener());
        overtime_layout.setOnClickListener(new MyOnclickListener());
        stay_reply_layout.setOnClickListener(new MyOnclickListener());
        stay_deal_layout.setOnClickListener(new MyOnclickListener());
        stay_verification_layout.setOnClickListener(new MyOnclickListener());
        already_verification_layout.setOnClickListener(new MyOnclickListener());
        rectification_rate_layout.setOnClickListener(new MyOnclickListener());
        pic_rate_layout.setOnClickListener(new MyOnclickListener());



        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Entry point for loading, called from onDataSynEvent. It returns early unless both inherited
     * flags, isPrepared and isVisible, are set, and even then it requests data only when
     * start_time is neither null nor empty. For example, an event with start_time "" updates the
     * stored filters but leaves the figures on screen as they were.
     */
    @Override
    public void LazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }else{
            System.out.println("first>>>>>>>>>>>>>>>>");
            System.out.println("start_time>>>>>>>>>>>>>>>>"+start_time);
            if(start_time != null && !"".equals(start_time)){
                getData();
            }
        }

    }

    /**
     * Receives the reply from PubCommonServiceImpl.loadData. It acts only on messages whose what
     * is 0, the value getData passes, and only when the reply object is non-null and its code
     * equals "00". Any other reply leaves the screen unchanged.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                PubData data = (PubData) msg.obj;
                if(data != null){
                    if("00".equals(data.getCode())){
                        // All three lists are replaced by the ones in the reply, so the empty
                        // lists set by the field initializers matter only until the first
                        // successful reply.
                        list = (List<Map<String, Object>>) data.getData().get("LIST");
                        type_list = (List<Map<String, Object>>) data.getData().get("TYPE_LIST");
                        level_list = (List<Map<String, Object>>) data.getData().get("LEVEL_LIST");
                        // setData runs before the adapters are created. It reads row 0 of the new
                        // list and fills the summary texts.
                        setData();


                        // New adapters are attached on every successful reply. Both adapters read
                        // type_list and level_list when drawing, so creating them after the lists
                        // are replaced makes the views show the new rows.
                        typeadapter = new TypeAdapter();
                        leveladapter = new LevelAdapter();
                        listview.setAdapter(typeadapter);
                        gridview.setAdapter(leveladapter);
                    }
                }

            }
        }
    };


    /**
     * Builds the request map from the department, the start and end time, sqlType "proc" and the
     * procedure key under sqlKey. A new service object is created for each request, and it reports
     * back through handler with what 0.
     */
    private void getData(){
        Map<String,Object> resMap = new HashMap<String, Object>();
        resMap.put("SEARCH_DEPTID",dept_id);
        resMap.put("QSTARTTIME",start_time);
        resMap.put("QENDTIME",end_time);
        resMap.put("sqlType","proc");
        resMap.put("sqlKey","ANDROID_CLIENT_V3_PKS.HIDDEN_RECTIFICATION");
        PubCommonServiceImpl service = new PubCommonServiceImpl();
        service.loadData(resMap,handler,0);
    }

    /**
     * Converts the first row of the summary list into display strings and writes them to the nine
     * TextViews. Counts arrive as Double and are truncated with intValue, so 12.0 becomes "12" and
     * 3.9 becomes "3". A missing count shows "0".
     */
    private void setData(){
        find_danger_count = list.get(0).get("DANGERFINDNUM") == null ? "0" : "" + ((Double)list.get(0).get("DANGERFINDNUM")).intValue();
        deal_danger_count = list.get(0).get("DANGERFINISHNUM") == null ? "0" : "" + (((Double)list.get(0).get("DANGERFINISHNUM")).intValue());
        overtime_count = list.get(0).get("OVERTIMENUMS") == null ? "0" : "" + (((Double)list.get(0).get("OVERTIMENUMS")).intValue());
        stay_reply_count = list.get(0).get("STAYREPLYNUMS") == null ? "0" : "" + (((Double)list.get(0).get("STAYREPLYNUMS")).intValue());
        stay_deal_count = list.get(0).get("STAYDEALNUMS") == null ? "0" : "" + (((Double)list.get(0).get("STAYDEALNUMS")).intValue());
        stay_verification_count = list.get(0).get("STAYVERIFICATIONNUMS") == null ? "0" : "" + (((Double)list.get(0).get("STAYVERIFICATIONNUMS")).intValue());
        already_verification_count = list.get(0).get("VERIFICATIONNUMS") == null ? "0" : "" + (((Double)list.get(0).get("VERIFICATIONNUMS")).intValue());
        // Unlike the counts, the two rates are cast to String, so they are shown exactly as
        // received, with "0%" when missing.
        rectification_rate = list.get(0).get("RECTIFICATIONRATE") == null ? "0%" : (String)list.get(0).get("RECTIFICATIONRATE");
        pic_rate = list.get(0).get("PICRATE") == null ? "0%" : (String)list.get(0).get("PICRATE");

        find_danger_count_text.setText(find_danger_count);
        deal_danger_count_text.setText(deal_danger_count);
        overtime_count_text.setText(overtime_count);
        stay_reply_count_text.setText(stay_reply_count);
        stay_deal_count_text.setText(stay_deal_count);
        stay_verification_count_text.setText(stay_verification_count);
        already_verification_count_text.setText(already_verification_count);
        rectification_rate_text.setText(rectification_rate);
        pic_rate_text.setText(pic_rate);
        System.out.println("rectification_rate>>>>>>" + rectification_rate);
        System.out.println("pic_rate>>>>>>" + pic_rate);

    }


    /**
     * Pairs with the register call in onCreate. Without it, the bus would keep delivering events
     * to a destroyed fragment.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        eventbus.unregister(this); //反注册EventBus
    }

    /**
     * ThreadMode.MAIN delivers this on the main thread, so the LazyLoad it calls can go on to
     * update views and use handler directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(DataSynEvent event){
        // A null department is replaced by "", so dept_id is never null once an event has arrived.
        // The two times are stored as given, even when null.
        dept_id = event.getDept_id() == null ? "" : event.getDept_id();
        start_time =  event.getStart_time();
        end_time = event.getEnd_time();
        System.out.println("dept_id" + dept_id);
        System.out.println("start_time" + start_time);
        System.out.println("end_time" + end_time);

        // Every event re-runs the load checks, so a new department or time range refreshes the
        // figures as soon as the fragment is prepared and visible.
        LazyLoad();
    }


    /**
     * Renders one row per type_list entry, showing a name, a count and an icon. getItem and
     * getItemId return fixed values, which is why the click handlers index type_list themselves.
     */
    class TypeAdapter extends BaseAdapter{
        /**
         * Shared holder field. getView reassigns it on every call before using it, so it always
         * refers to the row currently being bound.
         */
        TypeAdapter.Holder holder = null;
        @Override
        public int getCount() {
            return type_list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // A recycled row already carries its Holder as a tag, so child views are looked up
            // only when a row is inflated for the first time.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.fragment_statistics_first_type,null);
                holder = new Holder();
                holder.type_image = (ImageView) convertView.findViewById(R.id.type_image);
                holder.type_next_image = (ImageView) convertView.findViewById(R.id.type_next_image);
                holder.type_name = (TextView) convertView.findViewById(R.id.type_name);
                holder.type_count_text = (TextView) convertView.findViewById(R.id.type_count_text);
                convertView.setTag(holder);
            } else{
                holder = (TypeAdapter.Holder) convertView.getTag();
            }


            String type_name;
            String type_count;
            String type_image_name;
            // QNAME, QCOUNT and QIMAGE each fall back to an empty string when missing, so an entry
            // with no count shows a blank rather than 0.
            if(type_list.get(position).get("QNAME") == null){
                type_name = "";
            }else{
                type_name = (String) type_list.get(position).get("QNAME");
            }
            if(type_list.get(position).get("QCOUNT") == null){
                type_count = "";
            }else{
                // QCOUNT arrives as a Double and is truncated, so 7.0 is shown as "7".
                type_count = "" + ((Double) type_list.get(position).get("QCOUNT")).intValue();
            }
            if(type_list.get(position).get("QIMAGE") == null){
                type_image_name = "";
            }else{
                type_image_name = (String) type_list.get(position).get("QIMAGE");
            }


            holder.type_name.setText(type_name);
            holder.type_count_text.setText(type_count);
            // Chooses the icon. An empty name gives the default icon; any other name is resolved
            // as a drawable resource through Config.getContextId, and a result of 0 also falls
            // back to the default.
            if(type_image_name == null || "".equals(type_image_name)){
                holder.type_image.setImageResource(R.drawable.icon_danger_type16);
            }else{
                int iconid = Config.getContextId(getActivity(),type_image_name,"drawable");
                System.out.println("iconid>>>>>"+iconid);
                if(iconid == 0){
                    holder.type_image.setImageResource(R.drawable.icon_danger_type16);
                }else{
                    holder.type_image.setImageResource(iconid);
                }

            }

            return convertView;
        }

        private  class Holder{
            ImageView type_image;
            ImageView type_next_image;
            TextView type_name;
            TextView type_count_text;
        }
    }








    /**
     * Renders one grid cell per level_list entry, showing a level name and a count. Like
     * TypeAdapter, it returns fixed values from getItem and getItemId.
     */
    private class LevelAdapter extends BaseAdapter{
        Level_Holder holder;
        @Override
        public int getCount() {
            return level_list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // Same holder reuse as in TypeAdapter: a cell is inflated and its views are looked up
            // only when no recycled view is passed in.
            if (convertView==null) {
                convertView = inflater.inflate(R.layout.fragment_statistics_first_level, null);
                holder = new Level_Holder();
                holder.iv_text =(TextView)convertView.findViewById(R.id.iv_text);
                holder.num_text =(TextView)convertView.findViewById(R.id.num_text);
                convertView.setTag(holder);

            }else {
                holder = (Level_Holder) convertView.getTag();
            }
            String level_count;
            String levle_name;
            // A missing count shows "0" here, whereas the type list shows a blank for the same
            // case.
            if(level_list.get(position).get("QCOUNT") == null){
                level_count = "0";
            }else{
                level_count = "" + ((Double)level_list.get(position).get("QCOUNT")).intValue();
            }
            if(level_list.get(position).get("QNAME") == null){
                levle_name = "";
            }else{
                levle_name = (String) level_list.get(position).get("QNAME");
            }
            holder.iv_text.setText(levle_name);
            holder.num_text.setText(level_count);


            return convertView;
        }


        private class Level_Holder  {
            TextView iv_text;
            TextView num_text;
        }

    }


    /**
     * Dispatches taps on the figure rows by view id. The four state rows open
     * StatisticDeptListStateActivity with three query maps, the two rate rows open
     * AnalysisActivity_YH with a type number, and the found and removed rows open the department
     * list with the plain filters.
     */
    class MyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                // The first case has no break, so both rows fall through to the same intent with
                // the same extras.
                case R.id.find_danger_layout:   //发现隐患
                case R.id.deal_danger_layout:  //本月排除隐患数
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),StatisticDeptListActivity_V2.class);
                    intent.putExtra("dept_id",dept_id);
                    intent.putExtra("start_time",start_time);
                    intent.putExtra("end_time",end_time);
                    startActivity(intent);

                    break;

                // map1, map2 and map3 share one state filter string, here "100,300". Each state
                // case below repeats this pattern with its own state string and label.
                case R.id.stay_deal_layout:  //待处理隐患数
                    Intent intent2 = new Intent();
                    intent2.setClass(getActivity(),StatisticDeptListStateActivity.class);

                    // map1 queries by department and time range. It is built before the null check
                    // below, so it is discarded when start_time is null.
                    Map<String,Object> resMap = new HashMap<String,Object>();
                    resMap.put("QSEARCH_DEPT_ID",dept_id);
                    resMap.put("QSTARTTIME",start_time);
                    resMap.put("QENDTIME",end_time);
                    resMap.put("QSTATE","100,300");
                    resMap.put("QDANGER_TYPE","");
                    resMap.put("QDANGER_LEVEL","");
                    resMap.put("sqlType","proc");
                    resMap.put("sqlKey","INDEX_SC_PKSV2.DAGER_DEPT_STATE_LIST");
                    intent2.putExtra("map1",(Serializable)resMap);

                    Map<String,Object> monthMap = new HashMap<String,Object>();
                    // The first four characters of start_time become QYEAR. A click with a null
                    // start_time does nothing. Otherwise start_time must be at least four
                    // characters long when this row is clicked, or this line throws.
                    if(start_time == null){
                        break;
                    }
                    String qYear = start_time.substring(0,4);
                    monthMap.put("QYEAR",qYear);
                    monthMap.put("QSTARTTIME",start_time);
                    monthMap.put("QENDTIME",end_time);
                    monthMap.put("QSTATE","100,300");
                    monthMap.put("QDANGER_TYPE","");
                    monthMap.put("QDANGER_LEVEL","");
                    monthMap.put("sqlType","proc");
                    monthMap.put("sqlKey","INDEX_SC_PKSV2.DAGER_MONTH_STATE_LIST");
                    monthMap.put("nextsqlKey","INDEX_SC_PKSV2.DAGER_LIST");
                    intent2.putExtra("map2",(Serializable)monthMap);

                    // map3 names its filters QSTARTDATE, QENDDATE, QTYPE and QGRADE, not the key
                    // names used in the first two maps, and it carries no department.
                    Map<String,Object> listMap = new HashMap<String,Object>();
                    listMap.put("QSTARTDATE",start_time);
                    listMap.put("QENDDATE",end_time);
                    listMap.put("QSTATE","100,300");
                    listMap.put("QTYPE","");
                    listMap.put("QGRADE","");
                    listMap.put("sqlType","proc");
                    listMap.put("sqlKey","INDEX_SC_PKSV2.DAGER_LIST");
                    intent2.putExtra("map3",(Serializable)listMap);

                    // The Chinese label travels as its own extra alongside the three maps.
                    intent2.putExtra("state_name","待处理");

                    startActivity(intent2);

                    break;
                case R.id.stay_reply_layout:   //待回复隐患数
                    Intent intent3 = new Intent();
                    intent3.setClass(getActivity(),StatisticDeptListStateActivity.class);

                    Map<String,Object> resMap3 = new HashMap<String,Object>();
                    resMap3.put("QSEARCH_DEPT_ID",dept_id);
                    resMap3.put("QSTARTTIME",start_time);
                    resMap3.put("QENDTIME",end_time);
                    resMap3.put("QSTATE","200,500");
                    resMap3.put("QDANGER_TYPE","");
                    resMap3.put("QDANGER_LEVEL","");
                    resMap3.put("sqlType","proc");
                    resMap3.put("sqlKey","INDEX_SC_PKSV2.DAGER_DEPT_STATE_LIST");
                    intent3.putExtra("map1",(Serializable)resMap3);

                    Map<String,Object> monthMap3 = new HashMap<String,Object>();
                    // Same guard as in the case above. Reaching this break skips startActivity, so
                    // resMap3 is never sent.
                    if(start_time == null){
                        break;
                    }
                    String qYear3 = start_time.substring(0,4);
                    monthMap3.put("QYEAR",qYear3);
                    monthMap3.put("QSTARTTIME",start_time);
                    monthMap3.put("QENDTIME",end_time);
                    monthMap3.put("QSTATE","200,500");
                    monthMap3.put("QDANGER_TYPE","");
                    monthMap3.put("QDANGER_LEVEL","");
                    monthMap3.put("sqlType","proc");
                    monthMap3.put("sqlKey","INDEX_SC_PKSV2.DAGER_MONTH_STATE_LIST");
                    intent3.putExtra("map2",(Serializable)monthMap3);

                    Map<String,Object> listMap3 = new HashMap<String,Object>();
                    listMap3.put("QSTARTDATE",start_time);
                    listMap3.put("QENDDATE",end_time);
                    listMap3.put("QSTATE","200,500");
                    listMap3.put("QTYPE","");
                    listMap3.put("QGRADE","");
                    listMap3.put("sqlType","proc");
                    listMap3.put("sqlKey","INDEX_SC_PKSV2.DAGER_LIST");
                    intent3.putExtra("map3",(Serializable)listMap3);

                    intent3.putExtra("state_name","待批复");

                    startActivity(intent3);

                    break;
                // Same three-map pattern, using state "400".
                case R.id.stay_verification_layout: //待验证隐患数
                    Intent intent4 = new Intent();
                    intent4.setClass(getActivity(),StatisticDeptListStateActivity.class);

                    Map<String,Object> resMap4 = new HashMap<String,Object>();
                    resMap4.put("QSEARCH_DEPT_ID",dept_id);
                    resMap4.put("QSTARTTIME",start_time);
                    resMap4.put("QENDTIME",end_time);
                    resMap4.put("QSTATE","400");
                    resMap4.put("QDANGER_TYPE","");
                    resMap4.put("QDANGER_LEVEL","");
                    resMap4.put("sqlType","proc");
                    resMap4.put("sqlKey","INDEX_SC_PKSV2.DAGER_DEPT_STATE_LIST");
                    intent4.putExtra("map1",(Serializable)resMap4);

                    Map<String,Object> monthMap4 = new HashMap<String,Object>();
                    // Guard before the substring call, as in the earlier state cases.
                    if(start_time == null){
                        break;
                    }
                    String qYear4 = start_time.substring(0,4);
                    monthMap4.put("QYEAR",qYear4);
                    monthMap4.put("QSTARTTIME",start_time);
                    monthMap4.put("QENDTIME",end_time);
                    monthMap4.put("QSTATE","400");
                    monthMap4.put("QDANGER_TYPE","");
                    monthMap4.put("QDANGER_LEVEL","");
                    monthMap4.put("sqlType","proc");
                    monthMap4.put("sqlKey","INDEX_SC_PKSV2.DAGER_MONTH_STATE_LIST");
                    monthMap4.put("nextsqlKey","INDEX_SC_PKSV2.DAGER_LIST");
                    intent4.putExtra("map2",(Serializable)monthMap4);

                    Map<String,Object> listMap4 = new HashMap<String,Object>();
                    listMap4.put("QSTARTDATE",start_time);
                    listMap4.put("QENDDATE",end_time);
                    listMap4.put("QSTATE","400");
                    listMap4.put("QTYPE","");
                    listMap4.put("QGRADE","");
                    listMap4.put("sqlType","proc");
                    listMap4.put("sqlKey","INDEX_SC_PKSV2.DAGER_LIST");
                    intent4.putExtra("map3",(Serializable)listMap4);

                    intent4.putExtra("state_name","待验证");

                    startActivity(intent4);

                    break;
                // Same three-map pattern, using state "600", including the nextsqlKey entry in
                // map2.
                case R.id.already_verification_layout:  //已验证隐患数
                    Intent intent5 = new Intent();
                    intent5.setClass(getActivity(),StatisticDeptListStateActivity.class);

                    Map<String,Object> resMap5 = new HashMap<String,Object>();
                    resMap5.put("QSEARCH_DEPT_ID",dept_id);
                    resMap5.put("QSTARTTIME",start_time);
                    resMap5.put("QENDTIME",end_time);
                    resMap5.put("QSTATE","600");
                    resMap5.put("QDANGER_TYPE","");
                    resMap5.put("QDANGER_LEVEL","");
                    resMap5.put("sqlType","proc");
                    resMap5.put("sqlKey","INDEX_SC_PKSV2.DAGER_DEPT_STATE_LIST");
                    intent5.putExtra("map1",(Serializable)resMap5);

                    Map<String,Object> monthMap5 = new HashMap<String,Object>();
                    if(start_time == null){
                        break;
                    }
                    String qYear5 = start_time.substring(0,4);
                    monthMap5.put("QYEAR",qYear5);
                    monthMap5.put("QSTARTTIME",start_time);
                    monthMap5.put("QENDTIME",end_time);
                    monthMap5.put("QSTATE","600");
                    monthMap5.put("QDANGER_TYPE","");
                    monthMap5.put("QDANGER_LEVEL","");
                    monthMap5.put("sqlType","proc");
                    monthMap5.put("sqlKey","INDEX_SC_PKSV2.DAGER_MONTH_STATE_LIST");
                    monthMap5.put("nextsqlKey","INDEX_SC_PKSV2.DAGER_LIST");
                    intent5.putExtra("map2",(Serializable)monthMap5);

                    Map<String,Object> listMap5 = new HashMap<String,Object>();
                    listMap5.put("QSTARTDATE",start_time);
                    listMap5.put("QENDDATE",end_time);
                    listMap5.put("QSTATE","600");
                    listMap5.put("QTYPE","");
                    listMap5.put("QGRADE","");
                    listMap5.put("sqlType","proc");
                    listMap5.put("sqlKey","INDEX_SC_PKSV2.DAGER_LIST");
                    intent5.putExtra("map3",(Serializable)listMap5);


                    intent5.putExtra("state_name","已验证");

                    startActivity(intent5);



                    break;
                // The two rate rows pass only the type number and none of the stored department or
                // time filters.
                case R.id.rectification_rate_layout:  //整改完成率
                    Intent intent6 = new Intent();
                    intent6.setClass(getActivity(),AnalysisActivity_YH.class);
                    intent6.putExtra("type",2);  //2:整改完成率
                    startActivity(intent6);
                    break;
                case R.id.pic_rate_layout:  //图片覆盖率
                    Intent intent7 = new Intent();
                    intent7.setClass(getActivity(),AnalysisActivity_YH.class);
                    intent7.putExtra("type",3); // 3：图片覆盖率
                    startActivity(intent7);
                    break;

            }
        }
    }


}
