/*
 * Caches and persists contact list preferences: sort, search-sort and display orders, group and
 * favorite view orders and several integer flags go to the app-private SharedPreferences named
 * after the package, while the vCard charset lives in a text file under the external files
 * directory. Each cached getter reads storage only while its field holds -1, and each setter
 * updates the field and commits synchronously. The constructor migrates absent order keys from
 * system settings, so all five exist in storage afterwards. Registering a listener clears the
 * order caches and subscribes to storage changes, which refresh those caches on the handler before
 * the listener is notified.
 */
package com.android.contacts.common.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.provider.Settings;

import com.android.contacts.common.DeviceInfo;
import com.android.contacts.common.R;
import com.android.contacts.common.editor.ContactEditorUtils;
import com.android.contacts.common.model.AccountTypeManager;
import com.android.contacts.common.model.account.AccountWithDataSet;
import com.android.contacts.common.pal.PALServiceManager;
import com.android.contacts.common.util.Constants;
import com.android.vcard.VCardConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;

/**
 * Provides access to a small set of preferences for the contacts application.
 */
public final class ContactsPreferences implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Callback run on the handler's thread after a stored preference changes and any matching
     * cache has been refreshed; only one is held at a time.
     */
    public interface ChangeListener {
        void onChange();
    }

    private final Context mContext;
    private final SharedPreferences mPreferences;
    /**
     * Bound to the Looper of the thread that runs the constructor, and Handler() throws if that
     * thread has none; change callbacks are posted here.
     */
    private Handler mHandler;

    public static final String DISPLAY_ORDER_KEY = "android.contacts.DISPLAY_ORDER";
    public static final String SORT_ORDER_KEY = "android.contacts.SORT_ORDER";

    /** The key to access the Favorite subtab preference */
    public static final String FAVORITE_VIEW_ORDER_KEY = "android.contacts.FAVORITE_VIEW_ORDER";

    /** The key to access the Group subtab preference */
    public static final String GROUP_VIEW_ORDER_KEY = "android.contacts.GROUP_VIEW_ORDER";

    public static final String SORT_SEARCH_ORDER_KEY = "android.contacts.SORT_SEARCH_ORDER";
    public static final int SORT_ORDER_PRIMARY = 1;
    public static final int SORT_ORDER_ALTERNATIVE = 2;
    public static final int DISPLAY_ORDER_PRIMARY = 1;
    public static final int DISPLAY_ORDER_ALTERNATIVE = 2;
    public static final int FAVORITE_VIEW_ORDER_LIST = 1;
    public static final int FAVORITE_VIEW_ORDER_TILE = 2;
    public static final int GROUP_VIEW_ORDER_LIST = 1;
    public static final int GROUP_VIEW_ORDER_TILE = 2;
    public static final int SORT_ORDER_ALPHABETICAL = 1;
    public static final int SORT_ORDER_CONTACT_FREQUENCY = 2;

    public static final String PREF_DISPLAY_ONLY_PHONES = "only_phones";
    public static final boolean PREF_DISPLAY_ONLY_PHONES_DEFAULT = false;
    /**
     * Directory for the vCard charset record, resolved once when the class loads, from the
     * application context; it is created with a single mkdir call.
     */
    private static final File RECORD_DIR = Constants.APP_CONTEXT.getExternalFilesDir("setting");
    /**
     * Holds the chosen vCard charset name as its first line, written and read as euc-kr text.
     */
    private static final File RECORD_FILE = new File(RECORD_DIR, "vCardCodingFormat");

    /**
     * The -1 values in these fields mean "not yet read"; a getter loads from storage while its
     * field holds -1.
     */
    private int mPALServiceEnableFlag = -1;
    private int mAgreementNeverSeeAgainFlag = -1;
    private int mProvisionAllAgreeFlag = -1;
    private int mSortOrder = -1;
    private int mSearchSortOrder = -1;
    private int mDisplayOrder = -1;
    private ChangeListener mListener = null;
    /**
     * getVCardOrder overwrites this from the file on every call, so the initial value remains only
     * while reads fail.
     */
    private String mVCardOrder = "UTF-8";
    /**
     * The view-order fields are written by their getters and setters but never used as a cache;
     * those getters always go back to storage.
     */
    private int mFavoriteViewOrder = -1;
    private int mGroupViewOrder = -1;

    public ContactsPreferences(Context context) {
        mContext = context;
        mHandler = new Handler();
        mPreferences = mContext.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);

        // Runs after mPreferences is assigned, because the migration checks and writes through it.
        maybeMigrateSystemSettings();
    }

    /**
     * Checks the resource configuration to see if the sort order setting is 'changeable'.
     *
     * @return true if the sort order is changeable.
     */
    public boolean isSortOrderUserChangeable() {
        return mContext.getResources().getBoolean(R.bool.config_sort_order_user_changeable);
    }

    /**
     * Returns the default sort order setting.
     */
    public int getDefaultSortOrder() {
        return mContext.getResources()
                .getBoolean(R.bool.config_default_sort_order_primary)
                ? ContactsPreferences.SORT_ORDER_PRIMARY
                : ContactsPreferences.SORT_ORDER_ALTERNATIVE;
    }

    /**
     * Returns the sort order for contact display.
     */
    public int getSortOrder() {
        // When the resource forbids user changes, the resource default wins even over a stored
        // value, and the cache is left untouched.
        if (!isSortOrderUserChangeable()) {
            return getDefaultSortOrder();
        }
        if (mSortOrder == -1) {
            // Example: with nothing stored and config_default_sort_order_primary true, this caches
            // SORT_ORDER_PRIMARY (1).
            mSortOrder = mPreferences.getInt(SORT_ORDER_KEY, getDefaultSortOrder());
        }
        return mSortOrder;
    }

    /**
     * Sets the sort order for contact display.
     */
    public void setSortOrder(int sortOrder) {
        mSortOrder = sortOrder;
        final SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(SORT_ORDER_KEY, sortOrder);
        // commit writes synchronously, so the value is on disk before this returns; it also
        // triggers onSharedPreferenceChanged on registered instances.
        editor.commit();
    }

    /**
     * Returns the search sort order for contact search list.
     */
    public int getSearchSortOrder() {
        if (mSearchSortOrder == -1) {
            // Default search sort order is always SORT_ORDER_PRIMARY
            mSearchSortOrder = mPreferences.getInt(
                    SORT_SEARCH_ORDER_KEY,
                    ContactsPreferences.SORT_ORDER_PRIMARY);
        }
        return mSearchSortOrder;
    }

    /**
     * Sets the search sort order for contact search list.
     */
    public void setSearchSortOrder(int searchSortOrder) {
        mSearchSortOrder = searchSortOrder;
        final SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(SORT_SEARCH_ORDER_KEY, searchSortOrder);
        editor.commit();
    }

    /**
     * Returns the PAL service enable flag.
     */
    public int getPALServiceEnableFlag(String key) {
        // The cache is one field whatever key is passed, so after the first load a call with
        // another key returns the same value until a setter runs; an absent key reads as 0.
        if (mPALServiceEnableFlag == -1) {
            mPALServiceEnableFlag = mPreferences.getInt(key, 0);
        }
        return mPALServiceEnableFlag;
    }

    /**
     * Sets the PAL Service enable flag.
     */
    public void setPALServiceEnableFlag(String key, int flag) {
        mPALServiceEnableFlag = flag;
        final SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(key, mPALServiceEnableFlag);
        editor.commit();

        // Only the value 1 starts the location manager; 0 or any other value stops it. This runs
        // after the commit, so the stored flag is already updated.
        if(mPALServiceEnableFlag == 1) {
            PALServiceManager.getInstance().startLocationManager();
        } else {
            PALServiceManager.getInstance().stopLocationManager();
        }
    }

    /**
     * Returns the agreement never see again flag.
     */
    public int getAgreementNeverSeeAgainFlag(String key) {
        // Same single-field cache as the PAL flag: the key of the first call decides what is
        // loaded, and an absent key reads as 0.
        if (mAgreementNeverSeeAgainFlag == -1) {
            mAgreementNeverSeeAgainFlag = mPreferences.getInt(key, 0);
        }
        return mAgreementNeverSeeAgainFlag;
    }

    /**
     * Sets the Agreement Never See Again Flag.
     */
    public void setAgreementNeverSeeAgainFlag(String key, int flag) {
        mAgreementNeverSeeAgainFlag = flag;
        final SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(key, mAgreementNeverSeeAgainFlag);
        editor.commit();
    }

    /**
     * Returns the provision all agree flag.
     */
    public int getProvisionAllAgreeFlag(String key) {
        // Same caching rule as the two flags above; the first key read fills the field.
        if (mProvisionAllAgreeFlag == -1) {
            mProvisionAllAgreeFlag = mPreferences.getInt(key, 0);
        }
        return mProvisionAllAgreeFlag;
    }

    /**
     * Sets the Provision All Agree Flag.
     */
    public void setProvisionAllAgreeFlag(String key, int flag) {
        mProvisionAllAgreeFlag = flag;
        final SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(key, mProvisionAllAgreeFlag);
        editor.commit();
    }

    /**
     * Checks the resource configuration to see if the display order setting is 'changeable'.
     */
    public boolean isDisplayOrderUserChangeable() {
        return mContext.getResources().getBoolean(R.bool.config_display_order_user_changeable);
    }

    /**
     * Returns the default display order setting.
     */
    public int getDefaultDisplayOrder() {
        return mContext.getResources()
                .getBoolean(R.bool.config_default_display_order_primary)
                ? ContactsPreferences.DISPLAY_ORDER_PRIMARY
                : ContactsPreferences.DISPLAY_ORDER_ALTERNATIVE;
    }

    /**
     * Returns the display order for contact names.
     */
    public int getDisplayOrder() {
        // Non-changeable configs always yield the resource default, whatever is stored.
        if (!isDisplayOrderUserChangeable()) {
            return getDefaultDisplayOrder();
        }
        if (mDisplayOrder == -1) {
            mDisplayOrder = mPreferences.getInt(DISPLAY_ORDER_KEY, getDefaultDisplayOrder());
        }
        return mDisplayOrder;
    }

    /**
     * Sets the display order for contact names.
     */
    public void setDisplayOrder(int displayOrder) {
        mDisplayOrder = displayOrder;
        final SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(DISPLAY_ORDER_KEY, displayOrder);
        editor.commit();
    }

    /******************************************************************************
     * View Orders
     *****************************************************************************/

    /**
     * Returns the default group view order.
     */
    public int getDefaultGroupViewOrder() {
        // Both view-order defaults hinge on the same DeviceInfo group check: LIST when it matches,
        // otherwise TILE.
        return DeviceInfo.equalsGroup("78") ? GROUP_VIEW_ORDER_LIST : GROUP_VIEW_ORDER_TILE;
    }

    /**
     * Returns the group subtab view order.
     */
    public int getGroupViewOrder() {
        // There is no -1 check, so each call rereads storage; the default applies only if the key
        // is absent, which the constructor's migration normally rules out.
        mGroupViewOrder = mPreferences.getInt(GROUP_VIEW_ORDER_KEY, getDefaultGroupViewOrder());
        return mGroupViewOrder;
    }

    /**
     * Sets the group subtab view order setting.
     */
    public void setGroupViewOrder(int viewOrder) {
        mGroupViewOrder = viewOrder;
        final SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(GROUP_VIEW_ORDER_KEY, viewOrder);
        editor.commit();
    }

    /**
     * Returns the default favorite view order.
     */
    public int getDefaultFavoriteViewOrder() {
        return DeviceInfo.equalsGroup("78") ? FAVORITE_VIEW_ORDER_LIST : FAVORITE_VIEW_ORDER_TILE;
    }

    /**
     * Returns the favorite subtab view order.
     */
    public int getFavoriteViewOrder() {
        // Rereads storage on every call, like getGroupViewOrder.
        mFavoriteViewOrder = mPreferences.getInt(FAVORITE_VIEW_ORDER_KEY, getDefaultFavoriteViewOrder());
        return mFavoriteViewOrder;
    }

    /**
     * Sets the favorite subtab view order setting.
     */
    public void setFavoriteViewOrder(int viewOrder) {
        mFavoriteViewOrder = viewOrder;
        final SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(FAVORITE_VIEW_ORDER_KEY, viewOrder);
        editor.commit();
    }

    public String getDefaultVCardOrder() {
        return "UTF-8";
    }

    public String getVCardOrder() {
        // The file is reread on every call, so a charset written by another instance is seen at
        // once.
        readToFile();
        return mVCardOrder;
    }

    public void setVCardOrder(String coding) {
        // A null charset is ignored entirely; otherwise the file is written first, then the cache,
        // then VCardConfig's global import/export charset.
        if (null != coding) {
            writeToFile(coding);
            mVCardOrder = coding;
            VCardConfig.setImportExportCharset(coding);
        }
    }

    /**
     * See if we should enable/disable Importants.
     */
    public boolean isImportantsEnabled() {
        return ImportantsEnabledPreference.isImportantsEnabled();
    }

    /**
     * Seeds the record file with the default charset only when the file does not exist yet; an
     * existing file is left as is by the early return, and the finally block still runs with a
     * null writer.
     */
    public void createFile() {
        BufferedWriter writer = null;
        try {
            if (false == RECORD_DIR.exists()) {
                RECORD_DIR.mkdir();
            }
            if (false == RECORD_FILE.exists()) {
                RECORD_FILE.createNewFile();
            } else {
                return;
            }
            // FileOutputStream truncates, so the file then holds just the written text, with no
            // trailing newline.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(RECORD_FILE),
                    "euc-kr"));
            writer.write(getDefaultVCardOrder());
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Replaces the file's content with the given charset name; IOExceptions are printed and
     * swallowed, so setVCardOrder still updates its cache and VCardConfig when the write failed.
     */
    private void writeToFile(String coding) {
        BufferedWriter writer = null;
        try {
            if (false == RECORD_DIR.exists()) {
                RECORD_DIR.mkdir();
            }
            if (false == RECORD_FILE.exists()) {
                RECORD_FILE.createNewFile();
            }
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(RECORD_FILE),
                    "euc-kr"));
            writer.write(coding);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the first line of the record file into mVCardOrder. Example: a missing file is created
     * empty, readLine returns null, and the value becomes UTF-8; a file holding Shift_JIS yields
     * Shift_JIS. On an IOException the field keeps its previous value.
     */
    private void readToFile() {
        BufferedReader reader = null;
        try {
            if (false == RECORD_DIR.exists()) {
                RECORD_DIR.mkdir();
            }
            if (false == RECORD_FILE.exists()) {
                RECORD_FILE.createNewFile();
                mVCardOrder = getDefaultVCardOrder();
            }
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(RECORD_FILE),
                    "euc-kr"));
            // Only the first line counts; anything after it is ignored.
            mVCardOrder = reader.readLine();
            if (null == mVCardOrder) {
                mVCardOrder = getDefaultVCardOrder();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Registers a listener to be notified when the preferences change.
     */
    public void registerChangeListener(ChangeListener listener) {
        // An earlier listener is dropped and the storage subscription removed before this one is
        // installed.
        if (null != mListener) {
        	unregisterChangeListener();
        }
        mListener = listener;
      	// Clearing these caches makes the next getters reread storage, picking up changes made
      	// while nothing was registered; the flag fields are not reset.
      	mDisplayOrder = - 1;
        mSortOrder = - 1;
        mSearchSortOrder = -1;
        mPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Unregisters a listener for preferences.
     */
    public void unregisterChangeListener() {
        if (null != mListener) {
            mListener = null;
        }
        mPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Fires for every changed key, so the listener is also notified for keys without a cache here,
     * such as view orders or the flags.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, final String key) {
        /*
         * The preferences might be getting changed off the main thread. To keep the cached
         * values consistent, all of the writes go through the main thread.
         */
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The cache is cleared first: the getters read storage only while it is -1.
                if (DISPLAY_ORDER_KEY.equals(key)) {
                    // With a non-changeable config, the getter returns the resource default, not
                    // the stored value.
                    mDisplayOrder = -1;
                    mDisplayOrder = getDisplayOrder();
                } else if (SORT_ORDER_KEY.equals(key)) {
                    mSortOrder = -1;
                    mSortOrder = getSortOrder();
                } else if (SORT_SEARCH_ORDER_KEY.equals(key)) {
                    mSearchSortOrder = -1;
                    mSearchSortOrder = getSearchSortOrder();
                }

                // mListener is read when the runnable runs, so a listener unregistered between the
                // change and this point is not called.
                if (null != mListener) {
                    mListener.onChange();
                }
            }
        });
    }

    /**
     * For each of five keys missing from storage, starts from the built-in default, takes the
     * system setting of the same name if one exists, and stores the result. Keys already present
     * are never overwritten.
     */
    private void maybeMigrateSystemSettings() {
        if (!mPreferences.contains(SORT_ORDER_KEY)) {
            int sortOrderSetting = getDefaultSortOrder();

            try {
                // SettingNotFoundException leaves the default in place.
                sortOrderSetting = Settings.System.getInt(mContext.getContentResolver(), SORT_ORDER_KEY);
            } catch (Settings.SettingNotFoundException e) {
            }
            setSortOrder(sortOrderSetting);
        }

        if (!mPreferences.contains(SORT_SEARCH_ORDER_KEY)) {
            // The key is absent here, so the getter returns and caches PRIMARY (1);
            // setSearchSortOrder then overwrites that cache.
            int sortOrderSetting = getSearchSortOrder();
            try {
                sortOrderSetting = Settings.System.getInt(mContext.getContentResolver(), SORT_SEARCH_ORDER_KEY);
            } catch (Settings.SettingNotFoundException e) {
            }
            setSearchSortOrder(sortOrderSetting);
        }

        if (!mPreferences.contains(DISPLAY_ORDER_KEY)) {
            int displayOrderSetting = getDefaultDisplayOrder();

            try {
                displayOrderSetting = Settings.System.getInt(mContext.getContentResolver(), DISPLAY_ORDER_KEY);
            } catch (Settings.SettingNotFoundException e) {
            }
            setDisplayOrder(displayOrderSetting);
        }

        if (!mPreferences.contains(GROUP_VIEW_ORDER_KEY)) {
            int viewOrderSetting = getDefaultGroupViewOrder();

            try {
                viewOrderSetting = Settings.System.getInt(mContext.getContentResolver(), GROUP_VIEW_ORDER_KEY);
            } catch (Settings.SettingNotFoundException e) {
            }
            setGroupViewOrder(viewOrderSetting);
        }

        if (!mPreferences.contains(FAVORITE_VIEW_ORDER_KEY)) {
            int viewOrderSetting = getDefaultFavoriteViewOrder();

            try {
                viewOrderSetting = Settings.System.getInt(mContext.getContentResolver(), FAVORITE_VIEW_ORDER_KEY);
            } catch (Settings.SettingNotFoundException e) {
            }
            setFavoriteViewOrder(viewOrderSetting);
        }
    }

    public List<AccountWithDataSet> getAccountList() {
        AccountTypeManager accountTypeManager = AccountTypeManager.getInstance(mContext);
        // The account list comes straight from AccountTypeManager, queried with true.
        return accountTypeManager.getAccounts(true);
    }

    public ContactEditorUtils getEditorUtils() {
        return ContactEditorUtils.getInstance(mContext);
    }

    public AccountWithDataSet getDefaultStorageAccount() {
        ContactEditorUtils editorUtils = getEditorUtils();
        return editorUtils.getDefaultAccount();
    }

    /**
     * Parses an account string of the form name&&type&&dataSet and saves it as the default account.
     */
    public void setDefaultStorageAccount(String storageAccount) {
        if (null != storageAccount) {
            // split takes a regex, and && has no special meaning in one. Example: name&&type&&null
            // gives the tokens name, type and null, and the literal null becomes a null data set;
            // fewer than three tokens throw ArrayIndexOutOfBoundsException.
            String[] tokens = storageAccount.split(getAccountSplitValue());
            String nullObject = "null";
            AccountWithDataSet defaultAccount = new AccountWithDataSet(tokens[0], tokens[1],
                    nullObject.equals(tokens[2]) ? null : tokens[2]);

            ContactEditorUtils editorUtils = getEditorUtils();
            editorUtils.saveDefaultAndAllAccounts(defaultAccount);
        }
    }

    /**
     * Separator used by setDefaultStorageAccount to split the account string.
     */
    public String getAccountSplitValue() {
        return "&&";
    }
}
