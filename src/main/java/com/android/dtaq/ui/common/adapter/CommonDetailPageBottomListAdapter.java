/*
 * Renders rows of a three-column list whose fields depend on the page type given at construction.
 * Rows of type "xfya" and "yjya" show YX_NAME, START_TIME and END_TIME, and rows of type "aqjc"
 * show USERNAME, DEPTNAME and REMARK.
 */
package com.android.dtaq.ui.common.adapter;

import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Map;

public class CommonDetailPageBottomListAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    /**
     * Set once in the constructor and read on every convert call to choose which map keys fill the
     * three columns.
     */
    String mPageType = "";

    public CommonDetailPageBottomListAdapter(int layoutResId, String pageType) {
        super(layoutResId);
        mPageType = pageType;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {

        // Any other page type writes nothing, so the row's text views are left as they are.
        switch (mPageType) {
            case "xfya":
            case "yjya":
                // Missing or null values become empty strings; for example, an item without
                // END_TIME shows a blank third column.
                helper.setText(R.id.tv_common_detail_page_list_item_first, item.get("YX_NAME") != null ? item.get("YX_NAME").toString() : "")
                        .setText(R.id.tv_common_detail_page_list_item_second, item.get("START_TIME") != null ? item.get("START_TIME").toString() : "")
                        .setText(R.id.tv_common_detail_page_list_item_third, item.get("END_TIME") != null ? item.get("END_TIME").toString() : "");
                break;

            case "aqjc":
                helper.setText(R.id.tv_common_detail_page_list_item_first, item.get("USERNAME") != null ? item.get("USERNAME").toString() : "")
                        .setText(R.id.tv_common_detail_page_list_item_second, item.get("DEPTNAME") != null ? item.get("DEPTNAME").toString() : "")
                        .setText(R.id.tv_common_detail_page_list_item_third, item.get("REMARK") != null ? item.get("REMARK").toString() : "");
                break;
        }

    }
}
