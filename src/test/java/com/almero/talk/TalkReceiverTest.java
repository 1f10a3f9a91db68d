/*
 * Sends the three SMS-related action broadcasts and checks that the receiver declared in the
 * manifest handles each one. The check looks for a single debug log line under the TalkReceiver
 * tag per action, in the order the broadcasts were sent.
 */
package com.almero.talk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TalkReceiverTest {

    @Test
    public void eachSmsActionReachesTheManifestReceiver() {
        Context context = RuntimeEnvironment.getApplication();
        String[] actions = {"com.almero.talk.SMS_INSERT", "com.almero.talk.SMS_UPDATE", "com.almero.talk.SMS_DELETE"};
        for (String action : actions) {
            context.sendBroadcast(new Intent(action));
        }
        // Broadcasts are delivered on the main looper, so no log line exists until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TalkReceiver");
        assertEquals(3, logs.size());
        for (int i = 0; i < actions.length; i++) {
            assertEquals(Log.DEBUG, logs.get(i).type);
            // Each message is the action name wrapped exactly as "onReceive: <action>--- ".
            assertEquals("onReceive: " + actions[i] + "--- ", logs.get(i).msg);
        }
    }
}
