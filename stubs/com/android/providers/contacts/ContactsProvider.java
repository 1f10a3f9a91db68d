/*
 * Stand-in for the phone's contacts provider (authority com.android.contacts), kept small: tables
 * accounts, raw_contacts, data and groups and a contacts view. It serves PhoneLookup, Phone (list,
 * {id}, filter/{digits}), Data, Contacts/{id}, Contacts/{id}/photo, RawContacts and Groups, and the
 * vendor selection function KOREAN_DIALNUM_CONSONANT_MATCH(name, digits, 'SKY_KEYPAD'): true when the
 * keypad digits of the name's initials (the initial consonant of each Hangul syllable on the SKY keypad,
 * the phone-keypad digit of each Latin letter) start with the digits. Each name's keypad string is kept
 * in raw_contacts.name_keypad, and the provider evaluates the function call against it. Registered by
 * the launcher and the tests; not part of the app.
 */
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactsProvider extends ContentProvider {
    public static final String AUTHORITY = ContactsContract.AUTHORITY;
    public static final String USIM_ACCOUNT_TYPE = "com.android.contacts.sim";
    private static final String PHONE = "vnd.android.cursor.item/phone_v2";
    private static final String NAME = "vnd.android.cursor.item/name";
    private static final String PHOTO = "vnd.android.cursor.item/photo";

    private static final int CONTACTS_ID = 1, CONTACTS_PHOTO = 2, RAW_CONTACTS = 3, DATA = 4, DATA_ID = 5,
            PHONES = 6, PHONES_ID = 7, PHONES_FILTER = 8, PHONE_LOOKUP = 9, GROUPS = 10;
    /**
     * Only these URIs match; the plain Contacts list, lookup URIs and other URIs the platform
     * contacts provider serves throw IllegalArgumentException here.
     */
    private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        sMatcher.addURI(AUTHORITY, "contacts/#", CONTACTS_ID);
        sMatcher.addURI(AUTHORITY, "contacts/#/photo", CONTACTS_PHOTO);
        sMatcher.addURI(AUTHORITY, "raw_contacts", RAW_CONTACTS);
        sMatcher.addURI(AUTHORITY, "data", DATA);
        sMatcher.addURI(AUTHORITY, "data/#", DATA_ID);
        sMatcher.addURI(AUTHORITY, "data/phones", PHONES);
        sMatcher.addURI(AUTHORITY, "data/phones/#", PHONES_ID);
        sMatcher.addURI(AUTHORITY, "data/phones/filter/*", PHONES_FILTER);
        sMatcher.addURI(AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
        sMatcher.addURI(AUTHORITY, "groups", GROUPS);
    }

    private static final Pattern DIALNUM_MATCH = Pattern.compile(
            "KOREAN_DIALNUM_CONSONANT_MATCH\\(\\s*\\w+\\s*,\\s*('(?:[^']|'')*')\\s*,\\s*'[^']*'\\s*\\)");

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        // The tables sit in an in-memory database, so contacts last only as long as this provider,
        // unlike the platform provider, which keeps them in a database file.
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE accounts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
                + " account_type TEXT, UNIQUE (account_name, account_type))");
        mDb.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_id INTEGER,"
                + " contact_id INTEGER, display_name TEXT, name_keypad TEXT DEFAULT '', deleted INTEGER DEFAULT 0)");
        StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL, min_match TEXT");
        for (int i = 1; i <= 14; i++) data.append(", data").append(i).append(" TEXT");
        mDb.execSQL(data.append(", data15 BLOB)").toString());
        mDb.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_id INTEGER, title TEXT)");
        // The lookup column is 'USIM' or 'raw' followed by the raw contact id, which is not the
        // form of the lookup keys the platform provider builds.
        mDb.execSQL("CREATE VIEW contacts AS SELECT r.contact_id AS _id, r.display_name AS display_name,"
                + " CASE WHEN a.account_type='" + USIM_ACCOUNT_TYPE + "' THEN 'USIM' ELSE 'raw' || r._id END AS lookup,"
                + " (SELECT p._id FROM data p WHERE p.raw_contact_id=r._id AND p.mimetype='" + PHOTO + "') AS photo_id,"
                + " EXISTS (SELECT 1 FROM data p WHERE p.raw_contact_id=r._id AND p.mimetype='" + PHONE + "')"
                + " AS has_phone_number FROM raw_contacts r LEFT JOIN accounts a ON a._id=r.account_id"
                + " WHERE r.deleted=0 GROUP BY r.contact_id");
        mDb.execSQL("CREATE VIEW view_data AS SELECT d.*, r.contact_id AS contact_id, c.display_name AS display_name,"
                + " r.name_keypad AS name_keypad, c.lookup AS lookup, c.photo_id AS photo_id, d.data1 AS number,"
                + " d.data2 AS type, d.data3 AS label, d.data4 AS normalized_number, a.account_name AS account_name,"
                + " a.account_type AS account_type FROM data d JOIN raw_contacts r ON r._id=d.raw_contact_id"
                + " JOIN contacts c ON c._id=r.contact_id LEFT JOIN accounts a ON a._id=r.account_id");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        int match = sMatcher.match(uri);
        switch (match) {
            case CONTACTS_ID:
                qb.setTables("contacts");
                qb.appendWhere("_id=" + ContentUris.parseId(uri));
                break;
            case CONTACTS_PHOTO:
                qb.setTables("view_data");
                qb.appendWhere("mimetype='" + PHOTO + "' AND contact_id=" + uri.getPathSegments().get(1));
                break;
            case RAW_CONTACTS:
                qb.setTables("raw_contacts");
                break;
            case DATA:
            case DATA_ID:
                qb.setTables("view_data");
                if (match == DATA_ID) qb.appendWhere("_id=" + ContentUris.parseId(uri));
                break;
            case PHONES:
            case PHONES_ID:
                qb.setTables("view_data");
                qb.appendWhere("mimetype='" + PHONE + "'");
                if (match == PHONES_ID) qb.appendWhere(" AND _id=" + ContentUris.parseId(uri));
                break;
            case PHONES_FILTER: {
                String filter = uri.getLastPathSegment();
                qb.setTables("view_data");
                qb.appendWhere("mimetype='" + PHONE + "' AND (normalized_number LIKE "
                        + DatabaseUtils.sqlEscapeString("%" + PhoneNumberUtils.stripSeparators(filter) + "%")
                        + " OR display_name LIKE " + DatabaseUtils.sqlEscapeString(filter + "%") + ")");
                break;
            }
            case PHONE_LOOKUP:
                qb.setTables("(SELECT contact_id AS _id, display_name, photo_id, lookup, number, type, label,"
                        + " normalized_number, min_match FROM view_data WHERE mimetype='" + PHONE + "')");
                qb.appendWhere("min_match=" + DatabaseUtils.sqlEscapeString(
                        PhoneNumberUtils.toCallerIDMinMatch(uri.getLastPathSegment())));
                break;
            case GROUPS:
                qb.setTables("groups");
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (selection != null) {
            Matcher m = DIALNUM_MATCH.matcher(selection);
            selection = m.replaceAll("(substr(name_keypad,1,length($1))=$1)");
        }
        // NOCASE folds case only for ASCII letters, while the platform's LOCALIZED collation
        // orders by the locale, so Hangul and accented names can sort differently here.
        if (sortOrder != null) sortOrder = sortOrder.replace("COLLATE LOCALIZED", "COLLATE NOCASE");
        return qb.query(mDb, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mDb;
        values = new ContentValues(values);
        switch (sMatcher.match(uri)) {
            case RAW_CONTACTS: {
                accountId(db, values);
                long id = db.insertOrThrow("raw_contacts", null, values);
                // Each raw contact becomes its own contact unless contact_id is passed in, whereas
                // the platform provider sets contact_id through its aggregator and may join raw
                // contacts into one contact.
                if (!values.containsKey("contact_id")) {
                    db.execSQL("UPDATE raw_contacts SET contact_id=_id WHERE _id=" + id);
                }
                refresh(db);
                notifyChange();
                return ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, id);
            }
            case DATA: {
                long id = db.insertOrThrow("data", null, values);
                refresh(db);
                notifyChange();
                return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id);
            }
            case GROUPS: {
                accountId(db, values);
                long id = db.insertOrThrow("groups", null, values);
                notifyChange();
                return ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, id);
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Every update throws here, unlike the platform provider, which updates contacts, raw
        // contacts and data rows.
        throw new UnsupportedOperationException("contacts are not updated");
    }

    /** deleteUsimContact=1 (SIM contacts removed on the phone side) deletes the same way. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDb;
        // Only raw_contacts and groups can be deleted here; the platform provider also deletes
        // through the Contacts and Data URIs.
        String table = table(uri);
        if ("raw_contacts".equals(table)) {
            db.execSQL("DELETE FROM data WHERE raw_contact_id IN (SELECT _id FROM raw_contacts"
                    + (TextUtils.isEmpty(selection) ? "" : " WHERE " + selection) + ")",
                    selectionArgs == null ? new Object[0] : selectionArgs);
        }
        int count = db.delete(table, selection, selectionArgs);
        notifyChange();
        return count;
    }

    /**
     * Notifies a change as the real provider does. It names the authority URI, which on a phone reaches
     * the observers of every URI below it; Robolectric passes a notice only to observers of that URI or
     * of a URI above it, so the phone data URI (observed by SpeedDialService) is named here.
     */
    private void notifyChange() {
        getContext().getContentResolver().notifyChange(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, false);
    }

    @Override
    public String getType(Uri uri) {
        // Null for every URI, unlike the platform provider, which gives a MIME type such as
        // Contacts.CONTENT_ITEM_TYPE for the URIs it knows.
        return null;
    }

    private static String table(Uri uri) {
        switch (sMatcher.match(uri)) {
            case RAW_CONTACTS:
                return "raw_contacts";
            case GROUPS:
                return "groups";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /** Turns account_name/account_type values into the account_id of that (new or known) account. */
    private static void accountId(SQLiteDatabase db, ContentValues values) {
        String name = values.getAsString("account_name");
        String type = values.getAsString("account_type");
        values.remove("account_name");
        values.remove("account_type");
        if (name == null && type == null) return;
        ContentValues account = new ContentValues();
        account.put("account_name", name);
        account.put("account_type", type);
        db.insertWithOnConflict("accounts", null, account, SQLiteDatabase.CONFLICT_IGNORE);
        values.put("account_id", DatabaseUtils.longForQuery(db,
                "SELECT _id FROM accounts WHERE account_name IS ? AND account_type IS ?", new String[] {name, type}));
    }

    /** Keeps the derived columns up to date: phone min_match/normalized number, display names and keypads. */
    private static void refresh(SQLiteDatabase db) {
        try (Cursor c = db.rawQuery("SELECT _id, data1 FROM data WHERE mimetype=?", new String[] {PHONE})) {
            while (c.moveToNext()) {
                String number = c.getString(1) == null ? "" : c.getString(1);
                ContentValues v = new ContentValues();
                v.put("data4", PhoneNumberUtils.stripSeparators(number));
                v.put("min_match", PhoneNumberUtils.toCallerIDMinMatch(number));
                db.update("data", v, "_id=" + c.getLong(0), null);
            }
        }
        db.execSQL("UPDATE raw_contacts SET display_name=(SELECT data1 FROM data WHERE raw_contact_id=raw_contacts._id"
                + " AND mimetype=?) WHERE _id IN (SELECT raw_contact_id FROM data WHERE mimetype=?)",
                new Object[] {NAME, NAME});
        try (Cursor c = db.rawQuery("SELECT _id, display_name FROM raw_contacts", null)) {
            while (c.moveToNext()) {
                ContentValues v = new ContentValues();
                v.put("name_keypad", keypad(c.getString(1)));
                db.update("raw_contacts", v, "_id=" + c.getLong(0), null);
            }
        }
    }

    private static final String HANGUL_INITIAL_KEYS = "1123345667789991360";  // ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ
    private static final String HANGUL_INITIALS = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";
    private static final String LATIN_KEYS = "22233344455566677778889999";

    /** The keypad digits of a name's initials: Hangul initial consonants on the SKY keypad, Latin letters, digits. */
    static String keypad(String name) {
        StringBuilder sb = new StringBuilder();
        if (name == null) return "";
        for (char ch : name.toCharArray()) {
            if (ch >= 0xAC00 && ch <= 0xD7A3) {
                sb.append(HANGUL_INITIAL_KEYS.charAt((ch - 0xAC00) / (21 * 28)));
            } else if (HANGUL_INITIALS.indexOf(ch) >= 0) {
                sb.append(HANGUL_INITIAL_KEYS.charAt(HANGUL_INITIALS.indexOf(ch)));
            } else if (Character.toLowerCase(ch) >= 'a' && Character.toLowerCase(ch) <= 'z') {
                sb.append(LATIN_KEYS.charAt(Character.toLowerCase(ch) - 'a'));
            } else if (ch >= '0' && ch <= '9') {
                sb.append(ch);
            }
        }
        return sb.toString();
    }
}
