/*
 * Drives the live-monitoring screen opened from the environment menu, the search screen it starts
 * to filter that screen's data, the point-state menu that only some users get, and the emission,
 * offline-point and permit-warning lists opened straight by class. Every test logs in first.
 * live() is the shared entry: it waits until the first kind reports three live rows, so no check
 * reads a half-loaded screen. Filter tests run the search activity by hand and hand its result
 * back with receiveResult, because Robolectric does not deliver activity results between
 * activities on its own. Time-based expectations are computed from the current clock, so they keep
 * holding as days pass.
 */
package com.android.dthb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.android.dtaq.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 在线监测 per point with its filter and a point's state; emission warnings, offline points, licence expiry. */
@RunWith(RobolectricTestRunner.class)
public class MonitoringTest {

    /**
     * Opens 在线监测 through the menu. The instanceof check catches a menu entry that routes
     * elsewhere. Waiting for "实时数据:3条" makes every caller start from the loaded first kind.
     */
    private Activity live() throws Exception {
        Activity a = EnvFlow.fromEnvMenu("在线监测");
        assertTrue(a instanceof LiveMonitorActivity);
        assertTrue(AppDriver.waitForText(a.findViewById(R.id.tv_live), "实时数据:3条"));
        return a;
    }

    /**
     * On the first kind there are three live rows and one abnormal row, and the water dot shows.
     * Tapping 2#废水排口 narrows the live count to that point, so 3 becomes 1. The gas kind then swaps
     * in its own points and shows two rows, one of which holds 135.
     */
    @Test
    public void eachPointShowsItsLiveAndAbnormalData() throws Exception {
        AppDriver.logIn();
        Activity a = live();
        assertEquals("数据:1条", EnvFlow.text(a, R.id.tv_live_error));
        assertEquals(View.VISIBLE, a.findViewById(R.id.water_dot_image).getVisibility());
        EnvFlow.click(EnvFlow.find(a.findViewById(R.id.indicator_2), "2#废水排口"));
        assertTrue(AppDriver.waitForText(a.findViewById(R.id.tv_live), "实时数据:1条"));
        // The indicator is waited on before tv_live. Otherwise the old kind's count could be read
        // before the gas kind's data replace it.
        EnvFlow.click(a, R.id.gas_layout);
        assertTrue(AppDriver.waitForText(a.findViewById(R.id.indicator_2), "1#烟囱"));
        assertTrue(AppDriver.waitForText(a.findViewById(R.id.tv_live), "实时数据:2条"));
        assertTrue(AppDriver.texts(a.findViewById(R.id.recyclerview)).contains("135"));
    }

