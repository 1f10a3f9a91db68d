/*
 * Caches search results for one keyword and sort order as a process-wide singleton. The cache maps
 * page numbers to lists of PALContact. appendSearchResult parses the JSON found under the
 * "pal_contact" key of a cursor's extras and stores it as a page. toCursor flattens the cached
 * pages, in page order, into a MatrixCursor with PAL_PROJECTION and appends a paging row.
 * getPalUnavailableMessageRow builds a one-row cursor explaining roaming or data-off, based on
 * PALRequester's static service state. The two static row arrays are rewritten on each use.
 */
package com.android.contacts.common.pal.search;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.contacts.common.R;
import com.android.contacts.common.list.ContactListAdapter;
import com.android.contacts.common.pal.PALErrorCodes;
import com.android.contacts.common.pal.PALServiceManager.PALServiceState;
import com.android.contacts.common.pal.util.GeoPoint;
import com.android.contacts.common.pal.util.GeoTrans;
import com.android.contacts.common.pal.util.PALContact;
import com.android.contacts.common.pal.util.PALKt114JsonParse;
import com.android.contacts.common.util.Constants;
import com.google.android.collect.Lists;
import com.google.android.collect.Maps;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.ParseException;
import org.json.JSONException;

/**
 * PAL Search result entity class
 */
public class PALSearchResults {
    private String mSearchKeyword;
    private int mTotalCount;
    /**
     * Created lazily by appendSearchResult; keys are zero-based page numbers.
     */
    private Map<Integer, List<PALContact>> mSearchResults;
    private int mCurrentPage;
    private static final String DEFAULT_ORDER = "rank";
    private String mSortOrder = DEFAULT_ORDER;
    private double mLatitude;
    private double mLongitude;
    private static final String TAG_PAL = "PalSearch";
    private static final boolean DEBUG_PAL = false;

    public static final int NEXT_PAGE_BUTTON_ID = -100;
    public static final int UNAVAILABLE_MSG_ID = -101;

    /**
     * The number of contacts to be loaded at one time.
     */
    private static final int CONTACTS_COUNT_PER_PAGE = 10;
    /**
     * A 20-value row in the same layout as convertRow. Index 1 receives the paging message and
     * index 18 the can-load-more flag, both set in addNextPageRow.
     */
    private static final Object[] NEXT_PAGE_ROW = new Object[] {
        NEXT_PAGE_BUTTON_ID, // Contact ID
        null, // Display name
        null, // Final display name
        null,
        null,
        null,
        null, // Lookup key
        0, 0, 0, null, null, 0, null, null, null, null, null, 1, 0
    };

    /**
     * Same 20-value layout; index 1 receives the unavailable-service text.
     */
    private static final Object[] UNAVAILABLE_MSG_ROW = new Object[] {
        UNAVAILABLE_MSG_ID, // Contact ID
        null, // Display name
        null, // Final display name
        null,
        null,
        null,
        null, // Lookup key
        0, 0, 0, null, null, 0, null, null, null, null, null, 1, 0
        };

    private static volatile PALSearchResults mInstance;

    private PALSearchResults() {}

    /**
     * Double-checked locking: the volatile field makes the instance visible to other threads once
     * it is published, and the lock ensures only one instance is ever created.
     */
    public static PALSearchResults getInstance() {
        if (mInstance == null) {
            synchronized(PALSearchResults.class) {
                if (mInstance == null) {
                    mInstance = new PALSearchResults();
                }
            }
        }
        return mInstance;
    }

    public void appendSearchResult(String searchKeyword, int currentPage,
            String sortOrder, Cursor cursor, String latitude,
            String longitude) {

        // A null cursor drops the whole cache, not just one page.
        if (cursor == null) {
            clear();
            return;
        }

        if (mSearchResults == null) {
            mSearchResults = Maps.newHashMap();
        }

        // A different keyword or sort order discards all cached pages and the total count before
        // anything else.
        boolean isNewSearch = !TextUtils.equals(mSearchKeyword, searchKeyword) ||
                !TextUtils.equals(mSortOrder, sortOrder);

        if (isNewSearch) {
            mSearchResults.clear();
            mTotalCount = 0;
        }

        // need append and don't need clear search results, if pre pages exist
        if (prevPagesExist(currentPage)) {
            GeoPoint gp = convertGeoToUtmk(longitude, latitude);
            // append or update current page
            boolean parseSuccess = appendSearchResults(currentPage, cursor, gp);

            // Keyword, order, page and coordinates are recorded only after a successful parse. The
            // string "null" or a null value becomes 0.
            if (parseSuccess) {
                mSortOrder = sortOrder;
                mSearchKeyword = searchKeyword;
                mCurrentPage = currentPage;
                mLatitude = (latitude == null || latitude.equals("null")) ? 0 : Double.valueOf(latitude);
                mLongitude = (longitude == null || longitude.equals("null")) ? 0 : Double.valueOf(longitude);
            } else {
                Bundle data = cursor.getExtras();
                if (data != null) {
                    // On a failed or empty parse the error code is written into the cursor's
                    // extras Bundle, for whoever reads that cursor.
                    data.putInt("PALErrorCodes", PALErrorCodes.NETWORK_ERROR);
                }
            }
        }
    }

