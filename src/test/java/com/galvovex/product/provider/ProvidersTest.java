/*
 * Exercises three content providers through the application's ContentResolver under Robolectric:
 * PriseProvider for praise records, CollectProvider for favourites and NewsReadProvider for read
 * history. Each test inserts rows by string column names and queries them back. The favourites and
 * history tests also update and delete rows, through either the collection URI or the single-row
 * URI that insert returns. They assert row counts, the defaults filled into columns the insert
 * left out, and that URIs the providers reject throw IllegalArgumentException.
 */
package com.galvovex.product.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Builds a one-column ContentValues. An Integer is stored as an integer, and any other value
     * is cast to String, so passing another type throws ClassCastException.
     */
    private static ContentValues values(String key, Object value) {
        ContentValues v = new ContentValues();
        if (value instanceof Integer) {
            v.put(key, (Integer) value);
        } else {
            v.put(key, (String) value);
        }
        return v;
    }

    @Test
    public void praiseRecordsAreStoredAndFoundBySelection() {
        resolver.insert(PriseProvider.CONTENT_URI, values("PRISED_NEWSID", 7));
        resolver.insert(PriseProvider.CONTENT_URI, values("PRISED_NEWSID", 8));
        Cursor all = resolver.query(PriseProvider.CONTENT_URI, null, null, null, null);
        assertEquals(2, all.getCount());
        // The ? placeholder is bound to "8", so only the second inserted row matches.
        Cursor one = resolver.query(PriseProvider.CONTENT_URI, null, "PRISED_NEWSID=?", new String[] {"8"}, null);
        assertEquals(1, one.getCount());
    }

    @Test
    public void favouritesGetDefaultsAndChangeByRowAndSelection() {
        Uri row = resolver.insert(CollectProvider.CONTENT_URI, values("COLLECT_TITLE", "县城新建图书馆开放"));
        // This row sets only COLLECT_NEWSID, which lets the selection deletes below tell the two
        // rows apart.
        resolver.insert(CollectProvider.CONTENT_URI, values("COLLECT_NEWSID", 102));
        Cursor c = resolver.query(row, null, null, null, null);
        assertEquals(1, c.getCount());
        assertEquals("县城新建图书馆开放", c.getString(c.getColumnIndex("COLLECT_TITLE")));
        // Columns left out of the first insert read back as defaults: 0 for the news id, an empty
        // URL and a positive COLLECT_TIME.
        assertEquals(0, c.getInt(c.getColumnIndex("COLLECT_NEWSID")));
        assertEquals("", c.getString(c.getColumnIndex("COLLECT_URL")));
        assertTrue(c.getLong(c.getColumnIndex("COLLECT_TIME")) > 0);
        assertEquals(2, resolver.query(CollectProvider.CONTENT_URI, null, null, null, null).getCount());

        assertEquals(1, resolver.update(row, values("COLLECT_TITLE", "新标题"), null, null));
        c = resolver.query(row, null, null, null, null);
        assertEquals("新标题", c.getString(c.getColumnIndex("COLLECT_TITLE")));
        // The first row's COLLECT_NEWSID is the default 0. A row URI with this selection deletes
        // nothing, so the selection narrows the row match and does not replace it.
        assertEquals(0, resolver.delete(row, "COLLECT_NEWSID=?", new String[] {"102"}));
        // The same selection on the collection URI removes only the second row.
        assertEquals(1, resolver.delete(CollectProvider.CONTENT_URI, "COLLECT_NEWSID=?", new String[] {"102"}));
        assertEquals(1, resolver.delete(row, null, null));
        assertEquals(0, resolver.query(CollectProvider.CONTENT_URI, null, null, null, null).getCount());
        // Inserting into a single-row URI throws IllegalArgumentException, as does deleting
        // through a path the provider does not match.
        try {
            resolver.insert(row, values("COLLECT_TITLE", "x"));
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            resolver.delete(Uri.parse("content://com.galvovex.zhuonixian.provider.collectprovider/other"), null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void readHistoryGetsDefaultsAndChangesByRowAndSelection() {
        // An empty ContentValues is accepted. The row gets a NEWS_READ_ID of 0 and a read time,
        // and the query for id 0 below relies on both.
        Uri row = resolver.insert(NewsReadProvider.CONTENT_URI, new ContentValues());
        resolver.insert(NewsReadProvider.CONTENT_URI, values("NEWS_READ_ID", 101));
        assertEquals(1, resolver.query(row, null, null, null, null).getCount());
        Cursor c = resolver.query(NewsReadProvider.CONTENT_URI, null, "NEWS_READ_ID=?", new String[] {"0"}, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertTrue(c.getLong(c.getColumnIndex("NEWS_READ_TIME")) > 0);
        // The cursor's _id equals the number at the end of the URI that insert returned.
        assertEquals(ContentUris.parseId(row), c.getLong(c.getColumnIndex("_id")));

        assertEquals(1, resolver.update(row, values("NEWS_READ_ID", 5), null, null));
        // Here the value is written into the selection text instead of bound as an argument; the
        // provider accepts both forms.
        assertEquals(1, resolver.query(NewsReadProvider.CONTENT_URI, null, "NEWS_READ_ID=5", null, null).getCount());
        assertEquals(1, resolver.delete(NewsReadProvider.CONTENT_URI, "NEWS_READ_ID=?", new String[] {"101"}));
        assertEquals(1, resolver.delete(row, null, null));
        assertEquals(0, resolver.query(NewsReadProvider.CONTENT_URI, null, null, null, null).getCount());
        try {
            resolver.insert(row, new ContentValues());
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
