/*
 * Fills one victim-list row from a map of server fields. Missing values show as blank text, while
 * the injury-type and rescue-unit labels stay even when their values are absent.
 */
package com.android.dtaq.ui.faultmanage.activity;

import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Map;

/**
 * 事故上报受害者列表 Adapter
 */
public class FaultUploadVictimListAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    public FaultUploadVictimListAdapter() {
        super(R.layout.app_adapter_item_fault_uplpad_victim);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        helper.setText(R.id.tv_fault_uplpad_victim_name, item.get("SWZG") != null ? item.get("SWZG").toString() : "")
                .setText(R.id.tv_fault_uplpad_victim_gender, item.get("SEX") != null ? item.get("SEX").toString() : "")
                .setText(R.id.tv_fault_uplpad_victim_job, item.get("GZ") != null ? item.get("GZ").toString() : "")
                .setText(R.id.tv_fault_uplpad_victim_type, item.get("GSLB") != null ? "工伤类别:" + item.get("GSLB").toString() : "工伤类别:")
                .setText(R.id.tv_fault_uplpad_victim_unit, item.get("QJDW") != null ? "抢救单位:" + item.get("QJDW").toString() : "抢救单位:");
        int age = 0;
        if (item.get("NL") != null) {
            // NL must be a Double when present, and intValue drops the fraction. For example, 35.0
            // shows as "35岁", and a missing NL shows "0岁".
            age = ((Double) item.get("NL")).intValue();
        }
        helper.setText(R.id.tv_fault_uplpad_victim_age, age + "岁");
    }
}
