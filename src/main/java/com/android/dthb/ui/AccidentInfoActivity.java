/*
 * Shows the accident-management screen as a row of sliding tabs over a view pager, with one
 * fragment per accident category. onCreate sets up the title bar, creates the presenter, registers
 * this activity as its listener and asks for the tab list. The presenter answers through
 * initSlidingTabInfo. On success that method stores the rows in mTab and only then attaches the
 * adapter. The adapter reads mTab live: its size gives the page count, each row's "ID" builds the
 * fragment and its "CLASS_NAME" gives the tab label.
 */
package com.android.dthb.ui;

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
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccidentInfoActivity extends AppCompatActivity implements AccidentInfoView {
    SlidingTabLayout mTabLayout;
    ViewPager mViewPager;
    Context ctx;
    /**
     * Tab rows from the presenter; initSlidingTabInfo replaces the whole list, and the adapter
     * reads it on every call rather than keeping its own copy.
     */
    List<Map<String, Object>> mTab = new ArrayList<>();
    AccidentInfoPresenter accidentInfoPresenter;
    View mMidview;
    TextView title_tv;
    Button back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accident_info);
        ImmersionBar.with(this).
                fitsSystemWindows(true, R.color.dthb_blue).
                init();
        mMidview = findViewById(R.id.title_view);
        title_tv = (TextView) mMidview.findViewById(R.id.title_text);
        back = (Button) mMidview.findViewById(R.id.btn_back);

        title_tv.setText("事故管理");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ctx = this;
        mViewPager = (ViewPager) findViewById(R.id.id_view_pager);
        mTabLayout = (SlidingTabLayout) findViewById(R.id.id_tab);

        // The listener is registered before the request is issued, so the presenter has a receiver
        // for its reply.
        accidentInfoPresenter = new AccidentInfoPresenter(ctx);
        accidentInfoPresenter.addListener(this);
        accidentInfoPresenter.getSlidingTabInfos();
    }

    @Override
    public void initSlidingTabInfo(PubDataList pdfList) {
        // Only code "00" counts as success; a null list or any other code shows a toast and leaves
        // the pager without an adapter.
        if (pdfList != null && "00".equals(pdfList.getCode())) {
            mTab = pdfList.getData();
            // The adapter is created only after mTab is set, because getCount, getItem and
            // getTabName all read mTab.
            mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), ctx));
            mTabLayout.setViewPager(mViewPager);
        } else {
            showToastNow("初始化数据失败");
        }
    }

    @Override
    public void loadViewPagerInfo(PubData pubData) {
    }

    @Override
    public void loadMoreViewPagerInfo(PubData pubDate) {
    }

    void showToastNow(String message) {
        Toast toast = Toast.makeText(this, message,
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    class ViewPagerAdapter extends FragmentPagerAdapter implements SlidingTabLayout.TabItemName {
        Context ctx;

        public ViewPagerAdapter(FragmentManager fm, Context ctx) {
            super(fm);
            this.ctx = ctx;
        }

        @Override
        public Fragment getItem(int position) {
            // Position indexes straight into mTab; every row must carry a non-null "ID", or
            // toString throws.
            return AccidentInfoFragment.instance(mTab.get(position).get("ID").toString());
        }

        @Override
        public int getCount() {
            // Covers the case where getData returned null, so the pager shows zero pages instead
            // of crashing.
            if (mTab != null)
                return mTab.size();
            else
                return 0;
        }

        @Override
        public String getTabName(int position) {
            // The adapter implements SlidingTabLayout.TabItemName so the tab strip can take its
            // labels from the same rows that build the pages; each row needs a non-null
            // "CLASS_NAME".
            return mTab.get(position).get("CLASS_NAME").toString();
        }
    }
}
