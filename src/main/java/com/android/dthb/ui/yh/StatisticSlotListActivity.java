/*
 * Shows one screen of inspection statistics for a single period type, chosen by the "time_action"
 * intent extra: quarter, month, week or overtime. onCreate labels the header columns for that
 * mode, registers this activity with a StatisticSlotPresenter and asks it for the first data set.
 * The presenter answers through the StatisticSlotView callbacks (initQuarterListView,
 * initMonthListView and the others), which append rows to the shared listAdpter and refresh
 * whichever adapter is bound. Quarter, month and overtime rows are drawn flat by MyAdapter in the
 * XListView; week data is drawn as groups by MyAdapterSc, each holding a nested MyAdapterTc list.
 * Tapping a count cell opens StatisticRecordListActivity_V2 with a query map built from that row's
 * START_TIME and END_TIME.
 */
package com.android.dthb.ui.yh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dthb.ui.yh.utils.StatisticSlotPresenter;
import com.android.dthb.ui.yh.utils.StatisticSlotView;
import com.android.dxtk.view.XListView;
import com.android.dxtk.view.XListView.IXListViewListener;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.util.AdapterUtil;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as both the XListView pull listener and the presenter's view callback, so all result
 * handling for the four modes runs through this one instance.
 */
public class StatisticSlotListActivity extends Activity implements IXListViewListener, StatisticSlotView {
    Context ctx;
    Intent itn;
    View mMidview;
    TextView title_tv;
    Button upload;
    Button back;
    XListView listview;
    MyAdapter myadapter;
    MyAdapterSc myadapterSc;
    MyListViewForScorllView listview_form;
    /**
     * Mode switch read once in onCreate and read again by the adapters on every bind. Only
     * "quarter", "month", "week" and "overtime" are handled; any other value leaves the presenter
     * null and loads nothing.
     */
    String timeAction;
    String startTime;
    String endTime;
    /**
     * "0" or "1" as described at the point where it is read; the adapters compare it on every row
     * to decide which columns and click targets to show.
     */
    String disType;
    String qDepId;
    /**
     * First four characters of startTime, passed to every presenter request.
     */
    String qYear;
    String qMinYear;
    RelativeLayout stat_fc_vw;
    RelativeLayout stat_sc_vw;
    RelativeLayout stat_tc_vw;
    RelativeLayout stat_foc_vw;
    TextView stat_fc_tv;
    TextView stat_sc_tv;
    TextView stat_tc_tv;
    TextView stat_foc_tv;
    /**
     * Row store shared by MyAdapter and MyAdapterSc; only one of the two is bound at a time,
     * depending on the mode. Callbacks add to it and the adapters read it directly by position.
     */
    List<Map<String, Object>> listAdpter = new ArrayList<>();
    /**
     * Created separately in each mode branch of onCreate, so it stays null when timeAction matches
     * no branch.
     */
    StatisticSlotPresenter statisticSlotPresenter;
    /**
     * Total row count reported by the server; only loadMoreMonthListView updates it, for the
     * paging check.
     */
    int total = 1;
    /**
     * One-based page index; onLoadMore increments it before each follow-up request.
     */
    int pageNo = 1;
    /**
     * Default page size, used by the week and overtime requests; the quarter and month branches
     * change it to 12.
     */
    int pageNum = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout holds both the flat record_listview and the grouped listview_form; onCreate
        // shows only one of them depending on the mode.
        setContentView(R.layout.statistic_time_list_yh);
        ctx = this;
        mMidview = findViewById(R.id.title_view);
        title_tv = (TextView) mMidview.findViewById(R.id.title_text);
        upload = (Button) mMidview.findViewById(R.id.btn_next);
        back = (Button) mMidview.findViewById(R.id.btn_back);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticSlotListActivity.this.finish();
            }
        });
        title_tv.setText("统计列表");
        // The title bar's second button has no role on this screen, so it is removed from the
        // layout.
        upload.setVisibility(View.GONE);
        listview = (XListView) findViewById(R.id.record_listview);
        // Passing the list's own id lets onRefresh and onLoadMore receive it as view_id.
        listview.setXListViewListener(this, listview.getId());
        // Both pull gestures start off; among the shown callbacks, only loadMoreMonthListView can
        // turn pull-to-load on again.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(false);
        myadapter = new MyAdapter(ctx);
        listview.setAdapter(myadapter);

        //周
        listview_form = (MyListViewForScorllView) findViewById(R.id.listview_form);
        stat_fc_vw = (RelativeLayout) findViewById(R.id.stat_fc_vw);
        stat_sc_vw = (RelativeLayout) findViewById(R.id.stat_sc_vw);
        stat_tc_vw = (RelativeLayout) findViewById(R.id.stat_tc_vw);
        stat_foc_vw = (RelativeLayout) findViewById(R.id.stat_foc_vw);
        stat_fc_tv = (TextView) findViewById(R.id.stat_fc_tv);
        stat_sc_tv = (TextView) findViewById(R.id.stat_sc_tv);
        stat_tc_tv = (TextView) findViewById(R.id.stat_tc_tv);
        stat_foc_tv = (TextView) findViewById(R.id.stat_foc_tv);

        itn = getIntent();
        timeAction = itn.getStringExtra("time_action");
        startTime = itn.getStringExtra("START_TIME");
        endTime = itn.getStringExtra("END_TIME");
        disType = itn.getStringExtra("DIS_TYPE"); //0：我检查的，1：下属检查的

        // Row taps do nothing here; navigation is handled by the click listeners that the adapters
        // attach to individual count cells.
        listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // Precondition: the START_TIME extra must be present and at least four characters long,
        // otherwise substring throws before any mode is set up.
        qYear = startTime.substring(0, 4);
        // Quarter mode uses three header columns: the second column is hidden, and the request
        // carries no department or paging arguments.
        if ("quarter".equals(timeAction)) {
            title_tv.setText("季检详情");
            stat_sc_vw.setVisibility(View.GONE);
            stat_fc_tv.setText("季度");
            stat_tc_tv.setText("季检条数");
            stat_foc_tv.setText("正常条数");
            // In subordinate mode the header drops its fourth column.
            if ("1".equals(disType)) {//下属
                stat_foc_vw.setVisibility(View.GONE);
            }

            statisticSlotPresenter = new StatisticSlotPresenter(ctx);
            // The listener is registered before the request so the presenter's result can reach
            // initQuarterListView.
            statisticSlotPresenter.addListener(this);
            // Set for consistency with month mode, although the quarter request shown here takes
            // no page arguments.
            pageNum = 12;
            statisticSlotPresenter.getStatisticRecordQuarter(startTime, endTime, qYear, "init");
        } else if ("month".equals(timeAction)) {
            title_tv.setText("月检详情");
            stat_sc_vw.setVisibility(View.GONE);
            stat_fc_tv.setText("月份");
            stat_tc_tv.setText("月检条数");
            stat_foc_tv.setText("正常条数");
            if ("1".equals(disType)) {//下属
                stat_foc_vw.setVisibility(View.GONE);
            }

            statisticSlotPresenter = new StatisticSlotPresenter(ctx);
            statisticSlotPresenter.addListener(this);
            // The department id is read only in the month, week and overtime branches; in quarter
            // mode it keeps its default.
            qDepId = itn.getStringExtra("QDEPTID");
            pageNum = 12;
            // "init" marks this as the first page request; onLoadMore sends the same request with
            // "more".
            statisticSlotPresenter.getStatisticRecordMonth(startTime, endTime, qYear, qDepId, pageNo, pageNum, "init");
        } else if ("week".equals(timeAction)) {//周
            // Week mode hides the flat XListView and fills the nested listview_form through
            // MyAdapterSc instead.
            listview.setVisibility(View.GONE);
            myadapterSc = new MyAdapterSc(ctx);
            listview_form.setAdapter(myadapterSc);
            title_tv.setText("周检详情");
            // Week mode keeps all four header columns, labelled month, week, week-check count and
            // normal count.
            stat_fc_tv.setText("月");
            stat_sc_tv.setText("周");
            stat_tc_tv.setText("周检条数");
            stat_foc_tv.setText("正常条数");

            if ("1".equals(disType)) {//下属
                stat_foc_vw.setVisibility(View.GONE);
            }
            statisticSlotPresenter = new StatisticSlotPresenter(ctx);
            statisticSlotPresenter.addListener(this);
            qDepId = itn.getStringExtra("QDEPTID");
            // Only the week request also receives disType, passed after the "init" flag.
            statisticSlotPresenter.getStatisticRecordWeek(startTime, endTime, qYear, qDepId, pageNo, pageNum, "init", disType);
        } else if ("overtime".equals(timeAction)) {
            // Overtime mode shows just two columns, month and overtime count, so the second and
            // fourth header cells are hidden.
            title_tv.setText("超时详情");
            stat_sc_vw.setVisibility(View.GONE);
            stat_foc_vw.setVisibility(View.GONE);
            stat_fc_tv.setText("月份");
            stat_tc_tv.setText("超时工作条数");

            statisticSlotPresenter = new StatisticSlotPresenter(ctx);
            statisticSlotPresenter.addListener(this);

            qDepId = itn.getStringExtra("QDEPTID");
            // The overtime request is the only one that also sends the QDEPTTYPE extra as a
            // department type.
            String deptType = itn.getStringExtra("QDEPTTYPE");
            statisticSlotPresenter.getOvertimeMonthList(startTime, endTime, qYear, qDepId, deptType, pageNo, pageNum, "init");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onRefresh(int view_id) {

    }

    /**
     * Called by XListView when pull-to-load fires. Month mode requests the next month page; every
     * other mode falls through to the week request with the "more" flag.
     */
    @Override
    public void onLoadMore(int view_id) {
        if ("month".equals(timeAction)) {
            // Incremented first, so the request names the page being fetched: after the first
            // page, pageNo becomes 2.
            pageNo++;
            statisticSlotPresenter.getStatisticRecordMonth(startTime, endTime, qYear, qDepId, pageNo, pageNum, "more");
        } else {
            pageNo++;
            statisticSlotPresenter.getStatisticRecordWeek(startTime, endTime, qYear, qDepId, pageNo, pageNum, "more", disType);
        }
    }

    @Override
    public void initQuarterListView(PubData data) {
        if (data != null && data.getData() != null) {
            List<Map<String, Object>> list = (List<Map<String, Object>>) data.getData().get("LIST");
            if (list != null && list.size() > 0) {
                // Appends instead of replacing, so rows accumulate if this callback runs more than
                // once.
                listAdpter.addAll(list);
                // The quarter list is treated as complete in one response, so pull-to-load stays
                // off.
                listview.setPullLoadEnable(false);
                myadapter.notifyDataSetChanged();
            } else {
                // Clearing keeps the adapter count at zero, so stale rows never stay next to the
                // no-data message.
                listAdpter.clear();
                if (null != myadapter) myadapter.notifyDataSetChanged();
                listview.setPullLoadEnable(false);
                showToastNow("未取到数据");
            }
        } else {
            showToastNow("初始化数据失败");
        }
    }

    @Override
    public void loadMoreQuarterListView(PubData data) {

    }

    @Override
    public void initMonthListView(PubData data) {
        if (data != null && data.getData() != null) {
            List<Map<String, Object>> list = (List<Map<String, Object>>) data.getData().get("LIST");
            if (list != null && list.size() > 0) {
                listAdpter.addAll(list);
                listview.setPullLoadEnable(false);
                myadapter.notifyDataSetChanged();
            } else {
                listAdpter.clear();
                if (null != myadapter) myadapter.notifyDataSetChanged();
                listview.setPullLoadEnable(false);
                showToastNow("未取到数据");
            }
        } else {
            showToastNow("初始化数据失败");
        }
    }

    @Override
    public void loadMoreMonthListView(PubData data) {
        if (data != null && data.getData() != null) {
            List<Map<String, Object>> list = (List<Map<String, Object>>) data.getData().get("LIST");
            if (list != null && list.size() > 0) {
                listAdpter.addAll(list);

                // TOTALCOUNT and QMINYEAR must both be present whenever LIST is non-empty; a
                // missing key makes toString throw on null, and a non-numeric total makes
                // Integer.valueOf throw.
                total = Integer.valueOf(data.getData().get("TOTALCOUNT").toString());
                qMinYear = data.getData().get("QMINYEAR").toString();
                // Example: pageNum 12 and total 30. On page 2, 24 < 30, so loading stays on; on
                // page 3, 36 >= 30, so it turns off.
                if ((pageNo * pageNum) >= total) {
                    listview.setPullLoadEnable(false);
                } else {
                    listview.setPullLoadEnable(true);
                }

                myadapter.notifyDataSetChanged();
            } else {
                // An empty follow-up page clears every row already loaded, not just the new page.
                listAdpter.clear();
                if (null != myadapter) myadapter.notifyDataSetChanged();
                listview.setPullLoadEnable(false);
                showToastNow("未取到数据");
            }
        } else {
            showToastNow("初始化数据失败");
        }
    }


    @Override
    public void initWeekListView(PubData data) {
        if (data != null && data.getData() != null) {
            List<Map<String, Object>> list = (List<Map<String, Object>>) data.getData().get("LIST");
            if (list != null && list.size() > 0) {
                listAdpter.addAll(list);
                myadapterSc.notifyDataSetChanged();
            } else {
                listAdpter.clear();
                if (null != myadapterSc) myadapterSc.notifyDataSetChanged();
                showToastNow("未取到数据");
            }
        } else {
            showToastNow("初始化数据失败");
        }
    }

    @Override
    public void loadMoreWeekListView(PubData data) {

    }

    @Override
    public void initOvertimeListView(PubData data) {
        if (data != null && data.getData() != null) {
            List<Map<String, Object>> list = (List<Map<String, Object>>) data.getData().get("LIST");
            if (list != null && list.size() > 0) {
                listAdpter.addAll(list);
                listview.setPullLoadEnable(false);
                myadapter.notifyDataSetChanged();
            } else {
                listAdpter.clear();
                if (null != myadapter) myadapter.notifyDataSetChanged();
                listview.setPullLoadEnable(false);
                showToastNow("未取到数据");
            }
        } else {
            showToastNow("初始化数据失败");
        }
    }

    @Override
    public void loadMoreOvertimeListView(PubData pubData) {

    }


    /**
     * Draws one flat row per listAdpter entry for the quarter, month and overtime modes. It reads
     * timeAction and disType on each bind, so one adapter class covers every non-week layout.
     */
    class MyAdapter extends BaseAdapter {
        Context ctx;

        public MyAdapter(Context ctx) {
            this.ctx = ctx;
        }

        @Override
        public int getCount() {
            return listAdpter.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(ctx);
            if (convertView == null) {
                // Inflated only when no recycled view is offered, so every view lookup below runs
                // against a possibly reused row.
                convertView = inflater.inflate(R.layout.statistic_time_list_item, null);
            }
            LinearLayout linear_view = (LinearLayout) AdapterUtil.get(convertView, R.id.linear_view);
            RelativeLayout stat_name_vw = (RelativeLayout) AdapterUtil.get(convertView, R.id.stat_name_vw);
            RelativeLayout stat_sc_name_vw = (RelativeLayout) AdapterUtil.get(convertView, R.id.stat_sc_name_vw);
            RelativeLayout stat_tc_name_vw = (RelativeLayout) AdapterUtil.get(convertView, R.id.stat_tc_name_vw);
            RelativeLayout stat_fo_name_vw = (RelativeLayout) AdapterUtil.get(convertView, R.id.stat_fo_name_vw);

            TextView stat_name_tv = (TextView) AdapterUtil.get(convertView, R.id.stat_name_tv);
            TextView stat_sc_name_tv = (TextView) AdapterUtil.get(convertView, R.id.stat_sc_name_tv);
            TextView stat_tc_name_tv = (TextView) AdapterUtil.get(convertView, R.id.stat_tc_name_tv);
            TextView stat_fo_name_tv = (TextView) AdapterUtil.get(convertView, R.id.stat_fo_name_tv);
            ImageView stat_fo_name_iv = (ImageView) AdapterUtil.get(convertView, R.id.stat_fo_name_iv);
            View line_vw = AdapterUtil.get(convertView, R.id.line_vw);

            // Alternating background: positions 0, 2 and 4 are white and 1, 3 and 5 gray. The
            // position == 0 test is already covered by position % 2 == 0.
            if (position == 0 || position % 2 == 0) {
                linear_view.setBackgroundColor(ctx.getResources().getColor(R.color.white));
            } else {
                linear_view.setBackgroundColor(ctx.getResources().getColor(R.color.gray_item));
            }
            if ("quarter".equals(StatisticSlotListActivity.this.timeAction)) {
                // The row's second cell is hidden to match the three-column header set for this
                // mode.
                stat_name_vw.setVisibility(View.VISIBLE);
                stat_sc_name_vw.setVisibility(View.GONE);

                String fc = listAdpter.get(position).get("TIME_QUARTER_STR") != null ? listAdpter.get(position).get("TIME_QUARTER_STR").toString() : "";
                // Counts arrive as numbers or numeric strings and are parsed as double, then
                // truncated: "5.0" becomes 5. A missing count becomes 0.
                double scDou = listAdpter.get(position).get("QUARTER_COUN") != null ? Double.valueOf(listAdpter.get(position).get("QUARTER_COUN").toString()).doubleValue() : 0;
                int sc = (int) scDou;
                // In quarter mode ZCCOUNTS is cast to String, so a numeric value from the server
                // would throw ClassCastException here; the month branch casts it to Double
                // instead.
                String zccounts = listAdpter.get(position).get("ZCCOUNTS") == null ? "0" : (String) listAdpter.get(position).get("ZCCOUNTS");

                stat_name_tv.setText(fc);
                if ("0".equals(disType)) {//我检查的
                    stat_tc_name_vw.setVisibility(View.VISIBLE);
                    stat_fo_name_vw.setVisibility(View.VISIBLE);

                    // Each bind registers a new listener, replacing any listener left on a reused
                    // row by an earlier position.
                    stat_tc_name_tv.setText("" + sc);
                    stat_tc_name_vw.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent();
                            i.setClass(StatisticSlotListActivity.this, StatisticRecordListActivity_V2.class);
                            Map<String, Object> resMap = new HashMap<String, Object>();
                            // Dates are read from the row when the tap happens, not when the row
                            // is bound; a missing value becomes an empty string.
                            String qstart_time = listAdpter.get(position).get("START_TIME") == null ? "" : (String) listAdpter.get(position).get("START_TIME");
                            String qend_time = listAdpter.get(position).get("END_TIME") == null ? "" : (String) listAdpter.get(position).get("END_TIME");

                            // Dashes are stripped before sending, so a value like 1-2-3 becomes
                            // 123.
                            resMap.put("QSTARTDATE", qstart_time.replaceAll("-", ""));
                            resMap.put("QENDDATE", qend_time.replaceAll("-", ""));
                            resMap.put("QDEPTID", qDepId);

                            // An empty QYHZT asks for every record in the period, while the
                            // normal-count cell below sends "900".
                            resMap.put("QYHZT", "");
                            resMap.put("QDATETYPE", "40");//季检
                            resMap.put("sqlType", "proc");
                            resMap.put("sqlKey", "INDEX_SC_PKSV2.XCJL_LIST");
                            i.putExtra("map", (Serializable) resMap);
                            startActivity(i);
                        }
                    });

                    stat_fo_name_tv.setText(zccounts);
                    stat_fo_name_vw.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A zero normal count makes the cell inert, so no detail screen opens
                            // for an empty result.
                            if (!"0".equals(zccounts)) {
                                Intent i = new Intent();
                                i.setClass(StatisticSlotListActivity.this, StatisticRecordListActivity_V2.class);
                                Map<String, Object> resMap = new HashMap<String, Object>();
                                String qstart_time = listAdpter.get(position).get("START_TIME") == null ? "" : (String) listAdpter.get(position).get("START_TIME");
                                String qend_time = listAdpter.get(position).get("END_TIME") == null ? "" : (String) listAdpter.get(position).get("END_TIME");

                                resMap.put("QSTARTDATE", qstart_time.replaceAll("-", ""));
                                resMap.put("QENDDATE", qend_time.replaceAll("-", ""));
                                resMap.put("QDEPTID", qDepId);

                                resMap.put("QYHZT", "900");//正常
                                resMap.put("QDATETYPE", "40");//季检
                                resMap.put("sqlType", "proc");
                                resMap.put("sqlKey", "INDEX_SC_PKSV2.XCJL_LIST");
                                i.putExtra("map", (Serializable) resMap);
                                startActivity(i);
                            }
                        }
                    });
                    // In the own-inspection view, rows with a zero total are hidden together with
                    // their divider; rows with any records stay visible.
                    if (sc == 0) {
                        linear_view.setVisibility(View.GONE);
                        line_vw.setVisibility(View.GONE);
                    } else {
                        linear_view.setVisibility(View.VISIBLE);
                        line_vw.setVisibility(View.VISIBLE);
                    }
                } else {//下属检查的
                    // In the subordinate view the total moves into the fourth cell, the third cell
                    // is removed, and the arrow image is made invisible.
                    stat_tc_name_vw.setVisibility(View.GONE);
                    stat_fo_name_tv.setText("" + sc);
                    // INVISIBLE rather than GONE keeps the image's space, so column widths stay
                    // lined up with rows that show the arrow.
                    stat_fo_name_iv.setVisibility(View.INVISIBLE);
                    // The subordinate branch inverts the visibility rule: only rows whose count is
                    // zero stay visible, and rows with a non-zero count are hidden.
                    if (sc == 0) {
                        linear_view.setVisibility(View.VISIBLE);
                        line_vw.setVisibility(View.VISIBLE);
                    } else {
                        linear_view.setVisibility(View.GONE);
                        line_vw.setVisibility(View.GONE);
                    }
                }

            } else if ("month".equals(StatisticSlotListActivity.this.timeAction)) {//月检
                stat_name_vw.setVisibility(View.VISIBLE);
                stat_sc_name_vw.setVisibility(View.GONE);

                // DATE_VALUE is shown as a whole number: "3.0" is displayed as 3.
                double fcDou = listAdpter.get(position).get("DATE_VALUE") != null ? Double.valueOf(listAdpter.get(position).get("DATE_VALUE").toString()) : 0;
                String fc = "" + (int) (fcDou);

                double scDou = listAdpter.get(position).get("ALL_HANDLE") != null ? Double.valueOf(listAdpter.get(position).get("ALL_HANDLE").toString()).doubleValue() : 0;
                int sc = (int) scDou;
                // Here ZCCOUNTS must be a Double object when present; its int part is shown, so
                // 4.0 is displayed as "4".
                String zccounts = listAdpter.get(position).get("ZCCOUNTS") == null ? "0" : "" + ((Double) listAdpter.get(position).get("ZCCOUNTS")).intValue();

                stat_name_tv.setText(fc);

                if ("0".equals(disType)) {//我检查的
                    stat_tc_name_vw.setVisibility(View.VISIBLE);
                    stat_fo_name_vw.setVisibility(View.VISIBLE);

                    stat_tc_name_tv.setText("" + sc);
                    stat_tc_name_vw.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent();
                            i.setClass(StatisticSlotListActivity.this, StatisticRecordListActivity_V2.class);
                            Map<String, Object> resMap = new HashMap<String, Object>();
                            String qstart_time = listAdpter.get(position).get("START_TIME") == null ? "" : (String) listAdpter.get(position).get("START_TIME");
                            String qend_time = listAdpter.get(position).get("END_TIME") == null ? "" : (String) listAdpter.get(position).get("END_TIME");

                            resMap.put("QSTARTDATE", qstart_time.replaceAll("-", ""));
                            resMap.put("QENDDATE", qend_time.replaceAll("-", ""));
                            resMap.put("QDEPTID", qDepId);

                            resMap.put("QYHZT", "");
                            // Month taps send date type "30", where quarter taps send "40"; the
                            // rest of the query map is built the same way.
                            resMap.put("QDATETYPE", "30");//月检
                            resMap.put("sqlType", "proc");
                            resMap.put("sqlKey", "INDEX_SC_PKSV2.XCJL_LIST");
                            i.putExtra("map", (Serializable) resMap);
                            startActivity(i);
                        }
                    });

                    stat_fo_name_tv.setText(zccounts);
                    stat_fo_name_vw.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!"0".equals(zccounts)) {
                                Intent i = new Intent();
                                i.setClass(StatisticSlotListActivity.this, StatisticRecordListActivity_V2.class);
                                Map<String, Object> resMap = new HashMap<String, Object>();
                                String qstart_time = listAdpter.get(position).get("START_TIME") == null ? "" : (String) listAdpter.get(position).get("START_TIME");
                                String qend_time = listAdpter.get(position).get("END_TIME") == null ? "" : (String) listAdpter.get(position).get("END_TIME");

                                resMap.put("QSTARTDATE", qstart_time.replaceAll("-", ""));
                                resMap.put("QENDDATE", qend_time.replaceAll("-", ""));
                                resMap.put("QDEPTID", qDepId);

                                resMap.put("QYHZT", "900");//正常
                                resMap.put("QDATETYPE", "30");//月检
                                resMap.put("sqlType", "proc");
                                resMap.put("sqlKey", "INDEX_SC_PKSV2.XCJL_LIST");
                                i.putExtra("map", (Serializable) resMap);
                                startActivity(i);
                            }
                        }
                    });

                    // Same visibility rule as the quarter branch: in the own-inspection view,
                    // zero-total rows are hidden.
                    if (sc == 0) {
                        linear_view.setVisibility(View.GONE);
                        line_vw.setVisibility(View.GONE);
                    } else {
                        linear_view.setVisibility(View.VISIBLE);
                        line_vw.setVisibility(View.VISIBLE);
                    }

                } else {//下属检查的
                    stat_tc_name_vw.setVisibility(View.GONE);
                    stat_fo_name_tv.setText("" + sc);
                    stat_fo_name_iv.setVisibility(View.INVISIBLE);
                    if (sc == 0) {
                        linear_view.setVisibility(View.VISIBLE);
                        line_vw.setVisibility(View.VISIBLE);
                    } else {
                        linear_view.setVisibility(View.GONE);
                        line_vw.setVisibility(View.GONE);
                    }
                }

            } else if ("week".equals(StatisticSlotListActivity.this.timeAction)) {//周检
                // This branch only sets text. Week mode in onCreate hides this list and binds
                // MyAdapterSc, so this path shows no click targets.
                stat_sc_name_vw.setVisibility(View.GONE);

                double fcDou = listAdpter.get(position).get("DATE_VALUE") != null ? Double.valueOf(listAdpter.get(position).get("DATE_VALUE").toString()) : 0;
                String fc = "" + (int) (fcDou);

                double scDou = listAdpter.get(position).get("ALL_HANDLE") != null ? Double.valueOf(listAdpter.get(position).get("ALL_HANDLE").toString()).doubleValue() : 0;
                String sc = "" + (int) scDou;

                stat_name_tv.setText(fc);
                stat_tc_name_tv.setText(sc);

            } else if ("overtime".equals(StatisticSlotListActivity.this.timeAction)) {//超时
                // Overtime rows show only the month and the overtime count, so the second and
                // fourth cells are hidden.
                stat_sc_name_vw.setVisibility(View.GONE);
                stat_fo_name_vw.setVisibility(View.GONE);

                // MONTH_YEAR is parsed as double and truncated to an int for display, the same way
                // as DATE_VALUE.
                double fcDou = listAdpter.get(position).get("MONTH_YEAR") != null ? Double.valueOf(listAdpter.get(position).get("MONTH_YEAR").toString()) : 0;
                String fc = "" + (int) (fcDou);
                double scDou = listAdpter.get(position).get("MONTH_COUN") != null ? Double.valueOf(listAdpter.get(position).get("MONTH_COUN").toString()).doubleValue() : 0;
                int sc = (int) scDou;
                stat_name_tv.setText(fc);
                stat_tc_name_tv.setText("" + sc);
            }
            // When timeAction matches no branch, the row is returned with only its background set.
            return convertView;
        }
    }

    /**
     * Draws one week group per listAdpter entry: a parent name and a nested list of that group's
     * weekly rows.
     */
    class MyAdapterSc extends BaseAdapter {
        Context ctx;

        public MyAdapterSc(Context ctx) {
            this.ctx = ctx;
        }

        @Override
        public int getCount() {
            return listAdpter.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(ctx);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.statistic_time_list_item_dym, null);
            }
            // The nested list gets zero width with a layout weight, so it fills a share of the
            // row: weight 2 when disType is "1", since that view hides a column, otherwise weight
            // 3.
            LayoutParams lp;
            if ("1".equals(disType)) {
                lp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2.0f);
            } else {
                lp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 3.0f);
            }

            TextView duan_item1 = (TextView) AdapterUtil.get(convertView, R.id.duan_item1);
            MyListViewForScorllView listview1 = (MyListViewForScorllView) AdapterUtil.get(convertView, R.id.listview1);
            // Set on every bind, because a reused row may have been sized for the other disType
            // value.
            listview1.setLayoutParams(lp);

            String str = "";
            // A missing PARENT_NAME shows as an empty label; the empty initial value is always
            // overwritten on the next step.
            str = listAdpter.get(position).get("PARENT_NAME") != null ? listAdpter.get(position).get("PARENT_NAME").toString() : "";

            duan_item1.setText(str);

            // Each group row must carry an INNER_LIST; a null list reaches MyAdapterTc and throws
            // there in getCount. A new nested adapter is built on every bind.
            List<Map<String, Object>> innerList = (List<Map<String, Object>>) listAdpter.get(position).get("INNER_LIST");
            StatisticSlotListActivity.MyAdapterTc myAdapterTc = new StatisticSlotListActivity.MyAdapterTc(ctx, innerList);
            listview1.setAdapter(myAdapterTc);

            return convertView;
        }
    }

    /**
     * Draws the weekly rows inside one group. It holds the group's list as given and reads the
     * activity's timeAction, disType and qDepId for display and navigation.
     */
    class MyAdapterTc extends BaseAdapter {
        Context ctx;
        List<Map<String, Object>> listMap;

        public MyAdapterTc(Context ctx, List<Map<String, Object>> listMap) {
            this.ctx = ctx;
            this.listMap = listMap;
        }

        @Override
        public int getCount() {
            // Size of the list passed in; a null list throws here.
            return listMap.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(ctx);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.statistic_time_list_item_dymsub, null);
            }
            TextView duan_item1 = (TextView) AdapterUtil.get(convertView, R.id.duan_item1);
            TextView duan_item3 = (TextView) AdapterUtil.get(convertView, R.id.duan_item3);
            TextView duan_item4 = (TextView) AdapterUtil.get(convertView, R.id.duan_item4);
            ImageView stat_fo_name_iv = (ImageView) AdapterUtil.get(convertView, R.id.stat_fo_name_iv);
            View line3 = AdapterUtil.get(convertView, com.qmuiteam.qmui.R.id.line3);
            RelativeLayout bottom = (RelativeLayout) AdapterUtil.get(convertView, com.qmuiteam.qmui.R.id.bottom);

            RelativeLayout stat_fo_name_vw = (RelativeLayout) AdapterUtil.get(convertView, R.id.stat_fo_name_vw);
            RelativeLayout stat_fi_name_vw = (RelativeLayout) AdapterUtil.get(convertView, R.id.stat_fi_name_vw);

            // Week number, total and normal count are parsed as double and truncated for display;
            // a missing week number or total shows as 0.
            double fcDou = listMap.get(position).get("DATE_VALUE") != null ? Double.valueOf(listMap.get(position).get("DATE_VALUE").toString()) : 0;
            String fc = "" + (int) (fcDou);

            double scDou = listMap.get(position).get("ALL_HANDLE") != null ? Double.valueOf(listMap.get(position).get("ALL_HANDLE").toString()).doubleValue() : 0;
            // Kept final because the click listeners below read these values later.
            final String sc = "" + (int) scDou;
            // ZCCOUNTS must be a Double object when present; a missing value shows as "0".
            final String zccounts = listMap.get(position).get("ZCCOUNTS") == null ? "0" : "" + ((Double) listMap.get(position).get("ZCCOUNTS")).intValue();

            duan_item1.setText(fc);
            duan_item3.setText(sc);
            // Tapping the total cell opens all records for that week's date range, but only when
            // the total is not "0".
            stat_fo_name_vw.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!"0".equals(sc)) {
                        Intent i = new Intent();
                        i.setClass(StatisticSlotListActivity.this, StatisticRecordListActivity_V2.class);
                        Map<String, Object> resMap = new HashMap<>();
                        String qstart_time = listMap.get(position).get("START_TIME") == null ? "" : (String) listMap.get(position).get("START_TIME");
                        String qend_time = listMap.get(position).get("END_TIME") == null ? "" : (String) listMap.get(position).get("END_TIME");

                        resMap.put("QSTARTDATE", qstart_time.replaceAll("-", ""));
                        resMap.put("QENDDATE", qend_time.replaceAll("-", ""));
                        resMap.put("QDEPTID", qDepId);

                        resMap.put("QYHZT", "");
                        // Picks the date type from the mode. MyAdapterTc is only created by
                        // MyAdapterSc, which only week mode binds, so in practice this sends "20".
                        if ("quarter".equals(timeAction)) {
                            resMap.put("QDATETYPE", "40");//季检
                        } else if ("month".equals(timeAction)) {
                            resMap.put("QDATETYPE", "30");//月检
                        } else if ("week".equals(timeAction)) {
                            resMap.put("QDATETYPE", "20");//周检
                        } else {
                            resMap.put("QDATETYPE", "");
                        }
                        resMap.put("sqlType", "proc");
                        resMap.put("sqlKey", "INDEX_SC_PKSV2.XCJL_LIST");
                        i.putExtra("map", (Serializable) resMap);
                        startActivity(i);
                    }
                }
            });
            duan_item4.setText(zccounts);
            // Tapping the normal-count cell sends the same query with QYHZT "900", and only when
            // the normal count is not "0".
            stat_fi_name_vw.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!"0".equals(zccounts)) {
                        Intent i = new Intent();
                        i.setClass(StatisticSlotListActivity.this, StatisticRecordListActivity_V2.class);
                        Map<String, Object> resMap = new HashMap<>();
                        String qstart_time = listMap.get(position).get("START_TIME") == null ? "" : (String) listMap.get(position).get("START_TIME");
                        String qend_time = listMap.get(position).get("END_TIME") == null ? "" : (String) listMap.get(position).get("END_TIME");

                        resMap.put("QSTARTDATE", qstart_time.replaceAll("-", ""));
                        resMap.put("QENDDATE", qend_time.replaceAll("-", ""));
                        resMap.put("QDEPTID", qDepId);

                        resMap.put("QYHZT", "900");//正常
                        if ("quarter".equals(timeAction)) {
                            resMap.put("QDATETYPE", "40");//季检
                        } else if ("month".equals(timeAction)) {
                            resMap.put("QDATETYPE", "30");//月检
                        } else if ("week".equals(timeAction)) {
                            resMap.put("QDATETYPE", "20");//周检
                        } else {
                            resMap.put("QDATETYPE", "");
                        }
                        resMap.put("sqlType", "proc");
                        resMap.put("sqlKey", "INDEX_SC_PKSV2.XCJL_LIST");
                        i.putExtra("map", (Serializable) resMap);
                        startActivity(i);
                    }
                }
            });
            // In the subordinate view the normal-count cell and the arrow are removed, and the
            // total is shown in a different color.
            if ("1".equals(disType)) {
                stat_fi_name_vw.setVisibility(View.GONE);
                duan_item3.setTextColor(ctx.getResources().getColor(R.color.stat_sc));
                stat_fo_name_iv.setVisibility(View.GONE);
            } else {
                stat_fi_name_vw.setVisibility(View.VISIBLE);
                duan_item3.setTextColor(ctx.getResources().getColor(R.color.stat_fc));
                stat_fo_name_iv.setVisibility(View.VISIBLE);
                // Setting a listener, even an empty one, makes the view clickable, so taps on it
                // are consumed there and do nothing.
                bottom.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

            }

            // The divider is hidden under the last weekly row of each group; for example, with
            // three rows only positions 0 and 1 show it.
            if (position == listMap.size() - 1) {
                line3.setVisibility(View.GONE);
            } else {
                line3.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Shows a short toast centered on the screen instead of at the default bottom position.
     */
    private void showToastNow(String content) {
        Toast tst = Toast.makeText(StatisticSlotListActivity.this, content, Toast.LENGTH_SHORT);
        tst.setGravity(Gravity.CENTER, 0, 0);
        tst.show();
    }
}
