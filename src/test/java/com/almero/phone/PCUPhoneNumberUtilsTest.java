/*
 * Robolectric tests of PCUPhoneNumberUtils and PCUPhonePhotoUtils. They check how numbers are
 * classed as international or by is060700MO, and which default photo a number gets. The network
 * operator is set through the TelephonyManager shadow.
 */
package com.almero.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PCUPhoneNumberUtilsTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Changes what TelephonyManager reports as the network operator; null leaves none set.
     */
    private void setOperator(String operator) {
        shadowOf((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkOperator(operator);
    }

    @Test
    public void internationalNumbers() {
        // A leading + or 00 followed by more digits counts; 0001, a bare 00 and null do not.
        assertTrue(PCUPhoneNumberUtils.isInternationalNumber("+12025550100"));
        assertTrue(PCUPhoneNumberUtils.isInternationalNumber("0012025550100"));
        assertFalse(PCUPhoneNumberUtils.isInternationalNumber("0001"));
        assertFalse(PCUPhoneNumberUtils.isInternationalNumber("00"));
        assertFalse(PCUPhoneNumberUtils.isInternationalNumber(null));
    }

    @Test
    public void internationalMtNeedsAKoreanNetworkAndAForeignNumber() {
        // With operator 45005, +12025550100 counts as incoming international while +821012345678
        // and 01012345678 do not; with 31026 even the first is false.
        setOperator("45005");
        assertTrue(PCUPhoneNumberUtils.isInternationalMT(mContext, "+12025550100"));
        assertFalse(PCUPhoneNumberUtils.isInternationalMT(mContext, "+821012345678"));
        assertFalse(PCUPhoneNumberUtils.isInternationalMT(mContext, "01012345678"));
        setOperator("31026");
        assertFalse(PCUPhoneNumberUtils.isInternationalMT(mContext, "+12025550100"));
    }

    @Test
    public void internationalMoStripsSeparatorsAndPrefixes() {
        setOperator("45005");
        // The *23# and #31# prefixes and the dashes are stripped before the check.
        assertTrue(PCUPhoneNumberUtils.isInternationalMO(mContext, "*23#001-202-555-0100"));
        assertTrue(PCUPhoneNumberUtils.isInternationalMO(mContext, "#31#+12025550100"));
        assertFalse(PCUPhoneNumberUtils.isInternationalMO(mContext, "#31#+821012345678"));
        assertFalse(PCUPhoneNumberUtils.isInternationalMO(mContext, "*23#01012345678"));
        // With no operator set, +821012345678 also counts as international.
        setOperator(null);
        assertTrue(PCUPhoneNumberUtils.isInternationalMO(mContext, "+821012345678"));
        setOperator("31026");
        assertFalse(PCUPhoneNumberUtils.isInternationalMO(mContext, "+12025550100"));
    }

    @Test
    public void is060700AfterPrefixes() {
        // Dashes and the *23# or #31# prefixes are ignored. A number starting 060 or 700 counts,
        // one starting 021 does not, and null is false.
        assertTrue(PCUPhoneNumberUtils.is060700MO("060-123-4567"));
        assertTrue(PCUPhoneNumberUtils.is060700MO("*23#7001234"));
        assertTrue(PCUPhoneNumberUtils.is060700MO("#31#0601234"));
        assertFalse(PCUPhoneNumberUtils.is060700MO("0212345678"));
        assertFalse(PCUPhoneNumberUtils.is060700MO(null));
    }

    @Test
    public void defaultPhotoFollowsTheLastDigit() {
        // Trace: the last digit d maps to d mod 5, so 1 and 6 give 1, 2 and 7 give 2, and 5 and 0
        // give 0. Empty text or a non-digit last character also gives 0.
        String[] numbers = {"", "0101", "0106", "2", "7", "3", "8", "4", "9", "5", "0", "12a"};
        int[] expected = {0, 1, 1, 2, 2, 3, 3, 4, 4, 0, 0, 0};
        for (int i = 0; i < numbers.length; i++) {
            assertEquals(numbers[i], expected[i], PCUPhonePhotoUtils.getDefaultPhotoIndex(numbers[i]));
        }
        int arrayId = com.android.internal.R.array.preloaded_drawables;
        TypedArray ta = mContext.getResources().obtainTypedArray(arrayId);
        // 010-1234-5678 ends in 8, so index 3 of the array holds the expected drawable.
        int expectedId = ta.getResourceId(3, 0);
        ta.recycle();
        Drawable photo = PCUPhonePhotoUtils.getDefaultPhoto(mContext, arrayId, "010-1234-5678");
        assertEquals(expectedId, shadowOf(photo).getCreatedFromResId());
    }
}
