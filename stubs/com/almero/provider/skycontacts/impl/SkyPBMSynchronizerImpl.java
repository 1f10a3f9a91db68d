/*
 * Stand-in for the vendor USIM phonebook synchronizer's implementation: cuts by KSC5601 byte
 * length (the Korean code page the phone means by "KSC5601", MS949 on the JVM) without splitting
 * a character.
 */
package com.almero.provider.skycontacts.impl;

import com.almero.provider.skycontacts.SkyPBMSynchronizer;

import java.nio.charset.Charset;

public class SkyPBMSynchronizerImpl implements SkyPBMSynchronizer {

    private static final Charset KSC5601 = Charset.forName("MS949");

    public SkyPBMSynchronizerImpl() {
    }

    @Override
    public String getCutUTFString(String str, int maxBytes) {
        if (str == null) {
            return null;
        }
        int bytes = 0;
        int end = 0;
        while (end < str.length()) {
            int next = str.offsetByCodePoints(end, 1);
            bytes += str.substring(end, next).getBytes(KSC5601).length;
            if (bytes > maxBytes) {
                break;
            }
            end = next;
        }
        return str.substring(0, end);
    }
}
