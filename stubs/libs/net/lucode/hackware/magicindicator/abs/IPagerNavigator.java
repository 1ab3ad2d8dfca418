// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.abs.IPagerNavigator),
// written from the callers in src/main/java; the library is not served by any registry here.
package net.lucode.hackware.magicindicator.abs;

/** What a MagicIndicator shows: builds its views when attached and follows the selected page. */
public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void onPageSelected(int position);

    void notifyDataSetChanged();
}
