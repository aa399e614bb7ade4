package com.galvovex.product.home.ui.adapter;

/**
 * State shared by the column edit popup and its host: the page shown when the popup opened.
 */
public class ColumnCallbacks {
    public static int pageIndex = 0;
    /** Cleared by the host when the popup closes; nothing reads it. */
    public static boolean popupShowing = false;

    /** Told which page to show when a column is picked. */
    public interface ColumnSelectListener {
        void onPositionSelected(int position);
    }
}
