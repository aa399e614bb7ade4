package com.galvovex.product.util;

import android.view.View;

/**
 * Lets a list row tell its fragment or screen that an item was tapped. The screens were written
 * against two names of this call: callers call onItemClick, which reaches an onItemAction
 * override too.
 */
public interface FragmentCallback {
    default void onItemClick(int position, int columnId, View view) {
        onItemAction(position, columnId, view);
    }

    default void onItemAction(int nodeId, int action, View view) {
    }
}
