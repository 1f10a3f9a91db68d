/*
 * A LinearLayout used as a button whose children mirror its drawable state, with an optional
 * toggle mode that adds state_checked and a minimum interval between accepted clicks. performClick
 * flips the check, which only takes effect in toggle mode, before running the normal click
 * handling.
 */
package com.almero.talk.pcu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PCUButton extends LinearLayout {
	private final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	private boolean mCheckState;
	private boolean mToggleMode;

	private Resources mResource;
	private long mClickTime;
	/**
	 * Milliseconds of uptime that must pass between accepted clicks; 500 unless setClickInterval
	 * changes it.
	 */
	private int mClickInterval = 500;
	private Drawable mBackground;

	public PCUButton(Context context) {
		this(context, null);
	}

	public PCUButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mResource = context.getResources();
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		if (mCheckState == true) {
			// Asks for one extra slot so state_checked can be merged into the array.
			final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
			return drawableState;
		} else {
			return super.onCreateDrawableState(extraSpace);
		}
	}

	@Override
	public void addView(View view, int index,
			ViewGroup.LayoutParams layoutParams) {

		if (view != null) {
			// Children copy this layout's pressed and checked states, so their own selectors
			// follow the button.
			view.setDuplicateParentStateEnabled(true);
			if (view instanceof TextView) {
			}
		}
		super.addView(view, index, layoutParams);
	}

	@Override
	protected boolean addViewInLayout(View view, int index,
			ViewGroup.LayoutParams layoutParams, boolean preventRequestLayout) {

		if (view != null) {
			view.setDuplicateParentStateEnabled(true);

			if (view instanceof TextView) {
			}
		}
		return super.addViewInLayout(view, index, layoutParams,
				preventRequestLayout);
	}

	@Override
	public boolean performClick() {
		boolean result = false;
		long currentTime = SystemClock.uptimeMillis();
		// With the last click at 1000 and interval 500, a click at 1400 is ignored and returns
		// false; one at 1500 is accepted.
		if (currentTime >= (mClickTime + mClickInterval)) {
			mClickTime = currentTime;
			setCheck(!mCheckState);
			result = super.performClick();
		}
		return result;
	}

	@Override
	public void setEnabled(boolean flag) {
		// Clears the pressed state before disabling so the button isn't left drawn as pressed.
		if (!flag)
			if (isPressed())
				setPressed(false);

		super.setEnabled(flag);
	}

	public boolean isToggleMode() {
		return mToggleMode;
	}

	public void setToggleMode(boolean flag) {
		this.mToggleMode = flag;
	}

	public boolean getCheck() {
		return mCheckState;
	}

	public void setCheck(boolean check) {
		// Outside toggle mode the call is ignored, so getCheck keeps returning the last toggled
		// value.
		if (mToggleMode) {
			mCheckState = check;
			refreshDrawableState();
		}
	}

	public void setClickInterval(int interval) {
		mClickInterval = interval;
	}
}
