/*
 * Shows a list of additional files, one text line per row taken from DESC_INFO, or an empty string
 * when that key is missing.
 */
package com.android.dtaq.ui.common.adapter;

import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Map;

public class FilesAdditionalAdapter extends BaseQuickAdapter<Map<String,Object>,BaseViewHolder> {
    public FilesAdditionalAdapter() {
        super(R.layout.app_item_adapter_files_additioal_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String,Object> item) {
        helper.setText(R.id.tv_file_additional_title,item.get("DESC_INFO")!=null?item.get("DESC_INFO").toString():"");
    }
}
