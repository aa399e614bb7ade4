package com.galvovex.product.util;

import com.galvovex.product.ReaderApplication;

/**
 * Records the user's actions for the site's statistics (e.g. a tap on a column).
 */
public class AnalyticsHelper {

    private static AnalyticsHelper instance;
    private final ReaderApplication app;

    private AnalyticsHelper(ReaderApplication app) {
        this.app = app;
    }

    public static synchronized AnalyticsHelper getInstance(ReaderApplication app) {
        if (instance == null) {
            instance = new AnalyticsHelper(app);
        }
        return instance;
    }

    /** A tap on column id; type 5 is a column click. */
    public void recordColumnClick(String id, int type, int action, Object extra) {
        ActionRecorder.getInstance(app).record(id, type, action, extra);
    }
}
