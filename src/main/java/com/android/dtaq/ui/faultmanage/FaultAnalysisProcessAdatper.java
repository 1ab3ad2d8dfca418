/*
 * Adapter that renders each row map as one item of a fixed layout, showing its DESC_INFO value as
 * the text.
 */
package com.android.dtaq.ui.faultmanage;

import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Map;

/**
 * @ClassName: FaultAnalysisProcessAdatper
 * @Description: 故障分析处理流程适配器
 */
public class FaultAnalysisProcessAdatper extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    public FaultAnalysisProcessAdatper() {
        super(R.layout.app_item_adapter_fault_analysis_process);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        // A missing DESC_INFO key or a null value gives an empty label instead of a
        // NullPointerException from toString.
        String name = item.get("DESC_INFO")!=null?item.get("DESC_INFO").toString():"";
        helper.setText(R.id.textView,name);
    }
}
