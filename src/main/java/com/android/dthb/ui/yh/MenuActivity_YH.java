/*
 * Supplies a new Fragment_Menu_YH through the fragment() hook this FragmentHostActivity subclass
 * overrides.
 */
package com.android.dthb.ui.yh;

import android.support.v4.app.Fragment;

import com.android.dthb.ui.FragmentHostActivity;

/** 隐患功能菜单（Fragment_Menu_YH）。 */
public class MenuActivity_YH extends FragmentHostActivity {
    @Override
    protected Fragment fragment() {
        return new Fragment_Menu_YH();
    }
}
