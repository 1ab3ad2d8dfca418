/*
 * Screen whose only behavior is inflating app_activity_invest_standard_detail; its data, view
 * setup and cleanup hooks run but do nothing.
 */
package com.android.dtaq.ui.investstandard.activity;

import com.android.dtaq.base.BaseParentActivity;
import com.android.dtaq.ui.R;

public class InvestStandardDetailActivity extends BaseParentActivity {
    @Override
    protected int provideContentViewId() {
        return R.layout.app_activity_invest_standard_detail;
    }

    @Override
    public void initData() {

    }

    @Override
    protected void clearData() {

    }

    @Override
    public void initView() {

    }
}
