/*
 * Every constructor runs init. It fetches the pages from the FaceConversionUtil singleton, builds
 * one GridView per page with buildPage, and hands those views to a ViewPager. A row of dots, one
 * per page, sits below the pager, and selectDot recolours the dots whenever the pager changes
 * page. Taps in a grid go out through chgLsn, which setChgLsn supplies.
 */
package com.android.dxtk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dtaq.ui.R;
import com.android.dxtk.util.FaceConversionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The face (emoticon) panel under a weibo input field: pages of faces, 7 per row, swiped
 * sideways, with dots showing the current page. The last cell of each page is the delete key.
 * Picking a face calls recClick("1", face) with the face as a spannable ready to append; the
 * delete key calls recClick("2", null) and the screen removes the character or face before the
 * cursor. The panel builds its own views, so the layout only declares this view.
 */
public class FaceRelativeLayout extends RelativeLayout {

    /**
     * Implemented by the screen that owns the input field.
     */
    public interface Rebackface {
        void recClick(String type, SpannableString face);
    }

    /**
     * With PAGE_SIZE 20 faces plus the delete cell, a page has 21 cells, which is exactly three
     * rows of 7.
     */
    private static final int COLUMNS = 7;

    /**
     * Stays null until setChgLsn is called, and taps made before then are dropped.
     */
    private Rebackface chgLsn;
    private ViewPager viewPager;
    private LinearLayout dots;

    public FaceRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public FaceRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setChgLsn(Rebackface chgLsn) {
        this.chgLsn = chgLsn;
    }

    private void init(final Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // getEmojiLists is synchronized and loads the table if it is still empty, so this call may
        // wait for a load already running on another thread.
        final List<List<Object[]>> pages = FaceConversionUtil.getInstace().getEmojiLists(context);

        // All page views are built once here; the adapter below only attaches and detaches them
        // and never creates any.
        final List<View> pageViews = new ArrayList<>();
        for (List<Object[]> page : pages) {
            pageViews.add(buildPage(context, page, density));
        }

        viewPager = new ViewPager(context);
        // The dots are placed BELOW this id in the RelativeLayout, so the pager needs an id before
        // that rule is added.
        viewPager.setId(View.generateViewId());
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so a plain identity
                // check matches a key to its view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // destroyItem removes the view again, so the same view has no parent when the
                // pager later brings its page back.
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The pager height is fixed at 150 dp, e.g. 300 px at density 2.
        LayoutParams pagerParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (150 * density));
        addView(viewPager, pagerParams);

        dots = new LinearLayout(context);
        dots.setGravity(Gravity.CENTER);
        int dotSize = (int) (6 * density);
        // There is one dot per built page, so dot indexes match pager positions; 20 faces make a
        // single page and a single dot.
        for (int i = 0; i < pageViews.size(); i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
            lp.setMargins(dotSize, dotSize, dotSize, dotSize);
            dots.addView(dot, lp);
        }
        LayoutParams dotsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dotsParams.addRule(BELOW, viewPager.getId());
        addView(dots, dotsParams);
        // The page listener fires only on a change, and the pager starts on page 0, so the first
        // dot is marked here.
        selectDot(0);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    private void selectDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Every dot is repainted on each call, so only the one at position is dark. A position
            // outside the range leaves all dots light.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.DKGRAY : Color.LTGRAY);
            dots.getChildAt(i).setBackground(dot);
        }
    }

    private View buildPage(final Context context, final List<Object[]> faces, final float density) {
        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setGravity(Gravity.CENTER);
        int pad = (int) (6 * density);
        grid.setPadding(pad, pad, pad, pad);
        grid.setVerticalSpacing(pad);
        grid.setSelector(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The extra cell is the delete key placed after the faces, e.g. 20 faces give 21
                // cells.
                return faces.size() + 1;
            }

            @Override
            public Object getItem(int position) {
                // The delete cell has no face entry behind it, so its item is null.
                return position < faces.size() ? faces.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled ImageView is reused, and its size is reset anyway.
                ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
                int size = (int) (30 * density);
                image.setLayoutParams(new android.widget.AbsListView.LayoutParams(size, size));
                if (position < faces.size()) {
                    // Each entry is {code, drawable id}, as FaceConversionUtil builds it, so index
                    // 1 is the picture.
                    image.setImageResource((Integer) faces.get(position)[1]);
                } else {
                    image.setImageResource(R.drawable.face_del);
                }
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener, a tap on a face or on delete does nothing.
                if (chgLsn == null) {
                    return;
                }
                if (position < faces.size()) {
                    Object[] face = faces.get(position);
                    // addFace returns the code text with the face picture spanned over it, so
                    // appending it inserts the code but shows the picture.
                    chgLsn.recClick("1", FaceConversionUtil.getInstace()
                            .addFace(context, (Integer) face[1], (String) face[0]));
                } else {
                    // This branch is reached only for the last cell, which is the delete key.
                    chgLsn.recClick("2", null);
                }
            }
        });
        return grid;
    }
}
