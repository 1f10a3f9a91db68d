/*
 * Toggle button whose checked state follows its selected state. It drops clicks that arrive too
 * soon after the last accepted one. When its height is exact and it has a top drawable, it
 * vertically centres its contents.
 */
package com.android.incallui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class PCUCallUIToggleButton extends ToggleButton {
    private long mLastClickTime;
    private long mClickInterval = 500;
    /**
     * Natural height of the contents, measured in onMeasure. Zero means draw without an offset.
     */
    private int mContentsHeight;

    public PCUCallUIToggleButton(Context context) {
        super(context);
    }

    public PCUCallUIToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PCUCallUIToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mContentsHeight > 0) {
            canvas.save();
            // Shifts drawing down by half the unused space, for example 20 px for a 120 px view
            // with 80 px of contents.
            canvas.translate(0, (getHeight() - mContentsHeight) / 2);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                && getCompoundDrawables()[1] != null) {
            // First measures with AT_MOST to learn the natural content height, then re-measures
            // with the real exact spec so the final size is unchanged.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST));
            mContentsHeight = getMeasuredHeight();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean performClick() {
        // With the default 500 ms, a click 300 ms after the last accepted one returns false. Only
        // accepted clicks reset the timer.
        if (SystemClock.uptimeMillis() < (mLastClickTime + mClickInterval)) {
            return false;
        }
        boolean res = super.performClick();
        mLastClickTime = SystemClock.uptimeMillis();
        return res;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setChecked(selected);
    }

    /**
     * Clicks must not flip the state, since the checked state is driven only through setSelected.
     */
    @Override
    public void toggle() {
        // do nothing
        // reason: always set checked by setSelected()
    }

    public void setClickInterval(long ms) {
        mClickInterval = ms;
    }
}
