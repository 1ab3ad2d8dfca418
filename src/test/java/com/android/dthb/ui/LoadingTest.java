package com.android.dthb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dtaq.ui.stub.StubServer;
import com.lorroza.cus.client.pub.util.CrashApplication;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start: the launcher from the manifest, its permission request, the login form and the log-in itself. */
@RunWith(RobolectricTestRunner.class)
public class LoadingTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    @Test
    public void launcherShowsLoginFormAfterPermissionRequest() throws Exception {
        assertTrue(app instanceof CrashApplication);
        AppCompatActivity loading = launch();
        assertEquals(Loading.class, loading.getClass());
        allowPermissions(loading);
        assertEquals(View.VISIBLE, loading.findViewById(R.id.phone_edit).getVisibility());
        assertEquals(View.VISIBLE, loading.findViewById(R.id.pwd_edit).getVisibility());
        assertEquals(View.VISIBLE, loading.findViewById(R.id.login_btn).getVisibility());
    }

    @Test
    public void emptyAccountIsRefused() throws Exception {
        AppCompatActivity loading = launch();
        allowPermissions(loading);
        loading.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入登录账号！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void seededUserLogsInAndMainActivityOpens() throws Exception {
        Intent main = logIn("13800000001", "123456");
        assertNotNull("MainActivity did not open", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        assertNull(logIn("13800000001", "654321"));
        assertEquals("用户名错误或密码错误！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void olderAppGetsTheUpdatePrompt() throws Exception {
        allowPermissions(launch());
        // this copy of the app is one version older than the one the server offers
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 69;
        launch();
        Dialog prompt = waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && !(d instanceof AlertDialog) ? d : null;
        });
        assertNotNull("no update prompt", prompt);
        assertTrue(texts(prompt.getWindow().getDecorView()).contains("您需要更新新版本吗？"));
    }

    /** Types the account and password into the login form and presses 登录; returns the screen it opens. */
    static Intent logIn(String phone, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppCompatActivity loading = launch();
        allowPermissions(loading);
        ((EditText) loading.findViewById(R.id.phone_edit)).setText(phone);
        ((EditText) loading.findViewById(R.id.pwd_edit)).setText(password);
        loading.findViewById(R.id.login_btn).performClick();
        return waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && next.getComponent() != null ? next : null;
        });
    }

    /** Starts the manifest's MAIN/LAUNCHER activity as the launcher would. */
    static AppCompatActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, found.size());
        intent.setClassName(app, found.get(0).activityInfo.name);
        Class<? extends Activity> cls = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Presses 去授权 on the first start's permission dialog. */
    static void allowPermissions(AppCompatActivity loading) {
        DialogFragment ask = (DialogFragment) loading.getSupportFragmentManager().findFragmentByTag("requestPermissions");
        if (ask == null) {
            return;
        }
        ((AlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    interface Probe<T> {
        T get();
    }

    /** Runs the main thread while the app's worker threads talk to the server, until probe answers (20 s at most). */
    static <T> T waitFor(Probe<T> probe) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T found = probe.get();
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        return null;
    }

    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                b.append(texts(g.getChildAt(i)));
            }
        }
        return b.toString();
    }
}
