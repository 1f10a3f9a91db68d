/*
 * An EditText that never opens the soft keyboard on focus and whose setText always moves the
 * cursor to the end.
 */
package com.almero.talk.pcu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The dial pad's digits field. Digits come from the on-screen keys, so focusing it never brings
 * up the soft keyboard, and a text set by the dial pad leaves the cursor at its end, where the
 * next key types.
 */
public class PCUDigitsEditText extends EditText {

	public PCUDigitsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setShowSoftInputOnFocus(false);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		// Applies to the plain setText(CharSequence) too, which goes through this overload.
		// Setting "0101" leaves the cursor at 4.
		setSelection(length());
	}
}
