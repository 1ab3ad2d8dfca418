package com.android.dthb.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Not a test: starts the app under Robolectric from the manifest's MAIN/LAUNCHER activity, with the back end's
 * stand-in running, and lets it run.  mvn -Pstart test [-Dsteps=...] [-Dshot=FILE.png]
 * steps, ';'-separated: type:ID=TEXT | click:ID | clicktext:TEXT | back | wait:MS | shot:FILE.png | print | relaunch
 * (ids and texts, ID#N / TEXT#N for the Nth, are looked up among the views shown in the screen's windows, topmost
 * first down to the first modal one; a tap is a touch down and up at the view's centre, then, if that clicked
 * nothing, a click on the nearest view that takes clicks or on the row of its list). Screens the app starts are
 * followed and kept in a back stack; a screen that finishes hands its result to the one under it. Services the app
 * starts run. The phone's camera takes a picture into the file the app names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static final String BADGE = "android.intent.action.BADGE_COUNT_UPDATE";
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final Set<Activity> askedForResult = new HashSet<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private Activity current;

    @Test
    public void start() throws Exception {
        StubServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        // the person at the device allows what the app asks for
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        // the phone's launcher takes an app's badge count (the broadcast ShortcutBadger sends)
        ComponentName launcher = new ComponentName("com.android.launcher", "com.android.launcher.BadgeReceiver");
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(launcher, new IntentFilter(BADGE));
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
            if (screens.isEmpty() && !verb.matches("relaunch|wait")) {
                return; // once the app has closed, only a later start goes on
            }
            switch (verb) {
                case "type": {
                    int eq = arg.indexOf('=');
                    EditText field = (EditText) find(arg.substring(0, eq), false);
                    field.setText("");
                    field.append(arg.substring(eq + 1)); // as typed: the cursor ends after the text
                    break;
                }
                case "click": tap(find(arg, false)); break;
                case "clicktext": tap(find(arg, true)); break;
                case "relaunch": launch(main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK), false); break;
                case "back": back(); break;
                case "wait": settle(Long.parseLong(arg)); break;
                case "shot": shot(arg); break;
                case "print": print(); break;
                case "pick": StartGestures.pick(windows(true).get(0), arg); break;
                case "pull": StartGestures.pull(windows(true).get(0), arg); break;
                case "swipe": StartGestures.swipe(find(arg, true)); break;
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            settle(300);
            followScreens();
            if (screens.isEmpty() && !"wait".equals(verb)) {
                System.out.println("== no screen left: the app has closed");
            }
        }
        if (screens.isEmpty()) {
            return;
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
            followServices();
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

    /** Runs the services the app starts as the phone does: created once, handed each start; a stopped one ends. */
    private void followServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            String name = start.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), start).create());
                System.out.println("== service " + name);
            }
            services.get(name).withIntent(start).startCommand(0, 1);
        }
        for (Intent stop; (stop = shadowOf(app).getNextStoppedService()) != null; ) {
            if (services.containsKey(stop.getComponent().getClassName())) {
                services.remove(stop.getComponent().getClassName()).destroy();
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

    /** runs posted main-thread work and the phone's frames, and waits for the app's worker threads (network) up to ms */
    private static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (View root : ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews()) {
                frame(root);
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A frame as the phone draws it moves what scrolls by animation (a pager turning to the chosen page). */
    private static void frame(View v) {
        v.computeScroll();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            frame(((ViewGroup) v).getChildAt(i));
        }
    }

    /** The windows of the screen and the app's own, topmost first (down to the first modal one when reachable). */
    private List<View> windows(boolean reachable) {
        List<View> all = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(current.getWindowManager())).getViews());
        all.sort(Comparator.comparing(w -> ((WindowManager.LayoutParams) w.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION));
        List<View> roots = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            View root = all.get(i);
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            Context c = root.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (root.getVisibility() == View.VISIBLE && (root == current.getWindow().getDecorView()
                    || lp.type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION && (c == current || !(c instanceof Activity)))) {
                roots.add(root);
                if (reachable && (lp.flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0) {
                    break;
                }
            }
        }
        return roots;
    }

    /** The back key goes to the topmost window: a popup closes, a dialog is cancelled (if it may be), else the window gets the key. */
    private void back() {
        View top = windows(true).get(0);
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The Nth view (NAME#N, the first without #N) shown with that id or text; a finger scrolls it onto the screen. */
    private View find(String arg, boolean byText) {
        String name = arg.replaceFirst("#\\d+$", "");
        int n = name.equals(arg) ? 1 : Integer.parseInt(arg.substring(name.length() + 1));
        int id = byText ? 0 : current.getResources().getIdentifier(name, "id", current.getPackageName());
        if (!byText && id == 0) {
            id = current.getResources().getIdentifier(name, "id", "android");
        }
        for (View root : windows(true)) {
            List<View> shown = matching(root, byText ? name : null, id, new ArrayList<>());
            if (shown.size() < n && byText) {
                shown = scrolledTo(root, name, n);
            }
            if (shown.size() >= n) {
                View v = shown.get(n - 1);
                v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
                shadowOf(Looper.getMainLooper()).idle();
                return v;
            }
        }
        throw new IllegalArgumentException("no view " + (byText ? "showing " : "with id ") + arg + " on " + current.getClass().getName());
    }

    /** The views under v that show and have that id (text null) or show that text. */
    private static List<View> matching(View v, String text, int id, List<View> found) {
        if (shows(v) && (text == null ? v.getId() == id : v instanceof TextView && text.equals(((TextView) v).getText().toString()))) {
            found.add(v);
        }
        for (int i = 0; shows(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            matching(((ViewGroup) v).getChildAt(i), text, id, found);
        }
        return found;
    }

    /** v is visible and not on a page of a pager other than the shown one. */
    private static boolean shows(View v) {
        View p = v.getParent() instanceof ViewPager ? (View) v.getParent() : null;
        return v.getVisibility() == View.VISIBLE && (p == null || v.getRight() > p.getScrollX() && v.getLeft() < p.getScrollX() + p.getWidth());
    }

    /** Scrolls the window's lists, as a finger does, until n views show text; fewer if not. */
    private static List<View> scrolledTo(View root, String text, int n) {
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
                if (matching(root, text, 0, new ArrayList<>()).size() >= n) {
                    return matching(root, text, 0, new ArrayList<>());
                }
            }
        }
        return matching(root, text, 0, new ArrayList<>());
    }

    private static void lists(View v, List<View> found) {
        if (shows(v) && (v instanceof RecyclerView || v instanceof AbsListView)) {
            found.add(v);
        }
        for (int i = 0; shows(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            lists(((ViewGroup) v).getChildAt(i), found);
        }
    }

    /** A finger's tap on v: down and up at the centre of its shown part; if that clicked nothing, the nearest view (v or a parent) that takes clicks gets the click, or in a list its row. */
    private static void tap(View v) {
        View at = v;
        while (at != null && !at.isClickable() && !(at.getParent() instanceof AbsListView)) {
            at = at.getParent() instanceof View ? (View) at.getParent() : null;
        }
        AbsListView list = at != null && !at.isClickable() ? (AbsListView) at.getParent() : null;
        AdapterView.OnItemClickListener item = list == null ? null : list.getOnItemClickListener();
        boolean[] clicked = {false};
        View.OnClickListener seen = c -> clicked[0] = true;
        ShadowView.addGlobalPerformClickListener(seen);
        if (item != null) {
            list.setOnItemClickListener((l, row, position, rowId) -> { clicked[0] = true; item.onItemClick(l, row, position, rowId); });
        }
        Rect r = new Rect();
        long t = SystemClock.uptimeMillis();
        if (v.getGlobalVisibleRect(r)) { // a view laid out beyond its window (a dialog taller than the screen) gets only the click
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout()));
        ShadowView.removeGlobalPerformClickListener(seen);
        if (item != null) {
            list.setOnItemClickListener(item);
        }
        if (clicked[0] || at == null) {
            return;
        }
        if (list == null) {
            if (at.isEnabled()) {
                at.performClick();
            }
        } else {
            int position = list.getPositionForView(at);
            list.performItemClick(at, position, list.getItemIdAtPosition(position));
        }
    }

    private void print() {
        System.out.println("-- screen of " + current.getClass().getSimpleName() + " (title: " + current.getTitle() + ")");
        List<View> windows = windows(false);
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (windows.get(i) != current.getWindow().getDecorView()) {
                System.out.println("-- " + (windows.get(i).getClass().getEnclosingClass() == PopupWindow.class ? "popup"
                        : windows.get(i).getClass().getSimpleName().equals("DecorView") ? "dialog" : "window"));
            }
            walk(windows.get(i));
        }
        Intent badge = null;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            badge = BADGE.equals(sent.getAction()) ? sent : badge;
        }
        if (badge != null) {
            System.out.println("-- launcher badge: " + badge.getIntExtra("badge_count", 0));
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("-- last toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void walk(View v) {
        if (!shows(v)) {
            return;
        }
        StartGestures.chart(v);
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
        View root = windows(true).get(0);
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
