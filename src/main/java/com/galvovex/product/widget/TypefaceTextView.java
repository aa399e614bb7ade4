package com.galvovex.product.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvovex.product.ReaderApplication;

/**
 * A text in the app's typeface (ReaderApplication.getTypeface()).
 */
public class TypefaceTextView extends TextView {

    public TypefaceTextView(Context context) {
        super(context);
        applyTypeface();
    }

    public TypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public TypefaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface();
    }

    private void applyTypeface() {
        if (isInEditMode()) {
            return;
        }
        ReaderApplication app = ReaderApplication.getInstance();
        Typeface typeface = app == null ? null : app.getTypeface();
        if (typeface != null) {
            Typeface current = getTypeface();
            setTypeface(typeface, current == null ? Typeface.NORMAL : current.getStyle());
        }
    }
}
