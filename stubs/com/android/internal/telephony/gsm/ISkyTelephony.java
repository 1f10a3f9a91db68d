/*
 * Stand-in for the vendor telephony service interface com.android.internal.telephony.gsm.ISkyTelephony
 * (registered as "iskytelephony" in ServiceManager): the AIDL-style interface with the one call the
 * app makes. A phone without the service gives a null binder, so asInterface returns null.
 */
package com.android.internal.telephony.gsm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISkyTelephony extends IInterface {

    /** Whether the phone is in emergency-call mode. */
    boolean isEmergencyCallMode(boolean check) throws RemoteException;

    public static abstract class Stub extends Binder implements ISkyTelephony {

        private static final String DESCRIPTOR = "com.android.internal.telephony.gsm.ISkyTelephony";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISkyTelephony asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A binder without this local interface gives null here, whereas a generated AIDL Stub
            // wraps it in a Proxy.
            return (iin instanceof ISkyTelephony) ? (ISkyTelephony) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
