// Stand-in for ScrollablePanel (com.kelin.scrollablepanel.library.PanelAdapter), written from the callers
// in src/main/java; the library is not served by any registry here.
package com.kelin.scrollablepanel.library;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/** Gives a ScrollablePanel its table: cell views made and filled per row and column. */
public abstract class PanelAdapter {

    public abstract int getRowCount();

    public abstract int getColumnCount();

    public int getItemViewType(int row, int column) {
        return 0;
    }

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int row, int column);
}
