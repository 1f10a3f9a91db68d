/*
 * Robolectric tests for SpeedDialService, the bound service that caches speed dial slots stored by
 * SpeedDialProvider. setUp registers both providers, creates two contacts with phone rows, and
 * gets the service instance through the binder that onBind returns. A test writes slot rows
 * straight into the provider with row(), then calls refreshSpeedDial to load them into the
 * service, and compares getSpeedDialKeys and getItems with the table read back by slots(). Items
 * are only available after a refresh, so every test refreshes before reading them.
 */
package com.android.contacts.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.almero.provider.skycontacts.SkyContacts;
import com.almero.provider.skycontacts.SpeedDialProvider;
import com.android.contacts.common.util.SpeedDialService.SpeedDialItem;
import com.android.providers.contacts.ContactsProvider;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class SpeedDialServiceTest {

    private Context context;
    private ContentResolver resolver;
    private ServiceController<SpeedDialService> controller;
    private SpeedDialService service;
    /**
     * Ids of the phone data rows, not of the contacts: a slot row points at these through data_id.
     */
    private long kim;
    private long lee;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(SpeedDialProvider.class, SkyContacts.AUTHORITY);
        kim = phone("Kim", "2125551234", true);
        lee = phone("Lee", "2125556789", false);
        // Declared in the manifest, and reached through the binder it hands a caller.
        context.getPackageManager().getServiceInfo(new ComponentName(context, SpeedDialService.class), 0);
        controller = Robolectric.buildService(SpeedDialService.class).create().bind();
        // The binder returned by onBind is cast to SpeedDialService.ServiceBinder, whose
        // getService gives the running instance the tests call directly.
        service = ((SpeedDialService.ServiceBinder) controller.get().onBind(new Intent())).getService();
    }

    /** A contact with one phone number (and a photo); returns the phone data id. */
    private long phone(String name, String number, boolean photo) {
        ContentValues v = new ContentValues();
        v.put("display_name", name);
        // The raw contact's id is taken from the returned Uri and joins each data row to the
        // contact.
        long raw = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, v));
        v = new ContentValues();
        v.put(Data.RAW_CONTACT_ID, raw);
        if (photo) {
            // The photo row is written first, with its bytes in data15, only for contacts asked to
            // have one.
            v.put(Data.MIMETYPE, "vnd.android.cursor.item/photo");
            v.put("data15", new byte[] {(byte) 0x89, 'P', 'N', 'G'});
            resolver.insert(Data.CONTENT_URI, v);
        }
        // The same values are reused for the phone row: the mime type is overwritten and data15
        // removed, so the photo bytes are not copied into it.
        v.put(Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");
        v.put("data1", number);
        v.remove("data15");
        return ContentUris.parseId(resolver.insert(Data.CONTENT_URI, v));
    }

    private void row(long value, long dataId, String number) {
        ContentValues v = new ContentValues();
        v.put("value", value);
        // rawcontact_id is always 1, so a slot row is tied to its contact only through data_id and
        // number.
        v.put("rawcontact_id", 1);
        v.put("data_id", dataId);
        v.put("number", number);
        resolver.insert(SkyContacts.SpeedDial.CONTENT_URI, v);
    }

    private String slots() {
        StringBuilder sb = new StringBuilder();
        // Sorting by value makes the comma-joined list ascending, for example "2,4,6".
        try (Cursor c = resolver.query(SkyContacts.SpeedDial.CONTENT_URI, new String[] {"value"},
                null, null, "value")) {
            while (c.moveToNext()) {
                sb.append(sb.length() == 0 ? "" : ",").append(c.getLong(0));
            }
        }
        return sb.toString();
    }

    @Test
    public void refreshKeepsOnlySlotsWhosePhoneDataStands() {
        row(2, kim, "2125551234");
        row(5, lee, "0101112222");
        // Slot 5 keeps Lee's data id but holds a different number, and slot 7 points at a data id
        // no row has. After the refresh both are gone from the cache and from the table.
        row(7, 999, "0103334444");
        service.refreshSpeedDial(context, false);
        assertEquals("[2]", service.getSpeedDialKeys().toString());
        assertEquals("2", slots());

        row(100, lee, "2125556789");
        // Slot 100 makes refreshSpeedDial with true throw IllegalStateException. Reaching the next
        // line fails the test.
        try {
            service.refreshSpeedDial(context, true);
            throw new AssertionError("slot 100 accepted");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void contactDeletedThroughTheProviderLeavesTheNextRefresh() {
        row(2, kim, "2125551234");
        service.refreshSpeedDial(context, false);
        resolver.delete(RawContacts.CONTENT_URI, "display_name=?", new String[] {"Kim"});
        // Idling the main looper runs whatever the provider delete queued, before the next refresh
        // reads the contacts.
        shadowOf(Looper.getMainLooper()).idle();
        service.refreshSpeedDial(context, false);
        assertEquals("[]", service.getSpeedDialKeys().toString());
    }

    @Test
    public void itemsGiveNameFormattedNumberAndPhoto() {
        row(2, kim, "2125551234");
        row(3, lee, "2125556789");
        service.refreshSpeedDial(context, true);
        SpeedDialItem item = service.getItems(2);
        assertEquals("Kim", item.getName());
        // The stored digits come back formatted with dashes. Only Kim has a photo row, so Lee's
        // item has no photo.
        assertEquals("212-555-1234", item.getNumber());
        assertNotNull(item.getPhoto());
        assertEquals("Lee", service.getItems(3).getName());
        assertNull(service.getItems(3).getPhoto());
    }

    @Test
    public void addSpeedDialInsertsOrUpdatesTheSlot() {
        service.refreshSpeedDial(context, true);
        Uri added = service.addSpeedDial(context, kim, 4, "212-555-1234");
        assertEquals("Kim", service.getItems(4).getName());
        // Adding to a slot that is already taken updates that row: the same Uri comes back and the
        // table still holds one slot.
        Uri updated = service.addSpeedDial(context, lee, 4, "2125556789");
        assertEquals(added, updated);
        assertEquals("Lee", service.getItems(4).getName());
        assertEquals("4", slots());
        // A data id with no phone row is refused with null.
        assertNull(service.addSpeedDial(context, 999, 6, "0101112222"));
    }

    @Test
    public void deletesRemoveTheSlots() {
        for (long value : new long[] {2, 4, 6, 8}) {
            row(value, kim, "2125551234");
        }
        service.refreshSpeedDial(context, true);
        // deleteSpeedDial takes a single slot, while the two array methods return whether they
        // removed anything. The empty array removes nothing and answers false.
        service.deleteSpeedDial(2);
        assertTrue(service.deleteSpeedDialIndex(context, new long[] {4, 8}));
        assertFalse(service.deleteSpeedDialIndex(context, new long[0]));
        assertEquals("6", slots());
        assertEquals("[6]", service.getSpeedDialKeys().toString());
        assertTrue(service.deleteSpeedDialItem(context, new long[] {6}));
        assertEquals("", slots());
    }

    @Test
    public void tempSpeedDialsStayUnsavedThroughARefresh() {
        row(2, kim, "2125551234");
        service.refreshSpeedDial(context, true);
        ContentValues known = new ContentValues();
        known.put("name", "New");
        known.put("phone", "212-555-1234");
        // A temporary entry whose phone matches Kim's saved number resolves to the existing slot
        // 2. One with an explicit speed_dial of 9 takes slot 9.
        assertEquals(2, service.setTempSpeedDials(context, new ArrayList<>(Arrays.asList(known))));
        ContentValues fresh = new ContentValues();
        fresh.put("name", "Park");
        fresh.put("phone", "2125550000");
        fresh.put("speed_dial", 9L);
        assertEquals(9, service.setTempSpeedDials(context, new ArrayList<>(Arrays.asList(fresh))));
        // After another refresh the temporary slot 9 is still served by the service, but the table
        // holds only slot 2, so temporary entries never reach the provider.
        service.refreshSpeedDial(context, true);
        assertEquals("Park", service.getItems(9).getName());
        assertEquals("2", slots());
    }

    @Test
    public void onDestroyClearsEveryItem() {
        row(2, kim, "2125551234");
        row(5, lee, "2125556789");
        service.refreshSpeedDial(context, true);
        SpeedDialItem two = service.getItems(2);
        SpeedDialItem five = service.getItems(5);
        // Destroying the service empties the very item objects returned before, so a caller
        // holding one sees null name and number.
        controller.destroy();
        assertNull(two.getNumber());
        assertNull(two.getName());
        assertNull(five.getNumber());
    }
}
