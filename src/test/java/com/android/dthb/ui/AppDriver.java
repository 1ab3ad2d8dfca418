package com.android.dthb.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dtaq.ui.stub.StubServer;
import com.android.dtaq.utils.ToastUtils;
import com.lorroza.cus.client.pub.util.CrashApplication;
import com.lorroza.cus.client.pub.util.DatabaseHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: drives the app as a person would (the launcher, its permission dialog, the login form) against the
 * back end's stand-in, and waits while the app's worker threads talk to it.
 */
public final class AppDriver {
    private AppDriver() {
    }

    /**
     * Starts the stand-in server (once per JVM) and lets the app have the permissions it asks for. Robolectric keeps
     * a class's static fields from one test to the next in the same JVM: the app's shared Toast (ToastUtils) and
     * ButterKnife's click debouncer (off until a posted runnable runs) are put back as a new process has them.
     */
    public static void prepare() throws Exception {
        Field toast = ToastUtils.class.getDeclaredField("TOAST");
        toast.setAccessible(true);
        toast.set(null, null);
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        StubServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    /** Starts the manifest's MAIN/LAUNCHER activity as the launcher would. */
    public static AppCompatActivity launch() throws Exception {
        // a start drops the transport session; a request of an earlier screen (a previous test's) still under way would
        // then open one of its own, which may replace the one this start logs in: let such requests end first
        int[] quiet = {0};
        waitFor(() -> (quiet[0] = requesting() ? 0 : quiet[0] + 1) >= 3 ? Boolean.TRUE : null);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, found.size());
        intent.setClassName(app, found.get(0).activityInfo.name);
        Class<? extends Activity> cls = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Whether a thread other than this one talks to the server (in the app's service classes or in the start's). */
    private static boolean requesting() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement e : t.getValue()) {
                if (t.getKey() != Thread.currentThread() && (e.getClassName().startsWith(Loading.class.getName() + "$")
                        || e.getClassName().startsWith("com.lorroza.cus.client.pub.service."))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Presses 去授权 on the first start's permission dialog, if it shows. */
    public static void allowPermissions(AppCompatActivity loading) {
        DialogFragment ask = (DialogFragment) loading.getSupportFragmentManager().findFragmentByTag("requestPermissions");
        if (ask == null) {
            return;
        }
        ((AlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Types the account and password into the login form and presses 登录; returns the intent of the screen it
     * opens (MainActivity for a good account), or null.
     */
    public static Intent logIn(String phone, String password) throws Exception {
        prepare();
        Application app = RuntimeEnvironment.getApplication();
        AppCompatActivity loading = launch();
        if (loading.getSupportFragmentManager().findFragmentByTag("requestPermissions") != null) {
            allowPermissions(loading);
        }
        // the start checks the version first (a first start once the permissions are given), then a later start logs
        // the stored user in again: let both end before this login makes its own, so that the server's session is
        // this login's
        waitFor(() -> CrashApplication.getTKey().isEmpty() ? null : Boolean.TRUE);
        if (new DatabaseHelper(app).getUserInfo() != null) {
            waitFor(() -> shadowOf(app).getNextStartedActivity());
        }
        ((EditText) loading.findViewById(R.id.phone_edit)).setText(phone);
        ((EditText) loading.findViewById(R.id.pwd_edit)).setText(password);
        loading.findViewById(R.id.login_btn).performClick();
        return waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && next.getComponent() != null ? next : null;
        });
    }

    /** Logs the seeded user 13800000001 in (the ordinary, fully opened account). */
    public static Intent logIn() throws Exception {
        return logIn("13800000001", "123456");
    }

    public interface Probe<T> {
        T get();
    }

    /**
     * Runs the main thread while the app's worker threads talk to the server, until probe answers (60 s at most: on a
     * busy machine a reply can take far longer than the second or so it takes alone).
     */
    public static <T> T waitFor(Probe<T> probe) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T found = probe.get();
            if (found != null) {
                return found;
            }
            Thread.sleep(30);
        }
        return null;
    }

    /** Waits until the view's texts contain the given text; returns whether they did. */
    public static boolean waitForText(View root, String text) throws InterruptedException {
        return waitFor(() -> texts(root).contains(text) ? Boolean.TRUE : null) != null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text shown under v (TextViews and their subclasses), one per line. */
    public static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                b.append(texts(g.getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** What the server stand-in has stored, as JSON (its /stub/records page). */
    public static String records() throws Exception {
        try (InputStream in = new URL("https://server.example/stub/records").openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
