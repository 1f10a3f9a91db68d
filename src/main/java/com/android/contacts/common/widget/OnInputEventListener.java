/*
 * Callbacks that SoftKeyboardControlEditText uses to report its touch, pre-IME key, text, focus
 * and state-save events. It ignores their return values.
 */
package com.android.contacts.common.widget;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;

public interface OnInputEventListener {
    public boolean onTouchEvent(MotionEvent event);

    public boolean onKeyPreIme(int keyCode, KeyEvent event);

    public void onTextChanged(CharSequence text, int start, int before, int after);

    public void onFocusChanged(boolean focused, int direction, Rect perviouslyFocusedRect);

    public void onSaveInstanceState();
}
