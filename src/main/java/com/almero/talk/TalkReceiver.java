/*
 * Receives broadcasts and only logs which of three SMS insert, update or delete actions arrived;
 * any other action is logged as unhandled.
 */
package com.almero.talk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TalkReceiver extends BroadcastReceiver {

	private static final String TAG = "TalkReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Calling equals on the constant means a null action falls through to the unhandled branch
		// instead of throwing.
		if ("com.almero.talk.SMS_INSERT".equals(intent.getAction())) {
			Log.d(TAG, "onReceive: com.almero.talk.SMS_INSERT--- ");
		} else if ("com.almero.talk.SMS_UPDATE".equals(intent.getAction())) {
			Log.d(TAG, "onReceive: com.almero.talk.SMS_UPDATE--- ");
		} else if ("com.almero.talk.SMS_DELETE".equals(intent.getAction())) {
			Log.d(TAG, "onReceive: com.almero.talk.SMS_DELETE--- ");
		} else {
			Log.w(TAG, "onReceive: could not handle: " + intent);
		}
	}
	
}
