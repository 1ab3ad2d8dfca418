// Stand-in for BGAPhotoPicker 1.2.x (cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout),
// written from the callers in src/main/java; the library is not served by any registry here.
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.photopicker.util.PhotoViews;

/**
 * Editable grid of chosen photos. When editable, each photo has a delete mark and, while there is
 * room (fewer than getMaxItemCount photos) and plus is enabled, a "+" cell ends the grid. Taps on
 * "+", on a delete mark and on a photo go to the Delegate, which decides what happens (the code
 * opens the picker, calls removeItem, or opens the preview). Photos are not reordered by
 * dragging (see setSortable).
 */
public class BGASortableNinePhotoLayout extends PhotoGridLayout {

    public interface Delegate {
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);
    }

    private ArrayList<String> mData = new ArrayList<>();
    private Delegate mDelegate;
    private int mMaxItemCount = 9;
    private boolean mEditable = true;
    private boolean mPlusEnable = true;

    public BGASortableNinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setData(ArrayList<String> photos) {
        mData = photos == null ? new ArrayList<String>() : photos;
        refresh();
    }

    public ArrayList<String> getData() {
        return mData;
    }

    public void addMoreData(ArrayList<String> photos) {
        if (photos != null) {
            mData.addAll(photos);
            refresh();
        }
    }

    public void removeItem(int position) {
        mData.remove(position);
        refresh();
    }

    public int getItemCount() {
        return mData.size();
    }

    public int getMaxItemCount() {
        return mMaxItemCount;
    }

    public void setMaxItemCount(int maxItemCount) {
        mMaxItemCount = maxItemCount;
        refresh();
    }

    public void setEditable(boolean editable) {
        mEditable = editable;
        refresh();
    }

    public void setPlusEnable(boolean plusEnable) {
        mPlusEnable = plusEnable;
        refresh();
    }

    /**
     * The cells are drawn from the data, as the library's list does: cells taken away from outside
     * (removeAllViews) come back at the next layout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0 && (!mData.isEmpty() || mEditable && mPlusEnable && mMaxItemCount > 0)) {
            refresh();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Accepted for the callers; the stand-in does not reorder photos by dragging. */
    public void setSortable(boolean sortable) {
    }

    private void refresh() {
        Context context = getContext();
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            final int position = i;
            FrameLayout cell = PhotoViews.photoCell(context, mData.get(i));
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDelegate != null) {
                        mDelegate.onClickNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, mData.get(position), mData);
                    }
                }
            });
            if (mEditable) {
                TextView delete = PhotoViews.cornerMark(context, "×", Gravity.TOP | Gravity.END);
                delete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDelegate != null) {
                            mDelegate.onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, mData.get(position), mData);
                        }
                    }
                });
                cell.addView(delete);
            }
            cells.add(cell);
        }
        if (mEditable && mPlusEnable && mData.size() < mMaxItemCount) {
            FrameLayout plusCell = new PhotoViews.SquareFrame(context);
            TextView plus = new TextView(context);
            plus.setText("+");
            plus.setTextSize(36);
            plus.setTextColor(Color.GRAY);
            plus.setGravity(Gravity.CENTER);
            plus.setBackgroundColor(0xFFEEEEEE);
            plusCell.addView(plus, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            plusCell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDelegate != null) {
                        mDelegate.onClickAddNinePhotoItem(BGASortableNinePhotoLayout.this, v, mData.size(), mData);
                    }
                }
            });
            cells.add(plusCell);
        }
        showCells(cells);
    }
}
