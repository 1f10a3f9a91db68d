/*
 * Reads and writes the auto-dial roaming settings kept by a content provider, and turns a dialed
 * number into an international one. The settings row holds an enable flag and a row id into a
 * second provider of country codes. getNationalCode and the two name lookups read that id through
 * getAutoDialSettingsCursor, then query the country table for a single column. getAutoDialNumber
 * rewrites a number with that code and records in static state whether it began with zero, which
 * isNumberStartedWithZero reports afterwards, so the two must be called in that order.
 */
package com.almero.phone;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.telephony.TelephonyManager;
import android.util.Log;

public class PCUPhoneRadLGU {
    // debug
    private static final String LOG_TAG = PCUPhoneRadLGU.class.getSimpleName();
    /**
     * When true, every built auto-dial number is written to the log.
     */
    private static final boolean DBG = true;

    // LGU Global Roaming Service
    private static final String AUTODIAL_SETTINGS_AUTHORITY = "skyautodialsettings";
    private static final Uri AUTODIAL_SETTINGS_CONTENT_URI = Uri.parse("content://" + AUTODIAL_SETTINGS_AUTHORITY + "/" + AUTODIAL_SETTINGS_AUTHORITY);

    public static final String NATIONAL_CODE_KOREA = "82";

    private static final String NATIONAL_CODE_AUTHORITY = "skynationalcode";
    private static final Uri NATIONAL_CODE_CONTENT_URI = Uri.parse("content://" + NATIONAL_CODE_AUTHORITY + "/" + NATIONAL_CODE_AUTHORITY);

    public static final String CUSTOMER_CENTER_NUMBER = "0234167010";
    public static final String CONSULAR_CALL_CENTER_NUMBER = "0232100404";
    /**
     * Each roaming number is its center number with the leading 0 replaced by 82, e.g.
     * "0234167010" becomes "82234167010".
     */
    public static final String CUSTOMER_CENTER_ROAMING_NUMBER = "82234167010";
    public static final String CONSULAR_CALL_CENTER_ROAMING_NUMBER = "82232100404";

    /**
     * Column order must match the AUTODIAL_COLUMN_* indexes below, since rows are read by
     * position.
     */
    private static final String[] AUTODIAL_PROJECTION = new String[] {
        BaseColumns._ID,
        "_isenable",
        "_national_code"
    };

    /**
     * Same column name as in the projection, used as the key when writing the flag.
     */
    public static final String KEY_ISENABLE = "_isenable";
    
    private static final int AUTODIAL_COLUMN_ID = 0;
    private static final int AUTODIAL_COLUMN_ISENABLE = 1;
    private static final int AUTODIAL_COLUMN_NA_ID = 2;

    /**
     * Column order must match the NATIONAL_CODE_COLUMN_* indexes; "_consonant" at index 4 is
     * fetched but has no index constant.
     */
    private static final String[] NATIONAL_CODE_PROJECTION = new String[] {
        BaseColumns._ID,
        "_korname",
        "_engname",
        "_number",
        "_consonant"
    };

    private static final int NATIONAL_CODE_COLUMN_ID = 0;
    private static final int NATIONAL_CODE_COLUMN_KOR_NAME = 1;
    private static final int NATIONAL_CODE_COLUMN_ENG_NAME = 2;
    private static final int NATIONAL_CODE_COLUMN_NUMBER = 3;
    
