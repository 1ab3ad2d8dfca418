/*
 * Shows a daily table for the acid water report from fixed rows built in code. The base class
 * hooks drive it: initView binds the title, back button, radio group and a RecyclerView whose
 * adapter shares mMapList, and initData fills that list with six day rows. Switching the radio
 * group shows the progress dialog, waits one second and then replaces the rows with a two-row or
 * six-row set.
 */
package com.android.dthb.ui;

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
import com.android.dthb.adapter.AcidWaterDayStatementAdapter;
import com.android.dthb.base.CommonActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 酸性水处理日报表
 * */
public class AcidWaterDayStatementActivity extends CommonActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RadioButton rb_left;
    private RadioButton rb_right;
    private AcidWaterDayStatementAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private TextView title_text;
    private Button btn_back;
    private RadioGroup mRadioGroup;

    /**
     * Backing list handed to the adapter at construction; getData and the RIGHT branch of
     * exchangeData rewrite it in place and pass it back to setNewData.
     */
    private List<Map<String, Object>> mMapList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_acid_water_day_statement;
    }

    @Override
    protected void initView() {

        title_text = (TextView) bindViewId(R.id.title_text);
        title_text.setText("酸性水处理日报表");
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
        // mAdapter is created here, so initView has to run before initData or exchangeData can use
        // it.
        mAdapter = new AcidWaterDayStatementAdapter(R.layout.item_acid_water_day_statement,mMapList,this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {

        // Shows the ID extra, which the month report sets to the tapped row's DAY value; with no
        // extra, the text ends in "null".
        showToast("嘻嘻"+getIntent().getSerializableExtra("ID"));

        // getData returns mMapList itself, the same list given to the adapter's constructor.
        mAdapter.setNewData(getData());
    }

    private List<Map<String, Object>> getData() {
        // Clearing first stops repeated calls from stacking rows, so each call leaves exactly six
        // maps. Only the first row carries CONAME1 and CONAME2, and only the sixth carries TOTAL1
        // and TOTAL2.
        if (mMapList.size() > 0) {
            mMapList.clear();
        }
        Map<String, Object> map1 = new HashMap<>();
        map1.put("DAY", "1");
        map1.put("NUM1", "123");
        map1.put("NUM2", "323");
        map1.put("CONAME1", "杨桃坞");
        map1.put("CONAME2", "一线天");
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
        // Ids other than the two radio buttons are ignored.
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
     * */
    private void exchangeData(String id){
        // The dialog stays up for the one-second delay and is dismissed inside the posted task,
        // after the rows have been swapped.
        showCustomDialog();
        if (id.equals("RIGHT")){
            // new Handler() binds to the calling thread, here the UI thread running the listener,
            // so the delayed task may update the adapter. The RIGHT set has two rows, with totals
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
            },1000);

        }else {
            // Any id other than "RIGHT" restores the six rows from getData.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.setNewData(getData());
                    dissCustomDialog();
                }
            },1000);
        }
    }
}
