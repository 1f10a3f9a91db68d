/*
 * Stand-in for the vendor contacts provider's contract class com.almero.provider.skycontacts.SkyContacts
 * (only the SpeedDial table the app calls). SpeedDialProvider serves it.
 */
package com.almero.provider.skycontacts;

import android.net.Uri;

public final class SkyContacts {

    public static final String AUTHORITY = "com.almero.provider.skycontacts";

    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    private SkyContacts() {
    }

    /** Speed dial slots: _id, value (slot 1..99), rawcontact_id, data_id, number. */
    public static final class SpeedDial {

        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "speeddial");

        /** CONTENT_URI/value/&lt;slot&gt; addresses a row by its slot. */
        public static final Uri VALUE_URI = Uri.withAppendedPath(CONTENT_URI, "value");

        private SpeedDial() {
        }
    }
}
