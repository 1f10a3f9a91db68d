/*
 * Exercises ContactsPreferences against fresh instances on one application. Any value that a
 * second instance sees must have been persisted rather than only cached. The tests cover the
 * one-time migration of orders from Settings.System, defaults that depend on the model, change
 * listeners, the PAL enable flag driving location updates, the vCard charset, and the default
 * storage account.
 */
package com.android.contacts.common.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.android.contacts.common.model.account.AccountWithDataSet;
import com.android.contacts.common.pal.PALServiceManager;
import com.android.contacts.common.pal.PALServiceSettingManager;
import com.android.vcard.VCardConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ContactsPreferencesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void ordersMigrateOnceFromSystemSettingsThenPersist() {
        ContentResolver cr = app.getContentResolver();
        // Set before the first instance exists. The sort order migrates as 2, while display,
        // search, group view and favorite orders come out as the values asserted below.
        Settings.System.putInt(cr, ContactsPreferences.SORT_ORDER_KEY, 2);
        Settings.System.putInt(cr, ContactsPreferences.GROUP_VIEW_ORDER_KEY, 1);
        ContactsPreferences prefs = new ContactsPreferences(app);
        assertEquals(2, prefs.getSortOrder());
        assertEquals(ContactsPreferences.DISPLAY_ORDER_PRIMARY, prefs.getDisplayOrder());
        assertEquals(ContactsPreferences.SORT_ORDER_PRIMARY, prefs.getSearchSortOrder());
        assertEquals(ContactsPreferences.GROUP_VIEW_ORDER_LIST, prefs.getGroupViewOrder());
        assertEquals(ContactsPreferences.FAVORITE_VIEW_ORDER_TILE, prefs.getFavoriteViewOrder());

        prefs.setDisplayOrder(2);
        prefs.setSearchSortOrder(2);
        prefs.setGroupViewOrder(2);
        prefs.setFavoriteViewOrder(1);
        // Changing the system setting after migration has no effect, and a new instance still
        // reads 2, so migration happens once.
        Settings.System.putInt(cr, ContactsPreferences.SORT_ORDER_KEY, 1);
        ContactsPreferences again = new ContactsPreferences(app);
        assertEquals(2, again.getSortOrder());
        assertEquals(2, again.getDisplayOrder());
        assertEquals(2, again.getSearchSortOrder());
        assertEquals(2, again.getGroupViewOrder());
        assertEquals(1, again.getFavoriteViewOrder());

        // With this model the default favorite order is list, whereas the default model gave tile
        // above.
        ShadowBuild.setModel("EF78K");
        assertEquals(ContactsPreferences.FAVORITE_VIEW_ORDER_LIST, again.getDefaultFavoriteViewOrder());
    }

    @Test
    public void changeByAnotherInstanceReachesTheListenerWithTheNewValue() {
        ContactsPreferences prefs = new ContactsPreferences(app);
        int[] seen = new int[3];
        // All three values are read first, so they are cached as 1. The listener must still see 2,
        // so a write from another instance reaches this one's values before the callback runs.
        // Delivery is posted to the main looper, hence the idle.
        prefs.registerChangeListener(() -> {
            seen[0] = prefs.getSortOrder();
            seen[1] = prefs.getDisplayOrder();
            seen[2] = prefs.getSearchSortOrder();
        });
        assertEquals(1, prefs.getSortOrder()); // now cached
        assertEquals(1, prefs.getDisplayOrder());
        assertEquals(1, prefs.getSearchSortOrder());
        ContactsPreferences settings = new ContactsPreferences(app);
        settings.setSortOrder(2);
        settings.setDisplayOrder(2);
        settings.setSearchSortOrder(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, seen[0]);
        assertEquals(2, seen[1]);
        assertEquals(2, seen[2]);
    }

    @Test
    public void palEnableFlagStartsAndStopsLocationUpdates() {
        // The singletons are cleared so that they are rebuilt for this model. GPS is enabled so
        // that an update request can be registered.
        ShadowBuild.setModel("EF60K");
        ReflectionHelpers.setStaticField(PALServiceManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(PALServiceSettingManager.class, "mInstance", null);
        ShadowLocationManager location = shadowOf(app.getSystemService(LocationManager.class));
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PALServiceSettingManager.getInstance().setPALServiceEnableFlag(1); // agreed to the service
        String key = PALServiceManager.getInstance().getSimRelatePALServiceKey();

        ContactsPreferences prefs = new ContactsPreferences(app);
        // Flag 0 leaves no location listener; flag 1 registers exactly one.
        prefs.setPALServiceEnableFlag(key, 0);
        assertTrue(location.getLocationUpdateListeners().isEmpty());
        prefs.setPALServiceEnableFlag(key, 1);
        assertEquals(1, location.getLocationUpdateListeners().size());
        // The agreement and provision keys are free strings, and each value persists under its own
        // key.
        prefs.setAgreementNeverSeeAgainFlag("agreement", 1);
        prefs.setProvisionAllAgreeFlag("provision", 1);
        ContactsPreferences again = new ContactsPreferences(app);
        assertEquals(1, again.getPALServiceEnableFlag(key));
        assertEquals(1, again.getAgreementNeverSeeAgainFlag("agreement"));
        assertEquals(1, again.getProvisionAllAgreeFlag("provision"));
    }

    @Test
    public void vCardCharsetIsKeptInItsFileAndHandedToVCardConfig() {
        ContactsPreferences prefs = new ContactsPreferences(app);
        prefs.setVCardOrder("UTF-8");
        assertEquals("UTF-8", prefs.getVCardOrder());
        // Storing a charset also sets VCardConfig's import/export charset.
        prefs.setVCardOrder("euc-kr");
        assertEquals("euc-kr", VCardConfig.getImportExportCharset());
        ContactsPreferences again = new ContactsPreferences(app);
        // An existing file is left as it is, so the stored charset survives.
        again.createFile(); // keeps an existing file
        assertEquals("euc-kr", again.getVCardOrder());
    }

    @Test
    public void defaultStorageAccountIsSavedFromItsString() {
        ContactsPreferences prefs = new ContactsPreferences(app);
        // No account is returned before one is set.
        assertNull(prefs.getDefaultStorageAccount());
        // The string holds name, type and data set joined by "&&". A data set written as "null"
        // reads back as null, while "sim1" is kept.
        prefs.setDefaultStorageAccount("me@example.com&&com.google&&null");
        AccountWithDataSet account = new ContactsPreferences(app).getDefaultStorageAccount();
        assertEquals("me@example.com", account.name);
        assertEquals("com.google", account.type);
        assertNull(account.dataSet);
        prefs.setDefaultStorageAccount("USIM&&com.android.contacts.sim&&sim1");
        assertEquals("sim1", prefs.getDefaultStorageAccount().dataSet);

    }
}
