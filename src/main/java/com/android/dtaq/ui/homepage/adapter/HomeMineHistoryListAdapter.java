/*
 * Binds task history maps to rows showing the task name, a count followed by 条, and a coloured
 * badge picked from SYS_FLAG: 安 for the safe type and 环 for the envi type.
 */
package com.android.dtaq.ui.homepage.adapter;

import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Map;

public class HomeMineHistoryListAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    public HomeMineHistoryListAdapter() {
        super(R.layout.app_item_adapter_home_mine_history_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        // OCOUNT, when present, must be a Double. intValue truncates, so 3.0 shows as "3条" and 2.9
        // as "2条". A missing count shows "0条".
        int temp_num = item.get("OCOUNT") != null ? ((Double)item.get("OCOUNT")).intValue() : 0;
        helper.setText(R.id.tv_item_home_work_warn_title, item.get("TASK_NAME") != null ? (item.get("TASK_NAME").toString()) : "")
                .setText(R.id.tv_item_home_work_warn_num, temp_num + "条");
        // SYS_FLAG must be present. Both "1" and "1.0" forms are accepted, so a numeric flag and a
        // string flag bind the same. Other values leave the badge blank.
        helper.setText(R.id.tv_item_type_background, "").setBackgroundRes(R.id.tv_item_type_background, 0);
        // The badge is cleared just before this switch because rows are recycled. Without that
        // reset, a row with an unmatched flag would keep the previous item's badge.
        switch (item.get("SYS_FLAG").toString()) {

            case "1.0":
            case "1":
                helper.setBackgroundRes(R.id.tv_item_type_background, R.drawable.app_item_mission_list_type_safe)
                        .setText(R.id.tv_item_type_background, "安");
                break;
            case "2.0":
            case "2":
                helper.setBackgroundRes(R.id.tv_item_type_background, R.drawable.app_item_mission_list_type_envi)
                        .setText(R.id.tv_item_type_background, "环");
                break;
        }
    }
}
