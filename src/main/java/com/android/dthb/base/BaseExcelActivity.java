package com.android.dthb.base;

import com.android.dthb.adapter.BaseExcelAdapter;
import com.android.dthb.bean.XData;
import com.android.dthb.bean.XYData;
import com.android.dthb.bean.YData;
import com.kelin.scrollablepanel.library.ScrollablePanel;

import java.util.List;

/**
 * Base of the report-table screens: a CommonActivity that can show a table in a ScrollablePanel.
 * These screens keep no form, so clearData does nothing.
 */
public abstract class BaseExcelActivity extends CommonActivity {

    @Override
    protected void clearData() {
    }

    /**
     * Shows the table: xDataList are the column heads, yDataList the row heads, contentList the
     * cells row by row; title is the corner text and flag names the report for the cell clicks.
     * The panel keeps the lists, so a later panel.notifyDataSetChanged() shows changes to them.
     */
    protected void initPanelExcel(ScrollablePanel panel, String flag, String title, List<XData> xDataList,
                                  List<YData> yDataList, List<List<XYData>> contentList) {
        panel.setPanelAdapter(new BaseExcelAdapter(this, flag, title, xDataList, yDataList, contentList));
    }
}
