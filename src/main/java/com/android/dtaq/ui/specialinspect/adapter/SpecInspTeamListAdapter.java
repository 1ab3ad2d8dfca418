/*
 * Adapter that renders each team map as one list row, showing the team name and the member names
 * with their Chinese labels, or nothing when a key is missing.
 */
package com.android.dtaq.ui.specialinspect.adapter;

import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Map;

/**
 * 专项检查名单小组
 */

public class SpecInspTeamListAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    public SpecInspTeamListAdapter(){
        super(R.layout.app_adapter_item_spec_insp_member_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        // A null value blanks the whole text, label included, rather than showing the label alone.
        helper.setText(R.id.tv_func_spec_insp_time_team_name, item.get("XZ_NAME") != null ? "小组名称:" + item.get("XZ_NAME").toString() : "")
                .setText(R.id.tv_func_spec_insp_time_member, item.get("ZXCY_NAMES") != null ? "小组成员:" + item.get("ZXCY_NAMES").toString() : "");
    }
}
