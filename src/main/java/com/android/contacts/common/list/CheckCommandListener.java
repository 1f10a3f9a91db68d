/*
 * Callback interface that receives an int command, SELECT_ALL or DESELECT_ALL, together with an
 * untyped data payload.
 */
package com.android.contacts.common.list;

public interface CheckCommandListener {
    public static final int SELECT_ALL = 0;
    public static final int DESELECT_ALL = 1;

    public void onReceiveCommand(int command, Object data);
}
