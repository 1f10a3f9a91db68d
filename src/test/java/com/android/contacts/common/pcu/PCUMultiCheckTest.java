/*
 * Puts a five-row PCUList in drag mode inside a real activity and attaches PCUMultiCheckListener
 * as both its touch and scroll listener. It then taps one row and drags across three others at x
 * 300. The test requires three views to agree on which rows are checked: the list's checked state,
 * each row's checkbox, and the positions reported to the adapter's OnCheckStateChangedListener.
 */
package com.android.contacts.common.pcu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.contacts.common.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PCUMultiCheckTest {

    private PCUList mList;

    /**
     * Down time and event time are equal and x is fixed at 300; only the action and y change
     * between calls.
     */
    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        mList.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 300, y, 0));
    }

    /**
     * Centre y of the child showing the given adapter position, offset by the first visible
     * position. It only works after layout, which is why the looper is idled first.
     */
    private float rowY(int position) {
        View row = mList.getChildAt(position - mList.getFirstVisiblePosition());
        return (row.getTop() + row.getBottom()) / 2f;
    }

    @Test
    public void tapAndDragDownTheCheckColumnCheckRowsAndTellTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mList = new PCUList(activity, null);
        mList.setDragMode(true);
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "name"});
        for (int i = 0; i < 5; i++) cursor.addRow(new Object[] {i, "Name " + i});
        PCUListBasicAdapter adapter = new PCUListBasicAdapter(mList, cursor) {
            @Override
            public View newView(ViewGroup parent) {
                TextView view = new TextView(parent.getContext());
                view.setId(android.R.id.text1);
                // A minimum height of 60 gives the five rows distinct y ranges, so each touch hits
                // one row.
                view.setMinHeight(60);
                return view;
            }

            @Override
            public void bindView(View view) {
                Cursor c = getCursor();
                ((TextView) view.findViewById(android.R.id.text1)).setText(c.getString(1));
            }
        };
        final List<Integer> told = new ArrayList<Integer>();
        adapter.setOnCheckStateChangedListener(new PCUListBasicAdapter.OnCheckStateChangedListener() {
            @Override
            public void onCheckStateChanged(int position) {
                told.add(position);
            }
        });
        mList.setAdapter(adapter);
        PCUMultiCheckListener listener = new PCUMultiCheckListener(activity, mList, adapter);
        mList.setOnTouchListener(listener);
        mList.setOnScrollListener(listener);
        // The list must be attached and laid out, by idling the looper, before rowY can find any
        // children.
        activity.setContentView(mList);
        shadowOf(Looper.getMainLooper()).idle();

        // Tapping row 4 checks that row alone.
        touch(MotionEvent.ACTION_DOWN, rowY(4));
        touch(MotionEvent.ACTION_UP, rowY(4));
        // Dragging from row 0 through row 1 to row 2 checks all three rows. Row 3 is never
        // touched, so it stays unchecked and is never reported.
        touch(MotionEvent.ACTION_DOWN, rowY(0));
        touch(MotionEvent.ACTION_MOVE, rowY(1));
        touch(MotionEvent.ACTION_MOVE, rowY(2));
        touch(MotionEvent.ACTION_UP, rowY(2));
        shadowOf(Looper.getMainLooper()).idle();

        boolean[] expected = {true, true, true, false, true};
        for (int i = 0; i < 5; i++) {
            assertEquals(expected[i], mList.isItemChecked(i));
            CheckBox box = (CheckBox) mList.getChildAt(i).findViewById(R.id.checkbox_view);
            assertEquals(expected[i], box.isChecked());
        }
        assertTrue(told.contains(4) && told.contains(0) && told.contains(1) && told.contains(2));
        assertFalse(told.contains(3));
    }
}
