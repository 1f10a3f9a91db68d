/*
 * Stand-in for the vendor contacts provider's speed-dial table (SkyContacts.SpeedDial): a small
 * SQLite-backed ContentProvider. Paths: speeddial, speeddial/<_id>, speeddial/value/<slot>.
 */
package com.almero.provider.skycontacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Holds the speed-dial rows in an in-memory SQLite database, so they last only while the process
 * does. Query, update and delete pass the caller's selection through where(), which adds _id=? or
 * value=? with the URI's last segment as the bound argument; insert accepts only the table URI and
 * returns null when SQLite rejects the row.
 */
public class SpeedDialProvider extends ContentProvider {

    private static final String TABLE = "speeddial";
    private static final int SPEEDDIAL = 1;
    private static final int SPEEDDIAL_ID = 2;
    private static final int SPEEDDIAL_VALUE = 3;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(SkyContacts.AUTHORITY, "speeddial", SPEEDDIAL);
        MATCHER.addURI(SkyContacts.AUTHORITY, "speeddial/#", SPEEDDIAL_ID);
        MATCHER.addURI(SkyContacts.AUTHORITY, "speeddial/value/#", SPEEDDIAL_VALUE);
    }

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " value INTEGER, rawcontact_id INTEGER, data_id INTEGER, number TEXT)");
        return true;
    }

    /** Narrows the selection to the row the uri names; args gets the id or slot appended. */
    private String where(Uri uri, String selection, String[][] args) {
        String column;
        switch (MATCHER.match(uri)) {
            case SPEEDDIAL:
                return selection;
            case SPEEDDIAL_ID:
                column = "_id";
                break;
            case SPEEDDIAL_VALUE:
                column = "value";
                break;
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
        args[0] = DatabaseUtils.appendSelectionArgs(args[0],
                new String[] { uri.getLastPathSegment() });
        return DatabaseUtils.concatenateWhere(selection, column + "=?");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String[][] args = { selectionArgs };
        Cursor c = mDb.query(TABLE, projection, where(uri, selection, args), args[0], null,
                null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), SkyContacts.SpeedDial.CONTENT_URI);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != SPEEDDIAL) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        long id = mDb.insert(TABLE, null, values);
        if (id < 0) {
            return null;
        }
        notifyChange();
        return ContentUris.withAppendedId(SkyContacts.SpeedDial.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[][] args = { selectionArgs };
        int count = mDb.update(TABLE, values,
                where(uri, selection, args), args[0]);
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[][] args = { selectionArgs };
        int count = mDb.delete(TABLE, where(uri, selection, args),
                args[0]);
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return MATCHER.match(uri) == SPEEDDIAL ? "vnd.android.cursor.dir/speeddial"
                : "vnd.android.cursor.item/speeddial";
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(SkyContacts.SpeedDial.CONTENT_URI, null);
    }
}
