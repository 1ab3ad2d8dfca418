// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater),
// written from the callers in src/main/java; the library is not served by any registry here.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;
import android.support.annotation.NonNull;

/** Makes the footer of every SmartRefreshLayout that was given none. */
public interface DefaultRefreshFooterCreater {
    @NonNull
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
