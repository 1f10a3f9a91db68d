/*
 * Runs PALServiceActivity's dialog flow and checks what it sends back to its caller. setUp
 * prepares the test environment, builds the activity with a callback Message in its intent, and
 * collects every reply. The flow is an agreement dialog followed by a provision dialog, whose
 * checkboxes must all be on before positive is accepted. Each click idles the main looper so the
 * next dialog, toast or reply exists before the asserts, and the activity finishes after replying.
 */
package com.android.contacts.common.pal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.CheckBox;

import com.android.contacts.common.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PALServiceActivityTest {
    /**
     * Data bundles of the replies received. A message whose what differs from the callback's is
     * recorded as null.
     */
    private final List<Bundle> replies = new ArrayList<>();
    private PALServiceActivity activity;

    @Before
    public void setUp() {
        PalTestEnv.kt();
        // The handler runs on the main looper, so replies land only when the looper is idled.
        Handler h = new Handler(Looper.getMainLooper(), msg -> replies.add(msg.what == 7558 ? msg.getData() : null));
        Message callback = h.obtainMessage(7558);
        // The callback's target and its replyTo messenger are both this handler, so a reply sent
        // through either one reaches replies.
        callback.replyTo = new Messenger(h);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PALServiceActivity.class)
                .putExtra("callback", callback);
        activity = Robolectric.buildActivity(PALServiceActivity.class, i).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        // The most recently shown alert dialog, which is the one the flow currently presents.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        idle();
    }

    @Test
    public void agreementThenProvisionRepliesPassAndEnable() {
        AlertDialog agreement = dialog();
        ((CheckBox) agreement.findViewById(R.id.pal_agreement_never_see_again_checkbox)).setChecked(true);
        // Accepting the agreement with the never-see-again box checked leads on to the provision
        // dialog.
        click(agreement, AlertDialog.BUTTON_POSITIVE);

        AlertDialog provision = dialog();
        CheckBox gps = provision.findViewById(R.id.provision_gps_agree_checkbox);
        CheckBox individual = provision.findViewById(R.id.provision_individual_agree_checkbox);
        CheckBox all = provision.findViewById(R.id.all_agree_checkbox);
        // Accepting with no boxes checked only shows a toast and sends nothing.
        click(provision, AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.pal_service_not_all_agree_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(replies.isEmpty());

        // The all box checks both others, unchecking one clears the all box, and checking that one
        // again restores it.
        all.setChecked(true);
        assertTrue(gps.isChecked() && individual.isChecked());
        gps.setChecked(false);
        assertFalse(all.isChecked());
        assertTrue(individual.isChecked());
        gps.setChecked(true);
        assertTrue(all.isChecked());
        click(provision, AlertDialog.BUTTON_POSITIVE);

        // Exactly one reply arrives with both flags true, and the completed flag is stored in
        // PALServiceSettingManager.
        assertEquals(1, replies.size());
        assertTrue(replies.get(0).getBoolean("is_all_process_pass"));
        assertTrue(replies.get(0).getBoolean("is_pal_service_enable"));
        assertTrue(activity.isFinishing());
        assertTrue(PALServiceSettingManager.getInstance().getIsAllProcessCompleted());
    }

    @Test
    public void termLinksOpenTheirDialogsWhoseAnswersSetTheBoxes() {
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        AlertDialog provision = dialog();
        // Each link opens a terms dialog titled with that term. Accepting both terms ends with the
        // all box checked.
        provision.findViewById(R.id.gps_text_link).performClick();
        idle();
        AlertDialog terms = dialog();
        assertEquals(activity.getString(R.string.provision_GPS_text), shadowOf(terms).getTitle().toString());
        click(terms, AlertDialog.BUTTON_POSITIVE);
        provision.findViewById(R.id.individual_data_use_text_link).performClick();
        idle();
        AlertDialog individual = dialog();
        assertEquals(activity.getString(R.string.provision_individual_data_text), shadowOf(individual).getTitle().toString());
        click(individual, AlertDialog.BUTTON_POSITIVE);
        assertTrue(((CheckBox) provision.findViewById(R.id.all_agree_checkbox)).isChecked());
    }

    @Test
    public void cancelRepliesWithTheStoredFlags() {
        // Declining the agreement replies at once with both flags false and finishes.
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, replies.size());
        assertFalse(replies.get(0).getBoolean("is_all_process_pass"));
        assertFalse(replies.get(0).getBoolean("is_pal_service_enable"));
        assertTrue(activity.isFinishing());
    }
}
