package com.galvovex.product.util;

import android.view.View;

/**
 * A tap on a list row's data item; the tapped view carries the item in its tag.
 */
public interface DataClickListener {

    void onDataClick(int dataType, int requestType, View v);
}
