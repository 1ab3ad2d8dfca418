/*
 * Gives a screen its layout and leaves view setup, data loading and clearing empty, so only the
 * static layout appears.
 */
package com.android.dthb.ui;

import com.android.dtaq.ui.R;
import com.android.dthb.base.CommonActivity;

public class LimeSupplyDayStatementActivity extends CommonActivity{
    @Override
    protected int getLayoutId() {
        return R.layout.activity_lime_supply_day_statement;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void clearData() {

    }
}
