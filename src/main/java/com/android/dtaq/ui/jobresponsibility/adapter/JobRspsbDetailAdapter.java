/*
 * Shows one numbered rule per row, with a 1-based index beside the GWAQ text taken from each map.
 */
package com.android.dtaq.ui.jobresponsibility.adapter;

import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Map;

/**
 * * @Description:     岗位责任详细适配器
 */
public class JobRspsbDetailAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    public JobRspsbDetailAdapter() {
        super(R.layout.app_adapter_item_job_rspsb_detail);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        if (item != null) {
            // The number is the holder's adapter position plus one, so the first row shows 1 and
            // the third shows 3; a null GWAQ shows empty text.
            helper.setText(R.id.tv_job_rspsb_rules_number, "" + (helper.getAdapterPosition() + 1));
            helper.setText(R.id.tv_job_rspsb_rules, item.get("GWAQ") != null ? item.get("GWAQ").toString() : "");
        }
    }
}
