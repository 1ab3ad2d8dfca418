/*
 * Shows a non-cancelable AlertDialog that lists the permissions the app needs and why, then leaves
 * the actual permission request to a listener the host supplies. The host builds it with
 * newInstance, sets the listener, and shows it.
 */
package com.android.dthb.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 首次启动时的权限说明对话框。Pressing 去授权 closes it and calls the listener, which makes the
 * actual permission request; the dialog cannot be dismissed any other way.
 */
public class RequestPermissionsFragment extends DialogFragment {

    /**
     * Held only in this instance and not saved to the Bundle, so a fragment recreated by the
     * system has no listener until the host sets it again.
     */
    private OpenPermissionListener openPermissionListener;

    public static RequestPermissionsFragment newInstance() {
        return new RequestPermissionsFragment();
    }

    public void setOnOpenPermissionListener(OpenPermissionListener listener) {
        this.openPermissionListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With cancelable false, back presses and outside touches are ignored, so the positive
        // button is the only way out.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle("权限申请")
                .setMessage("为了正常使用本应用，需要您授予以下权限：\n"
                        + "存储：保存照片、附件和更新文件\n"
                        + "相机：拍摄隐患和巡检照片\n"
                        + "电话：拨打联系人电话、识别设备\n"
                        + "麦克风：语音输入")
                .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a listener, tapping the button only closes the dialog and no
                        // permission is requested.
                        if (openPermissionListener != null) {
                            openPermissionListener.open();
                        }
                    }
                })
                .create();
    }

    public interface OpenPermissionListener {
        void open();
    }
}
