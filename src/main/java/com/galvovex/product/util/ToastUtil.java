package com.galvovex.product.util;

import android.content.Context;
import android.widget.Toast;

import com.galvovex.mobile.common.StringUtils;

/**
 * Short messages shown to the reader.
 */
public class ToastUtil {

    public static void show(Context context, String msg) {
        if (context == null || msg == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        if (context == null) {
            return;
        }
        show(context, context.getString(resId));
    }

    /** A message with an optional title put before it. */
    public static void showMessage(Context context, String title, String msg) {
        show(context, StringUtils.isBlank(title) ? msg : title + "：" + msg);
    }
}
