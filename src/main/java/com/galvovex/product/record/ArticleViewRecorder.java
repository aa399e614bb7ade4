package com.galvovex.product.record;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galvovex.product.provider.NewsReadProvider;

/**
 * Marks an article or topic as read in the local read list (NewsReadProvider), once per id; a
 * later view only updates its time.
 */
public class ArticleViewRecorder {

    public static void recordView(Context context, int nodeId) {
        ContentValues values = new ContentValues();
        values.put("NEWS_READ_ID", nodeId);
        values.put("NEWS_READ_TIME", System.currentTimeMillis());
        String[] args = {String.valueOf(nodeId)};
        Cursor cursor = context.getContentResolver().query(NewsReadProvider.CONTENT_URI, new String[]{"_id"},
                "NEWS_READ_ID=?", args, null);
        boolean seen = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        if (seen) {
            context.getContentResolver().update(NewsReadProvider.CONTENT_URI, values, "NEWS_READ_ID=?", args);
        } else {
            context.getContentResolver().insert(NewsReadProvider.CONTENT_URI, values);
        }
    }
}
