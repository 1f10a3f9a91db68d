/*
 * Stacks a photo, a mask, a push-state indicator and a text overlay in one RelativeLayout. They
 * are styled from four shared attribute sets: with or without a photo, each in a large and a small
 * size. The sets are read from styles once, when the class loads, through Constants.APP_CONTEXT.
 * setInfo picks a set and marks it changed, and invalidateStyles or forceInvalidateStyles copies
 * its paddings, text style, gravity rules and image size onto the child views. onMeasure reapplies
 * the current set after every measure pass, so a chosen set reaches the views even without
 * invalidateStyles.
 */
package com.android.contacts.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.contacts.common.R;
import com.android.contacts.common.util.Constants;

public class TextOverlayImageView extends RelativeLayout {

    /**
     * Bit flags combined with | in the textGravity attribute. setTextViewGravity maps each set bit
     * to a RelativeLayout rule; for example TOP|LEFT, which is 0x0005, pins the text to the
     * top-left corner.
     */
    private interface Gravity {
        public static final int TOP = 0x0001;
        public static final int BOTTOM = 0x0002;
        public static final int LEFT = 0x0004;
        public static final int RIGHT = 0x0008;
        public static final int CENTER_VERTICAL = 0x0010;
        public static final int CENTER_HORIZONTAL = 0x0020;
        public static final int CENTER = 0x0040;
    }

    /**
     * One resolved style: pixel sizes, text, colours, drawables and shadow values. The DEFAULT_*
     * constants are the fallbacks used when a style leaves an attribute out.
     */
    static class Attributes {
        static final int DEFAULT_IMAGE_SIZE = 0;
        static final int DEFAULT_IMAGE_PADDING = 0;
        static final int DEFAULT_PADDING_LEFT = 0;
        static final int DEFAULT_PADDING_TOP = 0;
        static final int DEFAULT_PADDING_RIGHT = 0;
        static final int DEFAULT_PADDING_BOTTOM = 0;
        static final int DEFAULT_TEXT_SIZE = 0;
        static final CharSequence DEFAULT_TEXT = null;
        static final ColorStateList DEFAULT_TEXT_COLOR = null;
        static final Drawable DEFAULT_TEXT_BACKGROUND = null;
        static final int DEFAULT_TEXT_GRAVITY = -1;
        static final Drawable DEFAULT_BACKGROUND = null;
        static final Drawable DEFAULT_MASK = null;
        static final int DEFAULT_SHADOW_COLOR = 0;
        static final float DEFAULT_SHADOW_DX = 0.0F;
        static final float DEFAULT_SHADOW_DY = 0.0F;
        static final float DEFAULT_SHADOW_RADIUS = 0.0F;
        int imageSize;
        int imagePadding;
        int textPaddingLeft;
        int textPaddingTop;
        int textPaddingRight;
        int textPaddingBottom;
        int textSize;
        CharSequence text;
        ColorStateList textColor;
        Drawable textBackground;
        int textGravity;
        Drawable background;
        Drawable mask;
        int textShadowColor;
        float textShadowDx;
        float textShadowDy;
        float textShadowRadius;

        /**
         * Identifies the instance by comparing references against the four shared sets; any other
         * instance prints [UNKNOWN].
         */
        @Override
        public String toString() {
            String result = null;
            if (this == ATTR_PHOTO_LARGE) {
                result = "[ATTR_PHOTO_LARGE]";
            } else if (this == ATTR_PHOTO_SMALL) {
                result = "[ATTR_PHOTO_SMALL]";
            } else if (this == ATTR_NO_PHOTO_LARGE) {
                result = "[ATTR_NO_PHOTO_LARGE]";
            } else if (this == ATTR_NO_PHOTO_SMALL) {
                result = "[ATTR_NO_PHOTO_SMALL]";
            } else {
                result = "[UNKNOWN]";
            }
            return result;
        }
    }

