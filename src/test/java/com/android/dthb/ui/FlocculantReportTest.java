/*
 * Fills the 絮凝剂投加 form, whose cost is derived from price and amount as they are typed, submits it,
 * then finds the record through the point search and checks the detail shows the same three
 * values. A second test types the amount key by key, checking that a half-typed number leaves the
 * cost blank.
 */
package com.android.dthb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dtaq.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Flocculant: the day's dosing with its price and cost; the record is found and opened. */
@RunWith(RobolectricTestRunner.class)
public class FlocculantReportTest {
    @Test
    public void dosingThenFindAndOpenInRecords() throws Exception {
        Activity form = EnvForms.open("絮凝剂投加");
        assertTrue(AppDriver.waitForText(form.getWindow().getDecorView(), "絮凝剂投加点"));
        ((EditText) form.findViewById(R.id.price_edit)).setText("1500");
        ((EditText) form.findViewById(R.id.yesterday_edit)).setText("0.4");
        // The cost is price times amount to two decimals: 1500 times 0.4 gives 600.00.
        assertEquals("600.00", ((TextView) form.findViewById(R.id.cost_text)).getText().toString());
        form.findViewById(R.id.upload_btn).performClick();
        EnvForms.toast("上报成功！");
        // Once the day is reported the upload button's label turns to 修改.
        assertTrue(AppDriver.waitForText(form.findViewById(R.id.upload_btn), "修改"));

        form.findViewById(R.id.btn_next).performClick();
        Activity list = EnvForms.next(form);
        // Narrows the record list to the point before its row is tapped.
        EnvForms.search(list, R.id.point_arrow_image, R.id.point_listview, "絮凝剂投加点");
        assertTrue(EnvForms.tapRow((ListView) list.findViewById(R.id.listview), "絮凝剂投加点"));
        Activity detail = EnvForms.next(list);
        // The detail shows amount and price as entered and the cost already formatted.
        assertEquals("0.4", ((TextView) detail.findViewById(R.id.tv_yesterday)).getText().toString());
        assertEquals("1500", ((TextView) detail.findViewById(R.id.price_text)).getText().toString());
        assertEquals("600.00", ((TextView) detail.findViewById(R.id.tv_cost)).getText().toString());
    }

    @Test
    public void aLoneDecimalPointLeavesTheCostEmpty() throws Exception {
        Activity form = EnvForms.open("絮凝剂投加");
        assertTrue(AppDriver.waitForText(form.getWindow().getDecorView(), "絮凝剂投加点"));
        ((EditText) form.findViewById(R.id.price_edit)).setText("1500");
        ((EditText) form.findViewById(R.id.yesterday_edit)).setText("."); // the first key of .4
        // A lone '.' does not parse as a number, so the cost stays empty instead of showing a
        // value.
        assertEquals("", ((TextView) form.findViewById(R.id.cost_text)).getText().toString());
        ((EditText) form.findViewById(R.id.yesterday_edit)).setText(".4");
        // Once the amount parses, the cost fills in: 1500 times .4 gives 600.00.
        assertEquals("600.00", ((TextView) form.findViewById(R.id.cost_text)).getText().toString());
    }
}
