/*
 * Stores the Ui the fragment hands over in onUiReady until onUiUnready.
 */
package com.android.incallui;

/**
 * Logic behind one in-call fragment; it holds the fragment's Ui while the views exist.
 */
public abstract class Presenter<U> {
    private U mUi;

    public void onUiReady(U ui) {
        mUi = ui;
    }

    public void onUiUnready(U ui) {
        mUi = null;
    }

    /**
     * Null before onUiReady and after onUiUnready, so callers must check it.
     */
    public U getUi() {
        return mUi;
    }
}
