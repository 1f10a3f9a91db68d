/*
 * Shows one mode's call log as a list, or an empty-history view when the fetch returns no rows.
 * onCreate sets up the adapter with no cursor and builds the query handler. onResume starts a
 * fresh fetch every time the screen comes back, so calls logged in the meantime appear. The
 * handler answers through onCallsFetched, which installs the cursor and switches between the list
 * and the empty view. onDestroy stops the adapter's request processing before dropping its cursor.
 */
package com.almero.talk;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

/**
 * The call log of one mode, opened with an int extra "Mode": 1 received voice, 2 dialed voice,
 * 3 missed, 4 video, 5 messages, 6 all calls. Opening the missed calls marks them read.
 */
public class CalllogActivity extends Activity implements CallLogQueryHandler.Listener {
	private int mMode;
	private CallLogQueryHandler mCallLogQueryHandler;
	private CallLogViewAdapter mAdapter;
	private ListView mListView;
	private View mEmptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calllog);
		// A missing extra falls back to all calls.
		mMode = getIntent().getIntExtra("Mode", CallLogQueryHandler.MODE_ALL_CALLS);
		setTitle(getModeTitle(mMode));
		mListView = (ListView) findViewById(R.id.list);
		mEmptyView = findViewById(R.id.pcu_history_empty);
		// The adapter starts with no cursor and shows nothing until onCallsFetched hands it one.
		mAdapter = new CallLogViewAdapter(this, null);
		mListView.setAdapter(mAdapter);
		mCallLogQueryHandler = new CallLogQueryHandler(getContentResolver(), this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mCallLogQueryHandler.fetchCalls(mMode);
		// Missed mode marks the missed calls read on every resume, not only on the first opening.
		if (mMode == CallLogQueryHandler.MODE_MISSED_CALLS) {
			mCallLogQueryHandler.markMissedCallsAsRead();
		}
	}

	@Override
	protected void onDestroy() {
		mAdapter.stopRequestProcessing();
		mAdapter.changeCursor(null);
		super.onDestroy();
	}

	@Override
	public void onCallsFetched(Cursor combinedCursor) {
		// A result that arrives after finish() is ignored, so a closing activity does not rebind
		// its views.
		if (!isFinishing()) {
			mAdapter.changeCursor(combinedCursor);
			boolean empty = mAdapter.isEmpty();
			// Exactly one of the two views is visible: with zero rows the empty view shows and the
			// list is gone.
			mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
			mListView.setVisibility(empty ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Any mode without its own case, including 6 and unknown values, gets the all-calls title.
	 */
	private static int getModeTitle(int mode) {
		switch (mode) {
		case CallLogQueryHandler.MODE_INCOMING_CALLS:
			return R.string.incoming_call;
		case CallLogQueryHandler.MODE_OUTGOING_CALLS:
			return R.string.outgoing_call;
		case CallLogQueryHandler.MODE_MISSED_CALLS:
			return R.string.missed_call;
		case CallLogQueryHandler.MODE_VIDEO_CALLS:
			return R.string.video_call;
		case CallLogQueryHandler.MODE_MESSAGES:
			return R.string.message;
		default:
			return R.string.all_call;
		}
	}
}
