/*
 * One static call passes the URL to Glide, which loads it asynchronously and sets it on the view.
 */
package com.android.dtaq.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 网络图片加载（Glide）
 */
public class ImageLoaderManager {

    public static void LoadImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .into(imageView);
    }
}
