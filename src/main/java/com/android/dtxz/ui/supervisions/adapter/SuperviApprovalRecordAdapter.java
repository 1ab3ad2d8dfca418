/*
 * Shows approval records as a list, one row per map of server fields. Each bind copies seven
 * fields into the row layout and shows an empty string for any key that is absent or null. It also
 * registers the drawbook button for child-click events.
 */
package com.android.dtxz.ui.supervisions.adapter;

import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Map;

/**
 * @类功能描述: 审批记录列表
 */
public class SuperviApprovalRecordAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    public SuperviApprovalRecordAdapter() {
        super(R.layout.app_dtxz_item_adapter_supervi_approval_work_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        // SPSJ fills two views, the title time and the row time, so both always show the same
        // value.
        helper.setText(R.id.tv_adapter_item_common_list_title_time, item.get("SPSJ") == null ? "" : item.get("SPSJ").toString())
                .setText(R.id.tv_adapter_item_approval_title, item.get("SQLX") == null ? "" : item.get("SQLX").toString())
                .setText(R.id.tv_adapter_item_common_list_time, item.get("SPSJ") == null ? "" : item.get("SPSJ").toString())
                .setText(R.id.tv_approval_status, item.get("SPZT") == null ? "" : item.get("SPZT").toString())
                .setText(R.id.tv_adapter_item_approval_unit, "申请单位:" + (item.get("SQBM") == null ? "" : item.get("SQBM").toString()))
                .setText(R.id.tv_adapter_item_delay_intro, "延期说明:" + (item.get("SQSM") == null ? "" : item.get("SQSM").toString()))
                .setText(R.id.tv_adapter_item_approval_intro, "审批说明:" + (item.get("SPSM") == null ? "" : item.get("SPSM").toString()));
        // Clicks on this button reach whatever item-child click listener the host has set on the
        // adapter, not a handler in this class.
        helper.addOnClickListener(R.id.tv_btn_apporval_drawbook);
    }
}
