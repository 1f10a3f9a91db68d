/*
 * Keeps the PAL service enable, never-see-again and provision-agreement flags as ints in a private
 * SharedPreferences file, and starts or stops the location manager whenever the enable flag is
 * written. getInstance builds one shared object on first use: a real one when DeviceInfo matches
 * the operator and group checks, otherwise a MockPALServiceSettingManager whose setters do nothing
 * and whose getters report false. The preference keys are read from PALServiceManager when the
 * class loads, so that singleton must already be usable, and Constants.APP_CONTEXT must be set
 * before the first getInstance call.
 */
package com.android.contacts.common.pal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.util.Log;

import com.android.contacts.common.DeviceInfo;
import com.android.contacts.common.util.Constants;

public class PALServiceSettingManager {

    public static final boolean DBG = false;
    private static final String TAG = "PALServiceSettingManager";
    /**
     * volatile lets the double-checked locking in getInstance hand a fully constructed object to
     * other threads.
     */
    private static volatile PALServiceSettingManager mInstance = null;
    private static final String PAL_PREFERENCE_FILE_NAME = "PAL_PREFERENCE_FILE";

    /**
     * Read once at class load; these fields keep those key strings for the life of the process.
     */
    private static String PAL_SERVICE_ENABLE_KEY = PALServiceManager.getInstance().getSimRelatePALServiceKey();
    private static String PAL_NEVER_SEE_AGAIN_KEY = PALServiceManager.getInstance().getSimRelatePALServiceAgreementKey();
    private static String PAL_PROVISION_ALL_AGREE_KEY = PALServiceManager.getInstance().getSimRelatePALServiceProvisionKey();

    private SharedPreferences pref;

    /**
     * Mode 0 is Context.MODE_PRIVATE. The mock subclass runs this constructor implicitly as well,
     * so it opens the same preferences file even though it never reads it.
     */
    public PALServiceSettingManager() {
        if (DBG) Log.d(TAG, "PALServiceSettingManager - Constructor()");
        pref = Constants.APP_CONTEXT.getSharedPreferences(PAL_PREFERENCE_FILE_NAME, 0);
    }

    public static PALServiceSettingManager getInstance() {
        if (mInstance == null) {
            synchronized (PALServiceSettingManager.class) {
                if(mInstance == null) {
                    // The choice is made once; later calls return the same object even if
                    // DeviceInfo would now answer differently.
                    if(DeviceInfo.equalsOperator("KT") && DeviceInfo.equalsOrNextGroup("606162")) {
                        if (DBG) Log.d(TAG, "PALServiceSettingManager - KT Provider");
                        mInstance = new PALServiceSettingManager();
                    } else {
                        if (DBG) Log.d(TAG, "MockPALServiceSettingInstance - Not KT Provider");
                        mInstance = new MockPALServiceSettingManager();
                    }
                }
            }
        }
        return mInstance;
    }

    public void setPALServiceEnableFlag(int setValue) {
        if (DBG) Log.d(TAG, "setPALServiceEnableFlag : " + setValue);

        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(PAL_SERVICE_ENABLE_KEY, setValue);
        // commit writes synchronously, so the new value is stored before the location manager is
        // started or stopped.
        editor.commit();

        // Only 1 means on: 0 or 2, for example, both stop the location manager, which matches
        // getPALServiceEnableFlag, where only 1 reads as true.
        if (setValue == 1) {
            PALServiceManager.getInstance().startLocationManager();
        } else {
            PALServiceManager.getInstance().stopLocationManager();
        }
    }

    public void setPALServiceAgreementNeverSeeAgainFlag(int setValue) {
        if (DBG) Log.d(TAG, "setPALServiceAgreementNeverSeeFlag : " + setValue);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(PAL_NEVER_SEE_AGAIN_KEY, setValue);
        editor.commit();
    }

    public void setPALServiceProvisionAllAgreementFlag(int setValue) {
        if (DBG) Log.d(TAG, "setPALServiceProvisionAllAgreementFlag : " + setValue);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(PAL_PROVISION_ALL_AGREE_KEY, setValue);
        editor.commit();
    }

    public boolean getPALServiceEnableFlag() {
        if (DBG) Log.d(TAG, "getPALServiceEnableFlag");
        // A missing key reads as 0, so a flag that was never written is false.
        return pref.getInt(PAL_SERVICE_ENABLE_KEY, 0) == 1;
    }

    public boolean getNeverSeeAgainFlag() {
        if (DBG) Log.d(TAG, "getNeverSeeAgainFlag");
        return pref.getInt(PAL_NEVER_SEE_AGAIN_KEY, 0) == 1;
    }

    public boolean getProvisionAllAgreementFlag() {
        if (DBG) Log.d(TAG, "getProvisionAllAgreementFlag");
        return pref.getInt(PAL_PROVISION_ALL_AGREE_KEY, 0) == 1;
    }

    /**
     * Needs both the never-see-again and provision flags at 1; the enable flag plays no part.
     */
    public boolean getIsAllProcessCompleted() {
        if (DBG) Log.d(TAG, "getIsAllProcessCompleted");

        if (getNeverSeeAgainFlag() && getProvisionAllAgreementFlag()) {
            return true;
        } else {
            return false;
        }
    }

    public void startPALServicePopUpProcess(Context context, Message message) {
        if (DBG) Log.d(TAG, "startPALServicePopUpProcess");
        Intent i = new Intent(context, PALServiceActivity.class);
        // Message is Parcelable, so it can travel as an Intent extra; its replyTo Messenger is how
        // the caller hears back.
        i.putExtra("callback", message);
        
        context.startActivity(i);
    }

    public boolean isKTProvider() {
    	return (DeviceInfo.equalsOperator("KT") && DeviceInfo.equalsOrNextGroup("606162"));
    }

    public void setAllFlagFalse() {

        // Clears all three flags in one commit; unlike setPALServiceEnableFlag(0), it does not
        // call stopLocationManager.
        pref.edit().putInt(PAL_SERVICE_ENABLE_KEY, 0).putInt(PAL_PROVISION_ALL_AGREE_KEY, 0)
                .putInt(PAL_NEVER_SEE_AGAIN_KEY, 0).commit();

        if (DBG) Log.d(TAG, "All flags are False");
    }


    /**
     * Returned when the operator check fails: every setter is a no-op and every query is false, so
     * the pop-up activity is never started and the enable flag always reads off.
     */
    private static class MockPALServiceSettingManager extends PALServiceSettingManager {

        public MockPALServiceSettingManager() {
            if (DBG) Log.d(TAG, "MockPALServiceSettingManager - Constructor()");
        }

        @Override
        public void setPALServiceEnableFlag(int setValue) { }

        @Override
        public void setPALServiceAgreementNeverSeeAgainFlag(int setValue) { }

        @Override
        public void setPALServiceProvisionAllAgreementFlag(int setValue) { }

        @Override
        public boolean getPALServiceEnableFlag() {
            return false;
        }

        @Override
        public boolean getNeverSeeAgainFlag() {
            return false;
        }

        @Override
        public boolean getProvisionAllAgreementFlag() {
            return false;
        }

        @Override
        public boolean getIsAllProcessCompleted() {
            return false;
        }

        @Override
        public void startPALServicePopUpProcess(Context activity, Message message) { }

        @Override
        public boolean isKTProvider() {
            return false;
        }

        @Override
        public void setAllFlagFalse() { }

    }


}
