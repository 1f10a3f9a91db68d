/*
 * Draws a vertical strip of index characters near the right edge of a canvas and turns touches on
 * it into a selected character that is reported to a Listener and shown enlarged in an overlay at
 * screen centre. The characters form two groups, and up/down arrows page between them. makeIndex
 * must run first, because it fills the character buffer and the glyph-width tables that drawing
 * reads. drawHelper fits the strip and calls draw, which records mRectDrawing and, through
 * drawIndexString, the row height. dispatchTouchEvent and getIndexAtPosition then read both
 * values, so hit testing only works after at least one draw. Several fields are static, so every
 * instance shares the touch flag, the paddings, the locale language and the sizes.
 */
package com.android.contacts.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Transformation;

import com.android.contacts.common.R;

import java.util.Locale;

/**
 * makeIndex works only once per instance, while the character buffer is still null; later content
 * changes go through rebuildIndex, which reuses the buffer and width tables allocated here.
 */
class FixedIndexBar {

    /**
     * getIndexAtPosition calls this only when the selection moves to a different character. index
     * is the row in the shown-position list rather than the buffer position, extraParameter is
     * always null, and the returned value is not read here.
     */
    interface Listener {
        /**
         * @param index index of position.
         * @param label index character.
         * @return Return true if the event was handled, false otherwise.
         */
        boolean onIndexChanged(int index, char label, Object extraParameter);
    }

    private static final String LOG_TAG = "FixedIndexBar";
    private static final boolean DEBUG_GROUP = false;
    /**
     * Read from the default Locale each time an instance is constructed; "ko" or "ko_kr" selects
     * the 16-character first group and the matching landscape hide table, and any other value
     * selects the English lengths.
     */
    private static String language = null;
    private static final boolean isShowIndexString = true;
    /**
     * Static, so setDuration on any instance changes the fade length for every instance, starting
     * with the next release.
     */
    protected static int mDuration = 1000;
    private Fade fade;

