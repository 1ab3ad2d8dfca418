/*
 * Callback pair that receives a permission list, either on success or on failure of a request.
 */
package com.android.dthb.permission;

import java.util.List;

/**
 * 权限回调接口
 */
public interface PermissionCallBack {
    void OnPermissionSuccess(List<String> permissionList);

    void OnPermissionFail(List<String> permissionList);
}
