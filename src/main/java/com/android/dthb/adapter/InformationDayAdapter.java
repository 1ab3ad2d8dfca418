/*
 * Binds a list of InformationDayEntity items into a RecyclerView through a multi-type quick
 * adapter. There is one row layout per item type: rainfall, acid-water level, treatment and
 * transport, lime supply and emergency use, outflow pH, and operating problems. The item's type
 * selects both the layout registered in the constructor and the branch in convert. Each branch
 * fills text fields and shows a section title block only when the item sits at the fixed position
 * tied to its type. The acid-water level branch also marks its change figure with an arrow icon
 * and a colour.
 */
package com.android.dthb.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.bean.InformationDayEntity;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 一日一报类型{@link InformationDayEntity}的适配器
 */

public class InformationDayAdapter extends BaseMultiItemQuickAdapter<InformationDayEntity, BaseViewHolder> {

    /**
     * Arrow icons and colours are loaded once here and shared by every bound level row.
     */
    private Drawable mIc_up;
    private Drawable mIc_down;
    private int mGreen;
    private int mRed;

    public InformationDayAdapter(List<InformationDayEntity> data, Context context) {
        super(data);
        // Each type constant maps to one row layout, and convert switches on the same constants.
        addItemType(InformationDayEntity.RAIN_FALL, R.layout.item_rainfall);
        addItemType(InformationDayEntity.ACID_WATER_LEVEL, R.layout.item_acidwater_level);
        addItemType(InformationDayEntity.ACID_WATER_HANDLE, R.layout.item_acidwater_handle);
        addItemType(InformationDayEntity.ACID_WATER_TRANSPORT, R.layout.item_acidwater_transport);
        addItemType(InformationDayEntity.LIME_GIVE, R.layout.item_lime_give);
        addItemType(InformationDayEntity.LIME_DANGER_PUT, R.layout.item_lime_danger_put);
        addItemType(InformationDayEntity.OUT_PUT_WATER, R.layout.item_out_put_water);
        addItemType(InformationDayEntity.RUN_ERROR, R.layout.item_run_error);
        // setCompoundDrawables draws each drawable with its current bounds, so the bounds are set
        // once here; without them the arrows would have no size to draw in.
        mIc_up = context.getResources().getDrawable(R.drawable.up_ic);
        mIc_down = context.getResources().getDrawable(R.drawable.down_ic);
        mIc_up.setBounds(0, 0, mIc_up.getMinimumWidth(), mIc_up.getMinimumHeight());
        mIc_down.setBounds(0, 0, mIc_up.getMinimumWidth(), mIc_up.getMinimumHeight());
        // Red marks a rise in the level and green marks a fall.
        mGreen = context.getResources().getColor(R.color.green_m);
        mRed = context.getResources().getColor(R.color.red_m);
    }

