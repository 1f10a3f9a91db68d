/*
 * Turns a phone number into a tel: call Intent.
 */
package com.android.contacts.common;

import android.content.Intent;
import android.net.Uri;

/**
 * Builds the Intents that place calls.
 */
public class CallUtil {

    /** A call Intent for the number as a tel: Uri; callers may set the action they need. */
    public static Intent getCallIntent(String number) {
        // Uri.fromParts encodes the number as the scheme-specific part, so characters such as '#'
        // are escaped instead of starting a fragment.
        return new Intent(Intent.ACTION_CALL_PRIVILEGED, Uri.fromParts("tel", number, null));
    }
}