    public MatrixCursor toCursor() {
        MatrixCursor result = new MatrixCursor(
                ContactListAdapter.ContactQuery.PAL_PROJECTION);

        // The pages are copied into a TreeMap so they are emitted in ascending page order; HashMap
        // iteration order is unspecified.
        for (List<PALContact> pc : new TreeMap<Integer, List<PALContact>>(mSearchResults).values()) {
            for (PALContact c : pc) {
                result.addRow(convertRow(c));
            }
        }

        if (mTotalCount > 1) {
            addNextPageRow(result);
        }

        return result;
    }

    public void clear() {
        mSearchKeyword = null;
        mTotalCount = 0;
        mCurrentPage = 0;
        mSortOrder = DEFAULT_ORDER;

        if (mSearchResults != null) {
            mSearchResults.clear();
        }
    }

    private void addNextPageRow(MatrixCursor result) {
        Context context = Constants.APP_CONTEXT;
        String nextPageMsg = null;
        // Index of the last zero-based page. Example: 25 results give (25-1)/10 = 2, so pages 0 to
        // 2. On page 2 the no-more-pages text is used with 3 and 3; on page 1 the next-page text
        // is used with 2 and 3.
        int totalPage = (mTotalCount - 1) / CONTACTS_COUNT_PER_PAGE;

        if (totalPage == mCurrentPage) {
            nextPageMsg = context.getString(R.string.pal_no_more_page_msg,
                    mCurrentPage + 1, totalPage + 1);
            // no more pages to load
            NEXT_PAGE_ROW[18] = 0;
        } else {
            nextPageMsg = context.getString(R.string.pal_next_page_msg_with_page,
                    mCurrentPage + 1, totalPage + 1);
            // a next page can be loaded
            NEXT_PAGE_ROW[18] = 1;
        }
        NEXT_PAGE_ROW[1] = nextPageMsg;
        // MatrixCursor.addRow copies the values into its own storage, so rewriting the shared
        // array later does not alter rows already added.
        result.addRow(NEXT_PAGE_ROW);
    }

