/*
 * Binds the dial pad suggestions for a PCUComboBox. The collapsed row and each dropdown row use
 * different layouts but are filled from the cursor's current row in the same way. The highlight
 * reads the typed digits from the combo box each time a row is bound.
 */
package com.almero.talk.pcu;

import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almero.talk.R;

/**
 * Dial pad suggestions: name, number and number type of each row of the suggestion cursor
 * (_id, contact_id, number, display_name, data2, photo_id), with the typed digits highlighted in
 * the number.
 */
public class PCUDialerPhoneAdapter extends PCUComboBoxAdapter {

	/**
	 * These column indexes follow the cursor's column order: number is 2, name 3 and number type
	 * 4.
	 */
	private static final int NUMBER_COLUMN = 2;
	private static final int NAME_COLUMN = 3;
	private static final int TYPE_COLUMN = 4;

	/**
	 * An opaque ARGB color: the alpha byte is ff.
	 */
	private static final int HIGHLIGHT_COLOR = 0xff1e88e5;

	public PCUDialerPhoneAdapter(PCUComboBox target) {
		super(target, null);
	}

	@Override
	public View newView(ViewGroup parent) {
		return LayoutInflater.from(mContext).inflate(R.layout.pcu_dialer_adapter_phone, parent, false);
	}

	@Override
	public void bindView(View view) {
		bindRow(view);
	}

	@Override
	public View newDropDownView(ViewGroup parent) {
		return LayoutInflater.from(mContext).inflate(R.layout.pcu_dialer_adapter_phone_dropdown, parent,
				false);
	}

	@Override
	public void bindDropDownView(View view) {
		bindRow(view);
	}

	private void bindRow(View view) {
		String number = mCursor.getString(NUMBER_COLUMN);
		((TextView) view.findViewById(R.id.pcu_dialer_phone_name)).setText(mCursor.getString(NAME_COLUMN));
		((TextView) view.findViewById(R.id.pcu_dialer_phone_numbertype)).setText(Phone.getTypeLabel(
				mContext.getResources(), mCursor.getInt(TYPE_COLUMN), null));

		// A null number becomes empty text, so indexOf can run safely.
		SpannableString text = new SpannableString(number == null ? "" : number);
		String search = getComboBox().getSrchNum();
		// Only the first occurrence is colored. Number "01012345678" with search "234" gives start
		// 4, and the span covers positions 4 to 7.
		int start = TextUtils.isEmpty(search) ? -1 : text.toString().indexOf(search);
		if (start >= 0) {
			text.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, start + search.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		((TextView) view.findViewById(R.id.pcu_dialer_phone_number)).setText(text);
	}
}
