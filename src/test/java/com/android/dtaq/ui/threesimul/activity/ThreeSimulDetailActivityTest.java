package com.android.dtaq.ui.threesimul.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;

import com.android.dthb.ui.AppDriver;
import com.android.dtaq.SafetyDriver;
import com.android.dtaq.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A 三同时 project: its stages and the files of each stage. */
@RunWith(RobolectricTestRunner.class)
public class ThreeSimulDetailActivityTest {

    @Test
    public void projectShowsEachStageWithItsFiles() throws Exception {
        AppCompatActivity list = SafetyDriver.menu("三同时");
        SafetyDriver.click(list, "尾矿库加高扩容工程");
        AppCompatActivity project = SafetyDriver.openNext();
        assertEquals(ThreeSimulDetailActivity.class, project.getClass());
        assertTrue(SafetyDriver.shows(project, "设计已通过审查"));
        assertTrue(AppDriver.texts(project.findViewById(R.id.rcv_func_three_simu_plugin_list2)).contains("安全设施设计.pdf"));
        assertTrue(AppDriver.texts(project.findViewById(R.id.rcv_func_three_simu_plugin_list3)).contains("竣工验收报告.pdf"));
        assertTrue(SafetyDriver.shows(project, "某建设工程公司"));
    }
}
