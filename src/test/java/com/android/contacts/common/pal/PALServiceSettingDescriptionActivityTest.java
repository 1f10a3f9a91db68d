/*
 * Checks the on/off switch in PALServiceSettingDescriptionActivity's action bar against the
 * service state and the stored enable flag. setUp prepares the environment and forces service
 * state 0 through setTestServiceState. A state change is pushed with notifyPALServiceChanged, and
 * a touch-up on the switch toggles it. Turning the switch on starts PALServiceActivity with a
 * callback, and completing that activity checks the switch and sets the flag.
 */
package com.android.contacts.common.pal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PALServiceSettingDescriptionActivityTest {
    private PALServiceSettingManager settings;

    @Before
    public void setUp() {
        PalTestEnv.kt();
        settings = PALServiceSettingManager.getInstance();
        // Forced state 0 together with a set flag gives a checked, enabled switch.
        PALServiceManager.setTestServiceState(0);
    }

    private static void touchUp(Switch s) {
        // A single ACTION_UP at the origin is enough to toggle the switch. The looper is idled so
        // the toggle's handling runs.
        s.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchFollowsStateAndFlagAndTurnsOff() {
        settings.setPALServiceEnableFlag(1);
        PALServiceSettingDescriptionActivity a =
                Robolectric.buildActivity(PALServiceSettingDescriptionActivity.class).setup().get();
        Switch s = (Switch) a.getActionBar().getCustomView();
        assertTrue(s.isChecked() && s.isEnabled());

        PALServiceManager.setTestServiceState(2);
        PALServiceManager.getInstance().notifyPALServiceChanged();
        // State 2 leaves the switch off and disabled, and state 4 turns it back on and enabled.
        assertFalse(s.isChecked() || s.isEnabled());
        PALServiceManager.setTestServiceState(4);
        PALServiceManager.getInstance().notifyPALServiceChanged();
        assertTrue(s.isChecked() && s.isEnabled());

        touchUp(s);
        // Turning the switch off takes effect immediately and clears the stored flag.
        assertFalse(s.isChecked());
        assertFalse(settings.getPALServiceEnableFlag());
    }

    @Test
    public void turningOnRunsTheAgreementProcess() throws InterruptedException {
        PALServiceSettingDescriptionActivity a =
                Robolectric.buildActivity(PALServiceSettingDescriptionActivity.class).setup().get();
        Switch s = (Switch) a.getActionBar().getCustomView();
        assertFalse(s.isChecked());
        touchUp(s);
        Intent started = null;
        // The start is not immediate, so this polls every 10 ms, up to 500 times.
        for (int i = 0; i < 500 && started == null; i++) {
            Thread.sleep(10);
            started = shadowOf(a).getNextStartedActivity();
        }
        assertEquals(PALServiceActivity.class.getName(), started.getComponent().getClassName());
        assertNotNull(started.getParcelableExtra("callback"));

        // With both flags preset, the started PALServiceActivity completes without input, and its
        // reply checks the switch and sets the enable flag.
        settings.setPALServiceAgreementNeverSeeAgainFlag(1);
        settings.setPALServiceProvisionAllAgreementFlag(1);
        Robolectric.buildActivity(PALServiceActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(s.isChecked());
        assertTrue(settings.getPALServiceEnableFlag());
    }
}
