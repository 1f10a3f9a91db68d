/*
 * Shows a consent dialog with two agreement checkboxes and an agree-all box, kept in sync so that
 * the all box reflects both. Two text links open term dialogs, and their dismiss callbacks set the
 * matching checkbox. The agree button reports true only while isAllAgree holds and otherwise shows
 * a toast. The disagree button and cancelling both report false with NOT_ALL_AGREE. The listener
 * must be set before the user can answer, since every outcome goes through mListener.
 */
package com.android.contacts.common.pal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.contacts.common.R;

public class PALServiceProvisionDialogFragment extends DialogFragment
		implements CompoundButton.OnCheckedChangeListener, View.OnClickListener,
		PALServiceIndividualDataUseAgreementDialogDismissListener,
		PALServiceTermsOfLocationBasedDialogDismissListener {
	private static final String TAG = "PALServiceProvisionDialogFragment";

	private static final boolean DBG = false;

	private PALServiceProvisionDialogDismissListener mListener;
	
	private TextView gpsLinkTextView;
	private TextView individualLinkTextView;

	private CheckBox gpsCheckBox;
	private CheckBox individualCheckBox;
	private CheckBox allAgreeCheckBox;

	/**
	 * Codes passed as the flag argument of dismissProvisionDialog.
	 */
	private static int ALL_AGREE = 1;
	private static int NOT_ALL_AGREE = 0;
	/**
	 * True once both checkboxes are checked, either one by one or through the all box.
	 */
	private boolean isAllAgree = false;
	
	private AlertDialog dialog;

	private PALServiceIndividualDataUseAgreementDialogFragment individualDataUseDialog;

	private PALServiceTermsOfLocationBasedDialogFragment termsOfLocationBasedDialog;

	public static PALServiceProvisionDialogFragment newInstance() {
		return new PALServiceProvisionDialogFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		LayoutInflater inflater = getActivity().getLayoutInflater();
		View customView = inflater.inflate(
				R.layout.pal_service_provision_dialog_custom_view, null);

		// Create Check box and set check listener.
		gpsCheckBox = (CheckBox) customView
				.findViewById(R.id.provision_gps_agree_checkbox);
		individualCheckBox = (CheckBox) customView
				.findViewById(R.id.provision_individual_agree_checkbox);
		allAgreeCheckBox = (CheckBox) customView
				.findViewById(R.id.all_agree_checkbox);

		// All three boxes share onCheckedChanged, so setChecked calls made inside it re-enter it.
		gpsCheckBox.setOnCheckedChangeListener(this);
		individualCheckBox.setOnCheckedChangeListener(this);
		allAgreeCheckBox.setOnCheckedChangeListener(this);

		// Create text link view and set click listener.
		gpsLinkTextView = (TextView) customView
				.findViewById(R.id.gps_text_link);
		gpsLinkTextView.setOnClickListener(this);
		individualLinkTextView = (TextView) customView
				.findViewById(R.id.individual_data_use_text_link);
		individualLinkTextView.setOnClickListener(this);

		// Create dialog.
		dialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.setting_PAL_service_provisinon_text)
				.setView(customView)
				.setPositiveButton(R.string.provision_agree_button_text, null)
				.setNegativeButton(R.string.provision_not_agree_button_text,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								mListener.dismissProvisionDialog(false,
										NOT_ALL_AGREE);
							}
						}).create();
		
		// The positive button exists only once the dialog is shown. Replacing its click listener
		// here means pressing it does not dismiss the dialog by itself.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                    	if (isAllAgree) {
    						mListener.dismissProvisionDialog(true, ALL_AGREE);
    					} else {
    						Toast.makeText(getActivity(),getString(R.string.pal_service_not_all_agree_toast),Toast.LENGTH_SHORT).show();
    					}
                    }
                });
            }
        });

		return dialog;
	}

	public void setPALServiceProvisionDialogListener(
			PALServiceProvisionDialogDismissListener listener) {
		mListener = listener;
	}

	/**
	 * Example: unchecking the GPS box while all are agreed unticks the all box. The re-entrant
	 * call for the all box finds GPS unchecked, so the individual box stays checked. Checking one
	 * box while the other is checked ticks the all box.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.provision_gps_agree_checkbox:
			if (isChecked) {
				if (individualCheckBox.isChecked()) {
					allAgreeCheckBox.setChecked(true);
					isAllAgree = true;
				}
			} else {
				if (isAllAgree) {
					allAgreeCheckBox.setChecked(false);
					isAllAgree = false;
				}
			}

			break;
		case R.id.provision_individual_agree_checkbox:
			if (isChecked) {
				if (gpsCheckBox.isChecked()) {
					allAgreeCheckBox.setChecked(true);
					isAllAgree = true;
				}
			} else {
				if (isAllAgree) {
					allAgreeCheckBox.setChecked(false);
					isAllAgree = false;
				}
			}
			break;
		// Checking the all box ticks each unchecked box. The second of those re-entrant calls
		// finds both boxes checked and sets isAllAgree.
		case R.id.all_agree_checkbox:
			if (isChecked) {
				if (!gpsCheckBox.isChecked()) {
					gpsCheckBox.setChecked(true);
				}

				if (!individualCheckBox.isChecked()) {
					individualCheckBox.setChecked(true);
				}
				isAllAgree = true;
			} else {
				// This clears both boxes only when both are still checked, which happens when the
				// user unticks the all box directly. When reached from a single box being cleared,
				// that box is already off, so the other box keeps its state.
				if (gpsCheckBox.isChecked() && individualCheckBox.isChecked()) {
					gpsCheckBox.setChecked(false);
					individualCheckBox.setChecked(false);
				}
				isAllAgree = false;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The GPS terms dialog is shown through the activity's fragment manager, and the individual
	 * data dialog through this fragment's child manager.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gps_text_link:
			termsOfLocationBasedDialog = PALServiceTermsOfLocationBasedDialogFragment
					.newInstance();
			termsOfLocationBasedDialog
					.setTermsOfLocationBasedDialogDissmissListener(this);
			termsOfLocationBasedDialog.show(getFragmentManager(),
					"PALServiceTermsOfLocationBasedDialogFragment");
			break;
		case R.id.individual_data_use_text_link:
			individualDataUseDialog = PALServiceIndividualDataUseAgreementDialogFragment
					.newInstance();
			individualDataUseDialog
					.setIndividualDataUseAgreementDialogDissmissListener(this);
			individualDataUseDialog.show(getChildFragmentManager(),
					"PALServiceIndividualDataUseAgreementDialogFragment");
			break;
		default:
			break;
		}
	}

	/**
	 * The sub-dialog's answer overwrites the checkbox, which runs onCheckedChanged to update the
	 * all box.
	 */
	@Override
	public void dismissIndividualDataUseAgreementDialog(boolean agreeState) {
		individualCheckBox.setChecked(agreeState);
	}

	@Override
	public void dismissTermsOfLocationBasedDialog(boolean agreeState) {
		gpsCheckBox.setChecked(agreeState);
	}
	
	/**
	 * Back or an outside tap is reported as disagreement, just like the negative button.
	 */
	@Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        mListener.dismissProvisionDialog(false, NOT_ALL_AGREE);
    }
}
