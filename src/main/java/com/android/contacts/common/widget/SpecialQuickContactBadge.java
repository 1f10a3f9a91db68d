/*
 * A QuickContactBadge that can crop its image to a circle and paints its own overlay. Each plain
 * setImage* override passes useCircleMask false, so masking happens only when a caller asks for
 * it. Masked images are new ARGB_8888 copies made by getCircleBitmap, one per layer for a
 * TransitionDrawable.
 */
package com.android.contacts.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.QuickContactBadge;

import com.android.contacts.common.ContactsProperties;
import com.android.contacts.common.R;

/**
 * Modified QuickContactBadge
 *
 */
public class SpecialQuickContactBadge extends QuickContactBadge {

    /**
     * onDraw paints this instead of a superclass overlay. While it is null, nothing is drawn over
     * the image.
     */
    private Drawable mCustomOverlay;

    /**
     * Shared by every instance. getCircleBitmap resets the xfermode before each use because the
     * previous call leaves SRC_IN set.
     */
    private static final Paint PAINT = new Paint();
    static {
        PAINT.setAntiAlias(true);
        PAINT.setFilterBitmap(true);
        PAINT.setDither(true);
    }

    private static final int[]ATTRS = new int[] {
        android.R.attr.selectableItemBackground
    };

    private Rect mRect;

    public SpecialQuickContactBadge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initiate();
    }

    public SpecialQuickContactBadge(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecialQuickContactBadge(Context context) {
        this(context, null);
    }

    /**
     * With CIRCLE_PHOTO_ENABLED the view is tagged "circle" and given the thumbnail overlay.
     * Center-crop scaling applies either way.
     */
    private void initiate() {
        if (ContactsProperties.CIRCLE_PHOTO_ENABLED) {
            setTag("circle");
            Drawable overlay = getSelectableItemBackground();
            setOverlay(overlay);
        }
        setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * The superclass gets null so it draws no overlay of its own. The drawable is kept here for
     * onDraw.
     */
    @Override
    public void setOverlay(Drawable overlay) {
        super.setOverlay(null);
        mCustomOverlay = overlay;
    }

    private Drawable getSelectableItemBackground() {
        return getResources().getDrawable(R.drawable.thumbnail_contact_list_overlay);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap, false);
    }

    public void setImageBitmap(Bitmap bitmap, boolean useCircleMask) {
        if (useCircleMask) {
            bitmap = getCircleBitmap(bitmap);
        }
        super.setImageBitmap(bitmap);
    }

    @Override
    public void setImageResource(int resId) {
        setImageResource(resId, false);
    }

    /**
     * A masked resource goes through setImageDrawable, so it must load as a BitmapDrawable or a
     * TransitionDrawable; otherwise a RuntimeException is thrown.
     */
    public void setImageResource(int resId, boolean useCircleMask) {
        if (useCircleMask) {
            Resources resource = getResources();
            Drawable icon = resource.getDrawable(resId);
            setImageDrawable(icon, true);
        } else {
            super.setImageResource(resId);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        setImageDrawable(drawable, false);
    }

    public void setImageDrawable(Drawable drawable, boolean useCircleMask) {
        if (drawable != null && useCircleMask) {
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable srcDrawable = (BitmapDrawable) drawable;
                Bitmap srcBitmap = srcDrawable.getBitmap();
                BitmapDrawable circleDrawable = new BitmapDrawable(getCircleBitmap(srcBitmap));
                super.setImageDrawable(circleDrawable);
            } else if (drawable instanceof TransitionDrawable) {
                TransitionDrawable srcDrawable = (TransitionDrawable) drawable;
                int layerNum = srcDrawable.getNumberOfLayers();
                Drawable[] circleLayers = new Drawable[layerNum];
                // Every layer must be a BitmapDrawable, or the cast fails.
                for (int i = 0; i < layerNum; i++) {
                    BitmapDrawable src = (BitmapDrawable) srcDrawable.getDrawable(i);
                    circleLayers[i] = new BitmapDrawable(getCircleBitmap(src.getBitmap()));
                }
                TransitionDrawable circleDrawable = new TransitionDrawable(circleLayers);
                super.setImageDrawable(circleDrawable);
                // The cross-fade from the first layer to the second starts at once and lasts 200
                // ms.
                circleDrawable.startTransition(200);
            } else {
                throw new RuntimeException(
                        "SpecialQuickContactBadge can handle only Bitmap or BitmapDrawable");
            }
        } else{
            super.setImageDrawable(drawable);
        }
    }

    /**
     * Returns a new bitmap of the source's size that keeps only the pixels inside a circle whose
     * diameter is the width. A null source gives null.
     */
    private Bitmap getCircleBitmap(Bitmap src) {
        if (src == null) {
            return null;
        }
        final int width = src.getWidth();
        final int height = src.getHeight();
        final Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        // Draw photo
        // Photo should be a square (aspect ratio 1:1)

        if (mRect == null) {
            mRect = new Rect();
        }
        mRect.set(0, 0, width, height);

        PAINT.setXfermode(null);
        canvas.drawARGB(0, 0, 0, 0);
        // An opaque disc is drawn first, then SRC_IN keeps source pixels only where the disc is. A
        // 96×96 photo gives radius 48 at (48,48). A 100×60 photo gives radius 50 at (50,30), so
        // its top and bottom are cut by the bitmap edge rather than the circle.
        canvas.drawCircle(width / 2, height / 2, width / 2, PAINT);
        PAINT.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The source and destination rects are the same, so the photo is copied unscaled.
        canvas.drawBitmap(src, mRect, mRect, PAINT);

        return output;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (mCustomOverlay != null && mCustomOverlay.isStateful()) {
            mCustomOverlay.setState(getDrawableState());
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Painted after the image and stretched to the view's size. An overlay reporting no
        // intrinsic size, such as a plain color's -1, is skipped.
        if (mCustomOverlay != null &&
                mCustomOverlay.getIntrinsicWidth() > 0 && mCustomOverlay.getIntrinsicHeight() > 0) {
            mCustomOverlay.setBounds(0, 0, getWidth(), getHeight());
            mCustomOverlay.draw(canvas);
        }
    }

}
