/*
 * View callbacks passing PubData separately for base details and for related process entries.
 */
package com.android.dxtk.mvp.view;

import com.lorroza.cus.client.pub.entity.PubData;

public interface ThreeSimuDetailView {
    void initBaseInfo(PubData pubData);

    void loadRelatedProcess(PubData pubData);
}
