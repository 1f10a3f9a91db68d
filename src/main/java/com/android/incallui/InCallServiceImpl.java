/*
 * Forwards telecom's in-call service callbacks to the singletons: calls go to CallList, the Phone
 * to TelecomAdapter and the audio state to AudioModeProvider. InCallPresenter is set up on bind
 * and torn down on unbind.
 */
package com.android.incallui;

import android.content.Intent;
import android.os.IBinder;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallService;
import android.telecom.Phone;

/**
 * The service telecom binds to show its calls: it hands the calls, the Phone and the audio state
 * to the in-call screen.
 */
public class InCallServiceImpl extends InCallService {

    @Override
    public IBinder onBind(Intent intent) {
        // The presenter is already listening before the binder is handed back.
        InCallPresenter.getInstance().setUp(getApplicationContext());
        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        super.onUnbind(intent);
        InCallPresenter.getInstance().tearDown();
        // Returning false means onRebind is not called if telecom binds again.
        return false;
    }

    @Override
    public void onPhoneCreated(Phone phone) {
        TelecomAdapter.getInstance().setPhone(phone);
    }

    @Override
    public void onPhoneDestroyed(Phone phone) {
        TelecomAdapter.getInstance().clearPhone();
    }

    @Override
    public void onCallAdded(Call call) {
        CallList.getInstance().onCallAdded(call);
    }

    @Override
    public void onCallRemoved(Call call) {
        CallList.getInstance().onCallRemoved(call);
    }

    @Override
    public void onCallAudioStateChanged(CallAudioState audioState) {
        AudioModeProvider.getInstance().onAudioStateChanged(audioState);
    }
}
