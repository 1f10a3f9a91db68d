/*
 * Stand-in for Android's blocked-numbers provider (authority com.android.blockednumber, table "blocked"),
 * the phone's reject list. Registered by the launcher and the tests; not part of the app.
 */
package com.android.providers.blockednumber;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BlockedNumberContract;

public class BlockedNumberProvider extends ContentProvider {
    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE blocked (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " original_number TEXT NOT NULL UNIQUE, e164_number TEXT)");
        return true;
    }

    private static void check(Uri uri) {
        // Only /blocked passes, so /blocked/<id> throws, and no caller permission is checked,
        // unlike Android's provider.
        if (!"/blocked".equals(uri.getPath())) throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        check(uri);
        return mDb.query("blocked", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        check(uri);
        long id = mDb.insertWithOnConflict("blocked", null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
        return id < 0 ? null : ContentUris.withAppendedId(BlockedNumberContract.BlockedNumbers.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("blocked numbers are not updated");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        check(uri);
        return mDb.delete("blocked", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Null here, whereas Android's provider returns its list or item MIME type.
        return null;
    }
}
