/*
 * Shows inspection statistics for one time span as a list, in one of four modes chosen by the
 * "time_action" extra: quarter, month, week or overtime. onCreate reads the extras, reformats the
 * start and end dates, sets the header columns for the mode and asks StatisticTimePresenter for a
 * first batch tagged "init". The presenter's results come back through the StatisticTimeView
 * callbacks registered with addListener; these append rows to listAdpter and refresh MyAdapter.
 * onLoadMore asks for further batches, and the load-more callbacks use TOTALCOUNT to decide
 * whether pulling for more stays enabled. Tapping a count cell in a row opens
 * StatisticSlotListActivity with the date range, a display type and usually the row's department
 * id.
 */
package com.android.dthb.ui.yh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dthb.ui.yh.utils.StatisticTimePresenter;
import com.android.dthb.ui.yh.utils.StatisticTimeView;
import com.android.dxtk.view.XListView;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.util.AdapterUtil;
import com.lorroza.cus.client.pub.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as both the pull listener of the list and the presenter's view, so the fields below are
 * shared by the lifecycle code, the presenter callbacks and the inner adapter.
 */
public class StatisticTimeListActivity extends Activity implements XListView.IXListViewListener, StatisticTimeView {
    XListView listview;
    MyAdapter myadapter;
    Context ctx;
    Intent iIntent;
    View mMidview;

    TextView title_tv;
    Button upload;
    Button back;

    RelativeLayout stat_fc_vw;
    RelativeLayout stat_sc_vw;
    RelativeLayout stat_tc_vw;
    RelativeLayout stat_foc_vw;

    TextView stat_fc_tv;
    TextView stat_sc_tv;
    TextView stat_tc_tv;
    TextView stat_foc_tv;

    DatabaseHelper db;
    UserInfo userInfo;
    /**
     * timeAction fixes the mode for the whole activity. startTimeSc and endTimeSc hold the dashed
     * dates sent with every request. qYear starts as the first four characters of start_time.
     */
    String timeAction, startTimeSc, endTimeSc, qYear, qMinYear;
    String search_dept_id;

    /**
     * Rows behind MyAdapter, one map per row as delivered under "LIST". Every change here is
     * followed by notifyDataSetChanged so the count the list sees matches the data.
     */
    List<Map<String, Object>> listAdpter = new ArrayList<Map<String, Object>>();
    StatisticTimePresenter pre;

    Map<String, List<Map<String, Object>>> listQuarter = new HashMap<String, List<Map<String, Object>>>();

