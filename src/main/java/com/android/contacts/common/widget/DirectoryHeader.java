/*
 * Header view for a directory section of a contact list that shows a result count, a searching
 * label and, for directories ContactsUtils.isPalDirectory accepts, a pair of sort-order buttons.
 * updateViews configures a header for one directory id, reading the count that setCount stored in
 * a static map. The click listener turns button taps into sort order changes on the PALSearcher
 * before refreshing button states through updateButtons. Attached headers are kept in a static map
 * of weak references keyed by directory id, which lets the static onSearchStarted and
 * onSearchFinished reach the header currently shown for a directory and toggle its searching
 * state.
 */
package com.android.contacts.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.contacts.common.ContactsProperties;
import com.android.contacts.common.ContactsUtils;
import com.android.contacts.common.R;
import com.android.contacts.common.pal.PALServiceManager.PALServiceState;
import com.android.contacts.common.pal.search.PALRequester;
import com.android.contacts.common.pal.search.PALSearcher;
import com.google.android.collect.Maps;

import java.lang.ref.WeakReference;
import java.util.Map;

public class DirectoryHeader extends FrameLayout {
    private static final String TAG = "PalSearch";
    private static final boolean DEBUG = false;
    /**
     * Maps a directory id to the header last attached for it; the weak references don't keep
     * detached views reachable.
     */
    private static final Map<Long, WeakReference<DirectoryHeader>> sDirectoryHeaders = Maps.newHashMap();
    /**
     * Result counts per directory id, shared by every header; a missing or negative entry hides
     * the count view in updateViews.
     */
    private final static Map<Long, Integer> mCount = Maps.newHashMap();

    private TextView mLabelView;
    private TextView mCountView;
    private TextView mSearchingTextView;
    private View mButtonContainer;
    private View mOrderByRank;
    private View mOrderByDistance;
    private PALSearcher mPalSearcher;
    private int mTempViewVisibility;
    private boolean mIsPalDirectoryHeader;
    private TextView mDisplayNameTextView;
    /**
     * Set by updateViews and used as the registry key on attach and detach; it stays 0 until
     * updateViews runs.
     */
    private long mDirectoryId;

