package com.android.dtaq.ui.faultmanage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.android.dthb.ui.yh.utils.MyFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the accident analysis screen. Same as MyFragmentPagerAdapter, plus the tab titles that
 * the XTabLayout reads through getPageTitle.
 */
public class FaultAnalysisAdapter extends MyFragmentPagerAdapter {
    private String[] titles;

    public FaultAnalysisAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm, fragments);
    }

    /**
     * Set before the tab layout is attached; a page without a title shows an empty tab.
     */
    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles == null || position >= titles.length) {
            return "";
        }
        return titles[position];
    }
}
