// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.constant.RefreshState),
// written from the callers in src/main/java; the library is not served by any registry here.
package com.scwang.smartrefresh.layout.constant;

/** States a header or footer is told about. */
public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish,
    PullToUpLoad,
    ReleaseToLoad,
    Loading,
    LoadFinish
}
