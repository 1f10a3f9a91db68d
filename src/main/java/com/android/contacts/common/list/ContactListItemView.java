/*
 * A horizontal row whose photo size is fixed at construction, from a styled attribute or 48 dp by
 * default. The name and data text views are made on first use and added to a vertical container
 * that takes the width left over. The order of the first getter calls decides their stacking:
 * calling getDataView before getNameTextView puts the data line on top.
 */
package com.android.contacts.common.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.android.contacts.common.R;

/**
 * A row of the contact list: the contact's name over one line of data. The two text views are
 * made on first use.
 */
public class ContactListItemView extends LinearLayout {

    private static final int DEFAULT_PHOTO_SIZE_DIP = 48;

    /**
     * In pixels. The default at density 2.0 is 96.
     */
    private final int mPhotoSize;
    private LinearLayout mTextContainer;
    private TextView mNameTextView;
    private TextView mDataView;

    /** The contact's photo in a row; its size comes from the row's photo size. */
    public class ListItemQuickContactBadge extends QuickContactBadge {
        public ListItemQuickContactBadge(Context context) {
            super(context);
        }
    }

    public ContactListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ContactListItemView);
        // The int cast truncates the scaled default, so 48 dp at density 1.5 gives 72.
        mPhotoSize = a.getDimensionPixelSize(R.styleable.ContactListItemView_list_item_photo_size,
                (int) (DEFAULT_PHOTO_SIZE_DIP * getResources().getDisplayMetrics().density));
        // The TypedArray is recycled as soon as its one value is read.
        a.recycle();
        setOrientation(HORIZONTAL);
    }

    public ViewGroup.LayoutParams getDefaultPhotoLayoutParams() {
        // The photo is always square, mPhotoSize on each side.
        return new LinearLayout.LayoutParams(mPhotoSize, mPhotoSize);
    }

    public TextUtils.TruncateAt getTextEllipsis() {
        return TextUtils.TruncateAt.END;
    }

    public TextView getNameTextView() {
        if (mNameTextView == null) {
            mNameTextView = newTextView(R.style.People_ListItemText);
        }
        return mNameTextView;
    }

    public TextView getDataView() {
        if (mDataView == null) {
            mDataView = newTextView(R.style.People_ListItemText_Secondary);
        }
        return mDataView;
    }

    private TextView newTextView(int appearance) {
        // The container is made once, on the first text view. Width 0 with weight 1 gives it the
        // width left after fixed-width children such as a photo.
        if (mTextContainer == null) {
            mTextContainer = new LinearLayout(getContext());
            mTextContainer.setOrientation(VERTICAL);
            addView(mTextContainer, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        TextView view = new TextView(getContext());
        // Each line stays on one line and is cut off with an ellipsis at its end.
        view.setSingleLine(true);
        view.setEllipsize(getTextEllipsis());
        view.setTextAppearance(appearance);
        // Views are appended in call order, which decides which line sits on top.
        mTextContainer.addView(view);
        return view;
    }
}
