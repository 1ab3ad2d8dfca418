// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.api.RefreshFooter),
// written from the callers in src/main/java; the library is not served by any registry here.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;
import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/** The view shown below the content while pulling up and loading more. */
public interface RefreshFooter {
    @NonNull
    View getView();

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    /** Shows that there is no more data. */
    boolean setLoadmoreFinished(boolean finished);
}
