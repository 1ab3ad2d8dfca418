/*
 * Shows one row per map, pairing the DATE_VALUE label with its ABNORMAL_NUM count over alternating
 * row backgrounds.
 */
package com.android.dthb.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class FixWorkNumAdapter extends BaseQuickAdapter<Map<String,Object>, BaseViewHolder> {
    private int blue;
    private int white;
    public FixWorkNumAdapter(@Nullable List<Map<String, Object>> data, Context context) {
        super(R.layout.item_fix_work_num, data);
        blue= context.getResources().getColor(R.color.light_blue);
        white=context.getResources().getColor(R.color.transparent);

    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        int position = helper.getLayoutPosition();

        // String.valueOf turns a missing DATE_VALUE into the text "null", not an empty string.
        String date_value = String.valueOf(item.get("DATE_VALUE"));
        int error_value=0;
        if (item.get("ABNORMAL_NUM") == null) {
            error_value = 0;
        } else {
            // The value must be a Double or the cast throws. intValue drops the fraction, so 3.7
            // shows as 3, and a missing count shows as 0.
            error_value=((Double) item.get("ABNORMAL_NUM")).intValue();
        }
        helper.setText(R.id.tv_month,date_value);
        helper.setText(R.id.tv_error_num,String.valueOf(error_value));
        // Even positions get the transparent colour and odd ones light blue, so positions 0, 1 and
        // 2 read transparent, blue, transparent.
        helper.setBackgroundColor(R.id.ll_container,position%2==0?white:blue);
    }
}
