/*
 * Checks that SpecialQuickContactBadge and SpecialThumbnailView clip the image to a circle when
 * their image setters get a trailing true, and show it unchanged through the plain setters. Native
 * graphics mode makes Robolectric really render the bitmaps, so pixel alpha can be read back. Each
 * case reads the shown bitmap's corner and centre alpha through cornerAndCentre.
 */
package com.android.contacts.common.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.android.contacts.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CirclePhotoTest {

    /** Alpha of the shown photo's corner and centre: 0 and 255 when clipped to a circle. */
    private static String cornerAndCentre(ImageView view) {
        // The shown drawable must be a BitmapDrawable, otherwise the cast throws and the test
        // fails.
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Pixel (0,0) lies outside the inscribed circle and the centre inside it, so a clipped
        // image gives "0/255" and an unclipped opaque one gives "255/255".
        return Color.alpha(b.getPixel(0, 0)) + "/" + Color.alpha(b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
    }

    @Test
    public void theCircleOverloadsClipThePhotoAndThePlainSettersDoNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A fully opaque 40×40 square, so any transparent pixel can only come from the clipping.
        Bitmap square = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.BLUE);
        SpecialQuickContactBadge badge = new SpecialQuickContactBadge(activity);
        SpecialThumbnailView thumbnail = new SpecialThumbnailView(activity);

        // Each circle overload, taking a bitmap, a drawable or a resource id, has to give the same
        // clipped result on both views.
        badge.setImageBitmap(square, true);
        thumbnail.setImageBitmap(square, true);
        assertEquals("0/255", cornerAndCentre(badge));
        assertEquals("0/255", cornerAndCentre(thumbnail));
        badge.setImageDrawable(new BitmapDrawable(activity.getResources(), square), true);
        thumbnail.setImageDrawable(new BitmapDrawable(activity.getResources(), square), true);
        assertEquals("0/255", cornerAndCentre(badge));
        assertEquals("0/255", cornerAndCentre(thumbnail));
        badge.setImageResource(R.drawable.ic_tab_all, true);
        thumbnail.setImageResource(R.drawable.ic_tab_all, true);
        assertEquals("0/255", cornerAndCentre(badge));
        assertEquals("0/255", cornerAndCentre(thumbnail));

        // The plain setters leave the corner opaque on both views.
        badge.setImageBitmap(square);
        thumbnail.setImageResource(R.drawable.ic_tab_all);
        assertEquals("255/255", cornerAndCentre(badge));
        assertEquals("255/255", cornerAndCentre(thumbnail));
    }
}
