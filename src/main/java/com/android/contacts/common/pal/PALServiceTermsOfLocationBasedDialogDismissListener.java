/*
 * Callback that tells whether the user agreed to the location-based terms dialog.
 */
package com.android.contacts.common.pal;

public interface PALServiceTermsOfLocationBasedDialogDismissListener {
    public void dismissTermsOfLocationBasedDialog(boolean isAgree);
}
