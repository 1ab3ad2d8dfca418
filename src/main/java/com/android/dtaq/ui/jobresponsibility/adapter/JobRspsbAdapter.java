/*
 * Binds each map row to a list item of the app_adapter_item_job_rspsb layout, showing the row's GW
 * value in one text view and its DEPT_NAME value in the other.
 */
package com.android.dtaq.ui.jobresponsibility.adapter;

import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Map;

/**
 * * @Description:  		岗位责任制适配器
 */
public class JobRspsbAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    public JobRspsbAdapter() {
        super(R.layout.app_adapter_item_job_rspsb);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        if (item != null) {
            // A missing key or null value shows an empty string instead of the text "null"; a null
            // row leaves the recycled view's old text in place.
            helper.setText(R.id.tv_item_job_rspsb_job, item.get("GW") != null ? item.get("GW").toString() : "")
                    .setText(R.id.tv_item_job_rspsb_unit,
                            item.get("DEPT_NAME") != null ? item.get("DEPT_NAME").toString() : "");
        }
    }
}
