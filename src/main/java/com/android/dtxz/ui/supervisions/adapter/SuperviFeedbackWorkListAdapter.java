/*
 * Binds one list row from a map of server fields, in one of two layouts chosen by the type string
 * given at construction: "feedwork" fills a task card with content, status, two labelled text
 * lines and four counts, while "approval" fills an approval card with five text fields. Each field
 * is read from the map, turned into text with an empty string for a missing value, and set on the
 * row's views. The status text also picks its own color through getColor.
 */
package com.android.dtxz.ui.supervisions.adapter;

import android.graphics.Color;

import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Map;

public class SuperviFeedbackWorkListAdapter extends BaseQuickAdapter<Map<String,Object>, BaseViewHolder> {
    /**
     * Chooses the branch in convert; only the constructor sets it, so it is fixed for the
     * adapter's life.
     */
    private String mType = "";

    /**
     * @param layoutResId The layout resource id of each item.
     * @param type 格式   反馈：feedwork       审批：approval
     */
    public SuperviFeedbackWorkListAdapter(int layoutResId, String type) {
        super(layoutResId);
        this.mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        // A switch on a String needs mType to be non-null. A value matching neither case sets
        // nothing, so the row keeps its layout defaults or the text from the row its views were
        // last used for.
        switch (mType){
            case "feedwork":
                String WORK_CONTENT;
                // Every field follows the same rule: a missing or null value becomes an empty
                // string, and any other value becomes its toString text.
                if (item.get("WORK_CONTENT") == null){
                    WORK_CONTENT = "";
                } else {
                    WORK_CONTENT = String.valueOf(item.get("WORK_CONTENT"));
                }
                String RWZT;
                if (item.get("RWZT") == null){
                    RWZT = "";
                } else {
                    RWZT = String.valueOf(item.get("RWZT"));
                }
                String QTBM;
                if (item.get("QTBM") == null){
                    QTBM = "";
                } else {
                    QTBM = String.valueOf(item.get("QTBM"));
                }
                String WCSX;
                if (item.get("WCSX") == null){
                    WCSX = "";
                } else {
                    WCSX = String.valueOf(item.get("WCSX"));
                }
                String JDMBS;
                if (item.get("JDMBS") == null){
                    JDMBS = "";
                } else {
                    // The count fields must arrive as Double, or the cast throws
                    // ClassCastException. intValue then truncates, so 3.0 shows as "3" and 2.7 as
                    // "2".
                    JDMBS = String.valueOf(((Double) item.get("JDMBS")).intValue());
                }
                String WCSL;
                if (item.get("WCSL") == null){
                    WCSL = "";
                } else {
                    WCSL = String.valueOf(((Double) item.get("WCSL")).intValue());
                }
                String WWCSL;
                if (item.get("WWCSL") == null){
                    WWCSL = "";
                } else {
                    WWCSL = String.valueOf(((Double) item.get("WWCSL")).intValue());
                }
                String CSSL;
                if (item.get("CSSL") == null){
                    CSSL = "";
                } else {
                    CSSL = String.valueOf(((Double) item.get("CSSL")).intValue());
                }

                // The chain works because each BaseViewHolder setter returns the holder. The
                // status color is derived from the same string that is shown, so text and color
                // always agree. The two time lines get a fixed label prefix, so a missing value
                // still shows the label.
                helper.setText(R.id.tv_dtxz_item_adapter_supervi_list_title, WORK_CONTENT)
                        .setText(R.id.tv_dtxz_item_adapter_supervi_list_status, RWZT)
                        .setTextColor(R.id.tv_dtxz_item_adapter_supervi_list_status, Color.parseColor(getColor(RWZT)))
                        .setText(R.id.tv_dtxz_item_adapter_supervi_list_publish_time, "牵头部门: " + QTBM)
                        .setText(R.id.tv_dtxz_item_adapter_supervi_list_recent_time, "完成时限: " + WCSX)
                        .setText(R.id.tv_dtxz_item_adapter_supervi_list_stage_num, JDMBS)
                        .setText(R.id.tv_dtxz_item_adapter_supervi_list_finish_num, WCSL)
                        .setText(R.id.tv_dtxz_item_adapter_supervi_list_undone_num, WWCSL)
                        .setText(R.id.tv_dtxz_item_adapter_supervi_list_overtime_num, CSSL);

                break;
            case "approval":
                String SQLX;
                if (item.get("SQLX") == null){
                    SQLX = "";
                } else {
                    SQLX = String.valueOf(item.get("SQLX"));
                }
                String SPZT;
                if (item.get("SPZT") == null){
                    SPZT = "";
                } else {
                    SPZT = String.valueOf(item.get("SPZT"));
                }
                String SQBM;
                if (item.get("SQBM") == null){
                    SQBM = "";
                } else {
                    SQBM = String.valueOf(item.get("SQBM"));
                }
                String DBNR;
                if (item.get("DBNR") == null){
                    DBNR = "";
                } else {
                    DBNR = String.valueOf(item.get("DBNR"));
                }
                String SQSM;
                if (item.get("SQSM") == null){
                    SQSM = "";
                } else {
                    SQSM = String.valueOf(item.get("SQSM"));
                }

                // Same pattern as the feedwork branch, with SPZT acting as the status that also
                // sets its own color.
                helper.setText(R.id.tv_supevi_approv_sqlx,SQLX)
                        .setText(R.id.tv_supevi_approv_status, SPZT)
                        .setTextColor(R.id.tv_supevi_approv_status, Color.parseColor(getColor(SPZT)))
                        .setText(R.id.tv_supevi_approv_sqbm,SQBM)
                        .setText(R.id.tv_supevi_approv_dbnr,DBNR)
                        .setText(R.id.tv_supevi_approv_sqsm,SQSM);
                break;
        }
    }

    /**
     * Maps a status label to a color string for Color.parseColor. Four labels have their own
     * color; any other label, including the empty string from a missing status, gets the default,
     * which matches the first case. The input must be non-null, which convert ensures.
     */
    private String getColor(String des){
        String color;
        switch (des) {
            case "在办":
                color = "#FF0386FD";
                break;
            case "超时":
                color = "#FFF9696E";
                break;
            case "延期":
                // This value and the next use the six-digit #RRGGBB form, which parseColor treats
                // as fully opaque; the other values put alpha first as #AARRGGBB.
                color = "#F29700";
                break;
            case "待审批":
                color = "#E56F6F";
                break;
            default:
                color = "#FF0386FD";
                break;
        }
        return color;
    }
}
