/*
 * Declares the touch filter a list asks before handling an event, and a factory that returns the
 * single shared instance.
 */
package com.android.contacts.common.list;

import android.view.MotionEvent;

import com.android.contacts.common.widget.MultiSelectCheckBox;

/**
 * Process-wide touch filter used for drag-checking: resolve returns true for an event that must
 * not reach the list.
 */
public interface MotionEventResolver {

    boolean resolve(MotionEvent ev);

    /** Hands out the one resolver that the check boxes configure and the lists consult. */
    public static class Factory {
        /**
         * Created once when Factory is first used, so every caller shares its state.
         */
        private static final MotionEventResolver sResolver =
                new MultiSelectCheckBox.MotionEventResolverImpl();

        public static MotionEventResolver get() {
            return sResolver;
        }
    }
}
