/*
 * Exercises the ResourcePreloader singleton. preload starts a thread named ResourcePreloader that
 * inflates views. Each getter hands an item out a limited number of times and then returns null,
 * and clearResource drops whatever was not taken. The test waits until loading has scheduled its
 * deferred release on the main looper, then drains the getters, clears, and checks that the loader
 * thread has ended.
 */
package com.android.contacts.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;

import com.android.contacts.common.list.PinnedHeaderListView;
import com.android.contacts.common.widget.TalkSearchWidget;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcePreloaderTest {

    @Test
    public void preloadHandsEachItemOutOnceAndClearDropsTheRest() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResourcePreloader preloader = ResourcePreloader.getInstance();
        preloader.preload(activity);
        // The list content is handed out while the loader thread is still at work.
        assertNotNull(preloader.getContactsListFragmentView().findViewById(android.R.id.list));
        // Loading ends by scheduling the release of what was not taken.
        long deadline = System.currentTimeMillis() + 10000;
        // A next scheduled time of zero means nothing is queued yet. The ten-second deadline keeps
        // the wait from hanging if nothing is ever scheduled.
        while (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().equals(Duration.ZERO)
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }

        assertNotNull(preloader.getTabDialer());
        // A second call returns null, because single items are handed out only once.
        assertNull(preloader.getTabDialer());
        assertNotNull(preloader.getTabRecents());
        assertNotNull(preloader.getTabAll());
        assertNotNull(preloader.getTabGroups());
        assertNotNull(preloader.getTabFavorites());
        assertTrue(preloader.getSearchHeader() instanceof TalkSearchWidget);
        assertNull(preloader.getSearchHeader());
        assertNotNull(preloader.getUserProfileHeader());
        // Ten of each list-row view can be taken. The eleventh item view or pinned header returns
        // null.
        for (int i = 0; i < 10; i++) {
            assertNotNull(preloader.getContactListItemView());
            assertNotNull(preloader.getQuickContactBadge());
            assertNotNull(preloader.getNameTextView());
            assertNotNull(preloader.getDataView());
            assertNotNull(preloader.getPinnedHeaderView());
        }
        assertNull(preloader.getContactListItemView());
        assertNull(preloader.getPinnedHeaderView());

        // After clearResource the getters return null.
        preloader.clearResource();
        assertNull(preloader.getUserProfileHeader());
        assertNull(preloader.getTabDialer());

        // The loader thread ends with its load.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // The loader is found by thread name, and join waits up to five seconds before the
            // check that it has ended.
            if (t.getName().equals("ResourcePreloader")) {
                t.join(5000);
                assertFalse(t.isAlive());
            }
        }
    }
}