    @Override
    protected void convert(BaseViewHolder helper, InformationDayEntity item) {
        // The layout position decides whether the title block is shown; the view type is the
        // item's type as registered in the constructor.
        int position = helper.getLayoutPosition();
        int itemViewType = helper.getItemViewType();
        switch (itemViewType) {
            case InformationDayEntity.RAIN_FALL:
                // The title, header row and bottom line appear only for the row at position 0; a
                // rainfall item at any other position shows just its figures.
                helper
                        .setText(R.id.tv_co_name, item.getCoName())
                        .setText(R.id.tv_today_num, item.getTodayNum())
                        .setText(R.id.tv_month_num, item.getMonthNum())
                        .setText(R.id.tv_year_num, item.getYearNum())
                        .setText(R.id.tv_title, "降雨量填报(mm)")
                        .setVisible(R.id.tv_title, position == 0)
                        .setVisible(R.id.ll_title, position == 0)
                        .setVisible(R.id.bottom_line, position == 0);
                break;
            case InformationDayEntity.ACID_WATER_LEVEL:
                // Example: "-0.3" parses to a fall, while "abc" fails to parse and counts as zero.
                String changeNum = item.getChangeNum();
                // changeNum may be a decimal string such as "1.5". Null, empty or other
                // non-numeric text counts as a zero change.
                double change = 0;
                if (changeNum != null) {
                    try {
                        change = Double.parseDouble(changeNum);
                    } catch (NumberFormatException e) {
                        change = 0;
                    }
                }
                TextView tv_change = helper.getView(R.id.tv_change_num);
                // The tag key is the view's own id. The first bind of a view stores its colour,
                // and later binds of the recycled view only read it.
                if (tv_change.getTag(R.id.tv_change_num) == null) {
                    // Keep the layout's own colour so a zero change can go back to it.
                    tv_change.setTag(R.id.tv_change_num, tv_change.getTextColors());
                }
                // For "-0.3" the text becomes "0.3" with the down arrow in green; for "0.5" it
                // stays "0.5" with the up arrow in red. For "0" or unparsable text, the text is
                // shown as is, with no icon and the stored layout colour. Icon and colour are set
                // in every branch, so recycling never carries an arrow over to another row.
                if (change < 0) {
                    tv_change.setText(changeNum.replace("-", ""));
                    tv_change.setCompoundDrawables(mIc_down, null, null, null);
                    tv_change.setTextColor(mGreen);
                } else if (change == 0) {
                    tv_change.setText(changeNum);
                    tv_change.setCompoundDrawables(null, null, null, null);
                    tv_change.setTextColor((ColorStateList) tv_change.getTag(R.id.tv_change_num));
                } else {
                    tv_change.setText(changeNum);
                    tv_change.setCompoundDrawables(mIc_up, null, null, null);
                    tv_change.setTextColor(mRed);
                }

                helper
                        .setText(R.id.tv_co_name, item.getCoName())
                        .setText(R.id.tv_base_num, item.getBaseNum())
                        .setText(R.id.tv_yesterday_num, item.getYesterdayNum())
                        .setText(R.id.tv_today_num, item.getTodayNum())
                        .setText(R.id.tv_title, "酸性水库水位(m)")
                        .setVisible(R.id.tv_title, position == 1)
                        .setVisible(R.id.ll_title, position == 1)
                        .setVisible(R.id.bottom_line, position == 1);
                break;
            case InformationDayEntity.ACID_WATER_HANDLE:
                helper
                        .setText(R.id.tv_co_name, item.getCoName())
                        .setText(R.id.tv_today_num, item.getTodayNum())
                        .setText(R.id.tv_month_num, item.getMonthNum())
                        .setText(R.id.tv_year_num, item.getYearNum())
                        .setText(R.id.tv_title, "酸性水处理量(万吨)")
                        .setVisible(R.id.tv_title, position == 2)
                        .setVisible(R.id.ll_title, position == 2)
                        .setVisible(R.id.bottom_line, position == 2);
                break;
            case InformationDayEntity.ACID_WATER_TRANSPORT:
                helper
                        .setText(R.id.tv_co_name, item.getCoName())
                        .setText(R.id.tv_today_num, item.getTodayNum())
                        .setText(R.id.tv_month_num, item.getMonthNum())
                        .setText(R.id.tv_year_num, item.getYearNum())
                        .setText(R.id.tv_title, "酸性水输送量(万吨)")
                        .setVisible(R.id.tv_title, position == 3)
                        .setVisible(R.id.ll_title, position == 3)
                        .setVisible(R.id.bottom_line, position == 3);
                break;
            case InformationDayEntity.LIME_GIVE:
                // Lime supply rows carry plan, actual, year and month figures instead of today's
                // figure; the title shows only at position 4.
                helper
                        .setText(R.id.tv_co_name, item.getCoName())
                        .setText(R.id.tv_plan_num, item.getPlanNum())
                        .setText(R.id.tv_true_num, item.getTrueNum())
                        .setText(R.id.tv_year_num, item.getYearNum())
                        .setText(R.id.tv_month_num, item.getMonthNum())
                        .setText(R.id.tv_title, "石灰供应量(万吨)")
                        .setVisible(R.id.tv_title, position == 4)
                        .setVisible(R.id.ll_title, position == 4)
                        .setVisible(R.id.bottom_line, position == 4);
                break;
            case InformationDayEntity.LIME_DANGER_PUT:
                helper
                        .setText(R.id.tv_co_name, item.getCoName())
                        .setText(R.id.tv_today_num, item.getTodayNum())
                        .setText(R.id.tv_month_num, item.getMonthNum())
                        .setText(R.id.tv_year_num, item.getYearNum())
                        .setText(R.id.tv_title, "石灰应急投放(万吨)")
                        .setVisible(R.id.tv_title, position == 5)
                        .setVisible(R.id.ll_title, position == 5)
                        .setVisible(R.id.bottom_line, position == 5);
                break;
            case InformationDayEntity.OUT_PUT_WATER:
                // pH rows show yesterday's and today's pH values; the title shows only at position
                // 6.
                helper.setText(R.id.tv_co_name, item.getCoName())
                        .setText(R.id.tv_yesterday_num, item.getYesterdayPH())
                        .setText(R.id.tv_today_num, item.getTodayPH())
                        .setText(R.id.tv_title, "外排水质PH")
                        .setVisible(R.id.tv_title, position == 6)
                        .setVisible(R.id.ll_title, position == 6)
                        .setVisible(R.id.bottom_line, position == 6);
                break;
            case InformationDayEntity.RUN_ERROR:
                // Problem rows show the place and a description as text. Across all branches,
                // positions 0 to 7 give every row its title only when the list holds one item per
                // type, in the order registered in the constructor.
                helper
                        .setText(R.id.tv_co_name, item.getCoName())
                        .setText(R.id.tv_error, item.getErrorPlace())
                        .setText(R.id.tv_say, item.getSay())
                        .setText(R.id.tv_title, "运行异常情况")
                        .setVisible(R.id.tv_title, position == 7)
                        .setVisible(R.id.ll_title, position == 7)
                        .setVisible(R.id.bottom_line, position == 7);
                break;
        }
    }
}