    private boolean appendSearchResults(int currentPage, Cursor cursor, GeoPoint gp) {
        List<PALContact> searchResultList = Lists.newArrayList();
        boolean parseSuccess = false;
        Bundle data = cursor.getExtras();
        String palApiResult = data.getString("pal_contact");

        if (!TextUtils.isEmpty(palApiResult)) {
            PALKt114JsonParse palParser;

            try {
                palParser = new PALKt114JsonParse(palApiResult, gp);
                palParser.parse();
                final List<PALContact> contacts = palParser.getPALContacts();
                // The total count comes from the parsed response and feeds hasNextPage and
                // addNextPageRow.
                mTotalCount = palParser.getTotalcount();
                // Row ids continue across pages: page 2 numbers its contacts 20, 21 and so on,
                // assuming at most 10 per page.
                int searchContactId = currentPage * CONTACTS_COUNT_PER_PAGE;

                for (PALContact c : contacts) {
                    c.setId(searchContactId++);
                    searchResultList.add(c);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return parseSuccess;
            } catch (ParseException e) {
                e.printStackTrace();
                return parseSuccess;
            } catch (IOException e) {
                e.printStackTrace();
                return parseSuccess;
            }

            // Replaces any list already stored for this page, so reloading a page does not
            // duplicate rows.
            mSearchResults.put(currentPage, searchResultList);
            parseSuccess = true;
        }
        return parseSuccess;
    }

    private boolean prevPagesExist(int currentPage) {
        if (currentPage == 0) {
            return true;
        }

        Set<Integer> previousPages = mSearchResults.keySet();
        boolean prevPagesExist = false;

        for (int i = 0; i < currentPage; i++) {
            if (previousPages.contains(i)) {
                prevPagesExist = true;
                break;
            }
        }

        return prevPagesExist;
    }

    private Object[] convertRow(PALContact contact) {
        String displayPhoneNumber = null;
        // Only the first number the map's iterator yields is shown; column 8 flags whether there
        // is one.
        Collection<String> phoneNumbers = contact.getPhoneNumbers().values();
        Iterator<String> it = phoneNumbers.iterator();
        if (it != null && it.hasNext()) {
            displayPhoneNumber = it.next();
        }
        // 20 columns
        Object[] row = new Object[] {
            contact.getId(),
            contact.getName(),
            null,//displayNameFinal
            null,//photo
            null,//status
            null,//status res
            contact.getLookupKey(),
            0,// LOOKUP_URI_INDEX
            TextUtils.isEmpty(displayPhoneNumber) ? 0 : 1,
            0,
            null, //PHOTO_URI_INDEX
            null,//PHOTO_THUMBNAIL_URI_INDEX
            0,
            null,
            contact.getNewAddr(),// NEW_ADRESS_COLUMN_INDEX
            contact.getDistance(),//DISTANCE_COLUMN_INDEX
            displayPhoneNumber,// PHONE_NUMBER_COLUMN_INDEX
            contact.getUJName(),
            1,
            0
        };
        return row;
    }

    public boolean existsResultsAlready(String searchKeyword,
            int currentPage, String sortOrder, double latitude, double longitude) {
        // Only keyword, sort order and page are compared; the latitude and longitude arguments
        // play no part in the result.
        return TextUtils.equals(mSearchKeyword, searchKeyword) &&
                TextUtils.equals(mSortOrder, sortOrder) &&
                mCurrentPage == currentPage;
    }

    public boolean hasNextPage() {
        // Ceiling division gives the page count. Example: 25 results give (25+9)/10 = 3 pages, so
        // this returns true while fewer than 3 pages are cached.
        return mSearchResults != null && (mSearchResults.size()
                < (mTotalCount + CONTACTS_COUNT_PER_PAGE - 1) / CONTACTS_COUNT_PER_PAGE);
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public Map<Integer, List<PALContact>> getearchResults() {
        return mSearchResults;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        int size = 0;
        size = mSearchResults != null ? mSearchResults.size() : 0;
        sb.append("[PALSearchResults] ");
        sb.append("search keyword-").append(mSearchKeyword).append(", ");
        sb.append("total count-").append(mTotalCount).append(", ");
        sb.append("mCurrentPage-").append(mCurrentPage).append(", ");
        sb.append("mSortOrder-").append(mSortOrder).append("\n");
        sb.append("mSearchResults count-").append(size).append(", ");
        sb.append("mSearchResults-").append(mSearchResults);
        return sb.toString();
    }

    private GeoPoint convertGeoToUtmk(String longitude, String latitude) {
        double lat = 0;
        double lon = 0;
        if (latitude != null && !latitude.equals("null")) {
            // A non-numeric string throws NumberFormatException, which propagates out of
            // appendSearchResult.
            lat = Double.parseDouble(latitude);
        }
        if (longitude != null && !longitude.equals("null")) {
            lon = Double.parseDouble(longitude);
        }
        // GeoPoint takes longitude first, then latitude.
        GeoPoint in_pt = new GeoPoint(lon, lat);
        // geographic coordinates to UTM-K
        return GeoTrans.convert(GeoTrans.GEO, GeoTrans.UTMK, in_pt);
    }

    public Cursor getPalUnavailableMessageRow() {
        Context context = Constants.APP_CONTEXT;
        String palUnavailMessage = "";
        // Any state other than roaming or data-off leaves the message empty.
        switch (PALRequester.getPalServiceState()) {
            case PALServiceState.ROAMING://roaming
                palUnavailMessage = context.getString(R.string.exception_msg_roaming);
                break;
            case PALServiceState.DATA_OFF://data off
                palUnavailMessage = context.getString(R.string.exception_msg_data_off);
                break;
            default:
                break;
        }
        MatrixCursor result = new MatrixCursor(
                ContactListAdapter.ContactQuery.PAL_PROJECTION);

        UNAVAILABLE_MSG_ROW[1] = palUnavailMessage;
        result.addRow(UNAVAILABLE_MSG_ROW);
        return result;
    }

    public boolean isEmptyPalJason(Cursor cursor) {
        Bundle data = cursor.getExtras();
        // Reads the same extras key that appendSearchResults parses.
        String palApiResult = data.getString("pal_contact");
        return TextUtils.isEmpty(palApiResult);
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public String getSortOrder() {
        return mSortOrder;
    }
}
