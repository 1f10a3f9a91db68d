/*
 * A singleton that InCallServiceImpl sets up on bind. It listens to CallList and to the vendor
 * phone service, refreshes each call's ContactCacheEntry on every list change, starts
 * InCallActivity when a live call appears, and passes every change on to InCallStateListener
 * presenters. Vendor callbacks are posted to mHandler, so listeners and the activity are touched
 * only on the main thread. The activity reports itself through setActivity, which also ends the
 * starting state that blocks duplicate launches.
 */
package com.android.incallui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.almero.phone.PCUPhoneService;
import com.almero.phone.volte.IPCUVoLTEServiceListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins the calls and the vendor phone service to the in-call screen: it starts InCallActivity
 * when a call comes in and tells the screen's presenters of every change.
 */
public class InCallPresenter implements CallList.Listener {
    public interface InCallStateListener {
        void onStateChange(CallList callList);
    }

    private static InCallPresenter sInstance;

    private final ContactInfoCache mContactInfoCache = new ContactInfoCache();
    private final List<InCallStateListener> mListeners = new ArrayList<InCallStateListener>();
    /**
     * Bound to the main looper so binder-thread callbacks can hand their work to the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private InCallActivity mInCallActivity;
    /**
     * True from startActivity until the activity calls setActivity, so repeated list changes in
     * between start only one screen.
     */
    private boolean mActivityStarting;

    /** Callbacks of the vendor phone service; they may come on a binder thread. */
    private final IPCUVoLTEServiceListener mVoLTEListener = new IPCUVoLTEServiceListener.Stub() {
        private final Runnable mRefresh = new Runnable() {
            @Override
            public void run() {
                notifyListeners();
            }
        };

        @Override
        public void onCallStateChanged() {
            mHandler.post(mRefresh);
        }

        @Override
        public void onAutoAnswerGuideFinished() {
            mHandler.post(mRefresh);
        }

        @Override
        public void onSwitchVTRequest(boolean isUpgradeRequest) {
            // The activity is read on the main thread when the post runs, so a screen closed in
            // the meantime is skipped.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mInCallActivity != null) {
                        mInCallActivity.showSwitchVTConfirm();
                    }
                }
            });
        }

        @Override
        public void onSwitchVTResponse(int response) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mInCallActivity != null) {
                        mInCallActivity.dismissSwitchVTRequest();
                    }
                }
            });
        }

        @Override
        public void onVoLTEStateChanged(int state) {
        }

        @Override
        public void onRingbackTone(boolean play) {
        }

        @Override
        public void onSuppServiceNotification(int type, int code) {
        }

        @Override
        public void onHoldTone(boolean play) {
        }

        @Override
        public void onConnectionSound() {
        }

        @Override
        public void onSwitchVoLTE() {
        }
    };

    public static synchronized InCallPresenter getInstance() {
        if (sInstance == null) {
            sInstance = new InCallPresenter();
        }
        return sInstance;
    }

    /**
     * Pairs with tearDown; the context is also handed to TelecomAdapter for its dial intents.
     */
    public void setUp(Context context) {
        mContext = context;
        TelecomAdapter.getInstance().setContext(context);
        CallList.getInstance().addListener(this);
        PCUPhoneService.getInstance().registerListener(mVoLTEListener);
    }

    public void tearDown() {
        CallList.getInstance().removeListener(this);
        PCUPhoneService.getInstance().unregisterListener(mVoLTEListener);
    }

    public ContactInfoCache getContactInfoCache() {
        return mContactInfoCache;
    }

    void setActivity(InCallActivity activity) {
        mInCallActivity = activity;
        mActivityStarting = false;
    }

    InCallActivity getActivity() {
        return mInCallActivity;
    }

    public void addListener(InCallStateListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(InCallStateListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Refreshes every call's contact entry before telling listeners, so they read current numbers.
     */
    @Override
    public void onCallListChange(CallList callList) {
        boolean liveCall = false;
        for (Call call : callList.getCalls()) {
            mContactInfoCache.findInfo(call);
            // Any call not in STATE_DISCONNECTED counts as live.
            liveCall |= call.getState() != android.telecom.Call.STATE_DISCONNECTED;
        }
        // Example: a first ringing call with no screen sets the flag and starts InCallActivity. A
        // second change before its onCreate finds the flag and starts nothing. A list holding only
        // a disconnected call starts nothing.
        if (liveCall && mInCallActivity == null && !mActivityStarting && mContext != null) {
            mActivityStarting = true;
            Intent intent = new Intent(mContext, InCallActivity.class);
            // The stored context is the application context, not an activity, and starting an
            // activity from such a context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
        notifyListeners();
    }

    private void notifyListeners() {
        // Iterates over a copy so listeners may unregister during their callback.
        for (InCallStateListener listener : new ArrayList<InCallStateListener>(mListeners)) {
            listener.onStateChange(CallList.getInstance());
        }
    }
}
