/*
 * Renders each row map as a grouped list entry with department name, number and a status badge,
 * under year and day headers taken from CREATE_DATE. convert compares each row's year and day with
 * those of the row above it in the shared data list. The first row, and any row that starts a new
 * year, shows both headers. A new day within the same year shows only the day header, and a repeat
 * of the same day shows neither. The badge is green with "正常" when REMARK is empty or null, and
 * red with "异常" otherwise.
 */
package com.android.dthb.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class LimePutCarefullyAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    /**
     * The same list handed to the base adapter, kept so convert can read the previous row by
     * index.
     */
    private List<Map<String, Object>> data;

    public LimePutCarefullyAdapter(int layoutResId, @Nullable List<Map<String, Object>> data) {
        super(layoutResId, data);
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        // The layout position is used directly as an index into data, so row N is compared with
        // data.get(N - 1).
        int position = helper.getLayoutPosition();
        String create_date = (String) item.get("CREATE_DATE");
        String REMARK = (String) item.get("REMARK");

        // CREATE_DATE must be a string of at least ten characters laid out as yyyy-MM-dd. Chars
        // 0–3 give the year, and chars 5–9, "MM-dd", become "MM/dd".
        String year = create_date.substring(0, 4).toString();
        String month = create_date.substring(5, 10).replace("-", "/").toString();

        // Row 0 has no row above it, so it opens a year group and keeps its separator line hidden.
        if (position == 0) {
            helper.setVisible(R.id.first_layout, true)
                    .setVisible(R.id.first_laout_line, false)
                    .setText(R.id.year_text,year)
                    .setText(R.id.day_text, month)
                    .setVisible(R.id.second_layout, true)
                    .setVisible(R.id.third_layout, true)
                    .setText(R.id.point_text, (String) item.get("IN_DEPT_NAME"))
                    .setText(R.id.value_text,String.valueOf(item.get("NUM")))
                    .setBackgroundRes(R.id.state_text, TextUtils.isEmpty(REMARK) ? R.drawable.shape_all_corner_green : R.drawable.shape_all_corner_red)
                    .setText(R.id.state_text, TextUtils.isEmpty(REMARK) ? "正常" : "异常");
        } else if (data.size() > 1 && position != 0) {
            // Every row past 0 reaches this branch, since a nonzero position implies at least two
            // rows. The previous row's key is parsed the same way as this one's.
            String create_date2 = (String) data.get(position - 1).get("CREATE_DATE");
            String year2 = create_date2.substring(0, 4).toString();
            String month2 = create_date2.substring(5, 10).replace("-", "/").toString();
            // Every branch sets all three layout visibilities, because a recycled view may still
            // carry another row's state.
            if (year2.equals(year)) {
                if (month2.equals(month)) {
                    helper.setVisible(R.id.first_layout, false)
                            .setText(R.id.year_text,year)
                            .setText(R.id.day_text, month)
                            .setVisible(R.id.second_layout, false)
                            .setVisible(R.id.third_layout, true)
                            .setText(R.id.point_text, (String) item.get("IN_DEPT_NAME"))
                            .setText(R.id.value_text, String.valueOf(item.get("NUM")))
                            .setBackgroundRes(R.id.state_text, TextUtils.isEmpty(REMARK) ? R.drawable.shape_all_corner_green : R.drawable.shape_all_corner_red)
                            .setText(R.id.state_text, TextUtils.isEmpty(REMARK) ? "正常" : "异常");
                } else {
                    helper.setVisible(R.id.first_layout, false)
                            .setText(R.id.year_text,year)
                            .setText(R.id.day_text, month)
                            .setVisible(R.id.second_layout, true)
                            .setVisible(R.id.third_layout, true)
                            .setText(R.id.point_text,(String) item.get("IN_DEPT_NAME"))
                            .setText(R.id.value_text, String.valueOf(item.get("NUM")))
                            .setBackgroundRes(R.id.state_text, TextUtils.isEmpty(REMARK) ? R.drawable.shape_all_corner_green : R.drawable.shape_all_corner_red)
                            .setText(R.id.state_text, TextUtils.isEmpty(REMARK) ? "正常" : "异常");
                }
            } else {
                // The year changed, so the year header shows again, this time with its separator
                // line to set it off from the group above.
                helper.setVisible(R.id.first_layout, true)
                        .setVisible(R.id.first_laout_line, true)
                        .setText(R.id.year_text,year)
                        .setText(R.id.day_text, month)
                        .setVisible(R.id.second_layout, true)
                        .setVisible(R.id.third_layout, true)
                        .setText(R.id.point_text, (String) item.get("IN_DEPT_NAME"))
                        .setText(R.id.value_text,String.valueOf(item.get("NUM")))
                        .setBackgroundRes(R.id.state_text, TextUtils.isEmpty(REMARK) ? R.drawable.shape_all_corner_green : R.drawable.shape_all_corner_red)
                        .setText(R.id.state_text, TextUtils.isEmpty(REMARK) ? "正常" : "异常");
            }
        }
    }
}
