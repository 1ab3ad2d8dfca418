/*
 * Binds three kinds of summary cards, each picked by the item's type number. Each kind fills
 * numbered text fields from the item's string getters and registers tappable areas. Taps on those
 * areas go through the adapter's child-click listener, which the hosting screen sets. The hosting
 * screen then tells the areas apart by view id.
 */
package com.android.dthb.adapter;

import com.android.dtaq.ui.R;
import com.android.dthb.bean.FixWorkMulipleItem;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FixWorkStatementAdapter extends BaseMultiItemQuickAdapter<FixWorkMulipleItem, BaseViewHolder> {

    public FixWorkStatementAdapter(List<FixWorkMulipleItem> data) {
        super(data);
        // These numbers must match what the items' getItemType returns, or a row gets no
        // registered layout.
        addItemType(1, R.layout.item_type_error_fix);
        addItemType(2, R.layout.item_type_handle_step);
        addItemType(3, R.layout.item_type_over_time);
    }

    @Override
    protected void convert(BaseViewHolder helper, FixWorkMulipleItem item) {
        switch (item.getItemType()) {
            case 1:
                // Type 1 fills three texts and makes two areas tappable: the found area and the
                // dealt area.
                helper.setText(R.id.tv_1, item.getStr1())
                        .setText(R.id.tv_2, item.getStr2())
                        .setText(R.id.tv_3, item.getStr3())
                        .addOnClickListener(R.id.found_layout)
                        .addOnClickListener(R.id.dealed_layout);
                break;

            case 2:

                // Type 2 fills four texts, and each of its four areas can be tapped separately.
                helper.setText(R.id.tv_1, item.getStr1())
                        .setText(R.id.tv_2, item.getStr2())
                        .setText(R.id.tv_3,item.getStr3())
                        .setText(R.id.tv_4,item.getStr4())
                        .addOnClickListener(R.id.ll_1)
                        .addOnClickListener(R.id.ll_2)
                        .addOnClickListener(R.id.ll_3)
                        .addOnClickListener(R.id.ll_4);
                break;

            case 3:
                // Type 3 fills three texts and registers three areas: handler, check and overtime.
                helper.setText(R.id.tv_1, item.getStr1())
                        .setText(R.id.tv_2, item.getStr2())
                        .setText(R.id.tv_3, item.getStr3())
                        .addOnClickListener(R.id.ll_handler)
                        .addOnClickListener(R.id.ll_check)
                        .addOnClickListener(R.id.ll_overtime);
                break;
        }
    }
}
