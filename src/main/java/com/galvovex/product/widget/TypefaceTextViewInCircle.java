package com.galvovex.product.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A title text in the app's typeface, used in the round-cornered title bar of live columns.
 */
public class TypefaceTextViewInCircle extends TextView {

    public TypefaceTextViewInCircle(Context context) {
        super(context);
    }

    public TypefaceTextViewInCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
