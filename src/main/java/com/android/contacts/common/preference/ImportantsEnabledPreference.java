/*
 * Switch preference for the Importants feature, bound to key pref.importants_enabled with default
 * true. A static reader queries the same key in the app's default SharedPreferences without
 * needing any preference instance.
 */
package com.android.contacts.common.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

import com.android.contacts.common.util.Constants;

/**
 * <p>Preference that enables/disables Importants.
 */
public final class ImportantsEnabledPreference extends SwitchPreference {

    public ImportantsEnabledPreference(Context context) {

        super(context);
        prepare();
    }

    public ImportantsEnabledPreference(Context context, AttributeSet attrs) {

        super(context, attrs);
        prepare();
    }

    private void prepare(){
        // Both constructors set key and default here, so every instance binds to the entry the
        // static reader uses.
        setKey(KEY);
        setDefaultValue(DEFAULT_VALUE);
    }

    public static final boolean DEFAULT_VALUE = true;

    public static final String KEY = "pref.importants_enabled";

    /** Access to the shared preferences storage, same used by the preferences objects. */
    private static final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Constants.APP_CONTEXT);

    public static boolean isImportantsEnabled(){

        // Returns true when the key is absent.
        return sharedPreferences.getBoolean(KEY, DEFAULT_VALUE);
    }
}
