/*
 * Shows a monthly table for the acid water report from fixed rows built in code, and opens the
 * daily report for a tapped row. initView binds the views and creates a RecyclerView adapter over
 * mMapList, and initData fills it with six rows through getData. Switching the radio group shows
 * the progress dialog and, after one second, swaps in a two-row or six-row set. Tapping a
 * clickable child of a row starts AcidWaterDayStatementActivity with that row's DAY value as the
 * "ID" extra.
 */
package com.android.dthb.ui;

import android.content.Intent;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.AcidWaterMonthStatementAdapter;
import com.android.dthb.base.CommonActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 酸性水处理月报表
 */
public class AcidWaterMonthStatementActivity extends CommonActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RadioButton rb_left;
    private RadioButton rb_right;
    private AcidWaterMonthStatementAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private TextView title_text;
    private Button btn_back;
    private RadioGroup mRadioGroup;

    /**
     * Handed to the adapter at construction and rewritten in place by getData and the RIGHT branch
     * of exchangeData.
     */
    private List<Map<String, Object>> mMapList = new ArrayList<>();
    /**
     * These names go on the first row only, under NAME1 and NAME2.
     */
    private String name1 = "HDS一厂";
    private String name2 = "HDS二厂";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_acid_water_month_statement;
    }

    @Override
    protected void initView() {
        title_text = (TextView) bindViewId(R.id.title_text);
        title_text.setText("酸性水处理月报表");
        btn_back = (Button) bindViewId(R.id.btn_back);
        mRadioGroup = (RadioGroup) bindViewId(R.id.rg_station);
        rb_left = (RadioButton) bindViewId(R.id.rb_left);
        rb_right = (RadioButton) bindViewId(R.id.rb_right);
        mRecyclerView = (RecyclerView) bindViewId(R.id.recyclerview);
        mRadioGroup.setOnCheckedChangeListener(this);
        btn_back.setOnClickListener(this);
        initRecyclerview();
    }

    private void initRecyclerview() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AcidWaterMonthStatementAdapter(R.layout.item_acid_water_month_statement, mMapList, this);
        mRecyclerView.setAdapter(mAdapter);

        // Looks up the tapped row in the adapter's current data, so the DAY sent matches what is
        // on screen after a switch. These DAY values are Strings, which are Serializable, so the
        // cast holds.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                startActivity(new Intent(AcidWaterMonthStatementActivity.this, AcidWaterDayStatementActivity.class)
                        .putExtra("ID", (Serializable) mAdapter.getData().get(position).get("DAY")));
            }
        });
    }

    @Override
    protected void initData() {
        // mAdapter exists only after initView has run initRecyclerview, and this call depends on
        // it.
        mAdapter.setNewData(getData());
    }

    private List<Map<String, Object>> getData() {
        // Clearing first means each call leaves exactly six rows, however often the left button is
        // chosen. Only row one has names, and only row six has TOTAL1 and TOTAL2.
        if (mMapList.size() > 0) {
            mMapList.clear();
        }
        Map<String, Object> map1 = new HashMap<>();
        map1.put("DAY", "1");
        map1.put("NUM1", "123");
        map1.put("NUM2", "323");
        map1.put("NAME1", name1);
        map1.put("NAME2", name2);
        mMapList.add(map1);

        Map<String, Object> map2 = new HashMap<>();
        map2.put("DAY", "2");
        map2.put("NUM1", "430");
        map2.put("NUM2", "576");
        mMapList.add(map2);

        Map<String, Object> map3 = new HashMap<>();
        map3.put("DAY", "3");
        map3.put("NUM1", "934");
        map3.put("NUM2", "105");
        mMapList.add(map3);

        Map<String, Object> map4 = new HashMap<>();
        map4.put("DAY", "4");
        map4.put("NUM1", "208");
        map4.put("NUM2", "108");
        mMapList.add(map4);

        Map<String, Object> map5 = new HashMap<>();
        map5.put("DAY", "5");
        map5.put("NUM1", "209");
        map5.put("NUM2", "301");
        mMapList.add(map5);

        Map<String, Object> map6 = new HashMap<>();
        map6.put("DAY", "6");
        map6.put("NUM1", "423");
        map6.put("NUM2", "623");
        map6.put("TOTAL1", "3245");
        map6.put("TOTAL2", "2340");
        mMapList.add(map6);
        return mMapList;
    }

    @Override
    protected void clearData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Only the two radio button ids are handled; any other id falls through.
        switch (checkedId) {
            case R.id.rb_left:
                exchangeData("LEFT");
                break;
            case R.id.rb_right:
                exchangeData("RIGHT");
                break;
        }
    }

    /**
     * 左右切换显示假数据
     */
    private void exchangeData(String id) {
        // Dismissed inside the posted task, so the dialog covers the whole one-second wait.
        showCustomDialog();
        if (id.equals("RIGHT")) {
            // The Handler is built on the UI thread that runs the listener, so the delayed task
            // also runs there and may update the adapter. The RIGHT set has two rows, with totals
            // on the second.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMapList.clear();
                    Map<String, Object> map1 = new HashMap<>();
                    map1.put("DAY", "1");
                    map1.put("NUM1", "123");
                    map1.put("NUM2", "323");
                    mMapList.add(map1);
                    Map<String, Object> map2 = new HashMap<>();
                    map2.put("DAY", "2");
                    map2.put("NUM1", "430");
                    map2.put("NUM2", "576");
                    map2.put("TOTAL1", "353");
                    map2.put("TOTAL2", "899");
                    mMapList.add(map2);
                    mAdapter.setNewData(mMapList);
                    dissCustomDialog();
                }
            }, 1000);

        } else {
            // Any other id, here "LEFT", reloads the six rows from getData.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.setNewData(getData());
                    dissCustomDialog();
                }
            }, 1000);
        }
    }
}
