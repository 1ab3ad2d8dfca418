/*
 * Binds each work-concern map: the date and name text, a type label whose text and colour come
 * from DATA_TYPE, and a 安/环 badge chosen by SYS_FLAG. Missing fields are read as empty strings and
 * fall to the default branch of each switch.
 */
package com.android.dtaq.ui.homepage.adapter;

import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Map;

public class HomeWorkConcernListAdapter extends BaseQuickAdapter<Map<String,Object>,BaseViewHolder> {


    public HomeWorkConcernListAdapter() {
        super(R.layout.app_item_adapter_home_work_concern_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String,Object> item) {
        //使用helper对象方便链式调用
        helper.setText(R.id.tv_item_home_work_warn_num,String.valueOf(item.get("CREATEDATE")!=null?item.get("CREATEDATE").toString():""))
                .setText(R.id.tv_item_home_work_warn_title,String.valueOf(item.get("DATANAME")!=null?item.get("DATANAME").toString():""));


        // DATA_TYPE "01" gives the 隐患 label and "02" gives 事故. Any other value, including a
        // missing one read as "", makes no change to the label.
        String typeKey = item.get("DATA_TYPE")!=null?item.get("DATA_TYPE").toString():"";
        switch (typeKey) {
            case "01":
                helper.setText(R.id.tv_home_concern_type, "隐患")
                        .setTextColor(R.id.tv_home_concern_type, mContext.getResources().getColor(R.color.home_concern_item_color_yh));
                break;
            case "02":
                helper.setText(R.id.tv_home_concern_type, "事故")
                        .setTextColor(R.id.tv_home_concern_type, mContext.getResources().getColor(R.color.home_concern_item_color_sg));
                break;
            default:
                break;
        }


        // SYS_FLAG is matched both as "1" and as "1.0", because a value stored as a Double prints
        // with a decimal through toString. For example, 2.0 selects the 环 badge with the envi
        // background.
        String typeKey2 = item.get("SYS_FLAG")!=null?item.get("SYS_FLAG").toString():"";
        switch (typeKey2) {
            case "1":case "1.0":
                // Each badge branch sets the view visible again because the default branch hides
                // this same view, and the holder may have been hidden for an earlier row.
                helper.setBackgroundRes(R.id.tv_item_type_background, R.drawable.app_item_mission_list_type_safe)
                        .setText(R.id.tv_item_type_background, "安")
                        .setVisible(R.id.tv_item_type_background, true);

                break;
            case "2":case "2.0":
                helper.setBackgroundRes(R.id.tv_item_type_background, R.drawable.app_item_mission_list_type_envi)
                        .setText(R.id.tv_item_type_background, "环")
                        .setVisible(R.id.tv_item_type_background, true);
                break;
            // Any other flag hides the badge view.
            default:
                helper.setVisible(R.id.tv_item_type_background, false);
                break;
        }

    }
}
