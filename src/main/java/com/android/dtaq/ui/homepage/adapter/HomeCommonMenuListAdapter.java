/*
 * Binds menu button beans to an icon and a title, with the binding chosen by the page type string
 * passed at construction and compared against the TYPE_KEY constants. The "my" type and the
 * default empty type take the icon from a local resource. The "home" type loads icons from a
 * remote address, except for the button titled 全部功能, which keeps its local resource. The work,
 * safe and envi keys fall to the default branch, which binds nothing.
 */
package com.android.dtaq.ui.homepage.adapter;

import android.widget.ImageView;

import com.android.dtaq.bean.CommonMenuBtnBean;
import com.android.dtaq.ui.R;
import com.android.dtaq.utils.ImageLoaderManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class HomeCommonMenuListAdapter extends BaseQuickAdapter<CommonMenuBtnBean, BaseViewHolder> {

    public static final String TYPE_KEY_DEFAULT = "";
    public static final String TYPE_KEY_HOME_WORK = "work";
    public static final String TYPE_KEY_HOME_MENU = "home";
    public static final String TYPE_KEY_MY_SAFE = "safe";
    public static final String TYPE_KEY_MY_FUNC = "my";
    public static final String TYPE_KEY_MY_ENVI = "envi";
    /**
     * Must be non-null, since convert switches on it.
     */
    private String mPageTypeStr = "";

    public HomeCommonMenuListAdapter(String pageType) {
        super(R.layout.app_recycler_item_btn_home_common_menu);
        mPageTypeStr = pageType;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonMenuBtnBean item) {
        switch (mPageTypeStr) {
            case TYPE_KEY_MY_FUNC:
                helper.setImageResource(R.id.iv_home_common_menu_btn, item.getImgSource())
                        .setText(R.id.tv_home_common_menu_btn, item.getBtnTitle());
                break;
            case TYPE_KEY_HOME_MENU:
                // Requires a non-null title. The comparison is exact, so any other spelling takes
                // the remote-image path.
                if (item.getBtnTitle().equals("全部功能")) {
                    helper.setImageResource(R.id.iv_home_common_menu_btn, item.getImgSource());
                } else {
                    ImageView iv_homeCommon_menu_btn = helper.getView(R.id.iv_home_common_menu_btn);
                    ImageLoaderManager.LoadImage(mContext, item.getImgHttpSourse(), iv_homeCommon_menu_btn);
                }
                helper.setText(R.id.tv_home_common_menu_btn, item.getBtnTitle());
                break;
            case TYPE_KEY_DEFAULT:
                helper.setImageResource(R.id.iv_home_common_menu_btn, item.getImgSource())
                        .setText(R.id.tv_home_common_menu_btn, item.getBtnTitle());
                break;
            default:
                break;

        }


    }
}
