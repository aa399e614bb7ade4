package com.galvovex.product.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvovex.product.ReaderApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps, per device, which articles were read (so lists can mark them) and how often the
 * articles of each column path (casNames) were read, shared, collected and for how long they were
 * open. Stored in the shared preferences "column_cache".
 */
public class ColumnCacheManager {

    private static final String PREFS = "column_cache";
    private static final String KEY_READ_IDS = "read_ids";

    private static ColumnCacheManager instance;

    private final ReaderApplication app;
    /** The column path of the column on screen; used when an action names none. */
    private String casNames = "";
    /** When each open article was opened (id -> millis). */
    private final java.util.Map<String, Long> openedAt = new java.util.HashMap<String, Long>();

    private ColumnCacheManager(ReaderApplication app) {
        this.app = app;
    }

    public static synchronized ColumnCacheManager getInstance(ReaderApplication app) {
        if (instance == null || (instance.app == null && app != null)) {
            instance = new ColumnCacheManager(app);
        }
        return instance;
    }

    /** The manager under the name some screens use. */
    public static ColumnCacheManager with(ReaderApplication app) {
        return getInstance(app);
    }

    /** The column path of the column now shown. */
    public void setCasNames(String casNames) {
        this.casNames = casNames == null ? "" : casNames;
    }

    public String getCasNames() {
        return casNames;
    }

    /** Marks the article read; count also counts the read for its column. */
    public void markRead(String fileId, String casNames, boolean count) {
        SharedPreferences prefs = prefs();
        if (prefs == null || fileId == null || fileId.length() == 0) {
            return;
        }
        Set<String> ids = new HashSet<String>(prefs.getStringSet(KEY_READ_IDS, new HashSet<String>()));
        ids.add(fileId);
        prefs.edit().putStringSet(KEY_READ_IDS, ids).apply();
        if (count) {
            increment("read", casNames);
        }
    }

    /** An article was opened: marked read, counted and its open time noted. */
    public void recordRead(String fileId, String casNames) {
        markRead(fileId, casNames, true);
        synchronized (openedAt) {
            openedAt.put(fileId, System.currentTimeMillis());
        }
    }

    public void recordView(String fileId, String casNames) {
        recordRead(fileId, casNames);
    }

    public void onArticleOpen(String fileId, String casNames) {
        recordRead(fileId, casNames);
    }

    /** An article was closed: the seconds it was open are added to its column's reading time. */
    public void recordExit(String fileId, String casNames) {
        Long start;
        synchronized (openedAt) {
            start = openedAt.remove(fileId);
        }
        if (start != null) {
            add("seconds", casNames, (System.currentTimeMillis() - start) / 1000L);
        }
    }

    public void recordLeave(String fileId, String casNames) {
        recordExit(fileId, casNames);
    }

    public void onArticleClose(String fileId, String casNames) {
        recordExit(fileId, casNames);
    }

    public void recordShare(String fileId, String casNames) {
        increment("share", casNames);
    }

    public void onArticleShare(String fileId, String casNames) {
        recordShare(fileId, casNames);
    }

    /** A share under the name some screens use. */
    public void save(String fileId, String casNames) {
        recordShare(fileId, casNames);
    }

    public void recordCollect(String fileId, String casNames) {
        increment("collect", casNames);
    }

    /** The count of the kind ("read", "share", "collect", "seconds") for the column path. */
    public long getCount(String kind, String casNames) {
        SharedPreferences prefs = prefs();
        return prefs == null ? 0 : prefs.getLong(kind + ":" + pathOf(casNames), 0L);
    }

    private void increment(String kind, String casNames) {
        add(kind, casNames, 1);
    }

    private void add(String kind, String casNames, long amount) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        String key = kind + ":" + pathOf(casNames);
        prefs.edit().putLong(key, prefs.getLong(key, 0L) + amount).apply();
    }

    private String pathOf(String names) {
        return names == null || names.length() == 0 ? casNames : names;
    }

    private SharedPreferences prefs() {
        Context context = app != null ? app : ReaderApplication.getInstance();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
