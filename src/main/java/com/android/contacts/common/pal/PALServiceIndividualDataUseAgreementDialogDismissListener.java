/*
 * Receives whether the user agreed to individual data use.
 */
package com.android.contacts.common.pal;

public interface PALServiceIndividualDataUseAgreementDialogDismissListener {
    void dismissIndividualDataUseAgreementDialog(boolean isAgreed);
}
