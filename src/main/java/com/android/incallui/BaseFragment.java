/*
 * Ties a presenter to the fragment's lifecycle: the presenter is made in onCreate, receives the Ui
 * once the activity is created and loses it when the view is destroyed, so one presenter outlives
 * each view.
 */
package com.android.incallui;

import android.app.Fragment;
import android.os.Bundle;

/**
 * A fragment that creates its presenter and hands it the Ui once the views exist.
 */
public abstract class BaseFragment<T extends Presenter<U>, U> extends Fragment {
    private T mPresenter;

    abstract T createPresenter();

    abstract U getUi();

    public T getPresenter() {
        return mPresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPresenter.onUiReady(getUi());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.onUiUnready(getUi());
    }
}