    /**
     * These must stay declared above the static block. Static initializers run in text order, so
     * moving them below would hand null to fillAttributes.
     */
    private static final Attributes ATTR_PHOTO_LARGE = new Attributes();
    private static final Attributes ATTR_PHOTO_SMALL = new Attributes();
    private static final Attributes ATTR_NO_PHOTO_LARGE = new Attributes();
    private static final Attributes ATTR_NO_PHOTO_SMALL = new Attributes();

    /**
     * Together with mHasPhoto, this records the last setInfo choice so that setInfo can tell
     * whether the choice changed.
     */
    private boolean mIsLarge = true;
    private boolean mHasPhoto = false;

    /**
     * Gates both the mask image set in init and setMaskDrawable; while false, neither puts an
     * image on the mask view.
     */
    private boolean mUseMask = false;

    static {
        // Runs on first use of the class, so Constants.APP_CONTEXT must already be set by then; a
        // null context fails here and leaves the class unusable.
        final Context context = Constants.APP_CONTEXT;

        TypedArray a = context.obtainStyledAttributes(R.style.TextOverlay_PhotoLarge,
                R.styleable.TextOverlayImageView);
        fillAttributes(a, ATTR_PHOTO_LARGE);

        a = context.obtainStyledAttributes(R.style.TextOverlay_PhotoSmall,
                R.styleable.TextOverlayImageView);
        fillAttributes(a, ATTR_PHOTO_SMALL);

        a = context.obtainStyledAttributes(R.style.TextOverlay_NoPhotoLarge,
                R.styleable.TextOverlayImageView);
        fillAttributes(a, ATTR_NO_PHOTO_LARGE);

        a = context.obtainStyledAttributes(R.style.TextOverlay_NoPhotoSmall,
                R.styleable.TextOverlayImageView);
        fillAttributes(a, ATTR_NO_PHOTO_SMALL);
    }

    /**
     * Starts as the large-photo set, so init and any measure pass before setInfo use its
     * background and styles.
     */
    private Attributes mCurrentAttributes = ATTR_PHOTO_LARGE;

    private OnImageChangedListener mListener;

    private ImageView mImageView;
    private ImageView mMaskView;
    private ImageView mPushStateView;
    private TextView mTextView;

    /**
     * Set by setInfo when the photo or size flag differs from the previous call, and cleared once
     * invalidateStyles has applied the set.
     */
    private boolean mChanged;

    public TextOverlayImageView(Context context) {
        super(context);
        init();
    }

    public TextOverlayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextOverlayImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Reads each attribute of one style into dest and falls back to the DEFAULT_* values, then
     * recycles the array, so it cannot be read again. Text, colour and drawables stay null when
     * absent, and gravity defaults to TOP|LEFT.
     */
    private static void fillAttributes(TypedArray a, Attributes dest) {
        dest.textPaddingLeft = a.getDimensionPixelSize(
                R.styleable.TextOverlayImageView_textPaddingLeft, Attributes.DEFAULT_PADDING_LEFT);
        dest.textPaddingTop = a.getDimensionPixelSize(
                R.styleable.TextOverlayImageView_textPaddingTop, Attributes.DEFAULT_PADDING_TOP);
        dest.textPaddingRight = a.getDimensionPixelSize(
                R.styleable.TextOverlayImageView_textPaddingRight, Attributes.DEFAULT_PADDING_RIGHT);
        dest.textPaddingBottom = a.getDimensionPixelSize(
                R.styleable.TextOverlayImageView_textPaddingBottom, Attributes.DEFAULT_PADDING_BOTTOM);
        dest.text = a.getText(R.styleable.TextOverlayImageView_text);
        dest.textSize = a.getDimensionPixelSize(R.styleable.TextOverlayImageView_textSize,
                Attributes.DEFAULT_TEXT_SIZE);
        dest.imageSize = a.getDimensionPixelSize(R.styleable.TextOverlayImageView_imageSize,
                Attributes.DEFAULT_IMAGE_SIZE);
        dest.imagePadding = a.getDimensionPixelSize(R.styleable.TextOverlayImageView_imagePadding,
                Attributes.DEFAULT_IMAGE_PADDING);
        dest.textBackground = a.getDrawable(R.styleable.TextOverlayImageView_textBackground);
        dest.textColor = a.getColorStateList(R.styleable.TextOverlayImageView_textColor);
        dest.textGravity = a.getInt(R.styleable.TextOverlayImageView_textGravity,
                Gravity.TOP | Gravity.LEFT);
        dest.background = a.getDrawable(R.styleable.TextOverlayImageView_background);
        dest.mask = a.getDrawable(R.styleable.TextOverlayImageView_mask);
        dest.textShadowColor = a.getInt(R.styleable.TextOverlayImageView_textShadowColor,
                Attributes.DEFAULT_SHADOW_COLOR);
        dest.textShadowDx = a.getFloat(R.styleable.TextOverlayImageView_textShadowDx,
                Attributes.DEFAULT_SHADOW_DX);
        dest.textShadowDy = a.getFloat(R.styleable.TextOverlayImageView_textShadowDy,
                Attributes.DEFAULT_SHADOW_DY);
        dest.textShadowRadius = a.getFloat(R.styleable.TextOverlayImageView_textShadowRadius,
                Attributes.DEFAULT_SHADOW_RADIUS);
        a.recycle();
    }

