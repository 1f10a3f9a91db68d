/*
 * Drives the "Talk" main activity through Launcher.launch under Robolectric. It covers the
 * call-history list, the tab bar, the options and popup menus, row taps, the long-press context
 * menu and the prompt to become the default SMS app. Helpers seed the call log, contacts, chatting
 * messages and blocked numbers through the resolver once setUp has registered the providers. Dates
 * are offsets in minutes from NOW. settle has to run before any row is read: it lets the
 * background contact lookup post its results, then forces a layout so the list has child views.
 * tap advances the clock, because a second click too soon after another starts nothing.
 */
package com.almero.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.almero.launcher.Launcher;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Captured once when the class loads. A call made 5 minutes ago gets date NOW - 300000 and is
     * expected to read "5 min. ago", which assumes the test runs well within a minute.
     */
    private static final long NOW = System.currentTimeMillis();
    private ContentResolver resolver;

    @Before
    public void setUp() {
        Launcher.registerProviders();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Each call is stored with new=1 and an optional cached name. The returned row id lets a test
     * attach extra columns afterwards, as the message link below does.
     */
    private long call(String number, int type, int typeEx, long minutesAgo, String name) {
        ContentValues v = new ContentValues();
        v.put("number", number);
        v.put("type", type);
        v.put("type_ex", typeEx);
        v.put("date", NOW - minutesAgo * 60000);
        v.put("name", name);
        v.put("new", 1);
        return Long.parseLong(resolver.insert(CallLog.Calls.CONTENT_URI, v).getLastPathSegment());
    }

    /**
     * Creates a raw contact with account name USIM and the given account type, then adds a name
     * row and a phone row keyed by their mimetype strings. The account type decides whether a
     * row's menu offers View contact or Save contact.
     */
    private void contact(String name, String number, String accountType) {
        ContentValues v = new ContentValues();
        v.put("account_name", "USIM");
        v.put("account_type", accountType);
        long raw = Long.parseLong(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, v).getLastPathSegment());
        for (String[] d : new String[][] {{"vnd.android.cursor.item/name", name}, {"vnd.android.cursor.item/phone_v2", number}}) {
            v = new ContentValues();
            v.put("raw_contact_id", raw);
            v.put("mimetype", d[0]);
            v.put("data1", d[1]);
            resolver.insert(ContactsContract.Data.CONTENT_URI, v);
        }
    }

    /** Lets the contact lookup thread finish and the list redraw. */
    private static void settle(ListView list) throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.layout(0, 0, 480, 2000);
    }

    /**
     * Expected numbers go through the same platform formatter, so the assertions hold whatever
     * format the runtime locale gives.
     */
    private static String fmt(String number) {
        return android.telephony.PhoneNumberUtils.formatNumber(number);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tap(View v) {
        // Advancing the clock a second makes each click count.
        // tabBarOpensDialMessageContactsAndThePopup shows that an immediate second click starts
        // nothing.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        v.performClick();
    }

    @Test
    public void emptyLogShowsTheEmptyView() {
        Activity a = Launcher.launch("Talk");
        assertEquals(View.VISIBLE, a.findViewById(R.id.pcu_history_empty).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.list).getVisibility());
    }

    @Test
    public void resumeListsOneRowPerNumberNewestFirst() throws Exception {
        contact("Alice", fmt("01011112222"), "com.google");
        // Alice's two calls collapse into one row, which shows the newer 5-minute incoming call.
        call("01011112222", 2, 0, 60, null);
        call("01011112222", 1, 0, 5, null);
        call("01033334444", 3, 0, 10, "Bob");
        call("114", 2, 0, 20, null);
        // A type_ex of 3 on an unknown number shows the formatted number as the name and "Unsaved
        // number" beneath it, with the video-call-send icon.
        call("01055556666", 2, 3, 30, null);
        ContentValues m = new ContentValues();
        m.put("_id", 7);
        m.put("x_msg_type", "sms");
        m.put("date", NOW - 40 * 60000);
        m.put("snippet", "See you");
        // A chatting row with _id 7, whose snippet is expected to become the text of the linked
        // call row.
        resolver.insert(Uri.parse("content://mms-sms/chatting"), m);
        long msg = call("01077778888", 1, 1, 40, null);
        ContentValues mv = new ContentValues();
        mv.put("msgid", 7);
        mv.put("msgtype", "sms");
        // msgid and msgtype on the call row point it at chatting message 7. That row then shows
        // "See you" and the message-receive icon.
        resolver.update(CallLog.Calls.CONTENT_URI, mv, "_id=" + msg, null);

        // A "-2" number is shown as "Private number" and, at 50 minutes, it is the sixth and last
        // row.
        call("-2", 3, 0, 50, null);

        Activity a = Launcher.launch("Talk");
        ListView list = a.findViewById(R.id.list);
        settle(list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Seven calls give six rows, because only Alice's number repeats.
        assertEquals(6, list.getCount());
        assertEquals("Private number", text(list.getChildAt(5), R.id.name));
        String[][] rows = {
            {"Alice", fmt("01011112222"), "5 min. ago"},
            {"Bob", fmt("01033334444"), "10 min. ago"},
            {"Directory enquiries", "114", "20 min. ago"},
            {fmt("01055556666"), "Unsaved number", "30 min. ago"},
            {fmt("01077778888"), "See you", "40 min. ago"}};
        int[] icons = {R.drawable.talk_ic_list_call_receive, R.drawable.talk_ic_list_call_receive,
            R.drawable.talk_ic_list_call_send, R.drawable.talk_ic_list_videocall_send, R.drawable.talk_ic_list_message_receive};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], text(row, R.id.name));
            assertEquals(rows[i][1], text(row, R.id.number));
            assertEquals(rows[i][2], text(row, R.id.duration));
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.type)).getDrawable()).getCreatedFromResId());
        }
        // After display, new=1 is left on exactly two rows: Bob's and the private number's. Those
        // are the two type-3 calls, so the other calls no longer count as new.
        try (Cursor c = resolver.query(CallLog.Calls.CONTENT_URI, new String[] {"type"}, "new=1", null, null)) {
            assertEquals(2, c.getCount());
            while (c.moveToNext()) assertEquals(3, c.getInt(0));
        }
    }

    @Test
    public void tabBarOpensDialMessageContactsAndThePopup() {
        Activity a = Launcher.launch("Talk");
        tap(a.findViewById(R.id.tab_dial));
        assertEquals(DialpadActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Without tap's clock advance, this click comes too soon after the previous one and starts
        // no activity.
        a.findViewById(R.id.tab_message).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        tap(a.findViewById(R.id.tab_message));
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The message tab opens an empty smsto: compose intent.
        assertEquals("smsto:", sms.getDataString());
        tap(a.findViewById(R.id.tab_contact));
        assertEquals("com.android.contacts.action.LIST_DEFAULT", shadowOf(a).getNextStartedActivity().getAction());
        tap(a.findViewById(R.id.option_menu));
        assertNotNull(org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(10));
    }

    @Test
    public void menuOpensTheCallLogModesDeleteAndCallSettings() {
        Activity a = Launcher.launch("Talk");
        // Each pair is {menu item id, expected Mode extra}. Item ids 6 to 10 map to modes 3, 1, 2,
        // 4 and 5.
        int[][] modes = {{6, 3}, {7, 1}, {8, 2}, {9, 4}, {10, 5}};
        for (int[] m : modes) {
            shadowOf(a).clickMenuItem(m[0]);
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(CalllogActivity.class.getName(), i.getComponent().getClassName());
            assertEquals(m[1], i.getIntExtra("Mode", -1));
        }
        tap(a.findViewById(R.id.option_menu));
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        // Item 9 in the popup menu yields the same Mode 4 as item 9 in the options menu.
        popup.getMenu().performIdentifierAction(9, 0);
        assertEquals(4, shadowOf(a).getNextStartedActivity().getIntExtra("Mode", -1));
        shadowOf(a).clickMenuItem(2);
        Intent delete = shadowOf(a).getNextStartedActivity();
        assertEquals(CalllogDeleteActivity.class.getName(), delete.getComponent().getClassName());
        assertEquals(0, delete.getIntExtra("Mode", -1));
        shadowOf(a).clickMenuItem(5);
        assertEquals("com.almero.callsettings.CALL_SETTINGS", shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void rowTapOpensTheMessagingLogOfTheNumber() throws Exception {
        call("01011112222", 1, 0, 5, null);
        call("01033334444", 1, 0, 10, null);
        Activity a = Launcher.launch("Talk");
        ListView list = a.findViewById(R.id.list);
        settle(list);
        // Rows run newest first, so position 1 is the call from 10 minutes ago and carries
        // 01033334444.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals("com.almero.app.mms.CALLLOG", i.getAction());
        assertEquals("01033334444", i.getStringExtra("address"));
        assertEquals("talk", i.getStringExtra("view_type"));
    }

    /** Long-presses row pos and returns the context menu's titles; picks the item titled pick, if any. */
    private static String longPress(ListView list, int pos, String pick) {
        // The item matching pick is clicked during the loop, but the loop keeps going, so the
        // returned list still holds every title. A null pick only lists the titles.
        list.getChildAt(pos).performLongClick();
        android.app.AlertDialog menu = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        StringBuilder titles = new StringBuilder();
        android.widget.ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            String title = String.valueOf(((android.view.MenuItem) items.getItem(i)).getTitle());
            titles.append(titles.length() == 0 ? "" : ",").append(title);
            if (title.equals(pick)) shadowOf(menu).clickOnItem(i);
        }
        return titles.toString();
    }

    @Test
    public void longPressMenuCallsMessagesSavesDeletesAndRejects() throws Exception {
        contact("Alice", "010-1111-2222", "com.google");
        contact("Sim", "01022223333", "com.android.contacts.sim");
        call("010-1111-2222", 1, 0, 5, null);
        call("01022223333", 1, 0, 6, null);
        // The two calls to 01033334444 merge into row 2. Row 0 is Alice, row 1 is the SIM contact
        // and row 3 is the private number.
        call("01033334444", 1, 0, 8, null);
        call("01033334444", 2, 0, 9, null);
        call("-2", 1, 0, 10, null);
        ContentValues blocked = new ContentValues();
        blocked.put("original_number", "01022223333");
        resolver.insert(android.provider.BlockedNumberContract.BlockedNumbers.CONTENT_URI, blocked);
        Activity a = Launcher.launch("Talk");
        ListView list = a.findViewById(R.id.list);
        settle(list);

        // Alice's Google-account contact gets View contact, which opens a contacts lookup URI.
        assertEquals("Voice call,Message,Video call,View contact,Delete,Reject calls,Report as spam", longPress(list, 0, "View contact"));
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().startsWith("content://com.android.contacts/contacts/lookup/"));
        // The SIM-account contact gets Save contact, and its blocked number turns Reject into
        // Unreject. Choosing Unreject opens PCUConfirmActivity with Type 1 and the number.
        assertEquals("Voice call,Message,Video call,Save contact,Delete,Unreject calls,Report as spam", longPress(list, 1, "Unreject calls"));
        Intent unreject = shadowOf(a).getNextStartedActivity();
        assertEquals(com.almero.talk.pcu.PCUConfirmActivity.class.getName(), unreject.getComponent().getClassName());
        assertEquals(1, unreject.getIntExtra("Type", -1));
        assertEquals("01022223333", unreject.getStringExtra("Number"));
        String[][] picks = {{"Voice call", Intent.ACTION_CALL_PRIVILEGED}, {"Message", Intent.ACTION_SENDTO},
            {"Video call", "com.almero.action.VT_CALL"}, {"Save contact", Intent.ACTION_INSERT_OR_EDIT}};
        for (String[] p : picks) {
            longPress(list, 2, p[0]);
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(p[1], i.getAction());
            // Some actions carry the number in the data URI and others in a "phone" extra, so
            // whichever one is present is checked.
            assertTrue(i.getDataString() == null ? i.getStringExtra("phone").equals("01033334444") : i.getDataString().endsWith("01033334444"));
        }
        longPress(list, 2, "Reject calls");
        // Reject calls and Report as spam open the same confirm flow with Type 0 and Type 3.
        assertEquals(0, shadowOf(a).getNextStartedActivity().getIntExtra("Type", -1));
        longPress(list, 2, "Report as spam");
        assertEquals(3, shadowOf(a).getNextStartedActivity().getIntExtra("Type", -1));
        // The private-number row offers Delete and nothing else.
        assertEquals("Delete", longPress(list, 3, null));
        longPress(list, 2, "Delete");
        assertEquals("Deleted", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        try (Cursor c = resolver.query(CallLog.Calls.CONTENT_URI, null, "number='01033334444'", null, null)) {
            assertEquals(0, c.getCount());
        }
        // Deleting row 2 removes both of its calls from the provider, and the list shrinks from
        // four rows to three.
        assertEquals(3, list.getCount());
    }

    @Test
    public void freshStartWithAnotherSmsAppAsksForTheDefaultUnlessTurnedOff() throws Exception {
        // Another package is the default SMS app, and a package named com.almero.app.mms is
        // installed with its own data directory.
        org.robolectric.shadows.ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.other.sms");
        android.content.pm.PackageInfo mms = new android.content.pm.PackageInfo();
        mms.packageName = "com.almero.app.mms";
        mms.applicationInfo = new android.content.pm.ApplicationInfo();
        mms.applicationInfo.packageName = mms.packageName;
        mms.applicationInfo.dataDir = new java.io.File(RuntimeEnvironment.getApplication().getDataDir(), "mms").getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(mms);
        Activity a = Launcher.launch("Talk");
        assertEquals("public.almero.mms.action.DEFAULT_SMS", shadowOf(a).getNextStartedActivity().getAction());

        // Setting pref_key_default_sms_app_popup to false in that package's preferences stops the
        // prompt on the next launch.
        RuntimeEnvironment.getApplication().createPackageContext("com.almero.app.mms", 0)
                .getSharedPreferences("com.almero.app.mms_preferences", 0).edit()
                .putBoolean("pref_key_default_sms_app_popup", false).commit();
        assertNull(shadowOf(Launcher.launch("Talk")).getNextStartedActivity());
    }

    @Test
    public void rejectConfirmedFromTheHistoryTurnsTheMenuToUnreject() throws Exception {
        call("01033334444", 1, 0, 5, null);
        Activity a = Launcher.launch("Talk");
        ListView list = a.findViewById(R.id.list);
        settle(list);
        longPress(list, 0, "Reject calls");
        // The confirm activity is built from the intent the menu actually started. Pressing Yes
        // there must record the block that the next long press reads.
        Activity confirm = org.robolectric.Robolectric.buildActivity(com.almero.talk.pcu.PCUConfirmActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        confirm.findViewById(R.id.pcu_calllog_Confirm_Button_Yes).performClick();
        assertTrue(longPress(list, 0, null).contains("Unreject calls"));
    }
}
