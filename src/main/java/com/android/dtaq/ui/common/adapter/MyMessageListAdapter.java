/*
 * Binds message rows: the creation time and content text, plus an icon chosen from SYS_FLAG, with
 * 2 giving the hb drawable and 1 the aq drawable.
 */
package com.android.dtaq.ui.common.adapter;

import android.widget.ImageView;

import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Map;

/**
 * 我的消息列表适配器
 */
public class MyMessageListAdapter extends BaseQuickAdapter<Map<String,Object>,BaseViewHolder> {
    public MyMessageListAdapter() {
        super(R.layout.app_item_adapter_my_msg_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String,Object> item) {
        helper.setText(R.id.tv_my_msg_list_time,item.get("CREATETIME")!=null?item.get("CREATETIME").toString():"")
        .setText(R.id.tv_my_msg_list_content_msg,item.get("CONTENT")!=null?item.get("CONTENT").toString():"");
//        1 用于安全，2 用于环保
        ImageView imgView =helper.getView(R.id.imageView13);
        // Starting from a non-null value keeps the String switch below from throwing
        // NullPointerException when SYS_FLAG is absent.
        String sysFlag = "";
        if (item.get("SYS_FLAG")!=null){
            sysFlag = item.get("SYS_FLAG").toString();
        }
        // Values other than the four listed set no image, so the ImageView keeps what it last
        // showed.
        switch (sysFlag) {
            case "2":
            case "2.0":
                imgView.setImageResource(R.drawable.app_ic_home_my_msg_hb);
                break;
            case "1":
            case "1.0":
                imgView.setImageResource(R.drawable.app_ic_home_my_msg_aq);
                break;
        }

    }
}
