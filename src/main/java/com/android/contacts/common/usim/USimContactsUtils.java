/*
 * Connects contact editing to a USIM phonebook backend loaded by reflection, and trims text to the
 * byte limits that backend reports. The static initializer creates the two backend objects once.
 * The set…FieldLength methods and setNumFieldLength copy limits from getFieldLength into static
 * fields, and getAddableString reads those fields, so the setters must run first or the built-in
 * defaults apply. Lengths are counted as MS949 bytes. The other helpers check storage, card
 * presence, load state, free record counts and airplane mode, and batch-delete the USIM account's
 * groups and raw contacts.
 */
package com.android.contacts.common.usim;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.android.contacts.common.R;
import com.google.android.collect.Lists;
import com.almero.provider.skycontacts.SkyPBMSynchronizer;
import com.almero.providers.skyusimcontacts.SkyUSimContacts;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class USimContactsUtils {

    /**
     * Return codes of getDeviceStorageState; FULL is also the result when the storage query
     * throws.
     */
    public static final int DEVICE_STORAGE_OK           = 0;
    public static final int DEVICE_STORAGE_LOW          = 1;
    public static final int DEVICE_STORAGE_FULL         = 2;

    /**
     * A compile-time true, so log always writes to the debug log.
     */
    public static final boolean DBG = true;

    /**
     * Both backend objects are created once in the static initializer and are shared by every
     * static method here.
     */
    private static SkyUSimContacts skyUSimContacts = null;
    private static SkyPBMSynchronizer skyPBMSynchronizer = null;

    /**
     * Starts at 2 until setNumFieldLength replaces it with getRecordCount(2, 4) and may then raise
     * it; getAddableString changes the number limits only when it equals 1.
     */
    private static int nEXT1FreeCount = 2;
    /**
     * Byte limits for each field, measured as MS949 bytes. They hold these defaults until the
     * matching setter copies a value from getFieldLength, and getAddableString also rewrites the
     * two number limits in place.
     */
    private static int nNameLength = 16;
    private static int nNumberLength = 40;
    private static int nAddNumberLength = 40;
    private static int nEmailLength = 40;
    private static int nGroupNameLength = 24;

    static {
        // Runs when the class loads. If either factory throws its RuntimeException, class
        // initialization fails and no method here can be used. The class-name constants declared
        // below are already usable here because they are compile-time constant strings.
        skyUSimContacts = createSkyUSimContacts();
        skyPBMSynchronizer = createSkyPBMSynchronizer();
    }

    private static final String TAG = "USimContactsUtils";
    private static final String SKYUSIMCONTACTS_CLASS_NAME =
        "com.almero.providers.skyusimcontacts.impl.SkyUSimContactsImpl";
    public static final String SKYPBMSYNCHRONIZER_CLASS_NAME =
        "com.almero.provider.skycontacts.impl.SkyPBMSynchronizerImpl";

    /**
     * Loads the implementation class by name and creates it through its no-argument constructor. A
     * missing class, or one that cannot be instantiated, becomes an unchecked RuntimeException
     * that keeps the original cause.
     */
    public static SkyUSimContacts createSkyUSimContacts() {
        final Class<?> skyUSimContactsClass;
        try {
            skyUSimContactsClass = Class.forName(SKYUSIMCONTACTS_CLASS_NAME);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(SKYUSIMCONTACTS_CLASS_NAME + " could not be loaded", e);
        }

        try {
            return (SkyUSimContacts) skyUSimContactsClass.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException(SKYUSIMCONTACTS_CLASS_NAME + " could not be instantiated",
                    e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(SKYUSIMCONTACTS_CLASS_NAME + " could not be instantiated",
                    e);
        }
    }

    /**
     * Same pattern as createSkyUSimContacts, for the synchronizer whose getCutUTFString does the
     * trimming in getAddableString.
     */
    public static SkyPBMSynchronizer createSkyPBMSynchronizer() {
        final Class<?> skyPBMSynchronizerClass;
        try {
            skyPBMSynchronizerClass = Class.forName(SKYPBMSYNCHRONIZER_CLASS_NAME);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(SKYPBMSYNCHRONIZER_CLASS_NAME + " could not be loaded", e);
        }

        try {
            return (SkyPBMSynchronizer) skyPBMSynchronizerClass.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException(SKYPBMSYNCHRONIZER_CLASS_NAME
                    + " could not be instantiated", e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(SKYPBMSYNCHRONIZER_CLASS_NAME
                    + " could not be instantiated", e);
        }
    }

    /**
     * Classifies free space on the data partition as block size times available blocks: under 1
     * MiB is FULL, under 10 MiB is LOW, otherwise OK. For example, 5 MiB free gives LOW. Any
     * exception is printed and leaves the initial FULL.
     */
    public static int getDeviceStorageState() {
        int state = DEVICE_STORAGE_FULL;
        try {
            File file = Environment.getDataDirectory();

            StatFs stat = new StatFs(file.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            log("Internal available storage:" + (blockSize * availableBlocks));
            long availableSize = blockSize * availableBlocks;
            if (availableSize < 1 * 1024 * 1024) {
                state = DEVICE_STORAGE_FULL;
            } else if (availableSize < 10 * 1024 * 1024) {
                state = DEVICE_STORAGE_LOW;
            } else {
                state = DEVICE_STORAGE_OK;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * Returns the length in MS949 bytes, where ASCII characters take one byte each. For numbers,
     * hyphens are removed first, so "010-1234" counts 7. A null string gives 0, and so does a
     * missing encoding, which is logged.
     */
    public static int getModifiedStrLength(String modifiedStr, boolean isNumber) {
        int modifiedStrLen = 0;
        if ( modifiedStr != null ) {
            try {
                if ( isNumber ) {
                    modifiedStr = modifiedStr.replaceAll("-", "");
                }
                modifiedStrLen = modifiedStr.getBytes("MS949").length;
                log("KSC5601 len = " + modifiedStrLen);
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, e.toString());
            }
        }
        return modifiedStrLen;
    }

    /**
     * Returns null while the whole text fits the limit for fieldType (0 name, 1 number, 2
     * additional number, 3 email, 4 group name), and also for any other fieldType. When the text
     * is too long, it returns the inserted slice start..end cut to the bytes left by the rest of
     * the text. For example, with a 16-byte name limit, 18 bytes in total and a 4-byte slice, the
     * rest is 14 bytes, so the slice is cut to 2. The start and end values must be valid indices
     * into modifiedStr.
     */
    public static String getAddableString(final int start, final int end,
        String modifiedStr, int fieldType) {
        String addableStr = null;

        switch (fieldType) {
        case 0:
        {
            // A null name measures 0, so it never reaches subSequence; cases 1 and 2 call
            // startsWith first and need a non-null string.
            int nameLength = getModifiedStrLength(modifiedStr, false);
            if (nameLength > nNameLength) {
                String addedStr = modifiedStr.subSequence(start, end).toString();
                int addedStrLen = getModifiedStrLength(addedStr, false);
                // Bytes that belong to text outside the inserted slice; the slice may use only the
                // limit minus these.
                int prevStrLen = nameLength - addedStrLen;
                addableStr = skyPBMSynchronizer.getCutUTFString(addedStr,
                        nNameLength - prevStrLen);
            }
        }
        break;

        case 1:
        {
            boolean isInternationalNumber = false;
            if (modifiedStr.startsWith("+")) {
                isInternationalNumber = true;
            }
            int nNumberOriginalLength = getModifiedStrLength(modifiedStr, true);
            int nPbmDefNumLength = skyUSimContacts.getFieldLength(1, 1);
            int nPbmExtNumberLength = skyUSimContacts.getFieldLength(1, 0);
            // With exactly one EXT1 record free, the other number field's limit depends on whether
            // this number fits the getFieldLength(1, 1) value, which allows one extra byte when
            // the number starts with "+".
            if (nEXT1FreeCount == 1) {
                int nDefaultNumberLength = nPbmDefNumLength;
                if (isInternationalNumber) {
                    nDefaultNumberLength += 1;
                }
                if (nNumberOriginalLength > nDefaultNumberLength) {
                    nAddNumberLength = nPbmDefNumLength;
                } else {
                    nAddNumberLength = nPbmExtNumberLength;
                }
            }

            // Keeps the limit's parity tied to the "+" prefix. A number with "+" moves an even
            // limit to one of the two reported lengths plus 1, and a number without "+" moves an
            // odd limit back. For example, if getFieldLength(1, 1) returned 20 and the limit is
            // 20, typing "+" makes it 21.
            if (isInternationalNumber) {
                if ((nNumberLength % 2) == 0) {
                    if (nNumberLength == nPbmDefNumLength) {
                        nNumberLength = nPbmDefNumLength + 1;
                    } else {
                        nNumberLength = nPbmExtNumberLength + 1;
                    }
                }
            } else {
                if ((nNumberLength % 2) == 1) {
                    if (nNumberLength == (nPbmDefNumLength + 1)) {
                        nNumberLength = nPbmDefNumLength;
                    } else {
                        nNumberLength = nPbmExtNumberLength;
                    }
                }
            }
            if (nNumberOriginalLength > nNumberLength) {
                String addedStr = modifiedStr.subSequence(start, end).toString();
                int addedStrLen = getModifiedStrLength(addedStr, true);
                int prevStrLen = nNumberOriginalLength - addedStrLen;
                // Hyphens are removed from the slice before cutting, matching how the lengths were
                // measured with isNumber true.
                addableStr = skyPBMSynchronizer.getCutUTFString(
                        addedStr.replaceAll("-", ""), nNumberLength - prevStrLen);
            }
        }
        break;

        case 2:
        {
            boolean isInternationalNumber = false;
            if (modifiedStr.startsWith("+")) {
                isInternationalNumber = true;
            }
            int nNumberOriginalLength = getModifiedStrLength(modifiedStr, true);
            int nPbmDefAddNumLength = skyUSimContacts.getFieldLength(2, 1);
            int nPbmExtAddNumberLength = skyUSimContacts.getFieldLength(2, 0);
            if (nEXT1FreeCount == 1) {
                int nDefaultNumberLength = nPbmDefAddNumLength;
                if (isInternationalNumber) {
                    nDefaultNumberLength += 1;
                }
                if (nNumberOriginalLength > nDefaultNumberLength) {
                    nNumberLength = nPbmDefAddNumLength;
                } else {
                    nNumberLength = nPbmExtAddNumberLength;
                }
            }

            // Same parity adjustment as for the main number, applied to nAddNumberLength with the
            // lengths from getFieldLength(2, …).
            if (isInternationalNumber) {
                if ((nAddNumberLength % 2) == 0) {
                    if (nAddNumberLength == nPbmDefAddNumLength) {
                        nAddNumberLength = nPbmDefAddNumLength + 1;
                    } else {
                        nAddNumberLength = nPbmExtAddNumberLength + 1;
                    }
                }
            } else {
                if ((nAddNumberLength % 2) == 1) {
                    if (nAddNumberLength == (nPbmDefAddNumLength + 1)) {
                        nAddNumberLength = nPbmDefAddNumLength;
                    } else {
                        nAddNumberLength = nPbmExtAddNumberLength;
                    }
                }
            }
            if (nNumberOriginalLength > nAddNumberLength) {
                String addedStr = modifiedStr.subSequence(start, end).toString();
                int addedStrLen = getModifiedStrLength(addedStr, true);
                int prevStrLen = nNumberOriginalLength - addedStrLen;
                addableStr = skyPBMSynchronizer.getCutUTFString(
                        addedStr.replaceAll("-", ""), nAddNumberLength - prevStrLen);
            }
        }
        break;

        case 3:
        {
            // Email and group name follow the same steps as the name field, each against its own
            // limit.
            int nEmailOriginalLength = getModifiedStrLength(modifiedStr, false);
            if (nEmailOriginalLength > nEmailLength) {
                String addedStr = modifiedStr.subSequence(start, end).toString();
                int addedStrLen = getModifiedStrLength(addedStr, false);
                int prevStrLen = nEmailOriginalLength - addedStrLen;
                addableStr = skyPBMSynchronizer.getCutUTFString(
                        addedStr, nEmailLength - prevStrLen);
            }
        }
        break;

        case 4:
        {
            int nGroupNameOriginalLength = getModifiedStrLength(modifiedStr, false);
            if (nGroupNameOriginalLength > nGroupNameLength) {
                String addedStr = modifiedStr.subSequence(start, end).toString();
                int addedStrLen = getModifiedStrLength(addedStr, false);
                int prevStrLen = nGroupNameOriginalLength - addedStrLen;
                addableStr = skyPBMSynchronizer.getCutUTFString(
                        addedStr, nGroupNameLength - prevStrLen);
            }
        }
        break;
        }
        return addableStr;
    }

    /**
     * The name and group-name limits are copied from the backend unconditionally, replacing the
     * defaults above.
     */
    public static void setNameFieldLength() {
        nNameLength = skyUSimContacts.getFieldLength(0, 0);
    }

    public static void setGroupNameFieldLength() {
        nGroupNameLength = skyUSimContacts.getFieldLength(5, 0);
    }

    public static int getEmailFreeCount() {
        return skyUSimContacts.getRecordCount(2, 5);
    }

    /**
     * Updates the email limit only when getFieldCount(3) reports at least one field; otherwise the
     * 40-byte default or an earlier value stays.
     */
    public static void setEmailFieldLength() {
        if (skyUSimContacts.getFieldCount(3) > 0) {
            nEmailLength = skyUSimContacts.getFieldLength(4, 0);
        }
    }

    /**
     * Returns the cached count, which setNumFieldLength may have raised above what the backend
     * reported.
     */
    public static int getExt1FreeCount() {
        return nEXT1FreeCount;
    }

    public static int getANRFreeCount() {
        return skyUSimContacts.getRecordCount(2, 3);
    }

    /**
     * Recomputes nEXT1FreeCount and both number limits. Mode 0 only falls back to the
     * getFieldLength(…, 1) lengths when the count is 0. Any other mode measures the given numbers,
     * where number must be non-null and a null addNumber counts as 0 bytes. With a count of 0,
     * each field that fits its default (plus 1 for "+") gets the default length, and the count
     * rises by one for each field still at its getFieldLength(…, 0) length. For example, a 25-byte
     * number against a default of 20 keeps that length and raises the count to 1. With a count of
     * 1, the count becomes 2 if either number is too long.
     */
    public static void setNumFieldLength(final int excessLengthMode,
            String number, String addNumber) {
        nEXT1FreeCount = skyUSimContacts.getRecordCount(2, 4);

        // The number limit is read only if the backend reports at least one number field, and the
        // additional-number limit only if it reports two; otherwise earlier values remain.
        if (skyUSimContacts.getFieldCount(1) > 0) {
            nNumberLength = skyUSimContacts.getFieldLength(1, 0);
        }
        if (skyUSimContacts.getFieldCount(1) > 1) {
            nAddNumberLength = skyUSimContacts.getFieldLength(2, 0);
        }

        if (excessLengthMode == 0) {
            if (nEXT1FreeCount == 0) {
                nNumberLength = skyUSimContacts.getFieldLength(1, 1);
                nAddNumberLength = skyUSimContacts.getFieldLength(2, 1);
            }
        } else {
            int nNumberOriginalLength = getModifiedStrLength(number, true);
            int nAddNumberOriginalLength = getModifiedStrLength(addNumber, true);
            boolean isInternationalNumber = false;
            boolean isInternationalAddNumber = false;
            if (number.startsWith("+")) {
                isInternationalNumber = true;
            }
            if (addNumber != null) {
                if (addNumber.startsWith("+")) {
                    isInternationalAddNumber = true;
                }
            }

            int nPbmDefNumLength = skyUSimContacts.getFieldLength(1, 1);
            int nPbmExtNumberLength = skyUSimContacts.getFieldLength(1, 0);
            int nPbmDefAddNumLength = skyUSimContacts.getFieldLength(2, 1);
            int nPbmExtAddNumberLength = skyUSimContacts.getFieldLength(2, 0);

            int nDefaultNumberLength = nPbmDefNumLength;
            int nDefaultAddNumberLength = nPbmDefAddNumLength;
            if (isInternationalNumber) {
                nDefaultNumberLength += 1;
            }
            if (isInternationalAddNumber) {
                nDefaultAddNumberLength += 1;
            }

            if (nEXT1FreeCount == 0) {
                if (nNumberOriginalLength <= nDefaultNumberLength) {
                    nNumberLength = nPbmDefNumLength;
                }
                if (nAddNumberOriginalLength <= nDefaultAddNumberLength) {
                    nAddNumberLength = nPbmDefAddNumLength;
                }
                if (nNumberLength == nPbmExtNumberLength) {
                    nEXT1FreeCount += 1;
                }
                if (nAddNumberLength == nPbmExtAddNumberLength) {
                    nEXT1FreeCount += 1;
                }
            } else if (nEXT1FreeCount == 1) {
                if ((nNumberOriginalLength > nDefaultNumberLength)
                    || (nAddNumberOriginalLength > nDefaultAddNumberLength)) {
                    nEXT1FreeCount += 1;
                }
            }
        }
    }

    /**
     * Scans the MS949 bytes of the text. A non-negative byte is one character, and a negative byte
     * starts a two-byte pair. The first pair outside the range shows a toast and returns false.
     * The method returns true when every pair is in range, for empty text, and when the encoding
     * is missing.
     */
    public static boolean checkKTValidKSC5601 (Context context, String addedStr) {
        log("checkKTValidKSC5601(" + addedStr + ")");

        // valid two-byte KSC5601 range: 0xA1A1 .. 0xFDFE
        byte[] ksc5601_start = { (byte)0xA1, (byte)0xA1 };
        byte[] ksc5601_end   = { (byte)0xFD, (byte)0xFE };
        byte k1 = ksc5601_start[0];
        byte k2 = ksc5601_start[1];
        byte e1 = ksc5601_end[0];
        byte e2 = ksc5601_end[1];

        try {
            byte[] b = addedStr.getBytes("MS949");
            for (int i = 0; i < b.length; ) {
                if ((b[i] < 0) || (b[i] > 127)) {
                    byte b1 = b[i++];
                    byte b2 = b[i++];
                    log(String.format("b1(%d), b2(%d), k1(%d), k2(%d)", b1, b2, k1, k2));
                    // Java bytes are signed. The lead byte and the bounds are all negative here,
                    // so signed comparison keeps their unsigned order, and a non-negative trail
                    // byte falls above the upper bound.
                    if ((b1  < k1) || (b1 == k1 && b2 < k2)
                            || (b1 > e1) || (b1 == e1 && b2 > e2)
                            || (b2 < k2) || (b2 > e2) ) {
                        log("getKTValidKSC5601() ksc5601 invalid");
                        Toast.makeText(context,
                        R.string.usim_contains_invalid_characters, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    log("getKTValidKSC5601() ksc5601 valid");
                } else {
                    log("getKTValidKSC5601() ascii");
                    i++;
                }
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.toString());
        }
        return true;
    }

    /**
     * Deletes the groups and then the raw contacts of the account named "USIM" with type
     * "com.android.contacts.sim" in one batch. Each URI carries the deleteUsimContact=1 parameter.
     * The boolean result of applyAction is ignored.
     */
    public static void deleteAllUSimContacts(Context context) {
        ArrayList<ContentProviderOperation> actionLists = Lists.newArrayList();
        StringBuilder selection = new StringBuilder();
        List<String> selectionArgs = new ArrayList<String>();

        selection.append("account_id");
        // The subquery turns the account name and type into the account_id column that both tables
        // are filtered on; the two arguments fill its placeholders in order.
        selection.append("=(SELECT accounts._id FROM accounts WHERE ("
                + "account_name" + "=?"
                + " AND " + "account_type" + "=?))");
        selectionArgs.add("USIM");
        selectionArgs.add("com.android.contacts.sim");

        actionLists.add(ContentProviderOperation.newDelete(ContactsContract.Groups.CONTENT_URI
                .buildUpon()
                .appendQueryParameter("deleteUsimContact", "1")
                .build())
                .withSelection(selection.toString(), selectionArgs.toArray(new String[] {}))
                .build());

        actionLists.add(ContentProviderOperation
                .newDelete(ContactsContract.RawContacts.CONTENT_URI.buildUpon()
                        .appendQueryParameter("deleteUsimContact", "1")
                        .build())
                .withSelection(selection.toString(), selectionArgs.toArray(new String[] {}))
                .build());

        applyAction(context, actionLists);

        actionLists.clear();
    }

    /**
     * Returns true only when the list is non-empty and applyBatch returns without throwing. An
     * empty list returns false without calling the resolver, and remote or operation failures are
     * logged and return false.
     */
    public static boolean applyAction(Context context,
            ArrayList<ContentProviderOperation> actionLists) {
        boolean result = false;
        ContentResolver resolver = context.getContentResolver();

        if (actionLists.size() > 0) {
            try {
                resolver.applyBatch(ContactsContract.AUTHORITY, actionLists);
                result = true;
            } catch (RemoteException e) {
                Log.e(TAG, "Problem delete contacts", e);
                result = false;
            } catch (OperationApplicationException e) {
                Log.e(TAG, "Problem delete contacts", e);
                result = false;
            }
        }
        return result;
    }

    public static int getUSimFreeCount() {
        return skyUSimContacts.getRecordCount(2, 1);
    }

    public static int getUSimGroupFreecount() {
        return skyUSimContacts.getRecordCount(2, 6);
    }

    /**
     * Full only when the reported group free count is exactly 0.
     */
    public static boolean isUSIMGroupFull() {
        boolean isGroupFull = false;

        int groupfreecount = skyUSimContacts.getRecordCount(2, 6);
        if (groupfreecount == 0) {
            isGroupFull = true;
        }
        return isGroupFull;
    }

    /**
     * With multi-SIM enabled, checks each slot and returns true at the first one with a card, or
     * false if none has one or the phone count is 0.
     */
    public static boolean hasIccCard() {
        boolean hasIccCard = false;
        if (TelephonyManager.getDefault().isMultiSimEnabled()) {
            for ( int i = 0; i < TelephonyManager.getDefault().getPhoneCount(); i++ ) {
                hasIccCard = TelephonyManager.getDefault().hasIccCard(i);
                if(hasIccCard == true) {
                    break;
                }
            }
        } else {
            hasIccCard = TelephonyManager.getDefault().hasIccCard();
        }

        return hasIccCard;
    }

    /**
     * A load state below 3 counts as not loaded and optionally shows the cannot-access toast.
     */
    public static boolean isUSimLoaded(Context context, boolean toastWarning) {
        boolean isUSimLoaded = false;
        if (skyUSimContacts.getUSimLoadState() < 3) {
            if (toastWarning) {
                Toast.makeText(context, R.string.cannotAccessUSim, Toast.LENGTH_SHORT).show();
            }
        } else {
            isUSimLoaded = true;
        }
        return isUSimLoaded;
    }

    public static boolean isPossibleToAdd(Context context, boolean toastWarning) {
        boolean isPossible = false;
        // Checks run in order, and only the first failing one shows its toast.
        if (skyUSimContacts.getUSimLoadState() < 3) {
            if (toastWarning) {
                Toast.makeText(context, R.string.cannotAccessUSim, Toast.LENGTH_SHORT).show();
            }
        } else if (getUSimFreeCount() == 0) {
            if (toastWarning) {
                Toast.makeText(context, R.string.usimContacts_full, Toast.LENGTH_SHORT).show();
            }
        } else if (isAirplaneMode(context, toastWarning)) {
            // toast message will be appeared, when airplane mode is enable
        } else {
            isPossible = true;
        }
        return isPossible;
    }

    /**
     * Runs the same checks as isPossibleToAdd but against the group free count, and always shows
     * the toast for the first failing check.
     */
    public static boolean isPossibleToAddGroup(Context context) {
        boolean isPossible = false;
        if (skyUSimContacts.getUSimLoadState() < 3) {
            Toast.makeText(context, R.string.cannotAccessUSim, Toast.LENGTH_SHORT).show();
        } else if (getUSimGroupFreecount() == 0) {
            Toast.makeText(context, R.string.usimContacts_exceed_group, Toast.LENGTH_SHORT).show();
        } else if (isAirplaneMode(context, true)) {
            // toast message will be appeared, when airplane mode is enable
        } else {
            isPossible = true;
        }
        return isPossible;
    }

    /**
     * check airplane mode
     *
     * @return true if air plane mode is enabled.
     */
    public static boolean isAirplaneMode(Context context, boolean showToast) {
        // Any non-zero setting counts as enabled. A read that throws, for example when the setting
        // is missing, is printed and reported as disabled, with no toast.
        boolean airplaneMode = false;
        int ret;

        try {
            ret = Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON);

            if (ret == 0) {
                airplaneMode = false;
            } else {
                airplaneMode = true;
                if (showToast) {
                    Toast.makeText(context, R.string.cannot_use_airplane_mode, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return airplaneMode;
    }

    public static void log (String msg) {
        if (DBG) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Throws when USimConstants.exceptionType() returns true; otherwise logs an error under the
     * caller's tag. failUpdatePBM and failDeletePBM below follow the same rule with their own
     * messages.
     */
    public static void noPBMRecordId(String tag) {
        if (USimConstants.exceptionType()) {
            throw new RuntimeException("pbm record id is empty.");
        }
        Log.e(tag, "pbm record id is empty.");
    }

    public static void failUpdatePBM(String tag) {
        if (USimConstants.exceptionType()) {
            throw new RuntimeException("update fail pbm record.");
        }
        Log.e(tag, "update fail pbm record.");
    }

    public static void failDeletePBM(String tag) {
        if (USimConstants.exceptionType()) {
            throw new RuntimeException("delete fail pbm record.");
        }
        Log.e(tag, "delete fail pbm record.");
    }
}
