/*
 * Broadcast receiver that reads the int extra palServiceState, using -1 when it is absent, passes
 * it to PALServiceManager.setTestServiceState and then calls notifyPALServiceChanged.
 */
package com.android.contacts.common.pal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PALServiceStateChanger extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int serviceState = intent.getIntExtra("palServiceState", -1);
        Log.e("PALServiceStateChanger", "changeTestServiceState()-"+serviceState);
        PALServiceManager.setTestServiceState(serviceState);
        PALServiceManager.getInstance().notifyPALServiceChanged();
    }

}
