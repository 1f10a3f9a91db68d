/*
 * Call log helpers: isRealNumber tells a dialable number from a presentation code,
 * isNumberRejected looks a number up in the blocked-numbers provider, and getCallLogName maps
 * special numbers to display strings. All are static and keep no state.
 */
package com.android.contacts.common.pcu;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.BlockedNumberContract.BlockedNumbers;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;

import com.almero.phone.PCUPhoneNumberUtils;
import com.android.contacts.common.R;

/** Shared call log rules: real numbers, the reject list and the names of special numbers. */
public class PCUCallLogCommon {
	private static final String TAG = "PCUCallLogCommon";

	/** False for null, empty, or a two-character presentation code such as "-1"; "-12" and "5" are real. */
	public static boolean isRealNumber(String number) {
		return number != null && number.length() > 0 && (number.length() != 2 || number.charAt(0) != '-');
	}

	/** Whether the number is on the phone's reject list (the blocked-numbers store), separators ignored. */
	public static boolean isNumberRejected(ContentResolver resolver, String number) {
		// Null or empty is never rejected, and the query is skipped.
		if (TextUtils.isEmpty(number)) {
			return false;
		}
		Cursor c = null;
		try {
			// Separators are stripped so that 555-1234 and 5551234 hit the same row; otherwise the
			// match on the original number column is exact.
			c = resolver.query(BlockedNumbers.CONTENT_URI, new String[] { BlockedNumbers.COLUMN_ID },
					BlockedNumbers.COLUMN_ORIGINAL_NUMBER + "=?",
					new String[] { PhoneNumberUtils.stripSeparators(number) }, null);
			return c != null && c.getCount() > 0;
		} catch (Exception e) {
			// Any exception from the query is logged and read as not rejected; the finally block
			// still closes the cursor.
			Log.e(TAG, "isNumberRejected: " + e);
			return false;
		} finally {
			if (c != null) c.close();
		}
	}

	/**
	 * The name shown for a special number (no number, the presentation codes for unknown, private and
	 * pay phone numbers, and the service numbers), or null for any other number.
	 */
	public static String getCallLogName(Context context, String number) {
		// 0 marks no match; any matched case replaces it with a string resource id.
		int id = 0;
		// The empty check comes first, so the exact equals tests below never see null; a number
		// written with separators does not get its special name.
		if (TextUtils.isEmpty(number)) {
			id = R.string.pcu_calllog_No_Number_Info;
		} else if ("-1".equals(number)) {
			id = R.string.pcu_calllog_Unknown_number;
		} else if ("-2".equals(number)) {
			id = R.string.pcu_calllog_Private_number;
		} else if ("-3".equals(number)) {
			id = R.string.pcu_calllog_Pay_phone;
		} else if ("0192008282".equals(number)) {
			id = R.string.pcu_calllog_Service_0192008282;
		} else if ("114".equals(number)) {
			id = R.string.pcu_calllog_Service_114;
		} else if (PCUPhoneNumberUtils.NUMBER_MINISTRY_FOREIGN_AFFAIRS.equals(number)) {
			id = R.string.pcu_calllog_MINISTRY_FOREIGN_AFFAIRS_TRADE;
		} else if (PCUPhoneNumberUtils.NUMBER_SKT_TROAMING.equals(number)) {
			id = R.string.pcu_calllog_TRoaming_Center;
		}
		return id == 0 ? null : context.getString(id);
	}
}
