/*
 * Supplies the in-call UI's phone number service; newPhoneNumberService always returns null.
 */
package com.android.incalluibind;

import android.content.Context;

import com.android.incallui.service.PhoneNumberService;

public class ServiceFactory {
    public static PhoneNumberService newPhoneNumberService(Context context) {
        return null;
    }
}
