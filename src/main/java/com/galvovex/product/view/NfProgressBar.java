package com.galvovex.product.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The small spinning progress shown while a part of a page loads.
 */
public class NfProgressBar extends ProgressBar {

    public NfProgressBar(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public NfProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
