/*
 * Shows the formatted number as the title and the type's info text over a question line. Both
 * buttons finish the activity; Yes first calls apply. Separators are stripped from the number
 * before it is stored, removed or reported. Failures are only logged, and the screen still closes.
 * A type other than 1 or 3 shows the reject text, and apply changes nothing for any type besides
 * 0, 1 and 3.
 */
package com.almero.talk.pcu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.provider.BlockedNumberContract.BlockedNumbers;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.almero.talk.R;

/**
 * Asks to confirm a change for a number, opened with int "Type" (0 reject, 1 unreject, 3 report as
 * spam) and String "Number". Yes applies it and finishes, No only finishes. The reject list is the
 * phone's blocked-numbers store that PCUCallLogCommon.isNumberRejected reads; spam goes to the
 * messaging app's spam report.
 */
public class PCUConfirmActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "PCUConfirmActivity";
	public static final int TYPE_REJECT = 0;
	public static final int TYPE_UNREJECT = 1;
	public static final int TYPE_SPAM_REGISTER = 3;

	private int mType;
	private String mNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pcu_call_log_confirm);
		// A missing "Type" extra means reject.
		mType = getIntent().getIntExtra("Type", TYPE_REJECT);
		mNumber = getIntent().getStringExtra("Number");

		int info = R.string.pcu_calllog_Confirm_Reject_Info;
		if (mType == TYPE_UNREJECT) {
			info = R.string.pcu_calllog_Confirm_Unreject_Info;
		} else if (mType == TYPE_SPAM_REGISTER) {
			info = R.string.pcu_calllog_Confirm_Spam_Register_Info;
		}
		((TextView) findViewById(R.id.pcu_confirm_title_name)).setText(PhoneNumberUtils.formatNumber(mNumber));
		((TextView) findViewById(R.id.pcu_calllog_Confirm_TextView_Info)).setText(getString(info) + "\n"
				+ getString(R.string.pcu_calllog_Question));
		findViewById(R.id.pcu_calllog_Confirm_Button_No).setOnClickListener(this);
		findViewById(R.id.pcu_calllog_Confirm_Button_Yes).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any click other than Yes only finishes.
		if (v.getId() == R.id.pcu_calllog_Confirm_Button_Yes) {
			apply();
		}
		finish();
	}

	private void apply() {
		// Stripping separators turns "010-1234-5678" into "01012345678", the form stored in the
		// blocked list.
		String number = PhoneNumberUtils.stripSeparators(mNumber);
		try {
			if (mType == TYPE_REJECT) {
				ContentValues values = new ContentValues();
				values.put(BlockedNumbers.COLUMN_ORIGINAL_NUMBER, number);
				getContentResolver().insert(BlockedNumbers.CONTENT_URI, values);
			} else if (mType == TYPE_UNREJECT) {
				// Unreject removes only rows whose original number equals the stripped string
				// exactly.
				getContentResolver().delete(BlockedNumbers.CONTENT_URI,
						BlockedNumbers.COLUMN_ORIGINAL_NUMBER + "=?", new String[] { number });
			} else if (mType == TYPE_SPAM_REGISTER) {
				// An implicit Intent: ActivityNotFoundException is thrown when no installed app
				// handles the action.
				Intent intent = new Intent("public.almero.mms.action.REPORT_SPAM");
				intent.putExtra("spam.number", number);
				startActivity(intent);
			}
		} catch (ActivityNotFoundException | IllegalArgumentException | SecurityException e) {
			Log.e(TAG, "apply type " + mType + ": " + e);
		}
	}
}
