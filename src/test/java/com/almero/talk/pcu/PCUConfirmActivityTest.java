/*
 * Drives PCUConfirmActivity through Robolectric. Each run puts a type and a number in the intent,
 * presses Yes or No, and checks the effect: the reject list behind the content resolver for types
 * 0 and 1, a started spam-report intent for type 3, and the texts shown on screen. The confirm
 * helper builds every activity. setUp registers the providers first so that reject lookups have
 * somewhere to read and write.
 */
package com.almero.talk.pcu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.widget.TextView;

import com.almero.launcher.Launcher;
import com.almero.talk.R;
import com.android.contacts.common.pcu.PCUCallLogCommon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PCUConfirmActivityTest {
    /**
     * Application content resolver. The tests query the reject list through it after the activity
     * has written to it.
     */
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // Providers must be registered before any activity is built. Otherwise the reject-list
        // reads and writes in the tests have no provider to reach.
        Launcher.registerProviders();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Builds, creates and shows the activity for one request. A nonzero button id is clicked, and
     * the activity must then be finishing. Passing 0 leaves it open so its views can be inspected.
     */
    private static Activity confirm(int type, String number, int button) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PCUConfirmActivity.class)
                .putExtra("Type", type).putExtra("Number", number);
        Activity a = Robolectric.buildActivity(PCUConfirmActivity.class, intent).setup().get();
        if (button != 0) {
            a.findViewById(button).performClick();
            assertTrue(a.isFinishing());
        }
        return a;
    }

    @Test
    public void rejectAndUnrejectChangeTheRejectListOnlyOnYes() {
        // No leaves the list unchanged. The dashed and plain forms of the same number are checked
        // interchangeably, so a match does not depend on the dashes.
        confirm(0, "010-1234-5678", R.id.pcu_calllog_Confirm_Button_No);
        assertFalse(PCUCallLogCommon.isNumberRejected(resolver, "01012345678"));
        confirm(0, "010-1234-5678", R.id.pcu_calllog_Confirm_Button_Yes);
        assertTrue(PCUCallLogCommon.isNumberRejected(resolver, "01012345678"));
        confirm(1, "01012345678", R.id.pcu_calllog_Confirm_Button_No);
        assertTrue(PCUCallLogCommon.isNumberRejected(resolver, "010-1234-5678"));
        // Type 1 removes the number, but again only after Yes.
        confirm(1, "01012345678", R.id.pcu_calllog_Confirm_Button_Yes);
        assertFalse(PCUCallLogCommon.isNumberRejected(resolver, "01012345678"));
    }

    @Test
    public void reportSpamYesSendsTheNumberToTheMessagingApp() {
        // No starts nothing. Yes starts the spam-report action and puts the number in the
        // spam.number extra.
        assertNull(shadowOf(confirm(3, "01012345678", R.id.pcu_calllog_Confirm_Button_No)).getNextStartedActivity());
        Intent spam = shadowOf(confirm(3, "01012345678", R.id.pcu_calllog_Confirm_Button_Yes)).getNextStartedActivity();
        assertEquals("public.almero.mms.action.REPORT_SPAM", spam.getAction());
        assertEquals("01012345678", spam.getStringExtra("spam.number"));
    }

    @Test
    public void screenShowsTheNumberAndTheQuestionOfItsType() {
        // Indexed by type. Index 2 is null because type 2 is not exercised here.
        String[] infos = {"Calls from this number will be rejected.", "Calls from this number will no longer be rejected.",
            null, "This number will be reported as spam."};
        for (int type : new int[] {0, 1, 3}) {
            Activity a = confirm(type, "114", 0);
            assertEquals("114", ((TextView) a.findViewById(R.id.pcu_confirm_title_name)).getText().toString());
            // Each info text is the type's sentence, then a line break, then the fixed question.
            assertEquals(infos[type] + "\nContinue?",
                    ((TextView) a.findViewById(R.id.pcu_calllog_Confirm_TextView_Info)).getText().toString());
        }
    }
}
