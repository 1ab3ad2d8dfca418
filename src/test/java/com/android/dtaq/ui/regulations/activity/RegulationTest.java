/*
 * Opens the regulations list, works in the first category's page, searches it, opens one
 * regulation and checks that reading it is stored per user. The category pages are fragments
 * inside a view pager, fetched through page once they exist. The list is routed to again after
 * reading, and once more under a second account, so each check sees freshly loaded marks.
 */
package com.android.dtaq.ui.regulations.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.android.dthb.ui.AppDriver;
import com.android.dtaq.SafetyDriver;
import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 规章制度: categories as tabs, a searchable list per category, reading one records the reading. */
@RunWith(RobolectricTestRunner.class)
public class RegulationTest {

    @Test
    public void categorySearchAndReadingIsRecorded() throws Exception {
        AppCompatActivity list = SafetyDriver.menu("制度管理");
        assertEquals(RegulationListActivity.class, list.getClass());
        assertTrue(SafetyDriver.shows(list, "环保管理制度"));
        View safety = page(list, 0);
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(safety).contains("安全生产责任制管理办法") ? true : null));
        // Page 0 lists only its own category's regulations, so an environmental one must not
        // appear.
        assertFalse(AppDriver.texts(safety).contains("环境保护管理制度"));

        ((EditText) safety.findViewById(R.id.et_common_search_bar)).setText("无此制度");
        // A search with no match must empty the page before the next search, so the later wait
        // starts from a cleared list.
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(safety).contains("安全生产责任制管理办法") ? null : true));
        ((EditText) safety.findViewById(R.id.et_common_search_bar)).setText("培训");
        assertTrue(AppDriver.waitForText(safety, "安全教育培训管理制度"));
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(safety).contains("安全生产责任制管理办法") ? null : true));
        assertTrue(AppDriver.texts(safety).contains("安全教育培训管理制度"));
        assertTrue(AppDriver.texts(safety).contains("未读"));

        SafetyDriver.click(list, "安全教育培训管理制度");
        AppCompatActivity regulation = SafetyDriver.openNext();
        assertEquals(RegulationDetailsActivity.class, regulation.getClass());
        assertTrue(SafetyDriver.shows(regulation, "公司级"));
        // Opening the detail stores a READINSTITUTION entry under the regulation's id 5122, which
        // the wait polls for.
        assertTrue(AppDriver.waitFor(() -> SafetyDriver.record("5122").contains("READINSTITUTION") ? true : null));

        PathRouter.route2RegulationList("");
        View again = page(SafetyDriver.openNext(), 0);
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(again).contains("已读") ? true : null));

        AppDriver.logIn("13800000002", "123456"); // 李四 has read none: the mark is 张三's own
        PathRouter.route2RegulationList("");
        View his = page(SafetyDriver.openNext(), 0);
        assertTrue(AppDriver.waitForText(his, "安全教育培训管理制度"));
        assertFalse(AppDriver.texts(his).contains("已读"));
    }

    private static View page(AppCompatActivity list, int i) throws InterruptedException {
        return AppDriver.waitFor(() -> {
            // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>; the
            // lambda returns null until that fragment exists and has a view.
            android.support.v4.app.Fragment f = list.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_regu_frag_container + ":" + i);
            return f == null ? null : f.getView();
        });
    }
}
