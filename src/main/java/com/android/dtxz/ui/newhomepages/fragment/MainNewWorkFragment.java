package com.android.dtxz.ui.newhomepages.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dtaq.base.BaseParentFragment;
import com.android.dtaq.ui.R;
import com.android.dtaq.ui.homepage.adapter.HomeMenuListPageAdapter;
import com.androidkun.xtablayout.XTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能菜单：安全管理、环保管理、行政管理三个分页（HomeMenuListPageAdapter behavior 2）
 */
public class MainNewWorkFragment extends BaseParentFragment {

    XTabLayout xtlMainTabs;
    ViewPager vpMainContainer;
    private List<String> mFrgTitleStrList;
    private HomeMenuListPageAdapter mPageAdapter;
    private final int mLayoutId;
    private final int mTabsId;
    private final int mContainerId;
    private final int mBehavior;

    public MainNewWorkFragment() {
        this(R.layout.app_fragment_main_new_work, R.id.xtl_main_work_tabs, R.id.vp_main_work_container, 2);
    }

    /**
     * A tab of the same three pages: its layout, the tab strip and the pager in it, and the
     * HomeMenuListPageAdapter behavior that picks the pages.
     */
    MainNewWorkFragment(int layoutId, int tabsId, int containerId, int behavior) {
        mLayoutId = layoutId;
        mTabsId = tabsId;
        mContainerId = containerId;
        mBehavior = behavior;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order must follow the adapter's pages: 0 safe, 1 environment, 2 administration.
        mFrgTitleStrList = new ArrayList<>();
        mFrgTitleStrList.add("安全管理");
        mFrgTitleStrList.add("环保管理");
        mFrgTitleStrList.add("行政管理");
    }

    @Override
    protected void loadDataLazy() {

    }

    @Override
    protected int provideContentViewId() {
        return mLayoutId;
    }

    @Override
    protected void initData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        xtlMainTabs = (XTabLayout) rootView.findViewById(mTabsId);
        vpMainContainer = (ViewPager) rootView.findViewById(mContainerId);
        // The pages are nested inside this fragment, so they use the child fragment manager.
        mPageAdapter = new HomeMenuListPageAdapter(getChildFragmentManager(), mBehavior, mFrgTitleStrList);
        vpMainContainer.setOffscreenPageLimit(3);
        vpMainContainer.setAdapter(mPageAdapter);
        xtlMainTabs.setupWithViewPager(vpMainContainer);
        mPageAdapter.notifyDataSetChanged();
        return rootView;
    }
}
