/*
 * Registers WordsProvider with CommonDataProvider, then checks through the app's ContentResolver
 * that insert and query on a registered path reach it. A path nothing was registered for gets null
 * from query, and its insert never reaches the plugin. The plugin keeps its words in a static
 * list, which the test clears before registering, so the counts start from zero.
 */
package com.quavivik.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonDataProviderTest {

    private static final String AUTHORITY = "com.obretia.app.dailysentence.CommonDataProvider";

    /** A plugin as a module would write one: words it was given, served back as rows. */
    public static class WordsProvider extends AbstractDataProvider {
        /**
         * Static, so whatever instance is made from the registered class shares the list the test
         * reads.
         */
        static final List<String> WORDS = new ArrayList<String>();

        public WordsProvider(Context context) {
            super(context);
        }

        @Override
        public String[] getContentPaths() {
            return new String[]{"vocabulary"}; // a path whose hash is negative
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            WORDS.add(values.getAsString("word"));
            // The new row's id is the list size after adding, so the first word gives
            // /vocabulary/1.
            return Uri.withAppendedPath(uri, String.valueOf(WORDS.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"word"});
            for (String word : WORDS) {
                cursor.addRow(new Object[]{word});
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void queryAndInsertReachTheRegisteredPluginAndAnUnknownPathIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        WordsProvider.WORDS.clear();
        // Registration must come before any resolver call, or the path is still unknown.
        CommonDataProvider.registerProvider(app, WordsProvider.class);

        Uri words = Uri.parse("content://" + AUTHORITY + "/vocabulary");
        ContentValues values = new ContentValues();
        values.put("word", "serendipity");
        assertEquals(Uri.parse("content://" + AUTHORITY + "/vocabulary/1"), resolver.insert(words, values));
        Cursor cursor = resolver.query(words, null, null, null, null);
        cursor.moveToFirst();
        assertEquals("serendipity", cursor.getString(0));
        cursor.close();

        Uri unknown = Uri.parse("content://" + AUTHORITY + "/phrases");
        // For an unknown path, query returns null.
        assertNull(resolver.query(unknown, null, null, null, null));
        resolver.insert(unknown, values);
        // The insert result for the unknown path is not checked; a size still at 1 shows that the
        // plugin's insert was not called.
        assertEquals(1, WordsProvider.WORDS.size());
    }
}
