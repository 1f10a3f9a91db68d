/*
 * Checks CallManager, a singleton whose implementation is chosen from the device model when
 * getInstance first runs. It covers how start and stop calls per client share one HD indicator
 * receiver. It also covers how the call mode, derived from the indicator broadcast, the
 * SKYCallmode settings, airplane mode and roaming, reaches listeners, call intents and call icons.
 * The fresh helper clears the singleton so each model gets its own instance. The indicator and
 * callmode helpers push a change and then drain the main looper so the receiver or observer runs
 * before the asserts.
 */
package com.android.contacts.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.almero.providers.skysettings.SKYCallmode;
import com.almero.providers.skysettings.SKYCallmodeProvider;
import com.android.contacts.common.CallManager.CallIconSet;
import com.android.contacts.common.CallManager.CallMode;
import com.android.contacts.common.CallManager.Clients;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class CallManagerTest {

    /**
     * Action of the broadcast whose HDVoice extra switches the call mode between normal and HD.
     */
    private static final String HD_INDICATOR = "com.almero.action.VoLTE_INDICATOR_VISIBLE";
    private final Application app = RuntimeEnvironment.getApplication();

    /** A new instance for the model's operator (the singleton outlives a test). */
    private CallManager fresh(String model) throws Exception {
        // The model is set before getInstance so that the new instance is built for it.
        ShadowBuild.setModel(model);
        // Reflection clears the static mInstance field. Otherwise getInstance would keep returning
        // the instance made for an earlier model.
        Field instance = CallManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        return CallManager.getInstance();
    }

    private void indicator(boolean hd) {
        app.sendBroadcast(new Intent(HD_INDICATOR).putExtra("HDVoice", hd));
        // Broadcasts are delivered through the main looper, so it is idled before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void callmode(String name, int value) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        // Inserting a name-value row into the SKYCallmode provider is how these tests change a
        // setting. The idle lets the manager's change handling run.
        app.getContentResolver().insert(SKYCallmode.CONTENT_URI, values);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts registered receivers whose filter includes the HD indicator action, which shows
     * whether the manager is listening.
     */
    private long indicatorReceivers() {
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction(HD_INDICATOR)).count();
    }

    @Test
    public void getInstancePicksTheImplementationByOperator() throws Exception {
        CallManager skt = fresh("EF51S");
        assertEquals("CallManagerReceiverImpl", skt.getClass().getSimpleName());
        // toString reports whether the service state is monitored. This instance was never started
        // and reports false.
        assertTrue(skt.toString().contains("serviceState monitoring-false"));
        // Further getInstance calls return the same instance until fresh clears it.
        assertEquals(skt, CallManager.getInstance());
        assertEquals("CallManagerReceiverAndProvierImpl", fresh("EF52K").getClass().getSimpleName());
        CallManager lgu = fresh("EF46L");
        lgu.start();
        assertEquals("CallManagerReceiverImpl", lgu.getClass().getSimpleName());
        assertTrue(lgu.toString().contains("serviceState monitoring-true"));
    }

    @Test
    public void onlyTheFirstStartRegistersAndTheLastStopReleases() throws Exception {
        CallManager cm = fresh("EF51S");
        // Two widget clients and the default client start, yet only one indicator receiver is
        // registered for all three.
        cm.start(Clients.FAVORITE_WIDGET);
        cm.start(Clients.SMARTCOVER_WIDGET);
        cm.start();
        assertEquals(1, indicatorReceivers());
        cm.stop(Clients.FAVORITE_WIDGET);
        cm.stop(Clients.SMARTCOVER_WIDGET);
        // Stopping both widgets leaves the default client, so the receiver stays. The default
        // client's stop removes it.
        assertEquals(1, indicatorReceivers());
        cm.stop();
        assertEquals(0, indicatorReceivers());
    }

    @Test
    public void indicatorBroadcastSetsTheCallModeAndTellsListeners() throws Exception {
        CallManager cm = fresh("EF51S");
        cm.start();
        int[] told = {0};
        // A listener is called once as soon as it is added, then once per mode change.
        cm.addListener(() -> told[0]++);
        assertEquals(1, told[0]);
        assertEquals(CallMode.NORMAL, cm.getCallMode());
        indicator(true);
        assertEquals(CallMode.HD_4G, cm.getCallMode());
        assertEquals(2, told[0]);
        indicator(false);
        assertTrue(cm.isNormalCallMode());
        assertEquals(3, told[0]);
    }

    @Test
    public void ktHdVoiceSettingsChangeTheCallMode() throws Exception {
        // The provider is registered and both rows are written before the instance is made, so the
        // settings are already in place at start.
        Robolectric.setupContentProvider(SKYCallmodeProvider.class, SKYCallmode.AUTHORITY);
        callmode("kt_hd_voice_onoff", 1);
        callmode("hd_voice_settings", 1);
        CallManager cm = fresh("EF52K");
        cm.start();
        int[] told = {0};
        cm.addListener(() -> told[0]++);
        // Both settings are on, but the mode stays NORMAL until an HD indicator arrives.
        assertEquals(CallMode.NORMAL, cm.getCallMode()); // no indicator yet
        indicator(true);
        assertEquals(CallMode.HD_4G, cm.getCallMode());
        callmode("hd_voice_settings", 0);
        // With the indicator still on, turning hd_voice_settings off drops the mode to HD_3G.
        // Turning kt_hd_voice_onoff off then drops it to NORMAL.
        assertEquals(CallMode.HD_3G, cm.getCallMode());
        callmode("kt_hd_voice_onoff", 0);
        assertEquals(CallMode.NORMAL, cm.getCallMode());
        // Four calls in total: one on adding the listener and one for each of the three mode
        // changes.
        assertEquals(4, told[0]);
    }

    @Test
    public void callIntentFollowsOperatorHdAirplaneAndRoaming() throws Exception {
        Uri tel = Uri.fromParts("tel", "0101234567", null);
        CallManager cm = fresh("EF51S");
        cm.start();
        Intent plain = cm.getCallIntent("0101234567");
        // In normal mode the intent uses the privileged call action with a tel URI. Once HD is on,
        // the action becomes ACTION_CALL_VOLTE with the same URI.
        assertEquals(Intent.ACTION_CALL_PRIVILEGED, plain.getAction());
        assertEquals(tel, plain.getData());
        indicator(true);
        Intent volte = cm.getCallIntent("0101234567");
        assertEquals(CallManager.ACTION_CALL_VOLTE, volte.getAction());
        assertEquals(tel, volte.getData());

        ContentResolver cr = app.getContentResolver();
        // With airplane mode on, this model keeps the plain call action even though the HD
        // indicator is on. The setting is reset afterwards so later steps see it off.
        Settings.Global.putInt(cr, Settings.Global.AIRPLANE_MODE_ON, 1);
        cm = fresh("EF46L");
        cm.start();
        indicator(true);
        assertEquals(Intent.ACTION_CALL_PRIVILEGED, cm.getCallIntent("0101234567").getAction());
        Settings.Global.putInt(cr, Settings.Global.AIRPLANE_MODE_ON, 0);

        Robolectric.setupContentProvider(SKYCallmodeProvider.class, SKYCallmode.AUTHORITY);
        callmode("kt_hd_voice_onoff", 1);
        callmode("hd_voice_settings", 1);
        cm = fresh("EF52K");
        cm.start();
        indicator(true);
        assertEquals(CallManager.ACTION_CALL_VOLTE, cm.getCallIntent("0101234567").getAction());
        // Roaming turns the same instance back to the plain call action without any new indicator.
        shadowOf(app.getSystemService(TelephonyManager.class)).setIsNetworkRoaming(true);
        assertEquals(Intent.ACTION_CALL_PRIVILEGED, cm.getCallIntent("0101234567").getAction());
    }

    @Test
    public void callIconOfEachTypeFollowsHdState() throws Exception {
        CallManager cm = fresh("EF51S");
        cm.start();
        // Types run from PRIMARY to DETAIL_VIEW and index the NORMAL and HD tables. Each id must
        // also resolve to a drawable.
        for (int type = CallIconSet.PRIMARY; type <= CallIconSet.DETAIL_VIEW; type++) {
            assertEquals(CallIconSet.NORMAL[type], cm.getCallIcon(type));
            assertNotNull(app.getDrawable(cm.getCallIcon(type)));
        }
        indicator(true);
        for (int type = CallIconSet.PRIMARY; type <= CallIconSet.DETAIL_VIEW; type++) {
            assertEquals(CallIconSet.HD[type], cm.getCallIcon(type));
            assertNotNull(app.getDrawable(cm.getCallIcon(type)));
        }
        // The no-argument getCallIcon gives the PRIMARY icon.
        assertEquals(CallIconSet.HD[CallIconSet.PRIMARY], cm.getCallIcon());

        Robolectric.setupContentProvider(SKYCallmodeProvider.class, SKYCallmode.AUTHORITY);
        callmode("kt_hd_voice_onoff", 1);
        cm = fresh("EF52K");
        cm.start();
        // For this model the HD icon follows from the kt_hd_voice_onoff row alone, with no
        // indicator broadcast. Roaming then turns it back to normal.
        assertEquals(CallIconSet.HD[CallIconSet.SECONDARY], cm.getCallIcon(CallIconSet.SECONDARY));
        shadowOf(app.getSystemService(TelephonyManager.class)).setIsNetworkRoaming(true);
        assertEquals(CallIconSet.NORMAL[CallIconSet.SECONDARY], cm.getCallIcon(CallIconSet.SECONDARY));
    }
}
