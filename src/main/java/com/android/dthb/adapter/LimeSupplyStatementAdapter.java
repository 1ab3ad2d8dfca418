/*
 * Binds each row of a supply statement list from a map of string values keyed by upper-case column
 * names, filling three company groups (first, second and third) with plan and actual figures for
 * the month and the total. The completion count and total passed to the constructor drive a
 * progress bar and a percentage, and these are the same on every row. The title layout is shown
 * only on the first row, and the ll_go area only on the last row; ll_go is registered as a
 * clickable child view with the base adapter.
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

public class LimeSupplyStatementAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    /**
     * The same list handed to the base adapter; its size decides which row counts as the last one.
     */
    private List<Map<String,Object>> data;
    private int totalNum;
    private int completeNum;

    public LimeSupplyStatementAdapter(@LayoutRes int layoutResId, @Nullable List<Map<String, Object>> data,int totalNum,int completeNum) {
        super(layoutResId, data);
        this.data=data;
        this.totalNum=totalNum;
        this.completeNum=completeNum;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        int pos = helper.getLayoutPosition();
        // Float division, so completeNum 3 and totalNum 8 give 37.5; a totalNum of 0 yields
        // Infinity or NaN instead of throwing.
        float n=((float)completeNum/totalNum)*100;
        // "#.00" always prints two decimals, so 37.5 is shown as "37.50" and the label reads
        // "37.50%".
        DecimalFormat df=new DecimalFormat("#.00");
        String format = df.format(n);
        RoundCornerProgressBar mProgressBar = helper.getView(R.id.progressbar);
        mProgressBar.setProgress(n);
        // Every map value must be a String or null, because each one is cast directly before being
        // set as text.
        helper.setText(R.id.tv_month, (String)item.get("MONTH"))
                .setText(R.id.tv_first_coname,(String)item.get("FIRST_CONAME"))
                .setText(R.id.tv_first_plan_month,(String) item.get("FIRST_PLAN_MONTH"))
                .setText(R.id.tv_first_plan_total,(String) item.get("FIRST_PLAN_TOTAL"))
                .setText(R.id.tv_first_true_month, (String) item.get("FIRST_TRUE_MONTH"))
                .setText(R.id.tv_first_true_total,(String) item.get("FIRST_TRUE_TOTAL"))
                .setText(R.id.tv_second_coname, (String) item.get("SECOND_CONAME"))
                .setText(R.id.tv_second_plan_month,(String) item.get("SECOND_PLAN_MONTH"))
                .setText(R.id.tv_second_plan_total, (String) item.get("SECOND_PLAN_TOTAL"))
                .setText(R.id.tv_second_true_month,(String) item.get("SECOND_TRUE_MONTH"))
                .setText(R.id.tv_second_true_total,(String) item.get("SECOND_TRUE_TOTAL"))
                .setText(R.id.tv_complete_num, "累计完成: "+completeNum)
                .setText(R.id.tv_percent,format+"%")
                .setVisible(R.id.top_title_layout, pos==0?true:false)
                .setVisible(R.id.ll_go, pos==data.size()-1?true:false)
                .addOnClickListener(R.id.ll_go)
                .setText(R.id.tv_third_coname, (String) item.get("THIRD_CONAME"))
                .setText(R.id.tv_third_plan_month, (String) item.get("THIRD_PLAN_MONTH"))
                .setText(R.id.tv_third_plan_total, (String) item.get("THIRD_PLAN_TOTAL"))
                .setText(R.id.tv_third_true_month, (String) item.get("THIRD_TRUE_MONTH"))
                .setText(R.id.tv_third_true_total,(String) item.get("THIRD_TRUE_TOTAL"));
    }
}
