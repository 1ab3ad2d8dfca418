package com.android.dthb.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.android.dthb.ui.AppDriver;
import com.android.dthb.ui.MainDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The log-in starts MessageService; it asks the server for the open work count and puts it on the launcher badge. */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {

    private static ResolveInfo resolve(String pkg, String cls) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = cls;
        return ri;
    }

    @Test
    public void serviceStartedByLoginSetsTheBadgeToTheWorkCount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainDriver.logInToMain("13800000004");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MessageService.class.getName(), started.getComponent().getClassName());
        // a launcher that takes badge broadcasts, as ShortcutBadger looks for one
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), resolve("com.example.launcher", "com.example.launcher.Home"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("android.intent.action.BADGE_COUNT_UPDATE"), resolve("com.example.launcher", "com.example.launcher.Badge"));
        Robolectric.buildService(MessageService.class, started).create();
        assertEquals("1", app.getSharedPreferences("messageoption", 0).getString("isService", ""));
        for (Thread t : Thread.getAllStackTraces().keySet()) { // the service waits one cycle (30 s) before asking
            for (StackTraceElement e : t.getStackTrace()) {
                if (t != Thread.currentThread() && e.getClassName().startsWith(MessageService.class.getName() + "$")) {
                    t.interrupt();
                }
            }
        }
        Intent badge = AppDriver.waitFor(() -> {
            for (Intent i : shadowOf(app).getBroadcastIntents()) {
                if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) {
                    return i;
                }
            }
            return null;
        });
        assertNotNull("no badge broadcast", badge);
        assertEquals(2, badge.getIntExtra("badge_count", 0)); // 赵六's to-dos of the seed: not his supervision work, nor his reports that wait for assignment by 张三
    }

    /** A success asks again next cycle, so the badge follows the count after the first answer too. */
    @Test
    public void theCountIsAskedForAgainEachCycle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainDriver.logInToMain("13800000004");
        Intent started = shadowOf(app).getNextStartedService();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), resolve("com.example.launcher", "com.example.launcher.Home"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("android.intent.action.BADGE_COUNT_UPDATE"), resolve("com.example.launcher", "com.example.launcher.Badge"));
        Robolectric.buildService(MessageService.class, started).create();
        assertEquals(1, nextCycle(app));
        assertEquals("no second query after a success", 2, nextCycle(app));
    }

    /** Cuts the service's wait short; returns the number of badge broadcasts once its query answered (0: none came). */
    private static int nextCycle(Application app) throws Exception {
        int before = badges(app);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement e : t.getStackTrace()) {
                if (t != Thread.currentThread() && e.getClassName().startsWith(MessageService.class.getName() + "$")) {
                    t.interrupt();
                }
            }
        }
        Integer after = AppDriver.waitFor(() -> badges(app) > before ? badges(app) : null);
        return after == null ? 0 : after;
    }

    private static int badges(Application app) {
        int n = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction()) && i.getIntExtra("badge_count", 0) == 2) {
                n++;
            }
        }
        return n;
    }
}
