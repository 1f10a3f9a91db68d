/*
 * Stores one default account as three strings in a private preferences file. Every instance reads
 * and writes the same file through the application context. getDefaultAccount returns an account
 * only when both name and type are saved; the data set may be null.
 */
package com.android.contacts.common.editor;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.contacts.common.model.account.AccountWithDataSet;

/**
 * Keeps the account new contacts are saved to, in the app's preferences.
 */
public class ContactEditorUtils {

    private static final String PREFS_NAME = "contact_editor_utils";
    private static final String KEY_NAME = "default_account_name";
    private static final String KEY_TYPE = "default_account_type";
    private static final String KEY_DATA_SET = "default_account_data_set";


    private final SharedPreferences mPrefs;

    private ContactEditorUtils(Context context) {
        // The application context keeps the wrapper from holding an activity.
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
    }

    /** A view of the app's one store; it keeps no state of its own. */
    public static ContactEditorUtils getInstance(Context context) {
        return new ContactEditorUtils(context);
    }

    /** The saved default account, or null when none was saved. */
    public AccountWithDataSet getDefaultAccount() {
        String name = mPrefs.getString(KEY_NAME, null);
        String type = mPrefs.getString(KEY_TYPE, null);
        // Both name and type must be present; a missing data set alone still gives an account.
        if (name == null || type == null) {
            return null;
        }
        return new AccountWithDataSet(name, type, mPrefs.getString(KEY_DATA_SET, null));
    }

    public void saveDefaultAndAllAccounts(AccountWithDataSet defaultAccount) {
        // Writes the three fields in one synchronous commit that blocks until written. A null data
        // set removes its key, so it reads back as null.
        mPrefs.edit()
                .putString(KEY_NAME, defaultAccount.name)
                .putString(KEY_TYPE, defaultAccount.type)
                .putString(KEY_DATA_SET, defaultAccount.dataSet)
                .commit();
    }
}
