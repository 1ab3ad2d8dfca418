/*
 * Renders history records as a list grouped by year and day, where each record is a map read for
 * RECORD_DATE, QDAY, POINT_NAME, REMARK and TODAY_HANDLE. Each row has three sections: a year
 * header, a day header and a detail line with point name, value and a status badge. getView
 * compares the row's year (first four characters of RECORD_DATE) and QDAY with the previous row's,
 * so headers appear only where the group changes; rows with equal year and day must sit next to
 * each other for the grouping to hold. Rows are recycled through a holder stored as the view tag.
 */
package com.android.dthb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;

import java.util.List;
import java.util.Map;

public class WaterHandlerAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> list;
    /**
     * Holder of the row being bound; it is reassigned at the start of each getView, so no state is
     * carried from one call to the next.
     */
    ViewHodler holder = null;

    public WaterHandlerAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation and view lookups happen only when no recycled view is supplied; otherwise the
        // holder is taken back from the tag.
        LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_water_handler_capacity_history, null);
            holder = new ViewHodler();
            holder.first_layout = (LinearLayout) convertView
                    .findViewById(R.id.first_layout);
            holder.second_layout = (LinearLayout) convertView
                    .findViewById(R.id.second_layout);
            holder.third_layout = (LinearLayout) convertView
                    .findViewById(R.id.third_layout);
            holder.first_laout_line = convertView
                    .findViewById(R.id.first_laout_line);
            holder.year_text = (TextView) convertView
                    .findViewById(R.id.year_text);
            holder.first_layout_text = (TextView) convertView
                    .findViewById(R.id.first_layout_text);
            holder.day_text = (TextView) convertView
                    .findViewById(R.id.day_text);
            holder.point_text = (TextView) convertView
                    .findViewById(R.id.point_text);
            holder.remark_text = (TextView) convertView
                    .findViewById(R.id.remark_text);
            holder.state_text = (TextView) convertView
                    .findViewById(R.id.state_text);
            holder.value_text = (TextView) convertView
                    .findViewById(R.id.value_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHodler) convertView.getTag();
        }

        // 填充数据
        String year = "", day = "", point_name = "", flag = "", remark = "";
        // Missing map values fall back to empty strings, and a missing TODAY_HANDLE to "0", so the
        // text views are never handed null.
        String value = "0";

        // The year is the first four characters of RECORD_DATE; a null date, or one shorter than
        // four characters, leaves the year as the empty string.
        String date = list.get(position).get("RECORD_DATE") == null ? ""
                : (String) list.get(position).get("RECORD_DATE");
        if (date.length() >= 4) {
            year = date.substring(0, 4);
        }

        day = list.get(position).get("QDAY") == null ? "" : (String) list.get(
                position).get("QDAY");

        point_name = list.get(position).get("POINT_NAME") == null ? ""
                : (String) list.get(position).get("POINT_NAME");

        flag = list.get(position).get("FLAG") == null ? "" : (String) list.get(
                position).get("FLAG");

        remark = list.get(position).get("REMARK") == null ? "" : (String) list
                .get(position).get("REMARK");

        value = list.get(position).get("TODAY_HANDLE") == null ? "0" : (String) list
                .get(position).get("TODAY_HANDLE");

        // The first row has no predecessor, so it always opens a group with all three sections
        // shown; the line above the year is hidden because nothing sits above it.
        if (position == 0) {
            // 需要分组--显示头、体、脚
            holder.first_layout.setVisibility(View.VISIBLE);
            holder.first_laout_line.setVisibility(View.GONE);
            holder.year_text.setText(year);
            holder.second_layout.setVisibility(View.VISIBLE);
            holder.day_text.setText(day);
            holder.third_layout.setVisibility(View.VISIBLE);
            holder.point_text.setText(point_name);
            holder.value_text.setText(value);
            // An empty or null REMARK marks the record as normal with the green badge and "正常";
            // any remark text switches to the red badge and "异常". Every later branch repeats this
            // rule.
            if (TextUtils.isEmpty(remark)) {
                holder.state_text
                        .setBackgroundResource(R.drawable.shape_all_corner_green);
                holder.state_text
                        .setText("正常");
            } else {
                holder.state_text
                        .setBackgroundResource(R.drawable.shape_all_corner_red);
                holder.state_text
                        .setText("异常");
            }

        } else {
            // The previous row's year and day are derived with the same defaults as the current
            // row, so the two compare as plain strings.
            if (position != 0 && list.size() > 1) {
                String last_date = list.get(position - 1).get("RECORD_DATE") == null ? ""
                        : (String) list.get(position - 1).get("RECORD_DATE");
                String last_year = "", last_day = "";

                if (last_date.length() >= 4) {
                    last_year = last_date.substring(0, 4);
                }
                last_day = list.get(position - 1).get("QDAY") == null ? ""
                        : (String) list.get(position - 1).get("QDAY");

                // Three cases follow. Previous (Y1, D1) and current (Y1, D1) show only the detail
                // line; current (Y1, D2) adds the day header; current (Y2, D1) shows all three
                // sections. A matching day alone never hides headers when the year differs.
                if (last_year.equals(year)) {
                    // 年份相同--不显示年份
                    if (last_day.equals(day)) {
                        // 年份相同，日期相同--仅显示监测点及数值
                        holder.first_layout.setVisibility(View.GONE);
                        holder.second_layout.setVisibility(View.GONE);
                        // Each section's visibility is set explicitly in every branch, because the
                        // recycled row may come from a row that showed headers.
                        holder.third_layout.setVisibility(View.VISIBLE);
                        holder.point_text.setText(point_name);
                        holder.value_text.setText(value);
                        if (TextUtils.isEmpty(remark)) {
                            holder.state_text
                                    .setBackgroundResource(R.drawable.shape_all_corner_green);
                            holder.state_text
                                    .setText("正常");
                        } else {
                            holder.state_text
                                    .setBackgroundResource(R.drawable.shape_all_corner_red);
                            holder.state_text
                                    .setText("异常");
                        }
                    } else {
                        // 年份相同仅显示日期到监测点及数值
                        holder.first_layout.setVisibility(View.GONE);
                        // The day header appears but the year section stays hidden, because an
                        // earlier row already opened this year's group.
                        holder.second_layout.setVisibility(View.VISIBLE);
                        holder.day_text.setText(day);
                        holder.third_layout.setVisibility(View.VISIBLE);
                        holder.point_text.setText(point_name);
                        holder.value_text.setText(value);
                        if (TextUtils.isEmpty(remark)) {
                            holder.state_text
                                    .setBackgroundResource(R.drawable.shape_all_corner_green);
                            holder.state_text
                                    .setText("正常");
                        } else {
                            holder.state_text
                                    .setBackgroundResource(R.drawable.shape_all_corner_red);
                            holder.state_text
                                    .setText("异常");
                        }

                    }

                } else {
                    // 年份不同--显示头、体、脚
                    holder.first_layout.setVisibility(View.VISIBLE);
                    // Unlike the first row, a new year group that follows earlier rows shows the
                    // line above its year header to separate it from the group before.
                    holder.first_laout_line.setVisibility(View.VISIBLE);
                    holder.year_text.setText(year);
                    holder.second_layout.setVisibility(View.VISIBLE);
                    holder.day_text.setText(day);
                    holder.third_layout.setVisibility(View.VISIBLE);
                    holder.point_text.setText(point_name);
                    holder.value_text.setText(value);
                    if (TextUtils.isEmpty(remark)) {
                        holder.state_text
                                .setBackgroundResource(R.drawable.shape_all_corner_green);
                        holder.state_text
                                .setText("正常");
                    } else {
                        holder.state_text
                                .setBackgroundResource(R.drawable.shape_all_corner_red);
                        holder.state_text
                                .setText("异常");
                    }

                }
            }

        }

        return convertView;
    }

    /**
     * View references for one inflated item_water_handler_capacity_history row, filled once and
     * reused through the view tag.
     */
    private class ViewHodler {
        LinearLayout first_layout, second_layout, third_layout;
        TextView tv_statement;
        TextView year_text, first_layout_text, day_text, point_text,
                remark_text, state_text, value_text;
        View first_laout_line;
    }

}
