/*
 * Shows one monthly report as a scrollable grid. The report kind comes from the "flag" intent
 * extra, which is also used as the title. initData requests a department list, and mHandler turns
 * the reply into tab titles plus a parallel id list, then requests month data for the first
 * department. Picking a tab clears the grid and requests that department's data. Each month reply
 * is pivoted by ConvertData into department columns, date rows and a cell matrix for
 * initPanelExcel. Every request passes mHandler and a what code (0 to 3) to
 * PubCommonServiceImpl.loadData, and the matching case closes the progress dialog opened by the
 * request.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.base.BaseExcelActivity;
import com.android.dthb.bean.XData;
import com.android.dthb.bean.XYData;
import com.android.dthb.bean.YData;
import com.android.dthb.clicklistener.OnMagicIndicatorSelectedListener;
import com.android.dthb.util.IndicatorType;
import com.android.dthb.util.MagicIndicatorHelper;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.kelin.scrollablepanel.library.ScrollablePanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MonthExcelActivity extends BaseExcelActivity implements View.OnClickListener, OnMagicIndicatorSelectedListener {

    private ScrollablePanel mPanel;

    private TextView title_text;
    private Button btn_back;

    /**
     * The same three list objects are cleared and refilled in place, so the panel is always handed
     * the same references.
     */
    private List<XData> mXDataList = new ArrayList<>();
    private List<YData> mYDataList = new ArrayList<>();
    List<List<XYData>> mXYList = new ArrayList<>();

    private MagicIndicator magicIndicator;
    /**
     * Parallel lists: title i belongs to department id i, and a tab position is used directly as
     * an index into idList. Handler cases 0 and 2 only append to them.
     */
    private List<String> mTitleLists = new ArrayList<>();
    private List<String> idList = new ArrayList<>();

    double totalNum = 0;
    private String mFlag;

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs on the UI
     * thread. msg.what is the code each Load method passed to loadData.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            PubData pubData;
            switch (msg.what) {
                case 0://石灰供应单位列表
                    dissCustomDialog();
                    pubData = (PubData) msg.obj;
                    // "00" is the only success code. A null reply or any other code shows the
                    // failure toast instead.
                    if (pubData != null && "00".equals(pubData.getCode())) {
                        List<Map<String, Object>> list = (List<Map<String, Object>>) pubData.getData().get("LIST");
                        // An empty list returns early, so no indicator is built and no month
                        // request is made.
                        if (list.size() == 0) {
                            showToast("没有数据!");
                            return;
                        }
                        for (int i = 0; i < list.size(); i++) {
                            String qname = (String) list.get(i).get("DEPT_NAME");
                            mTitleLists.add(qname);
                            idList.add((String) list.get(i).get("DEPT_ID"));
                        }
                        initMagicIndicator(mTitleLists);
                        // The size check above guarantees that index 0 exists. The first
                        // department is loaded without waiting for a tab click.
                        LoadLimeMonthData(idList.get(0));

                    } else {
                        showToast("获取数据失败!");
                    }
                    break;
                case 1://石灰供应月数据
                    dissCustomDialog();
                    pubData = (PubData) msg.obj;
                    // ConvertData checks the reply code itself, so the month cases only close the
                    // dialog and hand the reply over.
                    ConvertData(pubData);
                    break;
                case 2://酸性水单位列表
                    dissCustomDialog();
                    pubData = (PubData) msg.obj;
                    // Same flow as case 0, but for acidic water: it requests water month data and
                    // uses its own failure message.
                    if (pubData != null && "00".equals(pubData.getCode())) {
                        List<Map<String, Object>> list = (List<Map<String, Object>>) pubData.getData().get("LIST");
                        if (list.size() == 0) {
                            showToast("没有数据!");
                            return;
                        }
                        for (int i = 0; i < list.size(); i++) {
                            String qname = (String) list.get(i).get("DEPT_NAME");
                            mTitleLists.add(qname);
                            idList.add((String) list.get(i).get("DEPT_ID"));
                        }
                        initMagicIndicator(mTitleLists);
                        LoadWaterMonthData(idList.get(0));

                    } else {
                        showToast("网络异常，获取酸性水监测点数据失败!");
                    }
                    break;
                case 3://酸性水月数据
                    dissCustomDialog();
                    pubData = (PubData) msg.obj;
                    ConvertData(pubData);
                    break;

            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_excel;
    }

    @Override
    protected void initView() {
        mPanel = bindViewId(R.id.panel);
        title_text = bindViewId(R.id.title_text);
        btn_back = bindViewId(R.id.btn_back);
        magicIndicator = bindViewId(R.id.magicindicator);

        btn_back.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // The extra must be present, because mFlag is dereferenced right away.
        mFlag = (String) getIntent().getSerializableExtra("flag");
        title_text.setText(mFlag);
        // Only this exact title selects the lime report. Any other flag value falls through to the
        // acidic water report.
        if (mFlag.equals("石灰供应月报表(实际完成)")) {
            LoadLimeDepatmentData();

        } else {
            LoadWaterDepartmentData();
        }

    }

    /**
     * sqlType and sqlKey name the procedure for the service to run. what code 0 routes the reply
     * to handler case 0.
     */
    private void LoadLimeDepatmentData() {
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("sqlType", "proc");
        map.put("sqlKey", "HB_STATISTICS_EXTEND_PKS.GET_LIME_DEPT_LIST");

        PubCommonServiceImpl service = new PubCommonServiceImpl();
        service.loadData(map, mHandler, 0);

    }

    /**
     * QSEARCH_DEPT_ID limits the statistics to one department. The reply arrives as what code 1.
     */
    private void LoadLimeMonthData(String id) {
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("QSEARCH_DEPT_ID", id);
        map.put("sqlType", "proc");
        map.put("sqlKey", "HB_STATISTICS_EXTEND_PKS.LIME_CHILD_STATISTICS");

        PubCommonServiceImpl service = new PubCommonServiceImpl();
        service.loadData(map, mHandler, 1);
    }

    private void LoadWaterDepartmentData() {
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("sqlType", "proc");
        map.put("sqlKey", "HB_STATISTICS_EXTEND_PKS.GET_ACIDIC_DEPT_LIST");

        PubCommonServiceImpl service = new PubCommonServiceImpl();
        service.loadData(map, mHandler, 2);

    }

    private void LoadWaterMonthData(String id) {
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("QSEARCH_DEPT_ID", id);
        map.put("sqlType", "proc");
        map.put("sqlKey", "HB_STATISTICS_EXTEND_PKS.ACIDIC_CHILD_STATISTICS");

        PubCommonServiceImpl service = new PubCommonServiceImpl();
        service.loadData(map, mHandler, 3);
    }


    @Override
    public void onClick(View v) {
        // The back button closes the activity.
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    //初始化指示器
    private void initMagicIndicator(List<String> titleLists) {
        // Built once per department-list reply. Tab selections come back through
        // OnMagicIndicatorSelected on this activity.
        MagicIndicatorHelper.getInstance(this, magicIndicator)
                .setTitleList(titleLists)
                .setType(IndicatorType.WRAPE_SHAPE_TYPE)
                .setTextNormalColor(getResources().getColor(R.color.black))
                .setTextSelectedColor(getResources().getColor(R.color.white))
                .setIndicatorWraperColor(getResources().getColor(R.color.dthb_blue))
                .setOnMagicIndicatorSelectedListener(this)
                .build();
    }

    @Override
    public void OnMagicIndicatorSelected(View v, int pos) {
        // The grid is emptied and the panel notified before the request, so the previous
        // department's cells are not shown while the new data loads.
        mXDataList.clear();
        mYDataList.clear();
        mXYList.clear();
        mPanel.notifyDataSetChanged();
        if (mFlag.equals("石灰供应月报表(实际完成)")) {
            LoadLimeMonthData(idList.get(pos));

        } else {
            LoadWaterMonthData(idList.get(pos));
        }
    }

    /**
     * Pivots ACTUAL_LIST rows into a grid. For example, rows (A, d1, 5), (B, d1, 3) and (A, d2, 7)
     * give columns [A, B], rows [d1, d2], row d1 cells [5, 3] and row d2 cells [7]. A pair with no
     * row adds no cell, so that row's list is shorter than the column list.
     */
    private void ConvertData(PubData pubData) {
        if (pubData != null && "00".equals(pubData.getCode())) {
            List<Map<String, Object>> actual_list =
                    (List<Map<String, Object>>) pubData.getData().get("ACTUAL_LIST");

            // An empty result only shows a toast and leaves the panel as it was.
            if (actual_list.size() == 0) {
                showToast("没有数据！");
                return;
            }

            List<XData> xDataList = new ArrayList<>();
            List<YData> yDataList = new ArrayList<>();
            List<List<XYData>> mXyDataList = new ArrayList<>();

            //X轴集合
            for (int i = 0; i < actual_list.size(); i++) {
                // A null department name becomes an empty column name. String.valueOf turns a
                // missing date into the text "null".
                String qdept_name = actual_list.get(i).get("QDEPT_NAME") == null ? "" : String.valueOf(actual_list.get(i).get("QDEPT_NAME"));
                String qdate_value = String.valueOf(actual_list.get(i).get("QDATE_VALUE"));
                XData xData = new XData();
                xData.setxName(qdept_name);
                xDataList.add(xData);

                YData yData = new YData();
                yData.setyName(qdate_value);
                yDataList.add(yData);
            }

            // HashSet.add returns false for a name it already holds, so only the first occurrence
            // is kept, in order of first appearance.
            Set<String> xSet = new HashSet();
            List<XData> mXlist = new ArrayList<>();
            for (XData cd : xDataList) {
                if (xSet.add(cd.getxName())) {
                    mXlist.add(cd);
                }
            }

            Set<String> ySet = new HashSet();
            List<YData> mYlist = new ArrayList<>();
            for (YData cd : yDataList) {
                if (ySet.add(cd.getyName())) {
                    mYlist.add(cd);
                }
            }

            // The loops cost dates × departments × rows comparisons. The break below keeps only
            // the first row matching each pair, so duplicate pairs show one value.
            for (int i = 0; i < mYlist.size(); i++) {
                List<XYData> xylist = new ArrayList<>();

                //日期集合
                String temp_date_name = mYlist.get(i).getyName();

                for (int j = 0; j < mXlist.size(); j++) {

                    //监测点集合
                    String temp_dept_name = mXlist.get(j).getxName();

                    for (int m = 0; m < actual_list.size(); m++) {

                        String temp_point_dept_name = "";
                        if (actual_list.get(m).get("QDEPT_NAME") == null) {
                            temp_point_dept_name = "";
                        } else {
                            // The name, date and id fields are cast, so they must already be
                            // strings.
                            temp_point_dept_name = (String) actual_list.get(m).get("QDEPT_NAME"); //监测点名称
                        }

                        String temp_point_date = "";
                        if (actual_list.get(m).get("QDATE_VALUE") == null) {
                            temp_point_date = "";
                        } else {
                            temp_point_date = (String) actual_list.get(m).get("QDATE_VALUE");         //日期
                        }

                        String num = "0";
                        if (actual_list.get(m).get("ACTUAL_CUR") == null) {
                            num = "0";
                        } else {
                            // ACTUAL_CUR goes through String.valueOf, so numeric values are
                            // accepted. A missing value shows as "0".
                            num = String.valueOf(actual_list.get(m).get("ACTUAL_CUR"));            //月完成数量
                        }

                        String id = "";       //监测点id
                        if (actual_list.get(m).get("QPOINT_ID") == null) {
                            id = "";
                        } else {
                            id = (String) actual_list.get(m).get("QPOINT_ID");
                        }
                        String dateId = "";   //日期id
                        if (actual_list.get(m).get("QDATE_ID") == null) {
                            dateId = "";
                        } else {
                            dateId = (String) actual_list.get(m).get("QDATE_ID");
                        }

                        String qdept_name = String.valueOf(actual_list.get(m).get("QDEPT_NAME"));

                        totalNum = Double.valueOf(num);

                        // A cell is created only when both the department name and the date match
                        // exactly.
                        if (temp_point_dept_name.equals(temp_dept_name) && temp_point_date.equals(temp_date_name)) {
                            XYData xyData = new XYData();
                            xyData.setFlag(true);
                            xyData.setContent(num + "");
                            xyData.setDateID(dateId);
                            xyData.setDeptName(qdept_name);
                            xyData.setId(id);
                            xylist.add(xyData);
                            break;
                        }
                    }
                }

                mXyDataList.add(xylist);

            }

            // Results are copied into the long-lived fields only after the whole pivot is built.
            // "月" is passed to initPanelExcel along with the title and the three lists.
            mXDataList.clear();
            mYDataList.clear();
            mXYList.clear();
            mXDataList.addAll(mXlist);
            mYDataList.addAll(mYlist);
            mXYList.addAll(mXyDataList);
            initPanelExcel(mPanel, mFlag, "月", mXDataList, mYDataList, mXYList);

        } else {
            // The failure text depends on which report kind mFlag selects.
            showToast(mFlag.equals("石灰供应月报表(实际完成)") ? "网络异常，获取石灰供应监测点数据失败 " : "网络异常，获取酸性水监测点数据失败！");
        }
    }

}
