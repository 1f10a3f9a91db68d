/*
 * Maps a presence status code to a localized status label.
 */
package com.android.contacts.common;

import android.content.Context;
import android.content.res.Resources;
import android.provider.ContactsContract.StatusUpdates;

public class ContactStatusUtil {
    private static final String TAG = "ContactStatusUtil";

    public static String getStatusString(Context context, int presence) {
        String statusString = null;
        Resources res = context.getResources();
        // INVISIBLE and any other code not listed return null, and AWAY and IDLE share the away
        // label.
        switch (presence) {
            case StatusUpdates.AWAY:
            case StatusUpdates.IDLE:
                statusString = res.getString(R.string.status_away);
                break;

            case StatusUpdates.DO_NOT_DISTURB:
                statusString = res.getString(R.string.status_busy);
                break;

            case StatusUpdates.AVAILABLE:
                statusString = res.getString(R.string.status_available);
                break;
        }
        return statusString;
    }
}
