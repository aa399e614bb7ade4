package com.galvovex.product.util;

import android.content.Context;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Glide transformation for the site logo in the live screen's top bar: crops the image to a
 * centred circle.
 */
public class LogoTransformation extends CropCircleTransformation {

    public LogoTransformation(Context context) {
        super(context);
    }

    @Override
    public String getId() {
        return "com.galvovex.product.util.LogoTransformation";
    }
}
