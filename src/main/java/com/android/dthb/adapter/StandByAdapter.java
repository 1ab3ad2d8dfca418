/*
 * Lists departments with a count from ALL_INFO in a RecyclerView, alternating the row background
 * between a transparent colour and light blue.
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

public class StandByAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    private List<Map<String, Object>> data;
    private int white;
    private int blue;

    public StandByAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<Map<String, Object>> data) {
        super(layoutResId, data);
        this.data = data;
        white = context.getResources().getColor(R.color.transparent);
        blue = context.getResources().getColor(R.color.light_blue);

    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        int position = helper.getLayoutPosition();
        // Expects ALL_INFO as a Double, as the cast requires, and truncates it. For example, 4.0
        // shows "4", and a missing value shows "0".
        int all_info =item.get("ALL_INFO") == null ? 0 : ((Double) item.get("ALL_INFO")).intValue();

        // Even layout positions get the transparent colour and odd positions get light blue.
        helper.setText(R.id.tv_co_name, String.valueOf(item.get("DEPT_NAME")))
                .setText(R.id.tv_standy, String.valueOf(all_info))
                .setBackgroundColor(R.id.ll_content, position % 2 == 0 ? white : blue);
    }

}
