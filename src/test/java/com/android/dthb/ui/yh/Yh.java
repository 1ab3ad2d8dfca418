package com.android.dthb.ui.yh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.ui.AppDriver;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.JsonTool;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Steps the hidden-danger tests share: log in, open screens the way their callers do, click rows, hand back results. */
final class Yh {
    /** Seeded users: ordinary (张三, 李四), department head (赵六), inspector role 10 (钱八), section role 20 (周九),
     * safety director role 40 (吴十). */
    static final String ZHANG = "13800000001", LI = "13800000002", ZHAO = "13800000004", QIAN = "13800001401", ZHOU = "13800001402", WU = "13800001403";
    static final String ZHANG_ID = "1001", LI_ID = "1002", ZHAO_ID = "1004", QIAN_ID = "1401", ZHOU_ID = "1402", WU_ID = "1403";

    private Yh() {
    }

    /**
     * Logs the user in through the login screen (after the previous user logged out); returns the main screen's
     * intent.
     */
    static Intent login(String phone) throws Exception {
        new DatabaseHelper(RuntimeEnvironment.getApplication()).delUser(); // what the settings screen's logout does
        Intent next = AppDriver.logIn(phone, "123456");
        assertNotNull("login failed for " + phone, next);
        return next;
    }

    /** Logs in and opens the main screen. */
    static AppCompatActivity main(String phone) throws Exception {
        return (AppCompatActivity) open(login(phone));
    }

    /** Logs in and shows the hidden-danger work home (Fragment_Mine_YH) in the main screen's container. */
    static Fragment mine(String phone) throws Exception {
        return home(main(phone));
    }

