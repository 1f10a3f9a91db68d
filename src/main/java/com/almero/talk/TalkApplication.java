/*
 * Application.onCreate runs before any activity starts, so Constants.APP_CONTEXT is set before the
 * activities' library code reads it.
 */
package com.almero.talk;

import android.app.Application;

import com.android.contacts.common.util.Constants;

/** Hands the application context to the library classes that read Constants.APP_CONTEXT. */
public class TalkApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Constants.APP_CONTEXT = getApplicationContext();
	}
}
