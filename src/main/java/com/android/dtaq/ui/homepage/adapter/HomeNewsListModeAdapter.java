/*
 * Binds each news map to a row showing a photo loaded through ImageLoaderManager, the title, a
 * department-and-read-count line and the creation date. Any missing field becomes empty text, or a
 * zero count for reads.
 */
package com.android.dtaq.ui.homepage.adapter;

import android.widget.ImageView;

import com.android.dtaq.ui.R;
import com.android.dtaq.utils.ImageLoaderManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Map;

public class HomeNewsListModeAdapter extends BaseQuickAdapter<Map<String,Object>,BaseViewHolder> {




    public HomeNewsListModeAdapter() {
        super(R.layout.app_item_adapter_home_page_news);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String,Object> item) {
        ImageView photo = helper.getView(R.id.qiv_item_home_news_list_photo);
        // A null FILEPATH gives an empty URL, and LoadImage is still called with it on the next
        // line.
        String photoStr = item.get("FILEPATH")!=null?"https://server.example/"+item.get("FILEPATH").toString():"";
        ImageLoaderManager.LoadImage(mContext,photoStr ,photo);
        int num= 0;
        if (item.get("BROWSE_TIMES")!=null){
            // The cast requires BROWSE_TIMES to hold a Double. intValue truncates, so 37.0 with
            // DEPTNAME "X" shows as "X · 37次阅读".
            num=((Double)item.get("BROWSE_TIMES")).intValue();
        }
        helper.setText(R.id.tv_home_first_news_title,item.get("TITLE")!=null?item.get("TITLE").toString():"")
        .setText(R.id.tv_home_first_news_locate_and_num,(item.get("DEPTNAME")!=null?item.get("DEPTNAME").toString():"")+" · "+num+"次阅读")
        .setText(R.id.tv_home_first_news_date,item.get("CREATE_DATE")!=null?item.get("CREATE_DATE").toString():"");
    }

}
