/*
 * A FrameLayout for one dial pad key, with the press-listener interface the pad uses.
 */
package com.android.phone.common.dialpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * One key of the dial pad: a frame holding the key's label. Clicks and long clicks go to the
 * listeners the dial pad sets.
 */
public class DialpadKeyButton extends FrameLayout {

    /** Told when the key is pressed or released. */
    public interface OnPressedListener {
        public void onPressed(View view, boolean pressed);
    }

    /**
     * The two-argument constructor lets the key be inflated from a layout.
     */
    public DialpadKeyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
