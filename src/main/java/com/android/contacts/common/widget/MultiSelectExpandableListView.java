/*
 * A plain ExpandableListView that first offers each touch event to the shared MotionEventResolver,
 * so normal list handling only sees events the resolver does not claim.
 */
package com.android.contacts.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import com.android.contacts.common.list.MotionEventResolver;

public class MultiSelectExpandableListView extends ExpandableListView {

    public MultiSelectExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MultiSelectExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSelectExpandableListView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When resolve() returns true the event counts as consumed, so the list neither scrolls
        // nor clicks for it.
        return MotionEventResolver.Factory.get().resolve(ev) ? true : super.dispatchTouchEvent(ev);
    }
}
