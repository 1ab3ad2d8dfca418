/*
 * Files the day's effluent pH through the 外排水质 form and reads it back. The first test files an
 * abnormal value and searches twice. Under the normal filter the value must be absent. Under the
 * abnormal filter its row opens a detail showing the filed point, value and remark. The second
 * test checks that an empty value, a value above 14 and a bare dot are each refused with their own
 * toast. Each search is a separate activity, and returnResult hands its result back to the list.
 */
package com.android.dthb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dtaq.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Effluent water quality: the day's pH of the outfall, its records (normal or abnormal) and its range check. */
@RunWith(RobolectricTestRunner.class)
public class WaterQualityReportTest {
    @Test
    public void abnormalPhIsFoundAmongAbnormalRecordsAndOpens() throws Exception {
        Activity form = EnvForms.open("外排水质");
        // Waiting for 总排口 anywhere in the window means the point has loaded before values are
        // typed.
        assertTrue(AppDriver.waitForText(form.getWindow().getDecorView(), "总排口"));
        ((EditText) form.findViewById(R.id.tv_today)).setText("5.4");
        ((EditText) form.findViewById(R.id.remark_edit)).setText("石灰投加不足");
        form.findViewById(R.id.upload_btn).performClick();
        EnvForms.toast("上报成功！");

        // btn_next leads to the record list; its search_btn opens the filter screen. Robolectric
        // does not deliver activity results by itself, so the test returns that result by hand.
        form.findViewById(R.id.btn_next).performClick();
        Activity list = EnvForms.next(form);
        list.findViewById(R.id.search_btn).performClick();
        Activity normal = EnvForms.next(list);
        EnvForms.choose(normal, R.id.point_arrow_image, R.id.point_listview, "总排口");
        normal.findViewById(R.id.normal_btn).performClick();
        normal.findViewById(R.id.search_button).performClick();
        EnvForms.returnResult(list, normal);
        // Rows are read only after the latest dialog is no longer showing.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() ? null : true);
        ListView rows = (ListView) list.findViewById(R.id.listview);
        // getView with a null convertView builds each row fresh, so every adapter row is checked,
        // not only those on screen.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            assertFalse(AppDriver.texts(rows.getAdapter().getView(i, null, rows)).contains("5.4"));
        }

        list.findViewById(R.id.search_btn).performClick();
        Activity search = EnvForms.next(list);
        EnvForms.choose(search, R.id.point_arrow_image, R.id.point_listview, "总排口");
        search.findViewById(R.id.unnormal_btn).performClick();
        search.findViewById(R.id.search_button).performClick();
        EnvForms.returnResult(list, search);
        assertTrue(EnvForms.tapRow((ListView) list.findViewById(R.id.listview), "5.4"));
        assertTrue(AppDriver.texts(list.findViewById(R.id.listview)).contains("异常"));
        Activity detail = EnvForms.next(list);
        assertEquals("总排口", ((TextView) detail.findViewById(R.id.point_edit)).getText().toString());
        assertEquals("5.4", ((TextView) detail.findViewById(R.id.tv_today)).getText().toString());
        assertEquals("石灰投加不足", ((TextView) detail.findViewById(R.id.remark_edit)).getText().toString());
    }

    @Test
    public void emptyOrAbove14PhIsRefused() throws Exception {
        Activity form = EnvForms.open("外排水质");
        assertTrue(AppDriver.waitForText(form.getWindow().getDecorView(), "总排口"));
        ((EditText) form.findViewById(R.id.tv_today)).setText("");
        form.findViewById(R.id.upload_btn).performClick();
        EnvForms.toast("请填写今日PH值！");
        ((EditText) form.findViewById(R.id.tv_today)).setText("14.2");
        form.findViewById(R.id.upload_btn).performClick();
        EnvForms.toast("上报失败！输入的pH超出最大范围，请重新输入");
        // A refused 14.2 must leave no trace in the stored records.
        assertFalse(AppDriver.records().contains("14.2"));
        ((EditText) form.findViewById(R.id.tv_today)).setText("."); // no number: refused, not a crash
        form.findViewById(R.id.upload_btn).performClick();
        EnvForms.toast("上报失败！输入的pH格式不正确，请重新输入");
    }
}
