/*
 * Builds one ContactCacheEntry per call id from the telecom call's details. InCallPresenter calls
 * findInfo for every call on each list change, replacing the entry, and screens read it back
 * through getInfo.
 */
package com.android.incallui;

import android.net.Uri;
import android.telecom.Call.Details;
import android.telephony.PhoneNumberUtils;

import java.util.HashMap;

/**
 * What the in-call screen knows of each call's other party, keyed by call id.
 */
public class ContactInfoCache {
    /**
     * Nothing here removes entries, so the ids of ended calls stay mapped.
     */
    private final HashMap<String, ContactCacheEntry> mInfoMap = new HashMap<String, ContactCacheEntry>();

    public ContactCacheEntry getInfo(String callId) {
        return mInfoMap.get(callId);
    }

    /**
     * Takes the number and its presentation from the call's handle.
     */
    void findInfo(Call call) {
        Details details = call.getTelecomCall().getDetails();
        // With no details, the previous entry, if any, stays as it was.
        if (details == null) {
            return;
        }
        Uri handle = details.getHandle();
        ContactCacheEntry entry = new ContactCacheEntry();
        // For a tel: handle this is the number; with no handle, number stays null and isEmergency
        // stays false.
        entry.number = handle == null ? null : handle.getSchemeSpecificPart();
        entry.presentation = details.getHandlePresentation();
        entry.isEmergency = entry.number != null && PhoneNumberUtils.isEmergencyNumber(entry.number);
        mInfoMap.put(call.getId(), entry);
    }

    public static class ContactCacheEntry {
        public String number;
        /** TelecomManager.PRESENTATION_*; 1 means the number may be shown. */
        public int presentation;
        public boolean isEmergency;
    }
}
