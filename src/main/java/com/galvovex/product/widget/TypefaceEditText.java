package com.galvovex.product.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.galvovex.product.ReaderApplication;

/**
 * A text field in the app's typeface (ReaderApplication.getTypeface()).
 */
public class TypefaceEditText extends EditText {

    public TypefaceEditText(Context context) {
        super(context);
        applyTypeface();
    }

    public TypefaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public TypefaceEditText(Context context, AttributeSet attrs, int defStyle) {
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
