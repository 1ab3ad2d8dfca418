/*
 * Robolectric tests of the electricity form. As the last and current meter readings and the unit
 * price are typed, the form works out the usage and cost; the record is then reported, found in
 * the list and opened. Usage is current minus last and cost is usage times price, both shown with
 * two decimals: 1450 − 1200 = 250.00 and 250 × 0.8 = 200.00. The tests also check that a missing
 * reading or price is refused, and that the figures hold under a default locale that writes
 * decimal commas.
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

/** Electricity: meter readings and unit price give the usage and cost; the record is found and opened. */
@RunWith(RobolectricTestRunner.class)
public class ElectricityReportTest {
    @Test
    public void readingsAndPriceThenFindAndOpenInRecords() throws Exception {
        Activity form = EnvForms.open("用电上报");
        // The meter name comes from the server's reply; the fields are typed only once it shows.
        assertTrue(AppDriver.waitForText(form.getWindow().getDecorView(), "1#电表"));
        ((EditText) form.findViewById(R.id.price_edit)).setText("0.8");
        ((EditText) form.findViewById(R.id.tv_last)).setText("1200");
        ((EditText) form.findViewById(R.id.tv_current)).setText("1450");
        // The totals are read right after setText with no wait, so they must follow each text
        // change at once.
        assertEquals("250.00", ((TextView) form.findViewById(R.id.total_text)).getText().toString());
        assertEquals("200.00", ((TextView) form.findViewById(R.id.cost_text)).getText().toString());
        form.findViewById(R.id.upload_btn).performClick();
        EnvForms.toast("上报成功！");
        assertTrue(AppDriver.waitForText(form.findViewById(R.id.upload_btn), "修改"));

        form.findViewById(R.id.btn_next).performClick();
        Activity list = EnvForms.next(form);
        // The record list filters by meter point through its own dropdown ids.
        EnvForms.search(list, R.id.point_arrow_image, R.id.point_listview, "1#电表");
        assertTrue(EnvForms.tapRow((ListView) list.findViewById(R.id.listview), "1#电表"));
        Activity detail = EnvForms.next(list);
        assertEquals("1200", ((TextView) detail.findViewById(R.id.tv_last)).getText().toString());
        assertEquals("1450", ((TextView) detail.findViewById(R.id.tv_current)).getText().toString());
        assertEquals("0.8", ((TextView) detail.findViewById(R.id.price_text)).getText().toString());
        assertEquals("200.00", ((TextView) detail.findViewById(R.id.cost_text)).getText().toString());
    }

    @Test
    public void missingReadingOrPriceIsRefused() throws Exception {
        Activity form = EnvForms.open("用电上报");
        assertTrue(AppDriver.waitForText(form.getWindow().getDecorView(), "1#电表"));
        ((EditText) form.findViewById(R.id.tv_last)).setText("");
        form.findViewById(R.id.upload_btn).performClick();
        EnvForms.toast("请填写上次电表读数！");
        ((EditText) form.findViewById(R.id.tv_last)).setText("10");
        ((EditText) form.findViewById(R.id.tv_current)).setText("20");
        ((EditText) form.findViewById(R.id.price_edit)).setText("");
        form.findViewById(R.id.upload_btn).performClick();
        EnvForms.toast("请填写单价！");
    }

    @Test
    public void commaLocaleAndALoneDecimalPointStillGiveUsageAndCost() throws Exception {
        // The default locale is saved and put back in finally, because a changed default would
        // carry into later tests in the same JVM.
        java.util.Locale locale = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY); // a phone set to German writes 80,50
        try {
            Activity form = EnvForms.open("用电上报");
            assertTrue(AppDriver.waitForText(form.getWindow().getDecorView(), "1#电表"));
            ((EditText) form.findViewById(R.id.price_edit)).setText("0.5");
            ((EditText) form.findViewById(R.id.tv_last)).setText("100");
            ((EditText) form.findViewById(R.id.tv_current)).setText("."); // the first key of .5
            // A lone decimal point gives no usage, so the total stays empty rather than failing.
            assertEquals("", ((TextView) form.findViewById(R.id.total_text)).getText().toString());
            ((EditText) form.findViewById(R.id.tv_current)).setText("180.5");
            // 180.5 − 100 = 80.50 and 80.5 × 0.5 = 40.25, shown with a point even though the
            // German default would format with a comma.
            assertEquals("80.50", ((TextView) form.findViewById(R.id.total_text)).getText().toString());
            assertEquals("40.25", ((TextView) form.findViewById(R.id.cost_text)).getText().toString());
            form.findViewById(R.id.upload_btn).performClick();
            EnvForms.toast("上报成功！");
            // The value sent to the server also uses a decimal point, so 40.25 is stored rather
            // than a comma form.
            assertTrue(EnvScreens.stored("\"QCOST\":\"40.25\""));
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }
}
