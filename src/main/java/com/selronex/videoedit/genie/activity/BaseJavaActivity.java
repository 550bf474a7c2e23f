package com.selronex.videoedit.genie.activity;

import android.os.Bundle;

import com.selronex.commonlib.base.BaseActivity;

/**
 * Base of the Genie gallery screens: the layout from getLayoutId, then initView.
 */
public abstract class BaseJavaActivity extends BaseActivity {

    public abstract void initView();

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
    }
}
