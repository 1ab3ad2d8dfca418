/*
 * Drives the respiratory dust statistics screen opened from the safety menu. Year, quarter and
 * unit are chosen through picker dialogs, and the test checks the texts of the statistics list
 * rows. The second test checks that the first load uses the year the year button shows, and that
 * with no data for that year a toast appears and the cells stay blank.
 */
package com.android.dtaq.ui.analysis.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.android.dthb.ui.AppDriver;
import com.android.dtaq.SafetyDriver;
import com.android.dtaq.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 呼吸性粉尘统计 by year and quarter. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {

    @Test
    public void dustStatisticsForAYearAndQuarter() throws Exception {
        AppCompatActivity dust = SafetyDriver.menu("呼吸性粉尘统计");
        assertEquals(DustStaticsActivity.class, dust.getClass());
        SafetyDriver.choose(dust, R.id.abtn_dust_static_choose_year, "2025年");
        SafetyDriver.choose(dust, R.id.abtn_dust_static_choose_month, "第一季度");
        // 全部单位: the units' figures together (生产运行部 40/38/35, 设备管理部 12/12/10), the rate of their sums
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(dust.findViewById(R.id.rcv_dust_statis)).contains("应测点\n当季\n52\n累计\n52\n") ? true : null));
        assertEquals("合格点\n当季\n45\n累计\n45\n", SafetyDriver.row(dust, "合格点"));
        // The rate is the sum of qualified points over the sum of the second figures, not over the
        // measure points: (35+10)/(38+12) = 45/50 gives 90.0, whereas 45/52 would give 86.5.
        assertEquals("合格率\n当季（%）\n90.0\n累计（%）\n90.0\n", SafetyDriver.row(dust, "合格率"));
        assertEquals("季度粉尘浓度\n当季最大值（mg/m³）\n3.6\n当季最小值（mg/m³）\n0.4\n", SafetyDriver.row(dust, "季度粉尘浓度"));
        SafetyDriver.choose(dust, R.id.ll_btn_dust_static_choose_unit, "设备管理部"); // each unit its own figures
        // For this unit alone the rate is 10/12, which gives 83.3.
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(dust.findViewById(R.id.rcv_dust_statis)).contains("合格率\n当季（%）\n83.3\n") ? true : null));
        SafetyDriver.choose(dust, R.id.ll_btn_dust_static_choose_unit, "生产运行部");
        // For this unit alone the rate is 35/38, which gives 92.1.
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(dust.findViewById(R.id.rcv_dust_statis)).contains("合格率\n当季（%）\n92.1\n") ? true : null));

        ShadowToast.reset(); // the first figures' (2020: none) toast
        SafetyDriver.choose(dust, R.id.abtn_dust_static_choose_year, "2024年");
        assertTrue(AppDriver.waitFor(() -> "暂无数据！".equals(ShadowToast.getTextOfLatestToast()) ? true : null));
        // The max and min cells must be emptied, not left showing the previous quarter's 3.6 and
        // 0.4.
        assertTrue(AppDriver.texts(dust.findViewById(R.id.rcv_dust_statis)).contains("\n当季最大值（mg/m³）\n\n当季最小值（mg/m³）\n\n"));
    }

    @Test
    public void firstFiguresAreOfTheYearTheButtonShows() throws Exception {
        AppCompatActivity dust = SafetyDriver.menu("呼吸性粉尘统计");
        assertEquals("2020", ((TextView) dust.findViewById(R.id.abtn_dust_static_choose_year)).getText().toString());
        // the seed has no figures of 2020: none of the other years' may show under it
        assertTrue(AppDriver.waitFor(() -> "暂无数据！".equals(ShadowToast.getTextOfLatestToast()) ? true : null));
        // Blank current and cumulative cells show that no other year's figures were put under
        // 2020.
        assertTrue(AppDriver.texts(dust.findViewById(R.id.rcv_dust_statis)).contains("应测点\n当季\n\n累计\n\n"));
    }
}
