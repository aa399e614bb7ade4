package com.galvovex.product.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid of columns that can be rearranged; its listener hears when the order changed.
 */
public class DragGridView extends GridView {
    private DragListener dragListener;

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /** Told when the columns were rearranged. */
    public interface DragListener {
        void setColumnChanged(boolean changed);
    }
}
