package com.android.dtaq.ui.homepage.fragment;

import com.android.dtxz.ui.newhomepages.fragment.MainNewAnalysisFragment;

/**
 * 首页“分析”页：安全管理、环保管理、行政管理三个分页（HomeMenuListPageAdapter behavior 3），即 MainNewAnalysisFragment
 */
public class HomeAnalysisFragment extends MainNewAnalysisFragment {

    public HomeAnalysisFragment() {
        // Required empty public constructor
    }
}
