/*
 * Binds StaticsCommonBean rows into a list with one item layout. The constructor argument fixes
 * whether every row shows the fault value and title, or the dust title with its current and whole
 * pairs plus a dot image.
 */
package com.android.dtaq.ui.analysis.adapter;

import android.support.annotation.LayoutRes;
import android.widget.ImageView;

import com.android.dtaq.ui.R;
import com.android.dtaq.ui.analysis.StaticsCommonBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 隐患和粉尘对应的适配器
 */

public class StaticsCommonAdapter extends BaseQuickAdapter<StaticsCommonBean,BaseViewHolder>{

    public static final int KEY_FAULT = 0;
    public static final int KEY_DUST = 1;
    /**
     * Fixed at construction. A type other than KEY_FAULT or KEY_DUST matches neither case, so
     * convert leaves the row's views untouched.
     */
    private int mCurrentKey = KEY_FAULT;

    public StaticsCommonAdapter(@LayoutRes int layoutResId,int type) {
        super(layoutResId);
        mCurrentKey = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, StaticsCommonBean item) {
        switch (mCurrentKey) {
            case KEY_FAULT:
                helper.setText(R.id.tv_fault_item_value,item.getFaultValue())
                        .setText(R.id.tv_fault_item_title,item.getFaultTitle());
                break;
            case KEY_DUST:
                helper.setText(R.id.tv_dust_item_title,item.getDustItemTitle())
                        .setText(R.id.tv_dust_item_cur_title,item.getDustCurrnetTitle())
                        .setText(R.id.tv_dust_item_cur_value,item.getDustCurrnetValue())
                        .setText(R.id.tv_dust_item_whole_title,item.getDustWholeTitle())
                        .setText(R.id.tv_dust_item_whole_value,item.getDustWholeValue());
                // The dot view is typed as ImageView because getDustColorInt supplies a drawable
                // resource id to setImageResource.
                ImageView imageView = helper.getView(R.id.iv_dust_dot_color);
                imageView.setImageResource(item.getDustColorInt());
                break;
        }
    }
}
