/*
 * Shows up to two empty-list messages whose text is chosen each time the view is made visible.
 * setVisibility drives it: VISIBLE asks the registered EmptyCheckListener for a state and maps it
 * to message text, GONE clears both messages, and other values leave the text as it was. The two
 * text views are found in onFinishInflate, so inflation has to finish before setVisibility is
 * called with VISIBLE or GONE.
 */
package com.android.contacts.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.contacts.common.R;

public class AutoHideEmptyView extends LinearLayout {
    private TextView mEmptyText1;
    private TextView mEmptyText2;
    private EmptyCheckListener mListener;

    public AutoHideEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AutoHideEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoHideEmptyView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mEmptyText1 = (TextView) findViewById(R.id.emptyText1);
        mEmptyText2 = (TextView) findViewById(R.id.emptyText2);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        switch (visibility) {
            case VISIBLE:
                if (mListener != null) {
                    // Without a listener nothing is written, so text from an earlier call stays in
                    // place.
                    applyEmptyMessage(mListener.getEmptyState());
                }
                break;
            case GONE:
                clearMessages();
                break;
        }
    }

    private void applyEmptyMessage(int emptyState) {
        // Both result states fill only the first line and blank the second; a value other than the
        // three constants leaves both lines untouched.
        switch (emptyState) {
            case EmptyCheckListener.NOT_EMPTY:
                clearMessages();
                break;
            case EmptyCheckListener.NO_CONTACTS:
                mEmptyText1.setText(R.string.noSavedContacts);
                mEmptyText2.setText("");
                break;
            case EmptyCheckListener.NO_RESULTS_FOUND:
                mEmptyText1.setText(R.string.no_results_found);
                mEmptyText2.setText("");
                break;
        }
    }

    private void clearMessages() {
        mEmptyText1.setText("");
        mEmptyText2.setText("");
    }

    public interface EmptyCheckListener {
        public static final int NOT_EMPTY = 0;
        public static final int NO_CONTACTS = 1;
        public static final int NO_RESULTS_FOUND = 2;

        public int getEmptyState();
    }

    public void setEmptyCheckListener(EmptyCheckListener listener) {
        mListener = listener;
    }
}