    private void init() {
        // mContext is the context given to the constructor, which the superclass constructor
        // stores before init runs.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        inflater.inflate(R.layout.text_overlay_image_view, this, true);

        mImageView = (ImageView) findViewById(R.id.photoView);
        // The background comes from the current set, which is the large-photo set at construction.
        mImageView.setBackground(mCurrentAttributes.background);
        // This placeholder stays until a caller sets another image through getActualImageView.
        mImageView.setImageResource(R.drawable.thumbnail_contacts_mask_02);

        mMaskView = (ImageView) findViewById(R.id.maskView);
        if (mUseMask) {
            mMaskView.setImageDrawable(mCurrentAttributes.mask);
        }

        mPushStateView = (ImageView) findViewById(R.id.contact_tile_push_state);

        mTextView = (TextView) findViewById(R.id.overlayView);
    }

    public ImageView getActualImageView() {
        return mImageView;
    }

    public void setOverlayText(CharSequence text) {
        mTextView.setText(text);
    }

    public CharSequence getOverlayText() {
        return mTextView.getText();
    }

    /**
     * Example: from the initial state (no photo, large), setInfo(true, false) flags a change and
     * selects ATTR_PHOTO_SMALL, which invalidateStyles applies right away; repeating the same call
     * applies nothing.
     */
    public void setInfo(boolean hasPhoto, boolean isLarge) {
        if (mHasPhoto != hasPhoto || mIsLarge != isLarge) {
            mChanged = true;
        }
        mIsLarge = isLarge;
        mHasPhoto = hasPhoto;

        if (isLarge) {
            mCurrentAttributes = hasPhoto ? ATTR_PHOTO_LARGE : ATTR_NO_PHOTO_LARGE;
        } else {
            mCurrentAttributes = hasPhoto ? ATTR_PHOTO_SMALL : ATTR_NO_PHOTO_SMALL;
        }
        invalidateStyles();
    }

    /**
     * Does nothing unless setInfo saw a change, so repeated calls are cheap.
     */
    public void invalidateStyles() {
        if (mChanged) {
            forceInvalidateStyles();
            mChanged = false;
        }
    }

