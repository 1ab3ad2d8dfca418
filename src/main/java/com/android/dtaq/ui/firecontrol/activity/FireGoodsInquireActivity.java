/*
 * Screen that inflates its own layout through provideContentViewId and sets the header title to a
 * fixed text in initView. It loads no data, since initData and clearData are empty, and its two
 * header fields are assigned by its generated view binder.
 */
package com.android.dtaq.ui.firecontrol.activity;

import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.dtaq.base.BaseParentActivity;
import com.android.dtaq.ui.R;

/**
 * @Description: 演练物资台帐查询
 */
@Route(path = "/fire_control/goods")
public class FireGoodsInquireActivity extends BaseParentActivity {

    @Bind(R.id.ibtn_common_head_exit)
    ImageButton ibtnCommonHeadExit;
    @Bind(R.id.tv_common_head_title)
    TextView tvCommonHeadTitle;

    @Override
    protected int provideContentViewId() {
        return R.layout.app_activity_fire_goods_inquire;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        tvCommonHeadTitle.setText("演练物资台帐查询");
    }

    @Override
    protected void clearData() {

    }
}
