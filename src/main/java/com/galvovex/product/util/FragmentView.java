package com.galvovex.product.util;

/**
 * A fragment that its host can show or hide (for example a page of a bottom tab bar).
 */
public interface FragmentView {

    void onToggle(boolean isVisible);
}
