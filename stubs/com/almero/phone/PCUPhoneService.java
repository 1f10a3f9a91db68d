/*
 * Stand-in for the vendor phone service behind the in-call screen: auto-answer (the answering
 * guide that records the caller), call recording, the device-management (DMS) lock and the VoLTE
 * voice/video switch with its listener callbacks. It keeps the state the phone would keep; the
 * messages it would send to the network are kept in a list.
 */
package com.almero.phone;

import android.os.RemoteException;

import com.almero.phone.volte.IPCUVoLTEServiceListener;

import java.util.ArrayList;
import java.util.List;

public class PCUPhoneService {
    private static PCUPhoneService sInstance;

    private final List<IPCUVoLTEServiceListener> mListeners = new ArrayList<IPCUVoLTEServiceListener>();
    private final List<String> mSent = new ArrayList<String>();
    private boolean mAutoAnswer;
    private long mRecordStartTime;

    public static synchronized PCUPhoneService getInstance() {
        if (sInstance == null) {
            sInstance = new PCUPhoneService();
        }
        return sInstance;
    }

    public void registerListener(IPCUVoLTEServiceListener listener) {
        mListeners.add(listener);
    }

    public void unregisterListener(IPCUVoLTEServiceListener listener) {
        mListeners.remove(listener);
    }

    /** The phone answers the ringing call itself and records the caller. */
    public void startAutoAnswer() {
        mAutoAnswer = true;
        startRecording();
    }

    public boolean isAutoAnswerInProcess() {
        return mAutoAnswer;
    }

    public void stopAutoAnswerAndTalk() {
        mAutoAnswer = false;
        stopRecording();
    }

    public void startRecording() {
        mRecordStartTime = System.currentTimeMillis();
        callStateChanged();
    }

    public void stopRecording() {
        mRecordStartTime = 0;
        callStateChanged();
    }

    public boolean isRecording() {
        return mRecordStartTime != 0;
    }

    public long getRecordStartTime() {
        return mRecordStartTime;
    }

    /** Like a normal phone, the device is not locked by device management. */
    public int getDMSLocked() {
        return 0;
    }

    public void requestSwitchVT(String callId) {
        mSent.add("request " + callId);
    }

    public void acceptOrRejectSwitchVT(String callId, boolean accept) {
        mSent.add((accept ? "accept " : "reject ") + callId);
    }

    /** What was sent to the network so far, oldest first. */
    public List<String> getSent() {
        return mSent;
    }

    /** The other side asks to switch the call to video (or back). */
    public void receiveSwitchVTRequest(boolean isUpgradeRequest) {
        for (IPCUVoLTEServiceListener listener : new ArrayList<IPCUVoLTEServiceListener>(mListeners)) {
            try {
                listener.onSwitchVTRequest(isUpgradeRequest);
            } catch (RemoteException e) {
                mListeners.remove(listener);
            }
        }
    }

    /** The other side answers our switch request (PCUVoLTECallFailCause.SWITCH_VT_REQUEST_*). */
    public void receiveSwitchVTResponse(int response) {
        for (IPCUVoLTEServiceListener listener : new ArrayList<IPCUVoLTEServiceListener>(mListeners)) {
            try {
                listener.onSwitchVTResponse(response);
            } catch (RemoteException e) {
                mListeners.remove(listener);
            }
        }
    }

    private void callStateChanged() {
        for (IPCUVoLTEServiceListener listener : new ArrayList<IPCUVoLTEServiceListener>(mListeners)) {
            try {
                listener.onCallStateChanged();
            } catch (RemoteException e) {
                mListeners.remove(listener);
            }
        }
    }
}
