/*
 * Checks a dialed string against special codes after removing separators: the device-id code opens
 * a dialog, and a code framed by *#*# and #*#* is broadcast with its inner part as the URI host.
 * The first handler that matches wins, so the id code is tried before secret codes.
 */
package com.android.dialer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.widget.EditText;

/**
 * Codes typed on the dial pad that the phone handles itself instead of dialing: *#06# shows the
 * device id, and *#*#&lt;code&gt;#*#* is broadcast as a secret code for the app that owns it.
 */
public class SpecialCharSequenceMgr {

    private static final String MMI_IMEI_DISPLAY = "*#06#";
    private static final String SECRET_CODE_ACTION = "android.provider.Telephony.SECRET_CODE";

    /**
     * Private constructor: only the static methods are used.
     */
    private SpecialCharSequenceMgr() {
    }

    /** Returns true when input (separators ignored) is a code this class handled. */
    public static boolean handleChars(Context context, String input, EditText textField) {
        String dialString = PhoneNumberUtils.stripSeparators(input);
        return handleIMEIDisplay(context, dialString) || handleSecretCode(context, dialString);
    }

    static boolean handleSecretCode(Context context, String input) {
        int len = input.length();
        // A length over 8 requires at least one character between the frames; *#*#123#*#* has
        // length 11 and broadcasts the code 123.
        if (len > 8 && input.startsWith("*#*#") && input.endsWith("#*#*")) {
            Intent intent = new Intent(SECRET_CODE_ACTION,
                    Uri.parse("android_secret_code://" + input.substring(4, len - 4)));
            context.sendBroadcast(intent);
            return true;
        }
        return false;
    }

    static boolean handleIMEIDisplay(Context context, String input) {
        if (!MMI_IMEI_DISPLAY.equals(input)) {
            return false;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // CDMA phones report a MEID and others an IMEI, and the dialog title follows the same
        // choice.
        boolean cdma = tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA;
        String deviceId;
        try {
            deviceId = cdma ? tm.getMeid() : tm.getImei();
        } catch (SecurityException e) {
            // If reading the id throws SecurityException, the dialog still opens with its title
            // and no message.
            deviceId = null;
        }
        int title = cdma ? R.string.meid : R.string.imei;
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(deviceId)
                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(false)
                .show();
        return true;
    }
}
