/*
 * Callback for a popup item click, given the clicked view and its position.
 */
package com.android.dthb.clicklistener;

import android.view.View;

public interface OnPopClickListener {
    void onPopClickListener(View view, int position);
}
