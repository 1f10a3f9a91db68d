/*
 * Maps each ContactsContract presence value to the drawable from ContactPresenceIconUtil and the
 * label from ContactStatusUtil. IDLE shares AWAY's icon and label. OFFLINE gives neither, and
 * INVISIBLE has an icon but no label.
 */
package com.android.contacts.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.ContactsContract.StatusUpdates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactPresenceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the resource id the returned drawable was created from, so icons are compared by id
     * rather than by drawable instance.
     */
    private int icon(int presence) {
        return shadowOf(ContactPresenceIconUtil.getPresenceIcon(app, presence)).getCreatedFromResId();
    }

    @Test
    public void presenceIconOfEachPresence() {
        assertEquals(R.drawable.icon_google_talk_invi, icon(StatusUpdates.INVISIBLE));
        assertEquals(R.drawable.icon_google_talk_away, icon(StatusUpdates.AWAY));
        assertEquals(R.drawable.icon_google_talk_away, icon(StatusUpdates.IDLE));
        assertEquals(R.drawable.icon_google_talk_busy, icon(StatusUpdates.DO_NOT_DISTURB));
        assertEquals(R.drawable.icon_google_talk_online, icon(StatusUpdates.AVAILABLE));
        // Offline has no icon, so the utility returns null instead of a drawable.
        assertNull(ContactPresenceIconUtil.getPresenceIcon(app, StatusUpdates.OFFLINE));
    }

    @Test
    public void statusStringOfEachPresence() {
        assertEquals("Away", ContactStatusUtil.getStatusString(app, StatusUpdates.AWAY));
        assertEquals("Away", ContactStatusUtil.getStatusString(app, StatusUpdates.IDLE));
        assertEquals("Busy", ContactStatusUtil.getStatusString(app, StatusUpdates.DO_NOT_DISTURB));
        assertEquals("Available", ContactStatusUtil.getStatusString(app, StatusUpdates.AVAILABLE));
        // Invisible has an icon above but no status text.
        assertNull(ContactStatusUtil.getStatusString(app, StatusUpdates.INVISIBLE));
        assertNull(ContactStatusUtil.getStatusString(app, StatusUpdates.OFFLINE));
    }
}
