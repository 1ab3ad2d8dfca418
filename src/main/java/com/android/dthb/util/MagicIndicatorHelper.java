package com.android.dthb.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.clicklistener.OnMagicIndicatorSelectedListener;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Builds the tab row of a MagicIndicator, the same kinds of rows as BaseMagicIndicatorActivity
 * draws, for screens that only need tabs and a click callback:
 * <pre>
 * MagicIndicatorHelper.getInstance(this, indicator).setType(IndicatorType.BOTTOM_LINE_TYPE)
 *         .setTitleList(titles).setTextNormalColor(..).setTextSelectedColor(..)
 *         .setOnMagicIndicatorSelectedListener(this).build();
 * </pre>
 * Types: BOTTOM_LINE_TYPE = titles over a line under the selected one; WRAPE_SHAPE_TYPE = the
 * selected title on a rounded block (setIndicatorWraperColor) with dividers between titles;
 * TOP_BOTTOM_TEXT = each tab a title with a second text (setTitleList(titles, nums)) under it and
 * a mark under the selected tab. The first tab starts selected; a tap selects a tab and calls the
 * listener with its index, nothing is reported for the start.
 */
public class MagicIndicatorHelper {
    private final Context context;
    private final MagicIndicator magicIndicator;
    private IndicatorType type = IndicatorType.BOTTOM_LINE_TYPE;
    private List<String> titleList = new ArrayList<>();
    private List<String> numList = new ArrayList<>();
    private int textNormalColor;
    private int textSelectedColor;
    private int indicatorWraperColor;
    private OnMagicIndicatorSelectedListener listener;

    private MagicIndicatorHelper(Context context, MagicIndicator magicIndicator) {
        this.context = context;
        this.magicIndicator = magicIndicator;
        textNormalColor = context.getResources().getColor(R.color.black);
        textSelectedColor = context.getResources().getColor(R.color.dthb_blue);
        indicatorWraperColor = context.getResources().getColor(R.color.dthb_blue);
    }

    public static MagicIndicatorHelper getInstance(Context context, MagicIndicator magicIndicator) {
        return new MagicIndicatorHelper(context, magicIndicator);
    }

    public MagicIndicatorHelper setType(IndicatorType type) {
        this.type = type;
        return this;
    }

    public MagicIndicatorHelper setTitleList(List<String> titleList) {
        this.titleList = titleList == null ? new ArrayList<String>() : titleList;
        return this;
    }

    /**
     * Titles with the text shown under each one (TOP_BOTTOM_TEXT); nums.get(i) belongs to
     * titles.get(i), a missing one shows empty.
     */
    public MagicIndicatorHelper setTitleList(List<String> titleList, List<String> numList) {
        setTitleList(titleList);
        this.numList = numList == null ? new ArrayList<String>() : numList;
        return this;
    }

    public MagicIndicatorHelper setTextNormalColor(int color) {
        this.textNormalColor = color;
        return this;
    }

    public MagicIndicatorHelper setTextSelectedColor(int color) {
        this.textSelectedColor = color;
        return this;
    }

    public MagicIndicatorHelper setIndicatorWraperColor(int color) {
        this.indicatorWraperColor = color;
        return this;
    }

    public MagicIndicatorHelper setOnMagicIndicatorSelectedListener(OnMagicIndicatorSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Puts the row into the indicator, replacing what it showed.
     */
    public void build() {
        final CommonNavigator navigator = new CommonNavigator(context);
        final FragmentContainerHelper containerHelper = new FragmentContainerHelper();
        // Up to 3 short titles (fewer than 20 characters in all) share the width; more scroll.
        StringBuilder all = new StringBuilder();
        for (String title : titleList) {
            all.append(title);
        }
        navigator.setAdjustMode(all.length() < 20 && titleList.size() <= 3);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                View.OnClickListener click = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        containerHelper.handlePageSelected(index);
                        if (listener != null) {
                            listener.OnMagicIndicatorSelected(v, index);
                        }
                    }
                };
                if (type == IndicatorType.TOP_BOTTOM_TEXT) {
                    return topBottomTitle(context, index, click);
                }
                SimplePagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setTextSize(15);
                titleView.setText(titleList.get(index));
                titleView.setNormalColor(textNormalColor);
                titleView.setSelectedColor(textSelectedColor);
                titleView.setOnClickListener(click);
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                if (type == IndicatorType.TOP_BOTTOM_TEXT) {
                    // The mark is the line view inside the selected tab.
                    return null;
                }
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                if (type == IndicatorType.WRAPE_SHAPE_TYPE) {
                    // A block as high as the row, less a thin border, behind the selected title.
                    float navigatorHeight = context.getResources().getDimension(R.dimen.magicindicator_height);
                    float borderWidth = UIUtil.dip2px(context, 0.1);
                    indicator.setLineHeight(navigatorHeight - 2 * borderWidth);
                    indicator.setYOffset(borderWidth);
                    indicator.setRoundRadius(5);
                    indicator.setColors(indicatorWraperColor);
                } else {
                    indicator.setLineHeight(UIUtil.dip2px(context, 2));
                    indicator.setColors(textSelectedColor);
                }
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
        if (type == IndicatorType.WRAPE_SHAPE_TYPE) {
            LinearLayout titleContainer = navigator.getTitleContainer();
            titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            titleContainer.setDividerDrawable(context.getResources().getDrawable(R.drawable.simple_splitter));
        }
        containerHelper.attachMagicIndicator(magicIndicator);
    }

    /**
     * A tab of the live-monitor tab layout: the title on top, the second text under it, the line
     * under the selected tab.
     */
    private IPagerTitleView topBottomTitle(Context context, int index, View.OnClickListener click) {
        CommonPagerTitleView titleView = new CommonPagerTitleView(context);
        titleView.setContentView(R.layout.activity_live_monitor_item);
        final TextView nameText = (TextView) titleView.findViewById(R.id.name_text);
        final TextView numText = (TextView) titleView.findViewById(R.id.state_text);
        final View line = titleView.findViewById(R.id.line);
        ImageView editImage = (ImageView) titleView.findViewById(R.id.edit_image);
        ImageView popImage = (ImageView) titleView.findViewById(R.id.pop_image);
        editImage.setVisibility(View.GONE);
        popImage.setVisibility(View.GONE);
        nameText.setText(titleList.get(index));
        numText.setText(index < numList.size() ? numList.get(index) : "");
        titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
            @Override
            public void onSelected(int index, int totalCount) {
                nameText.setTextColor(textSelectedColor);
                numText.setTextColor(textSelectedColor);
                line.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDeselected(int index, int totalCount) {
                nameText.setTextColor(textNormalColor);
                numText.setTextColor(textNormalColor);
                line.setVisibility(View.GONE);
            }

            @Override
            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
            }

            @Override
            public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
            }
        });
        titleView.setOnClickListener(click);
        return titleView;
    }
}
