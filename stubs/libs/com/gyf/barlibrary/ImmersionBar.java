// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary.ImmersionBar), written from the callers in
// src/main/java; the library is not served by any registry here.
package com.gyf.barlibrary;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * with(activity).fitsSystemWindows(true, colorRes).init(): colours the status bar and keeps the
 * content below it.
 */
public class ImmersionBar {

    private final Activity mActivity;
    private boolean mFits;
    private int mStatusBarColorRes;

    private ImmersionBar(Activity activity) {
        this.mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar fitsSystemWindows(boolean fits, int statusBarColorRes) {
        this.mFits = fits;
        this.mStatusBarColorRes = statusBarColorRes;
        return this;
    }

    public void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mStatusBarColorRes != 0) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            mActivity.getWindow().setStatusBarColor(ContextCompat.getColor(mActivity, mStatusBarColorRes));
        }
        ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            View root = content.getChildAt(0);
            root.setFitsSystemWindows(mFits);
        }
    }
}
