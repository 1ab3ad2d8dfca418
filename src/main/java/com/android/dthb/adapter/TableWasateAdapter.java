/*
 * Binds a list of WasateBeanData entries to a table-like list, one inflated list_item row per
 * entry showing a name and four values. getView reuses recycled rows through a ViewHolder kept as
 * the row's tag. Rows are striped by position parity using two colours read once in the
 * constructor, and a bottom divider appears only under the final row.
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
import com.android.dthb.bean.WasateBeanData;

import java.util.List;

public class TableWasateAdapter extends BaseAdapter {

    private List<WasateBeanData> list;
    private LayoutInflater inflater;

    /**
     * Colour ints resolved once in the constructor: blue comes from light_blue and white from the
     * transparent colour resource.
     */
    private int blue, white;

    public TableWasateAdapter(Context context, List<WasateBeanData> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        blue = context.getResources().getColor(R.color.light_blue);
        white = context.getResources().getColor(R.color.transparent);
    }

    @Override
    public int getCount() {
        // A null list is counted as zero rows, so the view shows nothing instead of failing here.
        int number = 0;
        if (null != list) {
            number = list.size();
        }
        return number;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row pays for inflation and view lookups; a recycled row gets its holder
        // back from the tag set below.
        if(null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item, null);
            holder.tv_co_name = (TextView) convertView.findViewById(R.id.tv_co_name);
            holder.tv_produce = (TextView) convertView.findViewById(R.id.tv_produce);
            holder.tv_produce2 = (TextView) convertView.findViewById(R.id.tv_produce2);
            holder.tv_out2 = (TextView) convertView.findViewById(R.id.tv_out2);
            holder.tv_out = (TextView) convertView.findViewById(R.id.tv_out);
            holder.bottom_line = convertView.findViewById(R.id.bottom_line);

            holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }



        // Text size and every text are set again on each bind, because a recycled row still
        // carries the previous item's values.
        holder.tv_co_name.setTextSize(14);
        holder.tv_produce.setTextSize(14);
        holder.tv_out.setTextSize(14);
        holder.tv_produce2.setTextSize(14);
        holder.tv_out2.setTextSize(14);

        // After these texts the background alternates by position: even rows get the transparent
        // colour and odd rows light blue, so rows 0, 1, 2 come out transparent, blue, transparent.
        holder.tv_co_name.setText(list.get(position).getName());
        holder.tv_produce.setText(list.get(position).getProduce());
        holder.tv_produce2.setText(list.get(position).getProduceHeavy());
        holder.tv_out.setText(list.get(position).getOut());
        holder.tv_out2.setText(list.get(position).getOutHeavy());
        // 设置背景色
        holder.ll_content.setBackgroundColor(position %2 ==0? white:blue);

        // The divider is shown only for the last index, e.g. row 4 of 5, and hidden for every
        // other row so a recycled former last row does not keep it.
        if(position == list.size() -1){
            holder.bottom_line.setVisibility(View.VISIBLE);
        }else{
            holder.bottom_line.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class ViewHolder{
        public TextView tv_co_name, tv_produce, tv_out, tv_produce2, tv_out2;
        public View bottom_line;
        public LinearLayout ll_content;
    }
}
