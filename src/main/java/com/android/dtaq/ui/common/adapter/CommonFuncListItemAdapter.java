/*
 * Binds one map per list row into a quick-adapter row, and picks which map keys go to which view
 * ids from a page-type string set in the constructor. For each row being bound, convert switches
 * on that page type. It reads the branch's keys, turns each value into text with toString, and
 * writes it to a view, often after a Chinese label prefix. Most branches also show one of two
 * icons based on FJ_FLAG, and some show, hide or colour extra text views. The same view id can
 * hold a different field per page type: tv_adapter_item_common_list_time_begin holds a start time
 * for zxjc but a unit name for xfya.
 */
package com.android.dtaq.ui.common.adapter;

import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Map;

/**
 * 通用功能列表适配器，按页面类型绑定列表项
 */
public class CommonFuncListItemAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    /**
     * Page-type key that convert switches on for every row, so it decides which map keys are read
     * and which view ids are written. The constructor overwrites the empty default once, and
     * nothing here changes it afterwards.
     */
    private String mPageTypeStr = "";

    /**
     * The layout and the page type are passed together because the branch picked by pageType
     * writes to a fixed set of view ids. A null pageType replaces the empty default and makes the
     * String switch in convert throw NullPointerException on the first bound row.
     */
    public CommonFuncListItemAdapter(int layoutResId, String pageType) {
        super(layoutResId);
        mPageTypeStr = pageType;
    }

    /**
     * The base adapter calls this for each row it binds, and everything shown on the row comes
     * from this one map and the stored page type.
     */
    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        // A null row binds nothing, so the row's views keep whatever they held before.
        if (item == null) {
            return;
        }
        // A String switch compares with equals, so matching is case-sensitive ("SGKB" is not
        // "sgkb"). Page types not listed fall to default, and the row is left unbound.
        switch (mPageTypeStr) {
            case "zxjc":
                // FJ_FLAG is compared as text, so both an integer "1" and a Double whose toString
                // gives "1.0" pick the same icon. Flag 1 shows imageView2 and hides imageView3,
                // and flag 0 does the reverse. Any other value leaves both icons as they were. The
                // same block is repeated in most branches below.
                if (item.get("FJ_FLAG") != null) {
                    switch (item.get("FJ_FLAG").toString()) {
                        case "1":
                        case "1.0":
                            helper.setVisible(R.id.imageView2, true);
                            helper.setVisible(R.id.imageView3, false);
                            break;
                        case "0":
                        case "0.0":
                            helper.setVisible(R.id.imageView3, true);
                            helper.setVisible(R.id.imageView2, false);
                            break;
                    }
                }
                // Each field is written only when its key is non-null, and a missing key leaves
                // that view's text unchanged.
                if (item.get("JC_ZT") != null) {
                    helper.setText(R.id.tv_adapter_item_common_list_title, item.get("JC_ZT").toString());
                }
                if (item.get("XQ_SM") != null) {
                    helper.setText(R.id.tv_adapter_item_common_list_intro, item.get("XQ_SM").toString());
                }
                if (item.get("KSSJ") != null) {
                    helper.setText(R.id.tv_adapter_item_common_list_time_begin, "开始时间:" + item.get("KSSJ").toString());
                }
                // The end time goes into the wps-files view, which the page types reuse as a
                // generic fourth text line.
                if (item.get("JSSJ") != null) {
                    helper.setText(R.id.tv_adapter_item_common_list_wps_files, "结束时间:" + item.get("JSSJ").toString());
                }
                break;

            // Every view here is written through a ternary, so a missing key gives an empty string
            // or a 暂无 placeholder instead of leaving the old text. Example: a ZY_GRADE of 3 shows
            // "3级", and a null END_TIME shows "结束时间：暂无".
            case "wxzy":
                helper.setText(R.id.tv_adapter_item_common_list_title, item.get("ZY_NAME") != null ?
                        item.get("ZY_NAME").toString() : "")
                        .setText(R.id.tv_adapter_item_common_list_build_unit, item.get("DEPTNAME") != null ?
                                "申报单位：" + item.get("DEPTNAME").toString() : "")//单位名称
                        .setText(R.id.tv_adapter_item_common_list_time_begin, item.get("START_TIME") != null ?
                                "开始时间：" + item.get("START_TIME").toString() : "开始时间：暂无")
                        .setText(R.id.tv_adapter_item_common_list_wps_files, item.get("END_TIME") != null ?
                                "结束时间：" + item.get("END_TIME").toString() : "结束时间：暂无")
                        .setText(R.id.tv_adapter_item_common_list_read_status, item.get("ZY_GRADE") != null ?
                                item.get("ZY_GRADE").toString() + "级" : "");
                // This branch shows the grade view in firebrick, hides the construction-unit view
                // and shows the end-time view. It sets these explicitly because other page types
                // sharing the same ids hide or show them differently.
                helper.setVisible(R.id.tv_adapter_item_common_list_read_status, true);
                helper.setTextColor(R.id.tv_adapter_item_common_list_read_status, mContext.getResources().getColor(R.color.firebrick));
                helper.setVisible(R.id.tv_adapter_item_common_list_constr_unit, false);
                helper.setVisible(R.id.tv_adapter_item_common_list_wps_files, true);
                if (item.get("FJ_FLAG") != null) {
                    switch (item.get("FJ_FLAG").toString()) {
                        case "1":
                        case "1.0":
                            helper.setVisible(R.id.imageView2, true);
                            helper.setVisible(R.id.imageView3, false);
                            break;
                        case "0":
                        case "0.0":
                            helper.setVisible(R.id.imageView3, true);
                            helper.setVisible(R.id.imageView2, false);
                            break;
                    }
                }
                break;

            // Fire plans and emergency plans share one binding. The FJ_FLAG cases are listed
            // 0-first here but map to the same icons as elsewhere.
            case "xfya":
            case "yjya":
                if (item.get("FJ_FLAG") != null) {
                    switch (item.get("FJ_FLAG").toString()) {
                        case "0":
                        case "0.0":
                            helper.setVisible(R.id.imageView3, true);
                            helper.setVisible(R.id.imageView2, false);
                            break;
                        case "1":
                        case "1.0":
                            helper.setVisible(R.id.imageView2, true);
                            helper.setVisible(R.id.imageView3, false);
                            break;
                    }
                }
                if (item.get("YA_NAME") != null) {
                    helper.setText(R.id.tv_adapter_item_common_list_title, item.get("YA_NAME").toString());
                }
                if (item.get("SY") != null) {
                    helper.setText(R.id.tv_adapter_item_common_list_intro, item.get("SY").toString());
                }
                // The unit name and plan type go into the begin-time and wps-files views with 单位:
                // and 类型: prefixes, so a YATYPE of X shows "类型:X".
                if (item.get("DEPTNAME") != null) {
                    helper.setText(R.id.tv_adapter_item_common_list_time_begin, "单位:" + item.get("DEPTNAME").toString());
                }
                if (item.get("YATYPE") != null) {
                    helper.setText(R.id.tv_adapter_item_common_list_wps_files, "类型:" + item.get("YATYPE").toString());
                }
                break;
            // Drill pages write to the xfyl-specific ids instead of the common title and intro
            // views. They show the plan name, drill name, participating units and drill
            // requirement.
            case "xfyl":
            case "yjyl":
                if (item.get("FJ_FLAG") != null) {
                    switch (item.get("FJ_FLAG").toString()) {
                        case "0":
                        case "0.0":
                            helper.setVisible(R.id.imageView3, true);
                            helper.setVisible(R.id.imageView2, false);
                            break;
                        case "1":
                        case "1.0":
                            helper.setVisible(R.id.imageView2, true);
                            helper.setVisible(R.id.imageView3, false);
                            break;
                    }
                }
                if (item.get("YA_NAME") != null) {
                    helper.setText(R.id.tv_adapter_item_common_list_xfyl_title, item.get("YA_NAME").toString());
                }
                if (item.get("YX_NAME") != null) {
                    helper.setText(R.id.tv_adapter_item_xfyl_name, item.get("YX_NAME").toString());
                }
                if (item.get("CYDEPTNAMES") != null) {
                    helper.setText(R.id.tv_adapter_item_xfyl_attend_unit, item.get("CYDEPTNAMES").toString());
                }
                if (item.get("YX_YQ") != null) {
                    helper.setText(R.id.tv_adapter_item_xfyl_attend_require, item.get("YX_YQ").toString());
                }
                break;
            // The rescue-team page reuses the xfyl text ids. It first overwrites three label views
            // with fixed captions, so the leader, members and phone number fill the slots that
            // drill pages use for name, units and requirement.
            case "yjjydw":
                /**
                 * 应急救援队伍的列表适配器设置
                 */
                helper.setText(R.id.tv_adapter_item_common_list_1, "队伍组长：")
                        .setText(R.id.tv_adapter_item_common_list_2, "队伍成员：")
                        .setText(R.id.tv_adapter_item_common_list_3, "联系电话：");
                if (item.get("FJ_FLAG") != null) {
                    switch (item.get("FJ_FLAG").toString()) {
                        case "1":
                        case "1.0":
                            helper.setVisible(R.id.imageView2, true);
                            helper.setVisible(R.id.imageView3, false);
                            break;
                        case "0":
                        case "0.0":
                            helper.setVisible(R.id.imageView3, true);
                            helper.setVisible(R.id.imageView2, false);
                            break;
                    }
                }
                // The title comes from the ZZ_NAMA key, while the leader line below reads ZZNAME;
                // the two are separate keys.
                if (item.get("ZZ_NAMA") != null) {
                    helper.setText(R.id.tv_adapter_item_common_list_xfyl_title, item.get("ZZ_NAMA").toString());
                }
                // The department view is made visible only when DEPTNAME is present; without it,
                // the view's visibility is left as it was.
                if (item.get("DEPTNAME") != null) {
                    helper.setVisible(R.id.tv_adapter_item_depart, true)
                            .setText(R.id.tv_adapter_item_depart, item.get("DEPTNAME").toString());
                }
                if (item.get("ZZNAME") != null) {
                    helper.setText(R.id.tv_adapter_item_xfyl_name, item.get("ZZNAME").toString());
                }
                if (item.get("CYNAMES") != null) {
                    helper.setText(R.id.tv_adapter_item_xfyl_attend_unit, item.get("CYNAMES").toString());
                }
                if (item.get("TEL") != null) {
                    helper.setText(R.id.tv_adapter_item_xfyl_attend_require, item.get("TEL").toString());
                }
                break;
            // Builds the simultaneity row: the building and construction units take the two unit
            // lines, and the start time takes the begin line.
            case "sts":
                if (item.get("FJ_FLAG") != null) {
                    switch (item.get("FJ_FLAG").toString()) {
                        case "1":
                        case "1.0":
                            helper.setVisible(R.id.imageView2, true);
                            helper.setVisible(R.id.imageView3, false);
                            break;
                        case "0":
                        case "0.0":
                            helper.setVisible(R.id.imageView3, true);
                            helper.setVisible(R.id.imageView2, false);
                            break;
                    }
                }
                if (item.get("SIMULTANEITY_NAME") != null) {
                    helper.setText(R.id.tv_adapter_item_common_list_title, item.get("SIMULTANEITY_NAME").toString());
                }

                if (item.get("JSDW") != null) {
                    helper.setText(R.id.tv_adapter_item_common_list_build_unit, "建设单位:" + item.get("JSDW").toString());
                }
                if (item.get("SG_DEPT") != null) {
                    helper.setText(R.id.tv_adapter_item_common_list_constr_unit, "施工单位:" + item.get("SG_DEPT").toString());
                }
                if (item.get("XMKSSJ") != null) {
                    helper.setText(R.id.tv_adapter_item_common_list_time_begin, "开始时间:" + item.get("XMKSSJ").toString());
                }
                // This page fills only three text lines besides the title, so the fourth line is
                // hidden whatever the data.
                helper.setVisible(R.id.tv_adapter_item_common_list_wps_files, false);
                break;
            case "yhpcbz":
                if (item.get("FJ_FLAG") != null) {
                    switch (item.get("FJ_FLAG").toString()) {
                        case "1":
                        case "1.0":
                            helper.setVisible(R.id.imageView2, true);
                            helper.setVisible(R.id.imageView3, false);
                            break;
                        case "0":
                        case "0.0":
                            helper.setVisible(R.id.imageView3, true);
                            helper.setVisible(R.id.imageView2, false);
                            break;
                    }
                }
                // Hazard-standard rows show title, scope, record time with a 记录时间: prefix, and
                // reporter with a 上报人: prefix.
                if (item.get("BT") != null) {
                    helper.setText(R.id.tv_adapter_item_common_list_title, item.get("BT").toString());
                }
                if (item.get("SYFW") != null) {
                    helper.setText(R.id.tv_adapter_item_common_list_intro, item.get("SYFW").toString());
                }
                if (item.get("UPLOADTIME") != null) {
                    helper.setText(R.id.tv_adapter_item_common_list_time_begin, "记录时间:" + item.get("UPLOADTIME").toString());
                }
                if (item.get("USERNAME") != null) {
                    helper.setText(R.id.tv_adapter_item_common_list_wps_files, "上报人:" + item.get("USERNAME").toString());
                }
                break;

            case "regu":

                if (item.get("FJ_FLAG") != null) {
                    switch (item.get("FJ_FLAG").toString()) {
                        case "1":
                        case "1.0":
                            helper.setVisible(R.id.imageView2, true);
                            helper.setVisible(R.id.imageView3, false);
                            break;
                        case "0":
                        case "0.0":
                            helper.setVisible(R.id.imageView3, true);
                            helper.setVisible(R.id.imageView2, false);
                            break;
                    }
                }
                if (item.get("INSTITUTION_NAME") != null) {
                    helper.setText(R.id.tv_adapter_item_common_list_title, item.get("INSTITUTION_NAME").toString());
                }
                // The publish time is followed by " 发布", so a value T shows "T 发布".
                if (item.get("FBSJ") != null) {
                    helper.setText(R.id.tv_adapter_item_common_list_build_unit, item.get("FBSJ").toString() + " 发布");
                }
                if (item.get("ZDJB") != null) {
                    helper.setText(R.id.tv_adapter_item_common_list_constr_unit, item.get("ZDJB").toString());
                }
                // Both time lines are hidden because the publish time sits in the build-unit view
                // and the read state takes the status view.
                helper.setVisible(R.id.tv_adapter_item_common_list_time_begin, false);
                helper.setVisible(R.id.tv_adapter_item_common_list_wps_files, false);
                /**
                 * 设置阅读后的状态更改---制度传阅
                 */
                helper.setVisible(R.id.tv_adapter_item_common_list_read_status, true);
                /*
                   YDSTATE 0 标示未读，1标示已读
                 */
                if (item.get("YDSTATE") != null) {
                    // Unread rows show 未读 in gray and read rows show 已读 in dthb_blue. Any other
                    // YDSTATE value leaves the status text and colour from the view's previous
                    // state.
                    switch (item.get("YDSTATE").toString()) {
                        case "0":
                        case "0.0":
                            helper.setText(R.id.tv_adapter_item_common_list_read_status, "未读").
                                    setTextColor(R.id.tv_adapter_item_common_list_read_status, mContext.getResources().getColor(R.color.gray));
                            break;
                        case "1":
                        case "1.0":
                            helper.setText(R.id.tv_adapter_item_common_list_read_status, "已读").
                                    setTextColor(R.id.tv_adapter_item_common_list_read_status, mContext.getResources().getColor(R.color.dthb_blue));
                            break;
                    }
                }
                break;

            case "aqsgfx":

                if (item.get("FJ_FLAG") != null) {
                    switch (item.get("FJ_FLAG").toString()) {
                        case "1":
                        case "1.0":
                            helper.setVisible(R.id.imageView2, true);
                            helper.setVisible(R.id.imageView3, false);
                            break;
                        case "0":
                        case "0.0":
                            helper.setVisible(R.id.imageView3, true);
                            helper.setVisible(R.id.imageView2, false);
                            break;
                    }
                }
                // Title and accident unit are written only when present. The construction-unit
                // view is hidden because this page has a single unit line.
                if (item.get("ACCIDENT_NAME") != null) {
                    helper.setText(R.id.tv_adapter_item_common_list_title, item.get("ACCIDENT_NAME").toString());
                }
                if (item.get("SGDEPTNAME") != null) {
                    helper.setText(R.id.tv_adapter_item_common_list_build_unit, "事故单位:" + item.get("SGDEPTNAME").toString());
                }
                helper.setVisible(R.id.tv_adapter_item_common_list_constr_unit, false);
                // Unlike the other lines in this branch, the occurrence time is always written, so
                // a missing SG_DATE clears it to an empty string.
                helper.setText(R.id.tv_adapter_item_common_list_time_begin, item.get("SG_DATE") != null ? "事发时间:" + item.get("SG_DATE").toString() : "");
                helper.setVisible(R.id.tv_adapter_item_common_list_wps_files, false);
                /**
                 *  事故状态
                 */
                helper.setVisible(R.id.tv_adapter_item_common_list_read_status, true);
                // The state string is shown as it is. Only 待处理, 待验证 and 已结束 get a colour (blue,
                // dark orange, gray), and any other state keeps the view's current colour.
                if (item.get("ACCIDENT_STATE") != null) {
                    helper.setText(R.id.tv_adapter_item_common_list_read_status, item.get("ACCIDENT_STATE").toString());
                    switch (item.get("ACCIDENT_STATE").toString()) {
                        case "待处理":
                            helper.setTextColor(R.id.tv_adapter_item_common_list_read_status, mContext.getResources().getColor(R.color.dthb_blue));
                            break;
                        case "待验证":
                            helper.setTextColor(R.id.tv_adapter_item_common_list_read_status, mContext.getResources().getColor(R.color.darkorange));
                            break;
                        case "已结束":
                            helper.setTextColor(R.id.tv_adapter_item_common_list_read_status, mContext.getResources().getColor(R.color.gray));
                            break;
                    }
                }

                break;
            // The accident board uses its own sgkb ids, and every field has a fallback, so each
            // view is overwritten on every bind. It reads SGDATE, a different key from the SG_DATE
            // used in the aqsgfx branch.
            case "SGKB":
                helper.setText(R.id.tv_adapter_item_sgkb_title, item.get("SGDEPTNAME") != null ? item.get("SGDEPTNAME").toString() : "")
                        .setText(R.id.tv_adapter_item_sgkb_time, item.get("SGDATE") != null ? item.get("SGDATE").toString() : "")
                        .setText(R.id.tv_adapter_item_sgkb_name, item.get("ACCIDENT_NAME") != null ? item.get("ACCIDENT_NAME").toString() : "")
                        .setText(R.id.tv_adapter_item_sgkb_location, item.get("SG_DD") != null ? "事发地点：" + item.get("SG_DD").toString() : "事发地点：暂无")
                        .setText(R.id.tv_adapter_item_sgkb_type, item.get("SGLB") != null ? "事故类型：" + item.get("SGLB").toString() : "事故类型：暂无")
                        .setText(R.id.tv_adapter_item_sgkb_victim, item.get("SWZG") != null ? "伤亡职工：" + item.get("SWZG").toString() : "伤亡职工：暂无");
                break;
            // The pass page reuses the mission-list item ids: the plate number goes in the title,
            // the car model in the count slot, and the validity period becomes the dispose
            // button's text. Example: a null YX_DATE shows "有效通行时间：暂无".
            case "cqtxz":
                helper.setText(R.id.tv_item_mission_title, item.get("CAR_NO") != null ? item.get("CAR_NO").toString() : "暂无车牌号信息")
                        .setText(R.id.tv_item_mission_time, item.get("JSY") != null ? "驾驶员：" + item.get("JSY").toString() : "驾驶员：暂无")
                        .setText(R.id.tv_item_mission_num, item.get("CAR_XH") != null ? item.get("CAR_XH").toString() : "暂无车型信息")
                        .setText(R.id.tv_item_mission_time2, item.get("YCDW") != null ? "用车单位：" + item.get("YCDW").toString() : "用车单位：暂无")
                        .setText(R.id.btn_item_mission_dispose, item.get("YX_DATE") != null ? "有效通行时间：" + item.get("YX_DATE").toString() : "有效通行时间：暂无");
                break;
            default:
                break;
        }

    }
}
