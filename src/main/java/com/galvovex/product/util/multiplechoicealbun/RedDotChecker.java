package com.galvovex.product.util.multiplechoicealbun;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.memberCenter.event.MemberEvents;

import org.greenrobot.eventbus.EventBus;

/**
 * Red dots (unread marks) of columns: a column shows one while it lists more items (listCount)
 * than when it was last opened. Opening it (check) records its count and tells the pages to
 * redraw their dots.
 */
public class RedDotChecker {

    private static final String PREFS = "redDot";

    private static SharedPreferences prefs(ReaderApplication app) {
        return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(Column column) {
        return "column_" + column.getColumnId();
    }

    /** Whether the column has items added since it was last opened. */
    public static boolean hasRedDot(Column column, ReaderApplication app) {
        if (column == null || app == null) {
            return false;
        }
        return column.getListCount() > prefs(app).getInt(key(column), 0);
    }

    /** The column is being opened: its dot goes away. */
    public static void check(ReaderApplication app, Column column) {
        if (column == null || app == null) {
            return;
        }
        boolean had = hasRedDot(column, app);
        prefs(app).edit().putInt(key(column), column.getListCount()).apply();
        if (had) {
            EventBus.getDefault().post(new MemberEvents.RedDocEvent());
        }
    }
}
