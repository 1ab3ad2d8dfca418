package com.android.dthb.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dtaq.ui.common.activity.HomeMenuListActivity;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.JsonTool;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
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

    /** Opens the 环保功能 page of the all-functions menu (for the user logged in) and taps the entry named name. */
    static Activity fromEnvMenu(String name) throws Exception {
        Activity menu = start(new Intent(RuntimeEnvironment.getApplication(), HomeMenuListActivity.class));
        ViewPager pager = menu.findViewById(R.id.vp_home_menu_container);
        pager.setCurrentItem(1);
        View entry = AppDriver.waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View group = row(first(pager.getChildAt(i), RecyclerView.class), name);
                if (group != null) {
                    return find(group, name);
                }
            }
            return null;
        });
        assertNotNull("menu entry " + name, entry);
        click(entry);
        return next(menu);
    }

    /**
     * Sends one operation through the app's own service, as a screen does (for the steps a test starts from);
     * keysAndValues alternate. Returns the reply.
     */
    static PubData send(String sqlKey, String... keysAndValues) throws InterruptedException {
        Map<String, Object> req = new HashMap<>();
        req.put("sqlType", "proc");
        req.put("sqlKey", sqlKey);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            req.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        PubData[] reply = new PubData[1];
        new PubCommonServiceImpl().loadData(req, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = (PubData) msg.obj;
            }
        }, 0);
        assertNotNull(sqlKey + " got no reply", AppDriver.waitFor(() -> reply[0]));
        return reply[0];
    }

    /** Reports a hazard through sqlKey (a report operation) and returns its id. */
    static String report(String sqlKey, String... keysAndValues) throws InterruptedException {
        return (String) send(sqlKey, keysAndValues).getData().get("PROJECTID");
    }

    /** Opens the to-do list as the task list does for one step (its OTYPE), and taps the row showing text. */
    static Activity todo(String taskType, String text) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StayRectificationActivity.class);
        i.putExtra("task_type", taskType);
        Activity list = start(i);
        tapRow(list.findViewById(R.id.listview), text);
        Activity step = next(list);
        assertTrue("the step shows the hazard", AppDriver.waitForText(step.getWindow().getDecorView(), text));
        return step;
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

    /** The TextView under root whose text contains text, or null. */
    static TextView findPart(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = findPart(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Waits until a row of a list (or recycler view) shows text, asking for more pages (查看更多) as a person
     * would; scrolls to the row and taps it; returns the row.
     */
    static View tapRow(View list, String text) throws InterruptedException {
        for (int page = 0; page < 20; page++) {
            View row = AppDriver.waitFor(() -> {
                View r = row(list, text);
                return r != null ? r : row(list, "查看更多");
            });
            assertNotNull("no row shows " + text + " in\n" + AppDriver.texts(list), row);
            if (findPart(row, text) != null) {
                if (list instanceof AbsListView) {
                    click(row);
                } else {
                    click(findPart(row, text));
                }
                return row;
            }
            int shown = ((AbsListView) list).getAdapter().getCount();
            click(find(row, "查看更多"));
            AppDriver.waitFor(() -> ((AbsListView) list).getAdapter().getCount() > shown ? true : null); // the next page came
        }
        return null;
    }

    /** The row of a list or recycler view that shows text, scrolled into view; or null. */
    static View row(View list, String text) {
        if (list instanceof AbsListView) {
            AbsListView lv = (AbsListView) list;
            for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
                View v = lv.getAdapter().getView(i, null, lv);
                if (findPart(v, text) != null) {
                    if (!lv.getAdapter().isEnabled(i)) {
                        return v; // a footer such as 查看更多: the list's own view, tapped where it is
                    }
                    lv.setSelection(i);
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                    return lv.getChildAt(i - lv.getFirstVisiblePosition());
                }
            }
        } else if (list instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list;
            for (int i = 0; i < count(rv); i++) {
                rv.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(i);
                if (vh != null && findPart(vh.itemView, text) != null) {
                    return vh.itemView;
                }
            }
        }
        return null;
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        ShadowToast.reset(); // a toast the test waits for is one this click brings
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
        AbsListView people = chooser.findViewById(R.id.departmentlist);
        AppDriver.waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() > 0 ? true : null);
        if (search) {
            type(chooser, R.id.editText_key, name);
            click(chooser, R.id.searchbtn);
        }
        tapRow(chooser.findViewById(R.id.departmentlist), name);
        assertTrue(chooser.isFinishing());
        shadowOf(form).receiveResult(ask, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        AppDriver.idle();
    }

    /** Puts a photo in the camera folder, taps "+" of a form's photo grid, chooses it in the picker and hands it back. */
    static void addPhoto(Activity form, int gridId, String name) throws Exception {
        File dir = new File(com.lorroza.cus.client.pub.util.Config.FILEPATH);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        }
        click(find(form.findViewById(gridId), "+"));
        Intent ask = started(form);
        Activity picker = start(ask);
        GridView grid = first(picker.getWindow().getDecorView(), GridView.class);
        String path = new File(dir, name).getAbsolutePath();
        for (int i = 0; i < grid.getCount(); i++) {
            if (path.equals(grid.getItemAtPosition(i))) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        click(find(picker.getWindow().getDecorView(), "确定(1/9)"));
        shadowOf(form).receiveResult(ask, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppDriver.idle();
    }

    static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = first(((ViewGroup) root).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Waits for a toast with this text; returns whether it came. */
    static boolean toast(String text) throws InterruptedException {
        boolean came = AppDriver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()) ? Boolean.TRUE : null) != null;
        if (!came) {
            System.err.println("expected toast " + text + ", the last was " + ShadowToast.getTextOfLatestToast());
        }
        return came;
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
        return recordWith(type, field, value, "STATE", state);
    }

    /** Waits until the record of type whose field holds value has key = expected; returns the record. */
    static Map<String, Object> recordWith(String type, String field, String value, String key, String expected) throws Exception {
        Map<String, Object>[] last = new Map[1];
        AppDriver.waitFor(() -> {
            try {
                last[0] = record(type, field, value);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return last[0] != null && expected.equals(String.valueOf(last[0].get(key))) ? last[0] : null;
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
