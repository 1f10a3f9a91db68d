/*
 * Drives PALRequester with a PALSearcher that logs each callback, while the paused main looper's
 * clock is advanced by hand. The log order shows when a search fires after typing, that unchanged
 * text does not search again, that a service-state change brings a message, and that empty text
 * stops and then clears.
 */
package com.android.contacts.common.pal.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;

import com.android.contacts.common.pal.PALServiceManager;
import com.android.contacts.common.pal.PalTestEnv;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PALRequesterTest {
    /**
     * Ordered record of searcher callbacks; only search, stop, pause, clear and message are
     * logged.
     */
    private final List<String> calls = new ArrayList<>();

    private final PALSearcher searcher = new PALSearcher() {
        public void requestNextPage() {}
        public String getPalSortOrder() { return "rank"; }
        public void changePalSortOrder(String order) {}
        public void palSearch(String q, double lat, double lon, boolean first) {
            calls.add("search " + q + " " + lat + " " + lon + " " + first);
        }
        public void stopPalSearch() { calls.add("stop"); }
        public void pausePalSearch() { calls.add("pause"); }
        public void clearSearchResults() { calls.add("clear"); }
        public void showPalMessage() { calls.add("message"); }
        public void setServiceState(int state) {}
    };

    /**
     * Advances the paused main looper's clock, so delayed tasks run only once their time is due.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void typingPollsSearchesShowsMessageAndStopsOnEmptyText() {
        PALServiceManager psm = PalTestEnv.kt();
        PALServiceManager.setTestServiceState(0);
        Location at = psm.getLocation();
        PALRequester requester = new PALRequester(searcher);
        requester.start();

        // Traced timing: no search by 299 ms after the first change, and one at 300 ms, which is
        // 150 ms after the second change. The search uses the last text and the manager's
        // location, with first set to true.
        requester.onTextChanged("piz", 0, 0, 3);
        idleFor(150);
        requester.onTextChanged("pizza", 3, 0, 2);
        idleFor(149);
        assertEquals(Arrays.asList(), calls);
        idleFor(1);
        String search = "search pizza " + at.getLatitude() + " " + at.getLongitude() + " true";
        assertEquals(Arrays.asList(search), calls);
        // A further 900 ms with the same text brings no repeat search.
        idleFor(900);
        assertEquals(1, calls.size());

        // After state 2 is set and announced, the requester calls showPalMessage within 300 ms
        // without searching again.
        PALServiceManager.setTestServiceState(2);
        psm.notifyPALServiceChanged();
        idleFor(300);
        assertEquals(Arrays.asList(search, "message"), calls);

        // Clearing the text leads to stop and then clear, in that order.
        requester.onTextChanged("", 0, 5, 0);
        idleFor(1000);
        assertEquals(Arrays.asList(search, "message", "stop", "clear"), calls);
        requester.stop();
    }
}
