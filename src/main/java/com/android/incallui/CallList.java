/*
 * Mirrors telecom's calls as Call wrappers in one list and tells its listeners after every change.
 * InCallServiceImpl feeds onCallAdded and onCallRemoved. Each added telecom call also gets the
 * shared mCallback, so changes to its state, details or conference children reach notifyListeners
 * too. The state queries scan the list in insertion order and return the first top-level match,
 * and getFirstCall chains them into a priority order for the screen.
 */
package com.android.incallui;

import android.telecom.Call.Callback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The calls telecom handed to the in-call service, looked up by state. A call that ended stays
 * as the disconnected call (for the post-call buttons) until the next call comes in.
 */
public class CallList {
    /**
     * Called on every change with the list itself; the listener reads whatever state it needs
     * through the queries.
     */
    public interface Listener {
        void onCallListChange(CallList callList);
    }

    private static CallList sInstance;

    private final List<Call> mCalls = new ArrayList<Call>();
    private final List<Listener> mListeners = new ArrayList<Listener>();
    /**
     * One callback object serves all calls, so it ignores which call changed and refreshes every
     * listener.
     */
    private final Callback mCallback = new Callback() {
        @Override
        public void onStateChanged(android.telecom.Call call, int state) {
            notifyListeners();
        }

        @Override
        public void onDetailsChanged(android.telecom.Call call, android.telecom.Call.Details details) {
            notifyListeners();
        }

        @Override
        public void onChildrenChanged(android.telecom.Call call, List<android.telecom.Call> children) {
            notifyListeners();
        }
    };

    public static synchronized CallList getInstance() {
        if (sInstance == null) {
            sInstance = new CallList();
        }
        return sInstance;
    }

    public void addListener(Listener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    /**
     * Calls already flagged removed are dropped first, so the kept disconnected call disappears
     * exactly when the next call is added.
     */
    public void onCallAdded(android.telecom.Call telecomCall) {
        for (Iterator<Call> it = mCalls.iterator(); it.hasNext(); ) {
            if (it.next().isRemoved()) {
                it.remove();
            }
        }
        mCalls.add(new Call(telecomCall));
        telecomCall.registerCallback(mCallback);
        notifyListeners();
    }

    /**
     * Unknown calls are ignored. A removed call still in STATE_DISCONNECTED stays listed but
     * flagged, so getDisconnectedCall keeps returning it; a call in any other state leaves the
     * list at once.
     */
    public void onCallRemoved(android.telecom.Call telecomCall) {
        Call call = getCall(telecomCall);
        if (call != null) {
            telecomCall.unregisterCallback(mCallback);
            call.setRemoved();
            if (call.getState() != android.telecom.Call.STATE_DISCONNECTED) {
                mCalls.remove(call);
            }
            notifyListeners();
        }
    }

    public Call getCall(android.telecom.Call telecomCall) {
        for (Call call : mCalls) {
            if (call.getTelecomCall() == telecomCall) {
                return call;
            }
        }
        return null;
    }

    /**
     * Compares with equals on each listed call's id, so callId may be null but a listed call's id
     * must not be.
     */
    public Call getCallById(String callId) {
        for (Call call : mCalls) {
            if (call.getId().equals(callId)) {
                return call;
            }
        }
        return null;
    }

    /**
     * Returns the field itself, not a copy, so callers see later changes and must not edit it.
     */
    public List<Call> getCalls() {
        return mCalls;
    }

    public Call getIncomingCall() {
        Call call = getCallWithState(android.telecom.Call.STATE_RINGING);
        return call != null ? call : getCallWithState(android.telecom.Call.STATE_SIMULATED_RINGING);
    }

    public Call getOutgoingCall() {
        Call call = getCallWithState(android.telecom.Call.STATE_DIALING);
        return call != null ? call : getCallWithState(android.telecom.Call.STATE_PULLING_CALL);
    }

    public Call getPendingOutgoingCall() {
        Call call = getCallWithState(android.telecom.Call.STATE_CONNECTING);
        return call != null ? call : getCallWithState(android.telecom.Call.STATE_SELECT_PHONE_ACCOUNT);
    }

    public Call getActiveCall() {
        return getCallWithState(android.telecom.Call.STATE_ACTIVE);
    }

    public Call getBackgroundCall() {
        return getCallWithState(android.telecom.Call.STATE_HOLDING);
    }

    public Call getDisconnectedCall() {
        return getCallWithState(android.telecom.Call.STATE_DISCONNECTED);
    }

    public Call getActiveOrBackgroundCall() {
        Call call = getActiveCall();
        return call != null ? call : getBackgroundCall();
    }

    /**
     * Example: with one call held and another ringing, the ringing call wins; the disconnected
     * call is returned only when nothing is ringing, connecting, dialing, active or held.
     */
    public Call getFirstCall() {
        Call call = getIncomingCall();
        if (call == null) {
            call = getPendingOutgoingCall();
        }
        if (call == null) {
            call = getOutgoingCall();
        }
        if (call == null) {
            call = getActiveOrBackgroundCall();
        }
        return call != null ? call : getDisconnectedCall();
    }

    /**
     * The first top-level call in the state; calls inside a conference are skipped.
     */
    private Call getCallWithState(int state) {
        for (Call call : mCalls) {
            if (call.getState() == state && call.getTelecomCall().getParent() == null) {
                return call;
            }
        }
        return null;
    }

    private void notifyListeners() {
        // Iterates over a copy so a listener may add or remove listeners during its callback
        // without a ConcurrentModificationException.
        for (Listener listener : new ArrayList<Listener>(mListeners)) {
            listener.onCallListChange(this);
        }
    }
}
