/*
 * Wraps the Album library to open three screens: a multi-select photo picker, a read-only gallery
 * preview and the camera. The picker and the camera hand their results back through the Action
 * callback the caller passes in, while the preview returns nothing.
 */
package com.android.dtxz.utils.album;

import android.content.Context;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.GalleryAlbumWrapper;
import com.yanzhenjie.album.api.ImageCameraWrapper;
import com.yanzhenjie.album.api.ImageMultipleWrapper;

import java.util.ArrayList;

/**
 * <p>照片选择工具</p>
 */
public class AlbumUtils {

    /**
     *  打开相册 多选
     * @param context 上下文
     * @param mAlbumFiles 已经选择的照片
     * @param mAdapterCallback 选择完照片的回调
     */
    public static void addPhoto(Context context, ArrayList<AlbumFile> mAlbumFiles, Action<ArrayList<AlbumFile>> mAdapterCallback) {
        // Lets the user pick up to 9 images in a 3-column grid with a camera tile, with
        // mAlbumFiles pre-checked; the callback receives the whole selection, not just the new
        // images.
        Album.image(context)
                .multipleChoice()
                .camera(true)
                .columnCount(3)
                .selectCount(9)
                .checkedList(mAlbumFiles)
                .onResult(mAdapterCallback)
                .start();
    }

    /**
     * 照片的单击事件
     */
    public static void photoClick(Context context,ArrayList<AlbumFile> mAlbumFiles, int position) {
        // checkable(false) shows the list for viewing only, opening at position as an index into
        // mAlbumFiles; no result callback is registered.
        Album.galleryAlbum(context)
                .checkable(false)
                .checkedList(mAlbumFiles)
                .currentPosition(position)
                .start();

    }

    /**
     * 打开相机 take a photo
     * @param context 上下文
     * @param mActionSucessCallback 照片拍摄完成回调
     */
    public static void takePhoto(Context context, Action<String> mActionSucessCallback) {
        // Image mode only; the callback gets the photo's result as a String.
        Album.camera(context)
                .image()
                .onResult(mActionSucessCallback)
                .start();

    }
}
