/*
 * Feeds a ListView of history rows grouped by QYEAR and by a day formatted from CREATE_DATE,
 * showing point name, remark and a numeric value for each row. getView reuses views through a
 * holder stored in the view's tag and formats the current and previous rows' keys the same way. It
 * compares those keys to decide whether the year header, the day header or neither appears above
 * the row. Every row hides state_text and relabels textView3 as "明日计划(吨)".
 */
package com.android.dthb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;

import java.util.List;
import java.util.Map;

public class LimeSupplyHistoryAdapter extends BaseAdapter {
    /**
     * Reassigned on each getView call; it refers only to the row being bound at that moment.
     */
    LimeSupplyHistoryAdapter.ViewHodler holder = null;
    private Context context;
    private List<Map<String, Object>> list;

    public LimeSupplyHistoryAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // No row object is returned; the data is read only from list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // A fresh view is inflated and its children looked up once, then the holder is kept on the
        // view's tag for reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lime_report_history_hitem, null);
            holder = new LimeSupplyHistoryAdapter.ViewHodler();
            holder.first_layout = (LinearLayout) convertView.findViewById(R.id.first_layout);
            holder.second_layout = (LinearLayout) convertView.findViewById(R.id.second_layout);
            holder.third_layout = (LinearLayout) convertView.findViewById(R.id.third_layout);
            holder.first_laout_line = convertView.findViewById(R.id.first_laout_line);
            holder.year_text = (TextView) convertView.findViewById(R.id.year_text);
            holder.first_layout_text = (TextView) convertView.findViewById(R.id.first_layout_text);
            holder.day_text = (TextView) convertView.findViewById(R.id.day_text);
            holder.point_text = (TextView) convertView.findViewById(R.id.point_text);
            holder.remark_text = (TextView) convertView.findViewById(R.id.remark_text);
            holder.state_text = (TextView) convertView.findViewById(R.id.state_text);
            holder.value_text = (TextView) convertView.findViewById(R.id.value_text);
            holder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
            // 设置Tag
            convertView.setTag(holder);
            // 有convertView，按之前的进行处理
        } else {
            holder = (LimeSupplyHistoryAdapter.ViewHodler) convertView.getTag();
        }
        // 设置资源
        String year = list.get(position).get("QYEAR") == null ? "" : (String) list.get(position).get("QYEAR");
        String day = list.get(position).get("CREATE_DATE") == null ? "" : (String) list.get(position).get("CREATE_DATE");

        // CREATE_DATE is expected in a compact "yyyyMMdd" layout. Characters
        // 4–7 give "MMdd", and a slash is inserted at index 2, so "0517" becomes "05/17". A
        // missing or shorter date is shown as it is.
        if (day.length() >= 8) {
            day = day.substring(4, 8);
            day = new StringBuilder(day).insert(2, "/").toString();
        }
        // These two settings are reapplied on every bind, so a recycled view never shows
        // state_text or a different label.
        holder.state_text.setVisibility(View.GONE);
        holder.textView3.setText("明日计划(吨)");
        String point_name = list.get(position).get("POINT_NAME") == null ? "" : (String) list.get(position).get("POINT_NAME");
        String ramark = list.get(position).get("REMARK") == null ? "" : (String) list.get(position).get("REMARK");
        // A missing NUM defaults to "0". Double.valueOf then needs a numeric string, so "12" is
        // shown as "12.0" and non-numeric text throws NumberFormatException.
        String numm = list.get(position).get("NUM") == null ? "0" : String.valueOf(list.get(position).get("NUM"));

        Double value = Double.valueOf(numm);
        // Row 0 starts the list with both headers and no separator line above. Each branch sets
        // the visibility of all three layouts, because a recycled view may carry another row's
        // state.
        if (position == 0) {
            holder.first_layout.setVisibility(View.VISIBLE);
            holder.first_laout_line.setVisibility(View.GONE);
            holder.year_text.setText(year);
            holder.second_layout.setVisibility(View.VISIBLE);
            holder.day_text.setText(day);
            holder.third_layout.setVisibility(View.VISIBLE);
            holder.point_text.setText(point_name);
            holder.remark_text.setText(ramark);
            holder.value_text.setText(value + "");
        } else if (position != 0 && list.size() > 1) {
            // The previous row's key is built the same way.
            String year2 = list.get(position - 1).get("QYEAR") == null ? "" : (String) list.get(position - 1).get("QYEAR");
            String day2 = list.get(position - 1).get("CREATE_DATE") == null ? "" : (String) list.get(position - 1).get("CREATE_DATE");
            if (day2.length() >= 8) {
                day2 = day2.substring(4, 8);
                day2 = new StringBuilder(day2).insert(2, "/").toString();
            }

            // Rows with the same year and day stack under the headers already shown; a changed day
            // within the same year shows only the day header.
            if (year2.equals(year)) {
                if (day2.equals(day)) {
                    holder.first_layout.setVisibility(View.GONE);
                    holder.second_layout.setVisibility(View.GONE);
                    holder.third_layout.setVisibility(View.VISIBLE);
                    holder.point_text.setText(point_name);
                    holder.remark_text.setText(ramark);
                    holder.value_text.setText(value + "");
                } else {
                    // Same year, different day: the year header is hidden and the day header shows
                    // this row's day.
                    holder.first_layout.setVisibility(View.GONE);
                    holder.second_layout.setVisibility(View.VISIBLE);
                    holder.day_text.setText(day);
                    holder.third_layout.setVisibility(View.VISIBLE);
                    holder.point_text.setText(point_name);
                    holder.remark_text.setText(ramark);
                    holder.value_text.setText(value + "");

                }

            } else {
                // A new year brings back the year header with its separator line, and the day
                // header too.
                holder.first_layout.setVisibility(View.VISIBLE);
                holder.first_laout_line.setVisibility(View.VISIBLE);
                holder.year_text.setText(year);
                holder.second_layout.setVisibility(View.VISIBLE);
                holder.day_text.setText(day);
                holder.third_layout.setVisibility(View.VISIBLE);
                holder.point_text.setText(point_name);
                holder.remark_text.setText(ramark);
                holder.value_text.setText(value + "");
            }
        }
        return convertView;

    }

    /**
     * Caches the child views looked up at inflation, so rebinding a recycled row needs no
     * findViewById.
     */
    private class ViewHodler {
        LinearLayout first_layout;
        LinearLayout second_layout;
        LinearLayout third_layout;
        TextView year_text, first_layout_text, day_text, state_text, point_text, value_text, remark_text, textView3;
        View first_laout_line;

    }
}
