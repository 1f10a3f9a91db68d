/*
 * Feeds PALSearchResults reply pages and checks the rows that toCursor merges from them. Each page
 * travels in the extras of an otherwise empty cursor, built by cursor() from the JSON of page()
 * and place(). Places are offset from HERE in grid metres, so distances come out exact. Each test
 * calls PalTestEnv.kt first so that the results singleton starts empty. The tests cover paging,
 * the next-page row, broken replies, a new query, a skipped page, missing location and the
 * unavailable-message row.
 */
package com.android.contacts.common.pal.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;

import com.android.contacts.common.R;
import com.android.contacts.common.list.ContactListAdapter;
import com.android.contacts.common.pal.PalTestEnv;
import com.android.contacts.common.pal.util.GeoPoint;
import com.android.contacts.common.pal.util.GeoTrans;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PALSearchResultsTest {
    /**
     * The search position (latitude 37.5665, longitude 126.978) converted with the same call that
     * GeoTransTest compares against a metre-based transverse Mercator grid.
     */
    private static final GeoPoint HERE = GeoTrans.convert(0, 4, new GeoPoint(126.978, 37.5665));

    /**
     * One Data entry. X and Y are sent as strings, offset by dx and dy from HERE.
     */
    private static JSONObject place(String name, String tel, String newAddr, String addr, String uj,
            double dx, double dy) throws JSONException {
        return new JSONObject().put("NAME", name).put("TEL", tel).put("NEW_ADDR", newAddr)
                .put("ADDR", addr).put("UJ_NAME", uj)
                .put("X", String.valueOf(HERE.getX() + dx)).put("Y", String.valueOf(HERE.getY() + dy));
    }

    /**
     * Has PAL_PROJECTION columns but no rows; only the extras under "pal_contact" carry the reply.
     */
    private static MatrixCursor cursor(String json) {
        MatrixCursor c = new MatrixCursor(ContactListAdapter.ContactQuery.PAL_PROJECTION);
        Bundle extras = new Bundle();
        extras.putString("pal_contact", json);
        c.setExtras(extras);
        return c;
    }

    /**
     * TotalCount goes in as a string, and the page count follows from it: 12 results make two
     * pages.
     */
    private static String page(int total, JSONObject... places) throws JSONException {
        JSONObject place = new JSONObject().put("TotalCount", String.valueOf(total))
                .put("Data", new JSONArray(java.util.Arrays.asList(places)));
        // A level may also arrive as a JSON string of its object.
        return new JSONObject().put("RESULTDATA", new JSONObject().put("place", place.toString())).toString();
    }

    @Test
    public void pagesAreParsedCachedAndListed() throws JSONException {
        PalTestEnv.kt();
        Context app = RuntimeEnvironment.getApplication();
        PALSearchResults r = PALSearchResults.getInstance();
        // First page (page 0): two places plus a trailing next-page row, three rows in all.
        r.appendSearchResult("pizza", 0, "rank", cursor(page(12,
                place("Pizza One", "02-111-2222", "1 New Rd", "1 Old Rd", "Food>Pizza>Delivery", 300, 400),
                place("Pizza Two", "", "", "2 Old Rd", "Food>Pizza", 0, -1000))), "37.5665", "126.978");
        Cursor c = r.toCursor();
        assertEquals(3, c.getCount());
        c.moveToFirst();
        // Column 0 is page × 10 + index within the page: 0 here, 10 for the first place of page 1,
        // and 20 for that of page 2 in the next test.
        assertEquals(0, c.getInt(0));
        assertEquals("Pizza One", c.getString(1));
        assertEquals(1, c.getInt(8));
        // Column 14 prefers NEW_ADDR and falls back to ADDR when it is empty, as the second row
        // shows.
        assertEquals("1 New Rd", c.getString(14));
        // Distance from HERE: sqrt(300² + 400²) = 500; the second place, at (0, -1000), gives
        // 1000.
        assertEquals(500, c.getInt(15));
        assertEquals("02-111-2222", c.getString(16));
        // From "Food>Pizza>Delivery" the second level is shown; the next test shows a one-level
        // name kept as is.
        assertEquals("Pizza", c.getString(17));
        c.moveToNext();
        assertEquals(0, c.getInt(8));
        assertEquals("2 Old Rd", c.getString(14));
        assertEquals(1000, c.getInt(15));
        c.moveToNext();
        // The trailing row reads page 1 of 2, and column 18 is 1 while a further page remains.
        assertEquals(PALSearchResults.NEXT_PAGE_BUTTON_ID, c.getInt(0));
        assertEquals(app.getString(R.string.pal_next_page_msg_with_page, 1, 2), c.getString(1));
        assertEquals(1, c.getInt(18));
        assertTrue(r.hasNextPage());

        r.appendSearchResult("pizza", 1, "rank", cursor(page(12,
                place("Pizza Three", "02-333", "3 New Rd", "", "Food>Pizza", 30, 40))), "37.5665", "126.978");
        MatrixCursor broken = cursor("{\"RESULTDATA\": [");
        // A reply that fails to parse writes error code 0 into that cursor's extras and leaves the
        // good page 1 in place, so the count stays at four rows.
        r.appendSearchResult("pizza", 1, "rank", broken, "37.5665", "126.978");
        assertEquals(0, broken.getExtras().getInt("PALErrorCodes", -1));
        c = r.toCursor();
        assertEquals(4, c.getCount());
        c.moveToPosition(2);
        assertEquals(10, c.getInt(0));
        assertEquals(50, c.getInt(15));
        c.moveToLast();
        // With both pages loaded the trailing row reads 2 of 2, and column 18 drops to 0.
        assertEquals(app.getString(R.string.pal_no_more_page_msg, 2, 2), c.getString(1));
        assertEquals(0, c.getInt(18));
        assertFalse(r.hasNextPage());

        // A new query with another sort order replaces the cache; a total of 0 gives no rows at
        // all, not even a trailing row.
        r.appendSearchResult("sushi", 0, "dis", cursor(page(0)), "37.5665", "126.978");
        assertEquals(0, r.toCursor().getCount());
        assertFalse(r.hasNextPage());
    }

    @Test
    public void aSkippedPageOneLevelCategoriesAndNoLocationStillList() throws JSONException {
        PalTestEnv.kt();
        PALSearchResults r = PALSearchResults.getInstance();
        r.appendSearchResult("cafe", 0, "rank", cursor(page(30,
                place("Cafe One", "", "", "", "Cafe", 0, 0),
                place("Cafe Two", "", "", "", "Food>Cafe", 0, 0))), "37.5665", "126.978");
        // Page 1 is skipped and page 2 arrives with null latitude and longitude, yet it is still
        // listed after page 0: two places, then one, then the trailing row.
        r.appendSearchResult("cafe", 2, "rank", cursor(page(30,
                place("Cafe Three", "", "", "", "Food>Cafe", 0, 0))), null, null);
        Cursor c = r.toCursor();
        assertEquals(4, c.getCount());
        c.moveToFirst();
        assertEquals("Cafe", c.getString(17));
        c.moveToPosition(2);
        assertEquals(20, c.getInt(0));
        // Page 2 of the same query and sort order is reported as already cached.
        assertTrue(r.existsResultsAlready("cafe", 2, "rank", 0, 0));
    }

    @Test
    public void unavailableRowTellsRoamingOrDataOff() {
        PalTestEnv.kt();
        Context app = RuntimeEnvironment.getApplication();
        // The message text follows PALRequester's static state: 2 gives the roaming text and 3 the
        // data-off text.
        PALRequester.setPalServiceState(2);
        Cursor c = PALSearchResults.getInstance().getPalUnavailableMessageRow();
        c.moveToFirst();
        assertEquals(PALSearchResults.UNAVAILABLE_MSG_ID, c.getInt(0));
        assertEquals(app.getString(R.string.exception_msg_roaming), c.getString(1));
        PALRequester.setPalServiceState(3);
        c = PALSearchResults.getInstance().getPalUnavailableMessageRow();
        c.moveToFirst();
        assertEquals(app.getString(R.string.exception_msg_data_off), c.getString(1));
    }
}