    /**
     * total is taken from TOTALCOUNT of later batches. Each request asks for page pageNo of
     * pageNum rows, and pageNo * pageNum is compared with total to decide whether more pages
     * remain.
     */
    int total = 1, pageNo = 1, pageNum = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statistic_time_list);
        ctx = this;
        // The local database helper is opened once, and the user info is read from it at creation.
        db = new DatabaseHelper(ctx);
        userInfo = db.getUserInfo();
        mMidview = findViewById(R.id.title_view);
        title_tv = (TextView) mMidview.findViewById(R.id.title_text);
        upload = (Button) mMidview.findViewById(R.id.btn_next);
        back = (Button) mMidview.findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        title_tv.setText("隐患列表");
        // The right-hand title button is hidden on this screen, so the title bar only offers back.
        upload.setVisibility(View.GONE);
        stat_fc_vw = (RelativeLayout) findViewById(R.id.stat_fc_vw);
        stat_sc_vw = (RelativeLayout) findViewById(R.id.stat_sc_vw);
        stat_tc_vw = (RelativeLayout) findViewById(R.id.stat_tc_vw);
        stat_foc_vw = (RelativeLayout) findViewById(R.id.stat_foc_vw);
        stat_fc_tv = (TextView) findViewById(R.id.stat_fc_tv);
        stat_sc_tv = (TextView) findViewById(R.id.stat_sc_tv);
        stat_tc_tv = (TextView) findViewById(R.id.stat_tc_tv);
        stat_foc_tv = (TextView) findViewById(R.id.stat_foc_tv);
        listview = (XListView) findViewById(R.id.record_listview);
        // The listener is registered with the list's own id. Pulling to refresh and pulling to
        // load more both start disabled, and only the load-more callbacks can turn loading back
        // on.
        listview.setXListViewListener(this, listview.getId());
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(false);
        myadapter = new MyAdapter(ctx);
        listview.setAdapter(myadapter);

        iIntent = getIntent();
        timeAction = iIntent.getStringExtra("time_action");
        // Default labels for the third and fourth header columns; the overtime branch replaces the
        // third.
        stat_tc_tv.setText("已检次数");
        stat_foc_tv.setText("未检次数");
        // Header columns are hidden per mode to match the cells that getView keeps in each row.
        // Quarter hides the first two, month hides the second, week hides the first and relabels
        // the second, and overtime hides the second and fourth. An unrecognised mode keeps all
        // four columns and the default title.
        if ("quarter".equals(timeAction)) {
            title_tv.setText("季检情况");
            stat_fc_vw.setVisibility(View.GONE);
            stat_sc_vw.setVisibility(View.GONE);
        } else if ("month".equals(timeAction)) {
            title_tv.setText("月检情况");
            stat_sc_vw.setVisibility(View.GONE);
        } else if ("week".equals(timeAction)) {
            title_tv.setText("周检情况");
            stat_fc_vw.setVisibility(View.GONE);
            stat_sc_tv.setText("部门");
        } else if ("overtime".equals(timeAction)) {
            title_tv.setText("超时情况");
            stat_tc_tv.setText("超时工作条数");
            stat_sc_vw.setVisibility(View.GONE);
            stat_foc_vw.setVisibility(View.GONE);
        }

        // Both extras must be at least eight characters in yyyyMMdd form; a null or shorter value
        // throws in substring. For example "12345678" becomes "1234-56-78".
        String startTime = iIntent.getStringExtra("start_time"), endTime = iIntent.getStringExtra("end_time");
        startTimeSc = startTime.substring(0, 4) + "-" + startTime.substring(4, 6) + "-" + startTime.substring(6, 8);
        endTimeSc = endTime.substring(0, 4) + "-" + endTime.substring(4, 6) + "-" + endTime.substring(6, 8);
        // A missing dept_id becomes an empty string, which is what the month and week requests
        // then receive.
        search_dept_id = iIntent.getStringExtra("dept_id") == null ? "" : iIntent.getStringExtra("dept_id");

        pre = new StatisticTimePresenter(ctx);
        pre.addListener(this);
        qYear = startTime.substring(0, 4);
        // The first request is tagged "init". Quarter sends no department or paging, and overtime
        // sends no year or department. An unknown mode sends no request, so the list stays empty.
        if ("quarter".equals(timeAction)) {
            pre.getStatisticRecordQuarter(startTimeSc, endTimeSc, qYear, "init");
        } else if ("month".equals(timeAction)) {
            pre.getStatisticRecordMonth(startTimeSc, endTimeSc, qYear, search_dept_id, pageNo, pageNum, "init");
        } else if ("week".equals(timeAction)) {
            pre.getStatisticRecordWeek(startTimeSc, endTimeSc, qYear, search_dept_id, pageNo, pageNum, "init");
        } else if ("overtime".equals(timeAction)) {
            pre.getStatisticRecordOvertime(startTimeSc, endTimeSc, pageNo, pageNum, "init");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Left empty; pulling to refresh is disabled in onCreate.
     */
    @Override
    public void onRefresh(int view_id) {

    }

    /**
     * In quarter mode each pull steps the year back by one, with the value round-tripped through
     * Integer, so leading zeros are dropped. Month advances pageNo. Any other mode, overtime
     * included, advances pageNo and requests week data.
     */
    @Override
    public void onLoadMore(int view_id) {
        if ("quarter".equals(timeAction)) {
            qYear = String.valueOf(Integer.valueOf(qYear) - 1);
            pre.getStatisticRecordQuarter(startTimeSc, endTimeSc, qYear, "more");
        } else if ("month".equals(timeAction)) {
            pageNo = pageNo + 1;
            pre.getStatisticRecordMonth(startTimeSc, endTimeSc, qYear, search_dept_id, pageNo, pageNum, "more");
        } else {
            pageNo = pageNo + 1;
            pre.getStatisticRecordWeek(startTimeSc, endTimeSc, qYear, search_dept_id, pageNo, pageNum, "more");
        }
    }

    /**
     * If the result or its data map is null, a failure toast is shown and the rows are left as
     * they are. A non-empty "LIST" is appended and loading more stays off. An empty or missing
     * list clears all rows and shows a no-data toast. The month, week and overtime init callbacks
     * below follow the same steps.
     */
    @Override
    public void initQuarterListView(PubData pubData) {
        if (pubData == null || pubData.getData() == null) {
            showToastNow("初始化数据失败");
            return;
        }
        // The cast is unchecked; a "LIST" value of another type fails when it is first used as a
        // list.
        List<Map<String, Object>> list = (List<Map<String, Object>>) pubData.getData().get("LIST");
        if (list != null && list.size() > 0) {
            listAdpter.addAll(list);
            listview.setPullLoadEnable(false);
            myadapter.notifyDataSetChanged();
        } else {
            listAdpter.clear();
            if (myadapter != null) {
                myadapter.notifyDataSetChanged();
            }
            listview.setPullLoadEnable(false);
            showToastNow("未取到数据");
        }
    }

    /**
     * Same null handling as the init callback, but a non-empty batch also updates total and
     * qMinYear and turns loading more on or off. Example: pageNo 1 * 2000 = 2000 < total 3500, so
     * it stays on; after page 2, 4000 >= 3500, so it goes off. Quarter pulls never change pageNo,
     * so in that mode the comparison uses the current page count.
     */
    @Override
    public void loadMoreQuarterListView(PubData pubData) {
        if (pubData == null || pubData.getData() == null) {
            showToastNow("初始化数据失败");
            return;
        }
        List<Map<String, Object>> list = (List<Map<String, Object>>) pubData.getData().get("LIST");
        if (list != null && list.size() > 0) {
            listAdpter.addAll(list);
            // When "LIST" is non-empty, TOTALCOUNT and QMINYEAR must both be present, or toString
            // throws. TOTALCOUNT must be plain integer text; a value such as "3500.0" makes
            // Integer.valueOf throw.
            total = Integer.valueOf(pubData.getData().get("TOTALCOUNT").toString());
            qMinYear = pubData.getData().get("QMINYEAR").toString();
            if ((pageNo * pageNum) >= total) {
                listview.setPullLoadEnable(false);
            } else {
                listview.setPullLoadEnable(true);
            }
            myadapter.notifyDataSetChanged();
        } else {
            // An empty further batch clears every row shown so far, not just the new page.
            listAdpter.clear();
            if (myadapter != null) {
                myadapter.notifyDataSetChanged();
            }
            listview.setPullLoadEnable(false);
            showToastNow("未取到数据");
        }
    }

    /**
     * Same steps as initQuarterListView, for the first month batch.
     */
    @Override
    public void initMonthListView(PubData pubData) {
        if (pubData == null || pubData.getData() == null) {
            showToastNow("初始化数据失败");
            return;
        }
        List<Map<String, Object>> list = (List<Map<String, Object>>) pubData.getData().get("LIST");
        if (list != null && list.size() > 0) {
            listAdpter.addAll(list);
            listview.setPullLoadEnable(false);
            myadapter.notifyDataSetChanged();
        } else {
            listAdpter.clear();
            if (myadapter != null) {
                myadapter.notifyDataSetChanged();
            }
            listview.setPullLoadEnable(false);
            showToastNow("未取到数据");
        }
    }

    /**
     * Same steps as loadMoreQuarterListView. Here pageNo has already been advanced by onLoadMore
     * before the request, so the comparison counts the page just received.
     */
    @Override
    public void loadMoreMonthListView(PubData pubData) {
        if (pubData == null || pubData.getData() == null) {
            showToastNow("初始化数据失败");
            return;
        }
        List<Map<String, Object>> list = (List<Map<String, Object>>) pubData.getData().get("LIST");
        if (list != null && list.size() > 0) {
            listAdpter.addAll(list);
            total = Integer.valueOf(pubData.getData().get("TOTALCOUNT").toString());
            qMinYear = pubData.getData().get("QMINYEAR").toString();
            if ((pageNo * pageNum) >= total) {
                listview.setPullLoadEnable(false);
            } else {
                listview.setPullLoadEnable(true);
            }
            myadapter.notifyDataSetChanged();
        } else {
            listAdpter.clear();
            if (myadapter != null) {
                myadapter.notifyDataSetChanged();
            }
            listview.setPullLoadEnable(false);
            showToastNow("未取到数据");
        }
    }

    /**
     * Same steps as initQuarterListView, for the first week batch.
     */
    @Override
    public void initWeekListView(PubData pubData) {
        if (pubData == null || pubData.getData() == null) {
            showToastNow("初始化数据失败");
            return;
        }
        List<Map<String, Object>> list = (List<Map<String, Object>>) pubData.getData().get("LIST");
        if (list != null && list.size() > 0) {
            listAdpter.addAll(list);
            listview.setPullLoadEnable(false);
            myadapter.notifyDataSetChanged();
        } else {
            listAdpter.clear();
            if (myadapter != null) {
                myadapter.notifyDataSetChanged();
            }
            listview.setPullLoadEnable(false);
            showToastNow("未取到数据");
        }
    }

    /**
     * Same steps as loadMoreQuarterListView. onLoadMore advances pageNo before each week request.
     */
    @Override
    public void loadMoreWeekListView(PubData pubData) {
        if (pubData == null || pubData.getData() == null) {
            showToastNow("初始化数据失败");
            return;
        }
        List<Map<String, Object>> list = (List<Map<String, Object>>) pubData.getData().get("LIST");
        if (list != null && list.size() > 0) {
            listAdpter.addAll(list);
            total = Integer.valueOf(pubData.getData().get("TOTALCOUNT").toString());
            qMinYear = pubData.getData().get("QMINYEAR").toString();
            if ((pageNo * pageNum) >= total) {
                listview.setPullLoadEnable(false);
            } else {
                listview.setPullLoadEnable(true);
            }
            myadapter.notifyDataSetChanged();
        } else {
            listAdpter.clear();
            if (myadapter != null) {
                myadapter.notifyDataSetChanged();
            }
            listview.setPullLoadEnable(false);
            showToastNow("未取到数据");
        }
    }

    /**
     * Same steps as initQuarterListView, for the first overtime batch.
     */
    @Override
    public void initOvertimeListView(PubData pubData) {
        if (pubData == null || pubData.getData() == null) {
            showToastNow("初始化数据失败");
            return;
        }
        List<Map<String, Object>> list = (List<Map<String, Object>>) pubData.getData().get("LIST");
        if (list != null && list.size() > 0) {
            listAdpter.addAll(list);
            listview.setPullLoadEnable(false);
            myadapter.notifyDataSetChanged();
        } else {
            listAdpter.clear();
            if (myadapter != null) {
                myadapter.notifyDataSetChanged();
            }
            listview.setPullLoadEnable(false);
            showToastNow("未取到数据");
        }
    }

    /**
     * Does nothing; in overtime mode onLoadMore sends week requests, whose results arrive in
     * loadMoreWeekListView.
     */
    @Override
    public void loadMoreOvertimeListView(PubData pubData) {

    }

    /**
     * Short toast centred on screen; it is used for every failure and no-data message here.
     */
    private void showToastNow(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Reads its rows straight from the outer listAdpter and the mode from timeAction. ctx is used
     * for inflating rows and looking up colours.
     */
    class MyAdapter extends BaseAdapter {
        Context ctx;

        public MyAdapter(Context context) {
            this.ctx = context;
        }

        @Override
        public int getCount() {
            return listAdpter.size();
        }

        /**
         * Returns null for every position, so row data has to be read from listAdpter by position.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        /**
         * A row's id is its position.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(ctx);
            if (convertView == null) {
                // A row is inflated only when no recycled view is passed in. Recycled rows keep
                // their old text and listeners, so each call resets the texts and click listeners
                // for the current position.
                convertView = inflater.inflate(R.layout.statistic_time_list_item, null);
            }

            LinearLayout dept_vw = (LinearLayout) AdapterUtil.get(convertView, R.id.dept_vw);
            LinearLayout linear_view = (LinearLayout) AdapterUtil.get(convertView, R.id.linear_view);
            RelativeLayout stat_name_vw = (RelativeLayout) AdapterUtil.get(convertView, R.id.stat_name_vw);
            RelativeLayout stat_sc_name_vw = (RelativeLayout) AdapterUtil.get(convertView, R.id.stat_sc_name_vw);
            RelativeLayout stat_tc_name_vw = (RelativeLayout) AdapterUtil.get(convertView, R.id.stat_tc_name_vw);
            RelativeLayout stat_fo_name_vw = (RelativeLayout) AdapterUtil.get(convertView, R.id.stat_fo_name_vw);
            TextView dept_tv = (TextView) AdapterUtil.get(convertView, R.id.dept_tv);
            TextView stat_name_tv = (TextView) AdapterUtil.get(convertView, R.id.stat_name_tv);
            TextView stat_sc_name_tv = (TextView) AdapterUtil.get(convertView, R.id.stat_sc_name_tv);
            TextView stat_tc_name_tv = (TextView) AdapterUtil.get(convertView, R.id.stat_tc_name_tv);
            TextView stat_fo_name_tv = (TextView) AdapterUtil.get(convertView, R.id.stat_fo_name_tv);

            // Rows are striped: even positions, 0 included, are white and odd ones are gray, e.g.
            // 0, 2, 4 white and 1, 3 gray. Week mode keeps every row white.
            if (position == 0 || position % 2 == 0) {
                linear_view.setBackgroundColor(ctx.getResources().getColor(R.color.white));
            } else {
                if ("week".equals(timeAction)) {
                    linear_view.setBackgroundColor(ctx.getResources().getColor(R.color.white));
                } else {
                    linear_view.setBackgroundColor(ctx.getResources().getColor(R.color.gray_item));
                }
            }

            // Quarter rows show only the checked and unchecked counts, matching the two header
            // columns left visible.
            if ("quarter".equals(timeAction)) {
                stat_name_vw.setVisibility(View.GONE);
                stat_sc_name_vw.setVisibility(View.GONE);
                double check_tc = 0, check_foc = 0;
                // A missing count shows as 0. Present values are parsed as double and cast to int,
                // which truncates: "3.0" shows "3" and "2.7" shows "2". Non-numeric text throws.
                if (listAdpter.get(position).get("IS_HANDLE") != null) {
                    check_tc = Double.valueOf(listAdpter.get(position).get("IS_HANDLE").toString());
                } else {
                    check_tc = 0;
                }
                if (listAdpter.get(position).get("NOT_HANDLE") != null) {
                    check_foc = Double.valueOf(listAdpter.get(position).get("NOT_HANDLE").toString());
                } else {
                    check_foc = 0;
                }
                String qtc = "" + (int) check_tc;
                String qfoc = "" + (int) check_foc;
                stat_tc_name_tv.setText(qtc);
                stat_fo_name_tv.setText(qfoc);
            } else if ("month".equals(timeAction)) {
                stat_sc_name_vw.setVisibility(View.GONE);
                // DEPT_NAME must be present in month rows, or toString throws.
                stat_name_tv.setText(listAdpter.get(position).get("DEPT_NAME").toString());
                double check_tc = 0, check_foc = 0;
                if (listAdpter.get(position).get("IS_HANDLE") != null) {
                    check_tc = Double.valueOf(listAdpter.get(position).get("IS_HANDLE").toString());
                } else {
                    check_tc = 0;
                }
                if (listAdpter.get(position).get("NOT_HANDLE") != null) {
                    check_foc = Double.valueOf(listAdpter.get(position).get("NOT_HANDLE").toString());
                } else {
                    check_foc = 0;
                }
                String qtc = "" + (int) check_tc;
                String qfoc = "" + (int) check_foc;
                stat_tc_name_tv.setText(qtc);
                stat_fo_name_tv.setText(qfoc);
            } else if ("week".equals(timeAction)) {
                stat_name_vw.setVisibility(View.GONE);
                // Week rows need PR_DEPT_NAME and DEPT_NAME. A VISIABLE of "0" hides the group
                // header above the row; any other value, or none, shows it. The header is set both
                // ways because row views are recycled.
                String hasTwice = listAdpter.get(position).get("PR_DEPT_NAME").toString();
                String isVisiable = listAdpter.get(position).get("VISIABLE") != null ? listAdpter.get(position).get("VISIABLE").toString() : "1";
                if ("0".equals(isVisiable)) {
                    dept_vw.setVisibility(View.GONE);
                } else {
                    dept_vw.setVisibility(View.VISIBLE);
                }
                dept_tv.setText(hasTwice);
                stat_sc_name_tv.setText(listAdpter.get(position).get("DEPT_NAME").toString());
                double check_tc = 0, check_foc = 0;
                if (listAdpter.get(position).get("IS_HANDLE") != null) {
                    check_tc = Double.valueOf(listAdpter.get(position).get("IS_HANDLE").toString());
                } else {
                    check_tc = 0;
                }
                if (listAdpter.get(position).get("NOT_HANDLE") != null) {
                    check_foc = Double.valueOf(listAdpter.get(position).get("NOT_HANDLE").toString());
                } else {
                    check_foc = 0;
                }
                String qtc = "" + (int) check_tc;
                String qfoc = "" + (int) check_foc;
                stat_tc_name_tv.setText(qtc);
                stat_fo_name_tv.setText(qfoc);
            } else if ("overtime".equals(timeAction)) {
                stat_sc_name_vw.setVisibility(View.GONE);
                stat_fo_name_vw.setVisibility(View.GONE);
                // Overtime rows show DEPT_NAME and the count from OVERTIMENUM, which follows the
                // same missing-as-zero and truncation rules as the other counts.
                stat_name_tv.setText(listAdpter.get(position).get("DEPT_NAME").toString());
                double check_tc = 0;
                if (listAdpter.get(position).get("OVERTIMENUM") != null) {
                    check_tc = Double.valueOf(listAdpter.get(position).get("OVERTIMENUM").toString());
                } else {
                    check_tc = 0;
                }
                String qtc = "" + (int) check_tc;
                stat_tc_name_tv.setText(qtc);
            }

            // Tapping the third column opens the detail list with DIS_TYPE "0". The activity's own
            // launching Intent is edited in place and started, so it also carries every extra this
            // activity arrived with and any set by earlier taps.
            stat_tc_name_vw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent nIntent = new Intent();
                    Intent iIntent = StatisticTimeListActivity.this.iIntent;
                    iIntent.setClass(ctx, StatisticSlotListActivity.class);
                    iIntent.putExtra("START_TIME", startTimeSc);
                    iIntent.putExtra("END_TIME", endTimeSc);
                    iIntent.putExtra("DIS_TYPE", "0");
                    // Quarter taps send no department. Month and week taps need a non-empty row
                    // ID, or an error toast is shown instead. Overtime taps also pass DEPT_TYPE,
                    // with empty text when it is missing.
                    if ("quarter".equals(timeAction)) {
                        startActivity(iIntent);
                    } else if ("month".equals(timeAction)) {
                        // ID is cast to String, so a row whose ID is a number or another type
                        // throws here.
                        String qdepid = listAdpter.get(position).get("ID") == null ? "" : (String) listAdpter.get(position).get("ID");
                        if (!"".equals(qdepid)) {
                            iIntent.putExtra("QDEPTID", qdepid);
                            startActivity(iIntent);
                        } else {
                            showToastNow("获取部门信息出错");
                        }
                    } else if ("week".equals(timeAction)) {
                        String qdepid = listAdpter.get(position).get("ID") == null ? "" : (String) listAdpter.get(position).get("ID");
                        if (!"".equals(qdepid)) {
                            iIntent.putExtra("QDEPTID", qdepid);
                            startActivity(iIntent);
                        } else {
                            showToastNow("获取部门信息出错");
                        }
                    } else if ("overtime".equals(timeAction)) {
                        String qdepid = listAdpter.get(position).get("ID") == null ? "" : (String) listAdpter.get(position).get("ID"),
                                qdepttype = listAdpter.get(position).get("DEPT_TYPE") == null ? "" : (String) listAdpter.get(position).get("DEPT_TYPE");
                        if (!"".equals(qdepid)) {
                            iIntent.putExtra("QDEPTID", qdepid);
                            iIntent.putExtra("QDEPTTYPE", qdepttype);
                            startActivity(iIntent);
                        } else {
                            showToastNow("获取部门信息出错");
                        }
                    }
                }
            });
            // Tapping the fourth column opens the same detail list with DIS_TYPE "1". Quarter
            // sends no department; every other mode needs a non-empty ID and sends no DEPT_TYPE.
            // Overtime rows hide this column.
            stat_fo_name_vw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent nIntent = new Intent();
                    Intent iIntent = StatisticTimeListActivity.this.iIntent;
                    iIntent.setClass(ctx, StatisticSlotListActivity.class);
                    iIntent.putExtra("START_TIME", startTimeSc);
                    iIntent.putExtra("END_TIME", endTimeSc);
                    iIntent.putExtra("DIS_TYPE", "1");
                    if ("quarter".equals(timeAction)) {
                        startActivity(iIntent);
                    } else if ("month".equals(timeAction)) {
                        String qdepid = listAdpter.get(position).get("ID") == null ? "" : (String) listAdpter.get(position).get("ID");
                        if (!"".equals(qdepid)) {
                            iIntent.putExtra("QDEPTID", qdepid);
                            startActivity(iIntent);
                        } else {
                            showToastNow("获取部门信息出错");
                        }
                    } else {
                        String qdepid = listAdpter.get(position).get("ID") == null ? "" : (String) listAdpter.get(position).get("ID");
                        if (!"".equals(qdepid)) {
                            iIntent.putExtra("QDEPTID", qdepid);
                            startActivity(iIntent);
                        } else {
                            showToastNow("获取部门信息出错");
                        }
                    }
                }
            });

            // The same row view comes back, filled in for this position.
            return convertView;
        }
    }
}
