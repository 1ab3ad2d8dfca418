/*
 * Binds each map from the annual goal list to a fixed item layout, showing its type name, current
 * count, goal count and the JZYF value in four text views.
 */
package com.android.dtaq.ui.homepage.adapter;

import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Map;

public class HomeAnnualGoalAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    public HomeAnnualGoalAdapter() {
        super(R.layout.app_item_home_annual_goal);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        // Each key is read through a null check, so an absent key or null value displays as an
        // empty string rather than "null".
        helper.setText(R.id.tv_item_home_annual_title, (item.get("TYPE_NAME") != null ? (item.get("TYPE_NAME").toString()) : ""))
                .setText(R.id.tv_home_annual_current_value, (item.get("CURR_NUM") != null ? (item.get("CURR_NUM").toString()) : ""))
                .setText(R.id.tv_home_annual_goal_value, (item.get("MB_NUM") != null ? (item.get("MB_NUM").toString()) : ""))
                .setText(R.id.tv_dust_home_annual_current_title, (item.get("JZYF") != null ? (item.get("JZYF").toString()) : ""));
    }
}
