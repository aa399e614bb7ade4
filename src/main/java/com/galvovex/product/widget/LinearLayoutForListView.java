/*
 * Turns an adapter's rows into plain child views stacked vertically, with no recycling or
 * scrolling of its own. setAdapter moves the one shared observer to the new adapter, and each data
 * change, like each setAdapter call, runs fillLayout to rebuild every row.
 */
package com.galvovex.product.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout that shows every row of an adapter at once (for lists inside a list,
 * which must not scroll on their own).
 */
public class LinearLayoutForListView extends LinearLayout {

    private BaseAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillLayout();
        }
    };

    public LinearLayoutForListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        // The old adapter loses the observer first, so its later changes no longer rebuild this
        // layout.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillLayout();
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    private void fillLayout() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build each row afresh, because every earlier
            // row was just removed.
            addView(adapter.getView(i, null, this));
        }
    }
}
