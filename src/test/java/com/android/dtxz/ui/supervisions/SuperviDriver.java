package com.android.dtxz.ui.supervisions;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.utils.ToastUtils;
import com.android.dthb.ui.AppDriver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Random;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper for the supervision screens: starts a screen the way the app routes to it, answers a picker, finds
 * list rows and hands a screen a photo as the camera screen would.
 */
public final class SuperviDriver {
    private SuperviDriver() {
    }

    /**
     * Logs a seeded user in through the app's login. Two statics outlive a test in this JVM and are reset first:
     * the one Toast of the app's ToastUtils (made with an earlier test's application, its toasts would not be
     * seen) and ButterKnife's click debouncing (off until a posted runnable runs, which an ended test never runs).
     */
    public static void logIn(String phone) throws Exception {
        Field shared = ToastUtils.class.getDeclaredField("TOAST");
        shared.setAccessible(true);
        shared.set(null, null);
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        if (AppDriver.logIn(phone, "123456") == null) {
            throw new AssertionError("log-in failed for " + phone);
        }
    }

    /** Runs one of the app's route calls (PathRouter) and starts the screen it asks for. */
    public static <T extends Activity> T open(Runnable route) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what earlier screens started
        }
        route.run();
        return start(AppDriver.waitFor(() -> shadowOf(app).getNextStartedActivity()));
    }

    /** Starts the screen an intent names, with that intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        T activity = (T) Robolectric.buildActivity(cls, intent).setup().get();
        AppDriver.idle();
        return activity;
    }

    /** Clicks a view, then starts the screen that the click asked for. */
    public static <T extends Activity> T follow(View button) throws Exception {
        return open(button::performClick);
    }

    /** Waits for the list row showing text, scrolling down the list (and back to its top) to find it. */
    public static View row(RecyclerView list, String text) throws InterruptedException {
        return AppDriver.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppDriver.texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
            if (list.canScrollVertically(1)) {
                list.scrollBy(0, list.getHeight() / 2);
            } else {
                list.scrollToPosition(0);
            }
            return null;
        });
    }

    /** The view with this id inside a list row. */
    public static View in(View row, int id) {
        return row.findViewById(id);
    }

    /** Opens the picker behind a button (again, until it offers text: its choices may still be loading) and picks text. */
    public static void pick(View button, String text) throws InterruptedException {
        Dialog picker = AppDriver.waitFor(() -> {
            button.performClick();
            AppDriver.idle();
            Dialog d = ShadowDialog.getLatestDialog();
            String[] offered = find(d.getWindow().getDecorView(), NumberPicker.class, null).getDisplayedValues();
            if (offered != null && Arrays.asList(offered).contains(text)) {
                return d;
            }
            d.dismiss();
            return null;
        });
        View root = picker.getWindow().getDecorView();
        NumberPicker wheel = find(root, NumberPicker.class, null);
        wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(text));
        find(root, TextView.class, "确定").performClick();
        AppDriver.idle();
    }

    /** The text view under root that shows exactly text. */
    public static TextView text(View root, String text) {
        return find(root, TextView.class, text);
    }

    /** What the server stand-in stores for one record (its fields, _FILES and _HISTORY). */
    public static JSONObject record(String type, String id) throws Exception {
        JSONArray rows = new JSONObject(AppDriver.records()).getJSONArray(type);
        for (int i = 0; i < rows.length(); i++) {
            if (id.equals(rows.getJSONObject(i).optString("ID"))) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    /** The newest record of a type whose field has this value. */
    public static JSONObject record(String type, String field, String value) throws Exception {
        JSONArray rows = new JSONObject(AppDriver.records()).optJSONArray(type);
        for (int i = rows == null ? -1 : rows.length() - 1; i >= 0; i--) {
            if (value.equals(rows.getJSONObject(i).optString(field))) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    private static <V extends View> V find(View v, Class<V> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the camera tile of the screen's photo grid and answers as the camera screen does (RESULT_OK with
     * "take_path"), with a new PNG of about 200 KB, i.e. more than one upload chunk.
     */
    public static void addPhoto(Activity screen, GridView grid) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo" + System.nanoTime() + ".png");
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(7);
        for (int x = 0; x < 256; x++) {
            for (int y = 0; y < 256; y++) {
                image.setRGB(x, y, random.nextInt(0x1000000));
            }
        }
        ImageIO.write(image, "png", photo);
        AppDriver.waitFor(() -> grid.getChildCount() > 0 ? grid : null).getChildAt(0).findViewById(com.android.dtaq.ui.R.id.ItemImage).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("take_path", photo.getPath()));
        AppDriver.idle();
    }
}
