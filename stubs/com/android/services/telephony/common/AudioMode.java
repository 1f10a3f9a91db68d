/*
 * Stand-in for the phone service's shared AudioMode constants; the values are telecom's routes.
 */
package com.android.services.telephony.common;

public class AudioMode {
    public static final int BLUETOOTH = 0x00000002;
}
