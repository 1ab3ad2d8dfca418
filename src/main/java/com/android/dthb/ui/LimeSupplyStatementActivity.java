/*
 * Loads lime supply plan and actual figures through a stored procedure call, then shows an overall
 * completion bar and a two-level list of months with per-department rows. initData builds the
 * month adapter over monthList and starts the request behind a progress dialog, and the reply is
 * handled in mHandler. When the reply succeeds and the plan and actual lists have equal, non-zero
 * lengths, the handler sums both totals, collects distinct months in first-seen order into
 * monthList, fills the progress views and refreshes the adapter. Each month row builds its own
 * SecondAdapter by pairing plan and actual entries at the same index. Tapping the progress area
 * opens MonthExcelActivity.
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

public class LimeSupplyStatementActivity extends CommonActivity implements View.OnClickListener {

    private TextView title_text;
    private MyListViewForScorllView listview;
    private Button btn_back;
    private TextView tv_complete_num;
    private TextView tv_percent;
    private TextView tv_goal;
    private TextView tv_actually;
    private RoundCornerProgressBar progressbar;
    private LinearLayout ll_progress;

    /**
     * Holds the distinct months in the order they first appear in the plan list. MyAdapter holds
     * this same instance, so rows appear only after the handler adds months and calls
     * notifyDataSetChanged.
     */
    private List<String> monthList = new ArrayList<>();
    /**
     * MyAdapter.getView reads this list directly. It only runs once monthList has entries, and the
     * handler adds those entries only after this field is set.
     */
    private List<Map<String, Object>> mPlan_list;//计划目标
    /**
     * Read by index together with mPlan_list: entry i here is treated as the actual figures for
     * plan entry i.
     */
    private List<Map<String, Object>> mActual_list;//实际完成
    /**
     * total starts at 0 and plan totals are added to it. For example, plan totals of 999 give
     * total 999. Both sums are only ever added to, in the handler.
     */
    private Double total = 0d;
    /**
     * Sum of ACTUAL_TOTAL over all actual rows, with null taken as 0; it is passed to
     * initProgressData along with total.
     */
    private double complete_num = 0d;
    private MyAdapter myAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lime_supply_statement;
    }

    @Override
    protected void initView() {
        title_text = (TextView) bindViewId(R.id.title_text);
        title_text.setText("石灰供应报表");
        btn_back = (Button) bindViewId(R.id.btn_back);
        listview = (MyListViewForScorllView) bindViewId(R.id.listview);
        tv_complete_num = (TextView) bindViewId(R.id.tv_complete_num);
        tv_percent = (TextView) bindViewId(R.id.tv_percent);
        tv_goal = (TextView) bindViewId(R.id.tv_goal);
        tv_actually = (TextView) bindViewId(R.id.tv_actually);
        progressbar = (RoundCornerProgressBar) bindViewId(R.id.progressbar);
        ll_progress = (LinearLayout) bindViewId(R.id.ll_progress);

        //将进度条设置为不可见
        ll_progress.setVisibility(View.GONE);

        tv_goal.setText("计划目标(吨)");
        tv_actually.setText("实际完成(吨)");
        btn_back.setOnClickListener(this);
        // The progress area is itself clickable, and onClick routes it to the monthly detail
        // screen.
        ll_progress.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Created before the request starts, so the handler's notifyDataSetChanged always has an
        // adapter to refresh.
        myAdapter = new MyAdapter(monthList);
        listview.setAdapter(myAdapter);
        LoadLimeSupplyData();
    }

    /**
     * The third argument 0 matches the only message case mHandler handles, and that case closes
     * the dialog opened here.
     */
    private void LoadLimeSupplyData() {
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("sqlType", "proc");
        map.put("sqlKey", "HB_STATISTICS_EXTEND_PKS.LIME_STATISTICS");
        new PubCommonServiceImpl().loadData(map, mHandler, 0);
    }

    @Override
    protected void clearData() {

    }

    //为进度条赋值的方法
    private void initProgressData(double complete_num, double total) {
        // A zero completion skips the division and shows 0 and 0% directly, even when total is
        // positive.
        if (complete_num == 0) {
            progressbar.setProgress(0);
            tv_complete_num.setText("累计完成: " + 0);
            tv_percent.setText(0 + "%");
        } else {
            // For example, complete 250 and total 1000 give 25.0, shown as 25.00%. The 0.00
            // pattern keeps a zero integer part, so 0.5 shows as 0.50. With no plan it is 0.
            float percent = total == 0 ? 0 : (float) ((float) complete_num / total * 100);
            DecimalFormat df = new DecimalFormat("0.00");
            String formatPercent = df.format(percent);
            // The bar gets the unrounded float while the label gets the two-decimal string, so 1
            // of 3 tons sets the bar to 33.333… and shows 33.33%.
            progressbar.setProgress(percent);
            // Grouping is turned off so a sum such as 12345 prints as 12345 without separators.
            NumberFormat NF = NumberFormat.getInstance();
            NF.setGroupingUsed(false);
            tv_complete_num.setText("累计完成: " + NF.format(complete_num));
            tv_percent.setText(formatPercent + "%");
        }

    }

    /**
     * Gives one row per month in monthList, and each row holds a nested list of that month's
     * department rows.
     */
    class MyAdapter extends BaseAdapter {

        private List<String> mList;

        public MyAdapter(List<String> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            // A null or empty list gives no rows, so getView never runs before the handler has set
            // the plan and actual lists.
            if (mList == null || mList.size() == 0) {
                return 0;
            }
            return mList.size();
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
            final LayoutInflater inflater = LayoutInflater.from(LimeSupplyStatementActivity.this);
            ViewHolder vh;
            // Holder reuse: a recycled row keeps its TextView and nested list view, and only their
            // contents are reset below.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_lime_supply_statement2, null);
                vh.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
                vh.second_listview = (MyListViewForScorllView) convertView.findViewById(R.id.second_listview);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            String month = mList.get(position);
            vh.tv_month.setText(month);

            /*
            * 将符合条件的数据过滤出来
            * */
            List<Map<String, Object>> temp_list = new ArrayList<>();
            List<Map<String, Object>> temp_list2 = new ArrayList<>();
            // Pairs plan and actual entries by index, keeping a pair only when both are for this
            // month and share the same QDPET_ID. For example, plan[0] (M1, dept A) with actual[0]
            // (M1, dept A) is kept, but if actual[0] were dept B the pair is dropped even if a
            // matching actual sits at another index. The handler only fills monthList when both
            // lists are the same length.
            for (int i=0;i<mPlan_list.size();i++){
                String qvalue = (String) mPlan_list.get(i).get("QDATE_VALUE");
                String qvalue2 = (String) mActual_list.get(i).get("QDATE_VALUE");
                String id = (String) mPlan_list.get(i).get("QDPET_ID");
                String id2 = (String) mActual_list.get(i).get("QDPET_ID");
                if (month.equals(qvalue) && month.equals(qvalue2) && id.equals(id2)){
                    temp_list.add(mPlan_list.get(i));
                    temp_list2.add(mActual_list.get(i));
                }
            }
            // monthList is never empty when getView runs, so a new SecondAdapter is set on every
            // bind, including on recycled rows.
            if (monthList.size()>0){
                SecondAdapter secondadapter = new SecondAdapter(temp_list,temp_list2);
                vh.second_listview.setAdapter(secondadapter);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView tv_month;
            MyListViewForScorllView second_listview;
        }
    }

    //listview 嵌套 listview 二级列表
    class SecondAdapter extends BaseAdapter {

        private List<Map<String, Object>> list = new ArrayList<>();
        private List<Map<String,Object>> list2 = new ArrayList<>();
        public SecondAdapter(List<Map<String, Object>> list,List<Map<String, Object>> list2) {
            this.list = list;
            this.list2 = list2;
        }

        @Override
        public int getCount() {
            // Gives no rows if either list is empty; otherwise the count comes from list alone.
            // This works because MyAdapter adds to both lists together, so their sizes always
            // match.
            if (list == null || list.size() == 0 || list2.size() == 0) {
                return 0;
            }
            return list.size();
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
            final LayoutInflater inflater = LayoutInflater.from(LimeSupplyStatementActivity.this);
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.item_lime_supply_statement3, null);
                holder.tv_first_coname = (TextView) convertView.findViewById(R.id.tv_first_coname);
                holder.tv_first_plan_month = (TextView) convertView.findViewById(R.id.tv_first_plan_month);
                holder.tv_first_plan_total = (TextView) convertView.findViewById(R.id.tv_first_plan_total);
                holder.tv_first_true_month = (TextView) convertView.findViewById(R.id.tv_first_true_month);
                holder.tv_first_true_total = (TextView) convertView.findViewById(R.id.tv_first_true_total);
                holder.item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Missing values fall back to an empty name or "0", so the Double parsing below never
            // receives null.
            String coname;
            String plan_month;  //计划目标-本月
            String plan_total; //计划目标-累计
            String true_month; //实际完成-本月
            String true_total; //实际完成-累计

            if (list.get(position).get("QDEPT_NAME") == null){
                coname = "";
            }else {
                coname = String.valueOf(list.get(position).get("QDEPT_NAME"));
            }
            if (list.get(position).get("PLAN_CUR") == null){
                plan_month = "0";
            }else {
                plan_month = String.valueOf(list.get(position).get("PLAN_CUR"));
            }
            if (list.get(position).get("PLAN_TOTAL") == null){
                plan_total = "0";
            }else {
                plan_total = String.valueOf(list.get(position).get("PLAN_TOTAL"));
            }
            if (list2.get(position).get("ACTUAL_CUR") == null){
                true_month = "0";
            }else {
                true_month = String.valueOf(list2.get(position).get("ACTUAL_CUR"));
            }
            if (list2.get(position).get("ACTUAL_TOTAL") == null){
                true_total = "0";
            }else {
                true_total = String.valueOf(list2.get(position).get("ACTUAL_TOTAL"));
            }
            holder.tv_first_coname.setText(coname);
            // %.0f rounds half-up to whole tons, so "12.4" shows as 12 and "12.5" as 13;
            // Locale.ENGLISH keeps ASCII digits on any device locale.
            holder.tv_first_plan_month.setText(String.format(Locale.ENGLISH,"%.0f",Double.valueOf(plan_month)));//保留整数
            holder.tv_first_plan_total.setText(String.format(Locale.ENGLISH,"%.0f",Double.valueOf(plan_total)));//保留整数
            holder.tv_first_true_month.setText(String.format(Locale.ENGLISH,"%.0f",Double.valueOf(true_month)));//保留整数
            holder.tv_first_true_total.setText(String.format(Locale.ENGLISH,"%.0f",Double.valueOf(true_total)));//保留整数

            // Odd positions get light blue and even positions transparent. Both branches set a
            // color because a recycled view may still carry the other one.
            if (position % 2 == 1) {
                holder.item_layout.setBackgroundResource(R.color.light_blue);
            } else {
                holder.item_layout.setBackgroundResource(R.color.transparent);
            }
            return convertView;
        }

        private class Holder {
            TextView tv_first_coname, tv_first_plan_month, tv_first_plan_total, tv_first_true_month, tv_first_true_total;
            LinearLayout item_layout;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // Opens the monthly detail screen and passes a fixed string under the "flag" extra.
            case R.id.ll_progress:
                Intent intent = new Intent(this, MonthExcelActivity.class);
                intent.putExtra("flag", "石灰供应月报表(实际完成)");
                startActivity(intent);
                break;

        }

    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, the
     * main thread, so handleMessage can update views directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The dialog is closed before the result is checked, so it goes away on
                    // success and on failure alike.
                    dissCustomDialog();
                    PubData pubData = (PubData) msg.obj;
                    // A null reply or any code other than "00" only shows an error toast and
                    // leaves the list unchanged.
                    if (pubData != null && "00".equals(pubData.getCode())) {
                        List<String> listMonth = new ArrayList<>();
                        // These assignments replace any earlier lists, and MyAdapter reads these
                        // fields directly rather than copies.
                        mPlan_list = (List<Map<String, Object>>) pubData.getData().get("PLAN_LIST");//计划目标
                        mActual_list = (List<Map<String, Object>>) pubData.getData().get("ACTUAL_LIST");//实际完成
                        //计划与实际两个列表长度一致且不为空时才统计
                        if (mPlan_list.size() == mActual_list.size() && mPlan_list.size()>0 && mActual_list.size()>0) {
                            ll_progress.setVisibility(View.VISIBLE);
                            for (int i=0;i<mPlan_list.size(); i++){
                                String plan_total;
                                String actual_total;
                                // Months are taken from the plan rows only, in row order, with
                                // duplicates kept until they are removed below.
                                String qdate_value = (String) mPlan_list.get(i).get("QDATE_VALUE");
                                listMonth.add(qdate_value);
                                if (mPlan_list.get(i).get("PLAN_TOTAL") == null){
                                    plan_total = "0";
                                }else {
                                    plan_total = String.valueOf(mPlan_list.get(i).get("PLAN_TOTAL"));
                                }
                                if (mActual_list.get(i).get("ACTUAL_TOTAL") == null){
                                    actual_total = "0";
                                }else {
                                    actual_total = String.valueOf(mActual_list.get(i).get("ACTUAL_TOTAL"));
                                }
                                // Null totals count as 0. For example, plan totals of 400, null
                                // and 600 add 1000 to total.
                                Double planT = Double.valueOf(plan_total);
                                Double actualT = Double.valueOf(actual_total);

                                total = total+planT;
                                complete_num = complete_num+actualT;
                            }
                            // set.add returns false for a month already seen, so newList keeps
                            // first-occurrence order; for example, M1, M1, M2, M1 gives M1, M2.
                            Set<String> set = new HashSet<>();
                            List<String> newList = new ArrayList<>();
                            for (String cd : listMonth) {
                                if (set.add(cd)) {
                                    newList.add(cd);
                                }
                            }
                            // The months are appended to monthList, not swapped in, because
                            // MyAdapter holds this same list instance.
                            monthList.addAll(newList);

                            initProgressData(complete_num, total);

                        }
                        // Runs on every successful reply, even when the size check added no
                        // months.
                        myAdapter.notifyDataSetChanged();
                    }else {
                        showToast("网络异常，获取数据失败!");
                    }

                    break;
            }
        }
    };
}
