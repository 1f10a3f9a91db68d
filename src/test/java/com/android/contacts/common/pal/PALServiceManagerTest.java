/*
 * Robolectric tests for PALServiceManager that change simulated platform state through shadows and
 * check what the manager reports. The state covers location providers, mobile and Wi-Fi
 * connectivity, roaming, airplane mode and location fixes. The tests check the states that
 * listeners hear, whether a connectivity receiver stays registered, and which location getLocation
 * returns. Changes reach the manager only after the main looper is idled, so each change is
 * followed by a broadcast or an idle before any assertion.
 */
package com.android.contacts.common.pal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The runner supplies the simulated Application and system services whose shadows the tests
 * change.
 */
@RunWith(RobolectricTestRunner.class)
public class PALServiceManagerTest {
    private Application app;
    private LocationManager lm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        lm = app.getSystemService(LocationManager.class);
        // Baseline for every test: GPS is enabled and the network provider is disabled, so turning
        // GPS off later leaves no provider enabled.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        mobile(true);
    }

    /**
     * Sets mobile to connected or disconnected and always sets Wi-Fi to disconnected, so overall
     * connectivity depends on mobile alone. The arguments are the detailed state, the network
     * type, subtype 0, available true, and connected.
     */
    private void mobile(boolean connected) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo.DetailedState s = connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED;
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                s, ConnectivityManager.TYPE_MOBILE, 0, true, connected));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
    }

    private void broadcastConnectivity() {
        // Idling the main looper runs any receiver registered on it before the next step.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True when any receiver matches CONNECTIVITY_ACTION; this stands in for the manager's own
     * registration.
     */
    private boolean receiverRegistered() {
        return shadowOf(app).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void stateFollowsSimRoamingDataAirplaneAndLocationInOrder() {
        PALServiceManager psm = PalTestEnv.kt();
        PALServiceSettingManager.getInstance().setPALServiceEnableFlag(1);
        List<Integer> heard = new ArrayList<>();
        psm.start();
        // The listener is added after start and records only changes, so repeated reports of the
        // same state are dropped.
        psm.addListener(s -> {
            if (heard.isEmpty() || heard.get(heard.size() - 1) != s) heard.add(s);
        });

        // Expected trace: the first 0 is heard on adding the listener. Roaming with mobile off
        // gives 2, so roaming takes precedence over missing data. Mobile off alone gives 3, and
        // mobile back gives 0. Airplane on gives 3 and off gives 0. GPS off gives 4.
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setIsNetworkRoaming(true);
        mobile(false);
        broadcastConnectivity();
        shadowOf(tm).setIsNetworkRoaming(false);
        broadcastConnectivity();
        mobile(true);
        broadcastConnectivity();
        // No connectivity broadcast is sent here; only the looper is idled, and the expected 3
        // still arrives.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(0, 2, 3, 0, 3, 0, 4), heard);
    }

    @Test
    public void otherOperatorsSimIsUnsupportedAndRegistersNothing() {
        // Built with "45005" as the first argument. The listener hears a single
        // UNSUPPORTED_OPERATOR state, and no connectivity receiver is registered.
        PALServiceManager psm = PalTestEnv.kt("45005", PalTestEnv.ICCID);
        List<Integer> heard = new ArrayList<>();
        psm.start();
        psm.addListener(heard::add);
        assertEquals(Arrays.asList(PALServiceManager.PALServiceState.UNSUPPORTED_OPERATOR), heard);
        assertFalse(receiverRegistered());
    }

    @Test
    public void lastClientStopTearsDown() {
        PALServiceManager psm = PalTestEnv.kt();
        psm.start();
        // start(5) is called twice with the same argument.
        psm.start(5);
        psm.start(5);
        psm.stop();
        // Stopping the argument-less client leaves the receiver in place while client 5 is still
        // started.
        assertTrue(receiverRegistered());
        // One stop(5) unregisters the receiver even after two start(5) calls, so repeated starts
        // with the same argument are not counted separately.
        psm.stop(5);
        assertFalse(receiverRegistered());
    }

    @Test
    public void locationIsGpsElseNetworkElseDefault() {
        PALServiceManager psm = PalTestEnv.kt();
        PALServiceSettingManager settings = PALServiceSettingManager.getInstance();
        settings.setPALServiceEnableFlag(1);
        // With no last-known fixes, getLocation returns fixed default coordinates, compared
        // exactly.
        assertEquals(28.21852260019746, psm.getLocation().getLatitude(), 0);
        assertEquals(137.18313254192833, psm.getLocation().getLongitude(), 0);

        Location network = fix(LocationManager.NETWORK_PROVIDER, 37.50, 127.03);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);
        // Each new last-known fix is followed by setting the flag again before getLocation is
        // read.
        settings.setPALServiceEnableFlag(1);
        assertEquals(37.50, psm.getLocation().getLatitude(), 0);

        // Once a GPS fix exists, it is chosen over the network fix at 37.50.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER,
                fix(LocationManager.GPS_PROVIDER, 37.57, 126.98));
        settings.setPALServiceEnableFlag(1);
        assertEquals(37.57, psm.getLocation().getLatitude(), 0);
        assertEquals(126.98, psm.getLocation().getLongitude(), 0);
    }

    @Test
    public void aFreshNetworkUpdateWinsOverAnOlderGpsFix() {
        // Only the network provider is enabled, yet a GPS last-known fix exists before the manager
        // is built.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER,
                fix(LocationManager.GPS_PROVIDER, 37.57, 126.98));
        PALServiceManager psm = PalTestEnv.kt();
        PALServiceSettingManager.getInstance().setPALServiceEnableFlag(1);
        // A live network update at 35.10 wins over the GPS fix, even though both are stamped with
        // the current clocks.
        shadowOf(lm).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 35.10, 129.04));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(35.10, psm.getLocation().getLatitude(), 0);

        // After 11 seconds of simulated time, a network update at latitude 0 and longitude 0 does
        // not win, and getLocation falls back to the GPS fix at 37.57.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        shadowOf(lm).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(37.57, psm.getLocation().getLatitude(), 0);
    }

    /**
     * Builds a fix stamped with wall-clock time and Robolectric's simulated elapsed realtime,
     * which advances with idleFor.
     */
    private static Location fix(String provider, double lat, double lon) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }
}
