/*
 * Serves the newsreadlib table through a content provider with two URI patterns: the table (code
 * 1) and one numeric row id (code 2). onCreate opens a writable database once, and all operations
 * share that handle. Insert defaults NEWS_READ_ID to 0 and NEWS_READ_TIME to the current time when
 * either is absent. Insert, update and delete notify observers of the affected URI, whereas query
 * sets no notification URI and ignores sortOrder.
 */
package com.galvovex.product.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

public class NewsReadProvider extends ContentProvider {

	/**
	 * Matches the authority and path registered below, so CONTENT_URI plus an appended id matches
	 * code 2.
	 */
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.galvovex.zhuonixian.provider.newsreadprovider/"
					+ "newsreadlib");
	private static final UriMatcher uriMatcher;
	private SQLiteDatabase database;
	private ProviderDatabaseHelper dbHelper;

	// UriMatcher类使用:在ContentProvider 中注册URI
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(
				"com.galvovex.zhuonixian.provider.newsreadprovider",
				"newsreadlib", 1);
		uriMatcher.addURI(
				"com.galvovex.zhuonixian.provider.newsreadprovider",
				"newsreadlib" + "/#", 2);
	}

	@Override
	public boolean onCreate() { // 创建自己时执行
		dbHelper = new ProviderDatabaseHelper(getContext());
		database = dbHelper.getWritableDatabase();
		// Returns false when no database could be opened, and the platform then treats the
		// provider as failed.
		return (database == null) ? false : true;
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		if (uriMatcher.match(uri) == 2) { // 单条URI只查该ID
			// For an item URI the id is bound rather than inlined. On newsreadlib/4, selection
			// "NEWS_READ_ID=?" with args {"12"} becomes "(NEWS_READ_ID=?) AND _id=?" with args
			// {"12","4"}. appendSelectionArgs puts the id last, matching the placeholder order.
			selection = (!TextUtils.isEmpty(selection) ? "(" + selection + ") AND " : "") + "_id=?";
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getPathSegments().get(1) });
		}
		// An unmatched URI is not rejected; it queries the whole table with the given selection.
		// Row order is left to SQLite because null is passed for the order.
		Cursor cursor = database.query("newsreadlib",
				projection, selection, selectionArgs, null, null, null);
		return cursor;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		int deleteCount = 0;
		switch (uriMatcher.match(uri)) {
		case 1:
			deleteCount = database.delete("newsreadlib",
					where, whereArgs);
			break;
		case 2:
			// Segment 1 of newsreadlib/# is the id, and it is ANDed with any caller where, e.g.
			// "_id=4 AND (NEWS_READ_ID=?)".
			String id = uri.getPathSegments().get(1);
			deleteCount = database.delete("newsreadlib",
					"_id=" + id + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		// Observers of the request URI are notified whatever the delete count is.
		getContext().getContentResolver().notifyChange(uri, null);
		return deleteCount;
	}

	@Override
	public String getType(Uri uri) { // ContentProvider内部数据的类型
		int uriType = uriMatcher.match(uri);
		// Code 1 gives a dir MIME type and code 2 gives an item type; any other URI throws.
		switch (uriType) {
		case 1:
			return "vnd.android.cursor.dir/vnd.founder.newsreadlib"; // 匹配路径1，返回此类型
		case 2:
			return "vnd.android.cursor.item/vnd.founder.newsreadlib"; // 匹配路径2，返回此类型
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) { // 插入一条数据
		if (uriMatcher.match(uri) != 1) { // 如果不是路径1，抛出异常,只允许在根目录下添加
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// The values are copied so the defaults stay out of the caller's object, and a null
		// argument still inserts a row of defaults.
		ContentValues initValues = (values != null) ? new ContentValues(values)
				: new ContentValues();
		
		// A missing NEWS_READ_ID becomes 0, and a missing NEWS_READ_TIME becomes the current time
		// in milliseconds.
		if (initValues.containsKey("NEWS_READ_ID") == false) {
			initValues.put("NEWS_READ_ID", 0);
		}
		
		Long now = Long.valueOf(System.currentTimeMillis());
		if (initValues.containsKey("NEWS_READ_TIME") == false) {
			initValues.put("NEWS_READ_TIME", now);
		}
		
		long rowId = database.insert("newsreadlib", null,
				initValues);

		// insert returns -1 on failure. Only a positive row id yields the new row's URI and a
		// notification; otherwise null is returned.
		if (rowId > 0) {
			Uri rowUri = ContentUris.withAppendedId(CONTENT_URI, rowId); // 建立新增数据URI
			getContext().getContentResolver().notifyChange(rowUri, null); // 通知监听器
			return rowUri;
		}

		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		int updateCount = 0;
		switch (uriMatcher.match(uri)) {
		case 1:
			updateCount = database.update("newsreadlib",
					values, where, whereArgs);
			break;
		case 2:
			// Same id-plus-filter rule as delete. Only the columns present in values are changed.
			String id = uri.getPathSegments().get(1);
			updateCount = database.update("newsreadlib",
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
