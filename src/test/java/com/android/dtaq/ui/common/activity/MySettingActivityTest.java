/*
 * Drives the settings screen of a logged-in user through the app's own UI. Each test calls
 * openMySettings, which logs in, opens the contact tab, then 全部功能, then 设置, taking the activity
 * each click starts. The tests then check three things: the version check toast, that logging out
 * restarts Loading as a fresh task and stops MessageService, and that an update reaches the
 * installer only when its signature matches. Each test does its own login, so the tests share no
 * state.
 */
package com.android.dtaq.ui.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.view.View;

import com.android.dtaq.ui.R;
import com.android.dthb.service.MessageService;
import com.android.dthb.ui.AppDriver;
import com.android.dthb.ui.Loading;
import com.android.dthb.ui.MainDriver;
import com.android.dthb.ui.SettingsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 我的设置, reached from 全部功能's fourth entry: version check and log-out. */
@RunWith(RobolectricTestRunner.class)
public class MySettingActivityTest {

    /**
     * The clicks must come in this order, because each one is made on the screen that the step
     * before it opened.
     */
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
        // The user's name on the page shows that these are the logged-in user's settings before
        // any button is pressed.
        assertTrue(AppDriver.texts(MainDriver.content(settings)).contains("张三"));
        settings.findViewById(R.id.cl_btn_my_setting_version).performClick();
        assertTrue(MainDriver.waitForToast("您已经是最新版本！"));
    }

    @Test
    public void logoutGoesBackToLoadingAndStopsTheMessageService() throws Exception {
        Activity settings = openMySettings();
        settings.findViewById(R.id.btn_m_setting_sign_out).performClick();
        MainDriver.pressDialog(R.id.dialog_button_ok);
        // next yields the Intent of the started activity rather than an Activity, so its target
        // and flags can be checked.
        Intent login = MainDriver.next();
        assertEquals(Loading.class.getName(), login.getComponent().getClassName());
        // the login screen starts with nothing under it: back there leaves the app, not the logged-out screens
        int task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags and comparing to both requires each one to be set: with only
        // NEW_TASK the masked value is 0x10000000 and the check fails.
        assertEquals(task, login.getFlags() & task);
        // Robolectric records stopService calls on the application, and the first one recorded
        // must be for MessageService.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(MessageService.class.getName(), stopped.getComponent().getClassName());
        // The settings activity finishes itself once logout is confirmed.
        assertTrue(settings.isFinishing());
    }

    /** 检测新版本 on an app one version older: the package goes to the installer only when signed like the app. */
    @Test
    public void updateIsInstalledOnlyWhenSignedLikeTheApp() throws Exception {
        Activity settings = openMySettings();
        // Going by the two messages, acceptUpdate returns non-null when the package was handed to
        // the installer and null when it was not.
        assertNotNull("a package by the app's signer was not installed", SettingsTest.acceptUpdate(settings, R.id.cl_btn_my_setting_version, SettingsTest.UPDATE_SIGNER));
        assertNull("a package by another signer was installed", SettingsTest.acceptUpdate(settings, R.id.cl_btn_my_setting_version, new Signature("30820104a003020102")));
        assertEquals("更新文件校验失败，请重新下载！", ShadowToast.getTextOfLatestToast());
    }
}
