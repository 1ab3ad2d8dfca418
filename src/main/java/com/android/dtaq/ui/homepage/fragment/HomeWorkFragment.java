package com.android.dtaq.ui.homepage.fragment;

import com.android.dtxz.ui.newhomepages.fragment.MainNewWorkFragment;

/**
 * 首页“工作”页：安全管理、环保管理、行政管理三个分页（HomeMenuListPageAdapter behavior 2），即 MainNewWorkFragment
 */
public class HomeWorkFragment extends MainNewWorkFragment {

    public HomeWorkFragment() {
        // Required empty public constructor
    }
}
