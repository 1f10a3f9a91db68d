/*
 * Builds an AlertDialog with a custom body and agree and disagree buttons, and reports the choice
 * to the listener set through setTermsOfLocationBasedDialogDissmissListener: agree passes true,
 * disagree passes false. AlertDialog closes itself after either button, so the listener only has
 * to act on the answer.
 */
package com.android.contacts.common.pal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.android.contacts.common.R;

public class PALServiceTermsOfLocationBasedDialogFragment extends DialogFragment {

    public static final String TAG = "PALServiceTermsOfLocationBasedDialogFragment";

    /**
     * Must be set before either button is tapped, because both click handlers call it directly; it
     * is held only in this field and is not kept in the fragment's saved state.
     */
    private PALServiceTermsOfLocationBasedDialogDismissListener mListener;

    public static PALServiceTermsOfLocationBasedDialogFragment newInstance() {
        return new PALServiceTermsOfLocationBasedDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent; setView then places it inside the dialog's own content area.
        final View customBody = getActivity().getLayoutInflater().inflate(R.layout.pal_service_terms_of_location_based_custom_view, null);

        AlertDialog ad = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.provision_GPS_text)
                .setView(customBody)
                .setPositiveButton(R.string.provision_agree_button_text,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                mListener.dismissTermsOfLocationBasedDialog(true);
                            }
                        })
                .setNegativeButton(R.string.provision_not_agree_button_text,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                mListener.dismissTermsOfLocationBasedDialog(false);
                            }
                        }).create();

        return ad;
    }

    public void setTermsOfLocationBasedDialogDissmissListener(PALServiceTermsOfLocationBasedDialogDismissListener listener){
        mListener = listener;
    }

}
