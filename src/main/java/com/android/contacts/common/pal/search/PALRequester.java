/*
 * Turns text changes from a search box and service-state changes into search calls on a
 * PALSearcher, throttled by a Handler loop that re-posts itself every 300 ms. requestSearch posts
 * the first REQUEST_SEARCH message. Each handleMessage run checks the service state and the newest
 * input, then always schedules the next run, so the loop continues until stopSearch or pauseSearch
 * removes the pending messages. mEnabled gates every step, so start() must come first. The service
 * state is held in a static field, shared by all instances and read by PALSearchResults.
 */
package com.android.contacts.common.pal.search;

import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.android.contacts.common.pal.PALServiceManager;
import com.android.contacts.common.pal.PALServiceManager.PALServiceState;

/**
 * PAL search Requester
 *
 */
public class PALRequester implements TextWatcher,
        PALServiceManager.PALServiceListener, Handler.Callback {

    private static final String TAG_PAL = "PalRequester";
    private static final boolean DEBUG_PAL = false;
    public static final String SORT_ORDER = "sort_order";

    private PALSearcher mPalSearcher;

    private boolean mEnabled;

    private Handler mHandler = new Handler(this);
    /**
     * Delay in milliseconds between polling runs. Keystrokes that arrive within one interval only
     * overwrite mInputString, so typing "a" then "ab" quickly produces one search, for "ab".
     */
    private static final long SEARCH_LATENCY = 300;
    private static final int REQUEST_SEARCH = 0;
    /**
     * The query last passed to palSearch, while mInputString is the newest text typed. Comparing
     * the two in handleMessage suppresses repeat searches.
     */
    private String mQueryString;
    private String mInputString;
    private boolean mIsFirstRequest;
    private boolean mServiceStateChanged;
    /**
     * Static, so every requester and PALSearchResults see the same value. It stays at -1 until a
     * state is reported or set.
     */
    private static int mPalServiceState = -1;
    private Location mLocation;
    private boolean mOnMonitoring;
    private boolean mOnRestoringPhase;

    public PALRequester(PALSearcher palSearcher) {
        mPalSearcher = palSearcher;
    }

    public void start() {
        mEnabled = true;
        mIsFirstRequest = true;
        PALServiceManager.getInstance().addListener(this);
    }

    public void stop() {
        PALServiceManager.getInstance().removeListener(this);
        // stopSearch returns early once mEnabled is false, so it must run before the flag is
        // cleared. pause() follows the same order.
        stopSearch();
        mEnabled = false;
    }

    public void pause() {
        PALServiceManager.getInstance().removeListener(this);
        pauseSearch();
        mEnabled = false;
    }

    public void setOnRestoringPhase(boolean onRestoringPhase) {
        mOnRestoringPhase = onRestoringPhase;
    }
    /**
     * Only the first call while not monitoring reads the location and posts a run; later calls
     * just replace the pending input. The location captured here is then reused by every run of
     * the loop.
     */
    private void requestSearch(String query) {
        if (!mEnabled) {
            return;
        }

        mInputString = query;
        if (!mOnMonitoring) {
            mOnMonitoring = true;
            mLocation = PALServiceManager.getInstance().getLocation();
            mHandler.sendEmptyMessageDelayed(REQUEST_SEARCH, SEARCH_LATENCY);
        }
    }

    private void stopSearch() {
        if (!mEnabled) {
            return;
        }
        mOnMonitoring = false;
        // Throw away current query state
        mInputString = null;
        mQueryString = null;
        // Cancel any outstanding request messages and search requests already
        // in progress
        mHandler.removeMessages(REQUEST_SEARCH);
        mPalSearcher.stopPalSearch();
    }

    private void pauseSearch() {
        if (!mEnabled) {
            return;
        }
        mOnMonitoring = false;
        mInputString = null;
        mQueryString = null;
        mHandler.removeMessages(REQUEST_SEARCH);
        mPalSearcher.pausePalSearch();
    }

    /**
     * Periodically checks the input and the service state and starts a
     * PalService search if necessary to satisfy new input
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Returning without re-posting here is what ends the loop after stop() or pause().
        if (!mEnabled) {
            return false;
        }
        switch (msg.what) {
            case REQUEST_SEARCH:
                // A run acts only on the first request, just after a state change, or while the
                // service counts as available. A steady roaming or data-off state therefore shows
                // its message once rather than on every run.
                if (mIsFirstRequest || mServiceStateChanged || mPalServiceState == PALServiceState.AVAILABLE || mPalServiceState == PALServiceState.LOCATION_UNAVAILABLE) {
                    switch (mPalServiceState) {
                        case PALServiceState.ROAMING://roaming
                        case PALServiceState.DATA_OFF://data off
                            mPalSearcher.showPalMessage();
                            break;
                        case PALServiceState.AVAILABLE://available
                        case PALServiceState.LOCATION_UNAVAILABLE://available for 4k phone
                            // The search is skipped when the input is empty, or when it equals the
                            // last query and this is not a first request. A first request
                            // re-issues even an unchanged query.
                            if ((!mIsFirstRequest && (TextUtils
                                    .equals(mQueryString, mInputString)))
                                    || TextUtils.isEmpty(mInputString)) {
                                //no change
                                break;
                            }
                            mQueryString = mInputString;
                            if (mLocation == null) {
                                mLocation = PALServiceManager.getInstance().getLocation();
                            }
                            mPalSearcher
                                    .palSearch(mQueryString, mLocation.getLatitude(),
                                            mLocation.getLongitude(), true);
                            break;
                        default:
                            //do nothing
                            break;
                    }
                }
                break;
            default:
                break;
        }

        // Re-posted on every enabled run, whether or not a search happened; both flags reset
        // afterwards, so "first request" lasts exactly one run.
        mHandler.sendEmptyMessageDelayed(REQUEST_SEARCH, SEARCH_LATENCY);
        mServiceStateChanged = false;
        mIsFirstRequest = false;
        return false;
    }

    @Override
    public void onServiceStateChanged(int state) {
        // Repeats of the current state are ignored, except while a first request is pending.
        if (mPalServiceState == state && !mIsFirstRequest) {
            return;
        }

        int oldState = mPalServiceState;
        mPalServiceState = state;
        mServiceStateChanged = true;

        // AVAILABLE and LOCATION_UNAVAILABLE both count as available. Crossing between available
        // and unavailable, in either direction, clears mOnMonitoring so requestSearch re-reads the
        // location and posts a fresh run for the current input.
        if (changedToAvailable(oldState, state) || changedToUnavailable(oldState, state) || mIsFirstRequest) {
            mIsFirstRequest = true;
            mOnMonitoring = false;
            requestSearch(mInputString);
        }
    }

    private boolean changedToUnavailable(int oldState, int newState) {
        boolean isOldAvailable = oldState == PALServiceState.AVAILABLE
                || oldState == PALServiceState.LOCATION_UNAVAILABLE;
        boolean isNewUnavailable = newState != PALServiceState.AVAILABLE
                && newState != PALServiceState.LOCATION_UNAVAILABLE;

        if (isOldAvailable && isNewUnavailable) {
            return true;
        }
        return false;
    }

    /**
     * Example: from the initial -1 to AVAILABLE returns true, because -1 is neither available
     * state.
     */
    private boolean changedToAvailable(int oldState, int newState) {
        boolean isOldUnavailable = oldState != PALServiceState.AVAILABLE
                && oldState != PALServiceState.LOCATION_UNAVAILABLE;
        boolean isNewAvailable = newState == PALServiceState.AVAILABLE
                || newState == PALServiceState.LOCATION_UNAVAILABLE;

        if (isOldUnavailable && isNewAvailable) {
            return true;
        }
        return false;
    }

    public static int getPalServiceState() {
        return mPalServiceState;
    }

    public static void setPalServiceState(int state) {
        mPalServiceState = state;
    }

    /**
     * Only DATA_OFF and ROAMING count here; LOCATION_UNAVAILABLE does not.
     */
    public static boolean isUnavailableState() {
        // data off or roaming
        return mPalServiceState == PALServiceState.DATA_OFF
                || mPalServiceState == PALServiceState.ROAMING;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text stops searching and clears results, except during restore. There the empty
        // text falls through to requestSearch, whose run then skips it as empty input.
        if (TextUtils.isEmpty(s) && !mOnRestoringPhase) {
            stopSearch();
            mPalSearcher.clearSearchResults();
        } else {
            // before == 0 means nothing was replaced, so this is a pure insertion; it forces the
            // next run to search even if the text matches the last query.
            if (before == 0) {
                // User inserted text
                mIsFirstRequest = true;
            }
            requestSearch(s.toString());
            mOnRestoringPhase = false;
        }
    }
}
