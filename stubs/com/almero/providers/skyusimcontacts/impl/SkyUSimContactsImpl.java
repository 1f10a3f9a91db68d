/*
 * Stand-in for the vendor USIM phonebook service's implementation: answers like a loaded USIM.
 * The card's figures are held per process, so a test may set other lengths, free counts or load
 * state.
 */
package com.almero.providers.skyusimcontacts.impl;

import com.almero.providers.skyusimcontacts.SkyUSimContacts;

public class SkyUSimContactsImpl implements SkyUSimContacts {

    private static final int[][] sFieldLengths = new int[6][2];
    private static final int[] sFieldCounts = new int[4];
    private static final int[][] sRecordCounts = new int[3][7];
    private static int sLoadState;

    static {
        reset();
    }

    /** A loaded USIM: 14-byte names, 20-digit numbers (40 with EXT1), one additional number and one email. */
    public static void reset() {
        setFieldLength(0, 0, 14);
        setFieldLength(1, 0, 40);
        setFieldLength(1, 1, 20);
        setFieldLength(2, 0, 40);
        setFieldLength(2, 1, 20);
        setFieldLength(4, 0, 40);
        setFieldLength(5, 0, 16);
        setFieldCount(1, 2);
        setFieldCount(3, 1);
        setRecordCount(2, 1, 250);
        setRecordCount(2, 3, 250);
        setRecordCount(2, 4, 10);
        setRecordCount(2, 5, 250);
        setRecordCount(2, 6, 10);
        setLoadState(3);
    }

    public static void setFieldLength(int field, int variant, int length) {
        sFieldLengths[field][variant] = length;
    }

    public static void setFieldCount(int field, int count) {
        sFieldCounts[field] = count;
    }

    public static void setRecordCount(int kind, int type, int count) {
        sRecordCounts[kind][type] = count;
    }

    public static void setLoadState(int state) {
        sLoadState = state;
    }

    public SkyUSimContactsImpl() {
    }

    @Override
    public int getFieldLength(int field, int variant) {
        return sFieldLengths[field][variant];
    }

    @Override
    public int getFieldCount(int field) {
        return sFieldCounts[field];
    }

    @Override
    public int getRecordCount(int kind, int type) {
        return sRecordCounts[kind][type];
    }

    @Override
    public int getUSimLoadState() {
        return sLoadState;
    }
}
