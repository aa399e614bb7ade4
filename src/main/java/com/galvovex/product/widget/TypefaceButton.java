/*
 * Builds a Button that swaps in the app's shared typeface in each constructor through
 * TypefaceTextView.applyTypeface, keeping the text style it already has.
 */
package com.galvovex.product.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button in the app's typeface (ReaderApplication.getTypeface()).
 */
public class TypefaceButton extends Button {

    public TypefaceButton(Context context) {
        super(context);
        // Runs after super, so a style set from XML attributes is already in place and is kept.
        TypefaceTextView.applyTypeface(this);
    }

    public TypefaceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypefaceTextView.applyTypeface(this);
    }

    public TypefaceButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypefaceTextView.applyTypeface(this);
    }
}
