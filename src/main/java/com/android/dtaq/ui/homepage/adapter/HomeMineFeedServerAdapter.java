/*
 * Binds each contact map to a fixed item layout, showing USERNAME as the title and TEL as the
 * phone number, with an empty string for a missing key or null value.
 */
package com.android.dtaq.ui.homepage.adapter;

import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Map;

public class HomeMineFeedServerAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    public HomeMineFeedServerAdapter() {
        super(R.layout.app_item_adapter_home_mine_server_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        helper.setText(R.id.tv_server_title, item.get("USERNAME") != null ? (item.get("USERNAME").toString()) : "")
                .setText(R.id.tv_server_phone_num, item.get("TEL") != null ? (item.get("TEL").toString()) : "");
    }
}
