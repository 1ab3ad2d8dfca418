// Stand-in for BGAPhotoPicker 1.2.x (cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity),
// written from the callers in src/main/java; the library is not served by any registry here.
// Declared in the app's manifest.
package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import cn.bingoogolapple.photopicker.util.PhotoViews;

/**
 * Lists the image files of the take-photo folder and of the external storage's DCIM and Pictures
 * folders, newest first, in a grid. Tapping a photo chooses or un-chooses it (at most
 * maxChooseCount); "确定" returns RESULT_OK with the chosen paths, read by getSelectedImages.
 * With a take-photo folder, "拍照" has the camera take a picture into it, which is then listed
 * first and chosen.
 */
public class BGAPhotoPickerActivity extends Activity {

    static final String EXTRA_SELECTED_IMAGES = "EXTRA_SELECTED_IMAGES";
    private static final String EXTRA_TAKE_PHOTO_DIR = "EXTRA_TAKE_PHOTO_DIR";
    private static final String EXTRA_MAX_CHOOSE_COUNT = "EXTRA_MAX_CHOOSE_COUNT";
    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};
    private static final int REQUEST_CODE_TAKE_PHOTO = 1;

    private int mMaxChooseCount;
    private ArrayList<String> mSelectedImages;
    private List<String> mImages;
    private TextView mSubmitView;
    private BaseAdapter mAdapter;
    private File mTakePhotoDir;
    private File mPhoto;

    public static Intent newIntent(Context context, File takePhotoDir, int maxChooseCount,
                                   ArrayList<String> selectedImages, boolean pauseOnScroll) {
        Intent intent = new Intent(context, BGAPhotoPickerActivity.class);
        intent.putExtra(EXTRA_TAKE_PHOTO_DIR, takePhotoDir);
        intent.putExtra(EXTRA_MAX_CHOOSE_COUNT, maxChooseCount);
        intent.putStringArrayListExtra(EXTRA_SELECTED_IMAGES, selectedImages == null ? null : new ArrayList<>(selectedImages));
        return intent;
    }

    /** The chosen paths in a result intent (empty when there are none). */
    public static ArrayList<String> getSelectedImages(Intent intent) {
        ArrayList<String> images = intent == null ? null : intent.getStringArrayListExtra(EXTRA_SELECTED_IMAGES);
        return images == null ? new ArrayList<String>() : images;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mMaxChooseCount = Math.max(1, intent.getIntExtra(EXTRA_MAX_CHOOSE_COUNT, 1));
        mSelectedImages = getSelectedImages(intent);
        mTakePhotoDir = (File) intent.getSerializableExtra(EXTRA_TAKE_PHOTO_DIR);
        mImages = findImages(mTakePhotoDir);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView back = PhotoViews.textButton(this, "返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = new TextView(this);
        title.setText("图片");
        mSubmitView = PhotoViews.textButton(this, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mSelectedImages.isEmpty()) {
                    setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_SELECTED_IMAGES, mSelectedImages));
                    finish();
                }
            }
        });
        LinearLayout bar = PhotoViews.titleBar(this, back, title, mSubmitView);
        if (mTakePhotoDir != null) {
            bar.addView(PhotoViews.textButton(this, "拍照", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takePhoto();
                }
            }), 2);
        }
        root.addView(bar);

        TextView empty = new TextView(this);
        empty.setText("没有找到图片");
        empty.setGravity(Gravity.CENTER);
        root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        int gap = PhotoViews.dp(this, 4);
        grid.setHorizontalSpacing(gap);
        grid.setVerticalSpacing(gap);
        mAdapter = new ImageAdapter();
        grid.setAdapter(mAdapter);
        grid.setEmptyView(empty);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(mImages.get(position));
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateSubmit();
    }

    /**
     * The camera takes a picture into a new file of the take-photo folder, handed to it through
     * the app's FileProvider (applicationId.provider; the library's own provider is not declared).
     */
    private void takePhoto() {
        mTakePhotoDir.mkdirs();
        mPhoto = new File(mTakePhotoDir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri output = FileProvider.getUriForFile(this, getPackageName() + ".provider", mPhoto);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(camera, REQUEST_CODE_TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_TAKE_PHOTO && resultCode == RESULT_OK && mPhoto.length() > 0) {
            mImages.add(0, mPhoto.getAbsolutePath());
            toggle(mPhoto.getAbsolutePath());
        }
    }

    private void toggle(String path) {
        if (mSelectedImages.contains(path)) {
            mSelectedImages.remove(path);
        } else if (mSelectedImages.size() >= mMaxChooseCount) {
            Toast.makeText(this, "您最多只能选择" + mMaxChooseCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mSelectedImages.add(path);
        }
        mAdapter.notifyDataSetChanged();
        updateSubmit();
    }

    private void updateSubmit() {
        mSubmitView.setText("确定(" + mSelectedImages.size() + "/" + mMaxChooseCount + ")");
        mSubmitView.setEnabled(!mSelectedImages.isEmpty());
    }

    /** Image files under the take-photo folder, DCIM and Pictures (three levels deep), newest first. */
    static List<String> findImages(File takePhotoDir) {
        Set<File> found = new LinkedHashSet<>();
        collect(takePhotoDir, 0, found);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), 0, found);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 0, found);
        List<File> files = new ArrayList<>(found);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    private static void collect(File dir, int depth, Set<File> found) {
        File[] children = dir == null || depth > 3 ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, depth + 1, found);
            } else if (isImage(child.getName())) {
                found.add(child.getAbsoluteFile());
            }
        }
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String suffix : IMAGE_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public Object getItem(int position) {
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String path = mImages.get(position);
            FrameLayout cell = PhotoViews.photoCell(BGAPhotoPickerActivity.this, path);
            if (mSelectedImages.contains(path)) {
                cell.addView(PhotoViews.cornerMark(BGAPhotoPickerActivity.this, "✓", Gravity.TOP | Gravity.END));
                cell.setForeground(new ColorDrawable(0x55000000));
            } else {
                cell.setForeground(new ColorDrawable(Color.TRANSPARENT));
            }
            return cell;
        }
    }
}
