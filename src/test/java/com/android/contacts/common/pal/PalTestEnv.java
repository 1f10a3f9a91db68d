/*
 * Gives each test a freshly built PAL environment for a chosen operator and ICCID. It sets the
 * model and the shadow TelephonyManager's SIM. It then clears the singletons in dependency order.
 * PALServiceManager comes first because its SIM-related keys are written into
 * PALServiceSettingManager's static key fields. The new setting manager's KT-provider answer is
 * then copied into the two activities' static fields. Reflection is used throughout because those
 * statics keep their first value once their classes load.
 */
package com.android.contacts.common.pal;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.android.contacts.common.pal.search.PALRequester;
import com.android.contacts.common.pal.search.PALSearchResults;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** A KT phone (EF61K) with the given SIM; the PAL singletons and frozen statics built anew. */
public final class PalTestEnv {
    public static final String ICCID = "8982300000000000001";

    public static PALServiceManager kt(String simOperator, String iccid) {
        ShadowBuild.setModel("EF61K");
        Context app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimOperator(simOperator);
        shadowOf(tm).setSimSerialNumber(iccid);
        set(PALServiceManager.class, "mInstance", null);
        // The static test state is reset before the new manager is built, so a state left by an
        // earlier test cannot carry over.
        PALServiceManager.setTestServiceState(-1);
        PALServiceManager psm = PALServiceManager.getInstance();
        set(PALServiceSettingManager.class, "mInstance", null);
        set(PALServiceSettingManager.class, "PAL_SERVICE_ENABLE_KEY", psm.getSimRelatePALServiceKey());
        set(PALServiceSettingManager.class, "PAL_NEVER_SEE_AGAIN_KEY", psm.getSimRelatePALServiceAgreementKey());
        set(PALServiceSettingManager.class, "PAL_PROVISION_ALL_AGREE_KEY", psm.getSimRelatePALServiceProvisionKey());
        // Read only after the setting manager was rebuilt with this SIM's keys and the model
        // above, so the copied value matches the current setup.
        boolean kt = PALServiceSettingManager.getInstance().isKTProvider();
        set(PALServiceActivity.class, "IS_KT_PROVIDER", kt);
        set(PALServiceSettingDescriptionActivity.class, "IS_KT_PROVIDER", kt);
        // PALRequester keeps its own static service state, which is reset separately.
        PALRequester.setPalServiceState(-1);
        set(PALSearchResults.class, "mInstance", null);
        return psm;
    }

    public static PALServiceManager kt() {
        return kt("45008", ICCID);
    }

    /**
     * Writes a static field, hence the null receiver. Any reflection failure becomes an
     * AssertionError, so setup fails loudly instead of leaving stale state behind.
     */
    private static void set(Class<?> c, String name, Object value) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
