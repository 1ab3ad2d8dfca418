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

/** Rainfall: report a point's rainfall from the menu, find it in the records through the search and open it. */
@RunWith(RobolectricTestRunner.class)
public class RainfallReportTest {
    @Test
    public void reportThenFindAndOpenInRecords() throws Exception {
        Activity form = EnvForms.open("雨量上报");
        assertTrue(AppDriver.waitForText(form.getWindow().getDecorView(), "厂区雨量站"));
        ((EditText) form.findViewById(R.id.tv_yesterday)).setText("12.5");
        form.findViewById(R.id.upload_btn).performClick();
        EnvForms.toast("上报成功！");
        // the form reloads the point: today's value is in, the button now changes it
        assertTrue(AppDriver.waitForText(form.findViewById(R.id.upload_btn), "修改"));
        assertEquals("12.5", ((TextView) form.findViewById(R.id.month_text)).getText().toString());

        form.findViewById(R.id.btn_next).performClick();
        Activity list = EnvForms.next(form);
        EnvForms.search(list, R.id.point_arrow_image, R.id.point_listview, "厂区雨量站");
        assertTrue(EnvForms.tapRow((ListView) list.findViewById(R.id.listview), "12.5"));
        Activity detail = EnvForms.next(list);
        assertEquals("厂区雨量站", ((TextView) detail.findViewById(R.id.point_edit)).getText().toString());
        assertEquals("12.5", ((TextView) detail.findViewById(R.id.tv_yesterday)).getText().toString());
    }

    @Test
    public void emptyRainfallIsRefusedAndAServerRefusalFails() throws Exception {
        Activity form = EnvForms.open("雨量上报");
        assertTrue(AppDriver.waitForText(form.getWindow().getDecorView(), "厂区雨量站"));
        EditText value = (EditText) form.findViewById(R.id.tv_yesterday);
        value.setText("");
        form.findViewById(R.id.upload_btn).performClick();
        EnvForms.toast("请填写降雨量！");
        // the form sends any text; the server takes numbers only and refuses a decimal comma
        value.setText("8,5");
        form.findViewById(R.id.upload_btn).performClick();
        EnvForms.toast("网络异常，上报失败！");
        assertFalse(AppDriver.records().contains("8,5"));
    }
}
