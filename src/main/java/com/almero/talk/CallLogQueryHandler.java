package com.almero.talk;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CallLog.Calls;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Performs asynchronous queries to Call Log database to obtain latest calls
 */
public class CallLogQueryHandler extends AsyncQueryHandler {
    /**
     * Call log queries run on a worker whose SQLite errors are logged and swallowed. Only the
     * newest fetch's cursor reaches the listener, which is held weakly.
     */
    private static final String TAG = "CallLogQueryHandler";

    /** The token for the query to fetch the calls. */
    private static final int QUERY_CALLLOG_TOKEN = 54;

    /** The token for the query to mark all missed calls as old after seeing the call log. */
    private static final int UPDATE_MARK_AS_OLD_TOKEN = 55;

    /** The token for the query to mark all missed calls as read after seeing the call log. */
    private static final int UPDATE_MARK_MISSED_CALL_AS_READ_TOKEN = 56;

    /** The max number of logs to display. */
    private static final int NUM_LOGS_TO_DISPLAY = 1000;

    /**
     * These values are passed as callType to fetchCalls. MODE_NONE equals CALL_TYPE_ALL, so it
     * adds no type clause either. MODE_INCOMING_CALLS and MODE_MISSED_CALLS share their values
     * with Calls.INCOMING_TYPE and Calls.MISSED_TYPE.
     */
    public static final int MODE_NONE = -1;
    public static final int MODE_ALL = 0;
    public static final int MODE_INCOMING_CALLS = 1;
    public static final int MODE_OUTGOING_CALLS = 2;
    public static final int MODE_MISSED_CALLS = 3;
    public static final int MODE_VIDEO_CALLS = 4;
    public static final int MODE_MESSAGES = 5;
    public static final int MODE_ALL_CALLS = 6;    
    public static final int CALL_TYPE_ALL = -1;
    
    /** The cursor for the call log query. */
    private Cursor mCallLogCursor;
    /** The listener to the async query events. */
    private final WeakReference<Listener> mListener;
    /** The max number of call log entries to display in the query. */
    private final int mLogLimit;
    /**
     * Incremented for every fetch; only a result carrying the latest id reaches the listener.
     */
    private int mCallsRequestId;
    
    private static final String[] EMPTY_STRING_ARRAY = new String[0];    
    
    @Override
    protected Handler createHandler(Looper looper) {
        // Replaces the default worker so disk-full, I/O and corruption errors are logged instead
        // of ending the worker thread.
        return new CatchingWorkerHandler(looper);
    }

