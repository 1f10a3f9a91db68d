/*
 * Stand-in for the vendor framework's SkyUsim (the SIM card type). It answers like a normal phone with a
 * USIM of the home network; a test may set another card type (0 none, 2 locked, 6 other-MCC USIM).
 */
package com.android.internal.telephony.gsm;

public class SkyUsim {
    public static int sCardType = 1;

    public static int getCardType() {
        return sCardType;
    }
}
