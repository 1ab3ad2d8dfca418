/*
 * Shows the full function menu as a list of groups, where each row hosts its own four-column grid
 * of buttons filled from that group's list of maps. Each bind creates a fresh inner
 * HomeWholeFuncAdapter in the "my" page mode, hands it the group, and attaches a click listener
 * that reads the clicked map's ACTNAME. Known activity names are turned into PathRouter calls with
 * a short list key. Any other name is started as an activity class in the app's own package.
 */
package com.android.dtaq.ui.homepage.adapter;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;
import com.android.dtaq.utils.LogUtils;
import com.android.dtaq.utils.SpaceItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 首页菜单单组 占位布局数据填充适配器
 */
public class HomeMenuSingleGroupListAdapter extends BaseQuickAdapter<List<Map<String, Object>>, BaseViewHolder> {


    public HomeMenuSingleGroupListAdapter() {
        super(R.layout.app_adapter_item_whole_menu_func_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, List<Map<String, Object>> item) {
        // 初始化单个列表的RecyclerView数据
        RecyclerView rcv_item_whole_menu_func = helper.getView(R.id.rcv_item_whole_menu_func);
        // A new layout manager and adapter are set on every bind, so a recycled row never shows
        // the previous group's buttons.
        rcv_item_whole_menu_func.setLayoutManager(new GridLayoutManager(mContext, 4));
        HomeWholeFuncAdapter mHomeWholeFuncAdapter = new HomeWholeFuncAdapter(R.layout.app_recycler_item_btn_home_common_menu, HomeCommonMenuListAdapter.TYPE_KEY_MY_FUNC);
        rcv_item_whole_menu_func.setAdapter(mHomeWholeFuncAdapter);
        // The RecyclerView is reused across binds. Checking the count stops the spacing from being
        // added again each time the row is recycled, which would widen the gaps on every scroll.
        if (rcv_item_whole_menu_func.getItemDecorationCount() == 0) {
            rcv_item_whole_menu_func.addItemDecoration(new SpaceItemDecoration(4, mContext.getResources().getDimensionPixelSize(R.dimen.dp_10), false));
        }

        // The group list itself is handed over, and the click listener below indexes the same
        // list, so click positions and maps stay aligned.
        mHomeWholeFuncAdapter.setNewData(item);

        mHomeWholeFuncAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A missing ACTNAME becomes the empty string, which falls to the default branch. A
                // non-string value would fail the cast.
                String activityPathName = item.get(position).get("ACTNAME") == null ? "" : (String) item.get(position).get("ACTNAME");
                LogUtils.i("MenuSingleGroupListAdapter:item_click:"+activityPathName);
                switch (activityPathName){
                    // For example, an ACTNAME of com.android.dtaq.ui.YjylActivity leads to
                    // route2CommonListSearch with "yjyl" rather than starting that class.
                    case "com.android.dtaq.ui.CqtxzActivity":
                        PathRouter.route2CommonListSearch("cqtxz");
                        break;
                    case "com.android.dtaq.ui.YjylActivity":
                        PathRouter.route2CommonListSearch("yjyl");
                        break;
                    case "com.android.dtaq.ui.YhpcbzActivity":
                        PathRouter.route2CommonListSearch("yhpcbz");
                        break;
                    case "com.android.dtaq.ui.YjyaActivity":
                        PathRouter.route2CommonListSearch("yjya");
                        break;
                    case "com.android.dtaq.ui.XfylActivity":
                        PathRouter.route2CommonListSearch("xfyl");
                        break;
                    // This case and InstitutionReaderActivity go to the regulation list instead of
                    // the common search. The latter passes an empty key.
                    case "com.android.dthb.ui.yh.YhzlfxActivity":
                        PathRouter.route2RegulationList("aqsgfx");
                        break;
                    case "com.android.dtaq.ui.AqzxjcActivity":
                        PathRouter.route2CommonListSearch("zxjc");
                        break;
                    case "com.android.dtaq.ui.XfyaActivity":
                        PathRouter.route2CommonListSearch("xfya");
                        break;
                    case "com.android.dtaq.ui.YjzzActivity":
                        PathRouter.route2CommonListSearch("yjjydw");
                        break;
                    case "com.android.dtaq.ui.WxzysptzActivity":
                        PathRouter.route2CommonListSearch("wxzy");
                        break;
                    case "com.android.dtaq.ui.ThreeSimuListActivity_AQ":
                        PathRouter.route2CommonListSearch("sts");
                        break;
                    case "com.android.dtaq.ui.SgkbActivity":
                        PathRouter.route2CommonListSearch("SGKB");
                        break;
                    case "com.android.dtaq.ui.InstitutionReaderActivity":
                        PathRouter.route2RegulationList("");
                        break;
                    case "com.android.dtaq.ui.AqjdjcActivity":
                        PathRouter.route2CommonListSearch("jdjc");
                        break;
                    default:
                        // The class name is resolved inside the app's own package. A name with no
                        // matching activity throws, and the exception is printed and swallowed, so
                        // the tap does nothing.
                        try {
                            Intent intent = new Intent();
                            intent.setClassName(mContext.getPackageName(),activityPathName);
                            mContext.startActivity(intent);
                        }catch (Exception exception){
                            exception.printStackTrace();
                        }

                        break;
                }
            }
        });
    }


}
