/*
 * Contract for a component that is handed a telecom Phone and later told to drop it.
 */
package com.android.incallui;

import android.telecom.Phone;

public interface InCallPhoneListener {
    void setPhone(Phone phone);
    void clearPhone();
}
