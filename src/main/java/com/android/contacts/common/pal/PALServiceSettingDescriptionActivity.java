/*
 * Shows a description screen whose action bar holds a single switch for turning the PAL service on
 * or off. Turning it on never flips the switch directly: a worker thread asks
 * PALServiceSettingManager to open PALServiceActivity, handing over a Message whose replyTo points
 * back at mCallback. The switch is checked only when that reply carries is_pal_service_enable
 * true. Turning it off writes the disabled flag at once. Between onStart and onStop, when
 * IS_KT_PROVIDER holds, the activity listens to PALServiceManager and locks or restores the switch
 * as the service state changes.
 */
package com.android.contacts.common.pal;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.android.contacts.common.R;

public class PALServiceSettingDescriptionActivity extends Activity implements
        View.OnTouchListener, PALServiceManager.PALServiceListener {
    private static final boolean DBG = false;
    private static final String TAG = "PALServiceSettingDescriptionActivity";
    private static final int SUBACTIVITY_START_PAL_SERVICE_POP_UP = 7558;
    private static final int SERVICE_DISABLE = 0;
    /**
     * Evaluated once when the class is first loaded, so it also builds the
     * PALServiceSettingManager singleton at that moment; the value never changes afterwards.
     */
    private static boolean IS_KT_PROVIDER = PALServiceSettingManager.getInstance().isKTProvider();

    private MySwitch mSwitch;
    private Context mContext;
    private int mPalServiceState;

    private PALServiceManager psm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if(DBG) Log.d(TAG, "PALServiceSettingDescriptionActivity - onCreate");

        super.onCreate(savedInstanceState);

        mContext = this;
        setContentView(R.layout.pal_service_settting_description_view);

        prepareActionBar();

    }

    /**
     * mSwitch is created only when the window has an action bar, and the other methods use
     * mSwitch, so they rely on that bar being present.
     */
    private void prepareActionBar() {
        ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            mSwitch = new MySwitch(this);
            mSwitch.setOnTouchListener(this);
            mSwitch.setPadding(0, 0, 10, 0);

            // The mask limits the change to DISPLAY_SHOW_CUSTOM and leaves the other display
            // option bits as they were.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                    ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setCustomView(mSwitch, new ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.END | Gravity.CENTER_VERTICAL));
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Built during construction on the main thread, so replies sent through its Messenger run on
     * the UI thread, where touching mSwitch is allowed.
     */
    private Handler mCallback = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean ret = true;

            switch (msg.what) {
                case SUBACTIVITY_START_PAL_SERVICE_POP_UP:

                    boolean isAllProcessPass = msg.getData().getBoolean("is_all_process_pass");
                    boolean palServiceEnable = msg.getData().getBoolean("is_pal_service_enable");

                    // A reply with is_pal_service_enable false leaves the switch as it was, which
                    // is off, since this path starts only from the unchecked state.
                    if(palServiceEnable) {
                        mSwitch.setChecked(true);
                    }

                    break;
                default:
                    ret = false;
            }
            return ret;
        }
    });

    /**
     * Returning false lets the Switch go on handling the touch, which ends in
     * MySwitch.performClick; that method does nothing in touch mode, so each tap runs
     * servicePopUpProcess once, from here.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (DBG) Log.d(TAG, "onTouch event : " + event.getAction());
        if (event.getAction() == MotionEvent.ACTION_UP) {
            servicePopUpProcess();
        }
        return false;
    }

    public void servicePopUpProcess() {
        if (DBG) Log.d(TAG, "servicePopUpProcess - state#" + mSwitch.isChecked());
        if (!mSwitch.isChecked()) {
            if (DBG) Log.d(TAG, "servicePopUpProcess - START POP UP");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // obtainMessage sets mCallback as the target, and replyTo gives the started
                    // activity a Messenger for sending its result back, since the Message itself
                    // travels inside the Intent.
                    Message callbackMessage = mCallback.obtainMessage(SUBACTIVITY_START_PAL_SERVICE_POP_UP);
                    callbackMessage.replyTo = new Messenger(mCallback);
                    PALServiceSettingManager.getInstance().startPALServicePopUpProcess(mContext, callbackMessage);
                }
            }).start();
            
        } else if (mSwitch.isChecked()) {
            if (DBG) Log.d(TAG, "servicePopUpProcess - TURN OFF");
            // SERVICE_DISABLE is 0; setPALServiceEnableFlag treats any value other than 1 as off
            // and stops the location manager.
            PALServiceSettingManager.getInstance().setPALServiceEnableFlag(SERVICE_DISABLE);
            mSwitch.setChecked(false);
            
        }
    }

    @Override
    public void onStart() {
        if (DBG) Log.d(TAG, "onStart()");
        super.onStart();

        // Registration here is paired with removal in onStop under the same constant check, so the
        // activity does not stay registered once it is stopped.
        if(IS_KT_PROVIDER) {
            psm = PALServiceManager.getInstance();
            psm.start();
            if (psm != null) psm.addListener(this);
        }
    }

    @Override
    public void onStop() {
        if (DBG) Log.d(TAG, "onStop()");
        super.onStop();

        if(IS_KT_PROVIDER && psm != null) {
            psm.removeListener(this);
            psm.stop();
        }
    }

    @Override
    public void onServiceStateChanged(int palServiceState) {
        if(DBG) Log.d(TAG, "onServiceStateChanged : " + palServiceState);
        mPalServiceState = palServiceState;

        // States 1, 2 and 3 keep the switch off and locked
        if(mPalServiceState == PALServiceManager.PALServiceState.DATA_OFF
                || mPalServiceState == PALServiceManager.PALServiceState.ROAMING
                || mPalServiceState == PALServiceManager.PALServiceState.UNSUPPORTED_OPERATOR) {
            mSwitch.setChecked(false);
            mSwitch.setEnabled(false);
        } else {
            // In any other state the stored enable flag decides; when nothing has been stored,
            // getPALServiceEnableFlag returns false and the switch shows off.
            mSwitch.setChecked(PALServiceSettingManager.getInstance().getPALServiceEnableFlag());
            mSwitch.setEnabled(true);
        }
    }

    /**
     * performClick never calls super, so a click does not toggle the switch by itself; the checked
     * state changes through the setChecked calls in this activity.
     */
    class MySwitch extends Switch {

        public MySwitch(Context context) {
            super(context);
        }

        @Override
        public boolean performClick() {
            if (DBG) Log.d(TAG, "performClick");
            // Outside touch mode, for example a key press, onTouch does not fire, so the click
            // path has to start servicePopUpProcess here.
            if (!isInTouchMode()) servicePopUpProcess();

            return false;
        }
    }
}
