/*
 * Reads Build.MODEL, uppercased, on every call; nothing is cached. modelNumber parses characters 2
 * and 3 of the model, and character 4 gives the operator. Group checks split the group string into
 * two-digit numbers. A model not named "EF" plus two digits and a letter fails every operator and
 * group check.
 */
package com.android.contacts.common;

import android.os.Build;

/**
 * The device's identity, read from its build properties. A model is named "EF" + a two-digit
 * number + an operator letter (S = SKT, K = KT, L = LGU), e.g. "EF52K". A group is one product
 * generation named by the numbers of its variants joined ("454647" = EF45K, EF46L, EF47S);
 * groups are ordered by their first number.
 */
public class DeviceInfo {

    private static String model() {
        return Build.MODEL == null ? "" : Build.MODEL.toUpperCase();
    }

    /** The model's two-digit number, or -1 when the model is not named as above. */
    private static int modelNumber() {
        String model = model();
        // Requiring five characters also guarantees that charAt(4) exists for equalsOperator.
        // "EF52K" gives 52.
        if (model.length() < 5 || !model.startsWith("EF")
                || !Character.isDigit(model.charAt(2)) || !Character.isDigit(model.charAt(3))) {
            return -1;
        }
        return Integer.parseInt(model.substring(2, 4));
    }

    public static boolean equalsOperator(String operator) {
        if (modelNumber() < 0) {
            return false;
        }
        switch (model().charAt(4)) {
            case 'S': return "SKT".equals(operator);
            case 'K': return "KT".equals(operator);
            case 'L': return "LGU".equals(operator);
            default: return false;
        }
    }

    public static boolean equalsModel(String model) {
        // A case-insensitive prefix match: "ef52" matches both EF52K and EF52S.
        return model().startsWith(model.toUpperCase());
    }

    public static boolean equalsGroup(String group) {
        int number = modelNumber();
        // Walks the group two characters at a time, and a trailing odd character is ignored. With
        // EF46L and "454647", 46 is found at i = 2. The group must be all digits, or parseInt
        // throws.
        for (int i = 0; number >= 0 && i + 2 <= group.length(); i += 2) {
            if (Integer.parseInt(group.substring(i, i + 2)) == number) {
                return true;
            }
        }
        return false;
    }

    public static boolean equalsOrNextGroup(String group) {
        int number = modelNumber();
        // Only the group's first number counts: EF47S against "4546" compares 47 with 45, which is
        // true.
        return number >= 0 && number >= Integer.parseInt(group.substring(0, 2));
    }

    public static boolean isPreviousGroup(String group) {
        int number = modelNumber();
        // A strict less-than on the first number, so the model's own group is never previous.
        return number >= 0 && number < Integer.parseInt(group.substring(0, 2));
    }

    /** "Kitkat44" matches Android 4.4 and 4.4.2: the name's digits against the release's major.minor. */
    public static boolean equalsVersion(String version) {
        // "4.4.2" becomes "44". A release without a dot, such as "10", does not match the pattern
        // and stays "10".
        String release = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE.replaceAll("^(\\d+)\\.(\\d+).*", "$1$2");
        // Every non-digit is dropped from the argument, so "Kitkat44" compares as "44".
        return version.replaceAll("\\D", "").equals(release);
    }
}
