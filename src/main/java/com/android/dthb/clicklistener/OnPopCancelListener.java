/*
 * Callback for a popup's cancel action, given the clicked view.
 */
package com.android.dthb.clicklistener;

import android.view.View;

public interface OnPopCancelListener {
    void onCancelClick(View view);
}
