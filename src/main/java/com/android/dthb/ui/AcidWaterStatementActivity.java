/*
 * Loads acidic-water treatment statistics from a stored procedure and shows them as a progress
 * summary over a list grouped by month. LoadWaterDepatmentData sends the request, and the reply
 * arrives on mHandler. The handler keeps the plan and actual row lists, works out the plan total
 * for the latest date and a completed amount from the leading actual rows, and collects the
 * distinct months into monthList. MyAdapter shows one row per month, and each row builds a nested
 * SecondAdapter from the plan/actual row pairs of that month. Tapping the progress area opens
 * MonthExcelActivity.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.android.dtaq.ui.R;
import com.android.dthb.base.CommonActivity;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.Log;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * 酸性水处理报表
 * </p>
 */

public class AcidWaterStatementActivity extends CommonActivity implements View.OnClickListener {

    private MyListViewForScorllView listview;
    private TextView title_text;
    private Button btn_back;
    private TextView tv_complete_num;
    private RoundCornerProgressBar progressbar;
    private TextView tv_percent;
    private LinearLayout ll_progress;

    private MyAdapter myAdapter;
    /**
     * The same list instance is handed to MyAdapter in initData, so months appended here by the
     * handler show up once notifyDataSetChanged is called.
     */
    private List<String> monthList = new ArrayList<String>();

    /**
     * Treated as parallel to mActual_list: the handler and MyAdapter.getView both read plan row i
     * together with actual row i.
     */
    private List<Map<String, Object>> mPlan_list;//计划数据
    private List<Map<String, Object>> mActual_list;//实际完成数据

