// Stand-in for AndroidSwipeLayout 1.2.x (com.daimajia.swipe.implments.SwipeItemMangerImpl), written from
// the callers in src/main/java; the library is not served by any registry here.
package com.daimajia.swipe.implments;

import android.view.View;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Remembers which list positions are swiped open, so a recycled row shows its own state; in
 * Single mode opening one row closes the others.
 */
public class SwipeItemMangerImpl implements SwipeItemMangerInterface {

    private final SwipeAdapterInterface mSwipeAdapterInterface;
    private Attributes.Mode mode = Attributes.Mode.Single;
    private final Set<Integer> mOpenPositions = new LinkedHashSet<>();
    private final Set<SwipeLayout> mShownLayouts = new HashSet<>();
    private final Map<SwipeLayout, PositionListener> mListeners = new WeakHashMap<>();

    public SwipeItemMangerImpl(SwipeAdapterInterface swipeAdapterInterface) {
        this.mSwipeAdapterInterface = swipeAdapterInterface;
    }

    /** Ties the row's swipe layout to its position and shows that position's state. */
    public void bind(View view, int position) {
        int resId = mSwipeAdapterInterface.getSwipeLayoutResourceId(position);
        SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(resId);
        if (swipeLayout == null) {
            throw new IllegalStateException("can not find SwipeLayout in target view");
        }
        PositionListener listener = mListeners.get(swipeLayout);
        if (listener == null) {
            listener = new PositionListener();
            swipeLayout.addSwipeListener(listener);
            mListeners.put(swipeLayout, listener);
            mShownLayouts.add(swipeLayout);
        }
        listener.position = position;
        // Here open() and close() call the swipe listeners, so in Single mode binding an open row
        // closes the other shown rows; the library applies the stored state on layout without
        // animation or listener calls.
        if (isOpen(position)) {
            swipeLayout.open();
        } else {
            swipeLayout.close();
        }
    }

    private class PositionListener extends SimpleSwipeListener {
        int position;

        @Override
        public void onStartOpen(SwipeLayout layout) {
            if (mode == Attributes.Mode.Single) {
                closeAllExcept(layout);
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            if (mode == Attributes.Mode.Single) {
                mOpenPositions.clear();
            }
            mOpenPositions.add(position);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            mOpenPositions.remove(position);
        }
    }

    @Override
    public void openItem(int position) {
        if (mode == Attributes.Mode.Single) {
            mOpenPositions.clear();
        }
        mOpenPositions.add(position);
        mSwipeAdapterInterface.notifyDatasetChanged();
    }

    @Override
    public void closeItem(int position) {
        mOpenPositions.remove(position);
        mSwipeAdapterInterface.notifyDatasetChanged();
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout s : new ArrayList<>(mShownLayouts)) {
            if (s != layout) {
                s.close();
            }
        }
    }

    @Override
    public void closeAllItems() {
        mOpenPositions.clear();
        for (SwipeLayout s : new ArrayList<>(mShownLayouts)) {
            s.close();
        }
    }

    @Override
    public List<Integer> getOpenItems() {
        return new ArrayList<>(mOpenPositions);
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        List<SwipeLayout> open = new ArrayList<>();
        for (SwipeLayout s : mShownLayouts) {
            if (s.isOpen()) {
                open.add(s);
            }
        }
        return open;
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        mShownLayouts.remove(layout);
    }

    @Override
    public boolean isOpen(int position) {
        return mOpenPositions.contains(position);
    }

    @Override
    public Attributes.Mode getMode() {
        return mode;
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
        mOpenPositions.clear();
        mShownLayouts.clear();
    }
}
