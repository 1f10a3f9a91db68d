/*
 * Classifies numbers as international by their prefix, and adds the network operator code from
 * TelephonyManager for the incoming (MT) and outgoing (MO) checks. isInternationalNumber is the
 * shared prefix test. The MO and 060/700 checks first strip separators and a four-character *23#
 * or #31# service prefix, so these codes do not hide the real number.
 */
package com.almero.phone;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

public class PCUPhoneNumberUtils {

    public static final String NUMBER_SKT_TROAMING    = "+82263439000";
    public static final String NUMBER_MINISTRY_FOREIGN_AFFAIRS = "+82232100404";
    public static final String NUMBER_SKT_LOST = "1521044";

    /**
     * Null-safe: for example "+8210..." and "001..." pass, while "000..." and a bare "00" fail.
     */
    public static boolean isInternationalNumber(String number) {
        // "+" prefix, or "00" followed by a digit 1-9
        return (number != null)
            && (number.startsWith("+")
            || ((number.length() > 2) && number.startsWith("00")
            && (number.charAt(2) > '0') && (number.charAt(2) <= '9')));
    }

    public static boolean isInternationalMT(Context context, String number) {
        // A +82 number is never an international MT; any other international number counts only
        // when the operator code begins with 450.
        if (!isInternationalNumber(number) 
            || number.startsWith("+82")) { 
            return false;   
        }

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm.getNetworkOperator();
        return (operator != null)
            && operator.startsWith("450");
    }

    public static boolean isInternationalMO(Context context, String number) {
        String newNumber = PhoneNumberUtils.stripSeparators(number);

        // strip a leading "*23#" or "#31#" prefix
        if (newNumber != null
            && (newNumber.startsWith("*23#") || newNumber.startsWith("#31#"))) {
            // Four characters is the length of either prefix, e.g. "#31#0012..." becomes
            // "0012...".
            newNumber = newNumber.substring(4);
        }

        if (!isInternationalNumber(newNumber) || newNumber.equals("0000")) {
            return false;
        }
        	
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm.getNetworkOperator();

        // A null operator counts as international; on a 450 network a +82 number does not, e.g.
        // "*23#+8210..." is stripped to "+8210..." and gives false.
        return (operator == null) 
            || (operator.startsWith("450") && !newNumber.startsWith("+82"));
    }

    public static boolean is060700MO(String number) {
        String newNumber = PhoneNumberUtils.stripSeparators(number);

        if (newNumber != null
            && (newNumber.startsWith("*23#") || newNumber.startsWith("#31#"))) {
            newNumber = newNumber.substring(4);
        }

        // Uses the same prefix stripping as isInternationalMO, e.g. "*23#0601234" becomes
        // "0601234" and gives true.
        return newNumber != null
            && (newNumber.startsWith("060") || newNumber.startsWith("700"));
    }
}
