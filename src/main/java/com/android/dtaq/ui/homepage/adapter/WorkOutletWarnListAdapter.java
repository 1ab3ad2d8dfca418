/*
 * Binds outlet-warning rows: the task name, a warning count, the latest date, and a dispose button
 * whose taps go to the adapter's item-child click listener.
 */
package com.android.dtaq.ui.homepage.adapter;

import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Map;

public class WorkOutletWarnListAdapter extends BaseQuickAdapter<Map<String,Object>,BaseViewHolder> {



    public WorkOutletWarnListAdapter() {
        super(R.layout.app_item_adapter_work_outlet_warn_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String,Object> item) {
        // OCOUNT must be a Double when present. 4.0 shows as "4条预警", and a missing value shows as
        // "0条预警".
        int num = item.get("OCOUNT")!=null?((Double) item.get("OCOUNT")).intValue():0;

        helper.setText(R.id.tv_item_mission_title,item.get("TASK_NAME")!=null?item.get("TASK_NAME").toString():"")
                .setText(R.id.tv_item_mission_num,num+"条预警")
                .setText(R.id.tv_item_mission_time,item.get("NEW_DATE")!=null?item.get("NEW_DATE").toString():"");

        // Without this registration, taps on the dispose button would not reach the adapter's
        // child-click listener.
        helper.addOnClickListener(R.id.btn_item_mission_dispose);

    }
}
