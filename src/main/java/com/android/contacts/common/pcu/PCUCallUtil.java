/*
 * Builds, without starting them, the intents for calling, texting and video calling a number.
 */
package com.android.contacts.common.pcu;

import android.content.Intent;
import android.net.Uri;

import com.android.contacts.common.CallUtil;

/** The intents the call log screens fire for a number: voice call, message and video call. */
public class PCUCallUtil {

	public static Intent getCallIntent(String number) {
		return CallUtil.getCallIntent(number);
	}

	public static Intent getSMSIntent(String number) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", number, null));
		// Pinned to one package, so no other messaging app is offered to handle it.
		intent.setPackage("com.almero.app.mms");
		return intent;
	}

	public static Intent getVTCallIntent(String number) {
		return new Intent("com.almero.action.VT_CALL", Uri.fromParts("tel", number, null));
	}
}
