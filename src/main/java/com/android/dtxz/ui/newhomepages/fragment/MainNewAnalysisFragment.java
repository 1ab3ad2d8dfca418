package com.android.dtxz.ui.newhomepages.fragment;

import com.android.dtaq.ui.R;

/**
 * 统计：安全管理、环保管理、行政管理三个分页（HomeMenuListPageAdapter behavior 3）。ROLE_FLAG 为 "2" 的用户看不到这个页签;
 * the work tab's screen with its own layout and pages.
 */
public class MainNewAnalysisFragment extends MainNewWorkFragment {

    public MainNewAnalysisFragment() {
        super(R.layout.app_fragment_main_new_analysis, R.id.xtl_main_analysis_tabs, R.id.vp_main_analysis_container, 3);
    }
}
