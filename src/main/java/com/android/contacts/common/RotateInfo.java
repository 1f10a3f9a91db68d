package com.android.contacts.common;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.WindowManager;

/**
 * Static helpers that report screen orientation.
 */
public class RotateInfo {

    public static final boolean CustomOption = true;

    public static final int PORTRAIT = 1;

    public static final int LANDSCAPE = 2;

    /**
     * These values match Surface.ROTATION_0 to ROTATION_270 as returned by Display.getRotation.
     */
    private static final int fROTATION_0 = 0;

    private static final int fROTATION_90 = 1;

    private static final int fROTATION_180 = 2;

    private static final int fROTATION_270 = 3;

    /**
     * check force portrait mode and android version
     * 
     * @hide
     */
    public static boolean isFragmentUI() {
        // forcing portrait mode
        if (DeviceInfo.equalsOrNextGroup("51")
                && DeviceInfo.equalsVersion("Kitkat44")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isPortrait(Context context) {
        // context null safty
        if (context == null) {
            // Without a context, portrait is assumed.
            return true;
        }
        // compare current and set orientation
        if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Derived from display rotation relative to the natural orientation, not from the
     * configuration used by isPortrait.
     */
    public static int getCurrentOrientation(Context context) {
        // Stays PORTRAIT when context or window manager is null or the rotation is unrecognised.
        int ret = PORTRAIT;
        // null safety check
        if (context == null) {
            return ret;
        }
        // get window manager
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // get display
        if (wm == null) {
            return ret;
        }
        Display dis = wm.getDefaultDisplay();
        // get rotation info
        int rotate = dis.getRotation();
        // get rotation and get orientation info
        if (rotate == fROTATION_0 || rotate == fROTATION_180) {
            ret = PORTRAIT;
        } else if (rotate == fROTATION_90 || rotate == fROTATION_270) {
            ret = LANDSCAPE;
        }
        // ret value
        return ret;
    }
}
