package com.android.dtaq;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.android.dthb.ui.AppDriver;
import com.android.dtaq.router.PathRouter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper for the safety screens: logs in, opens 全部功能 the way the home screen does, follows the screens the
 * app starts (router paths and intents), clicks what a person would click and answers the pickers.
 */
public final class SafetyDriver {
    private SafetyDriver() {
    }

    /**
     * Starts the app as a new process would find it, and logs the seeded user in. Robolectric keeps a class's static
     * fields from one test to the next in the same JVM: the app's shared Toast (ToastUtils) and ButterKnife's click
     * debouncer (switched off until a posted runnable runs) are put back as a fresh process has them.
     */
    public static void logIn() throws Exception {
        java.lang.reflect.Field toast = com.android.dtaq.utils.ToastUtils.class.getDeclaredField("TOAST");
        toast.setAccessible(true);
        toast.set(null, null);
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        assertNotNull("login failed", AppDriver.logIn());
    }

    /** Logs the seeded user in and opens 全部功能 through its router path, as the home screen's last menu cell does. */
    public static AppCompatActivity allFunctions() throws Exception {
        logIn();
        PathRouter.route2HomeMenuList();
        return openNext();
    }

    /** Opens the safety menu entry with the given name on 全部功能 and returns the screen it starts. */
    public static AppCompatActivity menu(String name) throws Exception {
        AppCompatActivity menus = allFunctions();
        click(menus, name);
        return openNext();
    }

    /** Runs the activity the app started last (by router path or intent), as the system would. */
    public static AppCompatActivity openNext() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = AppDriver.waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertNotNull("no screen was started", next);
        return open(next);
    }

    public static AppCompatActivity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(cls, intent).setup().get();
        AppDriver.idle();
        return activity;
    }

    /**
     * Waits for the text on the screen (scrolling the lists down to it, as a person would), then clicks the nearest
     * clickable view holding it (a row, a button).
     */
    public static void click(Activity activity, String text) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        View found = AppDriver.waitFor(() -> {
            View f = find(root, text);
            if (f == null) {
                scroll(root);
            }
            return f;
        });
        assertNotNull("not on the screen: " + text, found);
        View v = found;
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        assertTrue(v.performClick());
        AppDriver.idle();
    }

    private static void scroll(View v) {
        if (v instanceof RecyclerView && v.canScrollVertically(1)) {
            v.scrollBy(0, Math.max(1, v.getHeight() / 2));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                scroll(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** The texts of the list row that shows the text, scrolling the lists down to it. */
    public static String row(Activity activity, String text) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        View found = AppDriver.waitFor(() -> {
            View f = find(root, text);
            if (f == null) {
                scroll(root);
            }
            return f;
        });
        assertNotNull("not on the screen: " + text, found);
        while (!(found.getParent() instanceof RecyclerView)) {
            found = (View) found.getParent();
        }
        return AppDriver.texts(found);
    }

    public static boolean shows(Activity activity, String text) throws InterruptedException {
        return AppDriver.waitForText(activity.getWindow().getDecorView(), text);
    }

    /** The visible TextView whose text is exactly the given one. */
    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * The record the server stand-in stored (with its _FILES and _HISTORY) whose own fields hold the text, as JSON;
     * "" when there is none.
     */
    @SuppressWarnings("unchecked")
    public static String record(String text) {
        java.util.Map<String, Object> all;
        try {
            all = com.lorroza.cus.client.pub.util.JsonTool.getMap4Json(AppDriver.records());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (Object rows : all.values()) {
            for (java.util.Map<String, Object> r : (java.util.List<java.util.Map<String, Object>>) rows) {
                for (Object v : r.values()) {
                    if (text.equals(v)) {
                        return com.lorroza.cus.client.pub.util.JsonTool.obj2JSON(r);
                    }
                }
            }
        }
        return "";
    }

    /** Presses the view, then lets the screen handle it (ButterKnife ignores a second press until then). */
    public static void press(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        AppDriver.idle();
    }

    /** Presses 确定 on the confirmation the screen asks last. */
    public static void confirm() throws InterruptedException {
        android.app.AlertDialog ask = AppDriver.waitFor(() -> {
            android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() ? d : null;
        });
        assertNotNull("no confirmation", ask);
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    /** Presses a button, then opens its picker (once its choices have come) and chooses the item. */
    public static void choose(Activity activity, int button, String item) throws InterruptedException {
        AppDriver.waitFor(() -> {
            activity.findViewById(button).performClick();
            AppDriver.idle();
            return pickerHas(item) ? true : null;
        });
        pick(item);
    }

    /** Chooses the item in the picker that shows last (a wheel dialog) and presses its 确定. */
    public static void pick(String item) throws InterruptedException {
        Dialog d = AppDriver.waitFor(() -> {
            Dialog l = ShadowDialog.getLatestDialog();
            return l != null && l.isShowing() ? l : null;
        });
        assertNotNull("no picker", d);
        View root = d.getWindow().getDecorView();
        NumberPicker wheel = wheel(root);
        if (item != null) {
            String[] shown = wheel.getDisplayedValues();
            int at = java.util.Arrays.asList(shown).indexOf(item);
            assertTrue("not in the picker: " + item, at >= 0);
            wheel.setValue(at);
        }
        find(root, "确定").performClick();
        AppDriver.idle();
    }

    /** Whether the picker showing last offers the item (its choices may still be on their way). */
    public static boolean pickerHas(String item) {
        Dialog d = ShadowDialog.getLatestDialog();
        NumberPicker w = d != null && d.isShowing() ? wheel(d.getWindow().getDecorView()) : null;
        boolean has = w != null && w.getDisplayedValues() != null && java.util.Arrays.asList(w.getDisplayedValues()).contains(item);
        if (!has && d != null) {
            d.dismiss();
        }
        return has;
    }

    private static NumberPicker wheel(View v) {
        if (v instanceof NumberPicker) {
            return (NumberPicker) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NumberPicker w = wheel(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** The count a photo grid is told at each refresh (the last one), taken as soon as it comes, over 3 s of main-thread work. */
    public static int countAtRefresh(GridView photos) {
        int[] told = new int[1];
        photos.getAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                told[0] = photos.getAdapter().getCount();
            }
        });
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        return told[0];
    }

    /** Presses the cell of a photo/video grid (cell 0 is the camera placeholder). */
    public static void tapCell(GridView grid, int cell) {
        AppDriver.idle();
        View item = grid.getChildCount() > cell ? grid.getChildAt(cell) : grid.getAdapter().getView(cell, null, grid);
        item.findViewById(com.android.dtaq.ui.R.id.ItemImage).performClick();
    }

    /** Takes a photo the way the photo screen hands it back: a PNG file of the given name, over two upload chunks. */
    public static void takePhoto(Activity activity, String name) throws Exception {
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".png");
        BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        Random r = new Random(name.hashCode());
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                img.setRGB(x, y, r.nextInt(0xFFFFFF));
            }
        }
        ImageIO.write(img, "png", f);
        assertTrue(f.length() > 100 * 1024);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("take_path", f.getPath()));
        AppDriver.idle();
    }
}
