/*
 * Holds a static helper for VideoProfile video-state bit masks.
 */
package com.android.incallui;

import android.telecom.VideoProfile;

public class CallUtils {
    /**
     * The video state without its paused bit, so a paused call maps to the state it resumes to.
     */
    public static int toUnPausedVideoState(int videoState) {
        // Only the paused bit is cleared; every other bit passes through unchanged.
        return videoState & ~VideoProfile.STATE_PAUSED;
    }
}
