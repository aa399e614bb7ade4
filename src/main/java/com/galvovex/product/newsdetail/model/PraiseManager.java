/*
 * Answers whether an article was praised by first checking the application's in-memory praisedIds,
 * then querying PriseProvider for a row whose PRISED_NEWSID equals the id. A missing application,
 * a null or non-numeric id, or a failed query all answer false.
 */
package com.galvovex.product.newsdetail.model;

import android.database.Cursor;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.provider.PriseProvider;

/**
 * Knows which articles this device has praised: the ids stored through PriseProvider (and those
 * praised in this run).
 */
public class PraiseManager {

    private static PraiseManager instance;

    public static synchronized PraiseManager getInstance() {
        if (instance == null) {
            instance = new PraiseManager();
        }
        return instance;
    }

    public boolean isPraised(String newsId) {
        ReaderApplication app = ReaderApplication.getInstance();
        if (app == null || newsId == null) {
            return false;
        }
        try {
            // The id must be numeric: "12" matches Integer 12, while "abc" throws and returns
            // false without querying the provider.
            if (app.praisedIds.contains(Integer.valueOf(newsId))) {
                return true;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = app.getContentResolver().query(PriseProvider.CONTENT_URI, new String[]{"PRISED_NEWSID"},
                    "PRISED_NEWSID = ?", new String[]{newsId}, null);
            // Any matching row means praised; the finally block closes the cursor on every path.
            return cursor != null && cursor.getCount() > 0;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
