/*
 * Stand-in base for the phone's vendor settings providers (skyautodialsettings, skynationalcode):
 * one SQLite table named like the URI's path, queried and changed with the caller's SQL.
 */
package com.almero.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * One in-memory SQLite table per subclass, which names it and its columns; each method but insert
 * ignores the URI, and insert appends the row id to it.
 */
public abstract class SkyTableProvider extends ContentProvider {
    private final String mTable;
    private final String mColumns;
    private SQLiteDatabase mDb;

    protected SkyTableProvider(String table, String columns) {
        mTable = table;
        mColumns = columns;
    }

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE " + mTable + " (_id INTEGER PRIMARY KEY, " + mColumns + ")");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return mDb.query(mTable, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, mDb.insert(mTable, null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDb.update(mTable, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDb.delete(mTable, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
