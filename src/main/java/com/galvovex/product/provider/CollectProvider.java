/*
 * Exposes the collectlib table through a content provider in which two URI patterns decide how far
 * each operation reaches: code 1 is the whole table and code 2 is a single row named by a numeric
 * id. onCreate opens one writable database, and every later call reuses that handle. Insert fills
 * each missing column with an empty string, zero or the current time before writing the row.
 * Delete, update and a successful insert notify observers, so cursors that query registered on the
 * same URIs can reload.
 */
package com.galvovex.product.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class CollectProvider extends ContentProvider {

	/**
	 * Base URI for clients. Its authority and path are the ones registered in the static block, so
	 * CONTENT_URI itself matches code 1 and CONTENT_URI/5 matches code 2.
	 */
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.galvovex.zhuonixian.provider.collectprovider/"
					+ "collectlib");
	private static final UriMatcher uriMatcher;
	private SQLiteDatabase database;
	private ProviderDatabaseHelper dbHelper;

	// UriMatcher类使用:在ContentProvider 中注册URI
	static {
		// With NO_MATCH, any unregistered URI makes match return -1, and that value falls to the
		// default branch of each switch below.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(
				"com.galvovex.zhuonixian.provider.collectprovider",
				"collectlib", 1);
		// The # wildcard accepts only a numeric segment, so collectlib/abc matches neither
		// pattern.
		uriMatcher.addURI(
				"com.galvovex.zhuonixian.provider.collectprovider",
				"collectlib" + "/#", 2);
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		int deleteCount = 0;
		switch (uriMatcher.match(uri)) {
		case 1:
			deleteCount = database.delete("collectlib",
					where, whereArgs);
			break;
		case 2:
			// Path segment 0 is collectlib and segment 1 is the id. For collectlib/7 with where
			// "COLLECT_NEWSID=?", the clause becomes "_id=7 AND (COLLECT_NEWSID=?)", and whereArgs
			// still bind only the caller's placeholders.
			String id = uri.getPathSegments().get(1);
			deleteCount = database.delete("collectlib",
					"_id=" + id + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		// Observers of the request URI are told even when the delete removed no rows.
		getContext().getContentResolver().notifyChange(uri, null);
		return deleteCount;
	}

	@Override
	public String getType(Uri uri) { // ContentProvider内部数据的类型
		int uriType = uriMatcher.match(uri);
		// Code 1 returns a dir MIME type for a set of rows, and code 2 returns an item type for
		// one row.
		switch (uriType) {
		case 1:
			return "vnd.android.cursor.dir/vnd.founder.collect"; // 匹配路径1，返回此类型
		case 2:
			return "vnd.android.cursor.item/vnd.founder.collect"; // 匹配路径2，返回此类型
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) { // 插入一条数据
		if (uriMatcher.match(uri) != 1) { // 如果不是路径1，抛出异常,只允许在根目录下添加
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// The caller's ContentValues is copied, so the defaults added below stay out of the
		// caller's object. A null argument yields a row built entirely from defaults.
		ContentValues initValues = (values != null) ? new ContentValues(values)
				: new ContentValues();
		// The time is read once, so the default COLLECT_TIME is the moment of this call, in
		// milliseconds since the epoch.
		Long now = Long.valueOf(System.currentTimeMillis());

		// Absent keys get defaults: empty text for the string columns, 0 for COLLECT_NEWSID and
		// COLLECT_ATTID, and now for COLLECT_TIME. A key the caller supplied is kept even when its
		// value is null, because containsKey is still true.
		if (initValues.containsKey("COLLECT_TITLE") == false) {
			initValues.put("COLLECT_TITLE", "");
		}
		if (initValues.containsKey("COLLECT_ABSTRACT") == false) {
			initValues.put("COLLECT_ABSTRACT", "");
		}
		if (initValues.containsKey("COLLECT_ICON") == false) {
			initValues.put("COLLECT_ICON", "");
		}
		if (initValues.containsKey("COLLECT_MIDDLE") == false) {
			initValues.put("COLLECT_MIDDLE", "");
		}
		if (initValues.containsKey("COLLECT_URL") == false) {
			initValues.put("COLLECT_URL", "");
		}
		if (initValues.containsKey("COLLECT_TIME") == false) {
			initValues.put("COLLECT_TIME", now);
		}
		if (initValues.containsKey("COLLECT_NEWSID") == false) {
			initValues.put("COLLECT_NEWSID", 0);
		}
		if (initValues.containsKey("COLLECT_SHARE_URL") == false) {
			initValues.put("COLLECT_SHARE_URL", "");
		}
		if (initValues.containsKey("COLLECT_ATTID") == false) {
			initValues.put("COLLECT_ATTID", 0);
		}

		// SQLiteDatabase.insert returns -1 on failure. Only a positive row id produces a row URI
		// and a change notification; any other result returns null.
		long rowId = database.insert("collectlib", null,
				initValues);

		if (rowId > 0) {
			Uri rowUri = ContentUris.withAppendedId(CONTENT_URI, rowId); // 建立新增数据URI
			getContext().getContentResolver().notifyChange(rowUri, null); // 通知监听器
			return rowUri;
		}

		return null;
	}

	@Override
	public boolean onCreate() { // 创建自己时执行
		// The single database handle opened here stays open and is shared by every query, insert,
		// update and delete.
		dbHelper = new ProviderDatabaseHelper(getContext());
		database = dbHelper.getWritableDatabase();
		// Returning false tells the platform the provider could not start.
		return (database == null) ? false : true;
	}

	@Override // 供外界查询数据用，由ContentProvier内部为我们提供，返回一个Cursor
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		String orderBy;
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

		// If this is a row query, limit the result set to the passed in row.
		builder.setTables("collectlib");
		// For an item URI, the id becomes a fixed WHERE part that SQLiteQueryBuilder ANDs with the
		// caller's selection. Any other URI, including an unmatched one, queries the whole table.
		switch (uriMatcher.match(uri)) {
		case 2:
			builder.appendWhere("_id=" + uri.getPathSegments().get(1)); // 为路径加上ID
			break;
		default:
			break;
		}

		// If no sort order is specified sort by _id
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = "_id";
		} else {
			orderBy = sortOrder;
		}
		Cursor cursor = builder.query(database, projection, selection,
				selectionArgs, null, null, orderBy);
		// The cursor watches the request URI and its descendants. A notifyChange on CONTENT_URI/9
		// after an insert therefore reaches a cursor opened on CONTENT_URI.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		// The cursor comes back already on its first row. For an empty result, moveToFirst simply
		// returns false.
		cursor.moveToFirst();
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		int updateCount = 0;
		switch (uriMatcher.match(uri)) {
		case 1:
			updateCount = database.update("collectlib",
					values, where, whereArgs);
			break;
		case 2:
			// Same rule as delete: the id from collectlib/# is ANDed with the caller's where, and
			// only the columns named in values change.
			String id = uri.getPathSegments().get(1);
			updateCount = database.update("collectlib",
					values,
					"_id=" + id + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return updateCount;
	}

}