    /**
     * Each tap switches the searcher to that button's order and then refreshes both buttons;
     * mPalSearcher has to be set through setPalSearcher before taps reach here, since it is
     * dereferenced without a check.
     */
    private View.OnClickListener mOrderByClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.order_by_rank:
                    mPalSearcher.changePalSortOrder("rank");
                    updateButtons();
                    break;
                case R.id.order_by_distance:
                    mPalSearcher.changePalSortOrder("dis");
                    updateButtons();
                    break;
            }
        }
    };

    public DirectoryHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DirectoryHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DirectoryHeader(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLabelView = (TextView) findViewById(R.id.label);
        mDisplayNameTextView = (TextView) findViewById(R.id.display_name);
        mCountView = (TextView) findViewById(R.id.count);
        mButtonContainer = findViewById(R.id.button_container);
        mOrderByRank = findViewById(R.id.order_by_rank);
        mOrderByDistance = findViewById(R.id.order_by_distance);
        mSearchingTextView = (TextView) findViewById(R.id.searching_text);
    }

    public void setPalDirectoryHeader(boolean isPalDirectoryHeader) {
        mIsPalDirectoryHeader = isPalDirectoryHeader;
    }

    public boolean isPalDirectoryHeader() {
        return mIsPalDirectoryHeader;
    }

    public void hideButtons() {
        mButtonContainer.setVisibility(View.GONE);
    }

    public void hideUnnecessaryToDraw() {
        // The container's own visibility is saved, so restoreUnnecessaryToDraw brings it back.
        mTempViewVisibility = mButtonContainer.getVisibility();
        mButtonContainer.setVisibility(View.GONE);
        mSearchingTextView.setVisibility(View.VISIBLE);
        // Rebuilds the cached bitmap with the buttons hidden and the searching label shown;
        // restoreUnnecessaryToDraw has to follow to undo both changes.
        buildDrawingCache();
    }

    public void restoreUnnecessaryToDraw() {
        mButtonContainer.setVisibility(mTempViewVisibility);
        mSearchingTextView.setVisibility(View.GONE);
        buildDrawingCache();
    }

    /**
     * PAL - set contact count in DirectoryHeader.
     */
    public static void setCount(long directoryId, int count) {
        // Only records the value; a header shows it the next time updateViews runs for that
        // directory id.
        mCount.put(directoryId, count);
    }

    /**
     * PAL - set to DirectoryHeader whether it is PAL header or not.
     */
    public void setPalHeader(boolean palHeader) {
        mIsPalDirectoryHeader = palHeader;
    }

    /**
     * PAL - set PALSearcher in order to refer to PAL sort order
     */
    public void setPalSearcher(PALSearcher palSearcher) {
        mPalSearcher = palSearcher;
    }

    /**
     * PAL - update headerview's views by directoryId.
     */
    public void updateViews(long directoryId) {
        if (ContactsUtils.isPalDirectory(directoryId)) {
            // PAL - make the count and sort buttons visible
            setPalDirectoryHeader(true);
            mCountView.setVisibility(View.VISIBLE);
            mButtonContainer.setVisibility(View.VISIBLE);
            mOrderByRank.setOnClickListener(mOrderByClickListener);
            mOrderByDistance.setOnClickListener(mOrderByClickListener);
            // Sort controls are enabled only when PAL search support is on and the service state
            // is AVAILABLE or LOCATION_UNAVAILABLE; any other state disables both buttons through
            // setEnabled.
            setEnabled(ContactsProperties.SUPPORT_PAL_SEARCH && (PALRequester.getPalServiceState() == PALServiceState.AVAILABLE ||
                    PALRequester.getPalServiceState() == PALServiceState.LOCATION_UNAVAILABLE));
        } else {
            setPalDirectoryHeader(false);
            mCountView.setVisibility(View.VISIBLE);
            mButtonContainer.setVisibility(View.GONE);
            // Listeners are removed so taps on the hidden buttons no longer change the sort order.
            mOrderByRank.setOnClickListener(null);
            mOrderByDistance.setOnClickListener(null);
        }
        mDisplayNameTextView.setVisibility(TextUtils.isEmpty(mDisplayNameTextView.getText()) ? View.GONE : View.VISIBLE);
        mDirectoryId = directoryId;

        // Count visibility is decided here, overriding the VISIBLE set above: a stored 12 shows
        // the formatted string with 12, while a missing entry or -1 blanks and hides the view.
        Integer count = mCount.get(directoryId);
        if (count != null && count >= 0) {
            String countStr = mContext.getString(R.string.pal_contact_count_on_header, count);
            mCountView.setText(countStr);
            mCountView.setVisibility(View.VISIBLE);
        } else {
            mCountView.setText("");
            mCountView.setVisibility(View.GONE);
        }
    }

    public void setButtonClickListener(OnClickListener listener) {
        mOrderByRank.setOnClickListener(listener);
        mOrderByDistance.setOnClickListener(listener);
    }

    /**
     * Sets the "enabled" state of the header and its sort order buttons.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabling defers to updateButtons, so the button matching the current order still stays
        // disabled; disabling turns off both buttons whatever the order.
        if (enabled) {
            updateButtons();
        } else {
            mOrderByRank.setEnabled(false);
            mOrderByDistance.setEnabled(false);
        }
    }

    public void updateButtons() {
        // Without a PALSearcher, rank order is assumed.
        String palSortOrder = mPalSearcher != null ? mPalSearcher.getPalSortOrder() : "rank";
        // The active order's button is selected and disabled, the other enabled: with order "dis",
        // rank is enabled and unselected while distance is disabled and selected.
        mOrderByRank.setEnabled(!TextUtils.equals(palSortOrder, "rank"));
        mOrderByDistance.setEnabled(!TextUtils.equals(palSortOrder, "dis"));
        mOrderByRank.setSelected(TextUtils.equals(palSortOrder, "rank"));
        mOrderByDistance.setSelected(TextUtils.equals(palSortOrder, "dis"));
    }

    /**
     * Shows the searching state on the header registered for the directory.
     */
    public static void onSearchStarted(int directoryId) {
        DirectoryHeader headerView = getDirectoryHeader(directoryId);
        if (headerView != null) {
            headerView.onSearchStarted();
        }
    }

    /**
     * While a search runs, visible sort buttons stop accepting clicks, so the order can't be
     * changed mid-search; onSearchFinished makes them clickable again.
     */
    public void onSearchStarted() {
        mSearchingTextView.setVisibility(View.VISIBLE);
        if (mOrderByRank.getVisibility() == View.VISIBLE) {
            mOrderByRank.setClickable(false);
        }
        if (mOrderByDistance.getVisibility() == View.VISIBLE) {
            mOrderByDistance.setClickable(false);
        }
    }

    /**
     * Clears the searching state on the header registered for the directory.
     */
    public static void onSearchFinished(int directoryId) {
        DirectoryHeader headerView = getDirectoryHeader(directoryId);
        if (headerView != null) {
            headerView.onSearchFinished();
        }
    }

    public void onSearchFinished() {
        mSearchingTextView.setVisibility(View.INVISIBLE);
        if (mOrderByRank.getVisibility() == View.VISIBLE) {
            mOrderByRank.setClickable(true);
        }
        if (mOrderByDistance.getVisibility() == View.VISIBLE) {
            mOrderByDistance.setClickable(true);
        }
    }

    public static void registerDirectoryHeader(long directoryId, DirectoryHeader headerView) {
        // Negative ids are ignored, and a later header registered under the same id replaces the
        // earlier entry.
        if (directoryId >= 0) {
            WeakReference<DirectoryHeader> ref = new WeakReference<DirectoryHeader>(headerView);
            sDirectoryHeaders.put(directoryId, ref);
        }
    }

    public static void unregisterDirectoryHeader(long directoryId) {
        if (directoryId >= 0) {
            // Removes whatever entry the id has, even one registered by a different header.
            sDirectoryHeaders.remove(directoryId);
        }
    }

    public static DirectoryHeader getDirectoryHeader(long directoryId) {
        WeakReference<DirectoryHeader> ref = sDirectoryHeaders.get(directoryId);
        // Returns null when no header is registered or the registered one has been garbage
        // collected.
        return ref != null ? ref.get() : null;
    }

    public void setSearching(boolean onSearching) {
        int searchingVisibility = mSearchingTextView.getVisibility();
        // Only acts when the requested state differs from the label's visibility; INVISIBLE and
        // GONE both count as not searching.
        if (onSearching && searchingVisibility != View.VISIBLE) {
            onSearchStarted();
        } else if (!onSearching && searchingVisibility == View.VISIBLE) {
            onSearchFinished();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration uses the id from the last updateViews call, so updateViews should run
        // before the header is attached for it to be found by id.
        registerDirectoryHeader(mDirectoryId, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterDirectoryHeader(mDirectoryId);
    }
}
