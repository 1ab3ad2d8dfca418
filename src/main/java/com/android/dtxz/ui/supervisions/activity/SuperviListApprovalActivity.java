/*
 * Shows the supervision approval list as two swipeable tabs for pending and approved items.
 * onCreate binds the views, sets the title, hides the extra header button, builds the tab titles
 * and the pager adapter, and then ties the tab strip to the pager. The exit button closes the
 * screen.
 */
package com.android.dtxz.ui.supervisions.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.dtaq.base.BaseParentActivity;
import com.android.dtaq.ui.R;
import com.android.dtaq.ui.homepage.adapter.HomeMenuListPageAdapter;
import com.androidkun.xtablayout.XTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @pageName: 督查督办审批列表界面
 */
@Route(path = "/dcdb/APPROvAL_LIST")
public class SuperviListApprovalActivity extends BaseParentActivity {

    @Bind(R.id.tv_dtxz_common_head_title)
    TextView tvDtxzCommonHeadTitle;
    @Bind(R.id.ibtn_dtxz_common_head)
    ImageButton ibtnDtxzCommonHead;
    @Bind(R.id.xtl_supervi_approval_list)
    XTabLayout xtlSuperviApprovalList;
    @Bind(R.id.vp_supervi_approval_container)
    ViewPager vpSuperviApprovalContainer;
    private HomeMenuListPageAdapter mPageAdapter;
    /**
     * Tab titles in pager order: index 0 is the pending tab and index 1 is the approved tab.
     */
    private List<String> mFrgTitleStrList;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_supervision_approval_list;
    }

    @Override
    protected void clearData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come before the view calls below, which would otherwise hit null fields.
        ButterKnife.bind(this);
        tvDtxzCommonHeadTitle.setText("督办审批列表");
        // The second header button is hidden because no click is bound to it on this screen.
        ibtnDtxzCommonHead.setVisibility(View.GONE);
        //设置适配器
        mFrgTitleStrList=new ArrayList<>();
        mFrgTitleStrList.add("未审批");
        mFrgTitleStrList.add("已审批");
        mPageAdapter=new HomeMenuListPageAdapter(getSupportFragmentManager(),4,mFrgTitleStrList);
        // With a limit of 2 and only two pages, neither page is dropped when the user swipes
        // between them.
        vpSuperviApprovalContainer.setOffscreenPageLimit(2);
        vpSuperviApprovalContainer.setAdapter(mPageAdapter);
        // The tab strip is linked after setAdapter so it is built against the adapter that holds
        // the two titles.
        xtlSuperviApprovalList.setupWithViewPager(vpSuperviApprovalContainer);
        mPageAdapter.notifyDataSetChanged();
    }


    @OnClick(R.id.ibtn_dtxz_common_head_exit)
    public void onViewClicked() {
        // Bound to the header exit button; closing the activity returns to the previous screen.
        this.finish();
    }
}
