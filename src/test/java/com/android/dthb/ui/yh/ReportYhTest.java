/*
 * Covers the two report forms opened from the hidden-danger home's tiles. 张三 sends a patrol report
 * and adds a camera picture through the photo screen. 钱, through openSecurityForm, sends an
 * inspection report with a hazard, has incomplete ones refused, sends one with no hazard and saves
 * a draft. Stored records are read back by content or equipment id to check patrol type, STATE,
 * danger type and the number of files.
 */
package com.android.dthb.ui.yh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.dtaq.ui.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reports from the work home's tiles: patrol (巡视上报) and safety inspection (安检上报). */
@RunWith(RobolectricTestRunner.class)
public class ReportYhTest {
    @Test
    public void patrolReportGoesUpWithItsPhoto() throws Exception {
        Fragment home = Yh.mine(Yh.ZHANG);
        home.getView().findViewById(R.id.patrol_text).performClick();
        PatrolActivity_YH patrol = Yh.next(home.getActivity(), PatrolActivity_YH.class);
        Yh.clickRow((AdapterView<?>) patrol.findViewById(R.id.patrol_listview), "专项检查");
        Yh.type(patrol, R.id.content_edit, "巡视发现护栏松动");
        Yh.addPhoto(patrol, R.id.rcv_supervi_adapter_photo_list, "patrol");
        Yh.click(patrol, R.id.upload_btn);
        Yh.toast("数据上报成功！");
        Map<String, Object> rec = Yh.record("QCONTENT", "巡视发现护栏松动");
        // Picking 专项检查 must be stored as QPATROL_TYPE 42.
        assertEquals("42", rec.get("QPATROL_TYPE"));
        // The one added photo must be the only file on the record.
        assertEquals(1, Yh.files(rec).size());
    }

    @Test
    public void cameraPictureFromThePhotoScreenJoinsTheForm() throws Exception {
        Fragment home = Yh.mine(Yh.ZHANG);
        home.getView().findViewById(R.id.patrol_text).performClick();
        PatrolActivity_YH patrol = Yh.next(home.getActivity(), PatrolActivity_YH.class);
        GridView photos = (GridView) patrol.findViewById(R.id.rcv_supervi_adapter_photo_list);
        // Item 0 of the photo grid is built from the adapter and its image clicked, which opens
        // the photo screen.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.ItemImage).performClick();
        Take_Photo_Activity take = Yh.next(patrol, Take_Photo_Activity.class);
        // Storage is prepared before the grid's first item is picked and the camera answers.
        Yh.storage();
        ((GridView) take.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        Yh.camera(take);
        Yh.back(take, patrol);
        // The returned picture must join the form, bringing the photo grid's adapter to 2 items.
        assertEquals(2, photos.getAdapter().getCount());
    }

    @Test
    public void inspectorReportsAHazardWithAPhotoForAssignment() throws Exception {
        SecurityInspectActivity_YH form = openSecurityForm();
        Yh.clickRow((AdapterView<?>) form.findViewById(R.id.listview), "1#脱硫塔");
        Yh.click(form, R.id.danger_checkbox);
        Yh.clickRow((AdapterView<?>) form.findViewById(R.id.dangertype_listview), "设备隐患");
        Yh.type(form, R.id.content_edit, "脱硫塔平台栏杆锈蚀");
        Yh.addPhoto(form, R.id.rcv_supervi_adapter_photo_list, "security");
        Yh.click(form, R.id.upload_btn);
        Yh.toast("数据上报成功！");
        Map<String, Object> rec = Yh.record("QCONTENT", "脱硫塔平台栏杆锈蚀");
        // A hazard report from the inspection form is expected at STATE 300, with 设备隐患 stored as
        // danger type 21.
        assertEquals("300", rec.get("STATE"));
        assertEquals("21", rec.get("QDANGER_TYPE_ID"));
        assertEquals(1, Yh.files(rec).size());
    }

    /** Rules of the inspection form: what it refuses, the "normal, no hazard" report, the saved draft. */
    @Test
    public void inspectionFormRulesNormalReportAndDraft() throws Exception {
        SecurityInspectActivity_YH form = openSecurityForm();
        // Each refused upload names the first missing field: no item picked, then, with the hazard
        // box ticked, no hazard type.
        Yh.click(form, R.id.upload_btn);
        Yh.toast("请选择安检事项！");
        Yh.clickRow((AdapterView<?>) form.findViewById(R.id.listview), "2#除尘器");
        Yh.click(form, R.id.danger_checkbox);
        Yh.click(form, R.id.upload_btn);
        Yh.toast("请选择隐患类型！");
        // Unticking the box fills the content with the normal text. That report must be stored at
        // STATE 900 against equipment 62, the 2#除尘器 just picked.
        Yh.click(form, R.id.danger_checkbox);
        assertEquals("正常，无隐患", Yh.text(form, R.id.content_edit));
        Yh.click(form, R.id.upload_btn);
        Yh.toast("数据上报成功！");
        assertEquals("900", Yh.record("danger", "QEQUIPMENT_ID", "62").get("STATE"));

        // The same form then saves a draft. Reopened from the to-do list, it must restore both the
        // equipment and the content.
        Yh.clickRow((AdapterView<?>) form.findViewById(R.id.listview), "1#脱硫塔");
        Yh.type(form, R.id.content_edit, "草稿：巡检未完");
        Yh.click(form, R.id.save_btn);
        StayRectificationActivity_YH todo = Yh.open(StayRectificationActivity_YH.class);
        Yh.clickRow((AdapterView<?>) todo.findViewById(R.id.listview), "草稿：巡检未完");
        SecurityInspectActivity_YH draft = Yh.next(todo, SecurityInspectActivity_YH.class);
        assertEquals("1#脱硫塔", Yh.text(draft, R.id.event_text));
        assertEquals("草稿：巡检未完", Yh.text(draft, R.id.content_edit));
    }

    private static SecurityInspectActivity_YH openSecurityForm() throws Exception {
        // 钱 is the reporter for every inspection test, so the draft later shows in that user's
        // to-do list.
        Fragment home = Yh.mine(Yh.QIAN);
        home.getView().findViewById(R.id.security_text).performClick();
        return Yh.next(home.getActivity(), SecurityInspectActivity_YH.class);
    }
}
