/*
 * Crops a picture Glide loads to a centred circle: transform takes the largest centred square of
 * the source, scales it to the smaller requested side and paints it through a shader as an
 * anti-aliased circle on a square bitmap, and getId gives Glide its fixed cache key.
 */
package com.galvovex.product.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Shows a member's head image as a circle (the centre of the picture, scaled to the view).
 */
public class HeadImageTransform extends BitmapTransformation {

    public HeadImageTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int source = Math.min(toTransform.getWidth(), toTransform.getHeight());
        // The side is the source's shorter side, capped by the smaller target side and never below
        // 1: a 400x300 picture for a 100x200 view gives source 300 and size 100.
        int size = Math.max(1, Math.min(source, Math.min(outWidth, outHeight)));
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        float scale = size / (float) source;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // preTranslate runs before the scale, so the centred square moves to the origin first: for
        // 400x300 the shift is (-50, 0), then the scale is 100/300.
        matrix.preTranslate(-(toTransform.getWidth() - source) / 2f, -(toTransform.getHeight() - source) / 2f);
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        float r = size / 2f;
        new Canvas(result).drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public String getId() {
        return "com.galvovex.product.util.HeadImageTransform";
    }
}
