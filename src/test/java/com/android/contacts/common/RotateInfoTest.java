/*
 * Checks that RotateInfo and PCURotateInfo read orientation and rotation from the current
 * configuration and the default display. It also checks that their isFragmentUI answers follow the
 * model and release string set through ShadowBuild.
 */
package com.android.contacts.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.Surface;

import com.android.contacts.common.pcu.PCURotateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class RotateInfoTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void orientationAndRotationFollowTheDisplay() {
        assertTrue(RotateInfo.isPortrait(app));
        assertEquals(RotateInfo.PORTRAIT, RotateInfo.getCurrentOrientation(app));
        assertEquals(PCURotateInfo.ROTATION_0, PCURotateInfo.getCurrentRotation(app));

        // Landscape qualifiers and a 270-degree display rotation are set together, and both helper
        // classes must follow.
        RuntimeEnvironment.setQualifiers("land");
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        assertFalse(RotateInfo.isPortrait(app));
        assertEquals(RotateInfo.LANDSCAPE, RotateInfo.getCurrentOrientation(app));
        assertEquals(PCURotateInfo.ROTATION_270, PCURotateInfo.getCurrentRotation(app));
        assertEquals(PCURotateInfo.LANDSCAPE, PCURotateInfo.getCurrentOrientation(app));
        // A null context is treated as portrait.
        assertTrue(RotateInfo.isPortrait(null));
    }

    @Test
    public void fragmentUiFromGroup51OnKitkat() {
        // The release is given both as 4.4 and as 4.4.2, and both forms count.
        ShadowBuild.setModel("EF52K");
        ShadowBuild.setVersionRelease("4.4");
        assertTrue(RotateInfo.isFragmentUI());
        ShadowBuild.setVersionRelease("4.4.2");
        assertTrue(RotateInfo.isFragmentUI());
        ShadowBuild.setModel("EF46L");
        // With this model the two classes differ: RotateInfo answers false, while PCURotateInfo
        // still answers true.
        assertFalse(RotateInfo.isFragmentUI());
        assertTrue(PCURotateInfo.isFragmentUI());
    }
}
