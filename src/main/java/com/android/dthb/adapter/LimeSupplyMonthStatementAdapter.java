/*
 * Binds month statement rows of day, two numbers and two totals. A title block sits above the
 * first row and a totals title below the last. Rows alternate background colours and pass taps on
 * ll_mid to the adapter's child click listener.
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

public class LimeSupplyMonthStatementAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    private int blue, white;
    private List<Map<String, Object>> data;

    public LimeSupplyMonthStatementAdapter(@LayoutRes int layoutResId, @Nullable List<Map<String, Object>> data, Context context) {
        super(layoutResId, data);
        // Colours are resolved once here rather than per row; the white field holds the
        // transparent colour.
        blue = context.getResources().getColor(R.color.light_blue);
        white = context.getResources().getColor(R.color.transparent);
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {

        // Example with five rows: row 0 shows the top title on the white background, rows 1 and 3
        // are blue, and only row 4 shows the bottom title. Every value is cast to String, so a
        // value of another type in the map would fail the cast.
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
