/*
 * Binds rows for the home-page tabs. The tab key given to the constructor decides which fields a
 * row receives, and the caller chooses the layout. Under the "my" and "admini" keys a row loads
 * its icon from ICON_PATH and shows MENUNAME; the other keys bind nothing.
 */
package com.android.dtaq.ui.homepage.adapter;

import android.widget.ImageView;

import com.android.dtaq.ui.R;
import com.android.dtaq.utils.ImageLoaderManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Map;

/**
 主页各分页所共用的Adapter。通过mPageTypeStr识别正在创建的是哪个分页的列表
 */

public class HomeWholeFuncAdapter extends BaseQuickAdapter<Map<String,Object>,BaseViewHolder> {

    public final static String TYPE_KEY_MY_ADMINI = "admini";
    public final static String TYPE_KEY_MY_SAFE = "safe";
    public final static String TYPE_KEY_MY_ENVI = "envi";
    public final static String TYPE_KEY_MY_FUNC = "my";
    public final static String TYPE_KEY_DEFAULT = "";

    /**
     * Set once by the constructor and read on every convert. It must equal one of the TYPE_KEY
     * constants for a row to be filled.
     */
    private String mPageTypeStr = TYPE_KEY_DEFAULT;

    public HomeWholeFuncAdapter(int layoutResId,String typeStr) {
        super(layoutResId);
        mPageTypeStr = typeStr;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String,Object> item) {
        switch (mPageTypeStr){
            // There is no break here, so "my" falls through into the "admini" branch and both tabs
            // bind rows the same way.
            case TYPE_KEY_MY_FUNC:

            case TYPE_KEY_MY_ADMINI:
                ImageView icon = helper.getView(R.id.iv_home_common_menu_btn);
                // Without ICON_PATH no image load is started for this row.
                if (item.get("ICON_PATH")!=null) {
                    ImageLoaderManager.LoadImage(mContext,  "https://server.example/"+item.get("ICON_PATH").toString(), icon);
                }

                helper.setText(R.id.tv_home_common_menu_btn,item.get("MENUNAME")!=null?item.get("MENUNAME").toString():"");
                break;
            // The "safe" and "envi" keys, like any unknown key, leave the row as inflated.
            case TYPE_KEY_MY_SAFE:

                break;
            case TYPE_KEY_MY_ENVI:

                break;
            default:
                break;
        }
    }
}
