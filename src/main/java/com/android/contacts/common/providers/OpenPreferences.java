/*
 * Defines the constants clients use to address a preferences content provider. Under one authority
 * URI it gives a default-account path with name, type and data-set columns, and an
 * account-changed-notification path with a show flag.
 */
package com.android.contacts.common.providers;

import android.net.Uri;

public class OpenPreferences {
    public static final String AUTHORITY = "com.android.contacts.open_preferences";
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    public static class DefaultAccount {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "default_account");
        public static final String ACCOUNT_NAME = "account_name";
        public static final String ACCOUNT_TYPE = "account_type";
        public static final String DATA_SET = "data_set";
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/default_account";
    }

    public static class AccountChangedNotification {
        public static final Uri CONTENT_URI =
                Uri.withAppendedPath(OpenPreferences.AUTHORITY_URI, "account_changed_notification");
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/account_changed_notification";
        public static final String SHOW_NOTIFICATION = "show_notification";
    }
}
