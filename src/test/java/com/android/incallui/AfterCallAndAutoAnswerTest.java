/*
 * Covers the in-call screen after a call ends and during recording and auto-answer. FakeTelecom
 * feeds call states to the in-call service and records what the app asks of telecom. After a call
 * ends, the button taps are checked through the intents they start. The recording strip and the
 * auto-answer panel are driven through the phone service singleton while the main looper's clock
 * is moved forward.
 */
package com.android.incallui;

import static android.telecom.Call.Details.CAPABILITY_HOLD;
import static android.telecom.Call.Details.CAPABILITY_SUPPORT_HOLD;
import static com.android.incallui.FakeTelecom.call;
import static com.android.incallui.FakeTelecom.click;
import static com.android.incallui.FakeTelecom.list;
import static com.android.incallui.FakeTelecom.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telecom.Call;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.almero.phone.PCUPhoneService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
// The screen and the phone service read Robolectric's wall clock, which idleFor moves on.
@Config(instrumentedPackages = {"com.android.incallui", "com.almero.phone"})
public class AfterCallAndAutoAnswerTest {
    // Hold capabilities, given to every call here so that the call buttons treat these calls as
    // holdable.
    private static final int CAPS = CAPABILITY_HOLD | CAPABILITY_SUPPORT_HOLD;

    // Each call takes the next intent the screen started, so the taps and their checks have to
    // come in the same order.
    private static Intent clickAndGetIntent(InCallActivity screen, int id) {
        click(view(screen, id));
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void endedCallButtonsActOnItsNumber() throws Exception {
        FakeTelecom telecom = new FakeTelecom();
        telecom.add(call("tc1", Call.STATE_ACTIVE, "01012345678", CAPS));
        InCallActivity screen = telecom.screen();
        // Once the call is DISCONNECTED, the button fragment stays up and shows the after-call row
        // 3 in place of the in-call row 1.
        telecom.update(call("tc1", Call.STATE_DISCONNECTED, "01012345678", CAPS));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.callButtonFragment).getVisibility());
        assertEquals(View.VISIBLE, view(screen, R.id.buttonRow3).getVisibility());
        assertEquals(View.GONE, view(screen, R.id.buttonRow1).getVisibility());

        // The message, redial and video buttons all take the ended call's number: sms:, then tel:
        // with CALL_PRIVILEGED, then tel: with the video action.
        Intent message = clickAndGetIntent(screen, R.id.messageButton);
        assertEquals(Intent.ACTION_SENDTO, message.getAction());
        assertEquals("sms:01012345678", message.getDataString());
        assertEquals("com.almero.app.mms", message.getPackage());
        Intent redial = clickAndGetIntent(screen, R.id.redialButton);
        assertEquals("android.intent.action.CALL_PRIVILEGED", redial.getAction());
        assertEquals("tel:01012345678", redial.getDataString());
        Intent video = clickAndGetIntent(screen, R.id.videoCallButton);
        assertEquals("com.almero.action.VT_CALL", video.getAction());
        assertEquals("tel:01012345678", video.getDataString());

        // A new FakeTelecom resets the singletons, so the emergency call starts from fresh state.
        // For 112 the normal after-call row is hidden and row 4, with emergency redial, is shown.
        FakeTelecom emergency = new FakeTelecom();
        emergency.add(call("tc2", Call.STATE_ACTIVE, "112", CAPS));
        screen = emergency.screen();
        emergency.update(call("tc2", Call.STATE_DISCONNECTED, "112", CAPS));
        assertEquals(View.GONE, view(screen, R.id.buttonRow3).getVisibility());
        assertEquals(View.VISIBLE, view(screen, R.id.buttonRow4).getVisibility());
        redial = clickAndGetIntent(screen, R.id.emergencyRedialButton);
        assertEquals("android.intent.action.CALL_PRIVILEGED", redial.getAction());
        assertEquals("tel:112", redial.getDataString());
    }

    @Test
    public void recordingStripAndAutoAnswer() throws Exception {
        FakeTelecom telecom = new FakeTelecom();
        telecom.add(call("tc1", Call.STATE_ACTIVE, "01012345678", CAPS));
        InCallActivity screen = telecom.screen();
        PCUPhoneService phone = PCUPhoneService.getInstance();

        click(view(screen, R.id.overflowButton));
        // Calls the popup's item listener directly with the recording item, the same as a user
        // choosing it from the overflow menu.
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener().onMenuItemClick(
                ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.overflow_recording_menu_item));
        // Moving the clock 75.5 s makes the timer read "01:15", that is 75 whole seconds as
        // minutes and seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(75500));
        assertTrue(phone.isRecording());
        assertEquals(View.VISIBLE, view(screen, R.id.recordingContentInfo).getVisibility());
        assertEquals("01:15", ((TextView) view(screen, R.id.recordingTime)).getText().toString());
        click(view(screen, R.id.recordingStopButton));
        assertFalse(phone.isRecording());
        assertEquals(View.GONE, view(screen, R.id.recordingContentInfo).getVisibility());

        phone.startAutoAnswer();
        // After 5.5 s the elapsed text is "5 s" and the progress is 5, so the partial second is
        // dropped. While the auto-answer panel is shown, row 1 is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        assertEquals(View.VISIBLE, view(screen, R.id.autoAnswerContainer).getVisibility());
        assertEquals(View.GONE, view(screen, R.id.buttonRow1).getVisibility());
        assertEquals(screen.getString(R.string.pcu_callui_autoanswer_recording),
                ((TextView) view(screen, R.id.autoAnswerStateInfo)).getText().toString());
        assertEquals("5 s", ((TextView) view(screen, R.id.autoAnswerElapsedTime)).getText().toString());
        assertEquals(5, ((ProgressBar) view(screen, R.id.autoAnswerProgressBar)).getProgress());
        // Answering ends auto-answer, hides its panel and brings back row 1.
        click(view(screen, R.id.autoAnswerCallButton));
        assertFalse(phone.isAutoAnswerInProcess());
        assertEquals(View.GONE, view(screen, R.id.autoAnswerContainer).getVisibility());
        assertEquals(View.VISIBLE, view(screen, R.id.buttonRow1).getVisibility());

        phone.startAutoAnswer();
        FakeTelecom.idle();
        // Drains whatever was recorded so far, so the check below sees only the end button's
        // disconnect.
        telecom.take();
        click(view(screen, R.id.autoAnswerEndButton));
        assertEquals(list("disconnectCall tc1"), telecom.take());
    }
}
