/*
 * Inflates preference_display_options in a bare PreferenceActivity to check that the custom switch
 * preferences load under their keys and behave as expected. Screen serves only as the host
 * activity. The resource is added after setup, so the activity's preference machinery is ready.
 */
package com.android.contacts.common.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.contacts.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceInflateTest {

    public static class Screen extends PreferenceActivity {
    }

    @Test
    public void switchesInflateInAPreferenceScreenWithTheirKeys() {
        Screen activity = Robolectric.buildActivity(Screen.class).setup().get();
        activity.addPreferencesFromResource(R.xml.preference_display_options);

        ImportantsEnabledPreference importants = (ImportantsEnabledPreference)
                activity.findPreference(ImportantsEnabledPreference.KEY);
        // Starts checked. Unchecking writes through, so both the static check and a new
        // ContactsPreferences then report false.
        assertTrue(importants.isChecked());
        assertTrue(ImportantsEnabledPreference.isImportantsEnabled());
        importants.setChecked(false);
        assertFalse(ImportantsEnabledPreference.isImportantsEnabled());
        assertFalse(new ContactsPreferences(activity).isImportantsEnabled());

        PALSwitchPreference pal = (PALSwitchPreference) activity.findPreference("pal_service");
        assertEquals(R.layout.preference_header_switch_item, pal.getLayoutResource());
        // Passing a null convertView builds a new row, whose title reads "Place search" and whose
        // widget frame holds exactly one view.
        View row = pal.getView(null, new FrameLayout(activity));
        assertEquals("Place search", ((TextView) row.findViewById(android.R.id.title)).getText());
        assertEquals(1, ((ViewGroup) row.findViewById(android.R.id.widget_frame)).getChildCount());
    }
}
