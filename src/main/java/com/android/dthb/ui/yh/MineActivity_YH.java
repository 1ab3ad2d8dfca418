/*
 * Supplies a new Fragment_Mine_YH, the hidden-danger task workspace, through
 * FragmentHostActivity's fragment() hook.
 */
package com.android.dthb.ui.yh;

import android.support.v4.app.Fragment;

import com.android.dthb.ui.FragmentHostActivity;

/** 隐患工作台：隐患系统的我的任务（Fragment_Mine_YH）。 */
public class MineActivity_YH extends FragmentHostActivity {
    @Override
    protected Fragment fragment() {
        return new Fragment_Mine_YH();
    }
}
