// Stand-in for AndroidSwipeLayout 1.2.x (com.daimajia.swipe.interfaces.SwipeAdapterInterface), written from the callers in
// src/main/java; the library is not served by any registry here.
package com.daimajia.swipe.interfaces;

/** The adapter side of a SwipeItemMangerImpl. */
public interface SwipeAdapterInterface {
    int getSwipeLayoutResourceId(int position);

    void notifyDatasetChanged();
}
