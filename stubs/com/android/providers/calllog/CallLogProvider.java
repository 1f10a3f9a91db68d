/*
 * Stand-in for the phone's vendor call log provider (authority "call_log"): the "calls" table with the
 * vendor columns the app's projections name, and the "number_group" view (one row per number, the latest
 * first). Registered by the launcher and the tests; not part of the app.
 */
package com.android.providers.calllog;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class CallLogProvider extends ContentProvider {
    public static final String AUTHORITY = "call_log";

    private static final int CALLS = 1;
    private static final int NUMBER_GROUP = 2;
    /**
     * Only calls and number_group match, so a calls/{id} URI, which the platform call log provider
     * accepts, throws IllegalArgumentException here.
     */
    private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        sMatcher.addURI(AUTHORITY, "calls", CALLS);
        sMatcher.addURI(AUTHORITY, "number_group", NUMBER_GROUP);
    }

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        // The table sits in an in-memory database, so rows last only as long as this provider,
        // unlike the platform provider, which keeps them in a database file.
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT NOT NULL DEFAULT '',"
                + " date INTEGER, duration INTEGER DEFAULT 0, type INTEGER, name TEXT, numbertype INTEGER,"
                + " numberlabel TEXT, is_read INTEGER DEFAULT 0, presentation INTEGER DEFAULT 1,"
                + " new INTEGER DEFAULT 1, type_ex INTEGER DEFAULT 0, cnap TEXT, line_number TEXT,"
                + " feature INTEGER DEFAULT 0, roaming INTEGER DEFAULT 0, msgid INTEGER DEFAULT 0, msgtype TEXT,"
                + " secret INTEGER DEFAULT 0, countryiso TEXT, voicemail_uri TEXT, geocoded_location TEXT,"
                + " lookup_uri TEXT, matched_number TEXT, normalized_number TEXT, photo_id INTEGER DEFAULT 0,"
                + " formatted_number TEXT, record INTEGER DEFAULT 0, msgcall INTEGER DEFAULT 0, grouptype INTEGER,"
                + " grouplist TEXT, photoringurl TEXT, contenttype TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (sMatcher.match(uri)) {
            case CALLS:
                qb.setTables("calls");
                break;
            case NUMBER_GROUP:
                // The latest row of each number among the rows the selection keeps.
                qb.setTables("(SELECT *, MAX(date) AS max_date FROM calls"
                        + (TextUtils.isEmpty(selection) ? "" : " WHERE (" + selection + ")")
                        + " GROUP BY number)");
                selection = null;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Cursor c = qb.query(mDb, projection, selection, selectionArgs, null, null,
                TextUtils.isEmpty(sortOrder) ? "date DESC" : sortOrder, uri.getQueryParameter("limit"));
        c.setNotificationUri(getContext().getContentResolver(), Uri.parse("content://" + AUTHORITY));
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        checkCalls(uri);
        long id = mDb.insert("calls", null, values);
        notifyChange();
        return ContentUris.withAppendedId(Uri.parse("content://" + AUTHORITY + "/calls"), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkCalls(uri);
        int count = mDb.update("calls", values, selection, selectionArgs);
        if (count > 0) notifyChange();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkCalls(uri);
        int count = mDb.delete("calls", selection, selectionArgs);
        if (count > 0) notifyChange();
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/calls";
    }

    private void checkCalls(Uri uri) {
        if (sMatcher.match(uri) != CALLS) throw new IllegalArgumentException("Unknown URI " + uri);
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(Uri.parse("content://" + AUTHORITY), null);
    }
}
