/*
 * Binds each row of a map-backed list to one of two title/amount view pairs, chosen once by the
 * page type given at construction: "1" fills the cost views, "0" fills the environment cost views.
 * Any other type leaves the row unbound.
 */
package com.android.dtaq.ui.homepage.adapter;

import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Map;

public class CostSafeAndEnviAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    private String mPageType = "";
    public CostSafeAndEnviAdapter(int layoutResId, String pageType) {
        super(layoutResId);
        mPageType = pageType;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        // A null page type throws here. A missing key or null value shows an empty string instead.
        switch (mPageType) {
            case "1":
                helper.setText(R.id.tv_home_cost_title, (item.get("ZJ_TYPE_NAME") != null ? (item.get("ZJ_TYPE_NAME").toString()) : ""))
                        .setText(R.id.tv_home_cost_value,(item.get("TZ_MONEY") != null ? (item.get("TZ_MONEY").toString()) : ""));
                break;
            case "0":
                helper.setText(R.id.tv_home_envi_cost_title, (item.get("ZJ_TYPE_NAME") != null ? (item.get("ZJ_TYPE_NAME").toString()) : ""))
                        .setText(R.id.tv_home_envi_cost_value,(item.get("TZ_MONEY") != null ? (item.get("TZ_MONEY").toString()) : ""));
                break;
        }
    }
}
