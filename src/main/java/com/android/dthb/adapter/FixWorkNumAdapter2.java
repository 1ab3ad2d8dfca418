/*
 * Shows one row per map with the MONTH_YEAR label and a count, over alternating row backgrounds.
 * The name given at construction picks the count key. The exact text "发现异常" selects MONTH_COUNT,
 * and any other name selects MONTH_DEAL_COUNT. Both branches bind the same views in the same way.
 */
package com.android.dthb.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class FixWorkNumAdapter2 extends BaseQuickAdapter<Map<String,Object>, BaseViewHolder> {
    /**
     * name is compared in every convert call, and equals is called on it, so it must not be null.
     */
    private String name;
    private int blue;
    private int white;
    public FixWorkNumAdapter2(Context context,int layoutResId,@Nullable List<Map<String, Object>> data,String name) {
        super(layoutResId, data);
        this.name=name;
        blue= context.getResources().getColor(R.color.light_blue);
        white=context.getResources().getColor(R.color.transparent);

    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        int position = helper.getLayoutPosition();

        // The match is exact and case-sensitive, so any other spelling falls to the
        // MONTH_DEAL_COUNT branch.
        if(name.equals("发现异常")){
            String date_value = String.valueOf(item.get("MONTH_YEAR"));
            int error_value=0;
            if (item.get("MONTH_COUNT") == null) {
                error_value = 0;
            } else {
                // A present count must be a Double. intValue truncates it, so 5.9 shows as 5, and
                // a missing count shows as 0.
                error_value=((Double) item.get("MONTH_COUNT")).intValue();
            }
            helper.setText(R.id.tv_month,date_value);
            helper.setText(R.id.tv_error_num,String.valueOf(error_value));
            // Position parity picks the stripe: even rows are transparent and odd rows light blue.
            helper.setBackgroundColor(R.id.ll_container,position%2==0?white:blue);
        }else{
            // MONTH_YEAR is read the same way here, so a missing label shows as the text "null".
            String date_value = String.valueOf(item.get("MONTH_YEAR"));
            int error_value=0;
            if (item.get("MONTH_DEAL_COUNT") == null) {
                error_value = 0;
            } else {
                // The same Double cast and truncation apply to MONTH_DEAL_COUNT.
                error_value=((Double) item.get("MONTH_DEAL_COUNT")).intValue();
            }
            helper.setText(R.id.tv_month,date_value);
            helper.setText(R.id.tv_error_num,String.valueOf(error_value));
            helper.setBackgroundColor(R.id.ll_container,position%2==0?white:blue);
        }

    }
}
