/*
 * Holds compile-time USIM flags and a broadcast action name. installedType returns a
 * ContactsProperties setting, and exceptionType delegates to DeviceInfo.equalsOrNextGroup with
 * "65".
 */
package com.android.contacts.common.usim;

import com.android.contacts.common.ContactsProperties;
import com.android.contacts.common.DeviceInfo;

public class USimConstants {

    public static final boolean DBG = true;
    /**
     * Follows DBG, so notifications are on exactly when debugging is on.
     */
    public static final boolean SHOW_NOTIFICATION = DBG;

    public static final String ACTION_LOAD_USIM_END =
            "com.almero.app.skyusimcontacts.action.LOAD_USIM_END";

    public static final boolean USE_LOWEND_CPU = true;

    public static boolean installedType() {
        return ContactsProperties.USIM_ACOUNT_IN_CONTACTS;
    }

    public static boolean exceptionType() {
        return DeviceInfo.equalsOrNextGroup("65");
    }
}
