/*
 * Shows each department's reported and handled counts in a fixed color, each count registered for
 * the adapter's child-click callback.
 */
package com.android.dthb.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;

import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class ErrorStatementAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder>{

    public ErrorStatementAdapter(@Nullable List<Map<String, Object>> data) {
        super(R.layout.item_error_statement, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        // The name is turned into text as stored, without the empty-string default used for the
        // counts.
        String deptName = String.valueOf(item.get("DEPT_NAME"));
        // Counts arrive as Double and are truncated to int, so 12.0 becomes "12". Absent counts
        // show 0, and a non-Double value fails the cast.
        int allInfo = item.get("ALL_INFO")==null?0: ((Double) item.get("ALL_INFO")).intValue();
        int isHandle = item.get("IS_HANDLE") == null ? 0: ((Double) item.get("IS_HANDLE")).intValue();
        helper.setText(R.id.tv_co_name,deptName)
                .setText(R.id.tv_error_num,String.valueOf(allInfo))
                .setText(R.id.tv_handler_num,String.valueOf(isHandle))
                .setTextColor(R.id.tv_error_num, Color.parseColor("#1f97f1"))
                .setTextColor(R.id.tv_handler_num, Color.parseColor("#1f97f1"))
                .addOnClickListener(R.id.tv_error_num)
                .addOnClickListener(R.id.tv_handler_num);
    }

}
