package com.android.contacts.common.pcu;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

/**
 * This class holds informations about the orientation of the device
 */
public class PCURotateInfo {
	/** Rotation values */
	public static final int ROTATION_0 = 0;
	public static final int ROTATION_90 = 1;
	public static final int ROTATION_180 = 2;
	public static final int ROTATION_270 = 3;
	/** Orientation values */
	public static final int PORTRAIT = 1;
	public static final int LANDSCAPE = 2;

	/**
	 * This always returns true, so orientation is always derived from rotation.
	 */
	public static boolean isFragmentUI() {

		return true;		
	}

	/**
	 * Gets the current rotation by getting the rotation service.
	 * 
	 * @return 0, 1, 2, 3
	 */
	public static int getCurrentRotation(Context context) {
		// These values match Display.getRotation. Without a context or window manager, the result
		// is ROTATION_0.
		int ret = ROTATION_0;
		if (context != null) {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			if (wm != null) {
				Display display = wm.getDefaultDisplay();
				ret = display.getRotation();
			}
		}
		return ret;
	}

	/**
	 * Gets the current orientation from the display rotation.
	 * 
	 * @return landscape or portrait
	 */
	public static int getCurrentOrientation(Context context) {
		// The default is PORTRAIT when there is no context or window manager. Rotations 0 and 180
		// map to portrait, 90 and 270 to landscape.
		int ret = PORTRAIT;
		if (context != null) {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			if (wm != null) {
				Display display = wm.getDefaultDisplay();
				int rotate = display.getRotation();				

				if (isFragmentUI()) {
					if (rotate == ROTATION_0 || rotate == ROTATION_180) {
						ret = PORTRAIT;
					} else if (rotate == ROTATION_90 || rotate == ROTATION_270) {
						ret = LANDSCAPE;
					}
				} 						
			}
		}
		return ret;
	}
}
