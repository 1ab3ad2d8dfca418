/*
 * Binds map-backed rows in one of two modes chosen by the string given at construction, with the
 * layout supplied by the caller. In "mission" mode a row shows a task name and a done/total count,
 * labels and wires its button by the task name, and turns the label orange while the count is
 * incomplete; the card click is left to the adapter's child-click listener. In "concern" mode a
 * row shows content, a status coloured through getColor, department, deadline and four integer
 * counters. Other modes bind nothing.
 */
package com.android.dtxz.ui.newhomepages.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Map;

public class WorkCommonAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    private String mType = "";

    public WorkCommonAdapter(int layoutResId, String type) {
        super(layoutResId);
        this.mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        switch (mType) {
            case "mission":
                // Counts must be Double values, which the cast truncates to int: ONEWCRW 3.0 and
                // ONERWZS 5.0 give "3/5". A non-Double value throws ClassCastException; a missing
                // one shows as empty.
                String process = item.get("ONEWCRW") == null ? "" : (((Double) item.get("ONEWCRW")).intValue()) + "";
                String processAll = item.get("ONERWZS") == null ? "" : (((Double) item.get("ONERWZS")).intValue()) + "";
                helper.setText(R.id.tv_work_mission_title, item.get("RWNAME") == null ? "" : item.get("RWNAME").toString())
                        .setText(R.id.tv_work_mission_process, process + "/" + processAll);
                final TextView tv = helper.getView(R.id.tv_work_mission_btn_name);
                // Remembers the layout's original colours once per view so the incomplete-count
                // highlight below can be undone when the view is recycled for a complete row.
                if (tv.getTag(R.id.tv_work_mission_btn_name) == null) {
                    tv.setTag(R.id.tv_work_mission_btn_name, tv.getTextColors());
                }
                // Clears any listener from a previous row, so the two names without a route of
                // their own leave the label with no click handler.
                tv.setOnClickListener(null);
                // Dispatches on RWNAME: three names route to the same list screen with "param1",
                // "param2" or "param3"; two others only change the label text.
                switch (item.get("RWNAME") == null ? "" : item.get("RWNAME").toString()) {
                    case "督办工作反馈":
                        helper.setText(R.id.tv_work_mission_btn_name, "去反馈");
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PathRouter.route2WorkAdminisMyMissionList("param1");
                            }
                        });
                        break;
                    case "督办待审批工作":
                        helper.setText(R.id.tv_work_mission_btn_name, "去审批");
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PathRouter.route2WorkAdminisMyMissionList("param2");
                            }
                        });
                        break;
                    case "督办办结申请":
                        helper.setText(R.id.tv_work_mission_btn_name, "去办结");
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PathRouter.route2WorkAdminisMyMissionList("param3");
                            }
                        });
                        break;
                    case "公车审批工作":
                        helper.setText(R.id.tv_work_mission_btn_name, "去审批");
                        break;
                    case "请假批示":
                        helper.setText(R.id.tv_work_mission_btn_name, "去批示");
                        break;
                }
                // Highlights while done differs from total: "3"/"5" turns orange, "5"/"5" restores
                // the saved colours, and two missing counts ("" and "") count as complete.
                if (!process.equals(processAll)) {
                    helper.setTextColor(R.id.tv_work_mission_btn_name, Color.parseColor("#F87A0A"));
                } else {
                    tv.setTextColor((ColorStateList) tv.getTag(R.id.tv_work_mission_btn_name));
                }
                // The card click is not handled here; it is reported through the adapter's
                // item-child click listener, which the owner must set.
                helper.addOnClickListener(R.id.cardview_btn_work_mission);
                break;
            case "concern":
                String context = item.get("WORK_CONTENT") == null ? "" : String.valueOf(item.get("WORK_CONTENT"));
                String statas = item.get("RWZT") == null ? "" : String.valueOf(item.get("RWZT"));
                String department = item.get("QTBM") == null ? "" : String.valueOf(item.get("QTBM"));
                String time = item.get("WCSX") == null ? "" : String.valueOf(item.get("WCSX"));
                // The four counters use the same Double-to-int truncation, so 2.0 displays as "2"
                // and a non-Double value throws ClassCastException.
                String stageMaps = item.get("JDMBS") == null ? "" : String.valueOf(((Double) item.get("JDMBS")).intValue());
                String completeLit = item.get("WCSL") == null ? "" : String.valueOf(((Double) item.get("WCSL")).intValue());
                String unCompleteLit = item.get("WWCSL") == null ? "" : String.valueOf(((Double) item.get("WWCSL")).intValue());
                String overtiuneLit = item.get("CSSL") == null ? "" : String.valueOf(((Double) item.get("CSSL")).intValue());
                helper.setText(R.id.tv_dtxz_item_adapter_supervi_list_title, context)
                        .setText(R.id.tv_dtxz_item_adapter_supervi_list_status, statas)
                        .setTextColor(R.id.tv_dtxz_item_adapter_supervi_list_status, Color.parseColor(getColor(statas)))
                        .setText(R.id.tv_dtxz_item_adapter_supervi_list_publish_time, "牵头部门: " + department)
                        .setText(R.id.tv_dtxz_item_adapter_supervi_list_recent_time, "完成时限: " + time)
                        .setText(R.id.tv_dtxz_item_adapter_supervi_list_stage_num, stageMaps)
                        .setText(R.id.tv_dtxz_item_adapter_supervi_list_finish_num, completeLit)
                        .setText(R.id.tv_dtxz_item_adapter_supervi_list_undone_num, unCompleteLit)
                        .setText(R.id.tv_dtxz_item_adapter_supervi_list_overtime_num, overtiuneLit);
                break;
        }
    }

    /**
     * Maps a status string to a hex colour for Color.parseColor; unknown or empty statuses get the
     * same blue as "在办".
     */
    private String getColor(String des) {
        String color = "#FF0386FD";
        switch (des) {
            case "在办":
                color = "#FF0386FD";
                break;
            case "超时":
                color = "#FFF9696E";
                break;
            case "延期":
                color = "#F29700";
                break;
            case "待审批":
                color = "#E56F6F";
                break;
        }
        return color;
    }
}