    @Test
    public void filterKeepsTheAbnormalDataOnly() throws Exception {
        AppDriver.logIn();
        Activity a = live();
        EnvFlow.click(a, R.id.search_btn);
        // QINTYPE tells the search screen which kind it filters. "1" is the kind that live() opens
        // on.
        Intent ask = EnvFlow.started(a);
        assertEquals("1", ask.getStringExtra("QINTYPE"));
        Activity search = EnvFlow.start(ask);
        EnvFlow.click(search, R.id.ck_error);
        // Ticking ck_error reveals the second block of options, rl_second.
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_second).getVisibility());
        EnvFlow.click(search, R.id.search_button);
        // The search screen's result code and intent are delivered to the monitor screen
        // explicitly, as a real return would deliver them.
        shadowOf(a).receiveResult(ask, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // Keeping only abnormal data hides the live count and shows the second list. The check
        // polls until tv_live is GONE, then expects a row holding 62.
        assertTrue(AppDriver.waitFor(() -> a.findViewById(R.id.tv_live).getVisibility() == View.GONE ? true : null));
        assertEquals(View.VISIBLE, a.findViewById(R.id.recyclerview2).getVisibility());
        assertTrue(AppDriver.texts(a.findViewById(R.id.recyclerview2)).contains("62"));
        EnvFlow.click(a, R.id.kz_layout); // the kz kind shows live data after a filter too
        assertTrue(AppDriver.waitForText(a.findViewById(R.id.indicator_2), "COD自动站"));
        assertTrue(AppDriver.waitForText(a.findViewById(R.id.tv_live), "实时数据:1条"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_live).getVisibility());
    }

    /**
     * The element buttons are ticked as error, then COD, then normal, then error again. The result
     * carries element "0" and ck_0 is checked, so going back to error resets the choice to the
     * first element instead of keeping COD.
     */
    @Test
    public void filterSendsTheElementItShows() throws Exception {
        AppDriver.logIn();
        Activity a = live();
        EnvFlow.click(a, R.id.search_btn);
        Activity search = EnvFlow.start(EnvFlow.started(a));
        EnvFlow.click(search, R.id.ck_error);
        EnvFlow.click(search, R.id.ck_3); // COD
        EnvFlow.click(search, R.id.ck_normal);
        EnvFlow.click(search, R.id.ck_error);
        EnvFlow.click(search, R.id.search_button);
        assertEquals("0", shadowOf(search).getResultIntent().getStringExtra("elemt"));
        assertTrue(((RadioButton) search.findViewById(R.id.ck_0)).isChecked());
    }

    /** On the COD (kz) kind the filter's only element, COD, is sent as its own element, not as all. */
    @Test
    public void kzFilterSendsTheCodElement() throws Exception {
        AppDriver.logIn();
        Activity a = live();
        EnvFlow.click(a, R.id.kz_layout);
        assertTrue(AppDriver.waitForText(a.findViewById(R.id.indicator_2), "COD自动站"));
        EnvFlow.click(a, R.id.search_btn);
        Intent ask = EnvFlow.started(a);
        // On the kz kind the search screen is asked with QINTYPE "4", not the "1" of the first
        // kind.
        assertEquals("4", ask.getStringExtra("QINTYPE"));
        Activity search = EnvFlow.start(ask);
        EnvFlow.click(search, R.id.ck_error);
        EnvFlow.click(search, R.id.ck_3); // COD
        EnvFlow.click(search, R.id.search_button);
        // With COD ticked, the kz kind sends element "9", where the first kind sends "0" for all.
        assertEquals("9", shadowOf(search).getResultIntent().getStringExtra("elemt"));
    }

    /**
     * The default user sees the edit marker on the indicator. Tapping 1#废水总排口 opens a popup whose
     * 检修 row sets the point's state. The state then appears in the indicator and is checked
     * against "3" on the stored monitorPoint 890002.
     */
    @Test
    public void sectionChiefSetsAPointsState() throws Exception {
        AppDriver.logIn();
        Activity a = live();
        View indicator = a.findViewById(R.id.indicator_2);
        // The edit marker is polled until it is visible before the point is tapped.
        assertTrue(AppDriver.waitFor(() -> indicator.findViewById(R.id.edit_image).getVisibility() == View.VISIBLE ? true : null));
        EnvFlow.click(EnvFlow.find(indicator, "1#废水总排口"));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        EnvFlow.tapRow(menu.getContentView(), "检修");
        assertTrue(AppDriver.waitForText(indicator, "检修"));
        EnvFlow.recordIn("monitorPoint", "ID", "890002", "3");
    }

    @Test
    public void othersCannotChangeAPointsState() throws Exception {
        // A second seeded user taps the same point and gets neither the edit marker nor a menu.
        AppDriver.logIn("13800000002", "123456");
        Activity a = live();
        View indicator = a.findViewById(R.id.indicator_2);
        EnvFlow.click(EnvFlow.find(indicator, "1#废水总排口"));
        assertEquals(View.GONE, indicator.findViewById(R.id.edit_image).getVisibility());
        // A null latest popup shows that the tap opened no popup at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    /**
     * Starts a screen by class with no extras, skipping the menus that normally lead to it.
     */
    private Activity open(Class<? extends Activity> screen) throws Exception {
        return EnvFlow.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /**
     * Each emission list shows only its own kind of point. The warning list's 1#废水总排口 row carries
     * a count of 2 beside 预警数量, and its arrow expands to a row showing 96%. The exceed and range
     * lists each show a different point.
     */
    @Test
    public void emissionListsShowTheirOwnKind() throws Exception {
        AppDriver.logIn();
        Activity warn = open(EmissWarnListActivity.class);
        View rows = warn.findViewById(R.id.exceed_list);
        View row = EnvFlow.tapRow(rows, "1#废水总排口");
        assertTrue(AppDriver.texts(row).contains("2") && AppDriver.texts(row).contains("预警数量"));
        // The expanded part is waited for, not read at once, since it fills in after the tap.
        EnvFlow.click(row.findViewById(R.id.arrow));
        assertTrue(AppDriver.waitForText(rows, "96%"));
        assertTrue(AppDriver.waitForText(open(EmissExceedListActivity.class).findViewById(R.id.exceed_list), "1#烟囱"));
        assertTrue(AppDriver.waitForText(open(EmissRangListActivity.class).findViewById(R.id.exceed_list), "2#废水排口"));
    }

    @Test
    public void offlinePointsAreListed() throws Exception {
        AppDriver.logIn();
        View rows = open(PointOfflineLIstActivity.class).findViewById(R.id.exceed_list);
        assertTrue(AppDriver.waitForText(rows, "3#雨水排口"));
        // toHours truncates partial hours, so an outage of 5 h 59 min expects "5小时". The expected
        // hours are counted from the current time, so the check holds on any day.
        long hours = java.time.Duration.between(java.time.LocalDateTime.parse("2026-03-01T22:40:00"), java.time.LocalDateTime.now()).toHours();
        assertTrue(AppDriver.texts(rows).contains(hours + "小时")); // 2#烟囱 offline since then
    }

    @Test
    public void permitsNearTheirEndAreListedByKind() throws Exception {
        AppDriver.logIn();
        Activity a = open(LicenseWarningAcitvity.class);
        View rows = a.findViewById(R.id.listview);
        assertTrue(AppDriver.waitForText(rows, "张三"));
        // days is whole calendar days from today to the permit's end. It becomes negative once
        // that end has passed.
        long days = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(), java.time.LocalDate.parse("2026-04-01")); // 张三's end
        // A passed end expects 已过期. Otherwise the row shows the count, for example 30 days ahead
        // gives "30天".
        assertTrue(AppDriver.texts(rows).contains(days < 0 ? "已过期" : days + "天"));
        // rb_right switches to the other kind of permit, whose list holds a different holder.
        EnvFlow.click(a, R.id.rb_right);
        assertTrue(AppDriver.waitForText(rows, "李四"));
    }
}
