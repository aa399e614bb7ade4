/*
 * Gives text views the typeface held by the app's instance; each constructor calls applyTypeface,
 * which the Button and EditText subclasses in this package call too.
 */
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
        applyTypeface(this);
    }

    public TypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(this);
    }

    public TypefaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(this);
    }

    /** Sets the app's typeface (ReaderApplication.getTypeface()) on a text, keeping its style. */
    static void applyTypeface(TextView view) {
        // In the layout editor's preview the app's instance is not looked up.
        if (view.isInEditMode()) {
            return;
        }
        ReaderApplication app = ReaderApplication.getInstance();
        // With no app instance or no typeface, the view keeps its own typeface.
        Typeface typeface = app == null ? null : app.getTypeface();
        if (typeface != null) {
            Typeface current = view.getTypeface();
            // The current style, such as bold, is kept on the new typeface; a view with no
            // typeface gets NORMAL.
            view.setTypeface(typeface, current == null ? Typeface.NORMAL : current.getStyle());
        }
    }
}
