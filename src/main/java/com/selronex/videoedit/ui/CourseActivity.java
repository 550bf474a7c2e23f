/*
 * Shows course categories as tabs above swipeable pages. initData requests "findAllCourse" from
 * ApiClient, and a successful response goes to populateCourseTabs. That method sorts the course
 * types by index number, labels a CustomTabView with their names and gives a ViewPager one
 * CourseDetailSegment per type. Tab taps move the pager, and pager scrolling moves the tab
 * indicator, so the two stay in step. Views are found once through getCachedView and kept in
 * viewCache.
 */
package com.selronex.videoedit.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selronex.commonlib.base.BaseActivity;
import com.selronex.videoedit.mvp.m.NetCourse;
import com.selronex.videoedit.ui.fragment.CourseDetailSegment;
import com.selronex.videoedit.view.CustomTabView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;

import unnamed.DownloadCallback;
import unnamed.ApiClient;
import unnamed.IdRes;
import unnamed.LayoutRes;
import unnamed.Logger2;
import unnamed.StringIds;
import unnamed.UrlUtils;

public final class CourseActivity extends BaseActivity implements CustomTabView.TabSelectionListener, ViewPager.OnPageChangeListener {
    /**
     * Maps a view id to the View found for it; it is created on the first lookup.
     */
    public HashMap viewCache;

    /**
     * Calls findViewById only when no view is stored for the id. A null result is stored, but null
     * fails the check, so a missing id is searched again on every call.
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
        return LayoutRes.activity_course;
    }

    @Override
    public void initData(Bundle bundle) {
        ApiClient.getInstance().request("findAllCourse", new DownloadCallback<NetCourse>() {
            @Override
            public void onError(String message) {
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(CourseActivity.this, CourseActivity.this.getResources().getString(StringIds.request_resources_failed), 0).show();
            }

            @Override
            public void onSuccess(NetCourse netCourse) {
                // A null response leaves both the tabs and the pager empty, and no message is
                // shown.
                if (netCourse != null) {
                    CourseActivity.this.populateCourseTabs(netCourse);
                }
            }
        }, UrlUtils.getBaseParam(this));
        ((ImageView) getCachedView(IdRes.course_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CourseActivity.this.finish();
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Adding position and offset gives a fractional page. For example, page 1 dragged 30%
        // toward page 2 gives 1.3, so the indicator follows the finger rather than jumping.
        Logger2.log("VIEWPAGER", "position(" + position + ") positionOffset(" + positionOffset + ") positionOffsetPixels(" + positionOffsetPixels + ")");
        ((CustomTabView) getCachedView(IdRes.segment_view)).setScrollPosition(((float) position) + positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * Passing true makes the pager scroll smoothly to the tapped page instead of snapping.
     */
    @Override
    public void onTabSelected(CustomTabView customTabView, int position) {
        ((ViewPager) getCachedView(IdRes.page_view)).setCurrentItem(position, true);
    }

    public final void populateCourseTabs(NetCourse netCourse) {
        // sortedWith returns a new sorted list and leaves netCourse's order alone. Tab labels and
        // pages both read this one list, so tab i always matches page i.
        List<NetCourse.CourseTypeBean> segmentsList = CollectionsKt.sortedWith(netCourse.getData(), new CourseIndexComparator());
        CustomTabView tabView = (CustomTabView) getCachedView(IdRes.segment_view);
        // The initial capacity is the list size; the 10 applies only to iterables that are not
        // collections.
        Collection<String> names = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(segmentsList, 10));
        for (NetCourse.CourseTypeBean bean : segmentsList) {
            String name = bean.getName();
            if (name == null) {
                // A type with no name still gets a placeholder tab, which keeps the tab count
                // equal to the page count.
                name = "--";
            }
            names.add(name);
        }
        tabView.setItems(CollectionsKt.toList(names), this);
        ViewPager viewPager = (ViewPager) getCachedView(IdRes.page_view);
        // Behavior 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page's fragment
        // is resumed.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), 1) {
            @Override
            public int getCount() {
                return segmentsList.size();
            }

            @Override
            public Fragment getItem(int position) {
                Object obj = segmentsList.get(position);
                // FragmentPagerAdapter calls getItem only when the fragment manager holds no
                // fragment for that position yet.
                return new CourseDetailSegment((NetCourse.CourseTypeBean) obj);
            }
        });
        ((ViewPager) getCachedView(IdRes.page_view)).addOnPageChangeListener(this);
    }
}
