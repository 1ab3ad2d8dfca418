/*
 * Shows an accident-management screen whose tabs come from a server reply. onCreate wires the
 * title bar and back button. It then creates an AccidentInfoPresenter, registers this activity as
 * its listener and asks it for the tab list. The reply arrives in initSlidingTabInfo, which stores
 * the rows in mTab and only then attaches the pager adapter and tab strip. Each row's "ID" picks
 * the page fragment and its "CLASS_NAME" gives the tab title.
 */
package com.android.dthb.ui.yh;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dthb.mvp.presenter.AccidentInfoPresenter;
import com.android.dthb.mvp.view.AccidentInfoView;
import com.android.dxtk.view.SlidingTabLayout;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.PubDataList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccidentInfoActivity_YH extends AppCompatActivity implements AccidentInfoView {

    View mMidview;
    TextView title_tv;

    Button back;

    ViewPager mViewPager;

    SlidingTabLayout mTabLayout;

    Context ctx;

    AccidentInfoPresenter accidentInfoPresenter;

    /**
     * Starts empty rather than null, so getCount is 0 before any reply. A successful reply
     * replaces the list as a whole rather than merging into it.
     */
    List<Map<String,Object>> mTab = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.accident_info);

        mMidview = findViewById(R.id.title_view);
        title_tv = (TextView)mMidview.findViewById(R.id.title_text);
        back = (Button)mMidview.findViewById(R.id.btn_back);
        title_tv.setText("事故管理");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ctx = this;

        mViewPager = (ViewPager)findViewById(R.id.id_view_pager);

        mTabLayout = (SlidingTabLayout) findViewById(R.id.id_tab);

        accidentInfoPresenter = new AccidentInfoPresenter(ctx);

        accidentInfoPresenter.addListener(this);

        accidentInfoPresenter.getSlidingTabInfos();

    }

    @Override
    public void initSlidingTabInfo(PubDataList pubDataList) {
        // Both a null reply and any code other than "00" lead to the toast. On that path no
        // adapter is set, so the pager stays empty.
        if(pubDataList != null && "00".equals(pubDataList.getCode())){
            mTab = pubDataList.getData();
            mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(),ctx));
            // The tab strip is bound after setAdapter, so the pager already has its adapter when
            // the strip is attached.
            mTabLayout.setViewPager(mViewPager);
        }else{
            showToastNow("初始化数据失败");
        }
    }

    /**
     * Left empty: these view callbacks have no effect in this activity.
     */
    @Override
    public void loadViewPagerInfo(PubData pubData) {

    }

    @Override
    public void loadMoreViewPagerInfo(PubData pubData) {

    }

    /**
     * Pages and titles both index the outer mTab, so position n uses row n for its fragment and
     * its tab name.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter implements SlidingTabLayout.TabItemName {

        Context ctx;

        public ViewPagerAdapter(FragmentManager fm,Context ct){
            super(fm);
            ctx = ct;
        }

        @Override
        public Fragment getItem(int position) {
            String type = mTab.get(position).get("ID").toString();
            return AccidentInfoFragment_YH.instance(type);
        }

        @Override
        public int getCount() {
            return mTab != null ? mTab.size() : 0;
        }

        public String getTabName(int position) {
            return mTab.get(position).get("CLASS_NAME").toString();
        }

    }

    /**
     * The toast is centred on screen instead of using the default bottom position.
     */
    void showToastNow(String mesg){
        Toast t = Toast.makeText(this, mesg, Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

}
