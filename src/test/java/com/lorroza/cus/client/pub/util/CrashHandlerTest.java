/*
 * Logs in to the main screen, throws an uncaught exception with a unique message on a new thread,
 * then waits until the stored records contain that message, so the test passes only once the crash
 * report has been saved.
 */
package com.lorroza.cus.client.pub.util;

import static org.junit.Assert.assertTrue;

import com.android.dthb.ui.AppDriver;
import com.android.dthb.ui.MainDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An uncaught exception is reported to the server (sys_save_exception_info_sql) by CrashHandler through ExceptionUtil. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtExceptionIsReported() throws Exception {
        MainDriver.logInToMain();
        String cause = "测试崩溃 " + System.nanoTime();
        Thread t = new Thread(() -> {
            throw new IllegalStateException(cause);
        });
        t.start();
        t.join();
        // Exceptions while reading the records count as "not yet", so the wait retries rather than
        // failing.
        assertTrue(AppDriver.waitFor(() -> {
            try {
                return AppDriver.records().contains(cause) ? true : null;
            } catch (Exception e) {
                return null;
            }
        }));
    }
}
