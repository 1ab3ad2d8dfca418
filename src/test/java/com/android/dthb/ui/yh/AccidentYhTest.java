/*
 * Walks 张三's safety menu into the accident list and the 三同时 project list. Each test opens one row
 * and switches the detail to its right tab to see the second part. A third test opens an
 * institution detail straight from an intent and checks that it shows the rule and stores a
 * reading record. noDeadConfirm runs on list and detail screens and fails naming the screen's
 * class when a shown 确定 has no click listener.
 */
package com.android.dthb.ui.yh;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.android.dtaq.ui.R;
import com.android.dtaq.ui.common.activity.HomeMenuListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Accidents and 三同时 projects from the safety menu, and an institution's detail. */
@RunWith(RobolectricTestRunner.class)
public class AccidentYhTest {
    /** The title bar's 确定 shows only where the screen gives it something to do. */
    private static void noDeadConfirm(Activity a) {
        View ok = a.findViewById(R.id.btn_next);
        // A hidden button passes whatever its listeners are; a shown one passes only when a click
        // listener is set.
        assertFalse(a.getClass().getSimpleName() + " shows a 确定 that does nothing", ok.isShown() && !ok.hasOnClickListeners());
    }

    @Test
    public void accidentOfATabOpensWithItsHandling() throws Exception {
        Yh.main(Yh.ZHANG);
        HomeMenuListActivity menu = Yh.open(HomeMenuListActivity.class);
        Yh.tap(menu, "事故管理");
        AccidentInfoActivity_YH accidents = Yh.next(menu, AccidentInfoActivity_YH.class);
        noDeadConfirm(accidents);
        Yh.tap(accidents, "处理中");
        // The tab is found by the tag FragmentPagerAdapter gives its pages,
        // android:switcher:<pager id>:<position>; position 1 is the 处理中 tab just tapped.
        AccidentInfoFragment_YH tab = (AccidentInfoFragment_YH) accidents.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.id_view_pager + ":1");
        Yh.clickRow((AdapterView<?>) tab.getView().findViewById(R.id.sharelists), "2#酸水池溢流");
        AccidentInfoDetailActivity_YH detail = Yh.next(accidents, AccidentInfoDetailActivity_YH.class);
        Yh.sees(detail, "暴雨导致2#酸水池水位上涨溢流");
        // tab_right switches the detail to its handling part, whose text is then looked for.
        Yh.click(detail, R.id.tab_right);
        Yh.sees(detail, "现场围堵，投加石灰中和");
    }

    @Test
    public void threeSimProjectOpensWithItsProgress() throws Exception {
        Yh.main(Yh.ZHANG);
        HomeMenuListActivity menu = Yh.open(HomeMenuListActivity.class);
        Yh.tap(menu, "三同时项目");
        ThreeSimuListActivity_YH projects = Yh.next(menu, ThreeSimuListActivity_YH.class);
        noDeadConfirm(projects);
        Yh.clickRow((AdapterView<?>) projects.findViewById(R.id.sharelists), "尾矿库扩建工程");
        ThreeSimuDetailActivity_YH detail = Yh.next(projects, ThreeSimuDetailActivity_YH.class);
        noDeadConfirm(detail);
        Yh.sees(detail, "环保设施与主体工程同时设计");
        Yh.click(detail, R.id.tab_right);
        Yh.sees(detail, "同时施工");
        Yh.sees(detail, "工作2：");
        Yh.sees(detail, "环保设施与主体工程同步施工");
    }

    @Test
    public void institutionDetailShowsTheRuleAndLogsTheReading() throws Exception {
        Yh.login(Yh.WU);
        // The detail gets INST_ID 412 in its intent, and the same id must then show up as
        // Q_INSTITUTION_ID in an institutionRead record.
        InstitutionDetailActivity_YH detail = Yh.open(InstitutionDetailActivity_YH.class, "INST_ID", "412");
        Yh.sees(detail, "危险废物应分类收集");
        assertNotNull(Yh.record("institutionRead", "Q_INSTITUTION_ID", "412"));
    }
}
