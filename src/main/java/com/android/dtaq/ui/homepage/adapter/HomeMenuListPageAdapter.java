/*
 * Supplies the pages of a fragment ViewPager, one per entry in the name list, with the behavior
 * value choosing which family of fragments is built. Behavior 0, and any value outside 0 to 4,
 * gives a HomeMenuListFragment per name. Behaviors 1, 2 and 3 give the safety, environment and
 * administration child fragments of the home, work and analysis families for positions 0, 1 and 2.
 * Behavior 4 gives a SupervisionApprovalListChildFragment per name. The same list supplies the
 * page count and the tab titles.
 */
package com.android.dtaq.ui.homepage.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.android.dtaq.ui.homepage.fragment.HomeMenuListFragment;
import com.android.dtxz.ui.newhomepages.fragment.AnalyisisChildSafeFragment;
import com.android.dtxz.ui.newhomepages.fragment.AnalysisChildAdminisFragment;
import com.android.dtxz.ui.newhomepages.fragment.AnalysisChildEnviFragment;
import com.android.dtxz.ui.newhomepages.fragment.HomeChildAdminisFragment;
import com.android.dtxz.ui.newhomepages.fragment.HomeChildEnviFragment;
import com.android.dtxz.ui.newhomepages.fragment.HomeChildSafeFragment;
import com.android.dtxz.ui.newhomepages.fragment.WorkChildAdminisFragment;
import com.android.dtxz.ui.newhomepages.fragment.WorkChildEnviFragment;
import com.android.dtxz.ui.newhomepages.fragment.WorkChildSafeFragment;
import com.android.dtxz.ui.supervisions.fragment.SupervisionApprovalListChildFragment;

import java.util.List;

/**
 * 首页菜单列表ViewPager 适配器
 */
public class HomeMenuListPageAdapter extends FragmentPagerAdapter {

    /**
     * The page count, titles and fragment arguments all come from this list, which is stored as
     * passed in. It must be non-null, and its size sets the number of pages.
     */
    private List<String> mNameStrings;
    /**
     * Kept only to pick a fragment family in getItem; it is not passed to the base adapter.
     */
    private int mBehavior = 0;

    public HomeMenuListPageAdapter(@NonNull FragmentManager fm, int behavior, List<String> nameStrings) {
        super(fm);
        mNameStrings = nameStrings;
        mBehavior = behavior;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {

        // This is the default result. For behaviors 1 to 3 at a position above 2, the switch
        // matches nothing and this plain Fragment is returned; for example, a fourth name with
        // behavior 2 yields an empty page.
        Fragment mFragment = new Fragment();
        if (mBehavior == 0) {
            // FragmentPagerAdapter calls getItem only when no fragment for that position exists
            // yet in the FragmentManager, so the name is read when the fragment is created.
            mFragment = HomeMenuListFragment.newInstance(mNameStrings.get(position) != null ? (mNameStrings.get(position).toString()) : "");
        }else if (mBehavior == 1){
            switch (position){
                case 0:
                    mFragment = HomeChildSafeFragment.newInstance(mNameStrings.get(position) != null ? (mNameStrings.get(position).toString()) : "","");
                    break;
                case 1:
                    mFragment = HomeChildEnviFragment.newInstance(mNameStrings.get(position) != null ? (mNameStrings.get(position).toString()) : "","");
                    break;
                case 2:
                    mFragment = HomeChildAdminisFragment.newInstance(mNameStrings.get(position) != null ? (mNameStrings.get(position).toString()) : "","");
                    break;
            }
        }else if (mBehavior == 2){
            switch (position){
                case 0:
                    mFragment = WorkChildSafeFragment.newInstance(mNameStrings.get(position) != null ? (mNameStrings.get(position).toString()) : "","");
                    break;
                case 1:
                    mFragment = WorkChildEnviFragment.newInstance(mNameStrings.get(position) != null ? (mNameStrings.get(position).toString()) : "","");
                    break;
                case 2:
                    mFragment = WorkChildAdminisFragment.newInstance(mNameStrings.get(position) != null ? (mNameStrings.get(position).toString()) : "","");
                    break;
            }
        }else if (mBehavior == 3){
            switch (position){
                case 0:
                    mFragment = AnalyisisChildSafeFragment.newInstance(mNameStrings.get(position) != null ? (mNameStrings.get(position).toString()) : "","");
                    break;
                case 1:
                    mFragment = AnalysisChildEnviFragment.newInstance(mNameStrings.get(position) != null ? (mNameStrings.get(position).toString()) : "","");
                    break;
                case 2:
                    mFragment = AnalysisChildAdminisFragment.newInstance(mNameStrings.get(position) != null ? (mNameStrings.get(position).toString()) : "","");
                    break;
            }
        }else if (mBehavior == 4){
            // The name is passed twice: once as a null-safe string and once as the raw list entry,
            // which may be null.
            mFragment = SupervisionApprovalListChildFragment.newInstance(mNameStrings.get(position) != null ? (mNameStrings.get(position).toString()) : "",mNameStrings.get(position));
        }else {
            mFragment = HomeMenuListFragment.newInstance(mNameStrings.get(position) != null ? (mNameStrings.get(position).toString()) : "");
        }

        return mFragment;
    }

    @Override
    public int getCount() {
        return mNameStrings.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Unlike getItem, this returns the entry without a null check, so a null name gives a null
        // title.
        return mNameStrings.get(position);
    }
}
