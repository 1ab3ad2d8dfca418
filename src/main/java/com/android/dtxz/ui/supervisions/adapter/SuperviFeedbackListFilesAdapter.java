/*
 * Is meant to be the feedback list adapter, but convert sets no text or listeners, so each row
 * shows only its inflated layout.
 */
package com.android.dtxz.ui.supervisions.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Map;

/**
 * @类功能描述: 反馈列表
 */
public class SuperviFeedbackListFilesAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    public SuperviFeedbackListFilesAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {

    }
}
