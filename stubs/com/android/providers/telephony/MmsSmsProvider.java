/*
 * Stand-in for the messaging app's vendor mms-sms provider (authority "mms-sms"): the "chatting" list
 * of messages whose snippets the history shows for message rows. Registered by the launcher and the
 * tests; not part of the app.
 */
package com.android.providers.telephony;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class MmsSmsProvider extends ContentProvider {
    public static final String AUTHORITY = "mms-sms";

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        // _id is the message id within its x_msg_type ("sms" or "mms"); mms dates are in seconds.
        mDb.execSQL("CREATE TABLE chatting (_id INTEGER NOT NULL, x_msg_type TEXT NOT NULL, address TEXT,"
                + " date INTEGER, x_sub_msg_type INTEGER DEFAULT 1, snippet TEXT,"
                + " x_extra_boxtype INTEGER DEFAULT 0, PRIMARY KEY (_id, x_msg_type))");
        return true;
    }

    private static void check(Uri uri) {
        if (!"chatting".equals(uri.getLastPathSegment())) throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        check(uri);
        return mDb.query("chatting", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        check(uri);
        return ContentUris.withAppendedId(uri, mDb.insertOrThrow("chatting", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("messages are not updated here");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("messages are not deleted here");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
