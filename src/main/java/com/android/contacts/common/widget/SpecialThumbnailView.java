/*
 * Shows a photo in an ImageView with center-crop scaling, measures both dimensions from the width
 * spec, and can clip images to a circle. Each standard setImage* override forwards to a
 * two-argument variant with the circle flag off. With the flag on, a bitmap, or each bitmap layer
 * of a drawable, passes through getCircleBitmap before it reaches ImageView. The circle routine
 * draws with one Paint shared by every instance and switches that paint's transfer mode on each
 * call.
 */
package com.android.contacts.common.widget;

import android.content.Context;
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

import com.android.contacts.common.ContactsProperties;

public class SpecialThumbnailView extends ImageView {

    /**
     * Used by getCircleBitmap as both the source and the destination bounds, so the bitmap is
     * copied without scaling; it is created lazily on first use and then reused.
     */
    private Rect mRect;

    /**
     * Shared by all instances and used only by getCircleBitmap, which sets its transfer mode on
     * each call; anti-aliasing smooths the circle's edge.
     */
    private static final Paint PAINT = new Paint();

    static {
        PAINT.setAntiAlias(true);
        PAINT.setFilterBitmap(true);
        PAINT.setDither(true);
    }

    public SpecialThumbnailView(Context context) {
        this(context, null);
    }

    public SpecialThumbnailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecialThumbnailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initiate();
    }

    private void initiate() {
        if (ContactsProperties.CIRCLE_PHOTO_ENABLED) {
            setTag("circle");
        }
        setScaleType(ScaleType.CENTER_CROP);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec resolves the height against the same
        // constraint as the width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    public void setImageBitmap(Bitmap bmp) {
        setImageBitmap(bmp, false);
    }

    public void setImageBitmap(Bitmap bmp, boolean setCircle) {
        if (setCircle) {
            bmp = getCircleBitmap(bmp);
            super.setImageBitmap(bmp);
        } else {
            super.setImageBitmap(bmp);
        }
    }

    @Override
    public void setImageResource(int resId) {
        setImageResource(resId, false);
    }

    public void setImageResource(int resId, boolean setCircle) {
        if (setCircle) {
            setImageDrawable(getResources().getDrawable(resId), true);
        } else {
            super.setImageResource(resId);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        setImageDrawable(drawable, false);
    }

    public void setImageDrawable(Drawable drawable, boolean setCircle) {
        // A null drawable, or a call with the flag off, goes straight to ImageView; only circled
        // drawables are rewrapped.
        if ((drawable != null) && setCircle) {
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) drawable;
                Bitmap bmp = bd.getBitmap();
                bmp = getCircleBitmap(bmp);
                super.setImageDrawable(new BitmapDrawable(bmp));
            } else if (drawable instanceof TransitionDrawable) {
                TransitionDrawable td = (TransitionDrawable) drawable;
                int layerCount = td.getNumberOfLayers();
                BitmapDrawable bd = null;
                Drawable[] resultLayers = new Drawable[layerCount];
                for (int i = 0; i < layerCount; i++) {
                    // Every layer must be a BitmapDrawable here, because any other layer type
                    // fails this cast.
                    bd = (BitmapDrawable) td.getDrawable(i);
                    resultLayers[i] = new BitmapDrawable(getCircleBitmap(bd.getBitmap()));
                }
                // A new transition is built from the circled layers and started over 200 ms.
                td = new TransitionDrawable(resultLayers);
                super.setImageDrawable(td);
                td.startTransition(200);
            } else {
                // Circling supports only BitmapDrawable and TransitionDrawable, so any other
                // drawable type with the flag set throws.
                throw new RuntimeException(
                        "SpecialThumbnailView can handle only Bitmap or BitmapDrawable");
            }
        } else {
            super.setImageDrawable(drawable);
        }
    }

    private Bitmap getCircleBitmap(Bitmap bmp) {
        if (bmp == null) {
            // A null bitmap passes through as null.
            return null;
        }

        int width = bmp.getWidth();
        int height = bmp.getHeight();

        // ARGB_8888 keeps an alpha channel, so the area outside the circle can stay transparent.
        final Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        if (mRect == null) {
            mRect = new Rect();
        }
        mRect.set(0, 0, width, height);

        // The previous call left SRC_IN on the shared paint, so it must be reset. Otherwise the
        // circle would be drawn with SRC_IN onto an empty canvas and nothing would show.
        PAINT.setXfermode(null);
        canvas.drawARGB(0, 0, 0, 0);
        // The circle is centered with a radius of half the width. For a 100x100 bitmap that is
        // center (50,50) and radius 50; a 101-pixel width also gives center 50 and radius 50
        // through integer division.
        canvas.drawCircle(width / 2, height / 2, width / 2, PAINT);

        // SRC_IN keeps the photo's pixels only where the circle was painted and leaves everything
        // else transparent.
        PAINT.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bmp, mRect, mRect, PAINT);
        return output;
    }

}
