package com.galvovex.product.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid of columns that can be rearranged (DragListener: told when the order changed).
 */
public class DragGridView extends GridView {

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Told when the columns were rearranged. */
    public interface DragListener {
        void setColumnChanged(boolean changed);
    }
}
