/*
 * Feeds a view pager one page per map in the list: the page count is the list size, each page is a
 * RegulationListCommonFragment built from the shared mode and that map's ATTR_VALUE, and each tab
 * title is its ATTR_VALUE_NAME.
 */
package com.android.dtaq.ui.regulations.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.android.dtaq.ui.regulations.fragment.RegulationListCommonFragment;

import java.util.List;
import java.util.Map;

public class RegulationPageAdapter extends FragmentPagerAdapter {

    /**
     * Holds the constructor's behavior argument, which is passed unchanged to every page as its
     * mode.
     */
    String mPageMode = "";

    private List<Map<String, Object>> mNameStrings;

    public RegulationPageAdapter(@NonNull FragmentManager fm, String behavior, List<Map<String, Object>> nameStrings) {
        super(fm);
        this.mPageMode = behavior;
        this.mNameStrings = nameStrings;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // A missing ATTR_VALUE gives the page an empty type string instead of calling toString on
        // null.
        return RegulationListCommonFragment.newInstance(mPageMode, mNameStrings.get(position).get("ATTR_VALUE") != null ? mNameStrings.get(position).get("ATTR_VALUE").toString() : "");
    }

    @Override
    public int getCount() {
        return mNameStrings.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mNameStrings.get(position).get("ATTR_VALUE_NAME") != null ? mNameStrings.get(position).get("ATTR_VALUE_NAME").toString() : "";
    }
}
