package com.android.dthb.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dtaq.ui.common.activity.HomeMenuListActivity;
import com.lorroza.cus.client.pub.util.JsonTool;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Test helper for the environmental workflow screens: opens screens the way the app does and works their parts. */
final class EnvFlow {
    private EnvFlow() {
    }

    /** Builds and shows the activity an intent names, as the system would start it. */
    static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        AppDriver.idle();
        return a;
    }

    /** The intent of the screen that from started last (fails when it started none). */
    static Intent started(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", i);
        return i;
    }

    /** Starts the screen that from started last. */
    static Activity next(Activity from) throws Exception {
        return start(started(from));
    }

    /** Logs the seeded user in, then opens the 环保功能 page of the all-functions menu and taps the entry named name. */
    static Activity fromEnvMenu(String name) throws Exception {
        AppDriver.logIn();
        Activity menu = start(new Intent(RuntimeEnvironment.getApplication(), HomeMenuListActivity.class));
        ViewPager pager = menu.findViewById(R.id.vp_home_menu_container);
        pager.setCurrentItem(1);
        View entry = AppDriver.waitFor(() -> find(pager, name));
        assertNotNull("menu entry " + name, entry);
        click(entry);
        return next(menu);
    }

    /** The TextView under root showing exactly text, or null. */
    static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Clicks v, or the nearest parent that takes clicks (a list row, a menu cell). */
    static void click(View v) {
        View c = v;
        while (!c.hasOnClickListeners() && c.getParent() instanceof View && !(c.getParent() instanceof AbsListView)) {
            c = (View) c.getParent();
        }
        if (c.getParent() instanceof AbsListView) {
            AbsListView list = (AbsListView) c.getParent();
            int pos = list.getPositionForView(c);
            list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
        } else {
            c.performClick();
        }
        AppDriver.idle();
    }

    /** Waits until a row (of a list or recycler view) shows text, then taps it. */
    static void tapRow(View list, String text) throws InterruptedException {
        View row = AppDriver.waitFor(() -> find(list, text));
        assertNotNull("no row shows " + text + " in\n" + AppDriver.texts(list), row);
        click(row);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppDriver.idle();
    }

    /** Taps a date field and confirms the picker's date (today). */
    static void pickDate(Activity a, int id) {
        click(a, id);
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.tv_finish).performClick();
        AppDriver.idle();
    }

    /** Taps a person row of a form, finds name in PersonChooseActivity (by search when given) and hands the choice back. */
    static void pickPerson(Activity form, int rowId, String name, boolean search) throws Exception {
        click(form, rowId);
        Intent ask = started(form);
        Activity chooser = start(ask);
        if (search) {
            type(chooser, R.id.editText_key, name);
            click(chooser, R.id.searchbtn);
        }
        tapRow(chooser.findViewById(R.id.departmentlist), name);
        assertTrue(chooser.isFinishing());
        shadowOf(form).receiveResult(ask, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        AppDriver.idle();
    }

    /** Waits for a toast with this text; returns whether it came. */
    static boolean toast(String text) throws InterruptedException {
        return AppDriver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()) ? Boolean.TRUE : null) != null;
    }

    /** The stored record of type whose field holds value (the newest), or null. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> record(String type, String field, String value) throws Exception {
        Object rows = JsonTool.getMap4Json(AppDriver.records()).get(type);
        Map<String, Object> found = null;
        if (rows instanceof List) {
            for (Map<String, Object> r : (List<Map<String, Object>>) rows) {
                if (value.equals(String.valueOf(r.get(field)))) {
                    found = r;
                }
            }
        }
        return found;
    }

    /** Waits until the record of type whose field holds value has the given state; returns the record. */
    static Map<String, Object> recordIn(String type, String field, String value, String state) throws Exception {
        Map<String, Object>[] last = new Map[1];
        AppDriver.waitFor(() -> {
            try {
                last[0] = record(type, field, value);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return last[0] != null && state.equals(String.valueOf(last[0].get("STATE"))) ? last[0] : null;
        });
        assertNotNull("no " + type + " record with " + field + "=" + value, last[0]);
        return last[0];
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }
}