    /**
     * Plan total for the latest date seen, and the denominator of the progress percentage.
     */
    private double total =1;
    private double complete_num =0;
    /**
     * Latest QDATE_VALUE seen so far; dates are compared with String.compareTo, so they only order
     * correctly if they sort as plain strings.
     */
    private String date = "1";
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // what 0 matches the last argument given to impl.loadData, and the loading dialog is
            // dismissed before the code is checked.
            if (msg.what == 0) {
                dissCustomDialog();
                PubData pubData = (PubData) msg.obj;
                // Only the code "00" is treated as success; any other reply, or a null one, shows
                // the network-failure toast.
                if (pubData != null && "00".equals(pubData.getCode())) {
                    List<String> listMonth = new ArrayList<>();
                    mPlan_list = (List<Map<String, Object>>) pubData.getData().get("PLAN_LIST");
                    mActual_list = (List<Map<String, Object>>) pubData.getData().get("ACTUAL_LIST");
                    // The summary is computed only when both lists are non-empty and the same
                    // length; otherwise the progress area stays hidden, but the adapter is still
                    // notified below.
                    if (mPlan_list.size() == mActual_list.size() && mPlan_list.size() > 0 && mActual_list.size() > 0){
                        ll_progress.setVisibility(View.VISIBLE);
                        for (int i = 0; i < mPlan_list.size(); i++) {

                            String qdate_value = (String) mPlan_list.get(i).get("QDATE_VALUE");
                            listMonth.add(qdate_value);
                            String PLAN_TOTAL ;
                            if (mPlan_list.get(i).get("PLAN_TOTAL") == null){
                                PLAN_TOTAL = "0";
                            }else {
                                PLAN_TOTAL = String.valueOf(mPlan_list.get(i).get("PLAN_TOTAL"));
                            }
                            String ACTUAL_TOTAL ;
                            if (mActual_list.get(i).get("ACTUAL_TOTAL") == null){
                                ACTUAL_TOTAL = "0";
                            }else {
                                ACTUAL_TOTAL  = String.valueOf(mActual_list.get(i).get("ACTUAL_TOTAL"));
                            }
                            // Null totals were replaced by "0" above, so a missing value counts as
                            // zero instead of failing to parse.
                            Double planTotal = Double.valueOf(PLAN_TOTAL);
                            Double actualTotal = Double.valueOf(ACTUAL_TOTAL);
                            // The first row seeds date and total; a later row with a greater date
                            // replaces total, an equal date adds to it, and an earlier date is
                            // ignored. For example, dates "01","02","02" with plan totals 10, 20,
                            // 5 give date "02" and total 25.
                            if (i > 0) {
                                if (qdate_value.compareTo(date) >0) {
                                    date = qdate_value;
                                    total = planTotal;
                                    Log.e("数据111111", complete_num + "");
                                }else if(qdate_value.compareTo(date) ==0){
                                    total = total + planTotal;
                                    Log.e("数据222222", complete_num + "");
                                }
                            }else {
                                date = qdate_value;
                                total = planTotal;
                            }
                        }
                        // The completed amount is the sum of ACTUAL_TOTAL from only the first two
                        // actual rows, whatever their dates. For example, 30 and 12.5 give 42.5;
                        // with a single row it is that row's value.
                        if (mActual_list.size() >= 2) {
                            String actual_total ;
                            if (mActual_list.get(0).get("ACTUAL_TOTAL") == null){
                                actual_total = "0";
                            }else {
                                actual_total  = String.valueOf(mActual_list.get(0).get("ACTUAL_TOTAL"));
                            }
                            String actual_total2 ;
                            if (mActual_list.get(1).get("ACTUAL_TOTAL") == null){
                                actual_total2 = "0";
                            }else {
                                actual_total2  = String.valueOf(mActual_list.get(1).get("ACTUAL_TOTAL"));
                            }
                            complete_num = Double.valueOf(actual_total) + Double.valueOf(actual_total2);
                        } else if(mActual_list.size() == 0){
                            complete_num = 0;
                        }else {
                            String actual_total ;
                            if (mActual_list.get(0).get("ACTUAL_TOTAL") == null){
                                actual_total = "0";
                            }else {
                                actual_total  = String.valueOf(mActual_list.get(0).get("ACTUAL_TOTAL"));
                            }
                            complete_num = Double.valueOf(actual_total) ;
                        }
                        // Removes duplicate months while keeping the order of first appearance,
                        // because HashSet.add returns false for a repeat. For example,
                        // "02","01","02" becomes "02","01".
                        Set<String> set = new HashSet<String>();
                        List<String> newList = new ArrayList<String>();
                        for (String cd : listMonth) {
                            if (set.add(cd)) {
                                newList.add(cd);
                            }
                        }
                        monthList.addAll(newList);

                        // Receives the values computed above; the percentage is complete_num
                        // divided by total.
                        initProgressData(complete_num, total);
                    }
                    // Notifies even when the lists did not match, so the month list redraws from
                    // whatever monthList now holds.
                    myAdapter.notifyDataSetChanged();
                } else {
                    showToast("网络异常，获取数据失败!");
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lime_supply_statement;
    }

    @Override
    protected void initView() {
        title_text = (TextView) bindViewId(R.id.title_text);
        title_text.setText("酸性水处理报表");
        btn_back = (Button) bindViewId(R.id.btn_back);
        listview = (MyListViewForScorllView) bindViewId(R.id.listview);
        tv_complete_num = (TextView) bindViewId(R.id.tv_complete_num);
        tv_percent = (TextView) bindViewId(R.id.tv_percent);
        progressbar = (RoundCornerProgressBar) bindViewId(R.id.progressbar);
        ll_progress = (LinearLayout) bindViewId(R.id.ll_progress);
        // Hidden until a reply with matching, non-empty lists makes it visible in the handler.
        ll_progress.setVisibility(View.GONE);

        btn_back.setOnClickListener(this);
        ll_progress.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // The adapter is created before the request is sent, so the handler can call
        // notifyDataSetChanged on it.
        myAdapter = new MyAdapter(monthList);
        listview.setAdapter(myAdapter);
        LoadWaterDepatmentData();
    }

    /**
     * Shows the loading dialog and sends a procedure request; the reply is posted to mHandler with
     * what 0, where the dialog is dismissed.
     */
    private void LoadWaterDepatmentData() {
        showCustomDialog();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sqlType", "proc");
        params.put("sqlKey", "HB_STATISTICS_EXTEND_PKS.ACIDIC_STATISTICS");
        PubCommonServiceImpl impl = new PubCommonServiceImpl();
        impl.loadData(params, mHandler, 0);
    }



    @Override
    protected void clearData() {

    }

    //进度条初始化值
    private void initProgressData(double actual_finish_sum ,double total){


        // A zero completed amount shows 0 directly without dividing. If total is 0 and the amount
        // is not, the float division gives infinity instead of throwing.
        if(actual_finish_sum == 0){
            progressbar.setProgress(0);
            tv_complete_num.setText("累计完成: " + 0);
            tv_percent.setText("0%");
        }else{
            // The percentage is actual / total * 100. For example, 42.5 / 50 gives 85.0, which the
            // "#.00" pattern shows as "85.00"; values below 1 lose the leading zero, so 0.5 shows
            // as ".50".
            float percent_temp = (float) ((float) actual_finish_sum / total * 100);
            DecimalFormat df = new DecimalFormat("#.00");
            String percent = df.format(percent_temp);
            progressbar.setProgress(percent_temp);
            // Grouping is turned off so 12345.6 shows as "12345.6" rather than with a thousands
            // separator; the default instance keeps at most three fraction digits.
            NumberFormat NF = NumberFormat.getInstance();
            NF.setGroupingUsed(false);

            tv_complete_num.setText("累计完成: " + NF.format(actual_finish_sum));
            tv_percent.setText(percent + "%");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.ll_progress:
                // The "flag" extra carries the report title for the monthly actual-completion
                // screen.
                Intent intent = new Intent(this, MonthExcelActivity.class);
                intent.putExtra("flag", "酸性水处理月报表(实际完成)");
                startActivity(intent);
                break;
        }
    }

    /**
     * One row per distinct month in mList, with a nested list of the units reported for that
     * month.
     */
    class MyAdapter extends BaseAdapter {
        private List<String> mList;

        public MyAdapter(List<String> mList) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
            // A null or empty list gives zero rows.
            if(mList !=null && mList.size()!=0){
                return mList.size();
            }else{
                return 0;
            }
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
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(AcidWaterStatementActivity.this);
            ViewHolder hold = null;
            // A new row view is inflated only when there is none to recycle; the holder saved as
            // the tag avoids repeated findViewById calls on reuse.
            if (convertView == null) {
                hold = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.item_lime_supply_statement2, null);
                hold.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
                hold.second_listview = (MyListViewForScorllView) convertView.findViewById(R.id.second_listview);
                convertView.setTag(hold);
            } else {
                hold = (ViewHolder) convertView.getTag();
            }

            String month = mList.get(position);
            hold.tv_month.setText(month);
            List<Map<String, Object>> temp_list = new ArrayList<>();
            List<Map<String, Object>> temp_list2 = new ArrayList<>();
            // Scans every plan row and keeps index i only when both the plan row and the actual
            // row at i have this month and the same QDPET_ID. The loop is bounded by mPlan_list
            // but also indexes mActual_list, so it relies on both lists having the same length, as
            // checked in the handler.
            for (int i = 0;i<mPlan_list.size();i++){
                String qdate_value = (String) mPlan_list.get(i).get("QDATE_VALUE");
                String qdate_value2 = (String) mActual_list.get(i).get("QDATE_VALUE");
                String qdpet_id = (String) mPlan_list.get(i).get("QDPET_ID");
                String qdpet_id2 = (String) mActual_list.get(i).get("QDPET_ID");
                if (month.equals(qdate_value) && month.equals(qdate_value2) && qdpet_id.equals(qdpet_id2)){
                   temp_list.add(mPlan_list.get(i));
                    temp_list2.add(mActual_list.get(i));
                }
            }
            if(monthList.size()>0){
              // A fresh nested adapter is built on every getView call, so the inner list always
              // matches the current month.
              SecondAdapter secondadapter = new SecondAdapter(temp_list,temp_list2);
                hold.second_listview.setAdapter(secondadapter);
            }

            return convertView;
        }

