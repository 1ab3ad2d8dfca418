/*
 * Screen that sets its header title and hosts a single Fragment_Statistics_YH in its frame
 * container. onCreate binds the views and then either reuses the fragment that the fragment
 * manager restored into the container, or creates and adds a new one. The exit button closes the
 * screen.
 */
package com.android.dtaq.ui.analysis.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.dtaq.base.BaseParentActivity;
import com.android.dtaq.ui.R;
import com.android.dthb.ui.yh.Fragment_Statistics_YH;

/**
 * 隐患治理分析Activity
 */
@Route(path = "/trouble/fault_manage")
public class FaultManagerAnalActivity extends BaseParentActivity
{
    @Bind(R.id.tv_common_head_title)
    TextView tvCommonHeadTitle;
    @Bind(R.id.fl_framgent_container)
    FrameLayout flFramgentContainer;

    private Fragment[] fragments;



    @Override
    protected int provideContentViewId()
    {
        return R.layout.app_activity_fault_manager_anal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Views are bound before tvCommonHeadTitle is used just below; calling setText first would
        // hit a null field.
        ButterKnife.bind(this);
        //初始化界面
        tvCommonHeadTitle.setText("隐患治理分析");
        //初始化fragment_statistics_yh对应的fragment
        Fragment existing = getSupportFragmentManager().findFragmentById(R.id.fl_framgent_container);
        // On first launch, findFragmentById returns null and a new instance is built. After
        // recreation, it returns the restored Fragment_Statistics_YH, which is reused, so existing
        // equals the chosen fragment and no second copy is added.
        Fragment_Statistics_YH fragment_statistics_yh = existing instanceof Fragment_Statistics_YH
                ? (Fragment_Statistics_YH) existing : new Fragment_Statistics_YH();
        fragments = new Fragment[] { fragment_statistics_yh };
        // A fragment restored after recreation is reused; only a new one is added to the container.
        if (existing != fragment_statistics_yh)
        {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_framgent_container, fragment_statistics_yh)
                    .show(fragment_statistics_yh).commit();
        }
    }

    @Override
    protected void clearData()
    {

    }


    @OnClick(R.id.ibtn_common_head_exit)
    public void onViewClicked()
    {
        finish();
    }
}
