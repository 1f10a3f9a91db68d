/*
 * Receives the provision dialog's answer: whether the user agreed and an agreement code.
 */
package com.android.contacts.common.pal;

public interface PALServiceProvisionDialogDismissListener {

	public void dismissProvisionDialog(boolean isAgree, int flag);
}
