/*
 * Stands in for the vendor call-mode settings contract of the phone's settings provider: a
 * name/value table (content://com.almero.providers.skysettings/callmode) read like
 * Settings.System. SKYCallmodeProvider holds the table.
 */
package com.almero.providers.skysettings;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

public final class SKYCallmode {

    public static final String AUTHORITY = "com.almero.providers.skysettings";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/callmode");

    /** Like Settings.System.getInt: throws when the name has no row or no integer value. */
    public static int getInt(ContentResolver cr, String name)
            throws Settings.SettingNotFoundException {
        Cursor c = cr.query(CONTENT_URI, new String[] {"value"}, "name=?", new String[] {name}, null);
        try {
            if (c != null && c.moveToFirst() && c.getString(0) != null) {
                return Integer.parseInt(c.getString(0));
            }
        } catch (NumberFormatException e) {
            // falls through
        } finally {
            if (c != null) {
                c.close();
            }
        }
        throw new Settings.SettingNotFoundException(name);
    }
}
