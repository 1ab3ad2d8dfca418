/*
 * Shows one row per feedback entry: who gave it, when, and what it says. Under each row are two
 * nested lists with the entry's attachments. On each bind, the shared file list is scanned for
 * files whose UP_INFO_ID equals the entry's ID. Files of type "png" go to a horizontal photo
 * strip, and all other files go to a vertical document list. Each of those lists gets a new
 * adapter set up for its kind.
 */
package com.android.dtxz.ui.supervisions.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

import com.android.dtaq.ui.R;
import com.android.dtaq.utils.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @类功能描述: 反馈内容列表，含图片和文档附件
 */
public class SuperviApprovalWorkInnerListAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    /**
     * The files list is kept by reference. The photo and wps lists are new objects on every
     * bind.
     */
    private List<Map<String, Object>> mFilesList = new ArrayList<>();
    private List<Map<String, Object>> mPlList = new ArrayList<>();
    private List<Map<String, Object>> mWpsList = new ArrayList<>();
    private List<Map<String, Object>> mPhotoList = new ArrayList<>();
    private SuperviCommonFilesListAdapter mPhotoAdapter;
    private SuperviCommonFilesListAdapter mWpsAdapter;
    private ArrayList<AlbumFile> albumFileList = new ArrayList<>();

    /**
     * Both lists are kept as given, and the file list is read on each bind.
     */
    public SuperviApprovalWorkInnerListAdapter(List<Map<String, Object>> filesList, List<Map<String, Object>> plList) {
        super(R.layout.app_dtxz_item_adapter_supervi_common);
        mFilesList = filesList;
        mPlList = plList;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {

        // The entry ID is the key that links attachments to it through their UP_INFO_ID.
        String id = item.get("ID") == null ? "" : String.valueOf(item.get("ID"));
        String deptName = item.get("DEPTNAME") == null ? "" : String.valueOf(item.get("DEPTNAME"));
        String userName = item.get("USERNAME") == null ? "" : String.valueOf(item.get("USERNAME"));
        String time = item.get("SJ") == null ? "" : String.valueOf(item.get("SJ"));
        String content = item.get("FEEDBACK_CONTENT") == null ? "" : String.valueOf(item.get("FEEDBACK_CONTENT"));

        // The title joins the department and the user with a dash, for example "Office—Wang". The
        // start-time view is always blanked.
        helper.setText(R.id.tv_adapter_item_common_list_title, deptName+"—"+userName)
                .setText(R.id.tv_adapter_item_common_list_time, time)
                .setText(R.id.tv_adapter_item_common_list_intro, "反馈内容："+ content)
                .setText(R.id.tv_adapter_item_common_list_time_begin, "");

        // These two lists are made anew and filled on every bind, then passed to that row's new
        // child adapters.
        mPhotoList = new ArrayList<>();
        mWpsList = new ArrayList<>();
        // Example: files with UP_INFO_ID "5" and FTYPE "png", "5" and "doc", and "6" and "png",
        // bound to entry "5", give one photo and one document. The third file is skipped.
        for (int i = 0; i < mFilesList.size(); i++) {
            String mParentId = mFilesList.get(i).get("UP_INFO_ID") == null ? "" : mFilesList.get(i).get("UP_INFO_ID").toString();
            if (mParentId.equals(id)) {
                String ftType = mFilesList.get(i).get("FTYPE") == null ? "" : mFilesList.get(i).get("FTYPE").toString();
                // The match is exact and case-sensitive, so "PNG", "jpg" or a missing type all go
                // to the document list.
                if ("png".equals(ftType)) {
                    mPhotoList.add(mFilesList.get(i));
                } else {
                    mWpsList.add(mFilesList.get(i));
                }
            }
        }
        LogUtils.i("WorkInner", "mPhotoList：" + mPhotoList.size() + "; mWpsList：" + mWpsList.size());

        RecyclerView rcvPhoto = helper.getView(R.id.rcv_supervi_adapter_photo_list);
        rcvPhoto.setLayoutManager(new LinearLayoutManager(mContext, OrientationHelper.HORIZONTAL, false));
        // The "photo" type makes the child adapter load images and open a preview on tap.
        mPhotoAdapter = new SuperviCommonFilesListAdapter("photo", R.layout.app_dtxz_item_adapter_supervi_common_photo_files);
        rcvPhoto.setAdapter(mPhotoAdapter);
        mPhotoAdapter.setNewData(mPhotoList);
        mPhotoAdapter.notifyDataSetChanged();

        RecyclerView rcvFiles = helper.getView(R.id.tv_adapter_item_common_list_wps_files);
        rcvFiles.setLayoutManager(new LinearLayoutManager(mContext, OrientationHelper.VERTICAL, false));
        // The "wps" type makes the child adapter show the description text and open the document
        // on tap.
        mWpsAdapter = new SuperviCommonFilesListAdapter("wps", R.layout.app_dtxz_item_adapter_supervi_common_wps_files);
        rcvFiles.setAdapter(mWpsAdapter);
        mWpsAdapter.setNewData(mWpsList);
        mWpsAdapter.notifyDataSetChanged();

    }
}
