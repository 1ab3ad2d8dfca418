/*
 * Shows equipment check counts in up to three row types, month, week and day, each with its own
 * layout registered in the constructor. convert picks the checked and unchecked text views by the
 * item's type, formats both counts, and registers their containers for the adapter's child-click
 * callback. changeVisible trims rows from the shared data list and refreshes the adapter.
 */
package com.android.dthb.adapter;

import com.android.dtaq.ui.R;
import com.android.dthb.bean.EquipmentData;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class EquipmentCheckAdapter extends BaseMultiItemQuickAdapter<EquipmentData, BaseViewHolder> {
    private List<EquipmentData> data;
    public EquipmentCheckAdapter( List<EquipmentData> data) {
        super(data);
        addItemType(EquipmentData.TYPE_MONTH, R.layout.item_equipment_month);
        addItemType(EquipmentData.TYPE_WEEK, R.layout.item_equipment_week);
        addItemType(EquipmentData.TYPE_DAY, R.layout.item_equipment_day);
        this.data  = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, EquipmentData item) {
        switch (item.getItemType()) {
            case EquipmentData.TYPE_MONTH:
                helper.setText(R.id.tv_month_ischeck,getString(item.getIsCheck()))
                        .setText(R.id.tv_month_nocheck,getString(item.getNoCheck()))
                        .addOnClickListener(R.id.ll_month_ischeck)
                        .addOnClickListener(R.id.ll_month_nocheck);
                break;
            case EquipmentData.TYPE_WEEK:
                helper.setText(R.id.tv_week_ischeck,getString(item.getIsCheck()))
                        .setText(R.id.tv_week_nocheck,getString(item.getNoCheck()))
                        .addOnClickListener(R.id.ll_week_ischeck)
                        .addOnClickListener(R.id.ll_week_nocheck);
                break;
            case EquipmentData.TYPE_DAY:
                helper.setText(R.id.tv_day_ischeck,getString(item.getIsCheck()))
                        .setText(R.id.tv_day_nocheck,getString(item.getNoCheck()))
                        .addOnClickListener(R.id.ll_day_ischeck)
                        .addOnClickListener(R.id.ll_day_nocheck);
                break;
        }
    }

    /**
     * Parses the count text as a double and reformats it with a DecimalFormat built from an empty
     * pattern. Null or non-numeric text throws.
     */
    private String getString(String var){
        Double  aDouble=Double.valueOf(var);
        DecimalFormat decimalFormat=new DecimalFormat("");
        return decimalFormat.format(aDouble);
    }

    /**
     * "10" removes the first item and then the item that was originally third, since the second
     * remove runs on the shortened list. "20" removes only the first item, and other values change
     * nothing. The removes assume at least three items or one item respectively.
     */
    public void changeVisible(String type) {
        if ("10".equals(type)) {
            data.remove(0);
            data.remove(1);
            setNewData(data);
        } else if ("20".equals(type)) {
            data.remove(0);
            setNewData(data);
        }
    }
}
