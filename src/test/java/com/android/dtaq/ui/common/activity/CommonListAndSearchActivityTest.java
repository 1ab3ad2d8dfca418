/*
 * Tests the safety list screen that PathRouter opens for each page type. The tests cover reaching
 * it from 全部功能, keeping types apart, searching by shown text, paging with load-more and refresh,
 * and which detail screen a row opens with which id. They also check that the 上报 header button
 * appears only on accident reports. Each test logs in through SafetyDriver first, and the screens
 * are driven through their views as a person would.
 */
package com.android.dtaq.ui.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dthb.ui.AppDriver;
import com.android.dtaq.SafetyDriver;
import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;
import com.android.dtaq.ui.firecontrol.activity.FireControlPlanActivity;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The safety lists by type (CommonListAndSearchActivity): reached from 全部功能, searched, paged, a row opened. */
@RunWith(RobolectricTestRunner.class)
public class CommonListAndSearchActivityTest {

    @Test
    public void planListFromMenuSearchesPagesAndOpensARow() throws Exception {
        AppCompatActivity list = SafetyDriver.menu("应急预案");
        assertEquals(CommonListAndSearchActivity.class, list.getClass());
        assertTrue(SafetyDriver.shows(list, "危险化学品泄漏应急预案"));
        assertTrue(SafetyDriver.shows(list, "尾矿库溃坝应急预案"));
        // The list holds only the chosen type's rows; a fire plan must not show among the
        // emergency plans.
        assertFalse("a fire plan in the emergency plans", AppDriver.texts(list.findViewById(R.id.rcv_common_list)).contains("选矿厂火灾消防预案"));

        ((EditText) list.findViewById(R.id.et_common_search_bar)).setText("尾矿");
        // The lambda yields true once 危险化学品 has left the list, which means the search has filtered
        // it.
        AppDriver.waitFor(() -> AppDriver.texts(list.findViewById(R.id.rcv_common_list)).contains("危险化学品") ? null : true);
        assertFalse(AppDriver.texts(list.findViewById(R.id.rcv_common_list)).contains("危险化学品泄漏应急预案"));

        ((SmartRefreshLayout) list.findViewById(R.id.srl_common_refresh)).autoLoadmore();
        // With the search set, loading more finds nothing further and shows this toast.
        assertTrue(AppDriver.waitFor(() -> "暂无更多数据！".equals(ShadowToast.getTextOfLatestToast()) ? true : null));
        // The filtered row must survive the load-more that found nothing.
        assertTrue(SafetyDriver.shows(list, "尾矿库溃坝应急预案"));

        SafetyDriver.click(list, "尾矿库溃坝应急预案");
        AppCompatActivity plan = SafetyDriver.openNext();
        assertEquals(FireControlPlanActivity.class, plan.getClass());
        // The plan screen receives page type "1", not the list's own type string.
        assertEquals("1", plan.getIntent().getStringExtra(PathRouter.KEY_PAGE_TYPE));
        assertTrue(SafetyDriver.shows(plan, "专项应急预案"));
    }

    @Test
    public void eachPageTypeHasItsTitleRowsAndDetailScreen() throws Exception {
        SafetyDriver.logIn();
        // Each row holds the route type, the header title it must show, a seeded row to click, and
        // the simple class name of the detail screen it must start.
        String[][] types = {
            {"jdjc", "安全季度检查", "2025年第二季度安全检查", "FuncSpecInspectActivity"},
            {"zxjc", "安全专项检查", "2025年防汛专项安全检查", "FuncSpecInspectActivity"},
            {"xfya", "消防预案", "选矿厂火灾消防预案", "FireControlPlanActivity"},
            {"yjya", "应急预案", "尾矿库溃坝应急预案", "FireControlPlanActivity"},
            {"xfyl", "消防演练", "选矿厂消防演练", "FireDrillUploadActivity"},
            {"yjyl", "应急演练", "尾矿库溃坝应急演练", "FireDrillUploadActivity"},
            {"yjjydw", "应急救援队伍", "矿山救护队", "FatalHelpUnitDetailActivity"},
            {"sts", "三同时列表", "尾矿库加高扩容工程", "ThreeSimulDetailActivity"},
            {"yhpcbz", "隐患排查标准", "尾矿库隐患排查标准", "TroubleShootDetailActivity"},
            {"SGKB", "事故快报", "运输车辆侧翻事故", "FaultUploadActivity"},
            {"cqtxz", "采区通行证", "云A12345", "FuncMineAreaPasscardActivity"},
            {"wxzy", "危险作业审核台账", "球磨机检修动火作业", "FuncDangerConstructionAccountActivity"},
        };
        for (String[] t : types) {
            // Every pass opens a new list activity through the router; earlier ones are not
            // finished.
            PathRouter.route2CommonListSearch(t[0]);
            AppCompatActivity list = SafetyDriver.openNext();
            assertEquals(t[1], ((TextView) list.findViewById(R.id.tv_common_head_title)).getText().toString());
            SafetyDriver.click(list, t[2]);
            // The detail screen is only read from the recorded intent and is never created.
            Intent detail = AppDriver.waitFor(() -> shadowOf(list.getApplication()).getNextStartedActivity());
            // The match uses a suffix so that the detail screen's package is not fixed by the
            // test.
            assertTrue(t[0] + " opened " + detail.getComponent(), detail.getComponent().getClassName().endsWith("." + t[3]));
            // The clicked row's id travels under KEY_PAGE_ID; the seeded ids checked here all
            // begin with 50 or 51.
            assertTrue(t[0], detail.getStringExtra(PathRouter.KEY_PAGE_ID).startsWith("50") || detail.getStringExtra(PathRouter.KEY_PAGE_ID).startsWith("51"));
        }
    }

