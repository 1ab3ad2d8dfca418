/*
 * Renders the monthly acid water report in the same table layout as the daily one. The key column
 * is labelled by month and the footer by the yearly total, and the names come from NAME1 and
 * NAME2. Each row's middle section also reports clicks to the adapter's child click listener.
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
 * 硫酸水量月度报表
 */
public class AcidWaterMonthStatementAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    private int blue;
    private int white;

    /**
     * Only its size is read, to decide which row gets the footer.
     */
    private List<Map<String, Object>> data;

    public AcidWaterMonthStatementAdapter(@LayoutRes int layoutResId, @Nullable List<Map<String, Object>> data, Context context) {
        super(layoutResId, data);
        this.data = data;
        blue = context.getResources().getColor(R.color.light_blue);
        white = context.getResources().getColor(R.color.transparent);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        // Position 0 gets the header and even positions a transparent background; position
        // data.size() - 1 gets the footer, so a single row shows both.
        int position = helper.getLayoutPosition();

        helper.setText(R.id.tv_top_title, "月")
                .setText(R.id.tv_bottom_title, "年累计(吨)")
                .setText(R.id.tv_name1, (String) item.get("NAME1"))
                .setText(R.id.tv_name2, (String) item.get("NAME2"))
                .setVisible(R.id.ll_top_title, position == 0)
                .setText(R.id.tv_day, (String) item.get("DAY"))
                .setText(R.id.tv_num1, (String) item.get("NUM1"))
                .setText(R.id.tv_num2, (String) item.get("NUM2"))
                .setText(R.id.tv_total1, (String) item.get("TOTAL1"))
                .setText(R.id.tv_total2, (String) item.get("TOTAL2"))
                .setVisible(R.id.ll_bottom_title, position == data.size() - 1)
                .setBackgroundColor(R.id.ll_mid, position % 2 == 0 ? white : blue)
                .addOnClickListener(R.id.ll_mid);
    }
}
