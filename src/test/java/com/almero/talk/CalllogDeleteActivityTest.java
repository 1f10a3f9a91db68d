/*
 * Tests CalllogDeleteActivity, opened through the Talk history's Delete menu item, which lists the
 * call log one checkable entry per number. openDelete stores the history activity and the delete
 * list in fields so that touch and later checks can reach them. touch sends single motion events
 * to a row, so taps and drag-checking can be replayed step by step. remaining reads the provider
 * directly, so the tests check what was really deleted, not only what the screen shows.
 */
package com.almero.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.almero.launcher.Launcher;
import com.android.contacts.common.pcu.PCUList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalllogDeleteActivityTest {
    private ContentResolver resolver;
    private Activity history;
    private PCUList list;

    @Before
    public void setUp() {
        Launcher.registerProviders();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Newest first in the history: 0104, 0103, 0102, 0101; 0101 and 0103 have two rows each.
        String[] numbers = {"0101", "0101", "0102", "0103", "0103", "0104"};
        for (int i = 0; i < numbers.length; i++) {
            ContentValues v = new ContentValues();
            v.put("number", numbers[i]);
            // Types cycle 1, 2, 3, and dates run from ten to five minutes ago, so each later row
            // is newer.
            v.put("type", 1 + i % 3);
            v.put("type_ex", 0);
            v.put("date", System.currentTimeMillis() - (10 - i) * 60000L);
            resolver.insert(CallLog.Calls.CONTENT_URI, v);
        }
    }

    /** From the launcher start: the history's menu, Delete. */
    private CalllogDeleteActivity openDelete() {
        history = Launcher.launch("Talk");
        shadowOf(history).clickMenuItem(2);
        Intent intent = shadowOf(history).getNextStartedActivity();
        CalllogDeleteActivity a = Robolectric.buildActivity(CalllogDeleteActivity.class, intent).setup().get();
        // Idles the main looper so that work posted while the activity was set up has run before
        // the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        list = a.findViewById(R.id.list);
        return a;
    }

    private static String shown(ListView list, int id) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            sb.append(i == 0 ? "" : ",").append(((TextView) list.getChildAt(i).findViewById(id)).getText());
        }
        return sb.toString().replace("-", "");
    }

    private String remaining() {
        StringBuilder sb = new StringBuilder();
        // Sorted by number, so the result does not depend on the rows' dates.
        try (Cursor c = resolver.query(CallLog.Calls.CONTENT_URI, new String[] {"number"}, null, null, "number")) {
            while (c.moveToNext()) sb.append(sb.length() == 0 ? "" : ",").append(c.getString(0));
        }
        return sb.toString();
    }

    private void touch(int action, int row) {
        View child = list.getChildAt(row);
        long now = SystemClock.uptimeMillis();
        // Each event lands ten pixels in from the list's right edge at the row's vertical middle,
        // with one timestamp for both down time and event time.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, list.getWidth() - 10,
                (child.getTop() + child.getBottom()) / 2f, 0));
    }

    @Test
    public void checkedEntriesAreDeletedWithAllTheirRowsAndTheHistoryDropsThem() {
        ContentValues account = new ContentValues();
        account.put("account_name", "USIM");
        account.put("account_type", "com.google");
        // The new raw contact's id is the last segment of the returned URI; the name and phone
        // data rows are attached to it, so 0102 resolves to Choi.
        long raw = Long.parseLong(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, account).getLastPathSegment());
        for (String[] d : new String[][] {{"vnd.android.cursor.item/name", "Choi"}, {"vnd.android.cursor.item/phone_v2", "0102"}}) {
            ContentValues v = new ContentValues();
            v.put("raw_contact_id", raw);
            v.put("mimetype", d[0]);
            v.put("data1", d[1]);
            resolver.insert(ContactsContract.Data.CONTENT_URI, v);
        }
        CalllogDeleteActivity a = openDelete();
        ListView historyList = history.findViewById(R.id.list);
        assertEquals(4, historyList.getCount());
        // Entries show a matching contact's name, so 0102 appears as Choi, and 0101 and 0103
        // appear once each despite having two rows.
        assertEquals("0104,0103,Choi,0101", shown(list, android.R.id.text1));
        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_UP, 0);
        // Down on row 2, a move and up on row 3 checks both Choi and 0101 by dragging; with the
        // earlier tap on row 0, three entries are checked.
        touch(MotionEvent.ACTION_DOWN, 2);
        touch(MotionEvent.ACTION_MOVE, 3);
        touch(MotionEvent.ACTION_UP, 3);
        a.findViewById(R.id.ok).performClick();

        assertEquals(a.getString(R.string.pcu_calllog_Deleted), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // Deleting an entry removes every row of its number: both 0101 rows, 0102 and 0104 go,
        // leaving only the two 0103 rows.
        assertEquals("0103,0103", remaining());
        // The history activity is resumed by hand so it reloads, and it then needs a fresh layout
        // before its rows exist as children.
        new Instrumentation().callActivityOnResume(history);
        historyList.layout(0, 0, 480, 2000);
        assertEquals("0103", shown(historyList, R.id.name));
    }

    @Test
    public void checkAllUncheckAllNothingCheckedAndCancelDeleteNothing() {
        CalllogDeleteActivity a = openDelete();
        // Menu item 1 checks all four entries, and item 2 clears them.
        shadowOf(a).clickMenuItem(1);
        assertEquals(4, list.getCheckedItemCount());
        shadowOf(a).clickMenuItem(2);
        assertEquals(0, list.getCheckedItemCount());
        // With nothing checked, OK only shows a toast and keeps the screen open.
        a.findViewById(R.id.ok).performClick();
        assertEquals(a.getString(R.string.pcu_calllog_No_Number_Selected), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        shadowOf(a).clickMenuItem(1);
        // Cancel finishes even with every entry checked, and all six seeded rows remain.
        a.findViewById(R.id.cancel).performClick();
        assertTrue(a.isFinishing());
        assertEquals("0101,0101,0102,0103,0103,0104", remaining());
    }
}
