/*
 * Keeps a single process-wide copy of the audio state telecom last reported and notifies
 * registered listeners each time a new state arrives; the listeners then read the getters.
 */
package com.android.incallui;

import android.telecom.CallAudioState;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio route, supported routes and mute state telecom last reported.
 */
public class AudioModeProvider {
    public interface AudioModeListener {
        void onAudioStateChanged();
    }

    private static AudioModeProvider sInstance;

    /**
     * Until the first report the route is earpiece, earpiece and speaker are supported, and mute
     * is off.
     */
    private int mAudioMode = CallAudioState.ROUTE_EARPIECE;
    private int mSupportedModes = CallAudioState.ROUTE_EARPIECE | CallAudioState.ROUTE_SPEAKER;
    private boolean mMuted;
    private final List<AudioModeListener> mListeners = new ArrayList<AudioModeListener>();

    public static synchronized AudioModeProvider getInstance() {
        if (sInstance == null) {
            sInstance = new AudioModeProvider();
        }
        return sInstance;
    }

    public void onAudioStateChanged(CallAudioState state) {
        mAudioMode = state.getRoute();
        mSupportedModes = state.getSupportedRouteMask();
        mMuted = state.isMuted();
        // Iterates over a copy so a listener may add or remove listeners during its callback.
        for (AudioModeListener listener : new ArrayList<AudioModeListener>(mListeners)) {
            listener.onAudioStateChanged();
        }
    }

    public void addListener(AudioModeListener listener) {
        // Adding the same listener twice is ignored, so it is called once per change.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(AudioModeListener listener) {
        mListeners.remove(listener);
    }

    public int getAudioMode() {
        return mAudioMode;
    }

    public int getSupportedModes() {
        return mSupportedModes;
    }

    public boolean getMute() {
        return mMuted;
    }
}
