/*
 * A ViewGroup that draws a list's pinned section header: a title with an optional leading icon, an
 * optional count text, and a thin divider below them. The constructor reads sizes and colors from
 * the ContactListItemView attributes and dimension resources, then creates the title, divider and
 * icon children. The count view is created only on the first setCountView call. The setters only
 * change text and visibility. onMeasure and onLayout then read that visibility through
 * isViewMeasurable, so hidden children take no space. Because requestLayout is overridden, these
 * changes are applied only when the parent next measures and lays out this view.
 */
package com.android.contacts.common.list;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.contacts.common.R;

/**
 * Pinned header for list views, showing a section title with an optional
 * icon and an optional count view.
 */
public class ContactLegacyListPinnedHeaderView extends ViewGroup {
    protected final Context mContext;

    /**
     * Height in pixels of the row holding the title, icon and count. The underline is drawn below
     * it, so the view's total height is this value plus mHeaderUnderlineHeight.
     */
    private int mHeaderBackgroundHeight;

    private TextView mHeaderTextView;
    private ImageView mHeaderIconView;
    private View mHeaderDivider;

    /**
     * Stays null until setCountView is first called, so every use checks for null first.
     */
    private TextView mCountTextView = null;

    private final int mPaddingLeft;
    private final int mPaddingRight;
    private final int mHeaderUnderlineHeight;
    private final int mHeaderUnderlineColor;
    private final int mHeaderTextColor;
    private final int mHeaderTextSize;
    private final int mHeaderTextPadding;
    /**
     * Added to the start-side padding for the title, and in RTL also to the count view's left
     * edge.
     */
    private final int mHeaderTextIndent;
    private final int mContactsCountTextColor;
    private final int mCountViewTextSize;

    /** Distance in pixels of the count view from the right edge in a left-to-right layout. **/
    private final int mCountTextRightMargin;
    /**
     * Used as the title's left padding instead of mHeaderTextPadding while an icon is shown.
     */
    private final int mGapBetweenHeaderIconAndText;

    public ContactLegacyListPinnedHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // Attribute indices within R.styleable.ContactListItemView
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ContactListItemView);
        // When an attribute is missing, the defaults are raw pixel counts (12, 1, 30) rather than
        // dp. The underline color defaults to 0, which is fully transparent.
        mHeaderTextIndent = a.getDimensionPixelOffset(
                R.styleable.ContactListItemView_list_item_header_text_indent, 0);
        mHeaderTextColor = a.getColor(
                R.styleable.ContactListItemView_list_item_header_text_color, Color.BLACK);
        mHeaderTextSize = a.getDimensionPixelSize(
                R.styleable.ContactListItemView_list_item_header_text_size, 12);
        mHeaderUnderlineHeight = a.getDimensionPixelSize(
                R.styleable.ContactListItemView_list_item_header_underline_height, 1);
        mHeaderUnderlineColor = a.getColor(
                R.styleable.ContactListItemView_list_item_header_underline_color, 0);
        mHeaderBackgroundHeight = a.getDimensionPixelSize(
                R.styleable.ContactListItemView_list_item_header_height, 30);

        mPaddingLeft = a.getDimensionPixelOffset(
                R.styleable.ContactListItemView_list_item_padding_left, 0);
        mPaddingRight = a.getDimensionPixelOffset(
                R.styleable.ContactListItemView_list_item_padding_right, 0);

        mContactsCountTextColor = a.getColor(
                R.styleable.ContactListItemView_list_item_contacts_count_text_color, Color.BLACK);
        mCountViewTextSize = a.getDimensionPixelSize(
                R.styleable.ContactListItemView_list_item_contacts_count_text_size, 12);
        // Every attribute has been read by this point, and the TypedArray must not be touched
        // after recycle.
        a.recycle();

        mCountTextRightMargin = context.getResources().getDimensionPixelSize(
                R.dimen.pinned_header_contact_count_right_margin);
        mGapBetweenHeaderIconAndText = context.getResources().getDimensionPixelSize(
                R.dimen.gap_between_header_icon_and_text);

        mHeaderTextView = new TextView(mContext);
        mHeaderTextView.setTextColor(mHeaderTextColor);
        mHeaderTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHeaderTextSize);
        mHeaderTextView.setGravity(Gravity.CENTER_VERTICAL);
        // The style is applied after the explicit color and size, so any text color or size that
        // the style defines replaces the attribute values set just above.
        mHeaderTextView.setTextAppearance(mContext, R.style.DirectoryHeaderStyle);

        final Resources res = mContext.getResources();
        setBackgroundDrawable(res.getDrawable(R.color.section_divider_background));

        mHeaderTextPadding = res.getDimensionPixelSize(
                R.dimen.list_item_header_text_padding);
        // Equal horizontal padding on both sides. setSectionHeaderIcon later swaps only the left
        // value.
        mHeaderTextView.setPadding(mHeaderTextPadding, 0, mHeaderTextPadding, 0);
        addView(mHeaderTextView);

        mHeaderDivider = new View(mContext);
        mHeaderDivider.setBackgroundColor(mHeaderUnderlineColor);
        addView(mHeaderDivider);

        mHeaderIconView = new ImageView(mContext);
        // The icon's left padding is counted in its measured width, so it shifts the title further
        // along.
        mHeaderIconView.setPadding(mHeaderTextPadding, 0, 0, 0);
        addView(mHeaderIconView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a desired size of 0, resolveSize returns the parent's size only for an EXACTLY
        // spec. For an AT_MOST or UNSPECIFIED spec the width resolves to 0.
        int width = resolveSize(0, widthMeasureSpec);
        // The title's width is its text plus padding, capped at the full width. Its height is
        // forced to the header row height so that gravity can center the text vertically.
        mHeaderTextView.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(mHeaderBackgroundHeight, MeasureSpec.EXACTLY));
        if (isViewMeasurable(mCountTextView)) {
            mCountTextView.measure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(mHeaderBackgroundHeight, MeasureSpec.EXACTLY));
        }
        if (isViewMeasurable(mHeaderIconView)) {
            // The icon is measured with UNSPECIFIED specs, so it takes its drawable's intrinsic
            // size plus padding.
            mHeaderIconView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        // Example with the default attributes: 30 + 1 gives a measured height of 31 px.
        setMeasuredDimension(width, mHeaderBackgroundHeight + mHeaderUnderlineHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int bottomPosition = mHeaderBackgroundHeight;
        int headerTextViewRightX;
        int headerTextViewLeftX;
        int contactTextViewRightX;
        int contactTextViewLeftX;
        // The count view only exists once setCountView() has been called
        int countTextViewWidth = mCountTextView != null ? mCountTextView.getMeasuredWidth() : 0;
        // In RTL the title is anchored to the right edge and the count to the left edge. In LTR
        // the count's right edge sits at width - paddingRight - mCountTextRightMargin. Example:
        // width 400, padding 16, margin 8 and a 30-wide count give a count at 346..376.
        if (isLayoutRtl()) {
            headerTextViewRightX = width - mPaddingRight - mHeaderTextIndent;
            headerTextViewLeftX = headerTextViewRightX - mHeaderTextView.getMeasuredWidth();
            contactTextViewLeftX = mPaddingLeft + mHeaderTextIndent;
            contactTextViewRightX = contactTextViewLeftX + countTextViewWidth;
        } else {
            headerTextViewLeftX = mPaddingLeft + mHeaderTextIndent;
            headerTextViewRightX = headerTextViewLeftX + mHeaderTextView.getMeasuredWidth();
            contactTextViewRightX = width - mPaddingRight - mCountTextRightMargin;
            contactTextViewLeftX = contactTextViewRightX - countTextViewWidth;
        }

        // update header boundary
        int iconViewLeft = headerTextViewLeftX;
        // Both icon edges start at the title's start edge, so the icon's bounds have zero width
        // unless it is visible.
        int iconViewRight = headerTextViewLeftX;

        // A visible icon takes the title's start position and pushes the title toward the end by
        // its width.
        // Example (LTR): title left 24, icon 20 wide, title 100 wide gives icon 24..44 and title
        // 44..144.
        if (isViewMeasurable(mHeaderIconView)) {
            // RTL example: title right 384, icon 20 wide and title 100 wide give an icon at
            // 364..384 and a title at 264..364.
            if (isLayoutRtl()) {
                iconViewRight = headerTextViewRightX;
                iconViewLeft = iconViewRight - mHeaderIconView.getMeasuredWidth();
                headerTextViewRightX = iconViewLeft;
                headerTextViewLeftX = headerTextViewRightX - mHeaderTextView.getMeasuredWidth();
            } else {
                iconViewRight = iconViewLeft + mHeaderIconView.getMeasuredWidth();
                headerTextViewLeftX = iconViewRight;
                headerTextViewRightX = iconViewRight + mHeaderTextView.getMeasuredWidth();
            }
        }
        // A hidden icon is not laid out again and keeps whatever bounds it had before.
        if (isViewMeasurable(mHeaderIconView)) {
            mHeaderIconView.layout(iconViewLeft, 0, iconViewRight, bottomPosition);
        }
        // The title is laid out even when GONE.
        mHeaderTextView.layout(headerTextViewLeftX, 0, headerTextViewRightX, bottomPosition);

        if (isViewMeasurable(mCountTextView)) {
            mCountTextView.layout(contactTextViewLeftX, 0, contactTextViewRightX, bottomPosition);
        }

        // The divider spans the paddings but ignores the text indent and the icon. It sits
        // directly below the header row and is mHeaderUnderlineHeight tall. It is positioned
        // whatever its visibility.
        mHeaderDivider.layout(mPaddingLeft, mHeaderBackgroundHeight,
                width - mPaddingRight, mHeaderBackgroundHeight + mHeaderUnderlineHeight);
    }

    /**
     * Set the header text.  If the title is empty, hides the header text and divider.
     */
    public void setSectionHeader(String title) {
        // TextUtils.isEmpty treats both null and "" as empty, so either one hides the title and
        // the divider.
        if (!TextUtils.isEmpty(title)) {
            mHeaderTextView.setText(title);
            mHeaderTextView.setVisibility(View.VISIBLE);
            mHeaderDivider.setVisibility(View.VISIBLE);
        } else {
            mHeaderTextView.setVisibility(View.GONE);
            mHeaderDivider.setVisibility(View.GONE);
        }
    }

    /**
     * A resource id of 0 means no icon: the view becomes GONE, and onMeasure and onLayout then
     * skip it.
     */
    public void setSectionHeaderIcon(int resourceId) {
        mHeaderIconView.setImageResource(resourceId);
        mHeaderIconView.setVisibility(resourceId == 0 ? View.GONE : View.VISIBLE);

        // Only the left padding changes. Example: with an icon it becomes
        // mGapBetweenHeaderIconAndText, and without one it goes back to mHeaderTextPadding. The
        // right padding always stays at mHeaderTextPadding.
        mHeaderTextView.setPadding(
            resourceId == 0 ? mHeaderTextPadding : mGapBetweenHeaderIconAndText,
            0,
            mHeaderTextPadding,
            0);
    }

    @Override
    public void requestLayout() {
        // Only mark this view for relayout instead of propagating the request to the parent.
        forceLayout();
    }

    /**
     * The first call creates the count view and adds it as the last child, and later calls reuse
     * it. A null or empty string leaves the view in place but GONE.
     */
    public void setCountView(String countString) {
        if (mCountTextView == null) {
            mCountTextView = new TextView(mContext);
            mCountTextView.setTextColor(mContactsCountTextColor);
            mCountTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCountViewTextSize);
            mCountTextView.setGravity(Gravity.CENTER_VERTICAL);
            addView(mCountTextView);
        }
        mCountTextView.setText(countString);
        if (countString == null || countString.isEmpty()) {
            mCountTextView.setVisibility(View.GONE);
        } else {
            mCountTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null, INVISIBLE and GONE views all count as not measurable, so they are neither measured nor
     * given new bounds.
     */
    private boolean isViewMeasurable(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

}
