/*
 * Shows lime collection records from a list of maps as a grouped timeline: a year header, a day
 * header and a detail row with point name, amount and status. Each row compares its year and day
 * with the row before it to decide which headers to show, so the list must keep equal years and
 * days next to each other. Rows are recycled through a tagged ViewHodler, which also keeps the
 * status view's original text.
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

/**
 * Description：领用记录列表的适配器
 */
public class LimeGetHistoryAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> list;
    /**
     * Holder for the row being bound, replaced on every getView call.
     */
    ViewHodler holder = null;

    public LimeGetHistoryAdapter(Context context, List<Map<String, Object>> list) {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null, so selection code has to look up the record in its own list by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lime_get_history, null);
            holder = new ViewHodler();
            holder.first_layout = convertView.findViewById(R.id.first_layout);
            holder.second_layout = convertView.findViewById(R.id.second_layout);
            holder.third_layout = convertView.findViewById(R.id.third_layout);
            holder.first_laout_line = convertView.findViewById(R.id.first_laout_line);
            holder.year_text = convertView.findViewById(R.id.year_text);
            holder.first_layout_text = convertView.findViewById(R.id.first_layout_text);
            holder.day_text = convertView.findViewById(R.id.day_text);
            holder.point_text = convertView.findViewById(R.id.point_text);
            holder.remark_text = convertView.findViewById(R.id.remark_text);
            holder.state_text = convertView.findViewById(R.id.state_text);
            // The status text is saved once at inflation, so a recycled row whose status was
            // replaced by the abnormal label can get the layout's own text back.
            holder.state_default = holder.state_text.getText();
            holder.value_text = convertView.findViewById(R.id.value_text);
            holder.tv_spend = convertView.findViewById(R.id.tv_spend);
            convertView.setTag(holder);
        } else {
            holder = (ViewHodler) convertView.getTag();
        }

        // This label is set on each bind, overriding the layout's text.
        holder.tv_spend.setText("实到量(吨)");
        String recordDate = "";
        if (list.get(position).get("RECORD_DATE") == null) {
            recordDate = "";
        } else {
            recordDate = (String) list.get(position).get("RECORD_DATE");
        }
        // The year is the first four characters of RECORD_DATE. A shorter value is used whole, and
        // a missing one gives an empty year.
        String year = recordDate.length() >= 4 ? recordDate.substring(0, 4) : recordDate;
        String day = "";
        if (list.get(position).get("QDAY") == null) {
            day = "";
        } else {
            day = (String) list.get(position).get("QDAY");
        }
        String point_name = "";
        if (list.get(position).get("POINT_NAME") == null) {
            point_name = "";
        } else {
            point_name = (String) list.get(position).get("POINT_NAME");
        }

        // A missing FLAG counts as "1", so the row shows the red abnormal status. Only "0" shows
        // green with the saved default text.
        String flag = "1";
        if (list.get(position).get("FLAG") == null) {
            flag = "1";
        } else {
            flag = (String) list.get(position).get("FLAG");
        }
        String value = "";

        // A missing NUM shows "0". Otherwise NUM must be a Double, printed by String.valueOf, so
        // 12 shows as "12.0".
        if (list.get(position).get("NUM") == null) {
            value = "0";
        } else {
            value = String.valueOf((Double) list.get(position).get("NUM"));
        }

        // The first row always shows year, day and detail, with the year separator line hidden
        // because nothing sits above it.
        if (position == 0) {
            holder.first_layout.setVisibility(View.VISIBLE);
            holder.first_laout_line.setVisibility(View.GONE);
            holder.year_text.setText(year);
            holder.second_layout.setVisibility(View.VISIBLE);
            holder.day_text.setText(day);
            holder.third_layout.setVisibility(View.VISIBLE);
            holder.point_text.setText(point_name);
            holder.value_text.setText(value);
            if ("0".equals(flag)) {
                holder.state_text.setBackgroundResource(R.drawable.shape_all_corner_green);
                holder.state_text.setText(holder.state_default);
            } else {
                holder.state_text.setBackgroundResource(R.drawable.shape_all_corner_red);
                holder.state_text.setText("异常");
            }
        } else {
            // Past the first row the list holds at least two items, so this test always holds
            // here.
            if (position != 0 && list.size() > 1) {
                String recordDate2 = "";
                if (list.get(position - 1).get("RECORD_DATE") == null) {
                    recordDate2 = "";
                } else {
                    recordDate2 = (String) list.get(position - 1).get("RECORD_DATE");
                }
                // The previous row's year and day, derived by the same rules as this row's.
                String year2 = recordDate2.length() >= 4 ? recordDate2.substring(0, 4) : recordDate2;
                String day2 = "";
                if (list.get(position - 1).get("QDAY") == null) {
                    day2 = "";
                } else {
                    day2 = (String) list.get(position - 1).get("QDAY");
                }

                // Example: years Y, Y, Z with days d1, d1, d2 give row 0 all three parts and row 1
                // only the detail. Row 2 gets the year header with its line, the day header and
                // the detail.
                if (year2.equals(year)) {
                    if (day2.equals(day)) {
                        // Same year and day as the row above: both headers are hidden, and
                        // day_text is left as is because its layout is gone.
                        holder.first_layout.setVisibility(View.GONE);
                        holder.second_layout.setVisibility(View.GONE);
                        holder.third_layout.setVisibility(View.VISIBLE);
                        holder.point_text.setText(point_name);
                        holder.value_text.setText(value);
                        if ("0".equals(flag)) {
                            holder.state_text.setBackgroundResource(R.drawable.shape_all_corner_green);
                            holder.state_text.setText(holder.state_default);
                        } else {
                            holder.state_text.setBackgroundResource(R.drawable.shape_all_corner_red);
                            holder.state_text.setText("异常");
                        }

                    } else {
                        // Same year but a new day: only the day header is added above the detail.
                        holder.first_layout.setVisibility(View.GONE);
                        holder.second_layout.setVisibility(View.VISIBLE);
                        holder.day_text.setText(day);
                        holder.third_layout.setVisibility(View.VISIBLE);
                        holder.point_text.setText(point_name);
                        holder.value_text.setText(value);
                        if ("0".equals(flag)) {
                            holder.state_text.setBackgroundResource(R.drawable.shape_all_corner_green);
                            holder.state_text.setText(holder.state_default);
                        } else {
                            holder.state_text.setBackgroundResource(R.drawable.shape_all_corner_red);
                            holder.state_text.setText("异常");
                        }

                    }

                } else {
                    // New year: the separator line is shown so this year group stands apart from
                    // the one above it.
                    holder.first_layout.setVisibility(View.VISIBLE);
                    holder.first_laout_line.setVisibility(View.VISIBLE);
                    holder.year_text.setText(year);
                    holder.second_layout.setVisibility(View.VISIBLE);
                    holder.day_text.setText(day);
                    holder.third_layout.setVisibility(View.VISIBLE);
                    holder.point_text.setText(point_name);
                    holder.value_text.setText(value);
                    if ("0".equals(flag)) {
                        holder.state_text.setBackgroundResource(R.drawable.shape_all_corner_green);
                        holder.state_text.setText(holder.state_default);
                    } else {
                        holder.state_text.setBackgroundResource(R.drawable.shape_all_corner_red);
                        holder.state_text.setText("异常");
                    }

                }

            }
        }

        return convertView;
    }

    /**
     * Child views of one row, plus the status view's default text captured at inflation.
     */
    private class ViewHodler {
        TextView year_text;
        TextView first_layout_text;
        TextView day_text;
        TextView point_text;
        TextView state_text;
        CharSequence state_default;
        TextView remark_text;
        TextView value_text;
        View first_laout_line;
        LinearLayout first_layout;
        LinearLayout second_layout;
        LinearLayout third_layout;
        TextView tv_spend;

    }
}
