package com.selronex.videoedit.ui;

import static com.selronex.videoedit.ui.ApiStandIn.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selronex.videoedit.R;
import com.selronex.videoedit.mvp.m.NetCourse;
import com.selronex.videoedit.view.DrawerDownLayout;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CourseActivityTest {

    /**
     * Started once before all tests in the class and stopped once after them, so every test shares
     * one server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ApiStandIn.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ApiStandIn.stop();
    }

    /**
     * Every test starts against the live server; the error test calls initApp again to point the
     * app elsewhere.
     */
    @Before
    public void setUp() throws Exception {
        ApiStandIn.initApp(ApiStandIn.server.url());
    }

    @After
    public void tearDown() {
        ApiStandIn.closeDatabase();
    }

    @Test
    public void coursesFillTabsAndARowExpandsToItsDetails() throws Exception {
        CourseActivity activity = Robolectric.buildActivity(CourseActivity.class).setup().get();
        // rows returns null until the page fragment and its view exist, so the null check comes
        // before the row count.
        waitFor("the first page's rows", () -> rows(activity, 0) != null && rows(activity, 0).getChildCount() == 2);
        assertEquals(Arrays.asList("Basics", "Effects"), tabs(activity));
        View row = rows(activity, 0).getChildAt(0);
        assertEquals("Cut a clip", ((TextView) row.findViewById(R.id.title_view)).getText().toString());
        assertEquals("Add music", ((TextView) rows(activity, 0).getChildAt(1).findViewById(R.id.title_view)).getText().toString());

        DrawerDownLayout drawer = row.findViewById(R.id.drawer);
        // The drawer's tip view appears only once the row's details have loaded, so the test waits
        // for it before reading it.
        waitFor("the row's details", () -> drawer.findViewById(R.id.tip_view) != null);
        assertEquals("Move the timeline to the cut, then tap Cut.",
                ((TextView) drawer.findViewById(R.id.tip_view)).getText().toString());
        // The first click opens the drawer, with radio reaching 1 and the row icon turned 180
        // degrees; the second click closes it back to radio 0.
        row.findViewById(R.id.course_content_item).performClick();
        waitFor("the drawer to open", () -> drawer.getRadio() == 1f);
        assertEquals(180f, row.findViewById(R.id.row_icon).getRotation(), 0f);
        row.findViewById(R.id.course_content_item).performClick();
        waitFor("the drawer to close", () -> drawer.getRadio() == 0f);
    }

    @Test
    public void aServerErrorShowsTheFailureMessageAndTabsFollowTheIndex() throws Exception {
        // Re-pointing at a URL with no listener makes the course request fail, which should show
        // the request_resources_failed toast and leave the tab bar empty.
        ApiStandIn.initApp(ApiStandIn.closedUrl());
        CourseActivity activity = Robolectric.buildActivity(CourseActivity.class).setup().get();
        waitFor("the failure message", () -> activity.getString(R.string.request_resources_failed)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(new ArrayList<String>(), tabs(activity));

        // The entries arrive with ids 2, 1, 3 but the tabs come out as Basics, Effects, "--", so
        // they follow indexNum, and the entry with no name shows "--".
        activity.populateCourseTabs(new Gson().fromJson("{\"data\":[{\"id\":2,\"name\":\"Effects\",\"indexNum\":2},"
                + "{\"id\":1,\"name\":\"Basics\",\"indexNum\":1},{\"id\":3,\"indexNum\":3}]}", NetCourse.class));
        assertEquals(Arrays.asList("Basics", "Effects", "--"), tabs(activity));
    }

    private static List<String> tabs(CourseActivity activity) {
        // The tab views sit in the first child of segment_view; children that are not TextViews
        // are skipped.
        ViewGroup bar = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.segment_view)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextView) {
                titles.add(((TextView) bar.getChildAt(i)).getText().toString());
            }
        }
        return titles;
    }

    private static RecyclerView rows(CourseActivity activity, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>"; the lookup
        // gives null while the page or its view has not been created yet.
        Fragment page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.page_view + ":" + position);
        return page == null || page.getView() == null ? null : page.getView().findViewById(R.id.list_view);
    }
}
