/*
 * Drives the in-call button bar: on each call-state change it picks the call the buttons act on,
 * configures every button from that call's capabilities and the call list, then refreshes the
 * audio controls. Clicks go to TelecomAdapter, naming calls by their CallList id. Audio state is
 * read back from AudioModeProvider, and its changes redraw the audio buttons. The Ui is present
 * only between onUiReady and onUiUnready.
 */
package com.android.incallui;

import android.content.Context;
import android.net.Uri;
import android.telecom.Call.Details;
import android.telecom.CallAudioState;
import android.telecom.InCallService.VideoCall;
import android.telecom.VideoProfile;

/**
 * Logic of the in-call buttons: shows them by the state of the current call and acts on that
 * call and the audio route.
 */
public class CallButtonPresenter extends Presenter<CallButtonPresenter.CallButtonUi>
        implements InCallPresenter.InCallStateListener, AudioModeProvider.AudioModeListener {

    /**
     * The call chosen by the last onStateChange that had a Ui; end call, video change and video
     * state all use it, and it stays until the next state change.
     */
    private Call mCall;

    public CallButtonPresenter() {
    }

    @Override
    public void onUiReady(CallButtonUi ui) {
        super.onUiReady(ui);
        // Registering before the first update means no change is lost; calling onStateChange right
        // away draws the buttons for calls that already exist.
        AudioModeProvider.getInstance().addListener(this);
        InCallPresenter.getInstance().addListener(this);
        onStateChange(CallList.getInstance());
    }

    @Override
    public void onUiUnready(CallButtonUi ui) {
        super.onUiUnready(ui);
        // Unregistering stops further updates; mCall is kept.
        InCallPresenter.getInstance().removeListener(this);
        AudioModeProvider.getInstance().removeListener(this);
    }

    /**
     * The buttons act on the dialing call, else the active, the held or the ringing one. With
     * none of them (only an ended call, or no call) the buttons are disabled.
     */
    @Override
    public void onStateChange(CallList callList) {
        CallButtonUi ui = getUi();
        if (ui == null) {
            // Without a Ui nothing is chosen, so mCall keeps its previous value.
            return;
        }
        mCall = callList.getOutgoingCall();
        if (mCall == null) {
            mCall = callList.getPendingOutgoingCall();
        }
        if (mCall == null) {
            mCall = callList.getActiveOrBackgroundCall();
        }
        if (mCall == null) {
            mCall = callList.getIncomingCall();
        }
        ui.setEnabled(mCall != null);
        if (mCall == null) {
            return;
        }
        boolean onHold = mCall.getState() == android.telecom.Call.STATE_HOLDING;
        // Two calls means one active and one held; in that case the swap button replaces the hold
        // button.
        boolean twoCalls = callList.getActiveCall() != null && callList.getBackgroundCall() != null;
        boolean showHold = mCall.can(Details.CAPABILITY_SUPPORT_HOLD) && !twoCalls;
        ui.showAudioButton(true);
        ui.showDialpadButton(true);
        ui.enableMute(mCall.can(Details.CAPABILITY_MUTE));
        // The hold state goes first: the switch button and the overflow menu read it.
        ui.showHoldButton(showHold);
        // A held call can always be taken off hold, even without the hold capability.
        ui.enableHold(onHold || mCall.can(Details.CAPABILITY_HOLD));
        ui.setHold(onHold);
        ui.showSwapButton(twoCalls);
        ui.showChangeToVideoButton(mCall.can(Call.CAPABILITY_SWITCH_TO_VIDEO));
        // The arguments map, in order, to merge, add call, hold, swap, add participant and manage
        // conference; merge and swap both show only with two calls, and add participant is always
        // off.
        ui.configureOverflowMenu(twoCalls, TelecomAdapter.getInstance().canAddCall(), showHold,
                twoCalls, false, mCall.can(Details.CAPABILITY_MANAGE_CONFERENCE));
        ui.showOverflowButton(true);
        // Ends by refreshing mute and the audio route, so a call change also updates those
        // buttons.
        onAudioStateChanged();
    }

    @Override
    public void onAudioStateChanged() {
        CallButtonUi ui = getUi();
        if (ui != null) {
            ui.setMute(AudioModeProvider.getInstance().getMute());
            ui.setSupportedAudio(getSupportedAudio());
            ui.setAudio(getAudioMode());
        }
    }

    /**
     * Redraws only the mute button, reading the stored state rather than asking telecom.
     */
    public void refreshMuteState() {
        if (getUi() != null) {
            getUi().setMute(AudioModeProvider.getInstance().getMute());
        }
    }

    public int getAudioMode() {
        return AudioModeProvider.getInstance().getAudioMode();
    }

    public int getSupportedAudio() {
        return AudioModeProvider.getInstance().getSupportedModes();
    }

    public void setAudioMode(int mode) {
        TelecomAdapter.getInstance().setAudioRoute(mode);
    }

    public void toggleSpeakerphone() {
        // Works from the last reported route: from speaker it asks for the wired headset or
        // earpiece, and from anything else for speaker. The buttons update only when telecom
        // reports the new state.
        setAudioMode(getAudioMode() == CallAudioState.ROUTE_SPEAKER
                ? CallAudioState.ROUTE_WIRED_OR_EARPIECE : CallAudioState.ROUTE_SPEAKER);
    }

    public void muteClicked(boolean checked) {
        // Only asks telecom; the mute button follows when the new audio state arrives.
        TelecomAdapter.getInstance().mute(checked);
    }

    public void showDialpadClicked(boolean checked) {
        // Must be called while a Ui is attached.
        getUi().displayDialpad(checked, true);
    }

    /** Holds the active call, or takes the held one off hold. */
    public void holdClicked(boolean checked) {
        CallList callList = CallList.getInstance();
        // Checked picks the active call to hold, unchecked picks the held one to resume; when that
        // call is missing the click does nothing.
        Call call = checked ? callList.getActiveCall() : callList.getBackgroundCall();
        if (call == null) {
            return;
        }
        if (checked) {
            TelecomAdapter.getInstance().holdCall(call.getId());
        } else {
            TelecomAdapter.getInstance().unholdCall(call.getId());
        }
    }

    public void addCallClicked() {
        TelecomAdapter.getInstance().addCall(false);
    }

    public void mergeClicked() {
        CallList callList = CallList.getInstance();
        // Merge needs both an active and a held call; otherwise the click is ignored.
        if (callList.getActiveCall() != null && callList.getBackgroundCall() != null) {
            TelecomAdapter.getInstance().merge(callList.getActiveCall().getId(),
                    callList.getBackgroundCall().getId());
        }
    }

    public void addParticipantClicked() {
        TelecomAdapter.getInstance().addCall(true);
    }

    public void swtichVtButtonClicked() {
        Call call = CallList.getInstance().getActiveCall();
        if (call != null) {
            // Only the active call can be switched; with no active call the click is ignored.
            TelecomAdapter.getInstance().requestSwitchVT(call.getId());
        }
    }

    /** Starts recording the call, or stops the recording under way. */
    public void recordButtonClicked() {
        TelecomAdapter.getInstance().toggleRecording();
    }

    public void endCallClicked() {
        if (mCall != null) {
            // Ends the call the buttons last showed, which may be dialing, active, held or
            // ringing.
            TelecomAdapter.getInstance().disconnectCall(mCall.getId());
        }
    }

    /** Joins the active and the held call's parties and leaves the call. */
    public void explicitCallTransferClicked() {
        CallList callList = CallList.getInstance();
        // Like merge, this needs both an active and a held call.
        if (callList.getActiveCall() != null && callList.getBackgroundCall() != null) {
            TelecomAdapter.getInstance().explicitCallTransfer(callList.getActiveCall().getId(),
                    callList.getBackgroundCall().getId());
        }
    }

    public void displayModifyCallOptions() {
        getUi().displayModifyCallOptions();
    }

    /** Asks the other side to change the call to the given video state. */
    public void changeToVideoClicked(VideoProfile videoProfile) {
        // A null mCall and a call without a video provider are both logged and ignored.
        VideoCall videoCall = mCall == null ? null : mCall.getTelecomCall().getVideoCall();
        if (videoCall == null) {
            Log.e(this, "changeToVideoClicked: the call has no video provider");
            return;
        }
        videoCall.sendSessionModifyRequest(videoProfile);
    }

    public int getCurrentVideoState() {
        // With no chosen call, the state reads as audio only.
        return mCall == null ? VideoProfile.STATE_AUDIO_ONLY
                : mCall.getTelecomCall().getDetails().getVideoState();
    }

    public String getNumberFromHandle(Uri handle) {
        // For a tel URI this is the number, for example 123 from tel:123; null gives an empty
        // string.
        return handle == null ? "" : handle.getSchemeSpecificPart();
    }

    /**
     * Everything the presenter may need from the view; this presenter calls only some of these
     * methods.
     */
    public interface CallButtonUi {
        void setEnabled(boolean on);
        void setMute(boolean on);
        void enableMute(boolean enabled);
        void showAudioButton(boolean show);
        void showChangeToVoiceButton(boolean show);
        void showDialpadButton(boolean show);
        void setHold(boolean on);
        void showHoldButton(boolean show);
        void enableHold(boolean enabled);
        void showSwapButton(boolean show);
        void showChangeToVideoButton(boolean show);
        void showSwitchCameraButton(boolean show);
        void setSwitchCameraButton(boolean isBackFacingCamera);
        void showAddCallButton(boolean show);
        void enableAddParticipant(boolean show);
        void showManageConferenceVideoCallButton(boolean show);
        void showMergeButton(boolean show);
        void showPauseVideoButton(boolean show);
        void setPauseVideoButton(boolean isPaused);
        void showOverflowButton(boolean show);
        void displayDialpad(boolean on, boolean animate);
        boolean isDialpadVisible();
        void setAudio(int mode);
        void setSupportedAudio(int mask);
        void configureOverflowMenu(boolean showMergeMenuOption, boolean showAddMenuOption,
                boolean showHoldMenuOption, boolean showSwapMenuOption,
                boolean showAddParticipantOption, boolean showManageConferenceVideoCallOption);
        void displayModifyCallOptions();
        Context getContext();
    }
}
