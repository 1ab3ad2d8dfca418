/*
 * Renders acid water plan and actual figures for two units per month, with a progress bar whose
 * percentage comes from the totals given to the constructor rather than from the row. The header
 * shows only on the first row. The last row shows a clickable ll_go section that reports through
 * the adapter's child click listener.
 */
package com.android.dthb.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * 硫酸水量 进度条
 */
public class AcidWaterStatementAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {


    /**
     * These are set only in the constructor, so every row shows the same completed count and
     * percentage.
     */
    private int completeNum;
    private int totalNum;
    private List<Map<String, Object>> data;

    public AcidWaterStatementAdapter(@LayoutRes int layoutResId, @Nullable List<Map<String, Object>> data, int totalNum, int completeNum) {
        super(layoutResId, data);
        this.data = data;
        this.totalNum = totalNum;
        this.completeNum = completeNum;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map item) {
        int layoutPosition = helper.getLayoutPosition();

        // Casting totalNum to float makes this a float division, so fractions are kept and zero
        // does not throw; 3 of 8 gives 37.5, shown as "37.50".
        float percent = completeNum / (float) totalNum * 100;
        // The pattern has no required integer digit, so values below 1 lose the leading zero: 0.5
        // becomes ".50".
        DecimalFormat df = new DecimalFormat("#.00");
        String formatPercent = df.format(percent);
        RoundCornerProgressBar mProgressBar = helper.getView(R.id.progressbar);
        mProgressBar.setProgress(percent);

        helper.setText(R.id.tv_month, (String) item.get("MONTH"))
                .setText(R.id.tv_first_coname, (String) item.get("FIRST_CONAME"))
                .setText(R.id.tv_first_plan_month, (String) item.get("FIRST_PLAN_MONTH"))
                .setText(R.id.tv_first_plan_total, (String) item.get("FIRST_PLAN_TOTAL"))
                .setText(R.id.tv_first_true_month, (String) item.get("FIRST_TRUE_MONTH"))
                .setText(R.id.tv_first_true_total, (String) item.get("FIRST_TRUE_TOTAL"))
                .setText(R.id.tv_second_coname, (String) item.get("SECOND_CONAME"))
                .setText(R.id.tv_second_plan_month, (String) item.get("SECOND_PLAN_MONTH"))
                .setText(R.id.tv_second_plan_total, (String) item.get("SECOND_PLAN_TOTAL"))
                .setText(R.id.tv_second_true_month, (String) item.get("SECOND_TRUE_MONTH"))
                .setText(R.id.tv_second_true_total, (String) item.get("SECOND_TRUE_TOTAL"))
                .setText(R.id.tv_complete_num, "累计完成: " + completeNum)
                .setText(R.id.tv_percent, formatPercent + "%")
                .setVisible(R.id.top_title_layout, layoutPosition == 0)
                .setVisible(R.id.ll_go, layoutPosition == data.size() - 1)
                .addOnClickListener(R.id.ll_go);
    }
}
