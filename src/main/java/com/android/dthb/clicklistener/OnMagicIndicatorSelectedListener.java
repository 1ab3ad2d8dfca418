/*
 * Callback for a selection in an indicator, given the view and selected position.
 */
package com.android.dthb.clicklistener;

import android.view.View;

public interface OnMagicIndicatorSelectedListener {
    void OnMagicIndicatorSelected(View view, int position);
}
