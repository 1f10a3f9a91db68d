/*
 * Indeterminate progress dialog shown while a video-switch request is pending.
 */
package com.android.incallui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

public class PCUCallUISwitchRequestDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        ContextThemeWrapper dialog_theme = new ContextThemeWrapper(getActivity(),
                R.style.InCallAlertDialogStyle);
        ProgressDialog dialog = new ProgressDialog(dialog_theme);
        dialog.setTitle(R.string.pcu_callui_switch_vt_request_title);
        dialog.setMessage(getText(R.string.pcu_callui_switch_vt_request_content));
        dialog.setIndeterminate(true);

        // Back-key and outside-touch dismissal are disabled, so the dialog stays up until the
        // fragment is dismissed.
        setCancelable(false);
        return dialog;
    }
}
