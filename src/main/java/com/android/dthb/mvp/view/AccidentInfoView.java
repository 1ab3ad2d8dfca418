/*
 * Callbacks a view implements to receive tab navigation data, the first page of pager content and
 * any further pages of pager content.
 */
package com.android.dthb.mvp.view;

import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.PubDataList;

public interface AccidentInfoView {

	void initSlidingTabInfo(PubDataList resultnavbarData);

	void loadViewPagerInfo(PubData result);

	void loadMoreViewPagerInfo(PubData result);
	
}
