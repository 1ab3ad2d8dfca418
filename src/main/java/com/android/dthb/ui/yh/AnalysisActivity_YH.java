/*
 * Shows two department ranking lists for a chosen period and ranking kind, fetched from a remote
 * procedure and regrouped into parent-then-child rows. Startup reads the ranking kind from the
 * launching intent. getDate then either uses the period table cached in DatabaseHelper or fetches
 * it first and runs again once the reply is stored. Picking a tab, year, quarter or month updates
 * the shared fields type, year_id, quater_id, month_id and dateId, then calls getAnalysis with the
 * narrowest chosen period. Replies reach the handler, which closes the progress dialog and passes
 * good data to println to fill both lists. The three period popups dim the window while open and
 * bind the period list held when they are built.
 */
package com.android.dthb.ui.yh;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dthb.ui.yh.adapter.AnalysisAdapter;
import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.PubDataList;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.DateStr;
import com.lorroza.cus.client.pub.util.ImageLoader;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计分析
 */
public class AnalysisActivity_YH extends Activity implements
        RadioGroup.OnCheckedChangeListener {

    /**
     * Title bar container; the title text and back button are looked up inside it rather than in
     * the whole layout.
     */
    private View mMidview;

    private TextView title_tv;

    private Button back;

    /**
     * Period ID last passed to getAnalysis: the month, quarter or year ID, whichever is the
     * narrowest one chosen. Tab switches reuse it to reload the same period.
     */
    private String dateId;

    private DatabaseHelper dbhelper;

    private MyListViewForScorllView list, list1;

    /**
     * Rows for list: a header row, then each parent department followed by its children.
     * getAnalysis clears it at the start of every load, and println appends to it and wraps it in
     * a new adapter.
     */
    private List<Map<String, Object>> mapdata = new ArrayList<Map<String, Object>>();
    /**
     * Same row layout for the second list, filled from the YHPCRJLIST part of the reply.
     */
    private List<Map<String, Object>> mapdata_rj = new ArrayList<Map<String, Object>>();

    private AnalysisAdapter adapter;

    private AnalysisAdapter adapter1;

    private RadioGroup radiogroup;

    private LinearLayout linear_year, linear_quater, linear_month;

    /**
     * Progress dialog of the latest request; the handler dismisses it when the ranking reply
     * arrives.
     */
    private CustomProgressDialog Dialog = null;

    /**
     * Screen size captured in onCreate; each period popup is one third of this width.
     */
    private int widthPixels;

    private int heigthPixels;

    private TextView first_text, second_text;

    private RadioButton tab_left, tab_middle, tab_right;

    private TextView month_text, quater_text, year_text;

    /**
     * Ranking kind 1, 2 or 3. It picks the procedure getAnalysis calls and the tab getDate checks,
     * and is 1 when the intent carries no "type" extra.
     */
    private int type = 1;
    /**
     * Header blocks of the two lists; println hides each one when its part of the reply is empty,
     * and shows a toast when both are hidden.
     */
    private LinearLayout yhpczl_title;
    private LinearLayout yhpcrj_title;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Screen metrics are read before any popup is built, because the popup constructors size
        // themselves from widthPixels.
        DisplayMetrics displaysMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
        widthPixels = displaysMetrics.widthPixels;
        heigthPixels = displaysMetrics.heightPixels;

        setContentView(R.layout.analysis_new);

        mMidview = findViewById(R.id.title_view);
        title_tv = (TextView) mMidview.findViewById(R.id.title_text);
        back = (Button) mMidview.findViewById(R.id.btn_back);
        title_tv.setText("统计分析");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Local store of the period table; getDate and the popups query it for years, quarters and
        // months.
        dbhelper = new DatabaseHelper(this);

        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        // The activity is the listener, so checking a tab in code, as getDate does, also starts a
        // load through onCheckedChanged.
        radiogroup.setOnCheckedChangeListener(this);

        linear_year = (LinearLayout) findViewById(R.id.linear_year);
        linear_quater = (LinearLayout) findViewById(R.id.linear_quater);
        linear_month = (LinearLayout) findViewById(R.id.linear_month);
        yhpczl_title = findViewById(R.id.yhpczl_title);
        yhpcrj_title = findViewById(R.id.yhpcrj_title);


        first_text = (TextView) findViewById(R.id.first_text);
        second_text = (TextView) findViewById(R.id.second_text);

        tab_left = (RadioButton) findViewById(R.id.tab_left);
        tab_middle = (RadioButton) findViewById(R.id.tab_middle);
        tab_right = (RadioButton) findViewById(R.id.tab_right);

        // Each tap builds a new popup, so it binds whichever period list the field holds at that
        // moment, and with a fresh instance showPopupWindow takes its show branch.
        linear_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalysisActivity_YH.Year_Popwindow year_popwindow;
                year_popwindow = new Year_Popwindow();
                year_popwindow.showPopupWindow(linear_year);
                // The window drops to half opacity while the popup is up; poponDismissListener
                // restores full opacity on any dismissal, whether from an outside touch or an item
                // pick.
                backgroundAlpha(0.5f);
                year_popwindow
                        .setOnDismissListener(new poponDismissListener());
            }
        });

        linear_quater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalysisActivity_YH.Quater_Popwindow quater_popwindow;
                quater_popwindow = new Quater_Popwindow();
                quater_popwindow.showPopupWindow(linear_quater);
                backgroundAlpha(0.5f);
                quater_popwindow
                        .setOnDismissListener(new poponDismissListener());
            }
        });

        linear_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalysisActivity_YH.Month_Popwindow month_popwindow;
                month_popwindow = new Month_Popwindow();
                month_popwindow.showPopupWindow(linear_month);
                backgroundAlpha(0.5f);
                month_popwindow.setOnDismissListener(new poponDismissListener());
            }
        });

        list = (MyListViewForScorllView) findViewById(R.id.listview);
        list1 = (MyListViewForScorllView) findViewById(R.id.listview1);

        year_text = (TextView) findViewById(R.id.year);
        month_text = (TextView) findViewById(R.id.month);
        quater_text = (TextView) findViewById(R.id.quater);

        // type must be set before getDate, which checks the matching tab. getDate runs last
        // because it writes to year_text and the tabs found above.
        type = getIntent().getIntExtra("type", 1);
        getDate();

    }

    /**
     * Starts an asynchronous ranking request for one period ID and the current type. Both lists
     * are emptied and their old adapters notified first, so stale rows vanish while the request
     * runs. The reply returns as message 0 to handler, and the non-cancelable dialog keeps the
     * screen blocked until handler dismisses it.
     */
    private void getAnalysis(String dateId) {

        mapdata.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        mapdata_rj.clear();
        if (adapter1 != null) {
            adapter1.notifyDataSetChanged();
        }
        Dialog = CustomProgressDialog.createDialog(AnalysisActivity_YH.this);
        Dialog.setCancelable(false);
        Dialog.show();
        // The three branches send the same parameters and differ only in sqlKey, which names the
        // procedure for the ranking kind.
        if (type == 1) {
            Map<String, Object> resMap = new HashMap<String, Object>();
            resMap.put("QDATEID", dateId);
            resMap.put("sqlType", "proc");

            resMap.put("sqlKey", "Android_SATISTIC_CLIENT.QUERY_SJFX_LIST");

            new PubCommonServiceImpl().loadData(resMap, handler, 0);
        } else if (type == 2) {
            Map<String, Object> resMap = new HashMap<String, Object>();
            resMap.put("QDATEID", dateId);
            resMap.put("sqlType", "proc");

            resMap.put("sqlKey", "Android_SATISTIC_CLIENT.QUERY_SJFX_LIST2");

            new PubCommonServiceImpl().loadData(resMap, handler, 0);
        } else if (type == 3) {
            Map<String, Object> resMap = new HashMap<String, Object>();
            resMap.put("QDATEID", dateId);
            resMap.put("sqlType", "proc");

            resMap.put("sqlKey", "Android_SATISTIC_CLIENT.QUERY_SJFX_LIST3");

            new PubCommonServiceImpl().loadData(resMap, handler, 0);
        }

    }

    /**
     * Turns a ranking reply into display rows for both lists. Each list gets a synthetic header
     * row (DEPT_TYPE "00", show "1") at index 0, then every DEPT_TYPE "30" row, each followed by
     * the "20" rows whose PARENT_ID equals its ID. Rows with any other DEPT_TYPE are left out, as
     * are "20" rows whose parent is not a "30" row of the same reply. The "pm" and "show" keys are
     * written into the reply's own maps.
     */
    private void println(PubData data) {

        // Either part may be absent; a missing key yields null, which is handled like an empty
        // list below.
        List<Map<String, Object>> tmpdata = (List<Map<String, Object>>) data
                .getData().get("YHPCZLLIST");
        List<Map<String, Object>> tmpdata1 = (List<Map<String, Object>>) data
                .getData().get("YHPCRJLIST");

        if (tmpdata != null && !tmpdata.isEmpty()) {
            yhpczl_title.setVisibility(View.VISIBLE);
            List<Map<String, Object>> tmpdata_item1 = new ArrayList<Map<String, Object>>();
            List<Map<String, Object>> tmpdata_item2 = new ArrayList<Map<String, Object>>();

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("DEPT_TYPE", "00");
            map.put("show", "1");

            mapdata.add(map);

            for (int i = 0; i < tmpdata.size(); i++) {
                // A "30" row's pm is its 1-based place among "30" rows in reply order, so the
                // first gets 1 and the third gets 3.
                if ("30".equals(tmpdata.get(i).get("DEPT_TYPE"))) {
                    tmpdata.get(i).put("pm", tmpdata_item1.size() + 1);
                    tmpdata.get(i).put("show", "0");
                    tmpdata_item1.add(tmpdata.get(i));
                } else if ("20".equals(tmpdata.get(i).get("DEPT_TYPE"))) {

                    // A "20" row's pm counts the earlier "20" rows with the same PARENT_ID, so it
                    // is 0-based within its parent. Example: A and B under P, then C under Q, get
                    // 0, 1 and 0; A takes this empty-list branch.
                    if (tmpdata_item2.size() == 0) {

                        tmpdata.get(i).put("pm", 0);
                    } else {
                        // From the second "20" row on, PARENT_ID must be present, because equals
                        // is called on it.
                        String tmp_id = (String) tmpdata.get(i).get("PARENT_ID");
                        int num = 0;
                        for (int j = 0; j < tmpdata_item2.size(); j++) {
                            String tmp_parent_id = (String) tmpdata_item2.get(j).get("PARENT_ID");
                            if (tmp_id.equals(tmp_parent_id)) {
                                num++;
                            }
                        }
                        tmpdata.get(i).put("pm", num);
                    }

                    tmpdata.get(i).put("show", "0");
                    tmpdata_item2.add(tmpdata.get(i));
                }
            }

            System.out.println("tmpdata_item1===" + tmpdata_item1.size());
            System.out.println("tmpdata_item2===" + tmpdata_item2.size());

            // The parent is added once, before its children. Its children follow in their input
            // order.
            for (int j = 0; j < tmpdata_item1.size(); j++) {
                mapdata.add(tmpdata_item1.get(j));
                for (int k = 0; k < tmpdata_item2.size(); k++) {
                    // Every "30" row needs an ID, because equals is called on it for each child
                    // candidate.
                    if (tmpdata_item1.get(j).get("ID").equals(tmpdata_item2.get(k).get("PARENT_ID"))) {
                        mapdata.add(tmpdata_item2.get(k));
                    }
                }
            }

            System.out.println("mapdata===" + mapdata.size());

            System.out.println("uuuuuuuuuuuu");
            // A new adapter is built on each load over the refilled list; "001" and type are
            // passed through as given.
            adapter = new AnalysisAdapter(AnalysisActivity_YH.this, mapdata, "001", type);
            list.setAdapter(adapter);
        } else {
            yhpczl_title.setVisibility(View.GONE);
        }

        // Same grouping for the second list; the first "20" row again gets pm 0, and later ones
        // count their earlier siblings.
        if (tmpdata1 != null && !tmpdata1.isEmpty()) {
            yhpcrj_title.setVisibility(View.VISIBLE);
            List<Map<String, Object>> tmpdata_item1 = new ArrayList<Map<String, Object>>();
            List<Map<String, Object>> tmpdata_item2 = new ArrayList<Map<String, Object>>();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("DEPT_TYPE", "00");
            map.put("show", "1");

            mapdata_rj.add(map);

            for (int i = 0; i < tmpdata1.size(); i++) {
                if ("30".equals(tmpdata1.get(i).get("DEPT_TYPE"))) {
                    tmpdata1.get(i).put("pm", tmpdata_item1.size() + 1);
                    tmpdata1.get(i).put("show", "0");
                    tmpdata_item1.add(tmpdata1.get(i));
                } else if ("20".equals(tmpdata1.get(i).get("DEPT_TYPE"))) {
                    String tmp_id = (String) tmpdata1.get(i).get("PARENT_ID");
                    int num = 0;

                    if (tmpdata_item2.size() == 0) {

                        tmpdata1.get(i).put("pm", num);
                    } else {
                        for (int j = 0; j < tmpdata_item2.size(); j++) {
                            String tmp_parent_id = (String) tmpdata_item2.get(j).get("PARENT_ID");
                            if (tmp_id.equals(tmp_parent_id)) {
                                num++;
                            }
                        }
                        tmpdata1.get(i).put("pm", num);
                    }

                    tmpdata1.get(i).put("show", "0");
                    tmpdata_item2.add(tmpdata1.get(i));
                }
            }
            for (int j = 0; j < tmpdata_item1.size(); j++) {
                mapdata_rj.add(tmpdata_item1.get(j));
                for (int k = 0; k < tmpdata_item2.size(); k++) {
                    if (tmpdata_item1.get(j).get("ID").equals(tmpdata_item2.get(k).get("PARENT_ID"))) {
                        mapdata_rj.add(tmpdata_item2.get(k));
                    }
                }
            }

            adapter1 = new AnalysisAdapter(AnalysisActivity_YH.this, mapdata_rj, "002", type);
            list1.setAdapter(adapter1);
        } else {
            yhpcrj_title.setVisibility(View.GONE);
        }

        // Both hidden means neither part had rows. A failed or empty reply never reaches here;
        // handler shows the same toast for it.
        if(yhpcrj_title.getVisibility() == View.GONE&&yhpczl_title.getVisibility() == View.GONE){
            Toast.makeText(AnalysisActivity_YH.this, "当前条件下没有排名~", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * type is set before getAnalysis because getAnalysis reads it to pick the procedure; the same
     * dateId is then reloaded. Only the first tab shows a caption for the second list, and the
     * other two hide second_text.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.tab_left:
                type = 1;
                getAnalysis(dateId);
                first_text.setText("隐患排查总量排名");
                second_text.setText("隐患排查人均排名");
                second_text.setVisibility(View.VISIBLE);
                break;
            case R.id.tab_middle:
                type = 2;
                getAnalysis(dateId);
                first_text.setText("隐患处理率排名");
                second_text.setVisibility(View.GONE);
                break;
            case R.id.tab_right:
                type = 3;
                getAnalysis(dateId);
                first_text.setText("隐患图片率排名");
                second_text.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private int[] colors_total = new int[]{-10562100, -553544, -144028,
            -217756, -899743, -1672073, -5565893, -15553774, -15545019,
            -5565934, -5499067, -56507, -39647, -5588020, -4478260, -3364165,
            -3359830, -15658735, -14540254, -13421773, -12303292};

    /**
     * 设置窗口透明等级
     */
    public void backgroundAlpha(float bgAlpha) {

        // Alpha applies to the whole activity window: 0.5f while a popup is open, 1f after it
        // closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * One instance per popup, attached right after the popup is shown.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * Period entries from DatabaseHelper, read by DATE_NAME and ID; year entries also supply
     * DATE_VALUE, START_DATE and END_DATE. These fields are replaced whole, never changed in
     * place, so a popup built earlier keeps the list it bound.
     */
    private List<Map<String, Object>> year_list = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> month_list = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> quater_list = new ArrayList<Map<String, Object>>();

    /**
     * IDs of the chosen year, quarter and month. null means that level is unchosen and its label
     * shows 季度排名 or 月度排名; dateId follows the narrowest non-null one.
     */
    private String year_id;
    private String quater_id;
    private String month_id;

    /**
     * Date range of the chosen year, copied from START_DATE and END_DATE, or "" when absent.
     */
    private String start_time;
    private String end_time;

    /**
     * Drop-down over month_list. A pick either clears the month (the 月度排名 entry) or selects a
     * month and reloads; in every case the popup then dismisses itself.
     */
    class Month_Popwindow extends PopupWindow {

        private View contentView;

        private ListView listview;

        public Month_Popwindow() {

            LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            contentView = inflater.inflate(R.layout.date_popwindow, null);

            setContentView(contentView);

            // Width is one third of the screen width read in onCreate, and the height wraps the
            // list.
            setWidth(widthPixels / 3);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setFocusable(true);
            setOutsideTouchable(true);

            update();

            // Transparent background; together with focusable and outside-touchable it lets a
            // touch outside the popup dismiss it.
            ColorDrawable dw = new ColorDrawable(0x0000000);

            setBackgroundDrawable(dw);

            listview = (ListView) contentView.findViewById(R.id.listview);
            // Binds the list held in month_list when this popup is built and shows each entry's
            // DATE_NAME.
            SimpleAdapter adapter = new SimpleAdapter(
                    AnalysisActivity_YH.this, month_list,
                    R.layout.date_popwindow_item, new String[]{"DATE_NAME"},
                    new int[]{R.id.it_name});
            listview.setAdapter(adapter);

            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    String name = month_list.get(i).get("DATE_NAME") == null ? ""
                            : (String) month_list.get(i).get("DATE_NAME");
                    String tmp_id = month_list.get(i).get("ID") == null ? ""
                            : (String) month_list.get(i)
                            .get("ID");
                    // Clearing the month reloads only when the entry's ID differs from month_id.
                    // dateId falls back to quater_id when a quarter is chosen, otherwise to
                    // year_id.
                    if ("月度排名".equals(name) && !tmp_id.equals(month_id)) {
                        month_text.setText(name);
                        month_id = null;
                        if (quater_id == null) {
                            dateId = year_id;
                        } else {
                            dateId = quater_id;
                        }
                        getAnalysis(dateId);
                    } else if (!"月度排名".equals(name) && !name.equals(month_text.getText().toString())) {
                        // Picking the month already shown in month_text does nothing except
                        // dismiss.
                        month_text.setText(name);
                        month_id = month_list.get(i).get("ID") == null ? ""
                                : (String) month_list.get(i)
                                .get("ID");
                        // With no quarter chosen, only the quarter label is filled in from the
                        // month name, and quater_id stays null. Example: "5月" is found in
                        // "4月5月6月", so the label becomes 第二季度.
                        if (quater_id == null) {
                            // first match wins, so "1月"/"2月" are not taken for "11月"/"12月"
                            if ("1月2月3月".indexOf(name) > -1) {
                                quater_text.setText("第一季度");
                            } else if ("4月5月6月".indexOf(name) > -1) {
                                quater_text.setText("第二季度");
                            } else if ("7月8月9月".indexOf(name) > -1) {
                                quater_text.setText("第三季度");
                            } else if ("10月11月12月".indexOf(name) > -1) {
                                quater_text.setText("第四季度");
                            }
                        }
                        // A month is the narrowest period, so it always becomes dateId.
                        dateId = month_id;
                        getAnalysis(dateId);
                    }
                    dismiss();
                }
            });
        }

        /**
         * Toggle: shows the popup below parent, offset 20 px left and 10 px down, or dismisses it
         * if it is already showing.
         */
        public void showPopupWindow(View parent) {
            if (!this.isShowing()) {
                this.showAsDropDown(parent, -20, 10);
            } else {
                this.dismiss();
            }
        }

    }

    /**
     * Drop-down over quater_list; a pick resets the month level and reloads at quarter or year
     * level.
     */
    class Quater_Popwindow extends PopupWindow {

        private View contentView;

        private ListView listview;

        public Quater_Popwindow() {

            LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            contentView = inflater.inflate(R.layout.date_popwindow, null);

            setContentView(contentView);

            setWidth(widthPixels / 3);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setFocusable(true);
            setOutsideTouchable(true);

            update();

            ColorDrawable dw = new ColorDrawable(0x0000000);

            setBackgroundDrawable(dw);

            listview = (ListView) contentView.findViewById(R.id.listview);
            SimpleAdapter adapter = new SimpleAdapter(
                    AnalysisActivity_YH.this, quater_list,
                    R.layout.date_popwindow_item, new String[]{"DATE_NAME"},
                    new int[]{R.id.it_name});
            listview.setAdapter(adapter);

            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    String name = quater_list.get(position).get("DATE_NAME") == null ? ""
                            : (String) quater_list.get(position)
                            .get("DATE_NAME");
                    String tmp_id = quater_list.get(position).get("ID") == null ? ""
                            : (String) quater_list.get(position)
                            .get("ID");

                    // The 季度排名 entry clears quarter and month, restores month_list to all months
                    // of year_id and reloads the year. It runs only when the entry's ID differs
                    // from quater_id.
                    if ("季度排名".equals(name) && !tmp_id.equals(quater_id)) {

                        quater_text.setText(name);
                        month_id = null;
                        quater_id = null;
                        month_text.setText("月度排名");
                        month_list = dbhelper.get_Child_date_list_analysis(year_id, "M");
                        dateId = year_id;
                        getAnalysis(dateId);
                    } else if (!"季度排名".equals(name) && !name.equals(quater_text.getText().toString())) {
                        // Choosing a quarter narrows month_list to its months, so the next month
                        // popup lists only those. It also clears month_id and the month label, so
                        // dateId becomes the quarter ID.
                        quater_text.setText(name);
                        quater_id = quater_list.get(position).get("ID") == null ? ""
                                : (String) quater_list
                                .get(position).get("ID");
                        month_list = dbhelper.get_Child_date_list_analysis(quater_id, "M");
                        month_id = null;
                        month_text.setText("月度排名");
                        dateId = quater_id;
                        getAnalysis(dateId);
                    }
                    dismiss();
                }
            });
        }

        /**
         * Same toggle as the month popup, offset 0 px sideways and 10 px down.
         */
        public void showPopupWindow(View parent) {
            if (!this.isShowing()) {
                this.showAsDropDown(parent, 0, 10);
            } else {
                this.dismiss();
            }
        }

    }

    /**
     * Drop-down over year_list. Picking a different year either resets the quarter and month
     * choice or carries it over by name; picking the year already shown only dismisses.
     */
    class Year_Popwindow extends PopupWindow {

        private View contentView;

        private ListView listview;

        public Year_Popwindow() {

            LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            contentView = inflater.inflate(R.layout.date_popwindow, null);

            setContentView(contentView);

            setWidth(widthPixels / 3);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setFocusable(true);
            setOutsideTouchable(true);

            update();

            ColorDrawable dw = new ColorDrawable(0x0000000);

            setBackgroundDrawable(dw);

            listview = (ListView) contentView.findViewById(R.id.listview);
            SimpleAdapter adapter = new SimpleAdapter(
                    AnalysisActivity_YH.this, year_list,
                    R.layout.date_popwindow_item, new String[]{"DATE_NAME"},
                    new int[]{R.id.it_name});
            listview.setAdapter(adapter);

            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    String name = year_list.get(position).get("DATE_NAME") == null ? ""
                            : (String) year_list.get(position)
                            .get("DATE_NAME");
                    String value = year_list.get(position).get("DATE_VALUE") == null ? ""
                            : (String) year_list.get(position)
                            .get("DATE_VALUE");
                    // First case: neither a quarter nor a month label is set, so the new year
                    // loads as a whole and both child lists are rebuilt for it.
                    if (!name.equals(year_text.getText().toString())
                            && "月度排名"
                            .equals(month_text.getText().toString())
                            && "季度排名".equals(quater_text.getText()
                            .toString())) {
                        year_text.setText(name);
                        year_id = year_list.get(position).get("ID") == null ? ""
                                : (String) year_list.get(position).get(
                                "ID");
                        start_time = year_list.get(position).get(
                                "START_DATE") == null ? "" : (String) year_list
                                .get(position).get("START_DATE");
                        end_time = year_list.get(position)
                                .get("END_DATE") == null ? ""
                                : (String) year_list.get(position).get(
                                "END_DATE");
                        month_list = dbhelper.get_Child_date_list_analysis(year_id, "M");
                        quater_list = dbhelper.get_Child_date_list_analysis(year_id, "Q");
                        month_id = null;
                        quater_id = null;
                        month_text.setText("月度排名");
                        quater_text.setText("季度排名");
                        dateId = year_id;
                        getAnalysis(dateId);
                    } else if (!name.equals(year_text.getText().toString())
                            && value.equals(DateStr.yyyy())) {
                        // Second case: the picked year's DATE_VALUE equals DateStr.yyyy(). Any
                        // quarter or month choice is dropped, and the year loads as a whole as in
                        // the first case.
                        year_text.setText(name);
                        year_id = year_list.get(position).get("ID") == null ? ""
                                : (String) year_list.get(position).get(
                                "ID");
                        start_time = year_list.get(position).get(
                                "START_DATE") == null ? "" : (String) year_list
                                .get(position).get("START_DATE");
                        end_time = year_list.get(position)
                                .get("END_DATE") == null ? ""
                                : (String) year_list.get(position).get(
                                "END_DATE");
                        month_list = dbhelper.get_Child_date_list_analysis(year_id, "M");
                        quater_list = dbhelper.get_Child_date_list_analysis(year_id, "Q");
                        month_id = null;
                        quater_id = null;
                        month_text.setText("月度排名");
                        quater_text.setText("季度排名");
                        dateId = year_id;
                        getAnalysis(dateId);
                    } else if (!name.equals(year_text.getText().toString())) {

                        // Third case: another year while a quarter or month label is set. The
                        // child lists are rebuilt for the new year, and the period named on the
                        // current labels is looked up in them by DATE_NAME.
                        year_text.setText(name);
                        year_id = year_list.get(position).get("ID") == null ? ""
                                : (String) year_list.get(position).get(
                                "ID");
                        start_time = year_list.get(position).get(
                                "START_DATE") == null ? "" : (String) year_list
                                .get(position).get("START_DATE");
                        end_time = year_list.get(position)
                                .get("END_DATE") == null ? ""
                                : (String) year_list.get(position).get(
                                "END_DATE");
                        System.out.println("start_time>>>>>>>>>>" + start_time);
                        System.out.println("end_time>>>>>>>>>>" + end_time);
                        month_list = dbhelper.get_Child_date_list_analysis(year_id, "M");
                        quater_list = dbhelper.get_Child_date_list_analysis(year_id, "Q");
                        // IDs are cleared before the lookup. If no entry of the new year carries
                        // the label's name, they stay null, no load starts and the labels keep
                        // their text.
                        month_id = null;
                        quater_id = null;
                        // Quarter label set: the quarter is found by name. If a month label is
                        // also set, the month is found by name in the year's full month list and
                        // loaded; otherwise the quarter is loaded.
                        if (!"季度排名".equals(quater_text.getText().toString())) {
                            for (int i = 0; i < quater_list.size(); i++) {
                                String quater_name = quater_list.get(i).get("DATE_NAME") == null ? ""
                                        : (String) quater_list
                                        .get(i).get("DATE_NAME");
                                if (quater_name.equals(quater_text.getText()
                                        .toString())) {
                                    quater_id = quater_list.get(i).get("ID") == null ? ""
                                            : (String) quater_list
                                            .get(i).get("ID");
                                    System.out.println("jjjjjjjjjjjj======"
                                            + quater_id);
                                    if (!"月度排名".equals(month_text.getText()
                                            .toString())) {
                                        for (int j = 0; j < month_list.size(); j++) {
                                            String month_name = month_list
                                                    .get(j).get("DATE_NAME") == null ? ""
                                                    : (String) month_list.get(
                                                    j).get("DATE_NAME");
                                            if (month_name.equals(month_text
                                                    .getText().toString())) {
                                                month_id = month_list.get(j)
                                                        .get("ID") == null ? ""
                                                        : (String) month_list
                                                        .get(j).get("ID");
                                                dateId = month_id;
                                                getAnalysis(dateId);
                                                break;
                                            }
                                        }
                                    } else {
                                        dateId = quater_id;
                                        getAnalysis(dateId);
                                    }
                                    break;
                                }
                            }
                        } else if (!"月度排名".equals(month_text.getText()
                                .toString())) {
                            // Only a month label set: the month is found by name, and the quarter
                            // label is taken from the quarter whose ID equals the month's
                            // PARENT_ID. The month is then loaded, and quater_id stays null.
                            for (int i = 0; i < month_list.size(); i++) {
                                String month_name = month_list.get(i)
                                        .get("DATE_NAME") == null ? ""
                                        : (String) month_list.get(i).get(
                                        "DATE_NAME");
                                if (month_name.equals(month_text.getText()
                                        .toString())) {
                                    month_id = month_list.get(i).get("ID") == null ? ""
                                            : (String) month_list.get(i).get(
                                            "ID");
                                    String parent_id = month_list.get(i).get(
                                            "PARENT_ID") == null ? ""
                                            : (String) month_list.get(i).get(
                                            "PARENT_ID");
                                    for (int j = 0; j < quater_list.size(); j++) {
                                        if (parent_id.equals((String) quater_list
                                                .get(j).get("ID"))) {
                                            quater_text
                                                    .setText((String) quater_list
                                                            .get(j).get(
                                                                    "DATE_NAME"));
                                            break;
                                        }
                                    }
                                    dateId = month_id;
                                    getAnalysis(dateId);
                                    break;
                                }
                            }
                        }

                    }
                    dismiss();
                }
            });
        }

        /**
         * Same toggle, offset 20 px right and 10 px down.
         */
        public void showPopupWindow(View parent) {
            if (!this.isShowing()) {
                this.showAsDropDown(parent, 20, 10);
            } else {
                this.dismiss();
            }
        }

    }

    /**
     * Created while the activity is constructed on the UI thread, so messages are handled there.
     * What 0 is the ranking reply and what 2 the date list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    // The dialog closes before the result is checked, so a failed reply also
                    // unblocks the screen.
                    if (Dialog != null) {
                        Dialog.dismiss();
                    }
                    final PubData data = (PubData) msg.obj;
                    // Success needs a non-null reply with code "00" and a non-empty data map.
                    // Anything else shows the no-ranking toast and leaves both lists empty, as
                    // getAnalysis cleared them.
                    if (data != null && "00".equals(data.getCode())
                            && data.getData() != null && !data.getData().isEmpty()) {
                        println(data);
                    } else {
                        Toast.makeText(AnalysisActivity_YH.this, "当前条件下没有排名~",
                                Toast.LENGTH_SHORT).show();

                    }
                    break;
                case 2:
                    // The date list that getDate asks for when none is stored. Once it is stored,
                    // getDate selects the year and loads the first ranking.
                    PubDataList dates = (PubDataList) msg.obj;
                    if (dates != null && "00".equals(dates.getCode())
                            && dates.getData() != null && !dates.getData().isEmpty()) {
                        // The stored period table is replaced as a whole. After a failed reply
                        // nothing is stored and getDate does not run again, so no ranking loads.
                        dbhelper.delDate();
                        dbhelper.insert_date(dates.getData());
                        getDate();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Row adapter for maps with DATE_NAME, ZC and YH. A "type" of "1" or missing shows the row's
     * bottom part and hides its head; any other value does the reverse.
     */
    class FormAdapter extends BaseAdapter {

        private Context context;

        private ImageLoader imageloader;

        private List<Map<String, Object>> record_list;

        public FormAdapter(Context context, List<Map<String, Object>> data) {

            this.context = context;

            this.record_list = data;

        }

        @Override
        public int getCount() {
            return record_list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Holder of the row being bound; getView reassigns it on every call, so it carries state
         * only within one call.
         */
        ViewHodler_SearchResult holder = null;

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup arg2) {

            LayoutInflater inflater = LayoutInflater.from(context);

            // New rows keep their views in a holder stored as the tag, so recycled rows skip
            // findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.analysis_item1, null);
                holder = new ViewHodler_SearchResult();

                holder.duan_item3 = (TextView) convertView.findViewById(R.id.duan_item3);

                holder.duan_item2 = (TextView) convertView.findViewById(R.id.duan_item2);

                holder.duan_item1 = (TextView) convertView.findViewById(R.id.duan_item1);
                holder.head = (LinearLayout) convertView.findViewById(R.id.head);

                holder.bottom = (RelativeLayout) convertView.findViewById(R.id.bottom);

                convertView.setTag(holder);
            } else {
                holder = (ViewHodler_SearchResult) convertView.getTag();
            }
            String DATE_NAME = record_list.get(position).get("DATE_NAME") == null ? ""
                    : (String) record_list.get(position).get("DATE_NAME");

            // ZC and YH must be Double when present. The value is truncated toward zero, so 12.9
            // shows as "12", and a missing value shows "0".
            String ZC = record_list.get(position).get("ZC") == null ? "0"
                    : ((int) ((double) ((Double) record_list.get(position).get("ZC"))) + "");

            String YH = record_list.get(position).get("YH") == null ? "0"
                    : ((int) ((double) ((Double) record_list.get(position).get("YH"))) + "");
            String type = record_list.get(position).get("type") == null ? "1" : (String) record_list.get(position).get("type");
            if ("1".equals(type)) {
                holder.head.setVisibility(View.GONE);
                holder.bottom.setVisibility(View.VISIBLE);

            } else {

                holder.head.setVisibility(View.VISIBLE);
                holder.bottom.setVisibility(View.GONE);

            }

            holder.duan_item1.setText(DATE_NAME);
            holder.duan_item3.setText(ZC);
            holder.duan_item2.setText(YH);

            return convertView;
        }

        private class ViewHodler_SearchResult {
            private TextView duan_item1, duan_item2, duan_item3;

            LinearLayout head;

            RelativeLayout bottom;
        }
    }

    /**
     * Same row pattern as FormAdapter for maps with name and value, using one count column.
     */
    class Form1Adapter extends BaseAdapter {

        private Context context;

        private List<Map<String, Object>> record_list;

        public Form1Adapter(Context context, List<Map<String, Object>> data) {

            this.context = context;

            this.record_list = data;

        }

        @Override
        public int getCount() {
            return record_list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        ViewHodler_SearchResult holder = null;

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup arg2) {

            LayoutInflater inflater = LayoutInflater.from(context);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.analysis_item2, null);
                holder = new ViewHodler_SearchResult();

                holder.duan_item3 = (TextView) convertView
                        .findViewById(R.id.duan_item3);
                holder.duan_item1 = (TextView) convertView
                        .findViewById(R.id.duan_item1);
                holder.head = (LinearLayout) convertView
                        .findViewById(R.id.head);

                holder.bottom = (RelativeLayout) convertView
                        .findViewById(R.id.bottom);

                convertView.setTag(holder);
            } else {
                holder = (ViewHodler_SearchResult) convertView.getTag();
            }
            String DATE_NAME = record_list.get(position).get("name") == null ? ""
                    : (String) record_list.get(position).get("name");

            // value must be a Double when present; 7.0 shows as "7".
            String ZC = record_list.get(position).get("value") == null ? "0"
                    : ((int) ((double) ((Double) record_list.get(position)
                    .get("value"))) + "");

            String type = record_list.get(position).get("type") == null ? "1"
                    : (String) record_list.get(position).get("type");
            if ("1".equals(type)) {
                holder.head.setVisibility(View.GONE);
                holder.bottom.setVisibility(View.VISIBLE);

            } else {

                holder.head.setVisibility(View.VISIBLE);
                holder.bottom.setVisibility(View.GONE);

            }

            holder.duan_item1.setText(DATE_NAME);
            holder.duan_item3.setText(ZC);

            return convertView;
        }

        private class ViewHodler_SearchResult {
            private TextView duan_item1, duan_item3;

            LinearLayout head;

            RelativeLayout bottom;
        }
    }

    /**
     * Same row pattern for maps keyed ATTR_VALUE_NAME and DANGER_NUM; it also writes a fixed
     * caption into the title view.
     */
    class FormXAdapter extends BaseAdapter {

        private Context context;

        private List<Map<String, Object>> record_list;

        public FormXAdapter(Context context, List<Map<String, Object>> data) {

            this.context = context;

            this.record_list = data;

        }

        @Override
        public int getCount() {
            return record_list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        ViewHodler_SearchResult holder = null;

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup arg2) {

            LayoutInflater inflater = LayoutInflater.from(context);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.analysis_item2, null);
                holder = new ViewHodler_SearchResult();

                holder.duan_item3 = (TextView) convertView
                        .findViewById(R.id.duan_item3);
                holder.duan_item1 = (TextView) convertView
                        .findViewById(R.id.duan_item1);

                holder.title = (TextView) convertView
                        .findViewById(R.id.title);
                holder.head = (LinearLayout) convertView
                        .findViewById(R.id.head);

                holder.bottom = (RelativeLayout) convertView
                        .findViewById(R.id.bottom);

                convertView.setTag(holder);
            } else {
                holder = (ViewHodler_SearchResult) convertView.getTag();
            }
            String DATE_NAME = record_list.get(position).get("ATTR_VALUE_NAME") == null ? ""
                    : (String) record_list.get(position).get("ATTR_VALUE_NAME");

            // DANGER_NUM must be a Double when present and is truncated like the other counts.
            String ZC = record_list.get(position).get("DANGER_NUM") == null ? "0"
                    : ((int) ((double) ((Double) record_list.get(position).get("DANGER_NUM"))) + "");

            String type = record_list.get(position).get("type") == null ? "1"
                    : (String) record_list.get(position).get("type");
            if ("1".equals(type)) {
                holder.head.setVisibility(View.GONE);
                holder.bottom.setVisibility(View.VISIBLE);

            } else {

                holder.head.setVisibility(View.VISIBLE);
                holder.bottom.setVisibility(View.GONE);

            }

            holder.duan_item1.setText(DATE_NAME);
            holder.duan_item3.setText(ZC);
            holder.title.setText("类型名称");

            return convertView;
        }

        private class ViewHodler_SearchResult {
            private TextView duan_item1, title, duan_item3;

            LinearLayout head;

            RelativeLayout bottom;
        }
    }

    /**
     * Each row holds a nested list under "msg". getView binds the name and gives the row's inner
     * list a new Form3Adapter over that nested list on every bind.
     */
    class Form2Adapter extends BaseAdapter {

        private Context context;

        private List<Map<String, Object>> record_list;

        public Form2Adapter(Context context, List<Map<String, Object>> data) {

            this.context = context;

            this.record_list = data;

        }

        @Override
        public int getCount() {
            return record_list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        ViewHodler_SearchResult holder = null;

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup arg2) {

            LayoutInflater inflater = LayoutInflater.from(context);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.analysis_item3, null);
                holder = new ViewHodler_SearchResult();

                holder.tmp_list = (MyListViewForScorllView) convertView
                        .findViewById(R.id.listview1);

                holder.duan_item1 = (TextView) convertView
                        .findViewById(R.id.duan_item1);

                holder.head = (LinearLayout) convertView
                        .findViewById(R.id.head);

                holder.bottom = (LinearLayout) convertView
                        .findViewById(R.id.bottom);

                convertView.setTag(holder);
            } else {
                holder = (ViewHodler_SearchResult) convertView.getTag();
            }
            String DATE_NAME = record_list.get(position).get("name") == null ? ""
                    : (String) record_list.get(position).get("name");
            List<Map<String, Object>> ZC = (List<Map<String, Object>>) record_list
                    .get(position).get("msg");

            holder.duan_item1.setText(DATE_NAME);
            // Inner rows are inflated with the application context; a null "msg" gives 0 inner
            // rows through Form3Adapter.getCount.
            Form3Adapter adapter = new Form3Adapter(getApplicationContext(), ZC);
            holder.tmp_list.setAdapter(adapter);

            String type = record_list.get(position).get("type") == null ? "1"
                    : (String) record_list.get(position).get("type");
            if ("1".equals(type)) {
                holder.head.setVisibility(View.GONE);
                holder.bottom.setVisibility(View.VISIBLE);

            } else {

                holder.head.setVisibility(View.VISIBLE);
                holder.bottom.setVisibility(View.GONE);

            }

            return convertView;
        }

        private class ViewHodler_SearchResult {
            private TextView duan_item1;

            LinearLayout head;

            LinearLayout bottom;

            MyListViewForScorllView tmp_list;
        }
    }

    /**
     * Inner list adapter showing the title and value of each entry.
     */
    class Form3Adapter extends BaseAdapter {

        private Context context;

        private List<Map<String, Object>> record_list;

        public Form3Adapter(Context context, List<Map<String, Object>> data) {

            this.context = context;

            this.record_list = data;

        }

        @Override
        public int getCount() {
            // A null or empty list yields 0 rows, so getView is never called for it.
            return record_list != null && !record_list.isEmpty() ? record_list
                    .size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        ViewHodler_SearchResult holder = null;

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup arg2) {

            LayoutInflater inflater = LayoutInflater.from(context);

            if (convertView == null) {
                convertView = inflater
                        .inflate(R.layout.analysis_item3_item, null);
                holder = new ViewHodler_SearchResult();

                holder.duan_item3 = (TextView) convertView
                        .findViewById(R.id.duan_item3);
                holder.duan_item1 = (TextView) convertView
                        .findViewById(R.id.duan_item1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHodler_SearchResult) convertView.getTag();
            }
            String DATE_NAME = record_list.get(position).get("title") == null ? ""
                    : (String) record_list.get(position).get("title");

            // value must be a Float when present; it is widened and truncated, so 3.6f shows as
            // "3".
            String ZC = record_list.get(position).get("value") == null ? "0"
                    : ((int) ((double) ((Float) record_list.get(position).get(
                    "value"))) + "");

            holder.duan_item1.setText(DATE_NAME);
            holder.duan_item3.setText(ZC);

            return convertView;
        }

        private class ViewHodler_SearchResult {
            private TextView duan_item1, duan_item3;

            LinearLayout head;

            RelativeLayout bottom;
        }
    }

    /**
     * Picks the starting year and triggers the first load, or fetches the period table first. With
     * a stored table, the year whose DATE_VALUE equals DateStr.yyyy() becomes year_id and dateId,
     * and its quarter and month lists are loaded. Checking the tab for type then runs
     * onCheckedChanged, which calls getAnalysis.
     */
    private void getDate() {

        if (dbhelper.getDatecount() != 0) {
            year_list = dbhelper.getdate_list("Y");

            for (int i = 0; i < year_list.size(); i++) {
                String value = year_list.get(i).get("DATE_VALUE") == null ? ""
                        : (String) year_list.get(i).get("DATE_VALUE");

                // Only the first matching year is taken. If none matches, year_id, the year label
                // and the date range keep their previous values.
                if (value.equals(DateStr.yyyy())) {
                    String name = year_list.get(i).get("DATE_NAME") == null ? ""
                            : (String) year_list.get(i).get("DATE_NAME");
                    start_time = year_list.get(i).get("START_DATE") == null ? ""
                            : (String) year_list.get(i).get("START_DATE");
                    end_time = year_list.get(i).get("END_DATE") == null ? ""
                            : (String) year_list.get(i).get("END_DATE");
                    year_id = year_list.get(i).get("ID") == null ? ""
                            : (String) year_list.get(i).get("ID");
                    year_text.setText(name);
                    break;
                }
            }
            month_list = dbhelper.get_Child_date_list_analysis(year_id, "M");
            quater_list = dbhelper.get_Child_date_list_analysis(year_id, "Q");
            dateId = year_id;
            // RadioGroup reports only a change of the checked button, so the first load runs only
            // if this call changes the check.
            if (type == 1) {
                tab_left.setChecked(true);
            } else if (type == 2) {
                tab_middle.setChecked(true);
            } else if (type == 3) {
                tab_right.setChecked(true);
            }
        } else {

            // Without a stored table, the list is requested as message 2. handler stores it and
            // calls getDate again, which then takes the branch above.
            Map<String, Object> resMap = new HashMap<String, Object>();

            resMap.put("sqlType", "sql");

            resMap.put("sqlKey", "sql_get_query_date_client");

            new PubCommonServiceImpl().loadDataList(resMap, handler, 2);

        }
    }
}
