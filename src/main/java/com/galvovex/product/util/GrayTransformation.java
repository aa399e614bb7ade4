package com.galvovex.product.util;

import android.content.Context;

import jp.wasabeef.glide.transformations.GrayscaleTransformation;

/**
 * A Glide transformation that turns a picture into grayscale (gray mode).
 */
public class GrayTransformation extends GrayscaleTransformation {

    public GrayTransformation(Context context) {
        super(context);
    }

    @Override
    public String getId() {
        return "com.galvovex.product.util.GrayTransformation";
    }
}
