/*
 * Inflates two DirectoryHeader views from the same layout and updates one for the PAL directory id
 * and the other for directory 0. It then checks the count text, the rank and distance sort
 * buttons, the searching indicator, and the hideUnnecessaryToDraw and restoreUnnecessaryToDraw
 * pair. The anonymous PALSearcher stub keeps the sort order in mOrder, so a button click can be
 * seen through changePalSortOrder. The count and the search start and finish calls are static and
 * keyed by directory id, so they reach the header updated for that id.
 */
package com.android.contacts.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.contacts.common.ContactsProperties;
import com.android.contacts.common.ContactsUtils;
import com.android.contacts.common.R;
import com.android.contacts.common.pal.search.PALRequester;
import com.android.contacts.common.pal.search.PALSearcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
// A sandbox of its own, so ContactsProperties is first read on the KT phone set below.
@Config(instrumentedPackages = "com.android.contacts.common.ContactsProperties")
public class DirectoryHeaderTest {

    /**
     * Starts as "rank". Clicking the distance button sets it to "dis".
     */
    private String mOrder = "rank";

    /**
     * Only the two sort-order methods do anything. The search, paging and message calls are empty
     * so the header can call them freely.
     */
    private final PALSearcher mSearcher = new PALSearcher() {
        public void requestNextPage() {}
        public String getPalSortOrder() { return mOrder; }
        public void changePalSortOrder(String order) { mOrder = order; }
        public void palSearch(String query, double lat, double lon, boolean first) {}
        public void stopPalSearch() {}
        public void pausePalSearch() {}
        public void clearSearchResults() {}
        public void showPalMessage() {}
        public void setServiceState(int state) {}
    };

    /** Enabled, selected and visible states of a view, e.g. "-s+": disabled, selected, shown. */
    private static String state(View header, int id) {
        View v = header.findViewById(id);
        return (v.isEnabled() ? "+" : "-") + (v.isSelected() ? "s" : "_")
                + (v.getVisibility() == View.VISIBLE ? "+" : "-");
    }

    @Test
    public void palHeaderShowsCountAndSortButtonsAndKeepsThemThroughSearchAndDrawing() {
        ShadowBuild.setModel("EF61K");
        assertTrue(ContactsProperties.SUPPORT_PAL_SEARCH);
        PALRequester.setPalServiceState(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        DirectoryHeader pal = (DirectoryHeader) inflater.inflate(R.layout.directory_header, screen, false);
        DirectoryHeader local = (DirectoryHeader) inflater.inflate(R.layout.directory_header, screen, false);
        pal.setPalSearcher(mSearcher);
        // The count is stored per directory id before updateViews, which puts it into the header's
        // count text.
        DirectoryHeader.setCount(ContactsUtils.PAL_DIRECTORY_ID, 7);
        pal.updateViews(ContactsUtils.PAL_DIRECTORY_ID);
        local.updateViews(0);
        screen.addView(pal);
        screen.addView(local);
        activity.setContentView(screen);
        // The headers are attached to the activity and the main looper idled, so layout and any
        // posted work finish before the views are inspected.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.pal_contact_count_on_header, 7),
                ((TextView) pal.findViewById(R.id.count)).getText().toString());
        assertEquals("+_+", state(pal, R.id.button_container));
        // The selected button is also disabled and the other stays enabled. A click moves both
        // marks to the distance button.
        assertEquals("-s+ +_+", state(pal, R.id.order_by_rank) + " " + state(pal, R.id.order_by_distance));
        pal.findViewById(R.id.order_by_distance).performClick();
        assertEquals("dis", mOrder);
        assertEquals("+_+ -s+", state(pal, R.id.order_by_rank) + " " + state(pal, R.id.order_by_distance));

        // While a search runs, the searching text shows and the sort buttons stop taking clicks.
        // When it finishes, the text becomes INVISIBLE, keeping its space, and the buttons are
        // clickable again.
        DirectoryHeader.onSearchStarted((int) ContactsUtils.PAL_DIRECTORY_ID);
        assertEquals(View.VISIBLE, pal.findViewById(R.id.searching_text).getVisibility());
        assertFalse(pal.findViewById(R.id.order_by_rank).isClickable());
        DirectoryHeader.onSearchFinished((int) ContactsUtils.PAL_DIRECTORY_ID);
        assertEquals(View.INVISIBLE, pal.findViewById(R.id.searching_text).getVisibility());
        assertTrue(pal.findViewById(R.id.order_by_rank).isClickable());

        // The header for directory 0 has no sort buttons at all.
        assertEquals(View.GONE, local.findViewById(R.id.button_container).getVisibility());
        // Hiding always makes the button container GONE, and restoring gives back its earlier
        // visibility: VISIBLE for the PAL header, GONE for the other.
        for (DirectoryHeader header : new DirectoryHeader[] {pal, local}) {
            int before = header.findViewById(R.id.button_container).getVisibility();
            header.hideUnnecessaryToDraw();
            assertEquals(View.GONE, header.findViewById(R.id.button_container).getVisibility());
            header.restoreUnnecessaryToDraw();
            assertEquals(before, header.findViewById(R.id.button_container).getVisibility());
        }
    }
}