    static Fragment home(AppCompatActivity main) throws Exception {
        Fragment f = new Fragment_Mine_YH();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, f).commitNow();
        AppDriver.idle();
        return f;
    }

    /**
     * Logs in; the work home's tile for a task type opens the to-do list of that type, whose row with the given
     * text opens the step it routes to.
     */
    static <T extends Activity> T step(String phone, String tile, String row, Class<T> screen) throws Exception {
        Fragment home = mine(phone);
        clickRow((AdapterView<?>) home.getView().findViewById(R.id.gridview), tile);
        StayRectificationActivity_YH todo = next(home.getActivity(), StayRectificationActivity_YH.class);
        clickRow((AdapterView<?>) todo.findViewById(R.id.listview), row);
        return next(todo, screen);
    }

    /** Sends a step as the logged-in user, the way its screen does; returns the id the reply names. */
    static String did(String sqlKey, String... kv) {
        PubData d = post(sqlKey, kv);
        assertNotNull(sqlKey, d);
        Object id = d.getData().get("PROJECTID") != null ? d.getData().get("PROJECTID") : d.getData().get("ID");
        return String.valueOf(id);
    }

    /** Starts the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent i) throws Exception {
        Class<? extends Activity> c = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
        T a = (T) Robolectric.buildActivity(c, i).setup().get();
        AppDriver.idle();
        return a;
    }

    /** Opens a screen with the intent its caller builds (extras as name/value pairs). */
    static <T extends Activity> T open(Class<T> c, String... extras) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return open(i);
    }

    /** The next screen a started: asserts its class and opens it. */
    static <T extends Activity> T next(Activity a, Class<T> c) throws Exception {
        Intent i = started(a);
        assertEquals(c.getName(), i.getComponent().getClassName());
        return open(i);
    }

    static Intent started(Activity a) throws Exception {
        Intent i = AppDriver.waitFor(() -> shadowOf(a).getNextStartedActivity());
        assertNotNull("no screen started from " + a.getClass().getSimpleName(), i);
        return i;
    }

    static Intent started(Fragment f) throws Exception {
        return started(f.getActivity());
    }

    /** Hands a screen's result back to the one that started it for a result. */
    static void back(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        AppDriver.idle();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppDriver.idle();
    }

    /** Opens the date picker behind a field's calendar icon and takes the date it offers. */
    static void pickDate(Activity a, int iconId) {
        click(a, iconId);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits until the screen shows the text. */
    static void sees(Activity a, String text) throws Exception {
        assertTrue(text + " not shown in:\n" + AppDriver.texts(a.getWindow().getDecorView()),
                AppDriver.waitForText(a.getWindow().getDecorView(), text));
    }

    static void sees(View v, String text) throws Exception {
        assertTrue(text + " not shown in:\n" + AppDriver.texts(v), AppDriver.waitForText(v, text));
    }

    /** Waits for the row of a list whose texts contain the given text; returns its position. */
    static int row(AdapterView<?> list, String text) throws Exception {
        Integer pos = AppDriver.waitFor(() -> {
            if (list.getAdapter() == null) {
                return null;
            }
            for (int p = 0; p < list.getAdapter().getCount(); p++) {
                View row = list.getAdapter().getView(p, null, list);
                if (AppDriver.texts(row).contains(text)) {
                    return p;
                }
            }
            return null;
        });
        assertNotNull("no row with " + text, pos);
        return pos;
    }

    /** Clicks the row of a list whose texts contain the given text (waits for it to load). */
    static void clickRow(AdapterView<?> list, String text) throws Exception {
        int pos = row(list, text);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        AppDriver.idle();
    }

    /** Clicks the item of a recycler list whose texts contain the given text (or, with childId, that child of it). */
    static void clickItem(RecyclerView list, String text, int childId) throws Exception {
        View item = AppDriver.waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppDriver.texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
            return null;
        });
        assertNotNull("no item with " + text, item);
        (childId == 0 ? item : item.findViewById(childId)).performClick();
        AppDriver.idle();
    }

    /** Taps the innermost clickable view whose texts contain the given text (a menu entry, a tab), waiting for it. */
    static void tap(Activity a, String text) throws Exception {
        View root = a.getWindow().getDecorView();
        View hit = AppDriver.waitFor(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 4000);
            return clickable(root, text);
        });
        assertNotNull("nothing to tap with " + text, hit);
        hit.performClick();
        AppDriver.idle();
    }

    private static View clickable(View v, String text) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = clickable(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return v.hasOnClickListeners() && AppDriver.texts(v).contains(text) ? v : null;
    }

    static String toast() throws Exception {
        return AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast());
    }

    /** Waits until a toast saying text has been shown. */
    static void toast(String text) throws Exception {
        assertEquals(text, AppDriver.waitFor(() -> ShadowToast.showedToast(text) ? text : null));
    }

    /** A picture file in the phone's album. */
    static String photo(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        BufferedImage img = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 640; x++) {
            for (int y = 0; y < 480; y++) {
                img.setRGB(x, y, (x * 7 + y * 13 + name.hashCode()) * 2654435761L > 0 ? x * y : x ^ y);
            }
        }
        ImageIO.write(img, "png", f);
        return f.getPath();
    }

    /** Sends one request as an earlier screen of the app does (the step before the one a test drives). */
    static PubData post(String sqlKey, String... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int k = 0; k < kv.length; k += 2) {
            m.put(kv[k], kv[k + 1]);
        }
        m.put("sqlType", "proc");
        m.put("sqlKey", sqlKey);
        return new PubCommonServiceImpl().loadData(m);
    }

    /** The record the server stored whose field has the value (with its _FILES and _HISTORY), or null. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> record(String field, String value) throws Exception {
        Map<String, Object> all = JsonTool.getMap4Json(AppDriver.records());
        for (Object rows : all.values()) {
            for (Map<String, Object> r : (List<Map<String, Object>>) rows) {
                if (value.equals(String.valueOf(r.get(field)))) {
                    return r;
                }
            }
        }
        return null;
    }

    /** The stored record of a type whose field has the value, or null. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> record(String type, String field, String value) throws Exception {
        Object rows = JsonTool.getMap4Json(AppDriver.records()).get(type);
        for (Map<String, Object> r : rows == null ? new java.util.ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) rows) {
            if (value.equals(String.valueOf(r.get(field)))) {
                return r;
            }
        }
        return null;
    }

    /** How many steps of the record the server took through the operation. */
    @SuppressWarnings("unchecked")
    static long steps(Map<String, Object> record, String sqlKey) {
        return ((List<Map<String, Object>>) record.get("_HISTORY")).stream().filter(h -> sqlKey.equals(h.get("OPER"))).count();
    }

    /**
     * The screen's reply of that kind comes back empty, as the service hands on a dropped connection: the stand-in's
     * own reply is taken off the main thread's queue before it runs (so the main thread must not have run since).
     */
    static void noReply(Activity a, int what) throws Exception {
        java.lang.reflect.Field field = a.getClass().getDeclaredField("handler");
        field.setAccessible(true);
        android.os.Handler handler = (android.os.Handler) field.get(a);
        for (long end = System.currentTimeMillis() + 60000; !handler.hasMessages(what) && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        handler.removeMessages(what);
        handler.handleMessage(handler.obtainMessage(what, null));
    }

    /** Waits for a shown dialog saying the text. */
    static Dialog dialog(String text) throws Exception {
        Dialog d = AppDriver.waitFor(() -> {
            Dialog l = ShadowDialog.getLatestDialog();
            return l != null && l.isShowing() && AppDriver.texts(l.getWindow().getDecorView()).contains(text) ? l : null;
        });
        assertNotNull("no dialog saying " + text, d);
        return d;
    }

    /** The files the server keeps for a record. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> files(Map<String, Object> record) {
        return (List<Map<String, Object>>) record.get("_FILES");
    }

    /**
     * The phone's external storage is where the app's file folder (Config.FILEPATH, fixed once per JVM) lies, so the
     * camera may be handed a file there through the app's FileProvider. Call before the screen opens the camera.
     */
    static void storage() {
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(Config.FILEPATH).getParent().getParent());
    }

    /** The camera a screen started (for a result) takes a picture into the file the screen named; the result goes back. */
    static void camera(Activity a) throws Exception {
        Intent cam = started(a);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        Uri out = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // a file of the app's folder, shared by the FileProvider
        Files.copy(Paths.get(photo("camera")), Paths.get(Config.FILEPATH, out.getLastPathSegment()));
        shadowOf(a).receiveResult(cam, Activity.RESULT_OK, new Intent());
        AppDriver.idle();
    }

    /**
     * Adds a picture to a form the way a person does: the form's camera tile opens Take_Photo_Activity, whose album
     * tile lets one pick a picture file; the picture comes back to the form.
     */
    static void addPhoto(Activity form, int gridId, String name) throws Exception {
        GridView grid = (GridView) form.findViewById(gridId);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.ItemImage).performClick();
        Take_Photo_Activity take = next(form, Take_Photo_Activity.class);
        GridView tiles = (GridView) take.findViewById(R.id.gridview);
        tiles.performItemClick(null, 1, 1);
        Intent pick = started(take);
        shadowOf(take).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo(name)))));
        back(take, form);
    }
}
