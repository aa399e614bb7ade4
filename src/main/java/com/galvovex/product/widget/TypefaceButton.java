package com.galvovex.product.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.galvovex.product.ReaderApplication;

/**
 * A button in the app's typeface (ReaderApplication.getTypeface()).
 */
public class TypefaceButton extends Button {

    public TypefaceButton(Context context) {
        super(context);
        applyTypeface();
    }

    public TypefaceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public TypefaceButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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
