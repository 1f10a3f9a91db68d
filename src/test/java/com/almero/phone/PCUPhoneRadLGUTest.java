/*
 * Checks the auto-dial helpers of PCUPhoneRadLGU against two content providers that are registered
 * fresh for each test: a country table, and a one-row settings table whose national code column
 * holds a country row's _id. seed fills both tables. The helpers then read the chosen country's
 * fields and use its code to rewrite dialed numbers into international form. Before seed both
 * tables are empty, and the helpers report that as off or null. getAutoDialNumber also leaves
 * behind state that isNumberStartedWithZero reads, so that check only holds for the number
 * converted last.
 */
package com.almero.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.almero.providers.SkyAutoDialSettingsProvider;
import com.almero.providers.SkyNationalCodeProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PCUPhoneRadLGUTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // insert uses one name as both the URI authority and the path, so these authorities must
        // match the table names that seed passes to it.
        Robolectric.setupContentProvider(SkyAutoDialSettingsProvider.class, "skyautodialsettings");
        Robolectric.setupContentProvider(SkyNationalCodeProvider.class, "skynationalcode");
    }

    private void insert(String table, ContentValues values) {
        mContext.getContentResolver().insert(Uri.parse("content://" + table + "/" + table), values);
    }

    private void seed() {
        String[][] countries = {{"2", "일본", "Japan", "81"}, {"3", "미국", "United States", "1"}};
        for (String[] c : countries) {
            ContentValues v = new ContentValues();
            v.put("_id", c[0]);
            v.put("_korname", c[1]);
            v.put("_engname", c[2]);
            v.put("_number", c[3]);
            insert("skynationalcode", v);
        }
        ContentValues settings = new ContentValues();
        // _isenable 1 is what makes isAutoDialOn read true once seed has run.
        settings.put("_isenable", 1);
        // National code 3 selects the country row whose _id is 3 (United States, number 1), not
        // Japan, which nationalCodeOfTheChosenCountry expects.
        settings.put("_national_code", 3);
        insert("skyautodialsettings", settings);
    }

    @Test
    public void autoDialSwitch() {
        // With no settings row yet, auto-dial reads as off.
        assertFalse(PCUPhoneRadLGU.isAutoDialOn(mContext));
        seed();
        assertTrue(PCUPhoneRadLGU.isAutoDialOn(mContext));
        PCUPhoneRadLGU.setAutoDialOn(mContext, false);
        assertFalse(PCUPhoneRadLGU.isAutoDialOn(mContext));
        PCUPhoneRadLGU.setAutoDialOn(mContext, true);
        assertTrue(PCUPhoneRadLGU.isAutoDialOn(mContext));
    }

    @Test
    public void nationalCodeOfTheChosenCountry() {
        seed();
        assertEquals("1", PCUPhoneRadLGU.getNationalCode(mContext));
        assertEquals("미국", PCUPhoneRadLGU.getNationalCodeCountryKoreanName(mContext));
        assertEquals("United States", PCUPhoneRadLGU.getNationalCodeCountryEnglishName(mContext));
    }

    @Test
    public void emptySettingsGiveNull() {
        assertNull(PCUPhoneRadLGU.getNationalCode(mContext));
        assertNull(PCUPhoneRadLGU.getNationalCodeCountryKoreanName(mContext));
        assertNull(PCUPhoneRadLGU.getNationalCodeCountryEnglishName(mContext));
    }

    @Test
    public void autoDialNumbers() {
        seed();
        // Hyphens are stripped and the leading 0 dropped, and 0234167010 gets +82 rather than the
        // chosen code 1.
        assertEquals("+82234167010", PCUPhoneRadLGU.getAutoDialNumber(mContext, "02-3416-7010"));
        // isNumberStartedWithZero takes no context and reports on the previous getAutoDialNumber
        // call, so it must come right after the conversion it checks.
        assertTrue(PCUPhoneRadLGU.isNumberStartedWithZero());
        assertEquals("+82232100404", PCUPhoneRadLGU.getAutoDialNumber(mContext, "0232100404"));
        // A number with no leading 0 gets the chosen country's code: 5551234 becomes +15551234,
        // and the zero flag turns false.
        assertEquals("+15551234", PCUPhoneRadLGU.getAutoDialNumber(mContext, "555-1234"));
        assertFalse(PCUPhoneRadLGU.isNumberStartedWithZero());
        // Here the leading 0 is dropped and the chosen code 1 is used instead of 82, giving +1
        // then 212345678, so the flag is true again.
        assertEquals("+1212345678", PCUPhoneRadLGU.getAutoDialNumber(mContext, "0212345678"));
        assertTrue(PCUPhoneRadLGU.isNumberStartedWithZero());
    }
}
