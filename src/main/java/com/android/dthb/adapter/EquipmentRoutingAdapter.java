/*
 * Lists equipment routing records from maps, grouped under date headers. Each row shows type,
 * status, department, report time, deadline, a remark prefixed by the colored XJTYPE, and a
 * thumbnail loaded with Glide. A row shows the ll_date header only when its ZPSJ date differs from
 * the previous row's date. This requires mList to be the same list the adapter displays.
 */
package com.android.dthb.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.ImageView;

import com.android.dtaq.ui.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class EquipmentRoutingAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    private List<Map<String, Object>> mList;
    private Context context;
    private int colorOrange,colorGreen;

    public EquipmentRoutingAdapter(Context  context,@Nullable List<Map<String, Object>> data) {
        super(R.layout.item_equipmet_routing, data);
        this.mList = data;
        this.context = context;
        colorOrange = context.getResources().getColor(R.color.light_orange);
        colorGreen = context.getResources().getColor(R.color.green_m);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        // The layout position indexes mList, both for this row's date and for the previous row's
        // date.
        int postion = helper.getLayoutPosition();
        String date_w = (String) mList.get(postion).get("ZPSJ");
        String info_type_name_W = item.get("INFO_TYPE_NAME") == null ? "" : String.valueOf(item.get("INFO_TYPE_NAME"));
        String work_name_W = item.get("DANGERSTATUS")==null?"": String.valueOf(item.get("DANGERSTATUS"));
        String department_name = item.get("DEPT_NAME")==null?"":String.valueOf(item.get("DEPT_NAME"));
        String create_date =item.get("CREATEDATE")==null?"":String.valueOf(item.get("CREATEDATE"));
        String gzsx = item.get("REMARK")==null?"":String.valueOf(item.get("REMARK"));
        String finishtime = item.get("FINISHTIME")==null?"":String.valueOf(item.get("FINISHTIME"));
        String filepath_W = item.get("FILEPATH")==null?"": String.valueOf(item.get("FILEPATH"));
        String XJTYPE = item.get("XJTYPE")==null?"":String.valueOf(item.get("XJTYPE"));

        ImageView iv_w = helper.getView(R.id.iv_left);

        // XJTYPE is rendered in a fixed color, as an HTML font tag placed directly before the
        // remark text.
        String together = "<font color='#ff4419' >"+XJTYPE+"</font>"+gzsx;
        helper.setText(R.id.tv_people_name, info_type_name_W)
                .setText(R.id.work_name, Html.fromHtml(together))
                .setText(R.id.tv_place_name, department_name)
                .setText(R.id.tv_state,work_name_W)
                .setText(R.id.tv_check_point_name,"上报:"+create_date)
                .setText(R.id.tv_handle_date,"时限:"+finishtime);

        // The image is FILEPATH appended to a fixed base URL. A placeholder icon shows while it
        // loads, and it is resized to 100 by 100 before cropping.
        Glide.with(mContext)
                .load("https://files.example/"+filepath_W)
                .placeholder(R.drawable.ic_defult)
                .override(100, 100)
                .centerCrop()
                .into(iv_w);

        // With dates A, A, B, rows 0 and 2 show their headers and row 1 hides its header. The
        // explicit hide matters because a recycled row may still show a header.
        if (postion == 0) {
            helper.setVisible(R.id.ll_date, true).setText(R.id.tv_date, date_w);
        } else if (postion != 0 && mList.size() > 1) {
            String time2 = (String) mList.get(postion - 1).get("ZPSJ");
            if (date_w.equals(time2)) {
                helper.setVisible(R.id.ll_date, false);
            } else {
                helper.setVisible(R.id.ll_date, true).setText(R.id.tv_date, date_w);
            }
        }
    }

}