    /**
     * Applies every field of the current set without checking mChanged.
     */
    public void forceInvalidateStyles() {
        mTextView.setPadding(mCurrentAttributes.textPaddingLeft, mCurrentAttributes.textPaddingTop,
                mCurrentAttributes.textPaddingRight, mCurrentAttributes.textPaddingBottom);
        // Sizes were read with getDimensionPixelSize, so they are applied as pixels to avoid a
        // second density scaling.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCurrentAttributes.textSize);
        mTextView.setTextColor(mCurrentAttributes.textColor);
        mTextView.setBackground(mCurrentAttributes.textBackground);

        mTextView.setShadowLayer(mCurrentAttributes.textShadowRadius,
                mCurrentAttributes.textShadowDx, mCurrentAttributes.textShadowDy,
                mCurrentAttributes.textShadowColor);
        setTextViewGravity();
        // The gravity rules were written straight into the layout params, so a layout request is
        // needed for them to take effect.
        mTextView.requestLayout();

        // The layout params are edited in place. The image becomes an imageSize by imageSize
        // square, so the default of 0 makes it zero-sized.
        ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
        lp.width = mCurrentAttributes.imageSize;
        lp.height = mCurrentAttributes.imageSize;
        mImageView.setPadding(mCurrentAttributes.imagePadding, mCurrentAttributes.imagePadding,
                mCurrentAttributes.imagePadding, mCurrentAttributes.imagePadding);
        // The push-state view is focusable only in the large variants.
        mPushStateView.setFocusable(mIsLarge);
    }

    public void setOnImageChangedListener(OnImageChangedListener listener) {
        mListener = listener;
    }

    /**
     * Every rule is written, set to TRUE when its bit is present and to 0 otherwise, so no rule
     * from the previous set lingers.
     */
    private void setTextViewGravity() {
        final int gravity = mCurrentAttributes.textGravity;
        final boolean left = (gravity & Gravity.LEFT) == Gravity.LEFT;
        final boolean top = (gravity & Gravity.TOP) == Gravity.TOP;
        final boolean right = (gravity & Gravity.RIGHT) == Gravity.RIGHT;
        final boolean bottom = (gravity & Gravity.BOTTOM) == Gravity.BOTTOM;
        // CENTER maps to centering in both directions and is separate from the single-axis
        // CENTER_VERTICAL and CENTER_HORIZONTAL bits.
        final boolean center = (gravity & Gravity.CENTER) == Gravity.CENTER;
        final boolean centerVertical = (gravity & Gravity.CENTER_VERTICAL) == Gravity.CENTER_VERTICAL;
        final boolean centerHorizontal = (gravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL;
        final LayoutParams lp = (LayoutParams) mTextView.getLayoutParams();
        final int[] rules = lp.getRules();
        rules[RelativeLayout.ALIGN_PARENT_LEFT] = (left ? RelativeLayout.TRUE : 0);
        rules[RelativeLayout.ALIGN_PARENT_TOP] = (top ? RelativeLayout.TRUE : 0);
        rules[RelativeLayout.ALIGN_PARENT_RIGHT] = (right ? RelativeLayout.TRUE : 0);
        rules[RelativeLayout.ALIGN_PARENT_BOTTOM] = (bottom ? RelativeLayout.TRUE : 0);
        rules[RelativeLayout.CENTER_IN_PARENT] = (center ? RelativeLayout.TRUE : 0);
        rules[RelativeLayout.CENTER_VERTICAL] = (centerVertical ? RelativeLayout.TRUE : 0);
        rules[RelativeLayout.CENTER_HORIZONTAL] = (centerHorizontal ? RelativeLayout.TRUE : 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Styles are reapplied after the children were measured with the previous values; the
        // requestLayout inside schedules a pass that uses the new ones.
        forceInvalidateStyles();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // If the view is laid out without ever having been measured, it first measures itself to
        // its assigned bounds. For l=0, r=120, t=0, b=80, that gives exact specs of 120 by 80
        // before the children are placed.
        if (changed && getMeasuredWidth() == 0) {
            measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
        }
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Calls the registered listener, if there is one.
     */
    void notifyImageChanged() {
        if (mListener != null) {
            mListener.onImageChanged();
        }
    }

    /**
     * Empties the image and the text but keeps the current style.
     */
    public void clear() {
        mImageView.setImageDrawable(null);
        mTextView.setText(null);
    }

    public interface OnImageChangedListener {
        void onImageChanged();
    }

    /**
     * Has no effect unless mUseMask is set.
     */
    public void setMaskDrawable(int maskRes) {
        if (mUseMask) {
            mMaskView.setImageResource(maskRes);
        }
    }
}
