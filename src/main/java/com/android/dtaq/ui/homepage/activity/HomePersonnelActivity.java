/*
 * Hosts a single page fragment directly in the window's content area, with no layout of its own.
 */
package com.android.dtaq.ui.homepage.activity;

import android.os.Bundle;

import com.android.dtaq.ui.homepage.fragment.HomePersonnelFragment;
import com.android.dthb.ui.BaseActivity;

/** 基层首页（HomePersonnelFragment，它自己画标题栏）。 */
public class HomePersonnelActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself; adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            HomePersonnelFragment fragment = new HomePersonnelFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .show(fragment).commit();
        }
    }
}
