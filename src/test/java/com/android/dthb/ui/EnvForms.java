package com.android.dthb.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;
import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.util.Config;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helper for the environmental daily forms: opens a form from the environmental function menu (全部功能 →
 * 环保功能) as a user does, follows the screens the app starts, and picks rows of the app's lists.
 */
final class EnvForms {
    private EnvForms() {
    }

    /** Logs the ordinary user in, then opens the menu entry named name ({@link #menu}). */
    static Activity open(String name) throws Exception {
        assertNotNull("log-in failed", AppDriver.logIn());
        return menu(name);
    }

    /** Opens 全部功能 → 环保功能 (logged in already) and taps the entry named name; returns the screen it opens. */
    static Activity menu(String name) throws Exception {
        PathRouter.route2HomeMenuList();
        Activity menu = start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ViewPager pages = (ViewPager) menu.findViewById(R.id.vp_home_menu_container);
        pages.setCurrentItem(1);
        // the groups of the environmental page: scrolled to one by one, as only those on screen have views
        RecyclerView groups = AppDriver.waitFor(() -> {
            View page = pages.getChildCount() > 1 ? pages.getChildAt(1) : null;
            RecyclerView rv = page == null ? null : (RecyclerView) page.findViewById(R.id.rcv_home_menu_other_func_list);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0 ? rv : null;
        });
        assertNotNull("no environmental menu", groups);
        View entry = null;
        for (int i = 0; entry == null && i < groups.getAdapter().getItemCount(); i++) {
            groups.scrollToPosition(i);
            AppDriver.idle();
            entry = find(groups, name);
        }
        assertNotNull("no menu entry " + name + " in " + texts(menu), entry);
        while (!(entry.getParent() instanceof RecyclerView)) {
            entry = (View) entry.getParent();
        }
        entry.performClick();
        return next(menu);
    }

    /** Builds and shows the activity an intent names, and lets it load (its progress dialog gone). */
    static Activity start(Intent intent) throws Exception {
        assertNotNull("no screen was started", intent);
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        AppDriver.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof CustomProgressDialog && d.isShowing()) {
                    return null;
                }
            }
            return true;
        });
        return a;
    }

    /** Builds the screen that the given one started last. */
    static Activity next(Activity from) throws Exception {
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Hands the result a screen opened for a result has set back to its caller. */
    static void returnResult(Activity caller, Activity called) {
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(request, shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
        AppDriver.idle();
    }

    /** Waits until the list (header rows counted, as the app's listeners expect) has a row showing text, then taps it. */
    static boolean tapRow(ListView list, String text) throws InterruptedException {
        Integer at = AppDriver.waitFor(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (AppDriver.texts(row).contains(text)) {
                    return i;
                }
            }
            return null;
        });
        if (at == null) {
            return false;
        }
        list.performItemClick(list.getAdapter().getView(at, null, list), at, list.getAdapter().getItemId(at));
        AppDriver.idle();
        return true;
    }

    /** Opens a dropdown by its toggle and picks the row showing text. */
    static void choose(Activity a, int toggle, int list, String text) throws InterruptedException {
        ListView choices = (ListView) a.findViewById(list);
        View open = a.findViewById(toggle);
        open.performClick();
        // some screens fill their dropdown when it is opened, and only once its data has come
        AppDriver.waitFor(() -> {
            if (choices.getAdapter() == null) {
                open.performClick();
            }
            return choices.getAdapter() != null ? true : null;
        });
        assertTrue("no choice " + text, tapRow(choices, text));
    }

    /** On a record list: opens its search screen, picks the point showing text there (and the range day, yyyy-MM-dd) and searches; back on the list. */
    static void search(Activity list, int toggle, int points, String text, String... day) throws Exception {
        list.findViewById(R.id.search_btn).performClick();
        Activity search = next(list);
        choose(search, toggle, points, text);
        for (String d : day) {
            pickDay(search, R.id.rv_time_begin, d);
            pickDay(search, R.id.rv_time_finish, d);
        }
        search.findViewById(R.id.search_button).performClick();
        returnResult(list, search);
    }

    /** Waits until the recycler list shows a row with text, then taps that row. */
    static boolean tapItem(RecyclerView list, String text) throws InterruptedException {
        View found = AppDriver.waitFor(() -> find(list, text));
        if (found == null) {
            return false;
        }
        while (found.getParent() != list) {
            found = (View) found.getParent();
        }
        found.performClick();
        AppDriver.idle();
        return true;
    }

    /** Adds a photo to a form's photo grid through the photo picker (a picture saved on the phone beforehand). */
    static void addPhoto(Activity form, int grid) throws Exception {
        File dir = new File(Config.FILEPATH);
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "photo" + System.nanoTime() + ".jpg"))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        View plus = find(form.findViewById(grid), "+");
        ((View) plus.getParent()).performClick();
        Activity picker = next(form);
        GridView photos = findGrid(picker.getWindow().getDecorView());
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        View ok = findPrefix(picker.getWindow().getDecorView(), "确定");
        ok.performClick();
        returnResult(form, picker);
    }

    private static GridView findGrid(View v) {
        if (v instanceof GridView) {
            return (GridView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = findGrid(((ViewGroup) v).getChildAt(i));
                if (g != null) {
                    return g;
                }
            }
        }
        return null;
    }

    private static View findPrefix(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findPrefix(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Opens the date picker of a row, turns it to day (yyyy-MM-dd) and confirms it. */
    static void pickDay(Activity a, int row, String day) {
        a.findViewById(row).performClick();
        StartGestures.pick(ShadowDialog.getLatestDialog().getWindow().getDecorView(), day);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        AppDriver.idle();
    }

    /** Opens the date picker of a row and confirms the date it offers (today). */
    static void pickToday(Activity a, int row) {
        a.findViewById(row).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        AppDriver.idle();
    }

    /** A row of the list as its adapter draws it, found by a text it shows (header rows counted). */
    static View row(ListView list, String text) throws InterruptedException {
        return AppDriver.waitFor(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (AppDriver.texts(row).contains(text)) {
                    return row;
                }
            }
            return null;
        });
    }

    /** Presses the confirm button of the dialog showing last. */
    static void confirmDialog(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        AppDriver.idle();
    }

    /** Waits for the latest toast to read text; fails naming the toast shown instead. */
    static void toast(String text) throws InterruptedException {
        boolean shown = AppDriver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()) ? Boolean.TRUE : null) != null;
        assertTrue("toast " + text + " expected, latest: " + ShadowToast.getTextOfLatestToast(), shown);
    }

    /** The view under root whose text is text, or null. */
    static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    static String texts(Activity a) {
        return AppDriver.texts(a.getWindow().getDecorView());
    }
}
