/*
 * Binds history rows: the task name, a record count from OCOUNT, the latest date, a click target
 * on the dispose button, and a 安/环 badge from SYS_FLAG that is set after the badge is cleared.
 */
package com.android.dtaq.ui.homepage.adapter;

import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Map;

public class MyHistoryListAdapter extends BaseQuickAdapter<Map<String,Object>,BaseViewHolder> {

    public MyHistoryListAdapter() {
        super(R.layout.app_item_adapter_home_history_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String,Object> item) {
        //使用helper对象方便链式调用

        int num = item.get("OCOUNT")!=null?((Double) item.get("OCOUNT")).intValue():0;

        // The count computed just above requires OCOUNT to be a Double when present. 3.0 becomes
        // "3条记录", and a missing value becomes "0条记录".
        helper.setText(R.id.tv_item_mission_title,item.get("TASK_NAME")!=null?item.get("TASK_NAME").toString():"")
                .setText(R.id.tv_item_mission_num,num+"条记录")
                .setText(R.id.tv_item_mission_time,item.get("NEW_DATE")!=null?item.get("NEW_DATE").toString():"");

        // Registers the button for BaseQuickAdapter's child-click handling, so a tap reaches the
        // adapter's item-child click listener together with this row's position.
        helper.addOnClickListener(R.id.btn_item_mission_dispose);

        // Without SYS_FLAG the badge stays blank.
        helper.setText(R.id.tv_item_type_background, "").setBackgroundRes(R.id.tv_item_type_background, 0);
        if (item.get("SYS_FLAG")!=null) {
            String typeKey = item.get("SYS_FLAG").toString();
            // "1"/"1.0" and "2"/"2.0" cover flags stored as plain integer text or as a Double's
            // text.
            switch (typeKey) {
                case "1":case "1.0":
                    helper.setBackgroundRes(R.id.tv_item_type_background, R.drawable.app_item_mission_list_type_safe)
                            .setText(R.id.tv_item_type_background, "安");

                    break;
                case "2":case "2.0":
                    helper.setBackgroundRes(R.id.tv_item_type_background, R.drawable.app_item_mission_list_type_envi)
                            .setText(R.id.tv_item_type_background, "环");

                    break;
                default:
                    break;
            }
        }
    }
}
