/*
 * Builds the agreement AlertDialog with a never-see-again checkbox. The checkbox starts from the
 * stored flag and writes every toggle straight back to the setting manager. isChecked mirrors the
 * checkbox as 0 or 1 so the button handlers can pass it on. The positive button reports
 * not-cancelled, while the negative button and a dialog cancel both report cancelled. The listener
 * must be set through the setter before any of these callbacks fire.
 */
package com.android.contacts.common.pal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.android.contacts.common.R;

public class PALServiceAgreementDialogFragment extends DialogFragment {
    private static final String TAG = "PALServiceAgreementDialogFragment";
    private static final boolean DBG = false;
    private static final int CHECK_OFF = 0;
    private static final int CHECK_ON = 1;

    private AlertDialog dialog;
    private CheckBox neverSeeAgainCheckBox;
    /**
     * Holds CHECK_ON or CHECK_OFF, the int form that the dismiss listener expects.
     */
    private int isChecked = CHECK_OFF;
    private PALServiceAgreementDialogDismissListener mListener;

    public static PALServiceAgreementDialogFragment newInstance() {
        return new PALServiceAgreementDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View customBody = getActivity().getLayoutInflater().inflate(R.layout.pal_service_agreement_dialog_custom_view, null);

        neverSeeAgainCheckBox = (CheckBox) customBody.findViewById(R.id.pal_agreement_never_see_again_checkbox);
        neverSeeAgainCheckBox.setChecked(PALServiceSettingManager.getInstance().getNeverSeeAgainFlag());
        // The change listener is attached only after setChecked, so the initial state has to be
        // copied into isChecked here.
        isChecked = neverSeeAgainCheckBox.isChecked() ? CHECK_ON : CHECK_OFF;
        neverSeeAgainCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                // Every toggle is saved immediately, so the choice persists even if the dialog is
                // later cancelled.
                if (checked) {
                    isChecked = CHECK_ON;
                    PALServiceSettingManager.getInstance().setPALServiceAgreementNeverSeeAgainFlag(CHECK_ON);
                } else {
                    isChecked = CHECK_OFF;
                    PALServiceSettingManager.getInstance().setPALServiceAgreementNeverSeeAgainFlag(CHECK_OFF);
                }
            }
        });
        dialog = new AlertDialog.Builder(getActivity())
            .setTitle(R.string.setting_PAL_service_agreement_title)
            .setView(customBody)
            .setPositiveButton(R.string.pal_service_use_text, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // false means the user accepted rather than cancelled.
                    mListener.dismissDialog(false, isChecked);
                }
            })
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    mListener.dismissDialog(true, isChecked);
                }
            })
            .create();
        return dialog;
    }

    public void setPALServiceAgreementDialogListener(PALServiceAgreementDialogDismissListener listener) {
        mListener = listener;
    }

    /**
     * A back press or touch outside the dialog is reported exactly like the negative button.
     */
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        mListener.dismissDialog(true, isChecked);
    }
}
