package com.galvovex.product.util.multiplechoicealbun.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.galvovex.product.ReaderApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves pictures taken or made by the app into its own pictures folder.
 */
public class ImageFileUtils {

    /** Writes the bitmap as a JPEG named fileName; returns its path, or null when it failed. */
    public static String saveBitmap(Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(folder(ReaderApplication.getInstance()), fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    private static File folder(Context context) {
        File dir = context.getExternalFilesDir("pictures");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "pictures");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
