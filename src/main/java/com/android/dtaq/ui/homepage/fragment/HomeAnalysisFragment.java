package com.android.dtaq.ui.homepage.fragment;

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
 * 首页“分析”页：安全管理、环保管理、行政管理三个分页（HomeMenuListPageAdapter behavior 3），与 MainNewAnalysisFragment 同一布局
 */
public class HomeAnalysisFragment extends BaseParentFragment {

    XTabLayout xtlMainAnalysisTabs;
    ViewPager vpMainAnalysisContainer;
    private List<String> mFrgTitleStrList;
    private HomeMenuListPageAdapter mPageAdapter;

    public HomeAnalysisFragment() {
        // Required empty public constructor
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
        return R.layout.app_fragment_main_new_analysis;
    }

    @Override
    protected void initData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        xtlMainAnalysisTabs = (XTabLayout) rootView.findViewById(R.id.xtl_main_analysis_tabs);
        vpMainAnalysisContainer = (ViewPager) rootView.findViewById(R.id.vp_main_analysis_container);
        // The pages are nested inside this fragment, so they use the child fragment manager.
        mPageAdapter = new HomeMenuListPageAdapter(getChildFragmentManager(), 3, mFrgTitleStrList);
        vpMainAnalysisContainer.setOffscreenPageLimit(3);
        vpMainAnalysisContainer.setAdapter(mPageAdapter);
        xtlMainAnalysisTabs.setupWithViewPager(vpMainAnalysisContainer);
        mPageAdapter.notifyDataSetChanged();
        return rootView;
    }
}
