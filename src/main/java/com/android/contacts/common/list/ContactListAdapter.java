/*
 * Column lists for the contact list's cursors; only the PAL partition's list is here. Readers and
 * PALSearchResults agree on column positions rather than names. Inserting or moving a column
 * shifts every later index on both sides. The array is public, static and not final.
 */
package com.android.contacts.common.list;

import android.provider.ContactsContract.Contacts;

/**
 * The contact list adapter's queries.
 */
public class ContactListAdapter {

    /**
     * Columns 2, 7 and 14 to 18 are named by plain strings rather than ContactsContract constants;
     * they exist only in the PAL partition's cursor.
     */
    public static class ContactQuery {
        /**
         * The PAL directory partition: place search results, the next-page row and the message
         * row (PALSearchResults fills the 20 columns in this order).
         */
        public static String[] PAL_PROJECTION = new String[] {
            Contacts._ID,                           // 0
            Contacts.DISPLAY_NAME_PRIMARY,          // 1
            "display_name_final",                   // 2
            Contacts.PHOTO_ID,                      // 3
            Contacts.CONTACT_STATUS,                // 4
            Contacts.CONTACT_STATUS_RES_PACKAGE,    // 5
            Contacts.LOOKUP_KEY,                    // 6
            "lookup_uri",                           // 7
            Contacts.HAS_PHONE_NUMBER,              // 8
            Contacts.STARRED,                       // 9
            Contacts.PHOTO_URI,                     // 10
            Contacts.PHOTO_THUMBNAIL_URI,           // 11
            Contacts.IS_USER_PROFILE,               // 12
            Contacts.CONTACT_STATUS_LABEL,          // 13
            "pal_new_address",                      // 14
            "pal_distance",                         // 15
            "pal_phone_number",                     // 16
            "pal_category",                         // 17
            "pal_flag",                             // 18
            Contacts.CONTACT_PRESENCE,              // 19
        };
    }
}
