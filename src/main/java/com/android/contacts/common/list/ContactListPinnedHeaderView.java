/*
 * Builds the pinned section header row in code: the constructor reads sizes and colours from the
 * ContactListItemView style attributes, then lays out an icon, a title that takes the spare width
 * and a count at the end, in that order. Icon and count start hidden. The three setters then fill
 * each part and show it only when it has content.
 */
package com.android.contacts.common.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.contacts.common.R;

/**
 * Pinned section header of the contact list: an optional icon, the section title and an optional
 * count at the end. An empty title, icon 0 or an empty count hides that part.
 */
public class ContactListPinnedHeaderView extends LinearLayout {

    private final ImageView mIconView;
    private final TextView mHeaderTextView;
    private final TextView mCountTextView;

    /** parent is the list the header is pinned over; it may be null. */
    public ContactListPinnedHeaderView(Context context, AttributeSet attrs, View parent) {
        super(context, attrs);
        // Each read falls back to its default when the style leaves the attribute unset; the
        // defaults 12 and 30 are taken as raw pixels, not dp.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ContactListItemView);
        int indent = a.getDimensionPixelOffset(
                R.styleable.ContactListItemView_list_item_header_text_indent, 0);
        int textColor = a.getColor(
                R.styleable.ContactListItemView_list_item_header_text_color, Color.BLACK);
        int textSize = a.getDimensionPixelSize(
                R.styleable.ContactListItemView_list_item_header_text_size, 12);
        int height = a.getDimensionPixelSize(
                R.styleable.ContactListItemView_list_item_header_height, 30);
        int countColor = a.getColor(
                R.styleable.ContactListItemView_list_item_contacts_count_text_color, Color.BLACK);
        int countSize = a.getDimensionPixelSize(
                R.styleable.ContactListItemView_list_item_contacts_count_text_size, 12);
        // Recycling returns the shared array, so every attribute must be read before this line.
        a.recycle();

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(height);
        setBackgroundResource(R.color.section_divider_background);
        int padding = getResources().getDimensionPixelSize(R.dimen.list_item_header_text_padding);
        // The indent becomes the start padding and the count margin the end padding; relative
        // padding mirrors them in right-to-left layouts.
        setPaddingRelative(indent, 0, getResources().getDimensionPixelSize(
                R.dimen.pinned_header_contact_count_right_margin), 0);

        mIconView = new ImageView(context);
        mIconView.setVisibility(View.GONE);
        addView(mIconView);

        mHeaderTextView = new TextView(context);
        // The appearance is applied first so the colour and pixel size set next override whatever
        // the style holds.
        mHeaderTextView.setTextAppearance(R.style.DirectoryHeaderStyle);
        mHeaderTextView.setTextColor(textColor);
        mHeaderTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mHeaderTextView.setSingleLine(true);
        mHeaderTextView.setPaddingRelative(padding, 0, padding, 0);
        // Width 0 with weight 1 gives the title all the width the icon and count leave, so the
        // count is pushed to the end and a long title is cut to one line.
        addView(mHeaderTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mCountTextView = new TextView(context);
        mCountTextView.setTextColor(countColor);
        mCountTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, countSize);
        mCountTextView.setVisibility(View.GONE);
        addView(mCountTextView);
    }

    public void setSectionHeader(String title) {
        mHeaderTextView.setText(title);
        mHeaderTextView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setSectionHeaderIcon(int resourceId) {
        mIconView.setImageResource(resourceId);
        mIconView.setVisibility(resourceId == 0 ? View.GONE : View.VISIBLE);
    }

    public void setCountView(String countString) {
        mCountTextView.setText(countString);
        mCountTextView.setVisibility(TextUtils.isEmpty(countString) ? View.GONE : View.VISIBLE);
    }
}
