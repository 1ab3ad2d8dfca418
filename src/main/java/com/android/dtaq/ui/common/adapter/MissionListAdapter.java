/*
 * Binds mission rows from maps: the task name, a task count and a date, plus a badge chosen by
 * SYS_FLAG. It also registers the dispose button so its taps reach the adapter's child-click
 * callback.
 */
package com.android.dtaq.ui.common.adapter;

import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Map;

public class MissionListAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {


    public MissionListAdapter() {
        super(R.layout.app_item_adapter_mission_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        int count =0;
       if (item.get("OCOUNT")!=null){
           // OCOUNT is cast to Double, so any other value type throws ClassCastException here.
           // intValue truncates, so 3.0 gives "3条任务", and a missing count shows "0条任务".
           count = ((Double)item.get("OCOUNT")).intValue();
       }
        helper.setText(R.id.tv_item_mission_title, item.get("TASK_NAME") != null ? item.get("TASK_NAME").toString() : "")
                .setText(R.id.tv_item_mission_num, count+"条任务")
                .setText(R.id.tv_item_mission_time, item.get("NEW_DATE") != null ? item.get("NEW_DATE").toString() : "");

        // A flag of 1 gives the "安" badge and 2 gives the "环" badge. Other values leave the badge
        // blank.
        helper.setText(R.id.tv_item_type_background, "").setBackgroundRes(R.id.tv_item_type_background, 0);
        if (item.get("SYS_FLAG") != null) {
            // Matching both "1" and "1.0" covers the flag arriving as an integer string or as a
            // Double's toString.
            switch (item.get("SYS_FLAG").toString()) {
                case "1":
                case "1.0":
                    helper.setBackgroundRes(R.id.tv_item_type_background, R.drawable.app_item_mission_list_type_safe)
                            .setText(R.id.tv_item_type_background, "安");
                    break;
                case "2":
                case "2.0":
                    helper.setBackgroundRes(R.id.tv_item_type_background, R.drawable.app_item_mission_list_type_envi)
                            .setText(R.id.tv_item_type_background, "环");
                    break;
            }
        }

        // Registering the button as a child-click view sends taps on it to the adapter's
        // item-child-click listener rather than to the row click listener.
        helper.addOnClickListener(R.id.btn_item_mission_dispose);

    }
}
