/*
 * Drives CalllogActivity the way a user reaches it: from the launcher's Talk history menu, or from
 * the Dial pad's call key with nothing typed. The tests check which seeded call-log rows each mode
 * lists, their order, their row details, and what the row buttons start. setUp seeds eight rows
 * through the registered providers. open follows the launcher path, checks the Mode extra, builds
 * the activity from the captured intent and lays out its list. numbers and the tests read the
 * list's child views, so every check depends on that layout step.
 */
package com.almero.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.almero.launcher.Launcher;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalllogActivityTest {
    /**
     * Taken once when the class loads, so every row shares one base time and the minute offsets
     * alone fix the newest-first order.
     */
    private static final long NOW = System.currentTimeMillis();
    private ContentResolver resolver;

    @Before
    public void setUp() {
        Launcher.registerProviders();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // number, type, type_ex, minutes ago
        Object[][] calls = {{"0101", 1, 0, 1}, {"0102", 2, 0, 2}, {"0103", 3, 0, 3}, {"0104", 2, 3, 4},
            {"0105", 1, 1, 5}, {"0106", 1, 4, 6}, {"0103", 3, 0, 7}, {"0107", 3, 3, 8}};
        // Types follow CallLog.Calls: 1 incoming, 2 outgoing, 3 missed. Each date is that many
        // minutes before NOW, so 0101 is newest and 0107 oldest, and 0103 has rows at 3 and 7
        // minutes.
        for (Object[] c : calls) {
            ContentValues v = new ContentValues();
            v.put("number", (String) c[0]);
            v.put("type", (Integer) c[1]);
            v.put("type_ex", (Integer) c[2]);
            v.put("date", NOW - (Integer) c[3] * 60000L);
            resolver.insert(CallLog.Calls.CONTENT_URI, v);
        }
    }

    /** Opens the call log of a mode from the launcher start: the history's menu, or the dial pad's empty call key. */
    private static Activity open(int mode) {
        // Mode 6, all calls, is reached only from the dial pad's call key with nothing typed;
        // modes 1 to 5 come from the Talk history's options menu.
        Activity start = Launcher.launch(mode == 6 ? "Dial" : "Talk");
        if (mode == 6) {
            start.findViewById(R.id.tab_call).performClick();
        } else {
            // Menu item ids are indexed by mode, so mode 1 clicks item 7, mode 3 item 6 and mode 5
            // item 10; index 0 is never reached.
            shadowOf(start).clickMenuItem(new int[] {0, 7, 8, 6, 9, 10}[mode]);
        }
        Intent intent = shadowOf(start).getNextStartedActivity();
        // Fails at once if the menu item or key led to a different mode than the one asked for.
        assertEquals(mode, intent.getIntExtra("Mode", -1));
        Activity a = Robolectric.buildActivity(CalllogActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.list);
        // A ListView creates row views only when laid out, so without this getChildCount would be
        // 0; a height of 2000 leaves room for every seeded row.
        list.layout(0, 0, 480, 2000);
        return a;
    }

    private static String numbers(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            sb.append(i == 0 ? "" : ",").append(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText());
        }
        // Hyphens are removed because rows show formatted numbers while the expectations use bare
        // digits.
        return sb.toString().replace("-", "");
    }

    @Test
    public void eachModeListsItsRowsNewestFirst() {
        // Traced from the seed: mode 1 keeps type 1 rows with type_ex 0 or 4 but not 0105's
        // type_ex 1. Mode 4 takes the type_ex 3 rows 0104 and 0107 whatever their type. Mode 3
        // shows 0103 once despite its two missed rows. Mode 6 lists each number once, in order of
        // its newest call.
        String[][] expected = {{"1", "0101,0106"}, {"2", "0102"}, {"3", "0103,0107"}, {"4", "0104,0107"},
            {"5", "0105"}, {"6", "0101,0102,0103,0104,0105,0106,0107"}};
        for (String[] e : expected) {
            Activity a = open(Integer.parseInt(e[0]));
            assertEquals(e[0], e[1], numbers((ListView) a.findViewById(R.id.list)));
        }
        Activity missed = open(3);
        assertEquals("Missed calls", missed.getTitle().toString());
        View row = ((ListView) missed.findViewById(R.id.list)).getChildAt(0);
        // The first missed row is 0103 at its newer time, three minutes ago, and it shows the
        // talk_ic_list_call_receive icon.
        assertEquals("3 min. ago", ((TextView) row.findViewById(R.id.duration)).getText().toString());
        assertEquals(R.drawable.talk_ic_list_call_receive,
                shadowOf(((ImageView) row.findViewById(R.id.type)).getDrawable()).getCreatedFromResId());
        // Opening the missed-call log is expected to have marked every missed row as read.
        try (Cursor c = resolver.query(CallLog.Calls.CONTENT_URI, null, "type=3 AND is_read=0", null, null)) {
            assertEquals(0, c.getCount());
        }
        // Deleting the only type_ex 1 row leaves mode 5 with no rows, so the empty view must
        // replace the list.
        resolver.delete(CallLog.Calls.CONTENT_URI, "type_ex=1", null);
        Activity empty = open(5);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.pcu_history_empty).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.list).getVisibility());
    }

    @Test
    public void rowButtonsCallMessageOrVideoCallAndFinish() {
        ContentValues hidden = new ContentValues();  // a private number's presentation code
        hidden.put("number", "-2");
        hidden.put("type", 3);
        hidden.put("date", NOW - 9 * 60000L);
        resolver.insert(CallLog.Calls.CONTENT_URI, hidden);
        // Each case gives the mode, row index, button id name, action and data. In mode 3 the rows
        // run 0103, 0107, then the private row at nine minutes, so index 2 is that row and its -2
        // is dialed unchanged.
        String[][] cases = {{"6", "0", "voicecall_button", Intent.ACTION_CALL_PRIVILEGED, "tel:0101"},
            {"3", "2", "voicecall_button", Intent.ACTION_CALL_PRIVILEGED, "tel:-2"},
            {"4", "0", "videocall_button", "com.almero.action.VT_CALL", "tel:0104"},
            {"5", "0", "message_button", Intent.ACTION_SENDTO, "sms:0105"}};
        for (String[] c : cases) {
            Activity a = open(Integer.parseInt(c[0]));
            View row = ((ListView) a.findViewById(R.id.list)).getChildAt(Integer.parseInt(c[1]));
            // The button id is resolved from its name at run time, which lets the cases hold it as
            // a string.
            row.findViewById(a.getResources().getIdentifier(c[2], "id", a.getPackageName())).performClick();
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(c[3], i.getAction());
            assertEquals(c[4], i.getDataString());
            assertFalse(a.isFinishing());
            // The activity must still be open right after the click and finishing once 500 ms of
            // main-looper time pass, so it finishes only after a delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void recycledRowDropsTheVideoAndMessageButtons() {
        Activity a = open(6);
        ListView list = a.findViewById(R.id.list);
        View row = list.getAdapter().getView(3, null, list);  // 0104, video
        assertEquals(View.VISIBLE, row.findViewById(R.id.videocall_button).getVisibility());
        // The video row is passed back as convertView, and its video button must be hidden again
        // for 0105, which shows the message button instead.
        row = list.getAdapter().getView(4, row, list);  // 0105, message
        assertEquals(View.GONE, row.findViewById(R.id.videocall_button).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.message_button).getVisibility());
        row = list.getAdapter().getView(0, row, list);  // 0101, voice
        assertEquals(View.GONE, row.findViewById(R.id.message_button).getVisibility());
    }
}
