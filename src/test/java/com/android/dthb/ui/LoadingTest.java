package com.android.dthb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.android.dtaq.ui.R;
import com.android.dtaq.ui.stub.StubServer;
import com.android.dxtk.view.MyDialog;
import com.lorroza.cus.client.pub.util.CrashApplication;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
        AppDriver.prepare();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void launcherShowsLoginFormAfterPermissionRequest() throws Exception {
        assertTrue(app instanceof CrashApplication);
        AppCompatActivity loading = AppDriver.launch();
        assertEquals(Loading.class, loading.getClass());
        AppDriver.allowPermissions(loading);
        assertEquals(View.VISIBLE, loading.findViewById(R.id.phone_edit).getVisibility());
        assertEquals(View.VISIBLE, loading.findViewById(R.id.pwd_edit).getVisibility());
        assertEquals(View.VISIBLE, loading.findViewById(R.id.login_btn).getVisibility());
    }

    @Test
    public void emptyAccountIsRefused() throws Exception {
        AppCompatActivity loading = AppDriver.launch();
        AppDriver.allowPermissions(loading);
        loading.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入登录账号！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void seededUserLogsInAndMainActivityOpens() throws Exception {
        Intent main = AppDriver.logIn("13800000001", "123456");
        assertNotNull("MainActivity did not open", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void loginReplyIsReadAfterAnotherRequestRenewedTheKey() throws Exception {
        AppCompatActivity loading = AppDriver.launch();
        AppDriver.allowPermissions(loading);
        AppDriver.waitFor(() -> CrashApplication.getTKey().isEmpty() ? null : Boolean.TRUE);
        ((EditText) loading.findViewById(R.id.phone_edit)).setText("13800000001");
        ((EditText) loading.findViewById(R.id.pwd_edit)).setText("123456");
        ProcessHandle server = ProcessHandle.current().children()
                .filter(p -> p.info().commandLine().orElse("").contains("-Dstub.ip=")).findFirst().get(); // the stand-in server
        new ProcessBuilder("kill", "-STOP", String.valueOf(server.pid())).start().waitFor(); // the server answers once resumed
        try {
            loading.findViewById(R.id.login_btn).performClick();
            AppDriver.waitFor(() -> Thread.getAllStackTraces().values().stream().anyMatch(st -> java.util.Arrays.stream(st)
                    .map(StackTraceElement::getMethodName).collect(Collectors.toList()).containsAll(Arrays.asList("login", "doPost")))
                    ? Boolean.TRUE : null); // the login is sent
            CrashApplication.setTKey("0123456789abcdef"); // meanwhile another request's handshake renewed the transport key
        } finally {
            new ProcessBuilder("kill", "-CONT", String.valueOf(server.pid())).start().waitFor();
        }
        Intent main = AppDriver.waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertNotNull("the login's reply was lost", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        assertNull(AppDriver.logIn("13800000001", "654321"));
        assertEquals("用户名错误或密码错误！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void olderAppGetsTheUpdatePrompt() throws Exception {
        Intent install = acceptUpdateSignedBy(SIGNER); // a package by the app's own signer
        assertNotNull("the package was not handed to the installer", install);
        byte[] saved = java.nio.file.Files.readAllBytes(new java.io.File(app.getFilesDir(), "dtaq.apk").toPath());
        assertTrue("saved: " + new String(saved, java.nio.charset.StandardCharsets.UTF_8), saved.length > 2 && saved[0] == 'P' && saved[1] == 'K'); // a package (zip), not an error page
    }

    @Test
    public void updateByAnotherSignerIsNotInstalled() throws Exception {
        assertNull("a package by another signer went to the installer", acceptUpdateSignedBy(new Signature("30820104a003020102")));
        assertEquals("更新文件校验失败，请重新下载！", ShadowToast.getTextOfLatestToast());
    }

    private static final Signature SIGNER = new Signature("3082010aa003020102020101");

    /**
     * An app one version older than the server's is offered the update and the user takes it (确定更新); the fetched
     * package reads as signed by signer, the app as signed by SIGNER. Returns the installer's intent, or null if the
     * package was not handed to it.
     */
    private Intent acceptUpdateSignedBy(Signature signer) throws Exception {
        AppDriver.allowPermissions(AppDriver.launch());
        // this copy of the app is one version older than the one the server offers
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 69;
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {SIGNER};
        PackageInfo update = new PackageInfo();
        update.packageName = app.getPackageName();
        update.signatures = new Signature[] {signer};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(new java.io.File(app.getFilesDir(), "dtaq.apk").getPath(), update);
        AppCompatActivity started = AppDriver.launch();
        // this start's prompt: an earlier start (this test's first, or one of an earlier test) whose check is answered
        // late may prompt too
        Dialog prompt = AppDriver.waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MyDialog
                && d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == started).findFirst().orElse(null));
        assertNotNull("no update prompt", prompt);
        assertTrue(AppDriver.texts(prompt.getWindow().getDecorView()).contains("您需要更新新版本吗？"));

        ShadowToast.reset();
        prompt.findViewById(R.id.dialog_button_ok).performClick(); // 确定更新: the package is fetched and handed to the installer
        Intent[] install = {null};
        AppDriver.waitFor(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) {
                install[0] = i;
            }
            return install[0] != null || ShadowToast.getTextOfLatestToast() != null ? Boolean.TRUE : null;
        });
        return install[0];
    }
}
