/*
 * Supplies broadcast intents for the in-call UI; both methods return null, so no intent is given.
 */
package com.android.incalluibind;

import android.content.Context;
import android.content.Intent;

public class ObjectFactory {

    public static Intent getUiReadyBroadcastIntent(Context context) {
        return null;
    }

    public static Intent getCallStateButtonBroadcastIntent(Context context) {
        return null;
    }
}
