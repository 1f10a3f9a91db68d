/*
 * Checks that the PAL setting flags are kept apart per SIM and that a broadcast can set and clear
 * the test service state. Every step calls PalTestEnv.kt and then fetches the instance again,
 * because kt throws the singletons away and rebuilds their SIM-related keys. The first test writes
 * all three flags on one ICCID, reads them as false on another, then finds them again on the first
 * until setAllFlagFalse runs. The second test records each state passed to a PALServiceManager
 * listener while two broadcasts are sent and delivered.
 */
package com.android.contacts.common.pal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PALServiceSettingManagerTest {

    @Test
    public void flagsAreKeptPerSimAndSetAllFlagFalseClearsThem() {
        // Default SIM: operator 45008 and the ICCID constant.
        PalTestEnv.kt();
        PALServiceSettingManager m = PALServiceSettingManager.getInstance();
        m.setPALServiceEnableFlag(1);
        m.setPALServiceAgreementNeverSeeAgainFlag(1);
        m.setPALServiceProvisionAllAgreementFlag(1);
        assertTrue(m.getPALServiceEnableFlag() && m.getIsAllProcessCompleted());
        // The provision flag lands in the preference file under a key ending in the ICCID, so
        // reading that key directly proves the per-SIM naming; the stored value is 1.
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("PAL_PREFERENCE_FILE", 0)
                .getInt("ProvisionKey" + PalTestEnv.ICCID, 0));

        // A second ICCID gives new keys, so none of the first SIM's flags are visible here.
        PalTestEnv.kt("45008", "8982300000000000002");
        m = PALServiceSettingManager.getInstance();
        assertFalse(m.getPALServiceEnableFlag() || m.getNeverSeeAgainFlag() || m.getProvisionAllAgreementFlag());

        // Returning to the first ICCID finds the persisted flags again, so all-process-completed
        // holds until setAllFlagFalse clears them.
        PalTestEnv.kt();
        m = PALServiceSettingManager.getInstance();
        assertTrue(m.getIsAllProcessCompleted());
        m.setAllFlagFalse();
        assertFalse(m.getPALServiceEnableFlag() || m.getNeverSeeAgainFlag() || m.getProvisionAllAgreementFlag());
    }

    @Test
    public void stateChangerBroadcastSetsAndClearsTheTestState() {
        // Three values for two broadcasts: the listener hears 1, then 0 once the palServiceState
        // extra sets the test state, then 1 again once a broadcast without the extra clears it.
        PALServiceManager psm = PalTestEnv.kt("45005", PalTestEnv.ICCID);
        List<Integer> heard = new ArrayList<>();
        psm.addListener(heard::add);
        Context app = RuntimeEnvironment.getApplication();
        String action = "com.almero.talk.action.CHANGE_PAL_SERVICE_STATE";
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra("palServiceState", 0));
        // Robolectric posts broadcast delivery to the main looper, so it must be drained before
        // the next send or the receiver would not have run yet.
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1, 0, 1), heard);
    }
}
