package com.android.dtaq.ui.troubleshooting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;

import com.android.dtaq.SafetyDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A hazard-check standard, opened from its list. */
@RunWith(RobolectricTestRunner.class)
public class TroubleShootDetailActivityTest {

    @Test
    public void standardShowsItsTextRangeAndFiles() throws Exception {
        AppCompatActivity list = SafetyDriver.menu("隐患排查标准");
        assertTrue(SafetyDriver.shows(list, "上报人:张三"));
        SafetyDriver.click(list, "尾矿库隐患排查标准");
        AppCompatActivity standard = SafetyDriver.openNext();
        assertEquals(TroubleShootDetailActivity.class, standard.getClass());
        assertTrue(SafetyDriver.shows(standard, "1.坝体无裂缝、无渗漏；2.排洪设施畅通；3.干滩长度符合设计"));
        assertTrue(SafetyDriver.shows(standard, "尾矿库坝体及排洪设施"));
        assertTrue(SafetyDriver.shows(standard, "尾矿库隐患排查表.xlsx"));
    }
}
