/*
 * Stand-in for the vendor USIM phonebook service: the USIM's field lengths, field counts, record
 * counts and load state. USimContactsUtils loads impl.SkyUSimContactsImpl by name.
 */
package com.almero.providers.skyusimcontacts;

public interface SkyUSimContacts {

    /** Field 0 name, 1 number, 2 additional number, 4 email, 5 group name; variant 0 with EXT1, 1 base. */
    int getFieldLength(int field, int variant);

    /** Field 1 numbers per record (more than 1: an additional number), 3 emails per record. */
    int getFieldCount(int field);

    /** Kind 2 free records; type 1 ADN, 3 ANR, 4 EXT1, 5 email, 6 group. */
    int getRecordCount(int kind, int type);

    /** 3 and above: the USIM phonebook is loaded. */
    int getUSimLoadState();
}
