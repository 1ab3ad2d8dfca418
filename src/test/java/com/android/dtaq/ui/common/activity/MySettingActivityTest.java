package com.android.dtaq.ui.common.activity;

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
import android.view.View;

import com.android.dtaq.ui.R;
import com.android.dthb.service.MessageService;
import com.android.dthb.ui.AppDriver;
import com.android.dthb.ui.Loading;
import com.android.dthb.ui.MainDriver;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** 我的设置, reached from 全部功能's fourth entry: version check and log-out. */
@RunWith(RobolectricTestRunner.class)
public class MySettingActivityTest {

    private Activity openMySettings() throws Exception {
        View mine = MainDriver.tab(MainDriver.logInToMain(), R.id.contact_layout);
        MainDriver.clickText(mine, "全部功能");
        View menu = MainDriver.content(MainDriver.openNext());
        MainDriver.clickText(menu, "设置");
        return MainDriver.openNext();
    }

    @Test
    public void versionCheckFindsTheAppCurrent() throws Exception {
        Activity settings = openMySettings();
        assertTrue(AppDriver.texts(MainDriver.content(settings)).contains("张三"));
        settings.findViewById(R.id.cl_btn_my_setting_version).performClick();
        assertTrue(MainDriver.waitForToast("您已经是最新版本！"));
    }

    @Test
    public void logoutGoesBackToLoadingAndStopsTheMessageService() throws Exception {
        Activity settings = openMySettings();
        settings.findViewById(R.id.btn_m_setting_sign_out).performClick();
        MainDriver.pressDialog(R.id.dialog_button_ok);
        Intent login = MainDriver.next();
        assertEquals(Loading.class.getName(), login.getComponent().getClassName());
        // the login screen starts with nothing under it: back there leaves the app, not the logged-out screens
        int task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(task, login.getFlags() & task);
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(MessageService.class.getName(), stopped.getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    /** 检测新版本 on an app one version older: the package goes to the installer only when signed like the app. */
    @Test
    public void updateIsInstalledOnlyWhenSignedLikeTheApp() throws Exception {
        Activity settings = openMySettings();
        assertNotNull("a package by the app's signer was not installed", acceptUpdate(settings, UPDATE_SIGNER));
        assertNull("a package by another signer was installed", acceptUpdate(settings, new Signature("30820104a003020102")));
        assertEquals("更新文件校验失败，请重新下载！", ShadowToast.getTextOfLatestToast());
    }

    private static final Signature UPDATE_SIGNER = new Signature("3082010aa003020102020101");

    /**
     * The app (signed by UPDATE_SIGNER) is one version older than the server's; the fetched package reads as signed
     * by signer. Taps 检测新版本 and 确定更新; returns the installer's intent, or null if none came.
     */
    private static Intent acceptUpdate(Activity settings, Signature signer) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.getInternalMutablePackageInfo(app.getPackageName()).versionCode = 69;
        pm.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {UPDATE_SIGNER};
        PackageInfo update = new PackageInfo();
        update.packageName = app.getPackageName();
        update.signatures = new Signature[] {signer};
        pm.setPackageArchiveInfo(new File(app.getFilesDir(), "dtaq.apk").getPath(), update);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens started before: not the installer
        }
        ShadowToast.reset();
        settings.findViewById(R.id.cl_btn_my_setting_version).performClick();
        MainDriver.pressDialog(R.id.dialog_button_ok); // 确定更新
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