    public static boolean isAutoDialOn(Context context) {
        // Stays 0 (off) when the provider returns no cursor or no rows.
        int value = 0;
        // Query auto dial settings
        Cursor cursor = context.getContentResolver().query(
            AUTODIAL_SETTINGS_CONTENT_URI,
            AUTODIAL_PROJECTION, null, null, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    value = cursor.getInt(AUTODIAL_COLUMN_ISENABLE);
                }
            } finally {
                cursor.close();
            }
        }

        // Any stored value other than 1 counts as off.
        return (value == 1);
    }

    public static void setAutoDialOn(Context context, boolean enabled) {
        ContentValues values = new ContentValues(1);
        values.put(KEY_ISENABLE, enabled ? 1 : 0);
        // With no selection, the update applies to every row of the settings table.
        context.getContentResolver().update(AUTODIAL_SETTINGS_CONTENT_URI,
            values, null, null);
    }

    /**
     * Returns the cursor positioned on its first row, and the caller must close it. A null query
     * result makes moveToFirst throw, and that is caught to return null; an empty one is closed
     * and gives null too.
     */
    private static Cursor getAutoDialSettingsCursor(Context context) {
        // Query auto dial settings
        Cursor cursor = context.getContentResolver().query(
            AUTODIAL_SETTINGS_CONTENT_URI,
            AUTODIAL_PROJECTION, null, null, null);

        try {
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }
        } catch(Exception e) {
            if (DBG) Log.d(LOG_TAG, "getAutoDialSettingsCursor cursor is null");
            return null;
        }

        return cursor;
    }

    public static String getNationalCode(Context context) {
        String code = null;
        // Query auto dial settings
        Cursor cursor = getAutoDialSettingsCursor(context);

        if (cursor != null) {
            // The id must be read before the cursor is closed on the next line.
            int id = cursor.getInt(AUTODIAL_COLUMN_NA_ID);
            cursor.close();

            // The id is an int, so the selection is digits only, e.g. "_id LIKE 12"; with no
            // wildcard it matches that id alone.
            String SELECTION = "_id LIKE " + id;
            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(NATIONAL_CODE_CONTENT_URI,
                        NATIONAL_CODE_PROJECTION, SELECTION, null, null);

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // code stays null when no country row matches the id.
                        code = cursor.getString(NATIONAL_CODE_COLUMN_NUMBER);
                    }
                } finally {
                    cursor.close();
                }
            }
        }

        return code;
    }

    /**
     * Same two-step lookup as getNationalCode, returning the Korean-name column.
     */
    public static String getNationalCodeCountryKoreanName(Context context) {
        String code = null;
        // Query auto dial settings
        Cursor cursor = getAutoDialSettingsCursor(context);

        if (cursor != null) {
            int id = cursor.getInt(AUTODIAL_COLUMN_NA_ID);
            cursor.close();

            String SELECTION = "_id LIKE " + id;
            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(NATIONAL_CODE_CONTENT_URI,
                        NATIONAL_CODE_PROJECTION, SELECTION, null, null);

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        code = cursor.getString(NATIONAL_CODE_COLUMN_KOR_NAME);
                    }
                } finally {
                    cursor.close();
                }
            }
        }

        return code;
    }

    /**
     * Same two-step lookup as getNationalCode, returning the English-name column.
     */
    public static String getNationalCodeCountryEnglishName(Context context) {
        String code = null;
        // Query auto dial settings
        Cursor cursor = getAutoDialSettingsCursor(context);

        if (cursor != null) {
            int id = cursor.getInt(AUTODIAL_COLUMN_NA_ID);
            cursor.close();

            String SELECTION = "_id LIKE " + id;
            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(NATIONAL_CODE_CONTENT_URI,
                        NATIONAL_CODE_PROJECTION, SELECTION, null, null);

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        code = cursor.getString(NATIONAL_CODE_COLUMN_ENG_NAME);
                    }
                } finally {
                    cursor.close();
                }
            }
        }

        return code;
    }
    
    public static boolean isRoaming(Context context) {
        TelephonyManager telephonyManager =
            (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        // Reports whether the device is roaming on its current network.
        return telephonyManager.isNetworkRoaming();
    }

    /**
     * Static, so every caller shares it; it holds the result of the most recent getAutoDialNumber
     * call.
     */
    private static boolean mIsNumberStartedWithZero = false;
    public static String getAutoDialNumber(Context context, String str) {
        String autoDialNumber = null;

        // delete '-' for separator
        String tempStr = str.replaceAll("-", "");

        // Both service center numbers map to fixed +82 numbers whatever the stored country code
        // is, e.g. "02-3416-7010" becomes "+82234167010".
        if (tempStr.equals(CUSTOMER_CENTER_NUMBER)) {
            autoDialNumber = "+" + CUSTOMER_CENTER_ROAMING_NUMBER;
            mIsNumberStartedWithZero = true;
        } else if (tempStr.equals(CONSULAR_CALL_CENTER_NUMBER)) {
            autoDialNumber = "+" + CONSULAR_CALL_CENTER_ROAMING_NUMBER;
            mIsNumberStartedWithZero = true;
        } else if (tempStr.charAt(0) == '0') {
            autoDialNumber = "+" + getNationalCode(context) + tempStr.substring(1);
            mIsNumberStartedWithZero = true;
        } else {
            // Without a leading zero, the code is prepended to the whole number and the flag is
            // cleared.
            autoDialNumber = "+" + getNationalCode(context) + tempStr;
            mIsNumberStartedWithZero = false;
        }

        if (DBG) Log.i(LOG_TAG, "=== autoDialNumber : " + autoDialNumber);
        return autoDialNumber;
    }

    public static boolean isNumberStartedWithZero() {
        return mIsNumberStartedWithZero;
    }

    /**
     * Logs at error level whatever DBG is set to, and each line runs its own provider queries.
     */
    public static void showDebugInfo(Context context) {
        Log.e(LOG_TAG, "=== isAutoDialOn() : " + isAutoDialOn(context));
        Log.e(LOG_TAG, "=== getNationalCode() : " + getNationalCode(context));
        Log.e(LOG_TAG, "=== getNationalCodeCountryKoreanName() : " + getNationalCodeCountryKoreanName(context));
        Log.e(LOG_TAG, "=== getNationalCodeCountryEnglishName() : " + getNationalCodeCountryEnglishName(context));
    }
    
    //RAD Call State(Call_In_Korea, Call_In_Foreign_Country)
    public static final int CALL_IN_KOREA = 0;
    /**
     * Separates calls made abroad while roaming from other calls made abroad.
     */
    public static final int CALL_IN_FOREIGN_COUNTRY_BY_ROAMING = 1;
    public static final int CALL_IN_FOREIGN_COUNTRY = 2;

}
