/*
 * Collects the timestamps of one contact-list measurement in a process-wide instance and, once the
 * list has drawn, sends them in one broadcast. Callers record app and activity creation, query
 * start, end and input times through the setters, register a PerformanceData source, and flag a
 * cursor change. setDrawEndTime then checks that the given views are visible under the source's
 * root view. Only then does it stamp the draw time, broadcast and reset the per-measurement
 * fields. A field holding -1 means that time has not been recorded.
 */
package com.android.contacts.common.testing;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.android.contacts.common.MoreContactUtils;
import com.android.contacts.common.util.Constants;

public class PerformanceChecker {
    private static final String TAG = "PerformanceChecker";

    /**
     * Shared instance, created on the first getInstance call and kept after that.
     */
    private static PerformanceChecker mChecker = null;
    /**
     * clear resets the per-measurement times to -1. This app time and the query input time are not
     * reset, so they carry over into later broadcasts.
     */
    private long mAppCreateTime = -1;
    private long mActivityCreateTime = -1;
    private long mDrawEndTime = -1;
    private long mQueryStartTime = -1;
    private long mQueryEndTime = -1;
    private long mQueryStringInputTime = -1;
    private boolean mCursorChanged = false;
    private PerformanceData mData;
    /**
     * Static, so the flag is kept apart from the instance state and can be set before getInstance
     * is called.
     */
    private static boolean mIsPerformanceMode = false;

    private interface PerformanceResult {
        String CREATE_TIME_APP = "create_time_app";
        String ACTIVITY_NAME = "activity_name";
        String CREATE_TIME_ACTIVITY = "create_time_activity";
        String START_TIME_QUERY = "start_time_query";
        String END_TIME_QUERY = "end_time_query";
        String QUERY_STRING = "query_string";
        String QUERY_STRING_INPUT_TIME = "query_string_input_time";
        String QUERY_RESULT_COUNT = "query_result_count";
        String END_TIME_DRAW = "end_time_draw";
    }

    public interface PerformanceData {
        int getPerformanceKind();
        String getQueryString();
        int getQueryResultCount();
        int getListKind();
        View getRootView();
    }

    public interface PerformanceKind {
        int ENTER_DURATION = 0;
        int SEARCH_DURATION = 1;
    }

    public interface ListKind {
        int CONTACT_LIST = 0;
        int PHONE_LIST = 1;
        int EMAIL_LIST = 2;
        int PHONE_AND_EMAIL_LIST = 3;
    }

    public static PerformanceChecker getInstance() {
        if(mChecker == null)
            mChecker = new PerformanceChecker();
        return mChecker;
    }

    /**
     * Stamps the draw time only when all of these hold: a data source is set, a query end time is
     * recorded, the cursor has changed, and every id in checkViews resolves to a visible view.
     * Otherwise state is left as it was, so a later draw can still complete the measurement.
     * Exceptions are logged, not thrown.
     */
    public void setDrawEndTime(long time, int[] checkViews) {
        try {
            if(mData == null)
                return;
            if(mQueryEndTime == -1 || !mCursorChanged)
                return;
            boolean allVisible = false;
            View rootView = mData.getRootView();
            // A list kind other than the four known constants leaves allVisible false, so nothing
            // is sent.
            switch (mData.getListKind()) {
                case ListKind.CONTACT_LIST:
                    allVisible = isVisible(rootView, checkViews);
                    break;
                case ListKind.PHONE_LIST:
                    allVisible = isVisible(rootView, checkViews);
                    break;
                case ListKind.EMAIL_LIST:
                    allVisible = isVisible(rootView, checkViews);
                    break;
                case ListKind.PHONE_AND_EMAIL_LIST:
                    allVisible = isVisible(rootView, checkViews);
                    break;
            }
            if(allVisible) {
                mDrawEndTime = time;
                broadcast();
                // After this reset, further draws are ignored until a new query end time and
                // cursor change are recorded.
                clear();
            }
        }
        catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private void clear() {
        mActivityCreateTime = -1;
        mDrawEndTime = -1;
        mQueryStartTime = -1;
        mQueryEndTime = -1;
        mCursorChanged = false;
    }

    /**
     * Packs every recorded time, plus the source's query string and result count, into one intent.
     * Times never set are sent as -1.
     */
    private void broadcast() {
        try {
            Intent intent = new Intent("almero.intent.action.TIME_RECODER");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(PerformanceResult.CREATE_TIME_APP, mAppCreateTime);
            String activityName = MoreContactUtils.getCurrentActivityName();
            intent.putExtra(PerformanceResult.ACTIVITY_NAME,
                    activityName.equals("PeopleActivity"));
            intent.putExtra(PerformanceResult.CREATE_TIME_ACTIVITY, mActivityCreateTime);
            intent.putExtra(PerformanceResult.QUERY_STRING, mData.getQueryString());
            intent.putExtra(PerformanceResult.QUERY_STRING_INPUT_TIME, mQueryStringInputTime);
            intent.putExtra(PerformanceResult.QUERY_RESULT_COUNT, mData.getQueryResultCount());
            intent.putExtra(PerformanceResult.START_TIME_QUERY, mQueryStartTime);
            intent.putExtra(PerformanceResult.END_TIME_QUERY, mQueryEndTime);
            intent.putExtra(PerformanceResult.END_TIME_DRAW, mDrawEndTime);
            Constants.APP_CONTEXT.sendBroadcast(intent);
        }
        catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Returns false at the first id that is not found under rootView or whose view is not VISIBLE.
     * An empty checkViews array yields true.
     */
    private boolean isVisible(View rootView, int[] checkViews) {
        boolean allVisible = true;
        View checkView;
        for(int viewId: checkViews) {
            checkView = rootView.findViewById(viewId);
            if(checkView == null || checkView.getVisibility() != View.VISIBLE) {
                allVisible = false;
                break;
            }
        }
        return allVisible;
    }

    public void setAppCreateTime(long appCreateTime) {
        mAppCreateTime = appCreateTime;
    }

    public void setActivityCreateTime(long activityCreateTime) {
        mActivityCreateTime = activityCreateTime;
    }

    public void setQueryStartTime(long startTime) {
        mQueryStartTime = startTime;
    }

    public void setQueryEndTime(long endTime) {
        mQueryEndTime = endTime;
    }

    public void setQueryStringInputTime(long queryStringInputTime) {
        mQueryStringInputTime = queryStringInputTime;
    }

    public void setPerformanceData(PerformanceData data) {
        mData = data;
    }

    /**
     * setDrawEndTime ignores draws while this is false, so it must be set true once a query's
     * cursor arrives.
     */
    public void setCursorChanged(boolean changed) {
        mCursorChanged = changed;
    }

    public static void setPerformanceMode(boolean mode) {
        mIsPerformanceMode = mode;
    }

    public static boolean isPerformanceMode() {
        return mIsPerformanceMode;
    }
}
