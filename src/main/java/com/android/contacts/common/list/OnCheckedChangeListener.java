/*
 * Callback for each change in a multi-select list's checked row count.
 */
package com.android.contacts.common.list;

/** Told the checked count of a multi-select list; isMaxCount when every row is checked. */
public interface OnCheckedChangeListener {
    void onCheckCountChanged(int count, boolean isMaxCount);
}