    @Test
    public void searchFindsRowsByWhatTheListShowsAndAWordMatchingNoneEmptiesTheList() throws Exception {
        SafetyDriver.logIn();
        // Each row holds the route type, the search word, and a row that the word must find.
        String[][] searches = {
            {"zxjc", "防汛", "2025年防汛专项安全检查"},
            {"yjyl", "溃坝", "尾矿库溃坝应急演练"},
            {"yjjydw", "救护", "矿山救护队"},
            {"sts", "扩容", "尾矿库加高扩容工程"},
            {"cqtxz", "A123", "云A12345"},
        };
        for (String[] s : searches) {
            PathRouter.route2CommonListSearch(s[0]);
            AppCompatActivity list = SafetyDriver.openNext();
            View rows = list.findViewById(R.id.rcv_common_list);
            assertTrue(s[0], SafetyDriver.shows(list, s[2]));
            ((EditText) list.findViewById(R.id.et_common_search_bar)).setText("无此" + s[1]);
            // Prefixing 无此 makes a word that matches nothing, so the row must leave the list.
            assertTrue(s[0] + " kept a row no search word matches", AppDriver.waitFor(() -> AppDriver.texts(rows).contains(s[2]) ? null : true));
            ((EditText) list.findViewById(R.id.et_common_search_bar)).setText(s[1]);
            // Putting back the plain word must bring the row back, which shows the search restarts
            // from the full list.
            assertTrue(s[0] + " found nothing for " + s[1], AppDriver.waitForText(rows, s[2]));
        }
    }

    @Test
    public void pullAfterTheNextPageLoadsTheFirstPageAgainWithoutRepeatingRows() throws Exception {
        SafetyDriver.logIn();
        for (int i = 1; i <= 20; i++) { // with the seeded report, 21: a second page of one row
            Map<String, Object> m = new HashMap<>();
            // Each call stores one more accident report named 车辆事故1 to 车辆事故20 through the
            // reporting procedure.
            m.put("sqlKey", "DTAQ_CLIENT_PKS.SGSB");
            m.put("sqlType", "proc");
            m.put("QSGNAME", "车辆事故" + i);
            new PubCommonServiceImpl().loadData(m);
        }
        PathRouter.route2CommonListSearch("SGKB");
        AppCompatActivity list = SafetyDriver.openNext();
        RecyclerView rows = list.findViewById(R.id.rcv_common_list);
        SmartRefreshLayout refresh = list.findViewById(R.id.srl_common_refresh);
        // The first page holds 20 rows.
        assertNotNull(AppDriver.waitFor(() -> rows.getAdapter().getItemCount() == 20 ? true : null));
        refresh.autoLoadmore();
        // Load-more appends the single remaining row, giving 21.
        assertNotNull(AppDriver.waitFor(() -> rows.getAdapter().getItemCount() == 21 ? true : null));
        // autoRefresh is retried until it returns true, because it may refuse while the load-more
        // is still finishing.
        assertNotNull(AppDriver.waitFor(() -> refresh.autoRefresh() ? true : null));
        // The refresh must replace the rows with the first page, giving 20 and not 41.
        assertNotNull(AppDriver.waitFor(() -> rows.getAdapter().getItemCount() == 20 ? true : null));
    }

    @Test
    public void reportButtonOnlyOnAccidentReportsAndOpensAnEmptyReport() throws Exception {
        AppCompatActivity list = SafetyDriver.menu("事故快报");
        TextView report = list.findViewById(R.id.tv_common_head_btn);
        // Only the accident report list shows the 上报 button in its header.
        assertEquals("上报", report.getText().toString());
        report.performClick();
        Intent next = AppDriver.waitFor(() -> shadowOf(list.getApplication()).getNextStartedActivity());
        // The report screen is started with an empty page id, which means a new report, not a
        // stored one.
        assertEquals("", next.getStringExtra(PathRouter.KEY_PAGE_ID));

        PathRouter.route2CommonListSearch("sts");
        AppCompatActivity sts = SafetyDriver.openNext();
        // Another type (the 三同时 list) keeps the header button hidden.
        assertFalse(sts.findViewById(R.id.tv_common_head_btn).isShown());
    }
}
