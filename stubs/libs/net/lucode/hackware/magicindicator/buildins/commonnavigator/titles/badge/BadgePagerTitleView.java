// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView),
// written from the callers in src/main/java; the library is not served by any registry here.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Wraps a title and lays a badge view over it, placed by the x and y rules. With auto cancel the
 * badge goes away when the title is selected.
 */
public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {

    private IPagerTitleView mInnerPagerTitleView;
    private View mBadgeView;
    private boolean mAutoCancelBadge = true;
    private BadgeRule mXBadgeRule;
    private BadgeRule mYBadgeRule;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    public void setInnerPagerTitleView(IPagerTitleView innerPagerTitleView) {
        if (mInnerPagerTitleView == innerPagerTitleView) {
            return;
        }
        if (mInnerPagerTitleView instanceof View) {
            removeView((View) mInnerPagerTitleView);
        }
        mInnerPagerTitleView = innerPagerTitleView;
        if (innerPagerTitleView instanceof View) {
            addView((View) innerPagerTitleView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** null removes the badge. */
    public void setBadgeView(View badgeView) {
        if (mBadgeView == badgeView) {
            return;
        }
        if (mBadgeView != null) {
            removeView(mBadgeView);
        }
        mBadgeView = badgeView;
        if (badgeView != null) {
            if (badgeView.getParent() instanceof FrameLayout) {
                ((FrameLayout) badgeView.getParent()).removeView(badgeView);
            }
            addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setXBadgeRule(BadgeRule rule) {
        mXBadgeRule = rule;
        requestLayout();
    }

    public void setYBadgeRule(BadgeRule rule) {
        mYBadgeRule = rule;
        requestLayout();
    }

    public void setAutoCancelBadge(boolean autoCancelBadge) {
        mAutoCancelBadge = autoCancelBadge;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mBadgeView == null || !(mInnerPagerTitleView instanceof View)) {
            return;
        }
        View inner = (View) mInnerPagerTitleView;
        int contentLeft = inner.getLeft();
        int contentRight = inner.getRight();
        int contentTop = inner.getTop();
        int contentBottom = inner.getBottom();
        if (inner instanceof TextView) {
            TextView text = (TextView) inner;
            int textWidth = (int) text.getPaint().measureText(text.getText().toString());
            int textHeight = (int) (text.getPaint().descent() - text.getPaint().ascent());
            contentLeft = inner.getLeft() + (inner.getWidth() - textWidth) / 2;
            contentRight = contentLeft + textWidth;
            contentTop = inner.getTop() + (inner.getHeight() - textHeight) / 2;
            contentBottom = contentTop + textHeight;
        }
        // With no rule for an axis, this stub places the badge at the inner title's right edge
        // (for x) or its top (for y), whereas BadgePagerTitleView leaves the badge where the
        // FrameLayout laid it out on that axis.
        int x = mXBadgeRule == null ? inner.getRight() - mBadgeView.getMeasuredWidth()
                : anchor(mXBadgeRule, contentLeft, contentTop, contentRight, contentBottom) + mXBadgeRule.getOffset();
        int y = mYBadgeRule == null ? inner.getTop()
                : anchor(mYBadgeRule, contentLeft, contentTop, contentRight, contentBottom) + mYBadgeRule.getOffset();
        mBadgeView.layout(x, y, x + mBadgeView.getMeasuredWidth(), y + mBadgeView.getMeasuredHeight());
    }

    private int anchor(BadgeRule rule, int contentLeft, int contentTop, int contentRight, int contentBottom) {
        switch (rule.getAnchor()) {
            case LEFT:
                return 0;
            case TOP:
                return 0;
            case RIGHT:
                return getWidth();
            case BOTTOM:
                return getHeight();
            case CONTENT_LEFT:
                return contentLeft;
            case CONTENT_TOP:
                return contentTop;
            case CONTENT_RIGHT:
                return contentRight;
            case CONTENT_BOTTOM:
                return contentBottom;
            case CENTER_X:
                return getWidth() / 2;
            default:
                return getHeight() / 2;
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onSelected(index, totalCount);
        }
        if (mAutoCancelBadge) {
            setBadgeView(null);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onDeselected(index, totalCount);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }
}
