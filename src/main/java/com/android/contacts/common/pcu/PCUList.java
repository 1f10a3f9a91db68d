/*
 * A ListView that always allows several checked rows and carries a drag-mode flag that callers set
 * and read; the flag changes nothing inside this class.
 */
package com.android.contacts.common.pcu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the personal contact update UI. In drag mode each row carries a check box column
 * (see PCUListBasicAdapter and PCUMultiCheckListener).
 */
public class PCUList extends ListView {

    private boolean mDragMode;

    public PCUList(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Multiple choice is set here so the list tracks checked positions from the start.
        setChoiceMode(CHOICE_MODE_MULTIPLE);
    }

    public void setDragMode(boolean dragMode) {
        mDragMode = dragMode;
    }

    public boolean isDragMode() {
        return mDragMode;
    }

    /** This list draws no check mark of its own: in drag mode each row shows its check box. */
    public Drawable getIndicator() {
        return null;
    }
}
