// Replaces MagicIndicator's net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData (library not served).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/** Where one title sits in the strip: its bounds and its text's bounds. */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentTop;
    public int mContentRight;
    public int mContentBottom;

    public int width() {
        return mRight - mLeft;
    }
}
