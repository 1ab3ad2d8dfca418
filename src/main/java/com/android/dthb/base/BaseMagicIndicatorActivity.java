/*
 * An abstract activity base sets a fixed content layout and a tinted status bar, then hands setup
 * to subclasses through initView and then initData. It offers shared helpers: a reused loading
 * dialog, a single reused toast, and a one-time showcase guide stored in shared preferences. It
 * also offers three ways to build a MagicIndicator tab strip from title lists and from row maps
 * that carry a "NUMS" count. Tab clicks drive a FragmentContainerHelper, which is local to each
 * build call, and report to a BadgeViewListener; one variant also opens a state menu and sends the
 * chosen state to a stored procedure on a background thread. showVisible toggles two groups of
 * three header views according to a type code, an element code and whether two data lists are
 * empty.
 */
package com.android.dthb.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dthb.bean.MyPowerMenuItem;
import com.android.dthb.util.IndicatorType;
import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.Log;
import com.gyf.barlibrary.ImmersionBar;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.toptas.fancyshowcase.FancyShowCaseView;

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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

/**
 * Subclasses supply the layout id, view binding and data loading. The helpers assume the layout is
 * already set, and onCreate sets it before either hook runs.
 */
public abstract class BaseMagicIndicatorActivity extends AppCompatActivity {
    /**
     * Created on the first showCustomDialog call and kept afterwards, so later calls reuse the
     * same dialog instead of building new ones.
     */
    private CustomProgressDialog customProgressDialog;
    /**
     * The one toast that showToast keeps reusing.
     */
    private Toast mToast;
    //气泡窗口
    private PowerMenu powerMenu;
    private int pos = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initView, because bindVieWId looks views up in it.
        // ImmersionBar then fits the content below the status bar, tinted dthb_blue.
        setContentView(getLayoutId());

        ImmersionBar
                .with(this)
                .fitsSystemWindows(true, R.color.dthb_blue)
                .init();

