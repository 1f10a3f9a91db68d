package com.android.contacts.common.pal;

/**
 * Service Error codes used by PAL UI service
 *
 */
public interface PALErrorCodes {
    final static String KEY = "PALErrorCodes";

    /**
     * Codes are plain ints; zero is the only one defined, for network errors.
     */
    final static int NETWORK_ERROR = 0;
}
