/*
 * Takes photos with the camera or picks one from the gallery, then saves a reduced JPEG copy in
 * dir. takephoto stores the path of the file the camera will write, and the four-argument
 * onActivityResult_takephoto later compresses that file and deletes it. The five-argument overload
 * does the resizing, optional text stamp and JPEG encoding for any local path.
 * onActivityResult_locphoto turns a gallery result into a file path. getDir creates dir whenever a
 * file is about to be written there.
 */
package com.lorroza.cus.client.pub.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 拍照和从相册选图，结果压缩后保存到 dir 目录。
 * Use one instance per screen: takephoto remembers the file the camera writes, and
 * onActivityResult_takephoto(width, height, quality, text) reads it back.
 */
public class MediaCamera {

    private static final String TAG = "MediaCamera";

    private Activity activity;
    private String dir;
    /** 相机写入的原图 */
    private String photoPath;

    public MediaCamera(Activity activity, String dir) {
        this.activity = activity;
        this.dir = dir;
    }

    /** 打开相机拍照，结果回到 activity 的 onActivityResult(requestCode) */
    public void takephoto(int requestCode) {
        // A random name means photos never overwrite one another in dir.
        File photo = new File(getDir(), UUID.randomUUID().toString() + ".jpg");
        photoPath = photo.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtils.getUriForFile(activity, photo));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /** 打开相册选一张图片，结果回到 activity 的 onActivityResult(requestCode) */
    public void take_loc_photo(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 相机返回后调用：压缩刚拍的照片，删除原图。
     * @return 压缩后图片的路径，没有照片时为 null
     */
    public String onActivityResult_takephoto(int width, int height, int quality, String text) {
        // This is null when takephoto was never called on this instance, for example after the
        // screen was rebuilt.
        if (photoPath == null) {
            return null;
        }
        File original = new File(photoPath);
        String path = onActivityResult_takephoto(photoPath, width, height, quality, text);
        if (path != null) {
            // The camera original is removed only after a compressed copy exists, so a failure
            // leaves the photo on disk.
            Files.deleteFile(original);
        }
        return path;
    }

    /**
     * 压缩一张本地图片到 dir 目录，原图不动：缩小到 width x height 以内（竖图宽不超过 width、
     * 高不超过 height，横图反之），text 不为空时写在图片左上角（如拍照时间），按 quality 存为 JPEG。
     * @return 新图片的路径，读不出图片或写文件失败时为 null
     */
    public String onActivityResult_takephoto(String path, int width, int height, int quality, String text) {
        if (path == null) {
            return null;
        }
        // Sampling keeps the longer side at least max(width, height), so the exact scaling below
        // only shrinks a bitmap that is already close to the target.
        Bitmap source = ImageUtil.decodeSampled(path, Math.max(width, height));
        if (source == null) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        // Landscape images swap the limits. Example: width 800, height 1200 and a 3000x2000 source
        // give maxW 1200, maxH 800, scale 0.4 and a result of 1200x800.
        int maxW = w > h ? height : width;
        int maxH = w > h ? width : height;
        // The cap at 1 means images already inside the box are never enlarged.
        float scale = Math.min(1f, Math.min((float) maxW / w, (float) maxH / h));
        Bitmap bitmap = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(w * scale)),
                Math.max(1, Math.round(h * scale)), true);
        // Canvas needs a mutable bitmap, and createScaledBitmap may hand back the decoded source
        // itself, which is immutable, so a mutable copy is made.
        if (!bitmap.isMutable()) {
            Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            // The source is skipped here because the next step recycles it.
            if (bitmap != source) {
                bitmap.recycle();
            }
            bitmap = copy;
        }
        // After this point only bitmap is in use.
        if (source != bitmap && !source.isRecycled()) {
            source.recycle();
        }
        if (text != null && text.length() > 0) {
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.rgb(0xFF, 0x95, 0x6E));
            // The text height is 1/24 of the width and at least 12 px. A 1200 wide image gives 50
            // px.
            paint.setTextSize(Math.max(bitmap.getWidth() / 24f, 12f));
            // The text starts 5% in from the left edge, with its baseline one and a half text
            // heights down from the top.
            canvas.drawText(text, bitmap.getWidth() * 0.05f, paint.getTextSize() * 1.5f, paint);
        }
        File out = new File(getDir(), UUID.randomUUID().toString() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(out);
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            fos.close();
            if (!ok) {
                Log.e(TAG, "图片保存失败");
                return null;
            }
        } catch (IOException e) {
            Log.e(TAG, "图片保存失败", e);
            return null;
        } finally {
            // The bitmap is recycled whether or not saving worked, since only the file path is
            // returned.
            bitmap.recycle();
        }
        return out.getPath();
    }

    /**
     * 相册返回后调用
     * @return 所选图片的本地路径，无法取得时为 null
     */
    public String onActivityResult_locphoto(Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            // With no cursor, the address path is returned as it is.
            return uri.getPath();
        }
        String path = null;
        try {
            if (cursor.moveToFirst()) {
                // The DATA column holds the image's file path in the media store. An empty cursor
                // leaves path null.
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } finally {
            cursor.close();
        }
        return path;
    }

    /**
     * mkdirs creates missing parent folders too. Its result is not checked, so a failure only
     * shows when the file is written.
     */
    private File getDir() {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
}
