/*
 * Robolectric tests that drive USimContactsUtils against the static SkyUSimContactsImpl card
 * model. Each test first sets field lengths, record counts or load state on that model. It then
 * calls the matching USimContactsUtils setter (setNameFieldLength, setNumFieldLength or
 * setGroupNameFieldLength) before reading any limit, so the utility works from the new values.
 * Refusals are checked through ShadowToast, which counts and records every toast shown in the
 * test. The last test seeds the contacts provider with a USIM account and another account, and
 * checks that only the first is cleared.
 */
package com.android.contacts.common.usim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.provider.Settings;

import com.almero.providers.skyusimcontacts.impl.SkyUSimContactsImpl;
import com.android.providers.contacts.ContactsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class USimContactsUtilsTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The card model is static, so resetting it before every test keeps lengths, counts and
        // load state from leaking between tests.
        SkyUSimContactsImpl.reset();
    }

    @Test
    public void addableStringKeepsWhatStillFitsTheUSimFields() {
        SkyUSimContactsImpl.setFieldLength(0, 0, 6);
        USimContactsUtils.setNameFieldLength();
        // "ab" and "가" make 4 bytes, within the 6-byte name, and the call answers null.
        assertNull(USimContactsUtils.getAddableString(2, 4, "ab가", 0));
        // "ab가" + "나다" is 8 bytes: of the inserted pair only "나" fits the 6-byte name.
        assertEquals("나", USimContactsUtils.getAddableString(3, 5, "ab가나다", 0));

        // The number tests run with the record counts given here and field kind 1, where kind 0 is
        // the name and kind 5 the group name.
        SkyUSimContactsImpl.setRecordCount(2, 4, 0);
        USimContactsUtils.setNumFieldLength(0, null, null);
        // Leaving out the dashes, the number holds 21 digits, so the inserted final "8" does not
        // fit and the addable part is empty.
        assertEquals("", USimContactsUtils.getAddableString(25, 26, "010-1234-5678-9012-3456-78", 1));
        // A "+" number gets one digit more.
        assertEquals("7", USimContactsUtils.getAddableString(20, 23, "+0101234567890123456-78", 1));

        SkyUSimContactsImpl.setFieldLength(5, 0, 4);
        USimContactsUtils.setGroupNameFieldLength();
        // The group name holds 4 bytes: "abc" takes 3, so of the inserted "de" only "d" is kept.
        assertEquals("d", USimContactsUtils.getAddableString(3, 5, "abcde", 4));
    }

    @Test
    public void ext1FreeCountGrowsWhenANumberNeedsTheExtension() {
        // Each setNumFieldLength call passes the record type and the numbers to place, and the
        // free EXT1 count is read back after it: 2 for one 22-digit number, 1 for an 11-digit
        // number plus a 5-digit one.
        SkyUSimContactsImpl.setRecordCount(2, 4, 1);
        USimContactsUtils.setNumFieldLength(1, "0101234567890123456789", null);
        assertEquals(2, USimContactsUtils.getExt1FreeCount());
        USimContactsUtils.setNumFieldLength(1, "01012345678", "02123");
        assertEquals(1, USimContactsUtils.getExt1FreeCount());
    }

    @Test
    public void modifiedStrLengthCountsKsc5601Bytes() {
        // Each Korean syllable counts 2 bytes and every other character 1, so 2+2+1+2 gives 7.
        // With true the dash is left out and the count drops to 6.
        assertEquals(7, USimContactsUtils.getModifiedStrLength("가나-12", false));
        assertEquals(6, USimContactsUtils.getModifiedStrLength("가나-12", true));
    }

    @Test
    public void ksc5601CheckRefusesOtherCharactersWithAToast() {
        // A space and ASCII letters and digits pass along with the Hangul, and an accepted string
        // shows no toast.
        assertTrue(USimContactsUtils.checkKTValidKSC5601(context, "홍길동 a1"));
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(USimContactsUtils.checkKTValidKSC5601(context, "가똠"));
        assertFalse(USimContactsUtils.checkKTValidKSC5601(context, "좥"));  // MS949 0xA141
        assertEquals("Contains characters the USIM card cannot store.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addingIsPossibleOnlyWithALoadedUSimRoomAndNoAirplaneMode() {
        assertTrue(USimContactsUtils.isUSimLoaded(context, true));
        assertTrue(USimContactsUtils.isPossibleToAdd(context, true));
        assertTrue(USimContactsUtils.isPossibleToAddGroup(context));
        assertEquals(0, ShadowToast.shownToastCount());

        // Airplane mode is read from Settings.Global, so writing it through the resolver is
        // enough. It is set back to 0 below so the later checks fail for their own reason.
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        // With false the refusal is silent. With true it also shows the toast.
        assertFalse(USimContactsUtils.isPossibleToAdd(context, false));
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(USimContactsUtils.isPossibleToAdd(context, true));
        assertEquals("Not available in airplane mode.", ShadowToast.getTextOfLatestToast());
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);

        // The two record counts fill both the contact and the group records, so each add check
        // gives its own "full" message.
        SkyUSimContactsImpl.setRecordCount(2, 1, 0);
        SkyUSimContactsImpl.setRecordCount(2, 6, 0);
        assertFalse(USimContactsUtils.isPossibleToAdd(context, true));
        assertEquals("The USIM card is full.", ShadowToast.getTextOfLatestToast());
        assertFalse(USimContactsUtils.isPossibleToAddGroup(context));
        assertEquals("No more groups fit on the USIM card.", ShadowToast.getTextOfLatestToast());

        SkyUSimContactsImpl.setLoadState(2);
        assertFalse(USimContactsUtils.isUSimLoaded(context, false));
        assertFalse(USimContactsUtils.isPossibleToAdd(context, true));
        assertEquals("Cannot access the USIM card.", ShadowToast.getTextOfLatestToast());
        // One toast each for airplane mode, a full card, no room for groups and an unloaded card
        // makes 4. The silent calls added none.
        assertEquals(4, ShadowToast.shownToastCount());
    }

    @Test
    public void deviceStorageStateFollowsTheFreeSpaceOfData() {
        String data = Environment.getDataDirectory().getPath();
        // Stats are registered for the data directory's path, so getDeviceStorageState reads the
        // free space of that partition. The same 100000 blocks fall from 50000 to 2000 to 100
        // free, moving the state from OK to LOW to FULL.
        ShadowStatFs.registerStats(data, 100000, 50000, 50000);
        assertEquals(USimContactsUtils.DEVICE_STORAGE_OK, USimContactsUtils.getDeviceStorageState());
        ShadowStatFs.registerStats(data, 100000, 2000, 2000);
        assertEquals(USimContactsUtils.DEVICE_STORAGE_LOW, USimContactsUtils.getDeviceStorageState());
        ShadowStatFs.registerStats(data, 100000, 100, 100);
        assertEquals(USimContactsUtils.DEVICE_STORAGE_FULL, USimContactsUtils.getDeviceStorageState());
    }

    @Test
    public void deleteAllUSimContactsDeletesOnlyTheUSimAccountsContactsAndGroups() {
        // A real ContactsProvider is registered under the contacts authority, so inserts, the
        // delete and the queries all reach one database.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        ContentResolver resolver = context.getContentResolver();
        // The USIM account uses type com.android.contacts.sim and the other uses com.google. Each
        // gets one raw contact and one group titled with the account name.
        for (String[] account : new String[][] {{"USIM", "com.android.contacts.sim"}, {"me", "com.google"}}) {
            ContentValues v = new ContentValues();
            v.put(RawContacts.ACCOUNT_NAME, account[0]);
            v.put(RawContacts.ACCOUNT_TYPE, account[1]);
            v.put("display_name", account[0]);
            resolver.insert(RawContacts.CONTENT_URI, v);
            // The same values are reused for the group row, so the contact-only column is dropped
            // and the title added.
            v.remove("display_name");
            v.put(Groups.TITLE, account[0]);
            resolver.insert(Groups.CONTENT_URI, v);
        }
        USimContactsUtils.deleteAllUSimContacts(context);
        assertEquals("me", names(resolver, RawContacts.CONTENT_URI, "display_name"));
        assertEquals("me", names(resolver, Groups.CONTENT_URI, Groups.TITLE));
    }

    /**
     * Joins the column's values with commas in query order, giving "" when no rows remain.
     */
    private static String names(ContentResolver resolver, Uri uri, String column) {
        StringBuilder sb = new StringBuilder();
        try (Cursor c = resolver.query(uri, new String[] {column}, null, null, null)) {
            while (c.moveToNext()) {
                sb.append(sb.length() == 0 ? "" : ",").append(c.getString(0));
            }
        }
        return sb.toString();
    }
}
