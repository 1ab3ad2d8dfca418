package com.lorroza.cus.client.pub.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行的 ViewHolder：行内查找过的子控件存放在行 View 的 tag 里，复用行时不再 findViewById。
 * A row whose tag the adapter sets itself must not be passed here afterwards.
 */
public class AdapterUtil {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