        private class ViewHolder {
            TextView tv_month;
            MyListViewForScorllView second_listview;
        }
    }

    //第二层listview数据
    class SecondAdapter extends BaseAdapter {
        /**
         * Shows plan row i next to actual row i; both lists come from the same matching loop, so
         * their indices line up.
         */
        private List<Map<String, Object>> list = new ArrayList<>();
        private List<Map<String, Object>> list2 = new ArrayList<>();

        public SecondAdapter(List<Map<String, Object>> list,List<Map<String, Object>> list2) {
            this.list = list;
            this.list2 = list2;

        }

        @Override
        public int getCount() {

            // Counts plan rows only when both lists are non-empty; actual rows are read at the
            // same positions.
            if(list !=null && list.size()!=0 && list2.size() !=0){
                return list.size();
            }else{
                return 0;
            }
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
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(AcidWaterStatementActivity.this);
            Holder hold = null;
            if (convertView == null) {
                hold = new Holder();
                convertView = layoutInflater.inflate(R.layout.item_lime_supply_statement3, null);
                hold.tv_first_coname = (TextView) convertView.findViewById(R.id.tv_first_coname);
                hold.tv_first_plan_month = (TextView) convertView.findViewById(R.id.tv_first_plan_month);
                hold.tv_first_plan_total = (TextView) convertView.findViewById(R.id.tv_first_plan_total);
                hold.tv_first_true_month = (TextView) convertView.findViewById(R.id.tv_first_true_month);
                hold.tv_first_true_total = (TextView) convertView.findViewById(R.id.tv_first_true_total);
                hold.item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
                convertView.setTag(hold);
            } else {
                hold = (Holder) convertView.getTag();
            }
            //单位
            String QDEPT_NAME ;
            if (list.get(position).get("QDEPT_NAME") == null){
                QDEPT_NAME = "";
            }else {
                QDEPT_NAME  = String.valueOf(list.get(position).get("QDEPT_NAME"));
            }
            //计划当月
            String PLAN_CUR ;
            // Current-month values are kept as their string form and parsed later, so any numeric
            // type, or a numeric string, is accepted.
            if (list.get(position).get("PLAN_CUR") == null){
                PLAN_CUR = "0";
            }else {
                PLAN_CUR = String.valueOf(list.get(position).get("PLAN_CUR"));
            }
            //计划累计
            Double PLAN_TOTAL ;
            if (list.get(position).get("PLAN_TOTAL") == null){
                PLAN_TOTAL = 0.0;
            }else {
                // Unlike PLAN_CUR, the cumulative value is cast straight to Double, so the map
                // must hold a Double object here.
                PLAN_TOTAL  = (Double) list.get(position).get("PLAN_TOTAL");
            }
            //实际当月
            String ACTUAL_CUR ;
            if (list2.get(position).get("ACTUAL_CUR") == null){
                ACTUAL_CUR = "0";
            }else {
                ACTUAL_CUR  = String.valueOf(list2.get(position).get("ACTUAL_CUR"));
            }
            //实际累计
            Double ACTUAL_TOTAL ;
            if (list2.get(position).get("ACTUAL_TOTAL") == null){
                ACTUAL_TOTAL = 0.0;
            }else {
                ACTUAL_TOTAL  = (Double) list2.get(position).get("ACTUAL_TOTAL");
            }
            hold.tv_first_coname.setText(QDEPT_NAME);//单位
            // "%.0f" with Locale.ENGLISH rounds half up to a whole number with no grouping. For
            // example, 12.5 shows as "13" and 12.4 as "12".
            hold.tv_first_plan_month.setText(String.format(Locale.ENGLISH ,"%.0f",Double.valueOf(PLAN_CUR)));//计划完成
            hold.tv_first_plan_total.setText(String.format(Locale.ENGLISH ,"%.0f",PLAN_TOTAL));
            hold.tv_first_true_month.setText(String.format(Locale.ENGLISH ,"%.0f",Double.valueOf(ACTUAL_CUR)));//实际完成
            hold.tv_first_true_total.setText(String.format(Locale.ENGLISH ,"%.0f",ACTUAL_TOTAL));
            // Rows alternate backgrounds: odd positions are light blue and even positions
            // transparent.
            if (position % 2 == 1) {
                hold.item_layout.setBackgroundResource(R.color.light_blue);
            } else {
                hold.item_layout.setBackgroundResource(R.color.transparent);
            }

            return convertView;
        }

        private class Holder {

            TextView tv_first_coname;
            TextView tv_first_plan_month;
            TextView tv_first_plan_total;
            TextView tv_first_true_month;
            TextView tv_first_true_total;
            LinearLayout item_layout;
        }
    }
}
