/*
 * Fills each user data cell of a fixed item layout from a CommonAnalysisDateBean, writing its
 * title and its percentage text into two text views, with no null or format handling.
 */
package com.android.dtaq.ui.homepage.adapter;

import com.android.dtaq.bean.CommonAnalysisDateBean;
import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class HomeMineUserDataAdapter extends BaseQuickAdapter<CommonAnalysisDateBean, BaseViewHolder> {


    public HomeMineUserDataAdapter(){
        super(R.layout.app_recycler_item_btn_home_mine_data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonAnalysisDateBean item) {
        helper.setText(R.id.mine_data_title,item.getTitle());
        helper.setText(R.id.mine_data_num,item.getAnalysisPersent());
    }


}
