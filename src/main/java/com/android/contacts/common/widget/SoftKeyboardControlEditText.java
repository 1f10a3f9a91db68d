/*
 * An EditText that copies its input events to an optional OnInputEventListener and can reopen the
 * soft keyboard after a configuration change. Saving wraps the parent state in a Bundle along with
 * a keyboard flag. Restoring reads the flag back, and a later visibility change acts on it once.
 */
package com.android.contacts.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.android.contacts.common.MoreContactUtils;

public class SoftKeyboardControlEditText extends EditText {
    private OnInputEventListener mListener;
    /**
     * A one-shot request to reopen the keyboard, set on restore and cleared after the first
     * delayed attempt.
     */
    private boolean mShowSoftKeyboard;
    private static final String PARENT_SAVE_STATE = "parent_save_state";
    private static final String KEEP_SOFT_KEYBOARD_SHOW = "keep_soft_keyboard_on_show";

    public SoftKeyboardControlEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SoftKeyboardControlEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoftKeyboardControlEditText(Context context) {
        super(context);
    }

    @Override
    public Parcelable onSaveInstanceState(){
        boolean isFocusedOnDetach = hasFocus();
        Activity activity = null;
        Context context = getContext();
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // Only an Activity context can report a configuration change. With any other context the
        // saved flag is false.
        boolean changingConfiguration = false;
        if (activity != null) {
            changingConfiguration = activity.isChangingConfigurations();
        }

        boolean isImeShowingOnDetach = false;
        // The keyboard is hidden only during a configuration change. The helper's boolean result
        // is the third condition of the flag.
        if (changingConfiguration){
            isImeShowingOnDetach = MoreContactUtils.hideSoftKeyboard(mContext, this);
        }
        if (mListener != null){
            mListener.onSaveInstanceState();
        }
        Bundle bundle = new Bundle();
        Parcelable parentState = super.onSaveInstanceState();
        bundle.putParcelable(PARENT_SAVE_STATE, parentState);
        // True only when the field is focused, the configuration is changing and hiding returned
        // true. For example, rotating with an unfocused field saves false.
        bundle.putBoolean(KEEP_SOFT_KEYBOARD_SHOW, isFocusedOnDetach && changingConfiguration
                && isImeShowingOnDetach);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Anything other than the Bundle built on save, null included, goes to the parent
        // unchanged.
        if (state != null && state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            mShowSoftKeyboard = bundle.getBoolean(KEEP_SOFT_KEYBOARD_SHOW, false);
            Parcelable parent = bundle.getParcelable(PARENT_SAVE_STATE);
            super.onRestoreInstanceState(parent);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Runs when this view or an ancestor changes visibility. It acts only while a reopen is
        // pending and the view is shown.
        if (mShowSoftKeyboard && isShown()) {
            // After 300 ms the view is checked again, since it may have been hidden in the
            // meantime. The request is dropped either way, so each restore reopens the keyboard at
            // most once.
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (isShown()) {
                        MoreContactUtils.showSoftInput(mContext, SoftKeyboardControlEditText.this);
                    }
                    mShowSoftKeyboard = false;
                }
            }, 300);
        }
    }

    public void setOnInputEventListener(OnInputEventListener listener) {
        mListener = listener;
    }

    public OnInputEventListener getOnInputEventListener() {
        return mListener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before,
            int after) {
        super.onTextChanged(text, start, before, after);
        if (mListener != null) {
            mListener.onTextChanged(text, start, before, after);
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (mListener != null) {
            // The listener's result is ignored; the EditText's own handling decides the return
            // value, here and in onTouchEvent.
            mListener.onKeyPreIme(keyCode, event);
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener != null) {
            mListener.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
            Rect perviouslyFocusedRect) {
        super.onFocusChanged(focused, direction, perviouslyFocusedRect);
        if (mListener != null) {
            mListener.onFocusChanged(focused, direction, perviouslyFocusedRect);
        }
    }
}
