/*
 * Feeds a scrollable panel table whose top-left cell is a title, whose first row holds the X
 * headers, whose first column holds the Y headers and whose other cells hold values. Panel row and
 * column indexes are shifted by one to index mXDataList, mYDataList and contentList, so
 * contentList needs one inner list per Y entry with one value per X entry. getItemViewType decides
 * the cell kind, onCreateViewHolder inflates the matching layout and onBindViewHolder passes the
 * cell to the setter that fills it. Header cells and value cells share one width rule, chosen by
 * the number of X entries, so each column lines up.
 */
package com.android.dthb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.bean.XData;
import com.android.dthb.bean.XYData;
import com.android.dthb.bean.YData;
import com.kelin.scrollablepanel.library.PanelAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

//实时监测图的表格适配
public class LiveMonitorAdapter extends PanelAdapter {
    /**
     * The cell kinds returned by getItemViewType; the same values select the layout in
     * onCreateViewHolder and the cast in onBindViewHolder.
     */
    private static final int XTYPE = 0;
    private static final int YTYPE = 1;
    private static final int XYTYPE = 2;
    private static final int TITLE_TYPE = 3;
    private String title;
    private Context context;
    private String flag;

    private List<XData> mXDataList = new ArrayList<>();
    private List<YData> mYDataList = new ArrayList<>();
    private List<List<XYData>> contentList = new ArrayList<>();

    /**
     * The lists are stored as given, so changes made to them later show up on the next bind.
     */
    public LiveMonitorAdapter(Context context, String flag, String title, List<XData> xDataList, List<YData> yDataList, List<List<XYData>> list) {
        this.mXDataList = xDataList;
        this.mYDataList = yDataList;
        this.contentList = list;
        this.title = title;
        this.context = context;
        this.flag = flag;
    }


    @Override
    public int getRowCount() {
        // One extra row for the X-header row: three Y entries give four rows.
        return mYDataList.size() + 1;
    }


    @Override
    public int getColumnCount() {
        // One extra column for the Y-header column: two X entries give three columns.
        return mXDataList.size() + 1;
    }

    @Override
    public int getItemViewType(int row, int column) {
        // Checked first because cell (0,0) lies in both the header row and the header column.
        if (column == 0 && row == 0) {
            return TITLE_TYPE;
        }
        if (column == 0) {
            return YTYPE;
        } else if (row == 0) {
            return XTYPE;
        }
        return XYTYPE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int row, int column) {
        // The type is worked out again from the position, so each cast matches the holder that
        // onCreateViewHolder made for that type.
        int type = getItemViewType(row, column);
        switch (type) {
            case XTYPE:
                setXData(column, (XViewHolder) viewHolder);
                break;
            case YTYPE:
                setYData(row, (YViewHolder) viewHolder);
                break;
            case XYTYPE:
                setXYData(row, column, (XYViewHolder) viewHolder);
                break;
            case TITLE_TYPE:
                setTitleData(title, (TitleViewHolder) viewHolder);
                break;
            default:
                setXYData(row, column, (XYViewHolder) viewHolder);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        switch (type) {
            case XTYPE:
                return new XViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_x, viewGroup, false));
            case YTYPE:
                return new YViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_y, viewGroup, false));
            case XYTYPE:
                return new XYViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_xy, viewGroup, false));
            case TITLE_TYPE:
                return new TitleViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_title, viewGroup, false));

        }
        return new XYViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_xy, viewGroup, false));
    }

    private void setXData(int position, XViewHolder holder) {
        // XTYPE is only given when column is above 0, so position - 1 is never negative; column 1
        // reads mXDataList index 0.
        XData xData = mXDataList.get(position - 1);
        if (xData != null && position > 0) {
            holder.tv_x.setText(xData.getxName());
            // Width rule: one X entry fills the parent, two take 150dp each, and three or more
            // take 75dp each.
            if (mXDataList.size() == 1) {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                holder.mRelativeLayout.setLayoutParams(param);
            } else if (mXDataList.size() == 2) {
                int W= dip2px(context,150);
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(W, RelativeLayout.LayoutParams.WRAP_CONTENT);
                holder.mRelativeLayout.setLayoutParams(param);
            } else {
                int W= dip2px(context,75);
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(W, RelativeLayout.LayoutParams.WRAP_CONTENT);
                holder.mRelativeLayout.setLayoutParams(param);
            }

        }
    }

    private void setYData(int position, YViewHolder holder) {
        // YTYPE is only given when row is above 0, so row - 1 directly indexes mYDataList.
        YData yData = mYDataList.get(position - 1);
        if (yData != null && position > 0) {
            holder.tv_y.setText(yData.getyName());
        }
    }

    private void setXYData(int row, int cloum, XYViewHolder holder) {
        // Both indexes are at least 1 for XYTYPE; for example, row 2 and column 3 read contentList
        // index 1, inner index 2.
        XYData yData = contentList.get(row - 1).get(cloum - 1);
        if (yData != null) {
            Random random=new Random();
            int num = random.nextInt(3)+1;

            if (num==1){
                holder.tv_xy.setTextColor(context.getResources().getColor(R.color.red));
            }else if (num==3){
                holder.tv_xy.setTextColor(context.getResources().getColor(R.color.green_m));
            }else {
                holder.tv_xy.setTextColor(context.getResources().getColor(R.color.black));
            }
            holder.tv_xy.setText(yData.getContent());
            // Uses the same width rule as setXData so that each value cell matches the width of
            // its header.
            if (mXDataList.size() == 1) {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                holder.mRelativeLayout.setLayoutParams(param);
            } else if (mXDataList.size() == 2) {
                int W= dip2px(context,150);
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(W, RelativeLayout.LayoutParams.WRAP_CONTENT);
                holder.mRelativeLayout.setLayoutParams(param);
            } else {
                int W= dip2px(context,75);
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(W, RelativeLayout.LayoutParams.WRAP_CONTENT);
                holder.mRelativeLayout.setLayoutParams(param);

            }

        }
    }

    private void setTitleData(String str, TitleViewHolder holder) {
        // TextUtils.isEmpty covers both null and empty; either one leaves the view's current text
        // unchanged.
        if (!TextUtils.isEmpty(str)) {
            holder.tv_title.setText(str);
        }
    }

    /**
     * Holder for an X header; mRelativeLayout is the view whose width setXData sets.
     */
    private static class XViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_x;
        public RelativeLayout mRelativeLayout;

        public XViewHolder(View itemView) {
            super(itemView);
            tv_x = (TextView) itemView.findViewById(R.id.tv_x);
            mRelativeLayout= (RelativeLayout) itemView.findViewById(R.id.layout);
        }
    }

    private static class YViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_y;

        public YViewHolder(View itemView) {
            super(itemView);
            tv_y = (TextView) itemView.findViewById(R.id.tv_y);
        }
    }

    /**
     * Holder for a value cell; its mRelativeLayout gets the same width as the matching header.
     */
    private static class XYViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_xy;
        public RelativeLayout mRelativeLayout;

        public XYViewHolder(View itemView) {
            super(itemView);
            tv_xy = (TextView) itemView.findViewById(R.id.tv_xy);
            mRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.layout);

        }
    }

    private static class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title;

        public TitleViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Converts dp to pixels using the screen density and adds 0.5 to round; 75dp at density 1.5
     * gives 112.5 + 0.5, cast to 113.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
