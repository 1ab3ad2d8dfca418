// Stand-in for AndroidSwipeLayout 1.2.x (com.daimajia.swipe.SimpleSwipeListener), written from the callers in
// src/main/java; the library is not served by any registry here.
package com.daimajia.swipe;

/** A SwipeListener that does nothing; override what is needed. */
public class SimpleSwipeListener implements SwipeLayout.SwipeListener {
    @Override
    public void onStartOpen(SwipeLayout layout) {
    }

    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onStartClose(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }
}
