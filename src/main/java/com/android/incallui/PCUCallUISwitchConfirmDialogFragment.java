/*
 * A non-cancelable alert asks the user to accept or reject switching the active call to video. A
 * positive click sends acceptance for the active call's id through TelecomAdapter. A negative
 * click cancels the dialog, and so does a 20-second timeout. Cancelling runs onCancel, which sends
 * a rejection. On first show the dialog also starts the timeout and plays a short beep on a
 * background thread.
 */
package com.android.incallui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.android.services.telephony.common.AudioMode;

public class PCUCallUISwitchConfirmDialogFragment extends DialogFragment implements
        DialogInterface.OnClickListener, DialogInterface.OnShowListener {
    /**
     * Set on the first onShow only, so that a repeated show never schedules a second timeout or
     * beep.
     */
    private TimeOutCB mTimeOutCB;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        ContextThemeWrapper dialog_theme = new ContextThemeWrapper(getActivity(),
                R.style.InCallAlertDialogStyle);
        AlertDialog.Builder builder = new AlertDialog.Builder(dialog_theme);
        builder.setTitle(R.string.pcu_callui_switch_vt_confirm_title);
        builder.setMessage(R.string.pcu_callui_switch_vt_confirm_content);
        builder.setPositiveButton(R.string.pcu_callui_accept, this);
        builder.setNegativeButton(R.string.pcu_callui_reject, this);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(this);

        // Blocks back-key and outside-touch cancellation, so the only ways out are the two buttons
        // and the timeout.
        setCancelable(false);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling comes through here, so both a negative click and the timeout end up sending a
        // rejection, provided an active call still exists.
        if (CallList.getInstance()!=null && CallList.getInstance().getActiveCall()!=null) {
            TelecomAdapter.getInstance().acceptOrRejectSwitchVT(
                    CallList.getInstance().getActiveCall().getId(), false);
        }
    }
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // A positive click with no active call also falls through to cancel, and onCancel then
        // sends nothing.
        if (whichButton == DialogInterface.BUTTON_POSITIVE
                       && CallList.getInstance()!=null && CallList.getInstance().getActiveCall()!=null) {
            TelecomAdapter.getInstance().acceptOrRejectSwitchVT(
                    CallList.getInstance().getActiveCall().getId(), true);
        } else {
            dialog.cancel();
        }
    }

    @Override
    public void onShow(DialogInterface v) {
        if (mTimeOutCB == null) {
            mTimeOutCB = new TimeOutCB();
            Dialog dlg = (Dialog) v;
            // The timeout is posted on the dialog's own view, with 20000 ms giving 20 seconds.
            dlg.getWindow().getDecorView().postDelayed(mTimeOutCB, 20000);

            new Thread() {
                @Override
                public void run() {
                    // 6 is the Bluetooth SCO stream
                    ToneGenerator generator = new ToneGenerator(
                                AudioModeProvider.getInstance().getAudioMode() ==
                                    AudioMode.BLUETOOTH
                                    ? 6 : AudioManager.STREAM_VOICE_CALL, 80);
                    // The lock is on the Thread object itself, because wait needs its monitor. The
                    // beep lasts about 300 ms before the generator is stopped and released.
                    synchronized(this) {
                        generator.startTone(ToneGenerator.TONE_PROP_BEEP2);
                        try {
                            wait(300);
                        } catch (InterruptedException e) {
                        }

                        generator.stopTone();
                        generator.release();
                    }
                }
            }.start();
        }
    }


    /**
     * Runs after the timeout. getDialog can be null once the fragment is gone, and cancelling
     * routes through onCancel to reject the switch.
     */
    private final class TimeOutCB implements Runnable {
        @Override
        public void run() {
            Dialog dlg = getDialog();
            if (dlg!=null) {
                dlg.cancel();
            }
        }
    }
}
