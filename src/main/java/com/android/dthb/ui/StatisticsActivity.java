/*
 * Supplies a new Fragment_Statistics whenever the host base class asks fragment() for the screen
 * it shows.
 */
package com.android.dthb.ui;

import android.support.v4.app.Fragment;

/** 环保统计报表菜单（Fragment_Statistics）。 */
public class StatisticsActivity extends FragmentHostActivity {
    @Override
    protected Fragment fragment() {
        return new Fragment_Statistics();
    }
}
