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
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dtaq.ui.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: starts the app under Robolectric from the manifest's MAIN/LAUNCHER activity, with the back end's
 * stand-in running, and lets it run.  mvn -Pstart test [-Dsteps=...] [-Dshot=FILE.png]
 * steps, ';'-separated: type:ID=TEXT | click:ID | clicktext:TEXT | wait:MS | shot:FILE.png | print
 * (ids and texts are looked up on the current screen, then in its topmost dialog).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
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
        launch(main);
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
                case "click": find(arg).performClick(); break;
                case "clicktext": findText(arg).performClick(); break;
                case "wait": settle(Long.parseLong(arg)); break;
                case "shot": shot(arg); break;
                case "print": print(); break;
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            settle(300);
            followStartedActivity();
        }
        print();
        shot(System.getProperty("shot", "target/screen.png"));
    }

    private void launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        current = Robolectric.buildActivity(cls, intent).setup().get();
        System.out.println("== " + cls.getName());
    }

    private void followStartedActivity() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(current).getNextStartedActivity();
        }
        if (next != null && next.getComponent() != null) {
            launch(next);
            settle(1000);
        }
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

    private View root() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    private View find(String idName) {
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        if (id == 0) {
            id = current.getResources().getIdentifier(idName, "id", "android");
        }
        View dialog = root();
        View v = dialog != null && id != 0 ? dialog.findViewById(id) : null;
        if (v == null && id != 0) {
            v = current.findViewById(id);
        }
        if (v == null) {
            throw new IllegalArgumentException("no view with id " + idName + " on " + current.getClass().getName());
        }
        return v;
    }

    private View findText(String text) {
        View dialog = root();
        View v = dialog != null ? withText(dialog, text) : null;
        if (v == null) {
            v = withText(current.getWindow().getDecorView(), text);
        }
        if (v == null) {
            throw new IllegalArgumentException("no view showing " + text + " on " + current.getClass().getName());
        }
        return v;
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

    private void print() {
        System.out.println("-- screen of " + current.getClass().getSimpleName() + " (title: " + current.getTitle() + ")");
        walk(current.getWindow().getDecorView());
        View dialog = root();
        if (dialog != null) {
            System.out.println("-- dialog");
            walk(dialog);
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
        View root = root() != null ? root() : current.getWindow().getDecorView();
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
