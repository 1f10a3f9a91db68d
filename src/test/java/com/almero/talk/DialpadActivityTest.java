/*
 * Tests DialpadActivity through the launcher's Dial entry. It covers typing and deleting with
 * formatting and key tones; the call, VoLTE, video, roaming, message and save keys; long presses
 * and the pop-up menu; a special code; and the launch checks for an active call, SIM state and
 * emergency mode. Much of the dial pad's work runs on PCUAsyncDBHandler's static worker looper and
 * replies on the main looper, so launch and type call settle before any assertion reads the
 * screen. Started intents are read from the activity's shadow, and field text is compared without
 * hyphens wherever formatting may add them.
 */
package com.almero.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.almero.launcher.Launcher;
import com.android.internal.telephony.gsm.ISkyTelephony;
import com.android.internal.telephony.gsm.SkyUsim;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The dial pad's jobs, started from the launcher's "Dial" entry. */
@RunWith(RobolectricTestRunner.class)
public class DialpadActivityTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Launcher.registerProviders();
    }

    @After
    public void tearDown() {
        // The VoLTE indicator state is static in DialpadActivity.
        mContext.sendBroadcast(new Intent("com.almero.action.VoLTE_INDICATOR_VISIBLE").putExtra("HDVoice", false));
    }

    /**
     * Every dial pad test starts through Launcher.launch and then waits for the startup work, so
     * the screen is complete before it is checked.
     */
    static DialpadActivity launch() {
        DialpadActivity a = (DialpadActivity) Launcher.launch("Dial");
        settle();
        return a;
    }

    /** Lets the dial pad's query worker finish and delivers its replies, a few rounds deep. */
    static void settle() {
        // Each round posts a latch to the worker looper and waits for it, so every job queued
        // there earlier has run; idling the main looper then delivers their replies, and four
        // rounds cover replies that start further work.
        for (int i = 0; i < 4; i++) {
            try {
                // sLooper is a private static field read by reflection, so renaming it breaks
                // every test that uses this helper.
                java.lang.reflect.Field f = com.almero.talk.pcu.PCUAsyncDBHandler.class.getDeclaredField("sLooper");
                f.setAccessible(true);
                CountDownLatch done = new CountDownLatch(1);
                new android.os.Handler((Looper) f.get(null)).post(done::countDown);
                // await returns after at most five seconds even if the latch never counts down.
                done.await(5, TimeUnit.SECONDS);
            } catch (ReflectiveOperationException | InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void type(Activity a, String keys) {
        for (char c : keys.toCharArray()) {
            // Only digits, '*' and '#' are allowed, since any other character indexes outside the
            // ten-entry id table.
            int id = c == '*' ? R.id.star : c == '#' ? R.id.sharp
                    : new int[] {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five,
                            R.id.six, R.id.seven, R.id.eight, R.id.nine}[c - '0'];
            a.findViewById(id).performClick();
        }
        // Typed digits may start lookups on the worker, so the helper settles after the last key.
        settle();
    }

    static String digits(Activity a) {
        return ((EditText) a.findViewById(R.id.digits)).getText().toString();
    }

    /**
     * Inserts an outgoing row (type 2) dated now; the long-press test varies typeEx to see which
     * row each redial key picks.
     */
    private static void addOutgoing(String number, int typeEx) {
        ContentValues v = new ContentValues();
        v.put("number", number);
        v.put("type", 2);
        v.put("type_ex", typeEx);
        v.put("date", System.currentTimeMillis());
        RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
    }

    @Test
    public void keys_typeFormattedNumber_withToneOnlyWhenSettingOnAndRingerNormal() {
        // With the dialing-tone setting off, a key press plays no tone.
        Settings.System.putInt(mContext.getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING, 0);
        ShadowToneGenerator.reset();
        type(launch(), "5");
        assertEquals(0, ShadowToneGenerator.getPlayedTones().size());

        Settings.System.putInt(mContext.getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING, 1);
        DialpadActivity a = launch();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2));  // a hardware key, right after launch
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2));
        type(a, "125551234");
        assertEquals("212-555-1234", digits(a));
        // Ten tones means the hardware 2 plus nine clicked digits, and the first tone being DTMF 2
        // shows that the key sent right after launch was not lost.
        assertEquals(10, ShadowToneGenerator.getPlayedTones().size());
        assertEquals(ToneGenerator.TONE_DTMF_2, ShadowToneGenerator.getPlayedTones().get(0).type());

        ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // In vibrate ringer mode '*' and '#' still type but add no tone, so the count stays at
        // ten.
        type(a, "*#");
        assertEquals(10, ShadowToneGenerator.getPlayedTones().size());
        assertEquals("2125551234*#", digits(a).replace("-", ""));
    }

    @Test
    public void delete_removesOneCharacter_aHyphenWithItsDigit_andLongPressAllBeforeCursor() {
        DialpadActivity a = launch();
        EditText field = a.findViewById(R.id.digits);
        type(a, "2125551234");
        a.findViewById(R.id.tab_delete).performClick();
        assertEquals("212555123", digits(a).replace("-", ""));

        type(a, "4");
        field.setSelection(4);  // just after the first hyphen of 212-555-1234
        // With the cursor just after a hyphen, delete removes the hyphen and the digit before it:
        // 212-|555-1234 loses '2' and '-', leaving 215551234.
        a.findViewById(R.id.tab_delete).performClick();
        assertEquals("215551234", digits(a).replace("-", ""));

        field.setSelection(field.length() - 2);
        // With the cursor two from the end, a long press on delete clears everything before the
        // cursor and keeps the last two digits, 34.
        a.findViewById(R.id.tab_delete).performLongClick();
        assertEquals("34", digits(a));
    }

    @Test
    public void callKey_dialsTypedText_orOpensAllCallsWhenEmpty() {
        DialpadActivity a = launch();
        // With nothing typed, the call key opens the call log in mode 6, all calls.
        a.findViewById(R.id.tab_call).performClick();
        Intent log = shadowOf(a).getNextStartedActivity();
        assertEquals(CalllogActivity.class.getName(), log.getComponent().getClassName());
        assertEquals(6, log.getIntExtra("Mode", 0));

        type(a, "0312345678");
        String typed = digits(a);
        a.findViewById(R.id.tab_call).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL_PRIVILEGED, call.getAction());
        // The call carries the field's text as shown; afterwards the field is cleared and the dial
        // pad stays open.
        assertEquals("tel:" + typed, tel(call));
        assertEquals("", digits(a));
        assertFalse(a.isFinishing());
    }

    /**
     * Rebuilds the URI from its decoded scheme-specific part, so characters such as '#', which a
     * tel URI holds encoded, compare in plain form.
     */
    private static String tel(Intent i) {
        return "tel:" + i.getData().getSchemeSpecificPart();
    }

    @Test
    public void volteIndicator_showsVoLTEKeyInsteadOfCallKey_unlessRoaming() {
        DialpadActivity a = launch();
        // The indicator arrives as a broadcast handled on the main looper, so the looper is idled
        // before the key swap is checked.
        a.sendBroadcast(new Intent("com.almero.action.VoLTE_INDICATOR_VISIBLE").putExtra("HDVoice", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tab_volte_call).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tab_call).getVisibility());
        type(a, "1234");
        a.findViewById(R.id.tab_volte_call).performClick();
        assertEquals("tel:1234", tel(shadowOf(a).getNextStartedActivity()));

        // With roaming on, a broadcast with HDVoice false still leaves the VoLTE key visible.
        shadowOf((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).setIsNetworkRoaming(true);
        a.sendBroadcast(new Intent("com.almero.action.VoLTE_INDICATOR_VISIBLE").putExtra("HDVoice", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tab_volte_call).getVisibility());
    }

    @Test
    public void videoKey_placesVideoCall_orOpensVideoCallsWhenEmpty() {
        DialpadActivity a = launch();
        // With nothing typed, the video key opens the call log in mode 4; with digits typed, it
        // sends the VT_CALL action for them.
        a.findViewById(R.id.tab_videocall).performClick();
        assertEquals(4, shadowOf(a).getNextStartedActivity().getIntExtra("Mode", 0));
        type(a, "1234");
        a.findViewById(R.id.tab_videocall).performClick();
        Intent vt = shadowOf(a).getNextStartedActivity();
        assertEquals("com.almero.action.VT_CALL", vt.getAction());
        assertEquals("tel:1234", tel(vt));
    }

    @Test
    public void roaming_showsRadKeys_whichCallWithRadModeAndFinish() {
        // Roaming is set before launch, and at launch the call key is hidden and the two RAD keys
        // are shown.
        shadowOf((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).setIsNetworkRoaming(true);
        DialpadActivity a = launch();
        assertEquals(View.GONE, a.findViewById(R.id.tab_call).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tab_rad_korea).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tab_rad_world).getVisibility());
        type(a, "1234");
        a.findViewById(R.id.tab_rad_world).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL_PRIVILEGED, call.getAction());
        // The world key sends rad_mode 1 and the Korea key sends rad_mode 0; after a RAD call the
        // dial pad finishes within 500 ms.
        assertEquals(1, call.getIntExtra("rad_mode", -1));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(a.isFinishing());

        DialpadActivity b = launch();
        type(b, "5678");
        b.findViewById(R.id.tab_rad_korea).performClick();
        assertEquals(0, shadowOf(b).getNextStartedActivity().getIntExtra("rad_mode", -1));
    }

    @Test
    public void longPressOnEmptyCallKeys_redialsLastOutgoingCall_orToasts() {
        DialpadActivity a = launch();
        // The long press looks up the last outgoing call on the worker, so settle must run first;
        // with no outgoing rows it only shows a toast and starts nothing.
        a.findViewById(R.id.tab_call).performLongClick();
        settle();
        assertEquals(a.getString(R.string.pcu_dialer_no_outgoing_log), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        addOutgoing("0101111", 0);
        addOutgoing("0102222", 3);
        addOutgoing("0103333", 4);
        // The voice key redials 0103333, the row with type_ex 4, while the video key below redials
        // 0102222, the one row with type_ex 3, and then finishes.
        a.findViewById(R.id.tab_call).performLongClick();
        settle();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL_PRIVILEGED, call.getAction());
        assertEquals("tel:0103333", tel(call));

        DialpadActivity b = launch();
        b.findViewById(R.id.tab_videocall).performLongClick();
        settle();
        Intent vt = shadowOf(b).getNextStartedActivity();
        assertEquals("com.almero.action.VT_CALL", vt.getAction());
        assertEquals("tel:0102222", tel(vt));
        assertTrue(b.isFinishing());
    }

    @Test
    public void messageKey_textsTypedNumber_orOpensEmptyMessageAndFinishes() {
        DialpadActivity a = launch();
        type(a, "01012345678");
        // The message key addresses the typed number, without hyphens, to the messaging package.
        // With digits typed the dial pad stays open; with none it opens an empty message and
        // finishes.
        a.findViewById(R.id.new_message).performClick();
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("com.almero.app.mms", sms.getPackage());
        assertEquals("01012345678", sms.getData().getSchemeSpecificPart());
        assertFalse(a.isFinishing());

        DialpadActivity b = launch();
        b.findViewById(R.id.new_message).performClick();
        assertEquals("", shadowOf(b).getNextStartedActivity().getData().getSchemeSpecificPart());
        assertTrue(b.isFinishing());
    }

    @Test
    public void saveKey_insertsOrEditsContactWithTypedNumber() {
        DialpadActivity a = launch();
        type(a, "0311234");
        // The save key appears once digits are typed, and it passes the field's text, formatting
        // included, as the phone extra.
        assertEquals(View.VISIBLE, a.findViewById(R.id.dial_btn_save).getVisibility());
        a.findViewById(R.id.dial_btn_save).performClick();
        Intent save = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, save.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_ITEM_TYPE, save.getType());
        assertEquals(digits(a), save.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void longPressZeroTypesPlus_longPressStarTogglesVibrate() {
        DialpadActivity a = launch();
        // Long-pressing 0 types a plus sign instead of a zero.
        a.findViewById(R.id.zero).performLongClick();
        assertEquals("+", digits(a));

        DialpadActivity b = launch();
        AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Long-pressing * switches the ringer between vibrate and normal, with a toast for each
        // change, and types no star.
        b.findViewById(R.id.star).performLongClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(b.getString(R.string.pcu_dialer_etiquette_mode_on), ShadowToast.getTextOfLatestToast());
        b.findViewById(R.id.star).performLongClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(b.getString(R.string.pcu_dialer_etiquette_mode_off), ShadowToast.getTextOfLatestToast());
        assertEquals("", digits(b));
    }

    /**
     * Each call opens a fresh popup, so its size reflects the digits typed at that moment.
     */
    private static Menu openMenu(Activity a) {
        a.findViewById(R.id.option_menu).performClick();
        return ShadowPopupMenu.getLatestPopupMenu().getMenu();
    }

    /**
     * Finds the item by its title string and calls the popup's click listener directly; the menu
     * must come from the latest popup, which openMenu has just shown.
     */
    private static void pick(Menu menu, int titleRes) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(RuntimeEnvironment.getApplication().getString(titleRes))) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
                return;
            }
        }
        throw new AssertionError("no menu item " + titleRes);
    }

    @Test
    public void menu_itemsFollowTypedLength_andDoTheirJobs() {
        DialpadActivity a = launch();
        assertEquals(2, openMenu(a).size());  // speed dial setting, call settings
        pick(openMenu(a), R.string.pcu_dialer_speeddial_setting);
        assertEquals("com.almero.app.contacts.action.SPEED_DIAL_LISTTYPE", shadowOf(a).getNextStartedActivity().getAction());
        pick(openMenu(a), R.string.pcu_dialer_dial_call_settings);
        assertEquals("com.almero.callsettings.CALL_SETTINGS", shadowOf(a).getNextStartedActivity().getAction());

        type(a, "12");
        assertEquals(3, openMenu(a).size());  // + message call
        type(a, "3");
        assertEquals(6, openMenu(a).size());  // + save, wait, pause
        // Wait appends ';' and pause appends ',' to 123. Save passes that text as typed, and
        // message call dials it with a leading '#'.
        pick(openMenu(a), R.string.pcu_dialer_wait);
        pick(openMenu(a), R.string.pcu_dialer_pause);
        assertEquals("123;,", digits(a));
        pick(openMenu(a), R.string.pcu_dialer_save_to_contacts);
        assertEquals("123;,", shadowOf(a).getNextStartedActivity().getStringExtra(ContactsContract.Intents.Insert.PHONE));
        pick(openMenu(a), R.string.pcu_dialer_msg_call);
        assertEquals("tel:#123;,", tel(shadowOf(a).getNextStartedActivity()));
    }

    @Test
    public void specialCode_showsDeviceIdAndClearsField() {
        // The IMEI is set on the shadow before launch; typing *#06# shows it in a dialog and
        // clears the field.
        shadowOf((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).setImei("356938035643809");
        DialpadActivity a = launch();
        type(a, "*#06#");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("356938035643809", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("", digits(a));
    }

    @Test
    public void launcherStart_duringCall_showsInCallScreenAndFinishes() {
        shadowOf((TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE)).setIsInCall(true);
        // Launched without settle, because the in-call check at start finishes the dial pad at
        // once.
        DialpadActivity a = (DialpadActivity) Launcher.launch("Dial");
        assertTrue(a.isFinishing());
    }

    @Test
    public void launcherStart_withLockedSim_orEmergencyMode_startsEmergencyDialer() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // A network-locked SIM makes the dial pad start the EmergencyDialer activity and finish.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_NETWORK_LOCKED);
        DialpadActivity a = (DialpadActivity) Launcher.launch("Dial");
        Intent emergency = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.phone.EmergencyDialer.DIAL", emergency.getAction());
        assertEquals("com.android.phone.EmergencyDialer", emergency.getComponent().getClassName());
        assertTrue(a.isFinishing());

        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertFalse(Launcher.launch("Dial").isFinishing());  // absent, but the card type says a card is there
        // Card type 0 turns an absent SIM into the emergency path. It is a static field, so
        // finally restores it to 1 for later tests even if the assertion fails.
        SkyUsim.sCardType = 0;
        try {
            assertTrue(Launcher.launch("Dial").isFinishing());
        } finally {
            SkyUsim.sCardType = 1;
        }
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        assertFalse(Launcher.launch("Dial").isFinishing());
        // An iskytelephony binder whose isEmergencyCallMode returns true makes the dial pad finish
        // even with a ready SIM.
        ShadowServiceManager.addBinderService("iskytelephony", ISkyTelephony.class, new ISkyTelephony.Stub() {
            public boolean isEmergencyCallMode(boolean check) {
                return true;
            }
        });
        assertTrue(Launcher.launch("Dial").isFinishing());
    }

    @Test
    public void openedFromHistoryDialTab_historyKeyReturnsToHistory() {
        Activity main = Launcher.launch("Talk");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        main.findViewById(R.id.tab_dial).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The history screen may start other activities first, so intents are drained until the
        // one for DialpadActivity appears.
        while (!DialpadActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(main).getNextStartedActivity();
        }
        DialpadActivity a = Robolectric.buildActivity(DialpadActivity.class, open).setup().get();
        settle();
        // A dial pad opened from the history's Dial tab stays open. Its history key returns to
        // MainActivity with exactly CLEAR_TOP and SINGLE_TOP, which reuses the existing screen
        // instead of stacking a new one.
        assertFalse(a.isFinishing());
        a.findViewById(R.id.tab_history).performClick();
        Intent history = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, history.getFlags());
    }
}
