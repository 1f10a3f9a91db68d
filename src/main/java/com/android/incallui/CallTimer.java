/*
 * A Handler bound to the main looper whose mTick runs the callback and then reposts itself, so
 * start begins the chain and cancel removes the pending tick.
 */
package com.android.incallui;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a callback on the main thread every interval until cancelled.
 */
public class CallTimer extends Handler {
    private final Runnable mCallback;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mCallback.run();
            postDelayed(this, mInterval);
        }
    };
    private long mInterval;

    public CallTimer(Runnable callback) {
        super(Looper.getMainLooper());
        mCallback = callback;
    }

    public void start(long intervalMs) {
        // Cancelling first keeps a single chain; two starts would otherwise leave two ticks
        // repeating.
        cancel();
        mInterval = intervalMs;
        postDelayed(mTick, intervalMs);
    }

    public void cancel() {
        removeCallbacks(mTick);
    }
}
