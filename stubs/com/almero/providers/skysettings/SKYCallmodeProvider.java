/*
 * Stands in for the vendor settings provider behind SKYCallmode.CONTENT_URI: a SQLite name/value
 * table. Rows come back in the order they were first written; an insert of a name already present
 * updates that row. Every change is notified on the changed Uri.
 */
package com.almero.providers.skysettings;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Holds the table in an in-memory SQLite database, so settings last only while the process does;
 * insert returns CONTENT_URI with the name appended rather than a row id, and notifies on that,
 * not the caller's URI.
 */
public class SKYCallmodeProvider extends ContentProvider {

    private static final String TABLE = "callmode";

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE " + TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE, value TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor c = mDb.query(TABLE, projection, selection, selectionArgs,
                null, null, sortOrder == null ? "_id" : sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/callmode";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mDb;
        String name = values.getAsString("name");
        if (db.update(TABLE, values, "name=?", new String[] {name}) == 0) {
            db.insert(TABLE, null, values);
        }
        Uri row = Uri.withAppendedPath(SKYCallmode.CONTENT_URI, name);
        notifyChange(row);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mDb.update(TABLE, values, selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mDb.delete(TABLE, selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
