/*
 * Fills each analysis row from a CommonAnalysisDateBean, putting its title, percentage text and
 * date into three text views of a fixed item layout.
 */
package com.android.dtaq.ui.homepage.adapter;

import com.android.dtaq.bean.CommonAnalysisDateBean;
import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class HomeAnalysisManageDateAdapter extends BaseQuickAdapter<CommonAnalysisDateBean, BaseViewHolder> {

    public HomeAnalysisManageDateAdapter(){
        super(R.layout.app_recycler_item_btn_home_analysis);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonAnalysisDateBean item) {
        // Each getter's value goes straight to setText, with no null or format handling here.
        helper.setText(R.id.tv_analysi_title, item.getTitle());
        helper.setText(R.id.tv_analysi_data, item.getAnalysisPersent());
        helper.setText(R.id.tv_analysis_time,item.getDate());
    }
}
