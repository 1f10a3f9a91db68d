/*
 * Robolectric tests that drive the in-call screen's video controls end to end. Each test builds a
 * FakeTelecom, adds one active call and opens InCallActivity through telecom.screen(). It then
 * clicks buttons or plays far-side events and checks toasts, dialogs and what reached
 * telecom.take() or the stubbed PCUPhoneService's sent list. The first two tests cover the
 * change-to-video button: TTY mode blocks it, a list offers four video states, and the button is
 * gone unless both sides support bidirectional video. The last two cover the VoLTE switch request,
 * where the checks after a click or far-side event follow FakeTelecom.idle().
 */
package com.android.incallui;

import static android.telecom.Call.Details.CAPABILITY_HOLD;
import static android.telecom.Call.Details.CAPABILITY_SUPPORTS_VT_LOCAL_BIDIRECTIONAL;
import static android.telecom.Call.Details.CAPABILITY_SUPPORTS_VT_REMOTE_BIDIRECTIONAL;
import static android.telecom.Call.Details.CAPABILITY_SUPPORT_HOLD;
import static com.android.incallui.FakeTelecom.call;
import static com.android.incallui.FakeTelecom.click;
import static com.android.incallui.FakeTelecom.list;
import static com.android.incallui.FakeTelecom.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.telecom.Call;
import android.view.View;

import com.almero.phone.PCUPhoneService;
import com.almero.phone.volte.PCUVoLTECallFailCause;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoSwitchTest {
    /**
     * Hold plus video in both directions, locally and remotely. The second test drops the remote
     * bit and the change-to-video button disappears, so the other tests need this full set.
     */
    private static final int CAPS = CAPABILITY_HOLD | CAPABILITY_SUPPORT_HOLD
            | CAPABILITY_SUPPORTS_VT_LOCAL_BIDIRECTIONAL | CAPABILITY_SUPPORTS_VT_REMOTE_BIDIRECTIONAL;

    @Test
    public void changeToVideoRequestsTheChosenState() throws Exception {
        FakeTelecom telecom = new FakeTelecom();
        telecom.add(telecom.withVideo(call("tc1", Call.STATE_ACTIVE, "01012345678", CAPS)));
        InCallActivity screen = telecom.screen();
        // With a nonzero TTY mode the click only shows the TTY toast and opens no options dialog.
        Settings.Secure.putInt(screen.getContentResolver(), "preferred_tty_mode", 1);
        click(view(screen, R.id.changeToVideoButton));
        assertEquals(screen.getString(R.string.video_call_not_allowed_if_tty_enabled),
                ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Back to 0, so the same button now opens the video-state list.
        Settings.Secure.putInt(screen.getContentResolver(), "preferred_tty_mode", 0);
        click(view(screen, R.id.changeToVideoButton));
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(options).getItems();
        // The item order fixes the indexes, so clicking item 3 below picks Two-way video.
        assertEquals("[Voice call, Receive video, Send video, Two-way video]",
                java.util.Arrays.toString(items));
        // The list opens with item 0, Voice call, checked.
        assertEquals(0, options.getListView().getCheckedItemPosition());
        shadowOf(options).clickOnItem(3);
        // The effects of the item click are checked only after idle(); the toast repeats the
        // chosen label.
        FakeTelecom.idle();
        assertEquals("Two-way video", ShadowToast.getTextOfLatestToast());
        List<String> requests = telecom.take();
        // Only the newest entry from take() is compared, so any earlier recorded entries are not
        // checked.
        assertEquals("sendSessionModifyRequest 0 3", requests.get(requests.size() - 1));
        assertFalse(options.isShowing());
    }

    @Test
    public void changeToVideoIsHiddenWhenOnlyThisSideSupportsVideo() throws Exception {
        FakeTelecom telecom = new FakeTelecom();
        telecom.add(call("tc1", Call.STATE_ACTIVE, "01012345678",
                CAPABILITY_HOLD | CAPABILITY_SUPPORTS_VT_LOCAL_BIDIRECTIONAL));
        assertEquals(View.GONE, view(telecom.screen(), R.id.changeToVideoButton).getVisibility());
    }

    @Test
    public void switchSendsTheRequestAndShowsItUntilAnswered() throws Exception {
        FakeTelecom telecom = new FakeTelecom();
        telecom.add(call("tc1", Call.STATE_ACTIVE, "01012345678", CAPS));
        InCallActivity screen = telecom.screen();
        // The id is read from the active call after the screen opens and is used to build the
        // expected network messages.
        String id = CallList.getInstance().getActiveCall().getId();
        assertEquals(View.VISIBLE, view(screen, R.id.switchButton).getVisibility());
        click(view(screen, R.id.switchButton));
        // Exactly one message has gone out: the request for this call.
        assertEquals(list("request " + id), PCUPhoneService.getInstance().getSent());
        Dialog request = ShadowDialog.getLatestDialog();
        // A progress dialog stands for the pending request until the far side answers.
        assertTrue(request instanceof ProgressDialog);
        assertTrue(request.isShowing());
        // Plays the far side's acceptance to the registered listeners; after idle() the progress
        // dialog must be gone.
        PCUPhoneService.getInstance().receiveSwitchVTResponse(PCUVoLTECallFailCause.SWITCH_VT_REQUEST_ACCEPT);
        FakeTelecom.idle();
        assertFalse(request.isShowing());
    }

    @Test
    public void incomingSwitchRequestIsAcceptedRejectedOrTimesOut() throws Exception {
        FakeTelecom telecom = new FakeTelecom();
        telecom.add(call("tc1", Call.STATE_ACTIVE, "01012345678", CAPS));
        telecom.screen();
        String id = CallList.getInstance().getActiveCall().getId();
        PCUPhoneService phone = PCUPhoneService.getInstance();
        // One round per answer: positive accepts, negative rejects, and 0 presses nothing, so the
        // confirm runs into its timeout.
        int[] answers = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, 0};
        for (int button : answers) {
            // Each round the far side asks for an upgrade to video, and a fresh confirm dialog
            // must be showing.
            phone.receiveSwitchVTRequest(true);
            FakeTelecom.idle();
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(confirm.isShowing());
            if (button != 0) {
                confirm.getButton(button).performClick();
                FakeTelecom.idle();
            } else {
                // Timeout trace for round three: getSent() already holds accept and reject from
                // rounds one and two (size 2). After 19 s nothing new has been sent; after one
                // more second, 20 s in all, the dialog closes and a reject goes out.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
                assertEquals(0, phone.getSent().size() - 2);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            assertFalse(confirm.isShowing());
        }
        // The timed-out round is answered as a reject, giving three messages in round order.
        assertEquals(list("accept " + id, "reject " + id, "reject " + id), phone.getSent());
    }
}
