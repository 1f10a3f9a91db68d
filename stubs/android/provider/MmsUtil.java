/*
 * Stand-in for the vendor framework's MmsUtil: whether the messaging app's privacy lock is on (message
 * text is then hidden). Off on a normal phone; a test may turn it on.
 */
package android.provider;

import android.content.Context;

public class MmsUtil {
    public static boolean sMmsLocked = false;

    public static boolean getMmsLocked(Context context) {
        return sMmsLocked;
    }
}
