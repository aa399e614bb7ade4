package com.galvovex.product.util.codec;

import android.util.Base64;

/**
 * Encodes the share link's "data" parameter: the JSON bytes as URL-safe Base64 without padding
 * or line breaks.
 */
public class ParamEncoder {

    public static String encode(byte[] data) throws Exception {
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public static byte[] decode(String text) throws Exception {
        return Base64.decode(text, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
