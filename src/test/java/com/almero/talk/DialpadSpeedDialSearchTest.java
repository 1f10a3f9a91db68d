/*
 * Exercises the dial pad's provider-backed behaviour under Robolectric: speed-dial slots stored in
 * SkyContacts.SpeedDial, a local-number prefix read from SKYCallmode, and the suggestion combo box
 * fed by contacts and the call log. Each test seeds rows straight through the application's
 * ContentResolver. It then launches DialpadActivity with the launch, type, digits and settle
 * helpers shared from DialpadActivityTest. Finally it checks the started intents, toasts, view
 * visibility and the provider rows left behind. setUp has to register the providers before any
 * helper inserts, because every seeded row goes through them.
 */
package com.almero.talk;

import static com.almero.talk.DialpadActivityTest.digits;
import static com.almero.talk.DialpadActivityTest.launch;
import static com.almero.talk.DialpadActivityTest.settle;
import static com.almero.talk.DialpadActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.almero.launcher.Launcher;
import com.almero.provider.skycontacts.SkyContacts;
import com.almero.providers.skysettings.SKYCallmode;
import com.almero.talk.pcu.PCUComboBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The dial pad's provider-backed jobs: speed dial, the local-number prefix and suggestions. */
@RunWith(RobolectricTestRunner.class)
public class DialpadSpeedDialSearchTest {

    /**
     * Every helper writes through this one resolver, so the rows reach whichever providers setUp
     * registered.
     */
    private final ContentResolver mResolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Before
    public void setUp() {
        // This has to run before any insert, because the contact, speed-dial, callmode and
        // call-log rows all go through the providers it registers.
        Launcher.registerProviders();
    }

    /** Adds a contact with one phone number; returns {raw contact id, phone data id}. */
    private long[] addContact(String name, String number) {
        // The raw contact comes first because both data rows need its id in raw_contact_id.
        ContentValues r = new ContentValues();
        r.put("deleted", 0);
        long raw = ContentUris.parseId(mResolver.insert(ContactsContract.RawContacts.CONTENT_URI, r));
        ContentValues v = new ContentValues();
        v.put("raw_contact_id", raw);
        v.put("mimetype", StructuredName.CONTENT_ITEM_TYPE);
        v.put("data1", name);
        mResolver.insert(ContactsContract.Data.CONTENT_URI, v);
        // The same ContentValues is reused, so raw_contact_id carries over and only the mimetype,
        // data1 and the mobile type in data2 change for the phone row.
        v.put("mimetype", Phone.CONTENT_ITEM_TYPE);
        v.put("data1", number);
        v.put("data2", Phone.TYPE_MOBILE);
        return new long[] {raw, ContentUris.parseId(mResolver.insert(ContactsContract.Data.CONTENT_URI, v))};
    }

    /**
     * A slot row links the slot number in "value" to both ids that addContact returns, along with
     * a number stored exactly as given.
     */
    private void addSpeedDial(int slot, long[] contact, String number) {
        ContentValues v = new ContentValues();
        v.put("value", slot);
        v.put("rawcontact_id", contact[0]);
        v.put("data_id", contact[1]);
        v.put("number", number);
        mResolver.insert(SkyContacts.SpeedDial.CONTENT_URI, v);
    }

    /**
     * Strips the scheme, so a tel: or smsto: intent yields just the number for comparison.
     */
    private static String tel(Intent i) {
        return i.getData().getSchemeSpecificPart();
    }

    @Test
    public void assignedSlot_callsOrMessagesItsNumberAndFinishes() {
        // The slot stores the number without dashes while the contact holds it with dashes. Below,
        // the call uses the contact's dashed form and the message uses the stored digits.
        addSpeedDial(5, addContact("Kim", "010-1234-5678"), "01012345678");
        DialpadActivity a = launch();
        type(a, "5");
        a.findViewById(R.id.tab_call).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL_PRIVILEGED, call.getAction());
        assertEquals("010-1234-5678", tel(call));
        // The finish is asserted only after the main looper advances by 500 ms, whereas the
        // message path below asserts it at once.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(a.isFinishing());

