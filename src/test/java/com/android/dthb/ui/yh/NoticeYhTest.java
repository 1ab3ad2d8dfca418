package com.android.dthb.ui.yh;

import android.widget.AdapterView;

import com.android.dtaq.ui.R;
import com.android.dthb.ui.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Safety notices (通知公告): the list behind the work home's notice tile, its search and a notice's detail. */
@RunWith(RobolectricTestRunner.class)
public class NoticeYhTest {
    @Test
    public void noticesAreSearchedByTitleAndOneIsRead() throws Exception {
        Yh.main(Yh.ZHANG);
        // the work home's 000 tile and MissionListActivity's safety 000 row open the notices with a plain intent
        MessageListActivity_YH notices = Yh.open(MessageListActivity_YH.class, "task_type", "000");
        AdapterView<?> list = (AdapterView<?>) notices.findViewById(R.id.sharelists);
        Yh.row(list, "隐患排查治理月度通报");
        Yh.type(notices, R.id.editText_key, "冬季");
        Yh.click(notices, R.id.searchbtn);
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 3 ? true : null); // header, the notice, footer
        Yh.clickRow(list, "关于开展冬季安全大检查的通知");
        MessageInfoActivity_YH info = Yh.next(notices, MessageInfoActivity_YH.class);
        Yh.sees(info, "各单位于本月二十日前完成冬季安全大检查");
        Yh.type(notices, R.id.editText_key, "无此公告");
        Yh.click(notices, R.id.searchbtn);
        Yh.toast("未获取到数据");
    }
}