        // initView runs before initData, so subclasses can rely on their views being bound when
        // data loading starts.
        initView();
        initData();
    }

    /**
     * Layout resource id passed to setContentView at the start of onCreate.
     */
    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Tab-click callback. It receives the clicked title view, the IndicatorType passed to the
     * build method unchanged, and the index of the clicked tab.
     */
    public interface BadgeViewListener {
        void BadgeViewListener(View view, IndicatorType type, int position);
    }

    /**
     * The cast is unchecked and takes whatever type the caller assigns to. A wrong target type
     * therefore fails with ClassCastException at the assignment, and an id not in the layout
     * yields null.
     */
    protected <T extends View> T bindVieWId(@IdRes int id) {
        return (T) findViewById(id);
    }

    /**
     * Lazily creates the dialog. The isShowing check keeps repeated calls from showing an already
     * visible dialog again; pair each call with dissCustomDialog.
     */
    protected void showCustomDialog() {
        if (customProgressDialog == null) {
            customProgressDialog = CustomProgressDialog.createDialog(this);
        }
        if (!customProgressDialog.isShowing()) {
            customProgressDialog.show();
        }
    }

    protected void dissCustomDialog() {
        // Does nothing if the dialog was never created or is already hidden, so it may be called
        // without a matching show.
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
        }
    }

    /**
     * Reusing the single toast means a new message replaces the text of the current one rather
     * than queueing another toast behind it.
     */
    protected void showToast(String msg) {
        if (null == mToast) {
            mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    protected void showGuide(View view, String title) {
        // The preference file name and key are fixed, so the first-run flag is shared by every
        // subclass. Whichever screen calls showGuide first shows its guide, and every later call
        // from any screen shows nothing.
        SharedPreferences wmbPreference = getSharedPreferences("LiveMonitorActivity", MODE_PRIVATE);
        boolean isFirstRun = wmbPreference.getBoolean("isFirstIn", true);
        if (isFirstRun) {
            //第一次打开APP时，显示提示，之后不再显示
            new FancyShowCaseView.Builder(this)
                    .focusOn(view)
                    .title(title)
                    .build()
                    .show();
        }
        // The flag is written false on every call, whether or not the guide was shown. commit
        // writes synchronously on the calling thread.
        SharedPreferences.Editor editor = wmbPreference.edit();
        editor.putBoolean("isFirstIn", false);
        editor.commit();
    }

    /**
     * Builds a strip of text titles wrapped in badge views. Tab i gets a red badge when row i of
     * listMap has a NUMS value above zero.
     */
    protected void initTopWithBadgeviewMagicindicator(MagicIndicator magic_indicator2,
                                                      BadgeViewListener listener,
                                                      IndicatorType type,
                                                      List<String> mTitleLists,
                                                      List<Map<String, Object>> listMap) {
        CommonNavigator mCommonNavigator = new CommonNavigator(this);
        FragmentContainerHelper mFragmentContainerHelper = new FragmentContainerHelper();
        // Both emptiness checks run after the navigator is created. On an empty listMap or title
        // list, those objects are dropped and the indicator keeps whatever navigator it had
        // before.
        if (listMap.size() == 0) {
            return;
        }
        if (mTitleLists.size() == 0) {
            return;
        }
        // The total character count of all titles, together with the title count, picks the
        // layout; adjust mode spreads the tabs across the width with no scrolling. Example:
        // ["全部","在线","离线"] gives length 6 and size 3, so adjust mode applies; a fourth title, or
        // 20 or more characters in total, switches to a scrolling strip.
        String str = "";
        for (int i = 0; i < mTitleLists.size(); i++) {
            str += mTitleLists.get(i);
        }
        if ((str.length() < 20) && (mTitleLists.size() <= 3)) {
            mCommonNavigator.setAdjustMode(true);
        } else {
            mCommonNavigator.setAdjustMode(false);
        }
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return null == mTitleLists ? 0 : mTitleLists.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each call builds a fresh pair: the badge wrapper holds a colour-changing text
                // title as its inner view.
                final BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setText(mTitleLists.get(index));

                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.black));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.dthb_blue));
                // A click selects the page through the helper, notifies the listener if one was
                // given, then removes this tab's badge. Auto-cancel is turned off below, so this
                // click handler is the only place the badge gets cleared.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFragmentContainerHelper.handlePageSelected(index);
                        if (listener != null) {
                            listener.BadgeViewListener(v, type, index);
                        }
                        badgePagerTitleView.setBadgeView(null);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                ImageView badgeImageView = (ImageView) LayoutInflater.from(context)
                        .inflate(R.layout.simple_red_small_layout, null);
                // The loop runs at most once, with i equal to index, and not at all when listMap
                // has fewer rows than there are titles. Example: index 2 with 2 rows gives min(3,
                // 2) = 2, so that tab gets no badge.
                for (int i = index; i < Math.min(index + 1, listMap.size()); i++) {
                    String NUMS = "0";
                    // A missing NUMS counts as zero. Any other value is parsed through its string
                    // form, so "3" and the number 3 both show the badge, while non-numeric text
                    // throws NumberFormatException.
                    if (listMap.get(i).get("NUMS") == null) {
                        NUMS = "0";
                    } else {
                        NUMS = String.valueOf(listMap.get(i).get("NUMS"));
                    }
                    Double doublenum = Double.valueOf(NUMS);
                    if (doublenum > 0) {
                        badgePagerTitleView.setBadgeView(badgeImageView);
                    }
                }
                // The badge is anchored to the right edge of the title text, shifted 1dp inward,
                // and level with the top of the text.
                badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -UIUtil.dip2px(context, 1)));
                badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, 0));
                // With auto-cancel off, selecting a tab by other means leaves its badge in place;
                // only the click handler above removes it.
                badgePagerTitleView.setAutoCancelBadge(false);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // A plain underline in the same blue as the selected title text.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineHeight(8);
                indicator.setColors(getResources().getColor(R.color.dthb_blue));
                return indicator;
            }
        });
        magic_indicator2.setNavigator(mCommonNavigator);
        // Attaching lets handlePageSelected, called in the click handlers, move this indicator to
        // the chosen tab.
        mFragmentContainerHelper.attachMagicIndicator(magic_indicator2);
    }

    /**
     * initLineWithBadgeviewMagicIndicator overwrites this on every tab it builds, so afterwards it
     * holds the most recently built tab. showBadgeViewCount reads it through the getter below.
     */
    protected BadgePagerTitleView badgePagerTitleView;

    public BadgePagerTitleView getBadgePagerTitleView() {
        return badgePagerTitleView;
    }

    //声明气泡提示
    protected ImageView badgeImageView;

    /**
     * The red dot that initLineWithBadgeviewMagicIndicator inflates alongside that tab. It is not
     * attached when inflated; showBadgeViewCount is what places it on the tab. It stays null until
     * that build method has run.
     */
    public ImageView getBadgeImageView() {
        return badgeImageView;
    }

    /**
     * 顶部多功能指示器
     *
     * @param magic_indicator2
     * @param listener
     * @param type
     * @param mTitleLists
     * @param mStateLists
     * @param listMap
     * @param edit_permision
     * @param liststate
     */
    protected void initTopWithBadgeviewMagicindicator2(MagicIndicator magic_indicator2,
                                                       BadgeViewListener listener,
                                                       IndicatorType type,
                                                       List<String> mTitleLists,
                                                       List<String> mStateLists,
                                                       List<Map<String, Object>> listMap,
                                                       String edit_permision,
                                                       List<Map<String, Object>> liststate) {
        // Unlike the first variant, this one never returns early. With a null or empty listMap, or
        // no titles, it still installs a navigator and only skips choosing adjust mode, so the
        // navigator keeps its default.
        CommonNavigator mCommonNavigator = new CommonNavigator(this);
        FragmentContainerHelper mFragmentContainerHelper = new FragmentContainerHelper();
        // The same rule as the first variant applies: under 20 title characters in total and at
        // most three titles turns on adjust mode.
        if (listMap != null && listMap.size() != 0 && mTitleLists.size() != 0) {
            String str = "";
            for (int i = 0; i < mTitleLists.size(); i++) {
                str += mTitleLists.get(i);
            }
            if ((str.length() < 20) && (mTitleLists.size() <= 3)) {
                mCommonNavigator.setAdjustMode(true);
            } else {
                mCommonNavigator.setAdjustMode(false);
            }
        }

        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return null == mTitleLists ? 0 : mTitleLists.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each tab inflates activity_live_monitor_item and fills its name and state labels
                // from the two lists at the same index, so mStateLists needs at least as many
                // entries as mTitleLists.
                final CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                commonPagerTitleView.setContentView(R.layout.activity_live_monitor_item);
                final TextView name_text = (TextView) commonPagerTitleView.findViewById(R.id.name_text);
                name_text.setText(mTitleLists.get(index));
                final TextView state_text = (TextView) commonPagerTitleView.findViewById(R.id.state_text);
                String state = mStateLists.get(index);
                System.out.println("state>>>>>>>" + state);
                state_text.setText(state);
                final ImageView edit_image = (ImageView) commonPagerTitleView.findViewById(R.id.edit_image);
                final View line = commonPagerTitleView.findViewById(R.id.line);
                final ImageView pop_image = (ImageView) commonPagerTitleView.findViewById(R.id.pop_image);
                // pop_image is the per-tab dot. It is visible only when the listMap row at this
                // index has a NUMS value that parses above zero, and hidden when NUMS is missing,
                // zero or negative, or when listMap is empty. Example: NUMS "0.5" parses to 0.5
                // and shows the dot.
                if (listMap.size() > 0) {
                    if (listMap.get(index).get("NUMS") == null) {
                        pop_image.setVisibility(View.GONE);
                    } else {
                        if (Double.parseDouble(String.valueOf(listMap.get(index).get("NUMS"))) > 0) {
                            pop_image.setVisibility(View.VISIBLE);
                        } else {
                            pop_image.setVisibility(View.GONE);
                        }
                    }
                } else {
                    pop_image.setVisibility(View.GONE);
                }
                // Selection styling stands in for a line indicator. The selected tab turns blue
                // and shows its underline view, plus its edit icon only when edit_permision is
                // "1". Deselecting restores black and hides both.
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        name_text.setTextColor(getResources().getColor(R.color.dthb_blue));
                        line.setVisibility(View.VISIBLE);
                        if ("1".equals(edit_permision)) {
                            edit_image.setVisibility(View.VISIBLE);
                        } else {
                            edit_image.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        name_text.setTextColor(getResources().getColor(R.color.black));
                        line.setVisibility(View.GONE);
                        edit_image.setVisibility(View.GONE);
                    }

                    // No per-frame effect while swiping; styling changes only on full selection or
                    // deselection.
                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }
                });
                // The edit icon doubles as a mode flag, because it is visible only on the selected
                // tab and only with edit permission. The first click on a tab selects it, and a
                // second click on the now-selected tab opens the state menu instead of selecting
                // again.
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (edit_image.getVisibility() == View.VISIBLE) {
                            List<PowerMenuItem> list = new ArrayList<>();
                            // One menu entry per liststate row. A missing ATTR_VALUE_NAME shows
                            // "正常运行" and a missing ATTR_VALUE sends "1". Both casts expect String
                            // values, so a value of another type throws ClassCastException.
                            for (int i = 0; i < liststate.size(); i++) {
                                String state_name="正常运行";
                                if(liststate.get(i).get("ATTR_VALUE_NAME")==null){
                                    state_name="正常运行";
                                }else {
                                    state_name=(String) liststate.get(i).get("ATTR_VALUE_NAME");
                                }
                                String state_value="1";
                                if(liststate.get(i).get("ATTR_VALUE")==null){
                                    state_value="1";
                                }else {
                                    state_value=(String) liststate.get(i).get("ATTR_VALUE");
                                }
                                // MyPowerMenuItem carries the state code next to its title, so the
                                // click handler can cast the item back and read the code with
                                // GetValue.
                                MyPowerMenuItem myPowerMenuItem= new MyPowerMenuItem(state_name, true);
                                myPowerMenuItem.SetValue(state_value);
                                list.add(myPowerMenuItem);
                            }
                            //状态选择弹出菜单
                            powerMenu = new PowerMenu.Builder(BaseMagicIndicatorActivity.this)
                                    .addItemList(list)
                                    .setAnimation(MenuAnimation.SHOWUP_TOP_LEFT) // Animation start point (TOP | LEFT).
                                    .setMenuRadius(10f) // sets the corner radius.
                                    .setMenuShadow(10f) // sets the shadow.
                                    .setTextColor(getResources().getColor(R.color.black))
                                    .setSelectedTextColor(getResources().getColor(R.color.dthb_blue))
                                    .setMenuColor(Color.WHITE)
                                    .setSelectedMenuColor(getResources().getColor(R.color.gray))
                                    .setOnMenuItemClickListener(new OnMenuItemClickListener<PowerMenuItem>() {
                                        // The listener dismisses the menu through the powerMenu
                                        // field. That field is replaced each time a menu is
                                        // opened, so it always points at the menu currently shown.
                                        @Override
                                        public void onItemClick(int position, PowerMenuItem item) {
                                            // The label shows the chosen state at once, before the
                                            // request is sent. The request's result is never read,
                                            // so the label does not reflect whether the update
                                            // took effect.
                                            state_text.setText(item.getTitle());
                                            powerMenu.dismiss();
                                            //处理状态改变
                                            new Thread() {
                                                // The update runs on a new thread so the service
                                                // call does not block the UI thread. It stops when
                                                // this tab index has no matching listMap row.
                                                // Otherwise it sends that row's ID as QPOINT_ID and
                                                // the chosen code as QSTATE to the procedure named
                                                // by sqlKey, with sqlType "proc".
                                                public void run() {
                                                    if (index >= listMap.size()) {
                                                        return;
                                                    }
                                                    Map<String, Object> resMap = new HashMap<>();
                                                    resMap.put("QSTATE", ((MyPowerMenuItem)item).GetValue());
                                                    resMap.put("QPOINT_ID", listMap.get(index).get("ID"));
                                                    resMap.put("sqlType", "proc");
                                                    resMap.put("sqlKey", "DTHB_ANDROID_ONLINE_PKS.UPDATE_POINT_STATE");
                                                    new PubCommonServiceImpl().loadData(resMap);
                                                }
                                            }.start();
                                        }
                                    })
                                    .build();
                            // The menu drops down from the edit icon of the tab that was clicked.
                            powerMenu.showAsDropDown(edit_image);
                        } else {
                            // With the edit icon hidden, a click behaves as in the first variant:
                            // the page is selected and the listener notified. There is no badge
                            // here to clear.
                            mFragmentContainerHelper.handlePageSelected(index);
                            if (listener != null) {
                                listener.BadgeViewListener(v, type, index);
                            }
                        }
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator object is supplied; the selected tab is marked only by the
                // onSelected styling above.
                return null;
            }
        });
        magic_indicator2.setNavigator(mCommonNavigator);
        mFragmentContainerHelper.attachMagicIndicator(magic_indicator2);
    }

    /**
     * 线性指示器加气泡提示
     *
     * @param magic_indicator
     * @param listener
     * @param type
     * @param mTitleLists
     * @param numList
     */
    public void initLineWithBadgeviewMagicIndicator(MagicIndicator magic_indicator,
                                                    BadgeViewListener listener,
                                                    IndicatorType type,
                                                    List<String> mTitleLists,
                                                    List<String> numList) {
        // Builds a segmented-style strip: a full-height, rounded blue block behind the selected
        // title, white selected text, and dividers between titles. Its badge wrappers start empty;
        // showBadgeViewCount fills them later.
        final CommonNavigator mCommonNavigator = new CommonNavigator(this);
        final FragmentContainerHelper mFragmentContainerHelper = new FragmentContainerHelper();
        // Only the title count matters here: three or fewer titles share the width, and four or
        // more scroll.
        mCommonNavigator.setAdjustMode(mTitleLists.size() <= 3);
        //定义指示器样式
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitleLists.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                // Each built tab also overwrites the badgePagerTitleView field, which
                // showBadgeViewCount later uses. The local tabBadgeView copy keeps each click
                // handler tied to its own tab, whatever the field holds afterwards.
                final BadgePagerTitleView tabBadgeView = badgePagerTitleView = new BadgePagerTitleView(context);

                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setText(mTitleLists.get(i));

                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.black));
                // White selected text sits on the blue block that the indicator below draws.
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.white));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFragmentContainerHelper.handlePageSelected(i);
                        if (listener != null) {
                            listener.BadgeViewListener(v, type, i);
                        }
                        // Clears only this tab's badge, through the local copy rather than the
                        // shared field.
                        tabBadgeView.setBadgeView(null);
                    }
                });

                //气泡
                badgeImageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.simple_red_dot_badge_layout, null);
                // These lines configure the tab through the field, which at this point is the same
                // object as tabBadgeView. The dot inflated just above is stored in its own field
                // but not attached. Its anchor is 2dp inside the right edge of the text, level
                // with the text top.
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -UIUtil.dip2px(context, 2)));
                badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, 0));
                badgePagerTitleView.setAutoCancelBadge(false);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The line is as tall as the navigator minus a border at the top and bottom, and
                // is raised from the bottom by one border, so it fills the bar like a background.
                // Example: with a 40px navigator and a 1px border, the line is 38px tall and sits
                // 1px above the bottom.
                float navigatorHeight = context.getResources().getDimension(R.dimen.magicindicator_height);
                float borderWidth = UIUtil.dip2px(context, 0.1);
                float lineHeight = navigatorHeight - 2 * borderWidth;
                indicator.setYOffset(borderWidth);
                indicator.setRoundRadius(5);
                indicator.setColors(getResources().getColor(R.color.dthb_blue));
                indicator.setLineHeight(lineHeight);
                return indicator;
            }
        });
        magic_indicator.setNavigator(mCommonNavigator);

        //设置间隔线
        LinearLayout titleContainer = mCommonNavigator.getTitleContainer();
        // Dividers go only between titles, never before the first or after the last.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(getResources().getDrawable(R.drawable.simple_splitter));

        // Attaching lets the click handlers' handlePageSelected calls slide the blue block to the
        // chosen tab.
        mFragmentContainerHelper.attachMagicIndicator(magic_indicator);
    }

    /**
     * Toggles a single red dot on the tab held in the field: shown if any entry of numList is
     * above zero, removed otherwise. It returns without change when
     * initLineWithBadgeviewMagicIndicator has not run yet. Example: ["0","2","0"] clears the badge
     * at index 0, sets it at index 1 and stops there.
     */
    protected void showBadgeViewCount(List<String> numList) {
        final BadgePagerTitleView badgePagerTitleView = getBadgePagerTitleView();
        ImageView badgeImageView = getBadgeImageView();
        if (badgePagerTitleView == null || badgeImageView == null) {
            return;
        }

        if (numList.size() == 0) {
            badgePagerTitleView.setBadgeView(null);
        } else {

            for (int i = 0; i < numList.size(); i++) {
                String num = numList.get(i);
                // Every entry is parsed as a number: a null entry throws NullPointerException and
                // non-numeric text throws NumberFormatException.
                Double doublenum = Double.valueOf(num);
                if (doublenum > 0) {
                    badgePagerTitleView.setBadgeView(badgeImageView);
                    break;
                } else {
                    badgePagerTitleView.setBadgeView(null);
                }
            }
        }
    }


    /**
     * Picks a display name for the element code and shows at most one header in each of two
     * groups: head_1, head_3 and head_4 for list2, and the _second set for list3. Every branch
     * assigns all six views, so nothing from an earlier call stays visible, although the name
     * labels are written only in some branches.
     */
    protected void showVisible(String qInType,
                               String qInElemt,
                               View head_1,
                               View head_3,
                               View head_4,
                               View head_1_second,
                               View head_3_second,
                               View head_4_second,
                               TextView tv_inside_name,
                               TextView tv_second_name,
                               final List<Map<String, Object>> list2,
                               final List<Map<String, Object>> list3) {
        /**
         * 显示隐藏判断
         */
        String ele_name = "";
        // Element codes "1" to "7" are checked first. qInType "4" is consulted only when the
        // element code is none of those and gives COD; anything else gives pH. Example: element
        // "0" with type "4" yields COD, and element "3" with type "1" also yields COD.
        if ("1".equals(qInElemt)) {
            ele_name = "pH";
        } else if ("2".equals(qInElemt)) {
            ele_name = "流量";
        } else if ("3".equals(qInElemt)) {
            ele_name = "COD";
        } else if ("4".equals(qInElemt)) {
            ele_name = "氨氮";
        } else if ("5".equals(qInElemt)) {
            ele_name = "SO₂";
        } else if ("6".equals(qInElemt)) {
            ele_name = "NOx";
        } else if ("7".equals(qInElemt)) {
            ele_name = "烟尘";
        } else if ("4".equals(qInType)) {
            ele_name = "COD";
        } else {
            ele_name = "pH";
        }
        Log.e("元素--", qInElemt + "-类型" + qInType);
        // Both lists empty: a "没有数据" toast and all six headers hidden, with the name labels left
        // as they were.
        if (list2.size() == 0 && list3.size() == 0) {
            showToast("没有数据");
            head_1.setVisibility(View.GONE);
            head_3.setVisibility(View.GONE);
            head_4.setVisibility(View.GONE);
            head_1_second.setVisibility(View.GONE);
            head_3_second.setVisibility(View.GONE);
            head_4_second.setVisibility(View.GONE);
        } else if (list2.size() > 0 && list3.size() == 0) {
            // With only list2 data, element "0" picks the header by type: head_4 for type "1" and
            // head_3 for type "2". Any other element shows head_1 with the element name.
            if ("1".equals(qInType)) {
                if ("0".equals(qInElemt)) {
                    head_1.setVisibility(View.GONE);
                    head_3.setVisibility(View.GONE);
                    head_4.setVisibility(View.VISIBLE);
                    head_1_second.setVisibility(View.GONE);
                    head_3_second.setVisibility(View.GONE);
                    head_4_second.setVisibility(View.GONE);
                } else {
                    head_1.setVisibility(View.VISIBLE);
                    tv_inside_name.setText(ele_name);
                    head_3.setVisibility(View.GONE);
                    head_4.setVisibility(View.GONE);
                    head_1_second.setVisibility(View.GONE);
                    head_3_second.setVisibility(View.GONE);
                    head_4_second.setVisibility(View.GONE);
                }
            } else if ("2".equals(qInType)) {
                if ("0".equals(qInElemt)) {
                    head_1.setVisibility(View.GONE);
                    head_3.setVisibility(View.VISIBLE);
                    head_4.setVisibility(View.GONE);
                    head_1_second.setVisibility(View.GONE);
                    head_3_second.setVisibility(View.GONE);
                    head_4_second.setVisibility(View.GONE);
                } else {
                    head_1.setVisibility(View.VISIBLE);
                    tv_inside_name.setText(ele_name);
                    head_3.setVisibility(View.GONE);
                    head_4.setVisibility(View.GONE);
                    head_1_second.setVisibility(View.GONE);
                    head_3_second.setVisibility(View.GONE);
                    head_4_second.setVisibility(View.GONE);
                }
            } else if ("3".equals(qInType)) {
                // Type "3" and any unknown type show head_1 whatever the element. They also write
                // the name into tv_second_name, even though the second group stays hidden.
                head_1.setVisibility(View.VISIBLE);
                head_3.setVisibility(View.GONE);
                head_4.setVisibility(View.GONE);
                head_1_second.setVisibility(View.GONE);
                head_3_second.setVisibility(View.GONE);
                head_4_second.setVisibility(View.GONE);
                tv_second_name.setText(ele_name);
                tv_inside_name.setText(ele_name);
                Log.e("走了这----", "111");
            } else {
                head_1.setVisibility(View.VISIBLE);
                tv_inside_name.setText(ele_name);
                tv_second_name.setText(ele_name);
                head_3.setVisibility(View.GONE);
                head_4.setVisibility(View.GONE);
                head_1_second.setVisibility(View.GONE);
                head_3_second.setVisibility(View.GONE);
                head_4_second.setVisibility(View.GONE);
                Log.e("走了这----", "222");
            }
        } else if (list2.size() == 0 && list3.size() > 0) {
            // With only list3 data, the same choice applies to the second group: head_4_second for
            // type "1" with element "0", head_3_second for type "2" with element "0", and
            // otherwise head_1_second with the name.
            if ("1".equals(qInType)) {
                if ("0".equals(qInElemt)) {
                    head_1.setVisibility(View.GONE);
                    head_3.setVisibility(View.GONE);
                    head_4.setVisibility(View.GONE);
                    head_1_second.setVisibility(View.GONE);
                    head_3_second.setVisibility(View.GONE);
                    head_4_second.setVisibility(View.VISIBLE);
                } else {
                    head_1.setVisibility(View.GONE);
                    head_3.setVisibility(View.GONE);
                    head_4.setVisibility(View.GONE);
                    head_1_second.setVisibility(View.VISIBLE);
                    tv_second_name.setText(ele_name);
                    head_3_second.setVisibility(View.GONE);
                    head_4_second.setVisibility(View.GONE);
                }
            } else if ("2".equals(qInType)) {
                if ("0".equals(qInElemt)) {
                    head_1.setVisibility(View.GONE);
                    head_3.setVisibility(View.GONE);
                    head_4.setVisibility(View.GONE);
                    head_1_second.setVisibility(View.GONE);
                    head_3_second.setVisibility(View.VISIBLE);
                    head_4_second.setVisibility(View.GONE);
                } else {
                    head_1.setVisibility(View.GONE);
                    head_3.setVisibility(View.GONE);
                    head_4.setVisibility(View.GONE);
                    head_1_second.setVisibility(View.VISIBLE);
                    tv_second_name.setText(ele_name);
                    head_3_second.setVisibility(View.GONE);
                    head_4_second.setVisibility(View.GONE);
                }
            } else if ("3".equals(qInType)) {
                // Type "3" with element "0" is the one list3-only case that also shows the first
                // group's head_1, so both name labels receive the element name.
                if ("0".equals(qInElemt)) {
                    head_1.setVisibility(View.VISIBLE);
                    head_3.setVisibility(View.GONE);
                    head_4.setVisibility(View.GONE);
                    head_1_second.setVisibility(View.VISIBLE);
                    head_3_second.setVisibility(View.GONE);
                    head_4_second.setVisibility(View.GONE);
                    tv_inside_name.setText(ele_name);
                    tv_second_name.setText(ele_name);
                    Log.e("走了这----", "333");
                } else {
                    head_1.setVisibility(View.GONE);
                    head_3.setVisibility(View.GONE);
                    head_4.setVisibility(View.GONE);
                    head_1_second.setVisibility(View.VISIBLE);
                    head_3_second.setVisibility(View.GONE);
                    head_4_second.setVisibility(View.GONE);
                    tv_second_name.setText(ele_name);
                    Log.e("走了这----", "444");
                }
            } else {
                head_1.setVisibility(View.GONE);
                head_3.setVisibility(View.GONE);
                head_4.setVisibility(View.GONE);
                head_1_second.setVisibility(View.VISIBLE);
                tv_second_name.setText(ele_name);
                head_3_second.setVisibility(View.GONE);
                head_4_second.setVisibility(View.GONE);
            }
        } else {
            // Both lists non-empty: the same header is shown in both groups. That is the head_4
            // pair for type "1" with element "0", the head_3 pair for type "2" with element "0",
            // and the head_1 pair with both names in every other case, including all of type "3".
            if ("1".equals(qInType)) {
                if ("0".equals(qInElemt)) {
                    head_1.setVisibility(View.GONE);
                    head_3.setVisibility(View.GONE);
                    head_4.setVisibility(View.VISIBLE);
                    head_1_second.setVisibility(View.GONE);
                    head_3_second.setVisibility(View.GONE);
                    head_4_second.setVisibility(View.VISIBLE);
                } else {
                    head_1.setVisibility(View.VISIBLE);
                    head_3.setVisibility(View.GONE);
                    head_4.setVisibility(View.GONE);
                    head_1_second.setVisibility(View.VISIBLE);
                    tv_inside_name.setText(ele_name);
                    tv_second_name.setText(ele_name);
                    head_3_second.setVisibility(View.GONE);
                    head_4_second.setVisibility(View.GONE);
                }
            } else if ("2".equals(qInType)) {
                if ("0".equals(qInElemt)) {
                    head_1.setVisibility(View.GONE);
                    head_3.setVisibility(View.VISIBLE);
                    head_4.setVisibility(View.GONE);
                    head_1_second.setVisibility(View.GONE);
                    head_3_second.setVisibility(View.VISIBLE);
                    head_4_second.setVisibility(View.GONE);
                } else {
                    head_1.setVisibility(View.VISIBLE);
                    head_3.setVisibility(View.GONE);
                    head_4.setVisibility(View.GONE);
                    head_1_second.setVisibility(View.VISIBLE);
                    tv_inside_name.setText(ele_name);
                    tv_second_name.setText(ele_name);
                    head_3_second.setVisibility(View.GONE);
                    head_4_second.setVisibility(View.GONE);
                }
            } else if ("3".equals(qInType)) {
                Log.e("走了这", "555");
                if ("0".equals(qInElemt)) {
                    head_1.setVisibility(View.VISIBLE);
                    head_3.setVisibility(View.GONE);
                    head_4.setVisibility(View.GONE);
                    head_1_second.setVisibility(View.VISIBLE);
                    head_3_second.setVisibility(View.GONE);
                    head_4_second.setVisibility(View.GONE);
                    tv_inside_name.setText(ele_name);
                    tv_second_name.setText(ele_name);
                } else {
                    head_1.setVisibility(View.VISIBLE);
                    head_3.setVisibility(View.GONE);
                    head_4.setVisibility(View.GONE);
                    head_1_second.setVisibility(View.VISIBLE);
                    tv_inside_name.setText(ele_name);
                    tv_second_name.setText(ele_name);
                    head_3_second.setVisibility(View.GONE);
                    head_4_second.setVisibility(View.GONE);
                }
            } else {
                head_1.setVisibility(View.VISIBLE);
                head_3.setVisibility(View.GONE);
                head_4.setVisibility(View.GONE);
                head_1_second.setVisibility(View.VISIBLE);
                tv_inside_name.setText(ele_name);
                tv_second_name.setText(ele_name);
                head_3_second.setVisibility(View.GONE);
                head_4_second.setVisibility(View.GONE);
            }
        }
    }
}
