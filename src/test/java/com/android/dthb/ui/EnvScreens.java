package com.android.dthb.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper for the environmental statistics and info screens: records the app's forms would store, screens opened as their callers open them. */
final class EnvScreens {
    private EnvScreens() {
    }

    /** Sends one request as the app's forms do (their sqlKey and fields) and returns the reply's data. */
    static Map<String, Object> store(String sqlKey, String... fields) {
        Map<String, Object> req = new HashMap<>();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            req.put(fields[i], fields[i + 1]);
        }
        req.put("sqlType", "proc");
        req.put("sqlKey", sqlKey);
        PubData reply = new PubCommonServiceImpl().loadData(req);
        return reply == null ? null : reply.getData();
    }

    /** Opens a screen with the intent its caller built (or a plain one). */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        Intent i = intent == null ? new Intent(RuntimeEnvironment.getApplication(), cls) : new Intent(intent).setClass(RuntimeEnvironment.getApplication(), cls);
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Opens the screen that the last started intent names, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Class<T> cls) throws Exception {
        Intent next = AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        if (next == null || !cls.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " to open, got " + next);
        }
        return open(cls, next);
    }

    /** The next intent the app started. */
    static Intent next() throws Exception {
        return AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Waits until the list shows a row whose text contains want; returns that row. */
    static View row(RecyclerView list, String want) throws Exception {
        return AppDriver.waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppDriver.texts(list.getChildAt(i)).contains(want)) {
                    return list.getChildAt(i);
                }
            }
            return null;
        });
    }

    /** Clicks the clickable view that shows text (a tab title, a menu entry), once it shows. */
    static void click(View root, String text) throws Exception {
        View v = AppDriver.waitFor(() -> clickable(root, text));
        if (v == null) {
            throw new AssertionError("nothing clickable shows " + text + " in " + AppDriver.texts(root));
        }
        v.performClick();
        AppDriver.idle();
    }

    private static View clickable(View v, String text) {
        if (v.getVisibility() != View.VISIBLE || !AppDriver.texts(v).contains(text)) {
            return null;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = clickable(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return v.hasOnClickListeners() ? v : null;
    }

    static String today() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date());
    }

    /** The current month as the month tables show it (e.g. 2026-12). */
    static String thisMonth() {
        return today().substring(0, 7);
    }

    /** Clicks the entry of a list or grid that shows text, as a tap on it would. */
    static void clickItem(android.widget.AdapterView<?> list, String text) throws Exception {
        View item = AppDriver.waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppDriver.texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
            return null;
        });
        if (item == null) {
            throw new AssertionError(text + " is not in " + AppDriver.texts(list));
        }
        list.performItemClick(item, list.getPositionForView(item), 0);
    }

    /** Waits until the stand-in has stored a record holding the given JSON fragment. */
    static boolean stored(String fragment) throws Exception {
        return AppDriver.waitFor(() -> {
            try {
                return AppDriver.records().contains(fragment) ? Boolean.TRUE : null;
            } catch (Exception e) {
                return null;
            }
        }) != null;
    }

    /** Types text at the end of the field, the cursor after it, as a keyboard does. */
    static void type(android.widget.EditText field, String text) {
        field.requestFocus();
        field.setSelection(field.length());
        field.getText().insert(field.getSelectionStart(), text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int number(View root, int id) {
        return Integer.parseInt(text(root, id).trim());
    }
}
