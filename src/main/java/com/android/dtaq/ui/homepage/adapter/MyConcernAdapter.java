/*
 * Binds rows for the concern lists, and the constructor's type chooses the fields. "yh" rows show
 * a photo from FILEPATH, name, report time, department and status. "sg" rows show name, casualty
 * text, publish time and status. Both branches then set a 安 or 环 badge from SYS_FLAG on a badge
 * that was first cleared. Missing text fields become empty strings, and their label prefixes are
 * dropped with them.
 */
package com.android.dtaq.ui.homepage.adapter;

import android.widget.ImageView;

import com.android.dtaq.ui.R;
import com.android.dtaq.utils.ImageLoaderManager;
import com.android.dtaq.utils.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Map;

/**
 我的关注共用一个的Adapter
 */

public class MyConcernAdapter extends BaseQuickAdapter<Map<String,Object>,BaseViewHolder> {

    /**
     * Read on every bind to pick the branch. The layout passed alongside it must hold that
     * branch's view ids.
     */
    private String mTypeStr = "";

    /**
     * @param layoutResId
     * @param type "yh" or "sg" 区分是隐患还是事故关注列表
     */
    public MyConcernAdapter(int layoutResId, String type) {
        super(layoutResId);
        mTypeStr = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String,Object> item) {
        // A flag other than 1 or 2 leaves the badge blank.
        helper.setText(R.id.tv_item_type_background, "").setBackgroundRes(R.id.tv_item_type_background, 0);
        // Because the badge was cleared just above, a row shows only its own flag's badge and not
        // one kept from an earlier item in a reused holder.
        switch (mTypeStr){
            case "yh":
                ImageView concernIcon = helper.getView(R.id.iv_concern_list_yh_icon);
                // Only a present FILEPATH starts an image load and logs the full URL.
                if (item.get("FILEPATH")!=null){
                    ImageLoaderManager.LoadImage(mContext,  "https://server.example/"+item.get("FILEPATH").toString(), concernIcon);
                    LogUtils.i("MyConcernAdapter","https://server.example/"+item.get("FILEPATH").toString());
                }

                // The 上报时间： prefix is added only when CREATEDATE exists, so a missing date shows
                // no text at all.
                helper.setText(R.id.tv_concern_list_title_yh,item.get("DATANAME")!=null?item.get("DATANAME").toString():"")
                        .setText(R.id.tv_concern_list_time_yh,item.get("CREATEDATE")!=null?"上报时间："+item.get("CREATEDATE").toString():"")
                        .setText(R.id.tv_concern_list_unit_yh,item.get("DEPTNAME")!=null?item.get("DEPTNAME").toString():"");

                helper.setText(R.id.tv_concern_list_status_yh,item.get("DATASTATUS")!=null?item.get("DATASTATUS").toString():"");

                // Flags are compared as text, so "1" and "1.0" (a Double's toString) both map to
                // 安, and "2" and "2.0" both map to 环.
                String typeKey3 = item.get("SYS_FLAG").toString() ;
                switch (typeKey3) {
                    case "1":case "1.0":
                        helper.setBackgroundRes(R.id.tv_item_type_background, R.drawable.app_item_mission_list_type_safe)
                                .setText(R.id.tv_item_type_background, "安");

                        break;
                    case "2":case "2.0":
                        helper.setBackgroundRes(R.id.tv_item_type_background, R.drawable.app_item_mission_list_type_envi)
                                .setText(R.id.tv_item_type_background, "环");
                        break;
                    default:
                        break;
                }
                break;
            case "sg":
                // For "sg", ACCIDENT_LOSS fills the time view and CREATEDATE fills the unit view.
                // Each gets its prefix only when its field exists.
                helper.setText(R.id.tv_concern_list_title_sg,item.get("DATANAME")!=null?item.get("DATANAME").toString():"")
                        .setText(R.id.tv_concern_list_time_sg,item.get("ACCIDENT_LOSS")!=null?"伤亡情况："+item.get("ACCIDENT_LOSS").toString():"")
                        .setText(R.id.tv_concern_list_unit_sg,item.get("CREATEDATE")!=null?"发布时间："+item.get("CREATEDATE").toString():"");

                helper.setText(R.id.tv_concern_list_status_yh,item.get("DATASTATUS")!=null?item.get("DATASTATUS").toString():"");

                // Uses the same badge mapping as the "yh" branch.
                String typeKey4 = item.get("SYS_FLAG").toString() ;
                switch (typeKey4) {
                    case "1":case "1.0":
                        helper.setBackgroundRes(R.id.tv_item_type_background, R.drawable.app_item_mission_list_type_safe)
                                .setText(R.id.tv_item_type_background, "安");

                        break;
                    case "2":case "2.0":
                        helper.setBackgroundRes(R.id.tv_item_type_background, R.drawable.app_item_mission_list_type_envi)
                                .setText(R.id.tv_item_type_background, "环");

                        break;
                    default:
                        break;
                }
                break;
        }
    }
}
