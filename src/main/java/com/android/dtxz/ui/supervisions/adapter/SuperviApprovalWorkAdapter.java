/*
 * Shows the stage goals of a supervision task as rows, and each row holds a nested list of that
 * stage's feedback entries. The feedback, file and comment lists are passed in once through the
 * constructor. On each bind, the adapter filters the feedback list down to the row's own entries
 * and builds a fresh inner adapter for them, passing along the file and comment lists it holds.
 * The type string picks which action button the row shows, based on the row's flags and whether
 * the user is the responsible party. A collapse button hides or shows the nested list of that row
 * only.
 */
package com.android.dtxz.ui.supervisions.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dtaq.utils.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SuperviApprovalWorkAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    // 内部列表是否展开
    private boolean isListVisible = true;
    private SuperviApprovalWorkInnerListAdapter mInnerListAdapter;
    /**
     * The three lists below hold the constructor arguments, not copies. The field initializers are
     * replaced at once.
     */
    private List<Map<String, Object>> mFknrList = new ArrayList<>();
    private List<Map<String, Object>> mFilesList = new ArrayList<>();
    private List<Map<String, Object>> mPlList = new ArrayList<>();
    /**
     * The values handled are "approval", "work" and "feedback"; any other value binds no button.
     * The switch in convert needs it to be non-null.
     */
    private String mType;
    private String mResponserStr;
    /**
     * It is overwritten on every bind, so between binds it holds the ID of the row bound most
     * recently.
     */
    private String mParentId;


    public SuperviApprovalWorkAdapter(int layoutResId, String type, String isResponser,  List<Map<String, Object>> fknrList,
                                      List<Map<String, Object>> filesList, List<Map<String, Object>> plList) {
        super(layoutResId);
        mType = type;
        mResponserStr = isResponser;
        mFknrList = fknrList;
        mFilesList = filesList;
        mPlList = plList;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        // The adapter position is zero-based, so the first row shows "阶段目标 1" and the dot "1".
        String workContent = "阶段目标 " + (helper.getAdapterPosition() + 1);
        String subContent = item.get("SUB_CONTENT") == null ? "" : String.valueOf(item.get("SUB_CONTENT"));
        String closingTime = item.get("CLOSING_TIME") == null ? "" : String.valueOf(item.get("CLOSING_TIME"));
        String stageState = item.get("STAGE_STATE") == null ? "" : String.valueOf(item.get("STAGE_STATE"));
        String jdmb = item.get("YFKWFK") == null ? "" : String.valueOf(item.get("YFKWFK"));

        helper.setText(R.id.tv_item_supervi_work_approv_title, workContent)
                .setText(R.id.textview_dot, (helper.getAdapterPosition() + 1) + "")
                .setText(R.id.tv_dtxz_item_adapter_supervi_list_publish_time, subContent)
                .setText(R.id.tv_dtxz_item_adapter_supervi_list_finish_time, "完成时限: " + closingTime)
                .setText(R.id.tv_dtxz_item_adapter_supervi_list_goal_status, "目标状态: " + stageState)
                .setText(R.id.tv_dtxz_item_adapter_supervi_list_feedbacked, "已反馈: " + jdmb);

        // Keeps, for this row, the entries whose SUB_ID equals the row's ID. The shared list stays
        // whole, so every row finds its own entries.
        mParentId = item.get("ID") == null ? "" : item.get("ID").toString();
        List<Map<String, Object>> rowFknrList = new ArrayList<>();
        // Example: if the SUB_ID values are "7", "8" and "7" and the row ID is "7", the first and
        // third entries go to this row. A missing SUB_ID becomes "" and only matches a row whose
        // ID is also missing.
        for (int i = 0; i < mFknrList.size(); i++) {
            String cld_id = mFknrList.get(i).get("SUB_ID") == null ? "" : mFknrList.get(i).get("SUB_ID").toString();
            if (cld_id.equals(mParentId)) {
                rowFknrList.add(mFknrList.get(i));
            }
        }
        LogUtils.i("mFknrList", rowFknrList.size());

        switch (mType) {
            case "approval":

                break;
            case "work":
                String sffs = item.get("SFFS") == null ? "" : String.valueOf(item.get("SFFS"));
                // Both "1" and "1.0" match, so a flag stored as a double still counts. For any
                // other value the button is hidden.
                if (sffs.equals("1") || sffs.equals("1.0")) {
                    // stageState holds STAGE_STATE. When it is "在办", the button is hidden whatever
                    // isResponser says.
                    if ("在办".equals(stageState)) {
                        helper.setVisible(R.id.tv_btn_supervi_approval, false);
                    } else {
                        // In "work" mode, isResponser must be non-null here because equals is
                        // called on it. Unlike the feedback case, only "1" counts, not "1.0".
                        if (mResponserStr.equals("1")) {
                            helper.setVisible(R.id.tv_btn_supervi_approval, true);
                        } else {
                            helper.setVisible(R.id.tv_btn_supervi_approval, false);
                        }
                    }
                } else {
                    helper.setVisible(R.id.tv_btn_supervi_approval, false);
                }

                // The listener is registered even when the button is hidden, so the host gets
                // clicks whenever the button becomes visible.
                helper.addOnClickListener(R.id.tv_btn_supervi_approval);
                break;
            case "feedback":
                helper.addOnClickListener(R.id.tv_btn_supervi_work_feedback);

                LogUtils.i("mResponserStr", mResponserStr);
                // The button is hidden first and made visible only when both flags match.
                helper.setVisible(R.id.tv_btn_supervi_work_feedback, false);
                if ("1".equals(mResponserStr) || "1.0".equals(mResponserStr)) {
                    String isDepart = item.get("SFZXBM") == null ? "" : String.valueOf(item.get("SFZXBM"));
                    LogUtils.i("isDepart", isDepart);
                    if ("1".equals(isDepart) || "1.0".equals(isDepart)) {
                        helper.setVisible(R.id.tv_btn_supervi_work_feedback, true);
                    }
                }
                break;
            default:
                break;
        }


        // 内部列表
        RecyclerView rcv1 = helper.getView(R.id.rcv_dtxz_item_adapter_supervi_inner_list);
        // A recycled row may have been collapsed earlier, so each bind starts it expanded again.
        // The button label is reset below to match.
        helper.setVisible(R.id.rcv_dtxz_item_adapter_supervi_inner_list, true);
        // Each bind makes a new inner adapter. The field points only to the one made for the row
        // bound last.
        mInnerListAdapter = new SuperviApprovalWorkInnerListAdapter(mFilesList, mPlList);
        rcv1.setLayoutManager(new LinearLayoutManager(mContext, OrientationHelper.VERTICAL, false));
        rcv1.setAdapter(mInnerListAdapter);
        // The inner list receives this row's entries.
        mInnerListAdapter.setNewData(rowFknrList);
        mInnerListAdapter.notifyDataSetChanged();

        TextView tvBtn = helper.getView(R.id.tv_btn_supervi_list_clipse);
        tvBtn.setText("<< 收起");
        // The listener captures this holder's own RecyclerView and TextView, so a click toggles
        // only the row it was set on.
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle reads this row's own inner list visibility.
                if (rcv1.getVisibility() == View.VISIBLE) {
                    helper.setVisible(R.id.rcv_dtxz_item_adapter_supervi_inner_list, false);
                    // This one flag is shared by all rows. It records the last toggle made on any
                    // row.
                    isListVisible = false;
                    tvBtn.setText("展开 >>");
                } else {
                    helper.setVisible(R.id.rcv_dtxz_item_adapter_supervi_inner_list, true);
                    isListVisible = true;
                    tvBtn.setText("<< 收起");
                }
            }
        });

    }

}
