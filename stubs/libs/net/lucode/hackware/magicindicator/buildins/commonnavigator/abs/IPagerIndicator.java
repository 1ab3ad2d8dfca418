// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator),
// written from the callers in src/main/java; the library is not served by any registry here.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/** The mark (a View laid over the titles) that shows which title is selected. */
public interface IPagerIndicator {
    /** The titles' bounds, in the navigator's title-row coordinates. */
    void onPositionDataProvide(List<Rect> titleBounds);

    void onPageSelected(int position);
}
