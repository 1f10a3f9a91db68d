/*
 * Sends every message to android.util.Log under the single InCall tag, with the caller's name
 * prefixed.
 */
package com.android.incallui;

/**
 * Logs of the in-call screen under one tag; the caller (usually "this") prefixes each message.
 */
public class Log {
    public static final String TAG = "InCall";

    public static void d(Object tag, String msg) {
        android.util.Log.d(TAG, prefix(tag) + msg);
    }

    public static void v(Object tag, String msg) {
        android.util.Log.v(TAG, prefix(tag) + msg);
    }

    public static void e(Object tag, String msg) {
        android.util.Log.e(TAG, prefix(tag) + msg);
    }

    public static void wtf(Object tag, String msg) {
        android.util.Log.wtf(TAG, prefix(tag) + msg);
    }

    private static String prefix(Object tag) {
        // Example: Log.e(this, x) called from TelecomAdapter logs TelecomAdapter - x; a String tag
        // is used as written.
        return (tag instanceof String ? tag : tag.getClass().getSimpleName()) + " - ";
    }
}
