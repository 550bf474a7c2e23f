/*
 * Settings screen whose one wired row, setting_1, opens WaterMarkerActivity when tapped. Views are
 * found through getCachedView and kept in a map from id to view.
 */
package com.selronex.videoedit.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.selronex.commonlib.base.BaseActivity;

import java.util.HashMap;

import unnamed.IdRes;
import unnamed.LayoutRes;

public final class SettingActivity extends BaseActivity {
    public HashMap viewCache;

    /**
     * Calls findViewById only on the first lookup of an id. A null result fails the check, so a
     * missing id is searched again on each call.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_setting;
    }

    /**
     * Rows in the layout other than setting_1 get no click handler in this method.
     */
    @Override
    public void initData(Bundle bundle) {
        ((RelativeLayout) getCachedView(IdRes.setting_1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SettingActivity.this.openActivity(WaterMarkerActivity.class);
            }
        });
    }
}
