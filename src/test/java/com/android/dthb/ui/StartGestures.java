package com.android.dthb.ui;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.android.dxtk.view.XListView;
import com.daimajia.swipe.SwipeLayout;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Start's steps of a finger on pickers and lists, and the charts of its print:
 * pick:VALUE turns the pickers shown in the topmost window to VALUE; pull:down / pull:up drags the shown refresh
 * list; swipe:TEXT swipes the row showing TEXT open; a chart prints the entries it holds.
 */
final class StartGestures {
    private StartGestures() {
    }

    /**
     * A wheel turns to the option showing VALUE (or to that number), a date picker to yyyy-MM-dd, a time picker to
     * HH:mm; several pickers (a date and time, year-month-day wheels) take VALUE's parts (split at '-', ':', ' ') in order.
     */
    static void pick(View root, String value) {
        List<View> pickers = new ArrayList<>();
        pickers(root, pickers);
        if (pickers.isEmpty()) {
            throw new IllegalArgumentException("no picker shown");
        }
        String[] parts = pickers.size() == 1 && pickers.get(0) instanceof NumberPicker ? new String[] {value} : value.split("[-: ]");
        int i = 0;
        for (View p : pickers) {
            if (i >= parts.length) {
                break;
            }
            if (p instanceof DatePicker) {
                ((DatePicker) p).updateDate(Integer.parseInt(parts[i]), Integer.parseInt(parts[i + 1]) - 1, Integer.parseInt(parts[i + 2]));
                i += 3;
            } else if (p instanceof TimePicker) {
                ((TimePicker) p).setHour(Integer.parseInt(parts[i]));
                ((TimePicker) p).setMinute(Integer.parseInt(parts[i + 1]));
                i += 2;
            } else {
                NumberPicker wheel = (NumberPicker) p;
                String[] shown = wheel.getDisplayedValues();
                int v = shown != null ? wheel.getMinValue() + Arrays.asList(shown).indexOf(parts[i]) : Integer.parseInt(parts[i]);
                if (v < wheel.getMinValue() || v > wheel.getMaxValue()) {
                    throw new IllegalArgumentException("the picker does not offer " + parts[i] + (shown != null ? ", only " + Arrays.toString(shown) : ""));
                }
                // turned as a finger turns it: the wheel's listener hears of the change
                ReflectionHelpers.callInstanceMethod(wheel, "setValueInternal", ClassParameter.from(int.class, v), ClassParameter.from(boolean.class, true));
                i++;
            }
        }
    }

    private static void pickers(View v, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof DatePicker || v instanceof TimePicker || v instanceof NumberPicker) {
            found.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                pickers(((ViewGroup) v).getChildAt(i), found);
            }
        }
    }

    /** pull:down at the top of the refresh list shown (refresh), pull:up at its end (next page); it is first scrolled there. */
    static void pull(View root, String way) {
        View list = refreshList(root);
        if (list == null) {
            throw new IllegalArgumentException("no refresh list shown");
        }
        int dir = "up".equals(way) ? 1 : -1;
        toEnd(list, dir);
        drag(list, 0, -dir * 0.5f * list.getResources().getDisplayMetrics().heightPixels);
    }

    private static View refreshList(View v) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (v instanceof SmartRefreshLayout || v instanceof XListView) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = refreshList(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Scrolls v and what it holds to their ends (dir 1) or tops (dir -1), as a finger's flings do. */
    private static void toEnd(View v, int dir) {
        for (int i = 0; i < 100 && v.canScrollVertically(dir); i++) {
            if (v instanceof AbsListView) {
                ((AbsListView) v).scrollListBy(dir * v.getHeight());
            } else {
                v.scrollBy(0, dir * v.getHeight());
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            toEnd(((ViewGroup) v).getChildAt(i), dir);
        }
    }

    /** swipe:TEXT: the finger drags the row holding v (a SwipeLayout) to the left, so it opens on its buttons. */
    static void swipe(View v) {
        while (!(v instanceof SwipeLayout)) {
            if (!(v.getParent() instanceof View)) {
                throw new IllegalArgumentException("not in a swipe row");
            }
            v = (View) v.getParent();
        }
        drag(v, -0.6f * v.getWidth(), 0);
        System.out.println(((SwipeLayout) v).isOpen() ? "== the row is open" : "== the row does not open");
    }

    /** A finger goes down in v's middle, moves by dx, dy in ten steps and goes up. */
    private static void drag(View v, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** print: a chart's data sets, each with its label and its entries as x=y. */
    static void chart(View v) {
        if (!(v instanceof LineChart)) {
            return;
        }
        LineChart chart = (LineChart) v;
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-";
        if (chart.getData() == null || chart.getData().getDataSetCount() == 0) {
            System.out.println(String.format("  %-14s %-24s %s", "LineChart", id, "(no data)"));
        }
        for (int i = 0; chart.getData() != null && i < chart.getData().getDataSetCount(); i++) {
            ILineDataSet set = chart.getData().getDataSetByIndex(i);
            StringBuilder s = new StringBuilder(set.getLabel() + ":");
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                s.append(' ').append(e.getX()).append('=').append(e.getY());
            }
            System.out.println(String.format("  %-14s %-24s %s", "LineChart", id, s));
        }
    }
}
