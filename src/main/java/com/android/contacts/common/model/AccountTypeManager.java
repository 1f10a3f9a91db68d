/*
 * Finds the accounts that can hold contacts in two passes: it collects the account types whose
 * sync adapter serves the contacts authority, then keeps each AccountManager account of one of
 * those types.
 */
package com.android.contacts.common.model;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncAdapterType;
import android.provider.ContactsContract;

import com.android.contacts.common.model.account.AccountWithDataSet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the device's accounts that hold contacts, from AccountManager.
 */
public class AccountTypeManager {

    private final Context mContext;

    private AccountTypeManager(Context context) {
        // Keeping the application context means an activity passed in is not held.
        mContext = context.getApplicationContext();
    }

    /** Reads AccountManager on each call; it keeps no state of its own. */
    public static AccountTypeManager getInstance(Context context) {
        return new AccountTypeManager(context);
    }

    /**
     * The accounts with a contacts sync adapter; with contactWritableOnly, only those whose
     * adapter uploads changes.
     */
    public List<AccountWithDataSet> getAccounts(boolean contactWritableOnly) {
        Set<String> types = new HashSet<String>();
        for (SyncAdapterType sync : ContentResolver.getSyncAdapterTypes()) {
            // With contactWritableOnly false the upload check is skipped, so read-only adapters
            // count too.
            if (ContactsContract.AUTHORITY.equals(sync.authority)
                    && (!contactWritableOnly || sync.supportsUploading())) {
                types.add(sync.accountType);
            }
        }
        List<AccountWithDataSet> accounts = new ArrayList<AccountWithDataSet>();
        for (Account account : AccountManager.get(mContext).getAccounts()) {
            if (types.contains(account.type)) {
                // The data set is always null here; accounts come back in AccountManager's order,
                // and the list is empty when no type matches.
                accounts.add(new AccountWithDataSet(account.name, account.type, null));
            }
        }
        return accounts;
    }
}
