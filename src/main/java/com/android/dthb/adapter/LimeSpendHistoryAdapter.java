/*
 * Feeds a ListView of record maps, grouping rows under year and day headers and showing each row's
 * point name, cost and number. getView reuses convertView through a holder stored in its tag and
 * reads the row's fields with defaults for missing keys. It then compares the row's year (the
 * first four chars of RECORD_DATE) and its QDAY with the previous row's to choose which headers
 * show. The number is coloured dthb_blue when FLAG is "0" and orangered otherwise; a missing FLAG
 * counts as "1".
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

public class LimeSpendHistoryAdapter extends BaseAdapter {
    /**
     * A single holder field reassigned on every getView call; it only points at the views of the
     * row being bound at that moment.
     */
    LimeSpendHistoryAdapter.ViewHodler holder = null;
    private Context context;
    private List<Map<String, Object>> list;

    public LimeSpendHistoryAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // No row object is exposed here; the row data lives only in list, read by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // A new row view is inflated once and its child views are looked up once, then cached in
        // the holder stored as the view's tag. Recycled views go straight to the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_limespend_history, null);
            holder = new ViewHodler();
            holder.first_layout = (LinearLayout) convertView.findViewById(R.id.first_layout);
            holder.second_layout = (LinearLayout) convertView.findViewById(R.id.second_layout);
            holder.third_layout = (LinearLayout) convertView.findViewById(R.id.third_layout);
            holder.first_laout_line = convertView.findViewById(R.id.first_laout_line);
            holder.year_text = (TextView) convertView.findViewById(R.id.year_text);
            holder.first_layout_text = (TextView) convertView.findViewById(R.id.first_layout_text);
            holder.day_text = (TextView) convertView.findViewById(R.id.day_text);
            holder.point_text = (TextView) convertView.findViewById(R.id.point_text);
            holder.cost_text = (TextView) convertView.findViewById(R.id.cost_text);
            holder.value_text = (TextView) convertView.findViewById(R.id.value_text);
            // 设置Tag
            convertView.setTag(holder);
            // 有convertView，按之前的进行处理
        } else {
            holder = (LimeSpendHistoryAdapter.ViewHodler) convertView.getTag();
        }
        // 设置资源
        String RECORD_DATE = list.get(position).get("RECORD_DATE") == null ? "" : (String) list.get(position).get("RECORD_DATE");
        String year = "";
        if (RECORD_DATE.length() >= 4) {
            year = RECORD_DATE.substring(0, 4);
        }
        String QDAY = list.get(position).get("QDAY") == null ? "" : (String) list.get(position).get("QDAY");
        String POINT_NAME = list.get(position).get("POINT_NAME") == null ? "" : (String) list.get(position).get("POINT_NAME");
        String FLAG = list.get(position).get("FLAG") == null ? "1" : (String) list.get(position).get("FLAG");

        // NUM may be any object; String.valueOf turns a number such as 25 into "25".
        String numm = list.get(position).get("NUM") == null ? "0" : String.valueOf(list.get(position).get("NUM"));

        // Cost is set for every row before the branch, so a recycled view never keeps a stale
        // cost. A stored value whose text is "null" is shown as empty.
        String QCOST = list.get(position).get("QCOST") == null ? "" : (String.valueOf(list.get(position).get("QCOST")));
        if ("null".equals(QCOST)){
            holder.cost_text.setText("");
        }else {
            holder.cost_text.setText(QCOST);
        }

        // Row 0 opens the first year group with both headers and no separator line above it.
        if (position == 0) {
            holder.first_layout.setVisibility(View.VISIBLE);
            holder.first_laout_line.setVisibility(View.GONE);
            holder.year_text.setText(year);
            holder.second_layout.setVisibility(View.VISIBLE);
            holder.day_text.setText(QDAY);
            holder.third_layout.setVisibility(View.VISIBLE);
            holder.point_text.setText(POINT_NAME);
            holder.value_text.setText(numm);
            if ("0".equals(FLAG)) {
                holder.value_text.setTextColor(context.getResources().getColor(R.color.dthb_blue));
            } else {
                holder.value_text.setTextColor(context.getResources().getColor(R.color.orangered));
            }
        } else if (position != 0 && list.size() > 1) {
            // The previous row's year and QDAY use the same defaults, so two rows that both lack a
            // date compare as equal and fall into the same-day branch.
            String year2 = list.get(position - 1).get("RECORD_DATE") == null ? "" : (String) list.get(position - 1).get("RECORD_DATE");
            String last_year = "";
            if (year2.length() >= 4) {
                last_year = year2.substring(0, 4);
            }
            String day = list.get(position - 1).get("QDAY") == null ? "" : (String) list.get(position - 1).get("QDAY");
            if (last_year.equals(year)) {
                // Same year and day: both headers hide, and only the detail line shows, continuing
                // the group above.
                if (day.equals(QDAY)) {
                    holder.first_layout.setVisibility(View.GONE);
                    holder.second_layout.setVisibility(View.GONE);
                    holder.third_layout.setVisibility(View.VISIBLE);
                    holder.point_text.setText(POINT_NAME);
                    holder.value_text.setText(numm);
                    if ("0".equals(FLAG)) {
                        holder.value_text.setTextColor(context.getResources().getColor(R.color.dthb_blue));
                    } else {
                        holder.value_text.setTextColor(context.getResources().getColor(R.color.orangered));
                    }
                } else {
                    // Same year, new day: the year header hides and the day header shows with this
                    // row's QDAY.
                    holder.first_layout.setVisibility(View.GONE);
                    holder.second_layout.setVisibility(View.VISIBLE);
                    holder.day_text.setText(QDAY);
                    holder.third_layout.setVisibility(View.VISIBLE);
                    holder.point_text.setText(POINT_NAME);
                    holder.value_text.setText(numm);
                    if ("0".equals(FLAG)) {
                        holder.value_text.setTextColor(context.getResources().getColor(R.color.dthb_blue));
                    } else {
                        holder.value_text.setTextColor(context.getResources().getColor(R.color.orangered));
                    }
                }

            } else {
                // New year: the year header returns with its separator line, setting this group
                // apart from the one above.
                holder.first_layout.setVisibility(View.VISIBLE);
                holder.first_laout_line.setVisibility(View.VISIBLE);
                holder.year_text.setText(year);
                holder.second_layout.setVisibility(View.VISIBLE);
                holder.day_text.setText(QDAY);
                holder.third_layout.setVisibility(View.VISIBLE);
                holder.point_text.setText(POINT_NAME);
                holder.value_text.setText(numm);
                if ("0".equals(FLAG)) {
                    holder.value_text.setTextColor(context.getResources().getColor(R.color.dthb_blue));
                } else {
                    holder.value_text.setTextColor(context.getResources().getColor(R.color.orangered));
                }
            }
        }
        return convertView;

    }

    /**
     * Caches the row's child views so findViewById runs only when a view is first inflated.
     */
    private class ViewHodler {
        LinearLayout first_layout;
        LinearLayout second_layout;
        LinearLayout third_layout;
        TextView year_text, first_layout_text, day_text, cost_text, point_text, value_text;
        View first_laout_line;

    }
}
