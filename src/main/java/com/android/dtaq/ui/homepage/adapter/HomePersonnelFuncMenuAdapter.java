/*
 * Fills each menu-button row with the bean's drawable resource and title, chained on the view
 * holder. Every row uses the one layout passed to the superclass.
 */
package com.android.dtaq.ui.homepage.adapter;

import com.android.dtaq.bean.CommonMenuBtnBean;
import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class HomePersonnelFuncMenuAdapter extends BaseQuickAdapter<CommonMenuBtnBean,BaseViewHolder> {

    public HomePersonnelFuncMenuAdapter() {
        super(R.layout.app_recycler_item_btn_home_menu_1);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonMenuBtnBean item) {
        helper.setImageResource(R.id.iv_home_menu_btn_item,item.getImgSource())
        .setText(R.id.tv_home_menu_btn_item,item.getBtnTitle());
    }

}
