/*
 * Shows an AlertDialog built from a custom layout, with agree and disagree buttons. The dialog
 * reports the user's choice as a boolean to the listener that callers register through the setter.
 * That listener must be set before the dialog's buttons can be pressed, because both click
 * handlers call it directly.
 */
package com.android.contacts.common.pal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.android.contacts.common.R;

public class PALServiceIndividualDataUseAgreementDialogFragment extends DialogFragment {
    public static final String TAG = "PALServiceIndividualDataUseAgreementDialogFragment";

    private PALServiceIndividualDataUseAgreementDialogDismissListener mListener;

    public static PALServiceIndividualDataUseAgreementDialogFragment newInstance() {
        return new PALServiceIndividualDataUseAgreementDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View customBody = getActivity().getLayoutInflater().inflate(R.layout.pal_service_individual_data_use_agreement_custom_view, null);

        AlertDialog ad = new AlertDialog.Builder(getActivity())
        .setTitle(R.string.provision_individual_data_text)
        .setView(customBody)
        .setPositiveButton(R.string.provision_agree_button_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Agree button, reported as true.
                mListener.dismissIndividualDataUseAgreementDialog(true);
            }
        })
        .setNegativeButton(R.string.provision_not_agree_button_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Disagree button, reported as false, so the listener sees only a yes or no.
                mListener.dismissIndividualDataUseAgreementDialog(false);
            }
        })
        .create();
        return ad;
    }

    public void setIndividualDataUseAgreementDialogDissmissListener(PALServiceIndividualDataUseAgreementDialogDismissListener listener) {
        mListener = listener;
    }
}
