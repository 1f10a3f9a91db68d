/*
 * Receives the agreement dialog's cancel flag and its never-see-again checkbox state.
 */
package com.android.contacts.common.pal;

public interface PALServiceAgreementDialogDismissListener {
    void dismissDialog(boolean isProcessCancel, int checkedNeverSeeAgain);
}
