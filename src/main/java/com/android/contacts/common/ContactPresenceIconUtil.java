/*
 * Maps a presence status code to the drawable that shows it, so status lists can show a presence
 * icon.
 */
package com.android.contacts.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract.StatusUpdates;

public class ContactPresenceIconUtil {
    
    public static Drawable getPresenceIcon(Context context, int presence) {
        Drawable presenceIcon = null;

        // AWAY and IDLE share one icon, and any code not listed, such as OFFLINE, returns null, so
        // callers must handle a null result.
        switch (presence) {
            case StatusUpdates.INVISIBLE:
                presenceIcon = context.getResources().getDrawable(R.drawable.icon_google_talk_invi);
                break;

            case StatusUpdates.AWAY:
            case StatusUpdates.IDLE:
                presenceIcon = context.getResources().getDrawable(R.drawable.icon_google_talk_away);
                break;

            case StatusUpdates.DO_NOT_DISTURB:
                presenceIcon = context.getResources().getDrawable(R.drawable.icon_google_talk_busy);
                break;

            case StatusUpdates.AVAILABLE:
                presenceIcon = context.getResources().getDrawable(R.drawable.icon_google_talk_online);
                break;
        }
        return presenceIcon;
    }
}
