/*
 * Callbacks the presenter calls on the main thread, one init and one load-more for each of four
 * lists; the PubData passed in may be null.
 */
package com.android.dthb.ui.yh.utils;

import com.lorroza.cus.client.pub.entity.PubData;

public interface StatisticTimeView {
    void initQuarterListView(PubData pubData);
    void initMonthListView(PubData pubData);
    void initWeekListView(PubData pubData);
    void initOvertimeListView(PubData pubData);

    void loadMoreQuarterListView(PubData pubData);
    void loadMoreMonthListView(PubData pubData);
    void loadMoreWeekListView(PubData pubData);
    void loadMoreOvertimeListView(PubData pubData);

}
