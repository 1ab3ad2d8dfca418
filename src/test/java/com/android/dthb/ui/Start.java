package com.android.dthb.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.dtaq.ui.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: starts the app under Robolectric from the manifest's MAIN/LAUNCHER activity, with the back end's
 * stand-in running, and lets it run.  mvn -Pstart test [-Dsteps=...] [-Dshot=FILE.png]
 * steps, ';'-separated: type:ID=TEXT | click:ID | clicktext:TEXT | back | wait:MS | shot:FILE.png | print
 * (ids and texts are looked up in the topmost popup, then dialog, then the screen; a tap goes where a finger's
 * would: to the nearest view that takes clicks, or to the row of its list). Screens the app starts are followed and
 * kept in a back stack; a screen that finishes hands its result to the one under it. The phone's camera takes a
 * picture into the file the app names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final Set<Activity> askedForResult = new HashSet<>();
    private Activity current;

    @Test
    public void start() throws Exception {
        StubServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        // the person at the device allows what the app asks for
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        }
        ResolveInfo ri = found.get(0);
        main.setClassName(ri.activityInfo.packageName, ri.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launch(main, false);
        settle(1000);
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
            String arg = step.substring(verb.length()).replaceFirst("^:", "");
            switch (verb) {
                case "type": {
                    int eq = arg.indexOf('=');
                    ((EditText) find(arg.substring(0, eq))).setText(arg.substring(eq + 1));
                    break;
                }
                case "click": tap(find(arg)); break;
                case "clicktext": tap(findText(arg)); break;
                case "back": back(); break;
                case "wait": settle(Long.parseLong(arg)); break;
                case "shot": shot(arg); break;
                case "print": print(); break;
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            settle(300);
            followScreens();
            if (screens.isEmpty()) {
                System.out.println("== no screen left: the app has closed");
                return;
            }
        }
        print();
        shot(System.getProperty("shot", "target/screen.png"));
    }

    private void launch(Intent intent, boolean forResult) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!screens.isEmpty()) {
                screens.pop().destroy();
            }
        }
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent).setup();
        screens.push(screen);
        current = screen.get();
        if (forResult) {
            askedForResult.add(current);
        }
        System.out.println("== " + cls.getName());
    }

    /** Starts what the app asked for, closes the screens that finished and brings back the one under them. */
    private void followScreens() throws Exception {
        for (boolean changed = true; changed; ) {
            changed = false;
            for (IntentForResult next; (next = shadowOf(current).getNextStartedActivityForResult()) != null; changed = true) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the same start, listed twice
                if (MediaStore.ACTION_IMAGE_CAPTURE.equals(next.intent.getAction())) {
                    camera(next.intent);
                } else if (next.intent.getComponent() != null) {
                    launch(next.intent, next.requestCode >= 0);
                } else {
                    System.out.println("== not followed: " + next.intent);
                }
                settle(1000);
            }
            ActivityController<? extends Activity> top = screens.peek();
            for (Iterator<ActivityController<? extends Activity>> it = screens.iterator(); it.hasNext(); ) {
                ActivityController<? extends Activity> screen = it.next();
                if (screen.get().isFinishing()) {
                    it.remove();
                    (screen == top ? screen.pause().stop() : screen).destroy();
                    changed = true;
                }
            }
            if (top != null && top.get().isFinishing() && !screens.isEmpty()) {
                Activity gone = top.get();
                current = screens.peek().restart().get();
                System.out.println("== back to " + current.getClass().getName());
                if (askedForResult.remove(gone)) {
                    shadowOf(current).receiveResult(gone.getIntent(), shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
                }
                if (!current.isFinishing()) { // a screen that finishes on the result doesn't resume
                    screens.peek().resume();
                }
                settle(1000);
                changed = true;
            }
        }
    }

    /** The phone's camera: takes a picture into the file the app named and answers RESULT_OK. */
    private void camera(Intent intent) throws Exception {
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.HSVToColor(new float[] {System.nanoTime() % 360, 0.5f, 0.9f}));
        try (OutputStream out = current.getContentResolver().openOutputStream((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(current).receiveResult(intent, Activity.RESULT_OK, new Intent());
        System.out.println("== camera: took a picture");
    }

    /** runs posted main-thread work, and waits for the app's worker threads (network) up to ms */
    private static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    private Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d.isShowing() && (d.getOwnerActivity() == null || d.getOwnerActivity() == current)) {
                return d;
            }
        }
        return null;
    }

    /** The windows of the screen, topmost first: a popup, a dialog, the screen itself. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        if (popup() != null) {
            roots.add(popup().getContentView().getRootView());
        }
        if (dialog() != null) {
            roots.add(dialog().getWindow().getDecorView());
        }
        roots.add(current.getWindow().getDecorView());
        return roots;
    }

    /** The back key goes to the topmost window: a popup closes, a dialog is cancelled (if it may be), else the screen gets the key. */
    private void back() {
        if (popup() != null) {
            popup().dismiss();
        } else if (dialog() != null) {
            dialog().onBackPressed();
        } else {
            current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    }

    private View find(String idName) {
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        if (id == 0) {
            id = current.getResources().getIdentifier(idName, "id", "android");
        }
        for (View root : windows()) {
            View v = id != 0 ? root.findViewById(id) : null;
            if (v != null) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view with id " + idName + " on " + current.getClass().getName());
    }

    private View findText(String text) {
        for (View root : windows()) {
            View v = withText(root, text);
            if (v == null) {
                v = scrolledTo(root, text);
            }
            if (v != null) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view showing " + text + " on " + current.getClass().getName());
    }

    private static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls the window's lists, as a finger does, until a row showing text is on screen; null if none has it. */
    private static View scrolledTo(View root, String text) {
        List<View> lists = new ArrayList<>();
        lists(root, lists);
        for (View list : lists) {
            RecyclerView rv = list instanceof RecyclerView ? (RecyclerView) list : null;
            int count = rv != null ? (rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount()) : ((AbsListView) list).getCount();
            for (int i = 0; i < count; i++) {
                if (rv != null) {
                    rv.scrollToPosition(i);
                } else {
                    ((AbsListView) list).setSelection(i);
                }
                shadowOf(Looper.getMainLooper()).idle();
                View v = withText(root, text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static void lists(View v, List<View> found) {
        if (v.getVisibility() == View.VISIBLE && (v instanceof RecyclerView || v instanceof AbsListView)) {
            found.add(v);
        }
        for (int i = 0; v.getVisibility() == View.VISIBLE && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            lists(((ViewGroup) v).getChildAt(i), found);
        }
    }

    /** A finger's tap on v: the nearest view (v or a parent) that takes clicks gets it; in a list, the row is clicked. */
    private static void tap(View v) {
        for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at.isClickable()) {
                if (at.isEnabled()) {
                    at.performClick();
                }
                return;
            }
            if (at.getParent() instanceof AbsListView) {
                AbsListView list = (AbsListView) at.getParent();
                int position = list.getPositionForView(at);
                list.performItemClick(at, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    private void print() {
        System.out.println("-- screen of " + current.getClass().getSimpleName() + " (title: " + current.getTitle() + ")");
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (i < windows.size() - 1) {
                System.out.println("-- " + (windows.get(i).getClass().getEnclosingClass() == PopupWindow.class ? "popup" : "dialog"));
            }
            walk(windows.get(i));
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("-- last toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void walk(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            String id = v.getId() > 0 ? safeName(v) : "-";
            String text = tv.getText().toString();
            if (text.isEmpty() && tv.getHint() != null) {
                text = "(hint) " + tv.getHint();
            }
            if (!text.isEmpty()) {
                System.out.println(String.format("  %-14s %-24s %s", v.getClass().getSimpleName(), id, text));
            }
        } else if (v instanceof ImageView && v.isClickable() && v.getId() > 0) {
            System.out.println(String.format("  %-14s %-24s %s", v.getClass().getSimpleName(), safeName(v), "(image)"));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                walk(g.getChildAt(i));
            }
        }
    }

    private static String safeName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "#" + Integer.toHexString(v.getId());
        }
    }

    private void shot(String file) throws Exception {
        View root = windows().get(0);
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File f = new File(file).getAbsoluteFile();
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + root.getWidth() + "x" + root.getHeight() + " -> " + f);
    }
}
