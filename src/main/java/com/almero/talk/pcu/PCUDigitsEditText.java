package com.almero.talk.pcu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The dial pad's digits field. Digits come from the on-screen keys, so focusing it never brings
 * up the soft keyboard.
 */
public class PCUDigitsEditText extends EditText {

	public PCUDigitsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setShowSoftInputOnFocus(false);
	}
}
