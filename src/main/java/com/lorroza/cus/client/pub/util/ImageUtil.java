package com.lorroza.cus.client.pub.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

/**
 * 图片工具：本地图片缩略图、圆角、视频缩略图
 */
public class ImageUtil {

    /**
     * Decodes a local image for a grid cell, sampled down by powers of two while its longer side
     * stays at least a third of the screen width. Returns null when the file cannot be decoded.
     */
    public static Bitmap getbitmap(Context context, String path) {
        int maxSide = Math.max(context.getResources().getDisplayMetrics().widthPixels / 3, 1);
        return decodeSampled(path, maxSide);
    }

    /** 将图片设置为圆角; null stays null. The source bitmap is recycled. */
    public static Bitmap roundCorners(Bitmap source, float radius) {
        if (source == null) {
            return null;
        }
        return AsyncImageLoader.roundCorners(source, radius);
    }

    /** 视频缩略图，null when the video cannot be read */
    public static Bitmap getVideoThumbnail2(String videoPath) {
        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    /**
     * Decodes path with the largest power-of-two sample size that keeps the longer side at
     * least maxSide (or the whole image when it is smaller).
     */
    static Bitmap decodeSampled(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int longer = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longer / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
