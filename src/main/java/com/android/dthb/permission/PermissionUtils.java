/*
 * Checks each requested permission against the activity given to init and answers at once when
 * none is missing. Otherwise it routes the missing ones through a headless fragment found by tag,
 * whose result callback decides between success and failure. The singleton keeps only the last
 * activity passed to init, so init must run before Permission whenever the calling screen changes.
 */
package com.android.dthb.permission;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限申请：PermissionUtils.getInstance().init(activity).Permission(callBack, 权限...)。
 * Permissions already granted are not asked again. The request goes through a hidden fragment,
 * which receives the result, so the activity needs no onRequestPermissionsResult of its own.
 * OnPermissionSuccess gets all the requested permissions when every one is granted; otherwise
 * OnPermissionFail gets the refused ones.
 */
public class PermissionUtils {

    private static final String FRAGMENT_TAG = "PermissionUtils.request";
    private static final int REQUEST_CODE = 0x51;

    private static PermissionUtils instance;

    private FragmentActivity activity;

    private PermissionUtils() {
    }

    public static synchronized PermissionUtils getInstance() {
        if (instance == null) {
            instance = new PermissionUtils();
        }
        return instance;
    }

    public PermissionUtils init(FragmentActivity activity) {
        this.activity = activity;
        return this;
    }

    public void Permission(PermissionCallBack callBack, String... permissions) {
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            // Only permissions not yet granted are collected, and the system dialog is shown just
            // for these.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            // With nothing missing, the callback runs synchronously before Permission returns and
            // receives every requested permission.
            callBack.OnPermissionSuccess(new ArrayList<String>(Arrays.asList(permissions)));
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        // Looking the fragment up by tag lets repeated calls on the same activity reuse one
        // fragment instead of stacking new ones.
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            // Committing now attaches the fragment before request is called below, which
            // requestPermissions needs.
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        fragment.request(callBack, permissions, denied.toArray(new String[denied.size()]));
    }

    /** 无界面的 Fragment，只用来申请权限和接收结果 */
    public static class RequestFragment extends Fragment {

        private PermissionCallBack callBack;
        private String[] permissions;

        /**
         * Keeps the full list for the success report while only the denied subset is shown to the
         * user; a new request made before the answer arrives replaces the stored callback.
         */
        void request(PermissionCallBack callBack, String[] permissions, String[] denied) {
            this.callBack = callBack;
            this.permissions = permissions;
            requestPermissions(denied, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] requested,
                                               @NonNull int[] grantResults) {
            // Results for another request code, or a second delivery after the callback was used,
            // are ignored.
            if (requestCode != REQUEST_CODE || callBack == null) {
                return;
            }
            PermissionCallBack cb = callBack;
            // Clearing the field before calling makes each stored callback fire at most once.
            callBack = null;
            List<String> refused = new ArrayList<String>();
            if (grantResults.length == 0) {
                // 申请被中断（结果为空）：按全部拒绝处理
                refused.addAll(Arrays.asList(requested.length > 0 ? requested : permissions));
            } else {
                // The loop stops at the shorter array, so mismatched lengths cannot index past
                // either one.
                for (int i = 0; i < requested.length && i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        refused.add(requested[i]);
                    }
                }
            }
            if (refused.isEmpty()) {
                cb.OnPermissionSuccess(new ArrayList<String>(Arrays.asList(permissions)));
            } else {
                cb.OnPermissionFail(refused);
            }
        }
    }
}
