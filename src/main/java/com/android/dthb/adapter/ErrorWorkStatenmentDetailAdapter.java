/*
 * Builds a detail list from three row kinds registered in the constructor: left/right text pairs,
 * a problem text with a photo grid, and assignment-history entries. Tapping a photo records the
 * tapped grid in a shared field, then opens a preview screen. The preview shows one image or the
 * whole set, depending on how many photos the grid holds. Assignment rows rely on fixed positions:
 * the section title and the first line show only at position 5, and the closing line shows only on
 * the last row.
 */
package com.android.dthb.adapter;

import android.content.Context;
import android.view.View;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.android.dtaq.ui.R;
import com.android.dthb.bean.ErrorWorkStatementDetailEntity;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.Log;

import java.io.File;
import java.util.List;

public class ErrorWorkStatenmentDetailAdapter extends BaseMultiItemQuickAdapter<ErrorWorkStatementDetailEntity, BaseViewHolder> implements BGANinePhotoLayout.Delegate {
    private List<ErrorWorkStatementDetailEntity> data;
    /**
     * This context is the one used to start the preview activity.
     */
    private Context mContext;
    private BGANinePhotoLayout mNinePhotoLayout;
    public ErrorWorkStatenmentDetailAdapter(Context context,List<ErrorWorkStatementDetailEntity> data) {
        super(data);
        this.data = data;
        mContext = context;
        // The number an entity's getItemType returns selects the layout registered here, and
        // convert switches on the same three numbers.
        addItemType(1, R.layout.item_left_right_string_only);
        addItemType(2, R.layout.item_problem_image);
        addItemType(3, R.layout.item_assigned_content);
    }

    @Override
    protected void convert(BaseViewHolder helper, ErrorWorkStatementDetailEntity item) {
        int position = helper.getLayoutPosition();
        switch (item.getItemType()) {
            case 1:
                helper.setText(R.id.tv_left, item.getLeftStr())
                        .setText(R.id.tv_right, item.getRightStr());
                break;

            case 2:

                helper.setText(R.id.tv_problem, item.getProblemStr())
                        .setText(R.id.tv_right, item.getDate());
                // The field holds the grid bound or clicked most recently, and photoPreView reads this
                // field.
                mNinePhotoLayout = helper.getView(R.id.npl_item_moment_photos);
                mNinePhotoLayout.setDelegate(this);
                mNinePhotoLayout.setData(item.getImageList());
                break;

            case 3:
                Log.e("位置",position+"");
                // The title and first line show only at position 5. They therefore head the
                // assignment section only when exactly five rows come before it.
                helper.setVisible(R.id.tv_title,position==5);
                // The closing line shows only on the row whose position equals the last index of
                // the data list.
                helper.setVisible(R.id.line_end,position==data.size()-1);
                helper.setVisible(R.id.line_first,position==5);
                helper.setText(R.id.tv_people_name,item.getPeopleName());
                helper.setText(R.id.tv_date,item.getDate());
                helper.setText(R.id.tv_department_name,item.getDepartmentName());
                helper.setText(R.id.tv_enent_name,item.getEventName());
                break;
        }
    }
    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // The tapped grid is stored before the preview runs, because photoPreView reads the field
        // rather than taking a parameter.
        mNinePhotoLayout = ninePhotoLayout;
        photoPreView();

    }
    private void photoPreView() {
        // Config.FILEPATH is passed to the preview intent as its directory argument.
        File file = new File(Config.FILEPATH);
        // The field is null until some photo row has been bound or tapped, and then there is
        // nothing to preview.
        if (mNinePhotoLayout == null) {
            return;
        }
        // One photo previews just the tapped item. More than one opens the whole list at the
        // tapped index. A grid with no photos opens nothing.
        if (mNinePhotoLayout.getItemCount() == 1) {
            // 预览单张图片
            mContext. startActivity(BGAPhotoPreviewActivity.newIntent(mContext, file,mNinePhotoLayout.getCurrentClickItem()));
        } else if (mNinePhotoLayout.getItemCount() > 1) {
            // 预览多张图片
            mContext. startActivity(BGAPhotoPreviewActivity.newIntent(mContext, file, mNinePhotoLayout.getData(), mNinePhotoLayout.getCurrentClickItemPosition()));
        }
    }
}
