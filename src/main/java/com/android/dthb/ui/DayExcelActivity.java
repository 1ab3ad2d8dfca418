/*
 * Shows a daily report screen for one reporting point and date. It reads an ID, date ID, name,
 * month and flag from the launching Intent and asks PubCommonServiceImpl to run one of two stored
 * procedures. The reply comes back as a message to the shared mHandler, which hides the progress
 * dialog, sums ACTUAL_CUR over the daily rows, appends a total row and gives the list to the
 * adapter. The handler writes to title_text, tv_x and mMyAdapter, so initView must have bound and
 * built them before initData starts a request.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.base.CommonActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DayExcelActivity extends CommonActivity implements View.OnClickListener{
    private RecyclerView mRecyclerView;
    private TextView title_text;
    private Button btn_back;
    private TextView tv_x;
    private MyAdapter mMyAdapter;
    /**
     * Starts empty, so the RecyclerView shows no rows until a successful reply gives the adapter a
     * new list.
     */
    private List<Map<String, Object>> mMapList = new ArrayList<>();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_day_excel;
    }
    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) bindViewId(R.id.recyclerview);
        title_text = (TextView) bindViewId(R.id.title_text);
        btn_back = (Button) bindViewId(R.id.btn_back);
        tv_x = (TextView) bindViewId(R.id.tv_x);
        btn_back.setOnClickListener(this);
        initRecyclerview();
    }

    /**
     * Each row is laid out with item_day_excel and placed in a vertical LinearLayoutManager.
     */
    private void initRecyclerview() {
        mMyAdapter = new MyAdapter(R.layout.item_day_excel, mMapList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mMyAdapter);
    }

    @Override
    protected void initData() {
        // An absent extra becomes an empty string, so the concatenation and the equals call below
        // never see null. An extra that is present but not a String fails at the cast.
        String id = "";
        if (getIntent().getSerializableExtra("ID")==null) {
            id = "";
        } else {
            id = (String) getIntent().getSerializableExtra("ID");
        }
        String qDateid = "";
        if (getIntent().getSerializableExtra("QDATE_ID")==null) {
            qDateid = "";
        } else {
            qDateid = (String) getIntent().getSerializableExtra("QDATE_ID");
        }
        String name = "";
        if (getIntent().getSerializableExtra("NAME")==null) {
            name = "";
        } else {
            name = (String) getIntent().getSerializableExtra("NAME");
        }
        String month = "";
        if (getIntent().getSerializableExtra("MONTH")==null) {
            month = "";
        } else {
            month = (String) getIntent().getSerializableExtra("MONTH");
        }

        String flag = "";
        if (getIntent().getSerializableExtra("FLAG")==null) {
            flag = "";
        } else {
            flag = (String) getIntent().getSerializableExtra("FLAG");
        }

        // Name and month are joined with no separator before the suffix: name "A" and month "3月"
        // give "A3月(日报表)".
        title_text.setText(name+month + "(日报表)");
        // Only an exact match of this flag loads lime data. Any other value, including an empty
        // flag, loads acidic water data.
        if (flag.equals("石灰供应月报表(实际完成)")) {
            LoadLimeData(id, qDateid);
        } else {
            LoadWaterData(id,qDateid);
        }
    }

    @Override
    protected void clearData() {

    }

    /**
     * Shows the progress dialog first. The service reply arrives on mHandler as message 1, and
     * that branch dismisses the dialog.
     */
    private void LoadWaterData(String id, String qDateid) {
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("QPOINT_ID", id);
        map.put("QDATE_ID", qDateid);
        // "proc" with sqlKey names the stored procedure to call. The ID extra is sent as
        // QPOINT_ID.
        map.put("sqlType", "proc");
        map.put("sqlKey", "HB_STATISTICS_EXTEND_PKS.ACIDIC_CHILD_DAY_STATISTICS");
        PubCommonServiceImpl pubCommonService = new PubCommonServiceImpl();
        pubCommonService.loadData(map, mHandler, 1);
    }


    /**
     * Sends the same parameters as LoadWaterData but names the lime procedure and asks for the
     * reply as message 0.
     */
    private void LoadLimeData(String id, String qDateid) {
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("QPOINT_ID", id);
        map.put("QDATE_ID", qDateid);
        map.put("sqlType", "proc");
        map.put("sqlKey", "HB_STATISTICS_EXTEND_PKS.LIME_CHILD_DAY_STATISTICS");
        PubCommonServiceImpl pubCommonService = new PubCommonServiceImpl();
        pubCommonService.loadData(map, mHandler, 0);

    }

    /**
     * 使用Handler更新UI
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // msg.what tells which request replied: 0 for lime and 1 for acidic water. The two
        // branches differ only in the total's unit label and the failure text.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://石灰更新界面
                    dissCustomDialog();
                    PubData result = (PubData) msg.obj;
                    // Only a non-null result with code "00" counts as success. Any other reply
                    // shows the failure toast and leaves the list unchanged.
                    if (result != null && "00".equals(result.getCode())) {
                        List<Map<String, Object>> mList = (List<Map<String, Object>>) result.getData().get("ACTUAL_LIST");
                        // An empty list gives a toast and an early return, so the rows already on
                        // screen and tv_x stay as they were.
                        if (mList.size() == 0) {
                            showToast("没有数据！");
                            return;
                        }
                        // A null ACTUAL_CUR counts as 0. Going through String.valueOf lets both
                        // numeric and string values parse, and a non-numeric string throws
                        // NumberFormatException. For example, values 1.5, null and "2" sum to 3.5.
                        Double count_x = 0.0;
                        for (int i = 0; i < mList.size(); i++) {
                            String actualCur = "";
                            if (mList.get(i).get("ACTUAL_CUR") == null) {
                                actualCur = "0";
                            } else {
                                actualCur = String.valueOf(mList.get(i).get("ACTUAL_CUR"));
                            }
                            Double currentCount = Double.valueOf(actualCur);
                            count_x = currentCount + count_x;
                        }
                        // The department name is read from the first row before the total row is
                        // appended, because the total row has no QDEPT_NAME.
                        String qdept_name = (String) mList.get(0).get("QDEPT_NAME");
                        Map<String, Object> q = new HashMap<>();
                        // The total is kept as a string with two decimals, so 3.5 is shown as
                        // "3.50". convert then displays it unchanged.
                        q.put("ACTUAL_CUR", String.format("%.2f", count_x));
                        q.put("QDATE_VALUE", "总共(吨)");
                        // The total row is appended to the returned list itself, so it appears as
                        // the last row.
                        mList.add(q);
                        mMyAdapter.setNewData(mList);
                        tv_x.setText(qdept_name);
                    } else {
                        showToast("网络异常，获取石灰供应日报表数据失败!");
                    }
                    break;
                case 1://酸性水更新界面
                    dissCustomDialog();
                    PubData acidicResult = (PubData) msg.obj;
                    if (acidicResult != null && "00".equals(acidicResult.getCode())) {
                        List<Map<String, Object>> mList = (List<Map<String, Object>>) acidicResult.getData().get("ACTUAL_LIST");
                        if (mList.size() == 0) {
                            showToast("没有数据！");
                            return;
                        }
                        // Reading the department name before summing makes no difference here,
                        // because the list is not changed until the total row is added.
                        String qdept_name = (String) mList.get(0).get("QDEPT_NAME");
                        Double count_x = 0.0;
                        for (int i = 0; i < mList.size(); i++) {
                            String actualCur = "";
                            if (mList.get(i).get("ACTUAL_CUR") == null) {
                                actualCur = "0";
                            } else {
                                actualCur = String.valueOf(mList.get(i).get("ACTUAL_CUR"));
                            }
                            Double currentCount = Double.valueOf(actualCur);
                            count_x = currentCount + count_x;
                        }
                        Map<String, Object> q = new HashMap<>();
                        q.put("ACTUAL_CUR", String.format("%.2f", count_x));
                        q.put("QDATE_VALUE", "总共(m³)");
                        mList.add(q);
                        mMyAdapter.setNewData(mList);
                        tv_x.setText(qdept_name);
                    } else {
                        showToast("网络异常，获取酸性水处理日报表数据失败!");
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        // The back button is the only view given this listener, and it closes the screen.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * Each row shows ACTUAL_CUR and QDATE_VALUE. The total row fits this layout because it sets
     * the same two keys.
     */
    private class MyAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
        private List<Map<String, Object>> data;

        public MyAdapter(int layoutResId, @Nullable List<Map<String, Object>> data) {
            super(layoutResId, data);
            this.data = data;
        }

        @Override
        protected void convert(BaseViewHolder helper, Map<String, Object> item) {
            String actualCur = "";
            if (item.get("ACTUAL_CUR") == null) {
                actualCur = "0";
            } else {
                actualCur = String.valueOf(item.get("ACTUAL_CUR"));
            }
            helper.setText(R.id.tv_x, actualCur).setText(R.id.tv_y, String.valueOf(item.get("QDATE_VALUE")));
        }
    }
}
