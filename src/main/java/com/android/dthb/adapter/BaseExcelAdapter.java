/*
 * Renders a two-axis table in a scrollable panel. Row 0 holds column headers from the X list,
 * column 0 holds row headers from the Y list, the corner cell shows the title, and every other
 * cell shows the XYData at contentList[row-1][column-1]. The panel asks getItemViewType for each
 * cell, onCreateViewHolder inflates the matching layout, and onBindViewHolder dispatches to a
 * setter that subtracts one from the index to skip the header row or column. Tapping a content
 * cell whose data is flagged opens DayExcelActivity with that cell's ids and its row and column
 * names.
 */
package com.android.dthb.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.android.dthb.ui.DayExcelActivity;
import com.kelin.scrollablepanel.library.PanelAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaseExcelAdapter extends PanelAdapter {
    private static final int XTYPE = 0;
    private static final int YTYPE = 1;
    private static final int XYTYPE = 2;
    private static final int TITLE_TYPE = 3;
    private String title;
    private Context context;
    /**
     * Passed unchanged to DayExcelActivity as the FLAG extra.
     */
    private String flag;
    /**
     * The constructor keeps these lists by reference. contentList needs one inner list per Y
     * entry, each with one entry per X entry, or binding a cell goes out of bounds.
     */
    private List<XData> mXDataList = new ArrayList<>();
    private List<YData> mYDataList = new ArrayList<>();
    private List<List<XYData>> contentList = new ArrayList<>();

    public BaseExcelAdapter(Context context, String flag,String title,List<XData> mXDataList, List<YData> mYDataList, List<List<XYData>> contentList) {
        this.mXDataList = mXDataList;
        this.mYDataList = mYDataList;
        this.contentList = contentList;
        this.title = title;
        this.context = context;
        this.flag = flag;
    }

    /**
     * With 12 Y entries the panel has 13 rows, and row 0 is the header row.
     */
    @Override
    public int getRowCount() {
        return mYDataList.size() + 1;//多一行表示X轴
    }

    @Override
    public int getColumnCount() {
        return mXDataList.size() + 1;//多一列表示Y轴
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int row, int column) {
        // The type comes from the same getItemViewType used at creation, so each cast below
        // matches the holder class built in onCreateViewHolder.
        int itemViewType = getItemViewType(row, column);
        switch (itemViewType) {
            case XTYPE:
                setXData(column, (XViewHolder) holder);
                break;
            case YTYPE:
                setYData(row, (YViewHolder) holder);
                break;
            case XYTYPE:
                setXYData(row, column, (XYViewHolder) holder);
                break;
            case TITLE_TYPE:
                setTitleData(title, (TitleViewHolder) holder);
                break;
            default:
                setXYData(row, column, (XYViewHolder) holder);
                break;
        }
    }

    @Override
    public int getItemViewType(int row, int column) {
        // The corner is tested first so (0,0) becomes the title rather than a Y header; for
        // example (0,3) is an X header, (2,0) a Y header and (2,3) content.
        int result;
        if (column == 0 && row == 0)
            result = TITLE_TYPE;
        else if (column == 0)
            result = YTYPE;
        else if (row == 0)
            result = XTYPE;
        else
            result = XYTYPE;
        return result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Unknown types fall back to the content layout, matching the default branch in
        // onBindViewHolder.
        switch (viewType) {
            case XTYPE:
                return new XViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_x, parent, false));
            case YTYPE:
                return new YViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_y, parent, false));
            case XYTYPE:
                return new XYViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xy, parent, false));
            case TITLE_TYPE:
                return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title, parent, false));
            default:
                return new XYViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xy, parent, false));
        }
    }

    private void setXData(int pos, XViewHolder viewHolder) {
        // Column pos maps to X entry pos-1 because column 0 is the Y header column.
        XData xData = mXDataList.get(pos-1);
        if (xData != null) {
            if (pos > 0) {
                viewHolder.tv_x.setText(xData.getxName());
                // A single data column stretches to the panel width; with more columns each is a
                // fixed 160 dp so headers and content line up. The params are set on every bind
                // because recycled holders keep their old params.
                if(mXDataList.size() == 1) {
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    viewHolder.mRelativeLayout.setLayoutParams(param);
                } else {
                    int width =  dip2px(context,160);
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    viewHolder.mRelativeLayout.setLayoutParams(param);
                }
            }
        }
    }

    private void setYData(int pos, YViewHolder viewHolder) {
        YData yData = mYDataList.get(pos-1);
        if (yData != null) {
            if (pos > 0) {
                viewHolder.tv_y.setText(yData.getyName());
            }
        }
    }

    private void setXYData(final int row, final int cloum, final XYViewHolder viewHolder) {
        // Cell (row, cloum) reads contentList[row-1][cloum-1]. A null entry leaves the text and
        // width as they were but still gets the click listener below.
        final XYData xyData = contentList.get(row - 1).get(cloum -1);

        if (xyData != null) {
            viewHolder.tv_xy.setText(xyData.getContent());
            // Same width rule as setXData, so content cells keep their header's column width.
            if(mXDataList.size() == 1) {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                viewHolder.mRelativeLayout.setLayoutParams(param);
            } else {
                int width =  dip2px(context,160);
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
                viewHolder.mRelativeLayout.setLayoutParams(param);
            }
        }
        // Captured for the click handler so the extras carry this cell's column and row names.
        final XData xData = mXDataList.get(cloum - 1);
        final YData yData = mYDataList.get(row - 1);
        viewHolder.itemView.setClickable(true);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flagged cells navigate; other cells accept the tap and do nothing. MONTH is
                // the row name with "月份" appended, so "3" becomes "3月份".
                if(xyData != null && xyData.isFlag()) {
                    Intent mIntent = new Intent(context, DayExcelActivity.class);
                    mIntent.putExtra("ID", xyData.getId());
                    mIntent.putExtra("QDATE_ID", xyData.getDateID());
                    mIntent.putExtra("NAME", xData.getxName());
                    mIntent.putExtra("MONTH", yData.getyName() + "月份");
                    mIntent.putExtra("FLAG", flag);
                    context.startActivity(mIntent);
                }
            }
        });
    }

    private void setTitleData(String str, TitleViewHolder viewHolder) {
        // An empty or null title leaves whatever text the corner layout already shows.
        if (!TextUtils.isEmpty(str)) {
            viewHolder.tv_title.setText(str);
        }
    }

    /**
     * Converts dp to pixels with the screen density, rounding to nearest. At density 2.0, 160 dp
     * gives 160*2+0.5 = 320.5, truncated to 320.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Holder for Y header cells; their width is never adjusted.
     */
    private static class YViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_y;

        public YViewHolder(View itemView) {
            super(itemView);
            tv_y = itemView.findViewById(R.id.tv_y);
        }
    }

    /**
     * Holder for X header cells; setXData resizes its layout view.
     */
    private static class XViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_x;
        public RelativeLayout mRelativeLayout;
        public XViewHolder(View itemView) {
            super(itemView);
            tv_x = (TextView) itemView.findViewById(R.id.tv_x);
            mRelativeLayout = itemView.findViewById(R.id.layout);
        }
    }

    private static class XYViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_xy;
        public RelativeLayout mRelativeLayout;
        public XYViewHolder(View itemView) {
            super(itemView);
            tv_xy = itemView.findViewById(R.id.tv_xy);
            mRelativeLayout = itemView.findViewById(R.id.layout);
        }
    }

    private static class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title;
        public TitleViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }
}
