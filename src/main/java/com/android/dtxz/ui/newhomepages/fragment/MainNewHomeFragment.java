/*
 * Shows a home screen with a search field, three image views, and a view pager of child pages
 * linked to a tab strip. onCreate reads optional arguments and builds three tab titles.
 * onCreateView lets the base class inflate the layout, binds the views, and connects an adapter
 * built from those titles to the pager and tabs. onDestroyView releases the bindings. The title
 * list must exist before onCreateView runs, and the fragment lifecycle ensures this because
 * onCreate comes first.
 */
package com.android.dtxz.ui.newhomepages.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.dtaq.base.BaseParentFragment;
import com.android.dtaq.ui.R;
import com.android.dtaq.ui.homepage.adapter.HomeMenuListPageAdapter;
import com.androidkun.xtablayout.XTabLayout;

import java.util.ArrayList;
import java.util.List;

public class MainNewHomeFragment extends BaseParentFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;


    public MainNewHomeFragment() {
        // Required empty public constructor
    }

    /**
     * Puts both strings in the arguments bundle, which the system keeps when it recreates the
     * fragment, so onCreate can read them back.
     */
    public static MainNewHomeFragment newInstance(String param1, String param2) {
        MainNewHomeFragment fragment = new MainNewHomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        mFrgTitleStrList = new ArrayList<>();
        mFrgTitleStrList.add("安全管理");
        mFrgTitleStrList.add("环保管理");
        mFrgTitleStrList.add("行政管理");
    }

    @Bind(R.id.et_main_new_top_search_bar)
    EditText etMainNewTopSearchBar;
    @Bind(R.id.iv_btn_main_pen_book)
    ImageView ivBtnMainPenBook;
    @Bind(R.id.iv_btn_main_msg_tips_dot)
    ImageView ivBtnMainMsgTipsDot;
    @Bind(R.id.iv_btn_main_address_book)
    ImageView ivBtnMainAddressBook;
    @Bind(R.id.xtl_main_home_tabs)
    XTabLayout xtlMainHomeTabs;
    @Bind(R.id.vp_main_home_container)
    ViewPager vpMainHomeContainer;
    private List<String> mFrgTitleStrList;

    @Override
    protected void loadDataLazy() {

    }

    @Override
    protected int provideContentViewId() {
        return R.layout.app_fragment_main_new_home;
    }


    private HomeMenuListPageAdapter mPageAdapter;

    @Override
    protected void initData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater,container,savedInstanceState);
        // Must follow the base inflation, since the binder looks up each view inside rootView.
        ButterKnife.bind(this,rootView);
        // The child fragment manager ties the pages' lifecycles to this fragment rather than to
        // the activity.
        mPageAdapter = new HomeMenuListPageAdapter(getChildFragmentManager(), 1, mFrgTitleStrList);
        // Keeps up to three pages on each side of the current one alive instead of rebuilding them
        // on every swipe.
        vpMainHomeContainer.setOffscreenPageLimit(3);
        vpMainHomeContainer.setAdapter(mPageAdapter);
        xtlMainHomeTabs.setupWithViewPager(vpMainHomeContainer);
        mPageAdapter.notifyDataSetChanged();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the base teardown and nulls the bound fields, so no reference to the
        // destroyed view hierarchy remains.
        ButterKnife.unbind(this);
    }
}
