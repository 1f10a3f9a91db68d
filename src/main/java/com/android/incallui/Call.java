/*
 * Wraps a telecom call with a process-unique id and a removed flag, and answers capability queries
 * with the framework's bits plus one computed bit for switching to video.
 */
package com.android.incallui;

import android.net.Uri;
import android.telecom.Call.Details;
import android.telecom.VideoProfile;

/**
 * One call of the in-call screen, wrapping the call telecom handed in under an id of our own.
 */
public class Call {
    /**
     * The app's own capability bit: the call is voice only now and both sides can do two-way
     * video, so it can switch to video. Telecom gives this bit another meaning, so it is never
     * read from the framework's capabilities.
     */
    public static final int CAPABILITY_SWITCH_TO_VIDEO = 0x02000000;

    /**
     * Shared by all calls, so ids run Call_0, Call_1 and so on across the process.
     */
    private static int sIdCounter = 0;

    private final android.telecom.Call mTelecomCall;
    private final String mId;
    private boolean mRemoved;

    public Call(android.telecom.Call telecomCall) {
        mTelecomCall = telecomCall;
        mId = "Call_" + sIdCounter++;
    }

    public String getId() {
        return mId;
    }

    public android.telecom.Call getTelecomCall() {
        return mTelecomCall;
    }

    public int getState() {
        return mTelecomCall.getState();
    }

    public Uri getHandle() {
        Details details = mTelecomCall.getDetails();
        return details == null ? null : details.getHandle();
    }

    public boolean can(int capability) {
        Details details = mTelecomCall.getDetails();
        if (details == null) {
            // With no details, every capability, even 0, reads as absent.
            return false;
        }
        // The framework's bit at this position is cleared first, so only the check below can set
        // it.
        int capabilities = details.getCallCapabilities() & ~CAPABILITY_SWITCH_TO_VIDEO;
        if (details.can(Details.CAPABILITY_SUPPORTS_VT_LOCAL_BIDIRECTIONAL)
                && details.can(Details.CAPABILITY_SUPPORTS_VT_REMOTE_BIDIRECTIONAL)
                && VideoProfile.isAudioOnly(details.getVideoState())) {
            capabilities |= CAPABILITY_SWITCH_TO_VIDEO;
        }
        // All requested bits must be present; for example, an audio-only call with both
        // bidirectional video capabilities answers true for CAPABILITY_SWITCH_TO_VIDEO.
        return (capabilities & capability) == capability;
    }

    boolean isRemoved() {
        return mRemoved;
    }

    void setRemoved() {
        mRemoved = true;
    }
}
