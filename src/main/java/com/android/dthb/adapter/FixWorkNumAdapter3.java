/*
 * Shows one row per map with its MONTH_YEAR label and MONTH_COUNT total, over alternating row
 * backgrounds. Unlike the name-switching variant, it always reads MONTH_COUNT.
 */
package com.android.dthb.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class FixWorkNumAdapter3 extends BaseQuickAdapter<Map<String,Object>, BaseViewHolder> {
    private String name;
    private int blue;
    private int white;
    public FixWorkNumAdapter3(Context context,int layoutResId,@Nullable List<Map<String, Object>> data) {
        super(layoutResId, data);
        this.name=name;
        blue= context.getResources().getColor(R.color.light_blue);
        white=context.getResources().getColor(R.color.transparent);

    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        int position = helper.getLayoutPosition();
            // A missing MONTH_YEAR shows as the text "null".
            String date_value = String.valueOf(item.get("MONTH_YEAR"));
            int error_value=0;
            if (item.get("MONTH_COUNT") == null) {
                error_value = 0;
            } else {
                // The count must be a Double. Its fraction is dropped, so 2.0 shows as 2, and a
                // missing count shows as 0.
                error_value=((Double) item.get("MONTH_COUNT")).intValue();
            }
            helper.setText(R.id.tv_month,date_value);
            helper.setText(R.id.tv_error_num,String.valueOf(error_value));
            // Rows 0, 1 and 2 come out transparent, light blue, transparent, because only the
            // parity of the position decides.
            helper.setBackgroundColor(R.id.ll_container,position%2==0?white:blue);



    }
}
