/*
 * Binds each map-backed row of a task list to one shared item layout, choosing texts, button
 * colour and click target by the type string fixed at construction. For each of the three
 * recognised types, convert fills the title and process views from WORK_CONTENT and
 * WORK_REQUIREMENT and sets the button label. It then colours that label through setBtnHighlight
 * according to STATE and attaches a card click that hands the row's fields to PathRouter. Any
 * other type leaves the row unbound.
 */
package com.android.dtxz.ui.newhomepages.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Map;

public class WorkAdminisMyMissionAdapter extends BaseQuickAdapter<Map<String,Object>, BaseViewHolder> {
    private String type = "";

    public WorkAdminisMyMissionAdapter(String type) {
        super(R.layout.app_dtxz_item_adapter_work_mission_list);
        this.type = type;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Map<String,Object> item) {
        switch (type) {
            case "FKTXLIST": {
                helper.setText(R.id.tv_work_mission_title, item.get("WORK_CONTENT") != null ? item.get("WORK_CONTENT").toString() : "")
                        .setText(R.id.tv_work_mission_process, item.get("WORK_REQUIREMENT") != null ? item.get("WORK_REQUIREMENT").toString() : "");
                helper.setText(R.id.tv_work_mission_btn_name, "去反馈");
                // STATE may arrive as a whole-number string or as a Double rendered by toString,
                // so both forms are matched: a Double 1.0 becomes "1.0" and highlights the button,
                // while "2" or a missing STATE ("") keeps the default colour.
                String state = item.get("STATE") != null ? item.get("STATE").toString() : "";
                setBtnHighlight(helper, "0".equals(state) || "1".equals(state) || "1.0".equals(state) || "0.0".equals(state));
                CardView cardView = helper.getView(R.id.cardview_btn_work_mission);
                // A new listener is set on every bind, replacing the one left by the item this
                // recycled view showed before, so a click always routes with the current row's ID;
                // a missing ID is sent as an empty string.
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PathRouter.route2SuperviFeedbackAndWorkDetail(item.get("ID") != null ? item.get("ID").toString() : "", "feedback", "", "");
                    }
                });
            }
            break;
            case "DSPTXLIST": {
                helper.setText(R.id.tv_work_mission_title, item.get("WORK_CONTENT") != null ? item.get("WORK_CONTENT").toString() : "")
                        .setText(R.id.tv_work_mission_process, item.get("WORK_REQUIREMENT") != null ? item.get("WORK_REQUIREMENT").toString() : "");
                helper.setText(R.id.tv_work_mission_btn_name, "去审批");
                String state = item.get("STATE") != null ? item.get("STATE").toString() : "";
                // Only state 100, in either string form, highlights the approval button.
                setBtnHighlight(helper, "100".equals(state) || "100.0".equals(state));
                CardView cardView = helper.getView(R.id.cardview_btn_work_mission);
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // SQLX is read at click time, while state is the value captured when the
                        // row was bound.
                        String approType = item.get("SQLX") != null ? item.get("SQLX").toString() : "";
                        PathRouter.route2SuperviFeedbackAndWorkDetail(item.get("ID") != null ? item.get("ID").toString() : "", "approval", state, approType);
                    }
                });
            }
            break;
            case "SQBJLIST": {
                helper.setText(R.id.tv_work_mission_title, item.get("WORK_CONTENT") != null ? item.get("WORK_CONTENT").toString() : "")
                        .setText(R.id.tv_work_mission_process, item.get("WORK_REQUIREMENT") != null ? item.get("WORK_REQUIREMENT").toString() : "");
                helper.setText(R.id.tv_work_mission_btn_name, "去办结");
                String state = item.get("STATE") != null ? item.get("STATE").toString() : "";
                setBtnHighlight(helper, "0".equals(state) || "1".equals(state) || "1.0".equals(state) || "0.0".equals(state));
                CardView cardView = helper.getView(R.id.cardview_btn_work_mission);
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes ID, WORK_CONTENT and WORK_REQUIREMENT with empty strings in the
                        // second and fifth slots; each null field becomes an empty string.
                        PathRouter.route2SuperviFinishedData(item.get("ID") != null ? item.get("ID").toString() : "", "", item.get("WORK_CONTENT") != null ? item.get("WORK_CONTENT").toString() : ""
                                , item.get("WORK_REQUIREMENT") != null ? item.get("WORK_REQUIREMENT").toString() : "", "");
                    }
                });
            }
            break;
        }

    }

    /**
     * The label's original ColorStateList is stored as a view tag on the first call for that view,
     * before any orange is applied. A recycled view that was highlighted for an earlier row can
     * then return to its layout colours; without the tag the orange would stick.
     */
    private static void setBtnHighlight(BaseViewHolder helper, boolean highlight) {
        TextView tv = helper.getView(R.id.tv_work_mission_btn_name);
        if (tv.getTag(R.id.tv_work_mission_btn_name) == null)
            tv.setTag(R.id.tv_work_mission_btn_name, tv.getTextColors());
        if (highlight)
            tv.setTextColor(Color.parseColor("#F87A0A"));
        else
            tv.setTextColor((ColorStateList) tv.getTag(R.id.tv_work_mission_btn_name));
    }
}
