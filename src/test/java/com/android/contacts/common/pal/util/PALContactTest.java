/*
 * Checks PALContact's lookup key and the contact data rows it builds. The helper fixes Y at
 * 1952100.0 and the other constructor arguments, so any difference in a key comes only from the
 * name or X.
 */
package com.android.contacts.common.pal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PALContactTest {

    /**
     * The phone map holds a single TEL entry, which may be empty.
     */
    private static PALContact contact(String name, String tel, String addr, String category, double x) {
        HashMap<String, String> phones = new HashMap<>();
        phones.put("TEL", tel);
        return new PALContact(name, phones, addr, category, 10, "{}", x, 1952100.0);
    }

    @Test
    public void lookupKeyIsCollatedNameAndPlace() {
        String key = contact("스타 벅스!", "", "", "", 953950.5).getLookupKey();
        // The key is hex byte pairs from the name, then "_X_Y". Spaces and punctuation do not
        // count, so both spellings give the same key, while X one higher changes it.
        assertTrue(key, key.matches("([0-9A-F]{2})+_953950\\.5_1952100\\.0"));
        assertEquals(key, contact("스타벅스", "", "", "", 953950.5).getLookupKey());
        assertNotEquals(key, contact("스타벅스", "", "", "", 953951.5).getLookupKey());
    }

    @Test
    public void contentValuesHoldPhoneOrganizationAndAddress() {
        // With phone, category and address all set, three rows come out in this order: phone typed
        // as home, organization with the category as title, and postal with the formatted address.
        List<ContentValues> rows = contact("Cafe", "02-123-4567", "1 New Rd", "Cafe", 1).getContentValues();
        assertEquals(3, rows.size());
        assertEquals(Phone.CONTENT_ITEM_TYPE, rows.get(0).getAsString(Data.MIMETYPE));
        assertEquals("02-123-4567", rows.get(0).getAsString(Phone.NUMBER));
        assertEquals(Phone.TYPE_HOME, (int) rows.get(0).getAsInteger(Phone.TYPE));
        assertEquals(Organization.CONTENT_ITEM_TYPE, rows.get(1).getAsString(Data.MIMETYPE));
        assertEquals("Cafe", rows.get(1).getAsString(Organization.TITLE));
        assertEquals(StructuredPostal.CONTENT_ITEM_TYPE, rows.get(2).getAsString(Data.MIMETYPE));
        assertEquals("1 New Rd", rows.get(2).getAsString(StructuredPostal.FORMATTED_ADDRESS));
        // Empty phone and address leave only the organization row.
        assertEquals(1, contact("Cafe", "", "", "Cafe", 1).getContentValues().size());
    }
}
