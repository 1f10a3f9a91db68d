/*
 * Lets the user pick history entries in a checkable list and delete every call log row of their
 * numbers. onCreate rewrites the mode, wires a PCUList in drag mode to a HistoryAdapter, and
 * attaches one multi-check listener for both touches and scrolls. It then starts a single fetch,
 * with no refetch on resume. onCallsFetched installs the cursor. deleteCheckedNumbers maps each
 * checked position back to its cursor row's number and deletes by that number, then finishes. The
 * options menu checks or unchecks every row.
 */
package com.almero.talk;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.contacts.common.pcu.PCUCallLogCommon;
import com.android.contacts.common.pcu.PCUList;
import com.android.contacts.common.pcu.PCUListBasicAdapter;
import com.android.contacts.common.pcu.PCUMultiCheckListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Opened by MainActivity with an int extra "Mode": the history entries, one per number, to check
 * (a tap, or a drag down the check column) and delete. Done deletes every call log row of the
 * checked numbers and finishes; Cancel finishes without deleting.
 */
public class CalllogDeleteActivity extends Activity implements CallLogQueryHandler.Listener {
	private static final int ID_MENU_ITEM_CHECK_ALL = 1;
	private static final int ID_MENU_ITEM_UNCHECK_ALL = 2;

	private PCUList mList;
	private HistoryAdapter mAdapter;
	private CallLogQueryHandler mCallLogQueryHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delete_calllog);
		int mode = getIntent().getIntExtra("Mode", MainActivity.MODE_ALL);
		// MainActivity sends MODE_ALL for its whole history, which the query handler would read
		// as "type = 0": the history's own MODE_NONE is fetched instead.
		if (mode == MainActivity.MODE_ALL) {
			mode = MainActivity.MODE_NONE;
		}
		mList = (PCUList) findViewById(R.id.list);
		// Drag mode allows checking several rows by sliding down the check column.
		mList.setDragMode(true);
		mAdapter = new HistoryAdapter(mList);
		mList.setAdapter(mAdapter);
		// The same listener handles touches and scrolls, so a drag that scrolls the list keeps
		// checking rows.
		PCUMultiCheckListener checkListener = new PCUMultiCheckListener(this, mList, mAdapter);
		mList.setOnTouchListener(checkListener);
		mList.setOnScrollListener(checkListener);
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteCheckedNumbers();
			}
		});
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mCallLogQueryHandler = new CallLogQueryHandler(getContentResolver(), this);
		mCallLogQueryHandler.fetchCalls(mode);
	}

	@Override
	protected void onDestroy() {
		mAdapter.changeCursor(null);
		super.onDestroy();
	}

	@Override
	public void onCallsFetched(Cursor combinedCursor) {
		// A result that arrives after finish() is ignored.
		if (!isFinishing()) {
			mAdapter.changeCursor(combinedCursor);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, ID_MENU_ITEM_CHECK_ALL, 0, R.string.pcu_calllog_Check_All);
		menu.add(0, ID_MENU_ITEM_UNCHECK_ALL, 0, R.string.pcu_calllog_Uncheck_All);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any item other than check-all unchecks every row.
		boolean check = item.getItemId() == ID_MENU_ITEM_CHECK_ALL;
		// Every row the adapter has is set, not only the visible ones.
		for (int i = 0; i < mAdapter.getCount(); i++) {
			mList.setItemChecked(i, check);
		}
		return true;
	}

	/** Deletes every call log row of the checked numbers, or says that none is checked. */
	private void deleteCheckedNumbers() {
		// The sparse array can hold false entries for rows that were checked and then unchecked,
		// so each value is tested and not only its key.
		SparseBooleanArray checked = mList.getCheckedItemPositions();
		Cursor cursor = mAdapter.getCursor();
		List<String> numbers = new ArrayList<String>();
		// With no cursor yet, the loop runs zero times and the empty-selection toast appears.
		for (int i = 0; cursor != null && i < checked.size(); i++) {
			// A position that the current cursor no longer has fails moveToPosition and is
			// skipped.
			if (checked.valueAt(i) && cursor.moveToPosition(checked.keyAt(i))) {
				numbers.add(cursor.getString(CallLogQuery.NUMBER));
			}
		}
		if (numbers.isEmpty()) {
			Toast.makeText(this, R.string.pcu_calllog_No_Number_Selected, Toast.LENGTH_SHORT).show();
			return;
		}
		for (String number : numbers) {
			// Only rows whose NUMBER column equals the string exactly are deleted. Each number
			// takes one delete call.
			getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER + "=?",
					new String[] { number });
		}
		Toast.makeText(this, R.string.pcu_calllog_Deleted, Toast.LENGTH_SHORT).show();
		// The activity finishes right after deleting, with no refetch of the list.
		finish();
	}

	/** A history entry: the name over the number, or the number alone. */
	private class HistoryAdapter extends PCUListBasicAdapter {
		HistoryAdapter(PCUList list) {
			super(list, null);
		}

		@Override
		public View newView(ViewGroup parent) {
			return getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
		}

		@Override
		public void bindView(View view) {
			// Reads the row that the adapter's cursor is on for this view.
			Cursor cursor = getCursor();
			String number = cursor.getString(CallLogQuery.NUMBER);
			// A saved contact's name comes first, looked up as the history's adapter does.
			String name = null;
			// The contact lookup runs only for numbers PCUCallLogCommon accepts as real, with
			// dashes removed first: "010-1234-5678" is looked up as "01012345678".
			Cursor contact = PCUCallLogCommon.isRealNumber(number)
					? CallLogAdapter.queryContactwithNumberCompare(getContentResolver(),
							new String[] { "display_name" }, number.replace("-", ""))
					: null;
			if (contact != null) {
				if (contact.moveToFirst()) {
					name = contact.getString(0);
				}
				// The lookup cursor is closed whether or not it had a row.
				contact.close();
			}
			// Falls back to the name cached in the call log row, then to PCUCallLogCommon's name
			// for the number.
			if (TextUtils.isEmpty(name)) {
				name = cursor.getString(CallLogQuery.CACHED_NAME);
			}
			if (TextUtils.isEmpty(name)) {
				name = PCUCallLogCommon.getCallLogName(CalllogDeleteActivity.this, number);
			}
			// With a name, text1 shows the name and text2 the formatted number. With no name,
			// text1 shows the number and text2 is empty.
			String shown = PhoneNumberUtils.formatNumber(number);
			((TextView) view.findViewById(android.R.id.text1)).setText(
					TextUtils.isEmpty(name) ? shown : name);
			((TextView) view.findViewById(android.R.id.text2)).setText(
					TextUtils.isEmpty(name) ? "" : shown);
		}
	}
}
