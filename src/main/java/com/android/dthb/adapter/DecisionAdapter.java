/*
 * Binds list items from maps: creation time, title, remark text and a logo image. The title or
 * remark view is hidden when its value is empty. The logo is loaded with Glide from a fixed base
 * URL plus the QPATH value.
 */
package com.android.dthb.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.android.dtaq.ui.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class DecisionAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder>{
    private List<Map<String, Object>> mList;

    public DecisionAdapter(int layoutResId, @Nullable List<Map<String, Object>> data) {
        super(layoutResId, data);
        this.mList = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        // Absent keys become empty strings, which also drives the visibility checks below.
        String qpath = item.get("QPATH") == null ? "" : (String) item.get("QPATH");
        String createTime = item.get("OCREATE_TIME") == null ? "" : (String) item.get("OCREATE_TIME");
        String  title = item.get("TITLE") == null ? "" : (String) item.get("TITLE");
        String  remark = item.get("REMARK") == null ? "" : (String) item.get("REMARK");
        helper.setText(R.id.time_text, createTime)
                .setText(R.id.title_text, title)
                .setText(R.id.content_text, remark)
                .setVisible(R.id.content_text, !remark.equals(""))
                .setVisible(R.id.title_text, !title.equals(""));

        ImageView imageview =helper.getView(R.id.logo_image);
        // A failed load shows default_style_bg, and the image is center-cropped into the logo
        // view.
        Glide.with(mContext)
                .load("https://files.example/" + qpath)
                .error(R.drawable.default_style_bg)
                .centerCrop()
                .into(imageview);
    }

}