    /**
     * Simple handler that wraps background calls to catch
     * SQLite exceptions, such as when the disk is full.
     */
    protected class CatchingWorkerHandler extends AsyncQueryHandler.WorkerHandler {
        public CatchingWorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // When one of these exceptions is caught, no reply is posted, so onQueryComplete and
            // the listener get no callback for that request.
            try {
                // Perform same query while catching any exceptions
                super.handleMessage(msg);
            } catch (SQLiteDiskIOException e) {
                Log.w(TAG, "Exception on background worker thread", e);
            } catch (SQLiteFullException e) {
                Log.w(TAG, "Exception on background worker thread", e);
            } catch (SQLiteDatabaseCorruptException e) {
                Log.w(TAG, "Exception on background worker thread", e);
            }
        }
    }
    
    public interface Listener {
        /**
         * Called when {@link CallLogQueryHandler#fetchCalls} complete.
         */
        void onCallsFetched(Cursor combinedCursor);
    }
    
    public CallLogQueryHandler(ContentResolver contentResolver, Listener listener) {
        // -1 means no caller limit; fetchCalls then uses NUM_LOGS_TO_DISPLAY.
        this(contentResolver, listener, -1);
    }

    public CallLogQueryHandler(ContentResolver contentResolver, Listener listener, int limit) {
        super(contentResolver);
        // The handler does not keep the listener alive; if it has been collected, results are
        // dropped.
        mListener = new WeakReference<Listener>(listener);
        mLogLimit = limit;
    }

    /** Fetches all calls after a specified date. */
    public void fetchCalls(int callType, long newerThan) {
        // Cancel a still-pending fetch before issuing a new id; a query already running is
        // filtered out by the id check in onQueryComplete.
        cancelFetch();
        int requestId = newCallsRequest();
        // The public path always passes newOnly = false.
        fetchCalls(QUERY_CALLLOG_TOKEN, requestId, callType, false, newerThan);
    }

    /** Fetches all calls of the given type. */
    public void fetchCalls(int callType) {
        fetchCalls(callType, 0);
    }

    /**
     * Fetch calls from the call log.
     *
     * @param token the token that's passed to onQueryComplete()
     * @param requestId used to ignore results of outdated requests
     * @param callType the type of call to be fetched
     * @param newOnly if true, only fetch new calls
     * @param queryNewerThan if non zero, only fetch calls newer than the given date
     */
    private void fetchCalls(int token, int requestId, int callType, boolean newOnly, long queryNewerThan) {
        // Filter the rows returned from the view
        final StringBuilder where = new StringBuilder();
        final List<String> selectionArgs = new ArrayList<String>();
        if (newOnly) {
            where.append(Calls.NEW);
            where.append(" = 1");
        }
        // CALL_TYPE_ALL and MODE_ALL_CALLS both mean no type clause.
        if(callType == CALL_TYPE_ALL || callType == MODE_ALL_CALLS) {
            callType = CALL_TYPE_ALL;
        }
        // Add a clause to filter by call type.
        if (callType > -1) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            // Example: callType 1 gives " (type_ex=0 OR type_ex=4) AND (type = ?)" with args
            // ["1"]; callType 5 gives "(type_ex = ?)" with ["1"]; callType 4 gives the same clause
            // with ["3"].
            switch (callType) {
                case Calls.INCOMING_TYPE:
                    where.append(" (");
                    where.append("type_ex=0");
                    where.append(" OR ");
                    where.append("type_ex=4");
                    where.append(")");   
                    where.append(" AND ");     
                    where.append(String.format("(%s = ?)", Calls.TYPE));
                    selectionArgs.add(Integer.toString(callType));
                    break;
                case Calls.OUTGOING_TYPE:
                    where.append(" (");
                    where.append("type_ex=0");
                    where.append(" OR ");
                    where.append("type_ex=4");
                    where.append(")");   
                    where.append(" AND ");
		    where.append(String.format("(%s = ?)", Calls.TYPE));
                    selectionArgs.add(Integer.toString(callType));
                    break;
                case MODE_MESSAGES:
                    where.append(String.format("(%s = ?)", "type_ex"));
                    selectionArgs.add(Integer.toString(1));
                    break;
                case MODE_VIDEO_CALLS:
                    where.append(String.format("(%s = ?)", "type_ex"));
                    selectionArgs.add(Integer.toString(3));
                    break;
                // Any other non-negative value, MODE_MISSED_CALLS included, filters the type
                // column directly.
                default:
                    where.append(String.format("(%s = ?)", Calls.TYPE));
                    selectionArgs.add(Integer.toString(callType));
                    break;
            }
            
        }
        // Add a clause to fetch only calls newer than the given date.
        if (queryNewerThan > 0) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append(String.format("(%s > ?)", Calls.DATE));
            // Args must follow clause order. Example: callType 2 and newerThan 5000 give ["2",
            // "5000"].
            selectionArgs.add(Long.toString(queryNewerThan));
        }

        // Example: mLogLimit -1 sends a limit of 1000.
        int limit = (mLogLimit == -1) ? NUM_LOGS_TO_DISPLAY : mLogLimit;        
        // A null selection returns all rows, up to the limit.
        String selection = (where.length() > 0) ? where.toString() : null;

        final Uri uri = Uri.parse("content://call_log/number_group")
                .buildUpon()
                .appendQueryParameter(Calls.LIMIT_PARAM_KEY, Integer.toString(limit))
                .build();

        // requestId travels as the cookie and comes back boxed in onQueryComplete.
        startQuery(token,
                requestId,
                uri,
                CallLogQuery._PROJECTION,
                selection,
                selectionArgs.toArray(EMPTY_STRING_ARRAY),
                Calls.DEFAULT_SORT_ORDER);
    }

    private void cancelFetch() {
        cancelOperation(QUERY_CALLLOG_TOKEN);
    }

    /** Sets the new calls in the call log as old. */
    public void markNewCallsAsOld() {
        StringBuilder where = new StringBuilder();
        where.append(Calls.NEW);
        where.append(" = 1");

        ContentValues values = new ContentValues(1);
        values.put(Calls.NEW, "0");
        // Update completion is not handled; onQueryComplete only processes QUERY_CALLLOG_TOKEN.
        startUpdate(UPDATE_MARK_AS_OLD_TOKEN,
                null, Calls.CONTENT_URI, values, where.toString(), null);
    }

    /** Sets all the missed calls in the call log as read. */
    public void markMissedCallsAsRead() {
        StringBuilder where = new StringBuilder();
        where.append(Calls.IS_READ).append(" = 0");
        where.append(" AND ");
        where.append(Calls.TYPE).append(" = ").append(Calls.MISSED_TYPE);

        ContentValues values = new ContentValues(1);
        values.put(Calls.IS_READ, "1");
        startUpdate(UPDATE_MARK_MISSED_CALL_AS_READ_TOKEN,
                null, Calls.CONTENT_URI, values, where.toString(), null);
    }
    
    /**
     * Like markNewCallsAsOld but leaves missed calls flagged new. Shares UPDATE_MARK_AS_OLD_TOKEN
     * with it.
     */
    public void markNewCallsAsOldForTalk() {
        StringBuilder where = new StringBuilder();
        where.append(Calls.NEW);
        where.append(" = 1 AND ");
        where.append(Calls.TYPE);
        where.append(" != ");
        where.append(Calls.MISSED_TYPE);

        ContentValues values = new ContentValues(1);
        values.put(Calls.NEW, "0");
        startUpdate(UPDATE_MARK_AS_OLD_TOKEN,
                null, Calls.CONTENT_URI, values, where.toString(), null);
    }    

    /**
     * Clears the held cursor and bumps the id under the object lock.
     */
    private synchronized int newCallsRequest() {
        mCallLogCursor = null;
        mCallsRequestId++;
        return mCallsRequestId;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        switch (token) {
            case QUERY_CALLLOG_TOKEN: {
                final int currentRequestId = (Integer) cookie;
                // Results for an older id are dropped.
                if (currentRequestId == mCallsRequestId) {
                    mCallLogCursor = cursor;
                    if (mCallLogCursor != null) {
                        updateAdapterData(mCallLogCursor);
                        // The cursor now belongs to the listener; this handler keeps no reference.
                        mCallLogCursor = null;
                    }
                } else if (cursor != null) {
                    cursor.close();
                }
                break;
            }
            default:
                Log.w(TAG, "Unknown query completed: ignoring: " + token);
                break;
        }
    }

    private void updateAdapterData(Cursor combinedCursor) {
        final Listener listener = mListener.get();
        if (listener != null) {
            listener.onCallsFetched(combinedCursor);
        } else {
            combinedCursor.close();
        }
    }    
}
