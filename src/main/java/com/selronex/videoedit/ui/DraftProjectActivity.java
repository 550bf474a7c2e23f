/*
 * Home screen for drafts. On start it asks for storage permission, builds a ViewPager from the
 * draftArr titles and binds a TabLayout to it. It also offers buttons to add media and open
 * settings. The add button sets pendingMediaRequest, so a later grant of request code 1 through
 * onPermissionsGranted opens MediaListActivity without a second tap. The isAddTemple boolean
 * resource decides whether the first page shows templates.
 */
package com.selronex.videoedit.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selronex.commonlib.base.BaseActivity;
import com.selronex.videoedit.ui.fragment.DraftProjectFragment;
import com.selronex.videoedit.ui.fragment.TemplateFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;

import unnamed.ArrayRes;
import unnamed.ColorRes;
import unnamed.DensityUtils;
import unnamed.IdRes;
import unnamed.LayoutRes;
import unnamed.ResourceIds;
import unnamed.StringIds;
import unnamed.SubtitlePagerAdapter;
import unnamed.TabIndicatorDrawable;

public final class DraftProjectActivity extends BaseActivity {
    public HashMap viewCache;
    /**
     * True once the add button was tapped; it tells the grant callback to open MediaListActivity,
     * and is cleared when that happens.
     */
    public boolean pendingMediaRequest;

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
        return LayoutRes.activity_draft_project;
    }

    @Override
    public void initData(Bundle bundle) {
        Resources resources = getResources();
        // The request made on start uses the same code 1 but leaves pendingMediaRequest false, so
        // granting it opens nothing.
        requestPermissions(resources.getString(StringIds.request_read), 1, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        ((ImageView) getCachedView(IdRes.img_add_edit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DraftProjectActivity.this.pendingMediaRequest = true;
                // If both permissions are already held, the list opens at once. Otherwise the
                // request is repeated and the grant callback opens it.
                if (DraftProjectActivity.this.hasPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    DraftProjectActivity.this.openActivity(MediaListActivity.class);
                } else {
                    DraftProjectActivity.this.requestPermissions(DraftProjectActivity.this.getResources().getString(StringIds.request_read), 1, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
                }
            }
        });
        ((ImageView) getCachedView(IdRes.img_set)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DraftProjectActivity.this.openActivity(SettingActivity.class);
            }
        });
        String[] titles = getResources().getStringArray(ArrayRes.draftArr);
        // The pager needs its adapter before setupWithViewPager below, because that call creates
        // one tab per adapter page.
        setupPager(titles);
        // The tab colours and indicator are set here, before the tabs are bound to the pager.
        setupTabIndicator();
        ((TabLayout) getCachedView(IdRes.draft_tab_layout)).setupWithViewPager((ViewPager) getCachedView(IdRes.draft_view_pager));
        // Tab i gets titles[i]. getTabAt returns null past the last tab, so any title without a
        // tab is skipped.
        int index = 0;
        for (String title : titles) {
            TabLayout.Tab tab = ((TabLayout) getCachedView(IdRes.draft_tab_layout)).getTabAt(index);
            if (tab != null) {
                tab.setText(title);
            }
            index++;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Other request codes, and a grant that no tap is waiting on, are ignored. The flag is
        // cleared first so a repeated grant does not open the list twice.
        if (requestCode == 1 && this.pendingMediaRequest) {
            this.pendingMediaRequest = false;
            openActivity(MediaListActivity.class);
        }
    }

    /**
     * Unselected tab text uses colorBottomTextNormal and the selected tab is white. The indicator
     * drawable is sized from 40 dp and 18 dp, converted to pixels for this screen's density.
     */
    public final void setupTabIndicator() {
        Resources resources = getResources();
        ((TabLayout) getCachedView(IdRes.draft_tab_layout)).setTabTextColors(resources.getColor(ColorRes.colorBottomTextNormal), resources.getColor(ColorRes.colorWhite));
        ((TabLayout) getCachedView(IdRes.draft_tab_layout)).setSelectedTabIndicator(new TabIndicatorDrawable(DensityUtils.dp2px(this, 40.0f), DensityUtils.dp2px(this, 18.0f)));
    }

    public final void setupPager(String[] titles) {
        List list;
        Resources resources = getResources();
        // Without templates, each title gets a DraftProjectFragment. With templates, position 0
        // becomes a TemplateFragment and its title is not passed to it, so titles A, B and C give
        // Template, Draft(B) and Draft(C).
        if (!resources.getBoolean(ResourceIds.isAddTemple)) {
            Collection fragments = new ArrayList(titles.length);
            for (String title : titles) {
                fragments.add(DraftProjectFragment.factory.newInstance(title));
            }
            list = CollectionsKt.toList(fragments);
        } else {
            Collection fragments = new ArrayList(titles.length);
            int position = 0;
            for (String title : titles) {
                // The first page shows templates when they are enabled
                fragments.add(position == 0 ? new TemplateFragment() : DraftProjectFragment.factory.newInstance(title));
                position++;
            }
            list = CollectionsKt.toList(fragments);
        }
        ViewPager viewPager = (ViewPager) getCachedView(IdRes.draft_view_pager);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // Pages keep the order of titles, so page i lines up with the tab text set from titles[i].
        viewPager.setAdapter(new SubtitlePagerAdapter(list, supportFragmentManager));
    }
}
