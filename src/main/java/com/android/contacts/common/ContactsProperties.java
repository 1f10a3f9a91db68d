/*
 * Computes boolean feature switches once, when the class is initialized, from DeviceInfo checks on
 * group codes, operator strings and model strings. Each value is fixed by what DeviceInfo returns
 * at that moment. The fields without final can still be reassigned later; the final ones cannot.
 */
package com.android.contacts.common;

public class ContactsProperties {
    public static boolean SOCIALON_INSTALLED = DeviceInfo.equalsGroup("44")

            || DeviceInfo.equalsGroup("454647") || DeviceInfo

            .equalsGroup("484950");



    /**
     * True unless the model matches one of the four listed strings; && stops at the first match.
     */
    public static boolean SKY_FRIENDS_INSTALLED = !DeviceInfo.equalsModel("EF44S")

            && !DeviceInfo.equalsModel("EF45K") && !DeviceInfo.equalsModel("EF46L")

            && !DeviceInfo.equalsModel("EF47S");



    public static final boolean SUPPORT_PAL_SEARCH = DeviceInfo.equalsOperator("KT");

    /**
     * The pattern of the "63" check without group "78" recurs in IS_RANDOM_DEFAULT_AVATAR,
     * DEFAULT_ACCOUNT_SETTING, CUSTOM_OPTION_BUTTON_SUPPORT and DISPLAY_VERTICAL_DIVIDER_ON_LIST,
     * so changing that rule means editing each of them.
     */
    public static final boolean SUPPORT_IMPORTANT_CONTACTS = DeviceInfo.equalsOrNextGroup("63")

            && !DeviceInfo.equalsGroup("78");

    public static boolean USIM_ACOUNT_IN_CONTACTS = DeviceInfo.equalsOrNextGroup("63");



    public static boolean PHONE_ACCOUNT_IN_CONTACT = DeviceInfo.equalsOrNextGroup("63");



    /**
     * Same expression as KT_VT_CALL_MESSAGE: the operator check ANDed with the model test of
     * CALL_MESSAGE_SUPPORT. Either flag being true therefore implies CALL_MESSAGE_SUPPORT is true.
     */
    public static boolean KT_GREETING_CALL_MESSAGE = DeviceInfo.equalsOperator("KT")

            && !DeviceInfo.equalsModel("EF51K") && !DeviceInfo.equalsModel("EF52K");



    public static boolean KT_VT_CALL_MESSAGE = DeviceInfo.equalsOperator("KT")

            && !DeviceInfo.equalsModel("EF51K") && !DeviceInfo.equalsModel("EF52K");



    public static boolean CALL_MESSAGE_SUPPORT = !DeviceInfo.equalsModel("EF51K")

            && !DeviceInfo.equalsModel("EF52K");



    public static final boolean IS_RANDOM_DEFAULT_AVATAR = DeviceInfo

            .equalsOrNextGroup("63") && !DeviceInfo.equalsGroup("78");



    public static boolean DEFAULT_LIST_NUMBER_HIGHLIGHT_ENABLED = DeviceInfo

            .equalsOrNextGroup("63");



    public static boolean GROUP_MEMBERLIST_HIGHLIGHTER = DeviceInfo

            .equalsOrNextGroup("63");



    public static boolean CHOSUNG_SEARCH_ENABLED = DeviceInfo.equalsOrNextGroup("63");



    public static boolean PHOTHRING_SERVICE = DeviceInfo.equalsOperator("LGU");



    /**
     * False whenever the "67" check holds, and that same check is all MCID_SERVICE_INTENT is. The
     * two intent flags cannot both be true as long as DeviceInfo answers that check the same way
     * each time.
     */
    public static boolean PHOTHRING_SERVICE_INTENT = DeviceInfo.equalsOrNextGroup("59")

            && !DeviceInfo.equalsOrNextGroup("67");



    public static boolean MCID_SERVICE_INTENT = DeviceInfo.equalsOrNextGroup("67");



    public static boolean RINGTONE_SETTING_LIST_IN_SETTINGS = DeviceInfo

            .equalsOrNextGroup("67") && !DeviceInfo.equalsGroup("78");



    public static final boolean CIRCLE_PHOTO_ENABLED = DeviceInfo

            .equalsOrNextGroup("63");



    public static boolean DEFAULT_ACCOUNT_SETTING = DeviceInfo

            .equalsOrNextGroup("63") && !DeviceInfo.equalsGroup("78");



    /**
     * Same expression as ACTION_BAR_ADAPTER_LEGACY, so the two flags agree.
     */
    public static boolean ALLLIST_SECTION_HEADER_LEGACY = DeviceInfo

            .isPreviousGroup("69") || DeviceInfo.equalsGroup("78");


    public static boolean ACTION_BAR_ADAPTER_LEGACY = DeviceInfo

            .isPreviousGroup("69") || DeviceInfo.equalsGroup("78");


    public static boolean FIXED_INDEXER_SUPPORT = DeviceInfo

            .equalsOrNextGroup("69");


    public static boolean CUSTOM_OPTION_BUTTON_SUPPORT = DeviceInfo

            .equalsOrNextGroup("63") && !DeviceInfo.equalsGroup("78");



    /**
     * DISPLAY_PHOTO_ON_LIST and DISPLAY_NUMBER_ON_LIST negate the group "78" test that sets
     * ACTION_BAR_ADAPTER_FRANKLIN_STYLE and DISPLAY_PHONE_TYPE_TEXT_ON_LIST. A group "78" device
     * gets the last two set and the first two cleared.
     */
    public static boolean DISPLAY_PHOTO_ON_LIST = !DeviceInfo

            .equalsGroup("78");


    public static boolean ACTION_BAR_ADAPTER_FRANKLIN_STYLE = DeviceInfo

            .equalsGroup("78");


    public static boolean DISPLAY_NUMBER_ON_LIST = !DeviceInfo

            .equalsGroup("78");


    public static boolean DISPLAY_PHONE_TYPE_TEXT_ON_LIST = DeviceInfo

            .equalsGroup("78");


    public static boolean DISPLAY_VERTICAL_DIVIDER_ON_LIST = DeviceInfo

            .equalsOrNextGroup("63") && !DeviceInfo.equalsGroup("78");


    /**
     * The ternary reduces to !DeviceInfo.equalsGroup("78"), the same value as
     * DISPLAY_PHOTO_ON_LIST.
     */
    public static boolean SUPPORT_SEARCH_HELPER_POPUP = DeviceInfo

            .equalsGroup("78") ? false : true;

}
