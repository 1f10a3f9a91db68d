/*
 * Round-trips every IPCUVoLTEServiceListener callback through the generated binder proxy and stub.
 * The test checks that each method's transaction code and arguments are written and read back to
 * the matching stub method. The stub records each call as a string, and a plain Binder forwards
 * raw transactions to it. asInterface on that Binder yields a proxy. The recorded list is compared
 * as one string, so a wrong order, a swapped method or a lost argument all fail the same
 * assertion.
 */
package com.almero.phone.volte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IPCUVoLTEServiceListenerTest {

    @Test
    public void everyCallbackCrossesTheBinderWithItsArguments() throws RemoteException {
        final List<String> got = new ArrayList<>();
        // Each override appends a tag with its arguments to got, so the list records both the
        // method the stub dispatched to and the values it read from the parcel.
        final IPCUVoLTEServiceListener.Stub stub = new IPCUVoLTEServiceListener.Stub() {
            public void onVoLTEStateChanged(int state) { got.add("state " + state); }
            public void onCallStateChanged() { got.add("call"); }
            public void onRingbackTone(boolean play) { got.add("ringback " + play); }
            public void onSuppServiceNotification(int type, int code) { got.add("supp " + type + " " + code); }
            public void onHoldTone(boolean play) { got.add("hold " + play); }
            public void onConnectionSound() { got.add("sound"); }
            public void onAutoAnswerGuideFinished() { got.add("guide"); }
            public void onSwitchVTRequest(boolean up) { got.add("vtrequest " + up); }
            public void onSwitchVTResponse(int response) { got.add("vtresponse " + response); }
            public void onSwitchVoLTE() { got.add("volte"); }
        };
        // A binder from another process: it answers no local interface and only forwards parcels.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                    throws RemoteException {
                return stub.transact(code, data, reply, flags);
            }
        };
        // The forwarding Binder has no attached interface, so asInterface cannot return the stub
        // itself and wraps the Binder in a proxy. assertNotSame confirms that the calls below
        // really go through parcels.
        IPCUVoLTEServiceListener proxy = IPCUVoLTEServiceListener.Stub.asInterface(remote);
        assertNotSame(stub, proxy);
        // Binder.transact on an in-process binder runs onTransact on the calling thread, so each
        // callback is recorded before the next call starts.
        proxy.onVoLTEStateChanged(3);
        proxy.onCallStateChanged();
        proxy.onRingbackTone(true);
        proxy.onSuppServiceNotification(1, 7);
        proxy.onHoldTone(false);
        proxy.onConnectionSound();
        proxy.onAutoAnswerGuideFinished();
        proxy.onSwitchVTRequest(true);
        proxy.onSwitchVTResponse(PCUVoLTECallFailCause.SWITCH_VT_REQUEST_REJECT);
        proxy.onSwitchVoLTE();
        // got.toString() uses ArrayList's bracketed, comma-and-space format, which is why the
        // expected text is spelled this way.
        assertEquals("[state 3, call, ringback true, supp 1 7, hold false, sound, guide,"
                + " vtrequest true, vtresponse " + PCUVoLTECallFailCause.SWITCH_VT_REQUEST_REJECT
                + ", volte]", got.toString());
    }
}
