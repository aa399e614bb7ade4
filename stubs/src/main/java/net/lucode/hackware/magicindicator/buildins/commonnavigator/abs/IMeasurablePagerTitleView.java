// Replaces MagicIndicator's net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView (library not served).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** A title that tells where its content (text) sits, so indicators can wrap it. */
public interface IMeasurablePagerTitleView extends IPagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
