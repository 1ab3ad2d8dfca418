package com.android.dthb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.dtaq.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The environmental statistics: figures the stand-in computes from the stored records, and their drill-downs. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Before
    public void setUp() throws Exception {
        assertNotNull(AppDriver.logIn());
    }

    private static int pending(FixWorkStatementActivity screen) throws Exception {
        View card = EnvScreens.row((RecyclerView) screen.findViewById(R.id.recyclerview), "待处理");
        return EnvScreens.number(card, R.id.tv_2);
    }

    @Test
    public void rectificationByStageDepartmentMonthToTheRecord() throws Exception {
        int before = pending(EnvScreens.open(FixWorkStatementActivity.class, null));
        String id = String.valueOf(EnvScreens.store("DTHB_EQUIPMENT_PKS.INSERT_EQUIPMENT_PATROL_NORMAL",
                "QEQUIPMENT_ID", "61", "QCONTENT", "整改统计用例", "STATE", "100", "INFO_TYPE", "100").get("PROJECTID"));
        FixWorkStatementActivity stats = EnvScreens.open(FixWorkStatementActivity.class, null);
        assertEquals(before + 1, pending(stats));

        EnvScreens.row((RecyclerView) stats.findViewById(R.id.recyclerview), "待处理").findViewById(R.id.ll_2).performClick();
        StandByActivity stage = EnvScreens.follow(StandByActivity.class);
        View dept = EnvScreens.row((RecyclerView) stage.findViewById(R.id.recyclerview), "安全环保部");
        dept.performClick();
        FixWorkNumActivity months = EnvScreens.follow(FixWorkNumActivity.class);
        EnvScreens.row((RecyclerView) months.findViewById(R.id.recyclerview), "-").performClick();
        ErrorWorkStatementActivity list = EnvScreens.follow(ErrorWorkStatementActivity.class);
        EnvScreens.row((RecyclerView) list.findViewById(R.id.recyclerview), "整改统计用例").performClick();
        Intent detail = EnvScreens.next();
        assertEquals(EquipmentPatroDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra("danger_id"));
    }
}
