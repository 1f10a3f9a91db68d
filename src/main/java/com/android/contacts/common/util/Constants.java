/*
 * Holds a process-wide static Context, which stays null until something assigns it.
 */
package com.android.contacts.common.util;

import android.content.Context;

public class Constants {
    /** The application context, set by the app's Application class at start. */
    public static Context APP_CONTEXT;
}
