/*
 * Binds a map-backed goal list into rows whose layout comes from the constructor, with the type
 * string choosing which keys feed which views. Both types build an icon address by appending
 * ICON_NAME to a fixed base address and hand it to ImageLoaderManager. Type "1" shows TYPE_NAME
 * with the current, JZYF and goal values; type "2" shows TASK_NAME with the current value and
 * JZYF. Other types bind nothing.
 */
package com.android.dtaq.ui.homepage.adapter;

import android.widget.ImageView;

import com.android.dtaq.ui.R;
import com.android.dtaq.utils.ImageLoaderManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Map;

public class HomeGoalsAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    private String mTypeStr = "";
    public HomeGoalsAdapter(int layoutResId, String typeStr) {
        super(layoutResId);
        mTypeStr = typeStr;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        // A null type throws here. equals is exact, so "1.0" or " 1" match neither branch.
        if (mTypeStr.equals("1")) {
            ImageView iv = helper.getView(R.id.image_dot_log);
            // A missing ICON_NAME leaves only the base address, which is still passed to the
            // loader.
            String httpSource = "https://app.example/" + (item.get("ICON_NAME") != null ? (item.get("ICON_NAME").toString()) : "");
            ImageLoaderManager.LoadImage(mContext, httpSource, iv);
            helper.setText(R.id.tv_home_annual_current_title, item.get("TYPE_NAME") != null ? (item.get("TYPE_NAME").toString()) : "")
                    .setText(R.id.tv_home_annual_current_value1, (item.get("CURR_NUM") != null ? (item.get("CURR_NUM").toString()) : ""))
                    .setText(R.id.tv_dust_home_annual_current_title1, (item.get("JZYF") != null ? (item.get("JZYF").toString()) : ""))
                    .setText(R.id.tv_home_annual_goal_value1, (item.get("MB_NUM") != null ? (item.get("MB_NUM").toString()) : ""));
        } else if (mTypeStr.equals("2")) {
            ImageView iv = helper.getView(R.id.image_dot_log);
            String httpSource = "https://app.example/" + (item.get("ICON_NAME") != null ? (item.get("ICON_NAME").toString()) : "");
            ImageLoaderManager.LoadImage(mContext, httpSource, iv);
            helper.setText(R.id.tv_home_annual_current_title, item.get("TASK_NAME") != null ? (item.get("TASK_NAME").toString()) : "")
                    .setText(R.id.tv_home_annual_goal_value, (item.get("CURR_NUM") != null ? (item.get("CURR_NUM").toString()) : ""))
                    .setText(R.id.tv_home_annual_goal_title, (item.get("JZYF") != null ? (item.get("JZYF").toString()) : ""));
        }
    }
}
