// Replaces MagicIndicator's net.lucode.hackware.magicindicator.abs.IPagerNavigator (library not served).
package net.lucode.hackware.magicindicator.abs;

/** What a MagicIndicator shows: told about the pager's scrolling and selection. */
public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void notifyDataSetChanged();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
