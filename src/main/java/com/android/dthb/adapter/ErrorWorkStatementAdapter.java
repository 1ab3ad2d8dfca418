/*
 * Binds map rows into a card layout for one of two record kinds, chosen once in the constructor.
 * The first kind shows an upload time, names, a department and a picture. The second shows
 * assignment records whose remark is led by an inspection tag drawn in red. Each row can also show
 * a date header. The header appears on the first row and on any row whose date differs from the
 * row just above it, so rows with the same date must sit next to each other to share a header. The
 * adapter keeps its own reference to the data list so it can read the previous row.
 */
package com.android.dthb.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.ImageView;

import com.android.dtaq.ui.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class ErrorWorkStatementAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    /**
     * This is the list reference passed to the constructor, and rows look up their neighbour in it
     * by layout position. Later changes must go to this same list, or the previous-row comparison
     * reads different data from what is on screen.
     */
    private List<Map<String, Object>> mList;
    /**
     * Fixed at construction, this value picks the branch of convert that binds every row.
     */
    private int type;
    public static final int RADIOACTIVE = 1;
    public static final int WORTKSTATEMENT = 2;
    /**
     * convert has no branch for this value, so an adapter built with it sets no text or image on
     * its rows.
     */
    public static final int WORTKSTANDBYSTATEMENT = 3;
    public ErrorWorkStatementAdapter(@LayoutRes int layoutResId, @Nullable List<Map<String, Object>> data,int type) {
        super(layoutResId, data);
        mList = data;
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        // The layout position serves both as the first-row test and as an index into mList. This
        // only lines up with the data if no rows come before the first item.
        int position = helper.getLayoutPosition();
        switch (type){
            case RADIOACTIVE:
                //放射源
                String date = (String) item.get("UPLOAD_TIME2");
                // Only the first ten characters are kept, so two timestamps from the same day
                // compare equal for the header. The value must be a non-null String at least ten
                // characters long, or this line throws.
                date = date.substring(0, 10);
                String shangbao;
                // Missing fields fall back to an empty string, except TASK_TYPE_NAME and XJTYPE,
                // which fall back to a single space.
                if (item.get("UPLOAD_TIME") == null) {
                    shangbao = "";
                } else {
                    shangbao = String.valueOf(item.get("UPLOAD_TIME"));
                }
                String status;
                if (item.get("TASK_TYPE_NAME") == null) {
                    status = " ";
                } else {
                    status = String.valueOf(item.get("TASK_TYPE_NAME"));
                }
                String guige;
                if (item.get("QRADIOACTIVE_NAME") == null) {
                    guige = "";
                } else {
                    guige = String.valueOf(item.get("QRADIOACTIVE_NAME"));
                }
                String kacao;
                if (item.get("INFO_TYPE_NAME") == null) {
                    kacao = "";
                } else {
                    kacao = String.valueOf(item.get("INFO_TYPE_NAME"));
                }

                String leibie;
                if (item.get("QDEPARTMENT_NAME") == null) {
                    leibie = "";
                } else {
                    leibie = String.valueOf(item.get("QDEPARTMENT_NAME"));
                }
                String bumen;
                if (item.get("XJTYPE") == null) {
                    bumen = " ";
                } else {
                    bumen = String.valueOf(item.get("XJTYPE"));
                }
                String zhuangtai;
                if (item.get("FILEPATH") == null) {
                    zhuangtai = "";
                } else {
                    zhuangtai = String.valueOf(item.get("FILEPATH"));
                }

                ImageView iv = helper.getView(R.id.iv_left);
                helper.setText(R.id.work_name, kacao)
                        .setText(R.id.tv_check_point_name, guige)
                        .setText(R.id.tv_handle_date,shangbao)
                        .setText(R.id.tv_state, status)
                        .setText(R.id.tv_place_name, leibie)
                        .setText(R.id.tv_people_name, bumen);
                // The picture address is the fixed base joined with FILEPATH, loaded at 100x100
                // with a centre crop, and the default drawable shows while it loads. A missing
                // path leaves an empty suffix, so the base address alone is requested.
                Glide.with(mContext).load("https://files.example/" + zhuangtai).placeholder(R.drawable.ic_defult).override(100, 100).centerCrop().into(iv);
                // For example, rows dated A, A, B show a header on rows 0 and 2 and hide it on row
                // 1. Recycled views need the explicit hide, or they keep an old header.
                if (position == 0) {
                    helper.setVisible(R.id.ll_date, true).setText(R.id.tv_date, date);
                } else if (position != 0 && mList.size() > 1) {
                    // The previous row's UPLOAD_TIME2 gets the same ten-character cut, so it must
                    // meet the same rule as the current row's.
                    Map<String, Object> map2 = mList.get(position - 1);
                    String time2 = (String) map2.get("UPLOAD_TIME2");
                    time2 = time2.substring(0, 10);
                    if (date.equals(time2)) {
                        helper.setVisible(R.id.ll_date, false);
                    } else {
                        helper.setVisible(R.id.ll_date, true).setText(R.id.tv_date, date);
                    }
                }
                break;
            case WORTKSTATEMENT:
                // ZPSJ is read from the list at this position, not from item, and is kept whole.
                // Headers therefore group only rows whose ZPSJ strings are exactly equal.
                String date_w = (String) mList.get(position).get("ZPSJ");
                String aprject_name;
                if (item.get("INFO_TYPE_NAME") == null) {
                    aprject_name = "";
                } else {
                    aprject_name = String.valueOf(item.get("INFO_TYPE_NAME"));
                }
                String status_w;
                if (item.get("DANGERSTATUS") == null) {
                    status_w = "";
                } else {
                    status_w = String.valueOf(item.get("DANGERSTATUS"));
                }
                String zrbm;
                if (item.get("DEPT_NAME") == null) {
                    zrbm = "";
                } else {
                    zrbm = String.valueOf(item.get("DEPT_NAME"));
                }
                String shangbao_w;
                if (item.get("CREATEDATE") == null) {
                    shangbao_w = "";
                } else {
                    shangbao_w = String.valueOf(item.get("CREATEDATE"));
                }
                String gzsx;
                if (item.get("REMARK") == null) {
                    gzsx = "";
                } else {
                    gzsx = String.valueOf(item.get("REMARK"));
                }
                String shixian;
                if (item.get("FINISHTIME") == null) {
                    shixian = "";
                } else {
                    shixian = String.valueOf(item.get("FINISHTIME"));
                }
                String file_path_w;
                if (item.get("FILEPATH") == null) {
                    file_path_w = "";
                } else {
                    file_path_w = String.valueOf(item.get("FILEPATH"));
                }

                String xjbs; //巡检标识
                if (item.get("XJTYPE") == null) {
                    xjbs = "";
                } else {
                    xjbs = String.valueOf(item.get("XJTYPE"));
                }

                ImageView iv_w = helper.getView(R.id.iv_left);
                // XJTYPE is wrapped in a font tag so that Html.fromHtml draws it in colour #ff4419
                // directly before the remark. Both values go in as they are, so any markup they
                // contain is interpreted too.
                String s = "<font color='#ff4419' >" + xjbs + "</font>";
                String together = s + gzsx;
                helper.setText(R.id.tv_people_name, aprject_name)
                        .setText(R.id.work_name, Html.fromHtml(together))
                        .setText(R.id.tv_place_name, zrbm)
                        .setText(R.id.tv_state, status_w)
                        .setText(R.id.tv_check_point_name, "上报:" + shangbao_w)
                        .setText(R.id.tv_handle_date, "时限:" + shixian);

                // The image loads the same way as in the first branch, but from this record's
                // FILEPATH.
                Glide.with(mContext).load("https://files.example/" + file_path_w).placeholder(R.drawable.ic_defult).override(100, 100).centerCrop().into(iv_w);
                if (position == 0) {
                    helper.setVisible(R.id.ll_date, true).setText(R.id.tv_date, date_w);
                } else if (position != 0 && mList.size() > 1) {
                    Map<String, Object> map2_w = mList.get(position - 1);
                    String time2 = (String) map2_w.get("ZPSJ");
                    // On rows after the first, date_w must not be null, because equals is called
                    // on it.
                    if (date_w.equals(time2)) {
                        helper.setVisible(R.id.ll_date, false);
                    } else {
                        helper.setVisible(R.id.ll_date, true).setText(R.id.tv_date, date_w);
                    }
                }

                break;
        }

    }
}
