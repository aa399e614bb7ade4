/*
 * Builds an EditText that swaps in the app's shared typeface in each constructor through
 * TypefaceTextView.applyTypeface, keeping the text style it already has.
 */
package com.galvovex.product.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text field in the app's typeface (ReaderApplication.getTypeface()).
 */
public class TypefaceEditText extends EditText {

    public TypefaceEditText(Context context) {
        super(context);
        // Runs after super, so a style set from XML attributes is already in place and is kept.
        TypefaceTextView.applyTypeface(this);
    }

    public TypefaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypefaceTextView.applyTypeface(this);
    }

    public TypefaceEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypefaceTextView.applyTypeface(this);
    }
}