        DialpadActivity b = launch();
        // Long-pressing a key with an empty field reaches the same slot 5 as typing 5 and pressing
        // call.
        b.findViewById(R.id.five).performLongClick();
        assertEquals("010-1234-5678", tel(shadowOf(b).getNextStartedActivity()));

        DialpadActivity c = launch();
        // A leading zero still resolves to slot 5.
        type(c, "05");
        c.findViewById(R.id.new_message).performClick();
        Intent sms = shadowOf(c).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("01012345678", tel(sms));
        assertTrue(c.isFinishing());
    }

    /** Taps Yes on the assign dialog and answers the phone picker with the given phone data row. */
    private void assign(Activity a, long dataId) {
        // The latest dialog is taken to be the prompt to assign the empty slot. The first settle
        // lets the pick intent start, and the second lets the activity handle the returned Data
        // URI before callers check the toast and rows.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(Phone.CONTENT_TYPE, pick.getType());
        // The result carries only the phone data row's URI, so the slot's number and ids must come
        // from that row.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, dataId)));
        settle();
    }

    @Test
    public void unassignedSlot_isAssignedFromPickedNumber_butNotTwice() {
        long[] lee = addContact("Lee", "02-333-4444");
        DialpadActivity a = launch();
        type(a, "17");
        a.findViewById(R.id.tab_call).performClick();
        assign(a, lee[1]);
        assertEquals(a.getString(R.string.pcu_dialer_speedDialSavedToast), ShadowToast.getTextOfLatestToast());
        try (Cursor c = mResolver.query(SkyContacts.SpeedDial.CONTENT_URI, new String[] {"value", "data_id", "number"},
                null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(17, c.getInt(0));
            assertEquals(lee[1], c.getLong(1));
            // The picked number 02-333-4444 is stored with its dashes removed.
            assertEquals("023334444", c.getString(2));
            assertEquals(1, c.getCount());
        }

        type(a, "8");
        // Typing 8 and then long-pressing eight targets slot 88, so the field is expected to be
        // empty again after the first assignment.
        a.findViewById(R.id.eight).performLongClick();  // slot 88
        assign(a, lee[1]);
        // Picking a number that already has a slot names the existing slot (17) in the toast, and
        // no second row is written.
        assertEquals(a.getString(R.string.pcu_dialer_speedDialDuplicatedToast, 17), ShadowToast.getTextOfLatestToast());
        try (Cursor c = mResolver.query(SkyContacts.SpeedDial.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
    }

    /**
     * Writes one name/value setting row, which the activity reads at launch.
     */
    private void setCallmode(String name, String value) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        v.put("value", value);
        mResolver.insert(SKYCallmode.CONTENT_URI, v);
    }

    @Test
    public void localNumber_prefixesTheField_dialsTheWhole_andSpecialKeysStartAfresh() {
        setCallmode("local_number_mode", "1");
        setCallmode("local_number", "031");
        DialpadActivity a = launch();
        assertEquals("031", digits(a));
        TextView field = a.findViewById(R.id.digits);
        // Exactly one colour span covers the three prefix characters.
        assertEquals(1, ((Spanned) field.getText()).getSpans(0, 3, ForegroundColorSpan.class).length);
        a.findViewById(R.id.tab_call).performClick();  // the prefix alone counts as nothing typed
        assertEquals(CalllogActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        type(a, "2345678");
        a.findViewById(R.id.tab_call).performClick();
        // The dialed number is the prefix 031 plus the typed 2345678. Dashes are removed before
        // comparing, so any formatting the activity applies doesn't matter.
        assertEquals("0312345678", tel(shadowOf(a).getNextStartedActivity()).replace("-", ""));

        DialpadActivity b = launch();
        assertEquals("031", digits(b));
        // A 0 typed onto the untouched prefix replaces it rather than appending, which leaves "0"
        // and not "0310".
        type(b, "0");
        assertEquals("0", digits(b));
    }

    private static PCUComboBox comboBox(Activity a) {
        return a.findViewById(R.id.pcu_dialer_searchlist);
    }

    @Test
    public void suggestions_nameInitialsThenNumbersThenCallLog_andPickingFillsField() {
        // Tracing the keypad for 262: B is on 2, O on 6 and B on 2, so Bob matches by initials.
        // Amy matches by number, and Cat matches neither way.
        addContact("Bob", "010-9999-0000");     // keypad initials 262
        addContact("Amy", "031-262-4444");      // number contains 262
        addContact("Cat", "010-8888-0000");
        ContentValues v = new ContentValues();
        v.put("number", "0502629999");
        // type 1 is CallLog.Calls.INCOMING_TYPE.
        v.put("type", 1);
        v.put("date", 1000L);
        mResolver.insert(CallLog.Calls.CONTENT_URI, v);
        // The same ContentValues is inserted again with only the number changed.
        v.put("number", "0312624444");          // Amy's number again: listed once
        mResolver.insert(CallLog.Calls.CONTENT_URI, v);

        DialpadActivity a = launch();
        type(a, "262");
        PCUComboBox box = comboBox(a);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.dial_btn_save).getVisibility());
        // Three suggestions come out: Bob, Amy, and the 0502629999 call-log entry. The call-log
        // copy of Amy's number adds no row.
        assertEquals(3, box.getCount());
        View row = box.getSelectedView();
        assertEquals("Bob", ((TextView) row.findViewById(R.id.pcu_dialer_phone_name)).getText().toString());
        // The selected row's second child shows 3, the same as the suggestion count.
        assertEquals("3", ((TextView) ((android.view.ViewGroup) row).getChildAt(1)).getText().toString());

        row.performClick();  // several matches: the first tap opens the list
        assertEquals("262", digits(a).replace("-", ""));
        ListPopupWindow popup = popup(box);
        assertTrue(popup.isShowing());
        // Column 2 of each suggestion cursor row holds its number. Positions 1 and 2 are Amy's
        // contact number and then the call-log number.
        assertEquals("0312624444", ((Cursor) box.getItemAtPosition(1)).getString(2));
        assertEquals("0502629999", ((Cursor) box.getItemAtPosition(2)).getString(2));
        // Clicking position 1 fills the field with that number and closes the popup.
        popup.getListView().performItemClick(null, 1, 2);
        assertFalse(popup.isShowing());
        assertEquals("0312624444", digits(a).replace("-", ""));
    }

    /**
     * Reads the combo box's private mPopup field by reflection. Any lookup or access failure is
     * rethrown as an AssertionError, so the test fails there instead of continuing with a null
     * popup.
     */
    private static ListPopupWindow popup(PCUComboBox box) {
        try {
            java.lang.reflect.Field f = PCUComboBox.class.getDeclaredField("mPopup");
            f.setAccessible(true);
            return (ListPopupWindow) f.get(box);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void suggestions_singleExactCallLogNumber_showsSaveKeyInstead() {
        ContentValues v = new ContentValues();
        v.put("number", "0509998888");
        v.put("type", 1);
        v.put("date", 1000L);
        mResolver.insert(CallLog.Calls.CONTENT_URI, v);
        DialpadActivity a = launch();
        // Nine digits only prefix the logged number, so the combo box still shows a suggestion.
        type(a, "050999888");
        assertEquals(View.VISIBLE, comboBox(a).getVisibility());
        // The tenth digit completes an exact match with the single logged number. The combo box
        // then hides and the save key takes its place.
        type(a, "8");
        assertEquals(View.GONE, comboBox(a).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.dial_btn_save).getVisibility());
    }
}
