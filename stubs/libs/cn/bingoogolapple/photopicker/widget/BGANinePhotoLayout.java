// Stand-in for BGAPhotoPicker 1.2.x (cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout), written
// from the callers in src/main/java; the library is not served by any registry here.
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.photopicker.util.PhotoViews;

/**
 * Read-only grid of photos (local paths or URLs). A tap on a photo is remembered as the current
 * click item and reported to the Delegate.
 */
public class BGANinePhotoLayout extends PhotoGridLayout {

    public interface Delegate {
        void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models);
    }

    private ArrayList<String> mData = new ArrayList<>();
    private Delegate mDelegate;
    private int mCurrentClickItemPosition;

    public BGANinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGANinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setData(List<String> photos) {
        mData = photos == null ? new ArrayList<String>() : new ArrayList<>(photos);
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            final int position = i;
            View cell = PhotoViews.photoCell(getContext(), mData.get(i));
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCurrentClickItemPosition = position;
                    if (mDelegate != null) {
                        mDelegate.onClickNinePhotoItem(BGANinePhotoLayout.this, v, position, mData.get(position), mData);
                    }
                }
            });
            cells.add(cell);
        }
        showCells(cells);
    }

    public ArrayList<String> getData() {
        return mData;
    }

    public int getItemCount() {
        return mData.size();
    }

    public String getCurrentClickItem() {
        return mCurrentClickItemPosition < mData.size() ? mData.get(mCurrentClickItemPosition) : null;
    }

    public int getCurrentClickItemPosition() {
        return mCurrentClickItemPosition;
    }
}
