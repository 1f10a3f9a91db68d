package com.android.contacts.common.pcu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the personal contact update UI. In drag mode each row carries a check box column
 * (see PCUListBasicAdapter and PCUMultiCheckListener); the indicator, when set, is a stateful
 * check mark drawn at the right of each row.
 */
public class PCUList extends ListView {

    private boolean mDragMode;

    private Drawable mIndicator;

    public PCUList(Context context) {
        this(context, null);
    }

    public PCUList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_MULTIPLE);
    }

    public void setDragMode(boolean dragMode) {
        mDragMode = dragMode;
    }

    public boolean isDragMode() {
        return mDragMode;
    }

    public void setIndicator(Drawable indicator) {
        mIndicator = indicator;
    }

    public Drawable getIndicator() {
        return mIndicator;
    }
}
