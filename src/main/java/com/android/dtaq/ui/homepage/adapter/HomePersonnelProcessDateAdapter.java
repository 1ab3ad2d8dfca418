/*
 * Supplies a single row layout to BaseQuickAdapter for CommonAnalysisDateBean items. convert
 * writes no item data into the row.
 */
package com.android.dtaq.ui.homepage.adapter;

import com.android.dtaq.bean.CommonAnalysisDateBean;
import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class HomePersonnelProcessDateAdapter extends BaseQuickAdapter<CommonAnalysisDateBean,BaseViewHolder> {

    public HomePersonnelProcessDateAdapter() {
        super(R.layout.app_recycler_item_btn_home_anual);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonAnalysisDateBean item) {

    }
}
