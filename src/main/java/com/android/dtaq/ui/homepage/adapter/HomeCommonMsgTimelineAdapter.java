/*
 * Inflates each CommonAnalysisDateBean row from the fixed history item layout, whatever layout id
 * is passed to the constructor, and writes none of the bean's fields into the views.
 */
package com.android.dtaq.ui.homepage.adapter;

import com.android.dtaq.bean.CommonAnalysisDateBean;
import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class HomeCommonMsgTimelineAdapter extends BaseQuickAdapter<CommonAnalysisDateBean, BaseViewHolder> {
    public HomeCommonMsgTimelineAdapter(int layoutResId) {
        super(R.layout.app_recycler_item_btn_home_history);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonAnalysisDateBean item) {

    }
}
