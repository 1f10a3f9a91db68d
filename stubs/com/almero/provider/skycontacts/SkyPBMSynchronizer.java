/*
 * Stand-in for the vendor USIM phonebook synchronizer: the string cut that fits a text into a
 * USIM field. USimContactsUtils loads impl.SkyPBMSynchronizerImpl by name.
 */
package com.almero.provider.skycontacts;

public interface SkyPBMSynchronizer {

    /** The longest start of str whose KSC5601 byte length is at most maxBytes. */
    String getCutUTFString(String str, int maxBytes);
}
