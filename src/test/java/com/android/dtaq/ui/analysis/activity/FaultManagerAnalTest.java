/*
 * Logs in to the main screen and sends an overdue hazard through the same procedure the report
 * screen uses. It then opens hazard analysis from the statistics tab and compares each tab's
 * numbers with what the server returns for the period and department the fragment holds. It
 * follows the found-hazard count down through department and month to the record list, checking
 * the sent hazard and its date. The helpers build procedure calls from key/value pairs and read
 * views by id.
 */
package com.android.dtaq.ui.analysis.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.ui.AppDriver;
import com.android.dthb.ui.MainDriver;
import com.android.dthb.ui.yh.Fragment_Statistics_First;
import com.android.dthb.ui.yh.Fragment_Statistics_Second;
import com.android.dthb.ui.yh.Fragment_Statistics_YH;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 隐患治理分析: reached from the main screen's 统计 tab (安全管理 page) by its router path; its tabs show the stand-in's figures. */
@RunWith(RobolectricTestRunner.class)
public class FaultManagerAnalTest {

    @Test
    public void statisticsMenuOpensTheTabsWithTheServersFigures() throws Exception {
        Activity main = MainDriver.logInToMain();
        // an overdue hazard reported earlier (what the hazard report screen sends)
        Object id = send("ANDROID_CLIENT_NEW_PKS.DANGER_ASSIGN_UPLOAD_NEW", "QCONTENT", "分析：皮带机护罩缺失", "QPERSON_ID", "1002",
                "QCLOSE_TIME", "2020-01-02 08:00", "QTASK_DESC", "请整改", "QDANGER_TYPE_ID", "21", "QDANGER_LEVEL_ID", "31", "QPATROL_TYPE", "41").get("PROJECTID");
        // The statistics tab must be shown before its 隐患治理分析 entry can be found and clicked.
        main.findViewById(R.id.statistics_layout).performClick();
        AppDriver.idle();
        MainDriver.clickText(main.getWindow().getDecorView(), "隐患治理分析");
        Activity host = MainDriver.openNext();
        assertEquals(FaultManagerAnalActivity.class, host.getClass());

        // The activity's first fragment hosts the tabs; each tab is one of its child fragments.
        Fragment_Statistics_YH stats = (Fragment_Statistics_YH) ((FaultManagerAnalActivity) host).getSupportFragmentManager().getFragments().get(0);
        View first = tab(stats, Fragment_Statistics_First.class);
        // The lambda yields true only once the found count is no longer "0", which means the
        // screen's own request has come back.
        assertNotNull(AppDriver.waitFor(() -> "0".equals(text(first, R.id.find_danger_count_text)) ? null : true));
        // The expectation is asked again with the fragment's own dept_id, start_time and end_time,
        // so it covers exactly the period shown.
        Map<String, Object> figures = reply("ANDROID_CLIENT_V3_PKS.HIDDEN_RECTIFICATION", stats);
        // Counts come back as Doubles and are compared as whole-number strings; the rectification
        // rate is compared as returned.
        assertEquals(count(figures, "DANGERFINDNUM"), text(first, R.id.find_danger_count_text));
        assertEquals(count(figures, "OVERTIMENUMS"), text(first, R.id.overtime_count_text));
        assertEquals(count(figures, "STAYREPLYNUMS"), text(first, R.id.stay_reply_count_text));
        assertEquals(count(figures, "STAYDEALNUMS"), text(first, R.id.stay_deal_count_text));
        assertEquals(figures.get("RECTIFICATIONRATE"), text(first, R.id.rectification_rate_text));

        MainDriver.clickText(first, "发现隐患"); // → a department → a month → its records, each with its 检查时间
        View depts = MainDriver.content(MainDriver.openNext());
        // waitFor is used here to wait until the department row exists before clicking it.
        AppDriver.waitFor(() -> depts.<View>findViewById(R.id.un_ip_vw)).performClick();
        View months = MainDriver.content(MainDriver.openNext());
        AppDriver.waitFor(() -> months.<View>findViewById(R.id.count_layout)).performClick();
        View records = MainDriver.content(MainDriver.openNext());
        assertNotNull(AppDriver.waitFor(() -> AppDriver.texts(records).contains("分析：皮带机护罩缺失") ? true : null));
        // The record's date cell must show the CREATE_DATE that was stored for the hazard sent
        // above, found by its PROJECTID.
        assertEquals(MainDriver.record("danger", String.valueOf(id)).get("CREATE_DATE"), text(records, R.id.date_text));

        MainDriver.clickText(stats.getView(), "超时统计");
        // The second tab's view exists only after 超时统计 has been clicked.
        View second = tab(stats, Fragment_Statistics_Second.class);
        Map<String, Object> overtime = reply("ANDROID_CLIENT_V2_PKS.OVERTIME_DATA", stats);
        // The hazard sent above had a close time long past, so the overtime count must be above
        // zero.
        assertTrue(Double.parseDouble(count(overtime, "OVERTIME_DANGER_COUNT")) > 0);
        // The count is polled because the second tab loads its figures on its own.
        assertNotNull(AppDriver.waitFor(() -> count(overtime, "OVERTIME_DANGER_COUNT").equals(text(second, R.id.all_count_text)) ? true : null));
        assertEquals(count(overtime, "OVERTIME_UNDEAL_NUMS"), text(second, R.id.undeal_danger_count_text));
        assertEquals(overtime.get("OVERTIME_PERCENT"), text(second, R.id.percent_text));
    }

    /** The view of the host's tab fragment of the given class. */
    private static View tab(Fragment_Statistics_YH stats, Class<? extends Fragment> c) {
        // Only the host's child fragments are searched. When no tab of that class is found, the
        // test fails with an AssertionError.
        for (Fragment f : stats.getChildFragmentManager().getFragments()) {
            if (c.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + c.getSimpleName());
    }

    /** What the stand-in answers for the period and unit the screen shows (first row of LIST). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> reply(String sqlKey, Fragment_Statistics_YH stats) {
        // A null dept_id is sent as "" so that the key is still present.
        Map<String, Object> row = send(sqlKey, "SEARCH_DEPTID", stats.dept_id == null ? "" : stats.dept_id,
                "QSTARTTIME", stats.start_time, "QENDTIME", stats.end_time);
        // Only the first row of LIST is used; an empty LIST throws IndexOutOfBoundsException.
        return ((List<Map<String, Object>>) row.get("LIST")).get(0);
    }

    private static Map<String, Object> send(String sqlKey, String... kv) {
        Map<String, Object> m = new HashMap<>();
        // kv is read as key, value pairs. Example: send(k, "A", "1", "B", "2") gives {A=1, B=2,
        // sqlType=proc, sqlKey=k}. An odd count throws on the last key.
        for (int k = 0; k < kv.length; k += 2) {
            m.put(kv[k], kv[k + 1]);
        }
        // These two keys are put after the pairs, so they override any pair with the same name.
        m.put("sqlType", "proc");
        m.put("sqlKey", sqlKey);
        return new PubCommonServiceImpl().loadData(m).getData();
    }

    private static String count(Map<String, Object> figures, String key) {
        // Example: 3.0 gives "3". A missing key throws NullPointerException, and a non-Double
        // value throws ClassCastException.
        return String.valueOf(((Double) figures.get(key)).intValue());
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
