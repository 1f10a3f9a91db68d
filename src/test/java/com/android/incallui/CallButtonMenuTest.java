/*
 * Checks which overflow menu items the in-call screen shows for two calls and for a conference,
 * and what each chosen item asks of telecom. The menu is opened once. Its item visibility is
 * encoded as a 0/1 string, and items are chosen by calling its click listener directly. The popup
 * object stays in use after it is dismissed, and its items change when the call state changes.
 */
package com.android.incallui;

import static android.telecom.Call.Details.CAPABILITY_HOLD;
import static android.telecom.Call.Details.CAPABILITY_MANAGE_CONFERENCE;
import static android.telecom.Call.Details.CAPABILITY_MUTE;
import static android.telecom.Call.Details.CAPABILITY_SUPPORT_HOLD;
import static com.android.incallui.FakeTelecom.call;
import static com.android.incallui.FakeTelecom.click;
import static com.android.incallui.FakeTelecom.list;
import static com.android.incallui.FakeTelecom.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telecom.Call;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class CallButtonMenuTest {
    private static final int CAPS = CAPABILITY_HOLD | CAPABILITY_SUPPORT_HOLD | CAPABILITY_MUTE;
    /**
     * The order here fixes the digit positions in the string that visible() builds.
     */
    private static final int[] ITEMS = {R.id.overflow_merge_menu_item, R.id.overflow_add_menu_item,
            R.id.overflow_hold_menu_item, R.id.overflow_resume_menu_item, R.id.overflow_swap_menu_item,
            R.id.overflow_add_participant_menu_item, R.id.overflow_manage_conference_menu_item,
            R.id.overflow_ect_menu_item, R.id.overflow_recording_menu_item};

    private static PopupMenu openOverflow(InCallActivity screen) {
        click(view(screen, R.id.overflowButton));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup is dismissed straight away. The tests keep using the returned menu, its items
        // and its click listener, and later read the same menu again after a state update.
        popup.dismiss();
        return popup;
    }

    /** The visible items, as 0/1 in the order of ITEMS. */
    private static String visible(PopupMenu popup) {
        // For example, "010010011" means that only add, swap, transfer and recording are visible.
        StringBuilder sb = new StringBuilder();
        for (int id : ITEMS) {
            sb.append(popup.getMenu().findItem(id).isVisible() ? 1 : 0);
        }
        return sb.toString();
    }

    private static void choose(PopupMenu popup, int id) {
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        // Idles after the click so that any work the item posted has run before the test checks
        // the requests.
        FakeTelecom.idle();
    }

    @Test
    public void twoCallsSwapAndTransfer() throws Exception {
        FakeTelecom telecom = new FakeTelecom();
        // With one call held and one active, the single hold button gives way to swap. Swapping
        // holds the active call, tc2.
        telecom.add(call("tc1", Call.STATE_HOLDING, "0211112222", CAPS),
                call("tc2", Call.STATE_ACTIVE, "01033334444", CAPS));
        InCallActivity screen = telecom.screen();
        assertEquals(View.GONE, view(screen, R.id.holdButton).getVisibility());
        click(view(screen, R.id.swapButton));
        assertEquals(list("holdCall tc2"), telecom.take());

        PopupMenu popup = openOverflow(screen);
        // add, swap, transfer and recording
        assertEquals("010010011", visible(popup));
        choose(popup, R.id.overflow_swap_menu_item);
        assertEquals(list("holdCall tc2"), telecom.take());
        choose(popup, R.id.overflow_ect_menu_item);
        // The transfer takes the active call first and the held call second.
        assertEquals(list("consultativeTransfer tc2 tc1"), telecom.take());
        choose(popup, R.id.overflow_add_menu_item);
        // The add call starts from the application context, not the screen, so the intent is read
        // from the app's shadow.
        Intent add = shadowOf(telecom.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, add.getAction());
        assertTrue(add.getBooleanExtra("add_call_mode", false));
    }

    @Test
    public void conferenceHoldResumeAndManage() throws Exception {
        FakeTelecom telecom = new FakeTelecom();
        // The children are added before their parent, each pointing to tc1. The parent has an
        // empty number and may manage the conference.
        telecom.add(call("tc2", Call.STATE_ACTIVE, "01011110000", 0).setParentCallId("tc1"),
                call("tc3", Call.STATE_ACTIVE, "01022220000", 0).setParentCallId("tc1"),
                call("tc1", Call.STATE_ACTIVE, "", CAPS | CAPABILITY_MANAGE_CONFERENCE)
                        .setChildCallIds(list("tc2", "tc3")));
        InCallActivity screen = telecom.screen();
        PopupMenu popup = openOverflow(screen);
        // add, hold, manage conference and recording
        assertEquals("011000101", visible(popup));
        choose(popup, R.id.overflow_hold_menu_item);
        assertEquals(list("holdCall tc1"), telecom.take());
        telecom.update(call("tc1", Call.STATE_HOLDING, "", CAPS | CAPABILITY_MANAGE_CONFERENCE)
                .setChildCallIds(list("tc2", "tc3")));
        // Once the conference is held, hold is hidden and resume is shown in its place.
        assertEquals("010100101", visible(popup));
        choose(popup, R.id.overflow_resume_menu_item);
        assertEquals(list("unholdCall tc1"), telecom.take());

        choose(popup, R.id.overflow_manage_conference_menu_item);
        ListView participants = (ListView) view(screen, R.id.conferenceManagerFragment);
        assertEquals(View.VISIBLE, participants.getVisibility());
        // The adapter holds one number string per child, in childCallIds order, so item 1 is tc3's
        // number.
        assertEquals(2, participants.getAdapter().getCount());
        assertEquals("01022220000", participants.getAdapter().getItem(1));
    }

    @Test
    public void aWithheldParticipantIsListedBlank() throws Exception {
        FakeTelecom telecom = new FakeTelecom();
        // A child with no handle is listed as an empty string.
        telecom.add(call("tc2", Call.STATE_ACTIVE, "", 0).setHandle(null).setParentCallId("tc1"),
                call("tc1", Call.STATE_ACTIVE, "", CAPS | CAPABILITY_MANAGE_CONFERENCE)
                        .setChildCallIds(list("tc2")));
        InCallActivity screen = telecom.screen();
        choose(openOverflow(screen), R.id.overflow_manage_conference_menu_item);
        ListView participants = (ListView) view(screen, R.id.conferenceManagerFragment);
        assertEquals("", participants.getAdapter().getItem(0));
    }
}
