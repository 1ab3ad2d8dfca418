/*
 * View callbacks passing PubData to a list screen, separating initial fill from loading more.
 */
package com.android.dxtk.mvp.view;

import com.lorroza.cus.client.pub.entity.PubData;

public interface CommonListView {
    void initListView(PubData pubData);

    void loadMoreListView(PubData pubData);
}
