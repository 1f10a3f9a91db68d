/*
 * Switch preference that only swaps in a header-style switch row layout; key and value handling
 * stay those of SwitchPreference.
 */
package com.android.contacts.common.preference;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

import com.android.contacts.common.R;

/**
 * Switch preference for the PAL services, shown with a header switch layout.
 */
public final class PALSwitchPreference extends SwitchPreference {
    public PALSwitchPreference(Context context) {
        super(context);
        prepare();
    }

    public PALSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        prepare();
    }

    /**
     * Called from both constructors, so XML-inflated and code-created instances share the layout.
     */
    private void prepare(){
        setLayoutResource(R.layout.preference_header_switch_item);
    }
}
