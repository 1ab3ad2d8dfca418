/*
 * Shows a month's lime supply figures as a list of per-day rows built from fixed values, with a
 * back button and a three-way radio group. initView binds the views, wires the listeners and
 * creates the adapter over mMapList. initData then refills that same list through getData and
 * hands it to the adapter, so it relies on initView having run first. Tapping a child view in any
 * row opens LimeSupplyDayStatementActivity.
 */
package com.android.dthb.ui;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.LimeSupplyMonthStatementAdapter;
import com.android.dthb.base.CommonActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LimeSupplyMonthStatementActivity extends CommonActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {

    private TextView title_text;
    private Button btn_back;
    private RadioGroup mRadioGroup;
    private RadioButton rb_left;
    private RadioButton rb_right;
    private RadioButton rb_mid;
    private RecyclerView mRecyclerView;
    private LimeSupplyMonthStatementAdapter mAdapter;
    /**
     * Shared by the adapter and getData: the adapter is built over this instance and getData
     * refills the same instance, so setNewData receives the list the adapter already holds.
     */
    private List<Map<String,Object>> mMapList = new ArrayList<>();

    /**
     * Only the first row's map gets these names, under NAME1 and NAME2; the other rows have no
     * name keys, so lookups on them return null.
     */
    private String name1 = "HDS一厂";
    private String name2 = "HDS二厂";  //合作单位名称
    @Override
    protected int getLayoutId() {
        return R.layout.activity_lime_supply_month_statement;
    }

    @Override
    protected void initView() {
        title_text = (TextView) bindViewId(R.id.title_text);
        title_text.setText("石灰供应月报表");
        btn_back = (Button) bindViewId(R.id.btn_back);
        mRadioGroup = (RadioGroup) bindViewId(R.id.rg_station);
        rb_left = (RadioButton) bindViewId(R.id.rb_left);
        rb_right = (RadioButton) bindViewId(R.id.rb_right);
        rb_mid = (RadioButton) bindViewId(R.id.rb_mid);
        mRecyclerView = (RecyclerView) bindViewId(R.id.recyclerview);

        mRadioGroup.setOnCheckedChangeListener(this);
        btn_back.setOnClickListener(this);

        initRecyclerview();
    }

    private void initRecyclerview(){
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Built over mMapList while it is still empty, so the list shows no rows until initData
        // fills it.
        mAdapter = new LimeSupplyMonthStatementAdapter(R.layout.item_lime_supply_month_statement,mMapList,this);
        mRecyclerView.setAdapter(mAdapter);
        // Every row's child click does the same thing: position is ignored and the intent carries
        // no extras, so the day screen is not told which day was tapped.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(LimeSupplyMonthStatementActivity.this,LimeSupplyDayStatementActivity.class);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void initData() {
        // mAdapter is only created in initView, so this call depends on initView having run before
        // it.
        mAdapter.setNewData(getData());
    }

    /**
     * Clears and refills mMapList with six rows for days 1 to 6, each with NUM1 and NUM2 as
     * strings. Only day 1 carries NAME1 and NAME2, and only day 6 carries TOTAL1 and TOTAL2, so
     * lookups of those keys on other rows give null.
     */
    private List<Map<String,Object>> getData(){
        // Clearing first means a second call replaces the six rows instead of appending another
        // six, giving 6 rows rather than 12.
        if (mMapList.size()>0){
            mMapList.clear();
        }
        Map<String,Object> map1 = new HashMap<>();
        map1.put("DAY","1");
        map1.put("NUM1","123");
        map1.put("NUM2","323");
        map1.put("NAME1",name1);
        map1.put("NAME2",name2);
        mMapList.add(map1);

        Map<String,Object> map2 = new HashMap<>();
        map2.put("DAY","2");
        map2.put("NUM1","430");
        map2.put("NUM2","576");
        mMapList.add(map2);

        Map<String,Object> map3 = new HashMap<>();
        map3.put("DAY","3");
        map3.put("NUM1","934");
        map3.put("NUM2","105");
        mMapList.add(map3);

        Map<String,Object> map4 = new HashMap<>();
        map4.put("DAY","4");
        map4.put("NUM1","208");
        map4.put("NUM2","108");
        mMapList.add(map4);

        Map<String,Object> map5 = new HashMap<>();
        map5.put("DAY","5");
        map5.put("NUM1","209");
        map5.put("NUM2","301");
        mMapList.add(map5);

        Map<String,Object> map6 = new HashMap<>();
        map6.put("DAY","6");
        map6.put("NUM1","423");
        map6.put("NUM2","623");
        map6.put("TOTAL1","3245");
        map6.put("TOTAL2","2340");
        mMapList.add(map6);
        return mMapList;
    }

    @Override
    protected void clearData() {

    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, so any other id falls through with no
        // action.
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Each of the three radio ids maps to its own flag string; any other id is ignored.
        switch (checkedId) {
            case R.id.rb_left:
                exchangeData("LEFT");
                break;
            case R.id.rb_mid:
                exchangeData("MID");
                break;
            case R.id.rb_right:
                exchangeData("RIGHT");
                break;
            default:
                break;
        }
    }

    private void exchangeData(String flag){

    }
}
