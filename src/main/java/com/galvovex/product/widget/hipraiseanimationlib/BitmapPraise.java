package com.galvovex.product.widget.hipraiseanimationlib;

import android.graphics.Bitmap;

/**
 * One kind of praise for HiPraiseAnimationView: the bitmap that floats up, and the callback told
 * each time one of its runs has finished drawing.
 */
public class BitmapPraise {

    private final Bitmap bitmap;
    private final DrawFinishCallback callback;

    public BitmapPraise(Bitmap bitmap, DrawFinishCallback callback) {
        this.bitmap = bitmap;
        this.callback = callback;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public DrawFinishCallback getCallback() {
        return callback;
    }
}
