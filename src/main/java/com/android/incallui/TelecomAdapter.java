/*
 * A singleton that the in-call screens call with call ids. Each id is looked up in CallList and
 * the matching telecom call is acted on. Mute, audio route and the add-call check go through the
 * Phone that InCallServiceImpl sets and clears. Device features are plain pass-throughs to the
 * vendor phone service singleton. A call-level request is dropped without notice when its id no
 * longer matches a listed call.
 */
package com.android.incallui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.telecom.Phone;

import com.almero.phone.PCUPhoneService;

/**
 * Sends the in-call screen's requests to telecom (through the Phone it hands the in-call
 * service) and the device features (auto-answer, recording, DMS lock, video switch) to the
 * vendor phone service.
 */
public class TelecomAdapter implements InCallPhoneListener {
    /**
     * Extra keys put on the dial intent by addCall; only one of them is set per request.
     */
    private static final String ADD_CALL_MODE_KEY = "add_call_mode";
    private static final String ADD_PARTICIPANT_KEY = "add_participant";

    private static TelecomAdapter sInstance;
    private Context mContext;
    /**
     * Set between onPhoneCreated and onPhoneDestroyed, and null outside that window.
     */
    private Phone mPhone;

    public static synchronized TelecomAdapter getInstance() {
        if (sInstance == null) {
            sInstance = new TelecomAdapter();
        }
        return sInstance;
    }

    void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void setPhone(Phone phone) {
        mPhone = phone;
    }

    @Override
    public void clearPhone() {
        mPhone = null;
    }

    /**
     * Returns null for an id CallList no longer holds, which turns the request methods below into
     * no-ops.
     */
    private android.telecom.Call getTelecomCall(String callId) {
        Call call = CallList.getInstance().getCallById(callId);
        return call == null ? null : call.getTelecomCall();
    }

    /**
     * Without a Phone the request is only logged, not queued for later.
     */
    void mute(boolean shouldMute) {
        if (mPhone != null) {
            mPhone.setMuted(shouldMute);
        } else {
            Log.e(this, "error mute, mPhone is null");
        }
    }

    void setAudioRoute(int route) {
        if (mPhone != null) {
            mPhone.setAudioRoute(route);
        } else {
            Log.e(this, "error setAudioRoute, mPhone is null");
        }
    }

    /**
     * False while no Phone is set.
     */
    boolean canAddCall() {
        return mPhone != null && mPhone.canAddCall();
    }

    void holdCall(String callId) {
        android.telecom.Call call = getTelecomCall(callId);
        if (call != null) {
            call.hold();
        }
    }

    void unholdCall(String callId) {
        android.telecom.Call call = getTelecomCall(callId);
        if (call != null) {
            call.unhold();
        }
    }

    void disconnectCall(String callId) {
        android.telecom.Call call = getTelecomCall(callId);
        if (call != null) {
            call.disconnect();
        }
    }

    void playDtmfTone(String callId, char digit) {
        android.telecom.Call call = getTelecomCall(callId);
        if (call != null) {
            call.playDtmfTone(digit);
        }
    }

    void stopDtmfTone(String callId) {
        android.telecom.Call call = getTelecomCall(callId);
        if (call != null) {
            call.stopDtmfTone();
        }
    }

    /**
     * Both ids must still resolve; if either call is gone, nothing is merged.
     */
    void merge(String callId, String otherCallId) {
        android.telecom.Call call = getTelecomCall(callId);
        android.telecom.Call other = getTelecomCall(otherCallId);
        if (call != null && other != null) {
            call.conference(other);
        }
    }

    /** Explicit call transfer: joins the two parties of the call and the other call. */
    void explicitCallTransfer(String callId, String otherCallId) {
        android.telecom.Call call = getTelecomCall(callId);
        android.telecom.Call other = getTelecomCall(otherCallId);
        if (call != null && other != null) {
            call.transfer(other);
        }
    }

    /** Opens the dial pad to place a second call (or to add a participant). */
    void addCall(boolean participant) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Example: addCall(true) sets add_participant to true, and addCall(false) sets
        // add_call_mode to true.
        intent.putExtra(participant ? ADD_PARTICIPANT_KEY : ADD_CALL_MODE_KEY, true);
        try {
            // Needs setContext to have run first, which InCallPresenter.setUp does.
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(this, "Activity for adding calls isn't found.");
        }
    }

    public void stopAutoAnswerAndTalk() {
        PCUPhoneService.getInstance().stopAutoAnswerAndTalk();
    }

    public boolean isAutoAnswerInProcess() {
        return PCUPhoneService.getInstance().isAutoAnswerInProcess();
    }

    public boolean isRecording() {
        return PCUPhoneService.getInstance().isRecording();
    }

    void toggleRecording() {
        // Reads the current state first, so each call flips recording on or off.
        if (isRecording()) {
            PCUPhoneService.getInstance().stopRecording();
        } else {
            PCUPhoneService.getInstance().startRecording();
        }
    }

    public long getRecordStartTime() {
        return PCUPhoneService.getInstance().getRecordStartTime();
    }

    public int getDMSLocked() {
        return PCUPhoneService.getInstance().getDMSLocked();
    }

    /**
     * InCallPresenter dismisses the request dialog when the vendor service reports
     * onSwitchVTResponse.
     */
    void requestSwitchVT(String callId) {
        PCUPhoneService.getInstance().requestSwitchVT(callId);
    }

    public void acceptOrRejectSwitchVT(String callId, boolean accept) {
        PCUPhoneService.getInstance().acceptOrRejectSwitchVT(callId, accept);
    }
}
