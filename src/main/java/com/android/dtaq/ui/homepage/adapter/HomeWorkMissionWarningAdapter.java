/*
 * Binds rows for two lists that share one adapter class. The constructor's type selects mission
 * rows (task name, count and a 安/环 badge from SYS_FLAG) or warning rows (task name, count and an
 * icon loaded from ICON_NAME). The caller supplies the layout, which must contain the view ids of
 * the chosen branch. A type other than KEY_TYPE_MISSION or KEY_TYPE_WARNING binds nothing.
 */
package com.android.dtaq.ui.homepage.adapter;

import android.widget.ImageView;

import com.android.dtaq.ui.R;
import com.android.dtaq.utils.ImageLoaderManager;
import com.android.dtaq.utils.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Map;

public class HomeWorkMissionWarningAdapter extends BaseQuickAdapter<Map<String,Object>,BaseViewHolder> {

    public static final int KEY_TYPE_MISSION = 0;
    public static final int KEY_TYPE_WARNING = 1;

    /**
     * Fixed for the adapter's life by the constructor; KEY_TYPE_MISSION is only the value before
     * that assignment.
     */
    private int mTypeNum = KEY_TYPE_MISSION;

    public HomeWorkMissionWarningAdapter(int layoutResId,int type) {
        super(layoutResId);
        mTypeNum = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String,Object> item) {
        switch (mTypeNum){
            case KEY_TYPE_MISSION:
                // OCOUNT must be a Double when present. It is truncated, so 5.0 shows as "5条" and
                // a missing count shows as "0条".
                int num = item.get("OCOUNT")!=null?((Double) item.get("OCOUNT")).intValue():0;

                helper.setText(R.id.tv_home_word_item_mission_name, item.get("TASK_NAME")!=null?item.get("TASK_NAME").toString():"");
                helper.setText(R.id.tv_home_word_item_mission_num, num + "条");
                // The badge is hidden first and only the "1"/"2" branches show it again. A row
                // with no flag or an unknown flag therefore never displays a badge left on a
                // reused holder.
                helper.setVisible(R.id.tv_item_type_background, false);
                if (item.get("SYS_FLAG")!=null) {
                    String typeKey = item.get("SYS_FLAG").toString();
                    // "1.0" and "2.0" cover flags stored as a Double, whose toString adds the
                    // decimal.
                    switch (typeKey) {
                        case "1":case "1.0":
                            helper.setBackgroundRes(R.id.tv_item_type_background, R.drawable.app_item_mission_list_type_safe)
                                    .setText(R.id.tv_item_type_background, "安")
                                    .setVisible(R.id.tv_item_type_background, true);

                            break;
                        case "2":case "2.0":
                            helper.setBackgroundRes(R.id.tv_item_type_background, R.drawable.app_item_mission_list_type_envi)
                                    .setText(R.id.tv_item_type_background, "环")
                                    .setVisible(R.id.tv_item_type_background, true);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case KEY_TYPE_WARNING:
                // The warning branch reads the count the same way: 12.0 becomes "12条".
                int num2 = item.get("OCOUNT")!=null?((Double) item.get("OCOUNT")).intValue():0;

                helper.setText(R.id.tv_item_home_work_warn_title,item.get("TASK_NAME")!=null?item.get("TASK_NAME").toString():"");
                helper.setText(R.id.tv_item_home_work_warn_num,num2+"条");

                ImageView imageView = helper.getView(R.id.iv_item_home_work_warn_ic);
                // A missing ICON_NAME yields an empty URL, which is still logged and handed to
                // LoadImage.
                String iconUrl = item.get("ICON_NAME")!=null?"https://server.example/"+item.get("ICON_NAME").toString():"";
                LogUtils.i("Adapter",iconUrl);
                ImageLoaderManager.LoadImage(mContext,iconUrl,
                        imageView);
                break;
            default:
                break;
        }
    }
}
