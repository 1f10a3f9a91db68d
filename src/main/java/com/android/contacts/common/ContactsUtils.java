package com.android.contacts.common;

/**
 * Static helpers that test the PAL directory id, strip text down to letters and digits, and format
 * distances. None of them holds state.
 */
public class ContactsUtils {

    /** The directory id under which the contacts list shows the PAL place search. */
    public static final long PAL_DIRECTORY_ID = 100;

    public static boolean isPalDirectory(long directoryId) {
        return directoryId == PAL_DIRECTORY_ID;
    }

    /** Keeps only the letters and digits of the text. */
    public static String lettersAndDigitsOnly(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Character.isLetterOrDigit also keeps non-Latin letters and digits. "010-12 34"
            // becomes "0101234", and an empty string stays empty.
            if (Character.isLetterOrDigit(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** A distance as shown to the user: "350m" below a kilometre, else "1.2km". */
    public static String formatDistance(int meters) {
        // 999 gives "999m", and negative values also take this branch.
        if (meters < 1000) {
            return meters + "m";
        }
        // Locale.US keeps '.' as the decimal point. 1000 gives "1.0km" and 1234 gives "1.2km".
        return String.format(java.util.Locale.US, "%.1fkm", meters / 1000f);
    }
}
