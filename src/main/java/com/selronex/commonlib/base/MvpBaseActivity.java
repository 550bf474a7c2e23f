/*
 * Adds a presenter to BaseActivity: initData, called by BaseActivity.onCreate after the layout is
 * set, creates and attaches the presenter and then calls initListeners, and onDestroy detaches it
 * before the base cleanup. A null presenter is allowed and is then neither attached nor detached.
 */
package com.selronex.commonlib.base;

import android.os.Bundle;

import unnamed.BasePresenter;

public abstract class MvpBaseActivity<T extends BasePresenter> extends BaseActivity {
    public T presenter;

    public abstract T createPresenter();

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    public abstract void initListeners();

    @Override
    public void initData(Bundle savedInstanceState) {
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        initListeners();
    }
}
