/*
 * Builds and drives the in-call button panel: it inflates the button rows, sends each click either
 * to CallButtonPresenter or to an activity intent, and applies the presenter's CallButtonUi
 * callbacks to the visibility and selection of views. setEnabled switches between three layouts:
 * an auto-answer panel, the regular call rows with an optional recording strip, and a
 * post-disconnect row that offers redial, message and video call for the disconnected call's
 * cached contact. The speaker, Bluetooth and popup controls read the supported route mask and
 * current route from the presenter through isSupported and isAudio. Two CallTimer instances tick
 * once a second to show elapsed recording and auto-answer time, and each is cancelled and nulled
 * whenever its layout is left. onCreateView must run before any UI callback, because the handlers
 * dereference the views it binds.
 */
package com.android.incallui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.telecom.AudioState;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;

/**
 * Fragment for call control buttons
 */
public class CallButtonFragment
        extends BaseFragment<CallButtonPresenter, CallButtonPresenter.CallButtonUi>
        implements CallButtonPresenter.CallButtonUi, PopupMenu.OnMenuItemClickListener,
        PopupMenu.OnDismissListener, View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    /**
     * Last value passed to setEnabled.
     */
    private boolean mIsEnabled;
    /**
     * Selection mirrors the hold state set by setHold; the hold click sends its inverse, and
     * showSwapButton and configureOverflowMenu read it.
     */
    private ImageButton mHoldButton;//pcu
    private ImageButton mSwapButton;
    private ImageButton mSwitchCameraButton;
    private ImageButton mChangeToVideoButton;
    private ImageButton mAddCallButton;
    private ImageButton mMergeButton;
    private ImageButton mPauseVideoButton;
    private ImageButton mAddParticipantButton;
    private ImageButton mOverflowButton;
    /**
     * Visibility is decided only inside showSwapButton, from hold state, video capability and
     * battery level.
     */
    private ImageButton mSwitchButton; // pcu
    /**
     * Shown together with mVideoCallButton in the post-disconnect row, and hidden there for
     * emergency numbers.
     */
    private ToggleButton mMessageButton;
    private ToggleButton mVideoCallButton; // pcu
    /**
     * Ends the call, after the dialpad is hidden, through onClick.
     */
    private View mEndCallButton;//pcu
    /**
     * Both redial buttons share one click path that calls the disconnected call's cached number.
     */
    private ImageButton mRedialButton;//pcu
    private ImageButton mEmergencyRedialButton; //pcu_emergency_call
    /**
     * Rebuilt on each showAudioModePopup call; mAudioModePopupVisible is cleared by onDismiss, and
     * refreshAudioModePopup only rebuilds while the flag is true.
     */
    private PopupMenu mAudioModePopup;
    private boolean mAudioModePopupVisible;
    /**
     * Created once by configureOverflowMenu, so the overflow click does nothing before that call;
     * the flag stops a second show while the popup is open.
     */
    private PopupMenu mOverflowPopup;
    private boolean mOverflowPopupVisible;
    /**
     * Non-null only while the recording strip is shown; setEnabled creates it and resetRecordTimer
     * cancels and clears it.
     */
    private CallTimer mRecordTimer; // pcu
    /**
     * Set true when the recording overflow item is chosen and false on the stop button, or when
     * setEnabled finds the adapter not recording; the strip needs both this flag and
     * adapter.isRecording().
     */
    private boolean mRecordingInProgress; // pcu
    /**
     * Non-null only while the auto-answer panel is counting recorded seconds; created in
     * setEnabled and cleared by resetAutoAnswerTimer.
     */
    private CallTimer mAutoAnswerTimer; // pcu
    private ImageButton mManageVideoCallConferenceButton;
    /**
     * Last route reported to setAudio; it starts at 0, so setAudio can tell the first report apart
     * from a later route change.
     */
    private int mPrevAudioMode = 0;
    // pcu
    private PCUCallUIToggleButton mAudioButton;
    /**
     * Selection mirrors the mute state set by setMute; the mute click sends its inverse to the
     * presenter.
     */
    private PCUCallUIToggleButton mMuteButton;
    private PCUCallUIToggleButton mBluetoothButton;
    /**
     * Selection tracks whether the dialpad is shown, and displayDialpad keeps it in step.
     */
    private PCUCallUIToggleButton mShowDialpadButton;
    // end pcu

    private static final int INVALID_INDEX = -1;
    /**
     * Rows 1 and 2 are the in-call controls, row 3 is the post-disconnect row for ordinary numbers
     * and row 4 the one for emergency numbers; setEnabled shows at most one of these two groups.
     */
    private View mButtonRow1;
    private View mButtonRow2;
    private View mButtonRow3;
    private View mButtonRow4;
    /**
     * Replaces rows 1 and 2 while the adapter reports auto answer in process.
     */
    private View mAutoAnswerContainer;
    /**
     * Shown for emergency calls both in the in-call styling and in the post-disconnect layout.
     */
    private View mBottomButtonDividerForEmergency;
    /**
     * Holds the recording stop button and the elapsed recording time.
     */
    private View mRecordingContentInfo;
    private ImageButton mRecordingStopButton; //pcu
    private TextView mRecordingTime;//pcu
    private TextView mAutoAnswerInfo;
    private TextView mAutoAnswerTime;
    /**
     * Its maximum is set to 30 in onCreateView, the same cap AutoAnswerTimerCB applies to the
     * seconds it shows.
     */
    private ProgressBar mAutoAnswerProgressBar;
    /**
     * Non-null exactly while a runnable is posted on the root view, which stops setEnabled(false)
     * from posting a second one.
     */
    private EndButtonTimerCB mEndButtonTimerCB;
    /**
     * Together with mClickInterval (milliseconds), debounces the swap button.
     */
    private long mLastClickTime;
    private long mClickInterval = 500;
    private static final int VISIBLE = 255;
    private static final int HIDDEN = 0;
    private long mRecordStartTime;


    /**
     * Supplies the presenter that BaseFragment pairs with the UI returned by getUi.
     */
    @Override
    CallButtonPresenter createPresenter() {
        return new CallButtonPresenter();
    }

    /**
     * The fragment itself implements CallButtonUi, so presenter callbacks land on this instance.
     */
    @Override
    CallButtonPresenter.CallButtonUi getUi() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Posted by setEnabled(false) after it has made the root view INVISIBLE; when it runs it makes
     * the panel visible again if CallList still holds a disconnected call, so the post-disconnect
     * buttons appear.
     */
    private final class EndButtonTimerCB implements Runnable{
        @Override
        public void run() {
            // getView() is null once the view is destroyed, and then only the field is cleared.
            if(getView() != null) {
                if (CallList.getInstance().getDisconnectedCall() != null) {
                    getView().setVisibility(View.VISIBLE);
                }
            }
            // Clearing the field lets a later setEnabled(false) post a new runnable.
            mEndButtonTimerCB = null;
        }

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each bound button uses this fragment as its click listener, so every tap goes through
        // onClick's switch on the view id.
        View parent = inflater.inflate(R.layout.pcu_call_button_fragment, container, false);
        mAudioButton =  (PCUCallUIToggleButton) parent.findViewById(R.id.audioButton);//pcu
        mAudioButton.setOnClickListener(this);
        mMuteButton = (PCUCallUIToggleButton)parent.findViewById(R.id.muteButton);
        mMuteButton.setOnClickListener(this);
        mShowDialpadButton = (PCUCallUIToggleButton)parent.findViewById(R.id.dialpadButton);//pcu
        mShowDialpadButton.setOnClickListener(this);
        mHoldButton = (ImageButton) parent.findViewById(R.id.holdButton);
        mHoldButton.setOnClickListener(this);
        mSwapButton = (ImageButton) parent.findViewById(R.id.swapButton);//pcu_dual_vt
        mSwapButton.setOnClickListener(this);//pcu_dual_vt
        mChangeToVideoButton = (ImageButton) parent.findViewById(R.id.changeToVideoButton);//pcu
        mChangeToVideoButton.setOnClickListener(this);//pcu
        mOverflowButton = (ImageButton ) parent.findViewById(R.id.overflowButton);
        mOverflowButton.setOnClickListener(this);
        mRecordingContentInfo = parent.findViewById(R.id.recordingContentInfo);//pcu
        mRecordingStopButton = (ImageButton)parent.findViewById(R.id.recordingStopButton);//pcu
        mRecordingStopButton.setOnClickListener(this);//pcu
        mRecordingTime = (TextView)parent.findViewById(R.id.recordingTime);//pcu
        mEndCallButton = parent.findViewById(R.id.endButton);
        mEndCallButton.setOnClickListener(this);
        mBluetoothButton = (PCUCallUIToggleButton)parent.findViewById(R.id.bluetoothButton);//pcu
        mBluetoothButton.setOnClickListener(this);
        mButtonRow1 = parent.findViewById(R.id.buttonRow1);//pcu
        mButtonRow2 = parent.findViewById(R.id.buttonRow2);//pcu
        mButtonRow3 = parent.findViewById(R.id.buttonRow3);//pcu
        mButtonRow4 = parent.findViewById(R.id.buttonRow4);//pcu
        mAutoAnswerContainer = parent.findViewById(R.id.autoAnswerContainer);//pcu
        mBottomButtonDividerForEmergency = parent.findViewById(R.id.bottomButtonDividerForEmergency);//pcu
        mRedialButton = (ImageButton) parent.findViewById(R.id.redialButton);//pcu
        mRedialButton.setOnClickListener(this);//pcu
        mEmergencyRedialButton = (ImageButton) parent.findViewById(R.id.emergencyRedialButton);//pcu_emergency_call
        mEmergencyRedialButton.setOnClickListener(this);//pcu_emergency_call
        mMessageButton = (ToggleButton) parent.findViewById(R.id.messageButton);//pcu
        mMessageButton.setOnClickListener(this);
        mVideoCallButton = (ToggleButton) parent.findViewById(R.id.videoCallButton);//pcu
        mVideoCallButton.setOnClickListener(this);
        mSwitchButton = (ImageButton) parent.findViewById(R.id.switchButton);//pcu
        mSwitchButton.setOnClickListener(this);
        mAutoAnswerInfo = (TextView) parent.findViewById(R.id.autoAnswerStateInfo);
        mAutoAnswerTime = (TextView) parent.findViewById(R.id.autoAnswerElapsedTime);
        mAutoAnswerProgressBar = (ProgressBar) parent.findViewById(R.id.autoAnswerProgressBar);
        // Auto answer recording time in seconds
        mAutoAnswerProgressBar.setMax(30);
        // These two auto-answer buttons are not kept in fields; only their clicks matter, handled
        // by id in onClick.
        parent.findViewById(R.id.autoAnswerCallButton).setOnClickListener(this);
        parent.findViewById(R.id.autoAnswerEndButton).setOnClickListener(this);
        return parent;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Brings the presenter's route in line with AudioManager's speakerphone flag; for example,
        // if the speaker is on but the presenter reports the earpiece, it requests ROUTE_SPEAKER.
        // When both agree, it only refreshes the audio buttons.
        if (getPresenter() != null) {
            getPresenter().refreshMuteState();
            final AudioManager audioManager =
                (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            boolean isSpeakerOn = audioManager.isSpeakerphoneOn();
            if (isSpeakerOn && !isAudio(AudioState.ROUTE_SPEAKER)) {
                getPresenter().setAudioMode(AudioState.ROUTE_SPEAKER);
            } else if (!isSpeakerOn && isAudio(AudioState.ROUTE_SPEAKER)) {
                getPresenter().setAudioMode(AudioState.ROUTE_WIRED_OR_EARPIECE);
            } else {
                updateAudioButtons(getPresenter().getSupportedAudio());
            }
        }

        // The superclass resume runs after the audio state has been reconciled.
        super.onResume();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id; an id with no case is logged and ignored.
        int id = view.getId();
        Log.d(this, "onClick(View " + view + ", id " + id + ")...");
        // Only the auto-answer talk button uses the adapter.
        TelecomAdapter adapter = TelecomAdapter.getInstance();
        switch (id) {
            case R.id.audioButton: //pcu
                // Toggles between speaker and wired-or-earpiece; from any other route, Bluetooth
                // included, the first tap selects the speaker.
                if(getPresenter().getAudioMode() == AudioState.ROUTE_SPEAKER) {
                    getPresenter().setAudioMode(AudioState.ROUTE_WIRED_OR_EARPIECE);
                }else {
                    getPresenter().setAudioMode(AudioState.ROUTE_SPEAKER);
                }
                break;
            case R.id.changeToVoiceButton: // pcu_dual_vt
                getPresenter().displayModifyCallOptions();
                break;
            case R.id.muteButton: {//pcu
                // Sends the inverse of the current selection; the button's own selection changes
                // only when the presenter calls setMute back.
                PCUCallUIToggleButton currentMuteBtn = (PCUCallUIToggleButton) view;
                getPresenter().muteClicked(!currentMuteBtn.isSelected());
                break;
            }
            case R.id.dialpadButton: //pcu
                // Sends the inverse of the dialpad button's selection, whichever view was tapped.
                getPresenter().showDialpadClicked(!mShowDialpadButton.isSelected());  // pcu
                break;
            case R.id.holdButton: {
                // The same inverse-of-selection pattern as mute, with setHold updating the
                // selection afterwards.
                ImageButton currentholdBtn = (ImageButton) view;
                getPresenter().holdClicked(!currentholdBtn.isSelected());
                break;
            }
            case R.id.swapButton: { // pcu_dual_vt
                // A tap counts only if more than mClickInterval ms have passed since the previous
                // tap; for example, taps at 1000 and 1300 ms give 300, so the second is ignored.
                // mLastClickTime is updated even for ignored taps, so steady rapid tapping keeps
                // being ignored.
                long currentClickTime = SystemClock.uptimeMillis();
                long elapsedTime = currentClickTime - mLastClickTime;
                mLastClickTime = currentClickTime;
                if (elapsedTime > mClickInterval) {
                    getPresenter().holdClicked(true);
                }
                break;
            }
            case R.id.changeToVideoButton: //pcu
                getPresenter().displayModifyCallOptions();
                break;
            // Both ids are accepted without any action.
            case R.id.switchCameraButton:
            case R.id.pauseVideoButton:
                break;
            case R.id.addButton:
                getPresenter().addCallClicked();
                break;
            case R.id.mergeButton:
                getPresenter().mergeClicked();
                break;
            case R.id.addParticipant:
                getPresenter().addParticipantClicked();
                break;
            case R.id.overflowButton:
                // Does nothing until configureOverflowMenu has built the popup, or while it is
                // already showing.
                if (mOverflowPopup != null && !mOverflowPopupVisible) {
                    mOverflowPopup.show();
                    mOverflowPopupVisible = true;
                }
                break;
            case R.id.messageButton: { //pcu
                // Sends an SMS compose intent to the cached number of the disconnected call,
                // limited to one fixed package; nothing happens without a disconnected call or a
                // cache entry, and launch failures are only logged.
                Call call = CallList.getInstance().getDisconnectedCall();
                if(call != null) {
                    ContactInfoCache contactInfoCache =InCallPresenter.getInstance().getContactInfoCache();
                    ContactInfoCache.ContactCacheEntry contactCache =  contactInfoCache.getInfo(call.getId());
                    if (contactCache != null) {
                        Intent intent = new Intent(Intent.ACTION_SENDTO,
                                Uri.fromParts("sms", contactCache.number, null));
                        intent.setPackage("com.almero.app.mms");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(intent);
                        } catch (final ActivityNotFoundException e) {
                            Log.d(this, "ActivityNotFoundException");
                        } catch (final Exception e) {
                            Log.d(this, "Exception from startActivity(): " + e);
                        }
                    }
                }
                break;
            }
            case R.id.switchButton: //pcu
                // Asks the presenter first, then has the hosting activity, cast to InCallActivity,
                // show the switch request.
                getPresenter().swtichVtButtonClicked();
                ((InCallActivity) getActivity()).showSwitchVTRequest();
                break;
            case R.id.bluetoothButton: //pcu
                // Toggles between Bluetooth and wired-or-earpiece; from the speaker, the first tap
                // selects Bluetooth.
                if(getPresenter().getAudioMode() == AudioState.ROUTE_BLUETOOTH) {
                    getPresenter().setAudioMode(AudioState.ROUTE_WIRED_OR_EARPIECE);
                }else {
                    getPresenter().setAudioMode(AudioState.ROUTE_BLUETOOTH);
                }
                break;
            case R.id.recordingStopButton: //pcu
                // Clearing the flag makes the next setEnabled(true) hide the recording strip and
                // cancel its timer.
                getPresenter().recordButtonClicked();
                mRecordingInProgress = false;
                break;
            case R.id.endButton: //pcu
                // The dialpad is hidden, without animation and with its button deselected, before
                // the call is ended.
                displayDialpad(false, false);
                getPresenter().endCallClicked();
                break;
            case R.id.redialButton: //pcu
            case R.id.emergencyRedialButton: { //pcu_emergency_call
                // The normal and emergency redial buttons share this path and place a privileged
                // call to the cached number of the disconnected call.
                Call call = CallList.getInstance().getDisconnectedCall();
                if(call != null) {
                    ContactInfoCache contactInfoCache =InCallPresenter.getInstance().getContactInfoCache();
                    ContactInfoCache.ContactCacheEntry contactCache =  contactInfoCache.getInfo(call.getId());
                    if (contactCache != null) {
                        Intent intent = new Intent("android.intent.action.CALL_PRIVILEGED",
                                Uri.fromParts("tel", contactCache.number, null));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(intent);
                        } catch (final ActivityNotFoundException e) {
                            Log.d(this, "ActivityNotFoundException");
                        } catch (final Exception e) {
                            Log.d(this, "Exception from startActivity(): " + e);
                        }
                    }
                }
                break;
            }
            case R.id.videoCallButton: { //pcu
                Call call = CallList.getInstance().getDisconnectedCall();
                if(call != null) {
                    ContactInfoCache contactInfoCache =InCallPresenter.getInstance().getContactInfoCache();
                    ContactInfoCache.ContactCacheEntry contactCache =  contactInfoCache.getInfo(call.getId());
                    if (contactCache != null) {
                        // Same lookup as redial, but the tel: URI is sent with a custom video-call
                        // action.
                        Intent intent = new Intent("com.almero.action.VT_CALL",
                                Uri.fromParts("tel", contactCache.number, null));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(intent);
                        } catch (final ActivityNotFoundException e) {
                            Log.d(this, "ActivityNotFoundException");
                        } catch (final Exception e) {
                            Log.d(this, "Exception from startActivity(): " + e);
                        }
                    }
                }
                break;
            }
            case R.id.autoAnswerCallButton:
                // Ends auto answer and moves to a live conversation through the adapter.
                adapter.stopAutoAnswerAndTalk();
                break;
            case R.id.autoAnswerEndButton:
                getPresenter().endCallClicked();
                break;
            default:
                // Returns after logging, so an unknown id leaves every state untouched.
                Log.wtf(this, "onClick: unexpected");
                return;
        }
    }

    // CallButtonUi implementation

    @Override
    public void setEnabled(boolean enabled) {
        //pcu
        mIsEnabled = enabled;
        // The root view becomes INVISIBLE rather than GONE when disabled; in some cases
        // EndButtonTimerCB makes it visible again.
        View rootView = getView();
        rootView.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        CallList cl = CallList.getInstance();
        TelecomAdapter adapter = TelecomAdapter.getInstance();
        if (enabled) {
            // Auto-answer layout: the overflow and rows 1 and 2 are hidden, and the auto-answer
            // panel is shown.
            if (adapter.isAutoAnswerInProcess()) {
                mOverflowButton.setVisibility(View.INVISIBLE);
                mBottomButtonDividerForEmergency.setVisibility(View.GONE);
                mButtonRow1.setVisibility(View.GONE);
                mButtonRow2.setVisibility(View.GONE);
                mAutoAnswerContainer.setVisibility(View.VISIBLE);
                // While recording, a one-second timer is started once and reused on later calls;
                // otherwise the panel shows the transferring text with 0 seconds and an empty
                // progress bar.
                if (adapter.isRecording()) {
                    mAutoAnswerInfo.setText(R.string.pcu_callui_autoanswer_recording);
                    if (mAutoAnswerTimer == null) {
                        mAutoAnswerTimer = new CallTimer(new AutoAnswerTimerCB());
                        mAutoAnswerTimer.start(1000);
                    }
                } else {
                    mAutoAnswerInfo.setText(R.string.pcu_callui_autoanswer_transfering);
                    mAutoAnswerTime.setText(getString(R.string.pcu_callui_autoanswer_elapsed_time, 0));
                    mAutoAnswerProgressBar.setProgress(0);
                }
            } else {
                // Regular in-call layout; row 1 is restyled for the current call state each time.
                mOverflowButton.setVisibility(View.VISIBLE);
                mButtonRow1.setVisibility(View.VISIBLE);
                setButtonRow1BackgroundColor();
                mButtonRow2.setVisibility(View.VISIBLE);//pcu_dual_vt
                mAutoAnswerContainer.setVisibility(View.GONE);
                // The dialpad can only be opened when there is an outgoing or an active call.
                mShowDialpadButton.setEnabled(cl.getOutgoingCall() != null
                        || cl.getActiveCall() != null);
                // The recording strip needs the overflow recording choice (mRecordingInProgress)
                // and adapter confirmation; in any other case the strip, its timer and the flag
                // are all reset.
                if (mRecordingInProgress && adapter.isRecording()) {
                    mRecordingContentInfo.setVisibility(View.VISIBLE);
                    if (mRecordTimer == null ) {
                        mRecordTimer = new CallTimer(new RecordTimerCB());
                        mRecordTimer.start(1000);
                    }
                } else {
                    mRecordingContentInfo.setVisibility(View.GONE);
                    resetRecordTimer();
                    mRecordingInProgress = false;
                }
                // Leaving the auto-answer layout stops its counter.
                resetAutoAnswerTimer();
            }
            // The post-disconnect rows are never visible while enabled.
            mButtonRow3.setVisibility(View.GONE);
            mButtonRow4.setVisibility(View.GONE);
        } else {
            // Disabled: the contact entry of the disconnected call, if there is one, decides
            // whether the post-disconnect row appears.
            Call call = cl.getDisconnectedCall();
            ContactInfoCache.ContactCacheEntry contactCache = null;
            if(call != null) {
                ContactInfoCache contactInfoCache =InCallPresenter.getInstance().getContactInfoCache();
                contactCache =  contactInfoCache.getInfo(call.getId());
            }
            // The overflow and recording strip are hidden in every disabled case.
            mOverflowButton.setVisibility(View.INVISIBLE);
            mRecordingContentInfo.setVisibility(View.GONE);
            // presentation 1: number presentation allowed
            if((cl.getIncomingCall() == null) && (contactCache != null) && (contactCache.presentation == TelecomManager.PRESENTATION_ALLOWED)
                    && !TextUtils.isEmpty(contactCache.number) && adapter.getDMSLocked() < 1) {
                // Reached only when there is no incoming call, a cache entry exists with allowed
                // presentation and a non-empty number, and getDMSLocked() is below 1.
                showHoldButton(false);
                showSwapButton(false);
                mButtonRow1.setVisibility(View.GONE);
                mButtonRow2.setVisibility(View.GONE);
                mAutoAnswerContainer.setVisibility(View.GONE);
                // Emergency numbers get the divider and row 4 with emergency redial; other numbers
                // get row 3 with message and video call.
                if(contactCache.isEmergency) {
                    mBottomButtonDividerForEmergency.setVisibility(View.VISIBLE);
                    mMessageButton.setVisibility(View.GONE);
                    mVideoCallButton.setVisibility(View.GONE);
                }else {
                    mBottomButtonDividerForEmergency.setVisibility(View.GONE);
                    mMessageButton.setVisibility(View.VISIBLE);
                    mVideoCallButton.setVisibility(View.VISIBLE);
                }
                if(contactCache.isEmergency) {
                    mButtonRow3.setVisibility(View.GONE);
                    mButtonRow4.setVisibility(View.VISIBLE);
                }else {
                    mButtonRow3.setVisibility(View.VISIBLE);
                    mButtonRow4.setVisibility(View.GONE);
                }
                // Posted with a 0 delay, it runs after the current message and undoes the
                // INVISIBLE set above while the disconnected call remains; the null check keeps
                // only one runnable pending.
                if(mEndButtonTimerCB == null) {
                    mEndButtonTimerCB = new EndButtonTimerCB();
                    rootView.postDelayed(mEndButtonTimerCB, 0);
                }
            }else {
                // When the post-disconnect row does not apply, any pending re-show is cancelled,
                // so the panel stays invisible.
                if(mEndButtonTimerCB != null) {
                    rootView.removeCallbacks(mEndButtonTimerCB);
                    mEndButtonTimerCB = null;
                }
            }
            // Both timers stop whenever the panel is disabled.
            resetRecordTimer();
            resetAutoAnswerTimer();
        }
    }

    @Override
    public void setMute(boolean value) {
        // Acting only on a change keeps repeated identical calls from repeating the accessibility
        // announcement.
        if (mMuteButton.isSelected() != value) {
            mMuteButton.setSelected(value);

            maybeSendAccessibilityEvent(mMuteButton, value ?
                    R.string.accessibility_call_muted :
                    R.string.accessibility_call_unmuted);
        }
    }

    @Override
    public void showAudioButton(boolean show) {
        // GONE, not INVISIBLE, so the row closes the gap.
        mAudioButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showChangeToVoiceButton(boolean show) {
    }

    @Override
    public void enableMute(boolean enabled) {
        // Disabling mute leaves its selection as it is.
        mMuteButton.setEnabled(enabled);
    }

    @Override
    public void showDialpadButton(boolean show) {
        // Visibility only; whether it is enabled is decided in setEnabled.
        mShowDialpadButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Has an effect only when the host is an InCallActivity.
     */
    public void clearDialpad() {
        if (getActivity() != null && (getActivity() instanceof InCallActivity)) {
            ((InCallActivity) getActivity()).clearDialpad();
        }
    }

    @Override
    public void displayDialpad(boolean show, boolean animate) {
        // The button selection is updated even when the host is not an InCallActivity and no
        // dialpad changes.
        mShowDialpadButton.setSelected(show);
        if (getActivity() != null && (getActivity() instanceof InCallActivity)) {
            ((InCallActivity) getActivity()).displayDialpad(show, animate);
        }
    }

    @Override
    public boolean isDialpadVisible() {
        // Reports false when detached or hosted by any other activity.
        return getActivity() != null && (getActivity() instanceof InCallActivity)
                ? ((InCallActivity) getActivity()).isDialpadVisible()
                : false;
    }

    @Override
    public void setHold(boolean value) {
        // Same change-only pattern as setMute, with hold and resume announcements.
        if (mHoldButton.isSelected() != value) {
            mHoldButton.setSelected(value);

            maybeSendAccessibilityEvent(mHoldButton, value ?
                    R.string.accessibility_call_put_on_hold :
                    R.string.accessibility_call_removed_from_hold);
        }
    }

    @Override
    public void showHoldButton(boolean show) {
        mHoldButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void enableHold(boolean enabled) {
        mHoldButton.setEnabled(enabled);
    }

    @Override
    public void showSwapButton(boolean show) {
        // Besides the swap button, decides the switch button: it is shown only if hold is visible
        // and not selected, the active call has the switch-to-video capability, and the battery is
        // at least 5 percent. It reads the hold button's current state, so it reflects whatever
        // showHoldButton and setHold last applied.
        mSwapButton.setVisibility(show ? View.VISIBLE : View.GONE);
        boolean isShowSwitch = false;
        if(mHoldButton.getVisibility() == View.VISIBLE) {
            if(!mHoldButton.isSelected()) {
                Call call = CallList.getInstance().getActiveCall();
                // 33554432: capability to switch the call to video
                if(call != null && call.can(Call.CAPABILITY_SWITCH_TO_VIDEO)) {
                    // Registering a null receiver for the sticky battery broadcast returns the
                    // last battery intent without keeping a listener.
                    Intent intent = getActivity().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

                    // Integer percentage; for example, level 40 of scale 100 gives 40 and shows
                    // the button, while 4 of 100 gives 4 and hides it.
                    int batteryLevel = level * 100 / scale;

                    // Minimum battery percentage for showing the switch button
                    if(batteryLevel >= 5) {
                        isShowSwitch = true;
                    }
                }
            }
        }
        mSwitchButton.setVisibility(isShowSwitch ? View.VISIBLE : View.GONE);//pcu
    }

    @Override
    public void showChangeToVideoButton(boolean show) {
        // The click goes to the same options dialog as the video button.
        mChangeToVideoButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSwitchCameraButton(boolean show) {
    }

    @Override
    public void setSwitchCameraButton(boolean isBackFacingCamera) {
    }

    @Override
    public void showAddCallButton(boolean show) {
        // Logs only; no add-call button is bound in this layout.
        Log.d(this, "show Add call button: " + show);
    }

    @Override
    public void enableAddParticipant(boolean enable) {
    }

    @Override
    public void showManageConferenceVideoCallButton(boolean show) {
    }

    @Override
    public void showMergeButton(boolean show) {
    }

    @Override
    public void showPauseVideoButton(boolean show) {
    }

    @Override
    public void setPauseVideoButton(boolean isPaused) {
    }

    @Override
    public void showOverflowButton(boolean show) {
        // Visibility is set from the adapter's auto-answer state: GONE during auto answer, VISIBLE
        // otherwise.
        if (TelecomAdapter.getInstance().isAutoAnswerInProcess()) {
            mOverflowButton.setVisibility(View.GONE);
        } else {
            mOverflowButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void displayModifyCallOptions() {
        // Shows a single-choice dialog of the four call types with the current one preselected;
        // with TTY on, it only shows a toast.
        CallButtonPresenter.CallButtonUi ui = getUi();
        if (ui == null) {
            Log.e(this, "Cannot display ModifyCallOptions as ui is null");
            return;
        }
        Context context = getContext();
        if(isTtyModeEnabled()) {
            Toast.makeText(context,
                    context.getResources().getString(R.string.video_call_not_allowed_if_tty_enabled), Toast.LENGTH_SHORT).show();
            return;
        }

        // Parallel lists: entry i of items labels the VideoProfile state at entry i of
        // itemToCallType, in the order voice, receive-only, transmit-only, bidirectional.
        final ArrayList<CharSequence> items = new ArrayList<CharSequence>();
        final ArrayList<Integer> itemToCallType = new ArrayList<Integer>();
        Resources res = ui.getContext().getResources();
        items.add(res.getText(R.string.modify_call_option_voice));
        itemToCallType.add(VideoProfile.STATE_AUDIO_ONLY);
        items.add(res.getText(R.string.modify_call_option_vt_rx));
        itemToCallType.add(VideoProfile.STATE_RX_ENABLED);
        items.add(res.getText(R.string.modify_call_option_vt_tx));
        itemToCallType.add(VideoProfile.STATE_TX_ENABLED);
        items.add(res.getText(R.string.modify_call_option_vt));
        itemToCallType.add(VideoProfile.STATE_BIDIRECTIONAL);

        final AlertDialog.Builder builder =
                new AlertDialog.Builder(getUi().getContext());
        builder.setTitle(R.string.modify_call_option_title);

        DialogInterface.OnClickListener clickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Shows the chosen label, maps the index to its state and sends a new
                        // VideoProfile of that state to the presenter.
                        Toast.makeText(getUi().getContext(), items.get(item), Toast.LENGTH_SHORT).show();
                        int selCallType = itemToCallType.get(item);
                        Log.v(this, "Videocall: ModifyCall: upgrade/downgrade to "
                                + fromCallType(selCallType));
                        VideoProfile videoProfile = new VideoProfile(selCallType);
                        getPresenter().changeToVideoClicked(videoProfile);
                        dialog.dismiss();
                    }
                };

        // The current state goes through CallUtils.toUnPausedVideoState before the lookup; if the
        // result is not one of the four listed states, indexOf gives INVALID_INDEX and no dialog
        // is shown.
        int currVideoState = getPresenter().getCurrentVideoState();
        int currUnpausedVideoState = CallUtils.toUnPausedVideoState(currVideoState);
        int index = itemToCallType.indexOf(currUnpausedVideoState);
        if (index != INVALID_INDEX) {
            builder.setSingleChoiceItems(items.toArray(new CharSequence[0]), index, clickListener);
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * translate integer CallType to string.
     * @param v integer value of call type
     * @return string
     */
    public static String fromCallType(int v) {
        // Used only for logging; audio-only and unknown values both give an empty string.
        String str;
        switch(v) {
        case VideoProfile.STATE_AUDIO_ONLY:
            str = "";
            break;
        case VideoProfile.STATE_RX_ENABLED:
            str = "VT_RX";
            break;
        case VideoProfile.STATE_TX_ENABLED:
            str = "VT_TX";
            break;
        case VideoProfile.STATE_BIDIRECTIONAL:
            str = "VT";
            break;
        default:
            str = "";
            break;
        }
        return str;
    }


    /**
     * Updates the buttons applicable for the UI.
     *
     * @param showMerge {@code True} if the explicit call transfer option should be shown.
     * @param showAdd {@code True} if the add option should be shown.
     * @param showHold {@code True} if the hold/unhold option should be shown.
     * @param showSwap {@code True} if the swap option should be shown.
     * @param showAddParticipantCall {@code True} if the add participant option should be shown.
     * @param showManageConferenceCallButton {@code True} if the manage conference
     *                                       call button should be shown.
     */
    @Override
    public void configureOverflowMenu(boolean showMerge, boolean showAdd, boolean showHold,
            boolean showSwap, boolean showAddParticipantCall,
            boolean showManageConferenceCallButton) {
        // The popup and its listeners are built on the first call only; every call, the first
        // included, then just sets which items are visible.
        if (mOverflowPopup == null) {
            final ContextThemeWrapper contextWrapper = new ContextThemeWrapper(
                    getActivity(),
                    R.style.InCallPopupMenuStyle);
            mOverflowPopup = new PopupMenu(contextWrapper, mOverflowButton);
            mOverflowPopup.getMenuInflater().inflate(R.menu.incall_overflow_menu,
                    mOverflowPopup.getMenu());
            mOverflowPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Each menu id maps to a presenter action; the swap item calls
                    // holdClicked(true), the same as hold.
                    switch (item.getItemId()) {
                        case R.id.overflow_merge_menu_item:
                            getPresenter().mergeClicked();
                            break;

                        case R.id.overflow_add_menu_item:
                            getPresenter().addCallClicked();
                            break;

                        case R.id.overflow_hold_menu_item:
                            getPresenter().holdClicked(true /* checked */);
                            break;

                        case R.id.overflow_resume_menu_item:
                            getPresenter().holdClicked(false /* checked */);
                            break;

                        case R.id.overflow_swap_menu_item:
                            getPresenter().holdClicked(true /* checked */);
                            break;

                        case R.id.overflow_add_participant_menu_item:
                            getPresenter().addParticipantClicked();
                            break;

                        case R.id.overflow_manage_conference_menu_item:
                            onManageVideoCallConferenceClicked();
                            break;

                        // Explicit call transfer
                        case R.id.overflow_ect_menu_item:
                            getPresenter().explicitCallTransferClicked();
                            break;

                        case R.id.overflow_recording_menu_item: {
                            //pcu
                            getPresenter().recordButtonClicked();
                            // Marks recording as requested, so setEnabled(true) shows the strip
                            // once the adapter reports recording.
                            mRecordingInProgress = true;
                            break;
                        }
                        default:
                            Log.wtf(this, "onMenuItemClick: unexpected overflow menu click");
                            break;
                    }

                    // Every item, even an unexpected one, counts as handled.
                    return true;
                }
            });

            mOverflowPopup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                @Override
                public void onDismiss(PopupMenu popupMenu) {
                    popupMenu.dismiss();
                    // Clearing the flag lets the overflow click open the popup again.
                    mOverflowPopupVisible = false;
                }
            });
        }

        Menu menu = mOverflowPopup.getMenu();
        menu.findItem(R.id.overflow_merge_menu_item).setVisible(showMerge && false);
        menu.findItem(R.id.overflow_add_menu_item).setVisible(showAdd);
        // Hold and resume are mutually exclusive: while the hold button is selected, as when the
        // call is held, only resume is offered.
        menu.findItem(R.id.overflow_hold_menu_item).setVisible(showHold && !mHoldButton.isSelected());
        menu.findItem(R.id.overflow_resume_menu_item).setVisible(showHold && mHoldButton.isSelected());//add for pcu if call is hold
        menu.findItem(R.id.overflow_swap_menu_item).setVisible(showSwap);
        menu.findItem(R.id.overflow_add_participant_menu_item).setVisible(showAddParticipantCall);

        menu.findItem(R.id.overflow_manage_conference_menu_item)
                .setVisible(showManageConferenceCallButton);

        // Explicit call transfer
        menu.findItem(R.id.overflow_ect_menu_item).setVisible(showMerge);

        //pcu if recording do not showing
        menu.findItem(R.id.overflow_recording_menu_item).setVisible(!TelecomAdapter.getInstance().isRecording());

        // With no visible item, the overflow button is disabled so it cannot open an empty popup.
        mOverflowButton.setEnabled(menu.hasVisibleItems());
    }

    @Override
    public void setAudio(int mode) {
        // The buttons and any open popup are refreshed on every call, even when the route has not
        // changed.
        updateAudioButtons(getPresenter().getSupportedAudio());
        refreshAudioModePopup();

        if (mPrevAudioMode != mode) {
            // mPrevAudioMode = 0 when InCallUI starts up, either due to the user starting a new call
            // or due to rotating the device during an existing call.  We don't want to announce
            // the accessibility string in these cases, because it's confusing to the user, so we'll
            // skip it.
            if (mPrevAudioMode != 0) {
                int stringId = 0;
                // Only the four single routes have an announcement; any other value, such as the
                // combined wired-or-earpiece mask, leaves stringId at 0 and nothing is announced.
                switch (mode) {
                    case AudioState.ROUTE_SPEAKER:
                        stringId = R.string.accessibility_speakerphone_selected;
                        break;
                    case AudioState.ROUTE_EARPIECE:
                        stringId = R.string.accessibility_earpiece_selected;
                        break;
                    case AudioState.ROUTE_WIRED_HEADSET:
                        stringId = R.string.accessibility_wired_headset_selected;
                        break;
                    case AudioState.ROUTE_BLUETOOTH:
                        stringId = R.string.accessibility_bluetooth_headset_selected;
                        break;
                }
                if (stringId != 0) {
                    maybeSendAccessibilityEvent(mAudioButton, stringId);
                }
            }

            // Recorded whether or not an announcement was made, so the next change compares
            // against this route.
            mPrevAudioMode = mode;
        }
    }

    @Override
    public void setSupportedAudio(int mask) {
        // The mask is passed on, but updateAudioButtons reads the supported routes from the
        // presenter through isSupported.
        updateAudioButtons(mask);
        refreshAudioModePopup();
    }

    // OnMenuItemClickListener implementation
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Handles picks from the audio popup only; the overflow popup has its own listener.
        Log.d(this, "- onMenuItemClick: " + item);
        Log.d(this, "  id: " + item.getItemId());
        Log.d(this, "  title: '" + item.getTitle() + "'");

        // An unexpected id still reaches the presenter below, with this wired-or-earpiece default.
        int mode = AudioState.ROUTE_WIRED_OR_EARPIECE;

        switch (item.getItemId()) {
            case R.id.audio_mode_speaker:
                mode = AudioState.ROUTE_SPEAKER;
                break;
            case R.id.audio_mode_earpiece:
            case R.id.audio_mode_wired_headset:
                // ROUTE_WIRED_OR_EARPIECE means either the handset earpiece,
                // or the wired headset (if connected.)
                mode = AudioState.ROUTE_WIRED_OR_EARPIECE;
                break;
            case R.id.audio_mode_bluetooth:
                mode = AudioState.ROUTE_BLUETOOTH;
                break;
            default:
                Log.e(this, "onMenuItemClick:  unexpected View ID " + item.getItemId()
                        + " (MenuItem = '" + item + "')");
                break;
        }

        getPresenter().setAudioMode(mode);
        return true;
    }

    // PopupMenu.OnDismissListener implementation; see showAudioModePopup().
    // This gets called when the PopupMenu gets dismissed for *any* reason, like
    // the user tapping outside its bounds, or pressing Back, or selecting one
    // of the menu items.
    @Override
    public void onDismiss(PopupMenu menu) {
        // Registered on the audio popup; it clears both visibility flags whatever the reason for
        // dismissal.
        Log.d(this, "- onDismiss: " + menu);
        mAudioModePopupVisible = false;
        mOverflowPopupVisible = false;
    }

    private void onAudioButtonClicked() {
        Log.d(this, "onAudioButtonClicked: " +
                AudioState.audioRouteToString(getPresenter().getSupportedAudio()));

        if (isSupported(AudioState.ROUTE_BLUETOOTH)) {
            showAudioModePopup();
        } else {
            getPresenter().toggleSpeakerphone();
        }
    }

    /**
     * Reached from the overflow's manage-conference item; does nothing once detached.
     */
    private void onManageVideoCallConferenceClicked() {
        Log.d(this, "onManageVideoCallConferenceClicked");
        InCallActivity inCallActivity = (InCallActivity) getActivity();
        if (inCallActivity != null) {
            inCallActivity.showConferenceCallManager();
        }
    }

    /**
     * Rebuilds the audio popup only while it is showing, so its items match the new supported mask
     * and route.
     */
    public void refreshAudioModePopup() {
        if (mAudioModePopup != null && mAudioModePopupVisible) {
            // Dismiss the previous one
            mAudioModePopup.dismiss();  // safe to call even if already dismissed
            // And bring up a fresh PopupMenu
            showAudioModePopup();
        }
    }

    /**
     * Updates the audio and bluetooth buttons based on the presenter's
     * supported audio routes and the current audio route.
     */
    private void updateAudioButtons(int supportedModes) {
        // Picks one of three modes: with Bluetooth supported, the Bluetooth button is enabled and
        // is selected when Bluetooth is the route; with only the speaker, the audio button is a
        // speaker toggle; with neither, the audio button is disabled. For example, with the route
        // on Bluetooth, the Bluetooth button is selected and the audio button is not.
        final boolean bluetoothSupported = isSupported(AudioState.ROUTE_BLUETOOTH);
        final boolean speakerSupported = isSupported(AudioState.ROUTE_SPEAKER);

        boolean audioButtonEnabled = false;
        boolean audioButtonChecked = false;
        boolean showMoreIndicator = false;
        boolean showBluetoothIcon = false;
        boolean showSpeakerphoneIcon = false;
        boolean showHandsetIcon = false;

        if (bluetoothSupported) {
            Log.d(this, "updateAudioButtons - popup menu mode");

            audioButtonEnabled = true;
            audioButtonChecked = true;
            showMoreIndicator = true;

            // The icon flags reflect the audio route currently in use.
            if (isAudio(AudioState.ROUTE_BLUETOOTH)) {
                showBluetoothIcon = true;
            } else if (isAudio(AudioState.ROUTE_SPEAKER)) {
                showSpeakerphoneIcon = true;
            } else {
                showHandsetIcon = true;
            }

            // Replaces the earlier true, so even in Bluetooth mode the audio button is selected
            // only while the speaker is the route.
            audioButtonChecked = isAudio(AudioState.ROUTE_SPEAKER);
        } else if (speakerSupported) {
            // Speaker is supported; thus the audio button displays a speakerphone toggle.
            Log.d(this, "updateAudioButtons - speaker toggle mode");

            audioButtonEnabled = true;
            audioButtonChecked= isAudio(AudioState.ROUTE_SPEAKER);

            showSpeakerphoneIcon = true;

        } else {
            Log.d(this, "updateAudioButtons - disabled...");

            audioButtonEnabled = false;
            audioButtonChecked = false;

            showSpeakerphoneIcon = true;
        }

        Log.v(this, "audioButtonEnabled: " + audioButtonEnabled);
        Log.v(this, "audioButtonChecked: " + audioButtonChecked);
        Log.v(this, "showMoreIndicator: " + showMoreIndicator);
        Log.v(this, "showBluetoothIcon: " + showBluetoothIcon);
        Log.v(this, "showSpeakerphoneIcon: " + showSpeakerphoneIcon);
        Log.v(this, "showHandsetIcon: " + showHandsetIcon);
        //pcu

        mAudioButton.setEnabled(audioButtonEnabled);
        mAudioButton.setSelected(audioButtonChecked);
        mBluetoothButton.setEnabled(bluetoothSupported);
        mBluetoothButton.setSelected(showBluetoothIcon);
    }
    /**
     * Shows a popup menu with the available audio modes.
     */
    private void showAudioModePopup() {
        // A new popup anchored to the audio button is built each time; this fragment receives both
        // its item clicks and its dismissal.
        Log.d(this, "showAudioPopup()...");

        final ContextThemeWrapper contextWrapper = new ContextThemeWrapper(getActivity(),
                R.style.InCallPopupMenuStyle);
        mAudioModePopup = new PopupMenu(contextWrapper, mAudioButton);
        mAudioModePopup.getMenuInflater().inflate(R.menu.incall_audio_mode_menu,
                mAudioModePopup.getMenu());
        mAudioModePopup.setOnMenuItemClickListener(this);
        mAudioModePopup.setOnDismissListener(this);

        final Menu menu = mAudioModePopup.getMenu();

        final MenuItem speakerItem = menu.findItem(R.id.audio_mode_speaker);
        // Unsupported routes stay listed but disabled, except earpiece versus wired headset, where
        // one is hidden.
        speakerItem.setEnabled(isSupported(AudioState.ROUTE_SPEAKER));

        // We display *either* "earpiece" or "wired headset", never both,
        // depending on whether a wired headset is physically plugged in.
        final MenuItem earpieceItem = menu.findItem(R.id.audio_mode_earpiece);
        final MenuItem wiredHeadsetItem = menu.findItem(R.id.audio_mode_wired_headset);

        // A supported wired-headset route is taken to mean a headset is plugged in.
        final boolean usingHeadset = isSupported(AudioState.ROUTE_WIRED_HEADSET);
        earpieceItem.setVisible(!usingHeadset);
        earpieceItem.setEnabled(!usingHeadset);

        wiredHeadsetItem.setVisible(usingHeadset);
        wiredHeadsetItem.setEnabled(usingHeadset);

        final MenuItem bluetoothItem = menu.findItem(R.id.audio_mode_bluetooth);
        bluetoothItem.setEnabled(isSupported(AudioState.ROUTE_BLUETOOTH));

        mAudioModePopup.show();

        // Unfortunately we need to manually keep track of the popup menu's
        // visiblity, since PopupMenu doesn't have an OnShowListener API.
        mAudioModePopupVisible = true;
    }

    private boolean isSupported(int mode) {
        // Bit-mask test that needs every bit of mode; for example, with supported mask 9 (earpiece
        // 1 plus speaker 8), SPEAKER gives 9 & 8 = 8, which is supported, and BLUETOOTH gives 9 &
        // 2 = 0, which is not.
        return (mode == (getPresenter().getSupportedAudio() & mode));
    }

    private boolean isAudio(int mode) {
        // An exact match with the current route, not a bit test, so a combined mask never matches
        // a single route.
        return (mode == getPresenter().getAudioMode());
    }


    private void maybeSendAccessibilityEvent(View view, int stringId) {
        // Needs an attached activity; the event is sent only while accessibility is enabled.
        final Context context = getActivity();
        final AccessibilityManager accessibilityManager =
                (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager != null && accessibilityManager.isEnabled()) {
            // A TYPE_ANNOUNCEMENT event whose source is the given button and whose text is the
            // resolved string.
            final AccessibilityEvent event = AccessibilityEvent.obtain();
            event.setSource(view);
            event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            event.setClassName(getClass().getName());
            event.setPackageName(context.getPackageName());
            event.getText().add(context.getResources().getString(stringId));
            accessibilityManager.sendAccessibilityEvent(event);
        }
    }

    @Override
    public Context getContext() {
        // Returns the hosting activity, which is null while detached.
        return getActivity();
    }

    /**
     * @return True if a TTY mode other than off is set.
     */
    private boolean isTtyModeEnabled() {
        // Reads the secure setting with 0 as the default, so a missing value counts as TTY off.
        return (Settings.Secure.getInt(getContext().getContentResolver(),
            "preferred_tty_mode", 0)
                != 0);
    }

    private void resetRecordTimer() {
        // Safe to call repeatedly; it does nothing when no timer runs.
        if (mRecordTimer != null) {
            mRecordTimer.cancel();
            mRecordTimer = null;
        }
    }

    /**
     * Styles row 1 and its buttons from the call state, with incoming first, then outgoing or
     * pending, then active or background; emergency styling overrides the state colours. For
     * example, with only an active call the state is 3 and the buttons are green. Nothing changes
     * when CallList has no first call.
     */
    private void setButtonRow1BackgroundColor() {
        int color = R.color.pcu_dialing_call_background_color;
        int buttonResource = R.drawable.pcu_btn_color_gray_bg;
        int overflowButtonResource = R.drawable.pcu_btn_color_gray_bg;
        int textColor = R.color.pcu_top_button_text_color;
        // Stays 2 when a call exists but none of the three lookups below finds one.
        int callstate = 2;
        CallList cl = CallList.getInstance();
        Call call = cl.getFirstCall();
        if (call != null) {
            if (cl.getIncomingCall() != null) {
                callstate = 4;
            }else if((cl.getOutgoingCall() != null) || (cl.getPendingOutgoingCall() != null)) {
                callstate = 6;
            }else if((cl.getActiveOrBackgroundCall() != null)) {
                callstate = 3;
            }

            Log.v(this, "setButtonRow1BackgroundColor(): state = " + callstate);

            switch (callstate) {
                case 2:
                    color = R.color.pcu_dialing_call_background_color;
                    buttonResource = R.drawable.pcu_btn_color_gray_bg;
                    overflowButtonResource = R.drawable.pcu_btn_color_gray_bg;
                    break;
                case 3:
                    color = R.color.pcu_active_call_background_color;
                    buttonResource = R.drawable.pcu_btn_color_green_bg;
                    overflowButtonResource = R.drawable.pcu_btn_color_green_bg;
                    break;
                case 4:
                    color = R.color.pcu_incoming_call_background_color;
                    buttonResource = R.drawable.pcu_btn_color_gray_bg;
                    overflowButtonResource = R.drawable.pcu_btn_color_gray_bg;
                    break;
                case 6:
                    color = R.color.pcu_dialing_call_background_color;
                    buttonResource = R.drawable.pcu_btn_color_gray_bg;
                    overflowButtonResource = R.drawable.pcu_btn_color_gray_bg;
                    break;
            }
            ContactInfoCache contactInfoCache =InCallPresenter.getInstance().getContactInfoCache();
            ContactInfoCache.ContactCacheEntry contactCache =  contactInfoCache.getInfo(call.getId());
            // Emergency is detected from the number in the call's handle as well as from the
            // cached entry.
            boolean isEmergencyCall = PhoneNumberUtils.isEmergencyNumber(getPresenter().getNumberFromHandle(call.getHandle()));
            // && binds tighter than ||, so this reads (cache present and flagged emergency) or the
            // handle's number is an emergency number.
            if(contactCache != null && contactCache.isEmergency || isEmergencyCall) {
                color = R.color.pcu_emergency_call_background_color;
                buttonResource = R.drawable.pcu_btn_color_default_bg;
                overflowButtonResource = R.drawable.pcu_btn_color_red_bg;
                textColor = R.color.pcu_top_button_text_color_emergency;
                mBottomButtonDividerForEmergency.setVisibility(View.VISIBLE);
                mShowDialpadButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pcu_btn_compound_dialpad_emergency, 0, 0);
                mAudioButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pcu_btn_compound_speaker_emergency, 0, 0);
                mBluetoothButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pcu_btn_compound_bluetooth_emergency, 0, 0);
                mMuteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pcu_btn_compound_mute_emergency, 0, 0);
            }else {
                mBottomButtonDividerForEmergency.setVisibility(View.GONE);
                mShowDialpadButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pcu_btn_compound_dialpad, 0, 0);
                mAudioButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pcu_btn_compound_speaker, 0, 0);
                mBluetoothButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pcu_btn_compound_bluetooth, 0, 0);
                mMuteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pcu_btn_compound_mute, 0, 0);
            }
            // The text colour is applied in both branches: emergency or normal.
            mShowDialpadButton.setTextColor(getContext().getResources().getColorStateList(textColor));
            mAudioButton.setTextColor(getContext().getResources().getColorStateList(textColor));
            mBluetoothButton.setTextColor(getContext().getResources().getColorStateList(textColor));
            mMuteButton.setTextColor(getContext().getResources().getColorStateList(textColor));
            mButtonRow1.setBackgroundResource(color);
            mOverflowButton.setBackgroundResource(overflowButtonResource);
            mAudioButton.setBackgroundResource(buttonResource);
            mMuteButton.setBackgroundResource(buttonResource);
            mShowDialpadButton.setBackgroundResource(buttonResource);
            mBluetoothButton.setBackgroundResource(buttonResource);
        }
    }

    private void resetAutoAnswerTimer() {
        // Safe to call repeatedly; it does nothing when no timer runs.
        if (mAutoAnswerTimer != null) {
            mAutoAnswerTimer.cancel();
            mAutoAnswerTimer = null;
        }
    }

    /**
     * Runs each second while auto answer records, showing the whole seconds since the adapter's
     * recording start.
     */
    private final class AutoAnswerTimerCB implements Runnable{

        @Override
        public void run() {
            TelecomAdapter adapter = TelecomAdapter.getInstance();
            if(getView() != null){
                // Whole seconds, capped just below at the progress bar's maximum; for example, 42
                // s elapsed shows and fills as 30.
                int countTime = (int)((System.currentTimeMillis() - adapter.getRecordStartTime()) / 1000);
                // Cap at the auto answer recording time in seconds
                if (countTime > 30) {
                    countTime = 30;
                }
                mAutoAnswerTime.setText(getString(R.string.pcu_callui_autoanswer_elapsed_time, countTime));
                mAutoAnswerProgressBar.setProgress(countTime);
            }
        }

    }

    /**
     * Runs each second while the recording strip is up and shows the elapsed recording time.
     */
    private final class RecordTimerCB implements Runnable{

        @Override
        public void run() {
            if (getView() != null) {
                if(mRecordingStopButton.getVisibility() == View.VISIBLE) {
                    // formatElapsedTime turns whole seconds into minutes and seconds; for example,
                    // 75 s elapsed shows as 01:15.
                    mRecordingTime.setText(DateUtils.formatElapsedTime((System.currentTimeMillis() - TelecomAdapter.getInstance().getRecordStartTime()) / 1000));
                }
            }
        }

    }

}
