package com.galvovex.product.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.galvovex.product.R;

/**
 * The search bar shown as the first row of the home column's list; tapping it opens the search.
 */
public class SearchHeaderView extends LinearLayout {

    public SearchHeaderView(Context context) {
        this(context, null);
    }

    public SearchHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.search_header_view, this, true);
    }
}
