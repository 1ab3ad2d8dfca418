/*
 * Shows the attachments of one feedback entry, either as image thumbnails or as document names.
 * The type string passed to the constructor picks the branch for every row. Tapping a photo opens
 * an album preview with that one image. Tapping a document first checks that its name stays inside
 * the local document folder. It then opens a copy already in that folder, or downloads the file
 * there over HTTP and opens the result. Both kinds build their remote URL from a fixed base
 * address followed by the item's FILEPATH.
 */
package com.android.dtxz.ui.supervisions.adapter;

import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dtaq.utils.LogUtils;
import com.android.dtaq.utils.ToastUtils;
import com.android.dthb.util.OpenFileUtils;
import com.android.dtxz.utils.album.AlbumUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yanzhenjie.album.AlbumFile;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;

/**
 * @类功能描述: 多媒体附件列表
 */
public class SuperviCommonFilesListAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    /**
     * This only affects convert, and "comment" or any other value leaves the row unbound.
     */
    private String mFilesType;
    // 文档本地定位位置
    public static final String DOC_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dtxz/doc";
    private ArrayList<AlbumFile> albumFileList = new ArrayList<>();

    public SuperviCommonFilesListAdapter(String filesType, int layoutResId) {
        super(layoutResId);
        mFilesType = filesType;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        switch (mFilesType) {
            case "wps":   // 表示wps文档
                String name = item.get("DESC_INFO") == null ? "" : item.get("DESC_INFO").toString();
                TextView tvWps = helper.getView(R.id.tv_supervi_common_wps_files);
                tvWps.setText(name);
                tvWps.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // DESC_INFO does two jobs: it is the label shown and the local file name
                        // the download is saved under.
                        String path = "https://server.example" + (item.get("FILEPATH") == null ? "" : item.get("FILEPATH").toString());
                        String title = (item.get("DESC_INFO") == null ? "" : item.get("DESC_INFO")).toString();
                        jumpToWebView(path, title);
                    }
                });
                break;
            case "photo":  // 表示图片
                // Glide shows the loading drawable until the image arrives, and the same URL is
                // built again on click for the preview.
                final String photoPath = "https://server.example" + (item.get("FILEPATH") == null ? "" : item.get("FILEPATH")).toString();
                ImageView photo = helper.getView(R.id.iv_supervi_common_wps_files);
                Glide.with(mContext).load(photoPath)
                        .placeholder(R.drawable.image_loading)
                        .into(photo);
                photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String path = "https://server.example" + (item.get("FILEPATH") == null ? "" : item.get("FILEPATH").toString());
                        LogUtils.i("mPhotoAdapter", path);
                        imagePreview(path);
                    }
                });
                break;
            case "comment":   // 表示评论内容
                break;
            default:
                break;
        }
    }

    /**
     * 点击文件展示具体内容
     */
    protected void jumpToWebView(String url, String fileName) {
        ToastUtils.show(mContext, "打开文件中...");
        // The name must resolve to a file directly or deeply under DOC_PATH. A name such as "../x"
        // resolves outside the folder, so the method shows a failure toast and stops before any
        // download.
        if (!isInDocDir(new File(DOC_PATH, fileName))) {
            ToastUtils.show(mContext, "下载失败");
            return;
        }
        // 判断是否存在文档
        if (fileIsExists(fileName)) {
            File file = new File(DOC_PATH, fileName);
            try {
                OpenFileUtils.openFile(mContext, file);
            } catch (Exception e) {
                ToastUtils.show(mContext, "没有可打开的方式");
            }
        } else {
            OkHttpUtils.get()
                    .url(url)
                    .build()
                    .execute(new FileCallBack(DOC_PATH, fileName) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.show(mContext, "下载失败");
                        }

                        @Override
                        public void onResponse(File response, int id) {
                            try {
                                OpenFileUtils.openFile(mContext, response);
                            } catch (Exception e) {
                                ToastUtils.show(mContext, "没有可打开的方式");
                            }

                        }
                    });

        }

    }

    private static boolean isInDocDir(File file) {
        try {
            String base = new File(DOC_PATH).getCanonicalPath();
            String target = file.getCanonicalPath();
            // The separator is appended so that a sibling folder such as ".../dtxz/docs2" does not
            // pass as being inside ".../dtxz/doc". The folder itself does not pass either.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            // If the path cannot be resolved, the name is rejected.
            return false;
        }
    }

    // 本地文件是否存在
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(DOC_PATH, strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 图片预览
     */
    protected void imagePreview(String path) {
        // The one list is reused, so each preview shows exactly one image, opened at index 0.
        albumFileList.clear();
        AlbumFile albumFile = new AlbumFile();
        albumFile.setPath(path);
        albumFileList.add(albumFile);
        AlbumUtils.photoClick(mContext, albumFileList, 0);
    }
}
