/*
 * Checks the Genie editor's subtitle tab end to end. It builds a one-clip movie with MovieBuilder,
 * starts GenieMainActivity with it and opens the tab, then finds the first page in the bottom
 * bar's fragment list. It checks that the page's list holds four styles, and that tapping the
 * first style adds one TITLE subtitle to the movie that OperatingQueue holds. The teardown
 * destroys the activity before it clears the queue and the shared database, so the next test
 * starts with neither.
 */
package com.selronex.videoedit.genie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selronex.daolib.VmarkDataBase;
import com.selronex.daolib.operating.timeRange.SubtitleTimeRange;
import com.selronex.videoedit.OperatingQueue;
import com.selronex.videoedit.R;
import com.selronex.videoedit.genie.activity.GenieMainActivity;
import com.selronex.videoedit.genie.bean.MediaBean;
import com.selronex.videoedit.module.SubtitleType;
import com.selronex.videoedit.view.BottomVideoFunctionLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.MovieBuilder;
import unnamed.SubtitleSelectionFragment;
import unnamed.SubtitleStyleAdapter;
import unnamed.SubtitleTabFragment;

/** The Genie editor's subtitle tab: its pages list the Genie styles, and a tap puts a title on the movie. */
@RunWith(RobolectricTestRunner.class)
public class GenieSubtitleTabTest {
    private ActivityController<GenieMainActivity> controller;

    /**
     * Destroy the activity first, then empty the queue and close the database; nulling the static
     * instance keeps the next test from reaching a closed database through it.
     */
    @After
    public void close() {
        controller.pause().stop().destroy();
        OperatingQueue.getInstance().clearAll();
        VmarkDataBase.getInstance().close();
        VmarkDataBase.instance = null;
    }

    @Test
    public void theSubtitleTabsPagesAreTheGenieOnesAndAStyleAddsATitle() {
        // The database gets the application context before the activity exists, because the
        // activity reads it while it is being set up.
        VmarkDataBase.setAppContext(RuntimeEnvironment.getApplication());
        ArrayList<MediaBean> picked = new ArrayList<>();
        // A single picked clip is enough for MovieBuilder to build the movie sent in the "movie"
        // extra.
        picked.add(new MediaBean("/clips/a.mp4", null, 1, "1", "1", "1920x1080", 4000, "1"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenieMainActivity.class);
        intent.putExtra("movie", MovieBuilder.buildMovie(picked));
        controller = Robolectric.buildActivity(GenieMainActivity.class, intent).setup();
        GenieMainActivity activity = controller.get();
        // Opening the tab posts work to the main looper; idling 50 ms lets the tab's pages create
        // their views before the test looks them up.
        activity.findViewById(R.id.ll_5).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        BottomVideoFunctionLayout bar = activity.findViewById(R.id.bottom_function_layout);
        // Index 4 of the bar's fragmentList is cast to SubtitleTabFragment, and its first inner
        // fragment is the page under test.
        Fragment page = ((SubtitleTabFragment) bar.fragmentList.get(4)).getFragments().get(0);
        assertTrue(page instanceof SubtitleSelectionFragment);
        RecyclerView styles = page.requireView().findViewById(R.id.subtitle_recycle_view);
        assertTrue(styles.getAdapter() instanceof SubtitleStyleAdapter);
        assertEquals(4, styles.getAdapter().getItemCount());

        // Measuring and laying the list out at 2000x300 makes it bind its rows; without a layout,
        // findViewHolderForAdapterPosition would return null.
        styles.measure(0, 0);
        styles.layout(0, 0, 2000, 300);
        styles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_filter_icon).performClick();
        // The tap's effect is read from the movie that OperatingQueue currently holds, not from
        // the view.
        List<SubtitleTimeRange> subtitles = OperatingQueue.getInstance().take().getVideoTrack().getSubtitleTimeRanges();
        assertEquals(1, subtitles.size());
        assertEquals(SubtitleType.TITLE.ordinal(), subtitles.get(0).getSubtitleType());
    }
}
