package com.galvovex.product.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The news list view: a ListView whose pull-to-refresh and load-more states the lists end with
 * onLoadComplete.
 */
public class ListViewOfNews extends ListView {

    public ListViewOfNews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onLoadComplete() {
    }
}
