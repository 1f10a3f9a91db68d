/*
 * Callback a multi-select list calls when its checked count changes.
 */
package com.android.contacts.common.list;

/** Told the checked count of a multi-select list; isAdd when the last change checked a row. */
public interface OnCheckedBottomChangeListener {
    void onCheckCountChanged(int count, boolean isAdd);
}
