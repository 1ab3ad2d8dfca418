package com.android.dthb.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dtaq.ui.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper for the main screen's tests: opens the screens the app starts, as the app starts them. */
public final class MainDriver {
    private MainDriver() {
    }

    /** Logs the given seeded user in through Loading and opens the MainActivity that the log-in starts. */
    public static MainActivity logInToMain(String phone) throws Exception {
        Intent main = AppDriver.logIn(phone, "123456");
        return (MainActivity) open(main);
    }

    public static MainActivity logInToMain() throws Exception {
        return logInToMain("13800000001");
    }

    /** Builds and starts the activity an intent names (created, started, resumed, visible). */
    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        AppDriver.idle();
        return a;
    }

    /** The next activity the app started (waiting for it while worker threads run), or null. */
    public static Intent next() throws InterruptedException {
        return AppDriver.waitFor(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return i != null && i.getComponent() != null ? i : null;
        });
    }

    /** Opens the next activity the app started. */
    public static Activity openNext() throws Exception {
        Intent i = next();
        return i == null ? null : open(i);
    }

    /** Lets the main thread run for a while (worker threads answer meanwhile). */
    public static void settle(long ms) throws InterruptedException {
        AppDriver.waitFor(new AppDriver.Probe<Object>() {
            final long end = System.currentTimeMillis() + ms;

            public Object get() {
                return System.currentTimeMillis() > end ? Boolean.TRUE : null;
            }
        });
    }

    /** The shown TextView whose text is text, or null. */
    public static TextView findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Waits for the text under root, then taps it (the view itself or the list row that holds it). */
    public static void clickText(View root, String text) throws InterruptedException {
        View v = AppDriver.waitFor(() -> findText(root, text));
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in:\n" + AppDriver.texts(root));
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppDriver.idle();
    }

    /** Taps a bottom tab of MainActivity (its layout calls onTabClicked). */
    public static View tab(MainActivity main, int tabLayoutId) {
        main.findViewById(tabLayoutId).performClick();
        AppDriver.idle();
        return main.findViewById(R.id.fragment_container);
    }

    /** Turns the pager under root to a page, as a tap on its tab does. */
    public static void page(View root, int pagerId, int page) {
        ((ViewPager) root.findViewById(pagerId)).setCurrentItem(page);
        AppDriver.idle();
    }

    public static View content(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Presses the given button of the app's MyDialog (R.id.dialog_button_ok / dialog_button_cancel) once it shows. */
    public static void pressDialog(int buttonId) throws InterruptedException {
        android.app.Dialog d = AppDriver.waitFor(() -> {
            android.app.Dialog l = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return l != null && l.isShowing() && l.findViewById(buttonId) != null ? l : null;
        });
        if (d == null) {
            throw new AssertionError("no dialog with that button");
        }
        d.findViewById(buttonId).performClick();
        AppDriver.idle();
    }

    /** The stored record of a type with the given ID (from AppDriver.records()), or null. */
    @SuppressWarnings("unchecked")
    public static java.util.Map<String, Object> record(String type, String id) throws Exception {
        java.util.Map<String, Object> all = com.lorroza.cus.client.pub.util.JsonTool.getMap4Json(AppDriver.records());
        Object rows = all.get(type);
        if (rows instanceof java.util.List) {
            for (Object r : (java.util.List<Object>) rows) {
                if (id.equals(String.valueOf(((java.util.Map<String, Object>) r).get("ID")))) {
                    return (java.util.Map<String, Object>) r;
                }
            }
        }
        return null;
    }

    /** Waits for a toast with the given text. */
    public static boolean waitForToast(String text) throws InterruptedException {
        return AppDriver.waitFor(() -> text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()) ? true : null) != null;
    }
}
