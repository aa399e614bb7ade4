/*
 * Gives content-provider access to the priselib table, but only insert and query do any work.
 * Insert writes the caller's values unchanged and returns the new row URI or null. Query returns
 * the rows that match the selection whatever the URI path. Delete and update return 0 without
 * touching the table, and getType returns null.
 */
package com.galvovex.product.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class PriseProvider extends ContentProvider {

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.galvovex.zhuonixian.provider.priseprovider/"
					+ "priselib");
	private SQLiteDatabase database;
	private ProviderDatabaseHelper dbHelper;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// There is no URI check and no default columns. If insert returns -1 on failure, the
		// method returns null and sends no change notification.
		long rowId = database.insert("priselib", null, values);
		return rowId > 0 ? ContentUris.withAppendedId(CONTENT_URI, rowId) : null;
	}

	@Override
	public boolean onCreate() {
		dbHelper = new ProviderDatabaseHelper(getContext());
		database = dbHelper.getWritableDatabase();
		return (database == null) ? false : true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// The URI is never matched, so any URI reads priselib filtered only by the selection.
		// sortOrder is not applied.
		Cursor cursor = database.query("priselib",
				projection, selection, selectionArgs, null, null, null);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
}
