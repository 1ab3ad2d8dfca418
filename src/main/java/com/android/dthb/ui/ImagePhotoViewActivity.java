/*
 * Builds its whole view in code: a black frame holds a ViewPager over the list from the intent,
 * with a counter label centred at the bottom. The pager adapter and the counter both read the same
 * data list, and the page listener keeps the counter in step as pages change.
 */
package com.android.dthb.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Full-screen viewer for the photos of a record. Extras: "data" = list of maps whose "url" is a
 * web address or a local file path, "postion" = index of the photo to show first. Swiping moves
 * between the photos, "n/total" shows where the user is, and a tap closes the viewer.
 */
public class ImagePhotoViewActivity extends Activity {
    private List<Map<String, Object>> data = new ArrayList<>();
    private TextView indexText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Object extra = getIntent().getSerializableExtra("data");
        if (extra instanceof List) {
            // An extra that is not a List leaves data empty, which gives a pager with no pages and
            // a blank counter.
            data = (List<Map<String, Object>>) extra;
        }
        int position = getIntent().getIntExtra("postion", 0);
        // An out-of-range start is reset to the first photo; for example, postion 5 with three
        // photos opens photo one.
        if (position < 0 || position >= data.size()) {
            position = 0;
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        indexText = new TextView(this);
        indexText.setTextColor(Color.WHITE);
        indexText.setTextSize(16);
        // Converts 16dp to pixels; at density 2.0 that is 32 px of padding on each side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        indexText.setPadding(pad, pad, pad, pad);
        root.addView(indexText, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        pager.setAdapter(new PhotoAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        pager.setCurrentItem(position);
        // Sets the label for the first photo at start instead of waiting for a page change.
        showIndex(position);
    }

    private void showIndex(int position) {
        // Shows a one-based index, so the first of three photos reads 1/3.
        indexText.setText(data.isEmpty() ? "" : (position + 1) + "/" + data.size());
    }

    private class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView, since instantiateItem returns the view
            // itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(ImagePhotoViewActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // A map without url leaves the page blank; String.valueOf lets a non-string value load
            // as its text form.
            Object url = data.get(position).get("url");
            if (url != null) {
                Glide.with(ImagePhotoViewActivity.this).load(String.valueOf(url)).into(image);
            }
            container.addView(image, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages that leave the pager's window are removed, so only nearby ImageViews stay
            // alive.
            container.removeView((View) object);
        }
    }
}
