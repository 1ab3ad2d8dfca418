/*
 * Renders the daily sulfuric-acid water report as a table, one row per map. A header appears only
 * above the first row and the monthly-total footer only under the last. Rows alternate between
 * transparent and light blue backgrounds.
 */
package com.android.dthb.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 硫酸水量每日报表
 */
public class AcidWaterDayStatementAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    private int blue;
    private int white;

    /**
     * Only its size is read, to tell which position is the last one.
     */
    private List<Map<String, Object>> data;

    public AcidWaterDayStatementAdapter(@LayoutRes int layoutResId, @Nullable List<Map<String, Object>> data, Context context) {
        super(layoutResId, data);
        this.data = data;
        blue = context.getResources().getColor(R.color.light_blue);
        white = context.getResources().getColor(R.color.transparent);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        // Layout position drives the header, the footer and the stripe; with 3 rows, row 0 shows
        // the header on white, row 1 is blue, and row 2 is white and shows the footer.
        int position = helper.getLayoutPosition();

        helper.setText(R.id.tv_top_title, "日")
                .setText(R.id.tv_bottom_title, "月累计(吨)")
                .setText(R.id.tv_name1, (String) item.get("CONAME1"))
                .setText(R.id.tv_name2, (String) item.get("CONAME2"))
                .setVisible(R.id.ll_top_title, position == 0)
                .setText(R.id.tv_day, (String) item.get("DAY"))
                .setText(R.id.tv_num1, (String) item.get("NUM1"))
                .setText(R.id.tv_num2, (String) item.get("NUM2"))
                .setText(R.id.tv_total1, (String) item.get("TOTAL1"))
                .setText(R.id.tv_total2, (String) item.get("TOTAL2"))
                .setVisible(R.id.ll_bottom_title, position == data.size() - 1)
                .setBackgroundColor(R.id.ll_mid, position % 2 == 0 ? white : blue);
    }
}
