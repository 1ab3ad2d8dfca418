package com.android.dthb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;

/**
 * Picks several photos from the phone's album for a weibo post. It opens the album picker (the
 * same Album library the supervision screens use) and returns RESULT_OK with the chosen paths as
 * the StringArrayList extra "files"; leaving the picker returns RESULT_CANCELED. The screen itself
 * shows nothing.
 */
public class LocImageListActivity extends Activity {
    /** At most this many photos per pick. */
    private static final int MAX_COUNT = 9;

    /** The live instance that receives the picker's result, also after a restart. */
    private static LocImageListActivity sCurrent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sCurrent = this;
        if (savedInstanceState != null) {
            // The picker was already started before a restart; its result still comes back.
            return;
        }
        Album.image(this)
                .multipleChoice()
                .camera(false)
                .columnCount(3)
                .selectCount(MAX_COUNT)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(ArrayList<AlbumFile> result) {
                        ArrayList<String> files = new ArrayList<>();
                        for (AlbumFile albumFile : result) {
                            files.add(albumFile.getPath());
                        }
                        Intent data = new Intent();
                        data.putStringArrayListExtra("files", files);
                        deliver(RESULT_OK, data);
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(String result) {
                        deliver(RESULT_CANCELED, null);
                    }
                })
                .start();
    }

    @Override
    protected void onDestroy() {
        if (sCurrent == this) {
            sCurrent = null;
        }
        super.onDestroy();
    }

    private static void deliver(int resultCode, Intent data) {
        LocImageListActivity target = sCurrent;
        if (target != null) {
            target.setResult(resultCode, data);
            target.finish();
        }
    }
}
