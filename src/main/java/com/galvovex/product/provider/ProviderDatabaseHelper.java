/*
 * Creates the SQLite file for the praise, favourite and read-history tables; SQLiteOpenHelper
 * calls onCreate only when the file does not exist yet, and calls onUpgrade when DATABASE_VERSION
 * is above the stored version.
 */
package com.galvovex.product.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database behind the three providers: praise records, favourites and read history.
 */
public class ProviderDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "providers.db";
    /**
     * Raising this makes existing installs go through onUpgrade instead of onCreate, so a table
     * added to onCreate reaches them only through onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;

    public ProviderDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE priselib (_id INTEGER PRIMARY KEY AUTOINCREMENT, PRISED_NEWSID INTEGER)");
        db.execSQL("CREATE TABLE collectlib (_id INTEGER PRIMARY KEY AUTOINCREMENT, COLLECT_TITLE TEXT, COLLECT_ABSTRACT TEXT,"
                + " COLLECT_ICON TEXT, COLLECT_MIDDLE TEXT, COLLECT_URL TEXT, COLLECT_TIME INTEGER, COLLECT_NEWSID INTEGER,"
                + " COLLECT_SHARE_URL TEXT, COLLECT_ATTID INTEGER)");
        db.execSQL("CREATE TABLE newsreadlib (_id INTEGER PRIMARY KEY AUTOINCREMENT, NEWS_READ_ID INTEGER, NEWS_READ_TIME INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
