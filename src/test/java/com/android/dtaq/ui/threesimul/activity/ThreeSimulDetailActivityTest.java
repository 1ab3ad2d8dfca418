/*
 * Robolectric tests that reach a 三同时 project's detail screen by two routes: SafetyDriver's menu
 * and row clicks, and the all-functions menu, where the project list is a ListView scanned row by
 * row. Each test checks which activity class opened, then waits for texts the server's reply fills
 * in, since that data arrives from worker threads. The private next() turns the latest started
 * intent into a built activity, so the list screen and then the detail screen are created from the
 * intents the app itself starts.
 */
package com.android.dtaq.ui.threesimul.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.android.dthb.ui.AppDriver;
import com.android.dthb.ui.yh.ThreeSimuDetailActivity_YH;
import com.android.dtaq.SafetyDriver;
import com.android.dtaq.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A 三同时 project: its stages and the files of each stage. */
@RunWith(RobolectricTestRunner.class)
public class ThreeSimulDetailActivityTest {

    @Test
    public void projectShowsEachStageWithItsFiles() throws Exception {
        AppCompatActivity list = SafetyDriver.menu("三同时");
        // A click on the project row starts the detail screen, and openNext builds it.
        SafetyDriver.click(list, "尾矿库加高扩容工程");
        AppCompatActivity project = SafetyDriver.openNext();
        assertEquals(ThreeSimulDetailActivity.class, project.getClass());
        assertTrue(SafetyDriver.shows(project, "设计已通过审查"));
        // Each stage's file list fills in after the reply, so waitForText polls that list's own
        // view; a file shown under the wrong stage fails here.
        assertTrue(AppDriver.waitForText(project.findViewById(R.id.rcv_func_three_simu_plugin_list2), "安全设施设计.pdf"));
        assertTrue(AppDriver.waitForText(project.findViewById(R.id.rcv_func_three_simu_plugin_list3), "竣工验收报告.pdf"));
        assertTrue(SafetyDriver.shows(project, "某建设工程公司"));
    }

    /** 三同时项目 (the hidden-danger menu's list): the project opens on its base info, and its 加载中... goes away. */
    @Test
    public void hazardMenuProjectShowsItsBaseInfoWithoutTheLoadingDialog() throws Exception {
        AppCompatActivity menus = SafetyDriver.allFunctions();
        SafetyDriver.click(menus, "三同时项目");
        Activity projects = next();
        ListView rows = projects.findViewById(R.id.sharelists);
        // Builds the view of every row the adapter has and reads its texts; returns the first
        // index that holds the project name, or null so that waitFor keeps polling while the
        // adapter is unset or still empty.
        Integer at = AppDriver.waitFor(() -> {
            for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
                if (AppDriver.texts(rows.getAdapter().getView(i, null, rows)).contains("尾矿库扩建工程")) {
                    return i;
                }
            }
            return null;
        });
        assertNotNull(at);
        // The row's view and its index, passed as both position and id, reach the list's item
        // listener as a tap would.
        rows.performItemClick(rows.getAdapter().getView(at, null, rows), at, at);
        Activity detail = next();
        assertEquals(ThreeSimuDetailActivity_YH.class, detail.getClass());
        assertTrue(AppDriver.waitForText(detail.getWindow().getDecorView(), "环保设施与主体工程同时设计"));
        // The latest dialog is the one the detail screen showed while loading, and it must be
        // closed once the base info is in.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static Activity next() throws Exception {
        // getNextStartedActivity consumes the intent it returns, so each call moves on to the
        // following screen.
        android.content.Intent i = AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNotNull("no screen was started", i);
        // Builds the class named in the intent and hands it that intent, so the screen gets the
        // caller's extras; idle then runs what create, start and resume posted.
        Activity a = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
        AppDriver.idle();
        return a;
    }
}
