/*
 * Checks that the manifest exposes InCallServiceImpl to telecom, and that the in-call buttons turn
 * taps into the expected telecom requests. Each button stays unselected until FakeTelecom reports
 * the matching call or audio state back. Also covers dialpad tones and digits, and the colour of
 * row 1 for each call state, including the emergency case.
 */
package com.android.incallui;

import static android.telecom.Call.Details.CAPABILITY_HOLD;
import static android.telecom.Call.Details.CAPABILITY_MUTE;
import static android.telecom.Call.Details.CAPABILITY_SUPPORT_HOLD;
import static com.android.incallui.FakeTelecom.call;
import static com.android.incallui.FakeTelecom.click;
import static com.android.incallui.FakeTelecom.list;
import static com.android.incallui.FakeTelecom.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallService;
import android.telecom.TelecomManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallButtonFragmentTest {
    private static final int CAPS = CAPABILITY_HOLD | CAPABILITY_SUPPORT_HOLD | CAPABILITY_MUTE;

    /**
     * Telecom binds an in-call UI only when the service matches its interface, requires the bind
     * permission and carries the UI metadata flag, so all three are checked on the one match.
     */
    @Test
    public void telecomFindsTheInCallService() {
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentServices(new Intent(InCallService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        assertEquals(1, found.size());
        assertEquals(InCallServiceImpl.class.getName(), found.get(0).serviceInfo.name);
        assertEquals("android.permission.BIND_INCALL_SERVICE", found.get(0).serviceInfo.permission);
        assertTrue(found.get(0).serviceInfo.metaData.getBoolean(TelecomManager.METADATA_IN_CALL_SERVICE_UI));
    }

    @Test
    public void activeCallButtonsActOnTheCallAndTheAudioRoute() throws Exception {
        FakeTelecom telecom = new FakeTelecom();
        telecom.add(call("tc1", Call.STATE_ACTIVE, "01012345678", CAPS));
        InCallActivity screen = telecom.screen();
        assertEquals(View.VISIBLE, view(screen, R.id.buttonRow1).getVisibility());
        assertEquals(View.VISIBLE, view(screen, R.id.buttonRow2).getVisibility());

        // A tap only sends the request. The button becomes selected after telecom reports the new
        // audio state back. 15 is earpiece 1, bluetooth 2, wired headset 4 and speaker 8 together,
        // so every route is supported.
        click(view(screen, R.id.muteButton));
        assertEquals(list("mute true"), telecom.take());
        telecom.audio(true, CallAudioState.ROUTE_EARPIECE, 15);
        assertTrue(view(screen, R.id.muteButton).isSelected());

        // Hold and unhold follow the same round trip: the request goes out, and the HOLDING update
        // marks the button selected.
        click(view(screen, R.id.holdButton));
        assertEquals(list("holdCall tc1"), telecom.take());
        telecom.update(call("tc1", Call.STATE_HOLDING, "01012345678", CAPS));
        assertTrue(view(screen, R.id.holdButton).isSelected());
        click(view(screen, R.id.holdButton));
        assertEquals(list("unholdCall tc1"), telecom.take());
        telecom.update(call("tc1", Call.STATE_ACTIVE, "01012345678", CAPS));

        // The audio button asks for route 8, the speaker, and bluetooth asks for route 2. Once
        // bluetooth becomes the route, the speaker button is no longer selected.
        click(view(screen, R.id.audioButton));
        assertEquals(list("setAudioRoute 8"), telecom.take());
        telecom.audio(true, CallAudioState.ROUTE_SPEAKER, 15);
        assertTrue(view(screen, R.id.audioButton).isSelected());
        click(view(screen, R.id.bluetoothButton));
        assertEquals(list("setAudioRoute 2"), telecom.take());
        telecom.audio(true, CallAudioState.ROUTE_BLUETOOTH, 15);
        assertTrue(view(screen, R.id.bluetoothButton).isSelected());
        assertFalse(view(screen, R.id.audioButton).isSelected());

        click(view(screen, R.id.dialpadButton));
        assertTrue(screen.isDialpadVisible());
        assertTrue(view(screen, R.id.dialpadButton).isSelected());

        // Ending the call also hides the dialpad.
        click(view(screen, R.id.endButton));
        assertFalse(screen.isDialpadVisible());
        assertEquals(list("disconnectCall tc1"), telecom.take());
    }

    @Test
    public void dialpadKeysPlayTheirTonesOnTheActiveCall() throws Exception {
        FakeTelecom telecom = new FakeTelecom();
        telecom.add(call("tc1", Call.STATE_ACTIVE, "01012345678", CAPS));
        InCallActivity screen = telecom.screen();
        click(view(screen, R.id.dialpadButton));
        for (int key : new int[] {R.id.one, R.id.pound}) {
            // Each key plays its tone on ACTION_DOWN and stops it on ACTION_UP, so two keys give
            // four requests and the digits "1#".
            view(screen, key).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            view(screen, key).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        assertEquals(list("playDtmfTone tc1 1", "stopDtmfTone tc1", "playDtmfTone tc1 #", "stopDtmfTone tc1"),
                telecom.take());
        TextView digits = (TextView) view(screen, R.id.digits);
        assertEquals("1#", digits.getText().toString());
        screen.clearDialpad();
        assertEquals("", digits.getText().toString());
    }

    @Test
    public void rowOneIsStyledByCallState() throws Exception {
        FakeTelecom telecom = new FakeTelecom();
        telecom.add(call("tc1", Call.STATE_DIALING, "01012345678", CAPS));
        InCallActivity screen = telecom.screen();
        View row1 = view(screen, R.id.buttonRow1);
        // Row 1 gets its own background colour for dialing and for active calls. When a second
        // call rings, the incoming call's colour replaces the active call's.
        assertEquals(0xFF546E7A, ((ColorDrawable) row1.getBackground()).getColor());
        telecom.update(call("tc1", Call.STATE_ACTIVE, "01012345678", CAPS));
        assertEquals(0xFF2E7D32, ((ColorDrawable) row1.getBackground()).getColor());
        telecom.add(call("tc2", Call.STATE_RINGING, "0212345678", 0));
        assertEquals(0xFF1565C0, ((ColorDrawable) row1.getBackground()).getColor());

        // An emergency number while dialing gets a separate colour and shows the emergency
        // divider.
        FakeTelecom emergency = new FakeTelecom();
        emergency.add(call("tc3", Call.STATE_DIALING, "112", CAPS));
        screen = emergency.screen();
        assertEquals(0xFFC62828, ((ColorDrawable) view(screen, R.id.buttonRow1).getBackground()).getColor());
        assertEquals(View.VISIBLE, view(screen, R.id.bottomButtonDividerForEmergency).getVisibility());
    }
}
