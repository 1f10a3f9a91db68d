/*
 * Builds the in-call layout and registers itself with InCallPresenter, so vendor events can open
 * its dialogs. It drives the dial pad, the conference list and the video-switch dialogs from
 * CallList and TelecomAdapter. DTMF keys send tones for the active call only. Back closes the
 * conference list first, then the dial pad, and only then leaves the screen.
 */
package com.android.incallui;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-call screen: the button bar, the dial pad, the conference participants and the
 * switch-to-video dialogs.
 */
public class InCallActivity extends Activity {
    /**
     * The fragment tags let dismissSwitchVTRequest find the request dialog again after show.
     */
    private static final String TAG_SWITCH_VT_REQUEST = "tag_switch_vt_request";
    private static final String TAG_SWITCH_VT_CONFIRM = "tag_switch_vt_confirm";
    /**
     * Every id here must be a TextView whose text starts with its digit, since onTouch casts the
     * view and reads charAt(0).
     */
    private static final int[] DTMF_KEYS = {R.id.one, R.id.two, R.id.three, R.id.four, R.id.five,
            R.id.six, R.id.seven, R.id.eight, R.id.nine, R.id.star, R.id.zero, R.id.pound};

    private View mDialpad;
    private TextView mDtmfDigits;
    private ListView mConferenceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering first lets the presenter target this screen at once; setActivity also clears
        // the presenter's starting flag.
        InCallPresenter.getInstance().setActivity(this);
        setContentView(R.layout.incall_screen);
        mDialpad = findViewById(R.id.dialpadFragmentContainer);
        mDtmfDigits = (TextView) findViewById(R.id.digits);
        for (int key : DTMF_KEYS) {
            findViewById(key).setOnTouchListener(mDtmfKeyListener);
        }
        mConferenceManager = (ListView) findViewById(R.id.conferenceManagerFragment);
    }

    /** A pressed key adds its digit and plays its tone on the active call until released. */
    private final View.OnTouchListener mDtmfKeyListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            Call call = CallList.getInstance().getActiveCall();
            // With no active call the keys do nothing, so no digit is shown or sent for a held or
            // ringing call.
            if (call == null) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                char digit = ((TextView) view).getText().charAt(0);
                mDtmfDigits.append(String.valueOf(digit));
                TelecomAdapter.getInstance().playDtmfTone(call.getId(), digit);
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Cancel also stops the tone, so a touch that slides off the key cannot leave it
                // playing.
                TelecomAdapter.getInstance().stopDtmfTone(call.getId());
            }
            // Returning false leaves the event to the view's own handling.
            return false;
        }
    };

    @Override
    protected void onDestroy() {
        // A newer instance may already have registered before this one is destroyed; clearing only
        // this one's registration keeps the newer one reachable.
        if (InCallPresenter.getInstance().getActivity() == this) {
            InCallPresenter.getInstance().setActivity(null);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes one layer at a time: the conference list first, then the dial pad, and only
        // then the activity.
        if (mConferenceManager.getVisibility() == View.VISIBLE) {
            mConferenceManager.setVisibility(View.GONE);
        } else if (isDialpadVisible()) {
            displayDialpad(false, false);
        } else {
            super.onBackPressed();
        }
    }

    /** Shows that our request to switch the call to video waits for the other side. */
    public void showSwitchVTRequest() {
        new PCUCallUISwitchRequestDialogFragment().show(getFragmentManager(), TAG_SWITCH_VT_REQUEST);
    }

    void dismissSwitchVTRequest() {
        DialogFragment request = (DialogFragment) getFragmentManager()
                .findFragmentByTag(TAG_SWITCH_VT_REQUEST);
        if (request != null) {
            request.dismiss();
        }
    }

    /** Asks the user to accept the other side's request to switch the call to video. */
    void showSwitchVTConfirm() {
        new PCUCallUISwitchConfirmDialogFragment().show(getFragmentManager(), TAG_SWITCH_VT_CONFIRM);
    }

    public void displayDialpad(boolean show, boolean animate) {
        mDialpad.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public boolean isDialpadVisible() {
        return mDialpad.getVisibility() == View.VISIBLE;
    }

    public void clearDialpad() {
        mDtmfDigits.setText("");
    }

    /** Lists the numbers of the conference call's participants. */
    public void showConferenceCallManager() {
        // Reads the children of the active call, or else the held one, each time the list opens;
        // the adapter is not refreshed while it is shown.
        List<String> numbers = new ArrayList<String>();
        Call call = CallList.getInstance().getActiveOrBackgroundCall();
        if (call != null) {
            for (android.telecom.Call child : call.getTelecomCall().getChildren()) {
                android.net.Uri handle = child.getDetails().getHandle();
                // A child with no handle gets an empty row, so every participant still shows a
                // line.
                numbers.add(handle != null ? handle.getSchemeSpecificPart() : "");
            }
        }
        mConferenceManager.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, numbers));
        mConferenceManager.setVisibility(View.VISIBLE);
    }
}