    /**
     * The per-frame transform does nothing but keep the overlay text opaque while no finger is
     * down; the actual hiding happens in the listener that startHideAni attaches.
     */
    public class Fade extends Animation {

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            if (!mbTouchDown) {
                mOverlayPaint.setAlpha(255);
            }
        }

    }
    protected Resources smResources;
    /**
     * Boundary between the two groups for "ko" in portrait. makeIndex sizes the second width table
     * as length minus this, so shorter input gives a negative array size and the allocation
     * throws.
     */
    protected static final int KOR_INDEX_LENGTH = 16;
    // vertical padding of the index string
    protected static float INDEX_TOP_PADDING;
    protected static float INDEX_BOTTOM_PADDING;
    protected static float INDEX_HEIGHT_PADDING;
    /**
     * In landscape the group boundaries are counted in the filtered shown-position list, not in
     * raw buffer positions.
     */
    protected static final int KOR_INDEX_LENGTH_LANDSCAPE = 12;
    protected static final int ENG_INDEX_LENGTH = 28;
    protected static final int ENG_INDEX_LENGTH_LANDSCAPE = 17;
    protected static final int ALPHA_TOUCH = 200;
    protected static final int ALPHA_NORMAL = 50;
    // index character's font size
    protected int miFontSize;
    protected int miFontSizeSelect;
    // the rect on the screen
    protected Rect mRectDrawing;
    // the index character
    protected char[] mcIndexCharacters;
    /**
     * Positions in mcIndexCharacters that are actually drawn, in order. showIndexPosition rebuilds
     * it before every draw and hit test: in portrait it is the identity, and in landscape it skips
     * the hidden positions.
     */
    protected int[] miShowIndexPos;
    // The Width Of Index Characters
    protected float[] mfWidthCharacter_lang1;
    /**
     * Second-group glyph widths, indexed by a position's offset from the first shown position of
     * that group. Only the active group's table is measured, so the other keeps zeros or stale
     * values until the group switches.
     */
    protected float[] mfWidthCharacter_lang2;
    // The Height of Space between two items of index.
    protected float mfItem2ItemHeight;
    // the padding of Arrow Up or Down to edge of the screen
    protected static float ARROW_LEFT_PADDING;
    protected static float ARROW_RIGHT_PADDING;
    protected static float ARROW_HEIGHT_PADDING;
    // the rect of Arrow Up
    protected RectF mRectArrowUp;
    // the rect of Arrow Down
    protected RectF mRectArrowDown;
    // the background of Index Bar
    protected Drawable mImgBackground;
    // the arrow drawables
    protected Drawable mImgArrowUp;
    protected Drawable mImgArrowDown;
    // Drawn The Padding Line
    protected Drawable mImgTempIndexLine;
    /**
     * A buffer position, not a row, or -1 for no selection; it drives the bold highlight in
     * drawIndexString and the overlay in drawHelper.
     */
    protected int miSelectedIndex;
    protected Context mContext;
    protected Paint mPaint;
    // to indicate if the TouchDown event has been invoked.
    // This bool is false when motion event is ACTION_UP.
    protected static boolean mbTouchDown = false;
    // true when the first group of index characters is shown,
    // false when the second group is shown.
    protected boolean mbLanguage1 = true;
    /**
     * Number of buffer characters in use; rebuildIndex may lower it, and a null rebuild sets it to
     * 0.
     */
    protected int miIndexCharactersCount;
    protected boolean[] miIndexExisted;
    protected View mAttachView;
    protected Listener mListener;
    private int colorIndexStr = Color.LTGRAY;
    private int colorSelectedIndexStr = Color.DKGRAY;
    protected Paint mOverlayPaint;
    /**
     * Strip width loaded from a dimension in the constructor; HEIGHT is written by each drawHelper
     * call with the padded strip height. Both are static and shared.
     */
    public static int WIDTH;
    public static int HEIGHT;
    private int mOverlayWidthSize;
    private int mOverlayHeightSize;
    private int mOverlayTextSize;
    private int mOverlayCenterHeightGap;
    Drawable mOverlayDrawable;
    /**
     * Gap between the strip's right edge and the right edge of the rect passed to drawHelper.
     */
    protected int miToRight;

    public FixedIndexBar(Context context) {
        mContext = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(colorIndexStr);
        // miFontSize is still 0 at this point; makeIndex sets the real size before anything is
        // measured.
        mPaint.setTextSize(miFontSize);
        mPaint.setTypeface(Typeface
                .create(Typeface.SANS_SERIF, Typeface.BOLD));
        smResources = context.getResources();

        // overlay
        mOverlayPaint = new Paint();
        mOverlayWidthSize = (int) smResources
                .getDimension(R.dimen.idx_fastscroll_overlay_width_size);
        mOverlayHeightSize = (int) smResources
                .getDimension(R.dimen.idx_fastscroll_overlay_height_size);
        mOverlayTextSize = (int) smResources
                .getDimension(R.dimen.idx_fastscroll_overlay_text_size);
        mOverlayCenterHeightGap = (int) smResources
                .getDimension(R.dimen.idx_fastscroll_overlay_center_height);
        mOverlayPaint.setTextSize(mOverlayTextSize);
        mOverlayPaint.setAntiAlias(true);
        mOverlayPaint.setTextAlign(Align.CENTER);
        mOverlayPaint.setTypeface(Typeface
                .create(Typeface.DEFAULT, Typeface.BOLD));
        mOverlayPaint.setColor(Color.WHITE);

        // arrow paddings
        ARROW_LEFT_PADDING = (int) smResources
                .getDimension(R.dimen.arrow_left_padding);
        ARROW_RIGHT_PADDING = (int) smResources
                .getDimension(R.dimen.arrow_right_padding);
        ARROW_HEIGHT_PADDING = (int) smResources
                .getDimension(R.dimen.arrow_height_padding);

        mRectDrawing = new Rect();
        mRectIndexString = new Rect();
        mRectArrowUp = new RectF();
        mRectArrowDown = new RectF();
        mcIndexCharacters = null;
        miIndexExisted = null;
        mAttachView = null;
        mListener = null;
        miShowIndexPos = null;
        // A zero-colour ColorDrawable is fully transparent, so no background shows until
        // setBackground supplies one.
        mImgBackground = new ColorDrawable(0);
        mImgArrowDown = smResources
                .getDrawable(R.drawable.index_icon_arrow_down);
        mImgArrowUp = smResources.getDrawable(R.drawable.index_icon_arrow_up);
        mOverlayDrawable = smResources.getDrawable(R.drawable.index_bg);

        mImgTempIndexLine = smResources.getDrawable(R.drawable.dark_header);
        mImgTempIndexLine.setAlpha(230);
        WIDTH = (int) smResources.getDimension(R.dimen.indexbar_width);
        miToRight = (int) smResources.getDimension(R.dimen.indexbar_right_padding);
        // Captured once here, so a locale change afterwards is only picked up by a new instance.
        language = Locale.getDefault().getLanguage();
    }

    /**
     * Initialize the index string list.
     * @param cIndexCharacters The all words used to build index.
     * @param iFontSize Fixed font size .
     * @return If initialize success, return true, else false.
     */
    public boolean makeIndex(char[] cIndexCharacters, int iFontSize) {
        // The do/while(false) lets each failed check break straight to return false.
        boolean bResult = false;
        do {
            // A second call while characters are already loaded fails.
            if (mcIndexCharacters != null || cIndexCharacters == null) {
                break;
            }
            int iLength = cIndexCharacters.length;
            if (iLength <= 0) {
                break;
            }
            miFontSize = iFontSize;
            miFontSizeSelect = iFontSize + (int)smResources.getDimension(R.dimen.idexbar_font_plus);
            mPaint.setTextSize(miFontSize);
            mcIndexCharacters = new char[iLength];
            System.arraycopy(cIndexCharacters, 0, mcIndexCharacters, 0,
                    iLength);
            miIndexCharactersCount = cIndexCharacters.length;
            // The extra padding goes below the first group and above the second, which leaves room
            // for the arrow that is visible in each mode.
            INDEX_HEIGHT_PADDING = (int) smResources.getDimension(R.dimen.indextext_height_padding);
            if(mbLanguage1){
                INDEX_TOP_PADDING = 0;
                INDEX_BOTTOM_PADDING = INDEX_HEIGHT_PADDING;
            }else{
                INDEX_TOP_PADDING = INDEX_HEIGHT_PADDING;
                INDEX_BOTTOM_PADDING = 0;
            }

            // Example: 30 characters in a non-"ko" locale give a 28-entry first table and a
            // 2-entry second table.
            if (language.equals("ko") || language.equals("ko_kr")) {
                mfWidthCharacter_lang1 = new float[KOR_INDEX_LENGTH];
                mfWidthCharacter_lang2 = new float[iLength - KOR_INDEX_LENGTH];
                // Only the group being shown is measured; switching groups later re-measures
                // through rebuildIndex.
                if (mbLanguage1) {
                    mPaint.getTextWidths(mcIndexCharacters, 0, KOR_INDEX_LENGTH, mfWidthCharacter_lang1);
                } else {
                    mPaint.getTextWidths(mcIndexCharacters, KOR_INDEX_LENGTH, iLength - KOR_INDEX_LENGTH, mfWidthCharacter_lang2);
                }
            } else {
                mfWidthCharacter_lang1 = new float[ENG_INDEX_LENGTH];
                mfWidthCharacter_lang2 = new float[iLength - ENG_INDEX_LENGTH];
                if (mbLanguage1) {
                    mPaint.getTextWidths(mcIndexCharacters, 0, ENG_INDEX_LENGTH, mfWidthCharacter_lang1);
                } else {
                    mPaint.getTextWidths(mcIndexCharacters, ENG_INDEX_LENGTH, iLength - ENG_INDEX_LENGTH, mfWidthCharacter_lang2);
                }
            }
            mbTouchDown = false;
            miSelectedIndex = -1;
            bResult = true;
        } while (false);

        return bResult;
    }

    /**
     * Rebuild the index string list after init index
     * @param cIndexCharacters The all words used to build index.
     * @return If rebuild success, return true, else false.
     */
    public boolean rebuildIndex(char[] cIndexCharacters) {
        boolean bResult = false;
        int iLength;
        do {
            // Requires a prior successful makeIndex, and must not run after clearAll; otherwise it
            // returns false without changing anything.
            if (mcIndexCharacters == null || mfWidthCharacter_lang1 == null || mPaint == null) {
                break;
            }
            // Null input empties the index by setting the count to 0, keeps the old characters and
            // widths, and still reports success.
            if (cIndexCharacters == null) {
                miIndexCharactersCount = 0;
                bResult = true;
                break;
            }
            iLength = cIndexCharacters.length;
            // The buffer cannot grow past the length set by makeIndex; when the input is shorter,
            // characters past iLength keep their old values.
            if (iLength <= 0 || iLength > mcIndexCharacters.length) {
                break;
            }
            System.arraycopy(cIndexCharacters, 0, mcIndexCharacters, 0, iLength);
            miIndexCharactersCount = iLength;
            if(mbLanguage1){
                INDEX_TOP_PADDING = 0;
                INDEX_BOTTOM_PADDING = INDEX_HEIGHT_PADDING;
            }else{
                INDEX_TOP_PADDING = INDEX_HEIGHT_PADDING;
                INDEX_BOTTOM_PADDING = 0;
            }
            // The width tables keep the sizes fixed by makeIndex; only the active group's entries
            // are refreshed.
            if (language.equals("ko") || language.equals("ko_kr")) {
                if (mbLanguage1) {
                    mPaint.getTextWidths(mcIndexCharacters, 0, KOR_INDEX_LENGTH, mfWidthCharacter_lang1);
                } else {
                    mPaint.getTextWidths(mcIndexCharacters, KOR_INDEX_LENGTH, iLength - KOR_INDEX_LENGTH, mfWidthCharacter_lang2);
                }
            } else {
                if (mbLanguage1) {
                    mPaint.getTextWidths(mcIndexCharacters, 0, ENG_INDEX_LENGTH, mfWidthCharacter_lang1);
                } else {
                    mPaint.getTextWidths(mcIndexCharacters, ENG_INDEX_LENGTH, iLength - ENG_INDEX_LENGTH, mfWidthCharacter_lang2);
                }
            }
            miSelectedIndex = -1;
            bResult = true;
        } while (false);
        return bResult;
    }

    /**
     * Copies the flags, so later edits by the caller have no effect; an empty array returns false
     * and keeps the previous copy.
     */
    public boolean indexExisted(boolean[] iIndexExisted) {
        boolean bResult = false;
        int iLength = iIndexExisted.length;
        if (iLength > 0) {
            miIndexExisted = new boolean[iLength];
            System
                    .arraycopy(iIndexExisted, 0, miIndexExisted, 0, iLength);
            bResult = true;
        }
        return bResult;
    }

    /**
     * Drops the paints, rects and drawables. After this the instance must not be drawn or given
     * touches, because draw and dispatchTouchEvent dereference these fields without checks.
     */
    public void clearAll() {
        mfWidthCharacter_lang1 = null;
        mfWidthCharacter_lang2 = null;

        mAttachView = null;
        mListener = null;
        mPaint = null;
        mOverlayPaint = null;
        mRectDrawing = null;
        mRectIndexString = null;
        mRectArrowUp = null;
        mRectArrowDown = null;
        mImgBackground = null;
        mImgArrowDown = null;
        mImgArrowUp = null;
        mImgTempIndexLine = null;

        mcIndexCharacters = null;
        miShowIndexPos = null;
        miIndexExisted = null;
        miIndexCharactersCount = 0;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public void setAttachView(View v) {
        mAttachView = v;
    }

    /**
     * Set margin to right screen.
     */
    public void setToRight(int iToRight){
            miToRight = iToRight;
    }

    /**
     * Set listener to index bar.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    public boolean isTouchDowned() {
        return mbTouchDown;
    }

    /**
     * To determine that if the MotionEvent(x, y) is in the rect.
     *
     * @param iMotionEventAction Which is from MotionEvent.getAction().
     * @param x The parameter from MotionEvent.getX().
     * @param y The parameter from MotionEvent.getY().
     */
    public boolean isInRect(int iMotionEventAction, int x, int y) {
        boolean bResult = false;
        switch (iMotionEventAction) {
            case MotionEvent.ACTION_DOWN: {
                bResult = mRectDrawing.contains(x, y);
                break;
            }
            default: {
                break;
            }
        }
        return bResult;
    }

    /**
     * Get Index's characters' array.
     */
    public char[] getIndexCharacters() {
        return mcIndexCharacters;
    }

    /**
     * Get Index's Characters' Count.
     */
    public int getIndexCount() {
        return miIndexCharactersCount;
    }

    /**
     * Mutates the caller's rect into the bar strip: top and bottom are inset by padding
     * dimensions, and the right edge moves left by miToRight with the left edge WIDTH before it.
     * Example: a rect 1080 wide with miToRight 10 and WIDTH 40 becomes 1030..1070.
     */
    void drawHelper(Canvas canvas, Rect rect, char enableCh) {
        int itoppadding = (int) smResources.getDimension(R.dimen.indexbar_top_padding);
        int ibottompadding = (int) smResources.getDimension(R.dimen.indexbar_bottom_padding);
        int height = smResources.getDisplayMetrics().heightPixels;
        // Taken before the rect shrinks, so the overlay is centred on the full width passed in.
        int width = rect.right - rect.left;
        canvas.save();
        rect.top += itoppadding;
        rect.bottom -= ibottompadding;
        rect.right -= miToRight;
        rect.left = rect.right - WIDTH;
        HEIGHT = rect.bottom - rect.top;
        // The clip keeps the bar inside its strip; restoring afterwards lets the overlay draw
        // outside it.
        canvas.clipRect(rect, Region.Op.INTERSECT);
        draw(canvas, rect, enableCh);
        canvas.restore();

        // The overlay's bottom edge sits mOverlayCenterHeightGap above the display's vertical
        // middle, and its top is mOverlayHeightSize higher. The character baseline is placed a
        // third of the overlay height above the overlay's bottom.
        if (miSelectedIndex >= 0) {
            int left = width / 2 - mOverlayWidthSize / 2;
            if (mOverlayDrawable != null) {
                mOverlayDrawable
                        .setBounds(
                                left,
                                height / 2 - mOverlayHeightSize
                                        - mOverlayCenterHeightGap,
                                (mOverlayWidthSize + left),
                                (height / 2 - mOverlayCenterHeightGap));
                mOverlayDrawable.draw(canvas);
            }
            canvas.drawText("" + mcIndexCharacters[miSelectedIndex],
                    (width / 2), (float) (height / 2 - mOverlayHeightSize/3.3
                            - mOverlayCenterHeightGap), mOverlayPaint);
        }
    }

    void drawCurrentIndexBar(Canvas canvas, Rect rect, char enableCh, int iSeparatorTop){
    }
    protected Rect mRectIndexString;
    /**
     * Draw index bar and its characters.
     * @param canvas
     */
    public void draw(Canvas canvas, Rect rect, char enableCh) {
        // Saved for later use by isInRect, dispatchTouchEvent and getIndexAtPosition.
        mRectDrawing.set(rect);
        mRectIndexString.set(rect.left, rect.top, rect.right, rect.bottom);
        drawBackground(canvas, rect);
        // draw the string.
        canvas.save();
        // The clip uses the full rect before padding is applied, so padding shifts the rows
        // without shrinking the clip.
        canvas.clipRect(mRectIndexString);
        mRectIndexString.top += INDEX_TOP_PADDING;
        mRectIndexString.bottom -= INDEX_BOTTOM_PADDING;

        if(isShowIndexString){
            drawIndexString(canvas, mRectIndexString, enableCh);
        }
        canvas.restore();
        // draw the arrows.
        mRectArrowUp
                .set(rect.left + ARROW_LEFT_PADDING, rect.top
                                + ARROW_HEIGHT_PADDING, rect.right - ARROW_RIGHT_PADDING,
                        rect.top + ARROW_HEIGHT_PADDING * 2);
        mRectArrowDown.set(rect.left + ARROW_LEFT_PADDING, rect.bottom
                        - ARROW_HEIGHT_PADDING * 2, rect.right - ARROW_RIGHT_PADDING,
                rect.bottom - ARROW_HEIGHT_PADDING);
        canvas.save();
        canvas.clipRect(mRectArrowDown);
        drawArrowDown(canvas, mRectArrowDown);
        canvas.restore();
        canvas.save();
        canvas.clipRect(mRectArrowUp);
        drawArrowUp(canvas, mRectArrowUp);
        canvas.restore();
    }

    protected void drawBackground(Canvas canvas, Rect rect) {
        if (mImgBackground != null) {
            mImgBackground.setBounds(rect);
        }
        canvas.save();
        if (mImgBackground != null) {
            mImgBackground.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * The down arrow is opaque only in the first group, where it pages forward, and is drawn fully
     * transparent in the second.
     */
    protected void drawArrowDown(Canvas canvas, RectF rect) {
        if (mImgArrowDown != null) {
            mImgArrowDown.setBounds((int) (rect.left), (int) (rect.top),
                    (int) (rect.right), (int) (rect.bottom));
            if(mbLanguage1){
                mImgArrowDown.setAlpha(255);
            }else {
                mImgArrowDown.setAlpha(0);
            }
        }
        canvas.save();
        if (mImgArrowDown != null) {
            mImgArrowDown.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Mirror of drawArrowDown: the up arrow is visible only in the second group, where it pages
     * back.
     */
    protected void drawArrowUp(Canvas canvas, RectF rect) {
        if (mImgArrowUp != null) {
            mImgArrowUp.setBounds((int) (rect.left), (int) (rect.top),
                    (int) (rect.right), (int) (rect.bottom));
            if(mbLanguage1){
                mImgArrowUp.setAlpha(0);
            }else {
                mImgArrowUp.setAlpha(255);
            }
        }
        canvas.save();
        if (mImgArrowUp != null) {
            mImgArrowUp.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Draws one row per shown position of the active group, using the row height that
     * getIndexAtPosition later reuses for hit testing.
     */
    protected void drawIndexString(Canvas canvas, Rect rect, char enableCh) {
        float x = rect.left;
        float showY = miFontSize * -1.f;
        float width = rect.right - rect.left;
        if (mPaint != null && mcIndexCharacters != null) {
            int iLength;
            if (mPaint != null) {
                mPaint.setTextSize(miFontSize);
            }
            int iLastIndex;
            int iIndex;
            // Rebuilt on every draw so that an orientation change is reflected immediately.
            showIndexPosition();
            if (language.equals("ko") || language.equals("ko_kr")) {
                if (isPortrait()) {
                    iLength = KOR_INDEX_LENGTH;
                } else {
                    iLength = KOR_INDEX_LENGTH_LANDSCAPE;
                }
            } else {
                if (isPortrait()) {
                    iLength = ENG_INDEX_LENGTH;
                } else {
                    iLength = ENG_INDEX_LENGTH_LANDSCAPE;
                }
            }
            // iLength is the boundary in the shown list; the second group runs from it to the end
            // of that list.
            if (mbLanguage1) {
                iIndex = 0;
                iLastIndex = iLength;
            } else {
                iIndex = iLength;
                iLastIndex = miShowIndexPos.length;
            }
            // Both operands are ints, so the quotient is truncated before it becomes a float: 560
            // pixels over 28 rows gives 20, and 570 pixels also gives 20.
            mfItem2ItemHeight = (rect.bottom - rect.top)
                    / (iLastIndex - iIndex);

            float iInc = mfItem2ItemHeight;
            float endY = rect.bottom + mfItem2ItemHeight;
            // The first baseline is pushed down by a dimension offset and by half the slack
            // between row height and font size, which roughly centres the glyph in its row.
            float y = rect.top
                    + smResources.getDimension(R.dimen.idexbar_padding_plus_y)
                    + (mfItem2ItemHeight - (miFontSize))
                    / 2;
            float reposX;
            while (iIndex < iLastIndex) {
                if (y < endY) {
                    if (y > showY) {
                        // draw character
                        if (mbLanguage1) {
                            // The horizontal offset is the leftover width divided by 1.5, so a
                            // narrow glyph sits right of centre; with a width of 40 and a glyph 10
                            // wide it is x + 20.
                            reposX = x
                                    + (width - mfWidthCharacter_lang1[miShowIndexPos[iIndex]])
                                    / 1.5F;
                        } else {
                            // Subtracting the first second-group position turns a buffer position
                            // into an index of the second-group width table.
                            reposX = x
                                    + (width - mfWidthCharacter_lang2[miShowIndexPos[iIndex]
                                    - miShowIndexPos[iLength]])
                                    / 1.5F;
                        }
                        if (mPaint != null) {
                            mPaint.setColor(colorIndexStr);
                        }
                        // The selected character is drawn bold, opaque and in the selected colour;
                        // the paint is restored right after it is drawn, with alpha 200.
                        if (miShowIndexPos[iIndex] == miSelectedIndex
                                && mPaint != null) {
                            mPaint.setFakeBoldText(true);
                            mPaint.setAlpha(255);
                            mPaint.setColor(colorSelectedIndexStr);
                        }

                        // a gap in the shown positions is drawn as a middle dot
                        if (iIndex != iLastIndex - 1) {
                            if (miShowIndexPos[iIndex + 1] != miShowIndexPos[iIndex] + 1) {
                                char[] c = { '\u318D' };
                                canvas.drawText(c, 0, 1, x + width / 3.5F, y, mPaint);
                            } else {
                                canvas.drawText(mcIndexCharacters,
                                        miShowIndexPos[iIndex], 1, reposX, y,
                                        mPaint);
                            }
                        } else {
                            // The last row has no successor to compare with, so it always draws
                            // its own character.
                            canvas.drawText(mcIndexCharacters,
                                    miShowIndexPos[iIndex], 1, reposX, y,
                                    mPaint);
                        }
                        if (miShowIndexPos[iIndex] == miSelectedIndex
                                && mPaint != null) {
                            mPaint.setFakeBoldText(false);
                            mPaint.setAlpha(200);
                            mPaint.setColor(colorIndexStr);
                        }
                    }
                    y += iInc;
                    ++iIndex;
                } else {
                    break;
                }
            }
        }
    }

    public char getSelectChar(){
        // Returns character 0 when nothing is selected.
        if(miSelectedIndex <0) return 0x00;
        return mcIndexCharacters[miSelectedIndex];
    }

    /**
     * Always returns true, whatever the event's action or position.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        boolean bSelectChanged = false;

        boolean isIn = false;
        // Only the y coordinate is compared with the strip; the horizontal position is not checked
        // here.
        if ((mRectDrawing.top < (int) y) && ((int) y < mRectDrawing.bottom)) {
            isIn = true;
        }
        boolean isArrowDownTouched = false;
        // Each arrow's touch band reaches half a padding beyond its drawn rect on both ends.
        if ((mRectArrowDown.top - ARROW_HEIGHT_PADDING / 2 < y)
                && (y < mRectArrowDown.bottom + ARROW_HEIGHT_PADDING / 2)) {
            isArrowDownTouched = true;
        }

        boolean isArrowUpTouched = false;
        if ((mRectArrowUp.top - ARROW_HEIGHT_PADDING / 2 < y)
                && (y < mRectArrowUp.bottom + ARROW_HEIGHT_PADDING / 2)) {
            isArrowUpTouched = true;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mbTouchDown = true;
                // Touching makes the overlay text opaque again, even if a previous fade had hidden
                // it.
                mOverlayPaint.setAlpha(255);
                if (isIn) {
                    if (getIndexAtPosition(x, y)) {
                        bSelectChanged = true;
                    }
                    if (bSelectChanged && mAttachView != null) {
                        mAttachView.postInvalidate(mRectDrawing.left,
                                mRectDrawing.top, mRectDrawing.right,
                                mRectDrawing.bottom);
                    }
                }
                // Only the arrow visible in the current group switches to its pressed image.
                if (mbLanguage1 && isArrowDownTouched) {
                    mImgArrowDown = smResources
                            .getDrawable(R.drawable.index_icon_arrow_down_pre);
                }
                if (!mbLanguage1 && isArrowUpTouched) {
                    mImgArrowUp = smResources
                            .getDrawable(R.drawable.index_icon_arrow_up_pre);
                }
                break;
            } // end of case MotionEvent.ACTION_DOWN
            case MotionEvent.ACTION_UP: {
                mbTouchDown = false;
                if ((true == isIn)
                        && (true == getIndexAtPosition(x, y))) {
                    bSelectChanged = true;
                }

                // The release still reports a final change to the listener, then clears the
                // selection so that the next redraw hides the highlight and the overlay.
                miSelectedIndex = -1;

                if (mAttachView != null) {
                    mAttachView.postInvalidate(mRectDrawing.left,
                            mRectDrawing.top, mRectDrawing.right,
                            mRectDrawing.bottom);
                }
                // Fresh unpressed drawables replace any pressed ones; the alphas set just below
                // are then overwritten by drawArrowDown and drawArrowUp on the next draw.
                mImgArrowDown = smResources
                        .getDrawable(R.drawable.index_icon_arrow_down);
                mImgArrowUp = smResources
                        .getDrawable(R.drawable.index_icon_arrow_up);
                if (mbLanguage1 && isArrowDownTouched) {
                    mImgArrowDown.setAlpha(0);
                    mImgArrowUp.setAlpha(255);
                    mbLanguage1 = false;
                    // Passing the buffer itself re-measures widths for the new group and resets
                    // the in-use count to the buffer's full length.
                    rebuildIndex(mcIndexCharacters);
                }
                if (!mbLanguage1 && isArrowUpTouched) {
                    mImgArrowUp.setAlpha(0);
                    mImgArrowDown.setAlpha(255);
                    mbLanguage1 = true;
                    rebuildIndex(mcIndexCharacters);
                }
                // Starts the delayed fade that hides the overlay text unless a new touch arrives
                // first.
                startHideAni();
                break;
            } // end of case MotionEvent.ACTION_UP
            case MotionEvent.ACTION_MOVE: {
                // Sliding along the strip keeps updating the selection and redraws the strip on
                // every move.
                if ((true == isIn)
                        && (true == getIndexAtPosition(x, y))) {
                    bSelectChanged = true;
                }
                if (mAttachView != null) {
                    mAttachView.postInvalidate(mRectDrawing.left,
                            mRectDrawing.top, mRectDrawing.right,
                            mRectDrawing.bottom);
                }
                mImgArrowDown = smResources
                        .getDrawable(R.drawable.index_icon_arrow_down);
                mImgArrowUp = smResources
                        .getDrawable(R.drawable.index_icon_arrow_up);
                if (mbLanguage1 && isArrowDownTouched) {
                    mImgArrowDown = smResources
                            .getDrawable(R.drawable.index_icon_arrow_down_pre);
                }
                if (!mbLanguage1 && isArrowUpTouched) {
                    mImgArrowUp = smResources
                            .getDrawable(R.drawable.index_icon_arrow_up_pre);
                }

                break;
            } // end of case MotionEvent.ACTION_MOVE
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            default: {
                // Any other action clears the touch and selection state and restores the unpressed
                // arrows, without switching groups or starting the fade.
                mbTouchDown = false;
                miSelectedIndex = -1;
                mAttachView.postInvalidate(mRectDrawing.left, mRectDrawing.top,
                        mRectDrawing.right, mRectDrawing.bottom);
                mImgArrowDown = smResources
                        .getDrawable(R.drawable.index_icon_arrow_down);
                mImgArrowUp = smResources
                        .getDrawable(R.drawable.index_icon_arrow_up);
                break;
            }
        }

        return true;
    }

    /**
     * Converts a y coordinate into a row of the active group and stores that row's buffer position
     * as miSelectedIndex. It returns true only when the selection changes, and an out-of-range y
     * clears the selection.
     */
    protected boolean getIndexAtPosition(float x, float y) {
        float fIndexPos = -1;
        boolean bChanged = false;
        // Offset from the strip top minus the group's top padding, divided below by the row height
        // from the last drawIndexString.
        float fReCalY = y - mRectDrawing.top - INDEX_TOP_PADDING;

        int iLength;
        if (language.equals("ko") || language.equals("ko_kr")) {
            if (isPortrait()) {
                iLength = KOR_INDEX_LENGTH;
            } else {
                iLength = KOR_INDEX_LENGTH_LANDSCAPE;
            }
        } else {
            if (isPortrait()) {
                iLength = ENG_INDEX_LENGTH;
            } else {
                iLength = ENG_INDEX_LENGTH_LANDSCAPE;
            }
        }
        showIndexPosition();
        int iFindIndex;
        do {
            if (mbLanguage1) {
                // Example: a row height of 20 and an offset of 95 give 4.75, so row 4 is chosen
                // and miSelectedIndex becomes miShowIndexPos[4].
                fIndexPos = fReCalY / mfItem2ItemHeight;
                if (fIndexPos < 0 || fIndexPos >= iLength) {
                    iFindIndex = -1;
                } else {
                    iFindIndex = (int) fIndexPos;
                }
            } else {
                // In the second group the row is offset by the group boundary, and the upper limit
                // is the in-use count; the shown-list length is checked separately below.
                fIndexPos = iLength + fReCalY
                        / mfItem2ItemHeight;
                if (fIndexPos < iLength || fIndexPos >= miIndexCharactersCount) {
                    iFindIndex = -1;
                } else {
                    iFindIndex = (int) fIndexPos;
                }
            }
            if (iFindIndex < 0 || iFindIndex >= miShowIndexPos.length) {
                miSelectedIndex = -1;
                break;
            }
            // the selected index has changed.
            if (miSelectedIndex != miShowIndexPos[iFindIndex]) {
                miSelectedIndex = miShowIndexPos[iFindIndex];
                bChanged = true;
                // callback to tell the invoking-window which character has been selected.
                if (mListener != null) {
                    mListener.onIndexChanged(iFindIndex,
                            mcIndexCharacters[miShowIndexPos[iFindIndex]],
                            null);
                }
            }
        } while (false);
        return bChanged;
    }

    boolean getStatus() {
        return true;
    }

    /**
     * A new Fade is built on each release: it waits 750 ms, then runs for mDuration. When it ends,
     * the overlay text alpha drops to 0 unless a touch has started in the meantime.
     */
    private void startHideAni() {

        fade = new Fade();
        fade.setDuration(mDuration);
        fade.setStartOffset(750);
        fade.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!mbTouchDown) {
                    mOverlayPaint.setAlpha(0);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                Log.i("FixedIndexBar", "onAnimationStart");
            }
        });

        // Without an attached view no animation runs, so the overlay text keeps whatever alpha it
        // last had.
        if (mAttachView != null) {
            mAttachView.setAnimation(fade);
            mAttachView.startAnimation(fade);
        }
    }

    /**
     * Rebuilds miShowIndexPos from the in-use count and the orientation; in landscape it walks the
     * buffer positions and the hide table together, both in ascending order.
     */
    protected void showIndexPosition() {
        if (miShowIndexPos != null) {
            miShowIndexPos = null;
        }
        int iShowIndexPos[] = null;
        int iLength = miIndexCharactersCount;
        // positions hidden in landscape
        int iHideIndexPos_kor[] = { 5, 6, 13, 14, 22, 23, 24, 30, 31, 32, 33,
                37, 38, 39, 40 };
        int iHideIndexPos_eng[] = { 8, 9, 10, 16, 17, 18, 19, 23, 24, 25, 26,
                31, 32, 39, 40 };
        int iHideIndexPos[];
        // Both hide tables hold 15 entries, so the copy length taken from the "ko" table also fits
        // the other one.
        if (language.equals("ko") || language.equals("ko_kr")) {
            iHideIndexPos = new int[iHideIndexPos_kor.length];
            System.arraycopy(iHideIndexPos_kor, 0, iHideIndexPos, 0,
                    iHideIndexPos_kor.length);
        } else {
            iHideIndexPos = new int[iHideIndexPos_kor.length];
            System.arraycopy(iHideIndexPos_eng, 0, iHideIndexPos, 0,
                    iHideIndexPos_kor.length);
        }
        if (isPortrait()) {
            iShowIndexPos = new int[iLength];
            for (int i = 0; i < iLength; ++i) {
                iShowIndexPos[i] = i;
            }
        } else {
            // The landscape list is sized as count minus the table length, so every table entry
            // must be below the count. Example: positions 5 and 6 are skipped, so position 7 lands
            // in slot 5.
            iShowIndexPos = new int[iLength - iHideIndexPos.length];
            int j = 0;
            for (int i = 0; i < iLength; ++i) {
                if (j < iHideIndexPos.length) {
                    if (i != iHideIndexPos[j]) {
                        iShowIndexPos[i - j] = i;
                    } else {
                        ++j;
                    }
                } else {
                    iShowIndexPos[i - j] = i;
                }
            }
        }
        miShowIndexPos = new int[iShowIndexPos.length];
        System.arraycopy(iShowIndexPos, 0, miShowIndexPos, 0,
                iShowIndexPos.length);
    }

    /**
     * Compares the display's pixel width and height; a square display counts as landscape.
     */
    public boolean isPortrait() {
        return mContext.getResources().getDisplayMetrics().widthPixels < mContext
                .getResources().getDisplayMetrics().heightPixels ? true
                : false;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public int getDuration() {
        return mDuration;
    }

    public View getActiveView() {
        return mAttachView;
    }

    /**
     * Takes effect on the next draw; the selected-character colour is unaffected.
     */
    public void setTextColor(int color){
        colorIndexStr = color;
    }
    public void setBackground(Drawable image){
        mImgBackground = image;
    }

    /**
     * Paint.setColor also replaces the paint's alpha, so an opaque colour makes the overlay text
     * visible again until the next fade ends.
     */
    public void setOeverlayTxtColor(int color){
        mOverlayPaint.setColor(color);
    }

    public void setOverlayBg(Drawable image){
        mOverlayDrawable= image;
    }

    public boolean getBarLanguage(){
        return mbLanguage1;
    }
    /**
     * Switches the visible group and re-measures its widths. Before makeIndex, or after clearAll,
     * the rebuild does nothing and only the flag changes.
     */
    public void setBarLanguage(boolean isLang1){
        mbLanguage1 = isLang1;
        rebuildIndex(mcIndexCharacters);
    }

}
