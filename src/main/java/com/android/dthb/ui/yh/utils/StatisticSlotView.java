/*
 * Callbacks a screen implements to receive query results: each report kind has an init method and
 * a loadMore method, and either may receive null.
 */
package com.android.dthb.ui.yh.utils;

import com.lorroza.cus.client.pub.entity.PubData;

public interface StatisticSlotView {

	void loadMoreMonthListView(PubData result);
	
	void initMonthListView(PubData result);
	
	void initWeekListView(PubData result);
	
	void loadMoreWeekListView(PubData result);
	
	void initQuarterListView(PubData result);
	
	void loadMoreQuarterListView(PubData result);
	
	void initOvertimeListView(PubData result);
	
	void loadMoreOvertimeListView(PubData result);
}
