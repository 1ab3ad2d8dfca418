/*
 * Robolectric tests for the settings screen reached from a main screen's gear, covering version
 * check, password change, feedback, about, log-out and update install. Each test logs in through
 * MainDriver or AppDriver, taps a settings item, takes the activity that tap started, then checks
 * toasts, dialogs, stored records or which screens finish. The tests share the toast record, which
 * they reset between checks, and the password tests depend on the server's answers. acceptUpdate
 * is public and static and takes the screen and its version item as arguments, so screens other
 * than this one can be passed in.
 */
package com.android.dthb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dtaq.ui.common.activity.HomeMenuListActivity;
import com.android.dthb.service.MessageService;
import com.lorroza.cus.client.pub.util.DatabaseHelper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** 系统设置 from MainActivity's gear: version check, password change and its rules, feedback, about, log-out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Logs in with phone, taps the gear and returns the settings activity that tap started.
     */
    private Activity settings(String phone) throws Exception {
        MainActivity main = MainDriver.logInToMain(phone);
        main.findViewById(R.id.setting_image).performClick();
        return MainDriver.openNext();
    }

    /**
     * item is a view id on the settings screen; returns the screen its click started.
     */
    private Activity open(Activity settings, int item) throws Exception {
        settings.findViewById(item).performClick();
        return MainDriver.openNext();
    }

    private static void submitPassword(Activity edit, String old, String pwd, String again) throws Exception {
        ((EditText) edit.findViewById(R.id.oldPassword)).setText(old);
        ((EditText) edit.findViewById(R.id.newPassword)).setText(pwd);
        ((EditText) edit.findViewById(R.id.newPassword_again)).setText(again);
        // The lookup is scoped to the header, so a btn_next elsewhere in the layout is not the one
        // clicked.
        edit.findViewById(R.id.headview).findViewById(R.id.btn_next).performClick();
        // Lets the click's work run before the caller looks for a dialog or a toast.
        AppDriver.idle();
    }

    @Test
    public void versionCheckFindsTheAppCurrent() throws Exception {
        settings("13800000001").findViewById(R.id.version_update_layout).performClick();
        assertTrue(MainDriver.waitForToast("您已经是最新版本！"));
    }

    @Test
    public void passwordChangeIsStoredAndTheNewPasswordLogsIn() throws Exception {
        Activity edit = open(settings("13800000011"), R.id.password_update_layout);
        // The terminal code field shows the phone number the test logged in with.
        assertEquals("13800000011", ((TextView) edit.findViewById(R.id.terminalCode)).getText().toString());
        // A separate account is used here, so the changed password does not reach 13800000001,
        // which other tests log into with 123456.
        submitPassword(edit, "123456", "abc12345#", "abc12345#");
        // A confirm dialog comes between submitting and the change being sent.
        MainDriver.pressDialog(R.id.dialog_button_ok);
        assertTrue(MainDriver.waitForToast("修改成功,您的新密码为abc12345#"));
        new DatabaseHelper(edit).delUser(); // as a log-out does: Loading then asks for the password
        // logIn answers null when the password is refused, so the old password must now fail.
        assertNull(AppDriver.logIn("13800000011", "123456"));
        assertNotNull(AppDriver.logIn("13800000011", "abc12345#"));
    }

    @Test
    public void passwordRulesAndRemainingAttempts() throws Exception {
        Activity edit = open(settings("13800000001"), R.id.password_update_layout);
        // The second entry differs by one character; this mismatch is refused at once, with no
        // confirm dialog first.
        submitPassword(edit, "123456", "abc12345#", "abc12345");
        assertTrue(MainDriver.waitForToast("新密码二次输入不正确！"));
        submitPassword(edit, "123456", "abcdefgh", "abcdefgh"); // no digit, no symbol
        // Unlike the mismatch, the composition rule is checked only after the confirm dialog.
        MainDriver.pressDialog(R.id.dialog_button_ok);
        assertTrue(MainDriver.waitForToast("密码必须由8-20位英文字母、数字及特殊符号组成!"));
        for (int i = 1; i <= 3; i++) { // a wrong old password: the server answers Qcode 0
            submitPassword(edit, "999999", "abc12345#", "abc12345#");
            MainDriver.pressDialog(R.id.dialog_button_ok);
            // Rounds 1 and 2 expect the plain retry message; only round 3 shows the count of
            // remaining attempts.
            assertTrue(MainDriver.waitForToast(i < 3 ? "原密码错误,请重新输入！" : "原密码错误,您还有2次机会"));
            // Clears the recorded toasts so the next round's check sees only its own toast.
            org.robolectric.shadows.ShadowToast.reset();
        }
    }

    @Test
    public void feedbackIsStoredAndAnEmptyOneRefused() throws Exception {
        Activity feedback = open(settings("13800000001"), R.id.feedback_layout);
        // Submitting with the field still empty must be refused with a toast.
        feedback.findViewById(R.id.title_view).findViewById(R.id.btn_next).performClick();
        assertTrue(MainDriver.waitForToast("请填写需要反馈的内容！"));
        ((EditText) feedback.findViewById(R.id.edit)).setText("希望增加夜间模式 " + System.nanoTime());
        // The nanoTime suffix added above makes the text unique, so a record left by an earlier
        // run cannot satisfy the wait.
        String text = ((EditText) feedback.findViewById(R.id.edit)).getText().toString();
        feedback.findViewById(R.id.title_view).findViewById(R.id.btn_next).performClick();
        // The check answers null until records() contains the text, so waitFor keeps polling; a
        // failing read also counts as not yet.
        assertTrue(AppDriver.waitFor(() -> {
            try {
                return AppDriver.records().contains(text) ? true : null;
            } catch (Exception e) {
                return null;
            }
        }));
    }

    @Test
    public void aboutShowsTheAppVersion() throws Exception {
        Activity help = open(settings("13800000001"), R.id.about_layout);
        // The about screen's version text must contain 1.1.1.
        assertTrue(((TextView) help.findViewById(R.id.version_text)).getText().toString().contains("1.1.1"));
    }

    @Test
    public void logoutClosesMainAndStopsTheMessageService() throws Exception {
        MainActivity main = MainDriver.logInToMain();
        main.findViewById(R.id.setting_image).performClick();
        // The gear starts settings for a result; the request intent is kept so the result can be
        // handed back below.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity settings = MainDriver.open(asked);
        settings.findViewById(R.id.exit_layout).performClick();
        MainDriver.pressDialog(R.id.dialog_button_ok);
        assertTrue(settings.isFinishing());
        // The log-out must stop MessageService, checked through the next stopped service the
        // application recorded.
        assertEquals(MessageService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // Settings' result code is handed back to main by hand; main must finish on it.
        shadowOf(main).receiveResult(asked, shadowOf(settings).getResultCode(), null);
        assertTrue(main.isFinishing());
    }

    /** 退出登录 from 环保工作台 (main screen → 全部功能 → 环保工作台 → its gear): the screens under it close too. */
    @Test
    public void logoutFromTheWorkbenchClosesTheScreensUnderIt() throws Exception {
        // Builds main, menu and workbench directly, one above the other, as the path 全部功能 → 环保工作台
        // would leave them.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, AppDriver.logIn("13800000001", "123456")).setup();
        ActivityController<HomeMenuListActivity> menu = Robolectric.buildActivity(HomeMenuListActivity.class).setup();
        MainSubActivity workbench = Robolectric.buildActivity(MainSubActivity.class).setup().get();
        workbench.findViewById(R.id.setting_image).performClick();
        Intent asked = shadowOf(workbench).getNextStartedActivityForResult().intent;
        Activity settings = MainDriver.open(asked);
        settings.findViewById(R.id.exit_layout).performClick();
        MainDriver.pressDialog(R.id.dialog_button_ok);
        shadowOf(workbench).receiveResult(asked, shadowOf(settings).getResultCode(), null);
        assertTrue(workbench.isFinishing());
        // The screens under the workbench are checked only after being brought back through stop
        // and restart.
        assertTrue(menu.pause().stop().restart().resume().get().isFinishing());
        assertTrue(main.pause().stop().restart().get().isFinishing());
    }

    /** 系统设置's 检测新版本 on an app one version older: the package goes to the installer only when signed like the app. */
    @Test
    public void updateIsInstalledOnlyWhenSignedLikeTheApp() throws Exception {
        Activity settings = settings("13800000001");
        // With the app's own signer, acceptUpdate must return the installer's intent.
        assertNotNull("系统设置: a package by the app's signer was not installed", acceptUpdate(settings, R.id.version_update_layout, UPDATE_SIGNER));
        assertNull("系统设置: a package by another signer was installed", acceptUpdate(settings, R.id.version_update_layout, new Signature("30820104a003020102")));
        // The refused package leaves the verification-failed toast as the latest one.
        assertEquals("更新文件校验失败，请重新下载！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The signature given both to the installed app and to an update that is meant to be accepted.
     */
    public static final Signature UPDATE_SIGNER = new Signature("3082010aa003020102020101");

    /**
     * The app (signed by UPDATE_SIGNER) is one version older than the server's; the fetched package reads as signed
     * by signer. Taps the screen's version item (系统设置's, 我的设置's) and 确定更新; returns the installer's intent, or
     * null if none came.
     */
    public static Intent acceptUpdate(Activity screen, int versionItem, Signature signer) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // Changes the shadow package manager's live record for the app, so the app's own package
        // lookups see this version code and signer.
        pm.getInternalMutablePackageInfo(app.getPackageName()).versionCode = 69;
        pm.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {UPDATE_SIGNER};
        PackageInfo update = new PackageInfo();
        update.packageName = app.getPackageName();
        update.signatures = new Signature[] {signer};
        // Reading the package archive at files/dtaq.apk now answers with update and its signer.
        pm.setPackageArchiveInfo(new File(app.getFilesDir(), "dtaq.apk").getPath(), update);
        // Drains activities started earlier, so the first ACTION_VIEW intent found below comes
        // from this tap.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens started before: not the installer
        }
        // Resets the toasts so that only a toast from this attempt can end the wait.
        ShadowToast.reset();
        screen.findViewById(versionItem).performClick();
        MainDriver.pressDialog(R.id.dialog_button_ok); // 确定更新
        Intent[] install = {null};
        AppDriver.waitFor(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            // Only an ACTION_VIEW start counts as the installer's; other starts are passed over.
            if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) {
                install[0] = i;
            }
            // Ends the wait once the installer intent or any toast has appeared, for example the
            // verification-failed one.
            return install[0] != null || ShadowToast.getTextOfLatestToast() != null ? Boolean.TRUE : null;
        });
        // null when the wait ended on a toast or ran out without an installer intent.
        return install[0];
    }
}
